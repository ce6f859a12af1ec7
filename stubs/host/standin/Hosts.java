/*
 * Starts the stand-in hosts behind the JVM's proxy settings: the club site from stubs/site and a push
 * server that knows the app's application id and secret (ZenleroApp's). Each start gives a fresh push
 * server and serves the site from stubs/site again; the proxy itself is started once in each
 * Robolectric sandbox, and each start points the JVM's proxy settings at it.
 */
package standin;

import java.io.File;

public final class Hosts {

    private static ProxyServer proxy;
    public static ClubSite site;

    private Hosts() {
    }

    public static synchronized PushServer start() throws Exception {
        if (proxy == null) {
            proxy = ProxyServer.start(PushServer.HOST);
            site = new ClubSite(new File("stubs/site"));
            for (String host : ClubSite.HOSTS) {
                proxy.hosts.put(host, site);
            }
        }
        proxy.use();
        site.root = new File("stubs/site");
        PushServer push = new PushServer("YOUR_APPLICATION_ID", "YOUR_API_KEY");
        proxy.hosts.put(PushServer.HOST, push);
        return push;
    }
}
