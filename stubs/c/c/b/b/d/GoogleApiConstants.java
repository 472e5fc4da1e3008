// Stand-in for Google Play services' version constant (obfuscated package c.c.b.b.d).
package c.c.b.b.d;

public class GoogleApiConstants {
    /** The lowest services version the app asks for. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION = 12451000;
}
