/*
 * Builds a screen from a list of template descriptions. compositeTemplate inflates a fixed parent
 * layout and finds its top, scrolling middle, non-scrolling middle and bottom containers. For each
 * item it picks a container from the align value or the conflict list, creates the view by
 * reflection in singleTemplate, and places it through addToRoot. Static flags set per item tell
 * addToRoot which container to use and are cleared after each item. updateVisibility then hides
 * empty containers and chooses between the ScrollView and the non-scrolling middle, while delayed
 * Handler callbacks sum measured heights and broadcast how much screen height is left. All state
 * is static, so one screen is assembled at a time.
 */
package com.pellaDex.commandcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.SuspensionView;
import com.pellaDex.showtype.ParentForm;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类是一个调用各种模板的控制中心类，各模板如果需要加载，必须添加到此类中才行，否则加载不到
 */
public class CommandCenter {

    /**
     * Saved by singleTemplate and compositeTemplate. updateVisibility inflates the fallback title
     * bar with it and casts it to Activity in the back listener, so compositeTemplate needs an
     * Activity context.
     */
    private static Context context;
    /**
     * Set by initServices from the application context. It is used as the context for LogUtils
     * records and for the screen size in the final height check.
     */
    private static MyApplication app;
    private static SQLite database;

    /**
     * Package prefix joined with the capitalized show type to form the class name singleTemplate
     * loads. For example, "CollectionForm" becomes "com.pellaDex.showtype.CollectionForm".
     */
    public static final String SHOWTYPE_PACKAGE = "com.pellaDex.showtype.";
    /**
     * Null until the first compositeTemplate call runs initConflictList. Besides choosing the
     * container, it also decides which templates are left out of the height sum.
     */
    public static List<String> conflictList;// //定义个集合存模板的名字,如果是其中其中一个就给noScrollViewMiddleRL添加


    /**
     * Set per item before addToRoot and cleared in the loop's finally block. addToRoot checks it
     * only after isCopTop and isCopBottom.
     */
    public static boolean isNoScrollViewCopMiddle;// 是否把模板添加到笨模中间

    // 布局相关
    public static LinearLayout parentRL;// 父布局
    private static LinearLayout parentTopRL;
    public static LinearLayout parentMiddleRL,
            parentNoScrollViewMiddleRL, parentBottomRL;// 分别定义上中下三个集合

    private static View currentTemplateView;// 当前界面需要加载的模板

    private static String parentFormName;// 父模板字段
    private static AttributeBean parentAttribute;

    /**
     * The align dispatch sets at most one of the four placement flags per item. addToRoot reads
     * them in the order top, bottom, non-scroll middle, and otherwise uses the scroll middle.
     */
    public static boolean isCopTop;// 当前的view是否添加到头布局  需要改一下 否则可能会出现兼容性的问题
    public static boolean isCopBottom;// 当前的view是否添加到底部部局  需要改一下 否则可能会出现兼容性的问题
    public static boolean isCopMiddle;// 当前的view是否添加到中间部局  需要改一下 否则可能会出现兼容性的问题

    // 整个大布局
    public static View rootViewCop;

    /**
     * Chosen per item from the align value and passed to singleTemplate as the container for
     * createView. addToRoot uses the flags instead, so both must point to the same container.
     */
    public static LinearLayout matrixRL;// 一个临时全局的存放视图列表的容器 根据模板的align属性确定添加到哪个容器里面

    public static ScrollView mScrollView;//整个和滚动有关的

    /**
     * 初始化服务
     *
     * @param context 上下文对象
     */
    private static void initServices(Context context) {
        database = new SQLite(context);
        app = ((MyApplication) context.getApplicationContext());
    }


    /**
     * 初始化控件
     *
     * @param context 上下文对象
     */
    private static void initViews(Context context) {

        // All lookups run on the freshly inflated rootViewCop, so compositeTemplate must assign it
        // before calling initViews.
        parentRL = (LinearLayout) rootViewCop.findViewById(R.id.ccParentLL);

        parentTopRL = (LinearLayout) rootViewCop
                .findViewById(R.id.ccParentTopRL);
        parentMiddleRL = (LinearLayout) rootViewCop
                .findViewById(R.id.ccParentMiddleRL);
        parentNoScrollViewMiddleRL = (LinearLayout) rootViewCop
                .findViewById(R.id.noScrollViewMiddleRL);
        parentBottomRL = (LinearLayout) rootViewCop
                .findViewById(R.id.ccParentBottomRL);

//        解决本模板里如果有ScrollView的情况下，页面加载出来跳到滚动条了
        mScrollView = (ScrollView) rootViewCop.findViewById(R.id.main_sv);
        mScrollView.smoothScrollTo(0, 0);

        // Empties the four containers so only templates added by this call end up in them.
        // parentRL itself is not cleared.
        parentTopRL.removeAllViews();
        parentMiddleRL.removeAllViews();
        parentNoScrollViewMiddleRL.removeAllViews();
        parentBottomRL.removeAllViews();

    }

    private static void initConflictList(Context context) {

        String[] conflictItem = {// 与系统有冲突的模板
                "chatform", // 聊天模板
                "WebFormNew",// 图文混排
                "Cus_Backget_mes",// 查看发送与回复消息
                "Cus_Pay_asjy",// 支付
                "Cus_Pay_yjh",// 支付
                "Cus_Recharge_yjh",// 充值
                "cus_getcontact_thrill",// 发送语音消息
                "cus_videoplay_thrill",// 视频播放
                "cus_interrogationset_medical",// 智能问诊
                "cus_shoppingcarform_grain", // 购物车
                "cus_heeler_grain", // 首页购物车按钮
                "cus_select_medical", // 选择药品种类
                "cus_bodysymptom_medical", // 保存信息
                "cus_chat_metical", // 发布病例
                "Cus_OrderConfirmForm_asjy",// 确认订单
                "cus_hospitalguide_medical",// 导诊推荐搜索框
                "cus_newsinfo_medical",// 左侧滑动 你的所有信息都会被精准推送
                "cus_newsmainlistform",// 资讯首页
                "cus_adform_antmall",// 广告横滑
                "cus_bzserviceoptimizationshop",// 优化商铺
                "WebForm",// 订单物流
                "classifyadvertisinglistform",// 一级页面
                "classifytmallcollectionform",// 一级页面
                "cus_bzserviceshare", //扫码车赠送车币好友按钮模板
                "cus_jalrolianews", //扫码车赠送车币首页新闻模板
                "cus_bzservicemycomment", // 扫码车我的评价
                "cus_bzservicechatform", // 扫码车聊天模板
                "cus_bzservicegetcoupon", // 扫码车领取优惠券
                "cus_bzserviceissue", // 扫码车我的发布
                "cus_bzserviceshop", // 扫码车以物换物
                "cus_bzservicejournal", // 扫码车资金流水
                "cus_bzserviceytxdetails", // 扫码车已提现车币流水
                "cus_bzservicewtxmoney", // 扫码车未提现车币流水
                "addressform", // 扫码车我的地址
                "cus_bzservicemywallet", // 扫码车我的钱包
                "cus_attentionform", // 扫码车我的关注
                "cus_mycouponform", // 扫码车我的优惠券
                "cus_jalrolia_affirmorderform", // 扫码车确认订单
                "cus_jalrolia_shoppingcarform", // 扫码车购物车
                "oaloginform", // OA办公登录模板
                "oaagreementloginform",// OA协议登录
                "cus_oaagreementloginform_hhcar",// 单点登录的登录模板
                "cus_bzserviceorderform", // 电动车充电桩订单
                "cus_servicedetailsform", // 扫码车赠送车币
                "cus_selectform", // 资讯首页
                "cus_serviceform", // 扫码车服务
                "voicerecognitionform",// 语音识别模板
                "listform", // 列表模板
                "statelistform", // 状态列表模板
                "listmodifyform", // 编辑列表模板
                "mapform",// 地图模板
                "searchform",// 搜索模板
                "mapnavigationform",// 巡店签到模板
                "expandablelistform", // 树状列表模板
                "collectionform", // 收藏模板
                "tabmenuform", // tab切换模板
                "shoppingcartform", // 购物车
                "cus_shoppingcartform_fyfirnishing", // 购物车
                "groupcricleform", // 群圈模板
                "shoppingcarform_c2c", // 购物车
                "orderconfirmform", // 购物车确认订单
                "orderconfirmform_c2c", // 购物车确认订单
                "classifylistform", // 一级页面列表显示
                "classifycollectionform", // 一级页面体现出来
                "logisticsdetailsform", // 物流信息
                "groupmemberform", // 群成员
                "cus_mapform_c2c_findgroup", // 附近的群地图
                "groupchatform",// 群聊
                "classifymenu",// 微信一级菜单
                "mainclassifyform",// 导航栏主页面
                "datesigninform",// 时间签到
                "cus_mapform_flms_vehiclemonitor", // 车辆实时监控
                "Cus_MyPactDetailForm_houseworld",// 我的合同
                "Cus_Signature_houseWorld" ,// 签名确认
                "Cus_MainFarone_fivecar",
                "Cus_MainFartwo_fivecar",
                "Cus_MainFarthree_fivecar",
                "Cus_MainFarfour_fivecar",
                "Cus_MainFarfive_fivecar",
                "Cus_UseCouponPopupWindow_asjy",
                "contextform",
                "draggingrefreshmapform",//可拖动地图刷新
                "cus_draggingrefreshmapform_kinton",//可拖动地图刷新
                "cus_parkingspaceform",//停车列表
                "cus_shoppingcartform_nmn",//购物车
                "cus_orderconfirmform_nmn",//订单
                "newsmainlistform",
                "image360form",//全景
                "Cus_NineggServiceChatForm",// 聊天
                "cus_orderconfirmform_deermall",// 订单确定模板
                "cus_orderconfirmform_fyfirnishing",// 订单确定模板
                "Cus_NewsAdvertisingCollectionForm_news",//自定义
        };
        // Arrays.asList gives a fixed-size list backed by the array. It is rebuilt on every
        // compositeTemplate call. The show types are looked up lower-cased, so the names are too.
        for (int i = 0; i < conflictItem.length; i++) conflictItem[i] = conflictItem[i].toLowerCase();
        conflictList = Arrays.asList(conflictItem);

    }

    /**
     * 获取表单的实现类【并构建ui】
     *
     * @param context 上下文对象
     * @param item    具体模板item
     * @param matrixRL 当前模板所在的容器
     * @return View
     */

    public static View singleTemplate(Context context,
                                      Map<String, Object> item,
                                      LinearLayout matrixRL) { // FIXME: 布局问题 需要修改

        ParentForm parentForm = null;
        try {

            CommandCenter.context = context;
            // The show type has its first letter upper-cased, e.g. "collectionForm" becomes
            // "CollectionForm". The rest keeps its case because Class.forName is case-sensitive.
            // An empty or null value throws inside the try and is only logged.
            String formName = (String) item.get("showType");
            // 因为类的命名规则 首字母都是大写的  而接口中的命名则是首字母小写的
            formName =
                    formName.substring(0, 1).toUpperCase() + formName.substring(1);

            // A statecollectionform show type is served by the CollectionForm class.
            if (TextUtils.equals(formName.toLowerCase(), "statecollectionform")) {
                formName = "CollectionForm";
            }
            String parentFormPath;
            // Three show types share ListForm as their implementation. The comparisons are
            // lower-cased, so "ListModifyForm" and "listmodifyform" both match.
            if (TextUtils.equals(formName.toLowerCase(),"listmodifyform") //
                    || TextUtils.equals(formName.toLowerCase(),"newdetaillistform") //
                    || TextUtils.equals(formName.toLowerCase(),"contextdetaillistform")//
                    ) {
                parentFormPath = SHOWTYPE_PACKAGE + "ListForm";
            } else {
                parentFormPath = SHOWTYPE_PACKAGE + formName;
            }
            // Class.newInstance needs a public no-argument constructor. A loaded class that is not
            // a ParentForm fails the cast with ClassCastException, which the last catch logs.
            Class<?> startClass = Class.forName(parentFormPath);
            // 获取父模板引用
            parentForm = (ParentForm) startClass.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.logIAndSaveRecord(app, "CommandCenter", e.toString());
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogUtils.logIAndSaveRecord(app, "CommandCenter", e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtils.logIAndSaveRecord(app, "CommandCenter", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        	LogUtils.logIAndSaveRecord(app, "CommandCenter", e.toString());
        }

        // createView builds the template's UI for matrixRL, and the result is also kept in
        // currentTemplateView.
        currentTemplateView = parentForm.createView(context, item, matrixRL);
        return currentTemplateView;

    }

    /**
     * Static sum of measured heights. The 300 ms per-template callbacks add to it and the 500 ms
     * screen-fill callback reads and resets it, so compositeTemplate calls overlapping within that
     * window share one sum.
     */
    private static int totalHeight = 0;// 总共占用高度

    /**
     * 套模板【ui组装】
     *
     * @param context 上下文对象
     * @param showItem showItem
     * @return rootViewCop 父视图
     */
    public static View compositeTemplate(final Context context,
                                         ArrayList<HashMap<String, Object>> showItem) {

        CommandCenter.context = context;
        // A new root is inflated on every call, and the static container fields are repointed to
        // it by initViews.
        rootViewCop = LayoutInflaterUtils.actView(context,
                R.layout.command_center_parent_layout);

        // Order matters here. initViews fills the container fields that applyBackgrounds uses, and
        // initConflictList must run before the loop checks conflictList.
        initServices(context);
        initViews(context);
        applyBackgrounds(context);
        initConflictList(context);

        for (final HashMap<String, Object> item : showItem) {
            try {
                String formName = (String) item.get("formName");
                final String showType = (String) item.get("showType");
                String align = (String) item.get("align");

                // Overwritten for each item, so the final callback sees the value from the latest
                // item reached. A non-null value makes it subtract the tab menu height.
                parentFormName = (String) item.get("ParentForm");

                // 如果后台配置有可能顶部Align和底部Align属性,需要加上这个判断
                if (matchesAlign(align, "top")
                        || matchesAlign(align, "topalign")
                        || matchesAlign(align, "topbar")) {
                    // Align values match case-insensitively, so "TopBar" selects the top
                    // container. A null or empty align skips every named case and reaches the
                    // default branch.
                    isCopTop = true;
                    matrixRL = parentTopRL;
                } else if (matchesAlign(align, "bottom")
                        || matchesAlign(align, "putbottom")
                        || matchesAlign(align, "bottomalign")
                        || matchesAlign(align, "bottombar")) {
                    isCopBottom = true;
                    matrixRL = parentBottomRL;
                } else if (matchesAlign(align, "middle")) {// 如果是中间位置
                    isNoScrollViewCopMiddle = true;
                    matrixRL = parentNoScrollViewMiddleRL;
                } else if (matchesAlign(align, "suspension")) {// 如果是悬浮窗
                    // Only shows a floating view. No flag is set, so addToRoot puts the template
                    // into the scrolling middle, matching matrixRL.
                    new SuspensionView(context).show();
                    matrixRL = parentMiddleRL;
                } else {
                    // 如果当前界面的模板不超过三个且模板属于conflictList时，
                    // 模板直接添加至parentNoScrollViewMiddleRL容器，否则添加至ScrollView容器中
                    if (showItem.size() <= 3
                            && conflictList.contains(showType.toLowerCase())) {
                        // Example: on a screen with two items, one of them "ListForm", that
                        // template lands here. With four items the same template goes to the
                        // scrolling middle.
                        isNoScrollViewCopMiddle = true;
                        matrixRL = parentNoScrollViewMiddleRL;
                    } else {
                        isCopMiddle = true;
                        matrixRL = parentMiddleRL;
                    }
                }
                final View templateView = singleTemplate(context, item, matrixRL);
                // new Handler() binds to the current thread's Looper, so compositeTemplate must
                // run on a Looper thread such as the UI thread. The 300 ms delay lets the view be
                // measured first.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String[] conflictItem = {// 与系统有冲突的模板
                                "listform", // 列表模板
                                "statelistform", // 状态列表模板
                                "listmodifyform", // 编辑列表模板
                                "menuform",
                                "mapform",// 地图模板
                                "mapnavigationform",// 巡店签到模板
                                "expandablelistform", // 树状列表模板
                                "collectionform", // 收藏模板
                                "tabmenuform", // tab切换模板
                        };
                        Arrays.asList(conflictItem);
                        // Templates named in the lower-cased conflictList, not the local array
                        // built just above, are left out of the sum. Every other template adds its
                        // measured height.
                        if (CommandCenter.conflictList.contains(showType.toLowerCase())) {

                            Log.i("模板高度", "有一个listform 或 menuform 或 mapform 或 expandablelistform 或 collectionform 暂不计算,稍候需要设置高度");

                        } else {
                            int viewHeight = templateView.getMeasuredHeight();
                            totalHeight += viewHeight;
                            Log.i("模板高度", "当前模板" + showType + "高度" + viewHeight
                                    + "   当前总占用高度为:" + totalHeight);
                        }

                    }
                }, 300); // 延迟一段时间才可以获取视图高度【坑 需要留意】
                // The view is added right away, before the delayed measurement runs.
                addToRoot(templateView);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logIAndSaveRecord(app, "CommandCenter", e.toString());

            } finally {
                // Clearing in finally means a failed item cannot leave a flag set for the next
                // item.
                isCopTop = false;
                isCopBottom = false;
                isCopMiddle = false;
                isNoScrollViewCopMiddle = false;
            }
        }
        // Runs once after all items, when the child counts are final.
        updateVisibility();

        Handler handler = new Handler();
        // Posted after all per-item callbacks with a longer delay, so on the same Looper it runs
        // after the 300 ms ones have added their heights.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                int screenHeight = app.getApplicationSize(context)[1];
                Log.i("模板高度", "屏幕高度为:" + screenHeight + " 当前模板已占用高度为:"
                        + totalHeight);

                if (totalHeight < screenHeight) {
                    // Example: a screen height of 1920 and totalHeight of 1200 give 720. Inside
                    // the tab activity with tabBarHeight 150 it becomes 570, and a set
                    // parentFormName also removes tabMenuHeight. The result can end up negative
                    // and is still sent.
                    int needAdd = screenHeight - totalHeight;

                    if (MyApplication.nowInAllTabActivity) {
                        needAdd -= MyApplication.tabBarHeight;
                    }
                    if (parentFormName != null) {
                        needAdd -= MyApplication.tabMenuHeight;
                    }

                    Log.i("模板高度", "需要补充高度:" + needAdd);

                    // Receivers of "actionReoganizeSize" get the remaining height as the int extra
                    // "keyData". Nothing is sent when the templates already fill the screen.
                    Intent intent = new Intent("actionReoganizeSize");
                    intent.putExtra("keyData", needAdd);
                    context.sendBroadcast(intent);
                }
                totalHeight = 0; // 将总高度恢复为0，为下一次组装做好准备
            }
        }, 500);

        return rootViewCop;
    }

    /**
     * 设置默认背景
     */
    private static void applyBackgrounds(Context context) {
        // Every container starts white, and only parentRL can be overridden by the configured
        // attribute below.
        parentRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        parentTopRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        parentMiddleRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        parentNoScrollViewMiddleRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        parentBottomRL.setBackgroundColor(context.getResources().getColor(R.color.white));

        parentAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, "", "parentrl", "matrix");
        if(parentAttribute != null){
            if (!TextUtils.isEmpty(parentAttribute.getBackGround())) {
                // Color.parseColor throws IllegalArgumentException on an unknown colour string.
                // This runs outside the per-item try, so the exception leaves compositeTemplate.
                int parentBackGround = Color.parseColor(parentAttribute
                        .getBackGround());
                parentRL.setBackgroundColor(parentBackGround);
            }
        }
    }

    /**
     * 排列对齐的工具函数
     *
     * @param align 对齐方式字段
     * @param test  测试字段
     * @return 是否与测试字段相同
     */
    private static boolean matchesAlign(String align, String test) {
        // A null or empty align never matches; otherwise the comparison ignores case.
        return !TextUtils.isEmpty(align) && align.equalsIgnoreCase(test);
    }

    /**
     * 加载到布局中工具函数
     *
     * @param templateView 模板View
     */
    private static void addToRoot(View templateView) {
        // Reads the flags set by the align dispatch in compositeTemplate. With none set, the view
        // goes to the scrolling middle.
        if (isCopTop) {
            parentTopRL.addView(templateView);
        } else if (isCopBottom) {
            parentBottomRL.addView(templateView);
        } else if (isNoScrollViewCopMiddle) {
            parentNoScrollViewMiddleRL.addView(templateView);
        } else {
            parentMiddleRL.addView(templateView);
        }
    }

    /**
     * 更新视图的可见性
     */
    private static void updateVisibility() {
        int topCount = parentTopRL.getChildCount();
        int middleCount = parentMiddleRL.getChildCount();
        int bottomCount = parentBottomRL.getChildCount();
        int noScrollViewMiddleCount = parentNoScrollViewMiddleRL
                .getChildCount();

        if (topCount == 0) {
            // With no top template, a default title bar is added whose left text finishes the
            // hosting Activity. The container is then set GONE, so the bar is not shown.
            View titleBarView = LayoutInflaterUtils.actView(context, R.layout.title_bar);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleBarView.setLayoutParams(layoutParams);
            TextView leftTV = (TextView) titleBarView.findViewById(R.id.leftTV);
            leftTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });

            parentTopRL.addView(titleBarView);

            parentTopRL.setVisibility(View.GONE);
        }
        // The non-scroll middle and the ScrollView exclude each other. Any child in the non-scroll
        // middle hides the ScrollView (GONE) even if the ScrollView has children. Otherwise an
        // empty ScrollView is made INVISIBLE, which keeps its layout space.
        if (noScrollViewMiddleCount == 0) {
            parentNoScrollViewMiddleRL.setVisibility(View.GONE);
            if (middleCount == 0) {
                mScrollView.setVisibility(View.INVISIBLE);
            } else {
                mScrollView.setVisibility(View.VISIBLE);
            }
        } else {
            parentNoScrollViewMiddleRL.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        }
    }

}
