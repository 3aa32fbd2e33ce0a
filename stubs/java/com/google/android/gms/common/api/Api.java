// Stand-in for a Play services API handle: a token handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
    public Api() {
    }
}
