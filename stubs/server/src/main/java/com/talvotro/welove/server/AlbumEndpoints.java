package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The couple's albums: the two fixed ones (-1 the timeline's photos, -4 the surprise history) and
 * the ones the partners make; list, create, delete, describe, move photos between them and remove
 * photos from one. The photos themselves are the uploads kept by {@link SurpriseEndpoints}.
 */
public class AlbumEndpoints {

    static final int ERROR_NO_ALBUM = 1601;

    private static class Album {
        long albumId;
        long loveSpaceId;
        String name;
        String description;
        String time;
    }

    private final Backend backend;
    private final SurpriseEndpoints media;
    private final Map<Long, Album> albums = new LinkedHashMap<>();
    private long nextAlbumId = 1;

    public AlbumEndpoints(Backend backend, SurpriseEndpoints media) {
        this.backend = backend;
        this.media = media;
    }

    private List<Long> members(Backend.Account me) {
        Backend.Space space = backend.space(me.loveSpaceId);
        return space == null ? Arrays.asList(me.userId) : Arrays.asList(space.maleId, space.femaleId);
    }

    /** The album of the user's space, a fixed one, or null. */
    private Album album(Backend.Account me, long albumId) {
        if (albumId == -1 || albumId == -4) {
            Album fixed = new Album();
            fixed.albumId = albumId;
            fixed.name = albumId == -1 ? "Timeline photos" : "Surprise history";
            return fixed;
        }
        Album album = albums.get(albumId);
        return album != null && album.loveSpaceId == me.loveSpaceId ? album : null;
    }

    private static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<Long> ids(String joined) {
        List<Long> ids = new ArrayList<>();
        for (String part : (joined == null ? "" : joined).split("[,;\\s]+")) {
            long id = parseLong(part, 0);
            if (id != 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** /v5/album/list: access_token; albums [album_id, album_name, album_description, photo_count, cover_url, time]. */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            List<Long> shown = new ArrayList<>(Arrays.asList(-1L, -4L));
            synchronized (this) {
                for (Album album : albums.values()) {
                    if (album.loveSpaceId == me.loveSpaceId) {
                        shown.add(album.albumId);
                    }
                }
                List<Map<String, Object>> items = new ArrayList<>();
                for (long albumId : shown) {
                    Album album = album(me, albumId);
                    List<SurpriseEndpoints.UploadedPhoto> photos = media.photosOfAlbum(members(me), albumId);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("album_id", albumId);
                    item.put("album_name", album.name);
                    item.put("album_description", album.description);
                    item.put("photo_count", photos.size());
                    item.put("cover_url", photos.isEmpty() ? null : photos.get(0).url);
                    item.put("time", album.time);
                    items.add(item);
                }
                Map<String, Object> reply = Backend.ok();
                reply.put("albums", items);
                return reply;
            }
        }
    }

    /** /v5/album/create: access_token, name; album_id, album_name. */
    public Map<String, Object> create(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String name = p.get("name") == null ? "" : p.get("name").trim();
            if (name.isEmpty()) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "Please name the album");
            }
            synchronized (this) {
                Album album = new Album();
                album.albumId = nextAlbumId++;
                album.loveSpaceId = me.loveSpaceId;
                album.name = name;
                album.time = TimelineEndpoints.format(java.time.LocalDateTime.now(TimelineEndpoints.SERVER_ZONE));
                albums.put(album.albumId, album);
                Map<String, Object> reply = Backend.ok();
                reply.put("album_id", album.albumId);
                reply.put("album_name", album.name);
                return reply;
            }
        }
    }

    /** /v5/album/delete: access_token, album_ids; the albums' photos go back to the timeline album. */
    public Map<String, Object> delete(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                List<Long> ids = ids(p.get("album_ids"));
                for (long id : ids) {
                    if (id < 0 || album(me, id) == null) {
                        return Backend.error(ERROR_NO_ALBUM, "This album can't be deleted");
                    }
                }
                for (long id : ids) {
                    for (SurpriseEndpoints.UploadedPhoto photo : media.photosOfAlbum(members(me), id)) {
                        photo.albumId = -1;
                    }
                    albums.remove(id);
                }
                return Backend.ok();
            }
        }
    }

    /** /v5/album/desc: access_token, album_id, album_description; album_id, album_description. */
    public Map<String, Object> describe(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                Album album = album(me, parseLong(p.get("album_id"), 0));
                if (album == null || album.albumId < 0) {
                    return Backend.error(ERROR_NO_ALBUM, "No such album");
                }
                album.description = p.get("album_description");
                Map<String, Object> reply = Backend.ok();
                reply.put("album_id", album.albumId);
                reply.put("album_description", album.description);
                return reply;
            }
        }
    }

    /** /v5/album/photo/move: access_token, from_album_id, to_album_id, photo_ids; the three echoed, the ids moved. */
    public Map<String, Object> move(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                long from = parseLong(p.get("from_album_id"), 0);
                long to = parseLong(p.get("to_album_id"), 0);
                if (album(me, from) == null || album(me, to) == null || from == to) {
                    return Backend.error(ERROR_NO_ALBUM, "No such album");
                }
                List<Long> wanted = ids(p.get("photo_ids"));
                List<Long> moved = new ArrayList<>();
                for (SurpriseEndpoints.UploadedPhoto photo : media.photosOfAlbum(members(me), from)) {
                    if (wanted.contains(photo.photoId)) {
                        photo.albumId = to;
                        moved.add(photo.photoId);
                    }
                }
                Map<String, Object> reply = Backend.ok();
                reply.put("from_album_id", from);
                reply.put("to_album_id", to);
                reply.put("photo_ids", moved);
                return reply;
            }
        }
    }

    /** /v5/album/photo/delete: access_token, album_id, photo_ids; the photos leave that album only. */
    public Map<String, Object> deletePhotos(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            synchronized (this) {
                long albumId = parseLong(p.get("album_id"), 0);
                if (album(me, albumId) == null) {
                    return Backend.error(ERROR_NO_ALBUM, "No such album");
                }
                List<Long> wanted = ids(p.get("photo_ids"));
                List<Long> deleted = new ArrayList<>();
                for (SurpriseEndpoints.UploadedPhoto photo : media.photosOfAlbum(members(me), albumId)) {
                    if (wanted.contains(photo.photoId)) {
                        photo.albumId = 0;
                        deleted.add(photo.photoId);
                    }
                }
                Map<String, Object> reply = Backend.ok();
                reply.put("photo_ids", deleted);
                return reply;
            }
        }
    }
}
