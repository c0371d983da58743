package com.talvotro.welove.emotion.custom.item;

/** One sticker of a custom emotion group as the old emotion panel shows it: its id and picture file. */
public class CustomEmotion {

    private final int id;
    private final String imagePath;

    public CustomEmotion(int id, String imagePath) {
        this.id = id;
        this.imagePath = imagePath;
    }

    /** The sticker's id, reported back when it is clicked. */
    public int getId() {
        return id;
    }

    /** The local picture file of the sticker; null when it is not downloaded yet. */
    public String getImagePath() {
        return imagePath;
    }
}
