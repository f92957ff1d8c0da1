/*
 * Builds 3D streak spectra on its own thread from files taken two at a time: a label file with a
 * STREAK header, sizes, laser value, exposure counts and wavelength/time pairs, then a data file
 * of tab-separated intensities. importDataFile reads the header, addXYLabels fills row 0 with
 * wavelengths and column 0 with times, and addXYData fills the rest. xsize, ysize, time_scale and
 * textlines are instance fields shared by these steps, so pairs are handled one at a time.
 */
import java.io.File;
import java.util.Vector;

public class StreakCameraFileReader extends Thread {

	private final String DELIM = "\t";

	private ExperimentPanel epanel = null;
	private TextInputFile inputFile = null;

	private Vector textlines = null;
	private Vector vdata = null;
	private File[] files = null;
	private int xsize = 0;
	private int ysize = 0;
	private String time_scale = "ps";

	/** 
	 *	StreakCameraFileReader - constuctor
	 *	@param epanel - ExperimentPanel
	 *	@param files - File[]
	 */
	public StreakCameraFileReader(ExperimentPanel epanel, File[] files){
		super("Streak Camera File Reader");
		this.epanel = epanel;
		this.files = files;
	}

	public void run(){
		vdata = new Vector();
		// Pairs files[i] as label file with files[i+1] as data file, so the array needs an even
		// length in that order.
		for(int i=0; i < files.length; i+=2){
			SpectraData sd = importDataFile(files[i], files[i+1]);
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
			epanel.addSpectraData(sdata);
		}
	}//-end run()--

	/** 
	 *	Imports Streak Camera Data file - reads XY data
	 *	from file.
	 */
	private SpectraData importDataFile(File file, File dfile){
		textlines = new Vector();

		inputFile = new TextInputFile(file);
		xsize = 0;
		ysize = 0;
		// Each pair starts in ps; addXYLabels rescales it when its times are large.
		time_scale = "ps";
		int exp = 0;
		int nexp = 0;
		float laser = 0.0f;
		String line = inputFile.readLine();
		// The first line must contain STREAK; otherwise the pair is rejected before any sizes are
		// read.
		if(line.indexOf("STREAK") == -1){
			return null;
		}

		try{
			// Lines two to four hold xsize and ysize, the laser value, and exp and nexp; any
			// non-numeric value rejects the pair.
			String[] sa = inputFile.readLine().split(DELIM);
			xsize = Integer.parseInt(sa[0]);
			ysize = Integer.parseInt(sa[1]);
			laser = Float.parseFloat(inputFile.readLine());
			sa = inputFile.readLine().split(DELIM);
			exp = Integer.parseInt(sa[0]);
			nexp = Integer.parseInt(sa[1]);
		}catch(NumberFormatException nfe){
			return null;
		}

		while(!inputFile.eof()){
			line = inputFile.readLine();
			// Lines of five characters or fewer, such as blank lines, are dropped before the
			// labels are read.
			if(line.length() > 5){
				textlines.addElement(line);
			}
		}

		inputFile.close();	// close file

		float[][] xydata = new float[ysize+1][xsize+1];	// must add 1 for x and y labels
		// The corner cell belongs to neither axis and is set to -1.
		xydata[0][0] = -1f;

		if(textlines.size() != 0){
            addXYLabels(xydata, textlines);
			
			inputFile = new TextInputFile(dfile);
			textlines = new Vector();
			while(!inputFile.eof()){
				line = inputFile.readLine();
				textlines.addElement(line);
			}
			inputFile.close();	// close file

			if(textlines.size() != 0){

                addXYData(xydata, textlines);

                String[] dmeta = new String[8];
                dmeta[0] = InstruView.getProperty("organization");
                dmeta[1] = InstruView.getProperty("laboratory");
                dmeta[2] = InstruView.getProperty("owner");
                dmeta[3] = InstruView.getProperty("email");
                dmeta[4] = InstruView.getProperty("instrument.streak");
                dmeta[5] = "mm-dd-yyyy";
                dmeta[6] = "00";

                String name = getName(file);
                // Ranges come from the label edges after any rescaling; dps is the point count, so
                // 640 by 480 gives 307200.
                String minwl = ""+xydata[0][1];
                String maxwl = ""+xydata[0][xydata[0].length-1];
                String mint = ""+xydata[1][0];
                String maxt = ""+xydata[xydata.length-1][0];
                String slaser = ""+laser;
                String dps = ""+(xsize*ysize);
                String sexp = ""+exp;
                String snexp = ""+nexp;

                String[] header = {minwl, maxwl, mint, maxt, dps, slaser, sexp, snexp, "Unknown", "None", time_scale};
                SpectraData sd = new SpectraData(name, "streak", header, dmeta, xydata, null);
                sd.set3D(true);
                return sd;
            }
            return null;
		}
		return null;
	}
    
	/**
     * Add the wavelength and time values to the x and y axis respectively.
	 */
	private void addXYLabels(float[][] xydata, Vector textlines){
		Object[] lines = textlines.toArray();

		float wl = 0;
		float time = 0;

        // add the wavelengths to the x axis and the times to the y axis
		for(int i=0; i < xydata[0].length-1; i++){
			// Reads xsize label lines, so at least that many must be kept; line i gives the
			// wavelength for column i+1 and, within the first ysize lines, the time for row i+1. A
			// line that fails to parse reuses the previous pair.
			String line = (String)lines[i];
			String[] sa = line.split(DELIM);

			try{
			    wl = Float.parseFloat(sa[0]);
                time = Float.parseFloat(sa[1]);
            }catch(NumberFormatException nfe){
			}

            xydata[0][i+1] = wl;
            if(i < ysize){
			    xydata[i+1][0] = time;
            }
		}

        // set time scale modifier - ps/ns/us?
        time = xydata[xydata.length-1][0];
        // The scale is chosen from the last time: 250000 ps is at least 100000, so every time is
        // divided by 1000 and reads 250 ns.
        if(time >= 10000000f){
            divideTimeScale(xydata, 1000000f);
			time_scale = "us";
        }
        else if(time >= 100000f){
            divideTimeScale(xydata, 1000f);
			time_scale = "ns";
        }

	}
    
    /**
     * Divide the time values by div_factor.
     */
    private void divideTimeScale(float[][] xydata, float div_factor){
        // Starts at row 1 so the wavelength row and the corner cell are left unchanged.
        for(int i=1; i < xydata.length; i++){
            xydata[i][0] /= div_factor;
        }
    }

	/**
	 *	Fill in the data values next to the x and y labels.
	 */
	private void addXYData(float[][] xydata, Vector textlines){
		Object[] lines = textlines.toArray();
		float value = 0;

		// Data line i fills row i+1 from column 1 for ysize rows, with at most xsize values; a
		// failed parse repeats the last value read.
		for(int i=0; i < xydata.length-1; i++){
			String line = (String)lines[i];
			String[] sa = line.split(DELIM);

			for(int j=0; j < sa.length; j++){
				try{
					value = Float.parseFloat(sa[j]);
				}catch(NumberFormatException nfe){
				}
				xydata[i+1][j+1] = value;
			}
		}
	}

	/** 
	 *	Get name of data file.
	 *	@param file - Data File
	 */
	private String getName(File file){
		String fn = file.getName();
		// The name must contain an underscore; sample_labels.txt gives sample.
		int end = fn.lastIndexOf('_');
		String name = fn.substring(0, end);
		return name;
	}

}
