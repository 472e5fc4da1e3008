/*
 * Connects to Google Play Billing and publishes subscription data through LiveData. The ON_CREATE
 * handler builds the billing client and starts connecting. When setup reports OK, the controller
 * queries SKU details for the monthly and yearly SKUs and then the current subscription purchases,
 * posting them to skusWithSkuDetails, purchases and purchaseUpdateEvent. launchBillingFlow,
 * acknowledgePurchase, queryPurchases and querySkuDetails cast the client to BillingClientImpl and
 * work on its fields directly, mostly reporting back as Play Billing response codes. create must
 * run before those calls, since billingClient stays null until then.
 */
package com.sollezo.inappbilling.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import c.a.a.a.a0;
import c.a.a.a.e0;
import c.a.a.a.k;
import c.a.a.a.l;
import c.a.a.a.m;
import c.a.a.a.n;
import c.a.a.a.t;
import c.a.a.a.x;
import c.a.a.a.y;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sollezo.inappbilling.BillingConstants;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.inappbilling.ui.SingleLiveEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The controller is its own state listener, purchases listener and SKU details listener, so
 * connection results, purchase updates and SKU query results all come back to methods of this
 * class.
 */
public class BillingController implements LifecycleObserver, BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {
    private static String TAG = "BillingController";
    /**
     * Both the constructor and getInstance write this field, so constructing the class directly
     * replaces the instance that getInstance returns.
     */
    private static BillingController INSTANCE;

    // Billing response codes
    private static final int FEATURE_NOT_SUPPORTED = -2;
    /**
     * The values mirror Play Billing response codes and the switches below compare them with
     * billingResult.getResponseCode(), so they must not be renumbered.
     */
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_UNAVAILABLE = 2;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ERROR = 6;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /**
     * This starts as true, so isBillingSupported reports true until setup finishes.
     * onBillingSetupFinished sets it to false for every non-OK code.
     */
    private boolean billingSupported = true;

    /**
     * Holds the latest purchase list, or null when a query gave no list. It is written with
     * postValue, so updates may come from any thread and reach observers on the main thread.
     */
    public MutableLiveData<List<Purchase>> purchases;

    /**
     * Keyed by each SKU's getSku() value. It becomes an empty map after any non-OK details query, so it
     * never keeps details from an earlier success.
     */
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails;

    /**
     * It is posted with the same list as purchases, just before purchases.
     */
    public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent;

    private BillingClient billingClient;
    private Application mApplication;

    /**
     * The constructor only prepares the LiveData holders. No billing connection exists until
     * create runs.
     */
    public BillingController(Application application) {
        INSTANCE = this;
        mApplication = application;
        purchaseUpdateEvent = new SingleLiveEvent<>();
        this.purchases = new MutableLiveData<>();
        this.skusWithSkuDetails = new MutableLiveData<>();
    }

    /**
     * The application argument is used only when no instance exists yet. After that it is ignored.
     */
    public static BillingController getInstance(Application application) {
        if(INSTANCE == null) {
            INSTANCE = new BillingController(application);
        }
        return INSTANCE;
    }

    /**
     * Each call builds a new client and stores it in billingClient. Connection progress is
     * reported to onBillingSetupFinished, because this object is passed as the state listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        if(mApplication != null) {
            // Establish connection to billing client
            this.billingClient = new BillingClientImpl(true, mApplication, this);
            if(!billingClient.isReady()) {
                billingClient.startConnection(this);
            }
        } else {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
    }

    /**
     * This requires create to have run, because billingClient is dereferenced without a null
     * check. A client that is not ready is left untouched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if(billingClient.isReady()) {
            BillingClientImpl billingClient = (BillingClientImpl) this.billingClient;
            // Ends the connection to the billing service
            Objects.requireNonNull(billingClient);
            try {
                billingClient.d.a();
                if (billingClient.g != null) {
                    BillingClientImpl.a_2 serviceConnection = billingClient.g;
                    // Both fields change while holding the same lock object, so other code that
                    // locks on it sees them change together.
                    synchronized (serviceConnection.a) {
                        serviceConnection.c_4 = null;
                        serviceConnection.b = true;
                    }
                }
                // Unbinding happens only when both references are set. Clearing g afterwards means
                // a repeated teardown does not unbind a second time.
                if (billingClient.g != null && billingClient.f != null) {
                    billingClient.e.unbindService(billingClient.g);
                    billingClient.g = null;
                }
                billingClient.f = null;
                if (billingClient.o != null) {
                    billingClient.o.shutdownNow();
                    billingClient.o = null;
                }
            } catch (Exception exception) {
                String valueOf = String.valueOf(exception);
                c.c.b.b.g.h.b_2.e("BillingClient", valueOf.length() != 0 ? "There was an exception while ending connection: ".concat(valueOf) : new String("There was an exception while ending connection: "));
            } finally {
                // This assignment runs whether teardown succeeds or throws, after the exception
                // has been logged.
                billingClient.a = 3;
            }
        }
    }

    /**
     * Only OK starts the queries, with SKU details first and then purchases. queryPurchases can
     * block this callback's thread for up to 5000 ms. All other codes mark billing as unsupported
     * and are logged the same way.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int billingResponse = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (billingResponse) {
            case FEATURE_NOT_SUPPORTED:
                billingSupported = false;
                Log.e(TAG, "onBillingSetupFinished:" + billingResponse + " message:" + debugMessage);
                break;
            case BILLING_UNAVAILABLE:
                billingSupported = false;
                Log.e(TAG, "onBillingSetupFinished:" + billingResponse + " message:" + debugMessage);
                break;
            case OK:
                billingSupported = true;
                querySkuDetails();
                queryPurchases();
                break;
            default:
                billingSupported = false;
                Log.e(TAG, "onBillingSetupFinished:" + billingResponse + " message:" + debugMessage);
        }

    }

    /**
     * Nothing reconnects automatically after a disconnect. Callers must use
     * restartBillingConnection.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Returns a Play Billing response code. The checks run in order: client ready, subscriptions
     * support for "subs", update support when an old SKU is set, then extra-parameter support.
     * Each failure passes its result to client.c and returns at once. params must hold at least
     * one SkuDetails, because the first one is read unconditionally. The calling thread blocks for
     * up to 5000 ms while the buy intent is fetched.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        this.billingClient.isReady();
        BillingClientImpl client = (BillingClientImpl) this.billingClient;
        BillingResult billingResult;
        if (!client.isReady()) {
            billingResult = t.l;
            client.c(billingResult);
            return billingResult.getResponseCode();
        }
        Objects.requireNonNull(params);
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.addAll(params.f);
        // The first SKU sets the type checked below and is the main item of the purchase.
        SkuDetails skuDetails = skuDetailsList.get(0);
        String skuType = skuDetails.getType();
        if (skuType.equals("subs") && !client.h) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Current client doesn't support subscriptions.");
            billingResult = t.n;
            client.c(billingResult);
            return billingResult.getResponseCode();
        }
        boolean isSubscriptionUpdate = params.getOldSku() != null;
        if (isSubscriptionUpdate && !client.i) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Current client doesn't support subscriptions update.");
            billingResult = t.o;
            client.c(billingResult);
            return billingResult.getResponseCode();
        }
        // The flag stays true only if every SKU's c() value is non-empty. It is the same value
        // later sent as "skuPackageName".
        boolean allSkusHavePackageName = true;
        for (SkuDetails details : params.f) {
            if (details.c().isEmpty()) {
                allSkusHavePackageName = false;
                break;
            }
        }
        // Any one of these conditions means the request needs the extra-parameter path.
        boolean hasExtraParams = params.getVrPurchaseFlow() || params.a != null || params.d != null || params.getReplaceSkusProrationMode() != 0
                || allSkusHavePackageName;
        if (hasExtraParams && !client.j) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
            billingResult = t.h;
            client.c(billingResult);
            return billingResult.getResponseCode();
        }
        // skuNames is used only in the timeout and exception log messages. For two SkuDetails it
        // reads "A, B", where A and B are the two objects' string forms.
        String skuNames = "";
        for (int index = 0; index < skuDetailsList.size(); index++) {
            skuNames = skuNames + skuDetailsList.get(index);
            if (index < skuDetailsList.size() - 1) {
                skuNames = skuNames.concat(", ");
            }
        }
        Future<?> future;
        // When client.j is set, all options travel in the extras Bundle. Otherwise the request
        // object depends only on whether an old SKU is being replaced.
        if (client.j) {
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", client.b);
            if (params.getReplaceSkusProrationMode() != 0) {
                extras.putInt("prorationMode", params.getReplaceSkusProrationMode());
            }
            // TextUtils.isEmpty is true for both null and "", so an absent value leaves its key
            // out of the Bundle.
            if (!TextUtils.isEmpty(params.a)) {
                extras.putString("accountId", params.a);
            }
            if (!TextUtils.isEmpty(params.d)) {
                extras.putString("obfuscatedProfileId", params.d);
            }
            if (params.getVrPurchaseFlow()) {
                extras.putBoolean("vr", true);
            }
            if (!TextUtils.isEmpty(params.getOldSku())) {
                // The single old SKU is wrapped in a one-element list, because the key holds a
                // list.
                extras.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(params.getOldSku())));
            }
            if (!TextUtils.isEmpty(params.getOldSkuPurchaseToken())) {
                extras.putString("oldSkuPurchaseToken", params.getOldSkuPurchaseToken());
            }
            if (client.k && client.n) {
                extras.putBoolean("enablePendingPurchases", true);
            }
            if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                extras.putString("skuDetailsToken", skuDetails.b.optString("skuDetailsToken"));
            }
            if (!TextUtils.isEmpty(skuDetails.c())) {
                extras.putString("skuPackageName", skuDetails.c());
            }
            if (!TextUtils.isEmpty(null)) {
                extras.putString("accountName", null);
            }
            // The first SKU is the main item and the rest are listed by their getSku() value. For
            // example, three SKUs give a list of two.
            if (skuDetailsList.size() > 1) {
                ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                for (int index = 1; index < skuDetailsList.size(); index++) {
                    additionalSkus.add(skuDetailsList.get(index).getSku());
                }
                extras.putStringArrayList("additionalSkus", additionalSkus);
            }
            // If client.k is true the result is 9. If it is false and params.getVrPurchaseFlow() is
            // set the result is 7. Otherwise it is 6.
            int apiVersion = client.k ? 9 : params.getVrPurchaseFlow() ? 7 : 6;
            future = client.d(new l(client, apiVersion, skuDetails, skuType, params, extras), 5000L, null);
        } else {
            future = client.d(isSubscriptionUpdate ? new k(client, params, skuDetails)
                    : new n(client, skuDetails, skuType), 5000L, null);
        }
        try {
            // Waits at most 5000 ms. A timeout or cancellation reports t.m, and any other
            // exception reports t.l. Either way the method returns without starting an activity.
            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            int responseCode = c.c.b.b.g.h.b_2.a(buyIntentBundle, "BillingClient");
            String debugMessage = c.c.b.b.g.h.b_2.d(buyIntentBundle, "BillingClient");
            // A non-OK code from the Bundle becomes a BillingResult with the Bundle's debug
            // message. That result goes to onPurchasesUpdated on an object held by the client, and
            // the same code is returned.
            if (responseCode != OK) {
                c.c.b.b.g.h.b_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                BillingResult.Builder resultBuilder = BillingResult.newBuilder();
                resultBuilder.setResponseCode(responseCode);
                resultBuilder.setDebugMessage(debugMessage);
                billingResult = resultBuilder.build();
                client.d.b.a.onPurchasesUpdated(billingResult, null);
                return billingResult.getResponseCode();
            }
            // The PendingIntent and the result receiver are handed to ProxyBillingActivity, which
            // is started from the given activity. That activity must therefore be able to start
            // activities at that moment.
            Intent intent = new Intent(activity, ProxyBillingActivity.class);
            intent.putExtra("result_receiver", client.p);
            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
            activity.startActivity(intent);
        } catch (TimeoutException | CancellationException exception) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Time out while launching billing flow: ; for sku: " + skuNames
                    + "; try to reconnect");
            billingResult = t.m;
            client.c(billingResult);
            return billingResult.getResponseCode();
        } catch (Exception exception) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Exception while launching billing flow: ; for sku: " + skuNames
                    + "; try to reconnect");
            billingResult = t.l;
            client.c(billingResult);
            return billingResult.getResponseCode();
        }
        billingResult = t.k;
        return billingResult.getResponseCode();
    }

    /**
     * Only OK is handled. User cancellations and error codes are dropped without posting anything.
     * Both branches pass the list on unchanged, including null.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            return;
        }

        int responseCode = billingResult.getResponseCode();
        if (responseCode == OK) {
            if (purchases == null) {
                processPurchases(null);
            } else {
                processPurchases(purchases);
            }
        }
    }

    /**
     * This always returns false, so processPurchases publishes every list, even one equal to the
     * last.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchasesList) {
        return false;
    }

    /**
     * null is posted as it is, so observers must handle a null list. Acknowledgement status is
     * read only for non-null lists.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (isUnchangedPurchaseList(purchasesList)) {
            return;
        }
        purchaseUpdateEvent.postValue(purchasesList);
        this.purchases.postValue(purchasesList);
        if (purchasesList != null) {
            logAcknowledgementStatus(purchasesList);
        }
    }

    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        for (Purchase purchase : purchasesList) {
            purchase.isAcknowledged();
        }
    }

    /**
     * A null token throws. An empty token instead reaches the isEmpty branch below. The listener
     * ignores every result, so the caller never learns whether acknowledgement succeeded.
     */
    public void acknowledgePurchase(String purchaseToken) {
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        AcknowledgePurchaseParams params =
                new AcknowledgePurchaseParams(null);
        params.a = purchaseToken;
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // The acknowledgement result is not handled
            }
        };
        BillingClientImpl client = (BillingClientImpl) this.billingClient;
        BillingResult billingResult;
        if (!client.isReady()) {
            billingResult = t.l;
        } else if (TextUtils.isEmpty(params.getPurchaseToken())) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Please provide a valid purchase token.");
            billingResult = t.i;
        } else if (!client.k) {
            billingResult = t.b;
        } else {
            // A non-null return from client.d ends the method here, and any result arrives later
            // on the listener. Otherwise client.f() supplies the result, which goes to the
            // listener right away.
            if (client.d(new a0(client, params, listener), 30000L, new e0(listener)) != null) {
                return;
            }
            billingResult = client.f();
        }
        listener.onAcknowledgePurchaseResponse(billingResult);
    }

    /**
     * Only the "subs" type is queried, and the calling thread blocks for up to 5000 ms. Not ready,
     * timeout, exception and a result without a list all end with processPurchases(null), so
     * observers cannot tell failure from no result.
     */
    public void queryPurchases() {
        this.billingClient.isReady();
        BillingClientImpl client = (BillingClientImpl) this.billingClient;
        Purchase.PurchasesResult subscriptionResult;
        if (!client.isReady()) {
            subscriptionResult = new Purchase.PurchasesResult(t.l, null);
        } else if (TextUtils.isEmpty("subs")) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Please provide a valid SKU type.");
            subscriptionResult = new Purchase.PurchasesResult(t.g, null);
        } else {
            Future<?> future = client.d(new m(client, "subs"), 5000L, null);
            try {
                subscriptionResult = (Purchase.PurchasesResult) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException exception) {
                subscriptionResult = new Purchase.PurchasesResult(t.m, null);
            } catch (Exception exception) {
                subscriptionResult = new Purchase.PurchasesResult(t.j, null);
            }
        }
        if (subscriptionResult != null) {
            List<Purchase> purchasesList = subscriptionResult.getPurchasesList();
            if (purchasesList != null) {
                processPurchases(purchasesList);
                return;
            }
        }
        processPurchases(null);
    }

    /**
     * Tokens are acknowledged one at a time in list order. A null token throws and stops the rest,
     * and an empty list does nothing.
     */
    public void acknowledgeRegisteredPurchaseTokens(List<SubscriptionStatus> erroneousSubscriptionPurchaseTokens) {
        for (SubscriptionStatus status : erroneousSubscriptionPurchaseTokens) {
            acknowledgePurchase(status.getPurchaseToken());
        }
    }

    /**
     * The two SKUs are copied into an ArrayList for the request. This object is passed as the
     * listener, so asynchronous results arrive in onSkuDetailsResponse. The not-ready path and the
     * client.f() path instead call it directly with a null list.
     */
    public void querySkuDetails() {
        List<String> skuList = new ArrayList<>(Arrays.asList(BillingConstants.MONTHLY_SKU, BillingConstants.YEARLY_SKU));
        ArrayList<String> skuList2 = new ArrayList<>(skuList);
        BillingClientImpl client = (BillingClientImpl) this.billingClient;
        BillingResult billingResult;
        if (!client.isReady()) {
            billingResult = t.l;
        } else if (TextUtils.isEmpty("subs")) {
            c.c.b.b.g.h.b_2.e("BillingClient", "Please fix the input params. SKU type can't be empty.");
            billingResult = t.g;
        } else {
            if (client.d(new x(client, "subs", skuList2, null, this), 30000L, new y(this)) != null) {
                return;
            }
            billingResult = client.f();
        }
        onSkuDetailsResponse(billingResult, null);
    }

    /**
     * For OK, the map is keyed by getSku(), and a repeated SKU keeps the last entry. For example,
     * details for the monthly and yearly SKUs give a two-entry map, while OK with a null list
     * gives an empty map. A code missing from the switch is not logged but still reaches the
     * empty-map post below.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case SERVICE_DISCONNECTED:
                Log.e(TAG, "onSkuDetailsResponse SERVICE_DISCONNECTED: " + responseCode
                        + " message: " + debugMessage);
                break;
            case OK:
                if (skuDetailsList == null) {
                    this.skusWithSkuDetails.postValue(new HashMap<>());
                    return;
                }
                HashMap<String, SkuDetails> skuWithSkuDetails = new HashMap<>();
                for (SkuDetails details : skuDetailsList) {
                    skuWithSkuDetails.put(details.getSku(), details);
                }
                this.skusWithSkuDetails.postValue(skuWithSkuDetails);
                break;
            case USER_CANCELED:
                Log.e(TAG, "onSkuDetailsResponse USER_CANCELED: " + responseCode
                        + " message: " + debugMessage);
                break;
            case SERVICE_UNAVAILABLE:
                Log.e(TAG, "onSkuDetailsResponse SERVICE_UNAVAILABLE: " + responseCode
                        + " message: " + debugMessage);
                break;
            case BILLING_UNAVAILABLE:
                Log.e(TAG, "onSkuDetailsResponse BILLING_UNAVAILABLE: " + responseCode
                        + " message: " + debugMessage);
                break;
            case ITEM_UNAVAILABLE:
                Log.e(TAG, "onSkuDetailsResponse ITEM_UNAVAILABLE: " + responseCode
                        + " message: " + debugMessage);
                break;
            case DEVELOPER_ERROR:
                Log.e(TAG, "onSkuDetailsResponse DEVELOPER_ERROR: " + responseCode
                        + " message: " + debugMessage);
                break;
            case ERROR:
                Log.e(TAG, "onSkuDetailsResponse ERROR: " + responseCode
                        + " message: " + debugMessage);
                break;
            case ITEM_ALREADY_OWNED:
                Log.e(TAG, "onSkuDetailsResponse ITEM_ALREADY_OWNED: " + responseCode
                        + " message: " + debugMessage);
                break;
            case ITEM_NOT_OWNED:
                Log.e(TAG, "onSkuDetailsResponse ITEM_NOT_OWNED: " + responseCode
                        + " message: " + debugMessage);
                break;
            case FEATURE_NOT_SUPPORTED:
                Log.e(TAG, "onSkuDetailsResponse FEATURE_NOT_SUPPORTED: " + responseCode
                        + " message: " + debugMessage);
        }
        if (responseCode != OK) {
            this.skusWithSkuDetails.postValue(new HashMap<>());
        }

    }

    /**
     * Check the status of the <code>BillingClient</code>.  If this method returns <code>false</code>
     * it might be possible to recover by calling {@link BillingClient#startConnection(BillingClientStateListener) startConnection}.
     */
    public boolean isBillingReady() {
        if (this.billingClient == null) {
           return false;
        }
        return this.billingClient.isReady();
    }

    public boolean isBillingSupported() {
        return billingSupported;
    }

    /**
     * Connect <code>BillingClient</code> again in case of errors.
     * Does nothing if the <code>BillingClient</code> is already connected.
     */
    public void restartBillingConnection() {
        // Before create has run there is no client, so this returns without connecting.
        if (billingClient == null) {
            return;
        }
        if (!this.billingClient.isReady()) {
            this.billingClient.startConnection(this);
        }
    }
}
