// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer; wraps Android's android.media.MediaPlayer.
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

/** The player handed to the listeners of io.vov.vitamio.widget.VideoView. */
public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    private final android.media.MediaPlayer player;

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    /** Changes the speed (1.0 is normal); Android before 6.0 plays at normal speed only. */
    public void setPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= 23) {
            PlaybackParams params = player.getPlaybackParams();
            if (params.getSpeed() != speed) {
                player.setPlaybackParams(params.setSpeed(speed));
            }
        }
    }
}
