/*
 * Swing panel for a pump-probe experiment: a list of spectra on the left and, on the right, three
 * switchable cards showing the chosen item's header values, its metadata, and the list-wide
 * information. Selecting rows in the JList sets selectedData and currentData, and updateInfoPanel
 * copies currentData's header and meta arrays into the labels and fields. The Update buttons copy
 * the editable fields back to the current item, the selected items or every item. State shared
 * across methods is experimentData, the selection pair and the saved flag. Adding, sorting and
 * console output go through the InstruView passed in.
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
 * The panel listens to its own buttons, list and Shared box, and every button's action command is
 * routed through actionPerformed.
 */
public class PumpProbePanel extends JPanel implements
  ActionListener, ListSelectionListener, ItemListener, ExperimentPanel {

   private InstruView       instruView         = null;

   private ExperimentData   experimentData     = null;
   /**
    * List-wide metadata used when a fresh ExperimentData is built. Slots 0 to 3 hold organization,
    * laboratory, owner and email from InstruView properties, and slot 4 holds a date placeholder.
    */
   private String[]         meta                = new String[5];   
   private NoteBookDialog   noteBookDialog      = null;
   private JList            dataList            = null;

   private JPanel           cardPanel           = null;
   /**
    * Keys under which the three cards are added to cardPanel; actionPerformed passes the same keys
    * to CardLayout.show.
    */
   private static final String DATAINFO         = "datainfo";
   private static final String METADATAINFO     = "metadatainfo";
   private static final String SDLINFO          = "sdlinfo";
   
   private JLabel           filenameLB;
   private JLabel           org1LB,org2LB;
   private JLabel           lab1LB,lab2LB;
   private JLabel           owner1LB,owner2LB;
   private JLabel           em1LB,em2LB;
   private JLabel           instLB;
   private JLabel           sdcLabel;
   private JLabel           minLabel;
   private JLabel           maxLabel;
   private JLabel           dpLabel;
   private JLabel           delayLabel;
   private JLabel           unit1LB, unit2LB, unit3LB;
   private JLabel           itimeLabel;
   private JLabel           savgLabel;
   
   private JTextField       dateTF;
   private JTextField       sdldateTF;
   private JTextField       pageTF;
   private JTextField       laserTF;
   private JTextField       celltypeTF;
   private JTextField       notesTF;
   private JTextArea        sdlnotesTA          = null;

   private JCheckBox        sdlSCB              = null;

   /**
    * Indices of the selected rows, in the ascending order JList returns them, or null when nothing
    * is selected; removeData depends on that order.
    */
   private int[]            selectedData        = null;
   /**
    * Item whose values the Data and Meta cards show: the first selected row, or null after a new
    * list is loaded.
    */
   private SpectraData      currentData         = null;

   private String           type                = "pump-probe";
   private File             file                = null;
   /**
    * Set to false by any add, remove or field update, and set back to true only by
    * setExperimentData, RemoveAllData or setSaved.
    */
   private boolean          saved               = true;

   public PumpProbePanel(InstruView instruView) {

      this.instruView = instruView;

      setLayout(new BorderLayout());

      // create the dataListPanel + subpanels

      JPanel dataListPanel = new JPanel();
      dataListPanel.setLayout(new BoxLayout(dataListPanel, BoxLayout.Y_AXIS));
      TitledBorder  title1 = BorderFactory.createTitledBorder("Spectra Data List");
      dataListPanel.setBorder(title1);

      // create data list add SelectionListener, and in a scroll pane

      dataList = new JList();
      // Selection changes drive valueChanged, which keeps selectedData and currentData in step
      // with the list.
      dataList.addListSelectionListener(this);

      JScrollPane listScrollPane = new JScrollPane(dataList);
      listScrollPane.setPreferredSize(new Dimension(200, 320));
      dataListPanel.add(listScrollPane);

      dataListPanel.add(Box.createRigidArea(new Dimension(0,5)));

      // create dataListPanel  p1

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


      // create dataListPanel  p2

      JPanel dataListPanel_B = new JPanel();
      dataListPanel_B.setLayout(new FlowLayout(FlowLayout.CENTER));
      Insets insets = new Insets(2, 5, 2, 5);

      // The action commands are "sdlinfo", "datainfo" and "metainfo"; the last one differs from
      // its card key METADATAINFO, and actionPerformed maps it explicitly.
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

      // add dataListPanel

      add(dataListPanel, BorderLayout.CENTER);

      // create and add the card panel

      cardPanel = new JPanel();
      cardPanel.setLayout(new CardLayout());
      TitledBorder  title2 = BorderFactory.createTitledBorder("Data Information");
      cardPanel.setBorder(title2);

      cardPanel.add(getDataInfoPanel(), DATAINFO);
      cardPanel.add(getMetaDataInfoPanel(), METADATAINFO);
      cardPanel.add(getSDLInfoPanel(), SDLINFO);

      add(cardPanel,BorderLayout.EAST);

      // These property lookups fill slots 0 to 3 of the list-wide metadata; slot 4 is the date,
      // given a placeholder until the user edits it.
      meta[0]=InstruView.getProperty("organization");
      meta[1]=InstruView.getProperty("laboratory");
      meta[2]=InstruView.getProperty("owner");
      meta[3]=InstruView.getProperty("email");
      meta[4]="mm-dd-yyyy";
  
      // Starts with an empty list, so getDataCount is 0 and the count-guarded commands do nothing
      // until data is added.
      experimentData = new ExperimentData("pump-probe", meta);
   }

// create and return the Data Information panel

   private JPanel getDataInfoPanel() {

      JPanel infoPanel = new JPanel();
      infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

      JPanel cpanel = new JPanel();
      cpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      JLabel label = new JLabel("Spectra Data Count : ");
      cpanel.add(label);

      // Shows the number of items; updateSpectraDataListView rewrites it whenever the list is
      // rebuilt.
      sdcLabel = new JLabel("0");
      sdcLabel.setForeground(Color.red);
      cpanel.add(sdcLabel);

      cpanel.add(Box.createRigidArea(new Dimension(10,0)));

      JButton button = new JButton("Notebook");
      button.addActionListener(this);
      button.setActionCommand("notebook");
      cpanel.add(button);
      infoPanel.add(cpanel);

      // Data Range

      JPanel ip1 = new JPanel();
      ip1.setLayout(new FlowLayout(FlowLayout.LEFT));

      label = new JLabel("Data Range ");
      ip1.add(label);
      
      minLabel = new JLabel("0");
      minLabel.setForeground(Color.blue);
      ip1.add(minLabel);

      label = new JLabel(" To ");
      ip1.add(label);

      // Initial values are placeholders until updateInfoPanel fills in header slots 0 to 5 for the
      // current item.
      maxLabel = new JLabel("1000");
      maxLabel.setForeground(Color.blue);
      ip1.add(maxLabel);

      unit1LB = new JLabel(" nm");
      ip1.add(unit1LB);

      infoPanel.add(ip1);

      // Data Points + Delay

      JPanel ip2 = new JPanel();
      ip2.setLayout(new FlowLayout(FlowLayout.LEFT));

      label = new JLabel("Data Points ");
      ip2.add(label);

      dpLabel = new JLabel("0");
      dpLabel.setForeground(Color.blue);
      ip2.add(dpLabel);

      // The middle label and the two unit labels are swapped by updateInfoPanel according to the
      // item's profile direction.
      unit2LB = new JLabel(" Delay ");
      ip2.add(unit2LB);

      delayLabel = new JLabel("0");
      delayLabel.setForeground(Color.blue);
      ip2.add(delayLabel);

      unit3LB = new JLabel(" fs");
      ip2.add(unit3LB);

      infoPanel.add(ip2);

      // Int Time + Spectra Avg.

      JPanel ip3 = new JPanel();
      ip3.setLayout(new FlowLayout(FlowLayout.LEFT));

      label = new JLabel("Int. Time ");
      ip3.add(label);

      itimeLabel = new JLabel("2.0");
      itimeLabel.setForeground(Color.blue);
      ip3.add(itimeLabel);

      label = new JLabel(" msec Spectra Avg.");
      ip3.add(label);

      savgLabel = new JLabel("1");
      savgLabel.setForeground(Color.blue);
      ip3.add(savgLabel);

      infoPanel.add(ip3);

      // Laser

      JPanel ip4 = new JPanel();
      ip4.setLayout(new FlowLayout(FlowLayout.LEFT));

      label = new JLabel("Pump Wavelength ");
      ip4.add(label);

      laserTF = new JTextField("500.0", 6);
      // Pressing Enter in this field sends "updatecurrent", the same command as the Current
      // button. The command is ignored when no item is current.
      laserTF.addActionListener(this);
      laserTF.setActionCommand("updatecurrent");
      ip4.add(laserTF);

      label = new JLabel(" nm");
      ip4.add(label);

      infoPanel.add(ip4);

      // cell type

      JPanel ip5 = new JPanel();
      ip5.setLayout(new FlowLayout(FlowLayout.LEFT));

      label = new JLabel("Cell Type ");
      ip5.add(label);

      celltypeTF = new JTextField("Unknown", 18);
      ip5.add(celltypeTF);

      infoPanel.add(ip5);

      // notes

      JPanel ip6 = new JPanel();
      ip6.setLayout(new FlowLayout(FlowLayout.LEFT));

      label = new JLabel("Notes ");
      ip6.add(label);

      notesTF = new JTextField("None", 20);
      ip6.add(notesTF);

      infoPanel.add(ip6);

      // Update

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


// create and return panel for DataSet MetaData Information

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

      instLB = new JLabel(InstruView.getProperty("instrument.pump-probe"));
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
      // Enter in the date or page field acts as the metadata Current button, writing both fields
      // into slots 5 and 6 of the current item's meta array.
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

      // Attachments

      panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));

      JButton button = new JButton("Attachments");
      button.addActionListener(this);
      button.setActionCommand("attachments");
      panel.add(button);
      infoPanel.add(panel);

      infoPanel.add(Box.createRigidArea(new Dimension(0,15)));

      // Update/All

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
    * Builds the card for the list as a whole: file name, owner details, a date and notes that only
    * "sdl-update" writes back, and a Shared box that writes through immediately on each toggle.
    */
   private JPanel getSDLInfoPanel() {

      JPanel infoPanel = new JPanel();
      infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));

      JLabel label = new JLabel("File Name : ");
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

      // Edits here reach the ExperimentData only when the Update button on this card is pressed.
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
      scrollPane.setPreferredSize(new Dimension(275, 80));
      panel.add(scrollPane);

      infoPanel.add(panel);

      // shared/attachments/update

      panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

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
   }

   /**
    * Dispatches on the action command string. The update commands carry guards: with no current
    * item, or with an empty list for the "all" variants, the guard fails. The command then falls
    * through to the final branch, which only logs it to stderr.
    */
   public void actionPerformed(ActionEvent ae) {

    String cmd = ae.getActionCommand();
    if(cmd.equals("selectall")) {
       selectAllData();
    } else if(cmd.equals("unselect")) {
       // Clearing the selection also fires valueChanged with an empty selection. currentData keeps
       // its last value, so the cards still show that item.
       dataList.clearSelection();
       selectedData=null;
    } else if(cmd.equals("remove")){
       removeData();
    } else if(cmd.equals("add")) {
       addData();
    } else if(cmd.equals("datainfo")) {
       CardLayout cl = (CardLayout) cardPanel.getLayout();
       cl.show(cardPanel, DATAINFO);
    } else if(cmd.equals("metainfo")) {
       CardLayout cl = (CardLayout) cardPanel.getLayout();
       cl.show(cardPanel, METADATAINFO);
    } else if(cmd.equals("sdlinfo")) {
       CardLayout cl = (CardLayout) cardPanel.getLayout();
       cl.show(cardPanel, SDLINFO);
    } else if(cmd.equals("sort")) {
       instruView.showDataSortDialog();
    } else if (cmd.equals("notebook")) {
       showNoteBookDialog();

    } else if(cmd.equals("updatecurrent") && currentData != null) {
       updateCurrentDataInfo();
       updateInfoPanel();
    } else if(cmd.equals("updateselected") && currentData != null) {
       updateSelectedDataInfo();
       updateInfoPanel();
    } else if(cmd.equals("updateall") &&
              experimentData.getDataCount() != 0) {
       updateAllDataInfo();

    } else if(cmd.equals("m-updatecurrent") && currentData != null) {
       updateCurrentMetaInfo();
       updateInfoPanel();
    } else if(cmd.equals("m-updateselected") && currentData != null) {
       updateSelectedMetaInfo();
       updateInfoPanel();
    } else if(cmd.equals("m-updateall") &&
              experimentData.getDataCount() != 0) {
       updateAllMetaInfo();

    } else if(cmd.equals("sdl-update")) {
       updateSDLInfo();
    } else {
       System.err.println("Action event not handeled in PumpProbePanel");
       System.err.println("Event is " + cmd);
    }
  }

  // ListSelectionListener methods

  public void valueChanged(ListSelectionEvent e) {

    // Ignores the interim events JList sends while a drag selection is still changing and acts
    // only on the final one.
    if (e.getValueIsAdjusting()) return;

    JList theList = (JList)e.getSource();

    if(theList.isSelectionEmpty() == false) {
       selectedData = theList.getSelectedIndices();
    }
    else {
       // An empty selection, such as after the list is rebuilt, forgets the last choice.
       selectedData = null;
    }

    // The first selected index becomes currentData. For example, selecting rows 2 and 5 shows row
    // 2 on the cards.
    if(experimentData.getDataCount() > 0 && selectedData != null) {
       currentData = experimentData.getData(selectedData[0]);
       updateInfoPanel();
    }
  }

  /**
   * Mirrors the Shared box straight into experimentData; setExperimentData's setSelected call also
   * lands here.
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getItemSelectable();

    if ( source == sdlSCB ) {
       if (e.getStateChange() == ItemEvent.SELECTED) {
          experimentData.setShared(true);
       } else {
          experimentData.setShared(false);
       }
    }
  }
// private methods

  private void updateInfoPanel() {

    // Header slots are 0 min, 1 max, 2 data points, 3 delay or wavelength, 4 integration time, 5
    // spectra average, 6 pump wavelength, 7 cell type and 8 notes. Only slots 6 to 8 are editable.
    type = currentData.getType();
    String[] header = currentData.getHeader();
    String[] dmeta  = currentData.getMetaInfo();

    minLabel.setText(header[0]);
    maxLabel.setText(header[1]);
    dpLabel.setText(header[2]);
    delayLabel.setText(header[3]);
    itimeLabel.setText(header[4]);
    savgLabel.setText(header[5]);
    laserTF.setText(header[6]);
    celltypeTF.setText(header[7]);
    notesTF.setText(header[8]);

    // For a horizontal profile the range is in nm and the second value is a delay in fs. Any other
    // direction swaps them: the range is in fs and the second value is a wavelength in nm.
    int pd = currentData.getProfileDirection();

    if ( pd == InstruView.HORIZONTAL_PROFILE ) {
       unit1LB.setText(" nm");
       unit2LB.setText(" Delay");
       unit3LB.setText(" fs");
    } else {
       unit1LB.setText(" fs");
       unit2LB.setText(" Wavelength");
       unit3LB.setText(" nm");
    }
  
    // Item metadata order differs from label order. Slot 4 holds the instrument, 5 the date and 6
    // the page.
    org1LB.setText(dmeta[0]);
    lab1LB.setText(dmeta[1]);
    instLB.setText(dmeta[4]);
    owner1LB.setText(dmeta[2]);
    em1LB.setText(dmeta[3]);
    dateTF.setText(dmeta[5]);
    pageTF.setText(dmeta[6]);
  }

// public methods

  public void setExperimentData(ExperimentData edata) {

     experimentData = edata;
     // selectedData is nulled before the selection is cleared, so valueChanged never reads the old
     // indices against the new list.
     selectedData=null;
     currentData=null;
     dataList.clearSelection();
     // Rebuilding the list after the selection is cleared leaves the cards showing their previous
     // text until a row is chosen.
     updateSpectraDataListView();
     saved = true;
     file = null;
 
     // This local meta shadows the field and holds the loaded list's metadata, with the date in
     // slot 4.
     String[] meta = edata.getMetaInfo();
     org2LB.setText(meta[0]);
     lab2LB.setText(meta[1]);
     owner2LB.setText(meta[2]);
     em2LB.setText(meta[3]);

     sdldateTF.setText(meta[4]);

     sdlnotesTA.setText(edata.getNotes());

     // experimentData is already replaced at this point, so the itemStateChanged this may trigger
     // writes the same value back to the new list.
     sdlSCB.setSelected(edata.isShared());
  }

  public ExperimentData getExperimentData() {
     return experimentData;
  }

  public void addSpectraData(SpectraData sda) {
     experimentData.addData(sda);
     updateSpectraDataListView();
     saved = false;
  }

  /**
   * Adds every item first and rebuilds the list view once, rather than once per item.
   */
  public void addSpectraData(SpectraData[] sda) {
     for(int i=0; i<sda.length; i++) {
        experimentData.addData(sda[i]);
     }
        updateSpectraDataListView();
        saved = false;
  }

  /**
   * Matches incoming items to existing ones by name after dropping the trailing suffix, and
   * replaces only their data arrays. Items with no match are skipped. A list holding duplicate
   * names updates only the first.
   */
  public void updateSpectraData(SpectraData[] sda) {
     for(int i=0; i<sda.length; i++) {
        String na[]   = sda[i].getName().split("-");
        float[][] data = sda[i].getData();
        sda[i].getMetaInfo();
        String name = "";
        // For example, "scan-1" splits into two parts and matches "scan". "scan-a-1" has more
        // parts, and only the first two are kept, giving "scan-a".
        if ( na.length == 2 ) {            // name-1
           name = na[0];
        } else {
           name=na[0] + "-" + na[1];       // name-date-1
        }
        for(int j=0; j < experimentData.getDataCount(); j++) {
           SpectraData sd = experimentData.getData(j);
           String sdname = sd.getName();
           if ( name.equals(sdname) ) {
              sd.setData(data);
              saved = false;
              break;
           }
        }
     }
  }

  /**
   * Returns null rather than an empty array when nothing is selected. Entries follow
   * selectedData's ascending order.
   */
  public SpectraData[] getSelectedSpectraData() {

     SpectraData[] sda = null;
     if(selectedData != null && experimentData != null) {
        int dcount = selectedData.length;
        sda = new SpectraData[dcount];
        for(int i=0; i<dcount; i++) {
           sda[i] = experimentData.getData(selectedData[i]);
        }
     }
     return sda;
  }

  /**
   * Also shows the file's short name on the list card; a null file would fail at getName.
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
    saved = b;
  }

  /**
   * Writes the text to the InstruView console and makes the console visible.
   */
  public void print(String text) {
    instruView.console.print(text);
    instruView.console.setVisible(true);
  }

  public void setMouseListener(MouseListener listener) {
    dataList.addMouseListener(listener);
  }

// local methods

  public String getName() {

      // Returns a fixed identifier instead of the component name set through setName.
      return "pump-probe";
  }

  private void selectAllData() {
     if(experimentData != null)  {
        // Builds the indices 0 to n-1. Setting them fires valueChanged, which sets selectedData
        // and makes row 0 current. An empty list gives an empty array and no selection.
        int[] indices = new int[experimentData.getDataCount()];
        for(int i=0; i< indices.length; i++) {
           indices[i]=i;
        }
        dataList.setSelectedIndices(indices);
     }
  }

  public void removeData() {

     // Each removal shifts later rows up by one, so the i-th ascending index is reduced by i. For
     // example, selecting rows 1, 3 and 4 removes index 1, then 3-1=2, then 4-2=2, which are the
     // original rows 1, 3 and 4.
     if(selectedData != null && experimentData.getDataCount() != 0) {

        for(int i=0; i<selectedData.length; i++) {
           int index = selectedData[i] - i;  // altered by the removal of items
           experimentData.remove(index);
        }
        selectedData=null;
        updateSpectraDataListView();
        saved = false;
        selectedData = null;
     }
  }

  /**
   * Replaces the list with an empty one built from the constructor's metadata and marks it saved.
   */
  private void RemoveAllData() {
     selectedData = null;
     experimentData = new ExperimentData("pump-probe", meta);
     updateSpectraDataListView();
     saved = true;
  }

  private void addData() {
    instruView.showAddSpectraDataDialog();
  }

  /**
   * Rebuilds the JList model from each item's toString. Replacing the list data drops the JList
   * selection, so valueChanged nulls selectedData.
   */
  public void updateSpectraDataListView() {

     Vector v=experimentData.getData();
     Enumeration e = v.elements();
     int size = v.size();
     String[] sd_names = new String[size];

     int i=0;
     while(e.hasMoreElements()) {
        SpectraData sd = (SpectraData)e.nextElement();
        sd_names[i]=sd.toString();
        i++;
     }
     dataList.setListData(sd_names);
     sdcLabel.setText(size + "");
 }

// Update current items

  private void updateCurrentDataInfo() {

     // Writes the three editable fields into slots 6 to 8 of the array getHeader returns and
     // leaves slots 0 to 5 as they were. currentData must be non-null, which actionPerformed
     // checks.
     String[] header = currentData.getHeader();

     header[6] = laserTF.getText();
     header[7] = celltypeTF.getText();
     header[8] = notesTF.getText();
     saved = false;

  }

// Update selected items

  private void updateSelectedDataInfo() {

     // Applies the same field values to every selected item by moving currentData through them.
     // currentData is then reset to the first selected item to match valueChanged.
     if (selectedData == null) return;

     int dcount = selectedData.length;
     for(int i=0; i<dcount; i++) {
        currentData = experimentData.getData(selectedData[i]);
        updateCurrentDataInfo();
     }
     currentData = experimentData.getData(selectedData[0]);
  }

// Update

  private void updateAllDataInfo() {

     Vector expData = experimentData.getData();
     Enumeration theData = expData.elements();

     // Saving and restoring currentData keeps the cards bound to the item the user was viewing. If
     // it was null, it stays null.
     SpectraData current = currentData;
     while(theData.hasMoreElements()) {
        // The loop moves currentData through every item; it is put back afterwards.
        currentData = (SpectraData)theData.nextElement();
        updateCurrentDataInfo();
     }
     currentData = current;
  }

  private void updateCurrentMetaInfo() {

     // Writes the date and page fields into slots 5 and 6 of the current item's meta array; the
     // other meta slots are display-only.
     String[] dmeta  = currentData.getMetaInfo();
     dmeta[5] = dateTF.getText();
     dmeta[6] = pageTF.getText();

     saved = false;
  }

// Update selected items

  private void updateSelectedMetaInfo() {

     if (selectedData == null) return;

     // Same pattern as updateSelectedDataInfo, but copies the date and page instead of the header
     // fields.
     int dcount = selectedData.length;
     for(int i=0; i<dcount; i++) {
        currentData = experimentData.getData(selectedData[i]);
        updateCurrentMetaInfo();
     }
     currentData = experimentData.getData(selectedData[0]);
  }

// Update

  private void updateAllMetaInfo() {

     Vector expData = experimentData.getData();
     Enumeration theData = expData.elements();

     // currentData is saved before the loop and put back afterwards, as in updateAllDataInfo.
     SpectraData current = currentData;
     while(theData.hasMoreElements()) {
        currentData = (SpectraData)theData.nextElement();
        updateCurrentMetaInfo();
     }
     currentData = current;
  }

  private void updateSDLInfo() {

     // Slot 4 of the list-wide metadata is the date; organization, laboratory, owner and email
     // stay as they were loaded.
     String[] meta  = experimentData.getMetaInfo();

     meta[4] = sdldateTF.getText();
     experimentData.setNotes(sdlnotesTA.getText());
     saved = false;
  }

  private void showNoteBookDialog() {

      // Opens nothing while the list is empty. Otherwise it builds a new 800 by 700 dialog each
      // time, given this panel.
      if (experimentData.getDataCount() > 0) {
         noteBookDialog = new NoteBookDialog("Pump-Probe Data Notebook", this);
         noteBookDialog.setSize(800, 700);
         noteBookDialog.setVisible(true);
      }
  }
}
