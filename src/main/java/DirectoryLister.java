import java.io.File;
import java.util.Vector;

/**
 * A class for scanning directories and subdirectories.
 * When a file found with a correct ending (eg. '.sif')
 * it is added to a vector of files.
 */
public class DirectoryLister {

	private Vector files;
	private int count = 0;

	public DirectoryLister() {
		// Starts with room for 100 files and grows by 25 at a time.
		files = new Vector(100, 25);
	}

	/**
	 * Recurses into subdirectories. The suffix match is case-sensitive. A directory that cannot be
	 * listed is skipped, and an error is printed without stopping the other entries.
	 */
	public void listDirectory(File entry, String ending) {
		try {
			if (entry.isFile()) {
		    String filename = entry.getName();
		    if (filename.endsWith(ending)) {
					count++;
					files.add(entry);
		    }
		    return;
			}
			else if (!entry.isDirectory())
		    return;
			String[] filenames = entry.list();
	
			if (filenames != null) {
		    for (int i=0;i<filenames.length;i++) {
					File item = new File(entry.getPath(), filenames[i]);
					listDirectory(item, ending);
		    }
			}
		}
		catch (Exception e) {
			System.err.println("Error: " + e);
		}
	}

	public File[] getFileList() {
		// count always equals files.size(), so the array is filled exactly. Results build up
		// across calls.
		File[] filelist = new File[count];
		return (File[]) files.toArray(filelist);
	}
}
