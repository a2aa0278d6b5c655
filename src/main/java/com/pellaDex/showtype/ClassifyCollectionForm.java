/*
 * Builds a category screen: a left list of top-level categories read from sqLite with parentID 0,
 * a banner on top showing the selected category's comma-separated adImg URLs, and reloading of the
 * content whenever a category is picked. setSubClassForm runs getData, then initAdapter, then
 * initListener, because the adapter is filled from the dataList that getData reads. On the offline
 * path the selected row's id becomes parentID for the reload; online selection goes through
 * getItemView and getDataOnline instead. loadWay decides between loadDataOA2_0 and
 * popupMenu_Refresh.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.ClassfyAdapter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class ClassifyCollectionForm extends CollectionForm {

    public ClassifyCollectionForm() {
    }

    private AttributeBean attributeBean;
    private ListView listView;
    private List<SaveDatafieldsValue> dataList;
    private ClassfyAdapter adapter;

    @Override
    protected void addTopForm(LinearLayout linearLayout) {
        isAddFrom = true;
        bitmapUtils = new BitmapShowUtils(context);
        // The header layout is inflated only to take its banner, which gets 20 pixels of side
        // padding.
        View view = LayoutInflater.from(context).inflate(R.layout.header, null);
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setPadding(20, 0, 20, 0);
        linearLayout.addView(banner);
    }

    private String adImgUrl;
    private BitmapShowUtils bitmapUtils;
    private Banner banner;

    private void loadBanner(List<String> imgUrlList) {
        // The banner is three quarters of the width and 220/1230 of the height; at 1080 by 1920
        // that is 810 by 343 after integer division.
        banner.setLayoutParams(new LinearLayout.LayoutParams(
                MyApp.getApplicationSize(context)[0] * 3 / 4,
                MyApp.getApplicationSize(context)[1] * 220 / 1230));
        banner.setImages(imgUrlList);
        // A new loader is set on every call; the banner then autoplays from the first image.
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.start();
    }

    @Override
    protected void addLeftForm(LinearLayout linearLayout) {
        isAddLeftForm = true;
        listView = (ListView) LayoutInflaterUtils.actView(context, R.layout.showtype_classfy_listform);

        // The category list takes a quarter of the application width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                MyApp.getApplicationSize(context)[0] / 4, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        listView.setLayoutParams(params);

        linearLayout.addView(listView);
    }

    @Override
    protected void setSubClassForm() {
        getData();
        initAdapter();
        initListener();
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                // Highlights the chosen row before any reload
                                                // starts.
                                                adapter.setSelectItem(position);
                                                adapter.notifyDataSetChanged();
                                                if (isOnline) {
                                                    getItemView();
                                                    getDataOnline("reset");
                                                } else {
                                                    // The banner is updated from the chosen row before
                                                    // the content reloads for its id.
                                                    parentID = dataList.get(position).GetFieldValue("id");
                                                    adImgUrl = dataList.get(position).GetFieldValue("adImg");
                                                    updateBanner();
                                                    // An empty or "offLine" loadWay reloads from the
                                                    // local path, "checkUpdate" refreshes, and any other
                                                    // value changes only the banner.
                                                    if (TextUtils.isEmpty(loadWay)
                                                            || loadWay.equals("offLine")) {
                                                        LoadingListView = true;
                                                        loadDataOA2_0("reset");
                                                        Log.i("filterState", filterState);
                                                    } else if (loadWay.equals("checkUpdate")) {
                                                        popupMenu_Refresh();
                                                    }
                                                }
                                            }
                                        }
        );
    }

    private void initAdapter() {
        adapter = new ClassfyAdapter(context, formName, "classifycollectionform");
        listView.setAdapter(adapter);
        adapter.addItems(dataList);
    }

    public void getData() {
        // Nothing is read when online; the list is then filled by other paths.
        if (!isOnline) {
            if ("checkUpdate".equals(loadWay)) {
                popupMenu_Refresh();
            } else {
                // At least one top-level row is expected, since the first row is preselected with
                // get(0).
                String where = "select * from " + formName + " where parentID = 0";
                String[] s = {"id", "parentID", "name", "icon", "adImg"};
                dataList = sqLite.GetDataFieldsValue(where, s);
                parentID = dataList.get(0).GetFieldValue("id");
                adImgUrl = dataList.get(0).GetFieldValue("adImg");
                updateBanner();
                if (TextUtils.isEmpty(loadWay)
                        || loadWay.equals("offLine")) {
                    // The loading indicator and flag are set before the reload, and they stop the
                    // scroll-triggered loads from overlapping it.
                    SmallLoading.setVisibility(View.VISIBLE);
                    LoadingListView = true;
                    loadDataOA2_0("reset");
                    Log.i("filterState", filterState);
                }
            }
        }
    }

    private void updateBanner() {
        // An empty or null adImg hides the banner; "a.jpg,b.jpg" gives two slides.
        if (!TextUtils.isEmpty(adImgUrl)) {
            banner.setVisibility(View.VISIBLE);
            List<String> bannerUrls = Arrays.asList(adImgUrl.split(","));
            loadBanner(bannerUrls);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setAttribute() {
        // The parent attributes are applied first, so the color set here takes precedence.
        super.setAttribute();
        attributeBean = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName
                , "classifycollectionform", "matrix");
        //背景颜色
        parentLayout.setBackgroundColor(white);
        // A configured color replaces white; Color.parseColor throws on a string it cannot parse.
        if (this.attributeBean != null && !TextUtils.isEmpty(attributeBean.getBackGround())) {
            int color = Color.parseColor(attributeBean.getBackGround());
            parentLayout.setBackgroundColor(color);
        }
    }

    /**
     * 加载Banner图片
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            displayBanner(context, path, (ImageView) imageView);
        }

        public void displayBanner(Context context, Object path, ImageView imageView) {
            // Each image path is cast to String, so the banner list must hold URL strings.
            bitmapUtils.autoShowUsingGlide(context, (String) path, imageView);
        }
    }
}
