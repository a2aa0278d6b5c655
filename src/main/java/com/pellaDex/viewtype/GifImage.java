/*
 * Shows a GifImageView, stretched with FIT_XY to fill the CopView container, which is returned
 * after setView. No value is stored for submission.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.view.gifImage.GifImageView;

import java.util.Map;

public class GifImage extends CopView {

    GifImageView gifImageView;

    @Override
    public View createView(Context context, DefineFields fields, RelativeLayout rootLayout,
                           Map<String, Object> map) {
        createLog(this);
        init(context, rootLayout, fields, map);

        createCopView();

        // MATCH_PARENT in both directions makes the image take the container's full size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        gifImageView = new GifImageView(context);
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setLayoutParams(layoutParams);
        copViewLL.addView(gifImageView);

        setView(copViewLL,this);

        return copViewLL;
    }
}
