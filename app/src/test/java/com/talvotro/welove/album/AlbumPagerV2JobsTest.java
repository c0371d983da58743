/*
 * Drives AlbumImagePageIndicatorActivityV2 under Robolectric. Its photos come from a serialized
 * GalleryItem list stored in CacheManager under "album_gallery_cache", not from a grid tap. Each
 * test uploads real photos so that the server knows their ids, then caches items carrying those
 * ids before building the pager. The cache entry is cleared after each test, so it is empty when
 * AlbumPagerJobsTest's empty-cache test runs.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.timeline.gallery.model.PhotoInfo;
import com.talvotro.welove.timeline.gallery.model.TimelineFeedItem;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.views.pageindicator.GalleryCacheSerializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The album's second photo pager (through AlbumImagePageIndicatorActivityV2): a photo deleted from it leaves the album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPagerV2JobsTest extends BackendTest {

    /** The cache outlives a test (one per run); the other pager's tests expect it empty. */
    @After
    public void clearCache() {
        // Putting null under the key empties the entry that the pager reads.
        CacheManager.getInstance().put("album_gallery_cache", null);
    }

    @Test
    public void d23DeletePhotoInThePagerV2() throws Exception {
        loggedIn("pagerv2@albums.example", "PagerV2");
        long photoId = AlbumJobsTest.uploadTimelinePhoto();
        PhotoInfo photo = new PhotoInfo();
        // The image URL points at no file; these tests check only ids and the counter, not the
        // picture.
        photo.setOriginalUrl("file:///nowhere.jpg");
        List<GalleryItem> items = new ArrayList<>();
        items.add(new TimelineFeedItem(photoId, "", 2, 0, new Date(), photo));
        // The pager reads this cached list when it is built, which is why "1/1" shows at once.
        CacheManager.getInstance().put("album_gallery_cache", GalleryCacheSerializer.serialize(items));

        AlbumImagePageIndicatorActivityV2 pager = Robolectric.buildActivity(AlbumImagePageIndicatorActivityV2.class,
                new Intent().putExtra("album_id", -1L)).setup().get();
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());
        pager.findViewById(R.id.img_operate).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(pager::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        // The result carries the deleted id as a string, as with the first pager.
        assertEquals(String.valueOf(photoId), shadowOf(pager).getResultIntent().getStringExtra("deleted_photo_ids"));
    }

    /** Deleting the photo shown at the last index leaves the other photo shown as "1/1" (no crash). */
    @Test
    public void deletingTheLastPhotoShowsTheRemainingOne() throws Exception {
        loggedIn("pagerv2last@albums.example", "PagerV2");
        long firstId = AlbumJobsTest.uploadTimelinePhoto();
        long lastId = AlbumJobsTest.uploadTimelinePhoto();
        PhotoInfo photo = new PhotoInfo();
        photo.setOriginalUrl("file:///nowhere.jpg");
        List<GalleryItem> items = new ArrayList<>();
        // Both items share one PhotoInfo; only their ids differ.
        items.add(new TimelineFeedItem(firstId, "", 2, 0, new Date(), photo));
        items.add(new TimelineFeedItem(lastId, "", 2, 0, new Date(), photo));
        CacheManager.getInstance().put("album_gallery_cache", GalleryCacheSerializer.serialize(items));

        AlbumImagePageIndicatorActivityV2 pager = Robolectric.buildActivity(AlbumImagePageIndicatorActivityV2.class,
                new Intent().putExtra("album_id", -1L).putExtra("current", 1)).setup().get();
        TextView indicator = pager.findViewById(R.id.tv_indicator);
        assertEquals("2/2", indicator.getText().toString());
        pager.findViewById(R.id.img_operate).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends when the confirmation dialog closes after the delete.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Removing index 1 of 2 leaves index 0 shown as "1/1", and with a photo left the pager
        // stays open.
        assertEquals("1/1", indicator.getText().toString());
        assertFalse(pager.isFinishing());
    }
}
