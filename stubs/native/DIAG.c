/*
 * Stands in for the vendor's native library libDIAG.so (CarDiag.setDiagModeJNI).
 * It keeps the diagnosis mode bytes that DiagnoseService hands over before each run.
 */
#include <jni.h>
#include <string.h>

#define MODE_MAX 64

static jbyte diag_mode[MODE_MAX];
static jint diag_mode_len = 0;

JNIEXPORT void JNICALL
Java_com_mibevik_expedition_ndk_CarDiag_setDiagModeJNI(JNIEnv *env, jclass cls, jbyteArray mode, jint len)
{
    jint n = 0;
    (void) cls;
    if (mode != NULL) {
        n = (*env)->GetArrayLength(env, mode);
    }
    if (len < n) {
        n = len;
    }
    if (n < 0) {
        n = 0;
    }
    if (n > MODE_MAX) {
        n = MODE_MAX;
    }
    if (n > 0) {
        (*env)->GetByteArrayRegion(env, mode, 0, n, diag_mode);
    }
    diag_mode_len = n;
}
