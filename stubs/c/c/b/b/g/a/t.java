// Stand-in for the ads library's ad manager (obfuscated name) behind a loaded banner: b() destroys
// it (the placeholder goes), d() pauses, g() resumes.
package c.c.b.b.g.a;

import android.os.RemoteException;
import android.view.ViewGroup;

public final class t {
    private final ViewGroup banner;
    public boolean paused;

    public t(ViewGroup banner) {
        this.banner = banner;
    }

    public void b() throws RemoteException {
        banner.removeAllViews();
    }

    public void d() throws RemoteException {
        paused = true;
    }

    public void g() throws RemoteException {
        paused = false;
    }
}
