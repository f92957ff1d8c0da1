/*
 * A Swing window for finding saved experiment data and handing it to InstruView. The left side
 * holds search controls and a text area, and the right side holds a tree of results. A search
 * sends the text, the chosen field and the type flags in etypes to DataSnoop, which returns an
 * array of DataSnoopSearchList; the array is cached and drawn as list nodes with their data
 * objects as children, while per-type counters are tallied for printDataStats. Selecting a node
 * sets currentSearchObject or currentList, plus currentType, which Load and Plot then read.
 * Choosing a new directory drops the cached array and clears the tree.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public 	class DataSnoopDialog extends JFrame
implements ActionListener, ItemListener 
{
	/**
	 * Receives the chosen data on Load and Plot; it is not used for searching.
	 */
	private InstruView 	  instruView = null;
  	private JFileChooser  fc 	= new JFileChooser();
  	private JSplitPane    splitPane 	= null;
  	private JPanel	      searchPanel 	= null;
  	private JPanel	      resultsPanel 	= null;
  	private JTextField    searchInTF 	= null;
  	private JTextField    searchTF 	= null;
  	private JRadioButton  nameRB 	= null;
  	private JRadioButton  notesRB = null;
  	private JRadioButton  dateRB 	= null;
  	private JRadioButton  pageRB 	= null;
  	private JCheckBox     anyCB		= null;
  	private JCheckBox     absCB		= null;
  	private JCheckBox     emCB		= null;
  	private JCheckBox     rmCB		= null;
  	private JCheckBox     srCB		= null;
  	private JCheckBox     ppCB     	= null;
  	private JCheckBox     ooCB     	= null;
  	private JCheckBox     xyCB     	= null;
	private JTextField    xydataTypeTF  = null;
	private JTextArea	  infoArea	= null;
	private DefaultMutableTreeNode rootNode = null;
	private DefaultTreeModel 	   treeModel  = null;
	private JTree 				   dataTree   = null;
	
	private  DataSnoop 			  dataSnoop 		    = null;
	/**
	 * Cached scan or search result. Null means nothing is cached yet, which makes showAllData scan
	 * again before it draws.
	 */
	private DataSnoopSearchList[] dataSnoopSearchList   = null;

	/**
	 * Tallies shown by printDataStats. They hold whatever the last call to displaySearchResults or
	 * showAllData left in them.
	 */
	private int sdlcount = 0;
	private int sdcount = 0;
	private int abcount = 0;
	private int emcount = 0;
	private int rmcount = 0;
	private int srcount = 0;
	private int oocount = 0;
	private int ppcount = 0;
	private int xycount = 0;
	/**
	 * One flag per type checkbox, in grid order: 0 Any, 1 Absorption, 2 Emission, 3 Raman, 4
	 * Streak, 5 Pump-Probe, 6 OO Data, 7 XY Data. The whole array is passed to DataSnoop as it
	 * stands.
	 */
	private boolean[] etypes = new boolean[8];
	private DataSnoopSearchList     currentList 	= null;
	private DataSnoopSearchObject 	currentSearchObject = null;
	/**
	 * 0 selects currentSearchObject and 1 selects currentList. It starts at 0 with a null object,
	 * so Load and Plot do nothing until a node is picked.
	 */
	private int currentType 				= 0;
  	
	public DataSnoopDialog(InstruView instruView)
	{
		super("Data Snoop");
		this.instruView = instruView;
		
		// Closing only hides the frame, so the fields, cached results and tree keep their state if
		// it is shown again.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) { setVisible(false); } } );
    	
		searchPanel = new JPanel();
		searchPanel.setLayout(new BorderLayout());
		
		JPanel p1 = new JPanel();
    		p1.setLayout(new BoxLayout(p1,BoxLayout.Y_AXIS));
    		JPanel p = new JPanel();
      		p.setLayout(new FlowLayout(FlowLayout.LEFT));
      		JButton b = new JButton("Search In ");
      		b.addActionListener(this);
      		b.setMargin(new Insets(0, 1, 0, 1));
      		b.setActionCommand("browse");
      		p.add(b);
      		// Starts with the same directory that the constructor later gives DataSnoop. Pressing
      		// Enter here sends "searchin".
      		searchInTF = new JTextField(InstruView.dataDirectoryName, 15);
      		searchInTF.setActionCommand("searchin");
      		searchInTF.addActionListener(this);
      		p.add(searchInTF);
    		p1.add(p);
    		p = new JPanel();
      		p.setLayout(new FlowLayout(FlowLayout.LEFT));
      		JLabel l = new JLabel("Search For ");
      		p.add(l);
      		searchTF = new JTextField("",15);
      		searchTF.setActionCommand("search");
      		searchTF.addActionListener(this);
      		p.add(searchTF);
    		p1.add(p);
    		p = new JPanel();
      		// With the row count fixed at 1, GridLayout adds columns as needed, so all four radio
      		// buttons sit in one row.
      		p.setLayout(new GridLayout(1,3));
      		ButtonGroup bg = new ButtonGroup();
      		nameRB  = new JRadioButton("Name");
      		bg.add(nameRB);
      		p.add(nameRB);
      		notesRB = new JRadioButton("Notes");
      		// Notes is the default field for a text search.
      		notesRB.setSelected(true);
      		bg.add(notesRB);
      		p.add(notesRB);
      		dateRB  = new JRadioButton("Date");
      		bg.add(dateRB);
      		p.add(dateRB);
      		pageRB  = new JRadioButton("Page");
      		bg.add(pageRB);
      		p.add(pageRB);
    		p1.add(p);
			p = new JPanel();
      		// Eight checkboxes in four rows of two; their order matches the etypes indices.
      		p.setLayout(new GridLayout(4,2));
      		anyCB = new JCheckBox("Any");
      		anyCB.addItemListener(this);
      		// Selected after the listener is added, so etypes[0] starts set as the box shows.
      		anyCB.setSelected(true);
      		p.add(anyCB);
      		absCB = new JCheckBox("Absorption");
      		absCB.addItemListener(this);
      		p.add(absCB);
      		emCB = new JCheckBox("Emission");
      		emCB.addItemListener(this);
      		p.add(emCB);
      		rmCB = new JCheckBox("Raman");
      		rmCB.addItemListener(this);
      		p.add(rmCB);
      		srCB = new JCheckBox("Streak");
      		srCB.addItemListener(this);
      		p.add(srCB);
      		ppCB = new JCheckBox("Pump-Probe");
      		ppCB.addItemListener(this);
      		p.add(ppCB);
      		ooCB = new JCheckBox("OO Data");
      		ooCB.addItemListener(this);
      		p.add(ooCB);
			xyCB = new JCheckBox("XY Data");
			xyCB.addItemListener(this);
			p.add(xyCB);
    		p1.add(p);
    		p = new JPanel();
      		p.setLayout(new BoxLayout(p,BoxLayout.X_AXIS));
 			l = new JLabel("XY Data Type : ");
 			p.add(l);
 			xydataTypeTF = new JTextField("all");
 			p.add(xydataTypeTF);
 			p1.add(p);
		searchPanel.add(p1,BorderLayout.NORTH);
		infoArea = new JTextArea();
		JScrollPane infoScrollPane = new JScrollPane(infoArea);
		searchPanel.add(infoScrollPane);
	
		resultsPanel = new JPanel();
		resultsPanel.setLayout(new BorderLayout());
		JPanel p2 = new JPanel();
			p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS)); 
			b = new JButton("Re-Scan");
			b.setActionCommand("rescan");
			b.addActionListener(this);
			p2.add(b);
			b = new JButton("Load");
			b.setActionCommand("load");
			b.addActionListener(this);
			p2.add(b);
			b = new JButton("Plot");
			b.setActionCommand("plot");
			b.addActionListener(this);
			p2.add(b);
			p2.add(Box.createHorizontalGlue());
			b = new JButton("Clear");
			b.setActionCommand("clear");
			b.addActionListener(this);
			p2.add(b);
		resultsPanel.add(p2,BorderLayout.NORTH);
		// Must run after resultsPanel exists, because displayDataTree adds the tree's scroll pane
		// to it.
		displayDataTree();
		
		splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, 
									searchPanel,
									resultsPanel);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(250);
		splitPane.setPreferredSize(new Dimension(550,400));
		
		getContentPane().add(splitPane);
		
		// Lets the chooser show files with the sdl extension. Files as well as directories can be
		// selected.
		ExperimentDataFileFilter sdlFileFilter = new ExperimentDataFileFilter("sdl");
    	fc.addChoosableFileFilter(sdlFileFilter);
    	fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    	
    	File dataDirectory = new File(InstruView.dataDirectoryName);
		// Created last; the Search In field and this object start on the same directory.
		dataSnoop = new DataSnoop(dataDirectory);
	}//end constructor DataSnoopDialog
	
	/**
	 * Builds an empty tree under a "My Data" root. A data object node shows that object, the root
	 * shows the totals, and any other node is treated as a whole SDL file.
	 */
	private void displayDataTree()
	{
		rootNode = new DefaultMutableTreeNode("My Data");
		treeModel = new DefaultTreeModel(rootNode);
		dataTree = new JTree(treeModel);
		dataTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		dataTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                       								dataTree.getLastSelectedPathComponent();
 
					// Selection becomes null when it is cleared, for example after clear() reloads
					// the model.
					if (node == null) return;
 					Object nodeInfo = node.getUserObject();
     				if (nodeInfo instanceof DataSnoopSearchObject) {
     					DataSnoopSearchObject searchObject = (DataSnoopSearchObject)nodeInfo;
         				String datainfo = "Data Name : "+searchObject.toString()+"\n"+
         								  "Data Type : "+searchObject.getType()+"\n"+
         								  "Data Date : "+searchObject.getDate()+"\n"+
         								  "Data Notes : "+searchObject.getNotes();
         				infoArea.setText(datainfo);
         				currentSearchObject = searchObject;
         				// A single data object is now the target for Load and Plot.
         				currentType = 0;
     				}//end if node.isLeaf
     				else  {
     					 // The root is found by its label, so any node whose user object prints as
     					 // "My Data" shows the totals.
     					 if ((nodeInfo.toString()).equals("My Data"))
     					 	printDataStats();
     					 else { // its a Spectra Data List and display the object is any information
     					 	// This cast holds because displaySearchResults and showAllData put
     					 	// only search lists directly under the root.
     					 	DataSnoopSearchList searchList = (DataSnoopSearchList)nodeInfo;
     					 	String sdlinfo = "SDL File : "+searchList.getFile().toString()+"\n"+
         				 					 "SDL Type : "+searchList.getType()+"\n"+
         				 					 "SDL Date : "+searchList.getDate()+"\n"+
         				 					 "SDL Notes : "+searchList.getNotes();
         					infoArea.setText(sdlinfo);
         					currentList = searchList;
         					// A whole SDL file is now the target for Load. Plot ignores type 1.
         					currentType = 1;
         				}
     				}
     				
     			}
 			});
 			
 		JScrollPane treeView = new JScrollPane(dataTree);
 		
 		resultsPanel.add(treeView,BorderLayout.CENTER);
 		
	}//end method displayDataTree
	
	/**
	 * Empties the tree and the text area. The cached list, the counters and the current selection
	 * are left as they are.
	 */
	private void clear()
	{
		rootNode.removeAllChildren();
		treeModel.reload();
		
		infoArea.setText("");
	}//end method clear()
	
	/**
	 * Dispatches on the action command strings set on the buttons and on the two text fields in
	 * the constructor.
	 */
	public void actionPerformed(ActionEvent ae)
   	{
   		String cmd = ae.getActionCommand();
   		
   		if (cmd.equals("browse"))
   			browseDataFileDirectory();
   		else if (cmd.equals("searchin"))
   			setDataFileDirectory();
   		else if (cmd.equals("search"))
   			searchDataFiles();
   		else if (cmd.equals("load"))
   			loadSelectedData();
   		else if (cmd.equals("plot"))
   			showPlotDialog();
   		else if (cmd.equals("rescan"))
   			scanDataDirectory();
   		else if (cmd.equals("clear"))
   			clear();
   		else {
   			System.err.println("Action Command not handeled in class DataSnoopDialog...");
   			System.err.println(cmd);
   		}
   	}//end method actionPerformed
   	
	/**
	 * Copies each checkbox's new state into its etypes slot. It also runs for the programmatic
	 * setSelected in the constructor.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		Object source = e.getItemSelectable();
		
		if (source == anyCB) {
			if (e.getStateChange() == ItemEvent.SELECTED)
				etypes[0] = true;
			else
				etypes[0] = false;
		}
		else if (source == absCB) {
			if (e.getStateChange() == ItemEvent.SELECTED)
				etypes[1] = true;
			else
				etypes[1] = false;
		}
		else if (source == emCB) {
			if (e.getStateChange() == ItemEvent.SELECTED)
				etypes[2] = true;
			else
				etypes[2] = false;
		}
		else if (source == rmCB) {
			if (e.getStateChange() == ItemEvent.SELECTED)
				etypes[3] = true;
			else
				etypes[3] = false;
		}
		else if (source == srCB) {
			if (e.getStateChange() == ItemEvent.SELECTED)
				etypes[4] = true;
			else
				etypes[4] = false;
		}
		else if (source == ppCB) {
 			if (e.getStateChange() == ItemEvent.SELECTED)
				etypes[5] = true;
			else
				etypes[5] = false;
		}
		else if (source == ooCB) {
 			if (e.getStateChange() == ItemEvent.SELECTED)
				etypes[6] = true;
			else
				etypes[6] = false;
		}
		else if (source == xyCB) {
 			if (e.getStateChange() == ItemEvent.SELECTED)
				etypes[7] = true;
			else
				etypes[7] = false;
		}
	}//end method itemStateChanged
	
	/**
	 * On approval, points DataSnoop at the chosen path, forgets the cached results and clears the
	 * tree. Cancelling changes nothing.
	 */
	private void browseDataFileDirectory()
    {
    	int returnVal = fc.showOpenDialog(this);
    	
    	if (returnVal == JFileChooser.APPROVE_OPTION) {
    		File dir = fc.getSelectedFile();
    		searchInTF.setText(dir.toString());
    		dataSnoop.setDataDirectory(dir);
    		dataSnoopSearchList = null;
    		clear();
    	}
    }//end browseDataFileDirectory
    
	/**
	 * Only an existing directory is accepted. Otherwise the typed text stays, with a marker
	 * appended, and the directory is not changed.
	 */
	private void setDataFileDirectory()
	{
		String searchIn = searchInTF.getText();
    	if (searchIn != null) {
    		File dir = new File(searchIn);
    		if (dir.isDirectory()) {
    			dataSnoop.setDataDirectory(dir);
    			dataSnoopSearchList = null;
    			clear();
    		}
    		else 
    			searchInTF.setText(searchIn+" \"Not A Valid Directory\"");
    	}
	}//end setDataFileDirectory
	
	/**
	 * Empty text shows everything without filtering; etypes and the radio buttons are ignored.
	 * "all", in any case, filters by type only. Other text is matched in the field chosen by the
	 * radio buttons, with page as the fallback.
	 */
	private void searchDataFiles()
	{	
		String searchfor = searchTF.getText();
		// Example: "" reaches showAllData, "ALL" reaches searchForAll(etypes), and "scan" with
		// Date selected calls searchThroughList("date","scan",etypes).
		if (searchfor.length()<1) {
			clear();
			showAllData();
			printDataStats();
		}//end if searchfor string 
		else if (searchfor.equalsIgnoreCase("all")) {
			dataSnoopSearchList = dataSnoop.searchForAll(etypes);
			displaySearchResults();
			printDataStats();
		}
		else {
			String searchby="";
			if (nameRB.isSelected()) 
				searchby = "name";
			else if (notesRB.isSelected())
				searchby = "note";
			else if (dateRB.isSelected())
				searchby= "date";
			else	
				searchby = "page";
			
			dataSnoopSearchList = dataSnoop.searchThroughList(searchby,searchfor,etypes);
			displaySearchResults();
			printDataStats();
		}
	}//end method searchDataFiles
	
	private void loadSelectedData()
	{
		// A data object is added by its SDL file and its position in that file. A list loads the
		// whole SDL file.
		if (currentType == 0 && currentSearchObject != null) 
			instruView.addSpectraDataToFolder(currentSearchObject.getSDLFile(),currentSearchObject.getIndex());
		else if (currentType == 1 && currentList != null) 
			instruView.loadSDL(currentList.getFile());
	}//end method loadSelectedData
	
	private void showPlotDialog()
	{
		// Only a single data object can be plotted.
		if (currentType == 0 && currentSearchObject != null) {	
			File file = currentSearchObject.getSDLFile();
			
			if (file != null && file.exists()) {
    			// Reads the whole SDL file, takes the object at the stored index and passes it as
    			// a one-element array, titled with the object's type.
    			Object object = 
    				BinaryFileManager.getObjectFromFile(file);
    			ExperimentData edata	= (ExperimentData) object;
    			SpectraData sda[] = new SpectraData[1];
    			sda[0] = edata.getData(currentSearchObject.getIndex());
    			instruView.showPlotDialog(String.valueOf(currentSearchObject.getType()),sda);
    		}//end if file exist
		}//end if currentSearchobject != null
	}//end method showPlotDialog
	
	private void scanDataDirectory()
	{
		// Only refreshes the cached array; the tree is redrawn by the next search or empty search.
		dataSnoopSearchList  = dataSnoop.getDataSearchList();
	}//end method scanDataDirectory
	
	private void displaySearchResults()
	{
		// Rebuilds the tree from scratch and restarts every counter before walking the results.
		clear(); 
		DefaultMutableTreeNode sdlfile = null;
  		DefaultMutableTreeNode sd	   = null;
		// reset variables used for counting data objects
  		sdlcount = 0;
		sdcount = 0; 
		resetExperimentCount();
		//for each SpectraDataList
		for (int i = 0; i < dataSnoopSearchList.length; i++)
		{
			// Hidden lists are skipped entirely, so sdlcount counts only the lists that are shown.
			if ( dataSnoopSearchList[i].isShown() )
			{
			    sdlfile = new DefaultMutableTreeNode(dataSnoopSearchList[i]);
			    rootNode.add(sdlfile);
			    sdlcount++;
			    //add shown SearchObjects under the SpectraDataList
			    Enumeration e = dataSnoopSearchList[i].elements();
			    while (e.hasMoreElements()) 
				{
					DataSnoopSearchObject searchObject = (DataSnoopSearchObject) e.nextElement();
					if (searchObject.isShown()) {
						sd = new DefaultMutableTreeNode(searchObject);
						sdlfile.add(sd);
						sdcount++;
						// A pump-probe object is counted here and then ends the walk of its list,
						// so it never reaches countExperimentType and is not counted twice.
						// Example: a list holding absorption, pump-probe, emission gives two child
						// nodes, abcount 1, ppcount 1 and no emission count.
						if ("pump-probe".equals(searchObject.getType())) {
  	                    	ppcount++;
  	                    	break;
  			            }
						countExperimentType(String.valueOf(searchObject.getType()));
	 			    }//end if searchObject is Shown
				}//end while has more elements
			}//end if SpectraDataList is Shown
		}//end for i SpectraDataList
  		treeModel.reload();	
	}//end method displaySearchResults
	
	/**
	 * Draws every list and object from the cache, ignoring the shown flags, and scans first if
	 * nothing is cached.
	 */
	private void showAllData()
	{
		if (dataSnoopSearchList == null) // do a fresh scan for data
			scanDataDirectory();
		DefaultMutableTreeNode sdlfile = null;
  		DefaultMutableTreeNode sd	   = null;
		// reset variables used for counting data objects
  		sdlcount = dataSnoopSearchList.length;
		sdcount = 0; 
		resetExperimentCount();
		//for each SpectraDataList
		for (int i = 0; i < dataSnoopSearchList.length; i++)
		{
    		sdlfile = new DefaultMutableTreeNode(dataSnoopSearchList[i]);
    		rootNode.add(sdlfile);
    	    //add SearchObjects under the SpectraDataList
    	    Enumeration e = dataSnoopSearchList[i].elements();
    	    while (e.hasMoreElements()) 
			{
				DataSnoopSearchObject searchObject = (DataSnoopSearchObject) e.nextElement();
				sd = new DefaultMutableTreeNode(searchObject);
				sdlfile.add(sd);
				sdcount++;
				// Same pump-probe rule as in displaySearchResults: the object is counted once and
				// the rest of its list is skipped.
				if ("pump-probe".equals(searchObject.getType())) {
  	            	ppcount++;
  	            	break;
  			    }
				countExperimentType(String.valueOf(searchObject.getType()));
			}//end while has more elements
		}//end for i SpectraDataList
  		treeModel.reload();	
	}//end method showAllData
	
	/**
	 * Matches the exact lowercase type names. Any other value, including "null" for a missing
	 * type, is reported on standard error and not counted.
	 */
	private void countExperimentType(String exptype)
	{
		 if (exptype.equals("absorption"))
  	   		abcount++;
  	     else if (exptype.equals("emission"))
  	    	 emcount++;
  	     else if (exptype.equals("raman"))
  	    	 rmcount++;
  	   	 else if (exptype.equals("streak"))
  	   		 srcount++;
  	   	 else if (exptype.equals("pump-probe"))
  	   		 ppcount++;
  	   	 else if (exptype.equals("oodata"))
  	   		 oocount++;
  	   	 else if (exptype.equals("xydata"))
  	   		 xycount++;
  	   	 else {
  	     		System.err.println("Unkown experiment type "+
  	 	  	 						exptype+" in DataSnoopDialog");
  	   	 }
	}//end method countExprimentType
	
	/**
	 * Resets only the per-type tallies; callers set sdlcount and sdcount themselves.
	 */
	private void resetExperimentCount()
	{
		abcount = 0;
		emcount = 0;
		rmcount = 0;
		srcount = 0;
		ppcount = 0;
		oocount = 0;
		xycount = 0;
	}//end method resetExperimentCount
	
	/**
	 * Prints the counters as they stand, so the figures are all zero before the first search or
	 * empty search.
	 */
	private void printDataStats()
	{
		String stats = 	   "There are "+sdlcount+" Spectra Data List (SDL) files.\n"+
		           		   "There are "+sdcount +" Data Files.\n"+
			      	 		   "Absorption Data : "+abcount+"\n"+
			      	 		   "Emission Data : "+emcount+"\n"+
			      	 		   "Raman Data : "+rmcount+"\n"+
			      	 		   "Streak Camera Data : "+srcount+"\n"+
			      	 		   "Pump-Probe Data : "+ppcount+"\n"+
			      	 	   "OO Data : "+oocount+"\n"+
			      	 	   "XY Data : "+xycount+"\n" ;
			     
        infoArea.setText(stats);
	}//end method printDataStats
}//end class DataSnoopDialog
