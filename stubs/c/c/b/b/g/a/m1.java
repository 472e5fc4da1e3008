// Stand-in for the ads library's initialisation status (obfuscated name): the stand-in starts no
// mediation adapters, so the map is empty.
package c.c.b.b.g.a;

import c.c.b.b.a.v.a_2;
import c.c.b.b.a.v.b_2;

import java.util.Collections;
import java.util.Map;

public final class m1 implements b_2 {
    public m1(p1 manager) {
    }

    @Override
    public Map<String, a_2> a() {
        return Collections.emptyMap();
    }
}
