/*
 * Names a fixed set of int constants for other code to use by field name; the class has no methods
 * and no instance state.
 */
package com.raltalor.purple.storytellingengine.android;

/**
 * String resource identifiers.
 */
public final class StorytellingResources {

    /**
     * Fields with an inline literal are compile-time constants, so the compiler copies their
     * values into every class that reads them. After a number here changes, those callers must be
     * recompiled to see the new value.
     */
    public static final int abc_action_bar_home_description = 2131230853;
    public static final int abc_action_bar_home_description_format = 2131230854;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230855;
    public static final int abc_action_bar_up_description = 2131230856;
    public static final int abc_action_menu_overflow_description = 2131230857;
    public static final int abc_action_mode_done = 2131230858;
    public static final int abc_activity_chooser_view_see_all = 2131230859;
    public static final int abc_activitychooserview_choose_application = 2131230860;
    public static final int abc_capital_off = 2131230861;
    public static final int abc_capital_on = 2131230862;
    public static final int abc_search_hint = 2131230863;
    public static final int abc_searchview_description_clear = 2131230864;
    public static final int abc_searchview_description_query = 2131230865;
    public static final int abc_searchview_description_search = 2131230866;
    public static final int abc_searchview_description_submit = 2131230867;
    public static final int abc_searchview_description_voice = 2131230868;
    public static final int abc_shareactionprovider_share_with = 2131230869;
    public static final int abc_shareactionprovider_share_with_application = 2131230870;
    public static final int abc_toolbar_collapse_description = 2131230871;
    public static final int search_menu_title = 2131230872;
    public static final int status_bar_notification_info_overflow = 2131230873;
    public static final int abc_font_family_body_1_material = 2131230874;
    public static final int abc_font_family_body_2_material = 2131230875;
    public static final int abc_font_family_button_material = 2131230876;
    public static final int abc_font_family_caption_material = 2131230877;
    public static final int abc_font_family_display_1_material = 2131230878;
    public static final int abc_font_family_display_2_material = 2131230879;
    public static final int abc_font_family_display_3_material = 2131230880;
    public static final int abc_font_family_display_4_material = 2131230881;
    public static final int abc_font_family_headline_material = 2131230882;
    public static final int abc_font_family_menu_material = 2131230883;
    public static final int abc_font_family_subhead_material = 2131230884;
    public static final int abc_font_family_title_material = 2131230885;
    public static final int exo_controls_fastforward_description = 2131230888;
    public static final int exo_controls_next_description = 2131230889;
    /**
     * This is a blank final with no initializer, so the static block must assign it exactly once
     * or the class does not compile. Because it is not a constant expression, readers fetch it at
     * run time, and it cannot serve as a switch case label.
     */
    public static final int exo_controls_pause_description;
    public static final int exo_controls_play_description;
    public static final int exo_controls_previous_description = 2131230892;
    public static final int exo_controls_rewind_description = 2131230893;
    public static final int exo_controls_stop_description = 2131230894;
    /**
     * dummy is declared before storytelling_scm_version yet holds the larger value, so the values
     * here do not follow declaration order.
     */
    public static final int storytelling_version = 2131230895;
    public static final int dummy = 2131230897;
    public static final int storytelling_scm_version = 2131230896;
    public static final int storytelling_error_message = 2131230898;
    /**
     * Assigned in the static block like the play and pause fields, so the same run-time rule
     * applies.
     */
    public static final int video_loading_error_message_android;

    static {
        // Runs once when the class is initialised, on first access to one of these three fields;
        // reading a constant field does not trigger it.
        exo_controls_pause_description = 2131230890;
        exo_controls_play_description = 2131230891;
        video_loading_error_message_android = 2131230899;
    }
}
