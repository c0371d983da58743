package com.talvotro.welove.tools.cropImage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture (the intent's data) to the frame the caller asks for: crop_type (a
 * CropImageView.CropMode id; RATIO_1_1 is a square) or crop_type_custom_width/height (that ratio),
 * the largest such frame in the middle of the picture. OK writes the crop as a JPEG to the
 * intent's MediaStore.EXTRA_OUTPUT and ends with RESULT_OK; cancel ends with RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            picture = null;
        }
        if (picture == null) {
            ResourceUtil.showMsg(R.string.crop_image_unreadable);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(picture);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_crop_ok).setOnClickListener(v -> saveCrop());
    }

    /** The frame's width : height, or 0 for the whole picture. */
    private float ratio() {
        int width = getIntent().getIntExtra("crop_type_custom_width", 0);
        int height = getIntent().getIntExtra("crop_type_custom_height", 0);
        if (width > 0 && height > 0) {
            return width / (float) height;
        }
        return getIntent().getIntExtra("crop_type", 0) == CropImageView.CropMode.RATIO_1_1.getId() ? 1f : 0f;
    }

    private void saveCrop() {
        int w = picture.getWidth();
        int h = picture.getHeight();
        float ratio = ratio();
        int cropW = w;
        int cropH = h;
        if (ratio > 0) {
            cropW = Math.min(w, Math.round(h * ratio));
            cropH = Math.min(h, Math.round(cropW / ratio));
        }
        Bitmap crop = Bitmap.createBitmap(picture, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (Exception e) {
            ResourceUtil.showMsg(R.string.crop_image_failed);
        }
        finish();
    }
}
