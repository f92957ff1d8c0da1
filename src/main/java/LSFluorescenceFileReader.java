/*
 * Imports fluorescence text files on its own thread, turns each one into a SpectraData and hands
 * the batch to the ExperimentPanel. run passes every file through importDataFile, which checks the
 * header, scans to the data marker, keeps the data lines and builds the spectrum with getDataArray
 * and getName. The textlines and inputFile fields are reused and reset for each file, so
 * importDataFile calls must not overlap.
 */
import java.io.File;
import java.util.Vector;

/**
* LS XX Fluorescence file reader
**/
public class LSFluorescenceFileReader extends Thread
{
private final String DELIM = "\t";
private ExperimentPanel epanel = null;
private TextInputFile inputFile = null;
private Vector textlines = null;
private Vector vdata = null;
private File [] files = null;
private String scantype = "Em";

/**
* Default Constructor
* @param epanel   The ExperimentsPannel
* @param files    the data files
**/
public LSFluorescenceFileReader(ExperimentPanel epanel, File [] files)
{
super("LS Fluorescence File Reader");

this.epanel = epanel;
this.files = files;
}

/**
* Starts import LS XX Fluorescence
**/
public void run()
{
vdata = new Vector();

for(int i=0; i<files.length; i++)
   {
   SpectraData sd = importDataFile(files[i]);
   // A rejected file is reported and skipped, and the files that were accepted still go to the
   // panel together.
   if(sd != null)vdata.addElement(sd);
   else
      {
      epanel.print("Error Reading Data File "+files[i].getName()+".\n");
      epanel.print("It Does not appear to be a FL XX Fluorescence data file...\n\n");
      }
   }

SpectraData [] sdata = SpectraDataUtil.getSpectraDataArray(vdata);

if(sdata != null)epanel.addSpectraData(sdata);

}


private SpectraData importDataFile(File file)
{
textlines = new Vector();
inputFile = new TextInputFile(file);

String line = inputFile.readLine();

// The first line must contain SPECTRUM, otherwise the file is rejected and the caller prints the
// error.
if(line.indexOf("SPECTRUM") == -1)return null;

String dataDate = "mm-dd-yyyy";
// lineNum is the number of the line just read, starting at the second line, so the test below
// takes the date from the fourth line of the file.
int lineNum = 2;
do
   {
   line = inputFile.readLine();
   // A file without the data marker is not imported.
   if(line == null)return null;
   if(lineNum == 4)dataDate = getDataDate(line);
   lineNum++;
   }while(!line.equals("#DATA"));

while(!inputFile.eof())
   {
   line = inputFile.readLine();
   // Lines of five characters or fewer, such as blank ones, are dropped before parsing.
   if(line.length() > 5)
      textlines.addElement(line);
   }

inputFile.close();

String [] dmeta = new String[8];
dmeta[0] = InstruView.getProperty("organization");
dmeta[1] = InstruView.getProperty("laboratory");
dmeta[2] = InstruView.getProperty("owner");
dmeta[3] = InstruView.getProperty("email");
dmeta[4] = "LS XX Fluorescence";
dmeta[5] = dataDate;
// Slot 7 of dmeta is left null.
dmeta[6] = "00";

float [][] xydata = getDataArray(textlines);

String name = getName(file);
// Because getDataArray reverses the rows, min is the x of the last kept line in the file and max
// is the x of the first. An empty data block gives a single 0.0 row here.
String min = ""+xydata[0][0];
String max = ""+xydata[xydata.length-1][0];
String dps = ""+xydata.length;
String [] header = {min,max,dps,"RA","1.0","400","Unknown","None"};

SpectraData sd = new SpectraData(name, scantype, header, dmeta, xydata, (float [][])null);

return sd;
}


private String getDataDate(String line)
{
// A line a/b/c becomes b-c-20a. Any other number of slash-separated parts keeps the placeholder.
String sa [] = line.split("/");
if(sa.length == 3)
   return sa[1]+"-"+sa[2]+"-20"+sa[0];
else return "mm-dd-yyyy";
}


private float[][] getDataArray(Vector textlines)
{
Object [] lines = textlines.toArray();
float [][] xydata = null;

if(textlines.size() != 0)
   {
   // Row i takes line count-1-i. With three lines, the file's third line becomes row 0 and its
   // first line becomes row 2. A line that does not split into two numbers becomes 0,0.
   xydata = new float[textlines.size()][2];
   float xvalue = 0F;
   float yvalue = 0F;

   // lines are read in reverse order
   int j = xydata.length-1;
   for(int i=0; i< xydata.length; i++)
      {
      String line = (String) lines[j];
      String [] sa = line.split(DELIM);

      try{
         xvalue = Float.parseFloat(sa[0]);
         yvalue = Float.parseFloat(sa[1]);
         }
         catch(NumberFormatException | ArrayIndexOutOfBoundsException nfe)
         {
         xvalue = 0F;
         yvalue = 0F;
         }
         xydata[i][0] = xvalue;
         xydata[i][1] = yvalue;
      j--;
      }
   }
else
   {
   // An empty block still yields one row, so callers can index the first and last rows.
   xydata = new float[1][2];
   xydata[0][0] = 0F;
   xydata[0][1] = 0F;
   }
return xydata;
}

/**
* Strips the extension from the file name
* @param file the data file
* @return FileName
**/
private String getName(File file)
{
String fn = file.getName();
int end = fn.lastIndexOf('.');
// A name without a dot is kept whole, and "scan.01.txt" gives "scan.01".
if(end == -1)end = fn.length();
String name = fn.substring(0,end);
return name;
}

}
