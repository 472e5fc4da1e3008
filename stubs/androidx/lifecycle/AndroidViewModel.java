// Stand-in for androidx.lifecycle.AndroidViewModel: a ViewModel that holds the Application.
package androidx.lifecycle;

import android.app.Application;

import b.o.z;

public class AndroidViewModel extends z {
    private final Application mApplication;

    public AndroidViewModel(Application application) {
        mApplication = application;
    }

    @SuppressWarnings("unchecked")
    public <T extends Application> T getApplication() {
        return (T) mApplication;
    }
}
