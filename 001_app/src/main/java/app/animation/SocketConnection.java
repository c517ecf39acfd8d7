package app.animation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Category;

/**
 * This class holds a connection for a bidirectional communications path between
 * a server and a client.
 */
public class SocketConnection {
	public Socket socket;
	public PrintWriter writer;
	public BufferedReader reader;
	public static Category log = Category.getInstance("cinderella.comm.bundle");

	private SocketConnection(Socket socket, BufferedReader reader, PrintWriter writer) {
		this.socket = socket;
		this.reader = reader;
		this.writer = writer;
	}

	/**
	 * Method create.
	 * 
	 * @param s Socket
	 * @param r BufferedReader
	 * @param w PrintWriter
	 * @return SocketConnection
	 */
	public static SocketConnection create(Socket s, BufferedReader r, PrintWriter w) {
		// Any missing part gives null rather than an exception, so callers must check the result.
		if (s == null || r == null || w == null) {
			return null;
		}
		return new SocketConnection(s, r, w);
	}

	/**
	 * Method close.
	 */
	public void close() {
		// Closes run in order writer, reader, socket. A failure closing the reader is only logged
		// at debug level, and the socket is still closed.
		writer.close();
		try {
			reader.close();
		} catch (IOException e) {
			log.debug("problem closing reader", e);
		}
		try {
			socket.close();
		} catch (IOException e) {
			log.debug("problem closing socket", e);
		}
	}
}
