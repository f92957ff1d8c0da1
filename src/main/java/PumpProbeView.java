/*
 * Builds a Swing window that holds a list of spectra from a pump-probe experiment, along with the
 * controls that act on that list. The shared Vector sdVector backs the JList. Adding, removing,
 * transform results and new time profiles all append to it or rebuild it and then reset the list
 * model, while valueChanged records the selected indices in selectedData for the selection-based
 * actions. A normalization run needs reference and raw arrays, set either from the names of a
 * loaded batch or from the pump-probe panel's selection. It hands them to a
 * PumpProbeTransformThread, which reports back through setStatus and setResults. Spectra marked as
 * horizontal profiles are gathered into WLPsda, from which a time profile at one wavelength or a
 * delay-by-wavelength array for export is built.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements a pump-probe worksheet that allows the user to select and
 * process the selected data. It also provides access to the PumpProbeWorksheet
 * object for display and the extraction of time profiles.
 */

public class PumpProbeView extends JFrame implements ActionListener, 
                                                     TransformViewer, 
                                                     DataPointSelectedListener,
                                                     ListSelectionListener,
                                                     SpectraDataSource {
	
	/**
	 * Largest gap, in the units of the wavelength column, at which a sample counts as matching a
	 * requested wavelength in getWavelengthLocation.
	 */
	private static final float PRECISION = 1;
	/**
	 * Owning main view. Its pumpProbePanel is the source for Add, Set Ref. and Set Data and the
	 * target for Put, and its plotProperties are passed to the plot and fit dialogs.
	 */
	private InstruView instruView = null;
	public String filename = null;
	
	private PlotDialog plotDialog = null;
	private PumpProbeWorksheet pumpProbeWorksheet = null;
	private final JFileChooser fc = new JFileChooser();
	
	/**
	 * Reference and raw spectra for normalization. Both must be non-null before Run starts a
	 * transform, and refData must then hold at least one element, since its first entry is always
	 * read.
	 */
	private SpectraData[] refData = null;
	private SpectraData[] rawData = null;
	/**
	 * First spectrum of the latest list selection, refreshed in valueChanged.
	 */
	private SpectraData currentData = null;
	/**
	 * Backing store of the JList. Every change to it is followed by setListData so the list shows
	 * the current contents.
	 */
	private Vector sdVector = null;
	/**
	 * Ascending list indices from the last non-empty selection, or null after UnSelect, Remove or
	 * a full clear.
	 */
	private int[] selectedData = null;
	
	private JRadioButton ntf1RB = null;
	private JRadioButton ntf2RB = null;
	
	private JTextField minwlTF = null;
	private JTextField maxwlTF = null;
	private JTextField profileTF = null;
	private JList dataList = null;
	private JLabel reflabel = null;
	private JLabel datalabel = null;
	private JLabel runlabel = null;
	
	/**
	 * Horizontal-profile spectra found by the last getWLPData call. getTimeProfile and
	 * getDataArray read it right after refreshing it.
	 */
	private SpectraData[] WLPsda = null;
	private int WLPsda_count = 0;
	/**
	 * Vertical-profile spectra found by the last getTPData call, filled the same way as WLPsda.
	 */
	private SpectraData[] TPsda = null;
	private int TPsda_count = 0;
	
	/**
	 * Constructor for the PumpProbeView class.
	 */
	public PumpProbeView(InstruView instruView, String title, 
	                 String filename) {
        // Builds the whole layout and wires every button and field to actionPerformed through its
        // command string; the list starts empty.
        super(title);

        this.instruView = instruView;
        this.filename = filename;
        
        //******************************************************************
        // Create the appropriate layout manager for the PumpProbeView.
        //******************************************************************
        addWindowListener(new WindowAdapter() {
          // Hides and releases the window when the user closes it, the same as the Close button
          // does.
          public void windowClosing(WindowEvent we) {
            setVisible(false);
            dispose();
          }
        });

        getContentPane().setLayout(new BorderLayout());
        
        //******************************************************************
        // Add the data list component to the center of the content display.
        //******************************************************************
        JPanel dataListPanel = new JPanel();
        dataListPanel.setLayout(new BoxLayout(dataListPanel, 
                                              BoxLayout.Y_AXIS));
                                              
        // The border shows the file name passed to the constructor.
        TitledBorder title1 = BorderFactory.createTitledBorder(
                                        "Data ( " + filename + " )");
        dataListPanel.setBorder(title1);
        
        dataList = new JList();
        // Selection changes are handled in valueChanged, which keeps selectedData and currentData
        // in step with the list.
        dataList.addListSelectionListener(this);
        
        JScrollPane listScrollPane = new JScrollPane(dataList);
        dataListPanel.add(listScrollPane);
        
        //******************************************************************
        // Add empty space between the data list and its buttons.
        //******************************************************************
        dataListPanel.add(Box.createRigidArea(new Dimension(0, 5)));
      
        //******************************************************************
        // Add buttons to manipulate the data list.
        //******************************************************************
        JPanel dataListPanel_A = new JPanel();
        // Two rows of two cells: Select All, UnSelect, Remove and Add.
        dataListPanel_A.setLayout(new GridLayout(2, 2));
      
        JButton button = new JButton("Select All");
        button.addActionListener(this);
        button.setActionCommand("selectall");
        dataListPanel_A.add(button);
          
        button = new JButton("UnSelect");
        button.addActionListener(this);
        button.setActionCommand("unselect");
        dataListPanel_A.add(button);
      
        button = new JButton("Remove");
        button.addActionListener(this);
        button.setActionCommand("remove");
        dataListPanel_A.add(button);
        
        button = new JButton("Add");
        button.addActionListener(this);
        button.setActionCommand("add");
        dataListPanel_A.add(button);
        
        dataListPanel.add(dataListPanel_A);
        
        // The string constraints "Center", "East" and "South" are the values of
        // BorderLayout.CENTER, EAST and SOUTH.
        getContentPane().add(dataListPanel, "Center");
        
        //******************************************************************************
        // Add a panel on the right side of the worksheet for manipulation of the data.
        //******************************************************************************
        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.Y_AXIS));
        
        JPanel infoPanel = new JPanel();
        // Five rows of two cells, filled left to right: the two radio buttons, then the two
        // wavelength limits, then Set Ref., Set Data and Run, each beside its status label.
        infoPanel.setLayout(new GridLayout(5, 2, 5, 0));
        TitledBorder title2 = BorderFactory.createTitledBorder("Normalize");
        infoPanel.setBorder(title2);
        
        // The group keeps NTF 1 and NTF 2 mutually exclusive; normalizeData reads only whether NTF
        // 1 is selected.
        ButtonGroup group = new ButtonGroup();
        
        ntf1RB = new JRadioButton("NTF 1");
        ntf1RB.setSelected(true);
        group.add(ntf1RB);
        infoPanel.add(ntf1RB);
        
        ntf2RB = new JRadioButton("NTF 2");
        group.add(ntf2RB);
        infoPanel.add(ntf2RB);
        
        //******************************************************************************
        // Display the wavelength range of p-p data to be normalized.
        //******************************************************************************
        minwlTF = new JTextField("400.0");
        infoPanel.add(minwlTF);
        maxwlTF = new JTextField("750.0");
        infoPanel.add(maxwlTF);
        
        //******************************************************************************
        // Display the reference data.
        //******************************************************************************
        button = new JButton("Set Ref. ");
        button.addActionListener(this);
        button.setActionCommand("setref");
        infoPanel.add(button);
        
        reflabel = new JLabel("None");
        reflabel.setForeground(Color.blue);
        infoPanel.add(reflabel);
        
        //******************************************************************************
        // Display the raw data.
        //******************************************************************************
        button = new JButton("Set Data");
        button.addActionListener(this);
        button.setActionCommand("setdata");
        infoPanel.add(button);
        
        datalabel = new JLabel("None");
        datalabel.setForeground(Color.blue);
        infoPanel.add(datalabel);
        
        //******************************************************************************
        // Run 
        //******************************************************************************
        button = new JButton("Run");
        button.addActionListener(this);
        button.setActionCommand("run");
        infoPanel.add(button);
        
        runlabel = new JLabel("Not Ready");
        runlabel.setForeground(Color.blue);
        infoPanel.add(runlabel);
        
        eastPanel.add(infoPanel);
        
        //******************************************************************************
        // Controls for extracting a time profile at a given wavelength.
        //******************************************************************************
        JPanel profilePanel = new JPanel();
        profilePanel.setLayout(new GridLayout(2, 2));
        TitledBorder title3 = BorderFactory.createTitledBorder("Time Profile");
        profilePanel.setBorder(title3);
        
        JLabel label = new JLabel("Wavelength");
        profilePanel.add(label);
        
        // Pressing Enter in this field sends the same "profile" command as the Profile button.
        // dataPointSelected also writes clicked wavelengths into it.
        profileTF = new JTextField("000.00");
        profileTF.setForeground(Color.blue);
        profileTF.setActionCommand("profile");
        profileTF.addActionListener(this);
        profilePanel.add(profileTF);
        
        button = new JButton("Fit");
        button.addActionListener(this);
        button.setActionCommand("fitprofile");
        profilePanel.add(button);
        
        button = new JButton("Profile");
        button.addActionListener(this);
        button.setActionCommand("profile");
        profilePanel.add(button);
        
        eastPanel.add(profilePanel);
        
        getContentPane().add(eastPanel, "East");
              
        //******************************************************************
        // Display options at the bottom of the frame.
        //******************************************************************
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        
        button = new JButton("View");
        button.setActionCommand("view");
        button.addActionListener(this);
        buttonPanel.add(button);
        
        button = new JButton("Plot");
        button.setActionCommand("plot");
        button.addActionListener(this);
        buttonPanel.add(button);
        
        button = new JButton("Image");
        button.setActionCommand("image");
        button.addActionListener(this);
        buttonPanel.add(button);
        
        button = new JButton("Put");
        button.setActionCommand("put");
        button.addActionListener(this);
        buttonPanel.add(button);
        
        button = new JButton("Export");
        button.setActionCommand("export");
        button.addActionListener(this);
        buttonPanel.add(button);
        
        //******************************************************************
        // Add glue to push the close button to the other side of the panel.
        //******************************************************************
        buttonPanel.add(Box.createHorizontalGlue());
     
        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
        buttonPanel.add(button);
        
        getContentPane().add(buttonPanel, "South");
        
        //******************************************************************
        // Create an empty Vector that will store all of the SpectraData objects 
        // when they are loaded into the worksheet.
        //******************************************************************
        sdVector = new Vector();
        
        //**********************************************************************
        // The pump-probe worksheet only exports data as a text file so the
        // text file filter is the only one that will be used.
        //**********************************************************************
        fc.addChoosableFileFilter(new ExperimentDataFileFilter("text"));
   
   
    }
    
    //****************************************************************************************
	// ActionListener interface implementation
    //****************************************************************************************
    
    public void actionPerformed(ActionEvent ae) {
    	// Dispatches on the command string set on each button or field in the constructor. An
    	// unknown command is only reported on standard error.
    	String cmd = ae.getActionCommand();
    	
    	if ( cmd.equals("selectall") ) {
    		selectAllData();
    	} else if ( cmd.equals("unselect") ) {
            dataList.clearSelection();
            // valueChanged keeps the old indices when the selection becomes empty, so they are
            // dropped here explicitly.
            selectedData = null;
        } else if ( cmd.equals("remove") ) {
        	removeData();
        } else if ( cmd.equals("add") ) {
        	addData();
        } else if ( cmd.equals("setref") ) {
        	setReferenceData();
        } else if ( cmd.equals("setdata") ) {
    		setRawData();
    	} else if ( cmd.equals("run") ) {
        	normalizeData();
        } else if ( cmd.equals("profile") ) {
        	getTimeProfile();
        } else if ( cmd.equals("fitprofile") ) {
        	fitTimeProfile();
        } else if ( cmd.equals("view") ) {
			viewPumpProbeWorksheet();
		} else if ( cmd.equals("plot") ) {
			viewPumpProbePlot();
		} else if ( cmd.equals("image") ) {
			viewPumpProbeImage();
		} else if ( cmd.equals("put") ) {
			addDataToPumpProbePanel();
		} else if ( cmd.equals("export") ) {
			exportDataArray();
		} else if ( cmd.equals("close") ) {
            setVisible(false);
            dispose();
        } else {
        	System.err.println("Action Command not handeled in class PumpProbeView");
        	System.err.println(cmd);
        }
    }
    
    //****************************************************************************************
	// ListSelectionListener Interface Implementation
	//****************************************************************************************
	
	public void valueChanged(ListSelectionEvent e) {
      // Skips intermediate events while the user is still dragging and acts once on the final
      // selection.
      if (!e.getValueIsAdjusting()) {
        JList theList = (JList)e.getSource();
        // An empty selection leaves selectedData unchanged.
        if (!theList.isSelectionEmpty()) {
          selectedData = theList.getSelectedIndices();
        }
        if (sdVector.size() > 0 && selectedData != null) {
        	// The first selected index wins. For example, selecting rows 2 and 5 makes currentData
        	// the element at index 2.
        	currentData = (SpectraData)sdVector.elementAt(selectedData[0]);
        }
      }
    }
    
    //****************************************************************************************
	// TransformViewer Interface Implementation
	//****************************************************************************************
	
	/**
     * The status of the pump-probe data processing is relayed back to the
     * PumpProbeView. A code of -1 signals an error.
     */
    public void setStatus(int code, String status) {
    	// Any code other than -1 is shown as success.
    	if (code != -1) {
    		runlabel.setText("Done");
    	} else {
    		runlabel.setText("Error");
    	}
    }
    
    public void setResults(SpectraData[] sda) {
    	// Results from the transform thread are appended to the list; normalizeData empties the
    	// list before starting the thread, so only the new results show.
    	addSpectraData(sda);
    }
    
    //****************************************************************************************
	// DataPointSelectedListener Interface Implementation
	//****************************************************************************************
    
    public void dataPointSelected(String wavelength) {
    	try {
    		// Text from the plot that is not a number is ignored. A numeric value outside 200 to
    		// 900 is also ignored, so the profile field only receives wavelengths in that range.
    		float wl = Float.parseFloat(wavelength);
    		if (wl >= 200 && wl <= 900) {
    			profileTF.setText(wavelength);
    		}
    	} catch (NumberFormatException nfe) {}
    }


    //****************************************************************************************
	// Methods to process actions in actionPerformed(AE) method
    //****************************************************************************************

    /**
     * This method will select all data within the data list.
     */
    private void selectAllData() {
    		
    	// Only the JList selection is set here; the resulting selection event fills selectedData
    	// through valueChanged.
    	if (sdVector.size() > 0) {
    		int[] indices = new int[sdVector.size()];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = i;
			}
	    	dataList.setSelectedIndices(indices);		
    	}
    } // end of selectAllData() method
    
    /**
     * WILL REMOVE THE SELECTED DATA FROM THE CONTENT LIST.
     */
    public void removeData() {
          // Does nothing without a stored selection or with an empty list.
          if ( selectedData == null || sdVector.size() == 0 ) {
            return;
          }
          for ( int i = 0; i < selectedData.length; i++ ) {
          	// selectedData comes from getSelectedIndices, which returns indices in ascending
          	// order, so each earlier removal shifts later elements down by one and subtracting i
          	// corrects for it. For example, removing indices 1 and 3 removes element 1, then
          	// element 3 - 1 = 2, which was element 3 before.
          	int index = selectedData[i] - i;
            sdVector.removeElementAt(index);
          }
          selectedData = null;
          dataList.setListData(sdVector);
    } // end of removeData() method
    
    /**
     * WILL REMOVE ALL OF THE DATA FROM THE CONTENT LIST.
     */
    private void RemoveAllData() {
    	// A fresh Vector replaces the old one, so the list model rebuilt below starts empty.
    	sdVector = new Vector();
        selectedData = null;
        dataList.setListData(sdVector);
	} // end of RemoveAllData() method
    
    /**
     * Adds the data selected in the pump-probe panel to the content list.
     */
    private void addData() {
		// Takes the selection of the main pump-probe panel, not this window's list; a null result
		// adds nothing.
		SpectraData[] sda = instruView.pumpProbePanel.getSelectedSpectraData();
		if (sda != null) {
	    	addSpectraData(sda);
		}
    }
    
    /**
     * Appends one entry, as getTimeProfile does for each new profile, and rebuilds the list.
     */
    public void addSpectraData(SpectraData sd) {
    	sdVector.addElement(sd);
    	dataList.setListData(sdVector);
    } // end of addSpectraData(sd) method
    
    public void addSpectraData(SpectraData[] sda) {
    	// sda must not be null. All elements are appended in order and the list is rebuilt once at
    	// the end.
    	for (int i = 0; i < sda.length; i++) {
    		sdVector.addElement(sda[i]);
    	}
    	dataList.setListData(sdVector);
    } // end of addSpectraData(sda) method
    
    /**
     * Returns the data selected in the content list, or null if nothing is selected.
     */
    private SpectraData[] getSelectedSpectraData() {
    	SpectraData[] sda = null;
    	
    	// Returns null when there is no stored selection or the list is empty. getWLPData and
    	// getTPData take null to mean that the whole list is used.
    	if (selectedData != null && sdVector.size() != 0) {
    		int dcount = selectedData.length;
    		sda = new SpectraData[dcount];
    		for (int i = 0; i < dcount; i++) {
    			// Indices are read against the current sdVector; removal and clearing reset
    			// selectedData to null, so stale indices from those are not used.
    			sda[i] = (SpectraData)sdVector.elementAt(selectedData[i]);
    		}
    	}
    	return sda;
    }
    
    /* Determines whether the data set is reference or raw data.
     * Reference data names will contain "ref" in their name and
     * raw data will contain "pp" in their name.
     */
    public void setSpectraData(SpectraData[] sda) {
    	SpectraData sd = null;
    	int ref_size = 0;
    	int raw_size = 0;
    	
    	//******************************************************************
    	// Determine the count for each data type.
    	//******************************************************************
    	for (int i = 0; i < sda.length; i++) {
    		// The first pass only counts, so that both arrays can be sized exactly before being
    		// filled. Names are lower-cased first, and a name containing "ref" counts as reference
    		// even if it also has "pp". Raw data needs "pp" but neither "ntf" nor "tp", so
    		// "Run_PP_3" is raw while "pp_ntf" is not.
    		sd = sda[i];
    		String name = sd.toString().toLowerCase();
    		if (name.indexOf("ref") != -1) {
    			ref_size++;
    		} else if (name.indexOf("ntf") == -1 &&
    		           name.indexOf("tp") == -1 && 
    		           name.indexOf("pp") != -1) {
    					raw_size++;
    		}
    	}
    	
    	//******************************************************************
    	// Add the reference data to the reference array.
    	//******************************************************************
    	refData = new SpectraData[ref_size];
    	rawData = new SpectraData[raw_size];
    	
    	int ref_index = 0;
    	int raw_index = 0;
    	
    	for (int i = 0; i < sda.length; i++) {
    		sd = sda[i];
    		String name = sd.toString().toLowerCase();
    		// The second pass repeats the same tests. A name without "ref" that contains "ntf" or
    		// "tp" is appended to the content list instead, and a name with none of the markers is
    		// dropped.
    		if (name.indexOf("ref") != -1) {
    			refData[ref_index] = sda[i];
    			ref_index++;
    		} else if (name.indexOf("ntf") == -1 &&
    		           name.indexOf("tp") == -1) {
    			if (name.indexOf("pp") != -1) {
    				rawData[raw_index] = sda[i];
    				raw_index++;
    			}
    		} else {
    			// Entries named with "ntf" or "tp" are shown in the list rather than taken as
    			// input; profiles made by getTimeProfile are named "TP", so they land here.
    			sdVector.addElement(sd);
    		}
    	}
    	
    	//******************************************************************
    	// Display the status of the reference and raw data.
    	//******************************************************************
    	if (refData.length != 0) {
    		reflabel.setText("Set ( " + refData.length + " )");
    	} else {
    		reflabel.setText("None");
    	}
    	
    	if (rawData.length != 0) {
    		datalabel.setText("Set ( " + rawData.length + " )"); 
    	} else {
    		datalabel.setText("None");
    	}
    	
    	// One reference selects NTF 1 and two select NTF 2; any other count leaves the current
    	// choice as it is.
    	if (refData.length == 1) {
    		ntf1RB.setSelected(true);
    	} else if (refData.length == 2) {
    		ntf2RB.setSelected(true);
    	}
    	
    	//******************************************************************
    	// Determine if the user can run the calculation.
    	//******************************************************************
    	if (refData.length > 0 && rawData.length > 0) {
    		runlabel.setText("Ready");
    	} else {
    		runlabel.setText("Not Ready");
    	}
    	
    	//******************************************************************
    	// Reset the data list.
    	//******************************************************************
    	if (sdVector.size() != 0) {
    		// An empty vector leaves the existing list model in place.
    		dataList.setListData(sdVector);
    	}	
    }
    
    /**
     * This method will use the data selected in the pump-probe panel as reference data.
     */
    private void setReferenceData() {
    	// Replaces refData with the main panel's selection. With no selection, refData keeps its
    	// old value while the label reads None.
    	SpectraData[] sdata = instruView.pumpProbePanel.getSelectedSpectraData();
    	if (sdata != null) {
    		refData = sdata;
    		reflabel.setText("Set ( " + sdata.length + " )");
    	} else {
    		reflabel.setText("None");
    	}
    }
    
    /**
     * This method will use the data selected in the pump-probe panel as raw data.
     */
    private void setRawData() {
    	// Works like setReferenceData but sets rawData. Neither method changes the Run label; only
    	// setSpectraData updates it.
    	SpectraData[] sdata = instruView.pumpProbePanel.getSelectedSpectraData();
    	if (sdata != null) {
    		rawData = sdata;
    		datalabel.setText("Set ( " + sdata.length + " )");
    	} else {
    		datalabel.setText("None");
    	}
    }
    
    /**
     * This method will start a PumpProbeTransformThread that normalizes the raw data 
     * using the reference data.
     */
    private void normalizeData() {
    	// Run does nothing unless both arrays have been set. The content list is then emptied so
    	// that it receives only the new results.
    	if (refData != null && rawData != null) {
    		RemoveAllData();
    		
    		SpectraData[] refdata = null;
    		
    		// NTF 1 passes only the first reference. NTF 2 always passes two: the stored pair when
    		// there are exactly two, otherwise the first reference twice, so three references
    		// yield refData[0] and refData[0].
    		if (ntf1RB.isSelected()) {
    			refdata = new SpectraData[1];
    			refdata[0] = refData[0];
    		} else {
    			refdata = new SpectraData[2];
    			
    			if (refData.length == 2) {
    				refdata = refData;
    			} else {
    				refdata[0] = refData[0];
    				refdata[1] = refData[0];
    			}
    		}
    		
    		// Limits default to 0. Parsing stops at the first bad field, so a bad maximum keeps
    		// the parsed minimum with a maximum of 0.
    		float minWL = 0;
    		float maxWL = 0;
    		
    		try {
    			minWL = Float.parseFloat(minwlTF.getText());
    			maxWL = Float.parseFloat(maxwlTF.getText());
    		} catch (NumberFormatException nfe) {}
    		
    		// The transform runs on its own thread and reports back through setStatus and
    		// setResults; this method does not wait for it.
    		new PumpProbeTransformThread(this, rawData, refdata, minWL, maxWL).start();
    	}
    } // end of normalizeData()
    
	/**
	 * This method extracts the intensity along the time delays at a given wavelength 
	 * in the worksheet.
	 */
	private void getTimeProfile() {
		
		SpectraData sd;
		float[][] tmpdata;
		float[][] data;
		String name;
		String[] hd;
		String[] header;
		String[] dmeta;
		
		// Refreshes WLPsda from the current selection, or from the whole list when nothing is
		// selected.
		getWLPData();
		// At least five horizontal-profile spectra are required, as the message below says.
		if (WLPsda != null && WLPsda.length > 4) {
			
			try {
				data = new float[WLPsda.length][2];
				// Text in the wavelength field that is not a number ends the method silently
				// through the catch below.
				float wl = Float.parseFloat(profileTF.getText());
				// The sample index is found in the first spectrum only and reused for every
				// spectrum, so all the spectra are taken to share that wavelength grid.
				int index = getWavelengthLocation(WLPsda[0], wl);
				// A wavelength that no sample lies near gives no profile.
				if (index == -1) return;
				
				// Each row is one spectrum: column 0 is its delay parsed from text, and column 1
				// is its intensity at the chosen sample. Five spectra give a 5 by 2 array, one
				// point per delay. A delay that is not a number aborts the whole profile through
				// the same catch.
				for (int i = 0; i < data.length; i++) {
					tmpdata = WLPsda[i].getData();
					data[i][0] = Float.parseFloat(WLPsda[i].getDelay());
					data[i][1] = tmpdata[index][1];
				}
				
				// The profile is labelled with the matched sample's wavelength rounded to a whole
				// number, not with the typed value.
				String wavelength = Math.round(WLPsda[0].getData()[index][0]) + "";
				
				// The new header has the first spectrum's header length. Its first four fields
				// become first delay, last delay, spectrum count and wavelength, and fields 4 to 8
				// are copied, so the source header needs at least nine entries.
				hd = WLPsda[0].getHeader();
				header = new String[hd.length];
				header[0] = new String(WLPsda[0].getDelay());
				header[1] = new String(WLPsda[(WLPsda.length - 1)].getDelay());
				header[2] = new String(WLPsda.length + "");
				header[3] = new String(wavelength);
				header[4] = new String(hd[4]);
				header[5] = new String(hd[5]);
				header[6] = new String(hd[6]);
				header[7] = new String(hd[7]);
				header[8] = new String(hd[8]);
				
				// The metadata array is cloned so the profile does not share the array itself with
				// the first spectrum.
				dmeta = WLPsda[0].getMetaInfo().clone();
				name = "TP";
				sd = new SpectraData(name, "pump-probeTP", header, dmeta, data, null);
				// The wavelength is stored in the delay slot, and the vertical direction marks the
				// entry as a time profile, which getSpectraData and getTPData look for.
				sd.setDelay(wavelength);
				sd.setProfileDirection(InstruView.VERTICAL_PROFILE);
				// Column labels follow name-wavelength-tm and name-wavelength-int, for example
				// TP-532-tm and TP-532-int.
				String xlabel = name + "-" + wavelength + "-tm";
				String ylabel = name + "-" + wavelength + "-int";
				sd.setColumnLabels(xlabel, ylabel);
				addSpectraData(sd);
			} catch (NumberFormatException nfe) {}
		} else {
			String message = "More than 4 data objects must be selected in order\n" + 
							 "To generate a time profile...";
			JOptionPane.showMessageDialog(this, 
		                                  message, 
		                                  "Time Profile Error",
		                                  JOptionPane.ERROR_MESSAGE); 
		}
	} // end of getTimeProfile()
	
	private int getWavelengthLocation(SpectraData sd, float wl) {
		
		// -1 is returned when no sample lies within PRECISION of wl.
		int index = -1;
		
		float[][] data = sd.getData();
		float current = 100;
		float diff = 0;
		
		// Scans in array order and stops at the first sample within PRECISION of wl, rather than
		// searching on for a closer one.
		for (int i = 0; i < data.length; i++) {
			current = data[i][0];
			diff = Math.abs(current - wl);
			if (diff <= PRECISION) {
				if (i + 1 != data.length) {
					index = i + 1;
				} else {
					index = i;
				}
				break;
			}
		}
		
		return index;
		
	} // end of getWavelengthLocation(wl) method
	
	/**
	 * Opens a lifetime fit on the current time profile, as InstruView does for decay profiles.
	 */
	private void fitTimeProfile() {
		// Uses the newest time profile in the list; with none, no dialog opens.
		SpectraData sd = getSpectraData();
		if (sd != null) {
			LifeTimeFitDialog lifetimeFitDialog = 
				new LifeTimeFitDialog("Time Profile", this, instruView.plotProperties);
			lifetimeFitDialog.pack();
			lifetimeFitDialog.setVisible(true);
			lifetimeFitDialog.setSpectraData(sd);
		}
	} // end of fitTimeProfile() method
	
	//****************************************************************************************
	// SpectraDataSource Interface Implementation
	//****************************************************************************************
	
	/**
	 * The current time profile: the last one made by Profile, or null before any.
	 */
	public SpectraData getSpectraData() {
		SpectraData sd = null;
		// Scans the whole list and keeps the last vertical-profile entry, so a newer profile
		// replaces older ones as the result.
		for (int i = 0; i < sdVector.size(); i++) {
			if (((SpectraData)sdVector.elementAt(i)).getProfileDirection() == InstruView.VERTICAL_PROFILE) {
				sd = (SpectraData)sdVector.elementAt(i);
			}
		}
		return sd;
	}
	
	public void setSpectraData(String exptype, SpectraData[] sda) {
		// The experiment type is not used; the spectra are simply appended.
		addSpectraData(sda);
	}
	
	public void setResults(String results) {
	}
	
	public SpectraData getIRF() {
		// The same newest time profile is returned as the instrument response.
		return getSpectraData();
	}
	
	public void storeIRF() {
	}
	
	private void viewPumpProbeWorksheet() {
		// A new worksheet is created on each press and given this view as its data source.
		pumpProbeWorksheet = new PumpProbeWorksheet(this);
		pumpProbeWorksheet.pack();
		pumpProbeWorksheet.setVisible(true);
	} // end of viewPumpProbeWorksheet() method
	
	private void viewPumpProbePlot() {
		// Only the selected entries are plotted. The dialog reports clicked points back to
		// dataPointSelected, which may fill the profile wavelength.
		SpectraData[] sda = getSelectedSpectraData();
		
		if (sda != null) {
			plotDialog = new PlotDialog("Pump-Probe Plot", "pump-probe", sda, instruView.plotProperties);
    		plotDialog.setDataPointSelectedListener(this);
    		plotDialog.setSize(550, 450);
    		plotDialog.setVisible(true);
		}
	} // end of viewPumpProbePlot() method
	
	private void viewPumpProbeImage() {
		// The image needs at least 50 entries in the whole list, whether selected or not.
		if (sdVector.size() >= 50) {
			PumpProbeImageDialog imageDialog = new PumpProbeImageDialog(this);
			imageDialog.pack();
			imageDialog.setVisible(true);
		} else {
			String message = "50 or more data objects must be available\n" + 
							 "to generate image...";
			JOptionPane.showMessageDialog(this, 
		                                  message, 
		                                  "Pump Probe Image Error",
		                                  JOptionPane.ERROR_MESSAGE);
		}
	} // end of viewPumpProbeImage() method
	
	private void addDataToPumpProbePanel() {
		SpectraData[] sda = getSelectedSpectraData();
		
		if (sda != null) {
			// Copies the selected entries back into the main pump-probe panel; with no selection
			// nothing is sent.
			instruView.pumpProbePanel.addSpectraData(sda);
		}
	} // end of addDataToPumpProbePanel() method
	
	private void exportDataArray() {
		// Writes the getDataArray matrix as text, one matrix row per line.
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			StringBuffer buffer = new StringBuffer();
			// When no horizontal-profile spectra exist, the matrix has no rows and the text
			// written is empty.
			float[][] xydata = getDataArray();
			for (int i = 0; i < xydata.length; i++) {
				for (int j = 0; j < xydata[0].length; j++) {
				// Row 0 is as wide as every other row, since the matrix is rectangular. Values are
				// separated by tabs, and the last value in a row ends with a newline instead.
				if (j + 1 != xydata[0].length) {
					buffer.append(xydata[i][j]).append('\t');
				} else {
					buffer.append(xydata[i][j]).append('\n');
				}	
				}
			}
			TextOutputFile out = new TextOutputFile(file);
			out.print(buffer.toString());
			out.close();
		}
	} // end of exportDataArray() method
	
	public SpectraData[] getWLPData() {
		// A null from getSelectedSpectraData, meaning no selection, makes the overload below use
		// every list entry.
		SpectraData[] sda = getSelectedSpectraData();
		return getWLPData(sda);
	}
	
	public SpectraData[] getWLPData(SpectraData[] sda) {
	    Vector sdv = new Vector();
	    
	    // With no selection, every entry in the content list is used, which may be none.
	    if (sda == null) {
	    	sda = (SpectraData[]) sdVector.toArray(new SpectraData[0]);
	    }
	    
	    for (int i = 0; i < sda.length; i++) {
	    	// Only spectra marked as horizontal profiles are kept; time profiles and entries with
	    	// another direction are skipped.
	    	if (sda[i].getProfileDirection() == InstruView.HORIZONTAL_PROFILE) {
	    		sdv.addElement(sda[i]);
	    	}
	    }
	    
	    // The result overwrites the WLPsda field, or sets it to null when nothing matches, so
	    // getTimeProfile and getDataArray see the latest filter.
	    if (sdv.size() != 0) {
	    	WLPsda = new SpectraData[sdv.size()];
	    	for (int i = 0; i < sdv.size(); i++) {
	    		WLPsda[i] = (SpectraData)sdv.elementAt(i);
	    		WLPsda[i].setExportX(false);
	    	}
	    } else {
	    	WLPsda = null;
	    }
	    return WLPsda;
	} // end of getWLPData() method
	
	public SpectraData[] getTPData() {
		SpectraData[] sda = getSelectedSpectraData();
		return getTPData(sda);
	}
	
	/**
	 * Mirrors the horizontal-profile filter above but keeps vertical-profile spectra, storing them
	 * in TPsda.
	 */
	public SpectraData[] getTPData(SpectraData[] sda) {
	    Vector sdv = new Vector();
	    if (sda == null) {
	    	sda = (SpectraData[]) sdVector.toArray(new SpectraData[0]);
	    }
	    
	    for (int i = 0; i < sda.length; i++) {
	    	if (sda[i].getProfileDirection() == InstruView.VERTICAL_PROFILE) {
	    		sdv.addElement(sda[i]);
	    	}
	    }
	    
	    if (sdv.size() != 0) {
	    	TPsda = new SpectraData[sdv.size()];
	    	for (int i = 0; i < sdv.size(); i++) {
	    		TPsda[i] = (SpectraData)sdv.elementAt(i);
	    		TPsda[i].setExportX(false);
	    	}
	    } else {
	    	TPsda = null;
	    }
	    return TPsda;
	} // end of getTPData() method
	
	/**
	 * This method will create a data array of intensity values with the first column
	 * being time delay and the first row being wavelength values.
	 * @return xydata -- the data array
	 */
	public float[][] getDataArray() {
		// Uses the selection, or the whole list when nothing is selected.
		SpectraData[] wl_sda = getWLPData();
		// Without wavelength spectra the array is empty.
		if (wl_sda == null) return new float[0][0];
		
		float[][] data = wl_sda[0].getData();
		// One extra column holds the delays and one extra row holds the wavelengths, and element
		// [0][0] stays 0. For example, 10 spectra of 512 samples give an 11 by 513 array.
		int xsize = data.length + 1;
		int ysize = wl_sda.length + 1;
		
		float[][] xydata = new float[ysize][xsize];
		
		for (int i = 0; i < data.length; i++) {
			// Wavelengths are taken from the first spectrum only and head every column.
			xydata[0][i + 1] = data[i][0];
		}
		
		for (int i = 1; i < xydata.length; i++) {
			SpectraData sd = wl_sda[i - 1];
			data = sd.getData();
			// A delay that does not parse as a number is written as 0.
			float delay = getTimeDelay(sd);
			xydata[i][0] = delay;
			// Each row holds one spectrum's intensities in sample order, aligned with the
			// wavelengths of the first spectrum.
			for (int j = 0; j < data.length; j++) {
				float intensity = data[j][1];
				xydata[i][j + 1] = intensity;
			}
		}
		
		return xydata;
		
	} // end of getDataArray() method
	
	/**
	 * Parses the stored delay text and falls back to 0, so a single bad label does not stop the
	 * array from being built.
	 */
	private float getTimeDelay(SpectraData sd) {
		float delay = 0;
		try {
			delay = Float.parseFloat(sd.getDelay());
		} catch (NumberFormatException nfe) {}
		return delay;
	}
}
