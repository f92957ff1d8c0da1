import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Provides a plotting dialog with bar charts of the sensor cycle results.
 **/

class SensorPlotDialog extends JDialog
{

   private float[] wls = null;
   private float[][] results1 = null;
   private float[][] results2 = null;
   private String[] cycles = null;


   /**
    * Builds one bar-chart tab per wavelength in wls, plus a leading integrated-intensity tab when
    * results1 is not null; the wavelength tabs need both wls and results2. cycles needs at least
    * two entries because both datasets read cycles[0] and cycles[1].
    */
   public SensorPlotDialog(JFrame frame, float[] wls, float[][] results1, float[][] results2, String[] cycles){
      super(frame, "Sensor Histogram", false);

      this.wls = wls;
      this.results1 = results1;
      this.results2 = results2;
      this.cycles = cycles;

      this.getContentPane().setLayout(new BorderLayout());

      JTabbedPane tabbedPane = new JTabbedPane();
      ChartPanel chartPanel = null;
      JFreeChart chart = null;
      CategoryDataset dataset = null;
      CategoryPlot plot = null;
      String title;

      // This tab is added first, so selecting index 0 makes it the visible tab. Without results1
      // the first wavelength tab is shown instead.
      if (results1 != null){
         dataset = getDataset1();
         chart = ChartFactory.createBarChart(
                                             null,                   // no title
                                             "Sensor Cycle",         // domain axis label
                                             "Normalized Area",      // range axis label
                                             dataset,                // data
                                             PlotOrientation.VERTICAL, // orientation
                                             false,                  // include legend
                                             true,                   // tooltips
                                             false                   // urls
                                             );
         chart.setBackgroundPaint(Color.white);
         chart.setAntiAlias(false);

         plot = (CategoryPlot)chart.getPlot();
         plot.setOutlinePaint(Color.black);

         chartPanel = new ChartPanel(chart);
         chartPanel.setDomainZoomable(true);
         chartPanel.setRangeZoomable(true);
         tabbedPane.addTab("Integrated Intensity", null, chartPanel, "Integrated Intensity...");
         tabbedPane.setSelectedIndex(0);
         
      }

      // Tab i plots column i of every results2 row, so each row needs at least wls.length entries.
      // An empty or missing wls adds no wavelength tabs.
      for (int i=0; wls != null && results2 != null && i < wls.length; i++){
         dataset = getDataset2(i);
         chart = ChartFactory.createBarChart(
                                             null,                   // no title
                                             "Sensor Cycle",         // domain axis label
                                             "Relative Intensity",   // range axis label
                                             dataset,                // data
                                             PlotOrientation.VERTICAL, // orientation
                                             false,                  // include legend
                                             true,                   // tooltips
                                             false                   // urls
                                             );
         chart.setBackgroundPaint(Color.white);
         chart.setAntiAlias(false);

         chartPanel = new ChartPanel(chart);
         chartPanel.setDomainZoomable(true);
         chartPanel.setRangeZoomable(true);
         title = "Intensity (" + wls[i] + " nm)";
         tabbedPane.addTab(title, null, chartPanel, "Relative Intensity...");
      }
      
      this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
      this.setSize(new Dimension(500, 405));

   }


   /**
    * Rows alternate between the two series: even rows go to cycles[0], odd rows to cycles[1]. Each
    * pair shares one category, "1", "2" and so on. For example, 5 rows give categories 1 to 3, and
    * category 3 holds only the cycles[0] bar. Values come from column 1 of each row.
    */
   private CategoryDataset getDataset1(){

      DefaultCategoryDataset dataset = null;
      String series1, series2, cycle;
      int ccount = 1;

      series1 = cycles[0];
      series2 = cycles[1];
      dataset = new DefaultCategoryDataset();

      for (int i=0; i < results1.length; i+=2){

         cycle = "" + ccount;
         dataset.addValue(results1[i][1], series1, cycle);
         // An odd row count leaves the last category without a second bar; this check keeps i+1 in
         // range.
         if ( (i+1) != results1.length)
            dataset.addValue(results1[i+1][1], series2, cycle);
         ccount++;

      }

      return dataset;

   }


   /**
    * Same pairing as getDataset1, but the value comes from column wli of each results2 row.
    */
   private CategoryDataset getDataset2(int wli){

      DefaultCategoryDataset dataset = null;
      String series1, series2, cycle;
      int ccount = 1;

      series1 = cycles[0];
      series2 = cycles[1];
      dataset = new DefaultCategoryDataset();

      for (int i=0; i < results2.length; i+=2){

         cycle = "" + ccount;
         dataset.addValue(results2[i][wli], series1, cycle);
         if ( (i+1) != results2.length)
            dataset.addValue(results2[i+1][wli], series2, cycle);
         ccount++;

      }

      return dataset;

   }


}
