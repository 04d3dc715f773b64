/*
 * Stand-in for the native engine, libgame.so, which is not part of this repository. Each native
 * method of the Java classes logs its name and arguments through android.util.Log with the tag
 * "game", as "name(arg, arg)", and calls nothing back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *format, ...)
{
	char message[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(message, sizeof message, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, message));
}

/* Copies a Java string into buffer, which holds 256 bytes. */
static const char *text(JNIEnv *env, jstring string, char *buffer)
{
	if (string == NULL) return "null";
	jsize size = (*env)->GetStringUTFLength(env, string);
	if (size > 255) return "(too long)";
	(*env)->GetStringUTFRegion(env, string, 0, (*env)->GetStringLength(env, string), buffer);
	buffer[size] = 0;
	return buffer;
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_OnContollerJoytickMove(JNIEnv *env, jclass cls, jint deviceId, jint keyCode, jfloat x)
{
	logCall(env, "OnContollerJoytickMove(%d, %d, %g)", (int) deviceId, (int) keyCode, (double) x);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_OnContollerJoytickButtonDown(JNIEnv *env, jclass cls, jint deviceId, jint keyCode)
{
	logCall(env, "OnContollerJoytickButtonDown(%d, %d)", (int) deviceId, (int) keyCode);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_OnContollerJoytickButtonUp(JNIEnv *env, jclass cls, jint deviceId, jint keyCode)
{
	logCall(env, "OnContollerJoytickButtonUp(%d, %d)", (int) deviceId, (int) keyCode);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_OnInputDeviceAdded(JNIEnv *env, jclass cls, jint deviceId)
{
	logCall(env, "OnInputDeviceAdded(%d)", (int) deviceId);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_OnInputDeviceRemoved(JNIEnv *env, jclass cls, jint deviceId)
{
	logCall(env, "OnInputDeviceRemoved(%d)", (int) deviceId);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeStart(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeStart()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeStop(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeStop()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeDestroy(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeDestroy()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeFbDidLogin(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeFbDidLogin()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeFbDidLogout(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeFbDidLogout()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeFbDidNotLogin(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeFbDidNotLogin()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdSucceeded(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeAdSucceeded()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdFailed(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeAdFailed()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdDismissed(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeAdDismissed()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePlayerAuthorized(JNIEnv *env, jclass cls)
{
	logCall(env, "nativePlayerAuthorized()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdVideoCached(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeAdVideoCached()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdVideoShown(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeAdVideoShown()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdVideoError(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeAdVideoError()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdVideoCanceled(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeAdVideoCanceled()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseSucceeded(JNIEnv *env, jclass cls, jstring sku, jint quantity)
{
	char s_sku[256];
	logCall(env, "nativePurchaseSucceeded(%s, %d)", text(env, sku, s_sku), (int) quantity);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseFailed(JNIEnv *env, jclass cls, jstring sku, jint errorCode)
{
	char s_sku[256];
	logCall(env, "nativePurchaseFailed(%s, %d)", text(env, sku, s_sku), (int) errorCode);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreSucceeded(JNIEnv *env, jclass cls, jint count)
{
	logCall(env, "nativeRestoreSucceeded(%d)", (int) count);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreFailed(JNIEnv *env, jclass cls, jint errorCode)
{
	logCall(env, "nativeRestoreFailed(%d)", (int) errorCode);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCFScoresCallback(JNIEnv *env, jclass cls, jstring leaderboardName, jstring participantId, jlong score, jlong rank)
{
	char s_leaderboardName[256], s_participantId[256];
	logCall(env, "updateGCFScoresCallback(%s, %s, %lld, %lld)", text(env, leaderboardName, s_leaderboardName), text(env, participantId, s_participantId), (long long) score, (long long) rank);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCSScoresCallback(JNIEnv *env, jclass cls, jstring leaderboardName, jstring participantId, jstring displayName, jlong score, jlong rank)
{
	char s_leaderboardName[256], s_participantId[256], s_displayName[256];
	logCall(env, "updateGCSScoresCallback(%s, %s, %s, %lld, %lld)", text(env, leaderboardName, s_leaderboardName), text(env, participantId, s_participantId), text(env, displayName, s_displayName), (long long) score, (long long) rank);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCScoresDoneCallback(JNIEnv *env, jclass cls, jstring lName, jboolean isFriend)
{
	char s_lName[256];
	logCall(env, "updateGCScoresDoneCallback(%s, %s)", text(env, lName, s_lName), isFriend ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_requestGCFriendsDoneCallback(JNIEnv *env, jclass cls)
{
	logCall(env, "requestGCFriendsDoneCallback()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_loginDoneCallback(JNIEnv *env, jclass cls, jstring id, jstring displayName)
{
	char s_id[256], s_displayName[256];
	logCall(env, "loginDoneCallback(%s, %s)", text(env, id, s_id), text(env, displayName, s_displayName));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_addFriendCallback(JNIEnv *env, jclass cls, jstring id, jstring displayName)
{
	char s_id[256], s_displayName[256];
	logCall(env, "addFriendCallback(%s, %s)", text(env, id, s_id), text(env, displayName, s_displayName));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_VungleHandler_initializeDone(JNIEnv *env, jclass cls)
{
	logCall(env, "initializeDone()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_VungleHandler_AdFinished(JNIEnv *env, jclass cls, jboolean success)
{
	logCall(env, "AdFinished(%s)", success ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeSurfaceCreated(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeSurfaceCreated()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
	logCall(env, "nativeSurfaceChanged(%d, %d)", (int) width, (int) height);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeDrawFrame(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeDrawFrame()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeKeyEvent(JNIEnv *env, jclass cls, jint keyCode, jboolean up)
{
	logCall(env, "nativeKeyEvent(%d, %s)", (int) keyCode, up ? "true" : "false");
}
