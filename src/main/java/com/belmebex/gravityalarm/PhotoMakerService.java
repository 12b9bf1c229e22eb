/*
 * onCreate opens the camera and starts its preview, publishing the camera and the inPreview flag
 * as statics for other code; onDestroy undoes both.
 */
package com.belmebex.gravityalarm;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;
import android.util.Log;

/**
 * Holds the camera open with a preview on an off-screen texture, so that a trigger can take a
 * picture at once.
 */
public class PhotoMakerService extends Service {

	private static final String TAG = "PhotoMaker";

	protected static Camera camera;
	protected static boolean inPreview = false;

	private SurfaceTexture surfaceTexture;

	@Override
	public void onCreate() {
		try {
			camera = Camera.open();
			// The preview must run before a picture can be taken, and a texture that is never
			// drawn lets it run without a view on screen.
			surfaceTexture = new SurfaceTexture(0);
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
			inPreview = true;
		} catch (Exception e) {
			Log.e(TAG, "Cannot open the camera", e);
		}
	}

	@Override
	public void onDestroy() {
		// Cleared before the release, so the flag never claims a preview on a released camera.
		inPreview = false;
		if (camera != null) {
			camera.release();
			camera = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
