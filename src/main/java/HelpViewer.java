/*
 * Shows HTML help pages in a read-only JEditorPane inside a frame, with a URL field, Back,
 * Forward, TOC and Close buttons, and hyperlink following. Every navigation goes through gotoURL,
 * which updates the URL field, loads the page and, when asked, appends the URL to a fixed 25-slot
 * history. actionPerformed moves historyPos back and forth through that array for Back and
 * Forward. The constructor builds the widgets before showing the table of contents, so if that
 * page loads it becomes the first history entry and historyPos starts at 1.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * <p> HelpViewer - help facility for InstruView</p>
 * <p> This application is a simple HTML browser-based viewer that uses JEditorPane
 * and Swing to load HTML documents.</p>
 *
 */

public class HelpViewer extends JFrame implements ActionListener
{
	/** 
	 * Window Title 
	 */
	private static final String TITLE = "InstruView Help";
	
	/**
	 * Reference to parent InstruView
	 */
	private InstruView instruView = null;
	
	/**
	 * Viewer
	 */
	private JEditorPane  viewer = null;
	
	/**
	 * Open file chooser
	 */
	private JFileChooser chooser = null;
	
	/**
	 * Display field for current URL
	 */
	private JTextField  urlField = null;
	
	/**
	 * Array for url's in history
	 */
	private URL[] history = null;
	
	/**
	 * Current position in URL history
	 */
	private int historyPos = 0;

	
	/**
	 * Create a new HelpViewer
	 */
	public HelpViewer( InstruView instruView )
	{
		this( instruView, TITLE );
	}

	/**
	 * Create a new HelpViewer
	 */
	public HelpViewer( InstruView instruView, String title )
	{
		super(title);
		
		// store instruView
		this.instruView = instruView;
		
		// Handle window close button
		addWindowListener( new WindowAdapter()
			{
			// Closing the window only hides it; the Close button also disposes it.
			public void   windowClosing(WindowEvent we)
			{
				setVisible(false);
			}
			} );
		
		
		// Holds 25 entries; historyPos is the number of filled slots, and the current page is the
		// entry just below it.
		history = new URL[25];
		
		//
		// URL Field Panel
		//
		JPanel panel = new JPanel( new BorderLayout() );
		
		ImageIcon icon = new ImageIcon( InstruView.imageDirectory + "domtreeviewer.png");
		JLabel   label = new JLabel("URL ");
		label.setIcon( icon );
		panel.add( label, BorderLayout.WEST );
		
		urlField = new JTextField();
		urlField.addActionListener(this);
		// Pressing Enter in the field fires the "go" command, which parses the field text as a
		// URL.
		urlField.setActionCommand("go");
		panel.add( urlField, BorderLayout.CENTER );
		
		// The content pane's default BorderLayout places the URL bar at the top.
		getContentPane().add("North", panel);
		
		//
		// Viewer
		//
		viewer = new JEditorPane();
		viewer.setEditable(false);
		viewer.addHyperlinkListener( new LinkHandler() );
		getContentPane().add("Center", new JScrollPane(viewer));


		
		//
		// Navigation button bar 
		//
		panel = new JPanel();
		
		// Back button
		icon = new ImageIcon( InstruView.imageDirectory + "1leftarrow.png");
		JButton button = new JButton("Back");
		button.setIcon( icon );
		button.addActionListener(this);
		button.setActionCommand("back");
		panel.add(button);
		
		// Forward button
		icon = new ImageIcon( InstruView.imageDirectory + "1rightarrow.png");
		button = new JButton("Forward");
		button.setIcon( icon );
		button.addActionListener(this);
		button.setActionCommand("forward");
		panel.add(button);
		
		// TOC button
		icon = new ImageIcon( InstruView.imageDirectory + "gohome.png");
		button = new JButton("TOC");
		button.setIcon( icon );
		button.addActionListener(this);
		button.setActionCommand("toc");
		panel.add(button);
		
		// Close button
		icon = new ImageIcon( InstruView.imageDirectory + "button_cancel.png");
		button = new JButton("Close");
		button.setIcon( icon );
		button.addActionListener(this);
		button.setActionCommand("close");
		panel.add(button);
		
		getContentPane().add("South", panel);
		
		//
		// Set show table of contents
		//
		showTableOfContents(true);
	}
	
	/**
	 * Performs Back, Forward, TOC, Open, Close, and URL commands.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String cmd = ae.getActionCommand();
		if ( cmd.equals("back") )
		{
			// With one entry or none there is no earlier page. Otherwise historyPos drops by one
			// and the entry below the new position is shown, without adding to history: from 3 it
			// becomes 2 and history[1] loads.
			if ( historyPos <= 1 )
				getToolkit().beep();
			else
			{
				URL url = history[ --historyPos - 1 ];
				gotoURL(url, false);
			}
		}
		else if ( cmd.equals("forward") )
		{
			// Forward is refused once historyPos reaches 24, the highest value gotoURL leaves.
			// Otherwise the slot at historyPos holds the page after the current one if Back was
			// used before.
			if ( history.length - historyPos <= 1 )
				getToolkit().beep();
			else
			{
				URL url = history[historyPos];
				// A null slot means nothing lies ahead.
				if ( url != null )
				{
					historyPos++;
					gotoURL(url, false);
				}
				else
					getToolkit().beep();
			}
		}
		else if ( cmd.equals("toc") )
			showTableOfContents(false);
		else if ( cmd.equals("open") )
			openLocalFile();
		else if ( cmd.equals("close") )
		{
			setVisible(false);
			// Unlike the window close button, which only hides the frame, this also releases it.
			dispose();
		}
		else if ( cmd.equals("go") )
			getURL();
		else
			System.err.println("Event not handel in HelpViewer class " + cmd );
	}
	
	/**
	 * Gets the specified URL 
	 */
	public void gotoURL( URL url, boolean addToHistory)
	{
		// Resets the hand cursor that a hovered link may have left, since the new page replaces
		// that link.
		viewer.setCursor( Cursor.getDefaultCursor() );
		
		try
		{
			// The field is set before loading, so it shows the URL even when setPage fails.
			urlField.setText( url.toString() );
			viewer.setPage( url );
			
			// History changes only after setPage succeeds; an IOException skips this block.
			if (addToHistory)
			{
				history[historyPos++] = url;
				// When the write fills slot 24, entries shift left one place, dropping the oldest,
				// and historyPos returns to 24 with the last slot cleared. With pages 1 to 24
				// stored, adding page 25 keeps pages 2 to 25 in slots 0 to 23.
				if ( history.length == historyPos )
				{ 
					// history is full: drop the oldest entry
					System.arraycopy(history, 1, history, 0, history.length - 1 );
					history[--historyPos] = null;
				}
			}
		}
		catch ( IOException ioe ) 
		{
			System.err.println( ioe.toString() );
		}        
	}
	
	private void getURL()
	{
		try
		{
			gotoURL(new URL( urlField.getText() ), true);
		}
		catch (MalformedURLException mu)
		{
			String badurl = urlField.getText();
			System.err.println( mu.toString() + " " + badurl );
		}
	}
	
	/**
	 * Shows the table of contents file located in the
	 * InstruView home directory.
	 */
	public void showTableOfContents( boolean addtohistory ) 
	{
		try 
		{
			// The home directory name is joined to docs/index.html with no separator added, so it
			// must end with one.
			String tocname = new String("file:" + instruView.homeDirectoryName + "docs/index.html");
			URL toc = new URL( tocname );
			// The constructor passes true, so the contents page starts history; the TOC button
			// passes false, so returning to contents leaves history unchanged.
			gotoURL( toc, addtohistory );
		}
		catch(MalformedURLException mu)
		{
			System.err.println( mu.toString() );
		}	
	}
	
	private void openLocalFile()
	{
		chooser = new JFileChooser();
		chooser.showOpenDialog(this);
		File tempFile = chooser.getSelectedFile();
		// No selection or a directory is ignored; only a regular file is opened and added to
		// history.
		if ( tempFile != null && tempFile.isFile() ) 
		{
			try
			{ 
				String urlname = "file:" + tempFile.toString();
				URL urlfile = new URL( urlname );
				gotoURL( urlfile, true );
			}
			catch (MalformedURLException mu)
			{
				System.err.println( mu.toString() );
			}
		}        
	}
	
	/**
	 * HyperLink listener
	 */
	class LinkHandler implements HyperlinkListener
	{
		public void hyperlinkUpdate(HyperlinkEvent evt)
		{
			if ( evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
			{
				// Links inside HTML frames are handed to the document, which loads the target
				// frame itself, so they reach neither history nor the URL field.
				if ( evt instanceof HTMLFrameHyperlinkEvent )
				{
					( (HTMLDocument)viewer.getDocument() ).processHTMLFrameHyperlinkEvent(
							(HTMLFrameHyperlinkEvent)evt);
				}
				else
				{
					URL url = evt.getURL();
					// A link whose URL could not be formed arrives with a null URL and is ignored.
					if ( url != null )
						gotoURL( url, true );
				}
			}
			else if ( evt.getEventType() == HyperlinkEvent.EventType.ENTERED )
				viewer.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR ) );
			else if ( evt.getEventType() == HyperlinkEvent.EventType.EXITED )
				viewer.setCursor( Cursor.getDefaultCursor() );
		}
	}
	
}
