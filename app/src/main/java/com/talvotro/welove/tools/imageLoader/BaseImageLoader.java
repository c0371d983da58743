/*
 * Loads images into Android views asynchronously, so that one in-flight job per image id serves
 * every view waiting for that image. displayImage first answers from an in-memory bitmap cache.
 * Otherwise it creates or joins a DownloadContext kept in imageLoadTaskMap and tags the view with
 * a weak reference to it. A job passes through three stages: a first task built by the subclass, a
 * ResDownloader fetch started by downloadAndCheckResource, and DownloadPostTask, which decodes the
 * saved file. Results of the later stages go through finishLoadTask, which caches the bitmap,
 * drops the map entry and notifies only views still tagged with that job; when the last view
 * detaches, the running stage is cancelled.
 */
package com.talvotro.welove.tools.imageLoader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Subclasses supply the memory cache size and createDownloadPreTask. The loader is also the
 * ResDownloader listener, and each callback gets back, as its Object argument, the DownloadContext
 * that was passed to startDownload.
 */
abstract public class BaseImageLoader implements ResDownloader.ResDownloaderListener {

    /**
     * Result codes carried by DownloadPrePostTaskResult. In finishLoadTask, SUCCESS caches the
     * bitmap and calls onLoadingComplete, CANCEL calls onLoadingCancelled, and every other value
     * calls onLoadingFailed.
     */
    public final static int SUCCESS = 0;
    public final static int DOWNLOAD_FAILED_UNKNOWN = 1;
    public final static int SDCARD_NOT_EXISTS = 2;
    public final static int IMAGE_NOT_EXISTS_IN_SDCARD = 3;
    public final static int DECODE_BITMAP_FAILED = 4;
    public final static int CANCEL = 5;
    public final static int SD_CARD_NO_SPACE_LEFT = 6;
    public final static int NETWORK_UNAVAILABLE = 7;

    private final static String LOG_TAG = "BaseImageLoader";
    private final static boolean LOG_ENABLED = false;

    // 当前任务状态
    private final static int STATUS_PRE_DOWNLOADING = 1;
    /**
     * Stages of a job. detachLoadTaskFromView reads the stage to choose what to cancel. PRE is set
     * when displayImage builds the context, IN once downloadAndCheckResource hands the context to
     * ResDownloader, and POST once resDownloadSuccess starts the decode task.
     */
    private final static int STATUS_IN_DOWNLOADING = 2;
    private final static int STATUS_POST_DOWNLOADING = 3;

    /**
     * 关联到某个ImageView时，需要处理的异步操作Task
     */
    protected static class DownloadContext {

        // 需要显示相应图片的ImageView及其对应的回调用户数据
        private List<ViewHolder> associatedViewHolderList;

        // 期望完成图片加载操作时，该图片ID
        private String imgId;

        /**
         * Path of the downloaded file. resDownloadSuccess overwrites it with the path
         * ResDownloader reports, and DownloadPostTask decodes that file.
         */
        private String localPath;

        // 期望完成图片加载操作时，该图片URL列表，可以有多个备用URL
        private List<String> imgUrls;

        // 期望完成图片加载操作时，需要给出的期望图片的处理要求（比如裁剪尺寸限制）
        private ImageDisplayOptions displayOptions;

        // 期望完成图片加载操作时，给出的图片加载状态回调监听器，用于通知处理进度等
        private ImageLoadingListener loadingListener;

        // 第一步的异步操作Task，由子类创建
        private ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> downloadPreTask;

        // 第二步的异步操作Task，用于解码下载得到的图片文件
        private ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> downloadPostTask;

        // 当前任务状态
        private int status;

        /**
         * Set once the last waiting view detaches. downloadAndCheckResource checks it and ends the
         * job as CANCEL instead of downloading. This flag is separate from the cancel flag of the
         * tasks themselves.
         */
        private boolean isCancelled;

        public List<ViewHolder> getAssociatedViewHolderList() {
            return associatedViewHolderList;
        }

        public void setAssociatedViewHolderList(List<ViewHolder> associatedViewHolderList) {
            this.associatedViewHolderList = associatedViewHolderList;
        }

        public String getImgId() {
            return imgId;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        public ImageDisplayOptions getDisplayOptions() {
            return displayOptions;
        }

        public void setDisplayOptions(ImageDisplayOptions displayOptions) {
            this.displayOptions = displayOptions;
        }

        public ImageLoadingListener getLoadingListener() {
            return loadingListener;
        }

        public void setLoadingListener(ImageLoadingListener loadingListener) {
            this.loadingListener = loadingListener;
        }

        public ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> getDownloadPreTask() {
            return downloadPreTask;
        }

        public void setDownloadPreTask(ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> downloadPreTask) {
            this.downloadPreTask = downloadPreTask;
        }

        public ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> getDownloadPostTask() {
            return downloadPostTask;
        }

        public void setDownloadPostTask(ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> downloadPostTask) {
            this.downloadPostTask = downloadPostTask;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isCancelled() {
            return isCancelled;
        }

        public void setCancelled(boolean isCancelled) {
            this.isCancelled = isCancelled;
        }
    }

    /**
     * Strong snapshot of a live view and its callback data, built by getAssociatedViewList for one
     * notification pass; unlike ViewHolder, it keeps the view reachable while the snapshot is in
     * use.
     */
    protected static class AssociatedView {

        private View view;

        private Object callBackData;

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public Object getCallBackData() {
            return callBackData;
        }

        public void setCallBackData(Object callBackData) {
            this.callBackData = callBackData;
        }
    }

    /**
     * Entry in a job's waiting list. The view is held weakly, so a pending job does not keep a
     * discarded view alive, and getAssociatedViewList skips entries whose view has been collected.
     */
    static private class ViewHolder {

        private WeakReference<View> associatedView;

        private Object callBackData;

        public WeakReference<View> getAssociatedView() {
            return associatedView;
        }

        public void setAssociatedView(WeakReference<View> associatedView) {
            this.associatedView = associatedView;
        }

        public Object getCallBackData() {
            return callBackData;
        }

        public void setCallBackData(Object callBackData) {
            this.callBackData = callBackData;
        }
    }

    /**
     * Outcome of a stage. In every result built in this class, errMessage is null and bitmap is
     * non-null only for SUCCESS.
     */
    protected static class DownloadPrePostTaskResult {

        private int errCode;
        private String errMessage;
        private Bitmap bitmap;

        public DownloadPrePostTaskResult(int errCode, String errMessage, Bitmap bitmap) {
            this.errCode = errCode;
            this.errMessage = errMessage;
            this.bitmap = bitmap;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrMessage() {
            return errMessage;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

    }

    /**
     * Second-stage task, run on the loader's five-thread pool, that decodes the downloaded file
     * into a bitmap shaped by the context's display options.
     */
    private class DownloadPostTask extends ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> {

        private DownloadContext downloadContext;

        public DownloadPostTask(DownloadContext downloadContext) {
            this.downloadContext = downloadContext;
        }

        @Override
        protected DownloadPrePostTaskResult doInBackground(String... params) {
            DownloadPrePostTaskResult result;

            try {

                result = doInBackgroundInternal(params);

            } catch (Throwable throwable) {

                // Any throwable, including errors such as OutOfMemoryError while decoding, is
                // caught so that the task still yields a result and finishLoadTask still runs.
                RemoteLog.traceCritical("ImageLoader final ex: " + throwable, false, true);
                WeloveLog.e(LOG_TAG, getClass().getSimpleName() + ": ImageLoader DownloadPostTask failed!", throwable);

                // 发生任何异常时，按未知下载失败处理
                result = new DownloadPrePostTaskResult(DOWNLOAD_FAILED_UNKNOWN, null, null);
            }

            return result;
        }

        protected DownloadPrePostTaskResult doInBackgroundInternal(String... params) {
            DownloadPrePostTaskResult result;

            // 1. 操作已经被取消，直接返回
            if (isCancelled()) {
                // isCancelled here is the task's own flag, which detachLoadTaskFromView sets
                // through cancel(true) in the POST stage; the file is then not decoded.
                result = new DownloadPrePostTaskResult(CANCEL, null, null);
            } else {
                // 正常情况
                // 尝试从本地存储的文件中读取二进制流，并作裁剪操作，得到目标图片
                final File fileFromDisk = new File(downloadContext.getLocalPath());
                // decodeFile returns null when the file cannot be turned into a bitmap, which
                // leads to the DECODE_BITMAP_FAILED branch.
                Bitmap bitmap = decodeFile(fileFromDisk, downloadContext.getDisplayOptions());

                // 若解码失败，bitmap值为null
                if (bitmap == null) {
                    // The failure is logged locally and remotely with the file path, the file
                    // length, the image id and the URLs, then reported with no bitmap.
                    int errCode = DECODE_BITMAP_FAILED;

                    final String remoteLogTag = getClass().getSimpleName() + ": decode bitmap failed from downloaded file: " +
                            fileFromDisk.getAbsolutePath() +
                            ", file length: " + fileFromDisk.length() +
                            ", imgId: " + downloadContext.getImgId() +
                            ", imgUrls: " + downloadContext.getImgUrls();

                    WeloveLog.e(LOG_TAG, remoteLogTag);
                    RemoteLog.traceCritical(remoteLogTag, false, true);

                    result = new DownloadPrePostTaskResult(errCode, null, bitmap);
                } else {
                    // 一切正常
                    result = new DownloadPrePostTaskResult(SUCCESS, null, bitmap);
                }
            }

            return result;
        }


        @Override
        protected void onPostExecute(DownloadPrePostTaskResult result) {
            // Normal completion and cancellation both end in finishLoadTask, so the waiting views
            // hear back through the same path.
            finishLoadTask(downloadContext, result);
        }

        @Override
        protected void onProgressUpdate(Integer... integers) {
        }

        @Override
        protected void onCancelled() {
            // When the task was cancelled by detachLoadTaskFromView, the holder list is already
            // empty, so no listener is called, but errorCodeFlurryStat still records the CANCEL
            // code.
            finishLoadTask(downloadContext, new DownloadPrePostTaskResult(CANCEL, null, null));
        }
    }

    /**
     * Application context shared by all loaders, read once when the class is initialised.
     */
    protected static Context context = AppContext.getInstance().getContext();

    /**
     * Fixed pool of five threads owned by each loader instance, running both the first-stage tasks
     * and the decode tasks; ResDownloader's own limit of five is set in the constructor.
     */
    private Executor FIVE_THREAD_EXECUTOR = Executors.newFixedThreadPool(5);

    // 当前正在处理中的任务Map
    private Map<String, DownloadContext> imageLoadTaskMap = new HashMap<String, DownloadContext>();

    // 图片资源下载器
    private ResDownloader resDownloader;

    // 图片原始Bitmap内存缓存管理器
    private ImageMemCache imageMemCache;

    /**
     * 图片加载器构造函数
     * 
     * @param memoryCacheSize 图片缓存内存大小
     */
    public BaseImageLoader(int memoryCacheSize) {
        // memoryCacheSize goes straight to ImageMemCache; getMemoryClass gives subclasses a
        // device-based figure they can use to size it.
        imageMemCache = new ImageMemCache(memoryCacheSize);

        resDownloader = new ResDownloader();
        resDownloader.setMaxDownloadConcurrency(5);
        // Registering the loader as listener routes each download's progress and result to
        // resDownloadProgress, resDownloadSuccess or resDownloadFailed.
        resDownloader.setListener(this);
    }

    /**
     * 异步从客户端本地下载并显示图片
     * 
     * @param localPath 本地路径
     */
    public void displayLocalImage(String localPath, String imgId, View viewContainer, final ImageDisplayOptions imageDisplayOptions,
            final ImageLoadingListener imageLoadingListener, Object callBackData) {
        // The local path becomes a one-element URL list, so a local file goes through the same
        // cache, task map and callbacks as a remote image.
        List<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(localPath);

        displayImage(imgUrlList, imgId, viewContainer, imageDisplayOptions, imageLoadingListener, callBackData);
    }

    /**
     * 异步从URL中下载并显示图片
     * 
     * @param imgUrlList 图片URL列表
     */
    public void displayImage(List<String> imgUrlList, String imgId, View viewContainer, final ImageDisplayOptions imageDisplayOptions,
            final ImageLoadingListener imageLoadingListener) {
        // Shorthand with no callback data, so listeners receive null as callBackData.
        displayImage(imgUrlList, imgId, viewContainer, imageDisplayOptions, imageLoadingListener, null);
    }

    /**
     * 异步从URL中下载并显示图片
     * 
     * @param imgUrlList 图片URL列表
     */

    public void displayImage(List<String> imgUrlList, String imgId, View viewContainer, final ImageDisplayOptions imageDisplayOptions,
            final ImageLoadingListener imageLoadingListener, Object callBackData) {

        // 用于跟踪from imgUrl to out的过程
        this.displayStartCount++;
        traceLoadTask("in", imgId, viewContainer, imgUrlList);

        // 1. 参数检查
        if (imgId == null || imgId.equals("") || viewContainer == null) {
            // An invalid request fails at once through the listener, and no task, tag or map entry
            // is created. imgId must be non-empty because it is the key of both the cache and the
            // task map.
            this.failCallbackCount++;
            imageLoadingListener.onLoadingFailed(imgUrlList, imgId, viewContainer, callBackData);

            traceLoadTask("out invalid params", imgId, viewContainer, imgUrlList);
            printDebugCounters();

            return;
        }

        // 2. 图片在Bitmap内存缓存中存在，直接返回
        Bitmap cachedBitmap;
        // The cache key is imgId followed by width and height, with separators so that different
        // sizes do not share one cache entry.
        if (imageDisplayOptions != null) {
            int imageWidth = imageDisplayOptions.getImageWidth();
            int imageHeight = imageDisplayOptions.getImageHeight();
            cachedBitmap = imageMemCache.getImage(imgId + "_" + imageWidth + "x" + imageHeight);

        } else {

            cachedBitmap = imageMemCache.getImage(imgId);
        }

        // On a cache hit the view may still be tagged with an older job. Detaching it and clearing
        // the tag keeps that job from delivering its image to this view later, and cancels it if
        // this view was its last waiter.
        if (cachedBitmap != null) {
            DownloadContext staleCtxInView = getAssociatedDownloadContext(viewContainer);
            if (staleCtxInView != null) {
                detachLoadTaskFromView(staleCtxInView, viewContainer);
                viewContainer.setTag(R.id.image_loader_download_context_tag_key, null);
            }
            this.successCallbackCount++;
            imageLoadingListener.onLoadingComplete(imgUrlList, imgId, viewContainer, cachedBitmap, callBackData);

            traceLoadTask("out memcache hit", imgId, viewContainer, imgUrlList);
            printDebugCounters();

            return;
        }

        // 3. 在图片加载任务Map中查找当前处理图片是否已经处于处理状态
        DownloadContext downloadCtxInMap = imageLoadTaskMap.get(imgId);
        // The map gives the job now fetching this imgId, and the view tag gives the job this view
        // last waited on; the branches below use both to start a new job, join the running one or
        // drop the request.
        DownloadContext downloadCtxInView = getAssociatedDownloadContext(viewContainer);
        if (downloadCtxInMap == null) {
            // 3.1 当前图片没有在处理

            // 3.1.1 当前视图可能在处理其他图片，检查有则取消，以便正常显示当前请求的图片

            if (downloadCtxInView != null && !imgId.equals(downloadCtxInView.getImgId())) {
                // Detaching the view from the other image's job comes first; if the view was that
                // job's only waiter, the job is cancelled rather than run to completion.
                WeloveLog.d(LOG_TAG, "will detach " + downloadCtxInView.getImgId() + "-" + ((viewContainer != null) ? viewContainer.hashCode() : null));
                detachLoadTaskFromView(downloadCtxInView, viewContainer);
            }

            // 3.1.1.1 视图关联的是同一图片但任务已不在Map中，按不应出现的情况处理
            if (downloadCtxInView != null && imgId.equals(downloadCtxInView.getImgId())) {
                // The view is tagged with a job for this same imgId that is no longer in the map;
                // the request is counted and dropped without any listener callback.
                this.impossibleCase1Count++;
                traceLoadTask("out impossible case 1", imgId, viewContainer, imgUrlList);
                printDebugCounters();

                return;
            }

            // 3.1.2 构建加载任务及相应的完整数据结构
            DownloadContext downloadContext = new DownloadContext();

            List<ViewHolder> associatedViewHolderList = new ArrayList<ViewHolder>();
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.setAssociatedView(new WeakReference<View>(viewContainer));
            viewHolder.setCallBackData(callBackData);
            associatedViewHolderList.add(viewHolder);

            downloadContext.setAssociatedViewHolderList(associatedViewHolderList);
            downloadContext.setImgId(imgId);
            downloadContext.setImgUrls(imgUrlList);
            downloadContext.setDisplayOptions(imageDisplayOptions);
            downloadContext.setLoadingListener(imageLoadingListener);
            ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> downloadPreTask = createDownloadPreTask(downloadContext);
            downloadContext.setDownloadPreTask(downloadPreTask);
            // The view is tagged and the context is put in the map before the first task starts,
            // so a second request for this imgId made in the meantime joins this job instead of
            // starting another.
            downloadContext.setStatus(STATUS_PRE_DOWNLOADING);

            // 3.1.3 将加载任务关联到相应ImageView，用于检测旧任务是否过期，释放相应资源
            WeakReference<DownloadContext> weakReference = new WeakReference<DownloadContext>(downloadContext);
            // The tag holds only a weak reference, so a long-lived view does not keep a finished
            // job's context alive; getAssociatedDownloadContext then returns null.
            viewContainer.setTag(R.id.image_loader_download_context_tag_key, weakReference);

            // 3.1.4 保存加载任务态
            imageLoadTaskMap.put(imgId, downloadContext);

            // 3.1.5 启动加载任务
            downloadPreTask.executeOnExecutor(FIVE_THREAD_EXECUTOR, new String[0]);

        } else {

            // 3.2 当前图片正在处理，查看是否在ImageView对应的上下文中
            if (downloadCtxInView == null) {
                // 3.2.1 当前ImageView没有在加载图片，建立关联，等待加载结果
                if (!attachLoadTaskToView(downloadCtxInMap, viewContainer, callBackData)) {
                    // attach returns false only when this view is already in the job's holder
                    // list. The view is tagged with the job by then, so it still gets the result,
                    // but with the callBackData of its earlier request.
                    this.impossibleCase2Count++;
                    traceLoadTask("out impossible case 2", imgId, viewContainer, imgUrlList);
                    printDebugCounters();

                    return;
                }
            } else {
                // 3.2.2 当前ImageView已经在加载图片，需要判定是否为期望的图片

                // 3.2.2.1 加载的不是期望的图片
                if (!imgId.equals(downloadCtxInView.getImgId())) {
                    WeloveLog.d(LOG_TAG, "will detach(2) " + downloadCtxInView.getImgId() + "-" + ((viewContainer != null) ? viewContainer.hashCode() : null));
                    // The view switches jobs: it leaves the old image's job, which is cancelled if
                    // it has no waiters left, and joins the running job for imgId.
                    detachLoadTaskFromView(downloadCtxInView, viewContainer);

                    if (!attachLoadTaskToView(downloadCtxInMap, viewContainer, callBackData)) {
                        this.impossibleCase3Count++;
                        traceLoadTask("out impossible case 3", imgId, viewContainer, imgUrlList);
                        printDebugCounters();

                        return;
                    }
                } else {
                    // 3.2.2.2 加载的已经是期望的图片，检测DownloadContext是否相同
                    if (downloadCtxInMap == downloadCtxInView) {
                        // The view already waits on the running job for this image, so the
                        // repeated request is ignored; its callBackData is not stored, and the
                        // listener later gets the data of the first request.
                        this.ignoreCount++;
                        traceLoadTask("out ignore", imgId, viewContainer, imgUrlList);
                        printDebugCounters();

                        return;
                    } else {
                        // Same imgId, but the view's context differs from the map's; the request
                        // is counted and dropped without any callback.
                        this.impossibleCase4Count++;
                        traceLoadTask("out impossible case 4", imgId, viewContainer, imgUrlList);
                        printDebugCounters();

                        return;
                    }
                }
            }
        }

    }

    /**
     * 将视图与加载任务解除关联，任务不再关联任何视图时取消该任务
     */
    private void detachLoadTaskFromView(DownloadContext downloadContext, View containerView) {
        // The view's tag is not cleared here; every caller either clears it or overwrites it by
        // tagging the view with another job.
        List<ViewHolder> associatedViewHolderList = downloadContext.getAssociatedViewHolderList();

        // Views are matched by identity, and only the first matching holder is removed; holders
        // whose view has been collected stay in the list.
        for (Iterator<ViewHolder> iterator = associatedViewHolderList.iterator(); iterator.hasNext();) {
            ViewHolder viewHolder = iterator.next();

            View holderViewContainer = viewHolder.getAssociatedView().get();
            if (holderViewContainer != null && holderViewContainer == containerView) {
                iterator.remove();
                this.viewDetachCount++;
                traceLoadTask("out detach", downloadContext.getImgId(), containerView, downloadContext.getImgUrls());
                break;
            }
        }

        // With no holders left the job has no audience. It leaves the map, but only if the map
        // still refers to this very context, and then the stage it is in is cancelled.
        if (associatedViewHolderList.size() <= 0) {

            // 保证图片加载map中维护最新的任务状态
            if (imageLoadTaskMap.get(downloadContext.getImgId()) == downloadContext) {
                imageLoadTaskMap.remove(downloadContext.getImgId()); // 当前正在处理的图片的上下文
            }

            WeloveLog.d(LOG_TAG, "will cancel " + downloadContext.getImgId() + "-" + ((containerView != null) ? containerView.hashCode() : null));

            // 按任务当前所处阶段取消相应操作
            if (downloadContext.getStatus() == STATUS_PRE_DOWNLOADING) {

                // Cancelling the first-stage task; if it still reaches downloadAndCheckResource,
                // the cancelled flag set below ends it there.
                downloadContext.getDownloadPreTask().cancel(true);

            } else if (downloadContext.getStatus() == STATUS_IN_DOWNLOADING) {
                // 执行ResDownloader的取消任务
                resDownloader.cancel(downloadContext.getImgId());

            } else if (downloadContext.getStatus() == STATUS_POST_DOWNLOADING) {

                downloadContext.getDownloadPostTask().cancel(true);

            } else {
                // 此处的逻辑调试用
                WeloveLog.e(LOG_TAG, this.getClass().getSimpleName() + ": impossible task status: " + downloadContext.getStatus() + " for imgId: " + downloadContext.getImgId());
            }

            // Set after the stage is cancelled; downloadAndCheckResource reads it and finishes
            // with CANCEL instead of starting a download.
            downloadContext.setCancelled(true);
        }

    }

    /**
     * 将正在进行的工作与视图组件建立关联，视图已关联时返回false
     */
    private boolean attachLoadTaskToView(DownloadContext downloadContext, View containerView, Object callbackData) {

        // 将目标ImageView与处理图片的上下文进行关联
        WeakReference<DownloadContext> weakReference = new WeakReference<DownloadContext>(downloadContext);
        // The tag is set before the holder list is checked, so the view ends up tagged with this
        // job even when false is returned.
        containerView.setTag(R.id.image_loader_download_context_tag_key, weakReference);

        List<ViewHolder> associatedViewHolderList = downloadContext.getAssociatedViewHolderList();

        boolean viewMatched = false;

        for (ViewHolder viewHolder : associatedViewHolderList) {
            View holderViewContainer = viewHolder.getAssociatedView().get();
            if (holderViewContainer != null && holderViewContainer == containerView) {
                viewMatched = true;
                break;
            }
        }

        if (!viewMatched) {
            // 将目标ImageView放到视图列表的尾部
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.setAssociatedView(new WeakReference<View>(containerView));
            viewHolder.setCallBackData(callbackData);
            // New waiters go to the tail, so listeners are called in the order in which views
            // joined the job.
            associatedViewHolderList.add(viewHolder);
            return true;
        } else {
            return false;
        }

    }

    protected DownloadContext getAssociatedDownloadContext(View view) {
        // An untagged view, a tag cleared by finishLoadTask and a context that has been collected
        // all yield null. Every setTag call in this class stores either null or a WeakReference to
        // a DownloadContext under this key.
        Object weakRef = view.getTag(R.id.image_loader_download_context_tag_key);
        if (weakRef == null) {
            return null;
        } else {
            @SuppressWarnings("unchecked")
            DownloadContext downloadContext = ((WeakReference<DownloadContext>) weakRef).get();
            return downloadContext;
        }
    }

    /**
     * Returns the views that are still alive and still tagged with this context, together with
     * their callback data; keepDetachLog decides only whether skipped views are counted.
     */
    protected List<AssociatedView> getAssociatedViewList(DownloadContext downloadContext, boolean keepDetachLog) {
        List<AssociatedView> associatedViewList = new ArrayList<AssociatedView>();

        List<ViewHolder> viewHolderList = downloadContext.getAssociatedViewHolderList();
        for (ViewHolder viewHolder : viewHolderList) {
            View view = viewHolder.getAssociatedView().get();
            if (view != null) {

                // 当前view依然指向了该下载上下文
                DownloadContext associatedDownloadContext = getAssociatedDownloadContext(view);
                // A view whose tag now points at another job, or was cleared, has been reused for
                // another request, so it is skipped and does not receive this image.
                if (associatedDownloadContext == downloadContext) {
                    AssociatedView associatedView = new AssociatedView();
                    associatedView.setView(view);
                    associatedView.setCallBackData(viewHolder.getCallBackData());

                    associatedViewList.add(associatedView);
                } else {

                    // 该view可能已经被其他下载任务关联到了
                    if (keepDetachLog) {
                        this.viewOutdatedCount++;
                        traceLoadTask("out view outdate 1", downloadContext.getImgId(), view, downloadContext.getImgUrls());
                        printDebugCounters();
                    }
                }
            } else {

                if (keepDetachLog) {
                    this.viewOutdatedCount++;
                    traceLoadTask("out view outdate 2", downloadContext.getImgId(), view, downloadContext.getImgUrls());
                    printDebugCounters();
                }
            }
        }

        return associatedViewList;
    }

    /**
     * Builds the first-stage task for a new, fully populated context; displayImage runs it on the
     * loader's pool with an empty argument array.
     */
    protected abstract ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> createDownloadPreTask(final DownloadContext downloadContext);

    /**
     * Counters of how display requests and downloads ended, incremented on each exit path of
     * displayImage, detach and the download callbacks.
     */
    private int displayStartCount = 0;
    private int impossibleCase1Count = 0;
    private int impossibleCase2Count = 0;
    private int impossibleCase3Count = 0;
    private int impossibleCase4Count = 0;
    private int viewDetachCount = 0;
    private int ignoreCount = 0;
    private int viewOutdatedCount = 0;
    private int resDownloaderStartCount = 0;
    private int resDownloaderSuccCount = 0;
    private int resDownloaderFailCount = 0;
    private int successCallbackCount = 0;
    private int failCallbackCount = 0;
    private int cancelCallbackCount = 0;

    private void traceLoadTask(String step, String imgId, View view, List<String> urlList) {
    }

    private void printDebugCounters() {
    }

    protected void downloadAndCheckResource(String imgId, String localPath, DownloadContext downloadContext) {
        // A job whose last view left while the first stage was running ends here as CANCEL and
        // never reaches the network.
        if (downloadContext.isCancelled()) {
            finishLoadTask(downloadContext, new DownloadPrePostTaskResult(CANCEL, null, null));
        } else {

            // 开始进行远程下载，不做MD5和大小检验
            ResInfo resInfo = new ResInfo();
            resInfo.setResId(imgId);
            resInfo.setUrls(downloadContext.getImgUrls());
            // ResDownloader saves the file at localPath; resDownloadSuccess later takes the path
            // that ResDownloader reports in resInfo.
            resInfo.setLocalPath(localPath);
            resInfo.setSize(0);
            resInfo.setMd5(null);

            // The context is passed to startDownload as the callback object; each ResDownloader
            // callback casts it back to DownloadContext to find the waiting views.
            ResDownloader.DownloadOptions downloadOptions = new ResDownloader.DownloadOptions();
            downloadOptions.setNeedMd5Validation(false);
            downloadOptions.setNeedSizeValidation(false);

            // 异步下载图片
            resDownloader.startDownload(resInfo, downloadOptions, downloadContext);

            // The stage switches to IN only after startDownload returns; from then on a detach
            // cancels through resDownloader.cancel by image id.
            this.resDownloaderStartCount++;
            // 标记为正在下载中，被回收时，直接取消掉该网络下载操作
            downloadContext.setStatus(STATUS_IN_DOWNLOADING);
        }
    }

    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object object) {
        this.resDownloaderSuccCount++;
        // 开启针对下载结果进行解码处理的异步操作Task
        final DownloadContext downloadContext = (DownloadContext) object;
        // The reported path replaces the one set earlier, and it is the file DownloadPostTask
        // decodes.
        downloadContext.setLocalPath(resInfo.getLocalPath());

        DownloadPostTask task = new DownloadPostTask(downloadContext);

        // 标记为下载后的处理阶段
        downloadContext.setDownloadPostTask(task);
        // Task and stage are recorded before the task starts, so a detach from this point on
        // cancels the decode task.
        downloadContext.setStatus(STATUS_POST_DOWNLOADING);

        task.executeOnExecutor(FIVE_THREAD_EXECUTOR);
    }

    @Override
    public void resDownloadFailed(ResInfo resInfo, int errorCode, String reason, Object object) {
        this.resDownloaderFailCount++;

        DownloadContext downloadContext = (DownloadContext) object;
        // Downloader codes not listed below stay DOWNLOAD_FAILED_UNKNOWN. For example, code 18
        // becomes SD_CARD_NO_SPACE_LEFT and shows a throttled prompt, while code 3 becomes
        // NETWORK_UNAVAILABLE with no prompt.
        int finalErrorCode = DOWNLOAD_FAILED_UNKNOWN;

        switch (errorCode) {
        case 5:
            finalErrorCode = CANCEL;
            break;
        // Codes 4 and 8 both map to SDCARD_NOT_EXISTS but show different messages.
        case 4:

            finalErrorCode = SDCARD_NOT_EXISTS;
            showErrorPromptWithLimitedFrequency(R.string.str_download_image_failed_sd_card_not_exists);
            break;
        case 8:
            finalErrorCode = SDCARD_NOT_EXISTS;
            showErrorPromptWithLimitedFrequency(R.string.str_download_image_failed_mkdir);
            break;
        case 3:

            finalErrorCode = NETWORK_UNAVAILABLE;
            break;
        case 18:

            finalErrorCode = SD_CARD_NO_SPACE_LEFT;

            showErrorPromptWithLimitedFrequency(R.string.str_download_image_failed_no_space_left);
            break;

        }

        // Every failure, including one mapped to CANCEL, ends the job here, so each live waiting
        // view gets onLoadingCancelled or onLoadingFailed.
        finishLoadTask(downloadContext, new DownloadPrePostTaskResult(finalErrorCode, null, null));
    }

    @Override
    public void resDownloadProgress(ResInfo resInfo, long downLoadbyte, long totalbyte, Object object) {
        DownloadContext downloadContext = (DownloadContext) object;

        // Passing false keeps progress ticks from counting outdated views; those views are still
        // skipped.
        List<AssociatedView> associatedViewList = getAssociatedViewList(downloadContext, false);

        for (AssociatedView associatedView : associatedViewList) {
            ImageLoadingListener loadingListener = downloadContext.getLoadingListener();

            // Progress is forwarded only when the total size is known. With totalbyte 0 no call is
            // made; otherwise each live view is told, for example, 512 of 2048 bytes.
            if (loadingListener != null && totalbyte > 0) {
                loadingListener.onLoadingPublishing(downloadContext.getImgUrls(), downloadContext.getImgId(), associatedView.getView(), downLoadbyte, totalbyte, associatedView.getCallBackData());
            }
        }
    }

    /**
     * Ends a job: from the decode task's completion or cancellation, a download failure, or
     * downloadAndCheckResource on a cancelled job.
     */
    protected void finishLoadTask(DownloadContext downloadContext, DownloadPrePostTaskResult downloadPrePostTaskResult) {

        // 1. 缓存图片Bitmap供显示时使用
            if (downloadPrePostTaskResult.getErrCode() == SUCCESS) {
                final ImageDisplayOptions imageDisplayOptions = downloadContext.getDisplayOptions();
                if (imageDisplayOptions != null) {
                    int imageWidth = imageDisplayOptions.getImageWidth();
                    int imageHeight = imageDisplayOptions.getImageHeight();
                    // Same key format as displayImage, so imgId "a1" with 200x150 options is
                    // stored as "a1_200x150" and the next request with those options hits the
                    // cache.
                    imageMemCache.putImage(downloadContext.getImgId() + "_" + imageWidth + "x" + imageHeight, downloadPrePostTaskResult.getBitmap());
                } else {
                    imageMemCache.putImage(downloadContext.getImgId(), downloadPrePostTaskResult.getBitmap());
                }
            }

            // 保证图片加载map中维护最新的任务状态
            if (imageLoadTaskMap.get(downloadContext.getImgId()) == downloadContext) {
                imageLoadTaskMap.remove(downloadContext.getImgId()); // 当前正在处理的图片的上下文
            }

            // Only views still tagged with this job are notified; views reused for another image
            // are skipped and counted as outdated.
            List<AssociatedView> associatedViewList = getAssociatedViewList(downloadContext, true);

            for (AssociatedView associatedView : associatedViewList) {
                final View view = associatedView.getView();
                final Object callBackData = associatedView.getCallBackData();

                // Clearing the tag frees the view, so a later request for it finds no job to
                // detach.
                view.setTag(R.id.image_loader_download_context_tag_key, null);
                // The holder list is dropped once the live views have been copied out; the loop
                // goes on over that copy.
                downloadContext.setAssociatedViewHolderList(null);

                ImageLoadingListener loadingListener = downloadContext.getLoadingListener();
                if (loadingListener != null) {

                    // SUCCESS hands over the bitmap, CANCEL calls onLoadingCancelled, and any
                    // other code, such as NETWORK_UNAVAILABLE, calls onLoadingFailed.
                    if (downloadPrePostTaskResult.getErrCode() == SUCCESS) {
                        this.successCallbackCount++;
                        loadingListener.onLoadingComplete(downloadContext.getImgUrls(), downloadContext.getImgId(), view, downloadPrePostTaskResult.getBitmap(), callBackData);

                        traceLoadTask("out finish success", downloadContext.getImgId(), view, downloadContext.getImgUrls());
                    } else if (downloadPrePostTaskResult.getErrCode() == CANCEL) {
                        this.cancelCallbackCount++;
                        loadingListener.onLoadingCancelled(downloadContext.getImgUrls(), downloadContext.getImgId(), view, callBackData);

                        traceLoadTask("out finish cancel", downloadContext.getImgId(), view, downloadContext.getImgUrls());
                    } else {
                        this.failCallbackCount++;
                        loadingListener.onLoadingFailed(downloadContext.getImgUrls(), downloadContext.getImgId(), view, callBackData);

                        traceLoadTask("out finish failed, errCode is " + downloadPrePostTaskResult.getErrCode(), downloadContext.getImgId(), view, downloadContext.getImgUrls());
                    }
                }

            }

            printDebugCounters();
            // Every job end, cancellations included, is sent to analytics with its result code.
            errorCodeFlurryStat(downloadPrePostTaskResult.getErrCode());
    }

    /**
     * Analytics errors are caught and logged, so they cannot interrupt finishLoadTask.
     */
    private void errorCodeFlurryStat(int errorcode) {
        try {
            FlurryUtil.logEvent("event_image_download",
                    "param_download_errorcode", String.valueOf(errorcode));
        } catch (Throwable throwable) {
            WeloveLog.e(LOG_TAG, "", throwable);
        }
    }

    /**
     * With display options, the file is decoded through BitmapUtil.loadScaledDownBitmap with the
     * requested width and height. Without options, the full image is decoded and then passed
     * through BitmapUtil's rotation correction. A null return is reported as DECODE_BITMAP_FAILED.
     */
    protected Bitmap decodeFile(File f, final ImageDisplayOptions imageDisplayOptions) {
        Bitmap b;
        if (imageDisplayOptions != null) {
            int imageWidth = imageDisplayOptions.getImageWidth();
            int imageHeight = imageDisplayOptions.getImageHeight();

            b = BitmapUtil.loadScaledDownBitmap(f.getAbsolutePath(), imageWidth, imageHeight);
        } else {
            Bitmap tempBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

            b = BitmapUtil.getCorrectRotateBitmap(f.getAbsolutePath(), tempBitmap);

        }
        return b;
    }

    /**
     * Returns the per-app heap limit in megabytes from ActivityManager, a basis subclasses can use
     * for memoryCacheSize.
     */
    protected static int getMemoryClass(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * Static, so the throttle is shared by every loader instance.
     */
    private static long lastShowErrorPromptTime = 0;

    private void showErrorPromptWithLimitedFrequency(int resId) {
        long now = System.currentTimeMillis();
        // A prompt shows only if more than five seconds have passed since the last one: after a
        // prompt at 0 ms, a call at 3000 ms is dropped and one at 5001 ms shows. Because of
        // Math.abs, a clock that moved back by more than five seconds also lets a prompt through.
        if (Math.abs(now - lastShowErrorPromptTime) > 5 * 1000) {
            ResourceUtil.showMsg(resId);
            lastShowErrorPromptTime = now;
        }
    }
}
