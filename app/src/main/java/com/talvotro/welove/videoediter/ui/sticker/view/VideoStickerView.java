/*
 * Shows a bitmap sticker that the user can drag, pinch-scale and two-finger-rotate inside a
 * FrameLayout parent. onTouchEvent passes every event to a ScaleGestureDetector, whose listener
 * updates totalScaleRatio, and then handles the action itself. One finger shifts the layout
 * margins through moveBounded, and two fingers resize the layout and rotate the view through
 * applyScaleRotation. Position is held in the FrameLayout.LayoutParams margins, size in the layout
 * width and height, and angle in the view's rotation property. setImageBitmap has to run before
 * touches arrive, because the move, scale and release paths read the bitmap's dimensions.
 */
package com.talvotro.welove.videoediter.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.GsonBuilder;
import com.talvimex.videocropper.ScreenUtils;
import com.talvotro.welove.R;

import java.io.Serializable;
import java.util.List;

public class VideoStickerView extends ViewGroup {

    static final private String TAG = VideoStickerView.class.getSimpleName();

    /**
     * Unscaled source bitmap; its width and height are the base for every size computed in this
     * class, and it is recycled when a different bitmap replaces it.
     */
    private Bitmap imageBitmap;

    /**
     * Pinch zoom factor, compounded on each scale event and clamped to [0.3, 4.0]; it sets both
     * the drawn bitmap scale and the layout size.
     */
    private float totalScaleRatio = 1.0f;

    private boolean editable = true;

    /**
     * Set by any touch while editable; with wordType false it makes drawSticker add the border.
     */
    private boolean edited;

    private Paint strokePaint;

    private Paint fillPaint;

    private boolean wordType;

    /**
     * Raw screen coordinates of the previous one-finger position; raw values are used because the
     * view moves and rotates under the finger, which would shift view-local coordinates.
     */
    private Point lastPoint;

    private Point currentPoint;

    private StickerDragListener dragListener;

    /**
     * Ids of the first and second fingers; -1 means none, and the rotation step runs only when
     * neither is -1.
     */
    private int activePointerId;

    private int secondPointerId;

    private float rotationAngle;

    /**
     * Stays true from the first two-finger move until the next ACTION_DOWN, so lifting one finger
     * after a pinch does not move the sticker by the gap to the stale lastPoint.
     */
    private boolean twoFingerActive = false;

    private ScaleGestureDetector scaleDetector;

    public VideoStickerView(Context context) {
        this(context, null);
    }

    public VideoStickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(4);
        fillPaint.setAntiAlias(true);

        // scaleListener is a field initializer, so it is already assigned when this
        // constructor-time call runs.
        scaleDetector = new ScaleGestureDetector(this.getContext(), scaleListener);

        setClipChildren(false);
        setClipToPadding(false);
        // ViewGroup skips onDraw by default, so without this call the sticker bitmap would not
        // render.
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When editing is off, default View handling applies; otherwise every event is consumed by
        // returning true so later events of the gesture keep arriving.
        if(!editable){
            return super.onTouchEvent(event);
        } else {
            edited = true;
            // The detector sees the event first, so onScale has updated totalScaleRatio before the
            // MOVE branch applies it to the layout.
            scaleDetector.onTouchEvent(event);

            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    twoFingerActive = false;

                    lastPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    activePointerId = event.getPointerId(event.getActionIndex());

                    if(dragListener != null){
                        dragListener.onStickerPressed(VideoStickerView.this, event);
                    }
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (dragListener != null) {
                        dragListener.onStickerDragging(VideoStickerView.this, event);
                    }
                    currentPoint = new Point((int) event.getRawX(), (int) event.getRawY());

                    // Example: a finger moving from raw (100,200) to (130,190) shifts the margins
                    // by (+30,-10), then lastPoint takes the new point so the next move is
                    // incremental.
                    if (event.getPointerCount() == 1) {
                        if(!twoFingerActive) {
                            moveBounded(currentPoint.x - lastPoint.x, currentPoint.y - lastPoint.y);
                            lastPoint = currentPoint;
                        }

                    } else if (event.getPointerCount() == 2){
                        twoFingerActive = true;
                        if (activePointerId != -1 && secondPointerId != -1) {
                            float x1 = event.getX(event.findPointerIndex(activePointerId));
                            float y1 = event.getY(event.findPointerIndex(activePointerId));
                            float x2 = event.getX(event.findPointerIndex(secondPointerId));
                            float y2 = event.getY(event.findPointerIndex(secondPointerId));

                            // The angle compares the line from the second finger to the first at
                            // POINTER_DOWN with the same line now. getX/getY are in the rotated
                            // view's frame, so subtracting it from getRotation() gives the angle
                            // since the gesture start and does not accumulate.
                            rotationAngle = computeAngle(startX2, startY2, startX1, startY1, x2, y2, x1, y1);
                        }
                        // Runs even when a pointer id is -1, so scaling still follows the pinch
                        // while rotationAngle keeps its last value.
                        applyScaleRotation(totalScaleRatio, rotationAngle);
                        invalidate();
                    }

                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Records where both fingers started, in view coordinates, as the reference
                    // that MOVE measures rotation against.
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    startX1 = event.getX(event.findPointerIndex(activePointerId));
                    startY1 = event.getY(event.findPointerIndex(activePointerId));
                    startX2 = event.getX(event.findPointerIndex(secondPointerId));
                    startY2 = event.getY(event.findPointerIndex(secondPointerId));
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // If the primary finger lifts, the pointer at the other of the first two
                    // indexes becomes primary; clearing secondPointerId stops rotation until a new
                    // POINTER_DOWN.
                    if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                        activePointerId = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                    }
                    secondPointerId = -1;
                    break;
                }

                // UP clears the primary id and falls through, so both UP and CANCEL redraw and
                // report the unscaled bitmap size with the current scale.
                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                case MotionEvent.ACTION_CANCEL:
                    invalidate();
                    StickerSize stickerSize = new StickerSize();
                    stickerSize.setWidth(imageBitmap.getWidth());
                    stickerSize.setHeight(imageBitmap.getHeight());
                    stickerSize.setScale(totalScaleRatio);
                    if(dragListener != null) {
                        dragListener.onStickerReleased(VideoStickerView.this, event, stickerSize);
                    }
                    break;
            }

        }
        return true;
    }

    private float startX1;
    private float startY1;
    private float startX2;
    private float startY2;

    /**
     * Sizes the layout to bitmap times scaleRatio and moves the margins back by half the growth so
     * the sticker grows about its centre. Example: a 200×100 bitmap laid out at 200×100 with scale
     * 1.5 becomes 300×150, so spanX is 50 and spanY 25, and the margins move by -50 and -25.
     */
    private void applyScaleRotation(float scaleRatio, float delta) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int lastWidth = layoutParams.width;
        int lastHeight = layoutParams.height;
        int currentWidth = (int) (imageBitmap.getWidth() * scaleRatio);
        int currentHeight = (int) (imageBitmap.getHeight() * scaleRatio);

        layoutParams.width = currentWidth;
        layoutParams.height = currentHeight;

        int spanX = (currentWidth - lastWidth)/2;
        int spanY = (currentHeight - lastHeight)/2;

        layoutParams.leftMargin = layoutParams.leftMargin - spanX;
        layoutParams.topMargin = layoutParams.topMargin - spanY;

        setLayoutParams(layoutParams);

        // Subtracts delta from the current rotation and wraps the result into [-180, 180]; e.g.
        // 170 minus -20 gives 190, which becomes -170.
        float newAngle = (getRotation() - delta) % 360;
        if (newAngle < -180.0f) {
            newAngle += 360.0f;
        }
        if (newAngle > 180.0f) {
            newAngle -= 360.0f;
        }
        setRotation(newAngle);
    }

    // Moves the sticker while keeping at least half of it inside the screen.
    private void moveBounded(int deltaX, int deltaY) {
        // Example for the clamp below: a 200-px-wide bitmap at scale 1 on a 1080-px-wide screen
        // keeps leftMargin within [-100, 980].
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = layoutParams.leftMargin + deltaX;
        layoutParams.topMargin = layoutParams.topMargin + deltaY;

        float maxX = (ScreenUtils.getScreenWidth(getContext()) - imageBitmap.getWidth() * totalScaleRatio / 2);
        float minX = -(imageBitmap.getWidth() * totalScaleRatio / 2);
        float maxY = (ScreenUtils.getScreenHeight(getContext()) - imageBitmap.getHeight() * totalScaleRatio / 2);
        float minY = -(imageBitmap.getHeight() * totalScaleRatio / 2);

        if (layoutParams.leftMargin > maxX) {
            layoutParams.leftMargin = (int) maxX;
        } else if (layoutParams.leftMargin < minX) {
            layoutParams.leftMargin = (int) minX;
        }
        if (layoutParams.topMargin > maxY) {
            layoutParams.topMargin = (int) maxY;
        } else if (layoutParams.topMargin < minY) {
            layoutParams.topMargin = (int) minY;
        }

        setLayoutParams(layoutParams);
    }

    // Angle in degrees between the initial and the current two-finger line, kept within (-180, 180].
    private float computeAngle(float px1, float py1, float px2, float py2, float cx1, float cy1, float cx2, float cy2) {
        // Each atan2 gives the direction of the vector from the second point to the first of a
        // pair, and their difference is turned into degrees. Example: a previous vector (1,0) at
        // 0° and a current vector (0,1) at 90° give -90.
        float angle1 = (float) Math.atan2(py1 - py2, px1 - px2);
        float angle2 = (float) Math.atan2(cy1 - cy2, cx1 - cx2);

        float delta = (float) Math.toDegrees(angle1 - angle2) % 360;
        if (delta < -180.0f) {
            delta += 360.0f;
        }
        if (delta > 180.0f) {
            delta -= 360.0f;
        }
        return delta;
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Factors compound across events, e.g. 1.0 × 1.1 × 1.2 = 1.32, and the clamp turns a
            // product such as 5.0 into 4.0.
            totalScaleRatio = totalScaleRatio * detector.getScaleFactor();
            totalScaleRatio = Math.max(0.3f, Math.min(totalScaleRatio, 4.0f));
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    /**
     * Nothing to place: the view adds no children and draws the bitmap itself.
     */
    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageBitmap != null) {
            canvas.save();
            drawSticker(canvas);
            canvas.restore();
        }
    }

    /**
     * Reused on every draw and reset first, so the scale is not applied twice.
     */
    Matrix matrix = new Matrix();

    private void drawSticker(Canvas canvas) {
        matrix.reset();
        // Scales the bitmap from the view's origin; rotation is not in this matrix but comes from
        // the view's rotation property.
        matrix.postScale(totalScaleRatio, totalScaleRatio);
        canvas.drawBitmap(imageBitmap, matrix, strokePaint);

        if (edited && !wordType) {
            drawBorder(canvas);
        }
    }


    private void drawBorder(Canvas canvas) {
        Rect rect = new Rect();
        // Frames the rectangle from getFocusedRect: the sticker drawable on API levels above 21,
        // otherwise a 4-px white stroke.
        getFocusedRect(rect);
        if(Build.VERSION.SDK_INT > 21){
            Drawable drawable = getContext().getDrawable(R.drawable.ic_bg_sticker_rect);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        } else {
            canvas.drawRect(rect, strokePaint);
        }

    }

    public void setImageBitmap(Bitmap bitmap) {
        // The old bitmap is recycled only when a different non-null bitmap replaces it, so passing
        // the same instance again keeps it usable.
        if(imageBitmap != null && bitmap != null && !imageBitmap.equals(bitmap)) {
            imageBitmap.recycle();
        }
        imageBitmap = bitmap;
        // Sets the view's bounds to the unscaled bitmap size at its origin.
        layout(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * Scaled larger side truncated to int, or -1 with no bitmap; e.g. 200×100 at scale 1.5 returns
     * 300.
     */
    public int getMaxBorder() {
        int maxBorder = -1;
        if(imageBitmap != null) {
            float width = imageBitmap.getWidth() * totalScaleRatio;
            float height = imageBitmap.getHeight() * totalScaleRatio;
            maxBorder = width > height ? (int) width : (int) height;
        }
        return maxBorder;
    }

    public int getWidthBorder() {
        int maxBorder = -1;
        if(imageBitmap != null) {
            float width = imageBitmap.getWidth() * totalScaleRatio;
            maxBorder = (int) width;
        }
        return maxBorder;
    }

    public int getHeightBorder() {
        int maxBorder = -1;
        if(imageBitmap != null) {
            float height = imageBitmap.getHeight() * totalScaleRatio;
            maxBorder = (int) height;
        }
        return maxBorder;
    }

    public void setWordType(boolean wordType){
        this.wordType = wordType;
    }

    public void setStickerOnDragListener(StickerDragListener listener){
        this.dragListener = listener;
    }

    /**
     * Turning editing off also clears edited, which hides the border and redraws; turning it on
     * leaves edited as it was.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
        if(!editable) {
            setEdited(editable);
        }
    }

    public boolean getEditable(){
        return this.editable;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
        invalidate();
    }

    public float getTotalScaleRatio() {
        return totalScaleRatio;
    }

    /**
     * Only stores the value, with no clamp, redraw or relayout; it takes effect on the next draw
     * or gesture.
     */
    public void setTotalScaleRatio(float totalScaleRatio) {
        this.totalScaleRatio = totalScaleRatio;
    }

    /**
     * Serializable sticker description; toString turns it into JSON with Gson, including the
     * private label, content and type fields.
     */
    public static class StickerData implements Serializable {
        public static int TYPE_IMAGE = 1;
        public static int TYPE_TEXT = 2;

        private String label;

        private String content;

        public void setLabel(String label) {
            this.label = label;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        private int type = TYPE_IMAGE;

        @Override
        public String toString() {
            return new GsonBuilder().create().toJson(this);
        }
    }

    public static class StickerList2 implements Serializable {
        private List<StickerData> stickers;

        public List<StickerData> getStickers() {
            return stickers;
        }

        public void setStickers(List<StickerData> stickers) {
            this.stickers = stickers;
        }
    }

    /**
     * Snapshot handed to onStickerReleased: the unscaled bitmap size plus the scale factor in
     * force at release.
     */
    public static class StickerSize implements Serializable {

        private int width;

        private int height;

        private float scale;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }
}
