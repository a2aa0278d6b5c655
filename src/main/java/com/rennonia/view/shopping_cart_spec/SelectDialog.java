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

/**
 * The type Select dialog.
 */
public class SelectDialog extends DialogFragment implements View.OnClickListener,
        CheckListener, GoodNumberPicker.NumberChangeListener,UploadDataIf {

    /**
     * The Content view.
     */
    protected View contentView;  //根视图
    /**
     * The Spec map.
     */
    protected LinkedHashMap<String, ArrayList<String>> specMap; //规格map
    /**
     * The Spec key.
     */
    protected LinkedHashMap<String, String> specKey = new LinkedHashMap<>(); //选中的key-value
    /**
     * The Img pic.
     */
    protected ImageView imgPic; //大图
    /**
     * The Text stock.
     */
    protected TextView textStock; //库存数
    /**
     * The Picker.
     */
    protected GoodNumberPicker picker; //数量选择
    /**
     * The Btn close.
     */
    protected ImageView btnClose; //关闭
    /**
     * The Buy btn.
     */
    protected Button buyBtn; //购买
    /**
     * The Text price.
     */
    protected TextView textPrice, //现价
    /**
     * The Text tip.
     */
    textTip; //选择提示
    /**
     * The Group layout.
     */
    protected LinearLayout groupLayout; //规格容器
    /**
     * The Spec.
     */
    protected String spec;

    /**
     * The Goods list.
     */
    protected List<SaveDatafieldsValue> goodsList; //总表中商品列表
    /**
     * The Good id.
     */
    protected String goodId;

    /**
     * The Price.
     */
    protected String price;
    /**
     * The Upload to server.
     */
    protected UploadToServer uts;
    /**
     * The My app.
     */
    protected MyApplication myApp;
    /**
     * The Target manager.
     */
    protected TargetManager targetManager;

    /**
     * 0.加入购物车  1.立即购买  2.修改购物车
     */
    protected String flag = "0";

    /**
     * The I come back.
     */
    protected IComeBack iComeBack;
    /**
     * The Cart id.
     */
    protected String cartId;

    /**
     * The Form name.
     */
    protected String formName;

    /**
     * The M download from server third.
     */
    protected DownloadFromServerThird mDownloadFromServerThird;
    /**
     * Defaults to "0". It is re-read from the app cache in onCreateDialog, and "2" makes showPrice
     * append 积分 instead of the ￥ prefix.
     */
    protected String goodstype="0";

    /**
     * On create dialog dialog.
     *
     * @param savedInstanceState the saved instance state
     * @return the dialog
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_dialog, null);
        // Each dialog has its own uts, so upload responses go to the dialog that sent them.
        uts = new UploadToServer(getActivity(),SelectDialog.this);
        myApp= (MyApplication) getActivity().getApplicationContext();
        //绑定视图
        imgPic = (ImageView) contentView.findViewById(R.id.pic);
        textStock = (TextView) contentView.findViewById(R.id.stock);
        textTip = (TextView) contentView.findViewById(R.id.tip);
        btnClose = (ImageView) contentView.findViewById(R.id.close);
        textPrice = (TextView) contentView.findViewById(R.id.price);
        groupLayout = (LinearLayout) contentView.findViewById(R.id.specGroup);
        picker = (GoodNumberPicker) contentView.findViewById(R.id.picker);
        buyBtn = (Button) contentView.findViewById(R.id.buy);
        View buyView = contentView.findViewById(R.id.buy);
        buyView.setOnClickListener(this);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        picker.setNumberChangeListener(this);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        //商品类型，为2时价格以积分显示
        goodstype= TextUtils.isEmpty(myApp.cacheValue.get("goodstype"))?"0":myApp.cacheValue.get("goodstype");

        // Bottom gravity, full width and a transparent background let the dialog sit as a sheet
        // along the screen's lower edge.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Uses goodId, so show() must have set it before the fragment creates its dialog.
        getOnlineData();
        return dialog;
    }

    /**
     * Show.
     *
     * @param fm      the fm
     * @param flag    the flag
     * @param goodId  the good id
     * @param cb the i come back
     */
    public void show(FragmentManager fm, String flag,String goodId
            , IComeBack cb) {
        // These fields are set before show() so that onCreateDialog, which runs later, can read
        // goodId and flag.
        this.flag = flag;
        this.goodId = goodId;
        iComeBack = cb;
       show(fm, "0");
    }

    /**
     * Show.
     *
     * @param fm      the fm
     * @param flg    the flg
     * @param goodId  the good id
     * @param cartId  the cart id
     * @param cb the i come back
     */
    public void show(FragmentManager fm, String flg,String goodId,
                     String cartId, IComeBack cb){
        this.flag=flg;
        this.goodId=goodId;
        iComeBack = cb;
        this.cartId=cartId;
        show(fm, "0");
    }

    /**
     * Build spec views.
     */
    private void buildSpecViews() {
        Iterator entries = specMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();

            System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
            String s = (String) entry.getKey();
            // Returns without calling changeSpec, so a detached fragment shows no price, stock or
            // tip.
            if (getActivity()==null)
            {
                return;
            }
            SpecItem text = new SpecItem(getActivity());
            text.setText((String) entry.getKey());
            text.set(s);
            FlowLinearLayout layout = new FlowLinearLayout(getContext());
            layout.set((String) entry.getKey(), (ArrayList) entry.getValue(), this);
            // The first value of each attribute starts checked, and specKey gets the same value so
            // the initial SKU string can match a Sku_name. get(0) cannot fail because buildSpecMap
            // only creates keys that have at least one value.
            layout.setCheckStatus(0, true); //传入一个默认的状态
            specKey.put(s, (String) ((ArrayList) entry.getValue()).get(0));
            groupLayout.addView(text);
            groupLayout.addView(layout);
        }
        changeSpec();
    }

    /**
     * Show picture.
     *
     * @param sku the sku
     */
    private void showPicture(String sku) {
        String url = getGoodsParams(sku, "picture");
        if (!TextUtils.isEmpty(url)){
            new BitmapShowUtils(getActivity()).showImageLoaderBitmap(url, imgPic);
        }else{
            resetPicture();
        }

    }

    /**
     * Gets goods params.
     *
     * @param sku   the sku
     * @param field the field
     * @return the goods params
     */
    protected String getGoodsParams(String sku,String field)
    {
        // Returns the field from the first row whose Sku_name equals sku, or "" when the list is
        // not loaded or nothing matches.
        if (goodsList!=null)
        {
            for(SaveDatafieldsValue s:goodsList)
            {
                if (sku.equals(s.GetFieldValue("Sku_name")))
                {
                        return s.GetFieldValue(field);
                }
            }
        }
        return "";
    }

    /**
     * 重置
     */
    private void resetPicture() {

    }

    /**
     * Show price.
     *
     * @param sku the sku
     */
    protected void showPrice(String sku) {
        price=getGoodsParams(sku,"Price");
        textPrice.setText(goodstype.equals("2")?price+"积分":"￥ "+price);

    }
    /**
     * Show stock.
     *
     * @param sku the sku
     */
    protected void showStock(String sku) {
        String count = getGoodsParams(sku, "Count");
        // An empty or "0" count disables the button. Any other count is parsed as an int, so it
        // must be a whole number.
        if (TextUtils.isEmpty(count) || count.equals("0")){
            if (textStock!=null)
            {
                textStock.setText("0");
                picker.setMax(0);
            }
            setButton(false,buyBtn);
        }else{
            textStock.setText(count);
            picker.setMax(Integer.parseInt(count));
            setButton(true,buyBtn);
        }
    }

    /**
     * Show selected tip.
     *
     * @param sku the sku
     */
    private void showSelectedTip(String sku) {
        String skuName = getGoodsParams(sku,"Sku_name");
        textTip.setText("已选择 "+skuName);
    }

    /**
     * Gets spec string.
     *
     * @return the spec string
     */
    @NonNull
    protected String getSpecString() {
        // Joins the selected values in specMap order with "+". For example {颜色=红, 尺码=L} gives
        // "红+L", which must equal a row's Sku_name for any lookup to succeed. An empty selection
        // gives "".
        String sku = "";
        StringBuilder stringBuilder = new StringBuilder();
        if (specKey != null && specKey.size()!= 0) {
            for (String key : specMap.keySet()) {
                if (!specKey.containsKey(key)) {
                    continue;
                }
                String value = specKey.get(key);
                stringBuilder.append(value);
                stringBuilder.append("+");
            }
            // Drops the trailing "+".
            sku = stringBuilder.toString().substring(0,stringBuilder.length()-1);
        }
        return sku;
    }

    @Override
    public void onCheckChange(CheckButton button) {
        if (button.getCheckStatus()) {
            specKey.put(button.getAttributeName(), button.getAttributeValue());
        } else {
            // A removed key that is checked again is appended at the end of the LinkedHashMap;
            // getSpecString joins in specMap order.
            specKey.remove(button.getAttributeName());
        }
        changeSpec();
    }

    @Override
    public void onNumberChange(int data) {

    }

    /**
     * Change spec.
     */
    protected void changeSpec() {
        // spec is computed once, and every display step looks up the same SKU row with it.
        spec = getSpecString();
        showPicture(spec);
        showSelectedTip(spec);
        showPrice(spec);
        showStock(spec);
    }

    @Override
    public void onStockEnough(boolean enough) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buy:{
                // These locals shadow the fields. Here goodId becomes the SKU row's Id, and flag
                // only records whether a row matched.
                String goodId="";
                String quantity="";
                String productGroupId="";
                boolean flag=false;
                if (goodsList!=null){
                    for(SaveDatafieldsValue s:goodsList)
                    {
                        if (s.GetFieldValue("Sku_name").equals(getSpecString())){
                            flag=true;
                            goodId=s.GetFieldValue("Id");
                            productGroupId=s.GetFieldValue("product_group_id");
                            quantity=picker.getNumber()+"";
                            break;
                        }
                    }
                    if (flag){
                        //这里进行上传到服务器
                        if (TextUtils.isEmpty(this.flag) || this.flag.equals("1")) {
                            String[] fieldsName= {"account","Sku_id","Account_id","state"};
                            String[] fieldsValue = {quantity, goodId, myApp.getUserID(),this.flag};
                            try {
                                // payfee = price × quantity, e.g. "12.5" and "3" give "37.5". If
                                // price does not parse, payfee is left unchanged but the upload
                                // still runs.
                                Double account = Double.parseDouble(price) * Integer.parseInt(quantity);
                                myApp.cacheValue.put("payfee",account+"");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            addShoppingCart("addShoppingCart","1",fieldsName,fieldsValue);
                        }else if("2".equals(this.flag)) {
                            String[] fieldsName= {"quantity","product_group_id"};
                            String[] fieldsValue = {quantity, productGroupId};
                            addShoppingCart("cart_info","2",fieldsName,fieldsValue);
                        }else{
                            String[] fieldsName= {"account","Sku_id","Account_id","state"};
                            String[] fieldsValue = {quantity, goodId, myApp.getUserID(),this.flag};
                            addShoppingCart("addShoppingCart","0",fieldsName,fieldsValue);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Gets online data.
     */
    protected void getOnlineData()
    {
        // The two requests are chained. The spec rows must build specMap before the SKU rows
        // arrive, because buildSpecViews iterates specMap.
        mDownloadFromServerThird = new DownloadFromServerThird(getActivity(), new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> fieldsValueList, String skey) {
                if (skey.equals("Product_spec")) {
                    buildSpecMap(fieldsValueList);
                    mDownloadFromServerThird.downloadStart("Product_spec_Sku", "p.id="+goodId,"Product_spec_Sku");
                }else if(skey.equals("Product_spec_Sku"))
                {
                    goodsList=fieldsValueList;
                    buildSpecViews();
                }
            }
        });
        mDownloadFromServerThird.downloadStart("Product_spec", "p.id="+goodId,"Product_spec");
    }

    /**
     * Build spec map.
     *
     * @param fieldsValueList the fields value list
     */
    private void buildSpecMap(List<SaveDatafieldsValue> fieldsValueList)
    {
        // Attribute names keep first-appearance order. Values keep row order, and duplicates are
        // kept. Rows (色,红),(码,L),(色,蓝) give {色=[红,蓝], 码=[L]}.
        specMap = new LinkedHashMap<>();
        ArrayList<String> attributes = new ArrayList<>();
        for(SaveDatafieldsValue s:fieldsValueList)
        {
            String attributeName = s.GetFieldValue("Attribute_name");
            if (!attributes.contains(attributeName))
            {
                attributes.add(attributeName);
            }
        }

        for(String key:attributes)
        {
            ArrayList<String> values=new ArrayList<>();
            for(SaveDatafieldsValue s:fieldsValueList)
            {
                if (key.equals(s.GetFieldValue("Attribute_name")))
                {
                    String value = s.GetFieldValue("Attribute_value");
                    values.add(value);
                }
            }
            specMap.put(key,values);
        }
    }

    /**
     * Add shopping cart.
     *
     * @param keyName         the key name
     * @param type            the type
     * @param fieldsName      the fields name
     * @param fieldsNewValue the fields new value
     */
    protected void addShoppingCart(String keyName, String type, String[] fieldsName, String[] fieldsNewValue) {
        List<String> changedMap = Arrays.asList(fieldsName);
        List<String> valueList = Arrays.asList(fieldsNewValue);
        String mainKey="";
        String formKey="newForm";
        // Type "2" modifies the record identified by cartId. Other types create a new record with
        // an empty main key.
        if ("2".equals(type)){
            mainKey=cartId;
            formKey="listModifyForm";
        }
        // type is passed through and comes back as mKey in uploadResponse.
        uts.uploadStart(keyName, "Id", mainKey, formKey, changedMap, valueList, type,"数据提交中...",0);
    }

    @Override
    public void uploadResponse(String result, String mKey) {
        // Results not starting with "success" leave the dialog open.
        if (result.startsWith("success")) {
            if ("1".equals(mKey)) {
                if (targetManager == null) {
                    targetManager = new TargetManager();
                }
                // The cache key read here is "cartid".
                String value = myApp.cacheValue.get("cartId".toLowerCase());
                Map transJsonMap = new HashMap();
                // Without a cached cart id no navigation happens, but the dialog is still
                // dismissed.
                if (!TextUtils.isEmpty(value)) {
                    transJsonMap.put("transferParams", "orderConfirm:ci.Id = " + value);
                    targetManager.judge(getActivity(),
                            "goto:orderConfirm,OrderConfirmForm",
                            transJsonMap,null);
                }

            } else if ("0".equals(mKey)) {
                ToastUtils.shortShow(getActivity(), "加入购物车成功");
            } else if ("2".equals(mKey)) {
                if (iComeBack!=null)
                {
                    iComeBack.success();
                }
            }
            dismiss();
        }
    }

    /**
     * Sets button.
     *
     * @param b   the b
     * @param btn the btn
     */
    protected void setButton(boolean b, Button btn) {
        if (b) {
            btn.setEnabled(true);
            btn.setText("确定");
            btn.setBackgroundColor(getResources().getColor(R.color.red));
        } else {
            btn.setEnabled(false);
            btn.setText("无库存");
            btn.setBackgroundColor(getResources().getColor(R.color.background));
        }
    }

    /**
     * The interface I come back.
     */
    public interface IComeBack{
        /**
         * Success.
         */
        void success();
    }
}
