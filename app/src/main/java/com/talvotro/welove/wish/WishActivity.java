/*
 * Shows the couple's wishes in three tabs (ours, mine and the partner's), each backed by its own
 * cached list, with currentWishes pointing at the list of the tab being shown. loadWishes either
 * re-binds a cached tab list or asks ChatBgRequest for a first page, and the list's load-more hook
 * fetches further 20-item pages. Every reply arrives through the RequestListener callbacks, where
 * the request type picks the handling: 0 add, 1 first page, 2 load more. A new wish from the post
 * screen is inserted locally first and matched again by its cid when the server answers. Results
 * for requests with code 303 patch cached items by wish id, and needReload makes onResume run
 * loadWishes again.
 */
package com.talvotro.welove.wish;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.TopBarStyle;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.model.receive.WishAddReceive;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.wish.Photo;
import com.talvotro.welove.model.receive.wish.Wish;
import com.talvotro.welove.model.receive.wish.WishListReceive;
import com.talvotro.welove.pair.PairSession;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.request.RequestResult;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.views.ListViewAutoLoad;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.wish.listener.AddWishClickListener;
import com.talvotro.welove.wish.listener.TabClickListener;
import com.talvotro.welove.wish.listener.WishItemClickListener;
import com.talvotro.welove.xmpp.service.XmppService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WishActivity extends BaseActivity implements RequestListener{
    private WishAdapter adapter;
    private ListViewAutoLoad listView;
    /**
     * Holds the wishes of both users; after a first-page load on tab 0 it is split into mineWishes
     * and partnerWishes by partitionWishes.
     */
    private List<WishItem> ourWishes;
    private List<WishItem> mineWishes;
    private List<WishItem> partnerWishes;
    List<WishItem> currentWishes;//当前tab页指向的愿望列表
    /**
     * Read and cleared by onResume; set again after posting, deleting or realising a wish.
     */
    private boolean needReload = true;//是否需要重新加载
    private LoadingDialog loadingDialog;
    /**
     * When true, a first-page fetch shows the loading dialog; posting a wish sets it false so the
     * next fetch runs once without the dialog, and that fetch sets it back to true.
     */
    private boolean skipLoading = true;//是否需要loading
    private ImageView defaultBg;
    /**
     * Indexed like currentTab: 0 ours, 1 mine, 2 partner's.
     */
    private Button[] tabButtons = new Button[3];
    private XmppService xmppService;
    /**
     * Lets the anonymous listeners and the service connection reach this instance.
     */
    final WishActivity activity = this;
    /**
     * 0 ours, 1 mine, 2 partner's; changed from outside through setCurrentTab.
     */
    int currentTab = 0;
    private ServiceConnection xmppConnection = new ServiceConnection() {
        public final void onServiceDisconnected(ComponentName componentname) {
            Log.d("home pair xmpp", (new StringBuilder("xmppService disconnected by system! xmppService == null ? ")).append(activity.xmppService == null).toString());
            if (activity.xmppService != null)
                activity.xmppService = null;
        }

        // Works only when the binder is an XmppService.LocalBinder from this process; any
        // exception leaves xmppService unchanged and shows the network-disconnected tip.
        public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
            try {
                android.os.IBinder ibinder1 = ibinder;
                XmppService xmppservice = ((XmppService.LocalBinder)ibinder1).getService();
                activity.xmppService = xmppservice;
                Log.d("home pair xmpp", "xmppService bound and connected");
            } catch (Exception exception) {
                Log.e("WishActivity", "", exception);
                // we show the network disconnected tip anyway
                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four lists start empty and non-null, so the first loadWishes from onResume finds
        // size 0 and fetches from the server.
        ourWishes = new ArrayList<WishItem>();
        mineWishes = new ArrayList<WishItem>();
        partnerWishes = new ArrayList<WishItem>();
        currentWishes = new ArrayList<WishItem>();
    }

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();
        setCustomCenterText(R.string.str_menu_title_wish, TopBarStyle.TOP_BAR_TITLE_COLOR, 2, 20.0F);
        setLeftBtnImage(R.drawable.back_btn_style);
        setRightBtnVisibility(true);
        setRightBtnImage(R.drawable.plus_btn_style);
        Button button = (Button) this.findViewById(R.id.fragment_bar_btn_right);
        button.setOnClickListener(new AddWishClickListener(this));
        if(AccountManager.getInstance().getPartnerUser().getGender()==0) {//对方是女性时修改tab的文字
            Button tabYours = (Button) findViewById(R.id.wish_tab_yours);
            tabYours.setText(getString(R.string.str_wish_tab_her));
        }
        defaultBg = (ImageView) this.findViewById(R.id.default_bg);
        listView = (ListViewAutoLoad) this.findViewById(R.id.wish_listview);
        listView.setRefreshing(true);
        listView.setAutoLoadEnabled(true);
        // The adapter starts on the empty currentWishes list from onCreate; updateListView later
        // hands it the list of whichever tab is shown.
        adapter = new WishAdapter(this, currentWishes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new WishItemClickListener(activity));
        listView.setLoadMoreListener(new ListViewAutoLoad.LoadMoreListener() {
            public void onLoadMore() {
                // The page offset is the count already held, so with 20 wishes loaded the next
                // request asks from offset 20 for 20 more; userId stays 0 on the ours tab.
                long userId = 0;
                if (currentTab == 1) {
                    userId = AccountManager.getInstance().getSelfUser().getUserId();
                } else if (currentTab == 2) {
                    userId = AccountManager.getInstance().getPartnerUser().getUserId();
                }
                ChatBgRequest request = new ChatBgRequest();
                request.setListener(activity);
                // Type 2 sends the reply into the load-more branches of the callbacks below.
                request.setRequestType(2);
                request.getWishList(activity.getApplicationContext(), userId, currentWishes.size(), 20);
            }
        });
        tabButtons[0] = (Button) this.findViewById(R.id.wish_tab_ours);
        tabButtons[1] = (Button) this.findViewById(R.id.wish_tab_mine);
        tabButtons[2] = (Button) this.findViewById(R.id.wish_tab_yours);
        for(int i=0;i<tabButtons.length;i++) {
            tabButtons[i].setOnClickListener(new TabClickListener(activity));
        }

    }


    @Override
    protected int getMainLayoutId() {
        return R.layout.wish_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes rows first so items patched in onActivityResult show even when no reload
        // follows.
        adapter.notifyDataSetChanged();
        if(needReload) {
            loadWishes(currentTab, 0);
            needReload = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment){
        this.finish();
    }

    /**
     * Points currentWishes at the tab's cached list, then either re-binds it or fetches page one.
     * A list with more than one item is only re-bound; with zero or one item the first 20 are
     * requested as type 1 for userId 0 (ours), the self user or the partner. For example, after a
     * tab 0 load of 5 wishes split 3 mine and 2 partner's, opening tab 1 shows the 3 cached items
     * without a request.
     */
    public final void loadWishes(int tab, int pos) {

        long userId = 0;
        if (tab == 0) {
            currentWishes = ourWishes;
        } else if (tab == 1) {
            userId = AccountManager.getInstance().getSelfUser().getUserId();
            currentWishes = mineWishes;
        } else if (tab == 2) {
            userId = AccountManager.getInstance().getPartnerUser().getUserId();
            currentWishes = partnerWishes;
        }
        if(currentWishes!=null && currentWishes.size()>1) {
            updateListView();
        } else {
            // The flag suppresses the dialog for one fetch only, then resets.
            if (skipLoading) {
                showLoadingDialog(R.string.str_loading);
            } else {
                skipLoading = true;
            }
            ChatBgRequest request = new ChatBgRequest();
            request.setListener(this);
            request.setRequestType(1);
            request.getWishList(getApplicationContext(), userId, 0, 20);
        }

        needReload = false;
    }

    @Override
    public void onUploading(int oid, int position, int totalSize, Object obj, Object obj2) {

    }

    /**
     * Clears the pull-refresh state and dialog for every request type before dispatching on it.
     */
    @Override
    public void onRequestSucceed(RequestResult result, int requestType, Object paramsObj) {
        listView.setRefreshing(false);
        dismissLoadingDialog();
        if (requestType == 0) {
            //添加愿望列表
        	WishAddReceive addRes = (WishAddReceive)result;
        	String cid = ((WishItem)paramsObj).getCid();
        	//首先寻找添加的位置，进行替换
            for(WishItem item : ourWishes) {
            	if(cid.equals(item.getCid())) {
                	item.setSendStatus(0);
                	item.setWishId(addRes.getWishId());//更新ID
                	item.setPhotoUrl(addRes.getPhotoUrl());//更新图片地址
                	break;
            	}
            }
            for(WishItem item : mineWishes) {
            	if(cid.equals(item.getCid())) {
                	item.setSendStatus(0);
                	item.setWishId(addRes.getWishId());//更新ID
                	item.setPhotoUrl(addRes.getPhotoUrl());//更新图片地址
                	break;
            	}
            }

            adapter.notifyDataSetChanged();
        } else if (requestType == 1) {
        	 // The server list becomes a new currentWishes and replaces the cached list of the tab
        	 // current now; a null list from toWishItems shows the default background instead.
        	 List<Wish> serverWishes = ((WishListReceive)result).getWishes();
        	 currentWishes = toWishItems(serverWishes);
        	 if(currentWishes!=null) {
        		 defaultBg.setVisibility(View.GONE);
                 listView.setVisibility(View.VISIBLE);
                 updateListView();
                 // On tab 0 the fresh list is also split into mine and partner's, so those tabs
                 // can be re-bound later without their own fetch once they hold more than one
                 // item.
                 if(currentTab == 0) {
                	 ourWishes = currentWishes;
                	 partitionWishes();
                 } else if(currentTab == 1) {
                	 mineWishes = currentWishes;
                 } else if(currentTab == 2) {
                	 partnerWishes = currentWishes;
                 }
        	 } else {
                 listView.setVisibility(View.GONE);
                 defaultBg.setVisibility(View.VISIBLE);
        	 }
        	
        }else if (requestType == 2) {
        	 List<Wish> serverWishes = ((WishListReceive)result).getWishes();
        	 // Pages are appended to the current tab's cached list, which is the same object as
        	 // currentWishes after loadWishes or a first-page load, so the next load-more offset
        	 // grows with it.
        	 List<WishItem> loadMoreWishes = toWishItems(serverWishes);
        	 if(loadMoreWishes!=null && loadMoreWishes.size()>0) {
        		 if(currentTab == 0) {
        			 ourWishes.addAll(loadMoreWishes);
        			 partitionWishes();
        		 } else if(currentTab == 1) {
        			 mineWishes.addAll(loadMoreWishes);
        		 } else if(currentTab == 2) {
        			 partnerWishes.addAll(loadMoreWishes);
        		 }
        		 adapter.notifyDataSetChanged();
        	 } else {
        		 // An empty or null page shows the no-more-wishes message and leaves all lists
        		 // unchanged.
        		 ResourceUtil.showMsg(R.string.no_more_wishes);
        	 }
        	// Runs for both outcomes of this branch.
        	listView.onLoadMoreComplete();
        }
    }

    /**
     * Mirrors the success handler by request type: a failed add marks the local item with send
     * status 1, a failed first page shows the empty background, and a failed load more shows an
     * error.
     */
    @Override
    public void onRequestFailed(RequestResult result, int requestType, Object paramsObj) {
        dismissLoadingDialog();
        // If the common failure dialog handled the result, none of the per-type handling below
        // runs, except that a load more is still completed.
        if (ResourceUtil.apiRequestFailedDialog(result.getResult(), this)) {
            if (requestType == 2) {
                listView.onLoadMoreComplete();
            }
            return;
        }
        if (requestType == 0) {
        	// Same cid lookup as the success path, but only the status changes; the item keeps
        	// wish id 0.
        	String cid = ((WishItem)paramsObj).getCid();
        	for(WishItem item : ourWishes) {
        		if(cid.equals(item.getCid())) {
                	item.setSendStatus(1);
                	break;
        		}
        	}
            for(WishItem item : mineWishes) {
            	if(cid.equals(item.getCid())) {
                	item.setSendStatus(1);
                	break;
            	}
            }

            adapter.notifyDataSetChanged();
            ResourceUtil.showMsg(R.string.add_wish_failed);
        } else if(requestType == 1){
        	 listView.setVisibility(View.GONE);
             defaultBg.setVisibility(View.VISIBLE);
        	ResourceUtil.showMsg(R.string.get_wishlist_failed);
        }else if (requestType == 2) {
            if (currentWishes == null || currentWishes.isEmpty()) {
       	 listView.setVisibility(View.GONE);
         defaultBg.setVisibility(View.VISIBLE);
            }
            ResourceUtil.showMsg(R.string.get_wishlist_failed);
            // A failed load more hides the list only when no earlier pages are shown.
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Here position carries the same 0, 1 or 2 request type as the other callbacks, and obj is
     * cast like paramsObj; each branch matches onRequestFailed apart from the message shown.
     */
    @Override
    public void onNetworkUnavailable(int oid, int position, Object obj) {
        dismissLoadingDialog();
        if (position == 0) {
        	String cid = ((WishItem)obj).getCid();
        	for(WishItem item : ourWishes) {
        		if(cid.equals(item.getCid())) {
                	item.setSendStatus(1);
                	break;
        		}
        	}
            for(WishItem item : mineWishes) {
            	if(cid.equals(item.getCid())) {
                	item.setSendStatus(1);
                	break;
            	}
            }
          
            adapter.notifyDataSetChanged();
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
        } else if(position == 1) {
       	 listView.setVisibility(View.GONE);
         defaultBg.setVisibility(View.VISIBLE);
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
        } else if(position == 2) {
            if (currentWishes == null || currentWishes.isEmpty()) {
       	 listView.setVisibility(View.GONE);
         defaultBg.setVisibility(View.VISIBLE);
            }
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Drives the posting flow: a picker result (300 or 301) opens PostWishActivity with the image
     * URI under code 302, and its result adds the wish; code 303 returns 2 for a reply, 3 for a
     * deletion and 4 for a realised wish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 || requestCode == 301) {
            //选图完成后返回的结果
            if (resultCode == Activity.RESULT_OK) {
	            Uri photoUri = data.getData();
	            Log.d("wish photo", "get photo URI path: "+photoUri.getPath());
	            Intent ptoPostWish = new Intent(this, PostWishActivity.class);
	            ptoPostWish.setData(photoUri);
	            startActivityForResult(ptoPostWish, 302);
            }
        } else if(requestCode == 302) {
        	// A null data intent ends the flow with nothing added; the result code is not checked
        	// for 302.
        	if(data != null) {
        		Bundle extras = data.getExtras();
        		String photoUri = extras.getString("photoUri");
        		int width = extras.getInt("photoWidth");
        		int height = extras.getInt("photoHeight");
        		long userId = AccountManager.getInstance().getSelfUser().getUserId();
        		String text = extras.getString("text");
        		// The fresh cid is stored on the item and sent in the extension so the add reply,
        		// and later server lists, can be matched back to this item.
        		String cid = PairSession.getInstance().generateCid();
        		int itemType = photoUri !=null?2:1;//带图片的只要显示图片就可以了
        		// Wish id is 0 until the add reply supplies the real one; itemType is 2 when a
        		// photo URI came back, else 1.
        		WishItem item = new WishItem(userId, 0, text, photoUri, width, height, 0, new Date(), 0, cid, -1, itemType);
        		//首先显示到界面，不立即执行上传
                ourWishes.add(0, item);
                mineWishes.add(0, item);
        		Extension extension = new Extension();
        		extension.setCid(cid);
        		showLoadingDialog(R.string.sending);
                ChatBgRequest request = new ChatBgRequest();
                request.setListener(this);
                request.setRequestType(0);
                request.setParams(item);//设置对象参数
                request.addWish(this, photoUri, text, extension);
                skipLoading = false;//提交的时候不需要loading
                needReload = true;//提交后重新加载
        	}
        } else if(requestCode == 303) {
        	if(resultCode==2) {//回复
            	Bundle extras = data.getExtras();
            	long wishId = extras.getLong("wishId");
            	int replySubType = extras.getInt("replySubType");
            	updateReplySubType(wishId, replySubType);//更新回复的类型
        	} else if(resultCode==3) {//删除了愿望
            	long wishId = data.getExtras().getLong("wishId");
            	removeWish(wishId);//这里只更新界面
            	needReload = true;//删除后重新加载
        	} else if(resultCode==4) {//愿望成真
            	Bundle extras = data.getExtras();
            	long wishId = extras.getLong("wishId");
            	int realizeFlag = extras.getInt("realize");
            	updateRealize(wishId, realizeFlag);//更新愿望成真
            	needReload = true;//更新后重新加载状态，保证在其他tab页面可以看到正确状态
        	}
        }

    }

    /**
     * 根据当前列表对wish进行分组
     */
    private void partitionWishes() {
        // Clears both derived lists first so repeated calls after each new page do not duplicate
        // items; every item whose user id differs from the self user's goes to the partner list.
        mineWishes.clear();
        partnerWishes.clear();
        if(ourWishes!=null && ourWishes.size()>0) {
            for(WishItem wishItem : ourWishes) {
                if(wishItem.getUserId()==AccountManager.getInstance().getSelfUser().getUserId()) {
                    mineWishes.add(wishItem);
                } else {
                    partnerWishes.add(wishItem);
                }
            }
        }
    }

    /**
     * 刷新ListView数据状态
     */
    private void updateListView() {
        // Hands the adapter the current list and shows either the list or the default background
        // by size; currentWishes must not be null here.
        adapter.setWishes(currentWishes);
        if(currentWishes.size()>0) {
            defaultBg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            listView.setVisibility(View.GONE);
            defaultBg.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingDialog(int resId) {
        // Cancelling the dialog closes the whole screen, not just the pending request.
        loadingDialog = LoadingDialog.show(this, this.listView, ResourceUtil.getStr(resId), null, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
    }

    private void dismissLoadingDialog() {
        // Nulling the field makes a second dismiss, such as from another callback, do nothing.
        if(loadingDialog != null){
            LoadingDialog.dismiss(loadingDialog);
            loadingDialog = null;
        }
    }

    /**
     * These getters return the live lists, so changes made by the listeners show up directly in
     * this activity's state.
     */
    public final List<WishItem> getCurrentWishes() {
        return currentWishes;
    }

    public final List<WishItem> getOurWishes() {
        return ourWishes;
    }

    public final List<WishItem> getMineWishes() {
        return mineWishes;
    }

    /**
     * Only records the tab; loadWishes must run to switch the displayed list.
     */
    public final void setCurrentTab(int tab) {
        currentTab = tab;
    }

    public final Button[] getTabButtons() {
        return tabButtons;
    }

    /**
     * 更新愿望是否成真状态
     * @param wishId
     * @param realize 0 未实现  1 实现 
     */
    private void updateRealize(long wishId, int realize) {
    	// Scans all three lists without stopping at the first match, since the same wish can
    	// appear in more than one list.
    	for(WishItem item : ourWishes) {
    		if(item!=null && item.getWishId()==wishId) {//找到这条愿望
    			item.setRealize(realize);
    		}
    	}
        for(WishItem item : mineWishes) {
        	if(item!=null && item.getWishId()==wishId) {//找到这条愿望
        		item.setRealize(realize);
        	}
        }
        for(WishItem item : partnerWishes) {
        	if(item!=null && item.getWishId()==wishId) {//找到这条愿望
        		item.setRealize(realize);
        	}
        }
    }
    
    /**
     * 更新愿望回复的子类型
     * @param wishId
     * @param replySubType
     */
    private void updateReplySubType(long wishId, int replySubType) {
    	// Same full scan as updateRealize, applied to the reply sub-type.
    	for(WishItem item : ourWishes) {
    		if(item!=null && item.getWishId()==wishId) {//找到这条愿望
    			item.setReplySubType(replySubType);
    		}
    	}
        for(WishItem item : mineWishes) {
        	if(item!=null && item.getWishId()==wishId) {//找到这条愿望
        		item.setReplySubType(replySubType);
        	}
        }
        for(WishItem item : partnerWishes) {
        	if(item!=null && item.getWishId()==wishId) {//找到这条愿望
        		item.setReplySubType(replySubType);
        	}
        }
    }
    
    /**
     * 删除愿望
     * @param wishId
     */
    private void removeWish(long wishId) {
    	// Iterator.remove lets the lists shrink during the scan; only ours and mine are touched
    	// here, so partnerWishes keeps the item until it is rebuilt.
    	for(Iterator<WishItem> iterator=ourWishes.iterator();iterator.hasNext();) {
    		WishItem item = iterator.next();
    		if(item!=null && item.getWishId() == wishId) {//找到
    			iterator.remove();
    		}
    	}
    	for(Iterator<WishItem> iterator=mineWishes.iterator();iterator.hasNext();) {
    		WishItem item = iterator.next();
    		if(item!=null && item.getWishId() == wishId) {
    			iterator.remove();
    		}
    	}
    }
    
    public final WishAdapter getAdapter() {
        return adapter;
    }


    public final ListView getListView() {
        return listView;
    }

    /**
     * Returns null only for a null input, which callers treat as no list; an empty input gives an
     * empty list.
     */
    private static List<WishItem> toWishItems(List<Wish> wishes) {
        if(wishes==null) {
            return null;
        } else {
            List<WishItem> wishItems = new ArrayList<WishItem>();
            for(Wish wish : wishes) {
            	String cid = null;
            	// The cid is read from the extension string when present, so a wish posted from
            	// this device can be matched to its local copy.
            	if(wish.getExtension() != null) {
            		Extension extension = Extension.fromString(wish.getExtension());
            		if(extension != null) {
            			cid = extension.getCid();
            		}
            	}
                // Server times are parsed in the server time zone, not the device's.
                Date time = DateUtil.parseTime(wish.getTime(), TimeZoneUtil.getServerTimeZone());
        		String photoUrl = null;
        		int width = 0;
        		int height = 0;
                Photo photo = wish.getPhoto();
                // Items default to type 1 with no photo URL and a size of 0 by 0; a photo switches
                // them to type 2 with its URL and size.
                int itemType = 1;
        		if(photo != null) {//照片信息
        			itemType = 2;//有照片的优先显示照片
        			photoUrl = photo.getPhotoUrl();
        			width = photo.getWidth();
        			height = photo.getHeight();
        		}
        		WishItem wishItem = new WishItem(wish.getUserId(), wish.getWishId(), wish.getText(), photoUrl, width, height, wish.getRealize(), time, wish.getReplySubType(), cid, 0, itemType);
                wishItems.add(wishItem);
            }
            return wishItems;
        }
    }

}
