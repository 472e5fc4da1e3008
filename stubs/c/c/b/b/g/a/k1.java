// Stand-in for the ads library's banner delegate (obfuscated name) that AdView holds in b_4: i is
// the banner's ad manager once an ad was requested, null before.
package c.c.b.b.g.a;

public final class k1 {
    public t i;
}
