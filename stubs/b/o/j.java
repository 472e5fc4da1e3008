// Stand-in for androidx.lifecycle.LifecycleObserver (obfuscated name): a marker interface.
package b.o;

public interface j {
}
