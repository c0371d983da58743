package com.talvotro.welove.tools;

import com.talvotro.welove.R;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.session.UserSession;

/**
 * Texts and colours that depend on a user's gender (1 = male): the partner's ("peer") or the
 * user's own.
 */
public final class GenderUtils {

    private GenderUtils() {
    }

    /** The partner's pronoun ("He" / "She"). */
    public static String getPeerPronoun() {
        return ResourceUtil.getStr(isMale(SessionManager.getInstance().getLoverUser())
                ? R.string.str_default_username_he : R.string.str_default_username_she);
    }

    /** The string resource formatted with the partner's pronoun as its first argument. */
    public static String getStringPeer(int resId) {
        return ResourceUtil.getFormatStr(resId, getPeerPronoun());
    }

    /** maleColor or femaleColor by the gender of the user (self) or of the partner (not self). */
    public static int getGenderColor(int maleColor, int femaleColor, boolean self) {
        SessionManager session = SessionManager.getInstance();
        UserSession.UserProfile profile = self ? session.getSelfUser() : session.getLoverUser();
        return isMale(profile) ? maleColor : femaleColor;
    }

    private static boolean isMale(UserSession.UserProfile profile) {
        return profile != null && profile.getGender() == 1;
    }
}
