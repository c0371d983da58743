/*
 * Lists one user's moments in a recycler view. The user id travels in the fragment arguments, so
 * it survives recreation. Each onResume asks the server again, and a result replaces the whole
 * list. A text view shows loading, empty or failed and appears only while the list has no items.
 * The request's subscription is cancelled when the view is destroyed.
 */
package com.talvotro.welove.dynamic;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.dynamic.request.MomentListReq;
import com.talvotro.welove.rxapi.dynamic.response.MomentListResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * One member's moments (a page of LoverDynamicActivity): loaded from the server each time the page
 * is shown, newest first, or a notice when there are none.
 */
public class DynamicListFragment extends Fragment {

    /**
     * Argument key shared by newInstance and load.
     */
    private static final String ARG_USER_ID = "user_id";

    /**
     * Backs the adapter; it is cleared and refilled in place, so the adapter always reads this
     * same list.
     */
    private final List<MomentListResult.Moment> moments = new ArrayList<>();
    private MomentAdapter adapter;
    private TextView emptyText;
    private Subscription subscription;

    /**
     * The id goes into arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static DynamicListFragment newInstance(long userId) {
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dynamic_list_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.rv_dynamic_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MomentAdapter();
        list.setAdapter(adapter);
        emptyText = view.findViewById(R.id.tv_dynamic_empty);
        // Shown until the first answer arrives, then replaced with the empty or failed text.
        emptyText.setText(R.string.dynamic_loading);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the page brings it up to date.
        load();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops later callbacks from touching views that are already gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void load() {
        // Without arguments the id falls back to 0.
        long userId = getArguments() == null ? 0 : getArguments().getLong(ARG_USER_ID);
        subscription = RequestManager.getInstance().execute(new MomentListReq(new ApiSubscriber<MomentListResult>() {
            @Override
            public void onNext(MomentListResult result) {
                // The previous items are dropped first, so the list matches the latest answer
                // exactly.
                moments.clear();
                moments.addAll(result.getMoments());
                adapter.notifyDataSetChanged();
                emptyText.setText(R.string.dynamic_empty);
                // The text now says empty, but it is visible only when the answer had no moments.
                emptyText.setVisibility(moments.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // The base subscriber's error handling runs first.
                super.onError(e);
                emptyText.setText(R.string.dynamic_load_failed);
                // Moments already shown stay visible, and the failure text appears only when the
                // list is empty.
                emptyText.setVisibility(moments.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, requireContext().getApplicationContext(), userId));
    }

    private class MomentAdapter extends RecyclerView.Adapter<MomentHolder> {

        @NonNull
        @Override
        public MomentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MomentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dynamic_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MomentHolder holder, int position) {
            MomentListResult.Moment moment = moments.get(position);
            holder.content.setText(moment.getContent());
            // The time is in seconds and DateFormat wants milliseconds, so 60 becomes 60000.
            holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", moment.getTime() * 1000));
        }

        @Override
        public int getItemCount() {
            return moments.size();
        }
    }

    /**
     * Holds the two text views found once per row, so binding skips the lookups.
     */
    private static class MomentHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;

        MomentHolder(View view) {
            super(view);
            content = view.findViewById(R.id.tv_moment_content);
            time = view.findViewById(R.id.tv_moment_time);
        }
    }
}
