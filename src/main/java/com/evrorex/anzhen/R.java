package com.evrorex.anzhen;

public final class R {
    public static final class anim {
        public static final int push_bottom_in=0x7f040000;
        public static final int push_bottom_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int activity_bg_color=0x7f050000;
        public static final int gold=0x7f050006;
        /** 红色
         */
        public static final int red=0x7f050005;
        /** 天蓝色
         */
        public static final int sky_blue=0x7f050004;
        /** 透明
         */
        public static final int trans_parent=0x7f050002;
        /** 透明灰
         */
        public static final int trans_parent1=0x7f050003;
        /** 白色
         */
        public static final int white=0x7f050001;
    }
    public static final class dimen {
        /** Default screen margins.
    */
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        /** 对话框距离底部的间距
         */
        public static final int dialog_bottom_margin=0x7f060006;
        public static final int dialog_btn_close_right_margin=0x7f060007;
        public static final int dialog_btn_close_top_margin=0x7f060008;
        /** 对话框距离左侧的间距
         */
        public static final int dialog_left_margin=0x7f060003;
        /** 对话框距离右侧的间距
         */
        public static final int dialog_right_margin=0x7f060005;
        /** 对话框距离顶部的间距
         */
        public static final int dialog_top_margin=0x7f060004;
        public static final int dialog_title_height=0x7f06000a;
        public static final int dialog_title_logo_left_margin=0x7f060009;
        public static final int seekbar_text=0x7f06000d;
        public static final int start2test_marginTop=0x7f06000b;
        public static final int tese_danger_marginLeft=0x7f06000c;
        public static final int title_bar_height=0x7f060002;
    }
    public static final class drawable {
        public static final int add_user_bg=0x7f020000;
        public static final int add_user_cancel_normal=0x7f020001;
        public static final int add_user_cancel_press=0x7f020002;
        public static final int add_user_cancel_selector=0x7f020003;
        public static final int add_user_item_bg=0x7f020004;
        public static final int add_user_ok_normal=0x7f020005;
        public static final int add_user_ok_press=0x7f020006;
        public static final int add_user_ok_selector=0x7f020007;
        /** 箭头
         */
        public static final int arrow=0x7f020008;
        public static final int assess_result_item_bg=0x7f020009;
        public static final int assess_third_text_bg=0x7f02000a;
        public static final int bmi_bg=0x7f02000b;
        public static final int change_list_chart_normal=0x7f02000c;
        public static final int change_list_chart_press=0x7f02000d;
        public static final int change_psw_bg=0x7f02000e;
        public static final int change_psw_divider=0x7f02000f;
        public static final int change_user_normal=0x7f020010;
        public static final int change_user_press=0x7f020011;
        public static final int change_user_selector=0x7f020012;
        public static final int change_user_sure_normal=0x7f020013;
        public static final int change_user_sure_press=0x7f020014;
        public static final int change_user_sure_selector=0x7f020015;
        /** 表格背景
         */
        public static final int chart_bg=0x7f020016;
        public static final int chart_category=0x7f020017;
        public static final int chart_next_normal=0x7f020018;
        public static final int chart_next_press=0x7f020019;
        public static final int chart_next_selector=0x7f02001a;
        public static final int chart_pre_normal=0x7f02001b;
        public static final int chart_pre_npress=0x7f02001c;
        public static final int chart_pre_selector=0x7f02001d;
        public static final int chart_select=0x7f02001e;
        public static final int close_normal=0x7f02001f;
        /** 按钮图片
         */
        public static final int close_press=0x7f020020;
        public static final int close_selector=0x7f020021;
        public static final int delete_word=0x7f020022;
        /** 对话框的背景
         */
        public static final int dialog_bg=0x7f020023;
        public static final int divider_test=0x7f020024;
        public static final int first_begin_test_selector=0x7f020025;
        public static final int first_begintest_normal=0x7f020026;
        public static final int first_begintest_press=0x7f020027;
        public static final int first_heart=0x7f020028;
        public static final int first_text_bg=0x7f020029;
        public static final int high=0x7f02002a;
        public static final int ic_launcher=0x7f02002b;
        public static final int icon=0x7f02002c;
        /** 指示器
         */
        public static final int indicator_normal=0x7f02002d;
        public static final int indicator_press=0x7f02002e;
        public static final int layout_bg=0x7f02002f;
        public static final int list_chart_selector=0x7f020030;
        public static final int list_item_transparent=0x7f020031;
        public static final int litle_danger=0x7f020032;
        public static final int login_by_qq=0x7f020033;
        public static final int login_enter_bg=0x7f020034;
        public static final int login_enter_divider=0x7f020035;
        public static final int login_normal=0x7f020036;
        public static final int login_press=0x7f020037;
        public static final int login_selector=0x7f020038;
        public static final int low=0x7f020039;
        public static final int more_text_bg=0x7f02003a;
        public static final int normal=0x7f02003b;
        public static final int radio_button_bg_normal=0x7f02003c;
        public static final int radio_button_bg_press=0x7f02003d;
        public static final int regist_btn_normal=0x7f02003e;
        public static final int regist_btn_press=0x7f02003f;
        public static final int regist_change_style=0x7f020040;
        public static final int regist_commit_selector=0x7f020041;
        public static final int regist_info_bg=0x7f020042;
        public static final int regist_normal=0x7f020043;
        public static final int regist_press=0x7f020044;
        public static final int regist_selector=0x7f020045;
        public static final int regist_sex_selector=0x7f020046;
        public static final int regist_user_style_bg=0x7f020047;
        public static final int reset_psw_bg=0x7f020048;
        public static final int result_text_bg=0x7f020049;
        public static final int second_text_bg=0x7f02004a;
        public static final int seekbar_bg=0x7f02004b;
        public static final int seekbar_pro_bg=0x7f02004c;
        public static final int seekbar_thumb=0x7f02004d;
        public static final int share_bg=0x7f02004e;
        public static final int share_buttom_bg=0x7f02004f;
        public static final int share_middle_bg=0x7f020050;
        public static final int share_sina=0x7f020051;
        public static final int share_tencent=0x7f020052;
        public static final int share_top_bg=0x7f020053;
        public static final int share_weichat=0x7f020054;
        public static final int start_assess=0x7f020055;
        public static final int title_back_normal=0x7f020056;
        public static final int title_back_press=0x7f020057;
        public static final int title_back_selector=0x7f020058;
        public static final int title_bar_bg=0x7f020059;
        public static final int title_bar_skip_normal=0x7f02005a;
        public static final int title_bar_skip_normal_l=0x7f02005b;
        public static final int title_bar_skip_press=0x7f02005c;
        public static final int title_bar_skip_press_l=0x7f02005d;
        public static final int title_skip_selector=0x7f02005e;
        public static final int title_skip_selector_l=0x7f02005f;
        public static final int user_center_divider=0x7f020060;
        public static final int user_center_next=0x7f020061;
        public static final int user_center_option_bg=0x7f020062;
        public static final int user_item_bg_normal=0x7f020063;
        public static final int user_item_bg_press=0x7f020064;
        public static final int users_item_bg_selector=0x7f020065;
        /** 滚轮的背景
         */
        public static final int wheel_bg=0x7f020066;
        public static final int wheel_val=0x7f020067;
    }
    public static final class id {
        public static final int SecondaryProgress=0x01010000;
        public static final int SharePic=0x7f0a0100;
        public static final int action_settings=0x7f0a0117;
        public static final int btn_add_record_commit=0x7f0a000b;
        public static final int btn_add_user_birthday=0x7f0a0014;
        public static final int btn_add_user_cancel=0x7f0a0019;
        public static final int btn_add_user_ok=0x7f0a001a;
        public static final int btn_agreement_cancel=0x7f0a001d;
        public static final int btn_agreement_ok=0x7f0a001e;
        public static final int btn_alter_user=0x7f0a0047;
        public static final int btn_assess_item_check=0x7f0a0095;
        public static final int btn_assess_item_download=0x7f0a0096;
        public static final int btn_center_change=0x7f0a0105;
        public static final int btn_change_psw_commit=0x7f0a003b;
        public static final int btn_change_user_add=0x7f0a0046;
        public static final int btn_change_user_delete=0x7f0a0048;
        public static final int btn_change_user_sure=0x7f0a0045;
        public static final int btn_chart_next=0x7f0a0091;
        public static final int btn_chart_pre=0x7f0a008d;
        public static final int btn_datetime_cancel=0x7f0a00fc;
        public static final int btn_datetime_sure=0x7f0a00fb;
        public static final int btn_dialog_cancel=0x7f0a0102;
        public static final int btn_dialog_ok=0x7f0a0103;
        public static final int btn_feel_commit=0x7f0a004e;
        public static final int btn_fifth_indicator=0x7f0a0067;
        public static final int btn_first_indicator=0x7f0a0063;
        public static final int btn_fourth_indicator=0x7f0a0066;
        public static final int btn_health_add=0x7f0a0081;
        public static final int btn_health_change=0x7f0a007e;
        public static final int btn_history_item_delete=0x7f0a0097;
        public static final int btn_next=0x7f0a006b;
        public static final int btn_previous=0x7f0a006a;
        public static final int btn_record_details_delete=0x7f0a00c1;
        public static final int btn_record_item_delete=0x7f0a00c8;
        public static final int btn_regist_birthday=0x7f0a00d1;
        public static final int btn_regist_commit=0x7f0a00dc;
        public static final int btn_reset_psw_send=0x7f0a00df;
        public static final int btn_second_indicator=0x7f0a0064;
        public static final int btn_seventh_indicator=0x7f0a0069;
        public static final int btn_sixth_indicator=0x7f0a0068;
        public static final int btn_start_assess_change=0x7f0a0022;
        public static final int btn_third_indicator=0x7f0a0065;
        public static final int btn_title_bar_back=0x7f0a00fd;
        public static final int btn_title_bar_skip=0x7f0a00ff;
        public static final int cb_login_remember=0x7f0a00a9;
        public static final int cb_record_item_select=0x7f0a00bd;
        public static final int cb_regist_agreement=0x7f0a00db;
        public static final int cb_users_item_sure=0x7f0a0116;
        public static final int cb_users_sure=0x7f0a0043;
        public static final int day=0x7f0a00fa;
        public static final int et_add_record_value=0x7f0a0005;
        public static final int et_add_record_value2=0x7f0a0008;
        public static final int et_add_time=0x7f0a000a;
        public static final int et_add_user_email=0x7f0a000d;
        public static final int et_add_user_name=0x7f0a000f;
        public static final int et_add_user_psw=0x7f0a0016;
        public static final int et_add_user_sure_psw=0x7f0a0018;
        public static final int et_change_psw_confirm_psw=0x7f0a003a;
        public static final int et_change_psw_orignal=0x7f0a0036;
        public static final int et_change_psw_psw=0x7f0a0038;
        public static final int et_feel_back=0x7f0a004a;
        public static final int et_feel_email=0x7f0a004b;
        public static final int et_feel_qq=0x7f0a004c;
        public static final int et_feel_tel=0x7f0a004d;
        public static final int et_first_age=0x7f0a0072;
        public static final int et_login_email=0x7f0a00a4;
        public static final int et_login_psw=0x7f0a00a7;
        public static final int et_note=0x7f0a00b3;
        public static final int et_regist_confirm_psw=0x7f0a00d9;
        public static final int et_regist_email=0x7f0a00cd;
        public static final int et_regist_name=0x7f0a00cf;
        public static final int et_regist_psw=0x7f0a00d7;
        public static final int et_reset_email=0x7f0a00de;
        public static final int head_arrowImageView=0x7f0a0099;
        public static final int head_contentLayout=0x7f0a0098;
        public static final int head_lastUpdatedTextView=0x7f0a009c;
        public static final int head_progressBar=0x7f0a009a;
        public static final int head_tipsTextView=0x7f0a009b;
        public static final int ib_first_begin_test=0x7f0a006d;
        public static final int ib_login_delete=0x7f0a00a5;
        public static final int ib_login_login=0x7f0a00ac;
        public static final int ib_login_regist=0x7f0a00ab;
        public static final int ib_regist_change=0x7f0a00cb;
        public static final int ib_regist_change_url=0x7f0a00d5;
        public static final int ib_result_save=0x7f0a0034;
        public static final int ib_start_assess=0x7f0a00f1;
        public static final int iv_chart_select=0x7f0a0090;
        public static final int iv_test_bmi=0x7f0a005a;
        public static final int iv_test_chol=0x7f0a005e;
        public static final int iv_test_dm=0x7f0a0062;
        public static final int iv_test_press=0x7f0a005c;
        public static final int iv_test_smoke=0x7f0a0060;
        public static final int layout_add_record_value2=0x7f0a0007;
        public static final int layout_center_change_psw=0x7f0a010e;
        public static final int layout_center_export=0x7f0a010b;
        public static final int layout_center_health=0x7f0a010a;
        public static final int layout_center_history=0x7f0a0109;
        public static final int layout_center_link=0x7f0a0110;
        public static final int layout_center_more=0x7f0a0111;
        public static final int layout_center_notes=0x7f0a010d;
        public static final int layout_center_start_assess=0x7f0a010c;
        public static final int layout_change_user_users=0x7f0a003c;
        public static final int layout_chart_category=0x7f0a008e;
        public static final int layout_details_item=0x7f0a00c3;
        public static final int layout_first_buttom=0x7f0a0050;
        public static final int layout_first_test=0x7f0a006f;
        public static final int layout_first_unlogin=0x7f0a0070;
        public static final int layout_first_user=0x7f0a001f;
        public static final int layout_fourth_blood=0x7f0a0077;
        public static final int layout_fourth_dan=0x7f0a00f4;
        public static final int layout_indicator=0x7f0a0057;
        public static final int layout_login_remember=0x7f0a00a8;
        public static final int layout_more_about=0x7f0a00af;
        public static final int layout_more_band=0x7f0a00b2;
        public static final int layout_more_suggest=0x7f0a00b0;
        public static final int layout_more_update=0x7f0a00b1;
        public static final int layout_notice=0x7f0a0056;
        public static final int layout_pop=0x7f0a00eb;
        public static final int layout_record_chart_day=0x7f0a00c2;
        public static final int layout_record_chart_month=0x7f0a008b;
        public static final int layout_record_chart_week=0x7f0a008a;
        public static final int layout_record_chart_year=0x7f0a008c;
        public static final int layout_record_details_chart=0x7f0a0088;
        public static final int layout_record_list=0x7f0a00bf;
        public static final int layout_regist_agreement=0x7f0a00da;
        public static final int layout_regist_link=0x7f0a00d3;
        public static final int layout_regist_type=0x7f0a00c9;
        public static final int layout_second_login=0x7f0a0076;
        public static final int layout_second_result=0x7f0a00e6;
        public static final int layout_second_user=0x7f0a004f;
        public static final int layout_seekbar1_middle=0x7f0a007a;
        public static final int layout_seekbar_middle=0x7f0a00e2;
        public static final int layout_seven_chart=0x7f0a00ea;
        public static final int layout_share_sina=0x7f0a00ed;
        public static final int layout_share_tencent=0x7f0a00ee;
        public static final int layout_share_weichat=0x7f0a00ec;
        public static final int layout_test_bmi=0x7f0a0059;
        public static final int layout_test_chol=0x7f0a005d;
        public static final int layout_test_dm=0x7f0a0061;
        public static final int layout_test_press=0x7f0a005b;
        public static final int layout_test_smoke=0x7f0a005f;
        public static final int layout_third_unlogin=0x7f0a0051;
        public static final int layout_title_bar=0x7f0a0000;
        public static final int layout_user_center_link=0x7f0a010f;
        public static final int listview_tail_finish=0x7f0a00a0;
        public static final int listview_tail_loading=0x7f0a009e;
        public static final int listview_tail_more=0x7f0a009d;
        public static final int lv_change_user_users=0x7f0a0044;
        public static final int lv_health_record=0x7f0a0080;
        public static final int lv_history_assess=0x7f0a0087;
        public static final int lv_record_category=0x7f0a00bb;
        public static final int lv_record_details=0x7f0a00c0;
        public static final int mid=0x7f0a009f;
        public static final int month=0x7f0a00f9;
        public static final int pb_load_progress=0x7f0a00a1;
        public static final int progressBar1=0x7f0a00b9;
        public static final int rb_first_female=0x7f0a0075;
        public static final int rb_first_male=0x7f0a0074;
        public static final int rb_record_details_chart=0x7f0a0085;
        public static final int rb_record_details_list=0x7f0a0084;
        public static final int rb_regist_female=0x7f0a0012;
        public static final int rb_regist_male=0x7f0a0011;
        public static final int rb_smoke_no=0x7f0a0054;
        public static final int rb_smoke_yes=0x7f0a0053;
        public static final int rb_suger_no=0x7f0a00f0;
        public static final int rb_suger_yes=0x7f0a00ef;
        public static final int rg_record_details=0x7f0a0083;
        public static final int rl_active_user_name=0x7f0a0106;
        public static final int sb_fourth_dan=0x7f0a0079;
        public static final int sb_second_height=0x7f0a00e1;
        public static final int sb_second_weight=0x7f0a00e5;
        public static final int sb_third_high=0x7f0a00f3;
        public static final int sb_third_low=0x7f0a00f6;
        public static final int scroll=0x7f0a006c;
        public static final int secondrela=0x7f0a006e;
        public static final int sv_about=0x7f0a0001;
        public static final int sv_agreement=0x7f0a001b;
        public static final int sv_health_record=0x7f0a007f;
        public static final int sv_history_assess_list=0x7f0a0086;
        public static final int sv_record_category=0x7f0a00ba;
        public static final int sv_record_details=0x7f0a00be;
        public static final int timePicker1=0x7f0a00f7;
        public static final int tv1=0x7f0a00b4;
        public static final int tv2=0x7f0a00b7;
        public static final int tvFileLength=0x7f0a00b6;
        public static final int tvLoadedLength=0x7f0a00b8;
        public static final int tvMusicName_noti=0x7f0a00b5;
        public static final int tv_about_content=0x7f0a0002;
        public static final int tv_about_version=0x7f0a0003;
        public static final int tv_add_record_name=0x7f0a0004;
        public static final int tv_add_record_unit=0x7f0a0006;
        public static final int tv_add_record_unit2=0x7f0a0009;
        public static final int tv_add_user_birthday=0x7f0a0013;
        public static final int tv_add_user_email=0x7f0a000c;
        public static final int tv_add_user_name=0x7f0a000e;
        public static final int tv_add_user_psw=0x7f0a0015;
        public static final int tv_add_user_sure_psw=0x7f0a0017;
        public static final int tv_agreement_content=0x7f0a001c;
        public static final int tv_assess_item_date=0x7f0a0092;
        public static final int tv_assess_item_probability=0x7f0a0093;
        public static final int tv_assess_item_result=0x7f0a0094;
        public static final int tv_bmi=0x7f0a00e7;
        public static final int tv_center_user_name=0x7f0a0104;
        public static final int tv_change_psw_confirm_psw=0x7f0a0039;
        public static final int tv_change_psw_orignal=0x7f0a0035;
        public static final int tv_change_psw_psw=0x7f0a0037;
        public static final int tv_chart_category=0x7f0a008f;
        public static final int tv_chart_pop_name=0x7f0a0049;
        public static final int tv_click_to_refresh=0x7f0a00a2;
        public static final int tv_current_danger=0x7f0a0058;
        public static final int tv_current_user=0x7f0a0107;
        public static final int tv_current_user_name=0x7f0a0108;
        public static final int tv_dialog_title=0x7f0a0101;
        public static final int tv_first_age=0x7f0a0071;
        public static final int tv_first_sex=0x7f0a0073;
        public static final int tv_fourth_dan=0x7f0a0078;
        public static final int tv_health_item_name=0x7f0a0082;
        public static final int tv_health_user_name=0x7f0a007d;
        public static final int tv_login_by_qq=0x7f0a00ad;
        public static final int tv_login_by_sina=0x7f0a00ae;
        public static final int tv_login_email=0x7f0a00a3;
        public static final int tv_login_forget_psw=0x7f0a00aa;
        public static final int tv_login_psw=0x7f0a00a6;
        public static final int tv_record_cate_item_name=0x7f0a00bc;
        public static final int tv_record_chart_current=0x7f0a0089;
        public static final int tv_record_details_item_date=0x7f0a00c7;
        public static final int tv_record_details_item_name=0x7f0a00c4;
        public static final int tv_record_details_item_unit=0x7f0a00c6;
        public static final int tv_record_details_item_value=0x7f0a00c5;
        public static final int tv_regist_birthday=0x7f0a00d0;
        public static final int tv_regist_confirm_psw=0x7f0a00d8;
        public static final int tv_regist_email=0x7f0a00cc;
        public static final int tv_regist_link=0x7f0a00d2;
        public static final int tv_regist_name=0x7f0a00ce;
        public static final int tv_regist_pop_name=0x7f0a00dd;
        public static final int tv_regist_psw=0x7f0a00d6;
        public static final int tv_regist_sex=0x7f0a0010;
        public static final int tv_regist_url_name=0x7f0a00d4;
        public static final int tv_regist_user_type=0x7f0a00ca;
        public static final int tv_result_bmi=0x7f0a002c;
        public static final int tv_result_bmi_title=0x7f0a002b;
        public static final int tv_result_chol=0x7f0a0030;
        public static final int tv_result_chol_title=0x7f0a002f;
        public static final int tv_result_danger=0x7f0a0026;
        public static final int tv_result_danger_title=0x7f0a0025;
        public static final int tv_result_date=0x7f0a0024;
        public static final int tv_result_date_title=0x7f0a0023;
        public static final int tv_result_declare=0x7f0a0033;
        public static final int tv_result_heart=0x7f0a002a;
        public static final int tv_result_heart_title=0x7f0a0029;
        public static final int tv_result_normal=0x7f0a0028;
        public static final int tv_result_normal_title=0x7f0a0027;
        public static final int tv_result_pressure=0x7f0a002e;
        public static final int tv_result_pressure_title=0x7f0a002d;
        public static final int tv_result_warn=0x7f0a0032;
        public static final int tv_result_warn_title=0x7f0a0031;
        public static final int tv_second_height=0x7f0a00e0;
        public static final int tv_second_result=0x7f0a00e9;
        public static final int tv_second_weight=0x7f0a00e4;
        public static final int tv_second_your_bmi=0x7f0a00e8;
        public static final int tv_seekbar1_right=0x7f0a007b;
        public static final int tv_seekbar_right=0x7f0a00e3;
        public static final int tv_start_assess_name=0x7f0a0021;
        public static final int tv_start_assess_name1=0x7f0a0020;
        public static final int tv_step_info=0x7f0a0055;
        public static final int tv_third_high=0x7f0a00f2;
        public static final int tv_third_low=0x7f0a00f5;
        public static final int tv_third_smoke=0x7f0a0052;
        public static final int tv_title_bar_name=0x7f0a00fe;
        public static final int tv_user_name=0x7f0a007c;
        public static final int tv_users_birthday=0x7f0a0041;
        public static final int tv_users_item_birthday=0x7f0a0115;
        public static final int tv_users_item_left=0x7f0a003f;
        public static final int tv_users_item_name=0x7f0a0113;
        public static final int tv_users_item_name1=0x7f0a0112;
        public static final int tv_users_item_right=0x7f0a0042;
        public static final int tv_users_item_sex=0x7f0a0114;
        public static final int tv_users_name=0x7f0a003e;
        public static final int tv_users_name1=0x7f0a003d;
        public static final int tv_users_sex=0x7f0a0040;
        public static final int year=0x7f0a00f8;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        /**添加指标数据的界面

         */
        public static final int add_record_value=0x7f030001;
        public static final int add_user=0x7f030002;
        public static final int agreement=0x7f030003;
        public static final int alter_user=0x7f030004;
        public static final int assess_result=0x7f030005;
        public static final int change_psw=0x7f030006;
        public static final int change_user=0x7f030007;
        public static final int chart_type_pop_item=0x7f030008;
        public static final int feel_back=0x7f030009;
        public static final int fifth_step=0x7f03000a;
        public static final int first_page=0x7f03000b;
        public static final int first_step=0x7f03000c;
        public static final int fourth_step=0x7f03000d;
        public static final int health_record=0x7f03000e;
        public static final int health_record_item=0x7f03000f;
        /**历史记录界面

         */
        public static final int history_assess=0x7f030010;
        /**历史记录页面的项目
         */
        public static final int history_assess_item=0x7f030011;
        /**详细信息页面

         */
        public static final int history_details=0x7f030012;
        public static final int listview_head=0x7f030013;
        public static final int listview_tail=0x7f030014;
        public static final int load_layout=0x7f030015;
        public static final int login=0x7f030016;
        public static final int more=0x7f030017;
        public static final int my_note=0x7f030018;
        public static final int notiitem=0x7f030019;
        public static final int progress_dialog=0x7f03001a;
        public static final int record_category=0x7f03001b;
        public static final int record_category_item=0x7f03001c;
        /**展示已有指标的页面
         */
        public static final int record_details=0x7f03001d;
        public static final int record_details_item=0x7f03001e;
        public static final int regist=0x7f03001f;
        public static final int regist_type_pop=0x7f030020;
        public static final int regist_type_pop_item=0x7f030021;
        public static final int reset_psw=0x7f030022;
        public static final int second_step=0x7f030023;
        public static final int seven_step=0x7f030024;
        public static final int share_popwindow=0x7f030025;
        public static final int six_step=0x7f030026;
        public static final int start_assess=0x7f030027;
        public static final int third_step=0x7f030028;
        public static final int time_layout=0x7f030029;
        public static final int title_bar=0x7f03002a;
        public static final int top=0x7f03002b;
        public static final int unlogin_dialog=0x7f03002c;
        /**用户中心的界面

         */
        public static final int user_center=0x7f03002d;
        public static final int users_item=0x7f03002e;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int QQ=0x7f07009b;
        public static final int _suger_bing=0x7f070076;
        public static final int about_us=0x7f07004d;
        public static final int action_settings=0x7f070001;
        public static final int active_user_name=0x7f070033;
        public static final int add=0x7f07004c;
        public static final int add_time=0x7f070037;
        public static final int add_user=0x7f070010;
        public static final int add_users=0x7f070036;
        public static final int agree=0x7f07005e;
        public static final int agreement=0x7f07001b;
        public static final int alter_master_user=0x7f070056;
        public static final int alter_succeed=0x7f070057;
        public static final int alter_user=0x7f070055;
        public static final int app_name=0x7f070000;
        public static final int back=0x7f07000c;
        public static final int baidu=0x7f0700a1;
        public static final int band=0x7f070050;
        public static final int binding=0x7f070084;
        public static final int birthday=0x7f070026;
        public static final int blood_fat=0x7f070046;
        public static final int blood_pressure=0x7f070045;
        public static final int blood_suger=0x7f070047;
        public static final int cancel=0x7f07005c;
        public static final int change_psw=0x7f070038;
        public static final int change_user_style=0x7f070016;
        public static final int change_users=0x7f070034;
        public static final int check_report=0x7f070051;
        public static final int check_update=0x7f07004f;
        public static final int click2read=0x7f07001c;
        public static final int click_2_select_birthday=0x7f07002b;
        public static final int click_to_refresh=0x7f0700a0;
        public static final int commit=0x7f070044;
        public static final int complete=0x7f07002e;
        public static final int create_assess=0x7f070079;
        public static final int defaul_text=0x7f0700a2;
        public static final int delete=0x7f07009a;
        public static final int delete_master_user=0x7f070054;
        public static final int delete_user=0x7f070053;
        public static final int disagree=0x7f07005d;
        public static final int download_report=0x7f070052;
        public static final int e_mail=0x7f070020;
        public static final int eight=0x7f07006f;
        public static final int email=0x7f07000a;
        public static final int email_dismatch=0x7f070091;
        public static final int email_exist=0x7f070090;
        public static final int enter_age=0x7f070064;
        public static final int enter_all=0x7f07007a;
        public static final int enter_height=0x7f070065;
        public static final int enter_note_pls=0x7f070097;
        public static final int enter_qq=0x7f07009d;
        public static final int enter_tel=0x7f07009e;
        public static final int enter_weight=0x7f070066;
        public static final int errcode_cancel=0x7f070086;
        public static final int errcode_deny=0x7f070087;
        public static final int errcode_success=0x7f070085;
        public static final int errcode_unknown=0x7f070088;
        public static final int export=0x7f070040;
        public static final int family_user=0x7f07001e;
        public static final int female=0x7f07002a;
        public static final int five=0x7f07006c;
        public static final int forget_psw=0x7f070013;
        public static final int four=0x7f07006b;
        public static final int ghbaic=0x7f07004b;
        public static final int health_record=0x7f070039;
        public static final int health_test=0x7f07000f;
        public static final int hello_world=0x7f070002;
        public static final int hipline=0x7f07004a;
        public static final int history_record=0x7f07003a;
        public static final int history_result=0x7f07003b;
        public static final int if_smoke=0x7f070073;
        public static final int improve=0x7f07002d;
        public static final int leave_email=0x7f070018;
        public static final int link_=0x7f07003f;
        public static final int link_url=0x7f070027;
        public static final int login=0x7f07000d;
        public static final int login_by_qq=0x7f070014;
        public static final int login_by_sina=0x7f070015;
        public static final int login_fail=0x7f070093;
        public static final int login_success=0x7f07000e;
        public static final int male=0x7f070029;
        public static final int master_user_name=0x7f070031;
        public static final int more=0x7f07003e;
        public static final int my_note=0x7f07005a;
        public static final int my_notes=0x7f07003d;
        public static final int name=0x7f070021;
        public static final int name1=0x7f070022;
        public static final int net_fail=0x7f07008c;
        public static final int new_psw=0x7f070043;
        public static final int next_step=0x7f070060;
        public static final int no=0x7f070075;
        public static final int no_data=0x7f070096;
        public static final int no_email_record=0x7f070094;
        public static final int no_more_data=0x7f07008d;
        public static final int ok=0x7f07005b;
        public static final int one=0x7f070068;
        public static final int orignal_psw=0x7f070042;
        public static final int personal_user=0x7f07001d;
        public static final int please_login=0x7f07008b;
        public static final int pls_enter_email=0x7f070003;
        public static final int pls_enter_name=0x7f070009;
        public static final int pls_enter_new_psw=0x7f070007;
        public static final int pls_enter_orignal_psw=0x7f070006;
        public static final int pls_enter_psw=0x7f070004;
        public static final int pls_enter_psw_again=0x7f070008;
        public static final int pls_enter_psw_reg=0x7f070005;
        public static final int previous_step=0x7f070061;
        public static final int pro_user=0x7f07001f;
        public static final int probability=0x7f07005f;
        public static final int psw=0x7f07000b;
        public static final int regist=0x7f07002c;
        public static final int regist_agreement=0x7f07001a;
        public static final int regist_fail=0x7f07008f;
        public static final int regist_info=0x7f070019;
        public static final int regist_psw=0x7f070025;
        public static final int regist_success=0x7f07008e;
        public static final int remember=0x7f07009f;
        public static final int reset_psw=0x7f070030;
        public static final int save=0x7f070035;
        public static final int save_result=0x7f07007e;
        public static final int say_something=0x7f070098;
        public static final int select_cate=0x7f070099;
        public static final int send=0x7f07002f;
        public static final int send_failed=0x7f07008a;
        public static final int send_feel_2_us=0x7f070017;
        public static final int send_sucess=0x7f070089;
        public static final int server_fail=0x7f070092;
        public static final int seven=0x7f07006e;
        public static final int sex=0x7f070023;
        public static final int sex1=0x7f070024;
        public static final int share=0x7f07007f;
        public static final int share_2_sina=0x7f070082;
        public static final int share_2_tencent=0x7f070083;
        public static final int share_2_weichat=0x7f070081;
        public static final int six=0x7f07006d;
        public static final int smoke_is_bad=0x7f070077;
        public static final int start_assess=0x7f07003c;
        public static final int suger_info=0x7f070078;
        public static final int suggest=0x7f07004e;
        public static final int sui=0x7f070067;
        public static final int sure_as_user=0x7f070058;
        public static final int sure_psw=0x7f070028;
        public static final int tel=0x7f07009c;
        public static final int test_introduce=0x7f070011;
        public static final int test_introduce1=0x7f070012;
        public static final int three=0x7f07006a;
        public static final int two=0x7f070069;
        public static final int ua=0x7f070048;
        public static final int unlogin_title_info=0x7f070080;
        public static final int user_center=0x7f070041;
        public static final int user_manage=0x7f070059;
        public static final int user_name=0x7f070032;
        public static final int waistline=0x7f070049;
        public static final int wrong_psw=0x7f070095;
        public static final int yes=0x7f070074;
        public static final int your_age=0x7f070062;
        public static final int your_blood_high=0x7f07007c;
        public static final int your_blood_low=0x7f07007b;
        public static final int your_bmi=0x7f070072;
        public static final int your_dan=0x7f07007d;
        public static final int your_height=0x7f070070;
        public static final int your_sex=0x7f070063;
        public static final int your_weight=0x7f070071;
    }
    public static final class style {
        /** Base application theme.
    */
        public static final int AppBaseTheme=0x7f080000;
        /** Application theme.
    */
        public static final int AppTheme=0x7f080001;
        public static final int AnimBottom = 2131230725;
        public static final int ContentOverlay = 2131230726;
        public static final int MyDialog = 2131230723;
        public static final int MyTransparent = 2131230722;
        public static final int PopupAnimation = 2131230724;
}
}
