/*
 * Shows the spectra held in the shared data folder as a non-modal list and records which rows the
 * user picks, so a caller can fetch those spectra. The list stays empty until Refresh runs
 * loadDataFolder, which reads InstruView.datafolder and fills the list with each entry's toString
 * text in folder order. valueChanged keeps selectedData in step with the list's selection.
 * getSelectedSpectraData maps those row indices back through experimentData.getData(int), so they
 * refer to whichever folder object was read last, at construction or at the latest refresh.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EmissionViewFolderDialog extends JDialog implements ActionListener, ListSelectionListener{
	private ExperimentData experimentData = null;
	private JList dataList = null;	
	/**
	 * Row indices of the current selection in ascending order, or null when nothing is selected or
	 * after UnSelect.
	 */
	private int[] selectedData = null;
			
	public EmissionViewFolderDialog(EmissionViewDialog emissionViewDialog) {	
		super(emissionViewDialog, "Data Folder", false);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// Closing only hides the dialog, so this instance keeps its list and selection and
				// can be shown again.
				setVisible(false);	
			}
		});
			
		getContentPane().setLayout(new BorderLayout());
		
		dataList = new JList();
		dataList.addListSelectionListener(this);
		JScrollPane listScrollPane = new JScrollPane(dataList);
		getContentPane().add(listScrollPane, "Center");	
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		Border border = BorderFactory.createRaisedBevelBorder();
		buttonPanel.setBorder(border);	
		
		JButton button = null;
	
		button = new JButton("Refresh");
		button.setActionCommand("refresh");
		button.addActionListener(this);
		buttonPanel.add(button);
				
		button = new JButton("UnSelect");
		button.setActionCommand("unselect");
		button.addActionListener(this);
		buttonPanel.add(button);
		
		buttonPanel.add(Box.createHorizontalGlue());
		
		button = new JButton("Close");
		button.setActionCommand("close");
		button.addActionListener(this);
		buttonPanel.add(button);
		getContentPane().add(buttonPanel, "South");

		// set experiment data folder
		experimentData = InstruView.datafolder;
	}
	
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("refresh")) {
			loadDataFolder();
		}
		else if (cmd.equals("unselect")) {
			dataList.clearSelection();
			selectedData=null;
		}
		else if (cmd.equals("close")) {
			setVisible(false);
		}
		else {
			System.err.println("Action Command not handeled in class DataViewDialog..");
			System.err.println(cmd);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Events fired while a selection is still being dragged are skipped; only the settled
		// selection is stored.
		if (e.getValueIsAdjusting()) {
			return;
		}	
		
		JList theList = (JList)e.getSource();
		// An empty selection, such as after Refresh, sets selectedData to null.
		if (!theList.isSelectionEmpty()) {
			selectedData = theList.getSelectedIndices();
		}
		else {
			selectedData = null;
		}
	}

	public SpectraData[] getSelectedSpectraData() {
		SpectraData[] sda = null;
		// Returns null rather than an empty array when nothing is selected or no folder is set, so
		// callers must check for null.
		if (selectedData!=null && experimentData!=null) {
			int count = selectedData.length;
			sda = new SpectraData[count];
			for (int i=0; i<count; i++) {
				// A list row index equals the folder position because loadDataFolder builds the
				// names in folder order.
				sda[i] = experimentData.getData(selectedData[i]);
			}
		}
	return sda;
	}	

	public void loadDataFolder() {
		// Tools > Clear Data Folder replaces the folder object, so it is read again here.
		experimentData = InstruView.datafolder;
		Vector sdv = experimentData.getData();
		String[] names = new String[sdv.size()];
		SpectraData sd = null;
		for (int i=0; i<names.length; i++) {
			sd = (SpectraData)sdv.elementAt(i);
			names[i] = sd.toString();
		}
		dataList.setListData(names);
	}	
}
