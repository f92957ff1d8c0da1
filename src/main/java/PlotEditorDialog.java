/*
 * Builds a non-modal editor dialog over an existing JFreeChart line chart. Each dataset series
 * gets a row with a visibility box, an editable key field, a color button and a stroke-width
 * combo. Below the rows, one more row applies a single color and width to every series, and a
 * bottom bar toggles crosshair, grid and legend. The constructor caches the plot, dataset,
 * renderer and legend taken from the chart panel, and every Update writes straight back into those
 * shared chart objects. Controls report through actionPerformed with command strings that carry
 * the series index, so picking a color only changes a button until an Update applies it.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

//================================= class PlotEditorDialog =========================

class PlotEditorDialog extends JDialog implements ActionListener {

  private PlotDialog      plotDialog  = null;
  private JFreeChart      chart	      = null;
  private XYPlot	  plot        = null;
  private XYSeriesCollection    dataset     = null;
  private XYLineAndShapeRenderer    renderer    = null;
  /**
   * Kept so that updateLegend can add this same legend back after removeLegend has detached it
   * from the chart.
   */
  private LegendTitle     legend      = null;
  private JCheckBox[]     visCB       = null;   // visibility check boxes
  private JTextField[]    keyTF       = null;   // plot key text fields
  private JButton[]	  colorB      = null;   // color buttons
  private JComboBox[]     sizeCoB     = null;   // plot stroke (line) sizes combo boxes
  private JCheckBox       colorCB     = null;   // apply color check box
  private JCheckBox       sizeCB      = null;   // apply size check box
  private JButton	  allColorB   = null;   // apply to all color button
  private JComboBox	  allSizeCoB  = null;   // apply to all size combo box
  private JCheckBox	  grCB	      = null;   // grid check box
  private JCheckBox	  chCB	      = null;   // crosshairs check box
  private JCheckBox	  lgCB	      = null;   // legend check box
  /**
   * Read once at construction and used to size all four per-row arrays, so a series added to the
   * dataset later gets no row.
   */
  private int		    			    count = 0;      // number of plots

  public PlotEditorDialog(PlotDialog plotDialog, ChartPanel chartPanel) {
    super(plotDialog, "Plot Editor", false);
    chart = chartPanel.getChart();
    // These casts require an XY plot backed by an XYSeriesCollection and drawn by an
    // XYLineAndShapeRenderer; any other kind of chart fails here with ClassCastException.
    plot = (XYPlot)chart.getPlot();
    dataset = (XYSeriesCollection)plot.getDataset();
    renderer = (XYLineAndShapeRenderer)plot.getRenderer();
    legend = chart.getLegend(); 
    count = dataset.getSeriesCount(); 
    visCB = new JCheckBox[count];
    keyTF = new JTextField[count];
    colorB = new JButton[count];
    sizeCoB = new JComboBox[count];
    getContentPane().setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    // Preset widths only; the combos are editable, so any typed text later reaches
    // Float.parseFloat in the update methods.
    String[] size = {"1.0", "1.5", "2.0", "2.5", "3.0"};
    // Text form of plotDialog.line_size; because the combos are editable, it is shown even when it
    // matches none of the presets.
    String  default_size = ""+plotDialog.line_size;
    for(int i=0; i<count; i++) {
      Color color = (Color)renderer.getSeriesPaint(i);
      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
      visCB[i] = new JCheckBox();
      // Starts checked whatever the renderer's current visibility is, so an Update shows a hidden
      // series again unless the box is cleared first.
      visCB[i].setSelected(true);
      panel.add(visCB[i]);
      String key = (String)dataset.getSeriesKey(i);
      keyTF[i] = new JTextField(key, 12);
      // Pressing Enter in the key field fires the same update_<i> command as the row's Update
      // button, which applies the whole row.
      keyTF[i].setActionCommand("update_"+i);
      keyTF[i].addActionListener(this);
      panel.add(keyTF[i]);
      colorB[i] = new JButton(" ");
      colorB[i].setBackground(color);
      colorB[i].setActionCommand("color_"+i);
      colorB[i].addActionListener(this);
      panel.add(colorB[i]);
      sizeCoB[i] = new JComboBox(size);
      sizeCoB[i].setSelectedItem(default_size);
      sizeCoB[i].setEditable(true);
      panel.add(sizeCoB[i]);
      JButton button = new JButton("Update");
      button.setActionCommand("update_"+i);
      button.addActionListener(this);
      panel.add(button);
      mainPanel.add(panel);
    }
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
    // These two boxes decide whether the all-series Update overwrites colors, widths, or both.
    colorCB = new JCheckBox("Colors");
    colorCB.setSelected(true);
    panel.add(colorCB);
    sizeCB = new JCheckBox("Lines");
    sizeCB.setSelected(true);
    panel.add(sizeCB);
    panel.add(Box.createRigidArea(new Dimension(30, 0)));
   
    allColorB = new JButton(" ");
    // Starts black rather than taking the color of any series.
    allColorB.setBackground(Color.black);
    allColorB.setActionCommand("color_all");
    allColorB.addActionListener(this);
    panel.add(allColorB);
    
    allSizeCoB = new JComboBox(size);
    allSizeCoB.setSelectedItem(default_size);
    allSizeCoB.setEditable(true);
    panel.add(allSizeCoB);

    JButton button = new JButton("Update");
    button.setActionCommand("update_all");
    button.addActionListener(this);
    panel.add(button);
    mainPanel.add(panel);
 
    JScrollPane scrollPane = new JScrollPane(mainPanel);
    add(scrollPane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    Border border = BorderFactory.createRaisedBevelBorder();
    buttonPanel.setBorder(border);
    chCB = new JCheckBox("Crosshair");
    chCB.setSelected(plotDialog.crosshair);
    chCB.setActionCommand("crosshair");
    chCB.addActionListener(this);
    buttonPanel.add(chCB);
    grCB = new JCheckBox("Grid");
    // Grid and legend boxes start checked on the assumption that both are shown; the plot's actual
    // state is not read.
    grCB.setSelected(true);
    grCB.setActionCommand("grid");
    grCB.addActionListener(this);
    buttonPanel.add(grCB);
    lgCB = new JCheckBox("Legend");
    lgCB.setSelected(true);
    lgCB.setActionCommand("legend");
    lgCB.addActionListener(this);
    buttonPanel.add(lgCB);
    buttonPanel.add(Box.createHorizontalGlue());
    button = new JButton("Close");
    button.setActionCommand("close");
    button.addActionListener(this);
    buttonPanel.add(button);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    // The exact color_all and update_all tests must come before the substring tests, because
    // indexOf would match them too and getSeriesIndex would turn "all" into series 0.
    if(cmd.equals("close"))		    setVisible(false);
    else if(cmd.equals("color_all"))	    updateAllColor();
    else if(cmd.indexOf("color") != -1)     updateColor(cmd);
    else if(cmd.equals("update_all"))	    updateAllPlot();
    else if(cmd.indexOf("update") != -1)    updatePlot(cmd);
    else if(cmd.equals("crosshair"))	    updateCrosshair();	
    else if(cmd.equals("grid"))		    updateGrid();	
    else if(cmd.equals("legend"))	    updateLegend();	
    else { 
      System.err.println("Action Command not handeled in class PlotEditorDialog ..."); 
      System.err.println(cmd); 
    }
  }

  /**
   * Only recolors the row's button; the renderer stays as it is until that row's Update. A
   * cancelled chooser returns null and leaves the color unchanged.
   */
  private void updateColor(String cmd) {
    int index = getSeriesIndex(cmd);
    Color newColor = JColorChooser.showDialog(this, "Choose Line Color", 
				colorB[index].getBackground());
    if(newColor != null) colorB[index].setBackground(newColor);
  }

  private void updateAllColor() {
    Color newColor = JColorChooser.showDialog(this, "Choose Line Color", 
				allColorB.getBackground());
    if(newColor != null) allColorB.setBackground(newColor);
  }

  private void updatePlot(String cmd) {
    int index = getSeriesIndex(cmd);
    updatePlot(index);
  }

  /**
   * Applies every row's visibility and key, plus the shared color and width where their boxes are
   * checked. If the width text is not a number, stroke stays null, and with Lines checked each
   * series stroke is set to null.
   */
  private void updateAllPlot() {
    Color color = allColorB.getBackground();
    BasicStroke stroke = null;
    try {
      String s = (String)allSizeCoB.getSelectedItem();
      float size = Float.parseFloat(s);
      stroke = new BasicStroke(size);
    } catch (NumberFormatException nfe) {}
    for(int i=0; i<count; i++) {
      boolean visible = visCB[i].isSelected();
      renderer.setSeriesVisible(i, new Boolean(visible));
      XYSeries series = dataset.getSeries(i);
      series.setKey(keyTF[i].getText());
      if(colorCB.isSelected()) renderer.setSeriesPaint(i, color); 
      if(sizeCB.isSelected()) renderer.setSeriesStroke(i, stroke);
    }
  }

  /**
   * Applies one row: visibility, key and the button color every time, but the width only when its
   * text parses. For example, "2.5" gives a 2.5 BasicStroke, while "abc" leaves the old stroke in
   * place.
   */
  private void updatePlot(int index) {
    boolean visible = visCB[index].isSelected();
    renderer.setSeriesVisible(index, new Boolean(visible));
    XYSeries series = dataset.getSeries(index);
    // The key text becomes the series key, which the legend displays.
    series.setKey(keyTF[index].getText());
    Color color = colorB[index].getBackground();
    renderer.setSeriesPaint(index, color);
    try {
      String s = (String)sizeCoB[index].getSelectedItem();
      float size = Float.parseFloat(s);
      BasicStroke stroke = new BasicStroke(size);
      renderer.setSeriesStroke(index, stroke);
    } catch (NumberFormatException nfe) {}
  }

  /**
   * One box drives the crosshairs on both the domain and range axes.
   */
  private void updateCrosshair() {
    boolean crosshair = chCB.isSelected();      
    plot.setDomainCrosshairVisible(crosshair);
    plot.setRangeCrosshairVisible(crosshair);
  }

  private void updateGrid() {
    boolean grid = grCB.isSelected();      
    plot.setDomainGridlinesVisible(grid);
    plot.setRangeGridlinesVisible(grid);
  }

  private void updateLegend() {
    boolean show = lgCB.isSelected();
    // Removing detaches the legend; checking the box again re-adds the legend cached at
    // construction.
    if(!show) chart.removeLegend();
    else chart.addLegend(legend);
  }

  /**
   * Expects commands of the form prefix_number and parses the text after the first underscore,
   * e.g. "update_3" gives 3; a non-numeric suffix falls back to 0.
   */
  private int getSeriesIndex(String cmd) {
    int index = 0;
    try {
      String[] sa = cmd.split("_");
      index = Integer.parseInt(sa[1]);
    } catch (NumberFormatException nfe) {}
    return index;
  }

}
