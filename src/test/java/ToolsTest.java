/*
 * Exercises the Transform dialog, the message console, the data folder, Data Snoop and the
 * Worksheet on the shared InstruView. One TransformDialog is opened once and reused by every
 * transform test. run loads spectra into a panel, selects them all, presses setdata, the operation
 * and run, then polls until the result appears. Results show up as extra spectra in the panel or,
 * for area operations, as console text. The dialog's fields keep whatever earlier tests typed, so
 * each test sets the fields it relies on, and the area range test restores its own in a finally
 * block.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools: Transform, Data Snoop and the Worksheet.
 */
public class ToolsTest {
    /**
     * Holds the .sdl files that the Data Snoop test searches.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static InstruView iv;
    /**
     * The frame keeps the dialog in a private field, which is read after the transform action has
     * run.
     */
    static TransformDialog transform;

    @BeforeClass public static void start() throws Exception {
        iv = TestApp.start();
        // The frame's actionPerformed is called directly with the "transform" command, the same
        // command the menu sends.
        InstruView.instruViewFrame.actionPerformed(new java.awt.event.ActionEvent(iv, 0, "transform"));
        transform = (TransformDialog) TestApp.get(InstruView.instruViewFrame, "transformDialog");
        ((JCheckBox) TestApp.get(transform, "CB1")).setSelected(true);
    }

    /** Runs a transform of the given type on the spectra, in a fresh panel, and returns the panel's data. */
    static ExperimentData run(ExperimentPanel panel, String type, SpectraData... sda) throws Exception {
        // The panel is emptied first, so every spectrum past index sda.length - 1 is a result of
        // this run.
        panel.getExperimentData().removeAll();
        panel.addSpectraData(sda);
        TestApp.tab(panel);
        int[] rows = new int[sda.length];
        // Rows 0 to n-1, so every loaded spectrum is selected.
        for (int i = 0; i < rows.length; i++) rows[i] = i;
        TestApp.select(panel, rows);
        // setdata hands the current selection to the dialog before the operation button and run
        // are pressed.
        TestApp.press(transform.getContentPane(), "setdata");
        TestApp.press(transform.getContentPane(), type);
        TestApp.press(transform.getContentPane(), "run");
        // A new spectrum appended to the panel ends the wait. Area results only print to the
        // console, which is why the area tests clear it before running.
        assertTrue(TestApp.waitFor(() -> panel.getExperimentData().getDataCount() > sda.length
                || type.equals("area") && !((javax.swing.JTextArea) TestApp.get(iv.console, "console")).getText().isEmpty()));
        return panel.getExperimentData();
    }

    @Test public void expAppliesToEveryValue() throws Exception {
        ((JComboBox) TestApp.get(transform, "opCB")).setSelectedItem("exp");
        ((JComboBox) TestApp.get(transform, "axisCB")).setSelectedItem("Y");
        // Index 1 is the first spectrum appended after the single input.
        float[][] out = run(iv.absorptionPanel, "arithmetic",
                TestApp.spectrum("e", "transmission", new float[][] {{1, 0}, {2, 0.5f}, {3, 2}})).getData(1).getData();
        assertEquals(1f, out[0][1], 1e-6f);
        assertEquals((float) Math.exp(0.5), out[1][1], 1e-6f);
        // e² is about 7.39, so the tolerance is wider than for the smaller values.
        assertEquals((float) Math.exp(2), out[2][1], 1e-5f);
    }

    @Test public void dataTrimSetsThePointCount() throws Exception {
        float[][] xy = new float[101][2];
        // x runs from 400 to 500 in 101 steps of 1, so y equals the index.
        for (int i = 0; i < xy.length; i++) { xy[i][0] = 400 + i; xy[i][1] = i; }
        ((JTextField) TestApp.get(transform, "trimTF1")).setText("424.5");
        ((JTextField) TestApp.get(transform, "trimTF2")).setText("475.5");
        // Trimming to 424.5–475.5 keeps x from 425 to 475, which is 51 points.
        SpectraData trimmed = run(iv.absorptionPanel, "datatrim", TestApp.spectrum("t", "transmission", xy)).getData(1);
        assertEquals(51, trimmed.getData().length);
        // Header slot 2 holds the point count, as TestApp.spectrum sets it, and the trim must
        // rewrite it.
        assertEquals("51", trimmed.getHeader()[2]);
        // a range without points gives no spectrum, and the run still ends
        ((JTextField) TestApp.get(transform, "trimTF1")).setText("600");
        ((JTextField) TestApp.get(transform, "trimTF2")).setText("700");
        // The data trim operation pressed above is still chosen, so only setdata and run are
        // pressed again.
        TestApp.select(iv.absorptionPanel, 0);
        TestApp.press(transform.getContentPane(), "setdata");
        TestApp.press(transform.getContentPane(), "run");
        javax.swing.JLabel status = (javax.swing.JLabel) TestApp.get(transform, "status");
        assertTrue(TestApp.waitFor(() -> "Done".equals(status.getText())));
        // Still two: the input and the first trim. The empty range from 600 to 700, above the
        // largest x of 500, added nothing.
        assertEquals(2, iv.absorptionPanel.getExperimentData().getDataCount());
    }

    @Test public void fpTablePrintsTheFormulaItComputes() throws Exception {
        ((JComboBox) TestApp.get(transform, "aopCB")).setSelectedItem("FP");
        // Flat at 3 over one unit of x, so the area is 3. The second spectrum's area is 1.
        float[][] xy = {{400, 3}, {401, 3}};
        iv.console.clear();
        run(iv.emissionPanel, "area", TestApp.spectrum("vv", "Em", xy), TestApp.spectrum("vh", "Em", new float[][] {{400, 1}, {401, 1}}));
        String console = ((javax.swing.JTextArea) TestApp.get(iv.console, "console")).getText();
        assertTrue(console.contains("P = (F_VV - F_VH)/(F_VV + F_VH)"));
        // The denominator must be the sum of the two areas, not their difference.
        assertFalse(console.contains("/(F_VV - F_VH)"));
        // areas 3 and 1: P = 2/4, r = 2/5
        assertTrue(console, console.contains("vv\t0.500\t0.400\n"));
    }

    @Test public void averageReferenceVariationCountsOnlyTheSpectraWithReference() throws Exception {
        ((JComboBox) TestApp.get(transform, "sopCB")).setSelectedItem("avg");
        // a and b get flat references at 2 and 4, and c has none. The result must use only those
        // two references.
        SpectraData a = grid("a", 2, 0), b = grid("b", 4, 0);
        a.setReferenceData(grid("ra", 2, 0).getData());
        b.setReferenceData(grid("rb", 4, 0).getData());
        // Index 4 is the second spectrum appended after the three inputs.
        SpectraData cv = run(iv.absorptionPanel, "spectramath", a, b, grid("c", 3, 0)).getData(4);
        // references 2 and 4: variance 2, mean 3
        assertEquals(100 * Math.sqrt(2) / 3, cv.getReferenceData()[0][1], 0.01);
    }

    /** x from 400 to 500 in steps of 10 */
    static SpectraData grid(String name, float y0, float slope) {
        // Eleven points, so i runs from 0 to 10 and y = y0 + slope·i.
        float[][] xy = new float[11][2];
        for (int i = 0; i < xy.length; i++) { xy[i][0] = 400 + 10 * i; xy[i][1] = y0 + slope * i; }
        return TestApp.spectrum(name, "transmission", xy);
    }

    @Test public void normalizeAtAWavelengthDividesByItsValue() throws Exception {
        ((JTextField) TestApp.get(transform, "TFn1")).setText("1");
        ((JTextField) TestApp.get(transform, "TF3")).setText("440");
        // y = 1 + i, and x = 440 at i = 4 with y = 5. Dividing the whole spectrum by 5 makes that
        // point 1.
        float[][] out = run(iv.absorptionPanel, "normalize1", grid("n", 1, 1)).getData(1).getData();
        assertEquals(1f, out[4][1], 1e-6f);
    }

    @Test public void areaWithARangeAddsOnlyTheIntervalsInside() throws Exception {
        ((JComboBox) TestApp.get(transform, "aopCB")).setSelectedItem("Area");
        JTextField min = (JTextField) TestApp.get(transform, "areaTF1"), max = (JTextField) TestApp.get(transform, "areaTF2");
        // Constant y = 1 with spacing 10: the four intervals from 410 to 450 sum to 40, printed as
        // 4.000E1.
        min.setText("410");
        max.setText("450");
        iv.console.clear();
        try {
            run(iv.absorptionPanel, "area", grid("a", 1, 0));
        } finally {
            // Restored even on failure, so later area runs cover the full range again.
            min.setText("min");
            max.setText("max");
        }
        String console = ((javax.swing.JTextArea) TestApp.get(iv.console, "console")).getText();
        assertTrue(console, console.contains("\t4.000E1\t"));
    }

    @Test public void consoleTurnsTheAreaTableIntoXYData() throws Exception {
        ((JComboBox) TestApp.get(transform, "aopCB")).setSelectedItem("Area");
        // Over the full 400–500 range the areas are 100 and 300.
        SpectraData a = grid("a [1]", 1, 0), b = grid("b [2]", 3, 0);
        iv.console.clear();
        run(iv.absorptionPanel, "area", a, b);
        iv.xydataPanel.getExperimentData().removeAll();
        // A new MessageConsole holds no table yet, so its xydata button must add nothing.
        TestApp.press(new MessageConsole(iv).getContentPane(), "xydata"); // nothing printed there yet: no spectra
        assertEquals(0, iv.xydataPanel.getExperimentData().getDataCount());
        TestApp.press(iv.console.getContentPane(), "xydata");
        ExperimentData xy = iv.xydataPanel.getExperimentData();
        // The shared console's area table becomes three XY spectra. The first is named "Name_Area"
        // and pairs x 1 and 2 with the areas 100 and 300.
        assertEquals(3, xy.getDataCount());
        assertEquals("Name_Area", xy.getData(0).getName());
        assertArrayEquals(new float[] {1, 100}, xy.getData(0).getData()[0], 0f);
        assertArrayEquals(new float[] {2, 300}, xy.getData(0).getData()[1], 0f);
        assertEquals(3f, xy.getData(1).getData()[1][1], 0f); // Area/min of b: 300/100
    }

    @Test public void dataFolderTakesTheSelectionAndIsCleared() throws Exception {
        iv.xydataPanel.setExperimentData(new ExperimentData("xydata", new String[] {"o", "l", "w", "e", "d"}));
        iv.xydataPanel.addSpectraData(new SpectraData[] {grid("a", 1, 0), grid("b", 1, 0), grid("c", 1, 0)});
        TestApp.tab(iv.xydataPanel);
        // Clearing first means the count below reflects only this selection.
        TestApp.menuItem("clearfolder").doClick(0);
        TestApp.select(iv.xydataPanel, 0, 2);
        TestApp.press(InstruView.instruViewFrame, "tofolder");
        assertEquals(2, InstruView.datafolder.getDataCount());
        // assertSame checks that the folder holds the panel's own spectrum objects, in list order.
        assertSame(iv.xydataPanel.getExperimentData().getData(2), InstruView.datafolder.getData(1));
        TestApp.menuItem("clearfolder").doClick(0);
        assertEquals(0, InstruView.datafolder.getDataCount());
    }

    @Test public void streakCleanRemovesASpike() throws Exception {
        SpectraData streak = WindowsTest.streak(20, 3);
        // Puts one spike into row 2, column 10 of the input.
        streak.getData()[2][10] = 5000;
        ((JTextField) TestApp.get(transform, "cleanTF1")).setText("100");
        ((JTextField) TestApp.get(transform, "cleanTF2")).setText("0");
        SpectraData clean = run(iv.streakCameraPanel, "streakclean", streak).getData(1);
        assertEquals("streak-SCTF", clean.getName());
        assertEquals(1f, clean.getData()[2][10], 0f);
        // The input keeps its spike, so the clean writes only into the new "-SCTF" spectrum.
        assertEquals(5000f, streak.getData()[2][10], 0f);
    }

    /** An .sdl file holding the given spectra. */
    File sdl(String name, String type, SpectraData... sda) throws Exception {
        // Builds an ExperimentData of the given type and saves it with BinaryFileManager into the
        // temporary folder.
        ExperimentData edata = new ExperimentData(type, new String[] {"o", "l", "w", "e", "date"});
        for (SpectraData sd : sda) edata.addData(sd);
        File file = new File(tmp.getRoot(), name);
        BinaryFileManager.saveObjectToFile(edata, file);
        return file;
    }

    @Test public void dataSnoopShowsMatchingItemsOfTheTickedTypes() throws Exception {
        float[][] xy = {{1, 2}, {2, 3}};
        sdl("abs.sdl", "absorption", TestApp.spectrum("alpha", "transmission", xy), TestApp.spectrum("gamma", "transmission", xy));
        sdl("em.sdl", "emission", TestApp.spectrum("alpha", "Em", xy), TestApp.spectrum("beta", "Em", xy));
        // The type "mystery" sits inside an absorption file.
        sdl("odd.sdl", "absorption", TestApp.spectrum("omega", "mystery", xy));
        DataSnoopDialog snoop = new DataSnoopDialog(iv);
        ((javax.swing.JTree) TestApp.get(snoop, "dataTree")).setSelectionRow(0); // the root alone
        // The search folder is not set yet, so selecting the root alone reports zero.
        assertTrue(((javax.swing.JTextArea) TestApp.get(snoop, "infoArea")).getText().startsWith("There are 0"));
        JTextField searchIn = (JTextField) TestApp.get(snoop, "searchInTF");
        searchIn.setText(tmp.getRoot().getPath());
        // postActionEvent fires the field's action listeners as Enter would.
        searchIn.postActionEvent();
        JTextField search = (JTextField) TestApp.get(snoop, "searchTF");

        search.setText("all");
        search.postActionEvent();
        DataSnoopSearchList[] lists = (DataSnoopSearchList[]) TestApp.get(snoop, "dataSnoopSearchList");
        for (DataSnoopSearchList list : lists)
            for (Object o : list) assertEquals(((DataSnoopSearchObject) o).getType() != null, ((DataSnoopSearchObject) o).isShown());

        ((JCheckBox) TestApp.get(snoop, "anyCB")).setSelected(false);
        ((JCheckBox) TestApp.get(snoop, "absCB")).setSelected(true);
        ((JRadioButton) TestApp.get(snoop, "nameRB")).setSelected(true);
        search.setText("alpha");
        search.postActionEvent();
        lists = (DataSnoopSearchList[]) TestApp.get(snoop, "dataSnoopSearchList");
        int shown = 0;
        for (DataSnoopSearchList list : lists)
            for (Object o : list) {
                DataSnoopSearchObject so = (DataSnoopSearchObject) o;
                if (so.isShown()) {
                    shown++;
                    assertEquals("absorption", so.getType());
                    assertEquals("alpha", so.getName());
                }
            }
        assertEquals(1, shown);

        search.setText("omega"); // a spectrum of unknown type is found by its name, and plots
        search.postActionEvent();
        javax.swing.JTree tree = (javax.swing.JTree) TestApp.get(snoop, "dataTree");
        // Expanding row 1 makes row 2, the found "omega" spectrum, selectable for plot.
        tree.expandRow(1);
        tree.setSelectionRow(2);
        TestApp.press(snoop.getContentPane(), "plot");
        PlotDialog plot = (PlotDialog) TestApp.get(iv, "plotDialog");
        assertEquals("Spectra Plot", plot.getTitle());
        plot.dispose();
        search.setText("");
        search.postActionEvent();
        // An empty search reports 5, the number of spectra across the three files.
        assertTrue(((javax.swing.JTextArea) TestApp.get(snoop, "infoArea")).getText().contains("There are 5 Data Files."));
        snoop.dispose();
    }

    @Test public void worksheetPutUsesOnlyTheCurrentEntries() throws Exception {
        iv.absorptionPanel.getExperimentData().removeAll();
        iv.emissionPanel.getExperimentData().removeAll();
        WorksheetDialog sheet = new WorksheetDialog(iv, "Worksheet");
        float[][] xy = {{1, 2}, {2, 3}};
        sheet.addSpectraData(new SpectraData[] {TestApp.spectrum("a", "transmission", xy), TestApp.spectrum("e", "Em", xy)});
        TestApp.select(sheet, 0);
        // Each put sends the selected entry to the panel of its type, so the absorption and
        // emission panels end with one spectrum each.
        TestApp.press(sheet.getContentPane(), "put");
        TestApp.select(sheet, 1);
        TestApp.press(sheet.getContentPane(), "put");
        assertEquals(1, iv.absorptionPanel.getExperimentData().getDataCount());
        assertEquals(1, iv.emissionPanel.getExperimentData().getDataCount());

        TestApp.select(sheet, 0);
        // Adding to the sheet rebuilds its list, so the following remove finds no selection and
        // the sheet keeps three entries.
        sheet.addSpectraData(WindowsTest.streak(2, 2)); // the list is rebuilt and shows no selection
        TestApp.press(sheet.getContentPane(), "remove");
        assertEquals(3, ((ExperimentData) TestApp.get(sheet, "experimentData")).getDataCount());
        TestApp.press(sheet.getContentPane(), "view");
        WorksheetViewDialog view = (WorksheetViewDialog) TestApp.get(sheet, "worksheetViewDialog");
        ((JCheckBox) TestApp.get(view, "labelCB")).setSelected(false);
        ((javax.swing.JTabbedPane) TestApp.find(view, javax.swing.JTabbedPane.class)).setSelectedIndex(1); // the 3D tab
        // With labels unticked on the 3D tab, the copied text must not contain the axis label.
        TestApp.press(view.getContentPane(), "copy");
        String copied = (String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
        assertFalse(copied, copied.contains("time(ps)/wl(nm)"));
        view.dispose();
        sheet.dispose();
    }
}
