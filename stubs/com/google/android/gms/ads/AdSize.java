// Stand-in for the ad SDK, which no registry here serves: the two banner sizes the app picks from.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(320, 100);
    public static final AdSize c = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
