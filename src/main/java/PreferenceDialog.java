/*
 * Shows a non-modal dialog for editing the shared InstruView.properties: identity fields, a data
 * directory, one text per instrument type and a QY standard file name. The constructor fills a
 * label column and a matching text-field column from those properties. OK copies every field back
 * into the same Properties object, asks InstruView to store them, and then hides the dialog. Both
 * Browse buttons share one JFileChooser, and each switches its mode or start directory and
 * restores it afterwards. Cancel and the window close button only hide the dialog, and nothing
 * resets the fields.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * This class creates a simple dialog to edit the preferences for InstruView.
 *
 */

public class PreferenceDialog extends JDialog implements ActionListener {

//------------------------------- Class Instance Fields -------------------------

  private InstruView	     instruView	   = null; // associated InstruView
  /**
   * One chooser serves both Browse actions, so each action must restore whatever mode or directory
   * it changes.
   */
  private	JFileChooser fc	       = new JFileChooser();
  /**
   * The same object as InstruView.properties, so setProperty calls are visible to the rest of the
   * program even before storeProperties runs.
   */
  private	Properties   properties	   = null;
  /**
   * Whether this file exists decides if the identity fields show stored values or prompt texts.
   */
  private	File	       initFile	   = null;
  private	JTextField   orgTF	   = null;
  private	JTextField   labTF	   = null;
  private	JTextField   userTF	   = null;
  private	JTextField   emailTF	   = null;
  private	JTextField   ddirTF	   = null;
  /**
   * One instrument setting per experiment type, stored under keys such as instrument.absorption.
   */
  private    	JTextField   abTF	   = null;
  private    	JTextField   emTF	   = null;
  private    	JTextField   rmTF	   = null;
  private    	JTextField   mrmTF	   = null;
  private    	JTextField   srTF	   = null;
  private    	JTextField   ppTF	   = null;
  private    	JTextField   qysTF	   = null;

//------------------------------- Constructor Methods ---------------------------

  public PreferenceDialog(InstruView instruView) {
    // The parent is the static application frame; non-modal, so the main window stays usable while
    // the dialog is open.
    super(InstruView.instruViewFrame, "Preferences", false);
    this.instruView = instruView;
    this.properties = InstruView.properties;
    // The title-bar close button takes the same path as Cancel.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) { close(); }
    });

    // Prompt texts shown when no ini file exists; if OK is pressed without editing them, they are
    // saved as the actual values.
    String org = "Enter Institution or University Name";
    String lab = "Enter Laboratory PI";
    String user = "Enter Your Name";
    String email = "Enter Your Email";
    String ddir = "Enter Data Directory";
    // Resolves to <home><separator>instruview.ini, using the platform's own separator.
    String initFileName = System.getProperty("user.home")
    				+System.getProperty("file.separator") + "instruview.ini";
    initFile = new File(initFileName);
    // Instrument and standard entries are read whether or not the ini file exists; a missing key
    // shows Not Set.
    String ab = properties.getProperty("instrument.absorption", "Not Set");
    String em = properties.getProperty("instrument.emission", "Not Set");
    String rm = properties.getProperty("instrument.raman", "Not Set");
    String mrm = properties.getProperty("instrument.mraman", "Not Set");
    String sr = properties.getProperty("instrument.streak", "Not Set");
    String pp = properties.getProperty("instrument.pump-probe", "Not Set");
    String qys = properties.getProperty("qstandard", "Not Set");
    // The identity fields come from the properties only when the ini file is present, and then a
    // missing key shows Not Set instead of a prompt.
    if(initFile.exists()) {
      org = properties.getProperty("organization", "Not Set");
      lab = properties.getProperty("laboratory", "Not Set");
      user = properties.getProperty("owner", "Not Set");
      email = properties.getProperty("email", "Not Set");
      ddir = properties.getProperty("data.directory", "Not Set");
    }

    getContentPane().setLayout(new BorderLayout());

    // A grid of zero rows and one column stacks the labels; its order must match tfPanel, since
    // the two columns line up only by position.
    JPanel labelPanel = new JPanel(new GridLayout(0, 1, 2, 2));
    JLabel label = new JLabel(" Organization ");
    labelPanel.add(label);
    label = new JLabel(" Laboratory ");
    labelPanel.add(label);
    label = new JLabel(" User ");
    labelPanel.add(label);
    label = new JLabel(" Email ");
    labelPanel.add(label);
    label = new JLabel(" Data Directory ");
    labelPanel.add(label);
    label = new JLabel(" Absorbtion ");
    labelPanel.add(label);
    label = new JLabel(" Emission ");
    labelPanel.add(label);
    label = new JLabel(" Raman ");
    labelPanel.add(label);
    label = new JLabel(" Micro Raman ");
    labelPanel.add(label);
    label = new JLabel(" Streak Camera ");
    labelPanel.add(label);
    label = new JLabel(" Pump-Probe ");
    labelPanel.add(label);
    label = new JLabel(" QY Standard ");
    labelPanel.add(label);
    getContentPane().add(labelPanel, BorderLayout.WEST);
 
    JPanel tfPanel = new JPanel(new GridLayout(0, 1, 2, 2));
    // Each field sits in its own left-aligned FlowLayout panel, so it keeps its preferred width
    // inside the grid cell and a Browse button can share its row.
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    orgTF = new JTextField(org, 25);
    panel.add(orgTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    labTF = new JTextField(lab, 25);
    panel.add(labTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    userTF = new JTextField(user, 25);
    panel.add(userTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    emailTF = new JTextField(email, 25);
    panel.add(emailTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    ddirTF = new JTextField(ddir, 25);
    panel.add(ddirTF);
    // Fills the data directory field through setDataDirectory.
    JButton button = new JButton("Browse");
    button.setActionCommand("ddir");
    button.addActionListener(this);
    button.setMargin(new Insets(0,2,0,2));
    panel.add(button);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    abTF = new JTextField(ab, 25);
    panel.add(abTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    emTF = new JTextField(em, 25);
    panel.add(emTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    rmTF = new JTextField(rm, 25);
    panel.add(rmTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    mrmTF = new JTextField(mrm, 25);
    panel.add(mrmTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    srTF = new JTextField(sr, 25);
    panel.add(srTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    ppTF = new JTextField(pp, 25);
    panel.add(ppTF);
    tfPanel.add(panel);
    panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    qysTF = new JTextField(qys, 25);
    panel.add(qysTF);
    // Picks the QY standard file through setQYStandard.
    button = new JButton("Browse");
    button.setActionCommand("qys");
    button.addActionListener(this);
    button.setMargin(new Insets(0,2,0,2));
    panel.add(button);
    tfPanel.add(panel);
    getContentPane().add(tfPanel, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    Border  raisedbevel = BorderFactory.createRaisedBevelBorder();
    buttonPanel.setBorder(raisedbevel);
    buttonPanel.add(Box.createHorizontalGlue());
    button = new JButton("OK");
    button.setActionCommand("ok");
    button.addActionListener(this);
    buttonPanel.add(button);
    button = new JButton("Cancel");
    button.setActionCommand("cancel");
    button.addActionListener(this);
    buttonPanel.add(button);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Adds an sdl filter to the chooser that both Browse buttons use.
    ExperimentDataFileFilter sdlFileFilter = new ExperimentDataFileFilter("sdl");
    fc.addChoosableFileFilter(sdlFileFilter);
  }

//----------------------------- Event Handeling ---------------------------------

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // Only OK writes to the properties; Cancel just hides the dialog.
    if(cmd.equals("ok"))		   savePreferences();
    else if(cmd.equals("ddir"))		   setDataDirectory();
    else if(cmd.equals("qys"))		   setQYStandard();
    else if(cmd.equals("cancel"))	   close();
    else { 
      System.err.println("Action Command not handeled in class PreferenceDialog"); 
      System.err.println(cmd); 
    }
  }

  private void setDataDirectory() {
    // Switched to directories only for this pick and set back to FILES_ONLY afterwards, so the QY
    // browse still lists files.
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = fc.showOpenDialog(instruView.instruViewFrame);
		
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File dir = fc.getSelectedFile();
      // Stores the full path of the chosen directory.
      ddirTF.setText(dir.toString());
    }
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
  }

  private void setQYStandard() {
    // Opens in InstruView's standard data directory; setting null afterwards sends the next browse
    // to the chooser's default directory.
    File qysdir = new File(instruView.standardDataDirectory);
    fc.setCurrentDirectory(qysdir);
    int returnVal = fc.showOpenDialog(instruView.instruViewFrame);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      // Keeps only the file name, so the stored qstandard value has no directory part.
      qysTF.setText(file.getName());
    }
    fc.setCurrentDirectory(null);
  }

  /**
   * Copies every field verbatim, including prompt or Not Set text, without validating any of them,
   * then persists and hides the dialog.
   */
  private void savePreferences() {
    String org = orgTF.getText();
    String lab = labTF.getText();
    String user = userTF.getText();
    String email = emailTF.getText();
    String ddir = ddirTF.getText();
    String ab = abTF.getText();
    String em = emTF.getText();
    String rm = rmTF.getText();
    String mrm = mrmTF.getText();
    String sr = srTF.getText();
    String pp = ppTF.getText();
    String qys = qysTF.getText();

    properties.setProperty("organization", org);
    properties.setProperty("laboratory", lab);
    properties.setProperty("owner", user);
    properties.setProperty("email", email);
    properties.setProperty("data.directory", ddir);
    properties.setProperty("instrument.absorption", ab);
    properties.setProperty("instrument.emission", em);
    properties.setProperty("instrument.raman", rm);
    properties.setProperty("instrument.mraman", mrm);
    properties.setProperty("instrument.streak", sr);
    properties.setProperty("instrument.pump-probe", pp);
    properties.setProperty("qstandard", qys);

    // Runs after all twelve keys are set, so a single store covers the whole edit.
    instruView.storeProperties();

    close();

  }

  /**
   * Hides rather than disposes, so the dialog and its field contents remain for the next showing.
   */
  private void close() {
    setVisible(false);
  }

}
