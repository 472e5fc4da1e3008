/*
 * Exposes the stored server-side subscription list and the data controller's network responses to
 * the UI, and reconciles that list with Google Play purchases. The check methods walk the stored
 * list and call registerSubscription, transferSubscriptions or deleteAllSubscriptions, each of
 * which forwards to the data controller. isTimeExpired flags expired entries for a server check
 * and writes them back. The subscriptions LiveData comes from the data controller, so every method
 * reads its current value at call time.
 */
package com.sollezo.inappbilling.ui;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.Purchase;
import com.sollezo.inappbilling.App;
import com.sollezo.inappbilling.billing.BillingUtilities;
import com.sollezo.inappbilling.data.DataController;
import com.sollezo.inappbilling.data.SubscriptionStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataViewModel extends AndroidViewModel
{
   private static String TAG = DataViewModel.class.getSimpleName();
   
   private DataController dataController;
   private App mApplication;

   private LiveData<String> networkResponse;

   private LiveData<List<SubscriptionStatus>> subscriptions;
   
   
   public DataViewModel(Application application)
   {
      super(application);
      mApplication = (App) application;
      dataController = mApplication.getDataController();

      subscriptions = dataController.getSubscriptions();
      
      networkResponse = dataController.networkResponse;
   }
   
   /**
    * Formats the active-until time of the last status in the list with the default date format.
    * The calendar is reset for every entry, so earlier ones have no effect, and a null or empty
    * list formats the current time. Example: statuses ending at times A then B yield B's date.
    */
   public static String getHumanReadableExpiryDate(List<SubscriptionStatus> subscriptionStatuses)
   {
      DateFormat df = SimpleDateFormat.getDateInstance();
      Calendar caldroid = Calendar.getInstance();
      if (subscriptionStatuses != null && !subscriptionStatuses.isEmpty())
      {
         for (SubscriptionStatus sub : subscriptionStatuses)
         {
            Long timeLong = sub.getActiveUntilMillisec();
            caldroid.setTimeInMillis(timeLong);
            if (timeLong == 0)
            {
               String toss = sub.toString();
            }
            else
            {
               Long activeTimeMillis = sub.getActiveUntilMillisec();
            }
         }
      }
      return df.format( caldroid.getTime() ) ;
   }

   /**
    * Re-registers every stored subscription that has both a sku and a purchase token. A null
    * LiveData, null value or empty list only logs and returns.
    */
   public void checkAccountHoldSubscriptionStatus()
   {
      if(subscriptions == null || subscriptions.getValue() == null || subscriptions.getValue().isEmpty())
      {
         Log.e(TAG, "checkAccountHoldSubscriptionStatus - subscriptions null or isEmpty()");
         return;
      }
      
      for (SubscriptionStatus sub : subscriptions.getValue())
      {
         sub.getPurchaseToken();
         sub.getSku();

         // try once to verify the subscription
         String purchaseToken = sub.getPurchaseToken();
         String sku = sub.getSku();
         if (sku != null  && purchaseToken != null)
         {
            registerSubscription(sku, purchaseToken);
         }
      }
   }
   
   /**
    * Returns first when the data controller reports no subscriptions, so purchaseList is read only
    * after that check.
    */
   public void checkSubscriptionStatus(List<Purchase> purchaseList)
   {
      if (!dataController.hasSubscriptions())
      {
         Log.e(TAG,"checkSubscriptionStatus - no subscriptions on device");
         return;
      }
      
      // No Play purchases on the device: if the server still holds active subscriptions, each
      // entry with a sku and token is registered again with its own token.
      if(purchaseList.size() == 0)
      {
         if(!dataController.hasActiveSubscriptions())
         {
            Log.e(TAG, "checkSubscriptionStatus - No active subscriptions");
            return;
         }

          for (SubscriptionStatus sub : subscriptions.getValue())
          {
             String purchaseToken = sub.getPurchaseToken();
             String sku = sub.getSku();
             if (sku != null  && purchaseToken != null)
             {
                Log.e(TAG, "checkSubscriptionStatus - queryPuchases = 0 but active subscription");
                registerSubscription(sku, purchaseToken);
             }
          }
          
         return;
      }
      
      String purchaseTokenPlay = null;
      String skuPlay = null;
   
      String skuAndroid = null;
      String partnerIdList = null;
   
      // Only the last purchase's sku and token, and the last stored entry's sku and shared id,
      // survive these loops; earlier values are overwritten.
      for (Purchase purch2 : purchaseList)
      {
         skuPlay = purch2.getSku();
         purchaseTokenPlay = purch2.getPurchaseToken();
      }
      
      for (SubscriptionStatus sub : subscriptions.getValue())
      {
         skuAndroid = sub.getSku();
         partnerIdList = sub.getSharedId();
      }
      
      // With no shared id, the stored sku is registered under the Play token. Example: Play holds
      // monthly with token T and the stored entry is yearly with an empty shared id, so
      // registerSubscription(yearly, T) is called.
      if(partnerIdList == null || partnerIdList.isEmpty())
      {
         if (skuAndroid != null  && purchaseTokenPlay != null)
         {
            registerSubscription(skuAndroid, purchaseTokenPlay);
         }
         
         return;
      }
   
      // A shared entry whose sku differs from the Play sku clears all stored subscriptions;
      // matching skus leave everything unchanged.
      if(skuAndroid != null && !skuPlay.equals(skuAndroid))
      {
         //dialog to confirm switching to the device sku
         deleteAllSubscriptions();
      }
   }
   public void deleteAllSubscriptions(){
      dataController.deleteAllSubscriptions();
   }

   public LiveData<List<SubscriptionStatus>> getAllSubscriptions()
   {
      return subscriptions;
   }
   
   public LiveData<String> getNetworkResponse(){
      return networkResponse;
   }

   public void insertSubscriptions(List<SubscriptionStatus> subscriptionStatuses)
   {
      dataController.insertSubscriptions(subscriptionStatuses);
   }

   // Reports whether the last subscription in the list is expired; expired ones are flagged for a server check
   public boolean isTimeExpired(){
      // Each entry overwrites this value, so only the last entry's result is returned.
      boolean expired = true;
      List<SubscriptionStatus> expiredList = new ArrayList<>();
      
      // Having no data counts as expired and writes nothing.
      if(subscriptions == null || subscriptions.getValue() == null || subscriptions.getValue().isEmpty())return  true;
      
      for(SubscriptionStatus status : subscriptions.getValue()){
         if(BillingUtilities.isTimeExpired(status)){
            status.setSvrCheckRequired(true);
            expiredList.add(status);
            expired = true;
         } else {
            expired = false;
         }
      }
      
      // Flagged entries are written only when the last entry is expired. For example, [expired,
      // active] returns false with no update, while [active, expired] writes just the second
      // entry.
      if(expired){
         dataController.updateSubscriptions(expiredList);
      }
      
      return expired;
   }
   public void registerSubscription(String sku, String purchaseToken)
   {
      mApplication.getDataController().registerSubscription(sku, purchaseToken);
   }

   /**
    * Asks the data controller to transfer each stored subscription that has both a sku and a
    * token; entries missing either are skipped.
    */
   public void transferSubscriptions(){
      for(SubscriptionStatus status : subscriptions.getValue()){
         String purchaseToken = status.getPurchaseToken();
         String sku = status.getSku();
         if (sku != null  && purchaseToken != null)
         {
            mApplication.getDataController().transferSubscription(sku, purchaseToken);
         }
      }
   }
   
   public void updateSubscriptions(List<SubscriptionStatus> subscriptionStatuses)
   {
      dataController.updateSubscriptions(subscriptionStatuses);
   }

}
