/*
 * Shows the signed-in user's personal space in the life tab: avatar, gender icon and name, plus
 * rows that open the publish, like and repost lists. onCreate inflates the layout, binds the
 * views, wires the toolbar, and keeps an optional "tabs" extra in lifeTabs. It then calls
 * setupUserCenter, which fills the header from SessionManager and gives each list row a click
 * listener. Each listener starts NewLifeUserListActivity with a section_type code and forwards the
 * same lifeTabs. The talent and moderator entries are bound but hidden at the end of setup, so
 * only the three list rows and the header stay visible.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.text.WeloveTextView;

import java.io.Serializable;

/**
 * Description :生活tab 今生议我 个人空间
 */

public class NewLifeUserCenterActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.iv_user_center_avatar)
    ImageView ivUserCenterAvatar;
    @BindView(R.id.iv_user_center_gender_icon)
    ImageView ivUserCenterGenderIcon;
    @BindView(R.id.tv_user_center_usrename)
    WeloveTextView tvUserCenterUsrename;
    @BindView(R.id.btn_mine_apply_talent)
    Button btnLifeMineApplyTalent;
    @BindView(R.id.rl_user_info_layout)
    RelativeLayout rlUserInfoLayout;
    @BindView(R.id.iv_talent_icon)
    ImageView ivTalentIcon;
    @BindView(R.id.tv_new_talent_count)
    TextView tvNewTalentCount;
    @BindView(R.id.iv_talent_arrow)
    ImageView ivTalentArrow;
    @BindView(R.id.rl_user_center_talent)
    RelativeLayout rlUserCenterTalent;
    @BindView(R.id.iv_publish_icon)
    ImageView ivPublishIcon;
    @BindView(R.id.iv_publish_arrow)
    ImageView ivPublishArrow;
    @BindView(R.id.new_publish_count)
    TextView newPublishCount;
    @BindView(R.id.rl_user_center_publish_layout)
    RelativeLayout rlUserCenterPublishLayout;
    @BindView(R.id.iv_like_icon)
    ImageView ivLikeIcon;
    @BindView(R.id.iv_like_arrow)
    ImageView ivLikeArrow;
    @BindView(R.id.tv_new_like_count)
    TextView tvNewLikeCount;
    @BindView(R.id.rl_user_center_like_layout)
    RelativeLayout rlUserCenterLikeLayout;
    @BindView(R.id.ll_user_center_publish)
    LinearLayout llUserCenterPublish;
    @BindView(R.id.iv_user_moderator_know_icon)
    ImageView ivUserModeratorKnowIcon;
    @BindView(R.id.rl_user_moderator_know_layout)
    RelativeLayout rlUserModeratorKnowLayout;
    @BindView(R.id.iv_user_moderator_gift_icon)
    ImageView ivUserModeratorGiftIcon;
    @BindView(R.id.rl_user_moderator_gift_layout)
    RelativeLayout rlUserModeratorGiftLayout;
    @BindView(R.id.lle_user_moderator_layout)
    LinearLayout lleUserModeratorLayout;
    @BindView(R.id.iv_repost_icon)
    ImageView ivRepostIcon;
    @BindView(R.id.tv_tell_title)
    TextView tvTellTitle;
    @BindView(R.id.iv_repost_arrow)
    ImageView ivRepostArrow;
    @BindView(R.id.new_tell_count)
    TextView newTellCount;
    @BindView(R.id.rl_user_center_repost_layout)
    RelativeLayout rlUserCenterRepostLayout;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Stays null when the launching intent has no "tabs" extra or holds another type; it is
     * forwarded unchanged, null included, to every list screen opened from here.
     */
    private LifeTabListResult lifeTabs;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_life_user_center_layout);

        // Must follow setContentView so the views exist, and must precede setupToolbar and
        // setupUserCenter, which read the bound fields.
        ButterKnife.bind(this);

        setupToolbar();

        Serializable sa = getIntent().getSerializableExtra("tabs");

        // A payload of any other Serializable type is ignored rather than cast, leaving lifeTabs
        // null.
        if(sa != null && sa instanceof LifeTabListResult){
            lifeTabs = (LifeTabListResult)sa;
        }

        setNeedNightMode(true);
        setupUserCenter();

        // Wraps the talent row's current background state through ResourceUtil.getBgDrawable and
        // sets the result back. The row was already set to GONE inside setupUserCenter.
        rlUserCenterTalent.setBackgroundDrawable(ResourceUtil.getBgDrawable(rlUserCenterTalent.getBackground().getCurrent()));

    }

    private void setupToolbar() {
        // The title text and back listener are applied only when the toolbar was found. The back
        // row routes to onBackPressed, so it behaves like the system back key.
        if (toolbar != null) {
            tvTitle.setText(R.string.life_user_center_bar_title);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View v) {
        this.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, and the call still falls through to super, whose
        // result is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the current user from SessionManager for the header and the lover user for the repost
     * title. The publish, like and repost rows differ only in the section_type code they send:
     * 102, 103 and 104 respectively.
     */
    private void setupUserCenter() {
        AvatarLoader.getInstance().currentUserAvatar().placeholder(0).background(R.color.transparent)
                .into(ivUserCenterAvatar);

        setGenderIcon(SessionManager.getInstance().getSelfUser().getGender(), ivUserCenterGenderIcon);

        tvUserCenterUsrename.setText(SessionManager.getInstance().getSelfUser().getUserName());

        btnLifeMineApplyTalent.setBackgroundDrawable(ResourceUtil.getBgDrawable(btnLifeMineApplyTalent.getBackground().getCurrent()));

        setRepostTitle(tvTellTitle);

        rlUserCenterPublishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLifeUserCenterActivity.this,NewLifeUserListActivity.class);
                intent.putExtra("section_type",102);
                intent.putExtra("tabs",lifeTabs);
                startActivity(intent);
            }
        });

        rlUserCenterLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLifeUserCenterActivity.this,NewLifeUserListActivity.class);
                intent.putExtra("section_type",103);
                intent.putExtra("tabs",lifeTabs);
                startActivity(intent);
            }
        });

        rlUserCenterRepostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLifeUserCenterActivity.this,NewLifeUserListActivity.class);
                intent.putExtra("section_type",104);
                intent.putExtra("tabs",lifeTabs);
                startActivity(intent);
            }
        });
        //隐藏达人与版主相关入口
        rlUserCenterTalent.setVisibility(View.GONE);
        btnLifeMineApplyTalent.setVisibility(View.GONE);
        lleUserModeratorLayout.setVisibility(View.GONE);
    }


    /**
     * Gender 1 selects the male icon and 0 the female icon; any other value leaves the ImageView
     * with whatever the layout gave it.
     */
    private void setGenderIcon(int gender, ImageView fictionGender) {
        if (gender == 1) {
            fictionGender.setImageResource(R.drawable.ab_life_talent_item_male);
        } else if (gender == 0) {
            fictionGender.setImageResource(R.drawable.ab_life_talent_item_female);
        }
    }

    /**
     * Picks the he or she string from the lover user's isMale and formats it into the repost title
     * template. For example, a male lover fills the template with str_default_username_he.
     */
    private void setRepostTitle(TextView textView) {
        if (SessionManager.getInstance().getLoverUser().isMale()) {
            textView.setText(String.format(getResources().getString(R.string.life_v2_user_center_repost), ResourceUtil.getStr(R.string.str_default_username_he)));
        } else {
            textView.setText(String.format(getResources().getString(R.string.life_v2_user_center_repost), ResourceUtil.getStr(R.string.str_default_username_she)));
        }
    }
}
