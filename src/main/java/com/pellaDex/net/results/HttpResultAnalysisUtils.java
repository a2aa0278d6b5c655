/*
 * Parses a delimited server reply into records keyed by field name. The data sits before a ╚ and
 * the field names after it. Records are split by ╝. When there are several comma-separated names,
 * values inside a record are split by & and matched to names by position. analysis1 and
 * analysisListMap run identical parsing: analysisListMap returns the maps, while analysis1 turns
 * them into SaveDatafieldsValue beans through convertMapsToValues. Neither method throws on bad
 * input; each hands the exception to ExceptionUtil and returns the records built so far.
 */
package com.pellaDex.net.results;

import android.text.TextUtils;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.utils.ExceptionUtil;
import com.pellaDex.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>网络结果解析工具类
 * <p>用来解析网络返回数据
 */
public class HttpResultAnalysisUtils {
    /**
     * Log tag for every branch message in both parsers.
     */
    public static final String TAG = "网络返回结果解析工具";

    /**
     * Worked example: "a&b╝c╚x,y" has names [x, y]. Record "a&b" gives {x=a, y=b} and record "c"
     * is padded to {x=c, y=""}, so two beans are returned. A null input throws inside the try and
     * yields an empty list.
     */
    public List<SaveDatafieldsValue> analysis1(String string) {
        List<Map<String, String>> lists = new ArrayList<>();
        try {
            //复数字段
            if (string.contains("╚") && string.contains(",")) {
                // A string ending in ╚ splits into one element because the trailing empty piece is
                // dropped, so the [1] read below throws and an empty list is returned.
                String[] arrStrings = string.split("╚");

                // 先取字段名，以便区分数据中每个字段的数据
                String[] arrStrDefineStrings = arrStrings[1].split(",");

                List<String> lstStringTitle = Arrays.asList(arrStrDefineStrings);

                // Each record map gets at most this many keys, fewer if names repeat; values
                // beyond this count are ignored.
                int intTitleSize = lstStringTitle.size();
                if (string.contains("╝") && string.contains("&")) { //有多条数据
                    LogUtils.logE(TAG, "复数字段,多条数据");
                    // Each ╝ piece is one record. A piece without & still works and yields its
                    // whole text as the first value, followed by padding.
                    String[] arrDataStrings = arrStrings[0].split("╝"); //分割出每一条数据

                    for (String strData : arrDataStrings) {

                        Map<String, String> data = new HashMap<>(); //用来存放取出的每一条数据
                        String[] arrData = strData.split("&"); //每一条数据分割出每个字段数据
                        List<String> lstData = new ArrayList<>();
                        for (String s : arrData) {
                            lstData.add(s);
                        }
                        // For example, "a&&" splits to [a], so with three names two "" entries are
                        // appended before mapping.
                        int dataSize = lstData.size();
                        //split方法会丢弃末尾的空字符串,导致数据集合小于字段名集合,
                        //所以如果数据的集合小于字段名的集合大小,就给数据添加对应的个数的空字符串
                        while (intTitleSize > dataSize) {
                            lstData.add("");
                            dataSize = lstData.size();
                        }
                        for (String title : lstStringTitle) {
                            // indexOf gives the first position of a name, so a repeated name takes
                            // the value at its first position.
                            data.put(title, lstData.get(lstStringTitle.indexOf(title)));
                        }
                        lists.add(data); //每一条数据,存每一条数据的map集和
                    }
                } else if (string.contains("&")) { //单条数据格式
                    // Reached only when no ╝ is present: the whole data part is one record, padded
                    // as in the multi-record case.
                    LogUtils.logE(TAG, "复数字段,一条数据");
                    Map<String, String> data = new HashMap<>();
                    String[] arrData = arrStrings[0].split("&");
                    List<String> lstData = new ArrayList<>();
                    for (String aArrData : arrData) {
                        lstData.add(aArrData);
                    }

                    int dataSize = lstData.size();
                    while (intTitleSize > dataSize) {
                        lstData.add("");
                        dataSize = lstData.size();
                    }
                    for (String title : lstStringTitle) {
                        data.put(title, lstData.get(lstStringTitle.indexOf(title)));
                    }
                    lists.add(data);

                } else {
                    // Names are known but no & appears, e.g. "a╚x,y", so no record is produced.
                    LogUtils.logE(TAG, "复数字段,零条数据");
                }
            } else if (string.contains("╚")) { //单字段

                // No comma anywhere means one field name. Each ╝-separated value becomes its own
                // one-entry map, e.g. "a╝b╚name" gives {name=a} and {name=b}.
                String[] arrStrings = string.split("╚");
                String strField = arrStrings[1];
                String strValue = arrStrings[0];
                if (!strField.contains(",")) {
                    if (string.contains("╝")) { //多条数据
                        LogUtils.logE(TAG, "单一字段,多条数据");
                        String[] values = strValue.split("╝");
                        for (String value : values) {
                            Map<String, String> data = new HashMap<>();
                            data.put(strField, value);
                            lists.add(data);
                        }

                    } else if (!TextUtils.isEmpty(strValue)) {
                        // A leading ╚ such as "╚name" splits into ["", "name"], so strValue is
                        // empty and the zero-record branch is taken.
                        LogUtils.logE(TAG, "单一字段,一条数据");
                        Map<String, String> data = new HashMap<>();
                        data.put(strField, strValue);
                        lists.add(data);

                    } else {
                        LogUtils.logE(TAG, "单一字段,零条数据");
                    }
                }
            }
        } catch (Exception e) {
            // The finally block returns the list, so the caller gets the records completed before
            // the failure instead of an exception. Any exception thrown by handleException itself
            // is discarded too.
            ExceptionUtil.handleException(e);
        } finally {

            //把数据转换为原来的样式
            return convertMapsToValues(lists);
        }
    }

    /**
     * Builds one bean per map, in list order, by copying every entry with SetFieldValue; keys are
     * copied in HashMap iteration order, which is unspecified.
     */
    private List<SaveDatafieldsValue> convertMapsToValues(List<Map<String, String>> maps) {
        List<SaveDatafieldsValue> values = new ArrayList<>();
        for (Map<String, String> map : maps) {
            SaveDatafieldsValue beanValue = new SaveDatafieldsValue();
            for (String s : map.keySet()) {
                beanValue.SetFieldValue(s, map.get(s));
            }
            values.add(beanValue);
        }
        return values;
    }

    /**
     * Same parsing as analysis1 but returns the raw name-to-value maps; padded fields hold ""
     * rather than being absent.
     */
    public List<Map<String, String>> analysisListMap(String string) {
        List<Map<String, String>> lists = new ArrayList<>();
        try {
            //复数字段
            if (string.contains("╚") && string.contains(",")) {
                String[] arrStrings = string.split("╚");

                // 先取字段名，以便区分数据中每个字段的数据
                String[] arrStrDefineStrings = arrStrings[1].split(",");

                List<String> lstStringTitle = Arrays.asList(arrStrDefineStrings);

                int intTitleSize = lstStringTitle.size();
                if (string.contains("╝") && string.contains("&")) { //有多条数据
                    LogUtils.logE(TAG, "复数字段,多条数据");
                    String[] arrDataStrings = arrStrings[0].split("╝"); //分割出每一条数据

                    for (String strData : arrDataStrings) {

                        Map<String, String> data = new HashMap<>(); //用来存放取出的每一条数据
                        String[] arrData = strData.split("&"); //每一条数据分割出每个字段数据
                        List<String> lstData = new ArrayList<>();
                        for (String s : arrData) {
                            lstData.add(s);
                        }
                        int dataSize = lstData.size();
                        //split方法会丢弃末尾的空字符串,导致数据集合小于字段名集合,
                        //所以如果数据的集合小于字段名的集合大小,就给数据添加对应的个数的空字符串
                        while (intTitleSize > dataSize) {
                            lstData.add("");
                            dataSize = lstData.size();
                        }
                        for (String title : lstStringTitle) {
                            data.put(title, lstData.get(lstStringTitle.indexOf(title)));
                        }
                        lists.add(data); //每一条数据,存每一条数据的map集和
                    }
                } else if (string.contains("&")) { //单条数据格式
                    LogUtils.logE(TAG, "复数字段,一条数据");
                    Map<String, String> data = new HashMap<>();
                    String[] arrData = arrStrings[0].split("&");
                    List<String> lstData = new ArrayList<>();
                    for (String aArrData : arrData) {
                        lstData.add(aArrData);
                    }

                    int dataSize = lstData.size();
                    while (intTitleSize > dataSize) {
                        lstData.add("");
                        dataSize = lstData.size();
                    }
                    for (String title : lstStringTitle) {
                        data.put(title, lstData.get(lstStringTitle.indexOf(title)));
                    }
                    lists.add(data);

                } else {
                    LogUtils.logE(TAG, "复数字段,零条数据");
                }
            } else if (string.contains("╚")) { //单字段

                String[] arrStrings = string.split("╚");
                String strField = arrStrings[1];
                String strValue = arrStrings[0];
                if (!strField.contains(",")) {
                    if (string.contains("╝")) { //多条数据
                        LogUtils.logE(TAG, "单一字段,多条数据");
                        String[] values = strValue.split("╝");
                        for (String value : values) {
                            Map<String, String> data = new HashMap<>();
                            data.put(strField, value);
                            lists.add(data);
                        }

                    } else if (!TextUtils.isEmpty(strValue)) {
                        LogUtils.logE(TAG, "单一字段,一条数据");
                        Map<String, String> data = new HashMap<>();
                        data.put(strField, strValue);
                        lists.add(data);

                    } else {
                        LogUtils.logE(TAG, "单一字段,零条数据");
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        } finally {
            return lists;
        }
    }
}
