/*
 * Runs the SDK's account, binding, password, real-name, activation, order and micro-client calls
 * end to end under Robolectric, against the server that StandInServer.startForSdk starts for each
 * test. Each request goes through call, which hands the SDK a recording callback and drains the
 * main looper until the reply arrives; Result then reads the reply's status code. Tests read
 * one-time codes back from the server with sentCode, check its stored users with user, and
 * override single routes with on to inspect what the SDK sent. Static SDK state in DataCache,
 * AccountManager and BillingSecurity is reset in setUp or restored after use.
 */
package com.albedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BillingSecurity;
import com.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The account calls as the SDK makes them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
	private StandInServer server;
	private Application app;

	/** The outcome of one call. */
	static final class Result {
		/**
		 * The fields hold the callback's arguments as given; the uris argument is dropped.
		 */
		boolean ok;
		String body;
		String error;

		/**
		 * Success replies are parsed from body and failures from error, the same split that
		 * BindMobileLogic.Reply makes.
		 */
		JSONObject json() throws Exception {
			return new JSONObject(ok ? body : error);
		}

		int code() throws Exception {
			JSONObject j = json();
			// A success reply that carries both keys reports code, not msgcode, and a failure
			// reports errorcode; for example, a bind query made after logout gives -10000.
			return ok ? (j.has("code") ? j.getInt("code") : j.getInt("msgcode")) : j.getInt("errorcode");
		}
	}

	/**
	 * Blocks the test thread until the request's callback fires, so each test reads its SDK calls
	 * as sequential steps.
	 */
	static Result call(Consumer<SnailSDK.Callback> request) throws Exception {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		request.accept((ok, body, uris, error) -> {
			Result r = new Result();
			r.ok = ok;
			r.body = body;
			r.error = error;
			result.set(r);
		});
		// Waits at most 10 seconds. Each 10 ms pass idles the main looper, because callbacks
		// posted there only run when the looper is idled under Robolectric.
		long end = System.currentTimeMillis() + 10000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A timeout fails the test with "no callback" instead of returning null.
		assertNotNull("no callback", result.get());
		return result.get();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each server started here is stopped in tearDown.
		server = StandInServer.startForSdk();
		// Game id 36 and server id 1 go into the cached import params; later tests expect 36 in
		// the signed login string and in the anti-indulgence path.
		DataCache.getInstance().importParams.gameId = "36";
		DataCache.getInstance().importParams.serverId = "1";
		// A blank Account and a cleared current account make each test start logged out.
		DataCache.getInstance().account = new Account();
		AccountManager.clearCurrentAccount();
	}

	@After
	public void tearDown() {
		server.stop();
		// Clearing sdk.server makes AsyncHttpClient.serverUrl return URLs unchanged after the
		// test.
		System.clearProperty("sdk.server");
	}

	/**
	 * Both steps must report code 1, and the login leaves the account current for the calls that
	 * follow.
	 */
	private void registerAndLogin(String name, String password) throws Exception {
		assertEquals(1, call(cb -> SnailRegisterManager.register(app, name, password, cb)).code());
		assertEquals(1, call(cb -> AlbeDexManager.login(app, name, password, cb)).code());
	}

	@Test
	public void registerThenLoginWithThePasswordOnly() throws Exception {
		registerAndLogin("player01", "secret12");
		assertEquals("player01", AccountManager.getCurrentAccount().account);
		// Registering the same name a second time expects 1002, and logging in with a wrong
		// password expects 1083.
		assertEquals(1002, call(cb -> SnailRegisterManager.register(app, "player01", "secret12", cb)).code());
		assertEquals(1083, call(cb -> AlbeDexManager.login(app, "player01", "wrong123", cb)).code());
	}

	@Test
	public void logoutClearsTheSavedAccount() throws Exception {
		registerAndLogin("player02", "secret12");
		assertEquals(1, call(cb -> AlbeDexManager.logout(app, cb)).code());
		// After logout the saved account has aid 0. An account call made afterwards gets errorcode
		// -10000, which BindMobileLogic maps to its session-gone code 10.
		assertEquals(0, AccountManager.getCurrentAccount().aid);
		assertEquals(-10000, call(cb -> AlbeDexManager.requestBindInfo(app, cb)).code());
	}

	@Test
	public void smsCodeThenSmsLogin() throws Exception {
		assertEquals(1, call(cb -> AlbeDexManager.requestSMSForLogin(app, "13800001111", cb)).code());
		// sentCode returns the code the server recorded for that phone, so the test can log in
		// without any SMS being delivered.
		String code = server.sentCode("13800001111");
		// A wrong code expects 13105, and the real code still works on the next attempt.
		assertEquals(13105, call(cb -> AlbeDexManager.loginBySMS(app, "13800001111", "000000x", "", "0", cb)).code());
		Result r = call(cb -> AlbeDexManager.loginBySMS(app, "13800001111", code, "", "0", cb));
		assertEquals(1, r.code());
		// A successful SMS login stores the reply's aid in DataCache's account.
		assertEquals(r.json().getInt("aid"), DataCache.getInstance().account.aid);
	}

	@Test
	public void bindPhoneThenItIsReportedBound() throws Exception {
		registerAndLogin("player03", "secret12");
		assertEquals(1, call(cb -> AlbeDexManager.requestSMSForBindPhone(app, "13900002222", cb)).code());
		String code = server.sentCode("13900002222");
		// The cached account is replaced with an empty one before the bind, and the bind must
		// still succeed with code 1.
		DataCache.getInstance().account = new Account();
		assertEquals(1, call(cb -> AlbeDexManager.bindPhoneBySMS(app, "13900002222", code, cb)).code());
		// user reads the server's stored record, which shows the bind reached the server and not
		// only the reply.
		assertEquals("13900002222", server.user("player03").mobile);
		JSONObject info = call(cb -> AlbeDexManager.requestBindInfo(app, cb)).json().getJSONObject("info");
		assertEquals(1, info.getInt("isMobileAuthed"));
	}

	@Test
	public void bindEmailThenItIsReportedBound() throws Exception {
		registerAndLogin("player04", "secret12");
		// Follows the same flow as the phone bind, with the code sent to the mail address and read
		// back through sentCode.
		assertEquals(1, call(cb -> AlbeDexManager.requestCodeForBindEmail(app, "p4@mail.example", cb)).code());
		String code = server.sentCode("p4@mail.example");
		assertEquals(1, call(cb -> AlbeDexManager.verifyEmailByCode(app, "p4@mail.example", code, cb)).code());
		JSONObject info = call(cb -> AlbeDexManager.requestBindInfo(app, cb)).json().getJSONObject("info");
		assertEquals(1, info.getInt("isEmailAuthed"));
		assertEquals("p4@mail.example", info.getString("email"));
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		registerAndLogin("player05", "secret12");
		// A wrong old password is refused with 1083, the same code as a wrong login password.
		assertEquals(1083, call(cb -> AlbeDexManager.modifyPwdByOldPwd(app, "notmine1", "newpass9", cb)).code());
		assertEquals(1, call(cb -> AlbeDexManager.modifyPwdByOldPwd(app, "secret12", "newpass9", cb)).code());
		// After the change, the old password fails with 1083 and only the new one logs in.
		assertEquals(1083, call(cb -> AlbeDexManager.login(app, "player05", "secret12", cb)).code());
		assertEquals(1, call(cb -> AlbeDexManager.login(app, "player05", "newpass9", cb)).code());
	}

	@Test
	public void forgottenPasswordIsResetThroughTheBoundPhone() throws Exception {
		registerAndLogin("player06", "secret12");
		// These bind steps are not asserted; they only give the account a phone for the reset
		// flow.
		call(cb -> AlbeDexManager.requestSMSForBindPhone(app, "13700003333", cb));
		call(cb -> AlbeDexManager.bindPhoneBySMS(app, "13700003333", server.sentCode("13700003333"), cb));

		assertEquals(1, call(cb -> AlbeDexManager.forgetPwdQueryMobile(app, "player06", cb)).code());
		// The reset code is requested by account name, but sentCode is keyed by the bound phone,
		// which shows the server sent the code there.
		assertEquals(1, call(cb -> AlbeDexManager.requestSMSForResetPwd(app, "player06", cb)).code());
		String code = server.sentCode("13700003333");
		assertEquals(1, call(cb -> AlbeDexManager.resetPwdBySMS(app, "player06", "reset777", code, cb)).code());
		assertEquals(1, call(cb -> AlbeDexManager.login(app, "player06", "reset777", cb)).code());
	}

	@Test
	public void realNameIsQueriedThenUpdated() throws Exception {
		registerAndLogin("player07", "secret12");
		// The logged-in account's aid, as a string, is passed as the first argument of
		// updateCertification.
		String aid = DataCache.getInstance().account.aid + "";
		assertEquals(0, call(cb -> AlbeDexManager.queryCertification(app, cb)).json().getInt("state"));
		// The three updates differ only in the name or in the ID number's final character. The
		// first gives -10004, the second -10005, and only the third is accepted, after which state
		// reads 1.
		assertEquals(-10004, call(cb -> AlbeDexManager.updateCertification(app, aid, "13600004444", "Tom",
				"11010519491231002X", cb)).code());
		assertEquals(-10005, call(cb -> AlbeDexManager.updateCertification(app, aid, "13600004444", "张三",
				"110105194912310021", cb)).code());
		assertEquals(1, call(cb -> AlbeDexManager.updateCertification(app, aid, "13600004444", "张三",
				"11010519491231002X", cb)).code());
		assertEquals(1, call(cb -> AlbeDexManager.queryCertification(app, cb)).json().getInt("state"));
	}

	@Test
	public void activationIsOnAndNoCodeIsAccepted() throws Exception {
		registerAndLogin("player08", "secret12");
		// Activation is reported as on for game 36 and server 1, yet the query gives 52003 and any
		// code is refused with 52002.
		assertEquals(1, call(cb -> AlbeDexManager.isGameOpenActive(app, "36", "1", cb)).code());
		assertEquals(52003, call(cb -> AlbeDexManager.activateQuery(app, "36", cb)).code());
		assertEquals(52002, call(cb -> AlbeDexManager.activate(app, "ANY-CODE", "36", cb)).code());
	}

	@Test
	public void antiIndulgenceQueryAsksForTheGameAndAccount() throws Exception {
		final AtomicReference<String> path = new AtomicReference<String>();
		// The trailing wildcard matches any remaining path. The handler records the path it was
		// called with and answers code 1.
		server.on("/AntiAddiction/V2/info/*", (p, params) -> {
			path.set(p);
			return StandInServer.reply(1, "");
		});
		assertEquals(1, call(cb -> AlbeDexManager.antiIndulgenceQuery(app, "10001", "36", cb)).code());
		// The path puts the third argument, 36, before the second, 10001, followed by more
		// segments. The failure message shows the recorded path.
		assertTrue(path.get(), path.get().startsWith("/AntiAddiction/V2/info/36/10001/"));
	}

	@Test
	public void orderIsCreated() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("extendInfo", "{\"terminalType\":\"2\"}");
		// Before player01 exists, the order expects 1008. Once the user is added, "0" in place of
		// "6" gives 2, and "6" gives 1 with a non-empty orderId.
		assertEquals(1008, call(cb -> SnailPayManager.createThirdOrder(app, "player01", "p1", "1", "6", extras, cb)).code());
		server.addUser("player01", "secret12");
		assertEquals(2, call(cb -> SnailPayManager.createThirdOrder(app, "player01", "p1", "1", "0", extras, cb)).code());
		Result r = call(cb -> SnailPayManager.createThirdOrder(app, "player01", "p1", "1", "6", extras, cb));
		assertEquals(1, r.code());
		assertTrue(r.json().getString("orderId").length() > 0);
	}

	@Test
	public void microClientLoginGivesATokenThenATicket() throws Exception {
		assertEquals(1, call(cb -> SnailRegisterManager.register(app, "player09", "secret12", cb)).code());
		// The micro-client login answers code 1 with an access token and a uid. The service-ticket
		// request takes these with the game and server ids, and the ticket must start with "ST-".
		JSONObject login = call(cb -> ArkLoginManager.arkLogin(app, "player09", "secret12", cb)).json();
		assertEquals(1, login.getInt("code"));
		String token = login.getString("accessToken"), uid = login.getString("uid");
		Result st = call(cb -> ArkLoginManager.arkRequestST(app, token, uid, "36", "1", cb));
		assertTrue(st.json().getString("st").startsWith("ST-"));
	}

	@Test
	public void argumentChecksRunInOrderAndSendNothing() throws Exception {
		// The server is stopped first, so every expected message here comes from checks the SDK
		// makes before sending.
		server.stop();
		Result r = call(cb -> AlbeDexManager.login(app, "", "", cb));
		assertFalse(r.ok);
		assertEquals("账号不能为空", r.json().getString("errormsg"));
		// With both fields empty, only the account message appears, so the account is checked
		// before the password.
		assertEquals("密码不能为空", call(cb -> AlbeDexManager.login(app, "a", "", cb)).json().getString("errormsg"));
		assertEquals("手机号不能为空",
				call(cb -> AlbeDexManager.loginBySMS(app, "", "", "", "0", cb)).json().getString("errormsg"));
		// Codes by input: a five-digit phone gives -10002, a mail address without @ gives -10003,
		// a name starting with a digit gives -10001, and a password equal to the name gives
		// -10007.
		assertEquals(-10002, call(cb -> AlbeDexManager.loginBySMS(app, "12345", "1", "", "0", cb)).code());
		assertEquals(-10003, call(cb -> AlbeDexManager.requestCodeForBindEmail(app, "bad-mail", cb)).code());
		assertEquals(-10001, call(cb -> SnailRegisterManager.register(app, "1abc", "secret12", cb)).code());
		assertEquals(-10007, call(cb -> SnailRegisterManager.register(app, "abcdef", "abcdef", cb)).code());
		// These arguments pass the earlier checks, so the login is attempted with the server
		// stopped and expects -10100.
		assertEquals(-10100, call(cb -> AlbeDexManager.login(app, "abcdef", "secret12", cb)).code());
	}

	@Test
	public void loginSendsTheHashedPasswordAndSignsItsPairs() throws Exception {
		// accessPasswd and seed are static, so the finally block sets them back to empty for later
		// tests.
		BillingSecurity.security.accessPasswd = "pw";
		BillingSecurity.security.seed = "seed";
		try {
			final AtomicReference<String> seen = new AtomicReference<String>();
			// The route handler records the pwd, uuid and verify parameters joined by "|" and
			// answers code 1.
			server.on("/passport/generalLogin.do", (p, params) -> {
				seen.set(params.get("pwd") + "|" + params.get("uuid") + "|" + params.get("verify"));
				return StandInServer.reply(1, "");
			});
			assertEquals(1, call(cb -> AlbeDexManager.login(app, "player10", "secret12", cb)).code());
			String hash = BillingEncode.MD5("secret12");
			assertEquals(StandInServer.md5("secret12"), hash);
			// The uuid changes with each request, so it is read back from the recorded parameters
			// before the signature is rebuilt.
			String uuid = seen.get().split("\\|")[1];
			// verify is the MD5 of the name, the password hash, the uuid, game id 36, accessPasswd
			// and seed in that order, here "player10" + hash + uuid + "36pwseed".
			assertEquals(hash + "|" + uuid + "|" + BillingEncode.MD5("player10" + hash + uuid + "36" + "pw" + "seed"),
					seen.get());
		} finally {
			BillingSecurity.security.accessPasswd = "";
			BillingSecurity.security.seed = "";
		}
	}
}
