// Stand-in for androidx.lifecycle.MutableLiveData under its obfuscated name. The code hands it to
// fields typed androidx.lifecycle.MediatorLiveData, so it extends that.
package b.o;

public class q<T> extends androidx.lifecycle.MediatorLiveData<T> {
}
