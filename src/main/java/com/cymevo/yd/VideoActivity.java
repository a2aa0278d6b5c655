/*
 * Records camera video with microphone audio into a fixed MP4 file on external storage, showing
 * the live preview in the layout's surface view. onCreate prepares the surface, looks up an
 * optional button through the application using the "subnum" extra, creates the recorder and
 * schedules recordTask on the handler. recordTask picks a video size, configures and starts the
 * recorder and writes the output path onto that button. Both the back key and onStop go through
 * stopRecording, which cancels a still-pending recordTask and frees the recorder, and then finish
 * with result code 272. exitRequested makes sure that teardown and the "running" notification
 * happen only once.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.Toast;

import com.rennonia.base.features.MyTools;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoActivity extends Activity {
	private MediaRecorder mediaRecorder;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private int screenWidth;
	private int screenHeight;
	private File	outputFile;
	private Button 	button;
	private MyApplication app;
	/**
	 * Created with no looper argument, so it posts to the thread that constructs the activity, and
	 * recordTask can touch views and show toasts.
	 */
	private Handler		handler = new Handler();
	/**
	 * Set only by the back key, so the onStop that follows skips a second teardown and the
	 * notification.
	 */
	private boolean	exitRequested = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		this.surfaceView = (SurfaceView) this.findViewById(R.id.videoView);
		this.surfaceHolder = this.surfaceView.getHolder();
		// Older platform versions need a push-buffer surface for a camera preview to be drawn into
		// it.
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.screenWidth = metric.widthPixels;
		this.screenHeight = metric.heightPixels;
		System.out.println(this.screenWidth+"*"+this.screenHeight);
		app = (MyApplication)this.getApplication(); 
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, button stays null and recordTask skips writing the path onto it.
		if (bundle != null)
		{
			String num = bundle.getString("subnum");
			button = app.GetButton(num);
		}
		this.mediaRecorder = new MediaRecorder();
		// Recording starts 500 ms later on the handler; if the user leaves first, stopRecording
		// removes the pending task.
		handler.postDelayed(recordTask, 500);
	}

	Runnable recordTask =  new Runnable() {
		public void run() {
			String path = com.rennonia.base.features.MyTools.GetSdcardPath();
			System.out.println(">>>>>>>>>"+path);
			// With no storage path, the activity ends with the same result code 272 that its other
			// exits use.
			if(path==null){
				Toast.makeText(VideoActivity.this,"存储卡不存在，不能进行录像",Toast.LENGTH_LONG).show();
				VideoActivity.this.setResult(272,null);
				VideoActivity.this.finish();
			}
			else 
			{
				MyTools.bIfExistRingtoneFolder();
				System.out.println(VideoActivity.this.surfaceView.getHeight());
				System.out.println(VideoActivity.this.surfaceView.getWidth());
				try {
		
					// The name is fixed, so each recording deletes and replaces the previous file.
					VideoActivity.this.outputFile = new File(path+"/redyd", "lzvideo.mp4");
					if(VideoActivity.this.outputFile.exists()) 
						VideoActivity.this.outputFile.delete();
					VideoActivity.this.outputFile.createNewFile();
					VideoActivity.this.mediaRecorder.reset();
					// Kept as the size when the camera lists one or no preview sizes, or none of
					// them fits.
					int			with = 480;
					int			height = 320;
					// The camera is opened only to read its preview sizes and is released again
					// before the recorder opens it for VideoSource.CAMERA.
					Camera camera = Camera.open();
					
					// pick the first preview size that fits into 480x320
			        List<Camera.Size> supportedVideoSizes = camera.getParameters().getSupportedPreviewSizes();
			        if (supportedVideoSizes.size() > 1) 
			        {
			            for (Camera.Size size: supportedVideoSizes)
			            {
			                System.out.println(size.width+" "+size.height);
			                // The first size that fits wins, not the largest one, so it depends on
			                // list order: for 640x480, 352x288, 320x240 this picks 352x288.
			                if(size.width<=480&&size.height<=320)
			                {
			                	with = size.width;height=size.height;
			                	break;
			                }
			            }
			        }
				
					camera.release();
					// MediaRecorder needs this order: sources first, then output format, then
					// size, rate and encoders, with prepare and start last.
					VideoActivity.this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					VideoActivity.this.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
					VideoActivity.this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					VideoActivity.this.mediaRecorder.setVideoSize(with,height);
					VideoActivity.this.mediaRecorder.setVideoFrameRate(15);
					VideoActivity.this.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
					VideoActivity.this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					VideoActivity.this.mediaRecorder.setPreviewDisplay(VideoActivity.this.surfaceHolder.getSurface());
					// 5 × 1000 × 60 = 300000 ms, a five-minute limit.
					VideoActivity.this.mediaRecorder.setMaxDuration(5*1000*60);
					VideoActivity.this.mediaRecorder.setOutputFile(VideoActivity.this.outputFile.getAbsolutePath());
					System.out.println(VideoActivity.this.outputFile.getAbsolutePath());
					if(VideoActivity.this.button!=null)
						VideoActivity.this.button.setText(VideoActivity.this.outputFile.getAbsolutePath());
					VideoActivity.this.mediaRecorder.prepare();
					VideoActivity.this.mediaRecorder.start();
					Toast.makeText(VideoActivity.this,"视频录制开始,按返回键退出",Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					VideoActivity.this.mediaRecorder.release();
					VideoActivity.this.mediaRecorder = null;
					Toast.makeText(VideoActivity.this,"视频录制失败",Toast.LENGTH_LONG).show();
					System.out.println(e.toString());
				}
			}
		}
	};
	
	@Override 
	public boolean onKeyDown(int keyCoder,KeyEvent event)
	{
		if(keyCoder==KeyEvent.KEYCODE_BACK){
			this.exitRequested = true;
			this.stopRecording();
			this.setResult(272,null);
			this.finish();
		}
		// Returns false for every key without calling super, so no key is reported as handled.
		return false; 
	}

	@Override
	protected void onStop() {
		// Leaving without the back key, for example by switching apps, also stops and finishes,
		// and in addition posts a notification that leads back through ComeBackNotification.
		if(!exitRequested)
		{
			this.stopRecording();
			this.setResult(272,null);
			this.finish();
			app.showNotification(
					getString(R.string.app_name), 
					getString(R.string.app_name),
					getString(R.string.apprunning), 
					ComeBackNotification.class);
			
		}
		System.out.println("super.onStop()");
		super.onStop();
	}

	private void stopRecording() {
		// Cancelling first keeps a pending recordTask from starting a recorder after the teardown.
		handler.removeCallbacks(recordTask);
		if (this.mediaRecorder != null) {
			try {
				// stop throws IllegalStateException when recording never started; catching it lets
				// reset and release still run.
				this.mediaRecorder.stop();
			} catch (IllegalStateException e) {
				System.out.println(e.toString());
			}
			this.mediaRecorder.reset();
			this.mediaRecorder.release();
			this.mediaRecorder = null;
		}
	}

}
