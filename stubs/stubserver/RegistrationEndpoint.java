// Stand-in for the cloud-locate registration server (GcmConstants.APP_SERVER_URL), installed on StubServer.
package stubserver;

public class RegistrationEndpoint {
    static void install(StubServer server) {
    }
}
