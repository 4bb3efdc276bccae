// Stand-in for Play services' ConnectionResult: only carries the error code of a failed stand-in connection; it never has a resolution.
package com.google.android.gms.common;

public final class ConnectionResult {
    /** The device has no location service to connect to. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }
}
