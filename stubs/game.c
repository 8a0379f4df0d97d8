/*
 * Stand-in for the game's native library (libgame.so), whose engine is not part of this project:
 * the three native methods of CHCameraActivity, each only reporting its call on Java's System.err.
 */
#include <jni.h>

static void report(JNIEnv *env, const char *call) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, call));
}

JNIEXPORT void JNICALL Java_com_dratato_CandyHero_CHCameraActivity_photoEnd(JNIEnv *env, jclass cls, jboolean takePhotoOk) {
	report(env, takePhotoOk ? "game: photoEnd(true)" : "game: photoEnd(false)");
}

JNIEXPORT void JNICALL Java_com_dratato_CandyHero_CHCameraActivity_openCameraFail(JNIEnv *env, jclass cls) {
	report(env, "game: openCameraFail()");
}

JNIEXPORT void JNICALL Java_com_dratato_CandyHero_CHCameraActivity_setBackCamera(JNIEnv *env, jclass cls, jboolean backCamera) {
	report(env, backCamera ? "game: setBackCamera(true)" : "game: setBackCamera(false)");
}
