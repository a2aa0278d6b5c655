/*
 * Splits a "|"-separated formName into the master form and its detail pairs. The detail names are
 * appended to the lists already in the map, and the split array is stored back as formNames. The
 * same map object is returned.
 */
package com.pellaDex.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 由于在页面中传递的formName 包含了多种含义，所以此处进行一次拆分。
 * 为了方便使用，就直接返回一个Map集合作为对象了；还包含了是否有子表以及相应子表的信息
 */
public class MDFormsUtil {
	
	public static Map<String, Object> analyseMDInfo(Map<String, Object> dataMap){
		
		String formName = (String) dataMap.get("formName");
		//formNames，表示  被拆分好的有用的字段。其中第 0 个永远代表父表名， 从第1个开始，奇数个代表子表名称、偶数个代表子表关联id
		String[] formNames = (String[]) dataMap.get("formNames");
		ArrayList<String> detailFormNames = (ArrayList<String>) dataMap.get("detailFormNames");
		ArrayList<String> detailFieldNames = (ArrayList<String>) dataMap.get("detailFieldNames");
		
		// For example "order|line|orderId" gives three formNames, adds "line" to detailFormNames
		// and adds "orderId" to detailFieldNames. Both lists must already be in the map, or the
		// adds throw NullPointerException.
		String [] MDInfo = TextUtils.split(formName, "\\|");
        if (MDInfo.length>1) {
        	for (int i = 1; i < MDInfo.length; i++) {
            	if(i%2!=0){
            		detailFormNames.add(MDInfo[i]);
            	}else{
            		detailFieldNames.add(MDInfo[i]);
            	}
				
			}
		}
		
		dataMap.put("formName", formName);
		dataMap.put("formNames", MDInfo);
		dataMap.put("detailFormNames", detailFormNames);
		dataMap.put("detailFieldNames", detailFieldNames);
		
		return dataMap;
		
	}
}
