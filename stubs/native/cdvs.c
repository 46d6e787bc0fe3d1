/*
 * Stand-in for the CDVS SDK's native library, which can't be had: the natives of com.peldefen.Demo.
 * The searches hand the image to com.cdvs.Api.retrieve, the Java stand-in that does the matching.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_peldefen_Demo_init(JNIEnv *env, jclass cls) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_peldefen_Demo_free(JNIEnv *env, jclass cls) {
	return 0;
}

/* The grey level (0-255) of each ARGB pixel. */
JNIEXPORT jintArray JNICALL Java_com_peldefen_Demo_ImgToGray(JNIEnv *env, jclass cls,
		jintArray imgdata, jint w, jint h) {
	jint n = w * h;
	jintArray out = (*env)->NewIntArray(env, n);
	jint *in = (*env)->GetIntArrayElements(env, imgdata, NULL);
	jint *grey = (*env)->GetIntArrayElements(env, out, NULL);
	for (jint i = 0; i < n; i++) {
		jint p = in[i];
		grey[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
	}
	(*env)->ReleaseIntArrayElements(env, imgdata, in, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, out, grey, 0);
	return out;
}

/* com.cdvs.Api.retrieve for the database folder dpath (NULL: the cdvs.db setting). */
static jint retrieve(JNIEnv *env, jintArray imgdata, jint w, jint h, jstring dpath) {
	jclass api = (*env)->FindClass(env, "com/cdvs/Api");
	if (api == NULL) {
		return 0;
	}
	jmethodID method = (*env)->GetStaticMethodID(env, api, "retrieve",
			"([IIILjava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)I");
	if (method == NULL) {
		return 0;
	}
	return (*env)->CallStaticIntMethod(env, api, method, imgdata, w, h, NULL, 0, NULL, NULL, dpath, NULL, 0);
}

JNIEXPORT jint JNICALL Java_com_peldefen_Demo_offlinesearch(JNIEnv *env, jclass cls,
		jintArray imgdata, jint w, jint h, jstring dpath) {
	return retrieve(env, imgdata, w, h, dpath);
}

JNIEXPORT jint JNICALL Java_com_peldefen_Demo_onlinesearch(JNIEnv *env, jclass cls,
		jintArray imgdata, jint w, jint h) {
	return retrieve(env, imgdata, w, h, NULL);
}
