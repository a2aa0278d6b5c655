/*
 * Builds a body-map screen: it inflates a layout with adult male, adult female and child
 * selectors, a switch image and tappable region buttons, and adds it to the inherited container.
 * Region buttons store a bodyid in the shared app cache and ask TargetManager to open the symptom
 * page. Selector and switch taps update bodyTypeIndex and genderIndex, then redraw the body image
 * from a raw drawable scaled to imageWidth by imageHeight. Those sizes, the body area height and
 * the button positions are set only when a size broadcast arrives. That broadcast is awaited only
 * when no attribute id is given and the no-scroll middle container is active; when an attribute id
 * is given, attribute styling is applied to the body area instead.
 */
package com.pellaDex.showtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Cus_HospitalGuide_Medical extends ParentForm {

    private View rootView;
    private ImageView manImage;
    private ImageView womanImage;
    private ImageView childImage;
    private ImageView bodyImage;
    private ImageView switchImage;

    /**
     * imageLayout is looked up but not used elsewhere; bodyLayout receives either the attribute
     * styling or the broadcast height, and maleFemaleLayout's height is subtracted from that
     * height.
     */
    private RelativeLayout imageLayout;
    private RelativeLayout bodyLayout;
    private RelativeLayout maleFemaleLayout;

    private int genderIndex = 0;//0、1 切换同一人体的两张图
    private int bodyTypeIndex = 0;//0表示成年男，1表述成年女，2表示儿童

    /**
     * Target size of the body bitmap. Both stay 0 until the size broadcast arrives, so images
     * drawn before it keep their decoded size, because resizeImage returns its input when a size
     * is not positive.
     */
    private int imageWidth,imageHeight;

    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private TextView fourthButton;
    private TextView fifthButton;
    private TextView firstSymptomButton;
    private TextView secondSymptomButton;
    private TextView thirdSymptomButton;


    /**
     * Kept in a field so the receiver can unregister itself after handling one broadcast.
     */
    private ReorganizeSizeReceiver sizeReceiver;

    private TargetManager targetManager;

    @Override
    protected void setForm() {
        // One TargetManager handles navigation for every region button.
        targetManager = new TargetManager();

        initViews();
        // rootView must be inflated before it is added here, and before applyLayoutAttribute reads
        // bodyLayout.
        matrix.addView(rootView);

        applyLayoutAttribute();
    }

    private void applyLayoutAttribute() {
        // With no attribute id the screen waits for a size broadcast; with one, the parsed
        // attributes go straight to bodyLayout and no receiver is registered.
        if (TextUtils.isEmpty(attributeid)) {
            // Registers only when matrixRL is the no-scroll-view middle container and is not the
            // plain middle container.
            if (CommandCenter.matrixRL != CommandCenter.parentMiddleRL && CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {
                registerBroadcasterReceiver();
            }
        } else {
            AttributeBean attributeBean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);
            SetAttributeUtils.getInstance(context).setAttribute(bodyLayout, null, attributeBean);
        }
    }

    protected void registerBroadcasterReceiver() {
        sizeReceiver = new ReorganizeSizeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the check in onReceive exactly, including its spelling.
        intentFilter.addAction("actionReoganizeSize");
        context.registerReceiver(sizeReceiver, intentFilter);

    }


    private void initViews() {
        // All views below are looked up from this inflated root, so it must be created before any
        // findViewById call.
        rootView = LayoutInflaterUtils.actView(context, R.layout.medical_hospitalguide);

        manImage = (ImageView) rootView.findViewById(R.id.iv_man);
        womanImage = (ImageView) rootView.findViewById(R.id.iv_won);
        childImage = (ImageView) rootView.findViewById(R.id.iv_child);
        bodyImage = (ImageView) rootView.findViewById(R.id.iv_body);
        switchImage = (ImageView) rootView.findViewById(R.id.iv_switch);

        imageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_imageView);
        bodyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_body);
        maleFemaleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_male_female);

        firstButton = (TextView) rootView.findViewById(R.id.button1);
        secondButton = (TextView) rootView.findViewById(R.id.button2);
        thirdButton = (TextView) rootView.findViewById(R.id.button3);
        fourthButton = (TextView) rootView.findViewById(R.id.button4);
        fifthButton = (TextView) rootView.findViewById(R.id.button5);

        firstSymptomButton = (TextView) rootView.findViewById(R.id.button1s);
        secondSymptomButton = (TextView) rootView.findViewById(R.id.button2s);
        thirdSymptomButton = (TextView) rootView.findViewById(R.id.button3s);

        // 各部位按钮写入 bodyid 后跳转到症状页
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bodyid is written to the shared cache before judge runs, so it is already there
                // during navigation; the five region buttons store 3 through 7 in order.
                MyApp.cacheValue.put("bodyid", "3");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // The hash map passed to judge is always empty; only the goto string and the
                // cached bodyid vary between buttons.
                targetManager.judge(context, "goto:Medical_SymptomPage,Cus_BodySymptom_Medical", hashMap, null);
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.cacheValue.put("bodyid", "4");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                targetManager.judge(context, "goto:Medical_SymptomPage,Cus_BodySymptom_Medical", hashMap, null);
            }
        });

        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.cacheValue.put("bodyid", "5");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                targetManager.judge(context, "goto:Medical_SymptomPage,Cus_BodySymptom_Medical", hashMap, null);
            }
        });

        fourthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.cacheValue.put("bodyid", "6");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                targetManager.judge(context, "goto:Medical_SymptomPage,Cus_BodySymptom_Medical", hashMap, null);
            }
        });

        fifthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.cacheValue.put("bodyid", "7");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                targetManager.judge(context, "goto:Medical_SymptomPage,Cus_BodySymptom_Medical", hashMap, null);
            }
        });

        firstSymptomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three symptom buttons store the same bodyid, 9, and issue the same goto, so
                // they leave identical state.
                MyApp.cacheValue.put("bodyid", "9");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                targetManager.judge(context, "goto:Medical_SymptomPage,Cus_BodySymptom_Medical", hashMap, null);
            }
        });


        secondSymptomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.cacheValue.put("bodyid", "9");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                targetManager.judge(context, "goto:Medical_SymptomPage,Cus_BodySymptom_Medical", hashMap, null);
            }
        });

        thirdSymptomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.cacheValue.put("bodyid", "9");
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                targetManager.judge(context, "goto:Medical_SymptomPage,Cus_BodySymptom_Medical", hashMap, null);
            }
        });





        manImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when another body type is shown, so a repeat tap does nothing. The
                // drawn image keeps the current genderIndex; for example, with genderIndex 1 a tap
                // here shows medical_man2.
                if(bodyTypeIndex==1||bodyTypeIndex == 2){
                    bodyTypeIndex = 0;
                    manImage.setBackgroundResource(R.drawable.medical_man_on);
                    womanImage.setBackgroundResource(R.drawable.medical_won);
                    childImage.setBackgroundResource(R.drawable.medical_child_un);
                    Bitmap bitmap = decodeRaw(genderIndex == 0?R.drawable.medical_man1:R.drawable.medical_man2);
                    bodyImage.setImageBitmap(resizeImage(bitmap,imageWidth,imageHeight));
                }
            }
        });
        womanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the man selector: only a change of type redraws, and the icon
                // backgrounds are reset so exactly one shows its selected drawable.
                if(bodyTypeIndex==0||bodyTypeIndex == 2){
                    bodyTypeIndex = 1;
                    manImage.setBackgroundResource(R.drawable.medical_man);
                    womanImage.setBackgroundResource(R.drawable.medical_won_on);
                    childImage.setBackgroundResource(R.drawable.medical_child_un);
                    Bitmap bitmap = decodeRaw(genderIndex == 0?R.drawable.medical_wo1:R.drawable.medical_wo2);
                    bodyImage.setImageBitmap(resizeImage(bitmap,imageWidth,imageHeight));
                }
            }
        });

        childImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the child resets both adult icons to their unselected backgrounds
                // before drawing.
                if(bodyTypeIndex==1||bodyTypeIndex == 0){
                    bodyTypeIndex = 2;
                    manImage.setBackgroundResource(R.drawable.medical_man);
                    womanImage.setBackgroundResource(R.drawable.medical_won);
                    childImage.setBackgroundResource(R.drawable.medical_child_on);
                    // For the child, genderIndex 0 maps to medical_boy_on and 1 to medical_boy_un,
                    // the same pairing the switch handler uses.
                    Bitmap bitmap = decodeRaw(genderIndex == 0?R.drawable.medical_boy_on:R.drawable.medical_boy_un);
                    bodyImage.setImageBitmap(resizeImage(bitmap,imageWidth,imageHeight));
                }
            }
        });

        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips genderIndex and picks the image from bodyTypeIndex without touching the
                // selector icons; for example, bodyTypeIndex 1 with genderIndex 0 becomes
                // genderIndex 1 and shows medical_wo2.
                if(genderIndex == 0){
                    genderIndex = 1;
                    Bitmap bitmap = decodeRaw(bodyTypeIndex == 0?R.drawable.medical_man2:(bodyTypeIndex == 1?R.drawable.medical_wo2:R.drawable.medical_boy_un));
                    bodyImage.setImageBitmap(resizeImage(bitmap,imageWidth,imageHeight));
                }else{
                    genderIndex = 0;
                    Bitmap bitmap = decodeRaw(bodyTypeIndex == 0?R.drawable.medical_man1:(bodyTypeIndex == 1?R.drawable.medical_wo1:R.drawable.medical_boy_on));
                    bodyImage.setImageBitmap(resizeImage(bitmap,imageWidth,imageHeight));
                }
            }
        });

    }

    /**
     * This scales width and height independently, so the aspect ratio is not kept. For example,
     * 400 x 800 scaled to 360 x 720 uses 0.9 and 0.9. It returns a new bitmap and leaves the
     * argument in place, or returns the argument itself when no target size is known yet.
     */
    public Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        if (newWidth <= 0 || newHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // This local Matrix shadows the inherited matrix field inside this method.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The last argument turns on bilinear filtering, which smooths the scaled image.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    private Bitmap decodeRaw(int resId) {
        // Decoding the raw stream skips the density scaling that resource decoding would apply, so
        // the final size comes only from resizeImage.
        InputStream in = context.getResources().openRawResource(resId);
        try {
            // BitmapFactory returns null when the stream cannot be decoded.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                // Closing happens in finally, so it runs after a successful decode too; a close
                // failure is only logged and the decoded bitmap is still returned.
                in.close();
            } catch (IOException e) {
                Log.w("Cus_HospitalGuide_Medical", "close failed", e);
            }
        }
    }

    /**
     * Inner, non-static receiver, so it reaches the outer views and size fields directly.
     */
    class ReorganizeSizeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is compared with the registered action name, so other intents are ignored.
            if (intent.getAction().equals("actionReoganizeSize")) {
                // Falls back to 0 when keyData is missing.
                int upHeight = intent.getIntExtra("keyData", 0);

                Log.i("模板高度", "设置高度:" + upHeight + "=====");

                ViewGroup.LayoutParams layoutParams = bodyLayout.getLayoutParams();
                // getHeight is 0 until the layout has been measured, in which case nothing is
                // subtracted.
                int male_female_hight = maleFemaleLayout.getHeight();
                // Example: upHeight 800 and a selector row 80 tall give a body area 720 tall.
                layoutParams.height = upHeight - male_female_hight;
                bodyLayout.setLayoutParams(layoutParams);
                // Unregistering here means the layout is applied once per registration; later
                // broadcasts are not received.
                context.unregisterReceiver(sizeReceiver);

                // Always the adult male front image, matching the starting values 0 of both
                // indices.
                Bitmap bitmap = decodeRaw(R.drawable.medical_man1);

                // The image is half as wide as it is tall: with the example above, 360 by 720, and
                // later taps reuse these sizes.
                imageWidth = (upHeight - male_female_hight)/2;
                imageHeight = upHeight - male_female_hight;
                bodyImage.setImageBitmap(resizeImage(bitmap, (upHeight - male_female_hight)/2,upHeight - male_female_hight));

                // Button sizes and offsets scale with upHeight; with 800 this button is 100 by 100
                // and horizontally centred at the top.
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(upHeight/8,upHeight/8);
                buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                firstButton.setLayoutParams(buttonParams);

                RelativeLayout.LayoutParams buttonParams2 = new RelativeLayout.LayoutParams(upHeight/8, upHeight/16);
                // Top margin is the first button's height plus 10, so 110 for upHeight 800.
                buttonParams2.setMargins(0,upHeight/8+10,0,0);
                buttonParams2.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                secondButton.setLayoutParams(buttonParams2);

                RelativeLayout.LayoutParams buttonParams3 = new RelativeLayout.LayoutParams(upHeight/3, upHeight/8);
                // Each top margin adds the heights above it plus small gaps; for 800 this is 100 +
                // 50 + 15 = 165, with a 266 by 100 button.
                buttonParams3.setMargins(0,upHeight/8+upHeight/16+10+5,0,0);
                buttonParams3.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                thirdButton.setLayoutParams(buttonParams3);

                RelativeLayout.LayoutParams buttonParams4 = new RelativeLayout.LayoutParams(upHeight/8, upHeight/8);
                // For upHeight 800: 200 + 50 + 20 = 270.
                buttonParams4.setMargins(0,upHeight/4+upHeight/16+10+5+5,0,0);
                buttonParams4.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                fourthButton.setLayoutParams(buttonParams4);

                RelativeLayout.LayoutParams buttonParams5 = new RelativeLayout.LayoutParams(upHeight/8, upHeight/16);
                // For upHeight 800: 200 + 50 + 100 + 25 = 375, giving a 100 by 50 button.
                buttonParams5.setMargins(0,upHeight/4+upHeight/16+upHeight/8+10+5+5+5,0,0);
                buttonParams5.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                fifthButton.setLayoutParams(buttonParams5);

                // No horizontal rule, so this 88 by 88 button (for upHeight 800) sits at the left
                // edge, 365 down.
                RelativeLayout.LayoutParams buttonParams6 = new RelativeLayout.LayoutParams(upHeight/9, upHeight/9);
                buttonParams6.setMargins(0,upHeight/4+upHeight/16+upHeight/8+5+5+5,0,0);
                firstSymptomButton.setLayoutParams(buttonParams6);

                RelativeLayout.LayoutParams buttonParams7 = new RelativeLayout.LayoutParams(upHeight/9, upHeight/9);
                // The left margin is the image width minus the button width, 360 - 88 = 272 for
                // the example, so its right edge lines up with the image's right edge.
                buttonParams7.setMargins(((upHeight - male_female_hight)/2)-upHeight/9,upHeight/4+upHeight/16+upHeight/8+5+5+5,0,0);
                secondSymptomButton.setLayoutParams(buttonParams7);

                RelativeLayout.LayoutParams buttonParams8 = new RelativeLayout.LayoutParams(upHeight/7, (upHeight/4));
                // Aligned to the parent's bottom and centred; for upHeight 800 it is 114 wide and
                // 200 tall.
                buttonParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                buttonParams8.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                thirdSymptomButton.setLayoutParams(buttonParams8);
            }


        }

    }
}
