/*
 * Turns navigation requests into a map of keys and hands it to IntentUtils.jumpToWhere, which
 * performs the jump. Each longer startAcitivity overload adds one more key to the same map:
 * formName, showType, showPage, transferParams, then DisPlayContent. Renaming a key changes what
 * jumpToWhere receives. The shared instance holds no state.
 */
package com.pellaDex.biz;

import android.content.Context;

import com.rennonia.base.bean.DisPlayContent;
import com.pellaDex.utils.IntentUtils;

import java.util.HashMap;
import java.util.Map;

public class GoToBiz {

    private static GoToBiz instance;


    private GoToBiz(){}

    /**
     * Created lazily with double-checked locking; it keeps no context, so any caller's context can
     * be passed per call.
     */
    public static GoToBiz getInstance(){
        if (instance == null){
            synchronized (GoToBiz.class){
                if (instance == null){
                    instance = new GoToBiz();
                }
            }
        }
        return instance;
    }

    public void startAcitivity(Context context, String formName, String showType){
        // Sends an empty string, not null, as showPage.
        startAcitivity(context,formName,showType,"");
    }

    /**
     * 页面跳转
     * @param context           上下文
     * @param formName          栈名称
     * @param showType          跳转类型
     * @param showPage          跳转参数
     */
    public void startAcitivity(Context context, String formName, String showType, String showPage){
        Map<String,Object> map = new HashMap<>();
        map.put("formName",formName);
        map.put("showType",showType);
        map.put("showPage",showPage);
        IntentUtils.jumpToWhere(context,map);
    }

    /**
     * 页面跳转
     * @param context           上下文
     * @param formName          栈名称
     * @param showType          跳转类型
     */
    public void startAcitivity(Context context, String formName, String showType, String showPage, String transferParams){
        // Adds transferParams on top of the four-argument form; a null value is still put into the
        // map, since HashMap accepts null.
        Map<String,Object> map = new HashMap<>();
        map.put("formName",formName);
        map.put("showType",showType);
        map.put("showPage",showPage);
        map.put("transferParams",transferParams);
        IntentUtils.jumpToWhere(context,map);
    }

    /**
     * 页面跳转
     * @param context           上下文
     * @param formName          栈名称
     * @param showType          跳转类型
     */
    public void startAcitivity(Context context, String formName, String showType, String showPage, String transferParams, DisPlayContent disPlayContent){
        // Only this overload adds the DisPlayContent object itself, under a key spelled with that
        // capitalisation.
        Map<String,Object> map = new HashMap<>();
        map.put("formName",formName);
        map.put("showType",showType);
        map.put("showPage",showPage);
        map.put("transferParams",transferParams);
        map.put("DisPlayContent",disPlayContent);
        IntentUtils.jumpToWhere(context,map);
    }


}
