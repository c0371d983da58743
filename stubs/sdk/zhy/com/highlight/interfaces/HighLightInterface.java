// Stand-in for the HighLight guide library's callbacks (zhy.com.highlight.interfaces.HighLightInterface).
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    /** The screen was laid out (HighLight: OnLayoutCallback). */
    public interface OnLayoutCallback {
        void onLayouted();
    }

    /** The guide was tapped (HighLight: OnClickCallback). */
    public interface OnClickCallback {
        void onClick();
    }
}
