/*
 * Shows a cancelable "数据更新" progress dialog as soon as it is constructed, replaces its content
 * with an inflated layout holding an animated icon and a message line, and starts that animation
 * on a later pass of the thread's message queue. While work runs, callers change the message
 * through the setters, and they call Cancel to close the dialog. If the user cancels, for example
 * with the back key, the event goes to the listener set with setOnCancelLoadingDialog.
 */
package com.rennonia.base.viewitems;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevo.yd.R;

/*
 * 开始数据加载窗口
 */

@SuppressWarnings("deprecation")
public class StartLoadingDialog {
    private ProgressDialog progressDialog;
    private ImageView titleIcon;
    private TextView titleMsg;
    private AnimationDrawable loadingAnimation;
    /**
     * Bound to the looper of the thread that builds the dialog. Posting the start with a zero
     * delay still defers it until the constructor has returned and the queue reaches it.
     */
    Handler handler = new Handler();
    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            loadingAnimation.start();
        }

    };
    /**
     * Null by default; onCancel checks for null, so registering a listener is optional.
     */
    public LoadingDialogCancelListener cancelListener = null;

    public interface LoadingDialogCancelListener {
        void CancelLoadingDialog();
    }

    public StartLoadingDialog(Context context ) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.myview_startloadingdialog, null);
        // Shows the dialog at once, then replaces its content with the inflated view; the last
        // argument makes it cancelable, so the back key can close it before Cancel is called.
        progressDialog = ProgressDialog.show(context, "数据更新","请稍候...",  true,  true);
        progressDialog.setContentView(view);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.CancelLoadingDialog();
                }
            }
        });
        titleIcon = (ImageView) view.findViewById(R.id.start_titleicon);
        titleMsg = (TextView) view.findViewById(R.id.start_titlemsg);
        // The cast needs the layout to give start_titleicon an AnimationDrawable background; any
        // other background throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) titleIcon.getBackground();
        handler.postDelayed(startRunnable, 0);
    }

    /**
     * Dismissing from code does not fire the OnCancelListener, so cancelListener is only told
     * about cancels made by the user.
     */
    public void Cancel(){
        progressDialog.dismiss();
    }



    public void SetDisPlayMessage(String value ) {
        this.titleMsg.setText(value);
        this.titleMsg.setGravity(Gravity.CENTER);
    }

    /**
     * The value is parsed as HTML, so markup such as line breaks or bold renders, and the text is
     * left aligned. SetDisPlayMessage, by contrast, centres plain text.
     */
    public void SetDisPlayMessageLEFT(String value ) {
        this.titleMsg.setText(Html.fromHtml(value));
        this.titleMsg.setGravity(Gravity.LEFT);
    }

    /**
     * Changes only the text and keeps whatever gravity the last message setter applied.
     */
    public void SetDisPlayTitleMessage(String value) {
        this.titleMsg.setText(value);
    }

    public void setOnCancelLoadingDialog(LoadingDialogCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
