/*
 * Static helpers that turn Play Billing purchases on the device and subscription status entries
 * into decisions. Lookups such as getPurchaseForSku and subscriptionForSku return the first entry
 * matching a sku. The boolean predicates test the flags of one entry and treat null as false,
 * except isTimeExpired, which treats null as expired. getSubscriptionPurchaseState combines both
 * lookups with those predicates to pick a purchase action for one sku. getSubscriptionStatusState
 * reads the first status entry to pick a display state. Every method works only on its arguments,
 * so no call order is needed.
 */
package com.sollezo.inappbilling.billing;

import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.sollezo.inappbilling.BillingConstants;
import com.sollezo.inappbilling.data.SubscriptionPurchaseState;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.inappbilling.data.SubscriptionStatusState;

import java.util.Date;
import java.util.List;

public class BillingUtilities {

    private static String TAG = BillingUtilities.class.getSimpleName();


    /**
     * True exactly when getPurchaseForSku finds a purchase, so a null list or an unmatched sku
     * gives false.
     */
    public static boolean deviceHasGooglePlaySubscription(List<Purchase> purchases, String sku_gp){
        return getPurchaseForSku(purchases,sku_gp)!=null;
    }

    /**
     * Returns the first purchase whose getSku() equals sku_gp. Returns null when nothing matches or the
     * list is null.
     */
    public static Purchase getPurchaseForSku(List<Purchase> purchases, String sku_gp) {
        if (purchases != null) {
            for (Purchase p : purchases) {
                if (p.getSku().equals(sku_gp)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Returns the sku of the first entry only, because the loop body returns on its first pass; a
     * null or empty list gives null.
     */
    public static String getSkuFromSubscription(List<SubscriptionStatus> subscriptions){
        if(subscriptions != null && !subscriptions.isEmpty()) {
            for (SubscriptionStatus s : subscriptions) {
                return s.getSku();
            }
        }
        return null;
    }

    /**
     * Decides the action for one sku from whether the device holds a purchase for it and from the
     * flags of the entry with that sku. The checks run in a fixed order, so an entry that is both
     * already owned and shared yields TRANSFER: isStatusActive rejects owned entries, and transfer
     * is tested before shared. Example: a device purchase for the monthly sku and an entry that is
     * entitled, not shared, not in grace and needs no server check gives OWN. The same entry with
     * grace set gives RELEASE.
     */
    public static SubscriptionPurchaseState getSubscriptionPurchaseState(String sku, List<Purchase> purchases, List<SubscriptionStatus> subscriptions) {
            boolean deviceHasSub = BillingUtilities.deviceHasGooglePlaySubscription(purchases,sku);
            Purchase purchase = BillingUtilities.getPurchaseForSku(purchases, sku);
            // Null when the list is null or no entry carries this sku; the branches below rely on
            // that.
            SubscriptionStatus status = BillingUtilities.subscriptionForSku(subscriptions, sku);
            if (deviceHasSub) {
                if(isStatusActive(status)){
                    // An active share takes precedence over the grace check and gives REMOVE.
                    if (isSharedSubscriptionActive(status)) {
                        return SubscriptionPurchaseState.REMOVE;
                    } else if (!status.isGracePeriod()) {
                        return SubscriptionPurchaseState.OWN;
                    }else{
                        return SubscriptionPurchaseState.RELEASE;
                    }
                }else{
                    // Reached when isStatusActive fails, for example when the entitlement is
                    // inactive, a server check is required or the entry is already owned.
                    if (status == null) {
                        //server unknown
                        //user should not be able to subscribe in this state
                        return SubscriptionPurchaseState.OWN;
                    }else if (isTransferRequired(status)) {
                        return SubscriptionPurchaseState.TRANSFER;
                    } else if(isSharedSubscription(status)){
                        // Only reached when the entry is not already owned; since the entry is not
                        // active here, a non-empty shared id gives ADD even if isShareActive is
                        // set.
                        return SubscriptionPurchaseState.ADD;
                    } else if (status.isAccountHold()) {
                        return SubscriptionPurchaseState.RELEASE;
                    }else if (status.isAccountPaused()) {
                        return SubscriptionPurchaseState.UNPAUSE;
                    } else {
                        return SubscriptionPurchaseState.BUY;
                    }
                }
            } else{
                //NO DEVICE SUB
                if (isAccountHold(status)) {
                    //A missing devices subscription to Hold is a WARNING user must be made aware
                    return SubscriptionPurchaseState.RELEASE;
                } else {
                    // Without a device purchase only an account hold changes the outcome, so a
                    // null status or any other flags give BUY.
                    return SubscriptionPurchaseState.BUY;
                }
            }
    }

    /**
     * Maps the first entry to a display state, and any sku other than the monthly or yearly
     * constants gives EXPIRED. Grace is tested before everything else, and an active entitlement
     * that will not renew reads as CANCELLED before ACTIVE is considered. Example: entitled,
     * willRenew false and no hold gives CANCELLED. With willRenew true it gives ACTIVE, or
     * SVR_CHECK_REQ when a server check is required.
     */
    public static SubscriptionStatusState getSubscriptionStatusState(List<SubscriptionStatus> subscriptions){

        if (subscriptions != null && !subscriptions.isEmpty()) {
            // only the first entry is checked
            for (SubscriptionStatus subscriptionStatus : subscriptions) {
                if (BillingConstants.MONTHLY_SKU.equals(subscriptionStatus.getSku()) | BillingConstants.YEARLY_SKU.equals(subscriptionStatus.getSku())) {
                    // An entry flagged already owned reads as EXPIRED whatever its other flags.
                    if(!subscriptionStatus.isSubAlreadyOwned()) {
                        if (subscriptionStatus.isGracePeriod()) {
                            return SubscriptionStatusState.GRACE;
                            //isActive could still be true!
                        } else if (subscriptionStatus.isEntitlementActive() && !subscriptionStatus.isWillRenew() && !subscriptionStatus.isAccountHold()) {
                            return SubscriptionStatusState.CANCELLED;
                        } else if (subscriptionStatus.isEntitlementActive() && !subscriptionStatus.isSvrCheckRequired()) {
                            return SubscriptionStatusState.ACTIVE;
                        } else if (subscriptionStatus.isSvrCheckRequired()) {
                            return SubscriptionStatusState.SVR_CHECK_REQ;
                        } else if (subscriptionStatus.isAccountPaused()) {
                            return SubscriptionStatusState.PAUSED;
                        } else if (subscriptionStatus.isAccountHold()) {
                            return SubscriptionStatusState.ONHOLD;
                        } else {
                            //NOT GRACE not Active not SVR Check Required not PAUSED not onHOLD
                            return SubscriptionStatusState.EXPIRED;
                        }
                    }else{
                        return SubscriptionStatusState.EXPIRED;
                    }
                }
                return SubscriptionStatusState.EXPIRED;
            }
        }
        return SubscriptionStatusState.EXPIRED;
    }


    /**
     * True when any entry's token equals the given token; a null list gives false.
     */
    public static boolean hasPurchaseToken(List<SubscriptionStatus> subscriptions, String purchaseToken){
        if(subscriptions!=null){
            for(SubscriptionStatus s: subscriptions){
                if(s.getPurchaseToken().equals(purchaseToken)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAccountHold(SubscriptionStatus subscriptionStatus){
        if(subscriptionStatus == null){return false;}
        if(subscriptionStatus.isAccountHold()){
            return true;
        }
        return false;
    }



    /**
     * Grace only counts while the entitlement is active and the entry is not flagged already
     * owned.
     */
    public static boolean isGracePeriod(@Nullable SubscriptionStatus status){
        return status!=null &&
                status.isEntitlementActive() &&
                status.isGracePeriod() &&
                !status.isSubAlreadyOwned();
    }

    /**
     * True for an active, not already owned entry whose sku is the monthly constant; isYearlySku
     * runs the same test against the yearly constant.
     */
    public static boolean isMonthlySku(@Nullable SubscriptionStatus status){
        return status!=null &&
                status.isEntitlementActive() &&
                BillingConstants.MONTHLY_SKU.equals(status.getSku()) &&
                !status.isSubAlreadyOwned();
    }

    /**
     * A null or empty shared id means not shared; isSharedSubscriptionActive adds the
     * isShareActive flag on top of this test.
     */
    public static boolean isSharedSubscription(@Nullable SubscriptionStatus subscriptionStatus) {
        return (subscriptionStatus != null &&
                subscriptionStatus.getSharedId() != null &&
                !subscriptionStatus.getSharedId().isEmpty());
    }

    public static boolean isSharedSubscriptionActive(@Nullable SubscriptionStatus subscriptionStatus) {
        return (subscriptionStatus != null &&
                subscriptionStatus.getSharedId() != null &&
                !subscriptionStatus.getSharedId().isEmpty() &&
                subscriptionStatus.isShareActive());
    }

    /**
     * Because | binds tighter than &&, the two sku tests form one operand. The entry must be
     * entitled, carry the monthly or yearly sku, need no server check and not be flagged already
     * owned.
     */
    public static boolean isStatusActive(@Nullable SubscriptionStatus status){
        return status!=null &&
                status.isEntitlementActive() &&
                (BillingConstants.MONTHLY_SKU.equals(status.getSku()))
                | (BillingConstants.YEARLY_SKU.equals(status.getSku()))
                && !status.isSvrCheckRequired() &&
                !status.isSubAlreadyOwned();
    }

    /**
     * True when the first entry is entitled, set not to renew and not already owned; a null first
     * entry gives false.
     */
    public static boolean isSubscriptionRestore(List<SubscriptionStatus> subscriptions){
        if ((subscriptions != null && !subscriptions.isEmpty())){
            // only the first entry is checked
            for (SubscriptionStatus subscriptionStatus:subscriptions) {
                if(subscriptionStatus!=null &&
                        subscriptionStatus.isEntitlementActive() &&
                        !subscriptionStatus.isWillRenew() &&
                        !subscriptionStatus.isSubAlreadyOwned()){
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Compares the wall clock in epoch milliseconds with activeUntilMillisec. An entry left at the
     * default of 0 is therefore expired, and a null entry is logged and treated as expired.
     */
    public static boolean isTimeExpired(SubscriptionStatus current){
        if(current!=null){
            return (new Date().getTime() > current.getActiveUntilMillisec());
        }
        Log.e(TAG,"isTimeExpired current returning true subscription is null");
        return true;
    }



    /**
     * A transfer is required exactly when the entry is flagged already owned; null gives false.
     */
    public static boolean isTransferRequired(SubscriptionStatus status){
        if (status != null) {
            return status.isSubAlreadyOwned();
        }
        return false;
    }

    public static boolean isYearlySku(@Nullable SubscriptionStatus status){
        return status!=null &&
                status.isEntitlementActive() &&
                BillingConstants.YEARLY_SKU.equals(status.getSku()) &&
                !status.isSubAlreadyOwned();
    }


    /**
     * True when an entry for the sku exists and its entitlement is active; all other flags are
     * ignored.
     */
    public static boolean serverHasSubscription(List<SubscriptionStatus> subscriptions, String sku_gp){
        SubscriptionStatus subscriptionStatus = BillingUtilities.subscriptionForSku(subscriptions,sku_gp);
        return (subscriptionStatus!=null && subscriptionStatus.isEntitlementActive());
    }

    /**
     * Returns the first entry whose sku equals the argument and skips entries with a null sku; a
     * null list or no match gives null.
     */
    public static SubscriptionStatus subscriptionForSku(List<SubscriptionStatus> subscriptions, String sku) {
        if (subscriptions != null) {
            for (SubscriptionStatus subscriptionStatus : subscriptions) {
                if (subscriptionStatus.getSku()!=null && subscriptionStatus.getSku().equals(sku)) {
                    return subscriptionStatus;
                }
            }
        }
        return null;
    }


}
