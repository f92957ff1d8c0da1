/*
 * Shows per-spectrum results in a non-modal three-column table dialog with Copy and Close buttons.
 * The constructor stores the type code, the spectra Vector and the results. It then calls
 * setColumnNames and setData to build the header and cell arrays, which ResultsTableModel wraps
 * for the JTable. Type 0 lists quantum yield and area, type 2 lists intensity and relative
 * intensity, and type 3 shows an empty table. Copy writes the same arrays to the system clipboard
 * as text.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class EmissionViewResultsDialog extends JDialog implements ActionListener {
    
    
    private EmissionViewDialog emissionViewDialog = null;
    private int type = 0;
    private String[] columnNames = null;
    private Object[][] data = null;
    /**
     * Supplies the names in the first column. Element i is cast to SpectraData and paired with
     * results[i], so the Vector needs at least results.length elements.
     */
    private Vector emData = null;
    /**
     * Holds one row per spectrum: index 0 feeds the second table column and index 1 feeds the
     * third.
     */
    private float[][] results = null;

    public EmissionViewResultsDialog(EmissionViewDialog emissionViewDialog, String title, int type, Vector emData, float[][] results) {
        // The false flag makes the dialog non-modal, so its owner stays usable while the results
        // are shown.
        super(emissionViewDialog, title, false);
        
        this.type = type;
        this.emData = emData;
        this.results = results;
        
        // Closing from the window frame hides and disposes the dialog, just as the Close button
        // does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                setVisible(false);
                dispose();
            }
        });
        
        getContentPane().setLayout(new BorderLayout());
        // Both arrays must exist before the model is made, because ResultsTableModel keeps the
        // references it is given and copyResults reads the same arrays.
        setColumnNames();
        setData();
        ResultsTableModel tableModel = new ResultsTableModel(columnNames, data);
        
        JTable table = new JTable(tableModel);
        if (type == 0) {
            table.setPreferredScrollableViewportSize(new Dimension(300, 150));
        }
        if (type == 2) {
            table.setPreferredScrollableViewportSize(new Dimension(300, 150));
        } else if (type == 3) {
            table.setPreferredScrollableViewportSize(new Dimension(300, 150));
        }
        
        // Create the scroll pane and add the table to it. 
        JScrollPane scrollPane = new JScrollPane(table);

        // Add the scroll pane to this panel.
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new BoxLayout(buttonPanel, BoxLayout.X_AXIS) );
        JButton button = new JButton("Copy");
        button.setActionCommand("copy");
        button.addActionListener(this);
        buttonPanel.add(button);
        buttonPanel.add(Box.createHorizontalGlue());
        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
        buttonPanel.add(button);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }
    
    public void actionPerformed(ActionEvent ae) {
        
        String cmd = ae.getActionCommand();
        
        if (cmd.equals("copy")) {
            copyResults();
        } else if (cmd.equals("close")) {
            setVisible(false);
            dispose();
        } else {
            // Unknown commands are only reported on standard error, and the dialog stays open.
            System.err.println("Action Command not handeled in class EmissionViewResultsDialog");
            System.err.println(cmd);
        }
    }
    
    private void setColumnNames() { 
        if (type == 0) {
            columnNames = new String[3];
            columnNames[0] = "Data Name";
            columnNames[1] = "Quantum Yield";
            columnNames[2] = "Area";
        }
        if (type == 2) {
            columnNames = new String[3];
            columnNames[0] = "Data Name";
            columnNames[1] = "Intensity";
            columnNames[2] = "Relative Intensity";
        } else if (type == 3) {
            columnNames = new String[3];
            columnNames[0] = "None";
            columnNames[1] = "None";
            columnNames[2] = "None";
        }
    }
    
    /**
     * Types 0 and 2 build one row per result; type 3 has no rows.
     */
    private void setData() {
        if (type == 0) {
            // Numbers become Strings here, so the table and the clipboard show the same text. The
            // decimal separator comes from the default locale's NumberFormat.
            data = new Object[results.length][3];
            SpectraData sd;
            for (int i = 0; i < results.length; i++) {
                sd = (SpectraData) emData.elementAt(i);
                data[i][0] = sd.getName();
                NumberFormat nf = NumberFormat.getInstance();
                DecimalFormat df = (DecimalFormat) nf;
                df.setDecimalSeparatorAlwaysShown(true);
                // Shows at most four fraction digits, e.g. a yield of 0.123456 shows as 0.1235.
                df.applyPattern("0.####");
                data[i][1] = ("" + df.format(results[i][0]));
                // Uses scientific form with up to four fraction digits, e.g. an area of 12345.6
                // shows as 1.2346E4.
                df.applyPattern("0.####E0");
                data[i][2] = ("" + df.format(results[i][1]));
            }   
        }    
        // This check is independent of the type 0 block above; only one of them matches any given
        // type.
        if (type == 2) {
            data = new Object[results.length][3];
            SpectraData sd;
            for (int i = 0; i < results.length; i++) {
                sd = (SpectraData) emData.elementAt(i);
                data[i][0] = sd.getName();
                NumberFormat nf = NumberFormat.getInstance();
                DecimalFormat df = (DecimalFormat) nf;
                df.setDecimalSeparatorAlwaysShown(true);
                // Uses two fraction digits in scientific form, e.g. an intensity of 12345.6 shows
                // as 1.23E4.
                df.applyPattern("0.##E0");
                data[i][1] = ("" + df.format(results[i][0]));
                // Shows relative intensity with up to two decimals, e.g. 0.756 shows as 0.76.
                df.applyPattern("0.##");
                data[i][2] = ("" + df.format(results[i][1]));
            }
        } else if (type == 3) {
            // A zero-row array keeps getRowCount and copyResults working, giving an empty table.
            data = new Object[0][3];
        }
    }
    
    /**
     * Copies the table as tab-separated text, header line first and one line per row, ready to
     * paste into a spreadsheet. Types 0 and 2 fill the buffer; any other type puts an empty
     * string on the clipboard.
     */
    private void copyResults() {
        StringBuffer buffer = new StringBuffer();
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (type == 0 || type == 2) {
            buffer.append(columnNames[0]).append('\t').append(columnNames[1]).
            append('\t').append(columnNames[2]).append('\n');
            for (int i = 0; i < data.length; i++) {
                buffer.append(data[i][0]).append('\t').
                       append(data[i][1]).append('\t').
                       append(data[i][2]).append('\n');
            }
        } else if (type == 3) {
            //no results
        }
        String s = buffer.toString();
        StringSelection contents = new StringSelection(s);
        // A null owner means no callback is made when another program later replaces the clipboard
        // contents.
        cb.setContents(contents, null);
    }
    
    /**
     * A read-only model over the dialog's own header and cell arrays. AbstractTableModel's
     * defaults make every cell uneditable, and no change events are fired, so the table shows the
     * arrays as built in the constructor.
     */
    class ResultsTableModel extends AbstractTableModel {
    
        private String[] columnNames = null;
        private Object[][] data = null;
    
        public ResultsTableModel(String[] columnNames, Object[][] data) {
            this.columnNames = columnNames;
            this.data = data;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return data.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }
        
    }//end ResultsTableModel class
    
}//end EmissionViewResultsDialog
