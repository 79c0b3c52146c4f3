/*
 * Holds a fixed table of named int identifiers in one final, non-instantiable class, so other code
 * reads them as static fields. Some fields are given their value where they are declared, and the
 * rest are blank finals set once in the static initializer. Because the class has only static
 * state, the first read of a blank-final field runs the static block. After that, every value
 * stays fixed for the life of the class.
 */
package com.luck.picture.lib;

/**
 * The name is used as it stands. The class is final and its only constructor is private, so its
 * fields form the whole of its use.
 */
public final class R$string {
    /**
     * This field has no initializer, so it is a blank final. Java requires the static block to
     * assign it exactly once. It is not a constant variable, so a reader fetches it from this
     * class at run time, and the read triggers class initialization.
     */
    public static final int ps_default_original_image;
    public static final int ps_jurisdiction;
    public static final int ps_min_video_num;
    public static final int ps_select_video_min_second;
    public static final int ps_select_video_max_second;
    /**
     * This field is initialized with a literal, which makes it a constant variable. Under Java
     * rules, referencing classes may copy 2131755333 into their own code. Changing it here without
     * recompiling those classes can leave them on the old value.
     */
    public static final int ps_stop_audio = 2131755333;
    public static final int ps_completed;
    public static final int ps_message_audio_max_num;
    public static final int ps_min_img_num;
    public static final int ps_min_audio_num;
    public static final int ps_take_picture = 2131755334;
    public static final int ps_cancel = 2131755273;
    public static final int ps_audio = 2131755267;
    public static final int ps_camera;
    public static final int ps_select_audio_max_second;
    public static final int ps_gif_tag;
    public static final int ps_empty_title = 2131755289;
    public static final int ps_message_max_num;
    /**
     * Besides the ps_ group, the table also holds entries with other prefixes, such as abc_ and
     * search_. Their numbers come from the same range, so a number that is already taken must not
     * be reused for a new entry.
     */
    public static final int search_menu_title = 2131755359;
    public static final int ps_original_image;
    public static final int ps_done = 2131755284;
    public static final int ps_message_video_max_num;
    /**
     * The abc_ entries follow the same name order among themselves. For example,
     * abc_action_bar_home_description is 2131755021, abc_action_bar_up_description is 2131755022
     * and abc_action_menu_overflow_description is 2131755023.
     */
    public static final int abc_search_hint = 2131755039;
    public static final int ps_editor = 2131755286;
    public static final int ps_warning = 2131755340;
    public static final int ps_video_error = 2131755338;
    public static final int abc_activitychooserview_choose_application = 2131755026;
    public static final int abc_menu_meta_shortcut_label = 2131755034;
    public static final int abc_menu_sym_shortcut_label = 2131755037;
    public static final int ps_choose_limit_seconds = 2131755274;
    public static final int ps_select_no_support;
    public static final int abc_capital_off = 2131755027;
    public static final int ps_select_audio_min_second;
    public static final int ps_select_min_size;
    public static final int ps_select_max_size;
    public static final int abc_menu_function_shortcut_label = 2131755033;
    public static final int ps_error = 2131755290;
    public static final int ps_save_video_error;
    public static final int ps_rule;
    public static final int ps_use_sound;
    public static final int ps_prompt_video_content;
    public static final int ps_know = 2131755294;
    public static final int abc_menu_alt_shortcut_label = 2131755029;
    public static final int ps_camera_roll;
    public static final int ps_data_exception = 2131755281;
    public static final int abc_searchview_description_query = 2131755041;
    public static final int ps_preview_image_num;
    public static final int abc_searchview_description_clear = 2131755040;
    public static final int ps_long_chart;
    public static final int abc_menu_shift_shortcut_label = 2131755035;
    public static final int abc_menu_delete_shortcut_label = 2131755031;
    public static final int ps_camera_roll_num;
    public static final int ps_video_toast = 2131755339;
    public static final int abc_toolbar_collapse_description = 2131755047;
    public static final int ps_choose_min_seconds = 2131755276;
    public static final int ps_choose_max_seconds = 2131755275;
    public static final int ps_record_video = 2131755317;
    public static final int abc_shareactionprovider_share_with_application = 2131755046;
    public static final int ps_prompt_image_content;
    public static final int ps_audio_empty;
    public static final int ps_send_num = 2131755332;
    public static final int abc_menu_enter_shortcut_label = 2131755032;
    public static final int abc_searchview_description_search = 2131755042;
    public static final int abc_prepend_shortcut_label = 2131755038;
    public static final int ps_pause_audio = 2131755304;
    public static final int abc_capital_on = 2131755028;
    public static final int ps_data_null = 2131755282;
    public static final int ps_not_crop_data = 2131755302;
    public static final int ps_prompt;
    public static final int ps_prompt_audio_content;
    public static final int abc_searchview_description_voice = 2131755044;
    public static final int ps_preview;
    public static final int abc_searchview_description_submit = 2131755043;
    public static final int ps_empty;
    public static final int ps_empty_audio_title = 2131755288;
    public static final int abc_shareactionprovider_share_with = 2131755045;
    public static final int ps_send = 2131755331;
    public static final int ps_save_audio_error;
    public static final int ps_save_success;
    public static final int ps_preview_num;
    public static final int ps_please_select;
    public static final int ps_photograph = 2131755305;
    public static final int ps_current_week;
    public static final int ps_confirm = 2131755278;
    public static final int abc_menu_space_shortcut_label = 2131755036;
    public static final int abc_activity_chooser_view_see_all = 2131755025;
    public static final int ps_save_image_error;
    public static final int abc_action_menu_overflow_description = 2131755023;
    public static final int abc_action_bar_home_description = 2131755021;
    public static final int abc_action_bar_up_description = 2131755022;
    public static final int ps_webp_tag;
    public static final int abc_action_mode_done = 2131755024;
    public static final int ps_please = 2131755307;
    /**
     * The values are plain ints with no type check. Passing one where an identifier from another
     * table is expected is not caught until it is used.
     */
    public static final int status_bar_notification_info_overflow = 2131755399;
    public static final int ps_select = 2131755323;
    public static final int ps_done_front_num = 2131755285;
    public static final int ps_audio_error = 2131755269;
    public static final int ps_all_audio;
    public static final int abc_menu_ctrl_shortcut_label = 2131755030;
    public static final int ps_use_camera;
    public static final int ps_play_audio = 2131755306;
    public static final int ps_tape;
    public static final int ps_current_month;
    public static final int ps_quit_audio = 2131755316;
    /**
     * The private constructor keeps code outside the class from creating an instance. It does
     * nothing, because all state is static.
     */
    private R$string() {
    }

    static {
        // This block assigns all 44 blank finals. Removing any assignment breaks compilation,
        // because a blank final must be definitely assigned. The values rise with the ps_ names in
        // sorted order, and the declared constants fit between them. For example, ps_all_audio is
        // 2131755266, ps_audio is 2131755267 and ps_audio_empty is 2131755268. Gaps can occur:
        // ps_gif_tag is 2131755291 and ps_jurisdiction is 2131755293.
        ps_all_audio = 2131755266;
        ps_audio_empty = 2131755268;
        ps_camera = 2131755270;
        ps_camera_roll = 2131755271;
        ps_camera_roll_num = 2131755272;
        ps_completed = 2131755277;
        ps_current_month = 2131755279;
        ps_current_week = 2131755280;
        ps_default_original_image = 2131755283;
        ps_empty = 2131755287;
        ps_gif_tag = 2131755291;
        ps_jurisdiction = 2131755293;
        ps_long_chart = 2131755295;
        ps_message_audio_max_num = 2131755296;
        ps_message_max_num = 2131755297;
        ps_message_video_max_num = 2131755298;
        ps_min_audio_num = 2131755299;
        ps_min_img_num = 2131755300;
        ps_min_video_num = 2131755301;
        ps_original_image = 2131755303;
        ps_please_select = 2131755308;
        ps_preview = 2131755309;
        ps_preview_image_num = 2131755310;
        ps_preview_num = 2131755311;
        ps_prompt = 2131755312;
        ps_prompt_audio_content = 2131755313;
        ps_prompt_image_content = 2131755314;
        ps_prompt_video_content = 2131755315;
        ps_rule = 2131755318;
        ps_save_audio_error = 2131755319;
        ps_save_image_error = 2131755320;
        ps_save_success = 2131755321;
        ps_save_video_error = 2131755322;
        ps_select_audio_max_second = 2131755324;
        ps_select_audio_min_second = 2131755325;
        ps_select_max_size = 2131755326;
        ps_select_min_size = 2131755327;
        ps_select_no_support = 2131755328;
        ps_select_video_max_second = 2131755329;
        ps_select_video_min_second = 2131755330;
        ps_tape = 2131755335;
        ps_use_camera = 2131755336;
        ps_use_sound = 2131755337;
        // The block ends at the largest ps_ value in the table, 2131755341. The larger numbers
        // belong to search_menu_title and status_bar_notification_info_overflow. No two fields
        // share a value, which matters if any caller tells entries apart by number.
        ps_webp_tag = 2131755341;
    }
}
