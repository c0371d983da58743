/*
 * Drives AlbumImagePageIndicatorActivity under Robolectric: deleting an album's only photo from
 * the pager, a delete the server refuses, and opening the pager with no photos cached.
 * deleteOnlyPhoto is the shared path: it opens the photo from the album grid and confirms the
 * delete through the menu and the confirmation dialog. It then returns the pager, and each test
 * checks the outcome there. On success the pager finishes with the deleted ids, and the test hands
 * them back to the album list.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album's photo pager: a photo deleted from it leaves the album; a refused delete keeps it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPagerJobsTest extends BackendTest {

    /** Opens the album's only photo in the pager (as the given album) and confirms its delete. */
    private AlbumImagePageIndicatorActivity deleteOnlyPhoto(AlbumImageListActivity album, long albumId) throws Exception {
        RecyclerView grid = album.findViewById(R.id.rv_album_images);
        // The grid must hold exactly the one uploaded photo before it is laid out and tapped.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlbumImagePageIndicatorActivity pager = Robolectric.buildActivity(AlbumImagePageIndicatorActivity.class,
                shadowOf(album).peekNextStartedActivity().putExtra("album_id", albumId)).setup().get();
        // The counter reads position/total, so one photo shows "1/1".
        assertEquals("1/1", ((android.widget.TextView) pager.findViewById(R.id.count_info)).getText().toString());
        pager.findViewById(R.id.img_operate).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first menu item starts the delete, and idling lets its confirmation dialog show.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return pager;
    }

    @Test
    public void d23DeletePhotoInThePager() throws Exception {
        loggedIn("pager@albums.example", "Pager");
        long photoId = AlbumJobsTest.uploadTimelinePhoto();
        AlbumImageListActivity album = Robolectric.buildActivity(AlbumImageListActivity.class,
                new Intent().putExtra("album_id", -1L)).setup().get();
        AlbumImagePageIndicatorActivity pager = deleteOnlyPhoto(album, -1);
        waitUntil(pager::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        Intent result = shadowOf(pager).getResultIntent();
        // One deleted photo gives just its id as the string.
        assertEquals(String.valueOf(photoId), result.getStringExtra("deleted_photo_ids"));
        // The pager's result is delivered to the list as onActivityResult, reusing the recorded
        // request so that the request code matches.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // The list drops the deleted photo on receiving the result.
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.rv_album_images)).getAdapter().getItemCount());
    }

    @Test
    public void d23RefusedDeleteKeepsThePhoto() throws Exception {
        loggedIn("refused@albums.example", "Refused");
        AlbumJobsTest.uploadTimelinePhoto();
        AlbumImageListActivity album = Robolectric.buildActivity(AlbumImageListActivity.class,
                new Intent().putExtra("album_id", -1L)).setup().get();
        // Album id 999 is passed so that the server refuses the delete.
        AlbumImagePageIndicatorActivity pager = deleteOnlyPhoto(album, 999);
        // A fixed pause gives the refused request time to answer, and idling delivers the answer;
        // the pager must stay open with its photo.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!pager.isFinishing());
        assertEquals("1/1", ((android.widget.TextView) pager.findViewById(R.id.count_info)).getText().toString());
    }

    @Test
    public void d23NoCachedPhotosShowsTheMessage() {
        // No intent, login or upload here, so the pager starts with nothing cached.
        AlbumImagePageIndicatorActivity pager = Robolectric.buildActivity(AlbumImagePageIndicatorActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog's message view shows the get_data_failed string.
        assertEquals(pager.getString(R.string.get_data_failed), ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }
}
