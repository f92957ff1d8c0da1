/**
 * A class defining the double exponential decay equation for
 * non-linear fitting.
 */
class DoubleExponent implements RegressionFunction {

	/**
	 * Running convolution sums for the two decay terms, kept between calls, so calls must arrive
	 * in increasing time order within one pass.
	 */
	private double irf1 = 0.0;
	private double irf2 = 0.0;
	private int index = 0;

	private double offset = 0.0;
	private double t0 = 0.0;
	private double tmax = 0.0;

	private float[][] irfdata = null;
	private boolean convolute = false;
	private boolean[] fix_params = null;

	public DoubleExponent(double offset, double t0, double tmax,
												float[][] irfdata, boolean convolute, boolean[] fix_params) {
		this.offset = offset;
		this.t0 = t0;
		this.tmax = tmax;
		this.irfdata = irfdata;
		this.convolute = convolute;
		this.fix_params = fix_params;
	}

	public double function(double[] p, double[] x) {
		double y = 0.0;
		
		// Unless fix_params[1] is set, offset comes from p: slot 5, or slot 4 when fix_params[0]
		// is set.
		if (!fix_params[1]) {
			if (!fix_params[0])
				offset = p[5];
			else
				offset = p[4];
		}

		if (!convolute) {
			// Disregard IRF if convolute is not selected...
			y = offset + p[0] * Math.exp(-(x[0] - t0) / p[1]) +
					p[2] * Math.exp(-(x[0] - t0) / p[3]);
		}
		else {
			double dt = irfdata[1][0] - irfdata[0][0];
			double E1 = 0.0;
			double E2 = 0.0;
		
			if ((x[0] + 1.0) >= (irfdata[0][0] - t0)) {
				if ((index + 1) < irfdata.length) {
					E1 = irfdata[index][1];
					E2 = irfdata[index + 1][1];
					index++;
				}
			}
		
			// Each step decays the previous sum by exp(-dt/tau) and adds a trapezoid-rule area
			// over one IRF segment; e.g. dt 1 and tau 2 give P1 about 0.607.
			double P1 = Math.exp(- 1 * dt / p[1]);
			double S1 = p[0] * (dt / 2.0);
			double P2 = Math.exp(- 1 * dt / p[3]);
			double S2 = p[2] * (dt / 2.0);
		
			irf1 = this.irf1 * P1 + S1 * (E2 + E1 * P1);
			irf2 = this.irf2 * P2 + S2 * (E2 + E1 * P2);

			y = offset + irf1 + irf2;
		
			// Reset the convolution state at the end of the time range
			if ((x[0] + 1.0) >= tmax) {
				irf1 = 0.0;
				irf2 = 0.0;
				index = 0;
			}
		}
		return y;
	}
}
