/*
 * Makes one asynchronous token request per start and stops itself once that request finishes,
 * storing the token only when the request succeeds.
 */
package com.fennora.FCM;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennora.Singleton.Singleton;

/**
 * Started by IntroActivity: gets the FCM registration token and keeps it in the Singleton.
 */
public class MyInstanceIDListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // getToken returns at once and the listener runs later, so the Singleton holds no token
        // until then.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            Singleton.getInstance(MyInstanceIDListenerService.this).setTokenregistro(task.getResult());
                        } else {
                            Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                        }
                        // stopSelf(startId) stops the service only if no newer start has arrived
                        // in the meantime, so overlapping starts each get to finish their own
                        // request.
                        stopSelf(startId);
                    }
                });
        // The system does not restart the service if it is killed before the token arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started.
        return null;
    }
}
