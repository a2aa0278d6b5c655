/*
 * Builds a tabbed pager of article categories fetched from the server. setForm inflates the views
 * first and then requests Medical_newSign. The callback turns each row into a classifyBean and,
 * once all are collected, creates one NewsInfoFra per category and a title strip bound to the
 * pager. classifyList is shared by the pager adapter, the navigator adapter and the title views,
 * so its order sets both tab and page order. Finally the measured height of the title strip is
 * stored in a static application field.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalroLia.classifyBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.AutoHeightViewPager;
import com.rennonia.view.MagicIndicatorLayout.CommonNavigator;
import com.rennonia.view.MagicIndicatorLayout.CommonNavigatorAdapter;
import com.rennonia.view.MagicIndicatorLayout.CommonPagerTitleView;
import com.rennonia.view.MagicIndicatorLayout.IPagerIndicator;
import com.rennonia.view.MagicIndicatorLayout.IPagerTitleView;
import com.rennonia.view.MagicIndicatorLayout.MagicIndicator;
import com.rennonia.view.MagicIndicatorLayout.ViewPagerHelper;
import com.pellaDex.control.NewsInfoFra;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类
 */
public class Cus_NewsInfo_Medical extends ParentForm {

    private BitmapShowUtils bitmapUtils;

    private View rootView;

    MyApplication application;

    /**
     * Categories in reply order; index i here matches fragment i and tab i.
     */
    private List<classifyBean> classifyList = new ArrayList<>();

    private AutoHeightViewPager viewPager;

    private MagicIndicator magicIndicator;

    private FragmentManager fragmentManager;

    /**
     * One fragment per category, built in a loop over classifyList, so both lists have the same
     * size.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void setForm() {
        bitmapUtils = new BitmapShowUtils(context);
        application = (MyApplication) context.getApplicationContext();
        // Views must exist before the download, because its callback fills viewPager and
        // magicIndicator.
        initViews();
        loadClassifyData();
        matrix.addView(rootView);
    }

    private void initViews() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.activity_load_custom_layout_example);
        viewPager = (AutoHeightViewPager) rootView.findViewById(R.id.id_viewpager);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator1);
        RelativeLayout titleRel = (RelativeLayout) rootView.findViewById(R.id.rl_topbar);
        // The layout's top bar is hidden, so this form shows only the tabs and pages.
        titleRel.setVisibility(View.GONE);
    }

    private void loadClassifyData() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> result, String tag) {
                // An empty or null reply builds nothing, leaving the pager without an adapter.
                if (tag.equals("Medical_newSign")) {
                    if (result != null && result.size() > 0) {
                        loadClassifies(result);
                    }
                }
            }
        });
        // Medical_newSign serves both as the query name and as the reply tag checked above.
        mDownloadFromServerThird.downloadStart("Medical_newSign", "", "Medical_newSign");
    }

    private void loadClassifies(List<SaveDatafieldsValue> datas) {
        // Copies Name and Id of each row into a category bean; the pager is built only after every
        // row has been added.
        for (SaveDatafieldsValue data : datas) {
            String classifyTitle = data.GetFieldValue("Name");
            String classifyID = data.GetFieldValue("Id");
            classifyBean classifyBean1 = new classifyBean();
            classifyBean1.setClassifyTitle(classifyTitle);
            classifyBean1.setClassifyID(classifyID);
            classifyList.add(classifyBean1);
        }
        initViewPager();
    }

    private void initViewPager() {

        for (int i = 0; i < classifyList.size(); i++) {
            NewsInfoFra hotFragment = new NewsInfoFra();
            Bundle bundle = new Bundle();
            // Each fragment gets its category through the oClassifyID argument, set before the
            // pager attaches it.
            bundle.putString("oClassifyID", classifyList.get(i).getClassifyID());
            hotFragment.setArguments(bundle);
            fragments.add(hotFragment);
        }


        // context is cast to FragmentActivity, so this form must be hosted by one to reach the
        // support fragment manager.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

        // FragmentStatePagerAdapter may drop off-screen fragments and restore their state; getItem
        // returns the instance prepared above for that position.
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {

                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return classifyList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return classifyList.get(position).getClassifyTitle();
            }
        });

        // The title strip is built after the pager adapter is set, because ViewPagerHelper.bind
        // below links the two.
        initIndicator();
    }

    private void initIndicator() {

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return classifyList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int i) {
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // Each tab is a custom layout with a text and a line view; the line acts as the
                // underline, since getIndicator returns null.
                View view = LayoutInflater.from(context).inflate(R.layout.medical_news, null);
                final TextView titleText = (TextView) view.findViewById(R.id.title_text);
                final TextView tvLine = (TextView) view.findViewById(R.id.line);
                titleText.setText(classifyList.get(i).getClassifyTitle());
                commonPagerTitleView.setContentView(view);
                commonPagerTitleView
                        .setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                            @Override
                            public void onSelected(int index, int totalCount) {
                                // A selected tab turns text and line theme green; a deselected one
                                // gets black text and a white line, which blends into the white
                                // strip background.
                                titleText.setTextColor(context.getResources().getColor(R.color.theme_medical_green));
                                tvLine.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                            }

                            @Override
                            public void onDeselected(int index, int totalCount) {
                                titleText.setTextColor(Color.BLACK);
                                tvLine.setBackgroundColor(context.getResources().getColor(R.color.white));
                            }

                            @Override
                            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                                // Scale shrinks linearly from 1.3 to 0.8 as the tab is left, e.g.
                                // leavePercent 0.5 gives 1.3 − 0.25 = 1.05.
                                titleText.setScaleX(1.3f + (0.8f - 1.3f) * leavePercent);
                                titleText.setScaleY(1.3f + (0.8f - 1.3f) * leavePercent);
                            }

                            @Override
                            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                                // Mirror of onLeave: scale grows from 0.8 to 1.3, e.g.
                                // enterPercent 0.2 gives 0.9.
                                titleText.setScaleX(0.8f + (1.3f - 0.8f) * enterPercent);
                                titleText.setScaleY(0.8f + (1.3f - 0.8f) * enterPercent);
                            }
                        });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that tab's index i.
                        viewPager.setCurrentItem(i);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets page scrolling drive the title callbacks above.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Posted so the height is read after the strip has been laid out; read at once, it could
        // still be 0.
        magicIndicator.post(new Runnable() {
            @Override
            public void run() {
                // Stores the strip height in a static field of MyApplication, where it outlives
                // this form.
                MyApplication.Cus_Bz_Height = magicIndicator.getHeight();
            }
        });

    }

}
