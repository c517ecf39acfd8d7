/*
 * start binds the server socket from the preferences and only then starts the accept thread, so a
 * failed bind leaves the thread unstarted. The thread accepts peers until stopServer clears
 * running. It wraps each socket in a UTF-8 reader and an auto-flushing writer and adds the
 * connection to a vector shared with send and stopServer. Each peer gets its own
 * SocketCommandHandler, built with the kernel found under instanceId.
 */
package app.animation;

import de.telnetec.Cindy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Collaboration server of one kernel: accepts peers and gives each a SocketConnection read by a
 * SocketCommandHandler, and sends lines to all peers. The server socket is bound in start(), on
 * the port of cinderella.comm.port (0, the default, takes a free one) and the interface of
 * cinderella.comm.interface (all interfaces when unset).
 */
public class CollabServer extends Thread {
    public static final Category log = Category.getInstance("cinderella.comm.server");

    private String instanceId;
    private ServerSocket serverSocket;
    private Vector connections = new Vector();
    /**
     * This flag is volatile because stopServer sets it on a different thread from the accept loop
     * that reads it.
     */
    private volatile boolean running = false;

    public CollabServer(String instanceId) {
        super(instanceId);
        this.instanceId = instanceId;
        setDaemon(true);
    }

    public synchronized void start() {
        try {
            int port = Cindy.getPreferences().getInt("cinderella.comm.port", 0);
            String address = Cindy.getPreferences().getString("cinderella.comm.interface");
            InetAddress bind = (address != null && address.length() > 0) ? InetAddress.getByName(address) : null;
            // Up to 50 pending connections may wait for accept.
            serverSocket = new ServerSocket(port, 50, bind);
        } catch (IOException e) {
            log.error("cannot open the collaboration port", e);
            return;
        }
        // running is set before the thread starts so that the loop does not exit at once.
        running = true;
        super.start();
    }

    public ServerSocket getServerSocket() {
        return serverSocket;
    }

    public void run() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
                // The writer flushes on every println, so each line that send writes goes out at
                // once.
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"), true);
                SocketConnection con = SocketConnection.create(socket, reader, writer);
                connections.addElement(con);
                Cindy kernel = (Cindy) Cindy.instances.get(instanceId);
                new SocketCommandHandler(instanceId, con, new StringUtil(kernel)).start();
                log.info("peer connected from " + socket.getInetAddress());
            } catch (IOException e) {
                // stopServer closes the socket, which makes accept throw; because running is
                // already false by then, that exception is not logged.
                if (running)
                    log.warn("accepting a peer failed", e);
            }
        }
    }

    /**
     * Writes the line to every peer; a peer whose connection fails is dropped.
     */
    public void send(String line) {
        // The loop works on a copy so that dropping a peer does not shift the indices. checkError
        // also flushes, so a failed write shows up right here.
        Vector peers = (Vector) connections.clone();
        for (int i = 0; i < peers.size(); i++) {
            SocketConnection con = (SocketConnection) peers.elementAt(i);
            con.writer.println(line);
            if (con.writer.checkError()) {
                connections.removeElement(con);
                con.close();
            }
        }
    }

    public void stopServer() {
        running = false;
        try {
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException e) {
            log.debug("problem closing the server socket", e);
        }
        // The list is copied and cleared first, so send finds no peers while they are being
        // closed.
        Vector peers = (Vector) connections.clone();
        connections.removeAllElements();
        for (int i = 0; i < peers.size(); i++)
            ((SocketConnection) peers.elementAt(i)).close();
    }
}
