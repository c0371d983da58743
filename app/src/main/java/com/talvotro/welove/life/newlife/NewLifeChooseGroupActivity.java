/*
 * Lets the user pick one group for a new life post and then sends the post to that group. onCreate
 * reads the group list, title, content, photo ids and a tell flag from the launching intent, fills
 * the list through the inner adapter and wires the OK button. The adapter tracks the chosen row
 * and its tab id. OK refuses to send until a tab id above zero is chosen, disables itself during
 * the request and re-enables when the listener reports success or failure. On success the chosen
 * position is returned as the group extra, the user's draft is cleared and the screen closes.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.network.GroupPostRequest;
import com.talvotro.welove.network.PostRequestListener;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxapi.newLife.response.NewlifePostReceive;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.Serializable;
import java.util.List;

public class NewLifeChooseGroupActivity extends ScreenLockBaseActivity{

    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.rl_back) RelativeLayout rlBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.rv_life_group_list) RecyclerView rvLifeGroupList;
    @BindView(R.id.tv_ok) TextView tvOk;

    LifeGroupAdapter adapter;
    private LifeTabListResult lifeTabListResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_life_choose_group);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The group list arrives as a Serializable and is only used after a type check; when it is
        // missing or of another type, the list and its adapter are never set up.
        final Serializable lifeTabListResult = intent.getSerializableExtra("list");
        final String title = intent.getStringExtra("title");
        final String content = intent.getStringExtra("content");
        final String photoIds = intent.getStringExtra("photoIds");
        // These values are final because the click listener and request callbacks capture them;
        // isTell defaults to false when the caller leaves it out.
        final boolean isTell = intent.getBooleanExtra("isTell", false);

        if (lifeTabListResult != null && lifeTabListResult instanceof LifeTabListResult) {
            this.lifeTabListResult = (LifeTabListResult) lifeTabListResult;
            initRecyclerView();
        }

        setupToolbar();

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedTabId starts at 0 and only changes when a row is tapped, so 0 or below
                // means nothing is chosen yet and a prompt is shown instead of sending.
                if(adapter.getSelectedTabId()<=0){
                    ResourceUtil.showMsg("请选择一个小组");
                } else {
                    // Blocking further taps while the request is in flight keeps the same post
                    // from being sent twice; both result callbacks make the button clickable
                    // again.
                    tvOk.setClickable(false);

                    GroupPostRequest groupPostRequest = new GroupPostRequest();
                    PostRequestListener requestListener = new PostRequestListener() {
                        @Override
                        public void onRequestSucceed(ApiResponse response, int reqType, Object param) {
                            ResourceUtil.showMsg(R.string.str_send_succeed);
                            tvOk.setClickable(true);
                            if (isTell) {
                                // The tell feed carries at most the first 40 characters of the
                                // content: a 100-character post gives a 40-character summary,
                                // while a 25-character one is sent whole.
                                String summary = content.length() > 40 ? content.substring(0, 40) : content;
                                // The response is cast to the post receive type to read the feed
                                // id of the newly created post.
                                NewlifePostReceive postReceive = (NewlifePostReceive) response;
                                NewLifeTellSender.sendTellFeed(getApplicationContext(), title, summary, postReceive.getFeedId());
                            }

                            Intent intent1 = new Intent();
                            // The caller gets the row position in the list, not the tab id that
                            // was sent with the post.
                            intent1.putExtra("group", adapter.getSelectedPosition());
                            setResult(RESULT_OK, intent1);

                            // The current user's draft is discarded and the posted marker set only
                            // after a successful send, so a failed post keeps the draft.
                            NewLifeDraftStore.getInstance().clearDraft(SessionManager.getInstance().getUserId());
                            AppPreferences.getInstance().markFeedPosted();
                            finish();
                        }

                        @Override
                        public void onRequestFailed(ApiResponse response, int reqType, Object param) {
                            tvOk.setClickable(true);
                            // A server reply supplies its own error text; a null reply falls back
                            // to the generic publish-failed string.
                            if (response != null) {
                                ResourceUtil.showMsg(response.getErrorMsg());
                            } else {
                                ResourceUtil.showMsg(R.string.ab_group_publish_failed);
                            }
                        }

                        @Override
                        public void onNetworkUnavailable(int state, int available, Object tag) {

                        }
                    };

                    groupPostRequest.setListener(requestListener);
                    groupPostRequest.setRequestType(1);
                    // The tell flag is sent as 1 or 0, and the post goes to the tab id chosen in
                    // the adapter.
                    groupPostRequest.send(title,content,photoIds.toString(),isTell ? 1 : 0,adapter.getSelectedTabId());

                }

            }
        });
    }

    @Override
    public void finishActivity(int index) {
        Intent intent = new Intent();
        intent.putExtra("group", index);
        setResult(NewLifeActivity.resultGroupSelected, intent);
        finish();
    }

    private void setupToolbar() {
        // The title and back handler are set only when the toolbar was bound.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_choose_group);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void initRecyclerView() {
        // A vertical, non-reversed linear layout lists one group per row.
        rvLifeGroupList.setLayoutManager(new LinearLayoutManager(rvLifeGroupList.getContext(),RecyclerView.VERTICAL,false));

        adapter = new LifeGroupAdapter(this,lifeTabListResult);
        rvLifeGroupList.setAdapter(adapter);
    }

    /**
     * Holds the list's selection state: selectedPosition is the checked row, selectedTabId is that
     * row's tab id, and lastClickedPosition is the row whose check must be cleared on the next
     * tap. All three keep their defaults until the first tap.
     */
    private class LifeGroupAdapter extends RecyclerView.Adapter{

        private NewLifeChooseGroupActivity activity;
        private LifeTabListResult tabListResult;

        private int selectedTabId = 0;
        private int selectedPosition = -1;
        private List<LifeTabModel> tabs;
        private int lastClickedPosition = -1;

        public LifeGroupAdapter(NewLifeChooseGroupActivity activity,LifeTabListResult lifeTabListResult){
            this.activity = activity;
            this.tabListResult = lifeTabListResult;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup,i);
        }

        public NewLifeGroupListItemHolder createItemHolder(ViewGroup root, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(root.getContext());
            View view = layoutInflater.inflate(R.layout.new_life_choose_group_item_layout, root, false);
            return new NewLifeGroupListItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            bindItemView((NewLifeGroupListItemHolder) viewHolder, position);
        }

        public void bindItemView(final NewLifeGroupListItemHolder holder, final int position) {

            // The tab list is re-read from the result on every bind and cached in tabs, which the
            // click listener later reads to find the tapped row's tab id.
            tabs = tabListResult.getTabs();
            ImageLoader.with(NewLifeChooseGroupActivity.this)
                    .load(tabs.get(position).getImg())
                    .placeholder(R.drawable.entrance_default_icon)
                    .error(R.drawable.entrance_default_icon)
                    .into(holder.newLifeGroupIcon);
            holder.newLifeGroupTitle.setText(tabs.get(position).getName());
            // Rows that are not selected are hidden here and the selected row is shown, so a
            // recycled holder never keeps a check mark from the row it showed before.
            if(position != selectedPosition){
                holder.ivGorupCheck.setVisibility(View.GONE);
            } else {
                holder.ivGorupCheck.setVisibility(View.VISIBLE);
            }

            holder.newLifeGroupDescription.setText(tabs.get(position).getDesc());

            // The listener captures the position this holder was bound at. A tap marks that row
            // selected, asks the previously tapped row to rebind so its check is hidden, and shows
            // the check on this holder directly without a rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    // -1 means no earlier tap, so the first selection has nothing to refresh.
                    // Tapping row 3 and then row 5 refreshes row 3, which now fails the
                    // selectedPosition test in bindItemView and hides its check.
                    if(lastClickedPosition != -1){
                        notifyItemChanged(lastClickedPosition);
                    }
                    holder.ivGorupCheck.setVisibility(View.VISIBLE);
                    selectedTabId = tabs.get(position).getTabId();
                    lastClickedPosition = position;

                }
            });
        }


        @Override
        public int getItemCount() {
            // The row count comes straight from the result's tab list, matching the indices
            // bindItemView reads.
            return tabListResult.getTabs().size();
        }


        public int getSelectedTabId() {
            return selectedTabId;
        }


        public int getSelectedPosition() {
            return selectedPosition;
        }
    }

    /**
     * Row holder whose icon, title, check mark and description views are bound from the item
     * layout when the holder is created.
     */
    static class NewLifeGroupListItemHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.new_life_group_icon) ImageView newLifeGroupIcon;
        @BindView(R.id.new_Life_group_title) TextView newLifeGroupTitle;
        @BindView(R.id.iv_gorup_check) ImageView ivGorupCheck;
        @BindView(R.id.new_Life_group_description) TextView newLifeGroupDescription;

        NewLifeGroupListItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
