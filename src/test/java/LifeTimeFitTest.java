/*
 * Builds a synthetic decay from four exponentials, loads it into the XY data panel, and runs the
 * lifetime fit dialog by setting its fields and pressing fit. It then reads each fitted lifetime
 * back out of the results text and compares it with the true value.
 */
import static org.junit.Assert.*;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Tools > Lifetime Fit on an XY data decay.
 */
public class LifeTimeFitTest {

    /**
     * Starts the application through TestApp.start, replaces the XY data with a single "decay"
     * spectrum, selects that spectrum, and finds the dialog by its title.
     */
    static LifeTimeFitDialog openFit(float[][] xy) throws Exception {
        InstruView iv = TestApp.start();
        iv.xydataPanel.getExperimentData().removeAll();
        iv.xydataPanel.addSpectraData(TestApp.spectrum("decay", "xydata", xy));
        TestApp.select(iv.xydataPanel, 0);
        iv.showLifeTimeFitDialog();
        LifeTimeFitDialog dialog = (LifeTimeFitDialog) TestApp.window("Lifetime Fit ( XYData Profile )");
        assertNotNull(dialog);
        return dialog;
    }

    static void text(Object dialog, String field, String value) throws Exception {
        ((JTextField) TestApp.get(dialog, field)).setText(value);
    }

    @Test public void fourComponentFitFindsTheLifetimes() throws Exception {
        double[] amp = {400, 300, 200, 100};
        double[] tau = {2, 10, 50, 250};
        float[][] xy = new float[600][2];
        for (int i = 0; i < xy.length; i++) {
            double y = 0;
            // At x = 0 the value is 400 + 300 + 200 + 100 = 1000, and the slow 250 component
            // dominates the late points.
            for (int k = 0; k < 4; k++) y += amp[k] * Math.exp(-i / tau[k]);
            xy[i][0] = i;
            xy[i][1] = (float) y;
        }
        LifeTimeFitDialog dialog = openFit(xy);
        ((JRadioButton) TestApp.get(dialog, "comp4RB")).setSelected(true);
        ((JCheckBox) TestApp.get(dialog, "fix_shiftCB")).setSelected(true);
        ((JCheckBox) TestApp.get(dialog, "fix_offsetCB")).setSelected(true);
        text(dialog, "offsetTF", "0");
        // Amplitude and lifetime guesses for components 1 to 4 come in pairs, and each lifetime
        // guess is off from the true one.
        String[] start = {"300", "3", "300", "8", "300", "40", "150", "200"};
        for (int k = 0; k < 4; k++) {
            text(dialog, "amp" + (k + 1) + "TF", start[2 * k]);
            text(dialog, "tau" + (k + 1) + "TF", start[2 * k + 1]);
        }
        TestApp.press(dialog.getContentPane(), "fit");
        String results = ((JTextArea) TestApp.get(dialog, "textArea")).getText();
        double[] found = new double[4];
        for (int k = 0; k < 4; k++) {
            // Takes the number that follows "tauN : " up to the end of its line.
            found[k] = Double.parseDouble(results.split("tau" + (k + 1) + " : ")[1].split("\n")[0]);
        }
        // Sorted because the fit can report the components in any order. The tolerance is 5
        // percent of each true lifetime, for example 12.5 for 250.
        java.util.Arrays.sort(found);
        for (int k = 0; k < 4; k++) {
            assertEquals(tau[k], found[k], tau[k] * 0.05);
        }
        dialog.dispose();
    }
}
