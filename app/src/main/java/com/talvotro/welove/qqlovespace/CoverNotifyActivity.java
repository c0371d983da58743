/*
 * Full-screen page of expandable rows whose wording follows the current user's gender, with
 * actions under each row. Every row or button tap logs an analytics event and reports an action
 * code. It then opens another screen, shows a dialog, or finishes with a result code the caller
 * reads. RESULT_CODE_REFRESH is returned when the user picks the single-self or refresh option, or
 * when a QQ share succeeds; RESULT_CODE_CLOSE comes from the close button. Share outcomes are
 * picked up in onResume after the user returns from sharing, and every exit goes through
 * finishWithTransition so the page slides out downward.
 */
package com.talvotro.welove.qqlovespace;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.talvotro.welove.R;
import com.talvotro.welove.databinding.CoverNotifyBinding;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.api.ActionReporter;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.BreakRelationActivity;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class CoverNotifyActivity extends ScreenLockBaseActivity implements SimplePromptDialogFragment.PromptConfirmListener {

    /**
     * Result codes for the starting activity; the back key sets neither, leaving the platform
     * default RESULT_CANCELED.
     */
    public static final int RESULT_CODE_REFRESH = 100;
    public static final int RESULT_CODE_CLOSE = 101;

    private CoverNotifyBinding binding;

    /**
     * Expansion state of the four collapsible rows: each click flips a flag and shows or hides the
     * matching detail layout, so the flag and the visibility must change together. The flags live
     * only in this instance and are false again after the activity is recreated.
     */
    private boolean hasNewExpanded;
    private boolean singleExpanded;
    private boolean refreshExpanded;
    private boolean serviceExpanded;

    public CoverNotifyActivity() {
        this.hasNewExpanded = false;
        this.singleExpanded = false;
        this.refreshExpanded = false;
        this.serviceExpanded = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is applied before the content view is inflated.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.cover_qq_notify_layout);

        String title;
        String relationship;
        // Requires a current user; the pronoun (title) and relationship wording chosen here are
        // formatted into the page title and the row titles below.
        if (UserManager.getInstance().getCurrentUser().isMale()) {
            title = ResourceUtil.getStr(R.string.str_male_ta);
            relationship = ResourceUtil.getStr(R.string.str_reg_male_text);
        } else {
            title = ResourceUtil.getStr(R.string.str_female_ta);
            relationship = ResourceUtil.getStr(R.string.str_reg_female_text);
        }
        binding.titleText.setText(String.format(ResourceUtil.getStr(R.string.qq_invite_peer_cover_title), title));
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports its own action code and returns RESULT_CODE_CLOSE, unlike the back
                // key, which returns no result.
                reportAction(6, 60019);

                setResult(RESULT_CODE_CLOSE);
                finishWithTransition();
            }
        });

        binding.notifyNowText.setText(String.format(ResourceUtil.getStr(R.string.qq_invite_cover_item_title_1), title));
        binding.hasNewText.setText(String.format(ResourceUtil.getStr(R.string.qq_invite_cover_item_title_2), relationship));
        binding.refreshText.setText(String.format(ResourceUtil.getStr(R.string.qq_invite_cover_item_title_4), title));

        // One shared listener serves all five rows and tells them apart by view id.
        binding.notifyNowLayout.setOnClickListener(itemClickListener);
        binding.hasNewLayout.setOnClickListener(itemClickListener);
        binding.singleLayout.setOnClickListener(itemClickListener);
        binding.refreshLayout.setOnClickListener(itemClickListener);
        binding.serviceLayout.setOnClickListener(itemClickListener);

        binding.hasNewBreakupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BreakRelationActivity on top of this page without finishing it, so the
                // user comes back here afterwards.
                openBreakupPage();

                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_has_new_breakup");
                reportAction(6, 60010);
            }
        });

        binding.singleBreakupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBreakupPage();

                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_single_breakup");
                reportAction(6, 60011);
            }
        });

        // The single-self and refresh buttons both end the page with RESULT_CODE_REFRESH; they
        // differ only in the event and action code they report.
        binding.singleSelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_single_self");
                reportAction(6, 60012);

                finishWithRefresh();
            }
        });

        binding.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_already_login_refresh");
                reportAction(6, 60013);

                finishWithRefresh();
            }
        });

        binding.serviceQqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming this dialog calls onConfirm below, because the dialog's listener is
                // this activity.
                showCustomerServiceDialog();

                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_already_login_service_qq");
                reportAction(6, 60014);
            }
        });

        // The action report and the markCoverNotifyShown call, made against the current space id
        // with false, run on every onCreate, including recreation after a configuration change.
        reportAction(6, 60017);
        AppSettings.getInstance().markCoverNotifyShown(UserManager.getInstance().getSpaceId(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a share result left while the user was in the share flow is
        // handled as soon as this page is visible again.
        handleShareResult();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.notify_now_layout) {

                // The notify row does not expand; it opens InviteQqDialog at once, giving it the
                // current user's id as the peer id.
                InviteQqDialog dialog = new InviteQqDialog();
                dialog.setPeerId(UserManager.getInstance().getCurrentUser().getUserId());
                dialog.show(getSupportFragmentManager());

                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_notify");
                reportAction(6, 60005);
            } else if (v.getId() == R.id.has_new_layout) {
                hasNewExpanded = !hasNewExpanded;
                if (hasNewExpanded) {
                    binding.hasNewDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.hasNewDetailLayout.setVisibility(View.GONE);
                }

                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_has_new");
                reportAction(6, 60006);
            } else if (v.getId() == R.id.single_layout) {
                singleExpanded = !singleExpanded;
                if (singleExpanded) {
                    binding.singleDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.singleDetailLayout.setVisibility(View.GONE);
                }

                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_single");
                reportAction(6, 60007);
            } else if (v.getId() == R.id.refresh_layout) {
                refreshExpanded = !refreshExpanded;
                if (refreshExpanded) {
                    binding.refreshDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.refreshDetailLayout.setVisibility(View.GONE);
                }

                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_already_login");
                reportAction(6, 60008);
            } else if (v.getId() == R.id.service_layout) {
                serviceExpanded = !serviceExpanded;
                if (serviceExpanded) {
                    binding.serviceDetailLayout.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the layout pass that measures the
                    // newly visible detail layout; scrolling at once would stop short of it.
                    binding.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            binding.scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    binding.serviceDetailLayout.setVisibility(View.GONE);
                }

                FlurryUtil.logEvent("event_invite_qq_peer", "param_invite_qq_peer", "v2_service_qq");
                reportAction(6, 60009);
            }
        }
    };

    /**
     * Every code on this page is reported under module 6, each through a fresh ActionReporter.
     */
    private void reportAction(int module, int action) {
        new ActionReporter().report(module, action);
    }

    @Override
    public void onBackPressed() {
        reportAction(6, 60016);
        // Back uses the same slide-out exit but sets no result code.
        finishWithTransition();
    }

    private void openBreakupPage() {
        Intent intent = new Intent(this, BreakRelationActivity.class);
        startActivity(intent);
    }

    private void finishWithRefresh() {
        setResult(RESULT_CODE_REFRESH);
        finishWithTransition();
    }

    private void showCustomerServiceDialog() {
        SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
        dialogFragment.setContent(ResourceUtil.getStr(R.string.qq_invite_cover_hide_item_title_5_3));
        dialogFragment.setListener(this);
        dialogFragment.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onConfirm(Object object, int index) {
        // Copies a fixed string to the clipboard as plain text, then shows the copy-success toast.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("客服QQ", "123456789");
        clipboard.setPrimaryClip(clip);

        ResourceUtil.showMsg(R.string.copy_succ_info);
    }

    /**
     * Looks up the stored result for "qq" with id 19. A result of 0 logs success and finishes with
     * RESULT_CODE_REFRESH. A result of 1 shows a failure toast with the gendered pronoun and keeps
     * the page open, and 2 only logs a cancel. A null result or any other value does nothing.
     */
    private void handleShareResult() {
        WeloveShareResultManager.ShareResult shareResult =  WeloveShareResultManager.getInstance().getShareResult("qq", 19);
        if (shareResult != null) {
            if (shareResult.getResult() == 0) {
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action",
                        "cover_share_via_qq_succeed");

                setResult(RESULT_CODE_REFRESH);
                finishWithTransition();
            } else if (shareResult.getResult() == 1) {
                String title;
                if (UserManager.getInstance().getCurrentUser().isMale()) {
                    title = ResourceUtil.getStr(R.string.str_male_ta);
                } else {
                    title = ResourceUtil.getStr(R.string.str_female_ta);
                }
                ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.love_space_cover_share_failed), title));

                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action",
                        "cover_share_via_failed");
            } else if (shareResult.getResult() == 2) {
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action",
                        "cover_share_via_cancel");
            }
        }
    }

    /**
     * overridePendingTransition follows finish so this exit uses no animation for the page beneath
     * (0) and slides this page out to the bottom.
     */
    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }
}
