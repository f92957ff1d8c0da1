/*
 * Drives loadInstrumentData for several instrument formats and checks the spectra that reach each
 * panel. It checks how names, types and header fields are taken from the files, and that a bad
 * file is reported on the console without stopping the files after it. Every test clears its
 * target panel first because the application is shared across the class. importFiles waits for an
 * exact spectrum count, so counting a bad file or dropping a good one fails the test. The last
 * tests cover the XY data importer dialog and the XY instrument loader.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Import reads instrument files into their experiment panels.
 */
public class ImportTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static InstruView iv;

    @BeforeClass public static void start() throws Exception {
        iv = TestApp.start();
    }

    private void importFiles(String instrument, ExperimentPanel panel, int expected, File... files) throws Exception {
        iv.loadInstrumentData(instrument, files);
        // Loading can finish after the call returns, so the count is polled instead of being read
        // once.
        assertTrue(TestApp.waitFor(() -> panel.getExperimentData().getDataCount() == expected));
    }

    @Test public void tau2FilesAreReadAndABadOneIsReported() throws Exception {
        iv.emissionPanel.getExperimentData().removeAll();
        File em = TestApp.write(tmp.getRoot(), "sample_em.txt", "250\t10\n251\t12\n\n252\t15\n");
        File ex = TestApp.write(tmp.getRoot(), "sample_ex.txt", "300\t1\n301\t2\n");
        File bad = TestApp.write(tmp.getRoot(), "bad.txt", "no tab here\n");
        // The bad file sits between the two good ones, so finding the excitation file at index 1
        // shows that reading went on past the failure.
        importFiles("tau2", iv.emissionPanel, 2, em, bad, ex);
        SpectraData sd = iv.emissionPanel.getExperimentData().getData(0);
        // The name is the file name without its extension, and the type comes from the _em or _ex
        // suffix.
        assertEquals("sample_em", sd.getName());
        assertEquals("Em", sd.getType());
        // Four lines give three points because the blank line is skipped, so row 2 holds the 252
        // entry with the value 15.
        assertEquals(3, sd.getData().length);
        assertEquals(15f, sd.getData()[2][1], 0f);
        assertEquals("Ex", iv.emissionPanel.getExperimentData().getData(1).getType());
        String console = ((javax.swing.JTextArea) TestApp.get(iv.console, "console")).getText();
        assertTrue(console.contains("Error Reading Data File bad.txt"));
    }

    @Test public void ramanFilesAreReadAndABadOneIsReported() throws Exception {
        iv.ramanPanel.getExperimentData().removeAll();
        File a = TestApp.write(tmp.getRoot(), "quartz.txt", "100.5\t20\n101.5\t25\n102.5\t30\n");
        File b = TestApp.write(tmp.getRoot(), "silicon.dat", "500\t1\n520\t900\n");
        File bad = TestApp.write(tmp.getRoot(), "empty.txt", "");
        importFiles("raman", iv.ramanPanel, 2, a, bad, b);
        SpectraData sd = iv.ramanPanel.getExperimentData().getData(0);
        assertEquals("quartz", sd.getName());
        assertEquals("macro", sd.getType());
        // The header holds the first and last x, the point count as text, and then fixed default
        // fields.
        assertArrayEquals(new String[] {"100.5", "102.5", "3", "000.0", "0.0", "Unknown", "None"}, sd.getHeader());
        // A .dat extension is read as well as .txt.
        assertEquals(900f, iv.ramanPanel.getExperimentData().getData(1).getData()[1][1], 0f);
        String console = ((javax.swing.JTextArea) TestApp.get(iv.console, "console")).getText();
        assertTrue(console.contains("Error Reading Data File empty.txt"));
    }

    @Test public void linesWithoutASeparatorOrAFileWithoutItsMarkerDoNotStopTheImport() throws Exception {
        iv.absorptionPanel.getExperimentData().removeAll();
        File noMarker = TestApp.write(tmp.getRoot(), "nomarker.sp", "SPECTRUM\nx\ny\n07/03/21\n");
        File untabbed = TestApp.write(tmp.getRoot(), "untabbed.sp", "SPECTRUM\nx\ny\n07/03/21\n#DATA\n401.0\t50.0\n400.000\n");
        // The file without "#DATA" gives no spectrum, so only one spectrum arrives. The asserted
        // length of 2 counts the final tabless line as well as the tabbed one.
        importFiles("lambda18", iv.absorptionPanel, 1, noMarker, untabbed);
        assertEquals(2, iv.absorptionPanel.getExperimentData().getData(0).getData().length);
        iv.emissionPanel.getExperimentData().removeAll();
        importFiles("lsfluorescence", iv.emissionPanel, 1, noMarker, untabbed);
        iv.ramanPanel.getExperimentData().removeAll();
        // After the quoted header line, single values on alternate lines pair up as x then y until
        // the end of the file: 500 with 10, and 501 with 11.
        importFiles("labram", iv.ramanPanel, 1, TestApp.write(tmp.getRoot(), "toend.txt", "Version 1\n\"head\"\n500\n10\n501\n11\n"));
        assertEquals(2, iv.ramanPanel.getExperimentData().getData(0).getData().length);

        XYDataImporterDialog importer = (XYDataImporterDialog) TestApp.get(iv, "xydataImporterDialog");
        File[] xy = {TestApp.write(tmp.getRoot(), "xy1.txt", "500\t1\n501\n"), TestApp.write(tmp.getRoot(), "xy2.txt", "600\t2\n")};
        // The files are set again before each run. The regex accepts any line that starts with
        // digits, including the "501" line that has no delimiter.
        importer.setFiles(xy);
        ((javax.swing.JTextField) TestApp.get(importer, "delimiterTF")).setText("\t");
        ((javax.swing.JTextField) TestApp.get(importer, "regexTF")).setText("\\d+.*");
        TestApp.press(importer.getContentPane(), "import_files");
        assertTrue(TestApp.waitFor(() -> TestApp.get(importer, "sda") != null && ((SpectraData[]) TestApp.get(importer, "sda")).length == 2));
        importer.setFiles(xy);
        ((javax.swing.JRadioButton) TestApp.get(importer, "descendRB")).setSelected(true);
        TestApp.press(importer.getContentPane(), "import_files");
        assertTrue(TestApp.waitFor(() -> TestApp.get(importer, "sda") != null && ((SpectraData[]) TestApp.get(importer, "sda")).length == 2));
        importer.setVisible(false);
    }

    @Test public void streakPairsEachKeepTheirOwnTimeUnit() throws Exception {
        iv.streakCameraPanel.getExperimentData().removeAll();
        String head = "STREAK\n2\t2\n532\n1\t1\n";
        // The files come in label and data pairs. Both label files share the same header lines and
        // differ only in the second time value, 200000 against 20.
        File[] files = {TestApp.write(tmp.getRoot(), "long_label.txt", head + "400.0\t0.0\n401.0\t200000.0\n"), TestApp.write(tmp.getRoot(), "long_data.txt", "1\t2\n3\t4\n"),
                TestApp.write(tmp.getRoot(), "short_label.txt", head + "400.0\t0.0\n401.0\t20.0\n"), TestApp.write(tmp.getRoot(), "short_data.txt", "1\t2\n3\t4\n")};
        importFiles("streak", iv.streakCameraPanel, 2, files);
        // Header slot 10 holds the time unit. The long range gives ns and the short one gives ps,
        // so a unit chosen for one pair does not carry over to the next pair.
        assertEquals("ns", iv.streakCameraPanel.getExperimentData().getData(0).getHeader()[10]);
        assertEquals("ps", iv.streakCameraPanel.getExperimentData().getData(1).getHeader()[10]);
    }

    @Test public void anUnreadableInstrumentFileDoesNotStopTheNextOne() throws Exception {
        File bad = TestApp.write(tmp.getRoot(), "bad.xyi", "not an instrument");
        File good = new File(tmp.getRoot(), "good.xyi");
        BinaryFileManager.saveObjectToFile(new XYDataInstrument("XY Data", "Loaded After Bad", "\t", ".*", "", null, null, true), good);
        // A new empty folder serves as the loader's directory, so only the two listed paths supply
        // instruments. The unreadable file comes first to show that a failure on it does not end
        // the loop.
        new XYInstrumentLoader(tmp.newFolder("none").getPath() + "/").loadXYInstruments(new String[] {bad.getPath(), good.getPath()});
        // remove both confirms that the instrument arrived and takes it out of the static map, so
        // later tests do not see it.
        assertNotNull(XYInstrumentLoader.xyInstruments.remove("Loaded After Bad"));
    }
}
