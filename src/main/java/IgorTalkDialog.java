/*
 * Builds a dialog, owned by the main InstruView frame, whose buttons and command field hand each
 * action to the InstruView instance or to its IgorTalkServer. initComponents lays out the widgets
 * with GroupLayout: a top row with Copy Selected Data, Plot Data and Waterfall Plot, a labelled
 * command field below it, and a bottom panel with Start Server, Stop Server and Close. The dialog
 * keeps its own reference to the server, taken in the constructor and refreshed by Start Server.
 * The command field sends its text through that reference.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class IgorTalkDialog extends JDialog {

    /**
     * Updated only in the constructor and by Start Server, so a server replaced elsewhere is not
     * seen by the command field until Start Server is pressed.
     */
    private IgorTalkServer iserver;
    private InstruView instruview;

    /** 
     * Constructor
     */
    public IgorTalkDialog ( InstruView instruview, boolean modal ) {
        // The owner is the static frame field of InstruView, not anything taken from the
        // instruview argument.
        super( InstruView.instruViewFrame, modal);

		// initComponents only creates and lays out widgets; its listeners read instruview and
		// iserver when clicked, not during construction.
		initComponents();
        
		this.instruview = instruview;
        iserver = instruview.getIgorTalkServer();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton5 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        jButton6 = new JButton();
        // Closing from the title bar disposes the dialog, the same end state as the Close button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Igor Talk Server");
        jButton1.setText("Close");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(evt);
            }
        });
        
        jButton2.setText("Start Server");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startServer(evt);
            }
        });
        
        jButton5.setText("Stop Server");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopServer(evt);
            }
        });
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Start and Stop sit at the left and Close at the right; the gap before Close prefers 194
        // pixels and may grow without limit, so extra width goes there.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jButton2)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jButton5)
                .addPreferredGap(LayoutStyle.RELATED, 194, Short.MAX_VALUE)
                .add(jButton1))
        );
        // All three server buttons share one baseline row.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jButton1)
                .add(jButton2)
                .add(jButton5))
        );
        
        jButton3.setText("Plot Data");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plotSpectraData(evt);
            }
        });
        
        jButton4.setText("Copy Selected Data");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        
        // This text is only an initial value; pressing Enter sends whatever the field holds,
        // including this text if it is left unchanged.
        jTextField1.setText("Execute; Enter simple command");
        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        
        jLabel1.setText("Command");
        jButton6.setText("Waterfall Plot");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                waterfallPlot(evt);
            }
        });
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The server panel spans the full width. The command field prefers 404 pixels and may
        // grow, with fixed 12 and 18 pixel gaps around the label and a 4 pixel right margin.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(jButton4)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jButton3)
                        .addPreferredGap(LayoutStyle.RELATED, 105, Short.MAX_VALUE)
                        .add(jButton6))
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(jLabel1)
                        .add(18, 18, 18)
                        .add(jTextField1, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)))
                .add(4, 4, 4))
        );
        // From top to bottom: the three action buttons, the command row, then the server panel at
        // its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton4)
                    .add(jButton3)
                    .add(jButton6))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Sizes the dialog to the preferred sizes worked out by both layouts.
        pack();
    }//GEN-END:initComponents

    private void closeDialog(ActionEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    private void startServer(ActionEvent evt) {//GEN-FIRST:event_startServer
        // The button's whole effect here is to refresh iserver from InstruView.
        iserver = instruview.getIgorTalkServer();
    }//GEN-LAST:event_startServer


    private void plotSpectraData(ActionEvent evt) {//GEN-FIRST:event_plotSpectraData
        instruview.plotSpectraDataUsingIgor();
    }//GEN-LAST:event_plotSpectraData

    private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        instruview.copySpectraDataToIgor();
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Stopping goes through InstruView, not iserver, so the dialog's own reference is left
     * unchanged.
     */
    private void stopServer(ActionEvent evt) {//GEN-FIRST:event_stopServer
        instruview.stopIgorTalkServer();
    }//GEN-LAST:event_stopServer

    private void jTextField1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextField1ActionPerformed
        // Sends the whole field text unchanged as one command through the reference held by the
        // dialog.
        iserver.sendCommand( jTextField1.getText() );
    }//GEN-LAST:event_jTextField1ActionPerformed

    private void waterfallPlot(ActionEvent evt) {//GEN-FIRST:event_waterfallPlot

        // Waterfall plotting is delegated wholly to InstruView.
        instruview.plotWaterfallUsingIgor();

    }//GEN-LAST:event_waterfallPlot

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    /**
     * jButton1 closes the dialog, jButton2 and jButton5 start and stop the server, jButton3 plots,
     * jButton4 copies and jButton6 draws the waterfall.
     */
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JTextField jTextField1;
    // End of variables declaration//GEN-END:variables

}
