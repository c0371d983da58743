package com.talvotro.welove.settings.background;

/**
 * One chat background one may choose: its id (a cover type, e.g. 40003) and its summary, which
 * holds the picture's address.
 */
public class ChatBackgroundItem {

    private final int id;
    private final Summary summary;

    public ChatBackgroundItem(int id, String coverUrl) {
        this.id = id;
        this.summary = new Summary(coverUrl);
    }

    public int getId() {
        return id;
    }

    public Summary getSummary() {
        return summary;
    }

    /** What the list says of a background. */
    public static class Summary {
        private final String coverUrl;

        Summary(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
