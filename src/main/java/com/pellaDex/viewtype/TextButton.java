/*
 * Provides a text-button control that builds exactly the view of its parent TextNoTitle by passing
 * every createView argument straight through.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;

import java.util.Map;

/**
 * Label:文本按钮
 */
public class TextButton extends TextNoTitle {

    @Override
    public View createView(Context context, DefineFields dfBean, RelativeLayout rv,
                           Map<String, Object> params) {

        return super.createView(context, dfBean, rv, params);
    }


}
