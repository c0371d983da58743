/*
 * Shows the talent-application screen. One button opens CommonWebviewActivity on a fixed
 * application page with the user's access token added to its address; the other opens
 * LifeTalentRuleActivity. The toolbar has a fixed title and an up arrow that finishes the
 * activity.
 */
package com.talvotro.welove.life.v3;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class LifeTalentApplyActivity extends ScreenLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_talent_apply_layout);
        initToolbar();

        Button applyButton = (Button) findViewById(R.id.ab_life_apply_talent_btn);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        LifeTalentApplyActivity.this,
                        CommonWebviewActivity.class);

                // The token is read at click time, so the url carries whatever token the session
                // holds at that moment; it is appended as is, as the access_token query parameter.
                String accessToken = UserSession.getInstance().getAccessToken();
                intent.putExtra("TITLE",
                           getString(R.string.ab_group_apply_talent));
                intent.putExtra("WEB_URL",
                        "https://www.coupleapp.example/life/talent/apply"+"?access_token="+accessToken);
                // TITLE, WEB_URL and WEB_TYPE are extras handed to CommonWebviewActivity.
                intent.putExtra("WEB_TYPE",
                        1);

                startActivity(intent);
            }
        });

        Button describeBtn = (Button)findViewById(R.id.ab_life_talent_describe_btn);
        describeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeTalentApplyActivity.this, LifeTalentRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set on the Toolbar before setSupportActionBar so that it becomes the action
        // bar title.
        if (toolbar != null) {
            //设置标题
            toolbar.setTitle(R.string.ab_life_feed_talent_apply);

            //设置支持actionbar
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置返回图标
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            //设置可返回
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen. Every item, handled here or not, is still passed to
        // the superclass, and its result is returned.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
