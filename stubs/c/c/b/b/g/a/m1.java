// Stand-in for the ads library's initialisation status (obfuscated name): the stand-in starts no
// mediation adapters, so the map is empty.
package c.c.b.b.g.a;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Collections;
import java.util.Map;

public final class m1 implements InitializationStatus {
    public m1(p1 manager) {
    }

    @Override
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
