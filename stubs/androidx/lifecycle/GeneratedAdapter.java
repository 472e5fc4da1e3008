// Stand-in for androidx.lifecycle.GeneratedAdapter: the class the annotation processor writes
// beside a LifecycleObserver, named <Observer>_LifecycleAdapter.
package androidx.lifecycle;

public interface GeneratedAdapter {
    void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger);
}
