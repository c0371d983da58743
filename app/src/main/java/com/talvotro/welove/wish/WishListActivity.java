/*
 * Shows the couple's wishes in three tabs (ours, mine, peer), each a WishBaseFragment in a
 * ViewPager, and handles adding, resending, paging and detail results. The wish list lives in the
 * WishDataManager singleton, which the activity and the fragments share; the activity changes that
 * list and then asks each fragment to redraw. onCreate builds the pager and tab bar, then pulls
 * the first page of FETCH_COUNT wishes from the server. A new wish is inserted at once as a local
 * entry tagged with a generated cid, its photo is uploaded if there is one, and the cid is used to
 * find that entry again when the server replies. The static refreshData flag makes the next
 * onResume pull the first page again.
 */
package com.talvotro.welove.wish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.api.ApiRequestListener;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.wish.WishListReceive;
import com.talvotro.welove.pair.PairSession;
import com.talvotro.welove.rxapi.wish.request.AddWishReq;
import com.talvotro.welove.rxapi.wish.request.WishListReq;
import com.talvotro.welove.rxapi.wish.response.AddWishResult;
import com.talvotro.welove.rxapi.wish.response.WishListResult;
import com.talvotro.welove.rxnetwork.base.error.handler.ApiErrorHandler;
import com.talvotro.welove.rxnetwork.base.error.handler.ErrorHandlerChain;
import com.talvotro.welove.rxnetwork.base.error.handler.MessageErrorHandler;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;
import com.talvotro.welove.wish.data.WishDataManager;
import com.talvotro.welove.wish.fragment.WishBaseFragment;
import com.talvotro.welove.wish.fragment.WishFragmentCallback;
import com.talvotro.welove.wish.fragment.WishListListener;
import com.talvotro.welove.wish.model.WishMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 心愿列表页
 */
public class WishListActivity extends ScreenLockBaseActivity implements ApiRequestListener, WishFragmentCallback, WishListListener {
    /**
     * Tab positions, in the same order as tabTitles; the pager adapter passes each position to its
     * fragment as the "type" argument.
     */
    public static final int TAB_INDEX_OURS = 0;
    public static final int TAB_INDEX_MINE = 1;
    public static final int TAB_INDEX_PEER = 2;

    /**
     * Page to open on; onCreate restores it from the "CURRENT_TAB" key that onSaveInstanceState
     * writes.
     */
    private int currentTab = 0;

    /**
     * Page size for the first load, which starts at 0, and for each older-page load, which starts
     * at the number of wishes already held.
     */
    public static final int FETCH_COUNT = 20;
    /**
     * Load states stored in WishDataManager: INIT before each first-page request, SUCCEED on a
     * result, FAILED on an API error that no dialog handled, NETWORK on any other error.
     */
    public static final int API_REQUEST_RESULT_INIT = 0;
    public static final int API_REQUEST_RESULT_SUCCEED = 1;
    public static final int API_REQUEST_RESULT_FAILED = 2;
    public static final int API_REQUEST_RESULT_NETWORK = 3;

    /**
     * Request codes checked in onActivityResult: the image picker, PostWishActivity (opened from
     * the text menu item or after a picked image is compressed), and the wish detail screen.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 300;
    public static final int REQUEST_CODE_ADD_WISH = 301;

    public static final int REQUEST_CODE_WISH_DETAIL_ACTIVITY = 302;

    //result
    public static final int RESULT_CODE_ADD_WISH = 1;
    /**
     * Result codes from the detail screen; REPLY, DELETE and REALIZE each carry a "wishId" extra.
     * REALIZE is also passed as the resultCode when a wish is resent, and that makes
     * AddWishCallback take the server's time.
     */
    public static final int RESULT_CODE_ADD_WISH_REPLY = 2;
    public static final int RESULT_CODE_DELETE_WISH = 3;
    public static final int RESULT_CODE_ADD_WISH_REALIZE = 4;

    /**
     * Shared by all instances because it is static. onActivityResult sets it when local data
     * changed, and onResume then pulls the first page again and clears it.
     */
    public static boolean refreshData = false;

    /**
     * Built once, when the class is initialised, so the peer tab's wording follows the peer's
     * gender at that moment and does not change later; gender 0 picks the "her" string.
     */
    private static final String[] tabTitles = {ResourceUtil.getStr(R.string.str_wish_tab_ours), ResourceUtil.getStr(R.string.str_wish_tab_mine),
            ResourceUtil.getStr(AccountManager.getInstance().getPeerUser().getGender() == 0 ? R.string.str_wish_tab_her : R.string.str_wish_tab_his)
    };

    /**
     * Bound by ButterKnife in onCreate; initViewPager looks up the ViewPager again with
     * findViewById.
     */
    @BindView(R.id.main_content)
    RelativeLayout mainContent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.wish_fragment_container)
    ViewPager wishFragmentContainer;
    @BindView(R.id.vpt_wish)
    ViewPagerTitle vptWish;

    /**
     * Created in initViewPager; refreshTabFragments and the request callbacks read fragments from
     * it by position.
     */
    private WishPagerAdapter pagerAdapter;

    private LoadingDialog loadingDialog;
    /**
     * Keeps the "no more wishes" toast to once per activity instance, whether the empty page came
     * through onRequestSucceed or through getPastWishDate.
     */
    private boolean hasShownNoMoreWishes = false;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
     */
    public static void launchActivity(Context context) {

        Intent intent = new Intent(context, WishListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wish_fragment);

        // Binding must come first, because initToolbar and initTabBar use the bound views.
        ButterKnife.bind(this);
        initToolbar();

        // The adapter must be set before initTabBar, which hands the pager to the title bar.
        initViewPager();
        initTabBar();

        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("CURRENT_TAB");
        }

        // With three pages, a limit of 2 keeps all three fragments alive from any page, so the
        // refresh loops reach every tab.
        wishFragmentContainer.setOffscreenPageLimit(2);
        wishFragmentContainer.setCurrentItem(currentTab);

        // The first page loads on every create; the notice calls below then clear the wish notices
        // that are stored and shown.
        pullWishesFromServerOrMemory();
        com.talvotro.welove.push.notice.store.NoticeStore.getInstance().clearWishNotices();

        com.talvotro.welove.push.notice.NoticeManager.getInstance().clearNotice(1, 12001, null);
        com.talvotro.welove.push.notice.NoticeManager.getInstance().clearNotice(1, 12002, null);
        com.talvotro.welove.push.notice.NoticeManager.getInstance().clearNotice(1, 12003, null);
    }

    private void initToolbar(){
        // The back area calls onBackPressed, and the toolbar becomes the action bar so the menu
        // from onCreateOptionsMenu shows in it.
        if (toolbar != null){
            tvTitle.setText(R.string.str_menu_wish_title);
            rlBack.setOnClickListener(this::onBackClick);

            setSupportActionBar(toolbar);
        }
    }

    private void onBackClick(View view){
        onBackPressed();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu holds the add-picture and add-text items; their group is made visible
        // explicitly.
        getMenuInflater().inflate(R.menu.ab_wish_add_menu, menu);
        menu.setGroupVisible(R.id.ab_wish_add_menu_group, true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Opens the Matisse picker for a single image with camera capture, saving through the
        // app's file provider into the album named by the string resource; the chosen path comes
        // back under REQUEST_CODE_PICK_IMAGE.
        if (item.getItemId() == R.id.ab_wish_add_pic) {
            com.zhihu.matisse.Matisse.from(this)
                    .choose(com.zhihu.matisse.MimeType.ofImage(), false)
                    .theme(R.style.Matisse_Welove)
                    .countable(false)
                    .spanCount(4)
                    .capture(true)
                    .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.talvotro.welove.fileprovider", ResourceUtil.getStr(R.string.welove_album)))
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .showSingleMediaType(true)
                    .f(1)
                    .forResult(REQUEST_CODE_PICK_IMAGE);

        } else if (item.getItemId() == R.id.ab_wish_add_text) {
            // A text-only wish goes straight to PostWishActivity, whose result carries "photoUri"
            // and "text" extras.
            Intent intent = new Intent(WishListActivity.this, PostWishActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD_WISH);


        } else if (item.getItemId() == android.R.id.home) {
            //后退
            finish();
        }
        // Every item is reported as handled, including ones not matched above.
        return true;
    }

    @Override
    public void onResume() {
        // onActivityResult runs before onResume, so this redraw shows local edits at once; if
        // those edits also set refreshData, the first page is then pulled from the server.
        super.onResume();
        if (wishFragmentContainer != null) {
            refreshTabFragments();
        }

        if (refreshData) {
            pullWishesFromServerOrMemory();
            refreshData = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WishDataManager.getInstance().release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's live page rather than currentTab, which only onCreate sets, so a tab
        // the user switched to is kept; 0 if the pager was never bound.
        outState.putInt("CURRENT_TAB", wishFragmentContainer == null ? 0 : wishFragmentContainer.getCurrentItem());
    }


    private void initTabBar() {
        // Tabs share the screen width minus 90dp; if dip2px(90) gave 270 on a 1080-pixel screen,
        // they would get 810 pixels. initData starts on tab 0, and onCreate then moves the pager
        // to currentTab.
        vptWish.setDefaultTextSize(16.0F)
                .setTextStyle(0)
                .setDefaultTextColor(getResources().getColor(R.color.text_color_dialog_88898E))
                .setSelectedTextColor(getResources().getColor(R.color.text_color_dialog_F74769))
                .setTitleBackgroundColor(Color.WHITE)
                .setTabHeight(DensityUtil.dip2px(45))
                .setIndicatorWidth(DensityUtil.dip2px(45))
                .setTabPadding(20)
                .setIndicatorHeight(10)
                .setIndicatorColors(new int[]{R.color.gradient_start_pink, R.color.gradient_end_pink})
                .setTotalWidth(DensityUtil.getScreenWidth() - DensityUtil.dip2px(90)).initData(tabTitles, wishFragmentContainer, 0);
    }

    private void initViewPager() {
        // Replaces the ButterKnife-bound reference with the same view and attaches a fresh adapter
        // built on the support FragmentManager.
        wishFragmentContainer = (ViewPager) findViewById(R.id.wish_fragment_container);
        pagerAdapter = new WishPagerAdapter(getSupportFragmentManager());
        wishFragmentContainer.setAdapter(pagerAdapter);
    }


    @Override
    public void onFragmentCreateView(int position) {
        // Called by a fragment once its view exists. instantiateItem records the fragment before
        // the transaction runs, so the lookup normally finds it; the null check covers positions
        // not yet recorded.
        WishBaseFragment wishBaseFragment = (WishBaseFragment) pagerAdapter.getFragment(position);
        if (wishBaseFragment != null)
            wishBaseFragment.refreshLoadState();
    }

    private void refreshTabFragments() {
        // Redraws every tab from the shared data, skipping positions the adapter has not recorded.
        for (int i = 0; i < WishPagerAdapter.tabCount; i++) {
            WishBaseFragment wishBaseFragment = (WishBaseFragment) pagerAdapter.getFragment(i);
            if (wishBaseFragment != null)
                wishBaseFragment.refreshList();
        }
    }

    /**
     * Replaces FragmentPagerAdapter's page handling so it can keep its own position-to-fragment
     * map and set the listener again on fragments the FragmentManager restores. Pages that leave
     * the screen are detached, not removed, and tags follow the "android:switcher:<container
     * id>:<position>" pattern, so restored fragments are found by tag.
     */
    public class WishPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled in instantiateItem; destroyItem does not remove entries, so getFragment can
         * return a detached fragment.
         */
        private SparseArray<Fragment> fragments;

        private final FragmentManager fragmentManager;
        /**
         * One transaction gathers all the attaches, adds and detaches of a pager update, and
         * finishUpdate commits it.
         */
        private FragmentTransaction transaction = null;
        /**
         * The page currently shown; only it has menu visibility and the user-visible hint on.
         */
        private Fragment primaryFragment = null;

        /**
         * Three pages, matching the TAB_INDEX_* constants and tabTitles; also the bound of every
         * refresh loop.
         */
        public static final int tabCount = 3;

        public WishPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;

            fragments = new SparseArray<>(tabCount);
        }

        @Override
        public Fragment getItem(int position) {
            // Only called for pages with no existing fragment. The "type" argument tells the
            // fragment which tab it is, and the listener links it back to this activity.
            WishBaseFragment wishBaseFragment = new WishBaseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            wishBaseFragment.setArguments(bundle);
            wishBaseFragment.setListener(WishListActivity.this);
            return wishBaseFragment;
        }


        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Started lazily, because instantiateItem and destroyItem can be called several times
            // before finishUpdate.
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            String tag = getFragmentTag(position);
            // A fragment with this tag exists after the activity is recreated or after an earlier
            // detach; reattaching it avoids adding a second fragment for the same page.
            Fragment f = fragmentManager.findFragmentByTag(tag);
            WishBaseFragment wishBaseFragment;
            if (f != null) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.v("WishPagerAdapter", "Attaching item #" + position + ": f=" + f);
                }
                wishBaseFragment = (WishBaseFragment) f;
                // A restored fragment was not built by getItem, so it needs the listener set again
                // and its load state refreshed.
                wishBaseFragment.setListener(WishListActivity.this);
                wishBaseFragment.refreshLoadState();

                transaction.attach(wishBaseFragment);
            } else {
                wishBaseFragment = (WishBaseFragment) getItem(position);
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.v("WishPagerAdapter", "Adding item #" + position + ": f=" + wishBaseFragment);
                }
                // Added under the same tag so later lookups, including after recreation, find it.
                transaction.add(container.getId(), wishBaseFragment, getFragmentTag(position));
            }

            fragments.put(position, wishBaseFragment);

            // New and reattached pages start with menu and visibility hint off; setPrimaryItem
            // turns them on for the page shown.
            if (wishBaseFragment != primaryFragment) {
                wishBaseFragment.setMenuVisibility(false);
                wishBaseFragment.setUserVisibleHint(false);
            }

            return wishBaseFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.v("WishPagerAdapter", "Detaching item #" + getItemId(position) + ": f=" + object
                        + " v=" + ((Fragment) object).getView());
            }
            // detach keeps the fragment in the FragmentManager while its view is destroyed, so
            // instantiateItem can reattach it by tag.
            transaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // The flags change only when the shown page changes, turning the old page off before
            // the new one goes on.
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                primaryFragment = fragment;
            }
        }


        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                // commitAllowingStateLoss lets the pager update even after state was saved, and
                // the transaction is then lost if the activity is recreated.
                // executePendingTransactions runs it at once, so fragment views exist when the
                // pager matches views to pages.
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page is matched to its fragment through the fragment's root view.
            return ((Fragment) o).getView() == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the static array, indexed by page position.
            return tabTitles[position];
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        private String getFragmentTag(int viewId) {
            // The argument is the page position. For the second tab the tag is "android:switcher:"
            // + the container id + ":1".
            return "android:switcher:" + R.id.wish_fragment_container + ":" + viewId;
        }
    }

    /**
     * Loads the first page: state INIT, start 0, FETCH_COUNT items for the current love space. The
     * result goes into WishDataManager, and each fragment refreshes its load state and then its
     * list.
     */
    public void pullWishesFromServerOrMemory() {
        WishDataManager.getInstance().setRequestState(API_REQUEST_RESULT_INIT);
        WishListReq req = new WishListReq(new com.talvotro.welove.rxnetwork.base.callback.BaseObserver() {
            @Override
            public void onNext(Object result) {
                handleWishListResult((WishListResult) result);
            }

            public void handleWishListResult(WishListResult result) {
                // State is set before the wishes are added, so fragments that refresh afterwards
                // read both the new state and the new data.
                WishDataManager.getInstance().setRequestState(API_REQUEST_RESULT_SUCCEED);
                WishDataManager.getInstance().addWishes(result.getWishes());
                for (int i = 0; i < WishPagerAdapter.tabCount; i++) {
                    WishBaseFragment wishBaseFragment = (WishBaseFragment) pagerAdapter.getFragment(i);
                    if (wishBaseFragment != null)
                        wishBaseFragment.refreshLoadState();
                }
                refreshTabFragments();
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // apiRequestFailedDialog returns true when it showed a dialog for the code; in
                // that case the load state stays INIT and the tabs are not refreshed.
                if (e instanceof com.talvotro.welove.rxnetwork.base.exception.ApiException) {
                    if (!ResourceUtil.apiRequestFailedDialog(((com.talvotro.welove.rxnetwork.base.exception.ApiException) e).getCode(), WishListActivity.this)) {
                        WishDataManager.getInstance().setRequestState(API_REQUEST_RESULT_FAILED);
                        for (int i = 0; i < WishPagerAdapter.tabCount; i++) {
                            WishBaseFragment wishBaseFragment = (WishBaseFragment) pagerAdapter.getFragment(i);
                            if (wishBaseFragment != null)
                                wishBaseFragment.refreshLoadState();
                        }
                        refreshTabFragments();
                    }
                } else {
                    // Any error that is not an ApiException is recorded as a network failure.
                    WishDataManager.getInstance().setRequestState(API_REQUEST_RESULT_NETWORK);
                    for (int i = 0; i < WishPagerAdapter.tabCount; i++) {
                        WishBaseFragment wishBaseFragment = (WishBaseFragment) pagerAdapter.getFragment(i);
                        if (wishBaseFragment != null)
                            wishBaseFragment.refreshLoadState();
                    }
                    refreshTabFragments();
                }
            }

        }, this);
        req.setLoveSpaceId(AccountManager.getInstance().getLoveSpaceId());
        req.setStart(0);
        req.setCount(WishListActivity.FETCH_COUNT);
        RequestManager.getInstance().execute(req);
        // Cleared as soon as the request starts, so any pending re-pull is dropped, including for
        // calls from onCreate or reLoadData.
        refreshData = false;
    }

    /**
     * Inserts a local entry at the front of the shared list, before the server knows it, under a
     * fresh cid. The cid also goes into the request's extension, so AddWishCallback can find this
     * entry again and fill in the server id, or mark it failed. type is 2 when a url is given,
     * otherwise 1.
     */
    public void addSingle2DataSource(long originUid, long wishId, String url, String text) {

        String cid = PairSession.getInstance().generateCid();
        int type = url != null ? 2 : 1;
        WishMessage wishMessage = new WishMessage(originUid, wishId, text, url, 0, 0, 0, new java.util.Date(), 0, cid, -1, type);

        WishDataManager.getInstance().getWishes().add(0, wishMessage);

        com.talvotro.welove.model.receive.feeds.Extension extension = new com.talvotro.welove.model.receive.feeds.Extension();
        extension.setCid(cid);

        if (WeloveStringUtil.isEmpty(url)) {
            // Text only: photo id 0 and resultCode 0, so AddWishCallback keeps the local time.
            addWish(0, text, extension, 0);
        } else {
            // The loading dialog stays up until the upload callbacks hide it; addWish runs only
            // after the upload succeeds.
            showLoadingDialog();
            this.uploadWishPhoto(url, text, extension, 0);
        }
    }

    /**
     * Removes every entry with this id, not just the first. Iterator.remove avoids a
     * ConcurrentModificationException while looping; null entries are skipped.
     */
    public void removeSingleFromDataSource(long wishId) {
        Iterator<WishMessage> iterator = WishDataManager.getInstance().getWishes().iterator();
        while (iterator.hasNext()) {
            WishMessage wishMessage = iterator.next();
            if (null != wishMessage) {
                if (wishMessage.getWishId() == wishId)
                    iterator.remove();
            }
        }
    }

    /**
     * Updates the realize state of every matching entry in memory; the caller sets refreshData so
     * the server copy is pulled on resume.
     */
    public void notifyRealizeState(long wishId, int realizeState) {
        for (WishMessage wishMessage : WishDataManager.getInstance().getWishes()) {
            if (null != wishMessage) {
                if (wishMessage.getWishId() == wishId) {
                    wishMessage.setRealize(realizeState);
                }
            }
        }
    }


    /**
     * Updates the reply sub-type of every matching entry; the caller does not set refreshData, so
     * only the in-memory list and the onResume redraw show the change.
     */
    public void notifyReplyState(long wishId, int replyState) {
        for (WishMessage wishMessage : WishDataManager.getInstance().getWishes()) {
            if (null != wishMessage) {
                if (wishMessage.getWishId() == wishId) {
                    wishMessage.setReplySubType(replyState);
                }
            }
        }
    }


    @Override
    public void onRequestSucceed(BaseReceive response, int requestType, Object userData) {
        // Only this request type is handled here, as a page of wishes; an empty page gives the
        // one-time toast.
        if (requestType == 3) {
            WishListReceive wishListReceive = (WishListReceive) response;
            if (wishListReceive.getWishes() != null && wishListReceive.getWishes().size() > 0) {
                WishDataManager.getInstance().addWishes(wishListReceive.getWishes());
            } else {
                if (!hasShownNoMoreWishes) {
                    ResourceUtil.showMsg(R.string.no_more_wishes);
                    hasShownNoMoreWishes = true;
                }
            }
            refreshTabFragments();
        }
    }

    @Override
    public void onRequestFailed(BaseReceive response, int requestType, Object userData) {
        // A dialog is tried only when a response exists. If none is shown, a failure of request
        // type 1 is recorded as FAILED.
        boolean isDialogShowed = false;
        if (response != null) {
            isDialogShowed = ResourceUtil.apiRequestFailedDialog(response.getResult(), this);
        }
        if (!isDialogShowed) {
            if (requestType == 1) {
                WishDataManager.getInstance().setRequestState(API_REQUEST_RESULT_FAILED);
            }
        }
    }

    @Override
    public void onNetworkUnavailable(int error, int requestType, Object userData) {
        // Only request type 1 changes the stored load state.
        if (requestType == 1) {
            WishDataManager.getInstance().setRequestState(API_REQUEST_RESULT_NETWORK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // Only the first selected path is used, and the image is compressed to 1280x1920 at
            // quality 100 before posting.
            if (resultCode == RESULT_OK) {
                // Only the first selected path is used. Compression runs off to
                // CompressListenerImpl, which opens PostWishActivity, and that result comes back
                // under REQUEST_CODE_ADD_WISH.
                List<String> result = com.zhihu.matisse.Matisse.obtainPathResult(data);
                String path = null;
                if (result != null) {
                    path = result.get(0);
                }

                if (path != null) {
                    ImageCompressor.getInstance(WishListActivity.this)
                            .withListener(new CompressListenerImpl(WishListActivity.this))
                            .starCompress(UriUtil.getUriForFile(this, new File(path)).toString(), 1280, 1920, 100);
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_WISH) {
            // Leaving PostWishActivity without a result gives null data. Any non-null data is used
            // whatever the resultCode.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            String url = bundle.getString("photoUri");
            String text = bundle.getString("text");
            // Posted as the self user, with wish id 0 until AddWishCallback sets the server id;
            // refreshData makes the following onResume pull the first page again.
            addSingle2DataSource(AccountManager.getInstance().getSelfUser().getUserId(), 0, url, text);
            refreshData = true;
        } else if (requestCode == REQUEST_CODE_WISH_DETAIL_ACTIVITY) {
            // DELETE and REALIZE also set refreshData, so the server list replaces these local
            // edits on resume; REPLY is kept in memory only.
            if (resultCode == RESULT_CODE_ADD_WISH_REPLY) {
                Bundle result = data.getExtras();
                notifyReplyState(result.getLong("wishId"), result.getInt("replySubType"));
            } else if (resultCode == RESULT_CODE_DELETE_WISH) {
                Bundle result = data.getExtras();
                removeSingleFromDataSource(result.getLong("wishId"));
                refreshData = true;
            } else if (resultCode == RESULT_CODE_ADD_WISH_REALIZE) {
                Bundle result = data.getExtras();
                notifyRealizeState(result.getLong("wishId"), result.getInt("realize"));
                refreshData = true;
            }
        }
    }

    /**
     * Static, holding the activity only weakly, so a running compression does not keep a finished
     * activity alive; if the activity is gone, the result is dropped.
     */
    static class CompressListenerImpl implements ImageCompressor.CompressListener {
        private WeakReference<WishListActivity> activityRef;

        public CompressListenerImpl(WishListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressEnd(ImageCompressor.CompressResult result, Object flag) {
            // Status 0 uses the compressed output; any other status falls back to the source path,
            // so the picked image is still posted.
            String path = result.getSrcPath();
            if (result.getStatus() == 0) {
                path = result.getOutPath();
            }
            WishListActivity activity = activityRef.get();
            if (activity != null) {
                Intent intent = new Intent(activity, PostWishActivity.class);
                intent.putExtra("intent_param_image_path", path);
                activity.startActivityForResult(intent, REQUEST_CODE_ADD_WISH);
            }
        }
    }


    /**
     * A no-op.
     */
    public void onUploading(int index, int total, int bytesRead, Object flag, Object userData) {

    }


    /**
     * The connect and read timeouts are set through UploadConfig before the upload starts. On
     * success the returned photoId is posted with the text through addWish; on failure the error
     * message is shown and addWish is never called, so AddWishCallback does not touch the local
     * entry.
     */
    public void uploadWishPhoto(String url, String text, com.talvotro.welove.model.receive.feeds.Extension extension, int resultCode) {

        com.talvotro.welove.photo.upload.UploadConfig config = new com.talvotro.welove.photo.upload.UploadConfig.Builder()
                .setConnectTimeout(10)
                .setReadTimeout(60)
                .build();

        com.talvotro.welove.photo.upload.PhotoUploader mgr = new com.talvotro.welove.photo.upload.PhotoUploader(config);
        mgr.addPath(url);
        mgr.upload(url, null, 0, "wish_add", new com.talvotro.welove.photo.upload.UploadListener() {

            @Override
            public void uploadSucceed(String key, long photoId, int width, int height, String fileName, String serverStorePhotoId, String fromDevice, String version, String medium, Object flag) {

                hideLoadingDialog();
                // Success and failure are both logged as "photo_upload" events for "wish";
                // failures carry the error message.
                com.talvotro.lib.stat.event.EventTracker.trackEvent("app", "photo_upload", "wish",
                        com.talvotro.lib.stat.event.EventTracker.SUCCESS, com.talvotro.lib.stat.event.EventTracker.SUCCESS);
                addWish(photoId, text, extension, resultCode);
            }

            @Override
            public void uploadFailed(String errorMessage, Object flag) {

                hideLoadingDialog();
                com.talvotro.lib.stat.event.EventTracker.trackEvent("app", "photo_upload", "wish",
                        com.talvotro.lib.stat.event.EventTracker.FAILURE, errorMessage);
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.e("uploadFailed : " + errorMessage);
                }
                ResourceUtil.showMsg(errorMessage);
            }

            @Override
            public void progress(String key, double progress, Object flag) {
            }

        }, false);

    }

    /**
     * The extension's toString carries the cid to the server. The callback keeps the cid and
     * result_code to find and update the matching local entry.
     */
    private void addWish(long photoId, String text, com.talvotro.welove.model.receive.feeds.Extension extension, int result_code) {
        com.talvotro.welove.rxapi.wish.request.AddWishReq req = new AddWishReq(new AddWishCallback(extension.getCid(), result_code), this);
        req.setPhotoId(photoId);
        req.setText(text);
        req.setExtension(extension.toString());
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void reLoadData() {
        pullWishesFromServerOrMemory();
    }

    @Override
    public void getPastWishDate() {
        WishListReq pastWishListReq = new WishListReq(new com.talvotro.welove.rxnetwork.base.callback.BaseObserver() {
            @Override
            public void onNext(Object result) {
                handlePastWishResult((WishListResult) result);
            }

            public void handlePastWishResult(WishListResult result) {
                // A null result is ignored; an empty page gives the one-time "no more wishes"
                // toast instead of a redraw of new data.
                if (result != null) {
                    if (result.getWishes() != null && result.getWishes().size() > 0) {
                        WishDataManager.getInstance().addWishes(result.getWishes());
                    } else {
                        if (!hasShownNoMoreWishes) {
                            ResourceUtil.showMsg(R.string.no_more_wishes);
                            hasShownNoMoreWishes = true;
                        }
                    }
                    refreshTabFragments();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

        }, this);
        pastWishListReq.setLoveSpaceId(AccountManager.getInstance().getLoveSpaceId());
        pastWishListReq.setStart(WishDataManager.getInstance().getWishes().size());
        pastWishListReq.setCount(WishListActivity.FETCH_COUNT);
        RequestManager.getInstance().execute(pastWishListReq);
    }

    /**
     * An inner class, so it can reach the activity and refresh its tabs. It finds the local entry
     * by the cid it was created with.
     */
    class AddWishCallback extends com.talvotro.welove.rxnetwork.base.callback.BaseObserver {

        private String cid;
        private int requestType;

        /**
         * resultCode is stored as requestType and only compared with RESULT_CODE_ADD_WISH_REALIZE,
         * which reSendWish passes.
         */
        public AddWishCallback(String cid, int resultCode) {
            this.cid = cid;
            this.requestType = resultCode;
        }

        @Override
        public void onNext(Object result) {
            onAddWishResult((AddWishResult) result);
        }

        public void onAddWishResult(AddWishResult result) {
            //心愿数加1
            AccountManager.getInstance().setWishCount(AccountManager.getInstance().getWishCount() + 1);
            // A successful post clears the cached draft text.
            InputCacheManager.getInstance().setWishInputCache("");

            // Only the first entry with the same cid is updated: send state 0, server id and photo
            // url, plus server time parsed in the server time zone for resends.
            for (WishMessage wishMessage : WishDataManager.getInstance().getWishes()) {
                String oldCid = wishMessage.getCid();
                if (cid.equals(oldCid)) {
                    wishMessage.setSendState(0);
                    wishMessage.setWishId(result.getWishId());
                    wishMessage.setPhotoUrl(result.getPhotoUrl());
                    if (requestType == RESULT_CODE_ADD_WISH_REALIZE)
                        wishMessage.setTime(DateUtil.parseTime(result.getTime(), TimeZoneUtil.getServerTimeZone()));
                    break;
                }
            }
            refreshTabFragments();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The chain hands the error first to ApiErrorHandler, then to a handler holding the
            // "add wish failed" message.
            ErrorHandlerChain chain = new ErrorHandlerChain();
            ApiErrorHandler handleError = new ApiErrorHandler(WishListActivity.this);
            MessageErrorHandler handleUnavailable = new MessageErrorHandler(ResourceUtil.getStr(R.string.add_wish_failed));

            chain.setNext(handleError);
            handleError.setNext(handleUnavailable);

            chain.handle(e);
            // The entry is marked with send state 1 and stays in the list, so it can be sent again
            // through reSendWish.
            for (WishMessage wishMessage : WishDataManager.getInstance().getWishes()) {
                String oldCid = wishMessage.getCid();
                if (cid.equals(oldCid)) {
                    wishMessage.setSendState(1);
                    break;
                }
            }
            refreshTabFragments();
        }
    }

    @Override
    public void reSendWish(String photoPath, String text, String extension) {
        com.talvotro.welove.model.receive.feeds.Extension ext = new com.talvotro.welove.model.receive.feeds.Extension();
        ext.setCid(extension);

        if (WeloveStringUtil.isEmpty(photoPath)) {
            addWish(0L, text, ext, RESULT_CODE_ADD_WISH_REALIZE);
        } else {
            showLoadingDialog();
            uploadWishPhoto(photoPath, text, ext, RESULT_CODE_ADD_WISH_REALIZE);
        }
    }

    private void initLoadingDialog() {
        // Cancelling only closes the dialog; the upload goes on, and its callbacks still call
        // hideLoadingDialog.
        DialogInterface.OnCancelListener loadingDialogCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.adding))
                .setCancelable(true).setOnCancelListener(loadingDialogCancelListener).build();
    }

    private void showLoadingDialog() {
        // Built on first use and reused for every later upload.
        if (loadingDialog == null) {
            initLoadingDialog();
        }
        loadingDialog.showLoading();
    }

    private void hideLoadingDialog() {
        // Safe to call before any dialog exists, which happens when no upload was started.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }
}
