import java.util.Vector;

/**
 * Static helpers for converting, combining and slicing <code>SpectraData</code>.
 */

public class SpectraDataUtil {

	public SpectraDataUtil() {	}

	/**
	 *	Returns the x y data of the given SpectraData
	 *	in a string array. Each row of the array holds
	 *	an x y data pair.
	 */
	
	public static String[][] getStringArray(SpectraData sd){

	 	float[][] data = sd.getData();
		String[][] xydata = new String[data.length][2];
		
		for(int i=0; i<data.length; i++) {
			xydata[i][0] = "" + data[i][0];
			xydata[i][1] = "" + data[i][1];
		}

	 	return xydata;
	}

	/**
	 *	Returns the z data of the given SpectraData
	 *	in a string array. Each row of the array holds
	 *  one data row without the label row.
	 */
	
	public static String[][] get3DStringArray(SpectraData sd){
	 	float[][] data = sd.getData();
		// Row 0 of 3D data is the label row and is dropped; column 0 is kept. Needs at least one
		// row.
		String[][] xydata = new String[data.length-1][data[0].length];
		
		for(int i=0; i<xydata.length; i++) {
			for(int j=0; j<xydata[0].length; j++){
				xydata[i][j] = data[i+1][j] + ""; 
			}
		}

	 	return xydata;
	}
	
	
	/**
	 *	Returns the x y data of the given SpectraData
	 *	in a string array. Each row of the array holds
	 *	an x value, the y value and the reference y value.
	 */
	
	public static String[][] getRefStringArray(SpectraData sd){

	 	float[][] data = sd.getData();
		// Reference data needs at least as many rows as the data.
		float[][] rdata = sd.getReferenceData();
		String[][] xydata = new String[data.length][3];
		
		for(int i=0; i<data.length; i++) {
			xydata[i][0] = "" + data[i][0];
			xydata[i][1] = "" + data[i][1];
			xydata[i][2] = "" + rdata[i][1];			
		}

	 	return xydata;
	}
	
	
	/**
	 *	Returns the joint x y data list of the given SpectraData
	 *	objects in a string array. Each row of the array holds
	 *	the columns of all data sets. If exportReference is enabled 
	 *	the reference data will be included as an additional 
	 *	column. Shorter data sets are padded with empty strings.
	 */
	
	public static String[][] getStringArray(SpectraData[] sda, boolean exportReference){

		String[][] xydata = null;
		SpectraData sd = null;

		// Column and row counts must follow the same rules as the loop below and getColumnLabels,
		// or cells land outside the array or under the wrong label. Example: one set exporting x
		// with reference plus one set exporting only y gives 4 columns.
		int[] count = getSize(sda, exportReference);

		xydata = new String[count[1]][count[0]];
		
		int k = 0;
		int l = 0;
		
		for(int i=0; i<sda.length; i++) {
			
			sd = sda[i];
	 		
		 	float[][] data = sd.getData();
			float[][] rdata = sd.getReferenceData();
	
			boolean exportx = sd.exportX();
	
			int j;
			for(j=0; j<data.length; j++) {
			l=0;				
				if(exportx) {
					xydata[j][k+l] = "" + data[j][0];
					l++;
					xydata[j][k+l] = "" + data[j][1];					
					
					if(exportReference && sd.hasRef()) {
						l++;						
						xydata[j][k+l] = "" + rdata[j][1];					
					}
				} else { 
					xydata[j][k+l] = "" + data[j][1];	
					
					if(exportReference && sd.hasRef()) {
						l++;						
						xydata[j][k+l] = "" + rdata[j][1];					
					}
				
				}
					
			}
			
			// Rows past the end of this set, up to the longest set, are filled with empty strings
			// so no cell is left null.
			for(;j<xydata.length;j++){
			l=0;				
				if(exportx) {
					xydata[j][k+l] = "";
					l++;
					xydata[j][k+l] = "";					
					if(exportReference && sd.hasRef()) {
						l++;
						xydata[j][k+l] = "";					
					}
				} else { xydata[j][k+l] = "";	
					if(exportReference && sd.hasRef()) {
						l++;						
						xydata[j][k+l] = "";					
					}
				
				}	
			}
			
			// k is the first column of the next set: it advances one for y, one more when x is
			// exported and one more for reference.
			if(exportx) {k+=2;}
			else { k+=1; }
			
			if(exportReference && sd.hasRef()) {
				k+=1;
			}
			
		}

	 	return xydata;
	}

	/**
	 *	Returns the joint x y data list of the given SpectraData
	 *	objects in a string array, without reference data.
	 */
	
	public static String[][] getStringArray(Vector vsda){
		return getStringArray((SpectraData[]) vsda.toArray(new SpectraData[0]),false);
	}
	

		
	/**
	 *	Returns the label information of the given SpectraData
	 *	for the z data in a string array. 
	 */
	
	public static String[] get3DColumnLabels(SpectraData sd){

	 	float[][] data = sd.getData();
		String[] clabels = new String[data[0].length];
		 	
		// Column 0 holds the row labels of the 3D matrix, so it gets a fixed axis title instead of
		// a value.
		clabels[0]="time(ps)/wl(nm)";
		
		for(int i=1; i<data[0].length; i++) {
			clabels[i] = data[0][i] + "";
		}

	 	return clabels;
	}
		


	/**
	 *	Returns the joint label list of the given SpectraData
	 *	objects in a string array. Reference labels are included
	 *	when exportReference is enabled.
	 */
	
	public static String[] getColumnLabels(SpectraData[] sda, boolean exportReference){

		int[] count = getSize(sda, exportReference);
		String[] clabels = new String[count[0]];
		String[] label;

		SpectraData sd = null;
	
		int j = 0;
		
		for(int i=0; i<sda.length; i++) {
			sd = sda[i];
	 		label = sd.getColumnLabels();			
			
			if(sd.exportX()) {
				clabels[j] = label[0];
				j++;
			}
						
			clabels[j] = label[1];
			j++;
			if(exportReference && sd.hasRef()) {
				clabels[j] = label[1] + "-ref";
				j++;
			}
			
		}
		
	 	return clabels;
	}

	
	/**
	 *	Returns the size of the joint data set made from
	 *	the SpectraData array: [0] columns, [1] rows.
	 */
	
	public static int[] getSize(SpectraData[] sda, boolean exportReference){

		int[] count = new int[2];
		int c1 = 0, c2=0;
		SpectraData sd;
		
		for(int i=0; i<sda.length; i++) {
			sd = sda[i];
			
			// Rows are the largest size() of all sets; columns count y always, plus x and
			// reference when exported.
			if(sd.size() > c2) c2 = sd.size();
			c1++;
			if(exportReference && sd.hasRef()) {
				c1++;
			}
			if(sd.exportX()){
				c1++;
			}
		} 

		count[0] = c1;
		count[1] = c2;

		return count;
	}


	/**
	 *	Returns the SpectraData array made from the given Vector,
	 *	or null if the Vector is empty.
	 */
	 
	public static SpectraData[] getSpectraDataArray(Vector vsda){

		Object[] vda = vsda.toArray();

		// An empty Vector gives null, not an empty array, so callers must check.
		if(vsda.size()!=0){
			SpectraData[] sda = new SpectraData[vda.length];

			for(int i = 0; i<sda.length; i++){
				sda[i] = (SpectraData)vda[i];
			}
			return sda;
		} 
		else{
			return null;
		}
	}

	/**
	 * Returns an array containing only the 2D <code>SpectraData</code> objects
	 */
	public static SpectraData[] get2DSpectraData(SpectraData[] sda2){

		Vector vdata = new Vector();

		for(int i=0; i<sda2.length; i++){
			if(!sda2[i].is3D()) vdata.addElement(sda2[i]);
		}

		// null rather than an empty array when no 2D set is present.
		if(vdata.size()==0) return null;
		else{
			SpectraData[] sda = new SpectraData[vdata.size()];
			
			for(int i=0; i<sda.length; i++){
				sda[i] = (SpectraData)vdata.elementAt(i);
			}
			
			return sda;
		}
	}

	/**
	 * Returns an array containing only the 3D <code>SpectraData</code> objects
	 */
	public static SpectraData[] get3DSpectraData(SpectraData[] sda2){

		Vector vdata = new Vector();

		for(int i=0; i<sda2.length; i++){
			if(sda2[i].is3D()) vdata.addElement(sda2[i]);
		}

		// null rather than an empty array when no 3D set is present.
		if(vdata.size()==0) return null;
		else{
			SpectraData[] sda = new SpectraData[vdata.size()];
			
			for(int i=0; i<sda.length; i++){
				sda[i] = (SpectraData)vdata.elementAt(i);
			}
			
			return sda;
		}
	}

	/**
	 *	Returns a copy of a 2D float type array.
	 */

    public static float[][] copy2DArray(float[][] xydata) {

		// Every row is copied to the width of row 0; longer rows are cut and shorter ones throw.
		float [][] nxydata = new float[xydata.length][xydata[0].length];

		for(int i=0; i<xydata.length; i++){
			for(int j=0; j<xydata[0].length; j++){
				nxydata[i][j] = xydata[i][j];
			}
		}

		return nxydata;
	}


	/**
	 *	Returns a subset of the given data delimited
	 *	by the specified indices and length.
	 */

	public static float[][] getROIData(float[][] data, int wl_index, int wl_width, int t_index, int t_width) {

		// Row 0 and column 0 of the result carry the axis labels, so it is one larger in each
		// dimension. Example: wl_width 3 and t_width 2 give a 3 x 4 array. t_index indexes data
		// rows directly, and row 0 is the label row.
		float[][] roidata = new float[t_width+1][wl_width+1];
		
		roidata[0][0]=0;
				
        int k=wl_index;
		for(int i=1; i<roidata[0].length; i++){
			roidata[0][i] = data[0][k];
			k++;
		}
		
        k=t_index;
		for(int i=1; i<roidata.length; i++){
			roidata[i][0] = data[k][0];
			k++;
		}
		
        k=t_index;
        int l=wl_index;
        
		for(int i=1; i<roidata.length; i++){
			for(int j=1; j<roidata[0].length; j++){
                roidata[i][j]=data[k][l];
                l++;
			}
			k++;
			l = wl_index;
		}

		return roidata;                       
	}

	/** 
	 * Returns an array representing the 2D integration of a horizontal 3D ROI slice.
	 * Trapezoidal method used to calculate integrals.
	 * This requires a 3D dataset. DxW+3
	 */
	
	public static float[][] integrateH(float[][] data) {
		
		// One output row per z column; column 0 of each row is that column's label from data row
		// 0.
		float[][] idata = new float[data[0].length-1][2];
		
		for(int i=0; i<idata.length; i++){
			idata[i][0]=data[0][i+1];
		}
		
		// Unit step, so the time values in column 0 are ignored. Example: a column of 2, 4, 6
		// integrates to (2+4)/2 + (4+6)/2 = 8.
		float dx=1;
		for(int i=0; i<idata.length; i++){

			// Trapezoidal method
			for(int j=0; j<data.length-2; j++){
				idata[i][1]+=dx*(data[j+1][i+1]+data[j+2][i+1])/2;
			}
		}
		
		return idata;
	}


	/** 
	 * Returns an array representing the 2D integration of a vertical 3D ROI slice.
	 * Trapezoidal method used to calculate integrals.
	 * This requires either a 3D or 2D dataset. HxD+1 or Hx2
	 */
	
	public static float[][] integrateV(float[][] data) {
	
		float[][] idata = new float[data.length-1][2];
		
		for(int i=0; i<idata.length; i++){
			idata[i][0]=data[i+1][0];
		}
		
		// Checking the dataset dimension may not give an accurate integration
        // when a 3D dataset has only 2 points.
		
		if(data[0].length == 2) {
		
			for(int i=0; i<idata.length; i++){
				// if a 3d wl slice, then there is no need for integration
				idata[i][1]=data[i+1][1];						
			}		
		} else {
			// Unit step across columns 1 onward, ignoring the labels in row 0.
			float dx=1;
			for(int i=0; i<idata.length; i++){
				// Trapezoidal method
				for(int j=0; j<data[0].length-2; j++){
					idata[i][1]+=dx*(data[i+1][j+1]+data[i+1][j+2])/2;
				}
			}
		}
		return idata;
		
	}

	/**
	 *	Creates and returns string array which contains Igor Script
	 *	wave statements for the given <code>SpectraData</code> object.
	 *	The wave generated is a 2 column wave.
	 */

	
	public static String[] getDataForIgor(SpectraData spectraData){
	
		float[][] xydata = spectraData.getData();
		String name = spectraData.getName();
		String xwave = "ADD_WAVE;" + name + "_X";
		String ywave = "ADD_WAVE;" + name + "_Y";
		
		String[] igorData = new String[2];
		 	

		for(int i=0; i<xydata.length; i++){
			xwave = xwave + ";" + xydata[i][0];
			ywave = ywave + ";" + xydata[i][1];
		}
			
		igorData[0] = xwave;
		igorData[1] = ywave;   
	    
		return igorData;
	}

	/**
	 *	Creates and returns string array which contains Igor Script
	 *	wave statements for the given 3D <code>SpectraData</code> object.
	 */

	
	public static String[] get2DDataForIgor(SpectraData spectraData){
	
		float[][] xydata = spectraData.getData();
		String name = spectraData.getName();
		String xwave = "ADD_WAVE;" + name + "_X";
		String ywave = "ADD_WAVE;" + name + "_Y";
		String zwave = "ADD_2DWAVE;" + name + "_Z";
		
		String[] igorData = new String[3];
		
		// The y wave takes the labels in row 0, the x wave the values in column 0.
		for(int i=1; i<xydata[0].length; i++){
			ywave = ywave + ";" + xydata[0][i];
		}
		
		for(int i=1; i<xydata.length; i++){
			xwave = xwave + ";" + xydata[i][0];
		}


		StringBuffer buffer = new StringBuffer();
		
		// Z rows are separated by ";" and values within a row by ",". Example: rows a,b and c,d
		// give ";a,b;c,d".
		for(int i=1; i<xydata.length; i++){
			buffer.append(";");
			
			for(int k=1; k<xydata[0].length; k++){
				buffer.append(xydata[i][k]);
				if(k != xydata[0].length-1) buffer.append(",");
			}
		}
			
		igorData[0] = xwave;
		igorData[1] = ywave; 
		igorData[2] = zwave + buffer.toString(); 
	   
		
		return igorData;
	}

	
} /* end of class SpectraDataUtil */
