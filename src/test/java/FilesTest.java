/*
 * Checks the Export menu item and the F900 reader against one application that is started once for
 * the whole class. Export tests load a spectrum into a panel, queue an answer for the file chooser
 * before the menu click, and then read the written text file back. The F900 tests write a
 * tab-separated file into the temporary folder, load it into the streak panel, and inspect the
 * data and header fields of the spectra that result.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Export and the F900 reader, checked by reading the written data back.
 */
public class FilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static InstruView iv;

    @BeforeClass public static void start() throws Exception {
        iv = TestApp.start();
    }

    /** Exports the panel's first spectrum with header and labels and returns the lines written. */
    List<String> export(ExperimentPanel panel, SpectraData sd) throws Exception {
        // Replacing the experiment data first leaves the given spectrum as the only one, so
        // selecting row 0 picks it.
        panel.setExperimentData(new ExperimentData(panel.getName(), new String[] {"o", "l", "w", "e", "d"}));
        panel.addSpectraData(sd);
        TestApp.select(panel, 0);
        TestApp.tab(panel);
        // The answer is queued before the click because the click opens the chooser. The file that
        // is read back lies in the temporary root and is named after the spectrum, not after the
        // chosen name "export".
        TestApp.chooseLater(new File(tmp.getRoot(), "export"));
        TestApp.menuItem("xy4").doClick(0);
        File out = new File(tmp.getRoot(), sd.getName() + ".txt");
        // Polls until the file has content, because the write can finish after the click returns.
        assertTrue(TestApp.waitFor(() -> out.length() > 0));
        return Files.readAllLines(out.toPath());
    }

    @Test public void streakExportWritesTheTimeRange() throws Exception {
        // The expected ranges assume that the 11 by 11 grid from WindowsTest.streak spans 400 to
        // 410 nm and 0 to 10 ps.
        List<String> lines = export(iv.streakCameraPanel, WindowsTest.streak(11, 11));
        assertTrue(lines.contains("// Min Wavelength : 400 nm Max Wavelength : 410 nm"));
        assertTrue(lines.contains("// Min Time : 0 ps Max Time : 10 ps"));
    }

    @Test public void pumpProbeExportWritesTheColumnsThatExist() throws Exception {
        float[][] xy = {{500, 0.1f}, {501, 0.2f}};
        SpectraData pp = TestApp.spectrum("pp", "pump-probe", xy);
        pp.setReferenceData(new float[][] {{500, 1}, {501, 2}});
        List<String> lines = export(iv.pumpProbePanel, pp);
        // The label row comes after the header lines, so its index is above 0. The R column
        // appears because a reference was set, and the size check shows that no row follows the
        // two points.
        int labels = lines.indexOf("pp-wl\tpp-int\tR-pp-int");
        assertTrue(labels > 0);
        assertEquals("500.0\t0.1\t1.0", lines.get(labels + 1));
        assertEquals("501.0\t0.2\t2.0", lines.get(labels + 2));
        assertEquals(labels + 3, lines.size());
    }

    @Test public void f900DecayTimesAndResidualAreScaled() throws Exception {
        iv.streakCameraPanel.setExperimentData(new ExperimentData("streak", new String[] {"o", "l", "w", "e", "d"}));
        File f900 = TestApp.write(tmp.getRoot(), "decay.txt",
                "Labels\tF1\tFit\tResid\n50000\t100\t90.25\t10\n100000\t80\t70.25\t10\n150000\t60\t50.25\t10\n");
        iv.loadInstrumentData("f900", new File[] {f900});
        assertTrue(TestApp.waitFor(() -> iv.streakCameraPanel.getExperimentData().getDataCount() == 2));
        SpectraData decay = iv.streakCameraPanel.getExperimentData().getData(0);
        // File times are divided by 1000, so 50000 becomes 50 and 150000 becomes 150, and header
        // slot 10 carries the unit "us".
        assertEquals(50f, decay.getData()[0][0], 0f);
        assertEquals(150f, decay.getData()[2][0], 0f);
        assertEquals("us", decay.getHeader()[10]);
        // The Fit and Resid columns form a second spectrum, whose data and reference both use the
        // same scaled time axis.
        SpectraData fit = iv.streakCameraPanel.getExperimentData().getData(1);
        assertEquals(50f, fit.getData()[0][0], 0f);
        assertEquals(50f, fit.getReferenceData()[0][0], 0f);
        assertEquals(150f, fit.getReferenceData()[2][0], 0f);
    }

    @Test public void f900TimeProfilesSpanConsecutiveGates() throws Exception {
        iv.streakCameraPanel.setExperimentData(new ExperimentData("streak", new String[] {"o", "l", "w", "e", "d"}));
        File f900 = TestApp.write(tmp.getRoot(), "profile.txt",
                "Labels\tTime = 5 ns\tTime = 15 ns\tTime = 25 ns\n400.0\t1\t2\t3\n410.0\t4\t5\t6\n");
        iv.loadInstrumentData("f900", new File[] {f900});
        assertTrue(TestApp.waitFor(() -> iv.streakCameraPanel.getExperimentData().getDataCount() == 3));
        for (int i = 0; i < 3; i++) {
            String[] header = iv.streakCameraPanel.getExperimentData().getData(i).getHeader();
            // Each profile spans from its own gate to the next one: gates 5, 15 and 25 give 5 to
            // 15, 15 to 25 and 25 to 35, with the last one extended by the same 10 ns step.
            assertEquals(5 + 10 * i, Float.parseFloat(header[2]), 0f);
            assertEquals(15 + 10 * i, Float.parseFloat(header[3]), 0f);
        }
    }
}
