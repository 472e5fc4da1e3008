// Stand-in for the play-services ObjectWrapper (obfuscated name): hands an object across the
// stand-in ads manager's calls.
package c.c.b.b.e;

public final class b_2<T> {
    public final T a;

    public b_2(T wrapped) {
        a = wrapped;
    }
}
