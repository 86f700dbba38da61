package android.support.v7.b;

/**
 * Holds layout resource ids. Values run consecutively from 2130903040 to 2130903064, then from
 * 2130903081 to 2130903084, and each must stay distinct.
 */
public final class Layouts {

    /**
     * Fields without an initializer are set in the static block, so they are not compile-time
     * constants. Other classes read them at run time, and they cannot serve as switch case labels.
     */
    public static final int abc_action_bar_title_item;
    /**
     * Initialized fields are constant expressions that javac copies into calling classes, so
     * changing a value here needs those callers recompiled.
     */
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int abc_simple_dropdown_hint = 2130903064;
    public static final int select_dialog_item_material = 2130903081;
    public static final int select_dialog_multichoice_material = 2130903082;
    public static final int select_dialog_singlechoice_material = 2130903083;
    public static final int support_simple_spinner_dropdown_item = 2130903084;

    static {
        abc_action_bar_title_item = 2130903040;
        abc_action_menu_item_layout = 2130903043;
        abc_action_menu_layout = 2130903044;
        abc_action_mode_close_item_material = 2130903046;
        abc_activity_chooser_view_list_item = 2130903048;
        abc_dialog_title_material = 2130903050;
        abc_expanded_menu_layout = 2130903051;
        abc_list_menu_item_checkbox = 2130903052;
        abc_list_menu_item_icon = 2130903053;
        abc_list_menu_item_layout = 2130903054;
        abc_list_menu_item_radio = 2130903055;
        abc_popup_menu_item_layout = 2130903056;
        abc_screen_simple = 2130903058;
        abc_screen_simple_overlay_action_mode = 2130903059;
        abc_screen_toolbar = 2130903060;
    }

}
