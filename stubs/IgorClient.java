import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stand-in for Igor Pro's IgorTalk client (Igor Pro is a host program, not rebuilt here). It
 * connects to the IgorTalk server, sends one line and prints everything it receives until the
 * server closes the connection. Start it with
 *   java -cp target/classes IgorClient [host] [port]
 */
public class IgorClient {
    public static void main(String[] args) throws Exception {
        String host = (args.length > 0) ? args[0] : "localhost";
        int port = (args.length > 1) ? Integer.parseInt(args[1]) : 1491;
        Socket socket = new Socket(host, port);
        OutputStream out = socket.getOutputStream();
        out.write("HELLO\r\n".getBytes("US-ASCII"));
        out.flush();
        InputStream in = socket.getInputStream();
        byte[] buf = new byte[2048];
        int n;
        while ((n = in.read(buf)) != -1) {
            System.out.print(new String(buf, 0, n, "US-ASCII"));
            System.out.flush();
        }
        socket.close();
    }
}
