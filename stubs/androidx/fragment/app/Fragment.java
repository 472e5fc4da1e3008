// Stand-in for androidx.fragment.app.Fragment, on the framework's android.app.Fragment.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
