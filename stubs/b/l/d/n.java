// Stand-in for androidx.fragment.app.FragmentManager (obfuscated name). It wraps the framework's
// own fragment manager of the activity, which does the work.
package b.l.d;

public class n {
    public final android.app.FragmentManager frameworkManager;

    public n(android.app.FragmentManager frameworkManager) {
        this.frameworkManager = frameworkManager;
    }
}
