/*
 * Builds a frame with a tab for each table the pump-probe view returns: the constructor asks the
 * view for its wavelength spectra and time profiles, and addTable turns each non-null array into a
 * JTable inside a scroll pane. Copy reads back whichever tab is selected, relying on each tab
 * holding a JScrollPane whose view is a JTable, the shape addTable creates. Closing the window and
 * pressing Close both hide and dispose the frame.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Shows the pump-probe view's wavelength spectra and time profiles as tables, one tab each, and
 * copies the selected table to the clipboard as tab-separated text.
 */
public class PumpProbeWorksheet extends JFrame implements ActionListener {

    private JTabbedPane tabbedPane = new JTabbedPane();

    public PumpProbeWorksheet(PumpProbeView pumpProbeView) {
        super("Pump-Probe Worksheet");

        // The window listener does the same as the Close command, so the frame is released however
        // it is closed.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                setVisible(false);
                dispose();
            }
        });
        getContentPane().setLayout(new BorderLayout());

        // A null array from either getter adds no tab, so the frame can open with one tab or with
        // none.
        addTable("Wavelength Spectra", pumpProbeView.getWLPData(null));
        addTable("Time Profiles", pumpProbeView.getTPData(null));
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        JButton button = new JButton("Copy");
        button.setActionCommand("copy");
        button.addActionListener(this);
        buttonPanel.add(button);
        // The glue takes up the free width, pushing Close to the right end and leaving Copy at the
        // left.
        buttonPanel.add(Box.createHorizontalGlue());
        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
        buttonPanel.add(button);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * The getters turn exportX off for every spectrum, so the first one exports its x values again
     * to give the table its x column.
     */
    private void addTable(String title, SpectraData[] sda) {
        if (sda == null) {
            return;
        }
        // sda must hold at least one spectrum; an empty array throws here before any tab is added.
        sda[0].setExportX(true);
        JTable table = new JTable(SpectraDataUtil.getStringArray(sda, false),
                                  SpectraDataUtil.getColumnLabels(sda, false));
        table.setPreferredScrollableViewportSize(new Dimension(400, 400));
        // With auto-resize off, columns keep their own widths and a wide table scrolls sideways
        // instead of being squeezed into 400 pixels.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tabbedPane.addTab(title, null, new JScrollPane(table), title);
    }

    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();
        if (cmd.equals("close")) {
            setVisible(false);
            dispose();
        }
        else if (cmd.equals("copy")) {
            copyTable();
        }
        else {
            // Unknown commands are only reported on standard error; the frame is left as it is.
            System.err.println("Action Command not handeled in class PumpProbeWorksheet");
            System.err.println(cmd);
        }
    }

    /**
     * Writes the column labels and then one tab-separated line per row of the selected tab.
     */
    private void copyTable() {
        int tab = tabbedPane.getSelectedIndex();
        // With no tabs the selected index is -1, so Copy leaves the clipboard untouched.
        if (tab == -1) {
            return;
        }
        JTable table = (JTable) ((JScrollPane) tabbedPane.getComponentAt(tab)).getViewport().getView();
        StringBuffer buffer = new StringBuffer();
        int colCount = table.getColumnCount();
        for (int j = 0; j < colCount; j++) {
            // A tab follows every cell but the last of a row, which gets a newline; three columns
            // give "x\ty\tz\n".
            buffer.append(table.getColumnName(j)).append(j != colCount - 1 ? "\t" : "\n");
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < colCount; j++) {
                Object value = table.getValueAt(i, j);
                // A null cell is written as an empty string, so the row still has one field per
                // column.
                buffer.append(value == null ? "" : value).append(j != colCount - 1 ? "\t" : "\n");
            }
        }
        StringSelection contents = new StringSelection(buffer.toString());
        // With a null owner, nothing is told when another program later replaces the clipboard
        // contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
    }
}
