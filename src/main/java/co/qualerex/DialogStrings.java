package co.qualerex;

import co.qualerex.R;

/** String resources of the View screens' titles and dialogs. */
public final class DialogStrings {
    public static int editProfileTitle = R.string.profile_edit;
    public static int profileTitle = R.string.main_tab_profile;
}
