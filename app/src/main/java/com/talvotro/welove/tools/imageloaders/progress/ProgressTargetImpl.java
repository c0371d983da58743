/*
 * Relays Glide download progress to a ProgressLoadListener and reports each finished load as a
 * "glide" key-value event. The listener is held only through a weak reference, so every callback
 * fetches it again and skips it when it has been collected.
 */
package com.talvotro.welove.tools.imageloaders.progress;

import com.bumptech.glide.request.target.Target;
import com.talvotro.welove.rxnetwork.base.callback.listener.ProgressLoadListener;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.mta.MTAReportUtil;

import java.lang.ref.WeakReference;
import java.util.Properties;

public class ProgressTargetImpl<Z> extends ProgressTarget<String, Z> {
  private static final String TAG = ProgressTargetImpl.class.getSimpleName();

  private ProgressLoadListener progressLoadListener;
  private WeakReference<ProgressLoadListener> weakReference;

  public ProgressTargetImpl(Target target, ProgressLoadListener progressLoadListener){
    super(target);
    weakReference = new WeakReference<>(progressLoadListener);
  }

  @Override
  public float getGranularityPercentage() {
    return 0.1f;
  }

  @Override
  protected void onConnecting() {
    WeloveLog.d(TAG, " onConnecting ");

    ProgressLoadListener progressLoadListener = weakReference.get();
    if(progressLoadListener != null) {
      progressLoadListener.onLoadStarted();
    }
  }

  @Override
  protected void onDownloading(long bytesRead, long expectedLength) {
    ProgressLoadListener progressLoadListener = weakReference.get();
    if(progressLoadListener != null) {
      // Each update fires two listener calls: onProgress with the raw byte counts, then
      // onProgressUpdated.
      progressLoadListener.onProgress(bytesRead, expectedLength);
      progressLoadListener.onProgressUpdated();
    }
  }

  @Override
  protected void onDownloaded() {
    progressFinished("onDownloaded");
  }

  @Override
  protected void onDelivered() {
    progressFinished("onDelivered");
  }

  /**
   * Called from both onDownloaded and onDelivered, so one load can signal onLoadFinished and send
   * the event twice; the progress argument tells the two stages apart. The event is sent even when
   * the listener is gone.
   */
  private void progressFinished(String progress){
    ProgressLoadListener progressLoadListener = weakReference.get();
    if(progressLoadListener != null) {
      progressLoadListener.onLoadFinished();
    }
    Properties properties = new Properties();
    properties.setProperty("ProgressTargetImpl_progressFinished_progress", progress);
    MTAReportUtil.getInstance().reportKVEvent("glide", properties);
  }
}
