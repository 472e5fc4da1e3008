// Stand-in for androidx.lifecycle.LifecycleOwner (obfuscated name).
package b.o;

public interface k {
    g_2 getLifecycle();
}
