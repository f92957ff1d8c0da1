/*
 * Normalizes a set of decay profiles on a worker thread so that every peak matches the smallest
 * peak in the set, and can also shift each profile in time so its peak lands at
 * max_intensity_time. run first scans all spectra for peak position and height. It then builds
 * scaled copies named with -NDPTF, marks them as vertical profiles, passes them to the
 * TransformDialog and resets its status.
 */
import java.util.Vector;

public class NormalizeDecayProfileThread extends Thread {

  private TransformDialog transformDialog;

  private SpectraData []sdata;

  private Vector sdataVector = new Vector();

  /**
   * A value of -1 leaves the x values unshifted.
   */
  private float max_intensity_time = 0;

  public NormalizeDecayProfileThread(TransformDialog transformDialog, 
                                     SpectraData []sdata, float max_intensity_time) {
    this.sdata = sdata;
    this.transformDialog = transformDialog;
    this.max_intensity_time = max_intensity_time;
  }

  public void run() {
    // Starts high so the first peak found replaces it; at the end it holds the smallest peak among
    // all spectra.
    float mm_intensity = 10000000;
    float [][]location_intensity = new float[sdata.length][2];

    for(int i = 0; i < sdata.length; i++) {
      float [][]data = sdata[i].getData();
      float max_intensity = 0;
      float location = 0;
      float intensity = 0;
      for(int j = 0; j < data.length; j++) {
        location = data[j][0];
        intensity = data[j][1];
        // Only values above 0 count as a peak, and the first of several equal maxima wins.
        if(intensity > max_intensity) {
          max_intensity = intensity;
          location_intensity[i][0] = location;
          location_intensity[i][1] = intensity;
        }
      }
      if(max_intensity < mm_intensity) {
        mm_intensity = max_intensity;
      }
    }


    for(int i = 0; i < sdata.length; i++) {
      String []header = sdata[i].getHeader().clone();
      String []dmeta = sdata[i].getMetaInfo().clone();
      float [][]data = sdata[i].getData();
      float [][]ndata = getScaledData(data, location_intensity[i][0], location_intensity[i][1], mm_intensity);
      String name = sdata[i].getName() + "-NDPTF";
      SpectraData sd = new SpectraData(name, sdata[i].getType(), header, dmeta, ndata, null);
      sd.setProfileDirection(InstruView.VERTICAL_PROFILE);
      sdataVector.addElement(sd);
    }

    if(sdataVector.size() > 0) {
      SpectraData []sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
      transformDialog.setResults(sda);
    }
    transformDialog.setStatus(0, "No Message");
  }

  private float [][]getScaledData(float [][]data, float location, float intensity, float mm_intensity) {
    float [][]ndata = new float[data.length][data[0].length];
    int i = 0;
    for(i = 0; i < data.length; i++) {
      if(max_intensity_time != -1) {
        // Shifting by peak time minus the target puts the peak at the target: a peak at 3.2 with a
        // target of 1.0 moves every x by -2.2.
        ndata[i][0] = data[i][0] - location + max_intensity_time;
      } else {
        ndata[i][0] = data[i][0];
      }
    }

    // Peaks of 200 and 50 give mm_intensity 50, so the first profile is divided by 4 and its peak
    // becomes 50.
    float scale_factor = intensity/mm_intensity;
    for(i = 0; i < data.length; i++) {
      ndata[i][1] = data[i][1]/scale_factor;
    }
    return ndata;
  }

}
