/*
 * Stand-in for the club's web site (www.sr.club.example, www.club-site.example, www.club.example,
 * 203.0.113.10): serves the JSON API and the images and PDFs from plain files under stubs/site/<host>/.
 * A request with a query is looked up as <path>/<value of its one parameter>.json, a path ending in '/'
 * as <path>/index.json; anything else that has no file answers 404.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public final class ClubSite implements ProxyServer.Host {

    public static final String[] HOSTS = {"www.sr.club.example", "www.club-site.example", "www.club.example", "203.0.113.10"};

    /** The folder the files are served from; a test may point it at another. */
    public File root;

    public ClubSite(File root) {
        this.root = root;
    }

    @Override
    public ProxyServer.Response handle(String method, String host, String target, Map<String, String> headers, byte[] body) {
        String path = target;
        int query = target.indexOf('?');
        if (query >= 0) {
            String parameter = target.substring(query + 1);
            path = target.substring(0, query) + "/" + parameter.substring(parameter.indexOf('=') + 1) + ".json";
        } else if (path.endsWith("/")) {
            path += "index.json";
        }
        File file = new File(root, host + path.replace("//", "/"));
        try {
            if (!"GET".equals(method) || !file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                return ProxyServer.Response.json(404, "{\"status\":\"error\",\"error\":\"Not found.\"}");
            }
            return new ProxyServer.Response(200, type(file.getName()), Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return ProxyServer.Response.json(500, "{\"status\":\"error\"}");
        }
    }

    private static String type(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }
}
