/*
 * Runs the games home screen as the view half of MainGameContract: a three-column game grid, an
 * auto-scrolling card banner, a pulsing guide marker, push badges on game items, a full-screen ad
 * and a set of dialogs. The presenter owns the game data and the adapter. The fragment forwards
 * lifecycle events, page changes and clicks to it, and the presenter calls back through methods
 * such as setGameAdapter, setBannerImages and showAd. View setup in onViewCreated asks the
 * presenter to load games, entrances and banner content. onStart picks one guide to show, and
 * onResume recomputes four item badges and may open the rating dialog. adItem carries the ad
 * across the trip through WeloveAdActivity and back into onActivityResult.
 */
package com.talvotro.welove.mvp.maingame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.lib.analytics.Analytics;
import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdDisplayManager;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.ad.AdRecord;
import com.talvotro.welove.ad.WeloveAdActivity;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.dialog.GameBindPhoneDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.dialog.WeloveMarketDialog;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.games.GameItem;
import com.talvotro.welove.games.SpaceItemDecoration;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.push.notify.badge.PushBadgeManager;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.CommonUtils;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.widget.banner.Banner;
import com.talvotro.welove.widget.banner.listener.OnItemClickListener;
import com.talvotro.welove.widget.banner.loader.BannerImageLoader;
import com.talvotro.welove.widget.cardbanner.CardTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class MainGameFragment extends Fragment
        implements MainGameContract.View {

    @BindView(R.id.rv_game_view)
    RecyclerView rvGameView;

    /**
     * 游戏菜单view
     */
    @BindView(R.id.ab_game_fragment_layout)
    RelativeLayout gameFragmentLayout;

    @BindView(R.id.game_home_banner)
    Banner gameHomeBanner;

    @BindView(R.id.iv_guide_house_arrow)
    ImageView ivGuideHouseArrow;

    @BindView(R.id.iv_guide_tree_arrow)
    ImageView ivGuideTreeArrow;

    @BindView(R.id.iv_guide_farm_arrow)
    ImageView ivGuideFarmArrow;

    @BindView(R.id.game_guide_house)
    ImageView gameGuideHouse;

    @BindView(R.id.game_guide_tree)
    ImageView gameGuideTree;

    @BindView(R.id.game_guide_farm)
    ImageView gameGuideFarm;


    @BindView(R.id.game_guide_house_point)
    ImageView gameGuideHousePoint;

    @BindView(R.id.game_guide_tree_point)
    ImageView gameGuideTreePoint;

    @BindView(R.id.game_guide_farm_point)
    ImageView gameGuideFarmPoint;


    private int bannerOvalIndicatorRes = R.drawable.banner_light_white_oval;
    private int bannerRadiusIndicatorRes = R.drawable.banner_light_white_radius;
    /**
     * Starts false, so until a visibility hint arrives, onResume does not call presenter.onResume.
     */
    private boolean isUserVisible = false;

    /**
     * Hold the animators last built by startScaleAnimation so cancelAnimators can stop them; they
     * stay null when no guide was shown.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
     * bound view fields are no longer usable.
     */
    Unbinder unbinder;

    private MainGameContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // From onViewCreated onward, presenter is called without a null check, so setPresenter has
        // to have run by then.
        GameFragmentInjector.inject(this);
        super.onCreate(savedInstanceState);
        // The ad being shown is kept over a recreation, for its result to act on.
        if (savedInstanceState != null) {
            adItem = (AdLocalItem) savedInstanceState.getSerializable("adItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // adItem is null when no ad has been launched; null is stored and comes back as null.
        outState.putSerializable("adItem", adItem);
    }

    @Override
    public void setPresenter(MainGameContract.Presenter presenter) {
        this.presenter = CommonUtils.checkNotNull(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ab_game_fragment_layout_v2, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views while the fragment
        // instance itself lives on.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Games are requested first, then the grid is configured (which also requests entrances),
        // then the banner; each setup step ends by telling the presenter that its widget is ready.
        loadGameData();

        setupRecyclerView();

        setupBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, this pauses the presenter whatever the visibility hint is.
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        // The pulse animators repeat forever, so they are cancelled here rather than left running
        // against views of the destroyed layout.
        cancelAnimators();
    }

    private void cancelAnimators() {
        // The null checks cover the case where onStart never built a guide animation.
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }

        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 动画
        hideGuides();
        // All guides are hidden first so at most one shows. A guide appears only when the session
        // has a guide game type, and the preference checks pick tree before house before farm. For
        // example, with both the tree and farm flags set, only the tree image, point and arrow
        // become visible.
        if (SessionManager.getInstance().getGuideGameType() != ABGameItemAdapter.NONE) {
            if (AppPreferences.getInstance().isShowTreeGuide()) {
                gameGuideTree.setVisibility(View.VISIBLE);
                gameGuideTreePoint.setVisibility(View.VISIBLE);
                ivGuideTreeArrow.setVisibility(View.VISIBLE);
                // The point pulses between 0.8 and 1.2 of its size, each direction taking 1000 ms.
                startScaleAnimation(1000, gameGuideTreePoint, 0.8f, 1.2f).start();
            } else if (AppPreferences.getInstance().isShowHouseGuide()) {
                gameGuideHouse.setVisibility(View.VISIBLE);
                gameGuideHousePoint.setVisibility(View.VISIBLE);
                ivGuideHouseArrow.setVisibility(View.VISIBLE);
                startScaleAnimation(1000, gameGuideHousePoint, 0.8f, 1.2f).start();
            } else if (AppPreferences.getInstance().isShowFarmGuide()) {
                gameGuideFarm.setVisibility(View.VISIBLE);
                gameGuideFarmPoint.setVisibility(View.VISIBLE);
                ivGuideFarmArrow.setVisibility(View.VISIBLE);
                startScaleAnimation(1000, gameGuideFarmPoint, 0.8f, 1.2f).start();
            }
        }
    }

    /**
     * Sets every guide image, point and arrow to GONE, so a guide from an earlier start does not
     * stay on screen when the preferences change.
     */
    private void hideGuides() {
        gameGuideHouse.setVisibility(View.GONE);
        gameGuideHousePoint.setVisibility(View.GONE);
        ivGuideHouseArrow.setVisibility(View.GONE);
        gameGuideTree.setVisibility(View.GONE);
        gameGuideTreePoint.setVisibility(View.GONE);
        ivGuideTreeArrow.setVisibility(View.GONE);
        gameGuideFarm.setVisibility(View.GONE);
        gameGuideFarmPoint.setVisibility(View.GONE);
        ivGuideFarmArrow.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter resumes only while the fragment is the visible page; isUserVisible is kept
        // by setUserVisibleHint, because a pager can resume fragments that are off screen (such a
        // page's presenter resumes when it is swiped to).
        if (isUserVisible) {
            presenter.onResume();
        }

        // Each refresh reads the badge flags and may query PushManager through a callback, so the
        // grid's badges are recomputed every time the fragment resumes.
        refreshPushBadgeType1();
        refreshPushBadgeType2();
        refreshPushBadgeType12();
        refreshPushBadgeType8();
        showStarMarketDialog();
    }

    /**
     * Shows a star-rating dialog when the star-market flag is set and more than 60 days have
     * passed since it last showed. 60 * 24 * 60 * 60 * 1000 is 5,184,000,000 ms, beyond the int
     * range, hence the long literal. A rating of 5 opens a second dialog that leads to the store,
     * 0 shows a no-star message, and 1 to 4 are only recorded as analytics events.
     */
    private void showStarMarketDialog() {
        if (AppPreferences.getInstance().isShowStarMarket()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - AppPreferences.getInstance().getStarMarketLastShowTime() > 60 * 24 * 60 * 60 * 1000l) {
                WeloveMarketDialog weloveMarketDialog = new WeloveMarketDialog();
                weloveMarketDialog.setTitle(ResourceUtil.getStr(R.string.str_welove_star_dialog_title));
                weloveMarketDialog.setContent(ResourceUtil.getStr(R.string.str_welove_star_dialog_content));
                weloveMarketDialog.setSubmitText(ResourceUtil.getStr(R.string.submit));

                weloveMarketDialog.setListener(new WeloveMarketDialog.MarketDialogListener() {
                    @Override
                    public void onRatingSelected(int rate) {
                        if (rate == 5) {
                            WeloveMarketDialog weloveMarketDialog = new WeloveMarketDialog(true);
                            weloveMarketDialog.setTitle(getString(R.string.str_market_dialog_title));
                            weloveMarketDialog.setContent(getString(R.string.str_market_dialog_content));
                            weloveMarketDialog.setSubmitText(getString(R.string.str_go_now));
                            weloveMarketDialog.setLaterText(getString(R.string.str_talk_later));

                            weloveMarketDialog.setListener(new WeloveMarketDialog.MarketDialogListener() {
                                @Override
                                public void onRatingSelected(int rate) {
                                    // The rating passed to this second dialog is ignored, and any
                                    // submit leads to the store. resolveActivity returns null when
                                    // no app handles the market URI, and a message is shown
                                    // instead of calling startActivity, which would throw
                                    // ActivityNotFoundException.
                                    Uri uri = Uri.parse("market://details?id=" + "com.talvotro.welove");
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    goToMarket.addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (goToMarket.resolveActivity(getActivity().getPackageManager()) != null) {
                                        startActivity(goToMarket);
                                    } else {
                                        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_settings_no_store));
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                            // Recorded when the store dialog is shown, not when the store actually
                            // opens.
                            Analytics.recordAction("app", "settings", "game", "mark", "market");

                            // Both rating dialogs go on the child fragment manager, so they belong
                            // to this fragment rather than to the host activity.
                            weloveMarketDialog.show(getChildFragmentManager(), "");
                        } else {
                            if (rate == 0) {
                                ResourceUtil.showMsg(getString(R.string.str_no_star_now));
                            } else {
                                Analytics.recordEvent("app", "settings", "game", "mark", String.valueOf(rate));
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                weloveMarketDialog.show(getChildFragmentManager(), "");
                // The show time is saved as soon as the dialog appears, so the 60-day wait counts
                // from display whatever the user picks.
                AppPreferences.getInstance().setStarMarketLastShowTime(System.currentTimeMillis());
            }
        }

        // Runs on every call, even when the 60-day wait blocked the dialog, so a set flag gives
        // the prompt a single chance and must be set again for another.
        AppPreferences.getInstance().setShowStarMarket(false);
    }

    /**
     * A pager may call this before the fragment is resumed or even created, so presenter.onResume
     * runs here only when isResumed is true. Otherwise onResume makes the call later, once this
     * method has set the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            isUserVisible = true;
            if (isResumed()) {
                presenter.onResume();
            }
            // While no phone number is on the session, the bind-phone dialog is offered at most
            // once per 72 hours on each visibility. 72 * 60 * 60 * 1000 is 259,200,000 ms, which
            // fits an int. The prompt time is saved before the dialog shows, so a dismissed dialog
            // still starts the next 72-hour wait.
            long currentTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(SessionManager.getInstance().getPhoneNumber())
                    && currentTime - AppPreferences.getInstance().getBindPhonePromptTime() > 72 * 60 * 60 * 1000) {
                AppPreferences.getInstance().setBindPhonePromptTime(currentTime);
                new GameBindPhoneDialog().show(getFragmentManager());
            }
        } else {
            isUserVisible = false;
        }
    }

    private void loadGameData() {
        presenter.loadGames();
    }

    private void setupRecyclerView() {
        // Entrances are requested before the grid has its layout manager; the adapter is attached
        // only when setGameAdapter is called.
        presenter.loadEntrances();

        // Three columns, with a 0.5 dp gap, converted to pixels by DensityUtil, between cells.
        rvGameView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvGameView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(0.5f)));

        // Change animations are turned off so an item refresh, such as a badge toggle, redraws in
        // place instead of cross-fading. The cast relies on RecyclerView's default item animator,
        // which is a SimpleItemAnimator.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator)rvGameView.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);
        presenter.onRecyclerViewReady();
    }


    private void setupBanner() {

        // 190 dp converted to pixels for the current screen, for example 570 px at a density of
        // 3.0; CardTransformer gets this height together with 0.15f.
        int DEFAULT_BANNER_PAGER_HEIGHT =
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        190,
                        getResources().getDisplayMetrics());

        CardTransformer cardPageTransformer = new CardTransformer(DEFAULT_BANNER_PAGER_HEIGHT, 0.15f);
        gameHomeBanner.setPageTransformer(false, cardPageTransformer);

        gameHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The null check covers page changes that arrive before a presenter is set; the
                // click listener below makes no such check.
                if (presenter != null) {
                    presenter.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Pages advance every 5000 ms once start is called; the images reach the banner later
        // through setBannerImages.
        gameHomeBanner.setImageLoader(new BannerImageLoader())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        presenter.onBannerClick(position);
                    }
                })
                .setDelayTime(5000).start();

        presenter.onBannerReady();
    }

    /**
     * Set only by showAd and by restored state; onActivityResult reads its id and action fields
     * when the ad activity reports back.
     */
    private AdLocalItem adItem;
    /**
     * Request code for WeloveAdActivity; adResultCode is the result that activity must return for
     * the ad to count.
     */
    public static int adRequestCode = 101;
    public static int otherRequestCode = 111;
    public static int adResultCode = 102;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For example, a finish with result 102 for request 101 first saves one more display of
        // the ad, then hands its op type, game type, feed id, link and link name to the presenter.
        // Any other result, such as RESULT_CANCELED (0) from backing out, does neither.
        if (requestCode == adRequestCode && resultCode == adResultCode) {
            recordAdShown(adItem.getId());
            handleAdAction(adItem.getOpType(), adItem.getGameType(), adItem.getFeedId(), adItem.getLink(), adItem.getLinkName());
        }
    }

    /**
     * show ad
     */
    @Override
    public void showAd(AdLocalItem ad) {
        // A null ad is ignored and leaves any earlier adItem in place.
        if (ad == null) {
            return;
        }
        // Stored before the launch so the result handler acts on this ad; the activity receives
        // only the local file path, under the key adPath.
        adItem = ad;
        Intent intent = new Intent(getActivity(), WeloveAdActivity.class);
        intent.putExtra("adPath", adItem.getLocalPath());
        startActivityForResult(intent, adRequestCode);
    }

    @Override
    public void setBannerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden banner gives its space to the rest of the
        // layout.
        gameHomeBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBannerImages(List<String> bannerImages) {
        gameHomeBanner.setImages(bannerImages);
    }

    /**
     * Shows or hides the badge of game item 2. When PushBadgeManager reports a pending type-2
     * badge, PushManager is asked for type-1 badges with min code 14005 and max code 14006, and
     * the badge is visible if the returned count is above zero. With no pending badge it is hidden
     * at once. When the presenter has no item of this type, nothing changes and onBadgeUpdated is
     * not called.
     */
    public void refreshPushBadgeType2() {
        final GameItem gameItem = getGameItem(2);

        if (PushBadgeManager.getInstance().hasBadgeType2()) {
            List<PushManager.BadgeQuery> badgeQueries = new ArrayList<>(1);
            PushManager.BadgeQuery newFlowerBadgeQuery = new PushManager.BadgeQuery();
            newFlowerBadgeQuery.setType(1);
            newFlowerBadgeQuery.setMinCode(14005);
            newFlowerBadgeQuery.setMaxCode(14006);
            badgeQueries.add(newFlowerBadgeQuery);

            PushManager.getInstance().queryBadges(badgeQueries, new ResultCallback() {
                @Override
                public void returnResult(Object o) {
                    handleResult((PushManager.BadgeQueryResult) o);
                }

                public void handleResult(PushManager.BadgeQueryResult result) {
                    if (result.getCount() > 0) {
                        if (gameItem != null) {
                            gameItem.setBadgeVisible(true);
                            presenter.onBadgeUpdated();
                        }
                    } else {
                        if (gameItem != null) {
                            gameItem.setBadgeVisible(false);
                            presenter.onBadgeUpdated();
                        }
                    }
                }
            });
        } else {
            if (gameItem != null) {
                gameItem.setBadgeVisible(false);
                presenter.onBadgeUpdated();
            }
        }
    }

    /**
     * Same flow as refreshPushBadgeType2 for game item 1, gated by hasBadgeType1 and querying min
     * code 13008 and max code 13010.
     */
    public void refreshPushBadgeType1() {
        final GameItem gameItem = getGameItem(1);

        if (PushBadgeManager.getInstance().hasBadgeType1()) {
            List<PushManager.BadgeQuery> badgeQueries = new ArrayList<>(1);
            PushManager.BadgeQuery newFlowerBadgeQuery = new PushManager.BadgeQuery();
            newFlowerBadgeQuery.setType(1);
            newFlowerBadgeQuery.setMinCode(13008);
            newFlowerBadgeQuery.setMaxCode(13010);
            badgeQueries.add(newFlowerBadgeQuery);

            PushManager.getInstance().queryBadges(badgeQueries, new ResultCallback() {
                @Override
                public void returnResult(Object o) {
                    handleResult((PushManager.BadgeQueryResult) o);
                }

                public void handleResult(PushManager.BadgeQueryResult result) {
                    if (result.getCount() > 0) {
                        if (gameItem != null) {
                            gameItem.setBadgeVisible(true);
                            presenter.onBadgeUpdated();
                        }
                    } else {
                        if (gameItem != null) {
                            gameItem.setBadgeVisible(false);
                            presenter.onBadgeUpdated();
                        }
                    }
                }
            });
        } else {
            if (gameItem != null) {
                gameItem.setBadgeVisible(false);
                presenter.onBadgeUpdated();
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_none);
    }

    /**
     * Same flow as refreshPushBadgeType2 for game item 12, gated by hasBadgeType12 and querying
     * min code 27014 and max code 27015.
     */
    public void refreshPushBadgeType12() {
        final GameItem letterItem = getGameItem(12);

        if (PushBadgeManager.getInstance().hasBadgeType12()) {
            List<PushManager.BadgeQuery> badgeQueries = new ArrayList<>(1);
            PushManager.BadgeQuery newLetterBadgeQuery = new PushManager.BadgeQuery();
            newLetterBadgeQuery.setType(1);
            newLetterBadgeQuery.setMinCode(27014);
            newLetterBadgeQuery.setMaxCode(27015);
            badgeQueries.add(newLetterBadgeQuery);

            PushManager.getInstance().queryBadges(badgeQueries, new ResultCallback() {
                @Override
                public void returnResult(Object o) {
                    handleResult((PushManager.BadgeQueryResult) o);
                }

                public void handleResult(PushManager.BadgeQueryResult result) {
                    if (result.getCount() > 0) {
                        if (letterItem != null) {
                            letterItem.setBadgeVisible(true);
                            presenter.onBadgeUpdated();
                        }
                    } else {
                        if (letterItem != null) {
                            letterItem.setBadgeVisible(false);
                            presenter.onBadgeUpdated();
                        }
                    }
                }
            });
        } else {
            if (letterItem != null) {
                letterItem.setBadgeVisible(false);
                presenter.onBadgeUpdated();
            }
        }
    }

    /**
     * Unlike the other badge refreshes, this sets a badge count of 1 or 0 instead of toggling
     * visibility and does not call onBadgeUpdated. It passes the item looked up at entry to
     * setGameItem as soon as the query has been started, without waiting for the callback.
     */
    public void refreshPushBadgeType8() {
        final GameItem dailyReformLaborItem = getGameItem(8);

        if (PushBadgeManager.getInstance().hasBadgeType8()) {
            List<PushManager.BadgeQuery> badgeQueries = new ArrayList<>(1);
            PushManager.BadgeQuery newDailyReformLaborBadgeQuery = new PushManager.BadgeQuery();
            newDailyReformLaborBadgeQuery.setType(1);
            newDailyReformLaborBadgeQuery.setMinCode(14400);
            newDailyReformLaborBadgeQuery.setMaxCode(14999);
            badgeQueries.add(newDailyReformLaborBadgeQuery);

            PushManager.getInstance().queryBadges(badgeQueries, new ResultCallback() {
                // The callback object looks item 8 up again when it is created, separately from
                // dailyReformLaborItem.
                final GameItem gameItem = getGameItem(8);

                @Override
                public void returnResult(Object o) {
                    handleResult((PushManager.BadgeQueryResult) o);
                }

                public void handleResult(PushManager.BadgeQueryResult result) {
                    if (result.getCount() > 0) {
                        if (gameItem != null) {
                            gameItem.setBadgeCount(1);
                        }
                    } else {
                        if (gameItem != null) {
                            gameItem.setBadgeCount(0);
                        }
                    }
                }
            });

        } else {
            if (dailyReformLaborItem != null) {
                dailyReformLaborItem.setBadgeCount(0);
            }
        }

        setGameItem(dailyReformLaborItem);
    }

    public void setEntrances(ArrayList<Entrance> entrances) {
        presenter.setEntrances(entrances);
    }


    /**
     * Lookup and rebinding of game items belong to the presenter; the badge methods treat what
     * findGameItem returns as possibly null.
     */
    public GameItem getGameItem(int type) {
        return presenter.findGameItem(type);
    }

    public void setGameItem(GameItem item) {
        presenter.bindGameItem(item);
    }

    /**
     * Reset to 3 each time recordAdShown completes.
     */
    private int adDisplayCount = 3;
    /**
     * A pending task on the single-thread scheduler below; recordAdShown cancels it before
     * counting the display.
     */
    private ScheduledFuture<?> scheduledTask;

    // 定时任务定时控制器
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Counts one more display of ad id in AdDisplayManager, passing 3 as the first argument. With
     * no record it stores 1, a stored count of 2 becomes 3, and the current time is saved
     * alongside. The host is then cast to MainCoverActivity to show its action bar again. When the
     * fragment is detached or hosted elsewhere, the exception is caught and logged, adDisplayCount
     * keeps its value, and the count has already been saved unless the failure came earlier.
     */
    public void recordAdShown(long id) {
        try {
            cancelScheduledTask();
            AdRecord record = AdDisplayManager.getInstance().getRecord(3, id);
            AdDisplayManager.getInstance().saveRecord(3, id, record == null ? 1 : record.getCount() + 1, System.currentTimeMillis());

            ((MainCoverActivity) getActivity()).getSupportActionBar().show();
            adDisplayCount = 3;
        } catch (Exception e) {
            Log.d("MainGameFragment", "maybe current page is destroy");
        }
    }

    /**
     * cancel(true) also interrupts the task if it is running, and clearing the field makes a
     * second call do nothing.
     */
    private void cancelScheduledTask() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }


    /**
     * Builds, but does not start, a pulse: scaleX and scaleY each go from startScale to endScale
     * and back forever, played together with durationMS per leg. The animators are also kept in
     * the fields so cancelAnimators can reach them.
     */
    public AnimatorSet startScaleAnimation(int durationMS, View View, float startScale, float endScale) {
        scaleXAnimator = ObjectAnimator.ofFloat(View, "scaleX", startScale, endScale);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setInterpolator(new DecelerateInterpolator(2f));

        scaleYAnimator = ObjectAnimator.ofFloat(View, "scaleY", startScale, endScale);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setInterpolator(new DecelerateInterpolator(2f));

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(durationMS);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);

        return animatorSet;
    }

    @Override
    public void setGameAdapter(ABGameItemAdapter adapter) {
        // Attaches the presenter's adapter; until this runs, the grid configured in
        // setupRecyclerView has none.
        rvGameView.setAdapter(adapter);
    }

    @Override
    public void showApiError(int statusCode) {
        // ResourceUtil maps the status code to the dialog it shows over the host activity.
        ResourceUtil.apiRequestFailedDialog(statusCode, getActivity());
    }

    @Override
    public void showNoNetAndNoResDialog() {
        SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
        fragment.setContent(getResources().getString(R.string.str_game_tree_no_net_and_no_res));
        // getFragmentManager is the host's manager, not the child manager used by the rating
        // dialogs, and the tag lets that manager find this dialog.
        fragment.show(getFragmentManager(), "noNetAndNoResDialog");
    }

    @Override
    public void showDownloadConfirmDialog() {
        SimpleConfirmDialogFragment simpleConfirmDialogFragment = new SimpleConfirmDialogFragment();

        simpleConfirmDialogFragment.setConfirmText(getResources().getString(R.string.str_confirm_download));
        simpleConfirmDialogFragment.setCancelText(getResources().getString(R.string.str_cancel));

        // The regex strips format placeholders from the raw string, since it is shown without
        // arguments; for example "size %1$s MB" becomes "size  MB". It matches % followed by
        // digits, $ and lowercase letters, so a placeholder directly followed by lowercase letters
        // takes those letters with it.
        simpleConfirmDialogFragment.setContent(ResourceUtil.getStr(R.string.game_res_error_tips_nowifi).replaceAll("%[$\\da-z]+", ""));

        simpleConfirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object extra, int code) {
                // Confirming starts TreeActivity with the game server URL from ApiConfigHolder;
                // cancelling only closes the dialog.
                com.talvotro.welove.games.tree.TreeActivity.start(ApiConfigHolder.getInstance().getGameServerUrl());
            }

            @Override
            public void onCancel(Object extra, int code) {

            }
        });

        simpleConfirmDialogFragment.show(getFragmentManager(), "downloadResConfirmDialog");
    }

    @Override
    public void openCommonWeb(String url) {
        // Opens the URL in CommonWebviewActivity, titled with the app name.
        Intent intent = new Intent(getContext(), CommonWebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.app_name));
        intent.putExtra("WEB_URL", url);
        startActivity(intent);
    }

    @Override
    public void openWebWithType(String url) {
        // Same activity, but given WEB_TYPE 3 and no TITLE extra.
        Intent intent = new Intent(getContext(), CommonWebviewActivity.class);
        intent.putExtra("WEB_TYPE", 3);
        intent.putExtra("WEB_URL", url);
        startActivity(intent);
    }

    @Override
    public void handleAdAction(int opType, int gameType, long feedId, String link, String linkName) {
        // The presenter receives the host activity along with the action; onActivityResult reaches
        // the presenter through this same method.
        presenter.onAdAction(getActivity(), opType, gameType, feedId, link, linkName);
    }

    @Override
    public void refreshAdapter(ABGameItemAdapter adapter) {
        // The fragment keeps no adapter field of its own, so the presenter passes the adapter in
        // to be refreshed.
        adapter.refresh();
    }

    @Override
    public void showWechatConfirm(final GameItem gameItem) {
        // Confirming wraps the item's URL and ext in a new Entrance and hands it to
        // ShareManager.handleEntrance; gameItem is final so the listener can capture it. The
        // dialog is shown with showDialog on the host fragment manager.
        SimpleConfirmDialogFragment simpleConfirmDialogFragment = new SimpleConfirmDialogFragment();
        simpleConfirmDialogFragment.setConfirmText(ResourceUtil.getStr(R.string.str_will_open_wechat_confirm));
        simpleConfirmDialogFragment.setContent(ResourceUtil.getStr(R.string.str_will_open_wechat));

        simpleConfirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object extra, int code) {
                Entrance entrance = new Entrance();
                entrance.setEntrance_url(gameItem.getUrl());
                entrance.setExt(gameItem.getExt());
                ShareManager.getInstance().handleEntrance(entrance);
            }

            @Override
            public void onCancel(Object extra, int code) {

            }
        });

        simpleConfirmDialogFragment.showDialog(getFragmentManager());
    }
}
