package com.talvotro.welove.tools;

import com.talvotro.welove.R;

/**
 * The text of a reply to a wish by its type: 50002/50005 "I'll get it for you", 50003/50006
 * "I'll try my best", 50004/50007 "Not this time" (the first of each pair is his, the second hers).
 */
public class WishReplyResource {

    public static String getWishReplyText(int subType) {
        switch (subType) {
            case 50002:
            case 50005:
                return ResourceUtil.getStr(R.string.wish_reply_buy);
            case 50003:
            case 50006:
                return ResourceUtil.getStr(R.string.wish_reply_try);
            case 50004:
            case 50007:
                return ResourceUtil.getStr(R.string.wish_reply_no);
            default:
                return "";
        }
    }
}
