/*
 * Holds one process-wide set of voucher groups parsed from a server response and answers price
 * questions about the user's current selection. initTickets must run first: it clears old state,
 * finds column positions from the header row, and builds one TicketGeneral per data row with its
 * TicketDetail children. It then preselects the first balance group and drops the discount group
 * for cheap items. The query methods walk allTickets and ask each group for its selected detail.
 * Type "2" subtracts a fixed amount, type "3" multiplies the price by a rate, and every other type
 * adds balance that offsets the price.
 */
package com.tortetro.mobilesdk.purchase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnailTicketCache {
	// 单例方法
	private static SnailTicketCache instance;

	private SnailTicketCache() {

	}

	public static synchronized SnailTicketCache getInstance() {
		if (instance == null)
			instance = new SnailTicketCache();
		return instance;
	}

	private List<TicketGeneral> allTickets;
	private String tel;
	/**
	 * Item prices below this value lose their discount-voucher group in filterDiscount.
	 */
	private final int minDiscountPrice = 2;

	public boolean hasData() {
		// False both before initTickets has built a list and when parsing left it null or empty.
		return allTickets != null && allTickets.size() > 0;
	}

	public void clear() {
		allTickets = null;
		tel = "";
	}

	public void initTickets(int iPrice, JSONObject tickets, String tel) throws JSONException {
		try {
			// Clearing first means any early return below leaves hasData() false instead of
			// keeping groups from an earlier call.
			clear();

			JSONArray header = tickets.getJSONArray("header");
			if (header.length() < 1) {
				return;
			}

			JSONArray data = tickets.getJSONArray("data");
			int dataLength = data.length();
			if (dataLength < 1) {
				return;
			}

			// Columns are found by name in the header row so data rows can be read by index; if
			// either column is missing, no list is built.
			int secDataIndex = -1;
			int fatherRealNameIndex = -1;
			for (int i = 0; i < header.length(); i++) {
				String key = header.getString(i);
				if ("voucherName".equals(key)) {
					fatherRealNameIndex = i;
				} else if ("list".equals(key)) {
					secDataIndex = i;
				}
			}
			if (secDataIndex == -1 || fatherRealNameIndex == -1) {
				return;
			}

			allTickets = new ArrayList<TicketGeneral>();
			for (int i = 0; i < dataLength; i++) {
				TicketGeneral ticketGeneral = new TicketGeneral();
				// Each data row is itself a JSON array: one cell holds the group name and another
				// holds an array of detail objects.
				ticketGeneral.setVoucherName(data.getJSONArray(i).getString(fatherRealNameIndex));
				JSONArray secData = data.getJSONArray(i).getJSONArray(secDataIndex);
				for (int j = 0; j < secData.length(); j++) {
					TicketDetail detail = new TicketDetail(secData.getJSONObject(j));
					ticketGeneral.addChild(detail);
				}

				allTickets.add(ticketGeneral);
			}
			this.tel = tel;

			// Must run after the list is built; it selects child 0 of the first group whose type
			// is the balance type.
			setDefaultStatus();

			filterDiscount(iPrice);

		} catch (Exception e) {
			String msg = null;
			if (tickets != null) {
				msg = tickets.toString();
			}
			throw new JSONException("返回数据格式出错,(" + (msg == null ? "" : msg) + ")");
		}
	}

	public List<TicketGeneral> getAllTickets() {
		return allTickets;
	}

	public String getTel() {
		return tel;
	}

	private void setDefaultStatus() {
		for (TicketGeneral ticketGeneral : allTickets) {
			if (TicketGeneral.MONEY_TUTU.equals(ticketGeneral.getCType())) {
				ticketGeneral.setSecWithChild(true);
				break;
			}
		}
	}

	/**
	 * 价格低于最低折扣价时移除折扣券
	 * 
	 * @param iItemPrice
	 *            商品价格
	 */
	private void filterDiscount(int iItemPrice) {
		// Only the first discount group is removed: with price 1 against the minimum of 2 it
		// disappears, while price 2 keeps it.
		if (iItemPrice < minDiscountPrice) {
			for (int i = 0; i < allTickets.size(); i++) {
				if (TicketGeneral.VOUCHER_DISCOUNT.equals(allTickets.get(i).getCType())) {
					allTickets.remove(i);
					break;
				}
			}
		}

	}

	/**
	 * 是否需要充值
	 * 
	 * @param iAmount
	 *            传入的金额
	 */
	public boolean isNeedCharge(int iAmount) {
		boolean bChargeFlag = false;
		int iUseTutu = 0;
		double discountValue = 0;
		// Each group adds at most one detail, the one returned by getSelectedMoney.
		for (TicketGeneral ticketGeneral : allTickets) {
			TicketDetail ticketDetail = ticketGeneral.getSelectedMoney();
			if (ticketDetail != null) {
				if (TicketGeneral.VOUCHER_MANJIAN.equals(ticketDetail.getCType())) {
					iAmount -= Integer.parseInt(ticketDetail.getIAmount());

				} else if (TicketGeneral.VOUCHER_DISCOUNT.equals(ticketDetail.getCType())) {
					// A later discount group replaces an earlier rate rather than combining with
					// it.
					discountValue = Double.parseDouble(ticketDetail.getDDiscount());

				} else {
					iUseTutu += Integer.parseInt(ticketDetail.getIBalance()); // 消耗的金额
				}

			}
		}

		// Worked example: price 100, a type-2 voucher of 10 and a rate of 0.8 give floor(90 * 0.8)
		// = 72; with 50 balance selected, 72 > 50, so a charge is needed.
		if (discountValue > 0) {
			iAmount = (int) Math.floor(iAmount * discountValue);
		}

		if (iAmount > iUseTutu) {
			bChargeFlag = true;
		} else {
			bChargeFlag = false;
		}

		return bChargeFlag;
	}

	/**
	 * 获取充值时应充多少钱
	 */
	public int getChargeAmount(int iAmount) {
		int iUseTutu = 0;
		double discountValue = 0;
		for (TicketGeneral ticketGeneral : allTickets) {
			TicketDetail ticketDetail = ticketGeneral.getSelectedMoney();
			if (ticketDetail != null) {
				if (TicketGeneral.VOUCHER_MANJIAN.equals(ticketDetail.getCType())) {
					iAmount -= Integer.parseInt(ticketDetail.getIAmount());

				} else if (TicketGeneral.VOUCHER_DISCOUNT.equals(ticketDetail.getCType())) {
					discountValue = Double.parseDouble(ticketDetail.getDDiscount());

				} else {
					iUseTutu += Integer.parseInt(ticketDetail.getIBalance());// 消耗的免费兔币金额
				}

			}
		}

		if (discountValue > 0) {
			iAmount = (int) Math.floor(iAmount * discountValue);
		}
		// Same arithmetic as isNeedCharge, so the example there gives 72 - 50 = 22; the result is
		// zero or negative when the balance covers the price.
		return iAmount - iUseTutu;
	}

	/**
	 * 获取选中的所有充值券
	 */
	public String getSecTickets() {
		StringBuilder sbAll = null;
		for (TicketGeneral ticketGeneral : allTickets) {
			String currAll = ticketGeneral.getSecTickets();
			if (!TextUtils.isEmpty(currAll)) {
				if (sbAll == null) {
					sbAll = new StringBuilder();
					sbAll.append(ticketGeneral.getSecTickets());
				} else {
					sbAll.append(",");
					sbAll.append(ticketGeneral.getSecTickets());
				}
			}
		}

		// sbAll stays null when no group has a selection, which gives an empty string; otherwise
		// names are joined with commas in list order.
		return TextUtils.isEmpty(sbAll) ? "" : sbAll.toString();
	}

	/**
	 * 获取需要发送短信充值的票券名称
	 */
	public String getSecSMSTicName() {
		StringBuilder sbAll = null;
		for (TicketGeneral ticketGeneral : allTickets) {
			String currAll = ticketGeneral.getSecSMSTicName();
			if (!TextUtils.isEmpty(currAll)) {
				if (sbAll == null) {
					sbAll = new StringBuilder();
					sbAll.append(currAll);
				} else {
					sbAll.append(",");
					sbAll.append(currAll);
				}
			}
		}

		// Groups whose getSecSMSTicName returns null or empty are skipped.
		return sbAll == null ? "" : sbAll.toString();
	}

	/**
	 * 是否需要短信充值
	 */
	public boolean needSms() {
		boolean flag = false;
		for (TicketGeneral ticketGeneral : allTickets) {
			// Stops at the first group that reports a selected child flagged for SMS.
			flag = ticketGeneral.needSms();
			if (flag) {
				break;
			}
		}
		return flag;
	}

	/**
	 * 获取选中的充值券ID
	 */
	public String getIVoucherId() {
		String param = "";

		for (TicketGeneral ticketGeneral : allTickets) {
			// Returns the id from the first group that has a non-empty selected id; ids from later
			// selected groups are not included.
			param = ticketGeneral.getIVoucherId();
			if (!TextUtils.isEmpty(param)) {
				break;
			}
		}

		return param;
	}

}
