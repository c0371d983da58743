package com.talvotro.welove.life.v3.publish;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

/** The texts of the server's refusals of a publish, by result code; null for a code it has none for. */
public class LifePublishTexts {

    private static final LifePublishTexts INSTANCE = new LifePublishTexts();

    public static LifePublishTexts getInstance() {
        return INSTANCE;
    }

    public String getErrorText(int result) {
        switch (result) {
            case 1360:
                return ResourceUtil.getStr(R.string.life_publish_spam);
            case 1361:
                return ResourceUtil.getStr(R.string.life_publish_too_fast);
            case 1362:
                return ResourceUtil.getStr(R.string.life_publish_forbidden);
            default:
                return null;
        }
    }

    /** The same as getErrorText. */
    public String getResultMessage(int result) {
        return getErrorText(result);
    }
}
