/*
 * Keeps a boolean array parallel to the label list and joins the checked labels into a value
 * string. One shared click listener reads the index from the view tag, then flips the state and
 * swaps check images. In SINGLE mode with a define, the listener also writes the selected label,
 * passed through the application's data replacer, into the shared cacheValue map.
 * notifyDataSetChanged rebuilds every row from the current labels and the checked array.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of text items with check images, in SINGLE or MULTI mode. Call setChooseItems,
 * then notifyDataSetChanged. The two-argument constructor gives the default look and no define,
 * so a SINGLE click then stores nothing in cacheValue.
 */
public class CheckBoxDisplay extends LinearLayout {
	public static final int SINGLE = 0;
	public static final int MULTI = 1;
	/**
	 * This is -1 until a constructor sets it. With any value other than SINGLE or MULTI, clicks
	 * change nothing.
	 */
	private int mode = -1;
	private List<String> items = new ArrayList<String>();
	/**
	 * Parallel to items and sized by setChooseItems, so that method must run before
	 * notifyDataSetChanged or getValue whenever items is non-empty.
	 */
	private boolean[] checked;
	private Context context;
	private int selectedImageRes;
	private int normalImageRes;
	private DefineFields define;
	private AttributeBean attribute;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Both the row and its check image carry the index tag, so a click on either reaches
			// the same entry.
			int index = Integer.parseInt(v.getTag().toString());
			String text = null;
			ImageView image;
			// SINGLE mode toggles the clicked entry and clears every other one, so at most one
			// stays checked. Clicking the checked entry again leaves none checked.
			if (mode == SINGLE) {
				for (int i = 0; i < getChildCount(); i++) {
					View item = getChildAt(i);
					image = (ImageView) item
							.findViewById(R.id.item_checkbox_button);
					if (i == index) {
						checked[i] = !checked[i];
						StringBuffer checksString = new StringBuffer();
						// The scan stops at the first checked label, which can only be the clicked
						// entry. If that entry ends up unchecked, nothing is written to
						// cacheValue.
						for (int j = 0; j < items.size(); j++) {
							if (checked[j]) {
								checksString = checksString.append(items.get(j));
								if (mode == SINGLE && define != null) {
									MyApplication app = (MyApplication) context.getApplicationContext();
									text = app.getdataReplacer(context, define.getDataReplacer(), checksString.toString(), 0);
									MyApplication application = (MyApplication) context.getApplicationContext();
									// The key is the define name in lower case, so "Status"
									// becomes "status".
									MyApplication.cacheValue.put(define.getName().toLowerCase(), text);
									break;
								}
							}
							if (j != items.size() - 1 && mode == MULTI) {
							}
							
						}
					} else {
						checked[i] = false;
					}
					
					// Images are refreshed on every row, so the previously selected row goes back
					// to the normal image.
					if (checked[i]) {
						image.setBackgroundResource(selectedImageRes);
					} else {
						image.setBackgroundResource(normalImageRes);
					}
					
				}
			} else if (mode == MULTI) {
				// MULTI mode flips only the clicked entry and redraws only its image.
				checked[index] = !checked[index];
				image = (ImageView) getChildAt(index).findViewById(
						R.id.item_checkbox_button);
				if (checked[index]) {
					image.setBackgroundResource(selectedImageRes);
				} else {
					image.setBackgroundResource(normalImageRes);
				}
				
			}
		}
	};

	public CheckBoxDisplay(Context context, int mode) {
		super(context);
		this.mode = mode;
		this.context = context;
		this.attribute = new AttributeBean();
		this.setOrientation(VERTICAL);
		this.setTag("CheckBoxDisplay");
		
		if (mode == SINGLE) {
			selectedImageRes = R.drawable.button_select_pressed;
			normalImageRes = R.drawable.button_select_normal;
		} else {
			selectedImageRes = R.drawable.button_select_pressed_m;
			normalImageRes = R.drawable.button_select_normal_m;
		}
	}
	
	public CheckBoxDisplay(Context context, int mode, DefineFields define, AttributeBean attributeBean) {
		super(context);
		this.mode = mode;
		this.define = define;
		this.context = context;
		this.attribute = attributeBean;
		this.setOrientation(VERTICAL);
		this.setTag("CheckBoxDisplay");
		
		if (mode == SINGLE) {
			selectedImageRes = R.drawable.button_select_pressed_m;
			normalImageRes = R.drawable.button_select_normal_m;
		} else {
			selectedImageRes = R.drawable.button_select_pressed_m;
			normalImageRes = R.drawable.button_select_normal_m;
		}
	}

	/**
	 * Stores the given list itself and resets every check to false. Call notifyDataSetChanged
	 * afterwards to show it.
	 */
	public void setChooseItems(List<String> items) {
		this.items = items;
		this.checked = new boolean[this.items.size()];
	}

	/**
	 * In SINGLE mode the value is the first checked label, or "" when none is checked. In MULTI
	 * mode a comma follows every position except the last, checked or not. For example, items A,
	 * B, C with only B checked give ",B,".
	 */
	public String getValue() {
		StringBuffer checksString = new StringBuffer();
		for (int j = 0; j < items.size(); j++) {
			if (checked[j]) {
				checksString = checksString.append(items.get(j));
				if (mode == SINGLE) {
					break;
				}
			}
			if (j != items.size() - 1 && mode == MULTI) {
				checksString.append(",");
			}
			
		}
		return checksString.toString();
	}

	/**
	 * 强制 重绘
	 */
	public void notifyDataSetChanged() {
		ImageView button;
		TextView textView;
		View item;
		// Read once, before any row is built, because it decides whether every row is clicked
		// after it is added.
		String isChecked = attribute.getIsChecked();
		// Rows are rebuilt from scratch, so the checked array, not the old views, holds the state.
		this.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			item = LayoutInflater.from(context).inflate(
					R.layout.myview_item_checkbox, null);
			textView = (TextView) item.findViewById(R.id.item_text);
			textView.setText(items.get(i));
			item.setTag(i);
			item.setOnClickListener(clickListener);
			
			button = (ImageView) item.findViewById(R.id.item_checkbox_button);
			
			if (checked[i]) {
				button.setBackgroundResource(selectedImageRes);
			} else {
				button.setBackgroundResource(normalImageRes);
			}
			
			button.setTag(i);
			button.setOnClickListener(clickListener);
			
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			// The margins and the minimum height of 45 are in pixels, and lp is applied through
			// addView in both branches.
			item.setMinimumHeight(45);
			// With non-default attributes, a zero color, a zero size or an empty gravity keeps the
			// layout's own value.
			if (attribute.isDefault()) {
				item.setLayoutParams(lp);
			} else {
				int textColor = attribute.getTextColor();
				if (textColor != 0) {
					textView.setTextColor(textColor);
				}
				float textSize = attribute.getTextSize();
				if (textSize != 0) {
					textView.setTextSize(SetAttributeUtils.sizeTransform(
							MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
				}
				String gravity = attribute.getGravity();
				if (!TextUtils.isEmpty(gravity)) {
					textView.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
				}
			}
			this.addView(item, lp);
			// 设置默认全部选中
			if (TextUtilsOA.equalsIgnoreCase(isChecked, "all")) {
				// The click must come after addView, because the listener finds the row with
				// getChildAt(index). In SINGLE mode each click clears the earlier rows, so only
				// the last item ends up checked. In MULTI mode a second rebuild flips every entry
				// back.
				item.callOnClick();
			}
		}
	}

}
