/*
 * Limits a Swing file chooser to directories and to files whose extension is in a fixed list. The
 * list is chosen either by a short type key or given directly as a description and array. accept
 * takes the text after the last dot, lowercased, and compares it with each listed extension.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExperimentDataFileFilter extends FileFilter {

    private String type;
    private String description;
    private String[] extensions;

    /**
     * The keys sdl, text, oofile and xyi pick preset lists; any other key falls through to the CSV
     * list.
     */
    public ExperimentDataFileFilter(String type) {
        if (type.equals("sdl")) {
            this.extensions = new String[1];
            description = "Spectra Data List File (*.sdl)";
            extensions[0] = "sdl";
        } else if (type.equals("text")) {
            this.extensions = new String[6];
            description = "ASCII Data File (*.txt, *.csv, *.dat, *.prn, *.sp, *.asc)";
            extensions[0] = "txt";
            extensions[1] = "dat";
            extensions[2] = "prn";
            extensions[3] = "sp";
            extensions[4] = "asc";
            extensions[5] = "csv";
        } else if (type.equals("oofile")) {
            this.extensions = new String[3];
            description = "Ocean Optics ASCII Data File";
            extensions[0] = "absorbance";
            extensions[1] = "scope";
            extensions[2] = "sample";
        } else if (type.equals("xyi")) {
            this.extensions = new String[1];
            description = "XY Data Instrument File (*.xyi)";
            extensions[0] = "xyi";
        } else {
            //Do csv file extensions
            this.extensions = new String[3];
            // This default list is a subset of the text list, with a narrower description.
            description = "CSV File (*.txt, *.dat, *.csv )";
            extensions[0] = "txt";
            extensions[1] = "dat";
            extensions[2] = "csv";
        }
    }
    
    /**
     * Uses the caller's array as it is; entries must be lowercase, because getExtension lowercases
     * before comparing.
     */
    public ExperimentDataFileFilter(String description, String[] extensions) {
        this.description = description;
        this.extensions = extensions;
    }
        
    public boolean accept(File f) {
        // Directories are always accepted so the user can still browse into them.
        if (f.isDirectory()) {
            return true;
        }
        String extension = getExtension(f);
        if (extension !=null) {
            for (int i = 0; i < extensions.length; i++) {
                if (extension.equals(extensions[i])) {
                    return true;
                }   
            }
        }
        return false;
    }
    
    public String getDescription() {
        return description;
    }
    
    private String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        
        // Only a dot that is neither first nor last counts: data.TXT gives txt, while .profile and
        // data. give null and are rejected.
        if (i > 0 && i < s.length()-1) {
            ext = s.substring(i+1).toLowerCase();
        }
        
        return ext;
    }
}
