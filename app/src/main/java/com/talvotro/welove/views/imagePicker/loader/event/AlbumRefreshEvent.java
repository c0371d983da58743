package com.talvotro.welove.views.imagePicker.loader.event;

/**
 * Posted on RxEventBus (on the main thread) when a scan of the phone's pictures has finished and
 * PhotoManager holds the new album map.
 */
public class AlbumRefreshEvent {
}
