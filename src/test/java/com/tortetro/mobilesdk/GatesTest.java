/*
 * Drives an account through the gates that follow a sign-in: the activation web page, the
 * activation-code screen, the anti-addiction form and the real-name check. It also checks how the
 * two check classes map service reply codes. Each test registers an account on the shared `server`
 * and signs in through the screens, using loginAndReachActivation or its steps. It then acts on
 * the screen reached and asserts on toasts, listener calls, `loginResults` and the account's
 * fields on the server. Replies are replaced per endpoint with `server.on`, so each test chooses
 * the reply code a check sees before calling it.
 */
package com.tortetro.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.standin.StandInServer;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.active.SnailActiveFragment;
import com.tortetro.mobilesdk.antiaddiction.SnailAntiAddictionFragment;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.realname.SnailRealNameFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The checks after a login, from the login result as the program produces it. */
public class GatesTest extends SdkTestBase {

	/** Logs the account in on the login screens and past the activation page; the activation screen is next. */
	private SnailMainActivity loginAndReachActivation(String name) throws Exception {
		signIn(openLogin(), name, "secret12");
		activationPageFinishes();
		// waitForScreen on `game` yields the next main activity started after the activation page,
		// and its current fragment must be the activation-code one.
		SnailMainActivity active = waitForScreen(game, "the activation screen");
		assertTrue(current(active) instanceof SnailActiveFragment);
		return active;
	}

	@Test
	public void activationPageGivesTheLoginToItsOwnSiteAndOpensOthersInTheBrowser() throws Exception {
		server.addUser("player01", "secret12");
		signIn(openLogin(), "player01", "secret12");
		WebView page = activationPage();
		// The page's own URL, taken from the shadow's last load, is reported as visited before the
		// bridge is queried, so the login info is read while the page is on its own site.
		WebViewClient client = shadowOf(page).getWebViewClient();
		String site = shadowOf(page).getLastLoadedUrl();
		client.doUpdateVisitedHistory(page, site, false);
		Object js = shadowOf(page).getJavascriptInterface("FreeStoreInterface");
		// The bridge is looked up by its registered name and getLoginInfo is invoked through
		// `call`; the reply must carry a cIdentity= pair.
		assertTrue(((String) call(js, "getLoginInfo")).contains("cIdentity="));
		// A link to another host is not loaded in the WebView: the last loaded URL is still the
		// activation site afterwards.
		client.shouldOverrideUrlLoading(page, "https://other.example/news");
		assertEquals(site, shadowOf(page).getLastLoadedUrl());
		Intent next, opened = null;
		// Drains every queued activity start and keeps the last, since the login may have queued
		// others first; that last intent must carry the foreign URL.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			opened = next;
		assertEquals("https://other.example/news", opened.getDataString());
	}

	@Test
	public void activationCodesAreRefused() throws Exception {
		server.addUser("player01", "secret12");
		SnailMainActivity active = loginAndReachActivation("player01");
		// An empty code is refused by a toast at once, with no wait, so this check needs no server
		// answer.
		click(active, "snail_active");
		assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
		type(active, "snail_active_code_input", "ABCD-1234");
		click(active, "snail_active");
		// A filled-in code is refused only after the server answers, hence the wait; the screen
		// stays on the activation fragment.
		waitFor("the refusal", () -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current(active) instanceof SnailActiveFragment);
		// Backing out of the activation screen ends the login, and the game hears -1.
		active.onBackPressed();
		waitFor("the login result", () -> !loginResults.isEmpty());
		assertEquals(Integer.valueOf(-1), loginResults.get(0));
	}

	@Test
	public void antiAddictionFormIsFilledThenTheLoginReachesTheGame() throws Exception {
		StandInServer.User u = server.addUser("player02", "secret12");
		loginAndReachActivation("player02");
		// This account has no ID card, so after activation the anti-addiction form opens instead
		// of the game.
		activationSucceeds();
		SnailMainActivity form = waitForScreen(game, "the anti-addiction form");
		assertTrue(current(form) instanceof SnailAntiAddictionFragment);

		// A Latin name is refused first, even with an ID the form later accepts.
		type(form, "snail_antiaddiction_input_realname", "Tom");
		type(form, "snail_antiaddiction_input_identity", "11010519491231002X");
		type(form, "snail_antiaddiction_input_phoneno", "13600004444");
		click(form, "snail_antiaddiction_auth");
		waitFor("the name refusal", () -> "请输入正确的姓名".equals(ShadowToast.getTextOfLatestToast()));
		type(form, "snail_antiaddiction_input_realname", "张三");
		// This ID differs from the accepted one only in its last character and is refused; the
		// account's ID card is still empty after both refusals.
		type(form, "snail_antiaddiction_input_identity", "110105194912310021");
		click(form, "snail_antiaddiction_auth");
		waitFor("the ID refusal", () -> "请输入有效的身份证号".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(u.idCard.isEmpty());

		// With the Chinese name kept and the first ID restored, the form submits: the game hears
		// 0, the server stores the name and the screen finishes.
		type(form, "snail_antiaddiction_input_identity", "11010519491231002X");
		click(form, "snail_antiaddiction_auth");
		waitFor("the login result", () -> !loginResults.isEmpty());
		assertEquals(Integer.valueOf(0), loginResults.get(0));
		assertEquals("张三", u.realName);
		assertTrue(form.isFinishing());
	}

	@Test
	public void realNameOnDemandShowsTheFormAndTellsTheListener() throws Exception {
		server.addUser("player03", "secret12");
		loginAndReachActivation("player03");
		final List<String> heard = new ArrayList<String>();
		OnRealNameListener listener = new OnRealNameListener() {
			@Override
			public void onSuccess() {
				heard.add("success");
			}

			@Override
			public void onFailure(int code) {
				heard.add("failure " + code);
			}

			@Override
			public void onClose() {
				heard.add("close");
			}

			@Override
			public void onAuthentication() {
				heard.add("checking");
			}
		};
		// Discards the oldest queued start on `game`, left from the login, so waitForScreen picks
		// up the screen that showRealName opens.
		shadowOfGame().getNextStartedActivity();
		SnailCommplatform.getInstance().showRealName(game, true, listener);
		SnailMainActivity form = waitForScreen(game, "the real-name form");
		assertTrue(current(form) instanceof SnailRealNameFragment);
		type(form, "snail_certification_input_realname", "李四");
		type(form, "snail_certification_input_identity", "11010519491231002X");
		type(form, "snail_certification_phoneno", "13500005555");
		click(form, "snail_certification_auth");
		// The ok layout appears once the server has taken the form, and by then the server holds
		// the name.
		waitFor("the submission", () -> view(form, "certification_ok_layout").getVisibility() == android.view.View.VISIBLE);
		assertEquals("李四", server.user("player03").realName);
		// After idling, backing out and destroying the form, the listener has heard only
		// onAuthentication, neither onSuccess nor onClose.
		idle();
		form.onBackPressed();
		destroy(form);
		assertEquals("[checking]", heard.toString());

		// A second request for the same account again reports onAuthentication, this time after a
		// wait rather than through a form.
		heard.clear();
		SnailCommplatform.getInstance().showRealName(game, true, listener);
		waitFor("the state", () -> !heard.isEmpty());
		assertEquals("[checking]", heard.toString());
	}

	@Test
	public void eachCheckMapsTheServiceCodes() throws Exception {
		server.addUser("player04", "secret12");
		loginAndReachActivation("player04");
		final List<String> heard = new ArrayList<String>();
		com.tortetro.mobilesdk.active.ActiveLogic.CallBack active = new com.tortetro.mobilesdk.active.ActiveLogic.CallBack() {
			@Override
			public void fail(int code, String response) {
				heard.add("fail " + code + " " + response);
			}

			@Override
			public void pass(boolean isNeedActive) {
				heard.add("pass " + isNeedActive);
			}
		};
		// Each pair is one round: the first value answers openForce.do, the second answers
		// query.do.
		int[][] codes = { { 1, 52003 }, { 10004, 1 }, { 7, 7 } };
		for (int[] code : codes) {
			// Both endpoints are replaced each round, so the check and the query of that round see
			// the values of the current `code` pair.
			server.on("/passport/certification/openForce.do", (path, p) -> StandInServer.reply(code[0], "m"));
			server.on("/passport/active/query.do", (path, p) -> StandInServer.reply(code[1], "q"));
			// The size before the round lets each wait tell the check's callback from the query's;
			// each call must add exactly one entry.
			int size = heard.size();
			com.tortetro.mobilesdk.active.ActiveLogic.check(game, active);
			waitFor("the check", () -> heard.size() == size + 1);
			com.tortetro.mobilesdk.active.ActiveLogic.getActiveInfo(game, active);
			waitFor("the query", () -> heard.size() == size + 2);
		}
		// Traced by round: (1, 52003) gives pass false twice, and (10004, 1) gives pass true
		// twice. (7, 7) fails both with -1 and the reply's message, m for the check and q for the
		// query.
		assertEquals("[pass false, pass false, pass true, pass true, fail -1 m, fail -1 q]", heard.toString());

		heard.clear();
		com.tortetro.mobilesdk.fangchenmi.FangChenMiLogic.CallBack fcm = new com.tortetro.mobilesdk.fangchenmi.FangChenMiLogic.CallBack() {
			@Override
			public void pass() {
				heard.add("pass");
			}

			@Override
			public void fail(int code, String message) {
				heard.add("fail " + code);
			}
		};
		// 13114 passes, 13113 and 1 both fail as -2, and 5 is passed through as fail 5.
		for (int code : new int[] { 13114, 13113, 1, 5 }) {
			server.on("/passport/eps/query.do", (path, p) -> StandInServer.reply(code, ""));
			int size = heard.size();
			com.tortetro.mobilesdk.fangchenmi.FangChenMiLogic.check(game, fcm);
			waitFor("the anti-addiction check", () -> heard.size() == size + 1);
		}
		assertEquals("[pass, fail -2, fail -2, fail 5]", heard.toString());
	}

	@Test
	public void realNameStatesDecideBetweenTheFormAndTheListener() throws Exception {
		server.addUser("player05", "secret12");
		loginAndReachActivation("player05");
		shadowOfGame().getNextStartedActivity();
		final List<String> heard = new ArrayList<String>();
		OnRealNameListener listener = new OnRealNameListener() {
			public void onSuccess() {
				heard.add("success");
			}

			public void onFailure(int code) {
				heard.add("failure " + code);
			}

			public void onClose() {
				heard.add("close");
			}

			public void onAuthentication() {
				heard.add("checking");
			}
		};
		// Each state is served by isCertification.do in turn; a round counts as opening the form
		// when an activity start is queued and the listener stays silent.
		for (String state : new String[] { "4", "7", "0", "3" }) {
			server.on("/fbi/account/isCertification.do", (path, p) -> StandInServer.reply(1, "").put("state", state));
			int size = heard.size();
			SnailCommplatform.getInstance().showRealName(game, true, listener);
			// The wait ends on whichever comes first, a listener call or a queued activity start.
			waitFor("state " + state, () -> heard.size() > size || shadowOfGame().peekNextStartedActivity() != null);
			// No listener call means the form was opened, which is recorded as form plus the
			// state.
			if (heard.size() == size)
				heard.add("form " + state);
			// Clears the start, if any, so the next round sees only its own.
			shadowOfGame().getNextStartedActivity();
		}
		// State 4 opens the form, 7 and 0 report failure with the state as code, and 3 reports
		// success.
		assertEquals("[form 4, failure 7, failure 0, success]", heard.toString());
		heard.clear();
		// The assertion runs straight after the call with no wait, so once state 3 has been seen,
		// success is delivered during the call itself.
		SnailCommplatform.getInstance().showRealName(game, true, listener);
		assertEquals("certified is kept", "[success]", heard.toString());
	}

	/**
	 * Shadow of the game activity, used to read and drain the activities it starts.
	 */
	private org.robolectric.shadows.ShadowActivity shadowOfGame() {
		return org.robolectric.Shadows.shadowOf(game);
	}
}
