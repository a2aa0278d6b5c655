/*
 * Plays one video chosen by an id handed over through MyApplication.cacheValue, shows its author,
 * text, music and counts, and lets the user praise, follow, comment and open a flower panel.
 * initViews builds the screen, takes the id out of the cache, records a visit and calls getData;
 * getData fills the shared VideoBean and then calls getGoodsData, which fills childs so taps on a
 * 3x3 grid over the video can open the goods tied to that cell at the current play time. Every
 * write goes through the one UploadToServer, and its reply comes back to uploadResponse, which
 * picks the branch by the informationid tag given with the upload. The comment dialog loads its
 * first page with loadComments, and loadMoreComments then fetches later pages using page and
 * nextStart.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.ServiceCommentBean;
import com.jalroLia.WaterView.SwipeRefreshView;
import com.rennonia.base.bean.FlowerBean;
import com.rennonia.base.bean.GoodsBoundBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.VideoBean;
import com.rennonia.view.CircleImageView;
import com.rennonia.view.VideoView.VideoTextureView;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * 视频播放窗体
 *
 */
public class Cus_VideoPlay_Thrill extends ParentForm implements UploadDataIf {

	/**
	 * Root view inflated from the thrill_video layout; built by initViews and attached to matrix
	 * by setForm.
	 */
	private View contentView;
	private VideoTextureView videoView;
	private TextView musicNameText;
	private ImageView backButton, praiseIcon, commentIcon, shareIcon, flowerIcon, sendIcon, musicIcon;
	private CircleImageView headIcon;
	private TextView nameText, contentText, praiseText, commentText, shareText, attentionText;
	/**
	 * Nine transparent tap areas laid out as a 3x3 grid over the screen; each passes its own
	 * number, "1" to "9", as the key into childs.
	 */
	private TextView scope1Text, scope2Text, scope3Text, scope4Text, scope5Text, scope6Text, scope7Text, scope8Text, scope9Text;
	private EditText commentInput;
	private BitmapShowUtils bitmapUtils;
	/**
	 * Details of the shown video; null until getData gets at least one row, and updated in place
	 * by uploadResponse so the toggle handlers pick the opposite action on the next tap.
	 */
	private VideoBean video;
	/**
	 * Flower options; null until getFlowerData gets rows, after which the flower icon opens the
	 * dialog without fetching again.
	 */
	private List<FlowerBean> flowers;
	private List<ServiceCommentBean> comments;
	private CommentAdapter commentAdapter;
	private SwipeRefreshView swipeRefresh;
	private ListView commentList;
	/**
	 * Comment paging: pageSize rows per request, page is the number of the next page to fetch
	 * (reset to 2 after the first page), and nextStart is the 1-based first row of that page.
	 */
	private int nextStart = 1, page = 2, pageSize = 10;
	private TargetManager targetManager;
	protected UploadToServer uts;
	private String videoId;
	/**
	 * Maps a grid cell key ("1" to "9") to the goods bound to that cell; stays null until
	 * getGoodsData gets rows, and every cell handler checks for null before using it.
	 */
	protected Map<String, List<GoodsBoundBean>> childs;

	@Override
	protected void setForm() {
		// initViews must run first because it creates contentView, which is then added to the
		// inherited matrix container.
		initViews();
		matrix.addView(contentView);
	}

	private void initViews() {
		targetManager = new TargetManager();
		uts = new UploadToServer(context, this);
		bitmapUtils = new BitmapShowUtils(context);
		
		contentView = LayoutInflaterUtils.actView(context,R.layout.thrill_video);
		videoView = (VideoTextureView) contentView.findViewById(R.id.video);
		musicNameText = (TextView) contentView.findViewById(R.id.tv_musicname);
		musicNameText.setSelected(true);
		// The music title takes a third of the screen width with a tenth as left margin; on a 1080
		// px wide screen that is 360 px wide with a 108 px margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApplication.screenWidth / 3, LayoutParams.WRAP_CONTENT);
		params.setMargins(MyApplication.screenWidth / 10, 0, 0, 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		musicNameText.setLayoutParams(params);
		backButton = (ImageView) contentView.findViewById(R.id.backImg);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity)context).finish();
				// Drops the last entry of MyApp.DeleteActivity after finishing, so that list is
				// expected to hold at least one entry here; on an empty list index -1 would throw.
				MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size()-1);
			}
		});
		headIcon = (CircleImageView) contentView.findViewById(R.id.headicon);
		nameText = (TextView) contentView.findViewById(R.id.tv_name);
		contentText = (TextView) contentView.findViewById(R.id.tv_content);
		praiseIcon = (ImageView) contentView.findViewById(R.id.praiseicon);
		praiseText = (TextView) contentView.findViewById(R.id.tv_praise);
		commentIcon = (ImageView) contentView.findViewById(R.id.commenticon);
		commentText = (TextView) contentView.findViewById(R.id.tv_comment);
		shareIcon = (ImageView) contentView.findViewById(R.id.shareicon);
		shareText = (TextView) contentView.findViewById(R.id.tv_share);
		flowerIcon = (ImageView) contentView.findViewById(R.id.flowericon);
		commentInput = (EditText) contentView.findViewById(R.id.edtbox);
		sendIcon = (ImageView) contentView.findViewById(R.id.sendicon);
		musicIcon = (ImageView) contentView.findViewById(R.id.musicicon);
		attentionText = (TextView) contentView.findViewById(R.id.tv_att);
		scope1Text = (TextView) contentView.findViewById(R.id.scope1);
		scope2Text = (TextView) contentView.findViewById(R.id.scope2);
		scope3Text = (TextView) contentView.findViewById(R.id.scope3);
		scope4Text = (TextView) contentView.findViewById(R.id.scope4);
		scope5Text = (TextView) contentView.findViewById(R.id.scope5);
		scope6Text = (TextView) contentView.findViewById(R.id.scope6);
		scope7Text = (TextView) contentView.findViewById(R.id.scope7);
		scope8Text = (TextView) contentView.findViewById(R.id.scope8);
		scope9Text = (TextView) contentView.findViewById(R.id.scope9);
		// Cell k sits at column (k-1)%3 and row (k-1)/3, each a third of screen width and height.
		// On 1080x1920, every cell is 360x640 and scope5 starts at (360, 640), scope9 at (720,
		// 1280); the products like screenWidth*2/3 multiply before dividing, so 1080*2/3 gives 720
		// exactly.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params1.setMargins(0, 0, 0, 0);
		scope1Text.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params2.setMargins(MyApplication.screenWidth/3, 0, 0, 0);
		scope2Text.setLayoutParams(params2);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params3.setMargins(MyApplication.screenWidth*2/3, 0, 0, 0);
		scope3Text.setLayoutParams(params3);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params4.setMargins(0, MyApplication.screenHeight/3, 0, 0);
		scope4Text.setLayoutParams(params4);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params5.setMargins(MyApplication.screenWidth/3, MyApplication.screenHeight/3, 0, 0);
		scope5Text.setLayoutParams(params5);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params6.setMargins(MyApplication.screenWidth*2/3, MyApplication.screenHeight/3, 0, 0);
		scope6Text.setLayoutParams(params6);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params7.setMargins(0, MyApplication.screenHeight*2/3, 0, 0);
		scope7Text.setLayoutParams(params7);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params8.setMargins(MyApplication.screenWidth/3, MyApplication.screenHeight*2/3, 0, 0);
		scope8Text.setLayoutParams(params8);
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(MyApplication.screenWidth/3, MyApplication.screenHeight/3);
		params9.setMargins(MyApplication.screenWidth*2/3, MyApplication.screenHeight*2/3, 0, 0);
		scope9Text.setLayoutParams(params9);

		// Taps are ignored until getGoodsData has filled childs; after that the cell number picks
		// the list openGoodsInScope searches.
		scope1Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("1");
				}
			}
		});
		scope2Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("2");
				}
			}
		});
		scope3Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("3");
				}
			}
		});
		scope4Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("4");
				}
			}
		});
		scope5Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("5");
				}
			}
		});
		scope6Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("6");
				}
			}
		});
		scope7Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("7");
				}
			}
		});
		scope8Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("8");
				}
			}
		});
		scope9Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (childs != null) {
					openGoodsInScope("9");
				}
			}
		});
		headIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the author profile only once the video is loaded with a non-empty author
				// id; the id is stored under masterid in the shared cache and also passed in the
				// transferParams filter.
				if (video != null && !TextUtils.isEmpty(video.getuId())) {
					MyApplication.cacheValue.put("masterid", video.getuId());
					Map<String, String> event = new HashedMap();
					event.put("transferParams", "Thrill_Personal_Message:u.Id="+video.getuId());
					new TargetManager().judge(context, "goto:Thrill_Personal,copForm", event, null);
				}
			}
		});
		nameText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (video != null && !TextUtils.isEmpty(video.getuId())) {
					MyApplication.cacheValue.put("masterid", video.getuId());
					Map<String, String> event = new HashedMap();
					event.put("transferParams", "Thrill_Personal_Message:u.Id="+video.getuId());
					new TargetManager().judge(context, "goto:Thrill_Personal,copForm", event, null);
				}
			}
		});
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotation);
		// The linear interpolator makes the music icon spin at a steady speed instead of easing in
		// and out on each turn.
		animation.setInterpolator(new LinearInterpolator());
		if (animation != null) {
			musicIcon.startAnimation(animation);
		}
		praiseIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// State "1" means the current user has already praised the video, so a tap removes
				// the praise; any other state, or no video yet, goes to addPraise, which shows the
				// network toast when video is null.
				if (video != null && "1".equals(video.getState())) {
					cancelPraise();
				} else {
					addPraise();
				}
			}
		});
		praiseText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (video != null && "1".equals(video.getState())) {
					cancelPraise();
				} else {
					addPraise();
				}
			}
		});
		commentIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A missing video or a count of exactly "0" shows the no-comments toast; any other
				// value opens the dialog, which then loads the first page.
				if (video == null || "0".equals(video.getCommentCount())) {
					Toast.makeText(context, "暂无评论", Toast.LENGTH_LONG).show();
				} else {
					showCommentDialog();
				}
			}
		});
		commentText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (video == null || "0".equals(video.getCommentCount())) {
					Toast.makeText(context, "暂无评论", Toast.LENGTH_LONG).show();
				} else {
					showCommentDialog();
				}
			}
		});
		shareIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		shareText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		flowerIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Flowers are fetched lazily on the first tap; getFlowerData opens the dialog
				// itself once rows arrive, so if the server returns none, nothing opens.
				if (flowers == null || flowers.size() <= 0) {
					getFlowerData();
				} else {
					showFlowerDialog();
				}
			}
		});
		sendIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Blank input only shows a hint; otherwise the comment is sent and the keyboard
				// hidden, while the input text is cleared only when uploadResponse sees success.
				if (TextUtils.isEmpty(commentInput.getText().toString())) {
					Toast.makeText(context, "请写点内容吧", Toast.LENGTH_LONG).show();
				} else {
					writeComment(commentInput.getText().toString());
					hideSoftKeyboard(commentInput);
				}
			}
		});
		attentionText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// is_att "1" means the current user already follows the author, so the tap
				// unfollows; otherwise it follows.
				if (video != null && "1".equals(video.getIs_att())) {
					cancelAttention();
				} else {
					addAttention();
				}
			}
		});
		// The handed-over id is read and then blanked in the shared cache so it is consumed once;
		// it must be set before uploadVisitHistory and getData, which both send it.
		videoId = MyApplication.cacheValue.get("videoid");
		MyApplication.cacheValue.put("videoid", "");
		uploadVisitHistory();
		getData();
	}

	/**
	 * Records that the current user opened this video; attrs and values are parallel lists, so the
	 * field name at each position pairs with the value at the same position.
	 */
	private void uploadVisitHistory() {
		String[] strings = new String[] { "uId", "videoid" };
		String[] strings2 = new String[] { MyApp.getUserID(), videoId };
		List<String> attrs = Arrays.asList(strings);
		List<String> values = Arrays.asList(strings2);
		// The "visit" tag has no success branch in uploadResponse, so a success changes nothing on
		// screen, while a failure still shows the generic error toast.
		uts.uploadStart("Thrill_VisitHistory", "Id", "", "newForm", attrs, values, "visit", "", Const.ONLY_ONE_TIME);
	}

	/**
	 * Picks the first goods entry in the tapped cell whose time window holds the current play
	 * position, and opens its product detail. Window bounds are stored in seconds and compared
	 * with the play time as milliseconds, lower bound exclusive and upper inclusive: with start
	 * "5", end "10" and play time 7300, 5000 < 7300 <= 10000 matches, while exactly 5000 does not.
	 * A non-numeric bound makes parseInt throw; no match, or no list for the cell, does nothing.
	 */
	private void openGoodsInScope(String index) {
		List<GoodsBoundBean> goodsList = childs.get(index);
		int currentPos = videoView.getPlayTime();
		String goodsId = "";
		for (int i = 0; goodsList != null && i < goodsList.size(); i++) {
			if (Integer.parseInt(goodsList.get(i).getMonent_start()) * 1000 < currentPos && Integer.parseInt(goodsList.get(i).getMonent_end()) * 1000 >= currentPos) {
				goodsId = goodsList.get(i).getGoodsid();
				break;
			}
		}
		if (!TextUtils.isEmpty(goodsId)) {
			Map<String, String> event = new HashMap();
			// Five target forms are joined with "[^]", each filtered by the same goods id, so the
			// detail, comments, shop, images and description views all load that product.
			event.put("transferParams", "Thrill_GoodsDetails:p.Id="+goodsId+"[^]Thrill_GoodsComment:t.product_id="+goodsId+"[^]Thrill_Goods_Shop:p.Id="
										+goodsId+"[^]Thrill_GoodsImages:p.Id="+goodsId+"[^]product_describe_free:p.Id="+goodsId);
			targetManager.judge(context, "goto:product_detail,copForm", event, null);
		}
	}

	/**
	 * Fetches the video row filtered by t.Id=videoId and uses only the first row. It fills a new
	 * VideoBean, starts playback, sets the header and counts, and then calls getGoodsData, which
	 * must come after because its query needs video.getId(). The state and is_att values are
	 * called with equals directly, so a row missing them would throw; no rows leaves video null
	 * and the screen empty.
	 */
	public void getData() {
		new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> data, String informationid) {
				if (informationid.equals("Thrill_GetVideoData")) {
					if (data != null && data.size() > 0) {
						video = new VideoBean();
						String uId = data.get(0).GetFieldValue("uId");
						String videourl = data.get(0).GetFieldValue("videourl");
						String content = data.get(0).GetFieldValue("content");
						String Id = data.get(0).GetFieldValue("Id");
						String musicID = data.get(0).GetFieldValue("musicID");
						String visitCount = data.get(0).GetFieldValue("visitCount");
						String praiseCount = data.get(0).GetFieldValue("praiseCount");
						String musicname = data.get(0).GetFieldValue("musicname");
						String createdate = data.get(0).GetFieldValue("createdate");
						String userName = data.get(0).GetFieldValue("userName");
						String commentCount = data.get(0).GetFieldValue("commentCount");
						String imgUrl = data.get(0).GetFieldValue("imgUrl");
						String shareCount = data.get(0).GetFieldValue("shareCount");
						String headImg = data.get(0).GetFieldValue("headImg");
						String state = data.get(0).GetFieldValue("state");
						String is_att = data.get(0).GetFieldValue("is_att");
						video.setIs_att(is_att);
						video.setState(state);
						video.setuId(uId);
						video.setVideourl(videourl);
						video.setContent(content);
						video.setId(Id);
						video.setMusicID(musicID);
						video.setVisitCount(visitCount);
						video.setPraiseCount(praiseCount);
						video.setMusicname(musicname);
						video.setCreatedate(createdate);
						video.setUserName(userName);
						video.setCommentCount(commentCount);
						video.setImgUrl(imgUrl);
						video.setShareCount(shareCount);
						video.setHeadImg(headImg);
						playVideo();
						bitmapUtils.showImageLoaderBitmap(headImg, headIcon);
						nameText.setText(userName);
						contentText.setText(content);
						praiseText.setText(formatCount(praiseCount));
						praiseIcon.setBackgroundResource(state.equals("1")?R.drawable.thrill_xin_on:R.drawable.thrill_xin);
						commentText.setText(formatCount(commentCount));
						shareText.setText(formatCount(shareCount));
						musicNameText.setText(musicname);
						attentionText.setText(is_att.equals("1")?"已关注":"关注");
						getGoodsData();
					}
				}
			}
		}).downloadStart("Thrill_GetVideoData", "t.Id=" + videoId, "Thrill_GetVideoData");
	}

	/**
	 * Caps a displayed count at "999+": "1000" gives "999+", "999" stays as it is; a null or
	 * non-numeric count makes parseInt throw.
	 */
	private String formatCount(String count) {
		if (Integer.parseInt(count) > 999) {
			return "999+";
		} else {
			return count;
		}
	}

	private void playVideo() {
		// The path must be set before startMediaPlayer, which plays whatever source the view
		// holds.
		videoView.setVideoPath(video.getVideourl());
		videoView.startMediaPlayer();
	}

	/**
	 * Hides the keyboard using the input's window token; HIDE_NOT_ALWAYS leaves it open if the
	 * user opened it explicitly, and clearFocus moves the cursor off the field.
	 */
	protected void hideSoftKeyboard(EditText edt) {
		((InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((edt).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		edt.clearFocus();
	}

	/**
	 * 关注
	 */
	private void addAttention() {
		// Sends a follow record pairing the current user with the video author; the "addAtt" tag
		// is what uploadResponse matches to flip the label and is_att. A null video, only possible
		// when loading failed, shows the network toast instead.
		if (video != null && !TextUtils.isEmpty(video.getuId())) {
			String[] strings = new String[] { "uId", "attentionUserid" };
			String[] strings2 = new String[] { MyApp.getUserID(), video.getuId() };
			List<String> attrs = Arrays.asList(strings);
			List<String> values = Arrays.asList(strings2);
			uts.uploadStart("Thrill_Attention", "Id", "", "newForm", attrs, values, "addAtt", "关注中", Const.ONLY_ONE_TIME);
		} else {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 取消关注
	 */
	private void cancelAttention() {
		if (video != null && !TextUtils.isEmpty(video.getuId())) {
			String[] strings = new String[] { "uId", "attentionUserid", "type" };
			// Shares the Thrill_CancleMidForm target with cancelPraise; type "0" here and "1"
			// there is the only field that tells the two kinds of removal apart, and the tags
			// "cancleAtt" and "canclePraise" route the replies.
			String[] strings2 = new String[] { MyApp.getUserID(), video.getuId(), "0" };
			List<String> attrs = Arrays.asList(strings);
			List<String> values = Arrays.asList(strings2);
			uts.uploadStart("Thrill_CancleMidForm", "Id", "", "newForm", attrs, values, "cancleAtt", "取消关注中", Const.ONLY_ONE_TIME);
		} else {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 点赞
	 */
	private void addPraise() {
		// Praise is keyed by the video id rather than the author id, so the check is on getId.
		if (video != null && !TextUtils.isEmpty(video.getId())) {
			String[] strings = new String[] { "uId", "videoID" };
			String[] strings2 = new String[] { MyApp.getUserID(), video.getId() };
			List<String> attrs = Arrays.asList(strings);
			List<String> values = Arrays.asList(strings2);
			uts.uploadStart("Thrill_VideoPraiseRecord", "Id", "", "newForm", attrs, values, "addPraise", "点赞中", Const.ONLY_ONE_TIME);
		} else {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 取消点赞
	 */
	private void cancelPraise() {
		if (video != null && !TextUtils.isEmpty(video.getId())) {
			String[] strings = new String[] { "uId", "videoID", "type" };
			String[] strings2 = new String[] { MyApp.getUserID(), video.getId(), "1" };
			List<String> attrs = Arrays.asList(strings);
			List<String> values = Arrays.asList(strings2);
			uts.uploadStart("Thrill_CancleMidForm", "Id", "", "newForm", attrs, values, "canclePraise", "取消点赞中", Const.ONLY_ONE_TIME);
		} else {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 写评论
	 */
	private void writeComment(String comment) {
		// Used by both the inline input and the input inside the comment dialog; both replies
		// arrive under the "writeComment" tag.
		if (video != null && !TextUtils.isEmpty(video.getId())) {
			String[] strings = new String[] { "uId", "videoID", "content" };
			String[] strings2 = new String[] { MyApp.getUserID(), video.getId(), comment };
			List<String> attrs = Arrays.asList(strings);
			List<String> values = Arrays.asList(strings2);
			uts.uploadStart("Thrill_Video_comment", "Id", "", "newForm", attrs, values, "writeComment", "评论中", Const.ONLY_ONE_TIME);
		} else {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Handles every reply from uts. A reply starting with "success" runs the branch matching its
	 * tag, updating both the screen and the VideoBean so the next toggle tap chooses correctly;
	 * anything else shows one generic toast whatever the tag. Counts are stored as strings,
	 * parsed, changed by one and formatted again: a praise count of "999" becomes 1000 and shows
	 * "999+".
	 */
	@Override
	public void uploadResponse(String response, String informationid) {
		if (response.startsWith("success")) {
			if ("cancleAtt".equals(informationid)) {
				attentionText.setText("关注");
				video.setIs_att("0");				
				Toast.makeText(context, "已取消关注", Toast.LENGTH_LONG).show();
			}
			if ("addAtt".equals(informationid)) {
				attentionText.setText("已关注");
				video.setIs_att("1");
				Toast.makeText(context, "关注成功", Toast.LENGTH_LONG).show();
			}
			if ("addPraise".equals(informationid)) {
				praiseIcon.setBackgroundResource(R.drawable.thrill_xin_on);
				video.setState("1");
				int praiseCountInt = Integer.parseInt(video.getPraiseCount()) + 1;
				video.setPraiseCount("" + praiseCountInt);
				praiseText.setText(formatCount("" + praiseCountInt));
			}
			if ("canclePraise".equals(informationid)) {
				praiseIcon.setBackgroundResource(R.drawable.thrill_xin);
				video.setState("0");
				int praiseCountInt = Integer.parseInt(video.getPraiseCount()) - 1;
				video.setPraiseCount("" + praiseCountInt);
				praiseText.setText(formatCount("" + praiseCountInt));
			}
			if ("writeComment".equals(informationid)) {
				// Only the inline input is cleared here, whichever box sent the comment.
				commentInput.setText("");
				Toast.makeText(context, "评论成功", Toast.LENGTH_LONG).show();
				int commentCountInt = Integer.parseInt(video.getCommentCount()) + 1;
				video.setCommentCount("" + commentCountInt);
				commentText.setText(formatCount("" + commentCountInt));
			}
		} else {
			Toast.makeText(context, "操作异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 送花
	 */
	private void showFlowerDialog() {
		// Builds a bottom sheet with one item per entry in flowers, so flowers must be non-null;
		// getFlowerData and the flower icon handler ensure that. Each item shows its icon and,
		// when its count is above zero, a badge capped by formatFlowerCount.
		final Dialog flowerDialog = new Dialog(context, R.style.MyDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.thrill_flower_dialog, null);
		LinearLayout flowerView = (LinearLayout) view.findViewById(R.id.ll_flowerview);
		for (int i = 0; i < flowers.size(); i++) {
			final View flowerItem = LayoutInflater.from(context).inflate(R.layout.thrill_flower_item, null);
			ImageView dynamicicon = (ImageView) flowerItem.findViewById(R.id.flowericon);
			TextView tv_flowerCount = (TextView) flowerItem.findViewById(R.id.tv_flowerCount);
			bitmapUtils.showImageLoaderBitmap(flowers.get(i).getGifImage_on(), dynamicicon);
			if (Integer.parseInt(flowers.get(i).getCount()) > 0) {
				tv_flowerCount.setVisibility(View.VISIBLE);
				tv_flowerCount.setText(formatFlowerCount(flowers.get(i).getCount()));
			} else {
				tv_flowerCount.setVisibility(View.GONE);
			}
			// The item's list index is kept in its tag and parsed back on click, so the handler
			// finds its own flower; a tap asks for confirmation only when that flower's count is
			// above zero.
			flowerItem.setTag(i);
			flowerItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (Integer.parseInt(flowers.get(Integer.parseInt(flowerItem.getTag().toString())).getCount()) > 0) {
						AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage("送上一朵花，给个小心心？").setNegativeButton("取消", null)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
						alertDialog.show();
					}
				}
			});
			flowerView.addView(flowerItem);
		}
		// The window attributes are changed after show so the sheet spans the full width, wraps
		// its height and sits at the bottom of the screen.
		flowerDialog.setCanceledOnTouchOutside(true);
		flowerDialog.setContentView(view);
		flowerDialog.show();
		Window window = flowerDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}
	
	/**
	 * Caps the flower badge at "99+": "120" gives "99+", "42" stays "42".
	 */
	private String formatFlowerCount(String count) {
		if (Integer.parseInt(count) > 99) {
			return "99+";
		} else {
			return count;
		}
	}

	/**
	 * Replaces flowers with the downloaded rows and then opens the dialog. An empty Count is
	 * stored as "0" so the parseInt calls in showFlowerDialog do not fail on it; no rows leaves
	 * flowers unchanged and opens nothing.
	 */
	public void getFlowerData() {
		new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> data, String informationid) {
				if (informationid.equals("Thrill_GetFlowerData")) {
					if (data != null && data.size() > 0) {
						flowers = new ArrayList<FlowerBean>();
						for (int i = 0; i < data.size(); i++) {
							FlowerBean flower = new FlowerBean();
							String gifImage_on = data.get(i).GetFieldValue("gifImage_on");
							String Count = data.get(i).GetFieldValue("Count");
							String price = data.get(i).GetFieldValue("price");
							String Id = data.get(i).GetFieldValue("Id");
							String giftName = data.get(i).GetFieldValue("giftName");
							flower.setId(Id);
							flower.setGifImage_on(gifImage_on);
							flower.setPrice(price);
							flower.setGiftName(giftName);
							flower.setCount(TextUtils.isEmpty(Count) ? "0" : Count);
							flowers.add(flower);
						}
						showFlowerDialog();
					}
				}
			}
		}).downloadStart("Thrill_GetFlowerData", "", "Thrill_GetFlowerData");
	}

	/**
	 * 评论
	 */
	private void showCommentDialog() {
		// Opens the comments as a bottom sheet whose panel is three fifths of screen height, 1152
		// px on a 1920 px screen. The title shows the count held in video, which uploadResponse
		// keeps current.
		final Dialog commentDialog = new Dialog(context, R.style.MyDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.thrill_comment_dialog, null);
		RelativeLayout rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);
		rl_view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MyApplication.screenHeight * 3 / 5));
		TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		tv_comment.setText(video.getCommentCount() + "条评论");
		final EditText edtbox = (EditText) view.findViewById(R.id.edtbox);
		// Making the title focusable and giving it focus keeps initial focus off the edit box when
		// the sheet opens.
		tv_comment.setFocusable(true);
		tv_comment.setFocusableInTouchMode(true);
		tv_comment.requestFocus();
		ImageView sendicon = (ImageView) view.findViewById(R.id.sendicon);
		sendicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(edtbox.getText().toString())) {
					Toast.makeText(context, "请写点内容吧", Toast.LENGTH_LONG).show();
				} else {
					writeComment(edtbox.getText().toString());
					hideSoftKeyboard(edtbox);
				}
			}
		});
		// The list and refresh view are reassigned each time the dialog opens; they must be set
		// before loadComments below, whose callback puts the adapter on commentList.
		swipeRefresh = (SwipeRefreshView) view.findViewById(R.id.srl);
		commentList = (ListView) view.findViewById(R.id.lv);
		swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefresh.setItemCount(10);
		swipeRefresh.measure(0, 0);
		// Pull-to-refresh does not reload anything; it only stops the spinner after a second.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				scheduleStopRefresh();
			}
		});
		swipeRefresh.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				scheduleLoadMore();
			}
		});
		loadComments();
		commentDialog.setCanceledOnTouchOutside(true);
		commentDialog.setContentView(view);
		commentDialog.show();
		Window window = commentDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

	/**
	 * Waits 3000 ms and then fetches the next page; the Handler posts to the looper of the thread
	 * that creates it, here the UI thread that runs the listener.
	 */
	private void scheduleLoadMore() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadMoreComments();
			}
		}, 3000);
	}

	/**
	 * Clears the refresh spinner after 1000 ms, checking isRefreshing first so it only resets an
	 * active refresh.
	 */
	private void scheduleStopRefresh() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (swipeRefresh.isRefreshing()) {
					swipeRefresh.setRefreshing(false);
				}
			}
		}, 1000);
	}

	/**
	 * Loads the first page, newest first, starting at row "1" with pageSize rows. On rows it
	 * replaces comments, resets page to 2 and sets a fresh adapter; with no rows comments and the
	 * adapter stay as they were, which loadMoreComments relies on being set.
	 */
	private void loadComments() {
		new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> data, String informationid) {
				if (informationid.equals("Thrill_GetCommentData")) {
					if (data != null && data.size() > 0) {
						comments = new ArrayList<ServiceCommentBean>();
						page = 2;
						for (int i = 0; i < data.size(); i++) {
							ServiceCommentBean comment = new ServiceCommentBean();
							String Id = data.get(i).GetFieldValue("Id");
							String nickName = data.get(i).GetFieldValue("nickName");
							String headImg = data.get(i).GetFieldValue("headImg");
							String content = data.get(i).GetFieldValue("content");
							String createdate = data.get(i).GetFieldValue("createdate");
							comment.setId(Id);
							comment.setCommentUserName(nickName);
							comment.setCommentHeadImg(headImg);
							comment.setCommentContent(content);
							comment.setCommentTIme(createdate);
							comments.add(comment);
						}
						commentAdapter = new CommentAdapter();
						commentList.setAdapter(commentAdapter);
					}
				}
			}
		}).downloadStart("Thrill_GetCommentData", "t.videoID=" + video.getId()+" order by t.createdate desc", "", "1", pageSize+"", "", "Thrill_GetCommentData");
	}

	/**
	 * Works out the first row of the next page: page 2 gives (2-1)*10+1 = 11, page 3 gives 21.
	 * Rows are appended to the shared comments list and page advances only when rows arrive; an
	 * empty reply shows the end toast. setLoading(false) is called on every path so the load-more
	 * footer always clears.
	 */
	private void loadMoreComments() {
		nextStart = (page - 1) * pageSize + 1;
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> data, String informationid) {
				if (informationid.equals("Thrill_GetCommentData")) {
					if (data != null && data.size() > 0) {
						page += 1;
						for (int i = 0; i < data.size(); i++) {
							ServiceCommentBean comment = new ServiceCommentBean();
							String Id = data.get(i).GetFieldValue("Id");
							String nickName = data.get(i).GetFieldValue("nickName");
							String headImg = data.get(i).GetFieldValue("headImg");
							String content = data.get(i).GetFieldValue("content");
							String createdate = data.get(i).GetFieldValue("createdate");
							comment.setId(Id);
							comment.setCommentUserName(nickName);
							comment.setCommentHeadImg(headImg);
							comment.setCommentContent(content);
							comment.setCommentTIme(createdate);
							comments.add(comment);
						}
						swipeRefresh.setLoading(false);
						commentAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
						swipeRefresh.setLoading(false);
					}
				}
			}
		});
		// Asks for more only when every earlier page was full: with 10 comments, 10+1 equals
		// nextStart 11 and the fetch runs; with 7 comments, 8 differs from 11, meaning the last
		// page was short, so it shows the end toast. It reads comments, which is only set after
		// loadComments got rows.
		if (comments.size() + 1 == nextStart) {
			mDownloadFromServerThird.downloadStart("Thrill_GetCommentData", "t.videoID=" + video.getId()+" order by t.createdate desc", "", nextStart + "", pageSize + "", "", "Thrill_GetCommentData");
		} else {
			Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
			swipeRefresh.setLoading(false);
		}
	}

	/**
	 * Reads the shared comments list directly, so rows appended by loadMoreComments appear after
	 * notifyDataSetChanged without a new adapter; item ids are just positions.
	 */
	public class CommentAdapter extends BaseAdapter {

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
			ViewHold viewHold;
			// Recycled rows keep their looked-up views in a ViewHold tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.thrill_comment_item, null);
				viewHold = new ViewHold();
				viewHold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHold.headicon = (CircleImageView) convertView.findViewById(R.id.headicon);
				viewHold.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				viewHold.tv_createdate = (TextView) convertView.findViewById(R.id.tv_createdate);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			ServiceCommentBean comment = (ServiceCommentBean) getItem(position);
			bitmapUtils.showImageLoaderBitmap(comment.getCommentHeadImg(), viewHold.headicon);
			// Prefixing with "" converts each value to text, so a null field shows as the word
			// null rather than throwing.
			viewHold.tv_name.setText("" + comment.getCommentUserName());
			viewHold.tv_comment.setText("" + comment.getCommentContent());
			viewHold.tv_createdate.setText("" + comment.getCommentTIme());
			return convertView;
		}

		public class ViewHold {
			public TextView tv_name;
			public TextView tv_createdate;
			public CircleImageView headicon;
			public TextView tv_comment;
		}
	}
	
	/**
	 * Downloads the goods bound to this video and groups them by grid cell. The first pass
	 * collects the distinct index values as keys of typeHashMap; the second, for each key, scans
	 * all rows again and collects those with that index. Rows with index 1, 1 and 5 give childs
	 * {"1": [a, b], "5": [c]}. childs is replaced only when rows arrive, so with none it keeps its
	 * old value, null on the first load.
	 */
	public void getGoodsData() {
		new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> data, String informationid) {
				if (informationid.equals("Thrill_GoodsBound")) {
					if (data != null && data.size() > 0) {
						childs = new HashMap<String, List<GoodsBoundBean>>();
						HashMap<String, String> typeHashMap = new HashMap<String, String>();
						for (SaveDatafieldsValue saveDatafieldsValue : data) {
							String index = saveDatafieldsValue.GetFieldValue("index");
							if (!typeHashMap.containsKey(index)) {
								try {
									typeHashMap.put(index, "");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						for (String index : typeHashMap.keySet()) {
							List<GoodsBoundBean> goodsList = new ArrayList<GoodsBoundBean>();
							for (SaveDatafieldsValue saveDatafieldsValue : data) {
								String dbType = saveDatafieldsValue.GetFieldValue("index");
								if (index.equals(dbType)) {
									String goodsid = saveDatafieldsValue.GetFieldValue("goodsid");
									String monent_start = saveDatafieldsValue.GetFieldValue("monent_start");
									String monent_end = saveDatafieldsValue.GetFieldValue("monent_end");
									GoodsBoundBean goods = new GoodsBoundBean();
									goods.setGoodsid(goodsid);
									goods.setMonent_start(monent_start);
									goods.setMonent_end(monent_end);
									goods.setIndex(dbType);
									goodsList.add(goods);
								}
							}
							childs.put(index, goodsList);
						}
					}
				}
			}
		}).downloadStart("Thrill_GoodsBound", "T.videoID=" + video.getId(), "Thrill_GoodsBound");
	}
}
