/*
 * Builds a strip of equal-width status buttons above the list inherited from ListForm, and turns
 * the chosen status into the list's query condition. addTopForm inflates the strip and reads three
 * attribute beans: normal tab, selected tab and whole-form background. setSubClassForm then fills
 * stateList and builds one TextView per state. A click restyles every button, stores the state in
 * filterState and reloads data through the online, offline or check-update path. The first button
 * is clicked as soon as it is built, so a load starts as soon as the strip exists.
 */
package com.pellaDex.showtype;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.R;

/**
 * @desc 状态列表form
 */
public class StateListForm extends ListForm{

    private LinearLayout topLayout;/*最上层线性布局*/
    private RadioGroup radioGroup;
    /**
     * Written only on the online click path; buildStateCondition turns it into the download
     * condition.
     */
    private String selectedState;/*被选中的state*/
    /**
     * Any of the three beans may be null, and the styling code then falls back to resource
     * colours.
     */
    private AttributeBean normalAttribute;/* 是radioButton的普通状态属性bean*/
    private AttributeBean matrixAttribute; /* 整个form的背景属性bean*/

    private AttributeBean selectedAttribute;/*点击之后会变成的selected状态属性bean*/

    @Override
    protected void addTopForm(LinearLayout layout) {
        isAddFrom = true;
        topLayout = (LinearLayout) LayoutInflaterUtils.actView(context, R.layout.showtype_statelistform);
        radioGroup = (RadioGroup) topLayout.findViewById(R.id.radioGroup);

        // Full width and a fixed height of 110, which LayoutParams takes as raw pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,110);
        radioGroup.setLayoutParams(params);


        /* 获取topform的属性bean*/
        normalAttribute= AnalyzeAttributeUtils.getSystemFormAttributeBean(context,formName,"statelistform","tab");
        selectedAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context,formName,"statelistform","tabon");
        matrixAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context,formName,"statelistform","matrix");

        listFormLL.addView(topLayout);
    }

    @Override
    protected void setSubClassForm() {

        // stateList must be filled before initStateButtons, because the buttons are built from it.
        getStateList();
        // Exceptions from building the buttons, including the load started by the first click, are
        // printed and swallowed, so the form still appears, possibly with fewer buttons.
        try {
            initStateButtons();/*初始化radiogroup*/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text size prefers the selected bean, then the normal bean, else 15, and a bean size of 0
     * counts as unset; for example, selected 0 and normal 18 gives 18.
     */
    private void initStateButtons(){


        float textSize=15;
        if(selectedAttribute!=null && selectedAttribute.getTextSize()!=0){
            textSize = selectedAttribute.getTextSize();
        }else if(normalAttribute!=null && normalAttribute.getTextSize()!=0){
            textSize = normalAttribute.getTextSize();
        }

        /* 根据 radiobutton的控件个数 来平分控件的宽度*/
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,1.0f);

        // One params object is shared by all buttons. Each has weight 1.0, so n states split the
        // width evenly; for example, 4 states take a quarter each.
        for (int i = 0; i< stateList.size(); i++) {
            TextView radioButton = new TextView(context);
            radioButton.setTextSize(SetAttributeUtils.sizeTransform(MyApp.screenWidth, MyApp.screenHeight, textSize, MyApp.densityDPI));

            // Ids run from 1 to the number of states.
            radioButton.setId(i+1);
            radioButton.setLayoutParams(params);

            radioButton.setText(MyApp.getdataReplacer(context,formName+"_state", stateList.get(i), 1));

            radioButton.setGravity(Gravity.CENTER);
            // Every button starts in the unselected style; only the clicked one is switched over.
            setTextViewAttNoClick(radioButton);
            radioGroup.addView(radioButton);
            // The loop index is copied into a final local so each listener keeps its own state
            // index.
            final int position =i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            // Buttons are matched to the clicked one by child index, which lines
                            // up with the stateList index while the group holds only these
                            // buttons.
                            for(int i=0; i<radioGroup.getChildCount();i++){
                                if (position==i) {
                                    setTextViewAttClick(radioGroup.getChildAt(i));
                                }else{
                                    setTextViewAttNoClick(radioGroup.getChildAt(i));
                                }
                            }

                            isAddDivider = false;
                            // filterState is set on both the online and the offline path.
                            filterState = stateList.get(position);

                            if(isOnline){
                                /** 在线数据获取*/
                                selectedState = filterState;
                                getItemView();
                                getDataOnline("reset");
                            }else{
                                /** 离线数据获取*/
                                if(loadWay.equals("offLine")){
                                    SmallLoading.setVisibility(View.VISIBLE);
                                    LoadingListView = true;
                                    loadDataOA2_0("reset");
                                    Log.i("filterState",filterState);
                                }else if (loadWay.equals("checkUpdate")) {
                                    popupMenu_Refresh();
                                }
                            }
                }
            });

            // This fires while only the first button is in the group, so the listener's restyle
            // loop touches just that one. Later buttons are added in the unselected style.
            if(i==0){
                radioButton.callOnClick();/*首次进来为第0个*/
                setTextViewAttClick(radioButton);
            }
        }

        setRadioButton = false;
    }

    /**
     * When showType contains "statelistform" in any case and tpCondition is non-empty, every "?"
     * in tpCondition is replaced by selectedState. For example, "state=?" with "done" gives
     * "state=done", and an empty selectedState gives "". Otherwise selectedState itself is
     * returned, null included.
     */
    private String buildStateCondition() {
        if (showType.toLowerCase().contains("statelistform")
                && !TextUtils.isEmpty(tpCondition)) {
            /**还是使用原来的transferParams判断*/
            return TextUtils.isEmpty(selectedState) ? "" : tpCondition
                    .replace("?", selectedState);
        } else {
            return selectedState;
        }
    }

    @Override
    protected void setDownLoadStartAttribute() {
        condition = buildStateCondition();
    }

    /**
     * 设置"状态"按钮 选中后的 样式
     * @param view
     */
    private void setTextViewAttClick(View view){

        // Defaults to white text on blue. A bean text colour of 0 counts as unset, and a bean
        // background string goes through Color.parseColor, which throws IllegalArgumentException
        // on text it cannot parse.
        int textColor = context.getResources().getColor(R.color.white);
        int backGroundColor = context.getResources().getColor(R.color.blue);

        if(selectedAttribute!=null && selectedAttribute.getTextColor() !=0){
            textColor = selectedAttribute.getTextColor() ;
        }

        if(selectedAttribute!=null && !TextUtils.isEmpty(selectedAttribute.getBackGround())) {
            backGroundColor = Color.parseColor(selectedAttribute.getBackGround());
        }
        ((TextView)view).setTextColor(textColor);
        view.setBackgroundColor(backGroundColor);
    }

    /**
     * 设置"状态"按钮 未选中的样式
     */
    private void setTextViewAttNoClick(View view){

        // Defaults to black text on R.color.background, with the same override rules as the
        // selected style.
        int textColor = context.getResources().getColor(R.color.black);
        int backGroundColor =context.getResources().getColor(R.color.background);
        if(normalAttribute!=null && normalAttribute.getTextColor() !=0){
            textColor = normalAttribute.getTextColor();
        }
        if(normalAttribute!=null && !TextUtils.isEmpty(normalAttribute.getBackGround())) {
            backGroundColor = Color.parseColor(normalAttribute.getBackGround());
        }
        ((TextView)view).setTextColor(textColor);
        view.setBackgroundColor(backGroundColor);
    }


    @Override
    protected void setAttribute() {
        super.setAttribute();
        // White is set first so the form has a background even when the matrix bean gives none.
        parentLayout.setBackgroundColor(white);
        if(matrixAttribute!=null && !TextUtils.isEmpty(matrixAttribute.getBackGround())){
            int  statelistformBackGroundColor = Color.parseColor(matrixAttribute.getBackGround());
            parentLayout.setBackgroundColor(statelistformBackGroundColor);
        }

    }


}
