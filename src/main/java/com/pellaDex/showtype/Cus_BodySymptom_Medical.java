/*
 * Shows a two-list screen: a side list of body parts loaded from the server and a main list of
 * symptoms for the chosen part. Tapping a symptom passes a filter on its id to TargetManager,
 * which opens the doctor list. initViews wires both click listeners, takes a preselected body id
 * from MyApplication.cacheValue and clears it, then calls getData. getData fills bodyList, marks
 * one part as chosen and calls getSymptomData, which reloads symptomList for the current bodyID.
 * bodyID, bodyList and symptomList are shared by the download callbacks, the click listeners and
 * both adapters.
 */
package com.pellaDex.showtype;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.BodySymptomBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.CircleImageView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_BodySymptom_Medical extends ParentForm {

	// part1: 内层变量声明

	private View mainView;

	private RelativeLayout topBar;
	// 侧边栏列表
	private ListView menuList;
	// 主界面列表
	private ListView homeList;

	private BitmapShowUtils bitmapUtils;
	private BodyAdapter bodyAdapter;
	private SymptomAdapter symptomAdapter;
	private List<BodySymptomBean> bodyList = new ArrayList<BodySymptomBean>();
	private List<BodySymptomBean> symptomList = new ArrayList<BodySymptomBean>();
	// 人体部位id
	private String bodyID = "";
	/**
	 * Index of the preselected part in bodyList, used to scroll menuList to it; stays 0 when no
	 * downloaded id matches bodyID.
	 */
	private int posi = 0;

	@Override
	protected void setForm() {

		initViews();
		// initViews runs first so that mainView exists before it is added to matrix.
		matrix.addView(mainView);

	}
	@SuppressWarnings("unchecked")
	private void initViews() {

		bitmapUtils = new BitmapShowUtils(context);
		mainView = LayoutInflaterUtils.actView(context,
				R.layout.main_classify);
		topBar = (RelativeLayout) mainView.findViewById(R.id.rl_topBar);
		topBar.setVisibility(View.GONE);

		menuList = (ListView) mainView.findViewById(R.id.lv_menu);
		homeList = (ListView) mainView.findViewById(R.id.lv_home);

		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				BodySymptomBean bean = bodyList.get(position);
				// Tapping the part that is already chosen returns early, so the same symptoms are
				// not downloaded again.
				if(bean.isChoose()){
					return;
				}
				// All flags are cleared so that only one part is marked; BodyAdapter picks the on
				// or off image from this flag.
				for(int i=0;i<bodyList.size();i++){
					bodyList.get(i).setChoose(false);
				}
				bodyList.get(position).setChoose(true);
				bodyID = bodyList.get(position).getBodyID();
				if (bodyAdapter!=null){
					bodyAdapter.notifyDataSetChanged();
				}

				// Reloads the symptom list using the bodyID just set.
				getSymptomData();
			}
		});

		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The filter matches the symptom id anywhere in the field, e.g. id 12 gives
				// "Medical_getDoctorData:m.sympton like '%12%'".
				Map<String, String> matchedSkipIdParams = new HashedMap();
				matchedSkipIdParams.put("transferParams",
						"Medical_getDoctorData:m.sympton like '%"+symptomList.get(position).getSymptomID()+"%'");
				TargetManager targetManager = new TargetManager();
				targetManager.judge(context, "goto:Medical_getDoctorData,listForm", matchedSkipIdParams, null);
			}
		});

		// 读取并清空缓存中预选的部位id
		bodyID = MyApplication.cacheValue.get("bodyid");
		// The cached id is emptied so a later opening of this screen does not reuse the same
		// preselection.
		MyApplication.cacheValue.put("bodyid", "");
		getData();
	}

	public void getData(){
		new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> results,
										 String parentCol) {
				// Responses for any other collection name are ignored.
				if (parentCol.equals("Medical_Body")){
					if(results != null && results.size() > 0){
						int i=0;
						for(SaveDatafieldsValue datas : results){
							String name = datas.GetFieldValue("Name");
							String id = datas.GetFieldValue("Id");
							String img1 = datas.GetFieldValue("image_on");
							String img2 = datas.GetFieldValue("image_un");

							BodySymptomBean bean = new BodySymptomBean();
							bean.setBodyID(id);
							bean.setBodyImg_on(img1);
							bean.setBodyImg_un(img2);
							bean.setBodyName(name);
							// Example with bodyID "7" and ids 3 then 7: id 3 at i=0 is chosen by
							// the i==0 branch below; id 7 at i=1 matches, so posi becomes 1, it is
							// chosen and item 0 is unmarked, leaving only id 7 chosen.
							if(!TextUtils.isEmpty(bodyID) && bodyID.equals(id)){
								posi = i;
								bean.setChoose(true);
								if(!bodyList.isEmpty()){
									bodyList.get(0).setChoose(false);
								}
							}
							if(i==0){
								bean.setChoose(true);
								// With no preselection, the first part's id becomes bodyID, so the
								// symptom request below has a body to filter on.
								if(TextUtils.isEmpty(bodyID)){
									bodyID = id;
								}
							}
							bodyList.add(bean);
							i++;
						}

						bodyAdapter = new BodyAdapter();
						menuList.setAdapter(bodyAdapter);
						menuList.setSelection(posi);
						// The symptom request waits until the body list has arrived, because it
						// needs bodyID.
						getSymptomData();
					}
				}
			}
		}).downloadStart("Medical_Body", "", "Medical_Body");
	}


	public void getSymptomData(){
		new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> results,
										 String parentCol) {
				if (parentCol.equals("Medical_illness")){
					// Old symptoms are cleared and the list refreshed before parsing, so an empty
					// result shows an empty list instead of the previous part's symptoms.
					symptomList.clear();
					if (symptomAdapter != null){
						symptomAdapter.notifyDataSetChanged();
					}
					if(results != null && results.size() > 0){
						for(SaveDatafieldsValue datas : results){
							String name = datas.GetFieldValue("Name");
							String id = datas.GetFieldValue("Id");


							BodySymptomBean bean = new BodySymptomBean();
							bean.setSymptomID(id);
							bean.setSymptomName(name);
							symptomList.add(bean);
						}

						symptomAdapter = new SymptomAdapter();
						homeList.setAdapter(symptomAdapter);
					}

				}
			}
		}).downloadStart("Medical_illness", "body="+bodyID, "Medical_illness");

	}


	/**
	 * Rows of the side list, one per entry in bodyList, each showing an icon and a name.
	 */
	public class BodyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bodyList.size();
		}

		@Override
		public Object getItem(int position) {
			return bodyList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			// A row is inflated only when there is no recycled view; the ViewHold tag keeps its
			// child views, so findViewById is not repeated.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.jalrolia_main_classify, null);
				viewHold = new ViewHold();
				viewHold.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
				viewHold.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHold);
			}else{
				viewHold = (ViewHold) convertView.getTag();
			}
			BodySymptomBean bean = (BodySymptomBean) getItem(position);
			boolean isChoose = bean.isChoose();
			// Chosen parts show the image_on URL and the other parts show image_un.
			if(isChoose){
				bitmapUtils.showImageLoaderBitmap(bean.getBodyImg_on(),viewHold.iv_icon);
			}else{
				bitmapUtils.showImageLoaderBitmap(bean.getBodyImg_un(),viewHold.iv_icon);
			}
			viewHold.name.setText(bean.getBodyName());
			return convertView;
		}

		public class ViewHold{
			public ImageView iv_icon;
			public TextView name;
		}
	}

	/**
	 * Rows of the main list; getView builds a new padded TextView for each row and does not reuse
	 * convertView.
	 */
	public class SymptomAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return symptomList.size();
		}

		@Override
		public Object getItem(int position) {
			return symptomList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BodySymptomBean bean = (BodySymptomBean) getItem(position);
			TextView tv = new TextView(context);
			tv.setPadding(20, 20, 20, 20);
			tv.setText(bean.getSymptomName());
			return tv;
		}
	}

}
