/*
 * Quantity picker popup: the minus and plus buttons step the number shown in amountText between 1
 * and 99, and finish caches that number and opens the nice-food order confirmation. The current
 * value is read back from the text on every click, so the displayed text is the only real state.
 */
package com.rennonia.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.pellaDex.adapter.CouponAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.UploadDataIf;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.HashMap;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择数量的popupwindow，完成后转到确认订单界面Cus_SrhNiceFoodOrderForm
 *
 */
public class selectNumPopupWindos_srh extends BasePopupWindow implements View.OnClickListener, CouponAdapter.CheckInterface,UploadDataIf{

    private  Context context;
    private Button decreaseButton;
    private Button increaseButton;
    private TextView finishText;
    private TextView amountText;
    /**
     * Overwritten from the text on each step and read only to set the text again.
     */
    private int count = 0;
    private MyApplication app;
    private TargetManager targetManager;
    
    public selectNumPopupWindos_srh(Activity context) {
        super(context);
        this.context=context;
        app = (MyApplication) context.getApplicationContext();
        targetManager = new TargetManager();
        decreaseButton = (Button) findViewById(R.id.btnDecrease);//减号
        amountText = (TextView) findViewById(R.id.etAmount);//数值
        increaseButton = (Button) findViewById(R.id.btnIncrease);//加号
        finishText = (TextView) findViewById(R.id.finish);//完成按钮
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        finishText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDecrease:
            	// The displayed text must parse as an integer; a value of "1" blocks decrement,
            	// otherwise e.g. "5" becomes "4".
            	if(!amountText.getText().toString().equals("1")){
            		count = 0;
            		count = Integer.parseInt(amountText.getText().toString())-1;
            		amountText.setText(String.valueOf(count));
            	}
                break;
            case R.id.btnIncrease:
            
            	// Likewise a value of "99" blocks increment, so the quantity stays within 1 to 99.
            	if(!amountText.getText().toString().equals("99")){
            		count = 0;
            		count = Integer.parseInt(amountText.getText().toString())+1;
            		amountText.setText(String.valueOf(count));
            	}
                break;
            case R.id.finish:

            		// The chosen quantity reaches the next screen only through the shared cache
            		// under "num"; the extras map passed to judge is empty.
            		app.cacheValue.put("num", amountText.getText().toString());
            		dismiss();//关闭popupwindow
            		//转界面
            		//传值
                		HashMap<String, Object> mExtras = new HashMap<String, Object>();
                		// Navigation goes through TargetManager with a target string naming the
                		// sureOrder0 action and Cus_SrhNiceFoodOrderForm.
                		targetManager.judge(context, "goto:sureOrder0,Cus_SrhNiceFoodOrderForm", mExtras, null);
                break;
            default:
            	break;
        }
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.cus_selectnumpopupwindow_srh);
    }

    @Override
    public View initAnimaView() {
        return null;
    }


    @Override
    public void clickCoupon(int position, String couponId) {

    }
	@Override
	public void uploadResponse(String responseData, String type) {

	}
}
