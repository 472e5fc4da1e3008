// Stand-in for androidx.lifecycle.ViewModel (obfuscated name). The code calls onCleared() from
// outside the package, so it is public here.
package b.o;

public abstract class z {
    public void onCleared() {
    }
}
