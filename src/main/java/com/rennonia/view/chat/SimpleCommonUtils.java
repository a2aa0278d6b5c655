package com.rennonia.view.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sj.emoji.EmojiBean;
import com.sj.emoji.EmojiDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * Emoticon helpers of the chat pages: the emoji page of the emoticon keyboard, the delete key,
 * and showing emoji in message text at the text's own line height.
 */
public class SimpleCommonUtils {

	/** actionType of a tapped emoji: its characters go into the message text. */
	public static final int EMOTICON_CLICK_TEXT = 1;

	/** First and last code point of the emoji offered (the Unicode emoticons block). */
	private static final int FIRST_EMOJI = 0x1F600;
	private static final int LAST_EMOJI = 0x1F64F;

	/** Emoji typed or inserted into the edit text are shown as emoji spans. */
	public static void initEmoticonsEditText(EmoticonsEditText etContent) {
		etContent.addEmoticonFilter(new EmojiFilter());
	}

	/**
	 * The emoji page for SimpleUserdefEmoticonsKeyBoard.setAdapter: one emoji per cell and a delete
	 * key as the last cell. A tap calls listener with the EmojiBean and EMOTICON_CLICK_TEXT, the
	 * delete key with (null, 0, true).
	 */
	public static ListAdapter getCommonAdapter(Context context, EmoticonClickListener listener) {
		List<EmojiBean> emojis = new ArrayList<EmojiBean>();
		for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
			emojis.add(new EmojiBean(new String(Character.toChars(codePoint))));
		}
		return new EmojiPageAdapter(context, emojis, listener);
	}

	/** Deletes what a backspace key would: the character (or emoji) before the cursor. */
	public static void delClick(EditText editText) {
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}

	/** Sets the text with every emoji in it spanned to the view's line height. */
	public static void spannableEmoticonFilter(TextView textView, String content) {
		if (content == null) {
			textView.setText(null);
			return;
		}
		SpannableStringBuilder text = new SpannableStringBuilder(content);
		Matcher matcher = EmojiDisplay.getMatcher(content);
		int fontHeight = EmoticonsKeyboardUtils.getFontHeight(textView);
		while (matcher.find()) {
			String unicode = Integer.toHexString(Character.codePointAt(matcher.group(), 0));
			EmojiDisplay.emojiDisplay(textView.getContext(), text, unicode, fontHeight, matcher.start(), matcher.end());
		}
		textView.setText(text);
	}

	/** Cells of the emoji page: the emoji, then the delete key. */
	private static class EmojiPageAdapter extends BaseAdapter {
		private final Context context;
		private final List<EmojiBean> emojis;
		private final EmoticonClickListener listener;

		EmojiPageAdapter(Context context, List<EmojiBean> emojis, EmoticonClickListener listener) {
			this.context = context;
			this.emojis = emojis;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return emojis.size() + 1;
		}

		/** The EmojiBean of the cell; null for the delete key. */
		@Override
		public Object getItem(int position) {
			return position < emojis.size() ? emojis.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell;
			if (convertView instanceof TextView) {
				cell = (TextView) convertView;
			} else {
				cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
						context.getResources().getDisplayMetrics());
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			}
			final EmojiBean emoji = (EmojiBean) getItem(position);
			if (emoji == null) {
				cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				cell.setText("删除");
			} else {
				cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				cell.setText(emoji.emoji);
			}
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener == null) {
						return;
					}
					if (emoji == null) {
						listener.onEmoticonClick(null, 0, true);
					} else {
						listener.onEmoticonClick(emoji, EMOTICON_CLICK_TEXT, false);
					}
				}
			});
			return cell;
		}
	}
}
