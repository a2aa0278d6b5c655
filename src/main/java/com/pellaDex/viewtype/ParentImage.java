/*
 * Starts getting a picture for an Image field, either from the camera or from the gallery, based
 * on the configured type. When there is no attribute bean or the type is empty, it shows a chooser
 * dialog first. Both paths call startActivityForResult with a request code of getShortHashCode()
 * plus an offset: 10000 for the camera and CHOOSE_PHOTO (20000) for the gallery, so the two
 * sources get distinct codes. The camera path also stores the generated imageName and full
 * fileName in fields, so they are still available once the capture returns.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.MyHttpClient;
import com.pellaDex.utils.AlertDialogUtils;

import java.io.File;

/** 图片组件--    1.TYPE(值 camera 或者 gallery)<p/>
 * 
 *     2.说明 TYPE 为空时弹出选择框选择拍照或图库 <p/>
 */
public class ParentImage extends CopView {
	
	/** 从相册获取*/
 	public static final int CHOOSE_PHOTO = 20000;
	protected MyHttpClient myHttpClient;
	private  String dataName="";
	/** 图片名称 */
	protected String imageName;
	/** 拍照文件的整体路径  */
    protected String fileName;
    /** SD卡根目录 */
    private  String sdcardPath;
	/**
	 * Only acts when tagView is an Image; any other view is ignored. A type that is neither empty,
	 * "camera" nor "gallery" also does nothing, without showing the dialog.
	 */
	protected void getImageWay(ParentView tagView){
		 if (tagView instanceof Image) {
			if (attributeBean == null) {
				showImageSourceDialog();
			} else {
				String type = attributeBean.getType();
				if (TextUtils.isEmpty(type)) {// 如果 type 为空是使用默认配置
					showImageSourceDialog();
				} else if (TextUtils.equals(type, "camera")) {// 从相机获取图片
					takePhoto();
				} else if (TextUtils.equals(type, "gallery")) { // 从相册中获取图片
					pickFromGallery();
              }
            }
		 }
     }
	
	/**
	 * Dialog positions map to 0 = camera, 1 = gallery and 2 = cancel. Each branch dismisses the
	 * dialog itself, and the camera and gallery branches do so after the intent has been launched.
	 */
	private void showImageSourceDialog() {
		AlertDialogUtils.showSingleChoiceDialog(context, "请选择图片来源", new String[] { "拍照", "图库","取消" }, new AlertDialogUtils.CallBack() {						
		@Override
		 public void onCall(AlertDialog alertDialog, int position) {
			 switch (position) {
				case 0://拍照
					takePhoto();
					AlertDialogUtils.dismissAlertDialog(alertDialog);
					break;
				case 1://图库
					pickFromGallery();
	                AlertDialogUtils.dismissAlertDialog(alertDialog);
					break;
				case 2://取消
					AlertDialogUtils.dismissAlertDialog(alertDialog);
					break;
				}
	 }
	});
   }
	

	private void takePhoto() {
			// The field name becomes part of the photo file name built below.
			dataName=dfBean.getName();
			sdcardPath = MyTools.GetSdcardPath();
			System.out.println(">>>>>>>>>"+sdcardPath);
	      // With no storage path, the user only gets a toast and no camera intent is started.
	      if (sdcardPath==null) {
	            Toast.makeText(context, "存储卡不存在，不能进行该操作", Toast.LENGTH_LONG).show();
	      }else{
	      MyTools.bIfExistRingtoneFolder();
	      Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	      File fileDir = new File(sdcardPath + "/redyd");
	      if (!fileDir.exists()) {
	             fileDir.mkdirs();
	      }
	      if (!fileDir.exists()) {
	            fileDir.mkdirs();
	      }
	      // Example: with 2 offline images, field name "sig" and 3 camera images, the name is
	      // "k2_sig_f3" followed by the current time and "$LOCALFILE_IMAGE.jpg".
	      imageName = "k"+ mMyApplication.offline_Camer_Image_List.size()+"_"+dataName+"_f"+mMyApplication.GetCamer_Iamge().size()+ MyTools.GetNowTime2() + "$LOCALFILE_IMAGE.jpg";
	      // fileDir is concatenated through its toString, so fileName is the directory path plus
	      // "/" plus imageName.
	      fileName = fileDir + "/" + imageName;
	      openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	  	File file = new File(fileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The FileProvider authority is the package name plus ".provider", which has to match a
		// provider declared by the app. getUriForFile throws IllegalArgumentException when the
		// file lies outside the provider's configured paths.
		Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName()+ ".provider", file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) context).startActivityForResult(intent, getShortHashCode()+ 10000);
	  }
	}
	/**
	 * 从相册中获取图片
	 */
	private void pickFromGallery(){
		// The gallery result comes back under getShortHashCode() + CHOOSE_PHOTO, which keeps it
		// apart from the camera's +10000 code.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 调用Android原生相册
		((Activity) context).startActivityForResult(intent, getShortHashCode()+CHOOSE_PHOTO);
	}
}
