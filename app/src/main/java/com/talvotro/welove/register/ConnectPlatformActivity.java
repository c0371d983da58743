/*
 * Deprecated screen shown after a third-party platform login that asks whether the user is new or
 * already has an account. onCreate keeps the whole intent extras bundle and builds the toolbar
 * title from the platform name. Each button forwards that same bundle to RegisterActivity or
 * BindWeloveActivity, so the platform credentials travel on unchanged. Both the toolbar up button
 * and the back key open the logout dialog instead of closing the screen.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.listener.LogoutConfirmListener;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 选择是微爱新用户还是老用户
 */
@Deprecated
public class ConnectPlatformActivity extends ScreenLockActivity {

    private Button newUserButton;
    private Button oldUserButton;

    /**
     * Kept in full so both buttons can forward every incoming extra, not just the platform name.
     */
    private Bundle extras;
    private String platform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_platform_fragment);
        extras = getIntent().getExtras();
        platform = extras.getString("platform");
        // Starts empty, so a platform matching none of the three checks yields a title made only
        // of the connect string.
        String title = "";

        // Each check tests whether the platform string is a suffix of the literal, and the first
        // match picks the title prefix.
        if("qq".endsWith(platform)) {
            title = getResources().getString(R.string.str_connect_qq_title);
        }else if("weibo".endsWith(platform)){
            title = getResources().getString(R.string.str_connect_weibo_title);
        }else if("wechat".endsWith(platform)){
            title = ResourceUtil.getStr(R.string.str_connect_weixin_title);
        }

        setupToolbar(title);
        initViews();
        initListeners();
    }

    private void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            // The title is the platform prefix followed by the shared connect-title string.
            toolbar.setTitle(title + getResources().getString(R.string.str_topbar_title_connect_welove));
            toolbar.setBackgroundColor(ResourceUtil.getColor(ThemeManager.getInstance().getThemeColorRes()));
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ab_actionbar_back_icon);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up is routed to the same exit dialog as back rather than finishing.
                showExitDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化view
     */
    public void initViews() {
        newUserButton = (Button)findViewById(R.id.new_user_btn);
        // Replaces the button background with the drawable ResourceUtil.getBgDrawable builds from
        // the current state of the existing background.
        newUserButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(newUserButton.getBackground().getCurrent()));

        oldUserButton = (Button)findViewById(R.id.old_user_btn);
        oldUserButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(oldUserButton.getBackground().getCurrent()));
    }

    /**
     * 初始化控件的事件绑定
     */
    public void initListeners() {
        newUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectPlatformActivity.this, RegisterActivity.class);
                // The same extras bundle goes to both targets, so the next screen reads the
                // platform fields under the same keys.
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        oldUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectPlatformActivity.this, BindWeloveActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only shows the exit dialog; the screen stays until the user answers it.
        showExitDialog();
    }

    /**
     * 弹出对话框
     */
    private void showExitDialog(){
        // The listener gets this activity and null data; what confirming does is decided inside
        // LogoutConfirmListener.
        ResourceUtil.showLogoutDialog(getSupportFragmentManager(), new LogoutConfirmListener(ConnectPlatformActivity.this, null));
    }
}
