package com.obnolia.android.common;

public final class R {

    public static final class attr {
        public static final int ButtonRadius = 2130772050;
        public static final int animationVelocity = 2130772049;
        public static final int border_color = 2130772019;
        public static final int border_width = 2130772018;
        public static final int insetBottom = 2130772055;
        public static final int insetLeft = 2130772052;
        public static final int insetRight = 2130772053;
        public static final int insetTop = 2130772054;
        public static final int measureFactor = 2130772051;
        public static final int offColor = 2130772046;
        public static final int offDrawable = 2130772036;
        public static final int onColor = 2130772045;
        public static final int onDrawable = 2130772035;
        public static final int pstsDividerColor = 2130772022;
        public static final int pstsDividerPadding = 2130772025;
        public static final int pstsIndicatorColor = 2130772020;
        public static final int pstsIndicatorHeight = 2130772023;
        public static final int pstsScrollOffset = 2130772027;
        public static final int pstsSelectedTabTextColor = 2130772034;
        public static final int pstsSelectedTabTextSize = 2130772033;
        public static final int pstsShouldExpand = 2130772029;
        public static final int pstsTabBackground = 2130772028;
        public static final int pstsTabPaddingLeftRight = 2130772026;
        public static final int pstsTabTextColor = 2130772032;
        public static final int pstsTabTextSize = 2130772031;
        public static final int pstsTextAllCaps = 2130772030;
        public static final int pstsUnderlineColor = 2130772021;
        public static final int pstsUnderlineHeight = 2130772024;
        public static final int stuckShadowDrawable = 2130772057;
        public static final int stuckShadowHeight = 2130772056;
        public static final int thumbColor = 2130772047;
        public static final int thumbDrawable = 2130772037;
        public static final int thumbPressedColor = 2130772048;
        public static final int thumb_height = 2130772044;
        public static final int thumb_margin = 2130772038;
        public static final int thumb_marginBottom = 2130772040;
        public static final int thumb_marginLeft = 2130772041;
        public static final int thumb_marginRight = 2130772042;
        public static final int thumb_marginTop = 2130772039;
        public static final int thumb_width = 2130772043;
    }

    public static final class drawable {
        public static final int arrow_down = 2130837505;
        public static final int arrow_up = 2130837507;
        public static final int background_tab = 2130837508;
        public static final int ic_launcher = 2130837634;
        public static final int md_back_off = 2130837786;
        public static final int md_back_on = 2130837787;
        public static final int md_switch_thumb_disable = 2130837788;
        public static final int md_switch_thumb_off_normal = 2130837789;
        public static final int md_switch_thumb_off_pressed = 2130837790;
        public static final int md_switch_thumb_on_normal = 2130837791;
        public static final int md_switch_thumb_on_pressed = 2130837792;
        public static final int md_thumb = 2130837793;
    }

    public static final class color {
        public static final int background_tab_pressed = 2131296274;
        public static final int custom_title = 2131296273;
    }

    public static final class dimen {
        public static final int footer_height = 2131099667;
        public static final int footer_padding = 2131099668;
        public static final int header_height = 2131099666;
    }

    public static final class layout {
        public static final int vw_footer = 2130903242;
        public static final int vw_header = 2130903243;
        public static final int vw_xscrollview_layout = 2130903244;
    }

    public static final class id {
        public static final int footer_arrow = 2131165770;
        public static final int footer_hint_text = 2131165769;
        public static final int footer_layout = 2131165779;
        public static final int footer_progressbar = 2131165768;
        public static final int header_arrow = 2131165777;
        public static final int header_content = 2131165771;
        public static final int header_hint_refresh = 2131165774;
        public static final int header_hint_text = 2131165773;
        public static final int header_hint_time = 2131165775;
        public static final int header_layout = 2131165778;
        public static final int header_progressbar = 2131165776;
        public static final int header_text_layout = 2131165772;
        public static final int content_layout = 2131165446;
    }

    public static final class string {
        public static final int app_name = 2131230726;
        public static final int header_hint_refresh_normal = 2131230727;
        public static final int header_hint_refresh_ready = 2131230728;
        public static final int header_hint_refresh_loading = 2131230729;
        public static final int header_hint_refresh_time = 2131230730;
        public static final int footer_hint_load_normal = 2131230731;
        public static final int footer_hint_load_ready = 2131230732;
        public static final int footer_hint_end_load_null = 2131230733;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {2130772018, 2130772019};
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
        public static final int[] PagerSlidingTabStrip = {2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034};
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsTabTextSize = 11;
        public static final int PagerSlidingTabStrip_pstsTabTextColor = 12;
        public static final int PagerSlidingTabStrip_pstsSelectedTabTextSize = 13;
        public static final int PagerSlidingTabStrip_pstsSelectedTabTextColor = 14;
        public static final int[] StickyScrollView = {2130772056, 2130772057};
        public static final int StickyScrollView_stuckShadowHeight = 0;
        public static final int StickyScrollView_stuckShadowDrawable = 1;
        public static final int[] SwitchButton = {2130772035, 2130772036, 2130772037, R.attr.thumb_margin, R.attr.thumb_marginTop, R.attr.thumb_marginBottom, R.attr.thumb_marginLeft, R.attr.thumb_marginRight, R.attr.thumb_width, R.attr.thumb_height, R.attr.onColor, R.attr.offColor, R.attr.thumbColor, R.attr.thumbPressedColor, R.attr.animationVelocity, R.attr.ButtonRadius, R.attr.measureFactor, R.attr.insetLeft, R.attr.insetRight, R.attr.insetTop, R.attr.insetBottom};
        public static final int SwitchButton_onDrawable = 0;
        public static final int SwitchButton_offDrawable = 1;
        public static final int SwitchButton_thumbDrawable = 2;
        public static final int SwitchButton_thumb_margin = 3;
        public static final int SwitchButton_thumb_marginTop = 4;
        public static final int SwitchButton_thumb_marginBottom = 5;
        public static final int SwitchButton_thumb_marginLeft = 6;
        public static final int SwitchButton_thumb_marginRight = 7;
        public static final int SwitchButton_thumb_width = 8;
        public static final int SwitchButton_thumb_height = 9;
        public static final int SwitchButton_onColor = 10;
        public static final int SwitchButton_offColor = 11;
        public static final int SwitchButton_thumbColor = 12;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int SwitchButton_animationVelocity = 14;
        public static final int SwitchButton_ButtonRadius = 15;
        public static final int SwitchButton_measureFactor = 16;
        public static final int SwitchButton_insetLeft = 17;
        public static final int SwitchButton_insetRight = 18;
        public static final int SwitchButton_insetTop = 19;
        public static final int SwitchButton_insetBottom = 20;
    }
}
