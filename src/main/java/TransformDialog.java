/*
 * Swing window that applies one chosen transform to the spectra currently selected in the
 * experiment panel. The user presses Set Data to capture the selection into sdata, and for blank
 * subtraction or spectra math also presses Set Blank to capture a second operand. Radio buttons
 * store a command string in tftype. Run reads that string, parses the matching text fields and
 * starts a worker thread, passing this dialog as the TransformViewer. That thread reports back
 * through setStatus and setResults. Instrument correction spectra are loaded once at construction
 * and offered as extra spectra math operations.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * The TransformDialog class provides access to the transform threads
 * that transform spectra data objects into new spectra data objects.
 */
public class TransformDialog extends JFrame implements ActionListener, TransformViewer {

	/**
	 * Main view; it supplies the experiment panel when data is set and the console that status and
	 * info messages are printed to.
	 */
	private InstruView instruView = null;

	/**
	 * Stays null until Set Data or Set Blank is pressed; setResults and displayLoadedData rely on
	 * it having been assigned by then.
	 */
	private ExperimentPanel epanel = null;
	private JComboBox opCB = null, axisCB = null;
	private JComboBox sopCB = null, aopCB = null;
	private JTextField TFn0 = null, TFn1 = null,
			   TF1 = null, TF2 = null, TF3 = null, TF4 = null, TF5 = null,
			   TF6 = null, trimTF1 = null, trimTF2 = null,
			   areaTF1 = null, areaTF2 = null, areaTF3 = null,
			   cleanTF1 = null, cleanTF2 = null;
	private JCheckBox CB1 = null;
	private JLabel status = null, smstatus = null;
    /**
     * sdata holds the spectra captured by Set Data, which are the input to every transform;
     * smbdata holds the whole selection captured by Set Blank while spectra math is chosen, and is
     * used as the second operand.
     */
    private SpectraData[] sdata = null, smbdata = null;
    /**
     * First selected spectrum captured by Set Blank for any mode other than spectra math; the
     * blank transform will not run while this is null.
     */
    private SpectraData bsdata = null;
    /**
     * Action command of the chosen radio button, which runTransform matches against; it starts as
     * "arithmetic".
     */
    private String tftype = "arithmetic";
    private String op = "+", sop="-";
    private float fconstant = 0.0f;
    
    /**
     * Instrument correction spectra read from the standard data directory; null when the file is
     * missing, holds no data or is not an ExperimentData.
     */
    private SpectraData[] ICFdata = null;
	
    /** Builds the dialog and loads the instrument correction data.
     *@param instruView the main view, which supplies the experiment panel and console
     */
	public TransformDialog(InstruView instruView) {
		super("Data Transform");
		this.instruView = instruView;
		// Must run before the spectra math combo box is built, because getSpectraOperations sizes
		// its list from ICFdata.
		loadICFData();
		
		getContentPane().setLayout(new BorderLayout());
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		Border border = BorderFactory.createRaisedBevelBorder();
		centerPanel.setBorder(border);
		
		JPanel p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		// place the radio buttons into a button group
		ButtonGroup bg = new ButtonGroup();
		
		// line 1
		JRadioButton rb = new JRadioButton("Arithmetic on");
		rb.setSelected(true);
		rb.addActionListener(this);
		rb.setActionCommand("arithmetic");
		bg.add(rb);
		p1.add(rb);
		
		p1.add(Box.createRigidArea(new Dimension(2,0)));
		
		String[] axs = {"Y", "X"};
		axisCB = new JComboBox(axs);
		axisCB.setSelectedIndex(0);
		p1.add(axisCB);

		p1.add(Box.createRigidArea(new Dimension(2,0)));
		JLabel label = new JLabel("Operation ");
		p1.add(label);
		
		String[] opstring = {"+", "-", "/", "*", "log", "exp"};
		opCB = new JComboBox(opstring);
		opCB.setSelectedIndex(0);
		p1.add(opCB);
		
		p1.add(Box.createRigidArea(new Dimension(10,0)));
		label = new JLabel("Constant ");
		p1.add(label);
		
		TF1 = new JTextField("0", 5);
		p1.add(TF1);
		centerPanel.add(p1);
		
		//2nd line
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		rb = new JRadioButton("Normalize to ");
		rb.addActionListener(this);
		rb.setActionCommand("normalize0");
		bg.add(rb);
		p1.add(rb);
		
		TFn0 = new JTextField("0", 4);
		// Read-only because the normalize0 branch never reads this field and always passes a
		// factor of 0.
		TFn0.setEditable(false);
		p1.add(TFn0);
		p1.add(Box.createRigidArea(new Dimension(5,0)));
		label = new JLabel("Wavelength ");
		p1.add(label);
		
		TF2 = new JTextField("635", 5);
		p1.add(TF2);
		label = new JLabel(" nm/cm-1");
		p1.add(label);
		centerPanel.add(p1);
		
		// 3rd line
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		rb = new JRadioButton("Normalize to ");
		rb.setSelected(true);
		rb.addActionListener(this);
		rb.setActionCommand("normalize1");
		bg.add(rb);
		p1.add(rb);
		
		TFn1 = new JTextField("1", 4);
		p1.add(TFn1);
		p1.add(Box.createRigidArea(new Dimension(5,0)));
		label = new JLabel("Wavelength ");
		p1.add(label);
		
		TF3 = new JTextField("000", 5);
		p1.add(TF3);
		label = new JLabel(" nm/cm-1");
		p1.add(label);
		centerPanel.add(p1);
		
		// 4th line
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		rb = new JRadioButton("Spectra Math");
		rb.setSelected(true);
		rb.addActionListener(this);
		rb.setActionCommand("spectramath");
		bg.add(rb);
		p1.add(rb);
		
		p1.add(Box.createRigidArea(new Dimension(32,0)));
		label = new JLabel("Operation ");
		p1.add(label);
		
		// Lists the five basic operations, then one "ICF-n" entry per loaded correction spectrum.
		sopCB = new JComboBox(getSpectraOperations());
		sopCB.setSelectedIndex(0);
		p1.add(sopCB);
		
		p1.add(Box.createRigidArea(new Dimension(10,0)));
		label = new JLabel("Status : ");
		p1.add(label);
		
		smstatus = new JLabel("Not Ready");
		smstatus.setForeground(Color.blue);
		p1.add(smstatus);
		centerPanel.add(p1);
		
		// 5th line
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		rb = new JRadioButton("Data Trim");
		rb.addActionListener(this);
		rb.setActionCommand("datatrim");
		bg.add(rb);
		p1.add(rb);
		
		p1.add(Box.createRigidArea(new Dimension(2,0)));
		label = new JLabel("Keep Data From ");
		p1.add(label);
		
		// The "min"/"max" defaults are passed as raw strings to DataTrimThread, which interprets
		// them.
		trimTF1 = new JTextField("min", 6);
		p1.add(trimTF1);
		p1.add(Box.createRigidArea(new Dimension(2,0)));
		label = new JLabel("to");
		p1.add(label);
		
		p1.add(Box.createRigidArea(new Dimension(2,0)));
		trimTF2 = new JTextField("max", 6);
		p1.add(trimTF2);
		label = new JLabel("X units");
		p1.add(label);
		centerPanel.add(p1);
		
		// 6th line
        p1 = new JPanel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT));
        rb = new JRadioButton("Normalize Decay Profile");
        rb.addActionListener(this);
        rb.setActionCommand("ndp");
        bg.add(rb);
        p1.add(rb);
        
        p1.add(Box.createRigidArea(new Dimension(10,0)));
        label = new JLabel("Max Intensity @ ");
        p1.add(label);
        
        TF6 = new JTextField("0", 6);
        p1.add(TF6);
        label = new JLabel(" ps/ns");
        p1.add(label);
        centerPanel.add(p1);
        
		// despikes 3D data sets
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		rb = new JRadioButton("Streak Clean");
		rb.addActionListener(this);
		rb.setActionCommand("streakclean");
		bg.add(rb);
		p1.add(rb);
		
		label = new JLabel("Min. Difference ");
		p1.add(label);
		cleanTF1 = new JTextField("100", 5);
		p1.add(cleanTF1);
		label = new JLabel(" Percent ");
		p1.add(label);
		cleanTF2 = new JTextField("5", 4);
		p1.add(cleanTF2);
		centerPanel.add(p1);
		
        
		// 7th line
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		rb = new JRadioButton();
		rb.setSelected(true);
		rb.addActionListener(this);
		rb.setActionCommand("area");
		bg.add(rb);
		p1.add(rb);
		
		p1.add(Box.createRigidArea(new Dimension(2,0)));
		String[] ops = {"Sum", "Area", "S & A", "FP"};
		aopCB = new JComboBox(ops);
		aopCB.setSelectedIndex(0);
		p1.add(aopCB);
		
		p1.add(Box.createRigidArea(new Dimension(5,0)));
		label = new JLabel("From ");
		p1.add(label);
		
		areaTF1 = new JTextField("min", 5);
		p1.add(areaTF1);
		p1.add(Box.createRigidArea(new Dimension(2,0)));
		label = new JLabel("to");
		p1.add(label);
		
		p1.add(Box.createRigidArea(new Dimension(2,0)));
		areaTF2 = new JTextField("max", 5);
		p1.add(areaTF2);
		label = new JLabel("X units ");
		p1.add(label);
		
		areaTF3 = new JTextField("0,0", 5);
		p1.add(areaTF3);
		centerPanel.add(p1);
		
		// 8th line 
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		rb = new JRadioButton("Blank");
		rb.setSelected(true);
		rb.addActionListener(this);
		rb.setActionCommand("blank");
		bg.add(rb);
		p1.add(rb);
		
		p1.add(Box.createRigidArea(new Dimension(62,0)));
		
		label = new JLabel("Status : ");
		p1.add(label);
		
		status = new JLabel("Not Ready");
		status.setForeground(Color.blue);
		p1.add(status);
		centerPanel.add(p1);
		
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(p1);
		
		// Selected state decides whether setResults adds the results as new data objects or
		// replaces the existing ones.
		CB1 = new JCheckBox("Add New Spectra Data Objects");
		CB1.setSelected(true);
		p1.add(CB1);

		
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		
		// southern panel
		p1 = new JPanel();
		p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
		Border border2 = BorderFactory.createRaisedBevelBorder();
		p1.setBorder(border2);
		
		JButton button = new JButton("Set Data");
		button.setActionCommand("setdata");
		button.addActionListener(this);
		p1.add(button);
		
		button = new JButton("Set Blank");
		button.setActionCommand("setblank");
		button.addActionListener(this);
		p1.add(button);
		
		button = new JButton("Loaded Data ?");
		button.setActionCommand("info");
		button.addActionListener(this);
		p1.add(button);
		
		p1.add(Box.createHorizontalGlue());
		
		button = new JButton("Run");
		button.setActionCommand("run");
		button.addActionListener(this);
		p1.add(button);
		
		getContentPane().add(p1, BorderLayout.SOUTH);
	}
	
	
	/**
	 * Reads a serialized ExperimentData object and copies each of its spectra into ICFdata. A file
	 * that holds an object of another type is caught as a ClassCastException, and ICFdata then
	 * stays null.
	 */
	private void loadICFData() {
		File dataDirectory = new File(InstruView.standardDataDirectory);
		File file = new File(dataDirectory, InstruView.ICFfilename);
		if (file.exists()) {
			Object object = BinaryFileManager.getObjectFromFile(file);
			try {
				ExperimentData experimentData = (ExperimentData) object;
				experimentData.getType();
				int size = experimentData.getDataCount();
				// An empty experiment leaves ICFdata null, so no ICF entries are offered.
				if (size > 0) {
					ICFdata = new SpectraData[size];
					for (int i=0; i<size; i++) {
						ICFdata[i] = experimentData.getData(i);
					}
				}
				else {
					System.err.println("No Correctiion Data in File " + file);
				}
			}
			catch (ClassCastException cce) {	}
		}
	}
	
	
	/**
	 * With two correction spectra loaded, the result is {"-", "+", "/", "*", "avg", "ICF-1",
	 * "ICF-2"}; the ICF numbers are 1-based and are mapped back to array slots by getICFData.
	 */
	private String[] getSpectraOperations() {
		String[] sops = null;
		if (ICFdata != null) {
			sops = new String[5 + ICFdata.length];
			sops[0] = "-";
			sops[1] = "+";
			sops[2] = "/";
			sops[3] = "*";
			sops[4] = "avg";
			for (int i=0; i<ICFdata.length; i++) {
				sops[5+i] = "ICF-" + (i+1);
			}
		}
		else {
			sops = new String[] {"-", "+", "/", "*", "avg"};
		}
		return sops;
	}
	
	
	/**
	 * Routes button and radio commands. Radio commands only record the mode; nothing is computed
	 * until "run".
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("setdata")) {
			setData();
		}
		else if (cmd.equals("setblank")) {
			setBlankData();
		}
		else if (cmd.equals("info")) {
			displayLoadedData();
		}
		else if (cmd.equals("arithmetic") ||
		         cmd.equals("normalize0") ||
		         cmd.equals("normalize1") ||
		         cmd.equals("spectramath") ||
		         cmd.equals("blank") ||
		         cmd.equals("datatrim") ||
		         cmd.equals("ndp") ||
		         cmd.equals("streakclean") ||
		         cmd.equals("area")) {
			tftype = cmd;
		}
		else if (cmd.equals("run")) {
			// Run is ignored until Set Data has captured spectra, and blank mode also needs a
			// captured blank.
			if (sdata == null) return;
			if (tftype.equals("blank") && bsdata == null) return;
			runTransform();
		}
		else {
			System.err.println("Event not handel in class TransformationPanel " + cmd);
		}
	}
	
	
	/**
	 * Called by a transform thread with its output; adds the results as new objects or updates the
	 * existing ones in the experiment panel, depending on the checkbox.
	 */
	public void setResults(SpectraData[] sda) {
		if (CB1.isSelected()) {
            epanel.addSpectraData(sda);
		}
		else {
			epanel.updateSpectraData(sda);
		}
	}
	
	
	/**
	 * Code 0 means done quietly, 100 means done with a message shown on the console, and any other
	 * code marks an error and shows the message.
	 */
	public void setStatus(int code, String message) {
		if (code == 0) {
			status.setText("Done");
		}
		else if (code==100) 	{
			status.setText("Done");
			instruView.console.print(message);
			instruView.console.setVisible(true);
		}
		else {
			status.setText("Error");
			instruView.console.print(message);
			instruView.console.setVisible(true);
		}
	}
	
	
	private void setData() {
        // Takes the panel fresh on each press so the current selection is used.
        epanel = instruView.experimentPanel;
        if (epanel.getSelectedSpectraData() != null) {
			sdata = epanel.getSelectedSpectraData();
			if ((!tftype.equals("blank")) ||
			     !tftype.equals("normalize1") ||
			     !tftype.equals("spectramath")) {
				status.setText("Ready");
			}
		}
	}
	
	
	/**
	 * Records the current spectra math operation and stores the selection as the second operand.
	 * In spectra math mode the whole selection goes to smbdata; in other modes only its first
	 * element goes to bsdata. The status labels change to Ready only if Set Data was already
	 * pressed.
	 */
	private void setBlankData() {
        epanel = instruView.experimentPanel;
        if (epanel.getSelectedSpectraData() != null) {
			sop = (String) sopCB.getSelectedItem();
			if (tftype.equals("spectramath")) {
				smbdata = epanel.getSelectedSpectraData();
			}
			else {
				bsdata = epanel.getSelectedSpectraData()[0];
			}
		}
		if (sdata != null && tftype.equals("spectramath")) {
			smstatus.setText("Ready");
		}
		else if (sdata != null) {
			status.setText("Ready");
		}
	}
	
	
	/**
	 * Builds a listing of the captured data, the first spectra math blank and each correction
	 * spectrum with the last line of its header. The listing goes to the console only after Set
	 * Data or Set Blank has assigned epanel.
	 */
	private void displayLoadedData() {
		String message = null;
        if (sdata != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Data files loaded into Transform Dialog >\n");
			for (int i=0; i<sdata.length; i++) {
				buffer.append("Spectra Data ").append(i+1).append(" : ").append(sdata[i].toString()).append("\n");
			}
			if (bsdata != null) {
				buffer.append("Blank Data : ").append(bsdata.toString()).append("\n");
			}
			if (smbdata != null) {
				buffer.append("SpectraMath Blank Data 1 : ").append(smbdata[0].toString()).append("\n");
			}
			if (ICFdata != null) {
				buffer.append("\nInstrument Correction File Data: \n");
				for (int i=0; i<ICFdata.length; i++) {
					String[] header = ICFdata[i].getHeader();
					// The last header line is used as the spectrum's note; it is also where
					// getICFOperation looks for the operation marker.
					String note = header[header.length-1];
					buffer.append("ICF-").append(i+1).append(" : ").append(ICFdata[i].toString()).append("/").append(note).append("\n");
				}
			}
			else {
				buffer.append("\n\n");
			}
			message = buffer.toString();
		}
		else {
			message = "No Data Loaded In Transform Dialog\n\n";
		}
        if (epanel != null) {
			instruView.console.print(message);
			instruView.console.setVisible(true);
		}
	}
	
	
	/**
	 * Reads the inputs for the chosen mode and starts the matching thread. If a numeric field
	 * fails to parse, NumberFormatException is caught and no thread starts, so the status label is
	 * left as it was.
	 */
	private void runTransform() {
        if (tftype.equals("arithmetic")) {
            try {
                String axis = (String) axisCB.getSelectedItem();
                op = (String) opCB.getSelectedItem();
                // For example, "2.5" with "*" on axis Y passes 2.5f to ArithmeticTransformThread;
                // "abc" starts nothing.
                float fc = Float.parseFloat(TF1.getText());
                new ArithmeticTransformThread(this, sdata, axis, op, fc).start();
            }
            catch (NumberFormatException nfe) {
            } 
        }
        else if (tftype.equals("normalize0")) {
            try {
                float wl = Float.parseFloat(TF2.getText());
                new NormalizeTransformThread(this, sdata, 0, 0.0f, wl).start();
            }
            catch (NumberFormatException nfe) {
            }
        }
        else if (tftype.equals("normalize1")) {
            try {
                float normalizeFactor = Float.parseFloat(TFn1.getText());
                float wl = Float.parseFloat(TF3.getText());
                // The mode-1 normalize passes the user's factor, for example 1, together with the
                // wavelength.
                new NormalizeTransformThread(this, sdata, 1, normalizeFactor, wl).start();
            }
            catch (NumberFormatException nfe) {
            } 
        }
        if (tftype.equals("spectramath")) {
            runSpectraMathTransform();
        }
        else if (tftype.equals("blank")) {
            new BlankTransformThread(this, sdata, bsdata).start();
        }
        else if (tftype.equals("datatrim")) {
            String minX = trimTF1.getText();
            String maxX = trimTF2.getText();
            new DataTrimThread(this, sdata, minX, maxX).start();
        }
        else if (tftype.equals("ndp") && sdata.length >= 2) {
            try {
                float max_intensity_time = Float.parseFloat(TF6.getText());
                new NormalizeDecayProfileThread(this, sdata, max_intensity_time).start();
            }
            catch (NumberFormatException nfe) {
            }
        }
        else if (tftype.equals("streakclean")) {
            try {
                float mindiff = Float.parseFloat(cleanTF1.getText());
                float percent = Float.parseFloat(cleanTF2.getText());
                new StreakCleanThread(this, sdata, mindiff, percent).start();
            }
            catch (NumberFormatException nfe) {
            }
        }
        else if (tftype.equals("area")) {
            try {
                String minX = areaTF1.getText();
                String maxX = areaTF2.getText();
                String xUnits = areaTF3.getText();
                // This local op shadows the field, so the arithmetic operation stored in the field
                // is left unchanged.
                String op = (String) aopCB.getSelectedItem();
                new SumAreaThread(this, sdata, op, minX, maxX, xUnits).start();
            }
            catch (NumberFormatException nfe) {
            } 
        }
        // Printed on every run, including runs where parsing failed and no thread started.
        System.out.println("Running " + tftype + " transform...");		
	}
	
	
	/**
	 * An "ICF-n" choice replaces the blank with correction spectrum n and takes the operation from
	 * that spectrum's note. Otherwise smbdata is used with the operation that was selected.
	 */
	private void runSpectraMathTransform() {
        sop = (String) sopCB.getSelectedItem();
		if (sop.indexOf("ICF-") != -1) {
			// For "ICF-2", getICFData returns ICFdata[1], and the operation comes from that
			// spectrum's header.
			SpectraData[] sda = {getICFData(sop)};
			sop = getICFOperation(sda[0]);
			new SpectraMathTransformThread(this, sdata, sda, sop).start();
		}
		else {
			new SpectraMathTransformThread(this, sdata, smbdata, sop).start();
		}
	}
	
	
	/**
	 * Splits on "-" and converts the 1-based number after it into an array index: "ICF-3" gives sa
	 * = {"ICF", "3"}, which gives ICFdata[2]. A non-numeric suffix leaves the result null.
	 */
	private SpectraData getICFData(String icfname) {
		SpectraData sd = null;
		String[] sa = icfname.split("-");
		try {
			int index = Integer.parseInt(sa[1]);
			sd = ICFdata[index-1];
		}
		catch (NumberFormatException nfe) {	}
		return sd;
	}
	
	
	/**
	 * Searches the last header line for "(-)", "(+)", "(/)" or "(*)" in that order, so the first
	 * match in that order wins. If none is present, an empty string is returned.
	 */
	private String getICFOperation(SpectraData sd) {
		String op = "";
		String[] header = sd.getHeader();
		String sample_notes = header[header.length-1];
		if (sample_notes.indexOf("(-)") != -1) {
			op = "-";
		}
		else if (sample_notes.indexOf("(+)") != -1) {
			op = "+";
		}
		else if (sample_notes.indexOf("(/)") != -1) {
			op = "/";
		}
		else if (sample_notes.indexOf("(*)") != -1) {
			op = "*";
		}
		return op;
	}
	
}
