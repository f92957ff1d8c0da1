/*
 * Loads a lifetime profile from a SpectraDataSource, optionally loads an instrument response (IRF)
 * and aligns it to the profile, then fits a sum of one to four exponentials with a simplex
 * regression and shows, plots, copies or saves the results. Loading data copies the rows into
 * xydata, and setFitRange derives the peak index, the baseline offset, the rising half-height
 * point and a default range. normalizeIRF uses those values to scale and shift the IRF into
 * nirfdata, so profile data has to be loaded before an IRF. fitData reads every text field, cuts
 * the chosen range out of xydata, runs the regression and fills xfitdata, yfitdata and residual.
 * plotData, copyData and save read those arrays, and the plot dialog reports picked points back so
 * the Min and Max buttons can fill the range.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A dialog for fitting one to four exponential components to
 * lifetime profile data, optionally convoluted with an
 * instrument response function (IRF), and for plotting and
 * copying the results.
 */
public class LifeTimeFitDialog extends JFrame 
                        implements ActionListener, DataPointSelectedListener 
{
    /**
     * Supplies both the profile and the IRF data, and receives the final result text.
     */
    private SpectraDataSource spectraDataSource   = null;
    private SpectraData       spectraData         = null;
    /**
     * Used only in the window titles of this frame and of the plot dialog.
     */
    private String            sd_name             = null;

    private JLabel            datastatusLB        = null;
    private JLabel            irfstatusLB         = null; 
    private JLabel            locationLB          = null;

    /**
     * Fit range bounds in data time units; fitData matches them to sample times within the
     * tolerance held in precision.
     */
    private JTextField        minTF               = null;
    private JTextField        maxTF               = null;
    /**
     * Exactly one is selected; fitData and displayResults test the first three in turn, so any
     * other state means four components.
     */
    private JRadioButton      comp1RB             = null;
    private JRadioButton      comp2RB             = null;
    private JRadioButton      comp3RB             = null;
    private JRadioButton      comp4RB             = null;

    private JCheckBox         convoluteCB         = null;
    /**
     * Division factor for scaleData; pressing Enter fires the same command as the Scale Data
     * button.
     */
    private JTextField        dfTF                = null;
    /**
     * IRF shift in whole samples; normalizeIRF writes its computed shift here, and pressing Enter
     * reapplies the edited value through setTimeShift.
     */
    private JTextField        shiftTF             = null;
    private JTextField        offsetTF            = null;
    /**
     * Time-zero start value shown by setFitRange; fitData ignores it when convolution is on and
     * uses the start of the range instead.
     */
    private JTextField        t0TF                = null;

    /**
     * Start amplitude and lifetime pairs; fitData reads only as many pairs as there are selected
     * components.
     */
    private JTextField        amp1TF              = null;
    private JTextField        tau1TF              = null;
    private JTextField        amp2TF              = null;
    private JTextField        tau2TF              = null;
    private JTextField        amp3TF              = null;
    private JTextField        tau3TF              = null;
    private JTextField        amp4TF              = null;
    private JTextField        tau4TF              = null;

    /**
     * Decide whether shift and offset are held fixed, which changes the number and order of the
     * fitted parameters.
     */
    private JCheckBox         fix_shiftCB         = null;
    private JCheckBox         fix_offsetCB        = null;

    private JTextArea         textArea            = null;

    /**
     * Time of the last point picked in the plot, kept as text so Min and Max can copy it straight
     * into the range fields.
     */
    private String            time_delay          = "0.00";
    /**
     * Profile rows of [time, intensity]; scaleData divides the intensities in place.
     */
    private float[][]         xydata              = null;
    /**
     * Raw IRF rows as returned by the source; kept so the shift can be reapplied from unshifted
     * values.
     */
    private float[][]         irfdata             = null;
    /**
     * Scaled and shifted IRF with the same length and times as irfdata; handed to the exponent
     * functions and to the plot.
     */
    private float[][]         nirfdata            = null;
    /**
     * Fit output, one entry per point in the fit range; set to null whenever the data changes so a
     * stale fit is never shown with new data.
     */
    private float[]           xfitdata            = null;
    private float[]           yfitdata            = null;
    private float[]           residual            = null;
    /**
     * Time spacing of the first two profile samples, used as the matching tolerance for the range
     * bounds.
     */
    private float             precision           = 100f;
    /**
     * Mirrors the convolution check box at the moment it was last clicked.
     */
    private boolean           convolute           = false;

    /**
     * Field texts saved when convolution is switched on, restored when it is switched off.
     */
    private String            min_string          = null;
    private String            amp1_string         = null;
    private String            amp2_string         = null;
    private String            amp3_string         = null;
    private String            amp4_string         = null;
 
    /**
     * Index of the profile peak and of the rising half-height sample; normalizeIRF aligns the IRF
     * peak to the latter.
     */
    private int               maxindex            = 0;
    private int               zeroTindex          = 0;
    /**
     * Baseline taken from the first profile intensity; also fills IRF samples shifted in from
     * outside the array.
     */
    private float             offset              = 0f;
    private float             zeroT               = 0f;
    /**
     * Time subtracted from the x values when convolving; added back in the exported table and
     * passed to the plot.
     */
    private float             t_add               = 0f;
    /**
     * Ratio of the data peak to the IRF peak from the last normalizeIRF, reused by setTimeShift.
     */
    private float             scaling_factor;

    /**
     * Stays null when the two-argument constructor is used.
     */
    private Properties        plotProperties      = null;

    /**
     * Contructs dialog.
     *
     * @param String sd name
     * @param SpectraDataSource object that contains original data
     * @param Properties passed on to the plot dialog
     */
    public LifeTimeFitDialog( String sd_name, 
                              SpectraDataSource sds,
                              Properties prop )
    {
      // Builds the whole interface first, then keeps the properties for later plot dialogs.
      this( sd_name, sds );
      plotProperties = prop; 
    }

    /**
     * Contructs dialog.
     *
     * @param String sd name
     * @param SpectraDataSource object that contains original data
     */
    public LifeTimeFitDialog( String sd_name, 
                                   SpectraDataSource sds )
    {
      super("Lifetime Fit ( "+ sd_name + " )");

      this.sd_name = sd_name;

      spectraDataSource = sds;

      // Closing only hides the frame, so loaded data, IRF and results remain when it is shown
      // again.
      addWindowListener( new WindowAdapter()
      {
         public void windowClosing( WindowEvent we )
         {
            setVisible( false );
         }
      });

      // Parameters go north, the results text in the center, and action buttons south.
      getContentPane().setLayout( new BorderLayout() );
      Insets insets = null;

      //------------------------------------------------- NORTH
      JPanel panel = new JPanel();
      panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
      TitledBorder title1 = BorderFactory.createTitledBorder("Fit Parameters");
      panel.setBorder(title1);

      JPanel panel_A = new JPanel();
      panel_A.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ));
      JButton button = new JButton("Get Profile Data");
      button.setActionCommand("data");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      panel_A.add(button);

      datastatusLB = new JLabel(" not set");
      datastatusLB.setForeground(Color.blue);
      panel_A.add( datastatusLB );
      panel.add( panel_A );
 
      JPanel panel_A2 = new JPanel();
      panel_A2.setLayout( new FlowLayout(FlowLayout.LEFT, 0, 0) );

      button = new JButton("Get IRF");
      button.setActionCommand("irfdata");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      panel_A2.add(button);

      panel_A2.add(Box.createHorizontalStrut(5));
      button = new JButton("Get Stored IRF");
      button.setActionCommand("sirfdata");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      panel_A2.add(button);

      panel_A2.add( Box.createHorizontalStrut(10) );
      irfstatusLB = new JLabel(" not set");
      irfstatusLB.setForeground(Color.blue);
      panel_A2.add( irfstatusLB );
      panel.add( panel_A2 );
   
      JPanel sfpanel = new JPanel();
      sfpanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      JLabel label = new JLabel("Division Factor : ");
      sfpanel.add(label);
      // Default division factor of 5, three columns wide.
      dfTF = new JTextField("5",3);
      dfTF.setActionCommand("scaledata");
      dfTF.addActionListener(this);
      sfpanel.add(dfTF);
      sfpanel.add( Box.createHorizontalStrut(80) );

      button = new JButton("Scale Data");
      button.setActionCommand("scaledata");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      sfpanel.add(button);
      panel.add(sfpanel);

      JPanel panel_B = new JPanel();
      panel_B.setLayout( new BoxLayout( panel_B, BoxLayout.X_AXIS ));
      label = new JLabel("Current Location : ");
      panel_B.add( label );
      locationLB = new JLabel("0.0000000 ");
      locationLB.setForeground(Color.blue);
      panel_B.add(locationLB);
      panel_B.add(Box.createHorizontalGlue());

      button = new JButton("Min");
      button.setActionCommand("min");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      panel_B.add(button);
      panel_B.add(Box.createHorizontalStrut(7));

      button = new JButton("Max");
      button.setActionCommand("max");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      panel_B.add(button);
      panel_B.add(Box.createHorizontalStrut(2));
      panel.add(panel_B);

      JPanel panel_C = new JPanel();
      panel_C.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("Fitting Range : ");
      panel_C.add( label );
      // Both bounds read 0 until setFitRange fills them from loaded data.
      minTF = new JTextField("0", 8);
      panel_C.add(minTF);
      label = new JLabel(" to ");
      panel_C.add(label);
      maxTF = new JTextField("0", 8);
      panel_C.add(maxTF);
      panel.add(panel_C);

      JPanel panel_D = new JPanel();
      panel_D.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("No. of Components : ");
      panel_D.add( label );
      // The group makes the component choice exclusive; one component is the default.
      ButtonGroup group = new ButtonGroup();

      comp1RB = new JRadioButton("1");
      comp1RB.setSelected(true);
      group.add( comp1RB );
      panel_D.add( comp1RB );

      comp2RB = new JRadioButton("2");
      group.add( comp2RB );
      panel_D.add( comp2RB );

      comp3RB = new JRadioButton("3");
      group.add(comp3RB);
      panel_D.add( comp3RB );

      comp4RB = new JRadioButton("4");
      group.add(comp4RB);
      panel_D.add( comp4RB );
      panel.add( panel_D ); 

      JPanel ivpanel = new JPanel();
      ivpanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("shift");
      ivpanel.add(label);
      ivpanel.add( Box.createHorizontalStrut(15) );
      // Pressing Enter here applies a hand-edited shift without reloading the IRF.
      shiftTF = new JTextField("0", 9);
      shiftTF.addActionListener(this);
      shiftTF.setActionCommand("shift");
      ivpanel.add(shiftTF);
  
      // Clicking runs setConvoluteParameters, which swaps the range start and amplitude fields.
      convoluteCB = new JCheckBox("Do Convolution");
      convoluteCB.addActionListener(this);
      convoluteCB.setActionCommand("convolute");
      ivpanel.add(convoluteCB); 
      panel.add(ivpanel);
      
      ivpanel = new JPanel();
      ivpanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("offset  ");
      ivpanel.add(label);
      offsetTF = new JTextField("0",9);
      ivpanel.add(offsetTF);
      label = new JLabel(" TO     ");
      ivpanel.add(label);
      t0TF = new JTextField("100", 9);
      ivpanel.add(t0TF);
      panel.add(ivpanel);

      ivpanel = new JPanel();
      ivpanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("Amp 1 ");
      ivpanel.add(label);
      // Default start values of 1000 for amplitudes and 100 for lifetimes, repeated for all four
      // components.
      amp1TF = new JTextField("1000", 9);
      ivpanel.add(amp1TF);
      label = new JLabel(" Tau 1 ");
      ivpanel.add(label);
      tau1TF = new JTextField("100", 9);
      ivpanel.add(tau1TF);
      panel.add(ivpanel); 

      ivpanel = new JPanel();
      ivpanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("Amp 2 ");
      ivpanel.add(label);
      amp2TF = new JTextField("1000", 9);
      ivpanel.add(amp2TF);
      label = new JLabel(" Tau 2 ");
      ivpanel.add(label);
      tau2TF = new JTextField("100", 9);
      ivpanel.add(tau2TF);
      panel.add(ivpanel); 

      ivpanel = new JPanel();
      ivpanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("Amp 3 ");
      ivpanel.add(label);
      amp3TF = new JTextField("1000", 9);
      ivpanel.add(amp3TF);
      label = new JLabel(" Tau 3 ");
      ivpanel.add(label);
      tau3TF = new JTextField("100", 9);
      ivpanel.add(tau3TF);
      panel.add(ivpanel); 

      ivpanel = new JPanel();
      ivpanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("Amp 4 ");
      ivpanel.add(label);
      amp4TF = new JTextField("1000", 9);
      ivpanel.add(amp4TF);
      label = new JLabel(" Tau 4 ");
      ivpanel.add(label);
      tau4TF = new JTextField("100", 9);
      ivpanel.add(tau4TF);
      panel.add(ivpanel); 

      ivpanel = new JPanel();
      ivpanel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
      label = new JLabel("Fix : ");
      ivpanel.add(label);
      fix_shiftCB = new JCheckBox("shift");
      // Both boxes start checked, so a default one-component fit has just two parameters.
      fix_shiftCB.setSelected(true);
      ivpanel.add(fix_shiftCB);
      fix_offsetCB = new JCheckBox("offset");
      fix_offsetCB.setSelected(true);
      ivpanel.add(fix_offsetCB);
      panel.add(ivpanel); 

      getContentPane().add(panel, BorderLayout.NORTH );

      //--------------------------------------------- CENTER
      panel = new JPanel();
      panel.setLayout( new BorderLayout() );
      TitledBorder title2 = BorderFactory.createTitledBorder("Results");
      panel.setBorder(title2);

      // Read-only, word-wrapped text that holds the last fit result and is what Copy and Save
      // read.
      textArea = new JTextArea("");
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setEditable( false );
      JScrollPane areaScrollPane = new JScrollPane(textArea);
      // Only the 200-pixel height matters; the border layout stretches the width.
      areaScrollPane.setPreferredSize( new Dimension(10, 200) );
      panel.add(areaScrollPane);
      getContentPane().add( panel, BorderLayout.CENTER );

      //--------------------------------------------- SOUTH
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );

      button = new JButton("Fit");
      button.setActionCommand("fit");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      buttonPanel.add(button);

      button = new JButton("Copy");
      button.setActionCommand("copy");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin( insets );
      buttonPanel.add(button);

      button = new JButton("Copy Data");
      button.setActionCommand("copydata");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin( insets );
      buttonPanel.add(button);

      button = new JButton("Save");
      button.setActionCommand("save");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin( insets );
      buttonPanel.add(button);

      button = new JButton("Plot");
      button.setActionCommand("plot");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      buttonPanel.add(button);

      buttonPanel.add(Box.createHorizontalGlue());

      button = new JButton("Close");
      button.setActionCommand("close");
      button.addActionListener(this);
      insets = new Insets(2,2,2,2);
      button.setMargin(insets);
      buttonPanel.add(button);

      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

   /* 
    * Identifies button pressed and calls appropriate method
    */
   public void actionPerformed( ActionEvent ae )
   {
      // Dispatches on the action command strings set in the constructor; an unknown command is
      // reported on standard error.
      String cmd = ae.getActionCommand();
 
      // -------- get data button pressed
      if( cmd.equals("data") ) 
      {
         getData(); 
      }
      // -------- get IRf data button pressed
      else if( cmd.equals("irfdata") )
      {
         getIRFData(); 
      }
      // -------- get sored IRF data button pressed
      else if( cmd.equals("sirfdata") )
      {
         getStoredIRFData(); 
      }
      // -------- scalce data button pressed
      else if( cmd.equals("scaledata") )
      {
         scaleData();
      }
      // -------- the min button has been pressed
      else if( cmd.equals("min") )
      {
         // Without any point picked in the plot this copies the initial "0.00".
         minTF.setText( time_delay );
      }
      // -------- the max button has been pressed
      else if( cmd.equals("max") )
      {
         maxTF.setText( time_delay );
      }
      // -------- shift text field
      else if( cmd.equals("shift") ) 
      { 
         setTimeShift();
      }
      // -------- convolution check box selected
      else if( cmd.equals("convolute") ) 
      {
         setConvoluteParameters();
      }
      // -------- wants to fit the data
      else if( cmd.equals("fit") )
      {
         fitData();
      }
      // -------- wants to plot the data
      else if( cmd.equals("plot") )
      {
         plotData();
      }
      // -------- wants to copy the results to clipboard
      else if( cmd.equals("copy") )
      {
         copy(); 
      }
      // -------- wants to copy the data to clipboard
      else if( cmd.equals("copydata") ) 
      {
         copyData();
      }
      // -------- wants to save the results and data to a file
      else if( cmd.equals("save") ) 
      {
         save();
      }
      // -------- wants to close dialog
      else if( cmd.equals("close") ) 
      {
         setVisible(false);
      }
      else 
      {
         System.err.println("Action Command not handeled in class LifeTimeFitDialog...");
         System.err.println( cmd );
      }
   }

   /*
    * Implements the DataPointSelectedListener interface
    *
    * @param String delay value selected
    */
   public void dataPointSelected( String time_delay )
   {
      // Called by the plot dialog that plotData registers this frame with; only stores and shows
      // the picked time.
      this.time_delay = time_delay;
      locationLB.setText( time_delay + " " );
   }

   /*
    * Sets the spectra data to fit
    *
    * @param SpectraData to use
    */
   public void setSpectraData( SpectraData sd )
   {
     // A null argument leaves the previous xydata and derived values in place and only changes the
     // status text.
     spectraData = sd;
     if( spectraData != null )
     {
        // Later changes from scaleData go to this array returned by SpectraDataUtil.copy2DArray.
        xydata = SpectraDataUtil.copy2DArray(sd.getData());
        datastatusLB.setText(" loaded");
      
        // Needs at least two rows; for times 0.0 and 0.5 the tolerance becomes 0.5.
        precision = xydata[1][0] - xydata[0][0];
        // Fills maxindex, zeroTindex and offset, which normalizeIRF depends on.
        setFitRange();
     }
     else
     {
        datastatusLB.setText(" error, no data");
     }

     // A loaded IRF is not realigned here; it keeps the alignment from the earlier data until it
     // is reloaded or scaleData runs.
     yfitdata = null;
     xfitdata = null;
     residual = null;
   }

   // -----------------------------------------------
   // PRIVATE STUFF FROM HERE ON
   // -----------------------------------------------

   /*
    * Get new data.
    */
   private void getData()
   {
      // Takes whatever spectrum the source currently offers as the profile.
      setSpectraData( spectraDataSource.getSpectraData() );
   }

   /*
    * Gets the IRF data and normalize it
    */
   private void getIRFData()
   {
      // Takes the source's current spectrum as the IRF; unlike the stored IRF, its time spacing is
      // not compared with the data.
      SpectraData irfsd = spectraDataSource.getSpectraData();
      if( irfsd != null )
      {
         irfdata = irfsd.getData();
         normalizeIRF();
      }
   }

   /*
    * Gets the stored IRF data and normalize it
    */
   private void getStoredIRFData()
   {
      // Profile data must already be loaded, because the spacing check and normalizeIRF both read
      // xydata.
      SpectraData irfsd = spectraDataSource.getIRF();
      if( irfsd != null )
      {
         irfdata = irfsd.getData();
         float dt1 = irfdata[1][0] - irfdata[0][0];
         float dt2 = xydata[1][0] - xydata[0][0];

         // Accepts spacings that differ by at most one time unit; spacings 0.5 and 1.2 pass, while
         // 2 and 4 are rejected and the IRF is dropped.
         if( Math.abs(dt1 - dt2) <= 1.0f )
         {
           normalizeIRF();
         }
         else
         {
           irfdata = null;
           System.err.println("IRF and data are on different time scales, unable to continue...");
         }
      }
      else
      {
         System.err.println("No stored IRF data found...");
      }
   }

   /*
    * This normalizes the IRF data by scaling it so that the maximum peak
    * height is equal to the maximum peak height of the data.  It then
    * shifts it so that the IRF peak is placed at the half height
    * point of the rising edge of the data.
    */
   private void normalizeIRF()
   {
      if( irfdata != null )
      {
         // Rebuilt from scratch each call, with one row per raw IRF row.
         nirfdata = new float[ irfdata.length ][2];
         float max_intensity       = 0;
         int   max_intensity_index = 0;
         float intensity           = 0;
         // Strict comparison keeps the first of equal peaks; if no intensity is above zero, the
         // peak stays at index 0 with a value of 0.
         for( int i = 0; i < irfdata.length; i++ )
         {
            intensity = irfdata[i][1];
            if( intensity > max_intensity )
            {
               max_intensity       = intensity;
               max_intensity_index = i;
            }
         }
       
         // Scales the IRF peak to the data peak; a data peak of 5000 and an IRF peak of 250 give a
         // factor of 20.
         scaling_factor           = xydata[maxindex][1] / max_intensity;
         // Time from the IRF peak to the rising half-height point of the data.
         float time_shift         = xydata[zeroTindex][0] - irfdata[max_intensity_index][0];
         float time_precision     = irfdata[1][0] - irfdata[0][0];
         // Rounded to whole samples; a shift of 12.4 with a spacing of 5 gives round(2.48) = 2.
         int   pixel_shift        = Math.round(time_shift/ time_precision);
         int   index              = 0;

         for( int i = 0; i < nirfdata.length; i++ )
         {
            nirfdata[i][0] = irfdata[i][0];
            // Output sample i takes raw sample i minus the shift, so a positive shift moves the
            // IRF later and a negative one earlier.
            index = i - pixel_shift;
            if( index > -1 && index < nirfdata.length )
            {
               nirfdata[i][1] = irfdata[index][1] * scaling_factor;
            }
            else
            {
               // Samples moved in from past either end get the data baseline, not a scaled IRF
               // value.
               nirfdata[i][1] = offset;
            }
         }
         irfstatusLB.setText(" loaded");
         // Writes the computed shift to the field so the user can adjust it and press Enter.
         shiftTF.setText(pixel_shift + "");
      }
      else
      {
         System.err.println("No IRF data found.  Unable to normalize...");
      }
   }

   /*
    * Sets the time shift that was entered.
    */
   private void setTimeShift()
   {
      try
      {
         // Needs a normalized IRF already in nirfdata; text that is not an integer is ignored and
         // the IRF is left unchanged.
         int pixel_shift = Integer.parseInt(shiftTF.getText());
         int index = 0;
         // Same mapping as in normalizeIRF, but with the typed shift and the scaling factor from
         // the last normalization.
         for( int i = 0; i < nirfdata.length; i++ )
         {
            nirfdata[i][0] = irfdata[i][0];
            index = i - pixel_shift;
            if( index > -1 && index < nirfdata.length )
            {
               nirfdata[i][1] = irfdata[index][1] * scaling_factor;
            }
            else
            {
               nirfdata[i][1] = offset;
            }
         }
      } catch ( NumberFormatException nfe )
      {
      }
   }

   /*
    * When convolute is checked, saves the min and amplitude text field
    * values and replaces them with convolution defaults; when unchecked,
    * restores the saved values.
    */
   private void setConvoluteParameters()
   {
      // The flag follows the box even when no IRF is loaded.
      convolute = convoluteCB.isSelected(); 
      // The current texts are saved only when an IRF is available to take the range start from.
      if( convolute && nirfdata != null )
      {
         min_string  = minTF.getText();
         amp1_string = amp1TF.getText();
         amp2_string = amp2TF.getText();
         amp3_string = amp3TF.getText();
         amp4_string = amp4TF.getText();

         // The range starts at the first IRF time, and every amplitude starts at 1.
         minTF.setText( nirfdata[0][0]+"");
         amp1TF.setText("1");
         amp2TF.setText("1");
         amp3TF.setText("1");
         amp4TF.setText("1");
      }  
      else if( min_string != null )
      {
         minTF.setText( min_string );
         amp1TF.setText( amp1_string );
         amp2TF.setText( amp2_string );
         amp3TF.setText( amp3_string );
         amp4TF.setText( amp4_string );
      } 
   }

   /*
    * Determines reasonable fit range of given data and updates the
    * user interface.
    */
   private void setFitRange( )
   {
      float max        = 0f;
      float min        = 0f;
      float value      = 0f;
      float lastvalue  = 0f;


      // Finds the first highest intensity; for intensities 100, 300, 600, 1000, 800 at times 0 to
      // 4, the peak is index 3, so the range starts at time 3. maxindex is not reset first, so
      // with no positive intensity it keeps its previous value.
      for( int i = 0; i < xydata.length; i++ )
      {
         value = xydata[i][1];
         if( value > lastvalue )
         {
            lastvalue = value;
            min  = xydata[i][0];
            maxindex = i;
         }
      }

      // The range ends at the last sample and the baseline is the first intensity, which suits
      // data that starts before the rise.
      max = xydata[ xydata.length - 1 ][0]; 
      offset = xydata[0][1];

      // now lets find an initial time shift value
      float halfheight = (xydata[maxindex][1] - offset) / 2f;
      // Accepts points within 20% of the half height above the offset. For example, a peak of 1000
      // and an offset of 100 give a half height of 450, so y values from 460 to 640 match. The
      // last match at or before the peak wins. If nothing matches, zeroT and zeroTindex keep
      // their earlier values.
      float prec = halfheight * 0.2f;
      float diff = 0f;

      for( int i = 0; i <= maxindex; i++ )
      {
         // Continuing the example above: the half height is 450, the target is 550 and the
         // tolerance is 90, so only 600 at time 2 matches and zeroT becomes 2.
         diff = Math.abs(offset + halfheight - xydata[i][1]);
         if( diff <= prec )
         {
            zeroT = xydata[i][0];
            zeroTindex = i;
         }
      }

      // The baseline and time zero become the start values, while min and max become the default
      // range.
      offsetTF.setText( offset+"" );
      t0TF.setText( zeroT+"" );

      minTF.setText( min+"" );
      maxTF.setText( max+"" );
   }

   /*
    * This normalizes the y-value data by a division factor entered by the user.
    */
   private void scaleData()
   {
      try
      {
         // Divides every intensity; each press divides again, so two presses with 5 divide by 25
         // overall.
         float division_factor = Float.parseFloat( dfTF.getText() ); 
         for( int i = 0; i < xydata.length; i++ )
         {
            xydata[i][1] = xydata[i][1] / division_factor;
         } 

         // The old fit no longer matches the scaled intensities.
         yfitdata = null;
         xfitdata = null;
         residual = null;

         // Recomputes the peak and baseline, then rescales the IRF to the new peak; without an
         // IRF, normalizeIRF only prints a message.
         setFitRange();
         normalizeIRF();

      } catch (NumberFormatException nfe)
      {
      }
   }

   /*
    * Uses a simplex regression to determine the fit parameters.
    * If succesfull it will generate the fitted data list to be plotted.
    * also, special care is taken to convolute the data if the check box
    * for convolution is checked.
    */
   private void fitData() 
   {
      RegressionFunction expfunc = null; 
      double []xdata = null;
      double []ydata = null;
      double []sdev  = null;
      double []start = null;
      double []step  = null;

      // This local offset hides the field of the same name; it holds the typed start value.
      double offset  = 0;
      double t0      = 0;
      double tmax    = 0;

      float min       = 0;
      float max       = 0;
      float diff1     = 100000f;
      float diff2     = 100000f;

      int minIndex    = 0;
      int maxIndex    = 0;
      int size        = 0;
      // Index 0 says shift is fixed and index 1 says offset is fixed, read once so the parameter
      // layout stays consistent within this call.
      boolean []fix_params = new boolean[2];

      fix_params[0] = fix_shiftCB.isSelected();
      fix_params[1] = fix_offsetCB.isSelected();

      try
      { 
        min = Float.parseFloat( minTF.getText() );
        max = Float.parseFloat( maxTF.getText() );

        offset = Double.parseDouble( offsetTF.getText() );
        t0 = Double.parseDouble( t0TF.getText() );

        // The last sample within the tolerance of each bound wins, and a sample that matches min
        // is not also tested against max. With a spacing of 0.5, min 3.0 matches 2.5, 3.0 and 3.5,
        // so the range starts at 3.5; with no match an index stays 0.
        for( int i = 0; i < xydata.length; i++ )
        {
           diff1 = Math.abs( xydata[i][0] - min );
           diff2 = Math.abs( xydata[i][0] - max );
           if( diff1 <= precision )
           {
              minIndex = i;
           }
           else if( diff2 <= precision )
           {
              maxIndex = i;
           }
        }

        // Inclusive point count; indices 10 to 59 give 50 points.
        size  = maxIndex - minIndex + 1;
        xdata = new double[ size ]; 
        ydata = new double[ size ];
        sdev  = new double[ size ];
        
        int index = minIndex;
        for( int i = 0; i < size; i++ )
        { 
           // With convolution, times are shifted so the range start becomes zero.
           if( !convolute )
           { xdata[i] = (double)xydata[index][0]; }
           else
           { xdata[i] = (double)(xydata[index][0] - xydata[minIndex][0]); }

           ydata[i] = (double)xydata[index][1];
           // All uncertainties are 1, so every point is weighted equally.
           sdev[i]  = 1.0;
           index++;
        }

        // with convolution the fit starts at the beginning of the range
        if( convolute )
        {
          // The range start replaces the typed time zero, is kept in t_add to undo the shift, and
          // tmax becomes the last shifted time; without convolution tmax stays 0.
          t0 = (double)xydata[minIndex][0];
          t_add = (float)t0;
          tmax = xdata[size - 1];
        }
        else
        {
          t_add = 0f;
        }

        // ---------- single function
        if( comp1RB.isSelected() )
        {
          // Layout: amplitude and lifetime first, then a free shift and/or free offset at the end.
          int param_count = 2;
          if( !fix_params[0] ) param_count++;
          if( !fix_params[1] ) param_count++;

          start = new double[ param_count ];
          step  = new double[ param_count ];

          start[0] = Double.parseDouble( amp1TF.getText() );
          start[1] = Double.parseDouble( tau1TF.getText() );
          step[0]  = 1.0e-2;
          step[1]  = 1.0e-2;

          // With one extra parameter and shift fixed, the extra is the offset, starting at the
          // typed baseline; otherwise it is the shift, starting at 0.
          if( param_count == 3 && fix_params[0] )
          { start[2] = offset; step[2] = 1.0e-1; }
          else if( param_count == 3 )
          { start[2] = 0; step[2] = 1.0e-1; }

          // With both free, shift comes before offset, matching the order displayResults reads
          // them in.
          if( param_count == 4 )
          {
            start[2] = 0;  step[2] = 1.0e-1;
            start[3] = offset;  step[3] = 1.0e-1;
          }

          expfunc = new SingleExponent( offset, t0, tmax, nirfdata, convolute, fix_params );
        }
 
        // ---------- double function
        else if( comp2RB.isSelected() )
        {
          // Same layout with two amplitude and lifetime pairs; any extras go at indices 4 and 5.
          int param_count = 4;
          if( !fix_params[0] ) param_count++;
          if( !fix_params[1] ) param_count++;
          start = new double[ param_count ];
          step  = new double[ param_count ];

          start[0] = Double.parseDouble( amp1TF.getText() );
          start[1] = Double.parseDouble( tau1TF.getText() );
          start[2] = Double.parseDouble( amp2TF.getText() );
          start[3] = Double.parseDouble( tau2TF.getText() );
          step[0]  = 1.0e-2;
          step[1]  = 1.0e-2;
          step[2]  = 1.0e-2;
          step[3]  = 1.0e-2;

          if( param_count == 5 && fix_params[0] )
          { start[4] = offset; step[4] = 1.0e-1; }
          else if( param_count == 5 )
          { start[4] = 0; step[4] = 1.0e-1; }

          if( param_count == 6 )
          {
            start[4] = 0; step[4] = 1.0e-1;
            start[5] = offset; step[5] = 1.0e-1;
          }

          expfunc = new DoubleExponent( offset, t0, tmax, nirfdata, convolute, fix_params );
        }
        // ---------- triple function
        else if( comp3RB.isSelected() )
        {
          // Three pairs fill indices 0 to 5; any extras go at 6 and 7.
          int param_count = 6;
          if( !fix_params[0] ) param_count++;
          if( !fix_params[1] ) param_count++;
          start = new double[ param_count ];
          step  = new double[ param_count ];

          start[0] = Double.parseDouble( amp1TF.getText() );
          start[1] = Double.parseDouble( tau1TF.getText() );
          start[2] = Double.parseDouble( amp2TF.getText() );
          start[3] = Double.parseDouble( tau2TF.getText() );
          start[4] = Double.parseDouble( amp3TF.getText() );
          start[5] = Double.parseDouble( tau3TF.getText() );
          step[0]  = 1.0e-2;
          step[1]  = 1.0e-2;
          step[2]  = 1.0e-2;
          step[3]  = 1.0e-2;
          step[4]  = 1.0e-2;
          step[5]  = 1.0e-2;

          if( param_count == 7 && fix_params[0] )
          { start[6] = offset; step[6] = 1.0e-1; }
          else if( param_count == 7 )
          { start[6] = 0; step[6] = 1.0e-1; }

          if( param_count == 8 )
          {
            start[6] = 0; step[6] = 1.0e-1;
            start[7] = offset; step[7] = 1.0e-1;
          }

          expfunc = new TripleExponent( offset, t0, tmax, nirfdata, convolute, fix_params );
        }
        // ---------- quadruple function
        else
        {
          // Four pairs fill indices 0 to 7; any extras go at 8 and 9.
          int param_count = 8;
          if( !fix_params[0] ) param_count++;
          if( !fix_params[1] ) param_count++;

          start = new double[ param_count ];
          step  = new double[ param_count ];

          start[0] = Double.parseDouble( amp1TF.getText() );
          start[1] = Double.parseDouble( tau1TF.getText() );
          start[2] = Double.parseDouble( amp2TF.getText() );
          start[3] = Double.parseDouble( tau2TF.getText() );
          start[4] = Double.parseDouble( amp3TF.getText() );
          start[5] = Double.parseDouble( tau3TF.getText() );
          start[6] = Double.parseDouble( amp4TF.getText() );
          start[7] = Double.parseDouble( tau4TF.getText() );
          step[0]  = 1.0e-2;
          step[1]  = 1.0e-2;
          step[2]  = 1.0e-2;
          step[3]  = 1.0e-2;
          step[4]  = 1.0e-2;
          step[5]  = 1.0e-2;
          step[6]  = 1.0e-2;
          step[7]  = 1.0e-2;

          if( param_count == 9 && fix_params[0] )
          { start[8] = offset; step[8] = 1.0e-1; }
          else if( param_count == 9 )
          { start[8] = 0; step[8] = 1.0e-1; }

          if( param_count == 10 )
          {
            start[8] = 0; step[8] = 1.0e-1;
            start[9] = offset; step[9] = 1.0e-1;
          }

          expfunc = new QuadrupleExponent( offset, t0, tmax, nirfdata, convolute, fix_params );
        }
      }
      catch (NumberFormatException nfe)
      {
        // Any non-numeric field stops the fit before the regression, leaving the previous fit
        // arrays untouched.
        System.err.println("Can't fit data, invalid fit range or incorrect input value...");
        return;
      }      

      Regression regression = new Regression(xdata, ydata, sdev );
      // Caps the simplex at 15000 iterations.
      regression.setNmax( 15000 );
      regression.setTrueFreq(true);
      // Searches from the start values using the step sizes set above, with the chosen exponent
      // function as the model.
      regression.simplex( expfunc, start, step );

      // Fit times stay shifted when convolving; t_add restores them for export and plotting.
      xfitdata    = new float[ size ];
      yfitdata    = new float[ size ];
      residual    = new float[ size ];
      double []calcdata = regression.getYcalc();
      double []resdata  = regression.getWeightedResiduals();

      for( int i = 0; i < xdata.length; i++ )
      {
         xfitdata[i] = (float)xdata[i];
         yfitdata[i] = (float)calcdata[i];
         residual[i] = (float)resdata[i];
      }
      displayResults( regression );
   }

   /*
    * Generates the results from the given regression object.
    *
    * @param Regression real
    */
   private void displayResults( Regression regression )
   {
      // Coefficients come back in the order of the start array built in fitData.
      double []coeff = regression.getCoeff();
      String interations = regression.getNiter()+"";
      String chisqr      = regression.getReducedChiSquare()+"";


      StringBuffer info = new StringBuffer();
      info.append( "Interations : " ).append( interations ).append("\n");
      info.append( "Chi Square : " ).append( chisqr ).append("\n\n"); 

      // With both free, the shift is second to last and the offset last; with only the shift free,
      // it is last. The boxes are reread here, so they must match the fit that was just run.
      if( !fix_shiftCB.isSelected() && !fix_offsetCB.isSelected() )
      {
        info.append( "Shift : " ).append( (coeff[coeff.length - 2]) ).append("\n");
      }
      else if( !fix_shiftCB.isSelected() )
      {
        info.append( "Shift : " ).append( (coeff[coeff.length - 1]) ).append("\n");
      }
      
      if(!fix_offsetCB.isSelected())
      {
        info.append( "Offset : " ).append( coeff[coeff.length - 1] ).append("\n");
      }
      // One component has no percentage split.
      if( comp1RB.isSelected() )
      {
        info.append( "amp1 : " ).append( coeff[0] ).append("\n");
        info.append( "tau1 : " ).append( coeff[1] ).append("\n");
      }
      else if( comp2RB.isSelected() )
      {
        // Each percentage is that amplitude's share of the summed absolute amplitudes; amplitudes
        // 300 and -100 give 75% and 25%.
        double total = Math.abs(coeff[0]) + Math.abs(coeff[2]);
        double t1p   = Math.abs( coeff[0] / total * 100 );
        double t2p   = Math.abs( coeff[2] / total * 100 );

        info.append( "amp1 : " ).append( coeff[0] ).append("\n");
        info.append( "tau1 : " ).append( coeff[1] ).append("\n");
        info.append( "amp2 : " ).append( coeff[2] ).append("\n");
        info.append( "tau2 : " ).append( coeff[3] ).append("\n\n");
        info.append( "% tau1 : " ).append(t1p).append("\n");
        info.append( "% tau2 : " ).append(t2p);
      }
      else if( comp3RB.isSelected() )
      {
        double total = Math.abs( coeff[0] ) + Math.abs( coeff[2] ) 
                     + Math.abs( coeff[4] );
        double t1p   = Math.abs( coeff[0] / total * 100 );
        double t2p   = Math.abs( coeff[2] / total * 100 );
        double t3p   = Math.abs( coeff[4] / total * 100 );

        info.append( "amp1 : " ).append( coeff[0] ).append("\n");
        info.append( "tau1 : " ).append( coeff[1] ).append("\n");
        info.append( "amp2 : " ).append( coeff[2] ).append("\n");
        info.append( "tau2 : " ).append( coeff[3] ).append("\n");
        info.append( "amp3 : " ).append( coeff[4] ).append("\n");
        info.append( "tau3 : " ).append( coeff[5] ).append("\n\n");

        info.append( "% tau1 : " ).append(t1p).append("\n");
        info.append( "% tau2 : " ).append(t2p).append("\n");
        info.append( "% tau3 : " ).append(t3p);
      }
      else
      {
        double total = Math.abs( coeff[0] ) + Math.abs( coeff[2] )
                     + Math.abs( coeff[4] )+ Math.abs( coeff[6] );
        double t1p   = Math.abs( coeff[0] / total * 100 );
        double t2p   = Math.abs( coeff[2] / total * 100 ); 
        double t3p   = Math.abs( coeff[4] / total * 100 );
        double t4p   = Math.abs( coeff[6] / total * 100 );

        info.append( "amp1 : " ).append( coeff[0] ).append("\n");
        info.append( "tau1 : " ).append( coeff[1] ).append("\n");
        info.append( "amp2 : " ).append( coeff[2] ).append("\n");
        info.append( "tau2 : " ).append( coeff[3] ).append("\n");
        info.append( "amp3 : " ).append( coeff[4] ).append("\n");
        info.append( "tau3 : " ).append( coeff[5] ).append("\n");
        info.append( "amp4 : " ).append( coeff[6] ).append("\n");
        info.append( "tau4 : " ).append( coeff[7] ).append("\n\n");

        info.append( "% tau1 : " ).append(t1p).append("\n");
        info.append( "% tau2 : " ).append(t2p).append("\n");
        info.append( "% tau3 : " ).append(t3p).append("\n");
        info.append( "% tau4 : " ).append(t4p);
      }

      // Shown from the top, and also passed back to the source.
      String infostring = info.toString();
      textArea.setText( infostring );
      textArea.setCaretPosition( 0 );

      spectraDataSource.setResults( infostring );
   }

   /*
    * Displays the data, the fitted data, the residuals and the
    * normalized IRF in a plot dialog.
    */
   private void plotData()
   {
      String title = "Lifetime Fit Plot ( " + sd_name + " )";
      // Passes the current arrays even when some are still null, with t_add and convolute so the
      // fit can be placed on the data's time axis.
      LifeTimePlotDialog plot = new LifeTimePlotDialog( this, title, xydata, 
                                                  xfitdata, yfitdata, 
                                                  residual, nirfdata,
                                                  t_add, convolute,
                                                  plotProperties );
      // Picked points come back through dataPointSelected and feed the Min and Max buttons.
      plot.setDataPointSelectedListener( this );
      plot.setVisible( true ); 
   }

   /*
    * Copies the generated results to the clipboard.
    */
   private void copy()
   {
      // Copies exactly what the results area shows, even if it is empty.
      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      String s = textArea.getText();
      StringSelection contents = new StringSelection( s );
      cb.setContents( contents, null );
   }

   /*
    * Copies the data together with the normalized IRF and the
    * fit results, where available, to the clipboard.
    */
   private void copyData()
   {
      // Nothing is copied when there is neither a fit nor an IRF.
      String s = getDataText();
      if( s != null )
      {
         Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
         StringSelection contents = new StringSelection( s );
         cb.setContents( contents, null );
      }
   }

   /*
    * Writes what Copy and Copy Data put on the clipboard, the results
    * text and the data table, to a chosen text file.
    */
   private void save()
   {
      // The chooser opens in the directory named by InstruView.dataDirectoryName.
      JFileChooser fc = new JFileChooser( InstruView.dataDirectoryName );
      if( fc.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION )
      {
         String table = getDataText();
         TextOutputFile out = new TextOutputFile( fc.getSelectedFile() );
         // The results text, a blank line, then the table, or nothing after the blank line if
         // there is no table.
         out.print( textArea.getText() + "\n\n" + ( table != null ? table : "" ) );
         out.close();
      }
   }

   /*
    * The data table of Copy Data, or null when there is neither a fit
    * nor an IRF.
    */
   private String getDataText()
   {
      StringBuffer buffer = null;
      // Writes one row per data sample, with the fit columns taken from the first points of the
      // fit range, not matched by time.
      if( xfitdata != null && yfitdata != null )
      {
        buffer = new StringBuffer();
        if( !convolute )
        buffer.append("Time\tIntensity\tTime\tFitted Intensity\tResidual\n");
        else
        buffer.append("Time\tIntensity\tTime_IRF\tIntensity_IRF\tTime\tFitted Intensity\tResidual\n");

        // Rows from index fitlimit on carry no fit columns; 50 fit points fill rows 0 to 48.
        int fitlimit = xfitdata.length - 1;
        int irflimit = 0;
        if( convolute )
          irflimit = nirfdata.length - 1;

        for( int i = 0; i < xydata.length; i++ )
        {
           buffer.append(xydata[i][0]).append('\t')
                 .append(xydata[i][1]);
           // IRF columns appear only when convolving and only below irflimit.
           if( convolute && i < irflimit )
           {
              buffer.append('\t').append(nirfdata[i][0]).append('\t')
                    .append(nirfdata[i][1]);
           }
           if( i < fitlimit )
           {
             if( !convolute )
             {
                buffer.append('\t').append(xfitdata[i]).append('\t')
                      .append(yfitdata[i]).append('\t')
                      .append(residual[i]).append('\n');
             }
             else
             {
                // Adds t_add back so fit times read as data times again.
                buffer.append('\t').append((xfitdata[i]+t_add)).append('\t')
                      .append(yfitdata[i]).append('\t')
                      .append(residual[i]).append('\n');
             }
           }
           else
           {
             buffer.append('\n');
           }
        }
      }
      else if( nirfdata != null )
      {
        buffer = new StringBuffer();
        buffer.append("Time\tIntensity\tTime_IRF\tIntensity_IRF\n");
        int irflimit = nirfdata.length - 1;

        for( int i = 0; i < xydata.length; i++ )
        {
           buffer.append(xydata[i][0]).append('\t')
                 .append(xydata[i][1]); 
           if( i < irflimit )
           {
              buffer.append('\t').append(nirfdata[i][0]).append('\t')
                    .append(nirfdata[i][1]).append('\n');
           }
           else
              buffer.append('\n');
        }
      }

      return ( buffer != null ) ? buffer.toString() : null;
   }
}
