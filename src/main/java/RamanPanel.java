/*
 * Swing panel for editing a Raman experiment. A list of spectra entries sits on the left, and
 * three switchable cards on the right show per-entry data, per-entry metadata and list-level
 * information. Selecting rows fills selectedData and currentData through valueChanged, and
 * updateInfoPanel then copies the first selected entry's header and metadata into the cards.
 * Update buttons and Enter in text fields go through actionPerformed, which writes the card fields
 * back into the current entry, the selected entries or every entry and clears the saved flag.
 * Adding, removing or replacing the ExperimentData rebuilds the list through
 * updateSpectraDataListView.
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
 * Acts as its own listener for buttons, text fields, the spectra list and the Shared checkbox, so
 * every event routes back into this one object.
 */
public class RamanPanel extends JPanel implements 
	ActionListener,
	ListSelectionListener,
	ItemListener,
	ExperimentPanel
{

	/**
	 * Owner view, used for the sort and add dialogs and for console output.
	 */
	private InstruView instruView;
	/**
	 * The experiment whose entries the list shows. Every list index refers to a position in this
	 * object's data, so it must be replaced only through setExperimentData, which also rebuilds
	 * the list.
	 */
	private ExperimentData experimentData;
	/**
	 * Defaults for a new experiment: organization, laboratory, owner, email and a date
	 * placeholder, in that order. They are read once in the constructor and reused when a fresh
	 * ExperimentData is built.
	 */
	private String[] meta = new String[5];
	private NoteBookDialog noteBookDialog;

	private JList dataList;
	private JPanel cardPanel;

	/**
	 * Card keys: the string passed to cardPanel.add must equal the one later passed to
	 * CardLayout.show, or that card cannot be shown.
	 */
	private static final String DATAINFO = "datainfo";
	private static final String METADATAINFO = "metadatainfo";
	private static final String SDLINFO = "sdlinfo";

	private JLabel filenameLB;
	private JLabel org1LB,org2LB;
	private JLabel lab1LB,lab2LB;
	private JLabel owner1LB,owner2LB;
	private JLabel em1LB,em2LB;
	private JLabel instLB;

	private JLabel sdcLabel;
	private JLabel minLabel;
	private JLabel maxLabel;
	private JLabel dpLabel;
	private JLabel laserLabel;
	private JLabel itLabel;
	
	private JTextField dateTF;
	private JTextField sdldateTF;
	private JTextField pageTF;
	private JTextField celltypeTF;
	private JTextField notesTF;
	private JRadioButton type1RB;
	private JRadioButton type2RB;
	private JRadioButton type3RB;

	private JTextArea sdlnotesTA;
	private JCheckBox sdlSCB;

	/**
	 * Indices of the selected list rows as JList reports them, in ascending order, or null when
	 * nothing is selected. removeData relies on that ascending order.
	 */
	private int[]	selectedData = null;
	/**
	 * Entry whose values the data and meta cards show. The update commands are skipped while it is
	 * null.
	 */
	private SpectraData currentData;
	/**
	 * Type that the next data update writes into entries. The type radio buttons set it, and
	 * updateInfoPanel overwrites it with the shown entry's type.
	 */
	private String  type = "macro";

	private File file = null;
	/**
	 * False after any edit and true after a new or loaded experiment, so callers can use isSaved
	 * to tell whether the list holds unsaved changes.
	 */
	private boolean saved = true;

	/**********************************************************
	 * RamanPanel CONSTRUCTOR
	 **********************************************************/
	public RamanPanel(InstruView instruView) {

		JButton button;
		this.instruView = instruView;

		// The list panel goes in CENTER and the card panel in EAST, so the list takes the space
		// left over when the window is resized.
		setLayout(new BorderLayout());

		JPanel dataListPanel = new JPanel();
		dataListPanel.setLayout(new BoxLayout(dataListPanel,BoxLayout.Y_AXIS));

		TitledBorder title1 = BorderFactory.createTitledBorder("Spectra Data List");
		dataListPanel.setBorder(title1);

		dataList = new JList();
		dataList.addListSelectionListener(this);
		JScrollPane listScrollPane = new JScrollPane(dataList);
		listScrollPane.setPreferredSize(new Dimension(200,320));
		dataListPanel.add(listScrollPane);

		dataListPanel.add(Box.createRigidArea(new Dimension(0,5)));

		JPanel dataListPanel_A = new JPanel();
		dataListPanel_A.setLayout(new GridLayout(2,2));

		button = new JButton("Select All");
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

		Insets insets = new Insets(2,5,2,5);

		// These action commands must match the strings tested in actionPerformed; "metainfo" is
		// the command that shows the card stored under METADATAINFO.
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

		cardPanel = new JPanel();
		cardPanel.setLayout(new CardLayout());

		TitledBorder title2 = BorderFactory.createTitledBorder("Data Information");
		cardPanel.setBorder(title2);

		// The order of adding makes the data card the one shown first.
		cardPanel.add(getDataInfoPanel(),DATAINFO);
		cardPanel.add(getMetaDataInfoPanel(),METADATAINFO);
		cardPanel.add(getSDLInfoPanel(),SDLINFO);

		add(cardPanel,BorderLayout.EAST);

		// Pulled from InstruView's static properties before the ExperimentData is built, so a new
		// experiment starts with the configured organization, laboratory, owner and email.
		meta[0] = InstruView.getProperty("organization");
		meta[1] = InstruView.getProperty("laboratory");
		meta[2] = InstruView.getProperty("owner");
		meta[3] = InstruView.getProperty("email");
		meta[4] = "mm-dd-yyyy";
		experimentData = new ExperimentData("raman",meta);

	}

	/**********************************************************
	 * getDataInfoPanel
	 **********************************************************/
	private JPanel getDataInfoPanel() {

		JButton button = null;
		JLabel label = null;

		// The labels and fields created here start with placeholder text that updateInfoPanel
		// replaces once an entry is selected.
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));

		JPanel cpanel = new JPanel();
		cpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Spectra Data Count : ");
		cpanel.add(label);
		sdcLabel = new JLabel("0");
		sdcLabel.setForeground(Color.red);
		cpanel.add(sdcLabel);
		cpanel.add(Box.createRigidArea(new Dimension(10,0)));
		button = new JButton("Notebook");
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
		maxLabel = new JLabel("1000");
		maxLabel.setForeground(Color.blue);
		ip1.add(maxLabel);
		label = new JLabel(" cm-1");
		ip1.add(label);
		infoPanel.add(ip1);

		JPanel ip2 = new JPanel();
		ip2.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Data Points ");
		ip2.add(label);
		dpLabel = new JLabel("0");
		dpLabel.setForeground(Color.blue);
		ip2.add(dpLabel);
		label = new JLabel("Laser ");
		ip2.add(label);
		laserLabel = new JLabel("000.00");
		laserLabel.setForeground(Color.blue);
		ip2.add(laserLabel);
		label = new JLabel(" nm");
		ip2.add(label);
		infoPanel.add(ip2);

		JPanel ip3 = new JPanel();
		ip3.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Integration Time ");
		ip3.add(label);
		itLabel = new JLabel("000.000");
		itLabel.setForeground(Color.blue);
		ip3.add(itLabel);
		label = new JLabel("seconds");
		ip3.add(label);
		infoPanel.add(ip3);

		JPanel ip4 = new JPanel();
		ip4.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Type ");
		ip4.add(label);
		// The group keeps at most one of the three type buttons selected. Selecting one button
		// deselects the others.
		ButtonGroup group = new ButtonGroup();
		type1RB = new JRadioButton("macro");
		type1RB.setSelected(true);
		type1RB.addActionListener(this);
		type1RB.setActionCommand("type1");
		group.add(type1RB);
		ip4.add(type1RB);
		type2RB = new JRadioButton("micro");
		type2RB.addActionListener(this);
		type2RB.setActionCommand("type2");
		group.add(type2RB);
		ip4.add(type2RB);
		type3RB = new JRadioButton("FT");
		type3RB.setSelected(true);
		type3RB.addActionListener(this);
		type3RB.setActionCommand("type3");
		group.add(type3RB);
		ip4.add(type3RB);
		infoPanel.add(ip4);

		JPanel ip5 = new JPanel();
		ip5.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Cell Type ");
		ip5.add(label);
		// Pressing Enter in this field sends the same command as the Current button, so the typed
		// text is written only to currentData.
		celltypeTF = new JTextField("Unknown",18);
		celltypeTF.addActionListener(this);
		celltypeTF.setActionCommand("updatecurrent");
		ip5.add(celltypeTF);
		infoPanel.add(ip5);

		JPanel ip6 = new JPanel();
		ip6.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Notes ");
		ip6.add(label);
		notesTF = new JTextField("None",20);
		notesTF.addActionListener(this);
		notesTF.setActionCommand("updatecurrent");
		ip6.add(notesTF);
		infoPanel.add(ip6);

		JPanel ip7 = new JPanel();
		ip7.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Update");
		ip7.add(label);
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
	}

	/**********************************************************
	 * getMetaDataInfoPanel
	 **********************************************************/
	private JPanel getMetaDataInfoPanel() {

		JLabel 	label = null;
		JButton button = null;
		JPanel	panel = null;
		JPanel 	infoPanel = new JPanel();

		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));

		// The labels here start from the configured properties, and updateInfoPanel then replaces
		// them with the shown entry's own metadata.
		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Organization : ");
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
		instLB = new JLabel(InstruView.getProperty("instrument.raman"));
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
		// Enter in the date or page field updates just the current entry's metadata, like the
		// Current button below.
		dateTF = new JTextField("dd-mm-yyyy",8);
		dateTF.addActionListener(this);
		dateTF.setActionCommand("m-updatecurrent");
		panel.add(dateTF);
		label = new JLabel("Page : ");
		panel.add(label);
		pageTF = new JTextField("10",4);
		pageTF.addActionListener(this);
		pageTF.setActionCommand("m-updatecurrent");
		panel.add(pageTF);
		infoPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		button = new JButton("Attachments");
		button.addActionListener(this);
		button.setActionCommand("attachments");
		panel.add(button);
		infoPanel.add(panel);
		infoPanel.add(Box.createRigidArea(new Dimension(0,15)));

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

	/**********************************************************
	 * getSDLInfoPanel
	 **********************************************************/
	private JPanel getSDLInfoPanel () {

		JLabel 	label = null;
		JButton button = null;
		JPanel	panel = null;

		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("File Name : ");
		panel.add(label);
		filenameLB = new JLabel("not set");
		filenameLB.setForeground(Color.blue);
		panel.add(filenameLB);
		infoPanel.add(panel);

		// Unlike the meta card, these labels are reset from the experiment's metadata in
		// setExperimentData, not from the selected entry.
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

		// Date
		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		label = new JLabel("Date : ");
		panel.add(label);
		// This field has no listener, so its text reaches the experiment only when the Update
		// button sends "sdl-update".
		sdldateTF = new JTextField("mm-dd-yyyy",8);
		panel.add(sdldateTF);
		infoPanel.add(panel);

		// Notes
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

		// shared
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		// Shared is applied at once through itemStateChanged instead of waiting for the Update
		// button.
		sdlSCB = new JCheckBox("Shared");
		sdlSCB.addItemListener(this);
		panel.add(sdlSCB);
		button = new JButton("Attachments");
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

	}

	/**********************************************************
	 * actionPerformed
	 **********************************************************/
	public void actionPerformed (ActionEvent ae) {

		// Branches are tested in order. An update command whose guard fails, because no entry is
		// current or the experiment is empty, falls through to the last branch and is logged to
		// stderr, as is any command that no branch tests, such as the attachment buttons.
		String cmd = ae.getActionCommand();
		CardLayout cl;

		if (cmd.equals("selectall")) {
			selectAllData();
		} else if (cmd.equals("unselect")) {
			// clearSelection fires valueChanged with an empty selection, which nulls selectedData.
			dataList.clearSelection();
			selectedData = null;
		} else if (cmd.equals("remove")) {
			removeData();
		} else if (cmd.equals("add")) {
			addData();
		} else if (cmd.equals("datainfo")) {
			// Each card switch fetches the panel's CardLayout and shows the card stored under the
			// matching key.
			cl = (CardLayout) cardPanel.getLayout();
			cl.show(cardPanel,DATAINFO);
		} else if (cmd.equals("metainfo")) {
			cl = (CardLayout) cardPanel.getLayout();
			cl.show(cardPanel,METADATAINFO);
		} else if (cmd.equals("sdlinfo")) {
			cl = (CardLayout) cardPanel.getLayout();
			cl.show(cardPanel,SDLINFO);
		} else if (cmd.equals("sort")) {
			instruView.showDataSortDialog();
		}  else if (cmd.equals("notebook")) {
			showNoteBookDialog();
		} else if (cmd.equals("type1")) {
			// Only the pending type changes here. Entries take it when an update command runs.
			type = "macro";
		} else if (cmd.equals("type2")) {
			type = "micro";
		} else if (cmd.equals("type3")) {
			type = "FT";
		} else if (cmd.equals("updatecurrent") && currentData != null) {
			updateCurrentDataInfo();
			updateInfoPanel();
		} else if (cmd.equals("updateselected") && currentData != null) {
			updateSelectedDataInfo();
			updateInfoPanel();
		} else if (cmd.equals("updateall") && experimentData.getDataCount() != 0) {
			updateAllDataInfo();
		} else if (cmd.equals("m-updatecurrent") && currentData != null) {
			updateCurrentMetaInfo();
			updateInfoPanel();
		} else if (cmd.equals("m-updateselected") && currentData != null) {
			updateSelectedMetaInfo();
			updateInfoPanel();
		} else if (cmd.equals("m-updateall") && experimentData.getDataCount() != 0) {
			updateAllMetaInfo();
		} else if (cmd.equals("sdl-update")) {
			updateSDLInfo();
		} else {
			System.err.println("Action event not handeled in RamanPanel...");
			System.err.println("Event is "+cmd);
		}

	}

	/**************************************************************
	 * valueChanged  JList listener
	 **************************************************************/
	public void  valueChanged (ListSelectionEvent e) {

			// Drag selections send a series of events with the adjusting flag set. Only the final
			// one is handled.
			if (e.getValueIsAdjusting()) return;

			JList theList = (JList) e.getSource();
			// An empty selection, such as after the list is rebuilt, resets selectedData to null.
			if (!theList.isSelectionEmpty()) {
				selectedData = theList.getSelectedIndices();
			} else {
				selectedData = null;
			}
			// The first selected index decides which entry the cards show. For example, selecting
			// rows 2 and 5 shows entry 2.
			if (experimentData.getDataCount() > 0 && selectedData != null) {
				currentData = experimentData.getData(selectedData[0]);
				updateInfoPanel();
			}
	}

	/**************************************************************
	 * itemStateChanged ItemListener Listener
	 **************************************************************/
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();
		if (source == sdlSCB) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				experimentData.setShared(true);
			} else {
				experimentData.setShared(false);
			}
		}
	}

	/**************************************************************
	 * updateInfoPanel 
	 **************************************************************/
	private void updateInfoPanel () {

		// A radio button's setSelected does not send an action event, so type is set directly here
		// to match the button chosen below.
		type = currentData.getType();
		String[] header = currentData.getHeader();
		String[] dmeta = currentData.getMetaInfo();

		// Header slots map to the fields in order: 0 minimum, 1 maximum, 2 data points, 3 laser, 4
		// integration time, 5 cell type, 6 notes.
		minLabel.setText(header[0]);
		maxLabel.setText(header[1]);
		dpLabel.setText(header[2]);
		laserLabel.setText(header[3]);
		itLabel.setText(header[4]);
		celltypeTF.setText(header[5]);
		notesTF.setText(header[6]);

		// Any type other than "macro" or "micro" shows as FT.
		if (type.equals("macro")) {
			type1RB.setSelected(true);
		} else if (type.equals("micro")) {
			type2RB.setSelected(true);
		} else {
			type3RB.setSelected(true);
		}

		// Entry metadata slots: 0 organization, 1 laboratory, 2 owner, 3 email, 4 instrument, 5
		// date, 6 page.
		org1LB.setText(dmeta[0]);
		lab1LB.setText(dmeta[1]);
		instLB.setText(dmeta[4]);
		owner1LB.setText(dmeta[2]);
		em1LB.setText(dmeta[3]);
		dateTF.setText(dmeta[5]);
		pageTF.setText(dmeta[6]);

	}


	/**************************************************************
	 *  setExperimentData 
	 **************************************************************/
	public void setExperimentData (ExperimentData edata) {
		// Selection and current entry are reset before the list is rebuilt, so no stale index from
		// the previous experiment reaches the new data.
		experimentData = edata;
		selectedData = null;
		currentData = null;
		dataList.clearSelection();
		updateSpectraDataListView();
		saved = true;
		file = null;
		// Local array that hides the meta field. Slot 4 holds the list date, the same slot
		// updateSDLInfo writes.
		String[] meta = edata.getMetaInfo();
		org2LB.setText(meta[0]);
		lab2LB.setText(meta[1]);
		owner2LB.setText(meta[2]);
		em2LB.setText(meta[3]);
		sdldateTF.setText(meta[4]);
		sdlnotesTA.setText(edata.getNotes());
		sdlSCB.setSelected(edata.isShared());
	}

	/**************************************************************
	 *  getExperimentData 
	 **************************************************************/
	public ExperimentData getExperimentData () {
		return experimentData;
	}

	/**************************************************************
	 *  addSpectraData 
	 **************************************************************/
	public void addSpectraData (SpectraData sdata) {
		// Appends to the experiment and rebuilds the list, which also clears the list selection.
		experimentData.addData(sdata);
		updateSpectraDataListView();
		saved = false;
	}

	/**************************************************************
	 *  addSpectraData 
	 **************************************************************/
	public void addSpectraData (SpectraData[] sdata) {
		// Every entry is appended first and the list is rebuilt once at the end.
		for (int i=0 ; i<sdata.length ; i++) {
			experimentData.addData(sdata[i]);
		}
		updateSpectraDataListView();
		saved = false;
	}

	/**************************************************************
	 * updateSpectraData : copies data into entries of the same base name
	 **************************************************************/
	public void updateSpectraData (SpectraData[] sdata) {
		// Each incoming name has its last dash part dropped to find its base name. "abc-1" splits
		// into two parts and gives "abc", while "a-b-c" gives "a-b". Only the data array is copied
		// into the first entry with that name, and names with no match are skipped.
		for (int i=0 ; i< sdata.length ; i++) {
			String[] na = sdata[i].getName().split("-");
			float[][] data = sdata[i].getData();
			sdata[i].getMetaInfo();
			String name = "";
			if (na.length ==2 ) {
				name = na[0];
			} else {
				name = na[0]+"-"+na[1];
			}
			for (int j=0 ; j<experimentData.getDataCount() ; j++) {
				SpectraData sd = experimentData.getData(j);
				String sdname = sd.getName();
				if (name.equals(sdname)) {
					sd.setData(data);
					saved = false;
					break;
				}
			}
		}
	}

	/**************************************************************
	 *  getSelectedSpectraData
	 **************************************************************/
	public SpectraData[] getSelectedSpectraData () {
		// Returns null when nothing is selected. Otherwise it returns the entries in the ascending
		// order of the selected rows.
		SpectraData[] sdata = null;
		if (selectedData != null && experimentData != null) {
			int dcount = selectedData.length;
			sdata = new SpectraData[dcount];
			for (int i=0 ; i<dcount ; i++) {
				sdata[i] = experimentData.getData(selectedData[i]);
			}
		}
		return sdata;
	}

	/**************************************************************
	 *  setSpectraDataListFile
	 **************************************************************/
	public void setSpectraDataListFile (File file) {
		this.file = file;
		// Only the label shows the file's base name, while the field keeps the whole File.
		filenameLB.setText(file.getName());
	}

	/**************************************************************
	 *  getSpectraDataListFile
	 **************************************************************/
	public File getSpectraDataListFile () {
		return file;
	}

	/**************************************************************
	 *  isSaved
	 **************************************************************/
	public boolean isSaved () {
		return saved;
	}

	/**************************************************************
	 *  setSaved
	 **************************************************************/
	public void setSaved (boolean b) {
		saved = b;
	}

	/**************************************************************
	 *  print to console - passes message off to main console 
	 **************************************************************/
	public void print (String text) {
		// Output goes to the owner view's console, which is also made visible so the message is
		// seen.
		instruView.console.print(text);
		instruView.console.setVisible(true);
	}

	/**************************************************************
	 *  Add a mouse listener to the spectra data list 
	 **************************************************************/
	public void setMouseListener(MouseListener listener) {
		// Listeners add up, so calling this twice makes the list notify both.
		dataList.addMouseListener(listener);
	}

	/**************************************************************
	 * get panel name 
	 **************************************************************/
	@Override
	public String getName() {
		// Same key as the one given to ExperimentData in the constructor.
		return "raman";
	}

	/**************************************************************
	 * selectAllData 
	 **************************************************************/
	private void selectAllData () {
		if (experimentData != null) {
			// Builds the indices 0 to count-1. The setSelectedIndices call fires valueChanged,
			// which then fills selectedData and currentData. With no entries the array is empty
			// and nothing is selected.
			int[] indices = new int[experimentData.getDataCount()];
			for (int i=0 ; i<indices.length ; i++) indices[i] = i;
			dataList.setSelectedIndices(indices);
		}
	}

	/**************************************************************
	 * removeData  
	 **************************************************************/
	public void removeData () {

		if (selectedData != null && experimentData.getDataCount() != 0) {
			for (int i=0 ; i<selectedData.length ; i++) {
				// Each earlier removal shifts later entries down by one, so subtracting i finds
				// the shifted position. For example, selected rows {1,3,4} remove index 1, then
				// 3-1=2, then 4-2=2.
				int index = selectedData[i]-i;
				experimentData.remove(index);
			}
			// Cleared before the list is rebuilt, because the old indices no longer match the
			// shortened data.
			selectedData = null;
			updateSpectraDataListView();
			saved = false;
		}
	}

	/**************************************************************
	 * RemoveAllData  
	 **************************************************************/
	private void RemoveAllData () {
		selectedData = null;
		// Starts a new experiment from the default metadata. Because nothing in it is unsaved,
		// saved becomes true.
		experimentData = new ExperimentData("raman",meta);
		updateSpectraDataListView();
		saved = true;
	}

	/**************************************************************
	 * addData  
	 **************************************************************/
	private void addData () {
		instruView.showAddSpectraDataDialog();
	}

	/**************************************************************
	 * updateSpectraDataListView  
	 **************************************************************/
	public void updateSpectraDataListView() {

		// Copies each entry's toString into an array. setListData then replaces the whole list
		// model, and the count label shows the new size.
		Vector v = experimentData.getData();
		Enumeration e = v.elements();

		int size = v.size();
		String[] sd_names = new String[size];
		int i = 0;
		while (e.hasMoreElements()) {
			SpectraData sd = (SpectraData) e.nextElement();
			sd_names[i] = sd.toString();
			i++;
		} 

		dataList.setListData(sd_names);
		sdcLabel.setText(size+"");
	}

	/**************************************************************
	 *  updateCurrentDataInfo
	 **************************************************************/
	private void updateCurrentDataInfo () {

		// Writes the two text fields into slots 5 and 6 of the array that getHeader returns, with
		// no call that stores it back, and sets the entry's type from the pending type.
		String[] header = currentData.getHeader();
		header[5] = celltypeTF.getText();
		header[6] = notesTF.getText();
		currentData.setType(type);
		saved = false;
	}

	/**************************************************************
	 *  updateSelectedDataInfo
	 **************************************************************/
	private void updateSelectedDataInfo () {
		// Each selected entry gets the same cell type, notes and type. After the loop, currentData
		// is the first selected entry, which the caller then shows.
		if (selectedData == null) return;
		int dcount = selectedData.length;
		for (int i=0 ; i< dcount ; i++) {
			currentData = experimentData.getData(selectedData[i]);
			updateCurrentDataInfo();
		}
		currentData = experimentData.getData(selectedData[0]);
	}

	/**************************************************************
	 *  updateAllDataInfo
	 **************************************************************/
	private void updateAllDataInfo () {

		// Walks the experiment's whole data vector, not just the selected rows.
		Vector expData = experimentData.getData();
		Enumeration theData = expData.elements();

		// Every entry gets the same cell type, notes and type. Afterwards currentData is put back
		// and the panel is not refreshed.
		SpectraData current = currentData;
		while (theData.hasMoreElements()) {
			currentData = (SpectraData) theData.nextElement();
			updateCurrentDataInfo();
		}
		currentData = current;

	}

	/**************************************************************
	 *  updateCurrentMetaInfo
	 **************************************************************/
	private void updateCurrentMetaInfo () {
		// Writes the date and page fields into metadata slots 5 and 6 of the array getMetaInfo
		// returns.
		String[] dmeta = currentData.getMetaInfo();
		dmeta[5] = dateTF.getText();
		dmeta[6] = pageTF.getText();
		saved = false;
	}

	/**************************************************************
	 *  updateSelectedMetaInfo
	 **************************************************************/
	private void updateSelectedMetaInfo () {
		// Applies the same date and page to each selected entry, then leaves currentData on the
		// first selected one.
		if (selectedData == null) return;
		int dcount = selectedData.length;
		for (int i=0 ; i< dcount ; i++) {
			currentData = experimentData.getData(selectedData[i]);
			updateCurrentMetaInfo();
		}
		currentData = experimentData.getData(selectedData[0]);
	}

	/**************************************************************
	 *  updateAllMetaInfo
	 **************************************************************/
	private void updateAllMetaInfo () {

		Vector expData = experimentData.getData();
		Enumeration theData = expData.elements();

		// Afterwards currentData is put back and the panel is not refreshed.
		SpectraData current = currentData;
		while (theData.hasMoreElements()) {
			currentData = (SpectraData) theData.nextElement();
			updateCurrentMetaInfo();
		}
		currentData = current;

	}

	/**************************************************************
	 *  updateSDLInfo
	 **************************************************************/
	private void updateSDLInfo () {

		// The list date goes into slot 4 of the experiment's metadata array, and the notes go
		// through setNotes. The Shared flag is not set here.
		String[] meta = experimentData.getMetaInfo();
		meta[4] = sdldateTF.getText();
		experimentData.setNotes(sdlnotesTA.getText());
		saved = false;

	}

	//**************************************************************
	// showNoteBookDialog
	//**************************************************************
	private void showNoteBookDialog () {
		// Opens only when the experiment has entries. Each call builds a new dialog that receives
		// this panel.
		if (experimentData.getDataCount() > 0) {
			noteBookDialog = new NoteBookDialog("Raman Data Notebook",this);
			noteBookDialog.setSize(800,650);
			noteBookDialog.setVisible(true);
		}
	}


}
