/*
 * Provides a start and cancel button panel with a status line and a volume bar. A small state
 * number decides what the start button does, and button clicks go out through
 * ControlPanelCallback. The host moves the panel on by calling setState with 2, 4, 8 or 16, and
 * calls setVolume while listening. Views are bound in onActivityCreated, so setState and setVolume
 * must come after that point.
 */
package com.talvotro.welove.games.house.audio;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;

public class ControlPanelFragment extends Fragment {

    /**
     * Null until setListener is called; clicks are ignored until then.
     */
    private ControlPanelCallback listener;

    private View statusPanel;
    private TextView statusText;
    private ProgressBar volumeBar;
    private Button cancelButton = null;
    private Button startButton = null;

    // 1 空闲，2 等待说话，4 说话中，8 正在识别
    private int state = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        return inflater.inflate(R.layout.control_panel_fragment, parent, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View root = getView();
        statusPanel = root.findViewById(R.id.status_panel);
        statusText = (TextView) root.findViewById(R.id.statusTextView);
        volumeBar = (ProgressBar) root.findViewById(R.id.volumeProgressbar);
        cancelButton = (Button) root.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(clickListener);
        startButton = (Button) root.findViewById(R.id.start);
        startButton.setOnClickListener(clickListener);
    }

    /**
     * Takes the host's codes: 16 maps back to idle state 1, while 2, 4 and 8 are stored as given;
     * any other value changes nothing.
     */
    public void setState(int newState) {
        switch (newState) {
            case 16:
                // 复位到空闲状态
                statusText.setText(null);
                cancelButton.setEnabled(false);
                startButton.setEnabled(true);
                startButton.setText("开始");
                statusPanel.setVisibility(View.GONE);
                state = 1;
                break;
            case 2:
                // The start button is enabled again and relabelled, so the next press ends
                // speaking instead of starting.
                startButton.setEnabled(true);
                startButton.setText("说完");
                cancelButton.setEnabled(true);
                statusText.setText("请说话");
                volumeBar.setVisibility(View.VISIBLE);
                state = 2;
                break;
            case 4:
                statusText.setText("说话中");
                state = 4;
                break;
            case 8:
                statusText.setText("正在识别");
                // Disabling start in state 8 matches the click switch, which has no branch for 8.
                startButton.setEnabled(false);
                volumeBar.setVisibility(View.INVISIBLE);
                state = 8;
                break;
            default:
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.start:
                    // The same button starts recognition in state 1 and finishes speaking in
                    // states 2 and 4; a press in state 8 does nothing.
                    switch (state) {
                        case 1:
                            if (listener.onStartPressed()) {
                                statusPanel.setVisibility(View.VISIBLE);
                                // Start stays disabled until the host's setState(2) enables it
                                // again.
                                startButton.setEnabled(false);
                            }
                            break;
                        case 2:
                        case 4:
                            if (listener.onSpeakFinishPressed()) {
                                startButton.setEnabled(false);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.cancelButton:
                    // Cancel is accepted in any state; the panel resets only when setState(16)
                    // arrives.
                    if (listener.onCancelPressed()) {
                        cancelButton.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setListener(ControlPanelCallback listener) {
        this.listener = listener;
    }

    /**
     * The value goes straight to the progress bar, which clamps it to the bar's range.
     */
    public void setVolume(int volumn) {
        volumeBar.setProgress(volumn);
    }

    public interface ControlPanelCallback {
        boolean onStartPressed();

        boolean onSpeakFinishPressed();

        boolean onCancelPressed();
    }
}
