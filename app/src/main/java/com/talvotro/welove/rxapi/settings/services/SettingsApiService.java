package com.talvotro.welove.rxapi.settings.services;

import com.talvotro.welove.chat.network.response.ChatBackgroundResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxnetwork.result.SimpleResult;
import com.talvotro.welove.rxapi.settings.response.AppVersionResult;
import com.talvotro.welove.rxapi.settings.response.CreateInviteCodeResult;
import com.talvotro.welove.rxapi.settings.response.GetWechatUnionIdResult;
import com.talvotro.welove.rxapi.settings.response.GetWidgetUserInfoResult;
import com.talvotro.welove.rxapi.settings.response.TreeVersionResult;
import com.talvotro.welove.rxapi.settings.response.GetInvitationSenderResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints of the account settings: the invitation code that pairs two users. Each call
 * is a POST with its arguments as query parameters.
 */
public interface SettingsApiService {

    /** This user's invitation code; the same code until someone uses it. */
    @POST("v5/invitation/code/create")
    Observable<CreateInviteCodeResult> createInvitationCode();

    /** Who sent a code: the sender's name, head picture and gender. */
    @POST("v5/invitation/sender")
    Observable<GetInvitationSenderResult> getInvitationSender(@Query("invitation_code") String invitationCode);

    /** Accepts a code: this user and its sender become one love space. */
    @POST("v5/invitation/code/commit")
    Observable<ApiResponse> commitInvitationCode(@Query("invitation_code") String invitationCode);

    /** The version of the love-tree game's resources. */
    @POST("v5/tree/version")
    Observable<TreeVersionResult> getTreeVersion();

    /** The couple's names and head pictures for the home-screen widget. */
    @POST("v5/user/widget/info")
    Observable<GetWidgetUserInfoResult> getWidgetUserInfo();

    /** Whether the user's WeChat login has a union id. */
    @POST("v5/user/wechat/unionid")
    Observable<GetWechatUnionIdResult> getWechatUnionId();

    /** The newest version of the app. */
    @POST("v5/app/version")
    Observable<AppVersionResult> getAppVersion();

    /** The newest version of the app, for the installed version's name. */
    @POST("v5/app/version")
    Observable<AppVersionResult> getLatestVersion(@Query("version_name") String versionName);

    /** The chat backgrounds one may choose: their ids and pictures. */
    @POST("v5/chat/backgrounds")
    Observable<ChatBackgroundResult> getChatBackgrounds();

    /** Texts a code to the phone number. */
    @POST("v5/code/send")
    Observable<SimpleResult> sendVerifyCode(@Query("phone_number") String phoneNumber);

    /** Checks the code texted to the number and binds the number to the account. */
    @POST("v5/code/verify")
    Observable<SimpleResult> verifyPhoneCode(@Query("phone_number") String phoneNumber, @Query("verify_code") String verifyCode);
}
