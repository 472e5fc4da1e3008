// Stand-in for Google Play services' exception for services the user can repair (obfuscated
// package c.c.b.b.d).
package c.c.b.b.d;

public class GooglePlayServicesRepairableException extends Exception {
}
