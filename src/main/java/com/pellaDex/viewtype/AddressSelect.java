/*
 * Renders an area field as a text view. When the field is editable and has no click target, a tap
 * opens a dialog with the area pickers from the inherited addSpinners, plus confirm and back
 * buttons. On confirm, the area id with the largest key in areaIdMap is looked up in OaAreas. Its
 * ancestor chain is then walked up to the root to build the displayed name. That name is written,
 * URL-coded, to the submit data and to the application's cacheValue under the field's lower-cased
 * name. createView must run first, because it opens sqLite and sets app2, which clicks and sizing
 * rely on.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.startActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 地址选择控件
 *
 */
public class AddressSelect extends AreaSelect {
    /**
     * Names collected root first by collectAncestorNames; showAreaPath replaces it with a new list
     * before each walk, so an earlier selection's names never carry over.
     */
    private ArrayList<String> areaNames;
    /**
     * Application instance taken in createView; its screen width, height and density feed every
     * text size conversion in this class.
     */
    MyApplication app2;

    @Override
    public View createView(Context ctx, DefineFields dfb, RelativeLayout rl, Map<String, Object> mapp) {
        this.createLog(this);
        this.init(ctx, rl, dfb, mapp);
        // The areas database has to be open before any click, because the confirm button and the
        // ancestor walk both query OaAreas through sqLite.
        sqLite = new SQLite(ctx,
                startActivity.DATABASE_NAME_BACKSTAGE_AREAS);
        app2 = (MyApplication) ctx.getApplicationContext();
        createCopView();

        final String editable = (String) mapp.get("editable");
        view = new TextView(ctx);
        ((TextView) view).setText("请选择您的地区");


        // Only an editable field clears its stored value and gets a listener here; otherwise the
        // placeholder prompt stays and no click handling is attached by this method.
        if (TextUtils.equals(editable, "1")) {

            // A blank isDataItem is treated like any value other than "0": both reset the submit
            // value and the cached entry to an empty string before anything is picked.
            if (TextUtils.isEmpty(dfb.getIsDataItem())
                    || !(dfb.getIsDataItem().equals("0"))) {
                mSaveSubmitData.SetValue("");
                mMyApplication.cacheValue.put(dfb.getName().toLowerCase(),
                        "");
                LogUtils.logE("数据提交", mSaveSubmitData);

                this.initSaveSubmitData(view, view,
                        false, "", "", this);
            }

            initListener(view);

        }
        // Styling runs after the placeholder text is set and before the view joins copViewLL; the
        // caller receives the container, not the text view itself.
        this.setChildViewAttribute();
        copViewLL.addView(view);
        setView(copViewLL, this);
        return copViewLL;

    }

    @Override
    protected void initListener(final View view) {
        // A configured target takes precedence: the tap runs executeTarget instead of building the
        // picker dialog.
        final String target = dfBean.getTarget();
        if (!TextUtils.isEmpty(target)) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    executeTarget(target, context, sdv);
                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog layout is rebuilt on every tap, so alertDialogLL never reuses old
                    // spinners; the call order below puts the spinners above the buttons.
                    alertDialogLL = new LinearLayout(context);
                    LinearLayout.LayoutParams builderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    alertDialogLL.setLayoutParams(builderLayoutParams);
                    alertDialogLL.setGravity(Gravity.CENTER);
                    alertDialogLL.setBackgroundColor(Color.WHITE);
                    alertDialogLL.setOrientation(LinearLayout.VERTICAL);

                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(textViewLayoutParams);
                    textView.setText("请下拉选择地区");
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(SetAttributeUtils.sizeTransform(app2.screenWidth, app2.screenHeight, 16.0F, app2.densityDPI));
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(Color.WHITE);
                    alertDialogLL.addView(textView);

                    View splitLine = new View(context);
                    // A fixed height of 2 pixels draws a thin grey divider under the title.
                    LinearLayout.LayoutParams splitLineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    splitLine.setLayoutParams(splitLineLayoutParams);
                    splitLine.setBackgroundColor(Color.GRAY);
                    alertDialogLL.addView(splitLine);


                    addSpinners();

                    addBottomButtons();

                    alertDialog = AlertDialogUtils.showCustomViewAlertDialog(context, alertDialogLL);
                }
            });
        }

    }

    @Override
    protected void addBottomButtons() {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams builderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(builderLayoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on both buttons makes them split the row equally.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        Button submitBtn = new Button(context);
        Button cancelBtn = new Button(context);
        submitBtn.setLayoutParams(buttonLayoutParams);
        cancelBtn.setLayoutParams(buttonLayoutParams);
        submitBtn.setText("确认");
        cancelBtn.setText("返回");
        layout.addView(submitBtn);
        layout.addView(cancelBtn);
        alertDialogLL.addView(layout);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are sorted by key so the last one left after filtering is the one with
                // the largest key.
                List<Map.Entry<Integer, String>> entryList = new ArrayList<Map.Entry<Integer, String>>(areaIdMap.entrySet());
//                根据key从小到大排序
                Collections.sort(entryList, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        Map.Entry<Integer, String> o1 = (Map.Entry<Integer, String>) lhs;
                        Map.Entry<Integer, String> o2 = (Map.Entry<Integer, String>) rhs;
                        return o1.getKey().compareTo(o2.getKey());
                    }
                });
//                去除-1
                List<Map.Entry<Integer, String>> needRemoveList = new ArrayList<Map.Entry<Integer, String>>();
                for (Map.Entry<Integer, String> entry : entryList) {
                    if (!TextUtils.isEmpty(entry.getValue()) && TextUtils.equals(entry.getValue(), "-1")) {
                        needRemoveList.add(entry);
                    }
                }
                // Entries whose value is exactly "-1" are dropped, so a level left at that value
                // is never chosen.
                entryList.removeAll(needRemoveList);
                if (!entryList.isEmpty()) {
                    // Example: entries 1→"11", 2→"1101", 3→"-1" keep that order, the "-1" entry is
                    // removed, and "1101" is the id looked up.
                    String lastAreaId = entryList.get(entryList.size()-1).getValue();
                    List<OaAreasBean> oaAreasList = sqLite.getOaAreas(
                            "SELECT * FROM OaAreas where areaId = ? ",
                            new String[]{lastAreaId});
                    if (!oaAreasList.isEmpty()) {
                        showAreaPath((TextView)view, oaAreasList.get(0));
                    } else {
                        ((TextView) view).setText("选址异常");
                    }
                }else{
                    // With nothing picked, the text view keeps its current text; only the
                    // application's area id is set to "1100".
                    mMyApplication.setAreaId("1100");
                }
                // The dialog closes on every path, including when the lookup finds no row.
                AlertDialogUtils.dismissAlertDialog(alertDialog);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.dismissAlertDialog(alertDialog);
            }
        });
    }

    /**
     * Joins the ancestor names root first with no separator; the submitted and cached value is
     * URL-coded, while the text view shows the plain string.
     */
    private void showAreaPath(TextView textView, OaAreasBean theBean) {
        String finalAreaName = "";
        areaNames = new ArrayList<>();
//                    获取深层次父类parentAreaNames
        collectAncestorNames(theBean);
        for (String name : areaNames) {
            finalAreaName += name;
        }
        mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(finalAreaName));
        mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(finalAreaName));
        textView.setText(finalAreaName);
    }

    /**
     * Recurses toward the root. Each call inserts its own name at index 0, then loads the parent
     * row by fatherId, stopping at a fatherId of "0". For C→B→A, where A has fatherId "0", the
     * list grows [C], [B, C], [A, B, C], giving "ABC".
     */
    private void collectAncestorNames(OaAreasBean parentBean) {
        areaNames.add(0, parentBean.getAreaname());
        if (!TextUtils.equals(parentBean.getFatherId(), "0")) {
            List<OaAreasBean> parentList = sqLite.getOaAreas("SELECT * FROM OaAreas where areaId = ? ", new String[]{parentBean.getFatherId()});
            OaAreasBean parentObj = parentList.get(0);
            collectAncestorNames(parentObj);
        }
    }

    @Override
    public void setChildViewAttribute() {

        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.BLACK);
            ((TextView) view).setTextSize(SetAttributeUtils.sizeTransform(app2.screenWidth, app2.screenHeight, 16.0F, app2.densityDPI));
            // Black text at 16 scaled units is set first. The attribute bean overrides it only
            // when it is not the default bean, and each override applies only for a non-empty or
            // non-zero value.
            if (!this.attributeBean.isDefault()) {
                String maxLine = this.attributeBean.getMaxLines();
                if (!TextUtils.isEmpty(maxLine)) {
                    // A maxLines of "1" means single line; any other value is parsed as an integer
                    // and truncated with an ellipsis at the end.
                    if (maxLine.equals("1")) {
                        ((TextView) view).setSingleLine(true);
                    } else {
                        ((TextView) view).setMaxLines(Integer.parseInt(maxLine));
                        ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);// 加省略号
                    }

                }

                int textColor = this.attributeBean.getTextColor();
                if (textColor != 0) {
                    ((TextView) view).setTextColor(textColor);
                }

                float textSize = this.attributeBean.getTextSize();
                if (textSize != 0) {
                    ((TextView) view).setTextSize(SetAttributeUtils.sizeTransform(app2.screenWidth, app2.screenHeight, textSize, app2.densityDPI));
                }
                String gravity = this.attributeBean.getGravity();
                if (!TextUtils.isEmpty(gravity)) {
                    ((TextView) view).setGravity(SetAttributeUtils
                            .getInstance(context).analyseGravity(gravity));
                }

            }
        }
    }


}
