/*
 * Builds a two-row password entry from a layout resource and tracks whether the two rows match.
 * Typing in the first row writes its text, converted by
 * TextUtilsOA.shiftCharacterRealSymbolToURLCode, to the submit data and to cacheValue; the second
 * row only feeds the comparison. After each edit in either row, comparePasswords sets the field's
 * entry in MyApplication.specialValidateMap to "1" and the static RegisterCheckUtil.pwdCompare to
 * true only when both rows are non-empty and equal. In every other case they are set to "0" and
 * false.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.RegisterCheckUtil;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Map;

public class MultiPwd extends ParentView {

	MyApplication app;
	private LinearLayout rootLayout, oneLayout, twoLayout;
	private ImageView leftImage, rightImage;
	private TextView leftText, rightText;

	private android.widget.EditText onePwdEdit, twoPwdEdit;
	private String firstPwd, secondPwd;

	@Override
	public View createView(Context context, DefineFields dfBean,
			RelativeLayout view, Map<String, Object> map) {
		init(context, view, dfBean, map);
		app = (MyApplication) context.getApplicationContext();
		// findViews must run first, because everything below uses rootLayout and the two EditText
		// fields it fills in.
		findViews();
		initSaveSubmitData(rootLayout, rootLayout, false, "", "", this);
		setView(rootLayout, this);

		// The entry starts at "0", the same value comparePasswords writes for empty or differing
		// rows.
		MyApplication.specialValidateMap.put(dfBean.getName(), "0");

		String title = dfBean.getTitle();
		attributeBean.getCopTextColor();
		// The size is truncated to int, e.g. 14.5 becomes 14; a value of 0 keeps the size from the
		// layout.
		int txtSize = (int) attributeBean.getTextSize();

		if (!TextUtils.isEmpty(title)) {
            // A title containing ".png" or ".jpg" becomes an icon on both rows and hides the text labels.
            // Any other non-empty title keeps the labels and hides the images. An empty title
            // changes neither.
            if (title.contains(".png") || title.contains(".jpg")) {
                showImage(leftImage, title);
                showImage(rightImage, title);
                showView(leftImage);
                showView(rightImage);
                hideView(leftText);
                hideView(rightText);
            } else {
                hideView(leftImage);
                hideView(rightImage);
            }
        }

		int textColor = attributeBean.getTextColor();
        /*
        设置输入框
         */
		onePwdEdit.setTextColor(black);
		twoPwdEdit.setTextColor(black);
		if (txtSize != 0) {
			onePwdEdit.setTextSize(SetAttributeUtils.sizeTransform(this.app.screenWidth, this.app.screenHeight, txtSize, this.app.densityDPI));
			twoPwdEdit.setTextSize(SetAttributeUtils.sizeTransform(this.app.screenWidth, this.app.screenHeight, txtSize, this.app.densityDPI));
		}
		if (textColor != 0x00000000) {
			onePwdEdit.setTextColor(textColor);
			twoPwdEdit.setTextColor(textColor);
		}
		onePwdEdit.setHint("请输入密码");
		twoPwdEdit.setHint("请再次输入密码");

		initListeners();
		return rootLayout;
	}

	@Override
	public void setChildViewAttribute() {

	}

	private void initListeners() {

		onePwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                // Only the first row feeds the submit value and the cache, which is keyed by the
                // lower-cased field name.
                mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The stored text is the raw text, so the comparison uses this unconverted copy.
				firstPwd = s.toString();

				comparePasswords();
			}
		});

		twoPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				secondPwd = s.toString();

				comparePasswords();
			}
		});

	}

	/**
	 * 比较两次输入的密码是否一致
	 * 
	 */
	private void comparePasswords() {
		// The flag is reset first, so every path that does not reach a match leaves it false. For
		// example, "abc" and "abc" give "1" and true, while "abc" and "" give "0" and false.
		RegisterCheckUtil.pwdCompare = false;
		if (!TextUtils.isEmpty(firstPwd) && !TextUtils.isEmpty(secondPwd)) {
			if (!firstPwd.equals(secondPwd)) {
				MyApplication.specialValidateMap.put(dfBean.getName(), "0");
			} else {
				MyApplication.specialValidateMap.put(dfBean.getName(), "1");
				RegisterCheckUtil.pwdCompare = true;
			}
		} else {
			MyApplication.specialValidateMap.put(dfBean.getName(), "0");
		}

	}

	/*
	 * 加载布局并获取控件
	 */
	private void findViews() {

		rootLayout = (LinearLayout) LayoutInflaterUtils.actView(this.context,
                R.layout.viewtype_multi_pwd);

		oneLayout = (LinearLayout) rootLayout.findViewById(R.id.oneLL);
		twoLayout = (LinearLayout) rootLayout.findViewById(R.id.twoLL);
		leftImage = (ImageView) rootLayout.findViewById(R.id.image1);
		rightImage = (ImageView) rootLayout.findViewById(R.id.image2);
		leftText = (TextView) rootLayout.findViewById(R.id.textView1);
		rightText = (TextView) rootLayout.findViewById(R.id.textView2);

		onePwdEdit = (android.widget.EditText) rootLayout.findViewById(R.id.onePwdEditText);
		twoPwdEdit = (android.widget.EditText) rootLayout.findViewById(R.id.twoPwdEditText);

	}

	private void showImage(final ImageView image, String pic) {
		// The icon side is 4/50 of the first value from getApplicationSize, in integer arithmetic:
		// 1080 gives 4320 / 50 = 86. The same value is used for width and height.
		int w = 4 * mMyApplication.getApplicationSize(context)[0] / 50;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		image.setLayoutParams(params);

		bsu.showImageLoaderBitmap(pic, image);
	}

	private void hideView(View v) {
		v.setVisibility(View.GONE);
	}

	private void showView(View v) {
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * The lifecycle callbacks below do nothing, and onKeyDown returns false to report the key as
	 * not handled.
	 */
	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	@Override
	public void onResetValue(Map<String, Object> map) {
		super.onResetValue(map);
	}

}
