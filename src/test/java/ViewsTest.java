/*
 * Drives the Streak View, Lifetime Fit and Pump-Probe View dialogs of one shared InstruView
 * through TestApp helpers, which press controls by a string key and read private fields by name.
 * Each test builds its own input arrays, opens a window, acts on it, checks saved files, fit
 * results or computed spectra, and then disposes the windows it opened. streakView and decayFit
 * are shared setup. The helpers depend on the last window opened, so each test finds its dialog by
 * title right after showing it.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Streak View, Lifetime Fit and Pump-Probe View.
 */
public class ViewsTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so saved files never leak
     * between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set once in start and shared by every test, so each test must dispose its own dialogs to
     * leave the application clean.
     */
    static InstruView iv;

    @BeforeClass public static void start() throws Exception {
        iv = TestApp.start();
    }

    static StreakViewDialog streakView() throws Exception {
        iv.streakCameraPanel.setExperimentData(new ExperimentData("streak", new String[] {"o", "l", "w", "e", "d"}));
        iv.streakCameraPanel.addSpectraData(WindowsTest.streak(100, 80));
        TestApp.select(iv.streakCameraPanel, 0);
        iv.showStreakViewDialog();
        // The title carries the name of the selected spectrum, "streak".
        return (StreakViewDialog) TestApp.window("Streak View (streak)");
    }

    @Test public void streakViewSavesItsImage() throws Exception {
        StreakViewDialog view = streakView();
        File png = new File(tmp.getRoot(), "streak.png");
        TestApp.chooseLater(png);
        TestApp.press(view.getContentPane(), "saveimage");
        BufferedImage image = ImageIO.read(png);
        // The grid holds 100 wavelengths by 80 times plus a label row and a label column, so a 100
        // x 80 image means the labels are not drawn as pixels.
        assertEquals(100, image.getWidth());
        assertEquals(80, image.getHeight());
        // The mask keeps the lowest 8 bits of the packed RGB value. With every value 1, the centre
        // pixel must read 255 there.
        assertEquals(255, image.getRGB(50, 40) & 0xff);
        view.dispose();
    }

    static LifeTimeFitDialog decayFit(float offset) throws Exception {
        float[][] xy = new float[200][2];
        // A decay of amplitude 1000 and lifetime 20 on top of offset. For example, at i = 20 it is
        // offset + 1000 / e, about offset + 367.9.
        for (int i = 0; i < xy.length; i++) { xy[i][0] = i; xy[i][1] = offset + (float) (1000 * Math.exp(-i / 20.0)); }
        LifeTimeFitDialog dialog = LifeTimeFitTest.openFit(xy);
        ((JRadioButton) TestApp.get(dialog, "comp1RB")).setSelected(true);
        return dialog;
    }

    @Test public void streakSlicesKeepTheChosenRoiDirection() throws Exception {
        StreakViewDialog view = streakView();
        // The drag runs from the lower-right corner back to the upper-left, so the ROI is built
        // from a reversed drag.
        TestApp.drag(TestApp.find(view.getContentPane(), ImagePanel.class), 30, 25, 10, 5);
        ((JTextField) TestApp.get(view, "sliceTF")).setText("10");
        TestApp.press(view.getContentPane(), "wslice");
        // Index 0 of the direction buttons means horizontal.
        assertEquals(0, TestApp.get(view, "direction")); // the horizontal button is still the one selected
        view.dispose();
    }

    @Test public void fitStartFindsTheHalfHeightAboveTheBackground() throws Exception {
        float[][] xy = new float[40][2];
        // The background is 100 and the top is 1000, so half height above the background is 100 +
        // 450 = 550, first reached at i = 4.
        for (int i = 0; i < xy.length; i++) { xy[i][0] = i; xy[i][1] = i < 3 ? 100 : i == 3 ? 200 : i == 4 ? 550 : 1000; }
        LifeTimeFitDialog dialog = LifeTimeFitTest.openFit(xy);
        String t0 = ((JTextField) TestApp.get(dialog, "t0TF")).getText();
        dialog.dispose();
        assertEquals("4.0", t0);
    }

    @Test public void lifetimeFitSavesResultsAndTable() throws Exception {
        LifeTimeFitDialog dialog = decayFit(0);
        ((JCheckBox) TestApp.get(dialog, "fix_offsetCB")).setSelected(true);
        LifeTimeFitTest.text(dialog, "offsetTF", "0");
        LifeTimeFitTest.text(dialog, "amp1TF", "900");
        LifeTimeFitTest.text(dialog, "tau1TF", "15");
        TestApp.press(dialog.getContentPane(), "fit");
        File out = new File(tmp.getRoot(), "fit.txt");
        TestApp.chooseLater(out);
        TestApp.press(dialog.getContentPane(), "save");
        String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        // The saved file begins with the results text shown in the dialog, followed by the data
        // table.
        assertTrue(text.startsWith(((JTextArea) TestApp.get(dialog, "textArea")).getText()));
        assertTrue(text.contains("tau1 : "));
        // The first data row is time 0 with 1000. The fitted columns start at time 1 with 1000 *
        // exp(-1 / 20) = 951.229, so the fit must have reached amplitude 1000 and lifetime 20.
        assertTrue(text, text.contains("Time\tIntensity\tTime\tFitted Intensity\tResidual\n0.0\t1000.0\t1.0\t951.229"));
        // The parent folder "missing" does not exist, so the file cannot be created.
        File missing = new File(tmp.getRoot(), "missing/fit.txt");
        TestApp.chooseLater(missing);
        TestApp.press(dialog.getContentPane(), "save"); // cannot be opened: reported, nothing written
        assertFalse(missing.exists());
        dialog.dispose();
    }

    @Test public void fitWithFixedShiftStartsFromTheTypedOffset() throws Exception {
        // the typed start is an exact fit of a flat line, so a fit that starts there stays there
        float[][] xy = new float[100][2];
        for (int i = 0; i < xy.length; i++) { xy[i][0] = i; xy[i][1] = 100; }
        LifeTimeFitDialog dialog = LifeTimeFitTest.openFit(xy);
        ((JRadioButton) TestApp.get(dialog, "comp1RB")).setSelected(true);
        ((JCheckBox) TestApp.get(dialog, "fix_shiftCB")).setSelected(true);
        ((JCheckBox) TestApp.get(dialog, "fix_offsetCB")).setSelected(false);
        LifeTimeFitTest.text(dialog, "offsetTF", "100");
        LifeTimeFitTest.text(dialog, "amp1TF", "0");
        LifeTimeFitTest.text(dialog, "tau1TF", "10");
        TestApp.press(dialog.getContentPane(), "fit");
        String results = ((JTextArea) TestApp.get(dialog, "textArea")).getText();
        // With amplitude 0 the model is the offset alone, so the chi-square at the start is zero
        // and the results keep the typed values.
        assertTrue(results, results.contains("Offset : 100.0\namp1 : 0.0\ntau1 : 10.0\n"));
        dialog.dispose();
    }

    @Test public void pumpProbeFitOpensOnTheTimeProfile() throws Exception {
        PumpProbeView view = WindowsTest.pumpProbeView();
        ((JTextField) TestApp.get(view, "profileTF")).setText("505");
        TestApp.press(view.getContentPane(), "profile");
        TestApp.press(view.getContentPane(), "fitprofile");
        LifeTimeFitDialog fit = (LifeTimeFitDialog) TestApp.window("Lifetime Fit ( Time Profile )");
        SpectraData tp = (SpectraData) TestApp.get(fit, "spectraData");
        assertEquals("TP", tp.getName());
        // One point per spectrum, and pumpProbeView supplies 60 spectra.
        assertEquals(60, tp.getData().length);
        fit.dispose();
        view.dispose();
    }

    @Test public void pumpProbeRunReportsCompletion() throws Exception {
        float[][] ones = new float[20][2];
        // Spectra and references are all ones over 500..519 nm, so the run has real data but
        // nothing to compare. Only completion is checked.
        for (int j = 0; j < ones.length; j++) { ones[j][0] = 500 + j; ones[j][1] = 1; }
        SpectraData ref = TestApp.spectrum("ref", "pump-probe", ones);
        ref.setReferenceData(ones);
        SpectraData pp = TestApp.spectrum("pp1", "pump-probe", ones);
        pp.setReferenceData(ones);
        iv.showPumpProbeViewDialog();
        PumpProbeView view = (PumpProbeView) TestApp.window("Pump-Probe View");
        view.setSpectraData(new SpectraData[] {ref, pp});
        TestApp.press(view.getContentPane(), "run");
        JLabel run = (JLabel) TestApp.get(view, "runlabel");
        // The run finishes off the event thread, so the label is polled until it reads "Done".
        assertTrue(TestApp.waitFor(() -> run.getText().equals("Done")));
        view.dispose();
    }

    /**
     * Twenty points at 500..519 nm, all at height y.
     */
    static float[][] flat(float y) {
        float[][] xy = new float[20][2];
        for (int j = 0; j < xy.length; j++) { xy[j][0] = 500 + j; xy[j][1] = y; }
        return xy;
    }

    @Test public void pumpProbeRunWithTwoReferencesAndAnEmptyRange() throws Exception {
        SpectraData ref = TestApp.spectrum("ref1", "pump-probe", flat(4)), background = TestApp.spectrum("ref2", "pump-probe", flat(1));
        SpectraData pp = TestApp.spectrum("pp1", "pump-probe", flat(3));
        ref.setReferenceData(flat(1));
        background.setReferenceData(flat(1));
        pp.setReferenceData(flat(3));
        iv.showPumpProbeViewDialog();
        PumpProbeView view = (PumpProbeView) TestApp.window("Pump-Probe View");
        // The first two spectra are passed as references.
        view.setSpectraData(new SpectraData[] {ref, background, pp});
        TestApp.press(view.getContentPane(), "run");
        JLabel run = (JLabel) TestApp.get(view, "runlabel");
        assertTrue(TestApp.waitFor(() -> run.getText().equals("Done")));
        java.util.Vector results = (java.util.Vector) TestApp.get(view, "sdVector");
        // ((3 - 1) / (3 - 1)) * (4 / 1)
        assertEquals(Math.log10(4), ((SpectraData) results.get(0)).getData()[0][1], 1e-6);

        // The same spectra are loaded again before the second run, so that run starts from this
        // input.
        view.setSpectraData(new SpectraData[] {ref, background, pp});
        ((JTextField) TestApp.get(view, "minwlTF")).setText("600");
        ((JTextField) TestApp.get(view, "maxwlTF")).setText("700");
        TestApp.press(view.getContentPane(), "run");
        assertTrue(TestApp.waitFor(() -> run.getText().equals("Done")));
        // The range 600..700 nm holds none of the 500..519 nm points, so no result spectrum is
        // produced.
        assertEquals(0, ((java.util.Vector) TestApp.get(view, "sdVector")).size());
        // nothing in the list: Profile says so, Export writes an empty file
        TestApp.later(javax.swing.JOptionPane.class, pane -> pane.setValue(javax.swing.JOptionPane.OK_OPTION));
        TestApp.press(view.getContentPane(), "profile");
        File out = new File(tmp.getRoot(), "empty.txt");
        TestApp.chooseLater(out);
        TestApp.press(view.getContentPane(), "export");
        assertTrue(out.exists());
        view.dispose();
    }

    @Test public void pumpProbePlotPointFillsTheWavelength() throws Exception {
        PumpProbeView view = WindowsTest.pumpProbeView();
        TestApp.select(view, 0);
        TestApp.press(view.getContentPane(), "plot");
        PlotDialog plot = (PlotDialog) TestApp.get(view, "plotDialog");
        ChartPanel chart = (ChartPanel) TestApp.get(plot, "currentChartPanel");
        // Moving the crosshair on the chart must copy its x value into the profile field.
        chart.getChart().getXYPlot().setDomainCrosshairValue(507);
        assertEquals("507.0", ((JTextField) TestApp.get(view, "profileTF")).getText());
        plot.dispose();
        view.dispose();
    }
}
