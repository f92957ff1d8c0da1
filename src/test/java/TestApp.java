import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Starts InstruView once, as its main does, from the repository root, and gives the tests its
 * instance and a few reflective helpers for the windows' private parts.
 */
public class TestApp {
    private static InstruView instruView;

    public static synchronized InstruView start() throws Exception {
        if (instruView == null) {
            new File(System.getProperty("user.home")).mkdirs(); // target/home, where the program keeps instruview.ini
            InstruView.main(new String[0]);
            instruView = (InstruView) get(InstruView.instruViewFrame, "instruView");
        }
        return instruView;
    }

    public static Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Waits up to ten seconds for the condition. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    public static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** The open window whose title starts with the given text. */
    public static java.awt.Window window(String title) {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            String t = (w instanceof java.awt.Frame) ? ((java.awt.Frame) w).getTitle()
                     : (w instanceof java.awt.Dialog) ? ((java.awt.Dialog) w).getTitle() : "";
            if (w.isDisplayable() && t != null && t.startsWith(title)) return w;
        }
        return null;
    }

    /** Presses the button of a window that sends the given action command. */
    public static void press(java.awt.Container c, String command) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.AbstractButton
                    && command.equals(((javax.swing.AbstractButton) child).getActionCommand())) {
                ((javax.swing.AbstractButton) child).doClick(0);
                return;
            }
            if (child instanceof java.awt.Container) press((java.awt.Container) child, command);
        }
    }

    /** Selects the given rows in an experiment panel's data list, as a click does. */
    public static void select(Object panel, int... rows) throws Exception {
        javax.swing.JList list = (javax.swing.JList) get(panel, "dataList");
        javax.swing.SwingUtilities.invokeAndWait(() -> list.setSelectedIndices(rows));
    }

    /** Selects the panel's tab in the main window, as a click on it does. */
    public static void tab(Object panel) throws Exception {
        javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) get(start(), "experimentDataPane");
        javax.swing.SwingUtilities.invokeAndWait(() -> tabs.setSelectedComponent((java.awt.Component) panel));
    }

    /** Drags the mouse over a component from one point to another, as a user does. */
    public static void drag(java.awt.Component c, int x0, int y0, int x1, int y1) throws Exception {
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            long t = System.currentTimeMillis();
            c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, t, 0, x0, y0, 1, false, java.awt.event.MouseEvent.BUTTON1));
            c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_DRAGGED, t, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false));
            c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED, t, 0, x1, y1, 1, false, java.awt.event.MouseEvent.BUTTON1));
        });
    }

    /** The first component of the given class inside a container. */
    public static <T> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof java.awt.Container) {
                T found = find((java.awt.Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Answers the next modal dialog that is or holds a component of the given type, as a user would,
     * while the test thread is blocked showing it.
     */
    public static <T> void later(Class<T> type, java.util.function.Consumer<T> answer) {
        Thread thread = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    T found = !(w instanceof java.awt.Dialog && w.isShowing()) ? null
                            : type.isInstance(w) ? type.cast(w) : find(w, type);
                    if (found != null) {
                        javax.swing.SwingUtilities.invokeLater(() -> answer.accept(found));
                        return;
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException ie) { return; }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Chooses the files in the next file chooser. */
    public static void chooseLater(File... files) {
        later(javax.swing.JFileChooser.class, fc -> { fc.setSelectedFiles(files); fc.approveSelection(); });
    }

    /** The main window's menu item that sends the given command. */
    public static javax.swing.JMenuItem menuItem(String command) {
        javax.swing.JMenuBar bar = InstruView.instruViewFrame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            javax.swing.JMenuItem item = bar.getMenu(i) == null ? null : menuItem(bar.getMenu(i), command);
            if (item != null) return item;
        }
        return null;
    }

    private static javax.swing.JMenuItem menuItem(javax.swing.JMenu menu, String command) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            javax.swing.JMenuItem item = menu.getItem(i);
            if (item == null) continue;
            if (command.equals(item.getActionCommand()) && !(item instanceof javax.swing.JMenu)) return item;
            if (item instanceof javax.swing.JMenu) {
                item = menuItem((javax.swing.JMenu) item, command);
                if (item != null) return item;
            }
        }
        return null;
    }

    /** A spectrum with the header layout of the Tau 2 reader, padded to the eleven slots of XY data. */
    public static SpectraData spectrum(String name, String type, float[][] xy) {
        String[] header = {"" + xy[0][0], "" + xy[xy.length - 1][0], "" + xy.length, "RA", "0.3", "400", "Unknown", "None", "", "", ""};
        String[] meta = {"org", "lab", "owner", "email", "instrument", "mm-dd-yyyy", "00", ""};
        return new SpectraData(name, type, header, meta, xy, (float[][]) null);
    }
}
