import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
  * Reader for Ocean Optics data file types.
  *<br><br>
  * This class creates the SpectraData objects to be
  * added to the ExperimentPanel.
  *<br><br>
  *<b>Uses:</b> SpectraData, SpectraDataUtil
  */

public class OOFileReader extends Thread {

     private final int SEQUENCE_FACTOR = 10000;  // used to discrim pos/neg delays
     private final String DELIM = "\t";          // used to discrim x,y values
     private final String TEXT_DELIM = ": ";          // used to discrim header values

     private ExperimentPanel epanel;         // top level data display panel
     private TextInputFile inputFile;        // current input file
     private Vector textlines;               // to store the lines in the file
     private Vector vdata;                   // to hold SpectraData objects
     private File[] files;                   // input datafiles
     private String type;                    // type of experiments
     private String delay = "0";           // for pump probe delays

/**
  * Constructor
  */
     public OOFileReader(ExperimentPanel epanel, File[] files, String type) {
          super("OO File Reader");
          this.epanel = epanel;
          this.files = files;
          this.type = type;
     }

/**
 *  Adds the spectra data generated from the input file to the top
 *  level experiment panel.
 */
     public void run() {
          // vdata is rebuilt on every run. A file that fails to read is reported on the panel and
          // skipped.
          vdata = new Vector();
          for(int i=0;i<files.length;i++) {
               SpectraData sd = null;
               // These types take files in consecutive pairs, the sample file and then its
               // reference, so the index advances by two per pair.
               if (type.equals("pump-probe") || type.equals("frgs")) {
                    sd = importDataFile(files[i],files[i+1]);
                    i++;
               }
               else sd = importDataFile(files[i]);
               if (sd != null) vdata.addElement(sd);
               else {
                    epanel.print("Error Reading Data File "+ files[i].getName()+".\n");
                    epanel.print("It Does not appear to be a OO data file...\n\n");
               }
          }
          SpectraData[] sdata = SpectraDataUtil.getSpectraDataArray(vdata);
          // Nothing is handed to the panel when the array helper returns null.
          if (sdata != null) {
               epanel.addSpectraData(sdata);
          }
     }

/**
  * Constructs a SpectraData object based on the information from the
  * input file.
  */
     private SpectraData importDataFile(File file) {
          // getTextLines returns null when the first line lacks the OOIBase32 marker or fewer than
          // ten lines follow it.
          String[] lines = getTextLines(file);
          if (lines == null) return null;
          String[] hd = getHeader(lines);
          float[][] xydata = getDataArray(lines);
          String[] dmeta=new String[8];
          dmeta[0] = InstruView.getProperty("organization");
          dmeta[1] = InstruView.getProperty("laboratory");
          dmeta[2] = InstruView.getProperty("owner");
          dmeta[3] = InstruView.getProperty("email");
          dmeta[4] = InstruView.getProperty("instrument.pump-probe");
          dmeta[5] = "mm-dd-yyyy";
          dmeta[6] = "00";
          String name = getName(file);
          // Min and max come from the first and last x values in file order.
          String min = ""+xydata[0][0];
          String max = ""+xydata[xydata.length-1][0];
          String dps = ""+xydata.length;
          // Positions match NoteBookDialog's oodata branch: 4 integration time, 5 spectra
          // averaged, 7 cell type, 8 notes.
          String[] header = {min, max, dps, "N/A", hd[0], hd[1], "N/A", "Unknown", "None"};
          SpectraData sd = new SpectraData(name,type,header,dmeta,xydata,null);
          return sd;
     }
     

/**
  * Constructs a SpectraData object based on the information from the
  * OO pump probe input files.
  */
     private SpectraData importDataFile(File file, File rfile) {
          String[] lines = getTextLines(file);
          String[] rlines = getTextLines(rfile);
          if (lines == null || rlines == null) return null;
          String[] hd = getHeader(lines);
          float[][] xydata = getDataArray(lines);
          float[][] tmpxy = getDataArray(rlines);
          // The reference spectrum is shifted to the sample's level before it is stored alongside
          // the sample.
          float[][] rxydata = getNormalizedDataArray(xydata,tmpxy);
          String[] dmeta=new String[8];
          dmeta[0] = InstruView.getProperty("organization");
          dmeta[1] = InstruView.getProperty("laboratory");
          dmeta[2] = InstruView.getProperty("owner");
          dmeta[3] = InstruView.getProperty("email");
          dmeta[4] = InstruView.getProperty("instrument.pump-probe");
          dmeta[5] = "mm-dd-yyyy";
          dmeta[6] = "00";
          // getName must run before the header is built, because for pump-probe it sets the delay
          // read just below. For frgs the delay keeps its initial "0".
          String name = getName(file);
          String min = ""+xydata[0][0];
          String max = ""+xydata[xydata.length-1][0];
          String dps = ""+xydata.length;
          // Index 3 carries the delay and index 6 the pump wavelength, where NoteBookDialog's
          // pump-probe branch reads them.
          String[] header = {min, max, dps, delay, hd[0], hd[1], "000.0", "Unknown", "None"};
          SpectraData sd = new SpectraData(name,type,header,dmeta,xydata,rxydata);
          sd.setDelay(delay);
          return sd;
     }

/**
  * Generates the header information for the spectra data object
  * and returns it as a two element string array:
  * element 0: integration time in milliseconds.
  * element 1: spectra averaged.
  */
     private String[] getHeader(String[] lines) {
          String[] hd = new String[2];
          // Indices count from the line after the marker line, which getTextLines does not keep.
          // The ten-line minimum guarantees these lines exist. The value is the second field when
          // the line is split on ": ".
          hd[0] = lines[5].split(TEXT_DELIM)[1];
          hd[1] = lines[6].split(TEXT_DELIM)[1];
          return hd;
     }

/**
  * Generates the x,y data array from the tab delimited data lines.
  */
     private float[][] getDataArray(String[] lines) {
          String[] dlines = getDataLines(lines);
          float[][] xydata = new float[dlines.length][2];
          float xvalue = 0.0f;
          float yvalue = 0.0f;
          for(int i=0;i<xydata.length;i++) {
               String line = dlines[i];
               String[] sa = line.split(DELIM);
               try {
                    // A line that fails to parse becomes (0, 4.0), the same fill value used for
                    // non-positive y.
                    xvalue = Float.parseFloat(sa[0]);
                    yvalue = Float.parseFloat(sa[1]);
               }
               catch(NumberFormatException nfe) {
                    xvalue = 0.0f;
                    yvalue = 4.0f;
               }
               if (yvalue <= 0.0f)  yvalue = 4.0f; // non-positive values replaced by 4.0
               xydata[i][0] = xvalue;
               xydata[i][1] = yvalue;
          }
          return xydata;
     }

/**
  * Generates the "normalized" x,y data array for the pump probe data.
  * This is normalized relative to the reference (left) spectrum.
  */
     private float[][] getNormalizedDataArray(float[][] xydata, float[][] tmpxy) {
          float[][] rxydata = new float[xydata.length][2];
          // A single fixed row sets the offset. For example, sample y 0.8 and reference y 0.5
          // there give 0.3, which is added to every reference y.
          float nvalue = xydata[1956][1] - tmpxy[1956][1];
          for(int i=0;i<rxydata.length;i++) {
               // x values come from the reference; the row count comes from the sample.
               rxydata[i][0] = tmpxy[i][0];
               rxydata[i][1] = tmpxy[i][1] + nvalue;
          }
          return rxydata;
     }

/**
  *  Generates a string array of the lines in the input file. Returns
  *  the string array.
  */
     private String[] getTextLines(File file) {
          textlines = new Vector();
          inputFile = new TextInputFile(file);
          String line = null;
          line = inputFile.readLine();           // check for OO format
          // The marker line is read and checked but not kept in the returned lines.
          if( !line.startsWith("OOIBase32") ) return null;
          while(!inputFile.eof()) {
               line = inputFile.readLine();
               textlines.addElement(line);
          }
          inputFile.close();
          // Fewer than ten lines after the marker means the file is not treated as an OO file.
          if(textlines.size() < 10) return null;
          String[] lines = new String[textlines.size()];
          Enumeration theLines = textlines.elements();
          int i=0;
          while(theLines.hasMoreElements()) {
               line = (String)theLines.nextElement();
               lines[i] = line;
               i++;
          }
          return lines;
     }

/**
  *  Gets the data lines from the input text lines file and returns
  *  the string array. This method is checking to see if the input line
  *  contains the tab delimeter character.
  */
     private String[] getDataLines(String[] lines) {
          // Any line containing a tab counts as data, so header lines are left out only by having
          // no tab. The textlines field is reused as scratch space here.
          textlines = new Vector();
          for(int i=0;i<lines.length;i++) {
               String line = lines[i];
               if( line.indexOf(DELIM) != -1) textlines.addElement(line);
          }
          String[] dlines = new String[textlines.size()];
          Enumeration theLines = textlines.elements();
          int i=0;
          while(theLines.hasMoreElements()) {
               String line = (String)theLines.nextElement();
               dlines[i] = line;
               i++;
          }
          return dlines;
     }

/**
  * Generates the name to be used for the SpectraData object.
  */
     private String getName(File file) {
          String fn = file.getName();
          // The name is cut at the first dot, so "run.1.txt" gives "run".
          int end = fn.indexOf('.');
          String name = fn.substring(0,end);
          if (type.equals("pump-probe")) {
               // A "--" marks a negative delay counted down from SEQUENCE_FACTOR. For example,
               // "scan--9990" gives name "scan" and delay "-10", while "scan-250" gives delay
               // "250".
               if(name.indexOf("--") != -1) {
                    String[] sa = name.split("--",2);
                    int dn = SEQUENCE_FACTOR - getDelayNumber(sa[1]);
                    name = sa[0];
                    delay = "-"+dn;
               }
               else {
                    String[] sa = name.split("-",2);
                    int dn = getDelayNumber(sa[1]);
                    name = sa[0];
                    delay = ""+dn;
               }
          }
          return name;
     }

/**
  * Returns the number associated with the delay time.
  */
     private int getDelayNumber(String ds) {
          int dn = 0;
          try {
               dn = Integer.parseInt(ds);
          }
          catch(NumberFormatException nfe) {}
          return dn;
     }
}
