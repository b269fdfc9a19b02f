/*
 * Holds one voucher entry read from a JSON object, keeping each field as the raw string from the
 * server plus a local selection flag that TicketGeneral toggles.
 */
package com.tortetro.mobilesdk.purchase;

import org.json.JSONObject;

class TicketDetail {
	private String cIsSms;// 是否需要短信充值
	private String sVoucherName;// 券小名称
	private String cVoucherName;// 券大名称
	private String dDiscount;// 折扣率
	private String iVoucherId;
	private String iBalance;// 使用前余额
	private String cType;// 充值券类型(没有数据的时候为"",表示兔币,“1”表示蜗牛完美券;“2”表示蜗牛满减券）
	private String iAmount; // 免费金额
	private boolean isSelected;// 选中状态

	public void setCIsSms(String cIsSms) {
		this.cIsSms = cIsSms;
	}

	public void setCType(String cType) {
		this.cType = cType;
	}

	public void setCVoucherName(String cVoucherName) {
		this.cVoucherName = cVoucherName;
	}

	public void setDDiscount(String dDiscount) {
		this.dDiscount = dDiscount;
	}

	public void setIAmount(String iAmount) {
		this.iAmount = iAmount;
	}

	public void setIBalance(String iBalance) {
		this.iBalance = iBalance;
	}

	public void setIVoucherId(String iVoucherId) {
		this.iVoucherId = iVoucherId;
	}

	public void setSVoucherName(String sVoucherName) {
		this.sVoucherName = sVoucherName;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCIsSms() {
		return this.cIsSms;
	}

	public String getSVoucherName() {
		return this.sVoucherName;
	}

	public String getCVoucherName() {
		return this.cVoucherName;
	}

	public String getDDiscount() {
		return this.dDiscount;
	}

	public String getIVoucherId() {
		return this.iVoucherId;
	}

	public String getIBalance() {
		return this.iBalance;
	}

	public String getCType() {
		return this.cType;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public String getIAmount() {
		return this.iAmount;
	}

	/**
	 * Missing keys become empty strings, except cType, which becomes null; a detail without cType
	 * therefore matches none of TicketGeneral's type constants, not even the empty balance type.
	 * Every detail starts unselected.
	 */
	TicketDetail(JSONObject sList) {
		setCIsSms(sList.optString("cIsSms", ""));
		setSVoucherName(sList.optString("sVoucherName", ""));
		setCVoucherName(sList.optString("cVoucherName", ""));
		setDDiscount(sList.optString("dDiscount", ""));
		setIVoucherId(sList.optString("iVoucherId", ""));
		setIBalance(sList.optString("iBalance", ""));
		setCType(sList.optString("cType", null));
		setIAmount(sList.optString("iAmount", ""));
		setSelected(false);
	}

}
