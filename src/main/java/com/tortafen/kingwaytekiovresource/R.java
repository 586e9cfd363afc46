package com.tortafen.kingwaytekiovresource;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int apps_icon_around_off = 2131230833;
        public static final int apps_icon_around_on = 2131230834;
        public static final int apps_icon_food_off = 2131230835;
        public static final int apps_icon_food_on = 2131230836;
        public static final int apps_icon_fuelstation_off = 2131230837;
        public static final int apps_icon_fuelstation_on = 2131230838;
        public static final int apps_icon_parking_off = 2131230839;
        public static final int apps_icon_parking_on = 2131230840;
        public static final int apps_icon_repair_off = 2131230841;
        public static final int apps_icon_repair_on = 2131230842;
        public static final int apps_icon_rescue_off = 2131230843;
        public static final int apps_icon_rescue_on = 2131230844;
        public static final int apps_icon_retailer_off = 2131230845;
        public static final int apps_icon_retailer_on = 2131230846;

        public static final int apps_icon_toilet_off = 2131230849;
        public static final int apps_icon_toilet_on = 2131230850;
        public static final int apps_icon_tow_off = 2131230851;
        public static final int apps_icon_tow_on = 2131230852;
        public static final int apps_icon_traffic_around_off = 2131230853;
        public static final int apps_icon_traffic_around_on = 2131230854;
        public static final int apps_icon_traffic_off = 2131230855;
        public static final int apps_icon_traffic_on = 2131230856;
        public static final int apps_icon_wash_off = 2131230857;
        public static final int apps_icon_wash_on = 2131230858;
        public static final int apps_icon_weather_off = 2131230859;
        public static final int apps_icon_weather_on = 2131230860;
        public static final int boot_up = 2131230920;
        public static final int home_icon_livedata_disable = 2131231039;
        public static final int home_icon_livedata_off = 2131231040;
        public static final int home_icon_livedata_on = 2131231041;
        public static final int home_icon_market_disable = 2131231042;
        public static final int home_icon_market_off = 2131231043;
        public static final int home_icon_market_on = 2131231044;
        public static final int home_icon_member_disable = 2131231045;
        public static final int home_icon_member_off = 2131231046;
        public static final int home_icon_member_on = 2131231047;
        public static final int home_icon_navi_disable = 2131231048;
        public static final int home_icon_navi_off = 2131231049;
        public static final int home_icon_navi_on = 2131231050;
        public static final int home_stripe_left_blue = 2131231051;
        public static final int home_stripe_left_nofix = 2131231052;
        public static final int home_stripe_left_red = 2131231053;
        public static final int home_stripe_right_blue = 2131231054;
        public static final int home_stripe_right_nofix = 2131231055;
        public static final int home_stripe_right_red = 2131231056;
        public static final int launcher_apps_off = 2131231125;
        public static final int launcher_apps_on = 2131231126;
        public static final int wallpaper_01 = 2131231276;
        private drawable() {}
    }

    public static final class string {
        public static final int app_name = 2131755066;
        public static final int register_privacy_content = 2131755523;
        private string() {}
    }
}
