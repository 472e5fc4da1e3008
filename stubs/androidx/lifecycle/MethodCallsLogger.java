// Stand-in for androidx.lifecycle.MethodCallsLogger: lets a generated adapter call each observer
// method once per event when the observer is reached by several paths.
package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class MethodCallsLogger {
    private final Map<String, Integer> mCalledMethods = new HashMap<>();

    public boolean approveCall(String name, int type) {
        Integer nullableMask = mCalledMethods.get(name);
        int mask = nullableMask != null ? nullableMask : 0;
        boolean wasCalled = (mask & type) != 0;
        mCalledMethods.put(name, mask | type);
        return !wasCalled;
    }
}
