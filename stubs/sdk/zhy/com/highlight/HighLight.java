// Stand-in for the HighLight guide library (zhy.com.highlight): it shows no guide. The layout
// callback runs once the screen is laid out (so callers can add their highlights); show (e())
// and remove (f()) draw nothing, so the guide's "next" callback never comes.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import zhy.com.highlight.a.a_2;
import zhy.com.highlight.c.BaseLightShape;

public class HighLight {

    private final Context context;
    private a_2.a_3 clickCallback;

    public HighLight(Context context) {
        this.context = context;
    }

    /** Whether a tap anywhere goes on (HighLight: intercept); kept as given. */
    public HighLight a(boolean intercept) {
        return this;
    }

    /** Shows the guides one after the other (HighLight: enableNext). */
    public HighLight d() {
        return this;
    }

    /** Calls the callback once the screen is laid out (HighLight: setOnLayoutCallback). */
    public HighLight a(final a_2.b_2 layoutCallback) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new Handler(Looper.getMainLooper()).post(layoutCallback::onLayouted);
        }
        return this;
    }

    /** Hears a tap on the guide (HighLight: setClickCallback). */
    public HighLight a(a_2.a_3 clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /** Adds a highlight of the view with the guide layout beside it (HighLight: addHighLight). */
    public HighLight a(int viewId, int decorLayoutId, a_2.OnPosCallback onPosCallback, BaseLightShape shape) {
        return this;
    }

    /** Shows the guide (HighLight: show); the stand-in draws nothing. */
    public HighLight e() {
        return this;
    }

    /** Removes the guide (HighLight: remove). */
    public HighLight f() {
        return this;
    }
}
