/*
 * Provides a QR-code form control with two modes chosen by the "editable" parameter. When editable
 * is "1", a tappable text view starts CaptureActivity for a scan. The scan result comes back
 * through onActivityResult, where it is either turned into navigation via TargetManager or written
 * into the text. That text is saved for submission by a TextWatcher. In the other mode, an image
 * view shows a QR bitmap generated from the configured content.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zxing.Demo.decoding.EncodingHandler;
import com.rennonia.base.bean.DefineFields;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.ICallBackLifeCycleAndEvent;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.CaptureActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Label: 二维码控件
 *
 */
public class Tcode extends CopView implements ICallBackLifeCycleAndEvent {

    TextView textView;
    ImageView imageView;
    /**
     * Set only by a tap on the scan text and cleared once a matching result is handled, so a
     * request-105 result this instance did not start is ignored.
     */
    private boolean scanRequested;

    /**
     * In editable mode the watcher is attached before initSaveSubmitData. In that mode only
     * textView is created here and added to the layout; otherwise only imageView is.
     */
    @Override
    public View createView(Context context, DefineFields dfBean, RelativeLayout rv,
                           Map<String, Object> params) {
        //需要生命周期时
        createLog(this);
        //初始化
        init(context, rv, dfBean, params);
        //需要生命周期时
        addLife(context);
        //创建底层视图
        createCopView();
        //可编辑可不编辑
        String editable = (String) params.get("editable");
        //不可编辑 ======== 扫一扫 ========
        if (TextUtils.equals(editable, "1")) {
            //编辑状态
            textView = new TextView(context);
            //设置点击响应事件
            //如果是存储类的控件,这个方法需要写在前面
            if (TextUtils.isEmpty(dfBean.getIsDataItem()) || !dfBean.getIsDataItem().equals("0")) {
                // This watcher also fires when onActivityResult calls setText, so a plain scanned
                // value is stored through the same path as typed text.
                textView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //需要改的变量名称
                        mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                        //存储到缓存中
                        MyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void afterTextChanged(Editable s) {}
                });
                LogUtils.logE("数据提交", mSaveSubmitData);
                initSaveSubmitData(textView, copViewLL, false, "", "", this);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //扫描二维码和添加图片一样，都可能是从利用系统的第三方跳转跳会来时的，当页面销毁再回到页面时，会时现实调用系统后的回调。
                    //固引入一个标识，来判断是否真的是调用了二维码扫描。
                    scanRequested = true;
                    Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                    // The scan is started from the last activity in the DeleteActivity list with
                    // request code 105. The result goes to that activity, and this class checks
                    // the same code in its onActivityResult override.
                    mMyApplication.DeleteActivity.get(mMyApplication.DeleteActivity.size()-1).startActivityForResult(openCameraIntent, 105);
                }
            });

        } else {
            //不可以编辑,无法跳转属于普通的参数,不可编辑 ======== 生成二维码 ========
            imageView = new ImageView(context);
            // With no content configured, the image view is added to the layout but stays empty.
            String content = attributeBean.getContent();
            if (!TextUtils.isEmpty(content)) {
                showQrCode(content);
            }
        }
        //设置属性
        setChildViewAttribute();

        copViewLL.addView(TextUtils.equals(editable,"1") ? textView : imageView);

        //判断显示与不显示 visible
        setView(copViewLL, this);

        return copViewLL;
    }

    /**
     * 生成二维码
     *
     * @param content
     */
    private void showQrCode(String content) {
        // A width from the attributes is used only if it is positive. An empty width attribute or
        // a value of 0 or less falls back to 200, so a missing width yields a 200-pixel-wide code.
        // Any encoding error is printed and leaves the image unset.
        try {
            // 生成二维码

            int width = 0;
            if (!TextUtils.isEmpty(attributeBean.getWidth())){
                width = SetAttributeUtils.getInstance(context).getWH(attributeBean)[0];
            }
            width = width <= 0 ? 200 : width;
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
                    content, width);
            // 显示到一个ImageView上面
            imageView.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int arg1, Intent data) {
        super.onActivityResult(requestCode, arg1, data);
        // All three conditions must hold: request code 105, RESULT_OK, and a scan started by this
        // control's tap.
        if (requestCode == 105 && arg1 == Activity.RESULT_OK && scanRequested) {
            scanRequested = false;
            if (arg1 == Activity.RESULT_OK) {
                // The decoded text is read from the "SCAN_RESULT" extra set by the scanning
                // activity.
                String barcode = data.getStringExtra("SCAN_RESULT");
                TargetManager targetManager = new TargetManager();
                //如果包含传参链接,就执行传参链接跳转;[^^]

                if (barcode.toLowerCase().contains("[transferparams]")) {
                    // The "[^^]" characters are escaped because split takes a regex. For
                    // "[target]PageA[^^][transferparams]{...}", strs[0] is "[target]PageA" and
                    // strs[1] is "[transferparams]{...}". With only one part, the method returns
                    // without navigating.
                    String[] strs = barcode.split("\\[\\^\\^\\]");
                    if (strs.length < 2) {
                        return;
                    }
                    //解析-获得{}
                    Map<String, Object> maps = new HashMap<String, Object>();
                    String s = AnalyzeTransferParamsUtils.formatter(context, strs[1].replace("[transferparams]", ""), null);

                    if (s.contains("globalvariable")){

                        // Each comma-separated entry is read as prefix:key=value and the key and
                        // value go into cacheValue. For example, "g:city=Paris,g:zip=123" stores
                        // city=Paris and zip=123. In this branch maps stays empty, so the
                        // navigation gets no transferParams.
                        String[] split = s.split(",");
                        for (int i = 0; i < split.length; i++) {
                            MyApplication.cacheValue.put(split[i].split(":")[1].split("=")[0], split[i].split(":")[1].split("=")[1]);
                            Log.e("","数组" + i + "=" + split[i].split(":")[1].split("=")[0]);
                        }

                    }else {
                        maps.put("transferParams", s);
                    }
                    // The target page name is the first part with "[target]" removed, and maps
                    // carries either nothing or the formatted transferParams string.
                    targetManager.judge(context, strs[0].replace(
                            "[target]", ""), maps, null);
                } else if (barcode.toLowerCase().contains("[target]")) {
                    //如果包含目标页面名字,执行跳转;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The whole scanned text minus "[target]" is taken as the page name, and an
                    // empty parameter map is passed.
                    targetManager.judge(context, barcode.replace(
                            "[target]", ""), params, null);
                } else {
                    //如果都不是,就赋值给textView;
                    textView.setText(barcode);
                }
            }
        }
    }

    /**
     * The styling below runs only when the scan text view exists, so in QR-image mode nothing is
     * styled. The defaults are single line, white text, a hint, and size 16 scaled to the screen.
     * Non-default attributes then override them: maxLines "1" keeps a single line, any other value
     * must parse as an integer and sets that many lines with an end ellipsis, and a text colour or
     * size of 0 is treated as not set.
     */
    @Override
    public void setChildViewAttribute() {
        if (textView instanceof TextView) {
            //只读模式
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.back);

            textView.setSingleLine(true);
            textView.setTextColor(Color.WHITE);
            textView.setHint("扫一扫");
            textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));

            if (!attributeBean.isDefault()) {
                String maxlines = attributeBean.getMaxLines();
                if (!TextUtils.isEmpty(maxlines)) {
                    if (maxlines.equals("1")) {
                        textView.setSingleLine(true);
                    } else {
                        textView.setMaxLines(Integer.parseInt(maxlines));
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }

                int textColor = attributeBean.getTextColor();
                if (textColor != 0) {
                    textView.setTextColor(textColor);
                }

                float textSize = attributeBean.getTextSize();

                if (textSize != 0) {
                    textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
                }

                //重力属性
                String gravity = attributeBean.getGravity();
                if (!TextUtils.isEmpty(gravity)){
                    textView.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
                }

            }
        }
    }

}
