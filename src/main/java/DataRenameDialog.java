/*
 * Shows each spectrum of an experiment in its own editable text field and writes renamed spectra
 * back to the experiment. The constructor fills a one-column grid from the experiment's data
 * vector. Each field's document carries its position, so a listener can turn that field yellow
 * once it is edited. Pressing OK, or Enter in any field, applies all edits together, and Cancel or
 * closing the window drops them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Shows the names of all the spectra in an experiment, each in
 * a text field, so they can be renamed.
 *
 *
 */

public class DataRenameDialog extends JFrame implements ActionListener {

  private ExperimentPanel      experimentPanel = null;
  private ExperimentData       experimentData  = null;
  /**
   * The spectra are paired with namesTF by position in this vector's order, so updating assumes
   * the vector has not been resized or reordered while the dialog is open.
   */
  private Vector               sdVector        = null;
  private JTextField []        namesTF         = null;
  private int                  size            = 0;


  public DataRenameDialog(String title, ExperimentPanel experimentPanel) {
    super(title);
    this.experimentPanel = experimentPanel;
    this.experimentData  = experimentPanel.getExperimentData();
    this.sdVector        = experimentData.getData();
		// Closing the window goes through close(), so the frame is disposed and not just hidden.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) { close(); }
		});
    getContentPane().setLayout(new BorderLayout());
    
    // Zero rows and one column give one row per spectrum, however many there are.
    JPanel dataListPanel = new JPanel(new GridLayout(0,1,2,2));
    dataListPanel.setBackground(Color.white);
    addSpectraDataNames(dataListPanel);
    JScrollPane listScrollPane = new JScrollPane(dataListPanel);
    getContentPane().add(listScrollPane,BorderLayout.CENTER);
    
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		Border raisedbevel = BorderFactory.createRaisedBevelBorder();
		buttonPanel.setBorder(raisedbevel);
		JButton button     = new JButton("OK");
		button.setActionCommand("ok");
		button.addActionListener(this);
		buttonPanel.add(button);
		buttonPanel.add(Box.createHorizontalGlue());
		button             = new JButton("Cancel");
		button.setActionCommand("cancel");
		button.addActionListener(this);
		buttonPanel.add(button);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
  } // End of DataRenameDialog


  private void addSpectraDataNames(JPanel panel) {
    Enumeration e = sdVector.elements();
    SpectraData sd;
    size = sdVector.size();
    // Slot i matches the i-th element returned by the enumeration, and updateSpectraDataNames
    // relies on that order.
    namesTF = new JTextField[size];
    int i = 0;
    while(e.hasMoreElements()) {
      sd = (SpectraData)e.nextElement();
      namesTF[i] = new JTextField(sd.getName(),15);
      namesTF[i].setFont(new Font(null,Font.BOLD,12));
      // Enter in a field sends the same "ok" command as the OK button, so it applies every field's
      // edit and not just this one.
      namesTF[i].setActionCommand("ok");
      namesTF[i].addActionListener(this);
      namesTF[i].getDocument().addDocumentListener(new MyDocumentListener());
      // The document stores the index as a String, and highlightTextField parses it back to find
      // the field to colour.
      namesTF[i].getDocument().putProperty("index",""+i);
      namesTF[i].setBorder(null);
			panel.add(namesTF[i++]);
    }
  } // End of addSpectraDataNames(JPanel panel)


  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if(cmd.equals("ok")) {
      updateSpectraDataNames();
    } else if(cmd.equals("cancel")){
      close();
    } else {
      System.err.println("Action Command not handeled in class DataRenameDialog");
			System.err.println(cmd);
    }
  } // End of actionPerformed(ActionEvent e)


  private void updateSpectraDataNames() {
    Enumeration e = sdVector.elements();
    SpectraData sd;
    String new_name = null;
    String old_name = null;
    int    i = 0;
    int    count = 0;

    while(e.hasMoreElements()) {
      sd = (SpectraData)e.nextElement();
      new_name = namesTF[i].getText().trim();
      old_name  = sd.getName();
      // Names are trimmed first, so " Run1 " against "Run1" counts as unchanged, and a new name
      // such as "ab" (under 3 characters) or an empty one is ignored and the old name stays.
      if(!new_name.equals(old_name) && (new_name.length() >= 3)) {
        sd.setName(new_name);
        count++;
      }
      i++;
    }

    // The list view is refreshed and the experiment marked unsaved only when at least one name
    // really changed.
    if(count > 0) {
      experimentPanel.updateSpectraDataListView();
      experimentPanel.setSaved(false);
    }

    // The dialog closes even when nothing was renamed.
    close();
  } // End of updateSpectraDataNames()


  private void close() {
    setVisible(false);
    dispose();
  } // End of close()


  class MyDocumentListener implements DocumentListener {
    public void insertUpdate(DocumentEvent e){
      highlightTextField(e);
    }
    public void removeUpdate(DocumentEvent e){
      highlightTextField(e);
    }
    /**
     * Attribute changes don't alter the text, so they don't highlight.
     */
    public void changedUpdate(DocumentEvent e){

    }
    private void highlightTextField(DocumentEvent e) {
      Document doc = e.getDocument();
      try {
        String s = (String) doc.getProperty("index");
        int index = Integer.parseInt(s);
        // The yellow remains even if the text is edited back to the old name; a document with no
        // numeric index is left alone.
        namesTF[index].setBackground(Color.yellow);
      } catch(NumberFormatException nfe) {

      }
    }
  } // End of MyDocumentListener class

} // End of DataRenameDialog class
