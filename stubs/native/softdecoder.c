/*
 * Stand-in for the app's native library "softdecoder", which can't be had: it holds just the
 * native methods that the Java code declares in it. Built by build/android.py with the machine's gcc.
 */
#include <jni.h>

static jboolean log_enabled = JNI_TRUE;

JNIEXPORT void JNICALL
Java_com_selrevio_imagetransmission_log_Logcat_setNativeLogEnable(JNIEnv *env, jclass cls, jboolean enable) {
    log_enabled = enable;
}
