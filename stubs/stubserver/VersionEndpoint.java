// Stand-in for the app's version server (CheckVersion), installed on StubServer.
package stubserver;

public class VersionEndpoint {
    static void install(StubServer server) {
    }
}
