package com.talvotro.welove.http;

/**
 * Why an HttpManager request failed, in two slots: slot 0 is the HTTP answer (its status code and
 * message), slot 1 is the server's answer (its result code and error message). A request that got
 * no answer at all (no network, server unreachable) has -1 in both slots.
 */
public class HttpError {

    /** The slot of the HTTP answer. */
    public static final int SLOT_HTTP = 0;
    /** The slot of the server's answer. */
    public static final int SLOT_SERVER = 1;
    /** The code of a slot when no answer arrived. */
    public static final int NO_ANSWER = -1;

    private final int[] codes;
    private final String[] messages;

    public HttpError(int httpCode, String httpMessage, int serverCode, String serverMessage) {
        codes = new int[]{httpCode, serverCode};
        messages = new String[]{httpMessage, serverMessage};
    }

    /** An error for a request that got no answer; the message says why. */
    public static HttpError noAnswer(String message) {
        return new HttpError(NO_ANSWER, message, NO_ANSWER, message);
    }

    /** The code in the slot (SLOT_HTTP or SLOT_SERVER); -1 when no answer arrived. */
    public int getErrorCode(int slot) {
        return codes[slot];
    }

    /** The message in the slot; never null. */
    public String getErrorMessage(int slot) {
        return messages[slot] == null ? "" : messages[slot];
    }

    /** The same as getCode (the form the timeline's data manager reads). */
    public int getErrorCode() {
        return getCode();
    }

    /** The code of no answer at all (offline) as getCode gives it. */
    public static final int CODE_OFFLINE = -10;

    /** -10 when no answer came, else the server's result code, or the HTTP status when the server gave none. */
    public int getCode() {
        if (codes[SLOT_SERVER] == NO_ANSWER) {
            return CODE_OFFLINE;
        }
        return codes[SLOT_SERVER] != 0 ? codes[SLOT_SERVER] : codes[SLOT_HTTP];
    }

    /** The server's message, else the HTTP answer's. */
    public String getMessage() {
        String server = getErrorMessage(SLOT_SERVER);
        return server.isEmpty() ? getErrorMessage(SLOT_HTTP) : server;
    }
}
