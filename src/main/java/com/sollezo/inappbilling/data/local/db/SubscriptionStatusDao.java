/*
 * Declares the subscription table operations: an observable read, a synchronous read, a bulk
 * insert, and a delete of all rows that returns an int.
 */
package com.sollezo.inappbilling.data.local.db;

import androidx.lifecycle.LiveData;

import com.sollezo.inappbilling.data.SubscriptionStatus;

import java.util.List;

public interface SubscriptionStatusDao {

    public LiveData<List<SubscriptionStatus>> getSubscriptions();

    void insertAll(List<SubscriptionStatus> subscriptionStatuses);

    public List<SubscriptionStatus> getLocalSubscriptions();

    int deleteAll();
}
