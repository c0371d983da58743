// Stand-in for the talvimex HEIF codec library (com.talvimex.lib.heif): HEIF encoding. There is
// no HEIF encoder here, so encoding reports failure and callers keep their JPEG.
package com.talvimex.lib.heif;

/** Encodes images to HEIF. */
public class HEIFUtils {

    /** Encodes the image at srcPath as HEIF to dstPath; false when it was not encoded. */
    public static boolean encodeImageToHEIF(String srcPath, String dstPath) {
        return false;
    }
}
