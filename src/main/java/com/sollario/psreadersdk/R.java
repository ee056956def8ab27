package com.sollario.psreadersdk;

public final class R {

    private R() {
    }

    public static final class dimen {
        public static final int archive_height = 2131165288;
        public static final int archive_width = 2131165289;
        public static final int btn_height = 2131165298;
        public static final int btn_width = 2131165299;
        public static final int search_height = 2131166252;

        private dimen() {
        }
    }


    public static final class id {
        public static final int contentView = 2131362120;
        public static final int datePicker = 2131362254;
        public static final int details = 2131362273;
        public static final int downloadBtn = 2131362318;
        public static final int footerNavigationBar = 2131362466;
        public static final int imageView = 2131362547;
        public static final int name = 2131362799;
        public static final int navigationBar = 2131362807;
        public static final int pagebrowser_imageCarousel = 2131362905;
        public static final int pagebrowser_sections = 2131362906;
        public static final int pagebrowser_title = 2131362907;
        public static final int pnumView = 2131362944;
        public static final int progressBar = 2131362973;
        public static final int progressBarContainer = 2131362974;
        public static final int recyclerView = 2131363111;
        public static final int splash_spinner = 2131363239;
        public static final int textView = 2131363337;
        public static final int viewPager = 2131363497;
        public static final int view_pager = 2131363501;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_demo_popup_container = 2131558429;
        public static final int activity_pagebrowser = 2131558434;
        public static final int demo_archive_activity = 2131558530;
        public static final int demo_downloads_activity = 2131558531;
        public static final int demo_search_activity = 2131558532;
        public static final int demo_splashscreen = 2131558533;
        public static final int dialog_datepicker = 2131558551;
        public static final int item_demo_archive = 2131558622;
        public static final int item_demo_download = 2131558623;
        public static final int item_demo_search = 2131558624;
        public static final int ps_downloads_container_activity = 2131558749;
        public static final int psbookmarks_container_activity = 2131558758;

        private layout() {
        }
    }

    public static final class string {
        public static final int activity_archive = 2131951688;
        public static final int activity_bookmarks = 2131951689;
        public static final int activity_downloads = 2131951690;
        public static final int activity_pages = 2131951691;
        public static final int activity_zones = 2131951692;
        public static final int app_name = 2131951766;
        public static final int search_edition = 2131952711;
        public static final int search_page = 2131952717;
        public static final int search_publication = 2131952720;

        private string() {
        }
    }

    public static final class style {
        public static final int CustomProgressBarHorizontal = 2132017491;

        private style() {
        }
    }

    public static final class drawable {
        public static final int ic_search_magnifying_glass_grey = 2131231554;
        public static final int spinner_white = 2131231837;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int archive_horizontal_count = 2131427333;

        private integer() {
        }
    }
}
