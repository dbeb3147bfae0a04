/*
 * libqamra: the native half of com.valrodex.vidyo.ImageNativeProcessing.
 * Save encodes an NV21 frame (width*height bytes of luma, then interleaved V and U at half width
 * and half height) with libjpeg into a JPEG file.
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <jpeglib.h>

/* libjpeg's default error_exit ends the process; this one jumps back so that Save returns false. */
struct qamra_error
{
	struct jpeg_error_mgr mgr;
	jmp_buf               jump;
};

static void qamra_error_exit(j_common_ptr cinfo)
{
	longjmp(((struct qamra_error *) cinfo->err)->jump, 1);
}

JNIEXPORT jboolean JNICALL Java_com_valrodex_vidyo_ImageNativeProcessing_Save(JNIEnv *env, jobject self,
	jint width, jint height, jbyteArray data, jstring outputPath, jint quality)
{
	const char *path = (*env)->GetStringUTFChars(env, outputPath, NULL);
	FILE       *file = fopen(path, "wb");

	(*env)->ReleaseStringUTFChars(env, outputPath, path);
	if (file == NULL)
		return JNI_FALSE;

	struct jpeg_compress_struct cinfo;
	struct qamra_error          jerr;
	jbyte * volatile            nv21 = NULL;
	JSAMPLE * volatile          row  = NULL;

	cinfo.err = jpeg_std_error(&jerr.mgr);
	jerr.mgr.error_exit = qamra_error_exit;
	if (setjmp(jerr.jump))
	{
		free(row);
		if (nv21 != NULL)
			(*env)->ReleaseByteArrayElements(env, data, nv21, JNI_ABORT);
		jpeg_destroy_compress(&cinfo);
		fclose(file);
		return JNI_FALSE;
	}
	jpeg_create_compress(&cinfo);
	jpeg_stdio_dest(&cinfo, file);
	cinfo.image_width      = width;
	cinfo.image_height     = height;
	cinfo.input_components = 3;
	cinfo.in_color_space   = JCS_YCbCr;
	jpeg_set_defaults(&cinfo);
	jpeg_set_quality(&cinfo, quality, TRUE);
	jpeg_start_compress(&cinfo, TRUE);

	nv21 = (*env)->GetByteArrayElements(env, data, NULL);
	row  = malloc(width * 3);

	unsigned char *yuv = (unsigned char *) nv21;
	unsigned char *vu  = yuv + width * height;

	while (cinfo.next_scanline < cinfo.image_height)
	{
		int y = cinfo.next_scanline;

		for (int x = 0; x < width; x++)
		{
			unsigned char *pair = vu + (y / 2) * width + (x & ~1);

			row[x * 3]     = yuv[y * width + x];
			row[x * 3 + 1] = pair[1];
			row[x * 3 + 2] = pair[0];
		}
		jpeg_write_scanlines(&cinfo, (JSAMPARRAY) &row, 1);
	}

	jpeg_finish_compress(&cinfo);
	free(row);
	(*env)->ReleaseByteArrayElements(env, data, nv21, JNI_ABORT);
	jpeg_destroy_compress(&cinfo);
	fclose(file);
	return JNI_TRUE;
}
