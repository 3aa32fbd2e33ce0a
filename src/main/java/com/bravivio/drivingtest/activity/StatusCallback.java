/*
 * Play services result callback built for PActivity. The constructor ignores its argument, and
 * onResult casts the result to Status without acting on it.
 */
package com.bravivio.drivingtest.activity;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class StatusCallback implements ResultCallback {
    StatusCallback(PActivity activity) {
    }


    @Override
    public void onResult(@NonNull Result result) {
        Status status = (Status) result;
    }
}
