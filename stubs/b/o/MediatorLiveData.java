// Stand-in for androidx.lifecycle.MediatorLiveData, as the code names it in package b.o.
package b.o;

public class MediatorLiveData<T> extends androidx.lifecycle.MediatorLiveData<T> {
}
