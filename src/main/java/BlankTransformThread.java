import java.util.Vector;

/**
 * This class is used to blank spectral data by subtracting a single,
 * reference spectrum from many spectra.
 */
public class BlankTransformThread extends Thread {

    private TransformDialog transformDialog = null;
    private SpectraData[] sdata = null;
    private SpectraData bsdata = null;
    private Vector sdataVector = new Vector();

    /**
     * Constructor to create a new instance of the Blank Transform Thread.
     * @param transformDialog  the dialog that is providing the parameter values.
     * @param sdata  the spectral data in question.
     * @param bsdata  the spectral data that is the reference blanking data.
     */
    public BlankTransformThread(TransformDialog transformDialog,
            SpectraData[] sdata, SpectraData bsdata) {

        this.transformDialog = transformDialog;
        this.sdata = sdata;
        this.bsdata = bsdata;
    }

    /**
     * This method is run as part of the thread action.
     */
    public void run() {
        
        int code = 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append("Transform Error >\n");
        
        String[] bheader = bsdata.getHeader();
        for (int i = 0; i < sdata.length; i++) {

            // Header and meta arrays are cloned so the new spectrum gets its own arrays rather
            // than sharing the source's.
            String[] header = sdata[i].getHeader().clone();
            String[] dmeta = sdata[i].getMetaInfo().clone();

            // Only header fields 0 to 2 (min, max and point count, kept as text) are compared. The
            // loop below indexes the blank by the spectrum's point index, so a match here is what
            // keeps the two arrays in step.
            if (header[0].equals(bheader[0]) && header[1].equals(bheader[1])
                    && header[2].equals(bheader[2])) {
                float[][] data = sdata[i].getData();
                float[][] bdata = bsdata.getData();
                float[][] ndata = new float[data.length][2];
                for (int j = 0; j < data.length; j++) {
                    ndata[j][0] = data[j][0];
                    // X is copied unchanged and only Y is blanked, e.g. 0.80 - 0.12 = 0.68 at the
                    // same wavelength.
                    ndata[j][1] = data[j][1] - bdata[j][1];
                }
                String name = sdata[i].getName() + "-BTF";
                SpectraData sd = new SpectraData(name, sdata[i].getType(),
                        header, dmeta, ndata, sdata[i].getReferenceData());
                sdataVector.addElement(sd);
            } else {
                String message = "Can't blank (" + sdata[i].getName()
                        + ") data.\nIt's range or data count does not match"
                        + " the blank (" + bsdata.getName() + ").\n\n";
                buffer.append(message);
                // One mismatch is enough to make the overall status -1, but the matching spectra
                // are still blanked and returned.
                if (code != -1) { code = -1; }
            }
        }

        // Results are sent only if at least one spectrum matched. The status and message are sent
        // in every case.
        if (sdataVector.size() > 0) {
            SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
            transformDialog.setResults(sda);
        }
        transformDialog.setStatus(code, buffer.toString());
    }
}
