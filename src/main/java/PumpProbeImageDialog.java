/*
 * Renders a pump-probe measurement as a colour image in a non-modal dialog and shows its value
 * range and a selected region of interest. The constructor first calls createDataArray, which
 * copies every spectrum from the parent view into the xydata grid and records the extreme
 * intensities and where they occur. createPumpProbeImage and the info labels then read that grid,
 * so this order must hold. The image panel reports rectangles back through updateROI, which turns
 * pixel coordinates into wavelength and delay labels and passes the start wavelength on to the
 * parent view.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.MemoryImageSource;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * PumpProbeImageDialog
 *
 * Shows the pump-probe data as an image (positive values blue, negative values red)
 * together with image info and the current region of interest.
 */
public class PumpProbeImageDialog extends JDialog implements ActionListener {

    private PumpProbeView pumpProbeView = null;

    private JLabel minWlLB = null;
    private JLabel minTLB = null;
    private JLabel maxWlLB = null;
    private JLabel maxTLB = null;

    private JCheckBox auto_selCB = null;

    /**
     * Grid with one header row and one header column: xydata[0][j] holds the wavelengths of the
     * first spectrum, xydata[i][0] the delay of spectrum i-1, and xydata[i][j] its intensities, so
     * pixel (x, y) maps to xydata[y+1][x+1].
     */
    private float[][] xydata = null;
    /**
     * Number of points in the first spectrum and number of spectra, set by createDataArray and
     * used as the image size in pixels.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Running extremes: because maxInt starts at 0 it only moves for positive intensities, and
     * minInt starting at 1000 is replaced by the first smaller value.
     */
    private float minInt = 1000;
    private float maxInt = 0;

    /**
     * Grid indices of the extremes: [0] column and [1] row of the minimum, [2] column and [3] row
     * of the maximum.
     */
    private int[] minmax = new int[4];

    /**
     * @param pumpProbeView - parent view providing the data
     */
    public PumpProbeImageDialog(PumpProbeView pumpProbeView) {
      super(pumpProbeView, "PumpProbe Image", false);
      this.pumpProbeView = pumpProbeView;

      addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent we) {
	  setVisible(false);
	  dispose();
	}
      });
      getContentPane().setLayout(new BorderLayout());

      createDataArray();
      Image ppImage = createPumpProbeImage();
      PumpProbeImagePanel imagePanel = new PumpProbeImagePanel(this, ppImage, width, height, minmax);
      // The scroll pane is 500 wide and as tall as the image up to 500, so taller or wider images
      // scroll.
      int sp_height = height;
      if (height > 500) {sp_height = 500;}
      JScrollPane scrollPane = new JScrollPane(imagePanel);
      scrollPane.setPreferredSize(new Dimension(500, sp_height));
      getContentPane().add(scrollPane, BorderLayout.CENTER);

      //==============================================================GUI START
      JPanel southPanel = new JPanel();
      southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));

      JPanel infoPanel = new JPanel();
      infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.X_AXIS));

	JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        TitledBorder titledBorder = BorderFactory.createTitledBorder("Image Info");
        panel.setBorder(titledBorder);

        GradientPanel gradientPanel = new GradientPanel();
        gradientPanel.setBorder(titledBorder);
	panel.add(gradientPanel);

	  JPanel mmPanel = new JPanel();
	  mmPanel.setLayout(new GridLayout(5, 1, 0, 0));

	  String text = null;
	  JLabel label = null;
	  // The first two rows give the wavelength and delay of the largest intensity, then a blank
	  // row, then those of the smallest, matching the blue top and red bottom of the gradient
	  // legend.
	  text = xydata[0][minmax[2]] + " nm";
	  label = new JLabel(text);
	  mmPanel.add(label);
	  text = xydata[minmax[3]][0] + " fs";
	  label = new JLabel(text);
	  mmPanel.add(label);
	  label = new JLabel();
	  mmPanel.add(label);

	  text = xydata[0][minmax[0]] + " nm";
          label = new JLabel(text);
          mmPanel.add(label);
	  text = xydata[minmax[1]][0] + " fs";
          label = new JLabel(text);
          mmPanel.add(label);
	  
	  panel.add(mmPanel);

	infoPanel.add(panel);

	panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        titledBorder = BorderFactory.createTitledBorder("Region Of Interest");
        panel.setBorder(titledBorder);

	  // The ROI is laid out as four five-row grid columns (captions, lower values, " to ", upper
	  // values) so their rows line up; the value labels show placeholders until updateROI fills
	  // them.
	  JPanel roiP1 = new JPanel();
          roiP1.setLayout(new GridLayout(5, 1, 2, 0));
	    label = new JLabel("Wavelength (nm) ");
	    roiP1.add(label);
            label = new JLabel();
            roiP1.add(label);
            label = new JLabel("Time (fs)");
	    roiP1.add(label);
	    label = new JLabel();
            roiP1.add(label);
	  panel.add(roiP1);

          roiP1 = new JPanel();
	  roiP1.setLayout(new GridLayout(5, 1, 2, 0));
            minWlLB = new JLabel("000.000");
	    minWlLB.setForeground(Color.blue);
            roiP1.add(minWlLB);
	    label = new JLabel();
	    roiP1.add(label);
            minTLB = new JLabel("000.000");
	    minTLB.setForeground(Color.blue);
            roiP1.add(minTLB);
	  panel.add(roiP1);

	  roiP1 = new JPanel();
	  roiP1.setLayout(new GridLayout(5, 1, 2, 0));
	    label = new JLabel(" to ");
	    roiP1.add(label);
	    label = new JLabel();
	    roiP1.add(label);
	    label = new JLabel(" to ");
	    roiP1.add(label);
	  panel.add(roiP1);

	  roiP1 = new JPanel();
	  roiP1.setLayout(new GridLayout(5, 1, 2, 0));
            maxWlLB = new JLabel("000.000");
	    maxWlLB.setForeground(Color.blue);
            roiP1.add(maxWlLB);
	    label = new JLabel();
	    roiP1.add(label);
            maxTLB = new JLabel("000.000");
	    maxTLB.setForeground(Color.blue);
            roiP1.add(maxTLB);
	  panel.add(roiP1);

	infoPanel.add(panel);
      southPanel.add(infoPanel);

      panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      String size = width + "  x " + height;
      label = new JLabel(" Image Size : ");
          panel.add(label);
      label = new JLabel(size);
          label.setForeground(Color.blue);
          panel.add(label);
      label = new JLabel(" Data : ");
          panel.add(label);
      label = new JLabel(pumpProbeView.filename);
          label.setForeground(Color.blue);
          panel.add(label);
      panel.add(Box.createHorizontalGlue());
      JButton button = new JButton("Close");
          button.setActionCommand("close");
          button.addActionListener(this);
	  button.setToolTipText("Close this window");
          panel.add(button);
      southPanel.add(panel);

      getContentPane().add(southPanel, BorderLayout.SOUTH);

    }


    /** implements ActionListener (for buttons) */
    public void actionPerformed(ActionEvent ae) {
      // "close" hides and disposes the dialog, "setwl" is accepted and ignored, and any other
      // command is printed to standard error.
      String cmd = ae.getActionCommand();

      if (cmd.equals("close")) {
	setVisible(false);
	dispose();
      }
      else if (cmd.equals("setwl")) {
	// known command, nothing to do here
      }
      else {
	System.err.println("Action Command not handeled in class PumpProbeImagePanel...");
	System.err.println(cmd);
      }

    }


    /** Update GUI when an ROI is created on the image of ppi */
    public void updateROI(Rectangle rect) {
      // rect is in image pixels, and adding 1 skips the header row and column of xydata, so x1 = 0
      // reads the first wavelength at xydata[0][1].
      int x1 = rect.x;
      int y1 = rect.y;
      int x2 = x1 + rect.width;
      int y2 = y1 + rect.height;
      String text = "";
      // The end corner x1 + width or y1 + height can reach past the grid and throw here; labels
      // set before that keep their new text and the rest keep their previous text.
      try {
	text = (xydata[0][x1+1]) + "";
	minWlLB.setText(text);
	text = (xydata[y1+1][0]) + "";
	minTLB.setText(text);
	text = (xydata[0][x2+1]) + "";
	maxWlLB.setText(text);
	text = (xydata[y2+1][0]) + "";
	maxTLB.setText(text);
      } catch (IndexOutOfBoundsException ioe) {
      }
      // The start wavelength is read again outside the try and passed to the parent view as text.
      text = (xydata[0][x1+1]) + "";
      pumpProbeView.dataPointSelected(text);
    }

    // ============================================================ PRIVATE METHODS

    private Image createPumpProbeImage() {
      int[] pix = new int[width*height];
      int index = 0;
      // Positive values scale so maxInt maps to 255 blue and negative ones so minInt maps to 255
      // red; with maxInt 0.5, a value of 0.25 gives 0.25 / (0.5/255) = 127 blue. Zero takes the
      // red branch and comes out black.
      float blue_increment = maxInt/255.0f;
      float red_increment = Math.abs(minInt/255.0f);

      for (int y = 0; y < height; y++) {
	for (int x = 0; x < width; x++) {
	  int blue = 0;
	  int green = 0;
	  int red = 0;
	  int alpha = 255;
	  if (xydata[y+1][x+1] > 0) {
	    blue = (int)(xydata[y+1][x+1]/blue_increment);
	  }
	  else {
	    red = (int)(Math.abs(xydata[y+1][x+1]/red_increment));
	  }
	  index  = y * width + x;
	  // Packs an opaque ARGB pixel; green stays 0, so each pixel is a pure shade of blue or red.
	  pix[index] = (alpha<<24) | (red<<16) | green<<8 | blue;
	}
	
      }

      // create image from pix array
      Image image = createImage(new MemoryImageSource(width, height, pix, 0, width));
      return image;
    }


    /** create xydata array for dealing with the WLData Array */
    private void createDataArray() {
      // The first spectrum sets the grid width and supplies the wavelength header, so each later
      // spectrum is expected to have no more points than it.
      SpectraData[] wl_sda = pumpProbeView.getWLPData(null);
      float[][] data = wl_sda[0].getData();
      int xsize = data.length + 1;
      int ysize = wl_sda.length + 1;
      width = data.length;
      height = wl_sda.length;
      xydata =  new float[ysize][xsize];
      for (int i = 0; i < data.length; i++) {xydata[0][(i+1)] = data[i][0];}
      for (int i = 1; i < xydata.length; i++) {
	SpectraData sd = wl_sda[(i-1)];
	data = sd.getData();
	// Row i holds spectrum i-1, so the row and column indices stored in minmax already include the
	// header offset.
	float delay = getTimeDelay(sd);
	xydata[i][0] = delay;
	for (int j = 0; j < data.length; j++) {
	  float intensity = data[j][1];
	  xydata[i][(j+1)] = intensity;
	  // Strict comparisons keep the first position found when an extreme value repeats.
	  if (intensity < minInt) {
	    minInt = intensity;
	    minmax[0] = (j+1);
	    minmax[1] = i;
	  }
	  if (intensity > maxInt) {
	    maxInt = intensity;
	    minmax[2] = (j+1);
	    minmax[3] = i;
	  }
	}
      }
    }

    /**
     * Returns the delay string parsed as a float, or 0 when it does not parse as a number.
     */
    private float getTimeDelay(SpectraData sd)  {
      float delay = 0;
      try {
	delay = Float.parseFloat(sd.getDelay());
      } catch (NumberFormatException nfe) {}
      return delay;
    }


    /**
     * Legend bar 25 wide and 70 high: blue fades to black over the top half and black to red over
     * the bottom half, with maxInt written at the top and minInt at the bottom to the right of the
     * bar.
     */
    class GradientPanel extends JPanel {
	private BasicStroke stroke = new BasicStroke(2.0f);
	private int h = 70;
	private int w = 25;
	private Color red = Color.red;
	private Color black = Color.black;
	private Color blue = Color.blue;

	public GradientPanel() {
	    // The extra 100 pixels of width leave room for the OD labels.
	    setPreferredSize(new Dimension(w + 100, h));
	}

	public void paint(Graphics g) {
	  Graphics2D g2 = (Graphics2D)g;
	  g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			      RenderingHints.VALUE_ANTIALIAS_ON);

	  // blue to black gradient
	  GradientPaint bluetoblack =
	    new GradientPaint(0, 0,
			      blue,
			      0, h/2,
			      black);
	  
	  g2.setPaint(bluetoblack);
	  g2.fill(new Rectangle2D.Double(0, 0, w, h/2));

	  // black to red gradient
	  GradientPaint blacktored =
	    new GradientPaint(0, h/2,
			      black,
			      0, h,
			      red);
	  g2.setPaint(blacktored);
	  
	  g2.fill(new Rectangle2D.Double(0, (h/2), w, h));

	  g2.setPaint(black);

	  NumberFormat nf = NumberFormat.getInstance();
	  DecimalFormat df = (DecimalFormat)nf;
	  df.setDecimalSeparatorAlwaysShown(true);
	  // Keeps at most four decimals in the default locale's number format, so 0.123456 prints as
	  // 0.1235.
	  df.applyPattern("0.####");
	  // The maximum gets an explicit plus sign, while the minimum carries its own sign.
	  String maxOD = "OD : +" + df.format(maxInt) ;
	  g2.drawString(maxOD, w+5, 10);
	  String minOD = "OD : " + df.format(minInt);
	  g2.drawString(minOD, w+5, h);
	}

    }




}
