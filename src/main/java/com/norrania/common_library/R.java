package com.norrania.common_library;

public final class R {

    public static final class color {
        public static final int blue = 0x7f0b000f;
        public static final int colorAccent = 0x7f0b001d;
        public static final int cube_mints_333333 = 0x7f0b0021;
        public static final int cube_mints_4d90fe = 0x7f0b0022;
        public static final int cube_mints_666666 = 0x7f0b0023;
        public static final int cube_mints_999999 = 0x7f0b0024;
        public static final int cube_mints_app_base_background = 0x7f0b0025;
        public static final int cube_mints_base_font_color = 0x7f0b0026;
        public static final int cube_mints_black = 0x7f0b0027;
        public static final int cube_mints_cccccc = 0x7f0b0028;
        public static final int cube_mints_f1f1f1 = 0x7f0b0029;
        public static final int cube_mints_main_color = 0x7f0b002a;
        public static final int cube_mints_white = 0x7f0b002b;
        public static final int grey = 0x7f0b0032;
    }

    public static final class id {
        public static final int cube_views_load_more_default_footer_text_view = 0x7f0c01be;
    }

    public static final class layout {
        public static final int cube_views_load_more_default_footer = 0x7f040055;
    }

    public static final class plurals {
        public static final int abbrev_num_days_ago = 0x7f0d0000;
        public static final int abbrev_num_hours_ago = 0x7f0d0001;
        public static final int abbrev_num_minutes_ago = 0x7f0d0002;
        public static final int abbrev_num_seconds_ago = 0x7f0d0003;
        public static final int abbrev_num_weeks_ago = 0x7f0d0004;
        public static final int others = 0x7f0d0005;
        public static final int users = 0x7f0d0006;
    }

    public static final class string {
        public static final int app_name = 0x7f060033;
        public static final int cancel = 0x7f060034;
        public static final int confirm = 0x7f060035;
        public static final int cube_mints_exit_tip = 0x7f060036;
        public static final int cube_views_load_more_click_to_load_more = 0x7f060037;
        public static final int cube_views_load_more_error = 0x7f060038;
        public static final int cube_views_load_more_loaded_empty = 0x7f060039;
        public static final int cube_views_load_more_loaded_no_more = 0x7f06003a;
        public static final int cube_views_load_more_loading = 0x7f06003b;
        public static final int httperror = 0x7f06003e;
        public static final int parseerror = 0x7f06003f;
        public static final int timeouterror = 0x7f060046;
        public static final int tips_network_disconnect = 0x7f060047;
        public static final int title_choose_photo_source = 0x7f060048;
    }
}
