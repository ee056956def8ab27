package com.sollario.container;

public  final class R {
    private R() {}

    public static final class array {
        public static final int com_auth0_domainList=0x7f030012;
        public static final int itemsRequiringLogin=0x7f030021;
        private array() {}
    }

    public static final class bool {
        public static final int appRating_enabled=0x7f050002;
        public static final int debug_isForceUpdateEnabled=0x7f050005;
        public static final int flag_savedArticlesRequiresLogin=0x7f050009;
        public static final int flag_settingsRequiresLogin=0x7f05000a;
        public static final int insertSubscribeButton=0x7f05000d;
        public static final int newrelic_enabled=0x7f050016;
        private bool() {}
    }

    public static final class color {
        public static final int colorAccent=0x7f06006c;
        public static final int gray_track=0x7f0600de;
        public static final int iap_background=0x7f0600e3;
        public static final int iap_textColour_price=0x7f0600e4;
        public static final int list_background=0x7f0600e7;
        public static final int purple_200=0x7f060379;
        public static final int purple_500=0x7f06037a;
        public static final int purple_700=0x7f06037b;
        public static final int statusBarColor=0x7f060392;
        public static final int teal_200=0x7f06039d;
        public static final int teal_700=0x7f06039e;
        public static final int thetimes_blue=0x7f06039f;
        private color() {}
    }

    public static final class dimen {
        public static final int iap_dialog_height=0x7f070154;
        public static final int iap_dialog_width=0x7f070155;
        public static final int iap_textSize_desc=0x7f070156;
        public static final int iap_textSize_title=0x7f070157;
        public static final int splash_icon_height=0x7f070437;
        public static final int splash_icon_width=0x7f070438;
        private dimen() {}
    }

    public static final class drawable {
        public static final int button_apprating=0x7f0800f8;
        public static final int button_apprating_positive=0x7f0800f9;
        public static final int ic_launcher_background=0x7f080287;
        public static final int ic_launcher_foreground=0x7f080288;
        public static final int ic_splash=0x7f08034d;
        public static final int ic_splash_classic=0x7f08034e;
        public static final int splash_screen=0x7f08045e;
        private drawable() {}
    }

    public static final class id {
        public static final int appRating_guideLine=0x7f0a008c;
        public static final int appRating_negative=0x7f0a008d;
        public static final int appRating_positive=0x7f0a008e;
        public static final int appRating_question=0x7f0a008f;
        public static final int appRating_viewFlipper=0x7f0a0090;
        public static final int card_iap_price=0x7f0a00e7;
        public static final int card_iap_title=0x7f0a00e8;
        public static final int fragment_overlay_container_view=0x7f0a02a9;
        public static final int iap_closeButton=0x7f0a02d9;
        public static final int iap_description=0x7f0a02da;
        public static final int iap_privacyButton=0x7f0a02db;
        public static final int iap_productList=0x7f0a02dc;
        public static final int iap_productListContainer=0x7f0a02dd;
        public static final int iap_terms=0x7f0a02de;
        public static final int iap_termsButton=0x7f0a02df;
        public static final int iap_termsContainer=0x7f0a02e0;
        public static final int iap_title=0x7f0a02e1;
        public static final int iap_workingTarget=0x7f0a02e2;
        public static final int paywall_close_btn=0x7f0a046b;
        public static final int paywall_hero=0x7f0a046c;
        public static final int paywall_list=0x7f0a046d;
        public static final int paywall_versionText=0x7f0a046e;
        public static final int paywall_workingTarget=0x7f0a046f;
        public static final int readerContainer=0x7f0a0509;
        public static final int readerPager=0x7f0a050a;
        public static final int readerPager_touchBlocker=0x7f0a050b;
        public static final int splash_icon=0x7f0a05a6;
        public static final int text=0x7f0a05ff;
        private id() {}
    }

    public static final class integer {
        public static final int appRating_appOpenedThreshold=0x7f0b0002;
        public static final int appRating_daysPassedThreshold=0x7f0b0003;
        public static final int login_appId=0x7f0b0022;
        private integer() {}
    }

    public static final class layout {
        public static final int activity_launcher=0x7f0d0021;
        public static final int activity_splash=0x7f0d0023;
        public static final int card_app_rating=0x7f0d0041;
        public static final int card_iap=0x7f0d0042;
        public static final int fragment_iap=0x7f0d0099;
        public static final int fragment_login=0x7f0d009c;
        public static final int fragment_paywall=0x7f0d00a0;
        public static final int paywall_list_item=0x7f0d0136;
        public static final int ps_reader_fragment=0x7f0d0142;
        public static final int widget_apprating=0x7f0d018d;
        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher=0x7f100000;
        public static final int ic_launcher_foreground=0x7f100001;
        public static final int ic_launcher_round=0x7f100002;
        private mipmap() {}
    }

    public static final class string {
        public static final int analytics_region=0x7f130052;
        public static final int appRating_androidUrl=0x7f130088;
        public static final int appRating_boxColor=0x7f130089;
        public static final int appRating_firstQuestion=0x7f13008a;
        public static final int appRating_iosUrl=0x7f13008b;
        public static final int appRating_negativeQuestion=0x7f13008c;
        public static final int appRating_negativeResponse1=0x7f13008d;
        public static final int appRating_negativeResponse2=0x7f13008e;
        public static final int appRating_negativeResponseTextColor=0x7f13008f;
        public static final int appRating_positiveButtonColor=0x7f130090;
        public static final int appRating_positiveQuestion=0x7f130091;
        public static final int appRating_positiveResponse1=0x7f130092;
        public static final int appRating_positiveResponse2=0x7f130093;
        public static final int appRating_questionTextColor=0x7f130094;
        public static final int appRating_supportMail=0x7f130095;
        public static final int app_name=0x7f130096;
        public static final int cmp_accountId=0x7f130122;
        public static final int cmp_ccpaPmId=0x7f130123;
        public static final int cmp_ccpa_setting_override=0x7f130124;
        public static final int cmp_gdprPmId=0x7f130125;
        public static final int cmp_gdpr_setting_override=0x7f130126;
        public static final int cmp_pmId=0x7f130127;
        public static final int cmp_propertyId=0x7f130128;
        public static final int cmp_propertyName=0x7f130129;
        public static final int com_auth0_audience=0x7f130135;
        public static final int com_auth0_client_id=0x7f130136;
        public static final int com_auth0_deleteAccountUrl=0x7f130137;
        public static final int com_auth0_domain=0x7f130138;
        public static final int com_auth0_extraInfo1=0x7f130139;
        public static final int com_auth0_extraInfo2=0x7f13013a;
        public static final int com_auth0_scope=0x7f13013b;
        public static final int com_google_firebase_crashlytics_mapping_file_id=0x7f130134;
        public static final int default_web_client_id=0x7f1301b1;
        public static final int force_update_dialog_msg=0x7f1302c0;
        public static final int force_update_dialog_title=0x7f1302c1;
        public static final int gcm_defaultSenderId=0x7f1302c6;
        public static final int google_api_key=0x7f1302c7;
        public static final int google_app_id=0x7f1302c8;
        public static final int google_crash_reporting_api_key=0x7f1302c9;
        public static final int google_storage_bucket=0x7f1302ca;
        public static final int newrelic_token=0x7f13036a;
        public static final int no_saved_content=0x7f13036c;
        public static final int project_id=0x7f130411;
        public static final int toast_sharing_gettingUrl=0x7f130489;
        public static final int urls_googleSubscriptions=0x7f13055a;
        public static final int urls_portal_receiptPostback_checkStatus=0x7f130561;
        public static final int urls_portal_registration_checkExternal=0x7f130562;
        public static final int urls_portal_rootEndpoint=0x7f130563;
        public static final int urls_portal_subscriptions_checkExternal=0x7f130564;
        public static final int urls_products_platformEndpoint=0x7f130565;
        public static final int urls_receiptPostback_cookie=0x7f130566;
        public static final int urls_receiptPostback_endpoint=0x7f130567;
        public static final int urls_receiptPostback_endpoint_kindle=0x7f130568;
        public static final int urls_tokenizedShareUri=0x7f130583;
        public static final int working_restoringPurchases=0x7f13059a;
        private string() {}
    }

    public static final class style {
        public static final int Theme_App_Starting=0x7f1402ab;
        public static final int TimesSdkApp=0x7f14038e;
        public static final int Widget_MaterialComponents_LinearProgressIndicator=0x7f1404bd;
        private style() {}
    }

    public static final class xml {
        public static final int backup_rules=0x7f170000;
        public static final int data_extraction_rules=0x7f170002;
        public static final int network_security_config=0x7f170005;
        private xml() {}
    }

}
