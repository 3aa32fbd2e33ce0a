/*
 * Application class that installs MultiDex when its base context is attached and offers two static
 * helpers used without an instance. One reports whether the active network is a mobile or Wi-Fi
 * connection. The other chooses the first activity to open from SelectionState.selectedType and
 * the clicked state and vehicle type saved in AppPreferences.
 */
package com.bravivio.drivingtest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bravivio.drivingtest.activity.ECActivity;
import com.bravivio.drivingtest.activity.EHActivity;
import com.bravivio.drivingtest.activity.HActivity;
import com.bravivio.drivingtest.activity.UKECActivity;

import app.prefs.AppPreferences;
import common.SelectionState;

public class GlobalApplication extends MultiDexApplication {

    /**
     * Returns false when there is no connectivity service, no active network, or an active network
     * of any other type.
     */
    public static boolean isNetworkConnected(Context appContext) {
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only the network type is tested, so an active network such as Ethernet counts as not
        // connected.
        return activeNetwork != null
                && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE
                  || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }


    /**
     * Picks the first activity from SelectionState.selectedType and the saved clicked state and vehicle
     * type; any unlisted value falls through to HActivity.
     */
    public static Class<?> getLauncherActivityClass(Context context){
        switch (SelectionState.selectedType) {
            // Types 4 and 5 never read the preferences.
            case 5:
            case 4:
                return UKECActivity.class;
            // Example: a saved state and vehicle type give EHActivity, a state alone gives
            // ECActivity, and an empty state gives HActivity even if a vehicle type is saved.
            case 1:
                if(!TextUtils.isEmpty(AppPreferences.getInstance(context).getClickedState())
                        && !TextUtils.isEmpty(AppPreferences.getInstance(context).getClickedVehicleType())) {
                    return EHActivity.class;
                } else if(!TextUtils.isEmpty(AppPreferences.getInstance(context).getClickedState())) {
                    return ECActivity.class;
                } else {
                    return HActivity.class;
                }
            // Types 2 and 7 look only at the clicked state, so a saved vehicle type makes no
            // difference.
            case 2:
                if(!TextUtils.isEmpty(AppPreferences.getInstance(context).getClickedState())) {
                    return EHActivity.class;
                } else {
                    return HActivity.class;
                }
            case 7:
                if (!TextUtils.isEmpty(AppPreferences.getInstance(context).getClickedState())) {
                    return EHActivity.class;
                } else {
                    return HActivity.class;
                }
            default:
                return HActivity.class;

        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, since the base context is needed to locate the
        // secondary dex files.
        MultiDex.install(this);
    }
}
