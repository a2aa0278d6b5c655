/*
 * Shows a text field that opens NameSelectActivity when tapped. The returned user is displayed as
 * the name and the mobile number joined by "-", and the user id, after
 * TextUtilsOA.shiftCharacterRealSymbolToURLCode, is stored both in the submit data and in
 * cacheValue under the lower-cased field name. The request code is this instance's short hash code
 * plus GETName, so each instance reacts only to results it started itself.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.view.NameSelect.NameSelectActivity;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Map;

public class Cus_NameSclect_houseworld extends CopView {

    private TextView nameText;
    protected View view;
    public static final int GETName = 1;

    @Override
    public View createView(Context context, DefineFields defineFields, RelativeLayout relativeLayout, Map<String, Object> map) {
        createLog(this);
        init(context, relativeLayout, defineFields, map);
        view= LayoutInflaterUtils.actView(context, R.layout.activity_cus_namesclect_houseworld);
        nameText=(TextView) view.findViewById(R.id.Etnamesclect);
        createCopView();
        copViewLL.addView(view);
        initSaveSubmitData(view,copViewLL,false,"","",this);
        setView(copViewLL,this);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a short hash code of 4000 the request code is 4001; onActivityResult checks
                // for the same sum.
                Intent intent = new Intent(context,
                        NameSelectActivity.class);
                ((Activity)context).startActivityForResult(
                        intent, Cus_NameSclect_houseworld.this.getShortHashCode()+GETName);
            }
        });
        return copViewLL;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another code, a non-OK result or null data leaves the text and the stored
        // value unchanged.
        if (requestCode == Cus_NameSclect_houseworld.this.getShortHashCode()+GETName && resultCode == Activity.RESULT_OK && data!=null) {
            String userName = data.getExtras().getString("USERNAME");
            String userMobile = data.getExtras().getString("USEMOBILE");
            String userId = data.getExtras().getString("USEID");
            nameText.setText(userName + "-" + userMobile);
            mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(userId.toString()));
            // The cache key is the field name in lower case, and the cached value is the same
            // encoded id that was passed to the submit data.
            mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(),TextUtilsOA.shiftCharacterRealSymbolToURLCode(userId.toString()));
        }
        // The parent handler is called for every result, whether or not this field consumed it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
