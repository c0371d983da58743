/*
 * Resolves the stored file for an image from its id, its image category and the current user id,
 * through DiskUtil.
 */
package com.talvotro.welove.tools.imageLoader;

import android.content.Context;

import com.talvotro.welove.user.UserManager;

import java.io.File;

/**
 * Builds image file paths in the form &lt;type dir&gt;/&lt;current user
 * id&gt;/f_&lt;imgId&gt;.png.
 */
public class ImagePathConfig {

    private final static String LOG_TAG = "ImagePathConfig";

    public final static int ImageTypeFeed = 1;
    public final static int ImageTypeTimeline = 2;
    public final static int ImageTypeWish = 3;
    public final static int ImageTypeGame = 4;

    // 图片按类别目录和用户ID分目录存储
    public static File getImageFile(Context context, String imgId, int imageType, boolean needCreateFileIfNotExists) {
        // A null imgId yields null without touching the disk.
        if (null == imgId) {
            return null;
        } else {

            // Types other than the four constants fall back to "o". For example, type 2 for user
            // 42 and imgId "x" gives the directory "t/42" and the file f_x.png.
            String typeImgDirString = "o";
            switch (imageType) {
                case ImageTypeFeed:
                    typeImgDirString = "f";
                    break;

                case ImageTypeTimeline:
                    typeImgDirString = "t";
                    break;
                case ImageTypeWish:
                    typeImgDirString = "w";
                    break;
                case ImageTypeGame:
                    typeImgDirString = "g";
                    break;
            }

            String relativeDirString = typeImgDirString + File.separator + UserManager.getInstance().getUserId();

            String filePrefix = "f_";
            String filePostfix = ".png";
            String fileName = filePrefix + imgId;

            // A File is returned only when the file already exists or the caller passes true;
            // otherwise null means nothing is stored.
            if(com.talvotro.welove.tools.DiskUtil.isDataFileExists(context,relativeDirString,fileName,filePostfix) || needCreateFileIfNotExists) {

                File file = com.talvotro.welove.tools.DiskUtil.getImageDataFileStoreDir(context, relativeDirString, fileName, filePostfix);
                return file;
            }else {
                return null;
            }


        }
    }
}
