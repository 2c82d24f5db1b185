package com.sydelix.autoupdate;

public final class R {
    public static final class attr {
    }
    public static final class color {
        /**  Color for text labels when nothing is entered in the EditText 
         */
        public static final int edit_hint_text_color = 0x7f090006;
        public static final int edit_hint_text_color2 = 0x7f090007;
        /**  Color for an EditText 
         */
        public static final int edit_text_color = 0x7f090003;
        /**  Color for content edited in a field 
         */
        public static final int edit_text_color2 = 0x7f090005;
        public static final int go_register_color = 0x7f090004;
        /**  Color for text labels in a form 
         */
        public static final int label_text_color = 0x7f090002;
        /**  Color for the gohelp button 
         */
        public static final int gohelp_button_color = 0x7f090008;
        /**  Color for simple button 
         */
        public static final int simiple_button_color = 0x7f090000;
        /**  Default Text Color 
         */
        public static final int text_color = 0x7f090001;
    }
    public static final class drawable {
        public static final int blank = 0x7f020000;
        public static final int btn_bg = 0x7f020001;
        public static final int btn_normal3 = 0x7f020002;
        public static final int btn_pressed3 = 0x7f020003;
        public static final int btn_state3 = 0x7f020004;
        public static final int firstframe = 0x7f020005;
        public static final int gamesplash = 0x7f020006;
        public static final int icon = 0x7f020007;
        public static final int largeicon = 0x7f020008;
        public static final int logo = 0x7f020009;
        public static final int lp_dialog_background = 0x7f02000a;
        public static final int mbga_filled_box = 0x7f02000b;
        public static final int mbga_mobage_loading = 0x7f02000c;
        public static final int mbga_mobage_splash = 0x7f02000d;
        public static final int mobicon = 0x7f02000e;
        public static final int progress_horizontal = 0x7f02000f;
        public static final int progress_indeterminate_horizontal = 0x7f020010;
        public static final int progressbar_indeterminate1 = 0x7f020011;
        public static final int progressbar_indeterminate2 = 0x7f020012;
        public static final int progressbar_indeterminate3 = 0x7f020013;
        public static final int shareicon = 0x7f020014;
        public static final int welcome_bg = 0x7f020015;
    }
    public static final class id {
        public static final int BootProgress = 0x7f080001;
        public static final int BootProgressArea = 0x7f080003;
        public static final int SplashView = 0x7f080011;
        public static final int button1 = 0x7f08000d;
        public static final int downloadtext = 0x7f080013;
        public static final int frame_splash = 0x7f080015;
        public static final int image = 0x7f08000e;
        public static final int lay_btn = 0x7f08000c;
        public static final int layout = 0x7f08001a;
        public static final int linearLayout1 = 0x7f080008;
        public static final int linearlayout01 = 0x7f080009;
        public static final int notification_image = 0x7f08001b;
        public static final int notification_text = 0x7f08001e;
        public static final int notification_time = 0x7f08001d;
        public static final int notification_title = 0x7f08001c;
        public static final int progressBar1 = 0x7f08000b;
        public static final int progress_horizontal = 0x7f08000f;
        public static final int progress_horizontal_text = 0x7f080014;
        public static final int progress_small = 0x7f080012;
        public static final int rootLayout = 0x7f080000;
        public static final int splashbg = 0x7f080002;
        public static final int startup_progressbar = 0x7f080007;
        public static final int startup_spinner = 0x7f080006;
        public static final int startup_text = 0x7f080004;
        public static final int startup_text_ellipsis = 0x7f080005;
        public static final int text = 0x7f080010;
        public static final int toast_layout_root = 0x7f080016;
        public static final int toast_modify_prompt = 0x7f080019;
        public static final int toast_username = 0x7f080017;
        public static final int toast_welcome = 0x7f080018;
        public static final int top_layout = 0x7f08001f;
        public static final int webview1 = 0x7f08000a;
    }
    public static final class layout {
        public static final int activity_weakaccount = 0x7f030000;
        public static final int custom_notification_layout = 0x7f030001;
        public static final int jskit = 0x7f030002;
        public static final int main = 0x7f030003;
        public static final int mainview = 0x7f030004;
        public static final int mbga_mobage_splash = 0x7f030005;
        public static final int mbga_toast = 0x7f030006;
        public static final int notification_largeicon = 0x7f030007;
        public static final int notification_normal = 0x7f030008;
    }
    public static final class raw {
        public static final int androidpn = 0x7f050000;
    }
    public static final class string {
        public static final int NgBootServer = 0x7f06000b;
        public static final int NgStartingGame = 0x7f06000a;
        public static final int NgStartingServer = 0x7f060009;
        /**  Specifies action string for invoking the game. 
         */
        public static final int NgIntentAction = 0x7f06000f;
        public static final int _G6PayAppId = 0x7f060018;
        public static final int _G6PaySecret = 0x7f060019;
        public static final int _GameViewAppId = 0x7f06001a;
        public static final int _GreystripeAppId = 0x7f060015;
        /**  The Tapjoy ID (Optional) 
         */
        public static final int _TapjoyAppId = 0x7f060016;
        /**  The Tapjoy secret key (Optional) 
         */
        public static final int _TapjoySecret = 0x7f060017;
        public static final int _ad_AppRedeemAppId = 0x7f060039;
        public static final int _ad_AppRedeemAppSecretA = 0x7f06003a;
        public static final int _ad_AppRedeemAppSecretB = 0x7f06003b;
        public static final int _ad_AppRedeemAppSecretC = 0x7f06003c;
        public static final int _ad_AppRedeemAppSecretD = 0x7f06003d;
        /**  The ChartBoost ID (Optional) 
         */
        public static final int _ad_ChartBoostAppId = 0x7f060033;
        /**  The ChartBoost secret key (Optional) 
         */
        public static final int _ad_ChartBoostAppSignature = 0x7f060034;
        /**  The FLurryAnalytics ID (Optional) 
         */
        public static final int _ad_FlurryAppId = 0x7f060022;
        public static final int _ad_GameTheory_AppendaAppId = 0x7f060029;
        public static final int _ad_GameTheory_OfferLabsAppId = 0x7f06002a;
        public static final int _ad_LeadBoltIntAppId = 0x7f060035;
        public static final int _ad_LeadBoltIntSecret = 0x7f060036;
        public static final int _ad_LeadBoltUSAppId = 0x7f060037;
        public static final int _ad_LeadBoltUSSecret = 0x7f060038;
        public static final int _ad_W3iAppId = 0x7f060023;
        public static final int _ad_use_Adfonic = 0x7f060021;
        public static final int _ad_use_Admob = 0x7f06001f;
        public static final int _ad_use_Adsymptotic = 0x7f060025;
        public static final int _ad_use_BestCoolFunGames = 0x7f060026;
        public static final int _ad_use_Fiksu = 0x7f060027;
        public static final int _ad_use_GoogleAnalytics = 0x7f060020;
        public static final int _ad_use_InMobi = 0x7f06001e;
        public static final int _ad_use_JumpTap = 0x7f06001c;
        public static final int _ad_use_LifeStreet = 0x7f060024;
        public static final int _ad_use_MdotM = 0x7f06001b;
        public static final int _ad_use_Mobclix = 0x7f060028;
        public static final int _ad_use_Mojiva = 0x7f06001d;
        public static final int _ad_use_TapIt = 0x7f060031;
        public static final int _appidKey = 0x7f060013;
        public static final int _gameKey = 0x7f060011;
        public static final int _serverKey = 0x7f060012;
        public static final int _MdotMAdvId = 0x7f06002d;
        public static final int _MdotMAppId = 0x7f06002e;
        public static final int _PlayhavenAppId = 0x7f06002b;
        public static final int _PlayhavenSecret = 0x7f06002c;
        public static final int _SponsorPayAppId = 0x7f060032;
        public static final int _MillenialAppId = 0x7f060014;
        public static final int _InMobiAppId = 0x7f060030;
        public static final int _InMobiAdvId = 0x7f06002f;
        /**  Literals for NG project 
         */
        public static final int productName = 0x7f060010;
        public static final int timingLog = 0x7f06000e;
        public static final int jsLog = 0x7f06000d;
        public static final int nativeLog = 0x7f06000c;
        public static final int useOpenSL = 0x7f06003e;
        public static final int login_prompt_username = 0x7f060041;
        public static final int login_label_username = 0x7f06003f;
        public static final int login_label_password = 0x7f060040;
        public static final int login_btn_signin = 0x7f060042;
        public static final int login_alert_user_empty = 0x7f060043;
        public static final int login_btn_join = 0x7f060044;
        public static final int login_no_account = 0x7f060045;
        public static final int nickname_btn_close = 0x7f060046;
        public static final int register_prompt_nickname = 0x7f060047;
        public static final int register_label_nickname = 0x7f060048;
        public static final int register_btn_register = 0x7f060049;
        public static final int register_btn_login = 0x7f06004a;
        public static final int change_account_sso = 0x7f06004b;
        public static final int setup_account_username_hint = 0x7f06004d;
        public static final int setup_account_finish = 0x7f06004c;
        public static final int forget_password_send = 0x7f06004e;
        public static final int forget_password_gohelp = 0x7f06004f;
        public static final int forget_password_phone_hint = 0x7f060050;
        public static final int server_error = 0x7f060051;
        public static final int reset_password_sent = 0x7f060052;
        public static final int server_connection_error = 0x7f060053;
        public static final int retry = 0x7f060055;
        public static final int cancel = 0x7f060054;
        public static final int exit_title = 0x7f060056;
        public static final int exit_yes = 0x7f060057;
        public static final int exit_no = 0x7f060058;
        public static final int validation_nickname_error = 0x7f060059;
        public static final int validation_sex_error = 0x7f06005a;
        public static final int validation_username_password_error = 0x7f06005b;
        public static final int progress_login = 0x7f06005c;
        public static final int progress_register = 0x7f06005d;
        public static final int progress_modify = 0x7f06005e;
        public static final int progress_send = 0x7f06005f;
        public static final int enter_soon = 0x7f060060;
        public static final int toast_welcome = 0x7f060061;
        public static final int toast_modify_prompt = 0x7f060062;
        public static final int deploy_game = 0x7f060064;
        public static final int dialog_tittle_des_sd = 0x7f060065;
        public static final int gamejs_name = 0x7f06006e;
        public static final int notification_title = 0x7f06006f;
        public static final int gameDirectory = 0x7f060070;
        public static final int distribution_name = 0x7f060071;
        public static final int err_dialog_dismiss_button = 0x7f060072;
        public static final int err_dialog_default_msg_format = 0x7f060073;
        public static final int progress_dialog_title = 0x7f060074;
        public static final int progress_dialog_msg = 0x7f060075;
        public static final int mobage = 0x7f060076;
        public static final int update_title = 0x7f060077;
        public static final int update_message = 0x7f060078;
        public static final int update_get = 0x7f060079;
        public static final int update_quit = 0x7f06007a;
        public static final int usb_not_ready_dialog_msg = 0x7f06007b;
        public static final int usb_not_present_dialog_msg = 0x7f06007c;
        public static final int sd_card_full_dialog_message = 0x7f06007d;
        public static final int downloading_wait_msg = 0x7f06007e;
        public static final int download_complete_msg = 0x7f06007f;
        public static final int download_failed_msg = 0x7f060080;
        public static final int network_failure_msg = 0x7f060081;
        public static final int working_connection_msg = 0x7f060082;
        public static final int can_not_download_msg = 0x7f060083;
        public static final int initialization_text = 0x7f060084;
        public static final int initialization_text_lastchar = 0x7f060085;
        public static final int resume_text = 0x7f06008e;
        public static final int resume_text_lastchar = 0x7f06008f;
        public static final int unable_to_load_msg = 0x7f060090;
        public static final int please_update_msg = 0x7f060091;
        public static final int start_preparing_format = 0x7f060093;
        public static final int preparing_format = 0x7f060092;
        public static final int choose_upload = 0x7f060095;
        public static final int google_maps_api_key = 0x7f060086;
        public static final int edit_text_return = 0x7f060087;
        public static final int edit_text_done = 0x7f060088;
        public static final int edit_text_next = 0x7f060089;
        public static final int edit_text_go = 0x7f06008a;
        public static final int edit_text_send = 0x7f06008b;
        public static final int edit_text_submit = 0x7f06008c;
        public static final int edit_text_search = 0x7f06008d;
        public static final int c2dm_sender_id = 0x7f060094;
        public static final int hello = 0x7f060000;
        public static final int downloaded = 0x7f060002;
        public static final int notification_downloaded = 0x7f060003;
        public static final int background_download = 0x7f060004;
        public static final int background_right = 0x7f060063;
        public static final int prepare_deploy = 0x7f060066;
        public static final int finish_deploy = 0x7f060067;
        public static final int failure_deploy = 0x7f060068;
        public static final int app_name = 0x7f060001;
        public static final int install_stage1 = 0x7f06006a;
        public static final int install_stage2 = 0x7f06006b;
        public static final int install_stage3 = 0x7f06006c;
        public static final int install_stage4 = 0x7f06006d;
        public static final int toast_sdmounted = 0x7f060069;
        public static final int progress_dialog_title_connecting = 0x7f060006;
        public static final int progress_dialog_title_downloading = 0x7f060005;
        public static final int progress_dialog_message_prefix_connecting = 0x7f060008;
        public static final int progress_dialog_message_prefix_downloading = 0x7f060007;
    }
    public static final class style {
        public static final int BokuModal = 0x7f070007;
        public static final int CustomProgressBarHorizontal = 0x7f070003;
        public static final int NewDialog = 0x7f070006;
        public static final int Theme = 0x7f070000;
        public static final int Theme_CoreSplash = 0x7f070002;
        public static final int Theme_NoBackground = 0x7f070001;
        public static final int nicknameDialog = 0x7f070004;
        public static final int normalText = 0x7f070005;
    }
    public static final class xml {
        public static final int market = 0x7f040000;
    }
}
