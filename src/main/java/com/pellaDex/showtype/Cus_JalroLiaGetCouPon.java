/*
 * Shows a list of coupons fetched from the server and lets the user either claim one or, once
 * claimed, jump to where it can be used. setForm inflates the list layout, which at once starts
 * the "getCouponPage" download. Each download response rebuilds the coupons list, sets a fresh
 * adapter and attaches the click handler. Clicking an unclaimed row posts a "MyCoupon" record
 * through the shared uploader, and uploadResponse flips that row to claimed using
 * selectedPosition. Clicking a claimed row either opens a target page or downloads the shop record
 * and hands it as JSON to ShopDetailsActivity.
 */
package com.pellaDex.showtype;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.CouPonBean;
import com.jalroLia.ScreenShopBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Cus_JalroLiaGetCouPon extends ParentForm implements UploadDataIf {

    private View layoutView;
    private ListView couponListView;
    private List<CouPonBean> allCoupons = new ArrayList<>();
    /**
     * Backing list for mCouPonAdapter: the adapter reads it directly, so it must be changed on the
     * UI thread and followed by notifyDataSetChanged or a new adapter.
     */
    private List<CouPonBean> coupons = new ArrayList<>();
    private mCouPonAdapter couponAdapter;
    /**
     * Created once in setForm and reused for every claim; this form is its response listener, so
     * results arrive in uploadResponse.
     */
    private UploadToServer uploader;
    /**
     * Row being claimed, kept between receiveCoupon and the asynchronous uploadResponse; only the
     * most recent claim is remembered, so two quick claims both mark the second row.
     */
    private int selectedPosition = 0;

    /**
     * uploader is built before initViews so it exists by the time a click can trigger
     * receiveCoupon; layoutView is only assigned inside initViews, so it must run before
     * matrix.addView.
     */
    @Override
    protected void setForm() {
        uploader = new UploadToServer(context, this);
        initViews();
        matrix.addView(layoutView);
    }

    /**
     * Inflation and list lookup come before getSysCouPon because the download callback writes into
     * couponListView.
     */
    private void initViews() {
        layoutView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_listview);
        couponListView = (ListView) layoutView.findViewById(R.id.listview);
        getSysCouPon();
    }

    // 获取代金卷列表
    public void getSysCouPon() {
        // The callback below does all the work: it ignores any tag other than "getCouponPage" and
        // any null or empty result, so an empty server reply leaves the previous list and adapter
        // untouched.
        DownloadFromServerThird downloadFromService = new DownloadFromServerThird(
                context, new DownloadDataIf() {
            @Override
            public void downloadResponse(
                    List<SaveDatafieldsValue> getDates, String tag) {
                if (tag.equals("getCouponPage")) {
                    // 如果返回的list集合中有元素
                    if (getDates != null && getDates.size() > 0) {

                        // Clearing first means a repeated download replaces the rows instead of
                        // appending duplicates.
                        if (coupons != null && coupons.size() > 0) {
                            coupons.clear();
                        }

                        // 遍历getDates，依次处理每个CouPonBean
                        for (int j = 0; j < getDates
                                .size(); j++) {

                            CouPonBean bean = new CouPonBean();

                            String shopID = getDates.get(j).GetFieldValue("shopID");
                            String coupon_type = getDates.get(j).GetFieldValue("coupon_type");
                            String Face_value = getDates.get(j).GetFieldValue("Face_value");
                            String Id = getDates.get(j).GetFieldValue("Id");
                            String extendCount = getDates.get(j).GetFieldValue("extendCount");
                            String couponCount = getDates.get(j).GetFieldValue("couponCount");
                            String name = getDates.get(j).GetFieldValue("name");
                            String Isexists = getDates.get(j).GetFieldValue("isexists");
                            // Only the exact string "1" marks the coupon as already owned by this
                            // user; any other value leaves CouPonBean's initial flag.
                            if (Isexists.equals("1")) {
                                bean.setHave(true);
                            }
                            // 创建couponBean
                            bean.setShopID(shopID);
                            bean.setCoupon_type(coupon_type);
                            bean.setFace_value(Face_value);
                            bean.setId(Id);
                            bean.setExtendCount(extendCount);
                            bean.setCouponCount(couponCount);
                            bean.setName(name);

                            // 添加到列表
                            coupons.add(bean);
                        }

                        // A new adapter and click listener are attached on every successful
                        // response, replacing the ones from any earlier load.
                        couponAdapter = new mCouPonAdapter();
                        couponListView.setAdapter(couponAdapter);
                        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Owned coupons navigate: shopID "0" goes to the optimization shop
                                // page through TargetManager with empty params, any other shopID
                                // opens that shop. Unowned coupons with couponCount "0" only show
                                // a long toast; otherwise the row is claimed. Counts are compared
                                // as strings, so "00" would still try to claim.
                                if (coupons.get(position).isHave()) {
                                    if (TextUtils.equals(coupons.get(position).getShopID(), "0")) {
                                        TargetManager targetManager = new TargetManager();
                                        HashMap<String, Object> params = new HashMap<>();
                                        targetManager.judge(context, "goto:optimizationShopPage,Cus_JalroLiaOptimizationShop", params, null);
                                    } else {
                                        openShopDetails(coupons.get(position).getShopID());
                                    }
                                } else {
                                    if (coupons.get(position).getCouponCount().equals("0")) {
                                        Toast.makeText(context, "下次早点来，已经被领完了~", Toast.LENGTH_LONG).show();
                                    } else {
                                        receiveCoupon(position);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        // Query tag "getCouponPage" with condition "g.state=0"; the response is matched in the
        // callback above by the same tag.
        downloadFromService.downloadStart("getCouponPage", "g.state=0", "getCouponPage");
    }

    // 获取店铺信息并打开店铺详情
    private void openShopDetails(String id) {
        // Only the first returned row is used; each field is copied by name from the server record
        // into a ScreenShopBean.
        DownloadFromServerThird shopDownloader = new DownloadFromServerThird(
                context, new DownloadDataIf() {

            @Override
            public void downloadResponse(
                    List<SaveDatafieldsValue> getDates, String tag) {
                if (tag.equals("Shop")) {
                    // getDates不为空
                    if (getDates != null && getDates.size() > 0) {
                        // 创建新的screenShopBean bean
                        ScreenShopBean bean = new ScreenShopBean();
                        // 为店铺添加属性
                        String Name = getDates.get(0).GetFieldValue("Name");
                        String Region_id = getDates.get(0).GetFieldValue("Region_id");
                        String Logo = getDates.get(0).GetFieldValue("Logo");
                        String Id = getDates.get(0).GetFieldValue("Id");
                        String Description = getDates.get(0).GetFieldValue("Description");
                        String Mobile = getDates.get(0).GetFieldValue("Mobile");
                        String refuseCount = getDates.get(0).GetFieldValue("refuseCount");
                        String acceptCount = getDates.get(0).GetFieldValue("acceptCount");
                        String businessTime = getDates.get(0).GetFieldValue("businessTime");
                        String Honesties = getDates.get(0).GetFieldValue("Honesties");
                        String businessLicense = getDates.get(0).GetFieldValue("businessLicense");
                        String approve = getDates.get(0).GetFieldValue("approve");
                        String oShopType = getDates.get(0).GetFieldValue("oShopType");
                        String tShopType = getDates.get(0).GetFieldValue("tShopType");
                        String appointment = getDates.get(0).GetFieldValue("appointment");
                        String minimumfee = getDates.get(0).GetFieldValue("minimumFee");
                        String distributionfee = getDates.get(0).GetFieldValue("distributionFee");
                        String extendFee = getDates.get(0).GetFieldValue("extendFee");
                        String qq = getDates.get(0).GetFieldValue("qq");
                        String priorityLevel = getDates.get(0).GetFieldValue("priorityLevel");
                        String getbusinessEndTime = getDates.get(0).GetFieldValue("businessEndTime");
                        String shopDescriptionIcon = getDates.get(0).GetFieldValue("shopDescriptionIcon");
                        bean.setBusinessEndTime(getbusinessEndTime);
                        bean.setName(Name);
                        bean.setRegion_id(Region_id);
                        bean.setLogo(Logo);
                        bean.setId(Id);
                        bean.setDescription(Description);
                        bean.setMobile(Mobile);
                        bean.setRefuseCount(refuseCount);
                        bean.setAcceptCount(acceptCount);
                        bean.setBusinessTime(businessTime);
                        bean.setApprove(approve);
                        bean.setHonesties(Honesties);
                        bean.setBusinessLicense(businessLicense);
                        bean.setoShopType(oShopType);
                        bean.settShopType(tShopType);
                        bean.setAppointment(appointment);
                        bean.setMinimumFee(minimumfee);
                        bean.setDistributionFee(distributionfee);
                        bean.setExtendFee(extendFee);
                        bean.setQq(qq);
                        bean.setPriorityLevel(priorityLevel);
                        bean.setShopDescriptionIcon(shopDescriptionIcon);
                        // The bean is serialized with Gson and passed as the "json1" extra, so
                        // ShopDetailsActivity must rebuild it from that JSON string rather than
                        // receive the object itself.
                        Type type1 = new TypeToken<ScreenShopBean>() {
                        }.getType();
                        // 使用Gson解析获取工具类对象
                        Gson gson1 = new Gson();
                        // 将ScreenShopBean对象转换为json串
                        String data = gson1.toJson(bean, type1);

                        context.startActivity(new Intent(context, ShopDetailsActivity.class).putExtra("json1", data));
                    }
                }
            }
        }
        );
        // 网络获取“shop”表中的数据
        C.key.condition = "Id =" + id;
        shopDownloader.downloadStart("Shop", C.key.condition, "Shop");

    }

    /**
     * The two arrays are parallel: formFields[i] names the column that receives keyValues[i], so
     * coupon_id gets the row's Id and account_id the current user's ID.
     */
    private void receiveCoupon(int position) {
        selectedPosition = position;
        String[] formFields = {"coupon_id", "account_id"};
        String[] keyValues = {coupons.get(position).getId(), MyApp.getUserID()};
        List<String> fieldList = Arrays.asList(formFields);
        List<String> keyList = Arrays.asList(keyValues);
        // Uploads a new record to the MyCoupon table with tag "MyCoupon", which uploadResponse
        // checks; Const.ONLY_ONE_TIME and the progress message are passed straight to
        // UploadToServer.
        uploader.uploadStart("MyCoupon", "Id", "",
                "newForm", fieldList, keyList,
                "MyCoupon", "数据提交中", Const.ONLY_ONE_TIME);
    }

    /**
     * Success is judged only by the response text starting with "success"; other tags are ignored
     * in both branches.
     */
    @Override
    public void uploadResponse(String responseText, String tag) {
        if (responseText.startsWith("success")) {
            if ("MyCoupon".equals(tag)) {
                // Only the local row is updated: it becomes owned, which in getView hides the
                // remaining count and switches the action label, without reloading the list from
                // the server.
                coupons.get(selectedPosition).setHave(true);
                couponAdapter.notifyDataSetChanged();
            }
        } else {
            if ("MyCoupon".equals(tag)) {
                Toast.makeText(context, "获取代金券失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the outer coupons list on every call, so any change to that list must be followed by
     * notifyDataSetChanged to keep getCount and getView consistent.
     */
    public class mCouPonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id since coupons carry no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHold holder;
            // A recycled row already holds its ViewHold in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.jalrolia_coupon_item, null);
                holder = new ViewHold();
                holder.nameText = (TextView) convertView.findViewById(R.id.couponName);
                holder.ruleText = (TextView) convertView.findViewById(R.id.couponRule);
                holder.haveIcon = (ImageView) convertView.findViewById(R.id.iv_ishave);
                holder.faceValueText = (TextView) convertView.findViewById(R.id.couponCount);
                holder.actionText = (TextView) convertView.findViewById(R.id.couponTips);
                holder.remainText = (TextView) convertView.findViewById(R.id.coupon_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }
            CouPonBean couponBean = (CouPonBean) getItem(position);
            //设置名称
            holder.nameText.setText(couponBean.getName());
            //设置规则
            holder.ruleText.setText("订单满" + couponBean.getExtendCount() + "元可使用");
            //设置面值
            holder.faceValueText.setText("￥" + couponBean.getFace_value());
            //设置剩余数量
            holder.remainText.setText("剩余" + couponBean.getCouponCount());
            // Both branches set every visibility because rows are recycled: a row last used for an
            // owned coupon must have its icon hidden and its count shown again.
            if (couponBean.isHave()) {
                holder.haveIcon.setVisibility(View.VISIBLE);
                holder.actionText.setText("去使用");
                holder.remainText.setVisibility(View.GONE);
            } else {
                holder.haveIcon.setVisibility(View.GONE);
                holder.actionText.setText("立即领取");
                holder.remainText.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Holds the six views of one row, stored as the row's tag so getView can refill it without
         * searching the layout again.
         */
        public class ViewHold {
            //代金券名字
            private TextView nameText;
            //代金券使用规则
            private TextView ruleText;
            //是否领取
            private ImageView haveIcon;
            //面值
            private TextView faceValueText;
            //去使用还是领取
            private TextView actionText;
            //代金券剩余数量
            private TextView remainText;
        }
    }
}
