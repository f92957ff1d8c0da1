/*
 * Starts the application and a db4o server thread on a fresh store file, adds one spectrum, opens
 * the DB4O dialog and presses Upload Data twice. It expects the first upload to create the store
 * without the duplicate message on standard output and the second to print it; output is captured
 * only while the buttons are pressed.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.awt.Window;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.db4o.Db4oServer;

/**
 * Tools > DB4O Talk: Upload Data stores the current experiment on the db4o server.
 */
public class DB4OUploadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void uploadStoresTheDataAndASecondUploadFindsIt() throws Exception {
        InstruView iv = TestApp.start();
        final File store = tmp.newFile("store.bin");
        // Only the temporary path is kept, so the store exists only once something writes it.
        store.delete();
        final ServerSocket socket = new ServerSocket(3320);
        Thread server = new Thread() {
            public void run() {
                try { new Db4oServer(store).serve(socket); } catch (Exception e) {}
            }
        };
        // As a daemon, the serving thread does not keep the JVM alive after the test.
        server.setDaemon(true);
        server.start();

        iv.experimentPanel.addSpectraData(TestApp.spectrum("upload", "absorption", new float[][] {{1, 2}, {3, 4}}));
        iv.showDB4ODialog();
        Window dialog = null;
        // Takes the last displayable DB4ODialog among all open windows.
        for (Window w : Window.getWindows()) if (w instanceof DB4ODialog && w.isDisplayable()) dialog = w;

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TestApp.press(dialog, "Upload Data");
            assertTrue(store.exists());
            assertFalse(printed.toString().contains("Object Already exist"));
            TestApp.press(dialog, "Upload Data");
            assertTrue(printed.toString().contains("Object Already exist"));
        } finally {
            // Standard output is restored in finally, even when an assertion fails.
            System.setOut(out);
            dialog.dispose();
            socket.close();
        }
    }
}
