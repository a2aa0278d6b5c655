/*
 * Draws a QR code for a string into a black-on-white bitmap of the requested size, optionally with
 * a logo in the middle. createQRCode encodes with UTF-8 and the highest error-correction level,
 * copies the module matrix into a pixel array and then into a bitmap. When a logo is given, it
 * hands the bitmap to overlayLogo. Null comes back for empty content or an encoding failure.
 */
package com.pellaDex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码工具类
 */
public class QRCodeUtil {

	public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logo) {
		try {
			// 判断内容合法性
			if (content == null || "".equals(content)) {
				return null;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			//设置QR二维码的纠错级别——这里选择最高H级别
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Row-major layout: with widthPix 200, the module at x 3, y 2 lands at index 2 * 200 +
			// 3 = 403.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000; 			//设置像素点的颜色——这里是设置前景颜色
					} else {
						pixels[y * widthPix + x] = 0xffffffff;			//背景颜色
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			//int[] pixels 2 像素数组， int offset 2 偏移量，即一维像素的起始读像素的起始位置， 如果pixels是NULL就忽略， int stride 2 每读完一个像素后，像素数组跳过多少个像素
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);//设置像素的颜色
			/**
			 * 经过上述操作就创建了一个最基本的二维码，但是如果，我们要实现各种花哨的二维码时就有必要了解一下二维码的容错机制，在普通二维码上加一张新图片，同时要保证加图以后的二维码可以扫描的出来，就需要做限制了。
			 */
			//返回加入 logo   处理过后的Bitmap
			return logo == null ? bitmap : overlayLogo(bitmap, logo);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Bitmap overlayLogo(Bitmap background, Bitmap logo) {
		Bitmap bmp = null;
		if (background != null) {
			if (logo == null) {
				bmp = background;
			} else {
				int bgWidth = background.getWidth();
				int bgHeight = background.getHeight();
				int logoWidth = logo.getWidth();
				int logoHeight = logo.getHeight();
				//bg 宽高为 0 时返回 null
				if (bgWidth != 0 && bgHeight != 0) {
					//logo 宽高不为 0
					if (logoWidth != 0 && logoHeight != 0) {
						float scaleSize = 1.0f;//缩放大小
						// Scales the logo to a fifth of the background width, keeping its aspect
						// ratio since both axes use the same factor.
						scaleSize = ((bgWidth*1.0f/5) /logoWidth);	
						bmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
						try {
							Canvas canvas = new Canvas(bmp);
							canvas.drawBitmap(background, 0, 0, null);
							// Scaling around the centre keeps a centred drawing centred: a
							// background 500 wide and a logo 200 wide give 0.5, and the logo drawn
							// from x 150 to 350 ends up from 200 to 300.
							canvas.scale(scaleSize, scaleSize, bgWidth / 2, bgHeight / 2);
							canvas.drawBitmap(logo, (bgWidth - logoWidth) / 2, (bgHeight - logoHeight) / 2, null);
							canvas.save(Canvas.ALL_SAVE_FLAG);
							canvas.restore();
						} catch (Exception e) {
							bmp = null;
							e.getStackTrace();
						}
					} else {
						bmp = background;
					}
				}
			}
		}
		return bmp;
	}

}
