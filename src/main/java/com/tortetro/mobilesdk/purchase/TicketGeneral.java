/*
 * Groups the TicketDetail entries of one voucher category and keeps at most one of them selected
 * for SnailTicketCache. The group's type, balance and SMS flag are all read from child 0, so those
 * methods need at least one child. getSelectedMoney and getSecTickets also require the group's own
 * flag, while needSms, getSecSMSTicName and getIVoucherId look only at the child flags.
 */
package com.tortetro.mobilesdk.purchase;

import java.util.ArrayList;
import java.util.List;

class TicketGeneral {

	/**
	 * The balance type is the empty string, which matches details whose cType is present but
	 * empty.
	 */
	static final String MONEY_TUTU = "";// 兔币

	static final String VOUCHER_TUTU = "0";
	static final String VOUCHER_SNAIL = "1";
	static final String VOUCHER_MANJIAN = "2";
	static final String VOUCHER_DISCOUNT = "3";

	private String voucherName = "";
	private boolean isSelected = false;
	private List<TicketDetail> childList = new ArrayList<TicketDetail>();

	public String getVoucherName() {
		return this.voucherName;
	}

	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}

	private void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	boolean isSelected() {
		return this.isSelected;
	}

	/**
	 * Selecting marks child 0 and deselecting clears every child, so reselecting always returns to
	 * child 0; a call that matches the current state does nothing.
	 */
	void setSecWithChild(boolean status) {
		if (this.isSelected() == status)
			return;

		if (status) {
			this.setSelected(true);
			childList.get(0).setSelected(true);
		} else {
			this.setSelected(false);
			for (TicketDetail detail : childList) {
				if (detail.isSelected()) {
					detail.setSelected(false);
				}
			}
		}
	}

	/**
	 * Returns false when that child is already selected; otherwise it selects that child and
	 * clears its siblings, so index 2 of 3 leaves only index 2 set.
	 */
	boolean setChildSec(int group) {
		if (childList.get(group).isSelected())
			return false;

		for (int i = 0, size = childList.size(); i < size; i++) {
			childList.get(i).setSelected(i == group);
		}

		return true;
	}

	void addChild(TicketDetail detail) {
		childList.add(detail);
	}

	TicketDetail getChild(int group) {
		if (group >= childList.size())
			return null;

		return childList.get(group);
	}

	String getCType() {
		return childList.get(0).getCType();
	}

	boolean isBalanceTicket() {
		String type = this.getCType();
		// Balance-like groups report zero children in getChildSize.
		return MONEY_TUTU.equals(type) || VOUCHER_TUTU.equals(type) || VOUCHER_SNAIL.equals(type);
	}

	String getBalance() {
		return childList.get(0).getIBalance();
	}

	boolean isNeedSms() {
		return VOUCHER_SNAIL.equals(childList.get(0).getCIsSms());
	}

	TicketDetail getSelectedMoney() {
		if (this.isSelected()) {
			for (TicketDetail detail : childList) {
				if (detail.isSelected()) {
					return detail;
				}
			}
		}

		return null;
	}

	int getChildSize() {
		if (this.isBalanceTicket())
			return 0;
		return childList.size();
	}

	String getSecTickets() {
		if (this.isSelected()) {
			for (TicketDetail detail : childList) {
				if (detail.isSelected()) {
					return detail.getCVoucherName();
				}
			}
		}

		return "";
	}

	boolean needSms() {
		for (TicketDetail detail : childList) {
			if (detail.isSelected() && VOUCHER_SNAIL.equals(detail.getCIsSms())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If several children qualify, the last one wins; the result is null when none does.
	 */
	String getSecSMSTicName() {
		String name = null;
		for (TicketDetail detail : childList) {
			if (detail.isSelected() && VOUCHER_SNAIL.equals(detail.getCIsSms())) {
				name = detail.getSVoucherName();
			}
		}
		return name;
	}

	String getIVoucherId() {
		for (TicketDetail detail : childList) {
			if (detail.isSelected()) {
				return detail.getIVoucherId();
			}
		}
		return "";
	}

}
