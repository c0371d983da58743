/*
 * Holds typed references to a notice screen: a title and close control, a scroll view, and five
 * notice rows, each with an outer layout. Four rows also carry a folding detail layout, and those
 * details hold one or two buttons. The constructor looks up each view once by id under the given
 * root and stores it in a public final field; it sets no text, visibility or listener.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * Binding of cover_qq_notify_layout (written by hand in place of the generated one): the title
 * and close button, the five notice rows with their texts and folding details, the details'
 * buttons and the scroll view around them.
 */
public class CoverNotifyBinding extends ViewDataBinding {

    public final TextView titleText;
    /**
     * The close control is typed as a TextView, not a Button, so the layout must hold a TextView
     * or a subclass of it under close_button.
     */
    public final TextView closeButton;
    public final ScrollView scrollView;
    /**
     * The first row has only a layout and a text, with no detail layout or button.
     */
    public final LinearLayout notifyNowLayout;
    public final TextView notifyNowText;
    /**
     * Rows with details have a layout, an optional text, a detail layout, and one or two buttons
     * inside it; singleLayout and serviceLayout have no text field.
     */
    public final LinearLayout hasNewLayout;
    public final TextView hasNewText;
    public final LinearLayout hasNewDetailLayout;
    public final Button hasNewBreakupButton;
    /**
     * The single row's details are the only ones with two buttons.
     */
    public final LinearLayout singleLayout;
    public final LinearLayout singleDetailLayout;
    public final Button singleBreakupButton;
    public final Button singleSelfButton;
    public final LinearLayout refreshLayout;
    public final TextView refreshText;
    public final LinearLayout refreshDetailLayout;
    public final Button refreshButton;
    public final LinearLayout serviceLayout;
    public final LinearLayout serviceDetailLayout;
    public final Button serviceQqButton;

    /**
     * The super call hands the component and root to ViewDataBinding before any lookup.
     */
    public CoverNotifyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // A missing id leaves its field null, while a view of the wrong class makes the cast throw
        // ClassCastException here, so every id must point to a view of the type shown.
        titleText = (TextView) root.findViewById(R.id.title_text);
        closeButton = (TextView) root.findViewById(R.id.close_button);
        scrollView = (ScrollView) root.findViewById(R.id.scroll_view);
        notifyNowLayout = (LinearLayout) root.findViewById(R.id.notify_now_layout);
        notifyNowText = (TextView) root.findViewById(R.id.notify_now_text);
        hasNewLayout = (LinearLayout) root.findViewById(R.id.has_new_layout);
        hasNewText = (TextView) root.findViewById(R.id.has_new_text);
        hasNewDetailLayout = (LinearLayout) root.findViewById(R.id.has_new_detail_layout);
        hasNewBreakupButton = (Button) root.findViewById(R.id.has_new_breakup_button);
        singleLayout = (LinearLayout) root.findViewById(R.id.single_layout);
        singleDetailLayout = (LinearLayout) root.findViewById(R.id.single_detail_layout);
        singleBreakupButton = (Button) root.findViewById(R.id.single_breakup_button);
        singleSelfButton = (Button) root.findViewById(R.id.single_self_button);
        refreshLayout = (LinearLayout) root.findViewById(R.id.refresh_layout);
        refreshText = (TextView) root.findViewById(R.id.refresh_text);
        refreshDetailLayout = (LinearLayout) root.findViewById(R.id.refresh_detail_layout);
        refreshButton = (Button) root.findViewById(R.id.refresh_button);
        serviceLayout = (LinearLayout) root.findViewById(R.id.service_layout);
        serviceDetailLayout = (LinearLayout) root.findViewById(R.id.service_detail_layout);
        serviceQqButton = (Button) root.findViewById(R.id.service_qq_button);
    }
}
