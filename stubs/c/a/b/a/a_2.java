// Stand-in for R8's outline helper (com.android.tools.r8.GeneratedOutlineSupport, obfuscated):
// k() starts a StringBuilder with the given text.
package c.a.b.a;

public class a_2 {
    public static StringBuilder k(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }
}
