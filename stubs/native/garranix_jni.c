/*
 * Stand-in for the PSP emulator's native library garranix_jni: only the two calls that the
 * launcher makes. setPackageName keeps the path it is given; Musicppsspp returns the encoded
 * access key held by the environment variable GARRANIX_ACCESS_KEY, or "" where it is unset.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char package_path[4096];

JNIEXPORT void JNICALL
Java_org_garranix_garranix_androidtop_MainActivity_setPackageName(JNIEnv *env, jobject self, jstring path)
{
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (chars == NULL) {
        return;
    }
    strncpy(package_path, chars, sizeof(package_path) - 1);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT jstring JNICALL
Java_org_garranix_garranix_NativeApp_Musicppsspp(JNIEnv *env, jclass type)
{
    const char *key = getenv("GARRANIX_ACCESS_KEY");
    return (*env)->NewStringUTF(env, key != NULL ? key : "");
}
