/*
 * Builds a list screen whose left panel holds a button that either starts vehicle owner
 * verification or switches the app between passenger and driver mode. addLeftForm inflates the
 * panel, passes it through the modifyView hook and wires the button, while RefreshLeftForm labels
 * the button from the first displayed record's is_driver value. When nothing is displayed, getUser
 * downloads the current User record and caches its state in driverState, which the click handler
 * then falls back on. The static MyApplication.is_dirver flag, flipped on each switch, decides
 * which mode the button offers.
 */
package com.pellaDex.showtype;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * 拼车列表
 */
public class Cus_ListForm_CoupleTrip extends ListForm {

	/**
	 * These views are protected so subclasses can hide or rearrange them in modifyView.
	 */
	protected TextView tv_button, announcemen, line;
	protected RelativeLayout relativeLayout;
	protected ImageView announcemenimg;
	/**
	 * Verification state taken from the downloaded User record; it stays empty until getUser
	 * answers, so a click made before then does nothing.
	 */
	String driverState="";
	/**
	 * 添加左侧布局模板
	 */
	@Override
	protected void addLeftForm(LinearLayout parentLayout) {
		View view = LayoutInflater.from(context).inflate(R.layout.coupletrip_listform, null);
		tv_button = (TextView) view.findViewById(R.id.tv_button);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		announcemen = (TextView) view.findViewById(R.id.announcemen);
		announcemenimg = (ImageView)view.findViewById(R.id.announcemenimg);
		line = (TextView) view.findViewById(R.id.line);
		// Runs after every view field is assigned, so overrides can use them, and before the click
		// listener is attached.
		modifyView();


		tv_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays -1 for any value other than 0, 1 or 2, and then no branch of the second
				// switch runs.
				int state = -1;
				// Displayed records take precedence; driverState is used only when the list is
				// null or empty.
				if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0)
				{

					Map<String, String> params = new HashedMap();
					switch (fieldsValueForDisplay.get(0).GetFieldValue("is_driver")) {//车辆认证
						case "0": //车辆认证
							state = 0;
							break;
						case "1":
							state = 1;
							break;
						case "2":
							state = 2;
							break;
					}

					switch (state) {

						case 0://车辆认证
							//  如果没有认证车主
							new TargetManager().judge(context, "isNeedLogin:1[^]goto:Trip_mycardet,freeForm", params, null);
							break;

						case 1:
							//如果认证通过，切换身份模式
							if (MyApplication.is_dirver)
							{
								// Driver mode is on: finish this screen, open the tabBarHM_PMac
								// tab bar with these list filters, then clear the flag so the next
								// click goes the other way.
								params.put("transferParams", "navigation_02:u.Id={cacheId}[^]Trip_MessageList:1=1 order by gooff desc$autoScroll=1[^]Trip_mainmenu3: 1=1 order by n.createdate desc");
								new TargetManager().judge(context, "finish:[^]goto:tabBarHM_PMac,tabBarForm", params, null);
								MyApplication.is_dirver = false;
							} else {
								// Passenger mode: open the driver tab bar after a login check,
								// then set the flag.
								params.put("transferParams", "Trip_MessageList:1=1 order by gooff desc$autoScroll=1");
								new TargetManager().judge(context, "isNeedLogin:1[^]finish:[^]goto:Trip_DriverDownBarMac,tabBarForm", params, null);
								MyApplication.is_dirver = true;
							}
							break;
						case 2:
							// State 2 only relabels the button; no navigation happens.
							tv_button.setText("认证");
							break;
					}

				}else {

					if(!TextUtils.isEmpty(driverState)) {
						Map<String, String> params = new HashedMap();
						// Same three branches as above, keyed on the cached value instead of the
						// displayed record.
						switch (driverState) {

							case "0"://车辆认证
								//  如果没有认证车主
								new TargetManager().judge(context, "isNeedLogin:1[^]goto:Trip_mycardet,freeForm", params, null);
								break;

							case "1":

								//如果认证通过，切换身份模式
								if (MyApplication.is_dirver)
								{
									params.put("transferParams", "navigation_02:u.Id={cacheId}[^]Trip_MessageList:1=1 order by gooff desc$autoScroll=1[^]Trip_mainmenu3: 1=1 order by n.createdate desc");
									new TargetManager().judge(context, "finish:[^]goto:tabBarHM_PMac,tabBarForm", params, null);
									MyApplication.is_dirver = false;
								} else {
									params.put("transferParams", "Trip_MessageList:1=1 order by gooff desc$autoScroll=1");
									new TargetManager().judge(context, "isNeedLogin:1[^]finish:[^]goto:Trip_DriverDownBarMac,tabBarForm", params, null);
									MyApplication.is_dirver = true;
								}
								break;
							case "2":
								tv_button.setText("认证");
								break;
						}
					}
				}
			}
		});

		parentLayout.addView(view);

	}


	protected void modifyView() {

	}


	@Override
	protected void autoScroll() {
		super.autoScroll();
	}

	/**
	 * 重写，按认证状态刷新左侧按钮文字
	 */
	@Override
	protected void RefreshLeftForm() {
		if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
			switch (fieldsValueForDisplay.get(0).GetFieldValue("is_driver")) {//车辆认证

				case "0": //车辆认证
					tv_button.setText("认证");
					break;
				case "1":
					// The label names the mode a click will switch to: 乘客 while in driver mode, 车主
					// otherwise.
					tv_button.setText(MyApplication.is_dirver?"乘客":"车主");
					break;
				case "2":
					tv_button.setText("认证");
					break;
			}
		}else {
			// With nothing displayed, the label comes from the asynchronous User download instead.
			getUser();
		}

	}

	public void getUser()
	{
		new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> svdfValues,
										 String tableName) {
				// Responses for any other table are ignored.
				if(tableName.equals("User")){
					if (svdfValues != null && svdfValues.size() > 0)
					{
						// Cached so the click handler can still act when no list records are
						// shown.
						driverState=svdfValues.get(0).GetFieldValue("is_dirver");
						if(!TextUtils.isEmpty(driverState))
						{


							switch (driverState) {
								case "0"://车辆认证
									tv_button.setText("认证");
									break;
								case "1":
									tv_button.setText(MyApplication.is_dirver?"乘客":"车主");
									break;
								case "2":
									tv_button.setText("认证");
									break;
							}
						}
					}

				}
			}
		}).downloadStart("User", "Id="+MyApp.getUserID(), "User");
	}
}
