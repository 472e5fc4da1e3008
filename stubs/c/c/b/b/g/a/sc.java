// Stand-in for the ads library's mediation adapter creator (obfuscated name); it creates none.
package c.c.b.b.g.a;

public final class sc {
}
