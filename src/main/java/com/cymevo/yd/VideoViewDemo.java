/*
 * Plays a fixed network video with Vitamio's VideoView inside a 200×200 pixel layout built in
 * code, and attaches a media controller for playback controls.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoViewDemo extends Activity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Vitamio.isInitialized(getApplicationContext());
    setupPlayer();
  }
  
  /**
   * Builds the view tree in code and sets it as content before the path is assigned, so the player
   * view is in place when loading begins.
   */
  void setupPlayer(){
    VideoView mVideoView = new VideoView(this);
    RelativeLayout rl = new RelativeLayout(this);
    // One params object sizes both the container and the video view to 200×200 pixels.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(200, 200);
    rl.setLayoutParams(lp);
    mVideoView.setLayoutParams(lp);
    rl.addView(mVideoView);
    setContentView(rl);
    String path = "http://oa.media.example:50003/document/ddddwwewf.mp4";
    if (path == ""){
      // Tell the user to provide a media file URL.
      Toast.makeText(
        VideoViewDemo.this,
        "Please edit VideoViewDemo Activity, " + "and set path"
          + " variable to your media file URL/path", Toast.LENGTH_LONG)
        .show();
      return;
    }
    mVideoView.setVideoPath(path);
    mVideoView.setMediaController(new MediaController(this));
    mVideoView.requestFocus();
    // Playback speed is set to normal once the media is prepared and the player can accept it.
    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        // Optional parameters
        mp.setPlaybackSpeed(1.0f);
      }
    });
  }
}
