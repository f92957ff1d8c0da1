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
        assertTrue(TestApp.waitFor(() -> panel.getExperimentData().getDataCount() == expected));
    }

    @Test public void tau2FilesAreReadAndABadOneIsReported() throws Exception {
        iv.emissionPanel.getExperimentData().removeAll();
        File em = TestApp.write(tmp.getRoot(), "sample_em.txt", "250\t10\n251\t12\n\n252\t15\n");
        File ex = TestApp.write(tmp.getRoot(), "sample_ex.txt", "300\t1\n301\t2\n");
        File bad = TestApp.write(tmp.getRoot(), "bad.txt", "no tab here\n");
        importFiles("tau2", iv.emissionPanel, 2, em, bad, ex);
        SpectraData sd = iv.emissionPanel.getExperimentData().getData(0);
        assertEquals("sample_em", sd.getName());
        assertEquals("Em", sd.getType());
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
        assertArrayEquals(new String[] {"100.5", "102.5", "3", "000.0", "0.0", "Unknown", "None"}, sd.getHeader());
        assertEquals(900f, iv.ramanPanel.getExperimentData().getData(1).getData()[1][1], 0f);
        String console = ((javax.swing.JTextArea) TestApp.get(iv.console, "console")).getText();
        assertTrue(console.contains("Error Reading Data File empty.txt"));
    }
}
