// Stand-in for androidx.fragment.app.DialogFragment, on the framework's android.app.DialogFragment;
// show() takes the FragmentManager stand-in (b.l.d.n).
package androidx.fragment.app;

import b.l.d.n;

public class DialogFragment extends android.app.DialogFragment {
    public void show(n manager, String tag) {
        show(manager.frameworkManager, tag);
    }
}
