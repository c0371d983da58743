/*
 * Looks up the chat screen's views in the given root view, stores them in the activity's fields
 * and sends taps on the three menu items and the disconnect banner to the activity's single
 * onViewClicked handler. The four clickable views are also kept in this object's own fields, so
 * unbind can remove their listeners after the activity's fields are gone. The constructor needs a
 * source that already holds the full layout. unbind may succeed only once: it clears the
 * activity's fields, detaches the listeners and throws on any later call.
 */
package com.talvotro.welove.chat;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.home.ChatAudioRecordPopupNew;
import com.talvotro.welove.views.searchview.MaterialSearchView;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks this binding as already cleared.
   */
  private ChatActivity target;

  /**
   * The clickable views are kept here, apart from the activity's fields, so unbind can still reach
   * them to clear their listeners after nulling those fields.
   */
  private View chatMenuItemBackgroundView;
  private View chatMenuItemAvatarView;
  private View chatMenuItemSettingsView;
  private View networkDisconnectView;

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has another type,
    // so a mismatched layout fails at bind time and not later as a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'recyclerView'", XRecyclerView.class);
    target.chatBackground = Utils.findRequiredViewAsType(source, R.id.chat_background, "field 'chatBackground'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    // A plain lookup and then a separate cast are used so one View reference can be stored, cast
    // into the field and given a listener. The description names both the field and the method for
    // the error message.
    view = Utils.findRequiredView(source, R.id.chat_menu_item_background, "field 'chatMenuItemBackground' and method 'onViewClicked'");
    target.chatMenuItemBackground = Utils.castView(view, R.id.chat_menu_item_background, "field 'chatMenuItemBackground'", RelativeLayout.class);
    chatMenuItemBackgroundView = view;
    // Every clickable view gets its own debouncing listener, and all of them forward to the same
    // onViewClicked, which must tell the views apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_menu_item_avatar, "field 'chatMenuItemAvatar' and method 'onViewClicked'");
    target.chatMenuItemAvatar = Utils.castView(view, R.id.chat_menu_item_avatar, "field 'chatMenuItemAvatar'", RelativeLayout.class);
    chatMenuItemAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_menu_item_settings, "field 'chatMenuItemSettings' and method 'onViewClicked'");
    target.chatMenuItemSettings = Utils.castView(view, R.id.chat_menu_item_settings, "field 'chatMenuItemSettings'", RelativeLayout.class);
    chatMenuItemSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoard.class);
    target.chatMenu = Utils.findRequiredViewAsType(source, R.id.chat_menu, "field 'chatMenu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.network_disconnect, "field 'networkDisconnect' and method 'onViewClicked'");
    target.networkDisconnect = Utils.castView(view, R.id.network_disconnect, "field 'networkDisconnect'", LinearLayout.class);
    networkDisconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.chatAudioRecordPopupNew = Utils.findRequiredViewAsType(source, R.id.chat_recording_animation, "field 'chatAudioRecordPopupNew'", ChatAudioRecordPopupNew.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the layout's views.
    target.recyclerView = null;
    target.chatBackground = null;
    target.toolbar = null;
    target.searchView = null;
    target.chatMenuItemBackground = null;
    target.chatMenuItemAvatar = null;
    target.chatMenuItemSettings = null;
    target.ekBar = null;
    target.chatMenu = null;
    target.networkDisconnect = null;
    target.chatAudioRecordPopupNew = null;

    // The anonymous listeners capture target, so they are removed here to break the link from each
    // view back to the activity.
    chatMenuItemBackgroundView.setOnClickListener(null);
    chatMenuItemBackgroundView = null;
    chatMenuItemAvatarView.setOnClickListener(null);
    chatMenuItemAvatarView = null;
    chatMenuItemSettingsView.setOnClickListener(null);
    chatMenuItemSettingsView = null;
    networkDisconnectView.setOnClickListener(null);
    networkDisconnectView = null;
  }
}
