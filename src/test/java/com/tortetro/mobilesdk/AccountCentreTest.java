/*
 * Drives the account centre of SnailMainActivity under Robolectric, with an account signed in
 * through loggedIn and a server field whose user records, sent codes and feedback the tests read
 * back. Each test opens the centre through centre() or row(), types into and clicks views found by
 * resource name, and then polls with waitFor until the server record, a saved preference or a
 * toast shows the result. The email and phone flows share one form, and the tests tell its step by
 * which layout is visible and whether the account field is enabled. The nested Contacts provider
 * feeds the recommend screen's contact list, and its last field lets a test check the cursor was
 * closed.
 */
package com.tortetro.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.standin.StandInServer;
import com.tortetro.mobilesdk.aas.ui.AccountFragment;
import com.tortetro.mobilesdk.aas.ui.PhoneFragment;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentBindEmail;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentBindMobile;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentChangePwd;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentContact;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentExchange;
import com.tortetro.mobilesdk.aas.ui.SnailFragmentUpdateAccount;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.aas.ui.SnailRecommendFragment;
import com.tortetro.mobilesdk.aas.ui.SnailSecContactFragment;
import com.tortetro.mobilesdk.aas.ui.WebUploadActivity;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The account centre that the float menu opens, for a logged-in account. */
public class AccountCentreTest extends SdkTestBase {

	/**
	 * Starts the centre through actionStartForUserCenter on game and returns the screen that start
	 * produced; without a login that screen finishes at once, as the first test checks.
	 */
	private SnailMainActivity centre() {
		SnailMainActivity.actionStartForUserCenter(game);
		return startedScreen(game);
	}

	/**
	 * Each call opens a fresh centre, so a test that calls it twice gets a second screen whose
	 * fragment reflects the server's state at that moment.
	 */
	private SnailMainActivity row(String row) {
		SnailMainActivity screen = centre();
		click(screen, row);
		return screen;
	}

	@Test
	public void userCentreShowsTheAliasAndBalance() throws Exception {
		// Opened before any login, the centre has to finish itself rather than show an empty
		// account.
		SnailMainActivity outside = centre();
		assertTrue("not logged in: back out", outside.isFinishing());

		// loggedIn returns the server's user record, so the balance of 88 set on it is what the
		// centre later fetches and shows.
		loggedIn("player01", "secret12").balance = 88;
		SnailMainActivity screen = centre();
		assertEquals("player01", ((TextView) view(screen, "account_textview")).getText().toString());
		// The balance arrives after a request, so it is polled while the alias is asserted at
		// once.
		waitFor("the balance", () -> "88".equals(((TextView) view(screen, "snail_account_money")).getText().toString()));
	}

	@Test
	public void emailIsBoundThenChanged() throws Exception {
		StandInServer.User u = loggedIn("player01", "secret12");
		SnailMainActivity screen = row("snail_user_center_bind_email");
		assertTrue(current(screen) instanceof SnailFragmentBindEmail);
		// The bind form only shows while no email is bound; a bound account gets the bindedshow
		// layout instead.
		waitFor("the form", () -> view(screen, "snail_user_center_tobind_lloyout").getVisibility() == View.VISIBLE);
		type(screen, "snail_user_center_tobind_account", "p1@mail.example");
		click(screen, "snail_user_center_tobind_account_getcode");
		// sentCode stays null until the server has received the code request for that address, so
		// this wait also covers the request's round trip.
		waitFor("the code", () -> server.sentCode("p1@mail.example") != null);
		assertEquals(View.VISIBLE, view(screen, "snail_user_center_tobind_account_getcode_timer").getVisibility());
		type(screen, "snail_user_center_tobind_account_code", server.sentCode("p1@mail.example"));
		click(screen, "snail_user_center_unbind_tobind_submit");
		waitFor("the binding", () -> "p1@mail.example".equals(u.email));

		SnailMainActivity change = row("snail_user_center_bind_email");
		waitFor("the bound view", () -> view(change, "snail_user_center_bindedshow_lloyout").getVisibility() == View.VISIBLE);
		click(change, "snail_user_center_changebind_submit");
		// After changebind the flow first verifies the current address; the code kept from the
		// binding goes to newCode with the address, so the code typed next belongs to this verify
		// request and not to the earlier one.
		String bindCode = server.sentCode("p1@mail.example");
		click(change, "snail_user_center_tobind_account_getcode");
		type(change, "snail_user_center_tobind_account_code", newCode("p1@mail.example", bindCode));
		click(change, "snail_user_center_unbind_tobind_submit");
		// The account field is only enabled once the current address is verified, which marks the
		// step where the new address is typed.
		waitFor("the new-email step", () -> ((TextView) view(change, "snail_user_center_tobind_account")).isEnabled());
		type(change, "snail_user_center_tobind_account", "p1new@mail.example");
		click(change, "snail_user_center_tobind_account_getcode");
		waitFor("the new email's code", () -> server.sentCode("p1new@mail.example") != null);
		type(change, "snail_user_center_tobind_account_code", server.sentCode("p1new@mail.example"));
		click(change, "snail_user_center_unbind_tobind_submit");
		waitFor("the change", () -> "p1new@mail.example".equals(u.email));
	}

	@Test
	public void phoneIsBoundThenChanged() throws Exception {
		StandInServer.User u = loggedIn("player01", "secret12");
		SnailMainActivity screen = row("snail_user_center_bind_mobile");
		assertTrue(current(screen) instanceof SnailFragmentBindMobile);
		waitFor("the form", () -> view(screen, "snail_user_center_tobind_lloyout").getVisibility() == View.VISIBLE);
		type(screen, "snail_user_center_tobind_account", "13900002222");
		click(screen, "snail_user_center_tobind_account_getcode");
		waitFor("the code", () -> server.sentCode("13900002222") != null);
		type(screen, "snail_user_center_tobind_account_code", server.sentCode("13900002222"));
		click(screen, "snail_user_center_unbind_tobind_submit");
		waitFor("the binding", () -> "13900002222".equals(u.mobile));
		// Unlike the email test, the same screen switches to the bound view after binding, so the
		// change runs on it without reopening the row.
		waitFor("the bound view", () -> view(screen, "snail_user_center_bindedshow_lloyout").getVisibility() == View.VISIBLE);

		click(screen, "snail_user_center_changebind_submit");
		String bindCode = server.sentCode("13900002222");
		click(screen, "snail_user_center_tobind_account_getcode");
		type(screen, "snail_user_center_tobind_account_code", newCode("13900002222", bindCode));
		click(screen, "snail_user_center_unbind_tobind_submit");
		waitFor("the new-phone step", () -> ((TextView) view(screen, "snail_user_center_tobind_account")).isEnabled());
		type(screen, "snail_user_center_tobind_account", "13900003333");
		click(screen, "snail_user_center_tobind_account_getcode");
		waitFor("the new phone's code", () -> server.sentCode("13900003333") != null);
		type(screen, "snail_user_center_tobind_account_code", server.sentCode("13900003333"));
		click(screen, "snail_user_center_unbind_tobind_submit");
		waitFor("the change", () -> "13900003333".equals(u.mobile));
	}

	@Test
	public void passwordIsChangedOnBothTabs() throws Exception {
		StandInServer.User u = loggedIn("player01", "secret12");
		// The phone-reset tab sends its code to the bound mobile, so one is set on the record
		// before the screen opens.
		u.mobile = "13700003333";
		SnailMainActivity screen = row("snail_user_center_change_pwd");
		assertTrue(current(screen) instanceof SnailFragmentChangePwd);
		type(screen, "snail_user_center_pwd_input_old", "notmine12");
		type(screen, "snail_user_center_pwd_input_new", "newpass12");
		type(screen, "snail_user_center_pwd_input_new_again", "newpass12");
		click(screen, "snail_submit");
		// Only the old password is retyped after the refusal; the two new-password fields keep
		// what was typed before.
		waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(screen, "snail_user_center_pwd_input_old", "secret12");
		click(screen, "snail_submit");
		// The stored password is the upper-case MD5 of the new one, while the server keeps its own
		// hash, which is compared without regard to case.
		waitFor("the change", () -> MD5.encrypt("newpass12").toUpperCase().equals(new SharedReader().getPassword()));
		assertTrue(StandInServer.md5("newpass12").equalsIgnoreCase(u.pwdHash));

		SnailMainActivity phone = row("snail_user_center_change_pwd");
		ViewPager pager = view(phone, "changepwd_content");
		// Page 1 of the pager is the phone-code reset; idle lets the page switch settle before its
		// button is clicked.
		pager.setCurrentItem(1);
		idle();
		click(phone, "snail_resetpwd_getcode");
		waitFor("the code", () -> server.sentCode("13700003333") != null);
		type(phone, "snail_resetpwd_checkcode", server.sentCode("13700003333"));
		type(phone, "snail_resetpwd_pwd", "phonepwd12");
		type(phone, "snail_resetpwd_pwdagain", "phonepwd12");
		click(phone, "snail_resetpwd_ok");
		waitFor("the reset", () -> StandInServer.md5("phonepwd12").equalsIgnoreCase(u.pwdHash));
	}

	@Test
	public void contactSendsFeedbackAndExchangeChecksItsFields() throws Exception {
		loggedIn("player01", "secret12");
		SnailMainActivity contact = centre();
		click(contact, "snail_user_center_question");
		// Clicking the question row alone is not relied on; the contact screen is started directly
		// so startedScreen picks it up from game.
		SnailMainActivity.actionStartForContact(game);
		SnailMainActivity feedback = startedScreen(game);
		assertTrue(current(feedback) instanceof SnailFragmentContact);
		type(feedback, "snail_userc_contact_editTxt1", "充值未到账");
		type(feedback, "snail_userc_contact_editTxt2", "订单 123");
		click(feedback, "snail_userc_contact_submit");
		waitFor("the feedback", () -> "您的问题已反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		// server.feedback holds what was posted, and its text is the failure message so a mismatch
		// shows what arrived.
		assertTrue(server.feedback.toString(), server.feedback.toString().contains("充值未到账"));

		SnailMainActivity exchange = row("snail_user_center_exchange");
		assertTrue(current(exchange) instanceof SnailFragmentExchange);
		click(exchange, "snail_userc_exchange_submit");
		// An empty code is refused with a toast right after the click, before anything is sent.
		assertEquals("兑换码不能为空！", ShadowToast.getTextOfLatestToast());
		type(exchange, "snail_userc_exchange_editTxt", "GIFT2024");
		click(exchange, "snail_userc_exchange_submit");
		assertEquals("兑换参数存在异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void randomAccountIsUpgradedToANamedOne() throws Exception {
		SnailMainActivity screen = openLogin();
		((android.widget.CheckBox) view(screen, "terms_checkbox")).setChecked(true);
		click(screen, "common_login_btn");
		click(screen, "register_button");
		click(screen, "autoRegister_button");
		// The saved account name starting with WN marks a random account; the server's record for
		// it is then looked up by that name.
		waitFor("the random account", () -> new SharedReader().getAccount().startsWith("WN"));
		StandInServer.User u = server.user(new SharedReader().getAccount());
		// An ID number is put on the record before passActivation so the activation step sees the
		// account as identified.
		u.idCard = "11010519491231002X";
		passActivation();
		waitFor("the login", () -> !loginResults.isEmpty());

		SnailMainActivity centre = centre();
		// The upgrade row is expected visible for this random account.
		assertEquals(View.VISIBLE, view(centre, "snail_user_center_update_account").getVisibility());
		click(centre, "snail_user_center_update_account");
		assertTrue(current(centre) instanceof SnailFragmentUpdateAccount);
		type(centre, "alias_name", "namedplayer");
		type(centre, "new_password", "named1234");
		click(centre, "snail_update_account_btn");
		// Success shows twice: in the saved alias on the device and in the alias on the server's
		// record.
		waitFor("the alias", () -> "namedplayer".equals(new SharedReader().getAlias()));
		assertEquals("namedplayer", u.alias);
	}

	/** The phone's contacts: a name, a number and a sort key each. */
	public static class Contacts extends ContentProvider {
		/**
		 * Columns are id, name, number and sort key; the row with id 5 has no number. Sorted by
		 * key the order is ids 5, 1, 3, 2, 4.
		 */
		static final String[][] ROWS = { { "1", "阿明", "13800000001", "a ming" }, { "2", "Bob", "13800000002", "bob" },
				{ "3", "白云", "13800000003", "bai yun" }, { "4", "陈晨", "13800000004", "chen chen" }, { "5", "Amy", null, "a amy" } };
		/**
		 * Holds the cursor from the latest query so a test can check the screen closed it after
		 * reading.
		 */
		static Cursor last;

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Selection, arguments and sort order are ignored; rows are always sorted here by their
		 * key. Each row has seven values, and MatrixCursor.addRow throws unless the projection has
		 * exactly seven columns.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Sorting is done on a copy because Arrays.asList is backed by ROWS and would reorder
			// the shared array.
			java.util.List<String[]> rows = new java.util.ArrayList<String[]>(java.util.Arrays.asList(ROWS));
			rows.sort((a, b) -> a[3].compareTo(b[3]));
			for (String[] r : rows)
				cursor.addRow(new Object[] { r[0], r[1], r[2], r[3], Integer.valueOf(r[0]), 0L, "k" + r[0] });
			return last = cursor;
		}

		/**
		 * The provider is read-only; type lookups and writes do nothing and report null or zero.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsAreSortedAndTheTeamSmsGoesOut() throws Exception {
		// Registering under ContactsContract.AUTHORITY routes the screen's contact queries to the
		// Contacts provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		loggedIn("player01", "secret12");
		SnailMainActivity screen = row("snail_user_center_recommend");
		assertTrue(current(screen) instanceof SnailRecommendFragment);
		click(screen, "btn_send_sms");
		// Sending before any contact is picked is refused with a toast.
		assertEquals("还未选择联系人", ShadowToast.getTextOfLatestToast());
		click(screen, "img_secfri");
		waitFor("the contact list", () -> current(screen) instanceof SnailSecContactFragment);
		ListView list = view(screen, "list_contact");
		StringBuilder letters = new StringBuilder();
		// Reads the first-letter header of each of the five rows; in key order ids 5 and 1 start
		// with a, ids 3 and 2 with b and id 4 with c, so only the first row of each letter shows a
		// header, giving A||B||C|.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			letters.append(((TextView) row.findViewById(com.tortetro.sdkcore.util.SnailUtil.getResId(screen,
					"text_first_letter", "id"))).getText()).append('|');
		}
		assertEquals("A||B||C|", letters.toString());
		assertTrue(Contacts.last.isClosed());
		// Positions 0, 1 and 4 are ids 5, 1 and 4 in sorted order, so one of the three picks has
		// no number.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		click(screen, "btn_confirm");
		assertTrue(current(screen) instanceof SnailRecommendFragment);
		ShadowSmsManager sms = (ShadowSmsManager) org.robolectric.shadow.api.Shadow
				.extract(android.telephony.SmsManager.getDefault());
		// Clearing first means a message sent earlier cannot satisfy the wait below.
		sms.clearLastSentTextMessageParams();
		click(screen, "btn_send_sms");
		waitFor("the SMS", () -> sms.getLastSentTextMessageParams() != null);
		// The last message sent goes to the number of id 1.
		assertEquals("13800000001", sms.getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void webUploadPageAnswersItsJavaScriptCalls() throws Exception {
		loggedIn("player01", "secret12");
		WebUploadActivity.actionStart(game, "https://trade.example/list");
		// The activity is built from the intent that actionStart recorded on game, so it receives
		// the URL passed there.
		WebUploadActivity page = Robolectric
				.buildActivity(WebUploadActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals("https://trade.example/list", shadowOf(web).getLastLoadedUrl());
		// A link to another host is not loaded in the web view; the page stays on its URL and the
		// link is handed on in a new activity's intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/news");
		assertEquals("https://trade.example/list", shadowOf(web).getLastLoadedUrl());
		assertEquals("https://other.example/news", shadowOf(page).getNextStartedActivity().getDataString());
		// The page's bridge is registered as AndroidInterface, and call invokes its methods by
		// name.
		Object js = shadowOf(web).getJavascriptInterface("AndroidInterface");
		assertEquals("player01", call(js, "getAccount"));
		assertTrue(((String) call(js, "getLoginInfo")).contains(SnailData.getInstance().getLoginUin()));
		// The bridge's login opens a login screen from the page; the sign-in and activation that
		// follow run on screens started from it.
		call(js, "login");
		idle();
		signIn(startedScreen(page), "player01", "secret12");
		activationPageFinishes();
		waitForScreen(page, "the activation screen");
		activationSucceeds();
		// After the login the page's URL gets cookies carrying the login uin, the session id and
		// the app id 5061.
		waitFor("the page's cookies", () -> android.webkit.CookieManager.getInstance().getCookie("https://trade.example/list") != null);
		String cookies = android.webkit.CookieManager.getInstance().getCookie("https://trade.example/list");
		assertTrue(cookies, cookies.contains("nUserId=" + SnailData.getInstance().getLoginUin())
				&& cookies.contains("cIdentity=" + SnailData.getInstance().getSessionId()) && cookies.contains("nAppId=5061"));

		SnailMainActivity.actionStartForGiftWeb(game, "https://gift.example/today");
		SnailMainActivity gift = startedScreen(game);
		// The gift page loads its URL into the protocol_web view of the centre activity.
		assertEquals("https://gift.example/today", shadowOf((WebView) view(gift, "protocol_web")).getLastLoadedUrl());
	}

}
