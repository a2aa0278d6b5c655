/*
 * Builds a one-row colored toolbar of image-only or labeled buttons from parallel arrays of
 * drawables, view ids and optional names, and forwards each click to a single registered listener.
 * The setters only store arrays, and nothing changes on screen until Show rebuilds the row from
 * them, so setters must be called before Show.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

public class ButtomToolBar extends TableLayout {
	public static final int BUTTONTOOLBAR_BACKWORD = 0;
	public static final int BUTTONTOOLBAR_FORWORD = 1;
	public static final int BUTTONTOOLBAR_HOME = 2;
	public static final int BUTTONTOOLBAR_MULWINDOW = 3;
	public static final int BUTTONTOOLBAR_MENU = 4;
	public static final int BUTTONTOOLBAR_BACK = 5;
	public static final int BUTTONTOOLBAR_LEFTBUTTON = 6;
	public static final int BUTTONTOOLBAR_RIGHTBUTTON = 7;
	/**
	 * Drawable for each button. Its length decides how many buttons Show creates, so buttonPicIds,
	 * and buttonNames when set, need at least as many entries.
	 */
	private int buttonPics[] = {
			R.drawable.controlbar_prev_page,
			R.drawable.controlbar_next_page,
			R.drawable.controlbar_home,
			R.drawable.controlbar_refresh,
			R.drawable.controlbar_menu
		};
	/**
	 * View id for each button, indexed in parallel with buttonPics. The listener receives this id,
	 * not the array position.
	 */
	private int buttonPicIds[] = {
			BUTTONTOOLBAR_BACKWORD,
			BUTTONTOOLBAR_FORWORD,
			BUTTONTOOLBAR_HOME,
			BUTTONTOOLBAR_MULWINDOW,
			BUTTONTOOLBAR_MENU
	};
	/**
	 * Null makes every button image-only. A null entry inside the array makes just that button
	 * image-only.
	 */
	private String [] buttonNames;
	public ButtomToolBarListener mListener = null;
	private MyApplication app;
	private Context context;
	public ButtomToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		app = (MyApplication) context.getApplicationContext();
	}
	public ButtomToolBar(Context context) {
		super(context);
		this.context = context;
		app = (MyApplication) context.getApplicationContext();
	}
	
	public void setOnButtomToolBarListener(ButtomToolBarListener li)
	{
		this.mListener = li;
	}
	public interface ButtomToolBarListener{
		/**
		 * Position holds the clicked view's id, which is the buttonPicIds entry. For example, the
		 * third default button reports BUTTONTOOLBAR_HOME (2).
		 */
		public void OnClick(int Position, View view);
	}
	
	/**
	 * 设置按钮的图片
	 * @param resID
	 */
	public void SetButtonPic(int [] resID){
		// Stores the caller's array itself, so later edits to it show up on the next Show.
		this.buttonPics = resID;
	}
	/**
	 * 设置按钮图片的ID
	 * @param resIDs
	 */
	public void SetButtonPicID(int [] resIDs){
		this.buttonPicIds = resIDs;
	}
	public void SetButtonName(String [] names){
		this.buttonNames = names;
	}
	
	/**
	 * 显示
	 */
	public void Show()
	{
		// Clearing first lets Show be called again after the setters change, rebuilding the row
		// instead of adding a second one.
		this.removeAllViews();
		// Stretching every column spreads the buttons evenly across the toolbar width.
		this.setStretchAllColumns(true);
		TableRow tableRow = new TableRow(context);
		// The minimum row height is a fourteenth of the second getScreenSize value. For example,
		// 1400 gives 100.
		tableRow.setMinimumHeight(app.getScreenSize()[1] / 14);
		tableRow.setGravity(Gravity.CENTER);
		tableRow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		View view;
		// One cell per drawable. buttonNames decides, index by index, whether the cell is a plain
		// image or a labeled button.
		for(int i = 0; i < buttonPics.length; i++)
		{
			//如果没有名称文字数据
			if(buttonNames == null)
			{
				view = this.createImageItem(i);
				tableRow.addView(view);
			}else{
				//如果有名称文字数据，但没有此项，也做此种
				if (buttonNames[i] ==null) {
					view = this.createImageItem(i);
					tableRow.addView(view);
				}else{
					view = this.createButtonItem(i);
					tableRow.addView(view);
				}
			}
			
		}
		
		this.setBackgroundColor(Color.rgb(18, 183, 245));
		this.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	private View createImageItem(final int position) {
		View view;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.myview_option_menu_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.menu_image);
		
		image.setBackgroundResource(buttonPics[position]);
		TextView text = (TextView) view.findViewById(R.id.menu_text);
		text.setVisibility(View.GONE);
		// The id set here is what the click handler passes to the listener as its first argument.
		image.setId(buttonPicIds[position]);
		
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Clicks made before a listener is registered are ignored.
				if (mListener != null) {
					mListener.OnClick(v.getId(), v);
				}
			}
		});
		
		return view;
	}
	/**
	 * 带文字的按钮项
	 * @param position
	 * @return
	 */
	private View createButtonItem(final int position) {
		View view;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The labeled item uses a different layout, whose Button carries both the drawable
		// background and the text.
		view = inflater.inflate(R.layout.myview_option_menu_item02, null);
		Button button = (Button) view.findViewById(R.id.menu_button);
		
		button.setBackgroundResource(buttonPics[position]);
		button.setId(buttonPicIds[position]);
		button.setText(buttonNames[position]);
		
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnClick(v.getId(), v);
				}
			}
		});
		
		return view;
	}
	
	
	
}
