/*
 * Builds a tabbed Swing window for emission-spectrum calculations: quantum yields against a
 * reference, radiative and nonradiative rate constants, absorbance-based normalization,
 * energy-transfer quantities and sensor response over a series of spectra. Every control that has
 * an action command reports to actionPerformed, which dispatches on the command string to a
 * handler. stateChanged stores the selected tab index in type and points emData and abData at that
 * tab's vectors, and most handlers branch on type. Spectra come from the folder dialog while it is
 * visible, otherwise from the instruView emission and absorption panels, and the numeric work is
 * delegated to an EmissionView. On the quantum-yield and normalization tabs the parameter arrays
 * must be built, with Set or a parameters dialog, before Calculate can run.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One instance is registered as the listener on its own buttons, text fields, lists and tab pane,
 * so every event ends up in actionPerformed, valueChanged or stateChanged, and shared state needs
 * no passing between objects.
 */
public class EmissionViewDialog extends JFrame 
implements ActionListener,
		   ListSelectionListener,
		   ChangeListener{
  //variables
  private InstruView instruView = null;
  /**
   * Created in the constructor with this window as its argument; quantum yields, rate constants,
   * normalized spectra, Ro, distances, rates and sensor values all come from its methods.
   */
  private EmissionView emissionView = null;

  //for importing emission and absorption data
  private JFileChooser fc1 = new JFileChooser();
  
  //data folder dialog
  private EmissionViewFolderDialog emissionViewFolderDialog = null;

  //quantum yield standard dialog
  private QuantumYieldStandardDialog qysDialog = null;

  //data 
  private Vector emData = null;// emission data list
  /**
   * emData and abData are aliases, not lists of their own: stateChanged points them at the vectors
   * of the selected tab, or at null on the rate-constant tab, and showParametersDialog and
   * showInfoDialog read them.
   */
  private Vector abData = null;// absorption data list

  /**
   * Slot 0 of emData1 and abData1 is the reference: loadStandardData and setStandardEmissionData
   * overwrite that slot, and setParameters fills row 0 with reference values and every later row
   * with sample values.
   */
  private Vector emData1 = null;//Quantum Yield
  private Vector abData1 = null;//Quantum Yield

  /**
   * The normalization tab's emission and absorption spectra are paired by index in calculate, so
   * both vectors must end up the same size and in matching order.
   */
  private Vector emData2 = null;//Normalize OD
  private Vector abData2 = null;//normalize od

  /**
   * Each holds at most the one spectrum chosen with the Emission or Absorption button of the Ro
   * section; calculateRo reads only element 0.
   */
  private Vector emData3 = null;//ro calculation
  private Vector abData3 = null;//ro calculation

  /**
   * Spectra for the sensor tab; each entry becomes one numbered cycle row in the results table.
   */
  private Vector emData4 = null;//Sensors
  private Vector abData4 = null;//Sensors

  private Vector emData5 = null;//Polarization

  //selected data
  private int[] sdEM1 = null;
  /**
   * Indices selected in the matching list, kept current by valueChanged and null when nothing is
   * selected; the remove methods rely on them being ascending and reset them to null after use.
   */
  private int[] sdAB1 = null;

  private int[] sdEM2 = null;
  private int[] sdAB2 = null;

  private int[] sdEM4 = null;
  private int[] sdAB4 = null;

  private int[] sdEM5 = null;

  //standard data
  public ExperimentData qstandardData = null;

  //Quantum yield parameters
  private JTextField rQTF = null;
  /**
   * The quantum-yield fields are read as text by getInitialParameters and parsed only when Set is
   * pressed, so an edit has no effect on a calculation until the parameters are rebuilt.
   */
  private JTextField riRTF = null;
  private JTextField riSTF = null;
  private JTextField exRTF = null;
  private JTextField exSTF = null;
  private JTextField minRTF = null;
  private JTextField maxRTF = null;
  private JTextField minSTF = null;
  private JTextField maxSTF = null;
  private JTextField nwlTF = null;
  private JList emList1 = null;
  private JList abList1 = null;
  private TitledBorder emBorder1 = null;
  private TitledBorder abBorder1 = null;

  //rate constants
  private JComboBox unitsCB = null;
  /**
   * Ten rows of six columns: read-only sample name, QD, lifetime, unit text, and the read-only kr
   * and knr outputs that calculate writes.
   */
  private JTextField[][] rateTF = null;

  //Normalize OD
  private JTextField exSTF2 = null;
  /**
   * Normalization wavelength for every sample; the excitation field above it also accepts -1,
   * which makes setParameters read each spectrum's own excitation wavelength from its header.
   */
  private JTextField nwlTF2 = null;
  private JList emList2 = null;
  private JList abList2 = null;
  private TitledBorder emBorder2 = null;
  private TitledBorder abBorder2 = null;
  private JCheckBox saveCB = null;
  private JCheckBox rintCB = null;
  /**
   * Range for the relative intensities computed after normalization; parsed only in calculate and
   * only when the relative-intensity box is checked.
   */
  private JTextField od_minTF = null;
  private JTextField od_maxTF = null;

  //Energy Transfer: State 1
  private JTextField tdaTF1 = null;
  /**
   * Each energy-transfer section has its own inputs and result label and recomputes when Enter is
   * pressed in one of its action fields; no section reads another section's result.
   */
  private JTextField tdTF1 = null;
  private JLabel pelabel = null;

  //Energy Transfer: State 2
  private JTextField kTF1 = null;
  private JTextField nTF1 = null;
  private JTextField qTF1 = null;
  private JTextField minTF1 = null;
  private JTextField maxTF1 = null;
  private JTextField fwTF1 = null;
  private JTextField cTF1 = null;
  private JTextField plTF1 = null;
  /**
   * Its selected text, sol-gel or solution, is passed unchanged to getRo together with the two
   * chosen spectra.
   */
  private JComboBox matrixCB = null;
  private JLabel rolabel = null;

  //Energy Transfer: State 3
  private JTextField roTF1 = null;
  private JTextField eTF1 = null;
  private JLabel rlabel = null;

  //Energy Transfer: State 4
  private JTextField tdTF2 = null;
  /**
   * Ro and r of the rate section are typed separately; they are not copied from the Ro or distance
   * sections.
   */
  private JTextField roTF2 = null;
  private JTextField rTF2 = null;
  /**
   * Unit of the donor lifetime in the rate section; it has no listener, so a change takes effect
   * only on the next Enter in that section.
   */
  private JComboBox unitsCB2 = null;
  private JLabel klabel = null;

  //Sensor Panel
  private JCheckBox siiCB = null;
  /**
   * These two boxes choose which result blocks calculateSensorProperties computes and which table
   * layout showSensorProperties prints.
   */
  private JCheckBox sriCB = null;
  private JCheckBox ssCB = null;
  private JCheckBox snCB = null;
  /**
   * Only the min button changes the calculation: when it is selected, results are divided by their
   * minimum; with max selected that step is simply skipped in this class.
   */
  private JRadioButton sdmRB = null;
  private JRadioButton sdxRB = null;
  private JTextField sminTF = null;
  private JTextField smaxTF = null;
  /**
   * Comma-separated wavelengths, such as 500,550, parsed into swls by calculateSensorProperties.
   */
  private JTextField swlTF = null;
  /**
   * Besides showing results, its text is the input that saveSensorProperties parses back into
   * spectra and that copySensorProperties places on the clipboard, so its tab-separated layout
   * matters.
   */
  private JTextArea stextArea = null;
  private JList emList4 = null; 
  private TitledBorder emBorder4 = null;

  //Polarization Panel
  private JCheckBox piiCB = null;
  private JCheckBox ppiCB = null;
  private JCheckBox pnormCB = null;
  private JTextField pminTF = null;
  private JTextField pmaxTF = null;
  private JTextArea ptextArea = null;
  private JList emList5 = null; 
  private TitledBorder emBorder5 = null;

  //buttons
  private JButton calculateButton = null;
  private JButton clearButton = null;
  private JButton parameterButton = null;
  private JButton folderButton = null;
  private JButton qysButton = null;
  private JButton infoButton = null;

  //data
  private float[][] parameters1 = null;
  /**
   * parameters1 has one row per quantum-yield emission spectrum with six values (QD, refractive
   * index, excitation wavelength, range min, range max, normalization wavelength); parameters2 has
   * one row per rate-table row with QD and lifetime in seconds; parameters3 has one row per
   * normalization emission spectrum with excitation and normalization wavelengths.
   */
  private float[][] parameters2 = null;
  private float[][] parameters3 = null;
  /**
   * Inputs of the last sensor calculation, reset when it starts; swls stays null when the
   * relative-intensity box is off, and the plot receives it as it is.
   */
  private float[] swls = null;
  private float sminwl = 0;
  private float smaxwl = 0;

  /**
   * Outputs kept for the results dialogs, the sensor table and the plot; showSensorProperties
   * reads sresults1 columns 0 and 1 as area and relative area, and sresults2 as one column per
   * entry of swls.
   */
  private float[][] results1 = null;
  private float[][] results2 = null;
  private float[][] results3 = null;
  private float[][] sresults1 = null;
  private float[][] sresults2 = null;
  private float[][] presults1 = null;
  private float[][] presults2 = null;

  //state of the program
  private int type = 0;

  //CONSTRUCTOR
  public EmissionViewDialog(InstruView iv) {

    // Window title. The instruView reference is kept because spectra are taken from its emission
    // and absorption panels and results are handed back to it.
    super("Emission View");
    instruView = iv;

    // Closing from the title bar hides and disposes the window, the same as the Close button in
    // actionPerformed.
    addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent we) {
      setVisible(false);
      dispose();
    }
  });

  //container
  getContentPane().setLayout( new BorderLayout() );

  //main panel
  JTabbedPane calculatePane = new JTabbedPane();
  // The listener is registered before any tab is added, so adding the first tab already calls
  // stateChanged while the buttons are still null; that is why the initial data aliases are set by
  // hand further down.
  calculatePane.addChangeListener(this);
  calculatePane.addTab("Quantum Yield",
                      null,
                      getQuantumYieldPanel(),
                      "Calculate quantum yields");
  calculatePane.addTab("Rate Contants",
                      null,
                      getRateConstantPanel(),
                      "Calculate rate constants");
  calculatePane.addTab("OD Normalize",
                      null,
                      getODNormalizePanel(),
                      "Normalize emmision data using OD");
  calculatePane.addTab("Energy Transfer",
                      null,
                      getEnergyTransferPanel(),
                      "Calculate energy transfer parameters");
  calculatePane.addTab("Sensor",
                      null,
                      getSensorPanel(),
                      "Evaluate Sensor Performance");
  // Tab indexes follow this add order: 0 quantum yield, 1 rate constants, 2 normalization, 3
  // energy transfer, 4 sensor; stateChanged and every type branch in the class depend on it.
  getContentPane().add(calculatePane, BorderLayout.CENTER);

  //menu panel
  JPanel buttonPanel = new JPanel();
  // The shared button bar acts on whichever tab is selected, through the type field, and
  // stateChanged enables only the buttons that tab can use.
  buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

  //Calculate button
  calculateButton = new JButton("Calculate");
  calculateButton.setActionCommand("calculate");
  calculateButton.addActionListener(this);
  buttonPanel.add(calculateButton);

  //clear button
  clearButton = new JButton("Clear");
  clearButton.setActionCommand("clear");
  clearButton.addActionListener(this);
  buttonPanel.add(clearButton);

  //parameter button
  parameterButton = new JButton("Parameter");
  parameterButton.setActionCommand("parameters");
  parameterButton.addActionListener(this);
  buttonPanel.add(parameterButton);

  //folder button
  folderButton = new JButton("Folder");
  folderButton.setActionCommand("folder");
  folderButton.addActionListener(this);
  buttonPanel.add(folderButton);

  //qys button
  qysButton = new JButton("QYS");
  qysButton.setActionCommand("qys");
  qysButton.addActionListener(this);
  buttonPanel.add(qysButton);

  //info button
  infoButton = new JButton("Info");
  infoButton.setActionCommand("info");
  infoButton.addActionListener(this);
  buttonPanel.add(infoButton);

  // Glue pushes the Close button to the right end of the bar.
  buttonPanel.add(Box.createHorizontalGlue());

  //close button
  JButton button = new JButton("Close");
  button.setActionCommand("close");
  button.addActionListener(this);
  buttonPanel.add(button);

  getContentPane().add(buttonPanel, BorderLayout.SOUTH);

  //File Chooser
  ExperimentDataFileFilter sdlFileFilter = new ExperimentDataFileFilter("sdl");
  // One chooser limited to the sdl filter serves both opening and saving standards, and starts in
  // the standard data directory.
  File dataDirectory = new File(InstruView.standardDataDirectory);
  fc1.resetChoosableFileFilters();
  fc1.addChoosableFileFilter(sdlFileFilter);
  fc1.setCurrentDirectory(dataDirectory);

  //data
  emData1 = new Vector();
  // These vectors must exist before loadStandardData runs at the end of the constructor, since it
  // writes into emData1 and abData1.
  abData1 = new Vector();
  emData2 = new Vector();
  abData2 = new Vector();
  emData3 = new Vector();
  abData3 = new Vector();
  emData4 = new Vector();
  abData4 = new Vector();

  // Tab 0 is selected at start and stateChanged returned early during construction, so the aliases
  // for that tab are set here instead.
  emData = emData1;
  abData = abData1;

  //calculation emission view
  emissionView = new EmissionView(this);

  //standard file
  File standardDataFile = new File(dataDirectory, InstruView.getProperty("qstandard"));
  // After a successful load, slot 0 of each quantum-yield list holds the standard's spectra and
  // the reference fields show its stored values.
  loadStandardData(standardDataFile);

}
   

  //METHODS

  //create quantum yield panel
  private JPanel getQuantumYieldPanel(){

    //main panel 
    JPanel mainPanel = new JPanel();
    // Builds tab 0: reference and sample input fields at the top and the emission and absorption
    // lists below; the defaults typed here become parameters only after Set.
    mainPanel.setLayout(new BorderLayout());
  
      //input parameters
      JPanel mp1 = new JPanel();
      mp1.setLayout(new BoxLayout(mp1, BoxLayout.X_AXIS));
      TitledBorder titleBorder = BorderFactory.createTitledBorder("Input Parameters");
      mp1.setBorder(titleBorder);
  
        //left panel
        JPanel mp1A = new JPanel();
        // Four label and field pairs: reference QD, the two refractive indexes and the
        // normalization wavelength.
        mp1A.setLayout(new GridLayout(4, 2,
                                         2,
                                         0));

        JLabel label = new JLabel("ref. QD");
        mp1A.add(label);
        rQTF = new JTextField("1");
        mp1A.add(rQTF);

        label = new JLabel("r index ref.");
        mp1A.add(label);
        riRTF = new JTextField("1.0");
        mp1A.add(riRTF);

        label = new JLabel("r index sa.");
        mp1A.add(label);
        riSTF = new JTextField("1.0");
        mp1A.add(riSTF);

        label = new JLabel("norm. wl");
        mp1A.add(label);
        nwlTF = new JTextField("700");
        mp1A.add(nwlTF);

        label = new JLabel();
      mp1.add(mp1A);
    
        //right panel
        JPanel mp1B = new JPanel();
        // Four rows of four cells; the last row is an empty cell followed by Open, Save and Set.
        mp1B.setLayout(new GridLayout(4, 4,
                                         2,
                                         0));

        label = new JLabel("ref. ex @");
        mp1B.add(label);
        exRTF = new JTextField("550");
        mp1B.add(exRTF);
        
        label = new JLabel("sa. ex @", JLabel.RIGHT);
        mp1B.add(label);
        exSTF = new JTextField("600");
        mp1B.add(exSTF);

        label = new JLabel("ref. range");
        mp1B.add(label);
        minRTF = new JTextField("600");
        mp1B.add(minRTF);
        label = new JLabel("to", JLabel.RIGHT);
        mp1B.add(label);
        maxRTF = new JTextField("650");
        mp1B.add(maxRTF);

        label = new JLabel("sa. range");
        mp1B.add(label);
        minSTF = new JTextField("615");
        mp1B.add(minSTF);
        label = new JLabel("to",JLabel.RIGHT);
        mp1B.add(label);
        maxSTF = new JTextField("775");
        mp1B.add(maxSTF);

        label = new JLabel();
        mp1B.add(label);
        JButton button = new JButton("Open");
        button.addActionListener(this);
        button.setMargin(new Insets(0,0,0,0));
        button.setActionCommand("open_standard");
        mp1B.add(button);
        button = new JButton("Save");
        button.addActionListener(this);
        button.setMargin(new Insets(0,0,0,0));
        button.setActionCommand("save_standard");
        mp1B.add(button);
        button = new JButton("Set");
        button.addActionListener(this);
        button.setMargin(new Insets(0,0,0,0));
        // The command set is shared with the normalization tab; setParameters decides what to
        // build from type.
        button.setActionCommand("set");
        mp1B.add(button);

      mp1.add(mp1B);


    //main list panel
    JPanel mp2 = new JPanel();
    mp2.setLayout(new GridLayout(1, 2));

    //left panel (emission data panel)
    JPanel mp2A = new JPanel();
    mp2A.setLayout(new BoxLayout(mp2A, BoxLayout.Y_AXIS));
    // The count in the title is rewritten as Emission Data ( n ) by every add, remove, clear and
    // standard load, which then repaint.
    emBorder1 = BorderFactory.createTitledBorder("Emission Data (0)");
    mp2A.setBorder(emBorder1);

      //emission data JList
      emList1 = new JList();
      // Selection changes update sdEM1, which removeQYData uses to find what to delete.
      emList1.addListSelectionListener(this);
      JScrollPane listScrollPane = new JScrollPane(emList1);
      listScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
      mp2A.add(listScrollPane);
      
      mp2A.add(Box.createRigidArea(new Dimension(0,2)));

        //emission data buttons panel
        JPanel mp2A1 = new JPanel();
        mp2A1.setLayout(new GridLayout(1, 2));
        mp2A1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        button = new JButton("Remove");
        button.addActionListener(this);
        // remove1 and add1 act on the emission list, remove2 and add2 on the absorption list;
        // actionPerformed maps them to the arguments 1 and 2 of removeQYData and addQYData.
        button.setActionCommand("remove1");
        mp2A1.add(button);
        button = new JButton("Add");
        button.addActionListener(this);
        button.setActionCommand("add1");
        mp2A1.add(button);

      mp2A.add(mp2A1);

    mp2.add(mp2A);
  
    //right panel (absorption data panel)
    JPanel mp2B = new JPanel();
    mp2B.setLayout(new BoxLayout(mp2B, BoxLayout.Y_AXIS));
    abBorder1 = BorderFactory.createTitledBorder("Absorption Data (0)");
    mp2B.setBorder(abBorder1);

      //absorption data JList
      abList1 = new JList();
      abList1.addListSelectionListener(this);
      listScrollPane = new JScrollPane(abList1);
      listScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
      mp2B.add(listScrollPane);
      
      mp2B.add(Box.createRigidArea(new Dimension(0,2)));

        //absorption data buttons panel
        JPanel mp2B1 = new JPanel();
        mp2B1.setLayout(new GridLayout(1, 2));
        mp2B1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        button = new JButton("Remove");
        button.addActionListener(this);
        button.setActionCommand("remove2");
        mp2B1.add(button);
        button = new JButton("Add");
        button.addActionListener(this);
        button.setActionCommand("add2");
        mp2B1.add(button);

      mp2B.add(mp2B1);

    mp2.add(mp2B);

  //add to the main panel
  mainPanel.add(mp1, BorderLayout.NORTH);
  mainPanel.add(mp2, BorderLayout.CENTER);

  return mainPanel;
}

  //create rate constant panel
  private JPanel getRateConstantPanel(){
    
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());

    //menu panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    JLabel label = new JLabel("Time Units : ");
    buttonPanel.add(label);

    //time units choice button
    String[] timeUnits = {"ps", "ns", "us", "ms", "s"};
    // Choosing a unit here overwrites the unit text in every table row through
    // setRateConstantUnits.
    unitsCB = new JComboBox(timeUnits);
    unitsCB.setActionCommand("units");
    unitsCB.addActionListener(this);
    buttonPanel.add(unitsCB);

    buttonPanel.add(Box.createHorizontalGlue());

    //copy button
    JButton button = new JButton("Copy");
    button.setActionCommand("copy");
    button.addActionListener(this);
    buttonPanel.add(button);

    mainPanel.add(buttonPanel, BorderLayout.NORTH);

    //data table
    rateTF = new JTextField[10][6];
    JPanel mp1A = new JPanel();
    // A fixed ten-row table plus one heading row; rows left blank parse to zero in setParameters
    // and are read on every Calculate.
    mp1A.setLayout(new GridLayout(rateTF.length + 1, 6,
                                         2,
                                         0));
    //column lables
    label = new JLabel("Name");
    mp1A.add(label);
    label = new JLabel("QD");
    mp1A.add(label);
    label = new JLabel("Lifetime");
    mp1A.add(label);
    label = new JLabel("Units");
    mp1A.add(label);
    // The HTML text renders k with subscripts r and nr in the heading cells.
    label = new JLabel("<html><i>k</i><sub>r</sub>");
    label.setForeground(Color.blue);
    mp1A.add(label);
    label = new JLabel("<html><i>k</i><sub>nr</sub>");
    label.setForeground(Color.blue);
    mp1A.add(label);

    //data
    for(int i=0;i<rateTF.length;i++){
      String name = "sample-"+(i+1);
      //column 1
      rateTF[i][0] = new JTextField(name);
      // The name column cannot be edited and is the only column clearData keeps.
      rateTF[i][0].setEditable(false);
      rateTF[i][0].setBackground(Color.white);
      mp1A.add(rateTF[i][0]);
      //column 2
      rateTF[i][1] = new JTextField();
      mp1A.add(rateTF[i][1]);
      //column 3
      rateTF[i][2] = new JTextField();
      mp1A.add(rateTF[i][2]);
      //column 4
      rateTF[i][3] = new JTextField("ps");
      // Free-text unit cell; setParameters recognizes ps, ns, us, ms and s and treats any other
      // text as ps.
      mp1A.add(rateTF[i][3]);
      //column 5
      rateTF[i][4] = new JTextField();
      rateTF[i][4].setForeground(Color.blue);
      rateTF[i][4].setBackground(Color.white);
      // Output cells, written only by calculate and emptied by clearData.
      rateTF[i][4].setEditable(false);
      mp1A.add(rateTF[i][4]);
      //column 6
      rateTF[i][5] = new JTextField();
      rateTF[i][5].setForeground(Color.blue);
      rateTF[i][5].setBackground(Color.white);
      rateTF[i][5].setEditable(false);
      mp1A.add(rateTF[i][5]);
    }
    mainPanel.add(mp1A, BorderLayout.CENTER);
    return mainPanel;
}

  //create OD Normalization Panel
  private JPanel getODNormalizePanel(){

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());

      //Input Parameters
      JPanel mp1 = new JPanel();
      mp1.setLayout(new BoxLayout(mp1, BoxLayout.Y_AXIS));
      TitledBorder titleBorder = BorderFactory.createTitledBorder("Input Parameters");
      mp1.setBorder(titleBorder);

        JPanel mp1A = new JPanel();
        mp1A.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        JLabel label = new JLabel("sa ex @ => excitation wavelength | ");
        mp1A.add(label);
        label = new JLabel("norm. wl @ => norm. wavelength");
        mp1A.add(label);
      mp1.add(mp1A);

        JPanel mp1B = new JPanel();
        mp1B.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        // When checked, calculate adds the normalized spectra to the main emission panel.
        saveCB = new JCheckBox("Save Spectra ");
        saveCB.setSelected(true);
        mp1B.add(saveCB);
        // When checked, calculate also computes relative intensities over the range typed beside
        // it and opens the results dialog.
        rintCB = new JCheckBox("Relative Intensity From ");
        rintCB.setSelected(true);
        mp1B.add(rintCB);
        od_minTF = new JTextField("400.0", 4);
        mp1B.add(od_minTF);
        label = new JLabel(" nm to ");
        mp1B.add(label);
        od_maxTF = new JTextField("700.0", 4);
        mp1B.add(od_maxTF);
        label = new JLabel(" nm");
        mp1B.add(label);
      mp1.add(mp1B);

        JPanel mp1C = new JPanel();
        mp1C.setLayout(new GridLayout(2, 4,
                                         2,
                                         0));
        label = new JLabel("sa. ex @");
        mp1C.add(label);
        // Excitation wavelength used for every sample; the text -1 makes setParameters take the
        // value from each spectrum's header instead.
        exSTF2 = new JTextField("500");
        mp1C.add(exSTF2);
        label = new JLabel(" nm");
        mp1C.add(label);
        label = new JLabel();
        mp1C.add(label);

        label = new JLabel("norm. wl");
        mp1C.add(label);
        nwlTF2 = new JTextField("750");
        mp1C.add(nwlTF2);
        label = new JLabel(" nm");
        mp1C.add(label);
        JButton button = new JButton("Set");
        button.addActionListener(this);
        button.setMargin(new Insets(0,0,0,0));
        // Same set command as the quantum-yield tab; setParameters builds parameters3 here because
        // type is 2.
        button.setActionCommand("set");
        mp1C.add(button);
      mp1.add(mp1C);

    mainPanel.add(mp1, BorderLayout.NORTH);

    //main list panel
    JPanel mp2 = new JPanel();
    mp2.setLayout(new GridLayout(1, 2));

    //left panel (emission data panel)
    JPanel mp2A = new JPanel();
    mp2A.setLayout(new BoxLayout(mp2A, BoxLayout.Y_AXIS));
    emBorder2 = BorderFactory.createTitledBorder("Emission Data (0)");
    mp2A.setBorder(emBorder2);

      //emission data JList
      emList2 = new JList();
      emList2.addListSelectionListener(this);
      JScrollPane listScrollPane = new JScrollPane(emList2);
      listScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
      mp2A.add(listScrollPane);
      
      mp2A.add(Box.createRigidArea(new Dimension(0,2)));

        //emission data buttons panel
        JPanel mp2A1 = new JPanel();
        mp2A1.setLayout(new GridLayout(1, 2));
        mp2A1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        button = new JButton("Remove");
        button.addActionListener(this);
        // remove3 and add3 act on the emission list, remove4 and add4 on the absorption list of
        // this tab.
        button.setActionCommand("remove3");
        mp2A1.add(button);
        button = new JButton("Add");
        button.addActionListener(this);
        button.setActionCommand("add3");
        mp2A1.add(button);
      mp2A.add(mp2A1);
    mp2.add(mp2A);
  
    //right panel (absorption data panel)
    JPanel mp2B = new JPanel();
    mp2B.setLayout(new BoxLayout(mp2B, BoxLayout.Y_AXIS));
    abBorder2 = BorderFactory.createTitledBorder("Absorption Data (0)");
    mp2B.setBorder(abBorder2);

      //absorption data JList
      abList2 = new JList();
      abList2.addListSelectionListener(this);
      listScrollPane = new JScrollPane(abList2);
      listScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
      mp2B.add(listScrollPane);
      
      mp2B.add(Box.createRigidArea(new Dimension(0,2)));

        //absorption data buttons panel
        JPanel mp2B1 = new JPanel();
        mp2B1.setLayout(new GridLayout(1, 2));
        mp2B1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        button = new JButton("Remove");
        button.addActionListener(this);
        button.setActionCommand("remove4");
        mp2B1.add(button);
        button = new JButton("Add");
        button.addActionListener(this);
        button.setActionCommand("add4");
        mp2B1.add(button);
      mp2B.add(mp2B1);
    mp2.add(mp2B);

  mainPanel.add(mp2, BorderLayout.CENTER);

  return mainPanel;
}

  //create Energy Transfer Panel
  private JPanel getEnergyTransferPanel(){
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

    // Same unit list as the rate table, used by the lifetime box of the rate section.
    String[] timeUnits = {"ps", "ns", "us", "ms", "s"};

    //State 1: [ E = 1 - (tau_DA/tau_D) ]
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    TitledBorder titledBorder = BorderFactory.createTitledBorder("[ E = 1 - (tau_DA/tau_D) ]");
    panel.setBorder(titledBorder);
      JLabel label = new JLabel("tau DA ");
      panel.add(label);
      tdaTF1 = new JTextField("", 6);
      // Both lifetime fields fire ent1 on Enter, so editing either one recomputes the efficiency.
      tdaTF1.setActionCommand("ent1");
      tdaTF1.addActionListener(this);
      panel.add(tdaTF1);
      label = new JLabel(" tau D ");
      panel.add(label);
      tdTF1 = new JTextField("", 6);
      tdTF1.setActionCommand("ent1");
      tdTF1.addActionListener(this);
      panel.add(tdTF1);

      label = new JLabel(" % Efficiency : ");
      panel.add(label);
      pelabel = new JLabel("0.000");
      pelabel.setForeground(Color.blue);
      panel.add(pelabel);
    mainPanel.add(panel);

    //State 2: [ Ro = 9.78e3[(k^2)*(n^-4)*QD*J]^(1/6) ]
    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // Ro needs every numeric field of this section and one emission and one absorption spectrum
    // chosen with the two buttons below it.
    titledBorder = BorderFactory.createTitledBorder("[ Ro = 9.78e3[(k^2)*(n^-4)*QD*J]^(1/6) ]");
    panel.setBorder(titledBorder);

      JPanel panel1 = new JPanel();
      panel1.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
      label = new JLabel("k^2 ");
      panel1.add(label);
      kTF1 = new JTextField("0.667", 6);
      // Only k^2, n and QD fire ent2; Enter in the range, FW, C or L fields does nothing, but
      // their current text is read whenever ent2 runs.
      kTF1.setActionCommand("ent2");
      kTF1.addActionListener(this);
      panel1.add(kTF1);
      label = new JLabel(" n ");
      panel1.add(label);
      nTF1 = new JTextField("1.476", 6);
      nTF1.setActionCommand("ent2");
      nTF1.addActionListener(this);
      panel1.add(nTF1);
      label = new JLabel(" QD ");
      panel1.add(label);
      qTF1 = new JTextField("", 6);
      qTF1.setActionCommand("ent2");
      qTF1.addActionListener(this);
      panel1.add(qTF1);

      label = new JLabel(" Ro (Angs) : ");
      panel1.add(label);
      rolabel = new JLabel("0.000");
      rolabel.setForeground(Color.blue);
      panel1.add(rolabel);
      panel.add(panel1);
  
  
      JPanel panel2 = new JPanel();
      panel2.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));

      JButton button = new JButton("Emission");
      // Takes the first spectrum selected in the folder dialog or emission panel and keeps it only
      // if its type is Em.
      button.setActionCommand("ent2_emission");
      button.addActionListener(this);
      panel2.add(button);

      label = new JLabel(" Spectral Overlap Range (nm) ");
      panel2.add(label);
      minTF1 = new JTextField("", 5);
      panel2.add(minTF1);
      label = new JLabel(" to ");
      panel2.add(label);
      maxTF1 = new JTextField("", 5);
      panel2.add(maxTF1);
      panel.add(panel2);

      JPanel panel3 = new JPanel();
      panel3.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));

      button = new JButton("Absorption");
      // Like the Emission button, but keeps the first selected spectrum only if its type is
      // transmission.
      button.setActionCommand("ent2_absorption");
      button.addActionListener(this);
      panel3.add(button);

      String[] matrices = {"sol-gel", "solution"};
      matrixCB = new JComboBox(matrices);
      panel3.add(matrixCB);

      label = new JLabel(" FW ");
      panel3.add(label);
      fwTF1 = new JTextField("1", 4);
      panel3.add(fwTF1);

      label = new JLabel(" C ");
      panel3.add(label);
      cTF1 = new JTextField("", 4);
      panel3.add(cTF1);

      label = new JLabel(" L (cm) ");
      panel3.add(label);
      plTF1 = new JTextField("0.0006", 4);
      panel3.add(plTF1);

      panel.add(panel3);
    mainPanel.add(panel);

    //State 3: [ r = Ro*((1 - E)/E)^(1/6) ]
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    titledBorder = BorderFactory.createTitledBorder("[ r = Ro*((1 - E)/E)^(1/6) ]");
    panel.setBorder(titledBorder);

      label = new JLabel("Ro ");
      panel.add(label);
      roTF1 = new JTextField("", 6);
      // Ro and E both fire ent3 on Enter.
      roTF1.setActionCommand("ent3");
      roTF1.addActionListener(this);
      panel.add(roTF1);
      label = new JLabel(" E ");
      panel.add(label);
      eTF1 = new JTextField("", 6);
      eTF1.setActionCommand("ent3");
      eTF1.addActionListener(this);
      panel.add(eTF1);

      label = new JLabel(" D/A distant (Angs) : ");
      panel.add(label);
      rlabel = new JLabel("0.000");
      rlabel.setForeground(Color.blue);
      panel.add(rlabel);
    mainPanel.add(panel);

    //State 4: [ k = (1/tau_D)*(Ro/r)^6 ]
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    titledBorder = BorderFactory.createTitledBorder("[ k = (1/tau_D)*(Ro/r)^6 ]");
    panel.setBorder(titledBorder);

      label = new JLabel("tau D ");
      panel.add(label);
      tdTF2 = new JTextField("", 4);
      // tau D, Ro and r fire ent4 on Enter; the unit box beside tau D is read at that moment.
      tdTF2.setActionCommand("ent4");
      tdTF2.addActionListener(this);
      panel.add(tdTF2);
      unitsCB2 = new JComboBox(timeUnits);
      panel.add(unitsCB2);

      label = new JLabel(" Ro ");
      panel.add(label);
      roTF2 = new JTextField("", 3);
      roTF2.setActionCommand("ent4");
      roTF2.addActionListener(this);
      panel.add(roTF2);

      label = new JLabel(" r ");
      panel.add(label);
      rTF2 = new JTextField("", 3);
      rTF2.setActionCommand("ent4");
      rTF2.addActionListener(this);
      panel.add(rTF2);

      label = new JLabel(" Rate (s-1) : ");
      panel.add(label);
      klabel = new JLabel("0.000");
      klabel.setForeground(Color.blue);
      panel.add(klabel);
    mainPanel.add(panel);
  
  return mainPanel; 
}

  //create sensor panel
  private JPanel getSensorPanel(){
    
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

    //input parameters
    JPanel mp1 = new JPanel();
    mp1.setLayout(new BoxLayout(mp1, BoxLayout.Y_AXIS));
    TitledBorder titleBorder = BorderFactory.createTitledBorder("Input Parameters");
    mp1.setBorder(titleBorder);
  
      JPanel mp1A = new JPanel();
      mp1A.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
      // Turns on the area results over the range typed to its right.
      siiCB = new JCheckBox("Integrated Intensity");
      siiCB.setSelected(true);
      mp1A.add(siiCB);
      JLabel label = new JLabel(" Wavelength Range ");
      mp1A.add(label);
      sminTF = new JTextField("450.0", 4);
      mp1A.add(sminTF);
      label = new JLabel(" nm to ");
      mp1A.add(label);
      smaxTF = new JTextField("700.0", 4);
      mp1A.add(smaxTF);
      label = new JLabel(" nm");
      mp1A.add(label);
    mp1.add(mp1A);
  
      JPanel mp1B = new JPanel();
      mp1B.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
      // Turns on the intensity results at the wavelengths listed in swlTF.
      sriCB = new JCheckBox("Relative Intensity");
      sriCB.setSelected(true);
      mp1B.add(sriCB);
      label = new JLabel(" Wavelength(s) ");
      mp1B.add(label);
      swlTF = new JTextField("500", 28);
      mp1B.add(swlTF);
    mp1.add(mp1B);
  
      JPanel mp1C = new JPanel();
      mp1C.setLayout(new BoxLayout(mp1C, BoxLayout.X_AXIS));
      // Save hands the displayed table to the main program as spectra; Norm. applies
      // normalizeSensorData after any divide step.
      ssCB = new JCheckBox("Save");
      ssCB.setSelected(false);
      mp1C.add(ssCB);
      snCB = new JCheckBox("Norm.");
      snCB.setSelected(false);
      mp1C.add(snCB);
      label = new JLabel(" || Divide By ");
      mp1C.add(label);
      // The group keeps min and max exclusive; max starts selected, so no divide step runs by
      // default.
      ButtonGroup group = new ButtonGroup();
      sdmRB = new JRadioButton("min");
      sdmRB.setSelected(false);
      group.add(sdmRB);
      mp1C.add(sdmRB);
      sdxRB = new JRadioButton("max");
      sdxRB.setSelected(true);
      group.add(sdxRB);
      mp1C.add(sdxRB);
      mp1C.add(Box.createHorizontalGlue());
      JButton button = new JButton("Clear");
      button.addActionListener(this);
      // sclear empties the results, scopy copies the text area and splot opens the plot.
      button.setActionCommand("sclear");
      mp1C.add(button);
      button = new JButton("Copy");
      button.addActionListener(this);
      button.setActionCommand("scopy");
      mp1C.add(button);
      button = new JButton("Plot");
      button.addActionListener(this);
      button.setActionCommand("splot");
      mp1C.add(button);
    mp1.add(mp1C);

    mainPanel.add(mp1, BorderLayout.NORTH);

    //main list panel
    JPanel mp2 = new JPanel();
    mp2.setLayout(new GridLayout(1, 2));

    //left panel (emission data panel)
    JPanel mp2A = new JPanel();
    mp2A.setLayout(new BoxLayout(mp2A, BoxLayout.Y_AXIS));
    emBorder4 = BorderFactory.createTitledBorder("Emission Data (0)");
    mp2A.setBorder(emBorder4);

      //emission data JList
      emList4 = new JList();
      emList4.addListSelectionListener(this);
      JScrollPane listScrollPane = new JScrollPane(emList4);
      listScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
      mp2A.add(listScrollPane);
      
      mp2A.add(Box.createRigidArea(new Dimension(0,2)));

        //emission data buttons panel
        JPanel mp2A1 = new JPanel();
        mp2A1.setLayout(new GridLayout(1, 2));
        mp2A1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        button = new JButton("Remove");
        button.addActionListener(this);
        button.setActionCommand("remove5");
        mp2A1.add(button);
        button = new JButton("Add");
        button.addActionListener(this);
        button.setActionCommand("add5");
        mp2A1.add(button);

      mp2A.add(mp2A1);

    mp2.add(mp2A);
  
    //right panel (results panel)
    JPanel mp2B = new JPanel();
    mp2B.setLayout(new BoxLayout(mp2B, BoxLayout.Y_AXIS));
    titleBorder = BorderFactory.createTitledBorder("Results");
    mp2B.setBorder(titleBorder);

      //results text area
      stextArea = new JTextArea(11,0);
      // Read-only; it starts eleven rows tall, and its width follows the text placed in it.
      stextArea.setEditable(false);
      listScrollPane = new JScrollPane(stextArea);
      listScrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
      mp2B.add(listScrollPane);
      
      mp2B.add(Box.createRigidArea(new Dimension(0,2)));

        //results buttons panel (empty)
        JPanel mp2B1 = new JPanel();
        mp2B1.setLayout(new GridLayout(1, 2));
        mp2B1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      mp2B.add(mp2B1);
    mp2.add(mp2B);

  mainPanel.add(mp2, BorderLayout.CENTER);

  return mainPanel;
  }

  //create polarization panel
  private JPanel getPolarizationPanel(){
    
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

  return mainPanel;
  }

  public void actionPerformed(ActionEvent ae){
    // Every listener registered in this class sends its command here; branches compare the string
    // exactly, so a renamed command must be changed both at the control and here.
    String cmd = ae.getActionCommand();
    if(cmd.equals("calculate")){
      //calculate the result and display it
      this.calculate();
    }
    else if(cmd.equals("parameters")){
      // The rate tab has no parameter dialog; its parameters are read from the table on every
      // Calculate.
      if(type != 1){
        showParametersDialog();
      }
    }
    else if(cmd.equals("folder")){
      showDataFolderDialog();
    }
    else if(cmd.equals("qys")){
      showQuantumYieldStandardDialog();
    }
    else if(cmd.equals("info")){
      showInfoDialog();
    }
    //data manage
    else if(cmd.equals("clear")){
      clearData();
    }
    else if(cmd.equals("remove1")){
      removeQYData(1);
    }
    else if(cmd.equals("add1")){
      addQYData(1);
    }
    else if(cmd.equals("remove2")){
      removeQYData(2);
    }
    else if(cmd.equals("add2")){
      addQYData(2);
    }
    else if(cmd.equals("remove3")){
      removeODNData(1);
    }
    else if(cmd.equals("add3")){
      addODNData(1);
    }
    else if(cmd.equals("remove4")){
      removeODNData(2);
    }
    else if(cmd.equals("add4")){
      addODNData(2);
    }
    else if(cmd.equals("remove5")){
      removeSensorData();
    }
    else if(cmd.equals("add5")){
      addSensorData();
    }
    //quantum yield stuff
    else if(cmd.equals("open_standard")){
      openStandard();
    }
    else if(cmd.equals("save_standard")){
      saveStandard();
    }
    else if(cmd.equals("set")){
      // Reached from the Set buttons of both the quantum-yield and normalization tabs;
      // setParameters branches on the selected tab.
      setParameters();
    }
    //rate constant
    else if(cmd.equals("units")){
      setRateConstantUnits();
    }
    else if(cmd.equals("copy")){
      copyRateConstants();
    }
    //energy transfer
    //state 1
    else if(cmd.equals("ent1")){
      calculateEnergyTransferEfficiency();
    }
    //state 2
    else if(cmd.equals("ent2")){
      calculateRo();
    }
    else if(cmd.equals("ent2_emission")){
      setRoEmissionData();
    }
    else if(cmd.equals("ent2_absorption")){
      setRoAbsorptionData();
    }
    //state 3
    else if(cmd.equals("ent3")){
      calculateEnergyTransferDistance();
    }
    //state 4
    else if(cmd.equals("ent4")){
      calculateEnergyTransferRate();
    }
    else if(cmd.equals("ent5")){
    }
    //sensor stuff
    else if(cmd.equals("sclear")){
      clearSensorProperties();
    }
    else if(cmd.equals("scopy")){
      copySensorProperties();
    }
    else if(cmd.equals("splot")){
      plotSensorProperties();
    }
    else if(cmd.equals("close")){
      setVisible(false);
      dispose();
    }
    else{
      // A command with no branch is only reported on standard error.
      System.err.println("Action Command not handeled in class EmissionViewDialog");
      System.err.println(cmd);
    }
  }

  public void stateChanged(ChangeEvent ce){
    // Only the tab pane registers this listener, so the cast always holds.
    JTabbedPane tabbedPane = (JTabbedPane)ce.getSource();
    // The index follows the addTab order in the constructor.
    type = tabbedPane.getSelectedIndex();

    //tabs are added before the buttons exist
    if(calculateButton == null){
      return;
    }

    // For each tab the aliases and the enabled buttons are set together; buttons a tab cannot use
    // are disabled, and actionPerformed still guards some of them by type.
    if(type == 0){
      //change data
      emData = emData1;
      abData = abData1;

      //enable buttons
      calculateButton.setEnabled(true);
      clearButton.setEnabled(true);
      parameterButton.setEnabled(true);
      folderButton.setEnabled(true);
      qysButton.setEnabled(true);
      infoButton.setEnabled(true);
    }
    else if(type == 1){
      //change data
      emData = null;
      // The rate tab has no spectrum lists; showInfoDialog checks for these nulls before reading
      // them.
      abData = null;

      calculateButton.setEnabled(true);
      clearButton.setEnabled(true);
      parameterButton.setEnabled(false);
      folderButton.setEnabled(false);
      qysButton.setEnabled(false);
      infoButton.setEnabled(false);
    }
    else if(type == 2){
      //change data
      emData = emData2;
      abData = abData2;

      //enable buttons
      calculateButton.setEnabled(true);
      clearButton.setEnabled(true);
      parameterButton.setEnabled(true);
      folderButton.setEnabled(true);
      qysButton.setEnabled(false);
      infoButton.setEnabled(true);
    }
    else if(type == 3){
      //change data
      emData = emData3;
      abData = abData3;

      //enable buttons
      calculateButton.setEnabled(false);
      clearButton.setEnabled(true);
      parameterButton.setEnabled(false);
      folderButton.setEnabled(true);
      qysButton.setEnabled(false);
      infoButton.setEnabled(true);
    }
    else if(type == 4){
      //change data
      emData = emData4;
      abData = abData4;

      //enable buttons
      calculateButton.setEnabled(true);
      clearButton.setEnabled(true);
      parameterButton.setEnabled(false);
      folderButton.setEnabled(true);
      qysButton.setEnabled(false);
      infoButton.setEnabled(true);
    }
    else{
      // Printed for any index outside 0 to 4; the aliases and buttons keep their previous state.
      System.err.println("Unkown Tab changed in EmissionViewDialog...");
    }
}

  public void valueChanged(ListSelectionEvent e){
    // Events fired while a selection is still being dragged are skipped, so the stored indices
    // come from the settled selection.
    if (e.getValueIsAdjusting()) return;

    // Only the five lists register this listener, so the cast holds.
    JList theList = (JList)e.getSource();
    // An emptied selection, such as after Clear or a rebuilt list, leaves that list no indices.
    int[] indices = theList.isSelectionEmpty() ? null : theList.getSelectedIndices();
    // Each list is matched to its own index field; selecting in one list leaves the others' stored
    // indices unchanged.
    if(theList.equals(emList1)){
      sdEM1 = indices;
    }
    else if(theList.equals(emList2)){
      sdEM2 = indices;
    }
    else if(theList.equals(emList4)){
      sdEM4 = indices;
    }
    else if(theList.equals(abList1)){
      sdAB1 = indices;
    }
    else if(theList.equals(abList2)){
      sdAB2 = indices;
    }
  }

  /**
   * Removes the selected entries from one quantum-yield list, emission for emab 1 and absorption
   * for emab 2; any other value only repaints.
   */
  private void removeQYData(int emab){
    if(emab == 1){
      // Nothing happens unless the list has entries and a selection was recorded.
      if(emData1.size() > 0){
        //remove all the selected data
        if(sdEM1 != null){
          for(int i=0;i<sdEM1.length;i++){
            // Indices are ascending and each removal shifts later entries down by one, so the i-th
            // index is reduced by i; for selected indices 1, 3 and 4 the removals happen at
            // positions 1, 2 and 2.
            emData1.remove(sdEM1[i] - i);
          }
          // Clearing the stored indices and the selection stops a second Remove from reusing
          // positions that no longer exist.
          sdEM1 = null;
          emList1.clearSelection();
          emList1.setListData(emData1);
          String title = new String("Emission Data ( "+emData1.size()+" )");
          emBorder1.setTitle(title);
        }
      }
    }
    else if(emab == 2){
      if(abData1.size() > 0){
        //remove all the selected data
        if(sdAB1 != null){
          for(int i=0;i<sdAB1.length;i++){
            abData1.remove(sdAB1[i] - i);
          }
          sdAB1 = null;
          abList1.clearSelection();
          abList1.setListData(abData1);
          String title = new String("Absorption Data ( "+abData1.size()+" )");
          abBorder1.setTitle(title);
        }
      }
    }
    // A new border title only appears after a repaint.
    this.repaint();
  }

  private void addQYData(int emab){
    // While the folder dialog is visible it is the source and emab is ignored: each selected
    // spectrum is sorted by type, transmission to absorption and Em to emission, and any other
    // type is dropped.
    if(emissionViewFolderDialog != null && emissionViewFolderDialog.isVisible()){
      SpectraData[] sda = emissionViewFolderDialog.getSelectedSpectraData();
      if(sda != null){
        for(int i=0;i<sda.length;i++){
          String exptype = sda[i].getType();
          if(exptype.equals("transmission")){
            abData1.add(sda[i]);
          }
          else if(exptype.equals("Em")){
            emData1.add(sda[i]);
          }
        }
        //update gui
        String title = new String("Emission Data ( "+emData1.size()+" )");
        emBorder1.setTitle(title);
        // Both views are refreshed because either vector may have grown.
        emList1.setListData(emData1);
        title = new String("Absorption Data ( "+abData1.size()+" )");
        abBorder1.setTitle(title);
        abList1.setListData(abData1);
      }
    }
    else{
      // Otherwise emab picks the source, 1 the emission panel and 2 the absorption panel, and
      // every selected spectrum is appended without a type check.
      if(emab == 1){
        SpectraData[] sda = instruView.emissionPanel.getSelectedSpectraData();
        if(sda != null){
          for(int i=0;i<sda.length;i++){
            // Entries go after the reference in slot 0; adding the same spectrum twice gives two
            // entries.
            emData1.add(sda[i]);
          }
          //update gui
          String title = new String("Emission Data ( "+emData1.size()+" )");
          emBorder1.setTitle(title);
          emList1.setListData(emData1);
        }
      }
      else if(emab == 2){
        SpectraData[] sda = instruView.absorptionPanel.getSelectedSpectraData();
        if(sda != null){
          for(int i=0;i<sda.length;i++){
            abData1.add(sda[i]);
          }
          //update gui
          String title = new String("Absorption Data ( "+abData1.size()+" )");
          abBorder1.setTitle(title);
          abList1.setListData(abData1);
        }
      }
    }
    this.repaint();
  }

  /**
   * Same removal rules as removeQYData, applied to the normalization lists; emab 1 is emission and
   * 2 absorption.
   */
  private void removeODNData(int emab){
    if(emab == 1){
      if(emData2.size() > 0){
        //remove all the selected data
        if(sdEM2 != null){
          for(int i=0;i<sdEM2.length;i++){
            // Example: selected indices 0 and 2 remove position 0, then position 1, which by then
            // holds the old third entry.
            emData2.remove(sdEM2[i] - i);
          }
          sdEM2 = null;
          emList2.clearSelection();
          emList2.setListData(emData2);
          String title = new String("Emission Data ( "+emData2.size()+" )");
          emBorder2.setTitle(title);
        }
      }
    }
    else if(emab == 2){
      if(abData2.size() > 0){
        //remove all the selected data
        if(sdAB2 != null){
          for(int i=0;i<sdAB2.length;i++){
            abData2.remove(sdAB2[i] - i);
          }
          sdAB2 = null;
          abList2.clearSelection();
          abList2.setListData(abData2);
          String title = new String("Absorption Data ( "+abData2.size()+" )");
          abBorder2.setTitle(title);
        }
      }
    }
    this.repaint();
  }

  private void addODNData(int emab){
    // Same source rules as addQYData, writing to the normalization vectors; calculate pairs them
    // by index, so the order of adding decides which emission goes with which absorption.
    if(emissionViewFolderDialog != null && emissionViewFolderDialog.isVisible()){
      SpectraData[] sda = emissionViewFolderDialog.getSelectedSpectraData();
      if(sda != null){
        for(int i=0;i<sda.length;i++){
          String exptype = sda[i].getType();
          if(exptype.equals("transmission")){
            abData2.add(sda[i]);
          }
          else if(exptype.equals("Em")){
            emData2.add(sda[i]);
          }
        }
        //update gui
        String title = new String("Emission Data ( "+emData2.size()+" )");
        emBorder2.setTitle(title);
        emList2.setListData(emData2);
        title = new String("Absorption Data ( "+abData2.size()+" )");
        abBorder2.setTitle(title);
        abList2.setListData(abData2);
      }
    }
    else{
      if(emab == 1){
        SpectraData[] sdata = instruView.emissionPanel.getSelectedSpectraData();
        if(sdata != null){
          for(int i=0;i<sdata.length;i++){
            emData2.add(sdata[i]);
          }
          //update gui
          String title = new String("Emission Data ( "+emData2.size()+" )");
          emBorder2.setTitle(title);
          emList2.setListData(emData2);
        }
      }
      else if(emab == 2){
        SpectraData[] sdata = instruView.absorptionPanel.getSelectedSpectraData();
        if(sdata != null){
          for(int i=0;i<sdata.length;i++){
            abData2.add(sdata[i]);
          }
          //update gui
          String title = new String("Absorption Data ( "+abData2.size()+" )");
          abBorder2.setTitle(title);
          abList2.setListData(abData2);
        }
      }
    }
    this.repaint();
  }

  /**
   * Removes the selected sensor spectra with the same index shift as the other remove methods; the
   * cycle numbers in later results follow the new order.
   */
  private void removeSensorData(){
    if(emData4.size() > 0){
      //remove all the selected data
      if(sdEM4 != null){
        for(int i=0;i<sdEM4.length;i++){
          int index = sdEM4[i] - i;
          emData4.remove(index);
        }
        sdEM4 = null;
        emList4.clearSelection();
        sdEM4 = null;
        emList4.setListData(emData4);
        String title = new String("Emission Data ( "+emData4.size()+" )");
        emBorder4.setTitle(title);
      }
    }
    this.repaint();
  }

  private void addSensorData(){
    // From the folder dialog only Em spectra are kept; from the emission panel every selected
    // spectrum is appended.
    if(emissionViewFolderDialog != null && emissionViewFolderDialog.isVisible()){
      SpectraData[] sda = emissionViewFolderDialog.getSelectedSpectraData();
      if(sda != null){
        for(int i=0;i<sda.length;i++){
          String exptype = sda[i].getType();
          if(exptype.equals("Em")){
            emData4.add(sda[i]);
          }
        }
        //update gui
        String title = new String("Emission Data ( "+emData4.size()+" )");
        emBorder4.setTitle(title);
        emList4.setListData(emData4);
      }
    }
    else{
      SpectraData[] sdata = instruView.emissionPanel.getSelectedSpectraData();
      if(sdata != null){
        for(int i=0;i<sdata.length;i++){
          emData4.add(sdata[i]);
        }
        //update gui
        String title = new String("Emission Data ( "+emData4.size()+" )");
        emBorder4.setTitle(title);
        emList4.setListData(emData4);
      }
    }
    this.repaint();
  }

  private void showParametersDialog(){
    // Current field text for the tab, in the index layout of getInitialParameters, or null for
    // tabs without fields.
    String[] initial_parameters = getInitialParameters();

    // The dialog gets the current type and the aliased vectors, so it works on the selected tab's
    // lists; setParameters(float[][]) stores arrays by the same type.
    EmissionViewParametersDialog parametersDialog = new EmissionViewParametersDialog(this,
                                                                                    type,
                                                                                    initial_parameters,
                                                                                    emData,
                                                                                    abData);
    // pack sizes the dialog to its contents before it is shown.
    parametersDialog.pack();
    parametersDialog.setVisible(true);

  }

  private String[] getInitialParameters(){
    // Stays null for the rate, energy-transfer and sensor tabs.
    String[] initial_parameters = null;
    if(type == 0){//quantum yields
      //set intial parameters
      initial_parameters = new String[10];
      initial_parameters[0] = rQTF.getText();
      initial_parameters[1] = riRTF.getText();
      initial_parameters[2] = riSTF.getText();
      initial_parameters[3] = exRTF.getText();
      initial_parameters[4] = exSTF.getText();
      initial_parameters[5] = minRTF.getText();
      initial_parameters[6] = maxRTF.getText();
      initial_parameters[7] = minSTF.getText();
      initial_parameters[8] = maxSTF.getText();
      initial_parameters[9] = nwlTF.getText();
    }
    else if(type == 1){//rate constants
      //no parameters right now
    }
    else if(type == 2){//odNormalization
      //set intial parameters
      initial_parameters = new String[2];
      // Trimmed here, so setParameters can compare the excitation text with -1 exactly even when
      // spaces were typed.
      initial_parameters[0] = exSTF2.getText().trim();
      initial_parameters[1] = nwlTF2.getText().trim();
    }

    return initial_parameters;
  }

  private void showDataFolderDialog(){
    // Created once and reused; its folder is reloaded each time it is shown.
    if(emissionViewFolderDialog == null){
      emissionViewFolderDialog = new EmissionViewFolderDialog(this);
      emissionViewFolderDialog.pack();
    }
    emissionViewFolderDialog.setVisible(true);
    emissionViewFolderDialog.loadDataFolder();
  }

  private void showQuantumYieldStandardDialog(){
    // Does nothing until qstandardData is set by a load or a save; otherwise a new dialog is built
    // on each press.
    if(qstandardData == null){
      return;
    }
    else{
      qysDialog = new QuantumYieldStandardDialog(this);
      qysDialog.pack();
      qysDialog.setVisible(true);
    }
  }

  private void showInfoDialog(){
    // Null on the rate tab, so nothing opens there; empty lists open nothing either.
    if(emData != null && abData != null){
      if((emData.size() + abData.size()) == 0){
        return;
      }
      else{
        int size = emData.size() + abData.size();
        // Emission entries come first and absorption entries after them, each in list order.
        SpectraData[] sda = new SpectraData[size];
        int index = 0;
        for(int i=0;i<emData.size();i++){
          sda[index] = (SpectraData)emData.elementAt(i);
          index++;
        }
        for(int i=0;i<abData.size();i++){
          sda[index] = (SpectraData)abData.elementAt(i);
          index++;
        }
        SpectraDataInfoDialog infoDialog = new SpectraDataInfoDialog(this, "Data Information", sda);
        infoDialog.pack();
        infoDialog.setVisible(true);
      }
    }
  }

  private void openStandard(){
    //get a file and read it in
    int returnVal = fc1.showOpenDialog(this);
    // Cancel or closing the chooser leaves the current standard in place.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc1.getSelectedFile();
      loadStandardData(file);
    }
    else {
      //no file selected or operation cancelled
      return;
    }
}
  private void loadStandardData(File file){
    // A file that does not exist is skipped without any message.
    if(file.exists()){
      Object object = BinaryFileManager.getObjectFromFile(file);
      try{
        // An object that is not ExperimentData raises ClassCastException, caught below and
        // ignored, leaving the lists unchanged.
        ExperimentData experimentData = (ExperimentData)object;
        String exp_type = experimentData.getType();
        // Only experiments of type qstandard are used; any other type prints a message and changes
        // nothing.
        if(exp_type.equals("qstandard")){
          qstandardData = experimentData;

          //set data
          if(emData1.size() != 0){
            // saveStandard stores the absorption spectrum at data index 0 and the emissions from
            // index 1, so index 1 is the first emission; replacing slot 0 keeps any sample spectra
            // already listed behind it.
            emData1.setElementAt(qstandardData.getData(1), 0);
          }
          else{
            emData1.add(qstandardData.getData(1));
          }

          if(abData1.size() != 0){
            abData1.setElementAt(qstandardData.getData(0), 0);
          }
          else{
            abData1.add(qstandardData.getData(0));
          }

          //set meta information
          String[] meta = qstandardData.getMetaInfo();
          //[0]=ref. QD
          //[1]=ref. r. index
          //[2]=ref. ex. wl
          //[3]=ref. min. wl
          //[4]=ref. max. wl
          //[5]=normalization wl
          rQTF.setText(meta[0]);
          // Only the reference fields are filled; the sample refractive index, excitation and
          // range keep whatever they held.
          riRTF.setText(meta[1]);
          exRTF.setText(meta[2]);
          minRTF.setText(meta[3]);
          maxRTF.setText(meta[4]);
          nwlTF.setText(meta[5]);

          //update gui
          String title = new String("Emission Data ( "+emData1.size()+" )");
          emBorder1.setTitle(title);
          emList1.setListData(emData1);
        
          title = new String("Absorption Data ( "+abData1.size()+" )");
          abBorder1.setTitle(title);
          abList1.setListData(abData1);
        }
        else{
          System.err.println("Spectra Data List doesn't contain quantum yield standard data...");
        }
      }catch(ClassCastException cce){}
    }
  }

  private void saveStandard(){
    // Needs at least one emission and one absorption spectrum; otherwise it returns without
    // opening the chooser.
    if(emData1.size() == 0 || abData1.size() == 0){
      return;
    }
    else{
      int returnVal = fc1.showSaveDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc1.getSelectedFile();
        if(file != null){
          String name = file.toString();
          // The check looks for .sdl anywhere in the path, ignoring case; std becomes std.sdl,
          // while std.SDL is kept as typed.
          if(name.toLowerCase().indexOf(".sdl") == -1){//doesn't contain '.sdl'
            name += ".sdl";
            file = new File(name);
          }
          String[] meta = new String[6];
          meta[0] = rQTF.getText();
          meta[1] = riRTF.getText();
          meta[2] = exRTF.getText();
          meta[3] = minRTF.getText();
          meta[4] = maxRTF.getText();
          meta[5] = nwlTF.getText();

          String expname = "qstandard";
          // Also replaces the standard held in memory, so a later QYS press works with this one.
          qstandardData = new ExperimentData(expname, meta);
          // Only the first absorption spectrum is stored, at data index 0; every emission spectrum
          // follows in list order, the layout that loadStandardData and setStandardEmissionData
          // read.
          qstandardData.addData((SpectraData)abData1.elementAt(0));
          for(int i=0;i<emData1.size();i++){
            qstandardData.addData((SpectraData)emData1.elementAt(i));
          }
          qstandardData.setNotes("Quantum Yield Standard");

          //save the object to a file
          BinaryFileManager.saveObjectToFile(qstandardData, file);
        }
      }
    }
  }

  public void setStandardEmissionData(int data_index){
    // Puts entry data_index of the loaded standard into slot 0 of the emission list; index 0 of
    // the standard is its absorption spectrum, so emission choices start at 1, and qstandardData
    // must already be set.
    if(emData1.size() != 0){
      emData1.setElementAt(qstandardData.getData(data_index), 0);
    }
    else{
      emData1.add(qstandardData.getData(data_index));
    }

    //update gui
    String title = new String("Emission Data ( "+emData1.size()+" )");
    emBorder1.setTitle(title);
    emList1.setListData(emData1);
  }

  //builds the calculation parameters from the input fields of the current tab
  private void setParameters(){

    //parameters
    float[][] parameters = null;

    // Field text is parsed here into float rows; calculate later uses only the stored arrays,
    // never the fields.
    String[] initial_parameters = getInitialParameters();

    if(type == 0){//quantum yield
      //needs the reference and at least one sample
      if(emData1.size() <= 1){
        // Returning here keeps whatever parameters1 held before.
        return;
      }

      int emSize = emData1.size();
      int abSize = abData1.size();
      // One row per emission spectrum, row 0 being the reference.
      parameters = new float[emSize][6];
      for(int i=0;i<emSize;i++){
        try{
          if(i == 0){
            //reference 
            parameters[i][0] = Float.parseFloat(initial_parameters[0]);//ref qd
            parameters[i][1] = Float.parseFloat(initial_parameters[1]);//ref r. index
            parameters[i][2] = Float.parseFloat(initial_parameters[3]);//ref ex. wl
            parameters[i][3] = Float.parseFloat(initial_parameters[5]);//ref min. wl
            parameters[i][4] = Float.parseFloat(initial_parameters[6]);//ref max. wl
          }
          else{
            //sample
            parameters[i][0] = 0;//sa. qd
            parameters[i][1] = Float.parseFloat(initial_parameters[2]);//sa. r. index
            parameters[i][2] = Float.parseFloat(initial_parameters[4]);//sa. ex. wl
            parameters[i][3] = Float.parseFloat(initial_parameters[7]);//sa. min. wl
            parameters[i][4] = Float.parseFloat(initial_parameters[8]);//sa. max. wl
          }
          // Column 5 is set only for rows that have an absorption spectrum at the same index; with
          // three emission and two absorption spectra, row 2 gets 0.
          if(i+1 <= abSize){
            parameters[i][5] = Float.parseFloat(initial_parameters[9]);//norm wl
          }
          else{
            parameters[i][5] = 0;
          }
        }catch(NumberFormatException nfe){
            // One unparsable field discards the whole array, so the next Calculate asks for
            // parameters again.
            parameters1 = null;
            return;
          }
      }
      parameters1 = parameters;
    }//end if type==0
    else if(type == 1){//rate constant
      // Always ten rows, one per table row, whether or not the row was filled in.
      parameters = new float[rateTF.length][2];
      for(int i=0;i<rateTF.length;i++){
        try{
          String svalue = rateTF[i][1].getText();
          parameters[i][0] = Float.parseFloat(svalue);
        }catch(NumberFormatException nfe){
          // A blank or non-numeric QD becomes 0.
          parameters[i][0] = 0;
        }
        try{
          String svalue = rateTF[i][2].getText();
          String svalue2 = rateTF[i][3].getText();
          // The unit is applied by appending an exponent to the text: 2.5 with ns becomes 2.5E-9,
          // parsed as 2.5e-9 seconds; a blank lifetime becomes E-12, which fails and gives 0, as
          // does a value already written with an exponent, such as 2E3 with ns.
          if(svalue2.equals("ps")){
            svalue = svalue + "E-12";
          }
          else if(svalue2.equals("ns")){
            svalue = svalue + "E-9";
          }
          else if(svalue2.equals("us")){
            svalue = svalue + "E-6";
          }
          else if(svalue2.equals("ms")){
            svalue = svalue + "E-3";
          }
          else if(svalue2.equals("s")){//seconds, no conversion
          }
          else{//default is ps
            svalue = svalue + "E-12";
          }
          parameters[i][1] = Float.parseFloat(svalue);
        }catch(NumberFormatException nfe){
          parameters[i][1] = 0;
        }
      }
      parameters2 = parameters;
    }//end if type==1
    else if(type == 2){//od normalization
      // With no emission spectra the previous parameters3 is kept.
      if(emData2.size() != 0){
        int emSize = emData2.size();
        parameters = new float[emSize][2];
        for(int i=0;i<emSize;i++){
          //exitation wavelength
          if(!initial_parameters[0].equals("-1")){
            // Every sample gets the same typed excitation wavelength; parse failures here and for
            // the normalization wavelength are not caught in this method.
            parameters[i][0] = Float.parseFloat(initial_parameters[0]);
          }
          else{
            SpectraData sd = (SpectraData)emData2.elementAt(i);
            String[] header = sd.getHeader();
            // With -1, element 5 of each spectrum's header is parsed as that spectrum's excitation
            // wavelength.
            parameters[i][0] = Float.parseFloat(header[5]);
          }

          parameters[i][1] = Float.parseFloat(initial_parameters[1]);//norm wl
        }
        parameters3 = parameters;
      }
    }//end if type==2
    else if(type == 3){
      return;
    }
    else if(type == 4){
      return;
    }
  }

  public void setParameters(float[][] parameters){
    // Stores a ready-made array for the quantum-yield or normalization tab; on any other tab it is
    // ignored.
    if(type == 0){
      parameters1 = parameters;
    }
    else if(type == 2){
      parameters3 = parameters;
    }
  }

  private void clearData(){
    // Each tab clears only its own data; selections are cleared first, which makes valueChanged
    // reset the stored indices before the vectors are emptied.
    if(type == 0){
      emList1.clearSelection();
      abList1.clearSelection();
      emData1.clear();
      abData1.clear();
      //update gui
      String title = new String("Emission Data ( "+emData1.size()+" )");
      emBorder1.setTitle(title);
      title = new String("Absorption Data ( "+abData1.size()+" )");
      abBorder1.setTitle(title);
      emList1.setListData(emData1);
      abList1.setListData(abData1);
      // Parameters are dropped together with the data, so Calculate needs Set again.
      parameters1 = null;
    }
    else if(type == 1){
      // The name column is kept. Units are set back to the unit the Time Units box shows.
      parameters2 = null;
      for(int i=0;i<rateTF.length;i++){
        //clear everything except the sample name
        rateTF[i][1].setText("");//qd
        rateTF[i][2].setText("");//tau
        rateTF[i][3].setText((String)unitsCB.getSelectedItem());//units
        rateTF[i][4].setText("");//kr
        rateTF[i][5].setText("");//knr
      }
    }
    else if(type == 2){
      emList2.clearSelection();
      abList2.clearSelection();
      emData2.clear();
      abData2.clear();
      //update gui
      String title = new String("Emission Data ( "+emData2.size()+" )");
      emBorder2.setTitle(title);
      title = new String("Absorption Data ( "+abData2.size()+" )");
      abBorder2.setTitle(title);
      emList2.setListData(emData2);
      abList2.setListData(abData2);
      parameters3 = null;
    }
    else if(type == 3){
      // Only the two Ro spectra are cleared; the energy-transfer fields and result labels keep
      // their text.
      emData3.clear();
      abData3.clear();
    }
    else if(type == 4){
      // Clears the sensor spectra but leaves the results text and stored results, which the sensor
      // panel's own Clear button removes.
      emList4.clearSelection();
      emData4.clear();
      String title = new String("Emission Data ( "+emData4.size()+" )");
      emBorder4.setTitle(title);
      emList4.setListData(emData4);
    }
    this.repaint();
  }
  
  //rate constant stuff
  private void setRateConstantUnits(){
    // Overwrites every row's unit cell, including cells edited by hand.
    String unit = (String)unitsCB.getSelectedItem();
    for(int i=0;i<rateTF.length;i++){
      rateTF[i][3].setText(unit);//units
    }
  }

  //calculate results
  private void calculate(){
    String message = "";
    // The quantum-yield branch needs at least two emission spectra; with fewer, control falls to
    // the final else and reports missing data.
    if(type == 0 && emData1.size() >= 2){
      if(parameters1 == null){
        message = "Must set parameters in order to do\n Quantum Yield calculations...";
        this.showErrorDialog("Quantum Yield Error", message);
        return;
      }
      else{
        //calculate the quantum yields
        this.results1 = emissionView.quantumYieldCalculation(emData1, abData1, parameters1);
        this.showResultsDialog();
      }
    }
    else if(type == 1){
      // The rate tab rebuilds parameters2 from the table on every Calculate, so no Set step is
      // needed.
      setParameters();
      results2 = emissionView.rateConstantCalculation(parameters2);
      NumberFormat nf = NumberFormat.getInstance();
      DecimalFormat df = (DecimalFormat)nf;
      df.setDecimalSeparatorAlwaysShown(true);
      // Scientific pattern: in a locale using a point, 123450000 prints as 1.2345E8.
      df.applyPattern("0.####E0");
      for(int i=0;i<results2.length;i++){
        // Rows whose first result is not positive show blank cells instead of numbers.
        if(results2[i][0] > 0){
          rateTF[i][4].setText(df.format(results2[i][0]));//kr
          rateTF[i][5].setText(df.format(results2[i][1]));//knr
        }
        else{
          rateTF[i][4].setText("");//blank
          rateTF[i][5].setText("");//blank
        }
      }
    }
    else if(type == 2 && emData2.size() != 0){
      // Spectra are paired by index, so the counts must match before parameters are even checked.
      if(emData2.size() != abData2.size()){
        message = "The emission and absorption\ndata size do not match...";
        this.showErrorDialog("OD Normalization Error", message);
        return;
      }
      if(parameters3 == null){
        message = "Must set parameters in order to do\n OD Normalization calculations...";
        this.showErrorDialog("OD Normalization Error", message);
        return;
      }
      else{
        //calculate the odNormalization
        SpectraData[] sda = emissionView.odNormalizationCalculation(emData2, abData2, parameters3);

        //see if these should be converted to integrated intensity
        if(rintCB.isSelected()){
          // A bad range silently skips the relative intensities and their dialog; saving below
          // still runs.
          try{
            float minWL = Float.parseFloat(od_minTF.getText());
            float maxWL = Float.parseFloat(od_maxTF.getText());
            this.results3 = emissionView.getRelativeIntensity(sda, minWL, maxWL);
            this.showResultsDialog();
          }catch(NumberFormatException nfe){
          }
        }

        //see if these should be saved. If so, add them to the emission panel
        if(saveCB.isSelected()){
          // Adds the normalized spectra to the main emission panel, where they can be selected
          // like any other spectra.
          instruView.emissionPanel.addSpectraData(sda);
        }

      }
    }
    else if(type == 4 && emData4.size() != 0){
      //calulate sensor properties and display on the screen
      calculateSensorProperties();
    }
    else{
      // Reached on an empty normalization or sensor list, fewer than two quantum-yield spectra, or
      // the energy-transfer tab.
      message = "Please set emission data for calculation...";
      this.showErrorDialog("EmissionView Error", message);
    }
  }

  //energy transfer state 1
  private void calculateEnergyTransferEfficiency(){
    try{
      float tau_da = Float.parseFloat(tdaTF1.getText());
      float tau_d = Float.parseFloat(tdTF1.getText());
      // Zero or negative lifetimes show error without calling EmissionView.
      if(tau_da <= 0 || tau_d <= 0){
        pelabel.setText("error");
        return;
      }
      double result = emissionView.getEnergyTransferEfficiency(tau_da, tau_d);

      NumberFormat nf = NumberFormat.getInstance();
      DecimalFormat df = (DecimalFormat)nf;
      df.setDecimalSeparatorAlwaysShown(true);
      // Up to three decimals: 0.4567 shows as 0.457.
      df.applyPattern("0.###");
      pelabel.setText(df.format(result));
    }catch(NumberFormatException nfe){
      pelabel.setText("error");
    }
  }

  //energy transfer state 2
  private void calculateRo(){
    try{
      float k = Float.parseFloat(kTF1.getText());
      float n = Float.parseFloat(nTF1.getText());
      float QD = Float.parseFloat(qTF1.getText());
      float minWL = Float.parseFloat(minTF1.getText());
      float maxWL = Float.parseFloat(maxTF1.getText());
      float FW = Float.parseFloat(fwTF1.getText());
      float C = Float.parseFloat(cTF1.getText());
      float L = Float.parseFloat(plTF1.getText());
      String matrix = (String)matrixCB.getSelectedItem();
      // Every value must be positive, including both range ends; one zero shows error.
      if(k <=0 || n <= 0 || QD <=0 || minWL <= 0 || maxWL <= 0 || FW <= 0 || C <= 0 || L <= 0){
        rolabel.setText("error");
        return;
      }

      //need emission data and absorption data
      float[][] em_data, ab_data;

      // Emission and absorption spectra must be chosen first with the section's buttons; each
      // missing one shows a dialog and error.
      if(emData3.size() == 0){
        String message = "No Emission data loaded, unable to calculate Ro...";
        this.showErrorDialog("Ro Error", message);
        rolabel.setText("error");
        return;
      }
      if(abData3.size() == 0){
        String message = "No Absorption data loaded, unable to calculate Ro...";
        this.showErrorDialog("Ro Error", message);
        rolabel.setText("error");
        return;
      }

      SpectraData sd = null;
      // Only the single stored spectrum of each kind is used, passed as its raw data array.
      sd = (SpectraData)emData3.elementAt(0);
      em_data = sd.getData();
      sd = (SpectraData)abData3.elementAt(0);
      ab_data = sd.getData();

      // The matrix text is passed through as selected in the box.
      double result = emissionView.getRo(k, n, QD, minWL, maxWL, FW, C, L, em_data, ab_data, matrix);

      NumberFormat nf = NumberFormat.getInstance();
      DecimalFormat df = (DecimalFormat)nf;
      df.setDecimalSeparatorAlwaysShown(true);
      df.applyPattern("0.###");
      rolabel.setText(df.format(result));
    }catch(NumberFormatException nfe){
      rolabel.setText("error");
    }
  }

  private void setRoEmissionData(){
    SpectraData[] sda = null;
    if(emissionViewFolderDialog != null && emissionViewFolderDialog.isVisible()){
      sda = emissionViewFolderDialog.getSelectedSpectraData();
    }
    else{
      sda = instruView.emissionPanel.getSelectedSpectraData();
    }
    // Only the first selected spectrum counts; if it is not Em the previous choice stays, and
    // nothing on screen shows which spectrum is held.
    if(sda != null){
        String exptype = sda[0].getType();
        if(exptype.equals("Em")){
          emData3.clear();
          emData3.add(0, sda[0]);
        }
      }
  }

  private void setRoAbsorptionData(){
    SpectraData[] sda = null;
    if(emissionViewFolderDialog != null && emissionViewFolderDialog.isVisible()){
      sda = emissionViewFolderDialog.getSelectedSpectraData();
    }
    else{
      sda = instruView.absorptionPanel.getSelectedSpectraData();
    }
    // Same as the emission setter, but the first selected spectrum must be of type transmission.
    if(sda != null){
        String exptype = sda[0].getType();
        if(exptype.equals("transmission")){
          abData3.clear();
          abData3.add(0, sda[0]);
        }
      }
  }

  //energy transfer state 3
  private void calculateEnergyTransferDistance(){
    try{
      float Ro = Float.parseFloat(roTF1.getText());
      float E = Float.parseFloat(eTF1.getText());
      // E must lie in (0, 1]; E = 1 is accepted, while 0 or anything above 1 shows error.
      if(Ro <= 0 || E <= 0 || E > 1){
        rlabel.setText("error");
        return;
      }
      double result = emissionView.getEnergyTransferDistance(Ro, E);

      NumberFormat nf = NumberFormat.getInstance();
      DecimalFormat df = (DecimalFormat)nf;
      df.setDecimalSeparatorAlwaysShown(true);
      df.applyPattern("0.###");
      rlabel.setText(df.format(result));
    }catch(NumberFormatException nfe){
        rlabel.setText("error");
    }
  }

  //energy transfer state 4
  private void calculateEnergyTransferRate(){
    try{
      String tau_string = tdTF2.getText();
      String units = (String)unitsCB2.getSelectedItem();
      // Same exponent rule as the rate table: 2 in ns becomes 2E-9; with s nothing is appended.
      if(units.equals("ps")){
        tau_string = tau_string + "E-12";
      }
      else if(units.equals("ns")){
        tau_string = tau_string + "E-9";
      }
      else if(units.equals("us")){
        tau_string = tau_string + "E-6";
      }
      else if(units.equals("ms")){
        tau_string = tau_string + "E-3";
      }
      float tau_d = Float.parseFloat(tau_string);
      float Ro = Float.parseFloat(roTF2.getText());
      float r = Float.parseFloat(rTF2.getText());
      // Checked after conversion, so a negative lifetime in any unit shows error.
      if(tau_d <= 0 || Ro <= 0 || r <= 0){
        klabel.setText("error");
        return;
      }
      double result = emissionView.getEnergyTransferRate(tau_d, Ro, r);

      NumberFormat nf = NumberFormat.getInstance();
      DecimalFormat df = (DecimalFormat)nf;
      df.setDecimalSeparatorAlwaysShown(true);
      // Scientific format, so 1500000000 shows as 1.5E9.
      df.applyPattern("0.###E0");
      klabel.setText(df.format(result));
    }catch(NumberFormatException nfe){
      klabel.setText("error");
    }
  }

  private void calculateSensorProperties(){
    try{
      //integration range
      sminwl = 0;
      // Reset so that a disabled block leaves these at 0 and null rather than at values from the
      // last run.
      smaxwl = 0;

      //reference wavelength
      swls = null;

      //spectra data
      SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(emData4);

      //integration
      if(siiCB.isSelected()){
        // The range is read only when the area box is checked.
        sminwl = Float.parseFloat(sminTF.getText());
        smaxwl = Float.parseFloat(smaxTF.getText());
        sresults1 = emissionView.getRelativeIntensity(sda, sminwl, smaxwl);
        // Divide-by-minimum runs before normalization, so with both chosen Norm. acts on the
        // divided values.
        if(sdmRB.isSelected()){
          //Area and Integration (min is reference)
          sresults1 = emissionView.divideByMinimum(sresults1, "area");
        }
        if(snCB.isSelected()){
          //Area and Integration (normalized)
          sresults1 = emissionView.normalizeSensorData(sresults1, "area");
        }
      }

      //relative wavelength
      if(sriCB.isSelected()){
        String s = swlTF.getText();
        // A list without a comma is one wavelength; 500,550,600 gives three. Float.parseFloat
        // ignores surrounding spaces, so 500, 550 works, but an empty item such as 500,,550 fails
        // and stops the calculation.
        if(s.indexOf(",") == -1){//just one value
          swls = new float[1];
          swls[0] = Float.parseFloat(s);
        }
        else{//multiple values
          String[] sa = s.split(",");
          swls = new float[sa.length];
          for(int i=0;i<sa.length;i++){
            swls[i] = Float.parseFloat(sa[i]);
          }
        }
        // One intensity per wavelength for each spectrum.
        sresults2 = emissionView.getRelativeWavelengthIntensity(sda, swls);
        if(sdmRB.isSelected()){
          //wavelength intensities (min is reference)
          sresults2 = emissionView.divideByMinimum(sresults2, "wavelength");
        }
        if(snCB.isSelected()){
          //wavelength intensities (normalized)
          sresults2 = emissionView.normalizeSensorData(sresults2, "wavelength");
        }
      }
      
      //update the display
      this.showSensorProperties();

      //should the results be saved?
      if(ssCB.isSelected()){
        // Saving parses the text that was just displayed, so it must come after the display step.
        saveSensorProperties();
      }

    }catch(NumberFormatException nfe){
      // Any unparsable number stops the whole calculation before display; the message goes to
      // standard output and the text area keeps its old content.
      System.out.println("Error calculating sensor properites...");
    }
  }

  private void showSensorProperties(){
    StringBuffer buffer = new StringBuffer();
    NumberFormat nf = NumberFormat.getInstance();
    DecimalFormat df = (DecimalFormat)nf;
    df.setDecimalSeparatorAlwaysShown(true);
    // With both blocks on and swls 500 and 550 the heading is Cycle, Area, Rel. Area, Int(500.0
    // nm), (550.0 nm): only the first wavelength column gets the Int prefix.
    if(siiCB.isSelected() && sriCB.isSelected()){
      buffer.append("Cycle").append("\tArea").append("\tRel. Area").append("\tInt");
      for(int i=0;i<swls.length;i++){
        buffer.append("(").append(swls[i]).append(" nm)");
        if(i+1 != swls.length){
          buffer.append("\t");
        }
        else{
          buffer.append("\n");
        }
      }
      for(int i=0;i<sresults1.length;i++){
        // One DecimalFormat is reused, so the pattern is switched per column: the area in
        // scientific form, 12345 giving 1.23E4, and the rest with two decimals.
        df.applyPattern("0.00E0");
        // The cycle number is the spectrum's position from 0; rows of sresults1 and sresults2 are
        // read with the same index.
        buffer.append(i).append('\t').append(df.format(sresults1[i][0])).append('\t');
        df.applyPattern("0.00");
        buffer.append(df.format(sresults1[i][1])).append('\t');
        for(int j=0;j<swls.length;j++){
          buffer.append(df.format(sresults2[i][j]));
          if((j + 1) != swls.length){
            buffer.append("\t");
          }
          else{
            buffer.append("\n");
          }
        }
      }
    }
    else if(siiCB.isSelected()){
      buffer.append("Cycle\tArea\tRel. Area\n");
      for(int i=0;i<sresults1.length;i++){
        df.applyPattern("0.00E0");
        buffer.append(i).append('\t').append(df.format(sresults1[i][0])).append('\t');
        df.applyPattern("0.00");
        buffer.append(df.format(sresults1[i][1])).append('\n');
      }
    }
    else if(sriCB.isSelected()){
      buffer.append("Cycle").append("\tInt");
      for(int i=0;i<swls.length;i++){
        buffer.append("(").append(swls[i]).append(" nm)");
        if(i+1 != swls.length){
          buffer.append("\t");
        }
        else{
          buffer.append("\n");
        }
      }
      for(int i=0;i<sresults2.length;i++){
        df.applyPattern("0.00");
        buffer.append(i).append('\t');
        for(int j=0;j<swls.length;j++){
          buffer.append(df.format(sresults2[i][j]));
          if((j + 1) != swls.length){
            buffer.append("\t");
          }
          else{
            buffer.append("\n");
          }
        }
      }
    }
    else{
      // Neither box is checked, so the built buffer is not used.
      stextArea.setText("Nothing to display...");
      return;
    }
    stextArea.setText(buffer.toString());
  }

  private void saveSensorProperties(){
    String[] lines = stextArea.getText().split("\n");
    // Splitting the trimmed heading on tabs gives one name per column.
    String[] data_info = lines[0].trim().split("\t");
    int data_size = lines.length - 1;
    // Columns from the third on become spectra: with both blocks and two wavelengths the heading
    // has five columns, giving three spectra; the area-only table gives one, named Rel. Area.
    int sd_size = data_info.length - 2;
    SpectraData[] sda = new SpectraData[sd_size];
    // One spectrum per column from the third on: x is the Cycle column, y that column's values.
    for(int i=0;i<sd_size;i++){
      // One point per table line after the heading.
      float[][] xydata = new float[data_size][2];
      for(int j=1;j<lines.length;j++){
        String[] sa = lines[j].trim().split("\t");
        // x is the cycle number and y the value in the same column on that line.
        xydata[j-1][0] = Float.parseFloat(sa[0]);
        xydata[j-1][1] = Float.parseFloat(sa[i+2]);
      }
      String[] dmeta = new String[8];
      dmeta[0] = InstruView.getProperty("organization");
      dmeta[1] = InstruView.getProperty("laboratory");
      dmeta[2] = InstruView.getProperty("owner");
      dmeta[3] = InstruView.getProperty("email");
      dmeta[4] = "Sensor Properties";
      dmeta[5] = "mm-dd-yyyy";
      dmeta[6] = "00";
      String name = data_info[i+2].trim();
      // The header holds the first and last cycle, the point count, the x label and the column
      // name; the other entries are fixed labels.
      String[] header = {""+xydata[0][0], ""+xydata[data_size-1][0], ""+data_size,
                         "none", "none", "Cycle", name, "Sensor Properties", "none", "none", "none"};
      sda[i] = new SpectraData(name, "xydata", header, dmeta, xydata, null);
    }
    // Hands the new spectra to the main program as xydata.
    instruView.loadSpectraData("xydata", sda);
  }

  private void copySensorProperties(){
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Copies the table exactly as displayed, tab-separated.
    StringSelection contents = new StringSelection(stextArea.getText());
    cb.setContents(contents, null);
  }

  private void copyRateConstants(){
    // Copies the rate table as shown, a heading line and then one tab-separated line per row.
    StringBuffer buffer = new StringBuffer("Name\tQD\tLifetime\tUnits\tkr\tknr\n");
    for(int i=0;i<rateTF.length;i++){
      for(int j=0;j<rateTF[i].length;j++){
        // A tab follows every cell but the last of a row, which ends with a newline.
        buffer.append(rateTF[i][j].getText()).append(j < rateTF[i].length-1 ? '\t' : '\n');
      }
    }
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection contents = new StringSelection(buffer.toString());
    cb.setContents(contents, null);
  }

  private void plotSensorProperties(){
    // Needs at least one result array; swls may still be null when only areas were computed.
    if(sresults1 == null && sresults2 == null){
      return;
    }
    // The two cycle labels are fixed here and passed to the plot as they are.
    String[] cycles = { "Air", "MeOH" };
    SensorPlotDialog plot = new SensorPlotDialog(this, swls, sresults1, sresults2, cycles);
    plot.setVisible(true);
  }

  private void clearSensorProperties(){
    // After this, Plot does nothing until the next calculation.
    sresults1 = null;
    sresults2 = null;
    stextArea.setText("");
  }

  private void showResultsDialog(){
    EmissionViewResultsDialog resultsDialog = null;
    // The quantum-yield dialog lists results1 against emData1; the normalization dialog lists
    // results3 against emData2.
    if(type == 0){
      String title = "Quantum Yields";
      resultsDialog = new EmissionViewResultsDialog(this,
                                                    title,
                                                    type,
                                                    emData1,
                                                    results1);
      resultsDialog.pack();
      resultsDialog.setVisible(true);
    }
    if(type == 2){
      String title = "Relative Intensity";
      resultsDialog = new EmissionViewResultsDialog(this,
                                                    title,
                                                    type,
                                                    emData2,
                                                    results3);
      resultsDialog.pack();
      resultsDialog.setVisible(true);
    }
    else if(type == 3){
    }
  }

  private void showErrorDialog(String title, String message){
    // A modal error box centered on this window, with the given title and message.
    JOptionPane.showMessageDialog(this,
                                  message,
                                  title,
                                  JOptionPane.ERROR_MESSAGE);
  }

  }
