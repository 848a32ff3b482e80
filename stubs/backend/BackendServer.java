/*
 * Stand-in for the app's backend (the "/mychat", "/golds" and "/auth" HTTP API), for local runs and
 * tests only: a JDK HttpServer on 127.0.0.1 that answers every route from the State it holds, seeded
 * from seed.json beside this file.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    /** One route: answers with an object that becomes the JSON body, or throws Status. */
    public interface Route {
        Object handle(Request request);
    }

    /** An answer other than 200. */
    public static class Status extends RuntimeException {
        final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body;
        public byte[] raw;
        public String contentType;
        /** This server's own address as the client reached it, for URLs in answers. */
        public String base;
        public State.User user;

        public String param(String name) {
            return query.get(name);
        }

        public int intParam(String name, int defaultValue) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }

        /** The signed-in user; the app's login gate answers 401 without one. */
        public State.User requireUser() {
            if (user == null) {
                throw new Status(401, "login required");
            }
            return user;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    public final State state;
    private HttpServer server;

    public BackendServer(State state) {
        this.state = state;
        Routes.register(this);
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String json;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/mychat/files/") || path.equals("/mychat/search/page")) {
                byte[] content = path.startsWith("/mychat/files/") ? state.files.get(path.substring(14))
                        : ("<html><body><h1>" + exchange.getRequestURI().getQuery() + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (content != null) {
                        out.write(content);
                    }
                }
                return;
            }
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                throw new Status(404, "no route");
            }
            Request request = new Request();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    request.query.put(URLDecoder.decode(key, "UTF-8"), value);
                }
            }
            request.raw = readBytes(exchange.getRequestBody());
            request.base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            request.contentType = type;
            String body = type != null && type.startsWith("multipart/") ? "" : new String(request.raw, StandardCharsets.UTF_8);
            if (!body.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(body);
                request.body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                if (parsed.isJsonArray()) {
                    request.body.add("items", parsed);
                }
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                request.user = state.userByToken(auth.substring(7));
            }
            Object result;
            synchronized (state) {
                result = route.handle(request);
            }
            json = result == null ? "" : gson.toJson(result);
        } catch (Status status) {
            code = status.code;
            json = gson.toJson(State.error(status.getMessage()));
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts on 127.0.0.1 at the given port (default 8088) with the seed beside this file. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        BackendServer server = new BackendServer(State.load(seedFile()));
        System.out.println("backend stand-in on http://127.0.0.1:" + server.start(port) + "/");
    }

    public static File seedFile() {
        return new File(System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
