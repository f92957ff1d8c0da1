/*
 * Picks one of five operations by the op string and runs it once on the thread. Subtract, add,
 * divide and multiply pair each spectrum in sdata with the first spectrum of bsdata point by
 * point. Each result is built as a new SpectraData whose name carries a suffix for the operation.
 * Average folds all of sdata into one mean spectrum and one coefficient-of-variation spectrum.
 * Results collect in sdataVector, go as an array to transformViewer.setResults, and then setStatus
 * is called.
 */
import java.util.Vector;

/**
 * Thread that applies an arithmetic operation (-, +, /, *, avg) to spectra
 * and passes the results to a <code>TransformViewer</code>.
 */
public class SpectraMathTransformThread extends Thread{

	/**
	 * Receives both the result array and the status, so it must be non-null before run.
	 */
	private TransformViewer transformViewer=null;

	private SpectraData[] sdata=null;
	private SpectraData[] bsdata=null;
	private String op=null;

	/**
	 * Results are appended here during run and turned into an array at the end of the chosen
	 * operation.
	 */
	private Vector sdataVector = new Vector();


	/**
	 * The four pairwise operations pass code and buffer to setStatus; buffer already holds the
	 * header line appended in the constructor.
	 */
	private int code=0;
	private StringBuffer buffer = new StringBuffer();

public SpectraMathTransformThread(TransformViewer _transformViewer, SpectraData[] _sdata, SpectraData[] _bsdata, String _op) {

	super();

	transformViewer=_transformViewer;
	sdata=_sdata;
	bsdata=_bsdata;
	op=_op;

	buffer.append("Transform Error >\n");

}
/**
 * Matching is by exact string; an unknown op only prints to stderr, and the viewer gets neither
 * results nor a status.
 */
public void run(){

	if(op.equals("-")) subtractSpectra();
	else if(op.equals("+")) addSpectra();
	else if(op.equals("/")) divideSpectra();
	else if(op.equals("*")) multiplySpectra();
	else if(op.equals("avg")) averageSpectra();
	else System.err.println("Unknown Operation ("+op+") in SpectraMathTransformThread...");

}
private void subtractSpectra(){

	for(int i=0; i<sdata.length; i++){

		String[] header = sdata[i].getHeader().clone();
		String[] dmeta  = sdata[i].getMetaInfo().clone();
		float[][] data  = sdata[i].getData();
		float[][] rdata = sdata[i].getReferenceData();
		// Only bsdata[0] is used for every spectrum in sdata, so bsdata needs at least one
		// element.
		float[][] bdata = bsdata[0].getData();

		// Assumes real data has length of 2.

		float[][] ndata  = new float[data.length][2];
		float[][] nrdata = null;

		// The result has reference data only when the input spectrum has it.
		if(rdata!=null) nrdata = new float[data.length][2];

		// Equal lengths pair points by index and assume a shared x grid. Otherwise each x is
		// looked up with getYValue, which gives 0 when no x is close enough, so subtracting or
		// adding leaves that y unchanged.
		if(data.length == bdata.length){

			for(int j=0; j<data.length; j++){
				ndata[j][0] = data[j][0];
				ndata[j][1] = data[j][1]-bdata[j][1];
				if(rdata!=null){
					nrdata[j][0] = rdata[j][0];
					nrdata[j][1] = rdata[j][1]-bdata[j][1];
				}
			}

		} else {

			for(int j=0; j<data.length; j++){
				float cf   = getYValue(bdata, data[j][0]);
				ndata[j][0] = data[j][0];
				ndata[j][1] = data[j][1] - cf;
				if(rdata!=null){
					nrdata[j][0] = rdata[j][0];
					nrdata[j][1] = rdata[j][1]-cf;
				}
			}
		}

		String name = null;

		// Pump-probe and frgs spectra put the delay into the name, as name-delay-SSTF; other types
		// get name-SSTF.
		if(sdata[i].getType().equals("pump-probe") || sdata[i].getType().equals("frgs")) name = sdata[i].getName()+"-"+sdata[i].getDelay()+"-SSTF";
		else name = sdata[i].getName()+"-SSTF";

		SpectraData sd = new SpectraData(name,sdata[i].getType(),header,dmeta,ndata,nrdata);

		sdataVector.addElement(sd);

	}

	// With an empty sdata no results are sent, but the status still is.
	if(sdataVector.size() > 0){

		SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
		transformViewer.setResults(sda);
	}

	transformViewer.setStatus(code, buffer.toString());

}
private void addSpectra(){

	for(int i=0; i<sdata.length; i++){

		String[] header = sdata[i].getHeader().clone();
		String[] dmeta  = sdata[i].getMetaInfo().clone();
		float[][] data  = sdata[i].getData();
		float[][] rdata = sdata[i].getReferenceData();
		float[][] bdata = bsdata[0].getData();

		// Assumes real data has length of 2.

		float[][] ndata  = new float[data.length][2];
		float[][] nrdata = null;

		if(rdata!=null) nrdata = new float[data.length][2];

		if(data.length == bdata.length){

			for(int j=0; j<data.length; j++){
				ndata[j][0] = data[j][0];
				ndata[j][1] = data[j][1]+bdata[j][1];
				if(rdata!=null){
					nrdata[j][0] = rdata[j][0];
					nrdata[j][1] = rdata[j][1]+bdata[j][1];
				}
			}

		} else {

			for(int j=0; j<data.length; j++){
				float cf   = getYValue(bdata, data[j][0]);
				ndata[j][0] = data[j][0];
				ndata[j][1] = data[j][1] + cf;
				if(rdata!=null){
					nrdata[j][0] = rdata[j][0];
					nrdata[j][1] = rdata[j][1]+cf;
				}
			}
		}

		String name = null;

		if(sdata[i].getType().equals("pump-probe") || sdata[i].getType().equals("frgs")) name = sdata[i].getName()+"-"+sdata[i].getDelay()+"-SATF";
		else name = sdata[i].getName()+"-SATF";

		SpectraData sd = new SpectraData(name, sdata[i].getType(), header, dmeta, ndata, nrdata);
		sdataVector.addElement(sd);

	}

	if(sdataVector.size() > 0){

		SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
		transformViewer.setResults(sda);
	}

	transformViewer.setStatus(code, buffer.toString());

}
private void divideSpectra(){

	for(int i=0; i<sdata.length; i++){

		String[] header = sdata[i].getHeader().clone();
		String[] dmeta  = sdata[i].getMetaInfo().clone();
		float[][] data  = sdata[i].getData();
		float[][] rdata = sdata[i].getReferenceData();
		float[][] bdata = bsdata[0].getData();

		// Assumes real data has length of 2.

		float[][] ndata  = new float[data.length][2];
		float[][] nrdata = null;

		if(rdata!=null) nrdata = new float[data.length][2];

		if(data.length == bdata.length){

			for(int j=0; j<data.length; j++){
				ndata[j][0] = data[j][0];
				// Float division by a zero background y gives Infinity or NaN, and the 0 fallback
				// of getYValue in the other branch does the same.
				ndata[j][1] = data[j][1]/bdata[j][1];
				if(rdata!=null){
					nrdata[j][0] = rdata[j][0];
					nrdata[j][1] = rdata[j][1]/bdata[j][1];
				}
			}

		} else {

			for(int j=0; j<data.length; j++){
				float cf   = getYValue(bdata, data[j][0]);
				ndata[j][0] = data[j][0];
				ndata[j][1] = data[j][1] / cf;
				if(rdata!=null){
					nrdata[j][0] = rdata[j][0];
					nrdata[j][1] = rdata[j][1]/cf;
				}
			}
		}

		String name = null;

		if(sdata[i].getType().equals("pump-probe") || sdata[i].getType().equals("frgs")) name = sdata[i].getName()+"-"+sdata[i].getDelay()+"-SDTF";
		else name = sdata[i].getName()+"-SDTF";

		SpectraData sd = new SpectraData(name,sdata[i].getType(),header, dmeta,ndata,nrdata);

		sdataVector.addElement(sd);

	}

	if(sdataVector.size() > 0){

		SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
		transformViewer.setResults(sda);
	}

	transformViewer.setStatus(code, buffer.toString());

}
private void multiplySpectra(){
	for(int i=0; i<sdata.length; i++){

		String[] header = sdata[i].getHeader().clone();
		String[] dmeta  = sdata[i].getMetaInfo().clone();
		float[][] data  = sdata[i].getData();
		float[][] rdata = sdata[i].getReferenceData();
		float[][] bdata = bsdata[0].getData();

		// Assumes real data has length of 2.

		float[][] ndata  = new float[data.length][2];
		float[][] nrdata = null;

		if(rdata!=null) nrdata = new float[data.length][2];

		if(data.length == bdata.length){

			for(int j=0; j<data.length; j++){
				ndata[j][0] = data[j][0];
				ndata[j][1] = data[j][1]*bdata[j][1];
				if(rdata!=null){
					nrdata[j][0] = rdata[j][0];
					nrdata[j][1] = rdata[j][1]*bdata[j][1];
				}
			}

		} else {

			for(int j=0; j<data.length; j++){
				float cf   = getYValue(bdata, data[j][0]);
				ndata[j][0] = data[j][0];
				ndata[j][1] = data[j][1] * cf;
				if(rdata!=null){
					nrdata[j][0] = rdata[j][0];
					nrdata[j][1] = rdata[j][1]*cf;
				}
			}
		}

		String name = null;

		if(sdata[i].getType().equals("pump-probe") || sdata[i].getType().equals("frgs")) name = sdata[i].getName()+"-"+sdata[i].getDelay()+"-SMTF";
		else name = sdata[i].getName()+"-SMTF";

		SpectraData sd = new SpectraData(name,sdata[i].getType(),header, dmeta,ndata,nrdata);

		sdataVector.addElement(sd);

	}

	if(sdataVector.size() > 0){

		SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
		transformViewer.setResults(sda);
	}

	transformViewer.setStatus(code, buffer.toString());

}
private void averageSpectra(){

	String[] header = sdata[0].getHeader().clone();
	String[] dmeta  = sdata[0].getMetaInfo().clone();

	// number of spectra that carry reference data
	int rcount=0;
	// Every spectrum is read for as many points as the first has. The x column is taken from each
	// spectrum in turn, so the last one's x values remain.
	float[][]  ndata = new float[sdata[0].getData().length][2];
	// Always allocated, but only spectra that carry reference data add to it; it is dropped to
	// null below if none did.
	float[][] nrdata = new float[ndata.length][2];

	// Per-point sums of squared y, used with the running sums in ndata to get the variance in one
	// pass.
	float[] sum_squar 	= new float[ndata.length];
    float[] rsum_squar 	= new float[ndata.length];

	for(int i=0; i<sdata.length; i++){

		float[][] data  = sdata[i].getData();
		float[][] rdata = sdata[i].getReferenceData();

		for(int j=0; j<data.length; j++){
			ndata[j][0] = data[j][0];
			ndata[j][1] += data[j][1];
            sum_squar[j] += Math.pow(data[j][1],2);
			if(rdata!=null){
				nrdata[j][0] = rdata[j][0];
				nrdata[j][1] += rdata[j][1];
                rsum_squar[j] += Math.pow(rdata[j][1],2);
			}

		}

		if(rdata!=null) rcount++;

	}
	float[][] std_dev = new float[ndata.length][2];
    float[][] rstd_dev = new float[ndata.length][2];
    // N counts all spectra, while the reference statistics divide by rcount, which counts only
    // those with reference data.
    int N = sdata.length;
    // Variance from the sum and the sum of squares, expressed as coefficient of variation in percent
    for(int i=0;i<ndata.length;i++){
        // for the datapoints
        float std1 = (float)(sum_squar[i]-Math.pow(ndata[i][1],2)/N)/(N-1);
        // Coefficient of variation is sqrt(variance) over the mean, times 100. For y values 2 and
        // 4: sum 6, sum of squares 20, variance (20-36/2)/1 = 2, deviation about 1.414, mean 3, so
        // CV is about 47.1. With one spectrum, N-1 is 0 and the float division gives NaN or
        // infinity.
        float std2 =  (float)(Math.sqrt(std1)/(ndata[i][1]/N)*100);
        std_dev[i][0] = ndata[i][0];
        std_dev[i][1] = std2;
        // for the reference datapoints, over the spectra that carry reference data
        std1 = (float)(rsum_squar[i]-Math.pow(nrdata[i][1],2)/rcount)/(rcount-1);
        std2 = (float)(Math.sqrt(std1)/(nrdata[i][1]/rcount)*100);
        rstd_dev[i][0] = nrdata[i][0];
        rstd_dev[i][1] = std2;
        // The sums are turned into means only after the CV lines, because those lines need the raw
        // sums still held in ndata and nrdata.
        ndata[i][1] /= N;
        nrdata[i][1] /= rcount;

    }

	// With rcount 0 the reference means became 0/0, which is NaN, so the reference data and
	// reference CV are dropped instead.
	if(rcount == 0) {
		nrdata = null;
		rstd_dev = null;
	}

	String name = null;
	String type = sdata[0].getType();
    int direction = sdata[0].getProfileDirection();

    // Average Data
	name = sdata[0].getName()+"-AVTF";

	// The mean spectrum keeps the type, header, meta info and profile direction of the first
	// spectrum.
	SpectraData sd = new SpectraData(name,type,header,dmeta,ndata,nrdata);
    sd.setProfileDirection(direction);
	sdataVector.addElement(sd);

    // Create Coefficient of Variation Data
    String[] header2 = sdata[0].getHeader().clone();
	String[] dmeta2  = sdata[0].getMetaInfo().clone();
    String name2 = sdata[0].getName()+"-CV";
	String type2 = sdata[0].getType();
    direction = sdata[0].getProfileDirection();
    
    // The CV spectrum is the second result; its x column comes from the mean data.
    SpectraData sd2 = new SpectraData(name2, type2, header2, dmeta2, std_dev, rstd_dev);
    sd2.setProfileDirection(direction);
    sdataVector.addElement(sd2); 
    


    // Throw it to the view
	if(sdataVector.size() > 0){

		SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
		transformViewer.setResults(sda);
	}

	// Unlike the pairwise operations, average reports status 0 with a fixed message instead of
	// code and buffer.
	transformViewer.setStatus(0, "No Message");

}
/**
 * Returns the y of the first point whose x lies strictly within half the spacing of the first two
 * x values; data needs at least two points. For x values 400, 402 and 404, p is 1. A request for
 * 402.5 matches 402, but a request for 403 is exactly 1 from both neighbours, so it matches
 * nothing and gives 0.
 */
private float getYValue(float[][] data, float xvalue){

	float yvalue=0 ;
	float diff  = 0;
	// half the spacing of the first two x values
	float p = Math.abs((data[1][0]-data[0][0])/2);

	for(int i=0; i<data.length; i++){

		diff = Math.abs(data[i][0]-xvalue);// distance from the requested x value

		if(diff<p){
			yvalue = data[i][1];
			break;
		}
	}


	return yvalue;
}
}
