/*
 * Contract for an implementer that takes server-side subscription statuses to apply and Google
 * Play purchases to check against them.
 */
package com.sollezo.inappbilling.ui;

import com.android.billingclient.api.Purchase;
import com.sollezo.inappbilling.data.SubscriptionStatus;

import java.util.List;

public interface BillingStatus
{
   void updateSubscriptionStatus(List<SubscriptionStatus> statusListList);
   void checkSubscriptionStatus(List<Purchase> purchaseList);
   
}
