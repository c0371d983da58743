// Stand-in for the HighLight guide library's callbacks (zhy.com.highlight.interfaces.HighLightInterface).
package zhy.com.highlight.a;

import android.graphics.RectF;

public class a_2 {

    /** The screen was laid out (HighLight: OnLayoutCallback). */
    public interface b_2 {
        void onLayouted();
    }

    /** The guide was tapped (HighLight: OnClickCallback). */
    public interface a_3 {
        void a();
    }

    /** Places the guide layout beside the highlighted view (HighLight: OnPosCallback). */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Where the guide layout goes. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }
}
