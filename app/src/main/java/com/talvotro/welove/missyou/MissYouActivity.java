/*
 * Loads the miss-you counts on open and sends a miss-you when the heart is tapped; both go through
 * request, which disables the heart, runs a MissYouReq marked as a send or not, and shows the
 * counts from the reply. The heart is turned back on by showCounts or by the error path.
 */
package com.talvotro.welove.missyou;

import android.os.Bundle;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.missyou.request.MissYouReq;
import com.talvotro.welove.rxapi.missyou.response.MissYouResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * "Miss you" (opened from the cover): shows how often the partner missed me (and how many of
 * those are new) and how often I missed them; the heart button tells the partner I miss them now.
 */
public class MissYouActivity extends ScreenLockBaseActivity {

    private TextView tvReceived;
    private TextView tvSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miss_you);
        tvReceived = findViewById(R.id.tv_miss_you_received);
        tvSent = findViewById(R.id.tv_miss_you_sent);
        findViewById(R.id.tv_miss_you_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_miss_you).setOnClickListener(v -> request(true));
        request(false);
    }

    private void request(final boolean send) {
        // Disabling the heart first keeps further taps from sending again while this request is
        // out.
        findViewById(R.id.btn_miss_you).setEnabled(false);
        MissYouReq req = new MissYouReq(new ApiSubscriber<MissYouResult>() {
            @Override
            public void onNext(MissYouResult result) {
                // Only a send confirms with a message; the opening load just shows the counts.
                if (send) {
                    ResourceUtil.showMsg(R.string.miss_you_sent);
                }
                showCounts(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                findViewById(R.id.btn_miss_you).setEnabled(true);
                // When the error carries no message, the miss_you_failed text is shown instead.
                ResourceUtil.showMsg(e.getMessage() == null ? ResourceUtil.getStr(R.string.miss_you_failed) : e.getMessage());
            }
        }, this);
        req.setSend(send);
        RequestManager.getInstance().execute(req);
    }

    private void showCounts(MissYouResult result) {
        // A reply arriving after the screen began closing is dropped, and the heart is left
        // disabled.
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.btn_miss_you).setEnabled(true);
        String lover = UserSession.getInstance().getLover().getUserName();
        // The format gets the lover's name, shown empty when null, then the received count and the
        // unread count, in that order.
        tvReceived.setText(String.format(ResourceUtil.getStr(R.string.miss_you_received),
                lover == null ? "" : lover, result.getReceivedCount(), result.getUnread()));
        tvSent.setText(String.format(ResourceUtil.getStr(R.string.miss_you_sent_count), result.getSentCount()));
    }
}
