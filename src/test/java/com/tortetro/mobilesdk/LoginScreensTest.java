/*
 * Exercises the login screens end to end: the terms checkbox and terms page, account login, saved
 * accounts, registration, store-account login, password reset by SMS code, role choice and backing
 * out. Most tests tick the terms box with acceptTerms and fill the account form with login. They
 * then pass activation and wait for the game to hear 0 through reachGame. Accounts are made with
 * player, which also sets an ID card, so a login can reach the game after activation; GatesTest
 * shows an account without one stopping at the anti-addiction form. The tests assert on login
 * results, saved preferences and the account's fields on the server.
 */
package com.tortetro.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.standin.StandInServer;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentChooseRole;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentLogin;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentRegister;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.aas.ui.SnailRetrievePwdFragment;
import com.tortetro.mobilesdk.login.SnailProtocolFragment;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screens as the channel opens them, against the stand-in server. */
public class LoginScreensTest extends SdkTestBase {

	/**
	 * Opens the login screen and ticks the terms checkbox, which the login buttons require.
	 */
	private SnailMainActivity acceptTerms() {
		SnailMainActivity screen = openLogin();
		((CheckBox) view(screen, "terms_checkbox")).setChecked(true);
		return screen;
	}

	/**
	 * Opens the account form from the login screen, fills it and submits; waiting for the outcome
	 * is left to the caller.
	 */
	private void login(SnailMainActivity screen, String account, String password) {
		click(screen, "common_login_btn");
		assertTrue(current(screen) instanceof SnailFragmentLogin);
		type(screen, "account_input", account);
		type(screen, "password_input", password);
		click(screen, "login_button");
	}

	/** Passes the activation gate and waits until the game hears the login. */
	private void reachGame() throws Exception {
		passActivation();
		waitFor("the login result", () -> !loginResults.isEmpty());
		assertEquals(Integer.valueOf(0), loginResults.get(0));
	}

	/**
	 * Sets the same ID card that the anti-addiction form accepts in GatesTest.
	 */
	private StandInServer.User player(String name, String password) {
		StandInServer.User u = server.addUser(name, password);
		u.idCard = "11010519491231002X";
		return u;
	}

	@Test
	public void termsMustBeAcceptedAndTheTermsPageOpens() {
		SnailMainActivity screen = openLogin();
		// One-key login with the box unticked is refused by a toast at once.
		click(screen, "onekey_login_btn");
		assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		click(screen, "terms_text");
		assertTrue(current(screen) instanceof SnailProtocolFragment);
		WebView page = view(screen, "protocol_web");
		// The terms fragment loads its fixed treaty page into the protocol WebView.
		assertEquals("http://apiapp.vendor.example/activity/treaty.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void accountLoginReachesTheGameAndIsSaved() throws Exception {
		player("player01", "secret12");
		login(acceptTerms(), "player01", "secret12");
		reachGame();
		// A successful login saves the account name and the password as its uppercase MD5. It also
		// saves a uid equal to the platform's login uin.
		assertEquals("player01", new SharedReader().getAccount());
		assertEquals(MD5.encrypt("secret12").toUpperCase(), new SharedReader().getPassword("player01"));
		assertEquals(new SharedReader().getUid(), SnailCommplatform.getInstance().getLoginUin());
	}

	@Test
	public void wrongPasswordStaysOnTheForm() throws Exception {
		player("player01", "secret12");
		SnailMainActivity screen = acceptTerms();
		login(screen, "player01", "wrong999");
		// The server refuses the wrong password, so the wait covers the round trip; the form stays
		// and the game hears nothing.
		waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current(screen) instanceof SnailFragmentLogin);
		assertTrue(loginResults.isEmpty());
	}

	@Test
	public void savedAccountsAreListedAndTheSavedPasswordLogsIn() throws Exception {
		player("player01", "secret12");
		login(acceptTerms(), "player01", "secret12");
		passActivation();
		waitFor("the login result", () -> !loginResults.isEmpty());

		// On the second visit, typing the saved account fills the password field with a non-empty
		// prefix of the stored hash, not the plain password.
		SnailMainActivity screen = acceptTerms();
		click(screen, "common_login_btn");
		type(screen, "account_input", "player01");
		EditText password = view(screen, "password_input");
		String shown = password.getText().toString();
		assertTrue(shown.length() > 0 && MD5.encrypt("secret12").toUpperCase().startsWith(shown));
		click(screen, "show_more_account");
		// The drop-down behind show_more_account lists exactly the one saved account.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = find(popup.getContentView(), ListView.class);
		assertEquals(1, list.getAdapter().getCount());
		popup.dismiss();

		// Logging in again without retyping the password must still reach the game, so the
		// prefilled saved credentials are enough.
		loginResults.clear();
		click(screen, "login_button");
		passActivation();
		waitFor("the second login", () -> !loginResults.isEmpty());
	}


	@Test
	public void registerChecksItsFieldsThenLogsTheNewAccountIn() throws Exception {
		SnailMainActivity screen = acceptTerms();
		click(screen, "common_login_btn");
		click(screen, "register_button");
		assertTrue(current(screen) instanceof SnailFragmentRegister);
		// Each bad entry is refused by a toast with no wait: a three-letter account, then
		// different passwords, then matching passwords of six letters with no digit.
		type(screen, "account_input", "abc");
		click(screen, "register_button");
		assertEquals("账号长度不能少于6个字符", ShadowToast.getTextOfLatestToast());
		type(screen, "account_input", "newplayer");
		type(screen, "password_input", "secret123");
		type(screen, "repassword_input", "secret124");
		click(screen, "register_button");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(screen, "repassword_input", "secret");
		type(screen, "password_input", "secret");
		click(screen, "register_button");
		assertEquals("密码为8-16个字符，须同时包含数字和字母", ShadowToast.getTextOfLatestToast());

		type(screen, "password_input", "secret123");
		type(screen, "repassword_input", "secret123");
		click(screen, "register_button");
		// Registration creates the account on the server; its ID card is set right away so the
		// login that follows skips the anti-addiction form.
		waitFor("the account", () -> server.user("newplayer") != null);
		server.user("newplayer").idCard = "11010519491231002X";
		reachGame();
	}

	@Test
	public void storeAccountLoginUsesTheCredentialsItWasGiven() throws Exception {
		player("storeuser", "secret12");
		// The bundle keys are used as the store login reads them, and the password goes in as the
		// uppercase MD5.
		Bundle data = new Bundle();
		data.putString("alias", "storeuser");
		data.putBoolean("o_k", false);
		data.putString("p_n", "storeuser");
		data.putString("n_n_u", MD5.encrypt("secret12").toUpperCase());
		data.putBoolean("i_f_r_r", false);
		// Registers the game's login callback so codes land in loginResults; the activity start
		// this queues is discarded before the store login screen opens.
		SnailCommplatform.getInstance().albeDex(game, code -> loginResults.add(code));
		shadowOf(game).getNextStartedActivity();
		SnailMainActivity.actionStartForStoreLogin(game, data);
		SnailMainActivity screen = startedScreen(game);
		click(screen, "btn_storelogin");
		reachGame();
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		// The mobile number lets the server send the reset code, which the test reads back with
		// sentCode.
		player("player01", "secret12").mobile = "13700003333";
		SnailMainActivity screen = openLogin();
		click(screen, "forgetpwd_button");
		assertTrue(current(screen) instanceof SnailRetrievePwdFragment);
		type(screen, "snail_resetpwd_account", "player01");
		click(screen, "snail_resetpwd_getcode");
		waitFor("the code", () -> server.sentCode("13700003333") != null);
		type(screen, "snail_resetpwd_checkcode", server.sentCode("13700003333"));
		type(screen, "snail_resetpwd_pwd", "newpass99");
		type(screen, "snail_resetpwd_pwdagain", "newpass99");
		click(screen, "snail_resetpwd_ok");
		waitFor("the reset", () -> "密码已经重置，请用新密码登录！".equals(ShadowToast.getTextOfLatestToast()));
		// The server now holds the new password's hash; it is upper-cased to compare with
		// StandInServer.md5.
		assertEquals(StandInServer.md5("newpass99"), server.user("player01").pwdHash.toUpperCase());
	}

	/** Turns the activation dialog off: the roles are chosen only without it. */
	private void withoutActivationDialog() throws Exception {
		// Setting the activation config to 0 and querying again makes SnailData report the dialog
		// closed; the wait ends once the client has read the new config.
		server.config.put("activationCode", "0");
		com.tortetro.mobilesdk.util.GameSDKServerUtil.queryConfig();
		waitFor("the configuration", () -> !com.tortetro.sdkcore.entry.SnailData.getInstance().isActivationCodeOpen());
	}

	@Test
	public void oneRoleLogsStraightIn() throws Exception {
		withoutActivationDialog();
		// A single role of type 0 goes to the game without the chooser.
		player("player01", "secret12").roles.add(role("r1", "0"));
		login(acceptTerms(), "player01", "secret12");
		reachGame();
	}

	@Test
	public void severalRolesAreChosenFrom() throws Exception {
		withoutActivationDialog();
		StandInServer.User u = player("player01", "secret12");
		// Two roles of type 1 bring up the chooser, and the wait needs both role views laid out
		// before the second is picked.
		u.roles.add(role("r1", "1"));
		u.roles.add(role("r2", "1"));
		SnailMainActivity screen = acceptTerms();
		login(screen, "player01", "secret12");
		waitFor("the role list", () -> current(screen) instanceof SnailFragmentChooseRole
				&& ((LinearLayout) view(screen, "snail_horizontal_listview")).getChildCount() == 2);
		LinearLayout roles = view(screen, "snail_horizontal_listview");
		roles.getChildAt(1).performClick();
		click(screen, "login_btn");
		reachGame();
	}

	/**
	 * Builds a role entry; only the id and the role type differ between tests, and the name is
	 * derived from the id.
	 */
	private static JSONObject role(String id, String type) throws Exception {
		return new JSONObject().put("nRoleUserId", id).put("cStatus", "0").put("cRoleType", type)
				.put("sProfession", "战士").put("sArea", "一区").put("sRoleName", "角色" + id);
	}

	@Test
	public void backingOutTellsTheGameMinusTwo() {
		SnailMainActivity screen = openLogin();
		// Back on the first login screen reports -2 at once, with no wait, and finishes the
		// screen.
		screen.onBackPressed();
		assertEquals(Integer.valueOf(-2), loginResults.get(0));
		assertTrue(screen.isFinishing());
	}
}
