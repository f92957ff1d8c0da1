import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The AbsorptionPanel class is used by InstruQuest to display
 * SpectraDataList(s) obtained from an absorption instrument.
 * In addition to displaying spectra data, this class also
 * displays all of the relevant meta information about the sdl.
 *
 */


public class AbsorptionPanel 
    extends 
    JPanel 
    implements 
    ActionListener,
    ListSelectionListener,
    ItemListener,
    ExperimentPanel
{
    /** Reference to the main InstruView interface */
    private InstruView instruView;

    /** Current SpectraDataList (vector of all spectra data */
    private ExperimentData experimentData;

    /** For saving these are unlikely to change */
    private String[] meta = new String[5];

    /** Reference to the NoteBook Dialog */
    private NoteBookDialog noteBookDialog;

    /** List of spectra data */
    private JList dataList;

    /** CardLayout panel */
    private JPanel cardPanel;

    /** Data Info Panel Key */
    private static final String DATAINFO = "datainfo";

    /** Meta Data Info Panel Key */
    private static final String METADATAINFO = "metadatainfo";

    /** SDL Info Panel Key */
    private static final String SDLINFO = "sdlinfo";

    /** File Name Label */
    private JLabel filenameLB;

    /** Organization Labels */
    private JLabel org1LB, org2LB;

    /** Laboratory Labels */
    private JLabel lab1LB, lab2LB;

    /** Owner Label */
    private JLabel owner1LB,owner2LB;

    /** Email Label */
    private JLabel em1LB, em2LB;

    /** Instrument Labels */
    private JLabel instLB;

    /** Spectra Data Count Label*/
    private JLabel sdcLabel;

    /** Minimum data range Label */
    private JLabel minLabel;

    /** Maximum data range Label */
    private JLabel maxLabel;

    /** Data points Label */
    private JLabel dpLabel;

    /** Transmission/Diffuse Reflectance Label */
    private JLabel dtypeLabel;

    /** Date of acquisition Text Field */
    private JTextField dateTF;

    /** Date of sdl creation Text Field */
    private JTextField sdldateTF;

    /** Page number from lab notebook Text Field */
    private JTextField pageTF;

    /** Cell type Text Field */
    private JTextField celltypeTF;

    /** Cell path length Text Field */
    private JTextField pathlengthTF;

    /** Miscellaneous notes Text Field */
    private JTextField notesTF;

    /** SDL Notes text area */
    private JTextArea sdlnotesTA;

    /** SDL Shared  check box*/
    private JCheckBox sdlSCB;

    /** Indices of the selected data in the list */
    private int[] selectedData = null;

    /** Current Spectra Data  */
    private SpectraData currentData;

    /** The SpectraDataList File */
    private File file = null;

    /** Saved State */
    private boolean saved = true;

    /**
     * Constructor for absorption data panel.
     * 
     * @param instruView The main InstruView interface
     */
    public AbsorptionPanel(InstruView instruView) {
	this.instruView = instruView;
	setLayout(new BorderLayout());

	//First panel is the data list
	JPanel dataListPanel = new JPanel();
	dataListPanel.setLayout(new BoxLayout(dataListPanel,BoxLayout.Y_AXIS));
	TitledBorder title1 = BorderFactory.createTitledBorder("Spectra Data List");
	dataListPanel.setBorder(title1);
	//Create the list
	dataList=new JList();
	dataList.addListSelectionListener(this);
	JScrollPane listScrollPane = new JScrollPane(dataList);
	listScrollPane.setPreferredSize(new Dimension(200,320));
	dataListPanel.add(listScrollPane);
	dataListPanel.add(Box.createRigidArea(new Dimension(0,5)));
	//Create the list buttons
	JPanel dataListPanel_A = new JPanel();
	dataListPanel_A.setLayout(new GridLayout(2,2));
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
	//Create the card buttons
	JPanel dataListPanel_B = new JPanel();
	dataListPanel_B.setLayout(new FlowLayout(FlowLayout.CENTER));
	Insets insets = new Insets(2,5,2,5);
	button = new JButton("SDL ?"); 
	button.addActionListener(this);
	button.setActionCommand("sdlinfo");
	button.setMargin(insets);
	dataListPanel_B.add(button);
	button = new JButton("Data ?"); 
	button.addActionListener(this);
	button.setActionCommand("datainfo");
	button.setMargin(insets);
	dataListPanel_B.add(button);
	button = new JButton("Meta ?"); 
	button.addActionListener(this);
	button.setActionCommand("metainfo");
	button.setMargin(insets);
	dataListPanel_B.add(button);
	button = new JButton("Sort");
	button.addActionListener(this);
	button.setActionCommand("sort");
	button.setMargin(insets);
	dataListPanel_B.add(button);
	dataListPanel.add(dataListPanel_B);
	add(dataListPanel,BorderLayout.CENTER);

	//Now the data Information Panels; DataInfo, MetaInfo, SDLInfo
	cardPanel = new JPanel();
	cardPanel.setLayout(new CardLayout());
	TitledBorder title2 = BorderFactory.createTitledBorder("Data Information");
	cardPanel.setBorder(title2);
	cardPanel.add(getDataInfoPanel(),DATAINFO);
	cardPanel.add(getMetaDataInfoPanel(),METADATAINFO);
	cardPanel.add(getSDLInfoPanel(),SDLINFO);
	add(cardPanel,BorderLayout.EAST);

	//Need to create default experimentDAta
	meta[0] = InstruView.getProperty("organization");
	meta[1] = InstruView.getProperty("laboratory");
	meta[2] = InstruView.getProperty("owner");
	meta[3] = InstruView.getProperty("email");
	meta[4] = "mm-dd-yyyy";
	experimentData = new ExperimentData("absorption",meta);

    }//end of absorptionPanel constructor

    private JPanel getDataInfoPanel() {

	JPanel infoPanel = new JPanel();
	infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));

	//Spectra Data Count
	JPanel cpanel = new JPanel();
	cpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	JLabel label = new JLabel("Spectra Data Count : "); cpanel.add(label);
	sdcLabel = new JLabel("0"); sdcLabel.setForeground(Color.red);
	cpanel.add(sdcLabel);
	cpanel.add(Box.createRigidArea(new Dimension(10,0)));
	JButton button = new JButton("Notebook");
	button.addActionListener(this);
	button.setActionCommand("notebook");
	cpanel.add(button);
	infoPanel.add(cpanel);

	//Data Range
	JPanel ip1 = new JPanel();
	ip1.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Data Range "); ip1.add(label);
	minLabel = new JLabel("0"); minLabel.setForeground(Color.blue);
	ip1.add(minLabel);
	label = new JLabel(" To "); ip1.add(label);
	maxLabel = new JLabel("1000"); maxLabel.setForeground(Color.blue);
	ip1.add(maxLabel);
	label = new JLabel(" nm"); ip1.add(label);
	infoPanel.add(ip1);

	//Data Points
	JPanel ip2 = new JPanel();
	ip2.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Data Points "); ip2.add(label);
	dpLabel = new JLabel("0"); dpLabel.setForeground(Color.blue);
	ip2.add(dpLabel);
	infoPanel.add(ip2);

	//Data Type
	JPanel ip3 = new JPanel();
	ip3.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Type : "); ip3.add(label);
	dtypeLabel = new JLabel("Transmission"); dtypeLabel.setForeground(Color.blue);
	ip3.add(dtypeLabel);
	infoPanel.add(ip3);

	//Cell Type
	JPanel ip4 = new JPanel();
	ip4.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Cell Type "); ip4.add(label);
	celltypeTF = new JTextField("Unknown",18); 
	celltypeTF.addActionListener(this);
	celltypeTF.setActionCommand("updatecurrent");
	ip4.add(celltypeTF);
	infoPanel.add(ip4);

	//Cell Path Length
	JPanel ip5 = new JPanel();
	ip5.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Cell Path Length "); ip5.add(label);
	pathlengthTF = new JTextField("10",3);
	pathlengthTF.addActionListener(this);
	pathlengthTF.setActionCommand("updatecurrent");
	ip5.add(pathlengthTF);
	label = new JLabel(" mm"); ip5.add(label);
	infoPanel.add(ip5);

	//Miscellaneous Notes 
	JPanel ip6 = new JPanel();
	ip6.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Notes "); ip6.add(label);
	notesTF = new JTextField("None",20);
	notesTF.addActionListener(this);
	notesTF.setActionCommand("updatecurrent");
	ip6.add(notesTF);
	infoPanel.add(ip6);

	//Update buttons
	JPanel ip7 = new JPanel();
	ip7.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Update"); ip7.add(label);
	button = new JButton("Current");
	button.addActionListener(this);
	button.setActionCommand("updatecurrent");
	ip7.add(button);
	button = new JButton("Selected");
	button.addActionListener(this);
	button.setActionCommand("updateselected");
	ip7.add(button);
	button = new JButton("All");
	button.addActionListener(this);
	button.setActionCommand("updateall");
	ip7.add(button);
	infoPanel.add(ip7);

	return infoPanel;
    }//end of getDataInfoPanel method

    private JPanel getMetaDataInfoPanel() {

	JPanel infoPanel = new JPanel();
	infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));

	//Organization
	JPanel panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	JLabel label = new JLabel("Organization : "); panel.add(label);
	org1LB = new JLabel(InstruView.getProperty("organization")); 
	org1LB.setForeground(Color.blue);
	panel.add(org1LB);
	infoPanel.add(panel);

	//Laboratory
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Laboratory : "); panel.add(label);
	lab1LB = new JLabel(InstruView.getProperty("laboratory")); 
	lab1LB.setForeground(Color.blue);
	panel.add(lab1LB);
	infoPanel.add(panel);

	//Instrument
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Instrument : "); panel.add(label);
	instLB = new JLabel(InstruView.getProperty("instrument.absorption")); 
	instLB.setForeground(Color.blue);
	panel.add(instLB);
	infoPanel.add(panel);

	//Owner
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Owner : "); panel.add(label);
	owner1LB = new JLabel(InstruView.getProperty("owner")); 
	owner1LB.setForeground(Color.blue);
	panel.add(owner1LB);
	infoPanel.add(panel);

	//Email
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Email : "); panel.add(label);
	em1LB = new JLabel(InstruView.getProperty("email")); 
	em1LB.setForeground(Color.blue);
	panel.add(em1LB);
	infoPanel.add(panel);

	//Date and page#
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Date : "); panel.add(label);
	dateTF = new JTextField("dd-mm-yyyy",8);
	dateTF.addActionListener(this);
	dateTF.setActionCommand("m-updatecurrent");
	panel.add(dateTF);
	label = new JLabel("Page : "); panel.add(label);
	pageTF = new JTextField("10",4);
	pageTF.addActionListener(this);
	pageTF.setActionCommand("m-updatecurrent");
	panel.add(pageTF);
	infoPanel.add(panel);

	//Attachments
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	JButton button = new JButton("Attachments");
	button.addActionListener(this);
	button.setActionCommand("attachments");
	panel.add(button);
	infoPanel.add(panel);

	//Update
	infoPanel.add(Box.createRigidArea(new Dimension(0,15)));
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Update"); panel.add(label);
	button = new JButton("Current");
	button.addActionListener(this);
	button.setActionCommand("m-updatecurrent");
	panel.add(button);
	button = new JButton("Selected");
	button.addActionListener(this);
	button.setActionCommand("m-updateselected");
	panel.add(button);
	button = new JButton("All");
	button.addActionListener(this);
	button.setActionCommand("m-updateall");
	panel.add(button);
	infoPanel.add(panel);

	return infoPanel;
    }//end of getMetaDataInfoPanel method

    private JPanel getSDLInfoPanel() {

	JPanel infoPanel = new JPanel();
	infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));

	//FileName
	JPanel panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	JLabel label = new JLabel("File Name : "); panel.add(label);
	filenameLB = new JLabel("not set"); 
	filenameLB.setForeground(Color.blue);
	panel.add(filenameLB);
	infoPanel.add(panel);

	//Organization
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Organization : "); panel.add(label);
	org2LB = new JLabel(InstruView.getProperty("organization")); 
	org2LB.setForeground(Color.blue);
	panel.add(org2LB);
	infoPanel.add(panel);

	//Laboratory
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Laboratory : "); panel.add(label);
	lab2LB = new JLabel(InstruView.getProperty("laboratory")); 
	lab2LB.setForeground(Color.blue);
	panel.add(lab2LB);
	infoPanel.add(panel);

	//Owner
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Owner : "); panel.add(label);
	owner2LB = new JLabel(InstruView.getProperty("owner")); 
	owner2LB.setForeground(Color.blue);
	panel.add(owner2LB);
	infoPanel.add(panel);

	//Email
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Email : "); panel.add(label);
	em2LB = new JLabel(InstruView.getProperty("email")); 
	em2LB.setForeground(Color.blue);
	panel.add(em2LB);
	infoPanel.add(panel);

	//Date
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("Date : "); panel.add(label);
	sdldateTF = new JTextField("mm-dd-yyyy",8);
	panel.add(sdldateTF);
	infoPanel.add(panel);

	//Notes
	panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	sdlnotesTA = new JTextArea("notes go here");
	sdlnotesTA.setFont(new Font("Serif", Font.PLAIN, 12));
	sdlnotesTA.setLineWrap(true);
	sdlnotesTA.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(sdlnotesTA);
	scrollPane.setPreferredSize(new Dimension(275,80));
	panel.add(scrollPane);
	infoPanel.add(panel);

	//Attachments
	panel = new JPanel();
	panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
	sdlSCB = new JCheckBox("Shared");
	sdlSCB.addItemListener(this);
	panel.add(sdlSCB);
	JButton button = new JButton("Attachments"); 
	button.addActionListener(this);
	button.setActionCommand("sdl-attachments");
	panel.add(button);
	panel.add(Box.createHorizontalGlue());
	button = new JButton("Update"); 
	button.addActionListener(this);
	button.setActionCommand("sdl-update");
	panel.add(button);
	infoPanel.add(panel);

	return infoPanel;
    }//end of getSDLInfoPanel method

    /**
     * Routes button and text-field commands. Text fields fire their command on Enter. The update
     * commands do nothing until a spectrum is current, and the "all" updates do nothing on an
     * empty list. Commands with no branch here are only reported on stderr.
     */
    public void actionPerformed(ActionEvent ae) {
	String cmd = ae.getActionCommand();

	if(cmd.equals("selectall")) {
	    selectAllData();
	}
	else if(cmd.equals("unselect")) {
	    // valueChanged nulls selectedData on the empty selection.
	    dataList.clearSelection();
	    selectedData = null;
	}
	else if(cmd.equals("remove")) {
	    removeData();
	}
	else if(cmd.equals("add")) {
	    addData();
	}
	else if(cmd.equals("datainfo")) {
	    CardLayout cl = (CardLayout)(cardPanel.getLayout());
	    cl.show(cardPanel,DATAINFO);
	}
	else if(cmd.equals("metainfo")) {
	    CardLayout cl = (CardLayout)(cardPanel.getLayout());
	    cl.show(cardPanel,METADATAINFO);
	}
	else if(cmd.equals("sdlinfo")) {
	    CardLayout cl = (CardLayout)(cardPanel.getLayout());
	    cl.show(cardPanel,SDLINFO);
	}
	else if(cmd.equals("sort")) {
	    instruView.showDataSortDialog();
	}
	else if(cmd.equals("notebook")) {
	    showNoteBookDialog();
	}
	else if(cmd.equals("updatecurrent") && currentData!=null) {
	    updateCurrentDataInfo();
	    updateInfoPanel();
	}
	else if(cmd.equals("updateselected") && currentData!=null) {
	    updateSelectedDataInfo();
	    updateInfoPanel();
	}
	else if(cmd.equals("updateall") && experimentData.getDataCount()!=0) {
	    updateAllDataInfo();
	}
	else if(cmd.equals("m-updatecurrent") && currentData!=null) {
	    updateCurrentMetaInfo();
	    updateInfoPanel();
	}
	else if(cmd.equals("m-updateselected") && currentData!=null) {
	    updateSelectedMetaInfo();
	    updateInfoPanel();
	}
	else if(cmd.equals("m-updateall") && experimentData.getDataCount()!=0) {
	    updateAllMetaInfo();
	}
	else if(cmd.equals("sdl-update")) {
	    updateSDLInfo();
	}
	else {
	    System.err.println("Action event not handeled in AbsorptionPanel");
	    System.err.println("Event is "+cmd);
	}
    }//end of actionPerformed method

    /**
     * Ignores events while the selection is still being dragged, so only the final selection is
     * handled. An empty selection, such as after the list is rebuilt, nulls selectedData. The first
     * selected index becomes currentData.
     */
    public void valueChanged(ListSelectionEvent e) {
	if (e.getValueIsAdjusting()) 
	    return;

	JList theList = (JList)e.getSource();
	if (!theList.isSelectionEmpty()) {
	    selectedData = theList.getSelectedIndices();
	}
	else {
	    selectedData = null;
	}
	//Select the first data panel
	if(experimentData.getDataCount()>0 && selectedData!=null) {
	    currentData = experimentData.getData(selectedData[0]);
	    updateInfoPanel();
	}
    }//end of valueChanged method

    /**
     * Fires only when the check box state actually changes. It mirrors that state into
     * experimentData.
     */
    public void itemStateChanged(ItemEvent e) {
	Object source = e.getItemSelectable();

	if(source == sdlSCB){
	    if (e.getStateChange() == ItemEvent.SELECTED)
		experimentData.setShared(true);
	    else 
		experimentData.setShared(false);
	}
    }//end of itemStateChanged method

    /**
     * Copies currentData into both cards, so currentData must be non-null. Header slots are 0 min,
     * 1 max, 2 points, 3 cell type, 4 path length, 5 notes. Meta slots are 0 organization, 1
     * laboratory, 2 owner, 3 email, 4 instrument, 5 date, 6 page. Any type other than
     * "transmission" is shown as Diffuse Reflectance.
     */
    private void updateInfoPanel() {
	String type = currentData.getType();
	String[] header = currentData.getHeader();
	String[] dmeta = currentData.getMetaInfo();

	minLabel.setText(header[0]);
	maxLabel.setText(header[1]);
	dpLabel.setText(header[2]);
	celltypeTF.setText(header[3]);
	pathlengthTF.setText(header[4]);
	notesTF.setText(header[5]);
	if(type.equals("transmission"))
	    dtypeLabel.setText("Transmission");
	else
	    dtypeLabel.setText("Diffuse Reflectance");

	org1LB.setText(dmeta[0]);
	lab1LB.setText(dmeta[1]);
	instLB.setText(dmeta[4]);
	owner1LB.setText(dmeta[2]);
	em1LB.setText(dmeta[3]);
	dateTF.setText(dmeta[5]);
	pageTF.setText(dmeta[6]);
    }//end of updateInfoPanel method

    /**
     * Resets the view for a new list: the selection is cleared, the file is forgotten and the
     * state counts as saved. The SDL card takes meta slots 0 to 4 from the list itself.
     * Per-spectrum fields refresh only when something is selected.
     */
    public void setExperimentData(ExperimentData edata) {
	experimentData = edata;
	selectedData = null;
	currentData = null;
	dataList.clearSelection();
	updateSpectraDataListView();
	saved = true;
	file = null;

	String[] meta = edata.getMetaInfo();
	org2LB.setText(meta[0]);
	lab2LB.setText(meta[1]);
	owner2LB.setText(meta[2]);
	em2LB.setText(meta[3]);
	sdldateTF.setText(meta[4]);
	sdlnotesTA.setText(edata.getNotes());
	// Changing the check box here fires itemStateChanged, which writes the same shared value back
	// to edata.
	sdlSCB.setSelected(edata.isShared());
    }//end of setExperimentData method

    public ExperimentData getExperimentData() {
	return experimentData;
    }//end of getExperimentData method

    public void addSpectraData(SpectraData sdata) {
	experimentData.addData(sdata);
	updateSpectraDataListView();
	saved = false;
    }//end of addSpectraData

    /**
     * The list view is refreshed once after all spectra are added.
     */
    public void addSpectraData(SpectraData[] sdata) {
	for(int i=0; i<sdata.length; i++) {
	    experimentData.addData(sdata[i]);
	}
	updateSpectraDataListView();
	saved = false;
    }//end of addSpectraData

    /**
     * Matches incoming spectra to stored ones by name and replaces only their data. A two-part
     * name "abc-1" matches "abc"; a longer name "abc-def-1" matches "abc-def" (the first two
     * parts). Only the first stored match is updated. The saved flag is cleared only when some
     * match is found.
     */
    public void updateSpectraData(SpectraData[] sdata) {
	for(int i=0; i<sdata.length; i++) {
	    String[] na = sdata[i].getName().split("-"); 
	    float[][] data = sdata[i].getData(); 
	    sdata[i].getMetaInfo(); 
	    String name = "";
	    if(na.length == 2) {
		name = na[0];
	    }
	    else {
		name = na[0]+"-"+na[1];
	    }
	    for(int j=0; j<experimentData.getDataCount(); j++) {
		SpectraData sd = experimentData.getData(j);
		String sdname = sd.getName();
		if(name.equals(sdname)) {
		    sd.setData(data);
		    saved = false;
		    break;
		}
	    }
	}
    }//end of updateSpectraData

    /**
     * Returns null, not an empty array, when nothing is selected. The order follows the list
     * selection.
     */
    public SpectraData[] getSelectedSpectraData() {
	SpectraData[] sdata=null;

	if(selectedData!=null && experimentData!=null) {
	    int dcount = selectedData.length;
	    sdata = new SpectraData[dcount];
	    for(int i=0; i<dcount; i++) {
		sdata[i] = experimentData.getData(selectedData[i]);
	    }
	}
	return sdata;
    }//end of getSelectedSpectraData

    /**
     * file must be non-null; its name is shown in the SDL card.
     */
    public void setSpectraDataListFile(File file) {
	this.file = file;
	filenameLB.setText(file.getName());
    }//end of setSpectraDataListFile method

    public File getSpectraDataListFile() {
	return file;
    }//end of getSpectraDataListFile method

    public boolean isSaved() {
	return saved;
    }//end of isSaved method
    
    public void setSaved(boolean b) {
        saved = b;
    }//end of setSaved
    
    /**
     * Makes the console visible so the text is seen.
     */
    public void print(String text) {
	instruView.console.print(text);
	instruView.console.setVisible(true);
    }//end of print method

    public void setMouseListener(MouseListener listener) {
	dataList.addMouseListener(listener);
    }//end of setMouseListener method 

    @Override
    public String getName() {
        return "absorption";
    }//end of getName method

    /**
     * Selection goes through the list so that valueChanged fills selectedData and currentData. An
     * empty list gives an empty index array and selects nothing.
     */
    private void selectAllData() {
	if(experimentData!=null) {
	    //set the selected indices
	    int[] indices = new int[experimentData.getDataCount()];
	    for(int i=0; i<indices.length; i++) {
		indices[i] = i;
	    }
	    dataList.setSelectedIndices(indices);
	}//end if
    }//end of selectAllData method

    /**
     * Each pass removes one entry, so later indices are shifted by the count already removed. This
     * relies on selectedData being in ascending order, as getSelectedIndices returns it. Example:
     * selected {1,3,4} removes index 1, then 3-1=2, then 4-2=2.
     */
    public void removeData() {
	if((selectedData!=null) && (experimentData.getDataCount()!=0)) {
	    //indices shift down by one after each removal
	    for(int i=0; i<selectedData.length; i++) {
		int index = selectedData[i]-i;
		experimentData.remove(index);
	    }
	    selectedData=null;
	    updateSpectraDataListView();
	    saved = false;
	}
    }//end of removeData method

    /**
     * Starts a fresh list from the default meta built in the constructor. It counts as saved
     * because there is nothing new to write.
     */
    private void RemoveAllData() {
	selectedData=null;
	experimentData = new ExperimentData("absorption",meta);	
	updateSpectraDataListView();
	saved = true;
    }//end of RemoveAllData method

    private void addData() {
	instruView.showAddSpectraDataDialog();
    }//end of addData method
    
    /**
     * The list shows each spectrum's toString. Replacing the list data drops the current
     * selection, which fires valueChanged with an empty selection.
     */
    public void updateSpectraDataListView() {
	Vector v = experimentData.getData();
	Enumeration e = v.elements();
	int size = v.size();
	String[] sd_names = new String[size];
	int i=0;
	while(e.hasMoreElements()) {
	    SpectraData sd = (SpectraData)e.nextElement();
	    sd_names[i] = sd.toString();
	    i++; //count
	}
	dataList.setListData(sd_names);
	sdcLabel.setText(size+"");
    }//end of updateSpectraDataListView

    /**
     * Writes the three editable fields into the array returned by getHeader. Nothing is set back
     * on currentData, so the edit lands only through that array.
     */
    private void updateCurrentDataInfo() {
	String[] header = currentData.getHeader();
	header[3] = celltypeTF.getText();
	header[4] = pathlengthTF.getText();
	header[5] = notesTF.getText();
	saved = false;
    }//end of updateCurrentDataInfo

    /**
     * Uses currentData as the loop cursor so that updateCurrentDataInfo can be reused. It then
     * points currentData back at the first selected spectrum so the following updateInfoPanel
     * shows that one.
     */
    private void updateSelectedDataInfo() {
	if (selectedData == null) return;
	int dcount = selectedData.length;
	for(int i=0; i<dcount; i++) {
	    currentData = experimentData.getData(selectedData[i]);
	    updateCurrentDataInfo();
	}
	currentData = experimentData.getData(selectedData[0]);
    }//end of updateSelectedDataInfo

    /**
     * Applies the panel's cell type, path length and notes to every spectrum. currentData is put
     * back afterwards and the panel is not refreshed.
     */
    private void updateAllDataInfo() {
	Vector expData = experimentData.getData();
	Enumeration theData = expData.elements();
	SpectraData current = currentData;
	while(theData.hasMoreElements()) {
	    currentData = (SpectraData)theData.nextElement();
	    updateCurrentDataInfo();
	}
	currentData = current;
    }//end of updateAllDataInfo

    /**
     * Only date (slot 5) and page (slot 6) are editable. They are written into the array returned
     * by getMetaInfo.
     */
    private void updateCurrentMetaInfo() {
	String[] dmeta = currentData.getMetaInfo();
	dmeta[5] = dateTF.getText();
	dmeta[6] = pageTF.getText();
	saved = false;
    }//end of updateCurrentMetaInfo

    /**
     * Same cursor reuse as updateSelectedDataInfo. currentData ends on the first selected
     * spectrum.
     */
    private void updateSelectedMetaInfo() {
	if (selectedData == null) return;
	int dcount = selectedData.length;
	for(int i=0; i<dcount; i++) {
	    currentData = experimentData.getData(selectedData[i]);
	    updateCurrentMetaInfo();
	}
	currentData = experimentData.getData(selectedData[0]);
    }//end of updateSelectedMetaInfo

    /**
     * currentData is put back afterwards and the panel is not refreshed.
     */
    private void updateAllMetaInfo() {
	Vector expData = experimentData.getData();
	Enumeration theData = expData.elements();
	SpectraData current = currentData;
	while(theData.hasMoreElements()) {
	    currentData = (SpectraData)theData.nextElement();
	    updateCurrentMetaInfo();
	}
	currentData = current;
    }//end of updateAllMetaInfo

    /**
     * Slot 4 of the list-level meta array holds the SDL date. The other slots are shown in the SDL
     * card but are not editable.
     */
    private void updateSDLInfo() {
	String[] meta = experimentData.getMetaInfo();
	meta[4] = sdldateTF.getText();
	experimentData.setNotes(sdlnotesTA.getText());
	saved = false;
    }//end of updateSDLInfo

    /**
     * A new dialog is built on every call. It is only opened when at least one spectrum exists.
     */
    private void showNoteBookDialog() {
	//need to be at least one data to show notebook dialog
	if(experimentData.getDataCount()>0) {
	    noteBookDialog = new NoteBookDialog("Absorption Data Notebook",this);
	    noteBookDialog.setSize(800,650);
	    noteBookDialog.setVisible(true);
	}
    }//end of showNoteBookDialog method

}//end of absorptionPanel class
