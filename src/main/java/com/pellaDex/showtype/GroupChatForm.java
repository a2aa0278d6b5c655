/*
 * Runs a group chat screen. setForm inflates the chat layout, downloads the message rows for
 * formName using tpCondition, and starts a timer that asks a main-thread Handler for a new
 * download every 3 seconds while autoRefresh is true. Each accepted reply rebuilds chatBeans and
 * refreshes the adapter, and it updates the group name, id and details button. Sending adds an
 * unsent ChatBean, queues it in pendingBeans and uploads it. uploadResponse takes the queue in
 * send order and marks the message sent on success. Opening group details pauses polling until
 * onResume, and onDestroy cancels the timer.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonia.base.bean.ChatBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.adapter.GroupChatAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天室
 */
public class GroupChatForm extends ParentForm implements UploadDataIf {
    ListView chatListView;
    PtrFrameLayout refreshLayout;
    EditText inputEdit;
    TextView sendButton;
    private List<ChatBean> chatBeans = new ArrayList<>();
    /**
     * Sent messages still waiting for an upload reply, oldest first; uploadResponse removes the
     * head for each "addchat" reply.
     */
    private final List<ChatBean> pendingBeans = new ArrayList<>();
    private Timer refreshTimer;
    private TextView groupNameView;
    private View chatView;
    private ImageView detailsButton;
    private ImageView backButton;
    /**
     * SimpleDateFormat is not thread-safe; here it is used only from the click handler, to stamp
     * createdate.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private GroupChatAdapter chatAdapter;
    /**
     * Each form has its own, bound to that form as the upload listener.
     */
    private UploadToServer uploader;
    MyApplication app;
    private String groupId = "";
    private TargetManager targetManager;
    /**
     * Gates only the timer's posts; the first download and pull-to-refresh run regardless of it.
     */
    private boolean autoRefresh = true;
    private String groupName = "";
    private String groupState = "";
    public static final String CHATCONTENT = "chatContent";
    public static final String CHATHEADIMG = "headImg";
    public static final String CHATNICKNAME = "nickName";
    public static final String CHATUSERID = "userid";
    public static final String CHATGROUPID = "groupid";
    public static final String CHATGROUPNAME = "groupName";
    public static final String CHATSTATE = "state";
    /**
     * Handler() binds to the looper of the thread that creates the form. The timer thread's
     * message therefore runs downloadMessages there, and only what == 1 is acted on.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1)
            {
                downloadMessages();
            }
        }
    };
    @Override
    protected void setForm() {
        // initViews must run first, because downloadMessages and initRefreshLayout use the views
        // it looks up. The timer's first tick, at delay 0, starts a second download right after
        // this one.
        initViews();
        downloadMessages();
        initRefreshLayout();
        matrix.addView(chatView);
        app = (MyApplication) context.getApplicationContext();
        refreshTimer = new Timer();
        // Runs at once and then every 3000 ms on the Timer's own thread, which is why it goes
        // through refreshHandler instead of downloading directly.
        refreshTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                if (autoRefresh)
                {
                    refreshHandler.sendEmptyMessage(1);
                }
            }
        },0,1000 * 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag and cancelling the timer stop further timed downloads.
        autoRefresh = false;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void initViews() {
        // Bound to this form, so finished uploads come back through uploadResponse.
        uploader = new UploadToServer(context, GroupChatForm.this);
        chatView =
                LayoutInflaterUtils.actView(context, R.layout.chatview);

        chatListView = (ListView) chatView.findViewById(R.id.listView);
        inputEdit = (EditText) chatView.findViewById(R.id.edt_write);
        sendButton = (TextView) chatView.findViewById(R.id.go_send);
        refreshLayout = (PtrFrameLayout) chatView.findViewById(R.id.mPtrframe);
        backButton = (ImageView) chatView.findViewById(R.id.backImg);
        groupNameView = (TextView) chatView.findViewById(R.id.tv_groupName);
        detailsButton = (ImageView) chatView.findViewById(R.id.groupDetailsBtn);

        // This form listens for clicks on all three buttons, and onClick dispatches on the view
        // id.
        sendButton.setOnClickListener(GroupChatForm.this);
        backButton.setOnClickListener(GroupChatForm.this);
        detailsButton.setOnClickListener(this);
    }

    private void initRefreshLayout() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        header.setPadding(PtrLocalDisplay.dp2px(20), PtrLocalDisplay.dp2px(20), 0, 0);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A pull waits 2 s and then downloads. refreshComplete is called only from a
                // download reply that matches formName.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadMessages();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);//对侦听列表是否是第一个的检测
            }



        });

    }
    /**
     * Each call replaces mDownloadFromServerThird with a new downloader. A reply is used only when
     * its form name equals formName. A non-empty reply is cached under formName + showType and
     * rendered, and an empty one hides the list.
     */
    private void downloadMessages() {

        //获得数据
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> valueList,
                                         String responseFormName) {
                if (responseFormName.equals(formName)) {
                    //展示数据
                    if ( valueList.size() > 0) {
                        chatListView.setVisibility(View.VISIBLE);
                        String formKey = formName + showType;
                        MyApplication.fieldsValueForDisplayMap.put(
                                formKey, (ArrayList<SaveDatafieldsValue>) valueList);
                        showChatList(valueList);
                    } else {
                        chatListView.setVisibility(View.GONE);
                    }
                    refreshLayout.refreshComplete();
                }
            }

        });
        mDownloadFromServerThird.downloadStart(formName, tpCondition, tpOther, "", "", "",
                formName, Const.INPROGRESS);

        // Sets groupId from the condition straight away, so a message can be sent before any
        // reply; tpCondition must be non-null, or matcher throws. showChatList later overwrites
        // groupId with the rows' groupid.
        extractGroupId(tpCondition);
    }

    /**
     * Takes the number after the first "=", e.g. "GroupID=42 and state=1" gives "42".
     */
    private void extractGroupId(String data) {
        // find() takes the first "=" that is followed by optional spaces, an optional quote and
        // digits. So "name='x' and GroupID = '42'" gives "42", and a condition with no such digits
        // gives "".
        Pattern pattern = Pattern.compile("=\\s*'?(\\d+)");
        Matcher matcher = pattern.matcher(data);
        groupId = matcher.find() ? matcher.group(1) : "";
    }


    private void showChatList(List<SaveDatafieldsValue> valueList) {
        // Clears and refills the same list the adapter holds, so notifyDataSetChanged shows the
        // new rows. The group id, name and state end up with the last row's values.
        chatBeans.clear();
        for (SaveDatafieldsValue list : valueList) {
            String userid = list.GetFieldValue(CHATUSERID);
            String headImag = list.GetFieldValue(CHATHEADIMG);
            String nickName = list.GetFieldValue(CHATNICKNAME);
            String content = list.GetFieldValue(CHATCONTENT);
            groupId = list.GetFieldValue(CHATGROUPID);
            groupName = list.GetFieldValue(CHATGROUPNAME);
            groupState = list.GetFieldValue(CHATSTATE);
            ChatBean bean = new ChatBean();
            bean.setContent(content);
            bean.setHeadImage(  headImag);
            bean.setNickname(nickName);
            bean.setUserid(userid);
            chatBeans.add(bean);

        }
        if (  !TextUtils.isEmpty(groupName))
        {
            groupNameView.setText(""+groupName);
        }
        // Shown only for state "0"; any other non-empty state hides it again.
        if (  !TextUtils.isEmpty(groupState)&& groupState.equals("0")) {
            detailsButton.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(groupState)) {
            detailsButton.setVisibility(View.GONE);
        }

        // The first non-empty reply creates the adapter; later replies only notify it.
        if (chatAdapter == null) {
            initChatAdapter();
        } else {
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void initChatAdapter() {
        // The adapter wraps chatBeans itself, so additions made by sending or downloading appear
        // after a notify.
        chatAdapter = new GroupChatAdapter(context, chatBeans,"");
        chatListView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                view.getFirstVisiblePosition();

                    View firstChild =null;
                    firstChild = view.getChildAt(firstVisibleItem);
                    int topY = -1;
                    if (firstChild != null) {
                        topY = firstChild.getTop();

                    }
                    if (firstVisibleItem == 0  && topY == 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
            }
        });
        chatListView.setSelection(chatListView.getBottom());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg: {
                ((Activity) context).finish();
                // Removes the newest entry of the activity list after finishing; if the list is
                // empty, remove(-1) throws.
                app.DeleteActivity.remove(app.DeleteActivity.size() - 1);

                break;
            }
            case R.id.groupDetailsBtn: {
                // Polling pauses while the details page is open and resumes in onResume. For
                // example, groupId 42 gives "groupMemberMenu:g.GroupID=42[^]groupMsg:g.Id=42".
                autoRefresh = false;
                Map<String,String> targetConfig = new HashMap<>();
                targetManager = new TargetManager();
                targetConfig.put("transferParams","groupMemberMenu:g.GroupID="+groupId+"[^]groupMsg:g.Id="+groupId);
                targetManager.judge(context, "goto:groupDetailsPage,copForm", targetConfig, null);
                break;
            }
            case R.id.go_send: {
                // The message appears at once, marked unsent, with a fixed head image and nickname
                // and the application's user id.
                ChatBean bean = new ChatBean();
                bean.setContent(inputEdit.getText().toString());
                bean.setHeadImage("婴儿房.png");
                bean.setNickname("我的名字");
                bean.setUserid(app.getUserID());
                bean.setIssend(false);
                chatBeans.add(bean);
                pendingBeans.add(bean);
                // If no reply has created the adapter yet, the first sent message creates it.
                if (chatAdapter == null) {
                    initChatAdapter();
                    refreshLayout.refreshComplete();
                } else {
                    chatAdapter.notifyDataSetChanged();
                }

                inputEdit.setText("");
                // Names and values pair up by position: GroupID, the message text, the current
                // time and the sender id. "addchat" tags the reply for uploadResponse.
                String[] nameFormation =
                        { "GroupID", "content", "createdate", "contentFrom"};
                String[] valueFormation = {groupId,bean.getContent(),
                        dateFormat.format(new Date()), bean.getUserid()};
                List<String> name = Arrays.asList(nameFormation);
                List<String> value = Arrays.asList(valueFormation);
                uploader.uploadStart("GroupMessage", "Id",
                        "", "newForm", name, value, "addchat", "数据提交中",Const.ONLY_ONE_TIME);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        autoRefresh = true;
    }

    @Override
    public void uploadResponse(String response, String actionType) {
        ChatBean sentBean = null;
        // Every "addchat" reply, success or not, removes the queue head. This keeps later replies
        // paired with later messages, and after a failure that message simply stays unsent.
        if ("addchat".equals(actionType) && !pendingBeans.isEmpty()) {
            sentBean = pendingBeans.remove(0);
        }
        // Only replies starting with "success" mark a message, and response must be non-null.
        if (response.startsWith("success")) {
            if ("addchat".equals(actionType)) {
                // Marks the oldest message still awaiting a response, as responses come in send
                // order. The adapter exists because sending always creates
                // one.
                if (sentBean != null) {
                    sentBean.setIssend(true);
                }
                chatAdapter.notifyDataSetChanged();
            }

        }
    }
}
