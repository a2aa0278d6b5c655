/*
 * Shows a bottom-anchored dialog where the user picks one value for each product attribute and a
 * quantity, then adds the chosen SKU to the cart or changes an existing cart row. The flow is
 * asynchronous. onCreateDialog calls loadSpecs, which downloads the attribute rows, then the SKU
 * rows, and then builds one row of buttons per attribute. Every selection change rebuilds a
 * "+"-joined key and looks it up in the SKU list to refresh the picture, tip, price and stock. The
 * buy button uploads according to state, and uploadResponse acts on the result. Call one of the
 * show overloads before the dialog is created, because loading reads productId.
 */
package com.rennonia.view.shopping_cart_spec;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cus_SelectDialog_nmn extends DialogFragment implements View.OnClickListener,
		CheckListener, GoodNumberPicker.NumberChangeListener, UploadDataIf {

	/**
	 * Selects the upload on buy: empty or "1" adds to the cart and goes on to order confirmation,
	 * "2" changes an existing cart row, and any other value adds to the cart and shows a toast.
	 */
	private String state = "0";
	// selected value per attribute name, joined into the SKU name
	private LinkedHashMap<String, String> selectedSpecs = new LinkedHashMap<>();
	private IComeBack callback;
	private View rootView;
	private ImageView pictureView;
	private TextView stockView;
	private TextView tipView;
	private ImageView closeView;
	private TextView priceView;
	private LinearLayout specContainer;
	private GoodNumberPicker numberPicker;
	private Button buyButton;
	private DownloadFromServerThird downloader;
	/**
	 * Each dialog has its own, bound to that dialog as the upload listener.
	 */
	private UploadToServer uploader;
	/**
	 * Maps each attribute name to its values, in the order they first appear in the downloaded
	 * rows; built by parseSpecs.
	 */
	private LinkedHashMap<String, ArrayList<String>> specMap;
	/**
	 * SKU rows for the product; stays null until the second download returns, and while null the
	 * lookups return "" and buy does nothing.
	 */
	private List<SaveDatafieldsValue> skuList;

	private String productId;
	private MyApplication app;
	/**
	 * Raw "Price" string of the currently matched SKU, parsed only when buying with state empty or
	 * "1".
	 */
	private String price;
	private String marketPriceDescription;
	private TargetManager targetManager;
	/**
	 * Form id of the cart row to change; used only for the state "2" upload.
	 */
	private String modifyId;


	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = getActivity().getLayoutInflater().inflate(R.layout.cus_fragment_dialog_nmn, null);
		// Binds this dialog as the upload listener, so results arrive in uploadResponse.
		uploader = new UploadToServer(getActivity(), this);

		app = (MyApplication) getActivity().getApplicationContext();
		pictureView = (ImageView) rootView.findViewById(R.id.pic);
		stockView = (TextView) rootView.findViewById(R.id.stock);
		tipView = (TextView) rootView.findViewById(R.id.tip);
		closeView = (ImageView) rootView.findViewById(R.id.close);
		priceView = (TextView) rootView.findViewById(R.id.price);
		specContainer = (LinearLayout) rootView.findViewById(R.id.specGroup);
		numberPicker = (GoodNumberPicker) rootView.findViewById(R.id.picker);

		buyButton = (Button) rootView.findViewById(R.id.buy);
		rootView.findViewById(R.id.buy).setOnClickListener(this);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		numberPicker.setNumberChangeListener(this);
		dialog.setContentView(rootView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Starts the two-step download using the productId stored by show.
		loadSpecs();
		return dialog;
	}

	/**
	 * Leaves modifyId unchanged, so it is null on a fresh instance.
	 */
	public void show(FragmentManager manager, String state, String productId, IComeBack callback) {
		this.state = state;
		this.productId = productId;
		this.callback = callback;
		show(manager, "0");
	}

	public void show(FragmentManager manager, String state, String productId, String modifyId, IComeBack callback) {
		this.state = state;
		this.productId = productId;
		this.callback = callback;
		this.modifyId = modifyId;
		show(manager, "0");
	}

	/**
	 * Adds a title view and a button row for each attribute and preselects its first value, so the
	 * first refresh already has a full key. The get(0) is safe because parseSpecs only creates a
	 * list for a name it found in at least one row.
	 */
	private void buildSpecViews() {
		Iterator iterator = specMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			System.out.println("key= " + entry.getKey() + " and value= "
					+ entry.getValue());
			final String key = (String) entry.getKey();
			// The download may return after the fragment has detached; then no views are built and
			// refreshAll is skipped.
			if (getActivity() == null) return;
			SpecItem item = new SpecItem(getActivity());
			item.setText((String) entry.getKey());
			item.set(key);
			FlowLinearLayout layout = new FlowLinearLayout(getContext());
			layout.set((String) entry.getKey(), (List<String>) entry.getValue(), this);
			// setCheckStatus does not notify the listener, so the next line records the
			// preselected value directly.
			layout.setCheckStatus(0, true);
			selectedSpecs.put(key, ((ArrayList<String>) entry.getValue()).get(0));
			specContainer.addView(item);
			specContainer.addView(layout);
		}
		refreshAll();
	}

	/**
	 * update picture
	 *
	 * @param cmbString
	 */
	private void updatePicture(final String cmbString) {
		String picUrl = getSkuField(cmbString, "picture");
		if (!TextUtils.isEmpty(picUrl)) {
			new BitmapShowUtils(getActivity()).showImageLoaderBitmap(picUrl, pictureView);
		} else {
			clearPicture();
		}
	}

	/**
	 * Linear scan that returns the field from the first SKU whose Sku_name equals the key, or ""
	 * when there is no list or no match.
	 */
	private String getSkuField(final String cmbString, String fieldName) {
		if (skuList != null) {
			for (SaveDatafieldsValue sku : skuList) {
				if (cmbString.equals(sku.GetFieldValue("Sku_name"))) {
					return sku.GetFieldValue(fieldName);
				}
			}
		}
		return "";
	}

	private void clearPicture() {
	}

	/**
	 * update price
	 *
	 * @param cmbString
	 */
	private void updatePrice(final String cmbString) {
		// Only the description is displayed; the numeric price is kept for the payfee calculation
		// on buy.
		price = getSkuField(cmbString, "Price");
		marketPriceDescription = getSkuField(cmbString, "market_price_score_description");
		priceView.setText(marketPriceDescription);
	}

	/**
	 * update stock
	 *
	 * @param cmbString
	 */
	private void updateStock(final String cmbString) {
		// For example, count "5" shows the stock, caps the picker at 5 and enables buy. An empty
		// count (no matching SKU) or "0" sets the maximum to 0, which makes the picker ignore its
		// buttons, and disables buy.
		String count = getSkuField(cmbString, "Count");
		if (!TextUtils.isEmpty(count) && !count.equals("0")) {
			stockView.setText("库存" + count + "件");
			numberPicker.setMax(Integer.parseInt(count));
			setBuyButtonState(true, buyButton);
		} else {
			if (stockView != null) {
				stockView.setText("缺货");
				numberPicker.setMax(0);
			}
			setBuyButtonState(false, buyButton);
		}
	}

	/**
	 * update text tips
	 *
	 * @param cmbString
	 */
	private void updateTip(String cmbString) {
		// Shows the matched SKU's own name, so the text after the prefix is blank when no SKU
		// matches.
		String skuName = getSkuField(cmbString, "Sku_name");
		tipView.setText("已选择 " + skuName);
	}

	@NonNull
	private String buildSpecKey() {
		StringBuilder sb = new StringBuilder();
		String cmbString = "";
		if (selectedSpecs != null && selectedSpecs.size() != 0) {
			for (String attributeName : selectedSpecs.keySet()) {
				sb.append(selectedSpecs.get(attributeName)).append("+");
			}
			cmbString = sb.toString().substring(0, sb.length() - 1);
		}
		return cmbString;
	}

	/**
	 * Reached through FlowLinearLayout only when a different button in a row is clicked; an
	 * unchecked status removes the attribute, which shortens the key.
	 */
	@Override
	public void onCheckChange(CheckButton view) {
		if (view.getCheckStatus()) {
			selectedSpecs.put(view.getAttributeName(), view.getAttributeValue());
		} else {
			selectedSpecs.remove(view.getAttributeName());
		}
		refreshAll();
	}

	/**
	 * Recomputes the key once and refreshes every dependent view; updatePrice must run here so
	 * that price matches the current selection when buy is pressed.
	 */
	private void refreshAll() {
		String cmbString = buildSpecKey();
		updatePicture(cmbString);
		updateTip(cmbString);
		updatePrice(cmbString);
		updateStock(cmbString);
	}

	@Override
	public void onNumberChange(int number) {
	}

	@Override
	public void onStockEnough(boolean enough) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buy:// 加入购物车后 进行后续
				if (skuList != null) {
					String skuid = "";
					String quantity = "";
					String productGroupId = "";
					boolean skuflag = false;
					for (SaveDatafieldsValue sku : skuList) {
						// If no SKU matches the current key, skuflag stays false and nothing is
						// uploaded.
						if (sku.GetFieldValue("Sku_name").equals(buildSpecKey())) {
							skuid = sku.GetFieldValue("Id");
							productGroupId = sku.GetFieldValue("product_group_id");
							quantity = numberPicker.getNumber() + "";
							skuflag = true;
							break;
						}
					}
					if (skuflag) {
						if (TextUtils.isEmpty(state) || state.equals("1")) {
							String[] nameStrings1 = {"account", "Sku_id", "Account_id", "state"};
							String[] valueStrings1 = {quantity, skuid, app.getUserID(), state};

							try {
								// For example, price "12.5" and quantity 2 cache payfee "25.0". If
								// price is empty or not numeric, the cached value is left as it
								// was, and the upload still runs.
								double numPrice = Double.parseDouble(price) * Integer.parseInt(quantity);
								app.cacheValue.put("payfee", numPrice + "");
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							submitUpload("addShoppingCart", "1", nameStrings1, valueStrings1);
						} else if ("2".equals(state)) {
							// Changes only the quantity of the existing row, identified by its
							// product group.
							String[] nameStrings2 = {"quantity", "product_group_id"};
							String[] valueStrings2 = {quantity, productGroupId};
							submitUpload("cart_info", "2", nameStrings2, valueStrings2);
						} else {
							String[] nameStrings2 = {"account", "Sku_id", "Account_id", "state"};
							String[] valueStrings2 = {quantity, skuid, app.getUserID(), state};
							submitUpload("addShoppingCart", "0", nameStrings2, valueStrings2);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Chains two downloads: the "Product_spec_Sku" request starts only after "Product_spec" has
	 * been parsed, so specMap exists before buildSpecViews runs.
	 */
	private void loadSpecs() {// 加载sku 创建规格view
		downloader = new DownloadFromServerThird(getActivity(), new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> data, String source) {
				if (source.equals("Product_spec")) {
					parseSpecs(data);
					downloader.downloadStart("Product_spec_Sku", "p.id=" + productId, "Product_spec_Sku");
				} else if (source.equals("Product_spec_Sku")) {
					skuList = data;
					buildSpecViews();
				}
			}
		});
		downloader.downloadStart("Product_spec", "p.id=" + productId, "Product_spec");
	}

	/**
	 * Two passes: the first collects distinct attribute names in first-seen order, and the second
	 * gathers every value for each name, keeping any duplicate values.
	 */
	private void parseSpecs(List<SaveDatafieldsValue> data) {
		specMap = new LinkedHashMap<>();
		ArrayList<String> specAttrName = new ArrayList<>();
		for (SaveDatafieldsValue attribute : data) {
			String name = attribute.GetFieldValue("Attribute_name");
			if (!specAttrName.contains(name)) {
				specAttrName.add(name);
			}
		}
		for (String attributeName : specAttrName) {
			ArrayList<String> attributeList = new ArrayList<>();
			for (SaveDatafieldsValue attributevalue : data) {
				if (attributeName.equals(attributevalue.GetFieldValue("Attribute_name"))) {
					attributeList.add(attributevalue.GetFieldValue("Attribute_value"));
				}
			}
			specMap.put(attributeName, attributeList);
		}

	}

	/**
	 * Tag "2" switches to modifying the row modifyId through listModifyForm; other tags submit a
	 * new form with an empty id. uploadResponse branches on the same tag values "0", "1" and "2".
	 */
	private void submitUpload(String pageName, String pageEndTag,
	                          String[] nameStrings, String[] valueStrings) {
		String formid = "";
		String viewNow = "newForm";
		if ("2".equals(pageEndTag)) {
			formid = modifyId;
			viewNow = "listModifyForm";
		}
		List<String> valueLs = Arrays.asList(valueStrings);
		List<String> nameLs = Arrays.asList(nameStrings);

		uploader.uploadStart(pageName, "Id", formid, viewNow, nameLs, valueLs,
				pageEndTag, "数据提交中...", 0);
	}

	/**
	 * A message not starting with "success" leaves the dialog open. On success, tag "1" navigates
	 * to order confirmation only if a cart id is cached under "cartid", tag "0" shows a toast, and
	 * tag "2" calls the callback. Each of these then dismisses the dialog.
	 */
	@Override
	public void uploadResponse(String msg, String source) {
		if (msg.startsWith("success")) {
			if ("1".equals(source)) {
				if (targetManager == null) {
					targetManager = new TargetManager();
				}
				String cartId = app.cacheValue.get("cartId".toLowerCase());
				Map<String, String> nMap = new HashMap<>();
				if (!TextUtils.isEmpty(cartId)) {
					nMap.put("transferParams", "orderConfirm:ci.Id = "
							+ cartId);
					targetManager.judge(getActivity(),
							"goto:orderConfirm,Cus_OrderConfirmForm_nmn", nMap,
							null);
				}

			} else if ("0".equals(source)) {
				ToastUtils.shortShow(getActivity(), "加入购物车成功");
			} else if ("2".equals(source)) {
				if (callback != null) {
					callback.success();
				}
			}
			dismiss();
		}
	}

	private void setBuyButtonState(boolean enable, Button buyButton) {
		if (enable) {
			buyButton.setEnabled(true);
			buyButton.setText("确定");
			buyButton.setBackgroundColor(getResources().getColor(R.color.red));
		} else {
			buyButton.setEnabled(false);
			buyButton.setText("无库存");
			buyButton.setBackgroundColor(getResources().getColor(R.color.background));
		}
	}

	/**
	 * Called only after a successful state "2" update.
	 */
	public interface IComeBack {
		void success();
	}
}
