package com.talvotro.welove.rxapi.settings.services;

import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.rxapi.settings.response.CreateInviteCodeResult;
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
}
