// Stand-in for R8's outline helper (com.android.tools.r8.GeneratedOutlineSupport) as the code
// names it: outlined StringBuilder append chains.
package c.a.b.a;

public class TextBuilder extends a_2 {
    public static String join(Object... parts) {
        return appendAndBuild(new StringBuilder(), parts);
    }

    public static void appendAll(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
    }

    public static String appendAndBuild(StringBuilder sb, Object... parts) {
        appendAll(sb, parts);
        return sb.toString();
    }
}
