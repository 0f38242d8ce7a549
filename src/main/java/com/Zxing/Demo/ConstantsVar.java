/*
 * Holds the shared file path where a barcode image is stored.
 */
package com.Zxing.Demo;

import android.os.Environment;

public class ConstantsVar {

	/**
	 * File named barcode.png directly in the external storage root.
	 */
	public static final String BARCODE_IMG_PATH = Environment.getExternalStorageDirectory() + "/barcode.png";

}
