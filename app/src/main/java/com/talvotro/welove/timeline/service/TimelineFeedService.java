/*
 * Background service that queues feed tasks (text, photo paths, location) and reports how each one
 * ends. Tasks arrive as ACTION_TASK_ADD start intents whose extras are unpacked into Photo objects
 * and handed to a FeedServiceQueueManager. The manager calls back onSucceed or onFailure here.
 * Those calls are forwarded to the bound client's FeedServiceListener, and the service stops once
 * the queue is empty. Clients bind through FeedServiceBinder to set that listener and to list,
 * delete or resend queued tasks.
 */
package com.talvotro.welove.timeline.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.talvotro.welove.timeline.feedqueue.FeedServiceQueueManager;
import com.talvotro.welove.timeline.feedqueue.FeedTask;
import com.talvotro.welove.model.receive.album.Photo;

import java.util.LinkedList;
import java.util.List;

public class TimelineFeedService extends Service implements FeedServiceQueueManager.OnFeedRequestListener {

    public class FeedServiceBinder extends Binder {

        public TimelineFeedService getService() {
            return TimelineFeedService.this;
        }
    }

    private static void print(String msg) {
    }

    public interface FeedServiceListener {
        void onSucceed(FeedTask feedTask, String serverFeedId);
        void onFailure(FeedTask feedTask);
    }

    public static String ACTION_TASK_ADD                = "com.talvotro.welove.timeline.service.TimelineFeedService.add";

    public static final String  TASK_CLIENT_ADD         = "TASK_CLIENT_ADD";

    public static final String  TASK_CLIENT_LOCATION    = "TASK_CLIENT_LOCATION";

    public static final String  FEED_CONTENT            = "feedContent";

    public static final String  CITY                    = "city";

    public static final String  LON                     = "lon";

    public static final String  LAT                     = "lat";

    public static final String  VIEW_CLIENT_ID          = "view_client_id";

    private FeedServiceBinder binder        = new FeedServiceBinder();
    private FeedServiceQueueManager    queueManager  =  new FeedServiceQueueManager();
    
    
    /**
     * Only one listener is held; setting a new one replaces the old, and with null nothing is
     * forwarded.
     */
    private FeedServiceListener feedServiceListener;

    public void setFeedServiceListener(FeedServiceListener feedServiceListener) {
        this.feedServiceListener = feedServiceListener;
    }

    @Override
    public void onSucceed(FeedTask feedTask, String serverFeedId) {
        
        if (feedServiceListener != null) {
            feedServiceListener.onSucceed(feedTask, serverFeedId);
        }

        // The client is told first, then the service stops if nothing is left; while a client is
        // still bound, stopSelf does not destroy the service until it unbinds.
        if (queueManager.getFeedQueue().isEmpty()) {
            stopSelf();
        }
       
    }

    @Override
    public void onFailure(FeedTask feedTask) {
        
        if (feedServiceListener != null) {
            feedServiceListener.onFailure(feedTask);
        }
        
        if (queueManager.getFeedQueue().isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returning false means onRebind is not called when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        return false;
    }

    @Override
    public void onCreate() {
        // Registered in onCreate so the queue manager reports results to this service before any
        // task can be added in onStartCommand.
        queueManager.setOnFeedRequestListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the base class's restart mode; a restarted service may get a null intent, which
        // the check below ignores.
        int ret = super.onStartCommand(intent, flags, startId);

        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_TASK_ADD)) {
            Bundle bundle = intent.getExtras();
            List<String> photoPathList = (List<String>)bundle.getSerializable(TASK_CLIENT_ADD);
            String feedContent = bundle.getString(FEED_CONTENT);
            String city = bundle.getString(CITY);
            double lon = bundle.getDouble(LON);
            double lat = bundle.getDouble(LAT);
            String viewClientId = bundle.getString(VIEW_CLIENT_ID);
            
            // Stays empty when no paths are given, so a task is still queued with only text and
            // location.
            LinkedList<Photo> photos = new LinkedList<Photo>();
            if (photoPathList != null && photoPathList.size() > 0){
                print("feed photo service, list is null, nothing task be added!");
                for (String s:photoPathList){
                    Photo p = new Photo();
                    p.setPath(s);
                    p.setContext(getApplicationContext());
                    photos.add(p);
                }
            }

            // A missing location flag defaults to false; lon and lat above become 0.0 when absent,
            // as Bundle.getDouble does.
            boolean bLocation = bundle.getBoolean(TASK_CLIENT_LOCATION, false);
            queueManager.addTask(photos, feedContent, city, lon, lat, viewClientId, getApplicationContext(),bLocation);
        }

        return ret;
    }

    public LinkedList<FeedTask> getAllTasks(){
        LinkedList<FeedTask> feedTasks = queueManager.getFeedQueue();
        print("All task is :" + feedTasks.size());
        return feedTasks;
    }
    
    /**
     * Removal and resend are handed to the queue manager by client id; the returned task is
     * whatever the manager gives back.
     */
    public FeedTask delete(long clientFeedId) {

        FeedTask task = queueManager.remove(clientFeedId);
        print("Del task is " + clientFeedId );
        return task;
    }
    
    public FeedTask resend(long id){
        FeedTask task = queueManager.resendTask(id);
        print("Resend task is " + id);
        return task; 
    }
    
}
