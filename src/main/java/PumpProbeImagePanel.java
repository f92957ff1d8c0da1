import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

/**
 * PumpProbeImagePanel
 *
 * Shows the pump-probe image 1:1, marks the minimum (green) and maximum (cyan) positions, and
 * hands a dragged region of interest, in image pixels, to the dialog.
 */
public class PumpProbeImagePanel extends JPanel {

    private PumpProbeImageDialog imageDialog = null;
    private Image image = null;
    private int width = 0;
    private int height = 0;
    /** xydata indices {min column, min row, max column, max row}; pixel = index - 1 */
    private int[] minmax = null;
    private Rectangle roi = null;
    private int x0 = 0;
    private int y0 = 0;

    public PumpProbeImagePanel(PumpProbeImageDialog imageDialog, Image image,
                               int width, int height, int[] minmax) {
      this.imageDialog = imageDialog;
      this.image = image;
      this.width = width;
      this.height = height;
      this.minmax = minmax;
      setPreferredSize(new Dimension(width, height));

      MouseInputAdapter mouse = new MouseInputAdapter() {
	public void mousePressed(MouseEvent me) {
	  x0 = keepInside(me.getX(), PumpProbeImagePanel.this.width);
	  y0 = keepInside(me.getY(), PumpProbeImagePanel.this.height);
	}
	public void mouseDragged(MouseEvent me) {
	  int x1 = keepInside(me.getX(), PumpProbeImagePanel.this.width);
	  int y1 = keepInside(me.getY(), PumpProbeImagePanel.this.height);
	  roi = new Rectangle(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
	  repaint();
	  PumpProbeImagePanel.this.imageDialog.updateROI(new Rectangle(roi));
	}
      };
      addMouseListener(mouse);
      addMouseMotionListener(mouse);
    }

    /** keeps a coordinate on a pixel of the image */
    private static int keepInside(int v, int size) {
      return Math.max(0, Math.min(v, size - 1));
    }

    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.drawImage(image, 0, 0, this);
      g.setColor(Color.green);
      g.drawOval(minmax[0] - 4, minmax[1] - 4, 6, 6);
      g.setColor(Color.cyan);
      g.drawOval(minmax[2] - 4, minmax[3] - 4, 6, 6);
      if (roi != null) {
	g.setColor(Color.white);
	g.drawRect(roi.x, roi.y, roi.width, roi.height);
      }
    }
}
