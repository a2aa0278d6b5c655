/*
 * A bottom-anchored dialog lets the user pick one value for each attribute of a product and a
 * quantity, then sends the choice to the server. One of the show overloads stores the mode flag,
 * product id and callback. onCreateDialog builds the views and starts two chained downloads:
 * attribute rows become specMap, then SKU rows become goodsList and drive the selector views. Each
 * selection change rebuilds the joined spec string from specKey and refreshes picture, tip, price
 * and stock from the SKU row whose Sku_name matches it. The buy button uploads a new cart row or a
 * cart change, and uploadResponse routes the server reply by form id.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cus_SelectDialog_asjy extends DialogFragment implements View.OnClickListener, CheckListener, GoodNumberPicker.NumberChangeListener, UploadDataIf {
    protected View contentView;
    protected String goodId;
    protected TextView textPrice;
    protected ImageView imgPic;
    /**
     * Attribute name mapped to all its values, filled by buildSpecMap; its insertion order sets
     * the order of the selector groups on screen.
     */
    protected LinkedHashMap<String, ArrayList<String>> specMap;
    protected LinearLayout groupLayout;
    protected IComeBack iComeBack;
    protected DownloadFromServerThird mDownloadFromServerThird;
    protected TextView textStock, textTip;
    /**
     * SKU rows from the second download; null until they arrive, so lookups return "" and the buy
     * button does nothing before then.
     */
    protected List<SaveDatafieldsValue> goodsList;
    protected GoodNumberPicker picker;
    protected UploadToServer uts;
    protected ImageView btnClose;
    protected Button buyBtn;
    protected MyApplication myApp;
    protected String formName, price, spec;
    protected String cartId;
    /**
     * Chosen value per attribute name; its iteration order sets the order of the parts in the
     * joined string that is compared against Sku_name.
     */
    protected LinkedHashMap<String, String> specKey = new LinkedHashMap<>();

    //flag="0":点确定后进行添加到购物车；
    //flag="1":点确定后进行直接购买流程；
    //flag="2":从购物车进入的修改规格数量，点确定后进行更新购物车商品信息；
    protected String flag = "0", goodstype = "0";//商品类型，2为积分商品

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog, null);
        uts = new UploadToServer(getActivity(), this);
        myApp = (MyApplication) getActivity().getApplicationContext();

        imgPic = (ImageView) contentView.findViewById(R.id.pic);
        textStock = (TextView) contentView.findViewById(R.id.stock);
        textTip = (TextView) contentView.findViewById(R.id.tip);
        btnClose = (ImageView) contentView.findViewById(R.id.close);
        textPrice = (TextView) contentView.findViewById(R.id.price);
        groupLayout = (LinearLayout) contentView.findViewById(R.id.specGroup);
        picker = (GoodNumberPicker) contentView.findViewById(R.id.picker);
        buyBtn = (Button) contentView.findViewById(R.id.buy);

        contentView.findViewById(R.id.buy).setOnClickListener(this);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        picker.setNumberChangeListener(this);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        // goodstype comes from the shared cache and falls back to "0" when that entry is missing
        // or empty; only "2" changes how the price is shown.
        goodstype = TextUtils.isEmpty(MyApplication.cacheValue.get("goodstype")) ? "0" : MyApplication.cacheValue.get("goodstype");

        // The window is anchored to the bottom at full width and content height, with a
        // transparent background so only the inflated layout is drawn.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts the downloads each time the dialog is created; the views are filled later, when
        // the asynchronous responses arrive.
        getOnlineData();
        return dialog;
    }

    /**
     * The fields must be set before show, because onCreateDialog reads goodId when it starts the
     * download.
     */
    public void show(FragmentManager manager, String flag, String goodId, IComeBack iComeBack) {
        this.flag = flag;
        this.goodId = goodId;
        this.iComeBack = iComeBack;
        this.show(manager, "0");
    }

    /**
     * cartId is only read by addShoppingCart when the form id is "2", as the record to modify.
     */
    public void show(FragmentManager manager, String flag, String goodId, String cartId, IComeBack iComeBack) {
        this.flag = flag;
        this.goodId = goodId;
        this.iComeBack = iComeBack;
        this.cartId = cartId;
        this.show(manager, "0");
    }

    /**
     * For each attribute, adds a title row and a row of value buttons, checks the first value and
     * records it in specKey so the first joined string is complete. Example: {Color:[Red,Blue],
     * Size:[S,M]} gives specKey Color=Red, Size=S, which joins to "Red+S".
     */
    private void buildSpecViews() {
        for (Map.Entry<String, ArrayList<String>> entry : specMap.entrySet()) {
            System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
            String textValue = entry.getKey();
            // The download callback can arrive after the fragment has been detached, when
            // getActivity is null; view building stops there.
            if (getActivity() == null)
                return;
            SpecItem item = new SpecItem(getActivity());
            item.setText(entry.getKey());
            item.set(textValue);

            FlowLinearLayout layout = new FlowLinearLayout(getContext());
            layout.set(entry.getKey(), entry.getValue(), this);
            layout.setCheckStatus(0, true);
            // get(0) cannot fail for data built by buildSpecMap, because each name was taken from
            // a row that also added a value.
            specKey.put(textValue, entry.getValue().get(0));
            groupLayout.addView(item);
            groupLayout.addView(layout);
        }
        changeSpec();
    }

    /**
     * 根据选择的规格显示图片
     *
     * @param spec
     */
    private void showPicture(String spec) {
        // getGoodsParams returns "" when no SKU matches, and that leads to clearPicture.
        String url = getGoodsParams(spec, "picture");
        if (!TextUtils.isEmpty(url)) {
            BitmapShowUtils bitmapShowUtils = new BitmapShowUtils(getActivity());
            bitmapShowUtils.showImageLoaderBitmap(url, imgPic);
        } else {
            clearPicture();
        }
    }

    /**
     * 根据选择的规格获取商品的不同参数值
     *
     * @param spec  规格
     * @param param 参数名
     * @return 参数值
     */
    protected String getGoodsParams(String spec, String param) {
        // Scans linearly and returns the field of the first row whose Sku_name equals spec
        // exactly; it returns "" when goodsList is null or nothing matches, and callers read "" as
        // no SKU.
        if (goodsList != null) {
            for (SaveDatafieldsValue value : goodsList)
                if (spec.equals(value.GetFieldValue("Sku_name"))) {
                    return value.GetFieldValue(param);
                }
        }
        return "";
    }

    /**
     * 没有图片时调用，目前不做处理
     */
    private void clearPicture() {
    }


    // 根据选择的规格显示对应的价格
    protected void showPrice(String spec) {
        price = getGoodsParams(spec, "Price");
        // With goodstype "2" a suffix follows the number; otherwise a prefix comes before it.
        textPrice.setText(goodstype.equals("2") ? price + "\u79ef\u5206" : "\uffe5 " + price);
    }

    /** 根据选择的规格显示对应的库存 */
    protected void showStock(String spec) {
        String stock = getGoodsParams(spec, "Count");
        // An empty stock (no matching SKU) or "0" caps the picker at zero and disables the button;
        // otherwise the picker is capped at the stock count.
        if (!TextUtils.isEmpty(stock) && !stock.equals("0")) {
            textStock.setText(stock);
            picker.setMax(Integer.parseInt(stock));
            setButton(true, buyBtn);
        } else {
            if (textStock != null) {
                textStock.setText("0");
                picker.setMax(0);
            }
            setButton(false, buyBtn);
        }
    }

    /** 显示“已选”文案 */
    private void showSelectedTip(String spec) {
        String curSkuName = getGoodsParams(spec, "Sku_name");
        String selected = "\u5df2\u9009\u62e9 " + curSkuName;
        textTip.setText(selected);
    }

    /*
        拼接规格
     */
    @NonNull
    protected String getSpecString() {
        StringBuilder builder = new StringBuilder();
        String spec = "";
        if (specKey == null || specKey.size() == 0)
            return spec;
        // Joins the values with "+" and then cuts the trailing one: {Color=Red, Size=S} builds
        // "Red+S+", which becomes "Red+S".
        for (String s : specKey.keySet()) {
            builder.append(specKey.get(s) + "+");
        }
        spec = builder.toString().substring(0, builder.length() - 1);
        return spec;
    }

    @Override
    public void onCheckChange(CheckButton item) {
        // A checked value replaces its attribute's entry and keeps that entry's place in the map.
        // Unchecking removes the attribute; if it is later re-added, it goes to the end, which
        // changes the order of the parts in the joined string.
        if (item.getCheckStatus()) {
            specKey.put(item.getAttributeName(), item.getAttributeValue());
        } else {
            specKey.remove(item.getAttributeName());
        }
        changeSpec();
    }

    protected void changeSpec() {
        // The joined string is kept in the field spec, and the four displays below all read the
        // same SKU lookup.
        spec = getSpecString();
        showPicture(spec);
        showSelectedTip(spec);
        showPrice(spec);
        showStock(spec);
    }

    /**
     * These callbacks do nothing; the quantity is read from the picker only when buy is pressed.
     */
    @Override
    public void onNumberChange(int number) {

    }

    @Override
    public void onStockEnough(boolean enough) {

    }

    @Override
    public void onClick(View v) {
        String quantity = "", Sku_id = "", product_group_id = "";
        switch (v.getId()) {
            case R.id.buy:
                if (goodsList == null)
                    break;
                // 只有找到与所选规格对应的SKU时才提交
                boolean found = false;
                // Finds the SKU that matches the current selection and takes its id, group id and
                // the picker's quantity.
                for (SaveDatafieldsValue value : goodsList) {
                    if (value.GetFieldValue("Sku_name").equals(getSpecString())) {
                        Sku_id = value.GetFieldValue("Id");
                        product_group_id = value.GetFieldValue("product_group_id");
                        quantity = picker.getNumber() + "";
                        found = true;
                        break;
                    }
                }
                // Nothing is uploaded when no SKU matches the selection.
                if (!found)
                    break;
                // A non-empty flag other than "1" goes to the cart: "2" modifies the cart row
                // (form id "2") and other values add a row (form id "0"). An empty flag or "1"
                // takes the direct-purchase path, and in both add paths the flag is sent as the
                // state.
                if (!TextUtils.isEmpty(flag) && !flag.equals("1"))
                    if ("2".equals(flag))
                        addShoppingCart("cart_info", "2", new String[]{"quantity", "product_group_id"}, new String[]{quantity, product_group_id});
                    else
                        addShoppingCart("addShoppingCart", "0", new String[]{"account", "Sku_id", "Account_id", "state"}, new String[]{quantity, Sku_id, myApp.getUserID(), flag});
                else {
                    String[] paramNames_1 = {"account", "Sku_id", "Account_id", "state"};
                    String[] paramValues_1 = {quantity, Sku_id, myApp.getUserID(), flag};

                    try {
                        // Stores price times quantity for the order step: price "12.5" and
                        // quantity 3 give "37.5". A non-numeric price leaves the cached payfee
                        // unchanged, and the upload still goes ahead.
                        Double payfee = (Double) Double.parseDouble(price) * (Integer.parseInt(quantity));
                        MyApplication.cacheValue.put("payfee", payfee + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Form id "1" makes uploadResponse open order confirmation.
                    addShoppingCart("addShoppingCart", "1", paramNames_1, paramValues_1);
                }
        }
    }
    /**
     * 联网下载
     */
    protected void getOnlineData() {
        mDownloadFromServerThird = new DownloadFromServerThird(getActivity(), new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datas, String formName) {
                if (formName.equals("Product_spec")) {
                    buildSpecMap(datas);
                    // The SKU download starts only after specMap is built, so buildSpecViews
                    // always finds it filled.
                    mDownloadFromServerThird.downloadStart("Product_spec_Sku", "p.id=" + goodId, "Product_spec_Sku");
                } else if (formName.equals("Product_spec_Sku")) {
                    goodsList = datas;//选择规格 商品列表
                    buildSpecViews();
                }
            }
        });
        mDownloadFromServerThird.downloadStart("Product_spec", "p.id=" + goodId, "Product_spec");
    }

    /**
     * Works in two passes: distinct attribute names in first-seen order, then each name's values
     * in row order, with repeats kept. Rows (Color,Red), (Size,S), (Color,Blue) give
     * {Color:[Red,Blue], Size:[S]}.
     */
    private void buildSpecMap(List<SaveDatafieldsValue> datas) {
        specMap = new LinkedHashMap<String, ArrayList<String>>();
        ArrayList<String> specNames = new ArrayList<String>();
        for (SaveDatafieldsValue value : datas) {
            String name = value.GetFieldValue("Attribute_name");
            if (!(specNames.contains(name))) {
                specNames.add(name);
            }
        }
        for (String name : specNames) {
            ArrayList<String> valueList = new ArrayList<>();
            for (SaveDatafieldsValue value : datas) {
                if (name.equals(value.GetFieldValue("Attribute_name"))) {
                    valueList.add(value.GetFieldValue("Attribute_value"));
                }
            }
            specMap.put(name, valueList);
        }
    }

    /**
     * 添加购物车
     */
    protected void addShoppingCart(final String formName, final String formId, String[] paramNames, String[] paramValues) {
        String params = "";
        String type = "newForm";
        // Form id "2" switches to listModifyForm with cartId as the key; other ids create a new
        // record with an empty key. The form id comes back in uploadResponse.
        if ("2".equals(formId)) {
            params = cartId;
            type = "listModifyForm";
        }
        List<String> paramNamesList = Arrays.asList(paramNames);
        List<String> paramValuesList = Arrays.asList(paramValues);
        uts.uploadStart(formName, "Id", params, type, paramNamesList, paramValuesList, formId, "\u6570\u636e\u63d0\u4ea4\u4e2d...", 0);
    }

    //跳转处理类
    protected TargetManager targetManager;

    @Override
    public void uploadResponse(String response, String formId) {
        // Only replies that start with "success" have any effect; any other reply leaves the
        // dialog open.
        if (response.startsWith("success")) {
            if ("1".equals(formId)) {
                if (targetManager == null)
                    targetManager = new TargetManager();
                // The cache key is the lowercased literal. Order confirmation opens only when a
                // cart id is present, but the dialog is dismissed either way.
                String cartId = MyApplication.cacheValue.get("cartId".toLowerCase());
                Map<String, String> mCusParams = new HashMap<>();
                if (!TextUtils.isEmpty(cartId)) {
                    mCusParams.put("transferParams", "orderConfirm:ci.Id = " + cartId);
                    targetManager.judge(getActivity(), "goto:" + "orderConfirm"
                            + ",Cus_OrderConfirmForm_asjy", mCusParams, null);
                }
            } else if ("0".equals(formId)) {
                ToastUtils.shortShow(getActivity(), "\u52a0\u5165\u8d2d\u7269\u8f66\u6210\u529f");
            } else if ("2".equals(formId))
                if (iComeBack != null)
                    iComeBack.success();
            // Dismisses after any successful reply, whatever the form id.
            dismiss();
        }
    }

    /**
     * Switches the button between an enabled state and a disabled state, each with its own label
     * and background colour.
     */
    protected void setButton(boolean enable, Button buyBtn) {
        if (enable) {
            buyBtn.setEnabled(true);
            buyBtn.setText("\u786e\u5b9a");
            buyBtn.setBackgroundColor(getResources().getColor(R.color.red));
        } else {
            buyBtn.setEnabled(false);
            buyBtn.setText("\u65e0\u5e93\u5b58");
            buyBtn.setBackgroundColor(getResources().getColor(R.color.background));
        }
    }

    /**
     * Called only after a successful cart change (form id "2"), so the caller can refresh its
     * cart.
     */
    public interface IComeBack {
        void success();
    }
}
