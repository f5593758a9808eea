// Stand-in for the ad server: serves the video page and the files registered with put(), and keeps the share records it receives.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {
    private static HttpServer server;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final List<String> shares = new CopyOnWriteArrayList<>();

    /** Starts the server once and points the SDK at it through the property "mj.ad.server". */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", AdServer::handle);
        server.start();
        System.setProperty("mj.ad.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves bytes at path, e.g. "/v/a.mp4". */
    public static void put(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The bodies of the share requests received, oldest first. */
    public static List<String> shares() {
        return shares;
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        if (path.equals("/share")) {
            shares.add(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            body = new byte[0];
        } else if (path.equals("/video")) {
            String base = System.getProperty("mj.ad.server");
            StringBuilder page = new StringBuilder("<html><body><h3>视频</h3>");
            for (String p : files.keySet())
                page.append("<p><a href=\"javascript:cweb.downlaodVideo(0,0,'").append(p).append("',0,0,'','")
                        .append(base).append(p.substring(1)).append("')\">").append(p).append("</a></p>");
            body = page.append("<a href=\"javascript:cweb.openManagerView()\">本地视频</a></body></html>")
                    .toString().getBytes(StandardCharsets.UTF_8);
        } else if (files.containsKey(path)) {
            body = files.get(path);
        } else {
            code = 404;
            body = new byte[0];
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
