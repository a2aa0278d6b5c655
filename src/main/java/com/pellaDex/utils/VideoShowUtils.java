/*
 * Plays a single video in a Vitamio VideoView. The constructor builds a base address from the
 * application's "DocumentAddress" value followed by "document/". playfunction appends a relative
 * file path to that base, attaches a MediaController, requests focus, and sets normal playback
 * speed once the player is prepared.
 */
package com.pellaDex.utils;

import android.content.Context;
import android.widget.Toast;

import com.cymevo.yd.MyApplication;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 描述:单个视频播放类
 */
public class VideoShowUtils {
    private Context context;
    private MyApplication application;
    private String uriaddr;

    public VideoShowUtils(Context context) {
        this.context = context;
        application=(MyApplication) context.getApplicationContext();
        // The base address is read once, so a later change to "DocumentAddress" does not affect
        // this instance.
        uriaddr =application.getString("DocumentAddress")+ "document/";
    }

    public void playfunction(VideoView videoView, String filepath) {
        String path = uriaddr + filepath;
        if (path == "") {
            // Tell the user to provide a media file URL.
            Toast.makeText(context,
                    "Please edit VideoViewDemo "
                            + "Activity, and set path"
                            + " variable to your media file URL/path",
                    Toast.LENGTH_LONG).show();

        } else {
            // The full address is the base plus filepath. For example, filepath "a.mp4" gives the
            // base followed by "document/a.mp4".
            videoView.setVideoPath(path);

            videoView.setMediaController(new MediaController(context));
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs when the player reports it is prepared and sets playback to normal
                    // speed (1.0).
                    mp.setPlaybackSpeed(1.0f);
                }
            });


        }
    }
}
