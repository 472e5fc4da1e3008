// Stand-in for androidx.lifecycle.LifecycleEventObserver: an observer told of every event.
package androidx.lifecycle;

public interface LifecycleEventObserver extends LifecycleObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
