/*
 * Covers paying from the game's request and from the amount picker, through the voucher dialog,
 * the SMS voucher dialog, the cashier's methods and the game-card form. It also checks card
 * parsing, grid labels, amount limits and the payment sign. Results from snailUniPay and from the
 * pay-process listener both go into payResults, so tests assert on its first entry. pay opens the
 * voucher dialog for a logged-in account, pickAmount drives the picker until the cashier starts
 * and builds it, and chooseMethod taps a cashier row by its shown name. Balances, vouchers, game
 * cards and captchas are set on `server` before a flow and read back after it.
 */
package com.tortetro.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.cyrorel.cashier.BillingActivity;
import com.cyrorel.cashier.data.PaymentConst;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.utils.CommonUtil;
import com.cyrorel.cashier.net.base.BillingEncode;
import com.standin.StandInServer;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.cardpay.GetTorteTroCardCaptchaRequest;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPay;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPayFragment;
import com.tortetro.mobilesdk.entry.SnailBuyInfo;
import com.tortetro.mobilesdk.pay.SnailFragmentChoosePaymentV2;
import com.tortetro.mobilesdk.pay.view.CardGridView;
import com.tortetro.sdkcore.open.MiscCallbackListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Payment from the game's pay request and from the amount picker, against the stand-in server. */
public class PaymentTest extends SdkTestBase {
	/**
	 * Result codes in the order they arrive; cleared by hand only where one test pays more than
	 * once.
	 */
	private final List<Integer> payResults = new ArrayList<Integer>();

	private SnailBuyInfo buy(float price) {
		SnailBuyInfo info = new SnailBuyInfo();
		// The serial is built from nanoTime, so each order in a run gets its own serial.
		info.setSerial("S" + System.nanoTime());
		info.setProductId("gem60");
		info.setProductName("60 宝石");
		info.setProductPrice(price);
		info.setPayDescription("1");
		return info;
	}

	private Dialog pay(float price) throws Exception {
		// snailUniPay returns 0 when it accepts the request; the pay result itself arrives later
		// through payResults::add.
		assertEquals(0, SnailCommplatform.getInstance().snailUniPay(buy(price), game, payResults::add));
		// The latest dialog must be showing and hold the buy button, so neither an older dialog
		// nor one without that view ends the wait.
		waitFor("the voucher dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id("buy_buy")) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Resolves an id resource by name for the game's package; dialog and cashier views are looked
	 * up this way.
	 */
	private int id(String name) {
		return com.tortetro.sdkcore.util.SnailUtil.getResId(game, name, "id");
	}

	@Test
	public void voucherDialogPaysFromTheBalance() throws Exception {
		// Before any login the request is refused with PAY_NOT_LOGGED_IN instead of 0.
		assertEquals(SnailCommplatform.PAY_NOT_LOGGED_IN, SnailCommplatform.getInstance().snailUniPay(buy(6), game, payResults::add));
		StandInServer.User u = loggedIn("player01", "secret12");
		u.balance = 10;
		Dialog dialog = pay(6);
		// The tip states the price, 6, as the amount spent.
		assertEquals("您确定花费6兔兔券来购买此商品?",
				((android.widget.TextView) dialog.findViewById(id("buy_tip"))).getText().toString());
		dialog.findViewById(id("buy_buy")).performClick();
		waitFor("the pay result", () -> !payResults.isEmpty());
		assertEquals(Integer.valueOf(0), payResults.get(0));
		// Worked numbers: a balance of 10 minus a price of 6 leaves 4 on the server.
		assertEquals(4, u.balance);
	}

	@Test
	public void smsVoucherAsksForItsCode() throws Exception {
		StandInServer.User u = loggedIn("player01", "secret12");
		u.mobile = "13600006666";
		// With a zero balance, the SMS voucher added here, worth 6, is what covers the price of 6.
		u.balance = 0;
		u.vouchers.put("短信券", new JSONArray().put(new JSONObject().put("cType", "0").put("iBalance", "6")
				.put("cVoucherName", "smsv").put("sVoucherName", "短信券").put("cIsSms", "1").put("iVoucherId", "v9")));
		Dialog dialog = pay(6);
		ExpandableListView list = (ExpandableListView) dialog.findViewById(id("snail_ticket_list"));
		// Selects the row at adapter position 1 of the ticket list before buying.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		dialog.findViewById(id("buy_buy")).performClick();
		// Idling lets the buy click open the SMS dialog, which is then the latest dialog.
		idle();
		Dialog sms = ShadowDialog.getLatestDialog();
		assertTrue(sms.findViewById(id("btn_send_sms")) != null);
		sms.findViewById(id("btn_send_sms")).performClick();
		// The code sent to the account's mobile is read back from the server and typed in before
		// paying.
		waitFor("the SMS code", () -> server.sentCode("13600006666") != null);
		((EditText) sms.findViewById(id("txt_code"))).setText(server.sentCode("13600006666"));
		sms.findViewById(id("btn_pay")).performClick();
		waitFor("the pay result", () -> !payResults.isEmpty());
		assertEquals(Integer.valueOf(0), payResults.get(0));
	}

	/** The amount picker as the user centre opens it; returns the cashier it leads to. */
	private Activity pickAmount(String custom) throws Exception {
		// Opens the picker as its own activity from the game and takes the started screen.
		SnailMainActivity.actionStartForChoosePayment(game);
		SnailMainActivity picker = startedScreen(game);
		assertTrue(current(picker) instanceof SnailFragmentChoosePaymentV2);
		// The picker and cashier report through this static listener rather than snailUniPay's
		// callback.
		MiscCallbackListener.setOnPayProcessListener(payResults::add);
		Button payButton = view(picker, "snailpay_pay_button");
		CardGridView grid = view(picker, "snailpay_grid_view");
		// Tapping the first card selects 10, which the pay button shows.
		grid.getAdapter().getView(0, null, grid).findViewById(id("snailpay_one_text")).performClick();
		assertEquals("充值10元", payButton.getText().toString());
		if (custom != null) {
			EditText amount = view(picker, "snailpay_one_edit_amount");
			// Focus is taken before typing, so the custom amount replaces the card's amount on the
			// button.
			amount.requestFocus();
			amount.setText(custom);
			assertEquals("充值" + custom + "元", payButton.getText().toString());
		}
		payButton.performClick();
		// Polls for up to 10 seconds, idling the looper and sleeping 10 ms between tries, because
		// the cashier intent is started only after the order request answers.
		Intent cashier = null;
		long end = System.currentTimeMillis() + 10000;
		while (cashier == null && System.currentTimeMillis() < end) {
			idle();
			cashier = shadowOf(picker).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertTrue("no cashier", cashier != null);
		// The cashier is built from the captured intent, so it gets the extras the picker put in.
		return Robolectric.buildActivity(BillingActivity.class, cashier).setup().get();
	}

	/** Taps the cashier's row that shows the method's name. */
	private void chooseMethod(Activity cashier, String name) {
		android.widget.ListView methods = find(cashier.findViewById(android.R.id.content), android.widget.ListView.class);
		// Every row whose name matches is clicked; there is no break, so rows with the same name
		// would each be tapped.
		for (int i = 0; i < methods.getCount(); i++) {
			View row = methods.getAdapter().getView(i, null, methods);
			if (name.equals(((android.widget.TextView) row.findViewById(id("snail_charge_text_name"))).getText().toString()))
				methods.performItemClick(row, i, i);
		}
	}

	@Test
	public void amountPickerLeadsToTheCashierWhereAlipayAnswersUnpaid() throws Exception {
		loggedIn("player01", "secret12");
		Activity cashier = pickAmount("25");
		// The custom 25 replaced the card's 10 in the cached payment parameters.
		assertTrue(com.cyrorel.cashier.data.DataCache.getInstance().getPaymentParams().money.equals("25"));
		chooseMethod(cashier, "支付宝");
		waitFor("the pay result", () -> !payResults.isEmpty());
		// Alipay's answer is the cancelled one by default, which the cashier reports as -2005 with
		// the memo as a toast before finishing.
		assertEquals(Integer.valueOf(-2005), payResults.get(0));
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertTrue(cashier.isFinishing());
	}

	@Test
	public void alipayPaidInATestAlone() throws Exception {
		Map<String, String> paid = new HashMap<String, String>();
		paid.put("resultStatus", "9000");
		paid.put("memo", "");
		// Alipay's answer is a static field, so it is set for this test and restored in finally to
		// the cancelled answer the test above expects.
		ReflectionHelpers.setStaticField(com.alipay.sdk.app.PayTask.class, "answer", paid);
		try {
			loggedIn("player01", "secret12");
			Activity cashier = pickAmount(null);
			assertEquals("10", com.cyrorel.cashier.data.DataCache.getInstance().getPaymentParams().money);
			chooseMethod(cashier, "支付宝");
			waitFor("the pay result", () -> !payResults.isEmpty());
			// resultStatus 9000 with the default amount of 10 gives result 0.
			assertEquals(Integer.valueOf(0), payResults.get(0));
		} finally {
			Map<String, String> cancelled = new HashMap<String, String>();
			cancelled.put("resultStatus", "6001");
			cancelled.put("memo", "用户取消");
			ReflectionHelpers.setStaticField(com.alipay.sdk.app.PayTask.class, "answer", cancelled);
		}
	}

	@Test
	public void otherPlatformsLeaveTheCashierOpenUntilTheUserBacksOut() throws Exception {
		loggedIn("player01", "secret12");
		// None of these methods ends the payment by itself: once the order parameters are cached
		// and the looper is idle, nothing is heard until back gives -2005.
		for (String method : new String[] { "微信支付", "银联支付", "PayPal", "网页支付" }) {
			payResults.clear();
			Activity cashier = pickAmount(null);
			chooseMethod(cashier, method);
			waitFor(method + " answering", () -> com.cyrorel.cashier.data.DataCache.getInstance().orderPaymentParams != null);
			idle();
			assertTrue(method, payResults.isEmpty());
			cashier.onBackPressed();
			assertEquals(method, Integer.valueOf(-2005), payResults.get(0));
		}
		// During the loop, WeChat reported through a toast that it is not installed.
		assertTrue(ShadowToast.showedToast("您尚未安装微信，请安装后再试"));
	}

	@Test
	public void gameCardPaysWithTheCaptcha() throws Exception {
		StandInServer.User u = loggedIn("player01", "secret12");
		// A 16-digit card worth 30 is registered on the server; paying with it removes the card
		// and credits the account.
		server.gameCards.put("1234567890123456", new StandInServer.GameCard("pw1234", 30));
		final List<String> paid = new ArrayList<String>();
		// The fragment's static listener is how a finished card payment is observed.
		TorteTroCardPayFragment.listener = () -> paid.add("paid");
		SnailMainActivity.actionStartForGameCardPay(game, new TorteTroCardPay());
		SnailMainActivity screen = startedScreen(game);
		assertTrue(current(screen) instanceof TorteTroCardPayFragment);

		// The three-digit card number is reported only after the captcha has been answered and the
		// looper has idled.
		type(screen, "snail_game_card_no_input", "123");
		type(screen, "snail_game_card_password_input", "pw1234");
		click(screen, "snail_game_card_topay");
		waitFor("the captcha", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(id("snail_catpcha_dialog_validate")) != null);
		// The captcha text is read from the server under the request's RANDOM key and typed into
		// this dialog.
		Dialog captcha = ShadowDialog.getLatestDialog();
		((EditText) captcha.findViewById(id("snail_catpcha_dialog_captcha"))).setText(server.captcha(GetTorteTroCardCaptchaRequest.RANDOM));
		captcha.findViewById(id("snail_catpcha_dialog_validate")).performClick();
		idle();
		assertEquals("卡号位数不正确", ShadowToast.getTextOfLatestToast());

		type(screen, "snail_game_card_no_input", "1234567890123456");
		click(screen, "snail_game_card_topay");
		// The wait requires a dialog other than the first captcha, so a fresh captcha is answered
		// for the second try.
		waitFor("the second captcha", () -> ShadowDialog.getLatestDialog() != captcha
				&& ShadowDialog.getLatestDialog().findViewById(id("snail_catpcha_dialog_captcha")) != null);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(id("snail_catpcha_dialog_captcha"))).setText(server.captcha(GetTorteTroCardCaptchaRequest.RANDOM));
		again.findViewById(id("snail_catpcha_dialog_validate")).performClick();
		waitFor("the payment", () -> !paid.isEmpty());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The card is used up and its value, 30, lands in the balance.
		assertTrue(server.gameCards.isEmpty());
		assertEquals(30, u.balance);
	}

	@Test
	public void cardsAreFilteredByTypeAndCustomAmountsCappedAtFiveDigitsAndAnEmptyOneRefused() throws Exception {
		com.tortetro.mobilesdk.pay.entry.Cards cards = new com.tortetro.mobilesdk.pay.entry.Cards();
		JSONArray list = new JSONArray();
		// Cards priced 5, 20 and 300 are parsed; getCards(7) and getCards(8) each keep two of the
		// three, while getCards(99) keeps all three.
		for (int price : new int[] { 5, 20, 300 })
			list.put(new JSONObject().put("ID", price).put("PRICE", price).put("MONEY", price * 10).toString());
		cards.parseEntry(new JSONObject().put("code", "1").put("cards", list).toString().getBytes("UTF-8"), null);
		assertEquals(3, cards.getCards().size());
		assertEquals(2, cards.getCards(7).size());
		assertEquals(2, cards.getCards(8).size());
		assertEquals(3, cards.getCards(99).size());
		// A card with no PRICE does not join the type 7 list, which stays at two.
		list.put(new JSONObject().put("ID", 9).put("MONEY", 90).toString());
		cards.parseEntry(new JSONObject().put("code", "1").put("cards", list).toString().getBytes("UTF-8"), null);
		assertEquals(2, cards.getCards(7).size());
		// A PRICE of "one" makes the parse throw JSONException instead of skipping the card.
		list.put(new JSONObject().put("ID", 1).put("PRICE", "one").toString());
		try {
			cards.parseEntry(new JSONObject().put("code", "1").put("cards", list).toString().getBytes("UTF-8"), null);
			org.junit.Assert.fail("a malformed card was taken");
		} catch (org.json.JSONException expected) {
		}

		CardGridView grid = new CardGridView(game);
		List<com.tortetro.mobilesdk.pay.entry.Cards.Card> priced = new ArrayList<com.tortetro.mobilesdk.pay.entry.Cards.Card>();
		priced.add(new com.tortetro.mobilesdk.pay.entry.Cards.Card(1, "a", new BigDecimal("30.5"), 305, 0, "兔兔币", "f", 1, false));
		priced.add(new com.tortetro.mobilesdk.pay.entry.Cards.Card(2, "b", BigDecimal.valueOf(100.0), 1000, 0, "兔兔币", "f", 1, false));
		// In rmb mode each label shows the price and the coin amount on two lines.
		grid.setAdapter(game, -1, false, CardGridView.Pattern.select, CardGridView.PriceMode.rmb, priced, null);
		View row = grid.getAdapter().getView(0, null, grid);
		// 30.5 keeps its decimal, while 100.0 is shown as 100 with no trailing zeros.
		assertEquals("30.5元\n305兔兔币", ((android.widget.TextView) row.findViewById(id("snailpay_one_text"))).getText().toString());
		row = grid.getAdapter().getView(1, row, grid);
		assertEquals("100元\n1000兔兔币", ((android.widget.TextView) row.findViewById(id("snailpay_one_text"))).getText().toString());
		// The second getView reuses the first row, and its holder now reports position 1.
		assertEquals(1, ((com.tortetro.mobilesdk.pay.view.ViewHolder) row.getTag()).getPosition());

		loggedIn("player01", "secret12");
		SnailMainActivity.actionStartForChoosePayment(game);
		SnailMainActivity picker = startedScreen(game);
		EditText amount = view(picker, "snailpay_one_edit_amount");
		amount.requestFocus();
		// Seven typed digits are cut to the first five, and the button follows the cut value.
		amount.setText("1234567");
		assertEquals("12345", amount.getText().toString());
		assertEquals("充值12345元", ((Button) view(picker, "snailpay_pay_button")).getText().toString());

		MiscCallbackListener.setOnPayProcessListener(payResults::add);
		// An empty amount is refused with result 2 and a toast instead of an order.
		amount.setText("");
		click(picker, "snailpay_pay_button");
		waitFor("the refused order", () -> !payResults.isEmpty());
		assertEquals(Integer.valueOf(2), payResults.get(0));
		assertEquals("金额不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paymentSignIsTheMd5OfTheSortedPairsAndTheKey() {
		PaymentParams pp = new PaymentParams();
		pp.orderno = "O1";
		pp.money = "6";
		pp.aid = "10001";
		pp.key = "K";
		// Worked: the pairs in name order, joined as name plus value, give
		// aid10001money6ordernoO1; the key K is appended before hashing.
		assertEquals(BillingEncode.MD5("aid10001" + "money6" + "ordernoO1" + "K"), CommonUtil.sign(pp));
		pp.sign = "GIVEN";
		// A sign already set is returned unchanged rather than recomputed.
		assertEquals("GIVEN", CommonUtil.sign(pp));
		assertTrue(PaymentConst.isUPOMP(2031) && PaymentConst.isWeChat(2013) && PaymentConst.isPayPal(2036));
		// For 2013 the ext content gains sdkversion and channelversion after the game's own
		// fields.
		assertEquals("{\"a\":1,\"sdkversion\":\"version: 2.5.15\",\"channelversion\":\"570490883\"}", CommonUtil.getExtContent("{\"a\":1}", 2013));
		assertTrue(CommonUtil.isValidPassport("E1234567") && CommonUtil.isValidHKAndMacaoPassport("H12345678")
				&& CommonUtil.isValidTWPassport("12345678"));
		// showPrice gives two decimals: 0.29 stays as it is, and -1.5 becomes -1.50.
		assertEquals("0.29", CommonUtil.showPrice(new BigDecimal("0.29")));
		assertEquals("-1.50", CommonUtil.showPrice(new BigDecimal("-1.5")));
	}
}
