/*
 * A payment-amount picker screen: the user either taps one of the card tiles in a CardGridView or
 * types a custom amount, and the pay button both shows and submits that amount. Two modes share
 * state through isCustomMode: grid focus (onItemFocus) clears the text and leaves custom mode,
 * while focusing the EditText (onFocusChange) clears the grid selection and enters it. Every
 * change funnels into changeTextPrice, which reads whichever source is active. Views are bound in
 * onCreateView, and the grid is filled in onActivityCreated after them. Pressing pay hands the
 * amount to GameSDKServerUtil.goToPaySDK and then leaves the screen.
 */
package com.tortetro.mobilesdk.pay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.utils.ResUtil;
import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.mobilesdk.pay.constant.PayConst;
import com.tortetro.mobilesdk.pay.entry.Cards;
import com.tortetro.mobilesdk.pay.view.CardGridView;
import com.tortetro.mobilesdk.pay.view.OnGridViewFocuslistener;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.SnailUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnailFragmentChoosePaymentV2 extends SnailFragment implements View.OnFocusChangeListener,TextWatcher,View.OnClickListener,OnGridViewFocuslistener {

	private static String TAG = "SNAILSDK_PayOneBaseFragment";
	protected FragmentActivity mContext;
	protected View view, custom_layout;
	protected EditText customMoney;
	protected CardGridView gridView;
	protected View btnBack, titleLayout, buttonPay;
	protected TextView textTitle, textAccount;
	/**
	 * Starts at 500 and is overwritten by every getPlatformLimit call, which also returns the
	 * formatted value.
	 */
	protected int limit = 500;
	protected Map<String, Cards> cards_cache = new HashMap<String, Cards>();
	protected String limit_money_tip, no_limit_money_tip;
	/**
	 * Set to 1 when a grid card is chosen, and to the parsed custom text (or 0 if it does not
	 * parse) while in custom mode.
	 */
	protected int num = 1;// 充值张数
	/**
	 * -1 means no card selected; it is passed to the grid adapter in initView.
	 */
	protected int cardsPosition = -1;// 选中的卡位置
	protected boolean isCustomMode = false;
	protected boolean isKeyboardShowing;
	protected String selectTag = "quick";
	protected View mainLayout,bottomLayout;
	protected Button textPrice;
	protected int platPosition;
	protected int platformId;
	/**
	 * Both layouts are looked up in initTitle and may be absent from the layout, hence the null
	 * checks.
	 */
	protected void displayMyPage(int visibility) {
		if (mainLayout != null)
			mainLayout.setVisibility(visibility);
		if (bottomLayout != null)
			bottomLayout.setVisibility(visibility);
	}

	public void onBack() {
		getActivity().onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this.getActivity();
		limit_money_tip = ResUtil.getString("snailpay_charge_limit_money_tip");
		no_limit_money_tip = ResUtil.getString("snailpay_charge_no_limit_money_tip");
	}

	protected void initTitle(View view, String title) {
		mainLayout = view.findViewById(ResUtil.getViewId("sanilpay_layout_main"));
		bottomLayout = view.findViewById(ResUtil.getViewId("snailpay_bottom_tab_layout"));
		titleLayout = view.findViewById(ResUtil.getViewId("snailpay_title_layout"));
		if (titleLayout != null) {
			titleLayout.setBackgroundColor(0xFFEB413D);
		}
		this.textTitle = (TextView) view.findViewById(ResUtil.getViewId("snailpay_title_text"));
		if (this.textTitle != null) {
			this.textTitle.setText(title);
		}

		this.btnBack = view.findViewById(ResUtil.getViewId("snailpay_title_button_back"));
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBack();
				}
			});
		}
		this.textAccount = (TextView) view.findViewById(ResUtil.getViewId("snailpay_text_account"));
		String username = new SharedReader().getPlainAccount();
		if (textAccount != null) {
			// The text already in the layout is used as a format string with the account name as
			// its argument.
			String temp = String.format(this.textAccount.getText().toString(), username);
			SpannableStringBuilder builder = new SpannableStringBuilder(temp);
			// Replacing the full-width colon with an ASCII one keeps the length unchanged, so the
			// index found below still matches the builder, which holds the unreplaced text.
			if (temp.contains("："))
				temp = temp.replace("：", ":");
			if (temp.contains(":")) {
				// Colours everything up to and including the first colon black; for "账号：abc" that
				// is characters 0 through 2.
				builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, temp.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.textAccount.setText(builder);
			} else {
				// With no label separator, the whole line is drawn in bold instead.
				this.textAccount.getPaint().setFakeBoldText(true);
				this.textAccount.setText(builder);
			}
		}
	}

	/**
	 * Looks the payment type up in TYPE_AMOUNT_LIMITS, falling back to 500. Examples: TYPE_UPOMP
	 * gives 5000 and returns "5000"; TYPE_QUICK_MONEY_PAY gives 10000 and returns "1万" (integer
	 * division by 10000); TYPE_ALIPAY_APP gives -1 and returns null.
	 */
	protected String getPlatformLimit(int platformType) {
		limit = 500;
		if (PayConst.Platform.TYPE_AMOUNT_LIMITS.containsKey(platformType)) {
			limit = PayConst.Platform.TYPE_AMOUNT_LIMITS.get(platformType);
		}
		if (limit < 0)
			return null; // 没有限制
		else if (limit >= 10000)
			return limit / 10000 + "万";
		else
			return String.valueOf(limit);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = SnailUtil.inflateView(inflater, container, ResUtil.getLayoutId("snailpay_pay_one_activity"));
		if (view == null) {
			return null;
		}
		initTitle(view, "充值");
		custom_layout = view.findViewById(ResUtil.getViewId("snailpay_custom_layout"));

		customMoney = (EditText) view.findViewById(ResUtil.getViewId("snailpay_one_edit_amount"));
		// A length limit of 5 digits caps typed amounts at 99999.
		customMoney.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });// 自定义充值最大长度
		Spanned text;
			text = Html.fromHtml(no_limit_money_tip);
			customMoney.setHint(text);
		customMoney.setOnFocusChangeListener(this);
		customMoney.addTextChangedListener(this);

		gridView = (CardGridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));
		buttonPay = view.findViewById(ResUtil.getViewId("snailpay_pay_button"));
		buttonPay.setOnClickListener(this);
		// This is the same view as buttonPay, so the button that submits also displays the price.
		textPrice=(Button) view.findViewById(ResUtil.getViewId("snailpay_pay_button"));
		textPrice.setText(Html.fromHtml(String.format("充值%s元", "0")));
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		List<Cards.Card> cardList=new ArrayList<Cards.Card>();
		// The grid always shows two fixed cards, priced 10 and 100.
		cardList.add(new Cards.Card(1, "10", new BigDecimal(10), 10, 10, "兔兔券", "f", 1, false));
		cardList.add(new Cards.Card(2, "100", new BigDecimal(100), 100, 100, "兔兔券", "f", 1, false));
		gridView.setAdapter(mContext, cardsPosition, isCustomMode, cardList, this);
	}

	private void changeTextPrice() {
		// In grid mode this relies on gridView.getCard() returning the focused card; in custom
		// mode it shows the raw text, which may be empty.
		String payText = isCustomMode ? customMoney.getText().toString() : gridView.getCard().getPrice().toString();
		textPrice.setText(String.format("充值%s元", payText));
	}

	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(customMoney.getWindowToken(), 0);
		isKeyboardShowing = false;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Outside custom mode, text changes come from onItemFocus clearing the field and are
		// ignored here.
		if (isCustomMode) {
			num = 0;
			try {
				num = Integer.parseInt(text.toString());
			} catch (Exception e) {
			}
			changeTextPrice();
			CharSequence moneyText = customMoney.getText();
			if (moneyText instanceof Spannable) {
				Spannable spanText = (Spannable) moneyText;
				// Puts the cursor at the end of the text after each change.
				Selection.setSelection(spanText, moneyText.length());
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.equals(customMoney)) {
			if (hasFocus) {
				gridView.clearAllSelected();
				isKeyboardShowing = true;
				isCustomMode = true;
				// Setting the text to itself fires onTextChanged now that custom mode is on, so
				// the price label and num are refreshed from the typed value.
				customMoney.setText(customMoney.getText());
			}
		}
	}

	@Override
	public void onClick(View v) {
			// The custom amount is the one onTextChanged parsed (0 when empty); a card amount is its
			// BigDecimal price truncated to int.
			int amount=isCustomMode? num:gridView.getCard().getPrice().intValue();
			GameSDKServerUtil.goToPaySDK(getActivity(), "",amount);
			// Closes this screen after the payment request has been handed off.
			onBack();
	}

	@Override
	public void onItemClick(int position) {

	}

	@Override
	public void onItemFocus(int position) {
		this.cardsPosition = position;
		// Custom mode is turned off before the text is cleared, so the onTextChanged fired by
		// setText("") does nothing.
		isCustomMode = false;
		num=1;
		customMoney.setText("");
		if (isKeyboardShowing) {
			hideKeyboard();
		}
		changeTextPrice();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
}
