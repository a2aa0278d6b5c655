/*
 * Shows a modal loading dialog as soon as it is constructed, with one message line whose size,
 * color and background come from the form attributes that AnalyzeAttributeUtils returns for
 * "dialog" and "matrix". Callers change the text through the SetDisPlay methods and close the
 * dialog with Cancel, and a back-key cancel is passed on to the listener set through
 * setOnCancelLoadingDialog.
 */
package com.rennonia.base.viewitems;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Html;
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

public class LoadingDialog {

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
		}
	};
	private Dialog dialog;
	private TextView messageView;
	private RelativeLayout backLayout;
	private AttributeBean attributeBean;

	public LoadingDialog(Context context) {

		attributeBean = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, "", "dialog", "matrix");
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.myview_loadingdialog, null);

			dialog = new Dialog(context, R.style.MyDialogStyle);
			dialog.setContentView(v);
			dialog.show();
			// Touching outside does not close the dialog; the back key still cancels it.
			dialog.setCanceledOnTouchOutside(false);
			// The back key cancels the dialog and tells the registered listener.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					if (cancelListener != null) {
						cancelListener.CancelLoadingDialog();
					}
				}
			});

			messageView = (TextView) v.findViewById(R.id.message);
			// The default size is 13, scaled for the screen by sizeTransform; an attribute size
			// above 0 replaces it, and a text color of 0 is treated as unset.
			messageView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 13.0F, MyApplication.densityDPI));

			backLayout = (RelativeLayout) v.findViewById(R.id.rl_back);
			backLayout.setLayoutParams(new RelativeLayout.LayoutParams(MyApplication.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

			if (attributeBean != null) {

				// 颜色
				if (attributeBean.getTextColor() != 0) {
					messageView.setTextColor(attributeBean.getTextColor());
				}

				if (attributeBean.getTextSize() > 0) {
					messageView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, attributeBean.getTextSize(), MyApplication.densityDPI));
				}

				// Color.parseColor throws on an unreadable string; this and any other failure in
				// the constructor is caught below and ignored, leaving the remaining setup undone.
				if (!TextUtils.isEmpty(attributeBean.getBackGround())) {

					GradientDrawable backDrawable = new GradientDrawable();
					backDrawable.setColor(Color.parseColor(attributeBean.getBackGround()));
					backDrawable.setCornerRadius(5.0f);
					backLayout.setBackground(backDrawable);
				}
			}

		} catch (Exception e) {
		}
	}

	public void Cancel() {
		dialog.dismiss();
	}

	public void SetDisPlayMessage(String msg) {

		if (messageView != null) {
			messageView.setText(msg);
		}
	}

	public void SetDisPlayMessageLEFT(String msg) {
		// The message is parsed as HTML, so markup in it is rendered rather than shown as text.
		messageView.setText(Html.fromHtml(msg));
	}

	public void SetDisPlayTitleMessage(String title) {

	}

	public interface LoadingDialogCancelListener {
		/**
		 * 取消加载
		 */
		void CancelLoadingDialog();
	}

	public LoadingDialogCancelListener cancelListener = null;

	/**
	 * The listener runs only when the dialog is cancelled, as by the back key; Cancel calls
	 * dismiss, which does not trigger the cancel listener.
	 */
	public void setOnCancelLoadingDialog(LoadingDialogCancelListener listener) {
		cancelListener = listener;
	}
}
