/*
 * A Swing panel for one emission experiment. It keeps a list of spectra and lets the user view and
 * edit three kinds of data: each spectrum's header fields, each spectrum's metadata, and the
 * experiment-level (SDL) metadata. The list on the left mirrors experimentData through
 * updateSpectraDataListView. Selecting rows fills selectedData and currentData, and
 * updateInfoPanel then copies that spectrum's header and meta arrays into the editing widgets.
 * Every button, radio button and text field (on Enter) sends a command string to actionPerformed,
 * which writes widget values into the arrays from getHeader and getMetaInfo and clears the saved
 * flag. The sort, add and console views are reached through the owning InstruView.
 */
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own listener for every widget it builds, and actionPerformed tells the sources
 * apart only by their action command strings.
 */
public class EmissionPanel extends JPanel
       implements ActionListener, ListSelectionListener, ItemListener, ExperimentPanel {

	//the frame owner
	private InstruView instruView;

	//the ExperimentData corresponding to this panel
	private ExperimentData experimentData;

	//default meta info for a new experiment
	private String[] meta = new String[5];

	//the notebook dialog
	private NoteBookDialog noteBookDialog;

	//holds the list of spectra data
	private JList dataList;
	/**
	 * Holds three cards (data, meta, SDL) under the keys below, and only one of them is visible at
	 * a time.
	 */
	private JPanel cardPanel;
	/**
	 * These keys are used both when the cards are added and when actionPerformed shows them, so
	 * the two uses must stay identical.
	 */
	private static final String DATAINFO = "datainfo";
	private static final String METADATAINFO = "metadatainfo";
	private static final String SDLINFO = "sdlinfo";
	

	//spectra data list related fields
	private JLabel filenameLB;

	//meta data labels
	private JLabel org1LB, org2LB;
	/**
	 * Labels ending in 1 sit on the meta card and show the selected spectrum's metadata. Labels
	 * ending in 2 sit on the SDL card and show the experiment's own metadata.
	 */
	private JLabel lab1LB, lab2LB;
	private JLabel owner1LB, owner2LB;
	private JLabel em1LB, em2LB;
	private JLabel instLB;

	//number of spectra data
	private JLabel sdcLabel;

	/**
	 * Read-only display of header[0] to header[2]; updateCurrentDataInfo never writes these header
	 * slots back.
	 */
	private JLabel minLabel;
	private JLabel maxLabel;
	private JLabel dpLabel;

	//experiment and data meta info fields
	private JTextField dateTF;
	/**
	 * Edits the experiment's meta[4] and is written back only by the SDL Update button, unlike
	 * dateTF, which edits each spectrum's meta[5].
	 */
	private JTextField sdldateTF;
	private JTextField pageTF;
	private JTextField slitsTF;
	private JTextField exemTF;
	private JTextField celltypeTF;
	private JTextField notesTF;

	//radio buttons
	private JRadioButton type1RB;
	/**
	 * type1/type2 set scantype to Em/Ex and type3/type4 set ctype to RA/FF; each pair shares its
	 * own ButtonGroup, so the two choices are independent.
	 */
	private JRadioButton type2RB;
	private JRadioButton type3RB;
	private JRadioButton type4RB;

	//SDL info panel
	private JTextArea sdlnotesTA;
	/**
	 * Toggles the experiment's shared flag at once through itemStateChanged, with no Update press
	 * needed.
	 */
	private JCheckBox sdlSCB;
	
	//holds the indices of selected data
	private int[] selectedData = null;
	/**
	 * The spectrum the editing widgets show: the first selected row. It stays null until a
	 * selection is made or after setExperimentData, and the current/selected update commands are
	 * ignored while it is null.
	 */
	private SpectraData currentData;
	/**
	 * Pending values that updateCurrentDataInfo applies to spectra. The radio buttons set them,
	 * and updateInfoPanel overwrites them whenever a spectrum is shown.
	 */
	private String scantype = "Em";
	private String ctype = "RA";

	/**
	 * The list file, set through setSpectraDataListFile and reset to null whenever a new
	 * experiment is installed.
	 */
	private File file = null;

	/**
	 * True after a new or loaded experiment and false after any edit, addition or removal; callers
	 * read it through isSaved.
	 */
	private boolean saved = true;

	/**
	 * Builds the list side, then the card side, then the default metadata and an empty experiment.
	 */
	public EmissionPanel(InstruView instruView) {
		this.instruView = instruView;

		setLayout(new BorderLayout());

  	JPanel dataListPanel = new JPanel();
  	dataListPanel.setLayout(new BoxLayout(dataListPanel, BoxLayout.Y_AXIS));
  	TitledBorder title1 = BorderFactory.createTitledBorder("Spectra Data List");
  	dataListPanel.setBorder(title1);

		dataList = new JList();
		// Selection changes reach valueChanged, which is the only place that sets currentData from
		// the list.
		dataList.addListSelectionListener(this);
 		JScrollPane listScrollPane = new JScrollPane(dataList);
 		listScrollPane.setPreferredSize(new Dimension(200, 320));
		dataListPanel.add(listScrollPane);
		
		//this rigid area is not necesssary but pretty
		dataListPanel.add(Box.createRigidArea(new Dimension(0,5)));

  	// A 2 by 2 grid holding Select All, UnSelect, Remove and Add.
  	JPanel dataListPanel_A = new JPanel();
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
		
		JPanel dataListPanel_B = new JPanel();
		dataListPanel_B.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		// A narrow shared margin keeps the four small query buttons compact on one row.
		Insets insets =  new Insets(2, 5, 2, 5);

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


		add(dataListPanel, BorderLayout.CENTER);



		//data information card panel
		cardPanel = new JPanel();
		// CardLayout shows the first card added, so the data info card is visible at start.
		cardPanel.setLayout(new CardLayout());
  	TitledBorder title2 = BorderFactory.createTitledBorder("Data Information");
  	cardPanel.setBorder(title2);

		cardPanel.add(getDataInfoPanel(), DATAINFO);
		cardPanel.add(getMetaDataInfoPanel(), METADATAINFO);
		cardPanel.add(getSDLInfoPanel(), SDLINFO);

		add(cardPanel, BorderLayout.EAST);

    	// The default metadata must be filled before ExperimentData is built below, because the
    	// array is passed to it. Indices 0 to 3 come from InstruView properties, and index 4 is a
    	// date placeholder.
    	meta[0] = InstruView.getProperty("organization");
    	meta[1] = InstruView.getProperty("laboratory");
    	meta[2] = InstruView.getProperty("owner");
    	meta[3] = InstruView.getProperty("email");
    	meta[4] = "mm-dd-yyyy";

		// Starts with an empty experiment, so methods such as getDataCount can be called before
		// any data is loaded.
		experimentData = new ExperimentData("emission", meta);
	}

    /**
     * Builds the card for the current spectrum's header. Pressing Enter in any text field sends
     * "updatecurrent", the same command as the Current button.
     */
    private JPanel getDataInfoPanel() {

		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

		JPanel cpanel = new JPanel();
		cpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel("Spectra Data Count : ");
		cpanel.add(label);
		// Updated by updateSpectraDataListView to the number of spectra in the list.
		sdcLabel = new JLabel("0");
		sdcLabel.setForeground(Color.red);
		cpanel.add(sdcLabel);
		cpanel.add(Box.createRigidArea(new Dimension(10, 0)));

		JButton button = new JButton("Notebook");
		button.addActionListener(this);
		button.setActionCommand("notebook");
		cpanel.add(button);

		infoPanel.add(cpanel);
		
		JPanel ip1 = new JPanel();
		ip1.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Data Range ");
		ip1.add(label);
		minLabel = new JLabel("0");
		minLabel.setForeground(Color.blue);
		ip1.add(minLabel);
		label = new JLabel(" To ");
		ip1.add(label);
		// Placeholder range shown until a spectrum is selected and updateInfoPanel replaces it
		// with header values.
		maxLabel = new JLabel("1000");
		maxLabel.setForeground(Color.blue);
		ip1.add(maxLabel);
		label = new JLabel(" nm");
		ip1.add(label);
		
		infoPanel.add(ip1);
		
		JPanel ip2 = new JPanel();
		ip2.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Data Points ");
		ip2.add(label);
		dpLabel = new JLabel("0");
		dpLabel.setForeground(Color.blue);
		ip2.add(dpLabel);
		
		infoPanel.add(ip2);
		
		JPanel ip3 = new JPanel();
		ip3.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Type ");
		ip3.add(label);
		ButtonGroup group = new ButtonGroup();
		// Em and RA start selected to match the initial values of scantype and ctype.
		type1RB = new JRadioButton("Em");
		type1RB.setSelected(true);
		type1RB.addActionListener(this);
		type1RB.setActionCommand("type1");
		group.add(type1RB);
		ip3.add(type1RB);
		type2RB = new JRadioButton("Ex");
		type2RB.addActionListener(this);
		type2RB.setActionCommand("type2");
		group.add(type2RB);
		ip3.add(type2RB);
		
		ip3.add(Box.createRigidArea(new Dimension(2, 0)));
		
		label = new JLabel("Collect ");
		ip3.add(label);
		ButtonGroup group2 = new ButtonGroup();
		type3RB = new JRadioButton("RA");
		type3RB.setSelected(true);
		type3RB.addActionListener(this);
		type3RB.setActionCommand("type3");
		group2.add(type3RB);
		ip3.add(type3RB);
		type4RB = new JRadioButton("FF");
		type4RB.addActionListener(this);
		type4RB.setActionCommand("type4");
		group2.add(type4RB);
		ip3.add(type4RB);
		
		infoPanel.add(ip3);
				
		JPanel ip4 = new JPanel();
		ip4.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Slits ");
		ip4.add(label);
		// Enter here applies all four fields and both radio choices to currentData; if no spectrum
		// is selected, actionPerformed only logs the command.
		slitsTF = new JTextField("1.0", 4);
		slitsTF.addActionListener(this);
		slitsTF.setActionCommand("updatecurrent");
		ip4.add(slitsTF);
		label = new JLabel("nm");
		ip4.add(label);
		
		ip4.add(Box.createRigidArea(new Dimension(10, 0)));
		
		label = new JLabel("Ex/Em ");
		ip4.add(label);
		exemTF = new JTextField("000", 4);
		exemTF.addActionListener(this);
		exemTF.setActionCommand("updatecurrent");
		ip4.add(exemTF);
		label = new JLabel("nm");
		ip4.add(label);

		infoPanel.add(ip4);
		
		JPanel ip5 = new JPanel();
		ip5.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Cell Type ");
		ip5.add(label);
		celltypeTF = new JTextField("Unknown", 18);
		celltypeTF.addActionListener(this);
		celltypeTF.setActionCommand("updatecurrent");
		ip5.add(celltypeTF);
		
		infoPanel.add(ip5);
		
		JPanel ip6 = new JPanel();
		ip6.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Notes ");
		ip6.add(label);
		notesTF = new JTextField("None", 20);
		notesTF.addActionListener(this);
		notesTF.setActionCommand("updatecurrent");
		ip6.add(notesTF);
		
		infoPanel.add(ip6);
		
		JPanel ip7 = new JPanel();
		ip7.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Update");
		ip7.add(label);
		
		// Three scopes for the same write: the shown spectrum, every selected spectrum, or every
		// spectrum in the experiment.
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

        add(infoPanel, BorderLayout.EAST);

		return infoPanel;
	}

	/**
	 * Builds the metadata card. Its labels start from InstruView properties and are replaced with
	 * the selected spectrum's meta values by updateInfoPanel. Only date and page are editable,
	 * through the "m-" commands.
	 */
	private JPanel getMetaDataInfoPanel() {

		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel("Organization : ");
		panel.add(label);
		org1LB = new JLabel(InstruView.getProperty("organization"));
		org1LB.setForeground(Color.blue);
		panel.add(org1LB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Laboratory : ");
		panel.add(label);
		lab1LB = new JLabel(InstruView.getProperty("laboratory"));
		lab1LB.setForeground(Color.blue);
		panel.add(lab1LB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Instrument : ");
		panel.add(label);
		// Shown later from dmeta[4], which holds the instrument in each spectrum's meta array.
		instLB = new JLabel(InstruView.getProperty("instrument.emission"));
		instLB.setForeground(Color.blue);
		panel.add(instLB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Owner : ");
		panel.add(label);
		owner1LB = new JLabel(InstruView.getProperty("owner"));
		owner1LB.setForeground(Color.blue);
		panel.add(owner1LB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Email : ");
		panel.add(label);
		em1LB = new JLabel(InstruView.getProperty("email"));
		em1LB.setForeground(Color.blue);
		panel.add(em1LB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Date : ");
		panel.add(label);
		dateTF = new JTextField("dd-mm-yyyy", 8);
		dateTF.addActionListener(this);
		dateTF.setActionCommand("m-updatecurrent");
		panel.add(dateTF);

		label = new JLabel("Page : ");
		panel.add(label);
		pageTF = new JTextField("10", 4);
		pageTF.addActionListener(this);
		pageTF.setActionCommand("m-updatecurrent");
		panel.add(pageTF);

		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));

		JButton button = new JButton("Attachments");
		button.addActionListener(this);
		button.setActionCommand("attachments");
		panel.add(button);

		infoPanel.add(panel);

		infoPanel.add(Box.createRigidArea(new Dimension(0, 15)));

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    	label = new JLabel("Update");
		panel.add(label);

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
	}

	/**
	 * Builds the experiment-level card, which setExperimentData fills. The date and notes reach
	 * the experiment only when the Update button sends "sdl-update".
	 */
	private JPanel getSDLInfoPanel() {

		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel("File Name : ");
		panel.add(label);
		// Keeps "not set" until setSpectraDataListFile gives it a file name.
		filenameLB = new JLabel("not set");
		filenameLB.setForeground(Color.blue);
		panel.add(filenameLB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Organization : ");
		panel.add(label);
		org2LB = new JLabel(InstruView.getProperty("organization"));
		org2LB.setForeground(Color.blue);
		panel.add(org2LB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Laboratory : ");
		panel.add(label);
		lab2LB = new JLabel(InstruView.getProperty("laboratory"));
		lab2LB.setForeground(Color.blue);
		panel.add(lab2LB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Owner : ");
		panel.add(label);
		owner2LB = new JLabel(InstruView.getProperty("owner"));
		owner2LB.setForeground(Color.blue);
		panel.add(owner2LB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Email : ");
		panel.add(label);
		em2LB = new JLabel(InstruView.getProperty("email"));
		em2LB.setForeground(Color.blue);
		panel.add(em2LB);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Date : ");
		panel.add(label);
		sdldateTF = new JTextField("mm-dd-yyyy", 8);
		panel.add(sdldateTF);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// Word wrapping keeps long notes inside the fixed 275 by 80 scroll area instead of
		// scrolling sideways.
		sdlnotesTA = new JTextArea("notes go here");
  		sdlnotesTA.setFont(new Font("Serif", Font.PLAIN, 12));
  		sdlnotesTA.setLineWrap(true);
  		sdlnotesTA.setWrapStyleWord(true);
  		JScrollPane scrollPane = new JScrollPane(sdlnotesTA);
  		scrollPane.setPreferredSize(new Dimension(275, 80));

		panel.add(scrollPane);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                
        // As an item listener, this box also fires when setExperimentData calls setSelected, which
        // writes the same value back into the experiment.
        sdlSCB = new JCheckBox("Shared");
    	sdlSCB.addItemListener(this);
    	panel.add(sdlSCB);

		JButton button = new JButton("Attachments");
		button.addActionListener(this);
		button.setActionCommand("sdl-attachments");
		panel.add(button);

		// Glue pushes the Update button to the right edge of the row.
		panel.add(Box.createHorizontalGlue());

		button = new JButton("Update");
		button.addActionListener(this);
		button.setActionCommand("sdl-update");
		panel.add(button);

		infoPanel.add(panel);

		return infoPanel;
	}

  	/**
  	 * Dispatches by command string. The update commands carry guards: current and selected need a
  	 * shown spectrum, and all needs a non-empty experiment. A failed guard falls through to the
  	 * final else, so pressing Current with nothing selected prints "Event is updatecurrent".
  	 */
  	public void actionPerformed(ActionEvent ae) {

		String cmd = ae.getActionCommand();
		if(cmd.equals("selectall")) {
			selectAllData();
		}
		else if(cmd.equals("unselect")) {
			// Clearing the selection also fires valueChanged. currentData is kept, so Current
			// updates still apply to the last shown spectrum.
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
			// The cast holds because the constructor gave cardPanel a CardLayout.
			CardLayout cl = (CardLayout)(cardPanel.getLayout());
			cl.show(cardPanel, DATAINFO);
		}
		else if(cmd.equals("metainfo")) {
			CardLayout cl = (CardLayout)(cardPanel.getLayout());
			cl.show(cardPanel, METADATAINFO);
		}
		else if(cmd.equals("sdlinfo")) {
			CardLayout cl = (CardLayout)(cardPanel.getLayout());
			cl.show(cardPanel, SDLINFO);
		}
		else if(cmd.equals("sort")) {
			instruView.showDataSortDialog();
		}
		else if(cmd.equals("notebook")) {
			showNoteBookDialog();
		}
		else if(cmd.equals("type1")) {
			scantype = "Em";
		}
		else if(cmd.equals("type2")) {
			scantype = "Ex";
		}
		else if(cmd.equals("type3")) {
			ctype = "RA";
		}
		else if(cmd.equals("type4")) {
			ctype = "FF";
		}
		else if(cmd.equals("updatecurrent") && currentData != null) {
			updateCurrentDataInfo();
			// Refreshing re-reads currentData, so the widgets show what was actually stored.
			updateInfoPanel();
		}
		else if(cmd.equals("updateselected") && currentData != null) {
			updateSelectedDataInfo();
			// updateSelectedDataInfo leaves currentData on the first selected spectrum, so that is
			// the one redisplayed.
			updateInfoPanel();
		}
		else if(cmd.equals("updateall") && experimentData.getDataCount() != 0) {
			// No refresh here; updateAllDataInfo restores the spectrum that was shown before.
			updateAllDataInfo();
		}
		else if(cmd.equals("m-updatecurrent") && currentData != null) {
			updateCurrentMetaInfo();
			updateInfoPanel();
		}
		else if(cmd.equals("m-updateselected") && currentData != null) {
			updateSelectedMetaInfo();
			updateInfoPanel();
		}
		else if(cmd.equals("m-updateall") && experimentData.getDataCount() != 0) {
			updateAllMetaInfo();
		}
		else if(cmd.equals("sdl-update")) {
			// Not guarded, so the experiment's date and notes can be set even when it holds no
			// spectra.
			updateSDLInfo();
		}
		else {
			System.err.println("Action event not handeled in EmissionPanel...");
			System.err.println("Event is " + cmd);
		}
  	}

    /**
     * Skips intermediate events while the user drags. On the final event it records the selected
     * indices, which getSelectedIndices returns in ascending order, and shows the lowest one. An
     * empty selection clears selectedData but leaves currentData and the widgets as they were.
     */
    public void valueChanged(ListSelectionEvent e) {

        if (e.getValueIsAdjusting() == true)
            return;

		JList theList = (JList)e.getSource();
		// An empty selection, such as after setListData or clearSelection, clears the indices.
		if (!theList.isSelectionEmpty()) {
		    selectedData = theList.getSelectedIndices();
		}
		else {
		    selectedData = null;
		}

		// A non-null selectedData is never empty here, so reading index 0 is in range.
		if(experimentData.getDataCount() > 0 && selectedData != null) {
			currentData = experimentData.getData(selectedData[0]);
			updateInfoPanel();
		}

    }

    /**
     * Mirrors the Shared box into the experiment at once. Events from any other source are
     * ignored.
     */
    public void itemStateChanged(ItemEvent e) {

    	Object source = e.getItemSelectable();
		if (source == sdlSCB) {
    		if (e.getStateChange() == ItemEvent.SELECTED) {
    			experimentData.setShared(true);
    		}
    		else {
    			experimentData.setShared(false);
    		}
		}

    }

    /**
     * Requires a non-null currentData. The header order is 0 min, 1 max, 2 points, 3 collect type,
     * 4 slits, 5 ex/em, 6 cell type, 7 notes. The meta order is 0 organization, 1 laboratory, 2
     * owner, 3 email, 4 instrument, 5 date, 6 page. Any radio choice not yet applied is discarded
     * when another spectrum is shown.
     */
    private void updateInfoPanel() {

		scantype = currentData.getType();
    	String[] header = currentData.getHeader();
    	String[] dmeta = currentData.getMetaInfo();

    	//caution !!! order matters
    	minLabel.setText(header[0]);
    	maxLabel.setText(header[1]);
    	dpLabel.setText(header[2]);
		ctype = header[3];
    	slitsTF.setText(header[4]);
    	exemTF.setText(header[5]);
    	celltypeTF.setText(header[6]);
    	notesTF.setText(header[7]);

		// Any type other than "Em" selects Ex, and any collect value other than "RA" selects FF.
		if(scantype.equals("Em")) {
			type1RB.setSelected(true);
		}
		else {
			type2RB.setSelected(true);
		}

		if(ctype.equals("RA")) {
			type3RB.setSelected(true);
		}
		else {
			type4RB.setSelected(true);
		}

		org1LB.setText(dmeta[0]);
		lab1LB.setText(dmeta[1]);
		instLB.setText(dmeta[4]);
		owner1LB.setText(dmeta[2]);
		em1LB.setText(dmeta[3]);
		dateTF.setText(dmeta[5]);
		pageTF.setText(dmeta[6]);
    }

	/**
	 * Installs a new experiment and resets the selection, the shown spectrum and the file. saved
	 * becomes true because nothing has been edited yet. The experiment meta order is 0
	 * organization, 1 laboratory, 2 owner, 3 email, 4 date.
	 */
	public void setExperimentData(ExperimentData edata) {
    	experimentData = edata;
    	selectedData = null;
    	currentData = null;
	    dataList.clearSelection();
    	updateSpectraDataListView();
    	saved = true;
    	file = null;

    	// This local shadows the default-meta field, which stays untouched for later empty
    	// experiments.
    	String[] meta = edata.getMetaInfo();

    	org2LB.setText(meta[0]);
		lab2LB.setText(meta[1]);
		owner2LB.setText(meta[2]);
		em2LB.setText(meta[3]);
		sdldateTF.setText(meta[4]);
		sdlnotesTA.setText(edata.getNotes());
		// experimentData is already the new experiment here, so the item event this may fire
		// writes to the right object.
		sdlSCB.setSelected(edata.isShared());
	}

	public ExperimentData getExperimentData() {
		return experimentData;
	}

  	/**
  	 * Each addition refreshes the list and marks the experiment unsaved.
  	 */
  	public void addSpectraData(SpectraData sdata) {
  		experimentData.addData(sdata);
  		updateSpectraDataListView();
  		saved = false;
  	}

	public void addSpectraData(SpectraData[] sdata) {
  		for(int i = 0; i < sdata.length; i++)
  			experimentData.addData(sdata[i]);

  		updateSpectraDataListView();
  		saved = false;
	}

	/**
	 * Matches each incoming spectrum to an existing one by name and swaps in its data array. Names
	 * must contain at least one hyphen. With two parts the base is the first part ("abc-1" gives
	 * "abc"); otherwise it is the first two parts ("abc-2-3" gives "abc-2"). Only the first exact
	 * match is updated, and unmatched inputs are ignored. The list view is not refreshed.
	 */
	public void updateSpectraData(SpectraData[] sdata) {
  		for(int i = 0; i < sdata.length; i++) {
  			String na[] = sdata[i].getName().split("-");
            float data[][] = sdata[i].getData();
            sdata[i].getMetaInfo();
            String name = "";
            if(na.length == 2)
            	name= na[0];
            else
            	name = na[0] + "-" + na[1];

            for(int j = 0; j < experimentData.getDataCount(); j++) {
            	SpectraData sd = experimentData.getData(j);
            	String sdname = sd.getName();
            	if(name.equals(sdname)) {
            		sd.setData(data);
            		saved = false;
            		break;
            	}
            }
        }
	}

	/**
	 * Returns null, not an empty array, when nothing is selected, and keeps the ascending order of
	 * the selected indices.
	 */
	public SpectraData[] getSelectedSpectraData() {
  		SpectraData[] sdata = null;
  		if (selectedData != null && experimentData != null) {
  			int dcount = selectedData.length;
  			sdata = new SpectraData[dcount];
  			for(int i = 0; i < dcount; i++)
  				sdata[i] = experimentData.getData(selectedData[i]);
  		}

  		return sdata;
	}

	/**
	 * Requires a non-null file, since its name is shown at once on the SDL card.
	 */
	public void setSpectraDataListFile(File file) {
  		this.file = file;
  		filenameLB.setText(file.getName());
  	}

  	public File getSpectraDataListFile() {
  		return file;
  	}

  	public boolean isSaved() {
  		return saved;
  	}

  	public void setSaved(boolean b) {
  		this.saved = b;
  	}

	/**
	 * Prints to the owner's console and makes sure the console is visible.
	 */
	public void print(String text) {
    	instruView.console.print(text);
    	instruView.console.setVisible(true);
	}

	/**
	 * Lets the owner react to clicks on the list, on top of the selection handling here.
	 */
	public void setMouseListener(MouseListener listener) {
  		dataList.addMouseListener(listener);
  	}

	/**
	 * Overrides Component.getName with the same fixed "emission" that names new ExperimentData
	 * objects.
	 */
	public String getName() {
		return "emission";
	}

	/**
	 * setSelectedIndices fires valueChanged, which fills selectedData and shows index 0.
	 */
	private void selectAllData() {

	    if(experimentData != null) {
			int indices[] = new int[experimentData.getDataCount()];
			for(int i = 0; i < indices.length; i++)
			    indices[i] = i;
	    	dataList.setSelectedIndices(indices);
		}
	}

	/**
	 * The selected indices are ascending, and each removal shifts later ones down by one, so i is
	 * subtracted. For {1,3,4} the removals are at 1, then 3-1=2 (old 3), then 4-2=2 (old 4).
	 * currentData is not cleared.
	 */
	public void removeData() {
		if(selectedData != null && experimentData.getDataCount() != 0) {
			for(int i = 0; i < selectedData.length; i++) {
				int index = selectedData[i] - i;
				experimentData.remove(index);
			}
		    selectedData = null;
			updateSpectraDataListView();
    		saved = false;
		}
	}

	/**
	 * Replaces the experiment with an empty one built from the default metadata; saved becomes
	 * true because nothing remains to save.
	 */
	private void RemoveAllData() {
    	selectedData = null;
    	experimentData = new ExperimentData("emission", meta);
    	updateSpectraDataListView();
    	saved = true;
	}

	private void addData() {
		instruView.showAddSpectraDataDialog();
	}

	/**
	 * Rebuilds the list labels from each SpectraData's toString. setListData clears the selection,
	 * which through valueChanged also clears selectedData.
	 */
	public void updateSpectraDataListView() {

    	Vector v = experimentData.getData();
  		Enumeration e = v.elements();
  		int size = v.size();
  		String[] sd_names = new String[size];
  		int i = 0;
  		while (e.hasMoreElements()) {
  			SpectraData  sd = (SpectraData) e.nextElement();
  			sd_names[i] = sd.toString();
  			i++;
  		}

	    dataList.setListData(sd_names);
	    sdcLabel.setText(size + "");
	}

  	/**
  	 * Writes header slots 3 to 7 and the scan type from the widgets. Slots 0 to 2 (range and point
  	 * count) are left alone.
  	 */
  	private void updateCurrentDataInfo() {
  		String[] header = currentData.getHeader();
		header[3] = ctype;
  		header[4] = slitsTF.getText();
  		header[5] = exemTF.getText();
  		header[6] = celltypeTF.getText();
  		header[7] = notesTF.getText();
		currentData.setType(scantype);
		saved = false;
  	}

  	/**
  	 * Applies the same widget values to every selected spectrum, then leaves currentData on the
  	 * first one for the refresh that follows.
  	 */
  	private void updateSelectedDataInfo() {
    	if (selectedData == null) return;
    	int dcount = selectedData.length;
    	for(int i = 0; i < dcount; i++) {
	    	currentData = experimentData.getData(selectedData[i]);
	    	updateCurrentDataInfo();
    	}
    	currentData = experimentData.getData(selectedData[0]);
  	}

  	private void updateAllDataInfo() {
    	Vector expData = experimentData.getData();
  		Enumeration theData = expData.elements();
  		// The shown spectrum is saved first and put back after the loop, so the widgets keep
  		// pointing at it.
  		SpectraData current = currentData;
  		while (theData.hasMoreElements()) {
    		// currentData is put back after the loop. The panel is not refreshed after an update
    		// of all spectra.
    		currentData =  (SpectraData) theData.nextElement();
    		updateCurrentDataInfo();
  		}
  		currentData = current;
  	}

    /**
     * Only the date and page are written; the other meta fields have no editable widget.
     */
    private void updateCurrentMetaInfo() {
    	String[] dmeta = currentData.getMetaInfo();
		dmeta[5] = dateTF.getText();
    	dmeta[6] = pageTF.getText();
    	saved = false;
    }

    /**
     * Same pattern as updateSelectedDataInfo, with currentData left on the first selected
     * spectrum.
     */
    private void updateSelectedMetaInfo() {
    	if (selectedData == null) return;
    	int dcount = selectedData.length;
    	for(int i = 0; i < dcount; i++) {
	    	currentData = experimentData.getData(selectedData[i]);
	    	updateCurrentMetaInfo();
    	}
    	currentData = experimentData.getData(selectedData[0]);
    }

  	/**
  	 * The shown spectrum is saved and restored around the loop, and no refresh follows.
  	 */
  	private void updateAllMetaInfo() {
    	Vector expData = experimentData.getData();
  		Enumeration theData = expData.elements();
  		SpectraData current = currentData;
  		while (theData.hasMoreElements()) {
    		currentData =  (SpectraData) theData.nextElement();
    		updateCurrentMetaInfo();
  		}
  		currentData = current;
  	}

    /**
     * Writes the experiment's date (meta[4]) and notes; the shared flag is set separately by the
     * check box.
     */
    private void updateSDLInfo() {
    	String[] meta = experimentData.getMetaInfo();
    	meta[4] = sdldateTF.getText();
    	experimentData.setNotes(sdlnotesTA.getText());
    	saved = false;
    }

    /**
     * Opens only when the experiment holds at least one spectrum, and builds a new dialog each
     * time, replacing the previous reference.
     */
    private void showNoteBookDialog() {
    	if(experimentData.getDataCount() > 0) {
			noteBookDialog = new NoteBookDialog("Emission Data Notebook", this);
			noteBookDialog.setSize(800, 650);
        	noteBookDialog.setVisible(true);
		}
    }
}
