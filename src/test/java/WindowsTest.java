/*
 * Exercises the secondary windows: the ROI of Streak View, the Pump-Probe image, worksheet and
 * profile, the regex maker of the XY importer, and the quantum yield standard of Emission View.
 * Setup goes through the shared InstruView and TestApp helpers, and results are read from private
 * fields by name. streak and pumpProbeView build the synthetic inputs that ViewsTest also uses.
 * Each test disposes or hides the windows it opens, because the InstruView stays alive across
 * tests.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The windows opened from Streak View, Pump-Probe View, the XY importer and Emission View.
 */
public class WindowsTest {
    /**
     * Each test gets a new temporary folder, removed after it runs.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static InstruView iv;

    @BeforeClass public static void start() throws Exception {
        // Only the first call needs to start the application. pumpProbeView calls TestApp.start
        // again and gets an InstruView to open the view from.
        iv = TestApp.start();
    }

    /** A streak image: wavelengths 400.. in row 0, times 0.. in column 0, every value 1. */
    static SpectraData streak(int w, int h) {
        // One extra row and one extra column hold the axis labels, and data[0][0] stays 0.
        float[][] data = new float[h + 1][w + 1];
        // For w = 100, the wavelengths run 400..499.
        for (int i = 1; i <= w; i++) data[0][i] = 399 + i;
        for (int j = 1; j <= h; j++) {
            data[j][0] = j - 1;
            for (int i = 1; i <= w; i++) data[j][i] = 1;
        }
        // The first five entries follow the grid: for 100 x 80 they are 400, 499, 0, 79 and 8000.
        String[] header = {"400", "" + (399 + w), "0", "" + (h - 1), "" + (w * h), "532", "1", "1", "Unknown", "None", "ps"};
        String[] meta = {"org", "lab", "owner", "email", "Hamamatsu StreakScope", "mm-dd-yyyy", "00", ""};
        SpectraData sd = new SpectraData("streak", "streak", header, meta, data, (float[][]) null);
        sd.set3D(true);
        return sd;
    }

    @Test public void streakViewRoiDraggedOnTheImage() throws Exception {
        // Empties the panel first, so the new spectrum is at index 0 whatever earlier tests added.
        iv.streakCameraPanel.getExperimentData().removeAll();
        iv.streakCameraPanel.addSpectraData(streak(100, 80));
        TestApp.select(iv.streakCameraPanel, 0);
        iv.showStreakViewDialog();
        StreakViewDialog view = (StreakViewDialog) TestApp.window("Streak View (streak)");
        ImagePanel image = TestApp.find(view.getContentPane(), ImagePanel.class);
        // panel (10,5)-(30,25) at scale 2 is columns 20..59 and rows 10..49
        TestApp.drag(image, 30, 25, 10, 5);
        assertEquals("419.0", ((JTextField) TestApp.get(view, "wl1TF")).getText());
        assertEquals("458.0", ((JTextField) TestApp.get(view, "wl2TF")).getText());
        SpectraData roi = view.getSpectraData();
        // The 40 columns 20..59 become 40 points, with wavelengths from 419 to 458 as the fields
        // show.
        assertEquals(40, roi.getData().length);
        assertEquals(419f, roi.getData()[0][0], 0f);
        assertEquals(39f, roi.getData()[0][1], 0f);
        view.dispose();
    }

    /** 60 normalized pump-probe spectra, 20 wavelengths each, delays 0, 10, 20, ... */
    static PumpProbeView pumpProbeView() throws Exception {
        // Each spectrum is a line through zero at 510 nm whose slope grows with the index. For
        // example, spectrum 0 at 500 nm is -0.01, and spectrum 59 there is -0.6.
        SpectraData[] sda = new SpectraData[60];
        for (int i = 0; i < sda.length; i++) {
            float[][] xy = new float[20][2];
            for (int j = 0; j < xy.length; j++) {
                xy[j][0] = 500 + j;
                xy[j][1] = (j - 10) * 0.001f * (i + 1);
            }
            sda[i] = TestApp.spectrum("ntf-" + i, "pump-probe", xy);
            // The delays are 0, 10, ..., 590, one per spectrum, in index order.
            sda[i].setDelay("" + (i * 10));
        }
        TestApp.start().showPumpProbeViewDialog();
        PumpProbeView view = (PumpProbeView) TestApp.window("Pump-Probe View");
        view.setSpectraData(sda);
        return view;
    }

    @Test public void pumpProbeImageRoiDragged() throws Exception {
        PumpProbeView view = pumpProbeView();
        TestApp.press(view.getContentPane(), "image");
        PumpProbeImageDialog dialog = (PumpProbeImageDialog) TestApp.window("PumpProbe Image");
        PumpProbeImagePanel image = TestApp.find(dialog.getContentPane(), PumpProbeImagePanel.class);
        // The drag goes left to right and top to bottom, from (2, 3) to (50, 10), and the labels
        // report the data range it covers.
        TestApp.drag(image, 2, 3, 50, 10);
        assertEquals("502.0", ((JLabel) TestApp.get(dialog, "minWlLB")).getText());
        assertEquals("30.0", ((JLabel) TestApp.get(dialog, "minTLB")).getText());
        assertEquals("519.0", ((JLabel) TestApp.get(dialog, "maxWlLB")).getText());
        assertEquals("100.0", ((JLabel) TestApp.get(dialog, "maxTLB")).getText());
        dialog.dispose();
        view.dispose();
    }

    @Test public void pumpProbeWorksheetShowsSpectraAndProfiles() throws Exception {
        PumpProbeView view = pumpProbeView();
        ((JTextField) TestApp.get(view, "profileTF")).setText("900"); // no sample near it: no profile
        TestApp.press(view.getContentPane(), "profile");
        // Still exactly the 60 input spectra, so the failed profile added nothing to the list.
        assertEquals(60, ((java.util.Vector) TestApp.get(view, "sdVector")).size());
        ((JTextField) TestApp.get(view, "profileTF")).setText("505");
        TestApp.press(view.getContentPane(), "profile");
        TestApp.press(view.getContentPane(), "view");
        PumpProbeWorksheet sheet = (PumpProbeWorksheet) TestApp.window("Pump-Probe Worksheet");
        javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) TestApp.get(sheet, "tabbedPane");
        JTable[] tables = new JTable[2];
        for (int i = 0; i < 2; i++) tables[i] = (JTable) ((javax.swing.JScrollPane) tabs.getComponentAt(i)).getViewport().getView();
        // One wavelength column plus one column per spectrum, and one row per wavelength.
        assertEquals(61, tables[0].getColumnCount());
        assertEquals(20, tables[0].getRowCount());
        assertEquals("500.0", tables[0].getValueAt(0, 0));
        // Time and intensity columns, with one row per spectrum. Row 1 is spectrum 1, whose delay
        // is 10.
        assertEquals(2, tables[1].getColumnCount());
        assertEquals(60, tables[1].getRowCount());
        assertEquals("10.0", tables[1].getValueAt(1, 0));
        sheet.dispose();
        view.dispose();
    }

    @Test public void regexMakerSetsTheImporterPattern() throws Exception {
        // the importer splits the untrimmed line, so the pattern leaves the indented line out
        File file = TestApp.write(tmp.getRoot(), "spaced.txt", "Sample Run\nnm Abs\n  800 0.05\n801 0.07\n");
        XYDataImporterDialog importer = (XYDataImporterDialog) TestApp.get(iv, "xydataImporterDialog");
        importer.setFiles(new File[] {file});
        TestApp.press(importer.getContentPane(), "regexmaker");
        RegexMakerDialog maker = (RegexMakerDialog) TestApp.get(importer, "regexMakerDialog");
        ((javax.swing.JComboBox) TestApp.get(maker, "delimiterCB")).setSelectedIndex(2);
        TestApp.press(maker.getContentPane(), "build");
        // Of the four lines, "Sample Run" and "nm Abs" are not numeric and "  800 0.05" is
        // indented, so only "801 0.07" matches.
        assertTrue(((javax.swing.JTextArea) TestApp.get(maker, "textArea")).getText().contains("1 of 4 lines match"));
        TestApp.press(maker.getContentPane(), "set");
        assertEquals("\\s+", ((JTextField) TestApp.get(importer, "delimiterTF")).getText());
        TestApp.press(importer.getContentPane(), "import_files");
        // The import runs in the background, so the result field is polled until it is set.
        assertTrue(TestApp.waitFor(() -> TestApp.get(importer, "sda") != null));
        float[][] xy = ((SpectraData[]) TestApp.get(importer, "sda"))[0].getData();
        assertEquals(1, xy.length);
        // The one point read is 801 nm with 0.07, the line the pattern matched.
        assertEquals(0.07f, xy[0][1], 0f);
        TestApp.press(importer.getContentPane(), "cancel"); // clears the file list
        // With the file list emptied, the button must still open the maker.
        TestApp.press(importer.getContentPane(), "regexmaker");
        assertTrue(maker.isVisible());
        maker.setVisible(false);
        importer.setVisible(false);
    }

    @Test public void quantumYieldStandardSetsTheReferenceEmission() throws Exception {
        float[][] xy = {{400, 1}, {401, 2}};
        iv.emissionPanel.setExperimentData(new ExperimentData("emission", new String[] {"o", "l", "w", "e", "d"}));
        // Two emission spectra with the same points, told apart only by name.
        iv.emissionPanel.addSpectraData(new SpectraData[] {TestApp.spectrum("em1", "Em", xy), TestApp.spectrum("em2", "Em", xy)});
        TestApp.select(iv.emissionPanel, 0, 1);
        iv.absorptionPanel.setExperimentData(new ExperimentData("absorption", new String[] {"o", "l", "w", "e", "d"}));
        iv.absorptionPanel.addSpectraData(TestApp.spectrum("abs", "transmission", xy));
        TestApp.select(iv.absorptionPanel, 0);
        iv.showEmissionViewDialog();
        EmissionViewDialog saving = (EmissionViewDialog) TestApp.get(iv, "emissionViewDialog");
        // Adds the selected emission spectra and the selected absorption spectrum to the dialog
        // before it is saved as a standard.
        TestApp.press(saving.getContentPane(), "add1");
        TestApp.press(saving.getContentPane(), "add2");
        File file = new File(tmp.getRoot(), "standard.sdl");
        TestApp.chooseLater(file);
        TestApp.press(saving.getContentPane(), "save_standard");
        saving.dispose();

        // A new dialog is taken from the InstruView after the first is disposed. Its list can only
        // come from the file saved above.
        iv.showEmissionViewDialog();
        EmissionViewDialog view = (EmissionViewDialog) TestApp.get(iv, "emissionViewDialog");
        TestApp.chooseLater(file);
        TestApp.press(view.getContentPane(), "open_standard");
        TestApp.press(view.getContentPane(), "qys");
        QuantumYieldStandardDialog dialog = (QuantumYieldStandardDialog) TestApp.window("Quantum Yield Standard");
        javax.swing.JList list = (javax.swing.JList) TestApp.get(dialog, "emList");
        // Both emission spectra saved in the standard are offered.
        assertEquals(2, list.getModel().getSize());
        list.setSelectedIndex(1);
        TestApp.press(dialog.getContentPane(), "set");
        java.util.Vector emData1 = (java.util.Vector) TestApp.get(view, "emData1");
        // Choosing the second entry makes em2 the first emission reference.
        assertEquals("em2", ((SpectraData) emData1.elementAt(0)).getName());
        dialog.dispose();
        view.dispose();
    }
}
