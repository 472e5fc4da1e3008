/*
 * Display states that getSubscriptionStatusState derives from the first subscription entry.
 */
package com.sollezo.inappbilling.data;

public enum SubscriptionStatusState {
    ACTIVE, CANCELLED, GRACE, PAUSED, ONHOLD, EXPIRED, SVR_CHECK_REQ
}
