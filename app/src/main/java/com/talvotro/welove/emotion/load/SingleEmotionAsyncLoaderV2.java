/*
 * Loads the ordered frame files of one emotion, keyed by an int subType, and reports them per View
 * through SingleEmotionLoaderListener. A request moves through a chain of stages, each started
 * when the previous one completes: ConfigTask resolves the emotion id and its XML config file,
 * ResDownloader fetches that config when it is missing or invalid, EmotionPreTask parses it into a
 * frame list, and one EmotionPostTask per frame takes the frame from memory, disk or a new
 * download. A DownloadContext carries each request's shared state, and emotionLoadTaskMap keeps
 * one running context per subType so that concurrent requests share it. Each View's tag points
 * back to its context, so a reused View can leave or switch tasks. finishLoadTask ends every path,
 * caches the file list on success and notifies every View still bound.
 */
package com.talvotro.welove.emotion.load;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ActionReporter;
import com.talvotro.welove.emotion.load.cache.EmotionMemCache;
import com.talvotro.welove.emotion.store.EmotionSubtypeMapping;
import com.talvotro.welove.emotion.tools.EmotionDiskUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.model.receive.emotion.SingleEmotionReceive;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.imageLoader.ImageMemCache;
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
 * Registers itself as the ResDownloader listener; the Object passed with each startDownload is the
 * request's DownloadContext, which the callbacks cast back.
 */
public class SingleEmotionAsyncLoaderV2 implements ResDownloader.ResDownloaderListener {
    private final static String TAG = "SingleEmotionAsyncLoaderV2";
    /**
     * Shared by all instances because it is static: every ConfigTask, EmotionPreTask and
     * EmotionPostTask runs on this pool of five threads, and the same number caps ResDownloader's
     * parallel downloads.
     */
    private final static int DOWNLOAD_CONCURRENCY = 5;
    private final static Executor FIVE_THREAD_EXECUTOR = Executors.newFixedThreadPool(DOWNLOAD_CONCURRENCY);


    /**
     * Outcome codes handed to finishLoadTask. SUCCESS caches and reports the frames,
     * ONLY_WIFI_DOWNLOAD reports the wifi-only case, and any other value, including codes passed
     * in by ResDownloader, is reported as a failure.
     */
    private final static int SUCCESS = 0;
    private final static int DOWNLOAD_FAILED_UNKNOWN = 1;
    private final static int SDCARD_NOT_EXISTS = 2;
    private final static int LOCAL_FILE_NOT_EXIST = 3;
    private final static int DOWNLOAD_CANCELED = 4;
    private final static int ONLY_WIFI_DOWNLOAD = 5;
    private final static int FILE_NOT_EQUAL = 6;
    private final static int FILE_MD5_INVALID = 7;
    private final static int PARSE_CONFIG_FILE_FAILD = 8;
    /**
     * Step codes returned from a background stage to its onPostExecute to pick the next stage.
     * They lie above 100, apart from the outcome codes 0 to 8, since both travel in the same int
     * field of EmotionPreTaskResult.
     */
    private final static int BITMAP_EXIST_IN_CACHE = 101;
    private final static int BITMAP_EXIST_IN_SDCARD = 102;
    private final static int BEGIN_DOWNLOAD_PIC = 103;
    private final static int BEGIN_DOWNLOAD_CONFIG_FILE = 104;
    private final static int EXECUTE_EMOTION_PRE_TASK = 105;
    private final static int EXECUTE_EMOTION_POST_TASK = 106;

    /**
     * The stage a DownloadContext is in. detachLoadTaskFromView reads it to pick what to cancel,
     * and resDownloadSuccess reads it to tell a finished config download from a finished frame
     * download.
     */
    private final static int TASK_STATUS_CONFIG_TASK = 0;
    private final static int TASK_STATUS_EMOTION_PRE_TASK = 1;
    private final static int TASK_STATUS_EMOTION_POST_TASK = 2;
    private final static int TASK_STATUS_DOWNLOADING_PIC = 3;
    private final static int TASK_STATUS_DOWNLOADING_CONFIG = 4;

    private Context context;
    private ImageMemCache imageMemCache;
    private EmotionSubtypeMapping emotionSubtypeMapping;
    private EmotionMemCache emotionMemCache;
    /**
     * One running DownloadContext per subType. An entry is added when a ConfigTask starts and
     * removed only in finishLoadTask, so a second request for the same subType made while one runs
     * joins it instead of starting another.
     */
    private Map<Integer, DownloadContext> emotionLoadTaskMap;
    private ResDownloader resDownloader;

    private SingleEmotionLoaderListener singleEmotionLoaderListener;

    /**
     * A null listener is allowed: every call site checks for it and then reports nothing.
     */
    public void setListener(SingleEmotionLoaderListener mSingleEmotionLoaderListener){
        this.singleEmotionLoaderListener = mSingleEmotionLoaderListener;
    }

    public SingleEmotionAsyncLoaderV2(Context mContext) {
        context = mContext;
        // The image cache gets 0.2 times the memory class, truncated: a memory class of 64 gives
        // (int) 12.8 = 12, in whatever unit ImageMemCache takes.
        imageMemCache = new ImageMemCache((int) (0.2 * getMemoryClass(context)));
        emotionSubtypeMapping = new EmotionSubtypeMapping(context);
        emotionMemCache = new EmotionMemCache();
        emotionLoadTaskMap = new HashMap<Integer, DownloadContext>();
        resDownloader = new ResDownloader();
        resDownloader.setMaxDownloadConcurrency(DOWNLOAD_CONCURRENCY);
        resDownloader.setListener(this);
    }

    /**
     * The per-app heap limit in megabytes, as reported by ActivityManager.
     */
    private static int getMemoryClass(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * Binds associatedView to the frames of subType, with three outcomes. Frames already cached
     * are reported at once, a running request for the subType is joined, and otherwise a new
     * request is created and its ConfigTask started. callbackData is handed back in listener
     * calls, and onlyWifiDownload is passed on to the ConfigTask.
     */
    public void loadEmotion(View associatedView,int subType,Object callbackData,boolean onlyWifiDownload){
        List<File> existEmotion = emotionMemCache.getEmotion(subType);
        if(existEmotion != null){
            // On a cache hit the View drops any request it was bound to, so that request cannot
            // report into this View later; if this was that request's last View, the request is
            // cancelled.
            DownloadContext previousDownloadContext = getAssociatedDownloadContext(associatedView);
            if(previousDownloadContext != null){
                detachLoadTaskFromView(previousDownloadContext,associatedView);
                associatedView.setTag(R.id.feed_list_item_enmotion_loading_task_tag_key, null);
            }
            if(singleEmotionLoaderListener != null){
                singleEmotionLoaderListener.emotionLoadingDidSuccess(associatedView,existEmotion,callbackData);
            }
        }else {
            // existEmotionDownloadContext is the request running for this subType, and
            // associatedDownloadContext is the one this View is bound to; the branches below
            // compare the two.
            DownloadContext existEmotionDownloadContext = emotionLoadTaskMap.get(subType);
            DownloadContext associatedDownloadContext = getAssociatedDownloadContext(associatedView);
            if(existEmotionDownloadContext == null){  //没有正在下载中的相同emotion
                // A View bound to a request for a different subType is being reused for new
                // content, so it leaves the old request first.
                if(associatedDownloadContext != null && subType != associatedDownloadContext.getSubType()){ //现在的任务释放掉，取消关联
                    detachLoadTaskFromView(associatedDownloadContext,associatedView);
                }
                // A View already bound to a request for this same subType starts nothing new here.
                if(associatedDownloadContext == null || (subType != associatedDownloadContext.getSubType())){
                    //新建任务，并启动
                    DownloadContext downloadContext = new DownloadContext();
                    // The new request holds the View weakly and the View's tag holds the request
                    // weakly, so neither keeps the other alive; emotionLoadTaskMap and the running
                    // stage keep the context reachable until finishLoadTask.
                    List<WeakReference<View>> associatedViewList = new ArrayList<WeakReference<View>>();
                    associatedViewList.add(new WeakReference<View>(associatedView));
                    downloadContext.setAssociatedViewWeakReferences(associatedViewList);
                    downloadContext.setSubType(subType);
                    downloadContext.setCallbackData(callbackData);
                    associatedView.setTag(R.id.feed_list_item_enmotion_loading_task_tag_key, new WeakReference<DownloadContext>(downloadContext));
                    emotionLoadTaskMap.put(subType,downloadContext);
                    ConfigTask configTask = new ConfigTask(downloadContext,associatedView,onlyWifiDownload);
                    downloadContext.configTask = configTask;
                    // The status is set before the task starts, so a detach that arrives in the
                    // meantime cancels the ConfigTask.
                    downloadContext.setStatus(TASK_STATUS_CONFIG_TASK);
                    configTask.executeOnExecutor(FIVE_THREAD_EXECUTOR);
                }
            }else {     //有正在加载中的相同的表情了，将现在的View关联到已存在的任务中
                // When joining a running request, the View is added to its list and will get the
                // result with the request's callbackData, not with the callbackData of this call.
                if(associatedDownloadContext == null){
                    attachLoadTaskToView(existEmotionDownloadContext,associatedView);
                }else {
                    // A View already bound to a request for this subType is left as it is.
                    if(subType != associatedDownloadContext.getSubType()){
                        //现在的任务释放掉，取消关联
                        detachLoadTaskFromView(associatedDownloadContext,associatedView);
                        //关联到已存在的任务
                        attachLoadTaskToView(existEmotionDownloadContext,associatedView);
                    }
                }
            }
        }
    }

    /**
     * Points the View's tag at the request and appends the View to its list. The request's
     * callbackData stays as the first caller set it.
     */
    private void attachLoadTaskToView(DownloadContext existDownloadContext,View mAssociatedView){
        mAssociatedView.setTag(R.id.feed_list_item_enmotion_loading_task_tag_key,new WeakReference<DownloadContext>(existDownloadContext));
        existDownloadContext.getAssociatedViewWeakReferences().add(new WeakReference<View>(mAssociatedView));
    }

    /**
     * Unbinds one View from a request and, when it was the last one, stops the request at whatever
     * stage its status names. The View's own tag is not touched here; callers reset or overwrite
     * it.
     */
    private void detachLoadTaskFromView(DownloadContext associatedDownloadContext,View mAssociatedView){
        List<WeakReference<View>> associatedViewList = associatedDownloadContext.getAssociatedViewWeakReferences();
        for(Iterator<WeakReference<View>> it = associatedViewList.iterator(); it.hasNext();){
            View associatedView = it.next().get();
            // Views are matched by identity, and only the first matching entry is removed.
            if(associatedView != null && associatedView == mAssociatedView){
                it.remove();    //取消关联
                break;
            }
        }
        // The download stops only when no view is left. Cancelling an AsyncTask leads to its
        // onCancelled, which calls finishLoadTask; a cancelled download is told nothing more, so it
        // is finished here.
        if(associatedViewList.size() <= 0){ //没有View关联上这个downloadContext
            //取消刚才的任务
            if(associatedDownloadContext.getStatus() == TASK_STATUS_CONFIG_TASK){    //刚才在准备中。则直接cancel AsyncTask就行
                associatedDownloadContext.configTask.cancel(true);
            }else if(associatedDownloadContext.getStatus() == TASK_STATUS_EMOTION_PRE_TASK){  //刚才在解析表情的config文件
                associatedDownloadContext.emotionPreTask.cancel(true);
            }else if(associatedDownloadContext.getStatus() == TASK_STATUS_EMOTION_POST_TASK){
                associatedDownloadContext.emotionPostTask.cancel(true);
            }else if(associatedDownloadContext.getStatus() == TASK_STATUS_DOWNLOADING_PIC){  //刚才正在下载图片
                // A frame download is cancelled by the frame URL, which downloadPic used as the
                // resource id.
                resDownloader.cancel(associatedDownloadContext.picInfo.getPicId());
                finishLoadTask(associatedDownloadContext, new EmotionPreTaskResult(DOWNLOAD_CANCELED));
            }else if(associatedDownloadContext.getStatus() == TASK_STATUS_DOWNLOADING_CONFIG) {     //刚才在下载表情config文件
                // A config download is cancelled by the emotion id, the resource id that
                // beginDownloadConfigFile gave it.
                resDownloader.cancel(String.valueOf(associatedDownloadContext.emotionId));
                finishLoadTask(associatedDownloadContext, new EmotionPreTaskResult(DOWNLOAD_CANCELED));
            }
        }
    }

    /**
     * Starts the download of the frame in picInfo. The index moves past this frame before the
     * download, so the EmotionPostTask started by resDownloadSuccess goes on with the following
     * frame.
     */
    private void downloadPic(DownloadContext downloadContext){
        ResInfo resInfo = new ResInfo();
        resInfo.setLocalPath(downloadContext.picInfo.getPicLocalPath());
        resInfo.setMd5(downloadContext.picInfo.getPicMd5());
        resInfo.setResId(String.valueOf(downloadContext.picInfo.getPicId()));
        resInfo.setSize(downloadContext.picInfo.getPicSize());
        resInfo.setUrls(downloadContext.picInfo.getPicUrls());
        downloadContext.nextDownloadResourceIndex++;
        resDownloader.startDownload(resInfo,downloadContext);
        // Marks the request as downloading a frame, which is how resDownloadSuccess and
        // detachLoadTaskFromView recognise this stage.
        downloadContext.setStatus(TASK_STATUS_DOWNLOADING_PIC);
    }

    /**
     * Checks a local file against the expected size and MD5, in that order. It returns
     * LOCAL_FILE_NOT_EXIST if the file is absent, FILE_NOT_EQUAL if the length differs,
     * DOWNLOAD_FAILED_UNKNOWN if hashing throws, SUCCESS if the hash equals md5, and
     * FILE_MD5_INVALID otherwise.
     */
    private int checkLocalResource(String md5,int size,File file){
        int result = FILE_NOT_EQUAL;
        if(!file.exists()){
            result = LOCAL_FILE_NOT_EXIST;
        }else if(file.length() == size){
            result = DOWNLOAD_FAILED_UNKNOWN;
            String localPicMd5 = null;
            try{
                localPicMd5 = MD5Utils.getFileMD5String(file.getAbsolutePath());
            }catch (Exception e){
                // A hashing error leaves the result as DOWNLOAD_FAILED_UNKNOWN, which both callers
                // treat like a mismatch: the file is fetched again.
                return result;
            }
            // The comparison is exact String equality, so letter case must match; a null expected
            // md5 never matches and gives FILE_MD5_INVALID.
            if(localPicMd5 != null && localPicMd5.equals(md5)){
                result = SUCCESS;
            }else {
                result = FILE_MD5_INVALID;
            }
        }
        return result;
    }


    /**
     * Continues a request after ResDownloader finishes a file, using the status to tell which file
     * it was. A config file leads to EmotionPreTask on the downloaded path. Otherwise it was a
     * frame, which is decoded, cached and added to the file list before the next EmotionPostTask
     * starts.
     */
    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object obj) {
        final DownloadContext downloadContext = (DownloadContext) obj;
        if (downloadContext.getStatus() == TASK_STATUS_DOWNLOADING_CONFIG) {      //刚才在下载表情config文件，接下来进行表情图下载前的解析等任务
            EmotionPreTask preTask = new EmotionPreTask(downloadContext, resInfo.getLocalPath());
            downloadContext.emotionPreTask = preTask;
            downloadContext.setStatus(TASK_STATUS_EMOTION_PRE_TASK);
            preTask.executeOnExecutor(FIVE_THREAD_EXECUTOR);
        } else {       //刚才在下载表情图，接下来进行表情图开始转换成bitmap的操作
            // The frame is decoded at its own width and height, so loadScaledDownBitmap yields it
            // at full size here. The cache key is the resource id, which is the frame URL, the
            // same key EmotionPostTask looks up.
            BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(downloadContext.picInfo.getPicLocalPath());
            Bitmap tempBitmap = BitmapUtil.loadScaledDownBitmap(downloadContext.picInfo.getPicLocalPath(), bitmapSize.getWidth(), bitmapSize.getHeight());
            if (downloadContext.emotionBitmap == null) {
                downloadContext.emotionBitmap = new ArrayList<File>();
            }
            // The file list grows in frame order because frames are handled one at a time;
            // downloadPic has already advanced the index.
            downloadContext.emotionBitmap.add(new File(downloadContext.picInfo.getPicLocalPath()));
            imageMemCache.putImage(resInfo.getResId(), tempBitmap);
            EmotionPostTask postTask = new EmotionPostTask(downloadContext);
            downloadContext.setStatus(TASK_STATUS_EMOTION_POST_TASK);
            downloadContext.emotionPostTask = postTask;
            postTask.executeOnExecutor(FIVE_THREAD_EXECUTOR);
        }
    }

    @Override
    public void resDownloadProgress(ResInfo resId, long rate, long total, Object obj) {
    }

    /**
     * Any failed download, config or frame, ends the request, with the downloader's error code
     * passed on as the outcome.
     */
    @Override
    public void resDownloadFailed(ResInfo resId, int errorCode,String errorMsg, Object obj) {
        final DownloadContext downloadContext = (DownloadContext) obj;
        finishLoadTask(downloadContext, new EmotionPreTaskResult(errorCode));
    }

    /**
     * Shared state of one request for one subType, passed along every stage and given to
     * ResDownloader as the download tag.
     */
    private static class DownloadContext {
        /**
         * The task of the current stage, kept so detachLoadTaskFromView can cancel it;
         * emotionPostTask is replaced for each frame.
         */
        public ModernAsyncTask<String, Integer, Integer> configTask;
        public ModernAsyncTask<String, Integer, EmotionPreTaskResult> emotionPreTask;
        public ModernAsyncTask<String, Integer, EmotionPreTaskResult> emotionPostTask;
        private int status;
        private int emotionId;
        /**
         * Frames of this subType in config order, filled by EmotionPreTask.
         * nextDownloadResourceIndex is the next frame EmotionPostTask handles and is reset to 0
         * once all are done.
         */
        public List<ResourceInfo> totalResourceInfoList;
        public int nextDownloadResourceIndex;
        private int subType;
        /**
         * The frame being handled, an element of totalResourceInfoList.
         */
        public ResourceInfo picInfo;
        /**
         * Views waiting for this result; finishLoadTask sets the list to null.
         */
        private List<WeakReference<View>> associatedViewWeakReferences;
        /**
         * Local files of the frames finished so far, in frame order; this is the list the listener
         * and emotionMemCache receive. It stays null when there are no frames.
         */
        public List<File> emotionBitmap;
        /**
         * Set by the View that created the request and used for every View that joins later.
         */
        private Object callbackData;

        public DownloadContext() {
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getEmotionId() {
            return emotionId;
        }

        public void setEmotionId(int emotionId) {
            this.emotionId = emotionId;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public List<WeakReference<View>> getAssociatedViewWeakReferences() {
            return associatedViewWeakReferences;
        }

        public void setAssociatedViewWeakReferences(List<WeakReference<View>> associatedViewWeakReferences) {
            this.associatedViewWeakReferences = associatedViewWeakReferences;
        }

        public Object getCallbackData() {
            return callbackData;
        }

        public void setCallbackData(Object callbackData) {
            this.callbackData = callbackData;
        }
    }

    /**
     * Download and cache data of one frame. picId is the frame URL and serves as both image cache
     * key and resource id; the URL list has the main URL first, then the trimmed backups.
     */
    private static class ResourceInfo {
        private String picId;
        private List<String> picUrls;
        private String picMd5;
        private int picSize;
        private String picLocalPath;

        public ResourceInfo(){

        }

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(List<String> picUrls) {
            this.picUrls = picUrls;
        }

        public String getPicMd5() {
            return picMd5;
        }

        public void setPicMd5(String picMd5) {
            this.picMd5 = picMd5;
        }

        public int getPicSize() {
            return picSize;
        }

        public void setPicSize(int picSize) {
            this.picSize = picSize;
        }

        public String getPicLocalPath() {
            return picLocalPath;
        }

        public void setPicLocalPath(String picLocalPath) {
            this.picLocalPath = picLocalPath;
        }
    }

    /**
     * Result passed between stages and into finishLoadTask: an outcome or step code plus an
     * optional payload, either the DownloadContext from EmotionPreTask or a decoded Bitmap from
     * EmotionPostTask.
     */
    private class EmotionPreTaskResult{
        private int errorCode;
        private Object callback;

        private EmotionPreTaskResult(int errorCode){
            this.errorCode = errorCode;
        }

        private EmotionPreTaskResult(int errorCode,Object callback){
            this.callback = callback;
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public Object getCallback() {
            return callback;
        }

        public void setCallback(Object callback) {
            this.callback = callback;
        }
    }

    /**
     * Ends a request on any outcome. It caches the files on SUCCESS and removes the subType's map
     * entry, so a later loadEmotion starts afresh or hits the cache. It then clears the tag of
     * each View still bound and sends each such View one listener call.
     */
    protected void finishLoadTask(DownloadContext downloadContext, EmotionPreTaskResult result){
        if(result.getErrorCode() == SUCCESS){  //成功才存入表情cache
            emotionMemCache.putEmotion(downloadContext.getSubType(), downloadContext.emotionBitmap);
        }
        // Removal is by subType, the key used when the request was put into the map.
        emotionLoadTaskMap.remove(downloadContext.getSubType());    //将任务队列中的任务移除
        // The Views are collected before the list is dropped below. A request cancelled by its
        // last detach has an empty list here, so no listener call is made for it.
        List<View> currentViewList = getAssociatedViewList(downloadContext);    //获取当前还关联此任务的所有View
        for(View currentView : currentViewList){
            currentView.setTag(R.id.feed_list_item_enmotion_loading_task_tag_key, null);
            // The loop runs over the copy from getAssociatedViewList, so dropping the list here
            // does not disturb it.
            downloadContext.setAssociatedViewWeakReferences(null);  //解除View和Task之间的引用关系
            if(singleEmotionLoaderListener != null){
                if(result.getErrorCode() == SUCCESS){
                    singleEmotionLoaderListener.emotionLoadingDidSuccess(currentView,downloadContext.emotionBitmap,downloadContext.getCallbackData());
                }else if(result.getErrorCode() == ONLY_WIFI_DOWNLOAD){
                    singleEmotionLoaderListener.emotionLoadingCancelledWithoutWifi(currentView,downloadContext.getCallbackData());
                }else {
                    singleEmotionLoaderListener.emotionLoadingDidFailed(currentView,downloadContext.getCallbackData());
                }
            }
        }
    }

    /**
     * Returns the Views still bound to this request. It skips Views that have been collected and
     * any View whose tag now points at another request because the View was reused.
     */
    protected List<View> getAssociatedViewList(DownloadContext downloadContext){
        List<View> currentViewList = new ArrayList<View>();
        List<WeakReference<View>> associatedViewList = downloadContext.getAssociatedViewWeakReferences();
        for(WeakReference<View> associatedViewWeakReference : associatedViewList){
            View currentAssociatedView = associatedViewWeakReference.get();
            if(currentAssociatedView != null && getAssociatedDownloadContext(currentAssociatedView) == downloadContext){
                currentViewList.add(currentAssociatedView);
            }
        }
        return currentViewList;
    }

    /**
     * Reads the request a View is bound to from the View's tag, which holds a WeakReference;
     * returns null if there is no tag or the request has been collected.
     */
    private DownloadContext getAssociatedDownloadContext(View associatedView){
        Object divobj = associatedView.getTag(R.id.feed_list_item_enmotion_loading_task_tag_key);
        DownloadContext downloadContext = null;
        if(divobj != null){
            WeakReference<DownloadContext> downloadContextWeakReference = (WeakReference<DownloadContext>) divobj;
            downloadContext = downloadContextWeakReference.get();
        }
        return downloadContext;
    }

    /**
     * First stage. In the background it finds the emotion id for the subType, from the local
     * mapping or else from a fetched emotion message, and then checks the config file.
     * onPostExecute then starts the config download, starts EmotionPreTask, or ends the request
     * with the failure code.
     */
    private class ConfigTask extends ModernAsyncTask<String,Integer,Integer> {
        private DownloadContext downloadContext;
        private View associatedView;
        private int emotionId;
        private String emotionConfigUrl;
        private String emotionConfigBackupUrls;
        private String emotionConfigMd5;
        private int emotionConfigSize;
        private File emotionConfigFile;
        private boolean onlyWifiDownload;


        private ConfigTask(DownloadContext downloadContext, View associatedView, boolean onlyWifiDownload) {
            this.downloadContext = downloadContext;
            this.associatedView = associatedView;
            this.onlyWifiDownload = onlyWifiDownload;
        }

        @Override
        protected void onPreExecute() {
            // Only the View that created the request is told that loading is starting; Views that
            // join later get no start call.
            if(singleEmotionLoaderListener != null) {
                singleEmotionLoaderListener.emotionLoadingWillStart(associatedView, downloadContext.getCallbackData());
            }
        }

        /**
         * Any Throwable from the work ends the request as DOWNLOAD_FAILED_UNKNOWN instead of
         * leaving the task.
         */
        @Override
        protected Integer doInBackground(String... params) {
            try{
                return doInBackgroundInternal(params);
            }catch (Throwable e){
                WeloveLog.e(TAG,"Emotion config file DownloadPreTask failed!",e);
                return DOWNLOAD_FAILED_UNKNOWN;
            }
        }

        protected Integer doInBackgroundInternal(String... params) {
            // The isCancelled checks between steps let a cancel from detachLoadTaskFromView stop
            // the work early; onCancelled then ends the request.
            if(isCancelled()){
                return DOWNLOAD_CANCELED;
            }
            // Without external storage the request fails with SDCARD_NOT_EXISTS before any lookup
            // or network call.
            if(!DiskUtil.isExternalStorageAvailable()){
                return SDCARD_NOT_EXISTS;
            }else {
                emotionId = emotionSubtypeMapping.getEmotionId(downloadContext.getSubType());
                // An id of 0 or less means no mapping is stored. EmotionPreTask stores one after a
                // successful parse, so later requests for this subType skip the message fetch.
                if(emotionId <= 0){             //本地没有表情映射，则从消息中获取
                    // The wifi-only rule is checked only here, before the first message fetch; a
                    // request that has a stored mapping goes on without this check.
                    if(this.onlyWifiDownload && !NetworkUtil.isWifiAvailable(context)){
                        return ONLY_WIFI_DOWNLOAD;
                    }
                    getEmotionConfigFileMessage();
                }
                if(isCancelled()){
                    return DOWNLOAD_CANCELED;
                }
                // Still having no id means the message fetch did not produce a positive one.
                if(emotionId <= 0){
                    return DOWNLOAD_FAILED_UNKNOWN;
                }else {
                    // Stored on the context so that a config download can be cancelled by this id.
                    downloadContext.setEmotionId(emotionId);
                    //获取存放表情XML配置文件的文件句柄
                    emotionConfigFile = EmotionDiskUtil.getEmotionConfigFile(context, emotionId);
                    // With a local mapping no message was fetched, so an existing config file,
                    // already verified when it was downloaded, is used as it is.
                    int result = emotionConfigMd5 == null
                            ? (emotionConfigFile.exists() ? SUCCESS : LOCAL_FILE_NOT_EXIST)
                            : checkLocalResource(emotionConfigMd5, emotionConfigSize, emotionConfigFile);
                    if(isCancelled()){
                        return DOWNLOAD_CANCELED;
                    }
                    if(result == SUCCESS){      //表情配置文件已存在，开始下一个任务--表情预下载任务
                        return EXECUTE_EMOTION_PRE_TASK;
                    }else {    //表情配置文件不存在或者md5、size校验不通过，重新拉取表情消息并下载配置文件
                        // The message is fetched here, a second time when the mapping was missing,
                        // to get the URL, size and MD5 that the download needs.
                        getEmotionConfigFileMessage();
                        return BEGIN_DOWNLOAD_CONFIG_FILE;
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            finishLoadTask(downloadContext, new EmotionPreTaskResult(DOWNLOAD_CANCELED));
        }

        /**
         * Chooses the next stage from the step code; any other code is an outcome and ends the
         * request.
         */
        @Override
        protected void onPostExecute(Integer configTaskResult) {
            if(configTaskResult == BEGIN_DOWNLOAD_CONFIG_FILE){
                beginDownloadConfigFile();
            }else if(configTaskResult == EXECUTE_EMOTION_PRE_TASK){
                EmotionPreTask preTask = new EmotionPreTask(downloadContext,emotionConfigFile.getAbsolutePath());
                downloadContext.emotionPreTask = preTask;
                downloadContext.setStatus(TASK_STATUS_EMOTION_PRE_TASK);
                preTask.executeOnExecutor(FIVE_THREAD_EXECUTOR);
            }else {
                finishLoadTask(downloadContext, new EmotionPreTaskResult(configTaskResult));
            }
        }

        private void getEmotionConfigFileMessage(){
            //拉取表情消息
            SingleEmotionReceive receiveEmotion = ActionReporter.getEmotionReceive(downloadContext.getSubType());
            // Only a reply with result 1 is used; otherwise every field keeps its value, so
            // emotionId stays at what the mapping gave.
            if(receiveEmotion != null && receiveEmotion.getResult() == 1){
                emotionId = receiveEmotion.getEmotion().getEmotionId();
                emotionConfigUrl = receiveEmotion.getEmotion().getConfigUrl();
                emotionConfigBackupUrls = receiveEmotion.getEmotion().getConfigBackupUrls();
                emotionConfigMd5 = receiveEmotion.getEmotion().getConfigMd5();
                emotionConfigSize = receiveEmotion.getEmotion().getConfigSize();
                downloadContext.setEmotionId(emotionId);
            }
        }

        private void beginDownloadConfigFile(){
            //开始下载表情配置文件
            ResInfo resInfo = new ResInfo();
            // The emotion id is the resource id, which detachLoadTaskFromView uses to cancel this
            // download.
            resInfo.setResId(String.valueOf(emotionId));
            resInfo.setLocalPath(emotionConfigFile.getAbsolutePath());
            List<String> urlList = new ArrayList<String>();
            // The main URL comes first, then each comma-separated backup, trimmed: backups "a, b"
            // give [main, a, b].
            urlList.add(emotionConfigUrl);
            if(!TextUtils.isEmpty(emotionConfigBackupUrls)){
                String[] backupUrls = emotionConfigBackupUrls.split(",");
                for (String backupUrl : backupUrls) {
                    urlList.add(backupUrl.trim());
                }
            }
            resInfo.setUrls(urlList);
            resInfo.setMd5(emotionConfigMd5);
            resInfo.setSize(emotionConfigSize);
            resDownloader.startDownload(resInfo,downloadContext);
            downloadContext.setStatus(TASK_STATUS_DOWNLOADING_CONFIG);
        }
    }

    /**
     * Second stage. It parses the config file, builds the frame list for the requested subType and
     * then hands the same DownloadContext to the first EmotionPostTask.
     */
    private class EmotionPreTask extends ModernAsyncTask<String,Integer,EmotionPreTaskResult> {
        private DownloadContext downloadContext;
        private String configPath;

        private EmotionPreTask(DownloadContext downloadContext, String configPath) {
            this.downloadContext = downloadContext;
            this.configPath = configPath;
        }

        @Override
        protected EmotionPreTaskResult doInBackground(String... params) {
            try{
                return doInBackgroundInternal(params);
            }catch (Throwable e){
                WeloveLog.e(TAG,"frame DownloadPreTask failed!",e);
                return new EmotionPreTaskResult(DOWNLOAD_FAILED_UNKNOWN);
            }
        }

        protected EmotionPreTaskResult doInBackgroundInternal(String... params) {
            if(isCancelled()){
                return new EmotionPreTaskResult(DOWNLOAD_CANCELED);
            }
            File emotionConfigFile = new File(configPath);
            //找出当前表情的图片资源信息列表
            EmotionXmlParser parser = new EmotionXmlParser();
            try{
                // A null preview ends the request as PARSE_CONFIG_FILE_FAILD.
                EmotionXmlParser.EmotionPreview emotionPreview = parser.parser(context, emotionConfigFile, null);
                if(emotionPreview != null){
                    List<EmotionXmlParser.Emotion> emotionList = emotionPreview.getEmotions();
                    List<ResourceInfo> resourceInfoList = new ArrayList<ResourceInfo>();
                    //查找当前的表情
                    for(EmotionXmlParser.Emotion emotion : emotionList){
                        // Only the first emotion with this subType is used. Its frames keep their
                        // config order, which becomes the order of the final file list.
                        if(emotion.getSubType() == downloadContext.getSubType()){
                            List<EmotionXmlParser.Frame> frameList = emotion.getFrames();
                            //遍历当前表情的所有图片资源
                            for(EmotionXmlParser.Frame frame: frameList){
                                ResourceInfo resourceInfo = new ResourceInfo();
                                // The local file name is the URL's last path segment:
                                // ".../x/frame_01.png" gives "frame_01.png". A URL without '/' is
                                // used whole, since lastIndexOf gives -1 and substring then starts
                                // at 0.
                                File emotionFrameFile = EmotionDiskUtil.getEmotionFrameFile(context,downloadContext.getEmotionId(),downloadContext.getSubType(),frame.getFrameUrl().substring(frame.getFrameUrl().lastIndexOf("/") + 1));
                                resourceInfo.setPicId(frame.getFrameUrl());
                                resourceInfo.setPicLocalPath(emotionFrameFile.getAbsolutePath());
                                resourceInfo.setPicMd5(frame.getFrameUrlMd5());
                                resourceInfo.setPicSize(frame.getFrameUrlSize());
                                List<String> urlList = new ArrayList<String>();
                                urlList.add(frame.getFrameUrl());
                                if(!TextUtils.isEmpty(frame.getFrameUrlBackup())){
                                    String[] backupUrls = frame.getFrameUrlBackup().split(",");
                                    for (String backupUrl : backupUrls){
                                        urlList.add(backupUrl.trim());
                                    }
                                }
                                resourceInfo.setPicUrls(urlList);
                                resourceInfoList.add(resourceInfo);
                            }
                            downloadContext.totalResourceInfoList = resourceInfoList;
                            // The subType-to-id mapping is saved only after a successful parse, so
                            // a config that fails to parse leaves no mapping.
                            emotionSubtypeMapping.setEmotionId(downloadContext.getSubType(), downloadContext.getEmotionId());
                            return new EmotionPreTaskResult(EXECUTE_EMOTION_POST_TASK,downloadContext);
                        }
                    }
                }else {
                    return new EmotionPreTaskResult(PARSE_CONFIG_FILE_FAILD);
                }
            }catch (Exception e){
                // A parse exception is only printed and falls through to the result below.
                e.printStackTrace();
            }
            //配置文件中没有当前表情或解析出错
            if(isCancelled()){
                // Reached when the config has no emotion for this subType or when parsing threw.
                return new EmotionPreTaskResult(DOWNLOAD_CANCELED);
            }else {
                return new EmotionPreTaskResult(DOWNLOAD_FAILED_UNKNOWN);
            }
        }

        @Override
        protected void onCancelled() {
            finishLoadTask(downloadContext, new EmotionPreTaskResult(DOWNLOAD_CANCELED));
        }

        @Override
        protected void onPostExecute(EmotionPreTaskResult result) {   //执行下一个任务，下载表情图
            if(result.getErrorCode() == EXECUTE_EMOTION_POST_TASK){
                // The payload is the same DownloadContext this task holds.
                DownloadContext downloadContext = (DownloadContext)result.getCallback();
                EmotionPostTask postTask = new EmotionPostTask(downloadContext);
                downloadContext.emotionPostTask = postTask;
                downloadContext.setStatus(TASK_STATUS_EMOTION_POST_TASK);
                postTask.executeOnExecutor(FIVE_THREAD_EXECUTOR);
            } else {
                finishLoadTask(downloadContext,result);
            }
        }
    }

    /**
     * Third stage, run as one task per frame. It takes the frame at nextDownloadResourceIndex from
     * the image cache or from a file that passes checkLocalResource, or else asks for a download.
     * Each path advances the index and starts a fresh task until all frames are done. With three
     * frames: a cache hit gives index 1; a missing file is downloaded, giving index 2; a valid
     * file gives index 3. Since 3 then equals the size, the index is reset and SUCCESS ends the
     * request with three files.
     */
    private class EmotionPostTask extends ModernAsyncTask<String, Integer, EmotionPreTaskResult> {
        private DownloadContext downloadContext;

        private EmotionPostTask(DownloadContext downloadContext) {
            this.downloadContext = downloadContext;
        }

        @Override
        protected EmotionPreTaskResult doInBackground(String... params) {
            try {
                return doInBackgroundInternal(params);
            } catch (Throwable e) {
                WeloveLog.e(TAG, "frame DownloadPostTask failed!", e);
                return new EmotionPreTaskResult(DOWNLOAD_FAILED_UNKNOWN);
            }
        }

        protected EmotionPreTaskResult doInBackgroundInternal(String... params) {
            if (isCancelled()) {
                return new EmotionPreTaskResult(DOWNLOAD_CANCELED);
            }

            if(downloadContext.nextDownloadResourceIndex < downloadContext.totalResourceInfoList.size()){
                if(downloadContext.picInfo == null){
                    downloadContext.picInfo = new ResourceInfo();
                }
                // picInfo now names the current frame; the later steps here, processNextPic and
                // resDownloadSuccess, all read it.
                downloadContext.picInfo = downloadContext.totalResourceInfoList.get(downloadContext.nextDownloadResourceIndex);
                if(isCancelled()){
                    return new EmotionPreTaskResult(DOWNLOAD_CANCELED);
                }
                //从cache中取图片
                Bitmap tempBitmap = imageMemCache.getImage(String.valueOf(downloadContext.picInfo.getPicId()));
                // A cached bitmap shows only that the frame was decoded before; its file path is
                // still what gets added to the list.
                if(tempBitmap != null){
                    return new EmotionPreTaskResult(BITMAP_EXIST_IN_CACHE,tempBitmap);
                }

                if(isCancelled()){
                    return new EmotionPreTaskResult(DOWNLOAD_CANCELED);
                }
                //从文件中去图片
                File emotionFile = new File(downloadContext.picInfo.getPicLocalPath());
                // A missing file goes straight to download, without hashing.
                if (!emotionFile.exists()) {    //表情图文件还不存在,则加入下载队列
                    return new EmotionPreTaskResult(BEGIN_DOWNLOAD_PIC);
                }
                if(isCancelled()){
                    return new EmotionPreTaskResult(DOWNLOAD_CANCELED);
                }
                //表情图片已存在
                if (checkLocalResource(downloadContext.picInfo.getPicMd5(), downloadContext.picInfo.getPicSize(), emotionFile) == SUCCESS) {    //md5和Size校验都通过后，生成bitmap
                    // A valid file is decoded here at full size, so onPostExecute can put it into
                    // the image cache.
                    BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(emotionFile.getAbsolutePath());
                    tempBitmap = BitmapUtil.loadScaledDownBitmap(downloadContext.picInfo.getPicLocalPath(), bitmapSize.getWidth(), bitmapSize.getHeight());
                    return new EmotionPreTaskResult(BITMAP_EXIST_IN_SDCARD,tempBitmap);
                }else {
                    return new EmotionPreTaskResult(BEGIN_DOWNLOAD_PIC);
                }
            }else{
                if(isCancelled()){
                    return new EmotionPreTaskResult(DOWNLOAD_CANCELED);
                }
                // With all frames done, the index is reset to 0 and SUCCESS is returned. With an
                // empty frame list this point is reached at once, and emotionBitmap is still null.
                downloadContext.nextDownloadResourceIndex = 0;
            }
            return new EmotionPreTaskResult(SUCCESS);
        }

        @Override
        protected void onCancelled() {
            finishLoadTask(downloadContext, new EmotionPreTaskResult(DOWNLOAD_CANCELED));
        }

        @Override
        protected void onPostExecute(EmotionPreTaskResult result) {
            // SUCCESS ends the request. BEGIN_DOWNLOAD_PIC hands over to downloadPic, whose index
            // advance and ResDownloader callback carry the chain on.
            if (result.getErrorCode() == SUCCESS) {   //已下载完所有表情图，Task任务执行结束
                finishLoadTask(downloadContext, result);
            } else if(result.getErrorCode() == BEGIN_DOWNLOAD_PIC){
                downloadPic(downloadContext);
            } else if(result.getErrorCode() == BITMAP_EXIST_IN_CACHE){
                processNextPic(result);
            } else if(result.getErrorCode() == BITMAP_EXIST_IN_SDCARD){
                // A frame read from disk is cached under its URL, so a later request for the same
                // frame skips decoding.
                imageMemCache.putImage(downloadContext.picInfo.getPicId(), (Bitmap) result.getCallback());
                processNextPic(result);
            }
        }

        /**
         * Adds the current frame's file, moves the index to the next frame and starts a new
         * EmotionPostTask for it.
         */
        private void processNextPic(EmotionPreTaskResult result){
            if(downloadContext.emotionBitmap == null){
                downloadContext.emotionBitmap = new ArrayList<File>();
            }
            downloadContext.emotionBitmap.add(new File(downloadContext.picInfo.getPicLocalPath()));
            downloadContext.nextDownloadResourceIndex++;
            EmotionPostTask postTask = new EmotionPostTask(downloadContext);
            downloadContext.emotionPostTask = postTask;
            downloadContext.setStatus(TASK_STATUS_EMOTION_POST_TASK);
            postTask.executeOnExecutor(FIVE_THREAD_EXECUTOR);
        }
    }

    /**
     * Callbacks are per View and carry the callbackData as obj. emotionLoadingWillStart comes
     * before a new request does its work. Each View still bound at the end then gets one of the
     * other three from finishLoadTask, and a cache hit in loadEmotion calls
     * emotionLoadingDidSuccess at once.
     */
    public interface SingleEmotionLoaderListener{
        public void emotionLoadingWillStart(View view,Object obj);
        public void emotionLoadingDidFailed(View view,Object obj);
        public void emotionLoadingDidSuccess(View view, List<File> emotionBitmap,Object obj);
        public void emotionLoadingCancelledWithoutWifi(View view,Object obj);
    }

}
