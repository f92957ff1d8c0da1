/*
 * Loads each chosen file on its own thread as a grid of tab-separated numbers and passes the
 * resulting 3D spectra to the experiment panel. run visits the files in order, importDataFile
 * reads every line into the shared textlines vector, and getXYDataArray turns those lines into a
 * float matrix. The header gets fixed range values rather than values read from the file.
 */
import java.io.File;
import java.util.Vector;

public class StreakCameraDataFileReader extends Thread {

	private final String DELIM = "\t";

	private ExperimentPanel epanel = null;
	private TextInputFile inputFile = null;

	private Vector textlines = null;
	private Vector vdata = null;
	private File[] files = null;

	/** 
	 *	StreakCameraDataFileReader - constuctor
	 *	@param epanel - ExperimentPanel
	 *	@param files - File[]
	 */
	public StreakCameraDataFileReader(ExperimentPanel epanel, File[] files){
		super("Streak Camera Data File Reader");
		this.epanel = epanel;
		this.files = files;
	}

	/**
	 * Collects one SpectraData per readable file; the panel is updated once, after all files, and
	 * only when the utility returns a non-null array.
	 */
	public void run(){
		vdata = new Vector();

		for(int i=0; i < files.length; i++){
			SpectraData sd = importDataFile(files[i]);
			if(sd != null){
				vdata.addElement(sd);
			}
			else{
				epanel.print("Error Reading Data File "+ files[i].getName() +".\n");
				epanel.print("It Does not appear to be a Streak Camera file...\n\n");
			}
		}

		SpectraData[] sdata = SpectraDataUtil.getSpectraDataArray(vdata);
		if(sdata != null){
			epanel.updateSpectraData(sdata);
		}
	}//-end run()--

	/** 
	 *	Imports Streak Camera Data file - reads XY data
	 *	from file.
	 */
	private SpectraData importDataFile(File file){
		textlines = new Vector();

		inputFile = new TextInputFile(file);
		float[][] xydata = null;

		// Create new input file reader
		inputFile = new TextInputFile(file);
		textlines = new Vector();
		while(!inputFile.eof()){
			String line = inputFile.readLine();
			textlines.addElement(line);
		}
			
		inputFile.close();	// close file

		// An empty file yields no lines and so null, which run reports as a non-streak file.
		if(textlines.size() != 0){
			xydata = getXYDataArray();

            String[] dmeta = new String[8];
            dmeta[0] = InstruView.getProperty("organization");
            dmeta[1] = InstruView.getProperty("laboratory");
            dmeta[2] = InstruView.getProperty("owner");
            dmeta[3] = InstruView.getProperty("email");
            dmeta[4] = InstruView.getProperty("instrument.streak");
            dmeta[5] = "mm-dd-yyyy";
            dmeta[6] = "00";

			String name = getName(file);
			String minwl = "200";
			String maxwl = "800";
			String mint = "0";
			String maxt = "1000";
			String slaser = "550";
			String dps = "BIG";
			String sexp = "0";
			String snexp = "1";
			String[] header = {minwl, maxwl, mint, maxt, dps, slaser, sexp, snexp, "Unknown", "None"};
			SpectraData sd = new SpectraData(name, "streakdata", header, dmeta, xydata, null);
			sd.set3D(true);
			return sd;
		}
		return null;
	}

	/**
	 *	Parse the tab delimited text lines into a 2D float array.
	 */
	private float[][] getXYDataArray(){
		// The first line fixes the column count, so later lines must not have more columns than
		// it; shorter lines leave their trailing cells at 0.
		Object[] lines = textlines.toArray();
		String[] sa = lines[0].toString().split("\t");

		float[][] xydata = new float[lines.length][sa.length];

		String line = null;
		float value = 0;

		for(int i=0; i < xydata.length; i++){
			line = (String)lines[i];
			sa = line.split(DELIM);

			for(int j=0; j < sa.length; j++){
				try{
					value = Float.parseFloat(sa[j]);
				}catch(NumberFormatException nfe){
				}
				// A cell that fails to parse takes the most recent value parsed, even from an
				// earlier row, or 0 before any.
				xydata[i][j] = value;
			}
		}

		return xydata;
	}

	/** 
	 *	Get name of data file.
	 *	@param file - Data File
	 */
	private String getName(File file){
		String fn = file.getName();
		// The name must contain a dot; the result is the text before the last one, so run1.txt
		// gives run1.
		int end = fn.lastIndexOf('.');
		String name = fn.substring(0, end);
		return name;
	}

}
