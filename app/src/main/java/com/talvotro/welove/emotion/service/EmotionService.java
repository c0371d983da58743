/*
 * A bound and started service that loads a set of emotion items through an EmotionLoader and
 * passes its progress and results to one listener. A client binds, gets this service through
 * LocalBinder and calls setListener. A start intent with ACTION_ADD, whose extras hold the config
 * URL and the emotion id, starts a load. Each loader callback is forwarded to the listener when
 * one is set, and the service stops itself once the loader reports either the loaded data or the
 * finish.
 */
package com.talvotro.welove.emotion.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.talvotro.welove.emotion.custom.model.EmotionCategory;
import com.talvotro.welove.emotion.custom.model.EmotionItem;
import com.talvotro.welove.emotion.custom.model.EmotionLoader;

import java.util.List;
import java.util.Map;

public class EmotionService extends Service implements
		EmotionLoadListener {

	public static String ACTION_ADD = "com.talvotro.welove.emotion.service.EmotionService.add";

	private EmotionServiceListener listener;

	private EmotionLoader emotionLoader;

	private LocalBinder binder = new LocalBinder();

	/**
	 * @return IBinder 返回Service的Binder对象，客户端通过它获取Service对象。
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * public方法，可以由其他组件调用。设置监听接口来接收服务中发生的事件。
	 * 
	 * @param listener
	 *            服务监听接口
	 */
	public final void setListener(EmotionServiceListener listener) {
		this.listener = listener;
	}

	/**
	 * 此方法是Service的函数，当我们使用Context中的startService(Intent)方法启动Service之后会调用。<br>
	 * 你的Service生命周期中，这个方法有可能被调用多次。
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The loader is created on the first start and reused by later starts.
		if (emotionLoader == null) {
			emotionLoader = new EmotionLoader(getApplicationContext());
		}

		// The default result is kept and returned on every path, including a null intent or an
		// intent with no action; neither of those starts a load.
		int result = super.onStartCommand(intent, flags, startId);

		if (intent == null || intent.getAction() == null) {
			return result;
		}

		emotionLoader.setLoadListener((EmotionLoadListener) this);
		if (intent.getAction().equals(ACTION_ADD)) {
			Bundle bundle = intent.getExtras();
			String url = bundle.getString("EMOTION_SERVICE_CONFIG_URL");
			// A missing emotion id defaults to 0.
			int emotionId = bundle.getInt("EMOTION_SERVICE_EMOTION_ID", 0);

			emotionLoader.load(getApplicationContext(), emotionId, url);
		}

		return result;
	}

	@Override
	public final void onLoadProgress(int processed, int maxCount) {
		if (listener != null) {
			listener.onProgress(processed, maxCount);
		}
	}

	@Override
	public final void onEmotionsLoaded(Map<EmotionCategory, List<EmotionItem>> data) {
		if (listener != null) {
			listener.onEmotionsLoaded(data);
		}
		// The service stops itself after forwarding, even when no listener is set.
		stopSelf();
	}

	@Override
	public final void onLoadFinished() {
		if (listener != null) {
			listener.onFinished();
		}
		stopSelf();
	}

	/**
	 * public接口，需要调用此service的类请实现此接口。
	 * 
	 */
	public interface EmotionServiceListener {

		void onProgress(int processed, int maxCount);

		void onEmotionsLoaded(Map<EmotionCategory, List<EmotionItem>> data);

		void onFinished();

	}

	public final class LocalBinder extends Binder {

		private EmotionService service;

		public LocalBinder() {
			// Captures the enclosing service, so getService hands bound clients this same
			// instance.
			service = EmotionService.this;
		}

		/**
		 * 此方法可让客户端（Activity等）获取Service对象。<br>
		 * 在此我返回了EmotionService的类对象，在客户端可以通过此对象直接调用其public方法。
		 * 
		 * @return EmotionService返回EmotionService的类对象，在客户端可以通过此对象直接调用其public方法。
		 */
		public final EmotionService getService() {
			return service;
		}
	}
}
