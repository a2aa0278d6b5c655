/*
 * Replaces the list form's layout with a horizontal row: a fixed image on the left and, on the
 * right, a vertical column holding the top form, the classification bar and a scroll view for list
 * rows. setAttribute builds this tree and attaches it to matrix, while addLeftForm only supplies
 * the image.
 */
package com.pellaDex.showtype;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.view.InnerScrollView;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.R;

public class Cus_ListForm_housecenter extends ListForm {
    /**
     * 设置属性，处理前台动态设置整体布局间的属性问题
     */
    @Override
    protected void setAttribute() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        parentLayout = new LinearLayout(context);
        parentLayout.setBackgroundColor(white);
        // A background colour from the attribute matrix overrides white; Color.parseColor throws
        // IllegalArgumentException if the string is not a valid colour.
        if (attributeBeanMatrix != null && !TextUtils.isEmpty(attributeBeanMatrix.getBackGround())) {
            int colorBg = Color.parseColor(attributeBeanMatrix.getBackGround());
            parentLayout.setBackgroundColor(colorBg);
        }
        parentLayout.setLayoutParams(params);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The left image is added first so it sits before the list column in the horizontal row.
        addLeftForm(parentLayout);


        listFormLL = new LinearLayout(context);
        listFormLL.setBackgroundColor(context.getResources().getColor(R.color.translucent));
        listFormLL.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) listFormLL.getLayoutParams();
        listFormLL.setLayoutParams(params);
        listFormLL.setOrientation(LinearLayout.VERTICAL);
        parentLayout.addView(listFormLL);


        // Without an attribute id, the broadcast receiver is registered only when the matrix is
        // the no-scroll middle container and not the scrolling one; with an id, the parsed
        // attributes are applied to the whole row.
        if (TextUtils.isEmpty(attributeid)) {
            if (CommandCenter.matrixRL != CommandCenter.parentMiddleRL && CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {
                registerBroadcasterReceiver();
            }
        } else {
            AttributeBean bean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);
            SetAttributeUtils.getInstance(context).setAttribute(parentLayout, null, bean);
        }
        // Top form and classification bar go into the column ahead of the scroll view, which is
        // added after them.
        addTopForm(listFormLL);
        addClassfyLinearLayout(listFormLL);

        RelativeLayout.LayoutParams paramsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myScrollView = new InnerScrollView(context);
        myScrollView.setLayoutParams(paramsRL);
        myScrollView.smoothScrollTo(0, 0);
        myScrollView.setBackgroundColor(wholeBg);
        FrameLayout.LayoutParams paramsLL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A ScrollView holds a single child, so rows go into this inner vertical layout.
        inScrollViewLL = new LinearLayout(context);
        inScrollViewLL.setLayoutParams(paramsLL);
        inScrollViewLL.setBackgroundColor(wholeBg);
        inScrollViewLL.setOrientation(LinearLayout.VERTICAL);
        myScrollView.addView(inScrollViewLL);
        listFormLL.addView(myScrollView);

        matrix.addView(parentLayout);
        // One-pixel-high, full-width layout parameters for dividers between rows.
        paramsDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    @Override
    protected void addLeftForm(LinearLayout parentLayout) {
        ImageView view = new ImageView(context);
        view.setBackgroundResource(R.drawable.cus_housecenter);
        parentLayout.addView(view);
    }
}
