/*
 * Encodes a Bitmap as lossless PNG (quality 100 is ignored for PNG) into an in-memory byte array.
 */
package cn.dornerix.android.e3544062.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class ImageDispose {

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
