/*
 * Renders a list of classification rows, each a name with an optional icon, styled by two
 * attribute sets looked up once per page and form: "left" for ordinary rows and "lefton" for the
 * selected row. getView recycles row views through a view holder and sizes each row to a fixed
 * fraction of the app size. It then picks text size and colors, falling back to built-in defaults
 * when an attribute set is missing or a value is zero. Selection is read from the inherited
 * selectItem field, so the list must be redrawn after it changes.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.base.BAdapter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

public class ClassfyAdapter extends BAdapter<SaveDatafieldsValue> {
    private MyApplication app;
    //图片加载类
    private BitmapShowUtils bitmapUtils;
    /**
     * Either may be null when no attribute is configured for that key, so every read below checks
     * for null first.
     */
    private AttributeBean leftAttribute, leftOnAttribute;

    public ClassfyAdapter(Context context, String pageID, String formId) {
        super(context);
        bitmapUtils = new BitmapShowUtils(context);
        app = (MyApplication) context.getApplicationContext();
        leftAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, pageID, formId, "left");
        leftOnAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, pageID, formId, "lefton");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassfyViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ClassfyViewHolder();
            convertView = loadView(R.layout.showtype_classfy_listform_item, parent, false);
            viewHolder.textView = convertView.findViewById(R.id.classfyName);
            viewHolder.imageView = convertView.findViewById(R.id.classfyImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassfyViewHolder) convertView.getTag();
        }
        // name and icon come from the item's field map. An empty or missing icon hides the image,
        // so a recycled view does not keep the previous row's picture.
        String name = itemList.get(position).GetFieldValue("name");
        String icon = itemList.get(position).GetFieldValue("icon");
        if (!TextUtils.isEmpty(icon)) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            bitmapUtils.showImageLoaderBitmap(icon, viewHolder.imageView);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        viewHolder.textView.setText(name);
        // Row height is 96/1000 of the second value from getApplicationSize, multiplied before
        // dividing so the integer math keeps precision: 2000 gives 192000 / 1000 = 192, while 1999
        // gives 191 after truncation.
        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((MyApplication) context.getApplicationContext())
                .getApplicationSize(context)[1] * 96 / 1000));

        // Size priority is lefton, then left, then 16, and a size of 0 counts as not set. The
        // lefton size applies to every row, not only the selected one.
        float textSize = 16;
        if (leftOnAttribute != null && leftOnAttribute.getTextSize() != 0) {
            textSize = leftOnAttribute.getTextSize();
        } else if (leftAttribute != null && leftAttribute.getTextSize() != 0) {
            textSize = leftAttribute.getTextSize();
        }

        viewHolder.textView.setTextSize(SetAttributeUtils.sizeTransform(
                MyApplication.screenWidth, MyApplication.screenHeight, textSize
                , MyApplication.densityDPI));
        // Both branches set selection, text color and background on every bind, because a recycled
        // view still carries the previous row's state. A color value of 0 counts as not set, and
        // Color.parseColor throws IllegalArgumentException for a background string it cannot
        // parse.
        if (selectItem == position) {
            viewHolder.textView.setSelected(true);
            int textColor = context.getResources().getColor(R.color.solid_yellow);
            int backgroundColor = context.getResources().getColor(R.color.gray);
            if (leftOnAttribute != null && leftOnAttribute.getTextColor() != 0) {
                textColor = leftOnAttribute.getTextColor();
            }
            if (leftOnAttribute != null && !TextUtils.isEmpty(leftOnAttribute.getBackGround())) {
                backgroundColor = Color.parseColor(leftOnAttribute.getBackGround());
            }
            convertView.setBackgroundColor(backgroundColor);
            viewHolder.textView.setTextColor(textColor);
        } else {
            viewHolder.textView.setSelected(false);
            int textColor = context.getResources().getColor(R.color.black);
            int backgroundColor = context.getResources().getColor(R.color.white);
            if (leftAttribute != null && leftAttribute.getTextColor() != 0) {
                textColor = leftAttribute.getTextColor();
            }
            if (leftAttribute != null && !TextUtils.isEmpty(leftAttribute.getBackGround())) {
                backgroundColor = Color.parseColor(leftAttribute.getBackGround());
            }
            convertView.setBackgroundColor(backgroundColor);
            viewHolder.textView.setTextColor(textColor);
        }
        return convertView;
    }

    class ClassfyViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
