/*
 * Builds a chat emoticon picker: a paged view of emoticon pages with a strip of tabs, one per
 * group, plus an add button at its start. Construction inflates the layout, adds the add button,
 * then loads three built-in groups with ids 100, 200 and 300, each as an icon tab plus pages
 * handed to the DotPagerView. addEmotionGroup later appends user groups built from CustomEmotion
 * lists with bitmap preview tabs, and removeUserEmotionTabs takes groups listed in UserEmotionDAO
 * back out. A tab click moves the pager by group id, while tab highlighting changes in
 * onGroupChanged, the callback this panel registers on the pager. Cell, delete and add clicks are
 * forwarded to listener fields set from outside, and each is ignored while its listener is null.
 */
package com.talvotro.welove.views.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.talvotro.welove.R;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.cache.CustomEmotionCache;
import com.talvotro.welove.emotion.custom.group.EmotionGroup;
import com.talvotro.welove.emotion.custom.item.CustomEmotion;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.home.DotPagerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds three pieces of shared state: currentGroupId, tabViews keyed by group id, and
 * groupCacheKeys. Tab restyling reads the first two, and removal of user groups reads the last
 * two. All three constructors end in initView, so every instance has its built-in groups before it
 * is returned.
 */
public class EmotionPanel extends RelativeLayout implements DotPagerView.GroupChangeListener {

	/**
	 * This map belongs to one EmotionPanel instance. It is keyed by group id, and a
	 * tab added later under the same id replaces the earlier entry. Tab lookups in onGroupChanged
	 * assume an entry exists for the id they get.
	 */
	private Map<Integer, View> tabViews = new LinkedHashMap<Integer, View>();
	/**
	 * Maps a user group id to the cache key its pages were added under in the pager. Only
	 * addEmotionGroup fills it, so the built-in groups 100, 200 and 300 never appear here.
	 * removeUserEmotionTabs removes entries from it to find the pager group to drop.
	 */
	private Map<Integer, Integer> groupCacheKeys = new LinkedHashMap<Integer, Integer>();

	private RelativeLayout panelContainer;
	private DotPagerView emotionPager;
	private LinearLayout tabPanelLayout;
	/**
	 * Field initializers run before initView, which each constructor calls after super. So this is
	 * 100 while the built-in tabs are created, and the tab of group 100 gets the highlight color.
	 */
	private int currentGroupId = 100;
	private AddButtonListener addButtonListener;
	private UserEmotionDAO userEmotionDao;
	private CustomEmotionDoneListener customEmotionListener;
	private SmileyListener smileyListener;
	/**
	 * Public as well as settable through setOnSweetClickDoneListener. SweetClickHandler reads it
	 * at click time, so a listener set after binding still receives clicks.
	 */
	public SweetClickListener sweetListener;
	public EmojiMarkListener emojiMarkListener;

	/**
	 * Shared by every group tab and the add button. The add button is recognised by its view id.
	 * Every other view is taken as a group tab and must carry the group id tag that createTab
	 * sets.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.emotion_tab_add_btn_bg) {
				if (addButtonListener != null) {
					addButtonListener.onClickAddBtn(v);
				}
			} else {
				onTabClick(v);
			}
		}

	};

	public EmotionPanel(Context context) {
		super(context);
		initView(context);
	}

	public EmotionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EmotionPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only stores the id and restyles no tab. It changes which tab createTab highlights next and
	 * which tab onGroupChanged resets on the next group change.
	 */
	public void setCurrentGroupId(int groupId) {
		this.currentGroupId = groupId;
	}

	public int getCurrentGroupId() {
		return this.currentGroupId;
	}

	/**
	 * Order matters here. The panel must be added to this view before this.findViewById can find
	 * the tab strip, and the tab strip must exist before addAddButton and loadEmotionPages append
	 * tabs to it.
	 */
	protected void initView(Context context) {
		this.userEmotionDao = new UserEmotionDAO(context);

		View panel = View.inflate(context, R.layout.ab_chat_emotion_panel_layout, null);
		panelContainer = (RelativeLayout) panel.findViewById(R.id.emotion_panel_container);
		this.addView(panel);

		emotionPager = (DotPagerView) panelContainer.findViewById(R.id.emotion_container);
		emotionPager.setGroupChangeListener(this);

		// Looked up on this rather than on panelContainer, so it resolves only because the panel
		// was added as a child above.
		tabPanelLayout = (LinearLayout) this.findViewById(R.id.emotion_tab_panel_layout);

		// Added before any group tab, so the add button is the first child of the tab strip. Group
		// tabs follow in the order their groups are added.
		addAddButton();
		this.loadEmotionPages(context);
	}

	/**
	 * Both the pager and the panel are toggled. hide sets both to GONE, so show must restore the
	 * pager as well.
	 */
	public void show() {
		emotionPager.setVisibility(VISIBLE);
		this.setVisibility(VISIBLE);
	}

	public void hide() {
		emotionPager.setVisibility(GONE);
		this.setVisibility(GONE);
	}

	/**
	 * Two independent guards apply. The cache entry is created only when CustomEmotionCache has no
	 * entry for the group id, so a second call does not replace the cached list. The pages, tab
	 * and key record are added only when the pager has no group under the cache key, so repeating
	 * a call adds no second tab. previewImages needs at least two bitmaps: index 1 is shown at
	 * once and index 0 on selection.
	 */
	public void addEmotionGroup(List<CustomEmotion> emotions, EmotionGroup existGroup, List<Bitmap> previewImages) {
		if (!CustomEmotionCache.getEmotionMap().containsKey(existGroup.getGroupId())) {
			LinkedHashMap<Integer, LinkedList<CustomEmotion>> groupMap = new LinkedHashMap<Integer, LinkedList<CustomEmotion>>();
			LinkedList<CustomEmotion> custom = new LinkedList<CustomEmotion>();
			// The cached list is a new LinkedList filled from the caller's list, so later
			// additions to or removals from the caller's list leave the cached one as is.
			custom.addAll(emotions);
			groupMap.put(existGroup.getCacheKey(), custom);
			CustomEmotionCache.getEmotionMap().put(existGroup.getGroupId(), groupMap);
		}

		// The pager is keyed by cache key, while the tab and groupCacheKeys use the group id.
		if (!emotionPager.containsGroup(existGroup.getCacheKey())) {
			List<View> customEmotionPages = this.buildEmotionPages(emotions, existGroup.getGroupId(), existGroup.getCacheKey());

			emotionPager.addGroup(customEmotionPages, existGroup.getCacheKey());
			emotionPager.refresh();
			addPreviewTab(previewImages, existGroup.getGroupId());
			// Recorded last, so removeUserEmotionTabs can go from a group id to the pager group to
			// remove.
			groupCacheKeys.put(existGroup.getGroupId(), existGroup.getCacheKey());
		}
	}

	/**
	 * Builds the three built-in groups in a fixed order: 3 inflated pages under id 100, 6 under
	 * 200 and 5 under 300. For each group the tab is added before the pager group, so tab order
	 * matches group order. Listeners are bound on the inflated views before they are handed over,
	 * and the pager is sized and initialised only after all three groups are in.
	 */
	private void loadEmotionPages(Context context) {

		List<View> qq = new ArrayList<View>();
		View qq1 = View.inflate(context, R.layout.chat_emoji_layout_1, null);
		View qq2 = View.inflate(context, R.layout.chat_emoji_layout_2, null);
		View qq3 = View.inflate(context, R.layout.chat_emoji_layout_3, null);
		this.bindSmileyListeners(qq1, qq2, qq3);
		qq.add(qq1);
		qq.add(qq2);
		qq.add(qq3);
		// Built-in groups use the same number as tab key and pager group key.
		addIconTab(R.drawable.ab_chat_emotion_tab_logo_1, 100);
		emotionPager.addGroup(qq, 100);

		List<View> emojiMark = new ArrayList<View>();
		View em1 = View.inflate(context, R.layout.chat_emoji_mark_1, null);
		View em2 = View.inflate(context, R.layout.chat_emoji_mark_2, null);
		View em3 = View.inflate(context, R.layout.chat_emoji_mark_3, null);
		View em4 = View.inflate(context, R.layout.chat_emoji_mark_4, null);
		View em5 = View.inflate(context, R.layout.chat_emoji_mark_5, null);
		View em6 = View.inflate(context, R.layout.chat_emoji_mark_6, null);
		emojiMark.add(em1);
		emojiMark.add(em2);
		emojiMark.add(em3);
		emojiMark.add(em4);
		emojiMark.add(em5);
		emojiMark.add(em6);
		this.bindEmojiMarkListeners(em1, em2, em3, em4, em5, em6);
		addIconTab(R.drawable.ab_chat_emotion_tab_logo_2, 200);
		emotionPager.addGroup(emojiMark, 200);

		List<View> sweet = new ArrayList<View>();
		View s1 = View.inflate(context, R.layout.chat_sweet_layout_1, null);
		View s2 = View.inflate(context, R.layout.chat_sweet_layout_2, null);
		View s3 = View.inflate(context, R.layout.chat_sweet_layout_3, null);
		View s4 = View.inflate(context, R.layout.chat_sweet_layout_4, null);
		View s5 = View.inflate(context, R.layout.chat_sweet_layout_5, null);
		this.bindSweetListeners(s1, s2, s3, s4, s5);
		sweet.add(s1);
		sweet.add(s2);
		sweet.add(s3);
		sweet.add(s4);
		sweet.add(s5);
		addIconTab(R.drawable.ab_chat_emotion_tab_logo_3, 300);
		emotionPager.addGroup(sweet, 300);

		// Uses the same id 100 that currentGroupId starts with, so the highlighted tab belongs to
		// this group.
		emotionPager.setFirstGroupId(100);
		emotionPager.setVisibility(VISIBLE);
		emotionPager.setViewPagerHeight(DensityUtil.dip2px(170.0F));
		emotionPager.setPageControlWidth(DensityUtil.dip2px(100.0F));
		emotionPager.setViewPagerMarginTop(DensityUtil.dip2px(15.0F));
		emotionPager.setPageControlMarginTop(DensityUtil.dip2px(10.0F));
		emotionPager.init(context);
	}

	/**
	 * Finds the current user's UserEmotion rows with flag 2 and treats each category id as a group
	 * id. For each one it removes the tab from tabViews and the tab strip, then removes the cache
	 * key from groupCacheKeys and that group from the pager. Ids with no tab or no key are
	 * skipped, so calling this twice, or for ids never added, changes nothing. CustomEmotionCache
	 * is not touched, so its entries stay after removal.
	 */
	public void removeUserEmotionTabs() {

		// the current user's emotions with flag 2
		List<UserEmotion> cacheEmotionList = userEmotionDao.findByFlagAndUserId(
				UserSession.getInstance().getUserId(), 2);
		for (UserEmotion emotion : cacheEmotionList) {
			// Map.remove returns null when no tab was stored for this id, which skips the layout
			// removal.
			View view = tabViews.remove(emotion.getCategoryId());
			if (view != null) {
				tabPanelLayout.removeView(view);
			}
			// A null key means addEmotionGroup never recorded this group, so the pager is left
			// alone.
			Integer cacheKey = groupCacheKeys.remove(emotion.getCategoryId());
			if (emotionPager != null && cacheKey != null) {
				emotionPager.removeGroup(cacheKey);
			}
		}

	}

	/**
	 * Inflates one tab one sixth of the screen wide, tags its background with the group id, wires
	 * it to tabClickListener and appends it to the strip. Callers must also set the panel-type tag
	 * on the background, since setTabSelected casts that tag to Integer without a null check.
	 */
	private View createTab(int groupId) {
		View view = View.inflate(getContext(), R.layout.ab_chat_emotion_tab_layout, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getAveragePanelSize(), ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		FrameLayout tabBtnBg = (FrameLayout) view.findViewById(R.id.emotion_tab_btn_bg);
		// Only the tab of the current group is highlighted at creation. All others keep the
		// layout's default background.
		if (currentGroupId == groupId) {
			tabBtnBg.setBackgroundColor(ResourceUtil.getColor(R.color.ab_common_color));
		}
		tabBtnBg.setTag(R.id.ab_chat_emotion_panel_group_id, groupId);
		tabBtnBg.setOnClickListener(tabClickListener);
		tabPanelLayout.addView(view);
		return view;
	}

	// panel type 2: tab with a drawable icon
	private void addIconTab(int resourceId, int groupId) {
		View view = createTab(groupId);
		ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
		// A resource id of 0 keeps whatever icon the tab layout declares.
		if (resourceId != 0) {
			tabIcon.setImageResource(resourceId);
		}
		FrameLayout tabBtnBg = (FrameLayout) view.findViewById(R.id.emotion_tab_btn_bg);
		// Type 2 tells setTabSelected that this tab has no bitmap pair, so selection changes only
		// its background.
		tabBtnBg.setTag(R.id.emotion_current_panel_type, 2);
		// A later put under the same group id replaces the map entry, and the new entry is the
		// view that onGroupChanged and setTabSelected then find.
		tabViews.put(groupId, view);
	}

	/**
	 * Integer division of the screen width in pixels; for example, 1080 gives 180 and 1081 also
	 * gives 180. The add button and every tab use this width.
	 */
	private int getAveragePanelSize() {
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		return width / 6;
	}

	// panel type 3: tab with bitmap icons, index 0 selected and index 1 normal
	private void addPreviewTab(List<Bitmap> groupTabImages, int groupId) {
		// The bitmap list must hold at least two entries: index 1 is the normal icon shown here,
		// and index 0 is the selected icon that setTabSelected swaps in. A new tab shows index 1
		// even when createTab has given it the highlight color.
		View view = createTab(groupId);
		ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
		Bitmap bitmap = groupTabImages.get(1);
		tabIcon.setImageBitmap(bitmap);
		FrameLayout tabBtnBg = (FrameLayout) view.findViewById(R.id.emotion_tab_btn_bg);
		tabBtnBg.setTag(R.id.emotion_current_panel_type, 3);
		// The list is kept on the background view so setTabSelected can swap icons without looking
		// up the group.
		tabBtnBg.setTag(R.id.emotion_current_panel_icons, groupTabImages);
		tabViews.put(groupId, view);
	}

	/**
	 * The add button gets the tab width but no group id tag and no panel-type tag. It shares
	 * tabClickListener, which routes it to addButtonListener by its id. It is never stored in
	 * tabViews, so it never takes part in tab highlighting.
	 */
	private void addAddButton() {
		View view = View.inflate(getContext(), R.layout.ab_chat_emotion_tab_add_btn, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getAveragePanelSize(), ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		tabPanelLayout.addView(view);
		View tabBtnBg = view.findViewById(R.id.emotion_tab_add_btn_bg);
		tabBtnBg.setOnClickListener(tabClickListener);
	}

	/**
	 * Called through the listener registration in initView. It looks up the tab of the new group
	 * in tabViews and passes the old group id so setTabSelected can reset that tab.
	 */
	@Override
	public void onGroupChanged(int index, int groupId) {
		// Captured before the overwrite, since without it the old tab could not be found to reset.
		// When both ids are equal, for example 200 and 200, setTabSelected resets that tab and
		// then highlights it again, so it stays highlighted.
		int previousGroupId = currentGroupId;
		currentGroupId = groupId;
		View currentView = tabViews.get(groupId);
		View tabBtnBg = currentView.findViewById(R.id.emotion_tab_btn_bg);
		this.setTabSelected(tabBtnBg, previousGroupId);
	}

	public void setEmotionAddListener(AddButtonListener addListener) {
		this.addButtonListener = addListener;
	}

	/**
	 * First the tab stored under the given id, if any, is reset to its normal style, and a bitmap tab is
	 * switched back to icon 1. Then the clicked background is highlighted, and a bitmap tab shows
	 * icon 0.
	 */
	private void setTabSelected(View selectedBtnBg, int groupId) {
		// The id here is the previous group. If its tab was removed or never added, the reset step
		// is skipped and only the new tab is highlighted.
		View currentView = tabViews.get(groupId);
		int currentPanelType;
		if (currentView != null) {
			View tabBtnBg = currentView.findViewById(R.id.emotion_tab_btn_bg);
			tabBtnBg.setBackgroundResource(R.drawable.emotion_tab_btn_style);
			// Every tab built by addIconTab or addPreviewTab carries this tag, as 2 or 3.
			currentPanelType = (Integer)tabBtnBg.getTag(R.id.emotion_current_panel_type);
			if (currentPanelType == 3) {
				@SuppressWarnings("unchecked")
				List<Bitmap> tabIcons = (List<Bitmap>) tabBtnBg.getTag(R.id.emotion_current_panel_icons);
				ImageView tabIcon = (ImageView) tabBtnBg.findViewById(R.id.tab_icon);
				tabIcon.setImageBitmap(tabIcons.get(1));
			}
		}

		// Highlighting after the reset matters when the previous and the new tab are the same
		// view. The reverse order would leave that tab unhighlighted.
		selectedBtnBg.setBackgroundColor(ResourceUtil.getColor(R.color.ab_common_color));
		currentPanelType = (Integer)selectedBtnBg.getTag(R.id.emotion_current_panel_type);
		if (currentPanelType == 3) {
			@SuppressWarnings("unchecked")
			List<Bitmap> tabIcons = (List<Bitmap>) selectedBtnBg.getTag(R.id.emotion_current_panel_icons);
			ImageView tabIcon = (ImageView) selectedBtnBg.findViewById(R.id.tab_icon);
			tabIcon.setImageBitmap(tabIcons.get(0));
		}
	}

	/**
	 * The tag set in createTab is read as an Integer and handed to the pager as the item to show.
	 * No tab is restyled here; styling changes in onGroupChanged.
	 */
	private void onTabClick(View v) {
		int groupId = (Integer) v.getTag(R.id.ab_chat_emotion_panel_group_id);
		emotionPager.setCurrentItem(groupId);
	}

	public void setOnCustomEmotionDoneListener(CustomEmotionDoneListener customEmotionDoneListener) {
		this.customEmotionListener = customEmotionDoneListener;
	}

	/**
	 * Lays the emotions out six per page in two rows of three and returns one TableLayout per
	 * page; an empty list gives no pages. Only the last page may be smaller. For 14 emotions there
	 * are 14/6 = 2 full pages plus one for the remainder of 2, and that last page is one row of 2.
	 * For 16 the last page holds 4: 4 % 3 = 1, so it gets 4/3 + 1 = 2 rows filled 3 and 1. For 12
	 * the last page holds 6 and keeps 2 rows.
	 */
	public List<View> buildEmotionPages(List<CustomEmotion> customEmotions, int groupId, int cacheKey) {
		List<View> views = new ArrayList<View>();
		int lastPageSmileySize = customEmotions.size() % 6;
		// Dividing by 3 and then by 2 equals dividing by 6 for non-negative sizes. The remainder
		// check adds a page for leftovers, so 3 emotions give 0 + 1 = 1 page.
		int totlePageSize = customEmotions.size() / 3 / 2;
		if (lastPageSmileySize != 0) {
			totlePageSize += 1;
		}

		int emotionStartIndex = 0;
		for (int i = 0; i < totlePageSize; i++) {
			int lineCount = 2;
			int perLineImageCount = 3;
			if (i == totlePageSize - 1) {
				int lastPageImageSize = 0;
				// Adds 6 for each earlier page, giving 6 * i, the count placed on full pages.
				// Subtracting it from the size leaves the last page's count, between 1 and 6.
				for(int m=0; m<i; m++) {
					lastPageImageSize += 6;
				}
				lastPageImageSize = customEmotions.size() - lastPageImageSize;
				// A last page of 3 or 6 lands in the else branch with 1 or 2 full rows.
				if (lastPageImageSize < perLineImageCount) {
					perLineImageCount = lastPageImageSize;
					lineCount = 1;
				} else if (lastPageImageSize % 3 != 0) {
					perLineImageCount = 3;
					lineCount = lastPageImageSize / perLineImageCount + 1;
				} else {
					perLineImageCount = 3;
					lineCount = lastPageImageSize / perLineImageCount;
				}
			}

			TableLayout layout = new TableLayout(emotionPager.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);

			for (int m = 0; m < lineCount; m++) {
				TableRow row = new TableRow(layout.getContext());
				row.setGravity(Gravity.CENTER);
				TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				row.setLayoutParams(rowParams);
				// Every row after the first gets top padding to separate the rows.
				if (m != 0) {
					row.setPadding(0, DensityUtil.dip2px(20.0F), 0, 0);
				}

				for (int n = 0; n < perLineImageCount; n++) {
					// Ends a row early once the list is used up, so a short final row holds only
					// the remaining emotions.
					if (emotionStartIndex >= customEmotions.size()) {
						break;
					}
					CustomEmotion customEmotion = customEmotions.get(emotionStartIndex);
					if (customEmotion != null && customEmotion.getImagePath() != null) {
						// The emotion id travels as the listener's first value and cacheKey as its
						// third, and onCustomEmotionDone receives them in that order.
						this.addEmoticonCell(row, customEmotion.getImagePath(), customEmotion.getId(),
								groupId, n,  cacheKey);
						emotionStartIndex++;
					}
				}
				layout.addView(row);
			}
			views.add(layout);
		}
		return views;
	}

	/**
	 * Wraps one emotion image in a vertical LinearLayout cell, adds the cell to the row and wires
	 * it to a new CustomEmotionClickListener. The image is decoded from the file on each call, on
	 * the calling thread.
	 */
	private void addEmoticonCell(TableRow row, String imagePath, int customEmotionId, int groupId, int index, int cacheKey) {
		LinearLayout layout = new LinearLayout(row.getContext());
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);

		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		// This spreads the spare screen width around three images. For example, a width of 1080
		// with 200-px bitmaps gives (1080 - 600) / 3 = 160. A file at imagePath that does not
		// decode gives no padding.
		int padding = bitmap == null ? 0 : (width - bitmap.getWidth() * 3) / 3;
		// Only the middle cell of a row gets side padding, which pushes the outer cells apart. The
		// outer cells have none.
		if (index == 1) {
			layout.setPadding(padding, 0, padding, 0);
		}

		ImageView imageView = new ImageView(row.getContext());
		// The ImageView is always 65 by 65 after dip2px, whatever size the decoded bitmap has.
		LinearLayout.LayoutParams imageParams =  new LinearLayout.LayoutParams(DensityUtil.dip2px(65.0F), DensityUtil.dip2px(65.0F));
		imageView.setLayoutParams(imageParams);
		imageView.setImageBitmap(bitmap);
		imageView.setClickable(true);
		imageView.setOnClickListener(new CustomEmotionClickListener(customEmotionId, groupId, cacheKey));
		layout.addView(imageView);
		row.addView(layout);
	}

	/**
	 * Sets the one listener behind SmileyClickListener, DeleteClickListener and
	 * DeleteTouchListener.
	 */
	public void setQqListener(SmileyListener smileyListener) {
		this.smileyListener = smileyListener;
	}

	/**
	 * Wires the 59 smiley views across the three inflated pages to one shared SmileyClickListener:
	 * page 1 holds smileys 1 to 20, page 2 holds 21 to 40 and page 3 holds 41 to 59. Each gets a
	 * String tag of its number minus one, so chat_smiley_1 carries "0" and chat_smiley_59 carries
	 * "58". Every id must exist in its page, because each lookup result is used without a null
	 * check.
	 */
	public void bindSmileyListeners(View view1, View view2, View view3) {
		SmileyClickListener smileyClickListener = new SmileyClickListener();
		DeleteClickListener delClickListener = new DeleteClickListener();
		DeleteTouchListener delTouchListener = new DeleteTouchListener();

		View s1 = view1.findViewById(R.id.chat_smiley_1);
		s1.setOnClickListener(smileyClickListener);
		// Tags are Strings, not Integers, so a receiver that casts them to Integer would fail.
		s1.setTag("0");
		View s2 = view1.findViewById(R.id.chat_smiley_2);
		s2.setOnClickListener(smileyClickListener);
		s2.setTag("1");
		View s3 = view1.findViewById(R.id.chat_smiley_3);
		s3.setOnClickListener(smileyClickListener);
		s3.setTag("2");
		View s4 = view1.findViewById(R.id.chat_smiley_4);
		s4.setOnClickListener(smileyClickListener);
		s4.setTag("3");
		View s5 = view1.findViewById(R.id.chat_smiley_5);
		s5.setOnClickListener(smileyClickListener);
		s5.setTag("4");
		View s6 = view1.findViewById(R.id.chat_smiley_6);
		s6.setOnClickListener(smileyClickListener);
		s6.setTag("5");
		View s7 = view1.findViewById(R.id.chat_smiley_7);
		s7.setOnClickListener(smileyClickListener);
		s7.setTag("6");
		View s8 = view1.findViewById(R.id.chat_smiley_8);
		s8.setOnClickListener(smileyClickListener);
		s8.setTag("7");
		View s9 = view1.findViewById(R.id.chat_smiley_9);
		s9.setOnClickListener(smileyClickListener);
		s9.setTag("8");
		View s10 = view1.findViewById(R.id.chat_smiley_10);
		s10.setOnClickListener(smileyClickListener);
		s10.setTag("9");
		View s11 = view1.findViewById(R.id.chat_smiley_11);
		s11.setOnClickListener(smileyClickListener);
		s11.setTag("10");
		View s12 = view1.findViewById(R.id.chat_smiley_12);
		s12.setOnClickListener(smileyClickListener);
		s12.setTag("11");
		View s13 = view1.findViewById(R.id.chat_smiley_13);
		s13.setOnClickListener(smileyClickListener);
		s13.setTag("12");
		View s14 = view1.findViewById(R.id.chat_smiley_14);
		s14.setOnClickListener(smileyClickListener);
		s14.setTag("13");
		View s15 = view1.findViewById(R.id.chat_smiley_15);
		s15.setOnClickListener(smileyClickListener);
		s15.setTag("14");
		View s16 = view1.findViewById(R.id.chat_smiley_16);
		s16.setOnClickListener(smileyClickListener);
		s16.setTag("15");
		View s17 = view1.findViewById(R.id.chat_smiley_17);
		s17.setOnClickListener(smileyClickListener);
		s17.setTag("16");
		View s18 = view1.findViewById(R.id.chat_smiley_18);
		s18.setOnClickListener(smileyClickListener);
		s18.setTag("17");
		View s19 = view1.findViewById(R.id.chat_smiley_19);
		s19.setOnClickListener(smileyClickListener);
		s19.setTag("18");
		View s20 = view1.findViewById(R.id.chat_smiley_20);
		s20.setOnClickListener(smileyClickListener);
		s20.setTag("19");

		View s21 = view2.findViewById(R.id.chat_smiley_21);
		s21.setOnClickListener(smileyClickListener);
		s21.setTag("20");
		View s22 = view2.findViewById(R.id.chat_smiley_22);
		s22.setOnClickListener(smileyClickListener);
		s22.setTag("21");
		View s23 = view2.findViewById(R.id.chat_smiley_23);
		s23.setOnClickListener(smileyClickListener);
		s23.setTag("22");
		View s24 = view2.findViewById(R.id.chat_smiley_24);
		s24.setOnClickListener(smileyClickListener);
		s24.setTag("23");
		View s25 = view2.findViewById(R.id.chat_smiley_25);
		s25.setOnClickListener(smileyClickListener);
		s25.setTag("24");
		View s26 = view2.findViewById(R.id.chat_smiley_26);
		s26.setOnClickListener(smileyClickListener);
		s26.setTag("25");
		View s27 = view2.findViewById(R.id.chat_smiley_27);
		s27.setOnClickListener(smileyClickListener);
		s27.setTag("26");
		View s28 = view2.findViewById(R.id.chat_smiley_28);
		s28.setOnClickListener(smileyClickListener);
		s28.setTag("27");
		View s29 = view2.findViewById(R.id.chat_smiley_29);
		s29.setOnClickListener(smileyClickListener);
		s29.setTag("28");
		View s30 = view2.findViewById(R.id.chat_smiley_30);
		s30.setOnClickListener(smileyClickListener);
		s30.setTag("29");
		View s31 = view2.findViewById(R.id.chat_smiley_31);
		s31.setOnClickListener(smileyClickListener);
		s31.setTag("30");
		View s32 = view2.findViewById(R.id.chat_smiley_32);
		s32.setOnClickListener(smileyClickListener);
		s32.setTag("31");
		View s33 = view2.findViewById(R.id.chat_smiley_33);
		s33.setOnClickListener(smileyClickListener);
		s33.setTag("32");
		View s34 = view2.findViewById(R.id.chat_smiley_34);
		s34.setOnClickListener(smileyClickListener);
		s34.setTag("33");
		View s35 = view2.findViewById(R.id.chat_smiley_35);
		s35.setOnClickListener(smileyClickListener);
		s35.setTag("34");
		View s36 = view2.findViewById(R.id.chat_smiley_36);
		s36.setOnClickListener(smileyClickListener);
		s36.setTag("35");
		View s37 = view2.findViewById(R.id.chat_smiley_37);
		s37.setOnClickListener(smileyClickListener);
		s37.setTag("36");
		View s38 = view2.findViewById(R.id.chat_smiley_38);
		s38.setOnClickListener(smileyClickListener);
		s38.setTag("37");
		View s39 = view2.findViewById(R.id.chat_smiley_39);
		s39.setOnClickListener(smileyClickListener);
		s39.setTag("38");
		View s40 = view2.findViewById(R.id.chat_smiley_40);
		s40.setOnClickListener(smileyClickListener);
		s40.setTag("39");

		View s41 = view3.findViewById(R.id.chat_smiley_41);
		s41.setOnClickListener(smileyClickListener);
		s41.setTag("40");
		View s42 = view3.findViewById(R.id.chat_smiley_42);
		// Setting the tag before or after the listener makes no difference, because the tag is
		// read only when a click arrives.
		s42.setTag("41");
		s42.setOnClickListener(smileyClickListener);
		View s43 = view3.findViewById(R.id.chat_smiley_43);
		s43.setOnClickListener(smileyClickListener);
		s43.setTag("42");
		View s44 = view3.findViewById(R.id.chat_smiley_44);
		s44.setOnClickListener(smileyClickListener);
		s44.setTag("43");
		View s45 = view3.findViewById(R.id.chat_smiley_45);
		s45.setOnClickListener(smileyClickListener);
		s45.setTag("44");
		View s46 = view3.findViewById(R.id.chat_smiley_46);
		s46.setOnClickListener(smileyClickListener);
		s46.setTag("45");
		View s47 = view3.findViewById(R.id.chat_smiley_47);
		s47.setOnClickListener(smileyClickListener);
		s47.setTag("46");
		View s48 = view3.findViewById(R.id.chat_smiley_48);
		s48.setOnClickListener(smileyClickListener);
		s48.setTag("47");
		View s49 = view3.findViewById(R.id.chat_smiley_49);
		s49.setOnClickListener(smileyClickListener);
		s49.setTag("48");
		View s50 = view3.findViewById(R.id.chat_smiley_50);
		s50.setOnClickListener(smileyClickListener);
		s50.setTag("49");
		View s51 = view3.findViewById(R.id.chat_smiley_51);
		s51.setOnClickListener(smileyClickListener);
		s51.setTag("50");
		View s52 = view3.findViewById(R.id.chat_smiley_52);
		s52.setTag("51");
		s52.setOnClickListener(smileyClickListener);
		View s53 = view3.findViewById(R.id.chat_smiley_53);
		s53.setTag("52");
		s53.setOnClickListener(smileyClickListener);
		View s54 = view3.findViewById(R.id.chat_smiley_54);
		s54.setTag("53");
		s54.setOnClickListener(smileyClickListener);
		View s55 = view3.findViewById(R.id.chat_smiley_55);
		s55.setTag("54");
		s55.setOnClickListener(smileyClickListener);
		View s56 = view3.findViewById(R.id.chat_smiley_56);
		s56.setTag("55");
		s56.setOnClickListener(smileyClickListener);
		View s57 = view3.findViewById(R.id.chat_smiley_57);
		s57.setTag("56");
		s57.setOnClickListener(smileyClickListener);
		View s58 = view3.findViewById(R.id.chat_smiley_58);
		s58.setTag("57");
		s58.setOnClickListener(smileyClickListener);
		View s59 = view3.findViewById(R.id.chat_smiley_59);
		s59.setTag("58");
		s59.setOnClickListener(smileyClickListener);

		// Each page's delete button gets both the shared click listener and the touch listener.
		// The touch listener returns false, so the click still fires after the touch callback.
		View deleteBtn1 = view1.findViewById(R.id.chat_emoji_delete_btn_1);
		deleteBtn1.setOnClickListener(delClickListener);
		deleteBtn1.setOnTouchListener(delTouchListener);

		View deleteBtn2 = view2.findViewById(R.id.chat_emoji_delete_btn_2);
		deleteBtn2.setOnClickListener(delClickListener);
		deleteBtn2.setOnTouchListener(delTouchListener);

		View deleteBtn3 = view3.findViewById(R.id.chat_emoji_delete_btn_3);
		deleteBtn3.setOnClickListener(delClickListener);
		deleteBtn3.setOnTouchListener(delTouchListener);
	}

	public void setOnSweetClickDoneListener(SweetClickListener sweetCallback) {
		this.sweetListener = sweetCallback;
	}

	/**
	 * Gives each sweet view its own SweetClickHandler holding a fixed number, which is what
	 * onSweetClick receives. The numbers are not in layout order: sweet_layout_santa maps to 26,
	 * sweet_layout_1 to 4 and sweet_layout_5 to 2, while sweet_layout_12 to 24 map to 13 to 25 in
	 * order. Page 5 holds only one view.
	 */
	public void bindSweetListeners(View view1, View view2, View view3, View view4, View view5) {
		// The variable is reused, but each view keeps the instance it was given, so reassigning
		// the variable does not change earlier bindings.
		SweetClickHandler handler = null;

		handler = new SweetClickHandler(26);
		view1.findViewById(R.id.sweet_layout_santa).setOnClickListener(handler);
		handler = new SweetClickHandler(4);
		view1.findViewById(R.id.sweet_layout_1).setOnClickListener(handler);
		handler = new SweetClickHandler(3);
		view1.findViewById(R.id.sweet_layout_2).setOnClickListener(handler);
		handler = new SweetClickHandler(10);
		view1.findViewById(R.id.sweet_layout_3).setOnClickListener(handler);
		handler = new SweetClickHandler(5);
		view1.findViewById(R.id.sweet_layout_4).setOnClickListener(handler);
		handler = new SweetClickHandler(2);
		view1.findViewById(R.id.sweet_layout_5).setOnClickListener(handler);

		handler = new SweetClickHandler(12);
		view2.findViewById(R.id.sweet_layout_6).setOnClickListener(handler);
		handler = new SweetClickHandler(8);
		view2.findViewById(R.id.sweet_layout_7).setOnClickListener(handler);
		handler = new SweetClickHandler(6);
		view2.findViewById(R.id.sweet_layout_8).setOnClickListener(handler);
		handler = new SweetClickHandler(7);
		view2.findViewById(R.id.sweet_layout_9).setOnClickListener(handler);
		handler = new SweetClickHandler(11);
		view2.findViewById(R.id.sweet_layout_10).setOnClickListener(handler);
		handler = new SweetClickHandler(9);
		view2.findViewById(R.id.sweet_layout_11).setOnClickListener(handler);

		handler = new SweetClickHandler(13);
		view3.findViewById(R.id.sweet_layout_12).setOnClickListener(handler);
		handler = new SweetClickHandler(14);
		view3.findViewById(R.id.sweet_layout_13).setOnClickListener(handler);
		handler = new SweetClickHandler(15);
		view3.findViewById(R.id.sweet_layout_14).setOnClickListener(handler);
		handler = new SweetClickHandler(16);
		view3.findViewById(R.id.sweet_layout_15).setOnClickListener(handler);
		handler = new SweetClickHandler(17);
		view3.findViewById(R.id.sweet_layout_16).setOnClickListener(handler);
		handler = new SweetClickHandler(18);
		view3.findViewById(R.id.sweet_layout_17).setOnClickListener(handler);

		handler = new SweetClickHandler(19);
		view4.findViewById(R.id.sweet_layout_18).setOnClickListener(handler);
		handler = new SweetClickHandler(20);
		view4.findViewById(R.id.sweet_layout_19).setOnClickListener(handler);
		handler = new SweetClickHandler(21);
		view4.findViewById(R.id.sweet_layout_20).setOnClickListener(handler);
		handler = new SweetClickHandler(22);
		view4.findViewById(R.id.sweet_layout_21).setOnClickListener(handler);
		handler = new SweetClickHandler(23);
		view4.findViewById(R.id.sweet_layout_22).setOnClickListener(handler);
		handler = new SweetClickHandler(24);
		view4.findViewById(R.id.sweet_layout_23).setOnClickListener(handler);

		handler = new SweetClickHandler(25);
		view5.findViewById(R.id.sweet_layout_24).setOnClickListener(handler);
	}

	public void setEmojiMarkClickDoneListener(EmojiMarkListener emojiMarkCallback) {
		this.emojiMarkListener = emojiMarkCallback;
	}

	/**
	 * Binds 48 mark views, 8 on each of the six pages, to one shared handler. The handler passes
	 * only the clicked view, so a receiver must tell marks apart by that view. The delete buttons
	 * here get a click listener only, and it reports to smileyListener.onDeleteClick, not to
	 * emojiMarkListener.
	 */
	public void bindEmojiMarkListeners(View view1, View view2, View view3, View view4, View view5, View view6) {
		EmojiMarkClickHandler handler = new EmojiMarkClickHandler();

		view1.findViewById(R.id.emoji_mark_1).setOnClickListener(handler);
		view1.findViewById(R.id.emoji_mark_2).setOnClickListener(handler);
		view1.findViewById(R.id.emoji_mark_3).setOnClickListener(handler);
		view1.findViewById(R.id.emoji_mark_4).setOnClickListener(handler);
		view1.findViewById(R.id.emoji_mark_5).setOnClickListener(handler);
		view1.findViewById(R.id.emoji_mark_6).setOnClickListener(handler);
		view1.findViewById(R.id.emoji_mark_7).setOnClickListener(handler);
		view1.findViewById(R.id.emoji_mark_8).setOnClickListener(handler);

		view2.findViewById(R.id.emoji_mark_9).setOnClickListener(handler);
		view2.findViewById(R.id.emoji_mark_10).setOnClickListener(handler);
		view2.findViewById(R.id.emoji_mark_11).setOnClickListener(handler);
		view2.findViewById(R.id.emoji_mark_12).setOnClickListener(handler);
		view2.findViewById(R.id.emoji_mark_13).setOnClickListener(handler);
		view2.findViewById(R.id.emoji_mark_14).setOnClickListener(handler);
		view2.findViewById(R.id.emoji_mark_15).setOnClickListener(handler);
		view2.findViewById(R.id.emoji_mark_16).setOnClickListener(handler);

		view3.findViewById(R.id.emoji_mark_17).setOnClickListener(handler);
		view3.findViewById(R.id.emoji_mark_18).setOnClickListener(handler);
		view3.findViewById(R.id.emoji_mark_19).setOnClickListener(handler);
		view3.findViewById(R.id.emoji_mark_20).setOnClickListener(handler);
		view3.findViewById(R.id.emoji_mark_21).setOnClickListener(handler);
		view3.findViewById(R.id.emoji_mark_22).setOnClickListener(handler);
		view3.findViewById(R.id.emoji_mark_23).setOnClickListener(handler);
		view3.findViewById(R.id.emoji_mark_24).setOnClickListener(handler);

		view4.findViewById(R.id.emoji_mark_25).setOnClickListener(handler);
		view4.findViewById(R.id.emoji_mark_26).setOnClickListener(handler);
		view4.findViewById(R.id.emoji_mark_27).setOnClickListener(handler);
		view4.findViewById(R.id.emoji_mark_28).setOnClickListener(handler);
		view4.findViewById(R.id.emoji_mark_29).setOnClickListener(handler);
		view4.findViewById(R.id.emoji_mark_30).setOnClickListener(handler);
		view4.findViewById(R.id.emoji_mark_31).setOnClickListener(handler);
		view4.findViewById(R.id.emoji_mark_32).setOnClickListener(handler);

		view5.findViewById(R.id.emoji_mark_33).setOnClickListener(handler);
		view5.findViewById(R.id.emoji_mark_34).setOnClickListener(handler);
		view5.findViewById(R.id.emoji_mark_35).setOnClickListener(handler);
		view5.findViewById(R.id.emoji_mark_36).setOnClickListener(handler);
		view5.findViewById(R.id.emoji_mark_37).setOnClickListener(handler);
		view5.findViewById(R.id.emoji_mark_38).setOnClickListener(handler);
		view5.findViewById(R.id.emoji_mark_39).setOnClickListener(handler);
		view5.findViewById(R.id.emoji_mark_40).setOnClickListener(handler);

		view6.findViewById(R.id.emoji_mark_41).setOnClickListener(handler);
		view6.findViewById(R.id.emoji_mark_42).setOnClickListener(handler);
		view6.findViewById(R.id.emoji_mark_43).setOnClickListener(handler);
		view6.findViewById(R.id.emoji_mark_44).setOnClickListener(handler);
		view6.findViewById(R.id.emoji_mark_45).setOnClickListener(handler);
		view6.findViewById(R.id.emoji_mark_46).setOnClickListener(handler);
		view6.findViewById(R.id.emoji_mark_47).setOnClickListener(handler);
		view6.findViewById(R.id.emoji_mark_48).setOnClickListener(handler);

		// No DeleteTouchListener is set on these delete buttons, unlike on the smiley pages, so
		// onSmileyTouch is not called for them.
		DeleteClickListener delClickListener = new DeleteClickListener();
		view1.findViewById(R.id.chat_emoji_mark_delete_btn_1).setOnClickListener(delClickListener);
		view2.findViewById(R.id.chat_emoji_mark_delete_btn_2).setOnClickListener(delClickListener);
		view3.findViewById(R.id.chat_emoji_mark_delete_btn_3).setOnClickListener(delClickListener);
		view4.findViewById(R.id.chat_emoji_mark_delete_btn_4).setOnClickListener(delClickListener);
		view5.findViewById(R.id.chat_emoji_mark_delete_btn_5).setOnClickListener(delClickListener);
		view6.findViewById(R.id.chat_emoji_mark_delete_btn_6).setOnClickListener(delClickListener);
	}

	public interface SweetClickListener {

		/**
		 * sweet click callback
		 *
		 * @param sweetType sweet type
		 * @param view      view
		 */
		void onSweetClick(int sweetType, final View view);
	}

	/**
	 * A non-static inner class, so it reads the panel's sweetListener when clicked rather than
	 * when bound. With no listener set, the click is dropped.
	 */
	protected class SweetClickHandler implements View.OnClickListener {

		private int sweetId;

		public SweetClickHandler(int sweetId) {
			this.sweetId = sweetId;
		}

		@Override
		public void onClick(View v) {
			if (sweetListener != null) {
				sweetListener.onSweetClick(this.sweetId, v);
			}
		}

	}

	/**
	 * Forwards every touch event on a delete button to smileyListener and returns false, leaving
	 * the event unconsumed so the view's own click handling still runs.
	 */
	protected class DeleteTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (smileyListener != null) {
				smileyListener.onSmileyTouch(view, event);
			}
			return false;
		}
	}

	/**
	 * Used by the delete buttons of both the smiley pages and the emoji mark pages.
	 */
	protected class DeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (smileyListener != null) {
				smileyListener.onDeleteClick(view);
			}
		}

	}

	/**
	 * Receives smiley clicks from SmileyClickListener, delete touches from DeleteTouchListener and
	 * delete clicks from DeleteClickListener. All three skip the call while no listener is set.
	 */
	public interface SmileyListener {

		void onSmileyClick(View view);

		void onSmileyTouch(View view, MotionEvent event);

		void onDeleteClick(View view);
	}

	/**
	 * One instance serves all 59 smiley views, and the clicked view, with its String tag, is
	 * passed through unchanged.
	 */
	protected class SmileyClickListener implements OnClickListener {

		public SmileyClickListener() {

		}

		@Override
		public void onClick(View v) {

			if (smileyListener != null) {
				smileyListener.onSmileyClick(v);
			}
		}
	}

	/**
	 * Reads emojiMarkListener at click time, so setEmojiMarkClickDoneListener may be called after
	 * binding.
	 */
	protected class EmojiMarkClickHandler implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (emojiMarkListener != null) {
				emojiMarkListener.onEmojiMarkClick(v);
			}
		}

	}

	public interface EmojiMarkListener {

		/**
		 * emoji mark click callback
		 *
		 * @param view view
		 */
		void onEmojiMarkClick(View view);
	}

	/**
	 * Despite the field names, the single construction in addEmoticonCell passes the emotion id as
	 * pageIndex, the group id as groupId and the cache key as itemIndex.
	 */
	protected class CustomEmotionClickListener implements OnClickListener {

		private int pageIndex;
		private int groupId;
		private int itemIndex;

		public CustomEmotionClickListener(int pageIndex, int groupId, int itemIndex) {
			this.pageIndex = pageIndex;
			this.groupId = groupId;
			this.itemIndex = itemIndex;
		}

		@Override
		public void onClick(View v) {
			if (customEmotionListener != null) {
				customEmotionListener.onCustomEmotionDone(this.pageIndex, this.groupId, this.itemIndex);
			}
		}

	}

	/**
	 * Receives the three values in the order CustomEmotionClickListener stores them.
	 */
	public interface CustomEmotionDoneListener {

		/**
		 * Called when a custom emotion is clicked.
		 */
		void onCustomEmotionDone(int pageIndex, int groupId, int itemIndex);
	}

	/**
	 * Called with the add button's background view. While no listener is set, a tap on the add
	 * button does nothing.
	 */
	public interface AddButtonListener {

		void onClickAddBtn(View view);
	}

}
