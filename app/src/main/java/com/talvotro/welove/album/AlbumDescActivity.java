/*
 * Lets the user edit one album's description and send it to the server. onCreate reads the album
 * id and current description from the Intent, then fills the editor with a cached draft if there
 * is a non-blank one, or else with the description passed in. A text watcher keeps the
 * remaining-character counter current and writes every edit to the draft cache. The save button
 * validates the text and sends an AlbumDesReq while a loading dialog shows. On success the draft
 * is cleared and the new description is returned as a RESULT_OK extra. Back and up both go through
 * a discard confirmation.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.databinding.AlbumDescriptionBinding;
import com.talvotro.welove.rxapi.album.requset.AlbumDesReq;
import com.talvotro.welove.rxapi.album.response.AlbumEditCreateResult;
import com.talvotro.welove.rxnetwork.base.error.handler.ActivityErrorHandler;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.error.handler.MessageErrorHandler;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;

/**
 * 相册描述
 * 
 */
public class AlbumDescActivity extends ScreenLockBaseActivity {

    /**
     * ALBUM_DESC is used both as the incoming extra and as the key of the description in the
     * result Intent returned after a save.
     */
    public static final String ALBUM_DESC = "album_desc";
    public static final String ALBUM_ID = "album_id";

    /**
     * Falls back to 0 when the Intent has no id; it keys both the draft cache and the save
     * request.
     */
    private long albumId;
    private String albumDesc;
    
    /**
     * Built lazily by showProgress on the first save and reused for later saves.
     */
    private LoadingDialog progressDialog;

    private AlbumDescriptionBinding binding;    //自动生成的工具类
    
    /**
     * Over-length text can still be typed; checkContentValid rejects it at save time, and the
     * counter goes negative meanwhile.
     */
    public static final int MAX_TEXT_COUNT = 100;  //输入限制100个字符


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        albumId = getIntent().getLongExtra(ALBUM_ID, 0L);
        albumDesc = getIntent().getStringExtra(ALBUM_DESC);
        // The layout must be set before initToolbar and initContentViews, because both look up
        // views inside it.
        binding = DataBindingUtil.setContentView(this, R.layout.album_description_layout);

        initToolbar();  
        initContentViews();
    }

    /**
     * 初始化应用工具栏
     */
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null){
            toolbar.setTitle(R.string.album_description_title);
            this.setSupportActionBar(toolbar);
        }
        ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar){
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);  //返回按钮
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     *工具栏按钮监听
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Routes the toolbar up arrow through the same discard confirmation as the back key.
        if (itemId == android.R.id.home) {
            confirmExit();
        }

        return super.onOptionsItemSelected(item);
    }
    
    

    /**
     * 设置相册输入框
     */
    private void initContentViews() {
        // A non-blank cached draft of this album takes priority over the description passed in,
        // so text typed before leaving without saving comes back when the album is reopened.
        String albumContentCache = InputCacheManager.getInstance().getAlbumDescInputCache(albumId);
        // A null or whitespace-only draft counts as no draft, so the description from the Intent
        // is shown instead.
        if(albumContentCache!=null&&!"".equalsIgnoreCase(albumContentCache.trim())){
            binding.etDesc.setText(albumContentCache);   //获取本地保存描述
        } else {
            binding.etDesc.setText(albumDesc);
        }
       
        // Puts the cursor after the last character of the prefilled text.
        binding.etDesc.setSelection(binding.etDesc.getText().toString().length());    // 设置光标位置
        binding.etDesc.requestFocus();   //获得焦点
        binding.etDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                binding.etDesc.setCursorVisible(hasFocus);   //仅在获得焦点时显示光标
            }
        });

        // currentThreadTimeMillis counts this thread's CPU time, so the logged figure is the cost
        // of loading the font asset, not wall-clock time.
        long costCreateTypefaceTime = SystemClock.currentThreadTimeMillis();
        Typeface typeFace = Typeface
                .createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        binding.tvTextCount.setTypeface(typeFace); //设置文字的字体
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("Cost mills " + (SystemClock.currentThreadTimeMillis() - costCreateTypefaceTime));
        }

        // The text is read at click time, so it includes every edit up to the tap.
        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String albumName = binding.etDesc.getText().toString();
                boolean isContentValid = checkContentValid();
                if (isContentValid) {
                    saveDescription(albumId,albumName);
                }

            }
        });

        // The watcher is attached only after the setText calls above, so prefilling neither writes
        // the cache nor updates the counter; the counter is set by hand below.
        addTextWatcher();

        String mInputText = binding.etDesc.getText().toString();
        int count = MAX_TEXT_COUNT;
        // Blank text shows the full 100, otherwise the raw length counts: "abc" shows 97, while a
        // text of only spaces still shows 100.
        if(mInputText!=null&&!"".equalsIgnoreCase(mInputText.trim())){
            count = MAX_TEXT_COUNT-mInputText.length();
        }
        binding.tvTextCount.setText(String.format(ResourceUtil.getStr(R.string.album_desc_text_count),
                String.valueOf(count)));

        // Tapping outside the field hides the keyboard and clears focus, which makes the focus
        // listener hide the cursor.
        binding.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(binding.layoutContainer.getWindowToken(), 0, null);
                }
                binding.etDesc.clearFocus();
            }
        });
    }

    /**
     * 监听输入变化，更新剩余字数并缓存输入内容
     */
    private void addTextWatcher(){
        binding.etDesc.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            } //不需要用到，因此导入一个空内容。onTextChanged, beforeTextChanged和afterTextChanged是监听的方法
            @Override
            public void afterTextChanged(Editable s) {
                // For example, 100 characters leave 0 in the normal colour, and 101 leave -1 in
                // red.
                int count = MAX_TEXT_COUNT-s.toString().length();
                if (count < 0 )
                    binding.tvTextCount.setTextColor(Color.rgb(255,0,0));
                else
                    binding.tvTextCount.setTextColor(Color.parseColor("#d2ccc3"));

                binding.tvTextCount.setText(String.format(ResourceUtil.getStr(R.string.album_desc_text_count),
                        String.valueOf(count)));
                // Every edit is written to this album's draft in the input cache, which keeps it
                // after the screen closes until a save or a confirmed discard clears it.
                InputCacheManager.getInstance().setAlbumDescInputCache(albumId, s.toString());
            }
        });
    }



    /**
     * 如果输入内容不为空弹框，要求确定余，否则退出activity
     */
    private void confirmExit(){
        // The text is trimmed, so whitespace-only input exits without asking.
        String textInfo = binding.etDesc.getText().toString().trim();
        if (!TextUtils.isEmpty(textInfo)) {
            SimpleConfirmDialogFragment simpleConfirmDialogFragment = new SimpleConfirmDialogFragment();
            simpleConfirmDialogFragment.setContent(getResources().getString(R.string.str_timeline_abandon_confirm));

            simpleConfirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm(Object data, int dataSource) {
                    // Clearing the draft before finishing means that reopening the screen shows
                    // the saved description rather than the text just discarded.
                    clearInputCache();
                    finish();
                }

                @Override
                public void onCancel(Object data, int sourceType) {

                }
            });
            simpleConfirmDialogFragment.showDialog(getSupportFragmentManager());
        } else {
            // Blank text exits directly; any draft the watcher stored for it is blank, which
            // initContentViews ignores.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * 检查输入内容是否为空或者大于文本长度限制值
     */
    public boolean checkContentValid(){
        // Only the first failing rule is reported in a prompt dialog. The length limit uses the
        // untrimmed text, so surrounding spaces count toward the 100.
        boolean isTextValid = true;
        String textInfo = binding.etDesc.getText().toString();

        if(textInfo == null || "".equalsIgnoreCase(textInfo.trim())){    //空
            isTextValid = false;
            SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
            simplePromptDialogFragment.setContent(getResources().getText(R.string.str_wish_no_content));
            simplePromptDialogFragment.show(getSupportFragmentManager(),"contentIsNull");
        }else if(textInfo!=null && (textInfo.length())>MAX_TEXT_COUNT){  //超出长度限制
            isTextValid = false;
            SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
            simplePromptDialogFragment.setContent(getResources().getText(R.string.str_wish_content_out_litmit));
            simplePromptDialogFragment.show(getSupportFragmentManager(),"contentTooLong");
        }

        return isTextValid;
    }

    /**
     * 清除相册输入缓存
     */
    private void clearInputCache(){
        // The draft is stored as an empty string rather than removed; initContentViews treats that
        // the same as having no draft.
        InputCacheManager.getInstance().setAlbumDescInputCache(albumId, "");
    }

    /**
     * 保存相册描述
     */
    private void saveDescription(long albumId,String newAlbumDesc){
        // The loading dialog goes up before the request; both onNext and onError hide it.
        showProgress();
        AlbumDesReq albumDesReq = new AlbumDesReq(new ApiSubscriber() {
            @Override
            public void onNext(final Object o) {
                // The response is cast to AlbumEditCreateResult, so any other response type would
                // throw a ClassCastException here.
                handleResult((AlbumEditCreateResult) o);
            }

            public void handleResult(final AlbumEditCreateResult albumEditCreateResult) {
                hideProgress();
                //清除输入缓存
                InputCacheManager.getInstance().setAlbumDescInputCache(albumId, null);
                FlurryUtil.logEvent("event_album_action", "param_album_action", "edit_description");
                Intent intent = new Intent();
                // The caller gets the description returned by the server, not the text typed in
                // the editor.
                intent.putExtra(ALBUM_DESC,albumEditCreateResult.getAlbumDescription());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                hideProgress();
                // The three handlers are linked by setNextHandler into a chain that starts at
                // baseErrorHandler, with a generic request-error message at the end.
                ErrorHandler baseErrorHandler = new ErrorHandler();
                ActivityErrorHandler activityErrorHandler = new ActivityErrorHandler(AlbumDescActivity.this);
                MessageErrorHandler errorMessageHandler = new MessageErrorHandler(ResourceUtil.getStr(R.string.request_error));

                baseErrorHandler.setNextHandler(activityErrorHandler);
                activityErrorHandler.setNextHandler(errorMessageHandler);

                baseErrorHandler.handleError(e);
            }
        }, this);
        // The id and text must be set before execute, which sends the request and reports back
        // through the subscriber above.
        albumDesReq.setAlbumId(albumId);
        albumDesReq.setAlbumDescription(newAlbumDesc);
        RequestManager.getInstance().execute(albumDesReq);
    }
    /**
     * 创建进度对话框
     */
    private void createProgressDialog() {
        // The message uses the modifying string resource, and the dialog is cancelable by the
        // user.
        progressDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.modifying)).setCancelable(true)
                .build();
    }

    /**
     * 显示保存进度
     */
    private void showProgress() {
        // Lazy creation, so no dialog exists until the first save.
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.showLoading();
    }

    /**
     * 隐藏保存进度
     */
    private void hideProgress() {
        // The null check lets this run safely even when showProgress has never been called.
        if (progressDialog != null) {
            progressDialog.hideLoading();
        }
    }

}
