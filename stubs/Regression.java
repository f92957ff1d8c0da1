import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.SimpleValueChecker;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

/**
 * Stand-in for the Regression class of the simplex least-squares fitter that the lifetime fit
 * uses (not served by any registry). simplex() minimises the weighted chi-square with the
 * Nelder-Mead simplex of commons-math3. Every evaluation is one full pass over the points in
 * ascending order, as the stateful exponent functions need.
 */
public class Regression {
    private double[] x;
    private double[] y;
    private double[] w;
    private int nmax = 3000;
    private boolean trueFreq = false;
    private double[] coeff;
    private double[] ycalc;
    private double chiSquare;
    private int niter;

    public Regression(double[] x, double[] y, double[] sdev) {
        this.x = x;
        this.y = y;
        this.w = sdev;
    }
    public void setNmax(int nmax) {
        this.nmax = nmax;
    }
    /**
     * When set, the y values are counts: each point is weighted by sqrt(|y|), 1 where y is 0.
     */
    public void setTrueFreq(boolean trueFreq) {
        this.trueFreq = trueFreq;
    }
    public void simplex(final RegressionFunction f, double[] start, double[] step) {
        if (trueFreq) {
            w = new double[y.length];
            for (int i = 0; i < y.length; i++) {
                w[i] = (y[i] == 0) ? 1.0 : Math.sqrt(Math.abs(y[i]));
            }
        }
        MultivariateFunction chi = new MultivariateFunction() {
            public double value(double[] p) {
                return evaluate(f, p);
            }
        };
        // A simplex can stall before the minimum, so it is restarted from its best point until a
        // restart no longer lowers the chi-square or the iteration limit is used up.
        coeff = start;
        niter = 0;
        double last = Double.MAX_VALUE;
        while (niter < nmax) {
            SimplexOptimizer optimizer = new SimplexOptimizer(new SimpleValueChecker(1e-10, 1e-30, nmax - niter));
            PointValuePair best = optimizer.optimize(new MaxEval(Integer.MAX_VALUE), new ObjectiveFunction(chi),
                    GoalType.MINIMIZE, new InitialGuess(coeff), new NelderMeadSimplex(step));
            niter += optimizer.getIterations();
            coeff = best.getPoint();
            if (best.getValue() >= last * (1 - 1e-10)) break;
            last = best.getValue();
        }
        chiSquare = evaluate(f, coeff);
    }
    private double evaluate(RegressionFunction f, double[] p) {
        double[] calc = new double[x.length];
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            calc[i] = f.function(p, new double[] {x[i]});
            double r = (y[i] - calc[i]) / w[i];
            sum += r * r;
        }
        ycalc = calc;
        return sum;
    }
    public double[] getCoeff() {
        return coeff;
    }
    public double[] getYcalc() {
        return ycalc;
    }
    public double[] getWeightedResiduals() {
        double[] res = new double[y.length];
        for (int i = 0; i < y.length; i++) {
            res[i] = (y[i] - ycalc[i]) / w[i];
        }
        return res;
    }
    public int getNiter() {
        return niter;
    }
    public double getReducedChiSquare() {
        return chiSquare / (y.length - coeff.length);
    }
}
