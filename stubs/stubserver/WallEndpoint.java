// Stand-in for the intruder wall server (wall.example, app-server.example/mr1-3.php, connectivity.example), installed on StubServer.
// The wall keeps the posted photos in memory, by the id of the device that posted them.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WallEndpoint {
    private static class Photo {
        final int id;
        final String device;
        final byte[] image;

        Photo(int id, String device, byte[] image) {
            this.id = id;
            this.device = device;
            this.image = image;
        }
    }

    /** Oldest first. */
    private final List<Photo> photos = new ArrayList<>();
    private int nextId = 1;

    static void install(StubServer server) {
        WallEndpoint wall = new WallEndpoint();
        server.handle("wall.example", "/intruders.php", wall::intruders);
        server.handle("app-server.example", "/mr", wall::mostRecent);
        server.handle("connectivity.example", "/con_check.html",
                exchange -> StubServer.reply(exchange, 200, "text/html", "<html><body>OK</body></html>"));
    }

    /** POST: "action" upload (with "picture") or remove, for the device "uuId". GET: the wall page, or one photo. */
    private synchronized void intruders(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, byte[]> fields = StubServer.multipartFields(exchange);
            String action = text(fields.get("action"));
            String device = text(fields.get("uuId"));
            byte[] picture = fields.get("picture");
            if (device.isEmpty()) {
                StubServer.reply(exchange, 400, "text/plain", "no device id");
            } else if (action.equals("upload") && picture != null && picture.length > 0) {
                photos.add(new Photo(nextId++, device, picture));
                StubServer.reply(exchange, 200, "text/plain", "posted");
            } else if (action.equals("remove")) {
                int before = photos.size();
                photos.removeIf(photo -> photo.device.equals(device));
                StubServer.reply(exchange, 200, "text/plain", "removed " + (before - photos.size()));
            } else {
                StubServer.reply(exchange, 400, "text/plain", "bad request");
            }
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.startsWith("photo=")) {
            for (Photo photo : photos) {
                if (query.equals("photo=" + photo.id)) {
                    serve(exchange, photo);
                    return;
                }
            }
            StubServer.reply(exchange, 404, "text/plain", "no such photo");
            return;
        }
        StringBuilder page = new StringBuilder("<html><head><title>Intruder wall</title></head><body><h1>Intruder wall</h1>\n");
        if (photos.isEmpty()) {
            page.append("<p>No photos yet.</p>\n");
        }
        for (int i = photos.size() - 1; i >= 0; i--) {
            page.append("<img src=\"intruders.php?photo=").append(photos.get(i).id).append("\">\n");
        }
        StubServer.reply(exchange, 200, "text/html", page.append("</body></html>").toString());
    }

    /** /mr1.php is the newest photo, /mr2.php and /mr3.php the two before it. */
    private synchronized void mostRecent(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.matches("/mr[1-3]\\.php")) {
            int index = photos.size() - (path.charAt(3) - '0');
            if (index >= 0) {
                serve(exchange, photos.get(index));
                return;
            }
        }
        StubServer.reply(exchange, 404, "text/plain", "no such photo");
    }

    private static void serve(HttpExchange exchange, Photo photo) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(photo.image));
        StubServer.reply(exchange, 200, type == null ? "application/octet-stream" : type, photo.image);
    }

    private static String text(byte[] field) {
        return field == null ? "" : new String(field, StandardCharsets.UTF_8);
    }
}
