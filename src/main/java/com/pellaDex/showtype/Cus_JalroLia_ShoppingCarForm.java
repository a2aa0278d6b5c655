/*
 * Shows the user's shopping cart grouped by shop. It downloads the cart rows, builds one order
 * bean per distinct shop ID with that shop's services, item count and total, and binds them
 * through a shop-level adapter whose rows each hold a nested service adapter. Quantity changes,
 * single-service deletes, per-shop deletes and clear-all are sent through UploadToServer.
 * uploadResponse then applies the matching local change, choosing it by the flag string given to
 * uploadStart. Click handlers write selectedPosition, newQuantity and selectedShopIndex before an
 * upload, and uploadResponse reads them back, so these fields link each request to its reply.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.JalroLia_OrderBean;
import com.jalroLia.ScreenShopBean;
import com.jalroLia.ServiceBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollListView;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds the cart view to the parent form's matrix container and receives the replies of its own
 * uploads as the UploadDataIf callback.
 */
public class Cus_JalroLia_ShoppingCarForm extends ParentForm implements
		UploadDataIf {
	
	MyApplication app;
	private View rootView;
	/**返回**/
	private ImageView backImage;
	   /**清空**/
	private  TextView clearAllText;
	/**listview**/
	private ListView listView;	
	/**主适配器**/
	private MainServiceItemAdapter mainAdapter;
	/**子适配器**/
	private ShoppingCarServiceItemAdapter serviceAdapter;
	 /**element工具类**/
	private TargetManager targetManager;
	/**去首页**/
	private RelativeLayout goHomeLayout;
	/**提示信息**/
	private RelativeLayout tipsLayout;
	private UploadToServer uploadServer;
	private BitmapShowUtils bitmapShower;
	
	/**
	 * serviceBeans is the flat list of every cart row from the last download, and orderBeans holds
	 * one entry per shop with that shop's services. The shop adapter reads orderBeans directly, so
	 * any edit to it must be followed by notifyDataSetChanged.
	 */
	List<ServiceBean> serviceBeans = new ArrayList<ServiceBean>();
	List<JalroLia_OrderBean> orderBeans = new ArrayList<JalroLia_OrderBean>();
	/**选中的位置**/
	private String selectedPosition = "";
	/**新的数量**/
	private int newQuantity = 0;
	/**选中的门店index**/
	private int selectedShopIndex = 0;
	/**已选中的购物车ID**/
	private String selectedCarIds = "";
	@Override
	protected void setForm() {
		// The manager, uploader, application and image loader are created before initViews because
		// its click handlers and the first loadCarData use them.
		targetManager=new TargetManager();
		uploadServer=new UploadToServer(context, this);
		app=(MyApplication)context.getApplicationContext();
		bitmapShower=new BitmapShowUtils(context);
		initViews();
		// rootView is only inflated inside initViews, so the view must be built before it is added
		// to the container.
		matrix.addView(rootView);
	}
	/**
	 * 初始化组建
	 */
	private void initViews() {		
		rootView=LayoutInflaterUtils.actView(context, R.layout.jalrolia_shoppingcar);
		backImage=(ImageView)rootView.findViewById(R.id.backImg);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).finish();
				// After finishing the host activity, drops the last entry of MyApp.DeleteActivity.
				MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size()-1);
			}
		});
		clearAllText=(TextView)rootView.findViewById(R.id.tv_clearAll);
		clearAllText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmClearAll();
			}
		});
		listView=(ListView)rootView.findViewById(R.id.listview);
		goHomeLayout=(RelativeLayout)rootView.findViewById(R.id.rl_gohome);
		goHomeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {  
				HashMap<String, Object> paramsMap=new HashMap<String, Object>();
				// Navigation goes through TargetManager.judge with this target string and an empty
				// parameter map.
				targetManager.judge(context, "homepage:Service_mainMac,tabBarForm,0", paramsMap, null);
			}
		});
		tipsLayout=(RelativeLayout)rootView.findViewById(R.id.rl_tips);
		// The first cart fetch starts as soon as the views exist. onResume below fetches again
		// each time the host resumes.
		loadCarData();
	}   
	@Override
	public void onResume() {
		super.onResume();
		loadCarData();	
	}
 
	/**
	 * 确认清空
	 */
	private void confirmClearAll() {
		new AlertDialog.Builder(context)
		            .setMessage("您确定要删除本购物车内所有项目吗？")
				    .setNegativeButton("取消", null)
				    .setPositiveButton("确定", new ButtonClickListener()).create().show();
	}
	/**
	 * Sends one delete request keyed only by the current user's ID. The reply carries the flag
	 * "deleteAll", which uploadResponse uses to clear the whole list.
	 */
	class ButtonClickListener implements android.content.DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String[] keyString={"uId"};
			String[] valueString={app.getUserID()};				
			List<String>keys=Arrays.asList(keyString);
			List<String>values=Arrays.asList(valueString);				
			uploadServer.uploadStart("DeleteServiceMidForm", "Id", "", "newForm", 
					keys, values, "deleteAll", "数据删除中...", Const.ONLY_ONE_TIME);
		}	
	}
	/**
	 * 获取购物车的数据
	 */
	private void loadCarData() {	
		
		// The callback ignores any reply whose load flag differs from formName, which is also the
		// flag passed to downloadStart below.
		DownloadFromServerThird downloadServer = new DownloadFromServerThird(
				context, new DownloadDataIf() {				
					@Override
					public void downloadResponse(List<SaveDatafieldsValue> list,
							String loadFlag) {
						
						if (loadFlag.equals(formName)) {							
							if(list!=null&&list.size()>0){								
								tipsLayout.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								// The raw rows are cached in the static display map under formName
								// plus showType before they are turned into beans.
								String key = formName + showType;
								MyApplication.fieldsValueForDisplayMap.put(key,
										(ArrayList<SaveDatafieldsValue>) list);
								// Both lists are emptied before the rebuild so that a reload, for
								// example from onResume, does not append duplicates.
								if(serviceBeans.size()>0){
									serviceBeans.clear();
								}
								if(orderBeans.size()>0){
									orderBeans.clear();
								}
								// shopMap works as a set of shop IDs already seen, and its values
								// are unused. Shops enter orderBeans in the order they first
								// appear, and each shop's name comes from its first row.
								HashMap<String,Object> shopMap=new HashMap<String, Object>();
								/**遍历**/
								for (int i = 0; i < list.size(); i++) {
									ServiceBean serviceBean=new ServiceBean();
									String shopIDS=list.get(i).GetFieldValue("shopID");
									String shoppingCarIDS=list.get(i).GetFieldValue("Id");
									String serverImage=list.get(i).GetFieldValue("ServiceImage");
									String serviceName=list.get(i).GetFieldValue("ServiceName");
									String servicePrice=list.get(i).GetFieldValue("NowPrice");
									String serviceCount=list.get(i).GetFieldValue("buyCount");
									String serviceid=list.get(i).GetFieldValue("ServiceID");
									String serviceUnit=list.get(i).GetFieldValue("unit");
									// The shop ID is stored as orderID because the grouping loop
									// below matches services to shops through getOrderID.
									serviceBean.setOrderID(shopIDS);
									serviceBean.setServeImage(serverImage);
									serviceBean.setId(serviceid);
									serviceBean.setName(serviceName );
									serviceBean.setNowPrice(servicePrice);
									serviceBean.setBuyCount(serviceCount);
									serviceBean.setUnit(serviceUnit);
									serviceBean.setShop_id(shopIDS);
									serviceBean.setShoppingCarID(shoppingCarIDS);
									serviceBeans.add(serviceBean);
									if(!shopMap.containsKey(shopIDS)){									
										JalroLia_OrderBean orderBean=new JalroLia_OrderBean();
										shopMap.put(shopIDS, "");
										orderBean.setShopName(list.get(i).GetFieldValue("shopName"));
										orderBean.setShopID(shopIDS);
										orderBeans.add(orderBean);
									}
									
								}
								
								// For each shop, every service is scanned and matching ones are
								// attached, with their counts and fees summed. For example, rows
								// with buyCount 2 at NowPrice 15.5 and buyCount 1 at NowPrice 10
								// give orderNum 3 and orderFee 41.0, stored as "3" and "41.0". A
								// non-numeric buyCount or price throws NumberFormatException.
								for (int i = 0; i < orderBeans.size(); i++) {
									List<ServiceBean> serviceListsBeans = new ArrayList<ServiceBean>();
									Double orderFee = 0.0;
									int orderNum=0;
									for (int k = 0; k < serviceBeans.size(); k++) {
										if (serviceBeans.get(k).getOrderID().equals(orderBeans.get(i).getShopID())) {
											serviceListsBeans.add(serviceBeans.get(k));			
											orderNum += Integer.parseInt(serviceBeans.get(k).getBuyCount());
											orderFee += (Integer.parseInt(serviceBeans.get(k).getBuyCount()) *Double.parseDouble(serviceBeans.get(k).getNowPrice()));
										}
									}
									orderBeans.get(i).setServiceList(serviceListsBeans);							
									orderBeans.get(i).setAllCount(orderNum+"");
									orderBeans.get(i).setAmount_payable(""+orderFee);
								}							
								
								// A new shop adapter is set on every load. Nested service adapters
								// are created later inside its getView.
								mainAdapter = new MainServiceItemAdapter();
								listView.setAdapter(mainAdapter);
								mainAdapter.notifyDataSetChanged();
								
							}else{
								// A null or empty reply hides the list and shows the tips layout
								// instead.
								tipsLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}				
							
		
						}
					}
				});
		downloadServer.downloadStart(formName, tpCondition, tpOther, "", "",
				"", formName, Const.INPROGRESS);
	}
	
	@Override
	   public void uploadResponse(String response, String secondFormName) {
		   if(response.startsWith("success")){
			  if("deleteAll".equals(secondFormName)){
				  // Only orderBeans is emptied here. serviceBeans keeps its rows until the next
				  // load rebuilds it.
				  orderBeans.clear();
				  if(mainAdapter!=null){
					  mainAdapter.notifyDataSetChanged();
			
				  }
				  Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				  tipsLayout.setVisibility(View.VISIBLE);
				  listView.setVisibility(View.GONE);
			  }
			  if("deleteShopAll".equals(secondFormName)){
				  // Removes the shop at the index saved when its delete dialog was confirmed.
				  orderBeans.remove(selectedShopIndex);				 
				  mainAdapter.notifyDataSetChanged();
				  
			  }
			  // The quantity moved down by exactly one, so the shop total drops by one unit price.
			  // For example, a total of "41.0" with NowPrice "10" becomes "31.0".
			  if("reduce".equals(secondFormName)){
				  if(!TextUtils.isEmpty(selectedPosition)){
					  String[] str=selectedPosition.split(";");
					  orderBeans.get(Integer.parseInt(str[0])).getServiceList().get(Integer.parseInt(str[1])).setBuyCount(newQuantity+"");
					  /**减去的钱**/
					  Double v1=Double.parseDouble(orderBeans.get(Integer.parseInt(str[0])).getAmount_payable());
					  Double v2=Double.parseDouble(orderBeans.get(Integer.parseInt(str[0])).getServiceList().get(Integer.parseInt(str[1])).getNowPrice());
					  Double v3= v1-v2;
					  orderBeans.get(Integer.parseInt(str[0])).setAmount_payable(v3+"");
					  mainAdapter.notifyDataSetChanged();				
					 }
			  }
			  // Mirrors the reduce branch. A total of "31.0" with NowPrice "10" becomes "41.0",
			  // and the buyCount becomes newQuantity.
			  if("add".equals(secondFormName)){
				  if(!TextUtils.isEmpty(selectedPosition)){
					  String[] str=selectedPosition.split(";");
					  orderBeans.get(Integer.parseInt(str[0])).getServiceList().get(Integer.parseInt(str[1])).setBuyCount(newQuantity+"");
					  /**增加的钱**/
					  Double v1=Double.parseDouble(orderBeans.get(Integer.parseInt(str[0])).getAmount_payable());
					  Double v2=Double.parseDouble(orderBeans.get(Integer.parseInt(str[0])).getServiceList().get(Integer.parseInt(str[1])).getNowPrice());
					  Double v3= v1+v2;
					  orderBeans.get(Integer.parseInt(str[0])).setAmount_payable(v3+"");
					  mainAdapter.notifyDataSetChanged();
				
				 }
			  }
			   // Removes the service from its shop. If that leaves the shop empty, the shop is
			   // removed too, and when no shops remain the tips layout replaces the list.
			   if("deleteService".equals(secondFormName)){
				   if(!TextUtils.isEmpty(selectedPosition)){
					   String[] str=selectedPosition.split(";");
					   orderBeans.get(Integer.parseInt(str[0])).getServiceList().remove(Integer.parseInt(str[1]));
					   if(orderBeans.get(Integer.parseInt(str[0])).getServiceList().size()==0){
						   orderBeans.remove(Integer.parseInt(str[0]));
						   if(orderBeans.size()==0){
							   tipsLayout.setVisibility(View.VISIBLE);
							   listView.setVisibility(View.GONE);
						   }
					   }					  
					   mainAdapter.notifyDataSetChanged();
					 
				   }
			  }
		   }else{
			   if("deleteAll".equals(secondFormName)||"deleteShopAll".equals(secondFormName)){
				   Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
			   }
		   }
	   } 
	  
	/**
	 * 获取店铺的数据
	 * @param shopId（店铺的ID）
	 */
	private void openShop(String shopId) {
		// Downloads one shop record, copies fields from its first row into a ScreenShopBean,
		// serializes the bean with Gson and opens ShopDetailsActivity with the JSON in the extra
		// "json1". Replies flagged other than "Shop", or with no rows, open nothing.
		DownloadFromServerThird shopDownMethod = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse (List<SaveDatafieldsValue> list, String loadFlag) {
				/** 数据连接服务器完成 **/	
				if(loadFlag.equals("Shop")){
					if(list!=null&&list.size()>0){
						/** 绑定数据 **/
						ScreenShopBean shop = new ScreenShopBean();
						String shopName = list.get(0).GetFieldValue("Name");
						String region_id = list.get(0).GetFieldValue("Region_id");
						String logo = list.get(0).GetFieldValue("Logo");
						String shopID = list.get(0).GetFieldValue("Id");
						String description = list.get(0).GetFieldValue("Description");
						String mobile = list.get(0).GetFieldValue("Mobile");
						String refuseCount = list.get(0).GetFieldValue("refuseCount");
						String acceptCount = list.get(0).GetFieldValue("acceptCount");						
						String businessTime=list.get(0).GetFieldValue("businessTime");						
						String honesties=list.get(0).GetFieldValue("Honesties");						
						String businessLicense=list.get(0).GetFieldValue("businessLicense");						
						String approve=list.get(0).GetFieldValue("approve");						
						String oShopType=list.get(0).GetFieldValue("oShopType");				
						
						String tShopType=list.get(0).GetFieldValue("tShopType"); 						
						String appointment=list.get(0).GetFieldValue("appointment"); 						
						String minimumFee=list.get(0).GetFieldValue("minimumFee");	
						String distribution=list.get(0).GetFieldValue("distributionFee");	
						String extendFee=list.get(0).GetFieldValue("extendFee");
						String qq=list.get(0).GetFieldValue("qq");
						String priorityLevel=list.get(0).GetFieldValue("priorityLevel");
						
						shop.setBusinessEndTime(list.get(0).GetFieldValue("businessEndTime"));
						shop.setName(shopName);
						shop.setRegion_id(region_id);
						shop.setLogo(logo);
						shop.setId(shopID);
						shop.setDescription(description);
						shop.setMobile(mobile);
						shop.setRefuseCount(refuseCount);
						shop.setAcceptCount(acceptCount);
						shop.setBusinessTime(businessTime);
						shop.setApprove(approve);
						shop.setHonesties(honesties);
						shop.setBusinessLicense(businessLicense);
						shop.setoShopType(oShopType);
						shop.settShopType(tShopType);
						shop.setAppointment(appointment);
						shop.setMinimumFee(minimumFee);
						shop.setDistributionFee(distribution);
						shop.setExtendFee(extendFee);
						shop.setQq(qq);
						shop.setPriorityLevel(priorityLevel);
						// The TypeToken supplies the bean's Type so Gson serializes it as
						// ScreenShopBean.
						Type tp = new TypeToken<ScreenShopBean>(){}.getType();
						String json = new Gson().toJson(shop,tp);
			            context.startActivity(new Intent(context,ShopDetailsActivity.class).putExtra("json1", json));			   
					}
				}				
			
			}
		});
		
		// The filter is "Id =" followed by the shop ID, for example "Id =12". It is sent with the
		// flag "Shop" that the callback checks.
		C.key.condition = "Id =" +shopId;
		// 连接服务器开关
		shopDownMethod.downloadStart("Shop", C.key.condition, "Shop");
	}
	/**
	 * 收集选中的购物车ID
	 */
	private void collectCheckedIds(int index) {
		// Reset first so that IDs from an earlier checkout or another shop are not carried over.
		// If services with cart IDs 11 and 12 are checked, the result is "11,12,". If none are
		// checked it stays empty, which the checkout handlers treat as nothing selected.
		selectedCarIds="";
		for (int k = 0; k < orderBeans.get(index).getServiceList().size(); k++) {
			if(orderBeans.get(index).getServiceList().get(k).isCheck()){
				selectedCarIds+=orderBeans.get(index).getServiceList().get(k).getShoppingCarID()+",";		
				}
		}
		
	}
	
	/**
	 * 主适配器
	 * 
	 *
	 */
	public class MainServiceItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderBeans.size();
		}

		@Override
		public Object getItem(int i) {
			return orderBeans.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHold viewHold = null;
			// Recycled rows reuse the ViewHold stored in their tag, so findViewById runs only when
			// a row is first inflated.
			if (view == null) {
				view = View.inflate(context, R.layout.jalrolia_shoppingcar_item, null);
				viewHold = new ViewHold();			
				viewHold.shopName = (TextView) view.findViewById(R.id.shopName);
				viewHold.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
				viewHold.orderServiceList = (NoScrollListView) view.findViewById(R.id.orderServiceList);
				viewHold.tv_Free = (TextView) view.findViewById(R.id.tv_Free);
				viewHold.go_comit = (TextView) view.findViewById(R.id.go_comit);
				viewHold.shopBtn=(ImageView)view.findViewById(R.id.shopBtn);
				view.setTag(viewHold);
			} else {
				viewHold = (ViewHold) view.getTag();
			}
			// Every listener is attached again on each bind and captures this bind's order and
			// position, because a recycled row may now show a different shop.
			final JalroLia_OrderBean order=(JalroLia_OrderBean) getItem(position);
			viewHold.shopName.setText(order.getShopName());
			viewHold.tv_Free.setText(order.getAmount_payable()+"元");
			viewHold.shopName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openShop(order.getShopID());					
				}
			});
			viewHold.tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
		            .setMessage("您确定要删除吗？")
				    .setNegativeButton("取消", null)
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The position is saved only once the user confirms, so a cancelled
							// dialog leaves the earlier index in place.
							selectedShopIndex=position;
							String[] keyString={"uId","shopID"};
							String[] valueString={app.getUserID(),order.getShopID()};				
							List<String>keys=Arrays.asList(keyString);
							List<String>values=Arrays.asList(valueString);				
							uploadServer.uploadStart("DeleteServiceMidForm", "Id", "", "newForm", 
									keys, values, "deleteShopAll", "数据删除中...", Const.ONLY_ONE_TIME);
							
						}
					}).create().show();
				}
			});
		
			
			//结算(去确认)
			viewHold.go_comit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					// With IDs "11,12," the transferred filter becomes "AffirmOrderPage:s.Id in
					// (11,12)" once the last character is cut off.
					collectCheckedIds(position);
					Map<String,Object> paramMap=new HashMap<String, Object>();
					if(!TextUtils.isEmpty(selectedCarIds)){
						paramMap.put("transferParams", "AffirmOrderPage:s.Id in ("+selectedCarIds.substring(0, selectedCarIds.length()-1)+")");
						targetManager.judge(context, "goto:AffirmOrderPage,Cus_JalroLia_AffirmOrderForm", paramMap, null);	
					}else{
						Toast.makeText(context, "至少选择一个服务", Toast.LENGTH_LONG).show();
					}					
				}
			});
			//是否店铺的复选框
			if(order.isCheck()){
				viewHold.shopBtn.setBackgroundResource(R.drawable.btn_service_scope_selected);
			}else{
				viewHold.shopBtn.setBackgroundResource(R.drawable.btn_service_scope_unselected);
			}
			viewHold.shopBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggling the shop sets the same check state on all of its services, then
					// redraws so the nested lists show it.
					if(order.isCheck()){
						orderBeans.get(position).setCheck(false);
						for (int k = 0; k < orderBeans.get(position).getServiceList().size(); k++) {
							orderBeans.get(position).getServiceList().get(k).setCheck(false);
						}
						mainAdapter.notifyDataSetChanged();
						
					}else{
						orderBeans.get(position).setCheck(true);
						for (int k = 0; k < orderBeans.get(position).getServiceList().size(); k++) {
							orderBeans.get(position).getServiceList().get(k).setCheck(true);
						}
						mainAdapter.notifyDataSetChanged();
					}
				}
			});
			// A new nested adapter is made on each bind and given the shop's position so its
			// handlers can reach the shop in orderBeans by index.
			serviceAdapter = new ShoppingCarServiceItemAdapter(order.getServiceList(),position);
			viewHold.orderServiceList.setAdapter(serviceAdapter);
			// Tapping a service opens its detail page, passing the service Id in transferParams.
			viewHold.orderServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("transferParams", "ServiceDetailsPage:Id="+orderBeans.get(position).getServiceList().get(pos).getId());
					targetManager.judge(context, "goto:ServiceDetailsPage,Cus_ServiceDetailsForm",paramsMap, null);
				}
			});			
			
			return view;		
		}
		
		public class ViewHold {
			public TextView shopName;
			public TextView tv_delete;
			public NoScrollListView orderServiceList;
			public TextView tv_Free;
			/**是否选中店铺**/
			public ImageView shopBtn;
			/** 去结算 **/
			public TextView go_comit;		
		}
	}
	/**
	 * 子适配器
	 *
	 */
	public class ShoppingCarServiceItemAdapter extends BaseAdapter {
		private List<ServiceBean> services;
		/**
		 * 所属店铺在列表中的索引
		 */
		private int shopIndex=0;

		public ShoppingCarServiceItemAdapter(List<ServiceBean> services,int index) {
			super();
			this.services = services;
			this.shopIndex=index;
		}

		@Override
		public int getCount() {
			return services.size();
		}

		@Override
		public Object getItem(int i) {
			return services.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHold viewHold = null;
			if (view == null) {
				view = View.inflate(context, R.layout.jalrolia_shoppingcar_service_item, null);
				viewHold = new ViewHold();
				viewHold.serviceName = (TextView) view.findViewById(R.id.serviceName);
				viewHold.servicePrice = (TextView) view.findViewById(R.id.servicePrice);
				viewHold.serviceImage = (ImageView) view.findViewById(R.id.serviceImage);
				viewHold.serviceCount = (TextView) view.findViewById(R.id.serviceCount);
				viewHold.serviceBtn = (ImageView) view.findViewById(R.id.serviceBtn);
				viewHold.addBtn = (ImageView) view.findViewById(R.id.addBtn);
				viewHold.sureOrderLayout=(RelativeLayout)view.findViewById(R.id.sureoder);
				viewHold.reduceBtn = (ImageView) view.findViewById(R.id.reduceBtn);
				viewHold.goOrderButton = (Button) view.findViewById(R.id.go_order);	
				// Runs only when a row is inflated. The button's tag keeps the position it was
				// first built for, even after the row is recycled.
				viewHold.sureOrderLayout.setVisibility(View.VISIBLE);
				viewHold.goOrderButton.setTag(position);
				view.setTag(viewHold);
			} else {
				viewHold = (ViewHold) view.getTag();
			}
			final ServiceBean service=(ServiceBean) getItem(position);
			viewHold.serviceName.setText(service.getName());
			// The unit string is appended directly after the price, with no separator.
			viewHold.servicePrice.setText(service.getNowPrice()+service.getUnit());
			viewHold.serviceCount.setText(""+service.getBuyCount());
			// The image is loaded from the service's image value into this row's ImageView on
			// every bind, since recycled rows may hold another service's picture.
			bitmapShower.showImageLoaderBitmap(service.getServeImage(), viewHold.serviceImage);
			if(service.isCheck()){
				viewHold.serviceBtn.setBackgroundResource(R.drawable.btn_service_scope_selected);
			}else{
				viewHold.serviceBtn.setBackgroundResource(R.drawable.btn_service_scope_unselected);
			}		
			viewHold.serviceBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unchecking a service clears the shop's check only when no other service in
					// that shop stays checked. Checking any service also checks the shop.
					if(service.isCheck()){
						orderBeans.get(shopIndex).getServiceList().get(position).setCheck(false);
						//是否有选中的商品
						boolean hasGoodw=false;
						for (int k = 0; k < orderBeans.get(shopIndex).getServiceList().size(); k++) {
							if(orderBeans.get(shopIndex).getServiceList().get(k).isCheck()){
								hasGoodw=true;
								break;
							}
						}
						//该店铺没有商品选中
						if(!hasGoodw){
							orderBeans.get(shopIndex).setCheck(false);
						}
						mainAdapter.notifyDataSetChanged();
					}else{
						orderBeans.get(shopIndex).getServiceList().get(position).setCheck(true);
						orderBeans.get(shopIndex).setCheck(true);
						mainAdapter.notifyDataSetChanged();
					}
				}
			});
			
			viewHold.addBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For example, a buyCount of "2" gives newQuantity 3. The shown count only
					// changes after uploadResponse handles the "add" reply.
					selectedPosition=shopIndex+";"+position;
					newQuantity=Integer.parseInt(service.getBuyCount())+1;				
					String[] keyString={"Quantity"};
					String[] valueString={newQuantity+""};				
					List<String>keys=Arrays.asList(keyString);
					List<String>values=Arrays.asList(valueString);				
					uploadServer.uploadStart("ShoppingCar_slave", "Id", service.getShoppingCarID(), "listModifyForm", 
							keys, values, "add", "...", Const.ONLY_ONE_TIME);
					
				}
			});
			viewHold.reduceBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedPosition=shopIndex+";"+position;
					// At a count of 1 the minus button asks whether to delete the service instead
					// of going to zero. It sends the state field with the value shown under the
					// flag "deleteService".
					if(Integer.parseInt(service.getBuyCount())==1){
						new AlertDialog.Builder(context)
						.setMessage("是否删除该商品？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String[] keyString={"state"};
								String[] valueString={"-666"};					
								List<String>keys=Arrays.asList(keyString);
								List<String>values=Arrays.asList(valueString);
								uploadServer.uploadStart("ShoppingCar_slave", "Id", service.getShoppingCarID(), "listModifyForm", 
										keys, values, "deleteService", "...", Const.ONLY_ONE_TIME);
							}
						}).create().show();
						
					}else{
						// For counts above 1, the new quantity is one less and is sent under the
						// flag "reduce", for example "3" becomes 2.
						newQuantity=Integer.parseInt(service.getBuyCount())-1;
						String[] keyString={"Quantity"};
						String[] valueString={newQuantity+""};				
						List<String>keys=Arrays.asList(keyString);
						List<String>values=Arrays.asList(valueString);				
						uploadServer.uploadStart("ShoppingCar_slave", "Id", service.getShoppingCarID(), "listModifyForm", 
								keys, values, "reduce", "...", Const.ONLY_ONE_TIME);
					}
					
				}
			});
			// Works like the shop row's checkout button, but also records this service's position.
			// It checks out every checked service of the same shop, not only this one.
			viewHold.goOrderButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedPosition=shopIndex+";"+position;	
					collectCheckedIds(shopIndex);
					Map<String,Object> paramMap=new HashMap<String, Object>();
					if(!TextUtils.isEmpty(selectedCarIds)){
						paramMap.put("transferParams", "AffirmOrderPage:s.Id in ("+selectedCarIds.substring(0, selectedCarIds.length()-1)+")");
						targetManager.judge(context, "goto:AffirmOrderPage,Cus_JalroLia_AffirmOrderForm", paramMap, null);	
					}else{
						Toast.makeText(context, "至少选择一个服务", Toast.LENGTH_LONG).show();
					}					
				}
			});
			return view;
		}

		/**
		 * Caches the views of one service row so that rebinding skips findViewById.
		 */
		public class ViewHold {
			    private RelativeLayout sureOrderLayout;
			    /**商品名称**/
			    private TextView  serviceName;
			    /**价格**/
			    private TextView  servicePrice;
			    /**图片**/
			    private ImageView  serviceImage;
			    /**数量**/
			    private TextView  serviceCount;
			    /**是否选中商品**/
			    private ImageView  serviceBtn;
			    /**增加数量**/
			    private ImageView  addBtn;
			    /**减少数量**/
			    private ImageView  reduceBtn;
			    /**去下单**/
			    private Button  goOrderButton;
		}

	}

}
