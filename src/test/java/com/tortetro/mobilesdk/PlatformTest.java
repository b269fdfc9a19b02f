package com.tortetro.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.cyrorel.cashier.BillingActivity;
import com.standin.StandInServer;
import com.tortetro.anysdk.MainActivity;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The game's calls on MainActivity reaching the SDK through the channel plug-in, read where the game gets them. */
public class PlatformTest extends SdkTestBase {
	/**
	 * Holds every byte printed during the test, with nothing removed, so `heard` also matches
	 * lines that were printed before the call under test.
	 */
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private ActivityController<MainActivity> controller;
	/**
	 * The real stdout, saved in `startSdk` and put back after each test so that the tee does not
	 * wrap into the next test's output.
	 */
	private PrintStream console;

	/**
	 * JUnit 4 runs this before the superclass `stopServer`, which stops the server and clears the
	 * login.
	 */
	@org.junit.After
	public void restoreConsole() {
		System.setOut(console);
	}

	/**
	 * Calls no super method, so neither the base class's plain activity nor `snailInit` with app
	 * id 5061 runs here, and the app id starts at 0 until MainActivity's channel init sets it.
	 */
	@Before
	@Override
	public void startSdk() throws Exception {
		server = StandInServer.startForSdk();
		DataCache.getInstance().account = new Account();
		AccountManager.clearCurrentAccount();
		SnailData.getInstance().setAppId(0);
		PrintStream out = System.out;
		console = out;
		// A tee that writes each byte to the buffer and to the real console, with autoflush on, so
		// the output stays visible while the tests can read it.
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				unity.write(b);
				out.write(b);
			}
		}, true));
	}

	/**
	 * The permission has to be granted before `setup()`, because the activity checks it while it
	 * is created; without the grant it requests the permission and the init waits.
	 */
	private MainActivity launch(boolean grant) {
		if (grant)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
		// The name "SDK" is the prefix that `heard` expects, so "SDK.onLoginFailed(" matches a
		// printed "[Unity] SDK.onLoginFailed(...)".
		MainActivity.initGameObject("SDK");
		idle();
		return controller.get();
	}

	private boolean heard(String message) {
		return unity.toString().contains("[Unity] SDK." + message);
	}

	private void waitForUnity(String message) throws Exception {
		waitFor(message, () -> heard(message));
	}

	/** Logs in from the game's call, through the login screens and past the activation gate. */
	private void login() throws Exception {
		// Real-name data on file lets the login pass the real-name check without any extra screen.
		server.addUser("player01", "secret12").idCard = "11010519491231002X";
		MainActivity.login();
		idle();
		signIn(startedScreen(game), "player01", "secret12");
		passActivation();
		// Matches only as a prefix: the full line also carries the session id, as the test at 148
		// shows.
		waitForUnity("onLoginSuccess(" + SnailData.getInstance().getLoginUin());
	}

	@Test
	public void channelInitWaitsForThePhoneStatePermission() {
		MainActivity activity = launch(false);
		// The app id is still 0, which shows that the init has not run while the permission
		// request is open.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(0, SnailData.getInstance().getAppId());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The shadow grant comes first, so that the callback finds the permission held; after it,
		// the channel init sets app id 5061 and registers a logout listener.
		activity.onRequestPermissionsResult(61585, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(5061, SnailData.getInstance().getAppId());
		assertFalse(SnailCommplatform.getInstance().logoutListenerIsNull());
	}

	@Test
	public void loginBeforeTheDeniedInitFailsInTheGame() throws Exception {
		SnailData.getInstance().setContext(null);
		launch(false);
		// Called while the init is still waiting on the denied permission, so the game hears a
		// login failure rather than a login screen.
		MainActivity.login();
		waitForUnity("onLoginFailed(");
	}

	@Test
	public void oneKeyLoginOnANewDeviceLogsThePhoneIn() throws Exception {
		// One-key login needs SMS permission, a ready SIM and a line number, and all three must be
		// set before launch.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setLine1Number("13800001111");
		ShadowSmsManager sms = (ShadowSmsManager) Shadow.extract(SmsManager.getDefault());
		// Clears a message left by an earlier test, so the wait at 133 sees only the SMS this
		// login sends.
		sms.clearLastSentTextMessageParams();
		launch(true);
		MainActivity.login();
		idle();
		SnailMainActivity screen = startedScreen(game);
		((CheckBox) view(screen, "terms_checkbox")).setChecked(true);
		click(screen, "onekey_login_btn");

		waitFor("the uplink SMS", () -> sms.getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals(StandInServer.UPLINK_NUMBER, sent.getDestinationAddress());
		// Plays the server's side of the uplink: it receives the SDK's text from the phone number
		// and creates that user, who is then given real-name data.
		server.smsReceived("13800001111", sent.getText());
		server.user("13800001111").idCard = "11010519491231002X";
		// Fires the SMS sent-intent with RESULT_OK, which the SDK takes as a successful send and
		// goes on with the login.
		sent.getSentIntent().send(game, Activity.RESULT_OK, null);
		passActivation();
		waitForUnity("onLoginSuccess(" + server.user("13800001111").aid);
		// The default passed is false, so a true result proves that the one-key flag was stored.
		assertTrue(new SharedReader().getIsOneKey(false));
	}

	@Test
	public void loginReachesTheGameAndLogoutTellsIt() throws Exception {
		launch(true);
		login();
		// The full success line, with the session id written twice, as
		// `uin|session|#cjg_gmid<session>,<uin>`.
		assertTrue(heard("onLoginSuccess(" + SnailData.getInstance().getLoginUin() + "|" + SnailData.getInstance().getSessionId()
				+ "|#cjg_gmid" + SnailData.getInstance().getSessionId() + "," + SnailData.getInstance().getLoginUin() + ")"));
		MainActivity.logout();
		waitForUnity("onLogoutSuccess()");
		assertFalse(SnailData.getInstance().isLogin());
	}

	@Test
	public void cancelledLoginAndSwitchAccount() throws Exception {
		launch(true);
		MainActivity.login();
		idle();
		startedScreen(game).onBackPressed();
		waitForUnity("onLoginCancel()");

		login();
		MainActivity.switchAccount();
		waitForUnity("onLogoutSuccess()");
		// After the switch, the SDK has started the login screen again for a new account.
		assertTrue(shadowOf(game).peekNextStartedActivity() != null);
	}

	@Test
	public void orderIsCreatedAfterTheRealNameCheck() throws Exception {
		launch(true);
		MainActivity.createOrder("1", "player01", "6", "");
		// Before login, order creation fails with code 1008, with the message as printed.
		waitForUnity("onCreateOrderFailed(创建订单失败|1008)");
		login();
		MainActivity.createOrder("1", "player01", "6", "");
		waitForUnity("onCreateOrderSuccess(");

		// Replaces the server's handler for this path, so the server's code and message reach the
		// game as they are, here 96002.
		server.on("/order/createImprest.do", (path, p) -> StandInServer.reply(96002, "guest"));
		MainActivity.createOrder("1", "player01", "6", "");
		waitForUnity("onCreateOrderFailed(游客不能充值|96002)");

		// This handler echoes the request's money back as "price"; with an empty amount and a
		// product id, the printed reply must show that the SDK sent 30.
		server.on("/order/createImprest.do", (path, p) -> StandInServer.reply(96099, "").put("price", p.get("money")));
		MainActivity.createOrder("1", "player01", "", "com.dragonrevolt.gem300");
		waitForUnity("onCreateOrderFailed(创建订单失败|96099)");
		assertTrue(unity.toString(), unity.toString().contains("\"price\":\"30\""));
	}

	@Test
	public void payOpensTheSdkPayScreensAndTheUnpaidAnswerComesBack() throws Exception {
		launch(true);
		MainActivity.doPay("S0", "gem60", 1, 6f, "60 宝石", "desc", "u", "", "", "", "", "", "");
		// Paying before login fails at once with -1001, and no screen opens.
		waitForUnity("onPayFailed(code=-1001)");
		login();
		MainActivity.doPay("S1", "gem60", 1, 6f, "60 宝石", "desc", "u", "", "", "", "", "", "");
		waitFor("the voucher dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "buy_buy", "id")) != null);
		Dialog vouchers = ShadowDialog.getLatestDialog();
		vouchers.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "buy_buy", "id")).performClick();
		// The voucher dialog's buy button starts the cashier activity, which the test then builds
		// from that intent by hand.
		waitFor("the cashier", () -> shadowOf(game).peekNextStartedActivity() != null);
		Activity cashier = Robolectric.buildActivity(BillingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		cashier.onBackPressed();
		waitForUnity("onPayFailed(code=-2005)");

		MainActivity.doPay("S2", "gem60", 1, 6f, "60 宝石", "desc", "u", "", "", "", "", "", "");
		// `getLatestDialog` still returns the first dialog, so the wait also requires a new dialog
		// that is showing.
		waitFor("the voucher dialog", () -> ShadowDialog.getLatestDialog() != vouchers && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "buy_cancel", "id")) != null);
		ShadowDialog.getLatestDialog().findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(game, "buy_cancel", "id")).performClick();
		waitForUnity("onPayCancel(code=-2002)");
	}

	@Test
	public void roleReportsAreUploaded() throws Exception {
		launch(true);
		login();
		MainActivity.callectSubmitLogin(3, "勇者", "r1", 0, "7", "七区", "player01", "");
		MainActivity.callCreateRoleFunction("勇者", "r1", "7", "七区", "");
		MainActivity.callRoleLevelUpFunction(12, "勇者", "r1", "7", "七区", "");
		MainActivity.roleSubmitTaskFunction(5, "first quest", "7", "七区");
		MainActivity.roleCostFunction(30, "7", "七区");
		MainActivity.roleRankFunction(2, "7", "七区");
		MainActivity.friendNumFunction(9, "7", "七区");
		// The wait ends as soon as the server has logged six uploads, and the list's text is then
		// checked for each report kind and the server id.
		waitFor("the uploads", () -> server.uploads.size() == 6);
		String all = server.uploads.toString();
		assertTrue(all, all.contains("level/v2") && all.contains("iGameLevel=12") && all.contains("iGameLevel=1,")
				&& all.contains("task/v2") && all.contains("cost/v2") && all.contains("rank/v2") && all.contains("friend/v2"));
		assertTrue(all, all.contains("iServerId=7"));
	}

	@Test
	public void exitGameAsksThenCloses() throws Exception {
		// Drops the `"isLocal":"0"` pair from the exit-ad config, then waits until the launched
		// SDK has stored exactly that changed value before it asks to exit.
		server.config.put("logoutad", server.config.get("logoutad").replace(",\"isLocal\":\"0\"", ""));
		MainActivity activity = launch(true);
		waitFor("the exit ad", () -> server.config.get("logoutad").equals(new com.tortetro.sdkcore.localdata.sharedprefs.SharedReader().getLogoutData()));
		MainActivity.callExitGame();
		idle();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(activity, "snail_logout_logoutbtn", "id")).performClick();
		// The dialog's logout button finishes the game activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void antiAddictionOnDemandTellsTheGame() throws Exception {
		launch(true);
		login();
		MainActivity.showAntiAddicion("player01");
		waitForUnity("SNAIL_ANTI(0)");
	}
}
