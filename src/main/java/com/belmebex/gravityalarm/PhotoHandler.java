/*
 * Serves as the camera's picture callback. onPictureTaken writes the bytes under a time-stamped
 * name, records the path in the static filename, and then runs the step given to the constructor
 * whether or not the write succeeded.
 */
package com.belmebex.gravityalarm;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a picture's JPEG to a new file in the app's pictures folder. filename keeps the path of the
 * last one saved, which SendMailService attaches; then the given step runs.
 */
public class PhotoHandler implements PictureCallback {

	private static final String TAG = "PhotoHandler";

	/**
	 * Changes only after a successful write, so after a failed one it still names the previous
	 * picture, or stays null.
	 */
	protected static String filename;

	private final Context context;
	private final Runnable saved;

	public PhotoHandler(Context context, Runnable saved) {
		this.context = context;
		this.saved = saved;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Milliseconds in the name keep pictures taken within the same second apart.
		String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		File file = new File(dir, "Picture_" + date + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			filename = file.getPath();
		} catch (Exception e) {
			Log.e(TAG, "Cannot save " + file, e);
		}
		saved.run();
	}
}
