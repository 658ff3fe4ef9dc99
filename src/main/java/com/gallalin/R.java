package com.gallalin;

public final class R {
    public static final class drawable {
        public static final int aa_contacts_overly=0x7f020000;
        public static final int aa_player_contacts_bt=0x7f020001;
        public static final int aaaa=0x7f020002;
        public static final int account=0x7f020003;
        public static final int account_cancel=0x7f020004;
        public static final int account_detail_bg=0x7f020005;
        public static final int account_more_bg=0x7f020006;
        public static final int account_open=0x7f020007;
        public static final int accounts=0x7f020008;
        public static final int activity_detail=0x7f020009;
        public static final int activity_frist=0x7f02000a;
        public static final int activity_list=0x7f02000b;
        public static final int add_account=0x7f02000c;
        public static final int add_bank=0x7f02000d;
        public static final int addphone=0x7f02000e;
        public static final int andriod_update_img=0x7f02000f;
        public static final int aqtc=0x7f020010;
        public static final int aqtc_sh=0x7f020011;
        public static final int arrow=0x7f020012;
        public static final int arrow_down=0x7f020013;
        public static final int arrow_top=0x7f020014;
        public static final int back_eletric=0x7f020015;
        public static final int backnew_select=0x7f020016;
        public static final int balanceLabel=0x7f0203a6;
        public static final int banck_red=0x7f020017;
        public static final int banglogo_xingye=0x7f020018;
    }

    public static final class array {
        public static final int city010=0x7f070010;
        public static final int city010_code=0x7f070011;

        public static final int city011=0x7f070004;
        public static final int city011_code=0x7f070005;

        public static final int city013=0x7f070006;
        public static final int city013_code=0x7f070007;

        public static final int city017=0x7f070022;
        public static final int city017_code=0x7f070023;

        public static final int city018=0x7f07000c;
        public static final int city018_code=0x7f07000d;

        public static final int city019=0x7f07000e;
        public static final int city019_code=0x7f07000f;

        public static final int city030=0x7f07001c;
        public static final int city030_code=0x7f07001d;

        public static final int city031=0x7f070008;
        public static final int city031_code=0x7f070009;

        public static final int city034=0x7f070018;
        public static final int city034_code=0x7f070019;

        public static final int city036=0x7f07001a;
        public static final int city036_code=0x7f07001b;

        public static final int city038=0x7f07001e;
        public static final int city038_code=0x7f07001f;

        public static final int city050=0x7f07002e;
        public static final int city050_code=0x7f07002f;

        public static final int city051=0x7f07002a;
        public static final int city051_code=0x7f07002b;

        public static final int city059=0x7f07002c;
        public static final int city059_code=0x7f07002d;

        public static final int city070=0x7f07003c;
        public static final int city070_code=0x7f07003d;

        public static final int city071=0x7f070026;
        public static final int city071_code=0x7f070027;

        public static final int city074=0x7f070028;
        public static final int city074_code=0x7f070029;

        public static final int city075=0x7f070020;
        public static final int city075_code=0x7f070021;

        public static final int city076=0x7f070024;
        public static final int city076_code=0x7f070025;

        public static final int city079=0x7f070036;
        public static final int city079_code=0x7f070037;

        public static final int city081=0x7f070030;
        public static final int city081_code=0x7f070031;

        public static final int city083=0x7f07000a;
        public static final int city083_code=0x7f07000b;

        public static final int city084=0x7f070038;
        public static final int city084_code=0x7f070039;

        public static final int city085=0x7f070032;
        public static final int city085_code=0x7f070033;

        public static final int city086=0x7f070034;
        public static final int city086_code=0x7f070035;

        public static final int city087=0x7f07003a;
        public static final int city087_code=0x7f07003b;

        public static final int city088=0x7f07003e;
        public static final int city088_code=0x7f07003f;

        public static final int city089=0x7f070040;
        public static final int city089_code=0x7f070041;

        public static final int city090=0x7f070014;
        public static final int city090_code=0x7f070015;

        public static final int city091=0x7f070012;
        public static final int city091_code=0x7f070013;

        public static final int city097=0x7f070016;
        public static final int city097_code=0x7f070017;

        public static final int country_codes=0x7f070042;
        public static final int no_item=0x7f070001;

        public static final int preferences_front_light_values=0x7f070043;
        public static final int provinceArr=0x7f070000;
        public static final int provinces=0x7f070002;
        public static final int provinces_code=0x7f070003;
        public static final int select_dialog_items=0x7f070044;
        public static final int usage_loan=0x7f070045;
    }

    public static final class attr {
        public static final int activeColor=0x7f010002;
        public static final int activeRadius=0x7f01000a;
        public static final int activeType=0x7f010008;
        public static final int autoScaleTextViewStyle=0x7f01000c;
        public static final int centered_pw=0x7f010005;
        public static final int circleSeparation=0x7f010009;
        public static final int fadeOut=0x7f010006;
        public static final int inactiveColor=0x7f010003;
        public static final int inactiveType=0x7f010007;
        public static final int max=0x7f01001c;
        public static final int minTextSize=0x7f01000d;
        public static final int pivBorderColor=0x7f01001f;
        public static final int pivBorderRadius=0x7f010021;
        public static final int pivBorderWidth=0x7f010020;
        public static final int pivPasswordColor=0x7f010022;
        public static final int pivPasswordLength=0x7f010025;
        public static final int pivPasswordRadius=0x7f010024;
        public static final int pivPasswordWidth=0x7f010023;
        public static final int radius_pw=0x7f010004;
        public static final int right_width=0x7f010000;
        public static final int rollviewpager_hint_alpha=0x7f010016;
        public static final int rollviewpager_hint_color=0x7f010015;
        public static final int rollviewpager_hint_gravity=0x7f01000f;
        public static final int rollviewpager_hint_mode=0x7f01000e;
        public static final int rollviewpager_hint_paddingBottom=0x7f010013;
        public static final int rollviewpager_hint_paddingLeft=0x7f010011;
        public static final int rollviewpager_hint_paddingRight=0x7f010010;
        public static final int rollviewpager_hint_paddingTop=0x7f010012;
        public static final int rollviewpager_play_delay=0x7f010014;
        public static final int roundColor=0x7f010017;
        public static final int roundProgressColor=0x7f010018;
        public static final int roundWidth=0x7f010019;
        public static final int sidebuffer=0x7f010001;
        public static final int style=0x7f01001e;
        public static final int textColor=0x7f01001a;
        public static final int textIsDisplayable=0x7f01001d;
        public static final int textSize=0x7f01001b;
        public static final int underState=0x7f01000b;
    }

    public static final class anim {
        public static final int activityleft=0x7f040000;
        public static final int activityright=0x7f040001;
        public static final int animation=0x7f040002;
        public static final int dialog_enter=0x7f040003;
        public static final int dialog_exit=0x7f040004;
        public static final int popwindow_in=0x7f040005;
        public static final int popwindow_in_decelerate=0x7f040006;
        public static final int popwindow_out=0x7f040007;
        public static final int popwindow_out_decelerate=0x7f040008;
        public static final int push_top_in2=0x7f040009;
        public static final int push_top_out2=0x7f04000a;
        public static final int shake=0x7f04000b;
        public static final int tlb_city_in=0x7f04000c;
        public static final int tlb_city_out=0x7f04000d;
        public static final int tlb_fragment_in=0x7f04000e;
        public static final int tlb_fragment_out=0x7f04000f;
        public static final int tlb_pop_appear=0x7f040010;
        public static final int tlb_pop_exit=0x7f040011;
        public static final int tlb_pop_fade_in=0x7f040012;
        public static final int tlb_right_in=0x7f040013;
        public static final int tlb_top_in=0x7f040014;
        public static final int tlb_top_out=0x7f040015;
        public static final int tlb_yualscale=0x7f040016;
        public static final int tlb_yuanscale=0x7f040017;
        public static final int update_loading_progressbar_anim=0x7f040018;
    }

    public static final class color {
        public static final int B_black=0x7f090053;
        public static final int C_white=0x7f090054;
        public static final int DefaultGrey=0x7f0900d0;
        public static final int Grey=0x7f0900bc;
        public static final int LightGray=0x7f0900bd;
        public static final int account_info_color=0x7f09005c;
        public static final int alp_pattern_bg=0x7f090057;
        public static final int alp_pattern_path_dark=0x7f090056;
        public static final int alp_pattern_path_light=0x7f090055;
        public static final int background=0x7f090010;
        public static final int background_color=0x7f0900d5;
        public static final int background_gray=0x7f0900a0;
        public static final int bankblue_b=0x7f090001;
        public static final int bankred=0x7f090000;
        public static final int black=0x7f09000a;
        public static final int black_one=0x7f090092;
        public static final int black_three=0x7f090094;
        public static final int black_two=0x7f090093;
        public static final int blue=0x7f09009c;
        public static final int blur_bg=0x7f09000d;
        public static final int border_color=0x7f090003;
        public static final int border_color_z=0x7f090004;
        public static final int btn_color_normal=0x7f0900d6;
        public static final int btn_select_bg=0x7f0900df;
        public static final int btn_unselect_bg=0x7f0900e0;
        public static final int businesslocation_bg=0x7f090070;
        public static final int businesslocation_button_font_color=0x7f090075;
        public static final int businesslocation_edit_hint_color=0x7f090072;
        public static final int businesslocation_link=0x7f090073;
        public static final int businesslocation_select_city_color=0x7f090071;
        public static final int businesslocation_text_font_color=0x7f090074;
        public static final int colorAccent=0x7f0900d3;
        public static final int colorPrimary=0x7f0900d1;
        public static final int colorPrimaryDark=0x7f0900d2;
        public static final int comon_bottom_bg=0x7f090017;
        public static final int comon_dlg_item_title=0x7f09001b;
        public static final int comon_empty_text=0x7f090016;
        public static final int comon_item_subtitle=0x7f090019;
        public static final int comon_item_summary=0x7f09001a;
        public static final int comon_item_title=0x7f090018;
        public static final int comon_selector=0x7f09001d;
        public static final int comon_tab_bottom_line=0x7f090013;
        public static final int comon_tab_title_checked=0x7f090015;
        public static final int comon_tab_title_defalut=0x7f090014;
        public static final int comon_title_bar=0x7f09001c;
        public static final int comon_title_text_color=0x7f09001f;
        public static final int comon_unclicked_blue=0x7f090011;
        public static final int comon_user_layout_selected_bg=0x7f09001e;
        public static final int comon_white=0x7f090012;
        public static final int contents_text=0x7f090080;
        public static final int curr_orange=0x7f0900a1;
        public static final int dark_text=0x7f0900d8;
        public static final int default_circle_indicator_fill_color=0x7f090067;
        public static final int default_circle_indicator_page_color=0x7f090068;
        public static final int default_circle_indicator_stroke_color=0x7f090069;
        public static final int default_line_indicator_selected_color=0x7f09006a;
        public static final int default_line_indicator_unselected_color=0x7f09006b;
        public static final int default_title_indicator_footer_color=0x7f09006c;
        public static final int default_title_indicator_selected_color=0x7f09006d;
        public static final int default_title_indicator_text_color=0x7f09006e;
        public static final int default_underline_indicator_selected_color=0x7f09006f;
        public static final int divider=0x7f090007;
        public static final int eletronic_ac_blackgroup=0x7f0900c6;
        public static final int eletronic_buttom_btn_nomal=0x7f0900c9;
        public static final int eletronic_buttom_btn_nomal1=0x7f0900cb;
        public static final int eletronic_buttom_btn_press=0x7f0900ca;
        public static final int eletronic_buttom_btn_press1=0x7f0900cc;
        public static final int eletronic_head=0x7f0900c8;
        public static final int eletronic_tab=0x7f0900c7;
        public static final int encode_view=0x7f090081;
        public static final int forgot_password_color=0x7f09005a;
        public static final int gray=0x7f09000c;
        public static final int green=0x7f09009d;
        public static final int ground_one=0x7f090090;
        public static final int ground_two=0x7f090099;
        public static final int hce_card_num_color=0x7f0900ce;
        public static final int hce_light_black=0x7f0900cd;
        public static final int head_background=0x7f09000f;
        public static final int help_button_view=0x7f0900b0;
        public static final int help_view=0x7f0900b1;
        public static final int input_hint_color=0x7f09005d;
        public static final int keybordercolor=0x7f0900dd;
        public static final int lift_gray=0x7f0900de;
        public static final int light_red=0x7f0900cf;
        public static final int light_text=0x7f0900d9;
        public static final int limit_link_point_color=0x7f09005b;
        public static final int link_blue=0x7f090005;
        public static final int link_color=0x7f09005e;
        public static final int login_btn_blue=0x7f090002;
        public static final int login_edittext_cursor_color=0x7f09007f;
        public static final int login_time=0x7f0900c4;
        public static final int lqb_btn_press=0x7f0900c0;
        public static final int lqb_head=0x7f0900c1;
        public static final int lqb_line_bg=0x7f0900da;
        public static final int lqb_traslate_btn=0x7f0900bf;
        public static final int ltgray=0x7f09008e;
        public static final int main_orange=0x7f09009e;
        public static final int mainheadline=0x7f090091;
        public static final int menu_login_color=0x7f0900c5;
        public static final int mini_account_color=0x7f090047;
        public static final int mini_button_text_disable=0x7f09004b;
        public static final int mini_button_text_normal=0x7f09004c;
        public static final int mini_error_hint_color=0x7f090045;
        public static final int mini_error_input=0x7f090046;
        public static final int mini_hint_color=0x7f090044;
        public static final int mini_input_hint_color=0x7f090050;
        public static final int mini_list_bg_color=0x7f09004e;
        public static final int mini_page_bg_color=0x7f09004f;
        public static final int mini_text_black=0x7f09004a;
        public static final int mini_text_color_desc=0x7f090051;
        public static final int mini_text_color_gray=0x7f090043;
        public static final int mini_text_link=0x7f09004d;
        public static final int mini_text_shadow=0x7f090048;
        public static final int mini_text_white=0x7f090049;
        public static final int mini_translucent_bg=0x7f090052;
        public static final int msp_combox_list_devider_color=0x7f09003e;
        public static final int msp_debug_layout_column_frame=0x7f090038;
        public static final int msp_debug_layout_row_frame=0x7f090039;
        public static final int msp_dialog_tiltle_blue=0x7f090036;
        public static final int msp_error_hint_color=0x7f09003f;
        public static final int msp_hint_color=0x7f09003a;
        public static final int msp_line_color=0x7f09003c;
        public static final int msp_link_click_color=0x7f09003d;
        public static final int msp_setting_bg_color=0x7f090040;
        public static final int msp_setting_button_bg_color=0x7f090041;
        public static final int msp_setting_tips_color=0x7f090042;
        public static final int msp_text_color_gray=0x7f090037;
        public static final int msp_unenable_color=0x7f09003b;
        public static final int nomal_fontcolor=0x7f0900d4;
        public static final int norm_line_gray=0x7f09009f;
        public static final int normal_black=0x7f0900a2;
        public static final int normalkey=0x7f0900dc;
        public static final int orange=0x7f09009a;
        public static final int orange_text=0x7f0900d7;
        public static final int password_Bg=0x7f0900db;
        public static final int possible_result_points=0x7f090082;
        public static final int re_confirm_color=0x7f090058;
        public static final int red=0x7f09000b;
        public static final int red_one=0x7f09009b;
        public static final int reset_pattern=0x7f090059;
        public static final int result_image_border=0x7f0900b2;
        public static final int result_minor_text=0x7f090083;
        public static final int result_points=0x7f090084;
        public static final int result_text=0x7f090085;
        public static final int result_view=0x7f090086;
        public static final int right_bg=0x7f09000e;
        public static final int safeExit_color=0x7f0900c3;
        public static final int sbc_header_text=0x7f0900b3;
        public static final int sbc_header_view=0x7f0900b4;
        public static final int sbc_layout_view=0x7f0900b6;
        public static final int sbc_list_item=0x7f0900b5;
        public static final int sbc_page_number_text=0x7f0900b7;
        public static final int sbc_snippet_text=0x7f0900b8;
        public static final int scan_history_listitem_focus=0x7f09008c;
        public static final int scan_history_listitem_focus_no=0x7f09008d;
        public static final int segmentation=0x7f090098;
        public static final int service_customservice_bg=0x7f090079;
        public static final int service_handle_bg=0x7f090078;
        public static final int service_list_selected_bg=0x7f09007b;
        public static final int service_live_bg=0x7f09007a;
        public static final int service_pay_bg=0x7f090077;
        public static final int service_query_bg=0x7f090076;
        public static final int share_text=0x7f0900b9;
        public static final int share_view=0x7f0900ba;
        public static final int slideMenu_line=0x7f0900c2;
        public static final int springgreen=0x7f0900be;
        public static final int status_text=0x7f090087;
        public static final int status_view=0x7f0900bb;
        public static final int tab_focus=0x7f0900a9;
        public static final int tab_font_focus=0x7f0900ad;
        public static final int tab_font_press=0x7f0900ae;
        public static final int tab_font_selected=0x7f0900ac;
        public static final int tab_font_selector=0x7f0900e1;
        public static final int tab_font_unselected=0x7f0900ab;
        public static final int tab_press=0x7f0900aa;
        public static final int tab_selected=0x7f0900a8;
        public static final int tab_unselected=0x7f0900a7;
        public static final int template_image_selected_bg=0x7f09007d;
        public static final int text_color_blue=0x7f0900a3;
        public static final int tlb_black_one=0x7f090095;
        public static final int tlb_black_three=0x7f090097;
        public static final int tlb_black_two=0x7f090096;
        public static final int transparent=0x7f090006;
        public static final int tv_bg_color=0x7f0900a4;
        public static final int tv_bg_press_color=0x7f0900a5;
        public static final int tv_bg_select_color=0x7f0900a6;
        public static final int user_layout_selected_bg=0x7f09007c;
        public static final int view_line=0x7f0900af;
        public static final int viewfinder_frame=0x7f09008f;
        public static final int viewfinder_green=0x7f09008b;
        public static final int viewfinder_laser=0x7f090088;
        public static final int viewfinder_lightgreen=0x7f09008a;
        public static final int viewfinder_mask=0x7f090089;
        public static final int vpi__background_holo_dark=0x7f09005f;
        public static final int vpi__background_holo_light=0x7f090060;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f090063;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f090064;
        public static final int vpi__bright_foreground_holo_dark=0x7f090061;
        public static final int vpi__bright_foreground_holo_light=0x7f090062;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f090065;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f090066;
        public static final int webdetail_button_selected_bg=0x7f09007e;
        public static final int white=0x7f090009;
        public static final int yellow=0x7f090008;
        public static final int yulore_recognition_back_selected_bg=0x7f090035;
        public static final int yulore_recognition_background_tab_pressed=0x7f090032;
        public static final int yulore_recognition_black=0x7f090023;
        public static final int yulore_recognition_btn_pressed=0x7f090026;
        public static final int yulore_recognition_color_divider=0x7f09002e;
        public static final int yulore_recognition_deep_gray=0x7f09002d;
        public static final int yulore_recognition_dial_more=0x7f09002b;
        public static final int yulore_recognition_gold=0x7f090021;
        public static final int yulore_recognition_gray=0x7f090022;
        public static final int yulore_recognition_home_bg=0x7f09002c;
        public static final int yulore_recognition_light_gray=0x7f090028;
        public static final int yulore_recognition_list_divider=0x7f090033;
        public static final int yulore_recognition_list_selector=0x7f090034;
        public static final int yulore_recognition_middle_gray=0x7f090027;
        public static final int yulore_recognition_orange=0x7f090025;
        public static final int yulore_recognition_pressed=0x7f090024;
        public static final int yulore_recognition_pw_bg=0x7f09002a;
        public static final int yulore_recognition_pw_title=0x7f090029;
        public static final int yulore_recognition_red=0x7f090031;
        public static final int yulore_recognition_tab_default_color=0x7f090030;
        public static final int yulore_recognition_unrecognize_color=0x7f09002f;
        public static final int yulore_recognition_white=0x7f090020;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
        public static final int add_account_size=0x7f0a0030;
        public static final int bottom_tab_font_size=0x7f0a0002;
        public static final int bottom_tab_padding_drawable=0x7f0a0006;
        public static final int bottom_tab_padding_up=0x7f0a0005;
        public static final int dip_110=0x7f0a0028;
        public static final int dip_120=0x7f0a0029;
        public static final int dip_130=0x7f0a002a;
        public static final int dip_140=0x7f0a002b;
        public static final int eletronic_amount_size=0x7f0a0036;
        public static final int eletronic_gridview_item_image=0x7f0a0037;
        public static final int eletronic_gridview_item_textsizse=0x7f0a0038;
        public static final int eletronic_head_size=0x7f0a0033;
        public static final int eletronic_middle_image_size=0x7f0a0035;
        public static final int eletronic_middle_size=0x7f0a0034;
        public static final int emotion_item_view_height=0x7f0a0013;
        public static final int font_content_12=0x7f0a0027;
        public static final int font_content_14=0x7f0a0026;
        public static final int font_content_16=0x7f0a0025;
        public static final int font_content_18=0x7f0a0024;
        public static final int font_content_20=0x7f0a0023;
        public static final int header_tab_font_size=0x7f0a0003;
        public static final int header_tab_font_size_m=0x7f0a0004;
        public static final int headline_one=0x7f0a0020;
        public static final int headline_title=0x7f0a001a;
        public static final int headline_two=0x7f0a0021;
        public static final int item_height=0x7f0a0039;
        public static final int keyboard_height=0x7f0a003a;
        public static final int label_top=0x7f0a001f;
        public static final int large_padding_length=0x7f0a000a;
        public static final int line_height=0x7f0a001e;
        public static final int lqb_head_tv_size=0x7f0a002c;
        public static final int margin_rightorleft=0x7f0a001d;
        public static final int new_blog_size=0x7f0a0012;
        public static final int no_result_padding_length=0x7f0a0018;
        public static final int norm_line_size=0x7f0a0022;
        public static final int normal_padding_length=0x7f0a0017;
        public static final int pciture_view_pager_margin=0x7f0a003d;
        public static final int picture_action_bar_button_margin=0x7f0a003e;
        public static final int picture_action_bar_height=0x7f0a003f;
        public static final int picture_action_bar_page_index_text_size=0x7f0a0049;
        public static final int picture_album_column_margin=0x7f0a0046;
        public static final int picture_album_item_title_height=0x7f0a0048;
        public static final int picture_album_text_margin=0x7f0a0045;
        public static final int picture_album_title_text_size=0x7f0a0041;
        public static final int picture_album_top_margin=0x7f0a0047;
        public static final int picture_album_view_margin=0x7f0a0043;
        public static final int picture_album_view_margin_bottom=0x7f0a0044;
        public static final int picture_count_text_size=0x7f0a0042;
        public static final int picture_loading_text_top_margin=0x7f0a004b;
        public static final int picture_pull_to_refresh_footer_height=0x7f0a004f;
        public static final int picture_pull_to_refresh_last_update_time_text_size=0x7f0a004d;
        public static final int picture_pull_to_refresh_last_update_time_top_margin=0x7f0a004e;
        public static final int picture_pull_to_refresh_loading_text_size=0x7f0a004c;
        public static final int picture_reload_text_size=0x7f0a0040;
        public static final int picture_user_guide_margin=0x7f0a004a;
        public static final int rl_bottom_size=0x7f0a003b;
        public static final int rm_finder_view_magin_top=0x7f0a001c;
        public static final int row_left=0x7f0a002f;
        public static final int silde_item_size=0x7f0a002d;
        public static final int splash_test_center_margin_right=0x7f0a0015;
        public static final int splash_test_top_margin_top=0x7f0a0014;
        public static final int sta_height=0x7f0a0009;
        public static final int standard=0x7f0a001b;
        public static final int switch_logo_bottom_padding=0x7f0a0007;
        public static final int tab_bottom_size=0x7f0a003c;
        public static final int tab_pading=0x7f0a0031;
        public static final int tab_row_edit_size=0x7f0a002e;
        public static final int title_height=0x7f0a0011;
        public static final int title_text_size=0x7f0a0016;
        public static final int tv_padding_right=0x7f0a0032;
        public static final int user_dimen=0x7f0a0019;
        public static final int widget_content_margin_left=0x7f0a000f;
        public static final int widget_content_margin_top=0x7f0a000e;
        public static final int widget_content_margin_top_five=0x7f0a000d;
        public static final int widget_height=0x7f0a0008;
        public static final int widget_logo_size=0x7f0a0010;
        public static final int widget_write_margin_left=0x7f0a000c;
        public static final int widget_write_margin_top=0x7f0a000b;
    }
}
