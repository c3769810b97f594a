// Stand-in for Firebase Cloud Messaging, whose servers these machines lack: a message is the data
// carried by the intent delivered to FirebaseMessagingService.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String clave : bundle.keySet()) {
            Object valor = bundle.get(clave);
            if (valor instanceof String) {
                data.put(clave, (String) valor);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
