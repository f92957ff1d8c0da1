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
    private JPanel panel_1 = new JPanel();

    public AboutDialog(InstruView instruView, String title,
            String[] message)
    {
        super(InstruView.instruViewFrame, title, true);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cts = new GridBagConstraints();

        panel_1.setLayout(layout);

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
        layout.setConstraints(pic, cts);
        panel_1.add(pic);

        cts.insets = new Insets(0, 0, 0, 0);
        cts.gridx = 0;
        cts.gridwidth = 1;

        for (int i = 0; i < message.length; i++)
        {
            addMessage(message[i], cts, layout);
        }

        getContentPane().add(panel_1, BorderLayout.CENTER);

        JPanel panel_2 = new JPanel();
        panel_2.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));

        // Create and add OK button
        JButton button_1 = new JButton("  OK  ");
        button_1.addActionListener(this);
        button_1.setActionCommand("ok");
        panel_2.add(button_1);

        getContentPane().add(panel_2, BorderLayout.SOUTH);

        setSize(300, 170);
        setResizable(false);
        setVisible(true);

    }

    private void addMessage(String line, GridBagConstraints cts,
            GridBagLayout layout)
    {
        JLabel label = new JLabel(line, SwingConstants.CENTER);

        layout.setConstraints(label, cts);
        panel_1.add(label);
    }

    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();

        if (cmd.equals("ok"))
        {
            this.setVisible(false);
            this.dispose();
        }
    }

}
