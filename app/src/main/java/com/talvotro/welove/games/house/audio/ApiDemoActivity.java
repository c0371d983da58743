/*
 * Runs a speech recognition screen that links the ControlPanelFragment's buttons to the Baidu
 * VoiceRecognitionClient. Pressing start clears the result box, builds a config and starts
 * recognition with the shared StatusListener. That listener turns client status codes into panel
 * states, starts a 100 ms volume poll on the Handler while recognizing is true, and shows the
 * recognized text when recognition ends. Only the recognizing flag keeps the poll running, so the
 * end statuses, onError and onDestroy all clear it.
 */
package com.talvotro.welove.games.house.audio;

import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

import java.util.List;

/**
 * 百度语音识别的调用示例。
 */
public class ApiDemoActivity extends ScreenLockBaseActivity {

    private VoiceRecognitionClient voiceClient;

    /**
     * Set to true by status 0 and read by volumeUpdater; while it is false the poll does not post
     * itself again.
     */
    private boolean recognizing = false;

    private StatusListener statusListener = new StatusListener();

    private Handler handler;

    private ControlPanelFragment controlPanel;

    private EditText resultText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.api_demo_activity);

        this.initToolbar();

        resultText = (EditText) findViewById(R.id.recognition_text);
        // This same client is used by the start, finish and cancel callbacks and by the volume
        // poll.
        voiceClient = VoiceRecognitionClient.getInstance(this);
        voiceClient.setTokenApis("YOUR_API_KEY", "YOUR_SECRET_KEY");
        // The Handler is created on the thread running onCreate, so the posted volumeUpdater runs
        // there too, alongside the view updates it makes.
        handler = new Handler();

        controlPanel = (ControlPanelFragment) getSupportFragmentManager().findFragmentById(R.id.control_panel);
        // Each callback's boolean tells the panel whether to move its buttons on; start returns
        // false when the client refuses to start.
        controlPanel.setListener(new ControlPanelFragment.ControlPanelCallback() {
            @Override
            public boolean onStartPressed() {
                // Clears the previous result before a new attempt.
                resultText.setText(null);

                VoiceRecognitionConfig config = new VoiceRecognitionConfig();

                config.enableContacts();

                config.setProp(20000);

                config.disablePunctuation();

                config.setLanguage("cmn-Hans-CN");

                config.enableVoicePower(true);

                config.setSampleRate(8000);

                // A nonzero return means recognition did not start, and the panel stays idle. The
                // code is shown in hex, so 255 becomes "启动失败: 0xFF".
                int res = voiceClient.startVoiceRecognition(statusListener, config);
                if (res != 0) {
                    resultText.setText(String.format("启动失败: 0x%1$X", res));
                }
                return res == 0;
            }

            @Override
            public boolean onSpeakFinishPressed() {
                voiceClient.speakFinish();
                return true;
            }

            @Override
            public boolean onCancelPressed() {
                // Always reports success, so the panel disables cancel at once; it returns to idle
                // only when the listener later sets state 16.
                voiceClient.stopVoiceRecognition();
                return true;
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the callbacks are removed, so a poll that is already running sees false
        // and does not post itself again.
        recognizing = false;
        handler.removeCallbacks(volumeUpdater);
        voiceClient.stopVoiceRecognition();
        super.onDestroy();
    }

    /**
     * 动态获取音量
     */
    private Runnable volumeUpdater = new Runnable() {
        @Override
        public void run() {
            if (!recognizing) {
                return;
            }
            // Reads the client's current level as a long and narrows it to int for the progress
            // bar.
            long v = voiceClient.getCurrentDBLevelMeter();
            controlPanel.setVolume((int) v);
            // Removing first keeps at most one poll pending, even when status 0 has already posted
            // one.
            handler.removeCallbacks(volumeUpdater);
            handler.postDelayed(volumeUpdater, 100);
        }
    };

    /**
     * Leaves the text unchanged for null, non-list or empty input.
     */
    private void showResult(Object arg1) {
        if (arg1 != null) {
            if (arg1 instanceof List) {
                List<?> lists = (List<?>) arg1;
                if (lists.size() > 0) {
                    // When the first element is itself a list, the input is read as one candidate
                    // list per segment and the top candidate of each is joined. So [[a, b], [c]]
                    // becomes "ac"; empty or null inner lists are skipped.
                    if (lists.get(0) instanceof List) {
                        // N Best.
                        List<List<Candidate>> nBests = (List<List<Candidate>>) arg1;
                        StringBuffer sb = new StringBuffer();
                        for (List<Candidate> candidates : nBests) {
                            if (candidates != null && candidates.size() > 0) {
                                Candidate c = candidates.get(0);
                                sb.append(c.getWord());
                            }
                        }
                        resultText.setText(sb.toString());
                    } else {
                        // Otherwise only the first element's string form is shown.
                        resultText.setText(lists.get(0).toString());
                    }
                }
            }
        }
    }

    /**
     * Receives the client callbacks and drives both the panel and the recognizing flag.
     */
    class StatusListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {
        @Override
        public void onClientStatusChange(int newStatus, Object obj) {
            // 面板状态：2 等待说话，4 说话中，8 正在识别，16 复位
            switch (newStatus) {
                // Status 0 starts the volume poll and moves the panel to waiting for speech.
                case 0:
                    recognizing = true;
                    handler.removeCallbacks(volumeUpdater);
                    handler.postDelayed(volumeUpdater, 100);
                    controlPanel.setState(2);
                    break;
                // Status 5 resets the panel, stops polling and passes obj to showResult as the
                // final result.
                case 5:
                    controlPanel.setState(16);
                    recognizing = false;
                    ApiDemoActivity.this.showResult(obj);
                    break;
                case 4:
                    controlPanel.setState(8);
                    break;
                case 2:
                    controlPanel.setState(4);
                    break;
                // Status 61440 resets the panel and stops polling without showing any result.
                case 61440:
                    controlPanel.setState(16);
                    recognizing = false;
                    break;
                default:
            }
        }

        @Override
        public void onError(int errorType, int errorCode) {
            // Any error stops the poll, shows the numeric code and resets the panel to idle.
            recognizing = false;
            resultText.setText(String.format("出错: %1$s", errorCode));
            controlPanel.setState(16);
        }

        @Override
        public void onNetworkStatusChange(int statusType, Object obj) {

        }
    }
}
