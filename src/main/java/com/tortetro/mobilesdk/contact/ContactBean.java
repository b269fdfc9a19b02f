package com.tortetro.mobilesdk.contact;

import android.text.TextUtils;

import com.tortetro.sdkcore.util.LogUtil;

/** A phone contact for the recommend list, with its name's pinyin for sorting and its section letter. */
public class ContactBean {
	private String displayName;
	private String phoneNum;
	private String sortKey;
	private int contactId;
	private Long photoId;
	private String lookUpKey;
	private String pinYin;
	private String firstLetter;
	private boolean selected;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	/** The name's pinyin; its first letter, upper-case, is the section letter ("#" for any other first character). */
	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
		char first = TextUtils.isEmpty(pinYin) ? '#' : Character.toUpperCase(pinYin.charAt(0));
		this.firstLetter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	/** Blanks the section letter, for a contact that is not the first of its section. */
	public void delFirstLetter() {
		firstLetter = "";
	}

	/** The first character of the name, for the badge. */
	public String getFirstName() {
		return TextUtils.isEmpty(displayName) ? "" : displayName.substring(0, 1);
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void print() {
		LogUtil.d("ContactBean", contactId + " " + displayName + " " + phoneNum + " " + pinYin + " " + sortKey + " "
				+ photoId + " " + lookUpKey);
	}
}
