// Stand-in for Vitamio's io.vov.vitamio.Vitamio (native player set-up); playback goes to Android's own MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /** Android's own player needs no native libraries unpacked, so it is always ready. */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
