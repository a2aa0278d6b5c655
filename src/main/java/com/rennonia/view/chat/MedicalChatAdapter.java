/*
 * Binds a list of chat records to rows of one layout that holds every message variant. For each
 * known type, a row shows a single variant. getView inflates a row and caches its views in a
 * ViewHolder on first use. On every bind it picks the side from getIsMe ("1" puts the message on
 * the right, anything else on the left) and the variant from getMsgType, hiding the other layouts.
 * Text goes through the emoticon filter, images through BitmapShowUtils, and voice icons get click
 * listeners that play the record's content through MediaManager.
 */
package com.rennonia.view.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.base.bean.ChatRecord;
import com.rennonia.view.CircleImageView;
import com.rennonia.view.soundrecording.MediaManager;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class MedicalChatAdapter extends BaseAdapter {
    /**
     * Created once per adapter from the constructor's context and reused for every image row.
     */
    private BitmapShowUtils bitmapUtils;
    MyApplication application;

    private Context context;
    /**
     * Assigned, not copied, from the caller; getCount and getItem read it directly, so changes the
     * caller makes show up once notifyDataSetChanged triggers a rebind.
     */
    private List<ChatRecord> records;

    public MedicalChatAdapter(Context context,List<ChatRecord> records){
        this.context = context;
        this.records = records;
        bitmapUtils = new BitmapShowUtils(context);
        this.application = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so a record's id changes when records before it are
        // inserted or removed.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only a fresh row pays for inflation and the findViewById lookups. Inflating with
        // attachToRoot false leaves attaching the row to the list, and the holder stored in the
        // tag lets recycled rows skip every lookup.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.medical_chatview_item,parent,false);
            holder = new ViewHolder();
            holder.leftTextLayout = (LinearLayout)convertView.findViewById(R.id.leftview_text);
            holder.leftTextTime = (TextView)convertView.findViewById(R.id.leftview_text_time);
            holder.leftTextHead = (CircleImageView) convertView.findViewById(R.id.leftview_text_headimg);
            holder.leftTextMessage = (TextView)convertView.findViewById(R.id.leftview_text_message);
            holder.rightTextLayout = (LinearLayout)convertView.findViewById(R.id.rightview_text);
            holder.rightTextTime = (TextView)convertView.findViewById(R.id.rightview_text_time);
            holder.rightTextHead = (CircleImageView) convertView.findViewById(R.id.rightview_text_headimg);
            holder.rightTextMessage = (TextView)convertView.findViewById(R.id.rightview_text_message);

            holder.leftImageLayout = (LinearLayout)convertView.findViewById(R.id.leftview_img);
            holder.leftImageTime = (TextView)convertView.findViewById(R.id.leftview_img_time);
            holder.leftImageHead = (CircleImageView) convertView.findViewById(R.id.leftview_img_headimg);
            holder.leftImage = (ImageView)convertView.findViewById(R.id.leftview_img_img);
            holder.rightImageLayout = (LinearLayout)convertView.findViewById(R.id.rightview_img);
            holder.rightImageTime = (TextView)convertView.findViewById(R.id.rightview_img_time);
            holder.rightImage = (ImageView)convertView.findViewById(R.id.rightview_img_img);

            holder.leftVoiceLayout = (LinearLayout)convertView.findViewById(R.id.leftview_voice);
            holder.leftVoiceTime = (TextView)convertView.findViewById(R.id.leftview_voice_time);
            holder.leftVoiceHead = (CircleImageView) convertView.findViewById(R.id.leftview_voice_headimg);
            holder.leftVoiceIcon = (ImageView)convertView.findViewById(R.id.leftview_voice_img);
            holder.leftVoiceDuration = (TextView)convertView.findViewById(R.id.leftview_voice_sec);

            holder.rightVoiceLayout = (LinearLayout)convertView.findViewById(R.id.rightview_voice);
            holder.rightVoiceTime = (TextView)convertView.findViewById(R.id.rightview_voice_time);
            holder.rightVoiceIcon = (ImageView)convertView.findViewById(R.id.rightview_voice_img);
            holder.rightVoiceDuration = (TextView)convertView.findViewById(R.id.rightview_voice_sec);

            holder.leftYfLayout = (LinearLayout)convertView.findViewById(R.id.leftview_yf);
            holder.leftYfTime = (TextView)convertView.findViewById(R.id.leftview_yf_time);
            holder.leftYfHead = (CircleImageView) convertView.findViewById(R.id.leftview_yf_headimg);

            holder.leftWzLayout = (LinearLayout)convertView.findViewById(R.id.leftview_wz);
            holder.rightWzLayout = (LinearLayout)convertView.findViewById(R.id.rightview_wz);
            holder.leftWzHead = (CircleImageView) convertView.findViewById(R.id.leftview_wz_headimg);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // getIsMe and getMsgType must not be null: equals on a null isMe throws, and a switch on a
        // null String throws NullPointerException.
        ChatRecord record = (ChatRecord) getItem(position);
        if(record.getIsMe().equals("1")){
            // Right-side types are text, image, sound and "5". Because rows are recycled, each
            // case sets all nine layouts. A type matching none of them leaves whatever visibility
            // the recycled row last had, since this switch has no default.
            switch (record.getMsgType()){
                case "text": //我
                    holder.leftTextLayout.setVisibility(View.GONE);
                    holder.rightTextLayout.setVisibility(View.VISIBLE);
                    holder.leftImageLayout.setVisibility(View.GONE);
                    holder.rightImageLayout.setVisibility(View.GONE);
                    holder.leftVoiceLayout.setVisibility(View.GONE);
                    holder.rightVoiceLayout.setVisibility(View.GONE);
                    holder.leftYfLayout.setVisibility(View.GONE);
                    holder.leftWzLayout.setVisibility(View.GONE);
                    holder.rightWzLayout.setVisibility(View.GONE);

                    // The time is rendered with the yyyy-MM-dd HH:mm:ss pattern in the device's
                    // default time zone.
                    holder.rightTextTime.setText(timeFormat.format(record.getRecordTime()));
                    // Message text is not set directly; it goes through setContents so emoticon
                    // codes in the content are handled.
                    setContents(holder.rightTextMessage,record.getContent());
                    break;
                case "image": //我
                    holder.leftTextLayout.setVisibility(View.GONE);
                    holder.rightTextLayout.setVisibility(View.GONE);
                    holder.leftImageLayout.setVisibility(View.GONE);
                    holder.rightImageLayout.setVisibility(View.VISIBLE);
                    holder.leftVoiceLayout.setVisibility(View.GONE);
                    holder.rightVoiceLayout.setVisibility(View.GONE);
                    holder.leftYfLayout.setVisibility(View.GONE);
                    holder.leftWzLayout.setVisibility(View.GONE);
                    holder.rightWzLayout.setVisibility(View.GONE);

                    // The record's content string is passed to the loader as the image source, and
                    // the loader fills the right-side ImageView.
                    bitmapUtils.showImageLoaderBitmap(record.getContent(), holder.rightImage);
                    holder.rightImageTime.setText(timeFormat.format(record.getRecordTime()));
                    break;
                case "sound": //我
                    holder.leftTextLayout.setVisibility(View.GONE);
                    holder.rightTextLayout.setVisibility(View.GONE);
                    holder.leftImageLayout.setVisibility(View.GONE);
                    holder.rightImageLayout.setVisibility(View.GONE);
                    holder.leftVoiceLayout.setVisibility(View.GONE);
                    holder.rightVoiceLayout.setVisibility(View.VISIBLE);
                    holder.leftYfLayout.setVisibility(View.GONE);
                    holder.leftWzLayout.setVisibility(View.GONE);
                    holder.rightWzLayout.setVisibility(View.GONE);

                    holder.rightVoiceTime.setText(timeFormat.format(record.getRecordTime()));
                    // The duration is the src field followed by two apostrophes, so src "12" shows
                    // as 12''.
                    holder.rightVoiceDuration.setText(record.getSrc()+"''");
                    // A new listener replaces the one from the previous bind, so a recycled icon
                    // plays the record of the row now shown, which the anonymous class captures.
                    holder.rightVoiceIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Null or empty content returns at once, so nothing is played and no
                            // callback runs.
                            if (TextUtils.isEmpty(record.getContent())) return;
                            MediaManager.playSound(record.getContent(), new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {

                                    // The completion callback changes the background of the
                                    // clicked view v itself, setting it to medical_voice_right4
                                    // once playback ends.
                                    v.setBackgroundResource(R.drawable.medical_voice_right4);
                                }
                            },null, null);
                        }
                    });
                    break;
                case "5":
                    holder.leftTextLayout.setVisibility(View.GONE);
                    holder.rightTextLayout.setVisibility(View.GONE);
                    holder.leftImageLayout.setVisibility(View.GONE);
                    holder.rightImageLayout.setVisibility(View.GONE);
                    holder.leftVoiceLayout.setVisibility(View.GONE);
                    holder.rightVoiceLayout.setVisibility(View.GONE);
                    holder.leftYfLayout.setVisibility(View.GONE);
                    holder.leftWzLayout.setVisibility(View.GONE);
                    // Type "5" is handled only for the user's own records; it toggles visibility
                    // and binds no data into the row.
                    holder.rightWzLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }else{
            // Left-side types are text, image, sound, "4" and "6"; the default case leaves the
            // recycled row's visibility unchanged.
            switch (record.getMsgType()){
                case "text": //发过来的消息
                    holder.leftTextLayout.setVisibility(View.VISIBLE);
                    holder.rightTextLayout.setVisibility(View.GONE);
                    holder.leftImageLayout.setVisibility(View.GONE);
                    holder.rightImageLayout.setVisibility(View.GONE);
                    holder.leftVoiceLayout.setVisibility(View.GONE);
                    holder.rightVoiceLayout.setVisibility(View.GONE);
                    holder.leftYfLayout.setVisibility(View.GONE);
                    holder.leftWzLayout.setVisibility(View.GONE);
                    holder.rightWzLayout.setVisibility(View.GONE);

                    holder.leftTextTime.setText(timeFormat.format(record.getRecordTime()));
                    // Same emoticon handling as the right side, applied to the left message view.
                    setContents(holder.leftTextMessage,record.getContent());
                    break;
                case "image": //发过来的消息
                    holder.leftTextLayout.setVisibility(View.GONE);
                    holder.rightTextLayout.setVisibility(View.GONE);
                    holder.leftImageLayout.setVisibility(View.VISIBLE);
                    holder.rightImageLayout.setVisibility(View.GONE);
                    holder.leftVoiceLayout.setVisibility(View.GONE);
                    holder.rightVoiceLayout.setVisibility(View.GONE);
                    holder.leftYfLayout.setVisibility(View.GONE);
                    holder.leftWzLayout.setVisibility(View.GONE);
                    holder.rightWzLayout.setVisibility(View.GONE);

                    // As on the right, content is the image source; only the target ImageView and
                    // the time view differ.
                    bitmapUtils.showImageLoaderBitmap(record.getContent(), holder.leftImage);
                    holder.leftImageTime.setText(timeFormat.format(record.getRecordTime()));

                    break;
                case "sound": //发过来的消息
                    holder.leftTextLayout.setVisibility(View.GONE);
                    holder.rightTextLayout.setVisibility(View.GONE);
                    holder.leftImageLayout.setVisibility(View.GONE);
                    holder.rightImageLayout.setVisibility(View.GONE);
                    holder.leftVoiceLayout.setVisibility(View.VISIBLE);
                    holder.rightVoiceLayout.setVisibility(View.GONE);
                    holder.leftYfLayout.setVisibility(View.GONE);
                    holder.leftWzLayout.setVisibility(View.GONE);
                    holder.rightWzLayout.setVisibility(View.GONE);

                    // Time and duration are bound on this side, and the icon plays the sound of
                    // the record now shown.
                    holder.leftVoiceTime.setText(timeFormat.format(record.getRecordTime()));
                    holder.leftVoiceDuration.setText(record.getSrc()+"''");
                    // As on the right, the listener is replaced on every bind and skips empty
                    // content. Its completion callback is empty, so the left icon's background is
                    // left as it is after playback.
                    holder.leftVoiceIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (TextUtils.isEmpty(record.getContent())) return;
                            MediaManager.playSound(record.getContent(), new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                }
                            },null, null);
                        }
                    });
                    break;
                case "4":
                    //患者查看的随访信息
                    holder.leftTextLayout.setVisibility(View.GONE);
                    holder.rightTextLayout.setVisibility(View.GONE);
                    holder.leftImageLayout.setVisibility(View.GONE);
                    holder.rightImageLayout.setVisibility(View.GONE);
                    holder.leftVoiceLayout.setVisibility(View.GONE);
                    holder.rightVoiceLayout.setVisibility(View.GONE);
                    holder.leftYfLayout.setVisibility(View.VISIBLE);
                    holder.leftWzLayout.setVisibility(View.GONE);
                    holder.rightWzLayout.setVisibility(View.GONE);
                    // Only the time is bound for type "4"; everything else in that row comes from
                    // the layout.
                    holder.leftYfTime.setText(timeFormat.format(record.getRecordTime()));
                    break;
                case "6":
                    //患者查看的问诊信息
                    holder.leftTextLayout.setVisibility(View.GONE);
                    holder.rightTextLayout.setVisibility(View.GONE);
                    holder.leftImageLayout.setVisibility(View.GONE);
                    holder.rightImageLayout.setVisibility(View.GONE);
                    holder.leftVoiceLayout.setVisibility(View.GONE);
                    holder.rightVoiceLayout.setVisibility(View.GONE);
                    holder.leftYfLayout.setVisibility(View.GONE);
                    // Type "6" shows the left consultation layout and binds no data.
                    holder.leftWzLayout.setVisibility(View.VISIBLE);
                    holder.rightWzLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        return convertView;

    }

    /**
     * 用于处理表情字符串
     * */
    public void setContents(TextView content, String contents) {
        // The view and the raw string are both handed to
        // SimpleCommonUtils.spannableEmoticonFilter, which is left to put the content into the
        // TextView; this adapter never calls setText on message views itself.
        SimpleCommonUtils.spannableEmoticonFilter(content, contents);
    }

    /**
     * Instance initializers run before the constructor body, so this formatter is ready for the
     * first getView even though it is declared below the methods. One instance serves every row.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * One holder per inflated row, kept in the row's tag. The left and right groups mirror each
     * other, except that the right image and voice groups have no head view.
     */
    class ViewHolder{
        LinearLayout leftTextLayout;
        TextView leftTextTime;
        CircleImageView leftTextHead;
        TextView leftTextMessage;
        LinearLayout rightTextLayout;
        TextView rightTextTime;
        CircleImageView rightTextHead;
        TextView rightTextMessage;

        LinearLayout leftImageLayout;
        TextView leftImageTime;
        CircleImageView leftImageHead;
        ImageView leftImage;
        LinearLayout rightImageLayout;
        TextView rightImageTime;
        ImageView rightImage;

        LinearLayout leftVoiceLayout;
        TextView leftVoiceTime;
        CircleImageView leftVoiceHead;
        ImageView leftVoiceIcon;
        TextView leftVoiceDuration;
        LinearLayout rightVoiceLayout;
        TextView rightVoiceTime;
        ImageView rightVoiceIcon;
        TextView rightVoiceDuration;

        LinearLayout leftYfLayout;
        TextView leftYfTime;
        CircleImageView leftYfHead;

        LinearLayout leftWzLayout;
        LinearLayout rightWzLayout;
        CircleImageView leftWzHead;
    }


}
