/*
 * Lists the invitations received in a single text view, one line per invitation. Each time the tab
 * resumes it asks ChatBgRequest for the invitation list. The reply comes back through this
 * fragment's RequestListener methods, which either fill the text or show an error message.
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.invitelist.InviteListInfoReceive;
import com.talvotro.welove.model.receive.invitelist.InvitedInfo;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.List;

/**
 * The first tab of the invited home (TabFrameInvitedActivity): the phone invitations sent to the
 * user's number (who, from which number). refresh() asks whether the love space exists now and,
 * once it does, keeps it and opens the paired home; else it reloads the invitations.
 */
public class InviteFragment extends Fragment implements RequestListener {

    /**
     * Set in onCreateView; replies write to it only while the fragment is added.
     */
    private TextView listText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_invited_fragment, container, false);
        listText = (TextView) view.findViewById(R.id.tab_invited_list);
        view.findViewById(R.id.tab_invited_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the tab comes back, so invitations that came in meanwhile show up.
        loadInvitations();
    }

    private void loadInvitations() {
        ChatBgRequest request = new ChatBgRequest();
        request.setRequestListener(this);
        // The result arrives later through onRequestSucceed or onRequestFailed on this fragment.
        request.getInviteList(getActivity());
    }

    /** Opens the paired home once the partner's space exists; else reloads the invitations. */
    public void refresh() {
        // The Runnable is the reload run in the else case the method comment describes.
        PairedHomeCheck.run(this, new Runnable() {
            @Override
            public void run() {
                loadInvitations();
            }
        });
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        // A reply can arrive after the fragment is detached, when getString would throw and the
        // view is gone. Replies of any other type are ignored.
        if (!isAdded() || !(baseReceive instanceof InviteListInfoReceive)) {
            return;
        }
        List<InvitedInfo> invitations = ((InviteListInfoReceive) baseReceive).getInvitedInfo();
        // A null or empty list shows the "none" text instead of a blank view.
        if (invitations == null || invitations.isEmpty()) {
            listText.setText(R.string.tab_invited_none);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (InvitedInfo invitation : invitations) {
            // Newlines go only between lines, so there is no trailing empty line.
            if (text.length() > 0) {
                text.append('\n');
            }
            // Each invitation fills the inviter's name and phone number into the item format, so
            // two invitations give two lines.
            text.append(getString(R.string.tab_invited_item, invitation.getInviterName(), invitation.getInviterPhoneNumber()));
        }
        listText.setText(text);
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
        // Shows the server's own error text when the reply carries one, else a generic failure
        // message.
        if (baseReceive != null && baseReceive.getErrorMsg() != null) {
            ResourceUtil.showMsg(baseReceive.getErrorMsg());
        } else {
            ResourceUtil.showMsg(R.string.get_data_failed);
        }
    }

    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
    }
}
