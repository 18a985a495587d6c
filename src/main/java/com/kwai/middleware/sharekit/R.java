package com.kwai.middleware.sharekit;

public final class R {

    public static final class attr {
        public static final int font = 0x7f040142;
        public static final int fontProviderAuthority = 0x7f040145;
        public static final int fontProviderCerts = 0x7f040146;
        public static final int fontProviderFetchStrategy = 0x7f040147;
        public static final int fontProviderFetchTimeout = 0x7f040148;
        public static final int fontProviderPackage = 0x7f040149;
        public static final int fontProviderQuery = 0x7f04014a;
        public static final int fontStyle = 0x7f04014b;
        public static final int fontWeight = 0x7f04014d;
        public static final int max_height_list_view = 0x7f040238;
        private attr() {}

    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
        private bool() {}

    }

    public static final class color {
        public static final int azeroth_upgrade_blue = 0x7f060038;
        public static final int azeroth_upgrade_green = 0x7f060039;
        public static final int azeroth_upgrade_orange = 0x7f06003a;
        public static final int azeroth_upgrade_red = 0x7f06003b;
        public static final int notification_action_color_filter = 0x7f06018f;
        public static final int notification_icon_bg_color = 0x7f060190;
        public static final int ripple_material_light=0x7f0601b4;
        public static final int secondary_text_default_material_light = 0x7f0601b6;
        private color() {}

    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070074;
        public static final int compat_button_inset_vertical_material = 0x7f070075;
        public static final int compat_button_padding_horizontal_material = 0x7f070076;
        public static final int compat_button_padding_vertical_material = 0x7f070077;
        public static final int compat_control_corner_material = 0x7f070078;
        public static final int notification_action_icon_size = 0x7f07015b;
        public static final int notification_action_text_size = 0x7f07015c;
        public static final int notification_big_circle_margin = 0x7f07015d;
        public static final int notification_content_margin_start = 0x7f07015e;
        public static final int notification_large_icon_height = 0x7f070160;
        public static final int notification_large_icon_width = 0x7f070161;
        public static final int notification_main_column_padding_top = 0x7f070162;
        public static final int notification_media_narrow_margin = 0x7f070163;
        public static final int notification_right_icon_size = 0x7f070164;
        public static final int notification_right_side_padding_top = 0x7f070165;
        public static final int notification_small_icon_background_padding = 0x7f070166;
        public static final int notification_small_icon_size_as_large = 0x7f070167;
        public static final int notification_subtext_size = 0x7f070168;
        public static final int notification_top_pad = 0x7f070169;
        public static final int notification_top_pad_large_text = 0x7f07016a;
        private dimen() {}

    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f080445;
        public static final int notification_bg = 0x7f080446;
        public static final int notification_bg_low = 0x7f080447;
        public static final int notification_bg_low_normal = 0x7f080448;
        public static final int notification_bg_low_pressed = 0x7f080449;
        public static final int notification_bg_normal = 0x7f08044a;
        public static final int notification_bg_normal_pressed = 0x7f08044b;
        public static final int notification_icon_background = 0x7f08044c;
        public static final int notification_template_icon_bg = 0x7f08044f;
        public static final int notification_template_icon_low_bg = 0x7f080450;
        public static final int notification_tile_bg = 0x7f080451;
        public static final int notify_panel_notification_icon_bg = 0x7f080452;
        public static final int shape_dialog_azeroth_sdk_upgrade = 0x7f0804a2;
        private drawable() {}

    }

    public static final class id {
        public static final int action_container = 0x7f09002a;
        public static final int action_divider = 0x7f09002c;
        public static final int action_image = 0x7f09002d;
        public static final int action_text = 0x7f090033;
        public static final int actions = 0x7f090035;
        public static final int async = 0x7f090087;
        public static final int azeroth_lv_upgrade_info = 0x7f0900ac;
        public static final int azeroth_tv_known = 0x7f0900ad;
        public static final int blocking = 0x7f0900c4;
        public static final int chronometer = 0x7f090123;
        public static final int forever = 0x7f09023e;
        public static final int icon = 0x7f090285;
        public static final int icon_group = 0x7f09028d;
        public static final int info = 0x7f0902a2;
        public static final int italic = 0x7f0902af;
        public static final int item_azeroth_tv_upgrade_alert = 0x7f0902bf;
        public static final int item_azeroth_tv_upgrade_info = 0x7f0902c0;
        public static final int line1 = 0x7f090313;
        public static final int line3 = 0x7f090314;
        public static final int normal = 0x7f09042d;
        public static final int notification_background = 0x7f09043a;
        public static final int notification_main_column = 0x7f090440;
        public static final int notification_main_column_container = 0x7f090441;
        public static final int right_icon = 0x7f090514;
        public static final int right_side = 0x7f090516;
        public static final int text = 0x7f090611;
        public static final int text2 = 0x7f090613;
        public static final int time = 0x7f09063a;
        public static final int title = 0x7f090651;
        private id() {}

    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a0015;
        private integer() {}

    }

    public static final class layout {
        public static final int act_dialog_azeroth_sdk_upgrade = 0x7f0c0030;
        public static final int item_azeroth_sdk_upgarde = 0x7f0c00d3;
        public static final int notification_action = 0x7f0c0220;
        public static final int notification_action_tombstone = 0x7f0c0221;
        public static final int notification_template_custom_big = 0x7f0c022a;
        public static final int notification_template_icon_group = 0x7f0c022b;
        public static final int notification_template_part_chronometer = 0x7f0c022f;
        public static final int notification_template_part_time = 0x7f0c0230;
        private layout() {}

    }

    public static final class raw {
        public static final int in_ca = 0x7f0e0009;
        public static final int out_ca = 0x7f0e000c;
        public static final int root_ca = 0x7f0e000d;
        private raw() {}

    }

    public static final class string {
        public static final int app_name = 0x7f0f0058;
        public static final int azeroth_upgrade_forced = 0x7f0f008a;
        public static final int azeroth_upgrade_info = 0x7f0f008b;
        public static final int azeroth_upgrade_recommended = 0x7f0f008c;
        public static final int status_bar_notification_info_overflow = 0x7f0f0471;
        private string() {}

    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f10014f;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f100150;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100152;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100155;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100157;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f10021d;
        public static final int Widget_Compat_NotificationActionText = 0x7f10021e;
        private style() {}

    }

    public static final class styleable {
        public static final int[] AzerothMaxHeightListView = { 0x7f040238 };
        public static final int AzerothMaxHeightListView_max_height_list_view = 0;
        public static final int[] FontFamily = { 0x7f040145, 0x7f040146, 0x7f040147, 0x7f040148, 0x7f040149, 0x7f04014a };
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040142, 0x7f04014b, 0x7f04014c, 0x7f04014d, 0x7f0403b7 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        private styleable() {}

    }
}
