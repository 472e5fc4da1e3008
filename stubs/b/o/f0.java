// Stand-in for androidx.lifecycle.ViewModelStore (obfuscated name); a is its map of view models.
package b.o;

import java.util.HashMap;

public class f0 {
    public final HashMap<String, z> a = new HashMap<>();

    public final void clear() {
        for (z vm : a.values()) {
            vm.onCleared();
        }
        a.clear();
    }
}
