/*
 * Loads up to 40 lines of a sample file through setDataFile, then lets the user pick a delimiter,
 * build a numeric-column pattern and test it against those lines. The combo box only copies its
 * preset into the delimiter field; Build and Test both redraw the marked lines through
 * showMatches, which reads the current field texts each time. Set passes the delimiter and pattern
 * fields to the importer as they stand and hides the dialog; Close only hides it, so the lines and
 * fields are kept for the next showing.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Helps build the column delimiter and the whole-line pattern of the XY data importer from the
 * first lines of a sample data file. Matching lines are marked with "+"; Set hands both back to
 * the importer.
 */
public class RegexMakerDialog extends JDialog implements ActionListener {

  /** one number, with optional sign, fraction and exponent */
  private static final String NUMBER = "-?\\d+(\\.\\d*)?([eE][-+]?\\d+)?";
  /**
   * Regex forms of the four combo box entries, in the same order, so the selected index picks the
   * matching form.
   */
  private static final String[] DELIMITERS = {"\\t", ",", "\\s+", ";"};
  private static final int LINES = 40;

  private XYDataImporterDialog importerDialog = null;
  private JComboBox delimiterCB = null;
  private JTextField delimiterTF = null;
  private JTextField columnsTF = null;
  private JTextField regexTF = null;
  private JTextArea textArea = null;
  /**
   * Empty until setDataFile runs, so a test before that reports "0 of 0 lines match".
   */
  private String[] lines = new String[0];

  public RegexMakerDialog(XYDataImporterDialog importerDialog) {
    super(importerDialog, "Regex Maker", false);
    this.importerDialog = importerDialog;
    getContentPane().setLayout(new BorderLayout());

    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(new JLabel("Delimiter : "));
    delimiterCB = new JComboBox(new String[] {"Tab", "Comma", "Spaces", "Semicolon"});
    delimiterCB.setActionCommand("delimiter");
    delimiterCB.addActionListener(this);
    panel.add(delimiterCB);
    delimiterTF = new JTextField(DELIMITERS[0], 6);
    panel.add(delimiterTF);
    panel.add(new JLabel(" Columns : "));
    // The default of 2 is also the count buildRegex falls back to.
    columnsTF = new JTextField("2", 3);
    panel.add(columnsTF);
    panel.add(makeButton("Build", "build"));
    northPanel.add(panel);
    panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(new JLabel("Regex : "));
    regexTF = new JTextField(40);
    // Pressing Enter in the pattern field runs the same test as the Test button.
    regexTF.setActionCommand("test");
    regexTF.addActionListener(this);
    panel.add(regexTF);
    panel.add(makeButton("Test", "test"));
    northPanel.add(panel);
    getContentPane().add(northPanel, BorderLayout.NORTH);

    textArea = new JTextArea(20, 60);
    textArea.setEditable(false);
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.add(makeButton("Set", "set"));
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(makeButton("Close", "close"));
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  private JButton makeButton(String text, String cmd) {
    JButton button = new JButton(text);
    button.setActionCommand(cmd);
    button.addActionListener(this);
    return button;
  }

  /**
   * Reads the first lines of the sample file and shows them.
   */
  public void setDataFile(File file) {
    TextInputFile inputFile = new TextInputFile(file);
    Vector v = new Vector();
    // eof looks ahead, so the loop stops right after the last real line; a longer file is cut at
    // 40 lines, and a file that could not be opened gives no lines.
    while (!inputFile.eof() && v.size() < LINES) {
      v.addElement(inputFile.readLine());
    }
    inputFile.close();
    lines = (String[]) v.toArray(new String[v.size()]);
    setTitle("Regex Maker ( " + file.getName() + " )");
    showMatches();
  }

  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    if (cmd.equals("delimiter")) {
      // The preset only seeds the field; text typed into it afterwards is what Build and Set use.
      delimiterTF.setText(DELIMITERS[delimiterCB.getSelectedIndex()]);
    }
    else if (cmd.equals("build")) {
      buildRegex();
      showMatches();
    }
    else if (cmd.equals("test")) {
      showMatches();
    }
    else if (cmd.equals("set")) {
      // Both texts go to the importer unchecked, so a pattern that failed to compile in the test
      // is passed on as typed.
      importerDialog.setRegex(delimiterTF.getText(), regexTF.getText());
      setVisible(false);
    }
    else if (cmd.equals("close")) {
      setVisible(false);
    }
    else {
      System.err.println("Action Command not handeled in class RegexMakerDialog");
      System.err.println(cmd);
    }
  }

  /**
   * A line of the given number of numeric columns, each pair separated by the delimiter, starting
   * with the number (the importer splits the untrimmed line) and with optional trailing white space.
   */
  private void buildRegex() {
    // A non-numeric count falls back to 2 columns; a count of 1 or less gives a pattern of a
    // single number.
    int columns = 2;
    try {
      columns = Integer.parseInt(columnsTF.getText().trim());
    } catch (NumberFormatException nfe) {}
    StringBuffer regex = new StringBuffer(NUMBER);
    for (int i = 1; i < columns; i++) {
      // For 3 columns and delimiter \t the pattern is NUMBER\tNUMBER\tNUMBER\s*, so "1.5\t2\t3e-4
      // " matches while a line with a leading space does not.
      regex.append(delimiterTF.getText()).append(NUMBER);
    }
    regexTF.setText(regex.append("\\s*").toString());
  }

  /**
   * Marks each shown line with "+" when it matches the whole-line pattern, as the importer tests
   * it with String.matches.
   */
  private void showMatches() {
    String regex = regexTF.getText();
    StringBuffer buffer = new StringBuffer();
    int count = 0;
    for (int i = 0; i < lines.length; i++) {
      boolean match = false;
      try {
        // An empty pattern counts as no match instead of matching only empty lines, and a pattern
        // that does not compile marks every line as unmatched rather than throwing.
        match = regex.length() > 0 && lines[i].matches(regex);
      } catch (PatternSyntaxException pse) {}
      if (match) count++;
      // The mark or two spaces keeps all lines aligned in the monospaced area.
      buffer.append(match ? "+ " : "  ").append(lines[i]).append("\n");
    }
    buffer.append("\n").append(count).append(" of ").append(lines.length).append(" lines match\n");
    textArea.setText(buffer.toString());
    // Moving the caret to the start scrolls the area back to the first line.
    textArea.setCaretPosition(0);
  }
}
