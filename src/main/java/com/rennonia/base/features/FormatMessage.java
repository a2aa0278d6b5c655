/*
 * Converts chat text holding bracketed face codes into a SpannableString where each code shows as
 * an animated image, and keeps those images lined up with edits in an EditText. A face code is
 * four characters starting with f inside brackets, such as [f001]. Each SetFace builds an
 * AnimationDrawable from a raw resource, sets an ImageSpan over its code, and starts its own
 * thread that flips frames and invalidates the view. The faces list holds the live SetFace
 * objects: FormatMsg and FormatMsgTextView close them all before rebuilding, EditTextAppendFace
 * adds one at the cursor, and textWatcher passes edits to EditTextDelFace so stored locations
 * follow the text.
 */
package com.rennonia.base.features;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevo.yd.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FormatMessage
 * @Description: 聊天内容格式化
 *
 */
public class FormatMessage 
{
	/**
	 * Expected to be an Activity: each face thread casts it to check isFinishing, and every face
	 * opens its frames through its resources.
	 */
	private Context context;
	/**
	 * The view whose text carries the spans. Face threads invalidate it, and EditTextAppendFace
	 * and EditTextDelFace cast it to EditText, so those two need an EditText here.
	 */
	private View view;
	/**
	 * The last SpannableString built by FormatMsgTextView, returned again when the same text is
	 * passed in.
	 */
	private SpannableString cachedText;
	public FormatMessage(Context context,View view)
	{
		this.context=context;
		this.view=view;
	}
	/**
	 * Has an empty body, so the print calls in this class produce no output.
	 */
	public void print(String str)
	{
	}
	/**
	 * @Title: EditTextAppendFace
	 * @Description: EditText发表表情
	 * @param emoji
	 * @return void
	 */
	public void EditTextAppendFace(String emoji)
	{
		// The face name is wrapped in brackets so it takes the shape that FormatMsg parses: "f001"
		// becomes "[f001]", and the span covers all six characters.
		String str="["+emoji+"]";
		Editable expressionEditable = ((EditText) view).getText();
		
		int start = Selection.getSelectionStart(expressionEditable);
		SpannableString spannableString = new SpannableString(str);
		SetFace setFace = new SetFace(spannableString, emoji, 0, str.length());
		
		// The index is recorded before adding, so EditTextDelFace skips this face when the insert
		// below fires onTextChanged, because its location is already the insert point.
		faceInsertPos = faces.size();
		setFace.SetLocation(start);
		faces.add(setFace);
		
		// When textWatcher is attached, this insert fires it, and the other faces at or after
		// start shift by the inserted length.
		expressionEditable.insert(start, spannableString);
	}
	/**
	 * One displayed face: its animation, the ImageSpan that shows it, its character offset in the
	 * edited text, and a thread that animates it while running is true.
	 */
	public class SetFace
	{
		AnimationDrawable animation = new AnimationDrawable();
		private byte frameIndex=0;
		private boolean running=true;
		/**
		 * Offset of the face's opening bracket in the edited text. EditTextAppendFace sets it and
		 * EditTextDelFace keeps it current.
		 */
		private int location=0;
		private gifOpenHelper decoder = new gifOpenHelper();
		private ImageSpan span;
		public SetFace(SpannableString spannableString,final String faceName,int start,int end)
		{
			// On -1 no thread is started and span stays null, but the caller still keeps this
			// object.
			int id=GetResourceId(faceName);
			if (id==-1) {
				return;
			}
			decoder.read(context.getResources().openRawResource(id));
			BitmapDrawable drawable;
			drawable=new BitmapDrawable(decoder.getImage());
			// The first frame comes from getImage and the later ones from nextBitmap, each with
			// the delay the decoder reports for that index.
			animation.addFrame(drawable, decoder.getDelay(0));
			for (int i = 1; i < decoder.getFrameCount(); i++) 
			{
				animation.addFrame(new BitmapDrawable(decoder.nextBitmap()), decoder.getDelay(i));
			}
			// The size comes from the first frame. The bounds run from 5 to height+5, so the image
			// is drawn 5 pixels lower than its natural box.
			animation.setBounds(0, 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()+5);
			animation.setOneShot(false);
			drawable.setBounds(0, 0+0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			span = new ImageSpan(animation, ImageSpan.ALIGN_BASELINE);
			
			cachedText=FormatMessage.this.cachedText;
			// With INCLUSIVE_EXCLUSIVE, text inserted at the span's start is taken into the span,
			// but text inserted at its end is not.
			spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			animation.invalidateSelf();
			// 循环切换动画帧，直到关闭或页面结束
			new Thread(new Runnable() {
				
				@Override
				public void run() 
				{
					// Runs off the UI thread, so it uses postInvalidate. Each pass shows one frame
					// and then sleeps 250 ms.
					while (running)
					{
						try 
						{
							animation.selectDrawable(frameIndex++);
							// Wraps the index so frames cycle: with 3 frames the shown order is 0,
							// 1, 2, 0, 1 and so on.
							if (frameIndex==animation.getNumberOfFrames()) {
								frameIndex=0;
							}
							print("running_face>>>>"+faceName);
							if (view instanceof EditText) {
								((EditText) view).postInvalidate();
							}else if (view instanceof TextView) {
								((TextView) view).postInvalidate();
							}
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// A single-frame image needs no cycling, so the loop ends after its
							// first pass.
							if (decoder.getFrameCount()==1) 
							{
								running=false;
							}
							// When the Activity is finishing, clears the view's text, then stops
							// the loop and animation and recycles the decoder's bitmaps.
							if(((Activity) context).isFinishing())
							{
								print("isFinishing");
								if (view instanceof EditText) {
									((EditText) view).setText("");
								}else if(view instanceof TextView){
									((TextView) view).setText("");
								}
								running=false;
								animation.stop();
								animation=null;
								for (int i = 0; i < decoder.getFrameCount(); i++) 
								{
									if (!decoder.nextBitmap().isRecycled()) 
									{
										decoder.nextBitmap().recycle();
									}
								}
							}
						} catch (Exception e) {
							// An exception ends only the current pass; the loop goes on while
							// running is true.
							print(">>>>"+e.toString());
						}
					}
				}
			}).start();
		}
		/**
		 * Returns -1 when R.drawable has no field with this name. The constructor then sets no span,
		 * so the name stays as text.
		 */
		public int GetResourceId(String faceName)
		{
			Class<R.drawable> c = R.drawable.class;
			int i=-1;
			try {
				// Reads the static field of that name from R.drawable by reflection and parses its
				// string form as an int; any lookup or parse failure leaves i at -1.
				Field field=c.getDeclaredField(faceName);
				Object varValue=field.get(null);
				String str=varValue.toString();
				i=Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}
		public void SetLocation(int location)
		{
			this.location=location;
		}
		public int GetLocation()
		{
			return location;
		}
		public ImageSpan GetSpan()
		{
			return span;
		}
		public void Close()
		{
			// The thread sees this at its next loop check; the bitmaps are recycled here instead
			// of by the thread.
			running = false;
			animation.stop();
			animation=null;
			for (int i = 0; i < decoder.getFrameCount(); i++) 
			{
				if (!decoder.nextBitmap().isRecycled()) 
				{
					decoder.nextBitmap().recycle();
				}
			}
		}
	}
	/**
	 * Keeps the stored face positions in step with edits. When count is 0 the edit is a deletion:
	 * a face starting exactly at start is dropped, and later faces move left by before (a face at
	 * 10 moves to 6 after deleting 4 characters at 3). Otherwise faces at or after start move
	 * by count less before, except the one just inserted.
	 */
	public void EditTextDelFace(int start,int before,int count)
	{
		if (count==0) {
			boolean has=false;
			ImageSpan imageSpan=null;
			SetFace setFace=null;
			int pos=0;
			for (int i = 0; i < faces.size(); i++) 
			{
				setFace=faces.get(i);
				// Only a face whose opening bracket sits exactly at start is removed; a deletion
				// that starts inside a face's code leaves that face tracked.
				if (start==setFace.GetLocation()) {
					imageSpan=setFace.GetSpan();
					setFace.Close();
					pos=i;
					has=true;
					break;
				}
			}
			if (has) {
				((EditText) view).getText().removeSpan(imageSpan);
				faces.remove(pos);
			}
			for (int i = 0; i < faces.size(); i++) {
				SetFace setFace2=faces.get(i);
				int location=setFace2.GetLocation();
				if (location>start) {
					setFace2.SetLocation(location-before);
				}
			}
		}else {
			for (int i = 0; i < faces.size(); i++) {
				SetFace setFace2=faces.get(i);
				int location=setFace2.GetLocation();
				if (location>=start&&faceInsertPos!=i) {
					setFace2.SetLocation(location+count-before);
				}
			}
			// Cleared after one insert, so only the edit that immediately follows
			// EditTextAppendFace skips the new face.
			faceInsertPos=-1;
		}
	}
	/**
	 * Must be registered on the EditText with addTextChangedListener for stored face locations to
	 * follow edits. Only onTextChanged acts; the other two callbacks only log to stdout.
	 */
	public TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			System.out.println("onTextChanged>>>"+s+">start>"+start+">before>"+before+">count>"+count);
			EditTextDelFace(start, before, count);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("beforeTextChanged>>>"+s+">start>"+start+">count>"+count+">after>"+after);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("afterTextChanged");
		}
	};
	/**
	 * Live faces for the current text. Each FormatMsg or FormatMsgTextView call closes them and
	 * replaces the list.
	 */
	private List<SetFace> faces=new ArrayList<SetFace>();
	/**
	 * Index in faces of the face EditTextAppendFace just added, or -1 when none is pending.
	 */
	int faceInsertPos=-1;
	public void FormatMsg(View v,String str)
	{
		SetFace setFace2;
		for (int i = 0; i < faces.size(); i++) {
			setFace2=faces.get(i);
			setFace2.Close();
		}
		faces=new ArrayList<SetFace>();
		
		// setText replaces the text and its selection, so the cursor offset is saved here and
		// restored after the new text is set.
		int saveCursorLocation=0;
		if (v instanceof EditText) {
			saveCursorLocation=Selection.getSelectionStart(((EditText)v).getText());
		}
		
		SpannableString spannableString=new SpannableString(str);
		
		// Scans for bracket pairs in a shrinking remainder of str, with c holding the remainder's
		// offset in the original text. For "a[f001]b[x]", the first pair is at 1 and 6 and gets
		// span 1..7. The remainder "b[x]" then starts at c=7, and its "[x]" is skipped because it
		// is not a face code.
		int i = str.indexOf("[");
		int j = str.indexOf("]", i);
		int c=0;
		while (i!=-1&&j!=-1) {
			String emoji=str.substring(i+1, j);
			if ((emoji.startsWith("f"))&&(emoji.length()==4)) {
				faces.add(new SetFace(spannableString, emoji, c+i, c+j+1));
			}
			str=str.substring(j+1, str.length());
			c=c+j+1;
			i = str.indexOf("[");
			j = str.indexOf("]", i);
		}
		
		if (v instanceof EditText) {
			((EditText)v).setText(spannableString);
			Selection.setSelection(((EditText)v).getText(), saveCursorLocation);
		}else if (v instanceof TextView) {
			((TextView)v).setText(spannableString);
		}
	}
	/**
	 * handleMessage does nothing for any message value.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 1:
				break;
			default:
				break;
			}
		};
	};
	/**
	 * The text last parsed by FormatMsgTextView, compared with each new call to decide whether
	 * cachedText can be returned.
	 */
	private String lastText="";
	/**
	 * Parses like FormatMsg but returns the string instead of setting it. Identical text returns
	 * the cached instance and leaves its face threads running. New text closes those threads and
	 * starts new ones.
	 */
	public SpannableString FormatMsgTextView(String str)
	{
		if (lastText.equals(str)) {
			print("\u5df2\u7ecf\u89e3\u6790\u8fc7\u4e86");
			return cachedText;
		}else {
			lastText=str;
		}
		
		SetFace setFace2;
		for (int i = 0; i < faces.size(); i++) {
			setFace2=faces.get(i);
			setFace2.Close();
		}
		faces=new ArrayList<SetFace>();
		
		SpannableString spannableString=new SpannableString(str);
		
		int i = str.indexOf("[");
		int j = str.indexOf("]", i);
		int c=0;
		while (i!=-1&&j!=-1) {
			String emoji=str.substring(i+1, j);
			if ((emoji.startsWith("f"))&&(emoji.length()==4)) {
				faces.add(new SetFace(spannableString, emoji, c+i, c+j+1));
			}
			str=str.substring(j+1, str.length());
			c=c+j+1;
			i = str.indexOf("[");
			j = str.indexOf("]", i);
		}
		cachedText=spannableString;
		return spannableString;
	}
	/**
	 * 图片缩放
	 * @param bitmap 对象
	 * @param w 要缩放的宽度 
	 * @param h 要缩放的高度
	* @return newBmp 新 Bitmap对象
	*/
	public static Bitmap resizeImage(Bitmap bitmap,int w,int h) 
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each scale factor is target over source, so 200x100 resized to 50x50 gives 0.25 and 0.5.
		// The final true passed to createBitmap turns on filtering.
		float scaleWidht = ((float)w / width);
		float scaleHeight = ((float)h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newBmp;
	}
}
