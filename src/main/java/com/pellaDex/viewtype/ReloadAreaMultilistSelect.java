/*
 * Builds a form field that fills itself with the device's current district and lets the user pick
 * another area, storing the area together with all its ancestors. createView puts a TextView into
 * the container and calls locateAndSetText. That method starts a location request whose callback
 * looks the district up in the local areas database, walks fatherId links upward through
 * prependAncestorAreas, and writes the result. A picked area comes back through onActivityResult
 * and goes through the same ancestor walk. Both paths rebuild areaNamePath, areaIdPath and
 * areaValue from scratch, then publish the encoded value to the submit data and the application
 * cache.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.startActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReloadAreaMultilistSelect extends AreaMultilistSelect {
    
    /**
     * Combined value "<name path>,,,<id path>" built from the two paths below; this is what gets
     * encoded and published.
     */
    private String areaValue;
    /**
     * Area names from the top ancestor down to the chosen area, joined by "-", grown by
     * prependAncestorAreas prepending one ancestor at a time.
     */
    private String areaNamePath;
    /**
     * Area ids in the same order and with the same "-" separator as areaNamePath, so the n-th item
     * of each refers to the same area.
     */
    private String areaIdPath;
    
    @Override
    public View createView(Context con, DefineFields df, RelativeLayout rl,
            Map<String, Object> map) {
        createLog(this);
        init(con, rl, df, map);
        app = (MyApplication) con.getApplicationContext();
        sqLite = new SQLite(con, startActivity.DATABASE_NAME_BACKSTAGE_AREAS);
        createCopView();
        
        view = new TextView(con);
        
        locateAndSetText();
        
        // mSaveSubmitData is only set up when isDataItem is empty or anything but "0"; the later
        // writes to it check the same condition, so a field marked "0" is shown but gets no submit
        // value from this class.
        if (TextUtils.isEmpty(df.getIsDataItem())
                || (!df.getIsDataItem().equals("0"))) {
            initSaveSubmitData(view, copViewLL, false, "", "",this);
        }
        
        copViewLL.addView(view);
        setChildViewAttribute();
        setView(copViewLL, this);
        return copViewLL;
    }
    
    @Override
    protected void locateAndSetText() {
        ((TextView)view).setText("正在定位");
        // Kept in a field so the callback can stop it and drop it after the first result, making
        // each request a single fix.
        locationClient = new BaiduLocationV7_0(context, mMyApplication.getUserID());
        locationClient.addEventListener(new BaiduLocationV7_0.BackDataV7_0() {
            @Override
            public void backlocation(String locationdata, HashMap<String, String> map) {
                if (locationClient != null) {
                    System.out.println("locationdata::::::::" + locationdata);
                    if (locationClient != null) {
                        locationClient.stop();
                        locationClient = null;
                    }
                }
                // A missing or empty district leaves the placeholder text and only makes the field
                // clickable.
                district = map.get("district");
                if (TextUtils.isEmpty(district)) {
                    initListener(view);
                    return;
                }
    
                List<OaAreasBean> oaAreasBeanList = sqLite.getOaAreas(
                        "SELECT * FROM OaAreas where areaName = ? ",
                        new String[]{district});
                // Needs a row whose areaName equals the located district; without one the field
                // only gets its click listener. The click listener is attached only after a
                // location arrives, so the field ignores clicks until then.
                if (oaAreasBeanList.isEmpty()) {
                    initListener(view);
                    return;
                }
                // If several rows share the district name, the first row returned is used.
                areaId = oaAreasBeanList.get(0).getAreaId();
        
                initListener(view);
        
                areaNamePath = district;
                areaIdPath = areaId;
        
                // Walks up from the district's parent. Example: district B (id 12, fatherId 5)
                // under A (id 5, fatherId "0") gives names "A-B" and ids "5-12".
                prependAncestorAreas(oaAreasBeanList.get(0).getFatherId());
        
                // For the example above this is "A-B,,,5-12"; the ",,," separates the name path
                // from the id path.
                areaValue = areaNamePath + ",,," + areaIdPath;
    
                ((TextView)view).setText(areaNamePath);
                if (TextUtils.isEmpty(dfBean.getIsDataItem())
                        || (!dfBean.getIsDataItem().equals("0"))) {
                    // The same value, passed through shiftCharacterRealSymbolToURLCode, goes to
                    // the submit data and to the application cache under this field's name.
                    mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(areaValue));
                    mMyApplication.cacheValue.put(dfBean.getName(),
                            TextUtilsOA.shiftCharacterRealSymbolToURLCode(areaValue));
                }
                
            }
        });
        locationClient.star();
    }
    /**
     * 循环查找爹区域
     */
    private void prependAncestorAreas(String areaId) {
        List<OaAreasBean> areaIdList;
        areaIdList = sqLite.getOaAreas("SELECT * FROM OaAreas where areaId = ? ",new String[]{areaId});
        areaNamePath = areaIdList.get(0).getAreaname() + "-" + areaNamePath;
        areaIdPath = areaIdList.get(0).getAreaId() + "-" + areaIdPath;
        if (!areaIdList.get(0).getFatherId().equals("0")) {
            prependAncestorAreas(areaIdList.get(0).getFatherId());
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying this field's own request code (its short hash plus SELECT_AREA)
        // and resultCode SELECT_AREA are handled, so several fields on one screen do not take each
        // other's picks.
        if (requestCode == getShortHashCode() + SELECT_AREA && resultCode == SELECT_AREA) {
            String areaId = data.getStringExtra("currentAreaId");
            // Both paths restart from the picked area, dropping any earlier located or picked
            // value.
            areaNamePath = data.getStringExtra("currentAreaName");
            areaIdPath = areaId;
    
            List<OaAreasBean> areaIdList;
            areaIdList = sqLite.getOaAreas("SELECT * FROM OaAreas where areaId = ? ",new String[]{areaId});
            // Unlike the location path, the ancestor walk is skipped when the picked area is
            // already a root (fatherId "0"), so a root yields just its own name and id.
            if (!"0".equals(areaIdList.get(0).getFatherId())) {
                prependAncestorAreas(areaIdList.get(0).getFatherId());
            }
            areaValue = areaNamePath + ",,," + areaIdPath;
            ((TextView)view).setText(areaNamePath);
            if (TextUtils.isEmpty(dfBean.getIsDataItem())
                    || (!dfBean.getIsDataItem().equals("0"))) {
                mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(areaValue));
                mMyApplication.cacheValue.put(dfBean.getName(),
                        TextUtilsOA.shiftCharacterRealSymbolToURLCode(areaValue));
            }
        }
    }
    
    /**
     * Black text at scaled size 16 is the default; the settings below override it only when
     * attributeBean is not the default set.
     */
    @Override
    public void setChildViewAttribute() {
        ((TextView)view).setTextColor(Color.BLACK);
        ((TextView) view).setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth,
                MyApplication.screenHeight, 16,
                MyApplication.densityDPI));
        if (!attributeBean.isDefault()) {
    
            String maxLines = attributeBean.getMaxLines();
            if (!TextUtils.isEmpty(maxLines)) {
                // "1" means a single line; any other value must parse as an int and is shown with
                // an ellipsis at the end.
                if (maxLines.equals("1")) {
                    ((TextView)view).setSingleLine(true);
                } else {
                    ((TextView)view).setMaxLines(Integer.parseInt(maxLines));
                    ((TextView)view).setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            
            int tColor = attributeBean.getTextColor();
            // 0 means unset, so a fully transparent black colour cannot be chosen here.
            if (tColor != 0) {
                ((TextView)view).setTextColor(tColor);
            }
            float tSize = attributeBean.getTextSize();
            // 0 keeps the default size 16; other sizes are scaled with the same screen metrics as
            // the default.
            if (tSize != 0) {
                ((TextView) view).setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth,
                        MyApplication.screenHeight, tSize,
                        MyApplication.densityDPI));
            }
            
            String gravityStr = attributeBean.getGravity();
            if (!TextUtils.isEmpty(gravityStr)) {
                int gravity = SetAttributeUtils.getInstance(context).analyseGravity(gravityStr);
                ((TextView)view).setGravity(gravity);
            }
        }
    }
}
