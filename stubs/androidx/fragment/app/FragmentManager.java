// Stand-in for androidx.fragment.app.FragmentManager. It wraps the framework's own fragment
// manager of the activity, which does the work.
package androidx.fragment.app;

public class FragmentManager {
    public final android.app.FragmentManager frameworkManager;

    public FragmentManager(android.app.FragmentManager frameworkManager) {
        this.frameworkManager = frameworkManager;
    }
}
