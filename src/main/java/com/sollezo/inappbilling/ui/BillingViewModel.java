/*
 * Decides what should happen when the user asks for the monthly or yearly plan, and hands the
 * outcome to the UI as events. buyMonthly and buyYearly each work out a purchase state for both
 * plans from the device's Play purchases and the server's subscription list. Depending on that
 * state they either post an event or call buy(). The possible events open the Play subscriptions
 * page, add or remove a share, or start a transfer. buy() cross-checks device and server ownership
 * and decides whether the other plan is being replaced. It then builds a single-sku
 * BillingFlowParams and posts it on buyEvent. No billing call is made here; the LiveData read by
 * these methods is shared with the App's controllers.
 */
package com.sollezo.inappbilling.ui;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sollezo.inappbilling.App;
import com.sollezo.inappbilling.BillingConstants;
import com.sollezo.inappbilling.billing.BillingUtilities;
import com.sollezo.inappbilling.data.SubscriptionPurchaseState;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.intruderdetect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingViewModel extends AndroidViewModel
{
   private static String TAG = BillingViewModel.class.getSimpleName();
   
   private App mApplication;
   /**
    * Receives the finished purchase parameters from buy(); it is created in the constructor, so it
    * is non-null once construction ends.
    */
   public SingleLiveEvent<BillingFlowParams> buyEvent;
   public SingleLiveEvent<String> openPlayStoreSubscriptionsEvent = new SingleLiveEvent<>();
   /**
    * Same object the billing controller exposes; getValue() returns whatever that controller last
    * set.
    */
   private MutableLiveData<List<Purchase>> purchases;
   public SingleLiveEvent<SubscriptionStatus> transferEvent;
   public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent;
   /**
    * Server-side subscription list obtained from the data controller, read together with purchases
    * to judge ownership.
    */
   private LiveData<List<SubscriptionStatus>> subscriptions;
   public SingleLiveEvent<SubscriptionStatus> addShareEvent;
   public SingleLiveEvent<SubscriptionStatus> removeShareEvent;
   
   /**
    * Sku details keyed by sku, taken from the billing controller; buy() looks up the new sku here.
    */
   public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails;
   
   
   
   /**
    * Posts purchase parameters for newSubSku on buyEvent, replacing oldSubSku when that is
    * allowed. It returns without posting when ownership is already recorded or when the sku has no
    * details.
    */
   private void buy(String newSubSku, String oldSubSku)
   {
      // Ownership is checked on both sides, the server record and the device's Play purchases, and
      // the four combinations choose the branch below.
      boolean isServerSubscribe= BillingUtilities.serverHasSubscription(subscriptions.getValue(), newSubSku);
      boolean isPurchaseSubscribe= BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), newSubSku);
      
      // Device and server both own the sku, so nothing is bought. If only the device owns it, a
      // toast is shown and the method carries on.
      if(isPurchaseSubscribe && isServerSubscribe)
      {
         return;
      }
      else if (isPurchaseSubscribe && !isServerSubscribe)
      {
         //You are not the owner
         Toast.makeText(mApplication, mApplication.getResources().getString(R.string.er_not_primary_device), Toast.LENGTH_LONG).show();
      }
      else if (!isPurchaseSubscribe && isServerSubscribe)
      {
         // Server-only ownership also ends the method without posting anything.
         return;
         //Raise dialog Subscription mismatch. "The service says you are subscribed to Monthly, yet we have no record of it on this device with Google Play. Would you like to attempt to transfer the subscription?"
      }
      
      // An old sku that fails isOldSkuReplaceable is dropped, so the flow becomes a plain new
      // purchase instead of a replacement.
      if (!isOldSkuReplaceable(subscriptions.getValue(), purchases.getValue(), oldSubSku))
      {
         oldSubSku=null;
      }
      
      // Both checks compare with ==. buyMonthly and buyYearly pass the BillingConstants fields
      // themselves, so identical skus arrive as the same instance.
      if(newSubSku == oldSubSku)
      {
         oldSubSku = null;
      }
      else if (BillingConstants.YEARLY_SKU == newSubSku && BillingConstants.MONTHLY_SKU == oldSubSku)
      {
         oldSubSku=BillingConstants.MONTHLY_SKU;
      }
   
   
      // A sku with no entry in the details map ends the method without posting.
      SkuDetails skuDetails = skusWithSkuDetails.getValue().get(newSubSku);
   
      if (skuDetails == null){
         return;
      }

      // The flow is built from a one-item list that holds only the new sku's details.
      ArrayList<SkuDetails> skuDetailsParams = new ArrayList<>();
      skuDetailsParams.add(skuDetails);
      //this part is required to add subscription
   
      String mOldSku = null;
      String mPurchaseToken = null;
   
      // Without an old sku and its purchase token the flow is treated as a new subscription purchase.
      if ((oldSubSku != null) && (oldSubSku != newSubSku)) {
         // Reached only when a distinct old sku survived the checks above. Its Play purchase
         // supplies the token that turns this into a replacement. Example: buyYearly with monthly
         // owned passes (YEARLY_SKU, MONTHLY_SKU), so the monthly purchase's token is read here.
         Purchase purchase= BillingUtilities.getPurchaseForSku(purchases.getValue(), oldSubSku);
         mOldSku = oldSubSku;
         mPurchaseToken = purchase.getPurchaseToken();
      }
      
      
      // With the single entry added above these checks cannot fail. They keep the list rules: it
      // must be non-empty with no nulls, and with more than one entry their getType() and c() values
      // must match.
      if (skuDetailsParams.isEmpty()) {
         throw new IllegalArgumentException("SkuDetails must be provided.");
      }
      for (SkuDetails skuDetails1 : skuDetailsParams) {
         if (skuDetails1 == null) {
            throw new IllegalArgumentException("SKU cannot be null.");
         }
      }
   
      if (skuDetailsParams.size() > 1) {
         SkuDetails justOneSkuDetails = skuDetailsParams.get(0);
         String skuType = justOneSkuDetails.getType();

         for (SkuDetails skuDetails1 : skuDetailsParams) {
            if (!skuType.equals(skuDetails1.getType())) {
               throw new IllegalArgumentException("SKUs should have the same type.");
            }
         }
         String packageName = justOneSkuDetails.c();
   
         if (TextUtils.isEmpty(packageName)) {
            for (SkuDetails skuDetails1 : skuDetailsParams) {
               if (!TextUtils.isEmpty(skuDetails1.c())) {
                  throw new IllegalArgumentException(
                          "All SKUs must have the same package name.");
               }
            }
         } else {
            for (SkuDetails skuDetails1 : skuDetailsParams) {
               if (!packageName.equals(skuDetails1.c())) {
                  throw new IllegalArgumentException(
                          "All SKUs must have the same package name.");
               }
            }
         }
      }
   
      // The params object is filled directly with mOldSku and mPurchaseToken, both null for a new
      // purchase, and the one-item list. It is then posted to buyEvent.
      BillingFlowParams flowParams = new BillingFlowParams(null);
      flowParams.a=null;
      flowParams.d=null;
      flowParams.b=mOldSku;
      flowParams.c=mPurchaseToken;
      flowParams.e=0;
      flowParams.f= skuDetailsParams;
      flowParams.g=false;
      buyEvent.postValue(flowParams);
   }
   
   /**
    * Casts the Application to App, so this only works when App is the application class. The
    * purchase, sku-detail and subscription streams come from App's controllers, while the four
    * event objects are new for each view model.
    */
   public BillingViewModel(Application application)
   {
      super(application);
      mApplication = (App) application;
      purchases = mApplication.getBillingController().purchases;
      purchaseUpdateEvent = mApplication.getBillingController().purchaseUpdateEvent;
      subscriptions=mApplication.getDataController().getSubscriptions();
      skusWithSkuDetails= mApplication.getBillingController().skusWithSkuDetails;
      buyEvent=new SingleLiveEvent<>();
      transferEvent=new SingleLiveEvent<>();
      addShareEvent=new SingleLiveEvent<>();
      removeShareEvent=new SingleLiveEvent<>();
   }
   
   /**
    * True only when every one of these holds: the name is non-null, both the Play purchases and
    * the server list hold it, and the server has a status entry for it that is not already owned.
    * Any failed check returns false.
    */
   private boolean isOldSkuReplaceable(List<SubscriptionStatus> subscriptionStatusList, List<Purchase> purchaseList, String oldSubscriptionName)
   {
      if (oldSubscriptionName == null)
      {
         return false;
      }
      
      boolean isServerSubscribe = BillingUtilities.serverHasSubscription(subscriptionStatusList, oldSubscriptionName);
      boolean isPurchaseSubscribe = BillingUtilities.deviceHasGooglePlaySubscription(purchaseList, oldSubscriptionName);
      
      if (!isPurchaseSubscribe) return false;
      if (!isServerSubscribe) return false;
   
      SubscriptionStatus sub= BillingUtilities.subscriptionForSku(subscriptionStatusList, oldSubscriptionName);
      
      if (sub == null) return false;
      if (sub.isSubAlreadyOwned()) return false;
      return true;
   }
   
   
   
   /**
    * Acts on the monthly state first. OWN, RELEASE and UNPAUSE post MONTHLY_SKU to open Play
    * subscriptions. ADD, REMOVE and TRANSFER post the server's monthly status to the matching
    * event.
    */
   public void buyMonthly()
   {
      SubscriptionPurchaseState monthlyStatus = BillingUtilities.getSubscriptionPurchaseState(BillingConstants.MONTHLY_SKU, purchases.getValue(), subscriptions.getValue());
      SubscriptionPurchaseState yearlyStatus = BillingUtilities.getSubscriptionPurchaseState(BillingConstants.YEARLY_SKU, purchases.getValue(), subscriptions.getValue());
      SubscriptionStatus status = BillingUtilities.subscriptionForSku(subscriptions.getValue(), BillingConstants.MONTHLY_SKU);
      
      monthlyStatus.toString();
      yearlyStatus.toString();
      
      if (monthlyStatus == SubscriptionPurchaseState.OWN)
      {
         //goto google playstore and allow them to buy/transfer from there
         openPlayStoreSubscriptionsEvent.postValue(BillingConstants.MONTHLY_SKU);
      }
      else if (monthlyStatus == SubscriptionPurchaseState.ADD)
      {
         addShareEvent.postValue(status);
      }
      else if (monthlyStatus == SubscriptionPurchaseState.REMOVE)
      {
         removeShareEvent.postValue(status);
      }
      else if (monthlyStatus == SubscriptionPurchaseState.TRANSFER)
      {
         transferEvent.postValue(status);
      }
      else if (monthlyStatus == SubscriptionPurchaseState.RELEASE || monthlyStatus == SubscriptionPurchaseState.UNPAUSE)
      {
         //goto google playstore and allow them to cancel, etc.
         openPlayStoreSubscriptionsEvent.postValue(BillingConstants.MONTHLY_SKU);
      }
      else if (monthlyStatus == SubscriptionPurchaseState.BUY && yearlyStatus == SubscriptionPurchaseState.OWN)
      {
         // Monthly not yet bought but yearly owned: buy monthly as a replacement for yearly. Any
         // other BUY pairing posts nothing.
         buy(BillingConstants.MONTHLY_SKU, BillingConstants.YEARLY_SKU);
      }
      else if (monthlyStatus == SubscriptionPurchaseState.BUY && yearlyStatus == SubscriptionPurchaseState.BUY)
      {
         // Neither plan is held, so this is a new monthly purchase with no old sku.
         buy(BillingConstants.MONTHLY_SKU, null);
      }

   }
   
   /**
    * Mirrors buyMonthly with the roles swapped: the yearly state picks the branch, and the yearly
    * server status is what the share and transfer events carry.
    */
   public void buyYearly()
   {
      SubscriptionPurchaseState monthlyStatus = BillingUtilities.getSubscriptionPurchaseState(BillingConstants.MONTHLY_SKU, purchases.getValue(), subscriptions.getValue());
      SubscriptionPurchaseState yearlyStatus = BillingUtilities.getSubscriptionPurchaseState(BillingConstants.YEARLY_SKU, purchases.getValue(), subscriptions.getValue());
      SubscriptionStatus status = BillingUtilities.subscriptionForSku(subscriptions.getValue(), BillingConstants.YEARLY_SKU);
   
      monthlyStatus.toString();
      yearlyStatus.toString();
      
      if (yearlyStatus == SubscriptionPurchaseState.OWN)
      {
         //goto google playstore and allow them to buy/transfer from there
         openPlayStoreSubscriptionsEvent.postValue(BillingConstants.YEARLY_SKU);
      }
      else if (yearlyStatus == SubscriptionPurchaseState.ADD)
      {
         addShareEvent.postValue(status);
      }
      else if (yearlyStatus == SubscriptionPurchaseState.REMOVE)
      {
         removeShareEvent.postValue(status);
      }
      else if (yearlyStatus == SubscriptionPurchaseState.TRANSFER)
      {
         transferEvent.postValue(status);
      }
      else if (yearlyStatus == SubscriptionPurchaseState.RELEASE || yearlyStatus == SubscriptionPurchaseState.UNPAUSE)
      {
         //goto google playstore and allow them to cancel, etc.
         openPlayStoreSubscriptionsEvent.postValue(BillingConstants.YEARLY_SKU);
      }
      else if (monthlyStatus == SubscriptionPurchaseState.OWN && yearlyStatus == SubscriptionPurchaseState.BUY)
      {
         // Monthly owned and yearly not bought: buy yearly as a replacement for monthly.
         buy(BillingConstants.YEARLY_SKU, BillingConstants.MONTHLY_SKU);
      }
      else if (monthlyStatus == SubscriptionPurchaseState.BUY && yearlyStatus == SubscriptionPurchaseState.BUY)
      {
         // Neither plan is held, so this is a plain yearly purchase.
         buy(BillingConstants.YEARLY_SKU, null);
      }
   }
   
   public LiveData<List<Purchase>> getPurchases()
   {
      return purchases;
   }
   
   /**
    * Returns the controller's purchase-update event, not the purchases list returned by
    * getPurchases.
    */
   public LiveData<List<Purchase>> getPurchasesUpdate(){
      return  purchaseUpdateEvent;
   }
   
   public LiveData<Map<String, SkuDetails>> getSkuDetails()
   {
      return skusWithSkuDetails;
   }

}
