// Stand-in for Firebase's instance id, which hands out this app's push token: no push service is
// rebuilt. The token is made once per process at random and stays the same until the process ends.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = "stand-in-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The push token for messages from authorizedEntity (the sender id) within scope. */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        return token;
    }
}
