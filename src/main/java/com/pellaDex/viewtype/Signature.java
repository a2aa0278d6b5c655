/*
 * Builds a handwriting field. A SignatureView records finger strokes into an off-screen bitmap
 * inside the tablet_view container, and each finished stroke saves a copy of the whole bitmap to a
 * file on a worker thread. The worker reports back through a Handler, which stores the file path,
 * URL-code converted, as the submit value and in the application cache. The counter saveSeq ties
 * each save to its report, so a clear or a newer stroke causes older reports to be ignored. Both
 * buttons wipe the canvas and the stored value; the reset button also hides itself and shows the
 * clear icon.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.SubmitData;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 
 *  @ClassName: Signature   
 *  @Description: <br><b>创建电子签名(签名并保存)</b><br>
 *  	<font color="red" size="4px">!注意：创建view中第一项签名为：tablet_view</font><br>
 *  	请配置：node_type 1 || type 0  || view原生布局(创建项必须为0，子布局才运做)<br>
 *  	<p><b>如此创建一个节点child（子View）</b></p>
 *  	请配置：allpage  || view原生布局 可遍布全界面<br>
 *  	<p><b>如此创建一个节点child（子View）</b></p>
 *  <br>
 *
 */
public class Signature extends CopView{

	protected View view;
	/**
	 * 手写涂鸦板的容器
	 */
	private FrameLayout container;
	private FrameLayout resetButton;
    private ImageView clearView;
	private SignatureView drawView;
	/**
	 * Name of the most recently requested file. It is rebuilt on every stroke, so each save writes
	 * a new file.
	 */
	String filePath;
	/**
	 * 创建签名控件<br>
	 * 
	 * @param context 视图上下文环境
	 * @param df 字段控件的各属性值保存在这个df里，通过get... 取相应值
	 * @param relativeLayout 字段控件的容器
	 */
	@Override
	public View createView(Context context, DefineFields df, RelativeLayout relativeLayout, Map<String, Object> map) {
		createLog(this);
		//其它字段依赖使用（这里不可缺少）
		init(context, relativeLayout, df, map);

		view = LayoutInflaterUtils.actView(context, R.layout.activity_cus_signature_houseworld);

		//获取签名的布局
		container = (FrameLayout)view.findViewById(R.id.tablet_view);
		resetButton=(FrameLayout)view.findViewById(R.id.ButFirst);
		drawView = new SignatureView(context);
		
		//布局添加手写
		container.addView(drawView);
		drawView.requestFocus();
		
		//按钮清除画板
		clearView=(ImageView)view.findViewById(R.id.tablet_clear);

		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				drawView.clearCanvas();
				clearSignatureValue();
				container.setBackgroundColor(Color.parseColor("#e0e0e0"));
				resetButton.setVisibility(View.INVISIBLE);
				clearView.setVisibility(View.VISIBLE);
			}
		});
		
		clearView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawView.clearCanvas();
				clearSignatureValue();
				container.setBackgroundColor(Color.parseColor("#e0e0e0"));

			}
		});

		//创建copview
		createCopView();
		copViewLL.addView(view);
		initSaveSubmitData(view, copViewLL, false, "", "",this);
		setView(copViewLL, this);
		// Cleared once more after setup, so the bitmap starts with the same grey background the
		// container uses after a clear.
		drawView.clearCanvas();
		return copViewLL;
	}
	
	/**
	 * 清空签名的提交值和缓存，并使进行中的保存失效
	 */
	private void clearSignatureValue() {
		// Bumping the counter makes any save still in progress report an outdated number, so its
		// path is never written back after the value has been cleared.
		drawView.saveSeq++;
		mSaveSubmitData.SetValue("");
		application.cacheValue.remove(dfBean.getName().toLowerCase());
	}

	/**
	 *@ClassName: SignatureView 
	 *@Description:画布视图
	 */
	class SignatureView extends View {
		private Paint paint;
		// 定义一个画布
		private Canvas canvas;
		// 定义一个位图
		private Bitmap bitmap;
		// 涂鸦手触碰屏幕后移动的轨迹
		private Path path;
		/** 定义手指开始触摸的坐标 **/
		private float lastX;
		private float lastY;

		public Bitmap getBitmap() {
			return bitmap;
		}

		private String pendingText = "";
		/**
		 * Incremented by saveBitmap for each save and by clearSignatureValue. The Handler accepts
		 * only a message whose arg1 equals the current value.
		 */
		private int saveSeq;
		/**
		 * 构造方法，进行画笔的初始化
		 * 
		 * @param context
		 */
		public SignatureView(Context context) {
			super(context);

			initPaint();
		}

		/**
		 * 初始化画笔
		 */
		private void initPaint() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			// 初始化手触碰屏幕后路径
			path = new Path();
			// 初始化位图
			bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			// 初始化画布
			canvas = new Canvas(bitmap);
			// 填充背景色
			canvas.drawColor(Color.WHITE);

		}

		/**
		 * 清除画板
		 */
		public void clearCanvas() {
            // The whole bitmap ends up filled with the grey background, and the paint is reset to
            // black so later strokes still draw black.
            paint.setColor(Color.WHITE);
			canvas.drawPaint(paint);
			paint.setColor(Color.BLACK);
			
			canvas.drawColor(Color.parseColor("#e0e0e0"));
			invalidate();
			
		}

		/**
		 * 绘图
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		// 当视图的大小发生变化
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			{
				// 设置了画布的宽高
				int curW = bitmap != null ? bitmap.getWidth() : 0;
				// The bitmap only grows. Starting from 10×10, a 720×400 view gets a 720×400 bitmap
				// with the old content copied at the origin; a later shrink to 700×300 keeps that
				// bitmap.
				int curH = bitmap != null ? bitmap.getHeight() : 0;
				// drawView is this same view, so the old bitmap is cleared before any copy and a
				// resize starts blank.
				drawView.clearCanvas();
				if (curW >= w && curH >= h) {
					return;
				}
				if (curW < w) {
					curW = w;
				}
				if (curH < h) {
					curH = h;
				}

				Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
						Bitmap.Config.ARGB_8888);
				Canvas newCanvas = new Canvas();
				// 画布设置到新的位图上
				newCanvas.setBitmap(newBitmap);
				if (bitmap != null) {
					newCanvas.drawBitmap(bitmap, 0, 0, null);
				}
				bitmap = newBitmap;
				canvas = newCanvas;
			}
		}

		/**
		 * 触碰事件
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// 触碰的x坐标
			float x = event.getX();
			// 触碰的y坐标
			float y = event.getY();
			switch (event.getAction()) {
			// 手指按下事件
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				// 设置路徑的开始位置
				path.moveTo(lastX, lastY);
				break;
			case MotionEvent.ACTION_MOVE:
				// The previous point acts as the curve's control point and the new point as its
				// end. The live path is drawn by onDraw until the finger lifts.
				path.quadTo(lastX, lastY, x, y);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				// 将路径画在画布上面
				canvas.drawPath(path, paint);
				// The stroke is already baked into the bitmap, so the path is emptied to avoid
				// drawing it twice.
				path.reset();
				//保存签名
				saveSignature();
				break;
			}

			invalidate();
			return true;
		}

		/**
		 * 保存签名图片到本地
		 */
		private void saveSignature() {
			// The name combines the offline image count, the field name, the camera image count
			// and the current time, and ends in $LOCALFILE_IMAGE.jpg. The file goes under /redyd/
			// on the storage path.
			filePath="k"+application.offline_Camer_Image_List.size()+"_"+dfBean.getName()+"_f"+application.GetCamer_Iamge().size()+ MyTools.GetNowTime2()+"$LOCALFILE_IMAGE.jpg";
			//保存图片到本地，通过handler回传路径
			 saveBitmap(drawView.getBitmap().copy(Bitmap.Config.ARGB_8888, false), MyTools.GetSdcardPath()+"/redyd/"+filePath);
		}
		/**
		 * 启动线程保存图片
		 */
		public void saveBitmap(final Bitmap bitmap , final String filePath) {
			// The number for this save is captured before the thread starts. The bitmap passed in
			// is a copy, so the worker compresses a snapshot while new strokes keep drawing on the
			// live bitmap.
			final int seq = ++saveSeq;
			(new Thread(new Runnable() {
				
				@Override
				public void run() {

					// 1、文件已存在则先删除
					File file = new File(filePath);

					if(file.exists()){
							file.delete();
					}

					// 2、开始保存图片到本地
					try {
			            FileOutputStream out = new FileOutputStream(file);  
			            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);  
			            out.flush();  
			            out.close();  

			            Message msg = new Message();
						Bundle b = new Bundle();// 存放数据
						msg.arg1 = seq;
						b.putString("NEW_PATH", filePath);
						msg.setData(b);	
						
						handler.sendMessage(msg);
			        }  
			        catch (FileNotFoundException e1)  
			        {  
			            e1.printStackTrace();  
			            // Failure messages carry the sequence number but no bundle, so the Handler
			            // reads a null path.
			            handler.sendMessage(handler.obtainMessage(0, seq, 0));
			        }  
			        catch (IOException e)  
			        {  
			            e.printStackTrace();  
			            handler.sendMessage(handler.obtainMessage(0, seq, 0));
			        }  
				}
			})).start();
		}
		    final  SubmitData submitData = new SubmitData(context);
			/**
			 * Created on the thread that constructs this view, so handleMessage runs there and can
			 * update the submit data and show toasts.
			 */
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Reports from superseded saves are dropped. For example, if a stroke starts
					// save 3 and the clear button then runs, saveSeq becomes 4 and the message
					// with arg1 3 is ignored.
					if (msg.arg1 != saveSeq) {
						return;
					}
					String path = msg.getData().getString("NEW_PATH");
					if (path == null) {
						// A failed write also clears the value, so no path from an earlier stroke
						// is left to submit.
						Toast.makeText(getContext(), "签名保存失败", Toast.LENGTH_SHORT).show();
						clearSignatureValue();
						return;
					}
					mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(path));
					//添加缓存
					
					application.cacheValue.put(Signature.this.dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(path));

					
					LogUtils.logE("数据提交", mSaveSubmitData);
				}
			};	
	}
}
