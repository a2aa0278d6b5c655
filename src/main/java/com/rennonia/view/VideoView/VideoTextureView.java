/*
 * A TextureView that plays a looping video into its own surface with MediaPlayer, and shows
 * optional tip images while nothing plays. onSurfaceTextureAvailable calls startMediaPlayer
 * itself, so a path set before the surface appears plays on its own; a path set later needs an
 * explicit startMediaPlayer call. The prepared listener starts playback, hides the tips and sets
 * playing, and the completion listener restarts the player so the video loops. Destroying the
 * surface stops and releases the player, then the Surface.
 */
package com.rennonia.view.VideoView;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;

import com.cymevo.yd.MyApplication;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
	private Context context;
	private String videoPath;
	private MediaPlayer player;
	private ImageView tipImage;
	private ImageView tipImageTwo;
	private Surface surface;
	/**
	 * Set true only in the prepared listener and false on stop or destroy; it gates both starting
	 * and stopping.
	 */
	private boolean playing = false;
	private boolean surfaceReady = false;
	private MyApplication app;

	public VideoTextureView(Context context) {
		super(context);
		this.context = context;
		this.app = (MyApplication) this.context.getApplicationContext();
		init(context);
	}

	public VideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.app = (MyApplication) this.context.getApplicationContext();
		init(context);
	}

	public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		this.app = (MyApplication) this.context.getApplicationContext();
		init(context);
	}


	public void init(Context context) {
		this.setSurfaceTextureListener(this);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int length) {
		this.surface = new Surface(surface);
		surfaceReady = true;
		startMediaPlayer();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int length) {
	}

	/**
	 * Returning true lets the view release the SurfaceTexture itself once this callback ends.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		onVideoTextureViewDestroy();
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}


	public void startMediaPlayer() {
		if (!playing && surfaceReady) {
			if (TextUtils.isEmpty(videoPath)) {
				Log.d("error", "视频路径异常");
			} else {
				try {
					// Any previous player is released before a new one is made, so repeated starts
					// do not leave old players open.
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					player.setDataSource(context, Uri.parse(videoPath));
					player.setSurface(surface);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setVolume(0.7f, 0.7f);
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							player.start();
							setTipVisible(false);
							playing = true;
						}
					});

					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.start();
						}
					});
					// prepare() is synchronous and blocks the calling thread while the data source
					// opens. Any exception is only printed, which leaves playing false.
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * The second tip image is changed only when the first one is set.
	 */
	private void setTipVisible(boolean visible) {
		if (tipImage != null) {
			tipImage.setVisibility(visible ? VISIBLE : GONE);
			if (tipImageTwo != null) {
				tipImageTwo.setVisibility(visible ? VISIBLE : GONE);
			}
		}
	}


	/**
	 * stop and reset run only while playing; the tips are shown again and the flag is cleared in
	 * every case.
	 */
	public void stopMediaPlayer() {
		if (player != null && playing) {
			player.stop();
			player.reset();
		}
		setTipVisible(true);
		playing = false;
	}


	public void setIvTip(ImageView iv, ImageView iv2, String tip) {
		tipImage = iv;
		tipImageTwo = iv2;
	}


	public boolean getPlayStatus() {
		return playing;
	}


	/**
	 * Paths that start with "http" are kept as given. Any other path gets the "DocumentAddress"
	 * value plus "document/" in front, so "v/1.mp4" becomes that address followed by
	 * "document/v/1.mp4". A null argument throws NullPointerException.
	 */
	public void setVideoPath(String videoPath) {
		if (videoPath.startsWith("http")) {
			this.videoPath = videoPath;
		} else {
			this.videoPath = app.getString("DocumentAddress")+"document/"+videoPath;
		}
	}


	/**
	 * Because playing is cleared first, the stopMediaPlayer call here skips stop and reset and
	 * only restores the tips before release.
	 */
	public void onVideoTextureViewDestroy() {
		playing = false;
		if (player != null) {
			stopMediaPlayer();
			player.release();
		}
	}


	/**
	 * Returns the playback position in milliseconds, or 0 when no player has been created.
	 */
	public int getPlayTime() {
		int time = 0;
		if (player != null) {
			time = player.getCurrentPosition();
		}
		return time;
	}
}
