/*
 * Worker thread that turns each pump-probe spectrum into log10 optical density inside a wavelength
 * window and hands the new spectra to a viewer. The first entry of rsda supplies the probe and
 * reference columns. A second entry, when present, supplies values that are subtracted from the
 * signal terms. run performs the whole transform, then resets the viewer status whether or not
 * results were produced.
 */
import java.util.Vector;

/**
   PumpProbeTransformThread

   Normalizes pump-probe spectra to log10 OD values and passes them to a TransformViewer.
 */
 
public class PumpProbeTransformThread extends Thread {
  
    //======================================== Private Instance Variables ===
  
    /** displays the results of this thread */
    private TransformViewer transformViewer = null;
  
    /**
     * sda holds the spectra to transform; rsda holds one or two reference spectra that are indexed
     * point by point alongside them, so they are expected to share point order.
     */
    private SpectraData[] sda = null;
    private SpectraData[] rsda = null;

    /**
     * Collects the transformed spectra across the loop before they are turned into an array for
     * the viewer.
     */
    private Vector sdataVector = new Vector();
  
    private float minWL = 0;
    private float maxWL = 0;

    private int code = 0;

    public PumpProbeTransformThread(TransformViewer transformViewer, 
				    SpectraData[] sda,
				    SpectraData[] rsda,
				    float minWL,
				    float maxWL) {
      
	this.transformViewer = transformViewer;
	this.sda = sda;
	this.rsda = rsda;
	this.minWL = minWL;
	this.maxWL = maxWL;
    }
  
    public void run() {
	normalizePumpProbe();
	transformViewer.setStatus(0, "No Message");
    }
    
    //=========================================== Private Methods ===

    private void normalizePumpProbe() {
      
      int ntf = 1;
      float[][] pdata = rsda[0].getData();
      float[][] rdata = rsda[0].getReferenceData();
      float[][] fmdata = null;
      float[][] fs1data = null;
      
      // The output length is the number of reference points inside [minWL, maxWL], inclusive at
      // both ends; each spectrum is expected to have the same count in that range, because index
      // fills ndata in order.
      int ndata_size = getNormalizeDataSize(pdata);
      // A range that holds no reference point gives no results.
      if (ndata_size == 0) return;
      if (rsda.length == 2) {
	ntf = 2;
	fmdata = rsda[1].getData();
	fs1data = rsda[1].getReferenceData();
      }

      int index = 0;
      for (int i = 0; i < sda.length; i++) {
        String[] header = sda[i].getHeader().clone();
        String[] dmeta = sda[i].getMetaInfo().clone();
        float[][] mdata = sda[i].getData();
        float[][] s1data = sda[i].getReferenceData();
        float[][] ndata = new float[ndata_size][2];
        float od = 0;

        for(int j = 0; j < mdata.length; j++) {
          if (mdata[j][0] < minWL || mdata[j][0] > maxWL) {continue;}
          ndata[index][0] = mdata[j][0];
          // With one reference, od = (p/m) * (s1/r), so p = 2, m = 1, s1 = 5, r = 1 gives 10 and a
          // stored value of 1. With two references, the second pair is first subtracted from the
          // signal terms.
          if (ntf == 1) {
            od = (pdata[j][1] / (mdata[j][1])) * (s1data[j][1] / (rdata[j][1]));
          }
          else if (ntf == 2){
            od = ((s1data[j][1] - fs1data[j][1]) / (mdata[j][1] - fmdata[j][1])) *
              (pdata[j][1] / rdata[j][1]);
          }
	  String ods = od + "";
          // The string checks catch NaN and positive infinity from a zero divisor, and the first
          // test catches zero, negative values and negative infinity; all of these are stored as 0
          // instead of a logarithm.
          if (od <= 0 || ods.equals("NaN") || ods.equals("Infinity")) {
            System.err.println("OD is Negative or Zero");
	    ndata[index][1] = 0;
          }
          else{
            ndata[index][1] = log10(od);
          }
          index++;
        }
        index = 0;

        //replace begin and end values in header
        header[0] = ndata[0][0] + "";
        header[1] = ndata[(ndata.length - 1)][0] + "";

        String name = sda[i].getName() + "NTF";
        SpectraData sd = new SpectraData(name,
                                         sda[i].getType(),
                                         header,
                                         dmeta,
                                         ndata,
                                         null);
	sd.setDelay(sda[i].getDelay());

        //set column labels
        String xlabel = name + "-" + sda[i].getDelay() + "-wl";
        String ylabel = name + "-" + sda[i].getDelay() + "-int";
        sd.setColumnLabels(xlabel, ylabel);

        sdataVector.addElement(sd);
      }

      // With an empty sda setResults is never called.
      if(sdataVector.size() > 0) { // only report when results were produced
        SpectraData[] new_sda = 
          SpectraDataUtil.getSpectraDataArray(sdataVector);
	transformViewer.setResults(new_sda);

      }  
    }

    private int getNormalizeDataSize(float[][] data) {
      int size = 0;
      for (int i = 0; i < data.length; i++) {
	float wl = data[i][0];
	if (wl >= minWL && wl <= maxWL) {size++;}
      }
      return size;
    }

    /**
     * Base-10 logarithm computed as ln(value)/ln(10), so ln(100)/ln(10) = 2.
     */
    private float log10(float value) {
      return (float)(Math.log(value) / Math.log(10.0));
    }




}
