package com.talvotro.welove.views.flexibleinputbar.interfaces;

/**
 * Hears a tap on an emoticon page cell: the tapped entity (an EmojiBean or an EmoticonEntity),
 * the page's action type (Constants.EMOTICON_CLICK_*) and whether it was the page's delete cell.
 */
public interface EmoticonClickListener {

    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
