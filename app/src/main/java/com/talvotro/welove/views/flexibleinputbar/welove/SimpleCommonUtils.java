/*
 * Fills a PageSetAdapter with tab sets: emoji, a fixed kaomoji list, numbered report stickers, and
 * custom packets keyed by category id. Each builder turns its source into a list, wraps it in a
 * PageSetEntity with a fixed key, and splits it into pages with addPages, which sets each page's
 * grid shape, delete button and action type. Sets are appended in call order, and that order is
 * the tab order. Removal takes packet keys and refreshes the pager itself.
 */
package com.talvotro.welove.views.flexibleinputbar.welove;

import android.widget.EditText;

import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonPageEntity;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the page sets of the input bars' emoticon panels: emoji, kaomoji, the "report" (what I
 * am doing) stickers and each downloaded custom emotion packet; and deletes before a cursor.
 */
public final class SimpleCommonUtils {

    /**
     * Fixed set keys, so the built-in sets can be found or removed by key; custom sets use their
     * category id instead.
     */
    public static final String UUID_EMOJI = "emoji";
    public static final String UUID_KAOMOJI = "kaomoji";
    public static final String UUID_REPORT = "report";

    private static final String[] KAOMOJI = {
            "(^_^)", "(*^o^*)", "(>_<)", "(T_T)", "(^_-)", "(o_O)", "(=^.^=)", "(*_*)",
            "(-_-)zzz", "\\(^o^)/", "(;_;)", "(^3^)", "(>o<)", "(^.^)v", "m(_ _)m", "(@_@)",
            "(*^_^*)", "(~_~)", "(^o^)/~", "(#^.^#)",
    };

    /** The report stickers: sub type -> what the sender is doing. */
    private static final String[] REPORT = {
            "Eating", "Sleeping", "Working", "Studying", "Shopping", "Exercising",
            "On my way", "Showering", "Gaming", "Missing you", "Busy", "Free now",
    };

    private SimpleCommonUtils() {
    }

    /** The label of a report sticker's sub type (1-based), or "" when unknown. */
    public static String getReportText(int subType) {
        // The report sticker sub type is its 1-based index: 1 gives "Eating" and 12 gives "Free
        // now". 0, negative values and values past the list give "".
        return subType >= 1 && subType <= REPORT.length ? REPORT[subType - 1] : "";
    }

    private static <T> void addPages(PageSetEntity set, List<T> items, int line, int row, boolean delBtn,
                                     int actionType, EmoticonClickListener listener) {
        // The delete button takes one grid slot. For emoji, 7 × 3 − 1 = 20 items fit on each page.
        // The 20 kaomoji at 4 × 3 − 1 = 11 fill pages of 11 and 9. The 12 report stickers at 4 × 2
        // = 8 fill pages of 8 and 4.
        int perPage = line * row - (delBtn ? 1 : 0);
        for (int i = 0; i < items.size(); i += perPage) {
            // The last page takes whatever remains; an empty list adds no pages.
            List<T> page = items.subList(i, Math.min(items.size(), i + perPage));
            set.addPage(new EmoticonPageEntity(page, line, row, delBtn, actionType, listener));
        }
    }

    public static void addEmojiPageSetEntity(PageSetAdapter adapter, EmoticonClickListener listener) {
        PageSetEntity set = new PageSetEntity(UUID_EMOJI, "\uD83D\uDE0A", 0, null);
        // The emoji set gets 7 columns and 3 rows plus a delete button, and its taps report
        // EMOTICON_CLICK_EMOJI.
        addPages(set, EmojiParser.getEmojiList(), 7, 3, true, Constants.EMOTICON_CLICK_EMOJI, listener);
        adapter.add(set);
    }

    public static void addKaomojiPageSetEntity(PageSetAdapter adapter, EmoticonClickListener listener) {
        List<EmoticonEntity> list = new ArrayList<>();
        for (String k : KAOMOJI) {
            list.add(new EmoticonEntity(null, k));
        }
        PageSetEntity set = new PageSetEntity(UUID_KAOMOJI, "^_^", 0, null);
        // 4 columns by 3 rows with a delete button.
        addPages(set, list, 4, 3, true, Constants.EMOTICON_CLICK_KAOMOJI, listener);
        adapter.add(set);
    }

    public static void addReportPageSetEntity(PageSetAdapter adapter, EmoticonClickListener listener) {
        List<EmoticonEntity> list = new ArrayList<>();
        for (int i = 0; i < REPORT.length; i++) {
            list.add(new EmoticonEntity(null, REPORT[i], i + 1));
        }
        PageSetEntity set = new PageSetEntity(UUID_REPORT, "Report", 0, null);
        // Report stickers are sent rather than typed, so their pages have no delete cell; each
        // entity carries i + 1 as its sub type, matching getReportText.
        addPages(set, list, 4, 2, false, Constants.EMOTICON_CLICK_REPORT, listener);
        adapter.add(set);
    }

    /**
     * Adds the page set of a downloaded custom packet (keyed by its category id), each sticker
     * shown by its first frame; the chat's emoticon panel tabs are refreshed with it.
     */
    public static void addCustomPageSetEntity(EmotionXmlParser.EmotionPreview preview,
                                              List<EmotionPacketUtil.SingleEmotion> emotions,
                                              XhsEmoticonsKeyBoard keyBoard, PageSetAdapter adapter,
                                              EmoticonClickListener listener) {
        // The category id becomes the set key, so a packet already present is skipped, not added
        // twice.
        String uuid = String.valueOf(preview.getCategoryId());
        if (adapter.contains(uuid)) {
            return;
        }
        List<EmoticonEntity> list = new ArrayList<>();
        for (EmotionPacketUtil.SingleEmotion e : emotions) {
            // Thumbnail paths become icon URIs, so makeCell decodes them from file; the sub type
            // is what a tap reports.
            list.add(new EmoticonEntity(e.getThumbPath(), e.getName(), e.getSubType()));
        }
        PageSetEntity set = new PageSetEntity(uuid, preview.getName(), 0, preview.getPreviewPath());
        // Same 4 × 2 grid without a delete cell as the report set.
        addPages(set, list, 4, 2, false, Constants.EMOTICON_CLICK_CUSTOM_EMOITON, listener);
        adapter.add(set);
    }

    /** Removes the page sets of the given custom packets (category ids). */
    public static void removeCustomPageSetEntity(List<String> categoryIds, XhsEmoticonsKeyBoard keyBoard,
                                                 PageSetAdapter adapter) {
        if (categoryIds == null || adapter == null) {
            return;
        }
        for (String id : categoryIds) {
            adapter.remove(id);
        }
        // Needed here because the adapter's remove does not refresh the pager; POSITION_NONE then
        // rebuilds every page.
        adapter.notifyDataSetChanged();
    }

    public static void delClick(EditText editText) {
        XhsEmoticonsKeyBoard.delClick(editText);
    }
}
