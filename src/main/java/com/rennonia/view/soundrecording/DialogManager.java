/*
 * Drives a recording dialog: showRecordingDialog builds and shows a fresh dialog, and then
 * recording, wantToCancel and tooShort swap its icon and hint text. updateVoiceLevel shows a
 * microphone level image unless the cancel state is on. Every update first checks that a dialog is
 * showing, so calls made before showRecordingDialog or after dimissDialog do nothing.
 */
package com.rennonia.view.soundrecording;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevo.yd.R;

//使用dialog显示用户交互信息，如正在录制、录制时间太短等
public class DialogManager {
	private Context context;
	//弹出的dialog
	private Dialog dialog;
	private ImageView icon;

	private TextView hintText;
	// While the cancel icon shows, level updates leave it in place.
	private boolean wantCancel;

	public DialogManager(Context context)
	{
		this.context = context;

	}
	//消息提示布局
	public void showRecordingDialog() {
		// A new dialog is built on each call and the state resets, so a cancel state left from an
		// earlier recording never carries over.
		dialog = new Dialog(context, R.style.MyDialogStyle);
		wantCancel = false;
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_manager,null);
		dialog.setContentView(view);

		icon = (ImageView) dialog.findViewById(R.id.dialog_icon);

		hintText = (TextView) dialog.findViewById(R.id.recorder_dialogtext);
		
		dialog.show();
	}


	public void recording() {

		if (dialog != null && dialog.isShowing()) 
		{
			icon.setVisibility(View.VISIBLE);
			// Leaving the cancel state lets updateVoiceLevel change the icon again.
			wantCancel = false;

			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.shouzhishanghua);
		}

	}
	
	//切换图标和提示信息  上滑取消录音
	public void wantToCancel()
	{
		if(dialog != null && dialog.isShowing())
		{
			icon.setVisibility(View.VISIBLE);
         
			hintText.setVisibility(View.VISIBLE);
		
			icon.setBackgroundResource(R.drawable.cancel);
			wantCancel = true;

			hintText.setText(R.string.want_to_cancle);
			
		}

	}
	//切换图标和提示信息  时间太短
	public void tooShort() {

		if (dialog != null && dialog.isShowing()) {
			icon.setVisibility(View.VISIBLE);

			hintText.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.voice_to_short);

			hintText.setText(R.string.tooshort);

		}

	}

	public void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Cleared so that later update calls fail the null check until the next
			// showRecordingDialog.
			dialog = null;

		}
	}

    //更新话筒音量等级
	public void updateVoiceLevel(int level) {
		if (dialog != null && dialog.isShowing() && !wantCancel) {

			//通过图片的名字获取图片
			int resId = context.getResources().getIdentifier("v" + level, "drawable",context.getPackageName());
			icon.setBackgroundResource(resId);

		}

	}

}
