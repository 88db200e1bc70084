/*
 * Reads a VMT 2 session file whose sections must appear in a fixed order: MODE,
 * IMAGE_UPLOAD_PARAMETERS followed by a filename line, INTERFEROMETER, INSTRUMENT_PARAMETERS,
 * WAVELENGTH_PARAMETERS, OBSERVATION_PARAMETERS, TARGET_MODEL_PARAMETERS, one or more TARGET
 * lines, then OI-FITS_FILE followed by a filename line. Each value is checked with a Validator and
 * written as it is read, into parameter objects taken from the global observation set held by
 * MainWindow and into static state in SessionFile, ModeSelectionPanel and ImageUploadPanel. A
 * missing keyword or a rejected value stops the read by throwing, and settings already applied are
 * not rolled back within this method. On success the collected pieces are assembled into a new
 * Observation.
 */
package vmt.fileIO;

import java.io.BufferedReader;
import java.util.StringTokenizer;

import vmt.engine.InstrumentParameters;
import vmt.engine.Interferometer;
import vmt.engine.Observation;
import vmt.engine.ObservationParameters;
import vmt.engine.Sites;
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
 * A session file reading class for VMT 2 session files.
 * 
 */
public class SessionFileVMT2
{
  /**
   * Read a VMT session file.
   * 
   * @throws Exception if the session file contains a missing keyword or an invalid value
   */
  public static Observation read(BufferedReader file) throws Exception
  {
    // Stays null until the OI-FITS section succeeds; every path that does not reach that point
    // throws instead of returning.
    Observation obs = null;
    Interferometer intf = new Interferometer();
    InstrumentParameters ip = new InstrumentParameters();
    WavelengthParameters wp = new WavelengthParameters();
    ObservationParameters op = new ObservationParameters();
    ImageUpload iu = new ImageUpload();
    CompositeTarget ct = new CompositeTarget();
    TargetDeclination td = new TargetDeclination();
    TargetBase tgt = null;
    String line = null;                // the line as it is read from the file
    // The SESSION_FILE context selects which validation rules and error texts the validator uses
    // for each field id passed to isValid.
    Validator validator = new Validator(Validator.SESSION_FILE);          // validates the session file values
    String value = null;               // individual tokens on each line
    int numTargetsFound = 0;           // count the number of target entries in a session file
    StringTokenizer tokens = null;     // tokenizing each line of text in the session file
    String keyword = null;             // the first item on each line of text
    // One shared exception instance serves every failure, so callers cannot tell the cause from
    // the exception; in most branches the reason has already been shown to the operator by
    // OperatorMessages before the throw.
    Exception illegalValueException = new Exception();  // for throwing

    // Get references to Observation sub-objects from the GUI panel for display.
    ip =   MainWindow.getGlobalObsSet().getInstrumentParameters();
    // These objects come from the global observation set, so the setters below change the values
    // the GUI shows as they are parsed, before the whole file has been validated.
    wp =   MainWindow.getGlobalObsSet().getWavelengthParameters();
    op =   MainWindow.getGlobalObsSet().getObservationParameters();
    td =   MainWindow.getGlobalObsSet().getTargetDeclination();

    // Save the VMT mode and ki-band submode from before we try to load a new one.
    SessionFile.setPriorVmtMode(Mode.getVmtMode());
    // Both settings are recorded before updateVmtMode and setKiSubmode below can overwrite them.
    SessionFile.setPriorKiSubmode(ImageUploadPanel.getKiSubmode());

    // Process the VMT mode line.
    line = SessionFile.getNextLine(file);
    // Each line is split on whitespace, and its first token is the section keyword; a missing
    // token makes nextToken throw NoSuchElementException, and a non-numeric field makes parseInt
    // or parseDouble throw NumberFormatException, and both escape through the declared throws
    // clause.
    tokens = new StringTokenizer(line);
    keyword = tokens.nextToken();
    if (keyword.equals("MODE"))
    {
      value = tokens.nextToken();

      // Extract saved VMT mode from session file.
      {
        int mode = Integer.parseInt(value);          // get the saved VMT mode from session file

        // Only two saved modes are accepted: the FITS image upload mode, which also requires JAI
        // to be present, and the analytical models mode; any other value is rejected.
        if(mode == Mode.VMT_MODE_UPLOAD_FITS_IMAGE)  // only if session file saved previously
        {                                            // in Ki Image Upload mode ...
          //   ... and if JAI is available ...
          if(!ModeSelectionPanel.jaiExists())        // stop Ki image upload sequence here
          {
            // Thrown before updateVmtMode is called, so an upload-mode file on a system without
            // JAI leaves the current mode unchanged.
            throw illegalValueException;
          }

          ModeSelectionPanel.updateVmtMode(mode);     // program VMT for Ki image upload mode
        }
        else if(mode == Mode.VMT_MODE_ANALYTICAL_MODELS)
        {
          ModeSelectionPanel.updateVmtMode(mode);
        }
        else
        {
          OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
          throw illegalValueException;
        }
      }

      // Get the image upload information.
      {
        // The IMAGE_UPLOAD_PARAMETERS line carries two fields in order: the pixel scale, then the
        // Ki band submode.
        line = SessionFile.getNextLine(file);
        tokens = new StringTokenizer(line);
        keyword = tokens.nextToken();
        if (keyword.equals("IMAGE_UPLOAD_PARAMETERS"))
        {
          // Read the pixel scale.
          {
            value = tokens.nextToken();
            if(validator.isValid(SubPanel.IU_PIXEL_SCALE, value))
            {
              // The pixel scale goes into the locally created ImageUpload, not a global object; it
              // only takes effect through the Observation built at the end.
              iu.setPixelScale(Double.parseDouble(value));
            }
            else
            {
              OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
              throw illegalValueException;
            }
          }

          // Read the Ki band submode.
          {
            value = tokens.nextToken();
            int submode = Integer.parseInt(value);
            // The submode must lie strictly above KI_SUBMODE_NONE and at or below KI_SUBMODE_LAST,
            // so the NONE value itself is rejected.
            if((submode > ImageUploadPanel.KI_SUBMODE_NONE)
               && (submode <= ImageUploadPanel.KI_SUBMODE_LAST))
            {
              ImageUploadPanel.setKiSubmode(submode);
            }
            else
            {
              OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Invalid Submode Field Value ("
                                                                  + submode + ") found in Session File!");
              throw illegalValueException;
            }
          }

          // Get the image upload filename.
          {
            // The filename occupies its own whole line rather than a token, so a path containing
            // spaces is kept intact.
            String filename = SessionFile.getNextLine(file);
            // The sentinel NO_IMAGE_AVAILABLE is stored as a null filename.
            if(!filename.equals("NO_IMAGE_AVAILABLE"))
            {
              SessionFile.setImageUploadFilename(filename);
            }
            else
            {
              SessionFile.setImageUploadFilename(null);
            }
          }

          // The line after the filename is read and tokenized here, so the interferometer section
          // below works from keyword and tokens as they are left here instead of reading a new
          // line.
          line = SessionFile.getNextLine(file);
          tokens = new StringTokenizer(line);
          keyword = tokens.nextToken();
        }
        else
        {
          OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword IMAGE_UPLOAD_PARAMETERS not found!");
          throw illegalValueException;
        }
      }

      // Get the interferometer information.
      {
        if (keyword.equals("INTERFEROMETER"))
        {
          value = tokens.nextToken();
          // The site index must be 0 to 5 inclusive; for example "INTERFEROMETER 3" passes and is
          // resolved through Sites.getInterferometer(3).
          if(Integer.parseInt(value) >= 0
          && Integer.parseInt(value) <= 5)
          {
            intf = Sites.getInterferometer(Integer.parseInt(value));
            // Any further tokens on the interferometer line are read past without being stored.
            while (tokens.hasMoreElements())
            {
              value = tokens.nextToken();
            }
          }
          else
          {
            OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
            throw illegalValueException;
          }
        }
        else
        {
          OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword INTERFEROMETER not found!");
          throw illegalValueException;
        }
      }

      // Get the instrument parameters.
      {
        line = SessionFile.getNextLine(file);
        tokens = new StringTokenizer(line);
        keyword = tokens.nextToken();
        if (keyword.equals("INSTRUMENT_PARAMETERS"))
        {

          // Get the visibility error.
          value = tokens.nextToken();
          // The INSTRUMENT_PARAMETERS line holds exactly two checked values in order: visibility
          // error, then null depth error.
          if(validator.isValid(SubPanel.IP_VISIBILITY_ERROR, value))
          {
            ip.setVisibilityError(Double.parseDouble(value));
          }
          else
          {
            OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
            throw illegalValueException;
          }

          // Get the null depth error.
          value = tokens.nextToken();
          if(validator.isValid(SubPanel.IP_NULL_DEPTH_ERROR, value))
          {
            ip.setNullDepthError(Double.parseDouble(value));
          }
          else
          {
            OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
            throw illegalValueException;
          }
        }
        else
        {
          OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword INSTRUMENT_PARAMETERS not found!");
          throw illegalValueException;
        }
      }

      // Get the wavelength parameters and then the type of band specification used.
      {
        line = SessionFile.getNextLine(file);
        tokens = new StringTokenizer(line);
        keyword = tokens.nextToken();
        if (keyword.equals("WAVELENGTH_PARAMETERS"))
        {
          // The option is stored before it is checked; the switch below decides how many further
          // tokens the line must contain, and an unknown option reaches the default branch.
          wp.setWavelengthOption(Integer.parseInt(tokens.nextToken()));

          // Set the wavelength parameters dependent on the wavelength band option used.
          {
            // Option 0 reads one token (central wavelength); option 1 reads three (spectral band,
            // lower limit, upper limit); option 2 reads those three plus the channel count, each
            // validated before the next is read.
            switch (wp.getWavelengthOption())
            {
              // Band Specification by Central Lambda Only
              case 0:
                value = tokens.nextToken();
                if (validator.isValid(SubPanel.WP_WAVELENGTH_CENTER, value))
                  wp.setWavelengthCenter(Double.parseDouble(value));
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }
                break;
              // Band Specification by Spectral Band and Band Limits
              case 1:
                value = tokens.nextToken();
                if (validator.isValid(SubPanel.WP_SPECTRAL_BAND, value))
                {
                  wp.setSpectralBand(Integer.parseInt(value));
                  value = tokens.nextToken();
                  if (validator.isValid(SubPanel.WP_BAND_LOWER_LIMIT, value))
                  {
                    wp.setBandLowerLimit(Double.parseDouble(value));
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
                  }
                  else
                  {
                    OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                    throw illegalValueException;
                  }
                }
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }
                break;
              // Band Specification by Spectral Band, Band Limits and # of Channels
              case 2:
                value = tokens.nextToken();
                if (validator.isValid(SubPanel.WP_SPECTRAL_BAND, value))
                {
                  wp.setSpectralBand(Integer.parseInt(value));
                  value = tokens.nextToken();
                  if (validator.isValid(SubPanel.WP_BAND_LOWER_LIMIT, value))
                  {
                    wp.setBandLowerLimit(Double.parseDouble(value));
                    value = tokens.nextToken();
                    if (validator.isValid(SubPanel.WP_BAND_UPPER_LIMIT, value))
                    {
                      wp.setBandUpperLimit(Double.parseDouble(value));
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
                    }
                    else
                    {
                      OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                      throw illegalValueException;
                    }
                  }
                  else
                  {
                    OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                    throw illegalValueException;
                  }
                }
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }
                break;
              // Band Specification Method Not Found.
              default:
                // Unlike the other branches, this message is a fixed text rather than the
                // validator's message.
                OperatorMessages.displayUserInputErrorMessage("Illegal Wavelength Option!");
                throw illegalValueException;
            }
          }
        }
        // The Wavelength Parameters line was not found after the instrument parameters.
        else 
        {
          OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword INSTR_PARAMS not found!");
          throw illegalValueException;
        }
      }

      // Get the observation parameters.
      {
        line = SessionFile.getNextLine(file);
        tokens = new StringTokenizer(line);
        keyword = tokens.nextToken();
    
        // Three values follow in order: hours before transit, hours after transit, minute
        // increments.
        if(keyword.equals("OBSERVATION_PARAMETERS"))
        {

          // Set Hours Before Transit
          value = tokens.nextToken();
          if(validator.isValid(SubPanel.OP_HA_BEFORE, value))
          {
            // Building a Double from the string and unboxing it gives the same result as
            // Double.parseDouble.
            op.setHoursBeforeTransit((new Double(value)).doubleValue());
          }
          else
          {
            OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
            throw illegalValueException;
          }

          // Set Hours After Transit
          value = tokens.nextToken();
          if(validator.isValid(SubPanel.OP_HA_AFTER, value))
          {
            op.setHoursAfterTransit((new Double(value)).doubleValue());
          }
          else
          {
            OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
            throw illegalValueException;
          }

          // Set Minute Increments
          value = tokens.nextToken();
          if(validator.isValid(SubPanel.OP_HA_INCREMENT, value))
          {
            op.setMinuteIncrements((new Double(value)).doubleValue());
          }
          else
          {
            OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
            throw illegalValueException;
          }
        }
        // The Observation Parameters line was not found.
        else
        {
          OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword OBS_PARAMS not found!");
          throw illegalValueException;
        }
      }

      // Get the target model parameters and at least one target.
      {
        line = SessionFile.getNextLine(file);
        tokens = new StringTokenizer(line);
        keyword = tokens.nextToken();

        if (keyword.equals("TARGET_MODEL_PARAMETERS"))
        {

          // Set the Human-Readable Declination.
          value = tokens.nextToken();
          // The declination is the only field on the TARGET_MODEL_PARAMETERS line, and the target
          // entries start on the next line.
          if(validator.isValid(SubPanel.CP_DECLINATION, value))
          {
            td.setDeclination(Double.parseDouble(value));
          }
          else
          {
            OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
            throw illegalValueException;
          }

          // Load One or More Targets.
          {
            // This line is tokenized before the loop so that the loop condition can test it; each
            // accepted target reads the following line at its end.
            line = SessionFile.getNextLine(file);
            tokens = new StringTokenizer(line);

            // The loop ends in one of three ways: a non-TARGET keyword after at least one target
            // breaks out with keyword holding that word; a non-TARGET keyword before any target is
            // an error; or a null line at end of file leaves the tokenizer exhausted, so the loop
            // stops with keyword still "TARGET".
            while (tokens.countTokens() > 0) // stop when the current line has no tokens left
            {
              keyword = tokens.nextToken();
          
              if (keyword.equals("TARGET"))
              {
                numTargetsFound++;

                // Each TARGET line holds, in order: index, type, name, RA offset, Dec offset,
                // flux, position angle, outer major axis, inner major axis, outer minor axis.
                int index = Integer.parseInt(tokens.nextToken());
                int type = Integer.parseInt(tokens.nextToken());
                // The numeric type picks which TargetBase subclass createTarget returns, and
                // setType then records that same type on it.
                TargetBase target = TargetBase.createTarget(type);
                target.setType(type);

                // TARGET NAME
                value = tokens.nextToken();
                if(validator.isValid(SubPanel.TP_NAME, value))
                  target.setName(value);
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }

                // RA OFFSET
                value  = tokens.nextToken();
                if(validator.isValid(SubPanel.TP_RA_OFFSET, value))
                  target.setRaOffset(Double.parseDouble(value));
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }

                // DEC OFFSET
                value  = tokens.nextToken();
                if(validator.isValid(SubPanel.TP_DEC_OFFSET, value))
                  target.setDecOffset(Double.parseDouble(value));
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }

                // FLUX
                value  = tokens.nextToken();
                if(validator.isValid(SubPanel.TP_FLUX, value))
                  target.setFlux(Double.parseDouble(value));
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }

                // POSITION ANGLE
                value  = tokens.nextToken();
                if(validator.isValid(SubPanel.TP_POSITION_ANGLE, value))
                  target.setPositionAngle(Double.parseDouble(value));
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }

                // OUTER MAJOR AXIS
                value  = tokens.nextToken();
                if(validator.isValid(SubPanel.TP_OUTER_MAJOR, value))
                  target.setOuterMajorAxis(Double.parseDouble(value));
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }

                // INNER MAJOR AXIS
                value  = tokens.nextToken();
                if(validator.isValid(SubPanel.TP_INNER_MAJOR, value))
                  target.setInnerMajorAxis(Double.parseDouble(value));
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }

                // OUTER MINOR AXIS
                value  = tokens.nextToken();
                if(validator.isValid(SubPanel.TP_OUTER_MINOR, value))
                  target.setOuterMinorAxis(Double.parseDouble(value));
                else
                {
                  OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                  throw illegalValueException;
                }

                // This check runs only after every field has passed its own validation, because it
                // judges how the axis values relate to one another, as its error message about
                // diameters shows.
                if(!target.targetIsValid())
                {
                  OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Invalid diameters for " + target.getName());
                  throw illegalValueException;
                }
                else
                {
                  // Select the first target.
                  if(tgt == null)
                  {
                    tgt = target;
                    TargetModelPanel.getTargetList().setSelectedIndex(0);
                  }

                  // The object and its name go into the two composite-target models at the same
                  // index from the file, which keeps the two models aligned entry for entry.
                  ct.getCompositeTargetObjectModel().add(index,target);
                  ct.getCompositeTargetNameModel().add(index,target.getName());

                  line = SessionFile.getNextLine(file);
                  // When the file ends, tokens keeps pointing at the fully consumed previous line,
                  // which is what makes the loop condition fail.
                  if(line != null)  //it will be null if you are at the end of the file
                    tokens = new StringTokenizer(line);
                }
              }
              else if(numTargetsFound < 1)
              {
                OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword TARGET not found!");
                throw illegalValueException;
              }
              else
              {
                 break;
              }
            }

            // OI-FITS file information.
            {
              // The keyword that ended the target loop must be OI-FITS_FILE; for example, a file
              // that ends right after its last TARGET line leaves keyword as "TARGET" and lands in
              // the error branch.
              if (keyword.equals("OI-FITS_FILE"))
              {
                // The OI-FITS filename is read from the next whole line, and the sentinel
                // NOT_AVAILABLE is stored as null.
                value = SessionFile.getNextLine(file);
                if(!value.equals("NOT_AVAILABLE"))
                {
                  SessionFile.setOiFitsFilename(value);
                }
                else
                {
                  SessionFile.setOiFitsFilename(null);
                }
                // Assembled only here, after all sections have been read, from the locally built
                // interferometer, image upload and composite target together with the global
                // instrument, wavelength, declination and observation parameter objects.
                obs = new Observation(intf, ip, wp, ct, td, tgt, op, iu);
                // The combined flux fraction of all targets may not exceed 1.0; a total such as
                // 0.6 plus 0.5 gives 1.1 and is rejected even though each target passed its own
                // flux check.
                if(obs.getCompositeTarget().getFluxFraction() > 1.0)
                {
                  OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Invalid Composite Target Flux Values");
                  throw illegalValueException;
                }
              }
              else
              {
                OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword OI-FITS_FILE not found!");
                throw illegalValueException;
              }
            }
          }
        }
        else
        {
          OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword TARGET_MODEL_PARAMETERS not found!");
          throw illegalValueException;
        }
      }
    }
    // The VMT Mode line was not found.
    else
    {
      OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword MODE not found!");
      throw illegalValueException; 
    }

    // Only reached when every section parsed and the OI-FITS branch built the Observation, so the
    // returned value is non-null.
    return obs;
  }
}
