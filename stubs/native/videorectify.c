/*
 * Stand-in for the app's native library "videorectify", which can't be had: it holds just the
 * native methods that RectifyHDecoder declares. The undistortion is real: a remap table built from
 * the camera matrix (fx 0 cx / 0 fy cy / 0 0 1) and the distortion coefficients (k1 k2 p1 p2 [k3])
 * of the pinhole model, applied in place to the Y plane and the chroma of NV12/NV21 or I420 frames
 * (nearest sample). Drawing the result onto the Surface is not done here: a surface is only
 * remembered as present. Built by build/android.py with the machine's gcc.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int has_surface = 0;
static int map_width = 0, map_height = 0;
static int *map = NULL;       /* per luma pixel: source index, or -1 outside the frame */
static unsigned char *scratch = NULL;

static void free_map(void) {
    free(map);
    free(scratch);
    map = NULL;
    scratch = NULL;
    map_width = map_height = 0;
}

/* Where the undistorted pixel (u, v) of a w x h image lies in the distorted source. */
static void source_of(double u, double v, const double *k, const double *d, int nd, double *su, double *sv) {
    double fx = k[0], cx = k[2], fy = k[4], cy = k[5];
    double x = (u - cx) / fx, y = (v - cy) / fy;
    double r2 = x * x + y * y;
    double k1 = nd > 0 ? d[0] : 0, k2 = nd > 1 ? d[1] : 0, p1 = nd > 2 ? d[2] : 0;
    double p2 = nd > 3 ? d[3] : 0, k3 = nd > 4 ? d[4] : 0;
    double radial = 1 + k1 * r2 + k2 * r2 * r2 + k3 * r2 * r2 * r2;
    double xd = x * radial + 2 * p1 * x * y + p2 * (r2 + 2 * x * x);
    double yd = y * radial + p1 * (r2 + 2 * y * y) + 2 * p2 * x * y;
    *su = fx * xd + cx;
    *sv = fy * yd + cy;
}

JNIEXPORT jint JNICALL
Java_com_selrevio_imagetransmission_decoder_RectifyHDecoder_nativeInit(JNIEnv *env, jobject thiz) {
    free_map();
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selrevio_imagetransmission_decoder_RectifyHDecoder_nativeInitializeMatrix(JNIEnv *env, jobject thiz,
        jint width, jint height, jdoubleArray cameraMatrix, jdoubleArray distortionCoeffs) {
    if (width <= 0 || height <= 0 || cameraMatrix == NULL || distortionCoeffs == NULL
            || (*env)->GetArrayLength(env, cameraMatrix) < 9) {
        return -1;
    }
    double k[9], d[8] = {0};
    int nd = (*env)->GetArrayLength(env, distortionCoeffs);
    if (nd > 8) nd = 8;
    (*env)->GetDoubleArrayRegion(env, cameraMatrix, 0, 9, k);
    (*env)->GetDoubleArrayRegion(env, distortionCoeffs, 0, nd, d);
    free_map();
    map = malloc(sizeof(int) * width * height);
    scratch = malloc((size_t) width * height);
    if (map == NULL || scratch == NULL) {
        free_map();
        return -1;
    }
    map_width = width;
    map_height = height;
    for (int v = 0; v < height; v++) {
        for (int u = 0; u < width; u++) {
            double su, sv;
            source_of(u, v, k, d, nd, &su, &sv);
            int x = (int) (su + 0.5), y = (int) (sv + 0.5);
            map[v * width + u] = (su < -0.5 || sv < -0.5 || x >= width || y >= height) ? -1 : y * width + x;
        }
    }
    return 0;
}

/* Remaps one plane of pw x ph samples, each `step` bytes apart, scaled `scale` times down from luma. */
static void remap_plane(unsigned char *plane, int pw, int ph, int step, int scale, unsigned char fill) {
    for (int v = 0; v < ph; v++) {
        for (int u = 0; u < pw; u++) {
            int src = map[(v * scale) * map_width + u * scale];
            if (src < 0) {
                scratch[v * pw + u] = fill;
            } else {
                int sx = (src % map_width) / scale, sy = (src / map_width) / scale;
                scratch[v * pw + u] = plane[(sy * pw + sx) * step];
            }
        }
    }
    for (int i = 0; i < pw * ph; i++) {
        plane[i * step] = scratch[i];
    }
}

static jint undistort(JNIEnv *env, jbyteArray frame, jint width, jint height, int semi_planar) {
    if (map == NULL || width != map_width || height != map_height || frame == NULL) {
        return -1;
    }
    jsize length = (*env)->GetArrayLength(env, frame);
    if (length < width * height * 3 / 2) {
        return -1;
    }
    unsigned char *yuv = (unsigned char *) (*env)->GetByteArrayElements(env, frame, NULL);
    unsigned char *chroma = yuv + width * height;
    remap_plane(yuv, width, height, 1, 1, 0);
    if (semi_planar) {
        remap_plane(chroma, width / 2, height / 2, 2, 2, 128);
        remap_plane(chroma + 1, width / 2, height / 2, 2, 2, 128);
    } else {
        remap_plane(chroma, width / 2, height / 2, 1, 2, 128);
        remap_plane(chroma + width * height / 4, width / 2, height / 2, 1, 2, 128);
    }
    (*env)->ReleaseByteArrayElements(env, frame, (jbyte *) yuv, 0);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selrevio_imagetransmission_decoder_RectifyHDecoder_undistortYuv420sp(JNIEnv *env, jobject thiz,
        jbyteArray frame, jint width, jint height, jdoubleArray cameraMatrix, jdoubleArray distortionCoeffs) {
    return undistort(env, frame, width, height, 1);
}

JNIEXPORT jint JNICALL
Java_com_selrevio_imagetransmission_decoder_RectifyHDecoder_undistortYuv420Planner(JNIEnv *env, jobject thiz,
        jbyteArray frame, jint width, jint height, jdoubleArray cameraMatrix, jdoubleArray distortionCoeffs) {
    return undistort(env, frame, width, height, 0);
}

JNIEXPORT jint JNICALL
Java_com_selrevio_imagetransmission_decoder_RectifyHDecoder_nativeUpdateSurface(JNIEnv *env, jobject thiz, jobject surface) {
    has_surface = surface != NULL;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selrevio_imagetransmission_decoder_RectifyHDecoder_nativeOnSurfaceDestroy(JNIEnv *env, jobject thiz, jobject surface) {
    has_surface = 0;
    return 0;
}

/* 0 when a surface is there to draw on. */
JNIEXPORT jint JNICALL
Java_com_selrevio_imagetransmission_decoder_RectifyHDecoder_nativeIsSurfaceAvailable(JNIEnv *env, jobject thiz) {
    return has_surface ? 0 : -1;
}

JNIEXPORT void JNICALL
Java_com_selrevio_imagetransmission_decoder_RectifyHDecoder_nativeRelease(JNIEnv *env, jobject thiz) {
    has_surface = 0;
    free_map();
}
