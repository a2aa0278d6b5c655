/*
 * Shows a panorama image in the form's matrix. setForm sets the document base address, inflates
 * R.layout.panorama, starts loading the image named in the transfer parameters, and then applies
 * layout attributes to the inflated view. ImageLoader fetches documentAddress plus the name, and a
 * progress dialog stays up until the load succeeds, fails or is cancelled. rootView is added to
 * matrix only on success, after the panorama view has its bitmap. Without an attributeid, a
 * one-shot broadcast can set the panorama view's height.
 */
package com.pellaDex.showtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rennonia.base.bean.AttributeBean;
import com.rennonia.view.panorama.RennoniaGLPanorama;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.ProgressDialogUtil;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.R;

/**
 * 
 * @Description 全景图表单
 */
public class Image360Form extends ParentForm {
	private RennoniaGLPanorama panorama;
	private View rootView;
	private SizeReceiver sizeReceiver;
	/**
	 * Base address for images: the "DocumentAddress" setting followed by "document/".
	 */
	private String documentAddress;

	@Override
	protected void setForm() {
		// initDocumentAddress must run first, because loadPanoramaImage builds the image URL from
		// documentAddress. applyViewAttributes runs last because it needs rootView.
		initDocumentAddress();
		initViews();
		loadPanoramaImage();

		applyViewAttributes();
	}

	/**
	 * 加载配置属性
	 */
	private void initDocumentAddress() {

		documentAddress = MyApp.getString("DocumentAddress") + "document/";

	}

	private void loadPanoramaImage() {
		String idAndCondition = (String) AnalyzeTransferParamsUtils
				.getFormNameOrIdAndCondition(context, transferParams).get("OTHER//");
		// runscript用平板打开图片或者视频时，需要条件,imageName?id=美图
		// Example: "imageName=a.jpg" gives the name "a.jpg". Without "imageName=", no image is
		// requested.
		if (idAndCondition.contains("imageName=")) {
			ProgressDialogUtil.showPrgressDialog(context, "正在为您加载全景图，请稍候",
					ProgressDialogUtil.ONLY_ONE_TIME);
			// split[1] is the text after the first "imageName=", up to any second occurrence.
			String[] split = idAndCondition.split("imageName=");
			String name = split[1];
			ImageLoader.getInstance().loadImage(documentAddress + name, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

					// Adding rootView only here means a failed or cancelled load leaves nothing in
					// matrix.
					panorama.setGLPanorama(arg2);

					matrix.addView(rootView);
					ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);

				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
				}
			});
		}
	}

	private void initViews() {
		rootView = LayoutInflaterUtils.actView(context, R.layout.panorama);

		panorama = (RennoniaGLPanorama) rootView.findViewById(R.id.mGLPanorama);
	}

	private void applyViewAttributes() {
		if (TextUtils.isEmpty(attributeid)) {

			// 中间全屏（无ScrollView）时，需要通过广播设置高度
			if (CommandCenter.matrixRL != CommandCenter.parentMiddleRL
					&& CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {

				registerBroadcasterReceiver();// 设置高度
			}
		} else {
			// 查找本地的string文件，arrray文件
			AttributeBean analyzeAttributeId = AnalyzeAttributeUtils.analyzeAttributeId(
					attributeid, context);
			// 将属性设置到控件上
			SetAttributeUtils.getInstance(context).setAttribute(rootView, null, analyzeAttributeId);
		}
	}

	/**
	 * The receiver is one-shot: SizeReceiver unregisters it after the first matching broadcast.
	 */
	public void registerBroadcasterReceiver() {
		sizeReceiver = new SizeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("actionReoganizeSize");
		context.registerReceiver(sizeReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// The null check prevents a second unregister after SizeReceiver has already done it.
		if (sizeReceiver != null) {
			context.unregisterReceiver(sizeReceiver);
			sizeReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Resizes the panorama view, not rootView, to the "keyData" extra (0 when absent), then
	 * unregisters itself.
	 */
	class SizeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("actionReoganizeSize")) {
				int keyData = intent.getIntExtra("keyData", 0);
				Log.i("模板高度", "设置高度:" + intent.getIntExtra("keyData", 0));
				ViewGroup.LayoutParams layoutParams = panorama.getLayoutParams();
				layoutParams.height = keyData;
				panorama.setLayoutParams(layoutParams);
				context.unregisterReceiver(sizeReceiver);
				sizeReceiver = null;
			}

		}
	}

}
