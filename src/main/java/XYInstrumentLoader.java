/*
 * Loads each .xyi file in a given directory on construction and keeps the deserialized
 * XYDataInstrument objects in a static table keyed by instrument name. getXYIFileNames builds the
 * file paths and loadXYInstruments reads each one through openInstrumentStream, whose object
 * stream resolves only the XYDataInstrument and String array classes.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;

public class XYInstrumentLoader {
    /**
     * Static and never cleared here, so a second loader adds to the same table; a later file with
     * an existing instrument name replaces the earlier entry.
     */
    public static Hashtable xyInstruments = new Hashtable();

    private String xyiDirName = null;

    public XYInstrumentLoader(String xyiDirName) {
        this.xyiDirName = xyiDirName;
        // Loading runs only when the directory exists and holds at least one matching name.
        String[] xyiFileNames = getXYIFileNames();
        if ((xyiFileNames != null) && (xyiFileNames.length != 0)) {
            loadXYInstruments(xyiFileNames);
        }
    }

    private String[] getXYIFileNames() {
        File xyiDir = new File(xyiDirName);

        String[] filenames = null;
        if (xyiDir.isDirectory()) {
            // create an inner class instance for filtering
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // The match is case sensitive, so a name ending in .XYI is skipped.
                    return name.endsWith(".xyi");
                }
            };
            // list can return null on an I/O error; that case and a missing directory both lead to
            // a null result.
            filenames = xyiDir.list(filter);
        }

        if (filenames == null) {
            return null;
        }

        for (int i = 0; i < filenames.length; i++) {
            // Paths are joined by plain concatenation, so the directory name must end with a
            // separator: "xyi/" plus "a.xyi" gives "xyi/a.xyi".
            filenames[i] = xyiDirName + filenames[i];
        }

        return filenames;
    }

    public void loadXYInstruments(String[] xyiFileNames) {
        File file = null;
        XYDataInstrument xyi = null;
        ObjectInputStream in = null;

        // Each file has its own try, so a file that fails to read is reported and the files
        // after it still load.
        for (int i = 0; i < xyiFileNames.length; i++) {
            try {
                file = new File(xyiFileNames[i]);
                in = openInstrumentStream(
                        new BufferedInputStream(
                            new FileInputStream(file)));
                xyi = (XYDataInstrument)in.readObject();
                xyInstruments.put(xyi.getInstrumentName(), xyi);
                in.close();
            } catch(IOException e) {
                System.err.println("The following error ocurred in the " +
                    "XYInstrumentLoader\n" + e);
            } catch(ClassNotFoundException e) {
                System.err.println("The following error occured in the " +
                    "XYInstrumentLoader\n" + e);
            }
        }
    }

    /**
     * Rejects each class descriptor other than XYDataInstrument or String[] with
     * InvalidClassException before resolving it; as an IOException, this is reported by the loop's
     * handler and loading continues with the next file.
     */
    private static ObjectInputStream openInstrumentStream(InputStream is)
            throws IOException {
        return new ObjectInputStream(is) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(XYDataInstrument.class.getName())
                        && !name.equals(String[].class.getName())) {
                    throw new InvalidClassException(name,
                        "Unexpected class in instrument file");
                }
                return super.resolveClass(desc);
            }
        };
    }
}
