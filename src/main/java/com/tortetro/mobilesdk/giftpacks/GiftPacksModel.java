/*
 * Holds the gift-pack settings parsed from one server JSON object: a few integer settings plus a
 * list of ad banners and a list of gifts. createByJson is the entry point. It copies the scalar
 * fields, then decodes two fields that hold JSON arrays stored as strings, and appends one AdModel
 * or Gift per element through addAD and addGift. The add methods rebuild a list if a setter left
 * it null, so adding still works after a null list was set.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPacksModel {
    private int cPopupType;
    private int status;
    private int iPopupInterval;
    private int cInsertCommon;
    /**
     * Both lists start empty rather than null, so the getters return an empty list when the JSON
     * had no entries.
     */
    private ArrayList<AdModel> mAds = new ArrayList<AdModel>();
    private ArrayList<Gift> gifts = new ArrayList<Gift>();

    /**
     * One banner with an image address, a target url and a jump type. The setters return this so
     * createByJson can chain them.
     */
    public static class AdModel {
        private String image = "";
        private String url = "";
        /**
         * Set from the isLocal key, and stays 0 when that key is absent.
         */
        private int jumpType = 0;

        public String getImage() {
            return image;
        }

        public AdModel setImage(String image) {
            this.image = image;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public AdModel setUrl(String url) {
            this.url = url;
            return this;
        }

        public int getJumpType() {
            return jumpType;
        }

        public AdModel setJumpType(int jumpType) {
            this.jumpType = jumpType;
            return this;
        }
    }

    /**
     * The defaults are 0 and "" because the opt lookups that fill these fields also give 0 or ""
     * for missing keys, so no field is ever null after parsing.
     */
    public static class Gift {
        private int giftId = 0;//礼包ID
        private String gameName = "";//游戏名字
        private String giftName = "";//礼包名字
        private String giftImage = "";//礼包图片

        public int getGiftId() {
            return giftId;
        }

        public Gift setGiftId(int giftId) {
            this.giftId = giftId;
            return this;
        }

        public String getGameName() {
            return gameName;
        }

        public Gift setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public String getGiftName() {
            return giftName;
        }

        public Gift setGiftName(String giftName) {
            this.giftName = giftName;
            return this;
        }

        public String getGiftImage() {
            return giftImage;
        }

        public Gift setGiftImage(String giftImage) {
            this.giftImage = giftImage;
            return this;
        }

    }

    /**
     * The opt lookups never throw for missing keys: a missing int becomes 0 and a missing string
     * "". JSONException comes only from a malformed array string or an element that is not an
     * object, and then no model is returned at all.
     */
    public static GiftPacksModel createByJson(JSONObject json) throws JSONException {
        GiftPacksModel model = new GiftPacksModel();
        int showAds = json.optInt("iPopupInterval");
        int showGifts = json.optInt("cPopupType");
        // This top-level value is copied into the game name of every gift, so all gifts from one
        // response share it.
        String appId = json.optString("sAppName");
        int status = json.optInt("cStatus"); //礼包状态
        model.setStatus(status);
        model.setcPopupType(showGifts);
        model.setcInsertCommon(json.optInt("cInsertCommon"));
        model.setiPopupInterval(showAds);
        //拉取广告
        String imageLinks = json.optString("sImagesLinks");
        if (!TextUtils.isEmpty(imageLinks)) {
            // The value is a string that holds a JSON array, so it is parsed a second time.
            // Example: [{"img":"a","url":"b"}] gives one AdModel with image a, url b and jump type
            // 0.
            JSONArray array = new JSONArray(imageLinks);
            for (int i = 0; i < array.length(); i++) {
                JSONObject ads = array.getJSONObject(i);
                model.addAD(new AdModel().setImage(ads.optString("img")).setUrl(ads.optString("url")).setJumpType(ads.optInt("isLocal", 0)));

            }
        }
        //拉取礼包
        String sArticles = json.optString("sPackages");
        if (!TextUtils.isEmpty(sArticles)) {
            JSONArray array = new JSONArray(sArticles);
            for (int i = 0; i < array.length(); i++) {
                JSONObject ads = array.getJSONObject(i);
                // Each gift takes its id, image and name from iArticleId, cLogo and sArticleName;
                // only the game name comes from the top level.
                model.addGift(new Gift()
                                .setGiftId(ads.optInt("iArticleId"))
                                .setGiftImage(ads.optString("cLogo"))
                                .setGiftName(ads.optString("sArticleName"))
                                .setGameName(appId)
                );

            }
        }
        return model;
    }

    public int getcInsertCommon() {
        return cInsertCommon;
    }

    public void setcInsertCommon(int cInsertCommon) {
        this.cInsertCommon = cInsertCommon;
    }

    public int getcPopupType() {
        return cPopupType;
    }

    public void setcPopupType(int cPopupType) {
        this.cPopupType = cPopupType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getiPopupInterval() {
        return iPopupInterval;
    }

    public void setiPopupInterval(int iPopupInterval) {
        this.iPopupInterval = iPopupInterval;
    }

    public ArrayList<AdModel> getmAds() {
        return mAds;
    }

    /**
     * Returns 0 instead of throwing after setmAds(null).
     */
    public int getAdSize() {
        return mAds != null ? mAds.size() : 0;
    }

    /**
     * Stores the caller's list reference itself, so later changes made through either reference
     * are seen by both.
     */
    public void setmAds(ArrayList<AdModel> mAds) {
        this.mAds = mAds;
    }

    public ArrayList<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(ArrayList<Gift> gifts) {
        this.gifts = gifts;
    }

    public void addGift(Gift ads) {
        if (gifts == null) {
            gifts = new ArrayList<Gift>();
        }
        gifts.add(ads);
    }

    /**
     * ads must be non-null, because addAll throws NullPointerException on a null collection.
     */
    public void addGifts(ArrayList<Gift> ads) {
        if (gifts == null) {
            gifts = new ArrayList<Gift>();
        }
        gifts.addAll(ads);
    }

    public void addAD(AdModel ads) {
        if (mAds == null) {
            mAds = new ArrayList<AdModel>();
        }
        mAds.add(ads);
    }

    public void addAds(ArrayList<AdModel> ads) {
        if (mAds == null) {
            mAds = new ArrayList<AdModel>();
        }
        mAds.addAll(ads);
    }
}
