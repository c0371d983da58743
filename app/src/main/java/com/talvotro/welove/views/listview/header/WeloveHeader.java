/*
 * Draws a refresh header through the Headable interface: stateChange sets the state and message,
 * and each draw renders one frame for that state. State 0 draws nothing. State 1 plays the ten
 * loading bitmaps in reverse order. States 4 and 5 play them forward. States 2 and 3 show a
 * message that fades in over 30 frames and then fades with the visible height. mCounter advances
 * on every draw call, while mTime counts frames since the last state change. The animated states
 * sleep 50 ms inside draw, which paces the frames on the drawing thread.
 */
package com.talvotro.welove.views.listview.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.talvotro.welove.R;
import com.talvotro.welove.views.listview.widget.Headable;

import java.util.ArrayList;
import java.util.List;

public class WeloveHeader implements Headable {

    private float PI = (float) Math.PI;

    /**
     * The values draw handles are 0 through 5, with meanings as listed for draw.
     */
    private int mState = 0;
    private int mPice = 6;
    private int mFrameNumber = 10;  // 动画帧数
    private int mHeight = 0;
    private int mImageOffset = 0;
    /**
     * The number of frames drawn since the state last changed. It drives the fade-in for states 2
     * and 3.
     */
    private int mTime = 0;
    /**
     * This counter is never reset. Only its value modulo mFrameNumber picks a frame.
     */
    private int mCounter = 0;   // 控制bitmap播放的变量
    private float mPointRadius = 0;
    private float mCircleRadius = 0;

    private boolean isClipCanvas = true; // 控制是否截切

    private Paint mPaint = new Paint();
    private String mMsg;

    private List<Bitmap> bitmapList;

    private int mTextColor;
    private int mPointColor;
    private float mFontOffset;

    public WeloveHeader(Context context) {

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));

        mPaint.setTextAlign(Paint.Align.CENTER);

        mTextColor = 0xffffffff;
        mPointColor = 0xffffffff;

        // This moves the baseline so the text is centred vertically on the given y. For example, a
        // top of −30 and bottom of 8 give an offset of 11.
        mFontOffset = -((mPaint.getFontMetrics().top + mPaint.getFontMetrics().bottom) / 2);
        // The header is 45 dp tall. getHeight returns this value, and draw uses it as the full
        // height in the text fade.
        mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());
        // The bitmap's top-left corner is placed 13 dp left of and above the centre of the drawn
        // area.
        mImageOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics());

        mPointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, context.getResources().getDisplayMetrics());
        mCircleRadius = mPointRadius * 3.5f;
         // 初始化图片列表
        bitmapList = new ArrayList<Bitmap>(mFrameNumber);
        // The list order sets the playback order. Index 0 is frame 01 and index 9 is frame 10.
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_01));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_02));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_03));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_04));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_05));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_06));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_07));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_08));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_09));
        bitmapList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.timeline_loading_10));
    }

    /**
     * set text color
     * 设置字体颜色
     * @param color
     */
    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * set circle point color
     * 设置小球点颜色
     * @param color
     */
    public void setCircleColor(int color) {
        mPointColor = color;
    }

    /**
     * Whether open clip canvas
     * 设置是否裁剪画布
     * @param isClipCanvas
     */
    public void setIsClipCanvas(boolean isClipCanvas) {
        this.isClipCanvas = isClipCanvas;
    }

    @Override
    public void stateChange(int mState, String msg) {
        // mTime is reset only on a real change, so sending the same state again keeps the fade
        // going.
        if(this.mState != mState)
            mTime = 0;
        this.mState = mState;
        mMsg = msg;
        Log.d("zzSTATE",mState+"");
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
        boolean rt = false;
        int cWidth = right - left;
        int hHeight = mHeight;
        int cHeight = bottom - top;
        // The halves are integer divisions done before the cast, so odd widths round down.
        float headerX = (float) (cWidth / 2 - mImageOffset);
        float headerY = (float)(cHeight / 2 - mImageOffset);

        mCounter ++; // 这里控制 bitmap 播放的变量，关键所在
        int bitmapDesc = mCounter%mFrameNumber;

        canvas.save();
        if(isClipCanvas) {
            // The clip runs from y 1 to bottom − 1 and is shifted 5 px right of left and right.
            canvas.clipRect(left + 5, 1, right + 5, bottom - 1);
        }

        switch (mState) { // process event
            case 0:
                rt = false;
                break;
            case 1:
                mPaint.setColor(mPointColor);

                // getDescIndex reverses the sequence, so this state plays frames 10 down to 01.
                canvas.drawBitmap(bitmapList.get(getDescIndex(bitmapDesc)), headerX, headerY + top, mPaint);
                try {
                    // This blocks the drawing thread and limits the animation to about 20 frames a
                    // second. Interruption is ignored.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }

                mTime++;
                rt = true;
                break;
            case 2:
            case 3:
                rt = true;
                int tTdime = 30;
                if(mTime < tTdime) {
                    mPaint.setColor(mPointColor);
                    mPaint.setColor(mTextColor);
                    // Alpha grows linearly with mTime. For example, mTime 15 of 30 gives 127.
                    mPaint.setAlpha((mTime * 255) / tTdime);

                    String _msg = mMsg!=null?mMsg:(mState == 2? "加载成功": "加载失败");
                    // When less than the full header shows, the text sits hHeight/2 above the
                    // visible bottom and moves with the edge. For example, hHeight 90 and cHeight
                    // 60 give 15. Otherwise the text is centred.
                    float _hh = (cHeight<hHeight)?(float)(cHeight-hHeight/2):(cHeight/2);
                    canvas.drawText(_msg, cWidth / 2, _hh + top + mFontOffset, mPaint);
                }
                else {
                    mPaint.setColor(mTextColor);

                    String _msg = mMsg!=null?mMsg:(mState == 2? "加载成功": "加载失败");

                    float _hh;
                    if(cHeight<hHeight) {
                        _hh = (float)(cHeight-hHeight/2);
                        // After the fade-in, opacity follows the visible fraction. For example, 60
                        // of 90 px gives alpha 170.
                        mPaint.setAlpha((cHeight*255)/hHeight);
                    }
                    else {
                        _hh = (float) (cHeight / 2);
                    }
                    canvas.drawText(_msg, cWidth / 2, _hh + top + mFontOffset, mPaint);
                }
                mTime++;


                break;
            case 4:
            case 5:
                // With under 10 px visible, this state draws nothing and returns false.
                if(cHeight < 10) {
                    rt = false;
                    break;
                }
                mPaint.setColor(mPointColor);

                // This indexes the list directly, so frames play forward, unlike state 1.
                canvas.drawBitmap(bitmapList.get(bitmapDesc), headerX, headerY + top, mPaint);
                rt = true;
                try {
                    Thread.sleep(50);
                } 
                catch(InterruptedException e) {
                }
                
                break;
            default:
                break;
        }

        canvas.restore();
        return rt;
    }

    @Override
    public void toastResultInOtherWay(Context context, int mState) {
        // State 2 shows nothing. State 3 shows a toast with the stored message, or the default
        // failure text.
        if (mState == 2) {

        } else if (mState == 3) {
            Toast.makeText(context, mMsg != null ? mMsg : "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    /**
     * Maps 0 through 8 to 9 through 1, and 9 to 0 through the default branch, which works out to
     * (10 − d) % 10. For example, 3 gives 7.
     */
    private int getDescIndex(int bitmapDesc) {
        int index = 0;
        switch (bitmapDesc) {
            case 0:
                index = 9;
                break;
            case 1:
                index = 8;
                break;
            case 2:
                index = 7;
                break;
            case 3:
                index = 6;
                break;

            case 4:
                index = 5;
                break;

            case 5:
                index = 4;
                break;

            case 6:
                index = 3;
                break;

            case 7:
                index = 2;
                break;

            case 8:
                index = 1;
                break;

            default:
                break;
        }

        return index;
    }

}
