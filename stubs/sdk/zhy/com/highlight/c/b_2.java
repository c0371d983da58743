// Stand-in for the HighLight guide library's rounded-rectangle highlight (zhy.com.highlight.shape.RectLightShape).
package zhy.com.highlight.c;

public class b_2 extends BaseLightShape {

    public b_2(float dx, float dy, float blurRadius) {
    }
}
