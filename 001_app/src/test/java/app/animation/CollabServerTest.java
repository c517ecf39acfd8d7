/*
 * Checks the collaboration server started by toggleCollab with the comm preference on. Two socket
 * peers connect and each one must receive every broadcast: an "append" block when a point is added
 * and committed, "rsync" when it is deleted, and end of stream when a second toggle stops the
 * server. The preference is switched off after the test.
 */
package app.animation;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.SingleAdd;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The collaboration server as the program starts it (Cindy.toggleCollab) and its peers. */
class CollabServerTest {

    /**
     * A client socket with a 10 s read timeout, so a message that never arrives fails the test
     * instead of hanging it. Output uses println with autoflush, and both directions use UTF-8.
     */
    static class Peer {
        Socket socket;
        PrintWriter out;
        BufferedReader in;

        Peer(ServerSocket server) throws Exception {
            socket = new Socket(server.getInetAddress(), server.getLocalPort());
            socket.setSoTimeout(10000);
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), UTF_8), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
        }

        /** The lines up to and with the next "end". */
        List<String> block() throws Exception {
            List<String> lines = new ArrayList<>();
            String line;
            do
                lines.add(line = in.readLine());
            while (!"end".equals(line));
            return lines;
        }
    }

    @AfterEach
    void commOff() {
        // Turns the preference off so that later tests do not start with the server enabled.
        Cindy.getPreferences().setBoolean("cinderella.comm", false);
    }

    @Test
    void newElementsAndDeletionsGoToEveryPeerUntilTheServerStops() throws Exception {
        GlobalOptions.initialize(); // as Cindy.main starts, with the user's settings
        Cindy.getPreferences().loadUserProperties("cinderella");
        Cindy.getPreferences().setBoolean("cinderella.comm", true);
        Cindy cindy = Cindy.createInstance();
        cindy.toggleCollab();
        ServerSocket server = cindy.getCollabServer().getServerSocket();
        assertTrue(server.getInetAddress().isLoopbackAddress(), "bound to cinderella.comm.interface");

        Peer[] peers = { new Peer(server), new Peer(server) };
        for (Peer peer : peers) {
            peer.out.println("rsync"); // each peer's lines are read by a handler of its own
            // Each peer's rsync request must be answered with "sync".
            assertEquals("sync", peer.in.readLine());
        }

        // Builds the point the way the SingleAdd tool does: a FreePoint with geometry and outputs,
        // placed at homogeneous (1, 2, 1), which is the point (1, 2).
        MouseTool tool = new SingleAdd();
        tool.setKernel(cindy);
        FreePoint free = new FreePoint();
        free.setGeometry(cindy.getGeometry());
        free.createOutputs();
        ((LocusData) free).placeElement(free.getOutputs()[0], new AffineMatrix(1, 2, 1));
        PGElement point = tool.createElement(free, new PGElement[0], true);
        // The commit is what sends the new element. Its block starts with "append", followed by a
        // line beginning with the quoted name, := and FreePoint(.
        cindy.commitChanges();
        for (Peer peer : peers) {
            List<String> block = peer.block();
            assertEquals("append", block.get(0));
            assertTrue(block.get(1).startsWith("(\"" + point.name + "\"):=FreePoint("), block.toString());
        }

        point.setSelected(true);
        // A deletion sends a bare "rsync" line instead of a block.
        cindy.deleteSelection();
        for (Peer peer : peers)
            assertEquals("rsync", peer.in.readLine());

        cindy.toggleCollab();
        // readLine returns null only once the server has closed the connection.
        for (Peer peer : peers)
            assertNull(peer.in.readLine(), "stopping the server closes its peers");
    }
}
