// Stand-in for Firebase Instance ID (com.google.firebase.iid): Google's push servers can't be
// reached here, so no network. The token is made on the device once per process and kept;
// getInstanceId() hands it back as a completed Task of the real play-services-tasks.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult((InstanceIdResult) () -> token);
    }

    public String getToken() {
        return token;
    }
}
