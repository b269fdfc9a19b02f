/*
 * Exercises MainActivity's static entry points the way the game calls them, under Robolectric,
 * with the activity launched through launch. Messages for the game object are printed to standard
 * output as "[Unity] object.method(text)". setUp therefore redirects System.out into a buffer that
 * tests search, and tearDown restores the stream and shuts the activity down. The tests check
 * results through Robolectric's shadows of alarms, notifications, toasts, broadcasts, dialogs and
 * started activities.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.qrcode.QRCodeScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;

/** The game's calls on MainActivity, as Unity makes them after Android launched it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Collects everything printed while a test runs, including the game-object messages.
	 */
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private PrintStream out;
	private Application app;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		out = System.out;
		// Autoflush is on, so each println reaches the buffer before a test reads it.
		System.setOut(new PrintStream(unity, true));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		System.setOut(out);
		// Only tests that called launch have a controller. It is paused, stopped and destroyed in
		// that order, so the activity goes through its normal shutdown.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private MainActivity launch() {
		// setup drives the activity through create, start and resume before the test uses the
		// static calls.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	private static void idle() {
		// Runs every task now due on the paused main looper, so work posted there is done before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchReadsTheChannelSettings() {
		launch();
		assertEquals("snail", MainActivity.getChannelAnySDK());
		assertEquals("snail", MainActivity.getChannelUniqueName());
		assertEquals("1001", MainActivity.getChannelAdressId());
		assertEquals("267", MainActivity.getMediaID());
		assertEquals("v2.16.1", MainActivity.getSDKVersion());
		assertTrue(MainActivity.hasSwitchAccount());
		MainActivity.setDebugModel(true);
		idle();
		// The debug flag is read only after the main looper has been idled.
		assertTrue(AnySDKUtil.isDebugMode());
	}

	@Test
	public void noneChannelTurnsTheChannelCallsOff() throws Exception {
		// The package metadata is edited before launch, so the activity reads NONE_CHANNEL_ANYSDK
		// as its channel.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.applicationInfo.metaData.putString("CHANNEL_ANYSDK", "NONE_CHANNEL_ANYSDK");
		// Debug mode is forced off first, so the later check shows that setDebugModel(true) had no
		// effect on this channel.
		AnySDKUtil.setDebugMode(false);
		launch();
		assertFalse(MainActivity.hasSwitchAccount());
		MainActivity.setDebugModel(true);
		MainActivity.login();
		idle();
		assertFalse(AnySDKUtil.isDebugMode());
	}

	@Test
	public void deviceModelChecks() {
		// Build.MODEL is set by reflection: "W3D-Pro" counts for isMuchPhone but not isObox, and
		// "OBOX 2" the other way round.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "W3D-Pro");
		assertTrue(MainActivity.isMuchPhone());
		assertFalse(MainActivity.isObox());
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "OBOX 2");
		assertTrue(MainActivity.isObox());
		assertFalse(MainActivity.isMuchPhone());
	}

	@Test
	public void resultsGoToTheGameObjectTheGameNamed() {
		launch();
		MainActivity.initGameObject("SDKReceiver");
		// A single null argument still yields a message with empty parentheses.
		SnailAnySDKForUnity.getInstance().callsendUnityMessage("onLogoutSuccess", new Object[] { null });
		assertTrue(unity.toString(), unity.toString().contains("[Unity] SDKReceiver.onLogoutSuccess()"));
	}

	@Test
	public void notificationsOfEachKindAreScheduledAndCancelled() {
		launch();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Types 1 to 5 are each scheduled once with the same times, and four alarms are expected,
		// so one of these types schedules none.
		for (int type = 1; type <= 5; type++)
			MainActivity.sendNotification("Energy", "Your energy is full", 3, type, 20, 30);
		idle();
		assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
		// The target time is computed before the call, so the match below allows 5 seconds of
		// slack.
		long inTen = System.currentTimeMillis() + 10 * 60000L;
		// With type 2, the last argument counts minutes from now, so 10 gives a trigger about
		// 600000 ms ahead.
		MainActivity.sendNotification("Soon", "", 0, 2, 0, 10);
		idle();
		boolean found = false;
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			found |= Math.abs(alarm.getTriggerAtMs() - inTen) < 5000;
		assertTrue(found);

		// The saved intent of the next alarm's PendingIntent goes straight to
		// NotificationReceiver, as if the alarm had fired.
		Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		new com.snail.mobilesdk.push.local.NotificationReceiver().onReceive(app, fired);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());

		// One call removes both the scheduled alarms and the posted notification.
		MainActivity.cancelAllNotifications();
		idle();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void weeklyNotificationFallsOnTheDayAsked() {
		launch();
		// Arguments 7, 4, 9 and 0 give a weekly alarm: day 7 falls on Calendar.SUNDAY at hour 9
		// and repeats every 7 days.
		MainActivity.sendNotification("Raid", "", 7, 4, 9, 0);
		idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		java.util.Calendar at = java.util.Calendar.getInstance();
		at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(java.util.Calendar.SUNDAY, at.get(java.util.Calendar.DAY_OF_WEEK));
		assertEquals(9, at.get(java.util.Calendar.HOUR_OF_DAY));
		assertEquals(AlarmManager.INTERVAL_DAY * 7, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
	}

	private static void tap(Activity activity) {
		// Down time and event time are both now, and the touch lands at point (10, 10). The idle
		// lets any posted reaction, such as a toast, run.
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle();
	}

	@Test
	public void tapsDuringTheCgShowTheSkipHintOnceAnInterval() {
		MainActivity activity = launch();
		// The hint text and the 1000 ms values govern the toasts below; the toast position is set
		// before the CG starts.
		MainActivity.setCloseCGVideo(60000, 1000, 5, "再点一次跳过", 1000, app.getPackageName());
		MainActivity.setToastLocation(0, 100, 80);
		MainActivity.setCGStart();
		tap(activity);
		assertEquals("再点一次跳过", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// A second tap at once shows nothing, because the interval has not passed.
		tap(activity);
		assertEquals(1, ShadowToast.shownToastCount());
		// Robolectric's SystemClock.sleep advances its clock by 1500 ms without waiting, so the
		// next tap falls outside the interval and shows a second toast.
		SystemClock.sleep(1500);
		tap(activity);
		assertEquals(2, ShadowToast.shownToastCount());
		// After setCGEnd, taps no longer show the hint, even once the interval has passed.
		MainActivity.setCGEnd();
		SystemClock.sleep(1500);
		tap(activity);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void windowAndScreenBrightness() {
		launch();
		// The value 128 is read back unchanged after the main looper runs.
		MainActivity.setWindowBrightness(128);
		idle();
		assertEquals(128, MainActivity.getWindowBrightness());
		MainActivity.setScreenBrightness(300);
		// 300 is above the 0 to 255 range and reads back as 255.
		assertEquals(255, MainActivity.getScreenBrightness());
	}

	@Test
	public void qrScanDecodesThePictureAndTellsTheGame() throws Exception {
		MainActivity activity = launch();
		MainActivity.initGameObject("SDKReceiver");
		// startQrCode opens QRCodeScanner, which then asks the camera for a picture and expects a
		// result back.
		MainActivity.startQrCode();
		Intent open = shadowOf(activity).getNextStartedActivity();
		QRCodeScanner scanner = Robolectric.buildActivity(QRCodeScanner.class, open).setup().get();
		Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// The URL is encoded into a 200 by 200 QR matrix and painted pixel by pixel into a bitmap,
		// black for set modules. The scanner receives it as the camera's "data" extra.
		BitMatrix matrix = new QRCodeWriter().encode("https://game.example/login?k=42", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The decoded text reaches the game object as onQrCodeCallback, and the scanner then
		// finishes.
		assertTrue(unity.toString(),
				unity.toString().contains("SDKReceiver.onQrCodeCallback(https://game.example/login?k=42)"));
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void imageGoesToTheGalleryWithAToastAndAMediaScan() throws Exception {
		launch();
		File src = new File(app.getCacheDir(), "shot.png");
		try (FileOutputStream f = new FileOutputStream(src)) {
			f.write(new byte[] { 1, 2, 3 });
		}
		File dest = new File(app.getFilesDir(), "gallery");
		// The four-argument form takes a folder and a name for both sides. The source file still
		// exists afterwards, so the call copies rather than moves.
		MainActivity.moveFileTo(src.getParent(), "shot.png", dest.getPath(), "copy.png");
		idle();
		assertTrue(new File(dest, "copy.png").isFile());
		assertTrue(src.isFile());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The last broadcast sent must be a media-scanner request.
		Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
	}

	@Test
	public void withoutADestinationTheCameraFolderIsChosen() throws Exception {
		launch();
		// External storage is marked mounted and DCIM/Camera is created before the three-argument
		// call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		File src = new File(app.getCacheDir(), "shot.png");
		new FileOutputStream(src).close();
		// An empty destination puts game.png into DCIM/Camera.
		MainActivity.moveFileTo(src.getPath(), "", "game.png");
		idle();
		assertTrue(new File(camera, "game.png").isFile());

		File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"ScreenShots");
		shots.mkdirs();
		// Once Pictures/ScreenShots also exists, a null destination puts the copy there.
		MainActivity.moveFileTo(src.getPath(), null, "game2.png");
		idle();
		assertTrue(new File(shots, "game2.png").isFile());
	}

	@Test
	public void webNoticeShowsThePageTalksToItAndCloses() throws Exception {
		launch();
		MainActivity.initGameObject("SDKReceiver");
		MainActivity.showNotice("https://notice.example/today", 0, 0, 0.8f, 0.6f);
		idle();
		// showNotice opens a dialog whose view tree holds the WebView that findWebView locates.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView page = findWebView(dialog.getWindow().getDecorView());
		assertEquals("https://notice.example/today", shadowOf(page).getLastLoadedUrl());

		MainActivity.callJavaScriptSignMethod("abc");
		idle();
		// The sign call evaluates onSign with its argument in single quotes.
		assertEquals("javascript:onSign('abc')", shadowOf(page).getLastEvaluatedJavascript());
		MainActivity.callFullJavaScriptSignMethod("t", "1", "u", "36");
		idle();
		// The full form's script contains sign= followed by the MD5 of its four arguments joined
		// in order, here "t1u36".
		assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("sign="
				+ com.tortetro.sdkcore.util.MD5.encrypt("t1u36")));

		// The bridge object registered as "AnySDK" is called by reflection, as page script would
		// call it; setAccessible allows access to a non-public class.
		Object js = shadowOf(page).getJavascriptInterface("AnySDK");
		Method send = js.getClass().getMethod("sendMessage", String.class, String.class);
		send.setAccessible(true);
		send.invoke(js, "onNoticeAction", "open");
		// The page's message reaches the game object the same way as the SDK's own messages.
		assertTrue(unity.toString().contains("SDKReceiver.onNoticeAction(open)"));

		MainActivity.closeWebViewDialog();
		idle();
		assertFalse(dialog.isShowing());
	}

	private static WebView findWebView(android.view.View view) {
		// Searches depth-first and returns the first WebView found, or null when the tree has
		// none.
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void toastShowsTheGamesText() {
		launch();
		MainActivity.torteTroToastText("欢迎回来");
		idle();
		assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
	}
}
