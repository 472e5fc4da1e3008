// Stand-in for Gson's JsonSyntaxException under its obfuscated name.
package c.c.e;

public class v extends RuntimeException {
    public v(Throwable cause) {
        super(cause);
    }
}
