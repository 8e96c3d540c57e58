/*
 * Stand-in for the native library "pointpubkeys" that WelmeToConfig loads with
 * System.loadLibrary. The real library ships inside the published SDK and can't be had here.
 * This one answers WelmeToConfig.getSecretKey / getSecretIV with a fixed stand-in AES-256 key and
 * IV, which the stand-in offer-wall server (stubs/server) reads through the same library.
 * The build compiles it with gcc into target/native/libpointpubkeys.so.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_kr_welmeto_sdk_data_remote_model_config_WelmeToConfig_getSecretKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "standin-key-for-local-tests-0032");
}

JNIEXPORT jstring JNICALL
Java_kr_welmeto_sdk_data_remote_model_config_WelmeToConfig_getSecretIV(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "standin-iv-00016");
}
