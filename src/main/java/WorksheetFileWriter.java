/*
 * Writes spectra as tab-separated text on a background thread. Two-dimensional spectra go together
 * into the given file, as one worksheet with a header row. Each three-dimensional spectrum goes to
 * its own file, named after the spectrum, in the same directory.
 */
import java.io.File;

public class WorksheetFileWriter extends Thread {

	private final String EXT = ".txt";

	private File file, directory;
	private SpectraData[] sdata;
	private boolean ref;

	public WorksheetFileWriter(SpectraData[] sdata, File file, boolean ref) {
		this.file = file; // only used for 2D data. 3D data files are renamed.
		directory = file.getParentFile();
		this.sdata = sdata;
		this.ref = ref;
	}

	@Override
	public void run() {

		// The input is split by dimension; either group may be null, and a null group is skipped.
		SpectraData[] sd2D = SpectraDataUtil.get2DSpectraData(sdata);
		SpectraData[] sd3D = SpectraDataUtil.get3DSpectraData(sdata);

		if (sd2D != null) {

			// Must run before write3DWorksheet, because that method reassigns the file field.
			write2DWorksheet(sd2D);

		}

		if (sd3D != null) {
			
			write3DWorksheet(sd3D);
		}

	}

	private void write2DWorksheet(SpectraData[] sd2D) {

		// Each row is joined with tabs and ends with a newline; for example, labels {"X","A"} give
		// "X\tA\n".
		TextOutputFile outputFile = new TextOutputFile(file);
		StringBuffer buffer = new StringBuffer();

		String[] clabels = SpectraDataUtil.getColumnLabels(sd2D, ref);
		String[][] xydata = SpectraDataUtil.getStringArray(sd2D, ref);
		int colCount = clabels.length;
		// write out the column labels
		for (int i=0; i<colCount; i++) {
			if (i != colCount-1) {
				buffer.append(clabels[i]).append("\t");
			}
			else {
				buffer.append(clabels[i]).append("\n");
			}
		}
		// write out the data
		for (int i=0; i<xydata.length; i++) {
			for (int j=0; j<colCount; j++) {
				if (j != colCount-1) {
					buffer.append(xydata[i][j]).append("\t");
				}
				else {
					buffer.append(xydata[i][j]).append("\n");

				}
			}
		}
		String s = buffer.toString();
		outputFile.print(s);
		outputFile.close();
	}

	private void write3DWorksheet(SpectraData[] sd3D) {

		StringBuffer buffer = new StringBuffer();

		for (int i=0; i<sd3D.length; i++) {

			// The spectrum name plus ".txt" becomes the file name; for example, "run1" gives
			// run1.txt.
			String filename = sd3D[i].getName() + ".txt";
			// write out the column labels
			String[] labels = SpectraDataUtil.get3DColumnLabels(sd3D[i]);
			for (int j=0; j<labels.length; j++) {
				if (j == labels.length-1) {
					buffer.append(labels[j]).append("\n");
				}
				else {
					buffer.append(labels[j]).append("\t");
				}
			}

			// write out the data
			String[][] xydata = SpectraDataUtil.get3DStringArray(sd3D[i]);

			for (int j=0; j<xydata.length; j++) {
				for (int k=0; k<xydata[0].length; k++) {
					if (k == xydata[0].length-1) {
						buffer.append(xydata[j][k]).append("\n");
					}
					else {
						buffer.append(xydata[j][k]).append("\t");
					}
				}
			}
			// print out the data
			file = new File(directory, filename);
			TextOutputFile outputFile = new TextOutputFile(file);
			String s = buffer.toString();
			outputFile.print(s);
			outputFile.close();
			// Starts a fresh buffer so that each 3D file holds only its own spectrum.
			buffer = new StringBuffer();
		}

	}

}
