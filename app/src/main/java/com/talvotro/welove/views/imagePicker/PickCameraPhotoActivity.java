/*
 * Takes one photo with the system camera and returns its path to the caller, either after cropping
 * it or after a single-image preview. onCreate asks for storage and camera permissions, picks
 * files for the original and cropped image, and starts the camera with request code 0.
 * onActivityResult then chains to the crop screen (code 1) or the preview screen (code 2), and
 * finishes with the chosen path in a list under "intent_img_list_select". Both File fields survive
 * recreation through the saved state, so a restored instance still knows where the camera wrote.
 */
package com.talvotro.welove.views.imagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.cropImage.CropImageActivity;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.imagePicker.model.PickConfig;
import com.talvotro.welove.views.imagePreview.PickSingleImagePreviewActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相机拍照 选择一张
 */
public class PickCameraPhotoActivity extends Activity {

  /**
   * Chosen fresh on first create or restored from saved state; the camera writes the full-size
   * photo here through EXTRA_OUTPUT.
   */
  private File origImageFile;//相机中获取的原图的路径
  private File outputImageFile;//裁剪后的图片路径
  private String cameraPhotoName;//相机中获取的原图名

  private PickConfig pickConfig;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Request code 10 ties this request to the branch in onRequestPermissionsResult that shows the
    // missing-permission dialog.
    PermissionManager.checkPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 10, this);

    // Expected in the launching intent; onActivityResult dereferences pickConfig without a null
    // check.
    pickConfig = (PickConfig) getIntent().getSerializableExtra("intent_pick_Data");
    // Runs before the storage check, so the files are created or restored even when the activity
    // is about to finish.
    initImageFiles(savedInstanceState);

    // 检查sd卡是否可用
    if (!DiskUtil.isExternalStorageAvailable()) {
      ResourceUtil.showMsg(R.string.no_storage);
      finish();
      return;
    }

    // A recreated instance is still waiting for the camera result that was started before, so
    // starting the camera again would open a second capture.
    if (savedInstanceState != null) {
      return;
    }

    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // The camera saves to this URI, which is why the data intent in onActivityResult is never
    // read.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.getUriForFile(this,origImageFile));

    // When the camera cannot be started, a message is shown. Only an unexpected error also closes
    // the activity without a result.
    try {
      startActivityForResult(intent, 0);
    } catch (ActivityNotFoundException e) {
      ResourceUtil.showMsg(R.string.open_camera_failed);
    } catch (NullPointerException e) {
      ResourceUtil.showMsg(R.string.open_camera_failed2);
    } catch (Exception e) {
      ResourceUtil.showMsg(R.string.open_camera_failed);
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 10){
      if (!PermissionManager.hasAllPermissionsGranted(grantResults)){
        PermissionManager.showMissingPermissionDialog(permissions, this);
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request codes: 0 is the camera, 1 is the crop screen and 2 is the preview screen.
    if(requestCode == 0){
      if (resultCode == Activity.RESULT_OK) {
        Uri camraUri = UriUtil.getUriForFile(this, origImageFile);
        Uri cropImageUri = UriUtil.getUriForFile(this, outputImageFile);
        String path = origImageFile.getAbsolutePath();
        // The crop screen reads the source from the intent data and writes to cropImageUri, which
        // points at outputImageFile and is read back under code 1.
        if (pickConfig.isNeedCrop()){  //需要进入裁剪界面
          Intent intent = new Intent(this, CropImageActivity.class);
          intent.setDataAndType(camraUri, "image/*");
          intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
          intent.putExtra("crop_type", pickConfig.getCropType());
          intent.putExtra("crop_type_custom_width", pickConfig.getCropCustomWidth());
          intent.putExtra("crop_type_custom_height", pickConfig.getCropCustomHeight());
          startActivityForResult(intent, 1);
        } else { //不需要进入裁剪界面
          ArrayList<String> imgPaths = new ArrayList<>();
          imgPaths.add(path);

          Intent previewIntent = new Intent(this, PickSingleImagePreviewActivity.class);
          // The preview screen reads its images from this singleton rather than from the intent,
          // so the holder must be set before the start.
          PickedImageHolder.getInstance().setPreviewImages(imgPaths);
          previewIntent.putExtra("intent_param_from", pickConfig.getFrom());
          startActivityForResult(previewIntent, 2);
        }
        // notify system
        getApplicationContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
      } else {
        // A cancelled capture finishes without setResult, so the caller receives the default
        // RESULT_CANCELED.
        finish();
      }
    } else if(requestCode == 1){ //裁剪后返回的结果
      if (resultCode == Activity.RESULT_OK) {
        String path = outputImageFile.getAbsolutePath();

        Intent intent = new Intent();
        List<String> imgPathList = new ArrayList<>();
        imgPathList.add(path);
        // ArrayList is Serializable, so the cast selects the Serializable overload of putExtra.
        intent.putExtra("intent_img_list_select", (Serializable) imgPathList);
        setResult(Activity.RESULT_OK, intent);
      }
      // A cancelled crop also finishes without a result instead of returning to the camera.
      finish();
    } else if(requestCode == 2){
      if (resultCode == Activity.RESULT_OK) {
        Intent intent = new Intent();
        List<String> imgPathList = new ArrayList<>();
        // If the preview returns OK with no selected image, the caller still gets RESULT_OK, but
        // with an empty list.
        if(PickedImageHolder.getInstance().getSelectedImages() != null && PickedImageHolder.getInstance().getSelectedImages().size() > 0){
          imgPathList.add(PickedImageHolder.getInstance().getSelectedImages().get(0));
        }

        intent.putExtra("intent_img_list_select", (Serializable) imgPathList);
        setResult(Activity.RESULT_OK, intent);
      }
      finish();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps the file locations across recreation; restoreImageFiles reads the same two keys.
    saveImageFiles(outState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  protected void initImageFiles(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      origImageFile = createOrigImageFile();
      outputImageFile = createCropImageFile();
    } else {
      restoreImageFiles(savedInstanceState);
    }
  }

  protected void saveImageFiles(Bundle outState) {
    outState.putSerializable("origImageFile", origImageFile);
    outState.putSerializable("outputImageFile", outputImageFile);
  }

  protected void restoreImageFiles(Bundle savedInstanceState) {
    origImageFile = (File) savedInstanceState.getSerializable("origImageFile");
    outputImageFile = (File) savedInstanceState.getSerializable("outputImageFile");
  }

  // 创建原始图文件
  private File createOrigImageFile() {
    // The original goes under the external storage root, in a folder named by a string resource;
    // the crop goes to a "pick_photo" directory from DiskUtil.
    File dir = new File(Environment.getExternalStorageDirectory(), ResourceUtil.getStr(R.string.welove_album));
    // For example, a capture at millis 1000 yields the base name "camera_1000" and the photo name
    // "camera_1000.jpg".
    String fileName = "camera_" + System.currentTimeMillis();
    cameraPhotoName = fileName + ".jpg";
    return DiskUtil.getImageFileStorePath(dir, fileName, ".jpg");
  }

  // 创建剪切图文件
  private File createCropImageFile() {
    File dir = DiskUtil.getImageFileStoreDir(this, "pick_photo");
    String fileName = "crop_" + System.currentTimeMillis();
    return DiskUtil.getImageFileStorePath(dir, fileName, ".jpg");
  }
}
