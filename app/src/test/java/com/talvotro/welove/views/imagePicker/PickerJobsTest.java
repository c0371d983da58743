/*
 * Exercises the multi-photo picker and its preview over two JPEG files on the device. Before each
 * test, cameraFolder() grants permissions, writes photo1.jpg and photo2.jpg into the DCIM Camera
 * folder and creates AppDriver.Host.Gallery under the MediaStore authority. picker() opens the
 * screen and keeps laying out its grid until photo2's check box appears. described() finds a
 * picture's check box by its content description, the file name. The picks come back as a list of
 * paths in the result intent, read by picked().
 */
package com.talvotro.welove.views.imagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.AppDriver;
import com.talvotro.welove.R;
import com.talvotro.welove.views.imagePicker.model.PickConfig;
import com.talvotro.welove.views.imagePreview.PickMultiImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The photo pickers over the device's media store: two camera pictures. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {

    /**
     * Kept so tests can delete the pictures or compare their paths with what was picked.
     */
    private File photo1;
    private File photo2;

    @Before
    public void cameraFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The pictures go in DCIM/Camera on the external storage mounted just above.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        photo1 = new File(camera, "photo1.jpg");
        photo2 = new File(camera, "photo2.jpg");
        for (File f : Arrays.asList(photo1, photo2)) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The provider is created under MediaStore.AUTHORITY, so media store queries in the test
        // reach AppDriver.Host.Gallery.
        Robolectric.buildContentProvider(AppDriver.Host.Gallery.class).create(MediaStore.AUTHORITY);
    }

    private static SlidePickMultiPhotoActivity open() {
        PickConfig config = new PickConfig();
        // Up to 9 picks in a 4-column grid; select mode 3 is kept as given.
        config.setMaxCount(9);
        config.setSelectMode(3);
        config.setColumnCount(4);
        return Robolectric.buildActivity(SlidePickMultiPhotoActivity.class,
                new Intent().putExtra("intent_pick_Data", config)).setup().get();
    }

    /**
     * The grid fills from a scan on another thread, so the loop below waits for it.
     */
    private static SlidePickMultiPhotoActivity picker() throws InterruptedException {
        SlidePickMultiPhotoActivity picker = open();
        RecyclerView grid = picker.findViewById(R.id.photo_list);
        // the pictures are scanned on a thread of the picker's
        for (long end = System.currentTimeMillis() + 30_000; described(grid, "photo2.jpg") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Each pass idles the main looper every 20 ms, then measures and lays out the grid at
            // 480x800 so its rows are bound as views, stopping once photo2's check box exists or
            // after 30 seconds. If time runs out the picker is returned anyway, and later lookups
            // find nothing.
            shadowOf(Looper.getMainLooper()).idle();
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
        }
        return picker;
    }

    /** The view described by the text (a picture's check box is described by its file name). */
    private static View described(View root, String text) {
        // String.valueOf turns a missing description into the text null, so a view without one
        // only matches the string null.
        if (text.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        // Depth-first search in child order; the first match wins, and null means none matched.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = described(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> picked(Activity activity) {
        return (List<String>) shadowOf(activity).getResultIntent().getSerializableExtra("intent_img_list_select");
    }

    /** With no pictures on the device, OK keeps the picker open. */
    @Test
    public void noPicturesKeepThePickerOpen() throws Exception {
        // Both files are deleted before the picker opens, so the scan finds nothing; after a
        // half-second wait and an idle, OK is pressed with nothing picked.
        photo1.delete();
        photo2.delete();
        SlidePickMultiPhotoActivity picker = open();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.ok_layout).performClick();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void d13PickTwoPhotosFromTheDevice() throws Exception {
        SlidePickMultiPhotoActivity picker = picker();
        View grid = picker.findViewById(R.id.photo_list);
        // Clicking the two check boxes in this order gives a result list in the same order, photo1
        // then photo2.
        described(grid, "photo1.jpg").performClick();
        described(grid, "photo2.jpg").performClick();
        picker.findViewById(R.id.ok_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(photo1.getPath(), photo2.getPath()), new ArrayList<>(picked(picker)));
    }

    @Test
    public void d14PreviewDropsOneOfThePicked() throws Exception {
        SlidePickMultiPhotoActivity picker = picker();
        View grid = picker.findViewById(R.id.photo_list);
        described(grid, "photo1.jpg").performClick();
        described(grid, "photo2.jpg").performClick();
        ((ViewGroup) described(grid, "photo2.jpg").getParent()).getChildAt(0).performClick();
        // Clicking the first child of the check box's parent, the cell's other view, opens the
        // multi preview instead of changing the picks.
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(PickMultiImagePreviewActivity.class.getName(), open.getComponent().getClassName());

        PickMultiImagePreviewActivity preview = Robolectric.buildActivity(PickMultiImagePreviewActivity.class, open).setup().get();
        // selected_btn drops the shown picture from the picks, leaving only photo1 as checked
        // below.
        preview.findViewById(R.id.selected_btn).performClick();
        preview.findViewById(R.id.ab_preview_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // The preview's result intent is handed to the picker, which then sets its own result with
        // the shorter list.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(Arrays.asList(photo1.getPath()), new ArrayList<>(picked(picker)));
    }
}
