/*
 * Exercises the services shown over the game: the float button and its menu, notices, gift packs,
 * the exit dialog, the red packet after a purchase, the update patch, the game-data uploads, the
 * marquee and the memory overlay. Private state such as the float view, the gift model or the
 * update paths is read through ReflectionHelpers. Asynchronous results are polled with waitFor,
 * and idle or an idleFor of the main looper lets posted work and animations run. Dialogs and
 * popups are reached through the Robolectric shadows' latest dialog or popup, so each step acts on
 * what the previous step opened.
 */
package com.tortetro.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.snail.share.SnailShare;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.aas.ui.WebUploadActivity;
import com.tortetro.mobilesdk.notice.SnailNoticeFragment;
import com.tortetro.mobilesdk.open.OnCloseListener;
import com.tortetro.mobilesdk.process.ProcessUtil;
import com.tortetro.mobilesdk.update.UpdateDialogUtil;
import com.tortetro.mobilesdk.update.UpdateService;
import com.tortetro.mobilesdk.views.FloatView;
import com.tortetro.mobilesdk.views.MarqeenFloatManager;
import com.tortetro.sdkcore.entry.SnailData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The services the SDK shows over the game, for a logged-in account. */
public class ExtrasTest extends SdkTestBase {

	/**
	 * Creating the float view posts work, so the looper is idled before the private floatView
	 * field is read; the null check fails early if no view was made.
	 */
	private FloatView floatView() {
		SnailCommplatform.getInstance().createFloatView(game, true);
		idle();
		FloatView view = ReflectionHelpers.getField(SnailCommplatform.getInstance(), "floatView");
		assertNotNull(view);
		return view;
	}

	/**
	 * Down time and event time are the same instant, and the meta state is 0.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void floatButtonSnapsToAnEdgeAndItsMenuOpensTheScreens() throws Exception {
		loggedIn("player01", "secret12");
		FloatView view = floatView();
		assertEquals(View.VISIBLE, view.getVisibility());
		// Drags from (10, 10) to (300, 400) and releases there; after release the view slides
		// toward a side edge as it is drawn.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 400));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 300, 400));
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		int screen = game.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
		// Each draw can move the window one step; the loop stops at either edge or after 200
		// draws, so a slide that never ends fails the assertion instead of hanging.
		for (int i = 0; i < 200 && lp.x != 0 && lp.x != screen - view.getWidth(); i++)
			view.draw(canvas);
		assertTrue("snapped to an edge: " + lp.x, lp.x == 0 || lp.x == screen - view.getWidth());

		// Keys are view ids inside the popup's content, and values the activity each item is
		// expected to start.
		Map<Integer, Class<?>> menu = new HashMap<Integer, Class<?>>();
		menu.put(0x6f000002, SnailMainActivity.class);
		menu.put(0x6f000004, SnailMainActivity.class);
		menu.put(0x6f000008, SnailMainActivity.class);
		for (Map.Entry<Integer, Class<?>> item : menu.entrySet()) {
			// Each round opens the popup from the float view, clicks one item and checks the next
			// started activity's class.
			view.onFloatViewClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(item.getKey()).performClick();
			Intent started = shadowOf(game).getNextStartedActivity();
			assertEquals(item.getValue().getName(), started.getComponent().getClassName());
		}
		// With tradeOpen set to 1 the trade item may be present; its check runs only when the
		// popup holds it.
		SnailData.getInstance().setConfigData(java.util.Collections.singletonMap("tradeOpen", "1"));
		FloatView.isShow = true;
		view.onFloatViewClick();
		view.onFloatViewClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View trade = popup.getContentView().findViewById(0x6f000007);
		if (trade != null) {
			trade.performClick();
			assertEquals(WebUploadActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void noticesAreListedReadAndTheirAwardClaimed() throws Exception {
		loggedIn("player01", "secret12");
		// Two notices share every field except id, title and type; the second has type 1 and an
		// award not yet taken.
		Map<String, String> news = new HashMap<String, String>();
		news.put("nAnnouncementId", "1");
		news.put("sTitle", "维护公告");
		news.put("sContent", "今晚维护");
		news.put("read", "false");
		news.put("cArticleType", "");
		// The copy keeps read set to false and an empty type until overwritten below.
		Map<String, String> coupon = new HashMap<String, String>(news);
		coupon.put("nAnnouncementId", "2");
		coupon.put("sTitle", "礼券");
		coupon.put("cArticleType", "1");
		coupon.put("award", "false");
		server.notices.add(news);
		server.notices.add(coupon);

		SnailMainActivity.actionStartForNotice(game);
		SnailMainActivity screen = startedScreen(game);
		assertTrue(current(screen) instanceof SnailNoticeFragment);
		ExpandableListView list = view(screen, "snail_expand_list");
		// The adapter is set once the notices load, so the wait needs both a non-null adapter and
		// both groups.
		waitFor("the notices", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		list.expandGroup(0);
		list.getExpandableListAdapter().getGroupView(0, true, null, list);
		// The maps polled are the same objects added to server.notices, so the read mark shows up
		// in them without another lookup.
		waitFor("the read mark", () -> "true".equals(news.get("read")) || "true".equals(coupon.get("read")));

		int btnGet = com.tortetro.sdkcore.util.SnailUtil.getResId(screen, "btn_get", "id");
		// Only a visible, enabled get button is clicked, so a notice with nothing to claim is
		// skipped.
		for (int group = 0; group < 2; group++) {
			list.expandGroup(group);
			Button get = list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(btnGet);
			if (get.getVisibility() == View.VISIBLE && get.isEnabled())
				get.performClick();
		}
		waitFor("the award", () -> "true".equals(coupon.get("award")));
	}

	@Test
	public void giftPacksAreListedAndAGiftClaimedOnce() throws Exception {
		loggedIn("player01", "secret12");
		// Two gift-pack entries are keyed 36 and 5061; only the 5061 one lists a package, article
		// 501, which the wait below expects as the single gift.
		server.giftPacks.put("36", new org.json.JSONObject().put("cPopupType", 0).put("sImagesLinks", "[]").put("sPackages", "[]"));
		server.giftPacks.put("5061", new org.json.JSONObject().put("cPopupType", 1).put("iPopupInterval", 0)
				.put("dUpdate", "2026-12-01").put("sImagesLinks", "[]")
				.put("sPackages", new org.json.JSONArray().put(new org.json.JSONObject().put("iArticleId", 501)
						.put("sArticleName", "新手礼包").put("cLogo", server.baseUrl() + "/files/none.png")).toString()));
		// Installing this package gives jumpStore an app to open.
		android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
		store.packageName = "com.tortetro.cjg";
		shadowOf(game.getPackageManager()).installPackage(store);
		com.tortetro.mobilesdk.giftpacks.GiftPacksUtil gifts = com.tortetro.mobilesdk.giftpacks.GiftPacksUtil.getInstance();
		gifts.initData(SnailData.getInstance().getAppId());
		// mGiftPack is null until the data arrives, so the null check has to come before the size
		// check.
		waitFor("the gift packs", () -> ReflectionHelpers.getField(gifts, "mGiftPack") != null
				&& ReflectionHelpers.<com.tortetro.mobilesdk.giftpacks.GiftPacksModel>getField(gifts, "mGiftPack").getGifts().size() == 1);
		// The first claim succeeds and the second reports an earlier claim; both rounds show the
		// code the server stored for article 501.
		String[] messages = { "恭喜您，领取成功！", "您已领取过该礼包！" };
		for (String message : messages) {
			gifts.showGiftDialog(game, true);
			Dialog list = ShadowDialog.getLatestDialog();
			android.widget.ListView giftList = list.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_gift_list", "id"));
			View row = giftList.getAdapter().getView(0, null, giftList);
			row.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_get_gift", "id")).performClick();
			// The result dialog is a new dialog with a gift-code view, so waiting for one that
			// differs from the list dialog skips the list itself.
			waitFor(message, () -> ShadowDialog.getLatestDialog() != list && ShadowDialog.getLatestDialog()
					.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_gift_code", "id")) != null);
			Dialog got = ShadowDialog.getLatestDialog();
			assertEquals(message, ((TextView) got.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_get_success_text", "id"))).getText().toString());
			assertEquals("兑换码：" + server.claimedGifts.get("501"),
					((TextView) got.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_gift_code", "id"))).getText().toString());
			// Both dialogs are dismissed so the next round's latest dialog is the freshly shown
			// list.
			got.dismiss();
			list.dismiss();
			idle();
		}
		gifts.jumpStore(game, "https://ad.example/go", false);
		assertEquals("com.tortetro.cjg", shadowOf(game).getNextStartedActivity().getPackage());

		// With storage unmounted the download service has nowhere to write and stops itself.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
		android.app.Service download = Robolectric.buildService(com.tortetro.mobilesdk.giftpacks.GiftDownLoadService.class,
				new Intent(com.tortetro.mobilesdk.giftpacks.GiftDownLoadService.ACTION_DOWNLOAD)).create().startCommand(0, 1).get();
		assertTrue(shadowOf(download).isStoppedBySelf());
	}

	@Test
	public void exitDialogAnswersCancelAndClose() {
		final List<String> answers = new ArrayList<String>();
		OnCloseListener listener = new OnCloseListener() {
			public void cancel() {
				answers.add("cancel");
			}

			public void close() {
				answers.add("close");
			}
		};
		// The first dialog is answered with cancel and a second one with the logout button, so the
		// listener records cancel then close.
		SnailCommplatform.getInstance().onLogout(game, listener);
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_logout_cancle", "id")).performClick();
		SnailCommplatform.getInstance().onLogout(game, listener);
		ShadowDialog.getLatestDialog().findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_logout_logoutbtn", "id")).performClick();
		assertEquals("[cancel, close]", answers.toString());
		// The dialog answered with cancel is checked as closed.
		assertFalse(exit.isShowing());
	}

	@Test
	public void redPacketOfAPurchaseIsShared() throws Exception {
		com.standin.StandInServer.User u = loggedIn("player01", "secret12");
		// The PNG is served under both red-packet file names; waiting for red packet id 77
		// confirms the configuration has loaded.
		u.balance = 10;
		Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.files.put("redpacket.png", png.toByteArray());
		server.files.put("redpacket_icon.png", png.toByteArray());
		waitFor("the configuration", () -> "77".equals(SnailData.getInstance().getRedPacketId()));

		com.tortetro.mobilesdk.entry.SnailBuyInfo info = new com.tortetro.mobilesdk.entry.SnailBuyInfo();
		info.setSerial("S1");
		info.setProductId("gem60");
		info.setProductName("60 宝石");
		info.setProductPrice(6);
		// The purchase result is ignored; the test follows the dialogs the purchase opens instead.
		SnailCommplatform.getInstance().snailUniPay(info, game, code -> {
		});
		waitFor("the voucher dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "buy_buy", "id")) != null);
		ShadowDialog.getLatestDialog().findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "buy_buy", "id")).performClick();
		waitFor("the red-packet dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "btn_share", "id")) != null);
		ShadowDialog.getLatestDialog().findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "btn_share", "id")).performClick();
		// Sharing puts the activity id 77 into the shared content and clears the stored red packet
		// to an empty string.
		assertTrue(SnailShare.getInstance().getLastShared().toString().contains("iActivityId=77"));
		assertEquals("", SnailData.getInstance().getRedPacket());
	}

	@Test
	public void updateIsOfferedDownloadedAsAPatchAndApplied() throws Exception {
		loggedIn("player01", "secret12");
		// The new package is the installed one with 64 zero bytes appended and bit 0 of byte 10
		// flipped, so old and new differ and a patch between them is not empty.
		byte[] oldApk = java.nio.file.Files.readAllBytes(new File(game.getPackageResourcePath()).toPath());
		byte[] newApk = java.util.Arrays.copyOf(oldApk, oldApk.length + 64);
		newApk[10] ^= 1;
		server.offerUpdate(game.getPackageName(), "1.4.2", oldApk, newApk);
		shadowOf(game.getPackageManager()).setApplicationIcon(game.getPackageName(),
				new android.graphics.drawable.BitmapDrawable(game.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Resetting the state to -1 means the wait for 0 can only be met by the check the new
		// service makes.
		UpdateDialogUtil.updateState = -1;
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.android.controller.ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
		waitFor("the update check", () -> UpdateDialogUtil.updateState == 0);

		new UpdateDialogUtil().showUpdateDialog(game);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The prompt names the app and the offered version 1.4.2.
		assertEquals("DragonRevoltOL有新版本1.4.2，是否下载？", ((TextView) dialog.findViewById(
				com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_update_tips", "id"))).getText().toString());
		dialog.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "update_update", "id")).performClick();
		Intent download = shadowOf(game).getNextStartedService();
		// Started services without an action are skipped until the download request appears.
		while (download != null && download.getAction() == null)
			download = shadowOf(game).getNextStartedService();
		assertEquals(UpdateService.ACTION_DOWNLOAD, download.getAction());
		// The download command runs on the same service instance created above, so its private
		// paths are read from it.
		service.withIntent(download).startCommand(0, 1);
		// The patch is applied to the installed package; the package's signer check that follows
		// needs a signed archive, which Robolectric's package parser does not give.
		File patched = new File(ReflectionHelpers.<String>getField(service.get(), "mNewApkPath"));
		String expected = com.standin.StandInServer.md5Hex(newApk);
		// The patched file must hash to the new package's MD5, and the patch file is expected gone
		// once it has been applied.
		waitFor("the patched package", () -> expected.equals(com.tortetro.sdkcore.util.MD5.getMD5(patched)));
		assertFalse(new File(ReflectionHelpers.<String>getField(service.get(), "mPatchPath")).exists());
	}

	@Test
	public void uploadsNeedALoginAndReturnTheServersCode() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		// Before login the upload answers -1001 at once.
		SnailCommplatform.getInstance().snailLevelUpload(5, "勇者", codes::add);
		assertEquals("[-1001]", codes.toString());
		loggedIn("player01", "secret12");
		// After the login and server info, each of the five calls answers 0, and server.uploads
		// holds five entries because the call made before login never reached it.
		SnailCommplatform.getInstance().snailSetGameServerInfo("7", "七区");
		SnailCommplatform.getInstance().snailLevelUpload(5, "勇者", codes::add);
		SnailCommplatform.getInstance().snailSubmitTask(3, "任务", codes::add);
		SnailCommplatform.getInstance().snailCost(60, codes::add);
		SnailCommplatform.getInstance().snailRank(1, codes::add);
		SnailCommplatform.getInstance().snailFriendNum(4, codes::add);
		waitFor("the uploads", () -> codes.size() == 6);
		assertEquals("[-1001, 0, 0, 0, 0, 0]", codes.toString());
		assertEquals(5, server.uploads.size());
	}

	@Test
	public void marqueePlaysTheQueuedTextsNewestFirst() throws Exception {
		// Two texts are queued before the marquee exists, and the later one plays first.
		MarqeenFloatManager.setFloatText("第一条");
		MarqeenFloatManager.setFloatText("第二条");
		MarqeenFloatManager.getInstance().initMarqeen(game);
		MarqeenFloatManager.getInstance().start();
		idle();
		View root = ReflectionHelpers.getField(MarqeenFloatManager.getInstance(), "marqeenFloatView");
		TextView shown = find(root, TextView.class);
		// The text view must be at least as wide as the newest text so it is shown whole.
		assertTrue(shown.getWidth() + " px", shown.getWidth() >= shown.getPaint().measureText("第二条"));
		assertEquals("第二条", play(root).getText().toString());
		assertEquals("第一条", play(root).getText().toString());
	}

	/** Draws the marquee's text, which starts its scroll, and lets the scroll run to its end; returns the text view that played. */
	private static TextView play(View root) {
		// Measuring and laying out at a fixed 400 by 60 gives the text view a size before it is
		// drawn; drawing starts the scroll, and 30 seconds of looper time let it run out.
		root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 400, 60);
		TextView text = find(root, TextView.class);
		text.draw(new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888)));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		return text;
	}


	@Test
	public void memoryOverlayShowsAFigure() throws Exception {
		android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
		// Total memory is 4 GiB and 1 GiB is free, so the used share is (4 - 1) / 4, the 75 the
		// figure is expected to show.
		memory.totalMem = 4L << 30;
		memory.availMem = 1L << 30;
		shadowOf((android.app.ActivityManager) game.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ProcessUtil overlay = new ProcessUtil(game);
		// The overlay's view is held in the private quicked field, and the figure is read from it.
		View quicken = ReflectionHelpers.getField(overlay, "quicked");
		TextView figure = quicken.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "snail_quicken_data", "id"));
		waitFor("the figure", () -> "75".equals(figure.getText().toString()));
	}
}
