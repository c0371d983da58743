package com.talvotro.welove.model.receive.emotion;

/** One sticker packet of the server's catalogue: ids, name, where its config and preview are. */
public class EmotionPreview {

    private int emotionId;
    private int categoryId;
    private String name;
    private String configUrl;
    private String previewUrl;

    public int getEmotionId() {
        return emotionId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
