/*
 * Imports UV-VIS text files on its own thread and passes the resulting spectra to the
 * ExperimentPanel. Each file goes through importDataFile, which checks the header, finds the data
 * marker, collects the data lines and turns them into rows with getDataArray. The type given to
 * the constructor picks the result. Zero keeps the values as a transmission spectrum. Any other
 * value converts them with getDrsDataArray into a reflectance spectrum that also carries the
 * unconverted rows. The textlines and inputFile fields are reset for each file, so imports must
 * not overlap.
 */
import java.io.File;
import java.util.Vector;

public class Lambda18FileReader extends Thread
{
private final String DELIM = "\t";
private ExperimentPanel epanel = null;
private TextInputFile inputFile = null;
private Vector textlines = null;
private Vector vdata = null;
private File [] files = null;
/**
 * Set once per reader, so every file in a batch is imported the same way.
 */
private int type = 0;

/**
* Constructor
* @param epanel   The ExperimentsPannel
* @param files    the data files
* @param type     data type (0 = transmission, otherwise reflectance)
**/
public Lambda18FileReader(ExperimentPanel epanel, File [] files, int type)
{
super("Lambda UV-VIS File Reader");

this.epanel = epanel;
this.files = files;
this.type = type;
}

/**
* Starts import
* File types can be Reflectance (DRS), or Transmission
**/
public void run()
{
vdata = new Vector();

for(int i=0; i<files.length; i++)
   {
   // A null result means the file was rejected. It is reported, and the rest of the batch
   // continues.
   SpectraData sd = importDataFile(files[i]);
   if(sd != null)vdata.addElement(sd);
   else
      {
      epanel.print("Error Reading Data File "+files[i].getName()+".\n");
      epanel.print("It Does not appear to be a lambda UV/VIS data file...\n\n");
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
// lineNum is the number of the line just read, starting at the second, so the date comes from the
// fourth line of the file.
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
dmeta[4] = "Lambda XX UV-VIS";
dmeta[5] = dataDate;
dmeta[6] = "00";

SpectraData sd;

// The two branches differ only in the conversion, in the header's fifth entry and in whether the
// raw rows are kept.
if(type == 0)
   {
   float [][] xydata = getDataArray(textlines);

   String name = getName(file);
   String min = ""+xydata[0][0];
   String max = ""+xydata[xydata.length-1][0];
   String dps = ""+xydata.length;
   String [] header = {min,max,dps,"Unknown","10","None"};
   sd = new SpectraData(name, "transmission", header, dmeta, xydata, (float [][])null);
   }
else
   {
   float [][] rxydata = getDataArray(textlines);
   // The conversion runs on the already reversed rows, so both arrays share the same x order.
   // rxydata is passed to SpectraData as the second data array.
   float [][] xydata = getDrsDataArray(rxydata);

   String name = getName(file);
   String min = ""+xydata[0][0];
   String max = ""+xydata[xydata.length-1][0];
   String dps = ""+xydata.length;
   String [] header = {min,max,dps,"Unknown","N/A","None"};
   sd = new SpectraData(name, "reflectance", header, dmeta, xydata, rxydata);
   }

return sd;
}


private String getDataDate(String line)
{
String sa [] = line.split("/");
// A line a/b/c becomes b-c-20a. Any other number of parts keeps the placeholder.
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
   xydata = new float[textlines.size()][2];
   float xvalue = 0F;
   float yvalue = 0F;

   // lines are read in reverse order
   int j = xydata.length-1;
   // Row i takes line count-1-i, so the last data line of the file becomes row 0. Lines that fail
   // to parse become 0,0.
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
   // An empty block still yields one row, so the first and last rows can be indexed.
   xydata = new float[1][2];
   xydata[0][0] = 0F;
   xydata[0][1] = 0F;
   }
return xydata;
}


/**
 * Converts each point and leaves x unchanged. An input of 50 gives r = 0.5 and (1 - 0.5)^2 / (2 *
 * 0.5) = 0.25; an input of 100 gives 0.
 */
private float[][] getDrsDataArray(float[][] rxydata)
{
float [][] xydata = new float[rxydata.length][2];
float rvalue = 0F;

for(int i=0; i< rxydata.length; i++)
   {
   xydata[i][0] = rxydata[i][0];
   // Values are treated as percentages. A reading of 0 divides by zero and gives positive
   // infinity, while readings above 100 still give a finite result.
   rvalue = rxydata[i][1]/100F;
   xydata[i][1] = (float) (Math.pow(1F - rvalue,2.0)/(2F*rvalue));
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
