/*
 * Drives the phone invitation as two requests in a row that share this fragment as their listener.
 * A click stores the user's number, and only a successful answer to that posts the invitation for
 * the partner's number. The five views found in onCreateView are shared: the answer handlers read
 * the partner fields again when the answer arrives, so edits made in between go out with the
 * invitation. Every resume reloads the invitation list, which fills the fields.
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.invitelist.InviteInfo;
import com.talvotro.welove.model.receive.invitelist.InviteListInfoReceive;
import com.talvotro.welove.model.send.invite.InviteInfoSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The first tab of the invite home (TabFrameInviteActivity): the phone invitation form. The user
 * gives their own number and the partner's (each with its area code); sending stores the user's
 * number, then invites the partner's. The form is filled from the invitation list; refresh() asks
 * whether the love space exists now and, once it does, keeps it and opens the paired home.
 */
public class RegisterFragment extends Fragment implements RequestListener {

    /**
     * Request ids let onRequestSucceed tell apart the three answers, since all three requests
     * report to the same listener.
     */
    private static final int REQUEST_LIST = 3;
    private static final int REQUEST_MY_NUMBER = 1;
    private static final int REQUEST_INVITE = 2;
    /** 7 to 21 digits, '-', '+' or spaces, as the invite form accepts. */
    private static final Pattern PHONE = Pattern.compile("^[0-9-+\\s]{7,21}$");
    /**
     * Used when an area field holds no digits. For example, "+ " is stripped to "", so "86" is
     * sent.
     */
    private static final String DEFAULT_AREA_CODE = "86";

    private EditText myAreaInput;
    private EditText myNumInput;
    private EditText otherAreaInput;
    private EditText otherNumInput;
    private TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_register_fragment, container, false);
        myAreaInput = (EditText) view.findViewById(R.id.tab_reg_area_code);
        myNumInput = (EditText) view.findViewById(R.id.tab_reg_my_num);
        otherAreaInput = (EditText) view.findViewById(R.id.tab_reg_other_area_code);
        otherNumInput = (EditText) view.findViewById(R.id.tab_reg_other_num);
        statusText = (TextView) view.findViewById(R.id.tab_reg_status);
        view.findViewById(R.id.tab_reg_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvitation();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so non-empty server values overwrite whatever the user had typed
        // in the fields.
        loadInvitations();
    }

    private void loadInvitations() {
        ChatBgRequest request = new ChatBgRequest();
        request.setRequestListener(this);
        request.setRequestId(REQUEST_LIST);
        request.getInviteList(getActivity());
    }

    /** Checks both numbers, then stores the user's own (the invitation follows its answer). */
    private void sendInvitation() {
        String myNumber = myNumInput.getText().toString();
        String otherNumber = otherNumInput.getText().toString();
        // Both numbers must match before anything is sent. "138-0013 8000" has 13 allowed
        // characters and passes; "12345" is too short and fails.
        if (!PHONE.matcher(myNumber).matches() || !PHONE.matcher(otherNumber).matches()) {
            ResourceUtil.showMsg(R.string.tab_reg_phone_invalid);
            return;
        }
        ChatBgRequest request = new ChatBgRequest();
        request.setRequestListener(this);
        request.setRequestId(REQUEST_MY_NUMBER);
        // Only digits are sent. For example, "+86 138-0013-8000" becomes "8613800138000".
        request.checkPhoneNumber(getActivity(), digits(myNumber), areaCode(myAreaInput));
    }

    private static String digits(String number) {
        // Strips every character that is not 0 to 9, including '+', '-' and spaces.
        return number.replaceAll("[^0-9]", "");
    }

    private static String areaCode(EditText input) {
        String code = digits(input.getText().toString());
        return code.isEmpty() ? DEFAULT_AREA_CODE : code;
    }

    /** Opens the paired home once the partner's space exists; else reloads the invitations. */
    public void refresh() {
        // The Runnable given to PairedHomeCheck reloads the invitation list.
        PairedHomeCheck.run(this, new Runnable() {
            @Override
            public void run() {
                loadInvitations();
            }
        });
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        // Answers can arrive after the fragment is detached, and getString needs an attached
        // fragment, so such late answers are dropped.
        if (!isAdded()) {
            return;
        }
        if (requestType == REQUEST_LIST && baseReceive instanceof InviteListInfoReceive) {
            InviteListInfoReceive receive = (InviteListInfoReceive) baseReceive;
            // Empty server values are skipped so that they do not blank out what the user typed.
            if (!TextUtils.isEmpty(receive.getPhoneNumber())) {
                myNumInput.setText(receive.getPhoneNumber());
            }
            if (!TextUtils.isEmpty(receive.getAreaCode())) {
                myAreaInput.setText(receive.getAreaCode());
            }
            List<InviteInfo> sent = receive.getInviteInfo();
            // Only the first invitation in the list fills the partner fields and the status line.
            if (sent != null && !sent.isEmpty()) {
                otherNumInput.setText(sent.get(0).getInviteePhoneNumber());
                otherAreaInput.setText(sent.get(0).getAreaCode());
                statusText.setText(getString(R.string.tab_reg_sent, sent.get(0).getInviteePhoneNumber()));
            }
        } else if (requestType == REQUEST_MY_NUMBER) {
            // The invitation is built from the partner fields as they stand when this answer
            // arrives, not as they were at the click.
            InviteInfoSend send = new InviteInfoSend();
            send.setInviteePhoneNumber(digits(otherNumInput.getText().toString()));
            send.setAreaCode(areaCode(otherAreaInput));
            ChatBgRequest request = new ChatBgRequest();
            request.setRequestListener(this);
            request.setRequestId(REQUEST_INVITE);
            // PostTask posts on a background thread and is given the application context; its
            // answer returns here under REQUEST_INVITE.
            request.new PostTask(getActivity().getApplicationContext()).execute(send);
        } else if (requestType == REQUEST_INVITE) {
            // Reports the invited number as the digits now in the field.
            statusText.setText(getString(R.string.tab_reg_sent, digits(otherNumInput.getText().toString())));
        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
        // All three requests share this handler, so a failure shows the server's message when
        // there is one, else a generic text.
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
