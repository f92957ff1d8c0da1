/*
 * Holds a working list of spectra data inside an ExperimentData and shows it in a JList. The user
 * can browse the list, edit names, column labels and list-level notes, sort it, plot it, hand it
 * to the type-specific panels, save it as an .sdl file or export it as text. Every button and the
 * name field reach actionPerformed through their action-command strings, while list selection goes
 * to valueChanged. valueChanged records selectedData and makes the first selected item currentData
 * before updateInfoPanel fills the cards. When selectedData is null, plot, overlay plot and put
 * act on the whole list, and splitSpectraData must run before the per-type arrays are read.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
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
 * Class  :  WorksheetDialog
 * Purpose:  It is used to construct a worksheet like functionality.
 *           Functions like plot or overlay plot of the collected
 *           spectral data are provided.
 *           
 * Usage  :  View any worksheet. 
 *
 */

public class WorksheetDialog extends JFrame 
                              implements ActionListener, 
                              ItemListener, ListSelectionListener, 
                              ExperimentPanel
{
     /**
      * Host application object; this class reaches its console, its active experimentPanel, its
      * plotProperties and its loadSpectraData method through this reference.
      */
     private InstruView instruView = null;

     /**
      * Backing list of the worksheet. Positions in selectedData and in dataList are indices into
      * this object, so anything that reorders or replaces it must also rebuild the list view.
      */
     private ExperimentData experimentData = null;
     /**
      * Five entries in the order organization, laboratory, owner, email and a date placeholder,
      * filled in the constructor and reused whenever a fresh empty ExperimentData is built.
      */
     private String[]  meta = new String[5];

     /**
      * Rebuilt on every showNoteBookDialog call, so it refers only to the most recently opened
      * notebook.
      */
     private NoteBookDialog noteBookDialog = null;

     /**
      * One chooser shared by Save As and Export. Each caller resets its filter list and adds its
      * own filter, so the filter from the previous use does not linger.
      */
     private final JFileChooser fc = new JFileChooser();
     /**
      * Offered by exportWorksheet, while sdlFileFilter below is offered by
      * saveSpectraDataListFileAs; both are built once in the constructor.
      */
     private ExperimentDataFileFilter textFileFilter = null;
     private ExperimentDataFileFilter sdlFileFilter = null;

     /**
      * Holds the last view dialog opened by viewWorksheet; a new one is created on each call.
      */
     private WorksheetViewDialog worksheetViewDialog = null;

     /** Attribute(s) */  
     private SpectraData   currentData = null;
     /**
      * Per-type groups written only by splitSpectraData, which nulls all of them first. Null means
      * the last split found no item of that type, which plot and put use to decide which windows
      * or panels to feed.
      */
     private SpectraData[] abData = null;
     private SpectraData[] emData = null;
     private SpectraData[] rmData = null;
     private SpectraData[] srData = null;
     private SpectraData[] ooData = null;
     private SpectraData[] ppData = null;
     private SpectraData[] xyData = null;

     /**
      * Uses a CardLayout holding three cards keyed by the constants below. The three info buttons
      * switch cards by calling show with those same keys.
      */
     private JPanel cardPanel = null;
     /**
      * These keys must match both the cardPanel.add calls in the constructor and the cl.show calls
      * in actionPerformed, or the card switch silently shows nothing new.
      */
     private static final String DATAINFO = "datainfo"; 
     private static final String METADATAINFO = "metadatainfo"; 
     private static final String SDLINFO = "sdlinfo"; 
 
     /**
      * Mirrors currentData.exportX(); itemStateChanged copies its state into currentData, and
      * updateInfoPanel sets it from currentData.
      */
     private JCheckBox xlabelCB = null;
     /**
      * Drives the public showref flag, which exportWorksheet passes to the file writer.
      */
     private JCheckBox refCB = null;
     /**
      * Toggles the shared flag of the whole ExperimentData immediately, without waiting for the
      * Update button.
      */
     private JCheckBox sdlSCB = null;

     /**
      * Read-only display of the notes taken from the current item's header by getCurrentDataInfo.
      */
     private JTextField notesTF = null;
     private JTextField xlabelTF = null;
     private JTextField ylabelTF = null;
     /**
      * Read and trimmed by updateCurrentDataInfo; pressing Enter here sends the same "update"
      * command as the Set button.
      */
     private JTextField nameTF = null;
     private JTextField sdldateTF = null;

     // Plot Label and Unit
     private JTextField xplotlabelTF = null;
     /**
      * The four plot label and unit fields are read only when an overlay plot is built, not by the
      * per-type plots.
      */
     private JTextField xplotunitTF = null;
     private JTextField yplotlabelTF = null;
     private JTextField yplotunitTF = null;


     /**
      * Refreshed with the item count each time updateSpectraDataListView rebuilds the list.
      */
     private JLabel sdcLB = null;  // Spectra Data Count
     private JLabel dtypeLB = null;
     private JLabel dateLB = null;
     /**
      * Fields ending in 1 belong to the per-item meta card and are overwritten by updateInfoPanel.
      * Fields ending in 2 belong to the list-level card and are set by setExperimentData.
      */
     private JLabel org1LB = null;
     private JLabel org2LB = null;
     private JLabel lab1LB = null;
     private JLabel lab2LB = null;
     private JLabel owner1LB = null;
     private JLabel instLB = null;
     private JLabel owner2LB = null;
     private JLabel em1LB = null;
     private JLabel em2LB = null;

     /**
      * List-level notes; its text is copied into experimentData only when the sdl Update button is
      * pressed.
      */
     private JTextArea sdlnotesTA = null;
     /**
      * Shows each item's toString in the order of experimentData's vector, so list row i is data
      * index i.
      */
     private JList dataList = null;
     /**
      * Indices from the last settled selection, in the ascending order JList returns. Null means
      * nothing is selected, which plot, overlay and put treat as "use every item".
      */
     private int[]  selectedData = null;

     /**
      * Public so other code can read it; set only through refCB here and passed to the writer on
      * export.
      */
     public boolean showref = false;

     /** Flag to check if SpectraDataList is saved */
     // In order to save an SpectraDataList, it is necessary
     // to know if the spectra data list has been modified.
     // The application NEVER saves an SpectraDataList (*.sdl)
     // file till it is asked by the user ( through UI ).
     // When an spectra data or spectra data list is "put"
     // into the worksheet the 'saved' flag is then set to
     // false indicating that it needs to be updated before
     // it can be finally saved. However an worksheet can
     // be exported (*.txt) at any time
     private boolean saved = true;

     // The file associated with this worksheet 
     private File file = null; 

     /**
      * Constructs an WorksheetDialog with a title
      * and instruView 
      */
     public WorksheetDialog(InstruView instruView, String title) {
          super(title);

          this.instruView = instruView;

          // Closing the window hides and disposes the frame, the same as the Close button.
          addWindowListener(new WindowAdapter() {
               public void windowClosing(WindowEvent we) {
                    setVisible(false);
                    dispose();
               }
          });

          getContentPane().setLayout(new BorderLayout());

          JPanel dataListPanel = new JPanel();
          dataListPanel.setLayout(new BoxLayout(dataListPanel, BoxLayout.Y_AXIS));
          TitledBorder title1 = BorderFactory.createTitledBorder("Spectra Data List");
          dataListPanel.setBorder(title1);

          // create data list using a JList
          dataList = new JList();
          // Registering this frame makes valueChanged the only place where list selection turns
          // into selectedData and currentData.
          dataList.addListSelectionListener(this);
          JScrollPane listScrollPane = new JScrollPane(dataList);
          // Sets the list's preferred size to 200 by 300 pixels. The list panel sits in CENTER
          // below, so it takes any extra space when the frame is resized.
          listScrollPane.setPreferredSize(new Dimension(200, 320));
          dataListPanel.add(listScrollPane);

          dataListPanel.add(Box.createRigidArea(new Dimension(0, 5)));

          // create action buttons
          JPanel dataListPanel_A = new JPanel();
          // A 2 by 2 grid holds the buttons in the order added: Select All and UnSelect on the top
          // row, Remove and Add below.
          dataListPanel_A.setLayout(new GridLayout(2,2));

          JButton button = new JButton("Select All");
          button.addActionListener(this);
          // Each action command string must match a branch in actionPerformed; an unmatched one
          // only prints a message to standard error.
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
          // Shared small margins keep the row of info buttons and the bottom button bar compact.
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

          getContentPane().add(dataListPanel,BorderLayout.CENTER);

          // attach the cardPanel to the CarLayout
          cardPanel =  new JPanel();
          // A CardLayout shows the first card added, DATAINFO, until one of the info buttons asks
          // for another.
          cardPanel.setLayout(new CardLayout());
          TitledBorder title2 = BorderFactory.createTitledBorder("Data Information");
          cardPanel.setBorder(title2);        

          // Create datainfo, metadatainfo and sdlinfo cards and attach to layout
          cardPanel.add(getDataInfoPanel(),DATAINFO);
          cardPanel.add(getMetaDataInfoPanel(),METADATAINFO);
          cardPanel.add(getSDLInfoPanel(),SDLINFO);

          getContentPane().add(cardPanel,BorderLayout.EAST);

          // plot and save buttons
          JPanel buttonPanel = new JPanel();
          buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

          button = new JButton("View");
          button.setActionCommand("view");
          button.addActionListener(this);
          button.setMargin(insets);
          buttonPanel.add(button);

          button = new JButton("Overlay Plot");
          button.setActionCommand("overlayplot");
          button.addActionListener(this);
          button.setMargin(insets);
          buttonPanel.add(button);
  
          button = new JButton("Plot");
          button.setActionCommand("plot");
          button.addActionListener(this);
          button.setMargin(insets);
          buttonPanel.add(button);

          button = new JButton("Put");
          button.setActionCommand("put");
          button.addActionListener(this);
          button.setMargin(insets);
          buttonPanel.add(button);
  
          button = new JButton("Save");
          button.setActionCommand("save");
          button.addActionListener(this);
          button.setMargin(insets);
          buttonPanel.add(button);
  
          button = new JButton("Save As");
          button.setActionCommand("saveas");
          button.addActionListener(this);
          button.setMargin(insets);
          buttonPanel.add(button);

          button = new JButton("Export");
          button.setActionCommand("export");
          button.addActionListener(this);
          button.setMargin(insets);
          buttonPanel.add(button);

          // Horizontal glue takes the spare width, pushing Close to the right end of the button
          // bar.
          buttonPanel.add(Box.createHorizontalGlue());

          button = new JButton("Close");
          button.setActionCommand("close");
          button.addActionListener(this);
          button.setMargin(insets);
          buttonPanel.add(button);

          getContentPane().add(buttonPanel,BorderLayout.SOUTH);

          // Reads the static InstruView properties; meta[4] holds a date placeholder rather than a
          // real date.
          meta[0] = InstruView.getProperty("organization");
          meta[1] = InstruView.getProperty("laboratory");
          meta[2] = InstruView.getProperty("owner");
          meta[3] = InstruView.getProperty("email");
          meta[4] = "mm-dd-yyyy";

          // Starts with an empty list named "worksheet"; setExperimentData may later replace it
          // with a loaded one.
          experimentData = new ExperimentData("worksheet",meta); 

          // make multiple filters for file choosers
          sdlFileFilter = new ExperimentDataFileFilter("sdl");
          textFileFilter = new ExperimentDataFileFilter("text");

          // This default filter is offered only until the first save or export, since those calls
          // reset the chooser's filters.
          fc.addChoosableFileFilter(new ExperimentDataFileFilter("default"));

     }

     /** The DataInfo Panel */
     private JPanel getDataInfoPanel() {
          // Builds the per-item card. updateInfoPanel fills its fields from currentData, and
          // updateCurrentDataInfo and itemStateChanged write the edits back to currentData.
          JPanel infoPanel = new JPanel();
          infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

          JPanel panel = new JPanel();
          // Left-aligned rows with no horizontal gap and 2 pixels of vertical gap keep the many
          // rows of this card tight.
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          JLabel label = new JLabel("Spectra Data Count : ");
          panel.add(label);
          // Starts at "0" to match the empty list that exists right after construction.
          sdcLB = new JLabel("0");
          sdcLB.setForeground(Color.red);
          panel.add(sdcLB); 
          panel.add(Box.createRigidArea(new Dimension(10,0)));
          JButton button = new JButton("Notebook");
          button.addActionListener(this);
          // Opens the notebook dialog, which showNoteBookDialog refuses to do while the list is
          // empty.
          button.setActionCommand("notebook");
          panel.add(button);
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          label = new JLabel("Data Type : ");
          panel.add(label);
          dtypeLB = new JLabel("Unkown");
          dtypeLB.setForeground(Color.blue);
          panel.add(dtypeLB); 
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          label = new JLabel("Notes : ");
          panel.add(label);
          notesTF = new JTextField("None",20);
          // Not editable because notes come from the item header and this class has no path that
          // writes them back.
          notesTF.setEditable(false);
          notesTF.setFont(new Font(null, Font.BOLD, 12));        
          notesTF.setBackground(Color.white);
          notesTF.setForeground(Color.blue);
          panel.add(notesTF); 
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          label = new JLabel("Name : ");
          panel.add(label);
          nameTF = new JTextField("data-name", 20);
          nameTF.setFont(new Font(null, Font.BOLD, 12));        
          // Giving the field the "update" command lets Enter apply the name and both column labels
          // at once.
          nameTF.setActionCommand("update");
          nameTF.addActionListener(this);
          panel.add(nameTF); 
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          label = new JLabel("X Label : ");
          panel.add(label);
          xlabelTF = new JTextField("data-wl",10);
          panel.add(xlabelTF); 
          xlabelCB = new JCheckBox();
          // Starts checked. With no currentData yet, the item listener ignores the change, so
          // nothing is written until an item is selected.
          xlabelCB.setSelected(true);
          xlabelCB.addItemListener(this);
          panel.add(xlabelCB); 
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          label = new JLabel("Y Label : ");
          panel.add(label);
          ylabelTF = new JTextField("data-int",10);
          panel.add(ylabelTF); 
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          // Unchecked by default, matching showref's initial false.
          refCB = new JCheckBox("Add Reference Data");  
          refCB.addItemListener(this);
          panel.add(refCB);
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          button = new JButton("Set");
          button.addActionListener(this);
          button.setActionCommand("update");
          panel.add(button); 
          // Single X Label turns off X export for every item but the first, regardless of the
          // current selection.
          button = new JButton("Single X Label");
          button.addActionListener(this);
          button.setActionCommand("singlexlabel");
          panel.add(button); 
          infoPanel.add(panel);

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          label = new JLabel("Plot X Label : ");
          panel.add(label);
          // The plot label and unit defaults stay as typed until the overlay plot reads them at
          // plot time.
          xplotlabelTF = new JTextField("Wavelength",8);
          panel.add(xplotlabelTF);
          label = new JLabel(" unit : ");
          panel.add(label);
          xplotunitTF = new JTextField("nm",3);
          panel.add(xplotunitTF); 
          infoPanel.add(panel);
 
          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
          label = new JLabel("Plot Y Label : ");
          panel.add(label);
          yplotlabelTF = new JTextField("Intensity",8);
          panel.add(yplotlabelTF);
          label = new JLabel(" unit : ");
          panel.add(label);
          yplotunitTF = new JTextField("a.u.",3);
          panel.add(yplotunitTF); 
          infoPanel.add(panel);

          return infoPanel;
     }

     /**
      *  The MetaDataInfo Panel
      *
      * This panel displays all the information associated with 
      * the ExperimentData object.
      *
      * The meta information that describes the experiment data 
      * object includes:
      *       Organization :
      *       Laboratory   :
      *       Instrument   :
      *       Owner        :
      *       Email        :
      *       Date         :
      *
      */
     private JPanel getMetaDataInfoPanel() {
          // Builds the per-item meta card. Its labels start from the application properties but
          // are replaced by the selected item's own meta values in updateInfoPanel.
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
          // Starts from the absorption instrument property; updateInfoPanel later replaces it with
          // the item's own instrument entry, meta index 4.
          instLB = new JLabel(InstruView.getProperty("instrument.absorption"));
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
          dateLB = new JLabel("mm-dd-yyyyy");
          dateLB.setForeground(Color.blue);
          panel.add(dateLB); 
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT));
          JButton button = new JButton("Attachments");
          button.addActionListener(this);
          button.setActionCommand("attachments");
          panel.add(button);
          infoPanel.add(panel);

          // fill in with fake blanks
          infoPanel.add(Box.createRigidArea(new Dimension(0,35)));

          return infoPanel;
     }

     /**
      *  Construct and return the sdlinfo panel which allow display and 
      *  updating of the Worksheet SpectraDataList object information. 
      *  The Worksheet Spectra Data List object contain the following 
      *  attributes:
      *
      *   Organization Name : 
      *   Laboratory Name   : 
      *   Owner             : 
      *   Email             : 
      *   Date              : 
      *   Notes             : 
      */
     private JPanel getSDLInfoPanel() {
          // Builds the list-level card for the ExperimentData as a whole. setExperimentData fills
          // it, and only the date and notes can be edited and sent back through the "sdl-update"
          // command.
          JPanel infoPanel = new JPanel();
          infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

          JPanel panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT));
          JLabel label = new JLabel("Organization : ");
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
          // Edited here and written into index 4 of the list meta by updateSDLInfo, the same index
          // setExperimentData reads.
          sdldateTF = new JTextField("mm-dd-yyyy",8);
          panel.add(sdldateTF); 
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new FlowLayout(FlowLayout.LEFT));
          sdlnotesTA = new JTextArea("notes go here");
          sdlnotesTA.setFont(new Font("Serif",Font.PLAIN, 12)); 
          // Word wrapping inside a fixed 275 by 80 scroll pane keeps long notes from widening the
          // card.
          sdlnotesTA.setLineWrap(true);
          sdlnotesTA.setWrapStyleWord(true);
          JScrollPane scrollPane = new JScrollPane(sdlnotesTA);
          scrollPane.setPreferredSize(new Dimension(275,80));
          panel.add(scrollPane); 
          infoPanel.add(panel); 

          panel = new JPanel();
          panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
          // Changing this box writes the shared flag straight into experimentData through
          // itemStateChanged.
          sdlSCB = new JCheckBox("Shared");  
          sdlSCB.addItemListener(this);
          panel.add(sdlSCB);

          JButton button = new JButton("Attachments");
          button.addActionListener(this);
          button.setActionCommand("sdl-attachments");
          panel.add(button);

          panel.add(Box.createHorizontalGlue());

          // Applies only the date field and notes area; the organization, laboratory, owner and
          // email shown here are labels and cannot be edited.
          button = new JButton("Update");
          button.addActionListener(this);
          button.setActionCommand("sdl-update");
          panel.add(button);

          infoPanel.add(panel);

          return infoPanel;
     }

     /** Interface ActionListener Method */
     public void actionPerformed(ActionEvent ae) {
          // Dispatches by string comparison, so each command here must equal one set with
          // setActionCommand. The "update" command arrives both from the Set button and from Enter
          // in the name field.
          String cmd = ae.getActionCommand();

          if(cmd.equals("selectall")) {
             selectAllData();
          }
          else if(cmd.equals("unselect")) {
             // clearSelection fires valueChanged with an empty selection, which resets selectedData.
             dataList.clearSelection();
             // Setting null here as well keeps selectedData cleared even when the list had no
             // selection, which fires no selection event.
             selectedData = null;
          }
          else if(cmd.equals("remove")) {
             removeData();
          }
          else if(cmd.equals("add")) {
             addData();
          }
          else if(cmd.equals("datainfo")) {
             // The cast holds because the constructor gave cardPanel a CardLayout; each info
             // branch differs only in the card key it shows.
             CardLayout cl =  (CardLayout) cardPanel.getLayout();
             cl.show(cardPanel, DATAINFO);
          }
          else if(cmd.equals("metainfo")) {
             CardLayout cl =  (CardLayout) cardPanel.getLayout();
             cl.show(cardPanel, METADATAINFO);
          }
          else if(cmd.equals("sdlinfo")) {
             CardLayout cl =  (CardLayout) cardPanel.getLayout();
             cl.show(cardPanel, SDLINFO);
          }
          else if(cmd.equals("sort")) {
             showDataSortDialog();
          }
          else if(cmd.equals("sdl-update")) {
             updateSDLInfo();
          } 
          else if(cmd.equals("update")) {
             updateCurrentDataInfo();
          }
          else if(cmd.equals("singlexlabel")) {
             setSingleXLabel();
          }
          else if(cmd.equals("notebook")) {
             showNoteBookDialog();
          }
          else if(cmd.equals("view")) {  
             viewWorksheet();
          }
          else if(cmd.equals("overlayplot")) {
             viewOverlaySpectraDataPlot();
          }
          else if(cmd.equals("plot")) {
             viewSpectraDataPlot();
          }
          else if(cmd.equals("put")) {
             putSpectraData();
          }
          else if(cmd.equals("save")) {
             saveSpectraDataListFile();
          }
          else if(cmd.equals("saveas")) {
             saveSpectraDataListFileAs();
          } 
          else if(cmd.equals("export")) {
             exportWorksheet();
          }
          else if(cmd.equals("close")) {
             setVisible(false); 
             dispose();
          }
          else {
             // Any command without a branch, including one mistyped in a setActionCommand call,
             // ends up only on standard error.
             System.err.println("Action Command not handeled in class WorksheetDialog...");
             System.err.println(cmd);
          }
     }

     /** Interface ItemListener Method */
     public void itemStateChanged(ItemEvent e) {
          // Matches the source by identity against the three checkbox fields, so each box needs
          // its own branch.
          Object source = e.getItemSelectable();

          if(source == xlabelCB) {
             // updateInfoPanel's setSelected call also lands here when the state differs. It then
             // writes back the value just read from currentData, so currentData is unchanged.
             if(e.getStateChange() == ItemEvent.SELECTED) {
                if(currentData != null)
                   currentData.setExportX(true); 
             }
             else {
                if(currentData != null)
                   currentData.setExportX(false);
             }
          } 
          else if(source == refCB) {
             if(e.getStateChange() == ItemEvent.SELECTED) {
                // The flag takes effect at the next export; nothing is redrawn here.
                showref = true;
             } 
             else {
                showref = false;
             }
          }
          else if(source == sdlSCB) {
             if(e.getStateChange() == ItemEvent.SELECTED) {
                // setExperimentData assigns the new list before calling setSelected on this box.
                // Any event it fires therefore writes the loaded list's own shared value back into
                // that same list.
                experimentData.setShared(true);
             } 
             else {
                experimentData.setShared(false);
             }
          }
     }

     /** Interface ListSelectionListener Method */
     public void valueChanged(ListSelectionEvent e) {
          // Ignores events raised while a drag is in progress, so selection is recorded once per
          // finished gesture.
          if(e.getValueIsAdjusting()) return;
          JList theList = (JList)e.getSource();
          // An empty selection, such as after the list is rebuilt, clears selectedData.
          if(!theList.isSelectionEmpty()) {
             // Indices come back in ascending order, which removeData's offset arithmetic depends
             // on.
             selectedData = theList.getSelectedIndices();
          }
          else {
             selectedData = null;
          }
    
          // Only the first selected index becomes currentData. For example, selecting rows 2 and 5
          // shows row 2 in the cards. An empty selection leaves currentData and the cards as they
          // were.
          if(experimentData.getDataCount() > 0 && selectedData != null) {
             currentData = experimentData.getData(selectedData[0]);
             updateInfoPanel();
          }
     }

     /** Update the Info panel before displaying */
     private void updateInfoPanel() {
          // Requires a non-null currentData, which valueChanged guarantees before calling.
          String[] datainfo = getCurrentDataInfo();

          dtypeLB.setText(datainfo[0]);
          notesTF.setText(datainfo[1]);

          // Column label 0 is the x label and label 1 is the y label, the same order
          // setColumnLabels receives them in updateCurrentDataInfo.
          String[] clabels = currentData.getColumnLabels();
          xlabelTF.setText(clabels[0]);
          ylabelTF.setText(clabels[1]);
          nameTF.setText(currentData.getName());
          xlabelCB.setSelected(currentData.exportX());

          // Item meta order as used here: 0 organization, 1 laboratory, 2 owner, 3 email, 4
          // instrument, 5 date. This differs from the list-level meta, where index 4 is the date.
          String[] dmeta = currentData.getMetaInfo();
          org1LB.setText(dmeta[0]);
          lab1LB.setText(dmeta[1]);
          instLB.setText(dmeta[4]);
          owner1LB.setText(dmeta[2]);
          em1LB.setText(dmeta[3]);
          dateLB.setText(dmeta[5]);
     }

     /** Return the data type and notes of the current spectra data */
     private String[] getCurrentDataInfo() {
          // Maps the item's type to a display category and reads its notes from a type-specific
          // header index. For example, "Em" gives "Emission" with notes from header[7], and "FT"
          // gives "Raman" with header[6].
          String[] info = new String[2];
          String[] header = currentData.getHeader();
          String exptype = currentData.getType();

          // The type groups match those in splitSpectraData; a new type must be added in both
          // places to be shown and plotted consistently.
          if((exptype.equals("transmission")) || (exptype.equals("reflectance") ) ) {
             info[0] = "Absorption";
             info[1] = header[5];
          }
          else if((exptype.equals("Em")) || (exptype.equals("Ex"))) {
             info[0] = "Emission";
             info[1] = header[7];
           }
           else if((exptype.equals("macro")) || (exptype.equals("micro")) || (exptype.equals("FT"))) {
              info[0] = "Raman";
              info[1] = header[6];
           } 
           else if(exptype.equals("streak")) {
             info[0] = "Streak Camera";
             info[1] = header[9];
           }
           else if(exptype.equals("oodata")) { 
              info[0] = "Ocean Optics SD2000"; 
              info[1] = header[8];
           }
           else if(exptype.equals("pump-probe")) {
              info[0] = "Pump-Probe"; 
              info[1] = header[8];
           }
           else if(exptype.equals("xydata")) {
              // For generic XY data the displayed type label comes from header[7] rather than a
              // fixed name, and the notes from header[10].
              info[0] = header[7]; 
              info[1] = header[10];
           }  
           else {
              // An unrecognized type yields "Error" in both slots instead of throwing, so the
              // cards still fill.
              System.err.println("Unkown experiment type "+exptype+" in WorksheetDialog");
              info[0] = "Error";
              info[1] = "Error";
           }

           return info;
     }

     /** Set the SpectraDataList */ 
     public void setExperimentData (ExperimentData edata) {
          // The field is assigned before the view is rebuilt and the shared box is set, so both
          // act on the new list. The list is marked saved because it has just been loaded.
          this.experimentData = edata;
          updateSpectraDataListView();
          saved = true;

          // This local shadows the meta field. List-level meta order is organization, laboratory,
          // owner, email, date.
          String[] meta = edata.getMetaInfo(); 

          org2LB.setText(meta[0]);
          lab2LB.setText(meta[1]);
          owner2LB.setText(meta[2]);
          em2LB.setText(meta[3]);
          sdldateTF.setText(meta[4]);
          sdlnotesTA.setText(edata.getNotes()); 
          sdlSCB.setSelected(edata.isShared());
     } 

     /** Return the SpectraDataList */
     public ExperimentData getExperimentData() {
          return this.experimentData;
     }

     /** Append a Spectra Data to the 
         existing SpectraDataList */
     public void addSpectraData(SpectraData sd) {
          // Appends, rebuilds the list view and marks the worksheet unsaved; the .sdl file is
          // written only when the user saves.
          experimentData.addData(sd);
          updateSpectraDataListView();
          saved = false;
     }

     /** Append SpectraData to the 
         the SpectraDataList */
     public void addSpectraData(SpectraData[] sda) {
          // Expects a non-null array; addData checks for null before calling.
          for(int i=0; i < sda.length; i++) {
              experimentData.addData(sda[i]);
          }

          updateSpectraDataListView();
          saved = false;
     }

     /** Update SpectraData from a SpectraData Array */
     public void updateSpectraData(SpectraData[] sda) {
          // Copies fresh sample arrays into worksheet items whose names match the stem of each
          // incoming name. Only the float data is replaced; names, labels and meta stay as they
          // were.
          for(int i=0; i < sda.length; i++) {
              String[] na = sda[i].getName().split("-");
              float[][] data = sda[i].getData();
              sda[i].getMetaInfo();

              String name = "";

              // With two parts the stem is the first, so "sample-3" matches "sample". With more
              // parts the first two are kept, so "a-b-c" matches "a-b". Names must contain at
              // least one hyphen, since the else branch reads na[1].
              if(na.length == 2) {
                 name = na[0];
              }
              else {
                 name = na[0]+"-"+na[1]; 
              }

              // Only the first item with an equal name is updated. The saved flag is cleared only
              // when a match is found, so input with no matches leaves it untouched.
              for(int j=0; j < experimentData.getDataCount(); j++)  {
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

     /** Return the Array of selected Spectra Data */
     public SpectraData[] getSelectedSpectraData() {
          // Returns null when nothing is selected, which callers treat as "use every item". Items
          // come back in ascending index order.
          SpectraData[] sda = null;

          if(selectedData != null && experimentData != null) {
             int dcount = selectedData.length; 
             sda = new SpectraData[dcount];

             for(int i=0; i < dcount; i++) {
                 sda[i] = experimentData.getData(selectedData[i]);
             } 
          }
  
          return sda;
     }

     /** Set the file assoicated with this worksheet */
     public void setSpectraDataListFile(File file) {
          // Remembers the target for Save; while it is null, Save falls through to Save As.
          this.file = file;
     }
     
     /** Return the file assoicated with this worksheet */
     public File getSpectraDataListFile()  {
         return file;
     } 

     /** Check if the worksheet has been saved. */
     public boolean isSaved() {
          return saved;
     }

     /**
      * Lets code outside this class mark the worksheet saved or unsaved, for example after saving
      * it elsewhere.
      */
     public void setSaved(boolean b) {
          this.saved = b;
     } 

     /** Print a message to the console */
     public void print(String text) {
          // Prints through the host's console and makes the console visible so the message is
          // seen.
          instruView.console.print(text);
          instruView.console.setVisible(true); 
     }

     /** Attach a MouseListener to the dataList */
     public void setMouseListener(MouseListener listener) {
          // Lets outside code react to clicks on the list; selection handling stays in
          // valueChanged.
          dataList.addMouseListener(listener);
     }

     /**
      * Method getName
      * Implementing the ExperimentPanel interface
      */
     public String getName() {
          // Overrides Component.getName with a fixed value for the ExperimentPanel contract, so
          // setName on this frame does not change what is returned.
          return "worksheet";
     }

    /** Select All Data in the DataList */
    private void selectAllData() {
          // Builds the indices 0 to n-1. setSelectedIndices then fires valueChanged, which stores
          // them and makes item 0 currentData.
          if(experimentData != null) {
             int[] indices = new int[experimentData.getDataCount()];
             for(int i=0; i < indices.length; i++) {
                 indices[i] = i;
             } 

             dataList.setSelectedIndices(indices);
          } 
    }

    /** Remove selected data */
    public void removeData() {
          // Nothing to do without a selection or with an empty list.
          if(selectedData == null || experimentData.getDataCount() == 0) {
             return;
          }

          for(int i=0; i < selectedData.length; i++) {
              // Each removal shifts the later items down by one, and the indices are ascending, so
              // subtracting the count already removed gives the current position. For [A,B,C,D,E]
              // with selection [1,3,4], the loop removes index 1 (B), then 3-1=2 (D), then 4-2=2
              // (E), leaving [A,C,E].
              int index = selectedData[i] - i; 
              experimentData.remove(index);
          }

          // The stored indices no longer fit the shortened list, so they are cleared before the
          // view is rebuilt.
          selectedData = null;

          updateSpectraDataListView();
          saved = false;
     }

     /**
      * Replaces the list with an empty one built from the constructor meta and marks it saved; the
      * associated file is left as it was.
      */
     private void RemoveAllData() {
          selectedData = null;
          experimentData = new ExperimentData("worksheet",meta);

          updateSpectraDataListView();
          saved = true;
     }

     /** Add the data selected in the current experiment panel to the worksheet */
     private void addData() {
          // Takes the selection from whatever panel the host currently holds as its
          // experimentPanel. A null result, meaning nothing selected there, adds nothing.
          SpectraData[] sda = instruView.experimentPanel.getSelectedSpectraData();
          if(sda != null) addSpectraData(sda);
     }

     /** Updata the SpectraDataList view */
     public void updateSpectraDataListView() {
          // Names are collected in vector order, so row i of the list stays in step with index i
          // of experimentData. Rebuilding the list also clears its selection.
          Vector v = experimentData.getData();
          Enumeration e = v.elements();
          int size = v.size();
          String[]  sd_names = new String[size];
          int i=0;

          while(e.hasMoreElements()) {
                SpectraData sd = (SpectraData) e.nextElement();
                sd_names[i] = sd.toString();
                i++;
          }

          dataList.setListData(sd_names);
          sdcLB.setText(size+"");      
     }

     /** Update current spectra data */
     private void updateCurrentDataInfo() {
          String xlabel = xlabelTF.getText();
          String ylabel = ylabelTF.getText();
          // Only the name is trimmed; the column labels are stored exactly as typed.
          String name = nameTF.getText().trim();

          // Edits apply to currentData alone, the first item of the last selection, even when
          // several rows are selected. The list is rebuilt so a renamed item shows its new name.
          if(currentData != null) {
             currentData.setColumnLabels(xlabel, ylabel);
             currentData.setName(name);
             updateSpectraDataListView();
             saved = false;
          }
     }

     /** Update SDL information */
     private void updateSDLInfo() {
          // Writes the date into index 4 of the meta array from getMetaInfo, the same slot
          // setExperimentData reads, and sets the notes through setNotes.
          String[] meta = experimentData.getMetaInfo();
          meta[4] = sdldateTF.getText();
          experimentData.setNotes(sdlnotesTA.getText()); 
          saved = false;
     }

     /** Prompt for data sorting options */
     public void showDataSortDialog() {
          if(experimentData == null) return;
          // Sorting is offered only when there are at least two items. The dialog receives this
          // frame so it can work on the worksheet.
          if(experimentData.getDataCount() < 2) return;

          String title = "Sort ( Worksheet )"; 
          DataSortDialog dataSortDialog = new DataSortDialog(title, this);
          dataSortDialog.pack();
          dataSortDialog.setVisible(true);   
     }

     /** Show the NoteBookDialog */
     private void showNoteBookDialog() {
          // With an empty list nothing opens. Otherwise a new 800 by 650 notebook is created each
          // time.
          if(experimentData.getDataCount() > 0) {
             noteBookDialog = new NoteBookDialog("Worksheet Data Notebook", this);
             noteBookDialog.setSize(800,650);
             noteBookDialog.setVisible(true);
          }
     }

     /** Display spectra data view for the current worksheet */
     private void viewWorksheet() {
          // Shows every item in the list, whatever is selected.
          SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(experimentData.getData());
          if(sda != null) {
             worksheetViewDialog = new WorksheetViewDialog(this, sda);
             worksheetViewDialog.pack();
             worksheetViewDialog.setVisible(true);
          }
     } 

     /** Plot the overlay spectra data */
     private void viewOverlaySpectraDataPlot() {
          SpectraData[] sda = null;

          // No selection means every item is overlaid; a selection means only those items. An
          // empty worksheet returns before any plot window is built.
          if(selectedData == null && experimentData.getDataCount() > 0) {
             sda = SpectraDataUtil.getSpectraDataArray(experimentData.getData());
          }
          else if(experimentData.getDataCount() > 0) {
             sda = getSelectedSpectraData();
          } 
          else return;

          String xunit = xplotunitTF.getText();
          String yunit = yplotunitTF.getText();  
          String xlabel = xplotlabelTF.getText();
          String ylabel = yplotlabelTF.getText();

          // The axis array order is x unit, y unit, x label, y label; the plot dialog receives the
          // strings in this order.
          String[] axis = new String[] {xunit, yunit, xlabel, ylabel};
          String plotTitle = "Overlay Plot"; 
 
          PlotDialog plotDialog = new PlotDialog("Worksheet Plot", sda, plotTitle, axis, instruView.plotProperties); 
          plotDialog.setSize(550, 450);
          plotDialog.setVisible(true);
     }

     /** Plot the selected spectra data */
     private void viewSpectraDataPlot() {
          // Chooses every item or only the selected ones in the same way as the overlay plot, then
          // groups them by type.
          if(selectedData == null && experimentData.getDataCount() > 0) {
             splitSpectraData(SpectraDataUtil.getSpectraDataArray(experimentData.getData()));
          }
          else if(experimentData.getDataCount() > 0) {
             splitSpectraData(getSelectedSpectraData());
          } 
          else return;
      
          // Plot Absorption Data if any
          if(abData != null) { 
             String exptype = "absorption";
             PlotDialog plotDialog1 = new PlotDialog("Absorption Plot", exptype, abData, instruView.plotProperties);
             plotDialog1.setSize(550, 450);
             plotDialog1.setVisible(true);
          }
          // Plot Emission Data if any
          if(emData != null) {
             String exptype = "emission";
             PlotDialog plotDialog2 = new PlotDialog("Emission Plot", exptype, emData, instruView.plotProperties);
             plotDialog2.setSize(550, 450);
             plotDialog2.setVisible(true);
          }
          // Plot Raman Data if any
          if(rmData != null) {
             String exptype = "raman";
             PlotDialog plotDialog3 = new PlotDialog("Raman Plot", exptype, rmData, instruView.plotProperties);
             plotDialog3.setSize(550, 450);
             plotDialog3.setVisible(true);
          }
          // Plot Streak Camera Data if any
          if(srData != null) {
             String exptype = "streak";
             PlotDialog plotDialog4 = new PlotDialog("Streak Camera Plot", exptype, srData, instruView.plotProperties);
             plotDialog4.setSize(550, 450);
             plotDialog4.setVisible(true);
          }
          // Plot other 2D ocean optics data if any
          if(ooData != null) {
             String exptype = "oodata";
             PlotDialog plotDialog5 = new PlotDialog("OO Data Plot", exptype, ooData, instruView.plotProperties);
             plotDialog5.setSize(550, 450);
             plotDialog5.setVisible(true);
          }
          // Plot pump-probe data if any
          if(ppData != null) {
             String exptype = "pump-probe";
             PlotDialog plotDialog6 = new PlotDialog("Pump-Probe Data Plot", exptype, ppData, instruView.plotProperties);
             plotDialog6.setSize(550, 450);
             plotDialog6.setVisible(true);
          }
          // Plot generic XY data if any
          if(xyData != null) {
             String exptype = "xydata";
             PlotDialog plotDialog7 = new PlotDialog("XY Data Plot", exptype, xyData, instruView.plotProperties);
             plotDialog7.setSize(550, 450);
             plotDialog7.setVisible(true);
          }
     } 

     /** Put selected Spectra data in the appropricate panel */
     private void putSpectraData() {
          // Uses the same item choice and grouping as the per-type plot, then hands each non-empty
          // group to the host panel that accepts that type key.
          if(selectedData == null && experimentData.getDataCount() > 0) {
             splitSpectraData(SpectraDataUtil.getSpectraDataArray(experimentData.getData()));
          }
          else if(experimentData.getDataCount() > 0) {
             splitSpectraData(getSelectedSpectraData());
          }
          else return;

          if(abData != null) {
             // Put all absorption data if any
             String exptype = "absorption";
             // The type keys passed to the host match those used for the per-type plot windows.
             instruView.loadSpectraData(exptype, abData);
          }
          if(emData != null) {
             String exptype = "emission";
             instruView.loadSpectraData(exptype, emData);
          }
          if(rmData != null) {
             String exptype = "raman";
             instruView.loadSpectraData(exptype, rmData);
          }
          if(srData != null) {
             String exptype = "streak";
             instruView.loadSpectraData(exptype, srData);
          }
          if(ooData != null) {
             String exptype = "oodata";
             instruView.loadSpectraData(exptype, ooData);
          }
          if(ppData != null) {
             String exptype = "pump-probe";
             instruView.loadSpectraData(exptype, ppData);
          }
          if(xyData != null) {
             String exptype = "xydata";
             instruView.loadSpectraData(exptype, xyData);
          }
     }

     /** Split the SpectraData array by experiment type */
     private void splitSpectraData(SpectraData[] sda)  {
          // create temporary Vectors
          Vector vabData = new Vector();
          // One temporary vector per type group; items are appended in the order they appear in
          // sda.
          Vector vemData = new Vector();
          Vector vrmData = new Vector();
          Vector vsrData = new Vector();
          Vector vooData = new Vector();
          Vector vppData = new Vector();
          Vector vxyData = new Vector();

          for(int i=0; i < sda.length; i++) {
              String exptype = sda[i].getType();
              // Type strings are compared exactly and are case sensitive, using the same groups as
              // getCurrentDataInfo.
              if((exptype.equals("transmission")) || (exptype.equals("reflectance") ) ) {    
                 // Add to absorption data vector
                 vabData.addElement(sda[i]);
              } 
              else if((exptype.equals("Em")) || (exptype.equals("Ex"))) {
                 // Add to emission data vector
                 vemData.addElement(sda[i]);
              }
              else if((exptype.equals("macro")) || (exptype.equals("micro")) || (exptype.equals("FT"))) {
                 // Add to raman data vector
                 vrmData.addElement(sda[i]);
              } 
              else if(exptype.equals("streak")) {
                 // Add to streak camera data vector
                 vsrData.addElement(sda[i]);
              } 
              else if(exptype.equals("oodata")) { 
                 // Add to 2D ocean optics data vector
                 vooData.addElement(sda[i]);
              }
              else if(exptype.equals("pump-probe")) {
                 // Add to pump-probe data vector
                 vppData.addElement(sda[i]);
              }
              else if(exptype.equals("xydata")) {
                 // Add to generic XY data vector
                 vxyData.addElement(sda[i]);
              } 
              else {
                 // Items of an unrecognized type are reported and left out of every group.
                 System.err.println("Unkown experiment type "+exptype+" in WorksheetDialog");
              }
          }

          // Clearing all groups first keeps a group from the previous split from being plotted or
          // put again when the current items contain none of that type.
          abData = emData = rmData = srData = ooData = ppData = xyData = null;
          if(vabData.size() > 0) {
             abData = SpectraDataUtil.getSpectraDataArray(vabData);  
          }   
          if(vemData.size() > 0) {
             emData = SpectraDataUtil.getSpectraDataArray(vemData);
          }
          if(vrmData.size() > 0) {
             rmData = SpectraDataUtil.getSpectraDataArray(vrmData);
          }
          if(vsrData.size() > 0) {
             srData = SpectraDataUtil.getSpectraDataArray(vsrData);
          }
          if(vooData.size() > 0) {
             ooData = SpectraDataUtil.getSpectraDataArray(vooData);
          }
          if(vppData.size() > 0) {
             ppData = SpectraDataUtil.getSpectraDataArray(vppData);
          }
          if(vxyData.size() > 0) {
             xyData = SpectraDataUtil.getSpectraDataArray(vxyData);
          }
     } 

     /** Save the worksheet to its associated SDL file */
     private void saveSpectraDataListFile() {
          // Writes to the remembered file when there is one. Otherwise it defers to Save As, which
          // prompts for a file and remembers it.
          File file = getSpectraDataListFile();
          if(file != null) {
             BinaryFileManager.saveObjectToFile(experimentData, file);
          }
          else {
             saveSpectraDataListFileAs();
          }
     } 

     /** Get the File name to save as */
     private void saveSpectraDataListFileAs() {
          // set the file filter here
          fc.resetChoosableFileFilters();
          // Only the .sdl filter is offered here; the text filter belongs to Export.
          fc.addChoosableFileFilter(sdlFileFilter);

          int returnVal = fc.showSaveDialog(this);
          // Cancelling or closing the chooser returns without saving and without changing the
          // saved flag.
          if (returnVal == JFileChooser.APPROVE_OPTION) { 
              File file = fc.getSelectedFile();
              if(file != null) {
                 String name = file.toString();
                 // ".sdl" is appended when it appears nowhere in the path, ignoring case. "run1"
                 // becomes "run1.sdl", while "Run1.SDL" and "a.sdl.bak" are left unchanged.
                 if(name.toLowerCase().indexOf(".sdl") == -1) {
                    name += ".sdl";
                    file = new File(name);
                 }

                 BinaryFileManager.saveObjectToFile(experimentData, file);
                 // The chosen file becomes the target for later plain Save calls, and the
                 // worksheet is marked saved.
                 setSpectraDataListFile(file);
                 setSaved(true);
              }
              else {
                 // Reached when the chooser is approved but returns no file; the user is told to
                 // try again.
                 String message = "Spectra Data List (*.sdl) not saved."
                                   +"\nTry Saving it again...";
                 InstruView.instruViewFrame.showErrorDialog("File IO Error", message);
              }
          }
     }

     /** Export worksheet to text format */
     private void exportWorksheet() {
          // Export runs only when the list holds data. It writes every item regardless of
          // selection and leaves the saved flag alone, so an exported worksheet still counts as
          // unsaved.
          if(experimentData.getDataCount() > 0) {
             // set the file filter here
             fc.resetChoosableFileFilters();
             fc.addChoosableFileFilter(textFileFilter);

             int returnVal = fc.showSaveDialog(this);
             if (returnVal == JFileChooser.APPROVE_OPTION) { 
                // Get the name of the file first
                File file = fc.getSelectedFile();
                SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(experimentData.getData());
  
                // The reference flag is captured when the writer is built, and start() launches
                // the write without this method waiting for it.
                WorksheetFileWriter fwriter = new WorksheetFileWriter(sda, file, showref);
                fwriter.start();
             }
          }
     }

     /** Make all the spectra data in the worksheet 
         have one single x-axis label. This method should
         only be called after all the spectra data in the 
         worksheet have the same x-axis scale.
      */
     public void setSingleXLabel() {
          if(experimentData.getDataCount() > 0) {
             SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(experimentData.getData());

             // The loop starts at index 1, so the first item keeps its X export setting and every
             // later item stops exporting X. For three items, items 1 and 2 get false and item 0
             // is untouched.
             for(int i=1; i<sda.length; i++) {
                 SpectraData sd = sda[i];
                 sd.setExportX(false);
             } 
          }
     } 
}
