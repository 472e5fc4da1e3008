// Stand-in for Google Play services' ProviderInstaller (obfuscated package c.c.b.b.i), which
// updates the TLS security provider. The services are reported present and the platform's own
// provider is kept, so there is nothing to install.
package c.c.b.b.i;

import android.content.Context;

import c.c.b.b.d.GooglePlayServicesNotAvailableException;
import c.c.b.b.d.GooglePlayServicesRepairableException;

public class ProviderInstaller {
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
