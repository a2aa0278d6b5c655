// Stand-in for the yuyh ImgSel library's com.yuyh.library.imgsel.ImgSelActivity (image picker screen).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's images (from MediaStore, newest first) in a grid. With multiSelect a tap
 * toggles an image, up to maxNum, and "OK" returns them; otherwise the first tap returns that
 * image. The result Intent holds the chosen file paths as the string array list "result".
 */
public class ImgSelActivity extends Activity {

    public static final String INTENT_RESULT = "result";

    /** The config of the run being started; a config holds a loader, which cannot go in an Intent. */
    private static ImgSelConfig pendingConfig;
    private static final ArrayList<String> lastSelected = new ArrayList<>();

    private ImgSelConfig config;
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView countView;
    private BaseAdapter adapter;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        pendingConfig = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = pendingConfig;
        if (config == null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        loadImages();
        if (config.rememberSelected) {
            for (String path : lastSelected) {
                if (images.contains(path)) {
                    selected.add(path);
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.statusBarColor);
        countView = new TextView(this);
        countView.setTextColor(Color.WHITE);
        countView.setPadding(24, 0, 24, 0);
        bar.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        bar.addView(ok);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(4);
        grid.setVerticalSpacing(4);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (!config.multiSelect) {
                    selected.clear();
                    selected.add(path);
                    returnResult();
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < config.maxNum) {
                    selected.add(path);
                }
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        showCount();
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            // No storage permission: the grid stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void showCount() {
        countView.setText(config.multiSelect ? selected.size() + "/" + config.maxNum : "");
    }

    private void returnResult() {
        lastSelected.clear();
        lastSelected.addAll(selected);
        Intent data = new Intent();
        data.putStringArrayListExtra(INTENT_RESULT, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = convertView != null ? (ImageView) convertView : new SquareImageView(ImgSelActivity.this);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = images.get(position);
            if (config.loader != null) {
                config.loader.displayImage(ImgSelActivity.this, path, cell);
            }
            if (selected.contains(path)) {
                cell.setColorFilter(0x883F51B5);
            } else {
                cell.clearColorFilter();
            }
            return cell;
        }
    }

    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
