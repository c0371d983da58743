/*
 * Queues feed posts, each with optional photos and a place, and sends them to the server one task
 * at a time. addTask and resendTask put a task at the tail with status 0 and start the oldest
 * waiting task if none has status 1. createFeed uploads the task's photos one by one through
 * TimeLineDataManager, then posts the feed with the comma-joined photo ids. The server callbacks
 * drive the rest: on success the task is written into FeedViewDataCache, removed and reported
 * through OnFeedRequestListener; on failure it is marked 3 and kept. Either way the next waiting
 * task starts. The linked list feedPhotoQueue is the shared state, and the status values in it
 * decide which task is in flight.
 */
package com.talvotro.welove.timeline.feedqueue;

import android.content.Context;

import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.PostFeedReceive;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.model.receive.timeline.UpdateFeedPhotoReceive;
import com.talvotro.welove.timeline.data.FeedViewDataCache;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.user.AccountManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FeedServiceQueueManager {
    private OnFeedRequestListener onFeedRequestListener;
    /**
     * Holds each task until it is removed. Status 0 means waiting, 1 in flight, 2 posted and 3
     * failed; a new task is started only when no queued task has status 1. Nothing here locks the
     * list.
     */
    public final LinkedList<FeedTask> feedPhotoQueue = new LinkedList<FeedTask>();

    /**
     * Returns the live list, not a copy, so changes a caller makes affect which task starts next.
     */
    public LinkedList<FeedTask> getFeedQueue() {
        return feedPhotoQueue;
    }

    public void setOnFeedRequestListener(FeedServiceQueueManager.OnFeedRequestListener onFeedRequestListener) {
        this.onFeedRequestListener = onFeedRequestListener;
    }

    public FeedTask addTask(List<Photo> photoList, String feedContent, String location, double lon,
            double lat, String clientId, Context context, boolean haveLocation){
        // photoList must be non-null here, since toString is called on it.
        print("Begin add task to queue...." + photoList.toString());

        FeedTask task = new FeedTask();
        task.setPhotoList(photoList);
        task.setStatus(0);
        // The id adds the queue size before the add to the task's starting id, so with a starting
        // id of 100 and two queued tasks the new task gets 102. It is then raised above every
        // queued id so ids stay unique after removals.
        task.setTaskId(task.getTaskId() + feedPhotoQueue.size());
        for (FeedTask queued : feedPhotoQueue) {
            if (queued.getTaskId() >= task.getTaskId()) {
                task.setTaskId(queued.getTaskId() + 1);
            }
        }
        task.setFeedContent(feedContent);
        task.setLocation(location);
        task.setHaveLocation(haveLocation);
        task.setLon(lon);
        task.setLat(lat);
        task.setClientId(clientId);
        task.setContext(context);

        feedPhotoQueue.addLast(task);
        // If another task is in flight, this one waits until a callback for that task calls
        // createNextFeed. The loop starts the oldest waiting task, which need not be the new one.
        if(!isTaskUploading()){
            // start the first waiting task
            for(FeedTask feedTask : feedPhotoQueue){
                if(0 == feedTask.getStatus()){
                    createFeed(feedTask);
                    break;
                }
            }
        }

        return task;
    }

    /**
     * Resets the matching task to 0 and moves it to the tail, so a failed task is retried after
     * those already waiting. It then starts the oldest waiting task if none is in flight.
     */
    public FeedTask resendTask(long taskId){
        FeedTask task = null;
        Iterator<FeedTask> iterator = feedPhotoQueue.iterator();
        while(iterator.hasNext()){
            task = iterator.next();
            if(task.getTaskId() == taskId){
                task.setStatus(0);
                iterator.remove();
                feedPhotoQueue.addLast(task);

                if(!isTaskUploading()){
                    for(FeedTask feedTask : feedPhotoQueue){
                        if(0 == feedTask.getStatus()){
                            createFeed(feedTask);
                            break;
                        }
                    }
                }
                // The break is needed because addLast changed the list after the iterator's own
                // remove; another next() would throw ConcurrentModificationException.
                break;
            }
        }

        return task;
    }

    /**
     * Unlinks the first task with this id and returns it, or returns null if none matches. A
     * request already started for the task goes on.
     */
    public FeedTask remove(long taskId){
        Iterator<FeedTask> iterator = feedPhotoQueue.iterator();
        while(iterator.hasNext()){
            FeedTask task = iterator.next();
            if(task.getTaskId() == taskId){
                iterator.remove();
                print("Remove this task succeed:" + task.getTaskId());
                return task;
            }
        }
        return null;
    }

    /**
     * The server callbacks carry no task id, so they find the task a response belongs to here: the
     * first one with status 1, or null.
     */
    private FeedTask getCreatingTask(){
        Iterator<FeedTask> iterator = feedPhotoQueue.iterator();
        while(iterator.hasNext()){
            FeedTask task = iterator.next();
            if(1 == task.getStatus()){
                return task;
            }
        }
        return null;
    }

    /**
     * Builds the local timeline entry for a post the server accepted, from the server's feed id
     * and time plus the task's text, photos, place and client id. It hands the entry to
     * FeedViewDataCache as a one-item list.
     */
    private void flushTimelineCacheData(FeedTask task, PostFeedReceive feedReceive){
        TimelineFeed timelineFeed = new TimelineFeed();

        timelineFeed.setFeedId(feedReceive.getFeedId());
        timelineFeed.setUserId(AccountManager.getInstance().getUserId());
        timelineFeed.setFeedType(19);
        timelineFeed.setTime(feedReceive.getTime());
        timelineFeed.setText(task.getFeedContent());

        int feedCacheType;
        List<Photo> photoList = task.getPhotoList();
        // A null list and an empty list both give cache type 7 and null photos; any photo gives
        // type 8.
        if(photoList != null && photoList.size() > 0){
            List<TimelinePhoto> timelinePhotoList = new ArrayList<TimelinePhoto>();
            for(Photo photo : photoList){
                TimelinePhoto timelinePhoto = new TimelinePhoto();
                timelinePhoto.setPhotoId(photo.getPhotoId());
                timelinePhoto.setWidth(photo.getWidth());
                timelinePhoto.setHeight(photo.getHeight());
                timelinePhoto.setMainUrl(photo.getMainUrl());
                timelinePhoto.setLargeUrl(photo.getLargeUrl());
                timelinePhoto.setTinyUrl(photo.getTinyUrl());
                timelinePhotoList.add(timelinePhoto);
            }
            timelineFeed.setPhotos(timelinePhotoList);
            feedCacheType = 8;
        }else{
            timelineFeed.setPhotos(null);
            feedCacheType = 7;
        }

        // lon and lat are copied only when haveLocation is set.
        if(task.isHaveLocation()){
            TimelinePlace place = new TimelinePlace();
            place.setPlaceName(task.getLocation());
            place.setLongitude(task.getLon());
            place.setLatitude(task.getLat());

            timelineFeed.setPlace(place);
        }


        Extension extension = new Extension();
        extension.setCid(task.getClientId());

        // The client id is stored in the extension's string form.
        timelineFeed.setExtension(extension.toString());

        List<TimelineFeed> timelineFeeds = new ArrayList<TimelineFeed>();
        timelineFeeds.add(timelineFeed);
        FeedViewDataCache.getInstance().flushCacheData(feedCacheType, timelineFeeds);
    }

    /**
     * Does one step of a task and returns it. If a photo still lacks an id, only the first such
     * photo is uploaded and the call returns at once. The upload callback then either calls
     * createFeed again for the next photo or posts the feed. With no photos, or all uploaded, the
     * feed is posted directly.
     */
    private FeedTask createFeed(final FeedTask task){
        if (task.getPhotoList() != null && task.getPhotoList().size() > 0 && !isUploadComplete(task)) { // 有图片
            for (final Photo photo : task.getPhotoList()) {
                // Photos that kept a positive id from an earlier attempt, such as before a failure
                // and resend, are not uploaded again.
                if (photo.getPhotoId() > 0) {
                    print("Skip upload photo:" + photo.getPhotoId());
                    continue;
                }
                // A task whose photos all have ids is posted by the branch below instead.
                task.setStatus(1);
                // Uses the photo's own context, not the task's.
                new TimeLineDataManager(photo.getContext()).uploadFeedPhoto(photo.getPath(), new TimeLineDataManager.TimeLineDataFlushListener<UpdateFeedPhotoReceive>() {
                    @Override
                    public void receive(int resultCode, UpdateFeedPhotoReceive receiveObj) {
                        if (resultCode == 1) {
                            // The first photo of the in-flight task that still has id 0 takes the
                            // returned sizes, urls and id.
                            FeedTask flushTask = getCreatingTask();
                            if (flushTask != null) {
                                List<Photo> oldList = flushTask.getPhotoList();
                                for (Photo photo : oldList) {
                                    if (photo.getPhotoId() == 0) {
                                        photo.setHeight(receiveObj.getHeight());
                                        photo.setWidth(receiveObj.getWidth());
                                        photo.setLargeUrl(receiveObj.getLargeUrl());
                                        photo.setMainUrl(receiveObj.getMainUrl());
                                        photo.setTinyUrl(receiveObj.getTinyUrl());
                                        photo.setWidth(receiveObj.getWidth());
                                        photo.setPhotoId(receiveObj.getPhotoId());
                                        break;
                                    }
                                }

                                // Example: with three photos this callback runs three times. After
                                // the third upload every id is positive and the feed is posted
                                // with ids such as "11,12,13".
                                if(isUploadComplete(flushTask)){
                                    Extension extension = new Extension();
                                    extension.setCid(flushTask.getClientId());
                                    StringBuilder temp = new StringBuilder();
                                    for(Photo photo : flushTask.getPhotoList()){
                                        temp.append(photo.getPhotoId()).append(",");
                                    }
                                    // The list is non-empty, so temp ends with a comma and the
                                    // substring only drops that comma.
                                    String photoIds = temp.substring(0, temp.length() - 1);
                                    new TimeLineDataManager(flushTask.getContext()).postTimelineFeed(flushTask.getFeedContent(), photoIds,
                                            flushTask.getLocation(), flushTask.isHaveLocation(), flushTask.getLon(), flushTask.getLat(), extension, new TimeLineDataManager.TimeLineDataFlushListener<PostFeedReceive>() {
                                                @Override
                                                public void receive(int resultCode, PostFeedReceive postFeedReceive) {
                                                    if (resultCode == 1) {
                                                        flushTimelineCacheData(task, postFeedReceive);
                                                    }

                                                    // Called for both outcomes; it finishes the task on
                                                    // success or hands the failure to requestFailed.
                                                    postTimelineFeedReceived(resultCode, postFeedReceive);
                                                }
                                            });

                                    createNextFeed();

                                }else{
                                    // upload the next photo of this task
                                    createFeed(flushTask);
                                }
                            }

                        } else {
                            // A failed upload marks the task 3 and moves on. Photos uploaded so
                            // far keep their ids, so a resend sends only the rest.
                            requestFailed();
                        }
                    }
                });
                break;
            }
        } else { // 无图, or all photos already uploaded
            // Status 1 is set before the request, so isTaskUploading blocks other starts while it
            // runs.
            task.setStatus(1);
            StringBuilder photoIds = new StringBuilder();
            if (task.getPhotoList() != null) {
                for (Photo photo : task.getPhotoList()) {
                    // The comma goes only between ids, so one photo gives just its id and a null
                    // or empty list gives an empty string.
                    if (photoIds.length() > 0) {
                        photoIds.append(",");
                    }
                    photoIds.append(photo.getPhotoId());
                }
            }
            Extension extension = new Extension();
            extension.setCid(task.getClientId());
            new TimeLineDataManager(task.getContext()).postTimelineFeed(task.getFeedContent(), photoIds.toString(), task.getLocation(),
                    task.isHaveLocation(), task.getLon(), task.getLat(), extension, new TimeLineDataManager.TimeLineDataFlushListener<PostFeedReceive>() {
                        @Override
                        public void receive(int resultCode, PostFeedReceive receiveObj) {
                            if (resultCode == 1) {
                                flushTimelineCacheData(task, receiveObj);
                            }

                            postTimelineFeedReceived(resultCode, receiveObj);
                        }
                    });

        }

        return task;
    }

    /**
     * True when every photo has a positive id, and also for an empty list; createFeed checks that
     * the list is non-null before calling it.
     */
    public boolean isUploadComplete(FeedTask flushTask){
        for (Photo photo : flushTask.getPhotoList()) {
           if(photo.getPhotoId() <= 0){
               return false;
           }
        }
        return true;
    }

    /**
     * The order matters. The task gets status 2 before createNextFeed, so isTaskUploading is false
     * and the next waiting task can start. That task's client id, or null, goes to the listener.
     * The finished task is removed only after that and passed to onSucceed.
     */
    private void postTimelineFeedReceived(int resultCode, PostFeedReceive receiveObj) {
        if (resultCode == 1) {
            FeedTask flushTask = getCreatingTask();
            flushTask.setFeedId(receiveObj.getFeedId());
            flushTask.setTimestamp(receiveObj.getTime());
            flushTask.setStatus(2);

            FeedTask nextTask = createNextFeed();
            String nextClientId = null;
            if(nextTask != null){
                nextClientId = nextTask.getClientId();
            }
            FeedTask task = remove(flushTask.getTaskId());
            if(onFeedRequestListener != null){
                onFeedRequestListener.onSucceed(task, nextClientId);
            }
        } else {
            requestFailed();
        }
    }

    /**
     * Marks the in-flight task 3 and leaves it queued so resendTask can retry it; the listener
     * gets null if no task had status 1. The next waiting task then starts, so one failure does
     * not stall the queue.
     */
    private void requestFailed(){
        FeedTask task = getCreatingTask();
        if (task != null) {
            task.setStatus(3);
        }
        if(onFeedRequestListener != null){
            onFeedRequestListener.onFailure(task);
        }
        createNextFeed();
    }

    /**
     * Starts the oldest task with status 0 and returns it. Returns null when a task has status 1,
     * when the queue is empty, or when nothing is waiting.
     */
    private FeedTask createNextFeed(){
        if(isTaskUploading() || feedPhotoQueue.isEmpty()){
            return null;
        }else{
            for(FeedTask task : feedPhotoQueue){
                if(0 == task.getStatus()){
                    return createFeed(task);
                }
            }
        }
        return null;
    }

    // logging is disabled
    private static void print(String msg){
    }

    /**
     * onSucceed gets the task already removed from the queue and the client id of the task started
     * next, or null. onFailure gets the failed task, still queued, or null.
     */
    public interface OnFeedRequestListener{
        void onSucceed(FeedTask task, String nextClientId);
        void onFailure(FeedTask task);
    }

    /**
     * True if any queued task has status 1. addTask, resendTask and createNextFeed check it before
     * starting a task.
     */
    public boolean isTaskUploading() {
        boolean flag = false;
        for(FeedTask task : feedPhotoQueue){
            if(1 == task.getStatus()){
                flag = true;
                break;
            }
        }
        return flag;
    }

}
