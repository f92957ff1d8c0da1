import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The InstruView class is the main applications window and holds tabbed 
    panes of panels, one for each type of experimental data. It is capable
    of reading and viewing different types of binary files (called experiment 
    data files) and has some basic data analysis functions.  It also contains 
    the methods for reading instrument data files from different sources. 
    It is a pane that is added to the frame of the main GUI.
 */
public class InstruView extends JPanel implements ChangeListener, XYDataImporter
{
    /** The Application pane width. */
   static public int width = 580;
    /** The Application pane height. */
   static public int height = 410;
   
   /**
    * Loaded by main before any InstruView is built. The constructor reads it in
    * addExperimentPanels, so building an InstruView while it is still null throws a
    * NullPointerException.
    */
   static public Properties properties = null;
   
    /** The Application frame instance. */
   static public InstruViewFrame instruViewFrame = null;
    /** The XY Instrument Loader instance. */
   static public XYInstrumentLoader xyInstrumentLoader = null;
    /** The Plugin Loader instance. */
   static public InstruViewPluginLoader instruViewPluginLoader = null;
   
    /** The Message Console instance. */
   public MessageConsole console = null;

    /** The Home Directory Name String. */
   static public String homeDirectoryName = null;
    /** The Image Directory Name String. */
   static public String imageDirectory = null;
    /** The Standard Data Directory Name String. */
   static public String standardDataDirectory = null;
    /** The Data Directory Name String. */
   static public String dataDirectoryName = null; 
    /** The XY Instrument Directory Name String. */
   static public String xyiDirectoryName = null; 
    /** The Plugin Directory Name String. */
   static public String pluginDirectoryName = null; 

    /** The Plotting Properties Object. */
   public Properties plotProperties = null; 	  
   
    /** The currently selected Experiment Panel. */
   public ExperimentPanel experimentPanel = null;
    /** The Absorption Panel Object. */
   public AbsorptionPanel absorptionPanel = null;	  
    /** The Emission Panel Object. */
   public EmissionPanel emissionPanel = null;
    /** The Raman Panel Object. */
   public RamanPanel ramanPanel = null;
    /** The Streak Camera Panel Object. */
   public StreakCameraPanel streakCameraPanel = null;
    /** The Pump Probe Panel Object. */
   public PumpProbePanel pumpProbePanel = null;
    /** The XY Data Panel Object. */
   public XYDataPanel xydataPanel = null;
   
    /** The Worksheets Experiment data object. */
   static public ExperimentData datafolder = null;
   
    /** The Data View Dialog instance. */
   private DataViewDialog dataViewDialog = null;
    /** The Worksheet Dialog instance. */
   private WorksheetDialog worksheetDialog = null;
    /** The Plot Dialog instance. */
   private PlotDialog plotDialog = null;
    /** The Data Edit Dialog instance. */
   private DataEditDialog dataEditDialog = null;
    /** The Emission View Dialog instance. */
   private EmissionViewDialog emissionViewDialog = null;
    /** The StreakView Dialog instance. */
   private StreakViewDialog streakViewDialog = null;
    /** The PumpProbe View instance. */
   private PumpProbeView pumpProbeView = null;
    /** The Data Sort Dialog instance. */
   private DataSortDialog dataSortDialog = null;
    /** The Data Rename Dialog instance. */
   private DataRenameDialog dataRenameDialog = null;
    /** The XY Data Import Dialog instance. */
   private XYDataImporterDialog xydataImporterDialog = null;

    /** The IgorTalk plugin server instance. */
   private static IgorTalkServer iserver = null;

    /** Keeps track of how many worksheets are opened. */
   private int wcount = 1;
   
    /** The ICF experiment data file name. */
   public static String ICFfilename = "ICF.sdl";

   JTabbedPane experimentDataPane = null;
   ExperimentPanelMouseListener epmListener = null; 
   
    /**	Horizontal direction constant. */
   static public final int HORIZONTAL_PROFILE = 0;
    /**	Vertical direction constant. */
   static public final int VERTICAL_PROFILE = 1; 
   
    /**
      Constructor.  Basically builds the GUI.  Contained in
      in this method are a series of methods that add the appropriate
      panels.
     */
    public InstruView()
    { 
      setLayout(new BorderLayout());
      epmListener = new ExperimentPanelMouseListener();
	 
      experimentDataPane = new JTabbedPane();
      // The listener is registered before any tab is added, so stateChanged can already run while
      // addExperimentPanels adds tabs.
      experimentDataPane.addChangeListener(this);
	 
      absorptionPanel = new AbsorptionPanel(this);
      absorptionPanel.setMouseListener(epmListener);
      emissionPanel   = new EmissionPanel(this);
      emissionPanel.setMouseListener(epmListener);
      ramanPanel      = new RamanPanel(this);
      ramanPanel.setMouseListener(epmListener);
      streakCameraPanel = new StreakCameraPanel(this);
      streakCameraPanel.setMouseListener(epmListener);
      pumpProbePanel    = new PumpProbePanel(this);
      pumpProbePanel.setMouseListener(epmListener);
      xydataPanel    = new XYDataPanel(this);
      xydataPanel.setMouseListener(epmListener);
	 
	 // The Absorption Panel is set as the default experiment panel
      experimentPanel = absorptionPanel;
	 
      addExperimentPanels();
      add(experimentDataPane, BorderLayout.CENTER);
	 
      console = new MessageConsole(this);
      console.pack();
	 
      xydataImporterDialog  = new XYDataImporterDialog(this);
      xydataImporterDialog.pack();
	 
      // Plot options are stored as "yes"/"no" strings. This one object is passed to every
      // PlotDialog and LifeTimeFitDialog.
      plotProperties = new Properties();
      plotProperties.setProperty("log","no");
      plotProperties.setProperty("antialias","no");
      plotProperties.setProperty("crosshair","yes");
      
      // Starts the IgorTalk server thread as soon as the window is built.
      getIgorTalkServer();
    }

    private void addExperimentPanels()
    {
	// A tab appears only when its property is exactly "yes". A missing key counts as "no".
	if ( properties.getProperty("show.absorption","no").equals("yes"))
	    experimentDataPane.addTab("Absorption",null,absorptionPanel,
				      "Absorption Data Files");
	if ( properties.getProperty("show.emission", "no").equals("yes"))
	    experimentDataPane.addTab("Emission", null, emissionPanel, 
				      "Emission Data Files");	 
	if ( properties.getProperty("show.ir", "no").equals("yes"))
	 {
	 }
	 
	if ( properties.getProperty("show.raman","no").equals("yes"))
	    experimentDataPane.addTab("Raman",null,ramanPanel,
				      "Raman Data Files");
	if ( properties.getProperty("show.streak", "no").equals("yes"))
	    experimentDataPane.addTab("Streak Camera", null, streakCameraPanel, 
				      "Streak Camera Data Files");
	if ( properties.getProperty("show.pump-probe", "no").equals("yes"))
	    experimentDataPane.addTab("Pump-Probe", null, pumpProbePanel, 
				      "Pump-Probe Data Files");
	if ( properties.getProperty("show.xydata", "no").equals("yes"))
	    experimentDataPane.addTab("XY Data", null, xydataPanel, 
				      "General XY Data Files");
    }

    public void stateChanged(ChangeEvent ce) 
    {
	JTabbedPane tabbedPane = (JTabbedPane)ce.getSource();
	Component component = tabbedPane.getSelectedComponent();
	// The selected panel is chosen by the component's name, which must be one of the six strings
	// below. Any other name leaves experimentPanel null, and the show and copy methods that use
	// experimentPanel then fail.
	String name = component.getName();
	 
	if (name.equals("absorption"))
	    experimentPanel = absorptionPanel;
	else if (name.equals("emission"))
	    experimentPanel = emissionPanel;
	else if (name.equals("raman"))
	    experimentPanel = ramanPanel;
	else if (name.equals("streak"))
	    experimentPanel = streakCameraPanel;
	else if (name.equals("pump-probe"))
	    experimentPanel = pumpProbePanel;
	else if (name.equals("xydata"))
	    experimentPanel = xydataPanel;
	else
	{
	    experimentPanel = null;
	    System.err.println("No such experiment panel " + name);
	}
    }

    /** Initiates the Data folder used to store SpectraData objects for
	further analysis.
     */
    public void initializeDataFolder()
    {	
	// Metadata order: organization, laboratory, owner, email, then the date format pattern.
	String[] meta = new String[5];
	meta[0] = getProperty("organization");
	meta[1] = getProperty("laboratory");
	meta[2] = getProperty("owner");
	meta[3] = getProperty("email");
	meta[4] = "mm-dd-yyyy";
	datafolder = new ExperimentData("worksheet",meta);     
    }   
   
    /** Loads a binary experiment data file and sets the data to the
	appropriate experiment panels.
	@param file The Experiment data file 
     */
   public void loadSDL(File file)
   {
      if( file != null)
	  if( file.exists())
	  {
	     // The file's object is cast to ExperimentData, so a file holding anything else throws
	     // ClassCastException.
	     Object object = BinaryFileManager.getObjectFromFile(file);
	     ExperimentData edata = (ExperimentData)object;
	     // The saved state is checked on the panel that matches the file's type, not the current
	     // tab. If the user declines, nothing is loaded.
	     if(checkSaved(edata.getType()))
		 loadSDL(edata,file);
	  }
   }

    /** Sets an ExperimentData object to the experiment panel matching
	its type.
	@param edata The ExperimentData object
     */
     public void loadSDL(ExperimentData edata)
    {
	String exptype = edata.getType();
	if( exptype.equals("absorption"))
	    absorptionPanel.setExperimentData(edata);
	else if( exptype.equals("emission"))
	    emissionPanel.setExperimentData(edata);
	else if(exptype.equals("raman"))
	    ramanPanel.setExperimentData(edata);	
	else if(exptype.equals("streak"))
	    streakCameraPanel.setExperimentData(edata);
	else if(exptype.equals("pump-probe") || exptype.equals("oodata"))
	    pumpProbePanel.setExperimentData(edata);
	else if(exptype.equals("xydata"))
	    xydataPanel.setExperimentData(edata);
	else if(exptype.equals("worksheet"))
	    showWorksheetDialog(edata, null);
	else
	    System.err.println("Unkown experiment file not loading anything");
    }
    
    /** Sets an ExperimentData object and the file it was read from to the
	experiment panel matching its type.
	@param edata The ExperimentData object
	@param file The binary data file
     */
    public void loadSDL(ExperimentData edata, File file)
    {
	// Same dispatch as loadSDL(ExperimentData), but the panel also keeps the file it was read
	// from.
	String exptype = edata.getType();
	if( exptype.equals("absorption"))
	{
	    absorptionPanel.setExperimentData(edata);
	    absorptionPanel.setSpectraDataListFile(file);
	}
	else if( exptype.equals("emission"))
	{
	    emissionPanel.setExperimentData(edata);
	    emissionPanel.setSpectraDataListFile(file);
	}
	else if(exptype.equals("raman"))
	{
	    ramanPanel.setExperimentData(edata);
	    ramanPanel.setSpectraDataListFile(file);	
	}
	else if(exptype.equals("streak"))
	{
	    streakCameraPanel.setExperimentData(edata);
	    streakCameraPanel.setSpectraDataListFile(file);
	}
	else if(exptype.equals("pump-probe") || exptype.equals("oodata"))
	{
	    pumpProbePanel.setExperimentData(edata);
	    pumpProbePanel.setSpectraDataListFile(file);
	}
	else if(exptype.equals("xydata"))
	{
	    xydataPanel.setExperimentData(edata);
	    xydataPanel.setSpectraDataListFile(file);
	}
	else if(exptype.equals("worksheet"))
	    showWorksheetDialog(edata, file);
	else
	    System.err.println("Unkown experiment file. Not loading anything...");
    }
    
    /** Load spectral data into appropriate experiment panel with data viewing
	ability.  The data is viewed in one of the tabbed experiment panel views.
    */
    public void loadSpectraData(String exptype, SpectraData sd)
    {
       	if(exptype.equals("absorption"))
	    absorptionPanel.addSpectraData(sd);
	else if(exptype.equals("emission"))
	    emissionPanel.addSpectraData(sd);
	else if(exptype.equals("raman"))
	    ramanPanel.addSpectraData(sd);
	else if(exptype.equals("streak"))
	    streakCameraPanel.addSpectraData(sd);
	else if(exptype.equals("pump-probe") || exptype.equals("oodata"))
	    pumpProbePanel.addSpectraData(sd);
	else if(exptype.equals("xydata"))
	    xydataPanel.addSpectraData(sd);
	else
	    System.err.println("Unkown experiment file.  Not loading anything...");
    }

    /** Load spectral data into appropriate experiment panel with data viewing
	ability.  The data is viewed in one of the tabbed experiment panel views.
    */
    public void loadSpectraData(String exptype, SpectraData[] sda)
    {
       	if(exptype.equals("absorption"))
	    absorptionPanel.addSpectraData(sda);
	else if(exptype.equals("emission"))
	    emissionPanel.addSpectraData(sda);
	else if(exptype.equals("raman"))
	    ramanPanel.addSpectraData(sda);
	else if(exptype.equals("streak"))
	    streakCameraPanel.addSpectraData(sda);
	else if(exptype.equals("pump-probe") || exptype.equals("oodata"))
	    pumpProbePanel.addSpectraData(sda);
	else if(exptype.equals("xydata"))
	    xydataPanel.addSpectraData(sda);
	else
	    System.err.println("Unkown experiment file. Not loading anything...");
    }
 
    /** Equivalent to loadSpectraData with data viewing
    */
    public void setSpectraData(String exptype, SpectraData[] sda)
    {
	loadSpectraData(exptype, sda);
    }
 
    /** The instrument files open method.  This method call different
	data reader for different pre-programmed instruments.
	@param instrumentName The instrument id
	@param files The array of instrument files
    */
    public void loadInstrumentData(String instrumentName, File[] files)
    {
	// The third Lambda18FileReader argument selects absorption (0) or reflection (1)
	if(instrumentName.equals("lambda18"))
	    (new Lambda18FileReader(absorptionPanel, files, 0)).start();
	else if(instrumentName.equals("lambda18drs"))
	   (new Lambda18FileReader(absorptionPanel, files, 1)).start();
	else if(instrumentName.equals("cary"))
	   (new CaryFileReader(absorptionPanel, files)).start();
	else if(instrumentName.equals("tau2"))
	   (new Tau2FileReader(emissionPanel, files, false)).start();
	else if(instrumentName.equals("tau2ref"))
	{
	   // Reference data needs files in pairs. For example, 4 files make 2 pairs, while 3 are
	   // refused with a dialog and nothing is read. The readers run on their own threads.
	   if( files.length % 2 == 0)
	       (new Tau2FileReader(emissionPanel, files, true)).start();
	   else
	   {
	       String message = "In order to load reference data\n" + 
		   "all data files must have a pair.";
	       instruViewFrame.showErrorDialog("Tau2 File Import Error",message);
	   }
	}
	else if(instrumentName.equals("hr4000"))
	    (new HR4000FileReader(emissionPanel, files)).start();
	else if(instrumentName.equals("lsfluorescence"))
	    (new LSFluorescenceFileReader(emissionPanel, files)).start();	   
	else if(instrumentName.equals("raman"))
	    (new RamanFileReader(ramanPanel, files)).start();	   
	else if(instrumentName.equals("labram"))
	   (new LabRamFileReader(ramanPanel, files)).start();
	else if(instrumentName.equals("streak"))
	{
	   // Same pairing rule as tau2ref: an odd count shows an error and nothing is read.
	   if( files.length % 2 == 0)
	       (new StreakCameraFileReader(streakCameraPanel, files)).start();
	   else
	   {
	       String message = "Streak Camera data files must be" + 
		   " loaded in pairs.";
	       instruViewFrame.showErrorDialog("Streak Camera File Import Error",
					       		message);
	   }
	}
	else if(instrumentName.equals("streakdata"))
	    (new StreakCameraDataFileReader(streakCameraPanel, files)).start();
	else if(instrumentName.equals("f900"))
	    (new F900FileReader(streakCameraPanel, files)).start();
	else if(instrumentName.equals("oodata"))
	    (new OOFileReader(pumpProbePanel, files, "oodata")).start();
	else if(instrumentName.equals("pump-probe"))
	{
	    if( files.length % 2 == 0)
		(new OOFileReader(pumpProbePanel, files, "pump-probe")).start();
	    else
	    {
		String message = "Pump-Probe data files must be" + 
		    " loaded in pairs.";
		instruViewFrame.showErrorDialog("Pump-Probe File Import Error",
						message);
	    }
	}
	else if(instrumentName.equals("xydata"))
	{
	    // The dialog is shown before the files are handed to it.
	    xydataImporterDialog.setVisible(true);
	    xydataImporterDialog.setFiles(files);
	}
	else if(instrumentName.indexOf("-xyi") != -1)
	{
	    loadXYInstrumentData(instrumentName, files);
	}
	else
	    System.err.println("Unknown instrument. Unable to import data files");
    }
    
    // XY Instruments 
    private void loadXYInstrumentData(String instrumentName, 
				      File[] files)
    {
	// Get the XYDataInstrument
	String[] sa = instrumentName.split("-xyi$");

	// The lookup key is the text before the trailing "-xyi". For example, "UV-VIS Lab-xyi" looks up
	// "UV-VIS Lab".
	// If no instrument is registered under the key, only a console message is printed.
	XYDataInstrument xydataInstrument = (XYDataInstrument)XYInstrumentLoader.xyInstruments.get(sa[0]);
	if (xydataInstrument != null)
	{
	    (new XYDataFileReader(this, files, xydataInstrument)).start();
	}
	else
	{
	    System.err.println("Can't load XY Instrument Files, no reader found");
	}
    }

    /** Presents the Add SpectraData dialog for a chosen experiment panel.
     */
    public void showAddSpectraDataDialog()
   {
	ExperimentPanel exp_panel = null;
	// Requires experimentPanel to be non-null. Only "pump-probe" matches below, so an "oodata"
	// name is not accepted here.
	String exptype = experimentPanel.getName();
	String title = "None";
	
	if(exptype.equals("absorption"))
	{
	    title = "Add Absorption Data";
	    exp_panel = absorptionPanel;
	}    
	else if(exptype.equals("emission"))
	{
	    title = "Add Emission Data";
	    exp_panel = emissionPanel;
	}      
	else if(exptype.equals("raman"))
	{
	    title = "Add Raman Data";
	    exp_panel = ramanPanel;
	}       	 
	else if(exptype.equals("streak"))
	{
	    title = "Add Streak Camera Data";
	    exp_panel = streakCameraPanel;
	}      
	else if(exptype.equals("pump-probe"))
	{
	    title = "Add Pump-Probe Data";
	    exp_panel = pumpProbePanel;
	}     
	else if(exptype.equals("xydata"))
	{
	    title = "Add XY Data";
	    exp_panel = xydataPanel;
	}
	else
	{
	    System.err.println("Unkown experiment type.  Not showing add Dialog...");
	    return;
	}
	   
	  // A new dialog is made on every call. Its size is fixed at 350 by 190.
	  AddSpectraDataDialog addSpectraDataDialog = 
	  new AddSpectraDataDialog(this, title, exp_panel);
	  addSpectraDataDialog.setSize(350,190);
	  addSpectraDataDialog.setVisible(true);
    }
	 
   /** Shows the DataViewDialog for the currently selected SpectraData object.
    */
    public void showDataViewDialog()
    {
	SpectraData[] sda = experimentPanel.getSelectedSpectraData();
	if( sda != null)
	{
	    // Only the first selected item is shown. A non-null selection is assumed to have at least
	    // one element.
	    dataViewDialog = new DataViewDialog(sda[0].toString(),sda[0]);
	    dataViewDialog.pack();
	    dataViewDialog.setVisible(true);
	}
    }
   
    /** Shows a WorksheetDialog for the creation or viewing of 
	ExperimentData files, filled with the selected SpectraData if any.
    */
    public void showWorksheetDialog()
    {
	// wcount starts at 1 and only increases, so worksheet titles run Worksheet (1), Worksheet (2)
	// and so on without repeats in a session.
	String title = "Worksheet (" + wcount + ")";
	wcount++;
	worksheetDialog = new WorksheetDialog(this,title);
	worksheetDialog.setSize(560,345);
	SpectraData[] sda = experimentPanel.getSelectedSpectraData();
	if( sda != null)
	    worksheetDialog.addSpectraData(sda);
	worksheetDialog.setVisible(true);
    }
   
    /** Shows a WorksheetDialog for the passed ExperimentData object
	@param edata The ExperimentData object
	@param file The ExperimentData Files
    */
    public void showWorksheetDialog(ExperimentData edata, File file)
    {
	String title = "Worksheet (" + wcount + ")";
	wcount++;
	worksheetDialog = new WorksheetDialog(this,title);
	worksheetDialog.setSize(560,345);
	worksheetDialog.setExperimentData(edata);
	worksheetDialog.setSpectraDataListFile(file);
	worksheetDialog.setVisible(true);
    }
       
    /** Displays the IgorTalkView for setting IgorTalkServer communication 
	parameters.
    */
    public void showIgorTalkDialog()
    {
	IgorTalkDialog igorTalkDialog = new IgorTalkDialog(this,false);
	igorTalkDialog.setVisible(true);
    }
   
    /** Displays the DB4O View for setting DB4O communication 
	parameters.
    */
    public void showDB4ODialog()
    {
	DB4ODialog db4oDialog = new DB4ODialog(this,false);
	db4oDialog.setVisible(true);
    }
   
    /** Shows the PlotDialog for the currently chosen SpectraData objects.
    */
    public void showPlotDialog()
    {
	SpectraData[] sda = experimentPanel.getSelectedSpectraData();
	String exptype = experimentPanel.getName();
	if( sda != null)
	    showPlotDialog(exptype, sda);
    }
   
    /** Shows the PlotDialog for SpectraData object(s). The SpectraData 
	objects may or may not be displayed in Experiment Panel 
    */
    public void showPlotDialog(String exptype, SpectraData[] sda)
    {
	String title = "";
	if(exptype.equals("absorption"))
	    title = "Absorption Plot";
	else if(exptype.equals("emission"))
	    title = "Emission Plot";
	else if(exptype.equals("raman"))
	    title = "Raman Plot";
	else if(exptype.equals("streak"))
	    title = "Streak Camera Profile";
	else if(exptype.equals("pump-probe"))
	    title = "Pump-Probe Plot";
	else if(exptype.equals("xydata"))
	    title = "XY Data Plot";
	else
	    title = "Spectra Plot";
	    
	// Unknown types still get a plot, titled "Spectra Plot". plotProperties is the shared object
	// set in the constructor.
	plotDialog = new PlotDialog(title, exptype, sda, plotProperties);
	plotDialog.setSize(550,450);
	plotDialog.setVisible(true);
    }
   
   /** Shows the DataEditDialog for the currently chosen SpectraData object.
	3D data can't be edited here.
   */
    public void showDataEditDialog()
    {
	SpectraData[] sda = experimentPanel.getSelectedSpectraData();	
	if( sda != null)
	{
	    // Only the first selected item is checked and edited.
	    if( sda[0].is3D())
	    {
		String message = "Unable to edit 3D data. Use StreakView instead...";
		instruViewFrame.showErrorDialog("Data Edit Error",message);
		return;
	    }
	    
	    dataEditDialog = new DataEditDialog(sda[0].toString(),
					       experimentPanel, sda[0]);
            
	    dataEditDialog.pack();
	    dataEditDialog.setVisible(true);
	}
    }
    
    /** Shows an EmissionViewDialog
     */
    public void showEmissionViewDialog()
    {
	emissionViewDialog = new EmissionViewDialog(this);
	emissionViewDialog.pack();	
	emissionViewDialog.setVisible(true);	
    }
   
    /** Shows a StreakViewDialog for 3D data files
    */

    public void showStreakViewDialog()
    {
	SpectraData[] sda = streakCameraPanel.getSelectedSpectraData();
	if( sda != null)
	{
	    // Opens only when the first selected item is 3D. Otherwise nothing happens and no message
	    // is shown.
	    if( sda[0].is3D())
	    {
		String title = "Streak View (" + sda[0].getName() + ")";
		streakViewDialog = 
	            new StreakViewDialog(this, title, sda[0]);
		
		streakViewDialog.pack();
	        streakViewDialog.setVisible(true);
	    }
	}
    }
   
    /** Shows a LifeTimeFitDialog for decay profile data.
    */

    public void showLifeTimeFitDialog()
    {
	SpectraData sd = streakCameraPanel.getSpectraData();
	// Non-3D streak data takes priority. The XY Data panel is used only when the streak panel has
	// none or its data is 3D.
	if( sd != null && !sd.is3D())
	{
	    String title = "Decay Profile";
	    LifeTimeFitDialog lifetimeFitDialog = 
		new LifeTimeFitDialog(title, streakCameraPanel, plotProperties);
	    
	    lifetimeFitDialog.pack();
	    lifetimeFitDialog.setVisible(true);
	    // The data is set after the dialog is made visible.
	    lifetimeFitDialog.setSpectraData(sd);
	}
	else if( xydataPanel.getSpectraData() != null)
	{
	    String title = "XYData Profile";
	    LifeTimeFitDialog lifetimeFitDialog = 
		new LifeTimeFitDialog(title, xydataPanel, plotProperties);
	    lifetimeFitDialog.pack();
	    lifetimeFitDialog.setVisible(true);
	    lifetimeFitDialog.setSpectraData(xydataPanel.getSpectraData());
	}
    }
   
    /** Shows a PumpProbeView for viewing of Pump-Probe data, filled with
	the SpectraData selected in the PumpProbePanel if any.
    */
    public void showPumpProbeViewDialog()
    {
	String title = "Pump-Probe View";
	String ppfilename = "Not Saved";
	// Without a file the view is labelled "Not Saved".
	File ppfile = pumpProbePanel.getSpectraDataListFile();
	if( ppfile != null)
	    ppfilename = ppfile.getName();
	
	pumpProbeView =
	    new PumpProbeView(this, title, ppfilename);
		    
	pumpProbeView.pack();
	SpectraData[] sda = pumpProbePanel.getSelectedSpectraData();
	if( sda != null)
	    pumpProbeView.setSpectraData(sda);
	pumpProbeView.setVisible(true);
    }
    
    /** Showing the DataSortDailog for the current experiment data.
    */
    public void showDataSortDialog()
    {
	ExperimentData experimentData = experimentPanel.getExperimentData();
	if( experimentData != null)
	{
	    // Sorting needs at least two items. Rename below needs at least one.
	    if( experimentData.getDataCount() < 2)
		return;
	    
	    String exptype = experimentPanel.getName();
	    String title = "( Unkown )";
	    
	    if(exptype.equals("absorption"))
		title = "Sort ( Absorption )";
	    else if(exptype.equals("emission"))
		title = "Sort ( Emission )";
	    else if(exptype.equals("raman"))
		title = "Sort ( Raman )";
	    else if(exptype.equals("streak"))
		title = "Sort ( Streak Camera )";
	    else if(exptype.equals("pump-probe"))
		title = "Sort ( Pump-Probe )";
	    else if(exptype.equals("xydata"))
		title = "Sort ( XY Data )";
	    else
		return;
	    
	    dataSortDialog = new DataSortDialog(title, experimentPanel);
	    dataSortDialog.pack();
	    dataSortDialog.setVisible(true);
	}
    }
    
    /** Shows the RenameDialog for the experiment data object
    */
    public void showDataRenameDialog()
    {
	ExperimentData experimentData = experimentPanel.getExperimentData();
	if( experimentData != null)
	{
	    if( experimentData.getDataCount() <= 0)
		return;
		
		String exptype = experimentPanel.getName();
		String title = "( Unkown )";
		
		if(exptype.equals("absorption"))
		    title = "Rename ( Absorption )";
		else if(exptype.equals("emission"))
		    title = "Rename ( Emission )";
		else if(exptype.equals("raman"))
		    title = "Rename ( Raman )";
		else if(exptype.equals("streak"))
		    title = "Rename ( Streak Camera )";
		else if(exptype.equals("pump-probe"))
		    title = "Rename ( Pump-Probe )";
		else if(exptype.equals("xydata"))
		    title = "Rename ( XY Data )";
		else
		    return;
		
		dataRenameDialog = new DataRenameDialog(title, experimentPanel);
		dataRenameDialog.pack();
		dataRenameDialog.setVisible(true);
	}
    }
    
    /** Shows the MessageConsole if it isn't visible
    */
    public void showMessageConsole()
    {
	if(!console.isVisible())
	    console.setVisible(true);
    }
	
    /** Adds selected SpectraData to the Data folder list to held
	for further use.
    */
    public void addSpectraDataToFolder()
    {
	// Each selected item is added to the static datafolder, which must already be created by
	// initializeDataFolder.
	SpectraData[] sda = experimentPanel.getSelectedSpectraData();
	if( sda != null)
	{
	    for(int i=0;i<sda.length;i++)
	    {
		datafolder.addData(sda[i]);
	    }
	}
    }
   
    /** Adds specific SpectraData to the Data folder list to held
	for further use.
    */
    public void addSpectraDataToFolder( SpectraData sd)
    {	
	if( sd != null)
	{
		datafolder.addData(sd);
	}
    }
    
    /** Adds the SpectraData at the given index of an experiment data file
	to the Data folder list to held for further use.
    */
    public void addSpectraDataToFolder(File file, int index)
    {	
	if(file != null)
	if( file.exists())
	{
	    // The whole file is read to take the one item at index. As in loadSDL, the object must be
	    // an ExperimentData.
	    Object object = BinaryFileManager.getObjectFromFile(file);
	    ExperimentData edata = (ExperimentData)object;
	    addSpectraDataToFolder(edata.getData(index));
	}
    }
    
    /** Returns the IgorPro Server, starting it if it isn't running
    */
    public IgorTalkServer getIgorTalkServer()
    {
        // There is one server for the whole program because iserver is static. It is started only
        // while iserver is null.
        if( iserver == null)
	{
	    iserver = new IgorTalkServer();
	    (new Thread(iserver,"IgorServer Thread")).start();
	}
	return iserver;
    }
    
    /** Stops the IgorPro Server
    */    
    public void stopIgorTalkServer()
    {
        if( iserver != null)
	{
	    // Clearing iserver lets the next getIgorTalkServer start a fresh server and thread. The
	    // copy and plot methods do nothing while it is null.
	    iserver.closeSocket();
	    iserver = null;
	}
    }
    
    /** Copies data to IgorPro server
    */

    public void copySpectraDataToIgor()
    {
	SpectraData[] sda = experimentPanel.getSelectedSpectraData();
	if(sda != null)
	    if(iserver != null)
		iserver.copySpectraDataToIgor(sda);
    }

    /** Plots data using IgorPro server
    */    
    public void plotSpectraDataUsingIgor()
    {
	SpectraData[] sda = experimentPanel.getSelectedSpectraData();
	if(sda != null)
	    if(iserver != null)
		iserver.plotSpectraDataUsingIgor(sda);	
    }
    
    /** Plots Waterfall data using IgorPro server
    */    
    public void plotWaterfallUsingIgor()
    {
	SpectraData[] sda = experimentPanel.getSelectedSpectraData();
	// The order of the tests keeps sda[0] from being read when sda is null.
	if ( sda != null && iserver != null && sda[0].is3D() )
	    iserver.plotWaterfallUsingIgor(sda[0]);
    }

    /** Checks whether an ExperimentData object has been saved to a file or not.
    */

    public boolean isSaved(String epname)
    {
	// "worksheet" and unknown types count as saved, so loading them is never blocked.
	if( epname.equals("absorption"))
	    return absorptionPanel.isSaved();
	else if( epname.equals("emission"))
	    return emissionPanel.isSaved();
	else if( epname.equals("raman"))
	    return ramanPanel.isSaved();
	else if( epname.equals("streak"))
	    return streakCameraPanel.isSaved();
	else if( epname.equals("pump-probe"))
	    return pumpProbePanel.isSaved();
	else if( epname.equals("xydata"))
	    return xydataPanel.isSaved();
	else if( epname.equals("worksheet"))
	    return true;
	else
	    System.err.println("Unknown experiment. Returning true...");
	// Reached only for unknown types, after the console message.
	return true;
    }
    
    /** Set the ExperimentData of the current experiment panel as saved.
    */
    public void setSaved()
    {
	experimentPanel.setSaved(true);
    }
    
    /** Checks to see if for the expname experiment data has been saved.  If so
	True is returned.  Otherwise, a message dialog will ask the ok to continue.
	@param expname Experiment name.
    */ 
    public boolean checkSaved(String expname)
    {
	if( !isSaved(expname))
	{
	    int n = JOptionPane.showConfirmDialog(this, 
		"Data not saved (" + expname + "). Continue anyway?", "UnSaved Data", JOptionPane.YES_NO_OPTION);
	    // 0 is JOptionPane.YES_OPTION. No, or closing the dialog (CLOSED_OPTION, -1), returns
	    // false.
	    if( n == 0)
		return true;
	    else
		return false;
	}
	else
	    return true;
    }    

    
    // Get a program property used by this program
    public static String getProperty(String key)
    {
	// Missing keys give "Not Set", so the worksheet metadata and data.directory hold that text
	// rather than null.
	return properties.getProperty(key, "Not Set");
    }

    // Saves the current properties to a file
    public void storeProperties()
    {
	// This is the same home-directory file that main merges over the working-directory defaults at
	// startup.
	String initFileName = System.getProperty("user.home") +
	   System.getProperty("file.separator") + "instruview.ini";
	
	File initFile = new File(initFileName);
	try
	{
	    FileOutputStream output = new FileOutputStream(initFile);
	    // Properties.store writes keys and values with the given comment line at the top.
	    properties.store(output,"---InstruView 0.6* Properties File---");
	}
	catch (IOException ioe)
	{
	    System.err.println("Error Saving Program Properties");
	}
    }

    /** Common method for error and message printing.
    */
    public void print(String message)
    {
	System.out.println(message);
    }
    
    public static void main(String[] args)
    {	
	//Find Current Working Directory
	System.out.println("InstruView Working Directory = " + 
	System.getProperty("user.dir"));
	homeDirectoryName = System.getProperty("user.dir") + "/";
	imageDirectory = homeDirectoryName + "images/";
	// Paths are built with "/" and end with it, so file names are appended directly.
	standardDataDirectory = homeDirectoryName + "data/";
	
	// Load the Program Instantiation File
	
	String defaultInitFileName = homeDirectoryName + "instruview.ini";
	File defaultInitFile = new File(defaultInitFileName);
	String initFileName = System.getProperty("user.home") +
	    System.getProperty("file.separator") + "instruview.ini";
	File initFile = new File(initFileName);
	
	// The default file in the working directory is required. If it is missing or unreadable the
	// program exits with -1, even when the user file in the home directory exists.
	if( defaultInitFile.exists())
	{
	    try
	    {
		FileInputStream fis = new FileInputStream(defaultInitFile);
		// Get default properties
		Properties defaultProperties = new Properties();
		defaultProperties.load(fis);
		fis.close();
		// If a user initiation file exists, load it and add the missing defaults
		if( initFile.exists())
		{
		    fis = new FileInputStream(initFile);
		    Properties userProperties = new Properties();
		    userProperties.load(fis);
		    fis.close();
		    // User values win and defaults only fill missing keys. With default show.raman=yes, a
		    // user file without that key gets yes, while a user file holding show.raman=no keeps
		    // no.
		    Enumeration e = defaultProperties.propertyNames();
		    while( e.hasMoreElements())
		    {
			String key = (String)e.nextElement();
			String value = defaultProperties.getProperty(key);
			if(userProperties.getProperty(key) == null)
			    userProperties.setProperty(key, value);
		    }
		    // The merged set now holds every default key, so storeProperties later writes those
		    // defaults into the user file as well.
		    properties = userProperties;
		}
		else
		    properties = defaultProperties;
	    }
	    catch (IOException e)
	    {
		System.err.println("Unable to open initiation file.\nProgram exiting...");
		System.exit(-1);
	    }
	}
	else
	{
	    System.err.println("Can't open initiation file.\nProgram exiting...");
	    System.exit(-1);
	}
	
	// Keeps "Not Set" when the key is absent from both property files.
	dataDirectoryName = properties.getProperty("data.directory", "Not Set");
	xyiDirectoryName = homeDirectoryName + "xyi/";
	
	// Initialize the XYInstrument Loader with the xyi directory
	xyInstrumentLoader = new XYInstrumentLoader(xyiDirectoryName);
	
	// Initialize the Plugin Loader with files from the plugins directory
	pluginDirectoryName = homeDirectoryName + "plugins/";
	// Plugins are loaded with the main thread's context class loader as the parent.
	instruViewPluginLoader = 
	    new InstruViewPluginLoader(pluginDirectoryName,
	       Thread.currentThread().getContextClassLoader());
	
	//for MacOSX
	if(System.getProperty("mrj.version") != null)
	{
	    // These override the field initial values before the frame is sized.
	    height = 420;
	    width = 680;
	}
	else
	{
	    //for other platforms
	    height = 410;
	    width = 580;
	}
	
	// Order matters here. Properties must be loaded before the constructor because it chooses tabs
	// from them. initializeDataFolder also reads them and sets the static datafolder that the
	// addSpectraDataToFolder methods rely on.
	InstruView instruView = new InstruView();
	
	instruView.initializeDataFolder();

	// The frame exists from here on. The error dialogs in loadInstrumentData use instruViewFrame,
	// so they need it set.
	instruViewFrame = new InstruViewFrame(instruView);

	instruViewFrame.setSize(width,height);
	// Only the first argument is used, and only if ".sdl" appears anywhere in it. The file is
	// loaded before the frame is shown.
	if( args.length != 0) 
	    if( args[0].indexOf(".sdl") != -1)
	    {
		File sdlfile =new File(args[0]);
		instruView.loadSDL(sdlfile);
	    }
	
	instruViewFrame.setVisible(true);
    }
    
    /**
     * One instance serves all six panels. A double-click renames data in experimentPanel, the
     * selected tab.
     */
    public class ExperimentPanelMouseListener implements MouseListener
    {
	public void mousePressed(MouseEvent e)
	{}
	
	public void mouseReleased(MouseEvent e)
	{}
	
	public void mouseEntered(MouseEvent e)
	{}
	
	public void mouseExited(MouseEvent e)
	{}
	
	public void mouseClicked(MouseEvent e)
	{
	    int clicks = e.getClickCount();
	    // Exactly two. The third click of a triple-click has count 3, so it does not open a second
	    // rename dialog.
	    if( clicks == 2)
		showDataRenameDialog();
	}
    }    
}
