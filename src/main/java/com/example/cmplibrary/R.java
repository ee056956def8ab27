package com.example.cmplibrary;

public final class R {
    private R() {}

    public static final class id {
        public static final int accept_all_btn = 2131361810;
        public static final int cancel_btn = 2131362014;
        public static final int description_scrollview = 2131362267;
        public static final int msg_body_tv = 2131362774;
        public static final int native_message_v6 = 2131362800;
        public static final int reject_all_btn = 2131363118;
        public static final int show_options_btn = 2131363221;
        public static final int title_tv = 2131363380;

        private id() {}
    }

    public static final class layout {
        public static final int sample_native_message_v6 = 2131558773;

        private layout() {}
    }

    public static final class string {
        public static final int agree_label = 2131951696;
        public static final int cancel_label = 2131951829;
        public static final int default_message_body = 2131952047;
        public static final int default_title = 2131952048;
        public static final int reject_all_label = 2131952687;
        public static final int show_options_label = 2131952738;

        private string() {}
    }
}
