package com.talvotro.welove.rxapi.loveTask;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Today's love task of the couple and whether each partner has done it. */
public class TodayLoveTaskResult extends BaseResult {

    private LoveTaskBean love_task;
    private int self_done;
    private int lover_done;

    public LoveTaskBean getLove_task() {
        return love_task;
    }

    public int getSelf_done() {
        return self_done;
    }

    public int getLover_done() {
        return lover_done;
    }

    /** One love task: its id, text, key word, button name and the tips for him and for her. */
    public static class LoveTaskBean {
        private long love_task_id;
        private String content;
        private String key_word;
        private String button_name;
        private String tips_male;
        private String tips_female;

        public long getLove_task_id() {
            return love_task_id;
        }

        public String getContent() {
            return content;
        }

        public String getKey_word() {
            return key_word;
        }

        public String getButton_name() {
            return button_name;
        }

        public String getTips_male() {
            return tips_male;
        }

        public String getTips_female() {
            return tips_female;
        }
    }
}
