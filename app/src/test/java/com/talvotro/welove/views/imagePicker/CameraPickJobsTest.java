/*
 * Runs the camera pick screen in Robolectric through a shot that is cropped, a shot confirmed in
 * the preview, and two ways of ending with nothing picked. device() grants storage and camera
 * permissions and mounts external storage before each test, since the screen checks for storage as
 * it starts. camera() builds the screen from a PickConfig, and shoot() acts as the camera app by
 * writing a JPEG to the file named in the capture intent and returning RESULT_OK. The screen then
 * starts the crop or preview screen, whose result the test feeds back with receiveResult, and
 * picked() reads the chosen paths from the screen's result intent.
 */
package com.talvotro.welove.views.imagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.cropImage.CropImageActivity;
import com.talvotro.welove.views.imagePicker.model.PickConfig;
import com.talvotro.welove.views.imagePreview.PickSingleImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Take a photo and crop it, or take one and confirm it in the preview. */
@RunWith(RobolectricTestRunner.class)
public class CameraPickJobsTest {

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Only needCrop varies between tests; crop type 1 stays fixed. setup() starts the screen,
     * which asks for a capture at once.
     */
    private static PickCameraPhotoActivity camera(boolean crop) {
        PickConfig config = new PickConfig();
        config.setNeedCrop(crop);
        config.setCropType(1);
        return Robolectric.buildActivity(PickCameraPhotoActivity.class,
                new Intent().putExtra("intent_pick_Data", config)).setup().get();
    }

    /** The camera app's part: it writes a 64x48 picture where it was asked to and answers OK. */
    private static void shoot(PickCameraPhotoActivity screen) throws Exception {
        // The capture request is the screen's next started-for-result activity; its EXTRA_OUTPUT
        // names the file the screen will read back.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File out = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent folder may not exist yet on the test file system, so it is made before
        // writing.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // A blank 64x48 bitmap saved as JPEG at quality 90 gives a real file that can be
            // decoded.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        // RESULT_OK with a null data intent matches a camera that saved to EXTRA_OUTPUT and
        // returned no data.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    @SuppressWarnings("unchecked")
    private static List<String> picked(Activity activity) {
        // The pick comes back as a serializable list of file paths under intent_img_list_select;
        // the cast is unchecked.
        return (List<String>) shadowOf(activity).getResultIntent().getSerializableExtra("intent_img_list_select");
    }

    @Test
    public void d16TakeAPhotoAndCropItSquare() throws Exception {
        PickCameraPhotoActivity screen = camera(true);
        shoot(screen);
        // With cropping on, the screen starts the crop screen next.
        ShadowActivity.IntentForResult cropIntent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropIntent.intent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent.intent).setup().get();
        // Confirming at once accepts the crop's starting frame; for the 64x48 photo the result
        // checked below is 48x48, a square on the short side.
        crop.findViewById(R.id.tv_crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // The crop's result is fed back with a null data intent, yet the screen still yields the
        // cropped file's path.
        shadowOf(screen).receiveResult(cropIntent.intent, Activity.RESULT_OK, null);
        Bitmap cropped = BitmapFactory.decodeFile(picked(screen).get(0));
        assertEquals(48, cropped.getWidth());
        assertEquals(48, cropped.getHeight());
    }

    @Test
    public void d16TakeAPhotoAndConfirmItInThePreview() throws Exception {
        PickCameraPhotoActivity screen = camera(false);
        shoot(screen);
        ShadowActivity.IntentForResult previewIntent = shadowOf(screen).getNextStartedActivityForResult();
        PickSingleImagePreviewActivity preview = Robolectric.buildActivity(PickSingleImagePreviewActivity.class,
                previewIntent.intent).setup().get();
        preview.findViewById(R.id.ab_preview_complete).performClick();
        // The preview's own result code is passed back, so the screen reacts to whatever the
        // preview returned.
        shadowOf(screen).receiveResult(previewIntent.intent, shadowOf(preview).getResultCode(), null);
        // The picked path must be a camera_ file with a numeric name ending in .jpg.
        assertTrue(picked(screen).get(0).matches(".*/camera_[0-9]+\\.jpg"));
    }

    @Test
    public void d16NoStorageOrNoShotEndsWithoutAPick() throws Exception {
        // With storage removed the screen finishes during setup and shows the toast instead of
        // starting the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        PickCameraPhotoActivity noStorage = camera(true);
        assertTrue(noStorage.isFinishing());
        assertEquals("No storage is available", ShadowToast.getTextOfLatestToast());

        // Storage is mounted again so the second case reaches the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PickCameraPhotoActivity cancelled = camera(true);
        Intent capture = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        // A cancelled capture finishes the screen with no result intent set.
        shadowOf(cancelled).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
