/*
 * Payment constants: page identifiers kept both as plain ints and as an enum, numeric IDs for each
 * payment platform, the enabled and disabled platform groups, and per-platform amount limits.
 * SnailFragmentChoosePaymentV2.getPlatformLimit reads TYPE_AMOUNT_LIMITS, so entries here decide
 * the limit text it produces.
 */
package com.tortetro.mobilesdk.pay.constant;

import java.util.HashMap;
import java.util.Map;

public class PayConst {

	public static final String ORIENTATION = "orientation";
	
	/**
	 * Holds the same four values, 0 to 3, as the PagerType constants, for code that needs plain
	 * ints.
	 */
	public static final class ChargePager {
		public static final int MOBILE_WEB_PAGE = 0;
		public static final int MOBILE_DATA_WEB_PAGE = 1;
		public static final int STORE_CHARGE_PAGE = 2;
		public static final int GAME_WEB_PAGE = 3;
	}

	public enum PagerType
    {
        MOBILE_WEB_PAGE(0),
        MOBILE_DATA_WEB_PAGE(1),
        STORE_CHARGE_PAGE(2),
        GAME_WEB_PAGE(3);

        private int value = 0;

        private PagerType(int value) {
            this.value = value;
        }

        /**
         * Returns the int given to the constructor, e.g. GAME_WEB_PAGE gives 3.
         */
        public int value() {
            return this.value;
        }
    }
	
	public static class Platform {
        /* 充值卡 */
		public static final int TYPE_SNAIL_CARD                = 100;
        /* 短信充值 */
		public static final int TYPE_MOBILE_SMS                = 203;
        /* 网银支付 - 支付宝网页 */
        public static final int TYPE_ALIPAY_WEB                = 171;
        /* 网页财付通 */
        public static final int TYPE_TENPAY                    = 188;
        /* 银联支付 */
        public static final int TYPE_UNIPAY_PAY                = 212;
        /* QQ钱包 */
		public static final int TYPE_QQ_PAY                    = 224;
        /* QQ-H5*/
        public static final int TYPE_UMPAY                     = 197;
        /* 充值卡（星际策略）*/
		public static final int TYPE_GAME_CARD                 = 223;
        /* 移动短信支付 */
		public static final int TYPE_YIDONG_SMS_PAY            = 225;
        /* 微信支付 */
		public static final int TYPE_WECHAT                    = 196;
        /* 手机充值卡 */
		public static final int TYPE_MOBILE_CARD               = 181;

				/* APP支付宝 */
		public static final int TYPE_ALIPAY_APP                = 200;
		/* 支付宝支付(银联) */
		public static final int TYPE_JUNW_PAY                  = 227;
		/* 银联在线支付（快钱） */
		public static final int TYPE_QUICK_MONEY_PAY           = 229;
		/* 支付宝（朗新） */
		public static final int TYPE_UMPAY_CP                  = 202;
			 /* 银联wap支付门户 */
		public static final int TYPE_UPOMP                     = 446;
		/* 银联wap支付 */
		public static final int TYPE_UPOMP_PHONE_PAY           = 304;
		/* 神领动网移动计费 */
		public static final int TYPE_SJL_SMS_PAY               = 305;
		/* 金和话费支付 */
		public static final int TYPE_MOBILE_CARD_JHPAY         = 309;
		/* 宁南客金科技时代支付 */
		public static final int TYPE_MOBILE_CARD_NNKJPAY       = 507;

        /* 废弃的渠道 */
		public static final Integer[] DISABLED_TYPE = new Integer[] { TYPE_ALIPAY_WEB, TYPE_TENPAY,  TYPE_UMPAY, TYPE_UMPAY_CP};

		/* 可用的支付方式 */
		public static final Integer[] PAY_ENABLED_TYPE = new Integer[] { TYPE_ALIPAY_APP, TYPE_UPOMP, TYPE_WECHAT };

		/**
		 * 各支付方式的调用限额约束
		 */
		public static final Map<Integer, Integer> TYPE_AMOUNT_LIMITS  = new HashMap<Integer, Integer>() {

			// The double-brace initializer creates an anonymous HashMap subclass, and HashMap is
			// Serializable, so it declares its own serialVersionUID.
			private static final long serialVersionUID = 1L;
			{
				// -1 marks no limit: getPlatformLimit returns null for it. Platforms not listed
				// here fall back to 500 there.
				put(TYPE_ALIPAY_APP,  -1);
				put(TYPE_UPOMP,		  5000);
				put(TYPE_WECHAT,	  3000);
				put(TYPE_QQ_PAY,	  1000);
				// At 10000 or more, getPlatformLimit displays the limit in units of 万, so this
				// entry shows as "1万".
				put(TYPE_QUICK_MONEY_PAY,  10000);
			}
		};
	}

}
