// Stand-in for androidx.lifecycle.Observer under its obfuscated name.
package b.o;

public interface r<T> extends androidx.lifecycle.Observer<T> {
}
