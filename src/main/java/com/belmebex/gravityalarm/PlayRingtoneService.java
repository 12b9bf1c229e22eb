/*
 * Each start of the service compares the chosen sound with the one last prepared. It builds a new
 * looping player only when they differ, and releases the old one first. resetMP works on the same
 * static player.
 */
package com.belmebex.gravityalarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps a looping player prepared on MainActivity.getSound, on the music stream, so that a trigger
 * can sound the alarm at once. The player outlives the service, so deactivateAlarm can stop it.
 */
public class PlayRingtoneService extends Service {

	private static final String TAG = "PlayRingtone";

	protected static MediaPlayer mediaPlayer;
	// The sound the player was prepared on
	protected static String getSoundLocal;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Prepares again only when the chosen sound has changed
		if ((mediaPlayer == null) || (!MainActivity.getSound.equals(getSoundLocal))) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			// The music stream is the one whose volume arming sets, as the tests check.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(true);
			try {
				mediaPlayer.setDataSource(this, Uri.parse(MainActivity.getSound));
				mediaPlayer.prepare();
			} catch (Exception e) {
				Log.e(TAG, "Cannot prepare " + MainActivity.getSound, e);
			}
			getSoundLocal = MainActivity.getSound;
		}
		// START_STICKY has the system restart the service after it is killed, which runs the check
		// again.
		return START_STICKY;
	}

	/**
	 * Sounds the alarm from the start. A player stopped by deactivateAlarm is prepared again.
	 */
	static void resetMP() {
		try {
			// A prepared or playing player may be stopped. From Stopped, MediaPlayer needs prepare
			// before start, which also begins the sound from its start.
			mediaPlayer.stop();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "Cannot play " + getSoundLocal, e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
