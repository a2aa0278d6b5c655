/*
 * Shows one service's detail page inside a pull-to-zoom list whose single row holds every section:
 * price, cart buttons, coupons, promotions, a top comment, similar services and the shop's other
 * services. onCreateView reads the service and shop from JSON arguments, attaches the one-row
 * adapter, then starts five downloads (coupons, shop services, similar services, top comment,
 * promotions). Their callbacks fill views that the row adapter has copied into fragment fields.
 * Claiming a coupon and changing the cart quantity share one uploader, and uploadResponse routes
 * each result by tag, confirming or rolling back the counters set before the upload. Navigation
 * uses TargetManager route strings or explicit intents, and switching to another service finishes
 * the host activity.
 */
package com.jalroLia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.pullToZoomView.PullToZoomListViewEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * The host must pass the service and shop JSON under the argument keys "json" and "json1" before
 * the view is created. It may also register a GotoOtherFraListener to handle taps on the comment
 * section.
 */
public class ServiceDetailsFra extends Fragment implements UploadDataIf {

	private Context context;
	private BitmapShowUtils bitmapUtils;
	private PullToZoomListViewEx listView;
	/**
	 * Backing list for the outer adapter; onCreateView sets it to one placeholder entry, so the
	 * detail list has exactly one row carrying all sections.
	 */
	private List<String> items = new ArrayList<>();
	private ImageView headImage;
	private MyApplication app;
	private ServiceBean service;
	private UploadToServer uploader;
	private CouPonAdapter couponAdapter;
	private List<CouPonBean> coupons = new ArrayList<>();
	/**
	 * Coupons of the shop from the last coupon download, in server order; both the coupon dialog
	 * adapter and uploadResponse index into it by position.
	 */
	private List<CouPonBean> shopCoupons = new ArrayList<>();
	/**
	 * Position in shopCoupons of the coupon whose claim upload was last started; uploadResponse
	 * reads it back to mark that coupon as owned.
	 */
	private int couponIndex = 0;
	/**
	 * Container for the rows of similar-service tiles, taken from the bound list row by getView;
	 * addRow appends new rows to it.
	 */
	private LinearLayout rowContainer;
	private TargetManager targetManager;
	private List<ServiceBean> services = new ArrayList<>();
	/**
	 * Id picked in the shop-services dialog; it starts as the shown service's id, so pressing OK
	 * without a new choice just closes the dialog.
	 */
	private String selectedServiceId = "";
	private GotoOtherFraListener listener;
	private RelativeLayout activityLayout;
	private TextView activityText;
	private RelativeLayout thActivityLayout;
	private TextView thActivityText;
	private ScreenShopBean shopBean;
	private RelativeLayout moreLayout;
	private RelativeLayout couponLayout;
	private ChooseServiceAdapter chooseAdapter;
	private List<String> safeguardTexts = new ArrayList<>();
	private List<ServiceBean> likeServices = new ArrayList<>();
	private List<ServiceBean> moreServices = new ArrayList<>();
	/**
	 * Row currently being filled with similar-service tiles; addRow replaces it once it holds
	 * four.
	 */
	private LinearLayout currentRow;
	private RelativeLayout tzLayout;
	private TextView commentDateText, commentUserNameText, commentText;
	private ImageView commentUserIcon;
	private RatingBar commentRatingBar;
	private ImageView deleteButton;
	private TextView buyCountText;
	/**
	 * Cart quantity as this screen tracks it, starting at zero; the add and delete taps change it
	 * before uploading, and uploadResponse undoes the change if the upload fails.
	 */
	private int quantity = 0;
	private TextView coupon1Text;
	private TextView coupon2Text;
	private TextView coupon3Text;

	/**
	 * Stores the callback used when the comment section is tapped; with none set, that tap does
	 * nothing.
	 */
	public void setListener(GotoOtherFraListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the host context, which every inflater, loader and route call below uses; it is cast
	 * to Activity for finishing and for reading window metrics, so the host must be an Activity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Builds the screen in a fixed order: parse arguments, attach the one-row adapter, load the
	 * header image, size the container, start the downloads, then size the zoom header.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jalrolia_service_details_atservice, container, false);
		bitmapUtils = new BitmapShowUtils(context);
		// The application object supplies the user id; the click handlers treat "-1" as not logged
		// in.
		app = (MyApplication) context.getApplicationContext();
		uploader = new UploadToServer(context, this);
		targetManager = new TargetManager();
		// service and shopBean are used throughout without null checks, so both argument strings
		// must be present and parse to objects.
		Bundle b = getArguments();
		Type innerType = new TypeToken<ServiceBean>() {
		}.getType();
		service = new Gson().fromJson(b.getString("json"), innerType);
		Type shopType = new TypeToken<ScreenShopBean>() {
		}.getType();
		shopBean = new Gson().fromJson(b.getString("json1"), shopType);
		// Starting the selection at the current service keeps the dialog's OK button from
		// navigating when nothing else was picked.
		selectedServiceId = service.getId();

		// The guard keeps the three guarantee labels from being added again when the view is
		// recreated on the same fragment instance.
		if (safeguardTexts.size() == 0) {
			safeguardTexts.add("未服务全额退");
			safeguardTexts.add("不满意重服务");
			safeguardTexts.add("爽约包赔");
		}

		listView = (PullToZoomListViewEx) view.findViewById(R.id.listview);
		// Clearing before adding keeps the list at exactly one row when the view is recreated.
		items.clear();
		items.add("1");
		ServiceDetailsAdapter adapter = new ServiceDetailsAdapter();
		listView.setAdapter(adapter);

		// The header image lives in the zoom list's pull root view, not in the inflated layout, so
		// it is looked up there.
		headImage = (ImageView) listView.getPullRootView().findViewById(R.id.iv_headImg);
		bitmapUtils.showImageLoaderBitmap(service.getServeImage(), headImage);

		RelativeLayout myview = (RelativeLayout) view.findViewById(R.id.myview);
		LayoutParams parames = (LayoutParams) myview.getLayoutParams();
		// The container is the display height minus 250 pixels; on a display 1920 pixels tall it
		// becomes 1670 pixels.
		parames.height = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - 250;
		myview.setLayoutParams(parames);
		// 获取代金券
		getShopCouPon();
		// Each loader writes the shared C.key.condition and passes it straight to downloadStart,
		// so the assignment must stay directly before its own start call. The callbacks write
		// through view fields that the row adapter's getView assigns, so they rely on the single
		// row having been bound.
		loadServices();
		loadLikeServices();
		loadComment();
		loadActivities();
		// Header sizing runs last, on the fully set up list; see adjustHeader for the 16:9 rule.
		adjustHeader(listView);
		return view;
	}

	/**
	 * Fetches shop comments rated above 3 and shows only the first returned record; a null or
	 * empty result leaves the comment section untouched.
	 */
	private void loadComment() {
		DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
				// The tag check ignores responses meant for other requests.
				if (tag.equals("CommentPrimary")) {
					if (list != null && list.size() > 0) {
						String content = list.get(0).GetFieldValue("CommentContent");
						String date = list.get(0).GetFieldValue("CommentTIme");
						String level = list.get(0).GetFieldValue("commentLevel");
						String userName = list.get(0).GetFieldValue("CommentUserName");
						String iconUrl = list.get(0).GetFieldValue("CommentHeadImg");
						bitmapUtils.showImageLoaderBitmap(iconUrl, commentUserIcon);
						commentUserNameText.setText(userName + "");
						// commentLevel is parsed as a whole number for the star rating, so the
						// field has to hold an integer string such as "5".
						commentRatingBar.setRating(Integer.parseInt(level));
						commentDateText.setText(date + "");
						commentText.setText(content);
					}
				}
			}
		});
		C.key.condition = "CommentShop =" + service.getShop_id() + " and commentLevel > 3";
		downloader.downloadStart("CommentPrimary", C.key.condition, "CommentPrimary");
	}

	/**
	 * Fetches active services in the same category and fills two lists: likeServices for the tiles
	 * shown inline and moreServices for the full list opened from tzLayout. The service on screen
	 * is left out of both.
	 */
	private void loadLikeServices() {
		DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
				if (tag.equals("SelectMidForm")) {
					if (list != null) {
						// Both lists are cleared before refilling, so a repeated response does not
						// duplicate entries.
						if (likeServices != null && likeServices.size() > 0) {
							likeServices.clear();
						}
						if (moreServices != null && moreServices.size() > 0) {
							moreServices.clear();
						}
						// The first row is created up front so currentRow is non-null before the
						// child-count check below.
						addRow();
						int count = 0;
						for (int i = 0; i < list.size(); i++) {
							ServiceBean bean = new ServiceBean();
							String img = list.get(i).GetFieldValue("ServeImage");
							String name = list.get(i).GetFieldValue("Name");
							String describe = list.get(i).GetFieldValue("ServerDetails");
							String id = list.get(i).GetFieldValue("Id");
							String fastest = list.get(i).GetFieldValue("Fastest");
							String nowPrice = list.get(i).GetFieldValue("NowPrice");
							String unit = list.get(i).GetFieldValue("unit");
							String shopName = list.get(i).GetFieldValue("shopName");
							String soldNumber = list.get(i).GetFieldValue("SoldNumber");
							String GoodRate = list.get(i).GetFieldValue("GoodRate");
							bean.setName(name);
							bean.setNowPrice(nowPrice);
							bean.setId(id);
							bean.setSoldNumber(soldNumber);
							bean.setServerDescribe(describe);
							bean.setFastest(fastest);
							bean.setGoodRate(GoodRate);
							bean.setUnit(unit);
							bean.setServeImage(img);
							bean.setShopName(shopName);
							if (!id.equals(service.getId())) {
								// The cap uses the server index, not the tile count, so at most
								// eight tiles appear, and fewer if the current service is among
								// the first eight. With ten records and the current one at index
								// 2, tiles come from indices 0, 1 and 3 to 7: seven tiles, laid
								// out as rows of 4 and 3.
								if (i < 8) {
									likeServices.add(bean);
									// A full row of four triggers a new row before the next tile
									// is inflated.
									if (currentRow.getChildCount() == 4) {
										addRow();
									}
									View view = View.inflate(context, R.layout.jalrolia_service_like_item, null);
									TextView sname = (TextView) view.findViewById(R.id.service_shopname);
									TextView sn = (TextView) view.findViewById(R.id.service_name);
									ImageView iv = (ImageView) view.findViewById(R.id.service_image);
									TextView sprice = (TextView) view.findViewById(R.id.service_price);
									sname.setText(bean.getShopName());
									sn.setText(bean.getName());
									sprice.setText(bean.getNowPrice() + bean.getUnit());
									bitmapUtils.showImageLoaderBitmap(bean.getServeImage(), iv);
									// The tag is the tile's position in likeServices, because
									// tiles and list entries are added in the same order; the
									// click handler reads it back to find the service id.
									view.setTag(count);
									count++;
									view.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Map<String, Object> params = new HashMap<String, Object>();
											// Opens the tapped service's details through the route
											// string and then finishes this activity, so the
											// screen is replaced instead of stacked.
											params.put("transferParams", "ServiceDetailsPage:Id=" + likeServices.get(Integer.parseInt(v.getTag().toString())).getId());
											targetManager.judge(context, "goto:ServiceDetailsPage,Cus_ServiceDetailsForm", params, null);
											((Activity) context).finish();

										}
									});
									currentRow.addView(view);

								}
								// Every non-current record reaches moreServices, including those
								// past index 7, so the full list can be longer than the tiles.
								moreServices.add(bean);
							}
						}
						// With an empty moreServices the tap shows a toast; otherwise the list is
						// serialized to JSON and passed to tzActivity as the "json" extra.
						tzLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (moreServices.size() == 0) {
									Toast.makeText(context, "没有更多数据", Toast.LENGTH_LONG).show();
									return;
								}
								Type serviceType = new TypeToken<List<ServiceBean>>() {
								}.getType();
								Gson gson = new Gson();
								String serviceJson = gson.toJson(moreServices, serviceType);
								startActivity(new Intent(context, tzActivity.class).putExtra("json", serviceJson));
							}
						});
					}
				}

			}
		});
		// Selects services in this service's category with state 1 and Is_alive 1.
		C.key.condition = "s.Category_id =" + service.getCategory_id() + " and s.state=1 and s.Is_alive=1";
		downloader.downloadStart("SelectMidForm", C.key.condition, "SelectMidForm");
	}

	/**
	 * Creates a full-width horizontal row, appends it to rowContainer and makes it the target for
	 * further tiles; earlier rows stay in the container.
	 */
	private void addRow() {
		currentRow = new LinearLayout(context);
		// 代表水平排列
		currentRow.setOrientation(LinearLayout.HORIZONTAL);
		// 设置LinearLayout的宽度是填充父类的容器，高度是包裹里面的内容
		LinearLayout.LayoutParams currentRowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 给当前布局参数
		currentRow.setLayoutParams(currentRowLp);
		// 把当前的行放入rowContainer
		rowContainer.addView(currentRow);
	}

	/**
	 * Fetches this shop's promotions whose end date is today or later and shows them in two
	 * banners, chosen by state.
	 */
	private void loadActivities() {
		DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
				if (tag.equals("activitys")) {
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							String state = list.get(i).GetFieldValue("state");
							String name = list.get(i).GetFieldValue("name");
							String fee = list.get(i).GetFieldValue("reduceFee");
							// State "0" feeds the first banner as name followed by fee, and any
							// other state feeds the second as name-fee. With several records of
							// one kind, the last record's text wins, because each one overwrites
							// the same view.
							if (state.equals("0")) {
								activityLayout.setVisibility(View.VISIBLE);
								activityText.setText(name + fee);
							} else {
								thActivityLayout.setVisibility(View.VISIBLE);
								thActivityText.setText(name + "-" + fee);
							}
						}

					} else {
						// A null or empty result hides both banners.
						activityLayout.setVisibility(View.GONE);
						thActivityLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		// Today is formatted by dateFormat as yyyy-MM-dd and compared as a quoted string against
		// enddate.
		C.key.condition = "goodsId =" + service.getShop_id() + " and enddate >= '" + dateFormat.format(new Date()) + "'";
		downloader.downloadStart("activitys", C.key.condition, "activitys");
	}

	/**
	 * Instance field initialised at construction, so it is ready before loadActivities runs even
	 * though it is declared after it.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Fetches every service of the shop into services, marks the one on screen as chosen, and
	 * wires moreLayout to open the chooser dialog.
	 */
	private void loadServices() {
		DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
				if (tag.equals("ServerDetails")) {
					if (list != null) {

						if (services != null && services.size() > 0) {
							services.clear();
						}
						for (int i = 0; i < list.size(); i++) {
							ServiceBean bean = new ServiceBean();
							String name = list.get(i).GetFieldValue("Name");
							String originalPrice = list.get(i).GetFieldValue("OriginalPrice");
							String nowPrice = list.get(i).GetFieldValue("NowPrice");
							String id = list.get(i).GetFieldValue("Id");
							String soldNumber = list.get(i).GetFieldValue("SoldNumber");
							String serverDescribe = list.get(i).GetFieldValue("ServerDescribe");
							String serviceDetails = list.get(i).GetFieldValue("ServerDetails");
							String heat = list.get(i).GetFieldValue("Heat");
							String fastest = list.get(i).GetFieldValue("Fastest");
							String goodRate = list.get(i).GetFieldValue("GoodRate");
							String keywords = list.get(i).GetFieldValue("keywords");
							String product_type = list.get(i).GetFieldValue("Product_type_id");
							String image = list.get(i).GetFieldValue("ServeImage");
							String category_id = list.get(i).GetFieldValue("Category_id");
							String shopid = list.get(i).GetFieldValue("Shop_id");
							String unit = list.get(i).GetFieldValue("unit");
							String detailsimages = list.get(i).GetFieldValue("DetailsImages");
							bean.setName(name);
							bean.setOriginalPrice(originalPrice);
							bean.setNowPrice(nowPrice);
							bean.setId(id);
							bean.setSoldNumber(soldNumber);
							bean.setServerDetails(serviceDetails);
							bean.setServerDescribe(serverDescribe);
							bean.setHeat(heat);
							bean.setFastest(fastest);
							bean.setGoodRate(goodRate);
							bean.setKeywords(keywords);
							bean.setProduct_type_id(product_type);
							bean.setCategory_id(category_id);
							bean.setShop_id(shopid);
							bean.setUnit(unit);
							bean.setServeImage(image);
							List<String> images = new ArrayList<>();
							// DetailsImages is a comma-separated list: "a.jpg,b.jpg" becomes two
							// entries. An empty field leaves the bean's detail images unset.
							if (!TextUtils.isEmpty(detailsimages)) {
								String[] data = detailsimages.split(",");
								for (int k = 0; k < data.length; k++) {
									images.add(data[k]);
								}
								bean.setDetailsImages(images);
							}
							// Pre-selects the current service so the chooser highlights it when
							// first opened.
							if (id.equals(service.getId())) {
								bean.setChoose(true);
							}
							services.add(bean);
						}
					}
					// The listener is attached for any response with this tag, even a null list,
					// in which case services keeps what it held before. With no services, the tap
					// only shows a toast.
					moreLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (services.size() == 0) {
								Toast.makeText(context, "本店没有更多服务了", Toast.LENGTH_LONG).show();
								return;
							}
							showServiceDialog();
						}
					});
				}
			}
		});
		C.key.condition = "Shop_id =" + service.getShop_id();
		downloader.downloadStart("ServerDetails", C.key.condition, "ServerDetails");
	}

	/**
	 * Shows the shop's services as a bottom sheet. Tapping a row moves the highlight and records
	 * selectedServiceId; OK either closes the dialog or opens the chosen service and finishes the
	 * host.
	 */
	private void showServiceDialog() {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.jalrolia_shopservice_dialog, null);
		ImageView close = (ImageView) view.findViewById(R.id.closeDialog);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView title = (TextView) view.findViewById(R.id.tv_name);
		title.setText(service.getShopName() + " 相关服务项目");
		ListView listView = (ListView) view.findViewById(R.id.coupon_listview);
		chooseAdapter = new ChooseServiceAdapter();
		listView.setAdapter(chooseAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only one service stays marked: all flags are cleared before the tapped one is
				// set, then the list is redrawn.
				for (int i = 0; i < services.size(); i++) {
					services.get(i).setChoose(false);
				}
				services.get(position).setChoose(true);
				selectedServiceId = services.get(position).getId();
				chooseAdapter.notifyDataSetChanged();

			}
		});
		TextView ok = (TextView) view.findViewById(R.id.tv_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking the service already shown only closes the dialog; any other id is passed
				// in the route string and this activity finishes.
				if (selectedServiceId.equals(service.getId())) {
					dialog.dismiss();
				} else {
					dialog.dismiss();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("transferParams", "ServiceDetailsPage:Id=" + selectedServiceId);
					targetManager.judge(context, "goto:ServiceDetailsPage,Cus_ServiceDetailsForm", params, null);
					((Activity) context).finish();
				}
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		// The window is widened to the full screen width, wrapped to its content height and
		// anchored to the bottom.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度持平
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	/**
	 * 获取店铺代金券
	 */
	public void getShopCouPon() {
		// Fills shopCoupons from the server and reveals the coupon section with up to three
		// summary labels. The section then opens the claim dialog for logged-in users.
		DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
				if (tag.equals("getCouponPage")) {
					if (list != null && list.size() > 0) {
						if (shopCoupons != null && shopCoupons.size() > 0) {
							shopCoupons.clear();
						}
						for (int i = 0; i < list.size(); i++) {
							CouPonBean bean = new CouPonBean();
							String shopID = list.get(i).GetFieldValue("shopID");
							String couponType = list.get(i).GetFieldValue("coupon_type");
							String faceValue = list.get(i).GetFieldValue("Face_value");
							String id = list.get(i).GetFieldValue("Id");
							String extendCount = list.get(i).GetFieldValue("extendCount");
							String couponCount = list.get(i).GetFieldValue("couponCount");
							String name = list.get(i).GetFieldValue("name");
							String isexits = list.get(i).GetFieldValue("isexists");
							// isexists "1" means the user already holds this coupon; any other
							// value leaves the bean's own default.
							if (isexits.equals("1")) {
								bean.setHave(true);
							}

							bean.setShopID(shopID);
							bean.setCoupon_type(couponType);
							bean.setFace_value(faceValue);
							bean.setId(id);
							bean.setExtendCount(extendCount);
							bean.setCouponCount(couponCount);
							bean.setName(name);
							shopCoupons.add(bean);
						}
						// The section is shown only when at least one coupon came back; otherwise
						// it is hidden.
						couponLayout.setVisibility(View.VISIBLE);
						couponLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A user id of "-1" sends the tap to the login route instead of
								// the dialog; the same check guards both cart buttons.
								if (app.getUserID().equals("-1")) {
									HashMap<String, Object> params = new HashMap<String, Object>();
									targetManager.judge(context, "isNeedLogin:1", params, null);
									return;
								}
								showDiaLog();

							}
						});
						// Only the first three coupons get a label, each built from the threshold
						// then the reduction: extendCount 100 and Face_value 10 give 满100减10.
						// Further coupons appear only in the dialog.
						for (int i = 0; i < shopCoupons.size(); i++) {
							if (i == 0) {
								coupon1Text.setVisibility(View.VISIBLE);
								coupon1Text.setText("满" + shopCoupons.get(i).getExtendCount() + "减" + shopCoupons.get(i).getFace_value());
							}
							if (i == 1) {
								coupon2Text.setVisibility(View.VISIBLE);
								coupon2Text.setText("满" + shopCoupons.get(i).getExtendCount() + "减" + shopCoupons.get(i).getFace_value());

							}

							if (i == 2) {
								coupon3Text.setVisibility(View.VISIBLE);
								coupon3Text.setText("满" + shopCoupons.get(i).getExtendCount() + "减" + shopCoupons.get(i).getFace_value());

							}
						}
					} else {
						couponLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		C.key.condition = "g.shopID =" + service.getShop_id();
		downloader.downloadStart("getCouponPage", C.key.condition, "getCouponPage");
	}

	/**
	 * 领取优惠券Dialog
	 */
	public void showDiaLog() {
		// Shows shopCoupons as a bottom sheet; the adapter is kept in couponAdapter so
		// uploadResponse can refresh it after a successful claim.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.jalrolia_coupon_dialog, null);
		ImageView close = (ImageView) view.findViewById(R.id.closeDialog);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ListView listView = (ListView) view.findViewById(R.id.coupon_listview);
		couponAdapter = new CouPonAdapter();
		listView.setAdapter(couponAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An owned coupon just closes the dialog, a couponCount of "0" shows a sold-out
				// toast, and anything else starts a claim.
				if (shopCoupons.get(position).isHave()) {
					dialog.dismiss();
				} else {
					if (shopCoupons.get(position).getCouponCount().equals("0")) {
						Toast.makeText(context, "下次早点来，已经被领完了~", Toast.LENGTH_LONG).show();
					} else {
						receiveCoupon(position);
					}

				}
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度持平
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	private void receiveCoupon(int index) {
		// The index is saved before the upload because uploadResponse receives only the result and
		// tag, and it needs the index to find the claimed coupon.
		couponIndex = index;
		String[] keyss = { "coupon_id", "account_id" };
		String[] valuess = { shopCoupons.get(index).getId(), app.getUserID() };
		List keyList = Arrays.asList(keyss);
		List valueList = Arrays.asList(valuess);
		// Posts a new MyCoupon record pairing coupon_id with the user's account_id under the tag
		// "MyCoupon", which uploadResponse matches.
		uploader.uploadStart("MyCoupon", "Id", "", "newForm", keyList, valueList, "MyCoupon", "数据提交中", 0);
	}

	/**
	 * Sizes the zoom header to the full screen width at a 16:9 ratio.
	 */
	private void adjustHeader(PullToZoomListViewEx pullToZoomListViewEx) {
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		int mScreenHeight = dm.heightPixels;
		int mScreenWidth = dm.widthPixels;
		// Height is width times 9/16, truncated: a width of 1080 pixels gives 607.5, stored as
		// 607.
		int mHeaderHeight = (int) (9.0F * (mScreenWidth / 16.0F));

		pullToZoomListViewEx.setHeaderLayoutParams(new AbsListView.LayoutParams(mScreenWidth, mHeaderHeight));

	}

	/**
	 * Adapter for the single detail row. Besides binding data, it copies many child views into
	 * fragment fields so the download callbacks and uploadResponse can update them later; each
	 * getView call repoints those fields to the latest bound row.
	 */
	public class ServiceDetailsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHold viewHold = null;
			// Child views are looked up once per inflated row and cached in a ViewHold tag;
			// recycled rows reuse the cached references.
			if (view == null) {
				view = View.inflate(context, R.layout.jalrolia_servicedetails_mainview, null);
				viewHold = new ViewHold();
				viewHold.nameText = (TextView) view.findViewById(R.id.service_name);
				viewHold.deleteButton = (ImageView) view.findViewById(R.id.deleteBtn);
				viewHold.buyCountText = (TextView) view.findViewById(R.id.buyCount);
				viewHold.addButton = (ImageView) view.findViewById(R.id.addBtn);
				viewHold.favorableText = (TextView) view.findViewById(R.id.favorableMsg);
				viewHold.priceText = (TextView) view.findViewById(R.id.tv_price);
				viewHold.originalPriceText = (TextView) view.findViewById(R.id.tv_oriprice);
				viewHold.soldCountText = (TextView) view.findViewById(R.id.sellCount);
				viewHold.voucherLayout = (RelativeLayout) view.findViewById(R.id.rl_getvoucherView);
				viewHold.coupon1Text = (TextView) view.findViewById(R.id.tv_coupon1);
				viewHold.coupon2Text = (TextView) view.findViewById(R.id.tv_coupon2);
				viewHold.coupon3Text = (TextView) view.findViewById(R.id.tv_coupon3);
				viewHold.chooseNameText = (TextView) view.findViewById(R.id.tv_choosename);
				viewHold.moreLayout = (RelativeLayout) view.findViewById(R.id.rl_moreview);
				viewHold.timeLayout = (RelativeLayout) view.findViewById(R.id.rl_timeview);
				viewHold.timeText = (TextView) view.findViewById(R.id.tv_time);
				viewHold.describeText = (TextView) view.findViewById(R.id.tv_describe);
				viewHold.safeguardGrid = (NoScrollGridView) view.findViewById(R.id.gridView);
				viewHold.tzLayout = (RelativeLayout) view.findViewById(R.id.rl_tzview);
				viewHold.shopLayout = (RelativeLayout) view.findViewById(R.id.rl_shopview);
				viewHold.shopNameText = (TextView) view.findViewById(R.id.shopname);
				viewHold.acceptRateText = (TextView) view.findViewById(R.id.goodget);

				viewHold.commentLayout = (RelativeLayout) view.findViewById(R.id.rl_commentview);
				viewHold.commentDateText = (TextView) view.findViewById(R.id.commentDate);
				viewHold.commentIcon = (ImageView) view.findViewById(R.id.commentUserIcon);
				viewHold.commentUserNameText = (TextView) view.findViewById(R.id.commentUserName);
				viewHold.commentText = (TextView) view.findViewById(R.id.tv_comment);
				viewHold.tipsText = (TextView) view.findViewById(R.id.tv_shopTips);
				viewHold.ratingBar = (RatingBar) view.findViewById(R.id.starbar);
				viewHold.tipsLayout = (RelativeLayout) view.findViewById(R.id.rl_tipsview);
				viewHold.czLayout = (LinearLayout) view.findViewById(R.id.ll_cz);
				viewHold.activityText = (TextView) view.findViewById(R.id.tv_sdtext);
				viewHold.activityLayout = (RelativeLayout) view.findViewById(R.id.ll_activitys);
				viewHold.thActivityText = (TextView) view.findViewById(R.id.tv_thtext);
				viewHold.thActivityLayout = (RelativeLayout) view.findViewById(R.id.ll_activitys_th);
				viewHold.gridContainer = (LinearLayout) view.findViewById(R.id.ll_gridview);

				view.setTag(viewHold);
			} else {
				viewHold = (ViewHold) view.getTag();
			}

			// These assignments are what the download callbacks write through; until they run, the
			// coupon, promotion, comment and similar-service fields are null.
			activityText = viewHold.activityText;
			activityLayout = viewHold.activityLayout;
			thActivityText = viewHold.thActivityText;
			thActivityLayout = viewHold.thActivityLayout;
			couponLayout = viewHold.voucherLayout;
			coupon1Text = viewHold.coupon1Text;
			coupon2Text = viewHold.coupon2Text;
			coupon3Text = viewHold.coupon3Text;
			rowContainer = viewHold.gridContainer;
			tzLayout = viewHold.tzLayout;
			// 处理评论
			commentDateText = viewHold.commentDateText;
			commentUserIcon = viewHold.commentIcon;
			commentUserNameText = viewHold.commentUserNameText;
			commentText = viewHold.commentText;
			commentRatingBar = viewHold.ratingBar;
			deleteButton = viewHold.deleteButton;
			buyCountText = viewHold.buyCountText;
			// 处理购买提醒
			if (!TextUtils.isEmpty(shopBean.getTips())) {
				viewHold.tipsText.setText(shopBean.getTips());
			} else {
				viewHold.tipsText.setText("暂无订购须知。");
			}
			viewHold.czLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					targetManager.judge(context, "goto:WalletPage,Cus_JalroLiaMyWallet", params, null);
				}
			});
			// See getAcc for how the acceptance rate is computed.
			viewHold.acceptRateText.setText("接单率" + getAcc());
			viewHold.shopNameText.setText(shopBean.getName());
			viewHold.nameText.setText(service.getName());
			viewHold.chooseNameText.setText(service.getName());
			if (!TextUtils.isEmpty(service.getServerDetails())) {
				viewHold.describeText.setText(service.getServerDetails());
			}
			viewHold.tipsLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, Object> params = new HashedMap();

					params.put("transferParams", "Web_OrderTips:$webUrl-->http%3A//www.service.example%3A50003/file/dgxz.html ");
					new TargetManager().judge(context, "goto:Web_OrderTips,WebForm", params, null);
				}
			});
			viewHold.deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (app.getUserID().equals("-1")) {
						HashMap<String, Object> params = new HashMap<String, Object>();
						targetManager.judge(context, "isNeedLogin:1", params, null);
						return;
					}
					// The quantity drops before the upload is sent; a failed "dele" result adds it
					// back in uploadResponse.
					quantity = quantity - 1;
					String[] keyss = { "ServerId", "uId" };
					String[] valuess = { service.getId(), app.getUserID() };
					List keyList = Arrays.asList(keyss);
					List valueList = Arrays.asList(valuess);
					uploader.uploadStart("DeleteServiceMidForm", "Id", "", "newForm", keyList, valueList, "dele", "...", 0);
				}
			});
			viewHold.addButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (app.getUserID().equals("-1")) {
						HashMap<String, Object> params = new HashMap<String, Object>();
						targetManager.judge(context, "isNeedLogin:1", params, null);
						return;
					}
					// The increment happens before the upload, and the new total is sent as
					// Quantity: 2 becomes 3 and "3" is uploaded. A failed "add" result takes it
					// back to 2.
					quantity = quantity + 1;
					String[] keyss = { "Quantity", "Shop_id", "ServerId", "Account_id" };
					String[] valuess = { quantity + "", shopBean.getId(), service.getId(), app.getUserID() };
					List keyList = Arrays.asList(keyss);
					List valueList = Arrays.asList(valuess);
					uploader.uploadStart("ShoppingCar_slave", "Id", "", "newForm", keyList, valueList, "add", "...", 0);

				}
			});
			if (!TextUtils.isEmpty(service.getServerDescribe())) {
				viewHold.favorableText.setText(service.getServerDescribe());
				viewHold.favorableText.setVisibility(View.VISIBLE);
			} else {
				viewHold.favorableText.setVisibility(View.GONE);
			}

			viewHold.priceText.setText(service.getNowPrice() + service.getUnit());
			SpannableString spannableString = new SpannableString("￥" + service.getOriginalPrice());
			// The strikethrough covers the whole string, since length() - 1 + 1 equals length();
			// "￥99" is struck through across all three characters.
			spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length() - 1 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// Clears any old text on a recycled row before the new span is set.
			if (viewHold.originalPriceText.getText().length() > 0) {
				viewHold.originalPriceText.setText("");
			}
			viewHold.originalPriceText.setText(spannableString);
			if (TextUtils.isEmpty(service.getSoldNumber())) {
				viewHold.soldCountText.setText("已售0单");
			} else {
				viewHold.soldCountText.setText("已售" + service.getSoldNumber() + "单");

			}
			moreLayout = viewHold.moreLayout;
			viewHold.timeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// Mode 1 makes the guarantee grid show an icon beside each label.
			viewHold.safeguardGrid.setAdapter(new safeguardAdapter(1, safeguardTexts));
			viewHold.shopLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Type innerType = new TypeToken<ScreenShopBean>() {
					}.getType();
					String shopJson = new Gson().toJson(shopBean, innerType);
					startActivity(new Intent(context, ShopDetailsActivity.class).putExtra("json1", shopJson));
				}
			});
			viewHold.commentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The comment section delegates to the host through the listener with position
					// 2; with no listener the tap is ignored.
					if (listener != null) {
						listener.onItemClick(2);
					}
				}
			});
			return view;
		}

		/**
		 * Cached child views of the detail row, filled once when the row is inflated.
		 */
		public class ViewHold {
			private ImageView addButton;
			private TextView activityText;
			private TextView thActivityText;
			private RelativeLayout activityLayout;
			private RelativeLayout thActivityLayout;

			private RelativeLayout timeLayout;
			private RelativeLayout moreLayout;
			private NoScrollGridView safeguardGrid;
			private RatingBar ratingBar;
			private TextView acceptRateText;
			private LinearLayout czLayout;
			private TextView describeText;
			private TextView timeText;
			private TextView nameText;
			private TextView favorableText;
			private TextView priceText;
			private TextView originalPriceText;
			private TextView soldCountText;
			private TextView chooseNameText;
			private RelativeLayout voucherLayout;
			private TextView shopNameText;
			private RelativeLayout shopLayout;
			private RelativeLayout commentLayout, tzLayout;
			private TextView commentDateText, commentUserNameText, commentText, tipsText;
			private RelativeLayout tipsLayout;
			private ImageView commentIcon, deleteButton;
			private TextView buyCountText, coupon1Text, coupon2Text, coupon3Text;
			private LinearLayout gridContainer;

		}

	}

	/**
	 * Lists shopCoupons in the claim dialog. Each row shows name, minimum order, face value and
	 * remaining count, and switches to the owned state when isHave is set.
	 */
	public class CouPonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shopCoupons.size();
		}

		@Override
		public Object getItem(int i) {
			return shopCoupons.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHold mHold = null;
			if (view == null) {
				view = View.inflate(context, R.layout.jalrolia_coupon_item, null);
				mHold = new ViewHold();
				mHold.couponNameText = (TextView) view.findViewById(R.id.couponName);
				mHold.couponRuleText = (TextView) view.findViewById(R.id.couponRule);
				mHold.haveIcon = (ImageView) view.findViewById(R.id.iv_ishave);
				mHold.countText = (TextView) view.findViewById(R.id.couponCount);
				mHold.tipsText = (TextView) view.findViewById(R.id.couponTips);
				mHold.leftText = (TextView) view.findViewById(R.id.coupon_text);
				view.setTag(mHold);
			} else {
				mHold = (ViewHold) view.getTag();
			}
			CouPonBean bean = (CouPonBean) getItem(i);
			mHold.couponNameText.setText(bean.getName());
			mHold.couponRuleText.setText("订单满" + bean.getExtendCount() + "元可使用");
			mHold.countText.setText("￥" + bean.getFace_value());
			mHold.leftText.setText("剩余" + bean.getCouponCount());
			// Owned coupons show the owned icon and hide the remaining count; unowned ones hide
			// the icon and show the count.
			if (bean.isHave()) {
				mHold.haveIcon.setVisibility(View.VISIBLE);
				mHold.tipsText.setText("去使用");
				mHold.leftText.setVisibility(View.GONE);
			} else {
				mHold.haveIcon.setVisibility(View.GONE);
				mHold.tipsText.setText("立即领取");
				mHold.leftText.setVisibility(View.VISIBLE);
			}

			return view;
		}

		public class ViewHold {
			private TextView couponNameText;
			private TextView couponRuleText;
			private ImageView haveIcon;
			private TextView countText;
			private TextView tipsText;
			private TextView leftText;

		}
	}

	/**
	 * Lists the shop's services in the chooser dialog, reading each bean's choose flag to
	 * highlight the selected one.
	 */
	public class ChooseServiceAdapter extends BaseAdapter {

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
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHold mHold = null;
			if (view == null) {
				view = View.inflate(context, R.layout.jalrolia_dialog_service_item, null);
				mHold = new ViewHold();
				mHold.backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
				mHold.nameText = (TextView) view.findViewById(R.id.tv_name);
				mHold.chooseIcon = (ImageView) view.findViewById(R.id.iv_choose);
				mHold.priceText = (TextView) view.findViewById(R.id.tv_price);

				view.setTag(mHold);
			} else {
				mHold = (ViewHold) view.getTag();
			}

			ServiceBean bean = (ServiceBean) getItem(i);
			mHold.nameText.setText(bean.getName());
			mHold.priceText.setText(bean.getNowPrice() + bean.getUnit());
			// The chosen row gets a red background, red name text and the check icon; all others
			// get a gray background, black text and no icon. Both branches set every property, so
			// recycled rows never keep a stale highlight.
			if (bean.isChoose()) {
				mHold.backLayout.setBackgroundColor(getResources().getColor(R.color.red));
				mHold.nameText.setTextColor(getResources().getColor(R.color.red));
				mHold.chooseIcon.setVisibility(View.VISIBLE);
			} else {
				mHold.backLayout.setBackgroundColor(getResources().getColor(R.color.gray));
				mHold.nameText.setTextColor(getResources().getColor(R.color.black));
				mHold.chooseIcon.setVisibility(View.GONE);
			}

			return view;
		}

		public class ViewHold {

			private TextView nameText;
			private TextView priceText;
			private ImageView chooseIcon;
			private RelativeLayout backLayout;

		}
	}

	/**
	 * Grid adapter for the guarantee labels: mode 1 adds a cycling icon, any other mode shows text
	 * only, and every cell opens the same guarantee web page.
	 */
	public class safeguardAdapter extends BaseAdapter {
		private List<String> texts;
		private int mode;

		public safeguardAdapter(int mode, List<String> texts) {
			super();
			this.mode = mode;
			this.texts = texts;
		}

		@Override
		public int getCount() {
			return texts.size();
		}

		@Override
		public Object getItem(int i) {
			return texts.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHold mHold = null;
			if (view == null) {
				view = View.inflate(context, R.layout.jalrolia_simple_text_item, null);
				mHold = new ViewHold();
				mHold.textView = (TextView) view.findViewById(R.id.bz_text);
				mHold.imageView = (ImageView) view.findViewById(R.id.bz_img);
				mHold.layout = (RelativeLayout) view.findViewById(R.id.rl_view);
				view.setTag(mHold);
			} else {
				mHold = (ViewHold) view.getTag();
			}
			if (mode == 1) {
				mHold.imageView.setVisibility(View.VISIBLE);
				// Icons repeat every four positions, so position 5 gets img_bz2.
				switch (i % 4) {
				case 0:
					mHold.imageView.setBackgroundResource(R.drawable.img_bz1);
					break;
				case 1:
					mHold.imageView.setBackgroundResource(R.drawable.img_bz2);
					break;
				case 2:
					mHold.imageView.setBackgroundResource(R.drawable.img_bz3);
					break;
				case 3:
					mHold.imageView.setBackgroundResource(R.drawable.img_bz4);
					break;

				default:
					break;
				}
			} else {
				mHold.imageView.setVisibility(View.GONE);
			}

			mHold.textView.setText(texts.get(i));
			// The page opened through the route string is the same whichever label was tapped.
			mHold.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, Object> params = new HashedMap();

					params.put("transferParams", "Web_Safeguard:$webUrl-->http%3A//203.0.113.10%3A50003/file/%E6%9C%8D%E5%8A%A1%E4%BF%9D%E9%9A%9C.html");
					new TargetManager().judge(context, "goto:Web_Safeguard,WebForm", params, null);
				}
			});

			return view;
		}

		public class ViewHold {
			private TextView textView;
			private ImageView imageView;
			private RelativeLayout layout;

		}
	}

	/**
	 * Acceptance rate as accepted over accepted plus refused, times 100, returned as a float
	 * string: 3 accepted and 1 refused give "75.0%". When both counts are "0", the default "0%" is
	 * returned.
	 */
	public String getAcc() {
		String result_acc = "0%";

		// The division is skipped only when both counts are exactly "0", which avoids computing
		// 0/0.
		if (!shopBean.getAcceptCount().equals("0") || !shopBean.getRefuseCount().equals("0")) {
			float acc = Float.parseFloat(shopBean.getAcceptCount()) / (Float.parseFloat(shopBean.getAcceptCount()) + Float.parseFloat(shopBean.getRefuseCount())) * 100;
			result_acc = acc + "%";
		}

		return result_acc;
	}

	/**
	 * Receives every uploader result. A result starting with "success" confirms the change named
	 * by the tag; anything else reports it or reverses it.
	 */
	@Override
	public void uploadResponse(String result, String tag) {
		if (result.startsWith("success")) {
			if ("MyCoupon".equals(tag)) {
				// Marks the coupon saved by receiveCoupon as owned and redraws the dialog list so
				// it shows as claimed.
				shopCoupons.get(couponIndex).setHave(true);
				couponAdapter.notifyDataSetChanged();
			}
			// After a successful add, the minus button and the count become visible with the new
			// quantity.
			if ("add".equals(tag)) {
				deleteButton.setVisibility(View.VISIBLE);
				buyCountText.setVisibility(View.VISIBLE);
				buyCountText.setText(quantity + "");
			}
			if ("dele".equals(tag)) {
				// The controls hide once the quantity is back to zero; the count text is updated
				// either way.
				if (quantity == 0) {
					deleteButton.setVisibility(View.GONE);
					buyCountText.setVisibility(View.GONE);
				}
				buyCountText.setText(quantity + "");
			}
		} else {
			if ("MyCoupon".equals(tag)) {
				Toast.makeText(context, "获取代金券失败", Toast.LENGTH_LONG).show();
			}
			// Failures undo the change made in the click handler, so quantity stays at the last
			// confirmed value.
			if ("add".equals(tag)) {
				quantity = quantity - 1;
			}
			if ("dele".equals(tag)) {
				quantity = quantity + 1;
			}
		}
	}

	/**
	 * Callback the host implements to switch to another section; this fragment calls it with 2
	 * from the comment section.
	 */
	public interface GotoOtherFraListener {
		void onItemClick(int position);
	}
}
