/*
 * Wraps a JavaScript-enabled WebView in single-column overview mode inside the container that
 * createCopView prepares, then registers and returns that container.
 */
package com.pellaDex.viewtype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.ResolutionMatchUtils;

import java.util.Map;

public class WebText extends CopView {

    WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    public View createView(Context context, DefineFields fields, RelativeLayout rl, Map<String, Object> params) {
        createLog(this);

        init(context, rl, fields, params);

        // Must run before copViewLL is used below.
        createCopView();//创建CopView
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int widths = display.getWidth();
        int heights = display.getHeight();
        // The initial zoom comes from ResolutionMatchUtils, based on the full display width and
        // height.
        webView.setInitialScale(ResolutionMatchUtils.getWebviewSize(widths, heights));

        copViewLL.addView(webView);
        setView(copViewLL,this);
        return copViewLL;
    }
}
