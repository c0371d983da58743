/*
 * Full-screen card for one partner activity item ("bubble") passed in through the intent extra
 * "bubble". On create it reports the bubble as read to the server, hides every content panel,
 * writes a title line, then shows the one panel that matches the bubble's type string and points
 * the bottom link at the matching detail screen. The heart button toggles an animated row of five
 * emotion buttons. Picking an emotion posts a like request, and on success the row is replaced
 * with a follow-up sentence. The content link and the close button end the screen with a fade
 * transition.
 */
package com.talvotro.welove.circle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.talvotro.welove.R;
import com.talvotro.welove.album.AlbumImageListActivity;
import com.talvotro.welove.anni.AnniversaryDetailActivity;
import com.talvotro.welove.checkin.ClockinDetailFlutterActivity;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.rxapi.circle.BubbleReadReq;
import com.talvotro.welove.rxapi.circle.PushLikeReq;
import com.talvotro.welove.rxapi.circle.BubbleListResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.GenderUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;
import com.talvotro.welove.wish.WishDetailFlutterActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * wish
 * anniversary
 * album
 * clockin
 * timeline
 */

public class WeloveBubbleActivity extends ScreenLockBaseActivity {

    @BindView(R.id.rl_anni)
    RelativeLayout rlAnni;
    @BindView(R.id.rl_wish)
    RelativeLayout rlWish;
    @BindView(R.id.rl_album_timeline_photo)
    RelativeLayout rlAlbumTimelinePhoto;
    @BindView(R.id.rl_clockin)
    RelativeLayout rlClockin;
    @BindView(R.id.rl_timeline_text)
    RelativeLayout rlTimelineText;

    @BindView(R.id.tv_who_wish)
    TextView tvWhoWish;
    @BindView(R.id.tv_wish_detail)
    TextView tvWishDetail;

    @BindView(R.id.tv_anni_year)
    TextView tvAnniYear;
    @BindView(R.id.tv_anni_month)
    TextView tvAnniMonth;
    @BindView(R.id.tv_anni_day)
    TextView tvAnniDay;
    @BindView(R.id.tv_anni_name)
    TextView tvAnniName;
    @BindView(R.id.rv_album_list)
    RecyclerView rvAlbumList;
    @BindView(R.id.tv_photo_dec)
    WeloveTextView tvPhotoDec;

    @BindView(R.id.tv_clockin_content)
    TextView tvClockinContent;

    @BindView(R.id.tv_timeline_text)
    WeloveTextView tvTimelineText;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_to_content_activity)
    TextView tvToContentActivity;
    @BindView(R.id.tv_close)
    TextView tvClose;

    @BindView(R.id.rl_context)
    RelativeLayout rlContext;

    @BindView(R.id.rl_emotion_1)
    RelativeLayout rlEmotion1;
    @BindView(R.id.rl_emotion_2)
    RelativeLayout rlEmotion2;
    @BindView(R.id.rl_emotion_3)
    RelativeLayout rlEmotion3;
    @BindView(R.id.rl_emotion_4)
    RelativeLayout rlEmotion4;
    @BindView(R.id.rl_emotion_5)
    RelativeLayout rlEmotion5;
    @BindView(R.id.rl_emotion)
    LinearLayout rlEmotion;

    @BindView(R.id.ll_after_emotion)
    LinearLayout llAfterEmotion;
    @BindView(R.id.rl_interact)
    RelativeLayout rlInteract;

    @BindView(R.id.iv_heart)
    ImageView ivHeart;
    @BindView(R.id.tv_emotion_like)
    WeloveTextView tvEmotionLike;
    @BindView(R.id.cv_photos)
    CardView cvPhotos;

    /**
     * Set once in onCreate from the "bubble" extra; every display and request method below reads
     * from it.
     */
    BubbleListResult.BubblesBean bubble;

    /**
     * Server-side bubble type strings, compared by value in two switches below; an unlisted type
     * falls to the default branches.
     */
    private final String anniversaryEditType = "anniversary_edit";
    private final String anniversaryPublishType = "anniversary_publish";
    private final String punchPublishType = "punch_publish";
    private final String timelinePublishType = "timeline_publish";
    private final String wishPublishType = "wish_publish";
    private final String albumPhotoUploadType = "album_photo_upload";

    /**
     * Tracks whether the emotion row is currently expanded, not whether a like was sent;
     * onHeartClicked flips it on every tap.
     */
    private boolean liked = false;
    String bubbleType;
    String emotion;

    /**
     * Built lazily on first use in onHeartClicked and reused for later taps.
     */
    AnimatorSet showAnimator;
    AnimatorSet hideAnimator;

    /**
     * The order matters: refreshBubbleView first sets bubbleType and hides all panels, and
     * setupClickActions then makes one panel visible. Calling them the other way round would hide
     * the panel just shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble_layout);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra("bubble");
        if (serializableExtra instanceof BubbleListResult.BubblesBean) {
            this.bubble = (BubbleListResult.BubblesBean) serializableExtra;
        }

        // Marks the bubble as read on the server; the success callback does nothing with the
        // result, so display does not wait on it.
        BubbleReadReq bubbleReadReq = new BubbleReadReq(new ApiSubscriber<ApiResponse>() {
            @Override
            public void onNext(ApiResponse result) {
                result.getResult();
            }

            @Override
            public void onError(Throwable cause) {
                super.onError(cause);
            }

        }, this);
        bubbleReadReq.setActionFeedId(bubble.getAction_feed_id());
        RequestManager.getInstance().execute(bubbleReadReq);

        refreshBubbleView();
        bindEmotionClicks();
        setupClickActions();
    }

    /**
     * Maps the type string to a local int, then switches on that int to choose the panel, the link
     * text and the target screen with its extras. For example, "album_photo_upload" becomes 1,
     * shows the photo grid without text, and opens the album list with album_id.
     */
    private void setupClickActions() {
        tvClose.setOnClickListener(this::onCloseClicked);
        final int WISH_TYPE = 0;
        final int ALBUM_PHOTO_TYPE = 1;
        final int PUNCH_TYPE = 2;
        final int ANNI_PUBLISH_TYPE = 3;
        final int ANNI_EDIT_TYPE = 4;
        final int TIMELINE_TYPE = 5;

        int type = -1;
        switch (bubble.getType()) {
            case wishPublishType:
                type = WISH_TYPE;
                break;
            case albumPhotoUploadType:
                type = ALBUM_PHOTO_TYPE;
                break;
            case punchPublishType:
                type = PUNCH_TYPE;
                break;
            case anniversaryPublishType:
                type = ANNI_PUBLISH_TYPE;
                break;
            case anniversaryEditType:
                type = ANNI_EDIT_TYPE;
                break;
            case timelinePublishType:
                type = TIMELINE_TYPE;
                break;
        }
        Intent intent = null;
        switch (type) {
            case WISH_TYPE:
                showWishContent();
                tvToContentActivity.setText("给愿望贴个评论");
                tvToContentActivity.setVisibility(View.VISIBLE);
                intent = new Intent(WeloveBubbleActivity.this, WishDetailFlutterActivity.class);
                intent.putExtra("wish_id", String.valueOf(bubble.getObject().getObject_id()));
                break;
            case ALBUM_PHOTO_TYPE:
                tvToContentActivity.setText("去看更多照片");
                tvToContentActivity.setVisibility(View.VISIBLE);
                showPhotoGrid(false, getPhotoUrls());
                intent = new Intent(WeloveBubbleActivity.this, AlbumImageListActivity.class);
                intent.putExtra("album_id", bubble.getObject().getAlbum_id());
                break;
            case PUNCH_TYPE:
                tvToContentActivity.setText("给打卡贴个评论");
                tvToContentActivity.setVisibility(View.VISIBLE);
                showClockinContent();
                intent = new Intent(WeloveBubbleActivity.this, ClockinDetailFlutterActivity.class);
                intent.putExtra("clockin_id", String.valueOf(bubble.getObject().getObject_id()));
                break;
            case ANNI_PUBLISH_TYPE:
            // Publishing and editing an anniversary share one panel and one target screen; only
            // their titles differ, in buildBubbleTitle.
            case ANNI_EDIT_TYPE:
                showAnniversaryContent();
                tvToContentActivity.setText("给纪念日贴个纸条");
                tvToContentActivity.setVisibility(View.VISIBLE);
                intent = new Intent(WeloveBubbleActivity.this, AnniversaryDetailActivity.class);
                intent.putExtra("push_object_id", bubble.getObject().getObject_id());
                break;
            case TIMELINE_TYPE:
                tvToContentActivity.setText("去看更多时光");
                tvToContentActivity.setVisibility(View.VISIBLE);
                List<String> photoUrls = getPhotoUrls();
                if (photoUrls.size() == 0) {
                    // A timeline post with no photos is shown as text. Otherwise its text is shown
                    // as a caption under the grid (hasText = true).
                    showTimelineContent();
                } else {
                    showPhotoGrid(true, photoUrls);
                }
                intent = new Intent(WeloveBubbleActivity.this, MainTimelineActivity.class);
                break;
            // An unknown type shows no content panel and leaves the link's text and visibility as
            // the layout set them, but a tap still opens the chat screen.
            default:
                intent = new Intent(WeloveBubbleActivity.this, ChatActivity.class);
                break;
        }

        // Copied into a final local because the lambda can only capture an effectively final
        // variable, and intent is reassigned above.
        Intent finalIntent = intent;
        tvToContentActivity.setOnClickListener(view -> startActivityIfNotFast(finalIntent, view));
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Repeated taps on the same view within FastClickUtil's window are ignored, so the target
     * screen opens only once. This screen then closes, with the fade from finish().
     */
    private void startActivityIfNotFast(Intent fin, View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            startActivity(fin);
            finish();
        }
    }

    /**
     * The photos field holds a JSON array of URL strings, e.g. ["a.jpg","b.jpg"] gives a two-item
     * list. Null or empty text gives an empty mutable list, while the parsed result is a
     * fixed-size list backed by the array.
     */
    private List<String> getPhotoUrls() {
        String photos = bubble.getObject().getPhotos();
        if (TextUtils.isEmpty(photos)) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        String[] photoUrls = gson.fromJson(photos, String[].class);
        return Arrays.asList(photoUrls);
    }

    private void bindEmotionClicks() {
        ivHeart.setOnClickListener(this::onHeartClicked);
        rlEmotion1.setOnClickListener(this::onEmotion1Clicked);
        rlEmotion2.setOnClickListener(this::onEmotion2Clicked);
        rlEmotion3.setOnClickListener(this::onEmotion3Clicked);
        rlEmotion4.setOnClickListener(this::onEmotion4Clicked);
        rlEmotion5.setOnClickListener(this::onEmotion5Clicked);
    }

    /**
     * The matching animator runs and the flag flips at once. Both animators make the heart
     * unclickable while they run, so a second tap cannot start the opposite animation midway.
     */
    private void onHeartClicked(View view) {
        if (liked) {
            if(hideAnimator==null) {
                hideAnimator = createHideEmotionAnimator();
            }
            hideAnimator.start();
        } else {
            if(showAnimator==null) {
                showAnimator = createShowEmotionAnimator();
            }
            showAnimator.start();
        }
        liked = !liked;
    }

    /**
     * Each emotion button sends its own fixed code through sendEmotionLike, guarded against fast
     * repeat taps on that button.
     */
    private void onEmotion1Clicked(View view) {
        if(FastClickUtil.notFastClick(view.getId())){
            sendEmotionLike("[40]");
        }

    }

    private void onEmotion2Clicked(View view) {
        if(FastClickUtil.notFastClick(view.getId())){
            sendEmotionLike("[1]");
        }

    }

    private void onEmotion3Clicked(View view) {
        if(FastClickUtil.notFastClick(view.getId())){
            sendEmotionLike("[2]");
        }

    }

    private void onEmotion4Clicked(View view) {
        if(FastClickUtil.notFastClick(view.getId())){
            sendEmotionLike("[60]");
        }
    }

    private void onEmotion5Clicked(View view) {
        if(FastClickUtil.notFastClick(view.getId())){
            sendEmotionLike("[14]");
        }

    }

    /**
     * Posts the chosen emotion for this bubble's object, using bubbleType as the request type, so
     * refreshBubbleView must already have run. The emotion row stays until success, when the
     * interaction area is swapped for the follow-up text.
     */
    private void sendEmotionLike(final String emotionCode) {
        String objectId = String.valueOf(bubble.getObject().getObject_id());
        PushLikeReq req = new PushLikeReq(new ApiSubscriber<ApiResponse>() {


            @Override
            public void onNext(ApiResponse result) {
                // Stored only after the server accepts, so emotion reflects a like that went
                // through.
                emotion = emotionCode;

                rlInteract.setVisibility(View.GONE);
                llAfterEmotion.setVisibility((View.VISIBLE));
                StringBuilder stringBuilder = new StringBuilder();
                // The pronoun names the partner (whose thing it is) by their gender: 1 gets 他, any other
                // value gets 她.
                stringBuilder.append("你").append(emotion).append("了").append(SessionManager.getInstance().getLover().getGender() == 1 ? "他" : "她").append("，接下来你想");
                tvEmotionLike.setText(stringBuilder.toString());
            }

            @Override
            public void onError(Throwable cause) {
                super.onError(cause);
                // Failure is passed along a chain: the base chain first, then the activity
                // context, then a generic request-error message. The setNext calls build that
                // order before handle runs.
                ErrorChain chain = new ErrorChain();
                ActivityErrorContext context = new ActivityErrorContext(WeloveBubbleActivity.this);
                ErrorMessage msg = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                chain.setNext(context);
                context.setNext(msg);
                chain.handle(cause);
            }
        }, ApiConfigHolder.getInstance().getAppContext());
        req.setType(bubbleType);
        req.setAction(emotionCode);
        req.setObjectId(objectId);
        RequestManager.getInstance().execute(req);
    }

    /**
     * Scale X and Y grow from 0.1 to 1 while alpha goes 0 → 0.2 → 1, all linear over 300 ms at the
     * same time.
     */
    private AnimatorSet createShowEmotionAnimator() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator emotionScaleX = ObjectAnimator.ofFloat(rlEmotion, "scaleX", 0.1f,
                1f).setDuration(300);
        emotionScaleX.setRepeatCount(0);
        emotionScaleX.setInterpolator(new LinearInterpolator());

        ObjectAnimator emotionScaleY = ObjectAnimator.ofFloat(rlEmotion, "scaleY", 0.1f,
                1f).setDuration(300);
        emotionScaleY.setRepeatCount(0);
        emotionScaleY.setInterpolator(new LinearInterpolator());

        ObjectAnimator emotionAlpha = ObjectAnimator.ofFloat(rlEmotion, "alpha", 0f, 0.2f, 1f)
                .setDuration(300);
        emotionAlpha.setRepeatCount(0);
        emotionAlpha.setInterpolator(new LinearInterpolator());
        set.playTogether(emotionScaleX, emotionScaleY, emotionAlpha);
        // The pivot sits at 139 dp across and 30 dp down the row, so it grows out of, and shrinks
        // back into, that point rather than its centre.
        rlEmotion.setPivotX(DensityUtil.dip2px(139));
        rlEmotion.setPivotY(DensityUtil.dip2px(30));
        rlEmotion.invalidate();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start, not the end, so the row appears while it grows; the
                // hide animator sets GONE only once it has shrunk.
                rlEmotion.setVisibility(View.VISIBLE);
                ivHeart.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivHeart.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return set;
    }

    /**
     * Mirror of the show animator: scale 1 to 0.1 and alpha 1 → 0.2 → 0 over 300 ms, with the same
     * pivot.
     */
    private AnimatorSet createHideEmotionAnimator() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator emotionScaleX = ObjectAnimator.ofFloat(rlEmotion, "scaleX", 1f,
                0.1f).setDuration(300);
        emotionScaleX.setRepeatCount(0);
        emotionScaleX.setInterpolator(new LinearInterpolator());

        ObjectAnimator emotionScaleY = ObjectAnimator.ofFloat(rlEmotion, "scaleY", 1f,
                0.1f).setDuration(300);
        emotionScaleY.setRepeatCount(0);
        emotionScaleY.setInterpolator(new LinearInterpolator());

        ObjectAnimator emotionAlpha = ObjectAnimator.ofFloat(rlEmotion, "alpha", 1f, 0.2f, 0f)
                .setDuration(300);
        emotionAlpha.setRepeatCount(0);
        emotionAlpha.setInterpolator(new LinearInterpolator());
        set.playTogether(emotionScaleX, emotionScaleY, emotionAlpha);
        rlEmotion.setPivotX(DensityUtil.dip2px(139));
        rlEmotion.setPivotY(DensityUtil.dip2px(30));
        rlEmotion.invalidate();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivHeart.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivHeart.setClickable(true);
                // Removed from layout only after the fade, so the shrink stays visible and the
                // hidden row takes no space or taps afterwards.
                rlEmotion.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return set;
    }

    /**
     * Caches the type string in bubbleType for buildBubbleTitle and sendEmotionLike, and clears
     * every content panel before setupClickActions shows one.
     */
    private void refreshBubbleView() {
        bubbleType = bubble.getType();
        hideAllContent();
        tvTitle.setText(buildBubbleTitle());
    }

    /**
     * Joins who + date + time + action text into one line and colours only the time part pink. For
     * example, if who has length 3, date "今天" has length 2 and time has length 5, characters 5 to
     * 9 are coloured.
     */
    private SpannableStringBuilder buildBubbleTitle() {
        StringBuilder sb = new StringBuilder();
        String who = GenderUtils.getStringPeer(R.string.string_who_did);
        long createTime = bubble.getObject().getCreate_time();
        String date;
        // A creation time on the current day reads "today", one on the day 24 h ago (86,400,000
        // ms) reads "yesterday", and any other time gets a formatted date.
        if (DateUtil.isSameDayOfMillis(createTime, System.currentTimeMillis())) {
            date = "今天";
        } else if (DateUtil.isSameDayOfMillis(createTime, System.currentTimeMillis() - 24 * 60 * 60 * 1000)) {
            date = "昨天";
        } else {
            date = DateUtil.formatTime(new Date(createTime), 3, TimeZoneUtil.getServerTimeZone());
        }
        // Always computed, so the time follows the date word or date in every case; both use the
        // server time zone.
        String time = DateUtil.formatTime(new Date(createTime), 22, TimeZoneUtil.getServerTimeZone());
        int type = -1;
        String title = "";
        switch (bubbleType) {
            case wishPublishType:
                type = 0;
                break;
            case albumPhotoUploadType:
                type = 1;
                break;
            case punchPublishType:
                type = 2;
                break;
            case anniversaryPublishType:
                type = 3;
                break;
            case anniversaryEditType:
                type = 4;
                break;
            case timelinePublishType:
                type = 5;
                break;

        }
        switch (type) {
            case 0:
                title = "新建了一个情侣愿望";
                break;
            case 1:
                // The album name is wrapped in Chinese title brackets inside the action text.
                title = "上传照片到《" + bubble.getObject().getAlbum_name() + "》";
                break;
            case 2:
                title = "新建了打卡";
                break;
            case 3:
                title = "新建了一条纪念日";
                break;
            case 4:
                title = "修改了纪念日";
                break;
            case 5:
                title = "发布了一条时光";
                break;
            // An unknown type still gets a title, with a generic action word.
            default:
                title = "新建了";
                break;
        }
        sb.append(who).append(date).append(time).append(title);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        // The span bounds come from the same strings appended above, so changing the append order
        // would colour the wrong part.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#efaab6")),
                who.length() + date.length(),
                who.length() + date.length() + time.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Photo count sets the column count: 1 photo gives 1 column, 2 to 8 give a 12-span grid, 9 or
     * more give 3 columns. The layout manager does not scroll, so the grid shows at full height
     * within the card.
     */
    private void showPhotoGrid(boolean hasText, List<String> photoUrls) {
        rlAlbumTimelinePhoto.setVisibility(View.VISIBLE);
        final int count = photoUrls.size();
        // Zero photos also falls into the 12-span branch, but there are no items to place.
        int spanCount = count == 1 ? 1 : count < 9 ? 12 : 3;
        GridLayoutManager gridlayout = new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // 2 to 8 photos are split over two rows of the 12-span grid
        gridlayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                         @Override
                                         public int getSpanSize(int position) {
                                             if (count > 1) {
                                                 if (count < 9) {
                                                     // Worked example with 5 photos: count/2 = 2, so the
                                                     // first 2 take 6 spans each (2 in row one), and the
                                                     // other 3 take 12/3 = 4 spans each (3 in row two).
                                                     // With 7 photos it is 3 at 4 spans, then 4 at 3
                                                     // spans.
                                                     if (position < count / 2) {
                                                         return 12 / (count / 2);
                                                     } else {
                                                         return 12 / (count - count / 2);
                                                     }
                                                 }

                                             } else {
                                                 return 1;
                                             }

                                             // Reached for 9 or more photos: one span each in a
                                             // 3-column grid, so 3 per row.
                                             return 1;
                                         }
                                     }
        );
        rvAlbumList.setLayoutManager(gridlayout);
        CirclePhotoAdapter adapter = new CirclePhotoAdapter(photoUrls);
        rvAlbumList.setAdapter(adapter);

        // The caption is shown only for timeline posts with non-empty text; album uploads pass
        // false, so theirs stays hidden.
        if (hasText && !TextUtils.isEmpty(bubble.getObject().getObject_text())) {
            tvPhotoDec.setVisibility(View.VISIBLE);
            tvPhotoDec.setText(bubble.getObject().getObject_text());
        } else {
            tvPhotoDec.setVisibility(View.GONE);
        }
    }

    /**
     * The heading names the partner's wish; its colour comes from GenderUtils picking one of the
     * two colour resources.
     */
    private void showWishContent() {
        rlWish.setVisibility(View.VISIBLE);
        tvWhoWish.setText(GenderUtils.getStringPeer(R.string.str_lover_wish));
        int titleColor = GenderUtils.getGenderColor(ResourceUtil.getColor(R.color.color_c3dffc), ResourceUtil.getColor(R.color.color_f7cdd5), false);
        tvWhoWish.setTextColor(titleColor);

        tvWishDetail.setText(bubble.getObject().getObject_text());
    }

    private void showAnniversaryContent() {
        rlAnni.setVisibility(View.VISIBLE);
        tvAnniName.setText(bubble.getObject().getObject_text());
        // The array is read as year, month and day at indices 0, 1 and 2, split in the server time
        // zone.
        String[] dateStr = DateUtil.getDateStr(new Date(bubble.getObject().getAnniversary_time()), TimeZoneUtil.getServerTimeZone());

        tvAnniYear.setText(dateStr[0]);
        tvAnniMonth.setText(dateStr[1]);
        tvAnniDay.setText(dateStr[2]);
    }

    private void showTimelineContent() {
        rlTimelineText.setVisibility(View.VISIBLE);
        tvTimelineText.setText(bubble.getObject().getObject_text());
    }

    private void showClockinContent() {
        rlClockin.setVisibility(View.VISIBLE);
        tvClockinContent.setText(bubble.getObject().getObject_text());
    }

    /**
     * Hides the five content panels only; the title, the link and the emotion views are left as
     * they are.
     */
    private void hideAllContent() {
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
     * Applies the fade transition on every exit path, both the close button and the jump to a
     * detail screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
    }

    /**
     * The body is empty, so the back key does nothing; the screen is left only through the close
     * button or the content link.
     */
    @Override
    public void onBackPressed() {
    }


}
