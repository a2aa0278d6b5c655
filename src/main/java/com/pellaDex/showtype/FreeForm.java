/*
 * Builds a form screen from stored field definitions. setForm reads the form's background
 * attribute and loads the definitions for the current showType. It then fills the value buffer,
 * either from the local SQLite table or from a server download, and renders the fields through
 * addAllView before calling the setSpecialFreeForm hook. addOneView writes an "editable" flag into
 * the shared mMap before each field goes to the parent. addBottomButtons builds a four-button bar
 * whose handlers send command strings made from formName, showType and id to TargetManager.
 * setRadioGroupButtons adds tabs that switch between detail sub-forms.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class FreeForm extends ParentForm {

    /**
     * When non-zero, a newForm submit or offline save uses its negation as the record id, so
     * repeated submits reuse one id; when zero, each such click takes a fresh negative timestamp
     * instead.
     */
    public static long currentTimeMill = 0;    //创建应用生成ID

    protected LinearLayout detailFormLL;
    protected Button submitBtn,saveManualSubmitOffLineDataBtn,submitManualSubmitOffLineDataBtn;
    private Button closeButton;

    /**
     * Attributes of the "matrix" element of this freeform; only the background colour is read from
     * them here.
     */
    private AttributeBean formAttribute;

    /**
     * Every detail sub-form container; a tab click walks this list and hides each entry except the
     * one mapped to the clicked form name.
     */
    protected List<LinearLayout> detailFormList;
    /**
     * Maps a detail form name to its container; a container must also be in detailFormList, or a
     * tab click never makes it visible.
     */
    protected Map<String, LinearLayout> detailFormMap;

    protected RadioGroup radioGroup;
    protected View Title;

    protected LinearLayout buttonsLL;

    @Override
    protected void setForm() {

        // A background string that Color.parseColor cannot read makes it throw
        // IllegalArgumentException, which ends setForm before any field is built.
        formAttribute =
                AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName, "freeform", "matrix");
        if (formAttribute != null) {
            if (!TextUtils.isEmpty(formAttribute.getBackGround())) {
                int bgColor = Color.parseColor(formAttribute.getBackGround());

                matrix.setBackgroundColor(bgColor);
            }
        }
        // Loading counts as offline unless loadWay is exactly "onLine"; a null or empty loadWay
        // also takes the offline path.
        boolean isLoadOffLine = true;
        if (!TextUtils.isEmpty(loadWay) && loadWay.equals("onLine")) {
            isLoadOffLine = false;
        }
        // contextForm and listForm always read from the local database, even when loadWay is
        // "onLine".
        if (isLoadOffLine || TextUtilsOA.equalsIgnoreCase(showType, "contextForm") || TextUtilsOA.equalsIgnoreCase(showType, "listForm")) {

            // Without transferParams no rows are read, and only the field definitions are
            // rendered.
            if (!TextUtils.isEmpty(transferParams)) {
                String key = formName + showType;
                valueBuffer = MyApplication.fieldsValueForDisplayMap.get(key);
                valueBuffer = new ArrayList<SaveDatafieldsValue>();
                List<SaveDatafieldsValue> values = new ArrayList<SaveDatafieldsValue>();
                // Reads every column of the table named after the form; the column names from
                // GetFields tell GetDataFieldsValue which values to fill.
                String sql = "select * from " + formName;
                String[] fields = sqLite.GetFields(sql, null);
                // 解析transferParams
                Map<String, String> conditionMap =
                        AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);
                // A non-empty condition is appended verbatim as the WHERE clause; for example,
                // "id=5" gives "select * from <formName> where id=5".
                String conditionStr = conditionMap.get("CONDITION//");
                if (TextUtils.isEmpty(conditionStr)) {
                    values = sqLite.GetDataFieldsValue(sql, fields);
                } else {
                    sql = sql + " where " + conditionStr;
                    values = sqLite.GetDataFieldsValue(sql, fields);
                }
                valueBuffer.addAll(values);
                // The first row becomes sdv, the record shown in the fields; an empty result
                // leaves sdv as it was.
                if (values != null && values.size() != 0) {
                    sdv = values.get(0);
                }
                // Caches the rows under formName + showType, the same key the online download
                // callback writes.
                String key1 = formName + showType;
                MyApplication.fieldsValueForDisplayMap.put(key1, valueBuffer);
            }

            // 展示所有用户定义控件
            dfBeanList = sqLite.getShowTypeData(formNames[0], showType, showPage);
            // addAllView needs the dfBeanList loaded just above. setSpecialFreeForm runs
            // afterwards so a subclass can add to the rendered fields.
            addAllView(dfBeanList);
            //专用于某些FreeForm下面的详情表单的生成
            setSpecialFreeForm();
        } else {
            // Online without transferParams there is nothing to download, so the fields render at
            // once, as in the offline path.
            if (TextUtils.isEmpty(transferParams)) {
                //展示所有用户定义控件
                dfBeanList = sqLite.getShowTypeData(formNames[0], showType, showPage);
                addAllView(dfBeanList);
                setSpecialFreeForm();
            } else {
                //展示所有用户定义控件
                dfBeanList = sqLite.getShowTypeData(formName, showType, showPage);
                valueBuffer = new ArrayList<SaveDatafieldsValue>();
                // Rendering waits for the download callback. addAllView therefore runs only after
                // the server answers, and only when the reply is for this form.
                mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

                    @Override
                    public void downloadResponse(List<SaveDatafieldsValue> valueList, String responseFormName) {
                        // Replies for other form names are dropped, and responseFormName must be
                        // non-null here.
                        if (responseFormName.equals(formName)) {
                            String key = formName + showType;
                            // The cast requires the delivered list to be an ArrayList; any other
                            // List type throws ClassCastException.
                            MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) valueList);
                            if (valueList.size() != 0) {
                                sdv = valueList.get(0);
                            }

                            //展示所有用户定义控件
                            addAllView(dfBeanList);
                            // On this path setSpecialFreeForm runs only for "newform" in any
                            // letter case or for exactly "listModifyForm". The offline path always
                            // calls it.
                            if (TextUtils.equals(showType.toLowerCase(), "newform")
                                    || TextUtils.equals(showType, "listModifyForm")) {
                                setSpecialFreeForm();
                            }
                        }
                    }

                });
                //解析transferParams
                Map<String, String> formNameOrIdAndConditionMap =
                        AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);
                // Downloads the form named in transferParams, falling back to this form's own name
                // when transferParams names none.
                String keyFormName = formNameOrIdAndConditionMap.get("formNameoOrId");
                if (TextUtils.isEmpty(keyFormName)) {
                    keyFormName = formName;
                }
                mDownloadFromServerThird.downloadStart(keyFormName, tpCondition, subUrl, "", "", "", keyFormName);
            }
        }
    }

    //专用于特殊生成form，例如详情表单的添加等。
    protected void setSpecialFreeForm() {

    }

    /**
     * Writes the "editable" flag into mMap before delegating, replacing the value left there by
     * the previous field. A saved attribute id takes precedence over the inline Android attribute
     * string. A default attribute bean, a missing bean, or any isEdit other than "1" (compared
     * case-insensitively) gives "0".
     */
    @Override
    public View addOneView(DefineFields df, RelativeLayout parentView) {
        String attributeId = df.getAttributeId();
        AttributeBean attributeBean;
        if (!TextUtils.isEmpty(attributeId)) {
            attributeBean = AnalyzeAttributeUtils.analyzeAttributeId(attributeId, context);
        } else {
            String androidString = df.getAndroidAttribute();
            attributeBean = AnalyzeAttributeUtils.analyzeAttribute(androidString);

        }
        if (attributeBean != null) {

            if (attributeBean.isDefault()) {
                mMap.put("editable", "0");
            } else {
                if (TextUtilsOA.equalsIgnoreCase(attributeBean.getIsEdit(), "1")) {
                    mMap.put("editable", "1");
                } else {
                    mMap.put("editable", "0");
                }
            }
        } else
            mMap.put("editable", "0");
        return super.addOneView(df, parentView);
    }

    /**
     * createButtonBar must run first because setButtonListeners sets listeners on the buttons it
     * creates.
     */
    protected void addBottomButtons() {
        createButtonBar();
        setButtonListeners();
    }

    /**
     * The button weights are 1:2:2:1, so on a 600 px wide bar submit and close get 100 px each and
     * the two offline buttons 200 px each.
     */
    private void createButtonBar() {
        LinearLayout.LayoutParams tllp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsLL = new LinearLayout(context);
        buttonsLL.setLayoutParams(tllp);
        buttonsLL.setBackgroundColor(wholeBg);
        buttonsLL.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams tllp1 =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        submitBtn = new Button(context);
        submitBtn.setLayoutParams(tllp1);
        submitBtn.setText("提交");
        buttonsLL.addView(submitBtn);


        LinearLayout.LayoutParams tllp2 =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
        saveManualSubmitOffLineDataBtn = new Button(context);
        saveManualSubmitOffLineDataBtn.setLayoutParams(tllp2);
        saveManualSubmitOffLineDataBtn.setText("离线保存");
        buttonsLL.addView(saveManualSubmitOffLineDataBtn);

        LinearLayout.LayoutParams tllp5 =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
        submitManualSubmitOffLineDataBtn = new Button(context);
        submitManualSubmitOffLineDataBtn.setLayoutParams(tllp5);
        submitManualSubmitOffLineDataBtn.setText("提交离线数据");
        buttonsLL.addView(submitManualSubmitOffLineDataBtn);

        LinearLayout.LayoutParams tllp3 =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        closeButton = new Button(context);
        closeButton.setLayoutParams(tllp3);
        closeButton.setText("关闭");
        buttonsLL.addView(closeButton);

        // The bar is attached to CommandCenter.parentBottomRL only after 100 ms. The buttons
        // already exist, so setButtonListeners can wire them before the bar appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommandCenter.parentBottomRL.addView(buttonsLL);
            }
        }, 100);
    }

    private void setButtonListeners() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newForm always takes a new id, the shared currentTimeMill when set and otherwise
                // the current time. Other show types keep an existing id and generate one only
                // when it is empty. The id is the negated millisecond value; for example,
                // 1700000000000 becomes "-1700000000000".
                if (TextUtils.equals(showType, "newForm")) {
                    if (currentTimeMill != 0) {
                        id = String.valueOf(-currentTimeMill);
                    } else {
                        id = String.valueOf(-System.currentTimeMillis());
                    }
                } else {
                    if (TextUtils.isEmpty(id)) {
                        id = String.valueOf(-System.currentTimeMillis());
                    }
                }
                TargetManager targetManager = new TargetManager();
                // A detail row is linked to its master by the field that the master's add bar
                // hands on as transferParams.
                HashMap<String, String> submitParams = new HashMap<String, String>();
                // For detailNewForm, transferParams is passed on as detailFieldName.
                if (TextUtils.equals(showType, "detailNewForm")) {
                    submitParams.put("detailFieldName", transferParams);
                }
                // Chains a submit and a finish in one command; for example, formName "Orders",
                // showType "newForm" and id "-5" give "submit:Orders,newForm,id=-5$$[^]finish:".
                targetManager.judge(context, "submit:" + formName + ","
                        + showType + ",id=" + id + "$$[^]finish:", submitParams, getSaveSubmitDataList());

            }
        });
        // Same id rules as submit, but it sends a saveManualOfflineData command and no extra
        // parameters.
        saveManualSubmitOffLineDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(showType, "newForm")) {
                    if (currentTimeMill != 0) {
                        id = String.valueOf(-currentTimeMill);
                    } else {
                        id = String.valueOf(-System.currentTimeMillis());
                    }
                } else {
                    if (TextUtils.isEmpty(id)) {
                        id = String.valueOf(-System.currentTimeMillis());
                    }
                }
                TargetManager targetManager = new TargetManager();
                targetManager.judge(context, "saveManualOfflineData:" + formName + ","
                        + showType + ",id=" + id + "$$[^]finish:", null, getSaveSubmitDataList());

            }
        });
        // Sends the stored offline data using id as it stands; unlike the other two handlers, this
        // one never generates an id.
        submitManualSubmitOffLineDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TargetManager targetManager = new TargetManager();
                targetManager.judge(context, "sendManualOfflineData:" + formName + ","
                        + showType + ",id=" + id + "$$[^]finish:", null, getSaveSubmitDataList());


            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                // Drops the newest entry of MyApp.DeleteActivity after finishing; if that list is
                // empty, remove(-1) throws.
                MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size() - 1);
            }
        });
    }


    /**
     * A non-null label is required. An empty label hides the view; any other label gets a colon,
     * so "Name" shows "Name:". The red "(*必填)" marker at 70% size is appended when Mandatory
     * contains "true" in any letter case, such as "True" or "isTrue".
     */
    protected View addTextView(String lb, String Mandatory) {

        TextView t = new TextView(context);
        t.setTextSize(20);

        if (lb.equals("")) {
            t.setVisibility(View.GONE);
        } else {
            lb = lb + ":";
            t.setText(lb);
        }

        t.setTextColor(Color.DKGRAY);

        if (TextUtils.isEmpty(Mandatory) || (Mandatory.toLowerCase().indexOf("true") == -1)) {
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder("(*必填)");
            StyleSpan span = new StyleSpan(Typeface.NORMAL);
            builder.setSpan(span, 0, "(*必填)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            builder.setSpan(sizeSpan, 0, "(*必填)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(colorSpan, 0, "(*必填)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            t.append(builder);
        }
        return t;
    }


    /**
     * Adds one tab titled from the first OaDefineForm row for formName; if there is no row, get(0)
     * throws. When num is 0, the tab starts checked and its click runs at once, so detailFormList
     * and detailFormMap must already be filled before the first tab is added.
     */
    protected void setRadioGroupButtons(final String formName, int num) {
        List<DefineForm> dfList =
                sqLite.getDefineFormScrollData("select * from OaDefineForm where formName = ?",
                        new String[]{formName});
        String title = dfList.get(0).getTitle();
        RadioGroup.LayoutParams rlp =
                new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1);
        RadioButton rb = new RadioButton(context);
        rb.setChecked(false);// 设置按钮为未勾选状态
        rb.setLayoutParams(rlp);
        rb.setText(title);
        rb.setGravity(Gravity.CENTER);
        rb.setTextColor(Color.BLACK);
        rb.setBackground(context.getResources().getDrawable(R.drawable.radio_button));
        rb.setButtonDrawable(android.R.color.transparent);// 隐藏按钮本身
        radioGroup.addView(rb);

        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (LinearLayout ll : detailFormList) {
                    if (detailFormMap.get(formName) == ll) {
                        detailFormMap.get(formName).setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                }
            }

        });
        if (num == 0) {
            rb.setChecked(true);// 默认第一家表单被选中
            rb.callOnClick();
        }
    }

    @Override
    public void onDestroy() {
        //添加清空表单数据逻辑
        if (TextUtils.equals(showType, "freeForm")) {
            // Only showType exactly "freeForm" clears waiting submit data. The clear runs on a new
            // thread with an empty config map, so it may still be running after super.onDestroy
            // returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String,String> targetConfig = new HashedMap();

                    TargetManager targetManager = new TargetManager();
                    targetManager.judge(context, "clearWaitForSubmitData:", targetConfig, null);
                }
            }).start();
        }
        super.onDestroy();
    }
}
