package com.qualazo.txtreader;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bg1=0x7f020001;
        public static final int help=0x7f020002;
        public static final int home=0x7f020003;
        public static final int ic_menu_open=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int sdcard=0x7f020006;
        public static final int up_dir=0x7f020007;
    }
    public static final class id {
        public static final int adLayout=0x7f050007;
        public static final int admogo_layout=0x7f050008;
        public static final int empty=0x7f050004;
        public static final int goto_parent=0x7f050002;
        public static final int goto_root=0x7f050000;
        public static final int goto_sdcard=0x7f050001;
        public static final int head=0x7f050005;
        public static final int pagewidget=0x7f050006;
        public static final int path=0x7f050003;
    }
    public static final class layout {
        public static final int file_chooser=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int bookshelf=0x7f040004;
        public static final int exit=0x7f040005;
        public static final int exitMsg=0x7f040006;
        public static final int hello=0x7f040000;
        public static final int hint=0x7f040009;
        public static final int invalid_dir=0x7f040003;
        public static final int no_files_in_folder=0x7f040002;
        public static final int strCancel=0x7f040008;
        public static final int strOk=0x7f040007;
    }
}
