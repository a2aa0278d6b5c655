/*
 * Renders an image form field as a plain or circular image view inside copViewLL. When the field
 * is editable, it lets the user replace the image and records the chosen file name as the field's
 * submit value. createView builds the view and wires the click, which either runs the field's
 * target or calls getImageWay. The result comes back through onActivityResult, keyed by
 * getShortHashCode plus 10000 or 20000. Both result branches show the image, then write the
 * URL-encoded name into mSaveSubmitData and into mMyApplication.cacheValue under the lower-cased
 * field name. The gallery branch also copies the bitmap to storage through saveBitmap, whose
 * handler message finishes the update and closes the loading dialog.
 */
package com.pellaDex.viewtype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.view.CircleImageView;
import com.pellaDex.interfaces.ICallBackLifeCycleAndEvent;
import com.pellaDex.utils.TextUtilsOA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The Class Image.
 */
public class Image extends ParentImage implements ICallBackLifeCycleAndEvent {
	private String editable;
	private boolean isCircle = false;
	private CircleImageView circleImageView;
	private ImageView imageView;
	/**
	 * Bundle key that carries the saved file path from saveBitmap to the handler.
	 */
	private final String newPathKey = "NEW_PATH";

	/**
	 * Created in a field initializer with the no-argument Handler constructor, so it is bound to
	 * the looper of the thread that constructs this Image, and handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String imgFilePath = msg.getData().getString(newPathKey);
			// Replaces the submit value and cache entry with the full storage path rather than the
			// bare imageName, then closes the dialog opened in the gallery branch.
			mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(imgFilePath));
			mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(imgFilePath));
			myHttpClient.CancelDialog();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public View createView(final Context context, DefineFields dfBeanParam, RelativeLayout sdvParam, final Map<String, Object> hm) {
		createLog(this);
		init(context, sdvParam, dfBeanParam, hm);
		createCopView();

		// Scale rule for the plain view: an empty value or one starting with "CENTER_INSIDE" gives
		// FIT_CENTER, "FIT/XY..." gives FIT_XY, and anything else, e.g. "MATRIX", gives
		// CENTER_CROP. The circular view is always CENTER_CROP.
		if (!attributeBean.isDefault()) {
			String finalScaleType = attributeBean.getScaleType();
			isCircle = attributeBean.getIsCirculor();

			if (isCircle) {
				circleImageView = new CircleImageView(context);
				circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = new ImageView(context);
				if (!TextUtils.isEmpty(finalScaleType) && !finalScaleType.startsWith("CENTER_INSIDE")) {
					if (finalScaleType.startsWith("FIT/XY")) {
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					} else {
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				} else {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			}
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Only one of circleImageView and imageView is created per call, and isCircle selects it
		// here and in every later ternary.
		copViewLL.addView(isCircle ? circleImageView : imageView);

		// editable must be read before initListener below, which checks it to decide whether a
		// click opens the image picker.
		editable = (String) hm.get("editable");

		if (TextUtils.equals(editable, "1")) {
			initSaveSubmitData(isCircle ? circleImageView : imageView, isCircle ? circleImageView : imageView, false, "", "", this);
		}

		setView(copViewLL, this);

		initListener(isCircle ? circleImageView : imageView);
		return copViewLL;
	}

	@Override
	protected void initListener(View v) {
		// A non-empty target takes precedence, so an editable field with a target runs the target
		// on click and never reaches getImageWay.
		String target = dfBean.getTarget();

		if (!TextUtils.isEmpty(target)) {

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executeTarget(target, context, sdv);
				}
			});
		} else if (TextUtils.equals(editable, "1")) {

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getImageWay(Image.this);
				}
			});
		}
	}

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

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both request codes are built from this instance's short hash, so this instance reacts
		// only to its own two codes. Results other than RESULT_OK are ignored.
		if (requestCode == this.getShortHashCode() + 10000 && resultCode == Activity.RESULT_OK) {

			// Reads the inherited fileName and imageName; this class never assigns them.
			bsu.showImageLoaderBitmap_SD(fileName, isCircle ? circleImageView : imageView);

			mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(imageName));

			mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(imageName));
		} else if (requestCode == this.getShortHashCode() + 20000 && resultCode == Activity.RESULT_OK) {
			myHttpClient = new MyHttpClient(context);
			myHttpClient.DisplayDialog("正在加载图片");

			// The gallery work runs 100 ms later on the calling thread's looper, after the dialog
			// call above.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (intent != null) {
						// 读取相册图片
						Uri uri2 = intent.getData();

						String img_path = null;

						// When the URI has no authority, the query is skipped and img_path stays
						// null, which is then passed to showImageLoaderBitmap_SD.
						if (!TextUtils.isEmpty(uri2.getAuthority())) {

							// 查询选择图片
							Cursor cursor = context.getContentResolver().query(uri2, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

							// A null cursor ends the load here: nothing is saved and the dialog is
							// closed.
							if (cursor == null) {
								// 返回 没找到选择图片
								myHttpClient.CancelDialog();
								return;
							} else {
								// 光标移动至开头 获取图片路径
								cursor.moveToFirst();

								// Only the first row is read, and the DATA column gives the file
								// path that is shown.
								img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								cursor.close();
							}
						}

						bsu.showImageLoaderBitmap_SD(img_path, isCircle ? circleImageView : imageView);

						ContentResolver resolver = context.getContentResolver();
						try {
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri2);

							// Name example: with 2 offline images and 0 camera images the name is
							// "k2_image_f0", then the time string, then "$LOCALFILE_IMAGE.jpg".
							imageName = "k" + mMyApplication.offline_Camer_Image_List.size() + "_" + "image_" + "f" + mMyApplication.GetCamer_Iamge().size() + MyTools.GetNowTime2() + "$LOCALFILE_IMAGE.jpg";

							// saveBitmap also queues a handler message; when handled, it sets the
							// value to this full path, replacing the bare name stored just below.
							saveBitmap(bitmap, MyTools.GetSdcardPath() + "/redyd" + "/" + imageName);

							mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(imageName));

							mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(imageName));
						} catch (IOException e) {
							e.printStackTrace();
							myHttpClient.CancelDialog();
						}
					}
				}
			}, 100);
		}
	}

	/** 保存方法 */
	public void saveBitmap(final Bitmap bitmap, final String path) {

		// The file write runs on a new thread. Any existing file at path is deleted first, and
		// write errors are only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream out;
				try {
					out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// The message is sent from the calling thread right after start(), whether or not the
		// background write has finished or succeeded.
		Message message = new Message();

		Bundle data = new Bundle();

		data.putString(newPathKey, path);

		message.setData(data);

		handler.sendMessage(message);
	}

}
