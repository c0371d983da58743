package com.talvotro.welove.widget.banner.listener;

/** Hears a tap on a banner page (its position among the images). */
public interface OnItemClickListener {
    void onItemClick(int position);
}
