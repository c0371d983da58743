/*
 * Static lookup from cover type codes to ChatBg objects carrying a drawable id, filled once when
 * the class loads. getChatBg answers any code and uses the 40016 entry whenever a code has no
 * entry of its own.
 */
package com.talvotro.welove.tools;

import android.util.SparseArray;

import com.talvotro.welove.R;
import com.talvotro.welove.model.view.ChatBg;

public class HomeBgConstant {

    public static final int TOAST_MARGIN_TOP = 130;

    public static SparseArray<ChatBg> COVER_TYPE_2_BG;


    static {

        // 19 codes are mapped: 40001 and 40003 through 40020; 40002 has no entry.
        COVER_TYPE_2_BG = new SparseArray<ChatBg>();

        // Each code gets its own ChatBg, and get returns the stored instance, so changing a
        // returned object changes what later lookups see.
        ChatBg chatBg = new ChatBg();
        chatBg.setId(R.drawable.theme_bg_0);
        COVER_TYPE_2_BG.put(40001, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_1);
        COVER_TYPE_2_BG.put(40003, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_2);
        COVER_TYPE_2_BG.put(40004, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_3);
        COVER_TYPE_2_BG.put(40005, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_4);
        COVER_TYPE_2_BG.put(40006, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_5);
        COVER_TYPE_2_BG.put(40007, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_6);
        COVER_TYPE_2_BG.put(40008, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_7);
        COVER_TYPE_2_BG.put(40009, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_8);
        COVER_TYPE_2_BG.put(40010, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_9);
        COVER_TYPE_2_BG.put(40011, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_10);
        COVER_TYPE_2_BG.put(40012, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_11);
        COVER_TYPE_2_BG.put(40013, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_12);
        COVER_TYPE_2_BG.put(40014, chatBg);
        
        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_christmas);
        COVER_TYPE_2_BG.put(40015, chatBg);
        
        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_13);
        COVER_TYPE_2_BG.put(40016, chatBg);
        
        chatBg = new ChatBg();
        chatBg.setId(R.drawable.theme_bg_14_bottom);
        COVER_TYPE_2_BG.put(40017, chatBg);

        chatBg = new ChatBg();
        chatBg.setId(R.drawable.theme_bg_15_bottom);
        COVER_TYPE_2_BG.put(40018, chatBg);
        
        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_16);
        COVER_TYPE_2_BG.put(40019, chatBg);
        
        chatBg = new ChatBg();
        chatBg.setId(R.drawable.chat_bg_theme_17);
        COVER_TYPE_2_BG.put(40020, chatBg);
    }

    /**
     * Lookup is by exact code: getChatBg(40005) gives the chat_bg_theme_3 entry, while 40002 or
     * any unknown code gives the 40016 entry with chat_bg_theme_13.
     */
    public static ChatBg getChatBg(int coverType){
        ChatBg chatBg = COVER_TYPE_2_BG.get(coverType);
        if (chatBg == null){
            // The fallback entry is put in the static block, so this returns non-null as long as
            // the table keeps its 40016 entry.
            return COVER_TYPE_2_BG.get(40016);
        }
        return chatBg;
    }
}
