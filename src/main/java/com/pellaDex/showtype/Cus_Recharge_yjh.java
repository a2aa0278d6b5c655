/*
 * Builds a recharge screen where the user types an amount, picks the reward or points option, and
 * submits. Rates are downloaded once during setup and stored in rateList. The text watcher reads
 * entries 1 and 2 of that list to preview what each option is worth, and shows (0) until three
 * rates have arrived or while the input is not a number. Submitting posts uid, amount and type
 * through the uploader, then passes the amount to the Ant_pay page through TargetManager.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_Recharge_yjh extends ParentForm implements UploadDataIf{

    private View rootView;
    private ImageView backImage;
    private RadioButton rewardRadio;
    private RadioButton pointsRadio;
    private Button referButton;
    private TextView rateText;
    private EditText amountInput;
    /**
     * Filled by bindRates in the order the server returns rows. Only indexes 1 and 2 are read, and
     * nothing is shown from it until it holds at least three entries.
     */
    private List<RateItem> rateList = new ArrayList<>();
    private UploadToServer uploader;
    private TargetManager targetManager;
    /**
     * "1" when the reward radio is checked and "2" for points; set on each submit. It keeps its
     * previous value when neither radio is checked.
     */
    private String payType;
    MyApplication app;
    protected DownloadFromServerThird mDownloadFromServerThird;

    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        app = (MyApplication) context.getApplicationContext();
        uploader = new UploadToServer(context, this);

        rootView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_recharge_yjh);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        backImage = (ImageView) rootView.findViewById(R.id.ivBack);
        amountInput = (EditText) rootView.findViewById(R.id.etRecharge);
        rateText = (TextView) rootView.findViewById(R.id.tvSay);
        referButton = (Button) rootView.findViewById(R.id.butRefer);
        rewardRadio = (RadioButton) rootView.findViewById(R.id.rb1);
        pointsRadio = (RadioButton) rootView.findViewById(R.id.rb2);
        // The rate download starts before the listeners are attached and its reply comes back
        // through a callback, so the watcher can run before any rates exist and then shows zeros.
        loadRates();
        initListeners();
        matrix.addView(rootView);
    }
    private void initListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
            }
        });
        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount only shows a toast and sends nothing. Any non-empty text,
                // numeric or not, is both uploaded and passed to the payment page.
                if(!amountInput.getText().toString().isEmpty()){
                    // The upload is started before the navigation below; the uploader's listener
                    // is this form, whose uploadResponse ignores the reply.
                    submitRecharge();
                    Map map = new HashedMap();
                    // The raw amount text is put into the globalVariable string handed to Ant_pay,
                    // with pay_type fixed to recharge.
                    map.put("transferParams","globalVariable:payfee="+amountInput.getText().toString()+",pay_type=recharge,pay_name=向商家付款[^]Ant_pay:");
                    new TargetManager().judge(context,"goto:Ant_pay,freeForm[^]finish:",map,null);
                }else{
                    ToastUtils.shortShow(context,"请输入支付金额");
                }
            }

            private void submitRecharge() {
                // If both radios report checked, the points check runs second and its value wins.
                if (rewardRadio.isChecked()){
                    payType = "1";
                }
                if (pointsRadio.isChecked()){
                    payType = "2";
                }
                // Keys and values are matched by position, so the two arrays must keep the same
                // order and length.
                String[] s = new String[]{"uid", "wallet","type"};
                String[] s1 = new String[]{app.getUserID(), amountInput.getText().toString(), payType};
                List listKeys = Arrays.asList(s);
                List listValues = Arrays.asList(s1);
                uploader.uploadStart("Ant_RechargeSub","Id","","newForm",listKeys, listValues,"Ant_RechargeSub","...",Const.LAST_TIME);
            }
        });
        amountInput.addTextChangedListener(new AmountWatcher());
    }
    class AmountWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The pattern accepts forms such as "12", "1.5", ".5" and "3.", and rejects "" and
            // "1.2.3". With fewer than three rates the labels also fall back to (0).
            if (!amountInput.getText().toString().matches("\\d*\\.?\\d+|\\d+\\.") || rateList.size() < 3){
                rewardRadio.setText("奖励金" + "(0)");
                pointsRadio.setText("积分" + "(0)");
            }else{
                String s1 = amountInput.getText().toString() ;
                // Example: amount 100, with "0.02" at index 1 and "0.05" at index 2, gives
                // 积分(2.00) and 奖励金(5.00). The same amount text is parsed once for each label.
                double d = Double.parseDouble(s1) ;
                double m1 = Double.parseDouble(rateList.get(1).getWithdrawRate().toString()) ;
                String s = amountInput.getText().toString() ;
                double d1 = Double.parseDouble(s) ;
                double m = Double.parseDouble(rateList.get(2).getWithdrawRate().toString()) ;
                rewardRadio.setText("奖励金" + "("+new DecimalFormat("0.00").format(m*d1)+")");
                pointsRadio.setText("积分" + "("+new DecimalFormat("0.00").format(m1*d)+")");
            }
        }
    }

    private void loadRates() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> saveDatafieldsValues, String tag) {
                if(tag.equals("Ant_interestRate")&&saveDatafieldsValues.size() > 0) {
                    bindRates(saveDatafieldsValues);
                }

            }
        });
        mDownloadFromServerThird.downloadStart("Ant_interestRate", "", "Ant_interestRate");
    }

    /**
     * Appends every downloaded row without clearing the list. A second response would add rows
     * after the first, and indexes 1 and 2 would still point at the first response.
     */
    private void bindRates(List<SaveDatafieldsValue> saveDatafieldsValues) {
        for (SaveDatafieldsValue value :saveDatafieldsValues){
            RateItem rateItem = new RateItem();
            rateItem.setWithdrawRate(value.GetFieldValue("withdrawRate"));
            rateItem.setAntCountRate(value.GetFieldValue("antCountRate"));
            rateList.add(rateItem);
        }

        // Fewer than three rows leave the rate text unchanged. The antCountRate values are stored
        // but never read in this class.
        if (rateList.size() < 3) return;
        rateText.setText("积分比例：" + rateList.get(1).getWithdrawRate() + "      奖励比例：" + rateList.get(2).getWithdrawRate());
        Log.e("mbean", "mbean1: " + rateList.get(1).getWithdrawRate() + "/mbean2: " + rateList.get(2).getWithdrawRate());
    }

    @Override
    public void uploadResponse(String s, String s1) {

    }
    //费率
    class RateItem{
        /**
         * Kept as the raw server string and parsed to double only when the watcher computes a
         * preview.
         */
        String withdrawRate;
        String antCountRate;

        public String getWithdrawRate() {
            return withdrawRate;
        }

        public void setWithdrawRate(String withdrawRate) {
            this.withdrawRate = withdrawRate;
        }

        public void setAntCountRate(String antCountRate) {
            this.antCountRate = antCountRate;
        }
    }
}
