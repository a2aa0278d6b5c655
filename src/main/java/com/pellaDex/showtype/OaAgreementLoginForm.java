/*
 * Extends the account/phone login form with an agreement checkbox. Phone-code registration goes
 * ahead only when the box is checked, and the agreement's label text and link come from the form's
 * transfer parameters. The parent's setForm builds the view through the overridden initView, so
 * the checkbox and label exist before parseAgreementParams fills them.
 */
package com.pellaDex.showtype;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.Map;

public class OaAgreementLoginForm extends OaLoginForm implements OnClickListener {

	protected TextView tvAgreementName ;
	protected CheckBox cbAgreement;
	
	private String agreementParams;
	private String agreementUrl;
	@Override
	protected void setForm() {
		super.setForm();
		agreementParams = (String) AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams).get("OTHER//");
		parseAgreementParams(agreementParams);
	}
	@Override
	protected void initView() {
		super.initView();
		((RelativeLayout)rootView.findViewById(R.id.rl_wblogin)).setVisibility(View.GONE);
		((LinearLayout)rootView.findViewById(R.id.ll_agreement)).setVisibility(View.VISIBLE);
		cbAgreement  = (CheckBox) rootView.findViewById(R.id.cb_agreement);
		tvAgreementName = (TextView) rootView.findViewById(R.id.tv_agreement_name);
	}
	@Override
	protected void verifyRegister() {
		if(cbAgreement.isChecked()){
			super.verifyRegister();
		}else{
			ToastUtils.shortShow(context, "请确认您已阅读"+tvAgreementName.getText());
		}
	}
	/**
	 * Entries are comma-separated and keys match case-insensitively. For
	 * "agreementName=Terms,agreementUrl-->u" the label reads "Terms" and becomes clickable;
	 * without a URL entry it gets no listener. Each value needs text after its separator,
	 * otherwise index 1 of the split is out of range.
	 */
	private void parseAgreementParams(String agreementParams){
		String[] params;
		if(!TextUtils.isEmpty(agreementParams)){
			params = agreementParams.split(",");
			for(String param: params){
				if(param.toLowerCase().contains("agreementname=")){
					String agreementName = param.split("=")[1];
					tvAgreementName.setText(agreementName);
				}
				if(param.toLowerCase().contains("agreementurl-->")){
					agreementUrl = param.split("-->")[1];
					tvAgreementName.setOnClickListener(this);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Opens the stored URL in a web form registered under the name registerAgreement.
		case R.id.tv_agreement_name:
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("transferParams","registerAgreement:$webUrl-->"+agreementUrl);
			new TargetManager().judge(context, "goto:registerAgreement,webForm",params, null);
			break;
		}
	}
}
