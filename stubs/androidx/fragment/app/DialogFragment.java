// Stand-in for androidx.fragment.app.DialogFragment, on the framework's android.app.DialogFragment;
// show() takes the FragmentManager stand-in.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        show(manager.frameworkManager, tag);
    }
}
