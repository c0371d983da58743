/*
 * Searches locally stored chat text as the user types and switches between three panels: a list of
 * matching messages, a read-only list of recent chat history, and a no-result tip. onCreate builds
 * the FeedStore first, because onFragmentInit later uses it to load recent history for the
 * background list and, through the text watcher, to run each keyword search. Every non-empty query
 * refills one SearchResultAdapter, which is created on the first hit and reused afterwards.
 * Tapping a result opens BrowseChatHistoryActivity4Search with that message's time. The adapter
 * builds each row's avatar, name colour and time text from the current and lover users held by
 * AccountManager.
 */
package com.talvotro.welove.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.chat.network.model.Feed;
import com.talvotro.welove.model.view.ChatBg;
import com.talvotro.welove.pair.ChatHistoryAdapter;
import com.talvotro.welove.pair.ChatHistoryDataSource;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.pair.FeedStore;
import com.talvotro.welove.pair.FeedStore.ChatHistoryListener;
import com.talvotro.welove.pair.model.TaskRecord;
import com.talvotro.welove.graphics.drawable.RoundedBitmapDrawable;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.HomeBgConstant;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.imageLoader.ImageDispalyOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

/**
 * 搜索聊天记录
 */
public class SearchChatHistoryActivity extends BaseActivity implements ChatHistoryListener{

    /**
     * Holds the keyword. The clear button empties it, which fires the watcher again and returns
     * the screen to the history panel.
     */
    EditText searchEdit;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView noResultTip;
    /**
     * This list is looked up only near the end of onFragmentInit, after the text watcher is
     * attached, and the watcher reads it only when the text changes.
     */
    ListView searchResultList;// 搜索结果
    private RelativeLayout feedListContainer; // 历史聊天内容外层布局
    private ListView feedListView;
    /**
     * Created in onCreate and registered as the listener there. It serves both queryRecentChat for
     * the history panel and searchChatTexts for the results.
     */
    FeedStore chatHistoryManager;
    private List<TaskRecord> chatHistoryItems;
    private ChatHistoryDataSource chatHistoryData;
    private ChatHistoryAdapter chatHistoryAdapter;

    /**
     * Null until the first search that finds matches; after that, the same instance has its items
     * list replaced on each new hit.
     */
    SearchResultAdapter searchAdapter;

    @Override
    protected int getMainLayoutId() {
        return R.layout.search_chat_history;
    }

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        chatHistoryManager = new FeedStore(getApplicationContext());
        chatHistoryManager.setChatHistoryListener(this);
    }

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();
        setBarVisibility(false);
        //Home页主题设置
        if(DataManager.getInstance().isUsingDefaultBg() &&ThemeManager.getInstance().getThemeType() != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            RelativeLayout ll = (RelativeLayout) findViewById(R.id.history_feed_list_container);
            ll.setBackgroundDrawable(ThemeManager.getInstance().getDrawable("T1B01"));
        }else {
            applyChatBackground();
        }
        ImageView mask = (ImageView)findViewById(R.id.history_feed_list_mask);
        // Registering a listener, even an empty one, makes the mask clickable, so taps on it are
        // consumed instead of reaching the views behind it.
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pV) {

            }
        });
        searchEdit = (EditText)findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence pCharSequence, int pI, int pI1, int pI2) {

            }

            @Override public void onTextChanged(CharSequence pCharSequence, int pI, int pI1, int pI2) {
                final String keyWord = pCharSequence.toString();
                // A non-empty keyword switches to the results panel before searching; if the
                // search then finds nothing, the view drops to state 3. An empty field, for
                // example after the clear button, restores the history panel (state 2).
                if(keyWord != null && keyWord.length() > 0) {
                    setViewState(1);
                    List<TaskRecord> chatExtroInfos = null;
                    if (keyWord == null || keyWord.length() == 0) {
                        chatExtroInfos = null;
                    } else {
                        String condition = new StringBuilder(" WHERE feed_type = ? AND content like '%'|| ? || '%' ORDER BY order_id ").append("desc").
                            append(" ,time ").append("desc").append(",pk_id ").toString();
                        chatExtroInfos = chatHistoryManager
                            .searchChatTexts(keyWord);
                        // An empty list is folded into null, so both no-match cases end in the
                        // no-result tip.
                        if (chatExtroInfos == null || chatExtroInfos.size() <= 0) {
                            chatExtroInfos = null; // 没有进行历史聊天的本地记录
                        }
                    }
                    if(chatExtroInfos != null) {
                        if(searchAdapter == null){
                            searchAdapter = new SearchResultAdapter(SearchChatHistoryActivity.this, chatExtroInfos);
                            searchResultList.setAdapter(searchAdapter);
                        }else{
                            searchAdapter.items = chatExtroInfos;
                            searchAdapter.notifyDataSetChanged();
                        }
                        // A new listener is set on every hit, but it always wraps the one shared
                        // adapter, so a clicked position indexes the latest items.
                        SearchResultClickListener itemClickListener = new SearchResultClickListener(searchAdapter);
                        searchResultList.setOnItemClickListener(itemClickListener);
                    }else {
                        setViewState(3);
                    }
                }else{
                    setViewState(2);
                }
            }

            @Override public void afterTextChanged(Editable pEditable) {

            }
        });
        backButton = (ImageView)findViewById(R.id.back_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchChatHistoryActivity.this.finish();
            }
        });
        clearButton = (ImageView) findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View pV) {
                searchEdit.setText("");
            }
        });
        feedListView = (ListView)findViewById(R.id.history_feed_list);
        // The history list fills from the bottom and is disabled, so its rows do not respond to
        // taps.
        feedListView.setStackFromBottom(true);
        feedListView.setEnabled(false);
        feedListContainer = (RelativeLayout)findViewById(R.id.history_feed_list_container);
        // setOverScrollMode is called through reflection. Any exception is printed and the list
        // keeps its default over-scroll mode.
        try {
            Class viewClass = Class.forName("android.view.View");
            Method setOverScrollMode =
                viewClass.getDeclaredMethod("setOverScrollMode", new Class[] {Integer.TYPE});
            setOverScrollMode.invoke(feedListView, new Object[] {Integer.valueOf(View.OVER_SCROLL_NEVER)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatHistoryData = new ChatHistoryDataSource(getApplicationContext());
        chatHistoryAdapter = new ChatHistoryAdapter(this, chatHistoryData);
        feedListView.setAdapter(chatHistoryAdapter);
        // Recent history is loaded once here, with argument 20. A null result leaves the data
        // source as it was created.
        chatHistoryItems = chatHistoryManager.queryRecentChat(20);
        if (chatHistoryItems != null) {
            chatHistoryData.setItems(chatHistoryItems);
            chatHistoryAdapter.notifyDataSetChanged();

        }
        searchResultList = (ListView)findViewById(R.id.search_list_view);
        // The keyboard is hidden on ACTION_DOWN. Returning false leaves the touch unhandled, so
        // the list still scrolls and delivers item clicks.
        searchResultList.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View pView, MotionEvent pMotionEvent) {
                if (pMotionEvent.getAction() == MotionEvent.ACTION_DOWN
                    ){
                    final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if(null != inputMethodManager) {
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0, null);
                    }
                }
                return false;
            }
        });
        noResultTip = (TextView) findViewById(R.id.no_result_tip);
        // This must run last, because it changes the results list, the history container and the
        // tip, and all three are looked up above.
        setViewState(2);
    }
    @Override protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override public void onDestroy(){
        super.onDestroy();
    }

    /**
     * 控件状态管理，不同的状态显示不同的结果
     * @param pState 1 显示搜索结果 2 显示历史记录 3 显示无符合要求的结果
     */
    private void setViewState(int pState) {
        // Any other value leaves visibility unchanged. After a valid call, exactly one of the
        // three panels is visible.
        if(pState == 1) {
            searchResultList.setVisibility(View.VISIBLE);
            feedListContainer.setVisibility(View.GONE);
            noResultTip.setVisibility(View.GONE);
        }else if(pState == 2) {
            feedListContainer.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            noResultTip.setVisibility(View.GONE);
        }else if(pState == 3) {
            noResultTip.setVisibility(View.VISIBLE);
            feedListContainer.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
        }
    }
    /**************************************************
     * ChatHistoryListener Start
     **************************************************/
    @Override
    public void onFeedUpdated(Feed feed) {
    }

    /**
     * The store callbacks are empty, so the history list shows only what was loaded in
     * onFragmentInit.
     */
    @Override
    public void onChatItemUpdated(TaskRecord chatHistoryItem) {
    }

    @Override
    public void onStatusChanged(String transID, int status) {

    }
    /**
     * Apply current pair's chat background.
     */
    private void applyChatBackground(){
        ChatBg cb = HomeBgConstant.getChatBg(AccountManager.getInstance().getCurrentUser().getCoverType());
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.history_feed_list_container);
        // Cover type 40001 takes the custom-image path. Any other type uses the resource id from
        // its ChatBg entry.
        if(40001 != AccountManager.getInstance().getCurrentUser().getCoverType()){
            layout.setBackgroundResource(cb.getId());
        }else{
            // The custom bitmap is loaded once with argument 600 and cached on the ChatBg. If it
            // is still null after loading, the container keeps its current background.
            if(cb.getCustomBackground() == null){
                cb.setCustomBackground(ChatBgImageUtil.loadCustomBg(SearchChatHistoryActivity.this, 600));
            }
            if(cb.getCustomBackground() != null){
                layout.setBackgroundDrawable(new BitmapDrawable(getResources(), cb.getCustomBackground()));
            }

        }

    }
    /**************************************************
     * Inner class
     **************************************************/
    final class SearchResultClickListener implements OnItemClickListener{

        private SearchChatHistoryActivity owner;
        private SearchResultAdapter adapter;

        public SearchResultClickListener(SearchResultAdapter pAdapter){
            owner = SearchChatHistoryActivity.this;
            adapter = pAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
            // Every result is assumed to be a TaskRecord.ChatTextItem. Only the message time is
            // passed on, under the extra key feed_time.
            final TaskRecord item = (TaskRecord)adapter.getItem(pPosition);
            final Intent intent = new Intent(owner, BrowseChatHistoryActivity4Search.class);
            intent.putExtra("feed_time", ((TaskRecord.ChatTextItem) item).getTime());
            owner.startActivity(intent);
        }
    }
    /**
     * Binds search hits to rows and is also the image loader's listener, so the placeholder and
     * final avatar drawables are set in its callbacks rather than in getView.
     */
    final class SearchResultAdapter extends BaseAdapter implements ImageLoadingListener{
        private List<TaskRecord> items;

        private LayoutInflater inflater;

        private ImageLoader imageLoader;

        private int avatarWidth;

        private int avatarHeight;

        private Context context;

        /**
         * Rejects a null context or list up front, because getCount and getView use items without
         * checks. The avatar size is read once from dimens and reused for every row.
         */
        public SearchResultAdapter(Context pContext, List<TaskRecord> pData){
            imageLoader = ImageLoader.getInstance();
            if (pContext == null || pData == null) {
                throw new IllegalArgumentException("argument data or context is null .");
            }
            this.context = pContext;
            this.items = pData;
            inflater = LayoutInflater.from(pContext);
            avatarWidth = ResourceUtil.getDimen(R.dimen.chat_search_avatar_width);
            avatarHeight = ResourceUtil.getDimen(R.dimen.chat_search_avatar_height);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int sex;
            final TaskRecord taskRecord = items.get(position);
            final TaskRecord.ChatTextItem item = ((TaskRecord.ChatTextItem)taskRecord);
            SearchResultViewHolder holder;
            // Rows are recycled: a view is inflated and its four children are looked up only when
            // no view is given, and the holder then travels on the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_search_view_data_item, null);
                holder = new SearchResultViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.username);
                holder.contentView = (TextView) convertView.findViewById(R.id.context);
                holder.timeView = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (SearchResultViewHolder) convertView.getTag();
            }

            // The name colour follows the sender's user id, while the avatar and name text follow
            // getDirection(). Any user id other than the current user's takes the lover's gender.
            if (item.getUserId() == AccountManager.getInstance().getCurrentUser().getUserId()) {
               sex = AccountManager.getInstance().getCurrentUser().getGender();
            }else {
                sex = AccountManager.getInstance().getLoverUser().getGender();
            }
            //show user avatar
            imageLoader.displayImage(item.getDirection() == 1 ?  AccountManager.getInstance().getCurrentUser().getHeadUrl() : AccountManager.getInstance().getLoverUser().getHeadUrl(),
                item.getDirection() == 1 ? AccountManager.getInstance().getCurrentUser().getHeadUrl() : AccountManager.getInstance().getLoverUser().getHeadUrl(),
                holder.avatarView,
                new ImageDispalyOptions.Builder()
                    .setImageWidth(avatarWidth)
                    .setImageHeight(avatarHeight)
                    .build(), this,
                (item.getDirection() == 1 ? (AccountManager.getInstance().getCurrentUser().getGender() == 1 ? 2 : 3) : (AccountManager.getInstance().getLoverUser().getGender() == 1 ? 2 : 3)));

            //show username
            String name = item.getDirection() == 1 ? AccountManager.getInstance().getCurrentUser().getName() : AccountManager.getInstance().getLoverUser().getName();
            holder.nameView.setText(name);
            // Gender 1 picks the male colour; any other value picks the female colour.
            if(sex == 1){
                holder.nameView.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_male_color));
            }else{
                holder.nameView.setTextColor(ResourceUtil.getColor(R.color.timeline_comments_female_color));
            }
            //show message content.
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getText());
            EmojiParser.parseEmoji(item.getText(), builder, 0.7f);
            holder.contentView.setText(builder);
            //show time.
            String timeText = null;
            Calendar feedCal = Calendar.getInstance();
            feedCal.setTime(item.getTime());
            //whether is current year.
            boolean isCurrentYear = feedCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
            //whether is today;
            Calendar nowCal = Calendar.getInstance();
            boolean isYesterday, isToday;
            // Year, month and day of month are compared, so a message from today's date uses
            // format 2 whatever its hour.
            isToday = (feedCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)
                && feedCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                && feedCal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH));
            // Yesterday requires the same year and day-of-year as the calendar day before now.
            // isToday is tested before it below.
            Calendar yesterdayCal = Calendar.getInstance();
            // Subtracting a day rolls the year back on 1 January. Example: on 1 January, a message
            // from 31 December gives isCurrentYear false but isYesterday true, so the row shows
            // the yesterday string instead of format 6.
            yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
            isYesterday = (feedCal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR)
                && feedCal.get(Calendar.DAY_OF_YEAR) == yesterdayCal.get(Calendar.DAY_OF_YEAR));

            // Other years use DateUtil format 6, except yesterday. This year uses format 2 for
            // today, the yesterday string, or format 3.
            if (isCurrentYear || isYesterday) {
                if(isToday){
                    timeText = DateUtil.formatTime(item.getTime(), 2, TimeZoneUtil.getClientTimeZone());
                }else if(isYesterday) {
                    timeText = ResourceUtil.getStr(R.string.str_yestoday);
                }else{
                    timeText = DateUtil.formatTime(item.getTime(), 3, TimeZoneUtil.getClientTimeZone());
                }

            } else {
                timeText = DateUtil.formatTime(item.getTime(), 6, TimeZoneUtil.getClientTimeZone());
            }
            holder.timeView.setText(timeText);
            return convertView;
        }

        @Override public void onLoadingWillStart(final String pUri, final String pCacheKey,
            final View pPhotoView, final Object pExtra) {
            // pExtra is the Integer built in getView. Direction 1 takes the current user's gender
            // and any other direction takes the lover's; gender 1 gives 2 (male placeholder) and
            // any other gender gives 3 (female placeholder). Any other mode falls back to the
            // generic loading image.
            int defaultAvatarResId = R.drawable.feed_photo_loading;
            int profileMode = (Integer)pExtra;
            ImageView photo = (ImageView)pPhotoView;
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (profileMode == 2) {
                defaultAvatarResId = R.drawable.male_head_loading;
            } else if (profileMode == 3) {
                defaultAvatarResId = R.drawable.female_head_loading;
            }
            Bitmap defaultBitmap =
                BitmapFactory.decodeResource(context.getResources(), defaultAvatarResId);
            // The placeholder is rounded with 20f, while the loaded avatar uses 30f.
            photo.setImageDrawable(new RoundedBitmapDrawable(defaultBitmap, 20f, 0f, 0));
        }

        @Override public void onLoadingPublishing(final String pUri, final String pCacheKey,
            final View pPhotoView, final long pCurrent, final long pTotal, final Object pExtra) {

        }

        /**
         * Replaces the placeholder with the loaded bitmap. The cancel and failure callbacks do
         * nothing, so in those cases the placeholder stays.
         */
        @Override public void onLoadingComplete(final String pUri, final String pCacheKey,
            final View pPhotoView, final Bitmap pBitmap, final Object pExtra) {
            ImageView photo = (ImageView)pPhotoView;
            photo.setImageDrawable(new RoundedBitmapDrawable(pBitmap, 30f, 0f, 0));
        }

        @Override public void onLoadingCancelled(final String pUri, final String pCacheKey,
            final View pPhotoView, final Object pExtra) {

        }

        @Override public void onLoadingFailed(final String pUri, final String pCacheKey,
            final View pPhotoView, final Object pExtra) {
        }
    }

    /**
     * Caches a row's four child views so that recycled rows skip findViewById.
     */
    static final class SearchResultViewHolder{
        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;

        private SearchResultViewHolder(){

        }
    }
}
