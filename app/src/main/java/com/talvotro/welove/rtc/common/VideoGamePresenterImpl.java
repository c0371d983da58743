/*
 * Drives the two-person video game screen. It creates one RTC backend behind RTCContext and shows
 * that backend's views. It opens the front camera into CameraFrameRenderer's texture, and on each
 * GL frame draws the picture and pushes the rendered texture into the room while joined and not
 * paused. Page commands arrive in GameBridge.call, which parses the JSON off the main thread and
 * posts handle() to the UI thread; results and room events go back through send as bridgeCallback
 * scripts. Joining runs requestBindResultApi, initRTCSdkContext, initRTCSdk and joinRoom in that
 * order; cameraLock and the volatile flags are shared between the GL thread and the rest.
 */
package com.talvotro.welove.rtc.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.projection.MediaProjectionManager;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotro.welove.base.AppState;
import com.talvotro.welove.cv.bytedance.v4.utils.LogUtils;
import com.talvotro.welove.model.BridgeData;
import com.talvotro.welove.model.JSBridgeUserInfo;
import com.talvotro.welove.model.RTCParams;
import com.talvotro.welove.rtc.bytedance.RTCManager;
import com.talvotro.welove.rtc.common.impl.ByteRTCImpl;
import com.talvotro.welove.rtc.common.impl.IRTCStatusListener;
import com.talvotro.welove.rtc.common.impl.RTCContext;
import com.talvotro.welove.rtc.common.impl.RTCContract;
import com.talvotro.welove.rtc.common.impl.RTCType;
import com.talvotro.welove.rtc.common.impl.TencentARSImpl;
import com.talvotro.welove.rtc.common.impl.TencentRTCImpl;
import com.talvotro.welove.rxapi.game.RtcBindReq;
import com.talvotro.welove.rxapi.game.RtcBindResult;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenrecord.ScreenRecordManager;
import com.talvotro.welove.ui.activity.RtcVideoGameActivity;
import com.talvotro.welove.ui.activity.VideoGameShareActivity;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Presenter of the two-person video game ({@link RtcVideoGameActivity}). The camera is drawn
 * through GL ({@link CameraFrameRenderer}) and each frame is pushed into the RTC room of the chosen
 * backend (ByteDance or Tencent, through {@link RTCContext}); the game page talks to it through the
 * JS bridge object "talvotro" (call({methodName, paramsJson, context}), answered with
 * bridgeCallback('&lt;json&gt;')): joinRoom, exitRoom, getUserInfo, audio and screen recording,
 * speech recognition, algorithm tasks, mute and beauty. Room events come back as placeholder,
 * invite and signal states of the screen and as bridge messages to the page.
 */
public class VideoGamePresenterImpl extends RTCContract.VideoGamePresenter<RTCContract.VideoGameView> implements IRTCStatusListener {

    private static final String TAG = "VideoGamePresenter";
    /** Request code of the system's screen capture prompt (see RtcVideoGameActivity). */
    public static final int REQUEST_SCREEN_RECORD = 111;
    /**
     * Intent extra naming the backend; parseType matches it against RTCType names regardless of
     * case.
     */
    public static final String EXTRA_RTC_TYPE = "rtc_type";
    private static final String BRIDGE_NAME = "talvotro";

    /** True while the camera is being opened or switched; frames are not rendered meanwhile. */
    public volatile boolean mCameraChanging;

    private final Gson gson = new Gson();
    private RtcVideoGameActivity activity;
    /**
     * Backend used until the intent, the page's joinRoom params or the server's bind answer names
     * another.
     */
    private RTCType rtcType = RTCType.BYTEDANCE;
    private RTCContext<?> rtcContext;
    private TencentARSImpl asr;
    private CameraFrameRenderer renderer;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    /** Guards the camera and its texture between the GL thread (drawing) and closeCamera. */
    private final Object cameraLock = new Object();
    /**
     * Filled by getTransformMatrix on every frame and handed to the renderer's first pass; one
     * array is reused rather than allocated per frame.
     */
    private final float[] texMatrix = new float[16];
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * These flags are read on the GL thread in onProcessDrawFrame and written elsewhere, so they
     * are volatile to make those writes visible there.
     */
    private volatile boolean paused;
    private volatile boolean joined;
    private volatile boolean loverInRoom;
    private String audioPath;
    /**
     * Insertion-ordered set: enabling a task twice keeps a single entry in its first position.
     */
    private final Set<String> algorithmTasks = new LinkedHashSet<>();

    @Override
    public void onCreateInit(Intent intent) {
        // The view must be an RtcVideoGameActivity, because its views and webView are read
        // directly throughout.
        activity = (RtcVideoGameActivity) getView();
        RTCManager.ins().onAppCreate(activity.getApplicationContext());
        String type = intent == null ? null : intent.getStringExtra(EXTRA_RTC_TYPE);
        if (!TextUtils.isEmpty(type)) {
            // An empty extra is skipped, and an unknown name keeps the current value (BYTEDANCE by
            // default).
            rtcType = parseType(type, rtcType);
        }
        // The recognizer is made once; initRTCSdkContext attaches it to every new RTCContext as
        // its ASR listener.
        asr = new TencentARSImpl(activity.getApplicationContext());
    }

    @Override
    public void initRTCSdkContext(RTCType type) {
        rtcType = type;
        // Each backend draws into its own views: byteRtcPreview for this type, rtcVideoView and
        // localVideoView otherwise. The views of the other set are hidden.
        if (type == RTCType.BYTEDANCE) {
            rtcContext = new RTCContext<>(activity.byteRtcPreview, activity.byteLocalPreview, activity, new ByteRTCImpl<>());
            show(activity.byteRtcPreview, true);
            show(activity.rtcVideoView, false);
            show(activity.localVideoView, false);
        } else {
            rtcContext = new RTCContext<>(activity.rtcVideoView, activity.localVideoView, activity, new TencentRTCImpl<>());
            show(activity.rtcVideoView, true);
            show(activity.byteRtcPreview, false);
        }
        // A new context is made on every call, so the listeners are attached again each time; room
        // events then arrive at the methods under "room events".
        rtcContext.setRtcStatusListener(this);
        rtcContext.setASRListener(asr);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initRTCSdk(String roomId, String uid, String token) {
        rtcContext.initRTCSdk(roomId, uid, token);
    }

    @Override
    public void joinRoom() {
        // joined is set right after the join call, so onProcessDrawFrame starts pushing frames
        // from the next draw.
        rtcContext.joinRoom();
        joined = true;
        // While the partner is absent, the placeholder and the invite message show;
        // onLoverEnterRoom later hides the placeholder.
        getViewOrNull().showPlaceHolder(!loverInRoom);
        if (!loverInRoom) {
            getViewOrNull().showInviteMsg();
        }
    }

    @Override
    public void exitRoom() {
        // Only a joined room is left. Listeners are removed before exiting so no events for the
        // old room arrive, then a second RtcBindReq goes out with the stored roomId, true as its
        // last argument and no subscriber.
        if (rtcContext != null && joined) {
            joined = false;
            rtcContext.removeListeners();
            rtcContext.exitRoom();
            RequestManager.getInstance().execute(new RtcBindReq(null, activity, roomId, rtcType.name().toLowerCase(), true));
        }
        // Screen recording is stopped even when no room was joined.
        if (ScreenRecordManager.getInstance().isRecording()) {
            ScreenRecordManager.getInstance().stopRecording();
        }
    }

    /**
     * Takes the user's seat in the room the page chose (v5/game/rtc/bind). The server answers the
     * user's id and token in the room, the backend to use and whether the partner is there; then
     * the videos are placed where the page wants them, that backend is set up and the room joined,
     * and the page hears "joinRoom" back (or the server's error code).
     */
    @Override
    protected void requestBindResultApi(RTCParams params) {
        RtcBindReq req = new RtcBindReq(new ApiSubscriber<RtcBindResult>() {
            @Override
            public void onNext(RtcBindResult result) {
                // The answer can arrive after the screen's webView is gone; in that case nothing
                // is set up.
                if (activity == null || activity.webView == null) {
                    return;
                }
                if (joined) {
                    // A second join leaves the room the screen is in first.
                    joined = false;
                    rtcContext.removeListeners();
                    rtcContext.exitRoom();
                }
                // The server's backend name overrides the page's choice; an unknown name keeps the
                // current type.
                rtcType = parseType(result.getRtcType(), rtcType);
                loverInRoom = result.isLoverInRoom();
                roomId = result.getRoomId();
                // loverInRoom is set before joinRoom, which reads it. initRTCSdkContext must run
                // first because it creates the context that initRTCSdk and joinRoom call.
                initRTCSdkContext(rtcType);
                activity.layoutVideos(params, rtcType);
                initRTCSdk(String.valueOf(result.getRoomId()), result.getUserId(), result.getToken());
                joinRoom();
                // The page's answer: method joinRoom with code 1, carrying the room id, user id,
                // lower-case backend name and partner presence.
                runEvaluateJavaScript("joinRoom", new BridgeData.DataJson().with("roomId", result.getRoomId())
                        .with("userId", result.getUserId()).with("rtcType", rtcType.name().toLowerCase())
                        .with("loverInRoom", loverInRoom));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Server errors keep their code and message. Any other failure answers code -1
                // with the message text, which is "null" when the exception has none.
                if (e instanceof ApiException) {
                    runEvaluateJavaScript(((ApiException) e).getCode(), e.getMessage());
                } else {
                    runEvaluateJavaScript(-1, String.valueOf(e.getMessage()));
                }
            }
        }, activity, params.getRoomId(), rtcType.name().toLowerCase(), false);
        RequestManager.getInstance().execute(req);
    }

    /** The room the user is seated in (0: none). */
    private long roomId;

    @Override
    public void initByteEffectHelper() {
        // Must run on the GL thread, since init creates GL objects; openCamera does nothing until
        // this has run.
        renderer = new CameraFrameRenderer();
        renderer.init();
    }

    /** Opens the front camera into the renderer's texture (on the GL thread). */
    @Override
    public void openCamera() {
        if (renderer == null) {
            return;
        }
        // Set before the lock is taken so onProcessDrawFrame only clears the screen instead of
        // touching the camera texture. startCamera resets it in its finally block whether or not
        // the camera opened.
        mCameraChanging = true;
        synchronized (cameraLock) {
            startCamera();
        }
    }

    private void startCamera() {
        try {
            // Falls back to camera 0 when no front-facing camera is listed.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // 640x480 is applied only if the camera lists it; otherwise the camera's default
            // preview size stays.
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (size.width == 640 && size.height == 480) {
                    parameters.setPreviewSize(640, 480);
                    camera.setParameters(parameters);
                    break;
                }
            }
            // Wraps the renderer's OES texture, so initByteEffectHelper must have run first; the
            // activity is the listener for new frames.
            surfaceTexture = new SurfaceTexture(renderer.getOesTexture());
            surfaceTexture.setOnFrameAvailableListener(activity);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "openCamera: " + e);
            releaseCamera();
            runEvaluateJavaScript(-1, "camera unavailable");
        } finally {
            mCameraChanging = false;
        }
    }

    @Override
    public void closeCamera() {
        synchronized (cameraLock) {
            releaseCamera();
        }
    }

    /**
     * Callers hold cameraLock. A stopPreview failure is only logged and release still runs; each
     * field is nulled, so a second call does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "stopPreview: " + e);
            }
            camera.release();
            camera = null;
        }
        // The frame listener is removed before release so no callback arrives for a released
        // texture.
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Stored for drawFrame and pushFrame; the renderer sizes its offscreen texture from these
        // values.
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    /** Draws the newest camera frame and, while in the room and not paused, sends it. */
    @Override
    public void onProcessDrawFrame(GL10 gl) {
        int frame;
        long timestamp;
        // The lock keeps closeCamera from releasing the SurfaceTexture between the null check and
        // updateTexImage.
        synchronized (cameraLock) {
            SurfaceTexture texture = surfaceTexture;
            // With no camera texture, no renderer, or a camera change in progress, the surface is
            // only cleared.
            if (texture == null || renderer == null || mCameraChanging) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                return;
            }
            // updateTexImage latches the newest camera image into the OES texture; the matrix and
            // timestamp read next describe that image.
            texture.updateTexImage();
            texture.getTransformMatrix(texMatrix);
            timestamp = texture.getTimestamp();
            // Returns 0 while the surface size is still unknown, which keeps the frame from being
            // pushed below.
            frame = renderer.drawFrame(texMatrix, surfaceWidth, surfaceHeight);
        }
        // Copied to a local so the null check and the pushFrame call see the same reference even
        // if destroy clears the field.
        RTCContext<?> context = rtcContext;
        if (!paused && joined && context != null && frame != 0) {
            // The texture id is pushed together with the current EGL context it belongs to, the
            // surface size and the camera image's timestamp.
            context.pushFrame(frame, EGL14.eglGetCurrentContext(), surfaceWidth, surfaceHeight, timestamp);
        }
    }

    @Override
    public void setPause(boolean paused) {
        this.paused = paused;
    }

    /** Records the call's audio into the app's Music folder. */
    @Override
    public void startRecord() {
        // Does nothing without a context or while a recording is already running.
        if (rtcContext == null || rtcContext.isRecording()) {
            return;
        }
        // Uses the app's external Music folder, or the internal files folder when that is
        // unavailable. The millisecond time in the name keeps recordings from overwriting each
        // other.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        audioPath = new File(dir, "game_audio_" + System.currentTimeMillis() + ".aac").getPath();
        rtcContext.startRecordAudio(audioPath);
        // The page gets the path as soon as recording starts; stopRecord answers with the same
        // path.
        runEvaluateJavaScript("startRecord", new BridgeData.DataJson().with("path", audioPath));
    }

    @Override
    public void stopRecord() {
        if (rtcContext == null || !rtcContext.isRecording()) {
            return;
        }
        rtcContext.stopRecordAudio();
        runEvaluateJavaScript("stopRecord", new BridgeData.DataJson().with("path", audioPath));
    }

    /** Asks the user to allow screen capture; the answer comes back through onActivityResult. */
    @Override
    public void startScreenRecord() {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Without the projection service the page hears started=false at once.
        if (manager == null) {
            onScreenRecordStart(false);
            return;
        }
        // The user's answer returns to the activity under REQUEST_SCREEN_RECORD (111).
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_RECORD);
    }

    @Override
    public void onScreenRecordStart(boolean recordStart) {
        runEvaluateJavaScript("startScreenRecord", new BridgeData.DataJson().with("started", recordStart));
    }

    @Override
    public void stopScreenRecord() {
        // A null file, meaning nothing was recorded, answers an empty path and opens no share
        // screen.
        File file = ScreenRecordManager.getInstance().stopRecording();
        runEvaluateJavaScript("stopScreenRecord", new BridgeData.DataJson().with("path", file == null ? "" : file.getPath()));
        // A recorded video opens the save / share screen.
        if (file != null) {
            VideoGameShareActivity.launch(activity, file.getPath());
        }
    }

    @Override
    public void enableAlgorithmTask(boolean enable, String task) {
        // An empty or missing task is ignored and gets no answer.
        if (TextUtils.isEmpty(task)) {
            return;
        }
        if (enable) {
            algorithmTasks.add(task);
        } else {
            algorithmTasks.remove(task);
        }
        // The page hears back every change, including removal of a task that was never enabled.
        runEvaluateJavaScript("enableAlgorithm", new BridgeData.DataJson().with("task", task).with("enable", enable));
    }

    /**
     * Returns the live set itself, so changes made through it change the presenter's tasks.
     */
    public Set<String> getAlgorithmTasks() {
        return algorithmTasks;
    }

    public boolean isJoined() {
        return joined;
    }

    @Override
    public void addJavascriptInterface() {
        // Exposes GameBridge to the page's JavaScript as the global "talvotro"; only methods
        // annotated with @JavascriptInterface are callable from there.
        if (activity.webView != null) {
            activity.webView.addJavascriptInterface(new GameBridge(), BRIDGE_NAME);
        }
    }

    @Override
    public void destroy() {
        // Dropping the recognizer turns the bridge's speech commands into no-ops. Clearing
        // rtcContext before the engine is destroyed stops onProcessDrawFrame from pushing frames.
        if (asr != null) {
            asr.onDestory();
            asr = null;
        }
        rtcContext = null;
        RTCManager.ins().destroyEngine();
        RTCManager.ins().cleanRuntime();
    }

    @Override
    public void runEvaluateJavaScript(String method, BridgeData.DataJson dataJson) {
        // Success answer: code 1, the method name and its data.
        send(new BridgeData(1, method, null, dataJson));
    }

    @Override
    public void runEvaluateJavaScript(int code, String data) {
        // Error answer: the given code, no method name, and the text under "data".
        send(new BridgeData(code, null, null, new BridgeData.DataJson().with("data", data)));
    }

    private void send(BridgeData data) {
        if (activity == null) {
            return;
        }
        // The JSON is placed inside a single-quoted JavaScript string. Backslashes are doubled
        // before single quotes are escaped, so the backslashes added for quotes are not doubled
        // again.
        final String script = "bridgeCallback('" + gson.toJson(data).replace("\\", "\\\\").replace("'", "\\'") + "')";
        // evaluateJavascript has to run on the UI thread, and the webView may be gone by the time
        // the task runs.
        activity.runOnUiThread(() -> {
            if (activity.webView != null) {
                activity.webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Falls back to NO_VIEW, whose methods do nothing, so callbacks that arrive after the view is
     * detached are dropped rather than failing.
     */
    private RTCContract.VideoGameView getViewOrNull() {
        RTCContract.VideoGameView view = getView();
        return view != null ? view : NO_VIEW;
    }

    private static final RTCContract.VideoGameView NO_VIEW = new RTCContract.VideoGameView() {
        @Override
        public void showPlaceHolder(boolean isShow) {
        }

        @Override
        public void showInviteMsg() {
        }

        @Override
        public void showNetworkQuality(String uid, int txQuality, int rxQuality) {
        }
    };

    /**
     * Case-insensitive match on the enum names, for example "bytedance" gives BYTEDANCE; a null or
     * unknown name gives the fallback.
     */
    private static RTCType parseType(String name, RTCType fallback) {
        if (name == null) {
            return fallback;
        }
        for (RTCType type : RTCType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return fallback;
    }

    // ---- room events ----

    @Override
    public void onSelfEnterRoom(long delay) {
        // The delay the backend reports reaches the page as "result".
        runEvaluateJavaScript("onEnterRoom", new BridgeData.DataJson().with("result", delay));
    }

    @Override
    public void onLoverEnterRoom(String uid) {
        // Partner presence drives the placeholder here and decides what joinRoom shows.
        loverInRoom = true;
        getViewOrNull().showPlaceHolder(false);
        runEvaluateJavaScript("onLoverEnterRoom", new BridgeData.DataJson().with("userId", uid));
    }

    @Override
    public void onLoverExitRoom(String uid, int reason) {
        loverInRoom = false;
        getViewOrNull().showPlaceHolder(true);
        runEvaluateJavaScript("onLoverExitRoom", new BridgeData.DataJson().with("userId", uid).with("reason", reason));
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        getViewOrNull().showNetworkQuality(uid, txQuality, rxQuality);
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        runEvaluateJavaScript("onNetworkTypeChanged", new BridgeData.DataJson().with("type", type));
    }

    @Override
    public void onConnectionError(int type) {
        runEvaluateJavaScript("onConnectionError", new BridgeData.DataJson().with("type", type));
    }

    /**
     * Warnings are only logged and not sent to the page, as are connection state changes below.
     */
    @Override
    public void onWarning(int warn) {
        LogUtils.w(TAG, "warning " + warn);
    }

    @Override
    public void onError(int err) {
        // Backend errors reach the page as error answers carrying the backend's own code.
        runEvaluateJavaScript(err, "rtc error");
    }

    @Override
    public void onConnectionRecovery() {
        runEvaluateJavaScript("onConnectionRecovery", new BridgeData.DataJson());
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        LogUtils.d(TAG, "connection state " + state + " (" + reason + ")");
    }

    /**
     * The game page's bridge: call({methodName, paramsJson, context}). Work runs on the main
     * thread; answers go back through bridgeCallback.
     */
    public class GameBridge {

        @JavascriptInterface
        public void call(String json) {
            // Runs on the WebView's bridge thread, not the main thread; only parsing happens here,
            // and handle() is posted to the UI thread.
            final JsonObject request;
            try {
                // Input that is not a JSON object is answered with -1 "bad request", and so is a
                // paramsJson that cannot be read as an object.
                request = JsonParser.parseString(json).getAsJsonObject();
            } catch (RuntimeException e) {
                runEvaluateJavaScript(-1, "bad request");
                return;
            }
            // A missing methodName becomes "" and ends in the unknown-method answer.
            final String method = request.has("methodName") ? request.get("methodName").getAsString() : "";
            JsonObject params = new JsonObject();
            if (request.has("paramsJson") && !request.get("paramsJson").isJsonNull()) {
                try {
                    // paramsJson may be an object or a string holding an object's JSON. For
                    // example, the string {"mute":true} is parsed into that object, and a missing
                    // or JSON-null value leaves the empty object.
                    params = request.get("paramsJson").isJsonObject() ? request.getAsJsonObject("paramsJson")
                            : JsonParser.parseString(request.get("paramsJson").getAsString()).getAsJsonObject();
                } catch (RuntimeException e) {
                    runEvaluateJavaScript(-1, "bad request");
                    return;
                }
            }
            final JsonObject args = params;
            activity.runOnUiThread(() -> handle(method, args));
        }
    }

    /**
     * Handles one page command on the UI thread; boolean flags count as false when absent.
     */
    void handle(String method, JsonObject params) {
        switch (method) {
            case "getUserInfo":
                // Without a stored user the page still gets a success answer, with an empty data
                // object.
                JSBridgeUserInfo user = AppState.getInstance().getUserInfo();
                BridgeData.DataJson data = new BridgeData.DataJson();
                if (user != null) {
                    data.with("userId", user.getUserId()).with("userName", user.getUserName())
                            .with("headUrl", user.getHeadUrl()).with("gender", user.getGender())
                            .with("loverId", user.getLoverId()).with("loveSpaceId", user.getLoveSpaceId());
                }
                runEvaluateJavaScript(method, data);
                break;
            case "joinRoom":
                // The page's rtcType only sets the backend named in the bind request; the server's
                // answer can still replace it.
                if (params.has("rtcType")) {
                    rtcType = parseType(params.get("rtcType").getAsString(), rtcType);
                }
                // The params object is mapped onto RTCParams by field name.
                requestBindResultApi(gson.fromJson(params, RTCParams.class));
                break;
            case "exitRoom":
                // A page exitRoom goes through the activity's releaseResources instead of calling
                // exitRoom here.
                activity.releaseResources();
                break;
            case "startRecord":
                startRecord();
                break;
            case "stopRecord":
                stopRecord();
                break;
            case "startScreenRecord":
                startScreenRecord();
                break;
            case "stopScreenRecord":
                stopScreenRecord();
                break;
            case "startRecognize":
                if (asr != null) {
                    asr.startRecognize();
                }
                break;
            case "stopRecognize":
                if (asr != null) {
                    asr.stopRecognize();
                }
                break;
            case "enableAlgorithm":
                // A missing enable counts as false, which removes the task; a missing task passes
                // null, which enableAlgorithmTask ignores.
                enableAlgorithmTask(params.has("enable") && params.get("enable").getAsBoolean(),
                        params.has("task") ? params.get("task").getAsString() : null);
                break;
            case "muteAudio":
                if (rtcContext != null) {
                    rtcContext.muteAudio(params.has("mute") && params.get("mute").getAsBoolean());
                }
                break;
            case "openBeauty":
                if (rtcContext != null) {
                    rtcContext.openBeauty(params.has("beauty") && params.get("beauty").getAsBoolean());
                }
                break;
            default:
                // Unknown names are answered with -1 and the name.
                runEvaluateJavaScript(-1, "unknown method " + method);
                break;
        }
    }
}
