/*
 * Shows a consumer-to-consumer shopping cart as an expandable list of stores, each with its goods,
 * loaded from the server for this form, and keeps selection, totals and header counts in step with
 * what the user does. setForm builds the views and uploader, starts the download, reads the store
 * and goods navigation actions from sqLite.getShoppingCartAction, and installs pull-to-refresh.
 * Each download response rebuilds stores and goodsByStore, creates a new adapter and calls
 * recalcTotal. Adapter callbacks either change selection locally or send count changes and
 * deletions through uploadCartAction. uploadResponse then applies the confirmed change to the
 * model and recalculates, using the pending-edit fields set just before the upload.
 */
package com.pellaDex.showtype;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.ShoppingCartBean;
import com.rennonia.view.shopping_cart_spec.JumpToGoodsSpec;
import com.rennonia.view.shopping_cart_spec.SelectDialog;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.shopping.C2C_GoodsInfo;
import com.shopping.C2C_ShopCarAdapter;
import com.shopping.StoreInfo;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * c2c购物车显示类型
 */
public class ShoppingCarForm_C2C extends ParentForm implements View.OnClickListener, SelectDialog.IComeBack, UploadDataIf, C2C_ShopCarAdapter.CheckInterface, C2C_ShopCarAdapter.GroupEditorListener, C2C_ShopCarAdapter.ModifyCountInterface {
    /**
     * Groups are stores and children are their goods; initCartAdapter replaces its adapter after
     * every download.
     */
    ExpandableListView listView;
    CheckBox allCheckBox;
    TextView totalPriceView;
    TextView goPayView;
    LinearLayout orderInfo;
    TextView shareGoodsView;
    TextView collectGoodsView;
    TextView delGoodsView;
    LinearLayout shareInfo;
    //目标管理
    private TargetManager targetManager;
    /**
     * Navigation action for tapping a store header; stays null if no "store" action exists, and
     * clickStore then does nothing.
     */
    ShoppingCartBean storeBean;
    /**
     * Navigation action for tapping a goods row; when null, onChildClick returns false and no page
     * opens.
     */
    ShoppingCartBean goodsBean;
    private View rootView;
    private C2C_ShopCarAdapter adapter;
    /**
     * Stores in the order their sellID first appears in the download; null until the first
     * non-empty response arrives.
     */
    private List<StoreInfo> stores;
    /**
     * Goods lists keyed by store id; each list is the same object the adapter shows, so removing
     * from it changes the display after notifyDataSetChanged.
     */
    private Map<String, List<C2C_GoodsInfo>> goodsByStore;
    /**
     * Recomputed from scratch on every recalcTotal and rounded there before display.
     */
    private double totalAmount = 0.00;//购买总计
    /**
     * Set only by recalcTotal; delete, pay, share and collect all refuse to act while it is zero.
     */
    private int selectedCount = 0;//已选择商品数,去支付里面的数量
    LinearLayout cartLayout;
    //上拉下拉的控件
    PtrFrameLayout refreshLayout;
    //购物车的数量(在actionbar上面)
    TextView shoppingCatNumView;
    //编辑按钮(actionbar上面的)
    Button actionBarEditButton;
    //购物车为空的时候显示
    LinearLayout emptyCartLayout;
    /**
     * Flipped by the action bar edit button; toggleEditMode pushes it into every store and
     * switchEditButton swaps the bottom bar.
     */
    private boolean editMode = false;

    //请求中转过后的购物车字段
    public static final String SHOPIMAGE = "shopImage";//中转参数
    /**
     * These keys name the fields read from each downloaded SaveDatafieldsValue row in
     * bindCartData.
     */
    public static final String SHOPNAME = "shopName";
    public static final String SHOPDESC = "Sku_name";
    public static final String SHOPDESC1 = "Sku_name1";
    public static final String SHOPDESC2 = "Sku_name2";
    public static final String SHOPCOUNT = "Count";
    public static final String SHOPCATEGORY = "Category";
    public static final String SHOPTRANSWAY = "transportationWay";
    public static final String SHOPHEALTHYSTATE = "healthyStates";
    public static final String SHOPFREIGHT = "freight";
    public static final String SHOPID = "shopID";
    public static final String SHOPPRICE = "shopPrice";
    public static final String GOODSORIGINALCOST = "originalCost";
    public static final String GOODSCASH = "cash";
    public static final String GOODSCASHPLEDGE = "cashPledge";
    public static final String GOODSRELEASETYPE = "releaseType";
    public static final String SHOPCARID = "shopCarID";
    public static final String SHOPACID = "acID";
    public static final String SHOPACFREE = "accessoryFree";
    public static final String SHOPACIMAGE = "accessoryImage";
    public static final String SHOPACNAME = "accessoryName";
    public static final String SELLID = "sellID";
    public static final String SELLIMAGE = "sellImage";
    public static final String SELLNAME = "sellName";
    public String CarID = "";

    @Override
    protected void setForm() {
        // The views and the uploader must exist before loadCartData, because its callback
        // touches listView and refreshLayout. loadCartActions supplies the beans that the click
        // handlers check.
        initViews();
        loadCartData();
        loadCartActions();
        initRefreshLayout();
        matrix.addView(rootView);
    }

    /**
     * Picks one bean per action type; if several rows share a type the last one wins, and
     * "account" rows are ignored.
     */
    private void loadCartActions() {
        targetManager = new TargetManager();
        List<ShoppingCartBean> shoppingCartAction = sqLite.getShoppingCartAction();
        for (ShoppingCartBean bean : shoppingCartAction) {
            if ("store".equals(bean.getType())) {
                storeBean = bean;
            } else if ("goods".equals(bean.getType())) {
                goodsBean = bean;
            } else if ("account".equals(bean.getType())) {
            }
        }
    }

    private void initViews() {
        // The uploader is bound to this form, so every upload result comes back to uploadResponse.
        uploadToServer = new UploadToServer(context,this);
        rootView = LayoutInflaterUtils.actView(context, R.layout.showtype_shopping_cart_form);
        listView = (ExpandableListView) rootView.findViewById(R.id.listView);
        allCheckBox = (CheckBox) rootView.findViewById(R.id.all_checkBox);
        totalPriceView = (TextView) rootView.findViewById(R.id.total_price);
        goPayView = (TextView) rootView.findViewById(R.id.go_pay);
        orderInfo = (LinearLayout) rootView.findViewById(R.id.order_info);
        shareGoodsView = (TextView) rootView.findViewById(R.id.share_goods);
        collectGoodsView = (TextView) rootView.findViewById(R.id.collect_goods);
        cartLayout = (LinearLayout) rootView.findViewById(R.id.ll_cart);
        delGoodsView = (TextView) rootView.findViewById(R.id.del_goods);
        shareInfo = (LinearLayout) rootView.findViewById(R.id.share_info);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.mPtrframe);
        shoppingCatNumView = (TextView) rootView.findViewById(R.id.shoppingcat_num);
        actionBarEditButton = (Button) rootView.findViewById(R.id.actionBar_edit);
        emptyCartLayout = (LinearLayout) rootView.findViewById(R.id.layout_empty_shopcart);
        //设置全选按钮的处理事件
        allCheckBox.setOnClickListener(this);
        //去支付
        goPayView.setOnClickListener(this);
        //分享
        shareGoodsView.setOnClickListener(this);
        //收藏
        collectGoodsView.setOnClickListener(this);
        //删除
        delGoodsView.setOnClickListener(this);
        //编辑
        actionBarEditButton.setOnClickListener(this);
    }


    /**
     * Pulling down waits 2000 ms and then reloads; the header spinner stops only when the download
     * callback calls refreshComplete.
     */
    private void initRefreshLayout() {
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        header.setPadding(PtrLocalDisplay.dp2px(20), PtrLocalDisplay.dp2px(20), 0, 0);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCartData();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list content can still be pulled down, that is,
                // when it sits at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * 获取购物车里面的数据
     */
    private void loadCartData() {
        // Creates a new downloader on each call, so each pull, spec change or first load issues a
        // separate request.
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> resultLdv, String table) {
                // Responses for other tables are ignored, and then refreshComplete is not called
                // either.
                if (table.equals(formName))//判断当前下载返回是否是需要的
                {
                    if (resultLdv.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyCartLayout.setVisibility(View.GONE);
                        actionBarEditButton.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);
                        // The rows are cached under formName plus showType; the cast requires the
                        // downloader to return an ArrayList.
                        String mapKey = formName + showType;
                        //存储返回数据到缓存
                        MyApplication.fieldsValueForDisplayMap.put(mapKey, (ArrayList<SaveDatafieldsValue>) resultLdv);
                        //绑定数据到适配器
                        bindCartData(resultLdv);
                    } else {
                        // An empty result hides the list and shows the empty-cart layout, but
                        // keeps the previous stores and adapter.
                        listView.setVisibility(View.GONE);
                        emptyCartLayout.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.refreshComplete();
                }
            }
        });
        mDownloadFromServerThird.downloadStart(formName, tpCondition, tpOther, "", "", "", formName, Const.INPROGRESS);
    }

    /**
     * 绑定购物车数据到适配器
     * @param resultLdv 购物车中从服务器返回的数据
     */
    private void bindCartData(List<SaveDatafieldsValue> resultLdv) {
        // Two passes: the first collects each distinct sellID as a store in order of first
        // appearance, and the second groups the rows by that id.
        stores = new ArrayList<StoreInfo>();
        goodsByStore = new HashMap<String, List<C2C_GoodsInfo>>();
        Map<String, String> liks = new HashMap<String, String>();
        for (SaveDatafieldsValue sdf : resultLdv) {
            String sellid = sdf.GetFieldValue(SELLID);
            // liks serves only as a set of seen seller ids; its values are always empty strings.
            if (!liks.containsKey(sellid)) {
                liks.put(sellid, "");
                String sellName = sdf.GetFieldValue(SELLNAME);
                String sellImage = sdf.GetFieldValue(SELLIMAGE);
                StoreInfo storeInfo = new StoreInfo(sellid, sellName, sellImage);
                stores.add(storeInfo);
            }
        }

        // This walks HashMap keys, so the order of building lists is undefined; that does not
        // matter because lists are stored by id, not by position.
        Set<String> keId = liks.keySet();
        for (String sid : keId) {
            // A fresh list per store keeps one seller's goods from leaking into another's.
            List<C2C_GoodsInfo> goodsInfos = new ArrayList<C2C_GoodsInfo>();//集合必须在里面
            for (SaveDatafieldsValue sdf : resultLdv) {
                String sellID = sdf.GetFieldValue(SELLID);
                if (sid.equals(sellID)) {
                    String shopID = sdf.GetFieldValue(SHOPID);
                    String shopName = sdf.GetFieldValue(SHOPNAME);
                    String shopPrice = sdf.GetFieldValue(SHOPPRICE);
                    String originalCost = sdf.GetFieldValue(GOODSORIGINALCOST);
                    String cash = sdf.GetFieldValue(GOODSCASH);
                    String cashPledge = sdf.GetFieldValue(GOODSCASHPLEDGE);
                    String releaseType = sdf.GetFieldValue(GOODSRELEASETYPE);
                    String Count = sdf.GetFieldValue(SHOPCOUNT);
                    String shopImage = sdf.GetFieldValue(SHOPIMAGE);
                    String Sku_name = sdf.GetFieldValue(SHOPDESC);
                    String Sku_name1 = sdf.GetFieldValue(SHOPDESC1);
                    String Sku_name2 = sdf.GetFieldValue(SHOPDESC2);
                    String shopCarID = sdf.GetFieldValue(SHOPCARID);
                    String Category = sdf.GetFieldValue(SHOPCATEGORY);
                    String transportationWay = sdf.GetFieldValue(SHOPTRANSWAY);
                    String healthyStates = sdf.GetFieldValue(SHOPHEALTHYSTATE);
                    String freight = sdf.GetFieldValue(SHOPFREIGHT);
                    String acID = sdf.GetFieldValue(SHOPACID);
                    String accessoryFree = sdf.GetFieldValue(SHOPACFREE);
                    String accessoryImage = sdf.GetFieldValue(SHOPACIMAGE);
                    String accessoryName = sdf.GetFieldValue(SHOPACNAME);
                    C2C_GoodsInfo c2C_goodsInfo = new C2C_GoodsInfo();
                    c2C_goodsInfo.setShopCarID(shopCarID);
                    // A blank count becomes 0; any other text must parse as an integer.
                    if (!TextUtils.isEmpty(Count)) {
                        c2C_goodsInfo.setCount(Integer.parseInt(Count));
                    } else {
                        c2C_goodsInfo.setCount(0);
                    }
                    c2C_goodsInfo.setAcID(acID);
                    c2C_goodsInfo.setAccessoryFree(accessoryFree);
                    c2C_goodsInfo.setAccessoryImage(accessoryImage);
                    c2C_goodsInfo.setAccessoryName(accessoryName);
                    c2C_goodsInfo.setCategory(Category);
                    c2C_goodsInfo.setTransportationWay(transportationWay);
                    c2C_goodsInfo.setHealthyStates(healthyStates);
                    c2C_goodsInfo.setFreight(freight);
                    c2C_goodsInfo.setShopID(shopID);
                    c2C_goodsInfo.setShopName(shopName);
                    c2C_goodsInfo.setShopPrice(shopPrice);
                    c2C_goodsInfo.setOriginalCost(originalCost);//原价
                    c2C_goodsInfo.setCash(cash);//现金
                    c2C_goodsInfo.setCashPledge(cashPledge);//现金押金
                    c2C_goodsInfo.setReleaseType(releaseType);//发布类型
                    c2C_goodsInfo.setShopImage(shopImage);
                    c2C_goodsInfo.setSku_name(Sku_name);
                    c2C_goodsInfo.setSku_name1(Sku_name1);
                    c2C_goodsInfo.setSku_name2(Sku_name2);
                    goodsInfos.add(c2C_goodsInfo);
                }
            }
            goodsByStore.put(sid, goodsInfos);
        }
        // Selection is reset after a reload: the new goods objects start unchosen, so the
        // all-checkbox is cleared and the totals recomputed.
        initCartAdapter();
        allCheckBox.setChecked(false);
        recalcTotal();
    }

    /**
     * 结合购物车显示
     */
    private void initCartAdapter() {
        // Every group is expanded below, so all goods are visible as soon as data arrives.
        adapter = new C2C_ShopCarAdapter(stores, goodsByStore, context);

        //set事件监听
        adapter.setCheckInterface(this);//设置商店和商品选择接口
        adapter.setModifyCountInterface(this);//设置修改商品数量
        adapter.setGroupEditorListener(this);//设置商店编辑接口
        //将groupIndicator设置为空，不设置的话，自带的groupIndicator会和自定义的冲突
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        //展开所有
        for (int i = 0; i < adapter.getGroupCount(); i++)
            listView.expandGroup(i);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh is enabled only when the first visible row is position 0 and its
                // top edge is exactly at 0, so a pull in mid-list scrolls instead of refreshing.
                int firstVisibleItem = absListView.getFirstVisiblePosition();
                View childAt = absListView.getChildAt(i);
                int topRowVerticalPosition = childAt != null ? childAt.getTop() : -1;
                if (i == 0 && topRowVerticalPosition == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                if (goodsBean == null) {
                    return false;
                } else {
                    Map<String, Object> taMap = new HashMap<>();
                    // Group and child positions index stores and goodsByStore directly, so they
                    // must match the order the adapter was built with.
                    String goodsId = goodsByStore.get(stores.get(i).getId()).get(i1).getId();
                    // The goods id is also cached under the lower-case key "goodsid" for the page
                    // being opened.
                    MyApplication.cacheValue.put("goodsId".toLowerCase(), goodsId);
                    taMap.put("transferParams", formatter(goodsBean.getTransferParams(), goodsId));
                    targetManager.judge(context, goodsBean.getTarget(), taMap, null);
                    return true;
                }
            }
        });
    }

    /**
     * Replaces each {name} placeholder in str: {Id} becomes id and any other name becomes an empty
     * string. For example, "goodsId={Id}&t={x}" with id "7" gives "goodsId=7&t=". A blank str
     * gives "", and an exception returns whatever had been replaced so far.
     */
    public static String formatter(String str,String id) {
        String newStr = str;
        try {
            if(TextUtils.isEmpty(str)){
                return "";
            }
            char start = '{';
            char end = '}';
            int startIndex = 0;
            int endindex = 0;
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) == start){
                    // Only the latest '{' is remembered, so with nested braces only the innermost
                    // pair is treated as a placeholder.
                    startIndex = i;
                }else if (end == str.charAt(i)) {
                    endindex = i;
                    String old = str.substring(startIndex, endindex + 1);
                    String replace = str.substring(startIndex + 1, endindex);
                    String value = "";
                    if(replace.equals("Id")){
                        value = id;
                    }
                    // String.replace changes every occurrence of the placeholder in newStr, not
                    // just the one at this index.
                    newStr = newStr.replace(old, value);
                }
            }
            return newStr;
        } catch (Exception e) {
            e.printStackTrace();
            return newStr;
        }
    }

    /**
     * 购物车数量刷新
     */
    private void shareGoodsRefresh() {
        // Counts all goods in the cart, chosen or not, and copies the all-checkbox state onto
        // every store's chosen flag.
        int num = 0;
        for (int i = 0; i < stores.size(); i++) {
            StoreInfo store = stores.get(i);
            store.setChoosed(allCheckBox.isChecked());
            List<C2C_GoodsInfo> goodses = goodsByStore.get(store.getId());
            for (C2C_GoodsInfo goods : goodses) {
                num += 1;
            }
        }
        if (num == 0) {
            // A cart with no goods left switches to the empty layout and hides the edit button.
            emptyCart();
        } else {
            shoppingCatNumView.setText("购物车(" + num + ")");
        }
    }

    /**
     * 购物车删除光
     */
    private void emptyCart() {
        //数量变为0
        shoppingCatNumView.setText("购物车(0)");
        //编辑按钮隐藏
        actionBarEditButton.setVisibility(View.GONE);
        //购物车布局消失
        cartLayout.setVisibility(View.GONE);
        //购物车列表数据消失
        listView.setVisibility(View.GONE);
        //emptyCartLayout显示
        emptyCartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 删除数据
     */
    private void deleteSelected() {
        // 用于记录商户中需要删除的商品
        List<C2C_GoodsInfo> delProduct;
        // 用于记录用户选中的要删除的商店
        List<StoreInfo> delStore = new ArrayList<StoreInfo>();
        // Each chosen line is deleted on the server by setting its state to -666, as in
        // childDelete. Chosen stores are removed, and chosen goods are removed from every store.
        for (int i = 0; i < stores.size(); i++) {
            StoreInfo store = stores.get(i);

            if (store.isChoosed()) {
                delStore.add(store);
            }
            delProduct = new ArrayList<C2C_GoodsInfo>();
            List<C2C_GoodsInfo> goodses = goodsByStore.get(store.getId());
            for (int j = 0; j < goodses.size(); j++) {
                if (goodses.get(j).isChoosed()) {
                    delProduct.add(goodses.get(j));
                    // Each upload is sent before the local removal, and the local removal does not
                    // wait for the server reply; the "deleteSelected" tag matches no branch in
                    // uploadResponse except the final refresh.
                    uploadCartAction("MyShopCar", goodses.get(j).getShopCarID(), "deleteSelected", new String[]{"state"}, new String[]{"-666"});
                }
            }
            goodses.removeAll(delProduct);
        }
        //从购物车中除去删除的商品
        stores.removeAll(delStore);
        // Runs before recalcTotal so the header shows the remaining item count, or the empty
        // layout when nothing is left.
        shareGoodsRefresh();
        adapter.notifyDataSetChanged();
        recalcTotal();
    }

    private void findView(View rootView) {

    }

    @Override
    public void checkGroup(int posGroup, boolean isChecked) {
        // Every good in the store follows the store's new state; the all-checkbox is set only if
        // every store is now chosen.
        StoreInfo store = stores.get(posGroup);
        List<C2C_GoodsInfo> products = goodsByStore.get(store.getId());
        for (int i = 0; i < products.size(); i++) {
            products.get(i).setChoosed(isChecked);
        }
        if (isAllStoresChoosed())
            allCheckBox.setChecked(true);
        else
            allCheckBox.setChecked(false);
        adapter.notifyDataSetChanged();
        //数量重新计算
        recalcTotal();
    }

    /**
     * True for an empty stores list, since no store fails the check.
     */
    private boolean isAllStoresChoosed() {
        boolean isAllChoose = true;
        for (StoreInfo store : stores) {
            if (!store.isChoosed()) {
                isAllChoose = false;
                break;
            }
        }
        return isAllChoose;
    }

    @Override
    public void checkChild(int posGroup, int posChild, boolean isChecked) {
        // The store becomes chosen only when every good in it already matches isChecked. With
        // three goods, two chosen and the third now checked, all match and the store is chosen; if
        // any differs the store is unchosen.
        boolean allChildSameState = true;// 判断改组下面的所有子元素是否是同一种状态
        StoreInfo store = stores.get(posGroup);
        List<C2C_GoodsInfo> products = goodsByStore.get(store.getId());
        for (int i = 0; i < products.size(); i++) {
            // 如果发现子元素状态不同于当前选择状态
            if (products.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {//如果子元素都选中了那么店铺就被选中
            store.setChoosed(isChecked);
        } else {//如果有没选中的
            store.setChoosed(false);
        }

        if (isAllStoresChoosed())
            allCheckBox.setChecked(true);
        else
            allCheckBox.setChecked(false);
        adapter.notifyDataSetChanged();
        //数量重新计算
        recalcTotal();
    }

    @Override
    public void clickStore(String storeId) {
        if (storeBean != null) {
            Map<String, Object> taMap = new HashMap<>();
            // The store id is appended directly to the end of the store action's transfer
            // parameters, with no separator added.
            taMap.put("transferParams", storeBean.getTransferParams() + storeId);
            targetManager.judge(context, storeBean.getTarget(), taMap, null);
        }
    }

    /**
     * Pending count change: goods, intended count and the view showing it. doIncrease and
     * doDecrease set these before uploading, and uploadResponse applies them only on success.
     */
    private C2C_GoodsInfo editGoods;
    private int editCount;
    private View editView;

    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // The new count is shown only once the server confirms it; here it is just computed as the
        // current count plus one.
        editGoods = (C2C_GoodsInfo) adapter.getChild(groupPosition, childPosition);
        editView = showCountView;
        editCount = editGoods.getCount();
        editCount++;
        String[] keys = {"buyCount"};
        String[] values = {editCount + ""};
        uploadCartAction("MyShopCar", editGoods.getShopCarID(), "doIncrease", keys, values);
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        editGoods = (C2C_GoodsInfo) adapter.getChild(groupPosition, childPosition);
        editCount = editGoods.getCount();
        // At a count of 1 nothing is sent, so decreasing never takes a line below 1; delete is the
        // way to remove it.
        if (editCount == 1) {
            return;
        }
        editCount--;
        editView = showCountView;

        String[] keys = {"buyCount"};
        String[] values = {editCount + ""};
        uploadCartAction("MyShopCar", editGoods.getShopCarID(), "doDecrease", keys, values);
    }

    /**
     * Pending single delete: uploadResponse removes groupGoods at childPosition and drops the
     * store at groupPosition if it ends up empty.
     */
    private int childPosition;
    private int groupPosition;
    private List<C2C_GoodsInfo> groupGoods;

    @Override
    public void childDelete(final int groupPosition, final int childPosition) {
        this.childPosition = childPosition;
        this.groupPosition = groupPosition;
        StoreInfo storeInfo = stores.get(groupPosition);
        groupGoods = goodsByStore.get(storeInfo.getId());
        String[] keys = {"state"};
        String[] values = {"-666"};
        // The line is marked with state -666 on the server, the same value deleteSelected sends.
        uploadCartAction("MyShopCar", groupGoods.get(childPosition).getShopCarID(), "childDelete", keys, values);
    }

    @Override
    public void modifySpec(int groupPosition, int childPosition, TextView showCountView, boolean isChecked) {
        C2C_GoodsInfo goods = (C2C_GoodsInfo) adapter.getChild(groupPosition, childPosition);
        String shopCarID = goods.getShopCarID();
        // Opens the spec chooser for this cart line with flag 2; when it calls success, the whole
        // cart is reloaded.
        JumpToGoodsSpec.jump(context, "Id=" + shopCarID + "$flag=" + 2, this);
    }

    @Override
    public void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Shows the count already held by the goods object and recalculates, without any upload.
        C2C_GoodsInfo goods = (C2C_GoodsInfo) adapter.getChild(groupPosition, childPosition);
        int count = goods.getCount();
        ((TextView) showCountView).setText(String.valueOf(count));
        adapter.notifyDataSetChanged();
        recalcTotal();
    }

    @Override
    public void groupEditor(int groupPosition) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBar_edit://编辑
                // Same as editMode = !editMode; each tap toggles between edit and normal mode.
                editMode = !editMode ? true : false;
                toggleEditMode();
                switchEditButton();
                break;
            case R.id.del_goods://删除
                // The dialog appears only when something is chosen, and deletion happens only if
                // the positive button is pressed.
                if (selectedCount == 0) {
                    ToastUtils.shortShow(context, "请选择要删除的商品");
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setMessage("确认要删除该商品吗?");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteSelected();
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.show();

                break;
            case R.id.all_checkBox:
                toggleAllChoose();
                break;
            case R.id.go_pay:
                if (selectedCount == 0) {
                    ToastUtils.shortShow(context, "请选择要支付的商品");
                    return;
                }
                Map<String, Object> taMap = new HashMap<>();
                if (!TextUtils.isEmpty(CarID)) {
                    // Drops the trailing comma so the id list fits the query; "12,15," becomes
                    // "OrderConfirmPage:Id in (12,15) and state = 2".
                    String id = CarID.substring(0, CarID.length() - 1);
                    taMap.put("transferParams", "OrderConfirmPage:Id in (" + id + ") and state = 2");
                    targetManager.judge(context, "goto:OrderConfirmPage,OrderConfirmForm_C2C", taMap, null);
                }


                break;
            case R.id.share_goods://分享
                if (selectedCount == 0) {
                    ToastUtils.shortShow(context, "请选择要分享的商品");
                    return;
                }
                // Share and collect only show a toast; nothing is sent to the server.
                ToastUtils.shortShow(context, "分享成功");
                break;
            case R.id.collect_goods://收藏
                if (selectedCount == 0) {
                    ToastUtils.shortShow(context, "请选择要收藏的商品");
                    return;
                }
                ToastUtils.shortShow(context, "收藏成功");
                break;
        }
    }

    // 编辑商户
    private void toggleEditMode() {
        // Every store gets the same editor flag, which the adapter reads when it redraws.
        for (int i = 0; i < stores.size(); i++) {
            StoreInfo store = stores.get(i);
            if (!editMode)
                store.setActionBarEditor(false);
            else
                store.setActionBarEditor(true);
        }
        adapter.notifyDataSetChanged();
    }

    // 全选和反选
    private void toggleAllChoose() {
        // Does nothing before the first data load, when stores is still null.
        if (stores != null) {
            for (int i = 0; i < stores.size(); i++) {
                StoreInfo store = stores.get(i);
                // Stores and goods all take the checkbox's state after the click.
                store.setChoosed(allCheckBox.isChecked());
                List<C2C_GoodsInfo> products = goodsByStore.get(store.getId());
                for (int j = 0; j < products.size(); j++) {
                    products.get(j).setChoosed(allCheckBox.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
            recalcTotal();
        }

    }

    /**
     * 重新计算
     */
    private void recalcTotal() {
        // Total, chosen count and CarID are all reset first, so each call reflects only the
        // current chosen flags.
        totalAmount = 0.00;
        selectedCount = 0;
        CarID = "";
        if (stores != null && stores.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyCartLayout.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            emptyCartLayout.setVisibility(View.VISIBLE);
        }
        // For each chosen good: a rental costs (cash + cashPledge + accessoryFree) × count and
        // anything else costs (shopPrice + accessoryFree) × count, plus freight once per line. A
        // rental with cash 100, pledge 30, no accessory, count 1 and freight 8 gives 138.
        for (int i = 0; i < stores.size(); i++) {
            StoreInfo store = stores.get(i);
            List<C2C_GoodsInfo> products = goodsByStore.get(store.getId());
            for (int j = 0; j < products.size(); j++) {
                C2C_GoodsInfo product = products.get(j);
                if (product.isChoosed()) {
                    selectedCount++;
                    CarID = CarID + product.getShopCarID() + ",";
                    //判断是租赁还是售卖
                    if(product.getReleaseType().equals("租赁")){

                        String cash = product.getCash();
                        String cashPledge = product.getCashPledge();
                        String accessoryFree = product.getAccessoryFree();

                        if(TextUtils.isEmpty(cash)){
                            cash = "0";
                        }
                        if(TextUtils.isEmpty(cashPledge)){
                            cashPledge = "0";
                        }
                        if(TextUtils.isEmpty(accessoryFree)){
                            accessoryFree = "0";
                        }
                        //租赁:(cash+cashPledge+accessoryFree)*num
                        totalAmount += (Double.parseDouble(cash) + Double.parseDouble(cashPledge)
                                + Double.parseDouble(accessoryFree)) * product.getCount();
                    }else {

                        String shopPrice = product.getShopPrice();
                        String accessoryFree = product.getAccessoryFree();

                        if(TextUtils.isEmpty(shopPrice)){
                            shopPrice = "0";
                        }
                        if(TextUtils.isEmpty(accessoryFree)){
                            accessoryFree = "0";
                        }
                        //售卖:(shopPrice+accessoryFree)*num
                        totalAmount += (Double.parseDouble(shopPrice)
                                + Double.parseDouble(accessoryFree)) * product.getCount();

                    }
                    String freight = product.getFreight();
                    if(TextUtils.isEmpty(freight)){
                        freight = "0";
                    }
                    //再加上运费
                    totalAmount += Double.parseDouble(freight);
                }
            }
        }
        // The total is rounded to cents and concatenated, so 138 is shown as "￥138.0". The same
        // value is cached under "payfee" for later pages.
        totalAmount = DecimalUtil.numFormatDouble(totalAmount);
        totalPriceView.setText("￥" + totalAmount);
        MyApplication.cacheValue.put("payFee".toLowerCase(), totalAmount+"");
        goPayView.setText("去支付" + "(" + selectedCount + ")");
        // With nothing chosen the header shows the total number of goods in the cart; otherwise it
        // shows how many are chosen.
        if (selectedCount == 0) {
            shareGoodsRefresh();
        } else {
            shoppingCatNumView.setText("购物车(" + selectedCount + ")");
        }
    }

    /**
     * Each form has its own uploader, bound to that form as the upload listener. initViews
     * must run before any count change or delete.
     */
    private UploadToServer uploadToServer;
    /**
     * 上传购物车任务
     */
    private void uploadCartAction(String LibraryName, String shopCarID, String actionTag, String[] keys, String[] values) {
        // Arrays.asList wraps the arrays as fixed-size lists in the same order.
        List<String> keyList = Arrays.asList(keys);
        List<String> valList = Arrays.asList(values);
        // keys and values are sent pairwise in order, and both arrays must be the same length.
        // actionTag is passed as the tag that uploadResponse matches on.
        uploadToServer.uploadStart(LibraryName, "Id", shopCarID, "listModifyForm", keyList, valList, actionTag, "数据提交中...", Const.ONLY_ONE_TIME);
    }

    /**
     * Edit mode replaces the total-and-pay bar with the share, collect and delete bar and relabels
     * the button.
     */
    private void switchEditButton() {
        if (editMode) {
            orderInfo.setVisibility(View.GONE);
            shareInfo.setVisibility(View.VISIBLE);
            actionBarEditButton.setText("完成");
        } else {
            orderInfo.setVisibility(View.VISIBLE);
            shareInfo.setVisibility(View.GONE);
            actionBarEditButton.setText("编辑");
        }
    }

    @Override
    public void success() {
        loadCartData();
    }

    @Override
    public void uploadResponse(String resultString,String requestTag) {
        // Only replies whose text starts with "success" change local state; the tag tells which
        // pending edit to apply.
        if (resultString.startsWith("success")) {
            if ("doDecrease".equals(requestTag) || "doIncrease".equals(requestTag)) {
                editGoods.setCount(editCount);
                ((TextView) editView).setText(editCount + "");
            } else if ("childDelete".equals(requestTag)) {
                // The removal uses the positions stored when the delete was requested, so the list
                // must not have changed in between.
                groupGoods.remove(childPosition);
                if (groupGoods.size() == 0) {
                    stores.remove(groupPosition);
                }
            }
            adapter.notifyDataSetChanged();
            recalcTotal();
        } else if ("doIncrease".equals(requestTag)) {
            Toast.makeText(context, "库存不足", Toast.LENGTH_LONG).show();
        }
    }
}
