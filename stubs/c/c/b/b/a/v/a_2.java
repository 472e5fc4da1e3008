// Stand-in for the ads library's AdapterStatus (obfuscated name): a() the description, b() the
// latency in ms of one mediation adapter's start.
package c.c.b.b.a.v;

public final class a_2 {
    private final String description;
    private final int latency;

    public a_2(String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    public String a() {
        return description;
    }

    public int b() {
        return latency;
    }
}
