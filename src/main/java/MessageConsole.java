/*
 * Shows text sent through print in a read-only, word-wrapped area, with buttons to clear it, copy
 * it to the system clipboard, hide the window, or turn a captured table into spectra. print
 * appends every text and keeps the latest one that contains both ">>" and "---". The -> XYData
 * button parses that saved block together with the semicolon-separated fields in the text field,
 * and hands one SpectraData per data column to the InstruView given to the constructor. Each
 * button reaches actionPerformed through its action command.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class MessageConsole extends JFrame
  implements ActionListener {

  private InstruView instruView;

  private JTextArea console;

  /**
   * Holds the last printed block that had both markers; it stays null until one arrives, and clear
   * does not reset it.
   */
  private String dataText = null;

  /**
   * Holds the semicolon-separated names used when building spectra; copyDataToXYData reads fields
   * 0 to 5, so it needs at least six fields.
   */
  private JTextField xydataTF = null;

  public MessageConsole(InstruView instruView) {
    super("Message Console");
    this.instruView = instruView;
    getContentPane().setLayout(new BorderLayout());

    console = new JTextArea("");
    console.setLineWrap(true);
    console.setWrapStyleWord(true);
    console.setEditable(false);
    JScrollPane areaScrollPane = new JScrollPane(console);
    areaScrollPane.setPreferredSize(new Dimension(425, 150));
    getContentPane().add(areaScrollPane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

    JPanel bp1 = new JPanel();
    bp1.setLayout(new BoxLayout(bp1, BoxLayout.X_AXIS));
    bp1.setAlignmentX(0f);
    JLabel label = new JLabel("XY Data : ");
    bp1.add(label);
    xydataTF = new JTextField("Name; Description; xunits; yunits; xlabel; ylabel");
    bp1.add(xydataTF);
    buttonPanel.add(bp1);

    JPanel bp2 = new JPanel();
    bp2.setLayout(new BoxLayout(bp2, BoxLayout.X_AXIS));
    bp2.setAlignmentX(0f);
    // Each button is routed by its action command string, so a command renamed here must also be
    // renamed in actionPerformed.
    JButton button = new JButton("Clear");
      button.setActionCommand("clear");
      button.addActionListener(this);
    bp2.add(button);
    button = new JButton("Copy");
      button.setActionCommand("copy");
      button.addActionListener(this);
    bp2.add(button);
    button = new JButton("-> XYData");
      button.setActionCommand("xydata");
      button.addActionListener(this);
    bp2.add(button);
    bp2.add(Box.createHorizontalGlue());
    button = new JButton("Close");
      button.setActionCommand("close");
      button.addActionListener(this);
    bp2.add(button);
    buttonPanel.add(bp2);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    if(cmd.equals("clear")) {
      clear();
    } else if(cmd.equals("copy")) {
      copy();
    } else if(cmd.equals("xydata")) {
      copyDataToXYData();
    } else if(cmd.equals("close")) {
      // Close only hides the window, so its text and saved block are still there when it is shown
      // again.
      setVisible(false);
    } else {
      System.err.println("Action Command not handeled in class ZeroFinder..");
      System.err.println(cmd);
    }
  }

  public void print(String text) {
    console.append(text);
    // Only a text with both markers replaces the saved block; any other text is just appended.
    if((text.indexOf(">>") != -1) && (text.indexOf("---") != -1)) {
      // used for copying to XY Data option.
      dataText = text;
    }
  }

  public void copy() {
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection contents = new StringSelection(console.getText());
    cb.setContents(contents, null);
  }

  private void copyDataToXYData() {
    // Nothing to copy until a block with both markers was printed.
    if (dataText == null) return;
    String []info = xydataTF.getText().split("\\s*;\\s*");
    String []lines = dataText.split("\n");
    String []data_info = lines[1].trim().split("\t");

    int data_size = lines.length - 3;
    int sd_size = data_info.length - 1;
    SpectraData []sda = new SpectraData[sd_size];
    for(int i = 0; i < sd_size; i++) {

      float [][]xydata = new float[data_size][2];

      for(int j = 2; j < lines.length - 1; j++) {
        String []sa = lines[j].trim().split("\t");
        try {
          xydata[j - 2][0] = Float.parseFloat(sa[0]);
          xydata[j - 2][1] = Float.parseFloat(sa[i + 1]);
        } catch(NumberFormatException nfe) {
          System.err.println("NFE in message console on line " + j);
        }
      }

      String [] dmeta = new String[8];
      dmeta[0] = InstruView.getProperty("organization");
      dmeta[1] = InstruView.getProperty("laboratory");
      dmeta[2] = InstruView.getProperty("owner");
      dmeta[3] = InstruView.getProperty("email");
      dmeta[4] = "Extracted XY Data";
      dmeta[5] = "mm-dd-yyyy";
      dmeta[6] = "00";

      // Text-field contents starting with "Sample" and a column header "A" give the name Sample_A.
      String name = info[0] + "_" + data_info[i + 1].trim();
      String min = "" + xydata[0][0];
      String max = "" + xydata[xydata.length - 1][0];
      String dps = "" + xydata.length;
      String type = "xydata";

      String []header = null;
      String []notes = {"none", "none", "none"};
      // The header order is min, max, point count, then fields 2 to 5, then the description field,
      // then the three notes.
      header = new String[]{min, max, dps, info[2], info[3],
                            info[4], info[5], info[1], notes[0], notes[1], notes[2]};
      sda[i] = new SpectraData(name, type, header, dmeta, xydata, null);

    }
    instruView.loadSpectraData("xydata", sda);
  }

  public void clear() {
    console.setText("");
  }

}
