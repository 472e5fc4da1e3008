// Stand-in for androidx.lifecycle.MediatorLiveData: a MutableLiveData that observes other
// LiveData sources while it has active observers itself.
package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediatorLiveData<T> extends MutableLiveData<T> {
    /**
     * Unlike the library, which keeps its sources in a SafeIterableMap that allows changes during
     * a walk, this LinkedHashMap throws ConcurrentModificationException when addSource or
     * removeSource runs from a callback fired while onActive or onInactive iterate.
     */
    private final Map<LiveData<?>, Source<?>> mSources = new LinkedHashMap<>();

    public <S> void addSource(LiveData<S> source, Observer<? super S> onChanged) {
        Source<S> e = new Source<>(source, onChanged);
        Source<?> existing = mSources.get(source);
        if (existing != null) {
            if (existing.mObserver != onChanged) {
                throw new IllegalArgumentException("This source was already added with the different observer");
            }
            return;
        }
        mSources.put(source, e);
        if (hasActiveObservers()) {
            e.plug();
        }
    }

    public <S> void removeSource(LiveData<S> toRemote) {
        Source<?> source = mSources.remove(toRemote);
        if (source != null) {
            source.unplug();
        }
    }

    @Override
    protected void onActive() {
        for (Source<?> source : mSources.values()) {
            source.plug();
        }
    }

    @Override
    protected void onInactive() {
        for (Source<?> source : mSources.values()) {
            source.unplug();
        }
    }

    private static class Source<V> implements Observer<V> {
        final LiveData<V> mLiveData;
        final Observer<? super V> mObserver;
        int mVersion = -1;

        Source(LiveData<V> liveData, Observer<? super V> observer) {
            mLiveData = liveData;
            mObserver = observer;
        }

        void plug() {
            mLiveData.observeForever(this);
        }

        void unplug() {
            mLiveData.removeObserver(this);
        }

        @Override
        public void onChanged(V v) {
            if (mVersion == mLiveData.getVersion()) {
                return;
            }
            mVersion = mLiveData.getVersion();
            mObserver.onChanged(v);
        }
    }
}
