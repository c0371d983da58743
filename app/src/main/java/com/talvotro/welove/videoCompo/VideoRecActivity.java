/*
 * Records a short video from the device camera with MediaRecorder, lets the user pick a decoration
 * and replay the take, then returns the saved file's path, an id, the decoration subtype and the
 * duration as the activity result. onCreate opens a camera (front first), wires its preview to one
 * SurfaceView and sets up button listeners. startRecording hands the unlocked camera to a
 * MediaRecorder that writes a temp MP4. A Timer ticks once a second through a Handler, and
 * stopRecording runs when the user taps complete or at 20 seconds. stopRecording rewrites the temp
 * file with a per-device rotation matrix into the final path, measures its duration and switches
 * the screen to the finished state. The recording flag and the camera field are shared by all of
 * these steps, and it decides which of them run.
 */
package com.talvotro.welove.videoCompo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.util.Matrix;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.pair.FeedClientIdGenerator;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.videoCompo.videoDecoration.AnimDecoInfo;
import com.talvotro.welove.videoCompo.videoDecoration.ContentDecoInfo;
import com.talvotro.welove.videoCompo.videoDecoration.DecoInfo;
import com.talvotro.welove.videoCompo.videoDecoration.VideoDecoInfoManager;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Video recording activity by using surface-view and MediaRecorder.
 * The shortage of this approach (well, I mean, compared to TextureView + Camera.Recorder ) is that
 * we have to deal with the rotation of the outcome video by ourselves.
 * 
 */
public class VideoRecActivity extends FragmentActivity implements SimplePromptDialogFragment.PromptConfirmListener{
	/**
	 * Generated anew on each onCreate; it also serves as the final file name and is returned to
	 * the caller as the client id.
	 */
	private static String clientId = null;
	
	private ImageView 		previewImage; 			// video preview image
	private TextView 		startBtn;				// start recording button
	private	TextView 		completeBtn; 			// stop recording button
	private TextView		cancelBtn;				// cancel recording button
	private TextView 		redoBtn; 				// re do button
	private TextView		sendBtn;				// send recording result to server
	private TextView		timeText;				// Showing time duration
	private HorizontalScrollView decoScrollView;	// Video decoration buttons 
	private ImageView		decoImage;				// Image button for decoration
	private ImageView 		cameraChangeBtn;		// change camera button
	private TextView 		recordingInfoText;		// recording description info
	private TextView		decoContentText;		// Decoration content text
	private TextView		uploadInfoText;			// Estimated uploading time info
	private ImageView		replayControllerView;	// video replay controller view
	
	private SurfaceView 	replaySurfaceView;
	private SurfaceHolder 	replaySurfaceHolder;
	private MediaPlayer 	mediaPlayer;
		
	private SurfaceView 	recSurfaceView;
	private SurfaceHolder 	recSurfaceHolder;
	private MediaRecorder 	mediaRecorder;
	private Camera 			camera;
    
	private Timer timer;
	private Handler handler;

	private LoadingDialog progressDialog;
	
	/**
	 * Decoration code set by the decoration buttons; 0 when none is chosen. It is passed back in
	 * the result extras.
	 */
	private int subType;
	
    /**
     * Seconds shown while recording; the handler increments it once per timer tick and stops
     * recording when it reaches 20.
     */
    private int elapsedSeconds;
    private RelativeLayout effectScrollView;
    private RelativeLayout controllerView;
    
    /**
     * Shared guard for the recording steps: startRecording runs only when false, stopRecording
     * only when true, and toggleCamera and reopenCamera do nothing while it is true.
     * releaseRecorder calls MediaRecorder.stop only while it is true.
     */
    boolean recording;
	/**
	 * Used as switch case labels in setUiState, which compiles because a private final int with a
	 * constant initializer is a constant expression.
	 */
	private final int stateIdle = 0; // Idle state
	private final int stateRecording = 1; // Recording state
	private final int stateFinished = 2; // Recording finished state
	
    /**
     * Requested as the camera preview size and used as the aspect ratio for sizing the preview
     * surfaces; the recorder's video size is set to the same 1280x720 separately.
     */
    private int previewWidth = 1280;
	private int previewHeight = 720;
    
	/**
	 * fileName is the client id and tempFileName appends "_tmp"; both are written as .mp4 under
	 * the user's video folder.
	 */
	private String fileName;
	private String tempFileName;
	
	/**
	 * Absolute paths resolved in onCreate; each stays null if DiskUtil returns no file.
	 */
	private String filePath;
	private String tempFilePath;
	
	/**
	 * Minutes are always printed as 00, which fits because recording stops at 20 seconds.
	 */
	private static String timeFormat = "00:%02d";
	
	/**
	 * Sentinel for "no camera of this facing"; openCameraByFacing returns the literal -1, which
	 * matches it.
	 */
	private final int noCameraId = -1;
	/**
	 * Facing of the camera in use; getDeviceRotationFix reads it to pick the rotation written into
	 * the saved file.
	 */
	private int cameraFacing;
	
    /**
     * Camera indexes as returned by Camera.getCameraInfo enumeration. frontCameraId or
     * backCameraId is -1 when no camera of that facing exists, and toggleCamera and reopenCamera
     * compare currentCameraId against both.
     */
    private int currentCameraId;
    private int frontCameraId;
    private int backCameraId;
    
    // Video duration
    private double duration  = 0; 

    /**
     * Builds the storage paths, views, timer handler and camera, then attaches surface and button
     * listeners. If no camera exists or opening one throws, it returns before any listener is
     * attached; in the throwing case a prompt is shown whose confirm button finishes the activity.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_rec_activity);
		// The decoration buttons look up DecoInfo through this manager, so it must be initialized
		// before setupDecoButtons runs.
		if (!VideoDecoInfoManager.isInitialized()) VideoDecoInfoManager.init(getApplicationContext());
		
		clientId = FeedClientIdGenerator.getInstance().getNewClientId();
		fileName = clientId;
		tempFileName = fileName + "_tmp";
		
		String relativeStoreDir = File.separator + "videos" + File.separator + UserManager.getInstance().getUid();
		
		File tempTargetFile = DiskUtil.getVideoDataFileStoreDir(this, relativeStoreDir, tempFileName, ".mp4");
	    // Only the temp file's parent folder is created here; both files are resolved from the
	    // same relative directory.
	    if(tempTargetFile != null) {
	    	File mkFolder = tempTargetFile.getParentFile();
	    	if(mkFolder != null && !mkFolder.exists()) {
	    		mkFolder.mkdirs();
	    	}
	    	tempFilePath = tempTargetFile.getAbsolutePath();
	    }
	    File targetFile = DiskUtil.getVideoDataFileStoreDir(this, relativeStoreDir, fileName, ".mp4");
	    if(targetFile != null) {
	    	filePath = targetFile.getAbsolutePath();
	    }
	    
	    findViews();
	    
	    if(Camera.getNumberOfCameras() > 1) {
	    	cameraChangeBtn.setVisibility(View.VISIBLE);
	    	cameraChangeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCamera();
				}
			});
	    } else {
	    	cameraChangeBtn.setVisibility(View.GONE);
	    }
	    
	    // Set up decoration buttons
	    setupDecoButtons();
	    
	    timeText.setText("00:00");
	    
	    final String recordingInfo = getResources().getString(R.string.video_recording_info);
	    // Created on the UI thread, so messages that the Timer thread sends are handled on the UI
	    // thread, where the views may be changed.
	    handler = new Handler(){
	    	@Override
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
					case 1:
						// The first tick fires at once and shows 00:01. The tick at the 19 s mark
						// shows 00:20, and the next tick sees 20, resets the counter and stops
						// recording.
						if(elapsedSeconds >= 20){
							// If it reaches the limit, stop recording
							elapsedSeconds = 0;
							cancelTimer();
							stopRecording();
						} else {
							timeText.setText(String.format(timeFormat, ++elapsedSeconds));
						}
						// Cycles the trailing dots once per second: a remainder of 0 appends one
						// dot, 1 appends two and 2 appends three. After the limit resets the
						// counter to 0, one dot is shown.
						switch(elapsedSeconds%3){
							case 0:
								recordingInfoText.setText(recordingInfo + ".");
								break;
							case 1:
								recordingInfoText.setText(recordingInfo + "..");
								break;
							case 2:
								recordingInfoText.setText(recordingInfo + "...");
								break;
						}
						break;
					default:
						break;
				}
			}
	    };
	    
	    setUiState(stateIdle);
	    
	    // The holder is needed both for the camera preview callbacks below and as the recorder's
	    // preview surface in startRecording.
	    recSurfaceHolder = recSurfaceView.getHolder();
	    
	    // openCameraByFacing both finds and opens the camera, storing it in the camera field that
	    // the rest of this block configures.
	    try {
		    frontCameraId = openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
			// The front camera is preferred. When a front camera exists, backCameraId is only looked
			// up, not opened. With neither camera, setup stops here and no button listeners are attached.
			if(noCameraId != frontCameraId) {
				currentCameraId = frontCameraId;
				cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				backCameraId = findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
		    } else {
			    backCameraId = openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
				if(noCameraId != backCameraId) {
					currentCameraId  = backCameraId;
					cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
			    } else {
			    	return;
			    }
		    }
			
			// The orientation must be set before the preview starts in surfaceChanged so that the
			// preview appears upright for the current display rotation.
			setCameraDisplayOrientation(this, currentCameraId, camera);
			
			Camera.Parameters cameraParams = camera.getParameters();       
	        cameraParams.setPreviewSize(previewWidth, previewHeight);
	        
	        camera.setParameters(cameraParams);
	    } catch(Exception e) {
	    	Log.e("VideoRecActivity#onCreate", "", e);
	    	SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
			simplePromptDialogFragment.setContent(getResources().getString(R.string.video_rec_error_camera_info));
			simplePromptDialogFragment.setListener(this);
			simplePromptDialogFragment.show(getSupportFragmentManager(), "videoRecPrompt"); 
	    	return;
	    }

	    // Ties the camera to the surface lifetime: the preview display is attached on create, the
	    // layout is sized and the preview started on change, and the camera is released on
	    // destroy.
	    recSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				releaseCamera();
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Prepare camera  
				try {
					if(camera != null) {
						camera.setPreviewDisplay(holder);
					}
				} catch(Exception e) {
					Log.e("VideoRecActivity#onCreate", "", e);
				}
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				try {
					adjustPreviewLayout();
					if(camera != null) {
						camera.startPreview();
					}
				} catch(Exception e) {
					Log.e("VideoRecActivity#onCreate", "", e);
				}
			}
		});
	    
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRecording(); // Start recording
			}
		});
		
		completeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording(); // Stop recording and save the result 
			}
		});
		
		// Returns to a fresh idle state: stops playback, frees the recorder, deletes both the temp
		// and final files, then opens the same-facing camera again.
		redoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				stopReplay(); // Stop replay if its replaying
				releaseRecorder(); // Release MediaRecorder
				deleteTempFiles(); // Delete generated video file
				setUiState(stateIdle); // Redraw UI buttons 
				reopenCamera();
			}
		});
		
		// Removes both the temp and final files before leaving, so a discarded take leaves nothing
		// on disk.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTempFiles();
				VideoRecActivity.this.finish();
			}
		});
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The result carries the final file path, the id, the chosen decoration subtype
				// and the duration in 1/100000 s.
				Intent intent = new Intent();
				intent.putExtra("file_path", filePath);
				intent.putExtra("client_id", clientId);
				intent.putExtra("sub_type", subType);
				intent.putExtra("duration", duration);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		// A separate surface and MediaPlayer show the finished take; setUiState makes this surface
		// visible only in the finished state.
		replaySurfaceHolder = replaySurfaceView.getHolder();
	    mediaPlayer = new MediaPlayer();
	    // When playback ends, the play control and the first-frame image are shown again over the
	    // replay surface.
	    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				replayControllerView.setVisibility(View.VISIBLE);
				previewImage.setVisibility(View.VISIBLE);
			}
		});
	    replaySurfaceHolder.setKeepScreenOn(true);
	    replaySurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				replaySurfaceHolder = holder;
				replaySurfaceView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap only starts playback when nothing is playing, so repeated taps do
						// not restart the video.
						if(!mediaPlayer.isPlaying()) {
							playReplay();
						}
					}
				});
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
	}
    
	/**
	 * Reopens the camera released in onPause when the activity returns from being stopped;
	 * onResume then sees a non-null camera and skips a second open.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		reopenCamera();
	}

	/**
	 * Opens the first camera whose facing matches and stores it in the camera field, returning its
	 * index, or -1 without opening anything. It does not release a camera already held, so callers
	 * release the old one first.
	 */
	private int openCameraByFacing(int facing) {
    	int cameraId = -1;
    	int numberOfCameras = Camera.getNumberOfCameras();
    	
    	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    	for( int i = 0; i < numberOfCameras; i++ ) {
    		Camera.getCameraInfo( i, cameraInfo );
    		if( cameraInfo.facing == facing ) {
    			cameraId = i;
    			camera = Camera.open( i );
    			break;
    		}
    	}
    	return cameraId;
    }

	/**
	 * Looks up the first camera index with the given facing without opening it, returning
	 * noCameraId when there is none.
	 */
	private int findCameraIdByFacing(int facing) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for(int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraInfo.facing == facing) {
				return i;
			}
		}
		return noCameraId;
	}
	
    /**
     * Binds every view field from the layout. Each button's background is replaced with the
     * drawable ResourceUtil.getBgDrawable builds from its current state.
     */
    private void findViews(){
		previewImage = (ImageView)findViewById(R.id.video_pre_imageview);
		
		startBtn = (TextView)findViewById(R.id.video_rec_start_btn);
		startBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(startBtn.getBackground().getCurrent()));
		
		completeBtn = (TextView)findViewById(R.id.video_rec_complete_btn);
		completeBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(completeBtn.getBackground().getCurrent()));
		
		cancelBtn = (TextView)findViewById(R.id.video_rec_cancel);
		cancelBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(cancelBtn.getBackground().getCurrent()));
		
		redoBtn = (TextView)findViewById(R.id.video_rec_redo);
		redoBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(redoBtn.getBackground().getCurrent()));
		
		timeText = (TextView) findViewById(R.id.video_rec_time);
		
		sendBtn = (TextView)findViewById(R.id.video_rec_send_btn);
		sendBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(sendBtn.getBackground().getCurrent()));
		
		decoScrollView = (HorizontalScrollView) findViewById(R.id.video_deco_btn_scroll);
		
		decoImage = (ImageView) findViewById(R.id.video_rec_deco);
		
		cameraChangeBtn = (ImageView) findViewById(R.id.video_rec_camera_change_btn);
		
		recordingInfoText = (TextView) findViewById(R.id.video_recording_info);
		
		recSurfaceView = (SurfaceView) findViewById(R.id.video_rec_surface_view);

		replayControllerView = (ImageView) findViewById(R.id.video_replay_controller);
		
		uploadInfoText = (TextView) findViewById(R.id.video_upload_info);
		
		decoContentText = (TextView) findViewById(R.id.video_deco_rec_content);
		replaySurfaceView = (SurfaceView) findViewById(R.id.video_replay_surface_view);
		
		// Decoration text starts hidden and is shown only for the decorations that carry content.
		decoContentText.setVisibility(View.GONE);
		
		effectScrollView = (RelativeLayout) findViewById(R.id.video_rec_effect_scroll);
		controllerView = (RelativeLayout) findViewById(R.id.video_rec_controller_view);
	}
    
    /**
     * Sizes the record and replay surfaces to the 720/1280 preview aspect ratio. If the preview is
     * narrower than the space left between the controller and effect bars, it fills the screen
     * width and takes height from it; otherwise it fills the full screen height and takes width
     * from it.
     */
    private void adjustPreviewLayout(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		
		int layoutHeight;
		
		int effectScrollHeight = effectScrollView.getHeight();
		int controllerViewHeight = controllerView.getHeight();
		layoutHeight = screenHeight - controllerViewHeight - effectScrollHeight;
		
		// Example: a 1080x1920 screen with bars of 300 and 200 leaves 1080x1420, a ratio of 0.76.
		// The preview ratio of 720/1280 = 0.5625 is not larger, so the height is 1920 and the
		// width 1920*720/1280 = 1080.
		int layoutWidth = screenWidth;
		int previewViewWidth = previewWidth;
        int previewViewHeight = previewHeight;
		
		// Adjust the preview surface-view size
        if(previewViewHeight/(previewViewWidth*1.0f) > layoutWidth/(layoutHeight*1.0f)){
        	layoutWidth = dm.widthPixels;
        	layoutHeight = layoutWidth*previewViewWidth/previewViewHeight;
        } else {
        	layoutHeight = dm.heightPixels;
        	layoutWidth = layoutHeight*previewViewHeight/previewViewWidth;
        }
        
		// The same LayoutParams object is applied to both surfaces so that replay matches the
		// recording preview exactly.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recSurfaceView.getLayoutParams();
		layoutParams.height = layoutHeight;
		layoutParams.width = layoutWidth;
		recSurfaceView.setLayoutParams(layoutParams);
		
		replaySurfaceView.setLayoutParams(layoutParams);
    }
    
    /**
     * Plays the final file, not the temp one, on the replay surface. reset() first lets the same
     * player be prepared again after an earlier playback or failure. Errors are only logged, so a
     * failed replay leaves the play control hidden.
     */
    private void playReplay(){
    	replayControllerView.setVisibility(View.GONE);
    	previewImage.setVisibility(View.GONE);
    	try {
    		mediaPlayer.reset();
    		mediaPlayer.setDataSource(filePath);
    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		mediaPlayer.setDisplay(replaySurfaceHolder);
    		mediaPlayer.prepare();
    		mediaPlayer.start();
    	} catch (IllegalArgumentException e) {
        	Log.e("VideoPlayActivity", "", e);
        } catch (SecurityException e) {
        	Log.e("VideoPlayActivity", "", e);
        } catch (IllegalStateException e) {
        	Log.e("VideoPlayActivity", "", e);
        } catch (IOException e) {
        	Log.e("VideoPlayActivity", "", e);
        }
    }
    
    /**
     * Hides the play control and preview image and stops playback only if it is playing; the
     * player is kept for later replays.
     */
    private void stopReplay(){
    	replayControllerView.setVisibility(View.GONE);
    	previewImage.setVisibility(View.GONE);
        if(mediaPlayer.isPlaying()){
        	mediaPlayer.stop();
        }
    }
    
    /**
     * Attaches one shared click listener to ten decoration buttons. Each button maps to a fixed
     * subType, whose DecoInfo type decides how decoImage is shown. Buttons missing from the layout
     * are skipped.
     */
    private void setupDecoButtons() {
		List<Integer> decoIds = new ArrayList<Integer>();
		
		decoIds.add(R.id.video_deco_0);
		decoIds.add(R.id.video_deco_1);
		decoIds.add(R.id.video_deco_2);
		decoIds.add(R.id.video_deco_3);
		decoIds.add(R.id.video_deco_4);
		decoIds.add(R.id.video_deco_5);
		decoIds.add(R.id.video_deco_6);
		decoIds.add(R.id.video_deco_7);
		decoIds.add(R.id.video_deco_8);
		decoIds.add(R.id.video_deco_9);
		
		View.OnClickListener decoBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden first on every click so that text from an earlier decoration does not
				// remain when the new one has none.
				decoContentText.setVisibility(View.GONE);
				switch(v.getId()) {
					case R.id.video_deco_0:
						subType = 0;
						break;
					case R.id.video_deco_1:
						subType = 100003;
						break;
					case R.id.video_deco_2:
						subType = 100004;
						break;
					case R.id.video_deco_3:
						subType = 100009;
						break;
					case R.id.video_deco_4:
						subType = 100005;
						break;
					case R.id.video_deco_5:
						subType = 100006;
						break;
					case R.id.video_deco_6:
						subType = 100007;
						break;
					case R.id.video_deco_7:
						subType = 100008;
						break;
					case R.id.video_deco_8:
						subType = 100002;
						break;
					case R.id.video_deco_9:
						subType = 100010;
						break;
					default:
						subType = 0;
						break;
				}
				// When no DecoInfo exists for the code, subType is still updated but decoImage
				// keeps whatever it showed before.
				DecoInfo decoInfo = VideoDecoInfoManager.getInstance().getDecoInfo(subType);
				if(decoInfo != null) {
					switch (decoInfo.getType()) {
					case 0:
						decoImage.setVisibility(View.GONE);
						break;
					case 1: // animated decoration
						decoImage.setVisibility(View.VISIBLE);
						AnimDecoInfo animDecoInfo = (AnimDecoInfo) decoInfo;
						decoImage.setBackgroundResource(animDecoInfo.getResId());
						// The background just set is cast to AnimationDrawable, and start is
						// deferred through post to a later pass of the UI thread's message queue.
						final AnimationDrawable animation = (AnimationDrawable) decoImage.getBackground();
						if(animation != null) {
							decoImage.post(new Runnable() {
								@Override
								public void run() {
									 animation.start();
								}
							});
						}
						break;
					case 2: // image decoration with optional text
						decoImage.setVisibility(View.VISIBLE);
						ContentDecoInfo contentDecoInfo = (ContentDecoInfo) decoInfo;
						decoImage.setBackgroundResource(contentDecoInfo.getResId());
						
						// Only these two subtypes show their content text; other image decorations
						// show the picture alone.
						switch (subType) {
							case 100005:
								decoContentText.setText(contentDecoInfo.getContent());
								decoContentText.setVisibility(View.VISIBLE);
								break;
							case 100006:
								decoContentText.setText(contentDecoInfo.getContent());
								decoContentText.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
						break;
					default:
						decoImage.setVisibility(View.GONE);
						break;
					}
				}
			}
		};
		
		for(Integer decoId : decoIds) {
			LinearLayout decoBtn = (LinearLayout) findViewById(decoId);
			if(decoBtn != null) {
				decoBtn.setOnClickListener(decoBtnClickListener);
			}
		}
    }
    
    /**
     * A cancelled Timer cannot be rescheduled, so the field is cleared and startTimer builds a new
     * one.
     */
    private void cancelTimer() {
    	if(timer != null) {
    		timer.cancel();
    		timer = null;
    	}
    }
    
    /**
     * Cancels any running timer first so that two timers never tick at once. It then sends message
     * 1 immediately and every 1000 ms from the Timer's own thread to the handler.
     */
    private void startTimer() {
    	cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message mess = new Message();
				mess.what = 1;
				handler.sendMessage(mess); // Update UI
			}
		}, 0, 1000);
    }
    
    /**
     * Shows a prompt if external storage is unavailable. Otherwise, while not recording and with a
     * camera open, it configures a fresh MediaRecorder on the current camera and starts writing
     * the temp file. On failure it shows an error prompt, clears recording and releases the
     * camera.
     */
    private void startRecording(){
    	if(!DiskUtil.isExternalStorageAvailable()) {
			SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
			simplePromptDialogFragment.setContent(getResources().getString(R.string.str_insert_sdcadr));
			simplePromptDialogFragment.setListener(this);
			simplePromptDialogFragment.show(getSupportFragmentManager(), "videoRecPrompt"); 
			recording = false;
    	} else if(!recording && camera != null) {
    		
	    	// Any leftover recorder is released first so that only one recorder holds the camera.
	    	if(mediaRecorder != null) {
	    		releaseRecorder();
	    	}
	    	
	    	// MediaRecorder can use the camera only after the app unlocks it; releaseRecorder
	    	// locks it again.
	    	if(camera != null) {
	    		camera.unlock();
	    	}
	    	
	    	mediaRecorder = new MediaRecorder();
	    	mediaRecorder.setCamera(camera);
	    	
	    	// The hint is 270 degrees for the front camera and 90 for any other, stored as
	    	// orientation metadata in the output.
	    	if(currentCameraId == frontCameraId) {
	    		mediaRecorder.setOrientationHint(270);
	    	} else {
	    		mediaRecorder.setOrientationHint(90);
	    	}
	    	
	    	// Step 2: Set audio source and video source
	    	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
	    	mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	    	// Step 3: Set the file output format and encoding of audio/video 
	        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); 
	        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264); 
	        mediaRecorder.setVideoSize(1280, 720);  
	        mediaRecorder.setVideoEncodingBitRate(1024 * 1024); // 1 mbps
		    mediaRecorder.setVideoFrameRate(30);
		    
		    // Step 4: Set output file 
		    mediaRecorder.setOutputFile(tempFilePath);
		
		    // Step 5: Set surface-view for video preview purpose
		    mediaRecorder.setPreviewDisplay(recSurfaceHolder.getSurface()); 
		    
		    // Set before prepare so that releaseRecorder, called if recording later stops, calls
		    // MediaRecorder.stop on this recorder.
		    recording = true;
		    
		    // Step 6: Prepare for recording 
		    try {
		    	mediaRecorder.prepare();
				
				// Step 7: Start recording
				mediaRecorder.start();
				
				setUiState(stateRecording);
			} catch (Exception e) {
				Log.e("VideoRecActivity#startRec", "", e);
				SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
				simplePromptDialogFragment.setContent(getResources().getString(R.string.video_rec_error_info));
				simplePromptDialogFragment.setListener(this);
				simplePromptDialogFragment.show(getSupportFragmentManager(), "videoRecPrompt"); 
				recording = false;
				releaseCamera();
			} 
	    	
	    	elapsedSeconds = 0;
	        //Starting timer
	        startTimer();
    	}
    }

    /**
     * Stop recording 
     */
    private void stopRecording(){
    	// Runs only while recording. The timer is cancelled first, so no tick arrives during
    	// processing. releaseRecorder runs while recording is still true, so MediaRecorder.stop
    	// finishes the temp file before it is rewritten. Any exception returns the screen to idle
    	// with both files deleted and the camera reopened.
    	if(recording) {
    		try {
    			cancelTimer();
    			
				releaseRecorder();
				                				
				// The loading dialog covers the file rewrite and duration reading below and is
				// hidden on both the success and the failure path.
				showProgress();
				try {
					// The rotated file is written before the temp file is deleted. If writing
					// throws, the recording is discarded and the screen returns to the idle state.
					applyRotationAndSave(tempFilePath, filePath);
					
					// Delete temp file directly after micromuting completes
					File tempFile = new File(tempFilePath);
					if(tempFile.exists()) {
						tempFile.delete();
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
				
				// A failure here only logs and releases the camera; duration keeps its previous
				// value and the finished state is still shown.
				try {
					duration = getVideoDuration(filePath);
				} catch (IOException e) {
					e.printStackTrace();
					releaseCamera();
				}
								
				// Done micromuting and fixing rotation
				hideProgress();
				
				recording = false;
				
				// Duration is the longest track's length in 1/100000 s, divided by 100000 and
				// rounded to the nearest whole number by adding 0.5. For example, 1,550,000 gives
				// 15.5, then 16.0, then 16 seconds.
				int seconds = (int) (duration / 100000.0 + 0.5);
				// The size is cast to int before the division, giving whole kilobytes; a
				// 2,097,152-byte file shows as 2048k.
				File targetFile = new File(filePath);
				//Set the info text
				uploadInfoText.setText(String.format("00:%02d  %dk", 
						seconds,
						(int) targetFile.length()/1024
				));
				
				setUiState(2); // Set UI state to the finished state
			} catch (Exception e) {
				// Resets everything a failed stop could leave behind: the dialog, the flag, the
				// recorder, both files, the UI state and the camera.
				e.printStackTrace();
				hideProgress();
				recording = false;
				releaseRecorder();
				deleteTempFiles();
				setUiState(stateIdle);
				reopenCamera();
				return;
			} 
			// Reached only on success, so the first-frame image always comes from the final file.
			Bitmap bitmap = getBitmapsFromVideo();
			previewImage.setImageBitmap(bitmap);
    	}
    }
    
    /**
     * get video first frame pic
     */
    public Bitmap getBitmapsFromVideo() {
    	// Reads the final file at filePath. The retriever is released in finally whether reading
    	// succeeds or throws, and an error on release is only logged.
    	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    	try {
        //use one of overloaded setDataSource() functions to set your data source
        retriever.setDataSource(filePath);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int timeInMillis = Integer.valueOf(time)/1000;
        // The time is in microseconds; with OPTION_CLOSEST_SYNC this returns the sync frame
        // nearest 100 µs, the start of the video.
        Bitmap bitmap = retriever.getFrameAtTime(100, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        return bitmap;
    	} finally {
    		try {
    			retriever.release();
    		} catch (Exception e) {
    			Log.e("VideoRecActivity", "", e);
    		}
    	}
    }
    
    /**
     * Switches between the front and back cameras while not recording. If the other facing has no
     * camera, newCameraId stays -1 and nothing changes. Opening, orientation, preview size,
     * preview display, layout and startPreview follow the same order as onCreate, with errors only
     * logged.
     */
    private void toggleCamera(){
    	if(!recording) {
	    	//Step 1: Release current camera
	    	int newCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		    	
	    	int newCameraId = noCameraId;
	    	// For example, with front id 1 and back id 0, currentCameraId 1 selects id 0 and the
	    	// back facing.
	    	if(currentCameraId == frontCameraId) {
	    		newCameraId = backCameraId;
	    		newCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	    	} else if(currentCameraId == backCameraId) {
	    		newCameraId = frontCameraId;
	    		newCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	    	}
	    	
	    	if(noCameraId != newCameraId) {
	    		releaseCamera();
		    	
		    	// Step 2: Open the new camera. 
		    	cameraFacing = newCameraFacing;
		    	
		    	try {
		    		// The camera is opened by facing, so the id used is the first one of that
		    		// facing, which is how frontCameraId and backCameraId were found.
		    		currentCameraId = openCameraByFacing(cameraFacing);
					
			    	setCameraDisplayOrientation(this, currentCameraId, camera);
					
			    	Camera.Parameters cameraParams = camera.getParameters();       
			        cameraParams.setPreviewSize(previewWidth, previewHeight);
			        
			        camera.setParameters(cameraParams);
			        
			        // The preview display must be attached before startPreview; the surface
			        // already exists, so surfaceCreated will not do it again.
			        camera.setPreviewDisplay(recSurfaceHolder);
			        
			    	adjustPreviewLayout();
			        
			    	camera.startPreview();
		    	} catch (Exception e) {
		    		Log.e("VideoRecActivity#changeCamera", "", e);
		    	}
	    	}
    	}
    }
    
    /**
     * Releases and reopens the camera of the current facing while not recording, in the same order
     * of setup steps as toggleCamera. It runs after redo, after a failed stop, in onRestart and in
     * onResume when no camera is held.
     */
    private void reopenCamera(){
    	if(!recording) {
	    	//Step 1: Release current camera
	    	int newCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		    	
	    	int newCameraId = noCameraId;
	    	if(currentCameraId == frontCameraId) {
	    		newCameraId = frontCameraId;
	    		newCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	    	} else if(currentCameraId == backCameraId) {
	    		newCameraId = backCameraId;
	    		newCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	    	}
	    	
	    	if(noCameraId != newCameraId) {
	    		releaseCamera();
		    	
		    	// Step 2: Open the new camera. 
		    	cameraFacing = newCameraFacing;
		    	
		    	try {
		    		currentCameraId = openCameraByFacing(cameraFacing);
					
			    	setCameraDisplayOrientation(this, currentCameraId, camera);
					
			    	Camera.Parameters cameraParams = camera.getParameters();       
			        cameraParams.setPreviewSize(previewWidth, previewHeight);
			        
			        camera.setParameters(cameraParams);
			        
			        camera.setPreviewDisplay(recSurfaceHolder);
			        
			    	adjustPreviewLayout();
			        
			    	camera.startPreview();
		    	} catch (Exception e) {
		    		Log.e("VideoRecActivity#changeCamera", "", e);
		    	}
	    	}
    	}
    }
    
    /**
     * Deletes both the temp and the final file, unlike onDestroy, which removes only the temp
     * file.
     */
    private void deleteTempFiles(){
    	File temp_mp4 = new File(tempFilePath);
    	File mp4 = new File(filePath);
    	if(temp_mp4.exists()){
    		temp_mp4.delete();
    	}
    	if(mp4.exists()) {
    		mp4.delete();
    	}
    }
    
    /**
	 * Set UI elements depends on the main activity state
	 * @param state: 0 idle 1 recording 2 finished
	 */
    private void setUiState(int state){
    	switch(state){
    		case stateIdle:
    			startBtn.setVisibility(View.VISIBLE); 
    			cancelBtn.setVisibility(View.VISIBLE);
    			
    			// In idle the camera switch is shown only on devices with more than one camera;
    			// this state never hides it.
    			if(Camera.getNumberOfCameras() > 1) {
    				cameraChangeBtn.setVisibility(View.VISIBLE);
    			}
    			decoScrollView.setVisibility(View.VISIBLE);
    			
    			recSurfaceView.setVisibility(View.VISIBLE);

    			completeBtn.setVisibility(View.GONE);
    			redoBtn.setVisibility(View.GONE);
    			timeText.setVisibility(View.GONE); 
    			sendBtn.setVisibility(View.GONE);
    			recordingInfoText.setVisibility(View.GONE);
    			
    			replaySurfaceView.setVisibility(View.GONE);
    			replayControllerView.setVisibility(View.GONE);
    			previewImage.setVisibility(View.GONE);
    			uploadInfoText.setVisibility(View.GONE);
    			break;
    		
    		case stateRecording:
    			completeBtn.setVisibility(View.VISIBLE); 
    			timeText.setVisibility(View.VISIBLE); 
    			recordingInfoText.setVisibility(View.VISIBLE);
    			recSurfaceView.setVisibility(View.VISIBLE);

    			startBtn.setVisibility(View.GONE); 
    			cancelBtn.setVisibility(View.GONE); 
    			redoBtn.setVisibility(View.GONE);
    			sendBtn.setVisibility(View.GONE);
    			cameraChangeBtn.setVisibility(View.GONE);
    			decoScrollView.setVisibility(View.GONE);
    			replaySurfaceView.setVisibility(View.GONE);
    			replayControllerView.setVisibility(View.GONE);
    			previewImage.setVisibility(View.GONE);
    			uploadInfoText.setVisibility(View.GONE);
    			break;
    			
    		case stateFinished:
    			sendBtn.setVisibility(View.VISIBLE);
    	    	redoBtn.setVisibility(View.VISIBLE);
    	    	decoScrollView.setVisibility(View.VISIBLE);
    	    	replaySurfaceView.setVisibility(View.VISIBLE);
    	    	replayControllerView.setVisibility(View.VISIBLE);
    	    	previewImage.setVisibility(View.VISIBLE);
    	    	uploadInfoText.setVisibility(View.VISIBLE);

    	    	completeBtn.setVisibility(View.GONE); 
    			timeText.setVisibility(View.GONE); 
    			startBtn.setVisibility(View.GONE); 
    			cancelBtn.setVisibility(View.GONE); 
    			cameraChangeBtn.setVisibility(View.GONE);
    			recordingInfoText.setVisibility(View.GONE);
    			recSurfaceView.setVisibility(View.GONE);
    			break;
    	}
    }
    
	/**
	 * Stops the timer, recorder and camera, deletes only the temp file when external storage is
	 * available and releases the player. A saved final file is left in place for the caller.
	 */
	@Override
	public void onDestroy() { 
    	cancelTimer();
    	releaseRecorder();
    	releaseCamera();    		
    	if(DiskUtil.isExternalStorageAvailable()) {
    		File tempTargetFile = new File(tempFilePath);
    		if(tempTargetFile.exists()){
    			tempTargetFile.delete();
    		}
    	}
    	if(mediaPlayer != null) {
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	super.onDestroy();
	}
	
	/**
	 * Covers the case where the camera was released while paused; a camera already opened by
	 * onCreate or onRestart is kept.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(camera == null) {
			reopenCamera();
		}
	}

	/**
	 * A take in progress is finished and saved through stopRecording before the recorder and
	 * camera are released.
	 */
	@Override
	public void onPause() {
		super.onPause();
		cancelTimer();
		if(recording) {
			// The take so far is kept and shown finished, as the complete button does.
			stopRecording();
		}
		// By now recording is false, so releaseRecorder does not call stop again; it only frees
		// any recorder that remains.
		releaseRecorder();
    	releaseCamera();
	}

    /**
     * Stops the preview and releases the camera once; the null check makes repeated calls from the
     * surface, pause and destroy paths do nothing.
     */
    private void releaseCamera(){
     	if(camera != null){
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
    }
    
    //Release it
    private void releaseRecorder(){
    	// Step 5: Release MediaRecorder
    	 if(mediaRecorder != null) {
    		 // stop is called only for a recorder that was started. reset and release then free
    		 // it, and the field is cleared so a new one can be built.
    		 if(recording) {
    			 mediaRecorder.stop();
    		 }
             mediaRecorder.reset();
             mediaRecorder.release();
             mediaRecorder = null;
    	 }
    	 
    	 // Step 6: Lock camera again if camera is open
    	 if(camera != null) {
    		 // Takes back the camera that startRecording unlocked for MediaRecorder, so the app
    		 // can reconfigure or release it.
    		 camera.lock();
    	 }
    }
	
    /**
     * Converts the display's Surface rotation constant to degrees; an unmatched value stays 0.
     */
    public static int getDisplayRotation(Activity activity) {
    	int rotation = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_0:
        	rotation = 0;
        break;
        case Surface.ROTATION_90:
        	rotation = 90;
        break;
        case Surface.ROTATION_180:
        	rotation = 180;
        break;
        case Surface.ROTATION_270:
        	rotation = 270;
        break;
        }
        return rotation;
    }
    
	/**
	 * Example: a front camera with sensor orientation 270 on a display at 0 gives (270+0)%360 =
	 * 270, then (360-270)%360 = 90 to undo the mirror. A back camera with orientation 90 gives
	 * (90-0+360)%360 = 90.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();

        android.hardware.Camera.getCameraInfo(cameraId, info);

        int displayRotation = getDisplayRotation(activity);
        int displayOrientation = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + displayRotation) % 360;
            displayOrientation = (360 - displayOrientation) % 360; // mirror
            // image :
        } else {
            // Adding 360 before the modulo keeps the result non-negative when the display rotation
            // exceeds the sensor orientation.
            displayOrientation = (info.orientation - displayRotation + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }
    
    /**
     * Rotation to apply to the recorded video, depending on the
     * camera facing and some known device models.
     */
    private int getDeviceRotationFix() {
    	// Starts from the camera facing: 270 for front and 90 for back. Device model names matched
    	// by substring override this with 0, or with 90 for one front-camera case. The model is
    	// lower-cased and trimmed before matching.
    	int rotationReverted = 0;
    	String model = Build.MODEL.toLowerCase().trim();
    	if(Camera.CameraInfo.CAMERA_FACING_FRONT == cameraFacing) {
    		if(model.contains("htc incredible s")){
    			rotationReverted = 0;
    		} else if(model.contains("meizu")) {
    			rotationReverted = 90;
    		} else if(model.contains("htc desire s") || model.contains("htc z710e") || model.contains("htc s720e")) {
    			rotationReverted = 0;
    		} else {
    			rotationReverted = 270;
    		}
    	} else {
    		if(model.contains("htc incredible s")){
    			rotationReverted = 0;
    		} else if(model.contains("htc desire s") || model.contains("htc z710e") || model.contains("htc s720e")) {
    			rotationReverted = 0;
    		} else {
    			rotationReverted = 90;
    		}
    	}
    	return rotationReverted;
    }
    
    /**
     * Returns 0 for a null path or a missing file. Otherwise it parses the MP4 and returns its
     * longest track's length in 1/100000 s.
     */
    private double getVideoDuration(String videoPath) throws IOException {
        if (videoPath == null) {
            return 0;
        }
        
        File vidFile = new File(videoPath);
        if(!vidFile.exists()) {
        	return 0;
        }
        
        // Example: a track lasting 465000 units at timescale 30000 gives 465000*100000/30000 =
        // 1,550,000.
        Movie originalMovie = MovieCreator.build(videoPath);
    	double duration = 0;
        for (Track currentTrack : originalMovie.getTracks()) {
            // Each track counts in its own timescale; the longest one, in 1/100000 s, is the length.
            double trackDuration = currentTrack.getDuration() * 100000.0 / currentTrack.getTrackMetaData().getTimescale();
            duration = Math.max(duration, trackDuration);
        }
        
        return duration;
	 }
    
    /**
     * Parses the temp MP4, sets one transform matrix chosen by getDeviceRotationFix on every
     * track, builds a new container and writes it to newVideoPath. It does nothing if either path
     * is null, and it propagates any parse or write IOException.
     */
    private void applyRotationAndSave(String videoPath, String newVideoPath) throws IOException {
    	if(videoPath == null || newVideoPath == null) {
    		return;
    	}
    	
    	Matrix m = null;

        Movie originalMovie = MovieCreator.build(videoPath);
        // Leaves m holding the last track's existing matrix; it is kept only if the rotation
        // matches none of the branches below.
        for (Track currentTrack : originalMovie.getTracks()) {
           m = currentTrack.getTrackMetaData().getMatrix();
        }

        int degreeToRotate = getDeviceRotationFix();
        if (90 == degreeToRotate) {
        	m = new Matrix(0, 65536, 0, 4.29490176E9, 0, 0, 0, 0, 1.073741824E9);
        } else if (270 == degreeToRotate) {
        	m = new Matrix(0, 4.29490176E9, 0, 65536, 0, 0, 0, 0, 1.073741824E9);
        } else if (0 == degreeToRotate) {
        	m = new Matrix(65536, 0, 0, 0, 65536, 0, 0, 0, 1.073741824E9);
        } else if (180 == degreeToRotate) {
        	m = new Matrix(4.29490176E9, 0, 0, 0, 4.29490176E9, 0, 0, 0, 1.073741824E9);
        }
        
        for (Track currentTrack : originalMovie.getTracks()) {
            currentTrack.getTrackMetaData().setMatrix(m);
        }

        // The movie, with the matrix set on its tracks, is built into a new container that is written
        // to the new file.
        Container container = new DefaultMp4Builder().build(originalMovie);
 
        // Any earlier file at the target is removed before it is written again.
        File newVideoFile = new File(newVideoPath);
        if(newVideoFile.exists()) {
        	newVideoFile.delete();
        }
        
        FileOutputStream fos = new FileOutputStream(newVideoFile);
        
        FileChannel fco = fos.getChannel();
        
        // The stream is closed in finally so that the file handle is freed even if writing the
        // container throws.
        try {
        	container.writeContainer(fco);
        } finally {
        	fos.close();
        }
    }

	/**
	 * Every prompt in this activity uses this listener, so confirming any prompt closes the
	 * activity; the tag is ignored.
	 */
	@Override
	public void onConfirm(Object tag, int editTextId) {
		finish();
	}
	
	/**
	 * Builds a cancelable loading dialog with the video-processing message; it is created once, on
	 * first use.
	 */
	private void initProgressDialog() {
		progressDialog = new LoadingDialog.LoadingDialogBuilder(this).
		setMessage(ResourceUtil.getStr(R.string.video_proc_info)).setCancelable(true).build();
	}
	
	/**
	 * Creates the dialog on first use, then shows it.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			initProgressDialog();
		}
		progressDialog.showLoading();	
	}
	
	/**
	 * Does nothing if the dialog was never created.
	 */
	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.hideLoading();
		}
	}
}
