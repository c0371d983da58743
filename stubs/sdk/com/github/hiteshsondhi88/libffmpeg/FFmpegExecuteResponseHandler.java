/* Stand-in for FFmpegAndroid (WritingMinds' ffmpeg runner): the handler of one ffmpeg command. */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {
    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);
}
