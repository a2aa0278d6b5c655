/*
 * Scans a barcode from the camera preview, then beeps, vibrates, closes and hands the decoded text
 * to TargetManager to open a target screen. The camera opens only once the preview surface exists:
 * onResume opens it at once when hasSurface is already set, and otherwise surfaceCreated does it
 * later. onPause quits the decode handler and closes the driver, so the next resume starts fresh.
 * Text marked with [target] may carry a [transferparams] section after a [^^] separator; those
 * parameters either go into MyApplication.cacheValue as global variables or travel as a
 * transferParams map entry. onActivityResult routes a SCAN_RESULT extra from request 105 the same
 * way.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Zxing.Demo.camera.CameraManager;
import com.Zxing.Demo.decoding.CaptureActivityHandler;
import com.Zxing.Demo.decoding.InactivityTimer;
import com.Zxing.Demo.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Decode handler built by initCamera after the driver opens. It is null while paused and is
     * returned by getHandler.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed, which lets onResume open the camera
     * directly instead of waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Both decodeFormats and characterSet are reset to null on every resume and passed as they are
     * to CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Cleared in onResume when the ringer is not in normal mode, so silent or vibrate mode stops
     * the beep from being built or played.
     */
    private boolean playBeep;
    private boolean vibrate; 

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.captureactivity);
        // CameraManager is used through static init/get, so init must run before the get() calls
        // below and in initCamera.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        // Told about activity on each decode and shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);
        
        viewfinderView.setCameraManager(CameraManager.get());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);  
        SurfaceHolder surfaceHolder = surfaceView.getHolder();  
        // A surface that still exists means surfaceCreated will not fire again, so the camera is
        // opened now; otherwise this activity registers for the callback, which opens it later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);  
            // Older Android versions need the push-buffer type for a camera preview surface; newer
            // versions set it on their own and ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
        }
        
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);  
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs after playBeep is settled, so no player is built while the beep is off; a player
        // kept from an earlier resume is reused.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();  
        if (handler != null) {  
            // Stops the decode loop before the driver closes. The handler is nulled so initCamera
            // builds a new one on the next open.
            handler.quitSynchronously();  
            handler = null;  
        } 
        CameraManager.get().closeDriver();
    }

    @Override  
    protected void onDestroy() {  
        inactivityTimer.shutdown();  
        // The player lives until destroy because onPause keeps it for the next resume.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();  
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Open failures, whether I/O or runtime errors from the camera, return quietly and leave
        // handler null, so no decoding starts.
        try {
            CameraManager.get().openDriver(surfaceHolder);  
        } catch (IOException ioe) {
            return;  
        } catch (RuntimeException e) {
            return;  
        }
        // There is at most one handler per open; if one already exists it is kept.
        if (handler == null) { 
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);  
        }
        
    }

  

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second callback opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; closing the camera is left to onPause.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Entry point for a decoded result. finish() only schedules the close, so processResult still
     * runs afterwards and can start the next screen.
     */
    public void handleDecode(Result result, Bitmap barcode) {
    	Log.e("tcode", "tcode: "+result);
        inactivityTimer.onActivity(); 
        viewfinderView.drawResultBitmap(barcode);
        playBeepAndVibrate();
        finish();
        processResult(result) ; 
    }
    
    /**
     * Routes scanned text in one of two formats. With [transferparams], the text is split on the
     * literal [^^]. Part 0, with [target] removed and "form" changed to "Form", names the target.
     * Part 1, with its marker removed, is formatted by AnalyzeTransferParamsUtils. For example,
     * "[target]xform[^^][transferparams]a" gives the target "xForm" and the raw parameters "a".
     * With fewer than two parts nothing happens. With only [target], the rest of the text is the
     * target and the map is empty. Text with neither marker is ignored.
     */
    private void processResult(Result result) {
    	 TargetManager targetM=new TargetManager();
         if (result.getText().contains("[transferparams]")) { 
         	String[] targets=result.getText().split("\\[\\^\\^\\]");
         	if (targets.length < 2) {
         		return;
         	}
         	Map<String, Object> mMap=new HashMap<String, Object>();
         	String transferParams=AnalyzeTransferParamsUtils.formatter(getApplicationContext(), targets[1].replace("[transferparams]", ""),null);
         	// Formatted text that contains globalvariable is read as comma-separated entries of
         	// the form prefix:key=value. Each pair goes into MyApplication.cacheValue, so the
         	// target receives an empty map. For example, "globalvariable:city=SZ,x" stores city→SZ
         	// and skips "x".
         	if (transferParams.contains("globalvariable")) {
         		String[] sta=transferParams.split(",");
         		for (int i = 0; i < sta.length; i++) {
         			String[] pair=sta[i].split(":");
         			// An entry is skipped if it has no colon or if its second colon field has no
         			// "="; anything past the second ":" field or the second "=" field is dropped,
         			// so "a:b=c=d" stores b→c.
         			if (pair.length < 2 || pair[1].split("=").length < 2) {
         				continue;
         			}
         			MyApplication.cacheValue.put((sta[i].split(":")[1].split("=")[0]), sta[i].split(":")[1].split("=")[1]);
         			Log.e("", "数组"+i+"="+sta[i].split(":")[1].split("=")[0]);
         		}			
         	}else {
         		mMap.put("transferParams", transferParams);
         	}
         	targetM.judge(CaptureActivity.this, targets[0].replace("[target]", "").replace("form", "Form"), mMap, null); 
         }else if (result.getText().contains("[target]")) {
         	HashMap<String, Object> mMap=new HashMap<String, Object>();
         	targetM.judge(CaptureActivity.this,result.getText().replace("[target]", ""), mMap, null);    		
 		}
	}

	private void initBeepSound() {
        // The player is created at most once. A failed load sets it back to null, and
        // playBeepAndVibrate then skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(

            R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once the player holds the data source.
                file.close();
                // Plays at 10% volume on both channels.
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }
    private static final long VIBRATE_DURATION = 200L;
    private void playBeepAndVibrate() {
        // mediaPlayer is null when playBeep was off at resume or the raw resource failed to load.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // vibrate is set true on every resume, so every decode vibrates.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }


    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {    		
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Uses the same routing as processResult for a SCAN_RESULT string from request 105, with
    	// three differences: markers are detected on the lowercased text, the target name is not
    	// re-cased, and TargetManager receives the application context rather than this activity.
    	if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK) {
            	String URLcontent=intent.getStringExtra("SCAN_RESULT");
            	TargetManager targetM=new TargetManager();    
                if (URLcontent.toLowerCase().contains("[transferparams]")) { 
                	  
                	String[] targets=URLcontent.split("\\[\\^\\^\\]");
                	if (targets.length < 2) {
                		return;
                	}
                	Map<String, Object> mMap=new HashMap<String, Object>();
                	String transferParams=AnalyzeTransferParamsUtils.formatter(getApplicationContext(), targets[1].replace("[transferparams]", ""),null);
                	if (transferParams.contains("globalvariable")) {
                		String[] sta=transferParams.split(",");
                		for (int i = 0; i < sta.length; i++) {
                			String[] pair=sta[i].split(":");
                			if (pair.length < 2 || pair[1].split("=").length < 2) {
                				continue;
                			}
                			MyApplication.cacheValue.put((sta[i].split(":")[1].split("=")[0]), sta[i].split(":")[1].split("=")[1]);
                			Log.e("", "数组"+i+"="+sta[i].split(":")[1].split("=")[0]);
						}			
                	}else {
                		mMap.put("transferParams", transferParams);
					}
                	targetM.judge(getApplicationContext(), targets[0].replace("[target]", ""), mMap, null); 
                }else if (URLcontent.toLowerCase().contains("[target]")) {
                	HashMap<String, Object> mMap=new HashMap<String, Object>();
                	targetM.judge(getApplicationContext(),URLcontent.replace("[target]", ""), mMap, null);    		
				}
            }
    	}

    }
}
