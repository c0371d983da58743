/*
 * Builds a tabbed emoticon picker: a row of tab buttons above a set of DotPagerView pagers, where
 * tabClickListener hides the pager named by selectedId and shows the one whose tab was clicked.
 * Construction inflates three built-in pagers (numbered smileys, mark stickers and sweet items)
 * and wires every cell to small inner listener classes that forward events to callbacks set from
 * outside. addPanel later builds extra pagers from EmotionItem lists and records them in
 * EmotionCache, and removeEmotionTabs drops those the DAO returns for the current user. Each tab
 * and its pager point to each other through plain view tags, while keyed tags on the tab hold its
 * type and icons. panelCount tracks the used slots in the tab row so a blank placeholder tab fills
 * the fifth slot whenever only four are in use.
 */
package com.talvotro.welove.views.emotiontab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.talvotro.welove.R;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.custom.model.EmotionCategory;
import com.talvotro.welove.emotion.custom.model.EmotionItem;
import com.talvotro.welove.emotion.cache.EmotionCache;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.views.home.DotPagerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Hosts the inflated emotion_panel_layout as its child; every findViewById call below searches
 * that tree, so built-in pagers and pagers added to panelContainer are both found by id.
 */
public class EmotionPanel extends FrameLayout {
    /**
     * Each EmotionPanel instance has its own map. It is keyed by category id and
     * holds the tab views of downloaded panels, so removeEmotionTabs can find and detach them.
     */
    private Map<Integer, View> tabViews = new LinkedHashMap<Integer, View>();
    /**
     * Counts the used slots in the tab row: the add button plus three built-in tabs give 4, and
     * each tab made by addPanel adds one. While it is exactly 4 a blank placeholder tab sits at
     * child index 4; addPanel removes it before the first downloaded tab and removeEmotionTabs
     * appends it again when the count falls back to 4.
     */
    private int panelCount = 4;
    /**
     * The callback fields are read when an event happens, by the inner listener classes, so they
     * can be set or replaced after construction; while a field is null its events are dropped.
     */
    private OnAddButtonListener addListener;
    private OnEmojiItemListener emojiItemListener;
    private EmotionEventListener emotionListener;
    /**
     * Public as well as settable through setSweetListener and setMarkListener; the listeners
     * always read the current value.
     */
    public SweetSelectListener sweetListener;
    public MarkClickCallback markListener;
    /**
     * Parent of the pagers created by addPanel, and the container removeEmotionTabs removes them
     * from.
     */
    private FrameLayout panelContainer;
    /**
     * Child order is add button, the three built-in tabs, then the placeholder or downloaded tabs;
     * addPanel's removeViewAt(4) depends on this order.
     */
    private LinearLayout tabLayout;
    /**
     * View id of the selected pager: an R.id value for built-in pagers, or the category id, which
     * addPanel uses as view id.
     */
    private int selectedId;
    /**
     * Used only by removeEmotionTabs to find which categories to remove.
     */
    private UserEmotionDAO emotionDao;

    /**
     * Shared by the add button background and every tab background that has a pager. Because a tab
     * background carries its pager as plain tag and the pager carries the background back, the
     * handler can go from selectedId to the old tab and from the clicked tab to the new pager.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The add button is recognised by its view id; it carries no pager tag, so it must not
            // reach the switching branch below.
            if (view.getId() == R.id.emotion_tab_add_btn_bg) {
                if (addListener != null) {
                    addListener.onAddClick();
                }
            } else {
                // Deselect first: findViewById(selectedId) yields the current pager, and that
                // pager's tag is its tab background.
                DotPagerView pagerView = (DotPagerView) findViewById(getSelectedId());
                FrameLayout flayout = (FrameLayout) pagerView.getTag();
                flayout.setBackgroundResource(R.drawable.emoji_icon_bg);
                // Type 3 marks a tab made by addPanel; its keyed icon list holds the selected icon
                // at index 0 and the normal icon at index 1, so deselecting shows index 1.
                // Built-in tabs are type 2 and keep one fixed icon.
                if ((Integer) flayout.getTag(R.id.emotion_current_panel_type) == 3) {
                    List<Bitmap> icons = (List<Bitmap>) flayout.getTag(R.id.emotion_current_panel_icons);
                    ((ImageView) flayout.findViewById(R.id.tab_icon)).setImageBitmap(icons.get(1));
                }
                // Hiding before showing also handles a click on the already selected tab: the same
                // pager is hidden, then shown again, and its background ends highlighted.
                pagerView.setVisibility(View.GONE);

                DotPagerView newPagerView = (DotPagerView) view.getTag();
                newPagerView.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.emoji_icon_bg_hover);
                if ((Integer) view.getTag(R.id.emotion_current_panel_type) == 3) {
                    List<Bitmap> icons = (List<Bitmap>) view.getTag(R.id.emotion_current_panel_icons);
                    ((ImageView) view.findViewById(R.id.tab_icon)).setImageBitmap(icons.get(0));
                }
                // selectedId changes only after the swap, because the deselect step above finds
                // the old pager through it.
                setSelectedId(newPagerView.getId());
            }

        }
    };


    /**
     * Each constructor sets selectedId before init, because createTab compares it with each pager
     * id to give the emotion_qq tab its highlighted background from the start.
     */
    public EmotionPanel(Context context) {
        super(context);
        selectedId = R.id.emotion_qq;
        init(context);
    }

    /**
     * Used when inflated from XML; attrs are passed to FrameLayout and not read here.
     */
    public EmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedId = R.id.emotion_qq;
        init(context);
    }

    /**
     * defStyle is likewise only passed to FrameLayout.
     */
    public EmotionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedId = R.id.emotion_qq;
        init(context);
    }

    /**
     * Builds the widget in a fixed order: the shell, the add button, the three built-in pagers
     * each followed by its tab, then the placeholder. Tabs appear in tabLayout in this call order.
     */
    private void init(Context context) {
        emotionDao = new UserEmotionDAO(context);
        View view = View.inflate(context, R.layout.emotion_panel_layout, null);
        panelContainer = (FrameLayout) view.findViewById(R.id.emotion_panel_container);
        // The shell must be attached before the findViewById calls below, since they search only
        // this view's children.
        addView(view);

        tabLayout = (LinearLayout) findViewById(R.id.emotion_tab_panel_layout);

        // The add button becomes the first child of the tab row and gets the same
        // one-fifth-of-screen width as the tabs.
        View layout = View.inflate(getContext(), R.layout.emotion_tab_add_btn, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getTabWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        tabLayout.addView(layout);
        // The listener goes on the inner background view, whose id tabClickListener checks, not on
        // the inflated root.
        layout.findViewById(R.id.emotion_tab_add_btn_bg).setOnClickListener(tabClickListener);

        //QQ emotion panel
        List<View> emotionPages = new ArrayList<View>();

        // Three pages of numbered smiley cells: 20 on each of the first two pages and 19 on the
        // third, 59 in all.
        View qqEmotion1 = View.inflate(context, R.layout.chat_emoji_layout_1, null);
        View qqEmotion2 = View.inflate(context, R.layout.chat_emoji_layout_2, null);
        View qqEmotion3 = View.inflate(context, R.layout.chat_emoji_layout_3, null);

        // One instance of each listener serves all cells; cells differ only in the view handed to
        // onClick.
        EmojiClickListener emojiClickListener = new EmojiClickListener();
        DeleteClickListener deleteClickListener = new DeleteClickListener();
        EmotionTouchListener touchListener = new EmotionTouchListener();

        qqEmotion1.findViewById(R.id.chat_smiley_1).setOnClickListener(emojiClickListener);
        // Each smiley gets a zero-based string tag one less than the number in its id, so
        // chat_smiley_1 is "0" and chat_smiley_59 is "58"; onEmojiClick receives the view and with
        // it this tag.
        qqEmotion1.findViewById(R.id.chat_smiley_1).setTag("0");
        qqEmotion1.findViewById(R.id.chat_smiley_2).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_2).setTag("1");
        qqEmotion1.findViewById(R.id.chat_smiley_3).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_3).setTag("2");
        qqEmotion1.findViewById(R.id.chat_smiley_4).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_4).setTag("3");
        qqEmotion1.findViewById(R.id.chat_smiley_5).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_5).setTag("4");
        qqEmotion1.findViewById(R.id.chat_smiley_6).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_6).setTag("5");
        qqEmotion1.findViewById(R.id.chat_smiley_7).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_7).setTag("6");
        qqEmotion1.findViewById(R.id.chat_smiley_8).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_8).setTag("7");
        qqEmotion1.findViewById(R.id.chat_smiley_9).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_9).setTag("8");
        qqEmotion1.findViewById(R.id.chat_smiley_10).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_10).setTag("9");
        qqEmotion1.findViewById(R.id.chat_smiley_11).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_11).setTag("10");
        qqEmotion1.findViewById(R.id.chat_smiley_12).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_12).setTag("11");
        qqEmotion1.findViewById(R.id.chat_smiley_13).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_13).setTag("12");
        qqEmotion1.findViewById(R.id.chat_smiley_14).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_14).setTag("13");
        qqEmotion1.findViewById(R.id.chat_smiley_15).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_15).setTag("14");
        qqEmotion1.findViewById(R.id.chat_smiley_16).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_16).setTag("15");
        qqEmotion1.findViewById(R.id.chat_smiley_17).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_17).setTag("16");
        qqEmotion1.findViewById(R.id.chat_smiley_18).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_18).setTag("17");
        qqEmotion1.findViewById(R.id.chat_smiley_19).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_19).setTag("18");
        qqEmotion1.findViewById(R.id.chat_smiley_20).setOnClickListener(emojiClickListener);
        qqEmotion1.findViewById(R.id.chat_smiley_20).setTag("19");


        // The second page continues the numbering, chat_smiley_21 tagged "20" through
        // chat_smiley_40 tagged "39".
        qqEmotion2.findViewById(R.id.chat_smiley_21).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_21).setTag("20");
        qqEmotion2.findViewById(R.id.chat_smiley_22).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_22).setTag("21");
        qqEmotion2.findViewById(R.id.chat_smiley_23).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_23).setTag("22");
        qqEmotion2.findViewById(R.id.chat_smiley_24).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_24).setTag("23");
        qqEmotion2.findViewById(R.id.chat_smiley_25).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_25).setTag("24");
        qqEmotion2.findViewById(R.id.chat_smiley_26).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_26).setTag("25");
        qqEmotion2.findViewById(R.id.chat_smiley_27).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_27).setTag("26");
        qqEmotion2.findViewById(R.id.chat_smiley_28).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_28).setTag("27");
        qqEmotion2.findViewById(R.id.chat_smiley_29).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_29).setTag("28");
        qqEmotion2.findViewById(R.id.chat_smiley_30).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_30).setTag("29");
        qqEmotion2.findViewById(R.id.chat_smiley_31).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_31).setTag("30");
        qqEmotion2.findViewById(R.id.chat_smiley_32).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_32).setTag("31");
        qqEmotion2.findViewById(R.id.chat_smiley_33).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_33).setTag("32");
        qqEmotion2.findViewById(R.id.chat_smiley_34).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_34).setTag("33");
        qqEmotion2.findViewById(R.id.chat_smiley_35).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_35).setTag("34");
        qqEmotion2.findViewById(R.id.chat_smiley_36).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_36).setTag("35");
        qqEmotion2.findViewById(R.id.chat_smiley_37).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_37).setTag("36");
        qqEmotion2.findViewById(R.id.chat_smiley_38).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_38).setTag("37");
        qqEmotion2.findViewById(R.id.chat_smiley_39).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_39).setTag("38");
        qqEmotion2.findViewById(R.id.chat_smiley_40).setOnClickListener(emojiClickListener);
        qqEmotion2.findViewById(R.id.chat_smiley_40).setTag("39");

        // The third page ends the numbering at "58".
        qqEmotion3.findViewById(R.id.chat_smiley_41).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_41).setTag("40");
        qqEmotion3.findViewById(R.id.chat_smiley_42).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_42).setTag("41");
        qqEmotion3.findViewById(R.id.chat_smiley_43).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_43).setTag("42");
        qqEmotion3.findViewById(R.id.chat_smiley_44).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_44).setTag("43");
        qqEmotion3.findViewById(R.id.chat_smiley_45).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_45).setTag("44");
        qqEmotion3.findViewById(R.id.chat_smiley_46).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_46).setTag("45");
        qqEmotion3.findViewById(R.id.chat_smiley_47).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_47).setTag("46");
        qqEmotion3.findViewById(R.id.chat_smiley_48).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_48).setTag("47");
        qqEmotion3.findViewById(R.id.chat_smiley_49).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_49).setTag("48");
        qqEmotion3.findViewById(R.id.chat_smiley_50).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_50).setTag("49");
        qqEmotion3.findViewById(R.id.chat_smiley_51).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_51).setTag("50");
        qqEmotion3.findViewById(R.id.chat_smiley_52).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_52).setTag("51");
        qqEmotion3.findViewById(R.id.chat_smiley_53).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_53).setTag("52");
        qqEmotion3.findViewById(R.id.chat_smiley_54).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_54).setTag("53");
        qqEmotion3.findViewById(R.id.chat_smiley_55).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_55).setTag("54");
        qqEmotion3.findViewById(R.id.chat_smiley_56).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_56).setTag("55");
        qqEmotion3.findViewById(R.id.chat_smiley_57).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_57).setTag("56");
        qqEmotion3.findViewById(R.id.chat_smiley_58).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_58).setTag("57");
        qqEmotion3.findViewById(R.id.chat_smiley_59).setOnClickListener(emojiClickListener);
        qqEmotion3.findViewById(R.id.chat_smiley_59).setTag("58");

        // These delete buttons get both a click and a touch listener; EmotionTouchListener returns
        // false, so the touch is not consumed and the click still fires.
        qqEmotion1.findViewById(R.id.chat_emoji_delete_btn_1).setOnClickListener(deleteClickListener);
        qqEmotion1.findViewById(R.id.chat_emoji_delete_btn_1).setOnTouchListener(touchListener);
        qqEmotion2.findViewById(R.id.chat_emoji_delete_btn_2).setOnClickListener(deleteClickListener);
        qqEmotion2.findViewById(R.id.chat_emoji_delete_btn_2).setOnTouchListener(touchListener);
        qqEmotion3.findViewById(R.id.chat_emoji_delete_btn_3).setOnClickListener(deleteClickListener);
        qqEmotion3.findViewById(R.id.chat_emoji_delete_btn_3).setOnTouchListener(touchListener);

        emotionPages.add(qqEmotion1);
        emotionPages.add(qqEmotion2);
        emotionPages.add(qqEmotion3);
        // emotion_qq is the pager selectedId starts with, so it is made visible here; the sweet
        // pager is set GONE below, while the character pager keeps the visibility given by its
        // layout.
        DotPagerView dotPagerView2 = (DotPagerView) findViewById(R.id.emotion_qq);
        dotPagerView2.setVisibility(View.VISIBLE);
        dotPagerView2.setPages(emotionPages);
        // All pagers in this class use the same geometry: items 180 by 100 dp, 15 dp spacing and a
        // -20 dp offset, each converted to pixels by DensityUtil.
        dotPagerView2.setItemWidth(DensityUtil.dip2px(180));
        dotPagerView2.setItemHeight(DensityUtil.dip2px(100));
        dotPagerView2.setSpacing(DensityUtil.dip2px(15));
        dotPagerView2.setOffset(DensityUtil.dip2px(-20));
        // Pages and sizes are all set before build(), the same order addPanel follows for new
        // pagers.
        dotPagerView2.build();
        // The tab is appended after the add button and gets the highlight, since selectedId
        // already equals R.id.emotion_qq.
        addTab(dotPagerView2, R.drawable.emoji_tab_logo);


        List<View> characterPages = new ArrayList<View>();
        // Six pages of mark stickers, eight cells per page, emoji_mark_1 through emoji_mark_48.
        View mark01 = View.inflate(context, R.layout.chat_emoji_mark_1, null);
        View mark02 = View.inflate(context, R.layout.chat_emoji_mark_2, null);
        View mark03 = View.inflate(context, R.layout.chat_emoji_mark_3, null);
        View mark04 = View.inflate(context, R.layout.chat_emoji_mark_4, null);
        View mark05 = View.inflate(context, R.layout.chat_emoji_mark_5, null);
        View mark06 = View.inflate(context, R.layout.chat_emoji_mark_6, null);

        characterPages.add(mark01);
        characterPages.add(mark02);
        characterPages.add(mark03);
        characterPages.add(mark04);
        characterPages.add(mark05);
        characterPages.add(mark06);

        //color mark sticker
        MarkClickListener markClickListener = new MarkClickListener();
        // Mark cells carry no tag, so MarkClickCallback has only the clicked view to tell them
        // apart.
        mark01.findViewById(R.id.emoji_mark_1).setOnClickListener(markClickListener);
        mark01.findViewById(R.id.emoji_mark_2).setOnClickListener(markClickListener);
        mark01.findViewById(R.id.emoji_mark_3).setOnClickListener(markClickListener);
        mark01.findViewById(R.id.emoji_mark_4).setOnClickListener(markClickListener);
        mark01.findViewById(R.id.emoji_mark_5).setOnClickListener(markClickListener);
        mark01.findViewById(R.id.emoji_mark_6).setOnClickListener(markClickListener);
        mark01.findViewById(R.id.emoji_mark_7).setOnClickListener(markClickListener);
        mark01.findViewById(R.id.emoji_mark_8).setOnClickListener(markClickListener);

        mark02.findViewById(R.id.emoji_mark_9).setOnClickListener(markClickListener);
        mark02.findViewById(R.id.emoji_mark_10).setOnClickListener(markClickListener);
        mark02.findViewById(R.id.emoji_mark_11).setOnClickListener(markClickListener);
        mark02.findViewById(R.id.emoji_mark_12).setOnClickListener(markClickListener);
        mark02.findViewById(R.id.emoji_mark_13).setOnClickListener(markClickListener);
        mark02.findViewById(R.id.emoji_mark_14).setOnClickListener(markClickListener);
        mark02.findViewById(R.id.emoji_mark_15).setOnClickListener(markClickListener);
        mark02.findViewById(R.id.emoji_mark_16).setOnClickListener(markClickListener);

        mark03.findViewById(R.id.emoji_mark_17).setOnClickListener(markClickListener);
        mark03.findViewById(R.id.emoji_mark_18).setOnClickListener(markClickListener);
        mark03.findViewById(R.id.emoji_mark_19).setOnClickListener(markClickListener);
        mark03.findViewById(R.id.emoji_mark_20).setOnClickListener(markClickListener);
        mark03.findViewById(R.id.emoji_mark_21).setOnClickListener(markClickListener);
        mark03.findViewById(R.id.emoji_mark_22).setOnClickListener(markClickListener);
        mark03.findViewById(R.id.emoji_mark_23).setOnClickListener(markClickListener);
        mark03.findViewById(R.id.emoji_mark_24).setOnClickListener(markClickListener);

        mark04.findViewById(R.id.emoji_mark_25).setOnClickListener(markClickListener);
        mark04.findViewById(R.id.emoji_mark_26).setOnClickListener(markClickListener);
        mark04.findViewById(R.id.emoji_mark_27).setOnClickListener(markClickListener);
        mark04.findViewById(R.id.emoji_mark_28).setOnClickListener(markClickListener);
        mark04.findViewById(R.id.emoji_mark_29).setOnClickListener(markClickListener);
        mark04.findViewById(R.id.emoji_mark_30).setOnClickListener(markClickListener);
        mark04.findViewById(R.id.emoji_mark_31).setOnClickListener(markClickListener);
        mark04.findViewById(R.id.emoji_mark_32).setOnClickListener(markClickListener);

        mark05.findViewById(R.id.emoji_mark_33).setOnClickListener(markClickListener);
        mark05.findViewById(R.id.emoji_mark_34).setOnClickListener(markClickListener);
        mark05.findViewById(R.id.emoji_mark_35).setOnClickListener(markClickListener);
        mark05.findViewById(R.id.emoji_mark_36).setOnClickListener(markClickListener);
        mark05.findViewById(R.id.emoji_mark_37).setOnClickListener(markClickListener);
        mark05.findViewById(R.id.emoji_mark_38).setOnClickListener(markClickListener);
        mark05.findViewById(R.id.emoji_mark_39).setOnClickListener(markClickListener);
        mark05.findViewById(R.id.emoji_mark_40).setOnClickListener(markClickListener);

        mark06.findViewById(R.id.emoji_mark_41).setOnClickListener(markClickListener);
        mark06.findViewById(R.id.emoji_mark_42).setOnClickListener(markClickListener);
        mark06.findViewById(R.id.emoji_mark_43).setOnClickListener(markClickListener);
        mark06.findViewById(R.id.emoji_mark_44).setOnClickListener(markClickListener);
        mark06.findViewById(R.id.emoji_mark_45).setOnClickListener(markClickListener);
        mark06.findViewById(R.id.emoji_mark_46).setOnClickListener(markClickListener);
        mark06.findViewById(R.id.emoji_mark_47).setOnClickListener(markClickListener);
        mark06.findViewById(R.id.emoji_mark_48).setOnClickListener(markClickListener);

        // A separate DeleteClickListener that acts like the first one; these delete buttons get no
        // touch listener, so onEmojiTouch never comes from the mark pages.
        DeleteClickListener deleteClickListener1 = new DeleteClickListener();
        mark01.findViewById(R.id.chat_emoji_mark_delete_btn_1).setOnClickListener(deleteClickListener1);
        mark02.findViewById(R.id.chat_emoji_mark_delete_btn_2).setOnClickListener(deleteClickListener1);
        mark03.findViewById(R.id.chat_emoji_mark_delete_btn_3).setOnClickListener(deleteClickListener1);
        mark04.findViewById(R.id.chat_emoji_mark_delete_btn_4).setOnClickListener(deleteClickListener1);
        mark05.findViewById(R.id.chat_emoji_mark_delete_btn_5).setOnClickListener(deleteClickListener1);
        mark06.findViewById(R.id.chat_emoji_mark_delete_btn_6).setOnClickListener(deleteClickListener1);

        DotPagerView dotPagerView3 = (DotPagerView) findViewById(R.id.emotion_character);
        dotPagerView3.setPages(characterPages);
        dotPagerView3.setItemWidth(DensityUtil.dip2px(180));
        dotPagerView3.setItemHeight(DensityUtil.dip2px(100));
        dotPagerView3.setSpacing(DensityUtil.dip2px(15));
        dotPagerView3.setOffset(DensityUtil.dip2px(-20));
        dotPagerView3.build();
        // Second built-in tab, placed after the emotion_qq tab.
        addTab(dotPagerView3, R.drawable.emotion_emoji_logo);


        // Five sweet pages holding 25 cells: six on each of the first four pages and one on the
        // fifth.
        List<View> sweetPages = new ArrayList<View>();
        View sweetView1 = View.inflate(context, R.layout.chat_sweet_layout_1, null);
        View sweetView2 = View.inflate(context, R.layout.chat_sweet_layout_2, null);
        View sweetView3 = View.inflate(context, R.layout.chat_sweet_layout_3, null);
        View sweetView4 = View.inflate(context, R.layout.chat_sweet_layout_4, null);
        View sweetView5 = View.inflate(context, R.layout.chat_sweet_layout_5, null);
        // Each cell binds its own SweetClickListener with a fixed number passed to onSweetClick.
        // The numbers do not follow layout order (sweet_layout_santa gets 26, sweet_layout_1 gets
        // 4, sweet_layout_12 to 24 get 13 to 25), so any change here must match what the callback
        // expects.
        sweetView1.findViewById(R.id.sweet_layout_santa).setOnClickListener(new SweetClickListener(26));
        sweetView1.findViewById(R.id.sweet_layout_1).setOnClickListener(new SweetClickListener(4));
        sweetView1.findViewById(R.id.sweet_layout_2).setOnClickListener(new SweetClickListener(3));
        sweetView1.findViewById(R.id.sweet_layout_3).setOnClickListener(new SweetClickListener(10));
        sweetView1.findViewById(R.id.sweet_layout_4).setOnClickListener(new SweetClickListener(5));
        sweetView1.findViewById(R.id.sweet_layout_5).setOnClickListener(new SweetClickListener(2));
        sweetView2.findViewById(R.id.sweet_layout_6).setOnClickListener(new SweetClickListener(12));
        sweetView2.findViewById(R.id.sweet_layout_7).setOnClickListener(new SweetClickListener(8));
        sweetView2.findViewById(R.id.sweet_layout_8).setOnClickListener(new SweetClickListener(6));
        sweetView2.findViewById(R.id.sweet_layout_9).setOnClickListener(new SweetClickListener(7));
        sweetView2.findViewById(R.id.sweet_layout_10).setOnClickListener(new SweetClickListener(11));
        sweetView2.findViewById(R.id.sweet_layout_11).setOnClickListener(new SweetClickListener(9));
        sweetView3.findViewById(R.id.sweet_layout_12).setOnClickListener(new SweetClickListener(13));
        sweetView3.findViewById(R.id.sweet_layout_13).setOnClickListener(new SweetClickListener(14));
        sweetView3.findViewById(R.id.sweet_layout_14).setOnClickListener(new SweetClickListener(15));
        sweetView3.findViewById(R.id.sweet_layout_15).setOnClickListener(new SweetClickListener(16));
        sweetView3.findViewById(R.id.sweet_layout_16).setOnClickListener(new SweetClickListener(17));
        sweetView3.findViewById(R.id.sweet_layout_17).setOnClickListener(new SweetClickListener(18));
        sweetView4.findViewById(R.id.sweet_layout_18).setOnClickListener(new SweetClickListener(19));
        sweetView4.findViewById(R.id.sweet_layout_19).setOnClickListener(new SweetClickListener(20));
        sweetView4.findViewById(R.id.sweet_layout_20).setOnClickListener(new SweetClickListener(21));
        sweetView4.findViewById(R.id.sweet_layout_21).setOnClickListener(new SweetClickListener(22));
        sweetView4.findViewById(R.id.sweet_layout_22).setOnClickListener(new SweetClickListener(23));
        sweetView4.findViewById(R.id.sweet_layout_23).setOnClickListener(new SweetClickListener(24));
        sweetView5.findViewById(R.id.sweet_layout_24).setOnClickListener(new SweetClickListener(25));
        sweetPages.add(sweetView1);
        sweetPages.add(sweetView2);
        sweetPages.add(sweetView3);
        sweetPages.add(sweetView4);
        sweetPages.add(sweetView5);

        DotPagerView dotPagerView4 = (DotPagerView) findViewById(R.id.emotion_sweet);
        // Hidden until its tab is clicked.
        dotPagerView4.setVisibility(View.GONE);
        dotPagerView4.setPages(sweetPages);
        dotPagerView4.setItemWidth(DensityUtil.dip2px(180));
        dotPagerView4.setItemHeight(DensityUtil.dip2px(100));
        dotPagerView4.setSpacing(DensityUtil.dip2px(15));
        dotPagerView4.setOffset(DensityUtil.dip2px(-20));
        dotPagerView4.build();
        addTab(dotPagerView4, R.drawable.emotion_sweet_logo);


        // panelCount still holds its initial 4 here, so a blank tab with no pager, icon or click
        // listener becomes the fifth child, index 4, which addPanel later removes.
        if (panelCount == 4) {
            addTab(null, 0);
        }
    }

    /**
     * Shows the selected pager and the panel itself; the pager is looked up through selectedId
     * each time, so it follows the latest tab switch.
     */
    public void show() {
        View pagerView = findViewById(selectedId);
        pagerView.setVisibility(View.VISIBLE);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the selected pager as well as the panel, which is why show must make that pager
     * visible again; other pagers keep their visibility.
     */
    public void hide() {
        View pagerView = findViewById(selectedId);
        pagerView.setVisibility(View.GONE);
        this.setVisibility(View.GONE);

    }

    /**
     * Adds or extends a downloaded panel for one category and group. EmotionCache.getPanels() maps
     * category id to a map of group id to items, and the category's pager uses the category id as
     * view id, so findViewById tells whether a pager already exists. icons needs at least two
     * bitmaps: index 1 is shown now and while unselected, index 0 while selected.
     */
    public void addPanel(List<EmotionItem> emotionDatas, EmotionCategory category, List<Bitmap> icons) {

        // Only a category absent from the cache gets a new entry here, holding just this group; a
        // cached category is handled by the else-if branch below.
        if (!EmotionCache.getPanels().containsKey(category.getId())) {

            LinkedHashMap<Integer, LinkedList<EmotionItem>> groups = new LinkedHashMap<Integer, LinkedList<EmotionItem>>();
            LinkedList<EmotionItem> items = new LinkedList<EmotionItem>();
            // The group is stored as a new LinkedList, so adding to or removing from emotionDatas
            // later does not change this cached list.
            items.addAll(emotionDatas);
            groups.put(category.getGroupId(), items);
            EmotionCache.getPanels().put(category.getId(), groups);

        }

        // By this point the category is always in the cache, so the lookup in the else-if branch
        // cannot miss.
        DotPagerView dotPagerView5 = (DotPagerView) findViewById(category.getId());
        if (dotPagerView5 == null) {
            // A new pager is built when this category has no view in the tree, including after
            // removeEmotionTabs removed it while the cache entry stayed.
            dotPagerView5 = new DotPagerView(getContext());
            dotPagerView5.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The category id doubles as the view id; findViewById here, tabViews and
            // removeEmotionTabs all look pagers up by it.
            dotPagerView5.setId(category.getId());
            dotPagerView5.setGravity(Gravity.CENTER_HORIZONTAL);
            dotPagerView5.setItemWidth(DensityUtil.dip2px(180));
            dotPagerView5.setItemHeight(DensityUtil.dip2px(100));
            dotPagerView5.setSpacing(DensityUtil.dip2px(15));
            dotPagerView5.setOffset(DensityUtil.dip2px(-20));
            // Pages come from this call's items only, and the group id is passed as the panelIndex
            // each cell reports.
            dotPagerView5.setPages(buildPages(emotionDatas, dotPagerView5, category.getGroupId()));
            dotPagerView5.setTag(R.id.emotion_panel_index, category.getId());
            dotPagerView5.build();
            // Added to panelContainer, from which removeEmotionTabs removes it again.
            panelContainer.addView(dotPagerView5);

            // The first downloaded tab takes the placeholder's place at index 4, after the add
            // button and three built-in tabs; later tabs are appended after it.
            if (panelCount == 4) {
                tabLayout.removeViewAt(4);
            }
            // Incremented before the tab is added so the count matches the used slots, e.g. 4
            // becomes 5 for the first downloaded tab.
            panelCount++;
            // createTab appends the tab and links tab background and pager through their tags.
            View v = createTab(dotPagerView5);
            ImageView iv = (ImageView) v.findViewById(R.id.tab_icon);
            // Index 1 is the unselected icon, matching what tabClickListener shows when the tab
            // loses selection.
            iv.setImageBitmap(icons.get(1));
            FrameLayout flayout = (FrameLayout) v.findViewById(R.id.emotion_tab_btn_bg);
            // Type 3 tells tabClickListener to swap between the two icons stored next to it.
            flayout.setTag(R.id.emotion_current_panel_type, 3);
            flayout.setTag(R.id.emotion_current_panel_icons, icons);
            // Keyed by category id so removeEmotionTabs can find this tab view and detach it.
            tabViews.put(dotPagerView5.getId(), v);
            // EmotionCache.getGroups() maps group id to the list passed in, holding the caller's
            // list itself.
            EmotionCache.getGroups().put(category.getGroupId(), emotionDatas);

        } else if (!EmotionCache.getPanels().get(category.getId()).containsKey(category.getGroupId())) {
            Set<Entry<Integer, LinkedHashMap<Integer, LinkedList<EmotionItem>>>> set = EmotionCache.getPanels().entrySet();

            // Looks for the entry whose key matches the category id; map keys are unique, so at
            // most one entry is rebuilt.
            for (Entry<Integer, LinkedHashMap<Integer, LinkedList<EmotionItem>>> e : set) {
                if (e.getKey() == category.getId()) {

                    e.getValue().put(category.getGroupId(), new LinkedList<EmotionItem>(emotionDatas));
                    // Old pages are cleared and replaced by pages for this group alone, not by all
                    // cached groups of the category.
                    dotPagerView5.removeAllViews();
                    dotPagerView5.setPages(buildPages(e.getValue().get(Integer.valueOf(category.getGroupId())), dotPagerView5, category.getGroupId()));
                    dotPagerView5.build();
                }
            }
            EmotionCache.getGroups().put(category.getGroupId(), emotionDatas);
        }
        // Every call ends with the pager hidden; clicking its tab shows it.
        dotPagerView5.setVisibility(View.GONE);

    }

    /**
     * Detaches the tab and pager of each category the DAO returns for the current user's id and
     * the value 2. The null checks skip categories with no tab or pager, so repeated calls are
     * harmless. EmotionCache entries stay, so a later addPanel for the same category finds it
     * cached and builds a fresh pager from the items it is given.
     */
    public void removeEmotionTabs() {

        List<UserEmotion> list =
                emotionDao.findByFlagAndUserId(AccountManager.getProfile().getUserId(), 2);
        for (UserEmotion ue : list) {
            // remove returns null for a category without a downloaded tab, so panelCount only
            // drops for tabs that were present.
            View view = tabViews.remove(ue.getCategoryId());
            if (view != null) {
                tabLayout.removeView(view);
                panelCount--;
                // Back at four slots no downloaded tab remains, so the appended placeholder lands
                // at index 4 again.
                if (panelCount == 4) {
                    addTab(null, 0);
                }
            }

            DotPagerView dotPagerView5 = (DotPagerView) findViewById(ue.getCategoryId());
            if (dotPagerView5 != null) {
                panelContainer.removeView(dotPagerView5);
                // If the removed pager was selected, selection falls back to emotion_qq: its pager
                // is shown and its tab highlighted through the pager's tag. Without this, show and
                // hide would look up an id no longer in the tree.
                if (selectedId == dotPagerView5.getId()) {
                    DotPagerView qqPager = (DotPagerView) findViewById(R.id.emotion_qq);
                    qqPager.setVisibility(View.VISIBLE);
                    ((FrameLayout) qqPager.getTag()).setBackgroundResource(R.drawable.emoji_icon_bg_hover);
                    setSelectedId(R.id.emotion_qq);
                }
            }


        }

    }

    /**
     * Inflates one tab sized to a fifth of the screen width and appends it to tabLayout, returning
     * the tab's root view. With a pager, the tab background and pager are tagged with each other,
     * the background gets tabClickListener, and it starts highlighted if that pager is selected.
     * With null, the tab gets neither tag nor listener, which keeps the placeholder inert.
     */
    private View createTab(DotPagerView pagerView) {
        View view = View.inflate(getContext(), R.layout.emotion_tab_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getTabWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        FrameLayout flayout = (FrameLayout) view.findViewById(R.id.emotion_tab_btn_bg);
        if (pagerView != null) {

            if (selectedId == pagerView.getId()) {
                flayout.setBackgroundResource(R.drawable.emoji_icon_bg_hover);
            }
            // Plain tags are used for the link; the keyed type and icon tags set by callers sit in
            // separate slots and do not overwrite them.
            flayout.setTag(pagerView);
            pagerView.setTag(flayout);
            flayout.setOnClickListener(tabClickListener);
        }
        tabLayout.addView(view);
        return view;
    }

    /**
     * Tabs built here are type 2, showing one fixed icon; resId 0 leaves the icon empty, as for
     * the placeholder.
     */
    private void addTab(DotPagerView pagerView, int resId) {
        View view = createTab(pagerView);
        ImageView iv = (ImageView) view.findViewById(R.id.tab_icon);
        if (resId != 0) {
            iv.setImageResource(resId);
        }
        FrameLayout flayout = (FrameLayout) view.findViewById(R.id.emotion_tab_btn_bg);
        flayout.setTag(R.id.emotion_current_panel_type, 2);
    }

    /**
     * Screen width in pixels divided by 5 with integer division, e.g. 720 gives 144, so five tabs
     * span the width minus any remainder of up to 4 pixels.
     */
    private int getTabWidth() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels / 5;
    }

    /**
     * Stored callback for the add button; null leaves that click without effect.
     */
    public void setAddListener(OnAddButtonListener addListener) {
        this.addListener = addListener;
    }

    /**
     * Read by each EmojiItemClickListener at click time, so it may be set after panels were added.
     */
    public void setEmojiItemListener(OnEmojiItemListener listener) {
        emojiItemListener = listener;
    }

    /**
     * Lays items out as TableLayouts of up to two rows by three columns, six per page. Index runs
     * across all pages, so item n lands on page n / 6 in row (n % 6) / 3. panelIndex is only
     * passed on to each cell's EmojiItemClickListener. Each bitmap is decoded from its file path
     * while the pages are built, on the calling thread.
     */
    private List<View> buildPages(List<EmotionItem> emotionItems, DotPagerView pagerView, int panelIndex) {
        List<View> pages = new ArrayList<View>();

        int residue = (emotionItems.size() % 6);
        // (size / 3) / 2 equals size / 6 for a non-negative size, so page is the full pages plus
        // one for a remainder: 14 items give 2 + 1 = 3, 12 give 2, and an empty list gives 0
        // pages.
        int page = (emotionItems.size() / 3) / 2;

        if (residue != 0) {
            page += 1;
        }

        int Index = 0;
        for (int i = 0; i < page; i++) {
            int rowNum = 2;
            int columnNum = 3;
            // Only the last page can be short. offset counts the items on earlier pages, 6 * i;
            // with 14 items the last page has i = 2, offset 12 and lastRow 2.
            if (i == page - 1) {
                int offset = 0;
                for (int j = 0; j < i; j++) {
                    offset += 6;
                }

                int lastRow = emotionItems.size() - offset;

                // Fewer than three items form one partial row: 2 items give 1 row of 2 columns.
                if (lastRow < columnNum) {
                    columnNum = lastRow;
                    rowNum = 1;
                } else if (lastRow % columnNum != 0) {
                    rowNum = lastRow / 3 + 1;
                } else {
                    rowNum = lastRow / 3;
                }
            }

            TableLayout table = new TableLayout(pagerView.getContext());
            table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


            for (int j = 0; j < rowNum; j++) {
                TableRow row = new TableRow(table.getContext());
                row.setGravity(Gravity.CENTER);
                row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

                // Rows after the first get 20 dp of top padding.
                if (j != 0)
                    row.setPadding(0, DensityUtil.dip2px(20), 0, 0);
                // The Index bound ends the last row early once items run out.
                for (int k = 0; k < columnNum && Index < emotionItems.size(); k++) {
                    EmotionItem emotionData = emotionItems.get(Index);
                    String imgPath = emotionData.getPath();
                    int emotionIndex = emotionData.getIndex();
                    // The pager id is the category id set by addPanel, which each cell reports as
                    // pagerId.
                    int viewId = pagerView.getId();
                    LinearLayout ll = new LinearLayout(row.getContext());
                    ll.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    ll.setOrientation(LinearLayout.VERTICAL);
                    // Middle-column padding is (screen width - 3 * bitmap width) / 3 on each side
                    // of column 1, e.g. a 1080 px screen and 200 px bitmaps give 160 px per side.
                    // A file that cannot be decoded yields null, padding 0 and an empty ImageView
                    // that still reacts to clicks.
                    int measureSpecWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                    Bitmap btm = BitmapFactory.decodeFile(imgPath);
                    int Padding = btm == null ? 0 : (measureSpecWidth - btm.getWidth() * 3) / 3;
                    if (k == 1)
                        ll.setPadding(Padding, 0, Padding, 0);
                    ImageView imageView = new ImageView(row.getContext());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    imageView.setImageBitmap(btm);
                    imageView.setClickable(true);
                    // Each cell reports the item's own getIndex value, not its position in the
                    // list, together with the pager id and panelIndex.
                    imageView.setOnClickListener(new EmojiItemClickListener(emotionIndex, viewId, panelIndex));

                    ll.addView(imageView);
                    row.addView(ll);
                    Index++;

                }
                table.addView(row);
            }

            pages.add(table);

        }
        return pages;
    }

    /**
     * Raised by the add button at the start of the tab row.
     */
    public interface OnAddButtonListener {
        void onAddClick();
    }

    /**
     * pagerId is the category id used as view id; panelIndex is the group id that addPanel passed
     * to buildPages.
     */
    public interface OnEmojiItemListener {
        void onEmojiItemClick(int index, int pagerId, int panelIndex);
    }

    /**
     * onEmojiClick gets the smiley view with its string tag; onEmojiTouch comes only from the
     * three delete buttons of the emotion_qq pages; onDeleteClick comes from every delete button
     * on both smiley and mark pages.
     */
    public interface EmotionEventListener {
        void onEmojiClick(View view);

        void onEmojiTouch(View view, MotionEvent motionEvent);

        void onDeleteClick();
    }

    /**
     * index is the fixed number bound to each sweet cell in init, not its position on a page.
     */
    public interface SweetSelectListener {
        void onSweetClick(int index);
    }

    /**
     * Receives the clicked mark view, which carries no tag.
     */
    public interface MarkClickCallback {
        void onMarkClick(View view);
    }


    public void setEmotionListener(EmotionEventListener emotionListener) {
        this.emotionListener = emotionListener;
    }

    public void setSweetListener(SweetSelectListener sweetListener) {
        this.sweetListener = sweetListener;
    }

    public void setMarkListener(MarkClickCallback callback) {
        markListener = callback;
    }


    /**
     * Captures the item index, pager id and panel index when pages are built; emojiItemListener is
     * read only when the cell is clicked.
     */
    public final class EmojiItemClickListener implements OnClickListener {
        private int emojiIndex;
        private int viewId;
        private int panelIndex;


        public EmojiItemClickListener(int emojiIndex, int viewId, int index) {

            this.emojiIndex = emojiIndex;
            this.viewId = viewId;
            this.panelIndex = index;
        }

        public void onClick(View view) {
            if (emojiItemListener != null) {
                emojiItemListener.onEmojiItemClick(emojiIndex, viewId, panelIndex);
            }
        }
    }

    /**
     * Holds the number bound to one sweet cell in init; sweetListener is read when the cell is
     * clicked.
     */
    public final class SweetClickListener implements OnClickListener {
        private int sweetId;

        public SweetClickListener(int id) {
            this.sweetId = id;
        }

        public void onClick(View view) {
            if (sweetListener != null) {
                sweetListener.onSweetClick(sweetId);
            }
        }
    }

    /**
     * Passes on the clicked view itself, the only place the smiley's index tag can be read from.
     */
    public final class EmojiClickListener implements OnClickListener {
        public void onClick(View view) {
            if (emotionListener != null) {
                emotionListener.onEmojiClick(view);
            }
        }
    }

    /**
     * Carries no data, so onDeleteClick looks the same whether it came from a smiley page or a
     * mark page.
     */
    public final class DeleteClickListener implements OnClickListener {
        protected DeleteClickListener() {
        }

        public void onClick(View view) {
            if (emotionListener != null) {
                emotionListener.onDeleteClick();
            }
        }
    }

    /**
     * Forwards every touch event on the delete buttons it is attached to, not only presses.
     */
    public final class EmotionTouchListener implements OnTouchListener {
        protected EmotionTouchListener() {
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (emotionListener != null) {
                emotionListener.onEmojiTouch(view, motionEvent);
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs and its click listener fires.
            return false;
        }
    }

    /**
     * Forwards the clicked mark view to markListener, reading the field at click time.
     */
    public final class MarkClickListener implements OnClickListener {
        protected MarkClickListener() {
        }

        public void onClick(View view) {
            if (markListener != null) {
                markListener.onMarkClick(view);
            }
        }
    }

    /**
     * Only records the id; pager visibility and tab backgrounds are not touched, so callers update
     * both themselves, as tabClickListener and removeEmotionTabs do.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * tabClickListener calls this to find the pager it must hide before showing the clicked one.
     */
    public int getSelectedId() {
        return selectedId;
    }
}
