package com.prirato.sdk;

/** @noinspection all*/
public final class R {

    public static final class color {
        public static final int rox_transparent = 0x7f05012c;
    }

    public static final class drawable {
        public static final int ic_rich_ox_entrance_loading = 0x7f0700e8;
        public static final int ic_rich_ox_entrance_reload = 0x7f0700e9;
        public static final int ic_rich_ox_webview_back = 0x7f0700ea;
        public static final int ic_rich_ox_webview_close = 0x7f0700eb;
        public static final int prirato_mixview_cta = 0x7f07016b;
    }

    public static final class id {
        public static final int layout_bottom = 0x7f080162;
        public static final int rich_ox_entrance_loading = 0x7f08027d;
        public static final int rich_ox_entrance_root = 0x7f08027e;
        public static final int rich_ox_webView_content = 0x7f08027f;
        public static final int rich_ox_webview_back = 0x7f080280;
        public static final int rich_ox_webview_colse = 0x7f080281;
        public static final int rich_ox_webview_title = 0x7f080282;
        public static final int rox_notification_custom_view = 0x7f080296;
    }

    public static final class layout {
        public static final int rich_ox_activity_entrance = 0x7f0b00ae;
        public static final int rich_ox_activity_webview = 0x7f0b00af;
        public static final int prirato_mixview_layout = 0x7f0b00b0;
        public static final int prirato_notification_custom_view = 0x7f0b00b1;
    }

    public static final class string {
        public static final int rox_load_timeout = 0x7f1000cd;
    }

    public static final class style {
        public static final int rox_dialog_style = 0x7f110308;
        public static final int rox_translucent_style = 0x7f110309;
    }
}
