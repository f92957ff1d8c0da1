/*
 * Shows one spectrum's values in a table and copies them to the system clipboard as tab-separated
 * text. The constructor picks the columns. 3D data takes its labels and cells from SpectraDataUtil
 * and gets a wider table without auto-resize. Other data gets an x column and an intensity column,
 * plus a reference intensity column when hasRef is true. The x heading is Wavelength unless the
 * data is a streak with a vertical profile, where it is time in picoseconds. Copy writes the same
 * label and cell strings the table was built from.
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DataViewDialog extends JFrame implements ActionListener {

	// View data in list table with label for x and y...

	private JCheckBox labelCB = null;
	/**
	 * Cell strings used by the table and both copy methods; rows are points and columns follow
	 * clabels.
	 */
	private String[][] xydata = null;
	private String[] clabels = null;

	private SpectraData sdata = null;

	public DataViewDialog(String title, SpectraData sdata) {
		super(title);
		this.sdata = sdata;
		int xdim = 225; // x dimension
		int ydim = 400; // y dimension
		// 3D data takes its own labels and cells and a 350-pixel-wide view instead of 225.
		if (sdata.is3D()) {
			clabels = SpectraDataUtil.get3DColumnLabels(sdata);
			xydata = SpectraDataUtil.get3DStringArray(sdata);
			xdim = 350;
		}
		else {
			if (sdata.hasRef()) {
				String xlabel = "Wavelength"; // maybe another label?
				if (sdata.getType().equals("streak")) {
					// Profile direction 1: the x axis is time
					if (sdata.getProfileDirection() == InstruView.VERTICAL_PROFILE)
						xlabel = "Time (ps)";
				}
				clabels = new String[] {xlabel,"Intensity","R-Intensity"};
				xydata = SpectraDataUtil.getRefStringArray(sdata);
			}
			else {
				String xlabel = "Wavelength"; // maybe another label?
				if (sdata.getType().equals("streak")) {
					if (sdata.getProfileDirection() == InstruView.VERTICAL_PROFILE)
						xlabel = "Time (ps)";
				}
				clabels = new String[] {xlabel,"Intensity"};
				xydata = SpectraDataUtil.getStringArray(sdata);
			}
		}

		addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent we) {
				setVisible(false);
				dispose();
      }
		});

		getContentPane().setLayout(new BorderLayout());

		JTable table = new JTable(xydata, clabels);
		table.setPreferredScrollableViewportSize(new Dimension(xdim, ydim));
		// Auto-resize off keeps each 3D column at its own width, so the table scrolls sideways if
		// the columns exceed the view.
		if (sdata.is3D())
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane scrollPane = new JScrollPane(table);
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		JButton button = new JButton("Copy");
		button.setActionCommand("copy");
		button.addActionListener(this);
		buttonPanel.add(button);

		labelCB = new JCheckBox("Labels");
		labelCB.setSelected(false);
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
			if (sdata.is3D())
				copy3Data();
			else
				copyData();
		}
		else {
			System.err.println("Action Command not handeled in class DataViewDialog..");
			System.err.println(cmd);
		}
	}

	/**
	 * Writes the header row whatever the Labels box says, then every row, with tabs between cells
	 * and a newline after the last; the column count is read from row 0.
	 */
	private void copy3Data() {
		StringBuffer buffer = new StringBuffer();
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

		// Write the labels to the buffer
		// -----------------------------------------------------------------------
		for (int i=0;i<clabels.length;i++) {
			if (i != clabels.length-1)
				buffer.append(clabels[i]).append("\t");
			else
				buffer.append(clabels[i]).append("\n");
		}

		// Write the data to the buffer
		// -----------------------------------------------------------------------
		for (int i=0;i<xydata.length;i++) {
			for (int j=0;j<xydata[0].length;j++) {
				if (j != xydata[0].length-1)
					buffer.append(xydata[i][j]).append("\t");
				else
					buffer.append(xydata[i][j]).append("\n");
			}
		}

		String s = buffer.toString();
		StringSelection contents = new StringSelection(s);
		// With a null owner, nothing is notified when the clipboard is later replaced.
		cb.setContents(contents, null);
	}

	private void copyData() {
		StringBuffer buffer = new StringBuffer();
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

		// For 2D data the header row is written only when Labels is checked.
		boolean copylabels = labelCB.isSelected();

		if (copylabels) {
			for (int i=0;i<clabels.length;i++) {
				if (i != clabels.length-1)
					buffer.append(clabels[i]).append("\t");
				else
					buffer.append(clabels[i]).append("\n");
			}
		}

		for (int i=0;i<xydata.length;i++) {
			// Rows have three cells with a reference and two without, matching the labels chosen
			// in the constructor.
			if (sdata.hasRef()) {
				buffer.append(xydata[i][0]).append("\t")
						.append(xydata[i][1]).append("\t");
				buffer.append(xydata[i][2]).append("\n");
			}
			else
				buffer.append(xydata[i][0]).append("\t")
						.append(xydata[i][1]).append("\n");
		}

		String s = buffer.toString();
		StringSelection contents = new StringSelection(s);
		cb.setContents(contents, null);
	}
}
