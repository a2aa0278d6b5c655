// Stand-in for the yuyh ImgSel library's com.yuyh.library.imgsel.ImgSelConfig (picker settings).
package com.yuyh.library.imgsel;

import android.content.Context;
import android.graphics.Color;

/** Settings of one ImgSelActivity run. */
public class ImgSelConfig {

    final ImageLoader loader;
    final boolean multiSelect;
    final boolean rememberSelected;
    final int maxNum;
    final int statusBarColor;

    private ImgSelConfig(Builder builder) {
        loader = builder.loader;
        multiSelect = builder.multiSelect;
        rememberSelected = builder.rememberSelected;
        maxNum = builder.maxNum;
        statusBarColor = builder.statusBarColor;
    }

    public static class Builder {
        private final ImageLoader loader;
        private boolean multiSelect = true;
        private boolean rememberSelected = true;
        private int maxNum = 9;
        private int statusBarColor = Color.parseColor("#3F51B5");

        public Builder(Context context, ImageLoader loader) {
            this.loader = loader;
        }

        /** true lets several images be chosen; false returns the first one tapped. */
        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        /** true opens the next picker with the last choice already selected. */
        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder statusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
