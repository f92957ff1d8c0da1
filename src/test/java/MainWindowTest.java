/*
 * Drives the main window through its menu commands and frame actions against one shared
 * application. Dialogs that block are answered ahead of time through TestApp.later or chooseLater.
 * Several tests touch state outside the temporary folder, namely the user's instruview.ini, the
 * instrument folder, the static main frame, static loader maps and system properties, and they
 * restore or delete what they change in finally blocks where the shown code does so. Some tests
 * add unsaved spectra to the shared XY data panel, and later tests answer the unsaved-data prompts
 * that this causes.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window: its File, Options, Help and import items, plot settings, closing, the IgorTalk
 * server and plugins.
 */
public class MainWindowTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static InstruView iv;
    /**
     * Metadata passed to each new ExperimentData built here.
     */
    static final String[] META = {"o", "l", "w", "e", "d"};

    @BeforeClass public static void start() throws Exception {
        iv = TestApp.start();
    }

    private void importWith(String command, File... files) throws Exception {
        // The answer is queued before the click, because the click opens the file chooser.
        TestApp.chooseLater(files);
        TestApp.menuItem(command).doClick(0);
    }

    @Test public void drsReferenceAndStreakDataImportItems() throws Exception {
        iv.absorptionPanel.getExperimentData().removeAll();
        importWith("lambda18drs", TestApp.write(tmp.getRoot(), "drs.sp",
                "SPECTRUM\nx\ny\n07/03/21\n#DATA\n401.0\t50.0\n400.0\t100.0\n"));
        assertTrue(TestApp.waitFor(() -> iv.absorptionPanel.getExperimentData().getDataCount() == 1));
        SpectraData drs = iv.absorptionPanel.getExperimentData().getData(0);
        assertEquals("reflectance", drs.getType());
        // The expected 0.25 is computed by the reflectance import and is not copied from the file.
        assertEquals(0.25f, drs.getData()[1][1], 1e-6f);

        iv.emissionPanel.getExperimentData().removeAll();
        // The sample and reference files share a prefix and differ in suffix, and together they
        // give one spectrum that carries a reference.
        importWith("tau2ref", TestApp.write(tmp.getRoot(), "a_em.txt", "300.0\t5.0\n301.0\t6.0\n"),
                TestApp.write(tmp.getRoot(), "a_ref.txt", "300.0\t1.0\n301.0\t2.0\n"));
        assertTrue(TestApp.waitFor(() -> iv.emissionPanel.getExperimentData().getDataCount() == 1));
        SpectraData em = iv.emissionPanel.getExperimentData().getData(0);
        assertTrue(em.hasRef());
        assertEquals(2f, em.getReferenceData()[1][1], 0f);

        iv.streakCameraPanel.getExperimentData().removeAll();
        // An existing 3 by 2 grid is needed because the data import fills a streak spectrum that
        // is already in the panel.
        iv.streakCameraPanel.addSpectraData(WindowsTest.streak(3, 2));
        importWith("streakcameradata", TestApp.write(tmp.getRoot(), "streak.txt", "7\t8\t9\n4\t5\t6\n"));
        // The grid is fetched before the wait, so the check relies on the import writing into this
        // same array. The first value 7 lands at [1][1], the last value 6 lands at [2][3], and the
        // axis cell [0][1] keeps 400.
        float[][] grid = iv.streakCameraPanel.getExperimentData().getData(0).getData();
        assertTrue(TestApp.waitFor(() -> grid[2][3] == 6f));
        assertEquals(7f, grid[1][1], 0f);
        assertEquals(400f, grid[0][1], 0f);
    }

    @Test public void moreSetsTheLineSizeOfTheNextPlot() throws Exception {
        // Answers the line-size input with 3, which then applies to the plot opened afterwards.
        TestApp.later(JOptionPane.class, pane -> { pane.setInputValue("3"); pane.setValue(JOptionPane.OK_OPTION); });
        TestApp.menuItem("plotconfig").doClick(0);
        iv.xydataPanel.setExperimentData(new ExperimentData("xydata", META));
        iv.xydataPanel.addSpectraData(TestApp.spectrum("s", "xydata", new float[][] {{1, 2}, {2, 3}}));
        TestApp.tab(iv.xydataPanel);
        TestApp.select(iv.xydataPanel, 0);
        TestApp.menuItem("plot").doClick(0);
        PlotDialog plot = (PlotDialog) TestApp.get(iv, "plotDialog");
        assertEquals(3f, plot.line_size, 0f);
        plot.dispose();
    }

    @Test public void newExperimentDataAsksBeforeDroppingUnsavedSpectra() throws Exception {
        iv.xydataPanel.setExperimentData(new ExperimentData("xydata", META));
        iv.xydataPanel.addSpectraData(TestApp.spectrum("unsaved", "xydata", new float[][] {{1, 2}, {2, 3}}));
        ExperimentData unsaved = iv.xydataPanel.getExperimentData();
        // Answering NO keeps the same ExperimentData object with its spectrum. Answering YES
        // replaces it with an empty one of the same type.
        TestApp.later(JOptionPane.class, pane -> pane.setValue(JOptionPane.NO_OPTION));
        TestApp.menuItem("nxydata").doClick(0);
        assertSame(unsaved, iv.xydataPanel.getExperimentData());
        assertEquals(1, unsaved.getDataCount());
        TestApp.later(JOptionPane.class, pane -> pane.setValue(JOptionPane.YES_OPTION));
        TestApp.menuItem("nxydata").doClick(0);
        assertEquals("xydata", iv.xydataPanel.getExperimentData().getType());
        assertEquals(0, iv.xydataPanel.getExperimentData().getDataCount());
    }

    /** File > New Window, and the frame it opens. */
    static InstruViewFrame newWindow() {
        TestApp.menuItem("nwindow").doClick(0);
        InstruViewFrame second = null;
        // Picks a showing frame other than the main one. If there are several, the last one found
        // wins, and the result is null if there is none.
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w instanceof InstruViewFrame && w != InstruView.instruViewFrame && w.isShowing()) second = (InstruViewFrame) w;
        return second;
    }

    @Test public void newWindowHasItsOwnData() throws Exception {
        iv.xydataPanel.addSpectraData(TestApp.spectrum("here", "xydata", new float[][] {{1, 2}, {2, 3}}));
        InstruViewFrame second = newWindow();
        InstruView other = (InstruView) TestApp.get(second, "instruView");
        assertNotSame(iv.xydataPanel, other.xydataPanel);
        assertEquals(0, other.xydataPanel.getExperimentData().getDataCount());
        // The cwindow command disposes only this frame, not the main one.
        second.actionPerformed(new ActionEvent(this, 0, "cwindow"));
        assertFalse(second.isDisplayable());
    }

    @Test public void exitAsksAboutAnotherWindowsUnsavedData() throws Exception {
        iv.xydataPanel.addSpectraData(TestApp.spectrum("unsaved", "xydata", new float[][] {{1, 2}, {2, 3}}));
        InstruViewFrame second = newWindow();
        TestApp.later(JOptionPane.class, pane -> pane.setValue(JOptionPane.NO_OPTION));
        second.actionPerformed(new ActionEvent(this, 0, "exit")); // the process ends here if the first window is not asked
        // Answering NO about the first window's unsaved spectrum cancels the exit, so the second
        // window stays up.
        assertTrue(second.isShowing());
        second.actionPerformed(new ActionEvent(this, 0, "cwindow"));
    }

    @Test public void saveAsThenOpenGivesBackTheSpectra() throws Exception {
        iv.xydataPanel.setExperimentData(new ExperimentData("xydata", META));
        iv.xydataPanel.addSpectraData(TestApp.spectrum("kept", "xydata", new float[][] {{1, 2}, {2, 3}}));
        TestApp.tab(iv.xydataPanel);
        TestApp.chooseLater(new File(tmp.getRoot(), "run1"));
        TestApp.menuItem("saveas").doClick(0);
        // The .sdl extension is appended to the chosen name, and the panel records the saved file.
        File saved = new File(tmp.getRoot(), "run1.sdl");
        assertEquals(saved, iv.xydataPanel.getSpectraDataListFile());
        iv.xydataPanel.setExperimentData(new ExperimentData("xydata", META));
        TestApp.chooseLater(saved);
        TestApp.menuItem("open").doClick(0);
        ExperimentData opened = iv.xydataPanel.getExperimentData();
        assertEquals("kept", opened.getData(0).getName());
        assertArrayEquals(new float[] {2, 3}, opened.getData(0).getData()[1], 0f);
        // Opening records the opened file again, so later saves go to the same place.
        assertEquals(saved, iv.xydataPanel.getSpectraDataListFile());
    }

    @Test public void sdlGivenToTheProgramIsOpenedAtStart() throws Exception {
        ExperimentData edata = new ExperimentData("raman", META);
        edata.addData(TestApp.spectrum("at start", "macro", new float[][] {{1, 2}, {2, 3}}));
        File file = new File(tmp.getRoot(), "start.sdl");
        BinaryFileManager.saveObjectToFile(edata, file);
        InstruViewFrame first = InstruView.instruViewFrame;
        // main replaces the static frame, which is put back at once so that later tests keep
        // driving the first window.
        InstruView.main(new String[] {file.getPath()});
        InstruViewFrame started = InstruView.instruViewFrame;
        InstruView.instruViewFrame = first;
        started.dispose();
        InstruView view = (InstruView) TestApp.get(started, "instruView");
        assertEquals("at start", view.ramanPanel.getExperimentData().getData(0).getName());
        assertEquals(file, view.ramanPanel.getSpectraDataListFile());
    }

    /** The user's instruview.ini as the program wrote it. */
    static Properties stored() throws Exception {
        Properties stored = new Properties();
        // Reads the real file in the user's home folder, not a temporary copy.
        try (java.io.FileInputStream in = new java.io.FileInputStream(new File(System.getProperty("user.home"), "instruview.ini"))) {
            stored.load(in);
        }
        return stored;
    }

    @Test public void preferencesAreStoredInTheUsersFile() throws Exception {
        TestApp.menuItem("preference").doClick(0);
        PreferenceDialog prefs = (PreferenceDialog) TestApp.get(InstruView.instruViewFrame, "preferenceDialog");
        JTextField org = (JTextField) TestApp.get(prefs, "orgTF");
        // A snapshot taken before OK writes the file, so that the finally block can restore the
        // user's own settings and write them back.
        Properties before = (Properties) InstruView.properties.clone();
        org.setText("Test Institute");
        TestApp.press(prefs.getContentPane(), "ok");
        try {
            assertFalse(prefs.isVisible());
            assertEquals("Test Institute", stored().getProperty("organization"));
            // OK has to update both the stored file and the in-memory properties.
            assertEquals("Test Institute", InstruView.getProperty("organization"));
        } finally {
            InstruView.properties.putAll(before);
            iv.storeProperties();
        }
    }

    @Test public void answeringNoKeepsTheWindow() throws Exception {
        iv.xydataPanel.addSpectraData(TestApp.spectrum("unsaved", "xydata", new float[][] {{1, 2}, {2, 3}}));
        TestApp.later(JOptionPane.class, pane -> pane.setValue(JOptionPane.NO_OPTION));
        InstruViewFrame frame = InstruView.instruViewFrame;
        // A closing event is dispatched, not a dispose call, so that the frame's own handler asks
        // about the unsaved spectrum.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        assertTrue(frame.isVisible());
    }

    @Test public void igorTalkDialogStopAndStartServeTheNextClient() throws Exception {
        IgorTalkServer old = iv.getIgorTalkServer();
        // The server socket appears only some time after startup, so the test polls for it.
        assertTrue(TestApp.waitFor(() -> TestApp.get(old, "ss") != null));
        TestApp.menuItem("igortalk").doClick(0);
        java.awt.Window dialog = TestApp.window("Igor Talk Server");
        TestApp.press(dialog, "Stop Server");
        assertTrue(((ServerSocket) TestApp.get(old, "ss")).isClosed());
        // the old accept lets the port go a moment after Stop, before the user presses Start
        assertTrue(TestApp.waitFor(() -> { try { new ServerSocket(1491).close(); return true; } catch (java.io.IOException ioe) { return false; } }));
        TestApp.press(dialog, "Start Server");
        IgorTalkServer server = iv.getIgorTalkServer();
        assertNotSame(old, server);
        assertTrue(TestApp.waitFor(() -> TestApp.get(server, "ss") != null));
        // The new server listens on the loopback address only.
        assertTrue(((ServerSocket) TestApp.get(server, "ss")).getInetAddress().isLoopbackAddress());
        Socket client = new Socket("localhost", 1491);
        client.setSoTimeout(5000);
        // A HELLO line ending in CRLF gets back a server line followed by a Date line.
        client.getOutputStream().write("HELLO\r\n".getBytes("US-ASCII"));
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
        assertEquals("Server: InstruView IgorTalk", in.readLine());
        assertTrue(in.readLine().startsWith("Date: "));
        JTextField command = TestApp.find(dialog, JTextField.class);
        command.setText("Execute; Beep");
        command.postActionEvent();
        // Exactly 13 characters are read, so only the command text itself is compared, with no
        // line end.
        char[] sent = new char[13];
        assertEquals(13, in.read(sent));
        assertEquals("Execute; Beep", new String(sent));
        client.close();
        dialog.dispose();
    }

    @Test public void instrumentSavedInTheDefaultFolderImportsFromItsMenuItem() throws Exception {
        XYDataImporterDialog importer = (XYDataImporterDialog) TestApp.get(iv, "xydataImporterDialog");
        ((javax.swing.JComboBox) TestApp.get(importer, "instrumentCB")).setSelectedItem("XY Data");
        ((javax.swing.JTextField) TestApp.get(importer, "instrumentTF")).setText("UV-VIS Lab");
        ((javax.swing.JTextField) TestApp.get(importer, "delimiterTF")).setText("\t");
        ((javax.swing.JTextField) TestApp.get(importer, "regexTF")).setText("\\d+\\.\\d+\\t\\d+\\.\\d+");
        File[] folder = new File[1];
        // The chooser opened by the save is checked to start in the instrument folder, and it is
        // answered with a name there that gets .xyi appended.
        TestApp.later(JFileChooser.class, fc -> {
            folder[0] = fc.getCurrentDirectory();
            fc.setSelectedFile(new File(folder[0], "uv-vis-lab-test"));
            fc.approveSelection();
        });
        TestApp.press(importer.getContentPane(), "saveas");
        File saved = new File(InstruView.xyiDirectoryName, "uv-vis-lab-test.xyi");
        try {
            assertEquals(new File(InstruView.xyiDirectoryName).getCanonicalFile(), folder[0].getCanonicalFile());
            assertTrue(saved.exists());
            // Building a loader reads the folder again and registers the instrument, whose menu
            // command is its name followed by "-xyi".
            new XYInstrumentLoader(InstruView.xyiDirectoryName); // as the next start does
            iv.xydataPanel.setExperimentData(new ExperimentData("xydata", META));
            TestApp.chooseLater(TestApp.write(tmp.getRoot(), "uv.txt", "400.0\t0.5\n401.0\t0.7\n"));
            InstruView.instruViewFrame.actionPerformed(new ActionEvent(this, 0, "UV-VIS Lab-xyi"));
            assertTrue(TestApp.waitFor(() -> iv.xydataPanel.getExperimentData().getDataCount() == 1));
        } finally {
            // The saved file is removed from the real instrument folder even if an assertion
            // fails.
            saved.delete();
        }
    }

    @Test public void experimentPanelOptionIsStoredAndTheFirstShownTabIsTheDefault() throws Exception {
        JCheckBoxMenuItem absorption = (JCheckBoxMenuItem) TestApp.get(InstruView.instruViewFrame, "abMI");
        try {
            // Unchecking the item stores "no" at once. A fresh InstruView then starts on the
            // emission panel, the first tab still shown.
            absorption.doClick(0);
            assertEquals("no", stored().getProperty("show.absorption"));
            InstruView next = new InstruView();
            assertSame(next.emissionPanel, next.experimentPanel);
        } finally {
            absorption.setSelected(true);
        }
    }

    @Test public void helpMenuShowsTheContentsAndAbout() throws Exception {
        TestApp.menuItem("contents").doClick(0);
        HelpViewer help = (HelpViewer) TestApp.get(InstruView.instruViewFrame, "helpViewer");
        javax.swing.JEditorPane page = (javax.swing.JEditorPane) TestApp.get(help, "viewer");
        assertTrue(help.isShowing());
        assertTrue(page.getPage().getPath().endsWith("/docs/index.html"));
        // The page text loads after the viewer shows, so the test polls for it.
        assertTrue(TestApp.waitFor(() -> page.getText().contains("Contents (this page)")));
        help.setVisible(false);
        String[] about = new String[1];
        // The About dialog is answered through later, so that the click does not block.
        TestApp.later(AboutDialog.class, dialog -> { about[0] = dialog.getTitle(); TestApp.press(dialog, "ok"); });
        TestApp.menuItem("about").doClick(0);
        assertEquals("About", about[0]);
    }

    @Test public void pluginFactoryIsRegisteredAndCreatesItsPlugin() throws Exception {
        File src = TestApp.write(tmp.getRoot(), "HelloFactory.java",
                "public class HelloFactory extends PluginFactory {\n"
              + "  public HelloFactory() { InstruViewPluginLoader.pluginFactories.put(\"hello\", this); }\n"
              + "  public String[] getPluginInformation() { return new String[] {\"hello\"}; }\n"
              + "  public String getExperimentType() { return \"xydata\"; }\n"
              + "  public InstruViewPlugin create(InstruView iv) { System.setProperty(\"hello.created\", \"yes\"); return null; }\n"
              + "}\n");
        File packaged = TestApp.write(tmp.getRoot(), "Mark.java",
                "package pkg; public class Mark { public Mark() { System.setProperty(\"pkg.mark\", \"yes\"); } }\n");
        File classes = tmp.newFolder("classes");
        // Compiles both sources against the test class path, and 0 means that compilation
        // succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(), src.getPath(), packaged.getPath()));
        File plugins = tmp.newFolder("plugins");
        JarOutputStream jar = new JarOutputStream(new java.io.FileOutputStream(new File(plugins, "hello.jar")));
        // HelloFactory sits at the jar root and Mark sits under pkg/, so the loader meets both a
        // top-level class and a packaged one.
        jar.putNextEntry(new JarEntry("HelloFactory.class"));
        jar.write(java.nio.file.Files.readAllBytes(new File(classes, "HelloFactory.class").toPath()));
        jar.putNextEntry(new JarEntry("pkg/Mark.class"));
        jar.write(java.nio.file.Files.readAllBytes(new File(classes, "pkg/Mark.class").toPath()));
        jar.close();

        // The constructor of HelloFactory registers it under "hello". The pkg.mark property shows
        // that loading also ran the constructor of Mark.
        new InstruViewPluginLoader(plugins.getPath() + "/", Thread.currentThread().getContextClassLoader());
        assertTrue(InstruViewPluginLoader.pluginFactories.get("hello") instanceof PluginFactory);
        assertEquals("yes", System.getProperty("pkg.mark"));
        assertTrue(Arrays.asList(InstruViewPluginLoader.jarFileNames).get(0).endsWith("hello.jar"));
        // The "hello-plugin" command reaches the factory's create method, which returns null here,
        // so only the property shows that it ran.
        InstruView.instruViewFrame.actionPerformed(new ActionEvent(this, 0, "hello-plugin"));
        assertEquals("yes", System.getProperty("hello.created"));
    }
}
