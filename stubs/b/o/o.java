// Stand-in for androidx.lifecycle.MediatorLiveData under its obfuscated name; a() is addSource.
package b.o;

import androidx.lifecycle.LiveData;

public class o<T> extends androidx.lifecycle.MediatorLiveData<T> {
    public <S> void a(LiveData<S> source, r<? super S> onChanged) {
        addSource(source, onChanged);
    }
}
