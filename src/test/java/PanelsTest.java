/*
 * Drives the experiment panels and their edit, add, sort and rename dialogs through the one
 * running InstruView that TestApp starts. Buttons are pressed by their action command, and private
 * fields are read by reflection. Each test resets the panel it uses, with removeAll or
 * setExperimentData, then fills it with small spectra from two. Most checks press a button while
 * nothing is selected, or while the selection points into a list that was rebuilt or replaced.
 * They then assert that the panel's ExperimentData was left unchanged.
 */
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
    /**
     * Gives each test an empty directory, deleted afterwards, for the .sdl files the add dialog is
     * asked to open.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by every test, so whatever a panel holds stays there for the next test unless it is
     * reset.
     */
    static InstruView iv;

    @BeforeClass public static void start() throws Exception {
        // TestApp.start is synchronized and runs InstruView.main only the first time, so every
        // test class gets the same instance.
        iv = TestApp.start();
    }

    static SpectraData two(String name) {
        // Two points, at x 400 and 401 with y 1 and 2. TestApp.spectrum gives it the header
        // "400.0", "401.0", "2" followed by eight more slots.
        return TestApp.spectrum(name, "Em", new float[][] {{400, 1}, {401, 2}});
    }

    /**
     * Unselect, and later remove, leave no row selected. fill then types "typed" into every field,
     * and both update commands must ignore it.
     */
    @Test public void updateSelectedAfterUnSelectOrRemove() throws Exception {
        // Raman is included here, so the same sequence runs on five panels.
        ExperimentPanel[] panels = {iv.absorptionPanel, iv.emissionPanel, iv.ramanPanel, iv.streakCameraPanel, iv.xydataPanel};
        for (ExperimentPanel panel : panels) {
            panel.getExperimentData().removeAll();
            panel.addSpectraData(new SpectraData[] {two("a"), two("b"), two("c")});
            TestApp.select(panel, 0);
            TestApp.press((java.awt.Container) panel, "unselect");
            fill((java.awt.Container) panel, "typed");
            TestApp.press((java.awt.Container) panel, "updateselected");
            fill((java.awt.Container) panel, "typed");
            TestApp.press((java.awt.Container) panel, "m-updateselected");
            TestApp.select(panel, 1);
            // With row 1 selected, remove deletes "b", which leaves the two spectra counted below.
            TestApp.press((java.awt.Container) panel, "remove");
            fill((java.awt.Container) panel, "typed");
            TestApp.press((java.awt.Container) panel, "updateselected");
            fill((java.awt.Container) panel, "typed");
            TestApp.press((java.awt.Container) panel, "m-updateselected");
            // The panel name is the failure message, so a failing assertion shows which panel went
            // wrong.
            assertEquals(panel.getName(), 2, panel.getExperimentData().getDataCount());
            // nothing is selected, so no spectrum takes the typed values
            for (Object o : panel.getExperimentData().getData()) {
                SpectraData sd = (SpectraData) o;
                // Name, header and meta info are joined into one string, so one contains check
                // covers every field the typed text could have reached.
                String all = sd.getName() + java.util.Arrays.toString(sd.getHeader()) + java.util.Arrays.toString(sd.getMetaInfo());
                assertFalse(panel.getName() + " " + all, all.contains("typed"));
            }
        }
    }

    @Test public void aRebuiltListOrANewDataSetLeavesNothingToRemoveOrUpdate() throws Exception {
        String[] meta = {"o", "l", "w", "e", "d"};
        ExperimentPanel[] panels = {iv.absorptionPanel, iv.emissionPanel, iv.streakCameraPanel, iv.xydataPanel};
        for (ExperimentPanel panel : panels) {
            panel.getExperimentData().removeAll();
            panel.addSpectraData(new SpectraData[] {two("a"), two("b")});
            TestApp.select(panel, 0);
            // The selection of row 0 made before this line no longer counts, so remove must delete
            // nothing and the count stays 3.
            panel.addSpectraData(two("c")); // the list is rebuilt and shows no selection
            TestApp.press((java.awt.Container) panel, "remove");
            assertEquals(panel.getName(), 3, panel.getExperimentData().getDataCount());

            // Keeps the first spectrum of the data set that is about to be replaced, to check
            // afterwards that updatecurrent did not write into it.
            SpectraData old = panel.getExperimentData().getData(0);
            TestApp.select(panel, 0);
            // Row 0 of the old list is still selected when the new, empty ExperimentData comes in,
            // so updatecurrent has no current spectrum to edit.
            panel.setExperimentData(new ExperimentData(panel.getExperimentData().getType(), meta));
            fill((java.awt.Container) panel, "typed");
            TestApp.press((java.awt.Container) panel, "updatecurrent");
            assertFalse(panel.getName(), java.util.Arrays.toString(old.getHeader()).contains("typed"));
            assertTrue(panel.isSaved());
        }
    }

    @Test public void updateAllKeepsTheShownSpectrumCurrent() throws Exception {
        ExperimentData data = new ExperimentData("pump-probe", new String[] {"o", "l", "w", "e", "d"});
        for (String name : new String[] {"a", "b", "c"}) data.addData(two(name));
        iv.pumpProbePanel.setExperimentData(data);
        TestApp.select(iv.pumpProbePanel, 0);
        TestApp.press(iv.pumpProbePanel, "updateall");
        ((javax.swing.JTextField) TestApp.get(iv.pumpProbePanel, "notesTF")).setText("first only");
        TestApp.press(iv.pumpProbePanel, "updatecurrent");
        assertEquals("first only", data.getData(0).getHeader()[8]);
        // Spectrum 2 was written by updateall. It must not get the later notes, which proves the
        // current spectrum stayed at index 0.
        assertNotEquals("first only", data.getData(2).getHeader()[8]);
    }

    @Test public void streakUpdateTakesANameWithoutADashWhole() throws Exception {
        iv.streakCameraPanel.getExperimentData().removeAll();
        iv.streakCameraPanel.addSpectraData(two("run"));
        // "run" has no dash, and the update must still match it to the stored spectrum of that
        // name, replacing its points with the single point (1, 9).
        iv.streakCameraPanel.updateSpectraData(new SpectraData[] {TestApp.spectrum("run", "xydata", new float[][] {{1, 9}})});
        assertEquals(9f, iv.streakCameraPanel.getExperimentData().getData(0).getData()[0][1], 0f);
    }

    /** Types the text into every field of the panel. */
    static void fill(java.awt.Container c, String text) {
        // Recurses depth-first into every nested container, so fields inside sub-panels are filled
        // too. Components that are not text fields are skipped.
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JTextField) ((javax.swing.JTextField) child).setText(text);
            else if (child instanceof java.awt.Container) fill((java.awt.Container) child, text);
        }
    }

    @Test public void pumpProbePanelOpensASmallerListWhileAHighIndexIsSelected() throws Exception {
        ExperimentData big = new ExperimentData("pump-probe", new String[] {"o", "l", "w", "e", "d"});
        for (String name : new String[] {"a", "b", "c"}) big.addData(two(name));
        iv.pumpProbePanel.setExperimentData(big);
        // Index 2 exists only in the three-spectrum set. The panel must then accept a one-spectrum
        // set and report no selection instead of reusing index 2.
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
        // The dialog was opened on sd, but after unselect the panel has no selection. Pressing
        // setref must therefore clear sd's reference.
        TestApp.press((java.awt.Container) iv.emissionPanel, "unselect");
        TestApp.press(dialog.getContentPane(), "setref");
        assertFalse(sd.hasRef());
        javax.swing.JTable table = (javax.swing.JTable) TestApp.get(dialog, "table");
        // Selecting table row 0 and cutting it drops one of sd's two points.
        table.setRowSelectionInterval(0, 0);
        TestApp.press(dialog.getContentPane(), "cut");
        assertEquals(1, sd.getData().length);
        // getStringArray is also checked on the one remaining point and on an empty Vector, which
        // must give an empty array.
        assertEquals(2, SpectraDataUtil.getStringArray(new SpectraData[] {sd}, true)[0].length);
        assertEquals(0, SpectraDataUtil.getStringArray(new java.util.Vector()).length);
        dialog.dispose();
    }

    @Test public void addDialogKeepsItsListWhenAFileOfAnotherTypeIsRefused() throws Exception {
        TestApp.tab(iv.absorptionPanel);
        iv.showAddSpectraDataDialog();
        AddSpectraDataDialog dialog = (AddSpectraDataDialog) TestApp.window("Add Absorption Data");
        // The dialog's list before any open. Every refused file must leave this same object in
        // place.
        Object before = TestApp.get(dialog, "experimentData");
        File other = new File(tmp.getRoot(), "emission.sdl");
        BinaryFileManager.saveObjectToFile(new ExperimentData("emission", new String[] {"o", "l", "w", "e", "d"}), other);
        // Each later thread polls for ten seconds until a showing dialog holds its type, so the
        // order of registration does not matter. The option pane answer waits for the error
        // message that follows the chooser.
        TestApp.later(JOptionPane.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
        TestApp.later(javax.swing.JFileChooser.class, fc -> { fc.setSelectedFile(other); fc.approveSelection(); });
        TestApp.press(dialog.getContentPane(), "open");
        // The open press returns only after the modal dialogs close. This wait also covers the
        // error window, which is found by its title prefix.
        assertTrue(TestApp.waitFor(() -> TestApp.window("SDL load Error") == null));
        assertSame(before, TestApp.get(dialog, "experimentData"));
        TestApp.later(javax.swing.JFileChooser.class, fc -> { fc.setSelectedFile(other); fc.approveSelection(); });
        // The second round overwrites the file with plain text, so this time the load fails on
        // content rather than on type.
        TestApp.write(tmp.getRoot(), "emission.sdl", "not an experiment");
        TestApp.later(JOptionPane.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
        TestApp.press(dialog.getContentPane(), "open");
        assertSame(before, TestApp.get(dialog, "experimentData"));

        iv.absorptionPanel.getExperimentData().removeAll();
        // Adds "in folder" to the data folder, whose list the dialog shows after a refresh.
        InstruView.datafolder.addData(two("in folder"));
        TestApp.press(dialog.getContentPane(), "refresh");
        TestApp.select(dialog, 0);
        TestApp.press(dialog.getContentPane(), "refresh"); // the list is rebuilt and shows no selection
        // After the rebuild, add has no selection, so the emptied absorption panel must stay
        // empty.
        TestApp.press(dialog.getContentPane(), "add");
        assertEquals(0, iv.absorptionPanel.getExperimentData().getDataCount());
        dialog.dispose();
    }

    @Test public void dataSortAndRenameChangeThePanelsList() throws Exception {
        iv.xydataPanel.setExperimentData(new ExperimentData("xydata", new String[] {"o", "l", "w", "e", "d"}));
        iv.xydataPanel.addSpectraData(new SpectraData[] {two("first"), two("second"), two("third")});
        TestApp.tab(iv.xydataPanel);
        TestApp.menuItem("datasort").doClick(0);
        DataSortDialog sort = (DataSortDialog) TestApp.window("Sort ( XY Data )");
        ((javax.swing.JList) TestApp.get(sort, "dataList")).setSelectedIndex(0);
        // Moving row 0 down swaps "first" and "second". ok writes the new order into the panel's
        // data, as the next two assertions show.
        TestApp.press(sort.getContentPane(), "movedown");
        TestApp.press(sort.getContentPane(), "ok");
        ExperimentData data = iv.xydataPanel.getExperimentData();
        assertEquals("second", data.getData(0).getName());
        assertEquals("first", data.getData(1).getName());

        TestApp.menuItem("datarename").doClick(0);
        DataRenameDialog rename = (DataRenameDialog) TestApp.window("Rename ( XY Data )");
        // The rename dialog keeps one text field per spectrum, in list order.
        javax.swing.JTextField[] names = (javax.swing.JTextField[]) TestApp.get(rename, "namesTF");
        names[0].setText("renamed");
        names[2].setText("ab"); // under three characters: kept
        TestApp.press(rename.getContentPane(), "ok");
        assertEquals("renamed", data.getData(0).getName());
        assertEquals("third", data.getData(2).getName());
        javax.swing.JList list = (javax.swing.JList) TestApp.get(iv.xydataPanel, "dataList");
        // The panel's visible list must show the new name too, not only the data.
        assertTrue(list.getModel().getElementAt(0).toString().contains("renamed"));
        // ok also disposes the rename dialog.
        assertFalse(rename.isDisplayable());
    }
}
