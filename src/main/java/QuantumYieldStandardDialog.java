/*
 * Builds a non-modal dialog over the Emission View dialog from its qstandardData: a
 * single-selection list of the standard's data from index 1 on, a grid of six labelled meta
 * values, and the read-only notes. The list is filled once, from a local Vector, in the
 * constructor, so later changes to qstandardData only show in a newly built dialog. Set maps the
 * list position back to a data index and passes it to setStandardEmissionData; Close hides and
 * disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * Lists the emission spectra of the loaded quantum yield standard (data 1 and on; data 0 is its
 * absorption spectrum) with the standard's meta values and notes. Set makes the selected
 * spectrum the reference emission of the Emission View.
 */
public class QuantumYieldStandardDialog extends JDialog implements ActionListener {

  private EmissionViewDialog emissionViewDialog = null;
  private JList emList = null;

  public QuantumYieldStandardDialog(EmissionViewDialog emissionViewDialog){
    super(emissionViewDialog, "Quantum Yield Standard", false);
    this.emissionViewDialog = emissionViewDialog;
    ExperimentData qstandardData = emissionViewDialog.qstandardData;
    getContentPane().setLayout(new BorderLayout());

    Vector emData = new Vector();
    // Starting at 1 skips data 0; a standard with a single data entry gives an empty list.
    for(int i=1;i<qstandardData.getDataCount();i++){
      emData.add(qstandardData.getData(i));
    }
    emList = new JList(emData);
    emList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Preselecting the first entry lets Set work without a click; on an empty list nothing is
    // selected and Set does nothing.
    if(emData.size() != 0) emList.setSelectedIndex(0);
    JScrollPane scrollPane = new JScrollPane(emList);
    // The border title shows how many emission spectra are listed, e.g. "Emission Data ( 3 )".
    scrollPane.setBorder(BorderFactory.createTitledBorder("Emission Data ( "+emData.size()+" )"));
    getContentPane().add(scrollPane, BorderLayout.CENTER);

    //[0]=ref. QD [1]=ref. r. index [2]=ref. ex. wl [3]=ref. min. wl [4]=ref. max. wl [5]=normalization wl
    String[] names = {"Ref. QD", "Ref. Index", "Ref. Ex. (nm)", "Min. (nm)", "Max. (nm)", "Norm. WL (nm)"};
    String[] meta = qstandardData.getMetaInfo();
    JPanel eastPanel = new JPanel(new BorderLayout());
    // One row per name, with the label in the left column and its value in the right.
    JPanel metaPanel = new JPanel(new GridLayout(names.length, 2, 5, 0));
    metaPanel.setBorder(BorderFactory.createTitledBorder("Standard"));
    for(int i=0;i<names.length;i++){
      metaPanel.add(new JLabel(names[i]));
      // A null or short meta array leaves the value blank instead of throwing; four meta entries
      // leave Max. and Norm. WL empty.
      JLabel value = new JLabel((meta != null && i < meta.length) ? meta[i] : "");
      value.setForeground(Color.blue);
      metaPanel.add(value);
    }
    eastPanel.add(metaPanel, BorderLayout.NORTH);
    JTextArea notesArea = new JTextArea(qstandardData.getNotes(), 4, 20);
    // Notes are shown for reading only; edits here could not reach the standard anyway.
    notesArea.setEditable(false);
    notesArea.setLineWrap(true);
    JScrollPane notesPane = new JScrollPane(notesArea);
    notesPane.setBorder(BorderFactory.createTitledBorder("Notes"));
    eastPanel.add(notesPane, BorderLayout.CENTER);
    getContentPane().add(eastPanel, BorderLayout.EAST);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    JButton button = new JButton("Set");
    button.setActionCommand("set");
    button.addActionListener(this);
    buttonPanel.add(button);
    buttonPanel.add(Box.createHorizontalGlue());
    button = new JButton("Close");
    button.setActionCommand("close");
    button.addActionListener(this);
    buttonPanel.add(button);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent ae){
    String cmd = ae.getActionCommand();
    if(cmd.equals("set")){
      int selected = emList.getSelectedIndex();
      // list entry 0 is the standard's data 1
      if(selected != -1) emissionViewDialog.setStandardEmissionData(selected + 1);
    }
    else if(cmd.equals("close")){
      setVisible(false);
      dispose();
    }
    else{
      System.err.println("Action Command not handeled in class QuantumYieldStandardDialog");
      System.err.println(cmd);
    }
  }
}
