// Stand-in for the cloud-locate registration server (GcmConstants.APP_SERVER_URL), installed on StubServer.
// It keeps each e-mail address with the password hash it was registered with and the push token of
// each of its devices, and answers in the plain text that GcmRegister reads: "S-..." when the device
// is registered, "E-S100..." when the address is registered under another password, another "E-..."
// otherwise. It sends no push messages and commands no device.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RegistrationEndpoint {
    private static RegistrationEndpoint current;

    private final Map<String, String> passwords = new HashMap<>();
    /** Push tokens by address + " " + device id. */
    private final Map<String, String> tokens = new HashMap<>();

    static void install(StubServer server) {
        current = new RegistrationEndpoint();
        server.handle("app.example", "/registration/", current::handle);
    }

    /** The push token that the running server holds for user's device uuId, or null. */
    public static String tokenOf(String user, String uuId) {
        RegistrationEndpoint endpoint = current;
        synchronized (endpoint) {
            return endpoint.tokens.get(user.toLowerCase(Locale.ROOT) + " " + uuId);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = StubServer.multipartFields(exchange);
        String action = field(parts, "action");
        String user = field(parts, "user").toLowerCase(Locale.ROOT);
        String answer;
        if ("registerUserDevice".equals(action)) {
            answer = register(user, field(parts, "password"), field(parts, "uuId"), field(parts, "gcmToken"));
        } else if ("updateLastAccess".equals(action)) {
            answer = passwords.containsKey(user) ? "S-200 Last access noted" : "E-S200 Unknown address";
        } else {
            answer = "E-S900 Unknown action";
        }
        StubServer.reply(exchange, 200, "text/plain", answer);
    }

    private String register(String user, String password, String uuId, String token) {
        if (user.isEmpty() || password.isEmpty()) {
            return "E-S101 Address and password are required";
        }
        String known = passwords.get(user);
        if (known != null && !known.equalsIgnoreCase(password)) {
            return "E-S100 This address is registered with another password";
        }
        passwords.put(user, password);
        tokens.put(user + " " + uuId, token);
        return known == null ? "S-100 Device registered" : "S-101 Device registration updated";
    }

    private static String field(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }
}
