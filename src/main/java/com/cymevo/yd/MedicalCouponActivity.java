/*
 * Lists the user's coupons fetched from the server and returns one the caller may use. onCreate
 * reads the required coupon "type" from the intent and starts the download. The callback turns
 * each returned row into a CouPonBean, marking it usable only when its name code equals type, and
 * then attaches CouPonAdapter. Tapping a usable coupon sends it back as JSON with RESULT_OK and
 * closes the screen; tapping an unusable one only shows a toast.
 */
package com.cymevo.yd;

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

import com.jalroLia.CouPonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MedicalCouponActivity extends Activity {
    private ListView listView;
    private List<CouPonBean> coupons = new ArrayList<CouPonBean>();
    private CouPonAdapter adapter;
    private ImageView backImage;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_coupon_view);

        backImage = (ImageView) findViewById(R.id.backImg);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // Read before downloadCoupons runs, because the callback compares each row's name code
        // against it.
        type = getIntent().getStringExtra("type");
        downloadCoupons();
    }

    private void downloadCoupons() {
        new DownloadFromServerThird(this, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> value, String checkId) {
                String formId = "Medical_MyCoupon";
                // Only responses tagged "Medical_MyCoupon" that carry at least one row are
                // handled. Anything else adds no rows and attaches no adapter.
                if (checkId.equals(formId) && value != null && value.size() > 0) {
                    for (int i = 0; i < value.size(); i++) {
                        CouPonBean bean = new CouPonBean();
                        String date = value.get(i).GetFieldValue("userdate");
                        String name = value.get(i).GetFieldValue("name");
                        String fee = value.get(i).GetFieldValue("fee");
                        String id = value.get(i).GetFieldValue("Id");

                        // The name field holds a code from "1" to "4", which is replaced by its
                        // usage text (online consultation, medicine, registration or goods only).
                        // Any other code leaves the bean's name unset by this method.
                        switch (name) {
                            case "1":
                                bean.setName("仅在线咨询可用");
                                break;
                            case "2":
                                bean.setName("仅抓药可用");
                                break;
                            case "3":
                                bean.setName("仅挂号可用");
                                break;
                            case "4":
                                bean.setName("仅商品可用");
                                break;

                            default:
                                break;
                        }
                        // Usability is an exact string match; for example, type "3" makes only
                        // registration coupons usable and shows the not-usable badge on the rest.
                        bean.setCanUse(type.equals(name) ? true : false);
                        // Currency marks are stripped so only the number is stored; for example,
                        // "￥20元" becomes "20", and the adapter adds "￥" back for display.
                        bean.setFace_value(fee.replace("元", "").replace("￥", ""));
                        bean.setEndDate(date);
                        bean.setId(id);
                        coupons.add(bean);
                    }

                    // Rows are appended to coupons, so each handled response adds to those already
                    // listed before the new adapter is set.
                    adapter = new CouPonAdapter();
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (coupons.get(position).isCanUse()) {
                                // The TypeToken gives Gson the CouPonBean type; the caller can
                                // read the "json" extra back into the same class.
                                Type t = new TypeToken<CouPonBean>() {
                                }.getType();

                                String json = new Gson().toJson(coupons.get(position), t);
                                setResult(Activity.RESULT_OK, new Intent().putExtra("json", json));
                                finish();
                            } else {
                                Toast.makeText(MedicalCouponActivity.this, "该代金券不满足使用规则不能使用", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }).downloadStart("Medical_MyCoupon", "cc.state=1", "Medical_MyCoupon");
    }

    /**
     * Reads rows straight from coupons, so a position in the list equals the index in coupons and
     * also serves as the item id.
     */
    public class CouPonAdapter extends BaseAdapter {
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
            ViewHold hold;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // cached in a ViewHold tag so reused rows skip the lookups.
            if (convertView == null) {
                convertView = View.inflate(MedicalCouponActivity.this, R.layout.medical_coupon_item, null);
                hold = new ViewHold();
                hold.ruleView = (TextView) convertView.findViewById(R.id.couponRule);
                hold.tipsView = (TextView) convertView.findViewById(R.id.couponTips);
                hold.faceView = (TextView) convertView.findViewById(R.id.couponFace);
                hold.typeImage = (ImageView) convertView.findViewById(R.id.iv_couponType);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }

            CouPonBean bean = (CouPonBean) getItem(position);
            hold.ruleView.setText(bean.getName());
            hold.faceView.setText("￥" + bean.getFace_value());
            hold.tipsView.setText(bean.getEndDate());
            // The type image is shown only on coupons that cannot be used.
            hold.typeImage.setVisibility(bean.isCanUse() ? View.GONE : View.VISIBLE);
            return convertView;
        }

        public class ViewHold {
            private TextView ruleView, tipsView, faceView;
            private ImageView typeImage;
        }
    }
}
