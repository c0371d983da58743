/*
 * Starts a suggestions search from the trimmed text in the activity's search field, hiding the
 * keyboard and showing a loading dialog first. The reply goes to the activity's onRequestSucceed,
 * which replaces earlier search rows with the new results.
 */
package com.talvotro.welove.social;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.account.ShareAccount;
import com.talvotro.welove.model.send.SinaSuggestionsSend;
import com.talvotro.welove.request.ChatBgRequest;

final class SearchClickListener implements View.OnClickListener {

    private AtFriendsActivity activity;

    SearchClickListener(AtFriendsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        String query = activity.searchEdit.getText().toString().trim();
        // An empty or whitespace-only field sends no request and shows no dialog.
        if (query != null && !"".equals(query)) {
            // Hides the keyboard so it doesn't cover the results. A null service is simply
            // skipped.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0, null);
            }
            // State 1 means cancelling this dialog keeps the page open, unlike during the first
            // load.
            activity.showLoading(1);

            ChatBgRequest request = new ChatBgRequest();
            request.setRequestListener(activity);
            request.setRequestType(2);
            ShareAccount account = AccountManager.getInstance().getShareAccount(false);

            Context context = activity.getApplicationContext();
            String token = account.getAccessToken();
            String searchQuery = query.trim();
            SinaSuggestionsSend send = new SinaSuggestionsSend();
            send.setSource("YOUR_WEIBO_APP_KEY");
            send.setAccessToken(token);
            send.setQ(searchQuery);
            send.setCount(30);
            send.setRange(2);
            // The activity was set as this request's listener, so it receives the reply or
            // failure.
            request.new AtSuggestionsTask(context).execute(send);
        }
    }
}
