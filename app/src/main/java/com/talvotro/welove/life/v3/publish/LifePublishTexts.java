package com.talvotro.welove.life.v3.publish;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * The publish editor's hints by category (a cooking post asks for the dish, a place post for the
 * place...) and its messages for the server's refusals.
 */
public class LifePublishTexts {

    /** The hint codes the editor asks for. */
    static final int HEAD_PHOTO = 100000;
    static final int LOCATION = 100002;
    static final int STEP = 100003;
    static final int BOTTOM = 100004;
    static final int ADD_STEP = 100005;

    private static LifePublishTexts instance;

    public static synchronized LifePublishTexts getInstance() {
        if (instance == null) {
            instance = new LifePublishTexts();
        }
        return instance;
    }

    private static boolean cooking(int category) {
        return category == 7 || category == 8;
    }

    private static boolean place(int category) {
        return category == 1 || category == 2;
    }

    /** The hint of the code for the category. */
    public String getText(int category, int code) {
        switch (code) {
            case HEAD_PHOTO:
                return cooking(category) ? "Add a photo of the dish" : place(category) ? "Add a photo of the place" : "Add a cover photo";
            case LOCATION:
                return "Where is it?";
            case STEP:
                return cooking(category) ? "Describe this step" : "Tell about this photo";
            case BOTTOM:
                return cooking(category) ? "How did it turn out?" : "How was it in the end?";
            case ADD_STEP:
                return cooking(category) ? "Add a step" : "Add a photo";
            default:
                return "";
        }
    }

    /** The message for a refusal the server answered with its result code, or null for the server's own. */
    public String getErrorText(int result) {
        switch (result) {
            case 1101:
                return "The post needs a title, a text and a cover photo";
            case 1104:
                return "Please log in again";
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

