/**
 * The QuadrupleExponent class is a RegressionFunction that is used to
 * extract lifetime data from spectra with four decay components.
 */	
class QuadrupleExponent implements RegressionFunction {
			
	// class data
	private double irf1 = 0.0;
	private double irf2 = 0.0;
	private double irf3 = 0.0;
	private double irf4 = 0.0;
	private int index = 0;
	private double offset = 0.0;
	private double t0 = 0.0;
	private double tmax = 0.0;
	private float[][] irfdata = null;
	private boolean convolute = false;
	private boolean[] fix_params = null;
			
	public QuadrupleExponent(double offset, double t0, double tmax, float[][] irfdata, boolean convolute, boolean[] fix_params) {
		this.offset = offset;
		this.t0 = t0;
		this.tmax = tmax;
		this.irfdata = irfdata;
		this.convolute = convolute;
		this.fix_params = fix_params;
	}

	/**
	 * Calculates the quadruple exponential function, convoluted with the
	 * IRF data when convolute is set. Without convolution:
	 *
	 *   Y = offset + A1 * exp( -(time-t0) / tau1) + A2 * exp( -(time-t0) / tau2) +
	 *                A3 * exp( -(time-t0) / tau3) + A4 * exp( -(time-t0) / tau4)
	 *
	 * @param params the function parameters, amplitude/lifetime pairs in params[0..7],
	 *               and the offset at params[8] or params[9] when it is not fixed
	 *
	 * @param xvalues the x value
	 */
	public double function(double[] params, double[] xvalues) {
		double y = 0.0;
		if (!fix_params[1]) {
			if (!fix_params[0]) {
				offset = params[9];
			}
			else {
				offset = params[8];
			}
		}
		if (!convolute) {
			y = offset + params[0] * Math.exp(-(xvalues[0] - t0) / params[1]) +
				params[2] * Math.exp(-(xvalues[0] - t0) / params[3]) +
				params[4] * Math.exp(-(xvalues[0] - t0) / params[5]) +
				params[6] * Math.exp(-(xvalues[0] - t0) / params[7]);
		}
		else {
			// Convolution is stateful, as in TripleExponent: one IRF row per call, in increasing x,
			// reset once x+1 reaches tmax.
			double dt = irfdata[1][0] - irfdata[0][0];
			double E1 = 0.0, E2 = 0.0;
			if (xvalues[0]+1 >= irfdata[0][0] - t0 && index + 1 < irfdata.length) {
				E1 = irfdata[index][1];
				E2 = irfdata[index+1][1];
				index++;
			}
			double P1 = Math.exp(-1.0 * dt/params[1]);
			double S1 = params[0]*(dt/2);
			double P2 = Math.exp(-1.0 * dt/params[3]);
			double S2 = params[2]*(dt/2);
			double P3 = Math.exp(-1.0 * dt/params[5]);
			double S3 = params[4]*(dt/2);
			double P4 = Math.exp(-1.0 * dt/params[7]);
			double S4 = params[6]*(dt/2);
			irf1 = irf1*P1 + S1*(E2 + E1*P1);
			irf2 = irf2*P2 + S2*(E2 + E1*P2);
			irf3 = irf3*P3 + S3*(E2 + E1*P3);
			irf4 = irf4*P4 + S4*(E2 + E1*P4);
			y = offset + irf1 + irf2 + irf3 + irf4;
			if (xvalues[0]+1 >= tmax) {
				irf1 = 0.0;
				irf2 = 0.0;
				irf3 = 0.0;
				irf4 = 0.0;
				index = 0;
			}
		}
		return y;
	}
	
}
