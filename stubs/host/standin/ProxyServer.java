/*
 * Stand-in for the network: one HTTP proxy on 127.0.0.1 that the JVM's proxy settings point at.
 * Plain requests and CONNECT tunnels (TLS with a certificate for the tunnelled host, made at run time
 * with the JDK's keytool) are answered by the stand-in hosts; nothing connects anywhere else.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class ProxyServer {

    /** One stand-in host: answers a request with a status and a body. */
    public interface Host {
        Response handle(String method, String host, String pathAndQuery, Map<String, String> headers, byte[] body);
    }

    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final String PASS = "standin";
    /** host name -> the stand-in that answers for it */
    final Map<String, Host> hosts = new ConcurrentHashMap<String, Host>();
    private final ServerSocket server;
    private SSLContext serverTls;
    private SSLContext clientTls;

    private ProxyServer() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread worker = new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }, "standin-proxy-conn");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "standin-proxy");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the proxy with a certificate for the TLS host. */
    static ProxyServer start(String tlsHost) throws Exception {
        ProxyServer proxy = new ProxyServer();
        proxy.makeCertificate(tlsHost);
        return proxy;
    }

    /**
     * Points the JVM's proxy settings at this proxy and trusts its certificate. The settings are the
     * JVM's, while each Robolectric sandbox has its own proxy, so every start sets them again.
     */
    void use() {
        String port = String.valueOf(server.getLocalPort());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "");
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
    }

    private void makeCertificate(String host) throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", host, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + host,
                "-ext", "SAN=dns:" + host, "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", PASS, "-keypass", PASS).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(store);
        try {
            keys.load(in, PASS.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry(host, keys.getCertificate(host));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            String host;
            String target = request[1];
            // Unlike a real proxy, a CONNECT tunnel is not forwarded: the proxy ends TLS itself
            // with the certificate from makeCertificate and reads the request inside. Only a
            // client that trusts clientTls, which use installs, gets through.
            if ("CONNECT".equals(request[0])) {
                host = target.substring(0, target.indexOf(':'));
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(socket, host, 443, true);
                tls.setUseClientMode(false);
                in = tls.getInputStream();
                out = tls.getOutputStream();
                request = readLine(in).split(" ");
                headers = readHeaders(in);
                target = request[1];
            } else {
                String rest = target.substring(target.indexOf("://") + 3);
                int slash = rest.indexOf('/');
                host = slash < 0 ? rest : rest.substring(0, slash);
                target = slash < 0 ? "/" : rest.substring(slash);
            }
            // Only a Content-Length body is read. A chunked request body, which HTTP/1.1 allows,
            // is not decoded.
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                read += in.read(body, read, length - read);
            }
            Host handler = hosts.get(host.toLowerCase());
            Response response = handler == null ? Response.json(502, "{\"error\":\"unknown host " + host + "\"}")
                    : handler.handle(request[0], host, target, headers, body);
            // Each answer closes the connection, unlike HTTP/1.1's default keep-alive, and the
            // reason phrase is only OK or Error.
            String head = "HTTP/1.1 " + response.status + " " + (response.status < 400 ? "OK" : "Error")
                    + "\r\nContent-Type: " + response.type + "\r\nContent-Length: " + response.body.length
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(response.body);
            out.flush();
        } catch (Exception e) {
            // the client went away or spoke no HTTP: nothing to answer
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new java.io.EOFException();
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
