/*
 * Decodes a GIF stream in one pass into full-screen bitmaps with per-frame delays. decode reads
 * the header and global colour table, then readContents walks the blocks. A graphic control
 * extension stores disposal, transparency and delay for the next image. readImage LZW-decodes that
 * image, paints it onto a shared canvas the size of the logical screen, saves the canvas as a
 * frame, then prepares the canvas for the next frame by the disposal method. The GifAction, when
 * given, hears RETURN_FIRST after the first frame and then exactly one of RETURN_FINISH or
 * RETURN_ERROR.
 */
package com.talvotro.welove.views.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GIF (87a/89a) into its frames: each frame the whole picture as it shows at that moment
 * (frames drawn over the ones before, as the disposal methods say), with its delay in milliseconds.
 * Tells the GifAction RETURN_FIRST when the first frame is ready, then RETURN_FINISH, or
 * RETURN_ERROR when the data is not a GIF.
 */
class GifDecoder {

    /**
     * GIF LZW codes are at most 12 bits wide, so 4096 entries bound the prefix, suffix and stack
     * tables.
     */
    private static final int MAX_STACK_SIZE = 4096;
    /** Delays under 20 ms are shown as 100 ms, as browsers do. */
    private static final int MIN_DELAY = 20;
    private static final int DEFAULT_DELAY = 100;

    private final InputStream in;
    private final GifAction action;
    private final List<GifFrame> frames = new ArrayList<GifFrame>();

    private int width;
    private int height;
    private int[] globalColorTable;
    private int backgroundIndex;

    /**
     * The graphic control values apply to the next image only. readImage resets them afterwards,
     * so an image without its own control block gets disposal 0, no transparency and delay 0,
     * which is shown for 100 ms.
     */
    private int disposal;
    private boolean transparency;
    private int transIndex;
    private int delay;

    /**
     * The canvas carries pixels from frame to frame. previous is the snapshot that disposal 3 puts
     * back.
     */
    private int[] canvas;
    private int[] previous;
    /**
     * One data sub-block, whose size byte is at most 255.
     */
    private final byte[] block = new byte[256];

    GifDecoder(InputStream in, GifAction action) {
        this.in = in;
        this.action = action;
    }

    List<GifFrame> getFrames() {
        return frames;
    }

    /** Reads the whole stream; true when it was a GIF with at least one frame. */
    boolean decode() {
        boolean ok;
        try {
            // The && short-circuits, so a bad header skips the body. A well-formed stream that
            // holds no image still fails.
            ok = readHeader() && readContents() && !frames.isEmpty();
        } catch (IOException | RuntimeException e) {
            // A stream that breaks off mid-way still succeeds if earlier frames were completed,
            // because a frame is only added after its image is fully painted.
            ok = !frames.isEmpty();
        }
        if (action != null) {
            action.parseReturn(ok ? GifAction.RETURN_FINISH : GifAction.RETURN_ERROR);
        }
        return ok;
    }

    private boolean readHeader() throws IOException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) read());
        }
        // Only the "GIF" prefix is checked; the version bytes are not.
        if (!id.toString().startsWith("GIF")) {
            return false;
        }
        width = readShort();
        height = readShort();
        int packed = read();
        backgroundIndex = read();
        read(); // pixel aspect ratio
        if (width <= 0 || height <= 0) {
            return false;
        }
        if ((packed & 0x80) != 0) {
            // Bit 7 flags a global table, and the low 3 bits N give 2^(N+1) entries: N=7 gives
            // 2<<7 = 256 colours.
            globalColorTable = readColorTable(2 << (packed & 7));
        }
        canvas = new int[width * height];
        return true;
    }

    /**
     * 0x2C starts an image, 0x21 an extension and 0x3B the trailer. -1 is the end of the stream.
     * Extensions other than graphic control, such as comments or application blocks, are skipped
     * sub-block by sub-block.
     */
    private boolean readContents() throws IOException {
        while (true) {
            int code = read();
            switch (code) {
                case 0x2C:
                    readImage();
                    break;
                case 0x21:
                    if (read() == 0xF9) {
                        readGraphicControl();
                    } else {
                        skipBlocks();
                    }
                    break;
                case 0x3B:
                case -1:
                    return true;
                default:
                    // unknown block: the rest cannot be read; keep the frames read so far
                    return true;
            }
        }
    }

    private void readGraphicControl() throws IOException {
        read(); // block size
        int packed = read();
        // Disposal is bits 2–4 and transparency bit 0. Delay is in hundredths of a second, so 5
        // becomes 50 ms.
        disposal = (packed >> 2) & 7;
        transparency = (packed & 1) != 0;
        delay = readShort() * 10;
        transIndex = read();
        read(); // block terminator
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = read();
        boolean interlace = (packed & 0x40) != 0;
        // A local table replaces the global one for this image only.
        int[] colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColorTable;
        if (colorTable == null) {
            throw new IOException("no colour table");
        }
        byte[] pixels = decodeImageData(iw * ih);

        // The snapshot is taken before painting, so disposal 3 returns the canvas to its state
        // before this frame.
        if (disposal == 3) {
            previous = canvas.clone();
        }
        for (int row = 0; row < ih; row++) {
            int line = interlace ? interlacedRow(row, ih) : row;
            int y = iy + line;
            // Parts of the image outside the logical screen are clipped row by row and column by
            // column.
            if (y < 0 || y >= height) {
                continue;
            }
            for (int col = 0; col < iw; col++) {
                int x = ix + col;
                if (x < 0 || x >= width) {
                    continue;
                }
                int index = pixels[row * iw + col] & 0xFF;
                // Transparent pixels leave the canvas as it was, so the earlier frame shows
                // through.
                if (transparency && index == transIndex) {
                    continue;
                }
                // An index beyond the table paints 0, transparent black.
                canvas[y * width + x] = index < colorTable.length ? colorTable[index] : 0;
            }
        }
        Bitmap image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
        // Delays under 20 ms become 100 ms: 10 ms gives 100, 0 gives 100, and 20 stays 20.
        frames.add(new GifFrame(image, delay < MIN_DELAY ? DEFAULT_DELAY : delay));
        if (frames.size() == 1 && action != null) {
            action.parseReturn(GifAction.RETURN_FIRST);
        }

        // what the next frame is drawn over
        if (disposal == 2) {
            // Disposal 2 clears this frame's rectangle, clipped to the screen. It becomes
            // transparent when the frame used transparency, otherwise the background colour.
            for (int row = Math.max(iy, 0); row < Math.min(iy + ih, height); row++) {
                for (int col = Math.max(ix, 0); col < Math.min(ix + iw, width); col++) {
                    canvas[row * width + col] = transparency ? 0 : backgroundColor(colorTable);
                }
            }
        } else if (disposal == 3 && previous != null) {
            canvas = previous;
        }
        disposal = 0;
        transparency = false;
        delay = 0;
    }

    private int backgroundColor(int[] colorTable) {
        // The background index is looked up in the global table. The result is 0 when there is no
        // global table or the index is out of range.
        return globalColorTable != null && backgroundIndex < globalColorTable.length ? globalColorTable[backgroundIndex] : 0;
    }

    /** The picture row of the n-th row stored in an interlaced image (passes 8, 8+4, 4+2, 2+1). */
    private static int interlacedRow(int n, int h) {
        // For h=10 the passes hold 2, 1, 2 and 5 rows. Stored row 3 gives 3-2=1, then 1-1=0, which
        // falls in pass 3, so picture row 2. Stored row 5 ends in pass 4 at row 1.
        int pass1 = (h + 7) / 8;
        if (n < pass1) {
            return n * 8;
        }
        n -= pass1;
        int pass2 = (h + 3) / 8;
        if (n < pass2) {
            return 4 + n * 8;
        }
        n -= pass2;
        int pass3 = (h + 1) / 4;
        if (n < pass3) {
            return 2 + n * 4;
        }
        n -= pass3;
        return 1 + n * 2;
    }

    /** LZW decoding of the image's data sub-blocks into npix colour indices. */
    private byte[] decodeImageData(int npix) throws IOException {
        byte[] pixels = new byte[npix];
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] stack = new byte[MAX_STACK_SIZE + 1];

        // The first byte is the minimum code size. With 8, clear is 256, end is 257, the first
        // free code is 258, and codes start 9 bits wide with mask 511.
        int dataSize = read();
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        int datum = 0;
        int bits = 0;
        int count = 0;
        int blockPos = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        boolean done = false;
        boolean terminated = false;

        while (pi < npix) {
            if (top == 0) {
                if (done) {
                    break;
                }
                // Bits are gathered least-significant first from sub-block bytes, and a new
                // sub-block is read when the current one is used up.
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        // A zero-size block is the image's terminator. terminated stops skipBlocks
                        // from reading past it.
                        if (count <= 0) {
                            terminated = true;
                            done = true;
                            continue;
                        }
                        blockPos = 0;
                    }
                    datum += (block[blockPos++] & 0xFF) << bits;
                    bits += 8;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;

                // A code beyond the next free one, or end-of-information, stops decoding. Pixels
                // not yet filled stay index 0.
                if (code > available || code == endOfInformation) {
                    done = true;
                    continue;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is emitted as is and becomes the previous code.
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code not yet in the table stands for the previous string plus that string's
                // own first index.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // The prefix chain is walked back to a root code, pushing suffixes so that popping
                // gives them in picture order.
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                if (available >= MAX_STACK_SIZE) {
                    done = true;
                    continue;
                }
                stack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // When the next free code reaches a power of two, the width grows by one bit, up
                // to 12. At 512 with mask 511 it becomes 10 bits with mask 1023.
                if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            top--;
            pixels[pi++] = stack[top];
        }
        // the rest of the image's sub-blocks
        if (!terminated) {
            // Leftover sub-blocks are skipped so the stream stands at the next block.
            skipBlocks();
        }
        return pixels;
    }

    private int[] readColorTable(int colors) throws IOException {
        int[] table = new int[colors];
        for (int i = 0; i < colors; i++) {
            int r = read();
            int g = read();
            int b = read();
            if (b < 0) {
                throw new IOException("colour table cut short");
            }
            // Each entry is an opaque ARGB colour: r=255, g=0, b=0 gives 0xFFFF0000.
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    /**
     * Returns the size byte: 0 for a terminator, -1 at the end of the stream. It loops because
     * InputStream.read may return fewer bytes than asked.
     */
    private int readBlock() throws IOException {
        int size = read();
        if (size <= 0) {
            return size;
        }
        int n = 0;
        while (n < size) {
            int got = in.read(block, n, size - n);
            if (got < 0) {
                throw new IOException("data block cut short");
            }
            n += got;
        }
        return size;
    }

    private void skipBlocks() throws IOException {
        int size;
        do {
            size = readBlock();
        } while (size > 0);
    }

    private int read() throws IOException {
        return in.read();
    }

    /**
     * Little-endian: the bytes 0x40, 0x01 give 320.
     */
    private int readShort() throws IOException {
        int lo = read();
        int hi = read();
        if (hi < 0) {
            throw new IOException("cut short");
        }
        return lo | (hi << 8);
    }
}
