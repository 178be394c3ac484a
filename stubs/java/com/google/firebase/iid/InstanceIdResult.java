// Stand-in for Firebase Instance ID (com.google.firebase.iid): Google's push servers can't be
// reached here. The result that FirebaseInstanceId.getInstanceId() completes with.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
