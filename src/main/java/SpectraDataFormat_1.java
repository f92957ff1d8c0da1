/*
 * Declares the accessors that a spectral data record exposes: name, header, metadata, main and
 * reference tables, type, column labels, export, 3D and profile flags, delay, attachments,
 * keywords, sharing, password and a version number. In SpectraData, setting the name, header or
 * delay also rebuilds the string that toString returns, and setReferenceData decides hasRef.
 */
import java.util.Vector;

public interface SpectraDataFormat_1
{

   public String getName();

   public void setName(String name);

   public String[] getHeader();

   public void setHeader(String[] header);

   public String[] getMetaInfo();

   public void setMetaInfo(String[] mi);

   public float[][] getData();

   public void setData(float[][] data);

   public float[][] getReferenceData();

   public void setReferenceData(float[][] rdata);

   public boolean hasRef();

   public String getType();

   public void setType(String type);

   public String[] getColumnLabels();

   public void setColumnLabels(String xlabel, String ylabel);

   public boolean exportX();

   public void setExportX(boolean b);

   public boolean is3D();

   public void set3D(boolean b);

   public boolean isProfile();

   public void setProfile(boolean b);

   public int getProfileDirection();

   public void setProfileDirection(int d);
   
   public String getDelay();

   public void setDelay(String delay);

   public int size();

   public Vector getAttachmentURL();

   public void setAttachmentURL(Vector urls);

   public Vector getKeywords();

   public void setKeywords(Vector keywords);

   public boolean isShared();

   public void setShared(boolean b);

   public String getPassword();

   public void setPassword(String pw);

   public int getVersion();

   public String toString();

}
