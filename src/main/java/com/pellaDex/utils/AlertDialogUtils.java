/*
 * Builds and controls Android AlertDialogs: one shows any given view as a dialog's content, two
 * helpers show or dismiss a dialog only when its current state calls for it, and three builders
 * make a four-button custom dialog, a single-choice list and an OK/cancel dialog. The builders
 * forward each click to one of the small callback interfaces at the end, passing the dialog so the
 * caller can dismiss it. The custom-layout builders call show() before replacing the window
 * content.
 */
package com.pellaDex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevo.yd.R;

/**
 * 对话框封装取类
 *
 */
public class AlertDialogUtils {

    /**
     * 显示自定义的alertDialog对话框
     *
     */
    public static AlertDialog showCustomViewAlertDialog(Context mContext, View view) {
        // show() runs before setContentView so the given view replaces the content the dialog
        // installs when it is first shown; in the other order that content would overwrite the
        // view.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        return alertDialog;
    }

    /**
     * 显示对话框
     */
    public static void showAlertDialog(AlertDialog mAlertDialog) {
        // Null-safe and idempotent: calling this on a dialog that is already visible does nothing.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    /**
     * 销毁对话框
     */
    public static void dismissAlertDialog(AlertDialog mAlertDialog) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * A button whose text is null or empty is hidden. Its click listener is still attached, so a
     * callback may be null only when its button's text is empty; a visible button with a null
     * callback would fail when clicked.
     */
    public static AlertDialog showSingleChoiceDialog(Context mContext, String title, String text1, String text2, String text3,
                                                     String text4, final CallBackFirstButton callBack1, final CallBackSecondButton callBack2, final CallBackThirdButton callBack3, final CallBackForthButton callBack4) {
        //显示公用对话框 默认布局为显示四个按钮 根据传的text判断是否需要隐藏 四个按钮都需要有点击的回调 其余按钮可根据需要传null的回调
        View view = View.inflate(mContext, R.layout.alertdialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // The placeholder EditText is only the builder-level view; the whole window content is
        // replaced by the inflated layout below.
        dialog.setView(new EditText(mContext));
        // The dialog must be showing before window.setContentView, as in
        // showCustomViewAlertDialog; the later showAlertDialog call is then a no-op.
        showAlertDialog(dialog);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The width is computed by integer math with the multiply first, e.g. a 1075 px display
        // gives 1075*8/10 = 860.
        LinearLayout mllMatrix = (LinearLayout) view.findViewById(R.id.ll_matrix);
        //设置样式大小为8成
        mllMatrix.setLayoutParams(new LinearLayout.LayoutParams(
                window.getWindowManager().getDefaultDisplay().getWidth() * 8 / 10,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        window.setContentView(view);

        Button btnFirst = (Button) view.findViewById(R.id.bt_first);
        Button btnSecond = (Button) view.findViewById(R.id.bt_second);
        Button btnThird = (Button) view.findViewById(R.id.bt_third);
        Button btnForth = (Button) view.findViewById(R.id.bt_forth);

        btnFirst.setText(text1);
        btnSecond.setText(text2);
        btnThird.setText(text3);
        btnForth.setText(text4);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // TextUtils.isEmpty treats null and "" alike, so either hides the button.
        if (TextUtils.isEmpty(text1)) {
            btnFirst.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(text2)) {
            btnSecond.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(text3)) {
            btnThird.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(text4)) {
            btnForth.setVisibility(View.GONE);
        }
        btnFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack1.onFirstBtnClick(dialog);
            }
        });

        btnSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack2.onSecondBtnClick(dialog);
            }
        });

        btnThird.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack3.onThirdBtnClick(dialog);

            }
        });

        btnForth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack4.onForthBtnClick(dialog);
            }
        });

        showAlertDialog(dialog);
        return dialog;
    }


    public static void showSingleChoiceDialog(Context mContext, String title, String[] strs, final CallBack mCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        // Checked item -1 means nothing is preselected; which is the index into strs. A list
        // choice does not close the dialog, so the callback must dismiss it if needed.
        builder.setSingleChoiceItems(strs, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallBack.onCall((AlertDialog) dialog, which);
            }
        });
        builder.show();
    }

    /**
     * The callback gets index 0 for the positive button and 1 for the negative one; either button
     * closes the dialog after the callback.
     */
    public static void showTrueOfFalseeDialog(Context mContext, String title, String okText, String cancel, final CallBack mCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallBack.onCall((AlertDialog) dialog, 0);
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallBack.onCall((AlertDialog) dialog, 1);
            }
        });
        builder.show();
    }

    /**
     * Shared by the list dialog (index is the chosen item) and the OK/cancel dialog (index 0 or
     * 1).
     */
    public interface CallBack {
        void onCall(AlertDialog mAlertDialog, int index);
    }

    public interface CallBackFirstButton {
        void onFirstBtnClick(AlertDialog mAlertDialog);
    }

    public interface CallBackSecondButton {
        void onSecondBtnClick(AlertDialog mAlertDialog);
    }

    public interface CallBackThirdButton {
        void onThirdBtnClick(AlertDialog mAlertDialog);
    }

    public interface CallBackForthButton {
        void onForthBtnClick(AlertDialog mAlertDialog);
    }
}
