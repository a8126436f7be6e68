/*
 * Stand-in for the game's native engine (libmentalist.so), which is not part of this project.
 * It implements every native method of eAndroidActivity and eAndroidHelper: each call becomes one
 * text line with the method and its arguments, handed to engine.EngineLog, which prints and keeps
 * it. Its answers are plain fixed values: portrait only, multiple touches on, and the back button
 * left to the activity.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define ACTIVITY(type, name) JNIEXPORT type JNICALL Java_com_ixvovik_android_eAndroidActivity_##name
#define HELPER(name) JNIEXPORT void JNICALL Java_com_ixvovik_android_eAndroidHelper_##name

static void record(JNIEnv *env, const char *format, ...)
{
	char line[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "engine/EngineLog");
	jmethodID add = (*env)->GetStaticMethodID(env, log, "add", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, log, add, (*env)->NewStringUTF(env, line));
}

/* Records a Java string argument; a null one as "null". */
static const char *text(JNIEnv *env, jstring value, char *buffer, size_t size)
{
	if (value == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(buffer, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return buffer;
}

static const char *flag(jboolean value)
{
	return value ? "true" : "false";
}

ACTIVITY(void, ProcessNativeApplicationJNI)(JNIEnv *env, jclass cls, jstring device_id, jstring version, jstring documents_dir,
	jobject asset_manager, jint width, jint height, jfloat dt)
{
	char id[256], ver[256], dir[512];
	record(env, "ProcessNativeApplicationJNI(%s, %s, %s, %s, %d, %d, %.3f)", text(env, device_id, id, sizeof id),
		text(env, version, ver, sizeof ver), text(env, documents_dir, dir, sizeof dir), asset_manager ? "assets" : "null", width, height, dt);
}

ACTIVITY(void, TouchesToNativeApplicationJNI)(JNIEnv *env, jclass cls, jbyte mask, jbyte p1, jbyte p2, jbyte p3, jbyte p4, jbyte p5,
	jfloat x1, jfloat x2, jfloat x3, jfloat x4, jfloat x5, jfloat y1, jfloat y2, jfloat y3, jfloat y4, jfloat y5)
{
	record(env, "TouchesToNativeApplicationJNI(0x%02x, %d %d %d %d %d, %g %g %g %g %g, %g %g %g %g %g)", mask & 0xff,
		p1, p2, p3, p4, p5, x1, x2, x3, x4, x5, y1, y2, y3, y4, y5);
}

ACTIVITY(jbyte, GetOrientationSettingsJNI)(JNIEnv *env, jclass cls)
{
	record(env, "GetOrientationSettingsJNI()");
	return 0x03;
}

ACTIVITY(void, ApplicationStateChangedJNI)(JNIEnv *env, jclass cls, jbyte state)
{
	record(env, "ApplicationStateChangedJNI(%d)", state);
}

ACTIVITY(jboolean, AreMultipleTouchesEnabledJNI)(JNIEnv *env, jclass cls)
{
	record(env, "AreMultipleTouchesEnabledJNI()");
	return JNI_TRUE;
}

ACTIVITY(jboolean, BackButtonPressedJNI)(JNIEnv *env, jclass cls)
{
	record(env, "BackButtonPressedJNI()");
	return JNI_FALSE;
}

ACTIVITY(void, DestroyNativeApplicationJNI)(JNIEnv *env, jclass cls, jboolean valid_rendering_ctx)
{
	record(env, "DestroyNativeApplicationJNI(%s)", flag(valid_rendering_ctx));
}

HELPER(LoadLeaderboardAnswer)(JNIEnv *env, jclass cls, jboolean success, jlong pointer)
{
	record(env, "LoadLeaderboardAnswer(%s, %lld)", flag(success), (long long)pointer);
}

HELPER(LoadAchievementsAnswer)(JNIEnv *env, jclass cls, jboolean success)
{
	record(env, "LoadAchievementsAnswer(%s)", flag(success));
}

HELPER(SubmitScoreAnswer)(JNIEnv *env, jclass cls, jboolean success, jlong pointer)
{
	record(env, "SubmitScoreAnswer(%s, %lld)", flag(success), (long long)pointer);
}

HELPER(ReportAchievementAnswer)(JNIEnv *env, jclass cls, jboolean success, jboolean unlocked, jlong pointer)
{
	record(env, "ReportAchievementAnswer(%s, %s, %lld)", flag(success), flag(unlocked), (long long)pointer);
}

HELPER(SyncAchievementData)(JNIEnv *env, jclass cls, jlong pointer, jboolean completed, jboolean incremental, jint steps, jint total)
{
	record(env, "SyncAchievementData(%lld, %s, %s, %d, %d)", (long long)pointer, flag(completed), flag(incremental), steps, total);
}

HELPER(PurchaseAnswer)(JNIEnv *env, jclass cls, jboolean success, jstring transaction_id)
{
	char id[256];
	record(env, "PurchaseAnswer(%s, %s)", flag(success), text(env, transaction_id, id, sizeof id));
}

HELPER(PurchaseRestoreAnswer)(JNIEnv *env, jclass cls, jboolean success, jstring sku)
{
	char id[256];
	record(env, "PurchaseRestoreAnswer(%s, %s)", flag(success), text(env, sku, id, sizeof id));
}

HELPER(ProductInformationAnswer)(JNIEnv *env, jclass cls, jstring sku, jstring description, jstring price)
{
	char id[256], about[512], cost[64];
	record(env, "ProductInformationAnswer(%s, %s, %s)", text(env, sku, id, sizeof id),
		text(env, description, about, sizeof about), text(env, price, cost, sizeof cost));
}
