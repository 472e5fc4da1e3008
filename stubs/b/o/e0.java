// Stand-in for androidx.lifecycle.ViewModelProvider.OnRequeryFactory (obfuscated name); b() is
// onRequery, called when a stored view model is handed out again.
package b.o;

public class e0 {
    public void b(z viewModel) {
    }
}
