/*
 * Shows a guide screen that highlights one of two cards, anniversary or timeline, chosen from the
 * AppSettings flags, and asks for storage, camera and phone-state permissions on creation. Each
 * shown card gets a click listener that starts its screen for a result. When that screen returns
 * RESULT_OK, or when this screen restarts, the flags are read again and the guide is redrawn.
 * Every redraw first hides all guide views, so only one card and its hint image are visible at a
 * time.
 */
package com.talvotro.welove.cover;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.permission.PermissionManager;

public class ABCoverGuideActivity extends ScreenLockBaseActivity {
    @BindView(R.id.rl_cover_anniversary)
    CardView rlCoverAnniversary;
    @BindView(R.id.rl_cover_time_line)
    CardView rlCoverTimeLine;
    @BindView(R.id.rl_cover_check_in)
    CardView rlCoverCheckIn;
    @BindView(R.id.iv_dynamic)
    ImageView ivDynamic;

    @BindView(R.id.iv_guide_anniversary)
    ImageView ivGuideAnniversary;
    @BindView(R.id.iv_guide_timeline)
    ImageView ivGuideTimeline;

    /**
     * Request code used by both cards; onActivityResult never checks it and looks only at the
     * result code.
     */
    public static int GUIDE_ACTIVITY_RESULT = 0x65;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_cover_guide_layout);
        ButterKnife.bind(this);

        String[] permissions ={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE};
        // Request code 17 here must match the case in onRequestPermissionsResult, or a denial
        // dialog is never shown.
        PermissionManager.checkPermissions(permissions,17,ABCoverGuideActivity.this);
        // If no anniversary guide is needed, the timeline guide is shown without checking
        // needTimelineGuide, unlike onRestart.
        if (AppSettings.getInstance().needAnniversaryGuide()){
            showAnniversaryGuide();
        }else {
            showTimelineGuide();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode){
            case 17:{
                if(!PermissionManager.hasAllPermissionsGranted(grantResults)){
                    // 请求权限 如果权限被拒绝
                    PermissionManager.showMissingPermissionDialog(permissions,ABCoverGuideActivity.this);
                }
                break;
            }
            // Any other request code is handed to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
    /**
     * Empty on purpose: the back key cannot leave the guide, so the user moves on only through a
     * card.
     */
    @Override
    public void onBackPressed() {
        //Do nothing
    }

    /**
     * INVISIBLE keeps each view's layout space, so showing one card later does not shift the
     * others.
     */
    private void hideAllGuides(){
        rlCoverAnniversary.setVisibility(View.INVISIBLE);
        rlCoverTimeLine.setVisibility(View.INVISIBLE);
        rlCoverCheckIn.setVisibility(View.INVISIBLE);
        ivDynamic.setVisibility(View.INVISIBLE);

        ivGuideAnniversary.setVisibility(View.INVISIBLE);
        ivGuideTimeline.setVisibility(View.INVISIBLE);
    }

    private void showAnniversaryGuide(){
        hideAllGuides();
        rlCoverAnniversary.setVisibility(View.VISIBLE);
        ivGuideAnniversary.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so redrawing the guide several times
        // does not stack listeners.
        rlCoverAnniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent to = new Intent(ABCoverGuideActivity.this, AnniversaryActivity.class);
                // This screen stays open, so when the anniversary screen closes, onActivityResult
                // and onRestart can switch to the timeline guide.
                startActivityForResult(to, GUIDE_ACTIVITY_RESULT);
            }
        });
    }

    private void showTimelineGuide(){
        hideAllGuides();
        rlCoverTimeLine.setVisibility(View.VISIBLE);
        ivGuideTimeline.setVisibility(View.VISIBLE);
        rlCoverTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent to = new Intent(ABCoverGuideActivity.this, MainTimelineActivity.class);
                startActivityForResult(to, GUIDE_ACTIVITY_RESULT);
                // The guide closes right after the timeline screen starts, making the timeline
                // card its last step.
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When neither flag is set, nothing is redrawn and the guide already showing stays as it
        // is.
        if (AppSettings.getInstance().needAnniversaryGuide()){
            showAnniversaryGuide();
        }else if (AppSettings.getInstance().needTimelineGuide()){
            showTimelineGuide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent results) {
        super.onActivityResult(requestCode, resultCode, results);
        // Example: the anniversary screen returns RESULT_OK and needAnniversaryGuide is now false,
        // so the timeline guide replaces the anniversary one. Any other result leaves the guide
        // unchanged.
        if(resultCode == RESULT_OK) {
            if (AppSettings.getInstance().needAnniversaryGuide()) {
                showAnniversaryGuide();
            } else {
                showTimelineGuide();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
