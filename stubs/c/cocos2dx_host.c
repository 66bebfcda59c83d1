/* Stand-in for the Cocos2d-x host's JNI side: the native methods of AdPlugIn that the plug-in calls. */
/* Each prints its name and arguments on the JVM's standard error (System.err); the game's own
 * handlers would run here instead. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject err = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

static void copy(JNIEnv *env, jstring s, char *out, size_t size)
{
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(out, size, "%s", chars ? chars : "null");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, s, chars);
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_calvonia_adplugin_AdPlugIn_##name
#define EVENT(name) NATIVE(name)(JNIEnv *env, jclass cls) { say(env, "cocos2dx " #name "()"); }
#define EVENT_STRING(name) NATIVE(name)(JNIEnv *env, jclass cls, jstring value) \
    { char s[256], line[320]; copy(env, value, s, sizeof s); \
      snprintf(line, sizeof line, "cocos2dx " #name "(%s)", s); say(env, line); }

EVENT(nativeStartAudio)
EVENT(nativeFinishAudio)
EVENT(nativeShowAd)
EVENT(nativeHideAd)
EVENT_STRING(nativeFinishReward)
EVENT_STRING(nativeNotFinishReward)
EVENT(nativePushAdStart)
EVENT(nativePushAdClick)
EVENT(nativePushAdClose)
EVENT_STRING(nativePushAdStartNameN)
EVENT_STRING(nativePushAdClickNameN)
EVENT(nativePushAdVideoStart)
EVENT(nativePushAdVideoClick)
EVENT(nativePushAdVideoClose)
EVENT_STRING(nativePushAdVideoStartNameN)
EVENT_STRING(nativePushAdVideoClickNameN)
EVENT_STRING(nativeAppWallClick)
EVENT(nativeAppWallClose)
EVENT(nativeAppWallExitApplication)
EVENT(naviveFacebookLoginSuccess)
EVENT(naviveFacebookLoginFailed)
EVENT(naviveFacebookShareSuccess)
EVENT(naviveFacebookShareFailed)
EVENT(naviveFacebookInviteSuccess)
EVENT(naviveFacebookInviteFailed)
EVENT(naviveLocalVideoClose)

NATIVE(nativePurchaseID)(JNIEnv *env, jclass cls, jstring productID, jboolean success, jboolean restore)
{
    char id[256], line[320];
    copy(env, productID, id, sizeof id);
    snprintf(line, sizeof line, "cocos2dx nativePurchaseID(%s, %s, %s)", id, success ? "true" : "false", restore ? "true" : "false");
    say(env, line);
}

NATIVE(nativeGetProductPrice)(JNIEnv *env, jclass cls, jstring pid, jstring ptitle, jstring pprice, jboolean success)
{
    char id[256], title[256], price[256], line[900];
    copy(env, pid, id, sizeof id);
    copy(env, ptitle, title, sizeof title);
    copy(env, pprice, price, sizeof price);
    snprintf(line, sizeof line, "cocos2dx nativeGetProductPrice(%s, %s, %s, %s)", id, title, price, success ? "true" : "false");
    say(env, line);
}
