/*
 * Carries one game-card payment between screens. Area and role say where the charge lands, card
 * number and password come from the form, and captcha is filled only when the server asks for one.
 * It implements Parcelable so it can travel in fragment arguments.
 */
package com.tortetro.mobilesdk.cardpay;

import android.os.Parcel;
import android.os.Parcelable;

public class TorteTroCardPay implements Parcelable {
    private String areaId;
    private String roleId;
    private String cardNo;
    private String cardPassword;
    private String captcha;

    public TorteTroCardPay(){

    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    public void setCardPassword(String cardPassword) {
        this.cardPassword = cardPassword;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Adding or reordering
     * a field means changing both methods together; otherwise values land in the wrong fields.
     */
    protected TorteTroCardPay(Parcel in) {
        areaId = in.readString();
        roleId = in.readString();
        cardNo = in.readString();
        cardPassword = in.readString();
        captcha = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaId);
        dest.writeString(roleId);
        dest.writeString(cardNo);
        dest.writeString(cardPassword);
        dest.writeString(captcha);
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TorteTroCardPay> CREATOR = new Parcelable.Creator<TorteTroCardPay>() {


        @Override
        public TorteTroCardPay createFromParcel(Parcel in) {
            return new TorteTroCardPay(in);
        }

        @Override
        public TorteTroCardPay[] newArray(int size) {
            return new TorteTroCardPay[size];
        }
    };
}
