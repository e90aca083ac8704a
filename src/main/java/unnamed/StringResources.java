/*
 * Holds the integer ids that name string resources, one public static final int per string, so
 * other code can refer to a string by a field name instead of a raw number. The class is final and
 * has only static fields, so it is used purely as a holder of ids and never instantiated in the
 * code shown. Most ids are constant initializers on the declaration, but eleven driver_ ids are
 * blank finals assigned in the static block at the end. Those eleven are set when the class is
 * initialized, so they are not compile-time constants. Across the class, values rise in the same
 * order as the field names, with gaps between some groups.
 */
package unnamed;

/*
  String resource ids.
*/

public final class StringResources {

    /**
     * The abc_ ids run consecutively from 0x7f110000 to 0x7f11001a, each one higher than the one
     * before. Every value in the class is unique, and that must stay true. The ids are plain ints,
     * so two names sharing a value could not be told apart by any code that receives the number.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
    public static final int abc_menu_function_shortcut_label = 0x7f11000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
    public static final int abc_menu_space_shortcut_label = 0x7f11000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f110010;
    public static final int abc_prepend_shortcut_label = 0x7f110011;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    /**
     * The sequence jumps here from 0x7f11001a to 0x7f110088, and no field in this class holds a
     * value in between. Neighbouring constants therefore cannot be reached from one another by
     * adding one. Code must name each id rather than compute it.
     */
    public static final int appbar_scrolling_view_behavior = 0x7f110088;
    public static final int bottom_sheet_behavior = 0x7f110089;
    public static final int bottomsheet_action_collapse = 0x7f11008a;
    public static final int bottomsheet_action_expand = 0x7f11008b;
    public static final int bottomsheet_action_expand_halfway = 0x7f11008c;
    public static final int bottomsheet_drag_handle_clicked = 0x7f11008d;
    public static final int bottomsheet_drag_handle_content_description = 0x7f11008e;
    /**
     * Another gap: bottomsheet_drag_handle_content_description ends at 0x7f11008e and this group
     * starts at 0x7f110096.
     */
    public static final int character_counter_content_description = 0x7f110096;
    public static final int character_counter_overflowed_content_description = 0x7f110097;
    public static final int character_counter_pattern = 0x7f110098;
    public static final int clear_text_end_icon_content_description = 0x7f110099;
    /**
     * The driver_ ids form one unbroken run from 0x7f1100a2 to 0x7f1100b6. Only some of them are
     * written inline; the others are declared without a value just below and filled in by the
     * static block.
     */
    public static final int driver_base_info_reading = 0x7f1100a2;
    public static final int driver_ble_connecting = 0x7f1100a3;
    /**
     * Blank final: it gets 0x7f1100a4 in the static block, which fits between
     * driver_ble_connecting (0x7f1100a3) and driver_device_not_ready (0x7f1100a5). It is not a
     * constant expression, so it cannot appear as a case label in a switch. Other classes read it
     * at run time, which initializes this class, instead of having the number copied into them
     * when they are compiled.
     */
    public static final int driver_cancelled;
    public static final int driver_device_not_ready;
    public static final int driver_err_ble_init_address_get_fail;
    /**
     * Unlike its blank-final neighbours, this id is a compile-time constant, so compilers copy
     * 0x7f1100a7 into referencing classes. If the value changes, those classes must be recompiled,
     * or they keep the old number. The static-block ids do not have this problem.
     */
    public static final int driver_err_ble_init_fail = 0x7f1100a7;
    /**
     * driver_err_ble_not_available through driver_err_device_info_read_fail are assigned
     * 0x7f1100a8 to 0x7f1100ac in the static block. That continues the run directly after the
     * inline 0x7f1100a7 above.
     */
    public static final int driver_err_ble_not_available;
    public static final int driver_err_can_not_measure_signal;
    public static final int driver_err_common_suggest;
    public static final int driver_err_connect_error;
    public static final int driver_err_device_info_read_fail;
    /**
     * The three ndef ids are inline constants, 0x7f1100ad to 0x7f1100af. They sit between the
     * statically assigned 0x7f1100ac and 0x7f1100b0.
     */
    public static final int driver_err_ndef_can_not_write = 0x7f1100ad;
    public static final int driver_err_ndef_text_length_too_long = 0x7f1100ae;
    public static final int driver_err_ndef_write_fail = 0x7f1100af;
    /**
     * packet_loss, packet_repeat and tag_loss get 0x7f1100b0, 0x7f1100b1 and 0x7f1100b2 in the
     * static block. The inline driver_err_version_not_supported then continues at 0x7f1100b3.
     */
    public static final int driver_err_packet_loss;
    public static final int driver_err_packet_repeat;
    public static final int driver_err_tag_loss;
    public static final int driver_err_version_not_supported = 0x7f1100b3;
    public static final int driver_ndef_text_length_limit = 0x7f1100b4;
    public static final int driver_pwd_checking = 0x7f1100b5;
    public static final int driver_screen_refreshing = 0x7f1100b6;
    public static final int error_a11y_label = 0x7f1100b7;
    public static final int error_icon_content_description = 0x7f1100b8;
    public static final int exposed_dropdown_menu_content_description = 0x7f1100b9;
    public static final int fab_transformation_scrim_behavior = 0x7f1100ba;
    public static final int fab_transformation_sheet_behavior = 0x7f1100bb;
    /**
     * A one-value gap: fab_transformation_sheet_behavior is 0x7f1100bb and this is 0x7f1100bd, and
     * no field here holds 0x7f1100bc.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1100bd;
    public static final int icon_content_description = 0x7f1100be;
    public static final int item_view_role_description = 0x7f1100bf;
    /**
     * From here to mtrl_switch_track_path (0x7f110121), values rise by exactly one per field with
     * no gaps.
     */
    public static final int m3_exceed_max_badge_text_suffix = 0x7f1100c0;
    public static final int m3_ref_typeface_brand_medium = 0x7f1100c1;
    public static final int m3_ref_typeface_brand_regular = 0x7f1100c2;
    public static final int m3_ref_typeface_plain_medium = 0x7f1100c3;
    public static final int m3_ref_typeface_plain_regular = 0x7f1100c4;
    public static final int m3_sys_motion_easing_emphasized = 0x7f1100c5;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f1100c6;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f1100c7;
    public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f1100c8;
    public static final int m3_sys_motion_easing_legacy = 0x7f1100c9;
    public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f1100ca;
    public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f1100cb;
    public static final int m3_sys_motion_easing_linear = 0x7f1100cc;
    public static final int m3_sys_motion_easing_standard = 0x7f1100cd;
    public static final int m3_sys_motion_easing_standard_accelerate = 0x7f1100ce;
    public static final int m3_sys_motion_easing_standard_decelerate = 0x7f1100cf;
    public static final int material_clock_display_divider = 0x7f1100d0;
    public static final int material_clock_toggle_content_description = 0x7f1100d1;
    public static final int material_hour_24h_suffix = 0x7f1100d2;
    public static final int material_hour_selection = 0x7f1100d3;
    public static final int material_hour_suffix = 0x7f1100d4;
    public static final int material_minute_selection = 0x7f1100d5;
    public static final int material_minute_suffix = 0x7f1100d6;
    public static final int material_motion_easing_accelerated = 0x7f1100d7;
    public static final int material_motion_easing_decelerated = 0x7f1100d8;
    public static final int material_motion_easing_emphasized = 0x7f1100d9;
    public static final int material_motion_easing_linear = 0x7f1100da;
    public static final int material_motion_easing_standard = 0x7f1100db;
    public static final int material_slider_range_end = 0x7f1100dc;
    public static final int material_slider_range_start = 0x7f1100dd;
    public static final int material_slider_value = 0x7f1100de;
    public static final int material_timepicker_am = 0x7f1100df;
    public static final int material_timepicker_clock_mode_description = 0x7f1100e0;
    public static final int material_timepicker_hour = 0x7f1100e1;
    public static final int material_timepicker_minute = 0x7f1100e2;
    public static final int material_timepicker_pm = 0x7f1100e3;
    public static final int material_timepicker_select_time = 0x7f1100e4;
    public static final int material_timepicker_text_input_mode_description = 0x7f1100e5;
    public static final int mtrl_badge_numberless_content_description = 0x7f1100e6;
    /**
     * Ids such as these icon path names refer to strings by name only. Whatever the string holds
     * is looked up through the id at run time and is not visible in this class.
     */
    public static final int mtrl_checkbox_button_icon_path_checked = 0x7f1100e7;
    public static final int mtrl_checkbox_button_icon_path_group_name = 0x7f1100e8;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 0x7f1100e9;
    public static final int mtrl_checkbox_button_icon_path_name = 0x7f1100ea;
    public static final int mtrl_checkbox_button_path_checked = 0x7f1100eb;
    public static final int mtrl_checkbox_button_path_group_name = 0x7f1100ec;
    public static final int mtrl_checkbox_button_path_name = 0x7f1100ed;
    public static final int mtrl_checkbox_button_path_unchecked = 0x7f1100ee;
    public static final int mtrl_checkbox_state_description_checked = 0x7f1100ef;
    public static final int mtrl_checkbox_state_description_indeterminate = 0x7f1100f0;
    public static final int mtrl_checkbox_state_description_unchecked = 0x7f1100f1;
    public static final int mtrl_chip_close_icon_content_description = 0x7f1100f2;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1100f3;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1100f4;
    public static final int mtrl_picker_a11y_next_month = 0x7f1100f5;
    public static final int mtrl_picker_a11y_prev_month = 0x7f1100f6;
    public static final int mtrl_picker_announce_current_range_selection = 0x7f1100f7;
    public static final int mtrl_picker_announce_current_selection = 0x7f1100f8;
    public static final int mtrl_picker_announce_current_selection_none = 0x7f1100f9;
    public static final int mtrl_picker_cancel = 0x7f1100fa;
    public static final int mtrl_picker_confirm = 0x7f1100fb;
    public static final int mtrl_picker_date_header_selected = 0x7f1100fc;
    public static final int mtrl_picker_date_header_title = 0x7f1100fd;
    public static final int mtrl_picker_date_header_unselected = 0x7f1100fe;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f1100ff;
    public static final int mtrl_picker_end_date_description = 0x7f110100;
    public static final int mtrl_picker_invalid_format = 0x7f110101;
    public static final int mtrl_picker_invalid_format_example = 0x7f110102;
    public static final int mtrl_picker_invalid_format_use = 0x7f110103;
    public static final int mtrl_picker_invalid_range = 0x7f110104;
    public static final int mtrl_picker_navigate_to_current_year_description = 0x7f110105;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f110106;
    public static final int mtrl_picker_out_of_range = 0x7f110107;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f110108;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f110109;
    public static final int mtrl_picker_range_header_selected = 0x7f11010a;
    public static final int mtrl_picker_range_header_title = 0x7f11010b;
    public static final int mtrl_picker_range_header_unselected = 0x7f11010c;
    public static final int mtrl_picker_save = 0x7f11010d;
    public static final int mtrl_picker_start_date_description = 0x7f11010e;
    public static final int mtrl_picker_text_input_date_hint = 0x7f11010f;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110110;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f110111;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f110112;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f110113;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f110114;
    public static final int mtrl_picker_today_description = 0x7f110115;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110116;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f110117;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110118;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f110119;
    public static final int mtrl_switch_thumb_group_name = 0x7f11011a;
    public static final int mtrl_switch_thumb_path_checked = 0x7f11011b;
    public static final int mtrl_switch_thumb_path_morphing = 0x7f11011c;
    public static final int mtrl_switch_thumb_path_name = 0x7f11011d;
    public static final int mtrl_switch_thumb_path_pressed = 0x7f11011e;
    public static final int mtrl_switch_thumb_path_unchecked = 0x7f11011f;
    public static final int mtrl_switch_track_decoration_path = 0x7f110120;
    public static final int mtrl_switch_track_path = 0x7f110121;
    public static final int mtrl_timepicker_cancel = 0x7f110122;
    public static final int mtrl_timepicker_confirm = 0x7f110123;
    public static final int password_toggle_content_description = 0x7f110124;
    public static final int path_password_eye = 0x7f110125;
    public static final int path_password_eye_mask_strike_through = 0x7f110126;
    public static final int path_password_eye_mask_visible = 0x7f110127;
    public static final int path_password_strike_through = 0x7f110128;
    /**
     * A gap of three: path_password_strike_through is 0x7f110128 and search_menu_title is
     * 0x7f11012c. Values 0x7f110129 to 0x7f11012b belong to no field here.
     */
    public static final int search_menu_title = 0x7f11012c;
    public static final int searchbar_scrolling_view_behavior = 0x7f11012d;
    public static final int searchview_clear_text_content_description = 0x7f11012e;
    public static final int searchview_navigation_content_description = 0x7f11012f;
    public static final int side_sheet_accessibility_pane_title = 0x7f110130;
    public static final int side_sheet_behavior = 0x7f110131;
    /**
     * Highest id in the class, 0x7f110132. A new entry given a higher value keeps the rising order
     * that the rest of the class follows.
     */
    public static final int status_bar_notification_info_overflow = 0x7f110132;

    static {
        // Each blank final declared above must be assigned exactly once in this block; the
        // compiler rejects the class if one is missed or assigned twice. The assignments run once,
        // during class initialization, before any code can read these fields. Order within the
        // block does not matter, because no assignment reads another field.
        driver_cancelled = 0x7f1100a4;
        driver_device_not_ready = 0x7f1100a5;
        driver_err_ble_init_address_get_fail = 0x7f1100a6;
        // 0x7f1100a7 is skipped in this block because the inline driver_err_ble_init_fail already
        // holds it. Taking it here as well would give two names the same id.
        driver_err_ble_not_available = 0x7f1100a8;
        driver_err_can_not_measure_signal = 0x7f1100a9;
        driver_err_common_suggest = 0x7f1100aa;
        driver_err_connect_error = 0x7f1100ab;
        driver_err_device_info_read_fail = 0x7f1100ac;
        // These last three fill 0x7f1100b0 to 0x7f1100b2, the slots between the inline ndef ids
        // ending at 0x7f1100af and driver_err_version_not_supported at 0x7f1100b3.
        driver_err_packet_loss = 0x7f1100b0;
        driver_err_packet_repeat = 0x7f1100b1;
        driver_err_tag_loss = 0x7f1100b2;
    }
}
