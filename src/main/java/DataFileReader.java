import java.io.File;

/**
 * Provides basic methods that must be present for all
 * possible file readers.
 */
public interface DataFileReader {
    
    /**
     * Reads contents from the passed in File.
     * @param file the file to read.
     */
    public String readDataFile(File file);
    
    /**
     * Returns information describing this file reader.
     */
    public String getDataFileInfo();
    
    /**
     * Returns a header array for the creation of SpectraData.
     */
    public String[] getDataFileHeader();
     
}
