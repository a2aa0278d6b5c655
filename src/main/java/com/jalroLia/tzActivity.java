/*
 * Shows a list of services handed in as JSON under the Intent extra "json" and opens a service's
 * details when its row is tapped. onCreate parses that string with Gson into serviceList, and the
 * inner adapter reads serviceList directly to build each row, reusing row views through a holder.
 * A row tap builds a "transferParams" entry from that row's id and passes it, with a goto target
 * string, to TargetManager.judge. The back image just finishes the activity.
 */
package com.jalroLia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tzActivity extends Activity {


    // 服务列表
    private List<ServiceBean> serviceList = new ArrayList<ServiceBean>();

    //图片下载工具
    private BitmapShowUtils bitmapUtils;

    //返回
    private ImageView backButton;

    //列表
    private ListView  listView;

    //解析发布目标
    private TargetManager targetManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.jalrolia_tz_goods);

        //图片下载工具
        bitmapUtils = new BitmapShowUtils(this);


        //解析发布目标
       targetManager=new TargetManager();

        //返回
        backButton = (ImageView) findViewById(R.id.backImg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // 列表
        listView=(ListView)findViewById(R.id.tz_listview);

        //传入的服务列表以 json 字符串形式放在 Intent 中,用 Gson 解析
        Type type = new TypeToken<List<ServiceBean>>(){}.getType();
        Gson gson = new Gson();
        String strjson = getIntent().getStringExtra("json");
        // The TypeToken keeps the generic List<ServiceBean> type, so Gson builds ServiceBean
        // objects rather than generic maps. The parsed list replaces the empty list the field
        // started with.
        serviceList =  gson.fromJson(strjson,type);


        // The adapter reads serviceList when it is asked for rows, so the list has to be parsed
        // before it is attached here.
        listView.setAdapter(new mTzAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //发布目标(服务详情)
                Map<String, String> paramsMap = new HashMap<String, String>() ;//需要跳转的地址
                // position indexes serviceList directly because the list has no header rows. For
                // example, an item with id 42 gives "ServiceDetailsPage:Id=42".
                paramsMap.put("transferParams", "ServiceDetailsPage:Id="+serviceList.get(position).getId());

              // The activity is passed as the context, the paramsMap carries the detail page id,
              // and the last argument is left null.
              targetManager.judge(tzActivity.this,"goto:ServiceDetailsPage,Cus_ServiceDetailsForm",paramsMap,null);
            }
        });

    }

   /**
    * Backed by the outer serviceList field with no copy of its own, so changes to that field show
    * on the next redraw.
    */
   public class mTzAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position. No id from the data is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold hold = null;
            // A new row is inflated only when ListView has no recycled view to reuse. Its child
            // views are looked up once and stored in the tag, so later reuse skips findViewById.
            if (convertView == null) {
                convertView = View.inflate(tzActivity.this, R.layout.serve_item,
                        null);
                hold = new ViewHold();
                hold.service_name = (TextView) convertView
                        .findViewById(R.id.service_name);
                hold.service_image = (ImageView) convertView
                        .findViewById(R.id.service_image);
                hold.service_faster = (TextView) convertView
                        .findViewById(R.id.service_faster);
                hold.service_describe = (TextView) convertView
                        .findViewById(R.id.service_describe);
                hold.service_price = (TextView) convertView
                        .findViewById(R.id.service_price);
                hold.service_shopname = (TextView) convertView
                        .findViewById(R.id.service_shopname);
                hold.service_goodrate = (TextView) convertView
                        .findViewById(R.id.service_goodrate);
                hold.service_sell = (TextView) convertView
                        .findViewById(R.id.service_sell);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            // getItem returns Object, so the item is cast back to ServiceBean.
            ServiceBean serviceBean = (ServiceBean) getItem(position);
            bitmapUtils.showImageLoaderBitmap(serviceBean.getServeImage(),
                    hold.service_image);
            // Appending an empty string turns values that are not strings, such as numbers, into
            // text for setText.
            hold.service_name.setText(serviceBean.getName() + "");
            hold.service_faster.setText(serviceBean.getFastest() + "");
            hold.service_describe.setText(serviceBean.getServerDescribe() + "");
            // Price and unit are joined with no separator. For example, the strings "30" and "/h"
            // show as "30/h".
            hold.service_price.setText(serviceBean.getNowPrice()
                    + serviceBean.getUnit() + "");
            hold.service_shopname.setText(serviceBean.getShopName() + "");
            // A good rate of 98 is shown as "好评98%".
            hold.service_goodrate.setText("好评" + serviceBean.getGoodRate() + "%");
            hold.service_sell.setText("已售" + serviceBean.getSoldNumber());
            return convertView;
        }

        /**
         * Holds the row's child views, found once when the row is inflated and reused each time
         * getView binds a new item to it.
         */
        public class ViewHold {
            public ImageView service_image;
            public TextView service_name, service_faster, service_describe,
                    service_price, service_shopname, service_goodrate,
                    service_sell;
        }
    }
}
