package com.sollario.timessdk;

public final class R {
    private R() {
    }

    public static final class array {


        public static final int itemsRequiringLogin;

        private array() {
        }

        static {
            itemsRequiringLogin = 2130903073;
        }
    }

    public static final class bool {
        public static final int payments_disableVerification = 2131034137;
        public static final int save_last_viewed_pnum = 2131034141;

        public static final int flag_subscriptionAllowsLogout;

        public static final int insertAccountDeletion;

        public static final int insertSubscribeButton;

        public static final int returnToPageOneOnLogout;

        public static final int showBackButtonFromSectionsOnly;

        public static final int useEditionNameLoadingScreen;

        private bool() {
        }

        static {
            flag_subscriptionAllowsLogout = 2131034123;
            insertAccountDeletion = 2131034124;
            insertSubscribeButton = 2131034125;
            returnToPageOneOnLogout = 2131034140;
            showBackButtonFromSectionsOnly = 2131034142;
            useEditionNameLoadingScreen = 2131034144;
        }
    }

    public static final class color {
        public static final int accessExpired_description = 2131099675;
        public static final int accessExpired_okButton_back = 2131099676;
        public static final int accessExpired_okButton_fore = 2131099677;
        public static final int accessExpired_title = 2131099678;
        public static final int defaults_content_background = 2131099790;
        public static final int defaults_pageBrowser_selected_tint = 2131099791;
        public static final int editionUpdated_text_continueButton_back = 2131099837;
        public static final int editionUpdated_text_continueButton_fore = 2131099838;
        public static final int editionUpdated_text_downloadButton_back = 2131099839;
        public static final int editionUpdated_text_downloadButton_fore = 2131099840;
        public static final int editionUpdated_text_editionDate = 2131099841;
        public static final int editionUpdated_text_editionTitle = 2131099842;
        public static final int editionUpdated_text_title = 2131099843;
        public static final int error_okButton_text = 2131099846;
        public static final int oldContent_background = 2131100523;
        public static final int oldContent_text_downloadButton_back = 2131100524;
        public static final int oldContent_text_downloadButton_fore = 2131100525;
        public static final int seekbar_progress = 2131100557;
        public static final int working_title = 2131100623;

        private color() {
        }
    }

    public static final class dimen {
        public static final int accessExpired_padding_items = 2131165266;
        public static final int accessExpired_padding_root = 2131165267;
        public static final int accessExpired_textSize_description = 2131165268;
        public static final int accessExpired_textSize_okButton = 2131165269;
        public static final int accessExpired_textSize_title = 2131165270;
        public static final int accessExpired_width = 2131165271;
        public static final int bookmark_browser_item_width = 2131165292;
        public static final int defaults_bookmarksBrowser_headline_textSize = 2131165369;
        public static final int defaults_bookmarksBrowser_image_height = 2131165370;
        public static final int defaults_bookmarksBrowser_image_width = 2131165371;
        public static final int defaults_bookmarksBrowser_subheadline_textSize = 2131165372;
        public static final int defaults_bookmarksBrowser_title_textSize = 2131165373;
        public static final int defaults_editionBrowser_headline_textSize = 2131165374;
        public static final int defaults_editionBrowser_subheadline_textSize = 2131165375;
        public static final int defaults_editionBrowser_title_textSize = 2131165376;
        public static final int defaults_helperScreens_desc_textSize = 2131165377;
        public static final int defaults_helperScreens_exitButton_textSize = 2131165378;
        public static final int defaults_helperScreens_title_textSize = 2131165379;
        public static final int defaults_pageBrowser_headline_textSize = 2131165380;
        public static final int defaults_pageBrowser_sections_height = 2131165381;
        public static final int defaults_pageBrowser_title_textSize = 2131165382;
        public static final int editionUpdated_paddingBetween_root = 2131165450;
        public static final int editionUpdated_padding_continueButton = 2131165451;
        public static final int editionUpdated_padding_downloadButton = 2131165452;
        public static final int editionUpdated_padding_root = 2131165453;
        public static final int editionUpdated_textSize_continueButton = 2131165454;
        public static final int editionUpdated_textSize_downloadButton = 2131165455;
        public static final int editionUpdated_textSize_editionDate = 2131165456;
        public static final int editionUpdated_textSize_editionTitle = 2131165457;
        public static final int editionUpdated_textSize_title = 2131165458;
        public static final int editionUpdated_thumbnail_height = 2131165459;
        public static final int editionUpdated_width = 2131165460;
        public static final int edition_browser_item_endPadding = 2131165461;
        public static final int edition_browser_item_width = 2131165462;
        public static final int error_width = 2131165466;
        public static final int oldContent_padding_root = 2131166169;
        public static final int oldContent_padding_updateButton = 2131166170;
        public static final int oldContent_textSize_updateButton = 2131166171;
        public static final int page_browser_height_percentage = 2131166187;
        public static final int page_browser_item_width = 2131166190;
        public static final int settings_button_height = 2131166257;
        public static final int settings_item_height = 2131166258;
        public static final int template_errorcard_cardwidth = 2131166276;
        public static final int teplate_errorcard_cardheight = 2131166277;
        public static final int text_size_normal = 2131166279;
        public static final int working_padding_items = 2131166326;
        public static final int working_padding_root = 2131166327;
        public static final int working_textSize_description = 2131166328;
        public static final int working_textSize_title = 2131166329;
        public static final int working_width = 2131166330;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_seekbar = 2131230941;
        public static final int bookmark_active_icon = 2131230950;
        public static final int bookmark_inactive_icon = 2131230952;
        public static final int data_usage = 2131231096;
        public static final int helper_screens = 2131231219;
        public static final int ic_bin_delete = 2131231272;
        public static final int ic_edition_storage = 2131231314;
        public static final int ic_launcher_background = 2131231367;
        public static final int ic_launcher_foreground = 2131231368;
        public static final int ic_wifi = 2131231598;
        public static final int selector_downloads_white = 2131231825;
        public static final int selector_share_white_grey = 2131231828;
        public static final int settings_icon_svg = 2131231833;
        public static final int share_icon_svg = 2131231835;

        public static final int custom_tab_indicator;

        public static final int image_gallery_transparent;

        public static final int section_separator_shape_decoration;

        public static final int selector_tab_background_tint;

        public static final int video_transparent;

        private drawable() {
        }

        static {
            custom_tab_indicator = 2131231094;
            image_gallery_transparent = 2131231602;
            section_separator_shape_decoration = 2131231819;
            selector_tab_background_tint = 2131231829;
            video_transparent = 2131231864;
        }
    }

    public static final class id {
        public static final int adViewFooter = 2131361894;
        public static final int adViewToolbar = 2131361895;
        public static final int appBarLayout = 2131361931;
        public static final int cardView = 2131362021;
        public static final int error_container = 2131362361;
        public static final int fontadjusterView = 2131362455;
        public static final int footerNavigationBar = 2131362466;
        public static final int footerNavigationBar_curve = 2131362467;
        public static final int footerNavigationBar_curveContainer = 2131362468;
        public static final int footerNavigationBar_curveShadow = 2131362469;
        public static final int fragment_overlay_container_view = 2131362473;
        public static final int guideline1 = 2131362507;
        public static final int guideline2 = 2131362508;
        public static final int headline = 2131362511;
        public static final int helperScreen_itemDetails = 2131362513;
        public static final int imageView = 2131362547;
        public static final int item_image = 2131362580;
        public static final int item_root = 2131362584;
        public static final int layout_container = 2131362612;
        public static final int menu_drawerLayout = 2131362684;
        public static final int menu_fab = 2131362690;
        public static final int menu_fab_floatingMenu = 2131362691;
        public static final int navbar_foundation = 2131362803;
        public static final int navigationBar = 2131362807;
        public static final int navigationBar_curve = 2131362808;
        public static final int navigationBar_curveContainer = 2131362809;
        public static final int navigationBar_curveShadow = 2131362810;
        public static final int navigationBar_progressBar = 2131362811;
        public static final int oldContent_controlsContainer = 2131362842;
        public static final int pageBrowser_close = 2131362867;
        public static final int pageBrowser_divider1 = 2131362870;
        public static final int pageBrowser_divider2 = 2131362871;
        public static final int pageBrowser_header = 2131362872;
        public static final int pageBrowser_imageCarousel = 2131362873;
        public static final int pageBrowser_jumpControls = 2131362874;
        public static final int pageBrowser_jumpToEndIv = 2131362875;
        public static final int pageBrowser_jumpToEndTv = 2131362876;
        public static final int pageBrowser_jumpToStartIv = 2131362877;
        public static final int pageBrowser_jumpToStartTv = 2131362878;
        public static final int pageBrowser_root = 2131362880;
        public static final int pageBrowser_sections = 2131362881;
        public static final int pageBrowser_title = 2131362882;
        public static final int pageNumber = 2131362884;
        public static final int popup_error_cardview = 2131362949;
        public static final int popup_error_foundation = 2131362950;
        public static final int popup_error_image = 2131362951;
        public static final int popup_error_refreshbtn = 2131362952;
        public static final int popup_error_title = 2131362953;
        public static final int popup_page_container = 2131362954;
        public static final int progressBar = 2131362973;
        public static final int progressBarContainer = 2131362974;
        public static final int readerContainer = 2131363081;
        public static final int readerPager_touchBlocker = 2131363083;
        public static final int reader_error_description = 2131363086;
        public static final int reader_error_descriptionScroller = 2131363087;
        public static final int reader_fragment_target = 2131363093;
        public static final int tab = 2131363293;
        public static final int tabLayout = 2131363294;
        public static final int textToSpeechView = 2131363335;
        public static final int titleContainer = 2131363375;
        public static final int toolbar = 2131363383;
        public static final int toolbar_itemsContainer = 2131363384;
        public static final int toolbar_itemsLeft = 2131363385;
        public static final int toolbar_itemsMiddle = 2131363386;
        public static final int toolbar_itemsRight = 2131363387;
        public static final int toolbar_keyline = 2131363388;
        public static final int toolbar_toggle = 2131363390;
        public static final int tutorialView = 2131363461;
        public static final int video_container = 2131363493;
        public static final int webView = 2131363513;
        public static final int webViewContainer = 2131363514;

        public static final int accessExpired_description;

        public static final int accessExpired_okButton;

        public static final int accessExpired_title;

        public static final int brightcove_video_view;

        public static final int close_btn;

        public static final int container;

        public static final int contentContainer;

        public static final int darkenerBox;

        public static final int dotProgressBar;

        public static final int drawer_childContainer;

        public static final int drawer_container;

        public static final int drawer_itemGroups;

        public static final int drawer_pager;

        public static final int drawer_toolbar_footer;

        public static final int drawer_toolbar_header;

        public static final int drawer_viewFlipper;

        public static final int editionUpdated_continueButton;

        public static final int editionUpdated_downloadButton;

        public static final int editionUpdated_editionDate;

        public static final int editionUpdated_editionTitle;

        public static final int editionUpdated_thumbnail;

        public static final int editionUpdated_title;

        public static final int error_description;

        public static final int error_okButton;

        public static final int helperScreen_exitButton;

        public static final int image_description;

        public static final int image_details;

        public static final int image_title;

        public static final int item_nested_container;

        public static final int item_nested_title;

        public static final int item_subItem_container;

        public static final int item_template_editionName;

        public static final int item_template_icon;

        public static final int item_template_sectionName;

        public static final int layout_imageview;

        public static final int menu_clear_iv;

        public static final int menu_desc_tv;

        public static final int menu_divider_bottom;

        public static final int menu_divider_left;

        public static final int menu_divider_right;

        public static final int menu_icon_iv;

        public static final int menu_switch;

        public static final int menu_ticked_iv;

        public static final int menu_title_tv;

        public static final int oldContent_closeButton;

        public static final int oldContent_updateButton;

        public static final int pageBrowser_container;

        public static final int pageBrowser_content;

        public static final int pageBrowser_noneAvailable;

        public static final int popoverContainer;

        public static final int progress_bar;

        public static final int published_loading_copyright;

        public static final int published_loading_coverImage;

        public static final int published_loading_downloadLabel;

        public static final int published_loading_editionDate;

        public static final int published_loading_editionName;

        public static final int published_loading_headerImage;

        public static final int published_loading_progressBar;

        public static final int published_loading_watermark;

        public static final int readerPager;

        public static final int reader_container;

        public static final int reader_fragment_inlayTarget;

        public static final int reader_touchBlocker;

        public static final int settings_menu_recycler;

        public static final int settings_menu_versionText;

        public static final int standalone_dotProgressBar;

        public static final int templateNavigationBar_progressBar;

        public static final int templatePage_error_debugOptions;

        public static final int templatePage_error_debugText;

        public static final int working_title;

        private id() {
        }

        static {
            accessExpired_description = 2131361811;
            accessExpired_okButton = 2131361812;
            accessExpired_title = 2131361813;
            brightcove_video_view = 2131361980;
            close_btn = 2131362067;
            container = 2131362112;
            contentContainer = 2131362118;
            darkenerBox = 2131362252;
            dotProgressBar = 2131362314;
            drawer_childContainer = 2131362327;
            drawer_container = 2131362328;
            drawer_itemGroups = 2131362329;
            drawer_pager = 2131362330;
            drawer_toolbar_footer = 2131362331;
            drawer_toolbar_header = 2131362332;
            drawer_viewFlipper = 2131362333;
            editionUpdated_continueButton = 2131362344;
            editionUpdated_downloadButton = 2131362345;
            editionUpdated_editionDate = 2131362346;
            editionUpdated_editionTitle = 2131362347;
            editionUpdated_thumbnail = 2131362348;
            editionUpdated_title = 2131362349;
            error_description = 2131362362;
            error_okButton = 2131362363;
            helperScreen_exitButton = 2131362512;
            image_description = 2131362552;
            image_details = 2131362553;
            image_title = 2131362555;
            item_nested_container = 2131362582;
            item_nested_title = 2131362583;
            item_subItem_container = 2131362585;
            item_template_editionName = 2131362586;
            item_template_icon = 2131362587;
            item_template_sectionName = 2131362588;
            layout_imageview = 2131362618;
            menu_clear_iv = 2131362679;
            menu_desc_tv = 2131362680;
            menu_divider_bottom = 2131362681;
            menu_divider_left = 2131362682;
            menu_divider_right = 2131362683;
            menu_icon_iv = 2131362693;
            menu_switch = 2131362696;
            menu_ticked_iv = 2131362697;
            menu_title_tv = 2131362698;
            oldContent_closeButton = 2131362841;
            oldContent_updateButton = 2131362843;
            pageBrowser_container = 2131362868;
            pageBrowser_content = 2131362869;
            pageBrowser_noneAvailable = 2131362879;
            popoverContainer = 2131362948;
            progress_bar = 2131362976;
            published_loading_copyright = 2131362991;
            published_loading_coverImage = 2131362992;
            published_loading_downloadLabel = 2131362993;
            published_loading_editionDate = 2131362994;
            published_loading_editionName = 2131362995;
            published_loading_headerImage = 2131362996;
            published_loading_progressBar = 2131362997;
            published_loading_watermark = 2131362998;
            readerPager = 2131363082;
            reader_container = 2131363084;
            reader_fragment_inlayTarget = 2131363092;
            reader_touchBlocker = 2131363094;
            settings_menu_recycler = 2131363211;
            settings_menu_versionText = 2131363212;
            standalone_dotProgressBar = 2131363260;
            templateNavigationBar_progressBar = 2131363324;
            templatePage_error_debugOptions = 2131363325;
            templatePage_error_debugText = 2131363326;
            working_title = 2131363521;
        }
    }

    public static final class integer {


        public static final int defaults_bookmarksBrowser_headline_textSize;

        public static final int defaults_bookmarksBrowser_subheadline_textSize;

        public static final int defaults_bookmarksBrowser_title_textSize;

        public static final int defaults_editionBrowser_headline_textSize;

        public static final int defaults_editionBrowser_subheadline_textSize;

        public static final int defaults_editionBrowser_title_textSize;

        public static final int defaults_editionManagement_deletion;

        public static final int defaults_helperScreens_desc_textSize;

        public static final int defaults_helperScreens_exitButton_textSize;

        public static final int defaults_helperScreens_title_textSize;

        public static final int defaults_loadingScreens_desc_textSize;

        public static final int defaults_loadingScreens_title_textSize;

        public static final int defaults_pageBrowser_headline_textSize;

        public static final int defaults_pageBrowser_title_textSize;

        private integer() {
        }

        static {
            defaults_bookmarksBrowser_headline_textSize = 2131427340;
            defaults_bookmarksBrowser_subheadline_textSize = 2131427341;
            defaults_bookmarksBrowser_title_textSize = 2131427342;
            defaults_editionBrowser_headline_textSize = 2131427343;
            defaults_editionBrowser_subheadline_textSize = 2131427344;
            defaults_editionBrowser_title_textSize = 2131427345;
            defaults_editionManagement_deletion = 2131427346;
            defaults_helperScreens_desc_textSize = 2131427347;
            defaults_helperScreens_exitButton_textSize = 2131427348;
            defaults_helperScreens_title_textSize = 2131427349;
            defaults_loadingScreens_desc_textSize = 2131427350;
            defaults_loadingScreens_title_textSize = 2131427351;
            defaults_pageBrowser_headline_textSize = 2131427352;
            defaults_pageBrowser_title_textSize = 2131427353;
        }
    }

    public static final class layout {
        public static final int fragment_image_gradient = 2131558587;
        public static final int item_helper_details = 2131558625;
        public static final int item_image = 2131558626;
        public static final int item_template_page = 2131558636;
        public static final int item_template_page_content = 2131558637;
        public static final int item_template_page_content_selected = 2131558638;
        public static final int navigation_bar_image_item = 2131558718;
        public static final int navigation_bar_with_tabs = 2131558724;
        public static final int pspopup_page_fragment = 2131558762;

        public static final int activity_templatereader;

        public static final int activity_templatereader_overlay;

        public static final int fragment_access_expired;

        public static final int fragment_brightcove;

        public static final int fragment_browser_editions;

        public static final int fragment_browser_mycontent;

        public static final int fragment_error_message;

        public static final int fragment_image;

        public static final int fragment_published_loadingscreen;

        public static final int fragment_reader_article_media;

        public static final int fragment_reader_editionupdated;

        public static final int fragment_reader_helperscreen;

        public static final int fragment_reader_helperscreen_finalpage;

        public static final int fragment_reader_helperscreens;

        public static final int fragment_reader_helpscreen_brightcove;

        public static final int fragment_reader_standalone;

        public static final int fragment_settings_menu;

        public static final int fragment_template_bookmark;

        public static final int fragment_template_oldcontent;

        public static final int fragment_template_webview;

        public static final int fragment_working;

        public static final int item_custom_tab;

        public static final int item_template_advert;

        public static final int item_template_articlepage;

        public static final int item_template_articlepage_bookmark;

        public static final int item_template_articlepage_notext;

        public static final int item_template_edition_content;

        public static final int item_template_edition_content_selected;

        public static final int item_template_errorcard;

        public static final int item_template_nested_page;

        public static final int menu_templates_layout;

        public static final int navigation_bar_keyline;

        public static final int navigation_bar_logo;

        public static final int navigation_bar_nested;

        public static final int ps_template_pagebrowser_fragment;

        public static final int templatenavigation_bar_with_tabs;

        public static final int viewholder_settings_menu_button_item;

        public static final int viewholder_settings_menu_debug_item;

        public static final int viewholder_settings_menu_divider;

        public static final int viewholder_settings_menu_item;

        public static final int viewholder_settings_menu_noimage_item;

        public static final int viewholder_settings_menu_toggle_item;

        public static final int viewholder_settings_menu_view_edittext;

        public static final int viewholder_settings_menu_view_text;

        private layout() {
        }

        static {
            activity_templatereader = 2131558436;
            activity_templatereader_overlay = 2131558437;
            fragment_access_expired = 2131558571;
            fragment_brightcove = 2131558575;
            fragment_browser_editions = 2131558576;
            fragment_browser_mycontent = 2131558577;
            fragment_error_message = 2131558584;
            fragment_image = 2131558586;
            fragment_published_loadingscreen = 2131558594;
            fragment_reader_article_media = 2131558595;
            fragment_reader_editionupdated = 2131558596;
            fragment_reader_helperscreen = 2131558597;
            fragment_reader_helperscreen_finalpage = 2131558598;
            fragment_reader_helperscreens = 2131558599;
            fragment_reader_helpscreen_brightcove = 2131558600;
            fragment_reader_standalone = 2131558601;
            fragment_settings_menu = 2131558604;
            fragment_template_bookmark = 2131558607;
            fragment_template_oldcontent = 2131558608;
            fragment_template_webview = 2131558609;
            fragment_working = 2131558615;
            item_custom_tab = 2131558621;
            item_template_advert = 2131558628;
            item_template_articlepage = 2131558629;
            item_template_articlepage_bookmark = 2131558630;
            item_template_articlepage_notext = 2131558631;
            item_template_edition_content = 2131558632;
            item_template_edition_content_selected = 2131558633;
            item_template_errorcard = 2131558634;
            item_template_nested_page = 2131558635;
            menu_templates_layout = 2131558666;
            navigation_bar_keyline = 2131558719;
            navigation_bar_logo = 2131558720;
            navigation_bar_nested = 2131558721;
            ps_template_pagebrowser_fragment = 2131558756;
            templatenavigation_bar_with_tabs = 2131558782;
            viewholder_settings_menu_button_item = 2131558821;
            viewholder_settings_menu_debug_item = 2131558822;
            viewholder_settings_menu_divider = 2131558823;
            viewholder_settings_menu_item = 2131558824;
            viewholder_settings_menu_noimage_item = 2131558825;
            viewholder_settings_menu_toggle_item = 2131558826;
            viewholder_settings_menu_view_edittext = 2131558827;
            viewholder_settings_menu_view_text = 2131558828;
        }
    }

    public static final class mipmap {


        public static final int ic_launcher = 2131755008;

        public static final int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int accessExpired_description = 2131951652;
        public static final int accessExpired_okButton = 2131951653;
        public static final int accessExpired_title = 2131951654;
        public static final int analytics_region = 2131951698;
        public static final int browser_editions = 2131951814;
        public static final int browser_mycontent = 2131951817;
        public static final int defaults_helperScreen_exitButtonText = 2131952057;
        public static final int defaults_loadingScreens_backgroundColour = 2131952064;
        public static final int defaults_pageBrowser_subheadline_color = 2131952068;
        public static final int defaults_textUnselectedColour = 2131952074;
        public static final int editionUpdated_continueButton = 2131952205;
        public static final int editionUpdated_downloadButton = 2131952207;
        public static final int editionUpdated_title = 2131952209;
        public static final int error_opening_wifiOnly_enable = 2131952235;
        public static final int error_share_online = 2131952242;
        public static final int loading_screen_copyrightNotive = 2131952354;
        public static final int oldContent_updateButton = 2131952540;
        public static final int published_loading = 2131952658;
        public static final int published_loading_downloading = 2131952659;
        public static final int sharing_description = 2131952735;
        public static final int working_loggingIn = 2131953048;
        public static final int working_working = 2131953051;

        public static final int accountGuid;

        public static final int applicationGuid;

        public static final int browser_editions_nowReading;

        public static final int browser_editions_opened;

        public static final int browser_mycontent_articles;

        public static final int browser_mycontent_articles_saved;

        public static final int browser_mycontent_sectionTitle;

        public static final int dataManagement_deleteAll_desc;

        public static final int dataManagement_deleteAll_title;

        public static final int dataManagement_deleting;

        public static final int dataManagement_warning_dialog_body_days;

        public static final int dataManagement_warning_dialog_body_donot;

        public static final int dataManagement_warning_dialog_title;

        public static final int defaults_backgroundColour;

        public static final int defaults_bookmarksBrowser_headline_color;

        public static final int defaults_bookmarksBrowser_subheadline_color;

        public static final int defaults_bookmarksBrowser_title_color;

        public static final int defaults_editionBrowser_headline_color;

        public static final int defaults_editionBrowser_subheadline_color;

        public static final int defaults_editionBrowser_title_color;

        public static final int defaults_helperScreens_backgroundColour;

        public static final int defaults_helperScreens_desc_color;

        public static final int defaults_helperScreens_exitButton_backgroundColor;

        public static final int defaults_helperScreens_exitButton_textColor;

        public static final int defaults_helperScreens_title_color;

        public static final int defaults_highlightColour;

        public static final int defaults_loadingScreens_desc_color;

        public static final int defaults_loadingScreens_title_color;

        public static final int defaults_pageBrowser_headline_color;

        public static final int defaults_pageBrowser_subtitle_color;

        public static final int defaults_pageBrowser_title_color;

        public static final int defaults_sharing_articleLink;

        public static final int defaults_tabs_noSection;

        public static final int defaults_textSecondaryColour;

        public static final int developer_dialog_desc;

        public static final int developer_dialog_desc_disable;

        public static final int developer_dialog_hint;

        public static final int developer_dialog_title;

        public static final int developer_dialog_title_disable;

        public static final int divider_or;

        public static final int editionUpdated_continueButton_update;

        public static final int editionUpdated_downloadButton_update;

        public static final int editionUpdated_title_update;

        public static final int error_actionRequires_login;

        public static final int error_actionRequires_titleLogin;

        public static final int error_openingLink_offline;

        public static final int error_openingLink_titleOffline;

        public static final int error_opening_offline;

        public static final int error_opening_titleOffline;

        public static final int error_opening_titleWifiOnly;

        public static final int error_opening_wifiOnly;

        public static final int loading_screen_default_edition_name;

        public static final int paywall_restorePurchases;

        public static final int paywall_subscribe;

        public static final int published_loading_opening;

        public static final int restartOffline_desc;

        public static final int restartOffline_title;

        public static final int urls_sdk_appShortCode_cacheKey;

        public static final int urls_sdk_appShortCode_config;

        public static final int urls_sdk_listEditions;

        public static final int urls_sdk_listPublishedEditions;

        public static final int urls_sdk_publishedConfig;

        public static final int working_pleaseWait;

        private string() {
        }

        static {
            accountGuid = 2131951657;
            applicationGuid = 2131951768;
            browser_editions_nowReading = 2131951815;
            browser_editions_opened = 2131951816;
            browser_mycontent_articles = 2131951818;
            browser_mycontent_articles_saved = 2131951819;
            browser_mycontent_sectionTitle = 2131951820;
            dataManagement_deleteAll_desc = 2131952038;
            dataManagement_deleteAll_title = 2131952039;
            dataManagement_deleting = 2131952040;
            dataManagement_warning_dialog_body_days = 2131952041;
            dataManagement_warning_dialog_body_donot = 2131952042;
            dataManagement_warning_dialog_title = 2131952043;
            defaults_backgroundColour = 2131952050;
            defaults_bookmarksBrowser_headline_color = 2131952051;
            defaults_bookmarksBrowser_subheadline_color = 2131952052;
            defaults_bookmarksBrowser_title_color = 2131952053;
            defaults_editionBrowser_headline_color = 2131952054;
            defaults_editionBrowser_subheadline_color = 2131952055;
            defaults_editionBrowser_title_color = 2131952056;
            defaults_helperScreens_backgroundColour = 2131952058;
            defaults_helperScreens_desc_color = 2131952059;
            defaults_helperScreens_exitButton_backgroundColor = 2131952060;
            defaults_helperScreens_exitButton_textColor = 2131952061;
            defaults_helperScreens_title_color = 2131952062;
            defaults_highlightColour = 2131952063;
            defaults_loadingScreens_desc_color = 2131952065;
            defaults_loadingScreens_title_color = 2131952066;
            defaults_pageBrowser_headline_color = 2131952067;
            defaults_pageBrowser_subtitle_color = 2131952069;
            defaults_pageBrowser_title_color = 2131952070;
            defaults_sharing_articleLink = 2131952071;
            defaults_tabs_noSection = 2131952072;
            defaults_textSecondaryColour = 2131952073;
            developer_dialog_desc = 2131952092;
            developer_dialog_desc_disable = 2131952093;
            developer_dialog_hint = 2131952094;
            developer_dialog_title = 2131952095;
            developer_dialog_title_disable = 2131952096;
            divider_or = 2131952183;
            editionUpdated_continueButton_update = 2131952206;
            editionUpdated_downloadButton_update = 2131952208;
            editionUpdated_title_update = 2131952210;
            error_actionRequires_login = 2131952216;
            error_actionRequires_titleLogin = 2131952217;
            error_openingLink_offline = 2131952228;
            error_openingLink_titleOffline = 2131952229;
            error_opening_offline = 2131952231;
            error_opening_titleOffline = 2131952232;
            error_opening_titleWifiOnly = 2131952233;
            error_opening_wifiOnly = 2131952234;
            loading_screen_default_edition_name = 2131952355;
            paywall_restorePurchases = 2131952611;
            paywall_subscribe = 2131952612;
            published_loading_opening = 2131952660;
            restartOffline_desc = 2131952689;
            restartOffline_title = 2131952690;
            urls_sdk_appShortCode_cacheKey = 2131953001;
            urls_sdk_appShortCode_config = 2131953002;
            urls_sdk_listEditions = 2131953005;
            urls_sdk_listPublishedEditions = 2131953006;
            urls_sdk_publishedConfig = 2131953007;
            working_pleaseWait = 2131953049;
        }
    }

    public static final class style {
        public static final int CustomSearchStyle = 2132017492;
        public static final int CustomTabLayout = 2132017493;
        public static final int TimesSdkBase = 2132018063;
        public static final int seekbarStyle = 2132018447;

        private style() {
        }
    }

    public static final class transition {


        public static final int slide_in;

        private transition() {
        }

        static {
            slide_in = 2132148224;
        }
    }

    public static final class xml {


        public static final int backup_rules = 2132213760;

        public static final int data_extraction_rules = 2132213762;

        private xml() {
        }
    }
}
