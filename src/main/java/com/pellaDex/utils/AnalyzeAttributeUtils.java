/*
 * Turns attribute strings into AttributeBean objects. A string is a list of "name:value" entries
 * joined by the literal separator "[^]"; the strings come from global maps on MyApplication, under
 * keys built from the current theme. getSystemFormAttributeBean merges up to four layers (control,
 * form and tab, tab default, base) with matchAndReplace, where an earlier layer wins for a
 * repeated name, then parses the result. Both theme lookups record the parsed bean in
 * lastAttribute. analyzeAttribute also sets the global MyApplication.isHasAttribute whenever it
 * meets a position entry.
 */
package com.pellaDex.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.rennonia.base.bean.AttributeBean;
import com.cymevo.yd.MyApplication;

/**
 * 属性解析器
 *
 */
public class AnalyzeAttributeUtils {
    /**
     * Shared static state: overwritten by each theme lookup that reaches parsing, so concurrent
     * callers see each other's result.
     */
    private static AttributeBean lastAttribute;

    /**
     * 解析属性 返回一个属性的javaBean
     */
    public static AttributeBean analyzeAttribute(String strAttribute) {
        // The result is never null: null or empty input gives a fresh bean with no fields set, and
        // a failed entry leaves the fields set by earlier entries in place.
        AttributeBean attributeBean = null;
        try {
            attributeBean = new AttributeBean();
            if (!TextUtils.isEmpty(strAttribute)) {
                // The regex matches the literal "[^]", e.g. "position:10,20[^]size:100,50" splits
                // into "position:10,20" and "size:100,50".
                String[] strAttributeSpilt = strAttribute.split("\\[\\^\\]");
                try {
                    for (String attribute : strAttributeSpilt) {
                        // Entries are matched by prefix in this order, so the first matching name
                        // wins; maxLines must stay above max, or "maxLines:2" would be read as
                        // max.
                        if (attribute.startsWith("position")) {
                            // "position:10,20,30" gives three parts, so left, top and right are
                            // set and bottom is left untouched; more than four parts match no case
                            // and set nothing.
                            String[] p = attribute.replace("position:", "").split(",");
                            switch (p.length) {
                                case 1:
                                    attributeBean.setLeft(p[0]);
                                    break;
                                case 2:
                                    attributeBean.setLeft(p[0]);
                                    attributeBean.setTop(p[1]);
                                    break;
                                case 3:
                                    attributeBean.setLeft(p[0]);
                                    attributeBean.setTop(p[1]);
                                    attributeBean.setRight(p[2]);
                                    break;
                                case 4:
                                    attributeBean.setLeft(p[0]);
                                    attributeBean.setTop(p[1]);
                                    attributeBean.setRight(p[2]);
                                    attributeBean.setBottom(p[3]);
                                    break;
                            }
                            // Any '+' or '=' in the entry sets the global flag to false, otherwise
                            // true; with several position entries the last one decides.
                            if (attribute.contains("+") || attribute.contains("=")) {
                                MyApplication.isHasAttribute = false;
                            } else {
                                MyApplication.isHasAttribute = true;
                            }
                        } else if (attribute.startsWith("size")) {
                            String[] p = attribute.replace("size:", "").split(",");
                            switch (p.length) {
                                case 1:
                                    attributeBean.setWidth(p[0]);
                                    break;
                                case 2:
                                    attributeBean.setWidth(p[0]);
                                    attributeBean.setHeight(p[1]);
                                    break;
                            }
                        } else if (attribute.startsWith("background")) {
                            attributeBean.setBackGround(attribute.replace("background:", ""));
                        } else if (attribute.startsWith("title")) {
                            attributeBean.setTitle(attribute.replace("title:", ""));
                        } else if (attribute.startsWith("content")) {
                            attributeBean.setContent(attribute.replace("content:", ""));
                        } else if (attribute.startsWith("hintContent")) {
                            attributeBean.setHintContent(attribute.replace("hintContent:", ""));
                        } else if (attribute.startsWith("textSize")) {
                            // A malformed number throws NumberFormatException, which the inner
                            // catch takes, ending the loop so later entries are skipped.
                            attributeBean.setTextSize(Float.valueOf(attribute.replace("textSize:", "")));
                        } else if (attribute.startsWith("isEdit")) {//“0”表示文本控件可编辑(默认)，“1”表示文本控件不可编辑
                            // Only "0" stays "0"; any other value, e.g. "isEdit:yes", becomes "1".
                            attributeBean.setIsEdit(attribute.replace("isEdit:", "").equals("0") ? "0" : "1");
                        } else if (attribute.startsWith("textColor")) {
                            // An unknown colour string makes Color.parseColor throw
                            // IllegalArgumentException, which only the outer catch takes; the loop
                            // stops there as well.
                            attributeBean.setTextColor(Color.parseColor(attribute.replace("textColor:", "")));
                        } else if (attribute.startsWith("inParent")) {
                            attributeBean.setInParent(attribute.replace("inParent:", ""));
                        } else if (attribute.startsWith("gravity")) {
                            attributeBean.setGravity(attribute.replace("gravity:", ""));
                        } else if (attribute.startsWith("scaleType")) {
                            attributeBean.setScaleType(attribute.replace("scaleType:", ""));
                        } else if (attribute.startsWith("maxLines")) {
                            attributeBean.setMaxLines(attribute.replace("maxLines:", ""));
                        } else if (attribute.startsWith("isCircular")) {
                            // Only the exact value "1" gives true.
                            attributeBean.setIsCirculor((attribute.replace("isCircular:", "").equals("1") ? true : false));
                        } else if (attribute.startsWith("copTextColor")) {
                            attributeBean.setCopTextColor(Color.parseColor(attribute.replace("copTextColor:", "")));
                        } else if (attribute.startsWith("type")) {
                            attributeBean.setType(attribute.replace("type:", ""));
                        } else if (attribute.startsWith("numStar")) {
                            attributeBean.setNumStar(Integer.valueOf(attribute.replace("numStar:", "")));
                        } else if (attribute.startsWith("max")) {
                            attributeBean.setMax(Integer.valueOf(attribute.replace("max:", "")));
                        } else if (attribute.startsWith("stepSize")) {
                            attributeBean.setStepSize(Float.valueOf(attribute.replace("stepSize:", "")));
                        } else if (attribute.startsWith("rating")) {
                            attributeBean.setRating(Float.valueOf(attribute.replace("rating:", "")));
                        } else if (attribute.startsWith("cornerradius")) {
                            attributeBean.setCornerradius(attribute.replace("cornerradius:", ""));
                        } else if (attribute.startsWith("bordercolor")) {
                            attributeBean.setBordercolor(attribute.replace("bordercolor:", ""));
                        } else if (attribute.startsWith("needUnderline")) {
                            attributeBean.setNeedUnderline(attribute.replace("needUnderline:", ""));
                        }else if (attribute.startsWith("isChecked")) {
                            attributeBean.setIsChecked(attribute.replace("isChecked:", ""));
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributeBean;
    }

    /**
     * @param key 控件id
     * 解析属性  输入控件的id 返回属性字符串
     */
    public static String analyzeAttributeIdStr(String key, Context mContext) {
        return MyApplication.AttributeMap.get(key);
    }


    /**
     * @param key 控件id
     * 解析属性  输入id返回一个属性的javaBean
     */
    public static AttributeBean analyzeAttributeId(String key, Context mContext) {
        // The raw string from AttributeMap goes straight to analyzeAttribute, so an empty string
        // gives an empty bean rather than null.
        return analyzeAttribute(MyApplication.AttributeMap.get(key));
    }

    /**
     * 取得全局表
     */
    public static String getGlobal(String key, Context mContext) {
        return MyApplication.descriptionMap.get(key);
    }

    /**
     * @param uiId 首选的属性键 (主题_uiId)
     * @param elem 首选键无属性时使用的属性键 (主题_elem)
     * @return 返回一个属性的javaBean
     */
    public static AttributeBean getSystemAttributeBean(Context mContext, String uiId, String elem) {
        // Example: theme "Blue", uiId "login", elem "button" tries "blue_login" first, then
        // "blue_button".
        String theme = MyApplication.mOaSystemSettingBean.getTheme().toLowerCase();
        String key = theme + "_" + uiId;
        String defKey = theme + "_" + elem;
        String attrStr = getGlobal(key, mContext);
        if (TextUtils.isEmpty(attrStr)) {
            attrStr = getGlobal(defKey, mContext);
        }

        // Unlike the form lookup, this returns null when neither key has a value, so callers must
        // check for null.
        if (TextUtils.isEmpty(attrStr)) {
            return null;
        }

        AttributeBean attr = analyzeAttribute(attrStr);
        lastAttribute = attr;
        return attr;
    }

    /**
     * @param key      控件id
     * @return 返回一个属性的javaBean
     */
    public static AttributeBean getSystemFormAttributeBean(Context mContext, String key, String formType, String tabType) {
        // Example: theme "blue", formType "listform", tabType "tab", key "title" merges
        // "blue_listform_tab_title" over "blue_listform_tab" over "blue_default_tab" over
        // "blue_default_default", with the first named taking precedence.
        String theme = MyApplication.mOaSystemSettingBean.getTheme().toLowerCase();
        String attributeString = "";

        String baseAttribute;
        String defaultAttribute;
        String controlAttribute;


        // These three lookups run before the formType check, so they happen even when the switch
        // then discards them.
        baseAttribute = getGlobal(theme + "_default_default", mContext);//默认属性
        controlAttribute = getGlobal(theme + "_" + formType + "_" + tabType + "_" + key, mContext);//单个控件属性
        defaultAttribute = getGlobal(theme + "_" + formType + "_" + tabType, mContext);//某种tab默认属性

        // formType is lowercased before matching, but tabType below is compared exactly, so "Tab"
        // falls to the unknown branch and yields an empty bean.
        switch (formType.toLowerCase()) {
            case "dialog":
            case "parentrl":
            case "searchform":
            case "classifylistform":
            case "classifycollectionform":
            case "classifyadvertisinglistform":
            case "collectionform":
            case "freeform":
            case "listform":
            case "statelistform":
            case "tabbarform":
            case "tabmenuform":
            case "menuform":
                // Every tabType branch is the same apart from the "_default_<tabType>" key it
                // reads; a new tab type needs its own branch here.
                if (tabType.equals("tabon")) {
                    attributeString = getGlobal(theme + "_default_tabon", mContext);
                    // A missing control string becomes "" so matchAndReplace receives empty input,
                    // and the first layer merged in is taken as it stands.
                    if (TextUtils.isEmpty(controlAttribute)) {
                        controlAttribute = "";
                    }
                    if (!TextUtils.isEmpty(defaultAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, defaultAttribute);
                    }
                    if (!TextUtils.isEmpty(attributeString)) {
                        controlAttribute = matchAndReplace(controlAttribute, attributeString);
                    }
                    if (!TextUtils.isEmpty(baseAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, baseAttribute);
                    }
                } else if (tabType.equals("tab")) {
                    attributeString = getGlobal(theme + "_default_tab", mContext);
                    if (TextUtils.isEmpty(controlAttribute)) {
                        controlAttribute = "";
                    }
                    if (!TextUtils.isEmpty(defaultAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, defaultAttribute);
                    }
                    if (!TextUtils.isEmpty(attributeString)) {
                        controlAttribute = matchAndReplace(controlAttribute, attributeString);
                    }
                    if (!TextUtils.isEmpty(baseAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, baseAttribute);
                    }
                } else if (tabType.equals("matrix")) {
                    attributeString = getGlobal(theme + "_default_matrix", mContext);
                    if (TextUtils.isEmpty(controlAttribute)) {
                        controlAttribute = "";
                    }
                    if (!TextUtils.isEmpty(defaultAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, defaultAttribute);
                    }
                    if (!TextUtils.isEmpty(attributeString)) {
                        controlAttribute = matchAndReplace(controlAttribute, attributeString);
                    }
                    if (!TextUtils.isEmpty(baseAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, baseAttribute);
                    }
                } else if (tabType.equals("left")) {
                    attributeString = getGlobal(theme + "_default_left", mContext);
                    if (TextUtils.isEmpty(controlAttribute)) {
                        controlAttribute = "";
                    }
                    if (!TextUtils.isEmpty(defaultAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, defaultAttribute);
                    }
                    if (!TextUtils.isEmpty(attributeString)) {
                        controlAttribute = matchAndReplace(controlAttribute, attributeString);
                    }
                    if (!TextUtils.isEmpty(baseAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, baseAttribute);
                    }
                } else if (tabType.equals("lefton")) {
                    attributeString = getGlobal(theme + "_default_lefton", mContext);
                    if (TextUtils.isEmpty(controlAttribute)) {
                        controlAttribute = "";
                    }
                    if (!TextUtils.isEmpty(defaultAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, defaultAttribute);
                    }
                    if (!TextUtils.isEmpty(attributeString)) {
                        controlAttribute = matchAndReplace(controlAttribute, attributeString);
                    }
                    if (!TextUtils.isEmpty(baseAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, baseAttribute);
                    }
                } else if (tabType.equals("searchbar")) {
                    attributeString = getGlobal(theme + "_default_searchbar", mContext);
                    if (TextUtils.isEmpty(controlAttribute)) {
                        controlAttribute = "";
                    }
                    if (!TextUtils.isEmpty(defaultAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, defaultAttribute);
                    }
                    if (!TextUtils.isEmpty(attributeString)) {
                        controlAttribute = matchAndReplace(controlAttribute, attributeString);
                    }
                    if (!TextUtils.isEmpty(baseAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, baseAttribute);
                    }
                } else if (tabType.equals("text")) {
                    attributeString = getGlobal(theme + "_default_text", mContext);
                    if (TextUtils.isEmpty(controlAttribute)) {
                        controlAttribute = "";
                    }
                    if (!TextUtils.isEmpty(defaultAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, defaultAttribute);
                    }
                    if (!TextUtils.isEmpty(attributeString)) {
                        controlAttribute = matchAndReplace(controlAttribute, attributeString);
                    }
                    if (!TextUtils.isEmpty(baseAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, baseAttribute);
                    }
                } else if (tabType.equals("icon")) {
                    attributeString = getGlobal(theme + "_default_icon", mContext);
                    if (TextUtils.isEmpty(controlAttribute)) {
                        controlAttribute = "";
                    }
                    if (!TextUtils.isEmpty(defaultAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, defaultAttribute);
                    }
                    if (!TextUtils.isEmpty(attributeString)) {
                        controlAttribute = matchAndReplace(controlAttribute, attributeString);
                    }
                    if (!TextUtils.isEmpty(baseAttribute)) {
                        controlAttribute = matchAndReplace(controlAttribute, baseAttribute);
                    }
                } else {
                    //未知的tab类型 不使用任何属性
                    controlAttribute = "";
                }
                break;
            default:
                // An unknown formType parses the empty string and returns an empty bean, not null.
                controlAttribute = "";
                break;
        }

        // Unlike getSystemAttributeBean, this never returns null.
        AttributeBean attr = analyzeAttribute(controlAttribute);
        lastAttribute = attr;
        return attr;
    }

    /**
     * @param strAttributeFirst  第一级的属性 同名属性以它为准
     * @param strAttributeSecond 第二级的属性 第一级没有的属性拼接在后面
     */
    public static String matchAndReplace(String strAttributeFirst, String strAttributeSecond) {
        // Example: first "textSize:14[^]gravity:left" and second "textSize:12[^]textColor:#000000"
        // give "textSize:14[^]gravity:left[^]textColor:#000000". An empty first returns second
        // unchanged, even null; an empty second returns first.
        String[] first, second, third;
        //若第一个字符为空则后面属性为最终结果
        if (!TextUtils.isEmpty(strAttributeFirst)) {
            if (TextUtils.isEmpty(strAttributeSecond)) {
                strAttributeSecond = strAttributeFirst;
            } else {
                // first is not updated as entries are appended, so a name repeated inside second
                // is appended each time; analyzeAttribute then keeps the last one.
                first = strAttributeFirst.split("\\[\\^\\]");
                String strAttribute = strAttributeFirst;
                second = strAttributeSecond.split("\\[\\^\\]");
                for (String i : second) {
                    boolean isAdd = true;
                    for (String j : first) {
                        third = j.split(":");
                        // Names are compared by the text before the first ':'; an entry with no
                        // ':' is compared whole.
                        if (third[0].equals(i.split(":")[0])) {
                            isAdd = false;
                        }
                    }
                    if (isAdd == true) {
                        // The "[^]" separator is rebuilt literally so the merged string splits the
                        // same way in analyzeAttribute.
                        strAttribute = strAttribute + "[^]" + i;
                    }
                }
                strAttributeSecond = strAttribute;
            }
        }
        return strAttributeSecond;
    }
}
