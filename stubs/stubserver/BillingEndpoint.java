// Stand-in for the app's billing server (BillingConstants.BILLING_URL), installed on StubServer.
package stubserver;

public class BillingEndpoint {
    static void install(StubServer server) {
    }
}
