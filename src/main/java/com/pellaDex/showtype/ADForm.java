/*
 * Builds an image carousel form from ad rows, which are downloaded from the server or read from
 * the local database. setForm runs a fixed order: options from tpOther, then helper creation, then
 * data loading. Both data paths fill four parallel lists (images, titles, targets, transfer
 * parameters) indexed by slide position, then call setADFormAttribute. That method inflates the
 * Banner, applies height, titles, timing and style, starts it and adds it to matrix. A click on
 * slide N reads entry N of the target and parameter lists and hands the formatted target to
 * TargetManager.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.ADFormBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ad表单，轮播图展示
 */
public class ADForm extends ParentForm {
    /**
     * Banner height used unless attributeid is set, in which case getFormHeight replaces it.
     */
    protected int defaultHeight = 400;
    protected Banner banner;
    protected int BannerStyle = 1; //banner样式
    /**
     * Can be overridden by a delaytime entry in tpOther.
     */
    protected int setDelayTime = 2500; //设置轮播时间
    protected boolean isAutoPlay = true;
    /**
     * Becomes true only when at least one row has a non-empty title.
     */
    protected boolean isSetBannerTitles; //判断是不是要设置标题
    protected List<ADFormBean> ADFormBeanList;
    //定义数据源的四个list，images存图片地址，titles存标题
    protected List<String> images = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();
    protected List<String> targets = new ArrayList<>();//存放点击跳转地址
    protected List<String> transferParamList = new ArrayList<>();//传递的参数
    protected BitmapShowUtils mBitmapShowUtils;
    /**
     * Downloaded rows kept by analyseData so a click can pass its row to the parameter formatter;
     * stays null on the database path.
     */
    protected List<SaveDatafieldsValue> date;
    protected TargetManager targetManager;

    @Override
    protected void setForm() {
        loadFormDefine();
        // Must run before loading, because setADFormAttribute reads setDelayTime and BannerStyle.
        parseOtherParams(); //解析表单配置
        // Helpers must exist before data arrives, since the image loader and the click handler use
        // them.
        initHelpers();
        loadAdData();//获取ad数据

    }

    private void loadFormDefine() {
    }

    private void initHelpers() {
        mBitmapShowUtils = new BitmapShowUtils(context);
        targetManager = new TargetManager();
    }

    /**
     * images, titles, targets and params get one entry per row (an empty title as ""). They line
     * up with images by position, and imageOnClick looks targets and params up by that position.
     */
    protected void getADFormList(){
        for(ADFormBean adFormBean : ADFormBeanList){
            images.add(adFormBean.getImgName());
            String title = adFormBean.getTitle();
            String transferParams = adFormBean.getTransferParams();
            String target = adFormBean.getTarget();
            if(!TextUtils.isEmpty(title)){
                titles.add(adFormBean.getTitle()); //添加标题
            } else {
                titles.add("");
            }
            targets.add(target); //添加跳转地址
            transferParamList.add(transferParams); //添加传递参数
        }
        // The join is empty only when every title is empty, e.g. ["", "Sale"] gives "Sale" and
        // turns titles on.
        if(!TextUtils.isEmpty(TextUtils.join("", titles))){
            isSetBannerTitles = true;
        }
        setADFormAttribute();
    }

    private void loadAdDataFromDb() {
        //数据库获取ad数据操作
        SQLite sqLite = new SQLite(context);
        ADFormBeanList = sqLite.getADFormData(formName);

    }

    /**
     * 加载ad数据：在线时从服务器异步下载，离线时从数据库读取
     */
    private void loadAdData() {
        // Any non-empty loadWay other than offline, compared case-insensitively, downloads; an
        // empty loadWay falls back to the database.
        if (!TextUtils.isEmpty(loadWay) && !loadWay.toLowerCase().equals("offline")) {
            mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
                @Override
                public void downloadResponse(List<SaveDatafieldsValue> data, String formIDs) {
                    // Other form ids and empty results are ignored, so in those cases no banner is
                    // built.
                    if (formIDs.equals("adimg") && data.size() > 0) {
                        analyseData(data); //解析下载的数据
                    }
                }
            });
            AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);
            // Requests adimg rows whose ADFormName equals this form's name; the rows arrive later
            // through the callback above.
            mDownloadFromServerThird.downloadStart("adimg", "ADFormName='" + formName + "'", "adimg");
        } else {

            loadAdDataFromDb();// 数据库获取ad数据
            // On the database path the banner is built synchronously inside setForm.
            getADFormList(); //整理数据并设置banner
        }
    }

    /**
     * 图片内容文字信息加载成功后的数据解析方法
     *
     * @param data 下载的ad数据
     */
    protected void analyseData(List<SaveDatafieldsValue> data){
        date = data;
        for (SaveDatafieldsValue item : data) {
            images.add(item.GetFieldValue("imgName")); //获取item里的已定义好的imgname中图片的地址
            String title = item.GetFieldValue("title");
            String transfer = item.GetFieldValue("transferParams");
            String target = item.GetFieldValue("target");

            if(!TextUtils.isEmpty(title)){
                titles.add(title); //添加标题
            } else {
                titles.add("");
            }
            targets.add(target); //添加跳转地址
            transferParamList.add(transfer); //添加传递参数
        }
        if(!TextUtils.isEmpty(TextUtils.join("", titles))){
            isSetBannerTitles = true;
        }
        setADFormAttribute();
    }



    protected void setADFormAttribute() {

        LayoutInflater mlayoutInflater = LayoutInflater.from(context);
        // Inflated with a null root; only the banner view from this layout is used.
        View v = mlayoutInflater.inflate(R.layout.header, null);

        banner = (Banner) v.findViewById(R.id.banner);
        // getFormAttribute runs first so that getFormHeight has attributes to read.
        if (!TextUtils.isEmpty(attributeid)) {
            getFormAttribute();//获取表单属性并赋值
            defaultHeight = getFormHeight();//获取默认高度
        }
        banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, defaultHeight)); //设置宽度、高度
        banner.setImages(images);
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        // Without any non-empty title, no title list is passed to the banner.
        if (isSetBannerTitles) //有标题时设置标题
            banner.setBannerTitles(titles);
        banner.isAutoPlay(isAutoPlay);
        banner.setDelayTime(setDelayTime);

        banner.setBannerStyle(BannerStyle);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //轮播图的点击事件，页面跳转
                imageOnClick(position);


            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        matrix.addView(banner);
    }

    protected void imageOnClick(int position) {
        // No targets at all means clicks are ignored.
        if (targets == null || targets.size() == 0) {
            return;
        }
        String targetUrl = targets.get(position);
        // A slide with an empty target does nothing on click.
        if (!TextUtils.isEmpty(targetUrl)) {
            HashMap<String, Object> targetInfoMap = new HashMap<>();//目标链接信息
            //获取对应的每一列的transferParams信息，离线数据没有下载项时不传对应项
            String transferParams = transferParamList != null && transferParamList.size() > position && !TextUtils.isEmpty(transferParamList.get(position)) ? AnalyzeTransferParamsUtils.formatter(context, transferParamList.get(position), date != null ? date.get(position) : null) : "";
            targetInfoMap.put("transferParams", transferParams);
            //转换原始targetUrl
            String formatterTargetPath;
            // The target path is formatted without a row, unlike the parameters.
            formatterTargetPath = AnalyzeTransferParamsUtils.formatter(context, targetUrl, null);
            targetManager.judge(context, formatterTargetPath, targetInfoMap, null);
        }
    }

    private void parseOtherParams() { //给form配置参数
        if (!TextUtils.isEmpty(tpOther)) {
            //获取表单配置信息
            String tpOther2 = tpOther;
            String[] split = tpOther2.split(",");
            for (String string : split) {
                // Keys match by case-insensitive prefix, e.g. "delayTime=3000,bannerStyle=1" sets
                // 3000 and 1. An entry without = or with a non-numeric value throws from the [1]
                // read or parseInt.
                if (string.toLowerCase().startsWith("delaytime")) {
                    setDelayTime = Integer.parseInt(string.split("=")[1]);
                } else if (string.toLowerCase().startsWith("bannerstyle")) {
                    BannerStyle = Integer.parseInt(string.split("=")[1]);
                }
            }
        }
    }

    //自定义一个类，实现ImageLoader抽象方法displayImage()，通过BitmapShowUtils加载图片
    protected class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The banner passes back entries of images, which are Strings, so the cast holds;
            // mBitmapShowUtils is set in initHelpers before any data loads.
            mBitmapShowUtils.showImageLoaderBitmap((String) path, imageView);

        }
    }

}
