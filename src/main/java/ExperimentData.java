/*
 * Holds one experiment: its spectrometer type, a list of SpectraData, attachment URLs, keywords,
 * meta information, notes, a password and a shared flag. The two-argument constructor sets up
 * empty lists and defaults. The accessors hand out and replace these objects directly, so callers
 * work on the same Vectors this object keeps.
 */
import java.io.Serializable;
import java.util.Vector;

/**
 *  This is essentially the experiment
 *  and therefore the project, and data
 *  management should be handled appropiately.
 */
public class ExperimentData implements SpectraDataListFormat_1, Serializable{
    
    private String type;
    private Vector dataObjects;
    private Vector attachmentURL;
    private Vector keywords;
    /**
     * ExperimentDataforDB4O.getOwner reads index 2 of this array.
     */
    private String[] metaInfo;
    private String notes;
    private String password;
    private boolean shared;
    private final int VERSION = 1;
    
    /**
     * Leaves every field null or false. The Vector-based methods need the lists, which only the
     * two-argument constructor creates.
     */
    public ExperimentData() {
        
    }
    
    public ExperimentData(String type, String[] metaInfo) {
        this.type = type; //Spectrometer type
        this.metaInfo = metaInfo; //organization, lab info, owner info, email
        this.dataObjects = new Vector();
        this.attachmentURL = new Vector();
        this.keywords = new Vector();
        // Password and notes start as the text none rather than null.
        this.password = "none";
        this.notes = "none";
        this.shared = false;
    }
    
    public String[] getMetaInfo() {
        return metaInfo;
    }
    
    public void setMetaInfo(String[] info) {
        metaInfo = info;
    }
    
    public String getType() {
        return type;
    }
    
    public void addData(SpectraData sdata) {
        dataObjects.addElement(sdata);
    }
    
    /**
     * Returns the internal Vector itself, so changes made through it alter this experiment's list.
     */
    public Vector getData() {
        return dataObjects;
    }
    
    public SpectraData getData(int index) {
        // Casts the stored element, so every element must be a SpectraData. An index outside 0 to
        // getDataCount()-1 throws ArrayIndexOutOfBoundsException from Vector.
        return (SpectraData) dataObjects.elementAt(index);
    }
    
    public int getDataCount() {
        return dataObjects.size();
    }
    
    public void remove(int index) {
        dataObjects.removeElementAt(index);
    }
    
    public void removeAll() {
        dataObjects.removeAllElements();
    }
    
    public String getNotes() {
        return notes;
    }
    
    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    public Vector getAttachmentURL() {
        return attachmentURL;
    }
    
    public void setAttachmentURL(Vector urls) {
        this.attachmentURL = urls;
    }
    
    public Vector getKeywords() {
        return keywords;
    }
    
    public void setKeywords(Vector keywords) {
        this.keywords = keywords;
    }
    
    public boolean isShared() {
        return shared;
    }
    
    public void setShared(boolean b) {
        shared = b;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String pw) {
        password = pw;
    }
    
    public int getVersion() {
        return VERSION;
    }
    
    /**
     * Joins the type and the text directly, e.g. type F900 gives F900Data List.
     */
    public String toString() {
        String name = type + "Data List";
        return name;
    }
    
}//end ExperimentData class
