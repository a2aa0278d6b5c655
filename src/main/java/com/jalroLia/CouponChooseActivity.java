/*
 * Lets the user pick a coupon for an order, or choose none, and returns the choice to the caller.
 * The coupon list arrives as a JSON array in the "json" extra and backs MyCouPonAdapter. Tapping a
 * usable coupon returns type "1" with that coupon as JSON, tapping the no-coupon label returns
 * type "2", and the back button finishes without setting a result. A recharge label hands off to
 * TargetManager with a wallet route.
 */
package com.jalroLia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponChooseActivity extends Activity {

    private TargetManager targetManager;//跳转事件管理器

    private BitmapShowUtils imageUtils;
    /** 优惠劵数据 */
    private List<CouPonBean> coupons = new ArrayList<>();
    private ImageView backImg;
    private TextView rechargeView;
    private ListView listView;
    private MyCouPonAdapter adapter;
    private TextView unuseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalrolia_coupon_listview);
        imageUtils = new BitmapShowUtils(this);
        targetManager = new TargetManager();

        // 返回按钮
        backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponChooseActivity.this.finish();
            }
        });

        // 充值按钮
        rechargeView = (TextView) findViewById(R.id.tv_cz);
        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> objMap = new HashMap<String, Object>();
                targetManager.judge(CouponChooseActivity.this, "goto:WalletPage,Cus_JalroLiaMyWallet", objMap, null);
            }
        });

        listView = (ListView)findViewById(R.id.listView);

        // 不使用代金卷
        unuseView = (TextView) findViewById(R.id.tv_unuse);
        unuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不使用代金卷
                CouponChooseActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("type", "2"));
                CouponChooseActivity.this.finish();
            }
        });
        // Made visible here, so the no-coupon option is shown on this screen.
        unuseView.setVisibility(View.VISIBLE);

        Intent intent = this.getIntent();
        Type type = new TypeToken<List<CouPonBean>>(){}.getType();
        // Gson decodes the "json" extra into CouPonBean objects. The adapter and click handler
        // dereference the list, so the extra must hold a JSON array.
        coupons = new Gson().fromJson(intent.getStringExtra("json"), type);

        adapter = new MyCouPonAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The canUse flag comes from the incoming JSON; this screen does not work it out
                // from the order total.
                if (coupons.get(pos).isCanUse()) {
                    // 使用代金卷
                    Type type = new TypeToken<CouPonBean>(){}.getType();
                    // The chosen coupon is encoded whole, so the caller gets every field,
                    // including the flags.
                    String json = new Gson().toJson(coupons.get(pos), type);
                    CouponChooseActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("type", "1").putExtra("json", json));
                    CouponChooseActivity.this.finish();
                } else {
                    Toast.makeText(CouponChooseActivity.this, "该代金券不满足使用规则不能使用", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public class MyCouPonAdapter  extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHold hold = null;
            // Recycled rows carry their ViewHold as the tag, so view lookups run only when a row
            // is first inflated.
            if (convertView != null) {
                view = convertView;
                hold = (ViewHold) view.getTag();
            } else {
                view = View.inflate(CouponChooseActivity.this, R.layout.jalrolia_affirm_coupon_item, null);
                hold = new ViewHold();
                hold.couponNameView = (TextView) view.findViewById(R.id.couponName);
                hold.couponRuleView = (TextView) view.findViewById(R.id.couponRule);
                hold.typeIcon = (ImageView) view.findViewById(R.id.iv_couponType);
                hold.couponTimeView = (TextView) view.findViewById(R.id.couponTime);
                hold.couponTipsView = (TextView) view.findViewById(R.id.couponTips);
                hold.couponFaceView = (TextView) view.findViewById(R.id.couponFace);
                hold.typeLabel = (TextView) view.findViewById(R.id.tv_couponType);
                view.setTag(hold);
            }

            // Binds the text first, then picks the label and icon by shop. For a shop-bound
            // coupon, the shop name is placed inside the shop-only tip text.
            CouPonBean bean = (CouPonBean) getItem(position);
            hold.couponNameView.setText(bean.getName());
            hold.couponRuleView.setText("订单满" + bean.getExtendCount() + "元可使用");
            hold.couponTimeView.setText("有效期至" + bean.getEndDate());
            hold.couponFaceView.setText("￥" + bean.getFace_value());
            // 商家通用的文字标签
            if (bean.getShopID().equals("0")) {
                hold.typeLabel.setText("通用");
                hold.couponTipsView.setText("通用");
                hold.typeIcon.setBackgroundResource(R.drawable.img_coupon_category_bg_1);

            } else {
                hold.typeLabel.setText("商家");
                hold.couponTipsView.setText("仅限购买-" + bean.getShopName() + "-服务");
                hold.typeIcon.setBackgroundResource(R.drawable.img_coupon_category_bg_2);
            }

            // Runs after the shop branch, so an unusable coupon's label and icon replace the
            // general or shop ones while that branch's tip text stays.
            if (!bean.isCanUse()) {
                hold.typeLabel.setText("不可用");
                hold.typeIcon.setBackgroundResource(R.drawable.img_coupon_category_bg_3);
            }

            return view;
        }
        public class ViewHold {
            private TextView couponNameView;
            private TextView couponRuleView;
            private ImageView typeIcon;     // 优惠条类型图片
            private TextView couponTimeView;
            private TextView couponTipsView;
            private TextView couponFaceView;
            private TextView typeLabel;
        }
    }
}
