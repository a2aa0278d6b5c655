package com.rennonia.view.soundrecording;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records voice messages (AMR) with a MediaRecorder into files of one folder. One instance serves
 * the whole app; the folder is that of the first getInstance call.
 */
public class AudioManager {

	private static final String TAG = "AudioManager";

	/** Told when the recorder has started. */
	public interface AudioStageListener {
		void wellPrepared();
	}

	private static AudioManager instance;

	private final String dirPath;
	private MediaRecorder recorder;
	private String currentFilePath;
	private boolean isPrepared;
	private AudioStageListener listener;

	private AudioManager(String dirPath) {
		this.dirPath = dirPath;
	}

	public static synchronized AudioManager getInstance(String dirPath) {
		if (instance == null) {
			instance = new AudioManager(dirPath);
		}
		return instance;
	}

	public void setOnAudioStageListener(AudioStageListener listener) {
		this.listener = listener;
	}

	/** The file of the last recording, or null. */
	public String getCurrentFilePath() {
		return currentFilePath;
	}

	/** Starts recording into a new file and tells the listener; logs and stops on failure. */
	public void prepareAudio() {
		release();
		try {
			isPrepared = false;
			File dir = new File(dirPath);
			if (!dir.exists() && !dir.mkdirs()) {
				Log.w(TAG, "cannot make " + dir);
				return;
			}
			File file = new File(dir, UUID.randomUUID().toString() + ".amr");
			currentFilePath = file.getAbsolutePath();
			recorder = new MediaRecorder();
			recorder.setOutputFile(currentFilePath);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.prepare();
			recorder.start();
			isPrepared = true;
			if (listener != null) {
				listener.wellPrepared();
			}
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "recording not started", e);
			releaseRecorder();
		}
	}

	/**
	 * The loudness since the last call, as a level from 1 to maxLevel (1 when not recording).
	 */
	public int getVoiceLevel(int maxLevel) {
		if (isPrepared && recorder != null) {
			try {
				return Math.min(maxLevel, maxLevel * recorder.getMaxAmplitude() / 32768 + 1);
			} catch (RuntimeException e) {
				Log.w(TAG, "no amplitude", e);
			}
		}
		return 1;
	}

	/** Stops the recording and keeps its file. */
	public void release() {
		releaseRecorder();
	}

	/** Stops the recording and deletes its file. */
	public void cancel() {
		releaseRecorder();
		if (currentFilePath != null) {
			File file = new File(currentFilePath);
			if (file.exists() && !file.delete()) {
				Log.w(TAG, "cannot delete " + file);
			}
			currentFilePath = null;
		}
	}

	private void releaseRecorder() {
		isPrepared = false;
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when nothing was recorded yet
				Log.w(TAG, "stop failed", e);
			}
			recorder.release();
			recorder = null;
		}
	}
}
