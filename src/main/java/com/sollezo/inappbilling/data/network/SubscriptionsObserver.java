package com.sollezo.inappbilling.data.network;

import androidx.lifecycle.Observer;

import com.sollezo.inappbilling.data.SubscriptionStatus;

import java.util.List;

/**
 * Relays each subscription list the server functions post into the data source's subscriptions.
 */
public class SubscriptionsObserver implements Observer<List<SubscriptionStatus>> {
    private final NetworkDataSource dataSource;

    public SubscriptionsObserver(NetworkDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onChanged(List<SubscriptionStatus> subscriptions) {
        dataSource.subscriptions.setValue(subscriptions);
    }
}
