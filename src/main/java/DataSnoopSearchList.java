import java.io.File;
import java.util.Vector;

/**
 * This is a container for holding Data information for 
 * Binary data files for use with the data snoop
 *
 */
public class DataSnoopSearchList extends Vector
{
	private File 	file;
	private String 	type;
	private String 	date;
	private String 	notes;
	private boolean shown = true;
	
	/**
	 * Constructor for DataSnoopSearchList
	 * @param file
	 */
	public DataSnoopSearchList(File file)
	{
		// Initial capacity 50, growing by 10 at a time.
		super(50,10);
		this.file = file;
	}//end create DataSnoopSearchList
	
	public void setInformation(String type, String date, String notes)
	{
		this.type  = type;
		this.date  = date;
		this.notes = notes;
	}//end setInformation
	
	public File getFile() { return file;  }
	public String getType(){ return type; }
	public String getDate(){ return date; }
	public String getNotes(){ return notes; }
	
	public boolean isShown(){ return shown; }
	public void	   setShown(boolean b){ shown = b; }
	
	/**
	 * Shows the file name without its last extension, for example "run1.sdl" gives "run1" and
	 * "a.b.sdl" gives "a.b". The name must contain a dot.
	 */
	public String toString()
	{
		String fn = file.getName();
		int end = fn.lastIndexOf('.');
		String name = fn.substring(0,end);
		return name;
	}//end toSting
	
}//end class DataSnoopSearchList
