import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Opens the file for writing, replacing any existing content. A file that cannot be opened is
 * reported, and nothing is written to it.
 */
public class TextOutputFile {
    PrintWriter out;
    public TextOutputFile(File file) {
        try {
            out = new PrintWriter(new BufferedWriter(new FileWriter(file.getAbsolutePath())));
        } catch (IOException ioe) {
            System.err.println("Error opening " + file + " for writing: " + ioe.getMessage());
        }
    }
    public void print(String string) {
        if (out != null) out.print(string);
    }
    public void close() {
        if (out == null) return;
        // Flush first so buffered text reaches the file.
        out.flush();
        out.close();
    }
    
}
