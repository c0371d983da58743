/*
 * Video codec standards, each constant carrying an integer code. mimeType maps only code 1 to HEVC
 * and every other code to AVC. fromValue maps 0 and 1 back to their constants and falls back to
 * H264 for any other code, including 2, 8 and 9.
 */
package org.webrtc;

/**
 * 视频编码标准
 */
enum RXVideoCodecStandard {
    /**
     * 高级编码
     */
    H264(0),

    /**
     * H.265 编码
     */
    ByteVC1(1),

    Unknown(2),

    VP8(8),

    VP9(9);

    private final int value;

    private RXVideoCodecStandard(final int value) {
        this.value = value;
    }

    public static final String RTS_BYTEVC1 = "video/hevc";

    String mimeType() {
        switch (value){
            case 1 :
                return RTS_BYTEVC1;
            default:
                return "video/avc";
        }
    }

    /**
     * Gets the numeric code for this codec standard.
     *
     * @return Numeric value.
     */
    public int toInt() {
        return this.value;
    }

    static RXVideoCodecStandard fromValue(int value) {
        switch (value) {
            case 0: return H264;
            case 1: return ByteVC1;
            default: return H264;
        }
    }
}
