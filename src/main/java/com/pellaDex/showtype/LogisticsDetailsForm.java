/*
 * Shows shipment tracking details for a carrier code and tracking number read from the shared
 * MyApplication.cacheValue map. setForm loads both keys, inflates the layout into matrix, then
 * starts a one-time request tagged "11". The reply arrives in downloadResponse, which fills the
 * state, carrier and number fields and lists the trace entries in reverse of the reply's order.
 * toStateLabel turns the numeric state into the shown text and turns the state field red for any
 * state it does not know.
 */
package com.pellaDex.showtype;

import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonia.base.bean.LogisticsData;
import com.pellaDex.adapter.NodeProgressAdapter;
import com.pellaDex.interfaces.DownLoadDataIF2_0;
import com.pellaDex.net.asynchttp.BaseAsyncHttp;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsDetailsForm extends ParentForm implements DownLoadDataIF2_0{
	private LinearLayout logisticsView;
	private TextView stateText;//运输状态（2在途，3签收）
	private TextView companyText;//物流公司代码
	private TextView numberText;//物流单号
	private ListView traceList;//信息列表
	private String expCode;
	private String expNo;
	MyApplication application ;
	@Override
	protected void setForm(){
		application =(MyApplication) context.getApplicationContext();
		expCode=MyApplication.cacheValue.get("expcode");
		expNo=MyApplication.cacheValue.get("expno");
		initViews();
		// The request starts only after initViews, because downloadResponse writes into the views
		// that initViews assigns.
		queryLogisticsTrack();
	}
	
	private void initViews() {
		logisticsView = (LinearLayout) LayoutInflaterUtils.actView(context, R.layout.show_type_logistics_details);
		stateText = (TextView) logisticsView.findViewById(R.id.logisticsState);
		companyText = (TextView) logisticsView.findViewById(R.id.company);
		numberText = (TextView) logisticsView.findViewById(R.id.number);
		traceList = (ListView) logisticsView.findViewById(R.id.lv);
		matrix.addView(logisticsView);
	}
	private void queryLogisticsTrack() {
		mDownloadFromServerThird = new DownloadFromServerThird(context,this);
		mDownloadFromServerThird.downloadKdniaoTrackQuery(expCode, expNo,"11", BaseAsyncHttp.ONLY_ONE_TIME);
	}
	
	/**
	 * 所有数据的处理都在这里
	 */
	@Override
	public void downloadResponse(String result,String flag) {
		try {
			// "11" is the flag passed with the request in queryLogisticsTrack, so only that reply is
			// parsed here.
			if(flag=="11"){
				List<LogisticsData> list = new ArrayList<LogisticsData>();
				JSONObject object = new JSONObject(result);
				// The casts assume State, LogisticCode and ShipperCode are JSON strings. A missing
				// key or another type throws, and the catch below only logs it, so the views keep
				// their earlier text.
				String state = (String)object.get("State");
				String logisticCode = (String)object.get("LogisticCode");
				String shipperCode = (String)object.get("ShipperCode");
				state = toStateLabel(state);
				stateText.setText(state);
				numberText.setText(logisticCode);
				companyText.setText(shipperCode);
				JSONArray array = object.getJSONArray("Traces");
				// With no Traces entries the list view keeps whatever adapter it had, though the
				// header fields above are still updated.
				if(array.length()==0){
				}else {
					for(int i=0;i<array.length();i++){
						LogisticsData data = new LogisticsData();
						data.setContent(array.getJSONObject(i).getString("AcceptStation"));
						data.setTime(array.getJSONObject(i).getString("AcceptTime"));
						list.add(data);
					}
					// Reversing puts the last trace of the reply first; for example, traces [A, B,
					// C] are shown as C, B, A.
					Collections.reverse(list);
					NodeProgressAdapter adapter = new NodeProgressAdapter(context, list);
					traceList.setAdapter(adapter);
				}
			} 
		} catch (Exception e) {
			Log.e("LogisticsDetailsForm", "Failed to parse tracking query reply", e);
		}
	}
	/**
	 * Maps "2" to the in-transit label and "3" to the signed-for label. Any other value, including
	 * an empty string, gives the not-found message and sets stateText red. A null content throws,
	 * and the caller's catch logs it.
	 */
	private String toStateLabel(String content) {
		String stateLabel = "";
		if(content.equals("2")){
			stateLabel ="途中";
		}else if(content.equals("3")){
			stateLabel="已签收";
		}else {
			stateText.setTextColor(Color.parseColor("#ff0000"));
			stateLabel="暂未查到相关信息!";
		}
		return stateLabel;
	}
}
