/*
 * Runs a one-to-one chat screen that polls the server. `setForm` takes the partner id and user id
 * from `MyApplication.cacheValue` and clears them; an empty user id falls back to the logged-in
 * user. It then starts a `Timer` that sends message 1 to `handler` every 3 seconds, and the
 * handler calls `loadChatMessages` on the main thread. `loadChatMessages` downloads the messages
 * between the two ids and rebuilds `chatBeans`; pull-to-refresh runs the same load. Outgoing text
 * is appended to `chatBeans` and `pendingBeans` as unsent and then uploaded. `uploadResponse`
 * takes beans from `pendingBeans` in send order and marks them sent on success.
 */
package com.pellaDex.showtype;

import android.app.Activity;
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

import com.rennonia.base.bean.ChatBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.chat.SimpleCommonUtils;
import com.rennonia.view.chat.SimpleUserdefEmoticonsKeyBoard;
import com.pellaDex.Const;
import com.pellaDex.adapter.GroupChatAdapter;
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
import java.util.Timer;
import java.util.TimerTask;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class Cus_NineggServiceChatForm extends ParentForm implements UploadDataIf, FuncLayout.OnFuncKeyBoardListener {
	private View rootView;
	private UploadToServer uploadClient;
	ListView chatListView;
	PtrFrameLayout refreshLayout;
	EditText inputEditText;
	TextView sendButton;

	MyApplication app;
	private GroupChatAdapter chatAdapter;
	private ImageView backImage;
	private TextView groupNameView;
	private SimpleUserdefEmoticonsKeyBoard emoticonKeyboard;
	private TextView divider;
	private RelativeLayout topBar;
	private List<ChatBean> chatBeans = new ArrayList<>();
	/**
	 * A FIFO of local beans awaiting upload replies. Matching a reply to its bean depends on
	 * replies arriving in the order the uploads started.
	 */
	private final List<ChatBean> pendingBeans = new ArrayList<>();
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String chatId = "";
	private String chatUserId = "";

	/**
	 * The timer task checks this before posting. After `onDestroy` sets it false, a tick that
	 * races the cancel posts nothing.
	 */
	private boolean isActive = true;
	private Timer timer;
	/**
	 * A no-argument `Handler` binds to the Looper of the thread that creates the form, so ticks
	 * from the `Timer` thread run `loadChatMessages` on that thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				loadChatMessages();
			} else {
				return;
			}
		}
	};
	private String shopName = "";
	private String chatType = "1";
	/**
	 * The title is set once, from the first record that has a usable name, and later polls leave
	 * it unchanged.
	 */
	private boolean titleNotSet = true;


	@Override
	protected void setForm() {
		// `initRefreshLayout` uses `refreshLayout`, which `initViews` looks up, so this order is
		// required.
		initViews();
		initRefreshLayout();
		matrix.addView(rootView);
		app = (MyApplication) context.getApplicationContext();
		chatId = MyApplication.cacheValue.get("chatid");
		MyApplication.cacheValue.put("chatid", "");

		chatUserId = MyApplication.cacheValue.get("chatuserid");
		MyApplication.cacheValue.put("chatuserid", "");

		if (TextUtils.isEmpty(chatUserId)) {
			chatUserId = app.getUserID();
		}

		chatType = "1";
		MyApplication.cacheValue.put("chattype", "1");

		// Polling starts if either id is non-empty. With an initial delay of 0, the first load
		// happens right away, then every 3000 ms.
		if (!TextUtils.isEmpty(chatId) || !TextUtils.isEmpty(chatUserId)) {

			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (isActive) {
						handler.sendEmptyMessage(1); // 每3秒刷新一次聊天记录
					}

				}
			}, 0, 1000 * 3);
		}



	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag and cancelling the timer together stop further reloads after the
		// screen is gone.
		isActive = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void initViews() {
		uploadClient = new UploadToServer(context, this);
		rootView = LayoutInflaterUtils.actView(context, R.layout.chatview_ninegg);
		chatListView = (ListView) rootView.findViewById(R.id.listView);
		inputEditText = (EditText) rootView.findViewById(R.id.edt_write);
		sendButton = (TextView) rootView.findViewById(R.id.go_send);
		refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.mPtrframe);
		backImage = (ImageView) rootView.findViewById(R.id.backImg);
		groupNameView = (TextView) rootView.findViewById(R.id.tv_groupName);
		emoticonKeyboard = (SimpleUserdefEmoticonsKeyBoard) rootView.findViewById(R.id.keyboard);
		divider = (TextView) rootView.findViewById(R.id.line);
		topBar = (RelativeLayout) rootView.findViewById(R.id.rl_topbar);
		sendButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		initKeyboard();



	}


	private void initRefreshLayout() {


		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
		header.setPadding(PtrLocalDisplay.dp2px(20), PtrLocalDisplay.dp2px(20), 0, 0);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);

		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The reload starts 2 s after the pull. The spinner is closed by `refreshComplete`
				// in the download callback, which runs only when the response name matches
				// `formName`.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadChatMessages();
					}
				}, 2000);
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});



	}

	private void loadChatMessages() {
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> saveDatafieldsValues, String tpName) {
				if (tpName.equals(formName)) {
					if (saveDatafieldsValues != null && saveDatafieldsValues.size() > 0) {
						chatListView.setVisibility(View.VISIBLE);
						// The raw rows are also stored app-wide under `formName` plus `showType`.
						// The cast assumes the downloader delivers an `ArrayList`.
						String key = formName + showType;
						MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) saveDatafieldsValues);
						bindMessages(saveDatafieldsValues);
					}
					else {
					    // On an empty conversation with type "1" and `chatId` "9", a fixed
					    // greeting record is uploaded to the Chat form. Its action code
					    // "addchatzz" differs from "addchat", so `uploadResponse` neither takes a
					    // pending bean nor refreshes for it.
					    if(chatType.equals("1")&&chatId.equals("9")){

                            String[] key = new String[]{"shopID", "uId", "Content", "createdate", "ToUser", "is_user", "SendUser"};
                            String[] value = new String[]{"9", chatUserId, "“亲，您好。首先感谢您对星河小站的信任和支持，我们每天8：00-24：00竭诚为您提供在线服务，为您解决您遇到的各种问题。请问有什么可以帮您的吗？”", dateFormat.format(new Date()), "9", "0", chatUserId};
                            List<String> keyList = Arrays.asList(key);
                            List<String> valueList = Arrays.asList(value);

                            uploadClient.uploadStart("Chat", "Id", "", "newForm", keyList, valueList, "addchatzz","",Const.ONLY_ONE_TIME);
                        }
					}
					// This closes the pull-to-refresh spinner whether or not rows came back.
					refreshLayout.refreshComplete();
				}
			}
		});

		// The filter matches messages in both directions. For example, `chatId` 9 and `chatUserId`
		// 42 give "(ToUser =9 and SendUser =42)or (ToUser =42 and SendUser =9)".
		mDownloadFromServerThird.downloadStart(formName, "(ToUser =" + chatId + " and SendUser =" + chatUserId + ")" + "or (ToUser =" + chatUserId + " and SendUser =" + chatId + ")", tpOther, "", "", "", formName, Const.INPROGRESS);

	}

	private void bindMessages(List<SaveDatafieldsValue> results) {

		// Each poll rebuilds the whole list from the server rows. Beans added locally by sending
		// are dropped here too and reappear only if the server returns them.
		chatBeans.clear();
		for (SaveDatafieldsValue saveDatafieldsValue : results) {
			String userid = saveDatafieldsValue.GetFieldValue("userid");
			String headimg = saveDatafieldsValue.GetFieldValue("headimg");
			String nickname = saveDatafieldsValue.GetFieldValue("nickname");
			String content = saveDatafieldsValue.GetFieldValue("content");
			// `shopName` is overwritten on every row and ends with the last row's value; the title
			// takes the first row that meets its condition.
			shopName = saveDatafieldsValue.GetFieldValue("shopname");
			String createdate = saveDatafieldsValue.GetFieldValue("createdate");
			ChatBean bean = new ChatBean();
			bean.setContent(content);
			bean.setHeadImage(headimg);
			bean.setNickname(nickname);
			bean.setUserid(userid);
			bean.setCreatedate(createdate);

			if (titleNotSet && (chatType.equals("1") && !TextUtils.isEmpty(shopName))) {
				groupNameView.setText(shopName + "");
				titleNotSet = false;
			}

			if (titleNotSet && (chatType.equals("2") && !TextUtils.isEmpty(nickname))) {
				groupNameView.setText(nickname + "");
				titleNotSet = false;
			}
			chatBeans.add(bean);

		}
		if (titleNotSet) {
		}

		// The adapter wraps `chatBeans` itself, so after creation it only needs a notify. It is
		// created on the first data or the first send, whichever comes first.
		if (chatAdapter == null) {
			initChatAdapter();
		} else {
			chatAdapter.notifyDataSetChanged();
		}
	}

	private void initChatAdapter() {

		// The third argument is the local user's id: `chatUserId` for type "1", otherwise
		// `chatId`.
		chatAdapter = new GroupChatAdapter(context, chatBeans, chatType.equals("1") ? chatUserId : chatId);
		chatListView.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {


			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int firstVisiblePos = view.getFirstVisiblePosition();
				// `getChildAt` takes a child index, not an adapter position, but the two match in
				// the only case that enables refresh, when `firstVisibleItem` is 0.
				View v = view.getChildAt(firstVisibleItem);
				int scrollY = -1;
				if (v != null) {
					scrollY = v.getTop();
				}
				// Pull-to-refresh is enabled only when the first row is shown with its top exactly
				// at 0; any scroll disables it, so list scrolling and the pull gesture do not
				// conflict.
				if (firstVisibleItem == 0 && scrollY == 0) {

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
			case R.id.backImg:
				((Activity) context).finish();
				// After finishing the activity, the last entry of `app.DeleteActivity` is removed.
				app.DeleteActivity.remove(app.DeleteActivity.size() - 1);
				break;
			case R.id.go_send:
				// Sending is refused with a toast while `chatId` is empty, so no bean is queued or
				// uploaded.
				if (TextUtils.isEmpty(chatId)) {
					Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
					return;
				}
				ChatBean bean = new ChatBean();
				bean.setContent(inputEditText.getText().toString());
				bean.setHeadImage("");
				bean.setNickname("name");
				bean.setUserid(chatType.equals("1") ? chatUserId : chatId);
				bean.setIssend(false);
				chatBeans.add(bean);
				// The same object goes into both lists, so marking it sent in `uploadResponse`
				// updates the row shown.
				pendingBeans.add(bean);
				if (chatAdapter == null) {
					initChatAdapter();
					refreshLayout.refreshComplete();
				} else {
					chatAdapter.notifyDataSetChanged();
				}

				inputEditText.setText("");

				String[] key = new String[]{"shopID", "uId", "Content", "createdate", "ToUser", "is_user", "SendUser"};
				// For type "1" the record has shopID = `chatId`, ToUser = `chatUserId`, SendUser =
				// `chatId` and is_user "1"; for other types ToUser and SendUser are swapped and
				// is_user is "0".
				String[] value = new String[]{chatId, chatUserId, bean.getContent(), dateFormat.format(new Date()), chatType.equals("1") ? chatUserId : chatId, chatType.equals("1") ? "1" : "0", chatType.equals("1") ? chatId : chatUserId};
				List<String> keyList = Arrays.asList(key);
				List<String> valueList = Arrays.asList(value);

				// The "addchat" action code is what `uploadResponse` matches in order to release a
				// pending bean.
				uploadClient.uploadStart("Chat", "Id", "", "newForm", keyList, valueList, "addchat", "数据提交中",Const.ONLY_ONE_TIME);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive = true;
	}

	@Override
	public void uploadResponse(String infoStr,String actionCode) {
		// The head bean is removed for every "addchat" reply, even a failed one, so a failed
		// upload leaves its bean shown as unsent but out of the queue. Replies with other action
		// codes never touch the queue.
		ChatBean sentBean = null;
		if ("addchat".equals(actionCode) && !pendingBeans.isEmpty()) {
			sentBean = pendingBeans.remove(0);
		}
		if (infoStr != null && infoStr.startsWith("success")) {
			if("addchat".equals(actionCode)){
				if (sentBean != null) {
					sentBean.setIssend(true);
				}
				// The adapter exists here, because each send creates it before its upload starts.
				chatAdapter.notifyDataSetChanged();
			}

		}
	}

	private void initKeyboard() {
		// This path uses the emoticon keyboard's own edit text, which is separate from
		// `inputEditText`.
		SimpleCommonUtils.initEmoticonsEditText(emoticonKeyboard.getEtChat());
		emoticonKeyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(context, emoticonListener));
		emoticonKeyboard.addOnFuncKeyBoardListener(this);
		emoticonKeyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
			}
		});
		emoticonKeyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read before the field is cleared; `sendText` itself does not clear
				// it.
				sendText(emoticonKeyboard.getEtChat().getText().toString());
				emoticonKeyboard.getEtChat().setText("");

			}
		});

		emoticonKeyboard.getBtnVoice().setLongClickable(false);

		emoticonKeyboard.getBtnVoice().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves the touch unconsumed, so the voice button keeps its
				// default handling.
				return false;
			}
		});
		emoticonKeyboard.getBtnVoice().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 * This repeats the send steps of `onClick`'s send case, taking the text as a parameter instead
	 * of reading `inputEditText`.
	 */
	private void sendText(String content) {
		if (TextUtils.isEmpty(chatId)) {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
			return;
		}
		ChatBean bean = new ChatBean();
		bean.setContent(content);
		bean.setHeadImage("");
		bean.setNickname("name");
		bean.setUserid(chatType.equals("1") ? chatUserId : chatId);
		bean.setIssend(false);
		chatBeans.add(bean);
		pendingBeans.add(bean);
		if (chatAdapter == null) {
			initChatAdapter();
			refreshLayout.refreshComplete();
		} else {
			chatAdapter.notifyDataSetChanged();
		}

		String[] key = new String[]{"shopID", "uId", "Content", "createdate", "ToUser", "is_user", "SendUser"};
		String[] value = new String[]{chatId, chatUserId, bean.getContent(), dateFormat.format(new Date()), chatType.equals("1") ? chatUserId : chatId, chatType.equals("1") ? "1" : "0", chatType.equals("1") ? chatId : chatUserId};
		List<String> keyList = Arrays.asList(key);
		List<String> valueList = Arrays.asList(value);

		uploadClient.uploadStart("Chat", "Id", "", "newForm", keyList, valueList, "addchat", "数据提交中",Const.ONLY_ONE_TIME);
	}

	@Override
	public void OnFuncPop(int i) {

		// When the keyboard's function panel opens, the list is reselected at its bottom.
		chatListView.setSelection(chatListView.getBottom());
	}

	@Override
	public void OnFuncClose() {

	}

	EmoticonClickListener emoticonListener = new EmoticonClickListener() {
		@Override
		public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
			// The delete key removes input through `delClick`. Items with `actionType` 2 are not
			// inserted. Otherwise the emoji or emoticon text is inserted at the cursor, and null
			// or empty content is skipped.
			if (isDelBtn) {
				SimpleCommonUtils.delClick(emoticonKeyboard.getEtChat());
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
					int index = emoticonKeyboard.getEtChat().getSelectionStart();
					Editable editable = emoticonKeyboard.getEtChat().getText();
					editable.insert(index, content);
				}
			}
		}
	};
}
