package com.tellalio.android.stresscheck;

public final class R {
    public static final class anim {
        public static final int alpha_appear=0x7f040000;
        public static final int alpha_disappear=0x7f040001;
        public static final int slide_appear_bottom=0x7f040002;
        public static final int slide_appear_top=0x7f040003;
        public static final int slide_disappear_bottom=0x7f040004;
    }
    public static final class array {
        public static final int preferences_schemas=0x7f080000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bottom_bg=0x7f020000;
        public static final int center_bg=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int measure_button_history=0x7f020003;
        public static final int measure_button_settings=0x7f020004;
        public static final int measuring_background=0x7f020005;
        public static final int measuring_bg_bottom=0x7f020006;
        public static final int measuring_bg_top=0x7f020007;
        public static final int measuring_center=0x7f020008;
        public static final int measuring_details_change_button=0x7f020009;
        public static final int measuring_details_change_text=0x7f02000a;
        public static final int measuring_empty=0x7f02000b;
        public static final int measuring_full=0x7f02000c;
        public static final int measuring_monitor_left=0x7f02000d;
        public static final int measuring_monitor_left_bottom=0x7f02000e;
        public static final int measuring_monitor_left_left=0x7f02000f;
        public static final int measuring_monitor_left_right=0x7f020010;
        public static final int measuring_monitor_left_top=0x7f020011;
        public static final int measuring_monitor_right=0x7f020012;
        public static final int monitor_bg_bottom=0x7f020013;
        public static final int monitor_bg_top=0x7f020014;
        public static final int new_measurement=0x7f020015;
        public static final int play=0x7f020016;
        public static final int result_bg=0x7f020017;
        public static final int result_bg_bottom=0x7f020018;
        public static final int result_meter_background=0x7f020019;
        public static final int result_meter_central=0x7f02001a;
        public static final int result_new_bg=0x7f02001b;
        public static final int result_new_button=0x7f02001c;
        public static final int result_new_text=0x7f02001d;
        public static final int result_rainbow=0x7f02001e;
        public static final int result_rainbow_center=0x7f02001f;
        public static final int separator_bottom_bg=0x7f020020;
        public static final int separator_top_bg=0x7f020021;
        public static final int splash=0x7f020022;
        public static final int top_bg=0x7f020023;
        public static final int user_ico=0x7f020024;
    }
    public static final class id {
        public static final int bottom=0x7f0a0015;
        public static final int bottom_bg=0x7f0a0034;
        public static final int bottom_section=0x7f0a0033;
        public static final int button_new_measurement=0x7f0a0035;
        public static final int debug_domain=0x7f0a0003;
        public static final int debug_domain_enable=0x7f0a0004;
        public static final int debug_indicator=0x7f0a0002;
        public static final int debug_off=0x7f0a000d;
        public static final int debug_overlay=0x7f0a0000;
        public static final int debug_progress=0x7f0a0001;
        public static final int debug_schema=0x7f0a0005;
        public static final int debug_setStressLevel=0x7f0a0038;
        public static final int debug_timeout=0x7f0a000c;
        public static final int debug_url_measuring=0x7f0a0009;
        public static final int debug_url_measuring_reset=0x7f0a0008;
        public static final int debug_url_onlineSettings=0x7f0a0007;
        public static final int debug_url_onlineSettings_reset=0x7f0a0006;
        public static final int debug_url_result=0x7f0a000b;
        public static final int debug_url_result_reset=0x7f0a000a;
        public static final int history_button=0x7f0a001d;
        public static final int holder=0x7f0a0010;
        public static final int introduction=0x7f0a001f;
        public static final int loading_holder=0x7f0a0019;
        public static final int mainbg=0x7f0a0011;
        public static final int measuring=0x7f0a001b;
        public static final int measuring_bg_bottom=0x7f0a001a;
        public static final int measuring_bg_top=0x7f0a0014;
        public static final int measuring_web_view=0x7f0a0018;
        public static final int menu_feedback=0x7f0a003f;
        public static final int monitor=0x7f0a0020;
        public static final int monitor_details=0x7f0a0021;
        public static final int monitor_details_change=0x7f0a0022;
        public static final int monitor_graph=0x7f0a0025;
        public static final int monitor_graph_view=0x7f0a0026;
        public static final int monitor_holder=0x7f0a0023;
        public static final int monitor_preview_holder=0x7f0a0024;
        public static final int preferences_age=0x7f0a002a;
        public static final int preferences_birthDate=0x7f0a002b;
        public static final int preferences_debug=0x7f0a002d;
        public static final int preferences_done=0x7f0a0027;
        public static final int preferences_genderFemale=0x7f0a0029;
        public static final int preferences_genderMale=0x7f0a0028;
        public static final int preferences_online=0x7f0a002c;
        public static final int preview_bg=0x7f0a002e;
        public static final int preview_videoViewHolder=0x7f0a002f;
        public static final int result=0x7f0a001c;
        public static final int result_anchor=0x7f0a0012;
        public static final int result_bg=0x7f0a0013;
        public static final int result_new=0x7f0a0039;
        public static final int result_new_bg=0x7f0a003a;
        public static final int result_new_bt=0x7f0a003b;
        public static final int result_web_view=0x7f0a0017;
        public static final int separator_bottom=0x7f0a0037;
        public static final int separator_top=0x7f0a0036;
        public static final int settings_button=0x7f0a001e;
        public static final int stress_result=0x7f0a0032;
        public static final int top_bg=0x7f0a0031;
        public static final int user_details_age=0x7f0a003c;
        public static final int user_details_gender=0x7f0a003e;
        public static final int user_details_gender_ico=0x7f0a003d;
        public static final int video_black_overlay=0x7f0a0030;
        public static final int webView=0x7f0a000e;
        public static final int webViewHolder=0x7f0a0016;
        public static final int wholeWindow=0x7f0a000f;
    }
    public static final class layout {
        public static final int debug_overlay=0x7f030000;
        public static final int debug_settings=0x7f030001;
        public static final int full_screen_web_view=0x7f030002;
        public static final int main=0x7f030003;
        public static final int measuring=0x7f030004;
        public static final int monitor=0x7f030005;
        public static final int preferences=0x7f030006;
        public static final int preview=0x7f030007;
        public static final int result=0x7f030008;
        public static final int result_new=0x7f030009;
        public static final int user_details=0x7f03000a;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int change=0x7f070007;
        public static final int feedback_emailChooserTitle=0x7f070014;
        public static final int feedback_emailMailto=0x7f070012;
        public static final int feedback_emailSubject=0x7f070013;
        public static final int history=0x7f07000e;
        public static final int menu_feedback=0x7f070011;
        public static final int new_measurement=0x7f070006;
        public static final int preferences_age_template=0x7f07000c;
        public static final int preferences_description_age=0x7f070003;
        public static final int preferences_description_birth=0x7f070002;
        public static final int preferences_description_gender=0x7f070001;
        public static final int preferences_done=0x7f070005;
        public static final int preferences_genderFemale_sym=0x7f070010;
        public static final int preferences_genderMale=0x7f07000a;
        public static final int preferences_genderMale_sym=0x7f07000f;
        public static final int preferences_generFemale=0x7f07000b;
        public static final int preferences_online=0x7f070009;
        public static final int preferences_title=0x7f070004;
        public static final int settings=0x7f07000d;
        public static final int start=0x7f070008;
    }
    public static final class style {
        public static final int ButtonLabel=0x7f060005;
        public static final int GenderIco=0x7f060002;
        public static final int MeterButtonLabel=0x7f060004;
        public static final int PreferencesButton=0x7f060000;
        public static final int PreferencesLabel=0x7f060003;
        public static final int UserDetails=0x7f060001;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
        public static final int settings=0x7f050001;
    }
}
