package com.talvotro.welove.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/**
 * The partner was woken by the couple alarm: a small dialog that says so and offers to share it.
 * "Share" closes it and hands over to the listener (which opens the share menu); "Close" just
 * closes it.
 */
public class AlarmShareDialog extends DialogFragment {

    /** Told when the user chose to share. */
    public interface ShareListener {
        void onShare();
    }

    private static final String TAG = "alarm_share_dialog";

    private ShareListener shareListener;

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    /** Shows the dialog unless the manager already shows one. */
    public void showDialog(FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) == null && !manager.isStateSaved()) {
            show(manager, TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarm_share_dialog, container, false);
        view.findViewById(R.id.alarm_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });
        view.findViewById(R.id.alarm_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
