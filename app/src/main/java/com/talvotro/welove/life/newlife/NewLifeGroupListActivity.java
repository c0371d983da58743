/*
 * Shows a vertical list of groups that the caller passes in as a LifeTabListResult extra named
 * "list", and returns the index of the chosen group to the caller. onCreate binds the views, sets
 * the toolbar title and back handler, and builds the list only when the extra is present and has
 * that type. The inner adapter fills each row from the tab at the same index. Tapping a row calls
 * finishActivity with that index, which sets the activity result and closes the screen.
 * Pull-to-refresh and load-more are turned off because the whole list arrives in one extra.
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
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.util.List;

public class NewLifeGroupListActivity extends ScreenLockBaseActivity {
    /**
     * Set once in onCreate from the intent. It stays null when the "list" extra is missing or has
     * another type, and in that case no adapter is ever attached, so the list shows nothing.
     */
    private LifeTabListResult tabList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_life_group_list)
    WeloveXRecyclerView rvLifeGroupList;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_life_group_list);
        // Binding has to happen before setupToolbar and setupRecyclerView, because both read the
        // bound view fields.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        setupToolbar();

        Serializable list = intent.getSerializableExtra("list");
        // The instanceof check guards the cast below. Any other Serializable is ignored, so the
        // screen opens with an empty list instead of throwing.
        if (list != null && list instanceof LifeTabListResult) {
            this.tabList = (LifeTabListResult) list;
            setupRecyclerView();
        }
    }

    @Override
    public void finishActivity(int position) {
        // Sends the tapped index back under the "group" extra with the result code
        // NewLifeActivity.resultGroupSelected. For example, tapping the third row returns group =
        // 2.
        Intent intent = new Intent();
        intent.putExtra("group", position);
        setResult(NewLifeActivity.resultGroupSelected, intent);
        finish();
    }

    private void setupToolbar() {
        // tvTitle and rlBack are required bindings, so once ButterKnife.bind has run they are set
        // whenever toolbar is.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_choose_group);
            rlBack.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void setupRecyclerView() {
        rvLifeGroupList.setLayoutManager(new LinearLayoutManager(rvLifeGroupList.getContext(), LinearLayoutManager.VERTICAL, false));
        rvLifeGroupList.setPullRefreshEnabled(false);
        rvLifeGroupList.setLoadingMoreEnabled(false);
        rvLifeGroupList.setAdapter(new NewLifeGroupListAdapter(this, tabList));
    }

    /**
     * Row count and row content both read tabList.getTabs(), so adapter positions map one-to-one
     * to indices in that list, and those indices are what finishActivity returns.
     */
    private class NewLifeGroupListAdapter extends RecyclerView.Adapter {
        private NewLifeGroupListActivity activity;
        private LifeTabListResult tabList;

        public NewLifeGroupListAdapter(NewLifeGroupListActivity activity, LifeTabListResult tabList) {
            this.activity = activity;
            this.tabList = tabList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((NewLifeGroupListItemHolder) holder, position);
        }

        public NewLifeGroupListItemHolder inflateItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_group_list_item_layout, parent, false);
            NewLifeGroupListItemHolder holder = new NewLifeGroupListItemHolder(itemView);
            return holder;
        }

        public void bindItemHolder(NewLifeGroupListItemHolder holder, int position) {
            List<LifeTabModel> tabs = tabList.getTabs();
            // The same default icon is shown while the image loads and when loading fails, so a
            // row never keeps a blank icon.
            ImageLoader.with(NewLifeGroupListActivity.this).load(tabs.get(position).getImg()).placeholder(R.drawable.entrance_default_icon).error(R.drawable.entrance_default_icon).into(holder.newLifeGroupIcon);
            holder.newLifeGroupTitle.setText(tabs.get(position).getName());
            holder.newLifeGroupDescription.setText(tabs.get(position).getDesc());
            // The listener captures the position at bind time. This holds because the tab list is
            // never changed after the adapter is attached.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finishActivity(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tabList.getTabs().size();
        }
    }

    /**
     * Its constructor binds the icon, title and description views from the inflated item layout.
     */
    static class NewLifeGroupListItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.new_life_group_icon)
        ImageView newLifeGroupIcon;
        @BindView(R.id.new_Life_group_title)
        TextView newLifeGroupTitle;
        @BindView(R.id.new_Life_group_description)
        TextView newLifeGroupDescription;

        NewLifeGroupListItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
