/*
 * Shows a focusable popup that lists image directories in a vertical RecyclerView, with the
 * current directory ticked. The constructor sets the popup size, inflates the layout and builds
 * the adapter. A row click moves the adapter's tick to the new row, redraws the list and then
 * passes the chosen ImageDir to any listener set through setOnImageDirSelected. The same list
 * object is handed to the adapter, so a clicked position indexes straight into imageDirList.
 */
package com.talvotro.welove.tools.imagePicker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.talvotro.welove.R;

import java.util.List;

public class ListImageDirPopupWindow extends PopupWindow {
    private Context context;
    private View contentView;

    private RecyclerView dirRecyclerView;
    private ListImageDirAdapter imageDirAdapter;

    private List<ImageDir> imageDirList;
    private String mDirPath;
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(Context context, int width, int height, List<ImageDir> imageDirList, String mDirPath) {
        super(width, height);

        // 设置可获取焦点
        this.setFocusable(true);
        // A non-null background lets the popup be dismissed by touching outside it or pressing
        // back.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.context = context;
        this.imageDirList = imageDirList;
        this.mDirPath = mDirPath;

        contentView = LayoutInflater.from(context).inflate(R.layout.ab_imagepick_list_dir, null);
        this.setContentView(contentView);

        // This must run after setContentView, because initView finds the RecyclerView inside
        // contentView.
        initView();
    }

    private void initView() {
        dirRecyclerView = (RecyclerView)contentView.findViewById(R.id.ab_imagepicker_dir_list);
        imageDirAdapter = new ListImageDirAdapter(context, imageDirList, mDirPath);
        imageDirAdapter.setOnItemClickListener(new ListImageDirAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter's selected path is updated first and the list redrawn, so only the
                // new row keeps its tick.
                imageDirAdapter.setmDirPath(imageDirList.get(position).getDirPath());
                imageDirAdapter.notifyDataSetChanged();

                // The caller is told after the list is updated; with no listener set, only the
                // tick changes.
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(imageDirList.get(position));
                }
            }
        });

        // Change animations are turned off so the full redraw after each click swaps the tick
        // without the default cross-fade on every row.
        RecyclerView.ItemAnimator animator = dirRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        dirRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        dirRecyclerView.setAdapter(imageDirAdapter);
    }

    /**
     * The listener is read when a row is clicked, so setting it any time before the first click is
     * enough; passing null stops the callback.
     */
    public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
        this.mImageDirSelected = onImageDirSelected;
    }

    public interface OnImageDirSelected {
        void selected(ImageDir imageDir);
    }

}
