// Stand-in for Play services' status result: a status code.
package com.google.android.gms.common.api;

public class Status implements Result {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }
}
