/*
 * Cuts each given spectrum, and its reference curve when present, down to the points whose x lies
 * strictly between a lower and an upper bound, then hands the trimmed copies to the transform
 * dialog. A bound of "min" or "max" means the set's own first or last x widened by 1.5 sample
 * steps; any other text is parsed as a number. Kept points pass through tab-separated strings and
 * back to float pairs in getDataArray. Each non-empty result becomes a new SpectraData with a -DTF
 * suffix on its name.
 */
import java.util.Enumeration;
import java.util.Vector;

/**
 * A thread for trimming data in the data array.
 */
public class DataTrimThread extends Thread {

	private TransformDialog transformDialog = null;
	private SpectraData[] sda = null;
	private Vector sdVector = new Vector();
	private String minX = null;
	private String maxX = null;
	/**
	 * Width in sample steps added to the automatic bounds, so the strict comparisons still keep
	 * the end points.
	 */
	private final float PRECESION = 1.5f;

	public DataTrimThread(TransformDialog transformDialog, SpectraData[] sda, String minX, String maxX) {
		this.transformDialog = transformDialog;
		this.sda = sda;
		this.minX = minX;
		this.maxX = maxX;
	}

	public void run() {
		for (int i=0;i<sda.length;i++) {
			String[] header = sda[i].getHeader().clone();
			String[] dmeta = sda[i].getMetaInfo().clone();
			float[][] data = sda[i].getData();
			float[][] rdata = sda[i].getReferenceData();
			float[][] ndata = null;
			float[][] nrdata = null;
			float precesion = 1.0f;
			float rprecesion = 1.0f;
			float min_x = 0.0f;
			float max_x = 0.0f;
			float rmin_x = 0.0f;
			float rmax_x = 0.0f;

			// Step is taken from the first two x values, so each set needs at least two points;
			// e.g. spacing 0.5 gives 0.75.
			precesion = Math.abs(data[1][0] - data[0][0]) * PRECESION;
			if (rdata != null)
			   rprecesion = Math.abs(rdata[1][0] - rdata[0][0]) * PRECESION;

			if (minX.equals("min")) {
				// With spacing 0.5 and first x 400.0, min_x is 399.25, so 400.0 passes the strict
				// > test.
				min_x = data[0][0] - precesion;
				if (rdata != null)
		    	rmin_x = rdata[0][0] - precesion;
	    }
			else {
				try {
					min_x = Float.parseFloat(minX);
					rmin_x = Float.parseFloat(minX);
				}
				catch (NumberFormatException nfe) {
					System.err.println("Number Format Exception : minX");
					// A bad bound ends the whole run here, before results are passed on or the
					// status is reset.
					return;
				}
			}

			if (maxX.equals("max")) {
				max_x = data[data.length - 1][0] + precesion;
				if (rdata != null)
					rmax_x = rdata[rdata.length - 1][0] + precesion;
	    }
			else {
				try {
					max_x = Float.parseFloat(maxX);
					rmax_x = Float.parseFloat(maxX);
				}
				catch (NumberFormatException nfe) {
					System.err.println("Number Format Exception : maxX");
					return;
				}
			}

			String xy = null;
			Vector xyv = new Vector();
			Vector rxyv = new Vector();
			for (int j=0;j<data.length;j++) {
				// A point lying exactly on a typed bound is dropped.
				if (data[j][0] > min_x && data[j][0] < max_x) {
					xy = new String(data[j][0] + "\t" + data[j][1]);
					xyv.addElement(xy);
				}
			}

			if (rdata != null) {
				for (int j=0;j<rdata.length;j++) {
					if (rdata[j][0] > rmin_x && rdata[j][0] < rmax_x) {
						xy = new String(rdata[j][0] + "\t" + rdata[j][1]);
						rxyv.addElement(xy);
					}
				}
			}
			ndata = getDataArray(xyv);
			// A range that holds no point of this set gives no trimmed copy of it.
			if (ndata.length == 0) continue;
			if (rdata != null)
			    nrdata = getDataArray(rxyv);

			// Update header...
			header[0] = "" + ndata[0][0];
			// Slots 0 to 2 of the cloned header now hold the trimmed first x, last x and point
			// count; the rest, and the meta info, stay as cloned.
			header[1] = "" + ndata[ndata.length-1][0];
			header[2] = "" + ndata.length;
			String name = sda[i].getName() + "-DTF";
			SpectraData sd = new SpectraData(name, sda[i].getType(), header, dmeta,
												ndata, nrdata);
			sdVector.addElement(sd);
		}

		// Set the new spectra data.
		if (sdVector.size() > 0) {
	    SpectraData[] new_sda = SpectraDataUtil.getSpectraDataArray(sdVector);
	    transformDialog.setResults(new_sda);
	  }

		// Runs whether or not any trimmed set was produced.
		transformDialog.setStatus(0, "No Message");
	}

	/**
	 * Array is sized to the vector, so if a parse fails the remaining rows stay 0.
	 */
	private float[][] getDataArray(Vector v) {
		float[][] data = new float[v.size()][2];
		try {
	    Enumeration e = v.elements();
	    int i = 0;
	    while (e.hasMoreElements()) {
	    	String[] xy = e.nextElement().toString().split("\t");
	    	data[i][0] = Float.parseFloat(xy[0]);
	    	data[i][1] = Float.parseFloat(xy[1]);
	    	i++;
	    }
	  }
	  catch (NumberFormatException nfe) { }
		return data;
	}

}
