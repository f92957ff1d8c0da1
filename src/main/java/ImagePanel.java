import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

/**
 * Shows the streak image, scaled down by the dialog's width and height scales, and the current
 * region of interest. Dragging the mouse draws a new ROI and hands it to the dialog in panel
 * coordinates.
 */
public class ImagePanel extends JPanel
{
  private StreakViewDialog streakViewDialog = null;
  private Image image = null;
  private int w, h;
  private Rectangle roi = null;
  private Point start = null;

  public ImagePanel(StreakViewDialog streakViewDialog, Image image, int pic_w, int pic_h,
                    float width_scale, float height_scale)
  {
    this.streakViewDialog = streakViewDialog;
    this.image = image;
    w = Math.round(pic_w/width_scale);
    h = Math.round(pic_h/height_scale);
    Dimension size = new Dimension(w, h);
    setPreferredSize(size);
    setMaximumSize(size);

    MouseInputAdapter mouse = new MouseInputAdapter()
    {
      public void mousePressed(MouseEvent me)
      {
        start = clip(me.getPoint());
      }
      public void mouseDragged(MouseEvent me)
      {
        Point end = clip(me.getPoint());
        roi = new Rectangle(Math.min(start.x, end.x), Math.min(start.y, end.y),
                            Math.abs(end.x - start.x), Math.abs(end.y - start.y));
        repaint();
        ImagePanel.this.streakViewDialog.updateROI(new Rectangle(roi));
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  /**
   * Shows a rectangle picked from the dialog's ROI list.
   */
  public void drawROI(Rectangle r)
  {
    roi = r;
    repaint();
  }

  private Point clip(Point p)
  {
    return new Point(Math.max(0, Math.min(p.x, w)), Math.max(0, Math.min(p.y, h)));
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    g.drawImage(image, 0, 0, w, h, this);
    if(roi != null)
    {
      g.setColor(Color.yellow);
      g.drawRect(roi.x, roi.y, roi.width, roi.height);
    }
  }
}
