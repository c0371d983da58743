package com.talvotro.welove.model.receive.emotion;

/**
 * The answer to the lookup of a sticker sub type: result (1 = found) and the packet it belongs
 * to, with where its config lives.
 */
public class SingleEmotionReceive {

    private int result;
    private String error_msg;
    private Emotion emotion;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public Emotion getEmotion() {
        return emotion;
    }

    /** A packet: id and its config file's URL, comma-separated backup URLs, MD5 and size. */
    public static class Emotion {
        private int emotionId;
        private String configUrl;
        private String configBackupUrls;
        private String configMd5;
        private int configSize;

        public int getEmotionId() {
            return emotionId;
        }

        public String getConfigUrl() {
            return configUrl;
        }

        public String getConfigBackupUrls() {
            return configBackupUrls;
        }

        public String getConfigMd5() {
            return configMd5;
        }

        public int getConfigSize() {
            return configSize;
        }
    }
}
