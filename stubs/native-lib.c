/*
 * Stand-in for the app's native library "native-lib". On a phone that library holds the app's ad
 * and billing keys; it is not part of this project. This one holds no key: its fields are
 * placeholders that name no real id, in the order FireBaseInitializeApp reads them.
 */
#include <jni.h>

/* AdMob publisher, app, banner, interstitial, native; merchant id; in-app public key; Firebase key */
JNIEXPORT jstring JNICALL
Java_com_zenratia_incommingcalllock_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "placeholder-publisher::placeholder-app::placeholder-banner::placeholder-interstitial::"
            "placeholder-native::placeholder-merchant::placeholder-public-key::placeholder-firebase-key");
}

/* Audience Network native banner, native, interstitial */
JNIEXPORT jstring JNICALL
Java_com_zenratia_incommingcalllock_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "placeholder-native-banner::placeholder-native::placeholder-interstitial");
}
