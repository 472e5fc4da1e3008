/*
 * Merges subscription entries from a local store and a network source into one observable list,
 * and passes writes on to the source that handles them. The constructor registers the sources with
 * the mediators. Local emissions replace the merged list as they are. Network emissions go through
 * updateSubscriptionsFromNetwork, which combines them with the current list and the billing
 * controller's purchases, asks the controller to acknowledge registered tokens, then writes the
 * result to the local store. The current merged value is the shared state that the query methods
 * and registerSubscription read.
 */
package com.sollezo.inappbilling.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.android.billingclient.api.Purchase;
import com.sollezo.inappbilling.AppExecutors;
import com.sollezo.inappbilling.billing.BillingController;
import com.sollezo.inappbilling.data.local.LocalDataSource;
import com.sollezo.inappbilling.data.network.NetworkDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class DataController {

    private static String TAG = DataController.class.getSimpleName();

    private  static DataController INSTANCE;
    private Executor executor;
    private LocalDataSource localDataSource;
    private NetworkDataSource networkDataSource;
    private BillingController billingController;

    public MediatorLiveData<List<SubscriptionStatus>> subscriptions = new MediatorLiveData<>();
    public MediatorLiveData<String> networkResponse = new MediatorLiveData<>();


    /**
     * Builds the instance with the diskIO executor on the first call only; arguments passed to
     * later calls are ignored.
     */
    public static DataController getInstance(AppExecutors appExecutors, LocalDataSource localDataSource, NetworkDataSource networkDataSource, BillingController billingController){
        if(INSTANCE == null){
            INSTANCE = new DataController(appExecutors.diskIO,localDataSource,networkDataSource, billingController);
        }
        return INSTANCE;
    }

    public DataController(Executor executor, LocalDataSource localDataSource , NetworkDataSource networkDataSource, BillingController billingController){
        this.executor = executor;
        this.localDataSource = localDataSource;
        this.networkDataSource = networkDataSource;
        this.billingController = billingController;

        // The network response string is passed through unchanged.
        networkResponse.addSource(networkDataSource.networkResponse, networkPackage -> DataController.this.networkResponse.setValue(networkPackage));
        // A local emission replaces the merged list outright, with no merge against network data
        // or purchases.
        subscriptions.addSource(localDataSource.subscriptions, localSubData -> DataController.this.subscriptions.setValue(localSubData));
        subscriptions.addSource(networkDataSource.subscriptions, DataController.this::updateSubscriptionsFromNetwork);
    }

    /**
     * Builds a new list from the network entries, after updateLocalPurchaseTokens has flagged them
     * in place, plus local entries that the network lacks. A local entry is kept only if it is
     * flagged already owned and local, a device purchase matches both its sku and its token, and
     * no network entry has that sku. Example: local sku S with token T, a purchase S/T and a
     * network list without S gives the network entries plus that local entry.
     */
    private List<SubscriptionStatus> mergeSubscriptionsAndPurchases(List<SubscriptionStatus> localSubscriptions, List<SubscriptionStatus> networkSubscriptions, List<Purchase> purchases){
        List<SubscriptionStatus> mergedSubscriptions = new ArrayList<>();
        // Flags the network entries in place before they are copied, so the merged list carries
        // the updated local-purchase flags and tokens.
        if(purchases != null){updateLocalPurchaseTokens(networkSubscriptions,purchases);}
        if(networkSubscriptions != null){mergedSubscriptions.addAll(networkSubscriptions);}

        //Keep already owned subscriptions purchased on this device whose sku is missing from the network list
        if(purchases!= null && localSubscriptions != null){
            for (SubscriptionStatus localSub:localSubscriptions) {
                if(localSub.isSubAlreadyOwned() && localSub.isLocalPurchase()) {
                    for (Purchase p : purchases) {
                        if (Objects.equals(p.getSku(), localSub.getSku()) && Objects.equals(p.getPurchaseToken(), localSub.getPurchaseToken())) {
                            boolean hasNetworkSku = false;
                            for (SubscriptionStatus networkSub : networkSubscriptions){
                                if(Objects.equals(networkSub.getSku(), localSub.getSku())){
                                    hasNetworkSku = true;
                                }
                            }
                            if(!hasNetworkSku){mergedSubscriptions.add(localSub);}
                        }
                    }
                }
            }
        }
        return mergedSubscriptions;
    }

    /**
     * Marks each network entry as a local purchase when some purchase has its sku, taking that
     * purchase's getPurchaseToken() as token; the last match wins. The token is only written when the flag flips.
     * For example, an entry already flagged local keeps its old token even if the purchase token
     * differs. Returns whether any entry changed.
     */
    private boolean updateLocalPurchaseTokens(List<SubscriptionStatus> networkSubscriptions, List<Purchase> purchases){
        boolean doUpdate = false;
        for (SubscriptionStatus subscriptionStatus: networkSubscriptions) {
            // With no matching purchase this stays the entry's own token, so a flip to false
            // writes the same token back.
            String token = subscriptionStatus.getPurchaseToken();
                boolean updatedIsLocalPurchase = false;
                for(Purchase p: purchases) {
                    if (Objects.equals(subscriptionStatus.getSku(), p.getSku())) {
                        updatedIsLocalPurchase = true;
                        token = p.getPurchaseToken();
                    }
                }
                if(subscriptionStatus.isLocalPurchase() != updatedIsLocalPurchase){
                    doUpdate = true;
                    subscriptionStatus.setLocalPurchase(updatedIsLocalPurchase);
                    subscriptionStatus.setPurchaseToken(token);
            }
        }
        return doUpdate;
    }

    public void addSharedSubscription(String sku_gp, String purchaseToken, String sharedSub){
        networkDataSource.addSharedSubscription(sku_gp,purchaseToken,sharedSub);
    }

    public void deleteAllSubscriptions(){
        localDataSource.deleteAll();
    }

    /**
     * Reads the store's LiveData directly, which holds null until a value has been set.
     */
    public List<SubscriptionStatus> getLocalSubscription(){
        return localDataSource.getAllSubscriptions().getValue();
    }

    public LiveData<List<SubscriptionStatus>> getSubscriptions(){
        return subscriptions;
    }

    /**
     * True when any entry in the merged list has an active entitlement; a null or empty value
     * gives false.
     */
    public boolean hasActiveSubscriptions(){
        if(subscriptions == null || subscriptions.getValue()==null || subscriptions.getValue().isEmpty()){
            return false;
        }else {
            for (SubscriptionStatus s : subscriptions.getValue()) {
                if (s.isEntitlementActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSubscriptions(){
        return !(subscriptions == null || subscriptions.getValue() == null || subscriptions.getValue().isEmpty());
    }

    public void insertSubscriptions(List<SubscriptionStatus> subscriptionStatuses){
        localDataSource.insert(subscriptionStatuses);
    }

    /**
     * isShared ends as the isShareActive flag of the last entry in the merged list, or false when
     * the list is null or empty, and it is sent with the registration.
     */
    public void registerSubscription(String sku_gp, String purchaseToken){

        boolean isShared = false;
        if(subscriptions != null && subscriptions.getValue()!=null) {
            for (SubscriptionStatus s: subscriptions.getValue()) {
                isShared = s.isShareActive();
            }
        }
        networkDataSource.registerSubscription(sku_gp,purchaseToken, isShared);
    }

    public void removeSharedSubscription(String sku_gp, String purchaseToken, String sharedSub){
        networkDataSource.removeSharedSubscription(sku_gp,purchaseToken,sharedSub);
    }

    public void transferSubscription(String sku_gp, String purchaseToken){
        networkDataSource.transferSubscription(sku_gp, purchaseToken);
    }

    public void updateSubscriptions(List<SubscriptionStatus> subscriptionStatuses){
        localDataSource.updateSubscriptions(subscriptionStatuses);
    }


    /**
     * Runs for each network emission and treats the current merged list as the local side.
     * setValue comes first, so the store update on the last line writes the merged list and not
     * the previous one. Because setValue is used, this has to run on the main thread.
     */
    public void updateSubscriptionsFromNetwork(List<SubscriptionStatus> networkSubscriptions) {

        List<SubscriptionStatus> localSubscriptions = subscriptions.getValue();
        List<Purchase> purchases = billingController.purchases.getValue();

        subscriptions.setValue(mergeSubscriptionsAndPurchases(localSubscriptions,networkSubscriptions,purchases));

        // The controller receives the network list as emitted, not the merged one.
        billingController.acknowledgeRegisteredPurchaseTokens(networkSubscriptions);

        updateSubscriptions(subscriptions.getValue());

    }

}
