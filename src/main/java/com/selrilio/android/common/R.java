package com.selrilio.android.common;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int activity_finish_trans_in = 2130771980;
        public static final int activity_finish_trans_out = 2130771981;
        public static final int activity_start_zoom_in = 2130771982;
        public static final int activity_start_zoom_out = 2130771983;
        public static final int back_zoom_in = 2130771984;
        public static final int back_zoom_out = 2130771985;

        private anim() {
        }
    }

    public static final class array {
        public static final int language_entries = 2130903072;
        public static final int language_values = 2130903073;
        public static final int permissions = 2130903081;
        public static final int punc_entries = 2130903082;
        public static final int punc_values = 2130903083;
        public static final int stream_entries = 2130903089;
        public static final int stream_values = 2130903090;

        private array() {
        }
    }

    public static final class attr {
        public static final int circle_radius = 2130968772;
        public static final int clipBorderWidth = 2130968785;
        public static final int clipType = 2130968786;
        public static final int data_stroke_width = 2130968911;
        public static final int first_data_line_color = 2130969039;
        public static final int line_color = 2130969264;
        public static final int line_stroke_width = 2130969265;
        public static final int mHorizontalPadding = 2130969287;
        public static final int margin_bottom = 2130969292;
        public static final int margin_left = 2130969293;
        public static final int margin_right = 2130969294;
        public static final int margin_top = 2130969295;
        public static final int miv_load_on_create = 2130969366;
        public static final int miv_max_relative_size = 2130969367;
        public static final int miv_min_relative_offset = 2130969368;
        public static final int miv_repetitions = 2130969369;
        public static final int miv_speed = 2130969370;
        public static final int miv_start_delay = 2130969371;
        public static final int movingImageViewStyle = 2130969439;
        public static final int rect_background_color = 2130969569;
        public static final int rvp_flingFactor = 2130969581;
        public static final int rvp_singlePageFling = 2130969582;
        public static final int rvp_triggerOffset = 2130969583;
        public static final int second_data_line_color = 2130969593;
        public static final int select_text_size = 2130969595;
        public static final int slide_button = 2130969638;
        public static final int themeColor = 2130969870;
        public static final int tip_one_text = 2130969893;
        public static final int tip_two_text = 2130969894;
        public static final int un_select_text_size = 2130969945;
        public static final int unit_color = 2130969946;
        public static final int widgetBackground = 2130969968;
        public static final int widgetBackgroundDark = 2130969969;
        public static final int widgetBackgroundTitle = 2130969970;
        public static final int x_first_point_offset = 2130969985;
        public static final int x_unit_text = 2130969986;
        public static final int x_unit_text_size = 2130969987;
        public static final int xlabel_text_size = 2130969988;
        public static final int y1_unit_text = 2130969989;
        public static final int y2_unit_text = 2130969990;
        public static final int y_unit_text_size = 2130969991;
        public static final int ylabel_text_size = 2130969995;

        private attr() {
        }
    }

    public static final class color {
        public static final int dark_grey;
        public static final int gray = 2131099799;
        public static final int grey_line;
        public static final int indoor_temp;
        public static final int light_grey;
        public static final int light_grey2 = 2131099810;
        public static final int light_yellow;
        public static final int list_divider_dark = 2131099812;
        public static final int list_divider_light = 2131099813;
        public static final int md_amber_500;
        public static final int md_amber_700;
        public static final int md_blue_500;
        public static final int md_blue_700;
        public static final int md_blue_grey_500;
        public static final int md_blue_grey_700;
        public static final int md_brown_500;
        public static final int md_brown_700;
        public static final int md_cyan_500;
        public static final int md_cyan_700;
        public static final int md_deep_orange_500;
        public static final int md_deep_orange_700;
        public static final int md_deep_purple_500;
        public static final int md_deep_purple_700;
        public static final int md_green_500;
        public static final int md_green_700 = 2131100296;
        public static final int md_grey_500;
        public static final int md_grey_700;
        public static final int md_indigo_500;
        public static final int md_indigo_700;
        public static final int md_light_blue_500;
        public static final int md_light_blue_700;
        public static final int md_light_green_500;
        public static final int md_light_green_700 = 2131100304;
        public static final int md_lime_500;
        public static final int md_lime_700;
        public static final int md_orange_500;
        public static final int md_orange_700;
        public static final int md_pink_500;
        public static final int md_pink_700;
        public static final int md_purple_500;
        public static final int md_purple_700;
        public static final int md_red_500;
        public static final int md_red_700;
        public static final int md_teal_500;
        public static final int md_teal_700 = 2131100316;
        public static final int md_yellow_500;
        public static final int md_yellow_700;
        public static final int power_time;
        public static final int selectable_item_background_general_dark_normal = 2131100407;
        public static final int selectable_item_background_general_dark_pressed = 2131100408;
        public static final int selectable_item_background_general_light_normal = 2131100409;
        public static final int selectable_item_background_general_light_pressed = 2131100410;
        public static final int setpoint_temp;
        public static final int theme_day_blue = 2131100429;
        public static final int theme_night_blue = 2131100430;
        public static final int txt_black = 2131100434;
        public static final int white = 2131100437;
        public static final int window_background_dark = 2131100446;
        public static final int window_background_light = 2131100447;

        static {
            dark_grey = 2131099752;
            grey_line = 2131099803;
            indoor_temp = 2131099807;
            light_grey = 2131099809;
            light_yellow = 2131099811;
            md_amber_500 = 2131100281;
            md_amber_700 = 2131100282;
            md_blue_500 = 2131100283;
            md_blue_700 = 2131100284;
            md_blue_grey_500 = 2131100285;
            md_blue_grey_700 = 2131100286;
            md_brown_500 = 2131100287;
            md_brown_700 = 2131100288;
            md_cyan_500 = 2131100289;
            md_cyan_700 = 2131100290;
            md_deep_orange_500 = 2131100291;
            md_deep_orange_700 = 2131100292;
            md_deep_purple_500 = 2131100293;
            md_deep_purple_700 = 2131100294;
            md_green_500 = 2131100295;
            md_grey_500 = 2131100297;
            md_grey_700 = 2131100298;
            md_indigo_500 = 2131100299;
            md_indigo_700 = 2131100300;
            md_light_blue_500 = 2131100301;
            md_light_blue_700 = 2131100302;
            md_light_green_500 = 2131100303;
            md_lime_500 = 2131100305;
            md_lime_700 = 2131100306;
            md_orange_500 = 2131100307;
            md_orange_700 = 2131100308;
            md_pink_500 = 2131100309;
            md_pink_700 = 2131100310;
            md_purple_500 = 2131100311;
            md_purple_700 = 2131100312;
            md_red_500 = 2131100313;
            md_red_700 = 2131100314;
            md_teal_500 = 2131100315;
            md_yellow_500 = 2131100317;
            md_yellow_700 = 2131100318;
            power_time = 2131100388;
            setpoint_temp = 2131100411;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int indoor_temp = 2131231387;
        public static final int week_normal = 2131231656;
        public static final int week_selector = 2131231657;
        public static final int week_status = 2131231658;

        private drawable() {
        }
    }

    public static final class id {
        public static final int circle = 2131296660;
        public static final int iv_tip;
        public static final int rectangle = 2131297601;
        public static final int tv_click_view;
        public static final int tv_tip1;
        public static final int tv_tip2;

        static {
            iv_tip = 2131297083;
            tv_click_view = 2131298092;
            tv_tip1 = 2131298525;
            tv_tip2 = 2131298526;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492906;
        public static final int sub_history_click_view;
        public static final int sub_history_tips;

        static {
            sub_history_click_view = 2131493312;
            sub_history_tips = 2131493313;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int QueDing;
        public static final int QueRenQianWang;
        public static final int app_name = 2131821162;
        public static final int audioStreamType = 2131821165;
        public static final int canRenJvJue;
        public static final int caoZuoMingCheng;
        public static final int chaoChuYouXiaoZhiFanWei;
        public static final int chongFuDeWangLuoQingQiu;
        public static final int dangQianZhengZaiShuoHua_yinLiangDaXiao_;
        public static final int defaultValue_colon_decimal50 = 2131821431;
        public static final int dialog_negative;
        public static final int dialog_positive;
        public static final int duQvYinPinLiuShiBai;
        public static final int empty_no_data = 2131821532;
        public static final int er;
        public static final int fanYi = 2131821576;
        public static final int fenZhongQian;
        public static final int fuWuMingCheng;
        public static final int gangGang;
        public static final int history_day = 2131821709;
        public static final int history_x_unit_day;
        public static final int history_x_unit_hour;
        public static final int history_x_unit_month;
        public static final int huoQvJieGuoChuCuo_diaoZhuanZhiZiYuanXiaZaiYeMian;
        public static final int huoQvJieGuoChuCuo_tiaoZhuanZhiZiYuanXiaZaiYeMian;
        public static final int iat_show = 2131821740;
        public static final int jianCeDaoNinWeiAnZhuangYvJi_shiFouQianWangXiaZaiYvJi_;
        public static final int jieGuo;
        public static final int jieShuShuoHua;
        public static final int kaiShiQiangDanLa_;
        public static final int kaiShiShuoHua;
        public static final int kaiShiYvYinLiuShiBie;
        public static final int laiZiZhiDingSaoMiaoQiDeShuJv;
        public static final int liu;
        public static final int meiYouPeiDuiSheBei = 2131822018;
        public static final int meiYouPiPeiJieGuo;
        public static final int meiYouTingXieZiYuan_tiaoZhuanZhiZiYuanXiaZaiYeMian;
        public static final int permission_access_coarse_location_hint = 2131822204;
        public static final int permission_access_fine_location_hint = 2131822205;
        public static final int permission_call_phone_hint = 2131822206;
        public static final int permission_camera_hint = 2131822207;
        public static final int permission_get_accounts_hint = 2131822208;
        public static final int permission_read_external_hint = 2131822209;
        public static final int permission_read_phone_hint = 2131822210;
        public static final int permission_recode_audio_hint = 2131822211;
        public static final int permission_white_external_hint = 2131822212;
        public static final int qingQueRenShiFouYiKaiTongFanYiGongNeng;
        public static final int qvXiao;
        public static final int ri;
        public static final int san;
        public static final int shiBieShiBai_cuoWuMa_colon;
        public static final int shuJvKeNengLaiZiJianPan;
        public static final int si;
        public static final int songTi = 2131822634;
        public static final int speaking_speed = 2131822645;
        public static final int tian;
        public static final int tone = 2131822846;
        public static final int translate = 2131822869;
        public static final int tts_setting_speaking_speed = 2131822873;
        public static final int tts_setting_tone = 2131822874;
        public static final int tts_setting_volume = 2131822875;
        public static final int volume = 2131822913;
        public static final int wanZhengJieGuo;
        public static final int weiJianCeDaoTscDaYinJiUsbDuanKouJieRu_QingJianChaSheBeiLianJieQingKuang;
        public static final int wu_caps;
        public static final int xiaZaiTiShi;
        public static final int xianShiTingXieJieMian = 2131823031;
        public static final int xiaoShiQian;
        public static final int xinQi;
        public static final int yi;
        public static final int yingDaMa;
        public static final int yue;
        public static final int yvJiBanBenGuoDi_qingGengXinHouShiYongBenDiGongNeng;
        public static final int zhiNengShuRuShuZiO;
        public static final int zhiXinDu;
        public static final int zhuanXieJieGuo;
        public static final int zuoTian;

        static {
            QueDing = 2131820622;
            QueRenQianWang = 2131820623;
            canRenJvJue = 2131821281;
            caoZuoMingCheng = 2131821286;
            chaoChuYouXiaoZhiFanWei = 2131821302;
            chongFuDeWangLuoQingQiu = 2131821324;
            dangQianZhengZaiShuoHua_yinLiangDaXiao_ = 2131821421;
            dialog_negative = 2131821453;
            dialog_positive = 2131821454;
            duQvYinPinLiuShiBai = 2131821514;
            er = 2131821533;
            fenZhongQian = 2131821586;
            fuWuMingCheng = 2131821610;
            gangGang = 2131821623;
            history_x_unit_day = 2131821710;
            history_x_unit_hour = 2131821711;
            history_x_unit_month = 2131821712;
            huoQvJieGuoChuCuo_diaoZhuanZhiZiYuanXiaZaiYeMian = 2131821735;
            huoQvJieGuoChuCuo_tiaoZhuanZhiZiYuanXiaZaiYeMian = 2131821736;
            jianCeDaoNinWeiAnZhuangYvJi_shiFouQianWangXiaZaiYvJi_ = 2131821793;
            jieGuo = 2131821807;
            jieShuShuoHua = 2131821815;
            kaiShiQiangDanLa_ = 2131821895;
            kaiShiShuoHua = 2131821896;
            kaiShiYvYinLiuShiBie = 2131821897;
            laiZiZhiDingSaoMiaoQiDeShuJv = 2131821913;
            liu = 2131821946;
            meiYouPiPeiJieGuo = 2131822019;
            meiYouTingXieZiYuan_tiaoZhuanZhiZiYuanXiaZaiYeMian = 2131822020;
            qingQueRenShiFouYiKaiTongFanYiGongNeng = 2131822322;
            qvXiao = 2131822408;
            ri = 2131822434;
            san = 2131822455;
            shiBieShiBai_cuoWuMa_colon = 2131822566;
            shuJvKeNengLaiZiJianPan = 2131822618;
            si = 2131822630;
            tian = 2131822839;
            wanZhengJieGuo = 2131822925;
            weiJianCeDaoTscDaYinJiUsbDuanKouJieRu_QingJianChaSheBeiLianJieQingKuang = 2131822948;
            wu_caps = 2131823011;
            xiaZaiTiShi = 2131823024;
            xiaoShiQian = 2131823044;
            xinQi = 2131823068;
            yi = 2131823132;
            yingDaMa = 2131823178;
            yue = 2131823208;
            yvJiBanBenGuoDi_qingGengXinHouShiYongBenDiGongNeng = 2131823211;
            zhiNengShuRuShuZiO = 2131823290;
            zhiXinDu = 2131823291;
            zhuanXieJieGuo = 2131823319;
            zuoTian = 2131823343;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int AppThemeDark = 2131886115;
        public static final int AppThemeDark_Amber;
        public static final int AppThemeDark_Blue;
        public static final int AppThemeDark_BlueGrey;
        public static final int AppThemeDark_Brown;
        public static final int AppThemeDark_Cyan;
        public static final int AppThemeDark_DeepOrange;
        public static final int AppThemeDark_DeepPurple;
        public static final int AppThemeDark_Green;
        public static final int AppThemeDark_Grey;
        public static final int AppThemeDark_Indigo;
        public static final int AppThemeDark_LightBlue;
        public static final int AppThemeDark_LightGreen;
        public static final int AppThemeDark_Lime;
        public static final int AppThemeDark_Orange;
        public static final int AppThemeDark_Pink;
        public static final int AppThemeDark_Purple;
        public static final int AppThemeDark_Red;
        public static final int AppThemeDark_Teal;
        public static final int AppThemeDark_Yellow;
        public static final int AppThemeLight = 2131886135;
        public static final int AppThemeLight_Amber;
        public static final int AppThemeLight_Blue;
        public static final int AppThemeLight_BlueGrey;
        public static final int AppThemeLight_Brown;
        public static final int AppThemeLight_Cyan;
        public static final int AppThemeLight_DeepOrange;
        public static final int AppThemeLight_DeepPurple;
        public static final int AppThemeLight_Green;
        public static final int AppThemeLight_Grey;
        public static final int AppThemeLight_Indigo;
        public static final int AppThemeLight_LightBlue;
        public static final int AppThemeLight_LightGreen;
        public static final int AppThemeLight_Lime;
        public static final int AppThemeLight_Orange;
        public static final int AppThemeLight_Pink;
        public static final int AppThemeLight_Purple;
        public static final int AppThemeLight_Red;
        public static final int AppThemeLight_Teal;
        public static final int AppThemeLight_Yellow;
        public static final int BaseAppThemeDark = 2131886427;
        public static final int BaseAppThemeLight = 2131886428;

        static {
            AppThemeDark_Amber = 2131886116;
            AppThemeDark_Blue = 2131886117;
            AppThemeDark_BlueGrey = 2131886118;
            AppThemeDark_Brown = 2131886119;
            AppThemeDark_Cyan = 2131886120;
            AppThemeDark_DeepOrange = 2131886121;
            AppThemeDark_DeepPurple = 2131886122;
            AppThemeDark_Green = 2131886123;
            AppThemeDark_Grey = 2131886124;
            AppThemeDark_Indigo = 2131886125;
            AppThemeDark_LightBlue = 2131886126;
            AppThemeDark_LightGreen = 2131886127;
            AppThemeDark_Lime = 2131886128;
            AppThemeDark_Orange = 2131886129;
            AppThemeDark_Pink = 2131886130;
            AppThemeDark_Purple = 2131886131;
            AppThemeDark_Red = 2131886132;
            AppThemeDark_Teal = 2131886133;
            AppThemeDark_Yellow = 2131886134;
            AppThemeLight_Amber = 2131886136;
            AppThemeLight_Blue = 2131886137;
            AppThemeLight_BlueGrey = 2131886138;
            AppThemeLight_Brown = 2131886139;
            AppThemeLight_Cyan = 2131886140;
            AppThemeLight_DeepOrange = 2131886141;
            AppThemeLight_DeepPurple = 2131886142;
            AppThemeLight_Green = 2131886143;
            AppThemeLight_Grey = 2131886144;
            AppThemeLight_Indigo = 2131886145;
            AppThemeLight_LightBlue = 2131886146;
            AppThemeLight_LightGreen = 2131886147;
            AppThemeLight_Lime = 2131886148;
            AppThemeLight_Orange = 2131886149;
            AppThemeLight_Pink = 2131886150;
            AppThemeLight_Purple = 2131886151;
            AppThemeLight_Red = 2131886152;
            AppThemeLight_Teal = 2131886153;
            AppThemeLight_Yellow = 2131886154;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static final int ClipViewLayout_clipBorderWidth = 0;
        public static final int ClipViewLayout_clipType = 1;
        public static final int ClipViewLayout_mHorizontalPadding = 2;
        public static final int HistoryChartView_circle_radius = 0;
        public static final int HistoryChartView_data_stroke_width = 1;
        public static final int HistoryChartView_first_data_line_color = 2;
        public static final int HistoryChartView_line_color = 3;
        public static final int HistoryChartView_line_stroke_width = 4;
        public static final int HistoryChartView_margin_bottom = 5;
        public static final int HistoryChartView_margin_left = 6;
        public static final int HistoryChartView_margin_right = 7;
        public static final int HistoryChartView_margin_top = 8;
        public static final int HistoryChartView_rect_background_color = 9;
        public static final int HistoryChartView_second_data_line_color = 10;
        public static final int HistoryChartView_unit_color = 11;
        public static final int HistoryChartView_x_first_point_offset = 12;
        public static final int HistoryChartView_x_unit_text = 13;
        public static final int HistoryChartView_x_unit_text_size = 14;
        public static final int HistoryChartView_xlabel_text_size = 15;
        public static final int HistoryChartView_y1_unit_text = 16;
        public static final int HistoryChartView_y2_unit_text = 17;
        public static final int HistoryChartView_y_unit_text_size = 18;
        public static final int HistoryChartView_ylabel_text_size = 19;
        public static final int HistoryModeView_android_text = 1;
        public static final int HistoryModeView_android_textColor = 0;
        public static final int HistoryModeView_select_text_size = 2;
        public static final int HistoryModeView_un_select_text_size = 3;
        public static final int HistoryTipsView_android_src = 2;
        public static final int HistoryTipsView_android_textColor = 1;
        public static final int HistoryTipsView_android_textSize = 0;
        public static final int HistoryTipsView_tip_one_text = 3;
        public static final int HistoryTipsView_tip_two_text = 4;
        public static final int MovingImageViewTheme_movingImageViewStyle = 0;
        public static final int MovingImageView_miv_load_on_create = 0;
        public static final int MovingImageView_miv_max_relative_size = 1;
        public static final int MovingImageView_miv_min_relative_offset = 2;
        public static final int MovingImageView_miv_repetitions = 3;
        public static final int MovingImageView_miv_speed = 4;
        public static final int MovingImageView_miv_start_delay = 5;
        public static final int RecyclerViewPager_rvp_flingFactor = 0;
        public static final int RecyclerViewPager_rvp_singlePageFling = 1;
        public static final int RecyclerViewPager_rvp_triggerOffset = 2;
        public static final int SlideSwitchView_android_text = 2;
        public static final int SlideSwitchView_android_textColor = 1;
        public static final int SlideSwitchView_android_textSize = 0;
        public static final int SlideSwitchView_slide_button = 3;
        public static final int[] ClipViewLayout;
        public static final int[] HistoryChartView;
        public static final int[] HistoryModeView;
        public static final int[] HistoryTipsView;
        public static final int[] MovingImageView;
        public static final int[] MovingImageViewTheme;
        public static final int[] RecyclerViewPager;
        public static final int[] SlideSwitchView;

        static {
            int[] clipViewLayoutAttrs = new int[3];
            clipViewLayoutAttrs[0] = 2130968785;
            clipViewLayoutAttrs[1] = 2130968786;
            clipViewLayoutAttrs[2] = 2130969287;
            ClipViewLayout = clipViewLayoutAttrs;

            int[] historyChartViewAttrs = new int[20];
            historyChartViewAttrs[0] = 2130968772;
            historyChartViewAttrs[1] = 2130968911;
            historyChartViewAttrs[2] = 2130969039;
            historyChartViewAttrs[3] = 2130969264;
            historyChartViewAttrs[4] = 2130969265;
            historyChartViewAttrs[5] = 2130969292;
            historyChartViewAttrs[6] = 2130969293;
            historyChartViewAttrs[7] = 2130969294;
            historyChartViewAttrs[8] = 2130969295;
            historyChartViewAttrs[9] = 2130969569;
            historyChartViewAttrs[10] = 2130969593;
            historyChartViewAttrs[11] = 2130969946;
            historyChartViewAttrs[12] = 2130969985;
            historyChartViewAttrs[13] = 2130969986;
            historyChartViewAttrs[14] = 2130969987;
            historyChartViewAttrs[15] = 2130969988;
            historyChartViewAttrs[16] = 2130969989;
            historyChartViewAttrs[17] = 2130969990;
            historyChartViewAttrs[18] = 2130969991;
            historyChartViewAttrs[19] = 2130969995;
            HistoryChartView = historyChartViewAttrs;

            int[] historyModeViewAttrs = new int[4];
            historyModeViewAttrs[0] = 16842904;
            historyModeViewAttrs[1] = 16843087;
            historyModeViewAttrs[2] = 2130969595;
            historyModeViewAttrs[3] = 2130969945;
            HistoryModeView = historyModeViewAttrs;

            int[] historyTipsViewAttrs = new int[5];
            historyTipsViewAttrs[0] = 16842901;
            historyTipsViewAttrs[1] = 16842904;
            historyTipsViewAttrs[2] = 16843033;
            historyTipsViewAttrs[3] = 2130969893;
            historyTipsViewAttrs[4] = 2130969894;
            HistoryTipsView = historyTipsViewAttrs;

            int[] movingImageViewAttrs = new int[6];
            movingImageViewAttrs[0] = 2130969366;
            movingImageViewAttrs[1] = 2130969367;
            movingImageViewAttrs[2] = 2130969368;
            movingImageViewAttrs[3] = 2130969369;
            movingImageViewAttrs[4] = 2130969370;
            movingImageViewAttrs[5] = 2130969371;
            MovingImageView = movingImageViewAttrs;

            MovingImageViewTheme = new int[]{2130969439};

            RecyclerViewPager = new int[]{2130969581, 2130969582, 2130969583};

            int[] slideSwitchViewAttrs = new int[4];
            slideSwitchViewAttrs[0] = 16842901;
            slideSwitchViewAttrs[1] = 16842904;
            slideSwitchViewAttrs[2] = 16843087;
            slideSwitchViewAttrs[3] = 2130969638;
            SlideSwitchView = slideSwitchViewAttrs;
        }

        private styleable() {
        }
    }

    public static final class xml {
        public static final int iat_setting = 2132017154;
        public static final int tts_setting = 2132017157;

        private xml() {
        }
    }
}
