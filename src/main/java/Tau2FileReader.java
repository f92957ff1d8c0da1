/*
 * Background thread that reads tab-delimited two-column spectrum files, turns each into a
 * SpectraData with a fixed header and metadata taken from InstruView properties, and hands the
 * collected array to the ExperimentPanel. run walks the file array and builds each record through
 * importDataFile, which gets its points from getDataArray, which in turn parses the lines gathered
 * by getDataLines. getName sets the shared scantype field as a side effect, so it has to run
 * before the SpectraData constructor reads that field. The textlines and inputFile fields are
 * overwritten for every file read.
 */
import java.io.File;
import java.util.Vector;

public class Tau2FileReader extends Thread {
    
    private final String DELIM = "\t";
    private ExperimentPanel epanel;
    private TextInputFile inputFile;
    private Vector textlines;
    private Vector vdata;
    private File[] files;
    private boolean addref;
    private String scantype = "Em";
    
    public Tau2FileReader(ExperimentPanel epanel, File[] files, boolean addref) {
        super("Tau2 File Reader");
        this.epanel = epanel;               
        this.files = files;
        this.addref = addref;
    }
    @Override
    public void run() {   
        
        vdata = new Vector();
        SpectraData sd;
        for (int i=0;i<files.length;i++) {
            if (addref) {
                // With addref set, files are taken in pairs, data then reference, such as files[0]
                // with files[1] and files[2] with files[3]; the extra i++ steps past the reference
                // file.
                sd = importDataFile(files[i], files[i+1]);
                i++;
            } else {
                sd = importDataFile(files[i]);
            }
            if (sd != null) {
                vdata.addElement(sd);
            } else {
                // In paired mode i has already been advanced, so the name printed is that of the
                // pair's reference file.
                epanel.print("Error Reading Data File "+files[i].getName()+".\n");
                epanel.print("It Does not appear to be a Tau 2 data file...\n\n");
            }
        }
        // The panel is only given a non-null array.
        SpectraData[] sdata = SpectraDataUtil.getSpectraDataArray(vdata);
        if (sdata != null) {
            epanel.addSpectraData(sdata);
        }
    }
    private SpectraData importDataFile(File file) {
        float[][] xydata = getDataArray(file);
        if (xydata == null) {                
            return null;
        }
        String[] dmeta = new String[8];               
        dmeta[0] = InstruView.getProperty("organization");
        dmeta[1] = InstruView.getProperty("laboratory");
        dmeta[2] = InstruView.getProperty("owner");
        dmeta[3] = InstruView.getProperty("email");
        dmeta[4] = InstruView.getProperty("instrument.emission");
        dmeta[5] = "mm-dd-yyyy";
        dmeta[6] = "00"; 
        // Must come before the constructor call because it sets scantype; for example
        // "sample_ex.txt" gives the name "sample_ex" and the scan type "Ex".
        String name = getName(file);            
        // The header's range and point count come from the parsed rows: 301 rows running from
        // x=300 to x=600 give "300.0", "600.0" and "301".
        String min = "" + xydata[0][0];
        String max = "" + xydata[(xydata.length)-1][0];
        String dps = "" + xydata.length;
        String[] header = {min, max, dps, "RA", "0.3", "400", "Unknown", "None"};
        SpectraData sd = new SpectraData(name,scantype,header,dmeta,xydata,null);
        return sd;
    }
    private SpectraData importDataFile(File file, File rfile) {
        float[][] xydata = getDataArray(file);
        // The reference file is parsed on its own, and its row count is not compared with that of
        // the data file.
        float[][] rxydata = getDataArray(rfile);
        if (xydata == null || rxydata == null) {                
            return null;
        }
        String[] dmeta = new String[8];               
        dmeta[0] = InstruView.getProperty("organization");
        dmeta[1] = InstruView.getProperty("laboratory");
        dmeta[2] = InstruView.getProperty("owner");
        dmeta[3] = InstruView.getProperty("email");
        dmeta[4] = InstruView.getProperty("instrument.emission");
        dmeta[5] = "mm-dd-yyyy";
        dmeta[6] = "00"; 
        String name = getName(file);           
        String min = "" + xydata[0][0];
        String max = "" + xydata[(xydata.length)-1][0];
        String dps = "" + xydata.length;
        String[] header = {min, max, dps, "RA", "0.3", "400", "Unknown", "None"};
        SpectraData sd = new SpectraData(name,scantype,header,dmeta,xydata,rxydata);
        return sd;
    }
    private Vector getDataLines(File file) {
        
        textlines = new Vector();
        inputFile = new TextInputFile(file);
        String line = inputFile.readLine();
        // A first line with no tab marks the file as unreadable, and the caller then gets null
        // instead of data.
        if (line.indexOf(DELIM) == -1) {
            inputFile.close();
            return null;
        }            
        textlines.addElement(line);
        while (!inputFile.eof()) {
            line = inputFile.readLine();
            // The first line is kept whatever its length, but later lines of five characters or
            // fewer, such as blank lines, are dropped.
            if (line.length() > 5) {
                textlines.addElement(line);
            }
        }
        inputFile.close();
        return textlines;
    }
    private float[][] getDataArray(File file) {
        
        textlines = getDataLines(file);
        if (textlines == null) {
            return null;
        }
        Object[] lines = textlines.toArray();           
        float[][] xydata;
        if (textlines.size() != 0) {
            xydata = new float[textlines.size()][2];
            float xvalue = 0f;
            float yvalue = 0f;
            String line;
            String[] sa;
            for (int i=0;i<xydata.length;i++) {
                line = (String)lines[i];
                // A row whose fields do not parse as floats is stored as 0,0 rather than skipped,
                // so the row count stays equal to the kept line count.
                sa = line.split(DELIM);
                try {
                    xvalue = Float.parseFloat(sa[0]); // throws nfe
                    yvalue = Float.parseFloat(sa[1]); // throws nfe
                } catch (NumberFormatException nfe) {
                    xvalue = 0;
                    yvalue = 0;
                }
                xydata[i][0] = xvalue;
                xydata[i][1] = yvalue;
            }
        } else {
            xydata = new float[1][2];
            xydata[0][0] = 0f;
            xydata[0][1] = 0f;
        }
        return xydata;
    }
    private String getName(File file) {
        String fn = file.getName();
        int end = fn.lastIndexOf('.');
        // file names without an extension are used whole
        String name = (end != -1) ? fn.substring(0,end) : fn;
        // The match is case-sensitive and may fall anywhere in the name, so "EX" leaves the scan
        // type as "Em".
        if (name.indexOf("ex") != -1) {
            scantype = "Ex";
        } else {
            scantype = "Em";
        }
        return name;
    }
}
