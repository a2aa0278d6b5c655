/*
 * Builds a list view with no dividers that shows the inherited verticalImageList through a
 * MultiVerticalAdapter. createView creates the list first and then runs the inherited init, the
 * empty setChildViewAttribute and setView. Only after those steps does it fill the list. The
 * lifecycle and key hooks are empty, and onKeyDown always returns false.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.view.NoScrollListView;
import com.pellaDex.adapter.MultiVerticalAdapter;

import java.util.Map;

public class MultiVerticalImage extends ParentView {
    private NoScrollListView listView;

    @Override
    public void setChildViewAttribute() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event, Activity mActivity) {

        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onDestroy() {

    }

    @Override
    public View createView(Context context, DefineFields layoutBean,
                           RelativeLayout mViewGroup, Map<String, Object> params) {
        listView = new NoScrollListView(context);
        // A divider height of zero leaves no gap between the stacked images.
        listView.setDividerHeight(0);
        init(context, mViewGroup, layoutBean, params);
        setChildViewAttribute();
        setView(listView,this);
        showImages();
        return listView;
    }

    private void showImages() {

        // Each createView call builds a new adapter. The adapter is attached to the list before
        // setItems hands it the images.
        MultiVerticalAdapter adapter = new MultiVerticalAdapter(context);
        listView.setAdapter(adapter);
        adapter.setItems(verticalImageList);
    }
    @Override
    public void onResetValue(Map<String, Object> params) {
        // Adds no handling of its own beyond ParentView's.
        super.onResetValue(params);
    }

}
