/*
 * Holds a flat table of named int constants and does nothing else. There are no methods, no
 * mutable state and no call order to respect: a caller reads a field such as R$mipmap.bed and
 * passes the number on. The values rise one step at a time from 2131558400 for the first name to
 * 2131559002 for the last, which gives 603 entries with no gaps and no repeats. The entries are
 * listed in the character-code order of their names, and each value grows with its position, so
 * sorting by name and sorting by number give the same list.
 */
package com.valnotix.sleep;

/**
 * Because the class is final it cannot be subclassed, so no subtype can widen or shadow the table.
 * Every member is static, so nothing is ever read through an instance.
 */
public final class R$mipmap {
    /**
     * The private no-argument constructor stops other classes from creating instances, which would
     * hold no data of their own. The static fields are therefore the only way to use the class.
     */
    private R$mipmap() {}
    /**
     * Every field below is a static final int set from a constant expression, so the Java compiler
     * copies its value into each class that reads it. If a number here changes and those readers
     * are not recompiled, they keep the old value. This first entry is the base: every later value
     * equals 2131558400 plus the entry's zero-based position in the list.
     */
    public static final int bed = 2131558400;
    /**
     * "bed" is a prefix of "bed_pressed", and a name always sorts before any longer name that
     * starts with it. So this entry comes right after bed and gets the base plus 1.
     */
    public static final int bed_pressed = 2131558401;
    /**
     * "best" comes after "bed_pressed" because the third characters compare 'd' before 's'. It
     * takes position 2, which is 2131558400 + 2.
     */
    public static final int best = 2131558402;
    /**
     * Names starting with "bg_" sort after "best" because the second characters compare 'e' before
     * 'g'. This group runs from offset 3 here to bg_xdk_device at offset 41, which makes 39
     * entries.
     */
    public static final int bg_add_scheme = 2131558403;
    /**
     * The four suffixed entries follow bg_add_scheme directly, because that shorter name is a
     * prefix of all of them. Among them, "day" sorts before "night" and "focus" before "unfocus".
     */
    public static final int bg_add_scheme_day_focus = 2131558404;
    public static final int bg_add_scheme_day_unfocus = 2131558405;
    public static final int bg_add_scheme_night_focus = 2131558406;
    public static final int bg_add_scheme_night_unfocus = 2131558407;
    /**
     * bg_bloodoxygen lands at offset 8: bed, bed_pressed and best fill offsets 0 to 2, and the
     * five bg_add_scheme names fill offsets 3 to 7, so 2131558400 + 8 gives this value.
     */
    public static final int bg_bloodoxygen = 2131558408;
    public static final int bg_breath = 2131558409;
    public static final int bg_datamanage = 2131558410;
    public static final int bg_ecg = 2131558411;
    public static final int bg_eeg_data = 2131558412;
    public static final int bg_home_page = 2131558413;
    public static final int bg_home_score = 2131558414;
    public static final int bg_iotmanage = 2131558415;
    public static final int bg_main_scheme = 2131558416;
    public static final int bg_mattress = 2131558417;
    public static final int bg_music_thunder = 2131558418;
    /**
     * The three bg_my_account entries sit at the consecutive offsets 19, 20 and 21. A new name
     * that sorts between any two existing entries would have to push every later value up by one
     * to keep the rule that value order follows name order.
     */
    public static final int bg_my_account_1 = 2131558419;
    public static final int bg_my_account_2 = 2131558420;
    public static final int bg_my_account_3 = 2131558421;
    /**
     * The two day entries come before the night entry because 'd' sorts before 'n' at the first
     * letter that differs. A caller must name one of these fields exactly as written, or the
     * reference does not compile.
     */
    public static final int bg_normal_day_scheme_1 = 2131558422;
    public static final int bg_normal_day_scheme_2 = 2131558423;
    public static final int bg_normal_night_shceme = 2131558424;
    public static final int bg_patch_manage = 2131558425;
    public static final int bg_pillow = 2131558426;
    public static final int bg_pinkmusic = 2131558427;
    public static final int bg_pulse = 2131558428;
    /**
     * bg_scheme_day is immediately followed by bg_scheme_day_check because of the prefix rule; the
     * night pair that follows obeys the same rule.
     */
    public static final int bg_scheme_day = 2131558429;
    public static final int bg_scheme_day_check = 2131558430;
    public static final int bg_scheme_night = 2131558431;
    public static final int bg_scheme_night_check = 2131558432;
    public static final int bg_sleepregular = 2131558433;
    public static final int bg_systemsetting = 2131558434;
    public static final int bg_temperature = 2131558435;
    public static final int bg_test_shceme = 2131558436;
    public static final int bg_travel_shceme = 2131558437;
    public static final int bg_wake_sleep = 2131558438;
    /**
     * bg_wave_1 is at offset 39, so its value is 2131558400 + 39 = 2131558439. bg_wave_2 is one
     * higher.
     */
    public static final int bg_wave_1 = 2131558439;
    public static final int bg_wave_2 = 2131558440;
    /**
     * bg_xdk_device closes the bg_ group. The next name, breath, comes after it because the second
     * characters compare 'g' before 'r'.
     */
    public static final int bg_xdk_device = 2131558441;
    public static final int breath = 2131558442;
    /**
     * Where no other name falls between them, a plain name is directly followed by its _pressed
     * form. config and config_pressed take offsets 43 and 44, and data and data_pressed take 45
     * and 46, so each pressed value is its plain value plus one.
     */
    public static final int config = 2131558443;
    public static final int config_pressed = 2131558444;
    public static final int data = 2131558445;
    public static final int data_pressed = 2131558446;
    public static final int ecg = 2131558447;
    public static final int equp = 2131558448;
    public static final int equp_pressed = 2131558449;
    public static final int float_logo = 2131558450;
    /**
     * frame164, frame165 and frame166 come before frame_1 because the sixth character decides it:
     * the digit '1' (code 49) sorts before the underscore (code 95). frame_1 therefore ends up at
     * offset 54, after all three.
     */
    public static final int frame164 = 2131558451;
    public static final int frame165 = 2131558452;
    public static final int frame166 = 2131558453;
    public static final int frame_1 = 2131558454;
    /**
     * getup sits at offset 55, just before ic_add starts the ic_ group at offset 56.
     */
    public static final int getup = 2131558455;
    /**
     * The ic_ names run from offset 56 here to ic_zhentou_device at offset 454, which makes 399
     * entries, the largest group in the table. All of them come before the icon_ names because '_'
     * (code 95) sorts before 'o' (code 111).
     */
    public static final int ic_add = 2131558456;
    public static final int ic_add_day_choose = 2131558457;
    public static final int ic_add_day_scheme = 2131558458;
    public static final int ic_add_device = 2131558459;
    public static final int ic_add_more_device = 2131558460;
    public static final int ic_add_music = 2131558461;
    public static final int ic_add_night_choose = 2131558462;
    public static final int ic_add_night_scheme = 2131558463;
    public static final int ic_add_scheme = 2131558464;
    public static final int ic_affect_blue = 2131558465;
    public static final int ic_affect_red = 2131558466;
    public static final int ic_alarm = 2131558467;
    /**
     * ic_album_0 is at offset 68 and opens seventeen album entries, numbered 0 through 16, that
     * end at offset 84.
     */
    public static final int ic_album_0 = 2131558468;
    public static final int ic_album_1 = 2131558469;
    /**
     * ic_album_10 through ic_album_16 fall between ic_album_1 and ic_album_2 because names are
     * compared character by character, not as numbers. So a field cannot be reached by adding an
     * album number to ic_album_0: ic_album_0 + 2 gives 2131558470, which is ic_album_10, not
     * ic_album_2.
     */
    public static final int ic_album_10 = 2131558470;
    public static final int ic_album_11 = 2131558471;
    public static final int ic_album_12 = 2131558472;
    public static final int ic_album_13 = 2131558473;
    public static final int ic_album_14 = 2131558474;
    public static final int ic_album_15 = 2131558475;
    public static final int ic_album_16 = 2131558476;
    public static final int ic_album_2 = 2131558477;
    public static final int ic_album_3 = 2131558478;
    public static final int ic_album_4 = 2131558479;
    public static final int ic_album_5 = 2131558480;
    public static final int ic_album_6 = 2131558481;
    public static final int ic_album_7 = 2131558482;
    public static final int ic_album_8 = 2131558483;
    public static final int ic_album_9 = 2131558484;
    /**
     * In this group the unsuffixed name comes first, followed by its suffixed variants in the
     * letter order of their suffixes, because the unsuffixed name is a prefix of each variant.
     */
    public static final int ic_allow_back_step_one_1 = 2131558485;
    public static final int ic_allow_back_step_one_1_oppo = 2131558486;
    public static final int ic_allow_back_step_one_1_samsung = 2131558487;
    public static final int ic_allow_back_step_one_1_vivo = 2131558488;
    public static final int ic_allow_back_step_one_1_xiaomi = 2131558489;
    public static final int ic_allow_back_step_one_2 = 2131558490;
    public static final int ic_allow_back_step_one_2_oppo = 2131558491;
    public static final int ic_allow_back_step_one_2_samsung = 2131558492;
    public static final int ic_allow_back_step_one_2_vivo = 2131558493;
    public static final int ic_allow_back_step_one_2_xiaomi = 2131558494;
    /**
     * The step_one_3 names exist only in four suffixed forms and the step_one_4 names only in two.
     * Code that builds a field name from a step number and a suffix can only reach the
     * combinations declared here.
     */
    public static final int ic_allow_back_step_one_3_oppo = 2131558495;
    public static final int ic_allow_back_step_one_3_samsung = 2131558496;
    public static final int ic_allow_back_step_one_3_vivo = 2131558497;
    public static final int ic_allow_back_step_one_3_xiaomi = 2131558498;
    public static final int ic_allow_back_step_one_4_oppo = 2131558499;
    public static final int ic_allow_back_step_one_4_samsung = 2131558500;
    /**
     * "two" sorts after "one" because 'o' comes before 't'. Every step_two entry therefore comes
     * after every step_one entry, whatever their digits.
     */
    public static final int ic_allow_back_step_two_1 = 2131558501;
    public static final int ic_allow_back_step_two_1_xiaomi = 2131558502;
    public static final int ic_allow_back_step_two_2 = 2131558503;
    public static final int ic_allow_back_step_two_2_xiaomi = 2131558504;
    /**
     * ic_allow_background_run comes after all the ic_allow_back_step entries because, after the
     * shared "ic_allow_back", the underscore (code 95) sorts before 'g' (code 103).
     */
    public static final int ic_allow_background_run = 2131558505;
    public static final int ic_aroma = 2131558506;
    public static final int ic_aroma_device = 2131558507;
    public static final int ic_arrow_down = 2131558508;
    public static final int ic_arrow_left = 2131558509;
    public static final int ic_arrow_up = 2131558510;
    public static final int ic_asleep_duration = 2131558511;
    public static final int ic_audio_output = 2131558512;
    public static final int ic_audio_output_selected = 2131558513;
    public static final int ic_back = 2131558514;
    public static final int ic_bad_signal = 2131558515;
    public static final int ic_battery = 2131558516;
    /**
     * ic_battery_100 comes before ic_battery_20, 40 and 60 because '1' sorts before '2', even
     * though 100 is the larger number. ic_battery_bg2 comes last among the suffixed forms because
     * digits sort before letters.
     */
    public static final int ic_battery_100 = 2131558517;
    public static final int ic_battery_20 = 2131558518;
    public static final int ic_battery_40 = 2131558519;
    public static final int ic_battery_60 = 2131558520;
    public static final int ic_battery_bg2 = 2131558521;
    public static final int ic_bed = 2131558522;
    public static final int ic_bed_bg = 2131558523;
    public static final int ic_bed_device = 2131558524;
    public static final int ic_bed_down_bg = 2131558525;
    public static final int ic_bed_mini_white = 2131558526;
    public static final int ic_bed_selected = 2131558527;
    public static final int ic_bed_switch = 2131558528;
    public static final int ic_bed_switch_selected = 2131558529;
    /**
     * ic_bg_main sits at offset 130. It is followed by ic_bg_main_score by the prefix rule and
     * then by the meditation entries, because 'a' in "main" sorts before 'e' in "meditation".
     */
    public static final int ic_bg_main = 2131558530;
    public static final int ic_bg_main_score = 2131558531;
    public static final int ic_bg_meditation_1 = 2131558532;
    public static final int ic_bg_meditation_2 = 2131558533;
    public static final int ic_bg_meditation_info = 2131558534;
    public static final int ic_bg_meditation_music = 2131558535;
    public static final int ic_bg_meditation_page = 2131558536;
    public static final int ic_blood_oxygen = 2131558537;
    public static final int ic_bm05 = 2131558538;
    public static final int ic_body_move_index = 2131558539;
    public static final int ic_brain_age = 2131558540;
    public static final int ic_brain_age_big = 2131558541;
    public static final int ic_brain_data = 2131558542;
    public static final int ic_brain_data_grey = 2131558543;
    public static final int ic_calendar = 2131558544;
    public static final int ic_cancel = 2131558545;
    public static final int ic_chart_left = 2131558546;
    public static final int ic_chart_pause = 2131558547;
    public static final int ic_chart_refresh = 2131558548;
    public static final int ic_chart_right = 2131558549;
    public static final int ic_chart_select = 2131558550;
    public static final int ic_chart_start = 2131558551;
    public static final int ic_chart_zoom_in_white = 2131558552;
    public static final int ic_chart_zoom_out_white = 2131558553;
    /**
     * The four ic_checkbox entries show the prefix rule nested twice: ic_checkbox, then
     * ic_checkbox_rect, then ic_checkbox_rect_un. ic_checkbox_selected follows them because 'r'
     * sorts before 's'.
     */
    public static final int ic_checkbox = 2131558554;
    public static final int ic_checkbox_rect = 2131558555;
    public static final int ic_checkbox_rect_un = 2131558556;
    public static final int ic_checkbox_selected = 2131558557;
    public static final int ic_choose = 2131558558;
    public static final int ic_class_down = 2131558559;
    public static final int ic_class_up = 2131558560;
    public static final int ic_clear_finish = 2131558561;
    public static final int ic_close = 2131558562;
    public static final int ic_complete = 2131558563;
    public static final int ic_connect_warning = 2131558564;
    public static final int ic_date_left = 2131558565;
    public static final int ic_date_right = 2131558566;
    public static final int ic_decrease = 2131558567;
    public static final int ic_deep_sleep_duration = 2131558568;
    public static final int ic_default_scheme = 2131558569;
    public static final int ic_device = 2131558570;
    public static final int ic_device_aramis = 2131558571;
    public static final int ic_device_connected = 2131558572;
    public static final int ic_device_disconnect = 2131558573;
    public static final int ic_device_guide_video = 2131558574;
    public static final int ic_device_light = 2131558575;
    public static final int ic_device_music = 2131558576;
    public static final int ic_device_pillow = 2131558577;
    public static final int ic_device_settings = 2131558578;
    public static final int ic_disconnect_device = 2131558579;
    public static final int ic_double_arrow_down = 2131558580;
    public static final int ic_double_arrow_up = 2131558581;
    public static final int ic_down_real = 2131558582;
    public static final int ic_eco = 2131558583;
    /**
     * ic_eco comes before its five numbered variants. Those variants are ordered by digit first
     * and suffix second, so both step 1 forms come before any step 2 form.
     */
    public static final int ic_eco_1_samsung = 2131558584;
    public static final int ic_eco_1_vivo = 2131558585;
    public static final int ic_eco_2_samsung = 2131558586;
    public static final int ic_eco_2_vivo = 2131558587;
    public static final int ic_eco_3_samsung = 2131558588;
    public static final int ic_eeg_data_top = 2131558589;
    public static final int ic_eeg_icon = 2131558590;
    public static final int ic_expand = 2131558591;
    public static final int ic_expand_tips = 2131558592;
    public static final int ic_fall_sleep = 2131558593;
    public static final int ic_fall_tip = 2131558594;
    public static final int ic_female = 2131558595;
    public static final int ic_female_logo = 2131558596;
    public static final int ic_find_device = 2131558597;
    public static final int ic_find_iot_device = 2131558598;
    public static final int ic_flex_device = 2131558599;
    public static final int ic_flex_device_search = 2131558600;
    public static final int ic_float_menu_bg = 2131558601;
    public static final int ic_frequency = 2131558602;
    public static final int ic_green_choose = 2131558603;
    public static final int ic_grey_back = 2131558604;
    public static final int ic_grey_tips = 2131558605;
    public static final int ic_guide_choose = 2131558606;
    public static final int ic_guide_dot = 2131558607;
    public static final int ic_guide_one = 2131558608;
    public static final int ic_guide_play = 2131558609;
    public static final int ic_guide_three = 2131558610;
    public static final int ic_guide_two = 2131558611;
    public static final int ic_guide_video = 2131558612;
    public static final int ic_heart_rate = 2131558613;
    public static final int ic_helper_device = 2131558614;
    public static final int ic_home_line = 2131558615;
    public static final int ic_home_page_add_night = 2131558616;
    public static final int ic_home_page_more = 2131558617;
    public static final int ic_homepage_play = 2131558618;
    public static final int ic_ignore_battery = 2131558619;
    public static final int ic_increase = 2131558620;
    public static final int ic_intelligent_aramis = 2131558621;
    public static final int ic_intelligent_aramis_selected = 2131558622;
    public static final int ic_intelligent_light = 2131558623;
    public static final int ic_intelligent_light_selected = 2131558624;
    public static final int ic_intelligent_pillow = 2131558625;
    public static final int ic_intelligent_pillow_selected = 2131558626;
    public static final int ic_iot_point = 2131558627;
    public static final int ic_iot_search = 2131558628;
    public static final int ic_jiantou = 2131558629;
    /**
     * ic_launcher, ic_launcher_beta and ic_launcher_rect take three consecutive values: the base
     * name first by the prefix rule, then its two variants in letter order.
     */
    public static final int ic_launcher = 2131558630;
    public static final int ic_launcher_beta = 2131558631;
    public static final int ic_launcher_rect = 2131558632;
    public static final int ic_left = 2131558633;
    public static final int ic_light_sleep_duration = 2131558634;
    public static final int ic_list_nap = 2131558635;
    public static final int ic_list_nap_choose = 2131558636;
    public static final int ic_list_night = 2131558637;
    public static final int ic_list_night_choose = 2131558638;
    public static final int ic_loading_white = 2131558639;
    public static final int ic_login_clear = 2131558640;
    public static final int ic_login_hide = 2131558641;
    public static final int ic_login_other = 2131558642;
    public static final int ic_login_password = 2131558643;
    public static final int ic_login_phone = 2131558644;
    public static final int ic_login_show = 2131558645;
    public static final int ic_mailv = 2131558646;
    public static final int ic_mailv_bg = 2131558647;
    public static final int ic_main_add_focus = 2131558648;
    public static final int ic_main_add_meditation = 2131558649;
    public static final int ic_main_add_nap = 2131558650;
    public static final int ic_main_add_night = 2131558651;
    public static final int ic_main_left = 2131558652;
    public static final int ic_main_right = 2131558653;
    public static final int ic_male = 2131558654;
    public static final int ic_male_logo = 2131558655;
    /**
     * The six ic_meditation_data entries use single digits only, so their numeric and character
     * orders match. Here ic_meditation_data_1 + k, for k from 0 to 5, does give
     * ic_meditation_data_(k+1), unlike the album entries.
     */
    public static final int ic_meditation_data_1 = 2131558656;
    public static final int ic_meditation_data_2 = 2131558657;
    public static final int ic_meditation_data_3 = 2131558658;
    public static final int ic_meditation_data_4 = 2131558659;
    public static final int ic_meditation_data_5 = 2131558660;
    public static final int ic_meditation_data_6 = 2131558661;
    public static final int ic_meditation_guide_video = 2131558662;
    public static final int ic_meditation_info_2 = 2131558663;
    /**
     * ic_meditation_music, ic_meditation_music1 and ic_meditation_music2 follow the prefix rule:
     * the shorter name first, then the digit variants in increasing order.
     */
    public static final int ic_meditation_music = 2131558664;
    public static final int ic_meditation_music1 = 2131558665;
    public static final int ic_meditation_music2 = 2131558666;
    public static final int ic_meditation_slide = 2131558667;
    public static final int ic_meditation_suggestion = 2131558668;
    public static final int ic_meditation_trend_1 = 2131558669;
    public static final int ic_meditation_yulu = 2131558670;
    public static final int ic_meditation_yumao = 2131558671;
    public static final int ic_menu_bg = 2131558672;
    public static final int ic_mini_aroma = 2131558673;
    public static final int ic_mini_aroma_white = 2131558674;
    public static final int ic_mini_bed = 2131558675;
    public static final int ic_mini_pillow = 2131558676;
    public static final int ic_mini_pillow_white = 2131558677;
    public static final int ic_mode_selected = 2131558678;
    public static final int ic_music = 2131558679;
    /**
     * ic_music1_bg through ic_music6_bg, at offsets 280 to 285, all come before ic_music_00 at
     * offset 286, because each digit sorts before the underscore at the position where the names
     * first differ.
     */
    public static final int ic_music1_bg = 2131558680;
    public static final int ic_music2_bg = 2131558681;
    public static final int ic_music3_bg = 2131558682;
    public static final int ic_music4_bg = 2131558683;
    public static final int ic_music5_bg = 2131558684;
    public static final int ic_music6_bg = 2131558685;
    public static final int ic_music_00 = 2131558686;
    public static final int ic_music_back = 2131558687;
    public static final int ic_music_bg = 2131558688;
    /**
     * ic_music_bg_0 has the value 2131558689, and the sixteen numbered entries after it follow the
     * same character order as the albums. So ic_music_bg_0 + 2 gives 2131558691, which is
     * ic_music_bg_10.
     */
    public static final int ic_music_bg_0 = 2131558689;
    public static final int ic_music_bg_1 = 2131558690;
    public static final int ic_music_bg_10 = 2131558691;
    public static final int ic_music_bg_11 = 2131558692;
    public static final int ic_music_bg_12 = 2131558693;
    public static final int ic_music_bg_13 = 2131558694;
    public static final int ic_music_bg_14 = 2131558695;
    public static final int ic_music_bg_15 = 2131558696;
    public static final int ic_music_bg_16 = 2131558697;
    public static final int ic_music_bg_2 = 2131558698;
    public static final int ic_music_bg_3 = 2131558699;
    public static final int ic_music_bg_4 = 2131558700;
    public static final int ic_music_bg_5 = 2131558701;
    public static final int ic_music_bg_6 = 2131558702;
    public static final int ic_music_bg_7 = 2131558703;
    public static final int ic_music_bg_8 = 2131558704;
    public static final int ic_music_bg_9 = 2131558705;
    /**
     * ic_music_circle_bg comes after every ic_music_bg entry because the letter after "ic_music_"
     * is 'b' in one and 'c' in the other.
     */
    public static final int ic_music_circle_bg = 2131558706;
    public static final int ic_music_list_bulge_bg = 2131558707;
    public static final int ic_music_rectangle_bg = 2131558708;
    public static final int ic_music_test_1 = 2131558709;
    public static final int ic_music_white_noise_bg = 2131558710;
    public static final int ic_my_account_back = 2131558711;
    public static final int ic_my_boy = 2131558712;
    public static final int ic_my_day_report = 2131558713;
    public static final int ic_my_flex = 2131558714;
    public static final int ic_my_girl = 2131558715;
    public static final int ic_my_meditation_report = 2131558716;
    public static final int ic_my_night_report = 2131558717;
    public static final int ic_new_tips = 2131558718;
    public static final int ic_no_checked_rect = 2131558719;
    public static final int ic_no_eeg_data = 2131558720;
    public static final int ic_no_iot_device = 2131558721;
    public static final int ic_no_network_hint = 2131558722;
    public static final int ic_no_score_data = 2131558723;
    public static final int ic_normal_level = 2131558724;
    public static final int ic_not_device_bg = 2131558725;
    public static final int ic_package = 2131558726;
    public static final int ic_patch_bg = 2131558727;
    public static final int ic_pause = 2131558728;
    public static final int ic_pause_green = 2131558729;
    public static final int ic_people_compare = 2131558730;
    public static final int ic_people_compare_big = 2131558731;
    public static final int ic_person = 2131558732;
    public static final int ic_pillow = 2131558733;
    public static final int ic_pillow_bg = 2131558734;
    public static final int ic_pillow_device = 2131558735;
    public static final int ic_pillow_down_bg = 2131558736;
    public static final int ic_pillow_hot = 2131558737;
    public static final int ic_play = 2131558738;
    public static final int ic_play_green = 2131558739;
    public static final int ic_pop_bg = 2131558740;
    public static final int ic_popup_window_bg = 2131558741;
    public static final int ic_position = 2131558742;
    public static final int ic_position_bg = 2131558743;
    public static final int ic_pressure_bg = 2131558744;
    public static final int ic_pressure_point = 2131558745;
    public static final int ic_program = 2131558746;
    public static final int ic_qrcode = 2131558747;
    public static final int ic_quan = 2131558748;
    public static final int ic_radio_check = 2131558749;
    public static final int ic_real_arrow_down = 2131558750;
    public static final int ic_record_arrow = 2131558751;
    public static final int ic_record_empty = 2131558752;
    public static final int ic_relax = 2131558753;
    public static final int ic_report_close_tip = 2131558754;
    /**
     * ic_report_data_1 through ic_report_data_6 hold the six consecutive values 2131558755 to
     * 2131558760. With single digits, adding the step count to the first one gives the right
     * entry.
     */
    public static final int ic_report_data_1 = 2131558755;
    public static final int ic_report_data_2 = 2131558756;
    public static final int ic_report_data_3 = 2131558757;
    public static final int ic_report_data_4 = 2131558758;
    public static final int ic_report_data_5 = 2131558759;
    public static final int ic_report_data_6 = 2131558760;
    public static final int ic_report_data_more_bg = 2131558761;
    public static final int ic_report_day = 2131558762;
    public static final int ic_report_night = 2131558763;
    public static final int ic_report_remark = 2131558764;
    public static final int ic_report_tip = 2131558765;
    public static final int ic_report_wait = 2131558766;
    public static final int ic_report_xiala = 2131558767;
    public static final int ic_result_empty = 2131558768;
    public static final int ic_right = 2131558769;
    /**
     * Prefix order again: ic_right_arrow comes before ic_right_arrow_1 and ic_right_arrow_gray,
     * and ic_right_button comes after all of them because 'a' sorts before 'b'.
     */
    public static final int ic_right_arrow = 2131558770;
    public static final int ic_right_arrow_1 = 2131558771;
    public static final int ic_right_arrow_gray = 2131558772;
    public static final int ic_right_button = 2131558773;
    public static final int ic_round_left = 2131558774;
    public static final int ic_round_right = 2131558775;
    public static final int ic_rushui = 2131558776;
    public static final int ic_scale_up = 2131558777;
    public static final int ic_scheme_add = 2131558778;
    public static final int ic_scheme_day = 2131558779;
    public static final int ic_scheme_delete = 2131558780;
    public static final int ic_scheme_edit = 2131558781;
    public static final int ic_scheme_helper_device = 2131558782;
    public static final int ic_scheme_more = 2131558783;
    public static final int ic_scheme_music = 2131558784;
    public static final int ic_scheme_night = 2131558785;
    public static final int ic_scheme_time_bg = 2131558786;
    public static final int ic_scheme_time_edit = 2131558787;
    public static final int ic_search = 2131558788;
    public static final int ic_search_ble = 2131558789;
    public static final int ic_search_device = 2131558790;
    public static final int ic_search_device_bg = 2131558791;
    public static final int ic_search_empty = 2131558792;
    public static final int ic_setting = 2131558793;
    public static final int ic_share = 2131558794;
    public static final int ic_signal_tip = 2131558795;
    public static final int ic_sleep_advice = 2131558796;
    public static final int ic_sleep_brain_repair = 2131558797;
    public static final int ic_sleep_brain_repair_big = 2131558798;
    public static final int ic_sleep_data_3 = 2131558799;
    public static final int ic_sleep_guide_video = 2131558800;
    public static final int ic_sleep_immerse_sign = 2131558801;
    public static final int ic_sleep_immersion = 2131558802;
    public static final int ic_sleep_immersion_big = 2131558803;
    public static final int ic_sleep_improve = 2131558804;
    public static final int ic_sleep_improve_big = 2131558805;
    public static final int ic_sleep_level = 2131558806;
    public static final int ic_sleep_memory_consolidation = 2131558807;
    public static final int ic_sleep_memory_consolidation_big = 2131558808;
    public static final int ic_sleep_peacefully = 2131558809;
    public static final int ic_sleep_peacefully_big = 2131558810;
    public static final int ic_sleep_report_polygon = 2131558811;
    public static final int ic_sleep_time_compare = 2131558812;
    public static final int ic_sleep_time_compare_big = 2131558813;
    public static final int ic_sleep_tips_section_dot = 2131558814;
    public static final int ic_sleeping_music = 2131558815;
    public static final int ic_slide = 2131558816;
    public static final int ic_slide_end = 2131558817;
    public static final int ic_smell_device = 2131558818;
    public static final int ic_soft_left = 2131558819;
    public static final int ic_spinner_down = 2131558820;
    public static final int ic_suggestion = 2131558821;
    public static final int ic_suggestion_blue = 2131558822;
    public static final int ic_suggestion_red = 2131558823;
    public static final int ic_system_setting = 2131558824;
    public static final int ic_tips = 2131558825;
    public static final int ic_total_sleep_duration = 2131558826;
    public static final int ic_total_sleep_duration_bg = 2131558827;
    public static final int ic_touyin = 2131558828;
    /**
     * ic_trend_1 through ic_trend_7 hold 2131558829 to 2131558835. Seven single-digit entries, so
     * ic_trend_1 + 6 gives ic_trend_7.
     */
    public static final int ic_trend_1 = 2131558829;
    public static final int ic_trend_2 = 2131558830;
    public static final int ic_trend_3 = 2131558831;
    public static final int ic_trend_4 = 2131558832;
    public static final int ic_trend_5 = 2131558833;
    public static final int ic_trend_6 = 2131558834;
    public static final int ic_trend_7 = 2131558835;
    public static final int ic_turn_off_power_saving_mode = 2131558836;
    public static final int ic_uncheck_white = 2131558837;
    public static final int ic_up = 2131558838;
    public static final int ic_up_double = 2131558839;
    public static final int ic_upgrade = 2131558840;
    public static final int ic_upgrade_bg = 2131558841;
    public static final int ic_use_optimize = 2131558842;
    public static final int ic_user_man_online = 2131558843;
    public static final int ic_user_woman_online = 2131558844;
    public static final int ic_wake = 2131558845;
    public static final int ic_warning = 2131558846;
    public static final int ic_wechat_circle = 2131558847;
    public static final int ic_wechat_friend = 2131558848;
    public static final int ic_welcome_four = 2131558849;
    public static final int ic_welcome_one = 2131558850;
    public static final int ic_welcome_three = 2131558851;
    public static final int ic_welcome_two = 2131558852;
    public static final int ic_xiaorou_logo = 2131558853;
    public static final int ic_zhentou_device = 2131558854;
    /**
     * The icon_ group starts at offset 455 (value 2131558855) and ends with icon_zhumianxiangxun
     * at offset 520, which makes 66 entries. Together with the 399 ic_ entries, 465 of the 603
     * values come from these two prefixes.
     */
    public static final int icon_account = 2131558855;
    public static final int icon_account_check = 2131558856;
    public static final int icon_aisleep_check = 2131558857;
    public static final int icon_arrow = 2131558858;
    public static final int icon_arrowdown = 2131558859;
    public static final int icon_arrowright = 2131558860;
    public static final int icon_bed = 2131558861;
    public static final int icon_best = 2131558862;
    public static final int icon_bloodoxygen = 2131558863;
    public static final int icon_breath = 2131558864;
    public static final int icon_checked = 2131558865;
    public static final int icon_chuangdian = 2131558866;
    public static final int icon_confirmpsw = 2131558867;
    public static final int icon_deepcompare = 2131558868;
    public static final int icon_dislike = 2131558869;
    public static final int icon_ecg = 2131558870;
    public static final int icon_fallsleep = 2131558871;
    public static final int icon_getup = 2131558872;
    public static final int icon_iot = 2131558873;
    public static final int icon_iot_check = 2131558874;
    public static final int icon_jianyi = 2131558875;
    public static final int icon_light = 2131558876;
    public static final int icon_light_check = 2131558877;
    public static final int icon_like = 2131558878;
    public static final int icon_mattress = 2131558879;
    public static final int icon_mattress_check = 2131558880;
    public static final int icon_member = 2131558881;
    public static final int icon_mingxiangdaren = 2131558882;
    public static final int icon_minus = 2131558883;
    public static final int icon_monitor = 2131558884;
    public static final int icon_monitor_check = 2131558885;
    public static final int icon_music_pause = 2131558886;
    public static final int icon_music_play = 2131558887;
    public static final int icon_no_checked = 2131558888;
    public static final int icon_password = 2131558889;
    public static final int icon_patch = 2131558890;
    public static final int icon_patch_check = 2131558891;
    public static final int icon_phonenum = 2131558892;
    public static final int icon_pillow = 2131558893;
    public static final int icon_pillow_check = 2131558894;
    public static final int icon_pinkmusic = 2131558895;
    public static final int icon_pinkmusic_check = 2131558896;
    public static final int icon_playing = 2131558897;
    public static final int icon_plus = 2131558898;
    public static final int icon_pulse = 2131558899;
    public static final int icon_report = 2131558900;
    public static final int icon_report_check = 2131558901;
    public static final int icon_setting = 2131558902;
    public static final int icon_signal = 2131558903;
    public static final int icon_sleep = 2131558904;
    public static final int icon_sleep_check = 2131558905;
    public static final int icon_sleephelper = 2131558906;
    public static final int icon_sleephelper_check = 2131558907;
    public static final int icon_sumtime = 2131558908;
    public static final int icon_systemsetting = 2131558909;
    public static final int icon_systemsetting_check = 2131558910;
    public static final int icon_temperature = 2131558911;
    public static final int icon_tiepia = 2131558912;
    public static final int icon_tishenxiaoqi = 2131558913;
    public static final int icon_unckeck = 2131558914;
    public static final int icon_username = 2131558915;
    public static final int icon_worst = 2131558916;
    public static final int icon_xiala = 2131558917;
    public static final int icon_yejianxiangshui = 2131558918;
    public static final int icon_zhentou = 2131558919;
    public static final int icon_zhumianxiangxun = 2131558920;
    /**
     * image0, image1, image10 and image11 come before image2, so image0 + 2 gives 2131558923,
     * which is image10. After image11, the entries image2 through image9 follow in plain digit
     * order.
     */
    public static final int image0 = 2131558921;
    public static final int image1 = 2131558922;
    public static final int image10 = 2131558923;
    public static final int image11 = 2131558924;
    public static final int image2 = 2131558925;
    public static final int image3 = 2131558926;
    public static final int image4 = 2131558927;
    public static final int image5 = 2131558928;
    public static final int image6 = 2131558929;
    public static final int image7 = 2131558930;
    public static final int image8 = 2131558931;
    public static final int image9 = 2131558932;
    /**
     * img_ names come after all image names because, at the third character, 'a' in "image" sorts
     * before 'g' in "img". img_baogao therefore sits at offset 533.
     */
    public static final int img_baogao = 2131558933;
    public static final int img_battery_info = 2131558934;
    public static final int img_bg_tishenxiaoqi = 2131558935;
    public static final int img_bg_yejianxiangshui = 2131558936;
    public static final int img_improve_memory = 2131558937;
    public static final int img_improve_sleep = 2131558938;
    public static final int img_light = 2131558939;
    public static final int img_mattress = 2131558940;
    public static final int img_mingxiangdaren = 2131558941;
    public static final int img_music_bg_1 = 2131558942;
    public static final int img_music_bg_2 = 2131558943;
    public static final int img_music_tip = 2131558944;
    public static final int img_no_report = 2131558945;
    public static final int img_pillow = 2131558946;
    public static final int img_pillow_help = 2131558947;
    public static final int img_wakeup_tip = 2131558948;
    public static final int img_xialabg = 2131558949;
    /**
     * isleep comes after every img_ name because 'm' sorts before 's' at the second character.
     * item_solution_checked_bg comes after isleep because 's' sorts before 't'.
     */
    public static final int isleep = 2131558950;
    public static final int item_solution_checked_bg = 2131558951;
    public static final int light = 2131558952;
    public static final int light_pressed = 2131558953;
    public static final int liked = 2131558954;
    public static final int loading3 = 2131558955;
    public static final int logo_airdream = 2131558956;
    public static final int marker2 = 2131558957;
    public static final int minus = 2131558958;
    public static final int minus_pressed = 2131558959;
    public static final int monitor = 2131558960;
    public static final int moon = 2131558961;
    public static final int moon_pressed = 2131558962;
    public static final int music = 2131558963;
    public static final int music_img_1 = 2131558964;
    public static final int music_img_2 = 2131558965;
    public static final int music_img_3 = 2131558966;
    public static final int music_img_4 = 2131558967;
    public static final int music_img_5 = 2131558968;
    public static final int music_img_6 = 2131558969;
    public static final int music_pressed = 2131558970;
    public static final int oxygen = 2131558971;
    /**
     * patch, patch9 and patch_pressed take offsets 572 to 574. The digit '9' (code 57) sorts
     * before the underscore (code 95), so patch9 sits between the plain name and its pressed form.
     */
    public static final int patch = 2131558972;
    public static final int patch9 = 2131558973;
    public static final int patch_pressed = 2131558974;
    public static final int pause = 2131558975;
    public static final int pillow = 2131558976;
    public static final int pillow_pressed = 2131558977;
    public static final int play = 2131558978;
    public static final int plus = 2131558979;
    public static final int plus_pressed = 2131558980;
    public static final int pulserate = 2131558981;
    public static final int record = 2131558982;
    public static final int record_pressed = 2131558983;
    public static final int setting = 2131558984;
    public static final int setting_pressed = 2131558985;
    /**
     * sleep, sleep_pressed and sleeplong run in this order because the underscore (code 95) sorts
     * before 'l' (code 108). sleeptime comes next because 'l' sorts before 't'.
     */
    public static final int sleep = 2131558986;
    public static final int sleep_pressed = 2131558987;
    public static final int sleeplong = 2131558988;
    public static final int sleeptime = 2131558989;
    public static final int splash = 2131558990;
    /**
     * static_1 through static_4 come before status because, at the fifth character, 'i' sorts
     * before 'u'. The four static values are consecutive, so static_1 + 3 gives static_4.
     */
    public static final int static_1 = 2131558991;
    public static final int static_2 = 2131558992;
    public static final int static_3 = 2131558993;
    public static final int static_4 = 2131558994;
    public static final int status = 2131558995;
    public static final int sum = 2131558996;
    public static final int temperature = 2131558997;
    public static final int time = 2131558998;
    public static final int unliked = 2131558999;
    public static final int user = 2131559000;
    public static final int user_pressed = 2131559001;
    /**
     * worst is the last entry, at offset 602. The int maximum of 2147483647 minus 2131559002
     * leaves room for 15924645 more consecutive values before overflow. A name sorting after
     * "worst" would take 2131559003 and keep the order rule without renumbering anything above.
     */
    public static final int worst = 2131559002;
}
