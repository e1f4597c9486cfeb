/*
 * Robolectric tests for CommunityNoteDetailActivity, the post detail screen. Requests go to an
 * ApiServer on a local port that serves stubs/data.json. setUp starts the server, writes its
 * address into the api_host preference and signs out. Each test opens a post by id through open or
 * openLoaded and reaches the screen's private views, adapter and player by reflection through
 * field. Answers are delivered on the main looper, so waitFor steps that looper one task at a time
 * until the expected state appears. Signing in only sets the static user id and token in Variable.
 * Results are checked in views, the local database, toasts, started intents and the shadow media
 * player.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.baseui.actionbar.DDActionBar;
import com.zenbefen.android.community.bean.BrowsingRecordBean;
import com.zenbefen.android.community.bean.DBDetailBean;
import com.zenbefen.android.community.bean.FavoriteBean;
import com.zenbefen.android.community.constants.Variable;
import com.zenbefen.android.community.util.ConfigureUtils;
import com.zenbefen.android.community.util.LocalDb;
import com.zenbefen.android.community.util.Util;
import com.zenbefen.android.factory.adapter.CommunityNoteDetailAdapter;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.ApiServer;

/** The post detail screen against the stand-in server, one test per action of the screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunityNoteDetailActivityTest {

	/**
	 * A new server for each test, stopped in tearDown. Tests also call it directly through api to
	 * change or inspect its data behind the screen's back.
	 */
	private ApiServer server;
	/**
	 * Controller of the screen opened last. Tests that open a second screen first destroy the
	 * current one through it.
	 */
	private ActivityController<CommunityNoteDetailActivity> controller;
	private CommunityNoteDetailActivity a;
	/**
	 * The screen's detail header, read after setup. Header texts, buttons and child views are
	 * looked up inside it.
	 */
	private View header;

	@Before
	public void setUp() throws Exception {
		// Passes port 0 and reads the port actually used back through getPort for the host
		// preference.
		server = new ApiServer(0, new File("stubs/data.json"));
		setHost(server.getPort());
		// Every test starts signed out. Tests that need a user call signIn again before opening
		// the screen.
		signIn(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void setHost(int port) {
		// commit writes synchronously, so the host is in place before the next screen is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("api_host", "http://127.0.0.1:" + port + "/").commit();
	}

	private static void signIn(String id, String token) {
		// Null means signed out and is stored as an empty string.
		Variable.SETTING_USER_ID = id == null ? "" : id;
		Variable.SETTING_USER_TOKEN = token == null ? "" : token;
	}

	/** runs main-looper tasks one at a time until the condition holds (5 s at most) */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The deadline uses wall-clock time because the condition may wait on work off the main
		// thread, which the looper clock does not measure.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// With nothing queued it sleeps 5 ms so background work can post its result. Otherwise
			// it runs a single task and rechecks, so a test can catch a passing state such as the
			// cached page shown before the server's page.
			if (looper.isIdle())
				Thread.sleep(5);
			else
				looper.runOneTask();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object target, String name) throws Exception {
		// Walks up from the runtime class, so fields declared in a superclass are found too. The
		// most derived class declaring the name wins.
		for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(target);
			} catch (NoSuchFieldException e) {
				// Gives up only at the top of the hierarchy, rethrowing the last
				// NoSuchFieldException.
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}

	private void open(String id) throws Exception {
		// The screen takes the post id and a status of "1" from the intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityNoteDetailActivity.class)
				.putExtra("id", id).putExtra("status", "1");
		// setup takes the screen through create, start and resume, which is where it begins
		// loading.
		controller = Robolectric.buildActivity(CommunityNoteDetailActivity.class, intent).setup();
		a = controller.get();
		header = field(a, "detailHeaderView");
	}

	/** opens the post and waits for its detail and first comment page */
	private void openLoaded(String id) throws Exception {
		open(id);
		// Loaded means at least one comment row and a visible main header block.
		waitFor(() -> adapter().getCount() > 0 && header.findViewById(R.id.header_main_ll).getVisibility() == View.VISIBLE);
	}

	private CommunityNoteDetailAdapter adapter() {
		try {
			// Turned into an AssertionError so this can be used inside waitFor lambdas, since a
			// BooleanSupplier cannot throw checked exceptions.
			return field(a, "adapter");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String text(int id) {
		return ((TextView) header.findViewById(id)).getText().toString();
	}

	private View operate(int id) throws Exception {
		return this.<View>field(a, "operateView").findViewById(id);
	}

	private String firstCommentId() {
		return adapter().getItem(0).getId();
	}

	private static String get(String path) throws Exception {
		// Reads the whole response as UTF-8. Tests use it to change or check server data outside
		// the screen.
		try (InputStream in = new URL(path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private String api(String api, String query) throws Exception {
		return get("http://127.0.0.1:" + server.getPort() + "/community/" + api + "?" + query);
	}

	/** the list lays out at its last comment (the footer after it can't be selected) on the next frame */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 2);
		// idleFor advances the looper clock by 50 ms, so the layout due on the next frame actually
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private Intent nextStarted() {
		// Returns the next activity start the shadow recorded, in start order.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void openPostShowsHeaderCachesReplyAndKeepsFiftyRecords() throws Exception {
		signIn("u3", "t3");
		LocalDb db = new LocalDb(RuntimeEnvironment.getApplication());
		// Fifty older records for the same user fill the history, so opening p1 must push out the
		// oldest one.
		for (int i = 0; i < 50; i++) {
			BrowsingRecordBean r = new BrowsingRecordBean();
			r.setUserId("u3");
			r.setPostId("old" + i);
			db.save(r);
		}
		openLoaded("p1");
		assertEquals("阿明 ", text(R.id.header_user_name));
		assertEquals("今天早上去西湖拍照。", text(R.id.header_content));
		assertEquals("2017-07-14", text(R.id.header_time));
		assertEquals("25", text(R.id.header_commentNum));
		assertEquals("12", text(R.id.header_praise_tv));
		assertEquals("西湖的早晨", text(R.id.header_title));
		assertEquals("杭州西湖", text(R.id.header_location_tv));
		// This post has two pictures and a video.
		assertEquals(2, ((ViewGroup) header.findViewById(R.id.header_pic_ll)).getChildCount());
		assertEquals(View.VISIBLE, header.findViewById(R.id.header_video_ll).getVisibility());
		ViewGroup likers = header.findViewById(R.id.header_attention_autoll);
		// Ten children in the liker row. The tenth is not a name but a summary that includes the
		// total like count of 12.
		assertEquals(10, likers.getChildCount());
		assertEquals("小龙等12人觉得很赞", ((TextView) likers.getChildAt(9)).getText().toString());
		// The detail answer is cached in the database, keyed by the detail URL with the post id
		// appended.
		DBDetailBean cached = Util.find(db, DBDetailBean.class, ConfigureUtils.getUrl("bbs_post_detail") + "&post_id=p1");
		assertTrue(cached.getData().contains("西湖的早晨"));
		java.util.List<BrowsingRecordBean> records = db.findAllByWhere(BrowsingRecordBean.class, "userId = ?", "u3");
		// Still 50 records: old0 was dropped, old1 is now first and p1 was added last.
		assertEquals(50, records.size());
		assertEquals("old1", records.get(0).getPostId());
		assertEquals("p1", records.get(49).getPostId());
	}

	// branches: title flag "0", no address, pictures or video, every liker listed
	@Test
	public void postWithoutTitleAddressAndMedia() throws Exception {
		openLoaded("p2");
		assertEquals(View.GONE, header.findViewById(R.id.header_title).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.header_location_ll).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.header_pic_ll).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.header_video_ll).getVisibility());
		ViewGroup likers = header.findViewById(R.id.header_attention_autoll);
		// Of the two likers, the first name carries a trailing comma and the last carries none.
		assertEquals("阿明,", ((TextView) likers.getChildAt(0)).getText().toString());
		assertEquals("小红", ((TextView) likers.getChildAt(1)).getText().toString());
	}

	@Test
	public void commentsPageFromCacheThenServer() throws Exception {
		openLoaded("p1");
		ListView list = this.<ListViewLayout>field(a, "mListView").getListView();
		// The first page holds 20 comments. Reaching the end loads a second page of 5, ending at
		// c25.
		assertEquals(20, adapter().getCount());
		scrollToEnd(list);
		waitFor(() -> adapter().getCount() == 25);
		assertEquals("c21", adapter().getItem(20).getId());
		controller.pause().stop().destroy();

		// Deletes c1 and c22 to c25 on the server. The server's first page now begins at c2, and
		// there is nothing after it.
		api("bbs_post_delete", "access_token=t2&type=1&post_id=c1");
		for (int i = 22; i <= 25; i++)
			api("bbs_post_delete", "access_token=t2&type=1&post_id=c" + i);
		// The lock on the server's data object is held only while open runs.
		synchronized (this.<Object>field(server, "data")) {
			open("p1"); // the server answers once the screen is up
		}
		waitFor(() -> adapter().getCount() > 0); // the task that shows the post shows the cached page
		// c1 first proves the cached page was shown, because the server no longer has c1.
		assertEquals("c1", firstCommentId());
		// The server's page then replaces the cache, starting at c2 and still 20 rows long.
		waitFor(() -> "c2".equals(firstCommentId()));
		assertEquals(20, adapter().getCount());
		list = this.<ListViewLayout>field(a, "mListView").getListView();
		scrollToEnd(list);
		// At the end of the list the next page is empty. A toast appears and the count stays at
		// 20.
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, adapter().getCount());
	}

	@Test
	public void ownerOnlyToggleReloadsWithFilter() throws Exception {
		openLoaded("p1");
		// A progress dialog shows while reloading. The filtered answer has 7 comments, all by one
		// user, and the dialog closes once they arrive.
		View justLz = field(a, "just_lz");
		justLz.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> adapter().getCount() == 7);
		for (int i = 0; i < 7; i++)
			assertEquals("阿明", adapter().getItem(i).getUsername());
		assertFalse(progress.isShowing());
		// Toggled off, the full first page of 20 returns.
		justLz.performClick();
		waitFor(() -> adapter().getCount() == 20);

		// a clip of page 2 that ends after the filter shortened the list
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.invalid/c22.amr"),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		ListView list = this.<ListViewLayout>field(a, "mListView").getListView();
		scrollToEnd(list);
		waitFor(() -> adapter().getCount() == 25);
		// Row 21 is c22 from the second page. Its clip is started, then the filter shrinks the
		// list to 7 rows.
		adapter().getView(21, null, list).findViewById(R.id.comment_item_audio).performClick();
		justLz.performClick();
		waitFor(() -> adapter().getCount() == 7);
		// Six seconds passes the clip's end at 5 s, and the list must still hold 7 rows
		// afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(7, adapter().getCount());
	}

	@Test
	public void likeSignedOutClosesSignedInLikesAndUnlikes() throws Exception {
		openLoaded("p1");
		// Keeps the p1 screen while a second one, for p2, is opened and destroyed before the like
		// is tried on p1.
		CommunityNoteDetailActivity postA = a;
		openLoaded("p2"); // a second post screen comes and goes first
		controller.pause().stop().destroy();
		a = postA;
		View like = a.findViewById(R.id.communitynote_detail_footer_like_layout);
		like.performClick();
		// Liking while signed out shows a toast, then closes the screen after a delay shorter than
		// 500 ms.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(a.isFinishing());

		signIn("u3", "t3");
		openLoaded("p1");
		LocalDb db = new LocalDb(a);
		like = a.findViewById(R.id.communitynote_detail_footer_like_layout);
		like.performClick();
		// The LikeBean row is saved or removed at once. The praise count follows the server, going
		// from 12 to 13 and back to 12 on unlike.
		assertEquals(1, db.findAllByWhere(LikeBean.class, "userId = ? and postId = ?", "u3", "p1").size());
		waitFor(() -> "13".equals(text(R.id.header_praise_tv)));
		like.performClick();
		assertEquals(0, db.findAllByWhere(LikeBean.class, "userId = ? and postId = ?", "u3", "p1").size());
		waitFor(() -> "12".equals(text(R.id.header_praise_tv)));
	}

	@Test
	public void favouriteAddedThenRemoved() throws Exception {
		openLoaded("p1");
		LocalDb db = new LocalDb(a);
		View faverLayout = operate(R.id.communitynote_operate_faver_layout);
		faverLayout.performClick();
		assertEquals(a.getString(R.string.add_favor_success), ShadowToast.getTextOfLatestToast());
		// A FavoriteBean is stored under the post id with the community module id.
		assertEquals(1, db.findAllByWhere(FavoriteBean.class, "id = ? and module_id = ?", "p1", "community").size());
		// After pause and resume, the icon reflects the stored favourite state.
		controller.pause().resume();
		android.widget.ImageView faver = (android.widget.ImageView) operate(R.id.communitynote_operate_faver);
		assertEquals(R.drawable.community_note_detail_more_faver_active, shadowOf(faver.getDrawable()).getCreatedFromResId());
		faverLayout.performClick();
		assertEquals(a.getString(R.string.remove_favor_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.findAllByWhere(FavoriteBean.class, "id = ?", "p1").size());
		controller.pause().resume();
		// Once removed, the icon returns to the selector drawable.
		assertEquals(R.drawable.post_detail_faver_seletor, shadowOf(faver.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareOpensChooserWithEncodedLink() throws Exception {
		openLoaded("p1");
		// Share starts a chooser around a send intent. Its text is the title, the content and the
		// UTF-8 URL-encoded link, one per line.
		operate(R.id.communitynote_operate_share_layout).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String link = URLEncoder.encode("http://m.example.com/post/p1?from=app&lang=中文", "UTF-8");
		assertEquals("西湖的早晨\n今天早上去西湖拍照。\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tapsStartScreensAndManageShowsToAuthorOrManager() throws Exception {
		signIn("u3", "t3");
		openLoaded("p1");
		// u3 is neither the author nor a manager, so the set and delete entries stay hidden.
		assertEquals(View.GONE, operate(R.id.communitynote_operate_set_layout).getVisibility());
		assertEquals(View.GONE, operate(R.id.communitynote_operate_del_layout).getVisibility());

		operate(R.id.communitynote_operate_report_layout).performClick();
		Intent i = nextStarted();
		assertEquals(screen("CommunitySubmitReport"), i.getComponent().getClassName());
		// The report screen receives the forum name and the post id.
		assertEquals("摄影", i.getStringExtra("forum"));
		assertEquals("p1", i.getStringExtra("id"));
		a.findViewById(R.id.communitynote_detail_footer_comment).performClick();
		i = nextStarted();
		assertEquals(screen("CommunityReplyEdit"), i.getComponent().getClassName());
		assertEquals("f1", i.getStringExtra("forumId"));
		header.findViewById(R.id.header_user_photo).performClick();
		// The author's photo opens a screen with the author's id, u1.
		assertEquals("u1", nextStarted().getStringExtra("user_id"));
		((ViewGroup) header.findViewById(R.id.header_attention_autoll)).getChildAt(0).performClick();
		i = nextStarted();
		assertEquals(screen("CommunityUserHome"), i.getComponent().getClassName());
		// The first liker opens that user's home screen with id u4.
		assertEquals("u4", i.getStringExtra("user_id"));
		header.findViewById(R.id.header_attention_ll).performClick();
		i = nextStarted();
		assertEquals(screen("CommunityMyAttention"), i.getComponent().getClassName());
		// The like row opens the attention list, flagged as coming from this screen.
		assertTrue(i.getBooleanExtra("isfromNoteDe", false));
		header.findViewById(R.id.video_item_iv).performClick();
		i = nextStarted();
		assertEquals(screen("VideoPlayer"), i.getComponent().getClassName());
		// The video thumbnail opens the player with the post's video address.
		assertEquals("http://media.invalid/p1.mp4", i.getStringExtra("url"));
		DDActionBar bar = field(a, "actionBar");
		// The action bar's first child holds the title. It shows the forum name and opens that
		// forum by its id, f1.
		TextView title = (TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
		assertEquals("摄影", title.getText().toString());
		title.performClick();
		i = nextStarted();
		assertEquals(screen("CommunityForDetails"), i.getComponent().getClassName());
		assertEquals("f1", i.getStringExtra("id"));
		controller.pause().stop().destroy();

		// Users u2 and u1 each see the set and delete entries. These appear only after a load,
		// hence the wait. Set opens the manage screen with isDeleteReplyPost equal to 2.
		for (String[] user : new String[][]{{"u2", "t2"}, {"u1", "t1"}}) {
			signIn(user[0], user[1]);
			openLoaded("p1");
			waitFor(() -> {
				try {
					return operate(R.id.communitynote_operate_del_layout).getVisibility() == View.VISIBLE;
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			assertEquals(View.VISIBLE, operate(R.id.communitynote_operate_set_layout).getVisibility());
			operate(R.id.communitynote_operate_set_layout).performClick();
			i = nextStarted();
			assertEquals(screen("CommunityManage"), i.getComponent().getClassName());
			assertEquals(2, i.getIntExtra("isDeleteReplyPost", 0));
			controller.pause().stop().destroy();
		}
	}

	private static String screen(String sign) {
		// Builds a full activity class name from its prefix, e.g. VideoPlayer gives
		// com.zenbefen.android.factory.VideoPlayerActivity.
		return "com.zenbefen.android.factory." + sign + "Activity";
	}

	@Test
	public void deleteConfirmedClosesScreen() throws Exception {
		signIn("u1", "t1");
		openLoaded("p1");
		// The author confirms deletion in an AlertDialog. The screen closes, and the server then
		// answers the detail request with an error.
		operate(R.id.communitynote_operate_del_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
		assertTrue(api("bbs_post_detail", "post_id=p1").contains("ErrorCode"));
	}

	@Test
	public void updateBroadcastsDriveTheScreen() throws Exception {
		openLoaded("p1");
		DDActionBar bar = field(a, "actionBar");
		// The spinner is the first child of the action bar's second child.
		View spinner = ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
		// update shows the spinner and fail hides it.
		send("update", false, false);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		send("fail", false, false);
		assertEquals(View.GONE, spinner.getVisibility());
		api("bbs_post_delete", "access_token=t2&type=1&post_id=c1");
		// success without isAddComnum moves the comment count from 25 to 26 and reloads the list,
		// which now starts at c2.
		send("success", false, false);
		assertEquals("26", text(R.id.header_commentNum));
		waitFor(() -> "c2".equals(firstCommentId()));
		// With isAddComnum true the count stays at 26.
		send("success", true, false);
		assertEquals("26", text(R.id.header_commentNum));
		api("bbs_post_praise", "access_token=t1&post_id=p1");
		// refresh reloads the detail and shows the server's new like count of 13. refreshPass does
		// the same, reaching 14.
		send("refresh", false, true);
		waitFor(() -> "13".equals(text(R.id.header_praise_tv)));
		api("bbs_post_praise", "access_token=t2&post_id=p1");
		send("refreshPass", false, false);
		waitFor(() -> "14".equals(text(R.id.header_praise_tv)));
		send("finish", false, false);
		assertTrue(a.isFinishing());
	}

	private void send(String state, boolean isAddComnum, boolean fromSetStatus) {
		// Posts the CommunityNote_Updata broadcast with the state and two flags, then idles so the
		// receiver has run before the next assert.
		a.sendBroadcast(new Intent("CommunityNote_Updata").putExtra("upload_state", state)
				.putExtra("isAddComnum", isAddComnum).putExtra("from_setStatus", fromSetStatus));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void voiceClipsDriveOnePlayer() throws Exception {
		// Three clips get 5 s of length and no preparation delay, so the shadow player can prepare
		// them.
		for (String clip : new String[]{"c2.amr", "c3.amr", "p1.mp3"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.invalid/" + clip),
					new ShadowMediaPlayer.MediaInfo(5000, 0));
		openLoaded("p1");
		ListView list = this.<ListViewLayout>field(a, "mListView").getListView();
		View row2 = adapter().getView(1, null, list);
		row2.findViewById(R.id.comment_item_audio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Comment clips share the single player held in the screen's player field.
		MediaPlayer first = field(a, "player");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		// Tapping the same row again pauses the same player, and a third tap resumes it.
		adapter().getView(1, row2, list).findViewById(R.id.comment_item_audio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(first).getState());
		adapter().getView(1, row2, list).findViewById(R.id.comment_item_audio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		// A different row ends the first player and creates a new one for c3.
		adapter().getView(2, null, list).findViewById(R.id.comment_item_audio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer second = field(a, "player");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(DataSource.toDataSource("http://media.invalid/c3.amr"), shadowOf(second).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());

		// The post's own clip sits in the header. Its button label changes on tap and changes back
		// when the screen pauses, which also pauses the comment player.
		ViewGroup audio = (ViewGroup) ((ViewGroup) header.findViewById(R.id.header_audio_ll)).getChildAt(0);
		TextView button = (TextView) ((ViewGroup) audio.getChildAt(0)).getChildAt(0);
		button.performClick();
		assertEquals("暂停", button.getText().toString());
		controller.pause();
		assertEquals("播放", button.getText().toString());
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(second).getState());

		// loading the post again replaces the audio view: the old one lets its player and receiver go
		controller.resume();
		button.performClick();
		// The header's audio view keeps its own player, read from that view rather than from the
		// screen.
		MediaPlayer postClip = field(audio.getChildAt(0), "player");
		send("refresh", false, true);
		waitFor(() -> ((ViewGroup) header.findViewById(R.id.header_audio_ll)).getChildAt(0) != audio);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(postClip).getState());
		// Counting receivers for ACTION_AUDIO_BECOMING_NOISY checks that the replaced view
		// unregistered its own, leaving exactly one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).count());
	}

	@Test
	public void slowClipKeepsTheScreenResponsiveAndAFailedOneIsDropped() throws Exception {
		// c2 takes 3 s to prepare, and c3 throws an IOException when its data source is set.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.invalid/c2.amr"),
				new ShadowMediaPlayer.MediaInfo(5000, 3000));
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.invalid/c3.amr"), new IOException("unreachable"));
		openLoaded("p1");
		ListView list = this.<ListViewLayout>field(a, "mListView").getListView();
		long start = SystemClock.uptimeMillis();
		adapter().getView(1, null, list).findViewById(R.id.comment_item_audio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric's SystemClock moves only when the looper is advanced. This passes when
		// neither the tap nor the idle waited out the 3 s preparation.
		assertTrue("the main thread does not wait for the clip", SystemClock.uptimeMillis() - start < 3000);
		MediaPlayer slow = field(a, "player");
		// Once the 3 s preparation has passed, the slow player has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(slow).getState());

		adapter().getView(2, null, list).findViewById(R.id.comment_item_audio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The failing clip leaves the player field null.
		assertNull("no unprepared player is kept", field(a, "player"));
	}

	@Test
	public void noServerShowsFailureThenReloads() throws Exception {
		// Starting and stopping a server at once yields a port with nothing listening, so the
		// screen's requests fail.
		ApiServer dead = new ApiServer(0, new File("stubs/data.json"));
		setHost(dead.getPort());
		dead.stop();
		open("p1");
		ViewGroup cover = a.findViewById(R.id.coverlayer_layout);
		waitFor(() -> cover.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		setHost(server.getPort());
		// The cover's second child reloads. Its first child becomes visible, and the list stays
		// hidden until 20 comments have arrived.
		cover.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, cover.getChildAt(0).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> adapter().getCount() == 20);
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
	}

	// detail answering ErrorCode: its text, then the screen closes
	@Test
	public void unknownPostToastsAndCloses() throws Exception {
		open("p9");
		waitFor(() -> a.isFinishing());
		assertEquals("帖子不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void managerDeletesComment() throws Exception {
		signIn("u3", "t3");
		openLoaded("p1");
		ListView list = this.<ListViewLayout>field(a, "mListView").getListView();
		// u3 sees no delete button on the first comment.
		assertEquals(View.GONE, adapter().getView(0, null, list).findViewById(R.id.comment_item_delete).getVisibility());
		controller.pause().stop().destroy();

		signIn("u2", "t2");
		openLoaded("p1");
		ListView rows = this.<ListViewLayout>field(a, "mListView").getListView();
		// For manager u2 the button becomes visible after a load. Tapping it on c1 removes that
		// comment, and the next page fills the list back to 20.
		waitFor(() -> adapter().getView(0, null, rows).findViewById(R.id.comment_item_delete).getVisibility() == View.VISIBLE);
		adapter().getView(0, null, rows).findViewById(R.id.comment_item_delete).performClick();
		waitFor(() -> "c2".equals(firstCommentId()));
		assertEquals(20, adapter().getCount());
		// The server's first page no longer mentions c1.
		assertTrue(api("bbs_post_index", "post_fid=p1&offset=0").indexOf("\"c1\"") < 0);
	}
}
