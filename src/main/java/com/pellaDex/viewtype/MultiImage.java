/*
 * Shows a form field's images as a four-column grid and keeps the field's submitted value in step
 * with it. The position just after the last picture acts as the add tile. Tapping it, or an item's
 * replace action, opens a picture picker. Its result is re-encoded on a worker thread into JPEG
 * files under external storage, and then the handler either appends those paths or swaps one item,
 * depending on replacePending. Long-press drags reorder the list, and every change ends in
 * updateSubmitValue, which writes a value only when editable is "1".
 */
package com.pellaDex.viewtype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.view.SwipeRecyclerView;
import com.pellaDex.adapter.RecyclerViewAdapter;
import com.pellaDex.control.DragPhotoActivity;
import com.pellaDex.interfaces.PictureBackAble;
import com.pellaDex.listener.base.OnRecyclerItemClickListener;
import com.pellaDex.utils.CombineUtils;
import com.cymevo.yd.MyApplication;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * 多图片
 */

public class MultiImage extends ParentImage {
    private CombineUtils combineUtils;
    /**
     * Key under which the worker thread hands the copied paths to handler; the sender and
     * handleMessage must use the same key.
     */
    final private String bundleKey = "localpicturelist";
    ArrayList<String> pictures;
    private RecyclerViewAdapter adapter;
    private String editable;
    /**
     * Index of the picture tapped with action type 1; startPhotoActivity passes it on as the
     * starting position.
     */
    private int photoPosition;
    private int replacePosition;//替换的位置
    private boolean replacePending;//替换图片是否在等待.

    /**
     * A Handler built with no Looper binds to the looper of the thread that creates this object,
     * so handleMessage runs there rather than on the copying thread; picker results reach the
     * adapter only through here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            ArrayList<String> picList = data.getStringArrayList(bundleKey);
            //先判断是否在等待替换
            if (replacePending) {
                // An empty list, e.g. when the chosen file could not be decoded, leaves the item
                // untouched but still clears the pending flag.
                if (!picList.isEmpty()) {
                    adapter.modifyItem(replacePosition, picList.get(0));
                }
                replacePending = false;
            } else {
                //添加到列表末尾.
                if (pictures == null) pictures = new ArrayList<>();
                // New paths go after the existing ones, e.g. 3 pictures plus 2 picked give 5
                // entries with the new ones last.
                pictures.addAll(picList);
                adapter.setItems(pictures);
            }
            updateSubmitValue();
            // The loading dialog opened in onActivityResult is dismissed only here, after the
            // adapter has been updated.
            myHttpClient.CancelDialog();
        }
    };

    public MultiImage() {
        super();
        // 图片选择器使用本地文件路径显示图片
        imageLoader = new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, imageView);
            }
        };
    }

    SwipeRecyclerView recyclerView;

    @Override
    public View createView(Context context, DefineFields dfBean, RelativeLayout view, Map<String, Object> map) {
        createLog(this);
        // A new grid is built on each createView call, before initRecyclerView configures it.
        recyclerView = new SwipeRecyclerView(context);
        // editable is read only after init; initRecyclerView needs it for the adapter, and
        // loadExistingPictures needs that adapter.
        init(context, view, dfBean, map);
        // createCopView must run before copViewLL is used below as the container for the grid.
        createCopView();
        this.editable = (String) map.get("editable");
        initRecyclerView();
        loadExistingPictures();
        copViewLL.addView(recyclerView);
        setView(copViewLL, this);
        return copViewLL;
    }

    private ItemTouchHelper dragHelper;
    private ImageLoader imageLoader;

    /**
     * Sets up a four-column grid, the adapter, tap and long-press handling, drag reordering
     * through dragHelper, and the item action callback. pictures is reset to an empty list here,
     * so loadExistingPictures must run after this call.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new RecyclerViewAdapter(context, editable);
        recyclerView.setAdapter(adapter);
        pictures = new ArrayList<>();
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // With editable "0", taps do nothing and no picker opens.
                if (editable.equals("0")) {
                    return;
                }
                //添加图片按钮存在
                if (pictures == null || vh.getLayoutPosition() == pictures.size()) {
                    // hasCount is the number of pictures already present, capped at 9, so the
                    // picker allows 9 - hasCount more: 3 pictures allow 6, and 12 allow 0.
                    int hasCount = 0;
                    if (pictures != null) {
                        int resultCount = pictures.size();
                        if (resultCount >= 9) {
                            hasCount = 9;
                        } else {
                            hasCount = resultCount;
                        }
                    }
                    // 自由配置选项
                    ImgSelConfig config = new ImgSelConfig.Builder(context, imageLoader)
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            // 最大选择图片数量
                            .maxNum(9 - hasCount)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();

                    // 跳转到图片选择器
                    ImgSelActivity.startActivity((Activity) context, config, 0x4564);


                }

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The add slot cannot be dragged, so long presses on it are ignored.
                if (pictures == null || vh.getLayoutPosition() == pictures.size()) {
                    return;
                }
                // 开始拖拽
                dragHelper.startDrag(vh);
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
        });

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            //设置滑动类型标记
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Grid layouts may drag in all four directions and other layouts only vertically;
                // the swipe flags are 0, so no swipe gesture is enabled and onSwiped has nothing
                // to do.
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            //滑动中不断回调
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                // Dropping onto the add slot is refused, so the add slot stays last.
                if (toPos == (pictures.size())) {
                    return false;
                }
                // 交换数据集中 fromPos 和 toPos 的数据
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(pictures, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(pictures, i, i - 1);
                    }
                }
                //交换数据源元素后，不用在重新更新数据源;直接调用notifyItemMoved通知适配器更新ui
                adapter.notifyItemMoved(fromPos, toPos);
                // The new order is written to the submit value on each step of the drag, not only
                // when the drag ends.
                updateSubmitValue();

                return true;
            }

            //返回false 使用onLongClick事件触发拖拽；true 使用默认拖拽
            @Override
            public boolean isLongPressDragEnabled() {
                // A drag starts only from onItemLongClick, which also vibrates and skips the add
                // slot.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            //拖拽时高亮选中项
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any non-idle state greys the row while it is being dragged; clearView sets it
                // back to transparent when the gesture ends.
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
        };
        dragHelper = new ItemTouchHelper(callback);
        dragHelper.attachToRecyclerView(recyclerView);

        recyclerView.setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String id) {

            }
        });
        adapter.setOnClickLisener(new PictureBackAble() {
            @Override
            public void call(int type, int pos) {
                // type comes from the adapter: 1 opens the large view, 2 replaces the picture, and
                // any other value deletes it.
                if (type == 1) {//查看大图
                    photoPosition = pos;
                    startPhotoActivity(context);
                } else if (type == 2) {//替换图片
                    // The flag is set before the picker opens, so the handler writes the result
                    // into replacePosition instead of appending it; onActivityResult clears the
                    // flag if the picker returns without a result.
                    replacePending = true;
                    replacePosition = pos;
                    // 自由配置选项
                    ImgSelConfig config = new ImgSelConfig.Builder(context, imageLoader)
                            // 是否多选
                            .multiSelect(false)
                            .rememberSelected(false)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    ImgSelActivity.startActivity((Activity) context, config, 0x4564);
                } else {//删除图片
                    // The adapter drops the item first, and the submit value is recomputed from
                    // the adapter right after.
                    adapter.deleteItem(pos);
                    updateSubmitValue();
                }
            }
        });

        updateSubmitValue();
    }

    /**
     * Opens DragPhotoActivity with the whole pictures list under "pic" and photoPosition under
     * "pos".
     */
    public void startPhotoActivity(Context context) {
        Intent intent = new Intent(context, DragPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic", pictures);
        bundle.putInt("pos", photoPosition);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is processed; any other result for this
        // request code goes to the else branch.
        if (requestCode == 0x4564 && resultCode == Activity.RESULT_OK && data != null) {
            // A new client is created for each result, and its dialog stays up until handleMessage
            // cancels it.
            myHttpClient = new MyHttpClient(context);
            myHttpClient.DisplayDialog("正在加载图片");
            // Decoding and writing the files happen on this background thread; the paths go back
            // through handler, which is where the adapter is updated.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits one second before copying; an interrupt only prints the stack
                        // trace, and copying still goes ahead.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    // data is final, so the thread can read the picker's "result" list after this
                    // method has returned.
                    ArrayList<String> picList = data.getStringArrayListExtra("result");
                    picList = copyToLocalFiles(picList);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(bundleKey, picList);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }).start();
        } else if (requestCode == 0x4564) {
            // When the picker is cancelled or fails there is nothing to replace, so a pending
            // replace is dropped; otherwise the next add would be written into replacePosition
            // instead of appended.
            replacePending = false;
        }
    }

    /**
     * Re-encodes each picked image as a JPEG at quality 100 into a directory under external
     * storage and returns the new absolute paths in input order. Paths whose image cannot be
     * decoded or written are skipped. It runs on the worker thread.
     */
    private ArrayList copyToLocalFiles(ArrayList<String> picList) {
        ArrayList<String> fileList = new ArrayList<>();
        for (String path : picList) {
            // 将图片copy到本地缓存
            File dir = new File(Environment.getExternalStorageDirectory(), "redyd");
            // mkdir creates only the final directory level.
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Each file name is the current time in milliseconds followed by a fixed suffix.
            String name = new java.util.Date().getTime() + "$LOCALFILE_IMAGE.jpg";
            File file = new File(dir, name);
            // The path is recorded only after the copy is written, so a failed write returns no
            // entry.
            if (!file.exists()) {
                FileOutputStream fos = null;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // A path that cannot be decoded is skipped; continue still runs the finally
                    // block, where fos is still null.
                    if (bitmap == null) {
                        continue;
                    }
                    fos = new FileOutputStream(file);
                    // compress reports whether the JPEG was written, and only a successful write
                    // keeps the path.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (written) {
                        fileList.add(file.getAbsolutePath());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream on the error paths too; calling close on a
                    // FileOutputStream that is already closed has no effect.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // A file already present under that name is returned as it is, without decoding
                // the source.
                fileList.add(file.getAbsolutePath());
            }
        }


        return fileList;
    }

    /**
     * 加载控件已有的图片值
     */
    private void loadExistingPictures() {
        //第一种情况：通过setvalue加进来的
        if (MyApplication.isSetNow) {
            // The value is a comma-separated list of paths, e.g. "a.jpg,b.jpg" adds two entries.
            if (!TextUtils.isEmpty(MyApplication.valueInThisView) && !TextUtils
                    .isEmpty(MyApplication.valueInThisView)) {
                if (pictures == null) pictures = new ArrayList<>();
                pictures.addAll(Arrays.asList(MyApplication.valueInThisView.split(",")));
                adapter.setItems(pictures);
            }
        } else {
            //根据formName获取保存的字段值
            String formNameStrForSave = formName + showType;
            // Saved values are looked up by formName followed by showType.
            fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(formNameStrForSave);

            //取第一条记录给界面控件赋值
            if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                // Only the first record is read: the break ends the loop after one pass, whether
                // or not that record held a value.
                for (SaveDatafieldsValue valueItem : fieldsValueForDisplay) {
                    //子表单字段值
                    String fieldValue = valueItem.GetFieldValue(dfBean.getName());

                    if (!TextUtils.isEmpty(fieldValue)) {
                        if (pictures == null) pictures = new ArrayList<>();
                        pictures.addAll(Arrays.asList(fieldValue.split(",")));
                        adapter.setItems(pictures);
                    }
                    break;
                }

            }
        }
        // Pushes the loaded list to the submit value, or the empty list when nothing was found.
        updateSubmitValue();

    }


    /*
    * 将当前图片列表设为提交数据
    * */
    private void updateSubmitValue() {
        // Nothing is written unless editable is "1"; in that case adapter.datas is joined by
        // combine1 and passed to initSaveSubmitData, with copViewLL as both views.
        if (TextUtils.equals(editable, "1")) {
            if (combineUtils == null) {
                // Created on first use and reused for later calls.
                combineUtils = new CombineUtils();
            }
            String combine1 = combineUtils.combine1(adapter.datas);
            initSaveSubmitData(copViewLL, copViewLL, false, "", combine1, this);
        }
    }


}
