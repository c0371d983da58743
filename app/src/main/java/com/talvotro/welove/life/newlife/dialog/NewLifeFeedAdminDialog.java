/*
 * Builds a bottom-anchored sheet of moderation actions for a feed post or comment and passes the
 * picked action to an AdminActionListener. The caller sets the listener and a list of integer
 * action codes, then calls showDialog. onCreateDialog turns the static mode flags and each code
 * into AdminItem rows. The adapter reports taps back through onItemClick, which maps the row's
 * view id to one listener call and then dismisses. Show, dismiss and cancel events are relayed to
 * an optional NewLifeAdminDialogListener, and the codes survive recreation through the
 * saved-instance Bundle.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

public class NewLifeFeedAdminDialog extends DialogFragment implements NewlifeAdminAdapter.AdminItemListener {
    /**
     * Used as the fragment tag when showDialog adds this dialog to the FragmentManager.
     */
    private final String tag = "NewLifeFeedAdminDialog";

    /**
     * Static, so both flags are shared by every instance and read only when a dialog is created,
     * which means they must be set before showing. Together they pick the first row's text: feed
     * mode gives a report label and otherwise a delete label, while detail mode picks the detail
     * wording over the comment wording.
     */
    public static boolean isFeedMode = true;
    public static boolean isDetailMode = true;

    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.cv_choose)
    CardView cvChoose;
    @BindView(R.id.rv_admin)
    RecyclerView rvAdmin;

    NewlifeAdminAdapter adapter;
    List<AdminItem> adminItems;

    Unbinder unbinder;
    /**
     * Codes that decide which extra rows appear. They must be non-null by the time onCreateDialog
     * runs, either from setActionCodes or from the saved Bundle, because the loop iterates them
     * directly.
     */
    private List<Integer> actionCodes;
    private static final String KEY_ACTION_CODES = "action_codes";
    /**
     * Passed unchanged to every AdminActionListener callback; this dialog never inspects it.
     */
    private Object target;

    /**
     * One row of the sheet: viewId identifies the action in onItemClick and textId is the string
     * resource shown. As a non-static inner class, each instance keeps a reference to the
     * enclosing dialog.
     */
    public class AdminItem {
        private int viewId;
        private int textId;

        public int getViewId() {
            return viewId;
        }

        public void setViewId(int viewId) {
            this.viewId = viewId;
        }

        public int getTextId() {
            return textId;
        }

        public void setTextId(int textId) {
            this.textId = textId;
        }
    }

    public interface AdminActionListener {
        void onReport(Object target);

        void onDelete(Object target, int action);

        void onBrilliant(Object target);

        void onForbidTemporarily(Object target, int action);

        void onRecommend(Object target);

        void onForbidForever(Object target, int action);

        void onLock(Object target);

        void onTurnAway(Object target);

        void onSticky(Object target);
    }

    /**
     * Receives the chosen action. onItemClick calls it without a null check, so it must be set
     * before any row is tapped.
     */
    private AdminActionListener listener;
    private int typeDefault = 0;
    private int typeAlternate = 1;
    /**
     * One value shared by the delete and forbid rows and overwritten while the codes are scanned,
     * so the last delete or forbid code in the list decides it. For codes [2, 104] it ends as
     * typeDefault (0), and both onDelete and onForbidForever then receive 0.
     */
    private int actionType = typeDefault;

    public NewLifeFeedAdminDialog() {

    }

    public void setListener(AdminActionListener listener){
        this.listener = listener;
    }

    public void setActionCodes(List<Integer> actionCodes) {
        this.actionCodes = actionCodes;
    }

    /**
     * Makes the window span the full screen width and sit at the bottom edge by editing the
     * attributes object the window returns.
     */
    private void applyWindowLayout(Dialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_from_bottom);

        // Inflated with a null parent because the view becomes the dialog's content further down.
        // Binding here fills the @BindView fields before the RecyclerView and cancel button are
        // used.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_life_admin_dialog_layout, null);
        unbinder = ButterKnife.bind(this, view);

        adminItems = new ArrayList<>();
        // A recreated fragment has lost the codes given to setActionCodes, so the copy saved in
        // onSaveInstanceState is read back. Codes set explicitly take precedence.
        if (actionCodes == null && savedInstanceState != null) {
            actionCodes = savedInstanceState.getIntegerArrayList(KEY_ACTION_CODES);
        }

        //举报/删除
        if (isFeedMode) {
            // Whatever the label says, this first row uses ll_report_layout, so tapping it calls
            // onReport even when the text reads delete.
            if (isDetailMode) {
                addItem(R.id.ll_report_layout, R.string.ab_group_detail_report);
            } else {
                addItem(R.id.ll_report_layout, R.string.ab_group_report_comment);
            }
        } else {
            if (isDetailMode) {
                addItem(R.id.ll_report_layout, R.string.ab_group_detail_delete);
            } else {
                addItem(R.id.ll_report_layout, R.string.ab_group_delete_comment);
            }
        }

        // Each code adds at most one row, in list order; an unknown code adds nothing and a
        // repeated code adds a repeated row. Codes 1 and 2 both produce the delete row and differ
        // only in label and actionType. The pairs 103/203 and 104/204 do the same for the
        // three-day and the permanent forbid rows.
        for (int actionCode : actionCodes) {
            switch (actionCode) {
                //删除
                case 1:
                    actionType = typeDefault;
                    addItem(R.id.ab_group_delete_current_id, R.string.ab_group_delete_str);
                    break;
                case 2:
                    actionType = typeAlternate;
                    addItem(R.id.ab_group_delete_current_id, R.string.ab_group_delete_comment_str);
                    break;
                //置顶
                case 9:
                    // Codes 9 and 10 differ in view id and label, yet onItemClick sends both to
                    // onSticky.
                    addItem(R.id.ab_life_sticky_id, R.string.ab_group_sticky_comment);
                    break;
                case 10:
                    addItem(R.id.ab_life_sticky_cancel_id, R.string.ab_group_cancel_sticky_comment);
                    break;
                case 5:
                    addItem(R.id.ab_group_briliant_id, R.string.ab_group_briliant_str);
                    break;
                //推荐
                case 8:
                    addItem(R.id.ab_group_recommend_id, R.string.ab_group_recommend_str);
                    break;
                case 7:
                    addItem(R.id.ab_group_lock_id, R.string.ab_group_lock_str);
                    break;
                case 6:
                    addItem(R.id.ab_group_turn_away_id, R.string.ab_group_turn_away_feed_str);
                    break;
                //禁言
                case 103:
                    actionType = typeDefault;
                    addItem(R.id.ab_group_forbid_three_id, R.string.ab_group_forbid_comment_3day);
                    break;
                case 104:
                    actionType = typeDefault;
                    addItem(R.id.ab_group_forbid_forver_id, R.string.ab_group_forbid_comment_forver);
                    break;
                case 203:
                    actionType = typeAlternate;
                    addItem(R.id.ab_group_forbid_three_id, R.string.ab_group_forbid_comment_3day);
                    break;
                case 204:
                    actionType = typeAlternate;
                    addItem(R.id.ab_group_forbid_forver_id, R.string.ab_group_forbid_comment_forver);
                    break;
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(rvAdmin.getContext(), RecyclerView.VERTICAL, false);
        rvAdmin.setLayoutManager(manager);
        // The adapter gets the finished list, so the rows stay fixed for this dialog's lifetime;
        // taps come back through onItemClick.
        adapter = new NewlifeAdminAdapter();
        adapter.setItems(adminItems);
        adapter.setOnItemClickListener(this);
        rvAdmin.setAdapter(adapter);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Touching outside cancels the dialog, which runs onCancel and then onDismiss, so the
        // dialog listener receives both callbacks.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        applyWindowLayout(dialog);
        return dialog;
    }

    /**
     * Appends to adminItems, so it only works after onCreateDialog has created that list.
     */
    private void addItem(int viewId, int textId) {
        AdminItem adminItem = new AdminItem();
        adminItem.setViewId(viewId);
        adminItem.setTextId(textId);
        adminItems.add(adminItem);
    }

    /**
     * The show callback fires as soon as show() commits the fragment transaction. That commit runs
     * asynchronously, so the dialog may not be on screen yet when onAdminDialogShow is called.
     */
    public void showDialog(FragmentManager manager) {
        super.show(manager, tag);
        if (dialogListener != null) {
            dialogListener.onAdminDialogShow();
        }
    }

    /** A screen that follows the dialog: shown, dismissed, cancelled; the admin actions it takes. */
    public interface NewLifeAdminDialogListener {
        void onAdminDialogShow();
        void onAdminDialogDismiss();
        void onAdminDialogCancel();
        void onAdminActionDone();
        void onReport(Object data, int feedReportEntityType);
        void onDelete(Object data, int feedReportEntityType);
        void onDeleteFeed(Object data);
        void onTopFeed(Object data);
        void onBlockUser(Object data, int feedReportEntityType);
        void onUntopFeed(Object data);
        void onEssenceFeed(Object data);
        void onUnessenceFeed(Object data);
        void onLockFeed(Object data);
    }

    private NewLifeAdminDialogListener dialogListener;

    public void setAdminDialogListener(NewLifeAdminDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Fires for every dismissal, including the cancel button and the dismiss() that ends each
     * onItemClick branch.
     */
    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onAdminDialogDismiss();
        }
    }

    /**
     * putIntegerArrayList needs an ArrayList, so the codes are copied into one whatever List type
     * was supplied. Nothing is saved while the codes are null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (actionCodes != null) {
            outState.putIntegerArrayList(KEY_ACTION_CODES, new ArrayList<>(actionCodes));
        }
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogListener != null) {
            dialogListener.onAdminDialogCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Releases the ButterKnife bindings made in onCreateDialog; unbinder is only non-null once
     * that method has run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called by the adapter with the tapped row's view id. Each matching branch calls exactly one
     * listener method with target, adding the shared actionType for delete and forbid, and then
     * dismisses. An id with no branch only dismisses.
     */
    @Override
    public void onItemClick(int resourceId) {
        switch (resourceId) {
            case R.id.ab_group_recommend_id:
                listener.onRecommend(target);
                dismiss();
                break;
            case R.id.ab_group_briliant_id:
                listener.onBrilliant(target);
                dismiss();
                break;
            case R.id.ab_group_lock_id:
                listener.onLock(target);
                dismiss();
                break;
            case R.id.ab_group_turn_away_id:
                listener.onTurnAway(target);
                dismiss();
                break;
            case R.id.ll_report_layout:
                listener.onReport(target);
                dismiss();
                break;
            case R.id.ab_group_delete_current_id:
                listener.onDelete(target, actionType);
                dismiss();
                break;
            case R.id.ab_group_forbid_three_id:
                listener.onForbidTemporarily(target, actionType);
                dismiss();
                break;
            case R.id.ab_group_forbid_forver_id:
                listener.onForbidForever(target, actionType);
                dismiss();
                break;
            case R.id.ab_life_sticky_id:
            case R.id.ab_life_sticky_cancel_id:
                listener.onSticky(target);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }
}
