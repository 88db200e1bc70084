/*
 * Reads the part of a VMT 1.0 session file after the version line and builds an Observation from
 * it. Lines are read in a fixed order: an optional instrument line, then the wavelength,
 * observation and target model lines, then one line per target until end of file.
 * SessionFile.getNextLine skips blank and comment lines. Each value is checked by a Validator
 * before it is parsed. A bad value or keyword shows a message and throws, and SessionFile.load
 * reports this and restores the prior mode.
 */
package vmt.fileIO;

import java.io.BufferedReader;
import java.util.StringTokenizer;

import vmt.engine.InstrumentParameters;
import vmt.engine.Observation;
import vmt.engine.ObservationParameters;
import vmt.engine.TargetDeclination;
import vmt.engine.WavelengthParameters;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.engine.target.CompositeTarget;
import vmt.engine.target.TargetBase;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.gui.controlPanels.ModeSelectionPanel;
import vmt.gui.controlPanels.SubPanel;
import vmt.gui.controlPanels.TargetModelPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.validation.OperatorMessages;
import vmt.validation.Validator;

/**
 * SessionFileVMT1 is a class designed to read session parameters from a VMT 1.0 file.
 */

public class SessionFileVMT1
{
 /**
  * Loads session parameters.
  * @param file		reader positioned after the version line of the session file
  * @returns an Observation
  * @exception NumberFormatException
  * @exception NoSuchElementException
  * @exception Exception
  */
   						
	public static Observation read(BufferedReader file) throws Exception
	{
	
	// Declare variables.
		
		Observation obs = null;
		// Only iu and ct keep these new objects; ip, wp, op and td are replaced below by those of
		// the current global observation, so a value the file leaves out, such as the instrument
		// errors when there is no instrument line, comes from the present session.
		InstrumentParameters ip = new InstrumentParameters();
		WavelengthParameters wp = new WavelengthParameters();
		ObservationParameters op = new ObservationParameters();
		ImageUpload iu = new ImageUpload();
		CompositeTarget ct = new CompositeTarget();
		TargetDeclination td = new TargetDeclination();
		// Stays null until the first target is read, which then becomes the observation's target.
		TargetBase tgt = null;
		
		String line = null;
		// Checks each value, still as a string, against the rules for its SubPanel field and
		// supplies the message shown when it fails.
		Validator validator = new Validator(Validator.SESSION_FILE);
		String value = null;
		int index;
		int type;
		StringTokenizer tokens = null;
			
	 	// This one exception, with no message, is thrown for every rejected value or keyword after
	 	// that failure's own dialog; SessionFile.load then shows its general processing error as
	 	// well.
	 	Exception illegalValueException = new Exception();
	 				
	// Initialize previous parameters.

		ip = MainWindow.getGlobalObsSet().getInstrumentParameters();
		wp = MainWindow.getGlobalObsSet().getWavelengthParameters();
		op = MainWindow.getGlobalObsSet().getObservationParameters();
		td = MainWindow.getGlobalObsSet().getTargetDeclination();

	// Load instrument parameters.
		
		line = SessionFile.getNextLine(file);													
		tokens = new StringTokenizer(line);			
		String keyword = tokens.nextToken();
		
		// By default, reset the VMT mode and clear the Ki submode.

		Mode.setVmtMode(Mode.VMT_MODE_ANALYTICAL_MODELS);
		// These resets run before any value is read, so a file that fails later still leaves
		// analytical mode set until SessionFile.load restores the prior mode and Ki submode.
		ModeSelectionPanel.updateVmtMode(Mode.VMT_MODE_ANALYTICAL_MODELS);
		ImageUploadPanel.setKiSubmode(ImageUploadPanel.KI_SUBMODE_NONE);
		
		// The instrument line is optional. When the first line has another keyword, the current
		// instrument values are kept and that line is read as the wavelength line.
		if (keyword.equals("INSTRUMENT_PARAMETERS"))
		{		
			value = tokens.nextToken();
			if (validator.isValid(SubPanel.IP_VISIBILITY_ERROR, value))
			{
	 			ip.setVisibilityError(Double.parseDouble(value));
			}
			else
			{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				throw illegalValueException;
			}
			
			value = tokens.nextToken();
			if (validator.isValid(SubPanel.IP_NULL_DEPTH_ERROR, value))
			{
	 			ip.setNullDepthError(Double.parseDouble(value));
			}
			else
			{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				throw illegalValueException;
			}
  	}
    	
	// Load wavelength parameters.
		
		if (keyword.equals("INSTRUMENT_PARAMETERS")) line = SessionFile.getNextLine(file);						
		// Without an instrument line, line still holds the first line, so it is tokenized again
		// and checked as the wavelength line.
		tokens = new StringTokenizer(line);					
		keyword = tokens.nextToken();
		if (!keyword.equals("WAVELENGTH_PARAMETERS"))
		{		 		
			OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword INSTR_PARAMS not found!");
			throw illegalValueException;
		}
			 		
		// The option is parsed without the validator, so a non-integer token throws
		// NumberFormatException. It sets how many values follow: option 0 has one center, 1 has
		// lower and upper band limits, and 2 has those limits plus a channel count, so '2 1.5 1.8
		// 10' gives a band from 1.5 to 1.8 with 10 channels.
		wp.setWavelengthOption(Integer.parseInt(tokens.nextToken()));
	 			
		switch (wp.getWavelengthOption())
		{
			case 0:		
				// A missing token makes nextToken throw NoSuchElementException, which
				// SessionFile.load reports like any other failure.
				value = tokens.nextToken();
				if (validator.isValid(SubPanel.WP_WAVELENGTH_CENTER, value))
				{
					wp.setWavelengthCenter(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}
				break;
			case 1:		
				value = tokens.nextToken();
				if (validator.isValid(SubPanel.WP_BAND_LOWER_LIMIT, value))
				{
					wp.setBandLowerLimit(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}

				value = tokens.nextToken();
				if (validator.isValid(SubPanel.WP_BAND_UPPER_LIMIT, value))
				{
					wp.setBandUpperLimit(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}

				break;
			case 2:		
				value = tokens.nextToken();
				if (validator.isValid(SubPanel.WP_BAND_LOWER_LIMIT, value))
				{
					wp.setBandLowerLimit(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}

				value = tokens.nextToken();
				if (validator.isValid(SubPanel.WP_BAND_UPPER_LIMIT, value))
				{
					wp.setBandUpperLimit(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}

				value = tokens.nextToken();
				if (validator.isValid(SubPanel.WP_NUMBER_OF_CHANNELS, value))
				{
					wp.setNumberOfChannels(Integer.parseInt(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}

				break;
			default:
				OperatorMessages.displayUserInputErrorMessage("Illegal Wavelength Option!");
				throw illegalValueException;		
		}

	// Load observation parameters.

		line = SessionFile.getNextLine(file);													
  		tokens = new StringTokenizer(line);			
		keyword = tokens.nextToken();
		if (!keyword.equals("OBSERVATION_PARAMETERS"))
		{
		 	OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword OBS_PARAMS not found!");
			throw illegalValueException;
		}
		
 		// The three values must appear in this order: hours before transit, hours after transit,
 		// minute increment.
 		value = tokens.nextToken();
		if (validator.isValid(SubPanel.OP_HA_BEFORE, value))
		{
	 		op.setHoursBeforeTransit(Double.parseDouble(value));
	 	}
		else
		{
			OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
			throw illegalValueException;
		}
     
		value = tokens.nextToken();
		if (validator.isValid(SubPanel.OP_HA_AFTER, value))
		{
	 		op.setHoursAfterTransit(Double.parseDouble(value));
	 	}
		else
		{
			OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
			throw illegalValueException;
		}
     
		value = tokens.nextToken();
		if (validator.isValid(SubPanel.OP_HA_INCREMENT, value))
		{
	 		op.setMinuteIncrements(Double.parseDouble(value));
	 	}
		else
		{
			OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
			throw illegalValueException;
		}
    	
	 // Load target model parameters.

		line = SessionFile.getNextLine(file);													
		tokens = new StringTokenizer(line);			
		keyword = tokens.nextToken();
		if (!keyword.equals("TARGET_MODEL_PARAMETERS"))
		{
		 	OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword MODEL_PARAMS not found!");
			throw illegalValueException;
		}
		
 		value = tokens.nextToken();
		if (validator.isValid(SubPanel.CP_DECLINATION, value))
		{
	 		td.setDeclination(Double.parseDouble(value));
	 	}
		else
		{
			OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
			throw illegalValueException;
		}
    
	 // Load target object models.	
		 	 
    line = SessionFile.getNextLine(file);
	  // Each target line holds TARGET, index, type, a one-token name, RA and Dec offsets and flux,
	  // then up to four optional values: position angle, outer major, outer minor and inner major
	  // axis.
	  tokens = new StringTokenizer(line);						
    	 	
		// The loop ends when a line has no tokens, or at end of file, when the last tokenizer has
		// been fully read; extra tokens after the inner major axis start another pass and fail the
		// TARGET check.
		while (tokens.countTokens() > 0)
		{
			keyword = tokens.nextToken();

			if (!keyword.equals("TARGET"))
			{
		 		OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword TARGET not found!");
				throw illegalValueException;
			}
			
			// Index and type skip the validator; createTarget builds the target object for the
			// type, and setType records the type on it.
			index = Integer.parseInt(tokens.nextToken());
			type = Integer.parseInt(tokens.nextToken());
			TargetBase target = TargetBase.createTarget(type);
			target.setType(type);
		
			value = tokens.nextToken();
			if (validator.isValid(SubPanel.TP_NAME, value))
			{
				target.setName(value);
			}
			else
			{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				throw illegalValueException;
			}

			value = tokens.nextToken();
			if (validator.isValid(SubPanel.TP_RA_OFFSET, value))
			{
				target.setRaOffset(Double.parseDouble(value));
			}
			else
			{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				throw illegalValueException;
			}

			value = tokens.nextToken();
			if (validator.isValid(SubPanel.TP_DEC_OFFSET, value))
			{
				target.setDecOffset(Double.parseDouble(value));
			}
			else
			{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				throw illegalValueException;
			}

			value = tokens.nextToken();
			if (validator.isValid(SubPanel.TP_FLUX, value))
			{
				target.setFlux(Double.parseDouble(value));
			}
			else
			{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				throw illegalValueException;
			}

			// Each optional field is set to 0.0 first, so a short line such as 'TARGET 0 1 A 0.0
			// 0.0 1.0' yields a target whose position angle and axes are all zero.
			target.setPositionAngle(0.0);
			if (tokens.hasMoreElements())
			{
				value = tokens.nextToken();
				if (validator.isValid(SubPanel.TP_POSITION_ANGLE, value))
				{
					target.setPositionAngle(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}
			}

			target.setOuterMajorAxis(0.0);
			if (tokens.hasMoreElements())
			{
	 			value = tokens.nextToken();
				if (validator.isValid(SubPanel.TP_OUTER_MAJOR, value))
				{
					target.setOuterMajorAxis(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}
			}
			
			target.setOuterMinorAxis(0.0);
			if (tokens.hasMoreElements())
			{
		 		value = tokens.nextToken();
				if (validator.isValid(SubPanel.TP_OUTER_MINOR, value))
				{
					target.setOuterMinorAxis(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}
			}
			
			target.setInnerMajorAxis(0.0);
			if (tokens.hasMoreElements())
			{
	    	value = tokens.nextToken();
				if (validator.isValid(SubPanel.TP_INNER_MAJOR, value))
				{
					target.setInnerMajorAxis(Double.parseDouble(value));
				}
				else
				{
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					throw illegalValueException;
				}
			}
         		   	
			// Runs only after every axis has been set, so it sees all the diameters read for this
			// target.
			if (!target.targetIsValid())
			{
				OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Invalid diameters for " + target.getName());
				throw illegalValueException;
			}
			// Only the first target takes this branch; it selects the first entry of the target
			// list.
			if (tgt == null) 
				{	
					tgt = target;	
					TargetModelPanel.getTargetList().setSelectedIndex(0); 
				}
			// The file's index is the insert position in both the object and name models, so each
			// name sits at the same position as its target, and targets numbered 0, 1, 2 in order
			// are simply appended.
			ct.getCompositeTargetObjectModel().add(index, target);
			ct.getCompositeTargetNameModel().add(index, target.getName());
			
			line = SessionFile.getNextLine(file);       		         		
  		// At end of file tokens is not replaced, and the old tokenizer, already read to the end,
  		// stops the loop.
  		if (line != null) tokens = new StringTokenizer(line);	
		}

		// A VMT 1.0 file has no interferometer line, so the current global observation's
		// interferometer is used.
		obs = new Observation(MainWindow.getGlobalObsSet().getInterferometer(), ip, wp, ct, td, tgt, op, iu);
		
		// The flux fraction depends on the whole composite, so it is checked only after all
		// targets are added; a value above 1.0 rejects the file.
		if (obs.getCompositeTarget().getFluxFraction() > 1.0)
		{
			OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Invalid Composite Target Flux Values");
			throw illegalValueException;
		}
			
		return obs;
  }						

}
