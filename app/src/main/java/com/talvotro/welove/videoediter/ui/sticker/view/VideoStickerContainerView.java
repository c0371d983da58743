/*
 * Holds sticker views as children over a delete panel, places each new sticker near the screen
 * center, and keeps the added stickers in a list. The container registers itself as each sticker's
 * drag listener. A press marks that sticker as the one being edited and brings it to the front.
 * Dragging shows the delete panel and switches its text and icon when the sticker's bottom edge is
 * within 50 dp of the container's bottom. Releasing in that zone removes the sticker. Drag and
 * release events go to an optional outer listener before the container acts on them.
 */
package com.talvotro.welove.videoediter.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvimex.videocropper.ScreenUtils;
import com.talvotro.welove.R;
import com.talvotro.welove.videoediter.ui.sticker.StickerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 此容器用于确保贴图的处理
 */

public class VideoStickerContainerView extends FrameLayout implements StickerDragListener {

    private static final String TAG = VideoStickerContainerView.class.getSimpleName();

    /**
     * Holds only stickers added through addSticker or addStickerFromPath (addWordSticker goes
     * through addSticker). setStickerEditable uses this list, and a release in the delete zone
     * removes a sticker from it.
     */
    private List<VideoStickerView> stickers;

    /**
     * Optional outer listener. While it is null, drag and release are handled only here.
     */
    private StickerDragListener dragListener;

    /**
     * 是否可编辑
     */
    private boolean editable = true;

    /**
     * 删除面板
     */
    private View deletePanel;

    /**
     * Set from the delete panel layout in initView, and updated on every drag callback.
     */
    private TextView deleteText;

    private ImageView deleteIcon;

    public VideoStickerContainerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoStickerContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStickerContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run in the constructor so that deletePanel, deleteText and deleteIcon exist before
        // any sticker can call back into this view.
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        stickers = new ArrayList<>();

        // 初始化删除面板，并默认隐藏
        deletePanel = View.inflate(context, R.layout.layout_delete_panel, null);
        deleteIcon = deletePanel.findViewById(R.id.iv_delete_photo);
        deleteText = deletePanel.findViewById(R.id.tv_delete_photo);
        // The panel is added before any sticker, so it starts as the first child and stickers
        // added later draw above it.
        addView(deletePanel);

        deletePanel.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 添加贴图
     */
    public void addSticker(VideoStickerView sticker) throws NullPointerException{
        if (sticker == null){
            throw new NullPointerException("sticker view cannot be null");
        }

        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        stickers.add(sticker);

        //添加回调
        sticker.setStickerOnDragListener(this);

        //布局参数
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With a bitmap the view takes the border size. Without one it stays WRAP_CONTENT.
        if (sticker.getImageBitmap() != null) {
            // Border size comes from the sticker itself and can differ from the bitmap size used
            // for the margins below.
            layoutParams.width = sticker.getWidthBorder();
            layoutParams.height = sticker.getHeightBorder();
        }

        if (sticker.getImageBitmap() != null) {
            // Centers the bitmap on the screen, not on this container. For example, a screen 1080
            // wide and a bitmap 400 wide give leftMargin (1080 - 400) / 2 = 340.
            int width = sticker.getImageBitmap().getWidth();
            int height = sticker.getImageBitmap().getHeight();

                //初始化位置控制边框为屏幕中心
                layoutParams.leftMargin = (ScreenUtils.getScreenWidth(sticker.getContext()) - width) / 2;
                layoutParams.topMargin = (ScreenUtils.getScreenHeight(sticker.getContext()) - height) / 2;
        }else {
            //初始化位置为屏幕中心
            layoutParams.leftMargin = ScreenUtils.getScreenWidth(sticker.getContext()) / 2;
            // Without a bitmap, the sticker's top-left corner is placed at the screen center, so a
            // 1080-wide screen gives leftMargin 540.
            layoutParams.topMargin = ScreenUtils.getScreenHeight(sticker.getContext()) / 2;
        }

        sticker.setLayoutParams(layoutParams);
        addView(sticker);
    }

    /**
     * 添加贴图，通过图片路径
     */
    public void addStickerFromPath(String sticker) {
        // isEmpty is true for both null and "", so both throw here.
        if (TextUtils.isEmpty(sticker)) {
            throw new NullPointerException("sticker view path cannot be null");
        }

        VideoStickerView stickerView = StickerFactory.createStickerView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // decodeFile returns null when the file cannot be decoded. The sticker then has no bitmap,
        // keeps WRAP_CONTENT and takes the no-bitmap branch below.
        Bitmap bitmap = BitmapFactory.decodeFile(sticker);
        if (bitmap != null) {
            stickerView.setImageBitmap(bitmap);

            //要使用 ViewGroup.LayoutParams.WRAP_CONTENT 还是 贴图真实宽高
            layoutParams.width = stickerView.getWidthBorder() > 0 ? stickerView.getWidthBorder() : bitmap.getWidth();
            // A positive border wins, otherwise the bitmap size is used. For example, border 0
            // with a 300x200 bitmap gives params of 300x200.
            layoutParams.height = stickerView.getHeightBorder() > 0 ? stickerView.getHeightBorder() : bitmap.getHeight();
        }
        stickerView.setLayoutParams(layoutParams);
        stickerView.setStickerOnDragListener(this);

        if (stickerView.getImageBitmap() != null) {
            int width = stickerView.getImageBitmap().getWidth();
            int height = stickerView.getImageBitmap().getHeight();

                //初始化位置控制边框为屏幕中心
                layoutParams.leftMargin = (ScreenUtils.getScreenWidth(stickerView.getContext()) - width) / 2;
                layoutParams.topMargin = (ScreenUtils.getScreenHeight(stickerView.getContext()) - height) / 2;
                stickerView.setLayoutParams(layoutParams);
        }else {
            layoutParams.leftMargin = ScreenUtils.getScreenWidth(stickerView.getContext()) / 2;
            layoutParams.topMargin = ScreenUtils.getScreenHeight(stickerView.getContext()) / 2;
            stickerView.setLayoutParams(layoutParams);
        }
        // Unlike addSticker, the view is attached before it is put in the stickers list.
        addView(stickerView);

        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        stickers.add(stickerView);
    }

    /**
     * Applies the text, size and color from the data, then defers sizing and placement to
     * addSticker. addSticker chooses its branch by whether the word sticker reports a bitmap.
     */
    public void addWordSticker(VideoWordStickerView.WordStickerData wordStickerData) {
        VideoWordStickerView sticker = StickerFactory.createWordStickerView(getContext());
        sticker.setWordType(true);
        sticker.setText(wordStickerData.getText());
        sticker.setTextSize(wordStickerData.getTextSize());
        sticker.setTextColor(wordStickerData.getTextColor());

        addSticker(sticker);
    }

    /**
     * Clears the edited flag on every sticker child, including the pressed one, then sets it back
     * on the pressed sticker alone. This event is not passed to dragListener.
     */
    @Override
    public void onStickerPressed(VideoStickerView sticker, MotionEvent event) {
        //清除其他边框的编辑状态
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VideoStickerView) {
                ((VideoStickerView) getChildAt(i)).setEdited(false);
            }
        }

        //提升到最上层
        bringChildToFront(sticker);

        sticker.setEdited(true);
        requestLayout();
    }

    /**
     * 在进行拖动时回调该函数，根据当前的位置来判定是否要删除当前的贴图
     */
    @Override
    public void onStickerDragging(VideoStickerView sticker, MotionEvent event) {
        //向回调传递
        if (dragListener != null) {
            // The outer listener is called first, before the panel is shown or updated.
            dragListener.onStickerDragging(sticker, event);
        }

        //显示删除面板
        deletePanel.setVisibility(View.VISIBLE);

        // A sticker whose bottom edge is within 50 dp of this view's bottom counts as over the
        // delete area. onStickerReleased uses the same test, so keep the two in sync.
        if (sticker.getBottom() > (getHeight() - dpToPx(getContext(), 50))) {//此时应该删除当前的贴图
            // The sticker is in the delete zone. For example, a container 1920 high at density 3.0
            // gives a threshold of 1920 - 150 = 1770, so a sticker bottom of 1800 counts.
            deleteText.setText("松开即可删除");
            deleteIcon.setImageResource(R.drawable.ic_delete_selected);
        } else {
            deleteText.setText("拖动到此处删除");
            deleteIcon.setImageResource(R.drawable.ic_delete_unselected);
        }

        requestLayout();
    }

    @Override
    public void onStickerReleased(VideoStickerView sticker, MotionEvent event, VideoStickerView.StickerSize newSize) {
        //向外传递事件
        if (dragListener != null) {
            // Forwarded before any removal, so the outer listener still sees the sticker attached.
            dragListener.onStickerReleased(sticker, event, newSize);
        }

        //根据删除面板的状态删除
        if (sticker.getBottom() > (getHeight() - dpToPx(getContext(), 50))) {//此时应该删除当前的贴图
            // The view is removed and the sticker is dropped from the stickers list.
            removeView(sticker);
            // The test does not check editable, so any sticker released in the zone is removed.
            stickers.remove(sticker);
        }

        // The panel is hidden after every release, whether or not a sticker was removed.
        deletePanel.setVisibility(View.GONE);
    }

    public void setStickerDragListener(StickerDragListener listener) {
        dragListener = listener;
    }

    /**
     * Only stickers in the list are affected. Stickers added with addView directly are not.
     */
    public void setStickerEditable(boolean editable) {
        // The value is stored and also pushed to each listed sticker.
        this.editable = editable;
        if (stickers != null) {
            for (int i = 0; i < stickers.size(); i++) {
                stickers.get(i).setEditable(this.editable);
            }
        }
    }

    /**
     * 处理点击空白处使边框失去焦点
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // A touch on empty space clears the edit state of every sticker. The fall-through into
            // default has no effect.
            case MotionEvent.ACTION_DOWN:
                //清除其他边框的编辑状态
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof VideoStickerView) {
                        ((VideoStickerView) getChildAt(i)).setEdited(false);
                    }
                }
            default:
                break;
        }

        // The superclass result decides whether later events of this gesture keep reaching this
        // view.
        return super.onTouchEvent(event);
    }

    /**
     * Rounds to the nearest pixel. For example, 50 dp at density 3.0 gives 150.5, which becomes
     * 150.
     */
    public static int dpToPx(Context context, float dpval) {

        return (int) (dpval * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
