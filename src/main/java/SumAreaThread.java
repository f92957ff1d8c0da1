import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Runs Sum, Area, both, or FP over x-y data (x in column 0, y in column 1) and reports the text
 * through setStatus(100). Any other op gives an empty report.
 */
public class SumAreaThread extends Thread {

	private TransformDialog transformDialog = null;

	private SpectraData[] sdata = null;
	private float[] results = null;
	private String op = null;
	private String minX = null;
	private String maxX = null;
	private String xUnits = null;

	// min/max used to normalize results
	private float min_value = 0f;
	private float max_value = 0f;

	private String[] xValues = null;

	// buffer used to compose a summary
	StringBuffer buffer = null;

	public SumAreaThread(TransformDialog transformDialog, SpectraData[] sdata, String op, String minX,
								 String maxX, String xUnits){
		this.transformDialog = transformDialog;
		this.sdata = sdata;
		this.op = op;
		this.minX = minX;
		this.maxX = maxX;
		this.xUnits = xUnits;
		// Shared by every operation. In "S & A" the area results overwrite the sums after the sum
		// report has been written.
		this.results = new float[sdata.length];
		buffer = new StringBuffer();
		setXValues();
	}

	/**
	 *	run the Sum or Area or Sum & Area or polarization operation(s) in this thread
	 */
	public void run(){
		if(op.equals("Sum")){
			findSum();
		}
		else if(op.equals("Area")){
			findArea();
		}
		else if(op.equals("S & A")){
			findSum();
			findArea();
		}
		else if(op.equals("FP")){
			findPolarization();
		}

		transformDialog.setStatus(100, buffer.toString());
	}

	/**
	 *	find the sum of the data
	 */
	private void findSum(){

		// find sum of values
		for(int i=0; i < sdata.length; i++){
			float[][] data = sdata[i].getData();

			// set minimum x value and maximum x value to data beginning & end
			float min_x = data[0][0];
			// The default range takes rows as sorted by x.
			float max_x = data[data.length-1][0];

			// min_x/max_x was set in the dialog - use these values if valid
			try{
				// "min" and "max" keep the data bounds. If minX fails to parse, maxX is skipped as
				// well and both bounds stay at the data ends.
				if(!minX.equals("min")){
					min_x = Float.parseFloat(minX);
				}
				if(!maxX.equals("max")){
					max_x = Float.parseFloat(maxX);
				}
			}catch(NumberFormatException nfe){
			}

			// get sum between max_x and min_x
			results[i] = getDataSum(data, min_x, max_x);

 			// min and max used to normalize results
			if(i == 0){
				min_value = results[0];
				max_value = results[0];
			}else{
				if(results[i] < min_value){
					min_value = results[i];
				}
				if(results[i] > max_value){
					max_value = results[i];
				}
			}
		}


		// set up the number format
		NumberFormat nf = NumberFormat.getInstance();
		DecimalFormat df = (DecimalFormat)nf;
		df.setDecimalSeparatorAlwaysShown(true);

		// Setup cumulative results buffer
		buffer.append(">>Sum of data between ").append(minX).append(" and ").append(maxX).append('\n');
		buffer.append("Data\t Sum \t Sum/min \t Sum/max\n");
		for(int i=0; i < sdata.length; i++){
			String name = getXValue(sdata[i].getName(), i);
			buffer.append(name).append('\t');

			// Sum
			df.applyPattern("0.000E0");
			buffer.append(df.format(results[i])).append('\t');

			// Sum/min
			df.applyPattern("0.000");
			buffer.append(df.format(results[i]/min_value)).append('\t');

			// Sum/max
			buffer.append(df.format(results[i]/max_value)).append('\n');
		}
		buffer.append("---\n");
	}

	/**
	 *	find the sum of the data that is between
	 * "minX/maxX" values or in the whole data set.
	 */
	private float getDataSum(float[][] data, float min_x, float max_x){

		float sum = 0f;
		for(int i=0; i < data.length; i++){
			if((data[i][0] >= min_x) && (data[i][0] <= max_x)){
				// add the y value to the sum
				sum = sum + data[i][1];
			}
		}
		return sum;
	}

	/**
	 *	find the area under a curve
	 */
	private void findArea(){

		// find area under curves
		for(int i=0; i < sdata.length; i++){
			float[][] data = sdata[i].getData();

			// set minimum x value and maximum x value tothe data beginning & end
			float min_x = data[0][0];
			float max_x = data[data.length-1][0];

			// min_x/max_x was set in the dialog - use these values if valid
			try{
				if(!minX.equals("min")){
					min_x = Float.parseFloat(minX);
				}
				if(!maxX.equals("max")){
					max_x = Float.parseFloat(maxX);
				}
			}catch(NumberFormatException nfe){
			}

			// get area between max_x and min_x
			results[i] = getDataArea(data, min_x, max_x);

 			// min and max used to normalize results
			if(i == 0){
				min_value = results[0];
				max_value = results[0];
			}else{
				if(results[i] < min_value){
					min_value = results[i];
				}
				if(results[i] > max_value){
					max_value = results[i];
				}
			}
		}

		// set up the number format
		NumberFormat nf = NumberFormat.getInstance();
		DecimalFormat df = (DecimalFormat)nf;
		df.setDecimalSeparatorAlwaysShown(true);

		// Setup cumulative results buffer
		buffer.append(">>Area of data between ").append(minX).append(" and ").append(maxX).append('\n');
		buffer.append("Data\t Area \t Area/min \t Area/max\n");
		for(int i=0; i < sdata.length; i++){
			String name = getXValue(sdata[i].getName(), i);
			buffer.append(name).append('\t');

			// Area
			df.applyPattern("0.000E0");
			buffer.append(df.format(results[i])).append('\t');

			// Area/min
			df.applyPattern("0.000");
			buffer.append(df.format(results[i]/min_value)).append('\t');

			// Area/max
			buffer.append(df.format(results[i]/max_value)).append('\n');
		}
		buffer.append("---\n");
	}

	/**
	 *	find the area under a band from data
	 * between "minX/maxX" values or in the whole data set.
	 */
	private float getDataArea(float[][] data, float min_x, float max_x){

		float area = 0f;

		// get x resolution - changes in x values
		float dx = data[1][0] - data[0][0];

		for(int i=0; i < data.length; i++){
			float x_value = data[i][0];

			// if the segment lies between the minX/maxX values then add its area to the area sum
			if((x_value >= min_x) && (i+1 < data.length) && (data[i+1][0] <= max_x)){
				float leftSide = data[i][1];
				float rightSide = data[i+1][1];
				// area between the two points: rectangle + triangle
				area = (float)(area + dx * ((leftSide + rightSide) / 2.0));
			}
		}

		return area;
	}

	/**
	 *	find the fluorescence polarization of a pair of data
	 */
	private void findPolarization(){
		buffer.append(">>Fluorescence Polarization (P) and Anistropy (r) Calculations\n")
			.append("P = (F_VV - F_VH)/(F_VV + F_VH) || r = (F_VV - F_VH)/((F_VV + 2F_VH)\n\n");

		// make sure the data comes in pairs
		if((sdata.length % 2) != 0){
			buffer.append("Error, can only do polarization measurements on data pairs ...\n");
			return;
		}

		// find area under curves
		for(int i=0; i < sdata.length; i = i+2){
			float[][] data1 = sdata[i].getData();
			float[][] data2 = sdata[i+1].getData();

			// set minimum x value and maximum x value tothe data beginning & end
			float min_x = data1[0][0];
			float max_x = data1[data1.length-1][0];

			// min_x/max_x was set in the dialog - use these values if valid
			try{
				if(!minX.equals("min")){
					min_x = Float.parseFloat(minX);
				}
				if(!maxX.equals("max")){
					max_x = Float.parseFloat(maxX);
				}
			}catch(NumberFormatException nfe){
			}

			// get area between max_x and min_x - first file
			float area1 = getDataArea(data1, min_x, max_x);
			// get area between max_x and min_x - second file
			float area2 = getDataArea(data2, min_x, max_x);

			results[i] = area1;
			results[i+1] = area2;
 		}

		// set the number format to three decimal places
		NumberFormat nf = NumberFormat.getInstance();
		DecimalFormat df = (DecimalFormat)nf;
		df.setDecimalSeparatorAlwaysShown(true);

		// Setup cumulative results buffer
		buffer.append("Integrated from ").append(minX).append(" to ").append(maxX).append('\n');
		buffer.append("Data\t P \t r \n");
		for(int i=0; i < sdata.length; i=i+2){
			// Each pair is taken as (VV, VH). For example, areas 3 and 1 give P = 2/4 = 0.5 and r
			// = 2/5 = 0.4.
			float P = (results[i] - results[i+1]) / (results[i] + results[i+1]);
			float r = (results[i] - results[i+1]) / (results[i] + (2f * results[i+1]));

			// Each pair is labelled by its first data set's name.
			String name = sdata[i].getName();
			buffer.append(name).append('\t');

			// P
			df.applyPattern("0.000");
			buffer.append(df.format(P)).append('\t');

			// r
			buffer.append(df.format(r)).append('\n');

		}
		buffer.append("---\n");
	}

	/**
	 *	Build the x value labels from xUnits ("start,increment").
	 */
	 private void setXValues(){
		// "0,0" means no generated labels. Otherwise "start,increment" is parsed, and a non-number
		// throws from the constructor. For example, "400,10" gives 400.000, 410.000 and so on.
		// Starts below 0.001 (negatives included) or from 10000 up use scientific form.
		if(!xUnits.equals("0,0")){
			xValues = new String[sdata.length];

			NumberFormat nf = NumberFormat.getInstance();
			DecimalFormat df = (DecimalFormat)nf;
			df.setDecimalSeparatorAlwaysShown(true);
			df.applyPattern("0.000");

			String[] sa = xUnits.split(",");
			float x_start = Float.parseFloat(sa[0]);
			float x_inc = Float.parseFloat(sa[1]);
			if(x_start != 0){
				if((x_start < 0.001) || (x_start >= 10000)){
					df.applyPattern("0.000E0");
				}
			}

			float x_value = x_start;
			for(int i=0; i < xValues.length; i++){
				x_value = x_start + i * x_inc;
				xValues[i] = df.format(x_value);
			}
		}
	}

	/**
	 *	Label for a data set: the generated x value, the text in [] of the name, or the name.
	 */
	private String getXValue(String dataName, int index){
		String xvalue = null;

		// Generated x values take priority. Otherwise the text between the first "[" and the first
		// "]" is used, e.g. "run [450nm]" gives "450nm".
		int start_index = dataName.indexOf("[");
		int end_index = dataName.indexOf("]");
		if(xValues != null){
			xvalue = xValues[index];
		}
		else if((start_index != -1) && (end_index != -1)){
			String xvalueString = dataName.substring(start_index+1, end_index);
			xvalue = xvalueString.trim();
		}
		else{
			xvalue = dataName;
		}

		return xvalue;
	}

}
