/*
 * Drives SocketCommandHandler from the client end of a loopback socket pair: the test writes
 * command lines such as cons, appe, move, mess, sync, fsync and rsync and reads the handler's
 * answers. Each test gets a fresh kernel and handler. A sync answer is read as the lines between
 * construction and end construction, and positions are read back from the kernel directly.
 */
package app.animation;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGPoint;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A peer's commands, through a real socket pair on the loopback interface. */
class SocketCommandHandlerTest {
    Cindy cindy = Cindy.createInstance();
    Socket client;
    PrintWriter out;
    BufferedReader in;
    SocketCommandHandler handler;

    @BeforeEach
    void connect() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 picks a free port and the backlog of 1 holds the client's connect until accept;
        // closing the server socket afterwards leaves both connected sockets open.
        try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
            client = new Socket(loopback, server.getLocalPort());
            Socket peer = server.accept();
            SocketConnection con = SocketConnection.create(peer,
                    new BufferedReader(new InputStreamReader(peer.getInputStream(), UTF_8)),
                    new PrintWriter(new OutputStreamWriter(peer.getOutputStream(), UTF_8), true));
            handler = new SocketCommandHandler("test", con, new StringUtil(cindy));
            handler.start();
        }
        // A ten-second read timeout makes a missing answer fail the test rather than hang it.
        client.setSoTimeout(10000);
        // Autoflush sends each println at once, since the handler reads whole lines.
        out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), UTF_8), true);
        in = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF_8));
    }

    @AfterEach
    void close() throws Exception {
        client.close();
    }

    /** A free point as the program writes it: its definition, then its appearance. */
    static String point(String name, String x, String y) {
        // %1$s reuses the name and %n splits the text into two lines, so one println sends both.
        return String.format("(\"%s\"):=FreePoint([%s+i*0.0,%s+i*0.0,1.0+i*0.0]);%n\"%1$s\".setAppearance(2,5,1,0,0,9,true,false);",
                name, x, y);
    }

    void send(String... lines) {
        for (String line : lines)
            out.println(line);
    }

    /** Sends the command and reads its answer, the lines between "construction" and "end construction". */
    List<String> sync(String command) throws Exception {
        send(command);
        assertEquals("construction", in.readLine());
        List<String> lines = new ArrayList<>();
        for (String line = in.readLine(); !"end construction".equals(line); line = in.readLine())
            lines.add(line);
        return lines;
    }

    double[] position(String name) {
        PGPoint e = (PGPoint) cindy.program.getElementByLabel(name);
        AffineMatrix p = new AffineMatrix();
        // Copies the point's coordinates into a new matrix; after reciprocalThird the test takes
        // re1 and re2 as x and y.
        p.set(e.coords);
        p.reciprocalThird();
        return new double[] { p.re1, p.re2 };
    }

    @Test
    void aConstructionSentIsBuiltMovedAndSentBack() throws Exception {
        send("cons", "Geometry:=Euclidean;", point("A", "0.0", "0.0"),
                point("B", "4.0", "2.0"), "(\"a\"):=Join(\"A\",\"B\");", "\"a\".setAppearance(3,5,1,0,0,9,true,false);",
                point("P", "-3.0", "3.0"), "end");
        // The six numbers are the real and imaginary parts of P's three homogeneous coordinates: 2
        // + 0i, -3 + 0i and 1 + 0i.
        send("move", "P", "2.0", "0.0", "-3.0", "0.0", "1.0", "0.0");
        List<String> construction = sync("sync");

        assertTrue(construction.contains("(\"a\"):=Join(\"A\",\"B\");"), construction.toString());
        assertEquals(2.0, position("P")[0], 1e-9);
        assertEquals(-3.0, position("P")[1], 1e-9);
        // B, which was not moved, keeps its x of 4.
        assertEquals(4.0, position("B")[0], 1e-9);
    }

    @Test
    void appendAddsConsReplacesAndOtherCommandsAreAnsweredOrSkipped() throws Exception {
        send("cons", point("A", "1.0", "1.0"), "end");
        send("appe", point("B", "2.0", "2.0"), "end");
        // a malformed number ends the move; the lines after it are read as commands and skipped
        send("move", "A", "oops", "0.0", "5.0", "0.0", "1.0", "0.0");
        List<String> both = sync("fsync");
        assertTrue(String.join("\n", both).contains("\"A\"") && String.join("\n", both).contains("\"B\""), both.toString());
        // A stays at x = 1 because the move with oops changed nothing.
        assertEquals(1.0, position("A")[0], 1e-9);

        // cons replaces the whole construction, unlike appe, which added B to A.
        send("cons", point("C", "3.0", "3.0"), "end");
        List<String> replaced = sync("sync");
        assertFalse(String.join("\n", replaced).contains("\"A\""), replaced.toString());
        assertTrue(String.join("\n", replaced).contains("\"C\""), replaced.toString());

        send("mess", "Hello from a peer", "rsync");
        // rsync is answered with a single sync line.
        assertEquals("sync", in.readLine());
        assertEquals("Hello from a peer", cindy.messageHolder.value);

        // Ending the client's output gives the handler end of stream, after which its thread must
        // finish within five seconds.
        client.shutdownOutput();
        handler.join(5000);
        assertFalse(handler.isAlive(), "the handler ends with the peer's stream");
    }
}
