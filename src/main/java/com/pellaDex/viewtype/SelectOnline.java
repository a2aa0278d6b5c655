/*
 * Builds a form field whose choices come from a server lookup rather than a local table. In
 * editable mode the user types, and a debounced TextWatcher sends the text to the lookup endpoint.
 * fillSpinner rebuilds a drop-down from the reply, and picking an entry writes its value to the
 * submit data and the application cache. In read-only mode, createView instead sends one lookup
 * per stored display row using that row's field value, and each reply sets the label text. The
 * items list always starts with a placeholder at index 0, which the selection listener skips.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.net.asynchttp.BaseAsyncHttp;
import com.pellaDex.net.results.HttpResultAnalysisUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 在线的选择控件
 * 
* @ClassName: SelectOnline   
* @Description: <br><b>select动作(以直连取值的方式取得)</b><br>
* <b>UAN(用法)：</b><br>
* 	1、android_chn_view 字段类型选择：Type  <br>
*  	2、android_chn_view 字段选择：allpage<br>
*  	3、android_chn_view 字段选择：action<br>
*  	4、android_chn_view 字段选择：editable 1（1：可编辑；其它：不可编辑；）<br>
*  	5、android_chn_column 字段选择：dataSource (这里放sql语句或者网络地址)<br>
*  	6、android_chn_column 字段选择：datareplacer<br>
*  	网络数据取值请将链接立即填写在dataSource中<br>
 */
public class SelectOnline extends CopView{
	private Spinner spinner;
	protected View view;
	//本地数据源地址或者sql
	private String dataSource;
	//数据结果集合
	private List<SelectOnItem> items=new ArrayList<SelectOnline.SelectOnItem>();
	private ImageView clearView;
	private EditText editText;
	private LinearLayout textLayout;
	private LinearLayout editLayout;
	private TextView textView;
	/**
	 * Overwritten on each pass of fillSpinner. After the loop, itemName holds the last row's name,
	 * and read-only mode displays that name.
	 */
	private String itemValue;
	private String itemName;
	
	/**
	 * Set once in createView. It decides whether replies feed the drop-down or the label, and
	 * whether the debounced search runs at all.
	 */
	private boolean editable;
	//选中下拉项时回填文本，不触发搜索
	private boolean settingChoice;
	private SelectOnAdapter spinnerAdapter;
	
	private String baseUrl;
	/**
	 * Sent as searchType: "1" for a typed keyword search in editable mode, "3" for resolving
	 * stored values in read-only mode.
	 */
	String searchType;//搜索类型

	
	@Override
	public View createView(Context context, final DefineFields df,
			RelativeLayout relativeLayout, Map<String, Object> map) {

		init(context, relativeLayout, df, map);	
		
		/**android_chn_view字段选择：editable*/
		String editableStr = (String) map.get("editable");
		
		//idAndFormName为串联的字段以及窗体标识 ，防止下拉选一样
		String idAndFormName = formName+showType;
		// Display rows are keyed by form name joined with showType, so the same field on different
		// forms gets its own rows.
		fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(idAndFormName);
		baseUrl = "http://"+MyApplication.mOaSystemSettingBean.getServerAddress()+":"+MyApplication.mOaSystemSettingBean.getDataPort()+"/";
		
		view = LayoutInflaterUtils.actView(context, R.layout.selectonline);
		//TextView布局
		textLayout=(LinearLayout)view.findViewById(R.id.textviewll);
		//可编辑EditText布局
		editLayout=(LinearLayout)view.findViewById(R.id.edtitextll);
		//不可编辑TextView
		textView=(TextView)view.findViewById(R.id.tv_selectonline);
		//创建copview
		createCopView();
		
	    dataSource = df.getDataSource();
		//初始化控件
		editText=(EditText)view.findViewById(R.id.edittext);
		spinner=(Spinner)view.findViewById(R.id.spinner);
		clearView=(ImageView)view.findViewById(R.id.tv_clean);

		//字段可编辑
		if (TextUtils.equals(editableStr, "1")) {
			textLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			editable = true;
			searchType="1";
		}else {
		//字段不可编辑
			textLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			
			editable = false;
			searchType="3";
			// One request is sent per stored row. Replies arrive asynchronously and each one
			// rewrites the label, so the last reply to arrive decides what is shown.
			for (SaveDatafieldsValue value : fieldsValueForDisplay) {

				String itemValue = value.GetFieldValue(df.getName());
				//按字段值去服务器获取显示内容
				downloadStart(dataSource,itemValue,searchType);

			}

		}
		editText.setHint("请输入"+df.getTitle());
		spinner.setSelection(0,true);	
		spinner.performClick();
		//监听输入框的变化，根据变化内容改变下拉框内容
		editText.addTextChangedListener(new TextWatcher() {
			// 文本改变之前监听
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			//正在改变监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			//改变之后的监听事件
			@Override
			public void afterTextChanged(Editable s) {
				spinner.setSelection(0,true);	

				// settingChoice is true only while the selection listener puts the chosen name
				// into the box. Returning here keeps that programmatic text from starting a new
				// search.
				if (settingChoice) {
					handler.removeCallbacks(runnable);
					return;
				}

				if (editText.getText().toString().length()>0) {
					clearView.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.VISIBLE);

					//handler延时问题
					if (this.runnable != null) {
						// Debounce: each keystroke cancels the pending search and schedules a
						// fresh one. Typing "abc" quickly therefore sends a single request with
						// "abc", 800 ms after the last key.
						handler.removeCallbacks(runnable);
					}
					if (!TextUtils.isEmpty(editText.getText())) {
						//延时800ms操作，保证数据准确
						handler.postDelayed(runnable, 800);  
					}
					
				}else {
					clearView.setVisibility(View.GONE);
					spinner.setVisibility(View.GONE);
					// Empty text drops the current choices. The adapter holds this same list, so
					// it sees the clear on its next redraw.
					items.clear();
				}
			}
			
			// The handler and runnable belong to this watcher and are created with it on the
			// thread running createView, so the delayed search runs on that thread's looper.
			private Handler handler = new Handler();
			private Runnable runnable = new Runnable() {
		                	
				@Override
				public void run() {
				 if (editable) {
					 	//根据输入框内容，显示下拉框内容
						downloadStart(dataSource,editText.getText().toString(),searchType);
					}
				}
			};
		});
		
		
		//点击清除的监听事件
		clearView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Clearing the text triggers the watcher's empty branch, which also empties items.
				// The submit value and the cache entry keep their previous values.
				editText.setText(null);
				clearView.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);

			}
		});
		
		//下拉框选项点击的监听事件
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Position 0 is the "请选择" placeholder added by fillSpinner, so it never becomes
				// the field value.
				if (position!=0) {
					//编辑框中显示数据
					settingChoice = true;
					// setText calls the watcher synchronously, so raising settingChoice just
					// before it and lowering it just after is enough to suppress a search.
					editText.setText(items.get(position).getName());
					settingChoice = false;
					//编辑框中的数据 value 保存到数据库中 。
					mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(items.get(position).getValue().toString()));

					//添加缓存
					mMyApplication.cacheValue.put(df.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(items.get(position).getValue().toString()));
					//清除按钮打开
					clearView.setVisibility(View.VISIBLE);
					//结束下拉框输出
					spinner.setVisibility(View.GONE);
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//把inflate出来的view设置进去
		copViewLL.addView(view);
		initSaveSubmitData(view, copViewLL, false, "", "",this);
		setView(copViewLL, this);
		return copViewLL;

	}

	/**
	 * Sends a GET to getdatareplacer3.aspx with the company and user ids, the data source as
	 * replacerName, the keyword or stored value as replacervalue, and the search type. A
	 * successful reply is parsed into rows and passed to fillSpinner; a failed one only shows a
	 * toast and leaves items unchanged.
	 */
	public void downloadStart(String replacerName,String replacerValue, String searchTypeValue) {

		try {
		    RequestParams params = new RequestParams();
			params.put("company_Id",mMyApplication.getCompanyId());
			params.put("userid",mMyApplication.getUserID());
			params.put("replacerName",replacerName);//数据源
			params.put("replacervalue", replacerValue);//查询关键字
			params.put("searchType", searchTypeValue);//查询类型 
			
			LogUtils.logE("数据获取链接", baseUrl+"getdatareplacer3.aspx?"+params.toString());
			new BaseAsyncHttp().asyncGet(baseUrl+"getdatareplacer3.aspx?",params,new TextHttpResponseHandler() {
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					List<SaveDatafieldsValue> valueList = new HttpResultAnalysisUtils().analysis1(responseString);
					fillSpinner(valueList);
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					ToastUtils.shortShow(context, "配置出错了，问问大神吧");
					LogUtils.logE("9527", "配置出错了，问问大神吧");
					List<SaveDatafieldsValue>	dataList= new ArrayList<SaveDatafieldsValue>();
				}
			});
		} catch (Exception e) {
			// Errors while building or sending the request are only printed; neither the choices
			// nor the label change.
			e.printStackTrace();
		} finally {
			
		}
	}
	/**
	 * 填充选择选项<br>
	 * 
	* @param dataList
	 */
	private void fillSpinner(List<SaveDatafieldsValue> dataList) {

		// The list is rebuilt on every reply, so choices from an earlier search don't linger.
		items.clear();
		
		spinner.performClick();
		SelectOnItem itemFirst = new SelectOnItem();
		itemFirst.setName("请选择");
		itemFirst.setValue("0");
		// The placeholder, with value "0", sits at index 0, so server rows start at position 1.
		// With two rows returned, the list has three entries.
		items.add(0, itemFirst);
		
		for (SaveDatafieldsValue saveDatafieldsValue : dataList) {
			SelectOnItem itemOn = new SelectOnItem();
			// Each reply row is read through its "value" and "name" fields, which become the
			// submitted value and the shown label.
			itemValue=saveDatafieldsValue.GetFieldValue("value");
			itemName = saveDatafieldsValue.GetFieldValue("name");
			
			itemOn.setValue(itemValue);
			itemOn.setName(itemName);
			items.add(itemOn);
		}
		
		if (editable) {
			//可编辑，下拉选择
			spinnerAdapter = new SelectOnAdapter(items);
			spinner.setAdapter(spinnerAdapter);
			spinnerAdapter.updateListView();
		}else {
			//不可编辑，显示内容
			textView.setText(itemName);

		}
		
	}
	/**
	 * 
	* @ClassName: SelectOnAdapter   
	* @Description: 下拉框适配器
	 */
	public class SelectOnAdapter extends BaseAdapter {
		/**
		 * This is the same list object as the outer items, so changes to items appear here after
		 * notifyDataSetChanged.
		 */
		private List<SelectOnItem> items;

		public SelectOnAdapter( List<SelectOnItem> items) {

			this.items = items;
		}
		public void updateListView() {  
			notifyDataSetChanged();  
		} 
		@Override
		public int getCount() {
			return items.size();
		}
		
		
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused through the ViewHolder tag; only the two texts are
			// reset for each position.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView =  LayoutInflater.from(context).inflate(R.layout.selectonline_item, null);
				holder = new ViewHolder();
				holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.valueView.setText(items.get(position).getValue());
			holder.nameView.setText(items.get(position).getName());
			Log.e("9527", "选择的数据："+items.get(position).getName());
			return convertView;
		}
		class ViewHolder {
			TextView valueView, nameView;

		}
	
	}
	/**
	 * Plain name/value pair: the value is what gets submitted, the name is what the user sees.
	 */
	class SelectOnItem {
		String value;
		String name;
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}

}
