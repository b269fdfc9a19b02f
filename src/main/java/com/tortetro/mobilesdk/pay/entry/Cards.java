/*
 * Holds the card list decoded from a response's "cards" array, built on BaseEntry's status
 * parsing. parseEntry first lets BaseEntry read the code, then turns each array element into a
 * Card. Money-1 cards without the hasOneCard flag go into oneCard, and the rest go into the list.
 * getCards(type) then narrows that list to the prices configured in GameCardConst for the given
 * type, and falls back to the full list when nothing matches.
 */
package com.tortetro.mobilesdk.pay.entry;

import com.tortetro.mobilesdk.pay.constant.GameCardConst;
import com.tortetro.mobilesdk.pay.constant.PayConst;
import com.tortetro.sdkcore.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cards
 * 点卡列表实体类
 */

public class Cards extends BaseEntry {
    private String TAG = "SNAILSDK_Cards";

    public List<Card> getCards() {
        return cards;
    }

    /**
     * Types other than 7, 8, 10 and 19 leave cardDmArray null, so nothing is collected and the
     * fallback below returns every card. Prices are matched with BigDecimal compareTo, so a price
     * of 30.0 matches a table entry of 30 even though equals would not.
     */
    public List<Card> getCards(int type) {
        List<Card> dmCards = null;
        List<Card> cards = getCards();

        int[] cardDmArray = null;
        switch (type) {
            case GameCardConst.CARD_TYPE_ID_SD:
                cardDmArray = GameCardConst.CARD_TYPE_DM_SD;
                break;
            case GameCardConst.CARD_TYPE_ID_WY:
                cardDmArray = GameCardConst.CARD_TYPE_DM_WY;
                break;
            case GameCardConst.CARD_TYPE_ID_JW:
                cardDmArray = GameCardConst.CARD_TYPE_DM_JW;
                break;
            case GameCardConst.CARD_TYPE_ID_QB:
                cardDmArray = GameCardConst.CARD_TYPE_DM_QB;
                break;
        }

        dmCards = new ArrayList<Card>();
        for (Card card : cards) {
            if (cardDmArray != null) {
                for (int j = 0; j < cardDmArray.length; j++) {
                    if (card.getPrice() != null && card.getPrice().compareTo(new BigDecimal(cardDmArray[j])) == 0) {
                        dmCards.add(card);
                        break;
                    }
                }
            }
        }
        // An empty filter result, whether from an unknown type or from no matching price, returns
        // the full list instead of an empty one.
        return dmCards.size() == 0 ? getCards() : dmCards;
    }

    private List<Card> cards = new ArrayList<Card>();
    private Card oneCard;


    @Override
    public void parseEntry(byte[] values, Header[] headers) throws JSONException {
        try {
            super.parseEntry(values, headers);
            // Cleared before the status check, so a failed or empty response leaves no cards from
            // an earlier parse.
            cards.clear();
            oneCard = null;
            if (isOk()) {
                String cardJson = "";
                // getJSONArray throws when "cards" is missing or is not an array, and that error
                // is rethrown as JSONException below.
                JSONArray array = jsonObject.getJSONArray("cards");
                if (array.length() == 0) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    cardJson = array.getString(i);
                    Card card = new Card(cardJson);
                    // A card with money 1 on a platment id outside the hasOneCard set is kept
                    // apart from cards. If several qualify, the last one wins.
                    if (card.getMoney() == 1 && !card.hasOneCard()) {
                        oneCard = card;
                    } else {
                        cards.add(card);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            throw new JSONException(e.getMessage());
        }
    }

    public Card getOneCard() {
        return oneCard;
    }

    /**
     * One purchasable card. The String constructor fills fields from upper-case JSON keys and
     * leaves absent keys at their defaults of 0 or null.
     */
    public static class Card {
        private boolean hasOneCard;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public int getPlatmentId() {
            return platmentId;
        }

        public void setPlatmentId(int platmentId) {
            this.platmentId = platmentId;
        }

        public boolean hasOneCard() {
            return this.hasOneCard;
        }

        private int id;
        private String cardName;
        private BigDecimal price;
        private int money;
        private int point;
        private String currencyName;
        private String currency;
        private int platmentId;

        public Card(int id, String cardName, BigDecimal price, int money, int point,
                    String currencyName, String currency, int platmentId,
                    boolean hasOneCard) {
            super();
            this.id = id;
            this.cardName = cardName;
            this.price = price;
            this.money = money;
            this.point = point;
            this.currencyName = currencyName;
            this.currency = currency;
            this.platmentId = platmentId;
            this.hasOneCard = hasOneCard;
        }

        /**
         * A malformed element throws IllegalArgumentException, which parseEntry reports as a
         * JSONException.
         */
        public Card(String values) {
            super();
            try {
                JSONObject json = new JSONObject(values);
                if (json.has("ID")) {
                    this.setId(json.getInt("ID"));
                }
                if (json.has("CARD_NAME")) {
                    this.setCardName(json.getString("CARD_NAME"));
                }
                if (json.has("PRICE")) {
                    // PRICE is read as a double and converted with BigDecimal.valueOf, so 30
                    // becomes 30.0 with scale 1.
                    this.setPrice(BigDecimal.valueOf(json.getDouble("PRICE")));
                }
                if (json.has("MONEY")) {
                    this.setMoney(json.getInt("MONEY"));
                }
                if (json.has("POINT")) {
                    this.setPoint(json.getInt("POINT"));
                }
                if (json.has("CURRENCY_NAME")) {
                    this.setCurrencyName(json.getString("CURRENCY_NAME"));
                }
                if (json.has("CURRENCY")) {
                    this.setCurrency(json.getString("CURRENCY"));
                }
                if (json.has("PLATMENT_ID")) {
                    this.setPlatmentId(json.getInt("PLATMENT_ID"));
                }
                // Runs after all keys are read, so a missing PLATMENT_ID gives 0 and hasOneCard
                // false.
                switch (getPlatmentId()) {
                    case PayConst.Platform.TYPE_UMPAY_CP:
                    case PayConst.Platform.TYPE_MOBILE_SMS:
                    case PayConst.Platform.TYPE_UNIPAY_PAY:
                    case PayConst.Platform.TYPE_GAME_CARD:
                    case PayConst.Platform.TYPE_YIDONG_SMS_PAY:
                    case PayConst.Platform.TYPE_JUNW_PAY:
                    case PayConst.Platform.TYPE_SJL_SMS_PAY:
                        this.hasOneCard = true;
                        break;
                    default:
                        this.hasOneCard = false;
                        break;
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }
}
