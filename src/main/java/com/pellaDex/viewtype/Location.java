/*
 * Builds a location form field. In editable mode it starts a location request through
 * RedLocationManager and registers the field for submission with a hidden TextView. In read-only
 * mode it shows single-line, end-truncated text in copViewLL. The branching lives in the protected
 * setLocationView, which LocationVisible overrides.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.location.RedLocationManager;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;

import java.util.Map;

/**
 * The Class Location.
 */
public class Location extends Text {

	@Override
	public View createView(Context context, DefineFields dfBeanParam, RelativeLayout sdvParam, Map<String, Object> hm) {
		createLog(this);
		init(context, sdvParam, dfBeanParam, hm);
		createCopView();

		String editable = (String) hm.get("editable");

		// sdv is reassigned from hm after init, so the passed SaveDatafieldsValue is the one used
		// from here on.
		sdv = (SaveDatafieldsValue) hm.get("SaveDatafieldsValue"); // 获得外部传来的SaveDatafieldsValue

		return setLocationView(editable);
	}

	protected View setLocationView(String editable) {
		// layout stays null in editable mode, so createView returns null there, and the hidden
		// textView is never added to copViewLL.
		LinearLayout layout = null;
		if (TextUtils.equals(editable, "1")) {

			RedLocationManager loctionManager = new RedLocationManager(context);
			loctionManager.getNowLocation();

			LogUtils.logE("数据提交", mSaveSubmitData);

			this.textView = new TextView(context);
			this.textView.setVisibility(View.GONE);

			initSaveSubmitData(null, copViewLL, false, "", "", this);
		} else {
			this.textView = new TextView(context);
			this.textView.setTextSize(SetAttributeUtils.sizeTransform(application7.screenWidth, application7.screenHeight, 16, application7.densityDPI));
			this.textView.setEllipsize(TextUtils.TruncateAt.END);
			setChildViewAttribute();
			copViewLL.addView(this.textView);
			initListener(this.textView);
			setView(copViewLL, this);
			layout = copViewLL;
		}
		return layout;
	}

}
