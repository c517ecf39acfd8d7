/*
 * Holds the data of one service announcement as public fields filled once by the constructor, and
 * converts it with toJmDNS into the form the JmDNS library registers.
 */
package app.animation;

import java.net.InetAddress;

/**
 * A service to announce by DNS service discovery: its type (e.g. "_cindycollab._tcp.local."),
 * name, host, port and a descriptive text.
 */
public class ServiceInfo {
    public String type;
    public String name;
    public InetAddress address;
    /**
     * The port the service listens on, as announced to peers.
     */
    public int port;
    public String text;

    public ServiceInfo(String type, String name, InetAddress address, int port, String text) {
        this.type = type;
        this.name = name;
        this.address = address;
        this.port = port;
        this.text = text;
    }

    /**
     * The JmDNS form; JmDNS announces the address of the interface its registry runs on.
     */
    public javax.jmdns.ServiceInfo toJmDNS() {
        return javax.jmdns.ServiceInfo.create(type, name, port, text);
    }
}
