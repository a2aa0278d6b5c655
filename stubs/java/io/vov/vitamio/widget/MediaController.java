// Stand-in for Vitamio's io.vov.vitamio.widget.MediaController; it is Android's own MediaController.
package io.vov.vitamio.widget;

import android.content.Context;

/** Play/pause and seek controls shown over a VideoView. */
public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
