package android.helper;

public final class R {
    private R() {
    }

    public static final class styleable {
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
        public static final int[] FontFamily = new int[]{
                R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery
        };
        // The first five entries are framework (android:) attributes.
        public static final int[] FontFamilyFont = new int[]{
                16844082, 16844083, 16844095,
                16844143, 16844144, R.attr.font,
                R.attr.fontStyle, 2130903337,
                R.attr.fontWeight, 2130903720
        };

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755297;
        public static final int TextAppearance_Compat_Notification_Info = 2131755298;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755300;
        public static final int TextAppearance_Compat_Notification_Time = 2131755303;
        public static final int TextAppearance_Compat_Notification_Title = 2131755305;
        public static final int Widget_Compat_NotificationActionContainer = 2131755477;
        public static final int Widget_Compat_NotificationActionText = 2131755478;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689504;
        public static final int status_bar_notification_info_overflow = 2131689587;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492945;
        public static final int notification_action_tombstone = 2131492946;
        public static final int notification_template_custom_big = 2131492953;
        public static final int notification_template_icon_group = 2131492954;
        public static final int notification_template_part_chronometer = 2131492958;
        public static final int notification_template_part_time = 2131492959;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361810;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296308;
        public static final int action_divider = 2131296310;
        public static final int action_image = 2131296312;
        public static final int action_text = 2131296319;
        public static final int actions = 2131296320;
        public static final int async = 2131296331;
        public static final int blocking = 2131296340;
        public static final int chronometer = 2131296384;
        public static final int forever = 2131296459;
        public static final int icon = 2131296471;
        public static final int icon_group = 2131296472;
        public static final int info = 2131296484;
        public static final int italic = 2131296486;
        public static final int line1 = 2131296500;
        public static final int line3 = 2131296501;
        public static final int normal = 2131296554;
        public static final int notification_background = 2131296555;
        public static final int notification_main_column = 2131296556;
        public static final int notification_main_column_container = 2131296557;
        public static final int right_icon = 2131296590;
        public static final int right_side = 2131296591;
        public static final int text = 2131296667;
        public static final int text2 = 2131296668;
        public static final int time = 2131296683;
        public static final int title = 2131296684;

        private id() {
        }
    }

    public static final class drawable {
        public static final int lnh_ic_stat_default;
        public static final int notification_action_background = 2131165350;
        public static final int notification_bg = 2131165351;
        public static final int notification_bg_low = 2131165352;
        public static final int notification_bg_low_normal = 2131165353;
        public static final int notification_bg_low_pressed = 2131165354;
        public static final int notification_bg_normal = 2131165355;
        public static final int notification_bg_normal_pressed = 2131165356;
        public static final int notification_icon_background = 2131165357;
        public static final int notification_template_icon_bg = 2131165358;
        public static final int notification_template_icon_low_bg = 2131165359;
        public static final int notification_tile_bg = 2131165360;
        public static final int notify_panel_notification_icon_bg = 2131165361;

        // Assigned at class initialization, so it is not a compile-time constant.
        static {
            lnh_ic_stat_default = 2131165339;
        }

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099729;
        public static final int compat_button_inset_vertical_material = 2131099730;
        public static final int compat_button_padding_horizontal_material = 2131099731;
        public static final int compat_button_padding_vertical_material = 2131099732;
        public static final int compat_control_corner_material = 2131099733;
        public static final int notification_action_icon_size = 2131099904;
        public static final int notification_action_text_size = 2131099905;
        public static final int notification_big_circle_margin = 2131099906;
        public static final int notification_content_margin_start = 2131099907;
        public static final int notification_large_icon_height = 2131099908;
        public static final int notification_large_icon_width = 2131099909;
        public static final int notification_main_column_padding_top = 2131099910;
        public static final int notification_media_narrow_margin = 2131099911;
        public static final int notification_right_icon_size = 2131099912;
        public static final int notification_right_side_padding_top = 2131099913;
        public static final int notification_small_icon_background_padding = 2131099914;
        public static final int notification_small_icon_size_as_large = 2131099915;
        public static final int notification_subtext_size = 2131099916;
        public static final int notification_top_pad = 2131099917;
        public static final int notification_top_pad_large_text = 2131099918;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034282;
        public static final int notification_icon_bg_color = 2131034283;
        public static final int ripple_material_light = 2131034294;
        public static final int secondary_text_default_material_light = 2131034300;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
        public static final int enable_system_alarm_service_default = 2130968579;
        public static final int enable_system_job_service_default = 2130968580;
        public static final int workmanager_test_configuration = 2130968583;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903328;
        public static final int fontProviderAuthority = 2130903330;
        public static final int fontProviderCerts = 2130903331;
        public static final int fontProviderFetchStrategy = 2130903332;
        public static final int fontProviderFetchTimeout = 2130903333;
        public static final int fontProviderPackage = 2130903334;
        public static final int fontProviderQuery = 2130903335;
        public static final int fontStyle = 2130903336;
        public static final int fontWeight = 2130903338;

        private attr() {
        }
    }
}
