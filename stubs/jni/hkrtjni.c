/*
 * Stand-in for the native key library (libHkrtJni.so and libHkrtNfcJni.so), which can't be had:
 * the native methods of com.elrazo.jni.HkrtJni and HkrtNfcJni, each giving a fixed 24-character
 * 3DES key. These are plain test keys of the stand-in, not the product's keys. The pom compiles
 * this file into both libraries.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_elrazo_jni_HkrtJni_getKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "STANDIN-TEST-3DESKEY-001");
}

JNIEXPORT jstring JNICALL Java_com_elrazo_jni_HkrtJni_getPhoneKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "STANDIN-TEST-3DESKEY-002");
}

JNIEXPORT jstring JNICALL Java_com_elrazo_jni_HkrtNfcJni_getKeyForNfc(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "STANDIN-TEST-3DESKEY-003");
}
