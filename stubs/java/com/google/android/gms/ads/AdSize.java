// Stand-in for the Google Mobile Ads banner size: a width and a fixed placeholder height, in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    static final int PLACEHOLDER_HEIGHT_DP = 50;

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, PLACEHOLDER_HEIGHT_DP);
    }
}
