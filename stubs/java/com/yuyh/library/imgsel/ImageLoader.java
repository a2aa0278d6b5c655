// Stand-in for the yuyh ImgSel library's com.yuyh.library.imgsel.ImageLoader (image loading hook of the picker).
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

/** Shows the image at a local file path in one cell of the picker. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
