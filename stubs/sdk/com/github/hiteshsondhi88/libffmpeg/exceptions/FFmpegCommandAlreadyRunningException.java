/* Stand-in for FFmpegAndroid (WritingMinds' ffmpeg runner): thrown while a command still runs. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
