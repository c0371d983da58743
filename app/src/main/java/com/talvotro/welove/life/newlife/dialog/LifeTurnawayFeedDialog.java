/*
 * Shows a dialog fragment for moving a feed to another tab. initData takes the tab list, drops the
 * feed's current tab, and stores the tab and feed ids. onCreateDialog lays out the remaining tabs
 * in a two-column grid, where a single tab can be selected. OK sends a LifeActionAdminReq with the
 * FEED_MOVE action, the current tab, the feed and the selected tab as toTabId, and dismisses on
 * the response. Without a selection it only shows a message. Tabs and ids survive recreation
 * through onSaveInstanceState and the restore at the top of onCreateDialog.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.request.LifeActionAdminReq;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class LifeTurnawayFeedDialog extends DialogFragment {

    /**
     * Used as the fragment tag in showDialog.
     */
    private static final String TAG = LifeTurnawayFeedDialog.class.getSimpleName();

    /**
     * Created in onCreateDialog, and read by the OK handler for the selected tab id.
     */
    private LifeTabAdapter tabAdapter;

    /**
     * The feed's current tab: it is sent as tabId and removed from the list in initData.
     */
    private int tabId;
    private long feedId;
    private List<LifeTabModel> tabs;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated after a rotation or restore, the dialog gets its tabs and feed back from the
        // saved state.
        if (tabs == null && savedInstanceState != null) {
            tabs = (List<LifeTabModel>) savedInstanceState.getSerializable("tabs");
            tabId = savedInstanceState.getInt("tabId");
            feedId = savedInstanceState.getLong("feedId");
        }
        // The layout is inflated with no parent because the dialog sets it as its content.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.life_feed_turn_away_dialog_layout, null);
        ViewHolder holder = new ViewHolder(view);
        // Cancel dismisses without sending any request.
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        holder.tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onNext casts the response to ApiResponse and dismisses, while onError only runs
                // the base handling, so the dialog stays open. The hosting activity has to be a
                // RequestContext, or the cast below throws.
                LifeActionAdminReq actionAdminReq =  new LifeActionAdminReq(new ApiSubscriber(){

                    public void handleResult(ApiResponse result) {
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiResponse)o);
                    }
                }, (com.rx.lifecycle.components.base.RequestContext) getActivity());

                actionAdminReq.setFeedId(feedId);
                actionAdminReq.setTabId(tabId);
                actionAdminReq.setAction(LifeActionAdminReq.FEED_MOVE);
                // The selected id stays -1 until a tab is tapped. The target tab is sent as a
                // string.
                if(tabAdapter.getSelectedTabId() > -1){
                    actionAdminReq.setToTabId(String.valueOf(tabAdapter.getSelectedTabId()));
                    RequestManager.getInstance().execute(actionAdminReq);
                }else{
                    ResourceUtil.showMsg("需要选择一个小组");
                }
            }
        });

        // Tabs are laid out in two columns.
        GridLayoutManager manager = new GridLayoutManager(holder.rvLifeTabs.getContext(), 2);
        holder.rvLifeTabs.setLayoutManager(manager);
        // initData must run before the dialog is first created, otherwise tabs is null and
        // getItemCount throws.
        tabAdapter = new LifeTabAdapter(this.tabs);
        holder.rvLifeTabs.setAdapter(tabAdapter);

        dialog.setContentView(view);
        // Touches outside do not close the dialog, so it closes through Cancel or a response.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * The loop keeps the last index whose id matches. For example, ids [3, 7, 9] with tabId 7 give
     * position 1, which leaves [3, 9]. With no match, the list stays as it was. The removal acts
     * on the list that getTabs returns.
     */
    public void initData(LifeTabListResult result, int tabId, long feedId){
        List<LifeTabModel> tabModels = result.getTabs();
        int position = -1;
        for(int i = 0; i < tabModels.size(); i++){
            if(tabModels.get(i).getTabId() == tabId){
                position = i;
            }
        }
        if(position > -1){
            tabModels.remove(position);
        }
        this.tabs = tabModels;
        this.tabId = tabId;
        this.feedId = feedId;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into an ArrayList so that it can be stored as a Serializable.
        outState.putSerializable("tabs", tabs == null ? null : new ArrayList<>(tabs));
        outState.putInt("tabId", tabId);
        outState.putLong("feedId", feedId);
    }

    /**
     * Shows the dialog under TAG. initData has to be called first.
     */
    public void showDialog(FragmentManager manager){
        super.show(manager, TAG);
    }



    static class ViewHolder{

        @BindView(R.id.tv_dialog_title)
        TextView tvDialogTitle;
        @BindView(R.id.rv_life_tabs)
        RecyclerView rvLifeTabs;
        @BindView(R.id.tv_cancel)
        TextView tvCancel;
        @BindView(R.id.tv_ok)
        TextView tvOk;
        @BindView(R.id.rl_dialog_bg)
        RelativeLayout rlDialogBg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Tracks a single selection: the tapped row is painted at once, and the earlier row is rebound
     * so that it paints as normal.
     */
    public class LifeTabAdapter extends RecyclerView.Adapter{

        private List<LifeTabModel> tabs;
        /**
         * -1 means nothing is selected. previousPosition remembers the last tapped row so it can
         * be repainted.
         */
        private int selectedPosition = -1;
        private int previousPosition = -1;
        private int selectedTabId = -1;

        public int getSelectedTabId() {
            return selectedTabId;
        }

        public LifeTabAdapter(List<LifeTabModel> tabs){
            this.tabs = tabs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_life_turnaway_item_layout, viewGroup, false);
            TabHolder tabHolder = new TabHolder(view);
            return tabHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            final TabHolder tabHolder = (TabHolder)viewHolder;
            // For example, tapping row 0 and then row 2 sets selectedPosition to 2 and calls
            // notifyItemChanged(0). Row 0 then rebinds and paints as normal, because its position
            // no longer matches. The position comes from this bind.
            tabHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    tabHolder.tvTab.setTextColor(ResourceUtil.getColor(R.color.white));
                    if(previousPosition != -1){
                        notifyItemChanged(previousPosition);
                    }
                    previousPosition = position;
                    selectedTabId = tabs.get(position).getTabId();
                    tabHolder.rlTabLayout.setBackgroundResource(R.drawable.shape_tab_selected);
                }
            });

            // Rebinding uses selectedPosition, so recycled holders show the right state.
            if(position == selectedPosition){
                tabHolder.tvTab.setTextColor(ResourceUtil.getColor(R.color.white));
                tabHolder.rlTabLayout.setBackgroundResource(R.drawable.shape_tab_selected);
            }else{
                tabHolder.tvTab.setTextColor(ResourceUtil.getColor(R.color.color_88898E));
                tabHolder.rlTabLayout.setBackgroundResource(R.drawable.shape_tab_normal);
            }

            tabHolder.tvTab.setText(tabs.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        class TabHolder extends RecyclerView.ViewHolder{
            @BindView(R.id.tv_tab)
            TextView tvTab;
            @BindView(R.id.rl_tab_layout)
            RelativeLayout rlTabLayout;

            TabHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
