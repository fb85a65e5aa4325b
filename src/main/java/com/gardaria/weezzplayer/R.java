package com.gardaria.weezzplayer;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static final int black = 2131034145;
        public static final int purple_200 = 2131034736;
        public static final int purple_500 = 2131034737;
        public static final int purple_700 = 2131034738;
        public static final int teal_200 = 2131034751;
        public static final int teal_700 = 2131034752;
        public static final int white = 2131034755;
    }

    public static final class drawable {

        private drawable() {}

        public static final int ic_launcher_background = 2131165323;
        public static final int ic_launcher_foreground = 2131165324;
    }

    public static final class id {

        private id() {}

        public static final int btn_closeApp = 2131230818;
        public static final int btn_start = 2131230819;
        public static final int clearCache = 2131230837;
        public static final int deviceTextView = 2131230872;
        public static final int downloadTextView = 2131230881;
        public static final int imageView = 2131230943;
        public static final int textDevice = 2131231166;
        public static final int videoView = 2131231203;
        public static final int viewGroup = 2131231204;
    }

    public static final class layout {

        private layout() {}

        public static final int activity_main = 2131427356;
        public static final int activity_media = 2131427357;
    }

    public static final class mipmap {

        private mipmap() {}

        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;
    }

    public static final class string {

        private string() {}

        public static final int app_name = 2131689500;
    }

    public static final class style {

        private style() {}

        public static final int Theme_WeezzPlayer = 2131755618;
    }

    public static final class xml {

        private xml() {}

        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;
    }
}
