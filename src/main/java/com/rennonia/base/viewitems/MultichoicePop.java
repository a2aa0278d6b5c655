/*
 * Turns a button into a people picker whose popup lets the user browse a department tree or a role
 * list and tick users. Each pick of a list rebuilds userCheckMap for the users shown, and every
 * tick is merged into checkParamsMap, which keeps the state of all users seen so far, keyed by
 * username. After each change, updateSelection rebuilds the button text and the id field from
 * checkParamsMap. showPopup makes a new PopupWindow on each call but reuses the one inflated
 * popView and rebinds its listeners. depPath records how deep the department browsing has gone.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennonia.base.adapter.Pop2Adapter;
import com.rennonia.base.adapter.PopAdapter;
import com.rennonia.base.bean.PersonCheckBoxBean;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.MyListView;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultichoicePop {
	Button cancelButton, confirmButton;
	private Button textButton;
	private CheckBox checkAll;
	/**
	 * This flag is true while code sets the check-all box to mirror the list, so the box's
	 * listener does not then change every user.
	 */
	private boolean syncingCheckAll;
	MyListView depListView, userListView, roleListView;
	View popView;
	SQLite db;
	TextView backTextView, tv1, tv2, tv3;
	List<PersonCheckBoxBean> depList = new ArrayList<PersonCheckBoxBean>();
	List<PersonCheckBoxBean> roleList = new ArrayList<PersonCheckBoxBean>();
	List<PersonCheckBoxBean> userList = new ArrayList<PersonCheckBoxBean>();
	/**
	 * The same map object is handed to Pop2Adapter, so writes here show up after
	 * notifyDataSetChanged.
	 */
	Map<String, Boolean> userCheckMap;// 选中的文本Map
	/**
	 * The user ids of every ticked user are joined with commas here by updateSelection.
	 */
	public String id = "";
	private StringBuffer idBuffer;
	StringBuffer nameBuffer;
	/**
	 * This is a stack of the department ids entered, and when it is empty the root list with
	 * parent id "0" is shown.
	 */
	private List<String> depPath;
	/**
	 * Entries are never removed from this map, so unticked users stay in it with the value false.
	 */
	public Map<String,Boolean> checkParamsMap;
	String textid;

	Context context;
	PopAdapter depAdapter, roleAdapter;
	Pop2Adapter userAdapter;
	ScrollView scrollView;

	public MultichoicePop(Context context) {

		this.context = context;
		textButton = new Button(context);
		textButton.setTag("MultichoicePop");
		textButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The height is set in raw pixels.
		textButton.setHeight(45);

		popView = LayoutInflater.from(context).inflate(
				R.layout.multichoicepop, null);
		depPath = new ArrayList<String>();
		db = new SQLite(context);
		checkParamsMap = new HashMap<String, Boolean>();
		depListView = (MyListView) popView.findViewById(R.id.lv1);
		roleListView = (MyListView) popView.findViewById(R.id.lv2);
		userListView = (MyListView) popView.findViewById(R.id.lv3);
		backTextView = (TextView) popView.findViewById(R.id.tv1_back);
		backTextView.setVisibility(View.GONE);
		checkAll = (CheckBox) popView.findViewById(R.id.checkAll_chk);

		// 部门
		depList = db.selectPopDep("0");
		depAdapter = new PopAdapter(context, depList, PopAdapter.TYPE_DEPARTMENT);
		depListView.setAdapter(depAdapter);
		depListView.setDivider(null);

		// 角色
		roleList = db.selectPopRole();
		roleAdapter = new PopAdapter(context, roleList, PopAdapter.TYPE_ROLE);
		roleListView.setAdapter(roleAdapter);
		roleListView.setDivider(null);
		// The role list stays hidden until tv2 toggles it.
		roleListView.setVisibility(View.GONE);

		// 人员
		userListView.setDivider(null);

		scrollView = (ScrollView) popView.findViewById(R.id.sv1);

		textButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup();

			}
		});
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (syncingCheckAll) return;
				if (isChecked) {
					checkAllUsers(checkAll, true);
				} else {
					checkAllUsers(checkAll, false);
				}
				
			}

			
			
		});
		
	}
	
	/**
	 * Sets every user in the current list to isCheckAll, in both userCheckMap and
	 * checkParamsMap.
	 */
	private void checkAllUsers(CheckBox checkAllChk, boolean isCheckAll) {
		
		// Setting the check-all box to the value it already has does not run its listener again,
		// and the adapter refresh and the rebuild of the text cover the whole list.
		if (null != userList || userList.size() != 0) {
			for (int i = 0; i < (userList.size()); i++) {
			userCheckMap.put(userList.get(i).getUsername(), isCheckAll);
			checkParamsMap.put(userList.get(i).getUsername(), isCheckAll);
			checkAllChk.setChecked(isCheckAll);
			userAdapter.notifyDataSetChanged();
			
		}
			updateSelection();
			
		}

	}



	/**
	 * Each call makes a new 400-pixel-high window around the shared popView, so selections made in
	 * an earlier popup carry over.
	 */
	void showPopup() {

		// 设置PopupWindow的View
		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, 400);

		nameBuffer = new StringBuffer();

		// 部门的item点击事件
		depListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A department that has child departments is entered and pushed onto depPath, and
				// a department with no children loads its users only when the back link is
				// visible, so a childless department at the root does nothing.
				List<PersonCheckBoxBean> list_depid = db
						.selectPopDep(depList.get(position).getDepid());
				if (list_depid.size() > 0) {
					depPath.add(depList.get(position).getDepid());
					depList = list_depid;
					depAdapter = new PopAdapter(context, depList, PopAdapter.TYPE_DEPARTMENT);
					depListView.setAdapter(depAdapter);
					backTextView.setVisibility(View.VISIBLE);
				} else if (backTextView.getVisibility() == View.VISIBLE) {

					userList = db.selectPopUserByDepid(depList.get(position)
							.getDepid());
					// The users start unticked, and then any state already in checkParamsMap is
					// copied over, so with checkParamsMap {a:true, c:false} and users a and b the
					// map becomes {a:true, b:false}.
					userCheckMap = new HashMap<String, Boolean>();
					for (int i = 0; i < userList.size(); i++) {
						userCheckMap.put(userList.get(i).getUsername(), false);
					}

					if (null != checkParamsMap && checkParamsMap.size() > 0) {
						Set<String> set = userCheckMap.keySet();
						for (String str : set) {
							for (String key : checkParamsMap.keySet()) {
								if (str.equals(key)) {
									userCheckMap.put(key,checkParamsMap.get(key));
								}
							}

						}
					}
					// A new adapter is made because userList and userCheckMap are both new
					// objects.
					userAdapter = new Pop2Adapter(context, userList,
							userCheckMap);
					userListView.setAdapter(userAdapter);
				}

			}
		});

		// 角色的item点击事件
		roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A role lists its users directly, using the same merge with checkParamsMap as a
				// department.
				userList = db.selectPopUserByRoleid(roleList.get(position)
						.getRoleid());
				userCheckMap = new HashMap<String, Boolean>();
				for (int i = 0; i < userList.size(); i++) {
					userCheckMap.put(userList.get(i).getUsername(), false);
				}
				if (null != checkParamsMap && checkParamsMap.size() > 0) {
					Set<String> set = userCheckMap.keySet();
					for (String str : set) {
						for (String key : checkParamsMap.keySet()) {
							if (str.equals(key)) {
								userCheckMap
										.put(key, checkParamsMap.get(key));
							}
						}

					}
				}
				userAdapter = new Pop2Adapter(context, userList, userCheckMap);
				userListView.setAdapter(userAdapter);

			}
		});
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This flips the clicked user, whose name is always a key because the map was
				// built from the same userList.
				if (userCheckMap.get(userList.get(position).getUsername())) {
					userCheckMap.put(userList.get(position).getUsername(),
							false);
					userAdapter.notifyDataSetChanged();
				} else {
					userCheckMap.put(userList.get(position).getUsername(),
							true);
					userAdapter.notifyDataSetChanged();
				}
				// The whole visible list, unticked entries included, is merged into
				// checkParamsMap.
				checkParamsMap.putAll(userCheckMap);
				syncingCheckAll = true;
				// isCheckAll also returns true for an empty map.
				if(isCheckAll(userCheckMap)){
					// setChecked runs the checkAll listener only when the state changes. The
					// flag keeps that listener from changing the listed users.
					checkAll.setChecked(true);
				}else{
					checkAll.setChecked(false);
				}
				syncingCheckAll = false;
				updateSelection();
				

			}
		});
		tv1 = (TextView) popView.findViewById(R.id.tv1);

		// Back pops one level, so with depPath [A, B] it shows the children of A, and when the
		// stack becomes empty it reloads the root and hides itself.
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (depPath.size() > 0) {
					depPath.remove(depPath.size() - 1);
					if (depPath.size() == 0) {
						depList = db.selectPopDep("0");
						depAdapter = new PopAdapter(context, depList, PopAdapter.TYPE_DEPARTMENT);
						depListView.setAdapter(depAdapter);
						backTextView.setVisibility(View.GONE);
					} else {
						String dpid = depPath.get(depPath.size() - 1);
						depList = db.selectPopDep(dpid);
						depAdapter = new PopAdapter(context, depList, PopAdapter.TYPE_DEPARTMENT);
						depListView.setAdapter(depAdapter);

					}

				}
			}
		});

		tv2 = (TextView) popView.findViewById(R.id.tv2);
		// This only shows or hides the role list, and it leaves the department list and the user
		// list as they are.
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (roleListView.getVisibility() == View.GONE) {
					roleListView.setVisibility(View.VISIBLE);
				} else if (roleListView.getVisibility() == View.VISIBLE) {
					roleListView.setVisibility(View.GONE);
				}

			}
		});
		tv3 = (TextView) popView.findViewById(R.id.tv3);

		// Both buttons only dismiss the window, because every tick has already been written to
		// checkParamsMap, so cancel does not undo anything.
		confirmButton = (Button) popView.findViewById(R.id.btn1);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
			}
		});
		cancelButton = (Button) popView.findViewById(R.id.btn2);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

		// 设置点击外部可隐藏
		popupWindow.setOutsideTouchable(true);
		// Being focusable with outside touch allowed lets a tap outside the window close it.
		popupWindow.setFocusable(true);

		popupWindow.showAsDropDown(textButton, 0, 0);

	}
	
	/**
	 * The text and the ids are rebuilt from scratch in HashMap iteration order, not the order of
	 * picks, so {a:true, b:false, c:true} gives the text a,c (or c,a) and the matching ids from
	 * db.selectPopUser.
	 */
	private void updateSelection() {
		nameBuffer = new StringBuffer();
		idBuffer = new StringBuffer();
		if (!"".equals(textButton.getText())) {
			textButton.setText("");
			Log.e("tag","0000");
		}
		for (Map.Entry<String, Boolean> entry : checkParamsMap.entrySet()) {
			if (entry.getValue()) {
				nameBuffer.append(entry.getKey());
				nameBuffer.append(",");
				idBuffer.append(db.selectPopUser(entry.getKey()));
				idBuffer.append(",");
			}
		}

		// The trailing comma is cut off, and when nothing is ticked the id is left empty.
		if (idBuffer.toString().endsWith(",")) {

			id = idBuffer.toString().substring(0, idBuffer.length() - 1);

		} else {

			id = idBuffer.toString();

		}

		if (nameBuffer.toString().endsWith(",")) {

			textButton.setText(nameBuffer.toString().substring(0,
					nameBuffer.length() - 1));
		} else {

			textButton.setText(nameBuffer.toString());
		}

	}
	
	/**
	 * This only changes the button's label, and the next updateSelection replaces it with the
	 * names from checkParamsMap.
	 */
	public void setText(String string) {

		textButton.setText(string);

	}

	public String getTextid() {
		return textid;
	}

	public void setTextid(String id) {
		this.textid = id;
	}

	public void setBackgroundResource(int resid) {

		textButton.setBackgroundResource(resid);
	}

	public void setListItem(List<String> items) {

	}

	/**
	 * This returns the button that opens the popup, for the caller to place in a layout.
	 */
	public View getView() {
		return textButton;
	}
	
	public Map<String, Boolean> getParamsCheck()
	{
		return this.checkParamsMap;
	}

		/**
		 * The parameter hides the field of the same name, and callers pass userCheckMap.
		 */
		public boolean isCheckAll(Map<String,Boolean> checkParamsMap) {
			// judge whether all the items in Map is true
			for (Boolean results : checkParamsMap.values()) {
				if (!results)
					return false;
			}

			return true;
		}
}
