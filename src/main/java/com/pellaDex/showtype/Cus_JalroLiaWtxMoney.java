/*
 * Shows the user's withdrawable balance, lets them pick one of three withdrawal targets, and
 * submits a withdrawal record to the server. setForm builds the uploader and views, and initViews
 * wires the click handlers and starts two downloads: getRechargeData fills balance from the user
 * row, and getAccount fills the Alipay and bank-card account ids. The withdraw handler checks the
 * input against balance, the minimum for the chosen type and the stored account id, then uploads a
 * withdrawForm row tagged txyue or txother. uploadResponse reads that tag to deduct the amount
 * from balance and show the matching toast.
 */
package com.pellaDex.showtype;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.map.HashedMap;

/**
 * 微提现-余额提现
 */
public class Cus_JalroLiaWtxMoney extends ParentForm implements UploadDataIf {

    private View rootView;
    /**
     * Created with this form as its callback, so the result of every upload comes back to
     * uploadResponse along with the tag passed to uploadStart.
     */
    private UploadToServer uploader;
    private TargetManager targetManager;

    private TextView moneyText;//可提现金额
    private EditText amountInput;//提现金额输入框

    private TextView withdrawButton;//提现按钮

    private RelativeLayout balanceLayout;
    private ImageView balanceChoose;//选择余额提现
    private RelativeLayout aliLayout;
    private ImageView aliChoose;//选择支付宝提现
    private TextView aliAccountText;//支付宝账户信息
    private RelativeLayout cardLayout;
    private ImageView cardChoose;//选择银行卡提现
    private TextView cardAccountText;//银行账户信息

    /**
     * Stays 0 until the getRechargeData response arrives, so any positive amount entered before
     * then is refused as larger than the balance.
     */
    private double balance = 0;//当前账户的可提现余额
    /**
     * Read by the withdraw handler's switch to choose the minimum amount, the withdrawType value
     * sent and the upload tag. Only the three selection handlers change it, and each also swaps
     * the drawables so one indicator looks selected.
     */
    public int type = 1;//提现类型  1 余额  2 支付宝  3 银行卡
    /**
     * Filled by getAccount. While empty, an Alipay withdrawal stops at the toast asking the user
     * to set up an account; cardAccountId works the same way for bank cards.
     */
    private String aliAccountId = "";//储存支付宝账户的ID
    private String cardAccountId = "";//储存银行卡账户的ID
    /**
     * Reset on each withdraw press so that createdate carries the day of the press, formatted by
     * dateFormat as year-month-day.
     */
    Date currentDate = new Date();
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void setForm() {
        uploader = new UploadToServer(context, this);
        targetManager = new TargetManager();
        // initViews must run first because it creates rootView, which is then added to matrix.
        initViews();
        matrix.addView(rootView);
    }

    private void initViews() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_weitx_money);
        moneyText = (TextView) rootView.findViewById(R.id.tv_money);
        amountInput = (EditText) rootView.findViewById(R.id.edt_write);
        withdrawButton = (TextView) rootView.findViewById(R.id.txBtn);
        balanceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_yuer);
        aliLayout = (RelativeLayout) rootView.findViewById(R.id.rl_alitx);
        cardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cardpay);
        aliChoose = (ImageView) rootView.findViewById(R.id.iv_alitxchoose);
        cardChoose = (ImageView) rootView.findViewById(R.id.iv_cardchoose);
        balanceChoose = (ImageView) rootView.findViewById(R.id.iv_yuerchoose);
        aliAccountText = (TextView) rootView.findViewById(R.id.ali_account);
        cardAccountText = (TextView) rootView.findViewById(R.id.card_account);

        cardAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both account labels open a separate form through TargetManager.judge, passing
                // the current user id in transferParams; the goto string picks which form opens.
                Map combParams = new HashedMap();
                combParams.put("transferParams", "setBankCardAccount:W.userid=" + MyApp.getUserID());
                new TargetManager().judge(context, "goto:setBankCardAccount,freeForm", combParams, null);
            }
        });

        aliAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map combParams = new HashedMap();
                combParams.put("transferParams", "setALiPayAccount:W.userid=" + MyApp.getUserID());
                new TargetManager().judge(context, "goto:setALiPayAccount,freeForm", combParams, null);
            }
        });

        //选择余额
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check skips redrawing when the option is already chosen. The three handlers
                // differ only in which indicator gets the selected drawable and which type value
                // they store.
                if (type != 1) {
                    balanceChoose.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    aliChoose.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    cardChoose.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    type = 1;
                }
            }
        });

        //选择支付宝
        aliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 2) {
                    balanceChoose.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    aliChoose.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    cardChoose.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    type = 2;
                }
            }
        });

        //选择银行卡
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != 3) {
                    balanceChoose.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    aliChoose.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    cardChoose.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    type = 3;
                }
            }
        });

        //提现
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty text, then an unparsable number (same toast),
                // then an amount above balance, then the minimum for the type, then a stored
                // account id. An upload starts only when all of them pass.
                if(TextUtils.isEmpty(amountInput.getText().toString())){
                    Toast.makeText(context,"请输入提现金额",Toast.LENGTH_LONG).show();
                }else{
                    double amount;
                    try {
                        amount = Double.parseDouble(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context,"请输入提现金额",Toast.LENGTH_LONG).show();
                        return;
                    }
                    currentDate = new Date();
                    // Example: with balance 150, input "120" and type 2, this check and the 100
                    // minimum both pass, so once aliAccountId is set a row with cash "120" is
                    // uploaded. With input "8" and type 1, the 10 minimum dialog shows instead.
                    if(amount > balance){
                        Toast.makeText(context,"提现金额大于现有金额",Toast.LENGTH_LONG).show();
                    }else {
                        switch (type) {
                            case 1:
                                    // Parses the same text already held in amount, so this
                                    // condition equals amount < 10.
                                    if(Double.parseDouble(amountInput.getText().toString())<10){
                                        //提现金额不足10元，不可提现
                                        AlertDialog alertDialog3 = new AlertDialog.Builder(context)
                                                .setMessage("提现金额不足10元，不可提现")
                                                .setNegativeButton("我知道了", null)
                                                .create();
                                        alertDialog3.show();
                                    }else{
                                        // fieldCodes and fieldValues are parallel: the code at
                                        // each index is sent with the value at the same index, so
                                        // both arrays must keep the same order and length.
                                        // withdrawID is empty here because a balance withdrawal
                                        // names no external account.
                                        String[] fieldCodes = {"state", "withdrawType", "cash", "uId", "withdrawID","createdate","Oid"};
                                        String[] fieldValues = {"1", "1", amountInput.getText().toString(), MyApp.getUserID(), "",dateFormat.format(currentDate),getUUID()};
                                        List fieldCodeList = Arrays.asList(fieldCodes);
                                        List fieldValueList = Arrays.asList(fieldValues);
                                        // The tag "txyue" makes uploadResponse show the balance
                                        // success toast; the Alipay and card branches pass
                                        // "txother" instead.
                                        uploader.uploadStart("withdrawForm", "Id", "", "newForm", fieldCodeList, fieldValueList,"txyue", "...", Const.ONLY_ONE_TIME);
                                    }
                                break;
                            case 2://支付宝
                                if(amount < 100){
                                    //提现金额不足100元，不可提现
                                    AlertDialog alertDialog3 = new AlertDialog.Builder(context)
                                            .setMessage("提现金额不足100元，不可提现")
                                            .setNegativeButton("我知道了", null)
                                            .create();
                                    alertDialog3.show();
                                    // This break leaves the switch, so below the minimum neither
                                    // the account check nor the upload runs.
                                    break;
                                }
                                if(TextUtils.isEmpty(aliAccountId)){
                                    Toast.makeText(context,"请设置支付宝账户",Toast.LENGTH_LONG).show();
                                }else{
                                    String[] fieldCodes = {"state", "withdrawType", "cash", "uId", "withdrawID","createdate","Oid"};
                                    // Sends withdrawType "2" with the Alipay account id that
                                    // getAccount stored.
                                    String[] fieldValues = {"1", "2", amountInput.getText().toString(), MyApp.getUserID(), aliAccountId,dateFormat.format(currentDate),getUUID()};
                                    List fieldCodeList = Arrays.asList(fieldCodes);
                                    List fieldValueList = Arrays.asList(fieldValues);
                                    uploader.uploadStart("withdrawForm", "Id", "", "newForm", fieldCodeList, fieldValueList,"txother", "...", Const.ONLY_ONE_TIME);
                                }
                                break;
                            case 3://银行卡
                                if(amount < 100){
                                    //提现金额不足100元，不可提现
                                    AlertDialog alertDialog3 = new AlertDialog.Builder(context)
                                            .setMessage("提现金额不足100元，不可提现")
                                            .setNegativeButton("我知道了", null)
                                            .create();
                                    alertDialog3.show();
                                    break;
                                }
                                if(TextUtils.isEmpty(cardAccountId)){
                                    Toast.makeText(context,"请设置银行卡账户",Toast.LENGTH_LONG).show();
                                }else{
                                    String[] fieldCodes = {"state", "withdrawType", "cash", "uId", "withdrawID","createdate","Oid"};
                                    // Sends withdrawType "3" with the bank-card account id that
                                    // getAccount stored.
                                    String[] fieldValues = {"1", "3", amountInput.getText().toString(), MyApp.getUserID(), cardAccountId,dateFormat.format(currentDate),getUUID()};
                                    List fieldCodeList = Arrays.asList(fieldCodes);
                                    List fieldValueList = Arrays.asList(fieldValues);
                                    uploader.uploadStart("withdrawForm", "Id", "", "newForm", fieldCodeList, fieldValueList,"txother", "...", Const.ONLY_ONE_TIME);
                                }
                                break;
                        }
                    }
                }
            }
        });

        // Both downloads are started once, when the views are built; their callbacks fill balance,
        // the account ids and the labels later, asynchronously.
        getRechargeData();
        getAccount();
    }

    /**
     * 获取UUID
     **/
    public String getUUID() {
        // UUID.toString gives 36 characters in groups of 8-4-4-4-12, with dashes at indexes 8, 13,
        // 18 and 23. The substrings keep the five groups and skip those indexes, returning 32 hex
        // characters for the Oid field.
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        //去掉“-”符号
        return uuidStr.substring(0, 8) + uuidStr.substring(9, 13) + uuidStr.substring(14, 18) + uuidStr.substring(19, 23) + uuidStr.substring(24);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the accounts again on every resume lets an account set on the forms opened from
        // the account labels show up when the user comes back.
        getAccount();
    }

    //获取提现账户信息
    public void getAccount() {
        DownloadFromServerThird downLoader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsList, String formName) {
                // Rows whose AccountType is neither "1" nor "2" are ignored. If several rows share
                // a type, the last one sets both the id and the label.
                if (formName.equals("WithdrawAccount")) {
                    if (datafieldsList != null && datafieldsList.size() > 0) {
                        for(int i = 0; i < datafieldsList.size(); i++){
                            // Despite its name, aliAccount holds the Account field of every row,
                            // and it is shown on whichever label matches the row's type.
                            String aliAccount = datafieldsList.get(i).GetFieldValue("Account");
                            String accountId = datafieldsList.get(i).GetFieldValue("Id");
                            String accountType = datafieldsList.get(i).GetFieldValue("AccountType");//1支付宝 2银行卡
                            switch (accountType) {
                                case "1":
                                    aliAccountId = accountId;
                                    aliAccountText.setText(aliAccount);
                                    break;
                                case "2":
                                    cardAccountId = accountId;
                                    cardAccountText.setText(aliAccount);
                                    break;
                            }
                        }
                    }
                }
            }
        });
        downLoader.downloadStart("WithdrawAccount", "userid=" + MyApp.getUserID(), "WithdrawAccount");
    }

    //获取可提现余额
    public void getRechargeData() {
        DownloadFromServerThird downLoader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsList, String formName) {
                // Only the first User row is read; its Income value becomes both the displayed
                // text and balance.
                if (formName.equals("User")) {
                    if (datafieldsList != null && datafieldsList.size() > 0) {
                        String money = datafieldsList.get(0).GetFieldValue("Income");
                        if(!TextUtils.isEmpty(money)){
                            moneyText.setText(money);
                            balance = Double.parseDouble(money);
                        }else{
                            // An empty Income sets balance to zero but leaves moneyText showing
                            // its earlier text.
                            balance = 0;
                        }
                    }
                }
            }
        });
        downLoader.downloadStart("User", "Id=" + MyApp.getUserID(), "User");
    }


    @Override
    public void uploadResponse(String result, String tag) {
        // Any result not starting with "success" shows the failure toast and leaves balance
        // unchanged.
        if (result.startsWith("success")) {
            if("txyue".equals(tag)){
                // The amount deducted is read again from the input field when the response
                // arrives. The new balance is shown through string concatenation, so 150 minus 120
                // displays as "30.0".
                balance = balance - Double.parseDouble(amountInput.getText().toString());
                moneyText.setText(balance+"");
                Toast.makeText(context,"提现到余额成功",Toast.LENGTH_LONG).show();
            }
            if("txother".equals(tag)){
                balance = balance - Double.parseDouble(amountInput.getText().toString());
                moneyText.setText(balance+"");
                Toast.makeText(context,"已发起提现，请耐心等待",Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(context,"操作失败",Toast.LENGTH_LONG).show();
        }
    }
}
