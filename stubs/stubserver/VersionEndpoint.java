// Stand-in for the app's version server (CheckVersion, app-server.example/version/), installed on
// StubServer. It holds the latest app version and answers a POST of action=checkVersion with the
// version the app sent ("appver"): {"result":"OK_CURRENT"} when that is the latest or newer,
// {"result":"OK_UPDATE","latest":"<n>"} when it is older.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class VersionEndpoint {
    private static VersionEndpoint current;

    private int latest = 24;

    static void install(StubServer server) {
        current = new VersionEndpoint();
        server.handle("app-server.example", "/version/", current::handle);
    }

    /** Makes latest the newest version the running server knows. */
    public static void setLatestVersion(int latest) {
        synchronized (current) {
            current.latest = latest;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StubServer.formFields(exchange);
        int sent;
        try {
            sent = Integer.parseInt(fields.getOrDefault("appver", ""));
        } catch (NumberFormatException e) {
            sent = -1;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !"checkVersion".equals(fields.get("action")) || sent < 0) {
            StubServer.reply(exchange, 400, "text/plain", "bad request");
        } else if (sent >= latest) {
            StubServer.reply(exchange, 200, "application/json", "{\"result\":\"OK_CURRENT\"}");
        } else {
            StubServer.reply(exchange, 200, "application/json",
                    "{\"result\":\"OK_UPDATE\",\"latest\":\"" + latest + "\"}");
        }
    }
}
