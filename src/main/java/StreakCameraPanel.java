/*
 * A Swing panel that manages a set of spectra data items for a streak experiment: a list of items
 * in the centre and, on the right, a card panel that shows one of three views (per-item header
 * fields, per-item meta fields, or set-level information). Choosing items in the list makes the
 * lowest selected index the current item and loads its header and meta arrays into the fields. The
 * Update buttons, and Enter in the fields, copy the edited fields back into the current item, the
 * selected items or all items, then reload the view. The item set lives in an ExperimentData that
 * callers can replace, add to or patch by name. A saved flag and a File record whether the set has
 * unsaved edits and where it belongs; commands arrive through actionPerformed as action-command
 * strings.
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
 * Panel for Streak Camera Spectra Data
 */

public class StreakCameraPanel
    extends JPanel
    implements ActionListener, ListSelectionListener, ItemListener, 
	       ExperimentPanel, SpectraDataSource {

    // InstruView
    private InstruView instruView = null;

    // Experiment data
    private ExperimentData experimentData = null;

    // meta info for expt data
    private String[] meta = new String[5];

    // Note Book Dialog
    private NoteBookDialog noteBookDialog = null;

    // Experiment SpectraData List
    private JList dataList = null;

    // info panel
    private JPanel cardPanel = null;

    // cards in info panel
    private static final String DATAINFO = "datainfo";
    /**
     * These card keys link cardPanel.add in the constructor to the cl.show calls in
     * actionPerformed, so a key renamed in one place must be renamed in both. The set card opens
     * on the sdlinfo command and the meta card on metainfo.
     */
    private static final String METADATAINFO = "metadatainfo";
    private static final String SDLINFO = "sdlinfo";

    // data info fields
    private JLabel filenameLB = null;
    /**
     * Labels with suffix 1 sit on the per-item meta card and are refilled from the current item's
     * meta array. Labels with suffix 2 sit on the set card and are filled from the experiment's
     * meta array in setExperimentData.
     */
    private JLabel org1LB = null, org2LB = null;
    private JLabel lab1LB = null, lab2LB = null;
    private JLabel owner1LB = null, owner2LB = null;
    private JLabel em1LB = null, em2LB = null;
    private JLabel instLB = null;
    /**
     * Shows the number of items, and is rewritten each time updateSpectraDataListView rebuilds the
     * list.
     */
    private JLabel sdcLabel = null;
    /**
     * These labels show header values (time range, data points, exposure time and count) that the
     * panel displays but never writes back. Only the text fields are copied into an item's header.
     */
    private JLabel mintLabel = null, maxtLabel = null;
    private JLabel timeLabel = null, dpLabel = null;
    private JLabel expLabel = null, nexpLabel = null;
    /**
     * Each of these fields with a listener sends, on Enter, the same command as its card's Current
     * button. sdldateTF and sdlnotesTA have no listener and are read only when sdl-update runs.
     */
    private JTextField dateTF = null, sdldateTF = null;
    private JTextField pageTF = null, minwlTF = null;
    private JTextField maxwlTF = null, laserTF = null;
    private JTextField celltypeTF = null, notesTF = null;
    private JTextArea  sdlnotesTA = null;
    /**
     * Toggling this box sets the experiment's shared flag at once through itemStateChanged. The
     * saved flag is not changed by it.
     */
    private JCheckBox  sdlSCB = null;

    // Selected data in the SpectraaDataList
    private int[] selectedData = null;
    /**
     * The item whose header and meta are shown in the fields. It stays null until a list selection
     * or a Selected update sets it, and the update-current commands do nothing while it is null.
     */
    private SpectraData currentData = null;

    // experiment type
    private String type = "streak";

    // the associated file object
    private File file = null;
    /**
     * Set false by every edit, add, remove or patch. Set true by setExperimentData, RemoveAllData
     * or setSaved.
     */
    private boolean saved = true;

    // constructor
    public StreakCameraPanel(InstruView instruView) {

        // The sort, add and print paths call into instruView, so it must be non-null for those
        // commands.
        this.instruView = instruView;

        setLayout(new BorderLayout());

        JPanel dataListPanel = new JPanel();
        dataListPanel.setLayout(new BoxLayout(dataListPanel, BoxLayout.Y_AXIS));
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

        add(dataListPanel, BorderLayout.CENTER);

        cardPanel = new JPanel();
        cardPanel.setLayout(new CardLayout());
        TitledBorder title2 = BorderFactory.createTitledBorder("Data Information");
        cardPanel.setBorder(title2);
        // Building the three cards creates every label and field that the update methods write to.
        // They must exist before any listener fires, and the constructor ensures this by building
        // them before it returns.
        cardPanel.add(getDataInfoPanel(), DATAINFO);
        cardPanel.add(getMetaDataInfoPanel(), METADATAINFO);
	cardPanel.add(getSDLInfoPanel(), SDLINFO);
        add(cardPanel, BorderLayout.EAST);

	// meta info
	meta[0]=InstruView.getProperty("organization");
	// Slots 0 to 3 take organization, laboratory, owner and email from the InstruView properties,
	// and slot 4 holds a date placeholder. The same array seeds the first ExperimentData and any
	// empty set that RemoveAllData creates.
	meta[1]=InstruView.getProperty("laboratory");
	meta[2]=InstruView.getProperty("owner");
        meta[3]=InstruView.getProperty("email");
	meta[4]="mm-dd-yyyy";

	// init experiment data
	experimentData = new ExperimentData("streak", meta);

    }

    // data info panel
    private JPanel getDataInfoPanel() {

        // Builds the header card: the item count and notebook button, editable wavelength, laser,
        // cell type and notes fields, read-only time, point and exposure labels, and the row of
        // Update buttons.
        JPanel cpanel, ip1, ip2, ip3, ip4, ip5, ip6, ip7;
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        JLabel label;
        JButton button;

        cpanel=new JPanel();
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

        ip1=new JPanel();
        ip1.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Wavelength ");
        ip1.add(label);
        // The default texts here show only until the first updateInfoPanel call overwrites them
        // from header[0] and header[1].
        minwlTF = new JTextField("0", 5);
        minwlTF.setForeground(Color.blue);
        minwlTF.setFont(new Font(null, Font.BOLD, 12));
        minwlTF.addActionListener(this);
        minwlTF.setActionCommand("updatecurrent");
        ip1.add(minwlTF);
        label = new JLabel(" to ");
        ip1.add(label);
        maxwlTF = new JTextField("1000", 5);
        maxwlTF.setForeground(Color.blue);
        maxwlTF.setFont(new Font(null, Font.BOLD, 12));
        maxwlTF.addActionListener(this);
        maxwlTF.setActionCommand("updatecurrent");
        ip1.add(maxwlTF);
        label = new JLabel(" nm");
        ip1.add(label);
        infoPanel.add(ip1);

        ip2=new JPanel();
        ip2.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Time ");
        ip2.add(label);
        mintLabel = new JLabel("0");
        mintLabel.setForeground(Color.blue);
        ip2.add(mintLabel);
        label = new JLabel(" to ");
        ip2.add(label);
        maxtLabel = new JLabel("500");
        maxtLabel.setForeground(Color.blue);
        ip2.add(maxtLabel);
        // timeLabel is the only label on this row whose text changes later: updateInfoPanel picks
        // ps, ns or us for it.
        timeLabel = new JLabel(" ps");
        ip2.add(timeLabel);
        infoPanel.add(ip2);

        ip3=new JPanel();
        ip3.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Data Points ");
        ip3.add(label);
        dpLabel = new JLabel("0");
        dpLabel.setForeground(Color.blue);
        ip3.add(dpLabel);
        ip3.add(Box.createRigidArea(new Dimension(20,0)));
        label = new JLabel("Laser ");
        ip3.add(label);
        laserTF = new JTextField("550", 4);
        laserTF.setForeground(Color.blue);
        laserTF.setFont(new Font(null, Font.BOLD, 12));
        laserTF.addActionListener(this);
        laserTF.setActionCommand("updatecurrent");
        ip3.add(laserTF);
        label = new JLabel(" nm");
        ip3.add(label);
        infoPanel.add(ip3);

        ip4=new JPanel();
        ip4.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Exp. Time ");
        ip4.add(label);
        expLabel = new JLabel("30");
        expLabel.setForeground(Color.blue);
        ip4.add(expLabel);
        label = new JLabel(" msec");
        ip4.add(label);
        ip4.add(Box.createRigidArea(new Dimension(10,0)));
        label = new JLabel("# of Exp. ");
        ip4.add(label);
        nexpLabel = new JLabel("1");
        nexpLabel.setForeground(Color.blue);
        ip4.add(nexpLabel);
        infoPanel.add(ip4);

        ip5=new JPanel();
        ip5.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Cell Type ");
        ip5.add(label);
        celltypeTF = new JTextField("Unknown", 18);
        celltypeTF.addActionListener(this);
        celltypeTF.setActionCommand("updatecurrent");
        ip5.add(celltypeTF);
        infoPanel.add(ip5);

        ip6=new JPanel();
        ip6.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Notes ");
        ip6.add(label);
        notesTF = new JTextField("None", 20);
        notesTF.addActionListener(this);
        notesTF.setActionCommand("updatecurrent");
        ip6.add(notesTF);
        infoPanel.add(ip6);

        ip7=new JPanel();
        ip7.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Current writes the fields into currentData. Selected writes the same values into every
        // selected item. All writes them into every item in the set.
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

    // metadata info panel
    private JPanel getMetaDataInfoPanel(){

        // Builds the per-item meta card. Its labels start from the InstruView properties, and its
        // date and page fields are the only meta values the panel writes back.
        JPanel panel;
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        JLabel label;
        JButton button;

        panel=new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Organization : ");
        panel.add(label);
        org1LB = new JLabel(InstruView.getProperty("organization"));
        org1LB.setForeground(Color.blue);
        panel.add(org1LB);
        infoPanel.add(panel);

        panel=new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Laboratory : ");
        panel.add(label);
        lab1LB = new JLabel(InstruView.getProperty("laboratory"));
        lab1LB.setForeground(Color.blue);
        panel.add(lab1LB);
        infoPanel.add(panel);

        panel=new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Instrument : ");
        panel.add(label);
        // Starts from the instrument.streak property, but updateInfoPanel replaces it with the
        // current item's dmeta[4].
        instLB = new JLabel(InstruView.getProperty("instrument.streak"));
	instLB.setForeground(Color.blue);
	panel.add(instLB);
        infoPanel.add(panel);

        panel=new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Owner : ");
        panel.add(label);
        owner1LB = new JLabel(InstruView.getProperty("owner"));
        owner1LB.setForeground(Color.blue);
        panel.add(owner1LB);
        infoPanel.add(panel);

        panel=new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel("Email : ");
        panel.add(label);
        em1LB = new JLabel(InstruView.getProperty("email"));
        em1LB.setForeground(Color.blue);
        panel.add(em1LB);
        infoPanel.add(panel);

        panel=new JPanel();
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

        panel=new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        button = new JButton("Attachments");
        button.addActionListener(this);
        button.setActionCommand("attachments");
        panel.add(button);
        infoPanel.add(panel);

        infoPanel.add(Box.createRigidArea(new Dimension(0,15)));

        // These m- commands copy only the date and page fields into slots 5 and 6 of the item meta
        // arrays.
        panel=new JPanel();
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

    // streak data set info panel
    private JPanel getSDLInfoPanel() {

	// Builds the set card for the experiment as a whole: file name, owner details, date, notes and
	// the shared box.
	JPanel panel;
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        JLabel label;
        JButton button;

        panel = new JPanel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	label = new JLabel("File Name : ");
	panel.add(label);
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
	// The text of this field goes into slot 4 of the experiment's meta array when sdl-update runs,
	// and setExperimentData refills it from that slot.
	sdldateTF = new JTextField("mm-dd-yyyy", 8);
	panel.add(sdldateTF);
	infoPanel.add(panel);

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

	panel = new JPanel();
	panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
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

    // Interface methods

    // Action Listener
    public void actionPerformed(ActionEvent ae) {
        // Each command string is matched against the values passed to setActionCommand when the
        // panels were built. The update branches carry guards, so an update command whose guard
        // fails falls through to the final branch and is reported there as unhandled.
        String cmd = ae.getActionCommand();
        if(cmd.equals("selectall")) {
            selectAllData();
        } else if(cmd.equals("unselect")) {
            // selectedData is cleared here by hand because an empty list selection does not reset
            // it in valueChanged.
            dataList.clearSelection();
            selectedData = null;
        } else if(cmd.equals("remove")) {
            removeData();
        } else if(cmd.equals("add")) {
            addData();
        } else if(cmd.equals("datainfo")) {
            // The three card commands only switch the visible card; they change no data.
            CardLayout cl = (CardLayout)(cardPanel.getLayout());
            cl.show(cardPanel, DATAINFO); 
        } else if(cmd.equals("metainfo")) {
            CardLayout cl = (CardLayout)(cardPanel.getLayout());
            cl.show(cardPanel, METADATAINFO); 
        } else if(cmd.equals("sdlinfo")) {
	    CardLayout cl = (CardLayout)(cardPanel.getLayout());
	    cl.show(cardPanel, SDLINFO);
        } else if(cmd.equals("sort")) {
            instruView.showDataSortDialog();
	} else if(cmd.equals("notebook")) {
	    showNoteBookDialog();
        } else if (cmd.equals("updatecurrent") &&  currentData != null) {
            updateCurrentDataInfo();
            updateInfoPanel();
            updateSpectraDataListView();
            updateSpectraDataListSelection();
        } else if (cmd.equals("updateselected") &&  currentData != null) {
            updateSelectedDataInfo();
            updateInfoPanel();
            updateSpectraDataListView();
            updateSpectraDataListSelection();
        } else if (cmd.equals("updateall") &&  
                    experimentData.getDataCount() != 0 ){
            updateAllDataInfo();
            updateSpectraDataListView();
            updateSpectraDataListSelection();
        } else if (cmd.equals("m-updatecurrent") && currentData != null) {
            updateCurrentMetaInfo();
            updateInfoPanel();
        } else if (cmd.equals("m-updateselected") && currentData != null) {
            updateSelectedMetaInfo();
            updateInfoPanel();
        } else if (cmd.equals("m-updateall") && 
                    experimentData.getDataCount() != 0 ) {
            updateAllMetaInfo();
	} else if(cmd.equals("sdl-update")){
	    updateSDLInfo();
        } else {
            // Any command not matched above ends here, including the update commands whose guards
            // failed.
            System.err.println("Action event not handeled in StreakCameraPanel...");
            System.err.println("Event is " + cmd);
        }
    }

    // ListSelectionListener
    public void valueChanged(ListSelectionEvent e) {
        // The event is skipped while a mouse drag is still changing the selection, so the fields
        // are reloaded once per finished change.
        if (e.getValueIsAdjusting())
            return;

        JList theList = (JList)e.getSource();
        // An empty selection keeps the previous selectedData. As a result, after setListData
        // clears the list, currentData still points to the earlier first selection.
        if (!theList.isSelectionEmpty()) {
            selectedData = theList.getSelectedIndices();
        }

        // make the first data the "current data"
        // update data header info
        if(experimentData.getDataCount() > 0 && selectedData != null) {
            // getSelectedIndices returns indices in ascending order, so the current item is the
            // topmost selected row. For example, selecting rows 4 and 2 makes row 2 current.
            currentData = experimentData.getData(selectedData[0]);
            updateInfoPanel();
        } 
    }

    // Item Listener
    public void itemStateChanged(ItemEvent e) {
	// Only the shared box is registered for item events, but the source is still checked before
	// the flag is changed.
	Object source = e.getItemSelectable();

	if(source == sdlSCB) {
	    if (e.getStateChange() == ItemEvent.SELECTED) {
		experimentData.setShared(true);

	    } else {
		experimentData.setShared(false);
	    }
        }
    }

    // update Info Panel with current data info
    private void updateInfoPanel() {

	// Precondition: currentData is non-null, its header has at least ten entries and its meta
	// array at least seven. Shorter arrays throw ArrayIndexOutOfBoundsException.
	String time_scale = null;

        // The type field is replaced by the current item's type on every refresh.
        type = currentData.getType();
        String[] header = currentData.getHeader();
        String[] dmeta = currentData.getMetaInfo();

        // set info panel
        minwlTF.setText(header[0]);
        // Setting the caret to 0 scrolls a long value so that its start is visible in the narrow
        // field.
        minwlTF.setCaretPosition(0);
        maxwlTF.setText(header[1]);
        maxwlTF.setCaretPosition(0);

        mintLabel.setText(header[2]);
        maxtLabel.setText(header[3]);

        dpLabel.setText(header[4]);

        laserTF.setText(header[5]);

        expLabel.setText(header[6]);
        nexpLabel.setText(header[7]);

        celltypeTF.setText(header[8]);

        notesTF.setText(header[9]);
        notesTF.setCaretPosition(0);

        // set meta info panel
        org1LB.setText(dmeta[0]);
        // Meta slots map as 0 organization, 1 laboratory, 2 owner, 3 email, 4 instrument, 5 date
        // and 6 page. The instrument label reads slot 4 even though it is placed out of order
        // here.
        lab1LB.setText(dmeta[1]);
        instLB.setText(dmeta[4]);
        owner1LB.setText(dmeta[2]);
        em1LB.setText(dmeta[3]);
        dateTF.setText(dmeta[5]);
        pageTF.setText(dmeta[6]);

        // Time Unit
	time_scale = header[header.length - 1];

	// The time unit comes from the last header entry. For example, a header ending in "ns" shows "
	// ns", and any value other than ps, ns or us is handled by the instrument fallback below.
	if( time_scale.equals("ps") ) {

	    timeLabel.setText(" ps");

	} else if( time_scale.equals("ns") ) {

	    timeLabel.setText(" ns");

	} else if( time_scale.equals("us") ) {   

	    timeLabel.setText(" us");

        } else {

	    // Fallback by instrument name: only the second name compared yields ns. The first name and
	    // any other value give ps. A null dmeta[4] throws here.
	    if( dmeta[4].equals("Hamamatsu StreakScope") ) {

		timeLabel.setText(" ps");

	    } else if (dmeta[4].equals("F900") ) {

		timeLabel.setText(" ns");

	    } else {

		timeLabel.setText(" ps");
	    }
	}
    }

    // Get/Set methods...

    // ExperimentData methods
    public void setExperimentData(ExperimentData edata) {
        // The whole set is replaced. The selection and current item are dropped, and the set counts as saved with no
        // file until setSpectraDataListFile is called.
        this.experimentData = edata;
        selectedData = null;
        currentData = null;
        dataList.clearSelection();
        updateSpectraDataListView();
	saved=true;
	file=null;

        // update SDL panel fields
        String[] meta = edata.getMetaInfo();
        // The set's meta array uses slots 0 to 4 for organization, laboratory, owner, email and
        // date. This differs from the per-item arrays, where slot 4 is the instrument.
        org2LB.setText(meta[0]);
        lab2LB.setText(meta[1]);
        owner2LB.setText(meta[2]);
        em2LB.setText(meta[3]);
	sdldateTF.setText(meta[4]);
	sdlnotesTA.setText(edata.getNotes());
	sdlSCB.setSelected(edata.isShared());
    }

    public ExperimentData getExperimentData() {
        return experimentData;
    }

    /**
     * The new item is appended at the end of the list, and the list is rebuilt. The set is marked
     * unsaved.
     */
    public void addSpectraData(SpectraData sdata) {
        experimentData.addData(sdata);
        // The rebuilt list shows no selection, so none is kept.
        selectedData = null;
        updateSpectraDataListView();
	saved=false;
    }

    /**
     * Appends every element in order. An empty array still rebuilds the list, clears selectedData
     * and marks the set unsaved.
     */
    public void addSpectraData(SpectraData[] sdata) {
        for(int i=0; i<sdata.length; i++) {
            experimentData.addData(sdata[i]);
        }
        selectedData = null;
        updateSpectraDataListView();
	saved=false;
    }

    /**
     * Patches existing items in place by name. An input with no matching name is ignored, and only
     * the first item with a matching name is changed.
     */
    public void updateSpectraData(SpectraData[] sdata) {
       
       for(int i=0;i<sdata.length;i++){

            // Inputs of type streakdata carry a bare set name and are merged into the matched item
            // by updateData. All other inputs carry a name with a "-" suffix and replace the
            // matched item's data array outright.
            if(sdata[i].getType().equals("streakdata")) {
                // Find the set name
                String name = sdata[i].getName();
                // The matched name is echoed to standard output.
                System.out.println(name);
                for(int j=0; j<experimentData.getDataCount(); j++) {
                    SpectraData sd = experimentData.getData(j);
                    String sdname = sd.getName();
                    if( name.equals(sdname) ) {
                        // The item's existing array is changed in place and then stored back
                        // through setData.
                        sd.setData(updateData(sd.getData(), sdata[i].getData()));
                        saved=false;
                        break;
                    }
                }

            } else {
                // Find the data name
                String[] na = sdata[i].getName().split("-");

                // This array is stored as it is in the matched item, so the input and the stored
                // item hold the same array.
                float[][] data=sdata[i].getData();

		// meta info is not used yet
                sdata[i].getMetaInfo();

                // The trailing "-" part is dropped to get the set name: "run-3" gives "run" and
                // "a-b-3" gives "a-b". With more than three parts only the first two are kept, so
                // "a-b-c-4" gives "a-b"; a name without a dash is taken whole.
                String name = "";
                if(na.length <= 2)
                    name = na[0];
                else
                    name = na[0] + "-" + na[1];

                // The search compares the reduced name with each item's name exactly, case
                // included. The list view is not rebuilt afterwards.
                for(int j=0; j<experimentData.getDataCount(); j++) {
                    SpectraData sd = experimentData.getData(j);
                    String sdname = sd.getName();
                    if( name.equals(sdname) ) {
                        sd.setData(data);
                        saved=false;
                        break;
                    }
                }
            }
        }
    }

    // copy new data into old data, skipping the first row and column
    private float[][] updateData(float[][] old_data, float[][] new_data) {
        // Row 0 and column 0 of old_data stay as they are, and new_data fills the rest offset by
        // one. For example, with a 3x4 old_data, new_data[0..1][0..2] is written to
        // old_data[1..2][1..3]. new_data needs at least old rows minus 1 rows and old columns
        // minus 1 columns, or an ArrayIndexOutOfBoundsException is thrown.
        for(int i=1; i<old_data.length; i++) {
            for(int j=1; j<old_data[0].length; j++) {
                old_data[i][j] = new_data[i-1][j-1];
            }
        }
        return old_data;
    }

    public SpectraData[] getSelectedSpectraData() {
        int dcount;
        SpectraData[] sdata=null;
        // Returns null, not an empty array, when nothing has been selected. Entries keep the
        // ascending index order of the selection.
        if(selectedData != null && experimentData != null) {
            dcount=selectedData.length;
            sdata = new SpectraData[dcount];
            for(int i=0; i<dcount; i++) {
                sdata[i]=experimentData.getData(selectedData[i]);
            }
        }
        return sdata;
    }

    // file methods
    public void setSpectraDataListFile(File file) {
        // file must be non-null, since its name is shown on the set card. The saved flag is left
        // as it is.
        this.file = file;
	filenameLB.setText(file.getName());
    }

    public File getSpectraDataListFile() {
        return this.file;
    }

    /**
     * Callers check this before discarding or replacing the set.
     */
    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean b){
	saved=b;
    }

    /**
     * Writes to the InstruView console and makes sure the console window is visible.
     */
    public void print(String text) {
        instruView.console.print(text);
        instruView.console.setVisible(true);
    }

    /**
     * This overrides the Component name, so every call returns the fixed string "streak" whatever
     * setName was given.
     */
    @Override
    public String getName(){
	return "streak";
    }

    // data List methods
    public void setMouseListener(MouseListener listener) {
        dataList.addMouseListener(listener);
    }

    // private methods

    // select all the data in the list
    private void selectAllData(){
        // Selecting indices 0 to count-1 fires valueChanged. That is how selectedData and
        // currentData are updated, rather than being set here. For example, with 3 items it
        // selects 0, 1 and 2 and makes item 0 current.
        if(experimentData != null) {
            int[] indices = new int[experimentData.getDataCount()];
            for(int i=0;i<indices.length;i++) indices[i]=i;
            dataList.setSelectedIndices(indices);
        }
    }

    // removed selected data from the list
    public void removeData(){
        // Removal relies on selectedData being in ascending order, as JList returns it. Each
        // earlier removal shifts later items up by one. currentData is left unchanged and may
        // still refer to a removed item.
        if(selectedData != null && experimentData.getDataCount() != 0) {
            for(int i=0; i<selectedData.length; i++) {
                // Subtracting i corrects for the items already removed. For example, with
                // selection {1, 3, 4} the calls remove index 1, then 3-1=2, then 4-2=2. These are
                // exactly the items that were at 1, 3 and 4.
                int index = selectedData[i]-i;
                experimentData.remove(index);
            }
            selectedData=null;
            updateSpectraDataListView();
	    saved=false;
            selectedData=null;
        }
    }

    // remove all data from list
    private void RemoveAllData(){
        // Replaces the set with a new empty one built from the constructor's meta array. It counts
        // as saved because there is nothing to write.
        selectedData=null; 
        experimentData = new ExperimentData("streak", meta);
        updateSpectraDataListView();
	saved=true;
    }

    // add new data to the list
    private void addData() {
        // Adding is delegated to InstruView's dialog, which is expected to call back with
        // addSpectraData.
        instruView.showAddSpectraDataDialog();
    }

    // update SpectraDataList
    public void updateSpectraDataListView(){
        // Each entry shows the item's toString, and positions in the list match the indices in
        // experimentData. That match lets selection indices be passed straight to getData.
        Vector v = experimentData.getData();
        Enumeration e = v.elements();
        int size  = v.size();
        String[] sd_names = new String[size];
        int i=0;
        while(e.hasMoreElements()) {
            SpectraData sd = (SpectraData)e.nextElement();
            sd_names[i]=sd.toString();
            i++;
        }
        // setListData clears any selection. Callers that need the selection back call
        // updateSpectraDataListSelection afterwards.
        dataList.setListData(sd_names);
        sdcLabel.setText(size+"");
    }

    // update SpectraDataList Selection
    private void updateSpectraDataListSelection(){
        // Re-applying the stored indices fires valueChanged, which reloads the fields from the
        // first selected item.
        if(selectedData != null) {
            dataList.setSelectedIndices(selectedData);
        }
    }

    // update data header info for current data
    private void updateCurrentDataInfo(){
        // Only header slots 0, 1, 5, 8 and 9 (wavelength range, laser, cell type, notes) are
        // editable. The other slots keep their stored values and are written back unchanged
        // through setHeader.
        String[] header = currentData.getHeader();
        header[0] = minwlTF.getText();
        header[1] = maxwlTF.getText();
        header[5] = laserTF.getText();
        header[8] = celltypeTF.getText();
        header[9] = notesTF.getText();
        currentData.setHeader(header);
	saved=false;
    }

    // update current data header info for each selected data
    private void updateSelectedDataInfo() {

        // A null selection makes this a no-op, although actionPerformed still refreshes the view
        // afterwards.
        if (selectedData == null) return;
        int dcount = selectedData.length;

        // currentData serves as the loop cursor so updateCurrentDataInfo can be reused; every
        // selected item gets the same field values, and the first selected item is made current
        // again afterwards.
        for(int i=0; i<dcount; i++) {
            currentData = experimentData.getData(selectedData[i]);
            updateCurrentDataInfo();
        }
        currentData = experimentData.getData(selectedData[0]);
    }

    // update data header for each data in the experiment
    private void updateAllDataInfo() {
        // currentData is put back after the loop.
        Vector expData = experimentData.getData();
        Enumeration theData = expData.elements();
        // The current item is saved here because the loop below uses currentData as its cursor.
        SpectraData current = currentData;
        while( theData.hasMoreElements() ) {
            currentData = (SpectraData)theData.nextElement();
            updateCurrentDataInfo();
        }
        currentData = current;
    }

    // update current meta data
    private void updateCurrentMetaInfo(){
        // Only date and page (slots 5 and 6) are written, directly into the array returned by
        // getMetaInfo, and no setter is called afterwards.
        String[] dmeta = currentData.getMetaInfo();
        dmeta[5] = dateTF.getText();
        dmeta[6] = pageTF.getText();
	saved=false;
    }

    // update current meta data info for each selected data
    private void updateSelectedMetaInfo() {
        // Same pattern as updateSelectedDataInfo: every selected item gets the same date and page.
        if (selectedData == null) return;
        int dcount = selectedData.length;
        for(int i=0; i<dcount; i++) {
            currentData = experimentData.getData(selectedData[i]);
            updateCurrentMetaInfo();
        }
        // The lowest selected item is made current again so that the next updateInfoPanel shows
        // it.
        currentData = experimentData.getData(selectedData[0]);
    }

    // update meta data for each data in the experiment
    private void updateAllMetaInfo() {
        // currentData is put back after the loop, and the panel is not refreshed.
        Vector expData = experimentData.getData();
        Enumeration theData = expData.elements();
        SpectraData current = currentData;
        while( theData.hasMoreElements() ) {
            currentData = (SpectraData)theData.nextElement();
            updateCurrentMetaInfo();
        }
        currentData = current;
    }

    // update data set info for the experiment
    private void updateSDLInfo() {
	// Only the date (slot 4) and the notes change. The owner details on the set card are labels
	// and are never written back.
	String[] meta=experimentData.getMetaInfo();
	meta[4] = sdldateTF.getText();
	experimentData.setNotes(sdlnotesTA.getText());
	saved=false;
    }

    private void showNoteBookDialog() {
	// A new notebook window is created each time it opens, and only while the set holds at least
	// one item. An empty set does nothing.
	if(experimentData.getDataCount() > 0 ){

	    noteBookDialog = new NoteBookDialog("Streak Camera Data Notebook", this);
	    noteBookDialog.setSize(800,700);
	    noteBookDialog.setVisible(true);
        }
    }

//  ExperimentPanel ineterface implementation...

    // get selected data for fitting
    public SpectraData getSpectraData() {
	// Used for fitting: returns the first selected item, or null when there is no selection.
	SpectraData sd = null;
	if( selectedData != null && experimentData != null) {
	    sd=experimentData.getData(selectedData[0]);
	}
	return sd;
    }

    // set data/results
    public void setSpectraData(String exptype, SpectraData[] sda){
	// The experiment type argument is ignored, and all items are appended as in addSpectraData.
	addSpectraData(sda);
    }

    public void setResults(String results) {

    }

    // get IRF
    public SpectraData getIRF() {
	// The instrument response comes from the same first selected item that getSpectraData returns.
	return getSpectraData();
    }

    // store IRF
    public void storeIRF() {

    }

}
