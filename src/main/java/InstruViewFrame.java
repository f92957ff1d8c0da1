/*
 * Builds the program's main window: a menu bar and a toolbar whose items carry string action
 * commands, all sent to actionPerformed, which calls either a private helper here or a method on
 * the InstruView panel placed in the window's center. Check-box items go through itemStateChanged
 * instead, writing "show.*" flags into the shared InstruView.properties or plot flags into the
 * panel's plotProperties. One JFileChooser serves open, import, export and save, and each path
 * resets its filters before showing it. A static count of open frames decides whether closing a
 * window disposes it or ends the process. Loading new data, closing and exiting are guarded by
 * prompts about unsaved experiment data.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * One frame wraps one InstruView panel; several frames can be open at once, each with its own
 * panel and lazily built dialogs, while the window count and the application properties are static
 * and shared.
 */
public class InstruViewFrame extends JFrame implements ActionListener,
                                                       ItemListener {

    /**
     * Shown in the window title and again in the About dialog.
     */
    private static String VERSION_DATE = "0.61 (03-20-2009)";

    /**
     * Static, so it is shared by every frame in the process; it starts at 1 for the first frame,
     * showNewWindow adds one and closeWindow subtracts one. windowClosing reads it to choose
     * between closing only this frame and exiting the whole program.
     */
    private static int OPEN_WINDOWS = 1;

    // Spectra data list file extension
    public static final String FILE_EXT = ".sdl";

    /**
     * One chooser for every file dialog of this frame, so the directory the user last browsed to
     * carries over between open, import, export and save.
     */
    private final JFileChooser fc = new JFileChooser();
 
    /**
     * The panel shown in the center; most menu commands are forwarded to it, and its
     * experimentPanel supplies the data that save and export use.
     */
    private InstruView instruView = null;

    /**
     * Built on first use by showHelpDialog and kept, so later requests show the same viewer.
     */
    private HelpViewer helpViewer = null;
    /**
     * Built on first use by showTransformDialog and reused after that.
     */
    private TransformDialog transformDialog = null;
    /**
     * Built on first use by showDataSnoopDialog and reused after that.
     */
    private DataSnoopDialog dataSnoopDialog = null;

    /**
     * Only installed on the chooser for opening and saving .sdl experiment files.
     */
    private ExperimentDataFileFilter sdlFileFilter = null;
    /**
     * Installed for every instrument import that is not an OO-type or Cary import, including the
     * "-xyi" instruments.
     */
    private ExperimentDataFileFilter textFileFilter = null;
    /**
     * Installed for the "oodata", "pump-probe" and "hr4000" imports.
     */
    private ExperimentDataFileFilter ooFileFilter = null;
    /**
     * Installed for the Cary import and for both export dialogs.
     */
    private ExperimentDataFileFilter defaultFileFilter = null;

    /**
     * Holds the experiment data most recently opened or saved; it is overwritten by each open and
     * save rather than kept as the frame's current state.
     */
    private ExperimentData experimentData = null;

    /**
     * Created on the first Preferences request and shown again on later ones.
     */
    private PreferenceDialog preferenceDialog = null;

    /**
     * Experiment panel check boxes; itemStateChanged compares the event source with each of these
     * by identity to choose which "show.*" property to write.
     */
    private JCheckBoxMenuItem abMI = null;
    private JCheckBoxMenuItem emMI = null;
    private JCheckBoxMenuItem irMI = null;
    private JCheckBoxMenuItem rmMI = null;
    private JCheckBoxMenuItem srMI = null;
    private JCheckBoxMenuItem ppMI = null;
    private JCheckBoxMenuItem xyMI = null;

    /**
     * Plot check boxes; any change to one of them makes updatePlotProperties rewrite all three
     * plot flags from the current check states.
     */
    private JCheckBoxMenuItem logPlotMI = null;
    private JCheckBoxMenuItem aaPlotMI = null;
    private JCheckBoxMenuItem chPlotMI = null;

    /**
     * Kept as a field because addPluginMenuItems appends to it after the constructor has added the
     * manager item and separator.
     */
    private JMenu pluginMenu = null;

    /**
     * Builds all menus and the toolbar, lays out the toolbar above the panel, and points the
     * chooser at the data directory. Menu items that depend on an experiment type are added only
     * when its "show.*" property equals "yes" at construction; they are not rebuilt when those
     * properties later change.
     */
    public InstruViewFrame(InstruView instruView) {
        super("InstruView v-" + VERSION_DATE);

        // Stored before any menu is built, since the listeners below dispatch many commands to
        // this panel.
        this.instruView = instruView;

        // Both paths ask about unsaved data before anything closes; a No keeps the window.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE set, this listener alone decides what the window's close button
        // does.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                // Check if there are multiple open windows
                if (OPEN_WINDOWS > 1) {
                    // Other frames remain, so only this frame is checked for unsaved data and then
                    // disposed.
                    closeWindow();
                }
                else {
                    // This is the last counted frame, so closing it is handled as an exit of the
                    // whole program.
                    exit();
                }
            }
        });

        // Window icon loaded from the shared image directory; the same directory supplies every
        // toolbar icon below.
        String iname = InstruView.imageDirectory + "log.png";
        // Create icon and get image
        ImageIcon picon = new ImageIcon(iname);
        setIconImage(picon.getImage());

        // Create a menubar
        JMenuBar menubar = new JMenuBar();

        // Create the file menu
        JMenu menu = new JMenu("File");
        // Mnemonics let the menus be opened and chosen from the keyboard.
        menu.setMnemonic('F');

        // Every item's action command is the exact string actionPerformed matches on, and this
        // frame is the listener for all of them.
        JMenuItem item = new JMenuItem("New Window");
        item.addActionListener(this);
        item.setActionCommand("nwindow");
        item.setMnemonic('n');
        menu.add(item);

        // Create new experiment data submenu
        JMenu submenu = new JMenu("New Experiment Data");
        // The "New Experiment Data" items create an empty data set of a type; their commands
        // differ from the import commands of the same type.
        submenu.setMnemonic('w');

        // The comparison is with the exact string "yes", so any other value, including "Yes",
        // hides the item.
        if (InstruView.getProperty("show.absorption").equals("yes")) {
            // Add new absorption data item
            item = new JMenuItem("Absorption");
            item.addActionListener(this);
            // Sent to createNewExperimentData("absorption"), which prompts if the absorption panel
            // has unsaved work.
            item.setActionCommand("absorption");
            item.setMnemonic('a');
            submenu.add(item);
        }

        if (InstruView.getProperty("show.emission").equals("yes")) {
            // Add new emission data item
            item = new JMenuItem("Emission");
            item.addActionListener(this);
            item.setActionCommand("emission");
            item.setMnemonic('e');
            submenu.add(item);
        }

        if (InstruView.getProperty("show.raman").equals("yes")) {
            // Add new Raman data item
            item = new JMenuItem("Raman");
            item.addActionListener(this);
            // The leading "n" keeps this apart from the import command "raman"; actionPerformed
            // maps "nraman" to the experiment type "raman".
            item.setActionCommand("nraman");
            item.setMnemonic('r');
            submenu.add(item);
        }

        if (InstruView.getProperty("show.streak").equals("yes")) {
            // Add new streak camera data item
            item = new JMenuItem("Streak Camera");
            item.addActionListener(this);
            // Mapped to the experiment type "streak" in actionPerformed.
            item.setActionCommand("nstreakcamera");
            item.setMnemonic('s');
            submenu.add(item);
        }

        if (InstruView.getProperty("show.pump-probe").equals("yes")) {
            // Add new pump-probe data item
            item = new JMenuItem("Pump-Probe");
            item.addActionListener(this);
            // Kept distinct from the import command "pump-probe"; both end up with the type name
            // "pump-probe" but reach different methods.
            item.setActionCommand("npump-probe");
            item.setMnemonic('p');
            submenu.add(item);
        }

        // Add new XYData item
        item = new JMenuItem("XY Data");
        item.addActionListener(this);
        item.setActionCommand("nxydata");
        item.setMnemonic('x'); 
        submenu.add(item);

        menu.add(submenu);

        // Add open data files item
        item = new JMenuItem("Open");
        item.addActionListener(this);
        item.setActionCommand("open");
        item.setMnemonic('o');
        menu.add(item);

        // Add save data file item
        item = new JMenuItem("Save");
        item.addActionListener(this);
        item.setActionCommand("save");
        item.setMnemonic('s');
        menu.add(item);

        // Add save as data file item
        item = new JMenuItem("Save As");
        item.addActionListener(this);
        item.setActionCommand("saveas");
        item.setMnemonic('a');
        menu.add(item);

        menu.addSeparator();

        // Create import data submenu
        submenu = new JMenu("Import");
        // Import items read instrument-specific files; each command is passed on to
        // openInstrumentDataFile, which uses it both to pick a file filter and as the instrument
        // name for loading.
        submenu.setMnemonic('I');

        // Absorption imports are gated by the same property as the absorption "New" item.
        if (InstruView.getProperty("show.absorption").equals("yes")) {
            // Add lambda18 import file
            item = new JMenuItem("Lambda UV-VIS");
            item.addActionListener(this);
            item.setActionCommand("lambda18");
            item.setMnemonic('l');
            submenu.add(item);
            // Add lambda18 reflectance (DRS) import file
            item = new JMenuItem("Lambda UV-VIS DRS");
            item.addActionListener(this);
            // The reflectance variant has its own command, so it is loaded as a separate
            // instrument name.
            item.setActionCommand("lambda18drs");
            item.setMnemonic('d');
            submenu.add(item);

            // Add Cary 1 import data file type
            item = new JMenuItem("Cary 1 Bio");
            item.addActionListener(this);
            // "cary" is the only import that uses the default file filter.
            item.setActionCommand("cary");
            item.setMnemonic('c');
            submenu.add(item);
        }

        if (InstruView.getProperty("show.emission").equals("yes")) {
            // Add Tau2 import file
            item = new JMenuItem("Tau 2/3");
            item.addActionListener(this);
            // Tau imports use the text file filter, like every import not listed for the OO or
            // default filters.
            item.setActionCommand("tau2");
            item.setMnemonic('t');
            submenu.add(item);
            // Add Tau2 import file with reference pairs
            item = new JMenuItem("Tau 2/3 Reference");
            item.addActionListener(this);
            item.setActionCommand("tau2ref");
            item.setMnemonic('e');
            submenu.add(item);
            // Add HR4000 import file
            item = new JMenuItem("HR4000");
            item.addActionListener(this);
            // "hr4000" uses the OO file filter, not the text filter its neighbours use.
            item.setActionCommand("hr4000");
            item.setMnemonic('h');
            submenu.add(item);
            // Add LS Fluorescence import file
            item = new JMenuItem("LS Fluorescence");
            item.addActionListener(this);
            item.setActionCommand("lsfluorescence");
            item.setMnemonic('f');
            submenu.add(item);
        }

        if (InstruView.getProperty("show.raman").equals("yes")) {
            // Add Raman import file
            item = new JMenuItem("Raman");
            item.addActionListener(this);
            item.setActionCommand("raman");
            item.setMnemonic('r');
            submenu.add(item);
            // Add LabRam import file
            item = new JMenuItem("LabRam");
            item.addActionListener(this);
            item.setActionCommand("labram");
            item.setMnemonic('b');
            submenu.add(item);
        }

        if (InstruView.getProperty("show.streak").equals("yes")) {
            // Add streak camera import file
            item = new JMenuItem("Streak Camera");
            item.addActionListener(this);
            item.setActionCommand("streakcamera");
            item.setMnemonic('s');
            submenu.add(item);
            // Add streak camera data grid import file
            item = new JMenuItem("Streak Camera Data");
            item.addActionListener(this);
            // Mapped to the instrument name "streakdata" in actionPerformed.
            item.setActionCommand("streakcameradata");
            item.setMnemonic('a');
            submenu.add(item);
            // Add F900 data import
            item = new JMenuItem("F900");
            item.addActionListener(this);
            item.setActionCommand("f900");
            item.setMnemonic('F');
            submenu.add(item);
        }

        if (InstruView.getProperty("show.pump-probe").equals("yes")) {
            // Add OO Data import file
            item = new JMenuItem("OO Data");
            item.addActionListener(this);
            // "oodata" and the pump-probe import both use the OO file filter.
            item.setActionCommand("oodata");
            item.setMnemonic('o');
            submenu.add(item);
            // Add Pump-Probe import file
            item = new JMenuItem("Pump-Probe");
            item.addActionListener(this);
            item.setActionCommand("pump-probe");
            item.setMnemonic('p');
            submenu.add(item);
        }

        // The separator divides the type-gated imports from the instrument list and the general XY
        // import below.
        submenu.addSeparator();

        // Add all XYI import menu items
        addXYIMenuItems(submenu);

        // Add General xydata import file
        item = new JMenuItem("XY Data");
        item.addActionListener(this);
        // Import counterpart of the "nxydata" command above; this one opens files rather than
        // creating an empty data set.
        item.setActionCommand("xydata");
        item.setMnemonic('x');
        submenu.add(item);

        menu.add(submenu);

        // Export writes the panel's selected spectra; xy1 to xy4 go to exportData with the code
        // forwarded to the file writer, while xy5 goes to exportWorksheet.
        submenu = new JMenu("Export");
        submenu.setMnemonic('E');

        // Add general export data file types
        item = new JMenuItem("XY Data");
        item.addActionListener(this);
        item.setActionCommand("xy1");
        item.setMnemonic('d');
        submenu.add(item);

        item = new JMenuItem("XY Data + Labels");
        item.addActionListener(this);
        item.setActionCommand("xy2");
        item.setMnemonic('l');
        submenu.add(item);

        item = new JMenuItem("XY Data + Header");
        item.addActionListener(this);
        item.setActionCommand("xy3");
        item.setMnemonic('h');
        submenu.add(item);

        item = new JMenuItem("XY Data + Header + Labels");
        item.addActionListener(this);
        item.setActionCommand("xy4");
        item.setMnemonic('a');
        submenu.add(item);

        // Unlike the four XY exports, which receive only a directory, the worksheet export writes
        // to the one file chosen in the dialog.
        item = new JMenuItem("Worksheet");
        item.addActionListener(this);
        item.setActionCommand("xy5");
        item.setMnemonic('w');
        submenu.add(item);

        menu.add(submenu);

        menu.addSeparator();

        // "cwindow" closes only this frame, after its own unsaved-data check.
        item = new JMenuItem("Close");
        item.addActionListener(this);
        item.setActionCommand("cwindow");
        item.setMnemonic('c');
        menu.add(item);

        menubar.add(menu);

        // Add exit InstruView item
        item = new JMenuItem("Exit");
        item.addActionListener(this);
        item.setActionCommand("exit");
        item.setMnemonic('x');
        menu.add(item);

        menubar.add(menu);

        // Create options menu
        menu = new JMenu("Options");
        menu.setMnemonic('O');

        // Add preferences item
        item = new JMenuItem("Preferences");
        item.addActionListener(this);
        item.setActionCommand("preference");
        item.setMnemonic('p');
        menu.add(item);

        // Add experiment panel menu items
        submenu = new JMenu("Experiment Panel");
        submenu.setMnemonic('e');

        // Built in a helper that also assigns the check-box fields matched later in
        // itemStateChanged.
        addExperimentPanelMenuItems(submenu);
            
        menu.add(submenu);

        menubar.add(menu);

        // Create an Tools menu
        menu = new JMenu("Tools");
        menu.setMnemonic('t');

        // Add View Data dialog
        item = new JMenuItem("View Data");
        item.addActionListener(this);
        item.setActionCommand("view");
        item.setMnemonic('v');
        menu.add(item);

        // Add Worksheet dialog
        item = new JMenuItem("Worksheet");
        item.addActionListener(this);
        item.setActionCommand("worksheet");
        item.setMnemonic('w');
        menu.add(item);

        // Add Plot dialog
        item = new JMenuItem("Plot Data");
        item.addActionListener(this);
        item.setActionCommand("plot");
        item.setMnemonic('p');
        menu.add(item);

        // Add Edit dialog
        item = new JMenuItem("Edit Data");
        item.addActionListener(this);
        item.setActionCommand("editdata");
        item.setMnemonic('e');
        menu.add(item);

        // Each viewer below is offered only when its experiment type is enabled, matching the
        // import items.
        if (InstruView.getProperty("show.emission").equals("yes")) {
            // Add Emission View dialog
            item = new JMenuItem("Emission View");
            item.addActionListener(this);
            item.setActionCommand("emissionview");
            item.setMnemonic('m');
            menu.add(item);
        }

        if (InstruView.getProperty("show.streak").equals("yes")) {
            // Add Streak View dialog
            item = new JMenuItem("Streak View");
            item.addActionListener(this);
            item.setActionCommand("streakview");
            item.setMnemonic('s');
            menu.add(item);
            // Add Lifetime Fit dialog
            item = new JMenuItem("Lifetime Fit");
            item.addActionListener(this);
            item.setActionCommand("lifetimefit");
            item.setMnemonic('l');
            menu.add(item);
        }

        if (InstruView.getProperty("show.pump-probe").equals("yes")) {
            // Add Pump Probe View dialog
            item = new JMenuItem("Pump-Probe View");
            item.addActionListener(this);
            item.setActionCommand("ppview");
            item.setMnemonic('u');
            menu.add(item);
        }


        menu.addSeparator();

        // Add Transform dialog
        item = new JMenuItem("Transform");
        item.addActionListener(this);
        item.setActionCommand("transform");
        item.setMnemonic('r');
        menu.add(item);

        // Add data snooper dialog
        item = new JMenuItem("Data Snoop");
        item.addActionListener(this);
        item.setActionCommand("datasnoop");
        item.setMnemonic('a');
        menu.add(item);

        // Add data sorter dialog
        item = new JMenuItem("Data Sort");
        item.addActionListener(this);
        item.setActionCommand("datasort");
        item.setMnemonic('s');
        menu.add(item);

        // Add data rename dialog
        item = new JMenuItem("Data Rename");
        item.addActionListener(this);
        item.setActionCommand("datarename");
        item.setMnemonic('n');
        menu.add(item);

        // Add clear data folder
        item = new JMenuItem("Clear Data Folder");
        item.addActionListener(this);
        item.setActionCommand("clearfolder");
        item.setMnemonic('o');
        menu.add(item);

        // Add igor talk dialog
        item = new JMenuItem("Igor Talk Server");
        item.addActionListener(this);
        item.setActionCommand("igortalk");
        item.setMnemonic('g');
        menu.add(item);
        
        // Add db4o dialog
        item = new JMenuItem("DB4O Talk");
        item.addActionListener(this);
        item.setActionCommand("db4otalk");
        item.setMnemonic('4');
        menu.add(item);

        menu.addSeparator();

        // Add show console dialog
        item = new JMenuItem("Console");
        item.addActionListener(this);
        item.setActionCommand("console");
        item.setMnemonic('c');
        menu.add(item);
        
        menubar.add(menu);

        // Create plugin menu
        pluginMenu = new JMenu("Plugins");
        pluginMenu.setMnemonic('p');

        // Add plugin manager menu item
        item = new JMenuItem("Plugin Manager");
        item.addActionListener(this);
        item.setActionCommand("plugin_manager");
        item.setMnemonic('m');
        pluginMenu.add(item);

        pluginMenu.addSeparator();

        // Add each plugin menu
        addPluginMenuItems();

        menubar.add(pluginMenu);

        // Create a external plot menu for some of the plot properties
        menu = new JMenu("Plot Properties");
        menu.setMnemonic('l');

        // Add log plot menu item
        logPlotMI = new JCheckBoxMenuItem("Log Plot");
        logPlotMI.setMnemonic('g');
        logPlotMI.addItemListener(this);
        menu.add(logPlotMI);

        // Add antialiasing menu item
        aaPlotMI = new JCheckBoxMenuItem("Antialias");
        aaPlotMI.setMnemonic('d');
        aaPlotMI.addItemListener(this);
        menu.add(aaPlotMI);

        // Add crosshair menu item
        chPlotMI = new JCheckBoxMenuItem("Crosshair");
        chPlotMI.setMnemonic('c');
        // Selected before the listener is attached, so this initial state fires no event and
        // writes no "crosshair" property.
        chPlotMI.setSelected(true);
        chPlotMI.addItemListener(this);
        menu.add(chPlotMI);

        // Add plot configuration item
        item = new JMenuItem("More...");
        item.addActionListener(this);
        item.setActionCommand("plotconfig");
        item.setMnemonic('m');
        menu.add(item);

        menubar.add(menu);

        // Horizontal glue pushes the Help menu to the right end of the menu bar.
        menubar.add(Box.createHorizontalGlue());

        // Create a help menu
        menu = new JMenu("Help");
        menu.setMnemonic('H');

        // Add item to show the help page
        item = new JMenuItem("Contents");
        item.addActionListener(this);
        item.setActionCommand("contents");
        item.setMnemonic('c');
        menu.add(item);

        menu.addSeparator();

        // Add item to show the about dialog
        item = new JMenuItem("About");
        item.addActionListener(this);
        item.setActionCommand("about");
        item.setMnemonic('a');
        menu.add(item);

        menubar.add(menu);

        // Set the menubar
        setJMenuBar(menubar);	

        // BorderLayout puts the toolbar at NORTH and the panel in CENTER.
        getContentPane().setLayout(new BorderLayout());

        // Create a toolbar for quick access to some menu items
        JToolBar toolBar = new JToolBar();
        // Not floatable, so the toolbar stays fixed above the panel.
        toolBar.setFloatable(false);

        // Add new window button
        String imName = InstruView.imageDirectory + "window_new.png";
        ImageIcon imIcon = new ImageIcon(imName);
        JButton button = new JButton(imIcon);
        button.setActionCommand("nwindow");
        button.addActionListener(this);
        button.setToolTipText("Open New InstruView Window");
        toolBar.add(button);

        // Add open button
        imName = InstruView.imageDirectory + "fileopen.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("open");
        button.addActionListener(this);
        button.setToolTipText("Open SDL file");
        toolBar.add(button);

        // Add save button
        imName = InstruView.imageDirectory + "filesave.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("save");
        button.addActionListener(this);
        button.setToolTipText("Save SDL File");
        toolBar.add(button);

        // Add Save as button
        imName = InstruView.imageDirectory + "filesaveas.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("saveas");
        button.addActionListener(this);
        button.setToolTipText("Save SDL File As ...");
        toolBar.add(button);

        // Add view data button
        imName = InstruView.imageDirectory + "math_matrix.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("view");
        button.addActionListener(this);
        button.setToolTipText("Open Data Dialog");
        toolBar.add(button);

        // Add worksheet dialog button
        imName = InstruView.imageDirectory + "inline_table.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("worksheet");
        button.addActionListener(this);
        button.setToolTipText("Open Worksheet Dialog");
        toolBar.add(button);

        // Add plot button
        imName = InstruView.imageDirectory + "frame_chart.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("plot");
        button.addActionListener(this);
        button.setToolTipText("Open Plot Dialog");
        toolBar.add(button);

        // Add edit data button
        imName = InstruView.imageDirectory + "edit.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("editdata");
        button.addActionListener(this);
        button.setToolTipText("Open Edit Data Dialog");
        toolBar.add(button);

        if (InstruView.getProperty("show.emission").equals("yes")) {
            // Add emission view button
            imName = InstruView.imageDirectory + "idea.png";
            imIcon = new ImageIcon(imName);
            button = new JButton(imIcon);
            button.setActionCommand("emissionview");
            button.setToolTipText("Open Emission View Dialog");
            button.addActionListener(this);
            toolBar.add(button);
        }

        if (InstruView.getProperty("show.streak").equals("yes")) {
            // Add streak camera view button
            imName = InstruView.imageDirectory + "camera.png";
            imIcon = new ImageIcon(imName);
            button = new JButton(imIcon);
            button.setActionCommand("streakview");
            button.addActionListener(this);
            button.setToolTipText("Open Streak View Dialog");
            toolBar.add(button);
            // Add lifetime fit button
            imName = InstruView.imageDirectory + "roll.png";
            imIcon = new ImageIcon(imName);
            button = new JButton(imIcon);
            button.setActionCommand("lifetimefit");
            button.addActionListener(this);
            button.setToolTipText("Open Lifetime Fit Dialog");
            toolBar.add(button);
        }

        if (InstruView.getProperty("show.pump-probe").equals("yes")) {
            // Add pump probe view button
            imName = InstruView.imageDirectory + "clock.png";
            imIcon = new ImageIcon(imName);
            button = new JButton(imIcon);
            button.setActionCommand("ppview");
            button.addActionListener(this);
            button.setToolTipText("Open Pump Probe View Dialog");
            toolBar.add(button);
        }

        // Add transform data button
        imName = InstruView.imageDirectory + "math_sum.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("transform");
        button.addActionListener(this);
        button.setToolTipText("Open Math Transform Dialog");
        toolBar.add(button);

        // Add data Snoop button
        imName = InstruView.imageDirectory + "filefind.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("datasnoop");
        button.addActionListener(this);
        button.setToolTipText("Open Data Snoop Dialog");
        toolBar.add(button);

        // Add data to folder button
        imName = InstruView.imageDirectory + "thumb.png";
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("tofolder");
        button.addActionListener(this);
        button.setToolTipText("Add Data To Folder");
        toolBar.add(button);

        // Glue pushes the exit button to the far end of the toolbar.
        toolBar.add(Box.createHorizontalGlue());

        // Add exit button
        imName = InstruView.imageDirectory + "exit.png";
        // Same "exit" command as the File menu item, so it checks all open frames before ending
        // the program.
        imIcon = new ImageIcon(imName);
        button = new JButton(imIcon);
        button.setActionCommand("exit");
        button.addActionListener(this);
        button.setToolTipText("Exit InstruView");
        toolBar.add(button);

        // Toolbar at the top; the panel fills the rest of the window.
        getContentPane().add(toolBar, BorderLayout.NORTH);

        // Add newly created instruView panel
        getContentPane().add(instruView, BorderLayout.CENTER);

        // Set up the file chooser
        File dataDirectory = new File(InstruView.dataDirectoryName);
        fc.setCurrentDirectory(dataDirectory);
        // Multiple selection is why openDataFile returns an array and the loaders take several
        // files at once.
        fc.setMultiSelectionEnabled(true);

        // Create the file filters
        sdlFileFilter = new ExperimentDataFileFilter("sdl");
        textFileFilter = new ExperimentDataFileFilter("text");
        ooFileFilter = new ExperimentDataFileFilter("oofile");
        defaultFileFilter = new ExperimentDataFileFilter("default");
 
    } // End of InstruViewFrame Constructor

    /**
     * Adds one import item per key of XYInstrumentLoader.xyInstruments, in the order that table's
     * enumeration yields them. The key becomes the label, and the action command is the key plus
     * "-xyi", so a key "Foo" gives "Foo-xyi". actionPerformed spots that suffix and hands the
     * whole string, suffix included, to openInstrumentDataFile.
     */
    private void addXYIMenuItems(JMenu submenu) {
        Enumeration keys = XYInstrumentLoader.xyInstruments.keys();
        String xyi_name = null;
        while (keys.hasMoreElements()) {
            // toString on the key, so keys of any type produce a label and a command.
            xyi_name = keys.nextElement().toString();
            JMenuItem item = new JMenuItem(xyi_name);
            item.addActionListener(this);
            // Set the action command to xyi_name + "-xyi" to separate
            // name from strings of other menu items
            item.setActionCommand(xyi_name + "-xyi");
            submenu.add(item);
        }
    } // End of addXYIMenuItems()

    /**
     * Reads each experiment's "show.*" property into a boolean array and builds one check box per
     * panel, preselected from that array. Each check box is selected before its listener is
     * attached, so building the menu triggers no itemStateChanged and no property store.
     */
    private void addExperimentPanelMenuItems(JMenu submenu) {
        // Create the experiment panel menu items
        boolean[] ep_show = new boolean[7];

        if (InstruView.getProperty("show.absorption").equals("yes")) {
            ep_show[0] = true;
        }
        if (InstruView.getProperty("show.emission").equals("yes")) {
            ep_show[1] = true;
        }
        if (InstruView.getProperty("show.ir").equals("yes")) {
            ep_show[2] = true;
        }
        if (InstruView.getProperty("show.raman").equals("yes")) {
            ep_show[3] = true;
        }
        if (InstruView.getProperty("show.streak").equals("yes")) {
            ep_show[4] = true;
        }
        if (InstruView.getProperty("show.pump-probe").equals("yes")) {
            ep_show[5] = true;
        }
        if (InstruView.getProperty("show.xydata").equals("yes")) {
            ep_show[6] = true;
        }

        // Add abMI CheckBox Menu Item
        abMI = new JCheckBoxMenuItem("Absorption Panel");
        abMI.setMnemonic('a');
        abMI.setSelected(ep_show[0]);
        abMI.addItemListener(this);
        submenu.add(abMI);

        emMI = new JCheckBoxMenuItem("Emission");
        emMI.setMnemonic('e');
        emMI.setSelected(ep_show[1]);
        emMI.addItemListener(this);
        submenu.add(emMI);

        // The Raman box reads slot 3.
        rmMI = new JCheckBoxMenuItem("Raman");
        rmMI.setMnemonic('r');
        rmMI.setSelected(ep_show[3]);
        rmMI.addItemListener(this);
        submenu.add(rmMI);

        // Add srMI CheckBox Menu Item
        srMI = new JCheckBoxMenuItem("Streak Camera");
        srMI.setMnemonic('s');
        srMI.setSelected(ep_show[4]);
        srMI.addItemListener(this);
        submenu.add(srMI);

        // Add ppMI CheckBox Menu Item
        ppMI = new JCheckBoxMenuItem("Pump-Probe");
        ppMI.setMnemonic('p');
        ppMI.setSelected(ep_show[5]);
        ppMI.addItemListener(this);
        submenu.add(ppMI);

        // Add xyMI CheckBox Menu Item
        xyMI = new JCheckBoxMenuItem("XY Data");
        xyMI.setMnemonic('x');
        xyMI.setSelected(ep_show[6]);
        xyMI.addItemListener(this);
        submenu.add(xyMI);
    } // End of addExperimentPanelMenuItems()

    /**
     * Adds one item per key of InstruViewPluginLoader.pluginFactories, in that table's enumeration
     * order. The action command is the key plus "-plugin", e.g. "Fitter-plugin", which
     * actionPerformed recognises by substring and passes to showPluginDialog.
     */
    private void addPluginMenuItems() {
        Enumeration keys = InstruViewPluginLoader.pluginFactories.keys();
        String plugin_name = null;
        while (keys.hasMoreElements()) {
            plugin_name = keys.nextElement().toString();
            JMenuItem item = new JMenuItem(plugin_name);
            item.addActionListener(this);
            // Set the action command to plugin_name + "-plugin" to separate
            // name from strings of other menu items
            item.setActionCommand(plugin_name + "-plugin");
            pluginMenu.add(item);
        }
    } // End of addPluginMenuItems()

    /********************************************
     * Implementation of ActionListener Methods *
     ********************************************/
    public void actionPerformed(ActionEvent e) {

        // Every branch below compares this string; exact matches come first and the "-xyi" and
        // "-plugin" substring tests come later, so a command equal to a fixed name takes that
        // fixed branch.
        String cmd = e.getActionCommand();

        // Toolbar button and File menu item both arrive here.
        if (cmd.equals("nwindow")) {
            showNewWindow();
        }
        else if (cmd.equals("absorption")) {
            // The "new" commands carry an "n" prefix or a fixed type name and are mapped to the
            // experiment type createNewExperimentData expects.
            createNewExperimentData("absorption");
        }
        else if (cmd.equals("emission")) {
            createNewExperimentData("emission");
        }
        else if (cmd.equals("nraman")) {
            createNewExperimentData("raman");
        }
        else if (cmd.equals("nftir")) {
            createNewExperimentData("ftir");
        }
        else if (cmd.equals("nstreakcamera")) {
            createNewExperimentData("streak");
        }
        else if (cmd.equals("npump-probe")) {
            createNewExperimentData("pump-probe");
        }
        else if (cmd.equals("nxydata")) {
            createNewExperimentData("xydata");
        }
        else if (cmd.equals("open")) {
            openSpectraDataListFile();
        }
        else if (cmd.equals("save")) {
            saveSpectraDataListFile();
        }
        else if (cmd.equals("saveas")) {
            saveSpectraDataListFileAs();
        }
        else if (cmd.equals("lambda18")) {
            // Import commands pass the instrument name on; most keep the command text, but
            // "streakcamera" and "streakcameradata" are renamed.
            openInstrumentDataFile("lambda18");
        }
        else if (cmd.equals("lambda18drs")) {
            openInstrumentDataFile("lambda18drs");
        }
        else if (cmd.equals("cary")) {
            openInstrumentDataFile("cary");
        }
        else if (cmd.equals("tau2")) {
            openInstrumentDataFile("tau2");
        }
        else if (cmd.equals("tau2ref")) {
            openInstrumentDataFile("tau2ref");
        }
        else if (cmd.equals("hr4000")) {
            openInstrumentDataFile("hr4000");
        }
        else if (cmd.equals("lsfluorescence")) {
            openInstrumentDataFile("lsfluorescence");
        }
        else if (cmd.equals("raman")) {
            openInstrumentDataFile("raman");
        }
        else if (cmd.equals("labram")) {
            openInstrumentDataFile("labram");
        }
        else if (cmd.equals("streakcamera")) {
            openInstrumentDataFile("streak");
        }
        else if (cmd.equals("streakcameradata")) {
            openInstrumentDataFile("streakdata");
        }
        else if (cmd.equals("f900")) {
            openInstrumentDataFile("f900");
        }
        else if (cmd.equals("oodata")) {
            openInstrumentDataFile("oodata");
        }
        else if (cmd.equals("pump-probe")) {
            openInstrumentDataFile("pump-probe");
        }
        else if (cmd.equals("xydata")) {
            openInstrumentDataFile("xydata");
        }
        else if (cmd.indexOf("-xyi") != -1) {
            // Case for xyi instrument
            openInstrumentDataFile(cmd);
        }
        else if (cmd.equals("xy1")) {
            // The xy code passes through unchanged to the file writer.
            exportData("xy1");
        }
        else if (cmd.equals("xy2")) {
            exportData("xy2");
        }
        else if (cmd.equals("xy3")) {
            exportData("xy3");
        }
        else if (cmd.equals("xy4")) {
            exportData("xy4");
        }
        else if (cmd.equals("xy5")) {
            exportWorksheet();
        }
        else if (cmd.equals("cwindow")) {
            closeWindow();
        }
        else if (cmd.equals("exit")) {
            exit();
        }
        else if (cmd.equals("preference")) {
            showPreferenceDialog();
        }
        else if (cmd.equals("contents")) {
            showHelpDialog();
        }
        else if (cmd.equals("plotconfig")) {
            // The plot dialogs read line_size when they are built, so it applies to the next plot.
            String value = JOptionPane.showInputDialog(this, "Line size",
                    instruView.plotProperties.getProperty("line_size", "1.5"));
            if (value != null) {
                try {
                    instruView.plotProperties.setProperty("line_size", "" + Float.parseFloat(value));
                }
                catch (NumberFormatException nfe) {}
            }
        }
        else if (cmd.equals("about")) {
            showAboutDialog();
        }
        else if (cmd.equals("view")) {
            // Dialog commands below are forwarded unchanged to the panel's show methods.
            instruView.showDataViewDialog();
        }
        else if (cmd.equals("worksheet")) {
            instruView.showWorksheetDialog();
        }
        else if (cmd.equals("plot")) {
            instruView.showPlotDialog();
        }
        else if (cmd.equals("editdata")) {
            instruView.showDataEditDialog();
        }
        else if (cmd.equals("emissionview")) {
            instruView.showEmissionViewDialog();
        }
        else if (cmd.equals("streakview")) {
            instruView.showStreakViewDialog();
        }
        else if (cmd.equals("lifetimefit")) {
            instruView.showLifeTimeFitDialog();
        }
        else if (cmd.equals("ppview")) {
            instruView.showPumpProbeViewDialog();
        }
        else if (cmd.equals("transform")) {
            showTransformDialog();
        }
        else if (cmd.equals("datasnoop")) {
            showDataSnoopDialog();
        }
        else if (cmd.equals("datasort")) {
            instruView.showDataSortDialog();
        }
        else if (cmd.equals("datarename")) {
            instruView.showDataRenameDialog();
        }
        else if (cmd.equals("tofolder")) {
            // Adds the panel's current data to its folder; bound to the toolbar button only.
            instruView.addSpectraDataToFolder();
        }
        else if (cmd.equals("clearfolder")) {
            instruView.initializeDataFolder();
        }
        else if (cmd.equals("igortalk")) {
            instruView.showIgorTalkDialog();
        }
        else if (cmd.equals("db4otalk")) {
            instruView.showDB4ODialog();
        }
        else if (cmd.equals("console")) {
            instruView.showMessageConsole();
        }
        else if (cmd.equals("plugin_manager")) {
            showPluginManagerDialog();
        }
        else if (cmd.indexOf("-plugin") != -1) {
            showPluginDialog(cmd);
        }
        else {
            // Unrecognised commands are only logged to standard error.
            System.err.println("Event not handel in class InstruViewFrame " +
                               cmd);
        }
    } // End of actionPerformed(ActionEvent)

    /*******************************************
     * Implementation of ItemListener Methods  *
     *******************************************/
    public void itemStateChanged(ItemEvent e) {

        // The check box that changed; it is compared below by reference against the stored fields.
        Object source = e.getItemSelectable();
	
        // Case for experiment panel
        if (source == abMI) {
            // SELECTED writes "yes" and DESELECTED writes "no", the exact values the constructor
            // tests when it decides which menu items to build.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                InstruView.properties.setProperty("show.absorption", "yes");
            }
            else {
                InstruView.properties.setProperty("show.absorption", "no");
            }
	    }
        else if (source == emMI) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                InstruView.properties.setProperty("show.emission", "yes");
            }
            else {
                InstruView.properties.setProperty("show.emission", "no");
            }
        }
        else if (source == irMI) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                InstruView.properties.setProperty("show.ir", "yes");
            }
            else {
                InstruView.properties.setProperty("show.ir", "no");
            }
        }
        else if (source == rmMI) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                InstruView.properties.setProperty("show.raman", "yes");
            }
            else {
                InstruView.properties.setProperty("show.raman", "no");
            }
        }
        else if (source == srMI) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                InstruView.properties.setProperty("show.streak", "yes");
            }
            else {
                InstruView.properties.setProperty("show.streak", "no");
            }
        }
        else if (source == ppMI) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                InstruView.properties.setProperty("show.pump-probe", "yes");
            }
            else {
                InstruView.properties.setProperty("show.pump-probe", "no");
            }
        }
        else if (source == xyMI) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                InstruView.properties.setProperty("show.xydata", "yes");
            }
            else {
                InstruView.properties.setProperty("show.xydata", "no");
            }
        }
        // Case for plot properties
        else if (source == logPlotMI ||
                 source == aaPlotMI || 
                 source == chPlotMI) {
            // All three plot flags are rewritten from the current check states, whichever one
            // changed. The return skips storeProperties, so plot flags live only in the panel's
            // plotProperties, while experiment panel changes and unmatched sources fall through to
            // the store call below.
            updatePlotProperties();
            return; // no need to store properties 
        }
        else {
            // Logged, and execution still continues to the properties store below.
            System.err.println("Item change not handel in class InstruViewFrame");
        }

        // New property values for experiment panels are stored here
        instruView.storeProperties();

    } // End of itemStateChanged(ItemEvent)

    /***************************************
     * Internal Methods of InstruViewFrame *
     ***************************************/
    private void openSpectraDataListFile() {

        // Each chosen file is read as a serialized experiment data object and loaded into the
        // panel, subject to an unsaved-data prompt for that data's type.
        File[] files;

        // Reset fc to only accept sdl
        fc.resetChoosableFileFilters();
        // The reset returns the chooser to its default filters, and the SDL filter is added on
        // top.
        fc.addChoosableFileFilter(sdlFileFilter);

        // null when the user cancels the dialog, so nothing is loaded.
        files = openDataFile();

        if (files != null) {
            for (int i=0; i < files.length; i++) {
                // Names typed into the chooser that do not exist are skipped without a message.
                if (files[i].exists()) {

                    // The file is read back as a Java object and cast to ExperimentData.
                    Object object = BinaryFileManager.getObjectFromFile(files[i]); 
                    experimentData = (ExperimentData) object;

                    // Prompt to check if data panel is saved
                    if (checkSaved(experimentData.getType())) {
                        // The file is passed along with the data, unlike the "New" path, which
                        // loads data without a file.
                        instruView.loadSDL(experimentData, files[i]);
                    }
                }
            }
        }
    } // End of openSpectraDataListFile()

    /**
     * Picks a filter by instrument name, lets the user choose files, and passes them all to the
     * panel's loadInstrumentData. For example "hr4000" gets the OO filter, "cary" the default
     * filter, and "lambda18" or an "Foo-xyi" name falls to the text filter.
     */
    private void openInstrumentDataFile(String instrumentName) {

        File[] files;

        // Set fc to the appropriate filter
        fc.resetChoosableFileFilters();
        if (instrumentName.equals("oodata") ||
            instrumentName.equals("pump-probe") ||
            instrumentName.equals("hr4000"))
        {
            fc.addChoosableFileFilter(ooFileFilter);
        }
        else if (instrumentName.equals("cary")) {
            fc.addChoosableFileFilter(defaultFileFilter);
        }
        else { 
            // Note that all other file filters currently only use the text
            // file filter
            fc.addChoosableFileFilter(textFileFilter);
        }

        // Open the data file(s)
        files = openDataFile();

        // Load data into instruView for appropriate 
        // experiment type based on instrument file to load
        if (files != null) {
            // The whole selection goes in one call, and the panel decides which experiment type
            // receives it from the instrument name.
            instruView.loadInstrumentData(instrumentName, files);
        }
    } // End of openInstrumentDataFile()

    /**
     * Shows the chooser with whatever filter the caller installed and returns the selected files,
     * or null when the dialog is cancelled or closed.
     */
    private File[] openDataFile() {

        File[] files = null;

        // Open a file chooser
        int returnVal = fc.showOpenDialog(InstruViewFrame.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            files = fc.getSelectedFiles();
        }

        return files;
    } // End of openDataFile()

    /**
     * Exports the panel's selected spectra in the format named by exnum. Only the directory the
     * chooser ends in goes to DataFileWriter, along with the code, so any name typed in the dialog
     * is not passed on. Nothing happens when no spectra are selected (null) or the dialog is
     * cancelled.
     */
    private void exportData(String exnum) {
        SpectraData[] sdata;

        // Get the selected spectra data
        sdata = instruView.experimentPanel.getSelectedSpectraData();

        if (sdata != null) {
            // Open a file chooser
            fc.resetChoosableFileFilters();
            // Add the general data file filter
            fc.addChoosableFileFilter(defaultFileFilter);
            int returnVal = fc.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File directory = fc.getCurrentDirectory();
                // Write the data to a sequence of a xy data files
                DataFileWriter dwriter = new DataFileWriter(sdata, directory, exnum);
                // The writer is started here and this method does not check its result.
                dwriter.start();
            }
        }
    } // End of exportData()

    /**
     * Like exportData, but passes the chosen file itself to WorksheetFileWriter, so all selected
     * spectra go into that one file.
     */
    private void exportWorksheet() {
        SpectraData[] sdata;

        // Get the selected spectra data
        sdata = instruView.experimentPanel.getSelectedSpectraData();

        if (sdata != null) {
            // Open a file chooser
            fc.resetChoosableFileFilters();
            // Add the general data file filter
            fc.addChoosableFileFilter(defaultFileFilter);
            int returnVal = fc.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                WorksheetFileWriter wwriter = new WorksheetFileWriter(sdata, file, true);
                wwriter.start();
            }
        }
    } // End of exportWorksheet()

    /**
     * Writes the panel's experiment data back to the file the panel remembers; with no file yet it
     * falls through to Save As, which asks for one.
     */
    private void saveSpectraDataListFile() {
        // Retrive the current SpectraData file
        File file = instruView.experimentPanel.getSpectraDataListFile();
        if (file != null) {
            experimentData = instruView.experimentPanel.getExperimentData();
            BinaryFileManager.saveObjectToFile(experimentData, file);
            // Marks the panel saved so later unsaved-data prompts no longer list it.
            instruView.setSaved();
        }
        else {
            saveSpectraDataListFileAs();
        }
    } // End of saveSpectraDataListFile()

    /**
     * Asks for a file name, adds ".sdl" if missing, writes the panel's experiment data there, and
     * remembers the file so a later plain Save skips the chooser.
     */
    private void saveSpectraDataListFileAs() {

        // Retrive the current experiment data
        experimentData = instruView.experimentPanel.getExperimentData();

        // Open a file chooser
        fc.resetChoosableFileFilters();
        fc.addChoosableFileFilter(sdlFileFilter);
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            if (file != null) {
                String name = file.toString();
                // A case-insensitive search anywhere in the path: "run1" becomes "run1.sdl",
                // "RUN1.SDL" is kept, and "run1.sdl.bak" also gets no extension because ".sdl"
                // already appears in it.
                if (name.toLowerCase().indexOf(FILE_EXT) == -1) {
                    name += FILE_EXT;
                    file = new File(name);
                }

                BinaryFileManager.saveObjectToFile(experimentData, file);

                // Remember the file for later saves
                instruView.experimentPanel.setSpectraDataListFile(file);
                instruView.setSaved();
            }
            else {
                // Reached only when the chooser was approved but returned no file.
                String message = "Spectra Data List (*" + FILE_EXT + ") not saved.\nTry Saving it again...";
                showErrorDialog("File IO Error", message);
            }
        }
    } // End of saveSpectraDataListFileAs()

    /**
     * Makes an empty data set of the given type, filled with lab metadata from the properties, and
     * loads it into the panel once checkSaved allows it. Every known type runs the same
     * prompt-then-load steps. Any other name, such as the "ftir" that "nftir" maps to, is only
     * logged.
     */
    private void createNewExperimentData(String expname) {

        // Five entries: organization, laboratory, owner and email from the properties, then the
        // literal text "mm-dd-yyyy".
        String[] meta = new String[5];
        meta[0] = InstruView.getProperty("organization");
        meta[1] = InstruView.getProperty("laboratory");
        meta[2] = InstruView.getProperty("owner");
        meta[3] = InstruView.getProperty("email");
        meta[4] = "mm-dd-yyyy";

        if (expname.equals("absorption")) {
            // Prompt to check if data panel is saved
            if (checkSaved(expname)) {
                // No file goes with new data, so the first Save on it goes through Save As.
                ExperimentData edata = new ExperimentData(expname, meta);
                instruView.loadSDL(edata);
            }
        }
        else if (expname.equals("emission")) {
            // Prompt to check if data panel is saved
            if (checkSaved(expname)) {
                ExperimentData edata = new ExperimentData(expname, meta);
                instruView.loadSDL(edata);
            }
        }
        else if (expname.equals("raman")) {
            // Prompt to check if data panel is saved
            if (checkSaved(expname)) {
                ExperimentData edata = new ExperimentData(expname, meta);
                instruView.loadSDL(edata);
            }
        }
        else if (expname.equals("streak")) {
            // Prompt to check if data panel is saved
            if (checkSaved(expname)) {
                ExperimentData edata = new ExperimentData(expname, meta);
                instruView.loadSDL(edata);
            }
        }
        else if (expname.equals("pump-probe")) {
            // Prompt to check if data panel is saved
            if (checkSaved(expname)) {
                ExperimentData edata = new ExperimentData(expname, meta);
                instruView.loadSDL(edata);
            }
        }
        else if (expname.equals("xydata")) {
            // Prompt to check if data panel is saved
            if (checkSaved(expname)) {
                ExperimentData edata = new ExperimentData(expname, meta);
                instruView.loadSDL(edata);
            }
        }
        else {
            System.err.println("Unkown experiment type in createNewExperimentData() InstruViewFrame");
        }
    } // End of createNewExperimentData(String)

    /**
     * Returns true when the panel of this type is saved or the user answers Yes. No, or closing
     * the dialog, which returns CLOSED_OPTION, gives false so the caller leaves the current data
     * in place.
     */
    private boolean checkSaved(String expname) {
        if (!instruView.isSaved(expname)) {
            int n = JOptionPane.showConfirmDialog(
                       this,
                       "Data not saved (" + expname + "). Continue anyway?",
                        "UnSaved Data",
                        JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                return true;
            }
            else { // no data will be lost
                return false;
            }
        }
        return true;
    } // End of checkSaved(String)

    /**
     * Gathers the names of every unsaved experiment type into one message and asks once. For
     * example, with emission and Raman unsaved the message lists "Emission" and "Raman" on
     * separate lines. Returns true when nothing is unsaved or the user answers Yes.
     */
    private boolean checkAllSaved() {
        StringBuffer buffer = new StringBuffer();

        // Check the UV-VIS panel
        if (!instruView.isSaved("absorption")) {
            buffer.append("\"Absorption\"\n");
        }

        // Check the Emission panel
        if (!instruView.isSaved("emission")) {
            buffer.append("\"Emission\"\n");
        }

        // Check the Raman panel
        if (!instruView.isSaved("raman")) {
            buffer.append("\"Raman\"\n");
        }

        // Check the streak camera panel
        if (!instruView.isSaved("streak")) {
            buffer.append("\"Streak Camera\"\n");
        }

        // Check the pump-probe panel
        if (!instruView.isSaved("pump-probe")) {
            buffer.append("\"Pump-Probe\"\n");
        }

        // Check the xydata panel
        if (!instruView.isSaved("xydata")) {
            buffer.append("\"XYData\"\n");
        }

        // take action based on unsaved data
        int ln = buffer.length();
        // An empty buffer means every type is saved, so no dialog appears.
        if (ln > 0) {
            String message = "The following Experiment Data are not saved\n" +
                              buffer.toString() +
                             "Exit or Close anyway?";
            int n = JOptionPane.showConfirmDialog(
                     this,
                      message,
                     "UnSaved Data",
                      JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                return true;
            }
            else { // no data will be lost
                return false;
            }
        }
        return true;
    } // End of checkAllSaved()

    /**
     * Opens a second, independent frame with its own new panel at the configured default size, and
     * counts it in the shared OPEN_WINDOWS.
     */
    private void showNewWindow() {
        InstruView newView = new InstruView();
        InstruViewFrame newFrame = new InstruViewFrame(newView);
        newFrame.setSize(InstruView.width, InstruView.height);
        newFrame.setVisible(true);
        // Counted only after the frame is shown; closeWindow lowers it again when a frame is
        // disposed.
        OPEN_WINDOWS++;
    } // End of showNewWindow()

    /**
     * The dialog is built and packed on first use and then reused, so it keeps its state between
     * openings.
     */
    private void showTransformDialog() {
        // Create a new transform dialog if one does not 
        // already exists
        if (transformDialog == null) {
            transformDialog = new TransformDialog(instruView);
            transformDialog.pack();
        }

        // Display the current transform dialog
        transformDialog.setVisible(true);
    } // End of showTransformDialog()

    private void showDataSnoopDialog() {
        // Create a new data snoop dialog if one does not 
        // already exists
        if (dataSnoopDialog == null) {
            dataSnoopDialog = new DataSnoopDialog(instruView);
            dataSnoopDialog.pack();
        }

        // Display the current data snoop dialog
        dataSnoopDialog.setVisible(true);
    } // End of showDataSnoopDialog()

    /**
     * Built and packed once per frame; later requests show the same dialog.
     */
    private void showPreferenceDialog() {
        // Create a dialog for preference values if one
        // does not already exist
        if (preferenceDialog == null) {
            preferenceDialog = new PreferenceDialog(instruView);
            preferenceDialog.pack();
        }

        preferenceDialog.setVisible(true);

    } // End of showPreferenceDialog()

    /**
     * Prints a line to standard output and opens no dialog.
     */
    private void showPluginManagerDialog() {
        System.out.println("Test of plugin manager");
    } // End of showPluginManagerDialog()

    /**
     * Splits the command at "-" and takes the first piece as the factory key, so "Fitter-plugin"
     * gives "Fitter". A plugin name that itself contains a hyphen, such as "Peak-Fit", gives only
     * "Peak", which is then looked up. A missing factory is only logged; a found one is asked to
     * create its plugin for this frame's panel.
     */
    private void showPluginDialog(String plugin_name) {
        // First need to split the plugin name from the
        // string "-plugin"
        String[] name = plugin_name.split("-");
        PluginFactory pluginFactory = (PluginFactory) InstruViewPluginLoader.pluginFactories.get(name[0]);
        if (pluginFactory != null) {
            pluginFactory.create(instruView);
        }
        else {
            System.err.println("Unable to load \"" + name[0] + "\" plugin, no factory found...");
        }
    } // End of showPluginDialog()

    /**
     * Blank first and last entries pad the dialog text above and below.
     */
    private void showAboutDialog() {
        String[] message = {" ",
                            "Version " + VERSION_DATE,
                            "By",
                            "John Smith",
                            "john.smith@lab.example",
                            " "};
        new AboutDialog(instruView, "About", message);
    } // End of showAboutDialog()

    /**
     * Copies all three plot check boxes into the panel's plotProperties as "yes" or "no",
     * whichever one fired the event.
     */
    private void updatePlotProperties() {

        if (logPlotMI.isSelected()) {
            instruView.plotProperties.setProperty("log", "yes");
        }
        else {
            instruView.plotProperties.setProperty("log", "no");
        }
        if (aaPlotMI.isSelected()) {
            instruView.plotProperties.setProperty("antialias", "yes");
        }
        else {
            instruView.plotProperties.setProperty("antialias", "no");
        }
        if (chPlotMI.isSelected()) {
            instruView.plotProperties.setProperty("crosshair", "yes");
        }
        else {
            instruView.plotProperties.setProperty("crosshair", "no");
        }

    } // End of updatePlotProperties()

    /**
     * The viewer is sized on first creation only, so a size the user sets later is kept.
     */
    private void showHelpDialog() {
        if (helpViewer == null) {
            helpViewer = new HelpViewer(instruView);
            helpViewer.setSize(500, 450);
        }
        helpViewer.setVisible(true);
    } // End of showHelpDialog()

    /**
     * Asks every other displayable InstruViewFrame about its unsaved data, then this one, and ends
     * the process with status 0 only if all agree. The first No stops the exit and leaves every
     * window open. Disposed frames are not displayable, so they are skipped. checkAllSaved is
     * private, but Java lets this class call it on another instance.
     */
    private void exit() {
        // The other open windows are asked about their unsaved data too, since the process ends.
        for (java.awt.Frame frame : java.awt.Frame.getFrames()) {
            if (frame != this && frame instanceof InstruViewFrame && frame.isDisplayable()
                    && !((InstruViewFrame) frame).checkAllSaved()) {
                return;
            }
        }
        if (checkAllSaved()) {
            setVisible(false);
            System.exit(0);
        }
    } // End of exit()

    /**
     * Closes only this frame after its own unsaved-data check. If it is the last counted window,
     * the process ends with status 1; otherwise the frame is disposed and the shared count
     * lowered.
     */
    private void closeWindow() {
        if (checkAllSaved()) {
            setVisible(false);
            if (OPEN_WINDOWS == 1) {
                System.exit(1);
            }
            else {
                dispose();
                OPEN_WINDOWS--;
            }
        }
    } // End of closeWindow()

    /**
     * Modal error message centred on this frame; used by Save As when no file was chosen.
     */
    public void showErrorDialog(String title, String message) {
        JOptionPane.showMessageDialog(
                this,
                message,
                title,
                JOptionPane.ERROR_MESSAGE);
    } // End of showErrorDialog()
} // End of InstruViewFrame class
