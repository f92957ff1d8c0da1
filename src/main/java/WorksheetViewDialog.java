/*
 * Shows a non-modal preview of spectra as read-only tables and copies the table of the selected
 * tab to the system clipboard as tab-separated text. The constructor builds one tab for the
 * combined 2D data, if there is any, and then one tab per 3D data set, keeping each table's labels
 * and cells so they can be copied later. stateChanged records which tab is selected, and
 * actionPerformed uses that index to choose between copying the 2D arrays and copying the stored
 * arrays of one 3D tab.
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
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WorksheetViewDialog extends JDialog implements ActionListener, ChangeListener {
	
	private WorksheetDialog worksheet;
	private JCheckBox labelCB;
	/**
	 * Labels and cells of the 2D table; they are set only when a 2D tab exists, and copyData reads
	 * them.
	 */
	private String[] clabels;
	private String[][] xydata;
	/**
	 * Labels and cells of each 3D tab, in tab order: element i of both vectors belongs to tab
	 * indexm + i.
	 */
	private Vector clv = new Vector();
	private Vector xyv = new Vector();
	/**
	 * Selected tab index, kept current by stateChanged; it starts at 0, which is the first tab.
	 */
	private int index = 0;
	// number of tabs before the first 3D tab (1 if a 2D tab exists)
	private int indexm = 0;

	public WorksheetViewDialog(WorksheetDialog worksheet, SpectraData[] sdata) {
		super(worksheet, "Worksheet Preview", false);
		this.worksheet = worksheet;
		
		// Closing the window hides and disposes the dialog, the same as the Close button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				setVisible(false);
				dispose();
			}
		});
		
		getContentPane().setLayout(new BorderLayout());
		JTabbedPane infoPane = new JTabbedPane();
		// The listener is registered before any tab is added, so index follows the selection from
		// the start.
		infoPane.addChangeListener(this);
		JTable table;
		JScrollPane scrollPane;
		
		SpectraData[] sd2D = SpectraDataUtil.get2DSpectraData(sdata);
		SpectraData[] sd3D = SpectraDataUtil.get3DSpectraData(sdata);
			
		// The 2D tab, when present, is added before any 3D tab, which is why indexm is 1 in that
		// case and 0 otherwise.
		if (sd2D != null) {
			clabels = SpectraDataUtil.getColumnLabels(sd2D, worksheet.showref);
			xydata = SpectraDataUtil.getStringArray(sd2D, worksheet.showref);
			table = new JTable(xydata, clabels);
			table.setPreferredScrollableViewportSize(new Dimension(300, 400));
			// With auto-resize off, columns keep their own widths and the scroll pane scrolls
			// sideways, instead of squeezing many columns into 300 pixels.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			scrollPane = new JScrollPane(table);
			infoPane.addTab("2D Data", null, scrollPane, "2D Data Table");
			indexm = 1;
		}
		if (sd3D != null) {
			// Each 3D set gets its own tab, and its arrays are stored in clv and xyv in the same
			// order the tabs are added.
			for (int i=0; i< sd3D.length; i++) {
				String[] cla = SpectraDataUtil.get3DColumnLabels(sd3D[i]);
				String[][] xya = SpectraDataUtil.get3DStringArray(sd3D[i]);
				table = new JTable(xya, cla);
				table.setPreferredScrollableViewportSize(new Dimension(300, 400));
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				scrollPane = new JScrollPane(table);
				infoPane.addTab(sd3D[i].getName(), null, scrollPane, "3D Data Table");
				clv.addElement(cla);
				xyv.addElement(xya);
			}
		}	
			
		getContentPane().add(infoPane, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		JButton button = new JButton("Copy");
		button.setActionCommand("copy");
		button.addActionListener(this);
		buttonPanel.add(button);
		labelCB = new JCheckBox("Labels");
		labelCB.setSelected(true);
		buttonPanel.add(labelCB);
		buttonPanel.add(Box.createHorizontalGlue());
		button = new JButton("Close");
		button.setActionCommand("close");
		button.addActionListener(this);
		buttonPanel.add(button);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	
	
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("close")) {
			setVisible(false);
			dispose();
		}
		else if (cmd.equals("copy")) {   
			// Tabs before indexm hold the 2D table; every later tab is a 3D table.
			if (index < indexm) copyData();
			else copy3Data();
		}
		else {
			System.err.println("Action Command not handeled in class WorksheetViewDialog");
			System.err.println(cmd);
		}
	}
	
	public void stateChanged(ChangeEvent ce) {
		JTabbedPane tabbedPane = (JTabbedPane) ce.getSource();
		index = tabbedPane.getSelectedIndex();
	}
	
	/**
	 * Builds one line per row, with cells joined by tabs and each line ended by a newline. For
	 * example, labels {"X","Y"} and one row {"1","2"} give "X\tY\n1\t2\n".
	 */
	private void copyData() {
		StringBuffer buffer = new StringBuffer();
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		boolean copylabels = labelCB.isSelected();
			
		// The column count comes from the labels, so every row must have at least that many cells.
		int colCount = clabels.length;
		if (copylabels) {
			for (int i=0; i<colCount; i++) {
				if (i != (colCount-1)) buffer.append(clabels[i]).append("\t");
				else buffer.append(clabels[i]).append("\n");
			}
		}
			
		for (int i=0; i<xydata.length; i++) {
			for (int j=0; j<colCount; j++) {
				if (j != (colCount-1)) buffer.append(xydata[i][j]).append("\t");
				else buffer.append(xydata[i][j]).append("\n");
			}
		}
			
		String s = buffer.toString();
		StringSelection contents = new StringSelection(s);
		// A null owner means no callback is made when another program takes over the clipboard.
		cb.setContents(contents, null);
	}
    
    	private void copy3Data() {
        // Turns a tab index into a vector position: with a 2D tab and two 3D tabs, tab 2 gives ind
        // 1, the second 3D set.
        int ind = index - indexm;
        String[] cla = (String[]) clv.elementAt(ind);
        String[][] xya = (String[][]) xyv.elementAt(ind);
        
        StringBuffer buffer = new StringBuffer();
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();			
		
        // The header line only when Labels is checked, as for the 2D tab.
        if (labelCB.isSelected()) {
            for (int i=0; i<cla.length; i++) {
                if (i != cla.length -1) buffer.append(cla[i]).append("\t");
                else buffer.append(cla[i]).append("\n");
            }
        }
        for (int i=0; i<xya.length; i++) {
            // Unlike copyData, the column count here comes from the first data row, not from the
            // labels.
            for (int j=0; j<xya[0].length; j++) {
                if (j != xya[0].length-1) buffer.append(xya[i][j]).append("\t");
                else buffer.append(xya[i][j]).append("\n");
            }
        }
        String s = buffer.toString();
        StringSelection contents = new StringSelection(s);
        cb.setContents(contents, null);
    	}

}
