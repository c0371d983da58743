/*
 * A LinearLayout of tab buttons, each given an equal share of the width by weight 1. Clicking a
 * tab stores its view id as the selected index and passes it to the listener.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabButtonGroup extends LinearLayout {

	private List<TabRadioButton> tabs;
	/**
	 * -1 until a tab is clicked; adding tabs never changes it.
	 */
	private int selectedIndex = -1;

	private OnTabChangeListener listener;

	public TabButtonGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TabButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabButtonGroup(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		tabs = new ArrayList<TabRadioButton>();
	}
	
	public final void addTab(TabRadioButton tab) {
		tabs.add(tab);	
		tab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reported index is the clicked view's id, not its place in tabs, so each
				// tab's id must be set to the index the listener expects.
				selectedIndex = v.getId();									
				if(listener != null) {
					listener.onTabChanged(selectedIndex);
				}
			}
		});
		
		// Width 0 with weight 1 splits the space equally among the tabs in a horizontal layout.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		super.addView(tab, params);		
	}
	
	public final void setOnTabChangeListener(OnTabChangeListener listener) {
		this.listener = listener;
	}
	
	public final List<TabRadioButton> getTabs() {
		// The live list is returned; adding to it does not add a view.
		return tabs;
	}
	
	public interface OnTabChangeListener {
		public void onTabChanged(int index);
	}
}
