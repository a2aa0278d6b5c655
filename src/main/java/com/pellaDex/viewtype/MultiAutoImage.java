/*
 * Displays read-only images whose paths come from a comma-separated field value; it offers no
 * capture or selection. createView inflates a layout holding a grid and one large image, then
 * loadImages fills imagePaths and chooses the layout by image count. The value comes either from a
 * static application field or from the first cached record for this form and show type. Tapping
 * the large image or a grid cell opens DragPhotoActivity with a copy of the path list and the
 * index to start from.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.MultiAutoImageAdapter;
import com.pellaDex.control.DragPhotoActivity;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 根据字段值中的图片地址显示图片的对象类，
 * 不能拍照或者选图，只能直接显示图片。
 */
public class MultiAutoImage extends CopView {

    GridView gridView;
    /*
    大图显示
     */
    ImageView bigImageView;
    /**
     * Created only once a non-empty value is found, so it stays null when the field has no images;
     * loadImages appends to it rather than replacing it.
     */
    ArrayList<String> imagePaths;
    /*
    使用ImageLoader加载图片的工具类
     */
    private BitmapShowUtils bitmapShowUtils;

    @Override
    public View createView(final Context context1, final DefineFields dfBean,
                           RelativeLayout fatherView, final Map<String, Object> fatherMap) {
        createLog(this);
        init(context1, fatherView, dfBean, fatherMap);
        // Must exist before loadImages runs, because loadImages uses it to show a single image.
        bitmapShowUtils = new BitmapShowUtils(context1);
        createCopView();

        View view = LayoutInflaterUtils.actView(context1,
                R.layout.multiautoimage_layout);
        gridView = (GridView) view.findViewById(R.id.gridImg);
        bigImageView = (ImageView) view.findViewById(R.id.bigImg);
        // The large image fills the width and a quarter of the screen height, for example 480 px
        // on a screen 1920 px tall.
        bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.screenHeight / 4));
        loadImages();
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context1, DragPhotoActivity.class);
                Bundle bundle = new Bundle();
                // A shallow copy of the list is passed so the viewer gets its own list; pos 0
                // opens the first image.
                bundle.putStringArrayList("pic", (ArrayList<String>) imagePaths.clone());

                bundle.putInt("pos", 0);
                intent.putExtras(bundle);
                context1.startActivity(intent);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                Intent intent = new Intent(context1, DragPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic", (ArrayList<String>) imagePaths.clone());

                // The tapped grid position is passed as the starting index into the copied list.
                bundle.putInt("pos", position);
                intent.putExtras(bundle);
                context1.startActivity(intent);
            }
        });
        copViewLL.addView(view);
        setView(copViewLL, this);
        return copViewLL;
    }

    /**
     * 加载字段值中的图片地址,将其加入到列表中并显示.
     */
    private void loadImages() {
        // isSetNow switches the source to the static MyApplication.valueInThisView; otherwise the
        // value is read from the records cached for this form and show type.
        if (MyApplication.isSetNow) {
            String imageValue = MyApplication.valueInThisView;
            if (TextUtils.isEmpty(imageValue) || TextUtils.isEmpty(imageValue)) {
                return;
            }
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            // Splitting drops trailing empty pieces: "a.jpg,b.jpg" gives 2 paths, "a.jpg,,b.jpg"
            // gives 3 with an empty middle one, and "," gives none.
            String[] strings = MyApplication.valueInThisView.split(",");
            imagePaths.addAll(Arrays.asList(strings));

            // Reached when the value held only commas; nothing is shown.
            if (imagePaths.size() == 0) {
                return;
            }
            // A single path shows the large image and hides the grid.
            if (imagePaths.size() == 1) {
                bigImageView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                bitmapShowUtils.showImageLoaderBitmap(imagePaths
                        .get(0), bigImageView);
            } else if (imagePaths.size() == 2 || imagePaths.size() == 4) {
                // Two or four images fill a 2-column grid in one or two full rows, using adapter
                // mode 0.
                bigImageView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setNumColumns(2);
                MultiAutoImageAdapter adapter = new MultiAutoImageAdapter(
                        context, imagePaths, 0);
                gridView.setAdapter(adapter);
            } else {
                // Three, five or more images use 3 columns with adapter mode 1; for example, 5
                // paths give rows of 3 and 2.
                bigImageView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setNumColumns(3);
                MultiAutoImageAdapter adapter = new MultiAutoImageAdapter(
                        context, imagePaths, 1);
                gridView.setAdapter(adapter);
            }
        } else {
            // Cached records are keyed by form name followed by show type; for example, "Order"
            // and "2" give "Order2".
            String key = formName + showType;
            fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap
                    .get(key);
            if (fieldsValueForDisplay != null
                    && fieldsValueForDisplay.size() > 0) {
                // Only the first record in the collection is used.
                SaveDatafieldsValue sdv = fieldsValueForDisplay.iterator()
                        .next();
                String imageValue = sdv.GetFieldValue(dfBean.getName());
                if (TextUtils.isEmpty(imageValue)) {
                    return;
                }
                if (imagePaths == null) {
                    imagePaths = new ArrayList<>();
                }
                String[] strings = imageValue.split(",");
                imagePaths.addAll(Arrays.asList(strings));

                if (imagePaths.size() == 0) {
                    return;
                }
                if (imagePaths.size() == 1) {
                    bigImageView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    bitmapShowUtils.showImageLoaderBitmap(imagePaths
                            .get(0), bigImageView);
                } else if (imagePaths.size() == 2 || imagePaths.size() == 4) {
                    bigImageView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setNumColumns(2);
                    MultiAutoImageAdapter adapter = new MultiAutoImageAdapter(
                            context, imagePaths, 0);
                    gridView.setAdapter(adapter);
                } else {
                    bigImageView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setNumColumns(3);
                    MultiAutoImageAdapter adapter = new MultiAutoImageAdapter(
                            context, imagePaths, 1);
                    gridView.setAdapter(adapter);
                }
            }

        }

    }
}
