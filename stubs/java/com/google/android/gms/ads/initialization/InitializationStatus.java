// Stand-in for the Google Mobile Ads initialisation status: the stand-in has nothing to report.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    public InitializationStatus() {
    }
}
