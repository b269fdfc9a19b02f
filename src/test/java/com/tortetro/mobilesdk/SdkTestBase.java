package com.tortetro.mobilesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.standin.StandInServer;
import com.tortetro.mobilesdk.aas.ui.DialogSnailActivation;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.entry.SnailAppInfo;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.SnailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The SDK initialised on a game activity as the channel does it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected StandInServer server;
	protected Activity game;
	/** The login results the game heard. */
	protected final List<Integer> loginResults = new ArrayList<Integer>();

	@Before
	public void startSdk() throws Exception {
		server = StandInServer.startForSdk();
		DataCache.getInstance().account = new Account();
		AccountManager.clearCurrentAccount();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SnailAppInfo info = new SnailAppInfo();
		info.setAppId(5061);
		info.setAppKey("key");
		SnailCommplatform.getInstance().snailInit(game, info, null);
		idle();
	}

	@After
	public void stopServer() {
		com.tortetro.mobilesdk.util.GameSDKServerUtil.cancelPro();
		server.stop();
		System.clearProperty("sdk.server");
		SnailData.getInstance().setLogin("", "");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the SDK's requests answer on other threads). */
	protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Waits until {@code from} starts a screen of the SDK, and launches it. */
	protected static SnailMainActivity waitForScreen(Activity from, String what) throws Exception {
		waitFor(what, () -> shadowOf(from).peekNextStartedActivity() != null);
		return startedScreen(from);
	}

	/** Waits for a code sent to {@code to} other than {@code before}, and returns it. */
	protected String newCode(String to, String before) throws Exception {
		waitFor("a code to " + to, () -> server.sentCode(to) != null && !server.sentCode(to).equals(before));
		return server.sentCode(to);
	}

	/**
	 * Lets the activation dialog's page finish and the activation screen report success, as the
	 * stand-in server accepts no code: what follows the gates.
	 */
	protected void passActivation() throws Exception {
		activationPageFinishes();
		SnailMainActivity active = waitForScreen(game, "the activation screen");
		assertTrue(current(active) instanceof com.tortetro.mobilesdk.active.SnailActiveFragment);
		activationSucceeds();
	}

	/** The activation dialog's page, once the dialog shows. */
	protected static WebView activationPage() throws Exception {
		waitFor("the activation dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogSnailActivation
				&& ShadowDialog.getLatestDialog().isShowing());
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
	}

	/** What the activation dialog's page does once it has taken a code, where the dialog is on: it calls the dialog's finish(). */
	protected static void activationPageFinishes() throws Exception {
		if (!SnailData.getInstance().isActivationCodeOpen())
			return;
		call(shadowOf(activationPage()).getJavascriptInterface("FreeStoreInterface"), "finish");
		idle();
	}

	/** Calls a method of a page's JavaScript object, as the page does. */
	protected static Object call(Object js, String method) throws Exception {
		java.lang.reflect.Method m = js.getClass().getMethod(method);
		m.setAccessible(true);
		return m.invoke(js);
	}

	/** What the activation screen reports when a code is accepted. */
	protected static void activationSucceeds() {
		com.tortetro.mobilesdk.active.ActiveLogic.callbackActive(com.tortetro.mobilesdk.active.ActiveLogic.CODE_SUCCESS, "");
	}

	/** Logs a new account (with real-name data on file) in through the login screens, past the gates. */
	protected com.standin.StandInServer.User loggedIn(String name, String password) throws Exception {
		com.standin.StandInServer.User u = server.addUser(name, password);
		u.idCard = "11010519491231002X";
		signIn(openLogin(), name, password);
		passActivation();
		waitFor("the login result", () -> !loginResults.isEmpty());
		shadowOf(game).getNextStartedActivity();
		return u;
	}

	/** Accepts the terms on the launch screen and logs the account in on the account login screen. */
	protected static void signIn(SnailMainActivity screen, String name, String password) {
		((android.widget.CheckBox) view(screen, "terms_checkbox")).setChecked(true);
		click(screen, "common_login_btn");
		type(screen, "account_input", name);
		type(screen, "password_input", password);
		click(screen, "login_button");
	}

	/** Opens the login screens as the channel does and returns the login activity. */
	protected SnailMainActivity openLogin() {
		SnailCommplatform.getInstance().albeDex(game, code -> loginResults.add(code));
		return startedScreen(game);
	}

	private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.HashMap<>();

	/** The SnailMainActivity that {@code from} started last, launched. */
	protected static SnailMainActivity startedScreen(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		org.robolectric.android.controller.ActivityController<SnailMainActivity> controller = Robolectric
				.buildActivity(SnailMainActivity.class, intent).create().start().postCreate(null);
		// Android resumes no activity that finished while it started.
		if (!controller.get().isFinishing())
			controller.resume().visible();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Takes a finished screen through the rest of its life, as Android does. */
	protected static void destroy(Activity screen) {
		controllers.remove(screen).pause().stop().destroy();
		idle();
	}

	protected static Fragment current(SnailMainActivity screen) {
		idle();
		return screen.getSupportFragmentManager().findFragmentById(SnailUtil.getResId(screen, "layout_show", "id"));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity screen, String name) {
		idle();
		View v = screen.findViewById(SnailUtil.getResId(screen, name, "id"));
		assertNotNull("no view " + name, v);
		return (T) v;
	}

	/** The first view of the type in the tree under {@code v}, or null. */
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	protected static void click(Activity screen, String name) {
		assertTrue(name + " did not click", view(screen, name).performClick());
		idle();
	}

	protected static void type(Activity screen, String name, String text) {
		((TextView) view(screen, name)).setText(text);
	}
}
