package com.sollario.reader_sdk;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int in_from_bottom = 2130772018;
        public static final int in_from_top = 2130772019;
        public static final int out_to_bottom = 2130772033;
        public static final int out_to_top = 2130772034;
        public static final int slide_down = 2130772035;
        public static final int slide_up = 2130772036;

        private anim() {
        }
    }

    public static final class array {
        public static final int forceClear_delayOptions = 2130903066;
        public static final int forceClear_intValues = 2130903067;

        private array() {
        }
    }

    public static final class attr {
        public static final int backgroundDrawable = 2130968674;
        public static final int dotBaseImage = 2130969100;
        public static final int dotColour = 2130969101;
        public static final int max = 2130969535;
        public static final int min = 2130969603;
        public static final int progress = 2130969746;
        public static final int progressBarThickness = 2130969749;
        public static final int progressbarColor = 2130969750;
        public static final int tickMarkFixed = 2130970069;

        private attr() {
        }
    }

    public static final class bool {
        public static final int is_right_to_left = 2131034127;
        public static final int mediaObjects_constrainImages = 2131034129;
        public static final int mediaObjects_removeOLinkBackgrounds = 2131034130;
        public static final int mediaObjects_renderImages = 2131034131;
        public static final int mediaObjects_useRedLinks = 2131034132;
        public static final int psutils_isdebug = 2131034139;
        public static final int save_last_viewed_pnum = 2131034141;

        private bool() {
        }
    }

    public static final class color {
        public static final int black_translucent_dark = 2131099698;
        public static final int colorAccent = 2131099756;
        public static final int reader_errordisplay_background = 2131100541;
        public static final int reader_errordisplay_refreshbtn = 2131100542;
        public static final int reader_tutorial_background = 2131100543;
        public static final int reader_tutorial_highlight = 2131100544;
        public static final int reader_tutorial_tapArticle_inner = 2131100545;
        public static final int reader_tutorial_tapArticle_outer = 2131100546;
        public static final int reader_tutorial_text = 2131100547;
        public static final int tools_link_fill = 2131100596;
        public static final int tools_link_stroke = 2131100597;
        public static final int white = 2131100620;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dotProgress_container_paddingBottom = 2131165438;
        public static final int dotProgress_container_paddingLeft = 2131165439;
        public static final int dotProgress_container_paddingRight = 2131165440;
        public static final int dotProgress_container_paddingTop = 2131165441;
        public static final int dotProgress_dotHeight = 2131165442;
        public static final int dotProgress_dotMarginBottom = 2131165443;
        public static final int dotProgress_dotMarginLeft = 2131165444;
        public static final int dotProgress_dotMarginRight = 2131165445;
        public static final int dotProgress_dotMarginTop = 2131165446;
        public static final int dotProgress_dotWidth = 2131165447;
        public static final int dotProgress_height = 2131165448;
        public static final int double_offset = 2131165449;
        public static final int half_offset = 2131165516;
        public static final int offset = 2131166168;
        public static final int options_halfMargin = 2131166172;
        public static final int options_height = 2131166173;
        public static final int options_margin = 2131166174;
        public static final int page_browser_close_margin_top = 2131166184;
        public static final int page_browser_divider1_margin_top = 2131166185;
        public static final int page_browser_divider2_margin_top = 2131166186;
        public static final int page_browser_height_percentage = 2131166187;
        public static final int page_browser_image_width_max = 2131166188;
        public static final int page_browser_imagecarousel_margin_top = 2131166189;
        public static final int page_browser_sectiontab_margin_top = 2131166191;
        public static final int page_browser_title_margin_top = 2131166192;
        public static final int popup_errorcard_cardheight = 2131166223;
        public static final int popup_errorcard_cardwidth = 2131166224;
        public static final int popup_errorcard_imagewidth = 2131166225;
        public static final int popup_errorcard_refreshbtn_textsize = 2131166226;
        public static final int popup_errorcard_title_textsize = 2131166227;
        public static final int progress_bar_size = 2131166239;
        public static final int quad_offset = 2131166240;
        public static final int reader_errorcard_cardheight = 2131166246;
        public static final int reader_errorcard_cardwidth = 2131166247;
        public static final int reader_errorcard_imagewidth = 2131166248;
        public static final int reader_errorcard_refreshbtn_textsize = 2131166249;
        public static final int reader_errorcard_title_descriptionTextsize = 2131166250;
        public static final int reader_errorcard_title_textsize = 2131166251;
        public static final int share_image_height = 2131166259;
        public static final int sixteen = 2131166260;
        public static final int skip_btn_text_size = 2131166261;
        public static final int text_size_large = 2131166278;
        public static final int text_size_normal = 2131166279;
        public static final int text_width = 2131166280;
        public static final int triple_offset = 2131166320;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_black_gradient_vertical_backtoblack = 2131230933;
        public static final int background_black_gradient_vertical_blacktoback = 2131230934;
        public static final int background_blackfade_down = 2131230935;
        public static final int background_blackfade_up = 2131230936;
        public static final int background_curved = 2131230937;
        public static final int background_curved_shade = 2131230938;
        public static final int background_curved_shadow = 2131230939;
        public static final int background_partcurved = 2131230940;
        public static final int background_white_circular = 2131230942;
        public static final int background_white_rounded = 2131230943;
        public static final int black_round = 2131230944;
        public static final int border_shadow = 2131230957;
        public static final int concentric_circles = 2131231054;
        public static final int cover_placeholder = 2131231093;
        public static final int custom_thumb = 2131231095;
        public static final int dot = 2131231111;
        public static final int dotprogress_background = 2131231112;
        public static final int dotprogress_dot = 2131231113;
        public static final int ic_arrow_up_round = 2131231264;
        public static final int ic_close_cross = 2131231296;
        public static final int ic_close_cross_circle = 2131231297;
        public static final int ic_delete_sweep = 2131231308;
        public static final int ic_error_fallback = 2131231315;
        public static final int ic_error_offline = 2131231316;
        public static final int ic_fab_menu = 2131231317;
        public static final int ic_launcher_background = 2131231367;
        public static final int ic_menu = 2131231382;
        public static final int ic_next_arrow = 2131231528;
        public static final int ic_prev_arrow = 2131231540;
        public static final int ic_reader_play = 2131231543;
        public static final int pagebrowser_fallback = 2131231725;
        public static final int pagebrowser_placeholder = 2131231726;
        public static final int pinch_zoom = 2131231731;
        public static final int ps_rounded_edge = 2131231741;
        public static final int rounded_corner_black_translucent_dark = 2131231798;
        public static final int search_view_background = 2131231817;
        public static final int seekbar_progress = 2131231822;
        public static final int seekbar_style = 2131231823;
        public static final int swipe_back = 2131231839;
        public static final int swipe_next = 2131231840;
        public static final int text_to_speech_delete_white = 2131231845;
        public static final int text_to_speech_download_white = 2131231846;
        public static final int text_to_speech_pause_white = 2131231847;
        public static final int text_to_speech_play_white = 2131231848;
        public static final int thumb_image = 2131231849;
        public static final int video_close = 2131231863;
        public static final int vimeo_play = 2131231875;
        public static final int youtube_play = 2131231877;

        private drawable() {
        }
    }

    public static final class font {
        public static final int primary = 2131296256;
        public static final int secondary = 2131296258;

        private font() {
        }
    }

    public static final class id {
        public static final int adViewFooter = 2131361894;
        public static final int adViewToolbar = 2131361895;
        public static final int appBarLayout = 2131361931;
        public static final int btnClose = 2131361986;
        public static final int cardView = 2131362021;
        public static final int container = 2131362112;
        public static final int container_reader_pagezero = 2131362115;
        public static final int container_reader_webview = 2131362116;
        public static final int content = 2131362117;
        public static final int contentView = 2131362120;
        public static final int delete = 2131362261;
        public static final int deleteAll = 2131362262;
        public static final int dontShowThisAgain = 2131362313;
        public static final int dotProgress_container = 2131362315;
        public static final int error_container = 2131362361;
        public static final int floatingMenu_container = 2131362448;
        public static final int floatingMenu_footer = 2131362449;
        public static final int floatingMenu_menuView = 2131362450;
        public static final int floatingMenu_navigationBar = 2131362451;
        public static final int fontadjusterView = 2131362455;
        public static final int fontadjuster_container = 2131362456;
        public static final int fontadjuster_desc = 2131362457;
        public static final int fontadjuster_divider1 = 2131362458;
        public static final int fontadjuster_divider2 = 2131362459;
        public static final int fontadjuster_firsta = 2131362460;
        public static final int fontadjuster_lasta = 2131362461;
        public static final int fontadjuster_savebtn = 2131362462;
        public static final int fontadjuster_seekBar = 2131362463;
        public static final int fontadjuster_title = 2131362464;
        public static final int footerNavigationBar = 2131362466;
        public static final int footerNavigationBar_curve = 2131362467;
        public static final int footerNavigationBar_curveContainer = 2131362468;
        public static final int footerNavigationBar_curveShadow = 2131362469;
        public static final int forceClear_delayButton = 2131362470;
        public static final int gallery_btn_save = 2131362488;
        public static final int gallery_btn_share = 2131362489;
        public static final int gallery_toolbar_back = 2131362490;
        public static final int gallery_toolbar_right = 2131362491;
        public static final int gallery_toolbar_title = 2131362492;
        public static final int gallery_topbackground = 2131362493;
        public static final int gallery_viewpager = 2131362494;
        public static final int guideline = 2131362506;
        public static final int guideline1 = 2131362507;
        public static final int guideline2 = 2131362508;
        public static final int header_menu = 2131362509;
        public static final int headline = 2131362511;
        public static final int imageView = 2131362547;
        public static final int image_description = 2131362552;
        public static final int image_details = 2131362553;
        public static final int image_title = 2131362555;
        public static final int imageview = 2131362559;
        public static final int imgDownload = 2131362561;
        public static final int imgPause = 2131362562;
        public static final int imgPlay = 2131362563;
        public static final int item_image = 2131362580;
        public static final int item_root = 2131362584;
        public static final int item_text = 2131362589;
        public static final int layout_fragmentHolder = 2131362615;
        public static final int layout_fragmentHolder_container = 2131362616;
        public static final int layout_imageview = 2131362618;
        public static final int left = 2131362625;
        public static final int linearTTS = 2131362635;
        public static final int menu_divider_bottom = 2131362681;
        public static final int menu_drawerLayout = 2131362684;
        public static final int menu_fab = 2131362690;
        public static final int menu_fab_floatingMenu = 2131362691;
        public static final int menu_icon_iv = 2131362693;
        public static final int menu_recyclerview_left = 2131362694;
        public static final int menu_recyclerview_right = 2131362695;
        public static final int menu_title_tv = 2131362698;
        public static final int navbar_foundation = 2131362803;
        public static final int navi_layer_background = 2131362804;
        public static final int navi_layer_foundation = 2131362805;
        public static final int navi_layer_shadow = 2131362806;
        public static final int navigationBar = 2131362807;
        public static final int navigationBar_curve = 2131362808;
        public static final int navigationBar_curveContainer = 2131362809;
        public static final int navigationBar_curveShadow = 2131362810;
        public static final int navigationBar_progressBar = 2131362811;
        public static final int noneAvailable = 2131362827;
        public static final int pageBrowser_close = 2131362867;
        public static final int pageBrowser_container = 2131362868;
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
        public static final int page_image = 2131362892;
        public static final int pagezero_adview_container = 2131362910;
        public static final int pagezero_image = 2131362911;
        public static final int pdf_view = 2131362930;
        public static final int pdfviewctrl = 2131362931;
        public static final int popup_error_cardview = 2131362949;
        public static final int popup_error_foundation = 2131362950;
        public static final int popup_error_image = 2131362951;
        public static final int popup_error_refreshbtn = 2131362952;
        public static final int popup_error_title = 2131362953;
        public static final int popup_page_container = 2131362954;
        public static final int popupsContainer = 2131362955;
        public static final int progressBar = 2131362973;
        public static final int progressBarContainer = 2131362974;
        public static final int progress_bar = 2131362976;
        public static final int progressshape = 2131362985;
        public static final int readerContainer = 2131363081;
        public static final int readerPager = 2131363082;
        public static final int readerPager_touchBlocker = 2131363083;
        public static final int reader_container = 2131363084;
        public static final int reader_error_cardview = 2131363085;
        public static final int reader_error_description = 2131363086;
        public static final int reader_error_descriptionScroller = 2131363087;
        public static final int reader_error_foundation = 2131363088;
        public static final int reader_error_image = 2131363089;
        public static final int reader_error_refreshbtn = 2131363090;
        public static final int reader_error_title = 2131363091;
        public static final int reader_fragment_target = 2131363093;
        public static final int reader_webview = 2131363095;
        public static final int reader_webview_close = 2131363096;
        public static final int recyclerView = 2131363111;
        public static final int recyclerview_menu = 2131363114;
        public static final int relativePlayPause = 2131363120;
        public static final int relativeProgress = 2131363121;
        public static final int right = 2131363128;
        public static final int roundedGray = 2131363141;
        public static final int roundedWhite = 2131363142;
        public static final int search_item = 2131363176;
        public static final int section_text = 2131363200;
        public static final int seekBar = 2131363202;
        public static final int settings_description = 2131363210;
        public static final int spinnerButton = 2131363235;
        public static final int spinnerView = 2131363236;
        public static final int tabLayout = 2131363294;
        public static final int tag_imageLoaded = 2131363305;
        public static final int tag_imageUrl = 2131363306;
        public static final int tag_itemAction = 2131363307;
        public static final int tag_itemConfig = 2131363308;
        public static final int tag_itemGuid = 2131363309;
        public static final int tag_itemState = 2131363310;
        public static final int tag_itemVisibility = 2131363311;
        public static final int tag_metaItem = 2131363312;
        public static final int tag_metaPosition = 2131363313;
        public static final int tag_orientation = 2131363317;
        public static final int text1 = 2131363328;
        public static final int textToSpeechView = 2131363335;
        public static final int textView = 2131363337;
        public static final int toolbar = 2131363383;
        public static final int toolbar_itemsContainer = 2131363384;
        public static final int toolbar_itemsLeft = 2131363385;
        public static final int toolbar_itemsMiddle = 2131363386;
        public static final int toolbar_itemsRight = 2131363387;
        public static final int toolbar_keyline = 2131363388;
        public static final int toolbar_toggle = 2131363390;
        public static final int tutorialView = 2131363461;
        public static final int tutorial_closeButton = 2131363462;
        public static final int tutorial_fabArrowImage = 2131363463;
        public static final int tutorial_fabButton = 2131363464;
        public static final int tutorial_fabTapText = 2131363465;
        public static final int tutorial_fabText = 2131363466;
        public static final int tutorial_fabTextContainer = 2131363467;
        public static final int tutorial_pinchToZoom = 2131363468;
        public static final int tutorial_pinchZoomImage = 2131363469;
        public static final int tutorial_pinchZoomText = 2131363470;
        public static final int tutorial_rootView = 2131363471;
        public static final int tutorial_swipeLeftArrowImage = 2131363472;
        public static final int tutorial_swipeMoveBetweenPages = 2131363473;
        public static final int tutorial_swipeRightArrowImage = 2131363474;
        public static final int tutorial_swipeText = 2131363475;
        public static final int tutorial_tapArticleImage = 2131363476;
        public static final int tutorial_tapArticleText = 2131363477;
        public static final int tutorial_tapArticleToView = 2131363478;
        public static final int tvCount = 2131363479;
        public static final int tvDesc = 2131363480;
        public static final int tvTitle = 2131363481;
        public static final int viewPager = 2131363497;
        public static final int webView = 2131363513;
        public static final int webViewContainer = 2131363514;

        private id() {
        }
    }

    public static final class integer {
        public static final int archive_horizontal_count = 2131427333;
        public static final int fontadjuster_fontsize_default = 2131427358;
        public static final int itemConfig_defaultMargin = 2131427361;
        public static final int page_browser_image_width_max_percentage = 2131427425;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_fragmentholder = 2131558432;
        public static final int base_fragment = 2131558442;
        public static final int bookmarks_normal_item = 2131558443;
        public static final int bookmarks_popup_item = 2131558444;
        public static final int dialog_donotshowagain = 2131558552;
        public static final int dialog_select_page = 2131558556;
        public static final int dummy_object = 2131558558;
        public static final int fragment_setting_forcecleareditions = 2131558603;
        public static final int image_carousel_view = 2131558618;
        public static final int image_fragment = 2131558619;
        public static final int image_gallery_activity = 2131558620;
        public static final int item_image = 2131558626;
        public static final int item_popup = 2131558627;
        public static final int menu_header_vh = 2131558663;
        public static final int menu_layout = 2131558664;
        public static final int menu_simple_vh = 2131558665;
        public static final int menu_top_vh = 2131558667;
        public static final int navigation_bar = 2131558717;
        public static final int navigation_bar_image_item = 2131558718;
        public static final int navigation_bar_search_item = 2131558722;
        public static final int navigation_bar_text_item = 2131558723;
        public static final int navigation_bar_with_tabs = 2131558724;
        public static final int pagebrowser_page = 2131558740;
        public static final int pagebrowser_section_item = 2131558741;
        public static final int pdf_fragment = 2131558743;
        public static final int popup_errorcard = 2131558746;
        public static final int ps_font_adjuster_view = 2131558750;
        public static final int ps_layout_text_to_speech_view = 2131558751;
        public static final int ps_pagebrowser_fragment = 2131558752;
        public static final int ps_reader_floatingmenu = 2131558753;
        public static final int ps_reader_fragment = 2131558754;
        public static final int ps_reader_tutorial = 2131558755;
        public static final int ps_webview_fragment = 2131558757;
        public static final int psimage_page_fragment = 2131558759;
        public static final int pspdf_coverpage_fragment = 2131558760;
        public static final int pspdf_page_fragment = 2131558761;
        public static final int pspopup_page_fragment = 2131558762;
        public static final int pspopups_container_activity = 2131558763;
        public static final int pspopups_saved_fragment = 2131558764;
        public static final int psreader_container_activity = 2131558765;
        public static final int psreader_container_activity_overlay = 2131558766;
        public static final int reader_errorcard = 2131558769;
        public static final int view_pagenumber = 2131558813;
        public static final int view_reader_pagenumber = 2131558816;
        public static final int view_reader_pagezero = 2131558817;
        public static final int view_reader_webview = 2131558818;
        public static final int view_simple_text = 2131558819;
        public static final int widget_dot_progress = 2131558831;

        private layout() {
        }
    }

    public static final class menu {
        public static final int actionmode_bookmarks = 2131689472;

        private menu() {
        }
    }

    public static final class string {
        public static final int Article = 2131951616;
        public static final int Page = 2131951622;
        public static final int app_name = 2131951766;
        public static final int article_browser = 2131951769;
        public static final int bookmarksManager_addBookmarkFailed = 2131951774;
        public static final int bookmarksManager_addedBookmark = 2131951775;
        public static final int bookmarksManager_deletePage = 2131951776;
        public static final int bookmarksManager_deletePageFailed = 2131951777;
        public static final int bookmarksManager_removeBookmarkFailed = 2131951778;
        public static final int bookmarksManager_removedBookmark = 2131951779;
        public static final int bookmarksManager_savePage = 2131951780;
        public static final int bookmarksManager_savePageFailed = 2131951781;
        public static final int close = 2131951905;
        public static final int delete_all = 2131952076;
        public static final int delete_all_title = 2131952077;
        public static final int dialog_doNotShowAgain = 2131952130;
        public static final int downloadManager_downloadingEdition = 2131952196;
        public static final int email_via_title = 2131952211;
        public static final int error_apiinvalid = 2131952218;
        public static final int error_apimissing = 2131952219;
        public static final int error_initproblem = 2131952226;
        public static final int error_no_audio_app = 2131952227;
        public static final int error_print_adapterNotAvailable = 2131952236;
        public static final int error_print_failedToPrint = 2131952237;
        public static final int error_print_featureNotAvailable = 2131952238;
        public static final int error_print_notAvailable = 2131952239;
        public static final int error_search_noEdition = 2131952241;
        public static final int error_unknown = 2131952245;
        public static final int fontadjuster_description = 2131952309;
        public static final int fontadjuster_first = 2131952310;
        public static final int fontadjuster_last = 2131952311;
        public static final int fontadjuster_savetext = 2131952312;
        public static final int fontadjuster_title = 2131952313;
        public static final int forceClear_buttonLabel = 2131952314;
        public static final int forceClear_clearNow_message = 2131952315;
        public static final int forceClear_clearNow_title = 2131952316;
        public static final int forceClear_deletingEditions = 2131952317;
        public static final int forceClear_description = 2131952318;
        public static final int forceClear_dialog_message = 2131952319;
        public static final int left = 2131952352;
        public static final int no_content = 2131952491;
        public static final int no_saved_content = 2131952492;
        public static final int no_saved_content_for_edition = 2131952493;
        public static final int pageBrowser_jumpToEnd_article = 2131952579;
        public static final int pageBrowser_jumpToEnd_page = 2131952580;
        public static final int pageBrowser_jumpToStart_article = 2131952581;
        public static final int pageBrowser_jumpToStart_page = 2131952582;
        public static final int pageBrowser_open_hint = 2131952583;
        public static final int page_browser = 2131952584;
        public static final int pagebrowser_pagenumber = 2131952601;
        public static final int paragraph = 2131952602;
        public static final int popup_errorcard_btn = 2131952622;
        public static final int popup_errorcard_title = 2131952623;
        public static final int popup_tts_notinitiated = 2131952624;
        public static final int reader_article_format_pagenumberlabel = 2131952664;
        public static final int reader_dialog_selectPage_message_bookmark = 2131952665;
        public static final int reader_dialog_selectPage_message_bookmark_remove = 2131952666;
        public static final int reader_dialog_selectPage_message_page_deleted = 2131952667;
        public static final int reader_dialog_selectPage_message_page_downloaded = 2131952668;
        public static final int reader_dialog_selectPage_message_share = 2131952669;
        public static final int reader_dialog_selectPage_title = 2131952670;
        public static final int reader_edition_format_pagenumberlabel = 2131952671;
        public static final int reader_errorcard_btn = 2131952672;
        public static final int reader_errorcard_title = 2131952673;
        public static final int reader_format_pagenumberlabel = 2131952674;
        public static final int reader_popups_downloading = 2131952675;
        public static final int reader_popups_unavailable = 2131952676;
        public static final int reader_share_urlmask = 2131952677;
        public static final int reader_tutorial_fab = 2131952678;
        public static final int reader_tutorial_fabTap = 2131952679;
        public static final int reader_tutorial_pinchZoom = 2131952680;
        public static final int reader_tutorial_swipeToMove = 2131952681;
        public static final int reader_tutorial_tapArticle = 2131952682;
        public static final int right = 2131952691;
        public static final int searchSuggestAuthority = 2131952709;
        public static final int search_all_tab = 2131952710;
        public static final int search_main_tab = 2131952714;
        public static final int sections = 2131952730;
        public static final int share_via_title = 2131952734;
        public static final int toast_edition_deleted_failure = 2131952773;
        public static final int toast_edition_deleted_success = 2131952774;
        public static final int toast_print_preparing = 2131952776;
        public static final int ttsManager_close = 2131952943;
        public static final int ttsManager_delete_content_description = 2131952944;
        public static final int ttsManager_description = 2131952945;
        public static final int ttsManager_download_content_description = 2131952946;
        public static final int ttsManager_pause_content_description = 2131952947;
        public static final int ttsManager_play_content_description = 2131952948;
        public static final int ttsManager_removeAudioFailed = 2131952949;
        public static final int ttsManager_removedTTS = 2131952950;
        public static final int ttsManager_saveAudioFailed = 2131952951;
        public static final int ttsManager_savedTTS = 2131952952;
        public static final int ttsManager_title = 2131952953;
        public static final int urls_endPoints_config = 2131952984;
        public static final int webview_offline = 2131953045;
        public static final int webview_offline_facebook = 2131953046;
        public static final int webview_offline_youtube = 2131953047;

        private string() {
        }
    }

    public static final class style {
        public static final int CustomSearchStyle = 2132017492;
        public static final int ReaderSdkTheme = 2132017603;
        public static final int seekbarStyle = 2132018447;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircleProgressBar_max = 0;
        public static final int CircleProgressBar_min = 1;
        public static final int CircleProgressBar_progress = 2;
        public static final int CircleProgressBar_progressBarThickness = 3;
        public static final int CircleProgressBar_progressbarColor = 4;
        public static final int[] CircleProgressBar = {R.attr.max, R.attr.min, R.attr.progress, R.attr.progressBarThickness, R.attr.progressbarColor};
        public static final int CustomSeekBar_tickMarkFixed = 0;
        public static final int[] CustomSeekBar = {R.attr.tickMarkFixed};
        public static final int DotProgressBar_backgroundDrawable = 0;
        public static final int DotProgressBar_dotBaseImage = 1;
        public static final int DotProgressBar_dotColour = 2;
        public static final int[] DotProgressBar = {R.attr.backgroundDrawable, R.attr.dotBaseImage, R.attr.dotColour};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2132213766;
        public static final int searchable = 2132213767;
        public static final int share_provider_paths = 2132213768;

        private xml() {
        }
    }
}
