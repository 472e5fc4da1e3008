// Stand-in for androidx.lifecycle.LifecycleEventObserver: an observer told of every event.
package androidx.lifecycle;

import b.o.g_2;
import b.o.j;
import b.o.k;

public interface LifecycleEventObserver extends j {
    void onStateChanged(k source, g_2.a_2 event);
}
