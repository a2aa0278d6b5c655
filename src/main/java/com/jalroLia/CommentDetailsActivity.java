/*
 * Shows one comment in full, lists its replies and lets the user post a new reply. onCreate
 * decodes the comment from the "bean" JSON extra and reads the row position. It then calls
 * initViews, which fills the header and starts loadChildComments; that fetches the replies
 * filtered by the comment's Id into the shared comments list behind CommentsAdapter. Submitting
 * builds newComment and posts message 1 to handler, which uploads it, and uploadResponse appends
 * the reply and raises count only on success. finish hands count and position back to the caller.
 */
package com.jalroLia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollGridView;
import com.rennonia.view.NoScrollListView;
import com.pellaDex.adapter.ImageAdapter;
import com.pellaDex.control.DragPhotoActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CommentDetailsActivity extends Activity implements View.OnClickListener,UploadDataIf{

    private MyApplication app;
    public TextView commentUserName;
    public ImageView comment_image;
    public RatingBar starbar;
    public TextView commentDate;
    public TextView tv_comment;
    public NoScrollGridView comment_gv;
    public NoScrollListView commentlist;
    public EditText edt_write;
    public TextView submitBtn;
    /**
     * The parent comment; its Id keys both the reply query and each uploaded reply.
     */
    private ServiceCommentBean bean;
    /**
     * Replies shown by CommentsAdapter, filled by the download and extended by each successful
     * upload.
     */
    private List<ServiceCommentBean> comments = new ArrayList<>();
    /**
     * Set once when the activity is created, so every reply posted from this screen is stamped
     * with this date formatted as yyyy-MM-dd.
     */
    Date currentDate=new Date();
    DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    private  CommentsAdapter commentsAdapter;
    private BitmapShowUtils bitmapUtils;
    /**
     * Reply built in onClick and read by handler and uploadResponse, so it must be set before
     * message 1 is sent.
     */
    private ServiceCommentBean newComment;
    /**
     * Created on every onCreate, so it holds this instance as its callback.
     */
    private UploadToServer uploadServer;
    public ImageView backImg;
    /**
     * Number of replies uploaded successfully during this visit.
     */
    private int count = 0;
    /**
     * Row position received from the caller and passed back unchanged in finish.
     */
    private String position = "";

    protected DownloadFromServerThird mDownloadFromServerThird;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalrolia_commentdetails);
        uploadServer = new UploadToServer(this,this);
        app= (MyApplication) getApplicationContext();
        bitmapUtils = new BitmapShowUtils(this);
        Type type = new TypeToken<ServiceCommentBean>(){}.getType();
        // Gson decodes the "bean" extra into the parent comment. initViews dereferences it, so the
        // extra must hold a non-null JSON object.
        bean = new Gson().fromJson(getIntent().getStringExtra("bean"), type);
        position = getIntent().getStringExtra("position");
        initViews();
    }

    @Override
    public void finish() {
        // The result below is RESULT_OK and sends count as a string.
        // 返回新增评论数和列表位置
        setResult(RESULT_OK, new Intent().putExtra("count", String.valueOf(count)).putExtra("position", position));
        super.finish();
    }

    private void initViews(){
        commentUserName = (TextView) findViewById(R.id.commentUserName);
        comment_image =  (ImageView) findViewById(R.id.comment_img);
        starbar =  (RatingBar) findViewById(R.id.starbar);
        commentDate = (TextView) findViewById(R.id.commentDate);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        comment_gv = (NoScrollGridView)findViewById(R.id.comment_gv);
        commentlist = (NoScrollListView) findViewById(R.id.commentlist);
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        edt_write =  (EditText) findViewById(R.id.edt_write);
        backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        bitmapUtils.showImageLoaderBitmap(bean.getCommentHeadImg(),comment_image);
        commentUserName.setText(""+bean.getCommentUserName());
        // The level must be a numeric string; Float.parseFloat throws otherwise.
        starbar.setRating(Float.parseFloat(bean.getCommentLevel()));
        commentDate.setText(""+bean.getCommentTIme());
        tv_comment.setText(bean.getCommentContent());
        ImageAdapter adapter = new ImageAdapter(this, bean.getCommentImage());
        comment_gv.setAdapter(adapter);
        comment_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                Intent intent = new Intent(CommentDetailsActivity.this, DragPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic", new ArrayList<String>(bean.getCommentImage()));
                bundle.putInt("pos", index);
                intent.putExtras(bundle);
                CommentDetailsActivity.this.startActivity(intent);
            }
        });
        // Runs last, after the header is filled in, to request the replies.
        loadChildComments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backImg:
                CommentDetailsActivity.this.finish();
                break;
            case R.id.submitBtn:
                // Empty input shows a prompt and stops; text made only of spaces is not empty and
                // passes.
                if(TextUtils.isEmpty(edt_write.getText().toString())){
                    Toast.makeText(CommentDetailsActivity.this,"请输入评论内容",Toast.LENGTH_LONG).show();
                    return;
                }
                newComment = new ServiceCommentBean();
                // The user ID from the application object fills the name field, which is uploaded
                // as CommentUser and shown as the reply's author.
                newComment.setCommentUserName(app.getUserID());
                newComment.setCommentContent(edt_write.getText().toString());
                newComment.setCommentTIme(dateFormat.format(currentDate));
                // The upload starts from handleMessage rather than here. The message carries no
                // payload, so the reply travels in newComment.
                handler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }


    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what==1){
                // Keys and values pair up by index. The parent's Id goes in as CommentId, the same
                // field loadChildComments filters on.
                String[] key = {"CommentContent", "CommentUser" , "CommentTIme","CommentId"};
                String[] value = {newComment.getCommentContent(), newComment.getCommentUserName() , newComment.getCommentTIme(),bean.getId()};

                List<String> listkey = Arrays.asList(key);
                List<String> listvalue = Arrays.asList(value);
                // The "comment" tag passed here is the code uploadResponse checks before adding
                // the reply to the list.
                uploadServer.uploadStart("CommentChildren", "Id", "", "newForm", listkey, listvalue, "comment","数据提交中",0);
            }


        }
    };

    private void loadChildComments() {
        // The callback ignores responses whose code is not "CommentChildren", and null lists.
        // Otherwise each record's CommentContent, CommentTIme, Id and CommentUser fields become a
        // bean appended to comments.
        mDownloadFromServerThird = new DownloadFromServerThird(CommentDetailsActivity.this, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> mlist, String code) {
                if(code.equals("CommentChildren")){
                    if(mlist!=null) {
                        for (int ipos = 0; ipos < mlist.size(); ipos++) {

                            ServiceCommentBean commentBean = new ServiceCommentBean();
                            String getCommentContent = mlist.get(ipos).GetFieldValue("CommentContent");
                            String getCommentTIme = mlist.get(ipos).GetFieldValue("CommentTIme");
                            String getId = mlist.get(ipos).GetFieldValue("Id");
                            String getCommentUserName = mlist.get(ipos).GetFieldValue("CommentUser");
                            commentBean.setCommentContent(getCommentContent);
                            commentBean.setCommentTIme(getCommentTIme);
                            commentBean.setId(getId);
                            commentBean.setCommentUserName(getCommentUserName);

                            comments.add(commentBean);

                        }
                        // The adapter is created and attached only after the loop, so the list
                        // appears once all downloaded replies are in.
                        commentsAdapter = new CommentsAdapter();
                        commentlist.setAdapter(commentsAdapter);
                        commentsAdapter.notifyDataSetChanged();
                    }
                }

            }

        });
        // C.key.condition is a static shared field, overwritten here with a filter such as
        // "CommentId=17" before the same string is passed to downloadStart.
        C.key.condition = "CommentId" + "=" + bean.getId();
        mDownloadFromServerThird.downloadStart("CommentChildren", C.key.condition, "CommentChildren");
    }

    @Override
    public void uploadResponse(String response,String code) {
        // Only a response starting with "success" counts. Any other text shows a failure toast and
        // leaves the list and count unchanged.
        if(response.startsWith("success")){
            if("comment".equals(code)) {
                count++;
                comments.add(newComment);
                // If no download has created the adapter yet, one is created and attached here so
                // the new reply still shows.
                if (commentsAdapter != null) {
                    commentsAdapter.notifyDataSetChanged();
                } else {
                    commentsAdapter = new CommentsAdapter();
                    commentlist.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                }
                // The input is cleared only after success, so a failed post keeps the typed text.
                edt_write.setText("");
            }
        }
        else{
            Toast.makeText(this,"评论失败",Toast.LENGTH_LONG).show();

        }
    }

    /**
     * List adapter over comments; getView reuses convertView and its ViewHold tag to skip view
     * lookups on recycled rows.
     */
    public class CommentsAdapter  extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHold hold = null;
            if (convertView != null) {
                view = convertView;
                hold = (ViewHold) view.getTag();
            } else {
                view = View.inflate(CommentDetailsActivity.this, R.layout.jalrolia_comment_childs_item, null);
                hold = new ViewHold();
                hold.nameView = (TextView) view.findViewById(R.id.tv_name);
                hold.contentView = (TextView) view.findViewById(R.id.tv_content);
                hold.dateView = (TextView) view.findViewById(R.id.tv_date);
                view.setTag(hold);
            }

            // This local bean shadows the activity's parent comment field and holds the reply at
            // this position.
            ServiceCommentBean bean = (ServiceCommentBean) getItem(position);
            hold.nameView.setText(bean.getCommentUserName());
            hold.contentView.setText(bean.getCommentContent());
            hold.dateView.setText(bean.getCommentTIme());


            return view;
        }
        public class ViewHold {
            private  TextView nameView;
            private TextView dateView;
            private TextView contentView;

        }
    }
}
