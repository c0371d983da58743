/*
 * Presents a list of push-like items one at a time, taking a PushLikeLatestResult from the
 * launching intent and always rendering the head of its data list. showPushLike() hides every
 * content section and reveals the one matching the item's push type. It then fills the title from
 * buildTitle() and reports a show event; the type it stores in pushType is read later by
 * buildTitle() and by the chat click. Closing drops the head item and renders the next, finishing
 * after the last one, while the chat button opens ChatActivity and finishes. Back presses are
 * swallowed.
 */
package com.talvotro.welove.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.analytics.AnalyticsObject;
import com.talvotro.lib.analytics.AnalyticsUser;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.rxapi.circle.PushLikeLatestResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.GenderUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WelovePushLikeActivity extends ScreenLockBaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.tv_title)
    WeloveTextView tvTitle;
    @BindView(R.id.tv_who_wish)
    TextView tvWhoWish;
    @BindView(R.id.tv_wish_detail)
    TextView tvWishDetail;
    @BindView(R.id.rl_wish)
    RelativeLayout rlWish;
    @BindView(R.id.tv_clockin_content)
    TextView tvClockinContent;
    @BindView(R.id.rl_clockin)
    RelativeLayout rlClockin;
    @BindView(R.id.tv_anni_name)
    TextView tvAnniName;
    @BindView(R.id.tv_anni_year)
    TextView tvAnniYear;
    @BindView(R.id.tv_anni_month)
    TextView tvAnniMonth;
    @BindView(R.id.tv_anni_day)
    TextView tvAnniDay;
    @BindView(R.id.rl_anni)
    RelativeLayout rlAnni;
    @BindView(R.id.rv_album_list)
    RecyclerView rvAlbumList;
    @BindView(R.id.cv_photos)
    CardView cvPhotos;
    @BindView(R.id.tv_photo_dec)
    WeloveTextView tvPhotoDec;
    @BindView(R.id.rl_album_timeline_photo)
    RelativeLayout rlAlbumTimelinePhoto;
    @BindView(R.id.tv_timeline_text)
    WeloveTextView tvTimelineText;
    @BindView(R.id.rl_timeline_text)
    RelativeLayout rlTimelineText;
    @BindView(R.id.rl_context)
    RelativeLayout rlContext;

    @BindView(R.id.tv_to_chat)
    TextView tvToChat;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.ll_after_emotion)
    LinearLayout llAfterEmotion;

    /**
     * Type of the item currently shown. showPushLike() sets it and buildTitle() and onChatClick()
     * read it, so buildTitle() must run after the switch in showPushLike() has stored it.
     */
    String pushType;
    /**
     * The head of its data list is always the item on screen; the close button removes items from
     * that list in place, so the list must support removal.
     */
    PushLikeLatestResult pushLikeResult;

    /**
     * These final fields with literal values are constant variables, which is what lets them
     * appear as case labels in the switches below; dropping final would stop those switches
     * compiling.
     */
    private final String wishCreateType = "wish_create";
    private final String albumPhotoUploadType = "album_photo_upload";
    private final String punchCreateType = "punch_create";
    private final String anniversaryCreateType = "anniversary_create";
    private final String timelineCreateType = "timeline_create";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pushlike_layout);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);

        Serializable serializable = getIntent().getSerializableExtra("pushlike_list");
        // instanceof is also false when the extra is missing, so a launch without it closes
        // straight away.
        if (serializable instanceof PushLikeLatestResult) {
            pushLikeResult = (PushLikeLatestResult) serializable;
            showPushLike();
            // The listeners read pushLikeResult, so they are attached only once it is set.
            bindClickListeners();
        } else {
            finish();
        }

    }

    private void bindClickListeners() {
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one item left, the head is dropped and the new head is rendered;
                // with one left the screen closes. Example: three items give two re-renders and
                // then a finish on the third click.
                if (pushLikeResult.getData().size() > 1) {
                    pushLikeResult.getData().remove(0);
                    showPushLike();
                    // setOnClickListener replaces the previous listener, so re-binding after each
                    // advance leaves one listener per button.
                    bindClickListeners();
                } else {
                    finish();
                }
            }
        });
        tvToChat.setOnClickListener(this::onChatClick);
    }

    private void onChatClick(View v) {
        // The event carries the type of the item currently shown.
        Analytics.reportClick("app", "home", "push_like_to_chat", pushType);
        startActivity(new Intent(this, ChatActivity.class));
        finish();
    }

    private void showPushLike() {
        // Always the list head; the close button shifts later items into this slot.
        PushLikeLatestResult.DataBean dataBean = pushLikeResult.getData().get(0);
        // Hiding all five sections first keeps the previous item's section from staying visible
        // when the close button advances.
        hideSections();
        AnalyticsObject analyticsObject = new AnalyticsObject();
        analyticsObject.setId(String.valueOf(dataBean.getObject().getObject_id()));
        // A string switch throws NullPointerException on a null value, so every item needs a type;
        // the local shadows the field, which is set on the next line for later readers.
        String pushType = dataBean.getPush_like().getType();
        this.pushType = pushType;
        switch (pushType) {
            case wishCreateType:
                showWish();
                analyticsObject.setType("wish");
                break;
            case albumPhotoUploadType:
                // Album photos are shown without the description line.
                showPhotos(false, getPhotoList());
                analyticsObject.setType("album");
                break;
            case punchCreateType:
                showClockin();
                analyticsObject.setType("checkin");
                break;
            case anniversaryCreateType:
                analyticsObject.setType("anniversary");
                showAnniversary();
                break;
            case timelineCreateType:
                analyticsObject.setType("timeline");
                // A timeline item with photos uses the photo grid plus its description; one
                // without photos falls back to the plain text section.
                List<String> photoList = getPhotoList();
                if (photoList.size() > 0) {
                    showPhotos(true, photoList);
                } else {
                    showTimeline();
                }
                break;
            // An unrecognised type shows no section and leaves the analytics object without a
            // type, though the title and the show report still go out.
            default:
                break;
        }

        tvTitle.setText(buildTitle().toString());

        List<AnalyticsObject> analyticsObjectList = new ArrayList<>();
        analyticsObjectList.add(analyticsObject);
        AnalyticsUser analyticsUser = new AnalyticsUser();
        // The reported gender is the signed-in user's, while the title's pronoun comes from the
        // lover's gender.
        analyticsUser.setGender(SessionManager.getInstance().getSelfUser().getGender());

        Analytics.reportShow("home", analyticsObjectList, "push_like_show", pushType, null, analyticsUser);

    }

    /**
     * The photos field holds a JSON array of strings; for example ["a.jpg","b.jpg"] yields a
     * two-element list. Null or empty text gives a new empty list; otherwise the result is a
     * fixed-size list over the parsed array.
     */
    private List<String> getPhotoList() {
        String photos = pushLikeResult.getData().get(0).getObject().getPhotos();

        if (TextUtils.isEmpty(photos)) {
            return new ArrayList<>();
        }
        return Arrays.asList(new Gson().fromJson(photos, String[].class));
    }

    /**
     * The title is the pronoun, the item's action text and a type-specific suffix, joined with no
     * separators. A lover gender of 1 picks the "he" string and any other value picks the "she"
     * string.
     */
    private StringBuilder buildTitle() {
        StringBuilder sb = new StringBuilder();
        String name;
        if (SessionManager.getInstance().getLoverUser().getGender() == 1) {
            name = ResourceUtil.getStr(R.string.str_default_username_he);
        } else {
            name = ResourceUtil.getStr(R.string.str_default_username_she);
        }
        String action = pushLikeResult.getData().get(0).getPush_like().getAction();

        String afterName;
        switch (pushType) {
            case wishCreateType:
                afterName = "了你新建的情侣愿望";
                break;
            case albumPhotoUploadType:
                afterName = "了你新上传的照片";
                break;
            case punchCreateType:
                afterName = "了你新建的打卡";
                break;
            case anniversaryCreateType:
                afterName = "了你新建的纪念日";
                break;
            case timelineCreateType:
                afterName = "了你发布的时光";
                break;
            // Unknown types get a generic suffix, matching the default case in showPushLike().
            default:
                afterName = "了你发布的";
                break;
        }

        return sb.append(name).append(action).append(afterName);
    }

    /**
     * The span count fixes the grid: one photo fills a single column, two to eight share twelve
     * columns across two rows, and nine or more sit three per row. An empty list takes the
     * twelve-column branch but renders nothing.
     */
    private void showPhotos(boolean showDes, List<String> photoList) {
        rlAlbumTimelinePhoto.setVisibility(View.VISIBLE);
        int count = photoList.size();
        int span;
        if (count == 1) {
            span = 1;
        } else if (count < 9) {
            span = 12;
        } else {
            span = 3;
        }

        // Vertical scrolling is turned off on the grid itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, span) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Two to eight photos are split into two rows across the 12-column grid
                if (count > 1 && count < 9) {
                    // The first count/2 photos, rounded down, form the top row and the rest the
                    // bottom row, each row splitting the 12 columns evenly. Example: 5 photos give
                    // 2 on top at span 6 and 3 below at span 4; 7 give 3 at span 4 and 4 at span
                    // 3.
                    if (position < count / 2) {
                        return 12 / (count / 2);
                    } else {
                        return 12 / (count - count / 2);
                    }
                } else {
                    // One photo spans its single column, and nine or more take one of three
                    // columns each.
                    return 1;
                }
            }
        });

        rvAlbumList.setLayoutManager(layoutManager);
        CirclePhotoAdapter adapter = new CirclePhotoAdapter(photoList);
        rvAlbumList.setAdapter(adapter);
        // The description shows only when requested and non-empty; otherwise it is set GONE so
        // text from an earlier item does not carry over.
        if (showDes && !TextUtils.isEmpty(pushLikeResult.getData().get(0).getObject().getObject_text())) {
            tvPhotoDec.setVisibility(View.VISIBLE);
            tvPhotoDec.setText(pushLikeResult.getData().get(0).getObject().getObject_text());
        } else {
            tvPhotoDec.setVisibility(View.GONE);
        }
    }

    private void showWish() {
        rlWish.setVisibility(View.VISIBLE);
        tvWhoWish.setText(GenderUtils.getStringPeer(R.string.str_lover_wish));
        tvWhoWish.setTextColor(GenderUtils.getGenderColor(
                ResourceUtil.getColor(R.color.color_c3dffc),
                ResourceUtil.getColor(R.color.color_f7cdd5), false));
        tvWishDetail.setText(pushLikeResult.getData().get(0).getObject().getObject_text());
    }

    private void showAnniversary() {
        rlAnni.setVisibility(View.VISIBLE);
        tvAnniName.setText(pushLikeResult.getData().get(0).getObject().getObject_text());
        // The anniversary time is taken as epoch milliseconds and formatted in the server time
        // zone; the code relies on the returned array holding year, month and day at indexes 0 to
        // 2.
        String[] strArray = DateUtil.getDateStr(new Date(pushLikeResult.getData().get(0).getObject().getAnniversary_time()), TimeZoneUtil.getServerTimeZone());
        tvAnniYear.setText(strArray[0]);
        tvAnniMonth.setText(strArray[1]);
        tvAnniDay.setText(strArray[2]);
    }

    private void showTimeline() {
        rlTimelineText.setVisibility(View.VISIBLE);
        tvTimelineText.setText(pushLikeResult.getData().get(0).getObject().getObject_text());
    }

    private void showClockin() {
        rlClockin.setVisibility(View.VISIBLE);
        tvClockinContent.setText(pushLikeResult.getData().get(0).getObject().getObject_text());
    }

    /**
     * tvPhotoDec is not reset here; showPhotos() sets its visibility each time the grid is shown.
     */
    private void hideSections() {
        rlAnni.setVisibility(View.GONE);
        rlWish.setVisibility(View.GONE);
        rlTimelineText.setVisibility(View.GONE);
        rlAlbumTimelinePhoto.setVisibility(View.GONE);
        rlClockin.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Not calling super swallows the back key, so the screen can be left only through the close or
     * chat buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the fade animations replace the default exit transition;
        // every exit path above goes through this override.
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
    }

}
