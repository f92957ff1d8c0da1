import java.io.File;
import java.util.Vector;

/**
 * Responsible for parsing data from a Cary csv text file.
 */
public class CaryFileReader extends Thread {

    private final String DELIM = ",";
    private ExperimentPanel epanel = null;
    private TextInputFile inputFile = null;
    private Vector textlines = null;
    private Vector vdata = null;
    private File[] files = null;


    /**
     * Constructor that sets up the CaryFileReader to parse Cary absorption
     * or transmission .csv spectra data files.
     * @param epanel  the ExperimentPanel into which thread results will be sent.
     * @param files  the list of data files that will be parsed/read.
     */
    public CaryFileReader(ExperimentPanel epanel, File[] files) {

        super("Cary Bio 1 File Reader");
        this.epanel = epanel;
        this.files = files;

    }

    /**
     * Implemented method of the Runnable interface.  This method is run by the
     * system once the thread is started.
     */
    public void run() {

        vdata = new Vector();

        for (int i = 0; i < files.length; i++) {
            SpectraData sd = importDataFile(files[i]);
            if (sd != null) {
                vdata.addElement(sd);
            } else {
                epanel.print("Error reading data file " + files[i].getName()
                        + ".\n");
                epanel.print("It does not appear to be a Cary CSV data file...\n\n");
            }
        }
        SpectraData[] sdata = SpectraDataUtil.getSpectraDataArray(vdata);

        if (sdata != null) {
            epanel.addSpectraData(sdata);
        }
    }

    /**
     * Parses this CSV data file and creates a SpectraData object.
     */
    private SpectraData importDataFile(File file) {

        textlines = new Vector();
        inputFile = new TextInputFile(file);
        SpectraData sd = null;
        String[] note = null;
        String line = null;
        float[][] xydata = null;
        line = inputFile.readLine();

        // The first line must contain a comma. Its first field becomes the note stored in
        // header[5]. A null return makes run() report the file as not being Cary CSV.
        if (line.indexOf(DELIM) == -1) { return null; }
        else { note = line.split(DELIM); }

        // using regular expressions, this pattern will
        // match all lines that begin with a decimal number
        // then a comma then a number that may include an "E" exponent
        final String regex = "\\d+,-*\\d.\\d+E*-*\\d*,";
        
        // keep only the lines that hold spectra data
        while (!inputFile.eof()) {
            line = inputFile.readLine();
            // matches() must cover the whole line, so a line such as "500,0.1234," is kept and
            // other text lines are skipped.
            if (line.matches(regex)) {
                textlines.addElement(line);
            }
        }
        inputFile.close();

        // Only slots 0 to 6 are filled, so slot 7 stays null.
        String[] dmeta = new String[8];
        dmeta[0] = InstruView.getProperty("organization");
        dmeta[1] = InstruView.getProperty("laboratory");
        dmeta[2] = InstruView.getProperty("owner");
        dmeta[3] = InstruView.getProperty("email");
        dmeta[4] = InstruView.getProperty("instrument.absorption");
        dmeta[5] = "mm-dd-yyyy";
        dmeta[6] = "00";
        // getDataArray always returns at least one row, so xydata[0] exists. With no data lines,
        // min, max and count come out as "0.0", "0.0" and "1".
        xydata = getDataArray(textlines);
        String name = getName(file);
        String min = "" + xydata[0][0];
        String max = "" + xydata[(xydata.length) - 1][0];
        String dps = "" + xydata.length;

        // Layout is min, max, point count, cell type, path length, note. This is the same order
        // DataFileWriter reads for transmission data.
        String[] header = { min, max, dps, "Unknown", "10", note[0]};
        sd = new SpectraData(name, "transmission", header, dmeta,
            xydata, null);
        
        return sd;
    }

    /**
     * Returns a two-dimensional array containing the data points of this
     * CaryFile.
     * @param textlines the TextInputFile's text lines.
     * @return a two-dimensional float array of the data.
     */
    private float[][] getDataArray(Vector textlines) {

        Object[] lines = textlines.toArray();
        float[][] xydata = null;
        String[] sa = null;
        String line = null;

        if (textlines.size() != 0) {
            xydata = new float[textlines.size()][2];

            float xvalue = 0f;
            float yvalue = 0f;

            // the lines are put into the array in reverse order
            int j = xydata.length - 1;
            for (int i = 0; i < xydata.length; i++) {
                line = (String)lines[j];
                sa = line.split(DELIM);

                try {
                    xvalue = Float.parseFloat(sa[0]);
                    yvalue = Float.parseFloat(sa[1]);
                } catch (NumberFormatException nfe) {
                    xvalue = 0f;
                    yvalue = 0f;
                }
                xydata[i][0] = xvalue;
                xydata[i][1] = yvalue;
                j--;
            }
        } else {
            xydata = new float[1][2];
            xydata[0][0] = 0f;
            xydata[0][1] = 0f;
        }
        return xydata;
    }

    /**
     * Returns the name of the data file with no extension.
     */
    private String getName(File file) {

        String fn = file.getName();
        int end = fn.lastIndexOf('.');
        // "a.b.csv" gives "a.b". A name without a dot is returned unchanged.
        if (end == -1) { return fn; }
        String name = fn.substring(0, end);
        return name;
    }
}
