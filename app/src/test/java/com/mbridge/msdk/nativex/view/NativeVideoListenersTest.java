/*
 * Robolectric tests of the listeners around the native video media view: a play click starts its
 * player and enters full screen, and close or the back key leaves it. With full screen disallowed,
 * a play click stays inline. Each test builds an MBMediaView and reads its playerView,
 * isFullScreen and fullScreenAllowed fields directly.
 */
package com.mbridge.msdk.nativex.view;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Mintegral native video view's listeners, with the SDK's view played by its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeVideoListenersTest {

    @Test
    public void aPlayClickGoesFullScreenAndCloseOrBackLeavesIt() {
        MBMediaView media = new MBMediaView(RuntimeEnvironment.getApplication());
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new PlayClickListener(media));
        button.performClick();
        assertTrue(media.playerView.isPlaying() && media.isFullScreen);

        new CloseClickListener(media).onClick(button);
        assertFalse(media.isFullScreen);

        media.enterFullScreen();
        BackKeyListener back = new BackKeyListener(media);
        // A key other than back returns false, which leaves the event to other handlers, and full
        // screen is kept.
        assertFalse(back.onKey(button, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(media.isFullScreen);
        assertTrue(back.onKey(button, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(media.isFullScreen);
    }

    @Test
    public void withoutFullScreenAPlayClickStaysInlineAndTheEndStopsThePlayer() {
        MBMediaView media = new MBMediaView(RuntimeEnvironment.getApplication());
        media.fullScreenAllowed = false;
        new PlayClickListener(media).onClick(media);
        assertFalse(media.isFullScreen);
        // The completion callback gets both the view and its player; afterwards the player is
        // expected not to be playing.
        new PlayerEventListener(media, media.playerView).onPlayCompleted();
        assertFalse(media.playerView.isPlaying());
    }
}
