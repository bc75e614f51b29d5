/*
 * Stand-in for the native library "system-jni" that SystemHelper loads (the real one is not in the
 * tree). Each native getter returns the value of the Java system property "system-jni.<getter name>"
 * (for example -Dsystem-jni.getBaseUrlProducao=http://127.0.0.1:8080/), or null when it is not set.
 * It holds no values of its own.
 */
#include <jni.h>

static jstring setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

#define GETTER(name) \
    JNIEXPORT jstring JNICALL Java_com_valsavel_android_helpers_SystemHelper_##name(JNIEnv *env, jobject self) { \
        return setting(env, "system-jni." #name); \
    }

GETTER(getBaseEndPointDeveloper)
GETTER(getBaseEndPointProducao)
GETTER(getBaseEndPointToken)
GETTER(getBaseUrlDeveloper)
GETTER(getBaseUrlProducao)
GETTER(getInterstitialAppDia)
GETTER(getInterstitialAutomaticoTelaInicial)
GETTER(getInterstitialAutomaticoTelaMaisPopulares)
GETTER(getInterstitialCompartilhamentoConteudo)
GETTER(getInterstitialConteudoExclusivo)
GETTER(getInterstitialConteudoSurpresa)
GETTER(getInterstitialPremiadoConteudoExclusivo)
GETTER(getInterstitialTelaInicial)
GETTER(getInterstitialTelaLoja)
GETTER(getInterstitialTelaVideo)
GETTER(getP)
GETTER(getPublisherId)
GETTER(getSplashInterstitial)
GETTER(getU)
