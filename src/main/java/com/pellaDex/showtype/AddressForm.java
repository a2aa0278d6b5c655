/*
 * Shows the user's saved addresses in a list, and lets them add, edit, delete or pick a default
 * address. setForm builds the view and starts a download that fills the shared addresses list. The
 * same list backs AddressAdapter. Add and edit open addAddressActivity with request codes 1 and 2,
 * and onActivityResult merges the returned JSON bean into the list. Delete and set-default go
 * through uploader; selectedPosition records the tapped row so that uploadResponse can update that
 * entry once the server confirms.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.AddressBean;
import com.jalroLia.addAddressActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地址
 */
public class AddressForm extends ParentForm implements UploadDataIf {

	private View formView;// 整个地址窗体

	private ImageView backButton;
	private TextView addButton;
	private ListView addressList;
	private RelativeLayout tipsLayout;// 没有地址情况下不显示listView显示该布局

	private AddressAdapter adapter;

	private List<AddressBean> addresses = new ArrayList<AddressBean>();

	private UploadToServer uploader;
	
	/**
	 * Written by the row click handlers just before an upload starts, and read in uploadResponse
	 * to find the affected entry, so it must be set before uploadStart is called.
	 */
	private int selectedPosition = -1;//当前选择的位置
	/**
	 * Holds the entry that uploadResponse moves to the front of the list after a successful
	 * set-default.
	 */
	private AddressBean defaultAddress;//默认地址
	
	@Override
	protected void setForm() {
		// Must run first, because formView is inflated inside initViews and is null until
		// then.
		initViews();
		matrix.addView(formView);
	}

	/**
	 * 设置窗体基本属性
	 */
	private void initViews() {
		// The form itself is passed as the UploadDataIf, so upload results arrive in
		// uploadResponse.
		this.uploader = new UploadToServer(context, this);
		this.formView = LayoutInflaterUtils.actView(this.context,
				R.layout.jalrolia_address);
		this.backButton = (ImageView) this.formView.findViewById(R.id.backImg);
		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();// 销毁当前窗体
				MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size() - 1);
			}

		});
		this.addButton = (TextView) formView.findViewById(R.id.tv_add);
		this.addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, addAddressActivity.class);
				intent.putExtra("type", "1");
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		this.addressList = (ListView) formView.findViewById(R.id.listview);
		this.tipsLayout = (RelativeLayout) formView.findViewById(R.id.rl_addressTips);
		// The download runs after the views are found, because its callback changes addressList
		// and tipsLayout.
		loadAddresses();
	}
	
	/**
	 * onActivity返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The adapter exists only if loadAddresses found data, so the first added address creates
		// it; the break skips notifyDataSetChanged because a new adapter reads the list fresh.
		case 1:// 添加新地址返回的数据
			if (resultCode == Activity.RESULT_OK) {
				AddressBean bean = new AddressBean();
				Type type = new TypeToken<AddressBean>() {
				}.getType();
				bean = (AddressBean) new Gson().fromJson(data.getStringExtra("list"), type);
				addresses.add(bean);
				if(addresses.size() == 1){
					addressList.setVisibility(View.VISIBLE);
					tipsLayout.setVisibility(View.GONE);
					adapter = new AddressAdapter();
					addressList.setAdapter(adapter);
					break;
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:// 修改后返回的地址
			if (resultCode == Activity.RESULT_OK) {
				AddressBean bean = new AddressBean();
				Type type = new TypeToken<AddressBean>() {
				}.getType();
				bean = (AddressBean) new Gson().fromJson(data.getStringExtra("list"), type);// 返回的数据
				// The position is the string that getView put into the edit intent and the edit
				// screen passed back; removing and then inserting at that index replaces the entry
				// in place, e.g. "2" swaps the third row.
				String postionString = data.getStringExtra("position");
				addresses.remove(Integer.parseInt(postionString));
				addresses.add(Integer.parseInt(postionString) , bean);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadAddresses() {
		new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> savedFields,
					String formName) {
				// Ignores responses meant for another form, and null or empty results, leaving the
				// tips layout shown.
				if (!formName.equals(AddressForm.this.formName)	|| savedFields == null || savedFields.size() <= 0) {
					return;
				}
				for(int i = 0; i < savedFields.size(); i++){
					AddressBean bean = new AddressBean();
					String id = savedFields.get(i).GetFieldValue("Id");
					String state = savedFields.get(i).GetFieldValue("state");
					String consigee = savedFields.get(i).GetFieldValue("consigee");
					String address = savedFields.get(i).GetFieldValue("ServerAddress");
					String mobile = savedFields.get(i).GetFieldValue("Mobile");
					String doorplate = savedFields.get(i).GetFieldValue("adoorplate");
					bean.setId(id);
					bean.setConsigee(consigee);
					bean.setServerAddress(address);
					bean.setMobile(mobile);
					bean.setAdoorplate(doorplate);
					// Only a state of "1" marks an entry as the default.
					if(state.equals("1")){
						bean.setDefault(true);
					}
					addresses.add(bean);
				}
				// The list and adapter are switched on only when at least one address was loaded.
				if(addresses.size() > 0){
					addressList.setVisibility(View.VISIBLE);
					tipsLayout.setVisibility(View.GONE);
					adapter = new AddressAdapter();
					addressList.setAdapter(adapter);
				}
			}
		}).downloadStart(formName, tpCondition, tpOther, "", "", "", formName, Const.INPROGRESS);
	}
	
	@Override
	public void uploadResponse(String response, String uploadType) {
		// A response starting with "success" counts as accepted; uploadType is the tag passed to
		// uploadStart and picks which action to finish.
		if (response.startsWith("success")) {// 说明服务器已经收到
			if ("setDefaultAddress".equals(uploadType)) {// 从网络设置默认地址
				// Moves the chosen entry to the top as the only default, e.g. [A(default), B, C]
				// with selectedPosition 2 becomes [C(default), A, B].
				defaultAddress = addresses.get(selectedPosition);
				defaultAddress.setDefault(true);
				addresses.remove(selectedPosition);
				for ( int i = 0; i < addresses.size(); i++) {
					addresses.get(i).setDefault(false);
				}
				addresses.add(0, defaultAddress);
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "设置成功", Toast.LENGTH_LONG).show();
			}
			if ("deleteAddress".equals(uploadType)) {// 删除地址
				addresses.remove(selectedPosition);
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				// Removing the last address hides the list and shows the tips layout again.
				if(addresses.size() == 0){
					addressList.setVisibility(View.GONE);
					tipsLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if ("setDefaultAddress".equals(uploadType)) {
				Toast.makeText(context, "设置失败", Toast.LENGTH_LONG).show();
			}
			if ("deleteAddress".equals(uploadType)) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * 自定义适配器
	 */
	public class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Every adapter method reads the outer addresses list directly, so a list change shows
			// only after notifyDataSetChanged.
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHold hold = null;
			final AddressBean item = (AddressBean) getItem(position);
			// Recycled rows keep their ViewHold in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.jalrolia_address_item, null);
				hold = new ViewHold();
				hold.nameText = (TextView) convertView.findViewById(R.id.name);
				hold.phoneText = (TextView) convertView.findViewById(R.id.phone);
				hold.addressText = (TextView) convertView.findViewById(R.id.address);
				hold.setDefaultLayout = (RelativeLayout) convertView.findViewById(R.id.rl_setDefault);
				hold.setDefaultIcon = (ImageView) convertView.findViewById(R.id.setDefault_icon);
				hold.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_deleteAddress);
				hold.updateLayout = (RelativeLayout) convertView.findViewById(R.id.rl_updateAddress);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			hold.nameText.setText(item.getConsigee());
			hold.phoneText.setText(item.getMobile());
			hold.addressText.setText(item.getServerAddress()+"  "+item.getAdoorplate());
			hold.setDefaultLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the current default does nothing; otherwise the row's state column
					// is set to "1" on the server.
					if(!item.isDefault()){
						selectedPosition = position;
						String[] columnName = {"state"};
						String[] fieldValues = {"1"};
						List<String> listColumn = Arrays.asList(columnName);
						List<String> listValue = Arrays.asList(fieldValues);
					    // Writes the state column of the UsualAddress row whose Id matches this
					    // item; "setDefaultAddress" comes back as uploadType.
					    uploader.uploadStart("UsualAddress", "Id", item.getId()
					    		, "listModifyForm", listColumn, listValue, "setDefaultAddress", "...", Const.ONLY_ONE_TIME);
					}
				}
			});
			hold.setDefaultIcon.setBackgroundResource(item.isDefault() ? 
					R.drawable.btn_service_scope_selected : R.drawable.btn_service_scope_unselected);
			hold.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 new android.app.AlertDialog.Builder(context).
							 setMessage("您确定要删除地址吗？")
							 .setNegativeButton("取消", null)
							 .setPositiveButton("确定",
									 new DialogInterface.OnClickListener() {
						            	 @Override
										public void onClick(DialogInterface dialog,
												int which) {
												// selectedPosition is set only after the user
												// confirms, so cancelling leaves the previous value
												// in place.
												selectedPosition = position;
												String[] columnName = {"state"};
												String[] fieldValues = {"-666"};
												List<String> listColumn = Arrays.asList(columnName);
												List<String> listValue = Arrays.asList(fieldValues);
											    // Delete uses the same state-column update as
											    // set-default, with the value shown and the tag
											    // "deleteAddress".
											    uploader.uploadStart("UsualAddress", "Id", item.getId()
											    		, "listModifyForm", listColumn, listValue, "deleteAddress", "...", Const.ONLY_ONE_TIME);
										}}).create().show();
				}
			});
			hold.updateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, addAddressActivity.class);
					intent.putExtra("type", "2");
					// The position travels as a string and is parsed back in onActivityResult case
					// 2.
					intent.putExtra("position", String.valueOf(position));
					Type type = new TypeToken<AddressBean>() {
					}.getType();
					intent.putExtra("list", new Gson().toJson(item, type));
					((Activity) context).startActivityForResult(intent, 2);
				}
			});
			return convertView;
		}

		public class ViewHold {
			private TextView nameText;
			private TextView phoneText;
			private TextView addressText;
			private RelativeLayout setDefaultLayout;//设置默认地址布局
			private ImageView setDefaultIcon;//默认地址图标
			private RelativeLayout deleteLayout;
			private RelativeLayout updateLayout;
		}
	}
}
