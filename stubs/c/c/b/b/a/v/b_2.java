// Stand-in for the ads library's InitializationStatus (obfuscated name): a() maps each mediation
// adapter's class name to its status.
package c.c.b.b.a.v;

import java.util.Map;

public interface b_2 {
    Map<String, a_2> a();
}
