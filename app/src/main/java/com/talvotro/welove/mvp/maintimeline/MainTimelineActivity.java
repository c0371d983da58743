/*
 * The activity wires its title bar and side-menu rows to the hosted TimelineFragment and to two
 * other timeline screens, and sums several unread counters into one badge. onCreate must run
 * first, because it finds the views and settles timelineFragment, and both the menu rows and
 * refreshTimelineNotificationBadgeNumber rely on them. Each menu row closes the drawer before it
 * acts, and the menu button toggles the drawer on the end side.
 */
package com.talvotro.welove.mvp.maintimeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.core.callback.CountCallback;
import com.talvotro.welove.push.badge.BadgeRequestManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.TimelineFragment;
import com.talvotro.welove.timeline.comment.TimelineNewestCommentsActivity;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhotoActivity;

/**
 * The timeline's main screen: hosts the timeline (TimelineFragment) under a title bar whose menu
 * button opens a side menu (post a moment, new comments, change covers, refresh) and carries the
 * timeline's unread count (new feeds, new comments and new timeline information).
 */
public class MainTimelineActivity extends ScreenLockBaseActivity {

    /**
     * Counter ids passed to BadgeRequestManager.queryCount; the array's length also tells the
     * badge code how many answers to wait for.
     */
    private static final int[] TIMELINE_COUNTERS = {10001, 10002, 10003};

    private DrawerLayout drawer;
    private TextView badgeView;
    private TimelineFragment timelineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_timeline_activity);
        drawer = findViewById(R.id.dl_main_timeline);
        badgeView = findViewById(R.id.tv_main_timeline_badge);
        findViewById(R.id.tv_main_timeline_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_main_timeline_menu).setOnClickListener(v -> clickTimelinMenu());

        // After a recreation the fragment manager has already restored the fragment in this
        // container, so it is reused; adding a new one each time would stack a second timeline
        // over the first.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_main_timeline_fragment);
        if (shown instanceof TimelineFragment) {
            timelineFragment = (TimelineFragment) shown;
        } else {
            timelineFragment = new TimelineFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main_timeline_fragment, timelineFragment).commit();
        }

        findViewById(R.id.tv_main_timeline_post).setOnClickListener(v -> {
            drawer.closeDrawer(Gravity.END);
            timelineFragment.openPostFeed();
        });
        findViewById(R.id.tv_main_timeline_new_comments).setOnClickListener(v -> {
            drawer.closeDrawer(Gravity.END);
            startActivity(new Intent(this, TimelineNewestCommentsActivity.class));
        });
        findViewById(R.id.tv_main_timeline_covers).setOnClickListener(v -> {
            drawer.closeDrawer(Gravity.END);
            startActivity(new Intent(this, TimelineHeadPhotoActivity.class));
        });
        findViewById(R.id.tv_main_timeline_refresh).setOnClickListener(v -> {
            drawer.closeDrawer(Gravity.END);
            timelineFragment.refreshFeeds();
        });
    }

    /** Shows on the menu button the timeline's unread count (new feeds, comments and information). */
    public void refreshTimelineNotificationBadgeNumber() {
        // These are one-element arrays because the anonymous callback may only capture effectively
        // final locals, yet it must update the running sum and the answer count.
        final int[] total = {0};
        final int[] answered = {0};
        for (int counter : TIMELINE_COUNTERS) {
            BadgeRequestManager.getInstance().queryCount(1, counter, new CountCallback<Integer>() {
                @Override
                public void onResult(Integer count) {
                    // A null count adds nothing. The badge is set only when the last of the three
                    // answers arrives: counts 2, null and 3 show 5, and a total of 0 hides the
                    // badge.
                    total[0] += count == null ? 0 : count;
                    if (++answered[0] == TIMELINE_COUNTERS.length) {
                        badgeView.setText(String.valueOf(total[0]));
                        badgeView.setVisibility(total[0] > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /** Opens (or closes) the timeline's side menu. */
    public void clickTimelinMenu() {
        // The drawer sits on the end side, which matches every closeDrawer call in onCreate.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            drawer.openDrawer(Gravity.END);
        }
    }
}
