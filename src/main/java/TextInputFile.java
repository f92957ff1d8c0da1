import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Opens the file for reading, one line at a time. eof() looks ahead, so it is true as soon as the
 * last line has been returned.
 */
public class TextInputFile {
    BufferedReader in;
    String next;
    public TextInputFile(File file) {
        try {
            in = new BufferedReader(new FileReader(file.getAbsolutePath()));
            next = in.readLine();
        } catch (IOException ioe) {
            System.err.println("Error reading string from file...");
        }
    }
    public String readLine() {
        String line = next;
        try {
            next = (line != null) ? in.readLine() : null;
        } catch (IOException ioe) {
            System.err.println("Error reading string from file...");
            next = null;
        }
        return line;
    }
    public boolean eof() {
        return next == null;
    }
    public void close() {
        try {
            if (in != null) in.close();
        } catch (IOException ioe) {
            System.err.println("Error closing file...");
        }
    }
    
}
