// Stand-in for Google Play services common api: a status code.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Nothing to resolve here: there is no Play services settings screen. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
