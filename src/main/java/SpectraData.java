/*
 * Holds one spectrum record: name, type, a header string array, metadata, a main data table, an
 * optional reference table, column labels, display flags, delay and sharing details. The
 * constructor derives the units from the type and builds displayname, which toString returns.
 * setName, setHeader and setDelay rebuild that string. setData rewrites header slots from the
 * table's bounds, and which slots it writes depends on is3D, type and profile direction, so set
 * those before calling setData. Every displayname rebuild reads header[0] and header[1], so header
 * needs at least two entries.
 */
import java.io.Serializable;
import java.util.Vector;

/**
 * Main container for spectral data.
 */

public class SpectraData implements SpectraDataFormat_1, Serializable
{


   private String name;
   private String displayname;
   private String type;

   private Vector attachmentURL;
   private Vector keywords;

   private String[] header;
   private String[] metaInfo;
   
   private float[][] data;
   private float[][] rdata;

   /**
    * The constructor replaces this default for the Raman-style and pump-probeTP types; setType
    * never changes it.
    */
   private String units = "nm";
   private String xlabel;
   private String ylabel;
   private String delay = "0";

   private boolean exportX = true;
   private boolean hasref = false;
   private boolean is3D = false;
   private int direction = 0;
   private boolean isProfile = false;
   private String password;
   private boolean shared;

   private final int VERSION = 1;


   /**
    * Leaves header null, so setHeader must come before setName, setDelay or setData, which all
    * read it.
    */
   public SpectraData()
   {

   }


   public SpectraData(String name, String type, String[] header, String[] metaInfo,
                      float[][] data, float[][] rdata)
   {

      this.name = name;
      this.type = type;
      this.header = header;
      this.metaInfo = metaInfo;
      this.data = data;
      this.rdata = rdata;

      xlabel = name + "-wl";
      ylabel = name + "-int";

      // type must be non-null because equals is called on it. For example, name "s1", type "FT"
      // and header {"100","3000"} give units "cm-1" and displayname "s1 (100-3000cm-1)", with no
      // space before the units.
      if ( (type.equals("macro")) || (type.equals("micro")) ||
           (type.equals("FT")) )
         units = "cm-1";
      else if (type.equals("pump-probeTP"))
      {
         units = "fs";
         // The stored type becomes "pump-probe", so getType never returns the TP form for records
         // built here.
         this.type = "pump-probe";
      }

      // hasref follows rdata, here and in setReferenceData.
      if (rdata != null)
         hasref = true;

      displayname = name + " (" + header[0] + "-" + header[1] + units + ")";

   }


   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
      xlabel = name + "-wl";
      ylabel = name + "-int";
      // Rebuilds the name-only form of displayname, so calling this after setDelay drops the delay
      // from what toString shows.
      displayname = name + " (" + header[0] + "-" + header[1] + units + ")";
   }

   public String[] getHeader()
   {
      return header;
   }

   public void setHeader(String[] header)
   {
      this.header = header;
      displayname = name + " (" + header[0] + "-" + header[1] + units + ")";
   }

   public String[] getMetaInfo()
   {
      return metaInfo;
   }

   public void setMetaInfo(String[] mi)
   {
      metaInfo = mi;
   }


   public float[][] getData()
   {
      return data;
   }

   public void setData(float[][] data)
   {

      this.data = data;
      // The 3D layout reads x bounds from row 0 (columns 1 to last), y bounds from column 0 (rows
      // 1 to last) and the cell count. For example, a 3x4 table sets header[4] to "12". It needs
      // at least two rows and a header of five or more slots.
      if (is3D) // Add 3D header
      {
         header[0] = "" + data[0][1];
         header[1] = "" + data[0][data[0].length - 1];
         header[2] = "" + data[1][0];
         header[3] = "" + data[data.length - 1][0];
         header[4] = "" + (data.length * data[0].length);
      }
      else if (type.equals("streak") && (direction == InstruView.HORIZONTAL_PROFILE))
      {
         // Horizontal streak profiles update only slots 0, 1 and 4, and vertical ones only slots
         // 2, 3 and 4, so the other axis bounds keep their earlier values.
         header[0] = "" + data[0][0];
         header[1] = "" + data[data.length - 1][0];
         header[4] = "" + data.length;
      }
      else if (type.equals("streak") && (direction == InstruView.VERTICAL_PROFILE))
      {
         header[2] = "" + data[0][0];
         header[3] = "" + data[data.length - 1][0];
         header[4] = "" + data.length;
      }
      else
      {
         // For plain spectra the slots are first x, last x and row count. For example, 301 rows
         // from 400 to 700 give {"400.0","700.0","301"}. None of these branches refreshes
         // displayname.
         header[0] = "" +  data[0][0];
         header[1] = "" +  data[data.length - 1][0];
         header[2] = "" +  data.length;
      }
   }


   public float[][] getReferenceData()
   {
      return rdata;
   }


   public void setReferenceData(float[][] rdata)
   {

      this.rdata = rdata;
      hasref = (rdata != null);

   }


   public boolean hasRef()
   {
      return hasref;
   }


   public String getType()
   {
      return type;
   }


   public void setType(String type)
   {
      // Only the type changes; units and displayname keep the values derived from the earlier
      // type.
      this.type = type;
   }


   public String[] getColumnLabels()
   {
      // Returns a new two-element array on each call, so changing it leaves the stored labels
      // unchanged.
      String[] xylabel = {xlabel, ylabel};
      return xylabel;
   }


   public void setColumnLabels(String xlabel, String ylabel)
   {
      this.xlabel = xlabel;
      this.ylabel = ylabel;
   }


   public boolean exportX()
   {
      return exportX;
   }


   public void setExportX(boolean b)
   {
      exportX = b;
   }


   public boolean is3D()
   {
      return is3D;
   }


   public void set3D(boolean b)
   {
      is3D = b;
   }


   public boolean isProfile()
   {
      return isProfile;
   }


   public void setProfile(boolean b)
   {
      isProfile = b;
   }


   public int getProfileDirection()
   {
      return direction;
   }


   public void setProfileDirection(int d)
   {
      direction = d;
   }


   public String getDelay()
   {
      return delay;
   }


   public void setDelay(String delay)
   {
      this.delay = delay;
      // Adds the delay after the name. For example, name "s1", delay "500", header {"400","700"}
      // and units "fs" give "s1-500 (400-700fs)".
      displayname = name + "-" + delay + " (" + header[0] + "-" + header[1] + units + ")";
   }


   public int size()
   {
      // Counts rows of the main table, or 0 when no table is set.
      if (data != null)
         return data.length;
      else
         return 0;
   }


   public Vector getAttachmentURL(){
      return attachmentURL;
   }

   public void setAttachmentURL(Vector urls){
      this.attachmentURL = urls;
   }


   public Vector getKeywords(){
      return keywords;
   }

   public void setKeywords(Vector keywords){
      this.keywords = keywords;
   }


   public boolean isShared(){
      return shared;
   }


   public void setShared(boolean b){
      shared = b;
   }


   public String getPassword(){
      return password;
   }


   public void setPassword(String pw){
      password = pw;
   }

   public int getVersion(){
      return VERSION;
   }

   public String toString()
   {
      return displayname;
   }


}
