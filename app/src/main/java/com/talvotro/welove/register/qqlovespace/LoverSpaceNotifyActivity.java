/*
 * Shows a full-screen prompt that offers to share the app to QQ or to go straight to the main
 * screen. Tapping share sends a web-page share through ShareManager tagged with 19, then logs a
 * Flurry event and posts a click-analyst request. When the activity resumes, it reads the "qq"/19
 * result from WeloveShareResultManager. A success enters the main screen, a failure shows a
 * message, and a cancel reveals the start button. The back key is swallowed.
 */
package com.talvotro.welove.register.qqlovespace;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.databinding.LoverSpaceNotifyBinding;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.AnalystSend;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class LoverSpaceNotifyActivity extends BaseActivity {

    private LoverSpaceNotifyBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	binding = DataBindingUtil.setContentView(this, R.layout.lover_space_notify_layout);
		// Wraps the current state of the share button's inflated background in a drawable built by
		// ResourceUtil, so it has to run after setContentView has inflated the button.
		binding.btnShareQq.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.btnShareQq.getBackground().getCurrent()));

    	binding.btnShareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                shareToQq();
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "share_via_qq");
                // The module and position numbers go to the click-analyst request unchanged.
                sendClickAnalyst(5, 60101);
            }
        });
        
        binding.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                enterMain();
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "start_welove");
            }
        });
       
    }

    @Override
    protected void onResume(){
        super.onResume();

        // The "qq" key and 19 must match the channel and code given in shareToQq, or no result is
        // found. A null result skips all handling, so a resume with no share result leaves the
        // screen as it is.
        WeloveShareResultManager.ShareResult shareResult= WeloveShareResultManager.getInstance().getShareResult("qq", 19);
        if(shareResult!=null){
            if(shareResult.getResult()==0){
                handleShareSucceed(true);
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "share_via_qq_succeed");
            }else if(shareResult.getResult()==1){
                ResourceUtil.showMsg(R.string.love_space_share_failed);
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "share_via_failed");
            }else if(shareResult.getResult()==2){
                binding.btnStart.setVisibility(View.VISIBLE);
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "share_via_cancel");
            }
        }
    }

    @Override
    public void onBackPressed(){

    }
    

    private void shareToQq(){

        String title = ResourceUtil.getStr(R.string.love_space_nofity_qq_1);
        String summary = ResourceUtil.getStr(R.string.love_space_nofity_qq_2);
        String targetUrl = "http://www.lovers-app.example/wapftqq";
        String imageUrl = "http://fmn.lovers-app.example/static/images/app/logo_4_qq_share.png";
        String appName = "100";

       // The 19 here is the code that onResume later uses to look up this share's result.
       ShareManager.getInstance().shareWebPageToQq(this, title, summary, targetUrl, imageUrl, appName, 19);
    }

    /**
     * Only a true argument leads anywhere; false returns without effect.
     */
    private void handleShareSucceed(boolean isSharedToQq){
        if(isSharedToQq){
            enterMain();
        }
    }

    private void enterMain(){
        LaunchIntentHelper.launchMain(this, true);
    }

    private void sendClickAnalyst(int module, int position){
        AnalystSend analystSend=new AnalystSend("/v1/app/click/analyst");
        analystSend.setModule(module);
        analystSend.setPosition(position);
        // Both callbacks are empty, so the request's outcome, success or failure, never changes
        // the screen.
        HttpManager.getInstance(getApplication()).request(analystSend, SimpleReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {

            }

            @Override
            public void onHttpRequestFailed(HttpError receive) {

            }
        });
    }
}
