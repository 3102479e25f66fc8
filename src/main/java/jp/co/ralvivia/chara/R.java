package jp.co.ralvivia.chara;

public final class R {
    public static final class anim {
        /** Root View に対するスライド表示。
         */
        public static final int activity_slide_left_in=0x7f040000;
        public static final int activity_slide_left_out=0x7f040001;
        public static final int activity_slide_right_in=0x7f040002;
        public static final int activity_slide_right_out=0x7f040003;
        /** No Animation Settings
         */
        public static final int no_animation=0x7f040004;
        public static final int overshoot=0x7f040005;
    }
    public static final class array {
        public static final int antibanding_array=0x7f060000;
        public static final int effect_array=0x7f060001;
        public static final int flash_mode_array=0x7f060002;
        public static final int focus_mode_array=0x7f060003;
        public static final int scene_mode_array=0x7f060004;
        public static final int white_balance_array=0x7f060005;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int androidmarker=0x7f020000;
        public static final int arrow_down=0x7f020001;
        public static final int arrow_left=0x7f020002;
        public static final int btn_amebro_selector=0x7f020003;
        public static final int btn_back_off=0x7f020004;
        public static final int btn_back_on=0x7f020005;
        public static final int btn_back_selector=0x7f020006;
        public static final int btn_camera_selector=0x7f020007;
        /** 下部メニューボタン
         */
        public static final int btn_campaign_selector=0x7f020008;
        public static final int btn_comp_off=0x7f020009;
        public static final int btn_comp_on=0x7f02000a;
        public static final int btn_comp_selector=0x7f02000b;
        public static final int btn_cut_dis=0x7f02000c;
        public static final int btn_cut_off=0x7f02000d;
        public static final int btn_cut_on=0x7f02000e;
        public static final int btn_cut_selector=0x7f02000f;
        public static final int btn_del_no=0x7f020010;
        public static final int btn_del_off=0x7f020011;
        public static final int btn_del_on=0x7f020012;
        public static final int btn_del_selector=0x7f020013;
        public static final int btn_facebook_selector=0x7f020014;
        public static final int btn_fb_dis=0x7f020015;
        public static final int btn_fb_off=0x7f020016;
        public static final int btn_fb_on=0x7f020017;
        /** ギャラリー画面
         */
        public static final int btn_gallery_off=0x7f020018;
        public static final int btn_gallery_on=0x7f020019;
        /** info画面
         */
        public static final int btn_info_selector=0x7f02001a;
        /** マイキャラボタン
         */
        public static final int btn_mychara_selector=0x7f02001b;
        public static final int btn_no_cut_off=0x7f02001c;
        public static final int btn_no_cut_on=0x7f02001d;
        public static final int btn_ok_off=0x7f02001e;
        public static final int btn_ok_on=0x7f02001f;
        public static final int btn_ok_selector=0x7f020020;
        public static final int btn_post_dis=0x7f020021;
        public static final int btn_post_off=0x7f020022;
        public static final int btn_post_on=0x7f020023;
        public static final int btn_savelocal_off=0x7f020024;
        public static final int btn_savelocal_on=0x7f020025;
        public static final int btn_savelocal_selector=0x7f020026;
        public static final int btn_sendmail_off=0x7f020027;
        public static final int btn_sendmail_on=0x7f020028;
        public static final int btn_sendmail_selector=0x7f020029;
        /** スタート画面
         */
        public static final int btn_shutter_off=0x7f02002a;
        public static final int btn_shutter_on=0x7f02002b;
        public static final int btn_shutter_selector=0x7f02002c;
        /** スキップボタン(BGなし)
         */
        public static final int btn_skip_off=0x7f02002d;
        public static final int btn_skip_on=0x7f02002e;
        public static final int btn_skip_selector=0x7f02002f;
        public static final int btn_tw_dis=0x7f020030;
        public static final int btn_tw_off=0x7f020031;
        public static final int btn_tw_on=0x7f020032;
        public static final int btn_twitter_selector=0x7f020033;
        public static final int check_attention=0x7f020034;
        public static final int comment_bg_shadow=0x7f020035;
        public static final int comment_bg_shadow_no_frame=0x7f020036;
        public static final int comment_form_bg=0x7f020037;
        public static final int comment_let_me_tap=0x7f020038;
        public static final int cut_notify_txt=0x7f020039;
        public static final int eye_l_0=0x7f02003a;
        public static final int eye_l_1=0x7f02003b;
        public static final int eye_l_10=0x7f02003c;
        public static final int eye_l_11=0x7f02003d;
        public static final int eye_l_12=0x7f02003e;
        public static final int eye_l_13=0x7f02003f;
        public static final int eye_l_14=0x7f020040;
        public static final int eye_l_15=0x7f020041;
        public static final int eye_l_16=0x7f020042;
        public static final int eye_l_17=0x7f020043;
        public static final int eye_l_18=0x7f020044;
        public static final int eye_l_19=0x7f020045;
        public static final int eye_l_2=0x7f020046;
        public static final int eye_l_20=0x7f020047;
        public static final int eye_l_21=0x7f020048;
        public static final int eye_l_3=0x7f020049;
        public static final int eye_l_4=0x7f02004a;
        public static final int eye_l_5=0x7f02004b;
        public static final int eye_l_6=0x7f02004c;
        public static final int eye_l_7=0x7f02004d;
        public static final int eye_l_8=0x7f02004e;
        public static final int eye_l_9=0x7f02004f;
        public static final int eye_s_0=0x7f020050;
        public static final int eye_s_1=0x7f020051;
        public static final int eye_s_10=0x7f020052;
        public static final int eye_s_11=0x7f020053;
        public static final int eye_s_12=0x7f020054;
        public static final int eye_s_13=0x7f020055;
        public static final int eye_s_14=0x7f020056;
        public static final int eye_s_15=0x7f020057;
        public static final int eye_s_16=0x7f020058;
        public static final int eye_s_17=0x7f020059;
        public static final int eye_s_18=0x7f02005a;
        public static final int eye_s_19=0x7f02005b;
        public static final int eye_s_2=0x7f02005c;
        public static final int eye_s_20=0x7f02005d;
        public static final int eye_s_21=0x7f02005e;
        public static final int eye_s_3=0x7f02005f;
        public static final int eye_s_4=0x7f020060;
        public static final int eye_s_5=0x7f020061;
        public static final int eye_s_6=0x7f020062;
        public static final int eye_s_7=0x7f020063;
        public static final int eye_s_8=0x7f020064;
        public static final int eye_s_9=0x7f020065;
        public static final int eye_s_off=0x7f020066;
        public static final int eye_select=0x7f020067;
        public static final int eye_test1=0x7f020068;
        public static final int eye_test2=0x7f020069;
        public static final int eye_test2_v=0x7f02006a;
        public static final int focus=0x7f02006b;
        public static final int gallery_arrow_left=0x7f02006c;
        public static final int gallery_arrow_right=0x7f02006d;
        public static final int gallery_bg=0x7f02006e;
        /** マスクレイヤー
         */
        public static final int gray_layer_mask=0x7f02006f;
        public static final int honda_eye_square=0x7f020070;
        public static final int howto4=0x7f020071;
        /**   Howto
         */
        public static final int howto_1=0x7f020072;
        public static final int howto_2=0x7f020073;
        public static final int howto_3=0x7f020074;
        public static final int howto_4=0x7f020075;
        public static final int howto_amebro_kotira=0x7f020076;
        public static final int howto_amebro_kotira_off=0x7f020077;
        public static final int howto_amebro_kotira_on=0x7f020078;
        public static final int howto_dot_1=0x7f020079;
        public static final int howto_dot_2=0x7f02007a;
        public static final int howto_dot_3=0x7f02007b;
        public static final int howto_dot_4=0x7f02007c;
        public static final int howto_sharesiyou=0x7f02007d;
        /** 吹き出し
         */
        public static final int hukidasi=0x7f02007e;
        public static final int hukidasi_old=0x7f02007f;
        public static final int ic_72x72=0x7f020080;
        public static final int icon=0x7f020081;
        /** lightblue info-bar selector
         */
        public static final int info_bar_off=0x7f020082;
        public static final int info_bar_on=0x7f020083;
        public static final int info_bar_selector=0x7f020084;
        /** 通知
         */
        public static final int info_notif_news=0x7f020085;
        /** Menu
         */
        public static final int menu_camera_dis=0x7f020086;
        public static final int menu_camera_off=0x7f020087;
        public static final int menu_camera_on=0x7f020088;
        public static final int menu_info_dis=0x7f020089;
        public static final int menu_info_off=0x7f02008a;
        public static final int menu_info_on=0x7f02008b;
        public static final int menu_mycharacter_dis=0x7f02008c;
        public static final int menu_mycharacter_off=0x7f02008d;
        public static final int menu_mycharacter_on=0x7f02008e;
        public static final int news_indicator=0x7f02008f;
        public static final int news_indicator_off=0x7f020090;
        public static final int news_indicator_on=0x7f020091;
        public static final int notif_new=0x7f020092;
        public static final int notif_saved_mychara=0x7f020093;
        public static final int splash_logo=0x7f020094;
        public static final int splash_logo2=0x7f020095;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f090040;
        public static final int ListView01=0x7f090042;
        public static final int RelativeLayout1=0x7f090005;
        public static final int arrow_left=0x7f09004f;
        public static final int arrow_right=0x7f09004b;
        public static final int btn_ok=0x7f09004e;
        public static final int btn_retry=0x7f09004d;
        public static final int button1=0x7f09001c;
        public static final int button2=0x7f09001e;
        public static final int button3=0x7f090020;
        public static final int button4=0x7f090024;
        public static final int button5=0x7f09001a;
        public static final int button6=0x7f090044;
        public static final int button7=0x7f090022;
        public static final int button_camera=0x7f090010;
        public static final int button_info=0x7f090012;
        public static final int button_mychara=0x7f090011;
        public static final int button_shutter=0x7f09000a;
        public static final int emptyLayout=0x7f090041;
        public static final int empty_icon=0x7f090053;
        public static final int gallery1=0x7f090006;
        public static final int howtoPager=0x7f090025;
        public static final int ib_howto_desc2=0x7f090029;
        public static final int imageView1=0x7f090003;
        public static final int imageView2=0x7f090007;
        public static final int imageView3=0x7f090008;
        public static final int imageView4=0x7f09000b;
        public static final int imageView5=0x7f09000c;
        public static final int iv_arrow_fb=0x7f09003f;
        public static final int iv_arrow_tw=0x7f09003c;
        public static final int iv_comment_letmetap=0x7f090017;
        public static final int iv_eye=0x7f090002;
        public static final int iv_howtoImage=0x7f090027;
        public static final int iv_howtoIndex=0x7f090026;
        public static final int iv_howto_desc1=0x7f090028;
        public static final int iv_mychara=0x7f090050;
        public static final int iv_notif_news=0x7f090035;
        public static final int iv_preview1=0x7f09002c;
        public static final int iv_preview2=0x7f09002d;
        public static final int iv_splash_logo_n=0x7f09004c;
        public static final int linearLayout1=0x7f090014;
        public static final int linearLayout10=0x7f090021;
        public static final int linearLayout2=0x7f09001b;
        public static final int linearLayout3=0x7f09001d;
        public static final int linearLayout4=0x7f09001f;
        public static final int linearLayout5=0x7f090018;
        public static final int linearLayout6=0x7f090015;
        public static final int linearLayout7=0x7f090023;
        public static final int linearLayout8=0x7f090019;
        public static final int linearLayout9=0x7f090043;
        public static final int ll_grayMask=0x7f090046;
        public static final int ll_howto=0x7f090036;
        public static final int ll_logout_fb=0x7f09003d;
        public static final int ll_logout_tw=0x7f09003a;
        public static final int ll_menu=0x7f09000f;
        public static final int ll_news=0x7f090033;
        public static final int ll_padding=0x7f090032;
        public static final int ll_scrollBox=0x7f090031;
        public static final int ll_smallPadding=0x7f090037;
        public static final int ll_terms=0x7f090039;
        public static final int ll_whatisn=0x7f090038;
        public static final int llcamera=0x7f090000;
        public static final int llcanvas=0x7f09002e;
        public static final int llfunc=0x7f090009;
        public static final int news_body=0x7f090048;
        public static final int news_date=0x7f090049;
        public static final int news_list=0x7f090047;
        public static final int news_title=0x7f09004a;
        public static final int pager=0x7f090045;
        public static final int relativeLayout1=0x7f090004;
        public static final int relativeLayout2=0x7f09002b;
        public static final int rl_root=0x7f09002a;
        public static final int rlpreviewInside=0x7f090001;
        public static final int scrollView1=0x7f090013;
        public static final int seekBar1=0x7f09000d;
        public static final int seekVar=0x7f09000e;
        public static final int text=0x7f090051;
        public static final int textView1=0x7f090030;
        public static final int textView2=0x7f090034;
        public static final int tv_comment=0x7f090016;
        public static final int tv_info=0x7f09002f;
        public static final int tv_logout_fb=0x7f09003e;
        public static final int tv_logput_tw=0x7f09003b;
        public static final int webView1=0x7f090052;
    }
    public static final class layout {
        public static final int camera_snapshot=0x7f030000;
        public static final int complete_and_post=0x7f030001;
        public static final int howto=0x7f030002;
        public static final int howto_viewpager=0x7f030003;
        public static final int imagepreview=0x7f030004;
        public static final int information=0x7f030005;
        public static final int input_comment=0x7f030006;
        public static final int main=0x7f030007;
        public static final int menu=0x7f030008;
        public static final int mychara_detail=0x7f030009;
        public static final int mychara_gallery=0x7f03000a;
        public static final int news=0x7f03000b;
        public static final int news_body=0x7f03000c;
        public static final int news_header=0x7f03000d;
        public static final int pref_image_layout=0x7f03000e;
        public static final int pref_menu=0x7f03000f;
        public static final int splash=0x7f030010;
        public static final int splash_hello=0x7f030011;
        public static final int trimcheck=0x7f030012;
        public static final int viewpager=0x7f030013;
        public static final int webview=0x7f030014;
    }
    public static final class string {
        /** AMEBROページ設定
         */
        public static final int amebro_title=0x7f070015;
        public static final int amebro_url=0x7f070041;
        public static final int antibanding=0x7f070003;
        public static final int app_name=0x7f070000;
        public static final int auth_failed=0x7f070032;
        public static final int auth_success=0x7f070033;
        public static final int auto_focus=0x7f070001;
        public static final int completeAndPostActivityTitle=0x7f070036;
        public static final int complete_title=0x7f07000d;
        public static final int dialog_message_caution=0x7f07001d;
        public static final int dialog_message_caution2=0x7f07001e;
        public static final int dialog_message_delete=0x7f07001a;
        public static final int dialog_message_facebook=0x7f070017;
        public static final int dialog_message_gallery=0x7f070018;
        public static final int dialog_message_loading=0x7f07001c;
        public static final int dialog_message_mail=0x7f070019;
        public static final int dialog_message_no_mychara=0x7f07001f;
        public static final int dialog_message_sendfailed=0x7f07001b;
        public static final int dialog_message_twitter=0x7f070016;
        public static final int dialog_negative_button_no=0x7f070023;
        public static final int dialog_positive_button_ok=0x7f070020;
        public static final int dialog_positive_button_retry=0x7f070022;
        public static final int dialog_positive_button_yes=0x7f070021;
        public static final int dialog_savedialog=0x7f070037;
        public static final int effect=0x7f070004;
        public static final int facebook_app_id=0x7f070028;
        public static final int facebook_app_secret=0x7f070029;
        public static final int facebook_callback_url=0x7f07002a;
        public static final int facebook_post_label=0x7f07002b;
        public static final int flash_mode=0x7f070005;
        public static final int focus_mode=0x7f070006;
        public static final int howto_title=0x7f070011;
        public static final int information_title=0x7f07000f;
        public static final int inputComment_title=0x7f07000b;
        public static final int intent_createchooser_mail=0x7f070042;
        public static final int myChara_title=0x7f07000e;
        public static final int mycharaDetail_title=0x7f07000c;
        public static final int news_api=0x7f07003a;
        public static final int news_title=0x7f070010;
        public static final int policy_url=0x7f07003e;
        public static final int privacy_title=0x7f070014;
        public static final int privacy_url=0x7f070040;
        public static final int scene_mode=0x7f070007;
        public static final int sd_err_full=0x7f070035;
        public static final int sd_err_not_moutned=0x7f070034;
        public static final int terms_title=0x7f070013;
        public static final int test_news_api=0x7f070038;
        public static final int test_news_api_android=0x7f070039;
        public static final int test_policy_url=0x7f07003d;
        public static final int test_privacy_url=0x7f07003f;
        public static final int test_whatisn_url=0x7f07003b;
        public static final int toast_delete=0x7f070027;
        public static final int toast_facebook=0x7f070025;
        public static final int toast_save_localstorage=0x7f070026;
        public static final int toast_twitter=0x7f070024;
        public static final int trimActivity_title=0x7f070009;
        public static final int trimCheck_title=0x7f07000a;
        public static final int twitpic_api_key=0x7f07002f;
        public static final int twitpic_upload_server=0x7f070030;
        public static final int twitter_callback_url=0x7f07002e;
        public static final int twitter_consumer_key=0x7f07002c;
        public static final int twitter_consumer_secret=0x7f07002d;
        public static final int twitter_post_label=0x7f070031;
        public static final int unknown=0x7f070002;
        public static final int whatisn_title=0x7f070012;
        public static final int whatisn_url=0x7f07003c;
        public static final int white_balance=0x7f070008;
    }
    public static final class style {
        public static final int NoTransition=0x7f080005;
        public static final int SlideTransition=0x7f080006;
        public static final int SlideTransitionNoEnterAnim=0x7f080007;
        public static final int color=0x7f080004;
        /** TransitionStyleを指定します。
         */
        public static final int no_transition=0x7f080000;
        public static final int slide_transition=0x7f080001;
        public static final int slide_transition_no_enter_anim=0x7f080002;
        public static final int window=0x7f080003;
    }
    public static final class xml {
        public static final int information=0x7f050000;
        public static final int parameters=0x7f050001;
    }
}
