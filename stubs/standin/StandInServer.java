/*
 * Stand-in for the account, SSO, security, captcha, order/cashier, collect, log-upload and update
 * servers the client talks to, and the WeChat API. One small HTTP server on loopback, started once
 * per JVM; its port comes from the system property "standin.port" (default 18480), the port the
 * project's host settings name. Each area's paths are in its own Routes class.
 * It prints one line per request it answers: method, path and parameters, bodies cut short.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Answers one request; return null for "no such path" (404). */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;
        /** Query and form parameters together. */
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String method, URI uri, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = uri.getPath();
            this.headers = headers;
            this.body = body;
            parse(uri.getRawQuery());
            String type = header("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = new CopyOnWriteArrayList<>();
    private static final java.util.concurrent.ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in request");
        thread.setDaemon(true);
        return thread;
    });
    private static String baseUrl;

    private StandInServer() {
    }

    /** Starts the server once per JVM and gives its base URL, e.g. http://127.0.0.1:18480. */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        if (System.getProperty("standin.url") != null) {
            // started from another Robolectric sandbox of this JVM, with the same Routes
            return baseUrl = System.getProperty("standin.url");
        }
        int port = Integer.getInteger("standin.port", 18480);
        ServerSocket bound = null;
        // Another JVM's test run may hold the port: wait for it, within a bound.
        for (long end = System.currentTimeMillis() + 60_000; bound == null; ) {
            try {
                bound = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            }
        }
        ServerSocket server = bound;
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    EXECUTOR.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
        baseUrl = "http://127.0.0.1:" + port;
        System.setProperty("standin.url", baseUrl);
        CashierRoutes.register();
        VerityRoutes.register();
        AccountRoutes.register();
        RegisterRoutes.register();
        ShellRoutes.register();
        WeChatApiRoutes.register(baseUrl);
        return baseUrl;
    }

    /** Adds the answer for one path (the part of the URL after the host); a path ending in "/" answers each name under it. Gives the answer it replaces, or null. */
    public static Route route(String path, Route route) {
        return ROUTES.put(path, route);
    }

    /** The requests received so far, oldest first, answered or not. */
    public static List<Request> received() {
        return RECEIVED;
    }

    /** The latest request received on this path, or null. */
    public static Request last(String path) {
        for (int i = RECEIVED.size() - 1; i >= 0; i--) {
            if (RECEIVED.get(i).path.equals(path)) {
                return RECEIVED.get(i);
            }
        }
        return null;
    }

    /** One request a connection; response headers keep the case the route gives them. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] line = readLine(in).split(" ");
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                headers.computeIfAbsent(h.substring(0, colon).trim(), k -> new ArrayList<>()).add(h.substring(colon + 1).trim());
            }
            List<String> length = headers.get("Content-Length");
            // The body's length comes only from Content-Length, so a body sent with
            // Transfer-Encoding: chunked is read here as empty and its chunks are left unread,
            // unlike an HTTP/1.1 server, which decodes chunked bodies.
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.get(0))];
            in.readFully(body);
            Response response;
            try {
                Request request = new Request(line[0], URI.create(line[1]), headers, new String(body, StandardCharsets.UTF_8));
                RECEIVED.add(request);
                Route route = ROUTES.getOrDefault(request.path, ROUTES.get(request.path.substring(0, request.path.lastIndexOf('/') + 1)));
                response = route == null ? null : route.handle(request);
                if (response == null) {
                    response = Response.text(404, "no such path: " + request.path);
                }
                StringBuilder seen = new StringBuilder("server <- " + request.method + " " + request.path);
                request.params.forEach((k, v) -> seen.append(' ').append(k).append('=').append(cut(v)));
                String type = request.header("Content-Type");
                if (type != null && !type.startsWith("application/x-www-form-urlencoded") && !request.body.isEmpty()) {
                    seen.append(" body ").append(cut(request.body));
                }
                System.out.println(seen);
            } catch (Exception e) {
                response = Response.text(500, String.valueOf(e));
            }
            // The reason phrase is always "OK" below 400 and "Error" from 400 up, not the standard
            // phrase for each status; a client that reads only the status code sees no difference.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " " + (response.status < 400 ? "OK" : "Error") + "\r\n");
            head.append("Content-Type: ").append(response.contentType).append("\r\n");
            // Every answer closes the connection after one request, unlike an HTTP/1.1 server,
            // which keeps a connection open for further requests by default.
            head.append("Content-Length: ").append(response.body.length).append("\r\nConnection: close\r\n");
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            OutputStream out = s.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(response.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }

    private static String cut(String text) {
        text = text.replace('\n', ' ');
        return text.length() > 60 ? text.substring(0, 60) + "..." : text;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
