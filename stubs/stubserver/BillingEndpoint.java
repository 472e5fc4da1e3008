// Stand-in for the app's billing server (BillingConstants.BILLING_URL,
// api.example/inappbilling/billing.php), installed on StubServer. It answers the four actions
// ServerFunctionsImpl posts (form fields action, user_id, device_id, json) with the result codes
// and fields that ServerFunctionsImpl and SubscriptionStatus read. A purchase token counts as paid
// only when the Play Store stand-in (BillingStore) holds it, which only a test's own call can
// make so; any other token gets ER_BAD_PURCHASE_TOKEN. Registrations live in the endpoint made
// per start: register gives a paid token to the device that sends it first (OK_NEW with a new
// user id), answers that device again with OK_UPDATE, another device of the same user with
// OK_MULTI_DEVICE (a share it may add), and anyone else with WA_ALL_READY_OWNED.
package stubserver;

import com.android.vending.billing.BillingStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BillingEndpoint {
    /** How many devices besides the owner's may share one subscription. */
    static final int MAX_SHARES = 2;
    private static final long PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static BillingEndpoint current;

    private final Map<String, Registration> registrations = new HashMap<>();
    private int lastUserId;

    private static class Registration {
        String sku;
        String token;
        String userId;
        String deviceId;
        long activeUntil;
        final Set<String> sharedWith = new LinkedHashSet<>();
    }

    static void install(StubServer server) {
        current = new BillingEndpoint();
        server.handle("api.example", "/inappbilling/billing.php", current::handle);
    }

    /** Makes the running server hold the subscription as registered by that user's device. */
    public static void registerElsewhere(String sku, String token, String userId, String deviceId) {
        synchronized (current) {
            Registration registration = new Registration();
            registration.sku = sku;
            registration.token = token;
            registration.userId = userId;
            registration.deviceId = deviceId;
            registration.activeUntil = System.currentTimeMillis() + PERIOD_MILLIS;
            current.registrations.put(token, registration);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StubServer.formFields(exchange);
        JsonObject reply;
        try {
            JsonObject json = JsonParser.parseString(fields.get("json")).getAsJsonObject();
            reply = answer(fields.get("action"), fields.getOrDefault("user_id", ""), fields.get("device_id"),
                    json.get("purchaseToken").getAsString(), json.has("owner") ? json.get("owner").getAsString() : null);
        } catch (RuntimeException e) {
            reply = result("ER_0000", "bad request: " + e);
        }
        StubServer.reply(exchange, 200, "application/json; charset=utf-8", reply.toString());
    }

    private JsonObject answer(String action, String userId, String deviceId, String token, String owner) {
        Registration registration = registrations.get(token);
        if (BillingStore.paidSku(token) == null) {
            return result("ER_BAD_PURCHASE_TOKEN", "no payment for this purchase token");
        }
        switch (action) {
            case "register":
                if (registration == null) {
                    registration = new Registration();
                    registration.sku = BillingStore.paidSku(token);
                    registration.token = token;
                    registration.userId = String.valueOf(++lastUserId);
                    registration.deviceId = deviceId;
                    registration.activeUntil = System.currentTimeMillis() + PERIOD_MILLIS;
                    registrations.put(token, registration);
                    return withUser(result("OK_NEW", null), registration, true, null, false);
                } else if (registration.deviceId.equals(deviceId)) {
                    return withSubscription(result("OK_UPDATE", null), registration, true, null, false);
                } else if (registration.sharedWith.contains(deviceId)) {
                    return withSubscription(result("OK_UPDATE", null), registration, true, registration.userId, true);
                } else if (registration.userId.equals(userId)) {
                    return withSubscription(result("OK_MULTI_DEVICE", null), registration, false, registration.userId, false);
                }
                return result("WA_ALL_READY_OWNED", "the subscription is registered to another user");
            case "trasnferRegistration":
                if (registration == null) {
                    return result("ER_BAD_PURCHASE_TOKEN", "the subscription is not registered");
                } else if (registration.deviceId.equals(deviceId)) {
                    return result("ER_SAME_OWNER", "this device already owns the subscription");
                }
                registration.deviceId = deviceId;
                registration.sharedWith.remove(deviceId);
                return withUser(result("OK_TRANSFER", null), registration, true, null, false);
            case "addSharedSubscription":
            case "removeSharedSubscription":
                if (registration == null) {
                    return result("ER_BAD_PURCHASE_TOKEN", "the subscription is not registered");
                } else if (!registration.userId.equals(owner)) {
                    return result("ER_OWNER_MISMATCH", "the subscription has another owner");
                } else if (action.equals("removeSharedSubscription")) {
                    registration.sharedWith.remove(deviceId);
                    return withSubscription(result("OK_REMOVE", null), registration, false, owner, false);
                } else if (!registration.sharedWith.contains(deviceId) && registration.sharedWith.size() >= MAX_SHARES) {
                    return result("ER_MAXED_SHARES", "the subscription is shared with " + MAX_SHARES + " devices");
                }
                registration.sharedWith.add(deviceId);
                return withSubscription(result("OK_ADD", null), registration, true, owner, true);
            default:
                return result("ER_0000", "unknown action " + action);
        }
    }

    private static JsonObject result(String code, String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", code);
        if (reason != null) {
            reply.addProperty("reason", reason);
        }
        return reply;
    }

    private static JsonObject withUser(JsonObject reply, Registration registration, boolean entitled,
                                       String sharedId, boolean shareActive) {
        reply.addProperty("userid", registration.userId);
        return withSubscription(reply, registration, entitled, sharedId, shareActive);
    }

    /** The subscription as this device sees it, under SubscriptionStatus's field names. */
    private static JsonObject withSubscription(JsonObject reply, Registration registration, boolean entitled,
                                               String sharedId, boolean shareActive) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("sku", registration.sku);
        subscription.addProperty("purchaseToken", registration.token);
        subscription.addProperty("isEntitlementActive", entitled);
        subscription.addProperty("willRenew", entitled);
        subscription.addProperty("activeUntilMillisec", registration.activeUntil);
        subscription.addProperty("isFreeTrial", false);
        subscription.addProperty("isGracePeriod", false);
        subscription.addProperty("isAccountHold", false);
        subscription.addProperty("isAccountPaused", false);
        subscription.addProperty("isShareActive", shareActive);
        subscription.addProperty("sharedId", sharedId);
        reply.add("subscription", subscription);
        return reply;
    }
}
