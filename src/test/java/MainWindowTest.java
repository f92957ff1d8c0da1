import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window: its import items, plot settings, closing, the IgorTalk server and plugins.
 */
public class MainWindowTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static InstruView iv;

    @BeforeClass public static void start() throws Exception {
        iv = TestApp.start();
    }

    private void importWith(String command, File... files) throws Exception {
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
        assertEquals(0.25f, drs.getData()[1][1], 1e-6f);

        iv.emissionPanel.getExperimentData().removeAll();
        importWith("tau2ref", TestApp.write(tmp.getRoot(), "a_em.txt", "300.0\t5.0\n301.0\t6.0\n"),
                TestApp.write(tmp.getRoot(), "a_ref.txt", "300.0\t1.0\n301.0\t2.0\n"));
        assertTrue(TestApp.waitFor(() -> iv.emissionPanel.getExperimentData().getDataCount() == 1));
        SpectraData em = iv.emissionPanel.getExperimentData().getData(0);
        assertTrue(em.hasRef());
        assertEquals(2f, em.getReferenceData()[1][1], 0f);

        iv.streakCameraPanel.getExperimentData().removeAll();
        iv.streakCameraPanel.addSpectraData(WindowsTest.streak(3, 2));
        importWith("streakcameradata", TestApp.write(tmp.getRoot(), "streak.txt", "7\t8\t9\n4\t5\t6\n"));
        float[][] grid = iv.streakCameraPanel.getExperimentData().getData(0).getData();
        assertTrue(TestApp.waitFor(() -> grid[2][3] == 6f));
        assertEquals(7f, grid[1][1], 0f);
        assertEquals(400f, grid[0][1], 0f);
    }

    @Test public void moreSetsTheLineSizeOfTheNextPlot() throws Exception {
        TestApp.later(JOptionPane.class, pane -> { pane.setInputValue("3"); pane.setValue(JOptionPane.OK_OPTION); });
        TestApp.menuItem("plotconfig").doClick(0);
        SpectraData[] sda = {TestApp.spectrum("s", "absorption", new float[][] {{1, 2}, {2, 3}})};
        PlotDialog plot = new PlotDialog("Plot", "absorption", sda, iv.plotProperties);
        assertEquals(3f, plot.line_size, 0f);
        plot.dispose();
    }

    @Test public void answeringNoKeepsTheWindow() throws Exception {
        iv.xydataPanel.addSpectraData(TestApp.spectrum("unsaved", "xydata", new float[][] {{1, 2}, {2, 3}}));
        TestApp.later(JOptionPane.class, pane -> pane.setValue(JOptionPane.NO_OPTION));
        InstruViewFrame frame = InstruView.instruViewFrame;
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        assertTrue(frame.isVisible());
    }

    @Test public void igorTalkServerRestartsAndGreetsLineByLine() throws Exception {
        IgorTalkServer started = iv.getIgorTalkServer();
        assertTrue(TestApp.waitFor(() -> TestApp.get(started, "ss") != null));
        iv.stopIgorTalkServer();
        // the old accept lets the port go a moment after Stop, before the user presses Start
        assertTrue(TestApp.waitFor(() -> { try { new java.net.ServerSocket(1491).close(); return true; } catch (java.io.IOException ioe) { return false; } }));
        IgorTalkServer server = iv.getIgorTalkServer();
        Socket client = null;
        for (int i = 0; i < 100 && client == null; i++) {
            try { client = new Socket("localhost", 1491); } catch (java.net.ConnectException ce) { Thread.sleep(50); }
        }
        OutputStream out = client.getOutputStream();
        out.write("HELLO\r\n".getBytes("US-ASCII"));
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
        assertEquals("Server: InstruView IgorTalk", in.readLine());
        assertTrue(in.readLine().startsWith("Date: "));
        server.sendCommand("PLOT_WAVE;a_X;a_Y\n");
        assertEquals("PLOT_WAVE;a_X;a_Y", in.readLine());
        client.close();
    }

    @Test public void instrumentSavedInTheDefaultFolderImportsFromItsMenuItem() throws Exception {
        XYDataImporterDialog importer = (XYDataImporterDialog) TestApp.get(iv, "xydataImporterDialog");
        ((javax.swing.JComboBox) TestApp.get(importer, "instrumentCB")).setSelectedItem("XY Data");
        ((javax.swing.JTextField) TestApp.get(importer, "instrumentTF")).setText("UV-VIS Lab");
        ((javax.swing.JTextField) TestApp.get(importer, "delimiterTF")).setText("\t");
        ((javax.swing.JTextField) TestApp.get(importer, "regexTF")).setText("\\d+\\.\\d+\\t\\d+\\.\\d+");
        File[] folder = new File[1];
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
            new XYInstrumentLoader(InstruView.xyiDirectoryName); // as the next start does
            iv.xydataPanel.setExperimentData(new ExperimentData("xydata", new String[] {"o", "l", "w", "e", "d"}));
            TestApp.chooseLater(TestApp.write(tmp.getRoot(), "uv.txt", "400.0\t0.5\n401.0\t0.7\n"));
            InstruView.instruViewFrame.actionPerformed(new ActionEvent(this, 0, "UV-VIS Lab-xyi"));
            assertTrue(TestApp.waitFor(() -> iv.xydataPanel.getExperimentData().getDataCount() == 1));
        } finally {
            saved.delete();
        }
    }

    @Test public void firstShownTabIsTheDefaultPanel() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.getRoot().getPath());
        JCheckBoxMenuItem absorption = (JCheckBoxMenuItem) TestApp.get(InstruView.instruViewFrame, "abMI");
        try {
            absorption.setSelected(false);
            InstruView next = new InstruView();
            assertSame(next.emissionPanel, next.experimentPanel);
        } finally {
            absorption.setSelected(true);
            System.setProperty("user.home", home);
        }
    }

    @Test public void pluginFactoryIsRegisteredAndCreatesItsPlugin() throws Exception {
        File src = TestApp.write(tmp.getRoot(), "HelloFactory.java",
                "public class HelloFactory extends PluginFactory {\n"
              + "  public HelloFactory() { InstruViewPluginLoader.pluginFactories.put(\"hello\", this); }\n"
              + "  public String[] getPluginInformation() { return new String[] {\"hello\"}; }\n"
              + "  public String getExperimentType() { return \"xydata\"; }\n"
              + "  public InstruViewPlugin create(InstruView iv) { System.setProperty(\"hello.created\", \"yes\"); return null; }\n"
              + "}\n");
        File classes = tmp.newFolder("classes");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(), src.getPath()));
        File plugins = tmp.newFolder("plugins");
        JarOutputStream jar = new JarOutputStream(new java.io.FileOutputStream(new File(plugins, "hello.jar")));
        jar.putNextEntry(new JarEntry("HelloFactory.class"));
        jar.write(java.nio.file.Files.readAllBytes(new File(classes, "HelloFactory.class").toPath()));
        jar.close();

        new InstruViewPluginLoader(plugins.getPath() + "/", Thread.currentThread().getContextClassLoader());
        assertTrue(InstruViewPluginLoader.pluginFactories.get("hello") instanceof PluginFactory);
        assertTrue(Arrays.asList(InstruViewPluginLoader.jarFileNames).get(0).endsWith("hello.jar"));
        InstruView.instruViewFrame.actionPerformed(new ActionEvent(this, 0, "hello-plugin"));
        assertEquals("yes", System.getProperty("hello.created"));
    }
}
