// Stand-in for androidx.lifecycle.ViewModel. The code calls onCleared() from outside the package,
// so it is public here.
package androidx.lifecycle;

public abstract class ViewModel {
    public void onCleared() {
    }
}
