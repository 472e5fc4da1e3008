// Stand-in for a class the shrinker merged from several AndroidX helpers (obfuscated name): x is
// Room.databaseBuilder.
package a.a.b.a.g;

import android.content.Context;

public class h {
    public static <T extends b.t.h> b.t.h.a_2<T> x(Context context, Class<T> databaseClass, String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name.");
        }
        return new b.t.h.a_2<>(context, databaseClass, name);
    }
}
