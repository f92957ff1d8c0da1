import java.util.Vector;

/**
 * Despikes every row of each 3D data set and hands copies named "-SCTF" to the dialog.
 */
public class StreakCleanThread extends Thread {

	private TransformDialog transformDialog;
	private SpectraData[] sdata;
	private Vector sdataVector = new Vector();
	private float mindiff;
	private float percent;

	public StreakCleanThread(TransformDialog transformDialog, SpectraData[] sdata, float mindiff, float percent){
		this.transformDialog = transformDialog;
		this.sdata = sdata;
		this.mindiff = mindiff;
		this.percent = percent;
	}

	/**
	 *	run the clean operation in this thread
	 */
	public void run(){
		for(int i=0; i < sdata.length; i++){
			// Header and metadata are cloned so that the results do not share these arrays with
			// the source.
			String[] header = sdata[i].getHeader().clone();
			String[] dmeta = sdata[i].getMetaInfo().clone();

			float[][] data = sdata[i].getData();

			float[][] ndata = getCleanData(data);

			String name = sdata[i].getName() +"-SCTF";
			SpectraData sd = new SpectraData(name, sdata[i].getType(), header, dmeta, ndata, null);
			sd.set3D(true);
			sdataVector.addElement(sd);
		}

		if(sdataVector.size() > 0){
			SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
			transformDialog.setResults(sda);
		}
		// The status is reset even when no results were produced.
		transformDialog.setStatus(0, "No Message");
	}

	/**
	 *	Replace single point spikes (differing by at least mindiff from both
	 *	neighbours) with a randomized value near the previous point.
	 */
	private float[][] getCleanData(float[][] data){
		float[][] ndata = new float[data.length][data[0].length];
		int i=0;

		// copy the x values
		for(i=0; i < data[0].length; i++){
			ndata[0][i] = data[0][i];
		}

		// copy the y values
		for(i=0; i < data.length; i++){
			ndata[i][0] = data[i][0];
		}

		for(int j=1; j < ndata.length; j++){
			for(int k=1; k < ndata[0].length; k++){
				float diff1 = 0f;
				float diff2 = 0f;
				// Only columns 5 through length-5 are tested, so both neighbours always exist. The
				// first and last four columns are copied unchanged.
				if((k > 4) && (k < ndata[0].length-4)){	
					diff1 = Math.abs(data[j][k-1] - data[j][k]);
					diff2 = Math.abs(data[j][k] - data[j][k+1]);
					if((diff1 >= mindiff) && (diff2 >= mindiff)){
						// This uses the already cleaned previous point, so adjacent replaced
						// spikes chain off each other.
						ndata[j][k] = getRandomValue(ndata[j][k-1]);
					}
					else{
						ndata[j][k] = data[j][k];
					}
				}
				else{
					ndata[j][k] = data[j][k];
				}
			}
		}

		return ndata;
	}

	/**
	 *	Return value randomly shifted up or down by up to percent of itself.
	 */
	private float getRandomValue(float value){
		float nvalue = 0f;
		float rn1 = (float)Math.random();
		float rn2 = (float)Math.random();

		float pvalue = rn1 * percent;
		// The shift is rounded to a whole number. For example, value 50, percent 10 and rn1 0.5
		// give 2.5, which rounds to 3, so the result is 47 or 53. Small values whose shift rounds
		// to 0 stay unchanged.
		int v1 = Math.round((pvalue / 100f) * value);
		if(rn2 >= 0.5f){
			nvalue = value + v1;
		}
		else{
			nvalue = value - v1;
		}
		return nvalue;
	}
}
