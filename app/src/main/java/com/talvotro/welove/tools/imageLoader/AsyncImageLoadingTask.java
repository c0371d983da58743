/*
 * Loads one image for a view through a size-limited disc cache. A cache hit is decoded directly. A
 * non-http imgUrl is treated as a local path: it is decoded and copied into the cache under a file
 * named from imgId. An http URL is streamed into a temporary file next to the cache location,
 * checked against the content length, then renamed into place and registered. Callers configure
 * the task through setters before running it, and must store a WeakReference to it on the view
 * under image_loader_task_tag_key, since callbacks fire only while that tag still points to this
 * task. Locks on interned path strings serialise work on the same file across tasks.
 */
package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ModernAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image Loading Task using WeakReference for Associated View.
 */
public class AsyncImageLoadingTask extends ModernAsyncTask<Void, Long, Bitmap> {
    private static final String LOG_TAG = "AsyncImageLoadingTask";

    private final String imgUrl;
    private final String imgId;
    private final WeakReference<View> associatedViewWeakRef;

    private ImageMemCache imageMemCache;
    private SizeLimitedDiscCache discCache;
    /**
     * When set, decoding is scaled to its width and height and the memory-cache key includes both.
     * When null, the full-size image is decoded and cached under imgId alone.
     */
    private ImageDispalyOptions dispalyOptions;
    private ImageLoadingListener loadingListener;
    private Object callBackData;
    /**
     * Holds the server's content length, which is -1 when unknown. It is written during the
     * download and passed to onLoadingPublishing as the total.
     */
    private long imgSteamSumSize = 0;
    private boolean onlyDownloadWithWifi;
    /**
     * Only assigned on the http path. It is deleted after a length mismatch or in onCancelled.
     */
    private File tempFile;

    public AsyncImageLoadingTask( String url, String imgId, View associatedView, ImageMemCache memCache,
                                  SizeLimitedDiscCache discCache ){
        imgUrl = url;
        this.imgId = imgId;
        associatedViewWeakRef = new WeakReference<View>(associatedView);
        imageMemCache = memCache;
        this.discCache = discCache;
    }

    public void setDispalyOptions(ImageDispalyOptions dispalyOptions) {
        this.dispalyOptions = dispalyOptions;
    }

    public void setImageLoadingListener( ImageLoadingListener listener ){
        this.loadingListener = listener;
    }

    public void setCallBackData( Object data ){
        this.callBackData = data;
    }

    public void setOnlyDownloadWithWifi( boolean onlyDownloadWithWifi ){
        this.onlyDownloadWithWifi = onlyDownloadWithWifi;
    }

    public String getImgId(){
        return imgId;
    }

    /**
     * Any Throwable, including decode errors, becomes a null result, which onPostExecute reports
     * through onLoadingFailed.
     */
    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap downloadedScaledDownBitmap = null;

        try{
            downloadedScaledDownBitmap = doInBackgroundInternal(params);
        }catch( Throwable e ){
            Log.e(LOG_TAG, "Task->imgUrl: " + imgUrl + ", imgId: " + imgId + " Failed.", e);
        }

        return downloadedScaledDownBitmap;
    }

    private Bitmap doInBackgroundInternal(Void... params){
        Bitmap downloadedScaledDownBitmap = null;

        // Without external storage nothing is loaded and the null result leads to onLoadingFailed.
        if( !DiskUtil.isExternalStorageAvailable() ){ //SD card is not available.

        }else{
            File cachedImgFile = discCache.get(imgId);
            if( cachedImgFile != null ){
                downloadedScaledDownBitmap = decodeFile(cachedImgFile, dispalyOptions);
            }else{
                // Any URL starting with "http", including "https", takes the download branch.
                // Everything else is opened as a file path.
                if( !imgUrl.startsWith("http") ){ //imgUrl is a local file path
                    File toDowloadFile = new File(imgUrl);

                    // Interned strings are shared, so every task using the same path locks the
                    // same monitor. Reads of one local file are therefore serialised.
                    synchronized( (toDowloadFile.getAbsolutePath()).intern() ){
                        if( toDowloadFile.exists() ){
                            downloadedScaledDownBitmap = decodeFile(toDowloadFile, dispalyOptions);
                        }else{
                            return downloadedScaledDownBitmap;
                        }
                    }

                    // The bitmap is decoded before this copy, so it is still returned if copying
                    // into the cache fails. When imgUrl equals imgId, no cache copy is made.
                    if( !imgUrl.equals(imgId) ){
                        cachedImgFile = FileNameGenerator.generate(imgId);
                        if( cachedImgFile != null ){
                            synchronized( (cachedImgFile.getAbsolutePath()).intern() ){
                                if( createCacheDir(cachedImgFile) ){
                                    if( copyFile(toDowloadFile, cachedImgFile) ){
                                        discCache.put(cachedImgFile);
                                    }
                                }
                            }
                        }
                    }
                }else{
                    cachedImgFile = FileNameGenerator.generate(imgId);
                    if( cachedImgFile != null ){
                        // Adding this task's hashCode keeps concurrent downloads of the same image
                        // in separate temp files. The temp file sits in the cache file's
                        // directory, so the later renameTo only moves it within that folder.
                        tempFile = new File( cachedImgFile.getParent()+File.separator+"TEMP"+hashCode() );
                        // The cache directory must exist before the temp file can be opened in it.
                        if( !createCacheDir(cachedImgFile) ){
                            return downloadedScaledDownBitmap;
                        }
                    }

                    boolean streamComplete = true;
                    long currentSteamSize = 0;
                    boolean readToEnd = false;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    HttpURLConnection conn = null;
                    try{
                        final byte[] buffer = new byte[5000];
                        int bytesRead = -1;

                        URL url = new URL(imgUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        // A 10 second connect timeout.
                        conn.setConnectTimeout(10000);
                        conn.connect();
                        // This is -1 when the server sends no content length. The check below then
                        // relies on the stream having been read to its end.
                        imgSteamSumSize=conn.getContentLength();
                        fos=new FileOutputStream(tempFile);
                        is=conn.getInputStream();
                        // Cancellation is checked once per chunk of up to 5000 bytes. Progress
                        // reports the running total, e.g. 5000, then 10000.
                        while( (bytesRead=is.read(buffer)) != -1 ){
                            if( isCancelled() ){
                                streamComplete = false;
                                break;
                            }
                            fos.write(buffer, 0, bytesRead);

                            currentSteamSize += bytesRead;
                            publishProgress(currentSteamSize);
                        }
                        // Reached only when the loop ends without an exception. A cancelled break
                        // also gets here, but streamComplete already marks that case.
                        readToEnd = true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally{
                        try{
                            if( is != null ){
                                is.close();
                            }
                            if( fos != null ){
                                fos.close();
                            }
                            if( conn != null )
                                conn.disconnect();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }

                    // The temp file is left here; onCancelled deletes it.
                    if( !streamComplete ){ //Cancelled while downloading
                        return downloadedScaledDownBitmap;
                    }

                    // A length mismatch (short read or network error), or an unfinished read when the
                    // size is unknown, deletes the temp file and returns null.
                    if( imgSteamSumSize < 0 ? !readToEnd : tempFile.length() != imgSteamSumSize ){
                        if( tempFile.exists() ){
                            tempFile.delete();
                        }
                    }else{
                        // Reached when, for example, the content length is 20000 and the temp file
                        // holds 20000 bytes, or the length is -1 and the stream was read to its
                        // end. The lock on the final path keeps another task from decoding or
                        // replacing it during the rename. A failed rename returns null.
                        synchronized( (cachedImgFile.getAbsolutePath()).intern() ){
                            boolean success = tempFile.renameTo(cachedImgFile);
                            if( success ){
                                downloadedScaledDownBitmap = decodeFile(cachedImgFile, dispalyOptions);
                                discCache.put(cachedImgFile);
                            }
                        }
                    }
                }
            }
        }

        return downloadedScaledDownBitmap;
    }

    @Override
    protected void onPreExecute(){
        if( loadingListener != null ){
            final View view = getAssociatedView();
            if( view != null ){
                loadingListener.onLoadingWillStart(imgUrl, imgId, view, callBackData);
            }
        }
    }

    /**
     * Nothing is cached or reported if the view has been reused for another task.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        final View view = getAssociatedView();
        if( view != null ){
            if( bitmap != null ){
                if( dispalyOptions != null ){
                    int imgWith = dispalyOptions.getImageWidth();
                    int imgHeight = dispalyOptions.getImageHeight();
                    // Example: imgId "p1" with options 200 by 100 is cached under "p1200100".
                    imageMemCache.putImage(imgId+imgWith+imgHeight, bitmap);
                }else{
                    imageMemCache.putImage( imgId, bitmap );
                }
                if( loadingListener != null ){
                    loadingListener.onLoadingComplete(imgUrl, imgId, view, bitmap, callBackData);
                }
            }else{
                if( loadingListener != null ){
                    loadingListener.onLoadingFailed(imgUrl, imgId, view, callBackData);
                }
            }
        }
    }

    /**
     * Deletes any partial download, then notifies the listener if the view still belongs to this
     * task.
     */
    @Override
    protected void onCancelled(){
        if( tempFile != null && tempFile.exists() ){
            if( tempFile.delete() ){
                Log.i(LOG_TAG, "hashCode: "+hashCode() +" is deleted, url: " + imgUrl + ", imgId: " + imgId);
            }
        }

        final View view = getAssociatedView();
        if( view != null ){
            if( loadingListener != null ){
                loadingListener.onLoadingCancelled(imgUrl, imgId, view, callBackData);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        final View view = getAssociatedView();
        if( view != null ){
            // Only the latest cumulative byte count is used. The total passed along may be -1.
            long currentSteamSize = values[0];

            if( loadingListener != null ){
                loadingListener.onLoadingPublishing(imgUrl, imgId, view, currentSteamSize, imgSteamSumSize, callBackData);
            }
        }
    }

    /**
     * Returns the view only while its tag still references this task, so a reused view gets no
     * callbacks from an older task.
     */
    private View getAssociatedView(){
        final View view = associatedViewWeakRef.get();
        if( this == getAssociatedLoadingTask(view) ){
            return view;
        }else{
            return null;
        }
    }

    /**
     * Returns null for a null view, a missing tag or a collected task. The cast assumes the tag
     * holds a WeakReference to this class.
     */
    private static AsyncImageLoadingTask getAssociatedLoadingTask(View view){
        if( view != null ){
            final Object result = view.getTag(R.id.image_loader_task_tag_key);
            if( result != null ){
                return ((WeakReference<AsyncImageLoadingTask>)result).get();
            }
        }
        return null;
    }

    //Only in doInBackground background thread, background access
    private Bitmap decodeFile( File img, ImageDispalyOptions options ){
        Bitmap resultBitmap=null;
        if( options != null ){
            int width = options.getImageWidth();
            int height = options.getImageHeight();

            resultBitmap=BitmapUtil.loadScaledDownBitmap(img.getAbsolutePath(), width, height);
        }else{
            resultBitmap=BitmapFactory.decodeFile(img.getAbsolutePath());
        }
        return resultBitmap;
    }

    //Only in doInBackground background thread, background access
    private boolean copyFile( File src, File dst ){
        InputStream is = null;
        FileOutputStream fos = null;
        try{
            byte[] buffer = new byte[5000];
            int bytesRead = -1;
            is = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            while( (bytesRead=is.read(buffer)) != -1 ){
                fos.write(buffer, 0, bytesRead);
            }
            return true;
        }catch(IOException e ){
            e.printStackTrace();
            return false;
        }finally{
            try{
                if( is != null ){
                    is.close();
                }
                if( fos != null ){
                    fos.close();
                }
            }catch( IOException e ){
                e.printStackTrace();
            }
        }
    }

    //Only in doInBackground background thread, background access
    private boolean createCacheDir( File file ){
        File cacheFileDir = file.getParentFile();
        synchronized (cacheFileDir.toString().intern()) {
            if( !cacheFileDir.exists() ){
                return cacheFileDir.mkdirs();
            }

            return true;
        }
    }

}
