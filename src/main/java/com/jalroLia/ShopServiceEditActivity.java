/*
 * Edits one shop service entry and saves it to a server. The entry has a main image, a long image,
 * a sortable grid of detail images, a name, a description, prices, a keyword and a unit. onCreate
 * wires the views, and when the intent's "type" extra is "2" it fills them from a ServiceBean
 * passed as JSON; the shop, read from the "json" extra, drives the keyword download and supplies
 * the IDs that are saved. Images come from the camera, the gallery or a multi-picker, and locally
 * stored paths carry a "$LOCALFILE" marker. On save, a worker thread uploads each marked file and
 * fills the parallel fieldNames/fieldValues lists, then posts to uploadHandler, which starts the
 * add or update upload; uploadResponse hands the bean back as JSON and finishes.
 */
package com.jalroLia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.SubmitData;
import com.rennonia.view.SwipeRecyclerView;
import com.pellaDex.adapter.RecyclerViewAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.DragPhotoActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.PictureBackAble;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.listener.base.OnRecyclerItemClickListener;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.CombineUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;
import com.yuyh.library.imgsel.widget.DividerGridItemDecoration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServiceEditActivity extends Activity implements UploadDataIf {
    private ImageView backImageView; //返回按钮
    private ImageView serviceImageView;//商品主图
    private ImageView longImageView;//长图
    private EditText serviceNameEdit;//商品名称
    private EditText serviceDescribeEdit;//商品描述
    private SwipeRecyclerView detailsImagesList;//详情图片
    private EditText serviceDetailsEdit;//商品详情
    private TextView keywordView;//关键字
    private EditText originalPriceEdit;//店铺原价
    private EditText priceEdit;//标价
    private TextView unitView;//单位
    private EditText fastestEdit;//最快多久送达
    private TextView saveView;//保存
    /**
     * Inserted into camera file names; it is only ever the empty string in this class.
     */
    private String imageTag="";
    /**
     * Key, lowercased, under which the latest picture name is put into app.cacheValue; it is never
     * reassigned here, so each new picture overwrites the same entry.
     */
    private String cacheKey="";
    private MyApplication app;
    protected SaveSubmitData mSaveSubmitData; //保存数据和缓存
    protected String imageName;//图片名字
    private BitmapShowUtils bitmapShower;//显示图片
    /**
     * Filled by loadKeywords in the same order as keywordLabels, so a row position in the keyword
     * dialog indexes both lists.
     */
    private List<ScreenTypeBean> keywordTypes = new ArrayList<ScreenTypeBean>(); //关键字列表
    /**
     * showUnitDialog lists these strings, and the chosen one is written into unitView, which save
     * sends as "unit".
     */
    private String[] unitOptions = new String[]{"元/次","元/小时","元/套","元/件","元/个","元/扇","元/平米","元/台","元/米","元/根","元/压"}; //单位选项
    /**
     * Empty until a keyword is chosen or restored in edit mode; save refuses to proceed while it
     * is empty.
     */
    private String keywordId="";//关键字id
    private List<String> keywordLabels=new ArrayList<>(); //关键字label数组
    private ScreenShopBean shopBean;//传过来的店铺信息
    private ServiceBean serviceBean;
    /**
     * Copied from the edited bean; on save an empty value makes the bean's state "0".
     */
    private String serviceState="";//商品状态
    private UploadToServer uploader;//上传服务
    /**
     * fieldNames and fieldValues are parallel: entry i of one pairs with entry i of the other.
     * Both are cleared at each save, filled first on the UI thread and then by the upload thread,
     * and read by uploadHandler.
     */
    List<String> fieldNames = new ArrayList<String>(); //发到服务器的字段名,必须字段
    List<String> fieldValues = new ArrayList<String>();//被保存的数据值,必须字段
    /**
     * Replaced in onCreate by the intent's "type" extra; "2" loads an existing bean, and at save
     * "1" selects the add message while any other value selects update.
     */
    private String editType = "1";//编辑类型
    private TargetManager targetManager;//目标对照管理器
    private RecyclerViewAdapter pictureAdapter;
    /**
     * Ordered paths of the detail images. initRecyclerView creates it, drag reordering swaps its
     * entries, the picker appends to it, and save joins it with commas.
     */
    ArrayList<String> detailsImages;
    private boolean canEdit = true;

    //用于排序list的变量
    private ItemTouchHelper dragHelper;

    /**
     * Index of the tapped detail image, handed to DragPhotoActivity as "pos".
     */
    private int photoPosition;

    //对list添加图片的选择模式
    private String selectMode;
    /**
     * Decides which ImageView and which path field a camera or gallery result updates.
     */
    private int imageTarget=1;//1是主图 2是长图

    /**
     * Set when the adapter reports a replace, so the next picker result overwrites replacePosition
     * instead of appending; it is reset once that result is handled.
     */
    private boolean replacingImage;

    private int replacePosition;
    /**
     * The "position" extra received in edit mode, echoed back with the update result.
     */
    private String position = "";

    //长图，商品主图
    private String serveImagePath="";//商品主图
    /**
     * Empty means no long image; it is still sent as "longImg" on save.
     */
    private String longImagePath="";

    /**
     * Created lazily by combineImages.
     */
    private CombineUtils combineUtils;

    /**
     * Full path the camera writes to; takePhoto sets it and the camera branch of onActivityResult
     * reads it.
     */
    protected String fileName;
    private String sdcardPath;

    /**
     * Paths added through the multi-picker; in this class the list is only appended to.
     */
    List<String> addedImages = new ArrayList<String>(); //图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalrolia_edt_service);
        bitmapShower = new BitmapShowUtils(ShopServiceEditActivity.this);
        targetManager = new TargetManager();

        app = (MyApplication) getApplicationContext();
        mSaveSubmitData = new SaveSubmitData();
        // The activity is passed both as context and as the UploadDataIf, so upload results arrive
        // in uploadResponse.
        uploader = new UploadToServer(this, this);

        // Must be set before initRecyclerView, because the adapter receives this value when it is
        // constructed.
        selectMode = "1";

        //返回按钮
        backImageView=(ImageView)findViewById(R.id.backImg);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //商品主图
        serviceImageView=(ImageView)findViewById(R.id.iv_serviceImage);
        longImageView=(ImageView)findViewById(R.id.iv_longImage);

        //服务名称
        serviceNameEdit=(EditText)findViewById(R.id.edt_serviceName);
        //商品描述
        serviceDescribeEdit=(EditText)findViewById(R.id.edt_serviceDescribe);
        //详情图片
        detailsImagesList=(SwipeRecyclerView)findViewById(R.id.DetailsImages_list);
        //商品详情
        serviceDetailsEdit=(EditText)findViewById(R.id.edt_serviceDetails);
        //关键字
        keywordView=(TextView)findViewById(R.id.tv_keyword);
        //原价
        originalPriceEdit=(EditText)findViewById(R.id.tv_OriginalPrice);
        //到手价
        priceEdit=(EditText)findViewById(R.id.tv_price);
        //单位
        unitView=(TextView)findViewById(R.id.tv_unit);
        //送达时间
        fastestEdit=(EditText)findViewById(R.id.tv_Fastest);

        saveView=(TextView)findViewById(R.id.tv_save);
        // Creates detailsImages and pictureAdapter, which the edit-mode block further down writes
        // into, so it has to run first.
        initRecyclerView();

        //添加图片按钮
        serviceImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is recorded before the dialog opens, because the chosen image only
                // arrives later in onActivityResult.
                imageTarget=1;
                showImageSourceDialog();
            }
        });
        longImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageTarget=2;
                showImageSourceDialog();
            }
        });
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is empty while the download has not answered, when it returned no rows,
                // or when the shop has no oShopType and no request was made.
                if (keywordTypes.size() == 0) {
                    Toast.makeText(ShopServiceEditActivity.this, "未查询到相关关键词，请去设置店铺类型", Toast.LENGTH_LONG).show();
                } else {
                    showKeywordDialog();
                }
            }
        });
        unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitDialog();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows its toast and saves nothing;
                // the original price and the delivery time are optional and are not checked.
                if (TextUtils.isEmpty(serveImagePath)){
                    Toast.makeText(ShopServiceEditActivity.this,"请添加服务图片",Toast.LENGTH_LONG).show();
                }else if (TextUtils.isEmpty(serviceNameEdit.getText().toString())){
                    Toast.makeText(ShopServiceEditActivity.this,"请填写服务名称",Toast.LENGTH_LONG).show();
                }else if (TextUtils.isEmpty(serviceDescribeEdit.getText().toString())){
                    Toast.makeText(ShopServiceEditActivity.this,"请填写服务描述",Toast.LENGTH_LONG).show();
                }else if (TextUtils.isEmpty(keywordId)){
                    Toast.makeText(ShopServiceEditActivity.this,"请选择服务关键字",Toast.LENGTH_LONG).show();
                }else if (TextUtils.isEmpty(priceEdit.getText().toString())){
                    Toast.makeText(ShopServiceEditActivity.this,"请填写服务价格",Toast.LENGTH_LONG).show();
                }else if (TextUtils.isEmpty(unitView.getText().toString()) || unitView.getText().toString().equals("单位选择")){
                    Toast.makeText(ShopServiceEditActivity.this,"请选择服务单位",Toast.LENGTH_LONG).show();
                }else {
                    // Cleared so that a repeated save, for example after a failed upload, does not
                    // send earlier entries twice.
                    fieldNames.clear();
                    fieldValues.clear();
                    // In add mode there is no bean yet, so a new one is created here.
                    if (serviceBean==null){
                        serviceBean=new ServiceBean();
                    }
                    serviceBean.setName(serviceNameEdit.getText().toString());
                    fieldNames.add("Name");
                    fieldValues.add(serviceNameEdit.getText().toString());
                    if (!TextUtils.isEmpty(originalPriceEdit.getText().toString())){
                        serviceBean.setOriginalPrice(originalPriceEdit.getText().toString());
                        fieldNames.add("OriginalPrice");
                        fieldValues.add(originalPriceEdit.getText().toString());
                    }
                    serviceBean.setNowPrice(priceEdit.getText().toString());
                    fieldNames.add("NowPrice");
                    fieldValues.add(priceEdit.getText().toString());
                    serviceBean.setServerDetails(serviceDescribeEdit.getText().toString());
                    fieldNames.add("ServerDetails");
                    fieldValues.add(serviceDescribeEdit.getText().toString());
                    if (!TextUtils.isEmpty(fastestEdit.getText().toString())){
                        serviceBean.setFastest(fastestEdit.getText().toString());
                        fieldNames.add("Fastest");
                        fieldValues.add(fastestEdit.getText().toString());
                    }
                    serviceBean.setKeywords(keywordId);
                    fieldNames.add("keywords");
                    fieldValues.add(keywordId);
                    // shopBean comes from the "json" extra; its type, category and ID fill the
                    // product type, category and shop fields.
                    serviceBean.setProduct_type_id(shopBean.gettShopType());
                    fieldNames.add("Product_type_id");
                    fieldValues.add(shopBean.gettShopType());
                    serviceBean.setCategory_id(shopBean.getoShopType());
                    fieldNames.add("Category_id");
                    fieldValues.add(shopBean.getoShopType());
                    serviceBean.setShop_id(shopBean.getId());
                    fieldNames.add("Shop_id");
                    fieldValues.add(shopBean.getId());
                    serviceBean.setUnit(unitView.getText().toString());
                    fieldNames.add("unit");
                    fieldValues.add(unitView.getText().toString());
                    serviceBean.setShop_id(shopBean.getName());
                    fieldNames.add("shopName");
                    fieldValues.add(shopBean.getName());
                    // A bean without a state is saved with state "0".
                    if (!TextUtils.isEmpty(serviceState)){
                        serviceBean.setState(serviceState);
                    }else {
                        serviceBean.setState("0");
                    }
                    SubmitData submitData =new SubmitData(ShopServiceEditActivity.this);
                    // Image uploads run off the UI thread; the field lists are finished there, and
                    // uploadHandler is signalled only once every image step has succeeded.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // A path containing "$LOCALFILE" is a local file: sendFile uploads it
                            // and its return value replaces the path. An empty return posts
                            // message 3 and stops, so no upload request is started. Paths without
                            // the marker are sent as they are.
                            if (serveImagePath.indexOf("$LOCALFILE")!=-1){
                                serveImagePath=submitData.sendFile(serveImagePath);
                                if (TextUtils.isEmpty(serveImagePath)){
                                    uploadHandler.sendEmptyMessage(3);
                                    return;
                                }
                                serviceBean.setServeImage(serveImagePath);
                                fieldNames.add("ServeImage");
                                fieldValues.add(serveImagePath);
                            }else {
                                serviceBean.setServeImage(serveImagePath);
                                fieldNames.add("ServeImage");
                                fieldValues.add(serveImagePath);
                            }
                            // Built with a trailing comma and trimmed below; for example "a.jpg"
                            // and "b.jpg" give "a.jpg,b.jpg," and then "a.jpg,b.jpg". The bean
                            // keeps detailsImages as they were, while the field gets the uploaded
                            // values.
                            String images="";
                            for (int i=0;i<detailsImages.size();i++){
                                if (detailsImages.get(i).indexOf("$LOCALFILE")!=-1){
                                    String  filePath=submitData.sendFile(detailsImages.get(i));
                                    if (TextUtils.isEmpty(filePath)){
                                        uploadHandler.sendEmptyMessage(3);
                                        return;
                                    }
                                    images+=filePath+",";
                                }else {
                                    images+=detailsImages.get(i)+",";
                                }
                            }
                            // With no detail images, images is empty and length-1 would be -1, so
                            // the field is only added when the list has entries.
                            if (detailsImages.size()!=0){
                                serviceBean.setDetailsImages(detailsImages);
                                fieldNames.add("DetailsImages");
                                fieldValues.add(images.substring(0,images.length()-1));
                            }
                            // An empty longImagePath has no marker, so it takes the else branch
                            // and "longImg" is sent empty.
                            if (longImagePath.indexOf("$LOCALFILE")!=-1){
                                longImagePath=submitData.sendFile(longImagePath);
                                if (TextUtils.isEmpty(longImagePath)){
                                    uploadHandler.sendEmptyMessage(3);
                                    return;
                                }
                                serviceBean.setLongImg(longImagePath);
                                fieldNames.add("longImg");
                                fieldValues.add(longImagePath);
                            }else {
                                serviceBean.setLongImg(longImagePath);
                                fieldNames.add("longImg");
                                fieldValues.add(longImagePath);
                            }
                            // Posted through uploadHandler so the upload starts on the main
                            // thread: 1 when editType is "1", otherwise 2.
                            uploadHandler.sendEmptyMessage(editType.equals("1")?1:2);
                        }
                    };
                    new Thread(runnable).start();
                }
            }
        });
        // Read after the listeners are attached; the save listener reads editType only when it is
        // clicked.
        editType = getIntent().getStringExtra("type");
        // Edit mode rebuilds the form from the ServiceBean JSON in the "list" extra.
        if (editType.equals("2")){
            Type type = new TypeToken<ServiceBean>(){}.getType();
            serviceBean = new Gson().fromJson(getIntent().getStringExtra("list"), type);
            position=getIntent().getStringExtra("position");
            // Setting serveImagePath lets validation pass without a new picture; a path without
            // the marker is later sent unchanged.
            if (!TextUtils.isEmpty(serviceBean.getServeImage())){
                serveImagePath=serviceBean.getServeImage();
                bitmapShower.showImageLoaderBitmap(serviceBean.getServeImage(),serviceImageView);
            }
            if (!TextUtils.isEmpty(serviceBean.getLongImg())){
                longImagePath=serviceBean.getLongImg();
                bitmapShower.showImageLoaderBitmap(serviceBean.getLongImg(),longImageView);
            }
            if (!TextUtils.isEmpty(serviceBean.getName())){
                serviceNameEdit.setText(serviceBean.getName());
            }
            if (!TextUtils.isEmpty(serviceBean.getServerDetails())){
                serviceDescribeEdit.setText(serviceBean.getServerDetails());
            }
            if (!TextUtils.isEmpty(serviceBean.getOriginalPrice())){
                originalPriceEdit.setText(serviceBean.getOriginalPrice());
            }
            if (!TextUtils.isEmpty(serviceBean.getNowPrice())){
                priceEdit.setText(serviceBean.getNowPrice());
            }
            if (!TextUtils.isEmpty(serviceBean.getUnit())){
                unitView.setText(serviceBean.getUnit());
            }
            if (!TextUtils.isEmpty(serviceBean.getFastest())){
                fastestEdit.setText(serviceBean.getFastest());
            }
            // Adds to the list created by initRecyclerView and hands the same list to the adapter.
            if (serviceBean.getDetailsImages() != null&& serviceBean.getDetailsImages().size() > 0) {
                detailsImages.addAll(serviceBean.getDetailsImages());
                pictureAdapter.setItems(detailsImages);
            }
            if (!TextUtils.isEmpty(serviceBean.getState())){
                serviceState=serviceBean.getState();
            }
        }
       // The shop must be parsed before loadKeywords, which reads its oShopType.
       Type type = new TypeToken<ScreenShopBean>(){}.getType();
       shopBean = new Gson().fromJson(getIntent().getStringExtra("json"), type);
       loadKeywords(); //获取关键字
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        // Shows the detail images in a four-column grid.
        detailsImagesList.setLayoutManager(new GridLayoutManager(this, 4));
        detailsImagesList.addItemDecoration(new DividerGridItemDecoration(this));
        pictureAdapter = new RecyclerViewAdapter(this, selectMode);
        detailsImagesList.setAdapter(pictureAdapter);
        detailsImages = new ArrayList<>();
        detailsImagesList.addOnItemTouchListener(new OnRecyclerItemClickListener(detailsImagesList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {// 点击响应
                // Only a click at position detailsImages.size(), one past the last image, opens
                // the multi-picker, and only when selectMode is not "0".
                if (!selectMode.equals("0") && (detailsImages == null || vh.getLayoutPosition() == detailsImages.size())) {
                    // The count is capped at 9 so that maxNum stays at zero or above: 4 images
                    // allow 5 more, and 12 images allow 0.
                    int selectedCount = detailsImages != null ? detailsImages.size() > 9 ? 9 : detailsImages.size() : 0;
                    ImgSelConfig config = new ImgSelConfig.Builder(ShopServiceEditActivity.this, imageLoader)//传入context和imageloader
                            .multiSelect(true)//true多选图片，false单选图片
                            .rememberSelected(false)//true 选择后状态不清除，false选择状态清除
                            .maxNum(9 - selectedCount)//最多可选数量
                            .statusBarColor(Color.parseColor("#3F51B5"))//状态栏颜色 #3F51B5为默认
                            .build();
                    // 跳转到图片选择器
                    ImgSelActivity.startActivity(ShopServiceEditActivity.this, config, 17764);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {// 长按触发排序
                // A long press on the position past the last image is ignored; on any other item
                // it starts a manual drag, since isLongPressDragEnabled returns false.
                if (detailsImages == null || vh.getLayoutPosition() == detailsImages.size()) {
                    return;
                }
                dragHelper.startDrag(vh);
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
        });
        // Drag callback for reordering detail images; swipe flags are 0, so items can only be
        // moved, never swiped away.
        dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The loops below move the item step by step with adjacent swaps, which keeps the
                // items in between in order. For example, moving from 0 to 2 on [a,b,c] gives
                // [b,a,c] and then [b,c,a].
                int from = source.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Refuses to drop an item onto the position past the last image.
                if (to == detailsImages.size()) return false;
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(detailsImages, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(detailsImages, i, i - 1);
                    }
                }
                pictureAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Disabled so that dragging starts only from onItemLongClick, which has already
                // excluded the position past the last image.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Highlights the item while it is dragged; clearView resets the background when
                // the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        });
        dragHelper.attachToRecyclerView(detailsImagesList);
        detailsImagesList.setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String id) {

            }
        });
        pictureAdapter.setOnClickLisener(new PictureBackAble() {
            /**
             * 点击和删除监听
             * @param type 1 跳转Activity 2 替换图片 其它值 删除
             */
            @Override
            public void call(int type, int pos) {
                if (type == 1) { //跳转Activity
                    photoPosition = pos;
                    startPhotoActivity(ShopServiceEditActivity.this);
                } else if (type == 2) { //替换图片
                    // A replace opens a single-select picker with the same request code as adding;
                    // replacingImage tells onActivityResult to overwrite instead of append.
                    replacingImage = true;
                    replacePosition = pos;
                    ImgSelConfig config = new ImgSelConfig.Builder(ShopServiceEditActivity.this, imageLoader)//传入context和imageloader
                            .multiSelect(false)//true多选图片，false单选图片
                            .rememberSelected(false)//true 选择后状态不清除，false选择状态清除
                            .statusBarColor(Color.parseColor("#3F51B5"))//状态栏颜色 #3F51B5为默认
                            .build();
                    // 跳转到图片选择器
                    ImgSelActivity.startActivity(ShopServiceEditActivity.this, config, 17764);
                } else {
                    // After the adapter deletes the item, the combined image is rebuilt from the
                    // adapter's remaining data.
                    pictureAdapter.deleteItem(pos);
                    combineImages();
                }
            }
        });
        // Runs once at setup on the adapter's initial data.
        combineImages();
    }

    /**
     * 合成图片
     */
    private void combineImages() {
        // Only selectMode "1" combines; it passes the adapter's datas rather than detailsImages.
        if (TextUtils.equals(selectMode, "1")) { //图片合成
            if (combineUtils == null) combineUtils = new CombineUtils();
            combineUtils.combine1(pictureAdapter.datas);
        }
    }

    /**
     * 跳转到图片详情页
     *
     * @param context 上下文Activity
     */
    public void startPhotoActivity(Context context) {
        Intent intent = new Intent(context, DragPhotoActivity.class);
        Bundle b = new Bundle();
        // The viewer receives the whole detail list and the tapped index.
        b.putStringArrayList("pic", detailsImages);
        b.putInt("pos", photoPosition);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * 获取关键字
     */
    private void loadKeywords() {
        // Each returned row becomes a ScreenTypeBean plus a display label, added at the same index
        // of keywordTypes and keywordLabels.
        DownloadFromServerThird mDownloadfromServerThird = new DownloadFromServerThird(this, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> mDataList, String strTag) {
                // Only answers carrying the "getKeyWord_service" tag and a non-null list are
                // handled; anything else leaves both lists unchanged.
                if (strTag.equals("getKeyWord_service") && mDataList != null) {
                    for (int i = 0; i < mDataList.size(); i++) {
                        ScreenTypeBean screenTypeBean = new ScreenTypeBean();
                        String id = mDataList.get(i).GetFieldValue("Id");
                        String title = mDataList.get(i).GetFieldValue("title");
                        String categoryId = mDataList.get(i).GetFieldValue("CategoryId");
                        String categoryName = mDataList.get(i).GetFieldValue("CategoryName");
                        screenTypeBean.setTitle(title);
                        screenTypeBean.setId(id);
                        screenTypeBean.setCategoryId(categoryId);
                        screenTypeBean.setCategoryName(categoryName);
                        // In edit mode, the row whose Id equals the bean's keyword restores the
                        // label and keywordId, so save passes validation without choosing again.
                        if (editType.equals("2") && !TextUtils.isEmpty(serviceBean.getKeywords()) && serviceBean.getKeywords().equals(id)){
                            keywordView.setText("("+categoryName+")"+title);
                            keywordId=id;
                        }
                        // Label format is "(category)title"; category "A" with title "B" shows
                        // "(A)B".
                        keywordLabels.add("("+categoryName+")"+title);
                        keywordTypes.add(screenTypeBean);
                    }
                }
            }
        });
        // With an empty oShopType no request is sent, keywordTypes stays empty, and tapping the
        // keyword shows the toast instead of the dialog.
        if (!TextUtils.isEmpty(shopBean.getoShopType()))
        mDownloadfromServerThird.downloadStart("getKeyWord_service", "an.oClassifyID =" + shopBean.getoShopType(), "getKeyWord_service");
    }

    private void showKeywordDialog() {

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.jalrolia_shopservice_dialog, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.closeDialog);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView mTextView_title=(TextView)v.findViewById(R.id.tv_name);
        mTextView_title.setVisibility(View.GONE);
        TextView nameView = (TextView) v.findViewById(R.id.topname);
        nameView.setText("关键词选择");
        ListView listView = (ListView) v.findViewById(R.id.coupon_listview);
        // The dialog lists keywordLabels, and a row's position indexes the parallel keywordTypes.
        listView.setAdapter(new ChooseAdapter(keywordLabels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keywordView.setText("(" + keywordTypes.get(position).getCategoryName() + ")" + keywordTypes.get(position).getTitle());
                keywordId = keywordTypes.get(position).getId();
                // The chosen keyword's CategoryId overwrites the shop's tShopType, which save then
                // sends as "Product_type_id".
                shopBean.settShopType(keywordTypes.get(position).getCategoryId());
                dialog.dismiss();
            }
        });
        TextView finishView = (TextView) v.findViewById(R.id.tv_ok);
        finishView.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        dialog.show();
        // Window attributes are set after show to make the dialog full width and anchored at the
        // bottom of the screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * 单位选择
     */
    private void showUnitDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.jalrolia_shopservice_dialog, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.closeDialog);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView mTextView_title=(TextView)v.findViewById(R.id.tv_name);
        mTextView_title.setVisibility(View.GONE);
        TextView nameView = (TextView) v.findViewById(R.id.topname);
        nameView.setText("单位选择");
        ListView listView = (ListView) v.findViewById(R.id.coupon_listview);
        // Row positions map straight onto unitOptions, since the adapter lists them in the same
        // order.
        listView.setAdapter(new ChooseAdapter(Arrays.asList(unitOptions)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                unitView.setText(unitOptions[position]);
                dialog.dismiss();
            }
        });
        TextView finishView = (TextView) v.findViewById(R.id.tv_ok);
        finishView.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * 获取图片来源
     */
    private void showImageSourceDialog() {
        AlertDialogUtils.showSingleChoiceDialog(this, "请选择图片来源", new String[]{"拍照", "图库", "取消"}, new AlertDialogUtils.CallBack() {
            @Override
            public void onCall(AlertDialog dialog, int which) {
                // Choice 0 takes a photo, 1 opens the gallery, and 2 only closes the dialog.
                switch (which) {
                    case 0:
                        takePhoto();
                        AlertDialogUtils.dismissAlertDialog(dialog);
                        break;
                    case 1:
                        pickFromGallery();
                        AlertDialogUtils.dismissAlertDialog(dialog);
                        break;
                    case 2:
                        AlertDialogUtils.dismissAlertDialog(dialog);
                        break;
                }
            }
        });
    }

    private void takePhoto() { //拍照
        sdcardPath = MyTools.GetSdcardPath();
        // A null storage path means no card is available; the user gets a toast and no camera is
        // started.
        if (null == sdcardPath) {
            Toast.makeText(ShopServiceEditActivity.this, "存储卡不存在，不能进行该操作",
                    Toast.LENGTH_LONG).show();

        } else {
            MyTools.bIfExistRingtoneFolder();
            Intent it1 = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Photos go into the "redyd" folder under the storage path, which is created if it
            // does not exist.
            File fileDir = new File(sdcardPath + "/redyd");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            } // if not exist, then make it
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            } // if not exist, then make it
            int numPresent = app.offline_Camer_Image_List.size();
            // The name combines counts from the app's image lists, imageTag, the current time and
            // the "$LOCALFILE_IMAGE" marker, so save recognises the photo as a local file to
            // upload.
            imageName = "k" + numPresent + "_" + imageTag
                    + "_f" + app.GetCamer_Iamge().size()
                    + MyTools.GetNowTime2()
                    + "$LOCALFILE_IMAGE"
                    + ".jpg";
            fileName = fileDir + "/" + imageName;
            it1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            File file =new File(fileName);
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to the file through a FileProvider URI whose authority is the
            // package name plus ".provider"; that authority must match a provider declared for
            // this app.
            Uri photoURI = FileProvider.getUriForFile(ShopServiceEditActivity.this,getPackageName()+".provider",file);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
            // Request code 1 routes the result to the camera branch of onActivityResult.
            startActivityForResult(intent1, 1);
        }
    }

    private void pickFromGallery() {//从图库选取
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 routes the result to the gallery branch.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String picPath = null;
        switch (requestCode) {
            case 1: { //拍照返回
                if (resultCode != RESULT_OK) {
                    break;
                }
                // On success the full camera path becomes the main-image or long-image path,
                // depending on imageTarget.
                if (imageTarget==1){
                    bitmapShower.showImageLoaderBitmap_SD(fileName, serviceImageView); //显示照相照片
                    serveImagePath=fileName;
                }else {
                    bitmapShower.showImageLoaderBitmap_SD(fileName, longImageView); //显示照相照片
                    longImagePath=fileName;
                }
                // The bare file name, not the full path, is stored in mSaveSubmitData and the app
                // cache.
                mSaveSubmitData.SetValue(imageName);
                app.cacheValue.put(cacheKey.toLowerCase(), imageName);
            }
            break;
            case 2: {// 调用相册
                if (data != null) {
                    Uri originalUri = data.getData();
                    // The file path is read from the DATA column only when the URI has an
                    // authority; otherwise picPath stays null when the preview is shown.
                    if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                        Cursor cursor = getContentResolver()
                                .query(originalUri,
                                        new String[]{MediaStore.Images.Media.DATA},
                                        null, null, null);
                        if (cursor == null) {
                            return;
                        }

                        cursor.moveToFirst();
                        picPath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    if (imageTarget==1){
                        bitmapShower.showImageLoaderBitmap_SD(picPath, serviceImageView); //显示选择的图片
                    }else {
                        bitmapShower.showImageLoaderBitmap_SD(picPath, longImageView); //显示选择的图片
                    }
                    ContentResolver resolver = getContentResolver();
                    try {
                        // The picked image is decoded again and written as a new PNG under a
                        // marked name in "redyd". Unlike the camera branch, the target path field
                        // here gets only that name, not the full path.
                        Bitmap mBmp = MediaStore.Images.Media.getBitmap(resolver,
                                originalUri);
                        if (mBmp == null) {
                            return;
                        }
                        imageName = "k" + app.offline_Camer_Image_List.size()
                                + "_image" + "_f"
                                + app.GetCamer_Iamge().size()
                                + MyTools.GetNowTime2() + "$LOCALFILE_IMAGE"
                                + ".jpg";
                        saveBitmap(mBmp, (MyTools.GetSdcardPath()
                                + "/redyd/" + imageName));
                        if (imageTarget==1){
                            serveImagePath=imageName;
                        }else {
                            longImagePath=imageName;
                        }
                        mSaveSubmitData.SetValue(imageName);
                        app.cacheValue.put(cacheKey.toLowerCase(), imageName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }
        }
        // Checked after the switch, because request code 17764 is shared by the add and replace
        // pickers.
        if (requestCode == 17764 && resultCode == RESULT_OK && data != null) { //添加图片
            List<String> paths = copySelectedImages(data.getStringArrayListExtra("result"));
            // For a replace, only the first copied path is used; undecodable files are already
            // left out by the copy, so the list may be empty.
            if (replacingImage) {      //如果是替换图片,传过来的list最多1张图片(不是图片的文件不在其中)
                if (!paths.isEmpty()) {
                    pictureAdapter.modifyItem(replacePosition, paths.get(0));
                }
                replacingImage = false;
            } else {
                if (detailsImages == null) {
                    detailsImages = new ArrayList<>();
                }
                // Appended paths go to both lists, and the adapter receives detailsImages again so
                // the grid shows them.
                detailsImages.addAll(paths);
                addedImages.addAll(paths);
                pictureAdapter.setItems(detailsImages);
            }
            combineImages();
        }
    }

    /**
     * 复制选择的图片到指定目录并返回复制后的路径
     * @param sourcePaths 源路径列表
     * @return 复制后的图片路径列表
     */
    private ArrayList<String> copySelectedImages(ArrayList<String> sourcePaths) {
        ArrayList<String> resultPaths = new ArrayList<>();
        for (String sourcePath:sourcePaths) {
            // Copies go into "redyd" under the external storage directory, created here if
            // missing.
            File path = new File(Environment.getExternalStorageDirectory(), "redyd");
            if (!path.exists()) {
                path.mkdir();
            }
            // Names are the current time in milliseconds plus the "$LOCALFILE_IMAGE" marker, so
            // save uploads the copies.
            String name = new Date().getTime()+"$LOCALFILE_IMAGE"+".jpg";
            File targetFile = new File(path, name);
            resultPaths.add(targetFile.getAbsolutePath());
            // An existing target file is kept as it is; its path is still returned.
            if(!targetFile.exists()) {
                FileOutputStream out;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
                    // A source that cannot be decoded has its path taken back out and is skipped,
                    // so the result can be shorter than the input.
                    if (bitmap == null) {
                        resultPaths.remove(targetFile.getAbsolutePath());
                        continue;
                    }
                    out = new FileOutputStream(targetFile);
                    // Copies are re-encoded as JPEG at quality 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultPaths;
    }
    public void saveBitmap(Bitmap bm, String fileName) { //设置路径，保存图片

        File file = new File(fileName);
        // An existing file of the same name is deleted, then the bitmap is written as PNG; write
        // errors are only printed, and the caller is not told.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, imageView);
        }
    };
    /**
     * Created on the UI thread, so messages from the upload thread are handled there. Message 1
     * adds a service with an empty Id, 2 updates the bean's Id, and 3 reports a failed image
     * upload.
     */
    private Handler uploadHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) { // 新增服务
                uploader.uploadStart("ServerDetails", "Id", "", "newForm", fieldNames, fieldValues, "addService", "...", 0);
            }if (msg.what == 2) { // 修改服务
                uploader.uploadStart("ServerDetails", "Id", serviceBean.getId(), "listModifyForm", fieldNames, fieldValues, "updateService", "...", 0);
            }
            if (msg.what == 3) { // 图片上传失败
                Toast.makeText(ShopServiceEditActivity.this,"保存失败，请重新添加",Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void uploadResponse(String mReturnValueIf, String strTakeTag) {
        // Only responses starting with "success" are handled; any other response leaves the screen
        // open with no message.
        if (mReturnValueIf.startsWith("success")) {
            if ("addService".equals(strTakeTag)) {
                Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                // The new ID is taken from the bracketed part of the response by getACID before
                // the bean is returned as JSON.
                serviceBean.setId(getACID(mReturnValueIf));
                Type type = new TypeToken<ServiceBean>(){}.getType();
                String serviceJson = new Gson().toJson(serviceBean, type);
                setResult(RESULT_OK,new Intent().putExtra("json", serviceJson));
                finish();;
            }
            if ("updateService".equals(strTakeTag)){
                Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                Type type = new TypeToken<ServiceBean>(){}.getType();
                String serviceJson = new Gson().toJson(serviceBean, type);
                // Update results also carry the position that came in with the edit intent.
                setResult(RESULT_OK,new Intent().putExtra("json", serviceJson).putExtra("position",position));
                finish();
            }
        }
    }

    /**
     * Each bracketed segment is matched, and the loop keeps the inner text of the last one:
     * "success[12][34]" gives "34", "success[]" gives "", and a string with no brackets is
     * returned unchanged.
     */
    public String getACID(String strReturnValue) {
        String strRegex = "(\\[[^\\]]*\\])";
        Pattern pattern = Pattern.compile(strRegex);
        Matcher matcher = pattern.matcher(strReturnValue);
        while (matcher.find()) {
            strReturnValue = matcher.group(1).substring(1,
                    matcher.group(1).length() - 1);
        }
        return strReturnValue;
    }

    /**
     * List adapter shared by the keyword and unit dialogs. It reuses rows through ViewHold, shows
     * each string in nameView and always hides priceView.
     */
    public class ChooseAdapter extends BaseAdapter {
        private List<String> items;

        public ChooseAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            if (convertView == null) {
                convertView = View.inflate(ShopServiceEditActivity.this,R.layout.jalrolia_dialog_service_item, null);
                holder = new ViewHold();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }
            holder.nameView.setText(items.get(position));
            holder.priceView.setVisibility(View.GONE);
            return convertView;
        }

        public class ViewHold {
            private TextView nameView;
            private TextView priceView;
        }
    }
}
