import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** 
 * This dialog class is used to edit spectra data points via a table view.
 */
public class DataEditDialog extends JFrame implements ActionListener {

    /**
     * Table rows as text, rebuilt from sdata after every change. hasref records whether the third,
     * reference column is present.
     */
    private String[][] xydata = null;
    private String[] clabels = null;
    private boolean hasref = false;
    private ExperimentPanel epanel = null;
    private SpectraData sdata = null;
    private JTable table = null;
    private JScrollPane scrollPane = null;

    /**
     * Creates a dialog showing the data points of the given spectra data.
     *
     * @param title  the title for this dialog.
     * @param epanel  the experiment panel providing reference data and messages.
     * @param sdata  the spectra data to edit.
     */
    public DataEditDialog(String title, ExperimentPanel epanel, SpectraData sdata) {
        super(title);
        
        this.epanel = epanel;
        this.sdata = sdata;

        // ask to be notified of a window closing
        addWindowListener(new WindowAdapter() {

            // Closing discards only the window. Cuts and reference changes were already applied to
            // sdata.
            public void windowClosing(WindowEvent we) {
                setVisible(false);
                dispose();
            }
        });

        getContentPane().setLayout(new BorderLayout());
        // Must run before getTableScrollPane, which builds the table from xydata and clabels.
        setTableData();

        // add table to a scroll pane
        getContentPane().add(getTableScrollPane(), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        JButton button = new JButton("Cut");
        button.setActionCommand("cut");
        button.addActionListener(this);
        buttonPanel.add(button);
        button = new JButton("Set Ref.");
        button.setActionCommand("setref");
        button.addActionListener(this);
        buttonPanel.add(button);
        buttonPanel.add(Box.createHorizontalGlue());
        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
        buttonPanel.add(button);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * This method is used to handle ActionEvents on Button selections
     * in this dialog.
     * @param ae the current ActionEvent.
     */
    public void actionPerformed(ActionEvent ae) {

        String cmd = ae.getActionCommand();

        if (cmd.equals("close")) {
            setVisible(false);
            dispose();

        } else if (cmd.equals("cut")) {
            cutSelectedData();

        } else if (cmd.equals("setref")) {
            setReferenceData();
            
        } else {
            // Unknown commands are only logged.
            System.err.println("Action Command not handeled in class DataViewDialog..");
            System.err.println(cmd);
        }
    }
    
    private void setTableData() {
        
        // hasref has to match the table just built, because cutSelectedData uses it to decide
        // whether reference rows are cut as well.
        hasref = sdata.hasRef();
        if (sdata.hasRef()) {
            clabels = new String[]{"Wavelength", "Intensity", "Ref-Intensity"};
            xydata = SpectraDataUtil.getRefStringArray(sdata);
        } else {
            clabels = new String[] {"Wavelength", "Intensity"};
            xydata = SpectraDataUtil.getStringArray(sdata);
        }
    }

    /**
     * Creates and returns a JScrollPane holding the data table.
     * @return the JScrollPane.
     */
    private JScrollPane getTableScrollPane() {

        table = new JTable(xydata, clabels);
        table.setPreferredScrollableViewportSize(new Dimension(225, 400));
        scrollPane = new JScrollPane(table);
        return scrollPane;
    }

    /**
     * Removes all the selected rows from this table's data
     * and from the spectra data.
     */
    private void cutSelectedData() {

        int newsize = xydata.length;
        ListSelectionModel rowSM = table.getSelectionModel();
        
        // No selected row means nothing is cut and sdata is left as is.
        if (rowSM.getMinSelectionIndex() == -1) { return; }
        
        // Table row i is used as index i into the data. This holds while the table shows rows in
        // data order.
        for (int i = 0; i < xydata.length; i++) {
            if (rowSM.isSelectedIndex(i)) { newsize--; }
        }
        
        float[][] data = sdata.getData();
        // Example: 10 rows with 3 selected gives new arrays of 7 rows.
        float[][] ndata = new float[newsize][2];
        
        if (hasref) {
            
            int j = 0;
            float[][] rdata = sdata.getReferenceData();
            float[][] nrdata = new float[newsize][2];

            // Reference points are cut at the same indices so data and reference stay aligned
            // point for point.
            for (int i = 0; i < data.length; i++) {

                if (!rowSM.isSelectedIndex(i)) {
                    ndata[j][0] = data[i][0];
                    ndata[j][1] = data[i][1];
                    nrdata[j][0] = rdata[i][0];
                    nrdata[j][1] = rdata[i][1];
                    j++;
                }
            }
            sdata.setData(ndata);
            sdata.setReferenceData(nrdata);
            
        } else {
            int j = 0;
            for (int i = 0; i < data.length; i++) {
                if (!rowSM.isSelectedIndex(i)) {
                    ndata[j][0] = data[i][0];
                    ndata[j][1] = data[i][1];
                    j++;
                }
            }
            sdata.setData(ndata);
        }
        
        // now update our table
        updateTable();
    }

    /**
     * Sets the selected data in the experiment panel as reference
     * data if that data's header values match this experiment's
     * header data.
     */
    private void setReferenceData() {

        // Only the first selected spectrum is used. Its header fields 0 to 2 must match, as in
        // blanking.
        SpectraData[] sda = epanel.getSelectedSpectraData();
        if (sda != null) {
            String[] header1 = sdata.getHeader();
            String[] header2 = sda[0].getHeader();
            if (header1[0].equals(header2[0]) && header1[1].equals(header2[1]) &&
                    header1[2].equals(header2[2])) {
                sdata.setReferenceData(sda[0].getData());
                updateTable();
            } else {
                String message = "Can't add reference (" + sda[0].getName() +
                    ") data.\nIt's range or data count does not match the current data's (" +
                    sdata.getName() + ").\n\n";
                epanel.print(message);   
            }
        } else {
            // With nothing selected in the experiment panel, Set Ref clears the reference.
            sdata.setReferenceData(null);
            updateTable();
        }
    }

    /**
     * Updates the table with the current spectra data.
     */
    private void updateTable() {

        // The old scroll pane is removed before a new table is built from the updated data.
        // validate() then lays out the replacement.
        getContentPane().remove(scrollPane);

        setTableData();
        // add table to a scroll pane
        getContentPane().add(getTableScrollPane(), BorderLayout.CENTER);
        getContentPane().validate();
    }
}
