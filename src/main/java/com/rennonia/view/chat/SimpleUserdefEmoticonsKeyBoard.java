package com.rennonia.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Input bar of the chat pages, built in code. One row holds the voice/keyboard switch, the message
 * edit text (or, in voice mode, the hold-to-talk button), the emoticon key, the "more" key (shown
 * once a panel is added with addFuncView) and the send button. Under it a FuncLayout shows at most
 * one panel: the emoticon page given to setAdapter, or the added panel. Listeners given to
 * addOnFuncKeyBoardListener hear when a panel opens and closes. What the send and voice buttons do
 * is left to the page (getBtnSend, getBtnVoice).
 */
public class SimpleUserdefEmoticonsKeyBoard extends LinearLayout implements View.OnClickListener {

	private static final int FUNC_EMOTICON = 1;
	private static final int FUNC_APPS = 2;
	private static final int EMOTICON_COLUMNS = 7;

	private Button btnVoiceOrText;
	private EmoticonsEditText etChat;
	private Button btnVoice;
	private Button btnFace;
	private Button btnMultimedia;
	private Button btnSend;
	private FuncLayout funcLayout;
	private GridView emoticonGrid;

	public SimpleUserdefEmoticonsKeyBoard(Context context) {
		this(context, null);
	}

	public SimpleUserdefEmoticonsKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		initViews(context);
	}

	private void initViews(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		bar.setPadding(dp(4), dp(4), dp(4), dp(4));

		btnVoiceOrText = barButton(context, "语音");
		bar.addView(btnVoiceOrText);

		etChat = new EmoticonsEditText(context);
		etChat.setMaxLines(4);
		bar.addView(etChat, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		btnVoice = new Button(context);
		btnVoice.setText("按住 说话");
		btnVoice.setVisibility(GONE);
		bar.addView(btnVoice, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		btnFace = barButton(context, "表情");
		bar.addView(btnFace);

		btnMultimedia = barButton(context, "更多");
		btnMultimedia.setVisibility(GONE);
		bar.addView(btnMultimedia);

		btnSend = barButton(context, "发送");
		bar.addView(btnSend);
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		funcLayout = new FuncLayout(context);
		addView(funcLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The grid sits in a frame of fixed height, so it scrolls instead of growing.
		emoticonGrid = new GridView(context);
		emoticonGrid.setNumColumns(EMOTICON_COLUMNS);
		FrameLayout emoticonPanel = new FrameLayout(context);
		emoticonPanel.addView(emoticonGrid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
		funcLayout.addFuncView(FUNC_EMOTICON, emoticonPanel);

		btnVoiceOrText.setOnClickListener(this);
		btnFace.setOnClickListener(this);
		btnMultimedia.setOnClickListener(this);
		// Typing closes any open panel.
		etChat.setOnClickListener(this);
	}

	private Button barButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setMinWidth(0);
		button.setMinimumWidth(0);
		button.setPadding(dp(8), 0, dp(8), 0);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v == btnVoiceOrText) {
			// Switches between typing and the hold-to-talk button.
			boolean toVoice = etChat.getVisibility() == VISIBLE;
			etChat.setVisibility(toVoice ? GONE : VISIBLE);
			btnVoice.setVisibility(toVoice ? VISIBLE : GONE);
			btnVoiceOrText.setText(toVoice ? "键盘" : "语音");
			funcLayout.hideAllFuncView();
		} else if (v == btnFace) {
			showTextInput();
			funcLayout.toggleFuncView(FUNC_EMOTICON);
		} else if (v == btnMultimedia) {
			funcLayout.toggleFuncView(FUNC_APPS);
		} else if (v == etChat) {
			funcLayout.hideAllFuncView();
		}
	}

	private void showTextInput() {
		etChat.setVisibility(VISIBLE);
		btnVoice.setVisibility(GONE);
		btnVoiceOrText.setText("语音");
	}

	public EmoticonsEditText getEtChat() {
		return etChat;
	}

	public Button getBtnVoice() {
		return btnVoice;
	}

	public Button getBtnSend() {
		return btnSend;
	}

	/** The emoticon page (see SimpleCommonUtils.getCommonAdapter). */
	public void setAdapter(ListAdapter adapter) {
		emoticonGrid.setAdapter(adapter);
	}

	/** Adds the panel the "more" key opens, and shows that key. */
	public void addFuncView(View view) {
		funcLayout.addFuncView(FUNC_APPS, view);
		btnMultimedia.setVisibility(VISIBLE);
	}

	public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
		funcLayout.addOnKeyBoardListener(listener);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
