package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talvotro.welove.R;
import com.talvotro.welove.databinding.ActivityLoverSpaceConfirmBinding;
import com.talvotro.welove.databinding.ChatContentBinding;
import com.talvotro.welove.databinding.ChatGuideLayoutBinding;
import com.talvotro.welove.databinding.CoverNotifyBinding;
import com.talvotro.welove.databinding.LoverSpaceNotifyBinding;
import com.talvotro.welove.databinding.NotRegisteredBinding;
import com.talvotro.welove.databinding.PhoneVerifyLayoutBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the data binding library's DataBindingUtil (the library is not on Maven Central):
 * sets an activity's layout and returns the hand-written binding of that layout. The first
 * commit's DataBinderMapperImpl needs all 29 of its bindings and layouts before it can compile,
 * so the layouts that have a binding so far are looked up in the table below.
 */
public class DataBindingUtil {

    /** Makes the binding of a layout's root view. */
    private interface BindingFactory {
        ViewDataBinding create(DataBindingComponent bindingComponent, View root);
    }

    private static final Map<Integer, BindingFactory> BINDINGS = new HashMap<>();

    static {
        BINDINGS.put(R.layout.not_registered_notice_layout, NotRegisteredBinding::new);
        BINDINGS.put(R.layout.lover_space_confirm_layout, ActivityLoverSpaceConfirmBinding::new);
        BINDINGS.put(R.layout.lover_space_notify_layout, LoverSpaceNotifyBinding::new);
        BINDINGS.put(R.layout.cover_qq_notify_layout, CoverNotifyBinding::new);
        BINDINGS.put(R.layout.chat_guide_layout, ChatGuideLayoutBinding::new);
        BINDINGS.put(R.layout.phone_verify_layout, PhoneVerifyLayoutBinding::new);
        BINDINGS.put(R.layout.chat_context_layout, ChatContentBinding::new);
        BINDINGS.put(R.layout.ab_shop_route_record_layout, com.talvotro.welove.databinding.AbShopRouteRecordLayoutBinding::new);
        BINDINGS.put(R.layout.album_description_layout, com.talvotro.welove.databinding.AlbumDescriptionBinding::new);
        BINDINGS.put(R.layout.ab_shop_order_detail_layout, com.talvotro.welove.databinding.AbShopOrderDetailLayoutBinding::new);
        BINDINGS.put(R.layout.ab_shop_order_buy_layout, com.talvotro.welove.databinding.AbShopOrderBuyLayoutBinding::new);
    }

    /**
     * Sets the layout as the activity's content and returns its binding. A layout with no binding
     * throws IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        BindingFactory factory = BINDINGS.get(layoutId);
        if (factory == null) {
            throw new IllegalArgumentException("No binding for layout "
                    + activity.getResources().getResourceEntryName(layoutId));
        }
        return (T) factory.create(null, root);
    }
}
