package com.talvotro.welove.framework.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.talvotro.welove.views.TabRadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar of a {@link BaseTabActivity}: a row of equal-width {@link TabRadioButton}s, one
 * per tab, in the order the tabs were added.
 */
public class TabBar extends RadioGroup {

    private final List<TabRadioButton> tabButtons = new ArrayList<>();

    public TabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Adds a button for a new tab, with the tab's button id, at the end of the row. */
    TabRadioButton addTabButton(int buttonId) {
        TabRadioButton button = new TabRadioButton(getContext());
        button.setId(buttonId);
        addView(button, new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabButtons.add(button);
        return button;
    }

    /** The tabs' buttons, in tab order. */
    public List<TabRadioButton> getTabButtons() {
        return tabButtons;
    }
}
