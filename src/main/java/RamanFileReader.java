import java.io.File;
import java.util.Vector;

/**
* Raman file reader: plain two-column text, x and y separated by a tab
**/
public class RamanFileReader extends Thread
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
public RamanFileReader(ExperimentPanel epanel, File [] files)
{
super("Raman File Reader");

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
      epanel.print("It Does not appear to be a Raman data file...\n\n");
      }
   }

SpectraData [] sdata = SpectraDataUtil.getSpectraDataArray(vdata);

if(sdata != null)epanel.addSpectraData(sdata);

}


private SpectraData importDataFile(File file)
{
textlines = new Vector();
inputFile = new TextInputFile(file);
// The plain text holds no laser line or integration time.
String laser = "000.0";
String itime = "0.0";

String line = inputFile.readLine();

// A first line without a tab marks the file as not Raman data.
if(line == null || line.indexOf(DELIM) == -1)
   {
   inputFile.close();
   return null;
   }
textlines.addElement(line);

// Lines of five characters or fewer, such as blank lines, are dropped.
while(!inputFile.eof())
   {
   line = inputFile.readLine();
   if(line.length() > 5)textlines.addElement(line);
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
String [] header = {min,max,dps,laser,itime,"Unknown","None"};

SpectraData sd = new SpectraData(name, "macro", header, dmeta, xydata, (float [][])null);

return sd;
}


private float[][] getDataArray(Vector textlines)
{
Object [] lines = textlines.toArray();
float [][] xydata = new float[textlines.size()][2];
float xvalue = 0F;
float yvalue = 0F;

for(int i=0; i< xydata.length; i++)
   {
   String [] sa = ((String) lines[i]).split(DELIM);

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

}
