/*
 * Shows a list of Result news items in one of three row layouts chosen from each item's type:
 * title with three images, title with one image, or text only. getView asks getItemViewType for
 * the row's layout code, inflates a layout and tags it with a matching holder when no convertView
 * is given, and otherwise takes the holder from the tag. ListView hands back only a convertView
 * made for the same view type, which keeps each holder cast matched. Text sizes are scaled from
 * MyApplication's static screen values through SetAttributeUtils, and images load through one
 * BitmapShowUtils made in the constructor. The results list is kept by reference, so the caller's
 * list is the data.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonia.base.bean.Result;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

public class newsMainListFormAdapter extends BaseAdapter {
    // 当前加载类的名称，主要用于Log输出
    @SuppressWarnings("unused")
    private final String className = this.getClass().getSimpleName();

    /**
     * 布局加载器和 应用程序上下文
     */
    private Context context = null;

    /**
     * Created once from the constructor's context and used for every row inflation.
     */
    private LayoutInflater inflater = null;

    // 当前结果集对象
    private List<Result> results = null;
    /**
     * Stored from the constructor; this class reads screen values through MyApplication's static
     * fields instead.
     */
    MyApplication myApplication;// 应用程序变量
    // 根据视图中的资源 来控制显示项目
    private int viewType;
    /**
     * ListView uses this as the number of recycle pools, so each layout code it receives must fall
     * in 0 to 5; typeHeaderImage's 5 is the largest code used here.
     */
    private final int viewTypeCount = 6;// 类型总数
    private final int typeThreeImages = 0;// 自定义的第一种样式，标题，地址，类型
    private final int typeSingleImage = 1;// 自定义的第二种样式，一张图，标题，地址，类型
    private final int typeTextLayout = 2;// 自定义的第三种样式，标题，地址，类型

    private BitmapShowUtils bitmapShowUtils;//bitmap显示工具类

    private final int typeHeaderImage = 5;// 自定义的第6种样式 头部是图片 下面是列表

    /**
     * 构造函数
     *
     * @param context 应用程序上下文
     * @param results 搜索结果集合
     */
    public newsMainListFormAdapter(Context context, List<Result> results, MyApplication myApplication) {
        // results may be null, in which case getCount reports 0.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.results = results;
        this.myApplication = myApplication;
        //自定义BitmapShowUtils加载图片
        bitmapShowUtils = new BitmapShowUtils(context);
    }

    /**
     * 这里的“形参”viewType就是getItemViewType方法
     * 的“返回值”，这里的“实参”position就是getItemViewType方法的“形参”
     */
    @Override
    public int getItemViewType(int position) {
        Log.i("debug", "position=" + position);
        Result result = results.get(position);
        Log.i("ddd", "result=" + result);
        int type;
        // The layout codes equal the Result types for 0, 1, 2 and 5; for example, type 1 gives
        // typeSingleImage, which is 1.
        switch (result.getType()) {
            case 0:
                type = typeThreeImages;// 标题加三张图片
                break;
            case 1:
                type = typeSingleImage;// 单张图片
                break;
            case 2:
                type = typeTextLayout;// 只有文字
                break;
            case 5:
                type = typeHeaderImage;// 头部是图片，下面是列表
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * View的Type类型总数
     */
    @Override
    public int getViewTypeCount() {
        // Fixed at 6 whatever the data, as ListView reads it when the adapter is set.
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list draws no rows instead of failing.
        if (results == null) {
            return 0;
        } else {
            return results.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The recycled row, or null when ListView needs a new one; each branch below checks this
        // before inflating.
        View view = convertView;

        final Result result = results.get(position);

        result.getImageUrl();

        /**
         *
         * 在原有的基础上增加一个方法 getItemViewType，此方法决定列表的样式
         *
         */
        viewType = getItemViewType(position);
        /**
         * 标题加三张图片的视图
         */
        if (viewType == typeThreeImages) {
            // Three-image branch: reuses the tagged holder or builds one from list_view_item_1.
            ViewHolderType0 viewHolderType0;
            if (view == null) {
                viewHolderType0 = new ViewHolderType0();
                // Inflated with no parent; the holder goes on the tag so later binds of this
                // recycled view skip findViewById.
                view = inflater.inflate(R.layout.list_view_item_1, null);
                viewHolderType0.title = (TextView) view
                        .findViewById(R.id.item1_title);
                viewHolderType0.like = (TextView) view
                        .findViewById(R.id.item1_like);
                viewHolderType0.comeFrom = (TextView) view
                        .findViewById(R.id.item1_comefrom);
                viewHolderType0.image1 = (ImageView) view
                        .findViewById(R.id.item1_img1);
                viewHolderType0.image2 = (ImageView) view
                        .findViewById(R.id.item1_img2);
                viewHolderType0.image3 = (ImageView) view
                        .findViewById(R.id.item1_img3);
                view.setTag(viewHolderType0);
            } else {
                viewHolderType0 = (ViewHolderType0) view.getTag();
            }
            // Text and size are set on every bind, since a recycled row still shows the previous
            // item's values.
            viewHolderType0.title.setText(result.getTitle());
            //设置title字体大小
            viewHolderType0.title.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 18, MyApplication.densityDPI));
            // The source line is sized at 12 against the title's 18, the same pair every layout
            // uses.
            viewHolderType0.comeFrom.setText(result.getComeform());
            //设置comeFrom字体大小
            viewHolderType0.comeFrom.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 12, MyApplication.densityDPI));
            //加载图片到ImageView
            bitmapShowUtils.showImageLoaderBitmap(result.getImg1(), viewHolderType0.image1);
            // Each image slot is requested again on every bind with this item's URL.
            bitmapShowUtils.showImageLoaderBitmap(result.getImg2(), viewHolderType0.image2);
            bitmapShowUtils.showImageLoaderBitmap(result.getImg3(), viewHolderType0.image3);

        }
        /**
         * 第二种类型，单张图片
         */
        else if (viewType == typeSingleImage) {

            // Single-image branch, using list_view_item_2 and its own holder type.
            ViewHolderType1 viewHolderType1;
            if (view == null) {
                viewHolderType1 = new ViewHolderType1();
                // Inflated with no parent, as in the three-image branch.
                view = inflater.inflate(R.layout.list_view_item_2, null);
                viewHolderType1.title = (TextView) view
                        .findViewById(R.id.item2_title);
                viewHolderType1.comeFrom = (TextView) view
                        .findViewById(R.id.item2_comefrom);
                viewHolderType1.like = (TextView) view
                        .findViewById(R.id.item2_like);
                viewHolderType1.image1 = (ImageView) view
                        .findViewById(R.id.item2_img1);
                view.setTag(viewHolderType1);
            } else {
                viewHolderType1 = (ViewHolderType1) view.getTag();
            }

            // Title and source are set the same way as in the three-image branch; only the first
            // image is loaded.
            viewHolderType1.title.setText(result.getTitle());
            viewHolderType1.title.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 18, MyApplication.densityDPI));
            viewHolderType1.comeFrom.setText(result.getComeform());
            viewHolderType1.comeFrom.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 12, MyApplication.densityDPI));
            // Only img1 is used by this layout.
            bitmapShowUtils.showImageLoaderBitmap(result.getImg1(), viewHolderType1.image1);

        }
        /**
         * 第三种样式，只有文字
         */
        else if (viewType == typeTextLayout) {

            // Text-only branch, using list_view_item_3 with no image views.
            ViewHolderType2 viewHolderType2;
            if (view == null) {
                viewHolderType2 = new ViewHolderType2();
                // Inflated with no parent; the holder keeps the three text views.
                view = inflater.inflate(R.layout.list_view_item_3, null);
                viewHolderType2.title = (TextView) view
                        .findViewById(R.id.item3_title);
                viewHolderType2.comeFrom = (TextView) view
                        .findViewById(R.id.item3_comefrom);
                viewHolderType2.like = (TextView) view
                        .findViewById(R.id.item3_like);
                view.setTag(viewHolderType2);
            } else {
                viewHolderType2 = (ViewHolderType2) view.getTag();
            }
            // Same title and source binding as the other branches, with no image loading.
            viewHolderType2.title.setText(result.getTitle());
            viewHolderType2.title.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 18, MyApplication.densityDPI));
            viewHolderType2.comeFrom.setText(result.getComeform());
            viewHolderType2.comeFrom.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 12, MyApplication.densityDPI));
        }

        // For any type other than 0, 1 or 2, the convertView is returned as it was passed in, or an
        // empty view when none was passed.
        if (view == null) {
            view = new View(context);
        }
        return view;
    }

    /**
     * Holds the six views found in list_view_item_1 so a reused row need not search its tree
     * again.
     */
    class ViewHolderType0 {
        public TextView title = null;
        public ImageView image1 = null;
        public TextView comeFrom = null;
        public ImageView image2 = null;
        public TextView like = null;
        public ImageView image3 = null;
    }

    /**
     * Holds the views found in list_view_item_2 for the single-image layout.
     */
    class ViewHolderType1 {
        public TextView title = null;
        public ImageView image1 = null;
        public TextView comeFrom = null;
        public TextView extra = null;
        public TextView like = null;
    }

    /**
     * Holds the three text views found in list_view_item_3.
     */
    class ViewHolderType2 {
        public TextView title = null;
        public TextView comeFrom = null;
        public TextView like = null;
    }

}
