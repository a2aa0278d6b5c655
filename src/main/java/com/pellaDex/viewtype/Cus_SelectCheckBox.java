/*
 * Builds a form widget that offers up to four rental-period checkboxes (6, 9, 12 and 18 months)
 * for one item and fills them from server records. createView reads the item Id from
 * MyApplication.fieldsValueForDisplayMap, stores a filter in the shared C.key.condition and starts
 * a "RentType" download. The DownloadDataIf callback turns each record into a RentTypeBean, then
 * shows and labels the box whose month matches and keeps an "Id;Price;Month" string for it. The
 * listeners set up by initCheckBoxListeners keep the boxes mutually exclusive and copy the chosen
 * string into both the application's rent ID and mSaveSubmitData.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.RentTypeBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cus_SelectCheckBox extends CopView {


    private CheckBox sixMonthBox, nineMonthBox, twelveMonthBox, eighteenMonthBox;
    /**
     * Each holds "Id;Price;Month" for its period and is set only when the download returns a
     * record with that month; until then it is null, as for any unassigned field.
     */
    private String sixMonthValue, nineMonthValue, twelveMonthValue, eighteenMonthValue;
    protected DownloadFromServerThird mDownloadFromServerThird;
    private List<RentTypeBean> rentTypes = new ArrayList<>();
    MyApplication application6;

    @Override
    public View createView(Context context, DefineFields dfBean, RelativeLayout parentView, Map<String, Object> map) {

        createLog(this);
        init(context, parentView, dfBean, map);
        createCopView();
        final String editable = (String) map.get("editable");
        application6 = (MyApplication) context.getApplicationContext();
        // The display-map key is formName followed by showType, so "order" and "2" give "order2".
        // The first record stored under that key supplies the Id that becomes the shopDetailID
        // filter below.
        String formId = map.get("formName").toString() + map.get("showType").toString();
        String mGoodId = MyApplication.fieldsValueForDisplayMap.get(formId).get(0).GetFieldValue("Id");

        View view = LayoutInflaterUtils.actView(context, R.layout.rentselect_view);

        sixMonthBox = (CheckBox) view.findViewById(R.id.cb_rent1);
        nineMonthBox = (CheckBox) view.findViewById(R.id.cb_rent2);
        twelveMonthBox = (CheckBox) view.findViewById(R.id.cb_rent3);
        eighteenMonthBox = (CheckBox) view.findViewById(R.id.cb_rent4);

        //加载checkboxlistener事件
        initCheckBoxListeners();

        // The callback runs when the download finishes. It ignores any tag other than "RentType"
        // and does nothing when the record list is null.
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> mSaveDatafieldsValueList, String tag) {
                if (tag.equals("RentType")) {
                    if (mSaveDatafieldsValueList != null) {
                        for (int i = 0; i < mSaveDatafieldsValueList.size(); i++) {
                            // Each record's Id, Price, Month and shopDetailID fields are copied
                            // into a bean before the beans are matched to boxes.
                            RentTypeBean rentTypeBean = new RentTypeBean();
                            String mPriceData = mSaveDatafieldsValueList.get(i).GetFieldValue("Price");
                            String mMonthData = mSaveDatafieldsValueList.get(i).GetFieldValue("Month");
                            String mShopID = mSaveDatafieldsValueList.get(i).GetFieldValue("shopDetailID");
                            rentTypeBean.setId(mSaveDatafieldsValueList.get(i).GetFieldValue("Id"));
                            rentTypeBean.setMonth(mMonthData);
                            rentTypeBean.setPrice(mPriceData);
                            rentTypeBean.setShopID(mShopID);
                            rentTypes.add(rentTypeBean);
                        }
                        if (rentTypes != null) {
                            for (int j = 0; j < rentTypes.size(); j++) {
                                // Months are matched as exact strings, so a Month other than "6",
                                // "9", "12" or "18" (for example "06") leaves every box untouched.
                                // A later record with the same month overwrites that box's label
                                // and value.
                                switch (rentTypes.get(j).getMonth()) {
                                    case "6":
                                        sixMonthBox.setVisibility(View.VISIBLE);
                                        // Worked example: Id "7", Price "1200" and Month "6" give
                                        // the value "7;1200;6" and the label "￥1200/6个月".
                                        sixMonthValue = rentTypes.get(j).getId() + ";" + rentTypes.get(j).getPrice() + ";" + rentTypes.get(j).getMonth();
                                        sixMonthBox.setText("￥" + rentTypes.get(j).getPrice() + "/" + rentTypes.get(j).getMonth() + "个月");
                                        // Only the six-month case sets the application's rent ID
                                        // as soon as its record arrives, before any box is
                                        // checked.
                                        application6.setRentID(sixMonthValue);
                                        break;
                                    case "9":
                                        nineMonthBox.setVisibility(View.VISIBLE);
                                        nineMonthValue = rentTypes.get(j).getId() + ";" + rentTypes.get(j).getPrice() + ";" + rentTypes.get(j).getMonth();
                                        nineMonthBox.setText("￥" + rentTypes.get(j).getPrice() + "/" + rentTypes.get(j).getMonth() + "个月");
                                        break;
                                    case "12":
                                        twelveMonthBox.setVisibility(View.VISIBLE);
                                        twelveMonthValue = rentTypes.get(j).getId() + ";" + rentTypes.get(j).getPrice() + ";" + rentTypes.get(j).getMonth();
                                        twelveMonthBox.setText("￥" + rentTypes.get(j).getPrice() + "/" + rentTypes.get(j).getMonth() + "个月");
                                        break;
                                    case "18":
                                        eighteenMonthBox.setVisibility(View.VISIBLE);
                                        eighteenMonthValue = rentTypes.get(j).getId() + ";" + rentTypes.get(j).getPrice() + ";" + rentTypes.get(j).getMonth();
                                        eighteenMonthBox.setText("￥" + rentTypes.get(j).getPrice() + "/" + rentTypes.get(j).getMonth() + "个月");
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        });
        // The filter is kept in the shared static C.key.condition as well as passed in. An Id of
        // "42" gives "shopDetailID =42".
        C.key.condition = "shopDetailID =" + mGoodId;
        // The callback above acts only when its tag equals "RentType", the string used here.
        mDownloadFromServerThird.downloadStart("RentType", C.key.condition, "RentType");

        if (TextUtils.equals(editable, "1")) {
        }
        // The inflated layout is added to copViewLL, which is the view this method returns.
        copViewLL.addView(view);
        setView(copViewLL, this);
        initSaveSubmitData(null, copViewLL, false, "", "", this);
        return copViewLL;
    }

    /**
     * Gives the four boxes radio-button behaviour. Checking one unchecks the other three first.
     * Any box that was checked fires its own listener with false, which clears the rent ID and
     * submit value to "". The checking listener then writes its own value, so the last write wins.
     * Calling setChecked(true) on the box that just became checked does not fire again, because
     * its state has not changed. Unchecking the current box by hand leaves both values empty.
     */
    private void initCheckBoxListeners() {
        //6个月选择
        sixMonthBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sixMonthBox.setChecked(true);
                    nineMonthBox.setChecked(false);
                    twelveMonthBox.setChecked(false);
                    eighteenMonthBox.setChecked(false);
                    application6.setRentID(sixMonthValue);
                    mSaveSubmitData.SetValue(sixMonthValue);
                } else {
                    application6.setRentID("");
                    mSaveSubmitData.SetValue("");
                }
            }
        });
        //9个月选择
        nineMonthBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sixMonthBox.setChecked(false);
                    nineMonthBox.setChecked(true);
                    twelveMonthBox.setChecked(false);
                    eighteenMonthBox.setChecked(false);
                    application6.setRentID(nineMonthValue);
                    mSaveSubmitData.SetValue(nineMonthValue);
                } else {
                    application6.setRentID("");
                    mSaveSubmitData.SetValue("");
                }
            }
        });
        //12个月选择
        twelveMonthBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sixMonthBox.setChecked(false);
                    nineMonthBox.setChecked(false);
                    twelveMonthBox.setChecked(true);
                    eighteenMonthBox.setChecked(false);
                    application6.setRentID(twelveMonthValue);
                    mSaveSubmitData.SetValue(twelveMonthValue);
                } else {
                    application6.setRentID("");
                    mSaveSubmitData.SetValue("");
                }
            }
        });
        //18个月选择
        eighteenMonthBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sixMonthBox.setChecked(false);
                    nineMonthBox.setChecked(false);
                    twelveMonthBox.setChecked(false);
                    eighteenMonthBox.setChecked(true);
                    application6.setRentID(eighteenMonthValue);
                    mSaveSubmitData.SetValue(eighteenMonthValue);
                } else {
                    application6.setRentID("");
                    mSaveSubmitData.SetValue("");
                }
            }
        });
    }
}
