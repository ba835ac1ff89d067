/*
 * Stand-in for libGameMidlet, the game's native engine and renderer. It plays, draws and times
 * nothing: each entry point that the Java side declares logs its call with its arguments through
 * android.util.Log, tag GameMidlet, and TGRM_ExitGame also finishes the activity that
 * systools.initActivityInfo handed over, as the engine ends the game.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logcall(JNIEnv *env, const char *format, ...)
{
	char text[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(text, sizeof text, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "GameMidlet"),
		(*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_tangram_engine_tools_systools_yayoInitMidlet(JNIEnv *env, jobject self, jint width, jint height)
{
	logcall(env, "yayoInitMidlet %d %d", width, height);
}

/* An entry point with one int argument, logged as its name and the value. */
#define INT_ENTRY(function, name, receiver) \
JNIEXPORT void JNICALL Java_tangram_engine_tools_systools_##function(JNIEnv *env, receiver self, jint value) \
{ \
	logcall(env, name " %d", value); \
}

INT_ENTRY(yayoKeyPress, "yayoKeyPress", jobject)
INT_ENTRY(yayoKeyRelease, "yayoKeyRelease", jobject)
INT_ENTRY(yayoCallback, "yayoCallback", jobject)
INT_ENTRY(TGRM_1startTimer, "TGRM_startTimer", jclass)
INT_ENTRY(TGRM_1stopTimer, "TGRM_stopTimer", jclass)

JNIEXPORT void JNICALL Java_tangram_engine_tools_systools_returnHttp(JNIEnv *env, jclass cls, jstring response)
{
	const char *text = (*env)->GetStringUTFChars(env, response, NULL);
	logcall(env, "returnHttp %s", text);
	(*env)->ReleaseStringUTFChars(env, response, text);
}

JNIEXPORT void JNICALL Java_tangram_engine_tools_systools_TGRM_1ExitGame(JNIEnv *env, jclass cls, jint code)
{
	logcall(env, "TGRM_ExitGame %d", code);
	jfieldID field = (*env)->GetStaticFieldID(env, cls, "activity", "Landroid/app/Activity;");
	jobject activity = (*env)->GetStaticObjectField(env, cls, field);
	jmethodID finish = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity), "finish", "()V");
	(*env)->CallVoidMethod(env, activity, finish);
}

JNIEXPORT void JNICALL Java_tangram_engine_tools_GameSound_pause(JNIEnv *env, jobject self)
{
	logcall(env, "sound pause");
}

JNIEXPORT void JNICALL Java_tangram_engine_tools_GameSound_resume(JNIEnv *env, jobject self)
{
	logcall(env, "sound resume");
}
