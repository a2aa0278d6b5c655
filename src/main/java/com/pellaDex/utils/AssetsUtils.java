/*
 * Loads images bundled in the app's assets into an ImageView, using an AssetManager obtained once
 * in the constructor.
 */
package com.pellaDex.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/*
 * 有关程序内置资源读取工具
 */
public class AssetsUtils {
	private AssetManager assetManager;
	private Context context;
	
	public AssetsUtils(Context context){
		this.context=context;
		assetManager=context.getAssets();

	}
	/** 根据文件名 加载图像
	 * 
	 * @param fileName 文件名
	 * @param img 图像控件
	 * @return 是否加载成功
	 */
	public boolean loadImg(String fileName,ImageView img){
		// Uses CENTER_INSIDE as the default scale type.
		return loadImg(fileName, img, ImageView.ScaleType.CENTER_INSIDE);
	}
	
	/** 根据文件名 加载图像
	 * 
	 * @param fileName 文件名
	 * @param img 图像控件
	 */
	public boolean loadImg(String fileName,ImageView img,ImageView.ScaleType mScaleType){
		// Returns true only when a bitmap was decoded; a missing asset or undecodable data leaves
		// the view untouched and returns false.
		boolean flag=false;
		InputStream is=null;
		try {
			is=assetManager.open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);  
			if(bitmap!=null){
				flag=true;
				img.setScaleType(mScaleType);
				img.setImageBitmap(bitmap); 
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in every path, including after a decode that produced no
			// bitmap.
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return flag;
	}
}
