import java.io.File;
import java.util.Vector;

/**
 * Runs on its own thread. Each file is parsed in turn, and every spectrum that parses is handed to
 * the panel in one call at the end.
 */
public class HR4000FileReader extends Thread
{
	private final String DELIM = "\t";
	
	private ExperimentPanel     epanel = null;
	private TextInputFile inputFile = null;
	private Vector        textlines = null;
	private Vector           vdata  = null;
	private File[]             files = null;
	
	/**
	 * Constructor
	 * 
	 * @param epanel
	 * @param files
	 */
	public HR4000FileReader( ExperimentPanel epanel, File[] files )
	{
		super("HR4000 File Reader");
		this.epanel = epanel;
		this.files = files;
	}
	
	
	public void run()
	{
		vdata = new Vector();
		
		//
		// Read files individually
		//
		
		for ( int i = 0; i < files.length; i++ )
		{
			SpectraData sd = importDataFile( files[i] );
			if ( sd != null )
			{
				vdata.addElement( sd );
			}
			else
			{
				// A file that fails the header check is reported and skipped, and the remaining
				// files still load.
				epanel.print("Error reading data file " + files[i].getName() + ".\n");
				epanel.print("It does not appear to be a HR4000 data file...\n\n");
			}	
		}

		
		//
		// Send Spectra data to ExperimentPanel
		//
		SpectraData[] sdata = SpectraDataUtil.getSpectraDataArray( vdata );
		if ( sdata != null )
		{
			epanel.addSpectraData( sdata );
		}
	}
	
	
	/*
	 * Import data files and collect header and data lines
	 */
	private SpectraData importDataFile( File file )
	{
		// These are fields that are reset for every file, so one reader must import only one file
		// at a time.
		textlines = new Vector();
		inputFile = new TextInputFile( file );
		SpectraData sd = null;
		String line    = null;
		float[][] xydata = null;

		// 
		// Make sure the file is a valid HR4000 data file
		//
		line = inputFile.readLine();
		// make sure we have an 'OOIBase32' header in this file
		if ( line.indexOf("OOIBase32") == -1 )
		{
			return null;
		}
		
		//
		// check to see if the data lines are valid, i.e., 2 values separated by
		// a tab. 
		//
		String regex = "\\d+.\\d+\\t-*\\d+.\\d+";
		while ( !inputFile.eof() )
		{
			line = inputFile.readLine();
			// Lines that do not match are dropped, so header text never reaches the data array.
			// For example, "350.25\t1024.00" is kept.
			if ( line.matches(regex) )
			{
				textlines.addElement( line );
			}
		}
		inputFile.close();
		
		
		//
		// Construct array of meta data - from Properties
		//
		String[] dmeta = new String[8];
		dmeta[0] = InstruView.getProperty("organization");
		dmeta[1] = InstruView.getProperty("laboratory");
		dmeta[2] = InstruView.getProperty("owner");
		dmeta[3] = InstruView.getProperty("email");
		dmeta[4] = "HR4000CG UV-NIR";
		dmeta[5] = "mm-dd-yyyy";			// assume date
		dmeta[6] = "00";					// always one energy
		
		//
		// Construct arrays of Emission spectra x-y data
		//
		xydata = getDataArray( textlines );
		
		// create name for this spectra
		String name = getName( file );
		
		//
		// create fake header data
		//
		String min = "" + xydata[0][0];
		// Min and max are the first and last x values in file order. With no data lines both are
		// 0.0 and dps is 1, because getDataArray returns a single zero row.
		String max = "" + xydata[ xydata.length - 1 ][0];
		String dps = "" + xydata.length;
		String[] header = {min, max, dps, "RA", "HR", "400", "Unknown", "None"};
		
		//
		// Create SpectraData object for Emission data
		//
		sd = new SpectraData(name, "Em", header, dmeta, xydata, null);
		
		// return 
		return sd;
	}
	
	
	/**
	 * Creates a 2D array of x-y float values from the text 
	 * lines (strings).
	 * 
	 * @param textlines
	 * @return
	 */
	private float[][] getDataArray( Vector textlines )
	{
		Object[] lines = textlines.toArray();
		float[][] xydata = null;
		String[] sa = null;
		String line = null;
		
		// An empty list still yields one [0,0] row, so callers can always index [0]. A line that
		// does not parse becomes a zero row instead of aborting the file.
		if ( textlines.size() != 0 )
		{
			xydata = new float[ textlines.size() ][2];
			float xvalue = 0f;
			float yvalue = 0f;
			for ( int i = 0; i < xydata.length; i++ )
			{
				line = (String)lines[i];
				sa = line.split ( DELIM );
				try
				{
					xvalue = Float.parseFloat( sa[0] );
					yvalue = Float.parseFloat( sa[1] );
				}
				catch (NumberFormatException nfe ) 
				{
					xvalue = 0f;
					yvalue = 0f;
				}
				xydata[i][0] = xvalue;
				xydata[i][1] = yvalue;
			}
		}
		else
		{
			xydata = new float[1][2];
			xydata[0][0] = 0f;
			xydata[0][1] = 0f;
		}
		return xydata;
	}
	
	
	/*
	 * Return the name of the data spectra, without the 
	 * file extension
	 */
	private String getName( File file )
	{
		String fn = file.getName();
		// Cuts at the first dot, so "run.2.txt" gives "run".
		int end = fn.indexOf('.');
		String name = ( end == -1 ) ? fn : fn.substring( 0, end);
		return name;
	}
}
