// Stand-in for the Weibo SDK's common part of a shared media object.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }
}
