/*
 * Lists the members of a group and lets the user delete selected ones. setForm inflates the
 * layout, downloads member rows filtered by tpCondition and adds the view to matrix; a matching
 * download response caches the rows in MyApplication.fieldsValueForDisplayMap and builds
 * GroupMemberBean objects, leaving out the current user. Tapping a row toggles its check flag, the
 * delete button uploads the checked user IDs with groupId, and a success response tagged
 * deleteMember drops the checked members from beans and redraws the list and count.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonia.base.bean.GroupMemberBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.adapter.GroupMemberAdapter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群成员
 */
public class GroupMemberForm extends ParentForm implements UploadDataIf {
	private UploadToServer uploader;
	private View rootView;
	private ImageView backImg;
	private ListView listView;
	private GroupMemberAdapter adapter;
	/**
	 * Rebuilt on each download and replaced by the unchecked members after a delete succeeds; the
	 * click handlers read it through the field, so they always see the latest list.
	 */
	private List<GroupMemberBean> beans = new ArrayList<GroupMemberBean>();// 列表展示
	private TextView countView;
	private TextView deleteButton;// 删除按钮

	/**
	 * Field keys read from each downloaded row in bindMembers.
	 */
	public static final String CHATHEADIMG = "headImg";// 头像
	public static final String CHATNICKNAME = "nickName";// 昵称
	public static final String CHATUSERID = "userid";// 用户ID

	/**
	 * Set by extractGroupId on each download and sent as the groupid value when deleting.
	 */
	private String groupId = "";

	MyApplication app;

	@Override
	protected void setForm() {
		// initViews runs before the download because the callback uses listView and countView.
		initViews();
		downloadMembers();
		matrix.addView(rootView);
		// app is assigned after the download starts; bindMembers and the back button both read it.
		app = (MyApplication) context.getApplicationContext();
	}

	/**
	 * 通过findViewById初始化View上的资源
	 */
	private void initViews() {
		uploader = new UploadToServer(context, this);
		rootView = LayoutInflaterUtils.actView(context, R.layout.groupmember_view);
		listView = (ListView) rootView.findViewById(R.id.listView);
		backImg = (ImageView) rootView.findViewById(R.id.backImg);
		deleteButton = (Button) rootView.findViewById(R.id.bt_delete);// 删除按钮
		countView = (TextView) rootView.findViewById(R.id.tv_groupMemberCount);
		backImg.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void downloadMembers() {
		//从服务器端下载最新 的数据
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> cur,
										 String formName) {
				if (formName.equals(GroupMemberForm.this.formName)) {// 保证所要下载的数据表名相同，响应后才刷新页面
					if (cur.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						String key = formName + showType;// 数据保存的key
						// 将下载的数据放在全局的Map集合里 去
						MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) cur);
						bindMembers(cur);
					}else {
						// An empty result hides the list but leaves beans, the count and the
						// adapter unchanged.
						listView.setVisibility(View.GONE);
					}
				}
			}
		});
		mDownloadFromServerThird.downloadStart(formName, tpCondition, "", "", "", "", formName, Const.INPROGRESS);
		extractGroupId(tpCondition);
	}

	/* 从条件中提取群ID（只保留数字） */
	private void extractGroupId(String space) {
		// Every non-digit is removed and the remaining digits are joined in order, so groupid='12'
		// gives "12".
		Pattern pt = Pattern.compile("[^0-9]");
		Matcher mc = pt.matcher(space);
		groupId = mc.replaceAll("").trim();
	}

	private void bindMembers(List<SaveDatafieldsValue> cur){
		beans = new ArrayList<>();
		for (SaveDatafieldsValue bean : cur) {
			String userId = bean.GetFieldValue(CHATUSERID);
			String headImg = bean.GetFieldValue(CHATHEADIMG);
			String nickName = bean.GetFieldValue(CHATNICKNAME);
			// The signed-in user is left out, so a download of 5 rows that includes that user
			// shows 4 members.
			if(!userId.equals(app.getUserID())){
				GroupMemberBean memberBean = new GroupMemberBean();
				memberBean.setHeadImg(headImg);
				memberBean.setNickName(nickName);
				memberBean.setUserid(userId);
				beans.add(memberBean);
			}
		}
		showMemberList();

	}

	/**
	 * 显示群成员数量和列表
	 */
	private void showMemberList() {

		// The count is taken from the filtered beans, so it drops after each successful delete.
		countView.setText("群成员（" + beans.size() + "）");
		// A new adapter and a new item listener are set on each call, both bound to the current
		// beans.
		adapter = new GroupMemberAdapter(context, beans);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the row's check flag; the adapter redraw shows the new selection, and
				// the delete button later collects the flagged rows.
				if (beans.get(position).ischeck()) {
					beans.get(position).setIscheck(false);
					adapter.notifyDataSetChanged();
				} else {
					beans.get(position).setIscheck(true);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 响应点击组件后的操作
		switch (v.getId()) {
			case R.id.backImg:
				((Activity) context).finish();
				app.DeleteActivity.remove(app.DeleteActivity.size()-1);
				break;

			case R.id.bt_delete:// 删除
				String userids = "";
				// Checked IDs are joined with semicolons, so users 7 and 9 give "7;9;", and the
				// trailing semicolon is cut off before upload, leaving "7;9".
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).ischeck()) {
						userids = userids + beans.get(i).getUserid() + ";";
					}
				}
				// With nothing checked, no upload is started.
				if (!TextUtils.isEmpty(userids)) {
					String keys[] = new String[] { "groupid", "uId" };
					String values[] = new String[] { groupId,userids.substring(0, userids.length() - 1) };
					List<String> keyList = Arrays.asList(keys);
					List<String> valueList = Arrays.asList(values);
					// The tag deleteMember is what uploadResponse checks before removing rows
					// locally.
					uploader.uploadStart("deleteGroupMemberTable", "Id",
							"", "newForm", keyList, valueList,
							"deleteMember", "数据提交中", Const.ONLY_ONE_TIME);
					break;
				}
				break;
		}
	}

	@Override
	public void uploadResponse(String response, String tag) {
		// A response not starting with success leaves the list and selections unchanged.
		if (response.startsWith("success")) {
			if ("deleteMember".equals(tag)) {
				// 保留未选中的成员
				List<GroupMemberBean> beMember = new ArrayList<>();
				for (int i = 0; i < beans.size(); i++) {
					if (!beans.get(i).ischeck()){
						beMember.add(beans.get(i));
					}
				}
				beans = beMember;
				showMemberList();
			}
		}
	}
}
