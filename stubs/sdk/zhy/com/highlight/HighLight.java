// Stand-in for the HighLight guide library (zhy.com.highlight): it shows no guide. The layout
// callback runs once the screen is laid out (so callers can add their highlights); show()
// and remove() draw nothing, so the guide's "next" callback never comes.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.BaseLightShape;

public class HighLight {

    /** Places the guide layout beside the highlighted view (HighLight: OnPosCallback). */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Where the guide layout goes. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
    }

    private final Context context;
    private HighLightInterface.OnClickCallback clickCallback;

    public HighLight(Context context) {
        this.context = context;
    }

    /** Whether a tap on the guide removes it by itself (HighLight: autoRemove); kept as given. */
    public HighLight autoRemove(boolean autoRemove) {
        return this;
    }

    /** Shows the guides one after the other (HighLight: enableNext). */
    public HighLight enableNext() {
        return this;
    }

    /** Calls the callback once the screen is laid out (HighLight: setOnLayoutCallback). */
    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback layoutCallback) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new Handler(Looper.getMainLooper()).post(layoutCallback::onLayouted);
        }
        return this;
    }

    /** Hears a tap on the guide (HighLight: setClickCallback). */
    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /** Adds a highlight of the view with the guide layout beside it (HighLight: addHighLight). */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, BaseLightShape shape) {
        return this;
    }

    /** Shows the guide (HighLight: show); the stand-in draws nothing. */
    public HighLight show() {
        return this;
    }

    /** Removes the guide (HighLight: remove). */
    public HighLight remove() {
        return this;
    }
}
