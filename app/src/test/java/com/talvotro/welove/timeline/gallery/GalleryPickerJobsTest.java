/*
 * Exercises the older picker screens against two JPEG files written into the external DCIM Camera
 * folder before each test. Media store queries are served by the AppDriver.Host.Gallery provider
 * registered under the media store authority. Folder list, gallery and preview follow the real
 * activity chain: each recorded start is built into an activity and its result fed back by hand.
 * The RecyclerView pickers load asynchronously, so tests poll for the adapter, lay the list out at
 * a fixed size, then click view holders. Picked paths are checked against the paths recorded in
 * setup.
 */
package com.talvotro.welove.timeline.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.AppDriver;
import com.talvotro.welove.R;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.timeline.gallery.model.GalleryPhoto;
import com.talvotro.welove.tools.imagePicker.WXImagePickerActivity;
import com.talvotro.welove.views.imagePicker.PickPhotoOrVideoActivity;
import com.talvotro.welove.views.imagePicker.model.PickConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old photo pickers over the device's two camera pictures: folders, gallery, preview, the WeChat-style picker, the photo-or-video picker. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickerJobsTest {

    /**
     * Paths of the two pictures, filled by setup in write order.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void cameraFolder() throws Exception {
        // Reports external storage as mounted so the DCIM path is usable by the pickers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        for (String name : Arrays.asList("photo1.jpg", "photo2.jpg")) {
            File f = new File(camera, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file is a real 64x48 JPEG, so the pickers can decode it.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(f.getPath());
        }
        // Registers the provider under the media store's authority, so the pickers' MediaStore
        // queries reach it.
        Robolectric.buildContentProvider(AppDriver.Host.Gallery.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Runs main-looper work and sleeps 10 ms for up to 500 rounds, about five seconds, stopping
     * early once true. The final assert turns a timeout into a failure.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Exact 480x800 specs plus a layout make the list create view holders for visible positions.
     * Before this, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The folder list opens the camera folder's gallery; a picked photo comes back through the list. */
    private CustomGalleryActivity openCameraFolder(PhotoBucketListActivity buckets) {
        GridView grid = buckets.findViewById(R.id.gridPhotoBucket);
        View row = grid.getAdapter().getView(0, null, grid);
        // Row 0 must be the Camera folder holding both pictures.
        assertEquals("Camera", ((TextView) row.findViewById(R.id.bucketName)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.photoCount)).getText().toString());
        row.findViewById(R.id.thumbnail).performClick();
        // The thumbnail click only records the start. The gallery is built from that intent, which
        // is peeked so it stays queued for the caller.
        return Robolectric.buildActivity(CustomGalleryActivity.class, shadowOf(buckets).peekNextStartedActivity()).setup().get();
    }

    @Test
    public void d13PickAPhotoFromTheCameraFolder() {
        PhotoBucketListActivity buckets = Robolectric.buildActivity(PhotoBucketListActivity.class).setup().get();
        CustomGalleryActivity gallery = openCameraFolder(buckets);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Checks the first picture, so the selected count reads 1.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageCheckbox).performClick();
        assertEquals("1", ((TextView) gallery.findViewById(R.id.selectedCount)).getText().toString());
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        Intent result = shadowOf(gallery).getResultIntent();
        // The result is a serializable list of PhotoViewData. Its path must be one of the two,
        // whichever the grid showed first.
        List<?> picked = (List<?>) result.getSerializableExtra("selected_photo_path");
        assertTrue(paths.contains(((PhotoViewData) picked.get(0)).getSdcardPath()));
        // Takes the queued start intent and feeds the gallery's result back to the list.
        shadowOf(buckets).receiveResult(shadowOf(buckets).getNextStartedActivity(), Activity.RESULT_OK, result);
        // The list passes the pick on by finishing with RESULT_OK itself.
        assertTrue(buckets.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buckets).getResultCode());
    }

    @Test
    public void d14PreviewDeselectsThePickedPhoto() {
        CustomGalleryActivity gallery = openCameraFolder(Robolectric.buildActivity(PhotoBucketListActivity.class).setup().get());
        GridView grid = gallery.findViewById(R.id.gridGallery);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageCheckbox).performClick();
        gallery.findViewById(R.id.btnGalleryPreview).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The preview is built from the recorded start so its result can be fed back with the same
        // intent.
        PreviewSelectedImageActivity preview = Robolectric.buildActivity(PreviewSelectedImageActivity.class, open).setup().get();
        // Toggles off the single selected photo inside the preview.
        preview.findViewById(R.id.selected_btn).performClick();
        assertEquals("0", ((TextView) preview.findViewById(R.id.selectedCount)).getText().toString());
        preview.onBackPressed();
        // The back press sets the preview's result; handing it to the gallery carries the
        // deselection over.
        shadowOf(gallery).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("0", ((TextView) gallery.findViewById(R.id.selectedCount)).getText().toString());
    }

    @Test
    public void d13WeChatStylePickerReturnsBothPhotos() throws Exception {
        WXImagePickerActivity picker = Robolectric.buildActivity(WXImagePickerActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.ab_imagepicker_recycleview);
        // The adapter appears only after the asynchronous load, so the grid cannot be laid out
        // before this.
        waitUntil(() -> grid.getAdapter() != null);
        laidOut(grid);
        for (int i = 0; i < 2; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ab_imagepicker_item_image).performClick();
        }
        TextView done = picker.findViewById(R.id.custom_grallery_complete);
        // The label shows the picked count over the picker's maximum, which is 9 when no limit
        // extra is given.
        assertEquals("Done (2/9)", done.getText().toString());
        done.performClick();
        waitUntil(picker::isFinishing);
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("selected_photo_path");
        // Compared as sets, so the order of the two picks does not matter.
        assertEquals(new HashSet<>(paths), new HashSet<>(Arrays.asList(((GalleryPhoto) picked.get(0)).getPath(),
                ((GalleryPhoto) picked.get(1)).getPath())));
    }

    @Test
    public void weChatStylePickerKeepsToItsLimit() throws Exception {
        // A limit of 1 through MAX_PHOTO_COUNT_NAME. The second click must be refused, so the
        // label stays at 1/1.
        WXImagePickerActivity picker = Robolectric.buildActivity(WXImagePickerActivity.class,
                new Intent().putExtra(WXImagePickerActivity.MAX_PHOTO_COUNT_NAME, 1)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.ab_imagepicker_recycleview);
        waitUntil(() -> grid.getAdapter() != null);
        laidOut(grid);
        for (int i = 0; i < 2; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ab_imagepicker_item_image).performClick();
        }
        assertEquals("Done (1/1)", ((TextView) picker.findViewById(R.id.custom_grallery_complete)).getText().toString());
    }

    @Test
    public void d17PickAPhotoInThePhotoOrVideoPicker() throws Exception {
        PickConfig config = new PickConfig();
        config.setMaxCount(9);
        config.setSelectMode(3);
        config.setColumnCount(4);
        PickPhotoOrVideoActivity picker = Robolectric.buildActivity(PickPhotoOrVideoActivity.class,
                new Intent().putExtra("intent_pick_Data", config)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_list);
        waitUntil(() -> grid.getAdapter() != null);
        laidOut(grid);
        // The check control is the item view's child at index 1. The picked path must end with
        // that view's content description.
        View check = ((android.view.ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView).getChildAt(1);
        check.performClick();
        picker.findViewById(R.id.ok_layout).performClick();
        // The ok click sets the result at once, with no wait needed.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("intent_img_list_select");
        assertEquals(1, picked.size());
        assertTrue(((String) picked.get(0)).endsWith(String.valueOf(check.getContentDescription())));
    }
}
