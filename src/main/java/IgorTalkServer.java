import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

/**
 * This class implements a simple socket server that
 * an IgorTalk client connects to.  It supports
 * communication between InstruView and Igor Pro.
 *
 */
public class IgorTalkServer implements Runnable
{
    static final int BUF_SIZE = 2048;
    static final byte[] EOL = {(byte)'\r', (byte)'\n' };
    byte[] buf;
    /**
     * Fixed listening port that the Igor client must connect to.
     */
    protected final int PORT = 1491;
    /**
     * Zero means reads never time out.
     */
    static int timeout = 0;
    static Socket s = null;
    static PrintStream ps = null;
    ServerSocket ss = null;
    
    /* This also prints Strings */
    protected static void p(String s) {
        System.out.println(s);
    }
    
    public IgorTalkServer() {
        buf = new byte[BUF_SIZE];
        p("Starting IgorTalk Server ...");
    }
    
    /** 
     * Copies selected SpectraData to Igor
     */
    public String copySpectraDataToIgor( SpectraData[] sda )
    {
        // get an array of Igor commands for each selected SpectraData array
        String[] igorData = null;
		String  waveNames = "";
        String        name = "";
        
		// send each command to Igor
		for ( SpectraData spectraData : sda )
		{
			if ( !spectraData.is3D() )
			{
				igorData = SpectraDataUtil.getDataForIgor( spectraData );
			    try {
				    sendCommand( igorData[0] );
				    // There is a 200 ms pause between commands. An interrupt abandons the rest of
				    // this spectrum, and its wave names are not appended.
				    Thread.sleep(200);
					sendCommand( igorData[1] );
					Thread.sleep(200);
					name = spectraData.getName();
					waveNames = waveNames + ";" + name + "_X" + ";" + name + "_Y";
                } catch (InterruptedException ioe) {};
			}
			else
			{
				igorData = SpectraDataUtil.get2DDataForIgor( spectraData );
				try {
					sendCommand( igorData[0] );
					Thread.sleep(200);
					sendCommand( igorData[1] );
					Thread.sleep(200);
					sendCommand( igorData[2] );
					Thread.sleep(200);
					name = spectraData.getName();
					waveNames = waveNames + ";" + name + "_X" + ";" + name + "_Y" + ";" + name + "_Z";
				} catch (InterruptedException ioe) {};
				
			}
		}
		// Each name starts with ";". For spectra A and B in 2D this gives ";A_X;A_Y;B_X;B_Y", and
		// an empty input gives "".
		return waveNames;
    }
    
    
    /** 
     * Copies selected SpectraData to Igor and plots it
     */
    public void plotSpectraDataUsingIgor( SpectraData[] sda )
    {
        // get a list of names of copied waves in Igor
        String waveNames = copySpectraDataToIgor( sda );
        
        // Send plot command to Igor
        String command = "PLOT_WAVE" + waveNames;
        // For example, "PLOT_WAVE;A_X;A_Y".
        sendCommand( command );
    }	
    
    /** 
     * Plot a 3D waterfall
     */
    public void plotWaterfallUsingIgor( SpectraData spectraData )
    {
		// get an array of Igor commands for selected SpectraData array
        String[] igorData = SpectraDataUtil.get2DDataForIgor( spectraData );
		String name = spectraData.getName();
		
		//send each command to Igor
		try {
			sendCommand( igorData[0] );
			Thread.sleep(200);
			sendCommand( igorData[1] );
			Thread.sleep(200);
			sendCommand( igorData[2] );
			Thread.sleep(200);
		} catch (InterruptedException ioe) {};
        
        //
        // Send plot command to Igor
		//
        String command = "Execute; NewWaterfall '" + name + "_Z' vs {'" + name + "_X','" + name + "_Y'}";
        // For a spectrum named S1 this sends "Execute; NewWaterfall 'S1_Z' vs {'S1_X','S1_Y'}".
        sendCommand( command );
    }
	
	/**
	 * Wait for a socket connection from Igor.
	 */
	private void openSocket() 
	{
		try {
			// Bound to the loopback address, so only a client on this machine can connect.
			ss = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
			// Blocks until one client connects. Only this single connection is ever accepted.
			s = ss.accept();
			// Needs this object's monitor, which is held here because openSocket runs inside the
			// synchronized run.
			notify();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		
	}
	
	public void closeSocket() 
	{
		try {
			// The listening socket is closed first, so that a new server can bind the port.
			if (ss != null) ss.close();
			s.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		catch (NullPointerException npe) {
			System.out.println("Sockiet must not have been initialized");
		}
	}
	
	/**
	 * Send a single command to Igor
	 */
	public void sendCommand( String command ) 
	{
		// Prints without a line terminator. The stream exists only after handleClient has run for
		// a connected client.
		ps.print( command );
	}
    
    public synchronized void run() {  
        openSocket();
        try {
            handleClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void handleClient() throws IOException {
        InputStream is = new BufferedInputStream( s.getInputStream() );
        ps = new PrintStream( s.getOutputStream() );
        // A timeout of 0 blocks indefinitely. No-delay sends short commands immediately instead of
        // batching them.
        s.setSoTimeout(timeout);
        s.setTcpNoDelay(true);
        for (int i = 0; i < BUF_SIZE; i++)
            buf[i] = 0;
        try {
            int nread = 0, r = 0;
            // read until the first line ends or the buffer is full
            outerloop:
            while (nread < BUF_SIZE) {
                // Reads until the first CR or LF or until 2048 bytes arrive. For example, "HI\r\n"
                // stops at index 2, and EOF before any line end returns without a reply.
                r = is.read(buf, nread, BUF_SIZE - nread);
                if (r == -1) {
                    /* EOF */
                    return;
                }
                int i = nread;
                nread += r;
                for (; i < nread; i++) {
                    if (buf[i] == (byte)'\n' || buf[i] == (byte)'\r')
                        break outerloop;
                }
            }
            printHeaders( ps );
        } finally {
        }
    }
    
    public void printHeaders( PrintStream ps) throws IOException {
        p("Connection From " + s.getInetAddress().getHostAddress());
        ps.print("Server: InstruView IgorTalk");
        ps.write(EOL);
        ps.print("Date: " + new Date());
        ps.write(EOL);
        ps.flush();
    }
    
}
