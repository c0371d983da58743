package com.talvotro.welove.mvp.maincover.album;

import android.view.View;

/**
 * The cover-photo page's MVP contract: the presenter reads the phone's albums and gives the view
 * a photo grid and an album chooser; the view reports taps on the grid.
 */
public interface AlbumContract {

    /** The page that shows the grid (MainAlbumEditFragment). */
    interface AlbumView {

        void setPresenter(AlbumPresenter presenter);

        /** Puts the photo grid's adapter on the page's list. */
        void setAdapter(MainAlbumRVAdapter adapter);

        /** The albums are read: the album chooser may be made, at most maxHeight px tall. */
        void showAlbumPopup(int maxHeight);

        /**
         * A grid cell was tapped: its view, its type (MainAlbumRVAdapter.TYPE_*) and, for a
         * photo, the photo's path.
         */
        void onItemAction(View view, int itemViewType, String url);
    }

    /** Reads the albums and drives the grid. */
    interface AlbumPresenter {

        /** (Re-)reads the phone's albums and shows the current album in the grid. */
        void loadAlbums();

        /** Shows the album of this name (an AlbumMap key) in the grid. */
        void selectAlbum(String album);

        /** The grid's adapter, null until the albums were read. */
        MainAlbumRVAdapter getAdapter();
    }
}
