// Stand-in for the ads library's client singleton (obfuscated name): j the instance, whose f reads
// a feature flag; with no flag server behind it, each flag reads as its default.
package c.c.b.b.g.a;

public final class fr2 {
    public static final fr2 j = new fr2();

    public final Flags f = new Flags();

    public static final class Flags {
        public <T> T a(r2<T> flag) {
            return flag.b;
        }
    }
}
