/*
 * Shows a modal about box with a bold italic picture label built from an image in
 * InstruView.imageDirectory, one centred label per message string stacked below it, and an OK
 * button that closes it. The dialog is modal and is made visible at the end of the constructor, so
 * the constructor does not return until the user dismisses it.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDialog extends JDialog implements ActionListener
{

    private ImageIcon instruViewImage;
    private JPanel messagePanel = new JPanel();

    public AboutDialog(InstruView instruView, String title,
            String[] message)
    {
        // The owner is the static InstruView.instruViewFrame, and true makes the dialog modal.
        super(InstruView.instruViewFrame, title, true);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cts = new GridBagConstraints();

        messagePanel.setLayout(layout);

        // Every label gets the same weights, so extra space is spread evenly among the rows and
        // columns.
        cts.weighty = 10;
        cts.weightx = 10;
        cts.fill = GridBagConstraints.BOTH;

        String image1 = InstruView.imageDirectory
                + "instruview.png";
        instruViewImage = new ImageIcon(image1);
        Font font = new Font("Serif", Font.BOLD | Font.ITALIC, 18);
        JLabel pic = new JLabel("InstruView", instruViewImage,
                SwingConstants.CENTER);
        pic.setFont(font);
        // setConstraints stores a copy, so cts can be changed and reused for the message labels
        // below.
        layout.setConstraints(pic, cts);
        messagePanel.add(pic);

        cts.insets = new Insets(0, 0, 0, 0);
        // With gridx fixed at 0 and gridy left relative, each message label lands in column 0
        // directly below the component added before it, so the lines stack in array order.
        cts.gridx = 0;
        cts.gridwidth = 1;

        for (int i = 0; i < message.length; i++)
        {
            addMessage(message[i], cts, layout);
        }

        getContentPane().add(messagePanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));

        // Create and add OK button
        JButton okButton = new JButton("  OK  ");
        okButton.addActionListener(this);
        okButton.setActionCommand("ok");
        buttonPanel.add(okButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setSize(300, 170);
        setResizable(false);
        // Blocks here until actionPerformed hides the modal dialog.
        setVisible(true);

    }

    private void addMessage(String line, GridBagConstraints cts,
            GridBagLayout layout)
    {
        JLabel label = new JLabel(line, SwingConstants.CENTER);

        layout.setConstraints(label, cts);
        messagePanel.add(label);
    }

    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();

        // Hiding ends the modal wait in the constructor, and dispose then releases the window's
        // native resources.
        if (cmd.equals("ok"))
        {
            this.setVisible(false);
            this.dispose();
        }
    }

}
