/*
 * Lists friends from a Sina Weibo bilateral-friends request so the user can pick some, with a
 * search that places suggestion results above that list. onFragmentInit wires the views and starts
 * the friend request. onRequestSucceed fills the shared friends list, which FriendsAdapter renders
 * and the listener classes in this package read and change through package-visible fields and
 * getters. Picked users live in selectedUsers, which SelectedUsersAdapter shows in a one-row grid
 * that refreshSelectedGrid resizes through RefreshHandler. loadState records whether the open
 * loading dialog belongs to the first load (0) or to a search (1).
 */
package com.talvotro.welove.social;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.account.ShareAccount;
import com.talvotro.welove.framework.TopBarStyle;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.graphics.drawable.RoundedBitmapDrawable;
import com.talvotro.welove.model.receive.SinaAtSuggestionsReceive;
import com.talvotro.welove.model.receive.SinaAtUser;
import com.talvotro.welove.model.receive.SinaFollowListReceive;
import com.talvotro.welove.model.receive.SinaUser;
import com.talvotro.welove.model.send.SinaBilateralSend;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.request.RequestResult;
import com.talvotro.welove.social.listener.FriendItemClickListener;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageDispalyOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AtFriend 好友列表
 */
public class AtFriendsActivity extends BaseActivity implements RequestListener, ImageLoadingListener {

    private ListView friendsList;
    /**
     * Shared backing list for FriendsAdapter. It holds the fetched friends and then one tooltip
     * row at the end. During a search, search rows and titles sit at the front.
     */
    private List<FriendItem> friends;

    private ImageLoader imageLoader;
    /**
     * Avatar size in pixels for list rows, read from dimens in onCreate and passed to the image
     * loader.
     */
    private int headWidth;
    private int headHeight;

    /**
     * Avatar size for the selected-users grid, also used as each grid cell's layout size.
     */
    private int selectHeadWidth;
    private int selectHeadHeight;

    //record the selected friends in horizonal grid
    private GridView selectedGrid;
    private SelectedUsersAdapter selectedAdapter;
    private EmptyGridClickListener gridClickListener;
    private RefreshHandler refreshHandler;
    private LoadingDialog loadingDialog;
    /**
     * 0 while the first friend load is pending and 1 during a search. The loading dialog's cancel
     * listener closes the page only for 0.
     */
    private int loadState;
    FriendsAdapter friendsAdapter;
    /**
     * Users picked so far, in pick order. SelectedUsersAdapter reads this list directly, and
     * RefreshHandler sizes the grid from its length.
     */
    List<SelectedUser> selectedUsers;

    private Button searchButton;
    private Button okButton;
    ImageView clearButton;
    EditText searchEdit;

    /**
     * Only resource-free fields are set here. Dimension lookups wait for onCreate because an
     * activity's resources aren't available before it is attached.
     */
    public AtFriendsActivity(){
        imageLoader = ImageLoader.getInstance();
        loadState = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headWidth = this.getResources().getDimensionPixelSize(R.dimen.at_friend_head_width);
        headHeight = this.getResources().getDimensionPixelSize(R.dimen.at_friend_head_height);

        selectHeadWidth = this.getResources().getDimensionPixelSize(R.dimen.at_friend_select_head_width);
        selectHeadHeight = this.getResources().getDimensionPixelSize(R.dimen.at_friend_select_head_height);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.at_friends_layout;
    }

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();

        setCustomCenterText(R.string.str_topbar_title_weibo_friends, TopBarStyle.TOP_BAR_TITLE_COLOR, 2, 20.0F);
        setLeftBtnImage(R.drawable.login_btn_style);
        setLeftBtnText(R.string.str_left_menu_exit_cancel, TopBarStyle.TOP_BAR_LEFT_BUTTON_COLOR, 1, 15.0F);
        setLeftBtnVisibility(true);
        setRightBtnVisibility(false);

        friendsList = (ListView) findViewById(R.id.at_friends_list);

        // Calls setOverScrollMode by reflection with 2, the platform's OVER_SCROLL_NEVER, to turn
        // off the overscroll glow. Any failure is only logged, so setup carries on.
        try {
            Class myList = Class.forName("android.widget.ListView");
            int overscrollNever = 2;
            myList.getMethod("setOverScrollMode", Integer.TYPE).invoke(friendsList, overscrollNever);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter wraps the same list object that onRequestSucceed later fills, so new rows
        // show after notifyDataSetChanged.
        friends = new ArrayList<FriendItem>();
        friendsAdapter = new FriendsAdapter(this, friends);
        friendsList.setAdapter(friendsAdapter);
        friendsList.setOnItemClickListener(new FriendItemClickListener(this));
        friendsAdapter.notifyDataSetChanged();

        searchEdit = (EditText) findViewById(R.id.search_edit_text);
        okButton = (Button) findViewById(R.id.ok_btn);
        searchButton = (Button) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.clearBtn);
        // Stays hidden until SearchTextWatcher sees text in the field.
        clearButton.setVisibility(View.INVISIBLE);
        selectedGrid = (GridView)findViewById(R.id.horizontal_gridView);
        selectedAdapter = new SelectedUsersAdapter(this);
        // selectedUsers is assigned after SelectedUsersAdapter is built. This works because the
        // adapter reads activity.selectedUsers only inside getCount and getView, and setAdapter
        // runs after this line.
        selectedUsers = new ArrayList<SelectedUser>();
        gridClickListener = new EmptyGridClickListener();
        selectedGrid.setAdapter(selectedAdapter);
        selectedGrid.setOnItemClickListener(gridClickListener);

        // Created here, so its messages are handled on the thread that runs onFragmentInit.
        refreshHandler = new RefreshHandler();

        // State 0 marks this as the first load, so cancelling the dialog closes the activity.
        showLoading(0);
        ChatBgRequest request = new ChatBgRequest();
        request.setRequestListener(this);
        request.setRequestType(1);
        ShareAccount account = AccountManager.getInstance().getShareAccount(false);
        Context context = this.getApplicationContext();
        String token = account.getAccessToken();
        long uid = Long.valueOf(account.getUid());
        SinaBilateralSend send = new SinaBilateralSend();
        send.setSource("YOUR_WEIBO_APP_KEY");
        send.setAccessToken(token);
        send.setUid(uid);
        send.setCount(30);
        send.setPage(0);
        send.setTrimStatus(1);
        // The reply comes back through this activity's RequestListener methods, since it was set
        // as the listener above.
        request.new BilateralFriendsTask(context).execute(send);

        okButton.setOnClickListener(new OkClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
        finish();
    }

    /**
     * Friend rows (list or search) use the avatar layout, while title and tooltip rows share the
     * title layout and show only text.
     */
    public final class FriendsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<FriendItem> friends;

        public FriendsAdapter(FragmentActivity activity, List<FriendItem> friends) {
            inflater = LayoutInflater.from(activity);
            this.friends = friends;
        }

        /**
         * Swaps the backing list without notifying. The caller must call notifyDataSetChanged
         * afterwards, as onRequestSucceed does.
         */
        public void setFriends(List<FriendItem> friends) {
            this.friends = friends;
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Sorts rows into recycled-view buckets: 0 for both friend kinds, 1 for titles, 2 for
         * tooltips. This keeps getView from receiving a convertView with the wrong layout.
         */
        @Override
        public int getItemViewType(int position) {
            FriendItem item = friends.get(position);
            if (item.getType() == FriendItem.FRIEND_LIST || item.getType() == FriendItem.FRIEND_SEARCH) {
                return 0;
            } else if (item.getType() == FriendItem.TITLE) {
                return 1;
            } else if (item.getType() == FriendItem.TOOLTIPS) {
                return 2;
            }
            return -1;
        }

        private View inflateTitleView() {
            View view = inflater.inflate(R.layout.at_friend_title_layout_item, null);
            return view;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FriendItem item = friends.get(position);
            int type = item.getType();
            if (type == FriendItem.FRIEND_LIST || type == FriendItem.FRIEND_SEARCH) {
                // Inflates only when no recycled view is given. getItemViewType ensures a recycled
                // view already has this row's layout.
                if (view == null) {
                    view = inflater.inflate(R.layout.at_friend_layout_item, null);
                }
            } else if (type == FriendItem.TITLE) {
                if (view == null) {
                    view = inflateTitleView();
                }
            } else if (type == FriendItem.TOOLTIPS) {
                if (view == null) {
                    view = inflateTitleView();
                }
            }

            item = friends.get(position);
            if (type == FriendItem.FRIEND_LIST || type == FriendItem.FRIEND_SEARCH) {
                ImageView avatar = (ImageView)view.findViewById(R.id.friend_avatar);
                TextView nameText = (TextView)view.findViewById(R.id.friend_name);
                ImageView selectLabel = (ImageView)view.findViewById(R.id.select_label);

                // Search rows are built with a null avatar URL, so they take the else branch and
                // show the Weibo icon.
                if (item.getAvatarUrl() != null) {

                    int headLoadingId;
                    // Gender "m" picks the male placeholder. Anything else, including null, picks
                    // the female one.
                    if ("m".equals(item.getGender())) {
                        headLoadingId = R.drawable.male_head_loading;
                    } else {
                        headLoadingId =  R.drawable.female_head_loading;
                    }
                    ImageDispalyOptions options = new ImageDispalyOptions.Builder().setImageWidth(headWidth).
                            setImageHeight(headHeight).build();
                    // The URL serves as both address and cache key. The placeholder drawable id is
                    // passed last, and onLoadingWillStart expects an Integer drawable id as its
                    // tag.
                    imageLoader.displayImage(item.getAvatarUrl(), item.getAvatarUrl(), avatar, options, AtFriendsActivity.this, headLoadingId);
                } else {
                    avatar.setImageResource(R.drawable.share_weibo_icon);
                }
                nameText.setText(item.getName());

                // Selection is stored on the item, so a recycled row shows the right check state
                // for its position.
                if (item.isSelected()) {
                    selectLabel.setImageResource(R.drawable.at_friend_select_true);
                } else {
                    selectLabel.setImageResource(R.drawable.at_friend_select_false);
                }
            } else {
                TextView titleText = (TextView)view.findViewById(R.id.list_title);
                titleText.setText(item.getName());
            }

            return view;
        }
    }

    /**
     * One row of the friends list. Its type picks the layout and decides whether
     * removeSearchResults drops it: TITLE and FRIEND_SEARCH rows go, the others stay.
     */
    public final class FriendItem {

        public static final int FRIEND_LIST = 0;
        public static final int FRIEND_SEARCH = 1;
        public static final int TITLE = 2;
        public static final int TOOLTIPS = 3;

        private long id;
        private String name;
        private String avatarUrl;
        private String gender;
        private boolean selected;
        private int type;

        public FriendItem(long id, String name, String avatarUrl, String gender, boolean selected, int type) {
            this.id = id;
            this.name = name;
            this.avatarUrl = avatarUrl;
            this.gender  = gender;
            this.selected = false;
            this.type = type;
        }

        public long getId() { return id;}
        public String getName() { return name; }
        public String getAvatarUrl() { return avatarUrl; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
        public String getGender() { return gender; }
        public int getType() { return type; }
    }

    /**
     * Tapping an avatar in the selected grid does nothing.
     */
    final class EmptyGridClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //do nothing.
        }
    }

    final class SelectedUser {
        private long id;
        private String name;
        private String screenName;

        public SelectedUser(long id, String name, String screenName) {
            this.id = id;
            this.name = name;
            this.screenName = screenName;
        }

        public long getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public String getScreenName() {
            return this.screenName;
        }
    }

    /**
     * Draws one avatar cell per entry in the activity's selectedUsers, reading the list live on
     * each call.
     */
    final class SelectedUsersAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private AtFriendsActivity activity;

        public SelectedUsersAdapter(Context context) {
            this.activity = AtFriendsActivity.this;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return activity.selectedUsers.size();
        }

        public Object getItem(int arg0) {
            return activity.selectedUsers.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int arg0, View arg1, ViewGroup arg2) {
            AvatarHolder hold=null;
            SelectedUser user = activity.selectedUsers.get(arg0);
            // Holder pattern: the avatar view is looked up once per inflated cell and kept in the
            // cell's tag.
            if (arg1 == null) {
                hold = new AvatarHolder();
                arg1 = inflater.inflate(R.layout.at_friend_select_item, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(selectHeadWidth, selectHeadHeight);
                hold.avatar = (ImageView) arg1.findViewById(R.id.avatar);
                hold.avatar.setLayoutParams(params);

                arg1.setTag(hold);
            } else {
                hold = (AvatarHolder) arg1.getTag();
            }

            // screenName is passed as both the image URL and the cache key.
            if (user.getScreenName() != null) {

                ImageDispalyOptions options = new ImageDispalyOptions.Builder().setImageWidth(selectHeadWidth).
                        setImageHeight(selectHeadHeight).build();
                activity.imageLoader.displayImage(user.getScreenName(), user.getScreenName(), hold.avatar, options, AtFriendsActivity.this, R.drawable.male_head_loading);
            } else {
                // With no screenName, the cell shows the Weibo icon in a layout two pixels larger
                // each way than a loaded avatar.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(selectHeadWidth + 2, selectHeadHeight + 2);
                hold.avatar.setLayoutParams(params);
                hold.avatar.setImageResource(R.drawable.share_weibo_icon);
            }

            return arg1;
        }
    }

    /**
     * Per-cell holder stored as the view tag by SelectedUsersAdapter.
     */
    final class AvatarHolder {
        ImageView avatar;
    }

    /**
     * cmd 1 carries a follow list and cmd 2 carries search suggestions. Any other cmd only closes
     * the dialog.
     */
    @Override
    public void onRequestSucceed(RequestResult result, int cmd, Object tag) {
        dismissLoading();
        if (cmd == 1) {
            SinaFollowListReceive followList = (SinaFollowListReceive)result;
            List<SinaUser> users = followList.getUsers();
            // Friend rows are appended after anything already in the list, and the tooltip row is
            // added last.
            for (SinaUser user : users) {
                FriendItem item = new FriendItem(user.getId(), user.getScreenName(), user.getProfileImageUrl(), user.getGender(), false, FriendItem.FRIEND_LIST);
                friends.add(item);
            }
            //add the tooltips
            FriendItem item = new FriendItem(0, ResourceUtil.getStr(R.string.at_friends_search_notice), null, null, false,  FriendItem.TOOLTIPS);
            friends.add(item);
            friendsAdapter.setFriends(friends);
            friendsAdapter.notifyDataSetChanged();
        } else if (cmd == 2) {
            SinaAtSuggestionsReceive suggestReceive = (SinaAtSuggestionsReceive)result;
            List<SinaAtUser> suggestUser = suggestReceive.getUsers();
            // Earlier search titles and results are cleared first so repeated searches don't
            // stack. Fetched friends and the tooltip stay.
            removeSearchResults();
            //If the search results is null
            if (suggestUser != null && suggestUser.size() > 0) {
                FriendItem titleItem = new FriendItem(0, ResourceUtil.getStr(R.string.str_weibo_bilateral), null, null, false,  FriendItem.TITLE);
                friends.add(0, titleItem);
                for (SinaAtUser user : suggestUser) {
                    FriendItem item = new FriendItem(user.getUid(), user.getNickname(), null, null, false, FriendItem.FRIEND_SEARCH);
                    // Each insert goes to index 0, so the block is built bottom-up. Example:
                    // suggestions [A, B] give [result title, B, A, bilateral title, friends...,
                    // tooltip].
                    friends.add(0, item);
                }
                titleItem = new FriendItem(0, ResourceUtil.getStr(R.string.str_weibo_search_result), null, null, false,  FriendItem.TITLE);
                friends.add(0, titleItem);
                friendsAdapter.notifyDataSetChanged();
            } else {
                friendsAdapter.notifyDataSetChanged();
                ResourceUtil.showMsg(R.string.search_result_null);
            }
        }
    }

    /**
     * remove the search results and restore the previous friend list view
     */
    final void removeSearchResults() {
        // Deletes through the iterator while walking. A list remove inside a for-each loop would
        // throw ConcurrentModificationException. Null entries are skipped, and the caller must
        // notify the adapter afterwards.
        Iterator<FriendItem> itor = friends.iterator();
        while(itor.hasNext()) {
            FriendItem curItem = itor.next();
            if (curItem != null) {
                if (curItem.getType() == FriendItem.TITLE || curItem.getType() == FriendItem.FRIEND_SEARCH) {
                    itor.remove();
                }
            }
        }
    }

    /**
     * Shows the same message as an empty search, whether the friend load or a search failed.
     */
    @Override
    public void onRequestFailed(RequestResult result, int cmd, Object tag) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.search_result_null);
    }

    @Override
    public void onNetworkUnavailable(int cmd, int errorCode, Object tag) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int cmd, int total, int sent, Object tag, Object postObj) {

    }

    /**
     * These accessors give the listener classes the live objects, so changes made through them
     * show in the list once the adapter is notified.
     */
    public final List<FriendItem> getFriends() {
        return friends;
    }

    public final FriendsAdapter getFriendsAdapter() {
        return friendsAdapter;
    }

    public final ListView getFriendsList() {
        return friendsList;
    }

    public final EditText getSearchEdit() {
        return searchEdit;
    }
    /**
     * Call this after addSelectedUser or removeSelectedUser. It notifies the grid adapter at once,
     * then posts message 1 from a background thread so RefreshHandler resizes the grid and toggles
     * the OK button on the handler's thread.
     */
    public final void refreshSelectedGrid() {
        selectedAdapter.notifyDataSetChanged();
        new Thread() {
            @Override
            public final void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                refreshHandler.sendMessage(msg);
            }
        }.start();

    }

    final class RefreshHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no picks, the OK button stops taking clicks.
                    if (selectedUsers == null || selectedUsers.size() == 0) {
                        okButton.setClickable(false);
                    } else {
                        okButton.setClickable(true);
                        // Widens the grid to fit every pick in one row: width = count × (itemWidth
                        // + 6). Example: if dip2px(45) returns 90, three picks make the grid 3 ×
                        // 96 = 288 px wide with 3 columns.
                        int itemWidth = DensityUtil.dip2px(45);
                        int spacing = 6;
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                selectedUsers.size() * (itemWidth + spacing), LinearLayout.LayoutParams.WRAP_CONTENT);
                        selectedGrid.setLayoutParams(params);
                        selectedGrid.setColumnWidth(itemWidth);
                        selectedGrid.setHorizontalSpacing(spacing);
                        selectedGrid.setStretchMode(GridView.NO_STRETCH);
                        selectedGrid.setNumColumns(selectedUsers.size());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends without a duplicate check or any notification. refreshSelectedGrid updates the
     * views.
     */
    public final void addSelectedUser(long id, String name, String screenName) {
        SelectedUser user = new SelectedUser(id, name, screenName);
        selectedUsers.add(user);
    }
    /**
     * Removes every entry with this id, duplicates included.
     */
    public final void removeSelectedUser(long id) {
        Iterator<SelectedUser> itor = selectedUsers.iterator();
        while(itor.hasNext()) {
            SelectedUser curItem = itor.next();
            if (curItem != null) {
                if (curItem.getId() == id) {
                    itor.remove();
                }
            }
        }
    }

    /**
     * Shows the placeholder as a rounded drawable while the image loads. tag must be an Integer
     * drawable id, as both displayImage calls in this class pass one last.
     */
    @Override
    public void onLoadingWillStart(String imageUri, String cacheKey, View view,
                                   Object tag) {
        Integer headLoadingId = (Integer)tag;
        ImageView imageView = (ImageView)view;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), headLoadingId);
        RoundedBitmapDrawable drawble = new RoundedBitmapDrawable(bitmap, 5.0F, 0.0F, 0);
        imageView.setImageDrawable(drawble);
    }

    @Override
    public void onLoadingFailed(String imageUri, String cacheKey, View view,
                                Object tag) {
        // Failed loads show the failed-photo image in place of the placeholder.
        ImageView imageView = (ImageView)view;
        imageView.setImageResource(R.drawable.feed_photo_loading_failed);
    }

    @Override
    public void onLoadingCancelled(String imageUri, String cacheKey,
                                   View view, Object tag) {
    }

    @Override
    public void onLoadingComplete(String imageUri, String cacheKey, View view,
                                  Bitmap bitmap, Object tag) {
        // Wraps the loaded bitmap in the same rounded drawable used for the placeholder, so both
        // look alike.
        ImageView imageView = (ImageView)view;
        imageView.setImageDrawable(new RoundedBitmapDrawable(bitmap, 5.0F, 0.0F, 0));
    }

    @Override
    public void onLoadingPublishing(String imageUri, String cacheKey,
                                    View view, long total, long current, Object tag) {
    }

    void showLoading(int loadState) {
        // Records the state before the dialog appears, because the cancel listener reads it later.
        this.loadState = loadState;
        // Captured for the listener, since "this" inside the anonymous class would refer to the
        // listener.
        final AtFriendsActivity activity = this;
        loadingDialog = LoadingDialog.showLoading(this, this.findViewById(R.id.at_friends_parent_view), ResourceUtil.getStr(R.string.str_loading), null, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // cancelling the initial friend list load closes the page
                        if (activity.loadState == 0) {
                            activity.finish();
                        }
                    }
                }
        );
    }

    /**
     * Nulls the field after hiding, so a later call from another callback does nothing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            LoadingDialog.hideLoading(loadingDialog);
            loadingDialog = null;
        }
    }
}
