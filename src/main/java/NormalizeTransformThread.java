/*
 * Normalizes spectra, and their reference data when present, on a worker thread and hands the new
 * spectra to a TransformDialog. run picks one of three modes. A normalize value of 0 subtracts a
 * chosen intensity from each spectrum. Any other value divides by a chosen intensity and
 * multiplies by normalizeFactor, with one shared divisor when wl is non-negative or a divisor per
 * spectrum when wl is negative. The chosen intensity is read at wl when wl lies inside the x range
 * given by the first two header fields, and otherwise at the lowest or highest point; each mode
 * ends by calling setResults and resetting the status.
 */
import java.util.Vector;

public class NormalizeTransformThread extends Thread {

  private TransformDialog transformDialog = null;

  private SpectraData []sdata = null;

  private Vector sdataVector = new Vector();

  private int normalize = 0;

  /**
   * Applied after the division, so a factor of 100 scales the chosen intensity to 100.
   */
  private float normalizeFactor = 1.0f;

  /**
   * Target x value; its sign also chooses between the two division modes.
   */
  private float wl = 0;

  public NormalizeTransformThread(TransformDialog transformDialog, 
                                  SpectraData []sdata, int normalize, float normalizeFactor, float wl) {
    this.transformDialog = transformDialog;
    this.sdata = sdata;
    this.normalize = normalize;
    this.normalizeFactor = normalizeFactor;
    this.wl = wl;
  }

  public void run() {
    if(normalize == 0) {
      normalizeDataToZero();
    } else if(wl >= 0) {
      normalizeDataToValue();
    } else {
      normalizeAllDataToValue();
    }
  }

  private void normalizeDataToZero() {
    float subnum = 0;
    float rsubnum = 0;
    for(int i = 0; i < sdata.length; i++) {
      String []header = sdata[i].getHeader().clone();
      String []dmeta = sdata[i].getMetaInfo().clone();
      float []limit = getLimit(header);
      float [][]data = sdata[i].getData();
      float [][]rdata = sdata[i].getReferenceData();
      // The new arrays always have two columns, so only x and intensity are carried over.
      float [][]ndata = new float[data.length][2];
      float [][]nrdata = null;
      if(rdata != null) {
        nrdata = new float[data.length][2];
      }
      // The tolerance is half the first x step, so x values 400.0 and 400.5 give 0.25. At least
      // two points are needed.
      float precision = (data[1][0] - data[0][0]) / 2.0f;
      // Outside the header range the lowest point is subtracted instead, so the spectrum's minimum
      // becomes 0.
      if((wl < limit[0]) || (wl > limit[1])) {
        int index = getMinimumIntensityIndex(data);
        subnum = data[index][1];
        if(rdata != null) {
          // Reference values are taken at the same index as the data, so reference rows are
          // expected to line up with data rows.
          rsubnum = rdata[index][1];
        }
      } else {
        int index = getIndexOfWavelength(data, wl, precision);
        subnum = data[index][1];
        if(rdata != null) {
          rsubnum = rdata[index][1];
        }
      }
      for(int j = 0; j < data.length; j++) {
        ndata[j][0] = data[j][0];
        ndata[j][1] = data[j][1] - subnum;
        if(rdata != null) {
          nrdata[j][0] = rdata[j][0];
          nrdata[j][1] = rdata[j][1] - rsubnum;
        }
      }
      // The -N0TF suffix marks zero-normalized output; both division modes use -NTF.
      String name = sdata[i].getName() + "-N0TF";
      SpectraData sd = new SpectraData(name, sdata[i].getType(), header, dmeta, ndata, nrdata);
      sdataVector.addElement(sd);
    }
    if(sdataVector.size() > 0) {
      SpectraData []sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
      transformDialog.setResults(sda);
    }
    transformDialog.setStatus(0, "No Message");
  }

  private void normalizeDataToValue() {
    float divisionValue = 0;
    float rdivisionValue = 0;
    float maxIntensity = 0;
    float rmaxIntensity = 0;
    for(int i = 0; i < sdata.length; i++) {
      String []header = sdata[i].getHeader().clone();
      float []limit = getLimit(header);
      float [][]data = sdata[i].getData();
      float [][]rdata = sdata[i].getReferenceData();
      // Same half-step tolerance as in normalizeDataToZero, which needs at least two points.
      float precision = (data[1][0] - data[0][0]) / 2.0f;
      if((wl < limit[0]) || (wl > limit[1])) {
        int index = getMaximumIntensityIndex(data);
        maxIntensity = data[index][1];
        if(rdata != null) {
          rmaxIntensity = rdata[index][1];
        }
      } else {
        int index = getIndexOfWavelength(data, wl, precision);
        maxIntensity = data[index][1];
        if(rdata != null) {
          rmaxIntensity = rdata[index][1];
        }
      }
      // Keeps the largest chosen intensity over all spectra, together with the reference value
      // from that same spectrum; chosen values of 50 and 200 give a divisor of 200.
      if(maxIntensity > divisionValue) {
        divisionValue = maxIntensity;
        rdivisionValue = rmaxIntensity;
      }
    }
    for(int i = 0; i < sdata.length; i++) {
      String []header = sdata[i].getHeader().clone();
      String []dmeta = sdata[i].getMetaInfo().clone();
      float [][]data = sdata[i].getData();
      float [][]rdata = sdata[i].getReferenceData();
      float [][]ndata = new float[data.length][2];
      float [][]nrdata = null;
      if(rdata != null) {
        nrdata = new float[data.length][2];
      }
      for(int j = 0; j < data.length; j++) {
        ndata[j][0] = data[j][0];
        // With a divisor of 200 and a factor of 1, a point of 50 becomes 0.25, and the spectrum
        // holding the peak tops out at 1.0.
        ndata[j][1] = data[j][1]/divisionValue*normalizeFactor;
        if(rdata != null) {
          nrdata[j][0] = rdata[j][0];
          nrdata[j][1] = rdata[j][1]/rdivisionValue*normalizeFactor;
        }
      }
      String name = sdata[i].getName() + "-NTF";
      SpectraData sd = new SpectraData(name, sdata[i].getType(), header, dmeta, ndata, nrdata);
      sdataVector.addElement(sd);
    }
    if(sdataVector.size() > 0) {
      SpectraData []sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
      transformDialog.setResults(sda);
    }
    transformDialog.setStatus(0, "No Message");
  }

  private void normalizeAllDataToValue() {
    float divisionValue = 1;
    float rdivisionValue = 1;
    float maxIntensity = 0;
    float rmaxIntensity = 0;

    // a negative wl selects per-spectrum normalization; restore the positive wavelength
    wl *= -1;

    for(int i = 0; i < sdata.length; i++) {
      String []header = sdata[i].getHeader().clone();
      String []dmeta = sdata[i].getMetaInfo().clone();
      float []limit = getLimit(header);
      float [][]data = sdata[i].getData();
      float [][]rdata = sdata[i].getReferenceData();
      float [][]ndata = new float[data.length][2];
      float [][]nrdata = null;
      if(rdata != null) {
        nrdata = new float[data.length][2];
      }
      float precision = (data[1][0] - data[0][0]) / 2.0f;
      if((wl < limit[0]) || (wl > limit[1])) {
        int index = getMaximumIntensityIndex(data);
        maxIntensity = data[index][1];
        if(rdata != null) {
          rmaxIntensity = rdata[index][1];
        }
      } else {
        int index = getIndexOfWavelength(data, wl, precision);
        maxIntensity = data[index][1];
        if(rdata != null) {
          rmaxIntensity = rdata[index][1];
        }
      }
        // Each spectrum gets its own divisor, so the chosen point of every spectrum becomes
        // normalizeFactor.
        divisionValue = maxIntensity;
        rdivisionValue = rmaxIntensity;

      for(int j = 0; j < data.length; j++) {
        ndata[j][0] = data[j][0];
        ndata[j][1] = data[j][1]/divisionValue*normalizeFactor;
        if(rdata != null) {
          nrdata[j][0] = rdata[j][0];
          nrdata[j][1] = rdata[j][1]/rdivisionValue*normalizeFactor;
        }
      }
      String name = sdata[i].getName() + "-NTF";
      SpectraData sd = new SpectraData(name, sdata[i].getType(), header, dmeta, ndata, nrdata);
      sdataVector.addElement(sd);
    }
    if(sdataVector.size() > 0) {
      SpectraData []sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
      transformDialog.setResults(sda);
    }
    transformDialog.setStatus(0, "No Message");
  }

  /**
   * Reads the first two header fields as the x range; a field that cannot be parsed gives null.
   */
  private float []getLimit(String []header) {
    try {
      float min = Float.parseFloat(header[0]);
      float max = Float.parseFloat(header[1]);
      float []limit = {min, max};
      return limit;
    } catch(NumberFormatException nfe) {
      return null;
    }
  }

  /**
   * Returns the first index whose x lies within precision of wl, or 0 when none does; with a step
   * of 0.5 and wl 400.3, x 400.5 matches but 400.0 does not.
   */
  private int getIndexOfWavelength(float [][]data, float wl, float precision) {
    int index = 0;
    for(int i = 0; i < data.length; i++) {
      float value = Math.abs(data[i][0] - wl);
      if(value <= precision) {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Returns the index of the first lowest intensity; values of 1000000 or more are never picked,
   * which leaves index 0.
   */
  private int getMinimumIntensityIndex(float [][]data) {
    float intensity = 1000000;
    int index = 0;
    for(int i = 0; i < data.length; i++) {
      if(data[i][1] < intensity) {
        intensity = data[i][1];
        index = i;
      }
    }
    return index;
  }

  /**
   * Returns the index of the first highest intensity; if no value is above 0, index 0 is returned.
   */
  private int getMaximumIntensityIndex(float [][]data) {
    float intensity = 0;
    int index = 0;
    for(int i = 0; i < data.length; i++) {
      if(data[i][1] > intensity) {
        intensity = data[i][1];
        index = i;
      }
    }
    return index;
  }

}
