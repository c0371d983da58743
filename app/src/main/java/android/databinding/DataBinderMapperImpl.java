/*
 * Maps layout resource ids and root-view tags to binding classes, and back again. getDataBinder
 * takes a layout id and one inflated root view, checks the view's tag against the tag strings that
 * layout accepts, and builds the matching binding with the given component. getLayoutId goes the
 * other way, turning a tag string into a layout id. The two switches must agree: each tag accepted
 * in getDataBinder is also a case in getLayoutId, written as the same exact string, so renaming
 * one side alone breaks lookups. convertBrIdToString turns a numeric id into a name through a
 * small static table.
 */
package android.databinding;

/**
 * Has no instance fields, so every answer depends only on the arguments passed in, and one
 * instance gives the same results to any caller.
 */
class DataBinderMapperImpl extends android.databinding.DataBinderMapper {

  /**
   * Needs no setup; an instance is ready as soon as it is built.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Returns a new binding for one root view. For a known layout there are three outcomes: a
   * binding is built when the view's tag matches an accepted string, a RuntimeException is thrown
   * when the tag is null, and an IllegalArgumentException naming the tag is thrown for any other
   * tag. A layout id with no case falls out of the switch and yields null, so callers must treat
   * null as a layout this mapper does not handle rather than as a failed check.
   */
  @Override
  public
 android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    // Never reassigned. Every matched case returns or throws inside the switch, so this value is
    // returned only for layout ids that hit no case.
    android.databinding.ViewDataBinding binding = null;
    // layoutId decides which tag strings are acceptable, and the view's own tag then picks the
    // binding class within that layout.
    switch(layoutId) {
      case com.talvotro.welove.R.layout.ab_shop_addr_add_layout:
        // Declared in this first case but in scope for the rest of the switch block, which is why
        // later cases assign tag without declaring it. Moving this case below another one, or
        // wrapping it in braces, would leave the other cases without a declared variable and stop
        // them compiling.
        Object tag = view.getTag();
        // Within this method the tag is the only thing that identifies which variant of the layout
        // was inflated, so a view without one cannot be matched to any binding.
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        // The comparison is exact, so the same text with another suffix or another folder prefix
        // does not match and falls through to the exception below.
        if(tag.equals("layout/ab_shop_addr_add_layout_0")) {
            // The binding receives the caller's component as passed, together with the root view.
            return new com.talvotro.welove.databinding.AbShopAddrAddLayoutBinding(bindingComponent, view);
        }
        // The message carries the received tag, so a view inflated from the wrong layout can be
        // traced by the tag it held.
        throw new IllegalArgumentException("The tag for ab_shop_addr_add_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.ab_shop_addr_manager_item_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/ab_shop_addr_manager_item_layout_0")) {
            return new com.talvotro.welove.databinding.AbShopAddrManagerItemLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ab_shop_addr_manager_item_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.ab_shop_addr_manager_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/ab_shop_addr_manager_layout_0")) {
            return new com.talvotro.welove.databinding.AbShopAddrManagerLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ab_shop_addr_manager_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.ab_shop_buy_succeed_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/ab_shop_buy_succeed_layout_0")) {
            return new com.talvotro.welove.databinding.AbShopBuySucceedLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ab_shop_buy_succeed_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.ab_shop_feature_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/ab_shop_feature_layout_0")) {
            return new com.talvotro.welove.databinding.AbShopFeatureLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ab_shop_feature_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.ab_shop_list_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/ab_shop_list_layout_0")) {
            return new com.talvotro.welove.databinding.AbShopListLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ab_shop_list_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.ab_shop_order_buy_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/ab_shop_order_buy_layout_0")) {
            return new com.talvotro.welove.databinding.AbShopOrderBuyLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ab_shop_order_buy_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.ab_shop_order_detail_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/ab_shop_order_detail_layout_0")) {
            return new com.talvotro.welove.databinding.AbShopOrderDetailLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ab_shop_order_detail_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.ab_shop_route_record_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/ab_shop_route_record_layout_0")) {
            return new com.talvotro.welove.databinding.AbShopRouteRecordLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ab_shop_route_record_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.album_ad_poster_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/album_ad_poster_layout_0")) {
            return new com.talvotro.welove.databinding.AlbumAdPosterLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for album_ad_poster_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.album_choose_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/album_choose_layout_0")) {
            return new com.talvotro.welove.databinding.AlbumChooseLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for album_choose_layout is invalid. Received: " + tag);
      // The binding class chosen in this case does not repeat the layout's name, so locate it
      // through the layout id when changing this case.
      case com.talvotro.welove.R.layout.album_description_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/album_description_layout_0")) {
            return new com.talvotro.welove.databinding.AlbumDescriptionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for album_description_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.album_image_choose_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/album_image_choose_layout_0")) {
            return new com.talvotro.welove.databinding.AlbumImageChooseLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for album_image_choose_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.album_image_list_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/album_image_list_layout_0")) {
            return new com.talvotro.welove.databinding.AlbumImageListLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for album_image_list_layout is invalid. Received: " + tag);
      // The only layout in the switch with two accepted tags. The v21 tag and the plain tag
      // produce different binding classes for the same layout id.
      case com.talvotro.welove.R.layout.album_local_image_upload_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        // Worked example: tag layout-v21/album_local_image_upload_layout_0 returns the V21 binding
        // here, while layout/album_local_image_upload_layout_0 fails this test and is caught by
        // the next one. The two strings differ, so swapping the order of these checks would not
        // change any result.
        if(tag.equals("layout-v21/album_local_image_upload_layout_0")) {
            return new com.talvotro.welove.databinding.AlbumLocalImageUploadV21LayoutBinding(bindingComponent, view);
        }
        if(tag.equals("layout/album_local_image_upload_layout_0")) {
            return new com.talvotro.welove.databinding.AlbumLocalImageUploadLayoutBinding(bindingComponent, view);
        }
        // Any third tag ends here, including a correctly formed tag that belongs to a different
        // layout.
        throw new IllegalArgumentException("The tag for album_local_image_upload_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.album_sending_list_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/album_sending_list_layout_0")) {
            return new com.talvotro.welove.databinding.AlbumSendingListLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for album_sending_list_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.anniversary_change_bg_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/anniversary_change_bg_layout_0")) {
            return new com.talvotro.welove.databinding.AnniversaryChangeBgLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for anniversary_change_bg_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.anniversary_detail_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/anniversary_detail_layout_0")) {
            return new com.talvotro.welove.databinding.AnniversaryDetailLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for anniversary_detail_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.anniversary_edit_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/anniversary_edit_layout_0")) {
            return new com.talvotro.welove.databinding.AnniversaryEditLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for anniversary_edit_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.anniversary_repeat_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/anniversary_repeat_layout_0")) {
            return new com.talvotro.welove.databinding.AnniversaryRepeatLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for anniversary_repeat_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.anniversary_share_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/anniversary_share_layout_0")) {
            return new com.talvotro.welove.databinding.AnniversaryShareLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for anniversary_share_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.anniversary_sort_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/anniversary_sort_layout_0")) {
            return new com.talvotro.welove.databinding.AnniversarySortLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for anniversary_sort_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.browse_chat_history_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/browse_chat_history_layout_0")) {
            return new com.talvotro.welove.databinding.BrowseChatHistoryLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for browse_chat_history_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.chat_context_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/chat_context_layout_0")) {
            return new com.talvotro.welove.databinding.ChatContextLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_context_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.chat_guide_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/chat_guide_layout_0")) {
            return new com.talvotro.welove.databinding.ChatGuideLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_guide_layout is invalid. Received: " + tag);
      case com.talvotro.welove.R.layout.chat_image_list_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/chat_image_list_layout_0")) {
            return new com.talvotro.welove.databinding.ChatImageListLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_image_list_layout is invalid. Received: " + tag);
      // As in the album_description case, the binding class name here does not follow the layout
      // name.
      case com.talvotro.welove.R.layout.cover_qq_notify_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/cover_qq_notify_layout_0")) {
            return new com.talvotro.welove.databinding.CoverNotifyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cover_qq_notify_layout is invalid. Received: " + tag);
      // The binding class here also differs in name from its layout. This is the last case, so a
      // layout id below this point has no match.
      case com.talvotro.welove.R.layout.not_registered_notice_layout:
        tag = view.getTag();
        if(tag == null) {
            throw new java.lang.RuntimeException("view must have a tag");
        }
        if(tag.equals("layout/not_registered_notice_layout_0")) {
            return new com.talvotro.welove.databinding.NotRegisteredBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for not_registered_notice_layout is invalid. Received: " + tag);
    }
    // Reached only when layoutId matched none of the cases, for example 0 or the id of a layout
    // with no case here, so the caller gets null.
    return binding;
  }

  /**
   * Overload for an array of root views. It returns null whatever is passed, including a null
   * array, so none of the layouts here is bound from several roots through this mapper.
   */
  @Override
  public
 android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
    return null;
  }

  /**
   * Inverse of the tag checks in getDataBinder: it turns a tag string into its layout id. There
   * are 29 tag cases for 28 layouts, because both album_local_image_upload_layout tags return the
   * same id. Null and unknown tags give 0, which is not a valid resource id, so callers can read 0
   * as no match.
   */
  @Override
  public
 int getLayoutId(String tag) {
    // Checked first because switching on a null String throws NullPointerException.
    if (tag == null) {
        return 0;
    }
    // A String switch matches by equality, so case order has no effect and new tags can go
    // anywhere in the list. Example: layout/chat_guide_layout_0 returns
    // R.layout.chat_guide_layout, while layout/chat_guide_layout_1 matches nothing and returns 0.
    switch(tag) {
      case "layout/album_image_choose_layout_0":
        return com.talvotro.welove.R.layout.album_image_choose_layout;
      case "layout/ab_shop_addr_manager_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_addr_manager_layout;
      case "layout/browse_chat_history_layout_0":
        return com.talvotro.welove.R.layout.browse_chat_history_layout;
      case "layout/chat_guide_layout_0":
        return com.talvotro.welove.R.layout.chat_guide_layout;
      case "layout/cover_qq_notify_layout_0":
        return com.talvotro.welove.R.layout.cover_qq_notify_layout;
      case "layout/ab_shop_order_detail_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_order_detail_layout;
      case "layout/ab_shop_list_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_list_layout;
      case "layout/ab_shop_feature_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_feature_layout;
      case "layout/album_description_layout_0":
        return com.talvotro.welove.R.layout.album_description_layout;
      case "layout/ab_shop_addr_manager_item_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_addr_manager_item_layout;
      case "layout/anniversary_sort_layout_0":
        return com.talvotro.welove.R.layout.anniversary_sort_layout;
      case "layout/ab_shop_addr_add_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_addr_add_layout;
      case "layout/anniversary_detail_layout_0":
        return com.talvotro.welove.R.layout.anniversary_detail_layout;
      case "layout/album_ad_poster_layout_0":
        return com.talvotro.welove.R.layout.album_ad_poster_layout;
      case "layout/anniversary_change_bg_layout_0":
        return com.talvotro.welove.R.layout.anniversary_change_bg_layout;
      case "layout/anniversary_share_layout_0":
        return com.talvotro.welove.R.layout.anniversary_share_layout;
      case "layout/album_sending_list_layout_0":
        return com.talvotro.welove.R.layout.album_sending_list_layout;
      // This case and the plain album_local_image_upload_layout case further down return the same
      // id, so the result here cannot tell the two variants apart. getDataBinder separates them
      // afterwards by reading the tag again.
      case "layout-v21/album_local_image_upload_layout_0":
        return com.talvotro.welove.R.layout.album_local_image_upload_layout;
      case "layout/not_registered_notice_layout_0":
        return com.talvotro.welove.R.layout.not_registered_notice_layout;
      case "layout/chat_image_list_layout_0":
        return com.talvotro.welove.R.layout.chat_image_list_layout;
      case "layout/ab_shop_buy_succeed_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_buy_succeed_layout;
      case "layout/ab_shop_order_buy_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_order_buy_layout;
      case "layout/album_image_list_layout_0":
        return com.talvotro.welove.R.layout.album_image_list_layout;
      case "layout/album_local_image_upload_layout_0":
        return com.talvotro.welove.R.layout.album_local_image_upload_layout;
      case "layout/album_choose_layout_0":
        return com.talvotro.welove.R.layout.album_choose_layout;
      case "layout/anniversary_edit_layout_0":
        return com.talvotro.welove.R.layout.anniversary_edit_layout;
      case "layout/ab_shop_route_record_layout_0":
        return com.talvotro.welove.R.layout.ab_shop_route_record_layout;
      case "layout/anniversary_repeat_layout_0":
        return com.talvotro.welove.R.layout.anniversary_repeat_layout;
      case "layout/chat_context_layout_0":
        return com.talvotro.welove.R.layout.chat_context_layout;
    }
    // Same no-match value as the null case above, returned for any tag without a case.
    return 0;
  }

  /**
   * Finds the name for a numeric id by using the id as an index into InnerBrLookup.sKeys. With the
   * single entry present, id 0 returns _all, and every other id, whether negative or 1 and above,
   * returns null.
   */
  @Override
  public
 String convertBrIdToString(int id) {
    // Both bounds are checked before indexing, so an out-of-range id returns null instead of
    // throwing ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

    /**
     * Nested holder class. Its array is created when this class is first initialized, which
     * happens on the first read from convertBrIdToString rather than when the mapper itself is
     * loaded.
     */
    private static class InnerBrLookup {
        /**
         * An entry's position in the array is its id. New names must be appended, because
         * inserting one would renumber every later entry and change what convertBrIdToString
         * returns for those ids.
         */
        static String[] sKeys = new String[]{
                "_all"};
    }
}
