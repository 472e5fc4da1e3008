package com.sollezo.inappbilling.data.network;

import androidx.lifecycle.Observer;

/**
 * Relays each result code the server functions post into the data source's networkResponse.
 */
public class NetworkResponseObserver implements Observer<String> {
    private final NetworkDataSource dataSource;

    public NetworkResponseObserver(NetworkDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onChanged(String response) {
        dataSource.networkResponse.setValue(response);
    }
}
