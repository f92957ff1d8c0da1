/*
 * Builds an editable table of per-spectrum calculation parameters and, when Set is pressed, parses
 * it into a float matrix that it hands to EmissionViewDialog.setParameters. The type code chooses
 * the layout: 0 gives seven columns for quantum yield, and 2 gives three for optical density
 * normalization. Rows follow emData order, and the name column is read-only. The table model wraps
 * the same data array that setParameters later parses, so edits made in the JTable are exactly
 * what gets converted.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class EmissionViewParametersDialog extends JDialog implements ActionListener {
	private EmissionViewDialog emissionViewDialog = null;
	/**
	 * Calculation code, 0 for quantum yield or 2 for OD normalization. It is fixed at construction
	 * and read by setColumnNames, setData, the viewport sizing and setParameters.
	 */
	private int type = 0;
	/**
	 * Default strings by position. For type 0, slots 0, 1, 3, 5 and 6 fill the first (reference)
	 * row, slots 2, 4, 7 and 8 fill every other row, and slot 9 gives the norm wl. For type 2,
	 * slots 0 and 1 fill every row.
	 */
	private String[] initial_parameters = null;
	private Vector emData = null;
	private Vector abData = null;
	private String[] columnNames = null;
	private Object[][] data = null;
	private ParametersTableModel tableModel = null;
	private JTable table = null;

	/**
	* Constructor for calculation parameters dialog.
	*
	* @param emissionViewDialog - calling class
	* @param type - 0 = quantum yield
	*				 2 = OD normalization
	* @param initial_parameters - initial parameters for calculation
	* @param emData - Vector containing SpectraData objects from fluorometer 
	* @param abData - Vector containing SpectraData objects from spectrophotometer		 
	*/ 
	public EmissionViewParametersDialog(EmissionViewDialog emissionViewDialog,
								   	int type, String[] initial_parameters, 
								   	Vector emData, Vector abData) {
		super(emissionViewDialog, "Calculation Parameters", false);
		this.emissionViewDialog = emissionViewDialog;
		this.type = type;
		this.initial_parameters = initial_parameters;
		this.emData = emData;
		this.abData = abData;
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				setVisible(false);
				// Closing disposes the dialog, so it is not shown again; a new set of parameters
				// needs a new instance.
				dispose();	
			}
		});
			
		getContentPane().setLayout(new BorderLayout());

		// set the data and column names
		setColumnNames();
		setData();

		// The model keeps a reference to the same data array rather than a copy, so cell edits
		// land in the array that setParameters reads.
		tableModel = new ParametersTableModel(columnNames, data);
		table = new JTable(tableModel);
		
		if (type==0) {
			table.setPreferredScrollableViewportSize(new Dimension(500,150));
		}
		else if (type==2) {
			table.setPreferredScrollableViewportSize(new Dimension(300,150));
		}		
		// make table scrollable
		JScrollPane scrollPane = new JScrollPane(table);
		getContentPane().add(scrollPane, "Center");
		
		// add buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
		JButton button = null;

		button = new JButton("Set");
		button.setActionCommand("set");
		button.addActionListener(this);
		buttonPanel.add(button);

		buttonPanel.add(Box.createHorizontalGlue());

		button = new JButton("Close");
		button.setActionCommand("close");
		button.addActionListener(this);
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, "South");
	}
	
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals("set")) {
			// A cell still being edited is committed first, so its typed value is used.
			if (table.isEditing()) table.getCellEditor().stopCellEditing();
			setParameters();
		}
		else if (cmd.equals("close")) {
			setVisible(false);
			dispose();
		}
		else {
			System.err.println("Action Command not handeled in class EmissionViewParametersDialog");
			System.err.println(cmd);
		}
	}

	/**
	* Set column names for calculation table.
	*/
	private void setColumnNames() {
		if (type==0) {
			columnNames = new String[7];
			columnNames[0] = "Name";
			columnNames[1] = "Q. Yield";
			columnNames[2] = "R. Index";
			columnNames[3] = "exc. wl";
			columnNames[4] = "min. wl";
			columnNames[5] = "max. wl";
			columnNames[6] = "norm. wl";			
		}
		else if (type==2) {
			columnNames = new String[3];
			columnNames[0] = "Name";
			columnNames[1] = "Excitation. wl";
			columnNames[2] = "Norm. wl";	
		}	
	}

	/**
	* Sets calculation data for the table.	
	*/	
	private void setData() {
		int emSize = emData.size();	
		int abSize = abData.size();

		if (type==0) {
			data = new Object[emSize][7];
			for (int i=0; i<emSize; i++) {
				SpectraData sd = (SpectraData)emData.elementAt(i);
				data[i][0] = sd.getName();
				// initial values
				if (i==0) {
					// Only the reference row gets a starting quantum yield; the other rows show
					// "n/a" because their yields are the calculated results.
					data[i][1] = new String(initial_parameters[0]);
					data[i][2] = new String(initial_parameters[1]);
					data[i][3] = new String(initial_parameters[3]);
					data[i][4] = new String(initial_parameters[5]);
					data[i][5] = new String(initial_parameters[6]);
				}
				// default values
				else {
					data[i][1] = new String("n/a");
					data[i][2] = new String(initial_parameters[2]);
					data[i][3] = new String(initial_parameters[4]);
					data[i][4] = new String(initial_parameters[7]);
					data[i][5] = new String(initial_parameters[8]);
				}
				// check abtorption size
				if ( (i+1)<=abSize) {
					data[i][6] = new String(initial_parameters[9]);	
				}
				else {
					data[i][6] = new String("n/a");
				}						
			}
		}// end of QUANTUM_YIELD
		else if (type==2) {
			// The array has five columns, but the model reports three from columnNames, so only
			// columns 0 to 2 are shown and parsed.
			data = new Object[emSize][5];
			for (int i=0; i<emSize; i++) {
				SpectraData sd = (SpectraData)emData.elementAt(i);
				data[i][0] = sd.getName();
				data[i][1] = new String(initial_parameters[0]);
				data[i][2] = new String(initial_parameters[1]);
			}
		}//end of OD_NORMALIZATION
	}
									 
	/**
	* Passes the data to the emission view for calculation.	
	*/
	private void setParameters() {
		float[][] parameters = null;		

		// quantum yield	
		if (type==0) {
			// Table column k+1 becomes parameters[i][k], so the six floats line up as Q, n,
			// excitation wl, min wl, max wl and norm wl.
			parameters = new float[data.length][6];
			for (int i=0; i<data.length; i++) { 
			try {
				String svalue = (String)data[i][1];
				// if not n/a
				if (!svalue.equals("n/a")) {
					// Only column 1 and column 6 accept "n/a", which becomes 0.0; every other cell
					// must parse as a float.
					parameters[i][0] = Float.parseFloat(svalue);
				}
				else {
					parameters[i][0] = 0.0f;
				}
				svalue = (String)data[i][2];
				parameters[i][1] = Float.parseFloat(svalue);
				svalue = (String)data[i][3];
				parameters[i][2] = Float.parseFloat(svalue);
				svalue = (String)data[i][4];
				parameters[i][3] = Float.parseFloat(svalue);
				svalue = (String)data[i][5];
				parameters[i][4] = Float.parseFloat(svalue);
				svalue = (String)data[i][6];
				// if not n/a
				if (!svalue.equals("n/a")) {
					parameters[i][5] = Float.parseFloat(svalue);
				}
				else {
					parameters[i][5] = 0.0f;
				}
			} catch( NumberFormatException nfe) {
				// One cell that will not parse discards the whole matrix, and null is still passed
				// to setParameters, so the receiver sees the failure.
				parameters = null;
				break;
			}	
			} // end of for				
		} // end of QUANTUM_YIELD
		// od normalization
		else if (type==2) {
			parameters = new float[data.length][2];
			for (int i=0; i<data.length; i++) { 
			try {	
				String svalue = (String)data[i][1];
				parameters[i][0] = Float.parseFloat(svalue);
				svalue = (String)data[i][2];
				parameters[i][1] = Float.parseFloat(svalue);
			} catch( NumberFormatException nfe) {
				parameters = null;
				break;
			}	
			} // end of for		
		} // end of OD_NORMALIZATION		
		// For a type other than 0 or 2, parameters is also still null here.
		emissionViewDialog.setParameters(parameters);
	}

	/**
	* ParametersTableModel
	*/		
	class ParametersTableModel extends AbstractTableModel {
		private String[] columnNames = null;
		private Object[][] data = null;

		/**
		* Constructor for 	ParametersTableModel.	
		*
		* @param columnNames - column names in the table
		* @param data - the table data
		*/ 
		public ParametersTableModel(String[] columnNames, Object[][] data) {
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
		
		public Class getColumnClass(int c) {
			// Each column's class is taken from its row-0 cell. Every cell holds a String, so
			// edited values come back as Strings, which the casts in setParameters rely on.
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			if (col<1) {//column 0 cannot be edited
				return false;
			}
			else {        
				return true;
			}
		}

		public void setValueAt(Object value, int row, int col) {
			data[row][col] = value; 
			// Notifies the JTable so that the edited cell is redrawn.
			fireTableCellUpdated(row, col);
		}

		public Object[][] getData() {
			return data;
		}
	}
}
