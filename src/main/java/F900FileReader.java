/*
 * Reads tab-separated F900 text exports on a background thread and turns them into SpectraData
 * objects for an ExperimentPanel. run reads each file in order, and readDataFile checks the header
 * line to route the file. It goes to the emission map reader, to the wavelength profile reader, or
 * to readDataFile's own decay parsing with or without a fitted column. Every reader appends to the
 * shared vdata Vector. Once all files are read, run converts vdata into an array and passes it to
 * the panel in one call. Problems are reported through the panel's print or on standard error.
 */
import java.io.File;
import java.util.Vector;

/**
 *  F900FileReader reads F900 text data files into
 *  SpectraData objects and adds them to the experiment panel.
 */
public class F900FileReader extends Thread {

    /**
     * Every line in all three formats is split on this single tab.
     */
    private final String DELIM = "\t"; //The column delimiters
    private ExperimentPanel epanel;
    /**
     * Reused for each file; every reader opens its own input and closes it before returning or
     * handing off.
     */
    private TextInputFile inputFile;
    /**
     * Collects SpectraData from all files in read order; it is created in the constructor and only
     * appended to.
     */
    private Vector vdata;
    private File[] files;
    /**
     * Set by each decay or map as it is built: us when its times were divided by 1000, ns
     * otherwise. It is stored as the last header entry.
     */
    private String time_scale;

    
    public F900FileReader(ExperimentPanel epanel, File[] files) {
        super("F900 File Reader");
        this.epanel = null;
        this.inputFile = null;
        this.vdata = null;
        this.files = null;
        this.time_scale = "ns";
        this.epanel = epanel;
        this.files = files;
        vdata = new Vector();
    }
    
    /**
     * The panel receives nothing when getSpectraDataArray returns null.
     */
    public void run() {
        importData();
        SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(vdata);
        if (sda != null) {
            epanel.addSpectraData(sda);
        }
    }
    
    private void importData() {
        for (int i = 0; i < files.length; i++) {
            readDataFile(files[i]);
        }
    }
    
    /**
     * Parses a decay file whose first column is time and whose further columns are curves, giving
     * one SpectraData per curve.
     */
    private void readDataFile(File file) {
        inputFile = new TextInputFile(file);
        String line = null;
        String[] sa = null;
        String[] data_names = null;
        int sd_count = 0; //The number of SpectraData objects
        boolean fit_data = false;
        
        line = inputFile.readLine();
        // Header detection order matters. A line without Labels is rejected. With nm and more than
        // five fields it is an emission map, and with Time it is a wavelength profile. Without any
        // of F1 to F4 it holds plain decays; otherwise it holds a fit.
        sa = line.split(DELIM);
        
        //Look for header title
        if (line.indexOf("Labels") == -1) {
            inputFile.close();
            epanel.print("Error Reading Data File "+file.getName()+".\n" );
            epanel.print("It Does not appear to be a F900 Decay Profile file...\n\n");
            return;
        }
        
        //Let find out what kind of file it is
        if ((line.indexOf("nm") != -1) && (sa.length > 5)) {
            inputFile.close();
            readEmissionMapFile(file);
            return;
        } else if (line.indexOf("Time") != -1 ) {
            inputFile.close();
            readWavelengthProfileFile(file);
            return;            
        } else if ((line.indexOf("F1") == -1) && (line.indexOf("F2") == -1) &&  (line.indexOf("F3") == -1) &&  (line.indexOf("F4") == -1)) {
            // E.g. a header of four fields yields three curves, one per column after time.
            sd_count = sa.length - 1; //ignore time
        } else {
            // A five-field fit header gives three curves. Its last field names no curve; in the
            // data, that column is read together with the last curve as a third value.
            sd_count = sa.length - 2; //ignore time and OFR
            fit_data = true; //do fit file
        }
        
        //Create the data_names array
        data_names = new String[sd_count];
        // max drops the last header field for fit files, so data_names gets exactly sd_count
        // entries, taken from fields 1 to max-1.
        int max = sa.length;
        if (fit_data) {
            max--;
        }
        for (int i = 1; i < max; i++) {
            data_names[i-1] = sa[i];
        }
        
        //Create Vector to hold each xy line for each dataset
        Vector[] xyv = new Vector[sd_count];
        for (int i = 0; i < xyv.length; i++) {
            xyv[i] = new Vector();
        }
        
        //Populate Vector[] xyv with xy data
        while (!inputFile.eof()) {
            line = inputFile.readLine();
            // Lines of five characters or fewer, such as blank lines, are skipped.
            if (line.length() > 5) {
                sa = line.split(DELIM);
                for (int i = 1; i < sa.length; i++) {
                    // In a fit file, column sa.length-2 is stored with the next column as time,
                    // value and residual, but only when the value has more than three characters.
                    // The i++ then skips the column already used.
                    if (fit_data && (i == (sa.length - 2))) {
                        if (sa[i].length() > 3) {
                            String xys = new String(sa[0] + DELIM + sa[i] + DELIM + sa[i+1]);
                            xyv[i-1].addElement(xys);
                        }
                        i++;
                    } else {
                        String xys = new String(sa[0] + DELIM + sa[i]);
                        xyv[i-1].addElement(xys);
                    }
                }
            }
        }
        inputFile.close();
        
        //Now create SpectraData objects from the data
        SpectraData sd = null;
        float[][] xydata = null; //the xy data
        float[][] rxydata = null; //the xy resid data
        // Each curve's stored strings are split back and parsed into x,y pairs. The last curve of
        // a fit file also fills rxydata with the same times and the residual values.
        for (int i = 0; i < xyv.length; i++) {
            Object[] obja = xyv[i].toArray();
            try {
                if (fit_data && (i == (xyv.length -1))) {
                    xydata = new float[obja.length][2];
                    rxydata = new float[obja.length][2];
                    for (int j = 0; j < obja.length; j++) {
                        String xys = (String) obja[j];
                        sa = xys.split(DELIM);
                        xydata[j][0] = Float.parseFloat(sa[0]);
                        xydata[j][1] = Float.parseFloat(sa[1]);
                        rxydata[j][0] = Float.parseFloat(sa[0]);
                        rxydata[j][1] = Float.parseFloat(sa[2]);
                    }
                } else {
                    xydata = new float[obja.length][2];                
                    for (int j = 0; j < obja.length; j++) {
                        String xys = (String) obja[j];
                        sa = xys.split(DELIM);
                        xydata[j][0] = Float.parseFloat(sa[0]);
                        xydata[j][1] = Float.parseFloat(sa[1]);
                    }
                }
                // The last time decides the unit: at 100000 or more, every time in this curve and
                // its residuals is divided by 1000. E.g. a last time of 150000 becomes 150 us.
                float time = xydata[xydata.length - 1][0];
		if (time >= 100000) {
                    divideTimeScale(xydata, 0, 1000f);
                    if (rxydata != null) {
                        divideTimeScale(rxydata, 0, 1000f);
                    }
                    time_scale = "us";
                } else {
                    time_scale = "ns";
                }
            } catch (NumberFormatException nfe) {
                System.err.println("Can't convert X or Y value in class F900FileReader...");
                // A value that will not parse ends the whole file. Curves already added to vdata
                // stay, and later ones are not built.
                return;
            }
            
            //Get the names and wavelengths
            String[] name_wl = getNameAndWavelength(file, data_names[i]);
            
            // Meta entries 0 to 3 come from InstruView properties and 4 to 6 are fixed; entry 7 is
            // left null.
            String[] dmeta = new String[8];
            //Organization
            dmeta[0] = InstruView.getProperty("organization");
            //Laboratory
            dmeta[1] = InstruView.getProperty("laboratory");
            dmeta[2] = InstruView.getProperty("owner");
            dmeta[3] = InstruView.getProperty("email");
            dmeta[4] = "F900";
            dmeta[5] = "mm-dd-yyyy";
            dmeta[6] = "00";
            String name = name_wl[0];
            String minwl = name_wl[1];
            String maxwl = name_wl[1];
            String mint = "" + xydata[0][0];
            String maxt = "" + xydata[xydata.length - 1][0];
            String slaser = "000";
            String dps = "" + xydata.length;
            String sexp = "N/A";
            String snexp = "N/A";
            // The order is min and max wavelength, min and max time, point count, slaser, sexp,
            // snexp, two fixed texts and the time scale. A decay uses its single wavelength for
            // both ends.
            String[] header = {minwl, maxwl, mint, maxt, dps, slaser, sexp, snexp, "Unknown", "None", time_scale};
            sd = new SpectraData(name, "streak", header, dmeta, xydata, rxydata);
            sd.setProfileDirection(InstruView.VERTICAL_PROFILE);
            vdata.addElement(sd);
        }

    }  
    
    /**
     * Returns the curve name and the wavelength. A label holding = and nm yields the trimmed text
     * between them, e.g. label Em = 450 nm in run1.txt gives run1_450 and 450. Other labels keep
     * their own text, with wavelength 000.
     */
    private String[] getNameAndWavelength(File file, String data_name) {
        String[] name_wl = new String[2];
        
        String name = getName(file);
        String wl = null;
        if (data_name.indexOf("=") != -1 && data_name.indexOf("nm") != -1) {
            int start = data_name.indexOf("=") + 1;
            int end = data_name.indexOf("nm");
            wl = data_name.substring(start, end).trim();
            name_wl[0] = name+"_"+wl;
            name_wl[1] = wl;
        } else {
            name_wl[0] = data_name;
            name_wl[1] = "000";
        }
        
        return name_wl;
    }
    
    /**
     * Reads a file whose first column is wavelength and whose further columns are each the
     * spectrum at one delay, parsed from between = and ns in each header field.
     */
    private void readWavelengthProfileFile(File file) {
        inputFile = new TextInputFile(file);
        String line = null;
        String[] sa = null;
        
        line = inputFile.readLine();
        sa = line.split(DELIM);
        
        // delay[i] matches header field i. Index 0 is later set to delay[2] minus delay[1] and
        // serves as the gate width, so the header needs at least three fields.
        float[] delay = new float[sa.length];
        for (int i = 1; i < sa.length; i++) {
            int start = sa[i].indexOf("=") + 1;
            int end = sa[i].indexOf("ns");
            String ts = sa[i].substring(start, end).trim();
            try {
                delay[i] = Float.parseFloat(ts);
            } catch (NumberFormatException nfe) {
                inputFile.close();
                System.err.println("Invalid time value in F900FileReader wavelengh profile.");
                return;
            }
        }
        
        //The gate for the delay values
        delay[0] = delay[2] - delay[1];
        
        Vector textlines = new Vector();
        
        while (!inputFile.eof()) {
            line = inputFile.readLine();
            if (line.length() > 5) {
                textlines.addElement(line);
            }
        }
        
        inputFile.close();
        
        Object[] lines = textlines.toArray();
        
        String base_name = getName(file);
        
        // Builds one SpectraData per delay column. Each text line gives one point to every
        // spectrum, so all the spectra share the same wavelengths.
        for (int i = 1; i < delay.length; i++) {
            float[][] xydata = new float[lines.length][2];
            for (int j = 0; j < lines.length; j++) {
                line = (String) lines[j];
                sa = line.split(DELIM);
                try {
                    xydata[j][0] = Float.parseFloat(sa[0]);
                    xydata[j][1] = Float.parseFloat(sa[i]);
                } catch (NumberFormatException nfe) {
                    System.err.println("Invalid intensity value in F900FileReader wavelengh profile.");
                    // A bad intensity returns at once, keeping the spectra already added from
                    // earlier columns.
                    return;
                }
            }
            
            String[] dmeta = new String[8];
            //Organization
            dmeta[0] = InstruView.getProperty("organization");
            //Laboratory
            dmeta[1] = InstruView.getProperty("laboratory");
            dmeta[2] = InstruView.getProperty("owner");
            dmeta[3] = InstruView.getProperty("email");
            dmeta[4] = "F900";
            dmeta[5] = "mm-dd-yyyy";
            dmeta[6] = "00";
            String name = base_name+"_"+i;
            String minwl = "" + xydata[0][0];
            String maxwl = "" + xydata[xydata.length - 1][0];
            String mint = "" + delay[i];
            // The time range runs from the delay to the delay plus the gate, e.g. delays 10 and 20
            // give a gate of 10, so the column at 20 spans 20 to 30.
            String maxt = "" + (delay[i] + delay[0]);
            String slaser = "000";
            String dps = "" + xydata.length;
            String sexp = "N/A";
            String snexp = "N/A";
            // Unlike the other readers, this header has ten entries and no time scale.
            String[] header  = {minwl, maxwl, mint, maxt, dps, slaser, sexp, snexp, "Unknown", "None"};
            SpectraData sd = new SpectraData(name, "streak",header, dmeta, xydata, null);
            sd.setProfileDirection(InstruView.HORIZONTAL_PROFILE);
            vdata.addElement(sd);
        }
        
    }
    
    /**
     * Reads a whole time-by-wavelength map into one 3D SpectraData, with wavelengths parsed from
     * between = and nm in each header field.
     */
    private void readEmissionMapFile(File file) {
        inputFile = new TextInputFile(file);
        String line = null;
        String[] sa = null;
        
        line = inputFile.readLine();//Does not contain any time info!
        sa = line.split(DELIM);
        // wls[0] stays 0 and ends up in the corner cell of xydata, above the time column.
        float[] wls = new float[sa.length];
        for (int i = 1; i < sa.length; i++) {
            int start = sa[i].indexOf("=") + 1;
            int end = sa[i].indexOf("nm");
            String ws = sa[i].substring(start, end).trim();
            try {
                wls[i] = Float.parseFloat(ws);
            } catch (NumberFormatException nfe) {
                inputFile.close();
                System.err.println("Invalid time value in F900FileReader readEmissionMap.");
                return;
            }
        }
        
        Vector textlines = new Vector();
        while (!inputFile.eof()) {
            line = inputFile.readLine();
            if (line.length() > 5) {
                textlines.addElement(line);
            }
        }
        inputFile.close();
        
        Object[] lines = textlines.toArray();
        
        // The width comes from the header, so each data line may hold no more fields than the
        // header. Shorter lines leave zeros at the end of their row.
        float[][] xydata = new float[lines.length + 1][sa.length];
        //First row is the wavelength values
        //After that come the Y values
        //First Column is the time values
        
        //Add the wavelength values
        for (int i = 0; i < xydata[0].length; i++) {
            xydata[0][i] = wls[i];
        }
        
        for (int i = 1; i < xydata.length; i++) {
            line = (String) lines[i - 1];
            sa = line.split(DELIM);
            for (int j = 0; j < sa.length; j++) {
                // Parse errors here are not caught, so a NumberFormatException leaves this method
                // and the thread's run.
                xydata[i][j] = Float.parseFloat(sa[j]);
            } 
        } 
        
        // Times sit in column 0 from row 1 on, which is why divideTimeScale starts at row 1 here.
        float time = xydata[xydata.length - 1][0];
	if (time >= 100000) {
            divideTimeScale(xydata, 1, 1000f);
            time_scale = "us";
        } else {
            time_scale = "ns";
        }
        
        
        String[] dmeta = new String[8];
        //Organization
        dmeta[0] = InstruView.getProperty("organization");
        //Laboratory
        dmeta[1] = InstruView.getProperty("laboratory");
        dmeta[2] = InstruView.getProperty("owner");
        dmeta[3] = InstruView.getProperty("email");
        dmeta[4] = "F900";
        dmeta[5] = "mm-dd-yyyy";
        dmeta[6] = "00";
        
        String name = getName(file);
        // Row 0, column 0 holds no wavelength, so the wavelength range starts at column 1; times
        // run from row 1 to the last row.
        String minwl = "" + xydata[0][1];
        String maxwl = "" + xydata[0][xydata[0].length - 1];
        String mint = "" + xydata[1][0];
        String maxt = "" + xydata[xydata.length - 1][0];
        String slaser = "000";
        // The count includes the wavelength row and the time column, e.g. 100 lines and a 6-field
        // header give 101 times 6, or 606.
        String dps = "" + (xydata.length * xydata[0].length);
        String sexp = "N/A";
        String snexp = "N/A";

        String[] header = {minwl, maxwl, mint, maxt, dps, slaser, sexp, snexp, "Unknown", "None", time_scale};
        SpectraData sd = new SpectraData(name, "streak", header, dmeta, xydata, null);
        // Flags this object as 3D; unlike the decay and profile readers, no profile direction is
        // set.
        sd.set3D(true);   
        vdata.addElement(sd);   
      
    }
    
    /**
     * From row first on, column 0 is divided, e.g. 250000 becomes 250 with a factor of 1000. An
     * emission map starts at row 1, leaving its wavelength row 0 as it is; a decay starts at 0.
     */
    private void divideTimeScale(float[][] xydata, int first, float div_factor) {
        for (int i = first; i < xydata.length; i++) {
            xydata[i][0] = (xydata[i][0]/div_factor);
        }
    }
    
    /**
     * Drops the last dot and everything after it, e.g. run1.txt gives run1. A name without a dot
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private String getName(File file) {
        String fn = file.getName();
        int end = fn.lastIndexOf('.');
        String name = fn.substring(0, end);
        return name;
    }

}//end F900FileReader class
