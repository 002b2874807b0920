package expo.modules.widgetbridge;

public final class R {
    private R() {}

    // Widget colors
    public static final class color {
        public static int widget_tint = 0x7f06035a;
        public static int widget_background = 0x7f060350;
        public static int widget_text_primary = 0x7f060357;
        public static int widget_text_secondary = 0x7f060358;
        public static int widget_text_tertiary = 0x7f060359;
        public static int widget_green = 0x7f060351;
        public static int widget_orange = 0x7f060354;
        public static int widget_indigo = 0x7f060353;
        public static int widget_red = 0x7f060356;
        public static int widget_yellow = 0x7f06035c;
        public static int widget_purple = 0x7f060355;
        public static int widget_track = 0x7f06035b;
        public static int widget_highlight_fill = 0x7f060352;
        
        private color() {}
    }

    // Widget drawables (preview shapes, icons)
    public static final class drawable {
        public static int shape_preview_track = 0x7f0801aa;
        public static int shape_preview_bar = 0x7f0801a6;
        public static int shape_preview_dot = 0x7f0801a7;
        public static int shape_preview_ring_green = 0x7f0801a9;
        public static int shape_preview_ring = 0x7f0801a8;
        
        // Icons
        public static int ic_calendar = 0x7f080129;
        public static int ic_flame = 0x7f080133;
        public static int ic_check = 0x7f080130;
        public static int ic_hands = 0x7f080136;
        public static int ic_location = 0x7f08013a;
        public static int ic_sparkles = 0x7f08014b;
        public static int ic_quote = 0x7f080148;
        public static int ic_book = 0x7f080128;
        public static int ic_prayer_imsak = 0x7f080145;
        public static int ic_prayer_gunes = 0x7f080143;
        public static int ic_prayer_ogle = 0x7f080146;
        public static int ic_prayer_ikindi = 0x7f080144;
        public static int ic_prayer_aksam = 0x7f080142;
        public static int ic_prayer_yatsi = 0x7f080147;
        
        private drawable() {}
    }

    // Widget layout files
    public static final class layout {
        public static int widget_preview_takip = 0x7f0d0524;
        public static int widget_preview_grid = 0x7f0d051f;
        public static int widget_preview_list = 0x7f0d0521;
        public static int widget_preview_countdown = 0x7f0d051c;
        public static int widget_preview_ring = 0x7f0d0522;
        public static int widget_preview_content = 0x7f0d051b;
        public static int widget_preview_counter = 0x7f0d051d;
        public static int widget_preview_strip = 0x7f0d0523;
        public static int widget_preview_esma = 0x7f0d051e;
        public static int widget_preview_hijri = 0x7f0d0520;
        public static int widget_chronometer = 0x7f0d0519;
        public static int widget_loading = 0x7f0d051a;
        
        private layout() {}
    }

    public static final class id {
        public static int widget_chronometer = 0x7f0a02d6;
        private id() {}
    }

    public static final class string {
        public static int widget_ayet_desc = 0x7f120156;
        public static int widget_ayet_label = 0x7f120157;
        public static int widget_bold_grid_desc = 0x7f120158;
        public static int widget_bold_grid_label = 0x7f120159;
        public static int widget_bold_next_desc = 0x7f12015a;
        public static int widget_bold_next_label = 0x7f12015b;
        public static int widget_cift_vakit_desc = 0x7f12015c;
        public static int widget_cift_vakit_label = 0x7f12015d;
        public static int widget_countdown_desc = 0x7f12015e;
        public static int widget_countdown_label = 0x7f12015f;
        public static int widget_dhikr_desc = 0x7f120160;
        public static int widget_dhikr_label = 0x7f120161;
        public static int widget_dini_gunler_desc = 0x7f120162;
        public static int widget_dini_gunler_label = 0x7f120163;
        public static int widget_dua_desc = 0x7f120164;
        public static int widget_dua_label = 0x7f120165;
        public static int widget_esma_desc = 0x7f120166;
        public static int widget_esma_label = 0x7f120167;
        public static int widget_hadis_desc = 0x7f120168;
        public static int widget_hadis_label = 0x7f120169;
        public static int widget_hero_strip_desc = 0x7f12016a;
        public static int widget_hero_strip_label = 0x7f12016b;
        public static int widget_hijri_desc = 0x7f12016c;
        public static int widget_hijri_label = 0x7f12016d;
        public static int widget_ibade_ring_desc = 0x7f12016e;
        public static int widget_ibade_ring_label = 0x7f12016f;
        public static int widget_linear_namaz_desc = 0x7f120170;
        public static int widget_linear_namaz_label = 0x7f120171;
        public static int widget_namaz_takip_desc = 0x7f120172;
        public static int widget_namaz_takip_label = 0x7f120173;
        public static int widget_next_pro_desc = 0x7f120174;
        public static int widget_next_pro_label = 0x7f120175;
        public static int widget_oruc_takip_desc = 0x7f120176;
        public static int widget_oruc_takip_label = 0x7f120177;
        public static int widget_prayer_ring_desc = 0x7f120178;
        public static int widget_prayer_ring_label = 0x7f120179;
        public static int widget_salawat_desc = 0x7f12017a;
        public static int widget_salawat_label = 0x7f12017b;
        public static int widget_tespih_desc = 0x7f12017c;
        public static int widget_tespih_label = 0x7f12017d;
        public static int widget_vakit_program_desc = 0x7f12017e;
        public static int widget_vakit_program_label = 0x7f12017f;
        public static int widget_vakitler_strip_desc = 0x7f120180;
        public static int widget_vakitler_strip_label = 0x7f120181;
        private string() {}
    }

    public static final class xml {
        public static int bold_next_prayer_widget_info = 0x7f150000;
        public static int bold_prayer_grid_widget_info = 0x7f150001;
        public static int cift_vakit_widget_info = 0x7f150002;
        public static int countdown_widget_info = 0x7f150003;
        public static int dhikr_widget_info = 0x7f150004;
        public static int dini_gunler_widget_info = 0x7f150005;
        public static int gunluk_ayet_widget_info = 0x7f150008;
        public static int gunluk_dua_widget_info = 0x7f150009;
        public static int gunluk_esma_widget_info = 0x7f15000a;
        public static int gunluk_hadis_widget_info = 0x7f15000b;
        public static int hero_prayer_strip_widget_info = 0x7f15000c;
        public static int hijri_takvim_widget_info = 0x7f15000d;
        public static int ibade_ring_widget_info = 0x7f15000e;
        public static int linear_namaz_widget_info = 0x7f150010;
        public static int namaz_takip_widget_info = 0x7f150011;
        public static int next_prayer_pro_widget_info = 0x7f150012;
        public static int oruc_takip_widget_info = 0x7f150013;
        public static int prayer_ring_widget_info = 0x7f150014;
        public static int salawat_widget_info = 0x7f150016;
        public static int tespih_widget_info = 0x7f15001a;
        public static int vakit_program_widget_info = 0x7f15001b;
        public static int vakitler_strip_widget_info = 0x7f15001c;
        private xml() {}
    }
}
