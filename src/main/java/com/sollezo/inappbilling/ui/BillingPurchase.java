/*
 * Callback contract through which an implementer receives a list of Google Play purchases.
 */
package com.sollezo.inappbilling.ui;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingPurchase
{
   void registerPurchases(List<Purchase> purchases);
}
