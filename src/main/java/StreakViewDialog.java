/*
 * Shows a streak image, a float array whose row 0 holds wavelengths, whose column 0 holds times
 * and whose other cells hold intensities, and turns rectangular regions of it into 3D sub-arrays
 * and 2D integrated profiles for viewing, plotting, fitting, copying and loading into InstruView.
 * updateROI converts a panel rectangle into the data index fields, getROI rebuilds roi3Dsd and
 * roisd from those fields, and addROI stores a snapshot of both as a StreakROIData in the list.
 * When list entries are selected, plot, put and copy use them; otherwise they use the ROI just
 * rebuilt. The slice methods temporarily overwrite the shared index fields, rectangle and
 * direction, and restore them afterwards.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StreakViewDialog extends JFrame 
  implements ActionListener, SpectraDataSource, ListSelectionListener
{
 /**
  * Owner view; supplies plotProperties for the log setting, plots and fits, and receives ROIs
  * through loadSpectraData.
  */
 private InstruView instruView = null;
  
  private ImagePanel imagePanel = null;
  private DataViewDialog dataViewDialog = null;
  private PlotDialog plotDialog = null;
  private LifeTimeFitDialog lifetimeFitDialog = null;
  
  /**
   * First selected stored ROI; receives fit results through setResults and is cleared on unselect
   * and remove.
   */
  private StreakROIData srd = null;
  private SpectraData sd = null;
  /**
   * ROI data rebuilt by each getROI call from the index fields: the integrated 2D profile and the
   * raw 3D sub-array.
   */
  private SpectraData roisd = null;
  private SpectraData roi3Dsd = null;
  /**
   * Static, so the IRF stored from one streak dialog is returned by getIRF of every instance; null
   * until storeIRF runs.
   */
  private static SpectraData irfsd = null;
  
  private String name = null;
  private String[] header = null;
  private String[] dmeta = null;
  private float[][] data = null;
  
  /**
   * Data point counts along wavelength and time, excluding the axis row and column.
   */
  private int pic_w, pic_h;
  /**
   * Current ROI in data indices: wl indices are columns, t indices are rows, and width and height
   * are point counts. updateROI keeps the start indices at 1 or above so the axis row and column
   * are never inside a region.
   */
  private int width, height, wl1index, wl2index, t1index, t2index; 
  private JRadioButton hroiRB = null;
  private JRadioButton vroiRB = null;
  private JList roiList = null;
  private JTextField wl1TF = null;
  private JTextField wl2TF = null;
  private JTextField t1TF = null;
  private JTextField t2TF = null;
  private JLabel widthLB = null;
  private JLabel centerLB = null;
  private JLabel units1LB = null;
  private JLabel units2LB = null;
  private JTextField sliceTF = null;
  /**
   * Holds StreakROIData entries and backs roiList, so list index i maps directly to element i.
   */
  private Vector roidata = new Vector();
  /**
   * Last rectangle in panel coordinates; addROI copies it into each stored ROI so the list can
   * redraw it on selection.
   */
  private Rectangle rectangle = null;
  // 0 = horizontal ROI, 1 = vertical ROI
  private int direction = 0;
  /**
   * Suffix counter for ROI names; it only increases, so names stay distinct until removeAllROI
   * resets it to 0.
   */
  private int roicount = 0;
  /**
   * Minimum slice width and minimum ROI span, in axis units, that the slice buttons accept.
   */
  private int horizontal_min = 10;
  private int vertical_min = 10;
  private int[] selectedIndices = null;
  /**
   * Data points per panel pixel; updateROI multiplies by these, the slice methods divide by them.
   */
  private float width_scale = 2.0f;
  private float height_scale = 2.0f;
  private boolean log = false;
  private String time_scale = "ps";

  public StreakViewDialog(InstruView instruView, String title, SpectraData sd)
  {
    super(title);
    this.instruView = instruView;
    this.sd = sd;
    
    name = sd.getName();
    data = sd.getData();
    header = sd.getHeader();
    dmeta = sd.getMetaInfo();
    
    // For "F900" data, slices as narrow as 1 are allowed, and the scales map a 256-pixel panel
    // onto the full data range, e.g. 511 points gives a scale of about 2.0.
    if(dmeta[4].equals("F900"))
    {
      horizontal_min = 1;
      width_scale = (float)(data[0].length-1)/256.0f;
      height_scale = (float)(data.length-1)/256.0f;
    }
    
    // The last header entry sets the time unit if it is ps, ns or us; otherwise the fifth metadata
    // entry decides, and ps is the default.
    String ts = header[header.length-1];
    if(ts.equals("ps"))
      time_scale = "ps";
    else if(ts.equals("ns"))
      time_scale = "ns";
    else if(ts.equals("us"))
      time_scale = "us";
    else if(dmeta[4].equals("Hamamatsu StreakScope"))
      time_scale = "ps";
    else if(dmeta[4].equals("F900"))
      time_scale = "ns";
    else
      time_scale = "ps";
    
    String key = "log";
    String value = instruView.plotProperties.getProperty(key);
    if ((value != null) && (value.equals("yes")))
      log = true;
    
    // Close window listener
    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent we)
      {
       close();
      }
    });
    
    getContentPane().setLayout(new BorderLayout());
    
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    TitledBorder title1 = BorderFactory.createTitledBorder("Streak Image");
    panel.setBorder(title1);
    
    pic_w = data[0].length-1;
    pic_h = data.length-1;
    // The image is built once here from the full data, in log scale if the plot properties ask for
    // it.
    imagePanel = new ImagePanel(this, getStreakImage(), pic_w, pic_h, width_scale, height_scale);

    panel.add(imagePanel);
    JPanel spanel = new JPanel();
    spanel.setLayout(new BoxLayout(spanel, BoxLayout.X_AXIS));
    
    // The radio buttons only set direction, which picks the integration in getROI and the units
    // shown by updateROI.
    ButtonGroup group = new ButtonGroup();
    hroiRB = new JRadioButton("Horizontal ROI");
    hroiRB.setActionCommand("horizontal");
    hroiRB.addActionListener(this);
    hroiRB.setSelected(true);
    group.add(hroiRB);
    spanel.add(hroiRB);
    spanel.add(Box.createHorizontalGlue());
    vroiRB = new JRadioButton("Vertical ROI");
    vroiRB.setActionCommand("vertical");
    vroiRB.addActionListener(this);
    group.add(vroiRB);
    spanel.add(vroiRB);
    
    panel.add(spanel);
    
    getContentPane().add(panel, BorderLayout.CENTER);
    
    JPanel roiPanel = new JPanel();
    roiPanel.setLayout(new BorderLayout());
    TitledBorder title2 = BorderFactory.createTitledBorder("Regions of Interest");
    roiPanel.setBorder(title2);
    
    JPanel roiPanel1 = new JPanel();
    roiPanel1.setLayout(new BoxLayout(roiPanel1, BoxLayout.Y_AXIS));
    JPanel rpA = new JPanel();
    rpA.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel label = new JLabel("Wl");
    rpA.add(label);
    rpA.add(Box.createRigidArea(new Dimension(12,0)));
    // These fields start with placeholders and are filled with axis values by updateROI; the code
    // never reads them back.
    wl1TF = new JTextField("000.000", 7);
    rpA.add(wl1TF);
    label = new JLabel(" To ");
    rpA.add(label);
    wl2TF = new JTextField("000.000", 7);
    rpA.add(wl2TF);
    label = new JLabel(" nm");
    rpA.add(label);
    roiPanel1.add(rpA);
    
    JPanel rpB = new JPanel();
    rpB.setLayout(new FlowLayout(FlowLayout.LEFT));
    label = new JLabel("Time ");
    rpB.add(label);
    t1TF = new JTextField("00000", 7);
    rpB.add(t1TF);
    label = new JLabel(" To ");
    rpB.add(label);
    t2TF = new JTextField("00000", 7);
    rpB.add(t2TF);
    label = new JLabel(" " + time_scale);
    rpB.add(label);
    roiPanel1.add(rpB);
    
    JPanel widthPanel = new JPanel();
    widthPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    label = new JLabel("width ");
    widthPanel.add(label);
    widthLB = new JLabel("0000");
    widthLB.setForeground(Color.red);
    widthPanel.add(widthLB);
    units1LB = new JLabel(time_scale + " ");
    widthPanel.add(units1LB);
    label = new JLabel("center @ ");
    widthPanel.add(label);
    centerLB = new JLabel("0000");
    centerLB.setForeground(Color.red);
    widthPanel.add(centerLB);
    units2LB = new JLabel(time_scale);
    widthPanel.add(units2LB);
    roiPanel1.add(widthPanel);
    
    JPanel slicePanel = new JPanel();
    slicePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JButton button = new JButton("Wavelength");
    button.setActionCommand("wslice");
    button.addActionListener(this);
    Insets insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    slicePanel.add(button);
    button = new JButton("Time");
    button.setActionCommand("tslice");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    slicePanel.add(button);
    label = new JLabel(" Slice ");
    slicePanel.add(label);
    // Slice width in axis units: nm for the Wavelength button, the time unit for the Time button.
    sliceTF = new JTextField("100", 3);
    slicePanel.add(sliceTF);
    label = new JLabel(" nm/" + time_scale);
    slicePanel.add(label);
    roiPanel1.add(slicePanel);
    
    JPanel rpC = new JPanel();
    rpC.setLayout(new FlowLayout(FlowLayout.LEFT));
    button = new JButton("Add");
    button.setActionCommand("addroi");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    rpC.add(button);
    button = new JButton("Remove");
    button.setActionCommand("removeroi");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    rpC.add(button);
    button = new JButton("Remove All");
    button.setActionCommand("removeall");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    rpC.add(button);
    button = new JButton("UnS");
	button.setActionCommand("unselect");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    rpC.add(button);
    button = new JButton("Copy");
    button.setActionCommand("copy");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    rpC.add(button);
    roiPanel1.add(rpC);
    roiPanel.add(roiPanel1, BorderLayout.NORTH);
    
    roiList = new JList();
    // Multiple selection lets plot, put, put 3D and copy act on several stored ROIs at once.
    roiList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    roiList.addListSelectionListener(this);
    JScrollPane scrollPane = new JScrollPane(roiList);
    
    roiPanel.add(scrollPane, BorderLayout.CENTER);
    getContentPane().add(roiPanel, BorderLayout.EAST);
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    button = new JButton("View");
    button.setActionCommand("view");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);
    button = new JButton("View 3D");
    button.setActionCommand("view3d");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);
    button = new JButton("Plot");
    button.setActionCommand("plot");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);
    button = new JButton("Fit");
    button.setActionCommand("fit");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);
    button = new JButton("Put");
    button.setActionCommand("put");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);
    button = new JButton("Put 3D");
    button.setActionCommand("put3d");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);
    button = new JButton("Store IRF");
    button.setActionCommand("storeirf");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);
    button = new JButton("Save Image");
    button.setActionCommand("saveimage");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);

    buttonPanel.add(Box.createHorizontalGlue());
    button = new JButton("Close");
    button.setActionCommand("close");
    button.addActionListener(this);
    insets = new Insets(2, 2, 2, 2);
    button.setMargin(insets);
    buttonPanel.add(button);
    
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    
    // Created once and reused by each fitData call; close() disposes it.
    lifetimeFitDialog = new LifeTimeFitDialog(name, this, instruView.plotProperties);
    lifetimeFitDialog.pack();
  }
  
  /**
   * Routes each button's action command to its handler; the radio commands only switch direction.
   */
  public void actionPerformed(ActionEvent ae)
  {
    String cmd = ae.getActionCommand();
    
    if(cmd.equals("view")) 
      view2DROIData();
    else if(cmd.equals("view3d")) 
      view3DROIData();
    else if(cmd.equals("plot")) 
      plotROI();
    else if(cmd.equals("fit")) 
      fitData();
    else if(cmd.equals("put"))
      putROI();
    else if(cmd.equals("put3d"))
      putROI3D();
    else if(cmd.equals("storeirf"))
      storeIRF();
    else if(cmd.equals("horizontal"))
      direction = InstruView.HORIZONTAL_PROFILE;
    else if(cmd.equals("vertical"))
      direction = InstruView.VERTICAL_PROFILE;   
    else if(cmd.equals("wslice"))
      createWavelengthSlices();
    else if(cmd.equals("tslice"))
      createTimeSlices();
    else if(cmd.equals("addroi"))
      addROI();
    else if(cmd.equals("removeroi"))
      removeROI();
    else if(cmd.equals("removeall"))
      removeAllROI();
    else if(cmd.equals("unselect"))
    {
      // Clearing the selection makes plot and put fall back to the ROI rebuilt from the current
      // index fields.
      roiList.clearSelection();
      selectedIndices = null;  
      srd = null;
    }
    else if(cmd.equals("copy"))
      copyROIData();
    else if(cmd.equals("saveimage"))
      saveImage();
    else if(cmd.equals("close")) {      
	  close();
    } else
    {
      System.err.println("Action Command not handeled in class StreakViewDialog...");
      System.err.println(cmd);
    }
  }


  /**
   * Waits for the selection to settle, then loads the first selected ROI, redraws its rectangle
   * and syncs the direction buttons to it.
   */
  public void valueChanged(ListSelectionEvent e) 
  {
    if (e.getValueIsAdjusting()) 
      return;

    if (!roiList.isSelectionEmpty())
    {
      selectedIndices = roiList.getSelectedIndices();
      srd = (StreakROIData)roidata.get(selectedIndices[0]);
      roisd = srd.getROI2D();
      roi3Dsd = srd.getROI3D();
      // The panel gets a clone, so nothing it does to the rectangle changes the stored one.
      Rectangle r = (Rectangle)srd.getRectangle().clone();
      imagePanel.drawROI(r);
      
      int dir = srd.getDirection();
      if(dir == InstruView.HORIZONTAL_PROFILE)
      {
        hroiRB.setSelected(true);
        direction = InstruView.HORIZONTAL_PROFILE;
      }
      else
      {
        vroiRB.setSelected(true);
        direction = InstruView.VERTICAL_PROFILE;
      }
    }
  }

  
  /**
   * Rebuilds the ROI from the current index fields on each call and returns the 2D profile.
   */
  public SpectraData getSpectraData()
  {
    getROI();
    return roisd;
  }
  
  /**
   * Appends the given entries to the list model and refreshes the list; the other handlers cast
   * list entries to StreakROIData.
   */
  public void setSpectraData(String exptype, SpectraData[] sda)
  {
    for(int i=0;i<sda.length;i++)
       roidata.add(sda[i]);
    
    roiList.setListData(roidata); 
  }
  
  public void setResults(String results)
  {
    if(srd != null)
      srd.setNotes(results);
  }

  public SpectraData getIRF()
  {
    return irfsd;
  }

  /**
   * Copies the current 2D profile, with cloned header and metadata, into the shared IRF slot,
   * replacing any earlier IRF.
   */
  public void storeIRF()
  {
    getROI();
    if(roisd != null)
    {
      String sdname = roisd.getName() + "-" + roicount;
      String[] copyOfdmeta = dmeta.clone();
      String[] copyOfheader = roisd.getHeader().clone();
      float[][] data2d = roisd.getData();
      SpectraData copyOfroisd = new SpectraData(sdname, 
        "streak", copyOfheader, copyOfdmeta, data2d , null);
      copyOfroisd.setProfileDirection(direction);
      irfsd = copyOfroisd;
    }
  }

  /**
   * Converts a panel rectangle to data indices. With scale 2 and rect x=10, width=20 it gives
   * x=20, width=40, so wl1index=20 and wl2index=59. A zero or oversized span becomes the full axis
   * starting at 1.
   */
  public void updateROI(Rectangle rect)
  {
    rectangle = rect;
    width = Math.round(rect.width * width_scale);
    height = Math.round(rect.height * height_scale);

    int x = Math.round(rect.x * width_scale);
    int y = Math.round(rect.y * height_scale);

    if(width == 0 || width > pic_w)
    {
      x = 1;
      width = pic_w;
    }
    if(height == 0 || height > pic_h)
    {
      y = 1;
      height = pic_h;
    }
    // Index 0 is the axis row or column, so a region starting there is moved to 1.
    if(x == 0) x = 1;
    if(y == 0) y = 1;
    
    wl1index = x;
    wl2index = x + (width - 1);
    t1index = y;
    t2index = y + (height - 1);
    
    // Rounding can push the end index one past the last data point, so it is clamped.
    if(wl2index > pic_w) wl2index = pic_w;
    if(t2index > pic_h) t2index = pic_h;
    
    String wl1 = data[0][wl1index] + "";
    String wl2 = data[0][wl2index] + "";
    wl1TF.setText(wl1);
    wl2TF.setText(wl2);

    String t1 = data[t1index][0] + "";
    String t2 = data[t2index][0] + "";
    t1TF.setText(t1);
    t2TF.setText(t2);
    
    int roi_width = 0, roi_center = 0;
    // A horizontal profile shows its time span, e.g. rows at 100 and 300 ps give width 200 and
    // center 200; a vertical profile shows its wavelength span in nm.
    if(direction == InstruView.HORIZONTAL_PROFILE)
    {
      roi_width = Math.round(data[t2index][0] - data[t1index][0]);
      roi_center = Math.round((data[t2index][0] + data[t1index][0])/2.0f);
      widthLB.setText(roi_width+"");
      centerLB.setText(roi_center+"");
      units1LB.setText(time_scale);
      units2LB.setText(time_scale);
    }
    else
    {
      roi_width = Math.round(data[0][wl2index] - data[0][wl1index]);
      roi_center = Math.round((data[0][wl2index] + data[0][wl1index])/2.0f);
      widthLB.setText(roi_width+"");
      centerLB.setText(roi_center+"");
      units1LB.setText("nm");
      units2LB.setText("nm");
    }
  }
  
  /**
   * Both view methods rebuild the ROI first, so they show the current rectangle rather than the
   * selected stored ROI.
   */
  private void view2DROIData()
  {
    getROI();
    dataViewDialog = new DataViewDialog(roisd.toString(), roisd);
    dataViewDialog.pack();
    dataViewDialog.setVisible(true);
  }

  private void view3DROIData()
  {
    getROI();
    dataViewDialog = new DataViewDialog(roi3Dsd.toString(), roi3Dsd);
    dataViewDialog.pack();
    dataViewDialog.setVisible(true);
  }

  /**
   * Plots every selected stored ROI, or the freshly rebuilt ROI when nothing is selected; the
   * PlotDialog gets its own array.
   */
  private void plotROI()
  {
    getROI();
    SpectraData[] roisda = null;
    
    if(selectedIndices != null && selectedIndices.length >= 1)
    {
      int size = selectedIndices.length;
      roisda = new SpectraData[size];
      StreakROIData temp_srd = null;
    
      for(int i=0;i<size;i++)
      {
        temp_srd = (StreakROIData)roidata.get(selectedIndices[i]);
        roisda[i] = temp_srd.getROI2D();
      }    
    }
    else
    {
      if(roisd == null)
        return;
      
      roisda = new SpectraData[1];
      roisda[0] = roisd;
    }  
    
    plotDialog = new PlotDialog("Streak ROI", 
      "streak", roisda, instruView.plotProperties);
    plotDialog.setSize(550, 450);
    plotDialog.setVisible(true);
  }
  
  /**
   * Shows the fit dialog and passes it the rebuilt 2D profile; results return through setResults.
   */
  private void fitData()
  {
    getROI();
    lifetimeFitDialog.setVisible(true);
    lifetimeFitDialog.setSpectraData(roisd);
  }

  /**
   * Sends the selected stored 2D profiles to InstruView, or the current profile when nothing is
   * selected.
   */
  private void putROI()
  {
    getROI();
    
    if(selectedIndices != null && selectedIndices.length >= 1)
    {
      int size = selectedIndices.length;
      SpectraData[] roisda = new SpectraData[size];
      StreakROIData temp_srd = null;
    
      for(int i=0;i<size;i++)
      {
        temp_srd = (StreakROIData)roidata.get(selectedIndices[i]);
        roisda[i] = temp_srd.getROI2D();      
      }
      instruView.loadSpectraData("streak", roisda);
    }
    else if(roisd != null)
    {
      instruView.loadSpectraData("streak", roisd);
    }
  }

  /**
   * Same as putROI but with the 3D sub-arrays.
   */
  private void putROI3D()
  {
    getROI();
    
    if(selectedIndices != null && selectedIndices.length >= 1)
    {
      int size = selectedIndices.length;
      SpectraData[] roi3Dsda = new SpectraData[size];
      StreakROIData temp_srd = null;
    
      for(int i=0;i<size;i++)
      {
        temp_srd = (StreakROIData)roidata.get(selectedIndices[i]);
        roi3Dsda[i] = temp_srd.getROI3D();      
      }
      instruView.loadSpectraData("streak", roi3Dsda);
    }
    else if(roi3Dsd != null)
    {
      instruView.loadSpectraData("streak", roi3Dsd);
    }
  }

  /**
   * Snapshots the current ROI into a new list entry. It needs rectangle to be set, by updateROI or
   * a slice loop, before it is called.
   */
  private void addROI()
  {
    getROI();
    String parent = sd.getName();
    String name = "";
    roicount++;
    if(direction == InstruView.HORIZONTAL_PROFILE)
      name = "roiH-" + roicount;
    else
      name = "roiV-" + roicount;

    // Names get the counter suffix, so repeated adds of the same region stay distinct.
    String sdname = roisd.getName() + "-" + roicount;
    String[] copyOfdmeta = dmeta.clone();
    String[] copyOfheader = roisd.getHeader().clone();
    // The data arrays are passed without cloning. Both copies share copyOfdmeta; the 3D copy gets
    // its own header, whose point count is width times height.
    float[][] data2d = roisd.getData();
    SpectraData copyOfroisd = new SpectraData(sdname, 
      "streak", copyOfheader, copyOfdmeta, data2d , null);
    copyOfroisd.setProfileDirection(direction);
    
    sdname = roi3Dsd.getName() + "-" + roicount;
    float[][] data3d = roi3Dsd.getData();
    SpectraData copyOfroi3Dsd = new SpectraData(sdname, 
      "streak", roi3Dsd.getHeader().clone(), copyOfdmeta, data3d, null);
    copyOfroi3Dsd.set3D(true);
    
    // Copied because the slice methods replace rectangle while they run.
    Rectangle r = new Rectangle(rectangle);
    StreakROIData srdata = new StreakROIData(parent, name, direction, copyOfroisd, copyOfroi3Dsd, r);
    roidata.add(srdata);
    roiList.setListData(roidata);
  }
  
  private void removeROI()
  {
    if(selectedIndices == null || roidata.size() == 0)
      return;
    
    // selected indices are ascending; each removal shifts the later ones down by one
    int index;
    for(int i=0; i<selectedIndices.length; i++)
    {
      index = selectedIndices[i] - i;
      roidata.remove(index);
    }
    
    roiList.clearSelection();
    roiList.setListData(roidata); 
    selectedIndices = null;
    srd = null;
  }
  
  /**
   * Also resets roicount, so later names start again at 1.
   */
  private void removeAllROI()
  {
    roidata.clear();
    roiList.clearSelection();
    roiList.setListData(roidata); 
    selectedIndices = null;
    srd = null;
    roicount = 0;
  }
  
  /**
   * Builds a tab-separated table and puts it on the system clipboard: a label row, then one row
   * per point, with x taken from the first ROI and one y column per selected ROI. For example, two
   * ROIs of 3 points give 4 rows of 3 cells.
   */
  private void copyROIData()
  {
    if(selectedIndices != null && selectedIndices.length >= 1)
    {
      int size = selectedIndices.length;
      StreakROIData temp_srd = null;
      SpectraData roisd = null;
      float[][] xydata = null;
      String[][] sda = null;
      String xlabel = null;
      String ylabel = null;
      StringBuffer buffer = new StringBuffer();
      
      for(int i=0;i<size;i++)
      {
        temp_srd = (StreakROIData)roidata.get(selectedIndices[i]);
        ylabel = temp_srd.toString();       
        roisd = temp_srd.getROI2D();
        xydata = roisd.getData();
        // Only the first ROI sets the row count and the x column; later ROIs add only y values by
        // row index, so rows line up only when every ROI has as many points as the first.
        if(i==0)  
        {
          sda = new String[xydata.length+1][size+1];
          // The x label comes from the first ROI's name: "roiH" entries are treated as spectra
          // over wavelength.
          if(ylabel.indexOf("roiH") != -1)
            xlabel = "wavelength";
          else
            xlabel = "time (ps)";
          
          sda[0][0] = xlabel; 
          sda[0][1] = ylabel;
          for(int j=0; j<xydata.length; j++)
          {
            sda[j+1][0] = xydata[j][0] + "";
            sda[j+1][1] = xydata[j][1] + "";
          }
        }
        else
        {
          sda[0][i+1] = ylabel;
          for(int j=0; j<xydata.length; j++)
            sda[j+1][i+1] = xydata[j][1] + "";
        }
      }
      
      // Cells are separated by tabs and each row ends with a newline.
      for(int i=0; i<sda.length; i++)
        for(int j=0; j<sda[0].length; j++)
        {
          buffer.append(sda[i][j]);
          if(j+1 != sda[0].length)
            buffer.append('\t');
          else
            buffer.append('\n');
        }
      String s = buffer.toString();
      StringSelection contents = new StringSelection(s);
      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      cb.setContents(contents, null);
    }
  }
  
  /**
   * Cuts the current ROI into vertical-profile ROIs of equal width along wavelength, each covering
   * the ROI's time range. The point spacing is taken at wl1index, e.g. 0.5 nm spacing and a 100 nm
   * slice give step_inc 200 columns.
   */
  private void createWavelengthSlices()
  {
    float slice_width = 0f;
    float precision = data[0][wl1index+1] - data[0][wl1index];
    float wl_width = (width-1) * precision;
    int step_inc = 0;
    
    try
    {
      slice_width = Float.parseFloat(sliceTF.getText());
      step_inc = (int)(slice_width/precision);
    }
    catch(NumberFormatException nfe)
    {
      return;
    }
    
    // Both the ROI span and the slice width must reach horizontal_min, or nothing is created.
    if(!(wl_width >= horizontal_min && slice_width >= horizontal_min))
      return;
    
    // addROI reads rectangle, wl1index, width and direction through getROI, so they are set per
    // slice and restored afterwards.
    int old_direction = direction;
    Rectangle old_rectangle = (Rectangle)rectangle.clone();
    int old_wl1index = wl1index;
    int old_width = width;
    width = step_inc;
    
    // Each slice starts at i and spans step_inc columns; its rectangle is converted back to panel
    // units so the stored ROI can be redrawn.
    for(int i=wl1index; i<=wl2index; i+=step_inc)
    {
      wl1index = i;
      direction = InstruView.VERTICAL_PROFILE;
      rectangle = new Rectangle(Math.round((i-1)/width_scale), Math.round(t1index/height_scale),
        Math.round(width/width_scale), Math.round(height/height_scale));
      // A slice is added only if its last column, i+width-1, is within the data, so a partial last
      // slice is dropped.
      if(i+width <= pic_w+1) addROI();
    }
    rectangle = old_rectangle;
    wl1index = old_wl1index;
    width = old_width;
    direction = old_direction;
  }
  
  /**
   * Cuts the current ROI into horizontal-profile ROIs along time. For example, t1index 1, t2index
   * 100 and step 30 give slices at rows 1, 31 and 61, and stop at 91 because 91 is not below 70.
   */
  private void createTimeSlices()
  {
    float slice_height = 0f;
    // Same scheme as the wavelength slices but along the time column. Here the threshold test is
    // strict, and the loop stops before t2index-step_inc. direction is restored afterwards too.
    float precision = data[t1index+1][0] - data[t1index][0];
    float time_width = (height-1) * precision;
    int step_inc = 0;
    
    try
    {
      slice_height = Float.parseFloat(sliceTF.getText());
      step_inc = (int)(slice_height/precision);
    }
    catch(NumberFormatException nfe)
    {
      return;
    }
    
    if(!(time_width > vertical_min && slice_height > vertical_min))
      return;
    
    int old_direction = direction;
    Rectangle old_rectangle = (Rectangle)rectangle.clone();
    int old_t1index = t1index;
    int old_height = height;
    height = step_inc;
    
    for(int i=old_t1index; i<t2index-step_inc; i+=step_inc)
    {
      t1index = i;
      direction = InstruView.HORIZONTAL_PROFILE;
      rectangle = new Rectangle(Math.round((wl1index-1)/width_scale), Math.round(i/height_scale),
        Math.round(width/width_scale), Math.round(height/height_scale));
      addROI();
    }
    rectangle = old_rectangle;
    t1index = old_t1index;
    height = old_height;
    direction = old_direction;
  }  

  /**
   * Builds both ROI datasets from the index fields. The local roidata and name shadow the fields
   * of the same names. The ROI array keeps axis values in row 0 and column 0, which give the min
   * and max wavelength and time for the header.
   */
  private void getROI()
  {
    float[][] roidata = SpectraDataUtil.getROIData(data, 
      wl1index, width, t1index, height);
    
    String[] copyOfdmeta = dmeta.clone();

    String name = sd.getName() + "ROI3D";
    String minwl = ""+roidata[0][1];
    String maxwl = ""+roidata[0][roidata[0].length-1];
    String mint = ""+roidata[1][0];
    String maxt = ""+roidata[roidata.length-1][0];
    String slaser = new String(header[5]);
    String dps = ""+(width*height);
    String sexp = new String(header[6]);
    String snexp = new String(header[7]);
    String ctype = new String(header[8]);
    String notes = new String(header[9]);
    // The header layout is min/max wavelength, min/max time, point count, source header entries 5
    // to 9, then the time unit. For the 3D set the point count is width*height.
    String[] roiheader = new String[] {minwl, maxwl, mint, maxt, dps, slaser,
                             sexp, snexp, ctype, notes, time_scale};

    roi3Dsd = new SpectraData(name, 
      "streak", roiheader, copyOfdmeta, roidata , null);
    roi3Dsd.set3D(true);

    String[] copyOfroiheader = roiheader.clone();
    String nameExt;
    float[][] data2d;
    // Horizontal profiles use integrateH and vertical ones integrateV; the 2D header's point count
    // is replaced by the profile length.
    if(direction == InstruView.HORIZONTAL_PROFILE)
    {
      nameExt = "ROIH";
      data2d = SpectraDataUtil.integrateH(roidata);
    }
    else
    {
      nameExt = "ROIV";
      data2d = SpectraDataUtil.integrateV(roidata);
    }
    copyOfroiheader[4] = ""+data2d.length;
    name = sd.getName() + nameExt;
    roisd = new SpectraData(name, 
      "streak", copyOfroiheader, copyOfdmeta, data2d , null);
    roisd.setProfileDirection(direction);
  }

  /**
   * Renders one opaque pixel per data point, using only the blue channel, with row y of the image
   * taken from data row y+1. The scan finds the maximum intensity used for the colour levels.
   */
  private Image getStreakImage()
  {
    int w = data[0].length - 1;
    int h = data.length - 1;
    
    int[] pix = new int[w * h];
    
    int index = 0;
    
    float[][] xydata = data;
    if(log) xydata = this.getLogData();
    
    float min = 10000, max = 0;
    for(int i=1; i<xydata[0].length; i++)
      for(int j=1; j<xydata.length; j++)      
      {
        float intensity = xydata[j][i];
        if(intensity < min) min = intensity;
        if(intensity > max) max = intensity;
      }
    float blue_increment = max/255.0f;
    
    for(int y = 0; y < h; y++)
    {
      for(int x = 0; x < w; x++)
      {  
        int blue = 0;
     
        // Linear mode has three levels: with max 5000, values of 10 or more are 155 and values of
        // 50 or more are 255. Log mode scales linearly to max and adds 35 for positive values.
        if(!log)
        {
          if(xydata[y+1][x+1] >= (.002*max)) blue = 155;
          if(xydata[y+1][x+1] >= (.01*max)) blue = 255;
        }
        else
        {
          int bfactor = 0;
          if(xydata[y+1][x+1] > 0) bfactor = 35;
          blue = (int)((xydata[y+1][x+1]/blue_increment)+bfactor);  
        }
        
        // Caps the log-mode value at the 8-bit channel maximum.
        if(blue>255) blue = 255;        
        
        index = y * w + x;
        pix[index] = 0xff000000 | blue;
      }
    }
    
    // MemoryImageSource reads pix row by row with scanline w, matching index = y*w + x.
    Image img = createImage(new MemoryImageSource(w, h, pix, 0, w));
    
    return img;
  }

  /**
   * Writes the streak image shown, one pixel per data point, to a chosen PNG file.
   */
  private void saveImage()
  {
    JFileChooser fc = new JFileChooser(InstruView.dataDirectoryName);
    if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      // The image is pic_w by pic_h, so its size follows the data rather than the panel scale.
      BufferedImage image = new BufferedImage(pic_w, pic_h, BufferedImage.TYPE_INT_RGB);
      image.getGraphics().drawImage(getStreakImage(), 0, 0, null);
      try
      {
        ImageIO.write(image, "png", fc.getSelectedFile());
      }
      catch(IOException ioe)
      {
        // A write failure is only reported on standard error, and the dialog stays open.
        System.err.println("Unable to save the streak image...");
      }
    }
  }

  /**
   * Takes the natural log of values above 1 and maps everything else to 0, so results are never
   * negative; row 0 and column 0 stay 0 and are never drawn.
   */
  private float[][] getLogData()
  {
    float[][] nxydata = new float[data.length][data[0].length];
    for(int i=1;i<data.length;i++)
      for(int j=1;j<data[0].length;j++)
      {
        if(data[i][j] > 1)
          nxydata[i][j] = (float)Math.log(data[i][j]);
        else
          nxydata[i][j] = 0f;
      } 
    return nxydata;
  }
   
  /**
   * Disposes this frame and the fit dialog built in the constructor; other dialogs opened from
   * here are left open.
   */
  private void close()
  {
    setVisible(false);
    dispose();
    if(lifetimeFitDialog != null)
    {
      lifetimeFitDialog.setVisible(false);
      lifetimeFitDialog.dispose();
    }
  }

}
