package com.cyrorel.verity;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int layout_aspectRatio = 2130968845;
        public static final int layout_heightPercent = 2130968850;
        public static final int layout_marginBottomPercent = 2130968853;
        public static final int layout_marginEndPercent = 2130968854;
        public static final int layout_marginLeftPercent = 2130968855;
        public static final int layout_marginPercent = 2130968856;
        public static final int layout_marginRightPercent = 2130968857;
        public static final int layout_marginStartPercent = 2130968858;
        public static final int layout_marginTopPercent = 2130968859;
        public static final int layout_widthPercent = 2130968862;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int verity_bg_tv_dialog = 2131231047;
        public static final int verity_button_bg_dialog_a = 2131231048;
        public static final int verity_button_bg_dialog_b = 2131231049;
        public static final int verity_button_gray_orange_dialog = 2131231050;
        public static final int verity_button_orange_gray_dialog = 2131231051;
        public static final int verity_dialog_bg = 2131231052;
        public static final int verity_dialog_divider = 2131231053;
        public static final int verity_graphic_verify_button_text = 2131231054;
        public static final int verity_icon_locker_dialog = 2131231055;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_verity_agree = 2131296297;
        public static final int btn_verity_refuse = 2131296298;
        public static final int et_checkcode_dialog5 = 2131296329;
        public static final int gv_graphic_verify = 2131296341;
        public static final int iv_validate = 2131296351;
        public static final int p21 = 2131296377;
        public static final int p22 = 2131296378;
        public static final int progress = 2131296383;
        public static final int tv_get_validate = 2131296807;
        public static final int tv_graphic_verify_refresh = 2131296808;
        public static final int view_code_verify = 2131296813;
        public static final int view_graphic_verify = 2131296814;
        public static final int view_verify_bottom = 2131296816;
        public static final int view_verify_top = 2131296817;
        public static final int view_verity_root = 2131296818;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_verity = 2131492907;
        public static final int layout_code_verity = 2131492908;
        public static final int layout_graphic_verity = 2131492909;
        public static final int layout_verity_default_bottom = 2131492910;
        public static final int layout_verity_default_top = 2131492911;

        private layout() {
        }
    }

    public static final class string {
        public static final int verity_dialog_button_cancle = 2131624605;
        public static final int verity_dialog_button_confirm = 2131624606;
        public static final int verity_dialog_text_notice_check = 2131624607;
        public static final int verity_dialog_title_validate_code = 2131624608;
        public static final int verity_error_20206 = 2131624609;
        public static final int verity_error_20207 = 2131624610;
        public static final int verity_error_20208 = 2131624611;
        public static final int verity_error_20209 = 2131624612;
        public static final int verity_error_90017 = 2131624613;
        public static final int verity_error_90019 = 2131624614;
        public static final int verity_frequent_operations = 2131624615;
        public static final int verity_get_validate_code = 2131624616;
        public static final int verity_get_validate_code_fail = 2131624617;
        public static final int verity_graphic_refresh = 2131624618;
        public static final int verity_graphic_tip = 2131624619;
        public static final int verity_info_error_fail = 2131624620;
        public static final int verity_info_please_input_check_code = 2131624621;
        public static final int verity_verify_error = 2131624622;

        private string() {
        }
    }

    public static final class style {
        public static final int verity_dialog_style = 2131689985;
        public static final int verity_item_underline = 2131689986;
        public static final int verity_item_underline_vertical = 2131689987;

        private style() {
        }
    }

    public static final class styleable {
        public static final int Verity_PercentLayout_Layout_layout_aspectRatio = 0;
        public static final int Verity_PercentLayout_Layout_layout_heightPercent = 1;
        public static final int Verity_PercentLayout_Layout_layout_marginBottomPercent = 2;
        public static final int Verity_PercentLayout_Layout_layout_marginEndPercent = 3;
        public static final int Verity_PercentLayout_Layout_layout_marginLeftPercent = 4;
        public static final int Verity_PercentLayout_Layout_layout_marginPercent = 5;
        public static final int Verity_PercentLayout_Layout_layout_marginRightPercent = 6;
        public static final int Verity_PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int Verity_PercentLayout_Layout_layout_marginTopPercent = 8;
        public static final int Verity_PercentLayout_Layout_layout_widthPercent = 9;
        public static final int[] Verity_PercentLayout_Layout = {2130968845, 2130968850, 2130968853,
                2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968862};

        private styleable() {
        }
    }
}
