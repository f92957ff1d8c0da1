import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The experiment panels and their data dialogs.
 */
public class PanelsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static InstruView iv;

    @BeforeClass public static void start() throws Exception {
        iv = TestApp.start();
    }

    static SpectraData two(String name) {
        return TestApp.spectrum(name, "Em", new float[][] {{400, 1}, {401, 2}});
    }

    @Test public void updateSelectedAfterUnSelectOrRemove() throws Exception {
        ExperimentPanel[] panels = {iv.absorptionPanel, iv.emissionPanel, iv.ramanPanel, iv.streakCameraPanel, iv.xydataPanel};
        for (ExperimentPanel panel : panels) {
            panel.getExperimentData().removeAll();
            panel.addSpectraData(new SpectraData[] {two("a"), two("b"), two("c")});
            TestApp.select(panel, 0);
            TestApp.press((java.awt.Container) panel, "unselect");
            TestApp.press((java.awt.Container) panel, "updateselected");
            TestApp.press((java.awt.Container) panel, "m-updateselected");
            TestApp.select(panel, 1);
            TestApp.press((java.awt.Container) panel, "remove");
            TestApp.press((java.awt.Container) panel, "updateselected");
            TestApp.press((java.awt.Container) panel, "m-updateselected");
            assertEquals(panel.getName(), 2, panel.getExperimentData().getDataCount());
        }
    }

    @Test public void pumpProbePanelOpensASmallerListWhileAHighIndexIsSelected() throws Exception {
        ExperimentData big = new ExperimentData("pump-probe", new String[] {"o", "l", "w", "e", "d"});
        for (String name : new String[] {"a", "b", "c"}) big.addData(two(name));
        iv.pumpProbePanel.setExperimentData(big);
        TestApp.select(iv.pumpProbePanel, 2);
        ExperimentData small = new ExperimentData("pump-probe", new String[] {"o", "l", "w", "e", "d"});
        small.addData(two("z"));
        iv.pumpProbePanel.setExperimentData(small);
        assertSame(small, iv.pumpProbePanel.getExperimentData());
        assertNull(iv.pumpProbePanel.getSelectedSpectraData());
    }

    @Test public void setRefWithNoSelectionClearsTheReference() throws Exception {
        SpectraData sd = two("withref");
        sd.setReferenceData(new float[][] {{400, 5}, {401, 6}});
        iv.emissionPanel.getExperimentData().removeAll();
        iv.emissionPanel.addSpectraData(sd);
        DataEditDialog dialog = new DataEditDialog("edit", iv.emissionPanel, sd);
        TestApp.press((java.awt.Container) iv.emissionPanel, "unselect");
        TestApp.press(dialog.getContentPane(), "setref");
        assertFalse(sd.hasRef());
        javax.swing.JTable table = (javax.swing.JTable) TestApp.get(dialog, "table");
        table.setRowSelectionInterval(0, 0);
        TestApp.press(dialog.getContentPane(), "cut");
        assertEquals(1, sd.getData().length);
        assertEquals(2, SpectraDataUtil.getStringArray(new SpectraData[] {sd}, true)[0].length);
        dialog.dispose();
    }

    @Test public void addDialogKeepsItsListWhenAFileOfAnotherTypeIsRefused() throws Exception {
        iv.experimentPanel = iv.absorptionPanel;
        iv.showAddSpectraDataDialog();
        AddSpectraDataDialog dialog = (AddSpectraDataDialog) TestApp.window("Add Absorption Data");
        Object before = TestApp.get(dialog, "experimentData");
        File other = new File(tmp.getRoot(), "emission.sdl");
        BinaryFileManager.saveObjectToFile(new ExperimentData("emission", new String[] {"o", "l", "w", "e", "d"}), other);
        TestApp.later(JOptionPane.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
        TestApp.later(javax.swing.JFileChooser.class, fc -> { fc.setSelectedFile(other); fc.approveSelection(); });
        TestApp.press(dialog.getContentPane(), "open");
        assertTrue(TestApp.waitFor(() -> TestApp.window("SDL load Error") == null));
        assertSame(before, TestApp.get(dialog, "experimentData"));
        dialog.dispose();
    }
}
