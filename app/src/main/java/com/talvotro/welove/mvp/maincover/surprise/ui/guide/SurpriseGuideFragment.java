/*
 * Shows the guide layout and passes its two button taps to the host activity through
 * GuideListener. The listener is picked up in onAttach and cleared in onDetach. While detached,
 * taps reach no host. The "ok" button always stores the hint-shown flag first, even when no host
 * is listening.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.pref.CachePrefMgr;

/**
 * Guide over the surprise record screen: how a surprise video works. "Got it" dismisses it (and
 * marks the hint as shown), the close button leaves the record screen.
 */
public class SurpriseGuideFragment extends Fragment {

    /** The host of the guide. */
    public interface GuideListener {
        void onGuideDismissed();

        void onClose();
    }

    private GuideListener listener;

    public static SurpriseGuideFragment newInstance() {
        return new SurpriseGuideFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host that implements GuideListener gets the taps. Any other host leaves listener
        // null, so both buttons then do nothing beyond the preference write.
        if (context instanceof GuideListener) {
            listener = (GuideListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_surprise_guide, container, false);
        root.findViewById(R.id.btn_surprise_guide_ok).setOnClickListener(v -> {
            // The flag is written before the host is told, so it is stored even when listener is
            // null.
            CachePrefMgr.getInstance().setHintShown(true);
            if (listener != null) {
                listener.onGuideDismissed();
            }
        });
        root.findViewById(R.id.iv_surprise_guide_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means a click arriving after detach never calls into the old
        // host.
        listener = null;
    }
}
