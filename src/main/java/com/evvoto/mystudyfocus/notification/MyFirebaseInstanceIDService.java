/*
 * Writes the refreshed Firebase registration token to logcat under the tag MyFirebaseIIDService;
 * nothing in this class stores the token or sends it anywhere.
 */
package com.evvoto.mystudyfocus.notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

    }

}
