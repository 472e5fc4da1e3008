// Stand-in for the play-services ObjectWrapper: hands an object across the stand-in ads manager's
// calls. a is the wrapped object (a library internal, its published name obfuscated too).
package com.google.android.gms.dynamic;

public final class ObjectWrapper<T> {
    public final T a;

    public ObjectWrapper(T wrapped) {
        a = wrapped;
    }
}
