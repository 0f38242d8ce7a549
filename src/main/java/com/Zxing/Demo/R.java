package com.Zxing.Demo;

public final class R {

	public static final class drawable {
		public static final int back_camera_normal = 2130837546;
		public static final int back_camera_press = 2130837547;
		public static final int bottom_bar_bg = 2130837601;
		public static final int btn_back_camera_bg = 2130837607;
		public static final int contact_type = 2130837705;
		public static final int contact_type_bg = 2130837706;
		public static final int contact_type_press = 2130837707;
		public static final int copy_type = 2130837708;
		public static final int copy_type_bg = 2130837709;
		public static final int copy_type_press = 2130837710;
		public static final int docs_view = 2130837719;
		public static final int icon = 2130837736;
		public static final int link_type = 2130837744;
		public static final int link_type_bg = 2130837745;
		public static final int link_type_press = 2130837746;
		public static final int mail_type = 2130837752;
		public static final int mail_type_bg = 2130837753;
		public static final int mail_type_press = 2130837754;
		public static final int phone_type = 2130837791;
		public static final int phone_type_bg = 2130837792;
		public static final int phone_type_press = 2130837793;
		public static final int qcode_title_bg = 2130837834;
		public static final int qcode_title_divider = 2130837835;
		public static final int qrcode_view = 2130837838;
		public static final int share_qr = 2130837877;
		public static final int share_qr_press = 2130837878;
		public static final int share_qrcode_bg = 2130837879;
		public static final int sms_type = 2130837888;
		public static final int sms_type_bg = 2130837889;
		public static final int sms_type_press = 2130837890;
		public static final int wifi_type = 2130838014;
		public static final int wifi_type_bg = 2130838015;
		public static final int wifi_type_press = 2130838016;
	}

	public static final class layout {
		public static final int main = 2130903071;
		public static final int result = 2130903105;
	}

	public static final class raw {
		public static final int beep = 2131099648;
	}

	public static final class xml {
		public static final int preferences = 2131034112;
	}

	public static final class color {
		public static final int contents_text = 2131165184;
		public static final int encode_view = 2131165185;
		public static final int help_button_view = 2131165186;
		public static final int help_view = 2131165187;
		public static final int possible_result_points = 2131165188;
		public static final int result_image_border = 2131165189;
		public static final int result_minor_text = 2131165190;
		public static final int result_points = 2131165191;
		public static final int result_text = 2131165192;
		public static final int result_view = 2131165193;
		public static final int sbc_header_text = 2131165194;
		public static final int sbc_header_view = 2131165195;
		public static final int sbc_layout_view = 2131165197;
		public static final int sbc_list_item = 2131165196;
		public static final int sbc_page_number_text = 2131165198;
		public static final int sbc_snippet_text = 2131165199;
		public static final int share_text = 2131165200;
		public static final int share_view = 2131165201;
		public static final int status_text = 2131165203;
		public static final int status_view = 2131165202;
		public static final int transparent = 2131165204;
		public static final int view_contents = 2131165208;
		public static final int viewfinder_frame = 2131165205;
		public static final int viewfinder_laser = 2131165206;
		public static final int viewfinder_mask = 2131165207;
	}

	public static final class string {
		public static final int app_name = 2131296257;
		public static final int button_add_calendar = 2131296287;
		public static final int button_add_contact = 2131296266;
		public static final int button_custom_product_search = 2131296279;
		public static final int button_dial = 2131296268;
		public static final int button_email = 2131296269;
		public static final int button_get_directions = 2131296281;
		public static final int button_mms = 2131296285;
		public static final int button_ok = 2131296264;
		public static final int button_open_browser = 2131296272;
		public static final int button_open_browser_uri = 2131296273;
		public static final int button_share_by_email = 2131296274;
		public static final int button_share_by_sms = 2131296275;
		public static final int button_show_map = 2131296267;
		public static final int button_sms = 2131296284;
		public static final int button_text_copy = 2131296278;
		public static final int button_web_search = 2131296277;
		public static final int contact_type = 2131296307;
		public static final int copy_success = 2131296263;
		public static final int hello = 2131296256;
		public static final int msg_default_mms_subject = 2131296261;
		public static final int msg_default_status = 2131296306;
		public static final int msg_intent_failed = 2131296262;
		public static final int msg_not_our_results = 2131296265;
		public static final int msg_share_subject_line = 2131296260;
		public static final int msg_share_title = 2131296259;
		public static final int other_type = 2131296310;
		public static final int preferences_actions_title = 2131296289;
		public static final int preferences_bulk_mode_summary = 2131296290;
		public static final int preferences_bulk_mode_title = 2131296291;
		public static final int preferences_copy_to_clipboard_title = 2131296292;
		public static final int preferences_custom_product_search_summary = 2131296293;
		public static final int preferences_custom_product_search_title = 2131296294;
		public static final int preferences_decode_1D_title = 2131296295;
		public static final int preferences_decode_Data_Matrix_title = 2131296296;
		public static final int preferences_decode_QR_title = 2131296297;
		public static final int preferences_front_light_summary = 2131296298;
		public static final int preferences_front_light_title = 2131296299;
		public static final int preferences_general_title = 2131296300;
		public static final int preferences_name = 2131296301;
		public static final int preferences_play_beep_title = 2131296302;
		public static final int preferences_result_title = 2131296303;
		public static final int preferences_scanning_title = 2131296304;
		public static final int preferences_vibrate_title = 2131296305;
		public static final int result_address_book = 2131296270;
		public static final int result_calendar = 2131296288;
		public static final int result_email_address = 2131296271;
		public static final int result_geo = 2131296282;
		public static final int result_sms = 2131296286;
		public static final int result_tel = 2131296283;
		public static final int result_text = 2131296280;
		public static final int result_uri = 2131296276;
		public static final int share_no_componet = 2131296258;
		public static final int text_type = 2131296309;
		public static final int uri_type = 2131296308;
	}

	public static final class id {
		public static final int auto_focus = 2131230720;
		public static final int barcode_image_view = 2131231255;
		public static final int btn_deal = 2131231254;
		public static final int btn_qcode_vw = 2131231252;
		public static final int contents_text_view = 2131231257;
		public static final int decode = 2131230721;
		public static final int decode_failed = 2131230722;
		public static final int decode_succeeded = 2131230723;
		public static final int encode_failed = 2131230724;
		public static final int encode_succeeded = 2131230725;
		public static final int launch_product_query = 2131230726;
		public static final int preview_view = 2131230993;
		public static final int qcode_title = 2131230733;
		public static final int qcode_title_icon_layout = 2131230734;
		public static final int quit = 2131230727;
		public static final int restart_preview = 2131230728;
		public static final int result_button_view = 2131231253;
		public static final int result_view = 2131230732;
		public static final int result_view_layout = 2131230738;
		public static final int return_camera = 2131231249;
		public static final int return_layout = 2131231251;
		public static final int return_scan_result = 2131230729;
		public static final int scroll_contents = 2131231256;
		public static final int search_book_contents_failed = 2131230730;
		public static final int search_book_contents_succeeded = 2131230731;
		public static final int share = 2131230956;
		public static final int status_view = 2131230995;
		public static final int title_qcode_type_name = 2131231250;
		public static final int viewfinder_view = 2131230994;
	}
}
