package com.dorvinix.printtest;

public final class R {
	private R() {}
	public static final class color {
		private color() {}
		public static final int bg_activity_main = 2131099723;
		public static final int bg_point_normal = 2131099725;
		public static final int bg_point_pressed = 2131099726;
		public static final int black = 2131099728;
		public static final int menu_btn_yellow = 2131100319;
		public static final int textcolor_gray = 2131100428;  
		public static final int whilte = 2131100436;
		public static final int white = 2131100437;
		public static final int zi = 2131100449;
	}
	public static final class drawable {
		private drawable() {}
		public static final int bg_point = 2131230946;
		public static final int bg_point_normal = 2131230947;
		public static final int bg_point_pressed = 2131230948;
		public static final int btn_bg_whilte = 2131231028;
		public static final int btn_bg_yellow = 2131231029;
		public static final int view_border_blue = 2131231644;
		public static final int view_border_whilte = 2131231645;
		public static final int view_border_yellow = 2131231646;
		public static final int view_border_yellow_notfill = 2131231647;
	}
	public static final class string {
		private string() {}
		public static final int access_location_info = 2131821107;
		public static final int app_name = 2131821162;
		public static final int bt_Search = 2131821240;
		public static final int bt_connected_device = 2131821245;
		public static final int bt_no_connected_device = 2131821246;
		public static final int bt_no_prepare = 2131821247;
		public static final int bt_not_available = 2131821248;
		public static final int bt_prepare_device = 2131821250;
		public static final int bt_prepared_but_no_connected = 2131821251;
		public static final int cancel;
		public static final int close_failed = 2131821337;
		public static final int close_successed = 2131821338;
		public static final int config_null = 2131821345;
		public static final int connect_dialog_message = 2131821346;
		public static final int connect_exist = 2131821347;
		public static final int connect_faile = 2131821348;
		public static final int connect_success = 2131821349;
		public static final int continue_confirm;
		public static final int continue_send_data;
		public static final int data_empty = 2131821429;
		public static final int default_typeface;
		public static final int double_height;
		public static final int double_height_and_double_width;
		public static final int double_width;
		public static final int er_clean_cache;
		public static final int er_connect;
		public static final int er_cover;
		public static final int er_get_status;
		public static final int er_knife;
		public static final int er_money_box;
		public static final int er_no_response;
		public static final int er_no_select;
		public static final int er_over_heat;
		public static final int er_paper;
		public static final int er_printer_type;
		public static final int er_printing;
		public static final int er_send_data;
		public static final int er_unfinished_task;
		public static final int er_unknown;
		public static final int file_open_failure;
		public static final int file_read_failure;
		public static final int find_printer = 2131821596;
		public static final int force_print;
		public static final int get_usb_status = 2131821628;
		public static final int html_print = 2131821714;
		public static final int html_title = 2131821715;
		public static final int json_print = 2131821890;
		public static final int json_title = 2131821891;
		public static final int lanYa = 2131821915;
		public static final int lianJieZhong = 2131821942;
		public static final int location_permission_introduction = 2131821952;
		public static final int no_choose = 2131822164;
		public static final int no_connect = 2131822165;
		public static final int no_found_bt = 2131822166;
		public static final int no_open = 2131822167;
		public static final int open = 2131822176;
		public static final int open_bt_faile = 2131822177;
		public static final int open_bt_success = 2131822178;
		public static final int paper_back = 2131822184;
		public static final int paper_feed = 2131822185;
		public static final int prepare_bt = 2131822244;
		public static final int press_exit = 2131822245;
		public static final int print_excel = 2131822265;
		public static final int print_mode = 2131822266;
		public static final int print_pic = 2131822268;
		public static final int print_setting = 2131822278;
		public static final int print_text = 2131822281;
		public static final int printer_setting = 2131822288;
		public static final int printer_title = 2131822289;
		public static final int printer_type_failed = 2131822290;
		public static final int printing = 2131822291;
		public static final int queDing = 2131822392;
		public static final int qvXiao = 2131822408;
		public static final int reprint;
		public static final int select_connect_type = 2131822481;
		public static final int send_instruct_file = 2131822493;
		public static final int send_success = 2131822494;
		public static final int status = 2131822675;
		public static final int status_error = 2131822678;
		public static final int table_content;
		public static final int table_title;
		public static final int task_cancel_failed = 2131822828;
		public static final int task_cancel_success = 2131822829;
		public static final int template_1 = 2131822830;
		public static final int template_2 = 2131822831;
		public static final int template_3 = 2131822832;
		public static final int test_connect_success = 2131822833;
		public static final int tuiChu = 2131822879;
		public static final int wifi_IP = 2131822986;
		public static final int wifi_connect = 2131822987;
		public static final int wifi_list = 2131822988;
		public static final int wifi_port = 2131822989;
		public static final int wifi_search = 2131822990;
		public static final int wifi_setting = 2131822991;
		static {
			cancel = 2131821282;
			continue_confirm = 2131821350;
			continue_send_data = 2131821351;
			default_typeface = 2131821433;
			double_height = 2131821511;
			double_height_and_double_width = 2131821512;
			double_width = 2131821513;
			er_clean_cache = 2131821540;
			er_connect = 2131821542;
			er_cover = 2131821543;
			er_get_status = 2131821544;
			er_knife = 2131821545;
			er_money_box = 2131821546;
			er_no_response = 2131821547;
			er_no_select = 2131821548;
			er_over_heat = 2131821549;
			er_paper = 2131821550;
			er_printer_type = 2131821551;
			er_printing = 2131821552;
			er_send_data = 2131821553;
			er_unfinished_task = 2131821554;
			er_unknown = 2131821555;
			file_open_failure = 2131821594;
			file_read_failure = 2131821595;
			force_print = 2131821597;
			reprint = 2131822428;
			table_content = 2131822810;
			table_title = 2131822811;
		}
	}
}
