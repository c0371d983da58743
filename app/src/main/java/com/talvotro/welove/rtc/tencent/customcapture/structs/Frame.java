/*
 * Plain mutable holder pairing a ByteBuffer with its size, offset, index, flags and timestamp.
 */
package com.talvotro.welove.rtc.tencent.customcapture.structs;

import java.nio.ByteBuffer;

public class Frame {
    public ByteBuffer buffer;
    public int size;
    public int offset;
    public int bufferIndex;
    public int flags;
    public long presentationTimeUs;
}
