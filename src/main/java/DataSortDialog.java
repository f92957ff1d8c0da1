/*
 * Lets the user reorder the spectra in the experiment's data vector, changing that vector in
 * place. The list shows one numbered name per element. Each move, swap or move-to changes the
 * vector, rebuilds the names (which also refreshes size) and reselects the moved rows. That
 * reselection fires valueChanged, which sets selectedData and index for the next action. Closing,
 * by OK or the window button, asks the experiment panel to refresh its view and then disposes the
 * frame.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A frame for controlling the order in wich the data elements are
 * in the data list.
 */
public class DataSortDialog extends JFrame implements ActionListener, ListSelectionListener {

	private ExperimentPanel experimentPanel = null;
	private ExperimentData experimentData = null;

	/**
	 * Vector returned by the experiment data; every reorder here is applied directly to it.
	 */
	private Vector sdVector = null;

	/**
	 * Indices last selected in the list, in ascending order; it keeps its old value when the
	 * selection is cleared.
	 */
	private int[] selectedData = null;
	/**
	 * First selected row, or -1 before any selection, in which case the move and swap commands are
	 * not run.
	 */
	private int index = -1;
	/**
	 * Element count, refreshed by each getSpectraDataNames call; it bounds moves down and move-to
	 * targets.
	 */
	private int size = 0;

	private JList dataList = null;
	private JTextField moveTF = null;

	public DataSortDialog(String title, ExperimentPanel experimentPanel) {
		super(title);
		this.experimentPanel = experimentPanel;

		experimentData = experimentPanel.getExperimentData();
		sdVector = experimentData.getData();

		addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent we) {
        close();
      }
		});

		getContentPane().setLayout(new BorderLayout());

		// Data list panel...
		JPanel dataListPanel = new JPanel();
		dataListPanel.setLayout(new BoxLayout(dataListPanel, BoxLayout.Y_AXIS));
		TitledBorder title1 = BorderFactory.createTitledBorder("Data List");
		dataListPanel.setBorder(title1);

		// Building the names here also sets size for the first time.
		String[] sd_names = getSpectraDataNames();
		dataList = new JList(sd_names);
		dataList.addListSelectionListener(this);
		JScrollPane listScrollPane = new JScrollPane(dataList);
		dataListPanel.add(listScrollPane);

		// A zero-height strut keeps the list panel at least 175 pixels wide.
		dataListPanel.add(Box.createRigidArea(new Dimension(175, 0)));

		getContentPane().add(dataListPanel, BorderLayout.CENTER);

		JPanel eastPanel = new JPanel();
		// Action panel...
		eastPanel.setLayout(new BoxLayout(eastPanel,BoxLayout.Y_AXIS));
		TitledBorder title2 = BorderFactory.createTitledBorder("Action");
		eastPanel.setBorder(title2);

		// Move options...
		// --------------------------------------------------------

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(0,1));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JButton button = new JButton("Move Up");
		button.setActionCommand("moveup");
		button.addActionListener(this);
		panel.add(button);

		button = new JButton("Move Down");
		button.setActionCommand("movedown");
		button.addActionListener(this);
		panel.add(button);

		button = new JButton("Swap");
		button.setActionCommand("swap");
		button.addActionListener(this);
		panel.add(button);

		eastPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		button = new JButton("Move To");
		button.setActionCommand("moveto");
		button.addActionListener(this);
		panel.add(button);

		panel.add(Box.createRigidArea(new Dimension(5, 0)));

		// Takes a 1-based target position, matching the [n] numbers shown in the list.
		moveTF = new JTextField("", 3);
		panel.add(moveTF);

		eastPanel.add(panel);
		// --------------------------------------------------------


		eastPanel.add(Box.createRigidArea(new Dimension(0, 50)));


		// End Options...
		// --------------------------------------------------------
		panel = new JPanel();
		panel.setLayout(new GridLayout(0,1));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		button = new JButton("OK");
		button.setActionCommand("ok");
		button.addActionListener(this);
		panel.add(button);

		eastPanel.add(panel);
		// --------------------------------------------------------

		getContentPane().add(eastPanel, BorderLayout.EAST);
	}

	/**
	 * With no selection (index -1) a move command falls through to the else branch and is only
	 * reported on standard error.
	 */
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		
		if (cmd.equals("moveup") && index != -1)
			moveSpectraDataUp();
		else if (cmd.equals("movedown") && index != -1)
			moveSpectraDataDown();
		else if (cmd.equals("swap") && index != -1)
			swapSpectraData();
		else if (cmd.equals("moveto") && index != -1)
			moveSpectraDataTo();
		else if (cmd.equals("ok"))
			close();
		else {
			System.err.println("Action Command not handeled in class DataSortDialog");
			System.err.println(cmd);
		}
	}

	/**
	 * Skips the intermediate events of a drag, so the selection is read once it settles.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		JList theList = (JList)e.getSource();
		if (!theList.isSelectionEmpty())
			selectedData = theList.getSelectedIndices();
		// A cleared selection leaves selectedData unchanged, so index keeps the last chosen row.
		if (selectedData != null)
			index = selectedData[0];
		else
			index = -1;
	}

	/**
	 * Removes and reinserts one place higher: index 3 goes to 2 and the former row 2 shifts to 3;
	 * row 0 stays.
	 */
	private void moveSpectraDataUp() {
		if (index == 0) return;

		SpectraData sd = (SpectraData) sdVector.remove(index);
		sdVector.insertElementAt(sd, index-1);

		dataList.setListData(getSpectraDataNames());
		// Reselecting fires valueChanged, which moves index to the new row, so repeated clicks
		// keep moving the same element.
		dataList.setSelectedIndex(index-1);
	}

	private void moveSpectraDataDown() {
		// The last row cannot move down; size is current because the names are rebuilt after every
		// change.
		if (index == size-1) return;

		SpectraData sd = (SpectraData) sdVector.remove(index);
		sdVector.insertElementAt(sd, index+1);

		dataList.setListData(getSpectraDataNames());
		dataList.setSelectedIndex(index+1);
	}

	/**
	 * Acts only when exactly two rows are selected: their elements trade places and both stay
	 * selected.
	 */
	private void swapSpectraData() {
		if (selectedData.length == 2) {
			int index1 = selectedData[0];
			SpectraData sd1 = (SpectraData) sdVector.elementAt(index1);

			int index2 = selectedData[1];
			SpectraData sd2 = (SpectraData) sdVector.elementAt(index2);

			sdVector.setElementAt(sd1, index2);
			sdVector.setElementAt(sd2, index1);

			dataList.setListData(getSpectraDataNames());
			
			int[] indices = new int[] { index1, index2 };
			dataList.setSelectedIndices(indices);
		}
	}

  private void moveSpectraDataTo() {
		try {
			// Converts the typed 1-based number to a 0-based index, so 1 means the top; equal or
			// out-of-range targets change nothing.
			int moveto = Integer.parseInt(moveTF.getText()) - 1;
			if (moveto == index || moveto < 0 || moveto >= size)
				return;
			SpectraData sd = (SpectraData) sdVector.remove(index);
			// The vector is back to its full size after the remove, so insertion lands exactly at
			// moveto; e.g. moving index 1 to 4 of six shifts items 2 to 4 up by one.
			sdVector.insertElementAt(sd, moveto);
			dataList.setListData(getSpectraDataNames());
			dataList.setSelectedIndex(moveto);
		}
		catch (NumberFormatException nfe) {
			// Not a number: leave the order unchanged
		}
	}

	/**
	 * Labels each element "[n] " plus its toString text, n counted from 1, and updates size as a
	 * side effect.
	 */
	private String[] getSpectraDataNames() {
		Enumeration e = sdVector.elements();
		size = sdVector.size();
		String[] sd_names = new String[size];
		int i = 0;
		while (e.hasMoreElements()) {
			SpectraData sd = (SpectraData) e.nextElement();
			sd_names[i] = "[" + (i+1) + "] " + sd.toString();
			i++;
		}
		return sd_names;
	}

	private void close() {
		// The panel is refreshed before disposal so its view shows the new order.
		experimentPanel.updateSpectraDataListView();

		setVisible(false);
		dispose();
	}

}
