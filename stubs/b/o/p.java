// Stand-in for androidx.lifecycle.MethodCallsLogger (obfuscated name): lets a generated adapter
// call each observer method once per event when the observer is reached by several paths.
package b.o;

import java.util.HashMap;
import java.util.Map;

public class p {
    private final Map<String, Integer> mCalledMethods = new HashMap<>();

    public boolean a(String name, int type) {
        Integer nullableMask = mCalledMethods.get(name);
        int mask = nullableMask != null ? nullableMask : 0;
        boolean wasCalled = (mask & type) != 0;
        mCalledMethods.put(name, mask | type);
        return !wasCalled;
    }
}
