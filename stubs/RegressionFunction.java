/**
 * Stand-in for the RegressionFunction interface of the simplex least-squares fitter that the
 * lifetime fit uses (not served by any registry): the model y = function(p, x) with x[0] the one
 * variable.
 */
public interface RegressionFunction {
    double function(double[] p, double[] x);
}
