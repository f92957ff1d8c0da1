/*
 * Builds a non-modal Swing dialog that describes how to read XY text data files (instrument type,
 * delimiter, regex, axis units and labels, notes and sort order) and drives their import. Files
 * arrive through setFiles. Import Files starts an XYDataFileReader thread with a snapshot of the
 * form and this dialog as its XYDataImporter. loadSpectraData stores the SpectraData array, and OK
 * passes it to InstruView under a type key chosen from the combo box. The form can be saved to and
 * restored from serialized XYDataInstrument files through BinaryFileManager, while the files and
 * sda fields carry state between these steps.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Acts both as its own button listener and as the XYDataImporter callback target, so one instance
 * holds the form, the selected files and the imported data.
 */
public class XYDataImporterDialog extends JDialog
					   implements ActionListener, XYDataImporter {

  private InstruView instruView = null;
  private RegexMakerDialog regexMakerDialog = null;
  private JComboBox instrumentCB = null;
  private JRadioButton ascendRB = null;
  private JRadioButton descendRB = null;
  private JTextField instrumentTF = null;
  private JTextField delimiterTF = null;
  private JTextField regexTF = null;
  private JTextField xunitsTF = null;
  private JTextField yunitsTF = null;
  private JTextField xlabelTF = null;
  private JTextField ylabelTF = null;
  private JTextField descriptionTF = null;
  private JTextField note1TF = null;
  private JTextField note2TF = null;
  private JTextField note3TF = null;
  private JTextArea textArea = null;
  private JCheckBox closeCB = null;
  /**
   * Set only through setFiles and cleared by Cancel; Import Files passes it to the reader and the
   * regex maker samples its first entry.
   */
  private File[] files = null;
	/**
	 * Target of a plain Save; set by Save As or setXYDataInstrumentFile, and while it is null Save
	 * falls back to Save As.
	 */
	private File xydataInstrumentFile = null;
  /**
   * One chooser serves Open and Save As, so it keeps the last directory and the xyi filter between
   * uses.
   */
  private final JFileChooser fc = new JFileChooser();
  public static final String FILE_EXT = ".xyi";
  /**
   * Result of the last import; setFiles resets it to null, so OK does nothing until
   * loadSpectraData supplies a new array.
   */
  private SpectraData[] sda = null;

  public XYDataImporterDialog(InstruView instruView) {
    // The third argument false makes the dialog non-modal, so the main frame stays usable while it
    // is open.
    super(InstruView.instruViewFrame, "XYData Importer", false);
    this.instruView = instruView;
    // Closing only hides the dialog; the instance and its fields survive, so reopening shows the
    // previous form, files and results.
    addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
			 	setVisible(false);
			}
		});

		getContentPane().setLayout(new BorderLayout());

		// North --- instrument, delim, regex
		// West  --- description, units, extra
		// Center-- printed information
		// South --- Import, Clear, OK, Cancel

		JButton button = null;
		JLabel label = null;
		JPanel panel = null;
		Insets insets = null;

		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
		// ---- Row 1
		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setAlignmentX(0.0f);
		label = new JLabel("Instrument Type : ");
		panel.add(label);

		// These strings are matched literally in setInstrument and loadImportedData, so renaming
		// one here means changing both places.
		String[] instrumentNames = {"Absorption", "Emission", "Raman", "Decay Profile", "XY Data"};
		instrumentCB = new JComboBox(instrumentNames);
		// Each selection change fires this command, which reapplies the presets in setInstrument
		// and overwrites values typed into the preset fields.
		instrumentCB.setActionCommand("instrument_name");
		instrumentCB.addActionListener(this);
		panel.add(instrumentCB);

		panel.add(Box.createRigidArea(new Dimension(50, 0)));

		button = new JButton("Open");
		button.setActionCommand("open");
		button.addActionListener(this);
		button.setToolTipText("Open Saved Instrument Type");
		panel.add(button);

		button = new JButton("Save");
		button.setActionCommand("save");
		button.addActionListener(this);
		button.setToolTipText("Saved This Instrument Type");
		panel.add(button);

		button = new JButton("Save As");
		button.setActionCommand("saveas");
		button.addActionListener(this);
		button.setToolTipText("Saved This Instrument Type As ...");
		panel.add(button);

		northPanel.add(panel);	

		// ---- Row 2
		northPanel.add(Box.createRigidArea(new Dimension(0, 2)));
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);
		label = new JLabel("Instrument Name : ");
		panel.add(label);

		instrumentTF = new JTextField("Absorption Spectrometer");
		panel.add(instrumentTF);
		northPanel.add(panel);

		// ---- Row 3
		northPanel.add(Box.createRigidArea(new Dimension(0, 2)));
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);
		label = new JLabel("Delimiter : ");
		panel.add(label);

		// The default is the two typed characters backslash and t, not a tab character.
		delimiterTF = new JTextField("\\t");
		panel.add(delimiterTF);

		button = new JButton(" Make ");
		button.setActionCommand("regexmaker");
		button.addActionListener(this);
		button.setToolTipText("Construct A Regular Expression Pattern");
		insets = new Insets(0, 2, 0, 2);
		button.setMargin(insets);
		panel.add(button);

		label = new JLabel(" Regex : ");
		panel.add(label);

		// The default pattern matches two decimals separated by a tab, the second allowing leading
		// minus signs, e.g. 500.25, tab, -0.013, with optional trailing whitespace.
		regexTF = new JTextField("\\d+\\.\\d+\\t-*\\d+\\.\\d+\\s*");
		regexTF.setForeground(Color.red);
		// Pressing Enter in the regex field runs the same import as the Import Files button.
		regexTF.setActionCommand("import_files");
		regexTF.addActionListener(this);
		panel.add(regexTF);
		northPanel.add(panel);
		northPanel.add(Box.createRigidArea(new Dimension(0, 2)));

		getContentPane().add(northPanel, BorderLayout.NORTH);

		JPanel westPanel = new JPanel();
		westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));


		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);
		ButtonGroup group = new ButtonGroup();
		label = new JLabel("Data : ");
		panel.add(label);

		ascendRB = new JRadioButton("Ascends");
		// Ascending is the default; the choice goes into the snapshot passed to the reader and
		// into saved instruments.
		ascendRB.setSelected(true);
		group.add(ascendRB);
		panel.add(ascendRB);
		panel.add(Box.createHorizontalGlue());

		descendRB = new JRadioButton("Descends");
		group.add(descendRB);
		panel.add(descendRB);
		westPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setAlignmentX(0.0f);
		label = new JLabel("X Units : ");
		panel.add(label);

		xunitsTF = new JTextField("nm", 4);
		// Units, labels, description and notes start disabled to match the Absorption preset that
		// the combo box shows first.
		xunitsTF.setEnabled(false);
		panel.add(xunitsTF);

		label = new JLabel(" Y Units : ");
		panel.add(label);

		yunitsTF = new JTextField("a.u.", 4);
		yunitsTF.setEnabled(false);
		panel.add(yunitsTF);

		westPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);
		label = new JLabel("X Label : ");
		panel.add(label);

		xlabelTF = new JTextField("Wavelength");
		xlabelTF.setEnabled(false);
		panel.add(xlabelTF);
		westPanel.add(panel);


		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);
		label = new JLabel("Y Label : ");
		panel.add(label);

		ylabelTF = new JTextField("Intensity");
		ylabelTF.setEnabled(false);
		panel.add(ylabelTF);
		westPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);
		label = new JLabel("Description : ");
		panel.add(label);

		descriptionTF = new JTextField("transmission");
		descriptionTF.setEnabled(false);
		panel.add(descriptionTF);
		westPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);

		note1TF = new JTextField("note 1=none");
		note1TF.setEnabled(false);
		panel.add(note1TF);
		westPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);

		note2TF = new JTextField("note 2=none");
		note2TF.setEnabled(false);
		panel.add(note2TF);
		westPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(0.0f);

		note3TF = new JTextField("sample=");
		note3TF.setEnabled(false);
		panel.add(note3TF);
		westPanel.add(panel);

		getContentPane().add(westPanel, BorderLayout.WEST);

		textArea = new JTextArea("No Files Selected");
		textArea.setFont(new Font(null, Font.BOLD, 12));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		JScrollPane areaScrollPane = new JScrollPane(textArea);

		getContentPane().add(areaScrollPane, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));

		button = new JButton("Import Files");
		button.setActionCommand("import_files");
		button.addActionListener(this);
		button.setToolTipText("Read in the files");
		southPanel.add(button);

		button = new JButton("Clear");
		button.setActionCommand("clear");
		button.addActionListener(this);
		button.setToolTipText("Clear the text area");
		southPanel.add(button);

		// When checked, OK hides the dialog after handing data on; otherwise it stays open for
		// further imports.
		closeCB = new JCheckBox("close on \"OK\"");
		closeCB.setSelected(true);
		southPanel.add(closeCB);
		southPanel.add(Box.createHorizontalGlue());

		button = new JButton("OK");
		button.setActionCommand("ok");
		button.addActionListener(this);
		button.setToolTipText("Load data in");
		southPanel.add(button);

		button = new JButton("Cancel");
		button.setActionCommand("cancel");
		button.addActionListener(this);
		button.setToolTipText("Close this window");
		southPanel.add(button);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

    ExperimentDataFileFilter xyiFileFilter = new ExperimentDataFileFilter("xyi");
    // Clearing the default filters leaves only the xyi filter for both Open and Save As.
    fc.resetChoosableFileFilters();
    fc.addChoosableFileFilter(xyiFileFilter);
	}

	/**
	 * Dispatches on the action command strings set in the constructor; an unknown command is only
	 * reported on standard error.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("instrument_name")) {
			setInstrument();
		}
    else if (cmd.equals("open")) {
      openXYDataInstrumentFile();
    }
    else if (cmd.equals("save")) {
      saveXYDataInstrumentFile();
    }
    else if (cmd.equals("saveas")) {
      saveXYDataInstrumentFileAs();
    }
    else if (cmd.equals("regexmaker")) {
      showRegexMakerDialog();
    }
		else if (cmd.equals("import_files")) {
			importDataFiles();
		}
		else if (cmd.equals("clear")) {
			// Clear empties only the text area; files and imported data are kept, so OK still
			// loads them.
			textArea.setText("");
		}
		else if (cmd.equals("ok")) {
			loadImportedData();
		}
		else if (cmd.equals("cancel")) {
			setVisible(false);
			// Cancel forgets the selected files but not sda, so a later OK can still pass the last
			// imported data.
			files = null;
		}
		else {
			System.err.println("Action Command not handeled in class XYDataImporterDialog");
			System.err.println(cmd);
		}
	}

	/**
	 * Applies the preset for the chosen type: each branch sets default texts, decides which fields
	 * may be edited, then returns. Absorption and Emission lock every field, Raman unlocks
	 * description and the first two notes, Decay Profile unlocks the three notes, and any other
	 * entry unlocks all of them.
	 */
	private void setInstrument() {
		String instrument = (String)instrumentCB.getSelectedItem();

		if (instrument.equals("Absorption")) {
			instrumentTF.setText("Absorption Spectrometer");
			xunitsTF.setText("nm");
			yunitsTF.setText("a.u.");
			descriptionTF.setText("transmission");
			xunitsTF.setEnabled(false);
			yunitsTF.setEnabled(false);
			xlabelTF.setEnabled(false);
			ylabelTF.setEnabled(false);
			descriptionTF.setEnabled(false);
			note1TF.setEnabled(false);
			note2TF.setEnabled(false);
			note3TF.setEnabled(false);
			return;
		}

		if (instrument.equals("Emission")) {
			instrumentTF.setText("Emission Spectrometer");
			xunitsTF.setText("nm");
			yunitsTF.setText("a.u.");
			descriptionTF.setText("Em");
			xunitsTF.setEnabled(false);
			yunitsTF.setEnabled(false);
			xlabelTF.setEnabled(false);
			ylabelTF.setEnabled(false);
			descriptionTF.setEnabled(false);
			note1TF.setEnabled(false);
			note2TF.setEnabled(false);
			note3TF.setEnabled(false);
			return;
		}

		if (instrument.equals("Raman")) {
			instrumentTF.setText("Raman Spectrometer");
			xunitsTF.setText("cm-1");
			yunitsTF.setText("a.u.");
			descriptionTF.setText("macro");
			note1TF.setText("Laser (nm)=514");
			note2TF.setText("Integration time (sec)=1.0");
			xunitsTF.setEnabled(false);
			yunitsTF.setEnabled(false);
			xlabelTF.setEnabled(false);
			ylabelTF.setEnabled(false);
			descriptionTF.setEnabled(true);
			note1TF.setEnabled(true);
			note2TF.setEnabled(true);
			note3TF.setEnabled(false);
			return;
		}

    if (instrument.equals("Decay Profile")) {
			instrumentTF.setText("Time Resolved Spectrometer");
			xunitsTF.setText("time");
			yunitsTF.setText("a.u.");
			descriptionTF.setText("streak");
			note1TF.setText("Minimum Wavelenght (nm)=100");
			note2TF.setText("Maximum Wavelenght (nm)=100");
			note3TF.setText("Laser (nm)=400");
			xunitsTF.setEnabled(false);
			yunitsTF.setEnabled(false);
			xlabelTF.setEnabled(false);
			ylabelTF.setEnabled(false);
			descriptionTF.setEnabled(false);
			note1TF.setEnabled(true);
			note2TF.setEnabled(true);
			note3TF.setEnabled(true);
			return;
    }

		else { // XY Data

			// This branch resets name, description and notes but leaves units and labels as the
			// previous preset left them, until the user edits them.
			instrumentTF.setText("XY Data Instrument");
			descriptionTF.setText("xy data");
			note1TF.setText("note 1=none");
			note2TF.setText("note 2=none");
			note3TF.setText("sample=");
			xunitsTF.setEnabled(true);
			yunitsTF.setEnabled(true);
			xlabelTF.setEnabled(true);
			ylabelTF.setEnabled(true);
			descriptionTF.setEnabled(true);
			note1TF.setEnabled(true);
			note2TF.setEnabled(true);
			note3TF.setEnabled(true);
			return;
		}
	}

  /**
   * Reads a serialized instrument and fills the form from it; the opened file does not become the
   * target of a plain Save.
   */
  private void openXYDataInstrumentFile() {
    File file = null;

    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      file = fc.getSelectedFile();
      Object object = BinaryFileManager.getObjectFromFile(file);
      XYDataInstrument xydataInstrument = (XYDataInstrument)object;
      setXYDataInstrument(xydataInstrument);
    }
  }

	private void saveXYDataInstrumentFile() {
		if (xydataInstrumentFile != null) {
			XYDataInstrument xydataInstrument = getXYDataInstrument();
			BinaryFileManager.saveObjectToFile(xydataInstrument, xydataInstrumentFile);
		}
		else {
			saveXYDataInstrumentFileAs();
		}
	}

  /**
   * Asks for a name starting in the xyi directory, adds the extension if missing, remembers the
   * file for later plain Saves and writes a fresh snapshot of the form.
   */
  private void saveXYDataInstrumentFileAs() {
    // put it in the instruView directory
		File dir = new File(InstruView.xyiDirectoryName);
    fc.setCurrentDirectory(dir);

    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
			if (file != null) {
				String name = file.toString();
				// The test looks for .xyi anywhere in the lower-cased path: "raman" becomes
				// "raman.xyi", while "Raman.XYI" is kept unchanged.
				if (name.toLowerCase().indexOf(FILE_EXT) == -1) {
					name = name + FILE_EXT;
					file = new File(name);
				}
				xydataInstrumentFile = file;

				XYDataInstrument xydataInstrument = getXYDataInstrument();
				BinaryFileManager.saveObjectToFile(xydataInstrument, xydataInstrumentFile);
			}
    }
  }

	/**
	 * Collects the current form into separate values and starts a reader thread, so the dialog
	 * returns at once; the reader gets the files from setFiles, which are null if none were set.
	 */
	private void importDataFiles() {
		String instrument = (String)instrumentCB.getSelectedItem();
		String instrumentName = instrumentTF.getText();
		String delimiter = delimiterTF.getText();
		String regex = regexTF.getText();
		String description = descriptionTF.getText();

		// Axis order is X units, Y units, X label, Y label; getXYDataInstrument and
		// setXYDataInstrument use the same indices.
		String[] axis = new String[4];
		axis[0] = xunitsTF.getText();
		axis[1] = yunitsTF.getText();
		axis[2] = xlabelTF.getText();
		axis[3] = ylabelTF.getText();

		String[] notes = new String[3];
		notes[0] = note1TF.getText();
		notes[1] = note2TF.getText();
		notes[2] = note3TF.getText();

		boolean ascending = ascendRB.isSelected();

		new XYDataFileReader(this, files, instrument, instrumentName,
		         delimiter, regex, description, axis, notes, ascending).start();
	}

	/**
	 * Hands the last imported array to InstruView under a lower-case key taken from the combo
	 * box's current selection, not the selection in force when the import ran.
	 */
	private void loadImportedData() {
		String instrument = (String)instrumentCB.getSelectedItem();

		// With nothing imported, OK returns here, so the dialog stays open even when close on OK
		// is checked.
		if ((sda == null) || (sda.length == 0)) {
			return;
		}

    if (instrument.equals("Absorption")) {
  		instruView.loadSpectraData("absorption", sda);
		}
	  else if (instrument.equals("Emission")) {
      instruView.loadSpectraData("emission", sda);
		}
		else if (instrument.equals("Raman")) {
			instruView.loadSpectraData("raman", sda);
			
		}
		else if (instrument.equals("Decay Profile")) {
			// Decay Profile data is loaded under the key streak.
			instruView.loadSpectraData("streak", sda);
		}
		else { // XY Data
			instruView.loadSpectraData("xydata", sda);
		}

		if (closeCB.isSelected()) {
			setVisible(false);
		}
	}

  /**
   * The regex maker is created and packed once and then reused, so it keeps its state between
   * openings.
   */
  private void showRegexMakerDialog() {
    if (regexMakerDialog == null) {
      regexMakerDialog = new RegexMakerDialog(this);
      regexMakerDialog.pack();
    }
    // The first selected file, if any, serves as the sample data for building the pattern.
    if (files != null) regexMakerDialog.setDataFile(files[0]);
    regexMakerDialog.setVisible(true);
  }

  //-------------------------------------------------------------------
	// Methods from XYDataImporter
	//-------------------------------------------------------------------

	public void setFiles(File[] files) {
		// New files drop the previous import's results, so OK cannot load data read from older
		// files; the argument must not be null, since its length is read.
		this.files = files;
		sda = null;
		textArea.setText(files.length + " File(s) Selected");
	}

  public void loadSpectraData(String exptype, SpectraData[] sda) {
    // Keeps the array for OK and lists a count header followed by one toString line per
    // SpectraData; the array must not be null.
    this.sda = sda;
		StringBuffer buffer = new StringBuffer();
		buffer.append(sda.length).append(" File(s) Imported ...\n");

		for (int i = 0; i < sda.length; i++) {
			buffer.append(sda[i].toString()).append('\n');
		}
		textArea.setText(buffer.toString());
  }

	public void setXYDataInstrumentFile(File file) {
		xydataInstrumentFile = file;
	}

	/**
	 * Fills the form from a saved instrument. The combo selection is set first because JComboBox
	 * fires an action event on setSelectedItem, which runs setInstrument and resets texts and
	 * enabled states; the lines after it then overwrite the preset texts with the saved ones. axis
	 * needs at least four entries and notes at least three.
	 */
	public void setXYDataInstrument(XYDataInstrument xydataInstrument) {
		// member variables in xydataInstrument
		String instrument = xydataInstrument.getInstrument();
		String instrumentName = xydataInstrument.getInstrumentName();
		String delimiter = xydataInstrument.getDelimiter();
		String regex = xydataInstrument.getRegex();
		String description = xydataInstrument.getDescription();
		String[] axis = xydataInstrument.getAxis();
		String[] notes = xydataInstrument.getNotes();
		boolean ascending = xydataInstrument.isAscending();

		// set the importer's GUI with these variables
		instrumentCB.setSelectedItem(instrument);

		if (ascending) {
			ascendRB.setSelected(true);
		}
		else {
			descendRB.setSelected(true);
		}

		instrumentTF.setText(instrumentName);
		delimiterTF.setText(delimiter);

		regexTF.setText(regex);

		xunitsTF.setText(axis[0]);
		yunitsTF.setText(axis[1]);
		xlabelTF.setText(axis[2]);
		ylabelTF.setText(axis[3]);

		descriptionTF.setText(description);
		note1TF.setText(notes[0]);
		note2TF.setText(notes[1]);
		note3TF.setText(notes[2]);
	}

	/**
	 * Builds a new XYDataInstrument with fresh axis and notes arrays on each call, so later edits
	 * to the form do not change an instrument already returned.
	 */
	public XYDataInstrument getXYDataInstrument() {
		String instrument = (String)instrumentCB.getSelectedItem();
		String instrumentName = instrumentTF.getText();
		String delimiter = delimiterTF.getText();
		String regex = regexTF.getText();
		String description = descriptionTF.getText();
		String[] axis = new String[4];
		axis[0] = xunitsTF.getText();
		axis[1] = yunitsTF.getText();
		axis[2] = xlabelTF.getText();
		axis[3] = ylabelTF.getText();
		String[] notes = new String[3];
		notes[0] = note1TF.getText();
		notes[1] = note2TF.getText();
		notes[2] = note3TF.getText();
		boolean ascending = ascendRB.isSelected();

		XYDataInstrument xydataInstrument = new XYDataInstrument(instrument,
		     instrumentName, delimiter, regex, description, axis, notes, ascending);

		return xydataInstrument;
	}

  // from the RegexMakerDialog
  public void setRegex(String delim, String regex) {
    delimiterTF.setText(delim);
    regexTF.setText(regex);
  }

  /**
   * Messages go to standard error, not to the text area.
   */
  public void print(String message) {
    System.err.println(message);
  }

}
