/*
 * Registration form that inflates its own layout with an extra inviter phone field and uploads a
 * new User record built from the phone number, the confirmed password and the inviter phone.
 */
package com.pellaDex.showtype;

import android.widget.EditText;

import com.pellaDex.Const;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.util.Arrays;
import java.util.List;

/**
 * des：注册页面，带邀请人手机号
 */

public class Cus_OaAgreementLoginForm_hhcar extends OaAgreementLoginForm {


    private EditText inviterPhoneEdit;

    @Override
    protected void initView() {
        super.initView();
        // Looks the field up in rootView, which this class inflates in initRootView, so that
        // layout must contain edt_inviter_phone.
        inviterPhoneEdit = (EditText) rootView.findViewById(R.id.edt_inviter_phone);
    }

    @Override
    protected void initRootView() {
        rootView = LayoutInflaterUtils.actView(context,R.layout.cus_oalogin_view_hhcar);
    }

    @Override
    protected void registerLogin() {
        //将注册所需信息保存到默认用户表
        String[] k = {"UserName", "UserPassword", "Mobile", "NickName", "RealName", "inviterPhone"};
        // Keys and values pair by position, so both arrays must keep the same order and length;
        // the phone number fills both UserName and Mobile.
        String[] v = {edt_phone.getText().toString(), edt_pw2.getText().toString(),
                edt_phone.getText().toString(), "u123456", "u123456",inviterPhoneEdit.getText().toString()};
        List kList = Arrays.asList(k);
        List vList = Arrays.asList(v);
        uts.register("User",
                "Id", "", "newForm", kList, vList, "register", "正在注册，请稍候", Const.ONLY_ONE_TIME);
    }


}
