/*
 * Drives the Emission View dialog of one shared application, started once in start(), mostly
 * through fields read by name with TestApp.get and buttons pressed by action command. Tests that
 * need spectra first set new emission experiment data on the panel and select spectra, so they
 * start from their own lists; open() returns whatever dialog showEmissionViewDialog leaves in the
 * emissionViewDialog field. Two tests call EmissionView directly with straight-line spectra built
 * by line(), whose areas and ratios can be checked by hand.
 */
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > Emission View.
 */
public class EmissionViewTest {
    /**
     * Shared by all tests, so panel and dialog state set by one test carries over to the tests run
     * after it.
     */
    static InstruView iv;

    @BeforeClass public static void start() throws Exception {
        iv = TestApp.start();
    }

    static EmissionViewDialog open() throws Exception {
        iv.showEmissionViewDialog();
        return (EmissionViewDialog) TestApp.get(iv, "emissionViewDialog");
    }

    /** y = f(x) from x0 to x1 in steps of 1 */
    static float[][] line(int x0, int x1, float y0, float slope) {
        // line(400, 410, 1, 0) gives 11 points at x = 400..410, all with y = 1; with slope 1, y
        // runs from 1 to 11.
        float[][] xy = new float[x1 - x0 + 1][2];
        for (int i = 0; i < xy.length; i++) { xy[i][0] = x0 + i; xy[i][1] = y0 + slope * i; }
        return xy;
    }

    @Test public void copyPutsTheRateTableOnTheClipboard() throws Exception {
        EmissionViewDialog view = open();
        JTextField[][] rate = (JTextField[][]) TestApp.get(view, "rateTF");
        String[] row = {"dye", "0.5", "2.0", "ns", "2.5E8", "2.5E8"};
        // Fills only the first row of the rate table; the other rows stay empty.
        for (int j = 0; j < row.length; j++) rate[0][j].setText(row[j]);
        TestApp.press(view.getContentPane(), "copy");
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        String[] lines = copied.split("\n");
        assertEquals("Name\tQD\tLifetime\tUnits\tkr\tknr", lines[0]);
        assertEquals("dye\t0.5\t2.0\tns\t2.5E8\t2.5E8", lines[1]);
        // Every rate row yields a line, filled or not, plus one header line.
        assertEquals(rate.length + 1, lines.length);

        // Clear keeps the unit the Time Units box shows: 0.5 / 2 ns
        TestApp.find(view.getContentPane(), JTabbedPane.class).setSelectedIndex(1);
        ((javax.swing.JComboBox) TestApp.get(view, "unitsCB")).setSelectedItem("ns");
        TestApp.press(view.getContentPane(), "clear");
        rate[0][1].setText("0.5");
        rate[0][2].setText("2");
        TestApp.press(view.getContentPane(), "calculate");
        // The tolerance of 1e3 is tiny next to 2.5e8, so any other unit scaling would fail this
        // check.
        assertEquals(2.5e8, Double.parseDouble(rate[0][4].getText()), 1e3);
        view.dispose();
    }

    @Test public void removeAfterClearOrSetWhileEditing() throws Exception {
        iv.emissionPanel.setExperimentData(new ExperimentData("emission", new String[] {"o", "l", "w", "e", "d"}));
        iv.emissionPanel.addSpectraData(new SpectraData[] {TestApp.spectrum("a", "Em", line(400, 410, 1, 0)), TestApp.spectrum("b", "Em", line(400, 410, 1, 0))});
        // Both spectra are selected, so add3 puts two entries into the list.
        TestApp.select(iv.emissionPanel, 0, 1);
        EmissionViewDialog view = open();
        TestApp.find(view.getContentPane(), JTabbedPane.class).setSelectedIndex(2);
        TestApp.press(view.getContentPane(), "add3");
        JList list = (JList) TestApp.get(view, "emList2");
        // The selection is made on the event thread and awaited, so it is in place before Clear is
        // pressed.
        javax.swing.SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        TestApp.press(view.getContentPane(), "clear");
        TestApp.select(iv.emissionPanel, 0);
        TestApp.press(view.getContentPane(), "add3");
        TestApp.press(view.getContentPane(), "remove3"); // nothing is selected since Clear
        assertEquals(1, list.getModel().getSize());

        TestApp.press(view.getContentPane(), "parameters");
        java.awt.Window dialog = TestApp.window("Calculation Parameters");
        javax.swing.JTable table = TestApp.find((java.awt.Container) dialog, javax.swing.JTable.class);
        table.editCellAt(0, 1);
        ((JTextField) table.getEditorComponent()).setText("7");
        // Set is pressed while the cell is still being edited; the assertion requires the typed 7
        // to reach parameters3[0][0].
        TestApp.press((java.awt.Container) dialog, "set");
        assertEquals(7f, ((float[][]) TestApp.get(view, "parameters3"))[0][0], 0f);
        dialog.dispose();
        view.dispose();
    }

    @Test public void areaIsExactOverTheRange() throws Exception {
        EmissionView ev = new EmissionView(null);
        SpectraData flat = TestApp.spectrum("flat", "Em", line(590, 660, 2, 0));
        SpectraData ramp = TestApp.spectrum("ramp", "Em", line(590, 660, -10, 1));
        float[][] areas = ev.getRelativeIntensity(new SpectraData[] {flat, ramp}, 600, 650);
        // The flat line y = 2 over 50 nm gives 2 * 50 = 100.
        assertEquals(100f, areas[0][0], 1e-3f);
        // y = x - 600 from 600 to 650 is a triangle of area 50 * 50 / 2
        assertEquals(1250f, areas[1][0], 1e-3f);
    }

    @Test public void roPairsEqualWavelengths() throws Exception {
        EmissionView ev = new EmissionView(null);
        float[][] ab = line(400, 500, 1, -0.01f);
        float[][] cut = line(400, 500, 0, 0.5f);
        // wide holds the same points as cut, preceded by 20 points at 380..399 with y = 0, so
        // equal results show the points are paired by wavelength rather than by position.
        float[][] wide = new float[cut.length + 20][2];
        for (int i = 0; i < 20; i++) wide[i][0] = 380 + i;
        for (int i = 0; i < cut.length; i++) wide[i + 20] = cut[i].clone();
        double fromCut = ev.getRo(0.667f, 1.4f, 0.5f, 400, 480, 500, 0.001f, 1, cut, ab, "solution");
        double fromWide = ev.getRo(0.667f, 1.4f, 0.5f, 400, 480, 500, 0.001f, 1, wide, ab, "solution");
        assertTrue(fromCut > 0);
        // The tolerance is relative, one millionth of the first result.
        assertEquals(fromCut, fromWide, fromCut * 1e-6);
        // k_T = (1/tau_d)(I_d/I_da - 1)
        assertEquals(0.5, ev.getEnergyTransferProbability(2, 4, 2), 1e-9);
    }

    @Test public void clearEmptiesTheVisibleLists() throws Exception {
        iv.emissionPanel.setExperimentData(new ExperimentData("emission", new String[] {"o", "l", "w", "e", "d"}));
        iv.emissionPanel.addSpectraData(TestApp.spectrum("em", "Em", line(400, 410, 1, 1)));
        TestApp.select(iv.emissionPanel, 0);
        EmissionViewDialog view = open();
        JTabbedPane tabs = TestApp.find(view.getContentPane(), JTabbedPane.class);
        // Tabs 2 and 4 each have their own add command and list, named after the tab.
        for (int tab : new int[] {2, 4}) {
            tabs.setSelectedIndex(tab);
            TestApp.press(view.getContentPane(), tab == 2 ? "add3" : "add5");
            JList list = (JList) TestApp.get(view, tab == 2 ? "emList2" : "emList4");
            assertEquals(1, list.getModel().getSize());
            // the old model reads the emptied vector too, so the list must be handed a new one
            javax.swing.ListModel shown = list.getModel();
            TestApp.press(view.getContentPane(), "clear");
            assertNotSame(shown, list.getModel());
            assertEquals(0, list.getModel().getSize());
        }
        view.dispose();
    }

    @Test public void odResultsCopyPutsTheTableOnTheClipboard() throws Exception {
        java.util.Vector em = new java.util.Vector();
        em.add(TestApp.spectrum("dye", "Em", line(400, 410, 1, 0)));
        EmissionViewResultsDialog results = new EmissionViewResultsDialog(open(), "Relative Intensity", 2, em, new float[][] {{12345, 0.5f}});
        TestApp.press(results.getContentPane(), "copy");
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied, copied.startsWith("Data Name\tIntensity\tRelative Intensity\ndye\t"));
        results.dispose();
        // An empty result array must give a table with no rows rather than fail.
        results = new EmissionViewResultsDialog(open(), "Placeholder", 3, em, new float[0][0]);
        assertEquals(0, TestApp.find(results.getContentPane(), javax.swing.JTable.class).getRowCount());
        results.dispose();
    }

    /** The sensor tab with two emission spectra added from the panel and cleared results. */
    static EmissionViewDialog sensor() throws Exception {
        iv.emissionPanel.setExperimentData(new ExperimentData("emission", new String[] {"o", "l", "w", "e", "d"}));
        iv.emissionPanel.addSpectraData(new SpectraData[] {TestApp.spectrum("air", "Em", line(400, 800, 2, 0)),
                TestApp.spectrum("meoh", "Em", line(400, 800, 4, 0))});
        TestApp.select(iv.emissionPanel, 0, 1);
        EmissionViewDialog view = open();
        TestApp.find(view.getContentPane(), JTabbedPane.class).setSelectedIndex(4);
        // Clear runs before add5 so the sensor list holds only these two spectra.
        TestApp.press(view.getContentPane(), "clear");
        TestApp.press(view.getContentPane(), "add5");
        return view;
    }

    @Test public void sensorSaveAddsTheTableColumnsToXYData() throws Exception {
        iv.xydataPanel.setExperimentData(new ExperimentData("xydata", new String[] {"o", "l", "w", "e", "d"}));
        EmissionViewDialog view = sensor();
        ((javax.swing.JCheckBox) TestApp.get(view, "ssCB")).setSelected(true);
        TestApp.press(view.getContentPane(), "calculate");
        // The second line of the result text, split on tabs; its third and fourth fields must
        // equal the first y of the two new XY data sets.
        String[] row = ((javax.swing.JTextArea) TestApp.get(view, "stextArea")).getText().split("\n")[1].split("\t");
        ExperimentData xy = iv.xydataPanel.getExperimentData();
        // Saving must add exactly two data sets to the freshly set XY experiment.
        assertEquals(2, xy.getDataCount());
        assertEquals("Rel. Area", xy.getData(0).getName());
        assertEquals(Float.parseFloat(row[2]), xy.getData(0).getData()[0][1], 0f);
        assertEquals(Float.parseFloat(row[3]), xy.getData(1).getData()[0][1], 0f);
        view.dispose();
    }

    @Test public void folderDialogShowsTheFolderAfterAClear() throws Exception {
        iv.emissionPanel.setExperimentData(new ExperimentData("emission", new String[] {"o", "l", "w", "e", "d"}));
        SpectraData added = TestApp.spectrum("new", "Em", line(400, 410, 1, 0));
        iv.emissionPanel.addSpectraData(new SpectraData[] {TestApp.spectrum("old", "Em", line(400, 410, 1, 0)), added});
        // The main panel is pointed at the emission panel so that tofolder acts on it.
        iv.experimentPanel = iv.emissionPanel;
        TestApp.select(iv.emissionPanel, 0);
        TestApp.press(InstruView.instruViewFrame, "tofolder");
        EmissionViewDialog view = open();
        TestApp.press(view.getContentPane(), "folder");
        // Clearing the folder between the two transfers leaves only the second spectrum to be
        // listed.
        TestApp.menuItem("clearfolder").doClick(0);
        TestApp.select(iv.emissionPanel, 1);
        TestApp.press(InstruView.instruViewFrame, "tofolder");
        TestApp.press(view.getContentPane(), "folder");
        EmissionViewFolderDialog folder = (EmissionViewFolderDialog) TestApp.get(view, "emissionViewFolderDialog");
        JList list = (JList) TestApp.get(folder, "dataList");
        assertEquals(1, list.getModel().getSize());
        assertEquals(added.toString(), list.getModel().getElementAt(0));
        javax.swing.SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        TestApp.press(folder.getContentPane(), "refresh");
        // After Refresh the selection is gone, so the folder returns no spectrum.
        assertNull(folder.getSelectedSpectraData());
        folder.setVisible(false);
        view.dispose();
    }

    @Test public void sensorPlotWithOnlyIntegratedIntensity() throws Exception {
        EmissionViewDialog view = sensor();
        ((javax.swing.JCheckBox) TestApp.get(view, "sriCB")).setSelected(false);
        TestApp.press(view.getContentPane(), "calculate");
        TestApp.press(view.getContentPane(), "splot");
        java.awt.Window plot = TestApp.window("Sensor Histogram");
        JTabbedPane tabs = TestApp.find((java.awt.Container) plot, JTabbedPane.class);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Integrated Intensity", tabs.getTitleAt(0));
        plot.dispose();
        view.dispose();
    }
}
