/*
 * Plays one chat video full screen, downloading it first when no local copy exists. onCreate
 * rebuilds a Chat from the intent extras. Once the surface is created, the activity either plays
 * the cached .mp4 or downloads to a temp file, renames it on success and then plays it. playVideo
 * resets and prepares the MediaPlayer, and a PlaybackProgressThread polls the position to drive
 * the seek bar and, through ProgressHandler, the time label. The running flag and a lock on the
 * activity coordinate that thread with onDestroy, which releases the player and the frame
 * retriever.
 */
package com.talvotro.welove.videoCompo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.emotion.tools.BinaryDataDownloader;
import com.talvotro.welove.pair.dao.ChatDao;
import com.talvotro.welove.pair.model.chat.Chat;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.videoCompo.videoDecoration.AnimDecoInfo;
import com.talvotro.welove.videoCompo.videoDecoration.ContentDecoInfo;
import com.talvotro.welove.videoCompo.videoDecoration.DecoInfo;
import com.talvotro.welove.videoCompo.videoDecoration.VideoDecoInfoManager;
import com.talvotro.welove.views.loading.CommonProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 视频播放
 *
 */
public class VideoPlayActivity extends FragmentActivity implements SimplePromptDialogFragment.PromptConfirmListener, BinaryDataDownloader.DownloadStatusListener {


	public static final String BUNDLE_KEY_CLIENT_ID     = "client_id";
	public static final String BUNDLE_KEY_USER_ID       = "user_id";
	public static final String BUNDLE_KEY_FEED_ID       = "feed_id";
	public static final String BUNDLE_KEY_DURATION      = "duration";
	public static final String BUNDLE_KEY_VIDEO_URL     = "video_url";
	public static final String BUNDLE_KEY_SIZE          = "size";
	public static final String BUNDLE_KEY_SUBTYPE       = "sub_type";
	public static final String BUNDLE_KEY_EXT_STATE     = "ext_state";

    private MediaPlayer mediaPlayer;
    private ImageView playController;
    private ImageView decoView;
    private TextView decoContentView;
    private ImageView playStateButton;
    private CommonProgressBar downloadProgressBar;
    private TextView progressInfoView;
    private TextView currentTimeView;
    private TextView maxTimeView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    public SeekBar seekbar;

    private PlaybackProgressThread progressThread;
    private ProgressHandler progressHandler;
    private BinaryDataDownloader downloader;

    private Chat videoInfo;
    private ChatDao pairFeedManager;

    private String videoDirPath;
    private String feedId;
    private String videoExtension;
    private String localPath;
    private String tempFileName;
    private String tempExtension;

    /**
     * Bundle key under which downloading passes the downloaded byte count to its handler.
     */
    private static String fileSizeKey = "file_size";
    /**
     * Shows whole seconds after a fixed "00:" prefix, so 7 seconds gives "00:07"; values of 60 or
     * more print unchanged, such as "00:75".
     */
    private static String timeFormat = "00:%02d";

    /**
     * Offset in ms saved by pausePlayback and applied by the next playVideo, which then resets it
     * to 0.
     */
    private int resumePosition;

    /**
     * Cleared by the close button, back and onDestroy, and read by the progress thread on every
     * loop, hence volatile.
     */
    private volatile boolean running = true;
    private int lastPosition;

    /**
     * Gets the local file path before each adjustSurfaceSize call, which reads a frame from it to
     * size the surface.
     */
    private MediaMetadataRetriever frameRetriever;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_play_activity);

        pairFeedManager = new ChatDao();
        // playVideo looks up decorations through this manager, so it is initialised once if
        // needed.
        if (!VideoDecoInfoManager.isInitialized()) VideoDecoInfoManager.init(getApplicationContext());

        // Missing keys fall back to Bundle defaults: null for strings and 0 for numbers.
        Bundle bundle = this.getIntent().getExtras();
        videoInfo = new Chat();
        videoInfo.setClientId(bundle.getString(BUNDLE_KEY_CLIENT_ID));
        videoInfo.setUserId(bundle.getLong(BUNDLE_KEY_USER_ID));
        videoInfo.setFeedId(bundle.getLong(BUNDLE_KEY_FEED_ID));
        videoInfo.setDuration(bundle.getDouble(BUNDLE_KEY_DURATION));
        videoInfo.setVideoUrl(bundle.getString(BUNDLE_KEY_VIDEO_URL));
        videoInfo.setSize(bundle.getInt(BUNDLE_KEY_SIZE));
        videoInfo.setSubType(bundle.getInt(BUNDLE_KEY_SUBTYPE));
        videoInfo.setExtState(bundle.getInt(BUNDLE_KEY_EXT_STATE));

        this.initViews();
    }

    private void initViews() {

        // surfaceCreated only fires after the window is laid out, after these lookups finish, so
        // the views it touches are already assigned by then.
        this.initSeekBar();

        this.initMediaPlayer();

        this.initSurface();

        ImageView closeButton = (ImageView) findViewById(R.id.btn_videoplay_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the progress thread's loop before the activity closes.
                running = false;
                finish();
            }
        });

        playController = (ImageView)findViewById(R.id.video_play_controller);
        playStateButton = (ImageView)findViewById(R.id.video_btn_state);
        maxTimeView = (TextView)findViewById(R.id.vedio_time_max);
        progressInfoView = (TextView)findViewById(R.id.progress_info);
        downloadProgressBar = (CommonProgressBar)findViewById(R.id.progress_bar);
        decoView = (ImageView)findViewById(R.id.video_play_deco);
        currentTimeView = (TextView)findViewById(R.id.vedio_time_now);
        currentTimeView.setText(String.format(timeFormat, 0));
        decoContentView = (TextView)findViewById(R.id.video_deco_play_content);
        decoContentView.setVisibility(View.GONE);

        this.frameRetriever = new MediaMetadataRetriever();

        // Videos live under /videos/<current user id>. The final file is named by the chat's
        // client id with .mp4, and the download target is "__" plus the client id with .temp.
        this.videoDirPath = File.separator + "videos" + File.separator + UserManager.getInstance().getCurrentUserId();
        this.feedId = videoInfo.getClientId();
        this.videoExtension = ".mp4";
        this.tempFileName = "__" + this.feedId;
        this.tempExtension = ".temp";

        playController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // localPath stays null until a local file is found or downloaded; in that case
                // playVideo shows the download-failed message instead.
                playVideo(localPath);
            }
        });

        playStateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a stopped or completed player replays from resumePosition, and
                // a playing one is paused.
                if(!mediaPlayer.isPlaying()) {
                    playVideo(localPath);
                } else {	// 停止播放
                    pausePlayback();
                }
            }
        });

        this.progressHandler = new ProgressHandler(this);
    }

    private void initSurface() {
        this.surfaceView = (SurfaceView)findViewById(R.id.video_play_surface_view);
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.setKeepScreenOn(true);

        this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Keeps the holder handed to the callback, which playVideo later passes to
                // setDisplay.
                VideoPlayActivity.this.surfaceHolder =surfaceHolder;

                // With no cached video, a download starts unless one is already running.
                // downloader is cleared when a download ends, so a recreated surface can retry.
                if(!DiskUtil.isVideoDataFileExists(VideoPlayActivity.this, videoDirPath, feedId, videoExtension)) {
                    if(videoInfo.getVideoUrl() == null) {
                        ResourceUtil.showMsg(R.string.video_download_failed);
                        return;
                    }
                    if(downloader == null) {
                        startDownload(videoInfo.getVideoUrl());
                    }
                } else {
                    File localFile = DiskUtil.getVideoDataFileStoreDir(VideoPlayActivity.this, videoDirPath, feedId, videoExtension);
                    if(localFile != null) {
                        frameRetriever.setDataSource(localFile.getAbsolutePath());
                        localPath = localFile.getAbsolutePath();
                        playVideo(localPath);
                    }

                    // Playing a cached copy sets the chat's status to 1 when its ext state was
                    // still 0; a fresh download sets it in downloadSucceed.
                    if(videoInfo.getExtState() == 0) {
                        pairFeedManager.updateStatus(videoInfo.getClientId(), 1);
                    }
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
                // Resizes the surface from a video frame each time the surface dimensions change.
                adjustSurfaceSize();
            }
        });
    }

    private void initSeekBar() {
        seekbar = (SeekBar)findViewById(R.id.video_play_seekBar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Only user drags seek the player; the progress thread's setProgress calls arrive
                // with fromUser false and are ignored here.
                if(arg2) {
                    mediaPlayer.seekTo(arg1);
                }
            }
        });
    }

    private void initMediaPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                surfaceView.setVisibility(View.VISIBLE);
                playController.setVisibility(View.GONE);
                playStateButton.setImageResource(R.drawable.btn_videoplay_pause);
                // The duration in ms becomes the seek bar range, so progress values are positions
                // in ms. The label rounds to the nearest second: 61500 ms gives (61500+500)/1000 =
                // 62, shown as "00:62", while 4499 ms gives 4.
                int duration = mediaPlayer.getDuration();
                seekbar.setMax(duration);
                maxTimeView.setText(String.format(timeFormat, (duration + 500)/1000));
                mediaPlayer.start();
                progressThread = new PlaybackProgressThread(VideoPlayActivity.this);
                progressThread.start();
            }
        });

        this.mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Shows the large play control again; the next tap goes through playVideo, which
                // resets the player.
                playController.setVisibility(View.VISIBLE);
                playStateButton.setImageResource(R.drawable.btn_videoplay_play);
                lastPosition = 0;
            }
        });
    }


    private void adjustSurfaceSize() {
        // Frame at the default time. When no frame comes back, the layout is left unchanged.
        Bitmap bitmap = this.frameRetriever.getFrameAtTime();
        if(bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            // Fits the video inside the screen while keeping its aspect ratio. A 1080x1920 screen
            // (0.5625) and a 1280x720 frame (1.78) take the first branch, giving width 1080 and
            // height 1080*720/1280 = 607. The integer math multiplies before dividing, so it
            // truncates only once.
            float proportion = (float)screenWidth/(screenHeight * 1.0f);
            float videoProportion = (float)width/(height * 1.0f);
            if(proportion < videoProportion){
                //这个时候用户面向surfaceView的宽度和视频的宽度是没有意义的，只能进行缩放了
                params.width = screenWidth;
                params.height = screenWidth * height/width;
            }else{
                // Videos as tall as or taller than the screen's ratio fill the height: a 720x1280
                // frame on a 1080x1920 screen gives height 1920 and width 1920*720/1280 = 1080.
                params.height = screenHeight;
                params.width = screenHeight * width/height;
            }
            surfaceView.setLayoutParams(params);
        }
    }

    private void startDownload(String downloadURL) {

        if(downloadURL == null) {
          return;
        }

        playController.setVisibility(View.GONE);

        progressInfoView.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        // The bar's max is the expected byte size from the chat, matching the byte counts that
        // downloading reports.
        downloadProgressBar.setMax(videoInfo.getSize());
        progressInfoView.setText("");

        File localFile = DiskUtil.getVideoDataFileStoreDir(VideoPlayActivity.this, videoDirPath, tempFileName, tempExtension);
        if(localFile != null) {
            // The downloader gets the URL and the temp path as its two arguments and reports back
            // through the listener methods below. No download starts if the temp path cannot be
            // resolved.
            this.downloader = new BinaryDataDownloader(VideoPlayActivity.this, null);
            this.downloader.setListener(VideoPlayActivity.this);
            this.downloader.execute(new String[]{ videoInfo.getVideoUrl(), localFile.getAbsolutePath() });
        }
    }

    private void playVideo(String filePath) {
        if (filePath != null) {
            // The decoration is chosen by the chat sub type: type 0 or an unknown type hides it, 1
            // plays a frame animation, and 2 shows a background plus text for the two listed ids.
            DecoInfo decoInfo = VideoDecoInfoManager.getInstance().getDecoInfo(videoInfo.getSubType());
            if(decoInfo == null) {
                decoView.setVisibility(View.GONE);
            } else {
                switch (decoInfo.getType()) {
                    case 0: { // no decoration
                        decoView.setVisibility(View.GONE);
                        break;
                    }
                    case 1: { // animated decoration
                        decoView.setVisibility(View.VISIBLE);
                        final AnimDecoInfo animDecoInfo = (AnimDecoInfo) decoInfo;
                        decoView.setBackgroundResource(animDecoInfo.getResId());

                        final AnimationDrawable animation = (AnimationDrawable) decoView.getBackground();
                        if (animation != null) {
                            // Posted to the view's queue, so start runs on a later main-thread
                            // pass rather than inside this call.
                            decoView.post(new Runnable() {
                                @Override
                                public void run() {
                                animation.start();
                                }
                            });
                        }
                        break;
                    }
                    case 2: { // decoration with text content
                        decoView.setVisibility(View.VISIBLE);
                        ContentDecoInfo contentDecoInfo = (ContentDecoInfo)decoInfo;
                        decoView.setBackgroundResource(contentDecoInfo.getResId());
                        // Any other id under type 2 leaves the text view as it was, hidden since
                        // initViews.
                        switch (decoInfo.getId()) {
                            case 100005: {
                                decoContentView.setText(contentDecoInfo.getContent());
                                decoContentView.setVisibility(View.VISIBLE);
                                break;
                            }
                            case 100006: {
                                decoContentView.setText(contentDecoInfo.getContent());
                                decoContentView.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        decoView.setVisibility(View.GONE);
                    }
                }
            }

            playController.setVisibility(View.GONE);
            progressInfoView.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.GONE);

            try {
                // setDataSource is only allowed in the idle state, so reset returns a previously
                // used, stopped or completed player there first.
                mediaPlayer.reset();
                File videoFile = new File(filePath);
                FileInputStream fis = new FileInputStream(videoFile);
                try {
                    // The stream is closed right after setDataSource returns, and also when it
                    // throws.
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDisplay(surfaceHolder);
                // Prepares synchronously, then applies the offset saved by the last pause.
                mediaPlayer.prepare();
                mediaPlayer.seekTo(resumePosition);
                progressThread = new PlaybackProgressThread(VideoPlayActivity.this);
                progressThread.start();
                playStateButton.setImageResource(R.drawable.btn_videoplay_pause);
                // The offset is used up, so later plays start at 0 unless the video is paused
                // again.
                resumePosition = 0;
            } catch (Exception e) {
                // Any failure while loading opens a prompt; confirming it closes the activity
                // through onConfirm.
                Log.e("VideoPlayActivity", "", e);
                SimplePromptDialogFragment prompt = new SimplePromptDialogFragment();
                String msg = getResources().getString(R.string.video_play_error_info);
                prompt.setContent(msg);
                prompt.setListener(this);
                prompt.show(getSupportFragmentManager(), "videoPlayPrompt");
            }
        } else {
            ResourceUtil.showMsg(R.string.video_download_failed);
        }
    }

    /**
     * Updates the current-time label on the looper it was created on (the main one, since
     * initViews builds it). It holds the activity weakly and drops messages once the activity has
     * been collected.
     */
    class ProgressHandler extends Handler {
      private WeakReference<VideoPlayActivity> activityRef;
      public ProgressHandler(VideoPlayActivity activity) {
        activityRef = new WeakReference<>(activity);
      }

      @Override
        public void handleMessage(Message msg) {
          VideoPlayActivity activity = activityRef.get();
          if (activity != null) {
            switch(msg.what) {
              case 1 : {
                if (activity.mediaPlayer != null) {
                  // The position in ms is shown as truncated seconds: 9800 ms gives "00:09".
                  activity.currentTimeView.setText(String.format(timeFormat, activity.mediaPlayer.getCurrentPosition() / 1000));
                }
                break;
              }
            }
          }
      }
    }

    /**
     * Uses stop rather than pause, so resuming goes through playVideo, which reloads the file and
     * seeks back to resumePosition.
     */
    private void pausePlayback() {
        if(this.mediaPlayer.isPlaying()) {
            resumePosition = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
            playController.setVisibility(View.VISIBLE);
            playStateButton.setImageResource(R.drawable.btn_videoplay_play);

        }
    }

    /**
     * Polls the player about every 100 ms while it plays, moving the seek bar and asking
     * ProgressHandler to refresh the time label.
     */
    class PlaybackProgressThread extends Thread {
      private WeakReference<VideoPlayActivity> activityRef;

      public PlaybackProgressThread(VideoPlayActivity activity) {
        activityRef = new WeakReference<>(activity);
      }

    @Override
        public void run() {
        VideoPlayActivity activity = activityRef.get();
            while(running) {
                boolean playing;
                // Uses the same lock as onDestroy's release block, so the player cannot be
                // released and nulled between the null check and the reads.
                synchronized (activity) {
                    if (activity.mediaPlayer == null) {
                        break;
                    }
                    int currentPosition = activity.mediaPlayer.getCurrentPosition();
                    activity.seekbar.setProgress(currentPosition);
                    playing = activity.mediaPlayer.isPlaying();
                }

                Message msg = new Message();
                msg.what = 1;
                activity.progressHandler.sendMessage(msg);

                // The loop ends when the seek bar reaches its max (the duration), the player stops
                // playing, running is cleared or the player is gone.
                if (activity.seekbar.getProgress() == activity.seekbar.getMax()) {
                    break;
                }
                if(playing) {
                  SystemClock.sleep(100);
                } else {
                  break;
                }
            }
        }
    }

    @Override
    public void downloadSucceed(String fileName, Context context, Object cookie) {
        // Cleared first so that a later surfaceCreated can start a new download.
        this.downloader = null;
        File localFile = new File(fileName);

        // A file counts as complete only when its length equals the expected size; for example,
        // 2,047,000 bytes for a 2,048,000-byte chat is treated as a failure.
        if(localFile.exists() && videoInfo.getSize() == localFile.length()) {
            File fileDir = DiskUtil.getVideoDataFileStoreDir(VideoPlayActivity.this, videoDirPath, feedId, videoExtension);
            if(fileDir != null) {
                File parentFileDir = fileDir.getParentFile();
                if(parentFileDir == null) {
                    return;
                }
                if(!parentFileDir.exists())
                   parentFileDir.mkdirs();

                // Moves the temp file to the final .mp4 path that surfaceCreated checks on later
                // visits.
                localFile.renameTo(fileDir);
                localPath = fileDir.getAbsolutePath();
                frameRetriever.setDataSource(localPath);
                adjustSurfaceSize();
                playVideo(localPath);
            }

            // Sets the chat status to 1 whenever the size check passed, even if the final path
            // could not be resolved.
            pairFeedManager.updateStatus(videoInfo.getClientId(), 1);
        } else {
            ResourceUtil.showMsg(R.string.video_download_failed);
        }
    }

    @Override
    public void downloadFailed(String fileName, Context context, Object cookie) {
        this.downloader = null;
        ResourceUtil.showMsg(R.string.video_download_failed);
    }

    @Override
    public void downloading(int fileSize, int downloadedSize, Object cookie) {

        // The handler is created once and cached in the progress bar's tag for later calls. It
        // runs on the main looper, so view updates happen on the UI thread whichever thread calls
        // downloading.
        Handler handler = null;
        if(downloadProgressBar.getTag() == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    Bundle bundle = msg.getData();
                    int fSize = bundle.getInt(fileSizeKey, 0);

                    switch (msg.what) {
                        case 0: {
                            downloadProgressBar.setProgress(fSize);
                            // With 512,000 of 2,048,000 bytes, the percentage is
                            // 512000*100/2048000 = 25, shown as "25% ( 500k / 2000k )". The long
                            // multiply keeps fSize*100 from overflowing an int.
                            progressInfoView.setText(String.format("%s  %d%% ( %dk / %dk )",
                                    ResourceUtil.getStr(R.string.video_load_info),
                                    fSize*100L/videoInfo.getSize(), fSize/1024, videoInfo.getSize()/1024));
                            break;

                        }
                        default: {
                            ResourceUtil.showMsg(R.string.video_download_failed);
                            downloadProgressBar.setVisibility(View.GONE);
                        }
                    }
                    super.handleMessage(msg);
                }
            };
            downloadProgressBar.setTag(handler);
        } else {
            handler = (Handler) downloadProgressBar.getTag();
        }

        // A new Message has what set to 0, so the handler takes its progress branch.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt(fileSizeKey, downloadedSize);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void onConfirm(Object cookie, int which) {
        this.finish();
    }

    @Override
    public void onDestroy() {
        // Stops the progress thread's loop, cancels any running download, then releases the player
        // under the lock the thread uses.
        this.running = false;

        if(this.downloader != null) {
            this.downloader.cancel(true);
        }

        synchronized (this) {
            if(this.mediaPlayer != null) {
                if(this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.setDisplay(null);
                this.mediaPlayer.release();
                // Nulling the player lets the progress thread and ProgressHandler see that it is
                // gone.
                this.mediaPlayer = null;
            }
        }

        if(this.frameRetriever != null) {
            try {
                this.frameRetriever.release();
            } catch (IOException e) {
                Log.e("VideoPlayActivity", "", e);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops the progress thread's loop before leaving.
        this.running = false;
        super.onBackPressed();
    }
}
