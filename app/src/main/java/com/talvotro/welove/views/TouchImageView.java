/*
 * An ImageView that draws its bitmap itself through drawMatrix and lets the user pan, pinch-zoom
 * and double-tap-zoom it. fitImageToView builds baseMatrix, which fits and centres the image,
 * whenever a bitmap is set or the view size changes. onTouchEvent passes each event to the
 * GestureDetector first, for taps, and then runs its own state machine: idle, one-finger drag or
 * pinch. Each gesture changes drawMatrix starting from savedMatrix, which is captured when the
 * gesture begins. On release, a target matrix is computed and animated in onDraw by interpolating
 * from startValues to endValues. The scratch fields matrixValues, tempMatrix and displayRect are
 * shared, so each call overwrites them.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import androidx.core.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class TouchImageView extends ImageView implements GestureDetector.OnGestureListener {
    private Bitmap bitmap;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private GestureDetector gestureDetector;
    /**
     * The fit scale set by fitImageToView. Zooming is kept between baseScale and 3 × baseScale.
     */
    private float baseScale = 1.0F;

    /**
     * 0 is idle, 1 is a one-finger drag started by ACTION_DOWN, and 2 is a pinch started by a
     * second pointer.
     */
    private int touchMode = 0;
    private float startX = 0.0F;
    private float startY = 0.0F;
    private PointF midPoint = new PointF();
    private float oldDistance = 1.0F;
    private Matrix baseMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Set at touch-down when the image extends past any view edge, and always set when a second
     * pointer lands. Dragging and the snap-back on release run only while it is true.
     */
    private boolean inBounds = false;
    private boolean animating = false;
    /**
     * startValues and endValues hold the nine matrix entries at the start and end of the animation
     * that onDraw runs.
     */
    private float[] startValues = new float[9];
    private float[] endValues = new float[9];
    private long lastFrameTime = 0L;
    /**
     * Milliseconds already applied to the animation. The animation ends once this reaches
     * ALIGN_DURATION.
     */
    private long elapsedTime = 0L;
    private long accumulatedTime = 0L;
    private static final long FRAME_INCREMENT = 30L;
    private static final long ALIGN_DURATION = 1000L;
    private Matrix tempMatrix = new Matrix();
    private float[] matrixValues = new float[9];
    private RectF displayRect = new RectF();
    private int viewWidth;
    private int viewHeight;
    private OnSingleTapListener singleTapListener;

    public static interface OnSingleTapListener {
        public void onSingleTapUp();
    }

    public final void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawMatrix.reset();
        // Caps the velocity computed when a drag is released, so a fast swipe shifts the image by
        // a bounded amount.
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.gestureDetector = new GestureDetector(context, this);
        this.gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                // Runs only after the double-tap timeout passes with no second tap, so a double
                // tap never also fires singleTapListener.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapUp();
                }
                return true;
            }
            @Override
            public final boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();

                float previousScale = 1.0F;
                if (bitmap != null) {
                    drawMatrix.getValues(matrixValues);
                    previousScale = matrixValues[0];

                    // matrixValues[0] is the current horizontal scale. If it is more than 0.1 away
                    // from the fit scale, the double tap zooms back to baseMatrix; otherwise it
                    // zooms in 3×.
                    if (Math.abs(previousScale - baseScale) > 0.1D) {
                        tempMatrix.set(baseMatrix);
                    }
                    else {
                        displayRect = getMatrixRect(drawMatrix, displayRect);
                        // Clamps the tap point into the middle third of the displayed image, so a
                        // tap near an edge does not zoom about the edge. Example: if the image
                        // spans x 0..900, the pivot x is clamped into 300..600.
                        if (x < displayRect.left + displayRect.width() / 3.0F)
                            x = displayRect.left + displayRect.width() / 3.0F;
                        else if (x > displayRect.right - displayRect.width() / 3.0F)
                            x = displayRect.right - displayRect.width() / 3.0F;
                        if (y < displayRect.top + displayRect.height() / 3.0F)
                            y = displayRect.top + displayRect.height() / 3.0F;
                        else if (y > displayRect.bottom - displayRect.height() / 3.0F) {
                            y = displayRect.bottom - displayRect.height() / 3.0F;
                        }

                        tempMatrix.set(baseMatrix);
                        displayRect = getMatrixRect(baseMatrix, displayRect);
                        float midX = (displayRect.left + displayRect.right) / 2.0F;
                        float midY = (displayRect.top + displayRect.bottom) / 2.0F;

                        // A trial 3× scale checks whether the zoomed image would still be narrower
                        // or shorter than the view. On such an axis, the pivot moves to the centre
                        // of the fitted image so the image stays centred.
                        tempMatrix.postScale(3.0F, 3.0F, x, y);
                        displayRect = getMatrixRect(tempMatrix, displayRect);
                        if (displayRect.width() < viewWidth)
                            x = midX;
                        if (displayRect.height() < viewHeight)
                            y = midY;

                        // Rebuilds the target from baseMatrix using the possibly adjusted pivot,
                        // rather than stacking it on the trial scale.
                        tempMatrix.set(baseMatrix);

                        tempMatrix.postScale(3.0F, 3.0F, x, y);
                    }

                    // Animates from the current drawMatrix to the target. Both arrays must be
                    // filled before startAnimation.
                    drawMatrix.getValues(TouchImageView.this.startValues);

                    tempMatrix.getValues(matrixValues);

                    for (int i = 0; i < 9; i++)
                        endValues[i] = matrixValues[i];

                    startAnimation();
                }

                return true;
            }
        });
    }

    @Override
    public void setImageResource(int resId) {
        // Decodes the resource into a Bitmap so that the bitmap field, which drawing and touch
        // handling depend on, is set through setImageBitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;

        // A bitmap wider or taller than 2048 pixels gets a software layer; any other bitmap gets
        // no layer.
        if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048)
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            else {
                setLayerType(LAYER_TYPE_NONE, null);
            }
        }

        fitImageToView();
    }

    public final void fitImageToView() {
        float currentScale = 1.0F;

        // baseMatrix is reset before the early return. With no bitmap or no size yet it stays
        // identity, and drawMatrix is left as it was.
        baseMatrix.reset();
        if ((bitmap == null) || (viewWidth == 0) || (viewHeight == 0)) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Compares aspect ratios. A relatively wider bitmap is scaled to the view width.
        // Otherwise, a bitmap shorter than the view is scaled to the view height, and a taller one
        // to the view width. Example: view 1000×2000 and bitmap 400×1000 give a scale of 2, an
        // image of 800×2000, and a translation of (100, 0).
        if (bitmapWidth / (float)bitmapHeight > viewWidth / (float)viewHeight) {
            if (bitmapWidth < viewWidth)
                currentScale = viewWidth / (float)bitmapWidth;
            else
                currentScale = viewWidth / (float)bitmapWidth;
        }
        else if (bitmapHeight < viewHeight)
            currentScale = viewHeight / (float)bitmapHeight;
        else
            currentScale = viewWidth / (float)bitmapWidth;

        baseScale = currentScale;

        baseMatrix.setScale(currentScale, currentScale);
        // Centres the scaled image. Example: a 1000×4000 bitmap in a 1000×2000 view has scale 1
        // and is moved by (0, -1000), so it overflows equally at the top and bottom.
        baseMatrix.postTranslate((viewWidth - bitmap.getWidth() * currentScale) / 2.0F, (viewHeight - bitmap.getHeight() * currentScale) / 2.0F);
        // Discards any zoom or pan and shows the fitted image.
        drawMatrix.set(baseMatrix);
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Refits only when the size really changes, so a re-layout at the same size keeps the
        // user's zoom.
        boolean sizeChanged = (viewWidth != r - l) || (viewHeight != b - t);
        viewWidth = (r - l);
        viewHeight = (b - t);

        if (sizeChanged)
            fitImageToView();
    }

    @Override
    public void setImageMatrix(Matrix matrix)
    {
        // Stores the caller's Matrix object itself. Later set and setValues calls on drawMatrix
        // therefore change that object.
        drawMatrix = matrix;
        super.setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // With no bitmap, the ImageView draws normally. Otherwise the bitmap is drawn directly
        // with drawMatrix.
        if (bitmap == null)
            super.onDraw(canvas);
        else {
            if (animating) {
                long curTime = SystemClock.uptimeMillis();
                long timeIncrement = curTime - lastFrameTime;
                // Frames closer than FRAME_INCREMENT apart only add to accumulatedTime, so the
                // matrix is interpolated at most about every 30 ms. accumulatedTime is cleared
                // after each step.
                if (accumulatedTime + timeIncrement >= FRAME_INCREMENT) {
                    for (int i = 0; i < 9; i++) {
                        // Progress is the total time since the animation started divided by 1000
                        // ms, clamped to 0..1, then passed through the easeOut curve. Example:
                        // elapsedTime 600 and an increment of 35 give 0.635 before easing.
                        float timeScale = (accumulatedTime + timeIncrement + elapsedTime) / (float)ALIGN_DURATION;

                        if (timeScale < 0.0F)
                            timeScale = 0.0F;
                        else if (timeScale > 1.0F) {
                            timeScale = 1.0F;
                        }

                        timeScale = Easing.forName("easeOut").interpolate(timeScale);

                        // Each of the nine entries is interpolated separately between its start
                        // and end value.
                        matrixValues[i] = (startValues[i] + timeScale * (endValues[i] - startValues[i]));
                    }

                    // The time just applied moves into elapsedTime. A step at or past 1000 ms uses
                    // a progress of 1.
                    elapsedTime += accumulatedTime + timeIncrement;
                    accumulatedTime = 0L;

                    drawMatrix.setValues(matrixValues);
                }
                else {
                    accumulatedTime += timeIncrement;
                }

                lastFrameTime = curTime;

                canvas.save();
                canvas.drawBitmap(bitmap, drawMatrix, null);
                canvas.restore();

                // Redraws keep the animation going until 1000 ms have been applied; then animating
                // is cleared.
                if (elapsedTime < ALIGN_DURATION)
                    invalidate();
                else
                    animating = false;
            }
            else {
                canvas.save();
                canvas.drawBitmap(bitmap, drawMatrix, null);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }

        // The detector consumes the events of a double tap, because onDoubleTap and
        // onDoubleTapEvent return true. Those events then skip the manual handling below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // Any other touch stops a running animation, leaving drawMatrix at its last interpolated
        // frame.
        animating = false;
        elapsedTime = (accumulatedTime = 0L);
        // The masked action codes are 0 DOWN, 1 UP, 2 MOVE, 5 POINTER_DOWN and 6 POINTER_UP.
        switch (event.getAction() & 0xFF) {
            case 0:
                inBounds = false;
                touchMode = 1;
                startX = event.getX();
                startY = event.getY();
                float x = startX;
                float y = startY;
                // Moves are applied as offsets from this snapshot, not from the previous move.
                savedMatrix.set(drawMatrix);
                displayRect = getMatrixRect(savedMatrix, displayRect);
                // An image lying wholly inside the view cannot be dragged, and it does not snap
                // when released.
                if ((displayRect.left < 0.0F) || (displayRect.right > viewWidth) || (displayRect.top < 0.0F) || (displayRect.bottom > viewHeight)) {
                    inBounds = true;
                }

                break;
            case 1:
            case 6:
                // The drag and pinch releases both compute a target matrix and animate to it with
                // animateToMatrix.
                if (inBounds) {
                    if (touchMode == 1) {
                        VelocityTracker tracker = velocityTracker;
                        // The velocity is in pixels per second. Dividing by 10 turns it into a
                        // fling distance in pixels. The tracker exists here because touchMode is
                        // set to 1 at DOWN, and that event feeds the tracker at the end of this
                        // method.
                        tracker.computeCurrentVelocity(1000, maxFlingVelocity);

                        float xVelocity = VelocityTrackerCompat.getXVelocity(tracker, 0) / 10.0F;
                        float yVelocity = VelocityTrackerCompat.getYVelocity(tracker, 0) / 10.0F;

                        float dx = 0.0F;
                        float dy = 0.0F;

                        displayRect = getMatrixRect(drawMatrix, displayRect);
                        if (displayRect.width() > viewWidth) {
                            // On an axis where the image is larger than the view, it moves by the
                            // fling distance unless that would open a gap; then the edge snaps to
                            // the view edge. Example: width 2000 in a 1000 view, left -300 and
                            // velocity 500 give -300 + 500 > 0, so dx = 300 and the left edge
                            // lands at 0.
                            if (displayRect.left + xVelocity > 0.0F)
                                dx = -displayRect.left;
                            else if (displayRect.right + xVelocity < viewWidth)
                                dx = viewWidth - displayRect.right;
                            else
                                dx = xVelocity;
                        }
                        else dx = (viewWidth - (displayRect.left + displayRect.right)) / 2.0F;

                        if (displayRect.height() > viewHeight) {
                            if (displayRect.top + yVelocity > 0.0F)
                                dy = -displayRect.top;
                            else if (displayRect.bottom + yVelocity < viewHeight)
                                dy = viewHeight - displayRect.bottom;
                            else
                                dy = yVelocity;
                        }
                        else dy = (viewHeight - (displayRect.top + displayRect.bottom)) / 2.0F;

                        tempMatrix.set(drawMatrix);
                        tempMatrix.postTranslate(dx, dy);
                        animateToMatrix(tempMatrix);
                    }
                    else if (bitmap != null) {
                        float width = bitmap.getWidth();
                        float height = bitmap.getHeight();
                        drawMatrix.getValues(matrixValues);
                        for (int i = 0; i < 9; i++)
                        {
                            startValues[i] = matrixValues[i];
                            endValues[i] = 0.0F;
                        }
                        // Maps the bitmap's four corners through the matrix by hand, using the
                        // affine entries 0–5.
                        float x0 = matrixValues[0] * 0.0F + matrixValues[1] * 0.0F + matrixValues[2];
                        float y0 = matrixValues[3] * 0.0F + matrixValues[4] * 0.0F + matrixValues[5];
                        float x1 = matrixValues[0] * width + matrixValues[1] * 0.0F + matrixValues[2];
                        float y1 = matrixValues[3] * width + matrixValues[4] * 0.0F + matrixValues[5];
                        float x2 = matrixValues[0] * 0.0F + matrixValues[1] * height + matrixValues[2];
                        float y2 = matrixValues[3] * 0.0F + matrixValues[4] * height + matrixValues[5];
                        float x3 = matrixValues[0] * width + matrixValues[1] * height + matrixValues[2];
                        float y3 = matrixValues[3] * width + matrixValues[4] * height + matrixValues[5];

                        // The angle of the mapped top edge. If it is not zero, the image is
                        // rotated back to level about its centre.
                        float angle = (float)Math.atan2((double)y1 - y0, (double)x1 - x0);
                        float cx = (x0 + x1 + x2 + x3) / 4.0F;
                        float cy = (y0 + y1 + y2 + y3) / 4.0F;

                        float degrees = 0.0F;
                        boolean shouldTransform = false;
                        tempMatrix.set(drawMatrix);
                        if (angle != 0.0F) {
                            shouldTransform = true;
                            degrees = -(float)Math.toDegrees(angle);
                            tempMatrix.postRotate(degrees, cx, cy);

                            tempMatrix.getValues(matrixValues);
                            x0 = matrixValues[0] * 0.0F + matrixValues[1] * 0.0F + matrixValues[2];
                            y0 = matrixValues[3] * 0.0F + matrixValues[4] * 0.0F + matrixValues[5];
                            x3 = matrixValues[0] * width + matrixValues[1] * height + matrixValues[2];
                            y3 = matrixValues[3] * width + matrixValues[4] * height + matrixValues[5];
                        }

                        // current scale factor relative to the bitmap's width
                        float widthFinal = (x3 - x0) / width;
                        float scaleFactor = 1.0F;
                        float pivotX = 0.0F;
                        float pivotY = 0.0F;
                        if ((widthFinal < baseScale) || (widthFinal > baseScale * 3.0F)) {
                            shouldTransform = true;
                            // Rescales to the nearest bound, about the centre of the image's
                            // diagonal. Example: baseScale 2 and widthFinal 1.5 give a scaleFactor
                            // of 2 / 1.5 ≈ 1.33.
                            scaleFactor = widthFinal < baseScale ? baseScale / widthFinal : 3.0F * baseScale / widthFinal;

                            pivotX = (x0 + x3) / 2.0F;
                            pivotY = (y0 + y3) / 2.0F;
                            tempMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
                            tempMatrix.getValues(matrixValues);
                            x0 = matrixValues[0] * 0.0F + matrixValues[1] * 0.0F + matrixValues[2];
                            y0 = matrixValues[3] * 0.0F + matrixValues[4] * 0.0F + matrixValues[5];
                            x3 = matrixValues[0] * width + matrixValues[1] * height + matrixValues[2];
                            y3 = matrixValues[3] * width + matrixValues[4] * height + matrixValues[5];
                        }

                        float dx = 0.0F;
                        float dy = 0.0F;
                        // An image narrower than the view is centred. An image at least as wide as
                        // the view has a gap on one side closed by moving that edge to the view
                        // edge. The vertical axis below follows the same rules.
                        if (x3 - x0 < viewWidth)
                            dx = viewWidth / 2 - (x3 + x0) / 2.0F;
                        else if ((x0 > 0.0F) && (x3 > viewWidth))
                            dx = -x0;
                        else if ((x3 < viewWidth) && (x0 < 0.0F))
                            dx = viewWidth - x3;

                        if (y3 - y0 < viewHeight)
                            dy = viewHeight / 2 - (y3 + y0) / 2.0F;
                        else if ((y0 > 0.0F) && (y3 > viewHeight))
                            dy = -y0;
                        else if ((y3 < viewHeight) && (y0 < 0.0F))
                            dy = viewHeight - y3;

                        if ((dx != 0.0F) || (dy != 0.0F)) {
                            shouldTransform = true;
                        }

                        if (shouldTransform) {
                            // Rebuilds the target from drawMatrix in the same order: rotate,
                            // scale, translate. A step that was skipped keeps its defaults (0
                            // degrees, scale 1, shift 0) and so has no effect.
                            tempMatrix.set(drawMatrix);
                            tempMatrix.postRotate(degrees, cx, cy);
                            tempMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
                            tempMatrix.postTranslate(dx, dy);
                            animateToMatrix(tempMatrix);
                        }
                    }
                }
                // Any pointer lift ends the gesture. A finger left down after a pinch does not
                // drag until a new DOWN arrives.
                touchMode = 0;
                break;
            case 2:
                if (touchMode == 2) {
                    tempMatrix.set(savedMatrix);
                    float newDistance = getPointerSpacing(event);
                    // The pinch ratio is measured against the spacing at pinch start, about the
                    // midpoint captured then. Example: 200 px growing to 300 px gives 1.5×. A step
                    // that would leave the zoom range is dropped, and drawMatrix keeps the last
                    // accepted one.
                    float scale = newDistance / oldDistance;
                    tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    if (withinZoomRange(tempMatrix)) {
                        drawMatrix.set(tempMatrix);
                        invalidate();
                    }
                }
                else if (touchMode == 1) {
                    float dx = event.getX() - startX;
                    float dy = event.getY() - startY;
                    displayRect = getMatrixRect(savedMatrix, displayRect);
                    // An axis on which the image is no more than one pixel larger than the view is
                    // locked.
                    if (displayRect.width() < viewWidth + 1)
                        dx = 0.0F;
                    if (displayRect.height() < viewHeight + 1) {
                        dy = 0.0F;
                    }
                    savedMatrix.getValues(matrixValues);
                    if (inBounds) {
                        tempMatrix.set(savedMatrix);
                        tempMatrix.postTranslate(dx, dy);
                        drawMatrix.set(tempMatrix);
                        invalidate();
                    }
                }

                event.getX();event.getY();
                break;
            case 5:
                // Setting inBounds ensures the snap-back runs when any finger lifts after a pinch.
                inBounds = true;
                touchMode = 2;
                oldDistance = getPointerSpacing(event);
                savedMatrix.set(drawMatrix);
                PointF point = midPoint;
                if (event.getPointerCount() == 1) {
                    point.set(event.getX(), event.getY());
                }
                // The pinch pivot is the midpoint of the first two pointers.
                point.set((event.getX(0) + event.getX(1)) / 2.0F,
                        (event.getY(0) + event.getY(1)) / 2.0F);
        }

        // Only drag events feed the tracker, starting with the DOWN that set touchMode to 1.
        if (touchMode == 1) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }

        return true;
    }

    private boolean withinZoomRange(Matrix matrix) {
        if (bitmap == null) {
            return false;
        }
        displayRect = getMatrixRect(matrix, displayRect);
        int width = bitmap.getWidth();

        // Judges the zoom by displayed width alone. Example: a 500 px bitmap with baseScale 2
        // allows widths from 1000 to 3000.
        if ((displayRect.width() > baseScale * 3.0F * width) || (displayRect.width() < baseScale * width))
        {
            return false;
        }

        return true;
    }

    /**
     * matrixValues[2] is the image's left edge. A positive delta asks whether content is hidden
     * past the left side, and a negative delta asks whether content is hidden past the right. A
     * delta of 0 returns false.
     */
    public final boolean canScrollHorizontally(float delta) {
        boolean returnValue = false;
        if (bitmap != null) {
            drawMatrix.getValues(matrixValues);
            if (delta > 0.0F) {
                if (matrixValues[2] < 0.0F) {
                    returnValue = true;
                }
            }
            else if (delta < 0.0F) {
                if (matrixValues[2] + matrixValues[0] * bitmap.getWidth() > viewWidth) {
                    returnValue = true;
                }
            }
        }
        return returnValue;
    }

    /**
     * The GestureDetector callbacks return false or do nothing. The detector therefore reports
     * these events as unhandled, and onTouchEvent's own handling runs for them.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Stamps lastFrameTime so the first frame measures from this moment. The invalidate call
     * causes onDraw to drive the animation.
     */
    private void startAnimation() {
        accumulatedTime = 0L;
        elapsedTime = 0L;
        animating = true;
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * getValues copies the entries, so the caller may reuse the passed matrix, usually tempMatrix,
     * straight away.
     */
    private void animateToMatrix(Matrix matrix) {
        drawMatrix.getValues(startValues);
        matrix.getValues(endValues);
        startAnimation();
    }

    /**
     * The distance between pointers 0 and 1, or 0 when only one pointer is down.
     */
    private static float getPointerSpacing(MotionEvent event) {
        float spacing = 0.0F;
        if (event.getPointerCount() == 1) {
            return spacing;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        spacing = (float)Math.sqrt(x * x + y * y);

        return spacing;
    }

    /**
     * Maps bitmap corner (0,0) to left and top, (width,0) to right, and (width,height) to bottom.
     * These are the image's on-screen bounds when the matrix only scales and translates. The
     * passed rect is reused, and a new one is allocated only when it is null. Returns null when
     * matrix or bitmap is null, so callers assign the result back to displayRect.
     */
    private RectF getMatrixRect(Matrix matrix, RectF matrixRect) {
        if ((matrix != null) && (bitmap != null)) {
            matrix.getValues(matrixValues);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float x0 = matrixValues[0] * 0.0F + matrixValues[1] * 0.0F + matrixValues[2];
            float y0 = matrixValues[3] * 0.0F + matrixValues[4] * 0.0F + matrixValues[5];
            float x1 = matrixValues[0] * width + matrixValues[1] * 0.0F + matrixValues[2];
            float y3 = matrixValues[3] * width + matrixValues[4] * height + matrixValues[5];

            if (matrixRect == null) {
                matrixRect = new RectF();
            }
            matrixRect.left = x0;
            matrixRect.top = y0;
            matrixRect.right = x1;
            matrixRect.bottom = y3;
        }
        else {
            matrixRect = null;
        }
        return matrixRect;
    }
}
