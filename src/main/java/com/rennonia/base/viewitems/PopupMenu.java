/*
 * Shows a four-column grid of icons and labels in a PopupWindow near the bottom of the screen. The
 * constructor builds the whole view once, placing a GridView inside a LinearLayout inside a
 * ViewFlipper. Clicking a cell sends that cell's icon resource id, not its position, to the
 * listener. MyPopupWindow opens or closes the menu each time it is called. openTime keeps the
 * menu-key event that comes right after opening from closing the menu again.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description 自定义图标弹出菜单
 */
public class PopupMenu {
	public boolean openTime = false;// 刚弹出时为true，此时菜单键不关闭弹窗

	public interface PopupMenuListener {
		void OnClick(int position);
	}

	/**
	 * This listener may stay null, and the grid click handler checks it before calling it.
	 */
	public PopupMenuListener mListener = null;

	/* 定义成员 */
	private Context context;
	private GridView gridView;
	private LinearLayout container;// gridview的父布局
	private ViewFlipper flipper;
	private PopupWindow popupWindow;
	private String[] labels;
	private int[] icons;

	/* 设置事件监听器 */
	public void setOnPopupMenuListener(PopupMenuListener l) {
		mListener = l;
	}

	/**
	 * labels and icons are read by the same index, so icons must have at least as many entries as
	 * labels, or createAdapter throws.
	 */
	public PopupMenu(Context context, String[] labels, int[] icons) {
		this.context = context;
		this.labels = labels;
		this.icons = icons;

		initView();
	}

	/* 设置view布局 */
	private void initView() {
		flipper = new ViewFlipper(context);
		flipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.menu_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.menu_out));

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		gridView = new GridView(context);

		gridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setNumColumns(4);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setSelector(R.drawable.menu_bg_press);
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(createAdapter(labels, icons));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != mListener) {
					// The listener gets icons[position], so two cells with the same icon cannot be
					// told apart.
					mListener.OnClick(icons[position]);
				}
			}
		});
		gridView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				// 监听菜单键
				case KeyEvent.KEYCODE_MENU:
					// The first menu-key event after opening only clears openTime, and a later one
					// dismisses the window.
					if (popupWindow != null && popupWindow.isShowing()
							&& openTime == false) {
						popupWindow.dismiss();
					}
					openTime = false;
					return true;
				}
				// Only the menu key is consumed; other keys reach the grid.
				return false;
			}
		});
		container.addView(gridView);
		flipper.addView(container);
		// 600000 ms is ten minutes, and the flipper holds only one child.
		flipper.setFlipInterval(600000);
		popupWindow = new PopupWindow(flipper,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.menu_bg_01));// 背景图片
		// A focusable window receives key events, so the menu-key handler on the grid can work.
		popupWindow.setFocusable(true);
		popupWindow.update();

	}

	/* 设置Adapter */
	private SimpleAdapter createAdapter(String[] itemText, int[] itemImage) {
		// Each row maps the keys "itemImage" and "itemText" to the views item_image and item_text
		// in the item layout.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", itemImage[i]);
			map.put("itemText", itemText[i]);
			list.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(context, list,
				R.layout.myview_item_menu, new String[] { "itemImage",
						"itemText" },
				new int[] { R.id.item_image,
						R.id.item_text });
		return adapter;
	}

	/* 控制弹出显示 */
	public void MyPopupWindow(View view, int heights) {
		if (popupWindow != null) {
			if (popupWindow.isShowing() == true) {
				popupWindow.dismiss();
			} else {
				// openTime is set before showing, so the key handler ignores the menu-key event
				// that follows the opening.
				openTime = true;
				// The window is anchored to the bottom of the screen and raised by heights pixels.
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, heights);// popupWindow显示在底部，且偏移一些距离
				flipper.startFlipping();
			}
		}
	}

}
