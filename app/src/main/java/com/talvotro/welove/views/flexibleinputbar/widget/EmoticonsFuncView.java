package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.flexibleinputbar.adpater.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.EmotionPagerView;

/**
 * The emoticon panel of an input bar: the pages of the page sets above, their tab row below;
 * a tab shows its set's first page, and paging into another set selects its tab.
 */
public class EmoticonsFuncView extends LinearLayout {

    private final EmotionPagerView pager;
    private final EmoticonsToolBarView toolBar;
    private PageSetAdapter adapter;

    public EmoticonsFuncView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        pager = new EmotionPagerView(context);
        toolBar = new EmoticonsToolBarView(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(toolBar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44f)));
        pager.setOnPageSetChangeListener(set -> toolBar.setToolBtnSelect(set.getUuid()));
        toolBar.setOnToolBarItemClickListener(set -> pager.setCurrentPageSet(set));
    }

    public void setAdapter(PageSetAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        refreshTabs();
    }

    /** Rebuilds the tab row from the adapter's sets (after sets were added or removed). */
    public void refreshTabs() {
        toolBar.clearData();
        if (adapter == null) {
            return;
        }
        for (PageSetEntity set : adapter.getPageSetEntityList()) {
            toolBar.addData(set);
        }
        PageSetEntity current = adapter.getPageSetAt(pager.getCurrentItem());
        if (current != null) {
            toolBar.setToolBtnSelect(current.getUuid());
        }
    }

    public EmotionPagerView getPager() {
        return pager;
    }

    public EmoticonsToolBarView getToolBar() {
        return toolBar;
    }
}
