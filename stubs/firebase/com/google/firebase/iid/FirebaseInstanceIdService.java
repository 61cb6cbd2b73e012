/*
 * Stand-in for the Firebase Instance ID service base class, which no registry serves at a version
 * that still holds it. Only what the app calls: Firebase's host would call onTokenRefresh when a
 * new token is issued; here a test or the start plays the host.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
