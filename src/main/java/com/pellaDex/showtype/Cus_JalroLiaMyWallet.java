/*
 * Builds a wallet recharge screen: it inflates one layout, wires its buttons, then starts two
 * server downloads, one for the balance and one for the recharge plans shown in a grid. The
 * downloads answer through callbacks that check the call name, so the balance text and the plan
 * grid appear only once the matching response arrives. The fields payWay and rechargeItems are the
 * state shared between the click handlers, the grid adapter and the submit button. Submitting
 * writes the amount and pay labels into MyApplication.cacheValue and then hands off to a
 * TargetManager target chosen by payWay.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.RechargeBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * desc   : 钱包充值界面
 */

public class Cus_JalroLiaMyWallet extends ParentForm {

    private View contentView;
    private ImageView backImage;
    private TextView detailText;//明细
    private TextView balanceText;//余额
    private EditText feeInput;//输入钱数
    private NoScrollGridView rechargeGrid;//可选充值充值方案
    private RelativeLayout wxPayLayout;//微信支付
    private ImageView wxChooseImage;//微信支付的对钩
    private RelativeLayout aliPayLayout;//支付宝支付
    private ImageView aliChooseImage;//支付宝的对钩
    private RelativeLayout tipsLayout;//充值协议
    private TextView rechargeButton;//充值提交按钮

    /**
     * Starts at 1, so submitting without touching either payment row takes the WeChat branch of
     * the submit handler; only the values 1 and 2 are ever assigned in this class.
     */
    public int payWay = 1;//支付方式  1 微信，2 支付宝
    private RechargeAdapter rechargeAdapter;
    /**
     * Filled only by the plan download and read by the adapter and the submit handler; the grid
     * click clears every flag before setting one, so at most one item has isChoose true after a
     * tap.
     */
    private List<RechargeBean> rechargeItems = new ArrayList<>();
    private TargetManager targetManager;

    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        initViews();
        // initViews must run first, because contentView is null until it is inflated there.
        matrix.addView(contentView);
    }

    //加载视图
    private void initViews() {
        contentView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_mywallet);
        backImage = (ImageView) contentView.findViewById(R.id.backImg);
        detailText = (TextView) contentView.findViewById(R.id.tv_mx);
        balanceText = (TextView) contentView.findViewById(R.id.tv_mymoney);
        feeInput = (EditText) contentView.findViewById(R.id.edt_setFee);
        rechargeGrid = (NoScrollGridView) contentView.findViewById(R.id.gridView);
        wxPayLayout = (RelativeLayout) contentView.findViewById(R.id.rl_wxpay);
        wxChooseImage = (ImageView) contentView.findViewById(R.id.iv_wxchoose);
        aliPayLayout = (RelativeLayout) contentView.findViewById(R.id.rl_alipay);
        aliChooseImage = (ImageView) contentView.findViewById(R.id.iv_alichoose);
        tipsLayout = (RelativeLayout) contentView.findViewById(R.id.rl_tips);
        rechargeButton = (TextView) contentView.findViewById(R.id.tv_cz);

        backImage.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size() - 1);
            }
        });

        detailText.setOnClickListener(new View.OnClickListener() {//账单明细
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashedMap();
                // The value carries the target form name followed by a condition built from the
                // current user id, for example user 42 gives ShopInCome_main:u.Id=42.
                params.put("transferParams", "ShopInCome_main:u.Id=" + MyApp.getUserID());//跳转到钱包的明细
                TargetManager targetManager1 = new TargetManager();
                // The command string joins two instructions with [^], isNeedLogin:1 and
                // goto:ShopInCome_main,freeForm; how they are carried out is up to
                // TargetManager.judge.
                targetManager1.judge(context, "isNeedLogin:1[^]goto:ShopInCome_main,freeForm", params, null);
            }
        });

        wxPayLayout.setOnClickListener(new View.OnClickListener() {//选择微信支付
            @Override
            public void onClick(View v) {
                // The guard skips redrawing when WeChat is already selected; the two checkmark
                // images are always set as a pair, so after any click one shows selected and the
                // other does not.
                if (payWay != 1) {
                    wxChooseImage.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    aliChooseImage.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    payWay = 1;
                }
            }
        });
        aliPayLayout.setOnClickListener(new View.OnClickListener() {//选择支付宝支付
            @Override
            public void onClick(View v) {
                // Mirror of the WeChat handler with the images swapped and payWay set to 2.
                if (payWay != 2) {
                    wxChooseImage.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    aliChooseImage.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    payWay = 2;
                }
            }
        });
        tipsLayout.setOnClickListener(new View.OnClickListener() {//充值协议
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashedMap();
                // The web address is URL-encoded inside the value and passed after $webUrl--> to
                // the Web_Recharge form.
                params.put("transferParams", "Web_Recharge:$webUrl-->http%3A//www.recharge-host.example%3A50003/file/充值协议.html");//跳转到充值协议页面
                TargetManager targetManager1 = new TargetManager();
                targetManager1.judge(context, "goto:Web_Recharge,WebForm", params, null);
            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {//充值提交按钮
            @Override
            public void onClick(View v) {
                // Typed text takes priority over any selected plan; only when the field is empty
                // does the chosen plan's amount become payfee.
                if (TextUtils.isEmpty(feeInput.getText().toString())) {//没有输入金额时，从充值方案中去选择金额
                    boolean hasFee = false;
                    // Takes the first item flagged isChoose; because the first downloaded plan is
                    // preselected, one is found whenever plans have loaded. With no plans, hasFee
                    // stays false and the toast stops the submit.
                    for (int i = 0; i < rechargeItems.size(); i++) {
                        if (rechargeItems.get(i).isChoose()) {//获取选择的方案的金额
                            MyApplication.cacheValue.put("payfee", rechargeItems.get(i).getRechargeMoney());
                            hasFee = true;
                            break;
                        }
                    }
                    if (!hasFee) {
                        Toast.makeText(context, "请输入充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {//如果输入充值金额，用户输入
                    // The input is stored as the raw text, for example "50", with no parsing here.
                    MyApplication.cacheValue.put("payfee", feeInput.getText().toString());
                }

                // These entries and payfee are all written before judge is called, so they are
                // already set when the payment target starts.
                MyApplication.cacheValue.put("pay_name", "钱包充值");
                MyApplication.cacheValue.put("pay_type", "recharge");
                // A payWay other than 1 or 2 would start no payment; only those two values are
                // assigned in this class.
                if (payWay == 1) {//微信支付
                    Map<String, String> params = new HashedMap();
                    TargetManager targetManager1 = new TargetManager();
                    targetManager1.judge(context, "wxpay:", params, null);

                } else if (payWay == 2) {//支付宝支付
                    Map<String, String> params = new HashedMap();
                    TargetManager targetManager1 = new TargetManager();
                    targetManager1.judge(context, "alipay:", params, null);
                }
            }
        });

        //初始化数据
        loadBalance();
        getRechargeData();
    }

    /**
     * Requests this form's own data with formName, tpCondition and tpOther, and reads only the
     * Wallet field of the first row. For example a Wallet value of "12.5" shows as 12.5元, and "12"
     * shows as 12.0元 because the text is built from a double.
     */
    private void loadBalance() {
        // 网络获取余额数据
        DownloadFromServerThird walletDownloader = new DownloadFromServerThird(context, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> mSaveData,
                                         String callName) {
                // Responses are matched by call name; the request passes formName as its call
                // name, so only this form's reply is handled.
                if (callName.equals(formName)){
                    if (mSaveData != null && mSaveData.size() > 0){
                        //设置余额
                        double moneyNumber = Double.parseDouble(mSaveData.get(0).GetFieldValue("Wallet"));
                        balanceText.setText(moneyNumber + "元");
                    }
                }
            }
        });
        walletDownloader.downloadStart(formName, tpCondition, tpOther, "", "", "", formName, Const.INPROGRESS);
    }


    /**
     * Fetches plans under the call name rechargeForm, builds one RechargeBean per returned row,
     * and only then creates the adapter and the item click listener, so the grid stays empty until
     * the response arrives.
     */
    public void getRechargeData(){//获取充值方案数据
        DownloadFromServerThird rechargeDownloader = new DownloadFromServerThird(context, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> mSaveData,
                                         String callName) {
                if (callName.equals("rechargeForm")){
                    if (mSaveData != null && mSaveData.size() > 0){
                        for (int i = 0; i < mSaveData.size(); i++) {
                            RechargeBean rechargeBean = new RechargeBean();
                            String rechargeMoney = mSaveData.get(i).GetFieldValue("rechargeMoney");//充值金额
                            String grants = mSaveData.get(i).GetFieldValue("Grants");//赠送的金额
                            String grantsMoney = mSaveData.get(i).GetFieldValue("GrantsMoney");//赠送的现金
                            String voucherId = mSaveData.get(i).GetFieldValue("voucherID");//代金券
                            String levelUp = mSaveData.get(i).GetFieldValue("levelUp");//升级玩法
                            String id = mSaveData.get(i).GetFieldValue("Id");//数据ID
                            String voucherCount = mSaveData.get(i).GetFieldValue("voucherCount");// 赠送的代金券数量

                            rechargeBean.setId(id);
                            rechargeBean.setRechargeMoney(rechargeMoney);
                            rechargeBean.setGrants(grants);
                            rechargeBean.setGrantsMoney(grantsMoney);
                            rechargeBean.setVoucherID(voucherId);
                            rechargeBean.setVoucherCount(voucherCount);
                            rechargeBean.setLevelUp(levelUp);
                            // Preselecting the first plan gives the submit button an amount even
                            // if the user neither types nor taps a plan.
                            if(i == 0){
                                rechargeBean.setChoose(true);
                            }

                            // Items are appended to the existing list, so a second response would
                            // add its plans after the first set.
                            rechargeItems.add(rechargeBean);
                        }
                        rechargeAdapter = new RechargeAdapter();
                        rechargeGrid.setAdapter(rechargeAdapter);
                        rechargeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //切换选择条目 刷新界面
                                for (int i = 0; i < rechargeItems.size(); i++) {
                                    rechargeItems.get(i).setChoose(false);
                                }
                                // Clearing every flag first keeps a single selection; tapping
                                // position 2 after position 0 leaves only item 2 flagged, and
                                // notifyDataSetChanged redraws the checkmarks through getView.
                                rechargeItems.get(position).setChoose(true);
                                rechargeAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        rechargeDownloader.downloadStart("rechargeForm", "", "rechargeForm");
    }

    //充值方案列表的适配器
    public class RechargeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rechargeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rechargeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the beans carry no id used by the grid.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold = null;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHold tag only
            // when convertView is null, otherwise the cached tag is reused.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.jalrolia_cz_type_item, null);
                viewHold = new ViewHold();
                viewHold.levelText = (TextView) convertView.findViewById(R.id.tv_userLevel);
                viewHold.rechargeText = (TextView) convertView.findViewById(R.id.tv_czmain);
                viewHold.grantsText = (TextView) convertView.findViewById(R.id.tv_cztips);
                viewHold.chooseImage = (ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            RechargeBean rechargeBean = (RechargeBean) getItem(position);
            viewHold.levelText.setText(rechargeBean.getLevelUp());
            // Built from two fields, for example GrantsMoney 10 and voucherCount 5 give
            // 10元现金+5元代金券.
            viewHold.grantsText.setText(rechargeBean.getGrantsMoney()+ "元现金+" + rechargeBean.getVoucherCount() + "元代金券");
            viewHold.rechargeText.setText("充值" + rechargeBean.getRechargeMoney() + "送" + rechargeBean.getGrants() + "元");
            // Recycled rows keep their old state, so visibility is set on every bind and shown
            // only for the chosen plan.
            viewHold.chooseImage.setVisibility(rechargeBean.isChoose() ? View.VISIBLE : View.GONE);

            return convertView;
        }

        /**
         * Holds the four views looked up once per inflated row.
         */
        public class ViewHold {
            private TextView levelText;//升级
            private TextView rechargeText;//充值主要金额
            private TextView grantsText;//提示文字
            private ImageView chooseImage;//选择按钮
        }
    }
}
