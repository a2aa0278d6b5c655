/*
 * Builds a top tab bar whose pages come from stored menu rows for this form.
 * loadMenusAndAttributes reads the menu list from sqLite and the "tab" and "tabon" style beans.
 * initTabPager turns each row into a TabFragment fed with that row's form name, show type and
 * transfer params, and hands them to a ViewPager through a FragmentPagerAdapter. The TabLayout is
 * then bound to the pager, and the tab titles come from the rows. After layout, the tab bar height
 * is published to MyApplication.tabMenuHeight.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.MainMenu;
import com.pellaDex.control.TabFragment;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:
 * 顶部菜单
 */
public class TabMenuForm extends ParentForm {

    private LinearLayout tabLayoutContainer;/**底层容器*/
    private TabLayout  tabLayout; /**自定义 Tab*/
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    /**
     * Reassigned on each pass of the menu loop, so after setup it holds the last fragment created.
     */
    private TabFragment tabFragment;
    private List<MainMenu> mainMenuList;
    private FragmentManager fragmentManager;

    /**
     * The "tab" bean styles unselected tab text; the "tabon" bean styles selected text and the bar
     * background.
     */
    private AttributeBean tabAttribute;
    private AttributeBean tabOnAttribute;


    @Override
    protected void setForm() {
        // Must run first: it loads mainMenuList and the tab beans that initTabPager and
        // applyTabColors read.
        loadMenusAndAttributes();
        initTabPager();
        matrix.addView(tabLayoutContainer);
        initTitle();
    }

    @Override
    public View createView(final Context context, Map<String, Object> map, LinearLayout ll) {
        return super.createView(context, map, ll);
    }

    /**
     * 不包含按钮参数
     */
    private void initTabPager() {

        // tabLayout must be found before applyTabColors, which styles it.
        tabLayoutContainer = (LinearLayout) LayoutInflaterUtils.actView(context, R.layout.tab_menu_form);
        tabLayout = (TabLayout) tabLayoutContainer.findViewById(R.id.id_tablayout);
        viewPager =(ViewPager) tabLayoutContainer.findViewById(R.id.id_viewpager);

        fragmentList = new ArrayList<Fragment>();
        applyTabColors();
        // One fragment per menu row, in the same order, so page i shows menu row i.
        for (MainMenu mainMenu : mainMenuList) {
            tabFragment = new TabFragment();
            /* 传入formName、showType和transferParams */
            Map<String, Object> mMap = new HashMap<String, Object>();
            mMap.put("formName", mainMenu.getFormName());
            mMap.put("showType",mainMenu.getshowType());

            mMap.put("ParentForm","TabMenuForm");


            String transferParams =mainMenu.getTransferParams();
            mMap.put("transferParams",transferParams);

            tabFragment.setData(mMap);
            fragmentList.add(tabFragment);
        }

        // Outside the loop, mMap is the inherited form map, not the per-row maps. A host fragment
        // stored under "fragment" makes the pages child fragments of it.
        Fragment fragment = (Fragment)mMap.get("fragment");

        if (fragment!=null){
            fragmentManager = fragment.getChildFragmentManager();
        }else if (context instanceof FragmentActivity){
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }else if (context instanceof AppCompatActivity){
            fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        }
        // getCount uses mainMenuList.size(), which equals fragmentList.size() because the loop
        // adds one fragment per row.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
            @Override
            public int getCount() {
                return mainMenuList.size();
            }
            /**
             * 此方法用来显示tab上的名字
             */
            @Override
            public CharSequence getPageTitle(int position) {
                return mainMenuList.get(position).getTitle();
            }
        });

        // 将TabLayout与ViewPager绑定在一起
        tabLayout.setupWithViewPager(viewPager);
        // post runs after the pending layout pass, so getHeight returns the laid-out height
        // instead of 0.
        tabLayout.post(new Runnable(){
            @Override
            public void run() {
                MyApplication.tabMenuHeight =tabLayout.getHeight();
            }
        });

    }


    /**
     * Defaults are black unselected text, theme-colour selected text and a white bar. A bean text
     * colour of 0 counts as unset, and the indicator always takes the selected text colour.
     */
    private void applyTabColors() {

        /* 设置tab的文字颜色、指示器颜色与背景颜色 */

        @ColorInt int tabTextNoClick=context.getResources().getColor(R.color.black);
        @ColorInt int tabTextClick=context.getResources().getColor(R.color.theme_color);;
        @ColorInt int tabBackGroundColor=context.getResources().getColor(R.color.white);;

        if(tabAttribute!=null && tabAttribute.getTextColor() !=0){
            tabTextNoClick = tabAttribute.getTextColor() ;
        }
        if(tabOnAttribute!=null && tabOnAttribute.getTextColor() !=0){
            tabTextClick = tabOnAttribute.getTextColor() ;
        }

        if(tabOnAttribute!=null && !TextUtils.isEmpty(tabOnAttribute.getBackGround())) {
            tabBackGroundColor = Color.parseColor(tabOnAttribute.getBackGround());
        }

        // 设置Tab正常情况下，字体颜色
        // 设置Tab选中情况下，字体颜色
        tabLayout.setTabTextColors(tabTextNoClick, tabTextClick);
        // 设置Tab选中的指示器Indicator的颜色
        tabLayout.setSelectedTabIndicatorColor(tabTextClick); //设置tab下划线颜色
        tabLayout.setBackgroundColor(tabBackGroundColor);


    }
    private void loadMenusAndAttributes() {

        // The menu rows are looked up by this form's formName.
        mainMenuList = sqLite.getMainMenuData(formName);


        tabAttribute =AnalyzeAttributeUtils.getSystemFormAttributeBean(context,formName,"tabmenuform","tab");
        tabOnAttribute= AnalyzeAttributeUtils.getSystemFormAttributeBean(context,formName,"tabmenuform","tabon");
    }
}
