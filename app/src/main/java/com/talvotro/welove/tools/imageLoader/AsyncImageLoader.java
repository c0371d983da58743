/*
 * Loads a bitmap for a view in the background and reports the outcome to one shared listener.
 * Sources are tried in order: the in-memory cache, a local image file, bytes kept by FeedStore,
 * and finally a network download. Each view carries a weak reference to its current loading task
 * under a tag key. cancelPotentialWork compares the requested imgId with that task's id, then
 * either cancels the stale task or skips starting a duplicate. A task delivers callbacks only
 * while the view's tag still points to it, so a view reused for another image does not get the
 * earlier request's result.
 */
package com.talvotro.welove.tools.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.emotion.download.FileDownloader;
import com.talvotro.welove.pair.FeedStore;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.NetworkUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class AsyncImageLoader {
    private static final String LOG_TAG = "AsyncImageLoader";
    private static final String LOG_CALLBACK_TAG = "AsyncImageLoader_Callback";

    private Context context;
    private ImageMemCache imageMemCache;
    /**
     * Shared by every task this loader starts, and read at callback time, so calling setListener
     * later also affects tasks already running.
     */
    private AsyncImageLoaderListener listener;

    public AsyncImageLoader( Context context ){
        this.context = context;
        imageMemCache = new ImageMemCache(0);
    }

    public void setListener( AsyncImageLoaderListener listener ){
        this.listener = listener;
    }

    /**
     * A null imgId returns with no callback at all. A memory-cache hit is reported at once on the
     * calling thread, without imageLoadingWillStart.
     */
    public void loadImage(View view, final String imgId, String imgUrl, int imgViewWidth, int imgViewHeight,
                          int callbackTag, Object callbackData, boolean onlyDownloadWifi ){
        if( imgId == null ){
            return ;
        }

        Bitmap imgCache = imageMemCache.getImage( imgId );
        if( imgCache != null ){
            // On a cache hit this still cancels a task loading a different image into the same
            // view, so that task cannot overwrite the cached bitmap.
            AsyncImageLoader.cancelPotentialWork(imgId, view);
            if( listener != null ){
                listener.imageLoadingDidSuccess(view, imgCache, callbackTag, callbackData);
            }
        }else{
            if( AsyncImageLoader.cancelPotentialWork(imgId, view) ){
                final AsyncImageLoaderTask loadingTask = new AsyncImageLoaderTask(view, imgId, imgUrl, imgViewWidth,
                        imgViewHeight, callbackTag, callbackData, onlyDownloadWifi);
                // The tag must be set before execute(), because onPreExecute's getAssociatedView
                // requires the view's tag to reference this task. Otherwise imageLoadingWillStart
                // would be dropped. The WeakReference keeps the view from holding the task alive.
                view.setTag(R.id.feed_list_item_image_loading_task_tag_key, new WeakReference<AsyncImageLoaderTask>(loadingTask));
                loadingTask.execute();
            }
        }
    }

    /**
     * Same as loadImage, but it skips the memory-cache lookup, so the bitmap is always read from a
     * file, FeedStore or the network. The result is still put into the memory cache on success.
     */
    public void loadFullImage( View view, final String imgId, String imgUrl, int imgViewWidth, int imgViewHeight,
                               int callbackTag, Object callbackData, boolean onlyDownloadWifi ){
        if( AsyncImageLoader.cancelPotentialWork(imgId, view) ){
            final AsyncImageLoaderTask loadingTask = new AsyncImageLoaderTask(view, imgId, imgUrl, imgViewWidth,
                    imgViewHeight, callbackTag, callbackData, onlyDownloadWifi);
            view.setTag(R.id.feed_list_item_image_loading_task_tag_key, new WeakReference<AsyncImageLoaderTask>(loadingTask));
            loadingTask.execute();
        }
    }

    /**
     * Returns true when a new task should start: either no live task is tagged on the view, or the
     * tagged task is for another imgId and has just been cancelled. Example: if the view's task
     * loads "a", a request for "b" cancels it and returns true, while a request for "a" returns
     * false and leaves it running.
     */
    public static boolean cancelPotentialWork( String imgId, View view ){
        boolean result = true;
        final AsyncImageLoaderTask loadingTask = getAssociatedLoadingTask(view);

        if( loadingTask != null ){//This view is associated with an async task for image loading
            final String loadingTaskImgId = loadingTask.getImgId();
            if( !imgId.equals(loadingTaskImgId) ){
                //This view is associated with a different loading task for different image, so cancel the current one.
                loadingTask.cancel(true);
            }else{
                //This view is associated with the same loading task for the same image, no need to cancel any task.
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns null for a null view, a missing tag or a task already collected. The unchecked cast
     * assumes this tag key only ever holds a WeakReference to a task.
     */
    private static AsyncImageLoaderTask getAssociatedLoadingTask(View view){
        if( view != null ){
            final Object result = view.getTag(R.id.feed_list_item_image_loading_task_tag_key);
            if( result != null ){
                return ((WeakReference<AsyncImageLoaderTask>)result).get();
            }
        }
        return null;
    }

    /**
     * Apart from the synchronous cache hit in loadImage, these are called from the task's
     * onPreExecute and onPostExecute. They fire only while the view still belongs to that task.
     */
    public interface AsyncImageLoaderListener{
        public void imageLoadingWillStart(View view, int callbackTag, Object callbackData);
        public void imageLoadingDidSuccess(View view, Bitmap bitmap, int callbackTag, Object callbackData);
        public void imageLoadingDidFailed(View view, int callbackTag, Object callbackData);
        public void imageLoadingCancelledWithoutWifi(View view, int callbackTag, Object callbackData);
    }

    /**
     * Non-static inner class, so it reads the enclosing loader's context, listener and
     * imageMemCache directly.
     */
    class AsyncImageLoaderTask extends AsyncTask<Void,Void,Bitmap> {
        private final WeakReference<View> associatedViewWeakRef;
        private final String imgId;
        private final String imgUrl;
        private final int imgWidth;
        private final int imgHeight;
        private final int callbackTag;
        private final Object callbackData;

        private final boolean onlyWifiDownload;
        /**
         * Set in the background when Wi-Fi is required but missing. onPostExecute reads it to
         * report imageLoadingCancelledWithoutWifi instead of a plain failure.
         */
        private boolean isCancelledWithoutWifi;

        public AsyncImageLoaderTask( View associatedView, String imgId, String url, int imgWidth, int imgHeight,
                                     int callbackTag, Object callbackData, boolean onlyWifiDownload ){
            this.associatedViewWeakRef = new WeakReference<View>(associatedView);
            this.imgId = imgId;
            this.callbackData = callbackData;
            this.onlyWifiDownload = onlyWifiDownload;
            this.imgUrl = url;
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
            this.callbackTag = callbackTag;
        }

        public String getImgId(){
            return imgId;
        }

        @Override
        protected void onPreExecute(){
            if( listener != null ){
                final View view = getAssociatedView();
                if( view != null ){
                    listener.imageLoadingWillStart(view, callbackTag, callbackData);
                }
            }
        }

        /**
         * Catching Throwable also covers errors thrown while decoding large images. Any failure
         * becomes a null result, which onPostExecute reports as imageLoadingDidFailed.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap scaledDownBitmap = null;
            try{
                scaledDownBitmap = doInBackgroundInternal(params);
            }catch( Throwable e ){
                Log.e(LOG_TAG, "load image imgId: " + imgId + " url: " + imgUrl + " failed: ", e);
            }

            return scaledDownBitmap;
        }

        private Bitmap doInBackgroundInternal(Void... params){
            Bitmap scaledDownBitmap = null;
            // Cancellation is checked before each costly step, so cancel(true) from
            // cancelPotentialWork ends the work early with a null result.
            if( isCancelled() ){
                return scaledDownBitmap;
            }

            // A null file makes the code fall through to the FeedStore bytes and then to the
            // network.
            File localImage = ImagePathConfig.getImageFile(context, imgId, 1, false);
            if( localImage != null ){
                scaledDownBitmap = BitmapUtil.loadScaledDownBitmap(localImage.getAbsolutePath(), imgWidth, imgHeight);
            }else{
                if( isCancelled() ){
                    return scaledDownBitmap;
                }

                //Search cached image bytes.
                FeedStore feedStore = new FeedStore(context);
                byte[] imageBytes = feedStore.loadImageBytes(imgId);
                if( imageBytes != null ){
                    scaledDownBitmap = BitmapUtil.loadScaledDownBitmap(imageBytes, imgWidth, imgHeight);
                }else{
                    if( isCancelled() ){
                        return scaledDownBitmap;
                    }

                    // With Wi-Fi required and unavailable, nothing is downloaded and the result
                    // stays null. Without any connection (next check) no flag is set, so that case
                    // is reported as a plain failure.
                    if( onlyWifiDownload && !NetworkUtil.isWifiAvailable(context) ){
                        isCancelledWithoutWifi = true;
                    }else{
                        if( NetworkUtil.isConnectionAvailable(context) ){
                            if( isCancelled() ){
                                return scaledDownBitmap;
                            }

                            File cachedImage = ImagePathConfig.getImageFile(context, imgId, 1, true);
                            // The download counts as successful only when the returned status
                            // equals its expectedStatus. Any other outcome removes the file below,
                            // so a partly written image is not left behind.
                            FileDownloader.DownloadResult downloadResult = FileDownloader.download(null, imgUrl, cachedImage, null);
                            if( downloadResult != null && downloadResult.status == downloadResult.expectedStatus ){
                                if( isCancelled() ){
                                    return scaledDownBitmap;
                                }

                                if( cachedImage != null && cachedImage.exists() ){
                                    scaledDownBitmap = BitmapUtil.loadScaledDownBitmap(cachedImage.getAbsolutePath(), imgWidth, imgHeight);
                                }
                            }else{
                                if( cachedImage.exists() ){
                                    cachedImage.delete();
                                }
                            }
                        }
                    }
                }
            }

            return scaledDownBitmap;
        }

        /**
         * The bitmap is put into the memory cache only when a listener is set and the view still
         * belongs to this task. Otherwise the decoded bitmap is neither cached nor delivered.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if( listener != null ){
                final View view = getAssociatedView();
                if( view != null ){
                    if( bitmap != null ){
                        imageMemCache.putImage( imgId, bitmap );
                        listener.imageLoadingDidSuccess(view, bitmap, callbackTag, callbackData);
                    }else{
                        if( isCancelledWithoutWifi ){
                            listener.imageLoadingCancelledWithoutWifi(view, callbackTag, callbackData);
                        }else{
                            listener.imageLoadingDidFailed(view, callbackTag, callbackData);
                        }
                    }
                }
            }

        }

        /**
         * Left empty, so a cancelled request gets neither a success nor a failure callback.
         */
        @Override
        protected void onCancelled( Bitmap bitmap ){

        }

        /**
         * Example: if the view was reused for image B, its tag now points to B's task, and this
         * task for A gets null and stays silent.
         */
        private View getAssociatedView(){
            final View result = associatedViewWeakRef.get();
            if( this == getAssociatedLoadingTask(result) ){
                return result;
            }else{
                return null;
            }
        }
    }

}
