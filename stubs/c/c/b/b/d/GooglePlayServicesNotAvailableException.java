// Stand-in for Google Play services' exception for missing services (obfuscated package c.c.b.b.d).
package c.c.b.b.d;

public class GooglePlayServicesNotAvailableException extends Exception {
}
