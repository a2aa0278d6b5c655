package com.cymevo.yd;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Red-packet pop-up that RedPacketManager opens: a red card with the greeting over the dimmed
 * page, closed with its button or the back key. The count of showings is kept by
 * RedPacketManager, not here.
 */
public class RedPacketActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = dp(24);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.parseColor("#99000000"));

		LinearLayout card = new LinearLayout(this);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER_HORIZONTAL);
		card.setPadding(padding, padding, padding, padding);
		GradientDrawable cardBackground = new GradientDrawable();
		cardBackground.setColor(Color.parseColor("#D32F2F"));
		cardBackground.setCornerRadius(dp(12));
		card.setBackgroundDrawable(cardBackground);

		TextView titleText = new TextView(this);
		titleText.setText("红包");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		titleText.setTextColor(Color.parseColor("#FFD54F"));
		titleText.setGravity(Gravity.CENTER);
		card.addView(titleText);

		TextView greetingText = new TextView(this);
		greetingText.setText("恭喜发财，大吉大利");
		greetingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		greetingText.setTextColor(Color.WHITE);
		greetingText.setGravity(Gravity.CENTER);
		greetingText.setPadding(0, dp(16), 0, dp(16));
		card.addView(greetingText);

		Button closeButton = new Button(this);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		card.addView(closeButton);

		FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(dp(260),
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		root.addView(card, cardParams);
		setContentView(root);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
