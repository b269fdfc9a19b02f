/*
 * Groups Android resource names as string constants, one nested class per resource type, so views
 * and layouts can be resolved by name at runtime. The nested class names match the type strings
 * that Resources.getIdentifier expects, and each value is the resource name itself, such as
 * "snailpay_title_text" under id. ResUtil in this package takes such a name plus a type string and
 * returns the numeric id, or 0 when nothing matches. A few id entries are String.format patterns
 * that become a usable name only after a value is filled in.
 */
package com.tortetro.mobilesdk.pay.view;

/**
 * Holds only static constants and does no lookups itself, so a value with no matching resource
 * goes unnoticed until a lookup returns 0.
 */
public class CoreRes {

	/**
	 * Layout names. ResUtil.getLayoutId first tries a name with "_for_game" appended, so
	 * snailpay_order_activity resolves to snailpay_order_activity_for_game if that layout exists,
	 * and to snailpay_order_activity itself only otherwise.
	 */
	public static final class layout{
		/**
		 * These fields are compile-time constants, so javac copies their values into every class
		 * that reads them; changing a value means recompiling those callers, not just this class.
		 */
		public static final String snailpay_activity_frame = "snailpay_activity_frame";
		public static final String snailpay_center_activity = "snailpay_center_activity";
 
		/**
		 * The item entries name separate layout resources from the activity layout of the same
		 * group; each is resolved on its own, so a missing one does not affect the others.
		 */
		public static final String snailpay_game_card_item = "snailpay_game_card_item";
		public static final String snailpay_game_card_item_forlist = "snailpay_game_card_item_forlist";
		public static final String snailpay_game_card_activity = "snailpay_game_card_activity";
 
		/**
		 * Each value must equal the resource name character for character; renaming a field is
		 * harmless, but editing a value without renaming the resource makes the lookup return 0.
		 */
		public static final String snailpay_ok_activity = "snailpay_ok_activity";
		public static final String snailpay_faild_activity = "snailpay_faild_activity";
 
		public static final String snailpay_order_activity = "snailpay_order_activity";
 
		/**
		 * Three variants of a card item sit side by side; a caller picks one name, and each needs
		 * its own layout resource or its _for_game counterpart.
		 */
		public static final String snailpay_pay_card_item = "snailpay_pay_card_item";
		public static final String snailpay_pay_card_item_fortext = "snailpay_pay_card_item_fortext";
		public static final String snailpay_pay_card_item_rect = "snailpay_pay_card_item_rect";
		public static final String snailpay_pay_snail_card_activity = "snailpay_pay_snail_card_activity";
 
		public static final String snailpay_pay_choose_bank_item = "snailpay_pay_choose_bank_item";
		public static final String snailpay_pay_choose_bank_activity = "snailpay_pay_choose_bank_activity";
 
		public static final String snailpay_platform_item = "snailpay_platform_item";
		public static final String snailpay_platform_activity = "snailpay_platform_activity";
		public static final String snailpay_pay_mobile_card_activity = "snailpay_pay_mobile_card_activity";
		public static final String snailpay_pay_sms_activity = "snailpay_pay_sms_activity";
		public static final String snailpay_pay_phone_activity = "snailpay_pay_phone_activity";
		public static final String snailpay_pay_phone_info_activity = "snailpay_pay_phone_info_activity";
 
		public static final String snailpay_pay_webview_activity = "snailpay_pay_webview_activity";
		public static final String snailpay_pay_payun_activity = "snailpay_pay_payun_activity";
		public static final String snailpay_pay_one_activity = "snailpay_pay_one_activity";
 
		/**
		 * Dialog layouts are looked up the same way as screen layouts; the activity and item names
		 * only point at separate resources, not a different lookup path.
		 */
		public static final String snailpay_select_dialog_activity = "snailpay_select_dialog_activity";
		public static final String snailpay_select_dialog_item = "snailpay_select_dialog_item";
 
		public static final String snailpay_captcha_dialog_activity = "snailpay_captcha_dialog_activity";
 
		public static final String snailpay_pay_tab_nav_item = "snailpay_pay_tab_nav_item";
 
		/**
		 * Adding a layout takes both a constant here and a layout resource whose name equals the
		 * value; nothing else registers it.
		 */
		public static final String snailpay_center_webview = "snailpay_center_webview";
		
	}
	/**
	 * View id names, resolved with type "id" and, unlike layouts and drawables, with no
	 * "_for_game" fallback, so each must match a declared id exactly.
	 */
	public static final class id{
		// name patterns, filled in with String.format
		public static final String snailpay_tab_tabs_image = "snailpay_tab_tabs_%s_image";
		public static final String snailpay_tab_tabs_name = "snailpay_tab_tabs_%s_name";
		/**
		 * Here the placeholder is at the end: filling in "1" gives "snailpay_phone_pay_info_1",
		 * while snailpay_phone_pay_info_layout below is a separate, fixed name that does not use
		 * this pattern.
		 */
		public static final String snailpay_phone_pay_info = "snailpay_phone_pay_info_%s";
		public static final String snailpay_tab_tabs_layout = "snailpay_tab_tabs_layout_%s";
 
		/**
		 * From here on the entries are fixed names that need no formatting.
		 */
		public static final String snailpay_bottom_tab_layout = "snailpay_bottom_tab_layout";
		public static final String snailpay_tab_pager = "snailpay_tab_pager";
		public static final String snailpay_tab_tabs = "snailpay_tab_tabs";
		public static final String snailpay_title_button_back = "snailpay_title_button_back";
		public static final String snailpay_title_text = "snailpay_title_text";
		public static final String snailpay_title_layout = "snailpay_title_layout";
		/**
		 * layout_show lacks the snailpay_ prefix the other names share, and must still match its
		 * resource exactly as written.
		 */
		public static final String layout_show = "layout_show";
		public static final String snailpay_custom_layout = "snailpay_custom_layout";
		public static final String snailpay_phone_pay_info_layout = "snailpay_phone_pay_info_layout";
		public static final String snailpay_captcha_layout = "snailpay_captcha_layout";
		public static final String snailpay_choose_bank_layout = "snailpay_choose_bank_layout";
		public static final String snailpay_money_layout = "snailpay_money_layout";
		public static final String snailpay_scroll_layout = "snailpay_scroll_layout";
		public static final String snailpay_faild_info_layout = "snailpay_faild_info_layout";
		public static final String sanilpay_layout_main = "sanilpay_layout_main";
		public static final String snailpay_tab_layout_CustemNavTabView = "snailpay_tab_layout_CustemNavTabView";
		public static final String snailpay_tab_layout = "snailpay_tab_layout";
		public static final String snailpay_tab_nav_tabs_image = "snailpay_tab_nav_tabs_image";
		public static final String snailpay_tab_nav_tabs_name = "snailpay_tab_nav_tabs_name";
		public static final String snailpay_next_button = "snailpay_next_button";
		public static final String snailpay_text_name = "snailpay_text_name";
		public static final String snailpay_image_icon = "snailpay_image_icon";
		public static final String snailpay_grid_view = "snailpay_grid_view";
		public static final String snailpay_list_view = "snailpay_list_view";
		public static final String snailpay_image_captcha = "snailpay_image_captcha";
		public static final String snailpay_sure_button = "snailpay_sure_button";
		public static final String snailpay_text_remark = "snailpay_text_remark";
		public static final String snailpay_text_tips = "snailpay_text_tips";
		public static final String snailpay_charge_money_image = "snailpay_charge_money_image";
		public static final String snailpay_text_money = "snailpay_text_money";
		public static final String snailpay_webview = "snailpay_webview";
		public static final String snailpay_text_account = "snailpay_text_account";
		public static final String snailpay_text_currency = "snailpay_text_currency";
		public static final String snailpay_button_back = "snailpay_button_back";
		public static final String snailpay_button_back_icon = "snailpay_button_back_icon";
		public static final String snailpay_ok_button = "snailpay_ok_button";
		/**
		 * These tab entries come in pairs, a name and the same name with _img; each is its own id
		 * and must be present wherever it is looked up.
		 */
		public static final String snailpay_tab_one_phone = "snailpay_tab_one_phone";
		public static final String snailpay_tab_one_phone_img = "snailpay_tab_one_phone_img";
		public static final String snailpay_tab_one_quick = "snailpay_tab_one_quick";
		public static final String snailpay_tab_one_quick_img = "snailpay_tab_one_quick_img";
		public static final String snailpay_pay_button = "snailpay_pay_button";
		public static final String snailpay_text_price = "snailpay_text_price";
		public static final String snailpay_text_title = "snailpay_text_title";
		public static final String snailpay_one_edit_amount = "snailpay_one_edit_amount";
		public static final String snailpay_text_message = "snailpay_text_message";
		public static final String snailpay_order_text_order_id = "snailpay_order_text_order_id";
		public static final String snailpay_order_text_areaname = "snailpay_order_text_areaname";
		public static final String snailpay_button_right_action = "snailpay_button_right_action";
		public static final String snailpay_text_money_lablel = "snailpay_text_money_lablel";
		public static final String snailpay_text_price_lablel = "snailpay_text_price_lablel";
		public static final String snailpay_phone_pay_tutubiprice = "snailpay_phone_pay_tutubiprice";
		public static final String snailpay_phone_pay_tutubitext = "snailpay_phone_pay_tutubitext";
		public static final String snailpay_game_card_layout = "snailpay_game_card_layout";
		public static final String snailpay_game_card_textview = "snailpay_game_card_textview";
		public static final String snailpay_game_card_imageview = "snailpay_game_card_imageview";
		public static final String snailpay_game_card_type_grid_view = "snailpay_game_card_type_grid_view";
		/**
		 * Input ids are looked up one by one; a missing one shows up only as a 0 id from
		 * ResUtil.getViewId, not as a compile error.
		 */
		public static final String snailpay_input_captcha = "snailpay_input_captcha";
		public static final String snailpay_input_password = "snailpay_input_password";
		public static final String snailpay_input_card = "snailpay_input_card";
		public static final String snailpay_charge_money_text = "snailpay_charge_money_text";
		public static final String snailpay_charge_money_text_unit = "snailpay_charge_money_text_unit";
		public static final String snailpay_input_backno = "snailpay_input_backno";
		public static final String snailpay_ok_packs_button = "snailpay_ok_packs_button";
		public static final String snailpay_input_phone = "snailpay_input_phone";
		public static final String snailpay_sms_text_gridlab = "snailpay_sms_text_gridlab";
		public static final String snailpay_game_card_text_gridlab = "snailpay_game_card_text_gridlab";
		public static final String snailpay_game_card_type_gridlab = "snailpay_game_card_type_gridlab";
		public static final String snailpay_spinner_provinces = "snailpay_spinner_provinces";
		public static final String snailpay_spinner_citys = "snailpay_spinner_citys";
		public static final String snailpay_one_text = "snailpay_one_text";
		public static final String snailpay_button_orter_pay = "snailpay_button_orter_pay";
		public static final String snailpay_payun_text_tel = "snailpay_payun_text_tel";
		public static final String snailpay_payun_text_money = "snailpay_payun_text_money";
		public static final String snailpay_payun_text_product_name = "snailpay_payun_text_product_name";
		public static final String snailpay_payun_text_price = "snailpay_payun_text_price";
		public static final String snailpay_payun_text_compay = "snailpay_payun_text_compay";
		public static final String snailpay_text_item_name = "snailpay_text_item_name";
		public static final String snailpay_text_item_image = "snailpay_text_item_image";
		public static final String snailpay_text_product_name = "snailpay_text_product_name";
		public static final String snailpay_text_gridview_lablel = "snailpay_text_gridview_lablel";
 
	}
	/**
	 * Drawable names; ResUtil.getDrawableId, like getLayoutId, tries the name with "_for_game"
	 * appended first, so snailpay_bg_price1 is looked up as snailpay_bg_price1_for_game before
	 * falling back to snailpay_bg_price1.
	 */
	public static final class drawable{
		/**
		 * The _rect entries parallel the plain ones; the two are separate resources and both must
		 * exist.
		 */
		public static final String snailpay_item_card_selectors = "snailpay_item_card_selectors";
		public static final String snailpay_item_card_selectors_rect = "snailpay_item_card_selectors_rect";
		public static final String snailpay_item_card_text_colors = "snailpay_item_card_text_colors";
		public static final String snailpay_item_card_text_colors_rect = "snailpay_item_card_text_colors_rect";
		public static final String snailpay_icon_empty = "snailpay_icon_empty";

		public static final String snailpay_bg_price1 = "snailpay_bg_price1";
		public static final String snailpay_bg_price2 = "snailpay_bg_price2";
		public static final String snailpay_item_cardtype_listview_normal = "snailpay_item_cardtype_listview_normal";
		public static final String snailpay_item_cardtype_listview_pressd = "snailpay_item_cardtype_listview_pressd";
		/**
		 * The _pressd and _normal_selector entries pair up by their shared middle segment, for
		 * example qbczk in both snailpay_icon_sub_qbczk_pressd and
		 * snailpay_icon_sub_qbczk_normal_selector; adding one member of a pair does not add the
		 * other.
		 */
		public static final String snailpay_icon_sub_qbczk_pressd = "snailpay_icon_sub_qbczk_pressd";
		public static final String snailpay_icon_sub_jwykt_pressd = "snailpay_icon_sub_jwykt_pressd";
		public static final String snailpay_icon_sub_wnykt_pressd = "snailpay_icon_sub_wnykt_pressd";
 
		public static final String snailpay_icon_sub_wyykt_pressd = "snailpay_icon_sub_wyykt_pressd";
		public static final String snailpay_icon_sub_sdykt_pressd = "snailpay_icon_sub_sdykt_pressd";
		public static final String snailpay_icon_sub_qbczk_normal_selector = "snailpay_icon_sub_qbczk_normal_selector";

		public static final String snailpay_icon_sub_jwykt_normal_selector = "snailpay_icon_sub_jwykt_normal_selector";
		public static final String snailpay_icon_sub_wnykt_normal_selector = "snailpay_icon_sub_wnykt_normal_selector";
		public static final String snailpay_icon_sub_wyykt_normal_selector = "snailpay_icon_sub_wyykt_normal_selector";
		public static final String snailpay_icon_sub_sdykt_normal_selector = "snailpay_icon_sub_sdykt_normal_selector";
		public static final String snailpay_icon_gridview_new = "snailpay_icon_gridview_new";    
		public static final String snailpay_fillet_btn_green_bg = "snailpay_fillet_btn_green_bg";
		public static final String snailpay_fillet_btn_white_bg = "snailpay_fillet_btn_white_bg";
		public static final String snailpay_background_tab = "snailpay_background_tab";
		
	}
	/**
	 * Style names; ResUtil has no style-specific helper, so resolving these takes getResId with
	 * the type "style".
	 */
	public static final class style{

		public static final String snailpay_dialog_style = "snailpay_dialog_style";
	}
	/**
	 * Animation names, resolved with type "anim" and no "_for_game" fallback, since only
	 * getLayoutId and getDrawableId add that suffix.
	 */
	public static final class anim{
		public static final String snailpay_empty = "snailpay_empty";
		
	}
	/**
	 * String resource names; a lookup yields only an id, and the text itself still has to be read
	 * through the Context with that id.
	 */
	public static final class string {
		public static final String snailpay_recharge = "snailpay_recharge";
		/**
		 * The limit and no-limit tips are two separate strings; which one is shown is decided by
		 * the code that reads them, not here.
		 */
		public static final String snailpay_charge_limit_money_tip = "snailpay_charge_limit_money_tip";
		public static final String snailpay_charge_no_limit_money_tip = "snailpay_charge_no_limit_money_tip";
		public static final String snailpay_charge_money_tip = "snailpay_charge_money_tip";
	}
}
