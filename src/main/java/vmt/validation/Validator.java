/*
 * Checks text typed into control-panel fields or read from a session file against per-field syntax
 * and range rules. Each validate method first records the value, the field's display name and a
 * support line, then tests the string, so getInvalidMessage reports the check most recently run.
 * isValid dispatches a field id to its rule, and some wavelength and channel rules change in the
 * nuller submode. The source chosen at construction decides whether the message speaks of operator
 * input or a session file.
 */
package vmt.validation;

import vmt.engine.WavelengthParameters;
import vmt.engine.target.TargetBase;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.gui.controlPanels.SubPanel;

public class Validator
{
	/**
	 * Inclusive bounds for angles in degrees, used by validateDegrees.
	 */
	public final static double DEG_MIN = 0;
	public final static double DEG_MAX = 360;
	/**
	 * Declination bounds; validateDeclination excludes DEC_MIN but includes DEC_MAX.
	 */
	public final static double DEC_MIN = -90;
	public final static double DEC_MAX = 90;
	public final static double FLUX_MIN = 0;
	public final static double FLUX_MAX = 1;
	/**
	 * Values for the constructor's source, choosing the wording of getInvalidMessage.
	 */
	public static final int OPERATOR_INPUT = 0;
	public static final int SESSION_FILE = 1;
	
	private int source = -1;
	private String invalidOperatorInputMessage = null;
	private String invalidSessionFileInputMessage = null;
	private String supportMessage = null;

	public Validator(int sourceToValidate) {
		this.source = sourceToValidate;
	}
	
	private void setInvalidMessages(String value, String field)
	{
		this.invalidOperatorInputMessage = "ERROR! Illegal Value (" + value + ") entered in \"" + field + "\" field.";
		this.invalidSessionFileInputMessage = "ERROR! Illegal Value (" + value + ") found for \"" + field + "\" in Session File.";
	}
	
	private void setSupportMessage(String message)
	{
		this.supportMessage = message;
	}
	
	/**
	 * Joins the chosen wording with the support line from the latest check; a source other than
	 * the two constants gives null.
	 */
	public String getInvalidMessage()
	{
		String errorString = null;
		if (this.source == Validator.OPERATOR_INPUT)
			errorString = this.invalidOperatorInputMessage + "\n" + this.supportMessage;
		if (this.source == Validator.SESSION_FILE)
			errorString = this.invalidSessionFileInputMessage + "\n" + this.supportMessage;
		return errorString;
	}
	
	public boolean validateInteger(String i)
	{
		boolean valid = false;
		// A minus sign followed only by zeros, such as "-" or "-00", is rejected so negative zero
		// never passes; "+0" and "0" still match the digit pattern below.
		if (i.matches("-[0]*"))
			valid = false;
		else
			valid = i.matches("[-+]?[0-9]+");
		return valid;
	}
	
	public boolean isFloat(String f)
	{
		boolean valid = false;
		// Rejects negative-zero forms such as "-0", "-." or "-0.00" before the other patterns run.
		if (f.matches("-[0]*[.]?[0]*"))
			valid = false;
		else
		{
			// The result is the OR of four tests: a plain integer; exactly one digit after the
			// point followed by an exponent ("1.5E3" passes, "1.25E3" and "1E3" do not); a point
			// with digits after it (".5"); or digits before it ("1."). An empty string or a lone
			// "." matches none of them.
			valid = this.validateInteger(f);
			valid = f.matches("[-+]?[0-9]+[.]{1}[0-9][Ee][-+]?[0-9]+") || valid;
			valid = f.matches("[-+]?[0-9]*[.]{1}[0-9]+") || valid;
			valid = f.matches("[-+]?[0-9]+[.]{1}[0-9]*") || valid;
		}
		return valid;
	}
	
	public boolean validateFloat(int parameter, String f)
	{
		// The messages are set before the test, so they are ready whether or not it fails.
		this.setInvalidMessages(f,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Value must be a floating point number.");
		boolean valid = false;
		valid  = this.isFloat(f);
		return valid;
	}
		
	public boolean validateFloat_NonNegative(int parameter, String f)
	{
		this.setInvalidMessages(f,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Value must be a non-negative number.");
		boolean valid = false;
		if (this.isFloat(f))
		{
			double value = Double.parseDouble(f);
			valid =  value>=0;
		}
		return valid;
	}
	
	public boolean validateFloat_Positive(int parameter, String f)
	{
		this.setInvalidMessages(f,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Value must be a positive number.");
		boolean valid = false;
		if (this.isFloat(f))
		{
			double value = Double.parseDouble(f);
			// Zero fails here; validateFloat_NonNegative is the variant that accepts it.
			valid =  value>0;
		}
		return valid;
	}
	
	public boolean validateFloat_GE_LE(int parameter, String f, double min, double max)
	{
		this.setInvalidMessages(f,SubPanel.getFieldName(parameter));
		// The bracket style in the support line mirrors the comparison: square brackets for
		// inclusive ends, round for exclusive.
		this.setSupportMessage("Legal Values are [ " + min + " , " + max + " ]");
		boolean valid = false;
		if (this.isFloat(f))
		{
			double value = Double.parseDouble(f);
			valid =  value>=min && value<=max;
		}
		return valid;
	}
	
	public boolean validateFloat_GT_LE(int parameter, String f, double min, double max)
	{
		this.setInvalidMessages(f,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Legal Values are ( " + min + " , " + max + " ]");
		boolean valid = false;
		if (this.isFloat(f))
		{
			double value = Double.parseDouble(f);
			valid =  value>min && value<=max;
		}
		return valid;
	}
	
	public boolean validateFloat_GE_LT(int parameter, String f, double min, double max)
	{
		this.setInvalidMessages(f,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Legal Values are [ " + min + " , " + max + " )");
		boolean valid = false;
		if (this.isFloat(f))
		{
			double value = Double.parseDouble(f);
			valid =  value>=min && value<max;
		}
		return valid;
	}
	
	public boolean validateFloat_GT_LT(int parameter, String f, double min, double max)
	{
		this.setInvalidMessages(f,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Legal Values are ( " + min + " , " + max + " )");
		boolean valid = false;
		if (this.isFloat(f))
		{
			double value = Double.parseDouble(f);
			valid =  value>min && value<max;
		}
		return valid;
	}
	
	public boolean validateString(int parameter, String s)
	{
		this.setInvalidMessages(s,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Value must be a non-null.");
		// An empty string fails; any other content, including spaces, passes.
		if ( s.length() > 0 )
			return true;
		else
			return false;
	}
	
	public boolean validateInteger_GE_LE(int parameter, String i, int min, int max)
	{
		this.setInvalidMessages(i,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Legal Values are [ " + min + " , " + max + " ]");
		boolean valid = false;
		if (this.validateInteger(i))
		{
			// Parsed as a double, so a digit string beyond the int range is compared, not thrown.
			double value = Double.parseDouble(i);
			valid =  value>=min && value<=max;
		}
		return valid;
	}
	
	public boolean validateDegrees(int parameter, String d)
	{
		return this.validateFloat_GE_LE(parameter, d, Validator.DEG_MIN, Validator.DEG_MAX);
	}
	
	public boolean validateMilliArcseconds(int parameter, String m)
	{
		return this.validateFloat_NonNegative(parameter, m);
	}
	
	public boolean validateWavelength(int parameter, String w)
	{
		return this.validateFloat_Positive(parameter, w);
	}
	
	public boolean validateNullerWavelength(int parameter, String w){
		// Row 5 of BAND_LIMITS supplies the inclusive lower and upper bounds.
		return validateFloat_GE_LE(parameter,w,WavelengthParameters.BAND_LIMITS[5][0],
				WavelengthParameters.BAND_LIMITS[5][1]);
	}
	
	public boolean validateDeclination(int parameter, String d)
	{
		this.setInvalidMessages(d,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Legal Values are ( -90.0 , +90.0 ]");
		boolean valid = false;
		if (this.isFloat(d))
		{
			double value = Double.parseDouble(d);
			// -90 itself fails while +90 passes, as the support line's brackets say.
			valid =  value>Validator.DEC_MIN && value<=Validator.DEC_MAX;
		}
		return valid;
	}
	
	public boolean validateTargetName(int parameter, String n)
	{
		this.setInvalidMessages(n,SubPanel.getFieldName(parameter));
		this.setSupportMessage("Name must be 1 to 20 characters.");
		// Length is checked first, and only if it passes does the support line switch to the
		// spacing rule, so the message names the rule that failed.
		boolean valid =  n.length()>0 && n.length()<=TargetBase.MAX_TGT_NAME_LENGTH;
		if (valid)
		{
			this.setSupportMessage("Target name cannot contain spaces!");
			// [\\S]+ rejects any whitespace, so tabs fail as well as spaces.
			valid = n.matches("[\\S]+");
		}
		return valid;
	}
	
	// parameter is the field id also passed to SubPanel.getFieldName
	public boolean isValid(int parameter, String value)
	{
		boolean valid = false;
		// A field id with no case leaves valid false, and the messages from the previous check
		// stay in place.
		switch(parameter){
			case SubPanel.TP_NAME:
				valid = this.validateTargetName(parameter,value);
				break;
			case SubPanel.TP_RA_OFFSET:
				valid = this.validateFloat(parameter,value);
				break;
			case SubPanel.TP_DEC_OFFSET:
				valid = this.validateFloat(parameter,value);
				break;
			case SubPanel.TP_FLUX:
				valid = this.validateFloat_GE_LE(parameter,value,Validator.FLUX_MIN,Validator.FLUX_MAX);  //will automatically dissalow -0
				break;
			case SubPanel.TP_INNER_MAJOR:
			case SubPanel.TP_OUTER_MAJOR:
			case SubPanel.TP_OUTER_MINOR:
				valid = this.validateMilliArcseconds(parameter,value);
				break;
			case SubPanel.TP_POSITION_ANGLE:
				valid = this.validateDegrees(parameter,value);
				break;
			case SubPanel.IP_VISIBILITY_ERROR:
			case SubPanel.IP_NULL_DEPTH_ERROR:
				valid = this.validateFloat_NonNegative(parameter, value);
				break;
			case SubPanel.WP_WAVELENGTH_CENTER:
			case SubPanel.WP_BAND_LOWER_LIMIT:
			case SubPanel.WP_BAND_UPPER_LIMIT:
				// In the nuller submode all three wavelength fields share the band-row bounds;
				// otherwise any positive value passes.
				if (ImageUploadPanel.kiSubmodeIsNuller()){
					valid = this.validateNullerWavelength(parameter,value);
				}else{
					valid = this.validateWavelength(parameter,value);
				}
				break;
			case SubPanel.WP_SPECTRAL_BAND:
				// The band index must be a whole number from 0 to 6.
				valid = this.validateInteger_GE_LE(parameter,value,0,6);
				break;
			case SubPanel.WP_NUMBER_OF_CHANNELS:
				if (ImageUploadPanel.kiSubmodeIsNuller()){
					// The nuller submode fixes the channel count at exactly 10; otherwise 1 to 50
					// channels are allowed.
					valid = this.validateInteger_GE_LE(parameter,value,10,10);
				}else{
					valid = this.validateInteger_GE_LE(parameter,value,1,50);
				}
				break;
			case SubPanel.CP_DECLINATION:
				valid = this.validateDeclination(parameter,value);
				break;
			case SubPanel.OP_HA_BEFORE:
				// The two hour-angle fields cover -6 to 0 and 0 to 6, so 0 is allowed in both.
				valid = this.validateFloat_GE_LE(parameter,value,-6.0, 0.0);
				break;
			case SubPanel.OP_HA_AFTER:
				valid = this.validateFloat_GE_LE(parameter,value,0.0, 6.0);
				break;
			case SubPanel.OP_HA_INCREMENT:
				valid = this.validateFloat_GE_LE(parameter,value,1.0, 90.0);
				break;
			case SubPanel.IU_PIXEL_SCALE:
				valid = this.validateFloat_Positive(parameter,value);
				break;
		}
		return( valid );
	}
}
