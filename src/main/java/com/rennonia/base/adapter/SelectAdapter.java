package com.rennonia.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

/**
 * Options of the Select control's spinners. Each item is the option text itself, so
 * getSelectedItem().toString() gives the chosen option; each row is a text view txtvwSpinner, which
 * Select reads when an option is chosen. The shown (closed) spinner text follows
 * the field's attributes (colour, size, alignment) as the control's preview text does; the open
 * drop-down list uses the same row, unstyled.
 */
public class SelectAdapter extends ArrayAdapter<String> {

	private Context context;
	private AttributeBean attributeBean;

	public SelectAdapter(Context context, List<String> items, AttributeBean attributeBean) {
		super(context, R.layout.select_spinner_item, R.id.txtvwSpinner, items);
		this.context = context;
		this.attributeBean = attributeBean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (attributeBean != null && !attributeBean.isDefault() && view instanceof TextView) {
			TextView textView = (TextView) view;
			// Zero colour and zero size mean "not set", as for the other controls.
			int textColor = attributeBean.getTextColor();
			if (textColor != 0) {
				textView.setTextColor(textColor);
			}
			float textSize = attributeBean.getTextSize();
			if (textSize != 0) {
				textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth,
						MyApplication.screenHeight, textSize, MyApplication.densityDPI));
			}
			String gravity = attributeBean.getGravity();
			if (!TextUtils.isEmpty(gravity)) {
				textView.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
			}
		}
		return view;
	}
}
