/*
 * Holds the state of one subscription. It is filled either by Gson from a server JSON string or by
 * the factory methods from a purchase on the device. Gson matches JSON keys to field names, so
 * renaming a field changes what gets read, and fields missing from the JSON keep the defaults
 * below. The factories return one-entry lists so their results fit the list-based store and merge
 * code. createAlreadyOwnedSubscription builds the inactive, owned, local entry that
 * DataController's merge keeps when the network list lacks its sku.
 */
package com.sollezo.inappbilling.data;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionStatus {

    private static String TAG = SubscriptionStatus.class.getSimpleName();

    private int primaryKey = 0;

    // boolean values from subscriptionStatusJson or derived locally from account state

    private boolean subAlreadyOwned = false;
    /**
     * Set when a purchase on this device has the entry's sku, either by DataController's token
     * update or by createAlreadyOwnedSubscription.
     */
    private boolean isLocalPurchase =false;
    private boolean isSvrCheckRequired = false;

    // non boolean values from subscriptionStatusJson or derived locally from account state

    private String subscriptionStatusJson = null;
    private String sku = null;
    private String purchaseToken = null;

    //boolean values from subscriptionStatusJson

    private boolean isEntitlementActive = false;
    private boolean willRenew = false;
    private boolean isFreeTrial = false;
    private boolean isGracePeriod = false;
    private boolean isAccountHold = false;
    private boolean isAccountPaused = false;
    /**
     * Only counts together with a non-empty sharedId, in isSharedSubscriptionActive.
     */
    private boolean isShareActive = false;

    //non boolean values from subscriptionStatusJson or derived from subscriptionStatusJson

    private String sharedId = null;
    /**
     * Epoch milliseconds compared with the current time in isTimeExpired, so the default of 0
     * reads as expired.
     */
    private long activeUntilMillisec = 0;


    /**
     * Treats a fresh purchase as an active entitlement, takes renewal from isAutoRenewing and
     * clears hold, grace, owned and share; isLocalPurchase and activeUntilMillisec keep their
     * defaults.
     */
    public static List<SubscriptionStatus> createLocalSubscription(Purchase purchase){
        List<SubscriptionStatus> subscriptions = new ArrayList<>();

        SubscriptionStatus subscription = new SubscriptionStatus();
        subscription.setEntitlementActive(true);
        subscription.setWillRenew(purchase.isAutoRenewing());
        subscription.setSku(purchase.getSku());
        subscription.setAccountHold(false);
        subscription.setGracePeriod(false);
        subscription.setPurchaseToken(purchase.getPurchaseToken());
        subscription.setSubAlreadyOwned(false);
        subscription.setShareActive(false);
        subscriptions.add(subscription);

        return subscriptions;
    }


    /**
     * Builds an inactive entry flagged both already owned and local. When the device holds a
     * purchase for that sku, getSubscriptionPurchaseState turns such an entry into TRANSFER.
     */
    public static ArrayList<SubscriptionStatus> createAlreadyOwnedSubscription(String sku_gp, String purchaseToken){
        ArrayList<SubscriptionStatus> subscriptions = new ArrayList<>();
        SubscriptionStatus subscription = new SubscriptionStatus();
        subscription.setEntitlementActive(false);
        subscription.setSku(sku_gp);
        subscription.setPurchaseToken(purchaseToken);
        subscription.setSubAlreadyOwned(true);
        subscription.setLocalPurchase(true);
        subscription.setShareActive(false);
        subscriptions.add(subscription);

        return subscriptions;
    }


    /**
     * The input holds one object, which is returned as a one-entry list. A parse failure caught as
     * JsonSyntaxException returns null rather than an empty list, so callers must check for null.
     */
    public static List<SubscriptionStatus> listFromJsonString(String subscriptionStatusJson) {
        Gson gson = new Gson();
        List<SubscriptionStatus> statusList = new ArrayList<>();
        try {
            SubscriptionStatus status = gson.fromJson(subscriptionStatusJson, SubscriptionStatus.class);
            statusList.add(status);

        } catch (JsonSyntaxException e) {
            Log.e(TAG, "listFromJsonString  JsonSyntaxException = " + e.toString());
            return null;
        }
        return statusList;
    }

    public long getActiveUntilMillisec() {
        return activeUntilMillisec;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSharedId() {
        return sharedId;
    }

    public String getSku() {
        return sku;
    }

    public String getSubscriptionStatusJson() {
        return subscriptionStatusJson;
    }

    public boolean isAccountHold() {
        return isAccountHold;
    }

    public boolean isAccountPaused() {
        return isAccountPaused;
    }

    public boolean isEntitlementActive() {
        return isEntitlementActive;
    }

    public boolean isFreeTrial() {
        return isFreeTrial;
    }

    public boolean isGracePeriod() {
        return isGracePeriod;
    }

    public boolean isLocalPurchase() {
        return isLocalPurchase;
    }

    public boolean isShareActive() {
        return isShareActive;
    }

    public boolean isSubAlreadyOwned() {
        return subAlreadyOwned;
    }


    public boolean isSvrCheckRequired() {
        return isSvrCheckRequired;
    }

    public boolean isWillRenew() {
        return willRenew;
    }

    public void setAccountHold(boolean accountHold) {
        isAccountHold = accountHold;
    }

    public void setAccountPaused(boolean accountPaused) {
        isAccountPaused = accountPaused;
    }

    public void setActiveUntilMillisec(long activeUntilMillisec) {
        this.activeUntilMillisec = activeUntilMillisec;
    }

    public void setEntitlementActive(boolean entitlementActive) {
        isEntitlementActive = entitlementActive;
    }

    public void setFreeTrial(boolean freeTrial) {
        isFreeTrial = freeTrial;
    }

    public void setGracePeriod(boolean gracePeriod) {
        isGracePeriod = gracePeriod;
    }

    public void setLocalPurchase(boolean localPurchase) {
        isLocalPurchase = localPurchase;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setPurchaseToken(String productToken) {
        this.purchaseToken = productToken;
    }

    public void setShareActive(boolean shareActive) {
        isShareActive = shareActive;
    }

    public void setSharedId(String sharedSub) {
        this.sharedId = sharedSub;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSubAlreadyOwned(boolean subAlreadyOwned) {
        this.subAlreadyOwned = subAlreadyOwned;
    }

    public void setSubscriptionStatusJson(String subscriptionStatusJson) {
        this.subscriptionStatusJson = subscriptionStatusJson;
    }

    public void setSvrCheckRequired(boolean svrCheckRequired) {
        isSvrCheckRequired = svrCheckRequired;
    }

    public void setWillRenew(boolean willRenew) {
        this.willRenew = willRenew;
    }
}
