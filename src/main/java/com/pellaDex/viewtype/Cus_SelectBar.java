/*
 * Shows a search bar with a text input and a select button. Pressing the button with non-empty
 * text puts the text into MyApplication.cacheValue under "keywords" and asks TargetManager to open
 * "goto:DimSelectPage,Cus_SelectForm". An empty input does nothing. This view writes nothing to
 * the submit data.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.Map;

public class Cus_SelectBar extends CopView {

    private ImageView searchIcon;
    private EditText searchInput;
    private ImageView selectButton;
    private TargetManager targetManager2;
    MyApplication application5;
    @Override
    public View createView(Context context, DefineFields defineFields, RelativeLayout relativeLayout, Map<String, Object> map) {
        createLog(this);
        init(context, relativeLayout, defineFields, map);
        createCopView();
        application5= (MyApplication)context.getApplicationContext();
        targetManager2 = new TargetManager();
        View view = LayoutInflaterUtils.actView(context, R.layout.jalrolia_select_topbar);
        searchInput = view.findViewById(R.id.tv_select);
        searchIcon = view.findViewById(R.id.iv);
        selectButton = view.findViewById(R.id.select);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored, so the target page is opened only when there is a
                // keyword.
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    // The keyword travels through the shared cache rather than through the map
                    // passed to judge, which is always empty here.
                    application5.cacheValue.put("keywords", searchInput.getText().toString());
                    HashMap<String, Object> map = new HashMap<>();
                    targetManager2.judge(context, "goto:DimSelectPage,Cus_SelectForm", map, null);
                }
            }
        });

        // The inflated bar is placed inside the container made by createCopView, and that
        // container is what createView returns.
        copViewLL.addView(view);
        setView(copViewLL, this);

        return copViewLL;
    }
}
