package vmt.fileIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import vmt.engine.Observation;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.engine.target.TargetBase;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.gui.controlPanels.ModeSelectionPanel;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.gui.controlPanels.SitePanel;
import vmt.gui.controlPanels.TargetModelParameterPanel;
import vmt.gui.controlPanels.TargetPanel;
import vmt.gui.controlPanels.WavelengthParameterPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.utilities.StringUtilities;
import vmt.validation.OperatorMessages;

public class SessionFile
{
	/**
	 * Only these two version tags are accepted by read; write always emits the 2.0 tag, so files
	 * saved here are read back by SessionFileVMT2.
	 */
	private static String fileVersion_2_0 = "VMT_2.0";
	private static String fileVersion_1_0 = "VMT_1.0";
	/**
	 * These filenames are static and change only through their setters, so load uses whatever was
	 * last set, even from an earlier load.
	 */
	private static String imageUploadFilename;
	private static String oiFitsFilename;
	/**
	 * Restored by load when reading fails, because SessionFileVMT1.read resets the mode and Ki
	 * submode before it parses anything.
	 */
	private static int priorVmtMode;
	private static int priorKiSubmode;
	private static JFileChooser chooser;
 
 /**
  * Constructs an instance.
  */
 
	public SessionFile() 
	{			
    // The chooser is static, so each new instance replaces the one that load and save use.
    chooser = new JFileChooser();					
    FileExtension filter = new FileExtension(this);		
    chooser.setFileFilter(filter);				
	}				
    
 /**
  * FileExtension is a class representing a file filter.  This is used to restrict the 
  * set of files available to the user to only those having vmt extensions.
  */

	static class FileExtension extends FileFilter									
	{	 
	 
	 /** Identifies a VMT file. */
	 	
		public final static String vmt = "vmt";
		
		final SessionFile sessionFile;	
	 
	 /**
	  * Constructs a new FileExtension.
	  */
	 	
		FileExtension(SessionFile sessionFile) {
			this.sessionFile = sessionFile;
		}
		
	 /**
	  * getExtension returns the extension of a file.
	  */
	  									
		public String getExtension(File f)			
		{	
		 // Declare variables.

			String ext = null;
			String name = f.getName();
      		
      // Search for '.' in filename.
			
			int dotIndex = name.lastIndexOf('.');
			// The dot must be neither the first nor the last character: "A.VMT" gives "vmt", while
			// ".vmt" and "a." give null.
			if ((dotIndex > 0) && (dotIndex < name.length() - 1)) 
			{
			
			// Convert characters of file extension to lower case.
				
				ext = name.substring(dotIndex + 1).toLowerCase();
			}
			return ext;
		}					

	 /**
	  * accept returns whether a file is a directory or has a vmt extension.
	  */
		
		public boolean accept(File f)									
		{
			
		// Declare variables.
		
			boolean isVMTFile = false;
			
      // Directories are accepted so the user can still move between folders in the dialog.
      if (f.isDirectory())
      {
				isVMTFile = true;
      }
      else
      {
      	String extension = getExtension(f);
      	
      	if (extension != null)
      	{
					if (extension.equals(vmt))
					{
						isVMTFile = true;
					}
				}
			}
			
			return isVMTFile;
		}					
	 
	 /**
	  * getDescription returns a description of "VMT files (*.vmt)".	
	  */ 
		
		public String getDescription()								
		{																	
 			return "VMT files (*.vmt)";
		}																
	}															
 
 
 /** 
  * load displays a dialog allowing the user to specify an ASCII session file to load.
  */
 	
	public void load()
	{
		
	// Declare variables.

		Observation obs = null;
		int result;

	// Display dialog for user to enter a file to load.
	 	 
		// The placeholder name only fills the dialog's filename box.
		chooser.setSelectedFile(new File("Enter_Filename"));
		result = chooser.showOpenDialog(MainWindow.getMainWindow());	
		
	// If the user cancelled then do nothing.
		
		if (result == JFileChooser.CANCEL_OPTION)
		{
			return;
		}

		try
		{ 
			File file = chooser.getSelectedFile();  
			// read reports its own specific message before throwing, so a bad file shows that
			// message and then "Could Not Process Session File".
			obs = read(file);
		}
		catch (FileNotFoundException e) 
		{
			OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Could Not Find Session File");
		}
		catch (Exception e) 
		{
			OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Could Not Process Session File");
		}
		
	// If observation is valid then update parameter panels and plot target model.
		
		if (obs != null)
		{
		 // Calculate Flux Fraction so Normalized Flux Model Type can be set.
	   
    	obs.calcObservationSet(obs,(PlotContentSelectionPanel.normalizedFluxModelTypeSelected()));
    	
			MainWindow.setGlobalObsSet(obs);  
      
	   	SitePanel.update(obs.getInterferometer());
	   	TargetModelParameterPanel.updatePanel(obs.getTargetDeclination());
	   	MainWindow.getTargetModelPanel().updatePanel(obs.getCompositeTarget());
	   	TargetPanel.updateTargetParameterPanel(obs.getTarget());
			MainWindow.getObservingParameterPanel().updatePanel(obs.getObservationParameters());
		  MainWindow.getInstrumentParameterPanel().updatePanel(obs.getInstrumentParameters());
      WavelengthParameterPanel.updatePanel(obs.getWavelengthParameters());
			PlotContentSelectionPanel.configureIncludeOptionPanel();

		 // Open corresponding image upload / Ki FITS file.

			ImageUploadPanel.updatePanel(obs.getImageUploadParameters());
			// The image and OI-FITS files are opened only after the panels hold the loaded
			// parameters.
			if (imageUploadFilename != null) ImageUploadPanel.load(new File(imageUploadFilename));
			if (oiFitsFilename != null)
			{
				OiFitsFile.load(new File(oiFitsFilename));
			}

      CenterPanel.updateCenterPanel(MainWindow.getGlobalObsSet().calcObservationSet(obs,(PlotContentSelectionPanel.normalizedFluxModelTypeSelected())));
		} 
		else // Reset VMT Mode to Previous Setting
		{			  
    	// A failed or cancelled-by-error load leaves obs null, so the mode and Ki submode go back
    	// to their values from before the read.
    	ModeSelectionPanel.updateVmtMode(priorVmtMode);
			ImageUploadPanel.setKiSubmode(priorKiSubmode);
		}
	}

 /**
  * read loads session parameters.
  * @param file		session file
  * @return control parameters and target object model parameters
  * @exception FileNotFoundException
  * @exception NumberFormatException
  * @exception NoSuchElementException
  */
   						
	public static Observation read(File file) throws Exception
	{
	
	// Declare variables.
		
		Observation obs;
		
		String line = null;
		StringTokenizer tokens = null;
		
	 	Exception illegalValueException = new Exception();
	 				
	// Open file.		
				 	
		BufferedReader in = new BufferedReader(new FileReader(file));			
		try (in)
		{

	// Load Version information.

		line = getNextLine(in);
		// A file with no non-comment line makes getNextLine return null, and the tokenizer then
		// throws; a VERSION line with no tag makes nextToken throw. load reports both as
		// processing failures.
		tokens = new StringTokenizer(line);			
		String keyword = tokens.nextToken();
		if (keyword.equals("VERSION"))
		{		

		// Load Observation.

			String version = tokens.nextToken();
			if (version.equals(fileVersion_2_0))
			{
				obs = SessionFileVMT2.read(in);
		 	}
			else if (version.equals(fileVersion_1_0))
			{
				obs = SessionFileVMT1.read(in);
		 	}
		 	else
		 	{
				OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Incorrect VERSION number!");
				// The exception carries no message; the operator message above is the only
				// description of the problem.
				throw illegalValueException;
		 	}
    }
    else
		{
		 	OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Keyword VERSION not found!");
			throw illegalValueException;
		}
		}
		
	// Update parameter panels.
    
   	MainWindow.updatePanels(true);

		return obs;
  }						

 /** 
  * save displays a dialog allowing the user to specify which file to save, 
  * then performs the save function.
  */
 	
	public boolean save()
	{
	
	// Declare variables.
 	
    boolean saved = true;
    int result;
    
	// Display dialog for user to enter a file to save.
	 	 
		chooser.setSelectedFile(new File("Enter_Filename"));
		result = chooser.showSaveDialog(MainWindow.getMainWindow());	
		
	// If the user cancelled then nothing is saved.
		
		if (result == JFileChooser.CANCEL_OPTION)
		{
			return false;
		}

		try 
		{
			String fileName =	chooser.getSelectedFile().getAbsolutePath();
			// The vmt extension is appended to the chosen path unless it already has it.
			File file = FileExtension.vmt.equals(new FileExtension(this).getExtension(chooser.getSelectedFile())) ? new File(fileName) : new File(fileName + "." + FileExtension.vmt);
			if (file.exists())
			{
	 			JOptionPane saveJOptionPane = new JOptionPane("The selected file already exists!  Do you want to overwrite it?");
	 			Object[] options = {"Yes", "No"};
	 			saveJOptionPane.setOptions(options);
	 			JDialog dialog = saveJOptionPane.createDialog(MainWindow.getMainWindow(), "Dialog");
				dialog.show();
				Object choice = saveJOptionPane.getValue();
				
				// Closing the dialog without choosing leaves this at -1, and only index 0 ("Yes")
				// writes, so nothing is overwritten unless the user agrees.
				result = -1;

				for (int k = 0; k < options.length; k++)
				{
		   		if (options[k].equals(choice)) 
			 		{
			   		result = k;
					}
				}
				saved = (result == 0);
				if (result == 0)
				{
					write(file, MainWindow.getGlobalObsSet());
				}  
			}
			else
			{
				write(file, MainWindow.getGlobalObsSet());    
			}
		}
		catch (Exception e)
		{
			OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Could Not Save Session File");
			saved = false;
		}
    // A write failure or a declined overwrite returns false, so Exit does not end the program.
    return saved;
 }

 /**
  * write prints parameters to a session file.
  * @param file 			output file
  * @param obs 			observation to save
  * @exception IOException
  */
   						
	public static void write(File file, Observation obs) throws IOException
	{
	
	// Declare and initialize variables.

		BufferedWriter out;
		TargetBase t;
		int tgt;
		
 	// Open file for writing.		
				 	
		out = new BufferedWriter(new FileWriter(file));
		try (out)
		{
		
 	// Print Version.

		out.write(StringUtilities.padString("VERSION", 25, false, ' '));
		// Fields are padded to fixed widths for readability. The reader splits each line on
		// whitespace, so only the order of tokens matters.
		out.write(StringUtilities.padString(fileVersion_2_0, 10, true, ' '));
		out.write("\n");
	
 	// Print VMT Mode.

		out.write(StringUtilities.padString("MODE", 25, false, ' '));
		out.write(StringUtilities.number2String(Mode.getVmtMode(), 0, 10));
		out.write("\n");
	
 	// Print image upload parameters.
		
		out.write(StringUtilities.padString("IMAGE_UPLOAD_PARAMETERS", 25, false, ' '));
		out.write(StringUtilities.number2String(obs.getImageUploadParameters().getPixelScale(), 6, 10));
		// A negative Ki submode is written as 0, so the file never holds a negative submode.
		if (ImageUploadPanel.getKiSubmode() >= 0)
		{
				out.write(StringUtilities.number2String(ImageUploadPanel.getKiSubmode(), 0, 10));
		}
		else
		{
				out.write(StringUtilities.number2String(0, 0, 10));
		}
		out.write("\n");

		// The image path goes on its own line after the parameter line, with a placeholder when no
		// image is loaded.
		if (ImageUpload.imageUploaded())
		{
			out.write(ImageUpload.getImageFile().getAbsolutePath());
		}
		else
		{
			out.write("NO_IMAGE_AVAILABLE");
		}
		out.write("\n");

	// Print site parameters.
		
		out.write(StringUtilities.padString("INTERFEROMETER", 25, false, ' '));
		// The selected baseline indices follow the interferometer id on the same line, so the
		// number of tokens varies with the selection.
		out.write(StringUtilities.number2String(obs.getInterferometer().getId(), 0, 10));

	// Print the indices of the selected baselines.

		for (int b = 0; b <= obs.getInterferometer().getNumberOfBaselines(); b++)
			{
				if (MainWindow.getSitePanel().baselineSelected(b))
		{
					out.write(StringUtilities.number2String(b, 0, 4));
		}
			}
		out.write("\n");
	
	// Print instrument parameters.
		
		out.write(StringUtilities.padString("INSTRUMENT_PARAMETERS", 25, false, ' '));
		out.write(StringUtilities.number2String(obs.getInstrumentParameters().getVisibilityError(), 4, 10));
		out.write(StringUtilities.number2String(obs.getInstrumentParameters().getNullDepthError(), 4, 10));
		out.write("\n");
		
	// Print wavelength parameters.
		
		out.write(StringUtilities.padString("WAVELENGTH_PARAMETERS", 25, false, ' '));
		out.write(StringUtilities.number2String(obs.getWavelengthParameters().getWavelengthOption(), 0, 10));
		// The number of values after the option depends on it: 1 for option 0, 3 for option 1, 4
		// for option 2, and none for any other value.
		switch (obs.getWavelengthParameters().getWavelengthOption())
		{
			case 0:		
				out.write(StringUtilities.number2String(obs.getWavelengthParameters().getWavelengthCenter(), 4, 10));
				out.write("\n");
				break;
			case 1:		
				out.write(StringUtilities.number2String(obs.getWavelengthParameters().getSpectralBand(), 0, 10));
				out.write(StringUtilities.number2String(obs.getWavelengthParameters().getBandLowerLimit(), 4, 10));
				out.write(StringUtilities.number2String(obs.getWavelengthParameters().getBandUpperLimit(), 4, 10));
				out.write("\n");
				break;
			case 2:		
				out.write(StringUtilities.number2String(obs.getWavelengthParameters().getSpectralBand(), 0, 10));
				out.write(StringUtilities.number2String(obs.getWavelengthParameters().getBandLowerLimit(), 4, 10));
				out.write(StringUtilities.number2String(obs.getWavelengthParameters().getBandUpperLimit(), 4, 10));
				out.write(StringUtilities.number2String(obs.getWavelengthParameters().getNumberOfChannels(), 0, 10));
				out.write("\n");
				break;
		}
	
	// Print observation parameters.
		
		out.write(StringUtilities.padString("OBSERVATION_PARAMETERS", 25, false, ' '));
		out.write(StringUtilities.number2String(obs.getObservationParameters().getHoursBeforeTransit(), 4, 10));
		out.write(StringUtilities.number2String(obs.getObservationParameters().getHoursAfterTransit(), 4, 10));
		out.write(StringUtilities.number2String(obs.getObservationParameters().getMinuteIncrements(), 4, 10));
		out.write("\n");
	    
 	// Print target model parameters.
		
		out.write(StringUtilities.padString("TARGET_MODEL_PARAMETERS", 25, false, ' '));
		out.write(StringUtilities.number2String(obs.getTargetDeclination().getDeclination(), 4, 10));
		out.write("\n");
	
	// Print target object parameters.
		
		for (tgt = 0; tgt < obs.getCompositeTarget().getCompositeTargetObjectModel().getSize(); tgt++)
		{
			t = (TargetBase)obs.getCompositeTarget().getCompositeTargetObjectModel().elementAt(tgt);
			// Each target line starts with "TARGET" and its list index as two tokens.
			out.write(StringUtilities.padString("TARGET " + tgt, 12, false, ' '));
	 	 	out.write(StringUtilities.number2String(t.getType(), 0, 4));
	 	 	out.write(StringUtilities.padString("  " + t.getName(), 19, false, ' '));
	 	 	out.write(StringUtilities.number2String(t.getRaOffset(), 4, 10));
	 	 	out.write(StringUtilities.number2String(t.getDecOffset(), 4, 10));
	 	 	out.write(StringUtilities.number2String(t.getFlux(), 4, 10));
	 	 	out.write(StringUtilities.number2String(t.getPositionAngle(), 4, 10));
	 	 	out.write(StringUtilities.number2String(t.getOuterMajorAxis(), 4, 10));
	 	 	out.write(StringUtilities.number2String(t.getInnerMajorAxis(), 4, 10));
	 	 	out.write(StringUtilities.number2String(t.getOuterMinorAxis(), 4, 10));
	 	 	out.write("\n");
		} 
		
	 // Print OI-FITS filename.
				
		out.write(StringUtilities.padString("OI-FITS_FILE", 15, false, ' '));
		out.write("\n");
		if (OiFitsFile.oiFitsFileExists())
		{
			out.write(OiFitsFile.getFile().getAbsolutePath());
		}
		else
		{
			out.write("NOT_AVAILABLE");
		}
		out.write("\n");
		
  // Close file.
		
		out.flush();
 														
 	  out.close();    
		}
	}						
 
 /**
  * getNextLine gets the next line from an input buffer that is not a blank line or comment.
  */
  	
	public static String getNextLine(BufferedReader in) throws IOException
	{
		String line;
	
   // Read a line from the file.
      
   	line = in.readLine();
    
 	// Get lines until we find a line that is not blank or not a comment.
    
  	while ((line != null) &&
  				 ((line.indexOf('#') == 0) ||
  				  (line.indexOf(' ') == 0) || 
  				  (line.length() == 0) || 
  				  (line == "")))
  	{
  		line = in.readLine();
  	}
	
	 return line;
	}

 /**
  * setPriorVmtMode sets the prior VMT mode.
  */
  
 	public static void setPriorVmtMode(int mode)
 	{
		priorVmtMode = mode;
	}
  
 /**
  * setPriorKiSubmode sets the prior Ki submode.
  */
  
 	public static void setPriorKiSubmode(int mode)
 	{
		priorKiSubmode = mode;
	}
  
 /**
  * setImageUploadFilename sets the image upload filename.
  */
  
 	public static void setImageUploadFilename(String filename)
 	{
		imageUploadFilename = filename;
	}	

 /**
  * setOiFitsFilename sets the OI-FITS filename.
  */
  
 	public static void setOiFitsFilename(String filename)
 	{
		oiFitsFilename = filename;
	}	

}
