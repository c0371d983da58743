/*
 * Hand-written stand-in for the kotlin-android-extensions accessors that the Kotlin compiler
 * plugin generated for layout activity_movie_select: one property per id, looked up with
 * findViewById on the activity.
 */
package kotlinx.android.synthetic.main.activity_movie_select

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talvotro.welove.R

/**
 * Typed views of the movie-picking layout as activity extension properties. Each read calls
 * findViewById on the activity's current content with the matching R.id, so nothing is cached and
 * every read searches the view tree again. The !! turns an absent id, as before setContentView or
 * on a screen with another layout, into a NullPointerException rather than a null, and a view of
 * another class there fails the cast.
 */
val Activity.rv_video_apps: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_video_apps)!!
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.tv_no_app_installed: TextView get() = findViewById<TextView>(R.id.tv_no_app_installed)!!
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.iv_movie_helper: ImageView get() = findViewById<ImageView>(R.id.iv_movie_helper)!!
val Activity.tv_pick_movie: TextView get() = findViewById<TextView>(R.id.tv_pick_movie)!!
val Activity.iv_close_bottom_sheet: ImageView get() = findViewById<ImageView>(R.id.iv_close_bottom_sheet)!!
val Activity.iv_info: ImageView get() = findViewById<ImageView>(R.id.iv_info)!!
val Activity.ll_faq: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_faq)!!
val Activity.sv_pick_movie: ScrollView get() = findViewById<ScrollView>(R.id.sv_pick_movie)!!
/**
 * The bottom sheet's container and the sheet inside it have separate ids, and setting one's
 * visibility leaves the other's own visibility value unchanged.
 */
val Activity.cl_bottom_sheet_container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_bottom_sheet_container)!!
val Activity.cl_bottom_sheet: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_bottom_sheet)!!
