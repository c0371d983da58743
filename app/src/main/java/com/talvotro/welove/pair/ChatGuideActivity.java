/*
 * Full-screen guide that shows either the audio guide or the normal guide, chosen by the boolean
 * extra INTENT_KEY_AUDIO, which defaults to normal. The back key is ignored, so the close button
 * is the only way out. In audio mode the close button also clears the audio-guide flag in
 * CacheManager before finishing with a fade.
 */
package com.talvotro.welove.pair;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.databinding.ChatGuideLayoutBinding;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

public class ChatGuideActivity extends ScreenLockBaseActivity {
    public static final String INTENT_KEY_AUDIO = "intent_key_audio";
    private ChatGuideLayoutBinding binding;

    private boolean audioMode = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(ChatGuideActivity.this,R.layout.chat_guide_layout);
        audioMode = getIntent().getBooleanExtra(INTENT_KEY_AUDIO, false);
        if(audioMode){
            binding.audioGuide.setVisibility(View.VISIBLE);
        }else {
            binding.normalGuide.setVisibility(View.VISIBLE);
        }
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(audioMode) {
                    CacheManager.getInstance().setShowAudioGuide(false);
                }
                finish();
                // The fade pair is applied right after finish() so it replaces the default exit
                // animation.
                overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
            }
        });
    }

    /**
     * Not calling super keeps the guide on screen when back is pressed.
     */
    @Override
    public void onBackPressed() {
        //Disable Back key
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
