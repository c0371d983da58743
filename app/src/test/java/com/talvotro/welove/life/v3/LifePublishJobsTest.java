/*
 * Drives the v3 publish flow end to end: a category home opens the editor, an empty publish is
 * refused with a toast, and the title, the description (written on the text screen) and three
 * photos are filled in before publishing succeeds. pickPhoto answers the editor's chooser dialog
 * and then the picker's activity result with a freshly written JPEG. draftQueueDone blocks until
 * the drafts' serial queue has drained, so the text screen's stored text has loaded before the
 * test types over it. Each screen is built by hand from the intent the previous one started, and
 * the home is finally handed the editor's result so it lists the new post.
 */
package com.talvotro.welove.life.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.publish.LifePublishDescActivity;
import com.talvotro.welove.life.v3.publish.LifePublishEditActivity;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A v3 post written in the publish editor from a category home, listed there once published. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class LifePublishJobsTest extends BackendTest {

    /** Taps the view, picks "Choose from album" in the dialog and answers the app's picker with a picture. */
    private static void pickPhoto(LifePublishEditActivity edit, View view, String name) throws Exception {
        view.performClick();
        // The dialog appears only after the click has been handled, so the wait makes sure the
        // latest dialog exists and is visible before its list is read; without it the call could
        // return null or an older dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 is the album choice; clicking it makes the editor start the picker for a result,
        // which the shadow records for the next line to pick up.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The file name differs on each call, so the three photos are separate files in the cache
        // dir; a 16 by 16 bitmap compressed at quality 90 is already a valid JPEG.
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Sends the recorded picker intent back as RESULT_OK with a one-item path list under the
        // extra key the editor reads.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("intent_img_list_select", new ArrayList<>(Collections.singletonList(jpg.getPath()))));
    }

    /** Waits until the drafts' queue has run what it holds and its answers are in (the text screen loads the stored text there). */
    private static void draftQueueDone() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // Queues a no-op task under the same queue name the drafts use; because the queue runs its
        // tasks one after another, this completion callback comes only after every earlier task
        // has finished.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Object>() {
            @Override
            protected Object doAsync() {
                return null;
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                done.set(true);
            }
        });
        waitUntil(done::get);
    }

    @Test
    public void postWrittenInTheEditorIsListedInItsCategory() throws Exception {
        loggedIn("fay@v3.example", "Fay");
        LifeFeedHomeActivity home = Robolectric.buildActivity(LifeFeedHomeActivity.class,
                new Intent().putExtra("LIFE_CATEGORY", 7)).setup().get();
        home.findViewById(R.id.ab_life_feed_nav_edit).performClick();
        // The editor's intent is kept so that the home can later be given the result for exactly
        // this request.
        Intent editIntent = shadowOf(home).getNextStartedActivity();
        LifePublishEditActivity edit = Robolectric.buildActivity(LifePublishEditActivity.class, editIntent).setup().get();

        edit.findViewById(R.id.life_publish_btn).performClick();
        waitUntil(() -> "Write a title and why you like it".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) edit.findViewById(R.id.ab_life_publish_title)).setText("Dumplings for two");
        edit.findViewById(R.id.ab_life_publish_desc_layout_include).performClick();
        LifePublishDescActivity desc = Robolectric.buildActivity(LifePublishDescActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        // Without this wait, the stored draft text could arrive after setText and overwrite the
        // text typed next.
        draftQueueDone();
        ((EditText) desc.findViewById(R.id.ab_life_publish_dialog_content)).setText("Every Sunday");
        shadowOf(desc).clickMenuItem(R.id.ab_life_done_menu);
        // Tapping done closes the text screen, which hands the description back to the editor.
        assertTrue(desc.isFinishing());

        pickPhoto(edit, edit.findViewById(R.id.ab_life_publish_head_add_layout), "head.jpg");
        // The head photo hint disappears once the editor has taken the picture, which confirms
        // that the first pick went through before the next ones start.
        waitUntil(() -> edit.findViewById(R.id.ab_life_head_photo_upload_hint).getVisibility() == View.GONE);
        pickPhoto(edit, edit.findViewById(R.id.ab_life_publish_step_upload_photo), "step.jpg");
        pickPhoto(edit, edit.findViewById(R.id.ab_life_publish_add_result_icon), "result.jpg");
        // The step and result images switch to CENTER_CROP once they show a picture, so this wait
        // marks both picks as applied.
        waitUntil(() -> ((ImageView) edit.findViewById(R.id.ab_life_publish_step_upload_photo)).getScaleType() == ImageView.ScaleType.CENTER_CROP
                && ((ImageView) edit.findViewById(R.id.ab_life_publish_add_result_icon)).getScaleType() == ImageView.ScaleType.CENTER_CROP);
        edit.findViewById(R.id.life_publish_btn).performClick();
        waitUntil(edit::isFinishing);
        // Once the editor has finished after publishing, the server must hold exactly one post.
        assertEquals(1, server.getLifeV3().feedIds().size());

        // The home gets RESULT_OK for the editor's intent, and the wait polls the decor view until
        // the first item title it finds reads the new post's title.
        shadowOf(home).receiveResult(editIntent, Activity.RESULT_OK, null);
        View root = home.getWindow().getDecorView();
        waitUntil(() -> root.findViewById(R.id.ab_life_feed_item_title) != null
                && "Dumplings for two".equals(((android.widget.TextView) root.findViewById(R.id.ab_life_feed_item_title)).getText().toString()));
    }
}
