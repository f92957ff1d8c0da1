import java.util.Vector;

/**
 * Numeric routines for emission and absorption spectra. Each SpectraData data row is read as
 * [wavelength, value]. The dialog reference is only stored here.
 */
public class EmissionView {
	private EmissionViewDialog emissionViewDialog = null;

	/**
	* Constructor.
	*/ 	
	public EmissionView(EmissionViewDialog emissionViewDialog) {
		this.emissionViewDialog = emissionViewDialog;
	}

	/**
	* Quantum Yield Calculation.
	* The first emission entry is used as the reference.
	*
	* @param emData - Vector containing emission data (SpectraData objects)
	* @param abData - Vector containing absorbtion data (SpectraData objects)
	* @param parameters - float[][] containing parameters for calculation
	* @return quantum_yield - float[][] containing quantum yield data
	* 		          [quantum yield][area under curve]
	* note: 	parameters[][] elements
	* 			0 = Q of reference (row 0 only)
	* 			1 = n of reference/sample
	* 			2 = excitation wl for optical density
	* 			3 = min wl of emission
	* 			4 = max wl of emission
	* 			5 = wl for OD normalization
	*/ 	
	public float[][] quantumYieldCalculation(Vector emData, Vector abData, float[][] parameters) {
		// Each emission entry gets one result row. Row 0 is the reference and keeps quantum yield
		// 0 with its own area. Example: Q(r)=0.5, area 200 against a reference area of 100, equal
		// n, OD(r)=0.1, OD(s)=0.2 gives 0.5*2*1*0.5 = 0.5.
		int emSize = emData.size();
		int abSize = abData.size();
		float[][] results = new float[emSize][2];

		// reference optical density value (i.e. absorbance)
		float ref_od = 1.0f;	
		// reference area under curve
		float ref_area = 0.0f;
		// squared reference refractive index
		float ref_ri = (float)Math.pow(parameters[0][1],2.0);

		// Q(s) = Q(r)[ (A(s)/A(r))*(n(s)^2/n(r)^2)*(OD(r)/OD(s)) ]
		for (int i=0; i<emSize; i++) {
			// ref_od and ref_area are only set when i is 0, so entry 0 must be handled before any
			// sample uses them.
			SpectraData emSD = (SpectraData)emData.elementAt(i);
			// optical density defaults to one when no absorption data exists
			float sa_od = 1.0f;
			// only get OD if there is absorption data for this entry
			if (i+1<=abSize) {
				SpectraData abSD = (SpectraData)abData.elementAt(i);
				// get optical density value 
				sa_od = getOpticalDensity(abSD, parameters[i][2], parameters[i][5]);
			}
			// if it isn't the reference do the calculation
			if (i!=0) {
				// get area.
				// min wl = parameters[i][3], max wl = parameters[i][4]
				float area = getAreaUnderCurve(emSD, parameters[i][3], parameters[i][4]);
				// squared refractive index of the ith sample/matrix ...
				float sa_ri = (float)Math.pow(parameters[i][1], 2.0);
				// quantum yield ...
				float qy = parameters[0][0] * ( (area/ref_area) * (sa_ri/ref_ri) * (ref_od/sa_od) );
				results[i][0] = qy;
				results[i][1] = area;
			}
			// otherwise, just get the area under the curve and set soem defaults
			else {
				// A reference with no absorption data therefore uses an OD of 1 in every sample's
				// ratio.
				ref_od = sa_od;
				ref_area = getAreaUnderCurve(emSD, parameters[0][3], parameters[0][4]);
				results[0][0] = 0.0f;
				results[0][1] = ref_area;
			}
		}
		return results;
	}	

	/**
	* Radiative and Non-Radiative Rate Constant Calculation.
	*
	* @param parameters - float[][] with data
	*               [qy][lt]
	*			Where:	
	*				qy = quantum yield
	*				lt = lifetime in nanoseconds
	* @return float[][] containing calculated rate constants
	*				   [kr][knr]
	*			Where:
	*				kr = radiative rate, nsec^(-1)
	*				knr = non-radiative rate, nsec^(-1)
	*/	
	public float[][] rateConstantCalculation(float[][] parameters) {
		// kr = qy/lifetime and knr = (1-qy)/lifetime. Example: qy 0.4 with 2 ns gives kr 0.2 and
		// knr 0.3 per ns.
		float[][] results = new float[parameters.length][2];
		for (int i=0; i<parameters.length; i++) {
			float qy = parameters[i][0];
			float lifetime = parameters[i][1];

			// A row with a quantum yield of exactly 0 gives 0 for both rates, not 1/lifetime for
			// knr.
			if (qy!=0.0f) {
				float kr = qy / lifetime;
				float knr = (1.0f - qy) / lifetime;
				results[i][0] = kr;
				results[i][1] = knr;
			}
			else {
				results[i][0] = 0.0f;
				results[i][1] = 0.0f;
			}	
		}
		return results;
	}

	/**
	* Optical Density Normalization Calculation.
	*
	* @param emData - Vector of SpectraData objects 
	* @param abData - Vector of SpectraData objects 
	* @param parameters - float[][] with parameters
	*                     parameters[i][0] = excitation wavelength used for dividing
	*                     parameters[i][1] = normalization wavelength used for dividing  
	* @return SpectraData[] with normalized values
	*/

	public SpectraData[] odNormalizationCalculation(Vector emData, Vector abData, float[][] parameters) {
		// abData must hold at least as many entries as emData, because entry i of each is paired.
		// max_int and max_rint are taken across all spectra, not per spectrum.
		int size = emData.size();
		SpectraData[] results = new SpectraData[size];
		float max_int = 0.0f;
		float max_rint = 0.0f;
		for (int i=0; i<size; i++) {
			SpectraData emSD = (SpectraData)emData.elementAt(i);
			SpectraData abSD = (SpectraData)abData.elementAt(i);

			// Header and meta arrays are cloned, so the new SpectraData does not share those
			// arrays with its source.
			String[] header = emSD.getHeader().clone();
			String[] dmeta = emSD.getMetaInfo().clone();
			String type = emSD.getType();
			float[][] data = emSD.getData();
			float[][] rdata = emSD.getReferenceData();
			float[][] ndata = new float[data.length][2];
			float[][] rndata = null;
			if (rdata!=null) {
				rndata = new float[data.length][2];
			}
			// excitation wavelength
			float exWL = parameters[i][0];
			// wavelength to normalize
			float nWL = parameters[i][1];
			// get optical density at two wavelengths.
			float norm_factor = getOpticalDensity(abSD, exWL, nWL);

			for (int j=0; j<data.length; j++) {
				ndata[j][0] = data[j][0];
				// Example: intensity 50 with an OD of 0.25 becomes 200.
				ndata[j][1] = data[j][1] / norm_factor;	
				if (ndata[j][1]>max_int) {
					max_int = ndata[j][1];
				}
				if (rdata!=null) {
					rndata[j][0] = rdata[j][0];
					rndata[j][1] = rdata[j][1] / norm_factor;
					if (rndata[j][1]>max_rint) {
						max_rint = rndata[j][1];
					}	
				}
			}
			String name = emSD.getName() + "-ODN";
			results[i] = new SpectraData(name, type, header, dmeta, ndata, rndata);
		}

		// force all data from [0..1]
		for (int i=0; i<results.length; i++) {
			SpectraData sd = results[i];
			float[][] data = sd.getData();
			float[][] rdata = sd.getReferenceData();
			float[][] ndata = new float[data.length][2];
			float[][] rndata = null;
			if (rdata!=null) {
				rndata = new float[data.length][2];
			}
			for (int j=0; j<data.length; j++) {
				ndata[j][0] = data[j][0];
				ndata[j][1] = data[j][1] / max_int;
				if (rdata!=null) {
					rndata[j][0] = rdata[j][0];
					rndata[j][1] = rdata[j][1] / max_rint;
				}	
			}
			sd.setData(ndata);
			// rndata stays null when the source spectrum has no reference data.
			sd.setReferenceData(rndata);	
		}
		return results;
	}

	/**
	* Get Relative Intensity
	* Calculates the relative intensity from the area over a range of wl
	*
	* @param sda - SpectraData[] 
	* @param minWL - float
	* @param maxWL - float
	* @return relative_intensity - float[][] 
	*                              [area][relative intensity]
	*/
	public float[][] getRelativeIntensity(SpectraData[] sda, float minWL, float maxWL) {
		// Each area is divided by the largest area. Example: areas 10 and 40 give 0.25 and 1.0.
		float[][] relative_intensity = new float[sda.length][2];
		float area = 0.0f;
		float max_area = 0.0f;
		// get max area and place in array
		for (int i=0; i<sda.length; i++) {
			area = getAreaUnderCurve(sda[i], minWL, maxWL);
			relative_intensity[i][0] = area;
			if (area>max_area) {
				max_area = area;
			}
		}
		// set relative intensity
		for (int i=0; i<relative_intensity.length; i++) {
			relative_intensity[i][1] = relative_intensity[i][0] / max_area;
		}
		return relative_intensity;
	}

	/**
	* Get Relative Wavelength Intensity
	* Calculates the relative intensity for a each wavelength in the array
	*
	* @param sda - SpectraData[] 
	* @param wls - float[w0 w1 w2 ... wn]
	* @return float[][]
	*			relative_intensity[d0] = [w0 w1 w2 ... wn]
	*			relative_intensity[d1] = [w0 w1 w2 ... wn]
	*			   ...
	*			relative_intensity[dn] = [w0 w1 w2 ... wn]
	*/
	public float[][] getRelativeWavelengthIntensity(SpectraData[] sda, float[] wls) {
		float[][] relative_intensity = new float[sda.length][wls.length];
		float intensity = 0.0f;
		// One maximum is kept per wavelength column, each starting at 0.
		float[] max_intensity = new float[wls.length];
		// get max intensities for each wavelength
		for (int i=0; i<sda.length; i++) {
			for (int j=0; j<wls.length; j++) {
				// An nWL of 0.0 turns off the subtraction in getOpticalDensity, so this is the
				// absolute reading near wls[j].
				intensity = getOpticalDensity(sda[i], wls[j], 0.0f);	
				relative_intensity[i][j] = intensity;
				if (intensity>max_intensity[j]) {
					max_intensity[j] = intensity;
				}
			}
		}
		// get relative intensities for each wavelength
		for (int i=0; i<sda.length; i++) {
			for (int j=0; j<wls.length; j++) {
				relative_intensity[i][j] = relative_intensity[i][j] / max_intensity[j];
			}	
		}
		return relative_intensity;
	}

	/**
	* Divides data by minimum values.
	* Used for studying sensor data 
	* @param data - float[][] 
	* @param type - String, type of data, either "area" or "wavelength"	
	* @return data - float[][]
	*/
	public float[][] divideByMinimum(float[][] data, String type) {

		// if area, just need a single minimum
		if (type.equals("area")) {
			// The array is changed in place and the same array is returned. In "area" mode only
			// column 1 is divided. Example: 4, 2, 6 becomes 2, 1, 3. The minimum is seeded from
			// row 0, so negative values are also found.
			float min_area = data[0][1];
			float area = 0.0f;
			// compute minimum area
			for (int i=0; i<data.length; i++) {
				area = data[i][1];
				if (area<min_area) {
					min_area = area;
				}
			}
			// divide all areas by minimum
			for (int i=0; i<data.length; i++) {
				data[i][1] = data[i][1]/min_area;
			}
		}
		else if (type.equals("wavelength")) {
			float intensity = 0.0f;
			// one minimum per wavelength column
			float[] min_intensity = new float[data[0].length];
			// start with the first row's intensities
			for (int i=0; i<data[0].length; i++) {
				min_intensity[i] = data[0][i];
			}
			// find min per wavelength
			for (int i=0; i<data.length; i++) {
				for (int j=0; j<data[0].length; j++) {
					intensity = data[i][j];
					if (intensity<min_intensity[j]) {
						min_intensity[j] = intensity;
					}
				}
			}
			// divide all intensities by minimum
			for (int i=0; i<data.length; i++) {
				for (int j=0; j<data[0].length; j++) {
					data[i][j] = data[i][j]/min_intensity[j];
				}
			} 
		}// end of wavelength
		else {
			System.err.println("Unkown data type.  Unable to divide by minimum");
		}		
		return data;
	}

	/**
	* Normalizes Sensor Data.
	* Normalizes each pair of data points by the first point of the pair
	* @param data - float[][] 
	* @param type - String
	* @return data - float[][]
	*/
	public float[][] normalizeSensorData(float[][] data,  String type) {
		// if area, just need to get the old value
		if (type.equals("area")) {
			// Rows are handled in pairs (i, i+1). Both rows are divided by row i's value, taken
			// before row i is overwritten, so row i becomes 1. Example: 5 then 3 becomes 1 then
			// 0.6. An unpaired last row is only divided by itself.
			for (int i=0; i<data.length; i+=2) {
				float old_value = data[i][1];
				// divide initial analyte by old value
				data[i][1] = data[i][1]/old_value;
				// divide subsequent data by old value
				if (i+1!=data.length) {
					data[i+1][1] = data[i+1][1]/old_value;
				}
			}
		}
		// if wavelength, need to get old values vector for each wl
		else if (type.equals("wavelength")) {
			for (int i=0; i<data.length; i+=2) {			
				for (int j=0; j<data[0].length; j++) {
					// Each column has its own divisor, read before this cell is overwritten.
					float old_value = data[i][j];
					// divide initial analyte by old value
					data[i][j] = data[i][j]/old_value;
					// avoids index out of bounds exception
					if (i+1!=data.length) {
						// divide subsequent data
						data[i+1][j] = data[i+1][j]/old_value;
					}
				}		
			}
		}
		else {
			System.err.println("Unkown data type.  Unable to normalize sensor data");
		}
		return data;
	}	


	/**
	* Gets the optical density from a column of absorption data.
	*
	* @param abSD - SpectraData object
	* @param exWL - excitation wavelength from reference
	* @param nWL - the wavelength for normalization, 0.0 for none
	* @return od - float, the optical density from sample 
	*/ 	
	private float getOpticalDensity(SpectraData abSD, float exWL, float nWL) {
		// set optical density to one just in case something goes wrong
		float od = 1.0f;
		// The match window is 1.5 times the spacing of the first two rows, so at least two rows
		// are needed. Example: a step of 0.5 gives a window of 0.75. The scan runs from the start
		// and the first row in the window wins. If no row matches, the result stays 1.
		float[][] data = abSD.getData();
		// precison, start with hard case
		float precision = data[1][0] - data[0][0];
		// set the precision to 1.5 times the step
		precision = precision + (0.5f * precision);

		float sub_value = 0.0f;
		float nvalue = 0.0f;
		// check for normalization, 0.0 indicates no normalization
		// get nvalue to subtract
		if (nWL!=0.0f) {
			// The normalization value is read first because the absorbance read below subtracts
			// it. Its result is an absolute value.
			for (int i=0; i<data.length; i++) {
				// subtract the requested wavelength from absorbtion data
				sub_value = Math.abs(nWL - data[i][0]);
				// if the difference is less than or equal to precision, got it!
				if (sub_value<=precision) {
					// get the next value, we are assuming that the wavelength will be in the first place
					nvalue = data[i+1][1];
					break;
				}
			}				
		}

		// get absorbance value
		for (int i=0; i<data.length; i++) {
			// subtract the requested wavelength from absorbtion data
			sub_value = Math.abs(exWL - data[i][0]);
			// if the difference is less than or equal to precision, got it!
			if (sub_value<=precision) {
				// get the next value, we are assuming that the wavelength will be in the first place
				od = Math.abs(data[i+1][1] - nvalue);
				break;
			}
		}	
		return od;		
	}

	/**
	* Computes the area under a curve between the range of min to max using 
	* trapezoids for on equally spaced points.  
	* Equation:  Area = Dx * ( (y0 + y1) /2 ) + ( (y1 + y2) /2 ) + ... + (yn-1 + yn)/2)
	*
	* @param emSD - SpectraData object with data array
	* @param minWL - float - minimum wavelength
	* @param maxWL - float - maximum wavelength
	* @return area - float - area under the curve
	*/	
	private float getAreaUnderCurve(SpectraData emSD, float minWL, float maxWL) {
		float[][] data = emSD.getData();
		return getAreaUnderCurve(data, minWL, maxWL);		
	}

	/**
	* Computes the area under a curve between the range of min to max using 
	* trapezoids for on equally spaced points.  
	* Equation:  Area = Dx * ( (y0 + y1) /2 ) + ( (y1 + y2) /2 ) + ... + (yn-1 + yn)/2)
	*
	* @param data - float[][] - data array, rows of [wavelength][value]
	* @param minWL - float - minimum wavelength
	* @param maxWL - float - maximum wavelength
	* @return area - float - area under the curve
	*/
	private float getAreaUnderCurve(float[][] data, float minWL, float maxWL) {
		float area = 0.0f;
		// dx should be equal for every pair
		float dx = data[1][0] - data[0][0];
		for (int i=0; i<data.length; i++) {
			float wl = data[i][0];
			// Only whole intervals inside minWL..maxWL are added.
			if (wl>=minWL && (i+1)<data.length && data[i+1][0]<=maxWL) {
				float leftSide = data[i][1];
				float rightSide = data[i+1][1];
				area = (float)(area + (dx * (leftSide+rightSide))/2.0);
			} 
		}
		return area;
	}

	/**
	* Energy Transfer Efficiency Calculation
	*
	* @param tau_da - float - lifetime of acceptor/donor pair
	* @param tau_d - float - lifetime of donor 
	* @return result - double - Energy transfer efficiency, e
	*/
	public double getEnergyTransferEfficiency(float tau_da, float tau_d) {
		// The result is a percentage. Example: tau_da 3 and tau_d 4 give 25.
		double result = ( 1.0f - (tau_da / tau_d) ) * 100.0;
		return result;
	}

	/**
	* Energy Transfer Probability Calculation
	*
	* @param tau_d - the lifetime of donor, nsec
	* @param int_d - the intensity of the donor
	* @param int_da - the intensity of donor/acceptor
	* @return result - the energy transfer probability, nsec^(-1)
	*/
	public double getEnergyTransferProbability(float tau_d, float int_d, float int_da) {
		// Example: tau_d 2, int_d 4 and int_da 2 give 0.5 * (4/2 - 1) = 0.5.
		double result = (1.0f/tau_d) * (int_d / int_da - 1.0f);
		return result;
	}

	/**
	* Ro Calculation
	*
	* @param k2 - float - k^2 value for calculation
	* @param n - float - refractive index
	* @param QY - float - quantum yield of donor
	* @param minWL - float - start of wavelength range
	* @param maxWL - end of wavelength range
	* @param FW - molecular weight
	* @param C - float - concentration
	* @param L - float - path length
	* @param em_data - float[][] - emission data of donor	
	* @param ab_data - float[][] - absorption data
	* @param matrix - the matrix type (sol-gel or other)	
	* @return R0 - the engery transfer distance, in Angstroms
	*/
	public double getRo(float k2, float n, float QY, float minWL, float maxWL, float FW, float C, float L,
					 float[][] em_data, float[][] ab_data, String matrix) {
		double R0 = 0.0f;

		// normalize absorption data for mol conc
		float conc = 0.0f;	

		// if it is Sol-gel, convert to molar concentration
		if ( matrix.equals("sol-gel") ) {	

			// get grams per liter, conc * 4 x 1000 = g/L
			float g_L = C * 4.0f * 1000.0f;
			// then divide by molecular formula
			conc = g_L / FW;				
		}
		else {
			conc = C;
		}

		// convert to extinction coefficient array of values
		float[][] ec_data = new float[ab_data.length][2];
		for (int i=0; i<ec_data.length; i++) {
			ec_data[i][0] = ab_data[i][0];
			// Beer-Lambert: absorbance divided by path length times concentration gives the
			// extinction coefficient.
			ec_data[i][1] = ab_data[i][1] / (L * conc);
		}
		// find the first extinction coefficient index at or above minWL
		int index = 0;
		// If no wavelength reaches minWL, index stays 0.
		for (int i=0; i<ec_data.length; i++) {
			float wl = ec_data[i][0];
			if (wl>=minWL) {
				index = i;
				break;
			}
		}

		/**
		* Trapezoidal Rule for Area Summation 
		* For 1 Interval:
		* Integral from "a"->"b" f(x)dx = h( (f(a) + f(b)) / 2)
		*/

		/**
		* Donor Absorption Overlap Integral 
		* Overlap = Integral (Fd * Ea * wl^4) dwavelength
	 	* Fd = Emission Intensity, normalized by its area
		* Ea = Extinction coefficient
		*/

		float overlap = 0.0f;
		float norm_overlap = 0.0f;
		float dx = 1.0f;

		// get emission area for normalization
		for (int i=0; i<em_data.length-1; i++) {		
			// Multiplying by 1e-7 turns nm into cm. This area of intensity times wavelength covers
			// the whole emission range, not only minWL..maxWL, and serves as the normalizer below.
			float cm1 = em_data[i][0] * 0.0000001f;
			float cm2 = em_data[i+1][0] * 0.0000001f;
			dx = cm2 - cm1;

			float x1 = em_data[i][1] * cm1;
			float x2 = em_data[i+1][1] * cm2;
			overlap = overlap + ((dx * (x1+x2))/2.0f);
		}	

		// get normalized overlap
		for (int i=0; i<em_data.length-1; i++) {		
			// Emission rows and extinction rows advance in step, both from the first row at or
			// above minWL, so both are assumed to share one spacing. Pairs stop once the extinction
			// rows run out. Emission rows outside minWL..maxWL are skipped and do not advance index.
			if (index<(ec_data.length-1) && em_data[i][0]>=minWL && em_data[i][0]<=maxWL) {
				float cm1 = em_data[i][0] * 0.0000001f;
				float cm2 = em_data[i+1][0] * 0.0000001f;
				dx = cm2 - cm1;

				float wl1 = (float)Math.pow(cm1, 4.0);
				float wl2 = (float)Math.pow(cm2, 4.0);

				// normalized values 
				float nFd1 = (em_data[i][1] * cm1) / overlap;
				float nFd2 = (em_data[i+1][1] * cm2) / overlap;

				// extinction value * irradiance value				
				float x1 = nFd1 * ec_data[index][1] * wl1;
				float x2 = nFd2 * ec_data[index+1][1] * wl2;
				norm_overlap = norm_overlap + ((dx * (x1+x2))/2.0f);

				// advance extinction coefficient index
				index++;
			}		
		}	

		// get n^-4
		float n4 = (float)Math.pow(n, -4.0);
	
		// find ro, in Angstroms
		float f1 = k2 * n4 * QY * norm_overlap;
		float exp = (1.0f/6.0f);
		float f2 = (float)Math.pow(f1, exp);
		// R0 = 9780 * (k2 * n^-4 * QY * J)^(1/6), in Angstroms.
		R0 = ( 9780.0f * f2);

		// These diagnostics go to standard output on every call.
		System.out.println("DX " + dx);
		System.out.println("QY " + QY);	
		System.out.println("N^-4 " + n4);		
		System.out.println("K^2 " + k2);
		System.out.println("Overlap " + overlap);
		System.out.println("Normalized Overlap " + norm_overlap);
		System.out.println("f1 " + f1);
		System.out.println("f2 " + f2);
		System.out.println("Exp " + exp);
		System.out.println("R0 in Angs " + R0);
		
		return R0;
	}

	/**
	* Energy Transfer Distance Calculation
	*
	* @param Ro - the energy transfer distance for the given pair
	* @param E - the energy transfer efficiency
	* @return r - the distance between the donor and acceptor, r (Angstroms)
	*/
	public double getEnergyTransferDistance(float Ro, float E) {
		// Here E is a fraction between 0 and 1, unlike the percentage returned by
		// getEnergyTransferEfficiency. With E = 0.5, r equals Ro.
		double result = Ro * Math.pow( ( (1.0 - E) / E ), (1.0/6.0) );
		return result;
	}

	/**	
	* Energy Transfer Rate Calculation
	*
	* @param tau_d - the lifetime of donor, nsec	
	* @param Ro - the energy transfer distance for the given pair
	* @param r - the distance between the donor and acceptor 	
	* @return result - the energy transfer rate (nsec^(-1))
	*/
	public double getEnergyTransferRate(float tau_d, float Ro, float r) {
		// With r equal to Ro, the rate is 1/tau_d.
		double result = (1.0f/tau_d) * Math.pow( (Ro/r), 6.0 );
		return result;
	}			

}
