/*
 * Builds and shows a one- or two-button message dialog from a layout resource passed to the
 * constructor. The constructor inflates the layout and sizes the message text and the panel from
 * the screen metrics in MyApplication. It wires the buttons to an optional MessageDialogListener
 * and then applies colour, size and background from an AttributeBean when one is found. setMessage
 * fills the text, and Show then wraps the same content view in a new Dialog attached to an
 * activity taken from the application.
 */
package com.rennonia.base.viewitems;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

public class MessageDialog {

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            当前活动的上下文对象
	 */
	public MessageDialog(Context context, int Layout) {

		// A null bean skips all of the styling at the end of the constructor, so the default size
		// of 13 and the layout's own colours stay.
		attributeBean = AnalyzeAttributeUtils.getSystemFormAttributeBean(
				context, "", "dialog", "matrix");
		this.context = context;
		// The application object is kept only so that Show can find an activity to attach the
		// dialog to.
		app = (MyApplication) this.context.getApplicationContext();
		// The view is inflated without a parent, and Show later hands it to the dialog as its
		// whole content.
		this.contentView = LayoutInflater.from(context).inflate(Layout, null);
		messageView = (TextView) contentView.findViewById(R.id.message);

		// The base size of 13 is scaled to the screen, and a positive size from the bean replaces
		// it further down.
		messageView.setTextSize(SetAttributeUtils.sizeTransform(
				MyApplication.screenWidth, MyApplication.screenHeight, 13,
				MyApplication.densityDPI));
		rl_back = (RelativeLayout) contentView.findViewById(R.id.rl_back);
		// The panel is two thirds of the screen width using integer arithmetic, so a width of 1080
		// gives 720 pixels, and its height follows the content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				MyApplication.screenWidth*2/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_back.setLayoutParams(params);
		TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
		// The listener runs before the dialog is cancelled, and the dialog field is set only in
		// Show, which runs before the button can be seen.
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.OnFristClick(v);
				}
				dialog.cancel();
			}
		});
		// Only the two-button layout gets a cancel handler, and for any other layout OnSecondClick
		// is never called.
		if (Layout == R.layout.myview_alertdialog_twobutton) {
			TextView btn_cancel = (TextView) contentView
					.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mListener) {
						mListener.OnSecondClick(v);
					}
					dialog.cancel();
				}
			});
		}

		if (attributeBean != null) {
			// A colour value of 0 counts as unset, so it is never applied.
			if (attributeBean.getTextColor() != 0) {
				messageView.setTextColor(attributeBean.getTextColor());
			}
			if (attributeBean.getTextSize() > 0) {
				messageView.setTextSize(SetAttributeUtils.sizeTransform(
						MyApplication.screenWidth, MyApplication.screenHeight,
						attributeBean.getTextSize(), MyApplication.densityDPI));
			}
			if (!TextUtils.isEmpty(attributeBean.getBackGround())) {
				GradientDrawable backDrawable = new GradientDrawable();
				// The background string goes through Color.parseColor, which throws
				// IllegalArgumentException for text it cannot parse, and that would escape from
				// the constructor.
				backDrawable.setColor(Color.parseColor(attributeBean
						.getBackGround()));
				// The radius is 5 pixels and is not scaled by density.
				backDrawable.setCornerRadius(5);
				rl_back.setBackground(backDrawable);
			}
		}

	}

	/**
	 * OnFristClick is called for the ok button and OnSecondClick for the cancel button, each
	 * before the dialog closes.
	 */
	public interface MessageDialogListener {
		void OnFristClick(View v);

		void OnSecondClick(View v);

	}

	private AttributeBean attributeBean;

	private MyApplication app;
	/* 定义成员 */
	private Context context;
	private Dialog dialog;
	private View contentView;
	private TextView messageView;
	private RelativeLayout rl_back;
	/**
	 * This field may stay null, and both click handlers check it before calling it.
	 */
	public MessageDialogListener mListener = null;

	/* 设置监听器 */
	public void setOnMessageDialogListener(MessageDialogListener l) {
		mListener = l;
	}

	public void setIcon(int resId) {

	}

	public void setIcon(Bitmap icon) {

	}

	public void setTitle(String title) {

	}

	/**
	 * The text is written to the inflated view that the dialog shows, so this works both before
	 * and after Show.
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setView(View view) {

	}

	public void Show() {
		try {
			// The dialog attaches to the last entry of app.DeleteActivity, and with an empty list
			// the get call throws, so the catch below leaves nothing shown.
			Activity activity = app.DeleteActivity.get(app.DeleteActivity.size() - 1);
			dialog = new Dialog(activity, R.style.MyDialogStyle);

			dialog.setContentView(contentView);
			dialog.show();
			// Touches outside the dialog do not close it, so the buttons are the on-screen way to
			// dismiss it.
			dialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
		}
		
	}
}
