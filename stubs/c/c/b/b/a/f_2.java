// Stand-in for the ads library's AdRequest (obfuscated name): a banner request, built from its
// Builder (f_2.a_2). The stand-in serves no ads, so a request carries nothing.
package c.c.b.b.a;

public final class f_2 {
    public f_2(a_2 builder) {
    }

    /** Stand-in for AdRequest.Builder. */
    public static final class a_2 {
        public a_2() {
        }
    }
}
