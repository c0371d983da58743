/*
 * Drives the album screens under Robolectric against the test backend: creating albums, moving a
 * timeline photo into a new album, saving a full-screen photo to the gallery, editing and drafting
 * album descriptions, and refusing an unnamed album. uploadTimelinePhoto is shared with the pager
 * tests. row reads a list row's label. Lists are measured and laid out by hand so that
 * findViewHolderForAdapterPosition finds their holders. Clicking a row only records the started
 * intent, so each test builds the next AlbumImageListActivity or AlbumDescActivity from it. Most
 * tests poll with waitUntil because the server answers on background threads.
 */
package com.talvotro.welove.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import android.os.Environment;
import android.provider.MediaStore;

import com.talvotro.welove.AppDriver;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.pair.FullScreenImageActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.R;
import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The albums: list, create, move a photo into a new album, refusals. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest extends BackendTest {

    /** A timeline photo of the couple (album -1), uploaded as the post screens do; gives its id. */
    static long uploadTimelinePhoto() throws Exception {
        // A small 8x8 JPEG is written to the same file on each call, so repeated uploads overwrite
        // it before sending.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The callback may run off the test thread, hence the atomic: 0 means no answer yet, -1 a
        // failure, and any other value the server's photo id.
        AtomicLong id = new AtomicLong();
        // The first argument -1 is the timeline album; the config builder is used with its
        // defaults.
        new FileUploader(new QiniuUploadConfig.QiniuUploadConfigBuilder().build()).upload(-1, "c1", file.getPath(), null, 0, 0, "tl",
                new ImageUploadCallback() {
                    public void uploadSucceed(String c, long serverId, int w, int h, String f, String n, String u, String k, String b, Object e) {
                        id.set(serverId);
                    }

                    public void uploadFailed(String errMsg, Object extra) {
                        id.set(-1);
                    }

                    public void progress(String key, double percentage, Object extra) {
                    }
                }, true);
        // The wait ends on either callback, and a failure returns -1, so callers check for a
        // positive id.
        waitUntil(() -> id.get() != 0);
        return id.get();
    }

    /**
     * The list must already be measured and laid out, and each row's view is its label TextView,
     * such as "Trip (0)".
     */
    private static String row(RecyclerView list, int i) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString();
    }

    @Test
    public void d22MakeAlbumAndMovePhotoIntoIt() throws Exception {
        pairByCode("albums.example");
        assertTrue(uploadTimelinePhoto() > 0);
        AlbumImageListActivity albums = Robolectric.setupActivity(AlbumImageListActivity.class);
        RecyclerView list = albums.findViewById(R.id.rv_album_images);
        ((EditText) albums.findViewById(R.id.et_album_name)).setText("Trip");
        albums.findViewById(R.id.tv_album_create).performClick();
        // Three rows: the two present before plus the new album, which comes last at position 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Zero measure specs are UNSPECIFIED, and the 480x800 layout binds enough rows for the
        // positions used below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The number in brackets is the album's photo count, here the one uploaded photo.
        assertEquals("Timeline photos (1)", row(list, 0));
        assertEquals("Trip (0)", row(list, 2));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        AlbumImageListActivity timeline = Robolectric.buildActivity(AlbumImageListActivity.class, open).setup().get();
        RecyclerView grid = timeline.findViewById(R.id.rv_album_images);
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        // Move mode makes a tap on a photo open an album chooser rather than the viewer.
        timeline.findViewById(R.id.tv_album_move).performClick();
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // The current dialog is kept so that the wait can tell when the chooser replaces it.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the chooser is the new album, as the toast checked below confirms.
        shadowOf(chooser.getListView()).performItemClick(1);
        waitUntil(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals("Moved to Trip", ShadowToast.getTextOfLatestToast());

        // The new album now holds it.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        AlbumImageListActivity trip = Robolectric.buildActivity(AlbumImageListActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        RecyclerView tripGrid = trip.findViewById(R.id.rv_album_images);
        waitUntil(() -> tripGrid.getAdapter().getItemCount() == 1);
        assertEquals("Trip", ((TextView) trip.findViewById(R.id.tv_album_title)).getText().toString());
    }

    @Test
    public void d12FullScreenPhotoIsSavedToTheGallery() throws Exception {
        loggedIn("view@albums.example", "View");
        assertTrue(uploadTimelinePhoto() > 0);
        // The URL joins the server's base URL, the user id and the "tl" key used at upload time.
        String url = server.getBaseUrl() + "qiniu/files/" + UserSession.getInstance().getUserId() + "/tl/";
        // The photo id comes from the server's own record of album -1 for this user, so the viewer
        // is given a URL the server can serve.
        String photoUrl = url + server.getSurprise().photosOfAlbum(Arrays.asList(UserSession.getInstance().getUserId()), -1).get(0).photoId;
        // Registering the gallery provider under MediaStore.AUTHORITY gives the save somewhere to
        // insert.
        Robolectric.buildContentProvider(AppDriver.Host.Gallery.class).create(MediaStore.AUTHORITY);
        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class,
                new Intent().putExtra(FullScreenImageActivity.KEY_PHOTO_URL, photoUrl)).setup().get();
        viewer.findViewById(R.id.img_save).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved to the album", ShadowToast.getTextOfLatestToast());
        // Saved images land in Pictures/ followed by the welove_album string, and exactly one file
        // is expected there.
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/"
                + viewer.getString(R.string.welove_album));
        assertEquals(1, album.listFiles().length);
    }

    @Test
    public void d24DescribeAMadeAlbum() throws Exception {
        loggedIn("desc@albums.example", "Desc");
        AlbumImageListActivity albums = Robolectric.setupActivity(AlbumImageListActivity.class);
        RecyclerView list = albums.findViewById(R.id.rv_album_images);
        ((EditText) albums.findViewById(R.id.et_album_name)).setText("Home");
        albums.findViewById(R.id.tv_album_create).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        AlbumImageListActivity home = Robolectric.buildActivity(AlbumImageListActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.tv_album_desc).performClick();
        AlbumDescActivity desc = Robolectric.buildActivity(AlbumDescActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EditText text = desc.findViewById(R.id.et_desc);

        // Blank or over 100 characters: a prompt, nothing saved.
        text.setText("   ");
        // A blank description is refused first.
        desc.findViewById(R.id.btn_save).performClick();
        // A string of 101 NUL characters with each one replaced by 'x' gives 101 x's, one over the
        // limit.
        text.setText(new String(new char[101]).replace('\0', 'x'));
        desc.findViewById(R.id.btn_save).performClick();
        // Idling lets the prompts raised by both refused saves attach before they are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, desc.getSupportFragmentManager().getFragments().size());
        // Stripping all but minus signs and digits leaves the counter's number, 100 - 101 = -1 for
        // the 101-character text.
        assertEquals("-1", ((TextView) desc.findViewById(R.id.tv_text_count)).getText().toString().replaceAll("[^-0-9]", ""));

        text.setText("Our flat");
        desc.findViewById(R.id.btn_save).performClick();
        // A valid description finishes the screen with RESULT_OK and returns the text under
        // ALBUM_DESC.
        waitUntil(desc::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(desc).getResultCode());
        assertEquals("Our flat", shadowOf(desc).getResultIntent().getStringExtra(AlbumDescActivity.ALBUM_DESC));
    }

    /** From the album list, opens the named album and its description screen. */
    private static org.robolectric.android.controller.ActivityController<AlbumDescActivity> description(
            AlbumImageListActivity albums, RecyclerView list, String name) {
        // Rows read "Name (count)", so matching the prefix "name (" avoids picking another album
        // whose name merely starts the same way.
        int i = 0;
        while (!row(list, i).startsWith(name + " (")) {
            i++;
        }
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        AlbumImageListActivity album = Robolectric.buildActivity(AlbumImageListActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        album.findViewById(R.id.tv_album_desc).performClick();
        // The controller is returned rather than the activity, so the caller can drive the
        // screen's lifecycle.
        return Robolectric.buildActivity(AlbumDescActivity.class, shadowOf(album).getNextStartedActivity()).setup();
    }

    /** A description typed for one album and left unsaved comes back for that album only. */
    @Test
    public void d24UnsavedDescriptionStaysWithItsAlbum() throws Exception {
        pairByCode("drafts.example");
        AlbumImageListActivity albums = Robolectric.setupActivity(AlbumImageListActivity.class);
        RecyclerView list = albums.findViewById(R.id.rv_album_images);
        String[] names = {"Home", "Garden"};
        // The list starts with two rows, so after each creation it should hold 2 + made: 3 after
        // Home, 4 after Garden.
        for (int made = 1; made <= names.length; made++) {
            ((EditText) albums.findViewById(R.id.et_album_name)).setText(names[made - 1]);
            albums.findViewById(R.id.tv_album_create).performClick();
            // A fresh local per loop pass keeps the value effectively final for the lambda.
            int rows = 2 + made;
            waitUntil(() -> list.getAdapter().getItemCount() == rows);
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        org.robolectric.android.controller.ActivityController<AlbumDescActivity> home = description(albums, list, "Home");
        ((EditText) home.get().findViewById(R.id.et_desc)).setText("Sunny kitchen");
        // The screen is destroyed without saving, so only a kept draft can bring the text back.
        home.pause().stop().destroy();
        // Garden, opened next, must not inherit the Home draft.
        assertEquals("", ((EditText) description(albums, list, "Garden").get().findViewById(R.id.et_desc)).getText().toString());
        assertEquals("Sunny kitchen", ((EditText) description(albums, list, "Home").get().findViewById(R.id.et_desc)).getText().toString());
    }

    @Test
    public void d22RefusalsShowTheServersWord() throws Exception {
        loggedIn("solo@albums.example", "Solo");
        AlbumImageListActivity albums = Robolectric.setupActivity(AlbumImageListActivity.class);
        // Create is tapped with the name field still empty.
        albums.findViewById(R.id.tv_album_create).performClick();
        RecyclerView list = albums.findViewById(R.id.rv_album_images);
        // The wait itself is the check: the prompt toast appears and the list stays at its two
        // starting rows.
        waitUntil(() -> "Please name the album".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }
}
