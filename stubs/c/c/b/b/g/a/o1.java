// Stand-in for the ads library's start listener (obfuscated name) that p1 hands to its service;
// a() reports the finished start back to the manager.
package c.c.b.b.g.a;

public final class o1 {
    private final p1 manager;

    public o1(p1 manager) {
        this.manager = manager;
    }

    public void a() {
        manager.started();
    }
}
