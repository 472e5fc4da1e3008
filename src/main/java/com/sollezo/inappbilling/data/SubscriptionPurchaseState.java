/*
 * Purchase actions that getSubscriptionPurchaseState picks from for one sku.
 */
package com.sollezo.inappbilling.data;

public enum SubscriptionPurchaseState {
    OWN, TRANSFER, BUY, INELIGIBLE, ADD, REMOVE, RELEASE, UNPAUSE
}
