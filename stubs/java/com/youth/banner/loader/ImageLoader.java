// Stand-in for the youth banner 1.4 library's com.youth.banner.loader.ImageLoader.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads one banner image into the page view the Banner made. Subclasses override either the
 * View form or the ImageView form; the Banner calls the View form, which hands an ImageView on
 * to the ImageView form.
 */
public abstract class ImageLoader {

    public void displayImage(Context context, Object path, View view) {
        if (view instanceof ImageView) {
            displayImage(context, path, (ImageView) view);
        }
    }

    public void displayImage(Context context, Object path, ImageView imageView) {
    }

    /** The view one page shows; the Banner passes it to displayImage. */
    public View createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
