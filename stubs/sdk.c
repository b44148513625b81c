/* Stand-in for the game's native library (the engine, not rebuilt): the session call. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL
Java_com_quavarel_shengjiang_hd_c360_sdk_sendSessionId(JNIEnv *env, jclass cls, jstring sessid, jstring extra)
{
	const char *id = (*env)->GetStringUTFChars(env, sessid, NULL);
	fprintf(stderr, "native sendSessionId: %s\n", id);
	fflush(stderr);
	(*env)->ReleaseStringUTFChars(env, sessid, id);
	return JNI_TRUE;
}
