// Stand-in for androidx.fragment.app.FragmentActivity, on the framework Activity: it owns a
// lifecycle (b.o.g_2) that follows the activity's callbacks, a ViewModelStore kept across
// configuration changes, a default factory that builds view models (an AndroidViewModel with the
// Application), and a FragmentManager (b.l.d.n) over the framework's own fragment manager.
package androidx.fragment.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;

import b.l.d.n;
import b.o.b0;
import b.o.f0;
import b.o.g_2;
import b.o.k;
import b.o.z;

public class FragmentActivity extends Activity implements k {
    private final g_2 mLifecycle = new g_2(this);
    private f0 mViewModelStore;
    private n mFragmentManager;

    @Override
    public g_2 getLifecycle() {
        return mLifecycle;
    }

    public n getSupportFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new n(getFragmentManager());
        }
        return mFragmentManager;
    }

    public f0 getViewModelStore() {
        if (mViewModelStore == null) {
            Object last = getLastNonConfigurationInstance();
            mViewModelStore = last instanceof f0 ? (f0) last : new f0();
        }
        return mViewModelStore;
    }

    public b0 getDefaultViewModelProviderFactory() {
        final Application application = getApplication();
        return new b0() {
            @Override
            public <T extends z> T a(Class<T> modelClass) {
                try {
                    if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                        return modelClass.getConstructor(Application.class).newInstance(application);
                    }
                    return modelClass.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
        };
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return mViewModelStore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.handleLifecycleEvent(g_2.a_2.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.handleLifecycleEvent(g_2.a_2.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycle.handleLifecycleEvent(g_2.a_2.ON_RESUME);
    }

    @Override
    protected void onPause() {
        mLifecycle.handleLifecycleEvent(g_2.a_2.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycle.handleLifecycleEvent(g_2.a_2.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycle.handleLifecycleEvent(g_2.a_2.ON_DESTROY);
        super.onDestroy();
        if (mViewModelStore != null && !isChangingConfigurations()) {
            mViewModelStore.clear();
        }
    }
}
