import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * DataSnoop looks at all the files in a directory that end with .sdl and
 * creates an array of DataSnoopSearchLists.
 *
 *
 */

public class DataSnoop {

  private File                        dataDirectory;
  private DataSnoopSearchList[]       dataSnoopSearchList;
  private final String                SDL_EXTENSION = ".sdl";


  public DataSnoop(File dataDirectory) {
    this.dataDirectory       = dataDirectory;
  } //end of DataSnoop


  public void setDataDirectory(File dataDirectory) {
    this.dataDirectory       = dataDirectory;
    // Dropping the cached list makes the next search rebuild it from the new directory.
    dataSnoopSearchList      = null;
  } //end of setDataDirectory


  /**
   * Every call rereads all .sdl files and replaces the cached list.
   */
  public DataSnoopSearchList[] getDataSearchList() {
    File[] filelist        = null;
    filelist = getSDLFileList();                  //get all the sdl files
		generateSearchList(filelist);
    return dataSnoopSearchList;
  } //end of getDataSearchList


  //get all the SDL files from a specified directory
  private File[] getSDLFileList() {
    DirectoryLister directoryLister = new DirectoryLister();
    directoryLister.listDirectory(dataDirectory, SDL_EXTENSION );
    return directoryLister.getFileList();
  } //end of getSDLFileList


  //generate a search list object with all searchable items
  private void generateSearchList(File[] filelist) {
    dataSnoopSearchList = new DataSnoopSearchList[filelist.length];
    for(int i = 0; i < filelist.length; i++) {
      dataSnoopSearchList[i] = new DataSnoopSearchList(filelist[i]);
			addSearchObjects(dataSnoopSearchList[i]);
    } //end of for
  } //end of generateSearchList



	private void addSearchObjects(DataSnoopSearchList slist) {
    String[] header                 = null;
    String[] meta                   = null;
    String   name                   = null;
    String   type                   = null;
    String   date                   = null;
    String   notes                  = null;
    String   page                   = null;
    int      index                  = 0;

	  Object o = BinaryFileManager.getObjectFromFile(slist.getFile());
	  // Each .sdl file must hold an ExperimentData object, or this cast throws.
	  ExperimentData experimentData = (ExperimentData)o;
	  Vector sdv = experimentData.getData();
	  
	  meta  = experimentData.getMetaInfo();     //get the experiment information
	  type  = new String(experimentData.getType());
	  // The experiment date is taken from meta[4].
	  date  = new String(meta[4]);
	  notes = new String(experimentData.getNotes());
	  slist.setInformation(type,date,notes);
	  
	  Enumeration e = sdv.elements();
	  SpectraData sd = null;
	  while(e.hasMoreElements()) {
	    sd      = (SpectraData)e.nextElement();
	    name    = sd.getName();
	    header  = sd.getHeader();
	    meta    = sd.getMetaInfo();
	    type    = getSpectraDataType(sd.getType());
	    // For each spectrum, meta[5] gives the date, meta[6] the page, and the last header entry
	    // the notes.
	    date    = new String(meta[5]);
	    page    = new String(meta[6]);
	    notes   = new String(header[header.length-1]);
			DataSnoopSearchObject sobject = 
			                       new DataSnoopSearchObject(name,type,date,notes,
										page,slist.getFile(),index);
			slist.add(sobject);
			index++;
    } //end of while
	
	} // end of addSearchObjects



  //translate from the spectradata type to a string
  private String getSpectraDataType(String exptype) {
    // An unknown type is reported and returned as null.
    String type = null;
    if(exptype.equals("transmission") || exptype.equals("reflectance")) {
      type = "absorption";
    } else if(exptype.equals("Em") || exptype.equals("Ex")) {
      type = "emission";
    } else if(exptype.equals("macro") || exptype.equals("micro") ||
              exptype.equals("FT")) {
      type = "raman";
    } else if (exptype.equals("streak")) {
      type = "streak";
    } else if (exptype.equals("pump-probe")) {
      type = "pump-probe";
    } else if (exptype.equals("oodata")) {
      type = "oodata";
    } else if (exptype.equals("xydata")) {
      type = "xydata";
    } else {
      System.err.println("Unkown experiment type " + exptype + " in DataSnoop");
    }
    return type;
  } //getSpectraDataType



  //Do a search on the pre-built list
  public DataSnoopSearchList[] searchThroughList(String searchby, String searchfor, boolean[] etypes) {
    // The list is built on the first search and reused after that until the directory changes.
    if(dataSnoopSearchList == null)
      getDataSearchList();

    // Only the search text is lowercased here; name and note are lowercased below, so they match
    // without regard to case, while date and page must match as stored.
    searchfor = searchfor.toLowerCase();
    String searchterm;
    String type;
    boolean show = false;
    for(int i = 0; i < dataSnoopSearchList.length; i++) {
      Enumeration e = dataSnoopSearchList[i].elements();
      DataSnoopSearchObject searchObject;
      while(e.hasMoreElements()) {
        searchObject = (DataSnoopSearchObject)e.nextElement();
        type = searchObject.getType();
        // An unrecognised searchby leaves the term empty, which matches only an empty search text.
        searchterm = "";
        if(searchby.equals("name")) {
          searchterm = searchObject.getName().toLowerCase();
        } else if(searchby.equals("note")) {
          searchterm = searchObject.getNotes().toLowerCase();
        } else if(searchby.equals("date")) {
          searchterm = searchObject.getDate();
        } else if(searchby.equals("page")) {
          searchterm = searchObject.getPage();
        }

        // etypes has eight entries: index 0 is Any, 1 to 7 the types. A ticked type whose term does
        // not match, and an item of a type that is not ticked, stay hidden.
        searchObject.setShown(false);
        if((etypes[0] || etypes[1]) && "absorption".equals(type)) {              //Absorbance
          if(searchterm.indexOf(searchfor) != -1) {
            searchObject.setShown(true);
            show = true;
          }
        } else if((etypes[0] || etypes[2]) && "emission".equals(type)) {         //Emission
            if(searchterm.indexOf(searchfor) != -1) {
              searchObject.setShown(true);
              show = true;
            }
            
        } else if((etypes[0] || etypes[3]) && "raman".equals(type)) {          //Raman
            if(searchterm.indexOf(searchfor) != -1) {
              searchObject.setShown(true);
              show = true;
            }
            
        } else if((etypes[0] || etypes[4]) && "streak".equals(type)) {              //Streak Camera
          if(searchterm.indexOf(searchfor) != -1) {
            searchObject.setShown(true);
            show = true;
          }
        } else if((etypes[0] || etypes[5]) && "pump-probe".equals(type)) {         //Pump-Probe
            if(searchterm.indexOf(searchfor) != -1) {
              searchObject.setShown(true);
              show = true;
            }
        } else if((etypes[0] || etypes[6]) && "oodata".equals(type)) {         //oodata
            if(searchterm.indexOf(searchfor) != -1) {
              searchObject.setShown(true);
              show = true;
            }
        } else if((etypes[0] || etypes[7]) && "xydata".equals(type)) {         //xydata
            if(searchterm.indexOf(searchfor) != -1) {
              searchObject.setShown(true);
              show = true;
            }
        } else if(type == null && searchterm.indexOf(searchfor) != -1) { //made it here cause unknown type
            searchObject.setShown(true);
            show = true;
        } else {
          searchObject.setShown(false);
        }
      } // end of while(e.hasMoreElements){
      // A file's list is shown when any of its items matched; show is reset so each file is judged
      // on its own.
      dataSnoopSearchList[i].setShown(show);
      show = false;

    }// end of for(int i =0...){
    return dataSnoopSearchList;
  } //end of searchThroughList


  //Return all items from the search list
  public DataSnoopSearchList[] searchForAll(boolean[] etypes) {
    if(dataSnoopSearchList == null)
      getDataSearchList();

    String type;
    boolean show = false;
    for(int i = 0; i < dataSnoopSearchList.length; i++) {
      Enumeration e = dataSnoopSearchList[i].elements();
      DataSnoopSearchObject searchObject;
      while(e.hasMoreElements()) {
        searchObject = (DataSnoopSearchObject)e.nextElement();
        type = searchObject.getType();

        // Here visibility depends on type alone (Any shows every known type), and unlike
        // searchThroughList an item of unknown type is hidden.
        if((etypes[0] || etypes[1]) && "absorption".equals(type)) {              //Absorbance
          searchObject.setShown(true);
          show = true;
        } else if((etypes[0] || etypes[2]) && "emission".equals(type)) {        //Emission
            searchObject.setShown(true);
            show = true;
        } else if((etypes[0] || etypes[3]) && "raman".equals(type)) {           //Raman
            searchObject.setShown(true);
            show = true;
        } else if((etypes[0] || etypes[4]) && "streak".equals(type)) {          //Streak Camera
            searchObject.setShown(true);
            show = true;
        } else if((etypes[0] || etypes[5]) && "pump-probe".equals(type)) {      //Pump-Probe
            searchObject.setShown(true);
            show = true;
        } else if((etypes[0] || etypes[6]) && "oodata".equals(type)) {          //ooData
            searchObject.setShown(true);
            show = true;
        } else if((etypes[0] || etypes[7]) && "xydata".equals(type)) {          //xyData
            searchObject.setShown(true);
            show = true;
        } else {
          searchObject.setShown(false);
        }
      }
      dataSnoopSearchList[i].setShown(show);
      show = false;
    }
    return dataSnoopSearchList;
  } //end of searchForAll
} //end of DataSnoop class
