/*
 * Stand-in for the game's own server (device bind check and login exchange), which is not
 * rebuilt here. Plain, on a free 127.0.0.1 port; its answers are computed from each request.
 * Point GameConfig.SDK_HOST and GameConfig.SDK_API_HOST at getBase().
 */
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private final HttpServer server;
    private final Map<String, String> bannedDevices = new ConcurrentHashMap<String, String>();
    private volatile String closedNotice;
    private volatile String failingPath;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/c/bind_login.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String reason = bannedDevices.get(String.valueOf(readForm(exchange).get("device_code")));
                Map<String, String> answer = new HashMap<String, String>();
                answer.put("code", reason == null ? "1" : "2");
                answer.put("msg", reason == null ? "ok" : reason);
                send(exchange, new Gson().toJson(answer));
            }
        });
        // POST /c/login/<channel>.php?<gameid> with user_id and token: the game page's URL, as a
        // JSON string (quoted, slashes escaped).
        server.createContext("/c/login/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String path = exchange.getRequestURI().getPath();
                String channel = path.substring("/c/login/".length()).replace(".php", "");
                String url = getBase() + "/game/index.html?uid=" + form.get("user_id")
                        + "&gameid=" + exchange.getRequestURI().getRawQuery() + "&channel=" + channel
                        + "&accesstoken=" + form.get("token");
                if (closedNotice != null) {
                    url += "&GankClosesuitCement=" + closedNotice;
                }
                send(exchange, "\"" + url.replace("\"", "\\\"").replace("/", "\\/") + "\"");
            }
        });
        server.start();
    }

    public String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** bind_login answers code "2" with this reason for the device. */
    public void banDevice(String deviceCode, String reason) {
        bannedDevices.put(deviceCode, reason);
    }

    /** The login exchange adds this closed notice to the game URL; null opens the game again. */
    public void setClosedNotice(String notice) {
        closedNotice = notice;
    }

    /** Requests whose path starts with this get an HTTP 500 error page; null serves them again. */
    public void setFailingPath(String prefix) {
        failingPath = prefix;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private void send(HttpExchange exchange, String text) throws IOException {
        String failing = failingPath;
        boolean fail = failing != null && exchange.getRequestURI().getPath().startsWith(failing);
        byte[] bytes = (fail ? "<html><body>500 Internal Server Error</body></html>" : text)
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(fail ? 500 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
