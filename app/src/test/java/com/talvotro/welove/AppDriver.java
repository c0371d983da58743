/*
 * Runs the whole app under Robolectric as a device would, driven by text commands. main starts the
 * backend server in this process or uses a shared one, publishes its addresses as system
 * properties, and runs Host through JUnit. Host.run sets up the device's permissions, cameras,
 * microphone, storage and gallery, and launches the launcher activity. It then loops on commands
 * from standard input, advancing the main looper in 20 ms steps while none arrives. Host keeps its
 * own activity stack. After each command, settle starts requested services and activities, closes
 * finished ones and returns their results, and print lists the top window's view tree.
 */
package com.talvotro.welove;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.api.ApiHost;
import com.talvotro.welove.server.BackendServer;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric from the terminal and plays the host's part: it launches the
 * manifest's launcher, starts the activities the app asks for, hands results back, and reads
 * commands from standard input: tap ID, hold ID|TEXT MILLIS, press TEXT (a view or list row showing TEXT, or so described), type ID TEXT, wait MILLIS, back, open CLASS [NAME=VALUE...] (the host's intent, with extras), shot
 * FILE.png, quit. The backend
 * stand-in (stubs/server) runs in the same process.
 * Run: see README ("Start the app").
 */
public class AppDriver {

    /**
     * Settings reach Host through system properties, since JUnitCore runs it with no arguments.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The backend stand-in runs in this process, on a free local port, unless WELOVE_API_BASE
        // names one already running (so that two started apps, two users, share it).
        String shared = System.getenv("WELOVE_API_BASE");
        // With a shared base set, no server is created and server stays null; the null checks
        // below then skip the XMPP port and the stop.
        BackendServer server = shared == null ? new BackendServer(0).start().startXmpp(0) : null;
        System.setProperty(ApiHost.PROPERTY, server == null ? shared : server.getBaseUrl());
        if (server != null) {
            System.setProperty("welove.xmpp.port", String.valueOf(server.getXmpp().getPort()));
        }
        // Runs Host as a JUnit class with one test, so the Robolectric runner sets up the Android
        // environment; this blocks until the user quits or the app's last screen closes.
        Result result = JUnitCore.runClasses(Host.class);
        if (server != null) {
            server.stop();
        }
        // Failures are printed only after the server has stopped, and the exit code, 0 or 1, tells
        // a calling script whether run completed.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The compositor's side of a surface made from a SurfaceTexture, which Robolectric's native
     * graphics leave out: the app draws into it, and each frame it posts tells the texture's owner.
     */
    @Implements(Surface.class)
    public static class HostSurface extends ShadowNativeSurface {
        /**
         * Negative ids, starting at -1 and decreasing, each handed out once; every shadowed method
         * looks an id up in textures to tell these surfaces from the ones the default shadow
         * makes.
         */
        private static final AtomicLong ids = new AtomicLong(-1);
        private static final Map<Long, SurfaceTexture> textures = new java.util.concurrent.ConcurrentHashMap<>();
        /**
         * The bitmap each texture's surface draws into. compose registers one of the TextureView's
         * size, and nativeLockCanvas makes a 1x1 one when none exists. Weak keys let an entry go
         * once nothing else holds the texture, and the map is synchronized for access from more
         * than one thread.
         */
        static final Map<SurfaceTexture, Bitmap> buffers = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

        @Implementation
        protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) {
            // getAndDecrement returns the value before decreasing it, so the first surface gets -1
            // and the next -2.
            long id = ids.getAndDecrement();
            textures.put(id, texture);
            return id;
        }

        @Implementation
        protected static long nativeLockCanvas(long id, Canvas canvas, Rect dirty) {
            SurfaceTexture texture = textures.get(id);
            // An id not made here goes to Robolectric's native implementation unchanged.
            if (texture == null) {
                return ShadowNativeSurface.nativeLockCanvas(id, canvas, dirty);
            }
            // The dirty rectangle is ignored; the canvas draws straight into the texture's bitmap,
            // and the id itself is returned as the lock's handle.
            canvas.setBitmap(buffers.computeIfAbsent(texture, t -> Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            return id;
        }

        @Implementation
        protected static void nativeUnlockCanvasAndPost(long id, Canvas canvas) {
            SurfaceTexture texture = textures.get(id);
            if (texture == null) {
                ShadowNativeSurface.nativeUnlockCanvasAndPost(id, canvas);
                return;
            }
            // Detaching the bitmap ends the frame, so the canvas no longer draws into the buffer.
            canvas.setBitmap(null);
            try {
                // SurfaceTexture's private static postEventFromNative is what the platform calls
                // when a frame arrives. Given a weak reference to the texture, it makes the
                // texture notify its OnFrameAvailableListener through the texture's handler, so
                // the notice comes on a later looper run; compose sets that listener to
                // onSurfaceTextureUpdated.
                java.lang.reflect.Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", java.lang.ref.WeakReference.class);
                post.setAccessible(true);
                post.invoke(null, new java.lang.ref.WeakReference<>(texture));
            } catch (ReflectiveOperationException e) {
                // Reflection failures become an unchecked exception, since the overridden native
                // method declares no checked ones.
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected static boolean nativeIsValid(long id) {
            return textures.containsKey(id) || ShadowNativeSurface.nativeIsValid(id);
        }

        @Implementation
        protected static void nativeRelease(long id) {
            // Surfaces made here free nothing, and their texture stays mapped; only the default
            // shadow's ids are released.
            if (!textures.containsKey(id)) {
                ShadowNativeSurface.nativeRelease(id);
            }
        }
    }

    /**
     * GLSurfaceViews whose renderer has already had onSurfaceCreated and onSurfaceChanged. Weak
     * keys drop a view once nothing else holds it.
     */
    private static final java.util.Set<View> glSurfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * The display's part for the GLSurfaceViews shown under root: Robolectric gives them no
     * surface, so the host calls their renderer itself (surface made, then one frame a call).
     */
    public static void drawGlFrames(View root) throws Exception {
        // A shown GLSurfaceView is drawn and not searched further; a hidden one gets no frame.
        if (root instanceof android.opengl.GLSurfaceView && root.isShown()) {
            // The renderer sits in GLSurfaceView's private mRenderer, which setRenderer fills;
            // null means no renderer is set yet, and nothing is drawn.
            Field field = android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            android.opengl.GLSurfaceView.Renderer renderer = (android.opengl.GLSurfaceView.Renderer) field.get(root);
            if (renderer == null) {
                return;
            }
            // A GL10 whose every call does nothing and returns null, so the renderer's GL calls
            // have no effect here.
            javax.microedition.khronos.opengles.GL10 gl = (javax.microedition.khronos.opengles.GL10) java.lang.reflect.Proxy.newProxyInstance(
                    AppDriver.class.getClassLoader(), new Class<?>[]{javax.microedition.khronos.opengles.GL10.class}, (p, m, a) -> null);
            // add is true only the first time for a view, so the surface callbacks run once per
            // view, with the view's size at that moment.
            if (glSurfaces.add(root)) {
                renderer.onSurfaceCreated(gl, new javax.microedition.khronos.egl.EGLConfig() { });
                renderer.onSurfaceChanged(gl, root.getWidth(), root.getHeight());
            }
            // Each call draws one frame; wait calls this every 20 ms and settle on every pass.
            renderer.onDrawFrame(gl);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                drawGlFrames(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** The device's media framework knows the video at path (its length and size, read from the MP4). */
    public static void knowVideo(String path) throws Exception {
        // This DataSource is the key all the registrations below share, so the media player,
        // metadata retriever and extractor shadows all recognise the same file.
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(path);
        long ms;
        try (com.coremedia.iso.IsoFile mp4 = new com.coremedia.iso.IsoFile(path)) {
            com.coremedia.iso.boxes.MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
            // The movie header counts in timescale units. Multiplying before dividing keeps
            // precision in integer arithmetic: 180000 units at a timescale of 90000 give 180000 *
            // 1000 / 90000 = 2000 ms.
            ms = header.getDuration() * 1000 / header.getTimescale();
        }
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source,
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // The length in milliseconds as an int, with a preparation delay of 0.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(source,
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) ms, 0));
        // and its first frame (jcodec decodes it)
        org.jcodec.common.model.Picture frame = org.jcodec.api.FrameGrab.getFrameFromFile(new File(path), 0);
        // The decoded frame keeps the decoder's colour space, so it is converted into an RGB
        // picture of the same size first.
        org.jcodec.common.model.Picture rgb = org.jcodec.common.model.Picture.create(frame.getWidth(), frame.getHeight(),
                org.jcodec.common.model.ColorSpace.RGB);
        org.jcodec.scale.ColorUtil.getTransform(frame.getColor(), org.jcodec.common.model.ColorSpace.RGB).transform(frame, rgb);
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // The RGB plane is interleaved, three signed bytes per pixel shifted down by 128, so
            // adding 128 restores 0 to 255: a byte of -128 becomes 0 and 127 becomes 255.
            pixels[i] = Color.rgb(data[3 * i] + 128, data[3 * i + 1] + 128, data[3 * i + 2] + 128);
        }
        // Registered as the frame at time 0, which a frame request at that time then gets.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(source, 0,
                Bitmap.createBitmap(pixels, frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
        // its extractor has one track, whose samples are the file's bytes (a muxer then writes them as they are)
        android.media.MediaFormat format = android.media.MediaFormat.createVideoFormat("video/avc", frame.getWidth(), frame.getHeight());
        // MediaFormat's duration is in microseconds, hence ms * 1000.
        format.setLong(android.media.MediaFormat.KEY_DURATION, ms * 1000);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(source, format, java.nio.file.Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Native graphics mode draws real pixels, so shot's PNG shows the screen. xhdpi doubles
     * density-independent pixels, so the 360x720 dp screen is 720x1440 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // The compositor takes the frames an app posts to a SurfaceTexture's surface (see compose()).
    @Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = AppDriver.HostSurface.class)
    public static class Host {

        /** One started activity, with the request code its caller gave (-1: none). */
        private static class Entry {
            /**
             * The controller drives the activity's lifecycle. The intent is kept because
             * receiveResult needs the request intent to find the request code the caller used.
             */
            final ActivityController<? extends Activity> controller;
            final Intent intent;
            final int requestCode;

            Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
                this.controller = controller;
                this.intent = intent;
                this.requestCode = requestCode;
            }
        }

        /**
         * The host's back stack: the last entry is the screen on top, and every screen under it
         * has been paused and stopped.
         */
        private final List<Entry> stack = new ArrayList<>();
        /** The last request to a screen outside the app (e.g. the system's photo picker), and who asked. */
        private ShadowActivity.IntentForResult outside;
        private Activity outsideCaller;
        /**
         * The text of the last printed toast, so a toast with the same text as the previous one is
         * not printed again.
         */
        private String lastToast;
        /** The app's services that the host runs, by class name. */
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        /**
         * The start id of the last onStartCommand, counting up from 1 across all services.
         */
        private int startId;

        @Test
        public void run() throws Exception {
            // A user who allows what the screens ask for: the manifest's permissions are granted.
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // The permission list comes from the app's own package info, so everything the
            // manifest requests is granted before any screen asks.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                    .getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
            // The device's cameras: a back (0) and a front one (1); Robolectric's camera gives no picture.
            for (int id = 0; id < 2; id++) {
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                info.facing = id;
                org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
            }
            // The device's storage is mounted.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The device's microphone: a soft tone, as fast as it is spoken (8000 samples a second).
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                    for (int i = 0; i < size; i++) {
                        // A sine of amplitude 3000 out of 32767, advancing 0.3 rad a sample, about
                        // 382 Hz at 8000 samples a second (8000 * 0.3 / 2π), restarted at every
                        // read.
                        data[offset + i] = (short) (3000 * Math.sin(i * 0.3));
                    }
                    try {
                        // size / 8 milliseconds makes a read last as long as its samples would
                        // take at 8000 a second: 1600 samples wait 200 ms.
                        Thread.sleep(size / 8);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    // Every read fills the whole request, so a reader never gets a short read.
                    return size;
                }
            });
            // The device's photo gallery: two pictures in the camera folder, listed by the media store.
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            camera.mkdirs();
            // One solid colour per picture, saved as photo1.jpg and photo2.jpg.
            int[] colours = {Color.rgb(240, 160, 180), Color.rgb(120, 170, 230)};
            for (int i = 0; i < colours.length; i++) {
                Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                picture.eraseColor(colours[i]);
                try (FileOutputStream out = new FileOutputStream(new File(camera, "photo" + (i + 1) + ".jpg"))) {
                    // JPEG at quality 90; Gallery later reads the 640x480 size back from the file.
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            // and a 2 s video (video1.mp4), made with the app's encoder (jcodec)
            CountDownLatch encoded = new CountDownLatch(1);
            com.talvotro.welove.games.tree.video.helper.VideoEncoder encoder = new com.talvotro.welove.games.tree.video.helper.VideoEncoder(
                    new com.talvotro.welove.games.tree.video.EncodeListener() {
                        public void onProgress(int progress) {
                        }

                        public void onFinished(String msg) {
                            encoded.countDown();
                        }

                        public void onError() {
                            encoded.countDown();
                        }
                    });
            encoder.start(new File(camera, "video1.mp4"), null);
            // 50 frames of 320x240, with green rising by 3 per frame, from 60 to 207.
            for (int i = 0; i < 50; i++) {
                Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.rgb(90, 60 + 3 * i, 200));
                encoder.encodeFrame(frame);
            }
            encoder.finish();
            // Waits at most 30 s; the result is not checked, so run goes on even if the encoder
            // has not finished.
            encoded.await(30, TimeUnit.SECONDS);
            // Registers Gallery under the media store's authority, so the app's MediaStore queries
            // reach it.
            Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first activity of this package that answers the launcher intent is started, as a
            // device's launcher would start it.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name), -1);
            // settle before print, so the first screen's start-up work, and any screens it opens,
            // are done before the listing.
            settle();
            print();
            // The user's commands come in on their own thread; between them time passes on the device.
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            // A daemon thread reads standard input, so the main thread can keep the looper running
            // while no command arrives; end of input, or a read error, queues quit.
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                    for (String read; (read = in.readLine()) != null; ) {
                        lines.add(read);
                    }
                } catch (java.io.IOException ignored) {
                    // the input has closed
                }
                lines.add("quit");
            });
            reader.setDaemon(true);
            reader.start();
            while (true) {
                // While no command arrives, 20 ms of device time passes per poll and compose gives
                // waiting TextureViews their surfaces; GL views are drawn only by wait and settle.
                String line = lines.poll(20, TimeUnit.MILLISECONDS);
                if (line == null) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    compose();
                    continue;
                }
                // At most three parts: the command, its first argument and the rest unsplit, so
                // "type et_msg hello there" types "hello there".
                String[] words = line.trim().split(" ", 3);
                // A blank line does nothing, not even settle or print.
                if (words[0].isEmpty()) {
                    continue;
                }
                // A RuntimeException from a command is printed with "!" and the loop goes on; a
                // checked exception ends run.
                try {
                    if (words[0].equals("quit")) {
                        return;
                    } else if (words[0].equals("tap")) {
                        find(words[1]).performClick();
                    } else if (words[0].equals("hold")) {
                        // The target is everything between "hold " and the last space, so it may
                        // contain spaces: "hold Good night 800" targets the text "Good night". For
                        // a text target the milliseconds are not used, because holdText
                        // long-presses at once.
                        String target = line.trim().substring(5, line.trim().lastIndexOf(' ')).trim();
                        // A target that is an id name in the app's package gets a timed hold of
                        // that view; anything else is looked up as shown text.
                        if (top().getResources().getIdentifier(target, "id", top().getPackageName()) != 0) {
                            hold(find(target), Long.parseLong(words[words.length - 1]));
                        } else {
                            holdText(target);
                        }
                    } else if (words[0].equals("wait")) {
                        // time passes on the device (MILLIS), its display drawing frames
                        for (long waited = 0; waited < Long.parseLong(words[1]); waited += 20) {
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                            drawGlFrames(top().getWindow().getDecorView());
                        }
                    } else if (words[0].equals("type")) {
                        ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                    } else if (words[0].equals("back")) {
                        // Back goes to the topmost thing first, as on a device: a popup gets a
                        // back key down and up, a showing dialog is cancelled, and only without
                        // either does the top screen get onBackPressed.
                        View popup = shownPopup();
                        Dialog dialog = ShadowDialog.getLatestDialog();
                        if (popup != null) {
                            popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                            popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        } else if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        } else {
                            top().onBackPressed();
                        }
                    } else if (words[0].equals("press")) {
                        // substring(6) drops "press " and keeps the rest with its spaces.
                        press(line.trim().substring(6));
                    } else if (words[0].equals("open")) {
                        // The host's intent: starts a screen by its class name, with extras NAME=VALUE (whole numbers as int, NUMBERL as long, CLASS{JSON} as that object).
                        Intent intent = new Intent().setClassName(top().getPackageName(), words[1]);
                        // Extras are separated by single spaces; the first word without "=" stops
                        // the parsing, and the words after it are ignored.
                        for (String word : words.length > 2 ? words[2].split(" ") : new String[0]) {
                            String[] extra = word.split("=", 2);
                            if (extra.length < 2) {
                                break;
                            }
                            // Up to 9 digits always fits an int. A 10-digit number such as
                            // 1234567890 needs the L suffix to become a long; without it, it stays
                            // a string.
                            if (extra[1].matches("-?\\d{1,9}")) {
                                intent.putExtra(extra[0], Integer.parseInt(extra[1]));
                            } else if (extra[1].matches("-?\\d{1,18}L")) {
                                intent.putExtra(extra[0], Long.parseLong(extra[1].substring(0, extra[1].length() - 1)));
                            } else if (extra[1].matches("[\\w.$]+\\{.*")) {
                                // A serializable object: its class, then its fields as JSON (no spaces).
                                int brace = extra[1].indexOf('{');
                                intent.putExtra(extra[0], (java.io.Serializable) new com.google.gson.Gson()
                                        .fromJson(extra[1].substring(brace), Class.forName(extra[1].substring(0, brace))));
                            } else {
                                intent.putExtra(extra[0], extra[1]);
                            }
                        }
                        // open puts the screen on top of the stack with no request code, as the
                        // host would.
                        start(intent, -1);
                    } else if (words[0].equals("js")) {
                        // A bridge call that the page on screen makes (its buttons' script).
                        com.talvotro.welove.games.GamePages.call(webView(root()), line.trim().substring(3));
                    } else if (words[0].equals("link")) {
                        // A tap on a link in a life post's page: the page calls jsBridge.toURL(URL).
                        Object bridge = shadowOf(webView(root())).getJavascriptInterface("jsBridge");
                        java.lang.reflect.Method toUrl = bridge.getClass().getDeclaredMethod("toURL", String.class);
                        toUrl.setAccessible(true);
                        toUrl.invoke(bridge, words[1]);
                    } else if (words[0].equals("pick")) {
                        // The system's document picker: the user picks a picture of the camera folder.
                        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + words[1]);
                        if (words[1].endsWith(".mp4")) {
                            // An MP4 is registered with the media shadows first, so the screen
                            // that receives it can read its length and first frame.
                            knowVideo(picked.getPath());
                        }
                        // The result goes to the screen that made the last outside request, with
                        // that request's intent; a pick before any outside request fails and its
                        // error is printed.
                        shadowOf(outsideCaller).receiveResult(outside.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
                    } else if (words[0].equals("shot")) {
                        // settle first, so the picture shows the screen after pending work; a
                        // relative FILE is saved under the working directory.
                        settle();
                        shot(words[1]);
                    } else {
                        System.out.println("? commands: tap ID | hold ID MILLIS | hold TEXT MILLIS | press TEXT | type ID TEXT | back | open CLASS [NAME=VALUE ...] | pick PHOTO | js JSON | link URL | shot FILE.png | quit");
                    }
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                // settle and print follow every command, including a failed or unknown one; an
                // empty stack afterwards means the last screen finished, and run returns.
                settle();
                print();
                if (stack.isEmpty()) {
                    System.out.println("(the app has closed)");
                    return;
                }
            }
        }

        /**
         * The activity of the last entry; callers check the stack first where it may be empty, as
         * get(-1) throws.
         */
        private Activity top() {
            return stack.get(stack.size() - 1).controller.get();
        }

        @SuppressWarnings("unchecked")
        /** The media framework knows the videos whose paths the intent carries. */
        private static void knowVideos(Intent intent) throws Exception {
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    if (value instanceof String && ((String) value).endsWith(".mp4") && new File((String) value).isFile()) {
                        knowVideo((String) value);
                    }
                }
            }
        }

        private void start(Intent intent, int requestCode) throws Exception {
            // FLAG_ACTIVITY_CLEAR_TASK destroys every screen, top first; otherwise only the
            // current top is paused and stopped, and settle restarts it once it is on top again.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                }
            } else if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.pause().stop();
            }
            // Services are added once: the first start with an access token hosts every service
            // the package declares, and later starts skip this because services is no longer
            // empty. A service already hosted by a start command also makes services non-empty,
            // and then the others are not added here.
            if (services.isEmpty() && UserSession.getInstance().getAccessToken() != null) {
                // For a logged-in user the host runs the app's services (one instance each, as
                // Android does): screens that bind one get it, a start command goes to it.
                for (ServiceInfo service : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                        intent.getComponent().getPackageName(), PackageManager.GET_SERVICES).services) {
                    host(service.name);
                }
            }
            // Videos named by the intent are registered before the activity is built, so its
            // onCreate can already read them.
            knowVideos(intent);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible, so the screen is showing
            // before its entry joins the stack; what it starts meanwhile is picked up by settle.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(new Entry(controller, intent, requestCode));
            // The WebView runs no script here: the host makes the bridge call a page of the app's
            // server makes on load (where the screen gives the page a bridge).
            android.webkit.WebView web = webView(controller.get().getWindow().getDecorView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            // Only a page loaded from the app's API host, in a WebView with the bridge interface
            // checked here, gets the load call; an I/O error is printed and the screen stays.
            if (url != null && url.startsWith(ApiHost.getBaseUrl()) && shadowOf(web).getJavascriptInterface("talvotro") != null) {
                try {
                    com.talvotro.welove.games.GamePages.runOnLoadCall(web);
                } catch (java.io.IOException e) {
                    System.out.println("! page: " + e);
                }
            }
        }

        /** The first web view in the view tree, or null. */
        private static android.webkit.WebView webView(View view) {
            if (view instanceof android.webkit.WebView) {
                return (android.webkit.WebView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** The device's media store as far as the app reads it: the pictures of the camera folder. */
        public static class Gallery extends ContentProvider {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                if (projection == null) { // all columns
                    projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};
                }
                String[] columns = new String[projection.length]; // "distinct x" answers as x
                for (int i = 0; i < projection.length; i++) {
                    columns[i] = projection[i].trim().replaceFirst("^(?i)distinct\\s+", "");
                }
                MatrixCursor cursor = new MatrixCursor(columns);
                File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                File[] pictures = camera.listFiles();
                // Only a path containing /images/ counts, such as /external/images/media, so video
                // or file queries list nothing.
                boolean images = uri.getPath() != null && uri.getPath().contains("/images/");
                // listFiles is null when the folder is missing. _ID follows the position among all
                // files, other files included: if video1.mp4 is listed first, the photos get ids 2
                // and 3.
                for (int n = 0; images && pictures != null && n < pictures.length; n++) {
                    File picture = pictures[n];
                    if (!picture.getName().endsWith(".jpg")) {
                        continue; // the pictures only
                    }
                    android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
                    // Reads only the width and height from the file, without decoding the pixels.
                    size.inJustDecodeBounds = true;
                    android.graphics.BitmapFactory.decodeFile(picture.getPath(), size);
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        String c = columns[i];
                        // Columns not named here get null.
                        row[i] = c.equals(MediaStore.MediaColumns.DATA) ? picture.getPath()
                                : c.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera"
                                : c.equals(MediaStore.MediaColumns._ID) ? (Object) (n + 1)
                                : c.equals(MediaStore.MediaColumns.MIME_TYPE) ? "image/jpeg"
                                : c.equals(MediaStore.MediaColumns.WIDTH) ? (Object) size.outWidth
                                : c.equals(MediaStore.MediaColumns.HEIGHT) ? (Object) size.outHeight : null;
                    }
                    cursor.addRow(row);
                    // A DISTINCT query answers with a single row, the first picture's.
                    if (projection[0].trim().toLowerCase().startsWith("distinct")) {
                        break;
                    }
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                // Every URI is reported as image/jpeg.
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // a picture saved to the gallery: a file under its folder (e.g. Pictures/<album>)
                File dir = new File(Environment.getExternalStorageDirectory(), String.valueOf(values.get(MediaStore.MediaColumns.RELATIVE_PATH)));
                dir.mkdirs();
                // Only the folder is created here; the returned file URI names a file that does
                // not exist yet.
                return Uri.fromFile(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                // Deleting and updating change nothing and report zero rows.
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        }

        /** The running service of the class, created (and bindable) the first time. */
        @SuppressWarnings("unchecked")
        private Service host(String className) throws ClassNotFoundException {
            ServiceController<? extends Service> controller = services.get(className);
            // The first request builds and creates the service and registers its onBind binder for
            // an intent of its class, so later bindService calls with that component get this
            // binder; later requests return the same instance.
            if (controller == null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(className);
                controller = Robolectric.buildService(type).create();
                services.put(className, controller);
                Intent bind = new Intent(RuntimeEnvironment.getApplication(), type);
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                        bind, bind.getComponent(), controller.get().onBind(bind));
            }
            return controller.get();
        }

        /**
         * Runs the main looper, starts what was started and closes what finished, until nothing
         * has changed for a second (requests answer on other threads).
         */
        private void settle() throws Exception {
            // The quiet clock is real time: each pass advances the looper 20 ms, and any change
            // restarts the second, so a chain of screens opening keeps settle going.
            long quietSince = System.currentTimeMillis();
            // Ends at once when the stack empties, as after the last screen finishes.
            while (!stack.isEmpty() && System.currentTimeMillis() - quietSince < 1000) {
                // time passes on the device as it does here: frames are drawn, delayed work runs
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                compose();
                if (!stack.isEmpty()) {
                    drawGlFrames(top().getWindow().getDecorView());
                }
                boolean changed = false;
                // At most one change per pass, checked in this order: a started service, then a
                // started activity, then a finishing one; changed stops the later checks.
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (service != null && service.getComponent() != null) {
                    // The service gets onStartCommand on its single hosted instance, created on
                    // first use, with flags 0 and the next start id.
                    host(service.getComponent().getClassName()).onStartCommand(service, 0, ++startId);
                    changed = true;
                }
                // Screens are searched from the top down, and only the first pending start is
                // handled; the rest wait for later passes.
                for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                    ShadowActivity.IntentForResult started = shadowOf(stack.get(i).controller.get()).getNextStartedActivityForResult();
                    if (started != null) {
                        // An implicit intent gets the component of the activity that resolves it.
                        // One that nothing answers stays without a component and is kept as the
                        // outside request, for pick to answer.
                        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started.intent, 0);
                        if (started.intent.getComponent() == null && resolved != null) {
                            started.intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
                        }
                        if (started.intent.getComponent() == null) {
                            outside = started;
                            outsideCaller = stack.get(i).controller.get();
                            System.out.println("(outside the app: " + started.intent + ")");
                        } else {
                            // An app activity goes on top with its caller's request code,
                            // whichever screen in the stack asked.
                            start(started.intent, started.requestCode);
                        }
                        changed = true;
                        break;
                    }
                }
                // Screens are searched from the top down, and one finishing screen is closed per
                // pass.
                for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                    Entry entry = stack.get(i);
                    if (entry.controller.get().isFinishing()) {
                        // Taken before removal, because stack.size() changes with it.
                        boolean wasTop = i == stack.size() - 1;
                        ShadowActivity finished = shadowOf(entry.controller.get());
                        entry.controller.pause().stop().destroy();
                        stack.remove(i);
                        if (wasTop && !stack.isEmpty()) {
                            Entry caller = stack.get(stack.size() - 1);
                            // A request code of 0 or more means the caller asked for a result; a
                            // screen started with -1 hands nothing back.
                            if (entry.requestCode >= 0) {
                                if (finished.getResultIntent() != null) {
                                    // Videos in the result are registered before the caller's
                                    // onActivityResult reads them.
                                    knowVideos(finished.getResultIntent());
                                }
                                shadowOf(caller.controller.get()).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
                            }
                            // The new top restarts and resumes after any result has been
                            // delivered.
                            caller.controller.restart().resume();
                        }
                        changed = true;
                    }
                }
                if (changed) {
                    quietSince = System.currentTimeMillis();
                } else {
                    // No change: a 20 ms real sleep gives other threads, such as those answering
                    // requests, time to post their work.
                    Thread.sleep(20);
                }
            }
        }

        /**
         * The compositor's part, which Robolectric lacks: a TextureView on screen that waits for
         * its surface gets one, and each frame posted to it is shown, which tells its listener.
         */
        private void compose() {
            if (!stack.isEmpty()) {
                compose(top().getWindow().getDecorView());
            }
        }

        private void compose(View view) {
            // A TextureView qualifies when it is attached, has a listener and has no surface yet;
            // after setSurfaceTexture isAvailable is true, so each view gets a single surface.
            if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null
                    && !((TextureView) view).isAvailable() && view.isAttachedToWindow()) {
                TextureView texture = (TextureView) view;
                TextureView.SurfaceTextureListener listener = texture.getSurfaceTextureListener();
                SurfaceTexture surface = new SurfaceTexture(false);
                // The buffer is registered before the listener hears of the texture, so the app's
                // first lock finds a bitmap of the view's size, at least 1x1.
                HostSurface.buffers.put(surface, Bitmap.createBitmap(Math.max(1, texture.getWidth()), Math.max(1, texture.getHeight()), Bitmap.Config.ARGB_8888));
                texture.setSurfaceTexture(surface);
                // Frames posted through HostSurface reach onSurfaceTextureUpdated through this
                // listener.
                surface.setOnFrameAvailableListener(listener::onSurfaceTextureUpdated);
                listener.onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    compose(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        /**
         * The window the user sees: a popup, else a dialog, else the top screen's decor view.
         * find, press, holdText, js, link, print and shot's overlay all use it.
         */
        private View root() {
            View popup = shownPopup();
            if (popup != null) {
                return popup;
            }
            // The newest dialog still showing; under it, one of the top screen's own dialogs (a
            // dialog opened over another one closes first).
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                Dialog dialog = dialogs.get(i);
                android.content.Context owner = dialog.getContext();
                // Unwraps context wrappers, such as a themed context, down to the activity that
                // owns the dialog, or to the first context that is not a wrapper.
                while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((android.content.ContextWrapper) owner).getBaseContext();
                }
                if (dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE
                        && (i == dialogs.size() - 1 || owner == top())) {
                    return dialog.getWindow().getDecorView();
                }
            }
            return top().getWindow().getDecorView();
        }

        /** The newest popup window showing (a menu or a bubble over the screen), or null. */
        private View shownPopup() {
            try {
                // WindowManagerGlobal's private mViews holds the root view of each added window,
                // oldest first. A popup's root is a class nested in PopupWindow, such as
                // PopupWindow$PopupDecorView, so the name prefix finds it.
                Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
                Field field = global.getClass().getDeclaredField("mViews");
                field.setAccessible(true);
                List<?> views = (List<?>) field.get(global);
                for (int i = views.size() - 1; i >= 0; i--) {
                    if (views.get(i).getClass().getName().startsWith("android.widget.PopupWindow")) {
                        return (View) views.get(i);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // No window list: no popups shown.
            }
            return null;
        }

        private View find(String idName) {
            // The app's ids first, then the platform's, so views of system layouts can be found by
            // their android id name.
            int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
            if (id == 0) {
                id = top().getResources().getIdentifier(idName, "id", "android");
            }
            // the one the user sees, where several views have the id
            View view = id == 0 ? null : shownWithId(root(), id);
            // If no view with the id is shown, findViewById's first match is used even when
            // hidden.
            view = view != null || id == 0 ? view : root().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + idName + " on this screen");
            }
            return view;
        }

        /**
         * Depth-first, a parent before its children; isShown needs the view and all its ancestors
         * visible and attached.
         */
        private static View shownWithId(View view, int id) {
            if (view.getId() == id && view.isShown()) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** Presses the view, keeps the finger on it for the given milliseconds, and lifts it. */
        private void hold(View view, long millis) throws Exception {
            // The centre of the view in its own coordinates, which dispatchTouchEvent on the view
            // expects.
            float x = view.getWidth() / 2f;
            float y = view.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            // Both events share this down time, which ties them into one gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            // The finger stays down in 20 ms steps of device time, each matched by 20 ms of real
            // time so other threads keep pace: 800 ms gives 40 steps.
            for (long held = 0; held < millis; held += 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }

        /** Long-presses the list row (or view) that shows the text, as a held finger would. */
        private void holdText(String text) {
            View view = findText(root(), text);
            if (view == null) {
                throw new IllegalArgumentException("no view shows \"" + text + "\" on this screen");
            }
            // Climbs from the text view to the first view that is a list row or takes long clicks,
            // and long-presses that; if none is found, the text view itself.
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof AdapterView || row.isLongClickable()) {
                    row.performLongClick();
                    return;
                }
            }
            view.performLongClick();
        }

        /** Clicks the view that shows the text (or its first line), or the nearest clickable around it; a list's row is clicked as its item. */
        private void press(String text) {
            View view = findText(root(), text);
            if (view == null) {
                throw new IllegalArgumentException("no view shows \"" + text + "\" on this screen");
            }
            // Climbing from the text view, the first view with a click listener is clicked. A
            // direct child of an AdapterView is clicked as the item at its position, which runs
            // the list's item listener.
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.hasOnClickListeners()) {
                    row.performClick();
                    return;
                }
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            // Nothing clickable on the way up: the text view itself is clicked.
            view.performClick();
        }

        /** The view that shows the text (or, empty, the hint), the one drawn on top where several do. */
        private View findText(View view, String text) {
            // A view that is not VISIBLE is skipped with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view instanceof ViewGroup) {
                // Children are tried last to first, and before their parent, so a later child,
                // drawn over its siblings, and the deepest match win.
                for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                    View found = findText(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            // A TextView matches on its whole text, on a first line equal to the text ("Hi"
            // matches "Hi\nthere"), or, when empty, on its hint; any view matches on its content
            // description.
            if ((view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                    || ((TextView) view).getText().toString().startsWith(text + "\n")
                    || (((TextView) view).length() == 0 && text.contentEquals(String.valueOf(((TextView) view).getHint())))))
                    || (view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) {
                return view;
            }
            return null;
        }

        /**
         * Prints the top screen's class, any new toast, then the view tree of root().
         */
        private void print() {
            if (stack.isEmpty()) {
                return;
            }
            System.out.println("== " + top().getClass().getName());
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("  toast: " + toast);
                lastToast = toast;
            }
            printView(root(), "  ");
            System.out.flush();
        }

        private void printView(View view, String indent) {
            // Only VISIBLE views are listed; INVISIBLE and GONE both hide a whole branch.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String idName = null;
            if (view.getId() != View.NO_ID) {
                try {
                    idName = view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException ignored) {
                    // An id made at run time has no name.
                }
            }
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            // A view is listed if it has an id name or non-empty text, with "-" for no id name.
            // Children keep the same indent, so the listing is flat.
            if (idName != null || (text != null && text.length() > 0)) {
                System.out.println(indent + (idName != null ? idName : "-") + " " + view.getClass().getSimpleName()
                        + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
            }
            // For a WebView, the last answer the page's bridge received, when there is one.
            if (view instanceof android.webkit.WebView && com.talvotro.welove.games.GamePages.lastAnswer((android.webkit.WebView) view) != null) {
                System.out.println(indent + "  page's bridgeCallback: " + com.talvotro.welove.games.GamePages.lastAnswer((android.webkit.WebView) view));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printView(group.getChildAt(i), indent);
                }
            }
        }

        private void shot(String file) throws Exception {
            View base = top().getWindow().getDecorView();
            // The canvas has the top screen's decor size, at least 1x1 for a screen not yet laid
            // out: 720x1440 on this device.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            base.draw(canvas);
            View view = root();
            // A dialog or popup has its own decor, separate from the screen's, so the screen is
            // drawn first and the window over it.
            if (view != base && view.getLayoutParams() instanceof WindowManager.LayoutParams) {
                // A dialog or popup is drawn where its window sits over the screen.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                Rect at = new Rect();
                Rect screen = new Rect(0, 0, base.getWidth(), base.getHeight());
                // Places a box of the window's size by its gravity and x, y offsets: CENTER for a
                // 600x400 dialog with no offsets gives left 60 and top 520 on 720x1440.
                Gravity.apply(params.gravity, view.getWidth(), view.getHeight(), screen, params.x, params.y, at);
                // As the window manager does, a window that would stick out is moved onto the screen.
                Gravity.applyDisplay(params.gravity, screen, at);
                canvas.translate(at.left, at.top);
                view.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(saved " + file + ")");
        }
    }
}
