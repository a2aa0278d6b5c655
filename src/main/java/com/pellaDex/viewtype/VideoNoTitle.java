/*
 * Builds a full-size Vitamio VideoView for a title-less video field and defers loading it by 5000
 * ms through a Handler. When the delayed runnable fires, startVideo sets the source path, attaches
 * a media controller, requests focus and installs prepared, error and completion listeners.
 * onDestroy removes the pending runnable, so if the view is destroyed within the delay, startVideo
 * never runs. handler and loadRunnable are kept as fields so that createView and onDestroy can
 * share them.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennonia.base.bean.DefineFields;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.Map;

/**
 * 描述：不带标题的视频播放
 */
public class VideoNoTitle extends ParentView {


    /**
     * Created in createView but given no content until startVideo runs.
     */
    VideoView videoView;
    /**
     * Kept as a field so onDestroy can cancel exactly the callback that createView posted.
     */
    Handler handler;
    Runnable loadRunnable;

    @Override
    public View createView(final Context context, DefineFields fields, RelativeLayout rl, Map<String, Object> params) {

        createLog(this);

        init(context, rl, fields, params);
        Vitamio.isInitialized(context.getApplicationContext());
        // Built with the application context, while the MediaController in startVideo uses the
        // inherited context field.
        videoView = new VideoView(context.getApplicationContext());
        // Fills the parent RelativeLayout in both directions.
        RelativeLayout.LayoutParams videoParas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(videoParas);
        // The override below is empty, so this call sets no extra child attributes.
        setChildViewAttribute();
        setView(videoView, this);
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one. startVideo then runs on that same thread after 5000 ms.
        handler = new Handler();
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        };
        // The view shows nothing until this fires; onDestroy cancels it if it is still pending.
        handler.postDelayed(loadRunnable, 5000);
        return videoView;
    }

    @Override
    public void setChildViewAttribute() {

    }

    /**
     * 设置视频路径和播放监听
     */
    void startVideo() {
        String path = "http://media.example:50003/document/fgdysgwfvr645.mp4";
        if (path == "") {
            // Tell the user to provide a media file URL.
            Toast.makeText(context,
                    "Please edit VideoViewDemo Activity, "
                            + "and set path variable to your media file URL/path",
                    Toast.LENGTH_LONG).show();

            return;
        } else {

            // 设置路径
            videoView.setVideoPath(path);
            // 设置系统媒体控制器
            videoView.setMediaController(new MediaController(context));
            // 设置聚焦
            videoView.requestFocus();
            // Once the source is prepared, playback speed is pinned to normal 1.0x.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setPlaybackSpeed(1.0f);
                }

            });
            // 设置错误监听
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false reports the error as not handled by this listener.
                    return false;
                }

            });
            // 设置结束监听
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                }

            });
        }

    }

    @Override
    public void onDestroy() {
        // The null check covers onDestroy arriving before createView has created the handler.
        if (handler != null) {
            handler.removeCallbacks(loadRunnable);
        }


    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


    /**
     * Key events are not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
    }
}
