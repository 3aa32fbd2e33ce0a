/*
 * Callback for ProviderInstaller. When the security provider installs, it builds a TLSv1.2
 * SSLContext and creates an engine from it. Errors from that step go to Crashlytics and the stack
 * trace. An install failure is ignored, and the activity passed to the constructor is not kept.
 */
package com.bravivio.drivingtest.activity;

import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

class TlsProviderInstallListener implements ProviderInstaller.ProviderInstallListener {

    TlsProviderInstallListener(SpActivity activity) {
    }

    /**
     * Nothing happens on failure: no retry, no dialog and the error code is not used.
     */
    public void onProviderInstallFailed(int i, Intent intent) {
    }

    // Initialises a TLSv1.2 context once the updated security provider is in place.
    public void onProviderInstalled() {
        try {
            SSLContext instance = SSLContext.getInstance("TLSv1.2");
            // The null arguments select the default key managers, trust managers and SecureRandom.
            instance.init(null, null, null);
            // The engine is created and then discarded, so only the context setup takes effect.
            instance.createSSLEngine();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (KeyManagementException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
