package vmt.fits.filter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
   A class that controls wrapping of various input streams.

   A FilterBroker has a Map from file endings to Filters, and can
   choose a filter and apply it to an InputStream given a file name.
**/

public class FilterBroker {

    /**
     * Maps an ending to its Filter. Adding a second filter with the same ending replaces the
     * first.
     */
    Map filters = new HashMap();
    PasswordProvider password_source;
    String last_filename;
    /** Set a password provider (source for passwords as used to construct
        encrypted filters). **/
    public void setPasswordProvider(PasswordProvider p) {
	password_source = p;
    };

    /** Find and add default filters. The file filter.properties is found
        in the directory of this class **/
   public void addDefaultFilters() throws IOException {
       addDefaultFilters(getClass());
   }

    /** Find and add default filters. The file filter.properties is found
        in the package directory of the given class. addDefaultFilters()
       uses this method with the class this. **/
   public void addDefaultFilters(Class c) throws IOException {
	// Resource path is the package with dots turned to slashes, e.g. vmt.fits.filter gives
	// "vmt/fits/filter/filter.properties".
	ClassLoader loader = c.getClassLoader();
	String name = c.getPackage().getName().replace('.','/')
				+"/filter.properties";
	InputStream in = loader.getResourceAsStream(name);
	if (in == null)
	    throw new IOException("Could not find default filter property file");
	Properties p = new Properties();
	try (in) {
	    p.load(in);
	}
	addFilters(p);
    };

    /**
       Read filter definitions from properties.
       The properties object p should contain the definitions in the
       following form:
<pre>
           exten0= tgz
           class0= ExtractTGZInputStream
	   name0  = tar ball

           exten1= gz
           class1= GZIPInputStream
	   name1  = GZIP file
</pre>
	The first item must have index 0.

       @param p Properties object containing filter definitions
    **/

    public void addFilters(Properties p) {
	// Reads indices 0, 1, 2 and so on. It stops at the first index lacking exten or class, so with
	// exten0 and exten2 only entry 0 is read. An entry with no name is skipped, but reading
	// continues.
	for (int i = 0; ; i++) {
	    String exten = p.getProperty("exten"+i);
	    if (exten == null)
		break;
	    String classname = p.getProperty("class"+i);
	    if (classname == null)
		break;
	    String filtername = p.getProperty("name"+i);
	    if (filtername != null)
		addFilter(exten,classname,filtername);
	}
    };

    /**
       Add one filter definition

       @param ending File name ending (without .) of file types
                      this filter is applicable to
       @param name   Java class name for the filter class. That is,
                      a non-abstract subclass of java.io.InputStream
		      which has accessible constructors of two forms:
       <pre>
                      public (Subclass)(InputStream source)
       or
       <pre>
                      public (Subclass)(InputStream source,
		                         java.lang.String password)

		      The former is used if the file ending does not
		      require a password, the latter is used if the file
		      ending requires a password.
       </pre></pre>

       @param description A short description of the file type to be used
                 for selection.
    **/
      public void addFilter(String ending, String name, String description) {
	Filter f = new Filter(ending,name,description);
	addFilter(f);
      };

    private void addFilter(Filter f) {
	filters.put(f.getEnding(),f);
    };

    private Filter findFilter(String name) {
	// Matching is a plain suffix test with no dot required. HashMap order is unspecified, so when
	// two endings both match a name, either may be chosen.
	for (Iterator it = filters.keySet().iterator() ; it.hasNext();) {
	    String ending = (String)it.next();
	    // A null name throws NullPointerException here.
	    if (name.endsWith(ending))
		return (Filter)filters.get(ending);
	};
	return null;
    };

    public boolean hasFilter(String filename) {
	if (findFilter(filename) != null)
	    return true;
	return false;
    };
    /**
       Filter the data from in based on the name.

       @param in Input data stream
       @param name File (or URL etc.) name of the source.
                   This is used to find out if the data should be
		   passed through filters, and if so, which ones.
       @return Argument in or a new InputStream constructed from in and
               filtered according to the filters in this FilterBroker
       @exception FilterException Failure to apply relevant filters.
    **/
    public InputStream filter(InputStream in, String name)
							throws FilterException {
	// "a.tgz" is handled as "a.tar.gz" before any matching.
	if (name.endsWith(".tgz"))
	    name = name.substring(0,name.length()-4)+".tar.gz";
	Filter f = findFilter(name);
	if (f == null) {
	    // Set only when the chain ends without a match. A FilterException part way through leaves
	    // the value from an earlier call.
	    last_filename = name;
	    return in;
	}
	in = f.instantiate(in,password_source);
	// Removes the ending and the dot before it: "a.tar.gz" with ending "gz" leaves "a.tar", which
	// is matched next.
	name = name.substring(0,name.length()-f.getEnding().length()).replaceFirst("\\.$","");
	return filter(in,name); // allow several endings to be filtered in turn
    };

    /** After successful filtering using filter(),
	getLastFileName returns the filename without
	the suffixes of the applied filters. **/

    public String getLastFileName() {
	return last_filename;
    };

}
