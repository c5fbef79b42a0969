package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's API server behind GameCatApi (not rebuilt): answers POST /role/sync on
 * 127.0.0.1. It checks the required fields, keeps each role by game, server and role id (a later
 * sync replaces it), prints it, and answers {"code":0} or a non-zero code with a message.
 * Runs by itself as: java -cp target/classes apiserver.ApiServer PORT
 */
public class ApiServer {
    private static final String[] REQUIRED = {"gameId", "roleId", "roleServerId"};
    private final HttpServer server;
    private final Map<String, Map<String, String>> roles = new ConcurrentHashMap<String, Map<String, String>>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/role/sync", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = syncRole(parse(exchange.getRequestBody())).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    /** Starts the server on the port, or on a free one when it is 0. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(Integer.parseInt(args[0]));
        System.out.println("API server on http://127.0.0.1:" + apiServer.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Map<String, String> getRole(String gameId, String roleServerId, String roleId) {
        return roles.get(gameId + "/" + roleServerId + "/" + roleId);
    }

    public void stop() {
        server.stop(0);
    }

    private String syncRole(Map<String, String> role) {
        for (String field : REQUIRED) {
            String value = role.get(field);
            if (value == null || value.isEmpty()) {
                return "{\"code\":1,\"message\":\"missing " + field + "\"}";
            }
        }
        roles.put(role.get("gameId") + "/" + role.get("roleServerId") + "/" + role.get("roleId"), role);
        System.out.println("API server: role synced " + role);
        return "{\"code\":0,\"message\":\"ok\"}";
    }

    private static Map<String, String> parse(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = body.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
