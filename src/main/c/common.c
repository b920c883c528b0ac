/* libcommon: the native half of com.dravevia.vpnhotspot.Common. */
#include <jni.h>
#include "com_dravevia_vpnhotspot_Common.h"

/* The key of the app's AES exchange with its server (AESCrypt). */
JNIEXPORT jstring JNICALL Java_com_dravevia_vpnhotspot_Common_EncryAndDecryKey(JNIEnv *env, jobject self)
{
    (void) self;
    return (*env)->NewStringUTF(env, "dravevia.vpnhotspot.aes.exchange");
}
