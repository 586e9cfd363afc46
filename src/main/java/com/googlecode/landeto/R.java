package com.googlecode.landeto;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int apply=0x7f08005f;
        public static final int eth_3g=0x7f080127;
        public static final int eth_wifi=0x7f080128;
        public static final int icon=0x7f080160;
        public static final int show=0x7f0801e9;
        public static final int widget_bg=0x7f080260;
        public static final int widget_bg_focus=0x7f080261;
        public static final int widget_bg_pressed=0x7f080262;
        public static final int widget_off=0x7f080265;
        public static final int widget_on=0x7f080266;

        private drawable() {
        }
    }

    public static final class id {
        public static final int button_open_menu=0x7f090098;
        public static final int customscript=0x7f0900e1;
        public static final int customscript2=0x7f0900e2;
        public static final int customscript_cancel=0x7f0900e3;
        public static final int customscript_link=0x7f0900e4;
        public static final int customscript_ok=0x7f0900e5;
        public static final int img_3g=0x7f090185;
        public static final int img_wifi=0x7f090186;
        public static final int itemcheck_3g=0x7f090197;
        public static final int itemcheck_wifi=0x7f090198;
        public static final int itemicon=0x7f090199;
        public static final int itemtext=0x7f09019a;
        public static final int label_mode=0x7f09019d;
        public static final int listview=0x7f0901da;
        public static final int main=0x7f0901e4;
        public static final int pass_cancel=0x7f090212;
        public static final int pass_input=0x7f090213;
        public static final int pass_message=0x7f090214;
        public static final int pass_ok=0x7f090215;
        public static final int widgetCanvas=0x7f090368;

        private id() {
        }
    }

    public static final class layout {
        public static final int customscript=0x7f0c0063;
        public static final int help_dialog=0x7f0c0082;
        public static final int listitem=0x7f0c0092;
        public static final int main=0x7f0c0094;
        public static final int onoff_widget=0x7f0c00a9;
        public static final int pass_dialog=0x7f0c00aa;

        private layout() {
        }
    }

    public static final class raw {
        public static final int busybox_g1=0x7f0f0000;
        public static final int iptables_armv5=0x7f0f0001;

        private raw() {
        }
    }

    public static final class string {
        public static final int apply=0x7f10003d;
        public static final int applying_rules=0x7f10003e;
        public static final int applyrules=0x7f10003f;
        public static final int clear_log=0x7f100071;
        public static final int close=0x7f100072;
        public static final int custom_script2_info=0x7f10008c;
        public static final int custom_script_defined=0x7f10008d;
        public static final int custom_script_error=0x7f10008e;
        public static final int custom_script_info=0x7f10008f;
        public static final int custom_script_removed=0x7f100090;
        public static final int deleting_rules=0x7f10009b;
        public static final int discard=0x7f1000aa;
        public static final int empty=0x7f1000ae;
        public static final int enternewpass=0x7f1000b1;
        public static final int enterpass=0x7f1000b2;
        public static final int exit=0x7f1000b3;
        public static final int fw_disabled=0x7f1000be;
        public static final int fw_enabled=0x7f1000bf;
        public static final int help=0x7f100129;
        public static final int help_dialog_text=0x7f10012a;
        public static final int log_cleared=0x7f100166;
        public static final int log_disabled=0x7f100167;
        public static final int log_enabled=0x7f100168;
        public static final int log_was_disabled=0x7f100169;
        public static final int log_was_enabled=0x7f10016a;
        public static final int mode=0x7f100188;
        public static final int mode_blacklist=0x7f100189;
        public static final int mode_header=0x7f10018a;
        public static final int mode_whitelist=0x7f10018b;
        public static final int pass_titleget=0x7f1001aa;
        public static final int pass_titleset=0x7f1001ab;
        public static final int passdefined=0x7f1001ac;
        public static final int passerror=0x7f1001ad;
        public static final int passremoved=0x7f1001ae;
        public static final int please_wait=0x7f1001b6;
        public static final int purgerules=0x7f1001d8;
        public static final int reading_apps=0x7f1001d9;
        public static final int rules_applied=0x7f100212;
        public static final int rules_deleted=0x7f100213;
        public static final int rules_saved=0x7f100214;
        public static final int saverules=0x7f100215;
        public static final int saving_rules=0x7f100216;
        public static final int set_custom_script=0x7f10021d;
        public static final int setpwd=0x7f10021e;
        public static final int show_log=0x7f100225;
        public static final int showrules=0x7f100226;
        public static final int title_disabled=0x7f1002b5;
        public static final int title_enabled=0x7f1002b6;
        public static final int toast_bin_installed=0x7f1002b8;
        public static final int toast_disabled=0x7f1002b9;
        public static final int toast_enabled=0x7f1002ba;
        public static final int toast_error_disabling=0x7f1002bb;
        public static final int toast_error_enabling=0x7f1002bc;
        public static final int unsaved_changes=0x7f1002c1;
        public static final int unsaved_changes_message=0x7f1002c2;
        public static final int working=0x7f1002dc;

        private string() {
        }
    }

    public static final class xml {
        public static final int onoff_widget=0x7f130003;

        private xml() {
        }
    }
}
