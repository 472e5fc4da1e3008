package c.b.a.a.d;

import androidx.lifecycle.Observer;

import com.sollezo.inappbilling.data.network.NetworkDataSource;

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
