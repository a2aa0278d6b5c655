/*
 * Runs a chat between the user and a shop: it downloads the chat history, turns each row into a
 * ChatRecord shown through MedicalChatAdapter, and lets the user type text and emoticons in a
 * custom keyboard. setForm builds the views, reads and clears the two chat ids left in the
 * application cache, and then starts the download. A sent message is added to the list at once
 * with a not-sent flag, queued in pendingRecords and uploaded. uploadResponse takes the head of
 * that queue and marks it sent when the server answers with success. The messages list is shared
 * by download, send and the adapter.
 */
package com.pellaDex.showtype;

import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.rennonia.base.bean.ChatRecord;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.chat.ChatMenu;
import com.rennonia.view.chat.MedicalChatAdapter;
import com.rennonia.view.chat.SimpleCommonUtils;
import com.rennonia.view.chat.SimpleUserdefEmoticonsKeyBoard;
import com.pellaDex.Const;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.sj.emoji.EmojiBean;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * 咨询表单
 * 
 */

public class Cus_Chat_Metical extends ParentForm implements UploadDataIf, FuncLayout.OnFuncKeyBoardListener {
	private View rootView;
	private UploadToServer uploader;
	/**
	 * Messages uploaded but not yet answered, oldest first; sendText appends and uploadResponse
	 * removes from the front, so it must hold one entry per upload still in flight.
	 */
	private final List<ChatRecord> pendingRecords = new ArrayList<ChatRecord>();
	ListView chatList;
	PtrFrameLayout refreshLayout;

	MyApplication app;
	private MedicalChatAdapter adapter;
	private SimpleUserdefEmoticonsKeyBoard keyboard;
	/**
	 * Backing list of MedicalChatAdapter; downloaded rows go to the front and newly sent messages
	 * go to the end.
	 */
	private List<ChatRecord> messages = new ArrayList<ChatRecord>();
	/**
	 * Pattern used both to parse createdate in downloaded rows and to format the createdate sent
	 * with each message.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * userType "1" means the local side is the user, so userId is the own id and shopId the other
	 * party; nothing in this class reassigns it.
	 */
	private String shopId = "", userId = "", userType = "1";

	@Override
	protected void setForm() {
		// initViews must run first, because initRefreshLayout and the addView below use the views
		// it finds.
		initViews();

		initRefreshLayout();
		matrix.addView(rootView);
		app = (MyApplication) context.getApplicationContext();
		// the consultation's two sides, handed on as the other chat pages take them
		shopId = MyApplication.cacheValue.get("chatid");
		// Clearing each id after reading means the next page that reads it gets an empty string
		// instead of this chat's id.
		app.cacheValue.put("chatid", "");
		userId = MyApplication.cacheValue.get("chatuserid");
		app.cacheValue.put("chatuserid", "");
		if (TextUtils.isEmpty(userId)) {
			userId = app.getUserID();
		}
		// Runs last, after both ids are set, because loadMessages compares each sender with them.
		downloadMessages();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/** 获取控件、初始化全局变量 */
	private void initViews() {

		// This form is the upload callback, so server answers arrive in uploadResponse.
		uploader = new UploadToServer(context, this);

		rootView = LayoutInflaterUtils.actView(context, R.layout.medical_chatview);
		chatList = (ListView) rootView.findViewById(R.id.listView);
		refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.mPtrframe);
		keyboard = (SimpleUserdefEmoticonsKeyBoard) rootView.findViewById(R.id.keyboard);
		initKeyboard();

	}

	private void initRefreshLayout() {
		// 设置下拉刷新
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
		header.setPadding(PtrLocalDisplay.dp2px(20), PtrLocalDisplay.dp2px(20), 0, 0);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {

					}
				}, 2000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh may start only when the content cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	/**
	 * 下载聊天记录
	 */
	private void downloadMessages() {

		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> arg0, String pkey) {
				// Rows are handled only for the Medical_Chat key and only when at least one came
				// back, so an empty or null answer leaves the list and adapter untouched.
				if (pkey.equals("Medical_Chat") && arg0 != null && arg0.size() > 0) {
					loadMessages(arg0);
				}
			}
		});
		mDownloadFromServerThird.downloadStart("Medical_Chat", "", "Medical_Chat");

	}

	/**
	 * 更新消息数据
	 * 
	 * @param datas
	 */
	private void loadMessages(List<SaveDatafieldsValue> datas) {
		// insertAt walks 0, 1, 2 and so on, so downloaded rows go ahead of messages already in the
		// list while keeping their order; with one local message and rows A, B the list becomes A,
		// B, local.
		int insertAt = 0;
		for (SaveDatafieldsValue data : datas) {
			String senderID = data.GetFieldValue("sendID");
			String voiceUrl = data.GetFieldValue("voiceUrl");
			String messages = data.GetFieldValue("messages");
			String createdate = data.GetFieldValue("createdate");
			String sendImg = data.GetFieldValue("ImgUrl");
			String type = data.GetFieldValue("type");
			String sec = data.GetFieldValue("sec");
			// the adapter shows an image and plays a voice from the record's content
			ChatRecord record = new ChatRecord();
			// Type "image" keeps ImgUrl, "sound" keeps voiceUrl, and any other type keeps the
			// messages text.
			record.setContent("image".equals(type) ? sendImg : "sound".equals(type) ? voiceUrl : messages);
			record.setSrc(sec);
			record.setSenderUID(senderID);
			// isMe is "1" when the sender equals the local side's id: userId while userType is
			// "1", otherwise shopId.
			record.setIsMe(senderID.equals(userType.equals("1") ? userId : shopId) ? "1" : "0");
			try {
				// A createdate that fails to parse is only logged; the record keeps its default
				// time and is still added.
				record.setRecordTime(dateFormat.parse(createdate).getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			record.setMsgType(type);
			this.messages.add(insertAt++, record);
		}

		// A new adapter and a new scroll listener are built on every download, replacing the
		// earlier ones.
		initChatAdapter();
	}

	private void initChatAdapter() {
		// 设置适配器
		adapter = new MedicalChatAdapter(context, messages);
		chatList.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		chatList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int firstVisiblePosition = listView.getFirstVisiblePosition();
				View view = listView.getChildAt(firstVisibleItem);
				// With no child at that index top is -1, which keeps pull-down disabled.
				int top = (view == null) ? -1 : view.getTop();

				// 列表滚动到顶部时才允许下拉刷新
				if (firstVisibleItem == 0 && top == 0) {
					refreshLayout.setEnabled(true);
				} else {
					refreshLayout.setEnabled(false);
				}
			}
		});
		chatList.setSelection(chatList.getBottom());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void uploadResponse(String myRet, String pkey) {
		if ("addchat".equals(pkey) && !pendingRecords.isEmpty()) {
			// answers come in send order, so this one is for the oldest message still waiting
			ChatRecord sent = pendingRecords.remove(0);
			// On any answer not starting with success the record is still removed from the queue
			// but stays marked "0".
			if (myRet != null && myRet.startsWith("success")) {
				sent.setIsSuccess("1");// 表示发送成功
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initKeyboard() {
		// 初始化表情键盘
		SimpleCommonUtils.initEmoticonsEditText(keyboard.getEtChat());
		// 表情列表
		keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(context, emoticonClickListener));
		// 监听表情键盘
		keyboard.addOnFuncKeyBoardListener(this);

		// 设置菜单
		ChatMenu menu = new ChatMenu(context);
		menu.getYuyan("638");
		keyboard.addFuncView(menu);
		keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {

			}
		});
		keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendText(keyboard.getEtChat().getText().toString());
				// The box is cleared even when sendText refused the message for a missing shop id.
				keyboard.getEtChat().setText("");
			}
		});
		keyboard.getBtnVoice().setLongClickable(true);
		keyboard.getBtnVoice().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		keyboard.getBtnVoice().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {

		@Override
		public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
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
					// Emoji beans give their emoji text and emoticon entities their content; any
					// other object leaves content null and the tap is dropped.
					String content = null;
					if (o instanceof EmojiBean) {
						content = ((EmojiBean) o).emoji;
					} else if (o instanceof EmoticonEntity) {
						content = ((EmoticonEntity) o).getContent();
					}

					if (TextUtils.isEmpty(content)) {
						return;
					}
					// Inserting at the cursor puts the emoticon where the user is typing rather
					// than at the end.
					int index = keyboard.getEtChat().getSelectionStart();
					Editable editable = keyboard.getEtChat().getText();
					editable.insert(index, content);
				}
			}
		}
	};

	private void sendText(String string) {
		// Without a shop id nothing is added to the list or uploaded; only a toast is shown.
		if (TextUtils.isEmpty(shopId)) {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
		} else {
			ChatRecord record = new ChatRecord();
			record.setContent(string);
			record.setIsMe("1");
			record.setMsgType("text");
			record.setRecordTime(System.currentTimeMillis());
			// Same rule loadMessages uses to decide isMe, so sent and downloaded messages agree.
			record.setSenderUID(userType.equals("1") ? userId : shopId);
			record.setIsSuccess("0");// 默认为未发送，发送后变为发送状态，来区分本地消息是否发送到服务器
			messages.add(record);
			// 设置适配器
			if (adapter == null) {
				// When no history came back there is no adapter yet, so the first sent message
				// creates it.
				initChatAdapter();
				refreshLayout.refreshComplete();
			} else
				adapter.notifyDataSetChanged();

			// Names and values pair up by position, seven each; with userType "1" ToUser is
			// userId, is_user is "1" and SendUser is shopId.
			String[] fields = new String[] { "shopID", "uId", "Content", "createdate", "ToUser", "is_user", "SendUser" };
			String[] datas = new String[] { shopId, userId, record.getContent(), dateFormat.format(new Date()), userType.equals("1") ? userId : shopId,
					userType.equals("1") ? "1" : "0", userType.equals("1") ? shopId : userId };
			List<String> fieldList = Arrays.asList(fields);
			List<String> dataList = Arrays.asList(datas);
			// Queued before the upload starts so the answer finds it in pendingRecords.
			pendingRecords.add(record);
			uploader.uploadStart("Chat", "Id", "", "newForm", fieldList, dataList, "addchat", "数据提交中", Const.ONLY_ONE_TIME);
		}
	}

	@Override
	public void OnFuncPop(int i) {
		// Called when a keyboard panel pops up; repeats the list selection step used after the
		// adapter is built.
		chatList.setSelection(chatList.getBottom());
	}

	@Override
	public void OnFuncClose() {

	}
}
