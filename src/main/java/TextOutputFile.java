import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Opens the file for writing, replacing any existing content.
 */
public class TextOutputFile {
    PrintWriter out;
    public TextOutputFile(File file) {
        try {
            out = new PrintWriter(new BufferedWriter(new FileWriter(file.getAbsolutePath())));
        } catch (IOException ioe) {
            System.err.println("Error writing string to file...");
        }
    }
    public void print(String string) {
        out.print(string);
    }
    public void close() {
        // Flush first so buffered text reaches the file.
        out.flush();
        out.close();
    }
    
}
