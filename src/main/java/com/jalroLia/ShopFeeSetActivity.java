/*
 * Edits three optional shop fees (minimum, distribution and extend), each with a toggle image that
 * shows or hides its input row. Incoming extras with the same keys turn a toggle on and fill its
 * input when the value is non-empty and not "0". Save returns all three values as strings with
 * RESULT_OK; the back button finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.jalroLia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.yd.R;

public class ShopFeeSetActivity extends Activity {
    private ImageView backButton;
    private TextView saveView;
    private ImageView minimumFeeSwitch;
    private ImageView distributionFeeSwitch;
    private ImageView extendFeeSwitch;
    private RelativeLayout minimumFeeLayout;
    private RelativeLayout distributionFeeLayout;
    private RelativeLayout extendFeeLayout;
    private EditText minimumFeeInput;
    private EditText distributionFeeInput;
    private EditText extendFeeInput;
    /**
     * Each flag starts false and becomes true through the incoming extras or a tap; save reads the
     * input only when its flag is true.
     */
    private boolean minimumFeeEnabled = false;
    private boolean distributionFeeEnabled = false;
    private boolean extendFeeEnabled = false;
    /**
     * These defaults are what save returns for any fee whose toggle is off, so a disabled fee
     * always comes back as "0".
     */
    private String minimumFee = "0";
    private String distributionFee = "0";
    private String extendFee = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalrolia_shopfee_set);
        backButton = (ImageView) findViewById(R.id.backImg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveView = (TextView) findViewById(R.id.tv_save);
        minimumFeeLayout = (RelativeLayout) findViewById(R.id.rl_setFeeView1);
        distributionFeeLayout = (RelativeLayout) findViewById(R.id.rl_setFeeView2);
        extendFeeLayout  = (RelativeLayout) findViewById(R.id.rl_setFeeView3);
        minimumFeeInput = (EditText) findViewById(R.id.edt_minfee);
        distributionFeeInput = (EditText) findViewById(R.id.edt_trfee);
        extendFeeInput = (EditText) findViewById(R.id.edt_extfee);
        minimumFeeSwitch = (ImageView) findViewById(R.id.switchBtn1);
        minimumFeeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching off hides the row but keeps its text; the value is then ignored on
                // save. For example, a preloaded "5" switched off returns "0".
                if (minimumFeeEnabled){
                    minimumFeeEnabled = false;
                    minimumFeeSwitch.setBackgroundResource(R.drawable.check_box_2_unchecked);
                    minimumFeeLayout.setVisibility(View.GONE);
                }else{
                    minimumFeeEnabled = true;
                    minimumFeeSwitch.setBackgroundResource(R.drawable.check_box_2_checked);
                    minimumFeeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        distributionFeeSwitch = (ImageView) findViewById(R.id.switchBtn2);
        distributionFeeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (distributionFeeEnabled){
                    distributionFeeEnabled = false;
                    distributionFeeSwitch.setBackgroundResource(R.drawable.check_box_2_unchecked);
                    distributionFeeLayout.setVisibility(View.GONE);
                }else{
                    distributionFeeEnabled = true;
                    distributionFeeSwitch.setBackgroundResource(R.drawable.check_box_2_checked);
                    distributionFeeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        extendFeeSwitch = (ImageView) findViewById(R.id.switchBtn3);
        extendFeeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (extendFeeEnabled){
                    extendFeeEnabled = false;
                    extendFeeSwitch.setBackgroundResource(R.drawable.check_box_2_unchecked);
                    extendFeeLayout.setVisibility(View.GONE);
                }else{
                    extendFeeEnabled = true;
                    extendFeeSwitch.setBackgroundResource(R.drawable.check_box_2_checked);
                    extendFeeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //情况01 当起送费功能打开时
                if (minimumFeeEnabled){
                    // An empty input becomes "0"; any other text is returned exactly as typed,
                    // e.g. "12.5", with no check that it is a number.
                    minimumFee = TextUtils.isEmpty(minimumFeeInput.getText().toString())?"0":minimumFeeInput.getText().toString();
                }
                //情况02 当配送费功能打开时
                if (distributionFeeEnabled){
                    // Same rule as the minimum fee: empty input becomes "0", other text is kept
                    // unchanged.
                    distributionFee = TextUtils.isEmpty(distributionFeeInput.getText().toString())?"0":distributionFeeInput.getText().toString();
                }
                //情况03 当扩费功能打开时
                if (extendFeeEnabled){
                    extendFee = TextUtils.isEmpty(extendFeeInput.getText().toString())?"0":extendFeeInput.getText().toString();
                }
                // All three keys are always put into the result, so the caller can read each of
                // them without a presence check.
                setResult(RESULT_OK, new Intent().putExtra("minimumFee",minimumFee)
                        .putExtra("distributionFee",distributionFee)
                        .putExtra("extendFee",extendFee));
                finish();
            }
        });
        // Runs after the listeners are set, so the preloaded state matches what a tap would
        // produce. For example, an extra of "8" turns the toggle on and fills "8"; a missing extra
        // or "0" leaves it off.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("minimumFee")) && !getIntent().getStringExtra("minimumFee").equals("0")){
            minimumFeeEnabled = true;
            minimumFeeSwitch.setBackgroundResource(R.drawable.check_box_2_checked);
            minimumFeeLayout.setVisibility(View.VISIBLE);
            minimumFeeInput.setText(getIntent().getStringExtra("minimumFee"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("distributionFee")) && !getIntent().getStringExtra("distributionFee").equals("0")){
            distributionFeeEnabled = true;
            distributionFeeSwitch.setBackgroundResource(R.drawable.check_box_2_checked);
            distributionFeeLayout.setVisibility(View.VISIBLE);
            distributionFeeInput.setText(getIntent().getStringExtra("distributionFee"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extendFee"))&& !getIntent().getStringExtra("extendFee").equals("0")){
            extendFeeEnabled = true;
            extendFeeSwitch.setBackgroundResource(R.drawable.check_box_2_checked);
            extendFeeLayout.setVisibility(View.VISIBLE);
            extendFeeInput.setText(getIntent().getStringExtra("extendFee"));
        }
    }
}
