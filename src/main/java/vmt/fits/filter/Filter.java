package vmt.fits.filter;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** A class representing one filter for fits files.

<dl>
<dt> ending </dt><dd> The file name ending that this is a filter for
<dt> classname </dt><dd> Class implementing the filter
<dt> name </dt><dd> A short text describing the file type produced.
</dl>
**/

public class Filter {
    private String ending;
    private String classname;
    private String name;

    private Constructor constructor;
    private boolean need_password;

    public Filter(String ending, String classname, String name) {
	this.ending = ending;
	this.classname = classname;
	this.name = name;
    }
    public String getEnding() {
	return ending;
    }
    public String getName() {
	return name;
    }
    static Class inputStreamClass;
    static Class stringClass;

    /**
     * Looks up the filter constructor once and caches it. The (InputStream) form is tried first,
     * so a class that has both forms is never asked for a password. A failed lookup is not cached,
     * so it is tried again on every call.
     */
    private void findConstructor() throws FilterException {
	if (constructor != null)
	    return;
	Class c = null;
	try {
	    c = Class.forName(classname);
	} catch (ClassNotFoundException e) {
	    throw new FilterException("Software not present",this,e);
	}
	try {
	    Class[] para = new Class[1];
	    // Filled on first use and shared by all filters.
	    if (inputStreamClass == null)
		try {
		    inputStreamClass = Class.forName("java.io.InputStream");
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	    para[0] = inputStreamClass;
	    constructor = c.getConstructor(para);
	    need_password = false;
	    return;
	}  catch (NoSuchMethodException e) {
	}
	try {
	    Class[] para = new Class[2];
	    if (inputStreamClass == null)
		try {
		    inputStreamClass = Class.forName("java.io.InputStream");
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	    para[0] = inputStreamClass;
	    if (stringClass == null)
		try {
		    stringClass = Class.forName("java.lang.String");
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	    para[1] = stringClass;
	    constructor = c.getConstructor(para);
	    need_password = true;
	    return;
	}  catch (NoSuchMethodException e) {
	    throw new FilterException("No appropriate constructor",this,e);
	}
    };

    /**
       @param in    the InputStream that shall be filtered (which may be the
                    output from another filter
       @param password source of passwords
       @return an InputStream that will deliver the filtered data.
    **/
    public InputStream instantiate(InputStream in,PasswordProvider password)
								throws FilterException {
	findConstructor();
	Object[] args;
	// Set by findConstructor according to which constructor form was found.
	if (need_password) {
	    if (password == null)
		throw new FilterException("No password provider available",
								this,null);
	    Object[] p = new Object[2];
	    p[0] = in;
	    // Whatever the provider returns, including null after a cancelled dialog, is passed to the
	    // constructor unchanged.
	    p[1] = password.getPassword();
	    args = p;
	} else {
	    Object[] p = new Object[1];
	    p[0] = in;
	    args = p;
	}
	try {
	    // If the class is not an InputStream, the object is built first and the cast fails
	    // afterwards.
	    return (InputStream)constructor.newInstance(args);
	} catch (InstantiationException e) {
	    throw new FilterException("Implementation class is abstract or an interface",this,e);
	} catch (IllegalAccessException e) {
	    throw new FilterException("Implementation class does not have a public constructor",this,e);
	} catch (InvocationTargetException e) {
	    // Reports the exception thrown inside the filter's constructor, not the reflection
	    // wrapper. getTargetException is used if getCause throws.
	    Throwable t = null;
	    try {
		t = e.getCause();
	    } catch (Throwable t2) {
		t = e.getTargetException();
	    }
	    throw new FilterException("Could not create filtering object - bad password or data format",this, t);
	} catch (ClassCastException e) {
	    throw new FilterException("Bad implementation - "+classname +" is not a subclass of java.io.InputStream",this,e);
	}
    };

    public String toString() {
	return "Filter "+getName()+" for ending "+getEnding();
    }
}
