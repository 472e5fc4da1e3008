// Stand-in for the ads library's AdSize: a banner's size in dp. BANNER is the fixed 320x50 banner
// the code asks for, INVALID the invalid size; e and d are the adaptive height and flag (library
// internals, their published names obfuscated too) that IntruderDetector's inlined adaptive-size
// code sets.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize INVALID = new AdSize(0, 0);

    public final int width;
    public final int height;
    public int e;
    public boolean d;

    public AdSize(int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
    }
}
