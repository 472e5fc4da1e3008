// Stand-in for the intruder wall server (wall.example, app-server.example/mr1-3.php, connectivity.example), installed on StubServer.
package stubserver;

public class WallEndpoint {
    static void install(StubServer server) {
    }
}
