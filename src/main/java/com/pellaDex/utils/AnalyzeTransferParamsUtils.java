package com.pellaDex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cymevo.yd.MyApplication;
import com.rennonia.base.bean.SaveDatafieldsValue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 传参(transferParams)解析。
 * 传参由 "[^]" 连接的若干项组成,每项为 "表单名或Id:条件$其它",如
 * "Trip_MessageList:1=1 order by gooff desc$autoScroll=1"、"Web_Safeguard:$webUrl-->http%3A//..."。
 * "globalVariable:k=v,k2=v2" 项把各值存入全局缓存 MyApplication.cacheValue。
 */
public class AnalyzeTransferParamsUtils {

    public static final String FORM_NAME_OR_ID = "formNameoOrId";
    public static final String CONDITION = "CONDITION//";
    public static final String OTHER = "OTHER//";
    private static final String GLOBAL_VARIABLE = "globalVariable:";
    private static final String FROM_GLOBAL = "fromGlobal_";

    /** {名称} 占位符 */
    private static final Pattern TAG = Pattern.compile("\\{([A-Za-z0-9_.]+)\\}");
    /** 不带括号的 fromGlobal_名称 */
    private static final Pattern GLOBAL_TAG = Pattern.compile("(?i)fromGlobal_([A-Za-z0-9_]+)");

    /**
     * 解析一项传参,返回 formNameoOrId、CONDITION//、OTHER// 三项(缺少的为空串)。
     * 传入多项时取第一个不是 globalVariable 的项。
     */
    public static Map getFormNameOrIdAndCondition(Context context, String transferParams) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(FORM_NAME_OR_ID, "");
        map.put(CONDITION, "");
        map.put(OTHER, "");
        if (TextUtils.isEmpty(transferParams)) {
            return map;
        }
        String entry = null;
        for (String item : transferParams.split("\\[\\^\\]")) {
            if (!isGlobalVariable(item)) {
                entry = item;
                break;
            }
        }
        if (entry == null) {
            return map;
        }
        int colon = entry.indexOf(':');
        if (colon < 0) {
            map.put(FORM_NAME_OR_ID, entry.trim());
            return map;
        }
        map.put(FORM_NAME_OR_ID, entry.substring(0, colon).trim());
        String rest = entry.substring(colon + 1);
        int dollar = rest.indexOf('$');
        if (dollar < 0) {
            map.put(CONDITION, rest);
        } else {
            map.put(CONDITION, rest.substring(0, dollar));
            map.put(OTHER, rest.substring(dollar + 1));
        }
        return map;
    }

    /**
     * 填充占位符:{字段} 取记录 sdv 中该字段的值,{cacheId} 取当前用户Id,
     * {fromGlobal_名称} 与 fromGlobal_名称 取全局缓存的值;取不到的为空串。
     * 其中的 globalVariable 项先存入全局缓存。
     */
    public static String formatter(Context context, String str, SaveDatafieldsValue sdv) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        for (String item : str.split("\\[\\^\\]")) {
            if (isGlobalVariable(item)) {
                saveGlobalVariable(item.substring(GLOBAL_VARIABLE.length()));
            }
        }

        StringBuffer sb = new StringBuffer();
        Matcher m = TAG.matcher(str);
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(tagValue(context, m.group(1), sdv)));
        }
        m.appendTail(sb);

        String result = sb.toString();
        sb = new StringBuffer();
        m = GLOBAL_TAG.matcher(result);
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(globalValue(m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** 来电拦截传参中的 {mobile} 换成来电号码 */
    public static String replaceMobile(String transferParams) {
        if (transferParams == null) {
            return "";
        }
        String mobile = MyApplication.mobile == null ? "" : MyApplication.mobile;
        return transferParams.replaceAll("(?i)\\{mobile\\}", Matcher.quoteReplacement(mobile));
    }

    private static String tagValue(Context context, String tag, SaveDatafieldsValue sdv) {
        if (tag.regionMatches(true, 0, FROM_GLOBAL, 0, FROM_GLOBAL.length())) {
            return globalValue(tag.substring(FROM_GLOBAL.length()));
        }
        if (tag.equals("cacheId")) {
            if (context != null && context.getApplicationContext() instanceof MyApplication) {
                String userId = ((MyApplication) context.getApplicationContext()).getUserID();
                return userId == null ? "" : userId;
            }
            return "";
        }
        if (sdv != null) {
            String value = sdv.GetFieldValue(tag);
            return value == null ? "" : value;
        }
        return "";
    }

    private static String globalValue(String name) {
        String value = MyApplication.cacheValue.get(name);
        if (value == null) {
            value = MyApplication.cacheValue.get(name.toLowerCase());
        }
        return value == null ? "" : value;
    }

    private static boolean isGlobalVariable(String item) {
        return item.startsWith(GLOBAL_VARIABLE);
    }

    /** "k=v,k2=v2" 存入全局缓存 */
    private static void saveGlobalVariable(String pairs) {
        for (String pair : pairs.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                MyApplication.cacheValue.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
    }
}
