/**
 * The TripleExponent class is a RegressionFunction that is used to
 * extract lifetime data from spectra.
 */	
class TripleExponent implements RegressionFunction {
			
	// class data
	private double irf1 = 0.0;
	private double irf2 = 0.0;
    private double irf3 = 0.0;
    private int index = 0;
	private double offset = 0.0;
	private double t0 = 0.0;
	private double dt = 1.0;
	private double tmax = 0.0;
	private float[][] irfdata = null;
	private boolean convolute = false;
	private boolean[] fix_params = null;
			
	/**
	 * With convolution, dt comes from the spacing of the first two IRF rows. The recurrence uses
	 * that one step throughout and needs at least two rows.
	 */
	public TripleExponent(double offset, double t0, double tmax, float[][] irfdata, boolean convolute, boolean[] fix_params) {
		this.offset = offset;
		this.t0 = t0;
		this.tmax = tmax;
		this.irfdata = irfdata;
		this.convolute = convolute;
		this.fix_params = fix_params;
		if (convolute) {
			dt = irfdata[1][0] - irfdata[0][0];
        }
	}

	/**
	 * Calculates the triple exponential function, convoluted with the
	 * IRF data when convolute is set. Without convolution:
	 *
	 *   Y = offset + A1 * exp( -(time-t0) / tau1) +
	 *                A2 * exp( -(time-t0) / tau2) +
	 *                A3 * exp( -(time-t0) / tau3)
	 *
	 * @param params the function parameters
	 *                   params[0] : A1
	 *                   params[1] : tau1
	 *                   params[2] : A2
	 *                   params[3] : tau2
	 *                   params[4] : A3
	 *                   params[5] : tau3
	 *               and the offset at params[6] or params[7] when it is not fixed
	 *
	 * @param xvalues the x value
	 */
	public double function(double[] params, double[] xvalues) {
		// When fix_params[1] is false the offset is fitted. It sits at params[7] if fix_params[0]
		// is also false, and at params[6] otherwise.
		double y = 0.0;
		if (!fix_params[1]) {
			if (!fix_params[0]) {
				offset = params[7];
			}
			else {
				offset = params[6];
			}
		}
		if (!convolute) {
			y = offset + params[0] * Math.exp(-(xvalues[0] - t0) / params[1]) +
				params[2] * Math.exp(-(xvalues[0] - t0) / params[3]) +
				params[4] * Math.exp(-(xvalues[0] - t0) / params[5]);
        }
        else {
			// Convolution is stateful: each call advances one IRF row and adds to irf1..irf3.
			// Calls must therefore arrive in increasing x order, and the state resets once x+1
			// reaches tmax.
			double dt = irfdata[1][0] - irfdata[0][0];
			double E1 = 0.0, E2 = 0.0;
			if (xvalues[0]+1 >= irfdata[0][0] - t0 && index + 1 < irfdata.length) {
				E1 = irfdata[index][1];
				E2 = irfdata[index+1][1];
                index++;
            }
			// Each component steps as irf = irf*P + A*dt/2*(E2 + E1*P) with P = exp(-dt/tau). For
			// example, dt=1 and tau=1 give P≈0.368.
			double P1 = Math.exp(-1.0 * dt/params[1]);
			double S1 = params[0]*(dt/2);
			double P2 = Math.exp(-1.0 * dt/params[3]);
			double S2 = params[2]*(dt/2);
			double P3 = Math.exp(-1.0 * dt/params[5]);
			double S3 = params[4]*(dt/2);
			irf1 = irf1*P1 + S1*(E2 + E1*P1);
            irf2 = irf2*P2 + S2*(E2 + E1*P2);
            irf3 = irf3*P3 + S3*(E2 + E1*P3);
			y = offset + irf1 + irf2 + irf3;
			if (xvalues[0]+1 >= tmax) {
				irf1 = 0.0;
				irf2 = 0.0;
                irf3 = 0.0;
                index = 0;
            }
        }
		return y;
    }
	
}
