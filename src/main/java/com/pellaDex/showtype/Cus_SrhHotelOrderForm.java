/*
 * Builds a hotel room booking form. It inflates the layout, reads the room id and fee from the
 * shared MyApplication.cacheValue map, and downloads the room record to fill the header views.
 * Check-in and check-out dates start at today and can be changed through date-only pickers. A
 * chosen coupon is applied in modifySelectedCoupon, which rewrites the shown fee and the cached
 * "payfee". On submit, checkData validates the inputs, the fields are uploaded as a "buying"
 * record, and a successful uploadResponse moves on to the payment screen.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.UseCouponPopupWindow;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Cus_SrhHotelOrderForm
 * @description 订单填写form
 */

public class Cus_SrhHotelOrderForm extends ParentForm implements UseCouponPopupWindow.RefreshIF,UploadDataIf {



    /**
     * Created in setForm after initView. It is used only from click handling and uploadResponse,
     * so it exists before any user action needs it.
     */
    private TargetManager targetManager;

    private ImageView roomIcon;
    private EditText nameEdit,personCountEdit,phoneEdit;
    protected TextView ruzhu_title8,edit_ruzhu8;
    protected TextView edit_ruzhu7, roomname_tv, roomtype_ti , sku_tv, price_tv, sku_tv1, reback_tx;
    /**
     * Static, so one map is shared by every instance of this form. initView creates it on first
     * use and empties it each time a form is built.
     */
    public static HashMap<String, SaveDatafieldsValue> enough_money;
    private Button submitBtn;

    /**
     * Created with this form as its UploadDataIf, so upload results arrive in uploadResponse.
     */
    protected UploadToServer uts;
    protected List<SaveDatafieldsValue> list;

    private BitmapShowUtils bitmapUtils;
    private TextView feeTv;
    private String roomId;
    /**
     * Stays null until modifySelectedCoupon runs; it is sent as "coupon_id" at submit either way.
     */
    private String couponId;
    /**
     * Undiscounted fee, read once from the cache in initView. Every coupon calculation starts from
     * it, so choosing a second coupon replaces the first instead of stacking on it.
     */
    private String baseFee;
    private View contentView;
    protected TimePickerView pvTime;

    /**
     * 自定义
     */
    @Override
    protected void setForm() {

        // bitmapUtils must exist before initView, because initView starts the room download and
        // analysisData draws the room image with it.
        bitmapUtils = new BitmapShowUtils(context);
        initView();
        targetManager = new TargetManager();
        matrix.addView(contentView);

    }

    /**
     * 初始化UI
     */
    protected void initView() {
        contentView = LayoutInflaterUtils.actView(context, R.layout.cus_srhhotelorderform);
        nameEdit = (EditText) contentView.findViewById(R.id.edit_ruzhu2);
        personCountEdit = (EditText) contentView.findViewById(R.id.edit_ruzhu3);
        edit_ruzhu8= (TextView) contentView.findViewById(R.id.edit_ruzhu8);
        phoneEdit = (EditText) contentView.findViewById(R.id.edit_ruzhu5);
        feeTv = (TextView) contentView.findViewById(R.id.fee) ;
        edit_ruzhu7 = (TextView) contentView.findViewById(R.id.edit_ruzhu7);
        ruzhu_title8=(TextView) contentView.findViewById(R.id.ruzhu_title8) ;
        roomIcon = (ImageView) contentView.findViewById(R.id.room_icon);
        roomname_tv = (TextView) contentView.findViewById(R.id.roomname_tv);
        roomtype_ti = (TextView) contentView.findViewById(R.id.roomtype_ti);
        sku_tv = (TextView) contentView.findViewById(R.id.sku_tv);
        price_tv = (TextView) contentView.findViewById(R.id.price_tv);
        sku_tv1 = (TextView) contentView.findViewById(R.id.sku_tv1);
        reback_tx = (TextView) contentView.findViewById(R.id.reback_tx);
        submitBtn = (Button) contentView.findViewById(R.id.submit);
        uts = new UploadToServer(context, Cus_SrhHotelOrderForm.this);
        // The fee shown is the "payfee" cache entry at the moment the form opens;
        // modifySelectedCoupon later overwrites that same entry.
        baseFee = MyApplication.cacheValue.get("payfee");
        feeTv.setText("¥ "+ baseFee);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates start at today, so an untouched form passes checkTime as a same-day stay.
        ruzhu_title8.setText(date.format(new Date(System.currentTimeMillis())));
        edit_ruzhu8.setText(date.format(new Date(System.currentTimeMillis())));
        roomId= MyApplication.cacheValue.get("roomid");
        // Starts the asynchronous room query; the header views stay empty until analysisData
        // receives the reply.
        getOnline(roomId);
        if(enough_money==null){

            enough_money=new HashMap<String, SaveDatafieldsValue>();
        }
        enough_money.clear();
        submitBtn.setOnClickListener(this);
        edit_ruzhu7.setOnClickListener(this);
        roomtype_ti.setOnClickListener(this);
        // Opens a year-month-day picker (only the first three setType flags are true). It starts
        // at today rather than at the label's current text and writes the picked day back as
        // yyyy-MM-dd.
        ruzhu_title8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
            private void showTimePicker() {

                //时间选择器
                pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String lnvoiceCycle = formatter.format(date);
                        ruzhu_title8.setText(lnvoiceCycle);
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setContentSize(16)//滚轮文字大小
                        .setTitleSize(18)
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });
        // Same picker setup, writing to the check-out label instead. Both listeners share the
        // pvTime field, so it holds whichever picker was opened last.
        edit_ruzhu8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
            private void showTimePicker() {

                //时间选择器
                pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String lnvoiceCycle = formatter.format(date);
                        edit_ruzhu8.setText(lnvoiceCycle);
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setContentSize(16)//滚轮文字大小
                        .setTitleSize(18)
                        .build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });
    }


    /**
     * Handles clicks on the form's views.
     *
     * @param v The clicked view.
     */
    @Override
    public void onClick(View v)  {
        switch (v.getId()) {
            // Opens the room detail dialog through TargetManager, passing the current room id as
            // the transfer parameter.
            case R.id.roomtype_ti:
                Map<String,Object> setValues = new HashMap<String,Object>();
                setValues.put("transferParams", "room_detail:id="+roomId);
                targetManager.judge(context,"showDialog:room_detail,freeForm",setValues,null);
                break;
            case R.id.edit_ruzhu7:
                // Passes popup type "1" for this hotel form. The popup is loaded with the shop id
                // and the undiscounted baseFee.
                UseCouponPopupWindow useCouponPopupWindow = new UseCouponPopupWindow(((Activity)context), (UseCouponPopupWindow.RefreshIF) this, Cus_SrhHotelOrderForm.this,"1");
                useCouponPopupWindow.getOnline(MyApplication.cacheValue.get("shopid"),baseFee);
                useCouponPopupWindow.showPopupWindow();

                break;
            case R.id.submit:
                String nameStr = nameEdit.getText().toString();
                String personCountStr = personCountEdit.getText().toString();
                String phoneStr = phoneEdit.getText().toString();
                String comeDate = ruzhu_title8.getText().toString();
                String outDate = edit_ruzhu8.getText().toString();

                // The field texts are read first but used only when checkData passes; checkData
                // reports the first failing rule as a toast.
                if(checkData()) {
                    String hostelId = MyApplication.cacheValue.get("shopid");
                    // deposit comes from the cache rather than baseFee. After a coupon it is
                    // therefore the discounted amount written by modifySelectedCoupon.
                    String deposit = MyApplication.cacheValue.get("payfee");
                    roomId = MyApplication.cacheValue.get("roomid");
                    // Keys and values are paired by position, so a new key needs its value at the
                    // same index. "type" is always "2" here.
                    String[] keywords = {"name", "tel", "person", "data", "endTime", "hotel_Id", "deposit", "roomId", "type","coupon_id"};
                    String[] values = {nameStr, phoneStr, personCountStr, comeDate, outDate, hostelId, deposit, roomId, "2",couponId};

                    List<String> keywordsList = Arrays.asList(keywords);
                    List<String> valuesList = Arrays.asList(values);
                    // Uploads once under "buying"; the reply arrives in uploadResponse.
                    uts.uploadStart("buying", "Id", "", "newForm", keywordsList, valuesList,
                            "", "数据提交中", Const.ONLY_ONE_TIME);

                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据roomID从后台获取数据
     *
     * @param id
     */
    public void getOnline(String id) {
        this.roomId = id;

        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
                // Only replies tagged "selectedRoom", the tag passed to downloadStart below, are
                // handled.
                if (tag.equals("selectedRoom")) {
                    analysisData(list);
                }

            }

        });
        mDownloadFromServerThird.downloadStart( "selectedRoom","id="+id,"selectedRoom");

    }

    /**
     * 从后台获取数据的成员方法
     */
    protected void analysisData(List<SaveDatafieldsValue> list) {
        // Only the first record is used. A null or empty list leaves the views unchanged.
        if (list != null && list.size() > 0) {
             String Id = list.get(0).GetFieldValue("Id");
            String roomName = list.get(0).GetFieldValue("roomName");
            String hotel_id = list.get(0).GetFieldValue("hotel_id");
            String Logo = list.get(0).GetFieldValue("Logo");
            String describeText = list.get(0).GetFieldValue("describeText");
            String price = list.get(0).GetFieldValue("price");
            String describe_detail = list.get(0).GetFieldValue("describe_detail");
            String refundRule = list.get(0).GetFieldValue("refundRule");
            bitmapUtils.showImageLoaderBitmap(Logo, roomIcon);
            roomname_tv.setText(roomName);
            sku_tv.setText(describeText);
            price_tv.setText("¥" + price);
            sku_tv1.setText(describe_detail);
            reback_tx.setText(refundRule);
        }

    }
    /**
     * Checks run in a fixed order and stop at the first failure. It returns true only when every
     * check passes.
     */
    public boolean checkData() {
        boolean isTrue=false;
        if (nameEdit.getText().toString().isEmpty()){
            Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (phoneEdit.getText().toString().isEmpty()){
            Toast.makeText(context, "电话不能为空", Toast.LENGTH_SHORT).show();
        } else if(!isMobileNO(phoneEdit.getText().toString())){
            Toast.makeText(context, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
        } else if (personCountEdit.getText().toString().isEmpty()){
            Toast.makeText(context, "人数不能为空", Toast.LENGTH_SHORT).show();
        } else if (personCountEdit.getText().toString().equals("0")){
            Toast.makeText(context, "人数不能为0", Toast.LENGTH_SHORT).show();
        }  else if (!checkTime(ruzhu_title8.getText().toString(), edit_ruzhu8.getText().toString())) {
            Toast.makeText(context, "入住时间不正确", Toast.LENGTH_SHORT).show();
        }  else {
            isTrue = true;
        }
        return isTrue;
    }
    /**
     * 判断入住时间(入住时间必须大于等于当前日期,退房时间需大于等于入住时间)
     * @param comeDate 入住时间
     * @param outDate 离店时间
     * @return
     */
    public boolean checkTime(String comeDate,String outDate){
        boolean isTrue=false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String curDate=sdf.format(d);//当前系统日期
        // Removing the dashes turns a yyyy-MM-dd string into an eight-digit number whose numeric
        // order matches calendar order, so plain comparisons work. Text that is not all digits
        // after that makes Long.valueOf throw NumberFormatException.
        Long comeTemp=Long.valueOf(comeDate.replaceAll("-", ""));
        Long curHour=Long.valueOf(curDate.replaceAll("-", ""));

        //入住时间大于等于当前日期
        if(comeTemp>=curHour){
            Long outTemp=Long.valueOf(outDate.replaceAll("-", ""));
            //离店时间大于等于入住时间
            if(outTemp>=comeTemp){
                isTrue=true;
            }
        }
        return isTrue;

    }
    /* 判断是否为正确的手机号
        *
        * @param mobiles
        * @return
        */

    public static boolean isMobileNO(String mobiles) {
        // matches() requires the whole string to fit. The number must be exactly 11 digits, start
        // with 1 and have 3 to 9 as its second digit, so spaces or a country prefix fail.
        String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    @Override
    public void refresh() {

    }

    /**
     * 选择的优惠券传回来
     * @param entity 优惠券
     */
    public void modifySelectedCoupon(SaveDatafieldsValue entity) {
        //代金券

        String faceValue = entity.GetFieldValue("face_value");
        //优惠券类型（1代金券/2折扣券）
        String couponType = entity.GetFieldValue("coupon_type_id");
        //折扣（折扣券时需要）
        String discount = entity.GetFieldValue("discount");
        //实际支付
        String actual = entity.GetFieldValue("actual");
        //优惠券ID
        couponId = entity.GetFieldValue("id");

        // A cash coupon (type "1") subtracts face_value from baseFee as whole numbers. For
        // example, baseFee "200" and face value "30" show "-¥ 30" and a fee of 170, which is also
        // cached as "payfee". An empty face value changes nothing.
        if ("1".equals(couponType)){
            if(!TextUtils.isEmpty(faceValue)){
                edit_ruzhu7.setText("-¥ "+faceValue);
                feeTv.setText("¥ "+String.valueOf(Integer.parseInt(baseFee)-Integer.parseInt(faceValue)));
                MyApplication.cacheValue.put("payfee",String.valueOf(Integer.parseInt(baseFee)-Integer.parseInt(faceValue)));
            }
        }else if ("2".equals(couponType)){
            // A discount coupon (type "2") shows the rate times ten with 折, so "0.8" shows "8.0折",
            // and the fee becomes DecimalUtil.multiply(baseFee, discount). Any other type leaves
            // the fee alone but still keeps couponId.
            edit_ruzhu7.setText(DecimalUtil.toDouble(discount)*10+"折");
            feeTv.setText("¥ "+DecimalUtil.multiply(baseFee, discount));
            MyApplication.cacheValue.put("payfee",DecimalUtil.multiply(baseFee, discount));
        }
    }

    @Override
    public void uploadResponse(String type, String ID) {
        // Only a reply whose type starts with "success" moves on to payment; any other reply, or
        // null, leaves the form open.
        if (type != null && type.startsWith("success")) {
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("transferParams", "orderPay:");
            targetManager.judge(context, "isNeedLogin:1[^]goto:orderPay,freeForm", params, null);
        }
    }
}
