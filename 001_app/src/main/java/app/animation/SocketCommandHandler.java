/*
 * Runs a thread that reads line-based commands from a SocketConnection and applies them through a
 * StringUtil. The commands move an element, load or append a construction, send the construction
 * back, answer sync requests and show messages. Multi-line commands read their payload from the
 * same reader inside handleMessage, so run resumes after the payload. Reading stops at end of
 * stream or on an I/O error; an I/O error also closes the reader.
 */
package app.animation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class SocketCommandHandler extends Thread {
	public static final org.apache.log4j.Category
		log = org.apache.log4j.Category.getInstance("cinderella.comm.sockethandler");
    public SocketConnection con;
    public StringUtil objmgr;    

    public SocketCommandHandler(String id, SocketConnection con, StringUtil objmgr) {
        super(id);
        this.con=con;
        this.objmgr=objmgr;
    }

    public void run() {
        if (con!=null) {
            String s="";
            // Each pass handles the current line and then reads the next, so the first call
            // receives the empty start value; readLine returning null ends the loop.
            while (s!=null) {
                handleMessage(s, con);
                try {
                    s=con.reader.readLine();
                } catch (IOException e) {
                    s=null;
                    try {
                        con.reader.close();
                    } catch (IOException ex) {
                        log.debug("Cannot close Connection", ex);
                    }
                    log.debug("Connection closed", e);
                }
            }
        }
    }

    private void handleMessage(String s, SocketConnection con) {
    	// A suspended application ignores every line passed here.
    	if(objmgr.getApplication().suspended) {
    		return;
    	}
    	
        // Payload lines are read straight from this reader. While the application is suspended,
        // they instead reach handleMessage one at a time through run and are dropped as well.
        BufferedReader reader=con.reader;

        if (s.startsWith("move")) {
		    log.debug("move");
            try {
                // Expects seven more lines: the element name, then six numbers for the
                // AffineMatrix. On a parse error the lines already read stay consumed and the
                // element is not moved.
                String fromObject=reader.readLine();
                double x0=(new Double(reader.readLine())).doubleValue();
                double y0=(new Double(reader.readLine())).doubleValue();
                double x1=(new Double(reader.readLine())).doubleValue();
                double y1=(new Double(reader.readLine())).doubleValue();
                double x2=(new Double(reader.readLine())).doubleValue();
                double y2=(new Double(reader.readLine())).doubleValue();
                objmgr.moveElement(fromObject, new AffineMatrix(x0, y0, x1, y1, x2, y2));
            } catch (IOException e) {
			    log.error("malformed command on socket", e);
            } catch (NumberFormatException e) {
			    log.error("cannot parse coordinates", e);
            }
        } else if (s.startsWith("cons")||s.startsWith("appe")) {
            // Both prefixes share the same read loop and differ only in append versus load.
            boolean append=s.startsWith("appe");

		    StringBuffer res=new StringBuffer();
		    String v;

		    log.debug("receiving construction");

			v=readLogged(reader);
		    // Collects lines until one starts with "end", which is not kept, or until readLogged
		    // returns null; in that case the text read so far is still loaded.
		    while(v!=null&&!v.startsWith("end")) {
		        res.append(v).append('\n');
			    v=readLogged(reader);
            }

            if (append) {
		        objmgr.appendConstruction(new StringReader(res.toString()));
            } else {
		        objmgr.loadConstruction(new StringReader(res.toString()));
            }
		} else if (s.startsWith("sync")) {
		    // The header starts with "cons" and the last line with "end", so a peer running this
		    // handler reads the reply as a cons command.
		    con.writer.println("construction");
		    objmgr.writeConstruction(con.writer);
		    con.writer.println("end construction");
		} else if (s.startsWith("fsync")) {
		    // Same reply as sync.
		    con.writer.println("construction");
            objmgr.writeConstruction(con.writer);
		    con.writer.println("end construction");
		} else if (s.startsWith("rsync")) {
		    log.debug("receiveSync");
		    // Answers with a bare sync line, which a peer running this handler treats as a sync
		    // request.
		    con.writer.println("sync");
		} else if (s.startsWith("Hi")) {
		    log.info("received Hi from server:");
		    log.info(s);
		} else if (s.startsWith("mess")) {
		    // The message is the next line; it is null if the stream ended or reading failed.
		    String mess=readLogged(reader);
		    objmgr.showMessage(mess);
		} else {
		    log.warn("unknown command on socket:");
		    log.warn(s);
		}
    }

    /**
     * Returns null both at end of stream and after an IOException, and callers stop reading on
     * null.
     */
    private String readLogged(BufferedReader in) {
        String v=null;
        try {
            v=in.readLine();
            log.debug(v);
        } catch(IOException e) {
            log.error("construction does not end", e);
        }
        return v;
    }
}
