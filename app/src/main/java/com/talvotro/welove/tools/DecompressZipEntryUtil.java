/*
 * Extracts every entry of a zip archive into the directory that holds the archive, then deletes
 * the archive once all entries are written. The public method walks the entries in order with a
 * ZipInputStream and reads each entry's bytes through a ZipFile opened on the same file. Both are
 * passed to a private helper that writes one entry. The first entry that the helper rejects or
 * that throws stops the walk and makes the call return false, which leaves the archive in place
 * and keeps any entries already written on disk.
 */
package com.talvotro.welove.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Description: 解压zip的工具类
 */
public class DecompressZipEntryUtil {
    /**
     * 解压.zip文件的方法
     *
     * @param zipFilePath .zip文件的完整路径
     *
     * @return boolean .zip 文件解压成功返回true，否则返回false
     */
    public static boolean decompressZipEntry(final String zipFilePath) {
        boolean isDecompressComplete = true;
        File zipFile = new File(zipFilePath);
        // Entries land beside the archive: for "/data/a/pkg.zip" the target directory is
        // "/data/a".
        File destDir = zipFile.getParentFile();
        ZipFile rarZipFile = null;
        ZipInputStream zipIntputStream = null;

        try {
            // The stream only supplies entry order and metadata; the ZipFile opened next supplies
            // each entry's data, so the same file is open twice.
            zipIntputStream = new ZipInputStream(new FileInputStream(zipFile));
            rarZipFile = new ZipFile(zipFile);

            boolean isInterrupted = false;
            do{
                ZipEntry zipEntry = zipIntputStream.getNextEntry();
                if(zipEntry != null){
                    try{
                        //解压失败，也记录失败状态，并退出解压
                        if(!unzipOneZipEntry(rarZipFile, zipEntry, destDir)){
                            isInterrupted = true;
                            break;
                        }
                    }catch(Exception errorr){
                        errorr.printStackTrace();
                        isInterrupted = true;
                        break;
                    }finally {
                        // This runs on success, on a rejected entry and on an exception alike,
                        // because finally executes before the break leaves the loop.
                        zipIntputStream.closeEntry();
                    }
                }else{
                    break;
                }
            }while(true);

            //如果整个过程没被打断，记录完整的解压状态
            if(!isInterrupted){
                isDecompressComplete = true;
            }else{
                isDecompressComplete = false;
            }
        } catch (Exception error) {
            error.printStackTrace();
            isDecompressComplete = false;
        } finally {
            try {
                if (zipIntputStream != null) {
                    zipIntputStream.close();
                }
            } catch (IOException errorr) {
                errorr.printStackTrace();
            }
            try {
                if (rarZipFile != null) {
                    rarZipFile.close();
                }
            } catch (IOException errorr) {
                errorr.printStackTrace();
            }
        }

        if(isDecompressComplete){
            // The archive is removed only when every entry succeeded, under a lock on the interned
            // path string so that other code locking on the same path string in this JVM waits.
            synchronized (zipFile.toString().intern()) {
                if(zipFile.exists()){
                    zipFile.delete();
                }
            }

            return true;
        }

        return false;
    }


    /**
     * Writes a single entry under parentDestDir and returns true on success. It returns false for
     * an entry whose canonical path falls outside that directory, or for a directory entry that
     * cannot be created; I/O errors propagate to the caller, which treats them as failure.
     */
    private static boolean unzipOneZipEntry(ZipFile zipFile, ZipEntry zipEntry, File parentDestDir) throws Exception{
        InputStream entryInputStream = null;
        OutputStream entryOutputSteam = null;

        try {
            String zipEntryFullPath = parentDestDir + File.separator + zipEntry.getName();

            // 拒绝会写到目标目录之外的条目（如 "../x"）
            String destDirPath = new File(String.valueOf(parentDestDir)).getCanonicalPath();
            String entryPath = new File(zipEntryFullPath).getCanonicalPath();
            // With destination "/data/a", the entry "../b/x" resolves to "/data/b/x", which
            // neither equals nor starts with "/data/a/", so it is refused; the separator suffix
            // also stops "/data/ab/x" from passing as a child of "/data/a".
            if (!entryPath.equals(destDirPath) && !entryPath.startsWith(destDirPath + File.separator)) {
                return false;
            }

            if (!zipEntry.isDirectory()) {
                entryInputStream = zipFile.getInputStream(zipEntry);
                // Parent folders are made here because an archive may list a file with no separate
                // entry for its folder.
                File entryParentDir = new File(zipEntryFullPath).getParentFile();
                if (entryParentDir != null && !entryParentDir.exists()) {
                    entryParentDir.mkdirs();
                }
                entryOutputSteam = new FileOutputStream(zipEntryFullPath);

                // Copies in 1 KB chunks; read returns -1 only at the end of the entry.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = entryInputStream.read(buffer)) != -1) {
                    entryOutputSteam.write(buffer, 0, len);
                }

                entryOutputSteam.flush();

                return true;
            } else {
                File dstDirFile = new File(zipEntryFullPath);
                boolean isDirCreateSucc = true;
                // An existing directory counts as success; mkdirs is tried only when it is absent,
                // under a lock on the interned path string.
                synchronized (dstDirFile.toString().intern()) {
                    if (!dstDirFile.exists() && !dstDirFile.mkdirs()) {
                        isDirCreateSucc = false;
                    }
                }
                return isDirCreateSucc;
            }
        }finally {
            // Both streams are closed whether the entry succeeded, was rejected or threw, with the
            // input closed before the output.
            if (entryInputStream != null) {
                entryInputStream.close();
            }
            if (entryOutputSteam != null) {
                entryOutputSteam.close();
            }
        }
    }

}
