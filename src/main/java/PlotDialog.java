/*
 * Shows an array of SpectraData as JFreeChart XY line charts in a Swing frame, with position
 * readouts and Edit and Close buttons along the bottom. Each constructor first sets the chart
 * titles and axis labels, either from an explicit axis array or from an experiment type, and may
 * read display options from Properties. It then calls createGui last, because the charts are built
 * from those fields. When any data set has a reference, the frame shows master and reference
 * charts as tabs, and tab changes choose which panel the readout follows. Each chart change
 * updates the crosshair readout and the distance between the last two positions, and passes the x
 * value to an optional DataPointSelectedListener.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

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

/**
 * The frame is the listener for its own buttons, for the tab pane and for both charts, so all
 * events come back to the three callback methods below.
 */
public class PlotDialog extends JFrame
                        implements ActionListener, ChangeListener, ChartChangeListener {

	/**
	 * Optional; while null, chartChanged only updates the labels.
	 */
	private DataPointSelectedListener dsListener = null;
	/**
	 * Created on the first Edit press and reused after that.
	 */
	private PlotEditorDialog editorDialog = null;
	/**
	 * Stays null for the constructors that take an axis array; otherwise it selects the titles in
	 * setPlotTitlesAndLabels.
	 */
	private String exptype = null;
	private SpectraData[] sda = null;
	private String mainChartTitle = null;
	private String refChartTitle = null;
	private String xlabel = null;
	private String ylabel = null;
	private String xunits = null;
	private String yunits = null;
	private JLabel xposLB = null;
	private JLabel yposLB = null;
	private JLabel dxLB = null;
	private JLabel dyLB = null;
	private boolean hasref = false;
	private ChartPanel mchartPanel = null;
	private ChartPanel rchartPanel = null;
	/**
	 * The panel whose crosshair the readout reports; stateChanged switches it and null makes
	 * chartChanged do nothing.
	 */
	private ChartPanel currentChartPanel = null;
	/**
	 * Counts chart change events; its parity picks which slot of deltaX and deltaY is overwritten,
	 * so the two slots hold the last two crosshair positions.
	 */
	private int dindex = 0;
	private float[] deltaX = new float[2];
	private float[] deltaY = new float[2];
	/**
	 * When true, master chart y values pass through getLogData; reference curves are never
	 * transformed.
	 */
	private boolean log = false;
	private boolean antialias = false;
	/**
	 * Defaults apply when no Properties are given: no crosshair and a 1.5 line width.
	 */
	public boolean crosshair = false;
	public float line_size = 1.5f;
	
	/**
	 * axis needs at least four entries: x units, y units, x name, y name. For example
	 * {"nm","cps","Wavelength","Intensity"} gives xunits " nm" and xlabel "Wavelength ( nm )".
	 */
	public PlotDialog( String title, SpectraData[] sda, String plotTitle, 
					   String[] axis, Properties prop ) {
		
		super(title);
		this.sda = sda;
		// Options must be read before createGui, because chart building reads log, antialias,
		// crosshair and line_size.
		setPlotProperties( prop );
		// refChartTitle is not set by the axis constructors, so a reference tab built from them
		// gets a null title.
		mainChartTitle = plotTitle;
		xunits = " " + axis[0];
		yunits = " " + axis[1];
		xlabel = axis[2] + " (" + xunits + " )";
		ylabel = axis[3] + " (" + yunits + " )";

		createGui();
	}

	/**
	 * Same as the constructor above but keeps the default display options.
	 */
	public PlotDialog(String title, SpectraData[] sda, String plotTitle, String[] axis) {

		super(title);
		this.sda = sda;
		mainChartTitle = plotTitle;
		xunits = " " + axis[0];
		yunits = " " + axis[1];
		xlabel = axis[2] + " (" + xunits + " )";
		ylabel = axis[3] + " (" + yunits + " )";

		createGui();
	}


	/**
	 * exptype must be non-null, since setPlotTitlesAndLabels calls equals on it.
	 */
	public PlotDialog( String title, String exptype, SpectraData[] sda, Properties prop ) {

		super(title);
		this.exptype = exptype;
		this.sda = sda;
		setPlotProperties( prop );
		setPlotTitlesAndLabels();

		createGui();
	}



	public PlotDialog( String title, String exptype, SpectraData[] sda ) {

		super(title);
		this.exptype = exptype;
		this.sda = sda;
		setPlotTitlesAndLabels();

		createGui();
	}
	
	/**
	 * prop must be non-null. Only the exact value "yes" turns a flag on, and a missing or other
	 * value turns it off. A missing line_size keeps the current width, and a non-numeric one
	 * throws NumberFormatException from Float.parseFloat.
	 */
	private void setPlotProperties( Properties prop ) {
		
		String key = "log";
		String value = prop.getProperty( key );
		if( value != null  && value.equals( "yes" ) )
			log = true;
		else
			log = false;
		
		key = "antialias";
		value = prop.getProperty( key );
		if( value != null  && value.equals( "yes" ) )
			antialias = true;
		else
			antialias = false;
		
		key = "crosshair";
		value = prop.getProperty( key );
		if( value != null  && value.equals( "yes" ) )
			crosshair = true;
		else
			crosshair = false;
		
		key = "line_size";
		value = prop.getProperty( key );
		if( value != null ) 
			line_size = Float.parseFloat( value );
		
	}

	private void setPlotTitlesAndLabels() {

		// exptype must not be null. An unrecognised type gets the absorption titles, and only some
		// types set refChartTitle, which titles the reference tab.
		if (exptype.equals("absorption")) {
			mainChartTitle = "Absorption Spectra";
			refChartTitle = "Reference Spectra";
			xlabel = "Wavelength (nm)";
			ylabel = "Absorption Units";
			xunits = " nm";
			yunits = " au";
		} else if (exptype.equals("emission")) {
			mainChartTitle = "Emission Spectra";
			refChartTitle = "Normalized Spectra";
			xlabel = "Wavelength (nm)";
			ylabel = "Intensity (cps)";
			xunits = " nm";
			yunits = " cps";
		} else if (exptype.equals("raman")) {
			mainChartTitle = "Raman Spectra";
			refChartTitle = "Reference Spectra";
			xlabel = "Wavelength (cm-1)";
			ylabel = "Intensity (cps)";
			xunits = " cm-1";
			yunits = " cps";
		} else if (exptype.equals("streak")) {
			// The streak and pump-probe branches read sda[0], so the array must not be empty; the
			// profile direction of the first set decides between wavelength and time labels.
			if (sda[0].getProfileDirection() == InstruView.HORIZONTAL_PROFILE) {
				mainChartTitle = "Wavelength Profile";
				xlabel = "Wavelength (nm)";
				ylabel = "Intensity (cps)";
				xunits = " nm";
				yunits = " counts";
			} else {
				mainChartTitle = "Time Profile";
				xlabel = "Time (ps)";
				ylabel = "Intensity (counts)";
				xunits = " ps";
				yunits = " counts";

				String[] dmeta = sda[0].getMetaInfo();
				String[] header = sda[0].getHeader();
				// The last header entry names the time scale. If it is not "ps", "ns" or "us", the
				// fifth meta-info entry is compared with two instrument names, and anything else
				// falls back to picoseconds.
				String time_scale = header[header.length - 1];

				if (time_scale.equals("ps")) {
					xlabel = "Time (ps)";
					xunits = " ps";
				} else if (time_scale.equals("ns")) {
					xlabel = "Time (ns)";
					xunits = " ns";
				} else if (time_scale.equals("us")) {
					xlabel = "Time (us)";
					xunits = " us";
				} else if (dmeta[4].equals("Hamamatsu StreakScope")) {
					xlabel = "Time (ps)";
					xunits = " ps";
				} else if (dmeta[4].equals("F900")) {
					xlabel = "Time (ns)";
					xunits = " ns";
				} else {
					xlabel = "Time (ps)";
					xunits = " ps";
				}
			}
		} else if( exptype.equals( "oodata" ) ) {
			mainChartTitle = "OO Data Spectra";
			refChartTitle = "OO Reference Data Spectra";
			xlabel = "Wavelength (nm)";
			ylabel = "Intensity";
			xunits = " nm";
			yunits = " a.u.";		
		} else if( exptype.equals( "pump-probe" ) ) {
			if( sda[0].getProfileDirection() == InstruView.HORIZONTAL_PROFILE ) {
				mainChartTitle = "Pump-Probe Wavelength Profile";
				refChartTitle = "Reference Spectrum";
				xlabel = "Wavelength (nm)";
				ylabel = "Abitrary Units";
				xunits = " nm";
				yunits = " a.u";				
			} else {
				mainChartTitle = "Pump-Probe Time Profile";
				xlabel = "Time (fs)";
				ylabel = "Abitrary Units";
				xunits = " fs";
				yunits = " a.u";				
			}
		} else if( exptype.equals( "xydata" ) ) {
			// Header entries 3 to 7 hold units, axis names and title, built in the same way as the
			// axis-array constructors.
			String[] header  = sda[0].getHeader();
			mainChartTitle = header[7];
			xunits = " " + header[3];
			yunits = " " + header[4];
			xlabel = header[5] + " (" + xunits + " )";
			ylabel = header[6] + " (" + yunits + " )";
		} else {
			mainChartTitle = "Absorption Spectra";
			refChartTitle = "Reference Spectra";
			xlabel = "Wavelength (nm)";
			ylabel = "Absorption Units";
			xunits = " nm";
			yunits = " au";
		}
	}


	private void createGui() {

		// Closing the window hides and disposes it, just like the Close button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				setVisible(false);
				dispose();
			}
		});
		
		getContentPane().setLayout(new BorderLayout() );
		JTabbedPane chartPane = null;
		// Must run before the branch below, since it sets hasref.
		hasReference();
		// Tab 0 is the master and tab 1 the reference, the same index mapping that stateChanged
		// relies on.
		if( hasref ) {
			chartPane = new JTabbedPane();
			chartPane.addTab( "Master", null, getSpectraDataChart(),  "Master Data Plot" );
			chartPane.addTab( "Reference", null, getReferenceSpectraDataChart(), "Reference Data Plot" );
			getContentPane().add(chartPane, BorderLayout.CENTER);
			currentChartPanel = mchartPanel;
		} else if( sda[0].isProfile() ) {
			getContentPane().add( getProfileDataChart(), BorderLayout.CENTER );
			currentChartPanel = mchartPanel;
		} else {
			getContentPane().add( getSpectraDataChart(), BorderLayout.CENTER );
			currentChartPanel = mchartPanel;
		}		
		// The bottom strip holds a 2x2 grid, filled row by row: X position and Delta X, then Y
		// position and Delta Y. Horizontal glue pushes the buttons to the right edge.
		JPanel buttonPanel = new JPanel();
		
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS ) );
		Border border = BorderFactory.createRaisedBevelBorder();
		buttonPanel.setBorder( border );
		
		JPanel bp1 = new JPanel();
		bp1.setLayout(new GridLayout( 2, 2 ) );
		
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout( FlowLayout.LEFT ) );
		
		JLabel label = new JLabel( "X position : " );
		panel.add( label );
		// Placeholder text until the first chart change event.
		xposLB = new JLabel( "0000.0" );
		xposLB.setForeground( Color.blue );
		panel.add( xposLB );
		// xunits already begins with a space, so it sits apart from the value.
		label = new JLabel( xunits );
		panel.add( label );
		
		bp1.add( panel );            
		panel = new JPanel();
		panel.setLayout(new FlowLayout( FlowLayout.LEFT ) );
		
		label = new JLabel( "Delta X : " );
		panel.add( label );
		dxLB = new JLabel( "0000.0" );
		dxLB.setForeground( Color.red );
		panel.add( dxLB );
		label = new JLabel( xunits );
		panel.add( label );
		
		bp1.add( panel );            
		panel = new JPanel();
		panel.setLayout(new FlowLayout( FlowLayout.LEFT ) );
		
		label = new JLabel( "Y position : " );
		panel.add( label );
		yposLB = new JLabel( "0000.0" );
		yposLB.setForeground( Color.blue );
		panel.add( yposLB );
		label = new JLabel( yunits );
		panel.add( label );
		
		bp1.add( panel );            
		panel = new JPanel();
		panel.setLayout(new FlowLayout( FlowLayout.LEFT ) );
		
		label = new JLabel( "Delta Y : " );
		panel.add( label );
		dyLB = new JLabel( "0000.0" );
		dyLB.setForeground( Color.red );
		panel.add( dyLB );
		label = new JLabel( yunits );
		panel.add( label );
		
		bp1.add( panel );
		bp1.setAlignmentY( JComponent.BOTTOM_ALIGNMENT );
		buttonPanel.add( bp1 );
		buttonPanel.add(Box.createHorizontalGlue() );
		
		JButton button = new JButton( "Edit" );
		// The action command strings are what actionPerformed compares against.
		button.setActionCommand( "edit" );
		button.addActionListener( this );
		button.setAlignmentY( JComponent.BOTTOM_ALIGNMENT );
		buttonPanel.add( button );
		
		button = new JButton( "Close" );
		button.setActionCommand( "close" );
		button.addActionListener( this );
		button.setAlignmentY( JComponent.BOTTOM_ALIGNMENT );
		buttonPanel.add( button );
		
		getContentPane().add( buttonPanel, BorderLayout.SOUTH );
		
		// The listener is added after the tabs, so selections made while adding them are not
		// reported; currentChartPanel was set directly above instead.
		if( chartPane != null ) 
			chartPane.addChangeListener( this );
	}
	

	/**
	 * Any command other than "close" or "edit" is only printed to standard error.
	 */
	public void actionPerformed( ActionEvent ae ) {
		
		String cmd = ae.getActionCommand();
		if( cmd.equals( "close" ) ) {

			setVisible( false );
			dispose();

		} else if( cmd.equals( "edit" ) ) {

			showPlotEditorDialog();

		} else {

			System.err.println( "Action Command not handeled in class PlotDialog ..." );
			System.err.println( cmd );
		}
	}

	/**
	 * Any index other than 0 or 1, such as -1 with no selection, sets the panel to null and so
	 * silences chartChanged.
	 */
	public void stateChanged( ChangeEvent ce ) {

		JTabbedPane tabbedPane = ( JTabbedPane )ce.getSource();
		int index = tabbedPane.getSelectedIndex();
		if( index == 0 ) 
			currentChartPanel = mchartPanel;
		else if( index == 1 )
			currentChartPanel = rchartPanel;
		else
			currentChartPanel = null;		
	}
	
	/**
	 * Reads the crosshair from currentChartPanel, not from the event source. Trace for the delta:
	 * x=500 fills slot 0 while slot 1 is still 0, giving dx 500. Then x=520 fills slot 1, giving
	 * dx 20, and x=530 overwrites slot 0, giving dx 10.
	 */
	public void chartChanged( ChartChangeEvent event ) {
		
		if( currentChartPanel == null ) return;
		
		JFreeChart chart = currentChartPanel.getChart();
		XYPlot plot = chart.getXYPlot();
		
		float xx = (float)plot.getDomainCrosshairValue();
		float yy = (float)plot.getRangeCrosshairValue();
		xposLB.setText( "" + xx );
		yposLB.setText( "" + yy );
		
		// keep the last two crosshair positions to show their distance
		deltaX[dindex%2] = xx;
		deltaY[dindex%2] = yy;
		dindex++;
		float dx = Math.abs( deltaX[0] - deltaX[1] );
		float dy = Math.abs( deltaY[0] - deltaY[1] );
		xposLB.setText( "" + xx );
		yposLB.setText( "" + yy );
		dxLB.setText( "" + dx );
		dyLB.setText( "" + dy );
		
		// The listener receives the x value formatted as a string.
		if( dsListener != null )
			dsListener.dataPointSelected( "" + xx ); 
	}
	
	public void setDataPointSelectedListener( DataPointSelectedListener dsListener  ) {
		
		this.dsListener = dsListener;
	}


	/**
	 * Only ever sets hasref to true and never resets it, so it relies on a single call from
	 * createGui.
	 */
	private void hasReference() {

		for (int i = 0; i < sda.length; i++) {
			if (sda[i].hasRef()) hasref = true;
		}
	}

	/**
	 * Skips profile data sets, and 3D sets are first reduced to x/y pairs with integrateH. For
	 * pump-probe and frgs types the delay is appended to the name, so sets that share a name still
	 * get distinct series names.
	 */
	private ChartPanel getSpectraDataChart() {

		XYSeriesCollection plotdata = new XYSeriesCollection();
		XYSeries series = null;
		float xydata[][] = null;
		int series_count = 0;
		
		for (int i = 0; i < sda.length; i++) {
			
			xydata = null;
			
			if (!sda[i].isProfile()) {
				if (sda[i].is3D())
					xydata = SpectraDataUtil.integrateH(sda[i].getData());
				else
					xydata = sda[i].getData();
				
				if( log ) xydata = getLogData( xydata );
				
				String name;
				if (sda[i].getType().equals("pump-probe") ||
					sda[i].getType().equals("frgs")) {
					
					name = sda[i].getName() + "-" + sda[i].getDelay();
				
				} else {
				
					name = sda[i].getName();
				}

				series = new XYSeries( name );

				// Each row holds x at index 0 and y at index 1.
				for (int j = 0; j < xydata.length; j++) {
					series.add(xydata[j][0], xydata[j][1] );
				}

				plotdata.addSeries(series);
				// Counts only the series actually added, so the stroke loop below indexes the same
				// series in order.
				series_count++;
			}
		}
		
		// The three flags turn on the legend and tooltips and leave URL generation off.
		JFreeChart chart = ChartFactory.createXYLineChart( mainChartTitle, xlabel, ylabel, plotdata,
					PlotOrientation.VERTICAL, true, true, false);
	
		chart.setBackgroundPaint( Color.white );
		// Registering the frame lets crosshair moves on this chart reach chartChanged.
		chart.addChangeListener( this );
		chart.setAntiAlias( antialias );
		
		XYPlot plot = (XYPlot)chart.getPlot();
		plot.setOutlinePaint( Color.black  );
		
		NumberAxis axis = (NumberAxis)plot.getRangeAxis();
		// The auto range need not include zero, but it spans at least one y unit.
		axis.setAutoRangeIncludesZero( false );
		axis.setAutoRangeMinimumSize( 1 );
		
		plot.setDomainCrosshairVisible( crosshair );
		plot.setRangeCrosshairVisible( crosshair );
		
		XYLineAndShapeRenderer r1 = (XYLineAndShapeRenderer)plot.getRenderer();
		BasicStroke stroke = new BasicStroke( line_size );
		for( int i = 0; i < series_count; i++ )
			r1.setSeriesStroke( i, stroke );
		
		// Stored in mchartPanel because stateChanged, chartChanged and the editor dialog all use
		// it.
		mchartPanel = new ChartPanel( chart );
		mchartPanel.setDomainZoomable( true );
		mchartPanel.setRangeZoomable( true );
		
		return mchartPanel;
	}


	/**
	 * Plots only data sets whose reference data is non-null, each named "ref-" plus the set's
	 * name. The styling matches the master chart.
	 */
	private ChartPanel getReferenceSpectraDataChart() {
		
		float xydata[][] = null;
		XYSeriesCollection plotdata = new XYSeriesCollection();
		XYSeries series = null;
		int series_count = 0;
		
		for (int i = 0; i<sda.length; i++) {
			xydata = sda[i].getReferenceData();
			if (xydata != null) {
				series = new XYSeries("ref-" + sda[i].getName());
				for (int j = 0; j < xydata.length; j++) {
					series.add(xydata[j][0], xydata[j][1]);
				}
				plotdata.addSeries(series);
				series_count++;
			}
		}

		JFreeChart chart = ChartFactory.createXYLineChart(refChartTitle, xlabel, ylabel,
				plotdata, PlotOrientation.VERTICAL, true, true, false );
	
		chart.setBackgroundPaint( Color.white );
		chart.addChangeListener( this );
		chart.setAntiAlias( antialias );
		XYPlot plot = (XYPlot)chart.getPlot();
		plot.setOutlinePaint( Color.black  );
		
		NumberAxis axis = (NumberAxis)plot.getRangeAxis();
		axis.setAutoRangeIncludesZero( false );
		axis.setAutoRangeMinimumSize( 1 );
		
		plot.setDomainCrosshairVisible( crosshair );
		plot.setRangeCrosshairVisible( crosshair );
		
		XYLineAndShapeRenderer r1 = (XYLineAndShapeRenderer)plot.getRenderer();
		BasicStroke stroke = new BasicStroke( line_size );
		for( int i = 0; i < series_count; i++ )
			r1.setSeriesStroke( i, stroke );

		rchartPanel = new ChartPanel( chart );
		rchartPanel.setDomainZoomable( true );
		rchartPanel.setRangeZoomable( true );
		
		return rchartPanel;
	}

	private ChartPanel getProfileDataChart() {
		
		// profile data has no chart
		return null;
	}


	/**
	 * The editor is always built on the master panel, so it edits the master chart even while the
	 * reference tab is selected.
	 */
	private void showPlotEditorDialog() {

		if( editorDialog == null ) {
			editorDialog = new PlotEditorDialog( this, mchartPanel );
			editorDialog.pack();
		}
		editorDialog.setVisible( true );
	}
	
	/**
	 * Returns a new array and leaves the input unchanged. Each row needs at least two entries.
	 */
	private float[][] getLogData( float[][] xydata ) {
		
		float[][] nxydata = new float[xydata.length][2];
		
		for( int i = 0; i < xydata.length; i++ ) {
			nxydata[i][0] = xydata[i][0];
			// y values above 1 become their natural log, for example 100 becomes about 4.605.
			// Values at or below 1 become 0, which avoids NaN and negative infinity and is
			// continuous at ln 1 = 0.
			if( xydata[i][1] > 1f )
				nxydata[i][1] = (float)Math.log( xydata[i][1] );
			else
				nxydata[i][1] = 0f;
		}
		
		return nxydata;
	}

}
