import java.io.File;

/**
 * This class is a container for holding all information 
 * about a data object within a binary file so that is 
 * can be searched and loaded into the InstruView GUI
 *
 */
public class DataSnoopSearchObject 
{
	private String  name;
	private String  type;
	private String  date;
	private String  notes;
	private String  page;
	private boolean shown = true;
	/**
	 * Position of this data set inside the ExperimentData stored in sdlFile. It is used to fetch
	 * the set for loading and plotting.
	 */
	private int index;
	private File sdlFile;
	
	public DataSnoopSearchObject(String name, String type, String date,
								 String notes, String page, File sdlFile, int index)
	{
		this.name = name;
		this.type = type;
		this.date = date;
		this.notes= notes;
		this.page = page;
		this.sdlFile = sdlFile;
		this.index = index;
	}//end constructor DataSnoopSearchObject
	
	public String getName() { return name; }
	
	public String getType() { return type; }
	
	public String getDate() { return date; }
	
	public boolean isShown(){ return shown; }
	public void	   setShown(boolean b){ shown = b; }
	
	public String getNotes() { return notes; }
	
	public String getPage() { return page; }
	
	public File getSDLFile(){ return sdlFile; }
		
	public int getIndex(){ return index; }
	
	/**
	 * The tree node displays this name.
	 */
	public String toString()
	{
		return name;
	}//end toString
	
	
}//end class DataSnoopSearchObject
