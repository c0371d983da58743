/*
 * Lets a user who signed in through a third-party platform link that login to an existing account
 * by entering a username and password. onCreate copies the platform credentials from the intent
 * extras into fields. initViews then hands them to BindWeloveClickListener on the bind button, and
 * initListeners wires focus hints and clear-icon watchers on both inputs. The up button asks for
 * confirmation through ConfirmDialog whenever either field holds text; otherwise it closes the
 * screen.
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.register.listener.BindWeloveClickListener;
import com.talvotro.welove.register.listener.ClearButtonWatcher;
import com.talvotro.welove.register.listener.FieldHintListener;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 平台登陆绑定已有微爱账号
 *
 */
public class BindWeloveActivity extends ScreenLockActivity implements ConfirmDialog.ConfirmListener {

    /**
     * Platform login values from the launching intent; each is read once in onCreate and passed on
     * unchanged to the bind click listener.
     */
    private String platform;
    private String platformToken;
    private String platformTokenSecret;
    private String platformExpireIn;
    private String platformRefreshToken;
    private String platformUid;

    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    private Button bindButton;

    private ImageView usernameCancel;
    private ImageView passwordCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_welove_fragment);
        setupToolbar();

        // The launching intent must carry extras, because the bundle is used without a null check;
        // a missing key just leaves its field null.
        Bundle bundle = getIntent().getExtras();

        platform = bundle.getString("platform");
        platformToken = bundle.getString("platformToken");
        platformTokenSecret = bundle.getString("platformTokenSecret");
        platformExpireIn = bundle.getString("platformExpireIn");
        platformRefreshToken = bundle.getString("platformRefreshToken");
        platformUid = bundle.getString("platformUid");

        // Must run after the extras are read, because initViews passes the platform fields to
        // BindWeloveClickListener when constructing it; calling it earlier would hand the listener
        // nulls.
        initViews();
        // Runs after initViews since it attaches listeners to the input and cancel views that
        // initViews looks up.
        initListeners();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_topbar_title_bind_welove);
            // The toolbar background takes the colour resource of the theme current at creation
            // time.
            toolbar.setBackgroundColor(ResourceUtil.getColor(ThemeManager.getInstance().getThemeColorRes()));
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setHomeAsUpIndicator(R.drawable.ab_actionbar_back_icon);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                String usernameStr = usernameInput.getText().toString();
                String passwordStr = passwordInput.getText().toString();
                // Either field being non-empty is enough to ask before leaving: a typed username
                // with an empty password still raises the dialog, while two empty fields finish
                // immediately.
                if ((usernameStr!=null && !"".equals(usernameStr)) || (passwordStr!=null && !"".equals(passwordStr))){
                    ConfirmDialog confirmDialogFragment = new ConfirmDialog();
                    confirmDialogFragment.setContent(ResourceUtil.getStr(R.string.str_wether_abandon));
                    confirmDialogFragment.setConfirmListener(this);
                    confirmDialogFragment.show(getSupportFragmentManager(), null);
                }else{
                    finish();
                }
                break;
        }
        // The superclass still receives the item after the home branch has run.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfirm(Object data, int broadCastRequestCode) {

    }

    @Override
    public void onCancel(Object data, int broadCastRequestCode) {

    }

    public void initViews() {
        usernameInput = (AutoCompleteTextView)findViewById(R.id.bind_welove_username_input);
        passwordInput = (EditText)findViewById(R.id.bind_welove_password_input);

        usernameCancel = (ImageView)findViewById(R.id.usernameCancel);
        passwordCancel = (ImageView)findViewById(R.id.passwordCancel);

        // initListeners later sets new key and focus-change listeners on these same inputs, and a
        // view holds one listener of each kind, so the str_username and str_password hints are the
        // ones left in place.
        usernameInput.setOnKeyListener(new FieldHintListener(this, R.string.str_bind_welove_nickname));
        usernameInput.setOnFocusChangeListener(new FieldHintListener(this, R.string.str_bind_welove_nickname));

        passwordInput.setOnKeyListener(new FieldHintListener(this, R.string.str_bind_welove_pwd));
        passwordInput.setOnFocusChangeListener(new FieldHintListener(this, R.string.str_bind_welove_pwd));

        bindButton = (Button)findViewById(R.id.bind_btn);
        bindButton.setOnClickListener(new BindWeloveClickListener(this, platform, platformToken, platformTokenSecret, platformExpireIn, platformRefreshToken, platformUid));
    }

    public void initListeners() {

        final LinearLayout containView = (LinearLayout)findViewById(R.id.bind_contain_view);
        // Touching the background makes the container focusable and moves focus to it, taking
        // focus off whichever input had it so that input's focus-change listener fires.
        containView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                containView.setFocusable(true);
                containView.setFocusableInTouchMode(true);
                containView.requestFocus();
                // Returning false leaves the touch unconsumed, so other handling of the event
                // still runs.
                return false;
            }
        });

        FieldHintListener fieldHintListener;

        fieldHintListener = new FieldHintListener(this, R.string.str_username);
        usernameInput.setOnKeyListener(fieldHintListener);
        usernameInput.setOnFocusChangeListener(fieldHintListener);

        //监听一个edittext，当有输入时，就显示清除按钮
        ClearButtonWatcher usernameCancelWatcher = new ClearButtonWatcher(usernameCancel,usernameInput);
        usernameInput.addTextChangedListener(usernameCancelWatcher);
        // Called once up front so the cancel icon matches any text already in the field before the
        // first change event arrives.
        usernameCancelWatcher.updateClearButton();

        fieldHintListener = new FieldHintListener(this, R.string.str_password);
        passwordInput.setOnKeyListener(fieldHintListener);
        passwordInput.setOnFocusChangeListener(fieldHintListener);

        //监听一个edittext，当有输入时，就显示清除按钮
        ClearButtonWatcher clearButtonWatcher = new ClearButtonWatcher(passwordCancel,passwordInput);
        passwordInput.addTextChangedListener(clearButtonWatcher);
        // Same initial sync for the password cancel icon.
        clearButtonWatcher.updateClearButton();

    }
}
