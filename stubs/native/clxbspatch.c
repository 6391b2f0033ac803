/* Stand-in for the bsdiff patch library (clxbspatch; its .so is Android-only): applies no patch and answers failure
 * (-1), so BsdiffUtils.applyPatch returns false. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_dalrenor_reactnative_BsdiffUtils_patch(JNIEnv *env, jclass cls, jstring oldPath, jstring newPath,
                                                                    jstring patchPath) {
    return -1;
}
