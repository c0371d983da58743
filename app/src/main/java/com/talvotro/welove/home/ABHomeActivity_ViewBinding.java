/*
 * Connects ABHomeActivity to its layout by finding twenty views by ID in source, checking each
 * one's class and storing it in the matching field of the activity; none of them gets a listener
 * here. The tab views come in four groups, matching the home, chat, life and game IDs. Each group
 * has a RadioButton, a notify count TextView, a notify tip ImageView and a container
 * RelativeLayout. unbind reverses this by nulling the same fields and may run only once.
 */
package com.talvotro.welove.home;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.home.view.ViewPagerCompat;

public class ABHomeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind; a second unbind sees null and throws.
     */
    private ABHomeActivity target;

    @UiThread
    public ABHomeActivity_ViewBinding(ABHomeActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The field name differs from the layout ID: mainContainer is the view with ID ab_pager,
        // and it must be a ViewPagerCompat.
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.ab_pager, "field 'mainContainer'", ViewPagerCompat.class);
        target.coverGuideGame = Utils.findRequiredViewAsType(source, R.id.cover_guide_game, "field 'coverGuideGame'", ImageView.class);
        // Home tab group: RadioButton, notify count text, notify tip image and container. The
        // chat, life and game groups below follow the same four-view pattern.
        target.mainTabHome = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_home, "field 'mainTabHome'", RadioButton.class);
        target.abHomeCoverNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_notify_count, "field 'abHomeCoverNotifyCount'", TextView.class);
        target.abHomeCoverNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_notify_tip, "field 'abHomeCoverNotifyTip'", ImageView.class);
        target.abHomeCoverContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_container, "field 'abHomeCoverContainer'", RelativeLayout.class);
        target.mainTabChat = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_chat, "field 'mainTabChat'", RadioButton.class);
        target.abHomeChatNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_notify_count, "field 'abHomeChatNotifyCount'", TextView.class);
        target.abHomeChatNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_notify_tip, "field 'abHomeChatNotifyTip'", ImageView.class);
        target.abHomeChatContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_container, "field 'abHomeChatContainer'", RelativeLayout.class);
        target.mainTabLife = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_life, "field 'mainTabLife'", RadioButton.class);
        target.abHomeLifeNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_life_notify_count, "field 'abHomeLifeNotifyCount'", TextView.class);
        target.abHomeLifeNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_life_notify_tip, "field 'abHomeLifeNotifyTip'", ImageView.class);
        target.abHomeLifeContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_life_container, "field 'abHomeLifeContainer'", RelativeLayout.class);
        target.mainTabGame = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_game, "field 'mainTabGame'", RadioButton.class);
        target.abHomeGameNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_game_notify_count, "field 'abHomeGameNotifyCount'", TextView.class);
        target.abHomeGameNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_game_notify_tip, "field 'abHomeGameNotifyTip'", ImageView.class);
        target.abHomeGameContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_game_container, "field 'abHomeGameContainer'", RelativeLayout.class);
        // Bound as a LinearLayout; the class check accepts any view that is a LinearLayout or a
        // subclass of it.
        target.maintabRadiogroup = Utils.findRequiredViewAsType(source, R.id.maintab_radiogroup, "field 'maintabRadiogroup'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ABHomeActivity target = this.target;
        // Read into a local and nulled first, so calling unbind again throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only fields are cleared; the constructor set no listeners, so there is nothing to
        // detach.
        target.toolbar = null;
        target.mainContainer = null;
        target.coverGuideGame = null;
        target.mainTabHome = null;
        target.abHomeCoverNotifyCount = null;
        target.abHomeCoverNotifyTip = null;
        target.abHomeCoverContainer = null;
        target.mainTabChat = null;
        target.abHomeChatNotifyCount = null;
        target.abHomeChatNotifyTip = null;
        target.abHomeChatContainer = null;
        target.mainTabLife = null;
        target.abHomeLifeNotifyCount = null;
        target.abHomeLifeNotifyTip = null;
        target.abHomeLifeContainer = null;
        target.mainTabGame = null;
        target.abHomeGameNotifyCount = null;
        target.abHomeGameNotifyTip = null;
        target.abHomeGameContainer = null;
        target.maintabRadiogroup = null;
    }
}
