/*
 * Stand-in for the native gesture engine "ixsalio" (outside code that can't be had). It finds the
 * hand plainly: pixels brighter than THRESHOLD are the hand. From them it gives the bounding box,
 * the palm centre (their centroid), the relative depth (the share of the frame that they cover),
 * the warning HAND_NOT_FOUND or NOTHING, fixed gesture codes and no fingertips, handed to Java only
 * through the methods that the Java models leave for native code. The licence check always refuses.
 */
#include <jni.h>
#include <time.h>

#define THRESHOLD 128

static jobject bound;
static jint image_format;
static jboolean save_images;

static jobject get(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, cls, name, sig));
}

static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list args;
    jclass cls = (*env)->GetObjectClass(env, obj);
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, (*env)->GetMethodID(env, cls, name, sig), args);
    va_end(args);
}

static jobject point(JNIEnv *env, float x, float y, float z) {
    jclass cls = (*env)->FindClass(env, "com/ixsalio/model/Point3f");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(FFF)V"), x, y, z);
}

static long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000L;
}

/* One of bytes (luminance) or ints (ARGB) holds the frame. */
static void analyse(JNIEnv *env, const jbyte *bytes, const jint *ints, int w, int h) {
    long start = now_ms();
    int x, y, count = 0, min_x = w, min_y = h, max_x = -1, max_y = -1;
    double sum_x = 0, sum_y = 0;
    for (y = 0; y < h; y++) {
        for (x = 0; x < w; x++) {
            int lum;
            if (bytes) {
                lum = (unsigned char) bytes[y * w + x];
            } else {
                jint p = ints[y * w + x];
                lum = (((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff)) / 3;
            }
            if (lum > THRESHOLD) {
                count++;
                sum_x += x;
                sum_y += y;
                if (x < min_x) min_x = x;
                if (x > max_x) max_x = x;
                if (y < min_y) min_y = y;
                if (y > max_y) max_y = y;
            }
        }
    }

    jobject hand_info = get(env, bound, "handInfo", "Lcom/ixsalio/model/HandInfo;");
    jobject tracking = get(env, hand_info, "tracking_info", "Lcom/ixsalio/model/TrackingInfo;");
    jobject gesture = get(env, hand_info, "gesture_info", "Lcom/ixsalio/model/GestureInfo;");
    jobject box = get(env, tracking, "bounding_box", "Lcom/ixsalio/model/BoundingBox;");
    if (count == 0) min_x = min_y = 0, max_x = max_y = -1;
    call(env, box, "UpdateBoundingBox", "(Lcom/ixsalio/model/Point3f;FF)V", point(env, min_x, min_y, 0),
         (jdouble) (max_x - min_x + 1), (jdouble) (max_y - min_y + 1));
    call(env, tracking, "SetSizes", "(IIII)V", 0, 0, 0, w * h);
    jobject fingertips = get(env, tracking, "fingertips", "[Lcom/ixsalio/model/Point3f;");
    jobject palm = count > 0 ? point(env, sum_x / count, sum_y / count, 0) : point(env, 0, 0, 0);
    call(env, tracking, "UpdateTrackingInfo",
         "(Lcom/ixsalio/model/BoundingBox;Lcom/ixsalio/model/Point3f;F[Lcom/ixsalio/model/Point3f;)V",
         box, palm, (jdouble) count / (w * h), fingertips);
    /* continuous, trigger, class, state, side: the "none" codes without a hand, fixed ones with one */
    if (count > 0) {
        call(env, gesture, "UpdateGestureInfo", "(IIIII)V", 2, -1, 0, 1, 0);
    } else {
        call(env, gesture, "UpdateGestureInfo", "(IIIII)V", -1, -1, -1, 0, -1);
    }
    /* hand: UNKNOWN; warning: NOTHING (0) or HAND_NOT_FOUND (1) */
    call(env, hand_info, "UpdateHandInfo",
         "(IILcom/ixsalio/model/TrackingInfo;Lcom/ixsalio/model/GestureInfo;)V",
         -1, count > 0 ? 0 : 1, tracking, gesture);
    call(env, get(env, bound, "visualization", "Lcom/ixsalio/model/Visualization;"),
         "UpdateVisualizationInfo", "(II)V", w, h);

    jclass integer = (*env)->FindClass(env, "java/lang/Integer");
    jobject elapsed = (*env)->CallStaticObjectMethod(env, integer,
            (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;"), (jint) (now_ms() - start));
    jobject times = get(env, bound, "processing_times", "Ljava/util/ArrayList;");
    (*env)->CallBooleanMethod(env, times, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, times), "add",
            "(Ljava/lang/Object;)Z"), elapsed);
    jclass gesture_class = (*env)->GetObjectClass(env, bound);
    (*env)->CallIntMethod(env, bound, (*env)->GetMethodID(env, gesture_class, "updateAveragePT", "()I"));
    call(env, bound, "processFrameCallback", "()V");
}

JNIEXPORT void JNICALL Java_com_ixsalio_IxsaLioGesture_init(JNIEnv *env, jobject self, jobject context) {
    if (bound) (*env)->DeleteGlobalRef(env, bound);
    bound = (*env)->NewGlobalRef(env, self);
}

JNIEXPORT void JNICALL Java_com_ixsalio_IxsaLioGesture_process(JNIEnv *env, jobject self, jbyteArray frame,
                                                               jint w, jint h) {
    if (!bound) return;
    jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
    analyse(env, bytes, NULL, w, h);
    (*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_ixsalio_IxsaLioGesture_processInt(JNIEnv *env, jobject self, jintArray frame,
                                                                  jint w, jint h) {
    if (!bound) return;
    jint *ints = (*env)->GetIntArrayElements(env, frame, NULL);
    analyse(env, NULL, ints, w, h);
    (*env)->ReleaseIntArrayElements(env, frame, ints, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_ixsalio_IxsaLioGesture_changeImageFormat(JNIEnv *env, jobject self, jint format) {
    image_format = format;
}

JNIEXPORT void JNICALL Java_com_ixsalio_IxsaLioGesture_saveImages(JNIEnv *env, jobject self, jboolean value) {
    save_images = value;
}

JNIEXPORT jboolean JNICALL Java_com_ixsalio_IxsaLioGesture_isUserPermittedToRunService(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ixsalio_IxsaLioGesture_cleanUp(JNIEnv *env, jobject self) {
    if (bound) (*env)->DeleteGlobalRef(env, bound);
    bound = NULL;
}
