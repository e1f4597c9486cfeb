/*
 * Shows one community post with its header (author, text, pictures, audio, video, likers) above a
 * paged comment list, and offers like, favourite, share, report, manage and delete actions.
 * onCreate reads the post id and status, builds the injected header and the list, then
 * getDataFromNet fetches the post; its success path fills the header through setDataToView and,
 * when asked, loads the first comment page through onLoadMore. Comment pages are requested by
 * offset, and a cached first page is shown while the network reply is pending. The fields
 * detailBean, status, isLike, isFavor, isShowOwner, isAgain and player carry state between these
 * steps. record_handler and a broadcast receiver feed playback commands and reload requests back
 * into the same methods.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDTextView;
import com.zenbefen.android.community.base.BaseActionBarActivity;
import com.zenbefen.android.community.bean.BrowsingRecordBean;
import com.zenbefen.android.community.bean.DBDetailBean;
import com.zenbefen.android.community.bean.DBListBean;
import com.zenbefen.android.community.bean.ImageData;
import com.zenbefen.android.community.constants.DataLoadListener;
import com.zenbefen.android.community.constants.ILoginListener;
import com.zenbefen.android.community.constants.OnClickEffectiveListener;
import com.zenbefen.android.community.constants.Variable;
import com.zenbefen.android.community.util.ConfigureUtils;
import com.zenbefen.android.community.util.ConvertUtils;
import com.zenbefen.android.community.util.DataConvertUtil;
import com.zenbefen.android.community.util.DataRequestUtil;
import com.zenbefen.android.community.util.FavoriteUtil;
import com.zenbefen.android.community.util.Go2Util;
import com.zenbefen.android.community.util.JsonUtil;
import com.zenbefen.android.community.util.SpannableStringUtil;
import com.zenbefen.android.community.util.ThemeUtil;
import com.zenbefen.android.community.util.Util;
import com.zenbefen.android.community.util.ValidateHelper;
import com.zenbefen.android.factory.adapter.CommunityNoteDetailAdapter;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.bean.VideoBean;
import com.zenbefen.android.factory.ui.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.ui.views.CommunityProgress;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityDBUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.MyLoginUtils;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.CircleImageView;
import com.zenbefen.android.factory.views.CustomToast;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.MMAlert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataLoadListener so the list layout calls onLoadMore for pull-to-refresh and paging.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CommunityNoteDetailActivity extends BaseActionBarActivity implements
		DataLoadListener<ListViewLayout> {
	private ListViewLayout mListView;
	private CommunityNoteDetailAdapter adapter;
	private String postId;
	// Starts as the status passed in the bundle and is replaced by the server's status in
	// setDataToView; isClickIn gates most actions on it.
	private String status;
	private View detailHeaderView;
	@InjectByName
	private RelativeLayout header_content_rl,
			header_user_layout;
	@InjectByName
	private LinearLayout header_main_ll, header_location_ll, header_attention_ll;
	@InjectByName
	private DDTextView header_user_name, header_content, header_time,
			header_commentNum, header_location_tv, header_praise_tv,
			header_postcomment, header_title;
	@InjectByName
	private AutoNextLineLinearlayout header_attention_autoll;
	// Stays null until a detail response parses, and many click handlers check it before acting.
	private CommunityNoteDetailBean detailBean;
	@InjectByName
	private CircleImageView header_user_photo;
	@InjectByName
	private ImageView header_praise_img, header_commentNum_iv,
			header_location_iv;
	@InjectByName
	private View header_title_line, header_postcomment_line,
			header_attention_view, header_attention_margin_view,
			header_bottom_view;
	@InjectByName
	private LinearLayout header_pic_ll, header_video_ll, header_audio_ll;
	@InjectByName
	private ImageView video_item_iv;
	@InjectByName
	private FrameLayout video_item_iv_fl;
	private LinearLayout communitynote_detail_footer_like_layout;
	private ImageView detailFooterLike;
	private DDTextView detailFooterComment;
	// Comment count parsed from the detail; the receiver increments it when a reply succeeds
	// without the server count being included.
	private int num;
	private View operateView;
	private PopupWindow moreOperatePop;
	private LinearLayout operatlayout, setlayout, faverlayout, reportlayout,
			sharelayout, delLayout;
	private ImageView faver;
	private boolean isFavor = false;
	private ImageView just_lz;
	private Dialog isShowOwnerProcess;
	// Becomes true the first time the owner-only toggle is pressed; from then on isAgain picks
	// which comment URL is used.
	private boolean isShowOwner = false;
	// True means all comments; false adds show_orig_user_post=1 to the comment request. Each
	// toggle press flips it.
	private boolean isAgain = true;
	// Set from the local like table in initViews and flipped by likeAction; it picks both the
	// footer icon and the icon before the first liker name.
	private boolean isLike = false;
	private ArrayList<CommunityCommentBean> commentList;
	// At most one player exists; playRecord releases the previous one before creating a new one,
	// and onDestroy releases the last.
	private MediaPlayer player = null;
	private String play;
	public static final int REPLYOWNER = 222;
	private ArrayList<CommunityBBSBean> manageList = new ArrayList<>();
	// Set when the manage screen is opened, so that onResume can reload the post once without
	// reloading comments and then clear the flag.
	private boolean toManage = false;
	// Copied from the loaded detail and forwarded to the manage screen.
	private String top, essence, hot,userId;
	private CommunityAudioViewLayout audio_layout;
	@InjectByName
	private RelativeLayout audio_rl;
	@InjectByName
	private DDTextView audio_time;
	@InjectByName
	private ImageView audio_iv;
	// Message codes sent to record_handler by the adapter, which receives this handler in
	// initViews.
	public static final int STATE_PLAY = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_STOP = 3;
	public static final int PLAY_VIDEO_LIST = 5;
	public static final int BOFANG = 5;
	// Page size for comments: a page shorter than this disables pull-to-load-more.
	public static final int DETAULT_COUNT = 20;
	// Sent to record_handler after a comment is removed; it triggers a first-page reload.
	public static final int DETELE_COMMENT = 4;
	// Menu ids registered in initActionBar and handled in onMenuClick.
	public static final int MORE_OPERATE = 7;
	public static final int OWERN_OPERATE = 8;
	// msg.obj carries the audio URL and msg.arg1 the list position that playRecord passes on to
	// the adapter when playback completes. Failures from playRecord are swallowed, so a bad URL
	// leaves nothing playing.
	private Handler record_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_PLAY:
				String url = "" + msg.obj;
				int position = msg.arg1;
				try {
					playRecord(url, position);
					play = "play";
				} catch (Exception e) {
				}
				break;
			// Resumes the existing player; if none exists yet, it behaves like STATE_PLAY and
			// starts a new one.
			case STATE_PLAYING:
				if(player != null){
					player.start();
					play = "playing";
				}else{
					String url1 = "" + msg.obj;
					int position1 = msg.arg1;
					try {
						playRecord(url1, position1);
						play = "play";
					} catch (Exception e) {
					}
				}
				break;
			case STATE_PAUSE:
				if (player != null) {
					player.pause();
					play = "pause";
				}
				break;
			// Pausing and seeking to 0 means the next STATE_PLAYING resumes from the start of the
			// clip.
			case STATE_STOP:
				if (player != null) {
					player.pause();
					player.seekTo(0);
					play = "pause";
				}
				break;
			case DETELE_COMMENT:
				onLoadMore(mListView, true);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_note_detail_layout);
		// Must run first: initViews reads postId when it looks up the stored like state.
		getBundleData();
		// The header has to be inflated and injected before initViews attaches it to the list and
		// setJointData touches its views.
		initHeader();
		initViews();
		// Runs after initViews because the popup items it wires are created there.
		setLisetents();
		CommunityRequestUtil.getBaseConfig(mContext);
		// true also loads the first comment page once the post detail arrives.
		getDataFromNet(true);
		registerBroadCast();
		MyLoginUtils.getInstance(mContext).register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only postId and status are re-read; no request is started here, so the screen keeps its
		// loaded content until another path reloads it.
		getBundleData();
	}

	@Override
	protected void onDestroy() {
		// Teardown releases the audio view's receiver, the player and the update receiver before
		// the base class is destroyed.
		CommunityReplyEditActivity.clearData();
		if (audio_layout != null) {
			audio_layout.unregisterReceiver(false);
		}
		if (player != null) {
			player.release();
			player = null;
		}
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
		MyLoginUtils.getInstance(mContext).unregister(this);
	}

	private void getBundleData() {
		postId = bundle.getString("id");
		status = bundle.getString("status");
	}

	private void initHeader() {
		detailHeaderView = DDUIApplication.getView(mContext,
				R.layout.community_detail_header_layout);
		// Fills every @InjectByName field from the inflated header, so those fields are only
		// usable after this call.
		Injection.init(mContext, detailHeaderView);
	}

	private void initViews() {
		mListView = (ListViewLayout) findViewById(R.id.listView);
		// The list background uses the module's configured colour, with a light grey fallback when
		// none is configured.
		if (moduleConfig != null && moduleConfig.uiBg != null) {
			mListView.setBackgroundColor(moduleConfig.uiBg.getColor());
		} else {
			mListView.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		mListView.setProgressBarColor(ConfigureUtils.getMainColor(moduleConfig));
		mListView.setListLoadCall(this);
		mListView.setHeaderView(detailHeaderView);
		adapter = new CommunityNoteDetailAdapter(mContext, fdb, record_handler);
		mListView.setAdapter(adapter);
		// Load-more stays off until a full page of comments arrives in onLoadMore.
		mListView.getListView().setPullLoadEnable(false);
		coverLayer = (DDCoverLayer) findViewById(R.id.coverlayer_layout);
		// Shared by the empty, failure and reconnect states: it shows loading, hides the list and
		// retries the full load (detail plus comments) after one second.
		View.OnClickListener reloadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coverLayer.showLoading();
				mListView.setVisibility(View.GONE);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getDataFromNet(true);
					}
				}, 1000);
			}
		};
		coverLayer.setProgressColor(ConfigureUtils.getMainColor(moduleConfig));
		coverLayer.setEmptyClickListener(reloadListener);
		coverLayer.setFailureClickLisntener(reloadListener);
		coverLayer.setReConnectClickListener(reloadListener);
		communitynote_detail_footer_like_layout = (LinearLayout) findViewById(R.id.communitynote_detail_footer_like_layout);
		detailFooterLike = (ImageView) findViewById(R.id.communitynote_detail_footer_like);
		detailFooterComment = (DDTextView) findViewById(R.id.communitynote_detail_footer_comment);
		operateView = DDUIApplication.getView(mContext,R.layout.community_note_detail_more_operate);
		operatlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_layout);
		setlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_set_layout);
		faverlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_faver_layout);
		reportlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_report_layout);
		sharelayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_share_layout);
		delLayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_del_layout);
		faver = (ImageView) operateView.findViewById(R.id.communitynote_operate_faver);
		// The popup spans the screen width at 70dp high; outside touch, focus and a transparent
		// background together let a tap outside dismiss it.
		moreOperatePop = new PopupWindow(operateView, Variable.WIDTH,
				Util.toDip(70));
		// Looks up the share item a second time; it resolves to the same view found a few lines
		// above.
		sharelayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_share_layout);
		moreOperatePop.setContentView(operateView);
		moreOperatePop.setOutsideTouchable(true);
		moreOperatePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		moreOperatePop.setFocusable(true);
		// The like state comes from the local table for the current user and post, not from the
		// server.
		ArrayList<LikeBean> praiseNum = CommunityDBUtil.getFooterLikeDate(fdb,Variable.SETTING_USER_ID, postId);
		if (praiseNum != null && praiseNum.size() > 0) {
			ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.community_note_detail_footer_like_active);
			isLike = true;
		} else {
			ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.post_detail_like_footer_seletor);
			isLike = false;
		}
		// currentJoinData is still empty here, so this clears and hides the likers row until a
		// detail arrives.
		setJointData(currentJoinData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The favourite icon and isFavor are refreshed on every resume, so changes made on other
		// screens show up here.
		FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
			@Override
			public void isFavorite() {
				if (FavoriteUtil.isFavor(fdb, postId, "community")) {
					ThemeUtil.setImageResource(mContext, faver, R.drawable.community_note_detail_more_faver_active);
					isFavor = true;
				} else {
					ThemeUtil.setImageResource(mContext, faver, R.drawable.post_detail_faver_seletor);
					isFavor = false;
				}
			}
		});
		// Re-queries which forums the user manages so the set and delete items match the current
		// login.
		if (detailBean != null) {
			getDataManage();
		}
		if (toManage) {
			toManage = false;
			getDataFromNet(false);
		}
		// Lets the adapter reset its own per-item state whenever the screen returns.
		if (adapter != null) {
			adapter.resetState();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (audio_layout != null) {
			audio_layout.pausePlayer();
		}
		if (player != null) {
			player.pause();
		}
	}

	// Any earlier player is released first, so only one clip plays at a time. The clip is prepared
	// without blocking the main thread and starts once prepared. A player that fails to take its
	// source is released and the error is thrown on.
	private void playRecord(String url, final int position) throws Exception {
			if (!TextUtils.isEmpty(url)){
				if (player != null) {
					player.release();
					player = null;
				}
				player = new MediaPlayer();
				player.reset();
				try {
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(url);
					player.prepareAsync();
				} catch (IllegalArgumentException | IllegalStateException | IOException e1) {
					e1.printStackTrace();
					player.release();
					player = null;
					throw e1;
				}
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						// Only the current player is started, so a player that was replaced before
						// it finished preparing stays silent.
						if (arg0 == player) {
							player.start();
						}
					}
				});
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						// Tells the adapter which item finished so it can reset that item's play
						// state.
						if (adapter != null) {
							adapter.setPlayState(position);
						}
					}
				});
			
		} 
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Toggle for showing only the original poster's comments, sized 26 by 20dp with a 10dp
		// right margin.
		just_lz = new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26),Util.toDip(20));
		lp.setMargins(0, 0, Util.toDip(10), 0);
		just_lz.setLayoutParams(lp);
		ThemeUtil.setBackground(mContext, just_lz, R.drawable.community_just_lz);
		actionBar.addCustomerMenu(OWERN_OPERATE, just_lz);
		View more = getActionView(R.drawable.navbar_setting_selector);
		actionBar.addCustomerMenu(MORE_OPERATE, more);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case MORE_OPERATE:
			// The popup opens only after the post has loaded, because its items act on detailBean.
			if (detailBean != null) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				} else {
					moreOperatePop.showAsDropDown(actionBar);
				}
			}
			break;
		case OWERN_OPERATE:
			if (detailBean != null && isClickIn(status)) {
				// Example: the first press flips isAgain from true to false, marks isShowOwner,
				// and reloads page one with show_orig_user_post=1; a second press flips back to
				// the full list. The progress dialog is dismissed in onLoadMore's callbacks.
				isAgain = !isAgain;
				isShowOwnerProcess = CommunityProgress.showProgress(mContext, true);
				if (isAgain) {
					ThemeUtil.setBackground(mContext, just_lz,R.drawable.community_just_lz);
				} else {
					ThemeUtil.setBackground(mContext, just_lz,R.drawable.community_just_lz_press);
				}
				isShowOwner = true;
				onLoadMore(mListView, true);
			}
			break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}

	private void setDataToView() {
		if (detailBean != null) {
            // The post author's id is kept so getDataManage can decide whether the delete item is
            // shown.
            userId = detailBean.getUser_id();
			getDataManage();
			Util.setVisibility(header_main_ll, View.VISIBLE);
			// Avatar side is 10% of screen width; with a width of 1080 it is 108 pixels.
			int user_photo_size = (int) (Variable.WIDTH * 0.1);
			top = detailBean.getIs_top();
			hot = detailBean.getIs_hot();
			essence = detailBean.getIs_essence();
			// From here on isClickIn uses the server's status rather than the one passed in the
			// bundle.
			status = detailBean.getStatus();

			DDTextView titleView = new DDTextView(mContext, null);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(19);
			titleView.setText(detailBean.getForum_title());
			actionBar.setTitleContent(titleView, Gravity.CENTER);
			// Tapping the title opens the forum's own page, reusing the activity's bundle with its
			// "id" set to the forum id.
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (detailBean != null) {
						bundle.putString("id", detailBean.getForum_id());
						Go2Util.goTo(mContext,CommunityCommonUtil.join("CommunityForDetails"), null, null, bundle);
					}
				}
			});
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
			params.height = user_photo_size;
			params.width = user_photo_size;
			header_user_photo.setLayoutParams(params);
			CommunityCommonUtil.loadImage(mContext, detailBean.getAvatar(),header_user_photo, user_photo_size, user_photo_size,
 R.drawable.community_default_user_2x);
			String name = detailBean.getUsername() + " ";
			Drawable lz = mContext.getResources().getDrawable(R.drawable.community_reply_lz);
			// The author-badge drawable is drawn at half its intrinsic size after the name and its
			// trailing space.
			lz.setBounds(0, 0, lz.getIntrinsicWidth()/2, lz.getIntrinsicHeight()/2);
			SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name, name.length(), lz);
			header_user_name.setText(spannableString);
			header_content.setText(detailBean.getContent());
			if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
				// create_time is in seconds and is multiplied by 1000 for milliseconds; a
				// non-numeric value throws here.
				header_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(detailBean.getCreate_time()) * 1000,"yyyy-MM-dd"));
			}

			header_commentNum.setText(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
			header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());
			Util.setVisibility(header_praise_tv, View.VISIBLE);
			Util.setVisibility(header_praise_img, View.VISIBLE);
			// An empty comment count counts as 0; any other non-numeric value makes parseInt
			// throw.
			num = Integer.parseInt(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
			// The title is hidden only when is_have_title is exactly "0"; an empty or missing flag
			// still shows it.
			if (!TextUtils.isEmpty(detailBean.getIs_have_title())
					&& detailBean.getIs_have_title().equals("0")) {
				Util.setVisibility(header_title, View.GONE);
				Util.setVisibility(header_title_line, View.GONE);
			} else {
				Util.setVisibility(header_title_line, View.VISIBLE);
				header_title.setText(detailBean.getTitle());
				Util.setVisibility(header_title, View.VISIBLE);
			}
			if(!TextUtils.isEmpty(detailBean.getAddress())){
				Util.setVisibility(header_location_ll, View.VISIBLE);
				header_location_tv.setText(detailBean.getAddress());
			}else{
				Util.setVisibility(header_location_ll, View.GONE);
			}
			ArrayList<ImageData> pics = detailBean.getPicList();
			if (pics != null && pics.size() > 0) {
				Util.setVisibility(header_pic_ll, View.VISIBLE);
				header_pic_ll.removeAllViews();
				// Pictures get the screen width minus 24dp of side padding.
				CommunityCommonUtil.setImgView(pics, Variable.WIDTH
						- Util.dip2px(24), mContext, header_pic_ll);
			} else {
				Util.setVisibility(header_pic_ll, View.GONE);
			}
			final ArrayList<VideoBean> videoList = detailBean.getVideoList();
			if (videoList != null && videoList.size() > 0) {
				// Each audio entry that has a source inflates its own audio view; audio_layout
				// ends up pointing at the last one added, which is the one onPause and onDestroy
				// act on.
				header_audio_ll.removeAllViews();
				for (int i = 0; i < videoList.size(); i++) {
					final VideoBean vbean = videoList.get(i);
					if (!TextUtils.isEmpty(vbean.getIs_audio())
							&& ("1").equals(vbean.getIs_audio())) {
						Util.setVisibility(header_audio_ll, View.VISIBLE);
						if (!TextUtils.isEmpty(vbean.getSource())) {

							View audioView = LayoutInflater.from(mContext)
									.inflate(
											R.layout.community_detail_audio_layout,
											null);
							audio_layout = (CommunityAudioViewLayout) audioView
									.findViewById(R.id.community_audio_layout);
							Util.setVisibility(audio_layout, View.VISIBLE);
							String audioUrl = vbean.getSource();
							audio_layout.setAudioUrl(audioUrl);
							audio_layout.setTimeText(vbean.getTime());
							header_audio_ll.addView(audioView);
							audio_layout.registerReceiver();
						} else {
							Util.setVisibility(audio_layout, View.GONE);
						}

					} else {
						int videoWidth = Variable.WIDTH - Util.dip2px(24);
						// The frame keeps a 4:3 ratio: with a width of 1008 pixels the height is
						// 756. Every non-audio entry reuses the same single frame and click
						// listener, so the last such entry is the one shown and played.
						int videoHeight = videoWidth * 3 / 4;
						video_item_iv_fl.getLayoutParams().width = videoWidth;
						video_item_iv_fl.getLayoutParams().height = videoHeight;
						CommunityCommonUtil.loadImage(mContext,
								vbean.getVideoImg(), video_item_iv, videoWidth,
								videoHeight, 0);
						Util.setVisibility(header_video_ll, View.VISIBLE);
						video_item_iv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View paramView) {
								Bundle bundle = new Bundle();
								bundle.putString("url", vbean.getSource());
								Go2Util.goTo(mContext,CommunityCommonUtil.join("VideoPlayer"), "", "",bundle);
							}
						});
					}
				}

			} else {
				Util.setVisibility(audio_layout, View.GONE);
				Util.setVisibility(header_video_ll, View.GONE);
			}
			if (detailBean.getFocusPics() != null
					&& detailBean.getFocusPics().size() > 0) {
				Util.setVisibility(header_attention_ll, View.VISIBLE);
				// Liker names come from getFocusname, but the row is shown based on getFocusPics
				// being non-empty.
				setJointData(detailBean.getFocusname());
			} else {
				Util.setVisibility(header_attention_ll, View.GONE);
			}
			mListView.showData(true);
			
		} else {
			Util.setVisibility(header_main_ll, View.GONE);
		}
		// A browsing-history entry is written only for a logged-in user. The user keeps at most 50
		// entries, and the first row returned is the one removed to make room; a post seen again
		// only replaces its own entry.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && detailBean != null){
				// records holds this user's entry for the current post, if any, while recordList
				// holds all of the user's entries.
				List<BrowsingRecordBean> records = fdb.findAllByWhere(BrowsingRecordBean.class,"userId="+sqlLiteral(Variable.SETTING_USER_ID)+" and postId="+sqlLiteral(postId));
				BrowsingRecordBean bean = new BrowsingRecordBean();
				bean.setModule_id("community");
				bean.setTitle(detailBean.getTitle());
				bean.setSavetime(""+System.currentTimeMillis());
				bean.setPostId(postId);
				bean.setForum_title(detailBean.getForum_title());
				bean.setUserId(Variable.SETTING_USER_ID);
				List<BrowsingRecordBean> recordList = fdb.findAllByWhere(BrowsingRecordBean.class,"userId="+sqlLiteral(Variable.SETTING_USER_ID));
				// New post: at 50 or more entries, the post of the first returned entry is removed
				// before saving, keeping the user at 50.
				if(records.size() == 0){
					if(recordList != null && recordList.size() >= 50){
						BrowsingRecordBean rb = recordList.get(0);
						fdb.deleteByWhere(BrowsingRecordBean.class,"userId="+sqlLiteral(Variable.SETTING_USER_ID)+" and postId="+sqlLiteral(rb.getPostId()));
						fdb.save(bean);
					}else{
						fdb.save(bean);
					}
				}else{
					// Known post: its old entry is always deleted and saved again with a fresh
					// savetime; above 50 entries the first returned one is also removed.
					if(recordList != null && recordList.size() > 50){
						BrowsingRecordBean rb = recordList.get(0);
						fdb.deleteByWhere(BrowsingRecordBean.class,"userId="+sqlLiteral(Variable.SETTING_USER_ID)+" and postId="+sqlLiteral(rb.getPostId()));
						fdb.deleteByWhere(BrowsingRecordBean.class,"userId="+sqlLiteral(Variable.SETTING_USER_ID)+" and postId="+sqlLiteral(postId));
						fdb.save(bean);
					}else{
						fdb.deleteByWhere(BrowsingRecordBean.class,"userId="+sqlLiteral(Variable.SETTING_USER_ID)+" and postId="+sqlLiteral(postId));
						fdb.save(bean);
					}
				}
		 }
		
	}

	// Turns any value into a quoted SQL string literal through DatabaseUtils.sqlEscapeString,
	// which wraps it in single quotes and doubles inner quotes; a null becomes the text 'null'.
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	// Remembers the last list passed to setJointData so likeAction can redraw the likers row with
	// the new like icon.
	private ArrayList<String> currentJoinData = new ArrayList<>() ;
	// A non-empty list requires detailBean to be set, because each name is matched by index to
	// getFocusUserid; names without a matching user id are skipped.
	private void setJointData(ArrayList<String> data) {
		currentJoinData = data ;
		if (data != null && data.size() > 0) {
			header_attention_autoll.removeAllViews();
			int praiseNum = 0;
			try {
				// A missing or non-numeric praise count falls back to 0, which selects the
				// plain-names layout below.
				praiseNum = Integer.parseInt(detailBean.getPraise_num());
			} catch (Exception e) {
			}
			final int size = data.size();
			for (int i = 0; i < size; i++) {
				ArrayList<String> fuList = detailBean.getFocusUserid();
				if (fuList != null && fuList.size() > i) {
					final String userid = fuList.get(i);
					DDTextView tv = new DDTextView(mContext, null);
					if (i == 0) {
						Resources res = getResources();
						Drawable img;
						if(isLike){
							img = res.getDrawable(R.drawable.community_note_detail_like_active);
						}else{
							img = res.getDrawable(R.drawable.community_note_detail_like);
						}
						// The like icon before the first name is drawn at four fifths of its
						// minimum size.
						img.setBounds(0, 0, img.getMinimumWidth() * 4 / 5,img.getMinimumHeight() * 4 / 5);
						tv.setCompoundDrawables(img, null, null, null);
						if (size == 1) {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "+ data.get(i) + "</font>"));
						} else {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "+ data.get(i) + "</font>"+ "<font color=\"#000000\">,</font>"));
						}
					} else {
						tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) + "</font>"+ "<font color=\"#000000\">,</font>"));
					}
					// Example: names A, B, C with a praise count of 15 give "A,", "B," and C
					// followed by the total count; with a count of 5 the last entry is just "C".
					// The count suffix appears only when the count is above 10.
					if (praiseNum > size) {//显示等多少人赞过的情况
						
						if (size - 1 == i) {
							if(ConvertUtils.toInt(detailBean.getPraise_num(), 0) > 10){
								tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) +"</font>等"+ detailBean.getPraise_num() +"人觉得很赞"));
							}else{
								tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) +"</font>"));
							}
						}
					} else {//显示xx，xx，xx赞过的情况
						// Example: with names A and B and a praise count of 2, A keeps its comma
						// and B has none; a single name never gets a comma.
						if (size - 1 == i && size>1) {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) +"</font>"));
						}
					}
					tv.setTextSize(12);
					header_attention_autoll.addView(tv);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("user_id", userid);
							CommunityCommonUtil.goToHomePage(mContext, bundle);
						}
					});
				}
			}
		} else {
			header_attention_autoll.removeAllViews();
			Util.setVisibility(header_attention_ll, View.GONE);
		}
	}

	private CommunityNoteReceiver receiver;

	// Registration happens only once, even if this method were called again.
	private void registerBroadCast() {
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CommunityNote_Updata");
			receiver = new CommunityNoteReceiver();
			registerReceiver(receiver, intentFilter);
		}
	}

	private class CommunityNoteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// upload_state selects the reaction: update and fail toggle the action bar spinner,
			// success reloads comments, refresh and refreshPass reload the post, and finish leaves
			// the screen.
			if (intent.getAction().equals("CommunityNote_Updata")) {
				String state = intent.getStringExtra("upload_state");
				boolean from_setStatus = intent.getBooleanExtra("from_setStatus", false);
				boolean isAddNum = intent.getBooleanExtra("isAddComnum", false);
				if (TextUtils.equals(state, "update")) {
					actionBar.showLoading();
				} else if (TextUtils.equals(state, "fail")) {
					actionBar.hideLoading();
				} else if (TextUtils.equals(state, "success")) {
					actionBar.hideLoading();
					onLoadMore(mListView, true);
					// isAddComnum true means the counter is not bumped locally, so the displayed
					// count is left as it was.
					if (!isAddNum) {
						header_commentNum.setText("" + (++num));
					}
				} else if (TextUtils.equals(state, "refresh")) {
					// from_setStatus reloads only the post detail; otherwise the comments are
					// reloaded too.
					if (from_setStatus) {
						getDataFromNet(false);
					} else {
						getDataFromNet(true);
					}
				} else if (TextUtils.equals(state, "finish")) {
					goBackFI_SR();
				} else if (TextUtils.equals(state,"refreshPass")) {
					getDataFromNet(true);
				}
			}

		}

	}

	private void setLisetents() {
		header_attention_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putBoolean("isfromNoteDe", true);
				bundle.putString("id", postId);
				Go2Util.goTo(mContext,CommunityCommonUtil.join("CommunityMyAttention"), null, null,bundle);
			}
		});
		sharelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
				if (detailBean != null && isClickIn(status)) {
					String imgUrl = "";
					if (detailBean.getIndexpic() != null
							&& detailBean.getIndexpic().getUrl() != null) {
						imgUrl = detailBean.getIndexpic().getUrl();
					}
					// The content URL is UTF-8 encoded before it is handed to the share menu.
					String shareUrl = DDStringUtils.utf8EncodeNoCheck(detailBean.getContent_url());
					DDShareGridMenuView.showMenu(mContext,detailBean.getTitle(), detailBean.getContent(),
							shareUrl, imgUrl);
				}
			}
		});

		communitynote_detail_footer_like_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a login token, goLogin asks the user to log in first and retries
						// the like after a successful login.
						if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
							goLogin();
						} else {
							likeAction();
						}
					}
				});

		detailFooterComment.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				if (detailBean != null && isClickIn(status)) {
					bundle.putString("id", postId);
					bundle.putString("forumId", detailBean.getForum_id());
					bundle.putString("title", detailBean.getForum_title());
					MyLoginUtils.goLoginGo2(mContext, "CommunityReplyEdit",bundle);
				}
			}
		});
		setlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Marks the manage visit so onResume reloads the post detail on return.
				toManage = true;
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("id", postId);
				bundle.putString("forum_id", detailBean.getForum_id());
				bundle.putString("username", detailBean.getUsername());
				bundle.putString("userId", detailBean.getUser_id());
				bundle.putString("status", detailBean.getStatus());
				// These fields tell the manage screen which post, author and current top, essence
				// and hot flags it is working with.
				bundle.putInt("isDeleteReplyPost", 2);
				bundle.putString("top", top);
				bundle.putString("essence", essence);
				bundle.putString("hot", hot);
				 MyLoginUtils.goLoginGo2(mContext, "CommunityManage",bundle);
			}
		});
		delLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null, null,
						new MMAlert.OnDialogClick() {
							@Override
							public void onOkListener(String content) {
								// The delete request is sent only after the user confirms the
								// alert; the cancel and pre-click callbacks do nothing.
								CommunityRequestUtil.detelePostAction(
										mContext, postId, 2);
							}

							@Override
							public void onClickPreListener(EditText et) {

							}

							@Override
							public void onCancelListener(EditText et) {

							}
						}, true);
			}
		});
		faverlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// goFaver decides between adding and removing from isFavor, which onResume and the
				// HandleFavor callbacks keep in sync.
				goFaver();
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
			}
		});
		reportlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
				if (detailBean != null && isClickIn(status)) {
					Bundle bundle = new Bundle();
					bundle.putString("forum", detailBean.getForum_title());
					bundle.putString("content", detailBean.getContent());
					bundle.putString("id", postId);
					MyLoginUtils.goLoginGo2(mContext, "CommunitySubmitReport",bundle);
				}
			}
		});
		header_user_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Opens the author's home page using the loaded detail's user id.
				bundle.putString("user_id", detailBean.getUser_id());
				CommunityCommonUtil.goToHomePage(mContext, bundle);
			}
		});
	}

	// The local like table and the icon change first, then the server request is sent; its success
	// reloads the post detail without comments. A local failure shows a toast and leaves isLike
	// unchanged.
	private void likeAction() {
		if (isClickIn(status)) {
			if (isLike) {
				try {
					CommunityDBUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, postId);
					ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.post_detail_like_footer_seletor);
					isLike = false;
					cancleLikeAction();
				} catch (Exception e) {
					showToast("取消喜欢失败", 0);
				}
			} else {
				try {
					CommunityDBUtil.saveSupportDate(fdb, postId, Variable.SETTING_USER_ID);
					ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.community_note_detail_footer_like_active);
					isLike = true;
					clickLikeAction();
				} catch (Exception e) {
					showToast("点击喜欢失败", 0);
				}
			}
			// Redraws the likers row so the icon before the first name matches the new isLike.
			setJointData(currentJoinData);

		}
	}

	private void goLogin() {
		CustomToast.showToast(mContext, "请先登录", 100);
		// Created on the calling thread's looper; the 500ms delay lets the toast appear before the
		// login screen opens.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MyLoginUtils.getInstance(mContext).goLogin(new ILoginListener() {
					@Override
					public void onLoginSuccess(Context mContext) {
						// After login the like is retried, which runs the whole likeAction path
						// again.
						likeAction();
					}

					@Override
					public void onLoginCancel(Context mContext) {
						((BaseActionBarActivity) mContext).goBack();
					}
				});
			}
		};
		handler.sendEmptyMessageDelayed(0, 500);
	}

	// The stored favourite map keeps the author name under "pic1" and defaults an empty comment
	// count to "0". Without a loaded post only a failure toast is shown.
	private void goFaver() {
		Map<String, String> map = new HashMap<>();
		map.put("id", postId);
		map.put("module_id", "community");
		if (detailBean != null) {
			if (isClickIn(status)) {
				map.put("title", detailBean.getTitle());
				map.put("pic1", detailBean.getUsername());
				map.put("comment_count", TextUtils.isEmpty(detailBean
						.getComment_num()) ? "0" : detailBean.getComment_num());
				FavoriteUtil.handlerFavor(isFavor, fdb, map,
						new FavoriteUtil.HandleFavor() {
							@Override
							public void removeFavorite() {
								ThemeUtil.setImageResource(mContext, faver,
										R.drawable.post_detail_faver_seletor);
								isFavor = false;
								CustomToast.showToast(mActivity,
										R.string.remove_favor_success, 0);
							}

							@Override
							public void addFavorite() {
								ThemeUtil
										.setImageResource(
												mContext,
												faver,
												R.drawable.community_note_detail_more_faver_active);
								isFavor = true;
								CustomToast.showToast(mActivity,
										R.string.add_favor_success, 0);
							}
						});
			}
		} else {
			CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
		}
	}

	// Adds the praise on the server; a non-empty reply without "ErrorCode" counts as success and
	// refreshes the counts shown in the header.
	private void clickLikeAction() {
		String url = ConfigureUtils
				.getUrl("bbs_post_praise")
				+ "&post_id=" + postId;
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String t) {
						if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
							getDataFromNet(false);
						}

					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						ValidateHelper
								.showFailureError((Activity) mContext, error);

					}
				});
	}

	// Uses the same endpoint with op=del to remove the praise; success is judged the same way as
	// when adding.
	private void cancleLikeAction() {
		String url = ConfigureUtils
				.getUrl("bbs_post_praise")
				+ "&post_id=" + postId + "&op=del";
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String t) {
						if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
							getDataFromNet(false);
						}

					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						ValidateHelper
								.showFailureError((Activity) mContext, error);

					}
				});
	}

	// Fetches the forums the current user manages; the adapter and the set and delete items use
	// that list to decide what is shown. The callback reads detailBean, so callers invoke this
	// only after the detail has loaded.
	private void getDataManage() {
		String url = ConfigureUtils
				.getUrl("bbs_forum_ManageForums")
				+ "&user_id=" + Variable.SETTING_USER_ID;
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String t) {
						if (!TextUtils.isEmpty(t)) {
							manageList = CommunityJsonParse.getBBSBeanList(t);
							adapter.setManager(manageList);
							CommunityRequestUtil.showVisibility(manageList,
									detailBean.getForum_title(), userId,
									setlayout, delLayout, null, null);
						}
					}

				}, null);
	}

	private void getDataFromNet(final boolean refreshComment) {
		final String url = ConfigureUtils.getUrl("bbs_post_detail")
				+ "&post_id=" + postId;
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String t) {
						// Data that ValidateHelper rejects closes the screen.
						if (!ValidateHelper.isValidData(mActivity, t)) {
							goBackFI_SR();
						} else {
							if (!TextUtils.isEmpty(t)) {
								// A reply carrying both ErrorCode and ErrorText is a server error:
								// its text is shown and the screen closes.
								if (t.contains("ErrorCode")
										&& t.contains("ErrorText")) {
									try {
										String errorText = JsonUtil
												.parseJsonBykey(
														new JSONObject(t),
														"ErrorText");
										showToast(errorText, 100);
										goBackFI_SR();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									// The raw reply is cached under the request URL before it is
									// parsed.
									Util.save(fdb, DBDetailBean.class, t, url);
									detailBean = CommunityJsonParse
											.getCommunityDetailList(t);
									mListView
											.setRefreshTime(System
													.currentTimeMillis() + "");
									setDataToView();
									// false is used after likes and management changes, where only
									// the header needs to change.
									if(refreshComment){
										onLoadMore(mListView, true);
									}

								}
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						// The message depends on whether a connection exists; both cases show the
						// failure cover, whose click retries the load.
						if (!Util.isConnected()) {
							showToast(
									getResources().getString(
											R.string.no_connection), 100);
						} else {
							showToast(
									getResources().getString(
											R.string.error_connection), 100);
						}
						coverLayer.showFailure();
					}
				});
	}

	@Override
	public void onLoadMore(final ListViewLayout xListLayout,
			final boolean isRefresh) {
		// A refresh starts at offset 0; paging starts at the number of comments already in the
		// adapter, so 20 loaded rows request offset 20.
		int offset = 0;
		if(isRefresh){
			offset = 0;
		}else{
			offset = adapter.getCount();
		}
		String url;
		// Until the owner toggle is used, the URL is the same as the all-comments variant.
		if (isShowOwner) {
			if (isAgain) {
				url = ConfigureUtils.getUrl("bbs_post_index")
						+ "&post_fid=" + postId + "&offset=" + offset;
			} else {
				url = ConfigureUtils.getUrl("bbs_post_index")
						+ "&post_fid=" + postId + "&show_orig_user_post=1"
						+ "&offset=" + offset;
			}
		} else {
			url = ConfigureUtils.getUrl("bbs_post_index")
					+ "&post_fid=" + postId + "&offset=" + offset;
		}
		// On a first load the cached page for this exact URL is shown right away, so the
		// all-comments and owner-only views use separate cache entries.
		if (isRefresh && adapter.getCount() == 0) {
			DBListBean bean = Util
					.find(fdb, DBListBean.class, url);
			if (bean != null) {
				adapter.clearData();
				commentList = CommunityJsonParse.getCommentList(bean.getData());
				mListView.setRefreshTime(bean.getSave_time());
				adapter.appendData(commentList);
				adapter.setStatue(commentList);

				xListLayout.showData(false);
			}
		}
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String t) {
						try {
							// An invalid reply on refresh empties the list; while paging, the rows
							// already loaded stay.
							if (!ValidateHelper.isValidData(mActivity, t, false)) {
								if (isRefresh) {
									adapter.clearData();
								}
							} else {
								if (isRefresh) {
									// Only first pages are cached, matching the lookup above.
									Util.save(fdb, DBListBean.class, t, url);
								}
								commentList = CommunityJsonParse
										.getCommentList(t);
								if (commentList.size() == 0) {// 没有更多数据
									Util.setVisibility(header_postcomment,
											View.GONE);
									Util.setVisibility(header_postcomment_line,
											View.GONE);
									if (isRefresh) {
										adapter.clearData();
									}
									if (!isRefresh) {
										CustomToast.showToast(mContext,
												"没有更多数据", 0);
									}
								} else {
									Util.setVisibility(header_postcomment,
											View.VISIBLE);
									Util.setVisibility(header_postcomment_line,
											View.VISIBLE);
									if (isRefresh) {
										adapter.clearData();
									}
									adapter.appendData(commentList);
									adapter.setStatue(commentList);
									xListLayout.setRefreshTime(""
											+ System.currentTimeMillis());
								}
								// Example: a page of 20 keeps load-more enabled; a page of 7 turns
								// it off.
								mListView.getListView().setPullLoadEnable(
										commentList.size() >= DETAULT_COUNT);
							}
						} catch (Exception e) {
							CustomToast.showToast(mContext, "数据异常", 0);
						} finally {
							mListView.showData(true);
							if (isShowOwnerProcess != null) {
								isShowOwnerProcess.dismiss();
								isShowOwnerProcess = null;
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						// The progress dialog is closed on network errors too, so it cannot stay
						// on screen.
						ValidateHelper.showFailureError(mActivity, error);
						if (isShowOwnerProcess != null) {
							isShowOwnerProcess.dismiss();
							isShowOwnerProcess = null;
						}
					}
				});
	}

	// Overridden with an empty body, so this hook does nothing on this screen.
	@Override
	protected void left2Right() {

	}

	// "1" or an empty status allows the action. "0" and "2" show a toast and block it, and any
	// other value blocks it silently.
	private boolean isClickIn(String data) {
		boolean canCilck = false;
		if (TextUtils.equals("1", data)
				|| Util.isEmpty(data)) {
			canCilck = true;
		} else if (TextUtils.equals("0", data)) {
			String err = "该帖正在审核中，请耐心等候";
			CustomToast.showToast(mContext, err, 0);
		} else if (TextUtils.equals("2", data)) {
			String err = "该帖未通过审核";
			CustomToast.showToast(mContext, err, 0);
		}
		return canCilck;
	}
}
