/*
 * Shows a non-modal dialog that plots lifetime data with JFreeChart. The first tab holds the
 * measured curve, an optional fitted curve and an optional IRF curve, and an optional second tab
 * holds the residual curve. The constructor first reads display options from the Properties,
 * optionally log-transforms the y values, then fills the series and styles each chart. Both charts
 * report their changes to chartChanged, which forwards the main chart's domain crosshair position
 * as text to a registered DataPointSelectedListener.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

class LifeTimePlotDialog extends JDialog implements ChartChangeListener
{
private LifeTimeFitDialog lifetimeFitDialog = null;
private ChartPanel chartPanel = null;
private DataPointSelectedListener dsListener = null;
/**
 * These defaults apply when no Properties are given or a key is missing. The boolean options
 * become true only for the exact value yes.
 */
private boolean log = false;
private boolean antialias = false;
private boolean crosshair = false;
private float line_size = 1.5F;

public LifeTimePlotDialog(LifeTimeFitDialog lifetimeFitDialog, String title,
                          float[][] xydata, float [] xdata, float [] ydata,
                          float [] residual, float [][] nirfdata, float t_add, boolean convolute, Properties prop)
{
super(lifetimeFitDialog, title, false);

this.lifetimeFitDialog = lifetimeFitDialog;
// Properties are read before the data is touched because the log flag decides whether the y values
// are transformed below.
if(prop != null)setPlotProperties(prop);

if(log)
   {
   // Only y values are transformed. The x values, the fitted x values and the residual stay
   // linear.
   xydata = getLogData(xydata);
   if(ydata != null)ydata = getLogData(ydata);
   if(nirfdata != null)nirfdata = getLogData(nirfdata);
   }

getContentPane().setLayout(new BorderLayout());
JTabbedPane tabbedPane = new JTabbedPane();

XYSeriesCollection plotdata = new XYSeriesCollection();
XYSeries ldata = new XYSeries("Data");
XYSeries ldatafit = new XYSeries("Fitted Data");
XYSeries irfdata = new XYSeries("IRF Data");
// Counts the series actually added, so the stroke loop below styles exactly those series in the
// order they were added.
int series_count = 0;

for(int i=0; i<xydata.length; i++)  ldata.add(xydata[i][0], xydata[i][1]);
plotdata.addSeries(ldata);
series_count++;

if(xdata != null && ydata != null)
   {
   for(int i=0; i<xdata.length; i++) //shift data by t_add if convoluted
      {
      // With convolution on and a t_add of 2.0, a fitted point at 5.0 is drawn at 7.0.
      if(!convolute)ldatafit.add(xdata[i], ydata[i]);
      else ldatafit.add(xdata[i]+t_add, ydata[i]);
      }
   plotdata.addSeries(ldatafit);
   series_count++;
   }

// The IRF curve is shown only when convolution is on and nirfdata is given.
if(convolute && nirfdata != null)
   {
   for(int i=0; i<nirfdata.length; i++) irfdata.add(nirfdata[i][0], nirfdata[i][1]);
   plotdata.addSeries(irfdata);
   series_count++;
   }

// The arguments after the orientation turn the legend off, tooltips on and URLs off.
JFreeChart chart = ChartFactory.createXYLineChart(null,
                                                  "Time (ps/ns/us)",
                                                  "Intensity",
                                                  plotdata,
                                                  PlotOrientation.VERTICAL,
                                                  false,
                                                  true,
                                                  false);

chart.setBackgroundPaint(Color.white);
// After this registration, change events raised by the styling calls below can reach chartChanged
// before chartPanel is set, which is why that method checks for null.
chart.addChangeListener(this);
chart.setAntiAlias(antialias);

XYPlot plot = (XYPlot) chart.getPlot();
plot.setOutlinePaint(Color.black);
NumberAxis axis = (NumberAxis) plot.getRangeAxis();
axis.setAutoRangeIncludesZero(false);
// The range axis need not include zero and is never auto-scaled to a span smaller than one unit.
axis.setAutoRangeMinimumSize(1.0);
plot.setDomainCrosshairVisible(crosshair);
plot.setDomainCrosshairLockedOnData(false);

XYLineAndShapeRenderer r1 = (XYLineAndShapeRenderer) plot.getRenderer();
BasicStroke stroke = new BasicStroke(line_size);
for(int i=0; i<series_count; i++)r1.setSeriesStroke(i, stroke);

chartPanel = new ChartPanel(chart);
chartPanel.setDomainZoomable(true);
chartPanel.setRangeZoomable(true);
tabbedPane.addTab("Lifetime Profile", null, chartPanel, "The Fit of LifeTime Data...");
tabbedPane.setSelectedIndex(0);

// The residual tab also needs xdata, and residual must hold at least xdata.length values.
// Residuals are never log-transformed.
if(residual != null)
   {
   XYSeriesCollection residualdata = new XYSeriesCollection();
   XYSeries rdata = new XYSeries("Residual");

   for(int i=0; i<xdata.length; i++)
      {
      if(!convolute)rdata.add(xdata[i], residual[i]);
      else rdata.add(xdata[i]+t_add, residual[i]); //shift data by t_add if convoluted
      }
   residualdata.addSeries(rdata);

   JFreeChart chart2 = ChartFactory.createXYLineChart(null,
                                                      "Time (ps/ns/us)",
                                                      "",
                                                      residualdata,
                                                      PlotOrientation.VERTICAL,
                                                      false,
                                                      true,
                                                      false);

   chart2.setBackgroundPaint(Color.white);
   // The residual chart also notifies chartChanged, but the listener always receives the main
   // chart's crosshair value.
   chart2.addChangeListener(this);
   chart2.setAntiAlias(antialias);

   XYPlot plot2 = (XYPlot) chart2.getPlot();
   plot2.setOutlinePaint(Color.black);
   NumberAxis axis2 = (NumberAxis) plot2.getRangeAxis();
   axis2.setAutoRangeIncludesZero(false);
   axis2.setAutoRangeMinimumSize(1.0);

   XYLineAndShapeRenderer r2 = (XYLineAndShapeRenderer) plot2.getRenderer();
   stroke = new BasicStroke(line_size);
   r2.setSeriesStroke(0, stroke);

   ChartPanel chartPanel2 = new ChartPanel(chart2);
   chartPanel2.setDomainZoomable(true);
   chartPanel2.setRangeZoomable(true);
   tabbedPane.addTab("Residual", null, chartPanel2, "The Residual Data...");
   }

getContentPane().add(tabbedPane, BorderLayout.CENTER);
setSize(new Dimension(500,405));
}

private void setPlotProperties(Properties prop)
{
String key = "log";
String value = prop.getProperty(key);
if(value != null && value.equals("yes"))log = true;
else log = false;

key = "antialias";
value = prop.getProperty(key);
if(value != null && value.equals("yes"))antialias = true;
else antialias = false;

key = "crosshair";
value = prop.getProperty(key);
if(value != null && value.equals("yes"))crosshair = true;
else crosshair = false;

key = "line_size";
value = prop.getProperty(key);
// A non-numeric line_size throws NumberFormatException out of the constructor.
if(value != null)line_size = Float.parseFloat(value);
}


public void setDataPointSelectedListener(DataPointSelectedListener dsListener)
{
this.dsListener = dsListener;
}


public void chartChanged(ChartChangeEvent event)
{
if(chartPanel == null)return;

JFreeChart chart = chartPanel.getChart();
XYPlot plot = chart.getXYPlot();
// The crosshair value is narrowed to float and sent as decimal text, so 12.5 is sent as "12.5".
float xx = (float) plot.getDomainCrosshairValue();

if(dsListener != null)dsListener.dataPointSelected(""+xx);
}


private float[] getLogData(float[] ydata)
{
float[] nydata = new float[ydata.length];

for(int i=0; i<ydata.length; i++)
   {
   // Values of 1 or less, including zero and negatives, map to 0 instead of a negative or
   // undefined logarithm. A value of 100 becomes about 4.61.
   if(ydata[i] > 1F)nydata[i] = (float) Math.log(ydata[i]);
   else nydata[i] = 0F;
   }
return nydata;
}


private float[][] getLogData(float[][] xydata)
{
// Returns a new array, so the caller's data are left unchanged, and x values are copied as they
// are.
float[][] nxydata = new float[xydata.length][2];

for(int i=0; i<xydata.length; i++)
   {
   nxydata[i][0] = xydata[i][0];
   if(xydata[i][1] > 1F)nxydata[i][1] = (float) Math.log(xydata[i][1]);
   else nxydata[i][1] = 0F;
   }
return nxydata;
}

}
