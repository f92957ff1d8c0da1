/*
 * Shows a small form for a server, a user and a password, with two buttons. Upload Data connects
 * to a db4o server using those values and stores the ExperimentData held by the main window's
 * experiment panel. Close hides and disposes the dialog. The owner frame is a static field, while
 * the data comes through the InstruView passed to the constructor, which is read only on upload.
 * Each upload opens its own client, checks for a matching stored object, stores and commits, then
 * closes the client.
 */
import com.db4o.Db4o;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DB4ODialog extends JDialog {

    /**
     * Assigned after initComponents. This order is harmless because it is first read when Upload
     * Data is clicked.
     */
    private InstruView instruview = null;
    
    /**
     * jButton1 is Upload Data and jButton2 is Close. The three text fields hold host, user and
     * password in that order, as jButton1ActionPerformed reads them.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;

    /** Creates new form DB4ODialog */
    public DB4ODialog(InstruView instruview, boolean modal) {
        // Ownership comes from the static frame, not from the instruview argument.
        super(InstruView.instruViewFrame, modal);
        initComponents();
        this.instruview = instruview;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        jButton1 = new JButton();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();
        jLabel3 = new JLabel();
        jTextField3 = new JTextField();
        jButton2 = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Connect To DB40");
        jButton1.setText("Upload Data");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel1.setText("Server");

        jTextField1.setText("localhost");

        jLabel2.setText("User");

        jTextField2.setText("user1");

        jLabel3.setText("Password");

        jTextField3.setText("none");

        jButton2.setText("Close");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Two rows: the buttons, with a stretchable gap (preferred 326) pushing Close to the
        // right, then the labelled fields. Only the password field grows when the dialog widens;
        // the other two fields stay at 165 and 87.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jButton1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 326, Short.MAX_VALUE)
                .add(jButton2))
            .add(layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 165, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTextField2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 87, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTextField3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE))
        );
        // Labels and fields share one baseline row, a flexible gap takes any extra height, and the
        // buttons sit on a baseline row below.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel2)
                    .add(jLabel3)
                    .add(jTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jTextField3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jTextField2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButton1)
                    .add(jButton2)))
        );
        // Must follow the layout setup, since it sizes the dialog from the preferred sizes given
        // above.
        pack();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        
        setVisible(false);
        dispose();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        System.out.println("Connecting to DB40 Server on local host...\n");

        // Connects on port 3320 to the host in the Server field. If opening throws, the method
        // leaves before the try, so there is no client to close.
        ObjectContainer client =
                Db4o.openClient(jTextField1.getText(), 3320, jTextField2.getText(), jTextField3.getText());

        try {
        // Query for an ExperimentData object.
        ExperimentData data = instruview.experimentPanel.getExperimentData();
        // Passing an object to get is a db4o query by example: stored objects whose set fields
        // match those of data are returned.
        ObjectSet<ExperimentData> oset = client.get(data);

        ExperimentData data2 = null;
        if (oset.hasNext()) {
            data2 = oset.next();
        }
        // A match is only reported on standard output; it does not stop the store below.
        if (data2 != null) {
            System.out.println("Object Already exist...");
        }
        // Nothing is stored when the panel holds no experiment data.
        if (data != null) {
            client.set(data);
            client.commit();
        }
        } finally {
            // The connection is closed after each upload, also when the query or store throws.
            client.close();
        }
        System.out.println("Finish Copying Data");
    }
}
