/*
 * Shows the photos passed in through the intent in a ViewPager, one page per photo, with an
 * "n/total" title that follows the page on screen. The delete button asks through ConfirmDialog,
 * then moves the current photo from the working list to the dropped list and rebuilds every page.
 * When the last photo is dropped, the screen closes by itself. The adapter, the title and the back
 * handler all read the same two list fields, so the pager always reflects `photos` as it is now.
 */
package com.talvotro.welove.timeline.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;

import java.util.ArrayList;

/**
 * Reviews the photos chosen for a post (extras "selected_photo_path", a list of PhotoViewData,
 * and "position", the one shown first): swipe between them, drop the shown one after a confirm.
 * Back returns "deleteList", the dropped photos (RESULT_OK when any was dropped).
 */
public class EditSelectedImageActivity extends AppCompatActivity {

    /**
     * Working list that the pager reads. It stays empty when the extra is missing or is not an
     * ArrayList. onCreate puts a new list here, so removals leave the extra's list object
     * unchanged, though the PhotoViewData objects are shared.
     */
    private ArrayList<PhotoViewData> photos = new ArrayList<>();
    /**
     * Dropped photos in the order they were deleted; onBackPressed returns them.
     */
    private final ArrayList<PhotoViewData> deleted = new ArrayList<>();
    private ViewPager pager;
    private TextView title;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_edit_selected_image);
        // With no usable extra the list stays empty: the pager has no pages, the title is blank
        // and delete does nothing. The cast is unchecked, so the element type is not verified
        // here.
        Object list = getIntent().getSerializableExtra("selected_photo_path");
        if (list instanceof ArrayList) {
            photos = new ArrayList<>((ArrayList<PhotoViewData>) list);
        }
        title = findViewById(R.id.tv_title);
        pager = findViewById(R.id.view_pager);
        pager.setAdapter(new Pages());
        // No animation here. The page listener is added only after this call, so the first title
        // is set by the explicit showTitle call at the end of onCreate.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        ((ImageView) findViewById(R.id.iv_title_img1)).setImageResource(R.drawable.btn_timeline_delete_photo);
        findViewById(R.id.rl_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.rl_img).setOnClickListener(v -> confirmDelete());
        showTitle();
    }

    private void showTitle() {
        // Page index 0 of 3 photos shows "1/3"; an empty list shows blank text.
        title.setText(photos.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void confirmDelete() {
        if (photos.isEmpty()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(getString(R.string.delete_photo_confirm));
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(Object data, int position) {
                // The page index is the list index. With 3 photos on the second page, index 1
                // moves to deleted and the list shrinks to 2.
                deleted.add(photos.remove(pager.getCurrentItem()));
                // Because getItemPosition answers POSITION_NONE, every page is rebuilt, so no page
                // keeps showing the image of the photo that was removed.
                pager.getAdapter().notifyDataSetChanged();
                if (photos.isEmpty()) {
                    // Dropping the last photo closes the screen at once; deleted is non-empty, so
                    // the result is RESULT_OK.
                    onBackPressed();
                } else {
                    showTitle();
                }
            }

            @Override
            public void onCancel(Object data, int position) {
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        // "deleteList" is always attached, even when it is empty and the result is
        // RESULT_CANCELED.
        setResult(deleted.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("deleteList", deleted));
        super.onBackPressed();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marking every page as gone makes notifyDataSetChanged destroy and recreate all of
            // them after a removal.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The page image is loaded by Glide from the photo's local file path.
            Glide.with(image).load(photos.get(position).getSdcardPath()).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
