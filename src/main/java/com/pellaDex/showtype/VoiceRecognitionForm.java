/*
 * Shows a page where tapping one text view opens the iFly speech dialog for Mandarin (zh_cn), and
 * recognised text appears in a second view. parseVoice reads the JSON result with Gson into the
 * nested Voice classes and joins the first candidate word of each segment. A result taken from the
 * dialog is also stored in application.cacheValue under "keywords"; the page then navigates
 * through TargetManager and finishes the host activity. setParam sets up a separate
 * SpeechRecognizer that reports only to mRecognizerListener. onResume and onPause forward to
 * FlowerCollector.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VoiceRecognitionForm extends ParentForm {
    private View rootView;
    private TextView speechResultView,resultView;
    private TargetManager targetManager;
    /**
     * Set in setForm from the application context; the dialog path writes the recognised text into
     * its cacheValue.
     */
    MyApplication application;

    @Override
    protected void setForm() {
        application = (MyApplication) context.getApplicationContext();
        targetManager = new TargetManager();
        initViews();
        matrix.addView(rootView);
    }

    /**
     * 获取布局文件中的组件 并进行属性设置
     */
    private void initViews() {
        // tv2 is the view that starts recognition and tv3 shows the text.
        rootView=LayoutInflaterUtils.actView(context, R.layout.jalrolia_voicerecognition);
        speechResultView=(TextView)rootView.findViewById(R.id.tv2);
        resultView=(TextView) rootView.findViewById(R.id.tv3);

        speechResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用iFly语音识别Dialog
                initSpeech();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //移动数据分析，页面开始
        FlowerCollector.onResume(context);
    }
    @Override
    public void onPause() {
        super.onPause();
        //移动数据分析，页面结束
        FlowerCollector.onPause(context);
    }
    private InitListener initListener=new InitListener() {
        @Override
        public void onInit(int i) {
        }
    };
    /** 语音识别结果监听类 */
    public RecognizerListener mRecognizerListener = new RecognizerListener() {
        /** 执行结果监听方法 */
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Only a non-null final chunk is shown; earlier partial results are dropped.
            if (isLast && results != null) {
                //将结果转为字符串
                String resultString = results.getResultString();
                String voiceData = parseVoice(resultString);
                resultView.setText(voiceData);
            }
        }
        /** 关联错误码监听方法 */
        @Override
        public void onError(SpeechError arg0) {
            // Each recognition error is shown as a long toast with the library's plain
            // description.
            Toast.makeText(context, arg0.getPlainDescription(true), Toast.LENGTH_LONG).show();
        }
        /** 事件监听方法 */
        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {}

        @Override
        public void onBeginOfSpeech() {}

        @Override
        public void onEndOfSpeech() {}

        /** 音量变化监听方法 */
        @Override
        public void onVolumeChanged(int volume, byte[] msg) {
            // Every volume change raises its own long toast.
            Toast.makeText(context, "音量大小："+volume, Toast.LENGTH_LONG).show();
        }


    };
    public void setParam() {
        // No init listener is passed, so initialisation status is not observed.
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context, null);

        recognizer.setParameter("params", null);
        // 引擎类型
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("domain", "iat");
        // 设置语言
        recognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        recognizer.setParameter("accent", "mandarin");

        // 设置语音输入超时时间
        recognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点检测
        recognizer.setParameter("vad_eos", "2000");
        // 设置标点符号
        recognizer.setParameter("asr_ptt", "0");

        // Results go to mRecognizerListener, which only fills resultView and does no caching or
        // navigation.
        recognizer.startListening(mRecognizerListener);
    }

    public void initSpeech() {
        // No init listener is passed; the dialog carries its own listener for results.
        RecognizerDialog dialog=new RecognizerDialog(context, null);
        // 语音听写UI
        dialog.setParameter("language", "zh_cn");
        dialog.setParameter("accent", "mandarin");
        // 设置语音识别结果监听接口
        dialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Only callbacks with isLast false are handled, and the final callback is ignored.
                // The first handled result caches, navigates and finishes, so later callbacks have
                // no page to update.
                if (!isLast) {
                    String resultString = recognizerResult.getResultString();
                    String voiceData=parseVoice(resultString);
                    resultView.setText(voiceData);
                    application.cacheValue.put("keywords", voiceData);

                    HashMap<String, Object> myMap = new HashMap<String, Object>();
                    // Navigates with an empty map, then finishes the host activity, which requires
                    // context to be an Activity.
                    targetManager.judge(context, "goto:DimSelectPage,Cus_SelectForm", myMap, null);
                    ((Activity) context).finish();

                }
            }

            @Override
            public void onError(SpeechError e) {
            }

        });
        dialog.show();
    }

    /**
     * 解析语音识别返回的json数据
     * @param json
     * @return
     */
    public String parseVoice(String json) {

        // For example, {"ws":[{"cw":[{"w":"hello"}]},{"cw":[{"w":" world"}]}]} becomes "hello
        // world", taking only index 0 of each cw list.
        Gson gson=new Gson();
        Voice voice=gson.fromJson(json, Voice.class);
        StringBuffer sb=new StringBuffer();
       for (Voice.WSBean ws : voice.ws) {
           //取第一个识别结果
           sb.append(ws.cw.get(0).w);
        }
        return sb.toString();
    }
    /**
     * Field names ws, cw and w match the JSON keys, which lets Gson fill them by name.
     */
    public class Voice{
     public ArrayList<WSBean> ws;
    public class CWBean{
            public String w;
        }
    public class WSBean{
            public ArrayList<CWBean>   cw;
        }
    }
}
