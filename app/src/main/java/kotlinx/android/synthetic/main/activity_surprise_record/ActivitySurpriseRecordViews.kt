/*
 * Hand-written stand-in for the kotlin-android-extensions accessors that the Kotlin compiler
 * plugin generated for layout activity_surprise_record: one property per id, looked up with
 * findViewById on the activity.
 */
package kotlinx.android.synthetic.main.activity_surprise_record

import android.app.Activity
import android.opengl.GLSurfaceView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import com.talvotro.videolib.videoeditor.ui.camera.view.RecordButtonView
import com.talvotro.videolib.videoeditor.ui.view.AspectFrameLayout
import com.talvotro.welove.R

/**
 * Activity extension properties for the views of the surprise-recording layout. Each getter calls
 * findViewById with the matching R.id on every read and caches nothing. The !! throws
 * NullPointerException when the current content view has no such id, so the properties can be read
 * only after the activity has set this layout, and a view of another class under the id fails the
 * cast.
 */
val Activity.afl_camera: AspectFrameLayout get() = findViewById<AspectFrameLayout>(R.id.afl_camera)!!
val Activity.rl_record_widget_container: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_record_widget_container)!!
val Activity.fl_view_container: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_view_container)!!
/**
 * Under Robolectric this view gets no surface; AppDriver's drawGlFrames calls its renderer
 * directly while it is shown.
 */
val Activity.glsv_view: GLSurfaceView get() = findViewById<GLSurfaceView>(R.id.glsv_view)!!
val Activity.iv_close_record: ImageView get() = findViewById<ImageView>(R.id.iv_close_record)!!
/**
 * RecordButtonView and AspectFrameLayout come from the video library module, which must be on the
 * classpath for this file to build.
 */
val Activity.rbv_record: RecordButtonView get() = findViewById<RecordButtonView>(R.id.rbv_record)!!
val Activity.iv_change_camera: ImageView get() = findViewById<ImageView>(R.id.iv_change_camera)!!
val Activity.iv_preview_return: ImageView get() = findViewById<ImageView>(R.id.iv_preview_return)!!
val Activity.iv_preview_ok: ImageView get() = findViewById<ImageView>(R.id.iv_preview_ok)!!
val Activity.vv_video_preview: VideoView get() = findViewById<VideoView>(R.id.vv_video_preview)!!
val Activity.rl_video_editor_widget_container: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_video_editor_widget_container)!!
val Activity.tv_record_hint: TextView get() = findViewById<TextView>(R.id.tv_record_hint)!!
val Activity.fl_surprise_guide_container: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_surprise_guide_container)!!
val Activity.rl_dialog_video_progress: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_dialog_video_progress)!!
