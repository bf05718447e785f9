/*
 * A working replacement of the notepad app's sync server: a small HTTP server on this machine that
 * keeps, for each account e-mail, the notes and categories the app uploads, and hands them back.
 * It keeps them in memory while it runs. Plain JDK only.
 *
 * Start: java -cp target/classes syncserver.SyncServer [port]      (port 8765 by default)
 *
 * Requests name the account with the query parameter email:
 *   POST /register   makes the account if it is new
 *   POST /upload     body: one record per line, fields form-encoded (URLEncoder, UTF-8);
 *                    kind=note or kind=category and id key the record; a record replaces the one
 *                    with the same key, and a note with note_status=2 is removed instead
 *   GET  /download   every record the account holds, one per line
 * An account that never registered gets 404.
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SyncServer {
    private final HttpServer server;
    /** Account e-mail to its records, keyed "kind:id", each kept as the line it came in. */
    private final Map<String, Map<String, String>> accounts = new HashMap<>();

    public SyncServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new SyncServer(port).start();
        System.out.println("Sync server listening on http://localhost:" + port);
    }

    /** Fields of one form-encoded line. */
    static Map<String, String> decode(String line) {
        Map<String, String> fields = new HashMap<>();
        if (line == null)
            return fields;
        for (String pair : line.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String email = decode(exchange.getRequestURI().getRawQuery()).get("email");
        Map<String, String> records = accounts.get(email);
        StringBuilder reply = new StringBuilder();
        int status = 200;
        if (path.equals("/register") && email != null) {
            if (records == null)
                accounts.put(email, new LinkedHashMap<>());
        } else if (records == null) {
            status = 404;
        } else if (path.equals("/upload")) {
            BufferedReader body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String line;
            while ((line = body.readLine()) != null) {
                if (line.isEmpty())
                    continue;
                Map<String, String> fields = decode(line);
                String key = fields.get("kind") + ":" + fields.get("id");
                if ("2".equals(fields.get("note_status")))
                    records.remove(key);
                else
                    records.put(key, line);
            }
        } else if (path.equals("/download")) {
            for (String line : records.values())
                reply.append(line).append('\n');
        } else {
            status = 404;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();
    }
}
