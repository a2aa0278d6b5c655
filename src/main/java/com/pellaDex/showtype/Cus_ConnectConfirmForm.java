/*
 * Shows a pushed message with accept and refuse buttons and writes the answer back to the server.
 * createView inflates the layout, sets up the upload helper and the buttons, then parsePushParams
 * pulls a title and a target out of transferParams and displays the title. Pressing a button
 * uploads a single state field for this form with that target, and the upload callback closes the
 * shared dialog.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.DiaLogUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Cus_ConnectConfirmForm extends ParentForm implements UploadDataIf {

    private View rootView;

    private DiaLogUtils dialog;

    private UploadToServer uploadServer;

    private String pushTitle;
    private String pushTarget;

    private TextView pushView;
    private Button acceptButton,refuseButton;

    @Override
    public View createView(Context context, Map<String, Object> parentFormMaps, LinearLayout matrix) {
        init(context, parentFormMaps);// context,父窗体
        rootView = LayoutInflaterUtils.actView(context, R.layout.cus_form_connect_confirm);


        initHelpers();

        initViews();

        parsePushParams();

        matrix.addView(rootView);

        return matrix;

    }

    @Override
    protected void setForm() {}

    private void initHelpers(){
        dialog = DiaLogUtils.getInstance();
        uploadServer = new UploadToServer(context,this);
    }


    private void initViews(){

        pushView = (TextView)rootView.findViewById(R.id.pushTV);
        acceptButton = (Button)rootView.findViewById(R.id.acceptBTN);
        refuseButton = (Button)rootView.findViewById(R.id.refuseBTN);

        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);

    }

    private void parsePushParams(){

        String[] pushValue = transferParams.split("\u2551");

        String pushTitleValue = pushValue[0];
        String[] pushTitleParams = pushTitleValue.split("\u2550");
        pushTitle = pushTitleParams[1];

        String pushTargetValue = pushValue[1];
        String[] pushTargetParams = pushTargetValue.split("\u2550");
        pushTarget = pushTargetParams[1];

        pushView.setText(pushTitle);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.acceptBTN:
                submitResult(true);
                break;
            case R.id.refuseBTN:
                submitResult(false);
                break;
        }
    }

    private void submitResult(boolean isAccept){
        // Accept sends state 1 and refuse sends state 3 as the only field, passed with this form's
        // name and pushTarget.
        String state = isAccept ? "1" : "3";

        String[] keys = {"state"};
        String[] values = {state};

        List<String> keysList = Arrays.asList(keys);
        List<String> valuesList = Arrays.asList(values);

        uploadServer.uploadStart(formName,pushTarget,keysList,valuesList);

    }


    @Override
    public void uploadResponse(String response, String formName) {
        // Any upload result, success or not, just closes the DiaLogUtils dialog.
        dialog.dismissDialog();
    }
}
