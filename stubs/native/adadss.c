/*
 * Stand-in for the native library adadss, a binary of the app's maker that can't be had here.
 * It gives MyAppication's eleven native methods values for this machine only: the pieces that
 * MyAppication.onCreate and ApiClient join into the address of the local server stand-in
 * (http://127.0.0.1:8089/), and plain ad unit ids.
 */
#include <jni.h>

#define PIECE(name, value) \
    JNIEXPORT jstring JNICALL Java_com_galmevo_readings_psychic_MyAppication_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); \
    }

/* base address: start() "//" apdung() "." <ghhdfgd() parts 2,1,0> "." duoi() "/" */
PIECE(start, "http:")
PIECE(apdung, "127")
PIECE(ghhdfgd, ".0.")
PIECE(duoi, "0.1:8089")
/* second address: the same host from sdfsdfsdg() parts 1,3,2,0 and endlin() */
PIECE(sdfsdfsdg, ".0..")
PIECE(endlin, "0.1:8089")
/* Retrofit base: <address> iphone() "/" ungdung() "/"; ads settings: <address> apdung() "/" quangcao() ".txt" */
PIECE(iphone, "api")
PIECE(ungdung, "horoscope")
PIECE(quangcao, "ads")
/* ad unit ids */
PIECE(footerID, "ca-app-pub-0000000000000000/0000000001")
PIECE(fullID, "ca-app-pub-0000000000000000/0000000002")
