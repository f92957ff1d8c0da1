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

public class XYDataPanel extends JPanel implements ActionListener,ListSelectionListener,ItemListener,ExperimentPanel,SpectraDataSource {
/*
Panel for instrument data access. Allows the user to select an action to perform on a spectra data object
*/
  private InstruView instruView=null;
  private ExperimentData experimentData=null;
  private String[] meta=new String[5];
  private NoteBookDialog noteBookDialog=null;
  private JList dataList=null;
  private JPanel cardPanel=null;
  private static final String DATAINFO="datainfo";
  private static final String METADATAINFO="metadatainfo";
  private static final String SDLINFO="sdlinfo";
  private JLabel filenameLB=null;
  private JLabel org1LB=null;
  private JLabel org2LB=null;
  private JLabel lab1LB=null;
  private JLabel lab2LB=null;
  private JLabel owner1LB=null;
  private JLabel owner2LB=null;
  private JLabel em1LB=null;
  private JLabel em2LB=null;
  private JLabel instLB=null;
  private JLabel sdcLB=null;
  private JLabel minLB=null;
  private JLabel maxLB=null;
  private JLabel unitsLB=null;
  private JLabel dpLB=null;
  private JLabel descriptionLB=null;
  private JTextField dateTF=null;
  private JTextField sdldateTF=null;
  private JTextField pageTF=null;
  private JTextField note1TF=null;
  private JTextField note2TF=null;
  private JTextField note3TF=null;
  private JTextArea sdlnotesTA=null;
  private JCheckBox sdlSCB=null;
  private int[] selectedData=null;
  private SpectraData currentData=null;
  private File file=null;
  private boolean saved=true;

  public XYDataPanel(InstruView instruView) {
  /*
  XYDataPanel is used as the display panel for XY Data.
  */
    this.instruView=instruView;
    setLayout(new BorderLayout());
    //create a panel for the data list and associated buttons
    JPanel dataListPanel=new JPanel();
    dataListPanel.setLayout(new BoxLayout(dataListPanel,BoxLayout.Y_AXIS));
    TitledBorder title1=BorderFactory.createTitledBorder("Spectra Data List");
    dataListPanel.setBorder(title1);
    dataList=new JList();
    dataList.addListSelectionListener(this);
    JScrollPane listScrollPane=new JScrollPane(dataList);
      // The preferred size sets the list's share of the CENTER area beside the info cards.
      listScrollPane.setPreferredSize(new Dimension(200,320));
    dataListPanel.add(listScrollPane);
    dataListPanel.add(Box.createRigidArea(new Dimension(0,5)));
    JPanel dataListPanel_A=new JPanel();
    dataListPanel_A.setLayout(new GridLayout(2,2));
    JButton button=new JButton("Select All");
    button.addActionListener(this);
    button.setActionCommand("selectall");
    dataListPanel_A.add(button);
    button=new JButton("UnSelect");
    button.addActionListener(this);
    button.setActionCommand("unselect");
    dataListPanel_A.add(button);
    button=new JButton("Remove");
    button.addActionListener(this);
    button.setActionCommand("remove");
    dataListPanel_A.add(button);
    button=new JButton("Add");
    button.addActionListener(this);
    button.setActionCommand("add");
    dataListPanel_A.add(button);
    dataListPanel.add(dataListPanel_A);
    //row 3
    JPanel dataListPanel_B=new JPanel();
    dataListPanel_B.setLayout(new FlowLayout(FlowLayout.CENTER));
    Insets insets=new Insets(2,5,2,5);
    button=new JButton("SDL ?");
    button.addActionListener(this);
    button.setActionCommand("sdlinfo");
    button.setMargin(insets);
    dataListPanel_B.add(button);
    button=new JButton("Data ?");
    button.addActionListener(this);
    button.setActionCommand("datainfo");
    button.setMargin(insets);
    dataListPanel_B.add(button);
    button=new JButton("Meta ?");
    button.addActionListener(this);
    button.setActionCommand("metainfo");
    button.setMargin(insets);
    dataListPanel_B.add(button);
    button=new JButton("Sort");
    button.addActionListener(this);
    button.setActionCommand("sort");
    button.setMargin(insets);
    dataListPanel_B.add(button);
    dataListPanel.add(dataListPanel_B);
    add(dataListPanel,BorderLayout.CENTER);
    // now a panel to register detailed information about the data
    cardPanel=new JPanel();
    cardPanel.setLayout(new CardLayout());
    TitledBorder title2=BorderFactory.createTitledBorder("Data Information");
    cardPanel.setBorder(title2);
    // Cards are added and shown under these constants. The button commands are translated to them
    // in actionPerformed, and "metainfo" differs from METADATAINFO.
    cardPanel.add(getDataInfoPanel(),DATAINFO);
    cardPanel.add(getMetaDataInfoPanel(),METADATAINFO);
    cardPanel.add(getSDLInfoPanel(),SDLINFO);
    add(cardPanel,BorderLayout.EAST);
    // meta is kept as a field so RemoveAllData can build a new empty set with the same defaults.
    // Slot 4 holds a date placeholder.
    meta[0]=InstruView.getProperty("organization");
    meta[1]=InstruView.getProperty("laboratory");
    meta[2]=InstruView.getProperty("owner");
    meta[3]=InstruView.getProperty("email");
    meta[4]="mm-dd-yyyy";
    experimentData=new ExperimentData("xydata",meta);
  }

  private JPanel getDataInfoPanel() {
    JPanel infoPanel=new JPanel();
    infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
    //row one
    JPanel cpanel=new JPanel();
      cpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel label=new JLabel("Spectra Data Count : ");
    cpanel.add(label);
    sdcLB=new JLabel("0");
    sdcLB.setForeground(Color.red);
    cpanel.add(sdcLB);
    cpanel.add(Box.createRigidArea(new Dimension(10,0)));
    JButton button=new JButton("Notebook");
    button.addActionListener(this);
    button.setActionCommand("notebook");
    cpanel.add(button);
    infoPanel.add(cpanel);
    //row two
    JPanel ip1=new JPanel();
      ip1.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Data Range ");
    ip1.add(label);
    minLB=new JLabel("0");
      minLB.setForeground(Color.blue);
    ip1.add(minLB);
    label=new JLabel(" To ");
    ip1.add(label);
    maxLB=new JLabel("1000");
      maxLB.setForeground(Color.blue);
    ip1.add(maxLB);
    unitsLB=new JLabel(" n/a");
    ip1.add(unitsLB);
    infoPanel.add(ip1);
    //row three
    JPanel ip2=new JPanel();
      ip2.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Data Points ");
    ip2.add(label);
    dpLB=new JLabel("0");
      dpLB.setForeground(Color.blue);
    ip2.add(dpLB);
    infoPanel.add(ip2);
    //row four
    JPanel ip3=new JPanel();
      ip3.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Type : ");
    ip3.add(label);
    descriptionLB=new JLabel("XY Data");
      descriptionLB.setForeground(Color.blue);
    ip3.add(descriptionLB);
    infoPanel.add(ip3);
    //row five
    JPanel ip4=new JPanel();
      ip4.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Note 1 ");
    ip4.add(label);
    note1TF=new JTextField("none",20);
    note1TF.addActionListener(this);
    note1TF.setActionCommand("updatecurrent");
    ip4.add(note1TF);
    infoPanel.add(ip4);
    //row six
    JPanel ip5=new JPanel();
      ip5.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Note 2 ");
    ip5.add(label);
    note2TF=new JTextField("none",20);
    note2TF.addActionListener(this);
    note2TF.setActionCommand("updatecurrent");
    ip5.add(note2TF);
    infoPanel.add(ip5);
    //row seven
    JPanel ip6=new JPanel();
      ip6.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Note 3 ");
    ip6.add(label);
    note3TF=new JTextField("none",20);
    note3TF.addActionListener(this);
    note3TF.setActionCommand("updatecurrent");
    ip6.add(note3TF);
    infoPanel.add(ip6);
    //row eight
    JPanel ip7=new JPanel();
      ip7.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Update");
    ip7.add(label);
    button=new JButton("Current");
    button.addActionListener(this);
    button.setActionCommand("updatecurrent");
    ip7.add(button);
    button=new JButton("Selected");
    button.addActionListener(this);
    button.setActionCommand("updateselected");
    ip7.add(button);
    button=new JButton("All");
    button.addActionListener(this);
    button.setActionCommand("updateall");
    ip7.add(button);
    infoPanel.add(ip7);
    return infoPanel;
  }

  private JPanel getMetaDataInfoPanel() {
  /*
  This method returns a panel to display/alter the meta data information associated with the data selected.
  */
    JPanel infoPanel=new JPanel();
    infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
    //row one
    JPanel panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel label=new JLabel("Organization : ");
    panel.add(label);
    org1LB=new JLabel(InstruView.getProperty("organization"));
    org1LB.setForeground(Color.blue);
    panel.add(org1LB);
    infoPanel.add(panel);
    //row two
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Laboratory : ");
    panel.add(label);
    lab1LB=new JLabel(InstruView.getProperty("laboratory"));
    lab1LB.setForeground(Color.blue);
    panel.add(lab1LB);
    infoPanel.add(panel);
    //row three
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Instrument : ");
    panel.add(label);
    instLB=new JLabel("XY Data Instrument");
    instLB.setForeground(Color.blue);
    panel.add(instLB);
    infoPanel.add(panel);
    //row four
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Owner : ");
    panel.add(label);
    owner1LB=new JLabel(InstruView.getProperty("owner"));
    owner1LB.setForeground(Color.blue);
    panel.add(owner1LB);
    infoPanel.add(panel);
    //row five
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Email : ");
    panel.add(label);
    em1LB=new JLabel(InstruView.getProperty("email"));
    em1LB.setForeground(Color.blue);
    panel.add(em1LB);
    infoPanel.add(panel);
    //row six
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Date : ");
    panel.add(label);
    dateTF=new JTextField("dd-mm-yyyy",8);
    dateTF.addActionListener(this);
    dateTF.setActionCommand("m-updatecurrent");
    panel.add(dateTF);
    label=new JLabel("Page : ");
    panel.add(label);
    pageTF=new JTextField("10",4);
    pageTF.addActionListener(this);
    pageTF.setActionCommand("m-updatecurrent");
    panel.add(pageTF);
    infoPanel.add(panel);
    //row seven
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JButton button=new JButton("Attachments");
    button.addActionListener(this);
    button.setActionCommand("attachments");
    panel.add(button);
    infoPanel.add(panel);
    infoPanel.add(Box.createRigidArea(new Dimension(0,15)));
    //row eight
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Update");
    panel.add(label);
    button=new JButton("Current");
    button.addActionListener(this);
    button.setActionCommand("m-updatecurrent");
    panel.add(button);
    button=new JButton("Selected");
    button.addActionListener(this);
    button.setActionCommand("m-updateselected");
    panel.add(button);
    button=new JButton("All");
    button.addActionListener(this);
    button.setActionCommand("m-updateall");
    panel.add(button);
    infoPanel.add(panel);
    return infoPanel;
  }

  private JPanel getSDLInfoPanel() {
  /*
  This method returns the panel to display the info about the SDL.
  */
    JPanel infoPanel=new JPanel();
    infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
    //row one
    JPanel panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel label=new JLabel("File Name : ");
    panel.add(label);
    filenameLB=new JLabel("not set");
    filenameLB.setForeground(Color.blue);
    panel.add(filenameLB);
    infoPanel.add(panel);
    //row two
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Organization : ");
    panel.add(label);
    org2LB=new JLabel(InstruView.getProperty("organization"));
    org2LB.setForeground(Color.blue);
    panel.add(org2LB);
    infoPanel.add(panel);
    //row three
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Laboratory : ");
    panel.add(label);
    lab2LB=new JLabel(InstruView.getProperty("laboratory"));
    lab2LB.setForeground(Color.blue);
    panel.add(lab2LB);
    infoPanel.add(panel);
    //row four
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Owner : ");
    panel.add(label);
    owner2LB=new JLabel(InstruView.getProperty("owner"));
    owner2LB.setForeground(Color.blue);
    panel.add(owner2LB);
    infoPanel.add(panel);
    //row five
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Email : ");
    panel.add(label);
    em2LB=new JLabel(InstruView.getProperty("email"));
    em2LB.setForeground(Color.blue);
    panel.add(em2LB);
    infoPanel.add(panel);
    //row six
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label=new JLabel("Date : ");
    panel.add(label);
    sdldateTF=new JTextField("mm-dd-yyyy",8);
    panel.add(sdldateTF);
    infoPanel.add(panel);
    //row seven/eight
    panel=new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    sdlnotesTA=new JTextArea("notes go here");
    sdlnotesTA.setFont(new Font("Serif",Font.PLAIN,12));
    sdlnotesTA.setLineWrap(true);
    sdlnotesTA.setWrapStyleWord(true);
    JScrollPane scrollPane=new JScrollPane(sdlnotesTA);
    scrollPane.setPreferredSize(new Dimension(275,80));
    panel.add(scrollPane);
    infoPanel.add(panel);
    panel=new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
    sdlSCB=new JCheckBox("Shared");
    sdlSCB.addItemListener(this);
    panel.add(sdlSCB);
    JButton button=new JButton("Attachments");
    button.addActionListener(this);
    button.setActionCommand("sdl-attachments");
    panel.add(button);
    panel.add(Box.createHorizontalGlue());
    button=new JButton("Update");
    button.addActionListener(this);
    button.setActionCommand("sdl-update");
    panel.add(button);
    infoPanel.add(panel);
    return infoPanel;
  }

  public void actionPerformed(ActionEvent ae) {
  /*
  This method processes action events for data access.
  */
    String cmd=ae.getActionCommand();
    if(cmd.equals("selectall"))
      selectAllData();
    else if(cmd.equals("unselect")) {
      dataList.clearSelection();
      // valueChanged clears the previous indices when the selection becomes empty; they are also
      // cleared here, so Remove and the update commands never act on the old selection.
      selectedData=null;
    }
    else if(cmd.equals("remove"))
      removeData();
      else if(cmd.equals("add"))
        addData();
        else if(cmd.equals("datainfo")) {
          // The cardPanel layout was set to CardLayout in the constructor, so the cast holds.
          CardLayout cl=(CardLayout)cardPanel.getLayout();
          cl.show(cardPanel,DATAINFO);
        }
        else if(cmd.equals("metainfo")) {
          CardLayout cl=(CardLayout)cardPanel.getLayout();
          cl.show(cardPanel,METADATAINFO);
        }
        else if(cmd.equals("sdlinfo")) {
          CardLayout cl=(CardLayout)cardPanel.getLayout();
          cl.show(cardPanel,SDLINFO);
        }
        else if(cmd.equals("sort"))
          instruView.showDataSortDialog();
        else if(cmd.equals("notebook"))
          showNoteBookDialog();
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
          System.err.println("Action event not handeled in XYDataPanel");
          System.err.println("Event is "+cmd);
        }
  }  

  public void valueChanged(ListSelectionEvent e) {
  /*
  This method updates the panel with data information when a spectra data is selected.
  */
    if (e.getValueIsAdjusting())
      return;
    JList theList=(JList)e.getSource();
    // An empty selection, such as after the list is rebuilt, resets selectedData to null.
    if (!theList.isSelectionEmpty()) {
      selectedData=theList.getSelectedIndices();
    }
    else {
      selectedData=null;
    }
    if(experimentData.getDataCount()>0 && selectedData!=null) {
      // The panel always shows the first selected entry, even when several are selected.
      currentData=experimentData.getData(selectedData[0]);
      updateInfoPanel();
    }
  }

  public void itemStateChanged(ItemEvent e) {
  /*
  This method processes item events for checkboxes in the panel.
  */
    Object source=e.getItemSelectable();
    // Only the "Shared" checkbox is handled. The flag goes straight to the current ExperimentData.
    if(source==sdlSCB) {
      if(e.getStateChange()==ItemEvent.SELECTED)
        experimentData.setShared(true);
      else
        experimentData.setShared(false);
    }
  }

  private void updateInfoPanel() {
  /*
  This method updates the info panel with currently selected data.
  */
    currentData.getType();
    // The header must have at least 11 entries and the meta info at least 7. Slots 4 to 6 of the
    // header are not shown here. currentData must be non-null, which every caller checks first.
    String[] header=currentData.getHeader();
    String[] dmeta=currentData.getMetaInfo();
    minLB.setText(header[0]);
    maxLB.setText(header[1]);
    dpLB.setText(header[2]);
    unitsLB.setText(header[3]);
    descriptionLB.setText(header[7]);
    note1TF.setText(header[8]);
    note2TF.setText(header[9]);
    note3TF.setText(header[10]);
    // Per-spectrum meta order is 0 organization, 1 laboratory, 2 owner, 3 email, 4 instrument, 5
    // date, 6 page. This differs from the experiment-level meta, where slot 4 is the date.
    org1LB.setText(dmeta[0]);
    lab1LB.setText(dmeta[1]);
    instLB.setText(dmeta[4]);
    owner1LB.setText(dmeta[2]);
    em1LB.setText(dmeta[3]);
    dateTF.setText(dmeta[5]);
    pageTF.setText(dmeta[6]);
  }
  
  public void setExperimentData(ExperimentData edata) {
  /*
  Sets the ExperimentData in the XYDataPanel to the specified ExperimentData. The datalist display is then created and
  updated. The text fields and labels at the bottom of the panel are also updated.
  */
    experimentData=edata;
    // The selection is cleared before the list is rebuilt. With selectedData already null, any
    // valueChanged this triggers does nothing, so it never indexes into the new set with old
    // indices.
    selectedData=null;
    currentData=null;
    dataList.clearSelection();
    updateSpectraDataListView();
    // A newly set experiment counts as saved and has no file until setSpectraDataListFile is
    // called.
    saved=true;
    file=null;
    String[] meta=edata.getMetaInfo();
    // Experiment meta order is 0 organization, 1 laboratory, 2 owner, 3 email, 4 date, the same
    // order the constructor builds.
    org2LB.setText(meta[0]);
    lab2LB.setText(meta[1]);
    owner2LB.setText(meta[2]);
    em2LB.setText(meta[3]);
    sdldateTF.setText(meta[4]);
    sdlnotesTA.setText(edata.getNotes());
    // experimentData is assigned first because setSelected fires itemStateChanged when the state
    // changes, and that handler writes the shared flag to experimentData.
    sdlSCB.setSelected(edata.isShared());
  }

  public ExperimentData getExperimentData() {
  /*
  This method returns the ExperimentData associated with this XYDataPanel
  */
    return experimentData;
  }

  public void addSpectraData(SpectraData sd) {
  /*
  Adds a single SpectraData object to the list of data for this panel.
  */
    experimentData.addData(sd);
    updateSpectraDataListView();
    // Any addition marks the data as unsaved.
    saved=false;
  }

  public void addSpectraData(SpectraData[] sda) {
  /*
  Adds an array of SpectraData objects to the list of data for this panel.
  */
    for(int i=0;i<sda.length;i++) {
      experimentData.addData(sda[i]);
    }
    updateSpectraDataListView();
    saved=false;
  }
  
  public void updateSpectraData(SpectraData[] sda) {
  /*
  Updates the current spectra data in experimentData with the processed spectra.
  */
    for(int i=0;i<sda.length;i++) {
      String[] na=(sda[i].getName()).split("-");
      float[][] data=sda[i].getData();
      sda[i].getMetaInfo();
      String name="";
      // A name with one dash keeps the part before it, as in "abc-p" giving "abc". Otherwise the
      // first two parts are rejoined, so "abc-1-p" gives "abc-1" and "a-b-c-d" gives "a-b".
      if(na.length==2)
        name=na[0];
      else
        name=na[0]+"-"+na[1];
      for(int j=0;j<experimentData.getDataCount();j++) {
        SpectraData sd=experimentData.getData(j);
        String sdname=sd.getName();
        // Only the first list entry with a matching name takes the new data. Processed spectra
        // that match no entry are passed over, and saved is left unchanged for them.
        if(name.equals(sdname)) {
          sd.setData(data);
          // Only a successful match marks the data as unsaved.
          saved=false;
          break;
        }
      }
    }
  }

  public SpectraData[] getSelectedSpectraData() {
  /*
  Returns the selected SpectraData to the caller.
  */
    SpectraData[] sda=null;
    if(selectedData!=null && experimentData!=null) {
      // Entries come back in selection order. When nothing is selected the result is null, not an
      // empty array.
      int dcount=selectedData.length;
      sda=new SpectraData[dcount];
      for(int i=0;i<dcount;i++) {
        sda[i]=experimentData.getData(selectedData[i]);
      }
    }
    return sda;
  }

  public void setSpectraDataListFile(File file) {
  /*
  Sets the name of the file to be used when saving the experiment data to a file.
  */
    this.file=file;
    // file must not be null, because its name is shown at once.
    filenameLB.setText(file.getName());
  }

  public File getSpectraDataListFile() {
  /*
  Returns the current File object for this XYDataPanel
  */
    return file;
  }

  public boolean isSaved() {
  /*
  Returns TRUE if the data has been saved, FALSE if not.
  */
    return saved;
  }

  public void setSaved(boolean b) {
  /*
  Sets the saved variable. Set to true upon file save and false when data is altered.
  The file name is retained to allow for a direct file save.
  */
    saved=b;
  }

  public void print(String text) {
  /*
  Prints the text supplied to the console.
  */
    instruView.console.print(text);
    // The console is made visible so printed text is not hidden.
    instruView.console.setVisible(true);
  }

  public void setMouseListener(MouseListener listener) {
  /*
  Sets the MouseListener for this panel.
  */
    dataList.addMouseListener(listener);
  }

  /**
   * This overrides Component.getName, so setName does not change what is returned.
   */
  @Override
  public String getName() {
  /*
  Returns the name of this experiment panel.
  */
    return "xydata";
  }

//private methods

  private void selectAllData() {
  /*
  This method selects all the SpectraData objects.
  */
    if(experimentData!=null) {
      int[] indices=new int[experimentData.getDataCount()];
      for(int i=0;i<indices.length;i++)
        indices[i]=i;
      // This fires valueChanged, which stores the indices in selectedData and shows the first
      // entry. With an empty set the array is empty and nothing is selected.
      dataList.setSelectedIndices(indices);
    }
  }

  public void removeData() {
  /*
  This method removes the selected spectra data objects from the list.
  */
     if(selectedData!=null && experimentData.getDataCount()!=0) {
       for(int i=0;i<selectedData.length;i++) {
         // JList returns selected indices in ascending order, and each remove shifts the later
         // entries down by one, so the i-th removal is offset by i. Example: a selection of
         // {1,3,4} removes index 1, then 2, then 2, which were originally 1, 3 and 4.
         int index=selectedData[i]-i;
         experimentData.remove(index);
       }
       selectedData=null;
       updateSpectraDataListView();
       saved=false;
     }
  }

  private void RemoveAllData() {
  /*
  This method completely removes all experiments from the list.
  */
    selectedData=null;
    // Starting a new empty set counts as saved, but file and the SDL labels keep their previous
    // values.
    experimentData=new ExperimentData("xydata",meta);
    updateSpectraDataListView();
    saved=true;
  }
  
  private void addData() {
  /*
  This method displays the data dialog to allow additional files to be added.
  */
    instruView.showAddSpectraDataDialog();
  }

  public void updateSpectraDataListView() {
  /*
  This method updates the list view with the current experiments, using the string
  form of each spectra data as its name.
  */
    Vector v=experimentData.getData();
    // The vector is walked in order, and its size gives the count shown in the panel.
    Enumeration e=v.elements();
    int size=v.size();
    String[] sd_names=new String[size];
    int i=0;
    while(e.hasMoreElements()) {
      SpectraData sd=(SpectraData)e.nextElement();
      // List row i must be entry i of the experiment data, because selected indices are passed
      // straight to getData.
      sd_names[i]=sd.toString();
      i++;
    }
    dataList.setListData(sd_names);
    sdcLB.setText(size+"");
  }

  private void updateCurrentDataInfo() {
  /*
  Updates the data info of the currently selected data.
  */
    String[] header=currentData.getHeader();
    // The notes are written into the array that getHeader returns, and nothing is set back on
    // currentData. Slots 8 to 10 match the fields that updateInfoPanel fills.
    header[8]=note1TF.getText();
    header[9]=note2TF.getText();
    header[10]=note3TF.getText();
    saved=false;
  }

  private void updateSelectedDataInfo() {
  /*
  Updates the data info of all selected data.
  */
    if (selectedData == null) return;
    int dcount=selectedData.length;
    for(int i=0;i<dcount;i++) {
      // currentData serves as the loop cursor, so updateCurrentDataInfo can be reused. Every
      // selected entry gets the same three notes.
      currentData=experimentData.getData(selectedData[i]);
      updateCurrentDataInfo();
    }
    // currentData is reset to the first selected entry so that the following updateInfoPanel shows
    // the entry valueChanged would show.
    currentData=experimentData.getData(selectedData[0]);
  }

  private void updateAllDataInfo() {
  /*
  Updates the data info of all data in the experimentData.
  */
    Vector expData=experimentData.getData();
    Enumeration theData=expData.elements();
    SpectraData current = currentData;
    while(theData.hasMoreElements()) {
      // currentData is put back after this loop. The "updateall" branch does not refresh the
      // panel.
      currentData=(SpectraData)theData.nextElement();
      updateCurrentDataInfo();
    }
    currentData = current;
  }

  private void updateCurrentMetaInfo() {
  /*
  Updates the meta info of the currently selected data.
  */
    String[] dmeta=currentData.getMetaInfo();
    // dmeta[5] and dmeta[6] hold date and page, the same slots that updateInfoPanel reads.
    dmeta[5]=dateTF.getText();
    dmeta[6]=pageTF.getText();
    saved=false;
  }

  private void updateSelectedMetaInfo() {
  /*
  Updates the meta info of all selected data.
  */
    if (selectedData == null) return;
    int dcount=selectedData.length;
    for(int i=0;i<dcount;i++) {
      currentData=experimentData.getData(selectedData[i]);
      updateCurrentMetaInfo();
    }
    // currentData is reset to the first selected entry for the panel refresh that follows.
    currentData=experimentData.getData(selectedData[0]);
  }

  private void updateAllMetaInfo() {
  /*
  Updates the meta info of all data in the experimentData.
  */
    Vector expData=experimentData.getData();
    Enumeration theData=expData.elements();
    SpectraData current = currentData;
    while(theData.hasMoreElements()) {
      // Every entry gets the same date and page from the text fields. After the loop, currentData
      // is put back.
      currentData=(SpectraData)theData.nextElement();
      updateCurrentMetaInfo();
    }
    currentData = current;
  }

  private void updateSDLInfo() {
  /*
  Updates the sdl info.
  */
    String[] meta=experimentData.getMetaInfo();
    // Slot 4 of the experiment meta is the date, as read in setExperimentData.
    meta[4]=sdldateTF.getText();
    experimentData.setNotes(sdlnotesTA.getText());
    saved=false;
  }

  private void showNoteBookDialog() {
  /*
  This method displays the note book display dialog. This gives the user an overview
  of the data and metadata for this folder.
  */
    if(experimentData.getDataCount()>0) {
      // A new dialog is built on each request and only when at least one spectrum is present. The
      // panel is passed in, presumably so the dialog can read the data.
      noteBookDialog=new NoteBookDialog("XY Data Notebook",this);
      noteBookDialog.setSize(800,650);
      noteBookDialog.setVisible(true);
    }
  }



  /**
   * Returns the first selected spectra data, or null if nothing is selected.
   *
   */
  public SpectraData getSpectraData() {
      SpectraData sd = null;

      if(selectedData!=null && experimentData!=null) {
         // Only the first selected entry is returned. It is null when there is no selection.
         sd=experimentData.getData(selectedData[0]);
      }

      return sd;
  }



  /**
   * Adds the given spectra data to the list of data for this panel.
   *
   */
  public void setSpectraData(String exptype, SpectraData[] sda) {
      this.addSpectraData(sda);
  }



  /**
   * NOT USED for XYData
   */
  public void setResults(String results) {
  }



  /**
   * Returns the first selected spectra data, same as getSpectraData().
   *
   */
  public SpectraData getIRF() {
      return getSpectraData();
  }

  public void storeIRF() {
    //do nothing
  }
 
}
