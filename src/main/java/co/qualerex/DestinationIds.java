/*
 * Republishes 51 view ids from R.id under the same names, in alphabetical order. The fields are
 * static but not final, so readers fetch each value at run time rather than having it inlined as a
 * constant, and any assignment to one is seen by every reader.
 */
package co.qualerex;

import co.qualerex.R;

/** Resource ids of the layouts and views the binding classes use. */
public final class DestinationIds {
    /**
     * Each field's name matches its R.id name exactly; keep the alphabetical order when adding
     * one.
     */
    public static int app_bar = R.id.app_bar;
    public static int app_bar_layout = R.id.app_bar_layout;
    public static int barcode_view = R.id.barcode_view;
    public static int body_layout = R.id.body_layout;
    public static int bottom_space = R.id.bottom_space;
    public static int card_image = R.id.card_image;
    public static int card_submit_button = R.id.card_submit_button;
    public static int card_subtitle_text = R.id.card_subtitle_text;
    public static int card_title_text = R.id.card_title_text;
    public static int container = R.id.container;
    public static int date_text = R.id.date_text;
    public static int description_text = R.id.description_text;
    /**
     * The three dialog_ buttons are separate ids from options_cancel_button,
     * options_confirm_button and list_retry_button further down.
     */
    public static int dialog_cancel_button = R.id.dialog_cancel_button;
    public static int dialog_confirm_button = R.id.dialog_confirm_button;
    public static int dialog_retry_button = R.id.dialog_retry_button;
    public static int empty_layout = R.id.empty_layout;
    /**
     * first_option and second_option sit apart in the order because they are sorted by their full
     * names.
     */
    public static int first_option = R.id.first_option;
    public static int footer_layout = R.id.footer_layout;
    public static int footer_text = R.id.footer_text;
    public static int form_container = R.id.form_container;
    public static int form_title_text = R.id.form_title_text;
    public static int guideline = R.id.guideline;
    public static int header_layout = R.id.header_layout;
    public static int hint_text = R.id.hint_text;
    /**
     * icon and icon_image are distinct ids, as are image_view and card_image.
     */
    public static int icon = R.id.icon;
    public static int icon_image = R.id.icon_image;
    public static int image_view = R.id.image_view;
    public static int input_field = R.id.input_field;
    public static int input_layout = R.id.input_layout;
    public static int list_retry_button = R.id.list_retry_button;
    public static int message_text = R.id.message_text;
    public static int middle_space = R.id.middle_space;
    public static int name_text = R.id.name_text;
    public static int option_group = R.id.option_group;
    public static int options_cancel_button = R.id.options_cancel_button;
    public static int options_confirm_button = R.id.options_confirm_button;
    public static int primary_text = R.id.primary_text;
    public static int progress_bar = R.id.progress_bar;
    public static int recycler_view = R.id.recycler_view;
    public static int refresh_layout = R.id.refresh_layout;
    public static int save_button = R.id.save_button;
    public static int scroll_view = R.id.scroll_view;
    public static int second_option = R.id.second_option;
    public static int secondary_text = R.id.secondary_text;
    /**
     * Same value as NotificationIds.spacer; both read R.id.spacer.
     */
    public static int spacer = R.id.spacer;
    public static int status_layout = R.id.status_layout;
    public static int status_text = R.id.status_text;
    public static int title = R.id.title;
    /**
     * Equal to MenuIds.toolbar and NotificationIds.toolbar, which read the same R.id.toolbar.
     */
    public static int toolbar = R.id.toolbar;
    public static int top_space = R.id.top_space;
    public static int visitor_type_view = R.id.visitor_type_view;
}
