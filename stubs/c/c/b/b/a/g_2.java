// Stand-in for the ads library's AdSize (obfuscated name): a banner's size in dp. l is the fixed
// 320x50 banner the code asks for, p the invalid size; e and d are the adaptive height and flag
// that IntruderDetector's inlined adaptive-size code sets.
package c.c.b.b.a;

public final class g_2 {
    public static final g_2 l = new g_2(320, 50);
    public static final g_2 p = new g_2(0, 0);

    public final int width;
    public final int height;
    public int e;
    public boolean d;

    public g_2(int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
    }
}
