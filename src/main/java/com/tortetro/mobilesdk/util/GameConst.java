/*
 * Holds the constants the SDK shares: request parameter key names, one endpoint URL per request
 * (grouped with its keys in nested interfaces), user-facing Chinese messages, and Android resource
 * names. Fields in nested interfaces are implicitly public static final, so every group behaves
 * the same as the final classes. Several groups repeat the same key string, such as "iAppId",
 * "iPlatformId" or "cChannel", under separate fields, so editing one copy leaves the others
 * unchanged. Strings containing %s are format patterns and need exactly that many arguments.
 */
package com.tortetro.mobilesdk.util;

public class GameConst {
	/**
	 * Only the string values matter to code that reads these keys, so renaming a field is harmless
	 * but editing a value changes the key itself.
	 */
	public static final String USERID = "nUserId";
	public static final String APPID = "nAppId";
	public static final String IDENTITY = "cIdentity";

	/**
	 * Plain messages shown to the user; only GET_SECONDS_LATER is a format pattern.
	 */
	public static final class Value {
		public static final String ACCOUNT_NOT_NULL = "账号不能为空！";
		public static final String PASSWORD_NOT_NULL = "用户名密码不能为空";
		public static final String AUTHCODE_NOT_NULL = "验证码不能为空！";
		public static final String IS_CHANGING_PASSWORD = "正在修改密码...";
		public static final String TWO_PASSWORDS_DIFFER = "两次密码不一致";
		public static final String RESETPWD_SUCCESS = "密码重置成功";
		/**
		 * Takes one argument, for example String.format(GET_SECONDS_LATER, 60) puts "60" in front
		 * of the fixed suffix.
		 */
		public static final String GET_SECONDS_LATER = "%s秒后再获取";
	}
	
	public interface Key{
		String RECOMMEND_ITEM_NAME = "item_name";
		String RECOMMEND_ITEM_PHONENUM = "item_phonenum";
	}

	/**
	 * Plain int constants; their values are used as given and carry no derivation here.
	 */
	public static final class Access{
		public static final int PAY_ACCESS_ID = 222;
		public static final int PAY_ACCESS_TYPE = 9;
	}
	
	/**
	 * The deduct request's URL and parameter keys. DEVICEID here is "cDevice", while
	 * UserRoleConstants.DEVICEID is "deviceId", so the same field name maps to a different key
	 * depending on the interface qualifier.
	 */
	public interface GameBuyConstants{
		String URL = "https://api.gamestore.example/store/platform/sdk/user/deduct/v3";
		
		String GOODS_ID = "iGoodId";
		String GOODS_NAME = "sGoodName";
		String GOODS_NUM = "iGoodNum";
		String ORDER_MONEY = "iOrderMoney";
		String ORDER_NUM = "cOrderNum";
		
		String MERCHANT_ID = "iMerchantId";
		String ORIGINAL_MONEY = "iOriginalMoney";
		String ORDER_DESC = "sOrderDesc";
		
		/**
		 * IVOUCHERID and CSMSCODE pair with the voucher texts in ConstStringCN, one of which says
		 * that an SMS code is needed.
		 */
		String IVOUCHERID = "iVoucherId";
		String CSMSCODE = "cSmsCode";
		String CVOUCHERNAMES = "cVoucherNames";//可用代金券名称
		
		/**
		 * DEVICEID, CCHANNEL, MAC, IMEI and TEST hold per-device values, unlike the order fields
		 * above.
		 */
		String DEVICEID = "cDevice";
		String CCHANNEL = "cChannel";
		String MAC = "cMac";
		String IMEI = "cImei";
		String TEST = "cTest";
		
		String OS = "cOs";
		String CLIENTVER = "cClientVersion";
		String CAPPCHANNEL = "cAppChannel";
		String APP_NAME = "sAppName";
		String CIP = "cIp";
		
		String DEDUCTTYPE = "deductType";
	}

	/**
	 * NPHONENUM is the only key defined for this request.
	 */
	public interface GetSmsConstants{
		String URL = "https://api.gamestore.example/store/platform/center/phone/sms";
		String NPHONENUM = "nPhoneNum";
	}
	
	
	/**
	 * Defines a URL with no parameter keys of its own.
	 */
	public interface GetTicketListConstants{
		String URL = "https://api.gamestore.example/store/platform/sdk/user/voucher/list/v3";
	}
	
	/**
	 * The list and count requests both define IAPPID with the same value, but as separate fields.
	 */
	public interface GetNoticeListConstants{
		String URL = "https://api.gamestore.example/store/platform/announcement/user/list/v1";
		String IAPPID = "iAppId";
	}
	public interface GetNoticeDetailConstants{
		String URL = "https://api.gamestore.example/store/platform/announcement/user/detail";
		String ANNOUNCEMENTID = "nAnnouncementId";
	}
	public interface GetNoticeNumConstants{
		String URL = "https://api.gamestore.example/store/platform/announcement/user/num/v1";
		String IAPPID = "iAppId";
	}
	/**
	 * CCHANNEL and CIMEI repeat values found in GameBuyConstants, where the IMEI field is named
	 * IMEI rather than CIMEI.
	 */
	public interface DownLoadInfoConstants{
		String URL = "https://api.gamestore.example/store/platform/app/user/download";

		String CSTATUS = "cStatus";
		String CCHANNEL = "cChannel";
		String CIMEI = "cImei";

		String IAPPID = "iAppId";
		String SOURCE = "source";
		String IPLATFORMID = "iPlatformId";
		String INETCATE = "iNetCate";
	}

	/**
	 * The URL ends in "game=", so a caller must append the game value directly, and the value
	 * becomes the last query parameter.
	 */
	public interface TradeConstants{
		String URL = "https://api.gamestore.example/cms/web/trade/search.html?game=";
	}

	public interface QueryConfig {
		String URL = "https://api.gamestore.example/store/platform/sdk/config";
		
		String IPLATFORMID = "iPlatformId";
		String IAPPID = "iAppId";
	}
	
	public interface CreateRedConstants {
		/**
		 * ORDER_ID and ACTIVITY_ID are the keys for this request, and their values use the n and i
		 * prefixes.
		 */
		String URL = "https://api.gamestore.example/store/platform/activity/user/redpacket/code";
		
		String ORDER_ID = "nOrderId";
		String ACTIVITY_ID = "iActivityId";
	}
	
	/**
	 * The plural key names, cPackages and iVersioncodes, sit beside singular ones, cAppType and
	 * iPlatformId.
	 */
	public interface UpdateConstants {
		String URL = "https://api.gamestore.example/store/platform/app/patch/list";
		
		String CPACKAGES = "cPackages";
		String IVERSIONCODES = "iVersioncodes";
		String CAPPTYPE = "cAppType";
		String IPLATFORMID = "iPlatformId";
	}
	
	public interface QueryAppInfo {
		/**
		 * Three %s path segments, filled in argument order; String.format with fewer than three
		 * arguments throws MissingFormatArgumentException.
		 */
		String URL = "https://api.gamestore.example/appSpace/0/%s/%s/%s/detail.json";
	}
	
	public interface UserRoleConstants {
		String URL = "https://api.gamestore.example/store/platform/sdk/user/role";

		/**
		 * These keys use lower camel case without a type prefix, unlike every other group.
		 */
		String DEVICEID = "deviceId";
		String VENDOR ="vendor";
		String CHANNELID = "channelId";
		String PRODVERSION = "prodVersion";
	}
	
	public interface ConstStringCN{
		/**
		 * Two %s, filled in order; a missing argument throws at format time.
		 */
		String SMSTIPS = "为了保护您的账号安全,在使用%s时,请点击获取验证码按钮向您的手机(%s)发送验证码!";
		String USER_CENTER_DIALOG_MSG = "您是否要注销当前账号并返回登录？";
		String USER_CENTER_LOGOUT = "注销";
		String SNAIL_GAME_CARD_DIALOG_MSG = "正在请求...";
		String NOPAYPHONENUM = "当前账号没有绑定手机，无法使用需要短信验证的点券！";
		/**
		 * TICKETDESSMS and TICKETDES take the same two arguments in the same order, so callers can
		 * switch between them without changing the argument list.
		 */
		String TICKETDESSMS = "使用%s(余额:%s元,需短信验证)";
		String TICKETDES = "使用%s(余额:%s元)";
		String GET_CONTACT_FAILED = "无法获取通讯录信息";
		String PICDOWNLOAD_ERROR = "没有红包资源";
		String PICANALYSIS_ERROR = "无法解析资源";
		String NO_RECOMMEND_TEXT = "暂无可推荐内容";
		String NO_SEC = "还未选择联系人";
		String ENTERCHARGE = "确认充值";
		String ENTERPAY = "确认支付";
		String SEND_SUC = "短信已发送成功";
		String SEND_FAI = "短信发送失败";
		String MSG_VERIFROLE = "正在验证账号...";
		String MSG_VERIFYACTIVE = "正在验证信息...";
		String MSG_LOGIN = "正在登录...";
		String MSG_REGISTER = "正在注册...";
		
		String SMS_FAILED = "获取验证码失败！";
		String STORELOGIN_LOGINDATA_ERROR = "数据有误，请使用其他登录方式！";
		/**
		 * The two STORELOGIN_BTN patterns each take one argument.
		 */
		String STORELOGIN_BTN_OBOXLOGIN = "使用Obox帐号%s登录";
		String STORELOGIN_BTN_LOGIN = "免商店账号:%s";
		
		
		
		String NOTICE_INFORMATION = "资讯";
		String NOTICE_NOTICE = "公告";
		String NOTICE_ACTIVITY = "活动";
		String NOTICE_OTHER = "其他";
		String NOTICE_GET = "领取";
		/**
		 * NOTICE_CDKEY and NOTICE_EFFECTTIME each take one %s.
		 */
		String NOTICE_CDKEY = "复制密钥：%s";
		String NOTICE_COPY_SUCCESS = "复制成功";
		String NOTICE_CDKEY_USE = "使用方式：领取后返回游戏输入兑换码即可";
		String NOTICE_QUAN_GET = "使用方式：领取后返回游戏支付时选择即可";
		String NOTICE_HAD_GOT = "已领取";
		String NOTICE_COPY = "复制";
		String NOTICE_EFFECTTIME = "有效时间：%s";
		String NOTICE_DEF_SINGATURE = "运营小组";
	}
	
	/**
	 * The TYPE_ values are Android resource type names. The remaining strings are resource names,
	 * which are resolved by string and so are not checked at compile time.
	 */
	public interface Res{
		String TYPE_LAYOUT = "layout";
		String TYPE_ID = "id";
		String TYPE_STYLE = "style";
		String TYPE_STRING = "string";
		String TYPE_COLOR = "color";
		String TYPE_DRAWABLE = "drawable";
		//loginlist_item
		String SNAIL_LOGINLIST_ITEM = "snail_loginlist_item";
		
		//changteamdialog
		String SNAIL_CHOOSEROLE_ACTIVITY = "snail_chooserole_activity";
		String SNAIL_CHOOSE_VIEWPAGER_ITEM = "snail_choose_viewpager_item";		
		String SNAIL_CHOOSEROLE_LIST = "snail_chooserole_list";
		String SNAIL_VIEWPAGER = "snail_viewpager";
		String SNAIL_VIEWPAGER_INDICATOR = "snail_viewpager_indicator";
		String VIEW_PAGER_ITEM1 = "view_pager_item1";
		String VIEW_PAGER_ITEM2 = "view_pager_item2";
		String ROLE_PHOTO1 = "role_photo1";
		String ROLE_NICKNAME1 = "role_nickname1";
		String ROLE_MESSAGE1 = "role_message1";
		String ROLE_PHOTO2 = "role_photo2";
		String ROLE_NICKNAME2 = "role_nickname2";
		String ROLE_MESSAGE2 = "role_message2";
		String ROLE_PHOTO_COVER1 = "role_photo_cover1";
		String ROLE_PHOTO_COVER2 = "role_photo_cover2";
		
		//changeteam
		String CHANGEPWD_CONTENT = "changepwd_content";
		/**
		 * Values such as "part_2" or "b1_message_layout" do not follow the field names, so any
		 * search should use the value.
		 */
		String CHANGEPWD_TAB = "part_2";
		String CHANGEPWD_ACCOUNT_FRAME = "snail_changepwd_account_frame";
		String CHANGEPWD_PHONE_FRAME = "snail_changepwd_phone_frame";
		String CHANGEPWD_LAYOUT = "snail_changepwd_layout";
		String PWD_LAYOUT_ACCOUNT ="b1_message_layout";
		String PWD_LAYOUT_PHONE = "b2_message_layout";
		String PWD_IMG_ACCOUNT = "changepwd_img_1";
		String PWD_IMG_PHONE = "changepwd_img_2";
		String PWD_TV_ACCOUNT = "changepwd_text_1";
		String PWD_TV_PHONE = "changepwd_text_2";
		
		
		//charge
		String SNAIL_CHARGE_GRID_VIEW = "snail_charge_grid_view";
		String SNAIL_CHARGE_CONTENT = "snail_charge_content";
		String SNAIL_CHARGE_PLATFORM_ITEM = "snail_charge_platform_item";
		String SNAIL_CHARGE_PLATFORM_FRAGMENT = "snail_charge_platform_fragment";
		String SNAIL_CHARGE_TEXT_NAME = "snail_charge_text_name";
		String SNAIL_CHARGE_IMAGE_ICON = "snail_charge_image_icon";
		String SNAIL_CHARGE_ICON_GRIDVIEW_NEW = "snail_charge_icon_gridview_new";
		String SNAIL_CHARGE_ICON_EMPTY = "snail_charge_icon_empty";
		
		//reset password
		String SNAIL_RESETPWD_ACCOUNT = "snail_resetpwd_account";
		String SNAIL_RESETPWD_CHECKCODE = "snail_resetpwd_checkcode";
		String SNAIL_RESETPWD_GETCODE_TIMER = "snail_resetpwd_getcode_timer";
		String SNAIL_RESETPWD_GETCODE = "snail_resetpwd_getcode";
		String SNAIL_RESETPWD_PWD = "snail_resetpwd_pwd";
		String SNAIL_RESETPWD_PWDAGAIN = "snail_resetpwd_pwdagain";
		String SNAIL_RESETPWD_OK = "snail_resetpwd_ok";
		String SNAIL_INPUT_REPASSWORD_SAME = "snail_input_repassword_same";
		String SNAIL_INPUT_REPASSWORD_DIFFERENT = "snail_input_repassword_different";
		
		//default account
		String SNAIL_DEFAULT_ACCOUNT = "snail_default_account";
		
		//user center modify pwd
		String SNAIL_USER_CENTER_PWD_INPUT_NEW = "snail_user_center_pwd_input_new";
		String SNAIL_USER_CENTER_PWD_INPUT_NEW_AGAIN = "snail_user_center_pwd_input_new_again";
		String SNAIL_USER_CENTER_PWD_INPUT_OLD = "snail_user_center_pwd_input_old";
		
		//snail submit
		String SNAIL_SUBMIT = "snail_submit";
		
		//snail_pass_format
		String SNAIL_PASS_FORMAT = "snail_pass_format";
		
		//返回箭头
		String BACK_BTN = "back_btn";
		
		//头		
		String TITLE_lAYOUT = "part_1";	
		/**
		 * Each constant below is a single resource name, grouped by the screen or element given in
		 * the comment above it.
		 */
		String LAYOUT_SHOW = "layout_show";
		
		//活动框
		String LAYOUT_ACTIVITY_FRAME  = "snail_activity_frame";
		
		//账号
		String ACCOUNT_TEXTVIEW = "account_textview";
		
		//公告显示
		String FREESTORE_RECOMMEND_TEXT = "freestore_recommend_text";
	}
}
