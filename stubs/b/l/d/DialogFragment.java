// Stand-in for androidx.fragment.app.DialogFragment, as the code names it in package b.l.d.
package b.l.d;

public class DialogFragment extends androidx.fragment.app.DialogFragment {
}
