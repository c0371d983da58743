// Stand-in for the HighLight guide library's rounded-corner highlight (zhy.com.highlight.shape.RectLightShape with radii).
package zhy.com.highlight.c;

public class c_2 extends BaseLightShape {

    public c_2(float dx, float dy, float blurRadius, float rx, float ry) {
    }
}
