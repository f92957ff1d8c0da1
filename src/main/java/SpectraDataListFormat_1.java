/*
 * Declares the operations on a collection of SpectraData records: list-level metadata, type and
 * notes, adding, indexed lookup, counting and removal of records, plus attachments, keywords,
 * sharing, password and a version number.
 */
import java.util.Vector;

public interface SpectraDataListFormat_1
{

   public String[] getMetaInfo();

   public void setMetaInfo(String[] metaInfo);

   public String getType();

   public void addData(SpectraData data);

   public Vector getData();

   public SpectraData getData(int index);

   public int getDataCount();

   public void remove(int index);

   public void removeAll();
   
   public String getNotes();

   public void setNotes(String notes);
   
   public Vector getAttachmentURL();

   public void setAttachmentURL(Vector urls);
   
   public Vector getKeywords();

   public void setKeywords(Vector keywords);
   
   public boolean isShared();

   public void setShared(boolean shared);
   
   public String getPassword();

   public void setPassword(String password);

   public int getVersion();

   public String toString(); 

}
