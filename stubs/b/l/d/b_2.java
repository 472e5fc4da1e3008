// Stand-in for androidx.fragment.app.DialogFragment under its obfuscated name.
package b.l.d;

public class b_2 extends androidx.fragment.app.DialogFragment {
}
