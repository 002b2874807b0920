package com.brivoria.android;

public final class R {
    private R() {}

    // App branding
    public static final class string {
        public static int app_name = 0x7f12001f;
        public static int expo_splash_screen_resize_mode = 0x7f1200aa;
        public static int expo_splash_screen_status_bar_translucent = 0x7f1200ab;
        public static int react_native_dev_server_ip = 0x7f12013d;
        private string() {}
    }

    // Android resources
    public static final class drawable {
        public static int ic_launcher_background = 0x7f080139;
        public static int notification_icon = 0x7f080195;
        public static int assets_icon = 0x7f08007b;
        
        // Assets drawables
        public static int assets_images_kubbe_cutout = 0x7f08007c;
        public static int assets_images_kubbe_illustrator = 0x7f08007d;
        public static int assets_sharephotos_aurora31 = 0x7f08007e;
        public static int assets_sharephotos_darkgreen10 = 0x7f08007f;
        public static int assets_sharephotos_eclipse01 = 0x7f080080;
        public static int assets_sharephotos_flowers12 = 0x7f080081;
        public static int assets_sharephotos_green02 = 0x7f080082;
        public static int assets_sharephotos_lavender40 = 0x7f080083;
        public static int assets_sharephotos_leafy45 = 0x7f080084;
        public static int assets_sharephotos_mosque01 = 0x7f080085;
        public static int assets_sharephotos_mosque02 = 0x7f080086;
        public static int assets_sharephotos_mosque05 = 0x7f080087;
        public static int assets_sharephotos_mosque07 = 0x7f080088;
        public static int assets_sharephotos_mosque08 = 0x7f080089;
        public static int assets_sharephotos_mosque09 = 0x7f08008a;
        public static int assets_sharephotos_mosque14 = 0x7f08008b;
        public static int assets_sharephotos_mosque18 = 0x7f08008c;
        public static int assets_sharephotos_mosque27 = 0x7f08008d;
        public static int assets_sharephotos_mosque31 = 0x7f08008e;
        public static int assets_sharephotos_rivers09 = 0x7f08008f;
        public static int assets_sharephotos_trees44 = 0x7f080090;
        public static int assets_sharephotos_water23 = 0x7f080091;
        
        // Node modules drawables
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080189;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f08018a;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f08018b;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f08018c;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08018d;
        
        // Source assets drawables
        public static int src_assets_markers_userlocationbluedark = 0x7f0801ac;
        public static int src_assets_markers_userlocationbluelight = 0x7f0801ad;
        public static int src_assets_markers_userlocationgreendark = 0x7f0801ae;
        public static int src_assets_markers_userlocationgreenlight = 0x7f0801af;
        
        // React Native
        public static int rn_edit_text_material = 0x7f0801a0;
        
        public static int splashscreen_logo = 0x7f0801ab;
        
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
        private mipmap() {}
    }

    // React Native
    public static final class integer {
        public static int react_native_dev_server_port = 0x7f0b0046;
        private integer() {}
    }

    public static final class raw {
        public static int keep = 0x7f110040;
        public static int adhan = 0x7f110000;
        
        // Assets fonts
        public static int assets_fonts_amiri_regular = 0x7f110002;
        public static int assets_fonts_amiri_bold = 0x7f110001;
        public static int assets_fonts_amiriquran = 0x7f110003;
        public static int assets_fonts_kurankerimfontabay = 0x7f110004;
        public static int assets_fonts_notosansarabic_regular = 0x7f110006;
        public static int assets_fonts_notosansarabic_bold = 0x7f110005;
        public static int assets_fonts_scheherzadenew_regular = 0x7f110008;
        public static int assets_fonts_scheherzadenew_bold = 0x7f110007;
        
        // Assets sounds
        public static int assets_sounds_adhan = 0x7f110009;
        public static int assets_sounds_click = 0x7f11000a;
        public static int assets_sounds_ezan_ezan_alafasi = 0x7f11000b;
        public static int assets_sounds_ezan_ezan_alarkani = 0x7f11000c;
        public static int assets_sounds_ezan_ezan_albasit = 0x7f11000d;
        public static int assets_sounds_ezan_ezan_alhamathani = 0x7f11000e;
        public static int assets_sounds_ezan_ezan_almalki = 0x7f11000f;
        public static int assets_sounds_ezan_ezan_almenshawy = 0x7f110010;
        public static int assets_sounds_ezan_ezan_alqatami = 0x7f110011;
        public static int assets_sounds_ezan_ezan_azzahrani = 0x7f110012;
        public static int assets_sounds_ezan_ezan_deghreri = 0x7f110013;
        public static int assets_sounds_ezan_ezan_fajr_chebae = 0x7f110014;
        public static int assets_sounds_ezan_ezan_khatba = 0x7f110015;
        public static int assets_sounds_ezan_ezan_makkah = 0x7f110016;
        public static int assets_sounds_ezan_ezan_nuayne = 0x7f110017;
        public static int assets_sounds_ezan_ezan_refaat = 0x7f110018;
        public static int assets_sounds_generated_click_digital = 0x7f110019;
        public static int assets_sounds_generated_click_soft = 0x7f11001a;
        public static int assets_sounds_generated_click_stone = 0x7f11001b;
        public static int assets_sounds_generated_click_water = 0x7f11001c;
        public static int assets_sounds_generated_click_wood = 0x7f11001d;
        public static int assets_sounds_generated_notif_daily = 0x7f11001e;
        public static int assets_sounds_generated_notif_dua = 0x7f11001f;
        public static int assets_sounds_generated_notif_gentle = 0x7f110020;
        public static int assets_sounds_generated_notif_prayer_reminder = 0x7f110021;
        public static int assets_sounds_generated_notif_prayer_time = 0x7f110022;
        public static int assets_sounds_generated_notif_ramadan = 0x7f110023;
        public static int assets_sounds_generated_notif_special_day = 0x7f110024;
        public static int assets_sounds_generated_notif_streak = 0x7f110025;
        public static int assets_sounds_generated_round_bell = 0x7f110026;
        public static int assets_sounds_generated_round_chime = 0x7f110027;
        public static int assets_sounds_generated_set_achievement = 0x7f110028;
        public static int assets_sounds_generated_set_complete = 0x7f110029;
        public static int assets_sounds_medine = 0x7f11002a;
        public static int assets_sounds_namazvakti = 0x7f11002b;
        
        // Root level sounds
        public static int ezan_alafasi = 0x7f11002c;
        public static int ezan_alarkani = 0x7f11002d;
        public static int ezan_albasit = 0x7f11002e;
        public static int ezan_alhamathani = 0x7f11002f;
        public static int ezan_almalki = 0x7f110030;
        public static int ezan_almenshawy = 0x7f110031;
        public static int ezan_alqatami = 0x7f110032;
        public static int ezan_azzahrani = 0x7f110033;
        public static int ezan_deghreri = 0x7f110034;
        public static int ezan_fajr_chebae = 0x7f110035;
        public static int ezan_khatba = 0x7f110036;
        public static int ezan_makkah = 0x7f110037;
        public static int ezan_nuayne = 0x7f110038;
        public static int ezan_refaat = 0x7f110039;
        public static int fajr_loud = 0x7f11003a;
        public static int fajr_medium = 0x7f11003b;
        public static int fajr_progressive = 0x7f11003c;
        public static int fajr_soft = 0x7f11003d;
        public static int notif_daily = 0x7f110043;
        public static int notif_dua = 0x7f110044;
        public static int notif_gentle = 0x7f110045;
        public static int notif_prayer_reminder = 0x7f110046;
        public static int notif_prayer_time = 0x7f110047;
        public static int notif_ramadan = 0x7f110048;
        public static int notif_special_day = 0x7f110049;
        public static int notif_streak = 0x7f11004a;
        public static int namazvakti = 0x7f110042;
        public static int medine = 0x7f110041;
        
        private raw() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f13000d;
        public static int Theme_App_SplashScreen = 0x7f130265;
        private style() {}
    }

    // Color resources
    public static final class color {
        public static int activityBackground = 0x7f06001b;
        public static int colorPrimary = 0x7f060037;
        public static int colorPrimaryDark = 0x7f060038;
        public static int iconBackground = 0x7f0600a4;
        public static int notification_icon_color = 0x7f060335;
        public static int splashscreen_background = 0x7f060345;
        private color() {}
    }
}
