/*
 * Stores each newly issued FCM registration token in the shared Constants.FCM_TOKEN field when
 * Firebase refreshes it, logging only that a refresh happened.
 */
package com.ralrelin.eventmanagement;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralrelin.eventmanagement.utils.Constants;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Constants.FCM_TOKEN = refreshedToken;
        Log.d("fcmToken", "FCM token refreshed");
    }

}
