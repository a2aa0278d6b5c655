package com.rennonia.base.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.rennonia.base.features.MyTools;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlayMusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    private MediaPlayer player;
    private MyApplication app;
    /**
     * The path is fixed per instance; the file is copied there from the raw resource on first
     * start if it is missing.
     */
    String musicPath = MyTools.GetSdcardPath() + "/redyd/silence60.mp3";
    File musicFile = new File(musicPath);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        app = (MyApplication) this.getApplicationContext();
        // A copy failure is only logged, and playback is still attempted on the path.
        if (!musicFile.exists()) {
            try {
                saveToSDCard();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Only the first start command creates and starts the player; later start commands leave
        // the running player untouched.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);// 播放完毕监听
            player.setOnPreparedListener(this);// 资源缓冲完毕监听
            app.SaveRecord("首次播音乐", false, "musicServiceBehaviour");
            play();
        }

        // With START_NOT_STICKY, the system does not recreate this service after its process is
        // killed until something starts it again.
        return START_NOT_STICKY;
    }

    /**
     * reset() must come before setDataSource, because the player arrives here already stopped or
     * completed. prepare() is synchronous, so onPrepared has nothing to do.
     */
    private void play() {
        try {
            player.reset();
            // 设置播放的文件路径
            player.setDataSource(musicPath);
            // 开始缓冲音频
            player.prepare();
            // 开始播放
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            player.stop();
            app.SaveRecord("播放失败了,再次播放", false, "musicServiceBehaviour");
            play();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 不开始播放
    }

    // 播放完毕回调
    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        // Completion restarts the same file, so the track loops for as long as the service lives.
        player.stop();
        app.SaveRecord("播放完毕,再次播放", false, "musicServiceBehaviour");
        play();
    }

    /**
     * The whole raw resource is buffered in memory, then written to musicFile in one call.
     */
    public void saveToSDCard() throws Throwable {
        InputStream inputStream = getResources().openRawResource(R.raw.silence60);
        FileOutputStream fileOutputStream = new FileOutputStream(musicFile);
        byte[] buffer = new byte[10];
        int count = 0;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while ((count = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, count);
        }
        fileOutputStream.write(byteArrayOutputStream.toByteArray());
        byteArrayOutputStream.close();
        inputStream.close();

        fileOutputStream.flush();
        fileOutputStream.close();
    }

}
