/*
 * A chat screen that polls the server every three seconds for the messages between one shop and
 * one user, rebuilds the list from each result, and sends text and emoji messages. setForm takes
 * the shop id, user id and chat type from the application cache, then starts a Timer whose ticks
 * go through refreshHandler to loadChatMessages. A sent message is appended to the list at once,
 * queued in pendingBeans and uploaded, and uploadResponse marks the oldest queued message as sent
 * when the server answers with success. Pull-to-refresh and the phone button reuse the same
 * download and shop lookup paths.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.ScreenShopBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.ChatBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.chat.SimpleCommonUtils;
import com.rennonia.view.chat.SimpleUserdefEmoticonsKeyBoard;
import com.pellaDex.Const;
import com.pellaDex.adapter.GroupChatAdapter;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.sj.emoji.EmojiBean;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * 聊天窗体：定时拉取聊天记录，发送文字和表情消息。
 */
public class Cus_JalroLiaChatForm extends ParentForm implements UploadDataIf, FuncLayout.OnFuncKeyBoardListener {
    /**
     * Inflated from the chatview layout in initViews and added to the form's container in setForm.
     */
    private View rootView;
    ListView chatListView;
    PtrFrameLayout refreshLayout;
    MyApplication app;
    /**
     * The same list object is handed to GroupChatAdapter, so it must be changed in place and never
     * replaced. showChatMessages clears and refills it, and the send paths append to it, followed
     * each time by notifyDataSetChanged.
     */
    private List<ChatBean> chatBeans = new ArrayList<ChatBean>();
    private GroupChatAdapter chatAdapter;
    /**
     * Formats the createdate column of each uploaded message as year-month-day hour:minute:second
     * in the device's default time zone.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
    EditText inputEditText;
    TextView sendTextView;
    private UploadToServer uploader;
    private String shopId = "";// 商家编号
    private String userId = "";// 用户编号
    /**
     * Read by the Timer thread on each tick. onDestroy clears it and onResume sets it again; while
     * it is false, ticks post nothing.
     */
    private boolean refreshEnabled = true;
    private String shopName = "";
    /**
     * Decides which id marks the local side of the chat, how the upload columns are filled, and
     * whether the title comes from shopname ("1") or nickname ("2").
     */
    private String chatType = "1";//1:在线客服；2:我的留言
    /**
     * Stays true until a title has been written, so later polls do not overwrite it.
     */
    private boolean titleNotSet = true;
    private RelativeLayout topBar;
    private ImageView backImage, phoneImage, shopImage;
    private TextView lineView, groupNameText;
    /**
     * Null until loadShopInfo receives a non-empty "Shop" result; after that, the phone button
     * uses this cached bean instead of downloading again.
     */
    private ScreenShopBean shopBean;
    private SimpleUserdefEmoticonsKeyBoard keyboard;
    /**
     * Created only when shopId or userId is non-empty and left null otherwise, which is why
     * onDestroy checks it for null.
     */
    private Timer timer;
    /**
     * Messages shown locally but not yet confirmed, kept in send order. Each "addchat" upload adds
     * one and each "addchat" response removes the head, so confirmations are matched by order, not
     * by message id.
     */
    private List<ChatBean> pendingBeans = new ArrayList<ChatBean>();

    @Override
    protected void setForm() {
        // Must run before initRefreshLayout, which uses the refreshLayout found here.
        initViews();
        // 下拉刷新
        initRefreshLayout();
        matrix.addView(rootView);
        // 绑定数据
        app = (MyApplication) context.getApplicationContext();
        // Each hand-off value is read and then overwritten with "", so another form that later
        // reads the same keys gets empty strings rather than this chat's ids.
        shopId = MyApplication.cacheValue.get("chatid");
        app.cacheValue.put("chatid", "");
        userId = MyApplication.cacheValue.get("chatuserid");
        app.cacheValue.put("chatuserid", "");
        // With no user id handed over, the chat uses the id the application returns from
        // getUserID.
        if (TextUtils.isEmpty(userId)) {
            userId = app.getUserID();
        }
        chatType = MyApplication.cacheValue.get("chattype");
        app.cacheValue.put("chattype", "");
        // 定时刷新
        if (!TextUtils.isEmpty(shopId) || !TextUtils.isEmpty(userId)) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread and only posts message 1, so
                    // loadChatMessages runs on the looper thread that refreshHandler is bound to.
                    if (refreshEnabled) {
                        refreshHandler.sendEmptyMessage(1);
                    }
                }
            }, 0, 3000);
        }
    }

    /**
     * 当离开聊天窗体时，自动停止定时刷新
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops posting, and cancel stops further ticks. A cancelled
        // java.util.Timer cannot be scheduled again, so onResume setting the flag back does not
        // restart polling for this form.
        refreshEnabled = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initViews() {
        // Upload results come back to this form's uploadResponse.
        uploader = new UploadToServer(this.context, this);
        rootView = LayoutInflaterUtils.actView(context, R.layout.chatview);
        chatListView = (ListView) rootView.findViewById(R.id.listView);
        inputEditText = (EditText) rootView.findViewById(R.id.edt_write);
        sendTextView = (TextView) rootView.findViewById(R.id.go_send);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.mPtrframe);
        backImage = (ImageView) rootView.findViewById(R.id.backImg);
        groupNameText = (TextView) rootView.findViewById(R.id.tv_groupName);

        keyboard = (SimpleUserdefEmoticonsKeyBoard) rootView.findViewById(R.id.keyboard);

        phoneImage = (ImageView) rootView.findViewById(R.id.iv_phone);
        shopImage = (ImageView) rootView.findViewById(R.id.iv_shop);
        lineView = (TextView) rootView.findViewById(R.id.line);
        topBar = (RelativeLayout) rootView.findViewById(R.id.rl_topbar);
        // Clicks on send, back and phone are routed to onClick below, which switches on the view
        // id.
        sendTextView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        phoneImage.setOnClickListener(this);
        shopImage.setOnClickListener(this);
        // Uses the keyboard view found just above, so it has to come after the findViewById calls.
        initKeyboard();
    }

    /**
     * 配置下拉刷新
     */
    private void initRefreshLayout() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        // Adds 20 dp of padding on the left and top of the header, converted to pixels.
        header.setPadding(PtrLocalDisplay.dp2px(20), PtrLocalDisplay.dp2px(20), 0, 0);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload is posted 2000 ms later. refreshComplete is only called in the
                // download callback, so the header keeps showing until this form's response
                // arrives.
                refreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadChatMessages();
                    }

                }, 2000);// 延时刷新
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * 拉取聊天记录并显示（官方客服无记录时提交一条欢迎消息）。
     */
    private void loadChatMessages() {
        // 加载到“内存”表,并绑定数据
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            // Only responses whose formName equals this form's formName are handled, so results
            // that belong to other downloads are ignored.
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listDFV, String formName) {
                if (formName.equals(Cus_JalroLiaChatForm.this.formName)) {
                    // A non-empty result is cached in fieldsValueForDisplayMap under formName plus
                    // showType and then rendered. An empty result renders nothing, so the list
                    // keeps whatever it showed before.
                    if (listDFV != null && listDFV.size() > 0) {
                        chatListView.setVisibility(View.VISIBLE);
                        String keyWord = Cus_JalroLiaChatForm.this.formName + showType;
                        MyApplication.fieldsValueForDisplayMap.put(keyWord, (ArrayList<SaveDatafieldsValue>) listDFV);
                        Cus_JalroLiaChatForm.this.showChatMessages(listDFV);
                    } else {
                        /** 内置在线客服消息START */
                        if (chatType.equals("1") && shopId.equals("9")) {
                            String[] wColumnName = new String[]{"shopID", "uId", "Content", "createdate", "ToUser", "is_user", "SendUser"};
                            String[] wColumnValue = new String[]{"9", userId, "“亲，您好。首先感谢您对示例服务平台的信任和支持，我们每天8：00-24：00竭诚为您提供在线服务，为您解决您遇到的各种问题。请问有什么可以帮您的吗？”", dateFormat.format(new Date()), "9", "0", userId};
                            List<String> columnName = Arrays.asList(wColumnName);
                            List<String> columnValue = Arrays.asList(wColumnValue);
                            uploader.uploadStart("Chat", "Id", "", "newForm", columnName, columnValue, "addchatzz", "", Const.ONLY_ONE_TIME);
                        }
                        /** 内置在线客服消息END */
                    }
                    // Runs for both empty and non-empty results of this form and ends any
                    // pull-to-refresh animation.
                    refreshLayout.refreshComplete();
                }
            }
        });
        // The filter is built by concatenation; for example, shopId "12" and userId "34" give
        // "shopID =12 and uId =34".
        mDownloadFromServerThird.downloadStart(Cus_JalroLiaChatForm.this.formName, "shopID =" + shopId + " and uId =" + userId, tpOther, "", "", "", formName, Const.INPROGRESS);
        // The header is set again on every poll. In the shopId "9" case the title is fixed,
        // titleNotSet is cleared, the shop icon and divider are hidden, and the phone icon is
        // aligned to the parent's right edge.
        if (chatType.equals("1") && shopId.equals("9")) {
            groupNameText.setText("示例官方客服");
            titleNotSet = false;
            shopImage.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) phoneImage.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.iv_phone);
        } else {
            // In every other case the shop icon and divider are shown, and the title is left for
            // showChatMessages to set.
            shopImage.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示聊天信息
     *
     * @param listDFV 大记录集对象
     */
    private void showChatMessages(List<SaveDatafieldsValue> listDFV) {
        // Each poll result replaces the whole history rather than adding to it, and the adapter
        // reads the same list.
        chatBeans.clear();
        String headImage, nickname, content, userid, createdate;
        for (SaveDatafieldsValue sdfv : listDFV) {
            userid = sdfv.GetFieldValue("userid");
            headImage = sdfv.GetFieldValue("headimg");
            nickname = sdfv.GetFieldValue("nickname");
            content = sdfv.GetFieldValue("content");
            // shopName is overwritten for each row, so after the loop it holds the value from the
            // last row.
            shopName = sdfv.GetFieldValue("shopname");
            createdate = sdfv.GetFieldValue("createdate");
            ChatBean cb = new ChatBean();
            cb.setContent(content);
            cb.setHeadImage(headImage);
            cb.setNickname(nickname);
            cb.setUserid(userid);
            cb.setCreatedate(createdate);
            // The title comes from the first row with a non-empty shopname when chatType is "1",
            // or the first non-empty nickname when it is "2". Any other type never sets the title
            // here.
            if (titleNotSet) {
                if (chatType.equals("1")) {
                    if (!TextUtils.isEmpty(shopName)) {
                        groupNameText.setText("" + shopName);
                        titleNotSet = false;
                    }
                }
            }
            if (titleNotSet) {
                if (chatType.equals("2")) {
                    if (!TextUtils.isEmpty(nickname)) {
                        groupNameText.setText("" + nickname);
                        titleNotSet = false;
                    }
                }
            }
            chatBeans.add(cb);
        }
        if (titleNotSet) {
        }
        // 绑定聊天列表
        if (chatAdapter == null) {
            initChatAdapter();
        } else {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定聊天列表适配器并监听滚动
     */
    private void initChatAdapter() {
        // The third argument is the id treated as the local side: userId for type "1", shopId
        // otherwise. The send paths give outgoing ChatBeans the same id, so sent messages appear
        // on the same side as the loaded ones.
        chatAdapter = new GroupChatAdapter(context, chatBeans, chatType.equals("1") ? userId : shopId);
        chatListView.setAdapter(this.chatAdapter);
        chatAdapter.notifyDataSetChanged();
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 每次滑动的时候都调用
                view.getFirstVisiblePosition();
                // The check below only passes when firstVisibleItem is 0, and in that case this
                // index is the first visible child. With no child, top stays -1 and pulling is
                // disabled.
                View firtView = view.getChildAt(firstVisibleItem);
                int top = -1;
                if (firtView != null) top = firtView.getTop();
                // 只有列表在最顶部时才允许下拉刷新
                if (firstVisibleItem == 0 && top == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

            }
        });
        chatListView.setSelection(chatListView.getBottom());
    }

    /**
     * 表情点击监听
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {

        @Override
        public void onEmoticonClick(Object object, int actionType, boolean isDelBtn) {

            // The delete button removes content from the keyboard's edit text through
            // SimpleCommonUtils.
            if (isDelBtn) {
                SimpleCommonUtils.delClick(keyboard.getEtChat());
            } else {
                if (object == null) {
                    return;
                }
                if (actionType == 2) {
                    if (object instanceof EmoticonEntity) {
                    }
                } else {
                    // An EmojiBean gives its emoji string and an EmoticonEntity its content. Any
                    // other type, or empty content, inserts nothing.
                    String content = null;
                    if (object instanceof EmojiBean) {
                        content = ((EmojiBean) object).emoji;
                    } else if (object instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) object).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // The content is inserted at the selection start, so text after the cursor is
                    // kept.
                    int index = keyboard.getEtChat().getSelectionStart();
                    Editable editable = keyboard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                ((Activity) context).finish();
                // Along with finishing the host activity, this removes the last element of the
                // application's DeleteActivity list.
                app.DeleteActivity.remove(app.DeleteActivity.size() - 1);
                break;
            case R.id.iv_phone:
                // In the shopId "9" case a fixed number is dialled. Otherwise the cached shop's
                // mobile is used, or, if nothing is cached yet, the shop is loaded with mode 1,
                // which dials once the data arrives. ACTION_CALL dials directly and needs the
                // CALL_PHONE permission.
                if (chatType.equals("1") && shopId.equals("9")) {
                    Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:01234567890"));
                    context.startActivity(phoneIntent);
                } else {
                    if (shopBean != null) {
                        if (!TextUtils.isEmpty(shopBean.getMobile())) {
                            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + shopBean.getMobile()));
                            context.startActivity(phoneIntent);
                        } else {
                            Toast.makeText(context, "该商家暂无电话联系方式", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        loadShopInfo(1);
                    }
                }
                break;
            case R.id.go_send:
                // Without a shop id, sending stops with a toast before anything is added or
                // uploaded.
                if (TextUtils.isEmpty(shopId)) {
                    Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }
                // Local echo: the bean is added unsent (issend false) to both lists so it shows at
                // once. The next poll replaces chatBeans with server data anyway.
                ChatBean cb = new ChatBean();
                cb.setContent(inputEditText.getText().toString());
                cb.setHeadImage("");
                cb.setNickname("name");
                cb.setUserid(chatType.equals("1") ? userId : shopId);
                cb.setIssend(false);
                chatBeans.add(cb);
                pendingBeans.add(cb);
                if (chatAdapter == null) {
                    initChatAdapter();
                    refreshLayout.refreshComplete();
                } else {
                    chatAdapter.notifyDataSetChanged();
                }
                // Cleared only after the text has been copied into the bean.
                inputEditText.setText("");
                // 提交数据到远程
                String wColumnName[] = new String[]{"shopID", "uId", "Content", "createdate", "ToUser", "is_user", "SendUser"};
                // The columns depend on chatType. For "1": ToUser is userId, is_user is "1" and
                // SendUser is shopId. Otherwise: ToUser is shopId, is_user is "0" and SendUser is
                // userId. For example, type "2" with shopId "12" and userId "34" gives ToUser
                // "12", is_user "0", SendUser "34".
                String wColumnValue[] = new String[]{shopId, userId, cb.getContent(), dateFormat.format(new Date()), chatType.equals("1") ? userId : shopId, chatType.equals("1") ? "1" : "0", chatType.equals("1") ? shopId : userId};
                List<String> columnName = Arrays.asList(wColumnName);
                List<String> columnValue = Arrays.asList(wColumnValue);
                // The "addchat" tag is what lets uploadResponse resolve the head of pendingBeans.
                uploader.uploadStart("Chat", "Id", "", "newForm", columnName, columnValue, "addchat", "数据提交中", Const.ONLY_ONE_TIME);
                break;
        }
    }

    /**
     * is chooses what happens after loading: 1 dials the shop's mobile, and any other value opens
     * ShopDetailsActivity with the bean serialized by Gson under the extra "json1".
     */
    private void loadShopInfo(final int is) {
        DownloadFromServerThird downloader = new DownloadFromServerThird(Cus_JalroLiaChatForm.this.context, new DownloadDataIf() {// 构造一个远程下载器
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listDFV, String formName) {
                // Only "Shop" responses are handled. An empty result leaves shopBean null, so the
                // next tap downloads again.
                if (formName.equals("Shop")) {
                    if (listDFV != null && listDFV.size() > 0) {
                        // Assigned before any checks, so later taps reuse this bean even if it has
                        // no mobile.
                        shopBean = new ScreenShopBean();
                        String name = listDFV.get(0).GetFieldValue("Name");// 名称
                        String region_id = listDFV.get(0).GetFieldValue("Region_id");
                        String logo = listDFV.get(0).GetFieldValue("Logo");
                        String id = listDFV.get(0).GetFieldValue("Id");// Id
                        String description = listDFV.get(0).GetFieldValue("Description");
                        String mobile = listDFV.get(0).GetFieldValue("Mobile");
                        String refuseCount = listDFV.get(0).GetFieldValue("refuseCount");
                        String acceptCount = listDFV.get(0).GetFieldValue("acceptCount");
                        String businessTime = listDFV.get(0).GetFieldValue("businessTime");// 营业时间
                        String honesties = listDFV.get(0).GetFieldValue("Honesties");// Honesties
                        String businessLicense = listDFV.get(0).GetFieldValue("businessLicense");// businessLicense
                        String approve = listDFV.get(0).GetFieldValue("approve");// approve
                        String oShopType = listDFV.get(0).GetFieldValue("oShopType");
                        String tShopType = listDFV.get(0).GetFieldValue("tShopType");
                        String appointment = listDFV.get(0).GetFieldValue("appointment");// 是否可预约
                        String minimumFee = listDFV.get(0).GetFieldValue("minimumFee");
                        String distributionFee = listDFV.get(0).GetFieldValue("distributionFee");
                        String extendFee = listDFV.get(0).GetFieldValue("extendFee");
                        String qq = listDFV.get(0).GetFieldValue("qq");// qq
                        String tips = listDFV.get(0).GetFieldValue("tips");// tips
                        String priorityLevel = listDFV.get(0).GetFieldValue("priorityLevel");// 优先级
                        String businessEndTime = listDFV.get(0).GetFieldValue("businessEndTime");// 营业结束时间
                        shopBean.setTips(tips);
                        shopBean.setBusinessEndTime(businessEndTime);
                        shopBean.setName(name);
                        shopBean.setRegion_id(region_id);
                        shopBean.setLogo(logo);
                        shopBean.setId(id);
                        shopBean.setDescription(description);
                        shopBean.setMobile(mobile);
                        shopBean.setRefuseCount(refuseCount);
                        shopBean.setAcceptCount(acceptCount);
                        shopBean.setBusinessTime(businessTime);
                        shopBean.setApprove(approve);
                        shopBean.setHonesties(honesties);
                        shopBean.setBusinessLicense(businessLicense);
                        shopBean.setoShopType(oShopType);
                        shopBean.settShopType(tShopType);
                        shopBean.setAppointment(appointment);
                        shopBean.setMinimumFee(minimumFee);
                        shopBean.setDistributionFee(distributionFee);
                        shopBean.setExtendFee(extendFee);
                        shopBean.setQq(qq);
                        shopBean.setPriorityLevel(priorityLevel);
                        if (is == 1) {
                            if (!TextUtils.isEmpty(shopBean.getMobile())) {
                                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + shopBean.getMobile()));
                                context.startActivity(phoneIntent);
                            } else {
                                Toast.makeText(context, "该商家暂无电话联系方式", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The TypeToken supplies the ScreenShopBean type for Gson's toJson.
                            Type type = new TypeToken<ScreenShopBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            String json = gson.toJson(shopBean, type);
                            context.startActivity(new Intent(context, ShopDetailsActivity.class).putExtra("json1", json));
                        }
                    }

                }
            }
        });

        // The condition is written into the shared C.key.condition before the download starts; for
        // example, shopId "12" gives "Id =12".
        C.key.condition = "Id =" + shopId;
        downloader.downloadStart("Shop", C.key.condition, "Shop");
    }

    /**
     * 回到聊天窗体时恢复定时刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables posting from timer ticks. This only has an effect while the timer has not
        // been cancelled.
        refreshEnabled = true;
    }

    /**
     * 窗体控件的定时刷新
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadChatMessages();
            }
        }
    };

    /**
     * 数据上传回调
     */
    @Override
    public void uploadResponse(String response, String requestTag) {
        // Only "addchat" responses take a pending bean, and they take the oldest one. A response
        // starting with "success" marks it as sent; any other response still removes it but leaves
        // issend false. For example, after sending A and then B, the first response resolves A.
        if ("addchat".equals(requestTag) && !pendingBeans.isEmpty()) {
            ChatBean sentBean = pendingBeans.remove(0);
            if (response != null && response.startsWith("success")) {
                sentBean.setIssend(true);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initKeyboard() {
        // Sets up the edit text for emoticons, fills the keyboard's emoticon pages with
        // emoticonClickListener, and registers this form so OnFuncPop is called.
        SimpleCommonUtils.initEmoticonsEditText(keyboard.getEtChat());
        keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(context, emoticonClickListener));
        keyboard.addOnFuncKeyBoardListener(this);

        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
            }
        });

        // The keyboard's own send button goes through sendText with the keyboard's text and then
        // clears it, separate from the go_send case in onClick, which reads inputEditText.
        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(keyboard.getEtChat().getText().toString());
                keyboard.getEtChat().setText("");
            }
        });
        // Long press is turned off, and the touch listener returns false, so touches still reach
        // normal click handling.
        keyboard.getBtnVoice().setLongClickable(false);// 禁止长按
        keyboard.getBtnVoice().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        keyboard.getBtnVoice().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //语音
            }
        });
    }

    /**
     * 发送文字信息
     */
    private void sendText(String actStr) {
        // Same checks, local echo and upload as the go_send case, but the text is passed in and
        // the caller clears the field.
        if (TextUtils.isEmpty(shopId)) {
            Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }
        ChatBean cb = new ChatBean();
        cb.setContent(actStr);
        cb.setHeadImage("");
        cb.setNickname("name");
        cb.setUserid(chatType.equals("1") ? userId : shopId);
        cb.setIssend(false);
        chatBeans.add(cb);
        pendingBeans.add(cb);
        if (chatAdapter == null) {
            initChatAdapter();
            refreshLayout.refreshComplete();
        } else {
            chatAdapter.notifyDataSetChanged();
        }
        // 提交数据到远程
        String wColumnName[] = new String[]{"shopID", "uId", "Content", "createdate", "ToUser", "is_user", "SendUser"};
        String wColumnValue[] = new String[]{shopId, userId, cb.getContent(), dateFormat.format(new Date()), chatType.equals("1") ? userId : shopId, chatType.equals("1") ? "1" : "0", chatType.equals("1") ? shopId : userId};
        List<String> columnName = Arrays.asList(wColumnName);
        List<String> columnValue = Arrays.asList(wColumnValue);
        uploader.uploadStart("Chat", "Id", "", "newForm", columnName, columnValue, "addchat", "数据提交中", Const.ONLY_ONE_TIME);
    }

    @Override
    public void OnFuncPop(int height) {
        // When the keyboard's function panel opens, the list is moved so the latest messages stay
        // in view.
        chatListView.setSelection(chatListView.getBottom());
    }

    @Override
    public void OnFuncClose() {

    }

}
