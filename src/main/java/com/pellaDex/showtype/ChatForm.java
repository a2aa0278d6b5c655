/*
 * Runs a one-to-one chat screen: it builds the view, loads the newest page of stored messages for
 * the two users, pages older ones in on pull-down, and appends incoming broadcast messages.
 * Outgoing text and voice messages go into records at once, wait in pendingTexts or pendingVoices,
 * and are saved through uploader; uploadResponse then takes the oldest pending record of that kind
 * and, on a success reply, forwards it through XmppConnectionManager. Voice capture is driven by
 * touch events on the voice button, the long-click and wellPrepared callbacks, a timer thread and
 * recordHandler, which share the volatile flags audioPrepared and recording. setForm must run
 * first, because it reads both user ids that GetchatId needs.
 */
package com.pellaDex.showtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.ChatRecord;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.features.device.XmppConnectionManager;
import com.rennonia.base.service.SubmitData;
import com.rennonia.view.chat.MedicalChatAdapter;
import com.rennonia.view.chat.SimpleCommonUtils;
import com.rennonia.view.chat.SimpleUserdefEmoticonsKeyBoard;
import com.rennonia.view.soundrecording.AudioManager;
import com.rennonia.view.soundrecording.DialogManager;
import com.pellaDex.Const;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.SDPExtensionElement;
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
import java.util.List;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Builds its screen in setForm and implements the touch, audio-stage, upload and function-keyboard
 * callbacks, so the voice button, audioManager, uploader and keyboard all report back to this one
 * object.
 */
public class ChatForm extends ParentForm implements View.OnTouchListener, AudioManager.AudioStageListener, UploadDataIf, FuncLayout.OnFuncKeyBoardListener

{
    /**
     * Pull-down wrapper around the list; the list's scroll listener enables it only while the
     * first row sits exactly at the top.
     */
    PtrFrameLayout refreshLayout;
    MyApplication app;
    private View rootView;
    /**
     * Most recently built outgoing record, overwritten on every send; the pending queues keep
     * their own reference to each record, so later sends do not lose earlier ones.
     */
    private ChatRecord pendingRecord;
    /**
     * chatUserId and sendAccount are read once from MyApplication.cacheValue in setForm, and then
     * blanked in the cache.
     */
    private String userId, chatUserId,sendAccount;
    ListView chatListView;
    private UploadToServer uploader;
    private SimpleUserdefEmoticonsKeyBoard keyboard;
    private ChatBroadcastReceiver chatReceiver;

    /**
     * Backs chatAdapter directly and is kept oldest-first: server pages are inserted at index 0,
     * while sent and received messages are appended at the end.
     */
    private List<ChatRecord> records = new ArrayList<ChatRecord>();
    /**
     * FIFO queues in send order, split by kind; uploadResponse matches each reply to the record at
     * index 0 of the queue for its sign, by order and not by content.
     */
    private List<ChatRecord> pendingTexts = new ArrayList<ChatRecord>();
    private List<ChatRecord> pendingVoices = new ArrayList<ChatRecord>();
    private MedicalChatAdapter chatAdapter;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Paging state: startIndex is the 1-based row where the next older page starts, and page is
     * the number of that page. It starts at 2 because loadChatRecords has already fetched page 1;
     * with pageSize 10, page 2 gives startIndex 11.
     */
    private int startIndex = 1;
    private int page = 1 + 1;
    private int pageSize = 10;


    /**
     * 消息处理Handler，实现信息传递与 UI分离
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is posted by sendVoice's worker thread once the file upload returns a URL, so
            // the record is built and the list refreshed through this handler's Looper rather than
            // on the worker thread.
            if (msg.what == 1) {
                String url = msg.getData().getString("url");
                pendingRecord = new ChatRecord();
                pendingRecord.setLoginUID(userId);
                pendingRecord.setChatId(GetchatId());
                pendingRecord.setIsGroupChat("0");
                pendingRecord.setRoomId("0");
                pendingRecord.setSenderUID(userId);
                pendingRecord.setReceiverUID(chatUserId);
                pendingRecord.setIsMe("1");
                pendingRecord.setMsgType("sound");
                pendingRecord.setContent(url);
                pendingRecord.setRecordTime(System.currentTimeMillis());
                // src carries the clip length in whole seconds: a 4.7 s recording was cast to 4 in
                // sendVoice and is stored as "4".
                pendingRecord.setSrc(msg.getData().getInt("seconds") + "");
                records.add(pendingRecord);
                pendingVoices.add(pendingRecord);
                // The adapter is still null when the first load returned no rows, so the first
                // message sent creates the list.
                if (chatAdapter == null) {
                    initChatList();
                    refreshLayout.refreshComplete();
                } else {
                    chatAdapter.notifyDataSetChanged();
                }
                // Parallel arrays: field name i pairs with value i. recordTime is the same
                // millisecond value stored locally, and the sign "sendVoice" routes the reply to
                // pendingVoices in uploadResponse.
                String[] uploadParams = new String[]{"loginUID", "chatId", "isGroupChat", "roomId", "senderUID", "receiverUID", "msgType", "content", "recordTime"};
                String[] uploadContent = new String[]{userId, GetchatId(), "0", "0", userId, chatUserId, "sound", url, String.valueOf(pendingRecord.getRecordTime())};
                List list = Arrays.asList(uploadParams);
                List list2 = Arrays.asList(uploadContent);
                uploader.uploadStart("chat", "Id", "", "newForm", list, list2, "sendVoice", "", Const.ONLY_ONE_TIME);
            }
        }
    };

    EmoticonClickListener emoticonListener = new EmoticonClickListener() {

        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            // The keyboard's delete key removes text through the shared helper; any other click
            // inserts the emoji or emoticon text.
            if (isDelBtn) {
                SimpleCommonUtils.delClick(keyboard.getEtChat());
            } else {

                if (o == null) {
                    return;
                }
                if (actionType == 2) {
                    if (o instanceof EmoticonEntity) {
                    }
                } else {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // The text goes in at the cursor position, not at the end of the field.
                    int index = keyboard.getEtChat().getSelectionStart();
                    Editable editable = keyboard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };
    private AudioManager audioManager;
    /**
     * Set by the long-click handler and cleared by resetRecording or the timer's auto-stop;
     * ACTION_UP checks it to tell whether recording was ever started. Volatile because the timer
     * thread writes it.
     */
    private volatile boolean audioPrepared;
    private DialogManager dialogManager;


    @Override
    protected void setForm() {
        // The order matters: initViews must find refreshLayout before initRefreshLayout configures
        // it, and the user ids must be read before registerReceiver and loadChatRecords, which
        // filter and query by them.
        app = (MyApplication) context.getApplicationContext();

        initViews();
        initRefreshLayout();
        matrix.addView(rootView);

        userId = app.getUserID();
        chatUserId = MyApplication.cacheValue.get("chatuserid");
        // Clearing the cache entries after reading them means a later form does not pick up this
        // conversation's ids.
        MyApplication.cacheValue.put("chatuserid","");
        sendAccount = MyApplication.cacheValue.get("sendacount");
        MyApplication.cacheValue.put("sendacount","");

        //注册接收聊天广播
        registerReceiver();

        loadChatRecords();
    }

    /**
     * 初始化rootview
     */
    private void initViews() {
        // uploader reports back to uploadResponse, because this form is passed as its callback.
        uploader = new UploadToServer(context, this);
        rootView = LayoutInflaterUtils.actView(context, R.layout.medical_chatview);


        chatListView = (ListView) rootView.findViewById(R.id.listView);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.mPtrframe);
        keyboard = (SimpleUserdefEmoticonsKeyBoard) rootView.findViewById(R.id.keyboard);

        initKeyboard();


    }


    /**
     * Sets up the pull-down header. A pull waits 2000 ms and then calls loadMoreChatRecords; every
     * branch of that method ends with refreshComplete, which hides the header again.
     */
    private void initRefreshLayout() {
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        int pl = PtrLocalDisplay.dp2px(20);
        int pt = PtrLocalDisplay.dp2px(20);
        header.setPadding(pl, pt, 0, 0);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreChatRecords();
                    }
                }, 2000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the list content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Builds the same conversation id for both users by placing the numerically smaller id first:
     * userId "12" with chatUserId "7" gives "7a12" on both devices. Both ids must parse as int, or
     * parseInt throws NumberFormatException; equal ids take the else branch.
     */
    public String GetchatId() {
        String chatid = "";
        if (Integer.parseInt(userId) > Integer.parseInt(chatUserId)) {
            chatid = chatUserId + "a" + userId;
        } else {
            chatid = userId + "a" + chatUserId;
        }
        return chatid;
    }

    /**
     * Fetches the newest pageSize rows (start row 1, newest first) for this chat id and replaces
     * records with them. The list is built only when rows arrive.
     */
    private void loadChatRecords() {
        DownloadFromServerThird downloader = new DownloadFromServerThird(context, new
                DownloadDataIf() {

                    @Override
                    public void downloadResponse(List<SaveDatafieldsValue> fieldsValues, String tag) {
                        if (tag.equals("chat")) {
                            if (fieldsValues != null && fieldsValues.size() > 0) {
                                // A successful load replaces any records already held, rather than
                                // adding to them.
                                if (records.size() > 0) {
                                    records.clear();
                                }

                                for (int i = 0; i < fieldsValues.size(); i++) {
                                    ChatRecord record = new ChatRecord();
                                    String loginUID = fieldsValues.get(i).GetFieldValue("loginUID");
                                    String chatId = fieldsValues.get(i).GetFieldValue("chatId");
                                    String isGroupChat = fieldsValues.get(i).GetFieldValue("isGroupChat");
                                    String roomId = fieldsValues.get(i).GetFieldValue("roomId");
                                    String senderUID = fieldsValues.get(i).GetFieldValue("senderUID");
                                    String receiverUID = fieldsValues.get(i).GetFieldValue("receiverUID");
                                    String isMe = fieldsValues.get(i).GetFieldValue("isMe");
                                    String msgType = fieldsValues.get(i).GetFieldValue("msgType");
                                    String content = fieldsValues.get(i).GetFieldValue("content");
                                    String recordTime = fieldsValues.get(i).GetFieldValue("recordTime");
                                    String isSuccess = fieldsValues.get(i).GetFieldValue("isSuccess");
                                    String src = fieldsValues.get(i).GetFieldValue("src");
                                    record.setLoginUID(loginUID);
                                    record.setChatId(chatId);
                                    record.setIsGroupChat(isGroupChat);
                                    record.setRoomId(roomId);
                                    record.setSenderUID(senderUID);
                                    record.setReceiverUID(receiverUID);
                                    // isMe is worked out locally by comparing the sender with the
                                    // logged-in user, so the same row shows on the correct side
                                    // for either participant.
                                    record.setIsMe(senderUID.equals(userId) ? "1" : "0");
                                    record.setMsgType(msgType);
                                    record.setContent(content);
                                    // recordTime must be a decimal long; any other text throws
                                    // NumberFormatException inside the callback.
                                    record.setRecordTime(Long.parseLong(recordTime));
                                    record.setIsSuccess(isSuccess);
                                    record.setSrc(src);
                                    // Rows arrive newest first, so inserting each one at index 0
                                    // reverses them: ids 30, 29, 28 end up as 28, 29, 30.
                                    records.add(0, record);
                                }
                                // With an empty response chatAdapter stays null; sendText,
                                // uploadHandler or the receiver create the list later.
                                if (records.size() > 0) {
                                    initChatList();
                                }
                            }
                        }
                    }

                }
        );


        // C.key.condition is a shared static field, written immediately before each download that
        // reads it.
        C.key.condition = "chatId ='" + GetchatId() + "' order by Id desc";
        downloader.downloadStart("chat", C.key.condition, "", "1", String.valueOf(pageSize), "", "chat");
    }

    /**
     * Loads the next older page. startIndex comes from page, so page 3 with pageSize 10 asks for
     * rows from 21 on.
     */
    private void loadMoreChatRecords() {
        startIndex = (page - 1) * pageSize + 1;
        DownloadFromServerThird downloader = new DownloadFromServerThird(context, new
                DownloadDataIf() {

                    @Override
                    public void downloadResponse(List<SaveDatafieldsValue> fieldsValues, String tag) {
                        if (tag.equals("chat")) {
                            if (fieldsValues != null && fieldsValues.size() > 0) {
                                // page advances only when rows came back, so an empty reply leaves
                                // the next request pointing at the same page.
                                page++;
                                for (int i = 0; i < fieldsValues.size(); i++) {
                                    ChatRecord record = new ChatRecord();
                                    String loginUID = fieldsValues.get(i).GetFieldValue("loginUID");
                                    String chatId = fieldsValues.get(i).GetFieldValue("chatId");
                                    String isGroupChat = fieldsValues.get(i).GetFieldValue("isGroupChat");
                                    String roomId = fieldsValues.get(i).GetFieldValue("roomId");
                                    String senderUID = fieldsValues.get(i).GetFieldValue("senderUID");
                                    String receiverUID = fieldsValues.get(i).GetFieldValue("receiverUID");
                                    String isMe = fieldsValues.get(i).GetFieldValue("isMe");
                                    String msgType = fieldsValues.get(i).GetFieldValue("msgType");
                                    String content = fieldsValues.get(i).GetFieldValue("content");
                                    String recordTime = fieldsValues.get(i).GetFieldValue("recordTime");
                                    String isSuccess = fieldsValues.get(i).GetFieldValue("isSuccess");
                                    String src = fieldsValues.get(i).GetFieldValue("src");

                                    record.setLoginUID(loginUID);
                                    record.setChatId(chatId);
                                    record.setIsGroupChat(isGroupChat);
                                    record.setRoomId(roomId);
                                    record.setSenderUID(senderUID);
                                    record.setReceiverUID(receiverUID);
                                    record.setIsMe(senderUID.equals(userId) ? "1" : "0");
                                    record.setMsgType(msgType);
                                    record.setContent(content);
                                    record.setRecordTime(Long.parseLong(recordTime));
                                    record.setIsSuccess(isSuccess);
                                    record.setSrc(src);

                                    // Older rows are prepended one at a time, which keeps them in
                                    // oldest-first order above everything already shown.
                                    records.add(0, record);
                                }
                                refreshLayout.refreshComplete();
                                chatAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, "没有更多数据", Toast.LENGTH_LONG).show();
                                refreshLayout.refreshComplete();
                            }
                        }
                    }

                });

        C.key.condition = "chatId ='" + GetchatId() + "' order by Id desc";
        // Fetches only when records holds exactly the rows of the pages loaded so far. With page 2
        // and 10 rows, 11 equals startIndex 11, so it fetches; if page 1 returned only 7 rows, 8
        // is not 11, so it reports no more data without a request.
        if ((records.size() + 1) == startIndex) {
            downloader.downloadStart("chat", C.key.condition, "", String.valueOf(startIndex), String.valueOf(pageSize), "", "chat");
        } else {
            Toast.makeText(context, "没有更多数据", Toast.LENGTH_LONG).show();
            refreshLayout.refreshComplete();
        }
    }

    private void initChatList() {
        // The adapter wraps the records list itself, so later adds only need notifyDataSetChanged
        // rather than a new adapter.
        chatAdapter = new MedicalChatAdapter(context, records);
        chatListView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                view.getFirstVisiblePosition();
                // The pull-down is enabled only at first item 0 with top offset 0; a missing child
                // gives -1 and keeps it disabled, so ordinary list scrolling is not taken over by
                // the refresh gesture.
                View v = view.getChildAt(firstVisibleItem);
                int top = (v == null) ? -1 : v.getTop();

                if (firstVisibleItem == 0 && top == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

            }
        });

        // Moves the selection toward the end of the list so the newest messages are in view after
        // the list is built.
        chatListView.setSelection(chatListView.getBottom());

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void uploadResponse(String response, String sign) {
        ChatRecord sent = null;
        if ("SendText".equals(sign) && !pendingTexts.isEmpty()) {
            sent = pendingTexts.remove(0);
        }
        if ("sendVoice".equals(sign) && !pendingVoices.isEmpty()) {
            sent = pendingVoices.remove(0);
        }
        if (response.startsWith("success")) {
            if ("SendText".equals(sign) && sent != null) {
                XmppConnectionManager manager = new XmppConnectionManager(context);
                manager.sendMessage(sent, sendAccount);
            }
            if ("sendVoice".equals(sign) && sent != null){
                XmppConnectionManager manager = new XmppConnectionManager(context);
                manager.sendMessage(sent ,sendAccount);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initKeyboard() {
        // Wires the text field, the emoticon pages, the send button and the voice button.
        // audioManager is created last; the long-click handler reads it only when the button is
        // actually held.
        SimpleCommonUtils.initEmoticonsEditText(keyboard.getEtChat());
        keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(context, emoticonListener));

        keyboard.addOnFuncKeyBoardListener(this);

        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {

            }
        });

        //发送消息
        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = keyboard.getEtChat().getText().toString();
                sendText(content);

                // The field is cleared after its text has been handed to sendText.
                keyboard.getEtChat().setText("");
                return;
            }
        });

        keyboard.getBtnVoice().setLongClickable(true);
        keyboard.getBtnVoice().setOnTouchListener(this);

        // A long press marks recording as prepared and starts audio preparation; wellPrepared then
        // posts 272 to show the dialog and start the timer. Returning true consumes the long
        // click.
        keyboard.getBtnVoice().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                audioPrepared = true;
                audioManager.prepareAudio();
                return true;
            }
        });
        dialogManager = new DialogManager(context);

        // The path string ends in "$LOCALFILE_IMAGE"; sendVoice only uploads a current file path
        // that contains "$LOCALFILE".
        String dir = Environment.getExternalStorageDirectory() + "/com.rennonia.yd/k" + app.offline_Camer_Image_List.size() + "_" + System.currentTimeMillis() + "_f" + app.GetCamer_Iamge().size() + "" + MyTools.GetNowTime2() + "" + "$LOCALFILE_IMAGE";
        audioManager = AudioManager.getInstance(dir);
        audioManager.setOnAudioStageListener(this);
    }


    /**
     * Same path as the voice handler: shows the message at once, queues it in pendingTexts, then
     * uploads it with sign "SendText" so uploadResponse can match the reply.
     */
    private void sendText(String s) {
        pendingRecord = new ChatRecord();
        pendingRecord.setLoginUID(userId);
        pendingRecord.setChatId(GetchatId());
        pendingRecord.setIsGroupChat("0");
        pendingRecord.setRoomId("0");
        pendingRecord.setSenderUID(userId);
        pendingRecord.setReceiverUID(chatUserId);
        pendingRecord.setIsMe("1");
        pendingRecord.setMsgType("text");
        pendingRecord.setContent(s);
        pendingRecord.setRecordTime(System.currentTimeMillis());
        records.add(pendingRecord);
        pendingTexts.add(pendingRecord);
        if (chatAdapter == null) {
            initChatList();
            refreshLayout.refreshComplete();
        } else {
            chatAdapter.notifyDataSetChanged();
        }

        String[] uploadParams = new String[]{"loginUID", "chatId", "isGroupChat", "roomId", "senderUID", "receiverUID", "msgType", "content", "recordTime"};
        String[] uploadContent = new String[]{userId, GetchatId(), "0", "0", userId, chatUserId, "text", s, String.valueOf(pendingRecord.getRecordTime())};
        List list = Arrays.asList(uploadParams);
        List list2 = Arrays.asList(uploadContent);
        uploader.uploadStart("chat", "Id", "", "newForm", list, list2, "SendText", "", Const.ONLY_ONE_TIME);


    }

    @Override
    public void OnFuncPop(int i) {
        // Scrolls to the newest messages again when the emoticon or function panel opens and
        // shrinks the list.
        chatListView.setSelection(chatListView.getBottom());
    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //准备录音
                setRecordState(2);
                break;
            case MotionEvent.ACTION_MOVE:
                // Before wellPrepared has set recording, movement changes nothing, because no
                // dialog is shown yet.
                if (recording) {
                    if (isTouchOutside(x, y)) {
                        setRecordState(3);

                    } else {
                        setRecordState(2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Released before the long press fired, so no recording was started and only the
                // state is reset.
                if (!audioPrepared) {
                    resetRecording();
                    break;
                }
                // 录音过短，取消录音
                if (!recording || recordSeconds < 0.6f) {
                    dialogManager.tooShort();
                    audioManager.cancel();

                    recordHandler.sendEmptyMessageDelayed(274, 1300);
                } else if (recordState == 2) {
                    dialogManager.dimissDialog();

                    audioManager.release();
                    sendVoice();
                } else if (recordState == 3) {
                    audioManager.cancel();
                    dialogManager.dimissDialog();
                }
                resetRecording();
                break;
            case MotionEvent.ACTION_CANCEL:
                // 取消录音
                if (audioPrepared) {
                    audioManager.cancel();
                }
                resetRecording();
                recordHandler.sendEmptyMessage(274);
                break;
        }

        // Returning false lets the button's own handling still see the events, which the
        // long-click trigger depends on.
        return false;
    }

    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 272 comes from wellPrepared and starts the recording UI and timer; 273 comes every
            // timer tick and refreshes the level meter on a scale of 7; 274 closes the dialog.
            switch (msg.what) {
                case 272:
                    dialogManager.showRecordingDialog();
                    recording = true;
                    new Thread(voiceTimer).start();
                    break;
                case 273:
                    dialogManager.updateVoiceLevel(audioManager.getVoiceLevel(7));
                    break;
                case 274:
                    dialogManager.dimissDialog();
                    break;
            }
        }
    };

    private int recordState = 1;
    private volatile boolean recording = false;
    private volatile float recordSeconds = 0;
    private Runnable voiceTimer = new Runnable() {

        @Override
        public void run() {
            // Adds 0.1 s about every 100 ms while recording is true. After 3000 ticks the 300 s
            // limit sends the clip itself and clears audioPrepared, so the later ACTION_UP only
            // resets and the clip is not sent twice.
            while (recording) {
                try {
                    Thread.sleep(100);
                    recordSeconds += 0.1f;
                    recordHandler.sendEmptyMessage(273);
                    if (recordSeconds >= 300) {
                        dialogManager.dimissDialog();
                        audioManager.release();
                        sendVoice();
                        audioPrepared = false;
                        recording = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void setRecordState(int state) {
        // Acts only when the state changes. 2 shows the recording view only once recording is
        // under way, 3 shows the cancel prompt, and 1 leaves the dialog as it is.
        if (this.recordState != state) {
            this.recordState = state;
            switch (this.recordState) {
                case 2:
                    if (recording) {
                        dialogManager.recording();
                    }
                    break;
                case 3:
                    dialogManager.wantToCancel();
                    break;
            }
        }
    }

    private boolean isTouchOutside(int x, int y) {
        // Outside means left or right of the button, or more than 50 px above or below it: with
        // height 100, y = 160 is outside and y = -30 is inside.
        return (x < 0 || x > keyboard.getBtnVoice().getWidth() || y < -50 || y > keyboard.getBtnVoice().getHeight() + 50);
    }

    private void resetRecording() {
        // Clearing recording ends the voiceTimer loop at its next check; recordSeconds goes back
        // to 0 for the next take.
        recording = false;
        setRecordState(1);
        audioPrepared = false;
        recordSeconds = 0;
    }

    /*
     * 语音录制上传服务器
     */
    private void sendVoice() {
        final SubmitData push = new SubmitData(context);
        // Length and path are captured now, because onTouch calls resetRecording right after this
        // and zeroes recordSeconds before the worker thread runs.
        final int seconds = (int) recordSeconds;
        final String filePath = audioManager.getCurrentFilePath();
        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                // The upload runs off the UI thread. Only a non-empty URL posts what 1 to
                // uploadHandler; an empty result adds nothing to the list.
                if (!TextUtils.isEmpty(filePath) && filePath.indexOf("$LOCALFILE") != -1) {
                    String fileUrl = push.sendFile(filePath);
                    if (!TextUtils.isEmpty(fileUrl)) {//文件上传成功的场合
                        Message msg = new Message();
                        msg.what = 1;
                        msg.getData().putString("url", fileUrl);
                        msg.getData().putInt("seconds", seconds);
                        uploadHandler.sendMessage(msg);
                    }
                }
            }
        };
        new Thread(sendRun).start();
    }

    @Override
    public void wellPrepared() {
        // AudioManager reports that recording is ready; the UI work is passed to recordHandler
        // instead of being done in this callback.
        recordHandler.sendEmptyMessage(272);


    }

    /**
     * 注册广播 chat
     */
    private void registerReceiver() {
        // Registered in setForm and unregistered in onDestroy, so these two calls must stay
        // paired.
        chatReceiver = new ChatBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("xmpp_chat");
        context.registerReceiver(chatReceiver, filter);
    }


    /**
     * 重写onDestroy方法  清除广播
     */
    @Override
    public void onDestroy() {
        context.unregisterReceiver(chatReceiver);
        super.onDestroy();
    }

    /**
     * 广播接收者  chat - 接受开信信息显示
     */
    public class ChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Parses the "json" extra into an SDPExtensionElement and appends it only if it was
            // sent by chatUserId to the logged-in user. Messages from other conversations are
            // ignored, and accepted ones are always marked as not from this user.
            String action = intent.getAction();
            if (action.equals("xmpp_chat")) {
                Type type = new TypeToken<SDPExtensionElement>() {
                }.getType();
                Gson gson = new Gson();
                SDPExtensionElement sdpExtension = gson.fromJson(intent.getStringExtra("json"), type);
                if (sdpExtension.getReceiverUID().equals(userId) && chatUserId.equals(sdpExtension.getSenderUID())) {
                    ChatRecord record = new ChatRecord();
                    record.setLoginUID("");
                    record.setChatId(sdpExtension.getChatId());
                    record.setIsGroupChat(sdpExtension.getIsGroupChat());
                    record.setRoomId(sdpExtension.getRoomId());
                    record.setSenderUID(sdpExtension.getSenderUID());
                    record.setReceiverUID(sdpExtension.getReceiverUID());
                    record.setIsMe("0");
                    record.setMsgType(sdpExtension.getMsgType());
                    record.setContent(sdpExtension.getContext());
                    // getRecordTime must hold decimal text, or parseLong throws inside onReceive.
                    record.setRecordTime(Long.parseLong(sdpExtension.getRecordTime()));
                    record.setSrc(sdpExtension.getSrc());
                    records.add(record);
                    if (chatAdapter == null) {
                        initChatList();
                        refreshLayout.refreshComplete();
                    } else {
                        chatAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
