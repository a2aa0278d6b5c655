/*
 * Displays a shop's introduction from a ScreenShopBean parsed with Gson from the "json" argument.
 * Name, description and approval badge are filled once in onCreateView. The licence and
 * intro-photo rows open DragPhotoActivity with their URL lists starting at index 0; the contact
 * row opens a bottom dialog offering chat or a phone call, and the report row passes a fixed
 * target string to TargetManager. Both photo lists are built once from the bean and then only read
 * by the click listeners.
 */
package com.jalroLia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.DragPhotoActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.map.HashedMap;

public class ShopDetailsFra extends Fragment {
    private TextView shopNameView;
    private TextView shopIntroView;
    private RelativeLayout licensePhotosLayout;
    private RelativeLayout shopIntroPhotosLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout reportLayout;
    private ImageView approveBadge;
    /**
     * True only when the bean's description icon string is non-empty; the intro-photo row checks
     * it to choose between opening photos and showing a toast.
     */
    private boolean hasShopIntroPhotos = false;
    private Context context;
    private MyApplication app;
    /**
     * Filled by splitting the icon string on commas, e.g. "a.jpg,b.jpg" gives two URLs.
     */
    private List<String> shopIntroPhotoUrls = new ArrayList<>();
    /**
     * Always holds exactly one entry, the business licence value, whatever it contains.
     */
    private List<String> licensePhotoUrls = new ArrayList<>();
    private ScreenShopBean shopBean;
    private TargetManager targetManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jalrolia_shopdetails_introduce_view, container, false);
        targetManager = new TargetManager();
        app = (MyApplication) context.getApplicationContext();
        Bundle bundle = getArguments();
        Type type = new TypeToken<ScreenShopBean>() {}.getType();
        // The "json" argument must decode to a bean whose description icon, approve and name
        // fields are usable, since getShopDescriptionIcon().isEmpty() and getApprove().equals(...)
        // are called on them without null checks.
        shopBean = new Gson().fromJson(bundle.getString("json"),type);
        if (!shopBean.getShopDescriptionIcon().isEmpty()){
            hasShopIntroPhotos = true;
            // String.split drops trailing empty parts, so "a,b," gives two URLs, but "a,,b" keeps
            // an empty middle entry.
            Collections.addAll(shopIntroPhotoUrls, shopBean.getShopDescriptionIcon().split(","));
        }
            // Added without any check, so the licence row always opens the viewer, even when the
            // value is empty.
            licensePhotoUrls.add(shopBean.getBusinessLicense());

        shopNameView = (TextView) root.findViewById(R.id.shopname);
        shopNameView.setText(shopBean.getName());

        shopIntroView = (TextView) root.findViewById(R.id.shopintroduce);
        shopIntroView.setText(shopBean.getDescription());

        licensePhotosLayout = (RelativeLayout) root.findViewById(R.id.rl_shopzz);
        shopIntroPhotosLayout = (RelativeLayout) root.findViewById(R.id.rl_shopjt);

        licensePhotosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,DragPhotoActivity.class);
                Bundle bundle = new Bundle();
                // putStringArrayList needs an ArrayList, so the list is copied into one; "pos" 0
                // starts the viewer at the first photo.
                bundle.putStringArrayList("pic", new ArrayList<String>(licensePhotoUrls));
                bundle.putInt("pos", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        shopIntroPhotosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasShopIntroPhotos){
                    Intent intent = new Intent(context,DragPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("pic", new ArrayList<String>(shopIntroPhotoUrls));
                    bundle.putInt("pos", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(context, "暂无商家简图", Toast.LENGTH_SHORT).show();
                }
            }
        });

        contactLayout = (RelativeLayout) root.findViewById(R.id.rl_shoplx);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiaLog();
            }
        });

        reportLayout = (RelativeLayout) root.findViewById(R.id.rl_shopjb);
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> map = new HashMap<>();
                // The target string is passed unchanged with an empty map and a null last
                // argument.
                String targetStr = "homepage:Service_mainMac,tabBarForm,3";
                targetManager.judge(context,targetStr,map, null);
            }
        });

        approveBadge = (ImageView) root.findViewById(R.id.iv_rz);
        // Only the string "1" shows the certified badge; any other value shows the other drawable.
        approveBadge.setBackgroundResource(shopBean.getApprove().equals("1") ? R.drawable.renzheng : R.drawable.weirenzheng);
        return root;
    }

    /**
     * Builds and shows a new dialog on each call; the cancel button and a touch outside dismiss
     * it.
     */
    public void showDiaLog() {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.jalrolia_shoplx_dialog, null);
        TextView tvonline = (TextView) view.findViewById(R.id.tv_lxonline);
        tvonline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat starts only when the shop has an id. The id and chat type are stored in
                // MyApplication.cacheValue before judge is called, so they are in place when the
                // chat target is opened.
                if (!TextUtils.isEmpty(shopBean.getId())) {
                    MyApplication.cacheValue.put("chatid",shopBean.getId());
                    MyApplication.cacheValue.put("chattype","1");
                    HashedMap map = new HashedMap();
                    TargetManager manager = new TargetManager();
                    String targetStr = "goto:ChatPage,Cus_JalroLiaChatForm";
                    manager.judge(context,targetStr,map,null);
                }
            }
        });
        TextView tvtelphone = (TextView) view.findViewById(R.id.tv_lxonphone);
        // When the mobile number is empty the text from the dialog layout stays as it is.
        if (!TextUtils.isEmpty(shopBean.getMobile())) {
            tvtelphone.setText(shopBean.getMobile());
        }
        tvtelphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(shopBean.getMobile())){
                    // ACTION_CALL dials without user confirmation and needs the CALL_PHONE
                    // permission; without it startActivity throws SecurityException. The cast
                    // needs the attached context to be an Activity.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopBean.getMobile()));
                    ((Activity) context).startActivity(intent);
                }else{
                    Toast.makeText(context, "商家暂无电话联系方式", Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView tvcancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        // The window attributes are changed after show(), giving a full-width dialog that wraps
        // its content and sits at the bottom of the screen.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }
}
