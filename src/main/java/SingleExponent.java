/**
 * Provides the functional support for single exponential decay plus offset.
 */


class SingleExponent implements RegressionFunction{

   /**
    * irf1 and index carry the convolution sum between calls, so each curve must be evaluated point
    * by point in ascending x. The state resets only when x[0]+1 reaches tmax.
    */
   private double irf1 = 0.0;
   private int index = 0;
   private double offset = 0.0;
   private double tmax = 0.0;
   private double t0 = 0.0;
   private float[][] irfdata = null;
   private boolean convolute = false;
   private boolean[] fix_params = null;


   public SingleExponent(double offset, double t0, double tmax,
                         float[][] irfdata, boolean convolute, boolean[] fix_params){
      this.offset = offset;
      this.t0 = t0;
      this.tmax = tmax;
      this.irfdata = irfdata;
      this.convolute = convolute;
      this.fix_params = fix_params;
   }


   public double function(double[] p, double[] x){

      double y=0;
      double dt, P, S, E1, E2;

      // Where offset sits in p depends on whether parameter 0 is free: p[3] if it is, p[2] if it
      // is fixed. When fix_params[1] is set, the constructor offset is kept.
      if (!fix_params[1]){
         if (!fix_params[0]) offset = p[3];
         else offset = p[2];
      }


      if (!convolute){
         // Yo + A*exp(-(t-t0)/T) where A=p[0]; T=p[1]; t=x[0]
         y = offset + p[0] *  Math.exp(-(x[0]-t0)/p[1]);
      } else {
         // Stepwise (trapezoidal) convolution of the IRF with the exponential decay;
         // the running sum is reset once the last point (tmax) is reached.
         dt = irfdata[1][0] - irfdata[0][0];
         E1 = 0.0;
         E2 = 0.0;
         // Before the IRF start or past its last sample, no new IRF area is added, but the running
         // sum still decays through P.
         if ( ( (x[0]+1.0) < (irfdata[0][0]-t0)) || (index+1 >= irfdata.length) ){
            E1 = 0.0;
            E2 = 0.0;
         } else {
            E1 = irfdata[index][1];
            E2 = irfdata[index+1][1];
            index++;
         }
         // P is the decay over one step. For example, dt=1 and p[1]=2 give P≈0.607.
         P =  Math.exp(-1.0*dt/p[1]);
         S = p[0] * (dt/2.0);
         irf1 = irf1*P + S*(E2 + E1*P);

         y = offset + irf1;

         if ( (x[0]+1.0) >= tmax){
            irf1 = 0.0;
            index = 0;
         }
      }

      return y;
   }

}
