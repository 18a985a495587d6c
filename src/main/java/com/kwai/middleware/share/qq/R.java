package com.kwai.middleware.share.qq;

public final class R {

    public static final class attr {
        private attr() {
        }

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

    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0058;

        public static final int azeroth_upgrade_forced = 0x7f0f008a;

        public static final int azeroth_upgrade_info = 0x7f0f008b;

        public static final int azeroth_upgrade_recommended = 0x7f0f008c;

        public static final int status_bar_notification_info_overflow = 0x7f0f0471;

    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 0x7f0a0015;

    }

    public static final class dimen {
        private dimen() {
        }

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

    }

    public static final class color {
        private color() {
        }

        public static final int azeroth_upgrade_blue = 0x7f060038;

        public static final int azeroth_upgrade_green = 0x7f060039;

        public static final int azeroth_upgrade_orange = 0x7f06003a;

        public static final int azeroth_upgrade_red = 0x7f06003b;

        public static final int notification_action_color_filter = 0x7f06018f;

        public static final int notification_icon_bg_color = 0x7f060190;

        public static final int ripple_material_light = 0x7f0601b4;

        public static final int secondary_text_default_material_light = 0x7f0601b6;

    }

    public static final class id {
        private id() {
        }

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

    }

    public static final class layout {
        private layout() {
        }

        public static final int act_dialog_azeroth_sdk_upgrade = 0x7f0c0030;

        public static final int item_azeroth_sdk_upgarde = 0x7f0c00d3;

        public static final int notification_action = 0x7f0c0220;

        public static final int notification_action_tombstone = 0x7f0c0221;

        public static final int notification_template_custom_big = 0x7f0c022a;

        public static final int notification_template_icon_group = 0x7f0c022b;

        public static final int notification_template_part_chronometer = 0x7f0c022f;

        public static final int notification_template_part_time = 0x7f0c0230;

    }

    public static final class drawable {
        private drawable() {
        }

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

        public static final int sharekit_qq = 0x7f0804a6;

        public static final int sharekit_qq_normal = 0x7f0804a7;

        public static final int sharekit_qq_pressed = 0x7f0804a8;

        public static final int sharekit_qq_zone = 0x7f0804a9;

        public static final int sharekit_qq_zone_normal = 0x7f0804aa;

        public static final int sharekit_qq_zone_pressed = 0x7f0804ab;

    }

    public static final class raw {
        private raw() {
        }

        public static final int in_ca = 0x7f0e0009;

        public static final int out_ca = 0x7f0e000c;

        public static final int root_ca = 0x7f0e000d;

    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f050000;

    }

    public static final class style {
        private style() {
        }

        public static final int QQShareTheme = 0x7f10010b;

        public static final int TextAppearance_Compat_Notification = 0x7f10014f;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f100150;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100152;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f100155;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f100157;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f10021d;

        public static final int Widget_Compat_NotificationActionText = 0x7f10021e;

    }

    public static final class styleable {
        private styleable() {
        }

        /**
         * Attributes that can be used with the AzerothMaxHeightListView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #AzerothMaxHeightListView_max_height_list_view com.kwai.middleware.share.qq:max_height_list_view}</code></td><td>自定义属性</td></tr>
         * </table>
         * @see #AzerothMaxHeightListView_max_height_list_view
         */
        public static final int[] AzerothMaxHeightListView = {
                0x7f040238
        };

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#max_height_list_view}
         * attribute's value can be found in the {@link #AzerothMaxHeightListView} array.
         *
         * <p>自定义属性
         *
         * @attr name com.kwai.middleware.share.qq:max_height_list_view
         */
        public static final int AzerothMaxHeightListView_max_height_list_view = 0;

        /**
         * Attributes that can be used with the FontFamily.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderAuthority com.kwai.middleware.share.qq:fontProviderAuthority}</code></td><td>A fallback <code>font</code> provider authority as used by FontProvider with <code>queryFonts</code>,
         * identifying the package providing
         * the support library downloadable fonts service.</td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderCerts com.kwai.middleware.share.qq:fontProviderCerts}</code></td><td>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code>,
         * indicating the allowed signatures of the package in fontProviderPackage.</td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy com.kwai.middleware.share.qq:fontProviderFetchStrategy}</code></td><td>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code>,
         * indicating whether to block first to get fonts, or use fonts later when they are
         * ready.</td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout com.kwai.middleware.share.qq:fontProviderFetchTimeout}</code></td><td>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code>,
         * indicating the timeout value to use to fetch fonts.</td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderPackage com.kwai.middleware.share.qq:fontProviderPackage}</code></td><td>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code>,
         * identifying the package providing the support library downloadable fonts service.</td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderQuery com.kwai.middleware.share.qq:fontProviderQuery}</code></td><td>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code> as the
         * query parameters.</td></tr>
         * </table>
         * @see #FontFamily_fontProviderAuthority
         * @see #FontFamily_fontProviderCerts
         * @see #FontFamily_fontProviderFetchStrategy
         * @see #FontFamily_fontProviderFetchTimeout
         * @see #FontFamily_fontProviderPackage
         * @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = {
                0x7f040145, 0x7f040146, 0x7f040147, 0x7f040148,
                0x7f040149, 0x7f04014a
        };

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>A fallback <code>font</code> provider authority as used by FontProvider with <code>queryFonts</code>,
         * identifying the package providing
         * the support library downloadable fonts service.
         *
         * @attr name com.kwai.middleware.share.qq:fontProviderAuthority
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code>,
         * indicating the allowed signatures of the package in fontProviderPackage.
         *
         * @attr name com.kwai.middleware.share.qq:fontProviderCerts
         */
        public static final int FontFamily_fontProviderCerts = 1;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code>,
         * indicating whether to block first to get fonts, or use fonts later when they are
         * ready.
         *
         * @attr name com.kwai.middleware.share.qq:fontProviderFetchStrategy
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code>,
         * indicating the timeout value to use to fetch fonts.
         *
         * @attr name com.kwai.middleware.share.qq:fontProviderFetchTimeout
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code>,
         * identifying the package providing the support library downloadable fonts service.
         *
         * @attr name com.kwai.middleware.share.qq:fontProviderPackage
         */
        public static final int FontFamily_fontProviderPackage = 4;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * <p>A fallback <code>font</code> parameter used by FontProvider with <code>queryFonts</code> as the
         * query parameters.
         *
         * @attr name com.kwai.middleware.share.qq:fontProviderQuery
         */
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * Attributes that can be used with the FontFamilyFont.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_font android:font}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontStyle android:fontStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontVariationSettings android:fontVariationSettings}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontWeight android:fontWeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_ttcIndex android:ttcIndex}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_font com.kwai.middleware.share.qq:font}</code></td><td>The resource for the font file.</td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontStyle com.kwai.middleware.share.qq:fontStyle}</code></td><td>The style of the font file - normal or italic</td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontVariationSettings com.kwai.middleware.share.qq:fontVariationSettings}</code></td><td>The variation settings to be applied to the font.</td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontWeight com.kwai.middleware.share.qq:fontWeight}</code></td><td>The weight of the font in the range 1-1000 as expected by
         * the font's <code>OpenType</code> <code>OS/2 weight</code> parameter.</td></tr>
         * <tr><td><code>{@link #FontFamilyFont_ttcIndex com.kwai.middleware.share.qq:ttcIndex}</code></td><td>The index of the font in the tiff file.</td></tr>
         * </table>
         * @see #FontFamilyFont_android_font
         * @see #FontFamilyFont_android_fontStyle
         * @see #FontFamilyFont_android_fontVariationSettings
         * @see #FontFamilyFont_android_fontWeight
         * @see #FontFamilyFont_android_ttcIndex
         * @see #FontFamilyFont_font
         * @see #FontFamilyFont_fontStyle
         * @see #FontFamilyFont_fontVariationSettings
         * @see #FontFamilyFont_fontWeight
         * @see #FontFamilyFont_ttcIndex
         */
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f040142, 0x7f04014b, 0x7f04014c,
                0x7f04014d, 0x7f0403b7
        };

        /**
         * <p>This symbol is the offset where the {@link
         * android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:font
         */
        public static final int FontFamilyFont_android_font = 0;

        /**
         * <p>This symbol is the offset where the {@link
         * android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontStyle
         */
        public static final int FontFamilyFont_android_fontStyle = 2;

        /**
         * <p>This symbol is the offset where the {@link
         * android.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontVariationSettings
         */
        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        /**
         * <p>This symbol is the offset where the {@link
         * android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontWeight
         */
        public static final int FontFamilyFont_android_fontWeight = 1;

        /**
         * <p>This symbol is the offset where the {@link
         * android.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:ttcIndex
         */
        public static final int FontFamilyFont_android_ttcIndex = 3;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>The resource for the font file.
         *
         * @attr name com.kwai.middleware.share.qq:font
         */
        public static final int FontFamilyFont_font = 5;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>The style of the font file - normal or italic
         * <ul>
         * <li>See the Java class {@link android.text.Typeface} for the available values.</li>
         * </ul>
         *
         * @attr name com.kwai.middleware.share.qq:fontStyle
         */
        public static final int FontFamilyFont_fontStyle = 6;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontVariationSettings}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>The variation settings to be applied to the font.
         *
         * @attr name com.kwai.middleware.share.qq:fontVariationSettings
         */
        public static final int FontFamilyFont_fontVariationSettings = 7;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>The weight of the font in the range 1-1000 as expected by
         * the font's <code>OpenType</code> <code>OS/2 weight</code> parameter.
         * <ul>
         * <li>See 
         * https://www.microsoft.com/typography/otspec/os2.htm#wtclass for more information.</li>
         * </ul>
         *
         * @attr name com.kwai.middleware.share.qq:fontWeight
         */
        public static final int FontFamilyFont_fontWeight = 8;

        /**
         * <p>This symbol is the offset where the {@link
         * com.kwai.middleware.share.qq.R.attr#ttcIndex}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * <p>The index of the font in the tiff file.
         *
         * @attr name com.kwai.middleware.share.qq:ttcIndex
         */
        public static final int FontFamilyFont_ttcIndex = 9;

    }
}
