/* Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid, WritingMinds' ffmpeg runner): its base response handler. */
package com.github.hiteshsondhi88.libffmpeg;

public interface ResponseHandler {
    void onStart();

    void onFinish();
}
