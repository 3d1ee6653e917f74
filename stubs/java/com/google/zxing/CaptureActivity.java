/*
 * Stand-in for the QR scanner's camera screen (com.google.zxing.CaptureActivity; no camera
 * here). A test or a try hands it a picture file in place of the camera frame through the static
 * field frame. It decodes the picture with zxing core and finishes with RESULT_OK and the text in
 * the String extra "result"; with no frame, or no code in it, with RESULT_CANCELED.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.common.HybridBinarizer;

import java.io.File;

public class CaptureActivity extends Activity {

	/** The picture the next scan sees; taken by that scan. */
	public static File frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File picture = frame;
		frame = null;
		String text = picture == null ? null : decode(picture);
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		}
		finish();
	}

	/** The text of the code in the picture, or null when it has none. */
	private static String decode(File picture) {
		Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(image).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
