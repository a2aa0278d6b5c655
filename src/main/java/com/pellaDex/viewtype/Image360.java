/*
 * Makes a button-style field open a panorama view. A click runs the field's target if one is set;
 * otherwise it reads the field's stored value from sdv and passes it to Image360Form.
 */
package com.pellaDex.viewtype;

import android.text.TextUtils;
import android.view.View;

import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class Image360.
 */
public class Image360 extends Button {

	@Override
	protected void initListener(View childView) {
		// With a target, a click runs it. Without one, a click opens Image360Form
		// with params like "Order:$imageName=a.jpg".
		String target = dfBean.getTarget();

		if (!TextUtils.isEmpty(target)) {
			childView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					executeTarget(target, context, sdv);
				}
			});
		} else {
			childView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			// A null sdv leaves no value to pass, so a toast is shown instead of navigating.
			if (null != sdv) {
				String imageName = sdv.GetFieldValue(dfBean.getName());

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("transferParams", formName + ":" + "$imageName" + "=" + imageName);

				TargetManager targetManager = new TargetManager();
				// The goto string combines formName with the form to open, e.g.
				// "goto:Order,Image360Form" when formName is "Order".
				targetManager.judge(context, "goto:"+formName+",Image360Form", params, null);
			} else {
				ToastUtils.longShow(context, "全景图数据缺失");
			}
				}
			});
		}
	}
}
