/*
 * Wraps one JmDNS registry that is created in the constructor. register announces a service
 * converted by ServiceInfo.toJmDNS, and close withdraws all services and shuts the registry down.
 */
package app.animation;

import de.telnetec.Cindy;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;

/**
 * Announces services by multicast DNS (JmDNS). The registry runs on the interface named by the
 * preference cinderella.comm.interface (a host name or address, e.g. 127.0.0.1), else on the one
 * JmDNS picks.
 */
public class DnsService {
    private JmDNS registry;

    public DnsService() throws IOException {
        String address = Cindy.getPreferences().getString("cinderella.comm.interface");
        // An empty preference counts as unset, the same as a missing one.
        if (address != null && address.length() > 0)
            registry = JmDNS.create(InetAddress.getByName(address));
        else
            registry = JmDNS.create();
    }

    public void register(ServiceInfo info) throws IOException {
        registry.registerService(info.toJmDNS());
    }

    /**
     * Withdraws every announced service and stops the registry.
     */
    public void close() {
        registry.unregisterAllServices();
        // A failure to close the registry is logged rather than thrown to the caller.
        try {
            registry.close();
        } catch (IOException e) {
            Cindy.log.warn("cannot close the service registry", e);
        }
    }
}
