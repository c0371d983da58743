// Stand-in for the HighLight guide library's shape of a highlight (zhy.com.highlight.shape.BaseLightShape).
package zhy.com.highlight.shape;

public abstract class BaseLightShape {
}
