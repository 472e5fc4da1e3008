// Stand-in for androidx.lifecycle.GeneratedAdapter (obfuscated name): the class the annotation
// processor writes beside a LifecycleObserver, named <Observer>_LifecycleAdapter.
package b.o;

public interface e_2 {
    void callMethods(k source, g_2.a_2 event, boolean onAny, p logger);
}
