/*
 * Edits a list of accessories (description, price and image) belonging to one form, and returns
 * the list as JSON to the caller. Opening with hasData "1" restores the list and its UUID from
 * intent extras; otherwise a new 32-character UUID is made. To add an accessory, a dialog takes
 * its image from the camera (request 1) or the gallery (request 2). A background thread uploads
 * the file through SubmitData and then signals uploadHandler, which submits the accessory record
 * through UploadToServer. Deleting submits a state change the same way. uploadResponse tells the
 * two requests apart by their type strings "accessory" and "delete", and only then changes the
 * list. The back image, the back key and the finish text all return through finishWithResult.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.AccessoriesBean;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.SubmitData;
import com.pellaDex.adapter.AccessoriesAdapter;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.BitmapShowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cus_AccessoriesActivity extends Activity implements View.OnClickListener,
        UploadDataIf {
    /**
     * Absolute path of the camera output file. takePhoto sets it, and it is read when request 1
     * returns.
     */
    protected String fileName;

    /**
     * Generated name of the current captured or picked image. It is stored in mSaveSubmitData and
     * in cacheValue under the lowercased form name.
     */
    protected String imageName;
    protected BitmapShowUtils bitmapShowUtils;
    private MyApplication app;

    protected SaveSubmitData mSaveSubmitData;
    private ImageView backImg, addBtnImg, addAcImage;
    private TextView finishText;
    private ListView listView;
    /**
     * "1" means the caller passed an existing list and UUID in the intent.
     */
    private String hasData = "";
    /**
     * Shared by every accessory added in this session and sent as accessoryID. It is returned to
     * the caller only when the list is non-empty; an empty list returns "0".
     */
    private String uuid = "";
    private EditText describeEdit, freeEdit;
    private AccessoriesAdapter adapter;
    /**
     * Cleared each time the add dialog opens, and the dialog will not save while it is empty. It
     * holds a camera file path or a gallery image name, then the value returned by sendFile once
     * the upload is done.
     */
    private String imagePath = "";
    private String formName = "";
    /**
     * Same value as formName, but always lowercased when used as a cacheValue key.
     */
    private String cacheKey = "";
    private String sdcardPath;

    /**
     * Accessory being added. The description and price are set on the main thread, the image on
     * the upload thread, and the server id in uploadResponse.
     */
    private AccessoriesBean accessory;

    private List<AccessoriesBean> accessoryList = new ArrayList<AccessoriesBean>();

    /**
     * Sends both create and delete requests, and reports results back through this activity's
     * uploadResponse.
     */
    private UploadToServer uploader;// 上传数据接口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_accessories_view);
        // This activity is both the context and the UploadDataIf callback.
        uploader = new UploadToServer(this, this);
        app = (MyApplication) getApplicationContext();
        bitmapShowUtils = new BitmapShowUtils(this);
        mSaveSubmitData = new SaveSubmitData();
        // The caller must supply hasData, since equals is called on the extra directly.
        hasData = getIntent().getStringExtra("hasData");
        if (hasData.equals("1")) {
            Type type = new TypeToken<List<AccessoriesBean>>() {
            }.getType();
            Gson gson = new Gson();
            // Gson rebuilds the list from the "list" extra; the TypeToken keeps the
            // AccessoriesBean element type that erasure would lose.
            accessoryList = gson.fromJson(getIntent().getStringExtra("list"),
                    type);
            uuid = getIntent().getStringExtra("UUID");
        } else {
            uuid = getUUID();
        }
        // formName goes into camera file names and cacheKey becomes the cache key; both come from
        // the same "name" extra.
        formName = getIntent().getStringExtra("name");
        cacheKey = getIntent().getStringExtra("name");
        initViews();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(this);
        addBtnImg = (ImageView) findViewById(R.id.addBtn);
        addBtnImg.setOnClickListener(this);
        // 完成按钮
        finishText = (TextView) findViewById(R.id.tv_finish);
        finishText.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AccessoriesAdapter(Cus_AccessoriesActivity.this,
                accessoryList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Tapping a row asks for confirmation, then submits a delete. That row's Accessory record,
        // found by its acid through listModifyForm, gets state -666. The row itself is removed
        // only when uploadResponse reports success for type "delete".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                new AlertDialog.Builder(Cus_AccessoriesActivity.this)
                        .setMessage("确定要删除该配件吗")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Remembered for uploadResponse, which removes this index when the
                                // delete succeeds.
                                deletePosition = position;
                                String[] keys = {"state"};
                                String[] values = {"-666"};
                                List<String> keysList = Arrays.asList(keys);
                                List<String> valuesList = Arrays
                                        .asList(values);
                                uploader.uploadStart(
                                        "Accessory",
                                        "Id",
                                        accessoryList.get(position).getAcid(),
                                        "listModifyForm", keysList, valuesList,
                                        "delete", "数据提交中...", 0);
                            }
                        }).create().show();

            }
        });
    }

    /**
     * 通过 唯一标识符生成器获取 唯一标识id 要用时才调用此方法，不要多次调用
     *
     * @return 唯一标识id
     */

    public String getUUID() {

        String uuid = UUID.randomUUID().toString();

        // Drops the four hyphens of the 36-character form by keeping characters 0–7, 9–12, 14–17,
        // 19–22 and 24 onward, leaving 32 hex digits. For example,
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        uuid = uuid.substring(0, 8) + uuid.substring(9, 13)
                + uuid.substring(14, 18) + uuid.substring(19, 23)
                + uuid.substring(24);

        return uuid;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image and the finish text behave the same way, returning the current list.
            case R.id.backImg:
                finishWithResult();
                break;
            case R.id.tv_finish:
                finishWithResult();
                break;
            case R.id.addBtn:
                // Each tap builds a new dialog and re-binds describeEdit, freeEdit and addAcImage
                // to its views. Resetting imagePath keeps an earlier image from being reused.
                imagePath = "";
                final Dialog dialog = new Dialog(Cus_AccessoriesActivity.this,
                        R.style.MyDialogStyle);
                View view = LayoutInflater.from(Cus_AccessoriesActivity.this)
                        .inflate(R.layout.accessories_dialog, null);
                view.findViewById(R.id.tv_finish).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Checks the image, then the description, then the price, and
                                // shows a toast for the first one missing.
                                if (TextUtils.isEmpty(imagePath)) {
                                    Toast.makeText(
                                            Cus_AccessoriesActivity.this,
                                            "请选择图片", Toast.LENGTH_LONG)
                                            .show();
                                } else if (TextUtils.isEmpty(describeEdit
                                        .getText().toString())) {
                                    Toast.makeText(
                                            Cus_AccessoriesActivity.this,
                                            "请填写配件描述", Toast.LENGTH_LONG)
                                            .show();
                                } else if (TextUtils.isEmpty(freeEdit.getText()
                                        .toString())) {
                                    Toast.makeText(
                                            Cus_AccessoriesActivity.this,
                                            "请填写配件价格", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    // Description and price are set now; the image field waits for
                                    // the upload result.
                                    accessory = new AccessoriesBean();
                                    accessory.setUuid(uuid);
                                    accessory.setAcDescribe(describeEdit
                                            .getText().toString());
                                    accessory.setAcFree(freeEdit.getText()
                                            .toString());
                                    final SubmitData data = new SubmitData(
                                            Cus_AccessoriesActivity.this);
                                    // The file upload runs off the main thread. On success,
                                    // message 1 goes to uploadHandler, which submits the record on
                                    // the main thread. On failure, a toast is posted to the UI
                                    // thread.
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The value sendFile returns replaces imagePath, and
                                            // an empty result counts as a failed upload.
                                            imagePath = data.sendFile(imagePath);
                                            if (!TextUtils.isEmpty(imagePath)) {
                                                accessory.setAcImage(imagePath);
                                                uploadHandler
                                                        .sendEmptyMessage(1);
                                            } else {
                                                // Toast 只能在主线程显示
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(
                                                                Cus_AccessoriesActivity.this,
                                                                "保存失败，请重新添加",
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        }
                                    };
                                    new Thread(runnable).start();
                                    // The dialog closes straight away; the list changes only after
                                    // the server answers.
                                    dialog.dismiss();
                                }
                            }
                        });
                addAcImage = (ImageView) view.findViewById(R.id.iv_addAcImage);
                // Routes image taps to the iv_addAcImage case of onClick.
                addAcImage.setOnClickListener(this);
                describeEdit = (EditText) view.findViewById(R.id.et_describe);
                freeEdit = (EditText) view.findViewById(R.id.et_free);
                dialog.setCanceledOnTouchOutside(true);

                dialog.setContentView(view);
                dialog.show();
                break;
            case R.id.iv_addAcImage:
                showImageSourceDialog();
                break;

        }
    }

    /**
     * 返回填充的数据
     */
    private void finishWithResult() {
        // Both branches serialise the current list to JSON under "list". An empty list gives "[]"
        // with uuid "0" in place of the session UUID.
        Type type = null;
        String json = "";
        if (accessoryList.size() == 0) {
            type = new TypeToken<List<AccessoriesBean>>() {
            }.getType();
            Gson gson = new Gson();
            json = gson.toJson(accessoryList, type);
            setResult(RESULT_OK, new Intent().putExtra("list", json)
                    .putExtra("uuid", "0"));
            finish();
        } else {
            type = new TypeToken<List<AccessoriesBean>>() {
            }.getType();
            Gson gson = new Gson();
            json = gson.toJson(accessoryList, type);
            setResult(RESULT_OK, new Intent().putExtra("list", json)
                    .putExtra("uuid", uuid));
            finish();
        }
    }

    /**
     * Stays -1 until a delete is confirmed.
     */
    private int deletePosition = -1;

    /**
     * Created on the main thread, so handleMessage runs there. Message 1 means the image upload
     * has finished and imagePath holds the uploaded value.
     */
    private Handler uploadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 图片上传完成后提交配件数据
                String[] keys = {"accessoryName", "accessoryImage",
                        "accessoryFree", "accessoryID"};
                // The uploaded image value is read from imagePath, not from accessory, and sent
                // together with the description, price and session UUID as a new Accessory record.
                String[] values = {accessory.getAcDescribe(), imagePath,
                        accessory.getAcFree(), uuid};
                List<String> keysList = Arrays.asList(keys);
                List<String> valuesList = Arrays.asList(values);

                uploader.uploadStart("Accessory",
                        "Id",
                        "",
                        "newForm",
                        keysList,
                        valuesList,
                        "accessory", // 请求类型，在 uploadResponse 中用来区分
                        "数据提交中",
                        0
                );
            }

        }

    };

    @Override
    public void uploadResponse(String result, String type) {
        // A result counts as a success only when it starts with "success". On failure the list is
        // left as it is and only a toast is shown.
        if (result.startsWith("success")) {
            if ("accessory".equals(type)) {
                // The server id comes from the last bracketed part of the response.
                accessory.setAcid(getACID(result));
                accessoryList.add(accessory);
                adapter = new AccessoriesAdapter(Cus_AccessoriesActivity.this,
                        accessoryList);
                // A new adapter is set over the same list; a later delete notifies this adapter.
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            if ("delete".equals(type)) {
                // Removes the row saved in deletePosition when the delete was confirmed.
                accessoryList.remove(deletePosition);
                adapter.notifyDataSetChanged();
                Toast.makeText(Cus_AccessoriesActivity.this, "删除成功",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            if ("accessory".equals(type)) {
                Toast.makeText(Cus_AccessoriesActivity.this, "保存失败，请重新添加",
                        Toast.LENGTH_LONG).show();
            }
            if ("delete".equals(type)) {
                Toast.makeText(Cus_AccessoriesActivity.this, "删除失败",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    public String getACID(String result) {
        String acid = result;
        // Returns the text inside the last [...] pair in result, or the whole result if there are
        // no brackets. For example, "success[12][345]" gives "345" and "success" gives "success".
        Pattern p = Pattern.compile("(\\[[^\\]]*\\])");
        Matcher m = p.matcher(result);
        while (m.find()) {
            acid = m.group(1).substring(1, m.group(1).length() - 1);
        }
        return acid;
    }

    /**
     * 弹出对话框，选择上传的图片来源 相机 或者 相册
     */
    private void showImageSourceDialog() {
        AlertDialogUtils.showSingleChoiceDialog(Cus_AccessoriesActivity.this,
                "请选择图片来源", new String[]{"拍照", "图库", "取消"},
                new AlertDialogUtils.CallBack() {

                    @Override
                    public void onCall(AlertDialog dialog, int which) {
                        // Index 0 opens the camera, 1 the gallery and 2 only closes the dialog;
                        // every branch dismisses it.
                        switch (which) {
                            case 0:// 拍照
                                takePhoto();
                                AlertDialogUtils.dismissAlertDialog(dialog);
                                break;
                            case 1:// 图库
                                pickFromGallery();
                                AlertDialogUtils.dismissAlertDialog(dialog);
                                break;
                            case 2:// 取消
                                AlertDialogUtils.dismissAlertDialog(dialog);
                                break;

                            default:
                                break;
                        }

                    }
                });
    }

    /**
     * 启动相机。拍照获取图片 并在结果返回时显示
     */
    private void takePhoto() {
        sdcardPath = MyTools.GetSdcardPath();
        // A null sdcard path stops the photo with a toast.
        if (sdcardPath == null) {
            Toast.makeText(Cus_AccessoriesActivity.this, "存储卡不存在，不能进行该操作",
                    Toast.LENGTH_LONG).show();
        } else {
            MyTools.bIfExistRingtoneFolder();

            // 用于保存调用相机拍照后所生成的文件
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Photos are saved in the redyd folder under the sdcard path, which is created if it
            // is missing.
            File capture_files = new File(sdcardPath + "/redyd");
            if (!capture_files.exists())
                capture_files.mkdirs();
            if (!capture_files.exists())
                capture_files.mkdirs();
            // The name joins "k", the offline image count, the form name, "_f", the current camera
            // image count and a time stamp, and ends in "$LOCALFILE_IMAGE.jpg". For example:
            // k2_formA_f3<time>$LOCALFILE_IMAGE.jpg.
            imageName = "k"
                    + app.offline_Camer_Image_List.size()
                    + "_"
                    + formName
                    + "_f"
                    + app.GetCamer_Iamge().size()
                    + MyTools.GetNowTime2()
                    + "$LOCALFILE_IMAGE.jpg";
            fileName = capture_files + "/" + imageName;

            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 录像的质量，最高是1
            File file = new File(fileName);

            Intent mintent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to a FileProvider content URI under the authority packageName +
            // ".provider", so the redyd folder must be one of that provider's declared paths. The
            // result returns with request code 1.
            Uri imageUri = FileProvider.getUriForFile(Cus_AccessoriesActivity.this,
                    getPackageName() + ".provider", file);
            mintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(mintent, 1);
        }
    }


    /**
     * 从图库中选择图片 并在结果返回时显示
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);

    }

    // 回调获取图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        String filePath = null;
        switch (requestCode) {
            // Camera: on OK, the file written at fileName is shown, its name is stored and cached,
            // and imagePath keeps the full path.
            case 1:
                if (resultCode != RESULT_OK) {
                    break;
                }
                bitmapShowUtils.showImageLoaderBitmap_SD(
                        fileName, addAcImage);
                mSaveSubmitData.SetValue(imageName);
                app.cacheValue.put(
                        cacheKey.toLowerCase(),
                        imageName);
                imagePath = fileName;
                break;
            // Gallery: runs only when data came back. The picked image is shown, and a copy saved
            // in redyd becomes the image that gets uploaded.
            case 2:
                if (result != null) {
                    Uri uri = result.getData();
                    // For URIs with an authority, the MediaStore DATA column gives the file path
                    // used for the preview. A null cursor returns before anything is saved.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        // 查询选择图片

                        Cursor cursor = getContentResolver().query(
                                uri, new String[]{MediaStore.Images.Media.DATA},
                                null, null, null);
                        // 返回 没找到选择图片

                        if (null == cursor) {
                            return;
                        }
                        // 光标移动至开头 获取图片路径

                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    }
                    bitmapShowUtils.showImageLoaderBitmap_SD(filePath, addAcImage);
                    ContentResolver resolver = getContentResolver();
                    //通过URI得到图片
                    Bitmap bitmap = null;
                    try {
                        // The bitmap is read from the URI and saved again under a new name in
                        // redyd. imagePath holds only that name, and is set only if the file
                        // exists after saving.
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                        imageName = "k"
                                + app.offline_Camer_Image_List.size()
                                + "_image_f"
                                + app.GetCamer_Iamge().size()
                                + MyTools.GetNowTime2()
                                + "$LOCALFILE_IMAGE.jpg";
                        String savePath = MyTools.GetSdcardPath() + "/redyd/" + imageName;
                        saveBitmap(bitmap, savePath);
                        if (!new File(savePath).exists()) {
                            return;
                        }
                        imagePath = imageName;
                        mSaveSubmitData.SetValue(imageName);
                        app.cacheValue.put(
                                cacheKey.toLowerCase(),
                                imageName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;

        }
    }

    // 保存图片
    public void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Any existing file at the path is replaced.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality argument of 90. Write errors are only
            // printed, so callers check that the file exists.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of back, not an auto-repeat, returns the list the same way as the back
        // button. Returning true stops the default finish, which would close without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
