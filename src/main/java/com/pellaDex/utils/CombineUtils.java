/*
 * Builds SQL-style text fragments from field lists, maps and form definitions. It produces comma
 * lists, "field='value'" pairs joined with " and ", quoted values joined by a caller-chosen
 * separator, and "(field like '%value%' and ...)" groups. The methods that wrap values in single
 * quotes first pass them through quoteValue, which doubles embedded quotes; exactSearchOnline
 * appends values as given. Instance methods reuse the count and buffer fields, which each call
 * resets, so calls made one after another stay independent, but concurrent calls on one instance
 * would share them. Static methods use only local variables.
 */
package com.pellaDex.utils;

import android.text.TextUtils;

import com.rennonia.base.bean.DefineForm;

import java.util.List;
import java.util.Map;

public class CombineUtils {

	/**
	 * Number of items appended so far in the current call; any value above 0 means a separator
	 * must come first.
	 */
	private int count;
	private StringBuffer buffer;
	private final String logTag = "组合工具";
	private final int defaultIndex = 0;

	/**
	 * 根据条件列表组合用“,”分开的条件，且过滤所有空格，适用于多个字段联合起来查询
	 * @param searchFieldList 字段名列表
	 * @return 联合条件字符串
	 */
	public String combine1(List<String> searchFieldList) {
		// Both fields are reset at the start of each call so that output from a previous call does
		// not leak in.
		count = 0;
		buffer = null;
		buffer = new StringBuffer();
		for (String key : searchFieldList) {
			if (count >0) {buffer.append(",");}
			buffer.append(key);
			count++;
		}
		// Removes every space, including any inside field names; for example ["a b","c"] gives
		// "ab,c".
		String result = buffer.toString().replaceAll(" ", "");
		LogUtils.logE(logTag, result);
		return result;
	}

	/**
	 * 根据条件列表和值列表组合用“and” 和”,”分开的条件，且过滤字段名中的空格，适用于查询数据库
	 * @param searchFieldList 字段名列表
	 * @param valueList 字段名对应的值的列表
	 * @return 联合查询字符串
	 */
	public  String combine2(List<String> searchFieldList, List<String> valueList) {
		count = 0;
		buffer = null;
		buffer = new StringBuffer();
		// The loop length comes from the field list, so valueList needs at least as many entries
		// or get(i) throws IndexOutOfBoundsException. Example: ["name","age"] with ["O'Neil","3"]
		// gives name='O''Neil' and age='3'.
		int size = searchFieldList.size();
		for (int i = defaultIndex; i < size; i++) {
			if (count >0){
				buffer.append(" and ");
			}
			buffer.append(searchFieldList.get(i).replaceAll(" ", "")).append("=").append("'").append(quoteValue(valueList.get(i))).append("'");
			count++;
		}
		String result = buffer.toString();
		LogUtils.logE(logTag, result);
		return result;
	}

	/**
	 * 根据条件列表组合用 对象指定 的多个条件，且过滤所有空格，适用于查询数据库
	 * @param searchFieldList
	 * @param obj
	 * @return
	 */
	public String combine3(List<String> searchFieldList, String obj) {
		buffer = new StringBuffer();
		int size = searchFieldList.size();
		buffer = new StringBuffer();
		// The first item is appended alone, and every later item is preceded by obj. Spaces are
		// stripped from the whole result afterwards. Example: ["a","b c"] with "|" gives "a|bc".
		for (int i = 0; i < size; i++) {
			if(i == 0){
				buffer.append(searchFieldList.get(i));
			}else{
				buffer.append(obj);
				buffer.append(searchFieldList.get(i));
			}
		}
		String result =  buffer.toString().replaceAll(" ", "");
		return result;
	}

	/**
	 *
	 * @param searchList HashMap列表
	 * @param key HashMap的key值
	 * @param obj HashMap之间的连接符
	 * @return
	 */
	public String exactSearch(List<Map<String,String>> searchList, String key, String obj) {
		// Each map's value for key is quoted and escaped. A missing key yields null from
		// quoteValue, which StringBuffer appends as the text null. Example: values x and y with
		// obj "," give 'x','y'.
		buffer = new StringBuffer();
		int size = searchList.size();
		for(int i=0;i<size;i++){
			if(i == 0){
				buffer.append("'");
				buffer.append(quoteValue(searchList.get(i).get(key)));
				buffer.append("'");
			}else{
				buffer.append(obj);
				buffer.append("'");
				buffer.append(quoteValue(searchList.get(i).get(key)));
				buffer.append("'");
			}
		}
		String result = buffer.toString();
		return result;
	}

	/**
	 * 对象from之间用“and”连续的特殊符号的组合，常使用于查询数据库
	 * @param fromMap 查询的查询条件
	 * @return 特殊组合字符串
	 */
	public static String exactSearch(Map<String, String> fromMap) {
		StringBuffer stringBuffer = new StringBuffer();
		int count = 0;
		// Clause order follows the map's keySet iteration, so a LinkedHashMap is needed for a
		// predictable order.
		for(String key : fromMap.keySet()){
			if(count == 0){
				stringBuffer.append(key);
				stringBuffer.append("=");
				stringBuffer.append("'").append(quoteValue(fromMap.get(key))).append("'");
			}else{
				stringBuffer.append(" and ");
				stringBuffer.append(key);
				stringBuffer.append("=");
				stringBuffer.append("'").append(quoteValue(fromMap.get(key))).append("'");
			}
			count++;
		}
		String str = stringBuffer.toString();
		return str;
	}


	/**
	 * 对象from之间用“and”连续的特殊符号的组合，常使用于联网查询数据库
	 * @param fromMap
	 * @return
	 */
	public static String exactSearchOnline(Map<String, String> fromMap) {
		StringBuffer stringBuffer = new StringBuffer();
		int count = 0;
		// Values are appended as given, with no quotes and no escaping. For example {a=1} gives
		// a=1.
		for(String key : fromMap.keySet()){
			if(count == 0){
				stringBuffer.append(key);
				stringBuffer.append("=");
				stringBuffer.append(fromMap.get(key));
			}else{
				stringBuffer.append(" and ");
				stringBuffer.append(key);
				stringBuffer.append("=");
				stringBuffer.append(fromMap.get(key));
			}
			count++;
		}
		String str = stringBuffer.toString();
		return str;
	}

	/****
	 * 列表的模糊查询条件在对象from的基础上加上了"()"和使用了"like"
	 * 其格式为 (字段1 like '% 查询 %' and 字段2 like '% 查询 %') // 两个字段参考，不作为定义
	 * @param form
	 * @param condition
	 * @return
	 */
	public static String combineVagueSearch(DefineForm form, String condition) {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		// listFields is a comma-separated field list, and every field is matched against the same
		// condition. Example: "title,code" with "ab" gives (title like '%ab%' and code like
		// '%ab%'). An empty or null list returns "".
		String fileds = form.getListFields();
		if (!TextUtils.isEmpty(fileds)){
			String[] filedArray = fileds.split(",");
			int size = filedArray.length;
			for (int i = 0; i < size; i++) {
				String field = filedArray[i];
				if(count == 0){
					sb.append("(");
					sb.append(field)
					.append(" like ")
					.append("'%")
					.append(quoteValue(condition))
					.append("%'");
				}else{
					sb.append(" and ")
					.append(field)
					.append(" like ")
					.append("'%")
					.append(quoteValue(condition))
					.append("%'");
				}
				count++;
			}
			// Closes the parenthesis opened by the first field; it is reached only when the field
			// list was non-empty.
			sb.append(")");
		}
		String result = sb.toString();
		return result;
	}

	/**
	 * 对象from用“and”连续的特殊符号的组合，并加上了"()"和使用了"like"
	 * 其格式为 (字段1 like '% 查询 %' and 字段2 like '% 查询 %') // 两个字段参考，不作为定义
	 * @param fromMap 查询的查询条件
	 * @return 特殊组合字符串
	 */
	public static String combineVagueSearch(Map<String, String> fromMap) {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		// Each key is a column and its value the text searched for; clause order follows keySet
		// iteration.
		for (String key : fromMap.keySet()) {
			if (count == 0) {
				sb.append("(");
				sb.append(key).append(" like ").append("'%").append(quoteValue(fromMap.get(key))).append("%'");
			} else {
				sb.append(" and ").append(key).append(" like ").append("'%").append(quoteValue(fromMap.get(key))).append("%'");
			}
			count++;
		}
		sb.append(")");
		String str = sb.toString();
		return str;
	}

	/**
	 * 将值中的单引号转义为两个单引号，用于SQL字符串字面量
	 */
	private static String quoteValue(String value) {
		// Doubles every single quote, so O'Neil becomes O''Neil. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
