/*
 * Exports each given SpectraData to its own tab-separated text file, named after the data and
 * placed in the chosen directory, on a separate thread. For ordinary spectra the export type picks
 * what comes before the data rows: xy1 writes data only, xy2 adds column labels, xy3 adds the
 * comment header, and xy4 adds both. Data flagged as 3D goes to write3Data, which always writes
 * labels and adds the header only for xy3 and xy4. All helpers append to one shared buffer, which
 * is written and replaced after each file. hasref must be set for the current data before
 * addLabels or addXYData runs.
 */
import java.io.File;

/**
 * Writes SpectraData to a file.
 */
public class DataFileWriter extends Thread {

    private final String EXT = ".txt";
    private final String TEXT_DELIM = "//";

    private File file;
    private File directory;
    /**
     * An unrecognised value makes run return at the first data that is not 3D, so only files
     * written before that point exist.
     */
    private String exnum;
    private SpectraData[] sdata;
    /**
     * Holds the text of one file at a time. It is replaced after every write so no text carries
     * into the next file.
     */
    private StringBuffer buffer;
    /**
     * Set in run for each ordinary spectrum and read by addLabels and addXYData to choose between
     * two and three columns; write3Data does not use it.
     */
    private boolean hasref = false;


    /**
     * Constructor for the class DataFileWriter.
     * @param sdata  the data for export.
     * @param directory  the directory in which to save the data.
     * @param exnum  the export type ("xy1" to "xy4").
     */
    public DataFileWriter(SpectraData[] sdata, File directory, String exnum) {

        this.sdata = sdata;
        this.directory = directory;
        this.exnum = exnum;
        buffer = new StringBuffer();
    }

    /**
     * The implemented Thread run method.
     */
    public void run() {

        for (int i = 0; i < sdata.length; i++) {

            SpectraData sd = sdata[i];
            
            // for 3D flash data
            if (sdata[i].is3D()) {
                write3Data(sdata[i]);
                
            } else { // for single-spectra data
                String filename = sd.getName() + EXT;
                // Must be set before the helpers below, which read this field instead of asking
                // sd.
                hasref = sd.hasRef();

                if (exnum.equals("xy1")) {
                    addXYData(sd);
                } else if (exnum.equals("xy2")) {
                    addLabels(sd);
                    addXYData(sd);
                } else if (exnum.equals("xy3")) {
                    addHeader(sd);
                    addXYData(sd);
                } else if (exnum.equals("xy4")) {
                    addHeader(sd);
                    addLabels(sd);
                    addXYData(sd);
                } else {
                    System.err.println("Unkown export type...Not doing anything.");
                    // Returning ends the whole export, not just this item. The buffer is still
                    // empty here because no helper has run for this item.
                    return;
                }
                file = new File(directory, filename);
                TextOutputFile outputFile = new TextOutputFile(file);
                String s = buffer.toString();
                outputFile.print(s);
                outputFile.close();
                buffer = new StringBuffer();
            }
        }
    }
    
    /**
     * Writes 3D data to a file.
     */
    private void write3Data(SpectraData sd) {
        
        String filename = sd.getName() + EXT;
        // first add the file header
        if (exnum.equals("xy3") || exnum.equals("xy4")) {
            addHeader(sd);
        }
        
        // next add the label header
        String[] labels = SpectraDataUtil.get3DColumnLabels(sd);
        // Labels are joined by tabs with a newline after the last one, so labels A, B, C become
        // "A\tB\tC\n".
        for (int i = 0; i < labels.length; i++) {
            if (i == labels.length-1) {
                buffer.append(labels[i]).append("\n");
            } else {
                buffer.append(labels[i]).append("\t");
            }
        }
        
        // next add the data values
        String[][] xydata = SpectraDataUtil.get3DStringArray(sd);
        // Each row is written using the column count of row 0, so the array is expected to be
        // rectangular. An empty array writes no rows and never reads row 0.
        for (int i = 0; i < xydata.length; i++) {
            for (int j = 0; j < xydata[0].length; j++) {
                if (j == xydata[0].length-1) {
                    buffer.append(xydata[i][j]).append("\n");
                } else {
                    buffer.append(xydata[i][j]).append("\t");
                }
            }
        }

        file = new File(directory, filename);
        TextOutputFile outputFile = new TextOutputFile(file);
        String s = buffer.toString();
        outputFile.print(s);
        outputFile.close();
        buffer = new StringBuffer();
    }

    /**
     * Addes this experiments header to the output file.
     */
    private void addHeader(SpectraData sd) {

        // Header positions mean different things for each experiment type, so each branch reads
        // fixed indexes and needs at least that many entries. The local array is one slot longer
        // than the input, but only its first six to eight slots are filled.
        String[] sdheader = sd.getHeader();
        String[] header = new String[sdheader.length + 1];
        String exptype = sd.getType();

        // UV/Vis data
        if (exptype.equals("transmission") || exptype.equals("reflectance")) {
            // Uses entries 0 to 5. For a Cary file read as transmission, the header {min, max,
            // count, "Unknown", "10", note} yields lines such as "// Cell Type : Unknown" and "//
            // Cell Path Length : 10 mm".
            header[0] = "// Experiment Type : " + exptype + "\n";
            header[1] = "// Min : " + sdheader[0] + " nm Max : " + sdheader[1] + 
                    " nm\n";
            header[2] = "// Data Point Count : " + sdheader[2] + "\n" ;
            header[3] = "// Cell Type : " + sdheader[3] + "\n";
            header[4] = "// Cell Path Length : " + sdheader[4] + " mm\n";
            header[5] = "// Notes : " + sdheader[5] + "\n";

            buffer.append(header[0]).append(header[1]).append(header[2]);
            buffer.append(header[3]).append(header[4]).append(header[5]);

        // Fluorimeter data
        } else if (exptype.equals("Em") || exptype.equals("Ex")) {
            // Needs eight entries; the slits and the excitation/emission wavelength share one line
            // built from entries 4 and 5.
            header[0] = "// Experiment Type : " + exptype + "\n";
            header[1] = "// Min : " + sdheader[0] + " nm Max : " + sdheader[1] +
                    " nm\n";
            header[2] = "// Data Point Count : " + sdheader[2] + "\n" ;
            header[3] = "// Signal Collected @ : " + sdheader[3] + "\n";
            header[4] = "// Slits : " + sdheader[4] + " mm" +
                    " Excitation/Emssion : " + sdheader[5] + " nm\n";
            header[5] = "// Cell Type : " + sdheader[6] + "\n";
            header[6] = "// Notes : " + sdheader[7] + "\n";

            buffer.append(header[0]).append(header[1]).append(header[2]);
            buffer.append(header[3]).append(header[4]).append(header[5]);
            buffer.append(header[6]);

        // Raman or FT data
        } else if (exptype.equals("macro") || exptype.equals("micro") ||
                exptype.equals("FT")) {
            // Ranges are written in cm-1 rather than nm; seven entries are needed.
            header[0] = "// Experiment Type : " + exptype + "\n";
            header[1] = "// Min : " + sdheader[0] + " cm-1 Max : " + sdheader[1] +
                    " cm-1\n";
            header[2] = "// Data Point Count : " + sdheader[2] + "\n" ;
            header[3] = "// Laser Wavelenght : " + sdheader[3] + " nm\n";
            header[4] = "// Integration Time : " + sdheader[4] + " seconds\n";
            header[5] = "// Cell Type : " + sdheader[5] + "\n";
            header[6] = "// Notes : " + sdheader[6] + "\n";

            buffer.append(header[0]).append(header[1]).append(header[2]);
            buffer.append(header[3]).append(header[4]).append(header[5]);
            buffer.append(header[6]);

        // Streak data
        } else if (exptype.equals("streak")) {
            // A time range sits beside the wavelength range, so the point count moves to entry 4
            // and ten entries are needed. This branch and the two below write no experiment-type
            // line.
            header[0] = "// Min Wavelength : " + sdheader[0] + " nm Max Wavelength : " +
                    sdheader[1] + " nm\n";
            header[1] = "// Min Time : " + sdheader[2] + " ps Max Time : " +
                    sdheader[3] + " ps\n";
            header[2] = "// Data Point Count : " + sdheader[4] + "\n" ;
            header[3] = "// Laser Wavelength : " + sdheader[5] + " nm\n";
            header[4] = "// Exposure Time : " + sdheader[6] + " msec\n";
            header[5] = "// Number of Exposures : " + sdheader[7] + "\n";
            header[6] = "// Cell Type : " + sdheader[8] + "\n";
            header[7] = "// Notes : " + sdheader[9] + "\n";
            
            buffer.append(header[0]).append(header[1]).append(header[2]);
            buffer.append(header[3]).append(header[4]).append(header[5]);
            buffer.append(header[6]).append(header[7]);

        // oo data
        } else if (exptype.equals("oodata")) {
            // Entries 3 and 6 are skipped, so nine entries are needed although only six lines are
            // written.
            header[0] = "// Min Wavelength : " + sdheader[0] + " nm Max Wavelength : " +
                    sdheader[1] + " nm\n";
            header[1] = "// Data Point Count : " + sdheader[2] + "\n" ;
            header[2] = "// Integration Time : " + sdheader[4] + " msec\n";
            header[3] = "// Spectra Averaged : " + sdheader[5] + "\n";
            header[4] = "// Cell Type : " + sdheader[7] + "\n";
            header[5] = "// Notes : " + sdheader[8] + "\n";
            
            buffer.append(header[0]).append(header[1]).append(header[2]);
            buffer.append(header[3]).append(header[4]).append(header[5]);
            
        // Pump-Probe files
        } else if (exptype.equals("pump-probe")) {
            header[0] = "// Min Wavelength : " + sdheader[0] + " nm Max Wavelength : " +
                    sdheader[1] + " nm\n";
            header[1] = "// Data Point Count : " + sdheader[2] + "\n" ;
            header[2] = "// Delay : " + sdheader[3] + " fs\n";
            header[3] = "// Integration Time : " + sdheader[4] + " msec\n";
            header[4] = "// Spectra Averaged : " + sdheader[5] + "\n";
            header[5] = "// Pump Wavelength : " + sdheader[6] + " nm\n";
            header[6] = "// Cell Type : " + sdheader[7] + "\n";
            header[7] = "// Notes : " + sdheader[8] + "\n";
            
            buffer.append(header[0]).append(header[1]).append(header[2]);
            buffer.append(header[3]).append(header[4]).append(header[5]);
            buffer.append(header[6]).append(header[7]);
            
        } else {
            // Only a message is logged. The caller still appends labels and data, so the file
            // comes out with no header.
            System.err.println("Unkown experiment type " + exptype + " in DataFileWriter");
            return;
        }
    }

    /**
     * Addes this experiments column labels to the output file.
     */
    private void addLabels(SpectraData sd) {

        // For labels {"Wavelength", "Intensity"} with a reference, the line is
        // "Wavelength\tIntensity\tR-Intensity". Only the first two labels are ever used.
        String[] clabels = sd.getColumnLabels();
        
        // Every type gets the columns that exist: x, y, and the reference y when there is one.
        if (hasref) {
            buffer.append(clabels[0]).append("\t").append(clabels[1]).append("\t");
            buffer.append("R-").append(clabels[1]).append("\n");
        } else {
            buffer.append(clabels[0]).append("\t").append(clabels[1]).append("\n");
        }
    }

    /**
     * Adds this experiment's data points to the output file.
     */
    private void addXYData(SpectraData sd) {

        String[][] xydata;
        
        // With a reference, each row has three columns, matching the three labels written by
        // addLabels.
        if (hasref) {
            xydata = SpectraDataUtil.getRefStringArray(sd);
        } else {
            xydata = SpectraDataUtil.getStringArray(sd);
        }
        
        for (int i = 0; i < xydata.length; i++) {

            if (hasref) {
                // Columns are separated by tabs and each row ends with a newline, with no trailing
                // tab.
                buffer.append(xydata[i][0]).append("\t").append(xydata[i][1]);
                buffer.append("\t").append(xydata[i][2]).append("\n");
            } else {
                buffer.append(xydata[i][0]).append("\t").append(xydata[i][1]).append("\n");
            }
        }
    }
}
