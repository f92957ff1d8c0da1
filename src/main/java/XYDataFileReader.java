/*
 * Reads a set of text data files on a background thread and turns each into a SpectraData of
 * two-column x/y values. For each file, importDataFile keeps only the lines that wholly match
 * regex, splits each kept line with delimiter into an x and a y float, and builds an
 * instrument-specific header from the data range and the notes. run collects the results and
 * passes them, with an experiment type derived from the instrument, to the XYDataImporter;
 * messages about files that give no result go to the same importer. The settings are fixed by a
 * constructor and read while run executes.
 */
import java.io.File;
import java.util.Vector;

public class XYDataFileReader extends Thread {
	
	private XYDataImporter xydataImporter = null;
	private File[] files = null;
	private String instrument = null;
	private String instrumentName = null;
	private String delimiter = null;
	private String regex = null;
	private String description = null;
	private String[] axis = null;
	private String[] notes = null;
	
	/**
	 * When false, the rows are stored in reverse file order.
	 */
	private boolean ascending = true;

	private TextInputFile inputFile = null;

	private Vector textlines = null;
	private Vector vdata = null;
	private String exptype = null;	
	
	/**
	 * Takes each reading setting separately; nothing is read until the thread runs.
	 */
	public XYDataFileReader(XYDataImporter xydataImporter, File[] files,
													String instrument, String instrumentName, String delimiter, String regex, String description, String[] axis, String[] notes, boolean ascending) {
		super("XYData File Reader");
		this.xydataImporter = xydataImporter;
		this.files = files;
		this.instrument = instrument;
		this.instrumentName = instrumentName;
		this.delimiter = delimiter;
		this.regex = regex;
		this.description = description;
		this.axis = axis;
		this.notes = notes;
		this.ascending = ascending;
	}
	
	/**
	 * Takes the same settings from an XYDataInstrument at construction time.
	 */
	public XYDataFileReader(XYDataImporter xydataImporter, File[] files, XYDataInstrument xydataInstrument) {
		super("XYData File Reader");
		this.xydataImporter = xydataImporter;
		this.files = files;
		this.instrument = xydataInstrument.getInstrument();
		this.instrumentName = xydataInstrument.getInstrumentName();
		this.delimiter = xydataInstrument.getDelimiter();
		this.regex = xydataInstrument.getRegex();
		this.description = xydataInstrument.getDescription();
		this.axis = xydataInstrument.getAxis();
		this.notes = xydataInstrument.getNotes();
		this.ascending = xydataInstrument.isAscending();		
	}
	
	// Overides the super class run method.
	public void run() {
		// A new vector on every run, so results from an earlier run are not passed on again.
		vdata = new Vector();
		for (int i = 0; i < files.length; i++) {
			SpectraData sd = importDataFile(files[i]);
			if (sd != null) vdata.addElement(sd);
			else {
				xydataImporter.print("Error reading data file " + files[i].getName() + ".\n");
				xydataImporter.print("It does not appear to be a XY data file...\n\n");
			}
		}
		
		SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(vdata);
		// loadSpectraData is called only when the utility returns an array.
		if (sda != null) {
			xydataImporter.loadSpectraData(getExperimentType(), sda);
		}
	}
	
	/**
	 * Maps the instrument name to an experiment type; any name not listed gives "xydata".
	 */
	private String getExperimentType() {
		String exptype;
		if (instrument.equals("Absorption"))
			exptype = "absorption";
		else if (instrument.equals("Emission"))
			exptype = "emission";
		else if (instrument.equals("Raman"))
			exptype = "raman";
		else if (instrument.equals("Decay Profile"))
			exptype = "streak";
		else
			exptype = "xydata";
		return exptype;
	}

	private SpectraData importDataFile(File file) {
		// textlines and inputFile are replaced for each file, so no lines carry over from the
		// previous file.
		textlines = new Vector();
		inputFile = new TextInputFile(file);
		SpectraData sd = null;
		String line = null;
		float[][] xydata = null;
		
		while(!inputFile.eof()) {
			line = inputFile.readLine();
			// String.matches must match the whole line, so any line not shaped like a data row is
			// dropped.
			if (line.matches(regex)) textlines.addElement(line);
		}

		inputFile.close();
		
		// Metadata for the data set; slots 0 to 6 are filled here from the application properties
		// and fixed values.
		String[] dmeta = new String[8];
		dmeta[0] = InstruView.getProperty("organization");
		dmeta[1] = InstruView.getProperty("laboratory");
		dmeta[2] = InstruView.getProperty("owner");
		dmeta[3] = InstruView.getProperty("email");
		dmeta[4] = instrumentName;
		dmeta[5] = "mm-dd-yyyy";
		dmeta[6] = "00";
		
		if (ascending) xydata = getAscendingDataArray(textlines);
		else xydata = getDescendingDataArray(textlines);
		
		String name = getName(file);
		// min and max are simply the x of the first and last rows, so they depend on the row order
		// chosen above; with ascending false and file x values 3, 2, 1, min is "1.0" and max is
		// "3.0".
		String min = "" + xydata[0][0];
		String max = "" + xydata[xydata.length-1][0];
		String dps = "" + xydata.length;
		String type = "";
		String[] header = null;
		
		if (instrument.equals("Absorption")) {
			type = "transmission";
			header = new String[] {min, max, dps, "Unknown", "10", "none"};
			
		}
		else if (instrument.equals("Emission")) {
			type = "Em";
			header = new String[] {min, max, dps, "RA", "0.3", "400", "Unknown", "None"};
		}
		else if (instrument.equals("Raman")) {
			// Any description other than "macro", "micro" or "FT" falls back to "macro".
			if (!description.equals("macro") && !description.equals("micro") && !description.equals("FT")) type = "macro";
			else type = description;
			// Each note is split at "=" with optional spaces around it and the part after it is
			// kept, so "laser = 785" gives "785"; every note used here must contain an "=".
			String[] sa = notes[0].split("\\s*=\\s*");
			String laser = sa[1];
			sa = notes[1].split("\\s*=\\s*");
			String itime = sa[1];
			header = new String[] {min, max, dps, laser, itime, "Unknown", "None"};
		}
		else if (instrument.equals("Decay Profile")) {
			// Decay profiles take their wavelength range and laser from the first three notes and
			// their time range from the x values.
			name +=  "ROIV";
			String[] sa = notes[0].split("\\s*=\\s*");
			String minwl = sa[1];
			sa = notes[1].split("\\s*=\\s*");
			String maxwl = sa[1];
			sa = notes[2].split("\\s*=\\s*");
			String slaser = sa[1];
			String mint = "" + xydata[0][0];
			String maxt = "" + xydata[xydata.length-1][0];
			String sexp = "N/A";
			String snexp = "N/A";   
			String ctype = "Unkown";
			String notes = "None";
			header = new String[] {minwl, maxwl, mint, maxt, dps, slaser, sexp, snexp, ctype, notes};		    	
			type = "streak";
		}
		else {
			// A note containing "=none" is replaced in the notes array itself, so the change also
			// holds for later files in the same run.
			if (notes[0].indexOf("=none") != -1) notes[0] = "none";
			if (notes[1].indexOf("=none") != -1) notes[1] = "none";
			if (notes[2].indexOf("=none") != -1) notes[2] = "none";
			type = "xydata";
			header = new String[] {min, max, dps, axis[0], axis[1], axis[2], axis[3], description, notes[0], notes[1], notes[2]};
		}
			
		sd = new SpectraData(name, type, header, dmeta, xydata, null);
		sd.setProfileDirection(1);
		
		return sd;	
	}
	
	/**
	 * Parses each kept line into one row, where field 0 is x and field 1 is y.
	 */
	private float[][] getAscendingDataArray(Vector textlines) {
		Object[] lines = textlines.toArray();
		float[][] xydata = null;
		String[] sa = null;
		String line = null;
		
		if (textlines.size() != 0) {
			xydata = new float[textlines.size()][2];
			float xvalue = 0f, yvalue = 0f;
			for (int i=0; i<xydata.length; i++) {
				line = (String) lines[i];
				// delimiter is a regular expression.
				sa = line.split(delimiter);
				try {
					xvalue = Float.parseFloat(sa[0]);
					yvalue = Float.parseFloat(sa[1]);
				} 
				catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
					// An unparsable value or a missing field turns the whole row into (0,0) rather
					// than dropping it.
					xvalue = 0f;
					yvalue = 0f;
				}		
				xydata[i][0] = xvalue;
				xydata[i][1] = yvalue;
			}
		}
		else {
			// With no matching lines, a single (0,0) row is returned so the first and last rows
			// still exist for the header.
			xydata = new float[1][2];
			xydata[0][0] = 0f;
			xydata[0][1] = 0f;
		}
		
		return xydata;
	}
	
	private float[][] getDescendingDataArray(Vector textlines) {
		Object[] lines = textlines.toArray();
		float[][] xydata = null;
		String[] sa = null;
		String line = null;
		
		if (textlines.size() != 0) {
			xydata = new float[textlines.size()][2];
			float xvalue = 0f, yvalue = 0f;
			// j walks from the last line back to the first while i fills rows from the start,
			// which reverses the order.
			int j = xydata.length -1;
			for (int i=0; i<xydata.length; i++) {
				line = (String) lines[j];
				sa = line.split(delimiter);
				try {
					xvalue = Float.parseFloat(sa[0]);
					yvalue = Float.parseFloat(sa[1]);
				} 
				catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
					xvalue = 0f;
					yvalue = 0f;
				}		
				xydata[i][0] = xvalue;
				xydata[i][1] = yvalue;
				j--;
			}
		}
		else {
			xydata = new float[1][2];
			xydata[0][0] = 0f;
			xydata[0][1] = 0f;
		}
		
		return xydata;
	}

	/**
	 * Strips everything from the first dot onward, so "run1.a.txt" gives "run1".
	 */
	private String getName(File file) {
		String fn = file.getName();
		int end = fn.indexOf('.');
		String name = (end == -1) ? fn : fn.substring(0, end);
		return name;
	}

}
