package com.talvotro.welove.wish;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Writes a new wish: its text and, when the caller passed one, its photo (the intent's data URI,
 * or the path in "intent_param_image_path"). Send answers RESULT_OK with the extras photoUri
 * (null for a text wish), photoWidth, photoHeight and text; the caller then adds the wish. A wish
 * needs a text or a photo.
 */
public class PostWishActivity extends ScreenLockBaseActivity {

    private String photoUri;
    private int photoWidth;
    private int photoHeight;
    private EditText textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_wish);
        textView = findViewById(R.id.post_wish_text);
        String path = getIntent().getStringExtra("intent_param_image_path");
        Uri data = getIntent().getData();
        ImageView photoView = findViewById(R.id.post_wish_photo);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (path != null) {
            photoUri = Uri.fromFile(new File(path)).toString();
            BitmapFactory.decodeFile(path, bounds);
            photoView.setImageBitmap(BitmapFactory.decodeFile(path));
        } else if (data != null) {
            photoUri = data.toString();
            try (InputStream in = getContentResolver().openInputStream(data)) {
                BitmapFactory.decodeStream(in, null, bounds);
            } catch (Exception e) {
                // an unreadable photo is sent without its size
            }
            photoView.setImageURI(data);
        } else {
            photoView.setVisibility(View.GONE);
        }
        photoWidth = Math.max(bounds.outWidth, 0);
        photoHeight = Math.max(bounds.outHeight, 0);
        findViewById(R.id.post_wish_send).setOnClickListener(v -> send());
    }

    private void send() {
        String text = textView.getText().toString().trim();
        if (text.isEmpty() && photoUri == null) {
            ResourceUtil.showMsg(R.string.wish_empty_tip);
            return;
        }
        Intent result = new Intent();
        result.putExtra("photoUri", photoUri);
        result.putExtra("photoWidth", photoWidth);
        result.putExtra("photoHeight", photoHeight);
        result.putExtra("text", text);
        setResult(RESULT_OK, result);
        finish();
    }
}
