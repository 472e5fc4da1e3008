// Stand-in for the ads library's OnInitializationCompleteListener (obfuscated name).
package c.c.b.b.a.v;

public interface c_2 {
    void onInitializationComplete(b_2 initializationStatus);
}
