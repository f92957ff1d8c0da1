/*
 * Lets the user pick spectra from a data list and pass them to an experiment panel. The list
 * starts as the shared InstruView.datafolder and can be replaced by a serialized sdl file, which
 * is accepted only when its type equals the panel's name. The list widget shows each item's
 * toString, and a selection listener keeps the chosen row indices in selectedData. Add maps those
 * indices back to SpectraData objects in experimentData and hands them to
 * ExperimentPanel.addSpectraData, while every button is routed through actionPerformed by its
 * action command string.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddSpectraDataDialog extends JFrame implements ActionListener, ListSelectionListener
{

    private final JFileChooser fc = new JFileChooser();
    private InstruView instruView;
    private ExperimentPanel experimentPanel;
    private ExperimentData experimentData;
    private JList dataList;
    private JLabel fnLB;
    /**
     * Indices into experimentData's items that are currently selected in the list; null whenever
     * nothing is selected.
     */
    private int[] selectedData = null;
  /**
   * Type a loaded list must carry to be accepted; taken from the experiment panel's name.
   */
  private String exptype = "";

    public AddSpectraDataDialog(InstruView instruView, String title, ExperimentPanel experimentPanel)
    {
        super(title);
        this.instruView = instruView;
        this.experimentPanel = experimentPanel;

        exptype = experimentPanel.getName();

        addWindowListener(new WindowAdapter()
        {

            // Closing the window disposes the frame rather than only hiding it.
            public void windowClosing(WindowEvent we)
            {
                setVisible(false);
                dispose();
            }
        });

        getContentPane().setLayout(new BorderLayout());

        /* List panel GUI */
        JPanel dataListPanel = new JPanel();
        dataListPanel.setLayout(new BoxLayout(dataListPanel, BoxLayout.Y_AXIS));

        dataList = new JList();
        dataList.addListSelectionListener(this);

        JScrollPane listScrollPane = new JScrollPane(dataList);
        dataListPanel.add(listScrollPane);
        getContentPane().add(listScrollPane, BorderLayout.CENTER);

        JPanel dataListPanel2 = new JPanel();
        dataListPanel2.setLayout(new GridLayout(5, 1));

        JButton button = new JButton("Select All");
        button.addActionListener(this);
        button.setActionCommand("selectall");
        dataListPanel2.add(button);

        button = new JButton("UnSelect");
        button.addActionListener(this);
        button.setActionCommand("unselect");
        dataListPanel2.add(button);

        button = new JButton("Info");
        button.setActionCommand("info");
        button.addActionListener(this);
        dataListPanel2.add(button);

        button = new JButton("Add");
        button.setActionCommand("add");
        button.addActionListener(this);
        dataListPanel2.add(button);

        button = new JButton("Refresh");
        button.setActionCommand("refresh");
        button.addActionListener(this);
        dataListPanel2.add(button);

        getContentPane().add(dataListPanel2, BorderLayout.EAST);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        Border border = BorderFactory.createRaisedBevelBorder();
        buttonPanel.setBorder(border);

        button = new JButton("Open");
        button.setActionCommand("open");
        button.addActionListener(this);
        buttonPanel.add(button);

        JLabel label = new JLabel("File Name : ");
        buttonPanel.add(label);

        fnLB = new JLabel("None");
        fnLB.setForeground(Color.blue);
        buttonPanel.add(fnLB);

        buttonPanel.add(Box.createHorizontalGlue());

        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
        buttonPanel.add(button);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        fc.resetChoosableFileFilters();
        // The chooser offers only files that match the sdl filter.
        fc.addChoosableFileFilter(new ExperimentDataFileFilter("sdl"));

        // Starts from the shared data folder; its list is filled only when it holds at least one
        // item, otherwise the list stays empty and the label keeps None.
        experimentData = InstruView.datafolder;
        if (experimentData.getDataCount() != 0)
        {
            loadDataFolder();
            fnLB.setText("Data Folder");
        }
    }

    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();

        if (cmd.equals("open"))
        {
            openSpectraDataListFile();
        } else if (cmd.equals("close"))
        {
            this.setVisible(false);
            this.dispose();
        } else if (cmd.equals("selectall"))
        {
            selectAllData();
        } else if (cmd.equals("unselect"))
        {
            // selectedData is reset here directly, because clearing an already empty selection
            // fires no event.
            dataList.clearSelection();
            selectedData = null;
        } else if (cmd.equals("info"))
        {
            showDataInfoDialog();
        } else if (cmd.equals("add"))
        {
            addSpectraData();
        } else if (cmd.equals("refresh"))
        {
            // Refresh rebuilds the names from the list already in memory and rereads no file.
            loadDataFolder();
        } else
        {
            System.err.println("Action Command not handeled in class DataViewDialog..");
            System.err.println(cmd);
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {

        //Ignore extra messages.
        if (e.getValueIsAdjusting())
        {
            // Interim events that arrive while a selection is still being dragged are dropped, so
            // only the settled selection is stored.
            return;
        }

        JList theList = (JList) e.getSource();
        if (theList.isSelectionEmpty())
        {
            selectedData = null;
        } else
        {
            // getSelectedIndices returns rows in ascending order, e.g. {0, 2} when the first and
            // third items are chosen.
            selectedData = theList.getSelectedIndices();
        }
    }

    private void openSpectraDataListFile()
    {
        Object object = null;
        File file = null;

        // The chooser is centred on the shared main frame; cancelling leaves the current list
        // untouched.
        int returnVal = fc.showOpenDialog(InstruView.instruViewFrame);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            file = fc.getSelectedFile();

            if (file != null)
            {
                // getObjectFromFile returns null when reading fails, which fails the instanceof
                // test below and leads to the error dialog.
                object = BinaryFileManager.getObjectFromFile(file);

                // The list is kept only when its type matches, so a refused one never replaces it.
                if (object instanceof ExperimentData && exptype.equals(((ExperimentData) object).getType()))
                {
                    experimentData = (ExperimentData) object;
                    // setListData replaces the list model, which also clears the selection, so old
                    // indices cannot point into the new list.
                    loadDataFolder();
                    fnLB.setText(file.getName());
                } else
                {
                    String message = "Incompatible data list type."
                            + "\nUnable to load...";
                    InstruView.instruViewFrame.showErrorDialog(
                            "SDL load Error", message);
                }
            }
        }
    }

    private void loadDataFolder()
    {
        // Names come from each item's toString in the same order as the data, so list row i maps
        // to experimentData.getData(i).
        Vector sdv = experimentData.getData();
        String[] names = new String[sdv.size()];

        SpectraData sd = null;
        for (int i = 0; i < names.length; i++)
        {
            sd = (SpectraData) sdv.elementAt(i);
            names[i] = sd.toString();
        }
        dataList.setListData(names);
    }

    private void selectAllData()
    {
        if (experimentData != null)
        {
            // Selects every row from 0 to count-1, e.g. {0, 1, 2} for three items; the resulting
            // selection event fills selectedData through valueChanged.
            int[] indices = new int[experimentData.getDataCount()];
            for (int i = 0; i < indices.length; i++)
            {
                indices[i] = i;
            }
            dataList.setSelectedIndices(indices);
        }
    }

    private void showDataInfoDialog()
    {
        SpectraData[] sda = null;
        if (experimentData != null)
        {
            // Shows every item of the current list, not just the selected ones.
            sda = SpectraDataUtil.getSpectraDataArray(experimentData.getData());

            String ititle = "Spectra Data Info";

            SpectraDataInfoDialog infoDialog = new SpectraDataInfoDialog(this, ititle, sda);
            infoDialog.pack();
            infoDialog.setVisible(true);
        }
    }

    private void addSpectraData()
    {
      SpectraData[] sda = getSelectedSpectraData();
      if (sda != null)
      {
        // Nothing is passed on when no rows are selected.
        experimentPanel.addSpectraData(sda);
      }
    }
  
    private SpectraData[] getSelectedSpectraData()
    {
      SpectraData[] sda = null;
      // Returns null when nothing is selected; otherwise returns one SpectraData per selected
      // index in ascending order, e.g. indices {1, 3} give the second and fourth items.
      if ((selectedData==null)||(experimentData==null))
        return sda;
      else
      {
        int count = selectedData.length;
        sda = new SpectraData[count];
        for (int i=0; i<count; i++)
                sda[i] = experimentData.getData(selectedData[i]);
      }
      return sda;
    }
}
