/*
 * Lets the user preview a video and save a shortened copy of it. If no source path is given, a
 * picker runs first and the chosen URI is resolved to a file path. Done copies the samples off the
 * main thread with MediaExtractor and MediaMuxer, without decoding. The copy stops at the first
 * sample past the time limit. The result goes back through setResult. Cancel, a cancelled pick, or
 * an unresolvable pick all end with RESULT_CANCELED.
 */
package com.talvotro.videolib.videoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.UriUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The video library's editor: previews the picked video (intent_video_src_path; without one the
 * user picks a video first) and, on Done, writes its first intent_video_max_time milliseconds (the
 * whole video when not given) to intent_video_dst_path (else a new file of the app's) without
 * re-encoding. Answers RESULT_OK with intent_video_select (the
 * written path) and intent_select_mode as it was given.
 */
public class VideoEditActivity extends AppCompatActivity {

    private static final int REQUEST_PICK_VIDEO = 1;

    private String srcPath;
    private String dstPath;
    private long maxTimeMs;
    private int selectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_lib_edit);
        Intent intent = getIntent();
        srcPath = intent.getStringExtra("intent_video_src_path");
        dstPath = intent.getStringExtra("intent_video_dst_path");
        // The limit is in milliseconds. 0, the default, means no limit. It is passed to trim in
        // microseconds, so 15000 ms becomes 15,000,000 µs.
        maxTimeMs = intent.getIntExtra("intent_video_max_time", 0);
        selectMode = intent.getIntExtra("intent_select_mode", 7);

        if (dstPath == null) {
            // Uses app-specific external storage when available, else internal files. The
            // timestamp in the name gives each save its own file.
            File root = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
            dstPath = new File(new File(root, "edited_videos"), "video_" + System.currentTimeMillis() + ".mp4").getPath();
        }
        if (srcPath != null) {
            startPreview();
        } else {
            // Opened without a video: the user picks one first.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("video/*");
            startActivityForResult(pick, REQUEST_PICK_VIDEO);
        }
        findViewById(R.id.tv_video_edit_cancel).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.tv_video_edit_done).setOnClickListener(v -> onDone());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_VIDEO) {
            // srcPath becomes null when the pick was cancelled, returned no data, or its URI could
            // not be turned into a path.
            srcPath = resultCode == Activity.RESULT_OK && data != null
                    ? UriUtil.getAbsoluteFilePath(this, data.getData()) : null;
            if (srcPath == null) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                startPreview();
            }
        }
    }

    private void startPreview() {
        final VideoView preview = findViewById(R.id.vv_video_edit_preview);
        preview.setVideoPath(srcPath);
        preview.setOnPreparedListener(mp -> {
            // The preview loops until the user chooses Done or Cancel.
            mp.setLooping(true);
            preview.start();
        });
    }

    private void onDone() {
        if (srcPath == null) {
            return;
        }
        // the copy runs off the main thread; Done waits until it ends
        final View done = findViewById(R.id.tv_video_edit_done);
        // Done stays disabled while a copy runs, so a second tap cannot start another copy to the
        // same destination.
        done.setEnabled(false);
        new Thread(() -> {
            try {
                trim(srcPath, dstPath, maxTimeMs * 1000L);
            } catch (IOException | RuntimeException e) {
                runOnUiThread(() -> {
                    done.setEnabled(true);
                    Toast.makeText(this, R.string.video_edit_failed, Toast.LENGTH_SHORT).show();
                });
                return;
            }
            runOnUiThread(() -> {
                Intent data = new Intent();
                data.putExtra("intent_video_select", dstPath);
                data.putExtra("intent_select_mode", selectMode);
                setResult(Activity.RESULT_OK, data);
                finish();
            });
        }, "video-edit").start();
    }

    /** Copies the tracks of src up to maxUs (all of them when 0) into an MP4 at dst. */
    static void trim(String src, String dst, long maxUs) throws IOException {
        // Creates the destination's parent directories, such as the default edited_videos folder,
        // in case they do not exist yet.
        new File(dst).getParentFile().mkdirs();
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(src);
        MediaMuxer muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            Map<Integer, Integer> trackMap = new HashMap<>();
            // The buffer must hold the largest sample. It starts at 1 MiB and grows to any
            // selected track's declared maximum input size.
            int maxInput = 1024 * 1024;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only audio and video tracks are selected and added. trackMap maps an extractor
                // track index to its muxer track index.
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    trackMap.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        maxInput = Math.max(maxInput, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // MediaMuxer accepts tracks only before start and samples only after it, so every
            // addTrack happens first.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxInput);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // readSampleData returns a negative size once no samples remain.
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                // The copy ends at the first sample past the limit, whatever its track. With maxUs
                // 15,000,000, a sample at 15,020,000 µs ends it.
                if (maxUs > 0 && info.presentationTimeUs > maxUs) {
                    break;
                }
                // The extractor's sync flag becomes the codec key-frame flag the muxer expects.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                Integer track = trackMap.get(extractor.getSampleTrackIndex());
                if (track != null) {
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            // Both are released even when muxing throws, and the exception still reaches onDone.
            muxer.release();
            extractor.release();
        }
    }
}
