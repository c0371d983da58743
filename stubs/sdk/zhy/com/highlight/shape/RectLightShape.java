// Stand-in for the HighLight guide library's rounded-rectangle highlight (zhy.com.highlight.shape.RectLightShape),
// with given radii or the library's own.
package zhy.com.highlight.shape;

public class RectLightShape extends BaseLightShape {

    public RectLightShape(float dx, float dy, float blurRadius, float rx, float ry) {
    }

    public RectLightShape(float dx, float dy, float blurRadius) {
    }
}
