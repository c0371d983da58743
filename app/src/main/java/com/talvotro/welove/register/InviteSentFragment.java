package com.talvotro.welove.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.invitelist.InviteInfo;
import com.talvotro.welove.model.receive.invitelist.InviteListInfoReceive;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.List;

/**
 * The first tab of the unpaired home (TabFrameSingleActivity): the phone invitation the user
 * sent (the partner's number) while waiting for the partner to accept. refresh(requestId) reloads
 * the invitation list; refresh() asks whether the love space exists now, and once it does, keeps
 * it and opens the paired home. Without a sent invitation it says so and offers to go back to the
 * invite form, unless the screen was opened to show it anyway (force display: the user came from
 * an invitation received).
 */
public class InviteSentFragment extends Fragment implements RequestListener {

    /** The request id of the list reload on resume and on the refresh button. */
    private static final int REQUEST_LIST = 4;

    private boolean forceDisplay;

    private TextView titleText;
    private TextView numberText;
    private TextView tipText;
    private Button againButton;

    /** Show the waiting screen even when the user has sent no invitation. */
    public void setForceDisplay(boolean forceDisplay) {
        this.forceDisplay = forceDisplay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_invite_sent_fragment, container, false);
        titleText = (TextView) view.findViewById(R.id.tab_invite_sent_title);
        numberText = (TextView) view.findViewById(R.id.tab_invite_sent_number);
        tipText = (TextView) view.findViewById(R.id.tab_invite_sent_tip);
        againButton = (Button) view.findViewById(R.id.tab_invite_sent_again);
        view.findViewById(R.id.tab_invite_sent_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite form (register.InviteActivity) opened this home; closing it goes back there.
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh(REQUEST_LIST);
    }

    /** Reloads the invitation list (the answer comes with the request id). */
    public void refresh(int requestId) {
        ChatBgRequest request = new ChatBgRequest();
        request.setRequestListener(this);
        request.setRequestId(requestId);
        request.getInviteList(getActivity());
    }

    /**
     * Asks for the love space: once the partner has accepted (a space id), keeps it, stops the
     * unpaired push service and opens the paired home; else reloads the list.
     */
    public void refresh() {
        PairedHomeCheck.run(this, new Runnable() {
            @Override
            public void run() {
                refresh(REQUEST_LIST);
            }
        });
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        if (!isAdded() || !(baseReceive instanceof InviteListInfoReceive)) {
            return;
        }
        InviteListInfoReceive receive = (InviteListInfoReceive) baseReceive;
        List<InviteInfo> sent = receive.getInviteInfo();
        if (sent != null && !sent.isEmpty()) {
            InviteInfo newest = sent.get(0);
            titleText.setText(R.string.tab_invite_sent_title);
            numberText.setText(getString(R.string.tab_invite_sent_to, newest.getAreaCode(), newest.getInviteePhoneNumber()));
            tipText.setText(R.string.tab_invite_sent_tip);
            againButton.setVisibility(View.VISIBLE);
        } else if (forceDisplay) {
            titleText.setText(R.string.tab_invite_wait_title);
            numberText.setText(receive.getPhoneNumber());
            tipText.setText(R.string.tab_invite_sent_tip);
            againButton.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.tab_invite_none_title);
            numberText.setText("");
            tipText.setText(R.string.tab_invite_none_tip);
            againButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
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
