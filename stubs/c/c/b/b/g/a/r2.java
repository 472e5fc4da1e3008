// Stand-in for the ads library's feature flag (obfuscated name): a name and its default value.
package c.c.b.b.g.a;

public final class r2<T> {
    public final String a;
    public final T b;

    public r2(String name, T defaultValue) {
        a = name;
        b = defaultValue;
    }
}
