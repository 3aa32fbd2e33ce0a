// Stand-in for the Google Mobile Ads load error: the stand-in never fails to load a placeholder.
package com.google.android.gms.ads;

public class LoadAdError {
    private LoadAdError() {
    }
}
