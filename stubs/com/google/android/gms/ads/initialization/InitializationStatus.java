// Stand-in for the ads library's InitializationStatus: getAdapterStatusMap() maps each mediation
// adapter's class name to its status.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
