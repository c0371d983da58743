/*
 * Offers five ways to recommend the app: WeChat chat, WeChat moments, Qzone, Weibo and SMS to a
 * picked contact. Qzone and Weibo first record the chosen platform in ThirdPlatformManager. With
 * stored auth info they open ShareEditActivity at once; otherwise ShareAuthHelper runs
 * authorization, and tpAuthDidFinished reads the recorded platform to choose the share. The
 * contact path starts a picker with request code 219, and onActivityResult turns its result into
 * an SMS draft before passing every result to the auth helper.
 */
package com.talvotro.welove.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.TopBarStyle;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.auth.AuthListener;
import com.talvotro.welove.auth.ShareAuthHelper;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.share.WeixinShareHelper;
import com.talvotro.welove.social.ShareEditActivity;

public class Share2FriendsActivity extends BaseActivity implements AuthListener {

    /**
     * Created in onFragmentInit and null before that, which onActivityResult checks.
     */
    private ShareAuthHelper authHelper = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result must match: 219 is the picker started by the
        // contact button. The contact id is the last path segment of the returned URI, and the
        // phone number is looked up from it.
        if (requestCode == 219 && resultCode == Activity.RESULT_OK) {
            Uri contractData = data.getData();
            String contractID = contractData.getLastPathSegment();
            String phone = getPhoneByContactId(contractID);
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", getResources().getString(R.string.str_share_reco_info_sms));
            startActivity(intent);
        }
        // Results are forwarded even after the contact branch has run, so auth flows started by
        // ShareAuthHelper also receive their results.
        if (authHelper != null) {
            authHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the first number among the contact's Phone rows. It returns the initial value when
     * there are no rows or the query throws, and the cursor is closed in every case.
     */
    private String getPhoneByContactId(String contactId) {
        Cursor cursor = null;
        String phone = "";
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "contact_id=?", new String[]{contactId}, null);
            if (cursor.moveToFirst()) {
                phone = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("InvitiActivity XmppService", String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return phone;
    }

    /**
     * Qzone uses the entry at index 1 of ShareEditActivity.shareImages and Weibo uses index 0, so
     * the static list needs at least two entries. Both pass shareType 3 with their own text.
     */
    private void shareToQzone() {
        Intent intent = new Intent(this, ShareEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("shareType", 3);
        bundle.putString("imageUri",
                ShareEditActivity.shareImages.get(1).getImageUrl());
        bundle.putLong("sharePhotoId",
                ShareEditActivity.shareImages.get(1).getPhotoId());
        String content = getResources().getString(R.string.str_share_reco_info_qzone);
        bundle.putString("textContent", content);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void shareToWeibo() {
        Intent intent = new Intent(this, ShareEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("shareType", 3);
        bundle.putString("imageUri",
                ShareEditActivity.shareImages.get(0).getImageUrl());
        bundle.putLong("sharePhotoId",
                ShareEditActivity.shareImages.get(0).getPhotoId());
        String content = getResources().getString(R.string.str_share_reco_info_weibo);
        bundle.putString("textContent", content);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onFragmentInit() {
        // set top bar
        setCustomCenterText(R.string.str_setup_suggest, TopBarStyle.TOP_BAR_TITLE_COLOR, 2, 20.0F);
        setLeftBtnImage(R.drawable.back_btn_style);

        // Built here, before any button can call authorize, and reused for both platforms.
        authHelper = new ShareAuthHelper(this);

        final Share2FriendsActivity activity = this;
        findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeixinShareHelper helper = new WeixinShareHelper(activity);
                // The logo bitmap is decoded again on every tap.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_weixin_logo);
                String linkUrl = "";
                String tile = getResources().getString(R.string.str_feed_weixin_share_reco_title);
                String desc = getResources().getString(R.string.str_feed_weixin_share_reco_desc);
                helper.shareToFriends(bitmap, linkUrl, tile, desc);
            }
        });

        findViewById(R.id.share_weixin_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeixinShareHelper helper = new WeixinShareHelper(activity);
                String desc = getResources().getString(R.string.str_feed_weixin_share_reco_desc);
                helper.shareToMoments(desc);
            }
        });

        findViewById(R.id.share_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The platform is set before the auth check because authorize is called the same
                // way for both platforms. Only this recorded value lets tpAuthDidFinished pick
                // Qzone or Weibo afterwards.
                ThirdPlatformManager.getInstance().setCurrentPlatform("qq");
                if (ThirdPlatformManager.getInstance().getAuthInfo("qq", false) != null) {
                    shareToQzone();
                } else {
                    authHelper.setAuthListener(activity);
                    authHelper.authorize(activity, false);
                }
            }
        });

        findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThirdPlatformManager.getInstance().setCurrentPlatform("weibo");
                if (ThirdPlatformManager.getInstance().getAuthInfo("weibo", false) != null) {
                    shareToWeibo();
                } else {
                    authHelper.setAuthListener(activity);
                    authHelper.authorize(activity, false);
                }
            }
        });

        findViewById(R.id.share_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                // The result comes back to onActivityResult under the same request code, 219.
                startActivityForResult(intent, 219);
            }
        });
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.setup_share_2_friends;
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
        finish();
    }

    @Override
    public void tpAuthDidFinished() {
        // Any other recorded platform value leads to no share.
        if ("weibo".equals(ThirdPlatformManager.getInstance().getCurrentPlatform())) {
            shareToWeibo();
        } else if ("qq".equals(ThirdPlatformManager.getInstance().getCurrentPlatform())) {
            shareToQzone();
        }
    }

    @Override
    public void tpAuthDidCancel() {

    }

    @Override
    public void tpAuthFailed(String msg) {

    }

}
