import java.io.File;
import java.util.Vector;

/**
* LabRam file reader
**/
public class LabRamFileReader extends Thread
{
private final String DELIM = "\t";
private ExperimentPanel epanel = null;
private TextInputFile inputFile = null;
private Vector textlines = null;
private Vector vdata = null;
private File [] files = null;

/**
* Default Constructor
* @param epanel   The ExperimentsPannel
* @param files    the data files
**/
public LabRamFileReader(ExperimentPanel epanel, File [] files)
{
super("LabRam File Reader");

this.epanel = epanel;
this.files = files;
}

/**
* Starts import
**/
public void run()
{
vdata = new Vector();

for(int i=0; i<files.length; i++)
   {
   SpectraData sd = importDataFile(files[i]);
   if(sd != null)vdata.addElement(sd);
   else
      {
      epanel.print("Error Reading Data File "+files[i].getName()+".\n");
      epanel.print("It Does not appear to be a LabRam data file...\n\n");
      }
   }

SpectraData [] sdata = SpectraDataUtil.getSpectraDataArray(vdata);

if(sdata != null)epanel.addSpectraData(sdata);

}


private SpectraData importDataFile(File file)
{
textlines = new Vector();
inputFile = new TextInputFile(file);
String laser = "000.0";
String itime = "0.0";

String line = inputFile.readLine();

// The first line must contain "Version". Reaching end of file inside the quoted header also
// rejects the file.
if(line.indexOf("Version") == -1)return null;

// Skips the quoted header lines. The loop exits holding the first unquoted line, which is the
// first x value.
do{
   if(inputFile.eof())return null;
   line = inputFile.readLine();
  }while(line.startsWith("\""));

// Data come as alternating lines, an x value and then its y value. Each pair is joined with a tab
// so getDataArray can split it like a two-column file. The first quoted line, or the end of the
// file, ends the block.
while(line != null && !line.startsWith("\""))
   {
   String xstring = line+"\t";
   line = inputFile.readLine();
   String datastring = xstring+line;
   textlines.addElement(datastring);
   line = inputFile.readLine();
   }

// The quoted line that ended the data is already read. After five more skips, the next line (the
// seventh of that block) holds the laser value, and the thirteenth holds the integration time.
// A data block that runs to the end of the file leaves no laser or integration time lines.
if(line != null)
   {
for(int i=0; i<5; i++)line = inputFile.readLine();
   laser = getLaserLine(inputFile.readLine());

for(int i=0; i<5; i++)line = inputFile.readLine();
   itime = getIntegrationTime(inputFile.readLine());
   }

inputFile.close();

float [][] xydata = getDataArray(textlines);

String [] dmeta = new String[8];
dmeta[0] = InstruView.getProperty("organization");
dmeta[1] = InstruView.getProperty("laboratory");
dmeta[2] = InstruView.getProperty("owner");
dmeta[3] = InstruView.getProperty("email");
dmeta[4] = InstruView.getProperty("instrument.raman");
dmeta[5] = "mm-dd-yyyy";
dmeta[6] = "00";

String name = getName(file);
String min = ""+xydata[0][0];
String max = ""+xydata[xydata.length-1][0];
String dps = ""+xydata.length;
// Seven fields here, with laser and integration time in the fourth and fifth places.
String [] header = {min,max,dps,laser,itime,"Unknown","None"};

SpectraData sd = new SpectraData(name, "micro", header, dmeta, xydata, (float [][])null);

return sd;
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
   for(int i=0; i< xydata.length; i++)
      {
      String line = (String) lines[j];
      String [] sa = line.split(DELIM);

      try{
         xvalue = Float.parseFloat(sa[0]);
         yvalue = Float.parseFloat(sa[1]);
         }
         catch(NumberFormatException nfe)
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
if(end == -1)end = fn.length();
String name = fn.substring(0,end);
return name;
}


/**
* Gets the Laser wavelength
* @param line A line containing the Laser wavenlength
* @return the Laser wavelength
**/
private String getLaserLine(String line)
{
// Strips the surrounding quotes: quoted abc gives abc. The line must start with a quote and
// contain a second one, or substring throws.
int end = line.lastIndexOf('"');
String ls = line.substring(1,end);
return ls;
}

/**
* Gets the Integration time
* @param line A line containing the Integration time
* @return the integration time
**/
private String getIntegrationTime(String line)
{
int end = line.lastIndexOf('"');
String it = line.substring(1,end);
return it;
}

}
